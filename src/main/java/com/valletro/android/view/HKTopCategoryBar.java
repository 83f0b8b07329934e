/*
 * Shows six image buttons inside a horizontal scroll view flanked by left and right arrow images,
 * and marks one button as selected by giving it a highlighted drawable. Both drawable tables are
 * indexed first by theme, read from a layout attribute as row 0 or 1, then by button position.
 * Touches on the scroll view update the arrow visibility from the current scroll offset, and one
 * outside click listener is attached to all six buttons.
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

public class HKTopCategoryBar extends RelativeLayout implements View.OnTouchListener{

	public static final String TAG = "HKTopCategoryBar";
	
	/**
	 * Each row must keep six entries in the same order as mImageButton, and mImageResource_select
	 * must match it position by position.
	 */
	private static int[][] mImageResource = {
		{//for the default Theme
				R.drawable.top20_05,
				R.drawable.top20_06,
				R.drawable.top20_03,
				R.drawable.top20_04,
				R.drawable.top20_01,
				R.drawable.top20_02
		},
		{//for the dark Theme
			R.drawable.top20_05_dark,
			R.drawable.top20_06_dark,
			R.drawable.top20_03_dark,
			R.drawable.top20_04_dark,
			R.drawable.top20_01_dark,
			R.drawable.top20_02_dark
		}	
	
	};
	private static int[][] mImageResource_select = {
		{//for the default Theme
				R.drawable.top20_select_05,
				R.drawable.top20_select_06,
				R.drawable.top20_select_03,
				R.drawable.top20_select_04,
				R.drawable.top20_select_01,
				R.drawable.top20_select_02
		},
		{//for the dark Theme
				R.drawable.top20_select_05_dark,
				R.drawable.top20_select_06_dark,
				R.drawable.top20_select_03_dark,
				R.drawable.top20_select_04_dark,
				R.drawable.top20_select_01_dark,
				R.drawable.top20_select_02_dark
		}	
	
	};
	
	private int mSelectedMenuIndex = 0;
	private int mThemeId = 0;
	private ImageButton[] mImageButton = new ImageButton[6];
	private ImageButton mLeftArrowButton;
	private ImageButton mRightArrowButton;
	public HKTopCategoryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflator.inflate(R.layout.hk_top_scroll_bar, this);
        
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.h_scroll_button_view);
        scrollView.setOnTouchListener(this);
        
		mImageButton[0] = (ImageButton)findViewById(R.id.horizontal_btn_00);
		mImageButton[1] = (ImageButton)findViewById(R.id.horizontal_btn_01);
		mImageButton[2] = (ImageButton)findViewById(R.id.horizontal_btn_02);
		mImageButton[3] = (ImageButton)findViewById(R.id.horizontal_btn_03);
		mImageButton[4] = (ImageButton)findViewById(R.id.horizontal_btn_04);
		mImageButton[5] = (ImageButton)findViewById(R.id.horizontal_btn_05);

		mLeftArrowButton = (ImageButton)findViewById(R.id.h_arrow_left);
		mRightArrowButton = (ImageButton)findViewById(R.id.h_arrow_right);
		// The scroll view starts at offset zero, so only the right arrow shows until a touch
		// updates them.
		mLeftArrowButton.setVisibility(View.INVISIBLE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mainmenubar);
        // The theme must be read before the first updateSelectedMenuItem call, since
        // setImageResource indexes the tables with it; a value other than 0 or 1 would index past
        // the two rows and throw.
        mThemeId = a.getInt(2, 0);
        a.recycle();
		updateSelectedMenuItem(mSelectedMenuIndex);
	}
    public void updateSelectedMenuItem(int index) {
    	setImageResource(index);
    }
	/**
	 * Sets every button rather than only the changed ones, so one call fully replaces the previous
	 * selection; an index outside 0 to 5, such as -1, leaves all six unselected.
	 */
	private void setImageResource(int index) {
		for (int i = 0; i < mImageButton.length; i++) {
			if (i == index) {
				mImageButton[i].setImageResource(mImageResource_select[mThemeId][i]);
			} else {
				mImageButton[i].setImageResource(mImageResource[mThemeId][i]);
			}
		}
	}
    private void setDefaultSelectedMenuItem(int index) {
    	mImageButton[index].setImageResource(mImageResource_select[mThemeId][index]);
    }
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		for (int i = 0; i < mImageButton.length; i++) {
			mImageButton[i].setOnClickListener(onClickListener);
		}
	}
    @Override
    public boolean onTouch(View v, MotionEvent event) {

    	HorizontalScrollView scrollView = (HorizontalScrollView)v;
		final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_h_scroll);
		final int  layoutWidth = layout.getWidth();
		final int  scrollViewWidth = scrollView.getWidth();
		// With a content width of 900 and a view width of 600 the largest offset is 300: offset 0
		// hides the left arrow, 300 or more hides the right one, and 150 shows both.
		int scrollX = scrollView.getScrollX();
		
		if (scrollX == 0){
			mLeftArrowButton.setVisibility(View.GONE);
		}else if (scrollX >= (layoutWidth - scrollViewWidth)){
			mRightArrowButton.setVisibility(View.GONE);
		}else{
			mLeftArrowButton.setVisibility(View.VISIBLE);
			mRightArrowButton.setVisibility(View.VISIBLE);;
		}

		// Returning false lets the scroll view still handle the touch and scroll.
		return false;
	}
}
