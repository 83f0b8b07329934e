/*
 * Draws a grid of up to four text rows by four columns: a left-aligned time column, whose
 * characters after the fourth are drawn smaller just after it, and three right-aligned columns.
 * Column x positions and row baselines are worked out once, on the first draw, from the canvas
 * clip bounds and density, unless setTextX supplied columns first. The listener is then told the
 * columns so other views can line up with them. setDataFlash puts a coloured frame around the top
 * row, filled as well in the default theme, and a handler clears it about a second later.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.valletro.android.C;
import com.valletro.susl.R;

import java.util.EventListener;

public class TradeItemView extends View {
	
	public static final String TAG = "TradeItemView";
	
	/**
	 * Created on the first draw; its null check also gates the one-time layout work in onDraw.
	 */
	private Paint mPaint = null;
	private Paint mRectPaint = null;
	/**
	 * Index 0 is the left edge of the time column; indexes 1 to 3 are the right edges of the
	 * right-aligned columns.
	 */
	private int [] textX = null;
	/**
	 * Text baselines; onDraw always fills all four entries, whatever maxLine is.
	 */
	private int [] textY = new int [4];
	
	public static interface TradeItemViewEventListener extends EventListener  {
		/**
		 * Called once, from the first draw, with the column positions in use.
		 */
		void onTradeItemViewDraw (int [] textX);
	}

	private TradeItemViewEventListener mTradeItemViewEventListener;
	
	public TradeItemViewEventListener getTradeItemViewEventListener () {
		return mTradeItemViewEventListener;
	}
	public void setTradeItemViewEventListener (TradeItemViewEventListener tradeItemViewEventListener) {
		mTradeItemViewEventListener = tradeItemViewEventListener;
	}
	
	private int textPadding = 0;
	
	/**
	 * Number of rows drawn; the view's height is split evenly among them.
	 */
	private int maxLine = 4;
	private int lineHeight;
	
	private int themeId = 0;
	/**
	 * Compared with C.COLOR_RED_UP_GREEN_DOWN to choose the up and down flash colours; any other
	 * value swaps red and green.
	 */
	private int upDownColor = 0;
	private int dataFlashGreenBgColor;
	private int dataFlashGreenBorderColor;
	private int dataFlashRedBgColor;
	private int dataFlashRedBorderColor;
	private int dataFlashOrangeBgColor;
	private int dataFlashOrangeBorderColor;
	
	/**
	 * Indexed text[row][column]; every row keeps four entries.
	 */
	private String [][] text = new String [][] {
			new String [] {"0", "0", "0", "0"},
			new String [] {"0", "0", "0", "0"},
			new String [] {"0", "0", "0", "0"},
			new String [] {"0", "0", "0", "0"},
	};
	private int textColor = 0xFF000000;
	
	private boolean dataFlash = false;
	private int dataFlashType = 0;
	
	/**
	 * The no-argument Handler posts to the looper of the thread that builds the view, so the flash
	 * clears on that thread.
	 */
	private Handler mFlashHandler = new Handler();
	private Runnable mFlashRunnable = new Runnable() {
		
		@Override
		public void run() {
			dataFlash = false;
			invalidate();
		}
	};
	
	public TradeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 11) {
	        // Turn off hardware acceleration
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
		// Attributes are read by index from the mainmenubar styleable: index 1 is the row count
		// and index 2 the theme.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.mainmenubar);
		maxLine = ta.getInt(1, 4);
		themeId = ta.getInt(2, 0);
		ta.recycle();
		
		// themeId is used directly as an index into C.COLOR_BLACK.
		textColor = context.getResources().getColor(C.COLOR_BLACK[themeId]);
		
		dataFlashGreenBgColor = context.getResources().getColor(R.color.teletext_green_bg_color);
		dataFlashGreenBorderColor = context.getResources().getColor(R.color.teletext_green_border_color);
		dataFlashRedBgColor = context.getResources().getColor(R.color.teletext_red_bg_color);
		dataFlashRedBorderColor = context.getResources().getColor(R.color.teletext_red_border_color);
		dataFlashOrangeBgColor = context.getResources().getColor(R.color.teletext_orange_bg_color);
		dataFlashOrangeBorderColor = context.getResources().getColor(R.color.teletext_orange_border_color);
	}
	
	/**
	 * Takes effect only while no columns exist, so the first call, or the first draw's computed
	 * layout, wins. The caller's array is kept, not copied.
	 */
	public void setTextX (int [] textX) {
		if (this.textX == null)
			this.textX = textX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect bounds = new Rect();
		// Sizes scale with density over 160. At density 320: text 26 px, seconds text 20 px, gap 6
		// px.
		int textSize = ((13 * canvas.getDensity() / 160));
		int smallTextSize = ((10 * canvas.getDensity() / 160));
		int secondMargin = ((3 * canvas.getDensity() / 160));
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setTextSize(textSize);
			mPaint.setAntiAlias(true);
			
			mPaint.setColor(textColor);
			// The bounds of "A" give the cap height; bounds.top is negative because it lies above
			// the baseline.
			mPaint.getTextBounds("A", 0, 1, bounds);
			textPadding = ((2 * canvas.getDensity() / 160));
			
			if (textX == null) {
				textX = new int [4];
				textX [0] = 0 + textPadding;
				// Example: right edge 400 at density 160 gives padding 2 and columns {2, 200, 320,
				// 398}. The third is right / 10 * 8, so 405 also gives 320.
				textX [1] = canvas.getClipBounds().right >> 1;
				textX [2] = canvas.getClipBounds().right / 10 * 8;
				textX [3] = canvas.getClipBounds().right - textPadding;
			}
			
			// Each baseline is the bottom of its row minus half of (lineHeight + bounds.top). With
			// lineHeight 40 and top -18 the offset is 11, giving baselines 29, 69, 109 and 149;
			// each "A" is then centred in its row.
			lineHeight = canvas.getClipBounds().bottom / maxLine;
			textY[0] = lineHeight - ((lineHeight + bounds.top) >> 1);
			textY[1] = lineHeight * 2 - ((lineHeight + bounds.top) >> 1);
			textY[2] = lineHeight * 3 - ((lineHeight + bounds.top) >> 1);
			textY[3] = lineHeight * 4 - ((lineHeight + bounds.top) >> 1);
			
			if (mTradeItemViewEventListener != null)
				mTradeItemViewEventListener.onTradeItemViewDraw(textX);
		}
		
		if (mRectPaint == null) {
			mRectPaint = new Paint();
			mRectPaint.setStrokeWidth(((1 * canvas.getDensity() / 160)));
		}
		
		// Fill is drawn only in the default theme, but the border is drawn in every theme. An
		// unmatched flash type leaves the paint with its last colour.
		if (dataFlash) {
			if (themeId == C.THEME_DEFAULT) {
				if (dataFlashType == C.DATA_FLASH_NORMAL) {
					mRectPaint.setColor(dataFlashOrangeBgColor);
				} else if (dataFlashType == C.DATA_FLASH_UP) {
					if (upDownColor == C.COLOR_RED_UP_GREEN_DOWN)
						mRectPaint.setColor(dataFlashRedBgColor);
					else
						mRectPaint.setColor(dataFlashGreenBgColor);
					
				} else if (dataFlashType == C.DATA_FLASH_DOWN) {
					if (upDownColor == C.COLOR_RED_UP_GREEN_DOWN)
						mRectPaint.setColor(dataFlashGreenBgColor);
					else
						mRectPaint.setColor(dataFlashRedBgColor);
				}
				mRectPaint.setStyle(Paint.Style.FILL);
				// The rectangle covers only the first row, from the time column's left edge to the
				// last column's right edge.
				canvas.drawRect(textX[0], 0.0f, textX[3], lineHeight, mRectPaint);
			}
			
			if (dataFlashType == C.DATA_FLASH_NORMAL) {
				mRectPaint.setColor(dataFlashOrangeBorderColor);
			} else if (dataFlashType == C.DATA_FLASH_UP) {
				if (upDownColor == C.COLOR_RED_UP_GREEN_DOWN)
					mRectPaint.setColor(dataFlashRedBorderColor);
				else
					mRectPaint.setColor(dataFlashGreenBorderColor);
				
			} else if (dataFlashType == C.DATA_FLASH_DOWN) {
				if (upDownColor == C.COLOR_RED_UP_GREEN_DOWN)
					mRectPaint.setColor(dataFlashGreenBorderColor);
				else
					mRectPaint.setColor(dataFlashRedBorderColor);
			}
			mRectPaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(textX[0], 0.0f, textX[3], lineHeight, mRectPaint);
		}
		
		for (int i=0; i < maxLine; i++) {
			String time = text[i][0];
			String second = "";
			// Example: "093015" is drawn as "0930" at full size, then "15" in small text.
			if (time.length() > 4) {
				second = time.substring(4);
				time = time.substring(0, 4);
			}
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(time, textX[0], textY [i], mPaint);
			if (second.length() > 0) {
				mPaint.getTextBounds(time, 0, time.length(), bounds);
				mPaint.setTextSize(smallTextSize);
				// The seconds start after the measured width of the time text plus the gap.
				canvas.drawText(second, textX[0] + bounds.right - bounds.left + secondMargin, textY [i], mPaint);
				// Restores the full size so the other columns, and the next row, use it.
				mPaint.setTextSize(textSize);
			}
			
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(text[i][1], textX[1], textY [i], mPaint);
			canvas.drawText(text[i][2], textX[2], textY [i], mPaint);
			canvas.drawText(text[i][3], textX[3], textY [i], mPaint);
			
		}
		
		super.onDraw(canvas);
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		// the paint is created on first draw with the current text colour
		if (mPaint != null)
			mPaint.setColor(this.textColor);
		invalidate();
	}
	
	public String [] getText (int line) {
		return text[line];
	}
	
	/**
	 * A null row becomes four empty strings. Otherwise values are copied into the existing row,
	 * with null entries becoming "". A non-null array needs at least four entries, and line must
	 * be 0 to 3.
	 */
	public void setText (int line, String [] text) {
		if (text == null)
			this.text[line] = new String [] {"", "", "", ""};
		else {
			for (int i=0; i < this.text[line].length; i++) {
				if (text[i] == null)
					this.text[line][i] = "";
				else
					this.text[line][i] = text[i]; 
			}
		}
		invalidate();
	}
	
	public boolean isDataFlash() {
		return dataFlash;
	}

	/**
	 * Any call, even with false, cancels any pending clear and schedules a new one after 1000 ms.
	 * Repeated calls therefore keep the flash on, and at most one clear is pending.
	 */
	public void setDataFlash(int type, boolean dataFlash) {
		this.dataFlash = dataFlash;
		dataFlashType = type;
		invalidate();
		
		mFlashHandler.removeCallbacks(mFlashRunnable);
		mFlashHandler.postDelayed(mFlashRunnable, 1000);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops the pending clear so it does not run after the view leaves the window.
		mFlashHandler.removeCallbacks(mFlashRunnable);
	}
	
	public int getUpDownColor() {
		return upDownColor;
	}

	/**
	 * Does not invalidate; the new scheme shows on the next draw.
	 */
	public void setUpDownColor (int upDownColor) {
		this.upDownColor = upDownColor;
	}
}
