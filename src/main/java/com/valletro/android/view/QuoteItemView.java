/*
 * Draws one left-aligned and one right-aligned text on a shared baseline across the view. The
 * right text uses a fixed blue when isUnderlying is set. Text size, padding, X positions and
 * baseline are worked out once on the first onDraw and then reused, and the listener is told the
 * final X positions at that point. Each setter stores its value and calls invalidate so that the
 * next draw picks it up.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.EventListener;

public class QuoteItemView extends View {

	public static final String TAG = QuoteItemView.class.getSimpleName();

	public static interface QuoteItemViewEventListener extends EventListener{
		public void onQuoteItemViewDraw(int textLeftX, int textRightX);
	}
	private QuoteItemViewEventListener mQuoteItemViewEventListener;
	private Paint mPaint = null;
	private int textLeftX = 0;
	private int textLeftY = 0;
	private int textRightX = 0;
	private int textRightY = 0;
	private int textPadding = 0;
	
	private String textLeft = "";
	private String textRight = "";
	private int textColorLeft = Color.BLACK;
	private int textColorRight = Color.BLACK;
	private int textColorUnderlying = Color.BLUE;
	
	private boolean isUnderlying = false;

	
	public QuoteItemViewEventListener getQuoteItemViewEventListener(){
		return mQuoteItemViewEventListener;
	}
	
	public void setQuoteItemViewEventListener(QuoteItemViewEventListener quoteItemViewEventListener){
		mQuoteItemViewEventListener = quoteItemViewEventListener;
	}
	
	public QuoteItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Forces software rendering on API level 11 and later.
		if ( Build.VERSION.SDK_INT >= 11 ) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * Only fills positions that are still 0, so the first non-zero value wins; after the first
	 * draw both are set and this changes nothing.
	 */
	public void setTextX(int leftX, int rightX)
	{
		if(textLeftX == 0)
			textLeftX = leftX;
		if(textRightX == 0)
			textRightX = rightX;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// A null paint marks the first draw; positions are not recomputed if the view later
		// changes size.
		if(mPaint == null)
		{
			//Create paint
			mPaint = new Paint();
			// Uses integer math from the canvas density: at 320 the size is 320*13/160 = 26 and
			// the padding is 4, and at 240 the size is 19.
			mPaint.setTextSize(canvas.getDensity() * 13 / 160);
			mPaint.setAntiAlias(true);
			Rect bounds = new Rect();
			mPaint.getTextBounds("A", 0, 1, bounds);

			//Calc draw position
			textPadding = canvas.getDensity() * 2 / 160;
			if(textLeftX == 0)
				textLeftX = textPadding + 0;
			if(textRightX == 0)
				textRightX = canvas.getClipBounds().right - textPadding;
			// Centres the capital height vertically, using the negative bounds.top: with bottom 40
			// and top -18 the baseline is 40 - 22/2 = 29, so "A" spans 11 to 29.
			textLeftY = canvas.getClipBounds().bottom - (canvas.getClipBounds().bottom + bounds.top) / 2;
			textRightY = textLeftY;
			
			// Called only on the first draw and after the defaults are filled in, so it reports
			// the X values actually used.
			if(mQuoteItemViewEventListener != null){
				mQuoteItemViewEventListener.onQuoteItemViewDraw(textLeftX, textRightX);
			}
		}
		
		//Draw texts
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(textColorLeft);
		canvas.drawText(textLeft, textLeftX, textLeftY, mPaint);
		
		mPaint.setTextAlign(Paint.Align.RIGHT);
		if(isUnderlying)
		{
			mPaint.setColor(textColorUnderlying);
		}
		else
		{
			mPaint.setColor(textColorRight);
		}
		canvas.drawText(textRight, textRightX, textRightY, mPaint);

		
		super.onDraw(canvas);
	}


	public String getTextLeft() {
		return textLeft;
	}


	/**
	 * A null is stored as an empty string so that drawText never receives null.
	 */
	public void setTextLeft(String textLeft) {
		if(textLeft == null) 
			this.textLeft = "";
		else
			this.textLeft = textLeft;
		this.invalidate();
	}


	public String getTextRight() {
		return textRight;
	}


	public void setTextRight(String textRight) {
		if(textRight == null) 
			this.textRight = "";
		else
			this.textRight = textRight;
		this.invalidate();
	}


	public int getTextColorLeft() {
		return textColorLeft;
	}


	public void setTextColorLeft(int textColorLeft) {
		this.textColorLeft = textColorLeft;
		this.invalidate();
	}


	public int getTextColorRight() {
		return textColorRight;
	}


	public void setTextColorRight(int textColorRight) {
		this.textColorRight = textColorRight;
		this.invalidate();
	}


	public boolean isUnderlying()
	{
		return isUnderlying;
	}

	public void setUnderlying(boolean isUnderlying)
	{
		this.isUnderlying = isUnderlying;
		this.invalidate();
	}

}
