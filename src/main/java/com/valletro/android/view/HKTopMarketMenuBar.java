/*
 * Shows three side-by-side text items and marks the selected one by swapping its background
 * drawable, chosen per theme and per position as left, center and right pieces. The theme row
 * comes from a layout attribute, and the first item is selected when the bar is built.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.susl.R;

public class HKTopMarketMenuBar extends LinearLayout {

	public static final String TAG = "HKTopMarketMenuBar";
	
	private static int[][] mImageResource = {
			{
			// for the default Theme
			R.drawable.left,
			R.drawable.center,
			R.drawable.right
	}, 	{
			// for the dark Theme
			R.drawable.left_dark,
			R.drawable.center_dark,
			R.drawable.right_dark
	}

	};

	/**
	 * Each row pairs position by position with mImageResource, so item i keeps its own left,
	 * center or right shape in both states.
	 */
	private static int[][] mImageResource_select = {
			{
			// for the default Theme
			R.drawable.left_pass,
			R.drawable.center_pass,
			R.drawable.right_pass 
	}, 	{
			// for the dark Theme
			R.drawable.left_pass_dark,
			R.drawable.center_pass_dark,
			R.drawable.right_pass_dark
	}		
	};
	private int mSelectedIndex = 0;
	private CheckedTextView[] mCheckedTextView = new CheckedTextView[3];
	private int mThemeId = 0;
	
	
	public HKTopMarketMenuBar(Context context, AttributeSet attrs){
		super(context, attrs);
		 LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 inflator.inflate(R.layout.hk_top_menu_bar, this);

		 int index = 0;
		 mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.textView_stock);
		 mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.textView_warrants);
		 mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.textView_cbbcs);

         TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mainmenubar);
         // Read before the first selection update because setImageResource indexes the tables by
         // mThemeId; only 0 and 1 have rows.
         mThemeId = a.getInt(2, 0);
         a.recycle();
		 updateSelectedMenuItem(mSelectedIndex);
	}
    public void updateSelectedMenuItem(int index) {
    	setImageResource(index);
    }
    /**
     * Selection is shown only through backgrounds, since the checked state of the CheckedTextViews
     * is not changed here; an index outside 0 to 2 leaves every item unselected.
     */
    private void setImageResource(int index) {
    	for (int i = 0; i < mCheckedTextView.length; i++) {
            if (i == index) {
            	mCheckedTextView[i].setBackgroundResource(mImageResource_select[mThemeId][i]);
            } else {
            	mCheckedTextView[i].setBackgroundResource(mImageResource[mThemeId][i]);
            }
        }
    }   
    private void setDefaultSelectedMenuItem(int index) {
    	mCheckedTextView[index].setBackgroundResource(mImageResource_select[mThemeId][index]);
    }   
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        for (int i = 0; i < mCheckedTextView.length; i++) {
        	mCheckedTextView[i].setOnClickListener(onClickListener);
        }
    }
}
