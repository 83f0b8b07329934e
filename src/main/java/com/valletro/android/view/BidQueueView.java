/*
 * Draws a fixed-height list of rows, each holding two strings right-aligned at two x positions,
 * and can highlight any row for one second. Layout (text size, column positions, row height and
 * baselines) is worked out once, on the first onDraw, from the canvas density and clip bounds. At
 * that moment the listener, if one is set, receives the column positions. setText and setDataFlash
 * change a row's state and invalidate. Each row's Handler posts a Runnable that clears that row's
 * flash flag and redraws after 1000 ms, and those callbacks are removed when the view leaves its
 * window.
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

import java.util.EventListener;

/**
 * Row state lives in parallel arrays of ten entries indexed by row id, so row ids must be 0 to 9
 * and the configured line count at most ten.
 */
public class BidQueueView extends View {
	public static final String TAG = "BidQueueView";

	private Paint mPaint = null;
	private Paint mRectPaint = null;
	/**
	 * Right-edge x positions of the two columns; stays null until setTextX or the first draw fills
	 * it.
	 */
	private int[] textX = null;
	/**
	 * Baseline y of each row, filled for the first maxLine rows on the first draw.
	 */
	private int[] textY = new int[10];
	private int textPadding = 0;
	private int lineHeight;
	private int maxLine = 0;
	private int themeId = 0;
	/**
	 * Every row starts as "0", "0", so placeholders show before any data arrives.
	 */
	private String[][] text = { { "0", "0" }, { "0", "0" }, { "0", "0" },
			{ "0", "0" }, { "0", "0" }, { "0", "0" }, { "0", "0" },
			{ "0", "0" }, { "0", "0" }, { "0", "0" } };
	private int textColor = Color.BLACK;
	private boolean[] dataFlash = { false, false, false, false, false, false,
			false, false, false, false };
	private int dataFlashOrangeBgColor;
	private int dataFlashOrangeBorderColor;
	private int dataFlashType = 0;
	/**
	 * One Handler and one reset Runnable per row, so a row's pending reset can be cancelled
	 * without touching the others.
	 */
	private Handler[] mFlashHandler = new Handler[10];
	private Runnable[] mFlashRunnable = new Runnable[10];

	private BidQueueViewEventListener mBidQueueViewEventListener;

	public BidQueueViewEventListener getBidQueueViewEventListener() {
		return mBidQueueViewEventListener;
	}

	public void setBidQueueViewEventListener(BidQueueViewEventListener l) {
		mBidQueueViewEventListener = l;
	}

