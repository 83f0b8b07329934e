/*
 * Inflates a horizontally scrolling row of seven category buttons with left and right arrow
 * indicators, and marks one button as selected by swapping its image. The theme index read from
 * the styled attributes picks the row of both image tables, normal and select.
 * updateSelectedMenuItem resets all seven buttons, so only the one at the given index shows its
 * select image. One listener is shared by every button, and touches on the scroll view update
 * which arrows are visible.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valletro.susl.R;

/**
 * Horizontally scrolling bar of basic fundamentals category buttons
 * 
 */
public class BasicFundamentalsCategoryBar extends RelativeLayout implements View.OnTouchListener {
	
	public static final String TAG = "BasicFundamentalsCategoryBar";

	/**
	 * One row per theme and one column per button, in the same order as mImageButton; the theme
	 * attribute must be 0 or 1 to index these tables.
	 */
	private static int[][] mImageResource = {{R.drawable.bf_01, R.drawable.bf_02, R.drawable.bf_03, R.drawable.bf_04, R.drawable.bf_05, R.drawable.bf_06, R.drawable.bf_07}, 
											 {R.drawable.bf_01_dark, R.drawable.bf_02_dark, R.drawable.bf_03_dark, R.drawable.bf_04_dark, R.drawable.bf_05_dark, R.drawable.bf_06_dark, R.drawable.bf_07_dark}};
	private static int[][] mImageResource_select = {{R.drawable.bf_select_01, R.drawable.bf_select_02, R.drawable.bf_select_03, R.drawable.bf_select_04, R.drawable.bf_select_05, R.drawable.bf_select_06, R.drawable.bf_select_07},
													{R.drawable.bf_select_01_dark, R.drawable.bf_select_02_dark, R.drawable.bf_select_03_dark, R.drawable.bf_select_04_dark, R.drawable.bf_select_05_dark, R.drawable.bf_select_06_dark, R.drawable.bf_select_07_dark}};
	
	private int mSelectedMenuIndex = 0;
	
	private int mThemeId = 0;
	
	/**
	 * Order matches the columns of the image tables; index 0 starts selected.
	 */
	private ImageButton[] mImageButton = new ImageButton[7];
	private ImageButton mLeftArrowButton;
	private ImageButton mRightArrowButton;
	
	public BasicFundamentalsCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.basic_fundamentals_scroll_bar, this);
		HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.h_scroll_button_view);
		hScrollView.setOnTouchListener(this);
		mImageButton[0] = (ImageButton) findViewById(R.id.button_bf_profile);
		mImageButton[1] = (ImageButton) findViewById(R.id.button_bf_earnings);
		mImageButton[2] = (ImageButton) findViewById(R.id.button_bf_statistics);
		mImageButton[3] = (ImageButton) findViewById(R.id.button_bf_profit_loss);
		mImageButton[4] = (ImageButton) findViewById(R.id.button_bf_balance_sheet);
		mImageButton[5] = (ImageButton) findViewById(R.id.button_bf_related_securities);
		mImageButton[6] = (ImageButton) findViewById(R.id.button_bf_related_warrants);
		
		mLeftArrowButton = (ImageButton) findViewById(R.id.h_arrow_left);
		mRightArrowButton = (ImageButton) findViewById(R.id.h_arrow_right);
		// Hidden at first to match a scroll position of 0; onTouch manages both arrows after that.
		mLeftArrowButton.setVisibility(View.INVISIBLE);
		
		/*
		 * get style attribute
		 */		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mainmenubar);
		// Must be read before the updateSelectedMenuItem call below, because the images are chosen
		// by theme.
		mThemeId = a.getInt(2, 0);
		a.recycle();
		
		updateSelectedMenuItem(mSelectedMenuIndex);
	}
	
	public void updateSelectedMenuItem(int index) {
		setImageResource(index);
	}
	
	/**
	 * set image resource for sub-menu
	 * 
	 * @param index
	 * The index of selected button
	 */
	private void setImageResource(int index) {
		// An index outside 0..6 leaves every button unselected.
		for (int i = 0; i < mImageButton.length; i++) {
			if (i == index) {
				mImageButton[i].setImageResource(mImageResource_select[mThemeId][i]);
			} else {
				mImageButton[i].setImageResource(mImageResource[mThemeId][i]);
			}
		}
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		for (int i = 0; i < mImageButton.length; i++) {
			mImageButton[i].setOnClickListener(onClickListener);
		}
	}

	/**
	 * Arrow visibility is set from the scroll position at each touch, before this event scrolls.
	 * At the left end the left arrow hides and the right arrow shows, and at the right end the
	 * reverse. For example, with content 900 wide and a 300-wide view, the right arrow hides at
	 * scrollX 600 or more. Returning false lets the scroll view still handle the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		HorizontalScrollView hScrollView = (HorizontalScrollView) v;
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_h_scroll);
		int layoutWidth = layout.getWidth();
		int hScrollViewWidth = hScrollView.getWidth();
		
		if (hScrollView.getScrollX() == 0) {
			mLeftArrowButton.setVisibility(View.GONE);
			mRightArrowButton.setVisibility(View.VISIBLE);
		} else {
			// The right end is reached once scrollX covers the content width minus the view width.
			if (hScrollView.getScrollX() >= (layoutWidth - hScrollViewWidth)) {
				mRightArrowButton.setVisibility(View.GONE);
				mLeftArrowButton.setVisibility(View.VISIBLE);
			} else {
				mLeftArrowButton.setVisibility(View.VISIBLE);
				mRightArrowButton.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}
}
