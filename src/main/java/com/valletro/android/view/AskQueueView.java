/*
 * Custom view that draws up to ten rows of two right-aligned text columns and briefly highlights
 * rows whose values changed. Row count and theme come from styled attributes. Text size and the
 * column and row positions are worked out once, on the first onDraw, from canvas density and clip
 * bounds. setText stores a row and redraws. setDataFlash marks a row for a one-second highlight
 * and posts a per-row Runnable that clears the flag and redraws; onDetachedFromWindow removes the
 * pending ones.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.valletro.android.C;
import com.valletro.susl.R;

public class AskQueueView extends View {

	public static final String TAG = "AskQueueView";
	
	private Paint mPaint = null;
	private Paint mRectPaint = null;
	
	private int[] textX = null;
	/**
	 * <p>
	 * y-position of each row
	 * </p>
	 */
	private int[] textY = new int[10];

	private int textPadding = 0;
	
	/**
	 * <p>
	 * the line height of text
	 * </p>
	 */
	private int lineHeight;
	
	/**
	 * <p>
	 * number of line
	 * </p>
	 */
	private int maxLine = 0;
	
	/**
	 * <p>
	 * theme index
	 * </p>
	 */
	private int themeId = 0;
	
	/**
	 * Ten rows of two columns, each starting as "0"; rows must stay in 0..9 for setText and
	 * getText.
	 */
	private String[][] text = {{"0", "0"}, {"0", "0"}, {"0", "0"}, {"0", "0"}, {"0", "0"},
							   {"0", "0"}, {"0", "0"}, {"0", "0"}, {"0", "0"}, {"0", "0"}};
	/**
	 * <p>
	 * text color
	 * </p>
	 */
	private int textColor = Color.BLACK;
	
	/**
	 * One flag per row; onDraw highlights a row while its flag is true.
	 */
	private boolean[] dataFlash = {false, false, false, false, false,
								   false, false, false, false, false};
	
	/**
	 * <p>
	 * flash color type; 0 uses the orange colors
	 * </p>
	 */
	private int dataFlashType = 0;
	
	/**
	 * One Handler and Runnable per row, so each row's highlight times out on its own and a new
	 * flash cancels only that row's pending reset.
	 */
	private Handler[] mFlashHandler = new Handler[10];
	private Runnable[] mFlashRunnable = new Runnable[10];
	
	// background and border colors of a flashing row
	private int dataFlashOrangeBgColor;
	private int dataFlashOrangeBorderColor;

	public AskQueueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mainmenubar);
		// Index 1 of the mainmenubar styleable gives the row count (default 5) and index 2 the
		// theme (default 0). themeId indexes C.COLOR_TELETEXT_ASK_QUEUE_TEXT, and maxLine must not
		// exceed 10, the size of textY, text and dataFlash.
		maxLine = a.getInt(1, 5);
		themeId = a.getInt(2, 0);
		a.recycle();
		textColor = context.getResources().getColor(C.COLOR_TELETEXT_ASK_QUEUE_TEXT[themeId]);
		
		for (int i = 0; i < 10; i++) {
			mFlashHandler[i] = new Handler();
		}
		mFlashRunnable[0] = new Runnable() {
			@Override
			public void run() {
				dataFlash[0] = false;
				invalidate();
			}
		};
		mFlashRunnable[1] = new Runnable() {
			@Override
			public void run() {
				dataFlash[1] = false;
				invalidate();
			}
		};
		mFlashRunnable[2] = new Runnable() {
			@Override
			public void run() {
				dataFlash[2] = false;
				invalidate();
			}
		};
		mFlashRunnable[3] = new Runnable() {
			@Override
			public void run() {
				dataFlash[3] = false;
				invalidate();
			}
		};
		mFlashRunnable[4] = new Runnable() {
			@Override
			public void run() {
				dataFlash[4] = false;
				invalidate();
			}
		};
		mFlashRunnable[5] = new Runnable() {
			@Override
			public void run() {
				dataFlash[5] = false;
				invalidate();
			}
		};
		mFlashRunnable[6] = new Runnable() {
			@Override
			public void run() {
				dataFlash[6] = false;
				invalidate();
			}
		};
		mFlashRunnable[7] = new Runnable() {
			@Override
			public void run() {
				dataFlash[7] = false;
				invalidate();
			}
		};
		mFlashRunnable[8] = new Runnable() {
			@Override
			public void run() {
				dataFlash[8] = false;
				invalidate();
			}
		};
		mFlashRunnable[9] = new Runnable() {
			@Override
			public void run() {
				dataFlash[9] = false;
				invalidate();
			}
		};
		
		dataFlashOrangeBgColor = context.getResources().getColor(R.color.teletext_orange_bg_color);
		dataFlashOrangeBorderColor = context.getResources().getColor(R.color.teletext_orange_border_color);
	}
	
	/**
	 * <p>
	 * Set custom text x-position.
	 * </p>
	 * @param textX
	 */
	public void setTextX(int[] textX) {
		// Only the first non-null array is kept and later calls are ignored; once onDraw has
		// filled in default positions, this call no longer takes effect.
		if (this.textX == null)
			this.textX = textX;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		/**
		 * <p>
		 * Create instance of paint is for drawing text at the first time
		 * </p>
		 */
		if (mPaint == null) {
			mPaint = new Paint();
			// Sizes scale by density / 160 with integer truncation; at density 320, for example,
			// the text is 26 px and the padding 4 px.
			mPaint.setTextSize((13 * canvas.getDensity()) / 160);
			mPaint.setAntiAlias(true);	
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(textColor);
			Rect bounds = new Rect();
			mPaint.getTextBounds("A", 0, 1, bounds);
			textPadding = (2 * canvas.getDensity()) / 160;
			if (textX == null) {
				textX = new int[2];
				// Default column right edges are 60% of the width and the full width minus the
				// padding; a width of 300 at density 160 gives 180 and 298.
				textX[0] = (canvas.getClipBounds().right / 10) * 6;
				textX[1] = canvas.getClipBounds().right - textPadding;
			}
			// Each row gets an equal share of the height, and textY centres a capital letter in
			// it. With height 100, 5 rows and bounds.top of -10 (negative, above the baseline),
			// lineHeight is 20 and row 0's baseline is 20 - ((20 - 10) >> 1) = 15.
			lineHeight = canvas.getClipBounds().bottom / maxLine;
			for (int row = 0; row < maxLine; row++) {
				textY[row] = (row + 1) * lineHeight - ((lineHeight + bounds.top) >> 1);
			}
		}
		
		// Stroke width of 1 dp, truncated to whole pixels.
		if (mRectPaint == null) {
			mRectPaint = new Paint();
			mRectPaint.setStrokeWidth((1 * canvas.getDensity()) / 160);
		}
		int startY = 0;
		int endY = lineHeight;
		for (int row = 0; row < maxLine; row++) {
			// In the default theme a flashing row gets a filled background, and every theme then
			// draws a border, both spanning from the padding to the second column's x. Colors are
			// set only when dataFlashType is C.DATA_FLASH_NORMAL; otherwise the paint keeps its
			// last color.
			if (dataFlash[row]) {
				if (themeId == C.THEME_DEFAULT) {
					if (dataFlashType == C.DATA_FLASH_NORMAL) {
						mRectPaint.setColor(dataFlashOrangeBgColor);
					}
					mRectPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(textPadding, startY, textX[1], endY, mRectPaint);
				} 
				if (dataFlashType == C.DATA_FLASH_NORMAL) {
					mRectPaint.setColor(dataFlashOrangeBorderColor);
				}
				mRectPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(textPadding, startY, textX[1], endY, mRectPaint);
			}
			// Rows are stacked from y 0 in steps of lineHeight.
			startY = endY;
			endY += lineHeight;
		}
		
		/**
		 * <p>
		 * Draw text
		 * </p>
		 */
		for (int row = 0; row < maxLine; row++) {
			canvas.drawText(text[row][0], textX[0], textY[row], mPaint);
			canvas.drawText(text[row][1], textX[1], textY[row], mPaint);
		}

		super.onDraw(canvas);
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		// the paint is created on first draw and picks up textColor then
		if (mPaint != null) {
			mPaint.setColor(textColor);
		}
		this.invalidate();
	}
	
	public String[] getText(int row) {
		return text[row];
	}
	
	/**
	 * A null array blanks the row; otherwise each null entry becomes "" so drawText is never given
	 * null. The loop reads two entries from the input, matching this row's length.
	 */
	public void setText(int row, String[] text) {
		if (text == null) {
			this.text[row] = new String[]{"", ""};
		} else {
			for (int col = 0; col < this.text[row].length; col++) {
				if (text[col] == null) {
					this.text[row][col] = "";
				} else {
					this.text[row][col] = text[col];
				}
			}
		}
		
		invalidate();
	}
	
	/**
	 * <p>
	 * Set data flash for bid-ask price/quantity change 
	 * <br>
	 * @param row
	 * row of bid-ask item
	 * </p>
	 */
	public void setDataFlash(int row, boolean dataFlash) {
		// Calling again within a second restarts the timer, so the highlight ends one second after
		// the latest change. Passing false clears the flag at once and still schedules the reset.
		this.dataFlash[row] = dataFlash;
		invalidate();
		mFlashHandler[row].removeCallbacks(mFlashRunnable[row]);
		mFlashHandler[row].postDelayed(mFlashRunnable[row], 1 * 1000);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending resets for the first maxLine rows so that none of them calls
		// invalidate after detachment.
		for (int i = 0; i < maxLine; i++) {
			mFlashHandler[i].removeCallbacks(mFlashRunnable[i]);
		}
	}
}