	public BidQueueView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.mainmenubar);
		// index 1: line count, index 2: theme id
		maxLine = a.getInt(1, 5);
		themeId = a.getInt(2, 0);
		a.recycle();
		// The theme id indexes the bid-queue text color table, so it must be a valid position in
		// it.
		textColor = context.getResources().getColor(C.COLOR_TELETEXT_BID_QUEUE_TEXT[themeId]);

		for (int i = 0; i < 10; i++) {
			mFlashHandler[i] = new Handler();
		}
		// Each Runnable clears only its own row's flag and requests a redraw; setDataFlash is what
		// schedules it.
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
		dataFlashOrangeBgColor = context.getResources().getColor(
				R.color.teletext_orange_bg_color);
		dataFlashOrangeBorderColor = context.getResources().getColor(
				R.color.teletext_orange_border_color);
	}

	/**
	 * Only a call made while no positions exist takes effect, and the array is kept by reference.
	 * Once the first draw has filled in default positions, later calls are ignored.
	 */
	public void setTextX(int[] textX) {
		if (this.textX == null) {
			this.textX = textX;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layout is built only once, the first time a paint is needed; later size changes do not
		// recompute it.
		if (mPaint == null) {
			mPaint = new Paint();
			// Density is in dots per inch, so density × 13 / 160 gives 13 density-independent
			// pixels: at 320 dpi the text is 26 px and the padding below is 4 px.
			mPaint.setTextSize(canvas.getDensity() * 13 / 160);
			mPaint.setAntiAlias(true);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			mPaint.setColor(textColor);
			Rect bounds = new Rect();
			mPaint.getTextBounds("A", 0, 1, bounds);

			textPadding = canvas.getDensity() * 2 / 160;
			// Default columns put the first right edge at six tenths of the width, dividing first
			// (a right bound of 505 gives 50 × 6 = 300). The second sits at the right edge minus
			// the padding, e.g. 505 − 4 = 501.
			if (textX == null) {
				textX = new int[2];
				textX[0] = canvas.getClipBounds().right / 10
						* 6;
				textX[1] = canvas.getClipBounds().right - textPadding;
			}
			lineHeight = canvas.getClipBounds().bottom / maxLine;
			for (int i = 0; i < maxLine; i++) {
				// bounds.top is negative (the height of "A" above its baseline), so this centers
				// the glyph in its row. With lineHeight 40 and top −20, row 0's baseline is 40 −
				// 10 = 30, placing the glyph between 10 and 30.
				textY[i] = lineHeight * (i + 1)
						- ((lineHeight + bounds.top) >> 1);
			}
			// The listener hears only this first layout and receives the same array the view draws
			// with.
			if (mBidQueueViewEventListener != null) {
				mBidQueueViewEventListener.onBidQueueViewDraw(textX);
			}
		}

		if (mRectPaint == null) {
			mRectPaint = new Paint();
			mRectPaint.setStrokeWidth(canvas.getDensity() * 1 / 160);
		}
		int boundTop = 0;
		int boundBottom = lineHeight;
		for (int i = 0; i < maxLine; i++) {
			// In the default theme a flashing row gets a filled background and then a border;
			// other themes get the border only. The color is set only for the normal flash type;
			// otherwise the paint keeps whatever color it last had.
			if (dataFlash[i]) {
				if (themeId == C.THEME_DEFAULT) {
					if (dataFlashType == C.DATA_FLASH_NORMAL) {
						mRectPaint.setColor(dataFlashOrangeBgColor);
					}
					mRectPaint.setStyle(Paint.Style.FILL);
					canvas.drawRect(textPadding, boundTop, textX[1],
							boundBottom, mRectPaint);
				}
				if (dataFlashType == C.DATA_FLASH_NORMAL) {
					mRectPaint.setColor(dataFlashOrangeBorderColor);
				}
				mRectPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(textPadding, boundTop, textX[1], boundBottom,
						mRectPaint);
			}
			// Rows are stacked from the top in steps of lineHeight, matching the baselines
			// computed on the first draw.
			boundTop = boundBottom;
			boundBottom += lineHeight;
		}

		for (int i = 0; i < maxLine; i++) {
			canvas.drawText(text[i][0], textX[0], textY[i], mPaint);
			canvas.drawText(text[i][1], textX[1], textY[i], mPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * @return the textColor
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * @param textColor
	 *            the textColor to set
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if (mPaint != null) {
			mPaint.setColor(textColor);
		}
		invalidate();
	}

	/**
	 * @return the text
	 */
	public String[] getText(int id) {
		// Returns the view's own array for the row, so writing into it changes what is drawn on
		// the next redraw.
		return text[id];
	}

	public void setText(int id, String[] newText) {
		// A null row becomes two empty strings. Otherwise entries are copied one by one, null
		// entries become empty, and newText must hold at least as many entries as the row (two).
		if (newText == null) {
			text[id] = new String[] { "", "" };
		} else {
			for (int j = 0; j < text[id].length; j++) {
				if (newText[j] == null) {
					text[id][j] = "";
				} else {
					text[id][j] = newText[j];
				}
			}
		}
		invalidate();
	}

	public void setDataFlash(int id, boolean dataFlash) {
		this.dataFlash[id] = dataFlash;
		invalidate();
		// Any pending reset is cancelled before a new one is posted, so repeated calls on a row
		// clear its flag one second after the last call.
		mFlashHandler[id].removeCallbacks(mFlashRunnable[id]);
		mFlashHandler[id].postDelayed(mFlashRunnable[id],
				1000L);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the callbacks of the first maxLine rows, the rows that are drawn, are removed.
		for (int i = 0; i < maxLine; i++) {
			mFlashHandler[i].removeCallbacks(mFlashRunnable[i]);
		}
	}

	/**
	 * Called once, when the first draw fixes the column x positions.
	 */
	public interface BidQueueViewEventListener extends EventListener {
		void onBidQueueViewDraw(int[] xArray);
	};
}
