/*
 * Inflates three checkable menu items, reads a theme value from the XML attributes, and keeps
 * exactly one item checked at the tracked selected index, which starts at 0. Callers attach one
 * click listener to all three items and move the selection with setSelectedIndex.
 */
package com.valletro.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.susl.R;

public class PortfolioAnywhereDetailMenuBar extends LinearLayout {

	private static final String TAG = "PortfolioAnywhereDetailMenuBar";
	
	private CheckedTextView[] mCheckedTextViewMenuBar = new CheckedTextView[3];

	private int mThemeId = 0;
	private int mSelectedIndex = 0;
	
	public PortfolioAnywhereDetailMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.portfolio_anywhere_detail_menu_bar, this);

		mCheckedTextViewMenuBar[0] = (CheckedTextView)findViewById(R.id.checked_text_view_portfolio_details);
		mCheckedTextViewMenuBar[1] = (CheckedTextView)findViewById(R.id.checked_text_view_portfolio_news);
		mCheckedTextViewMenuBar[2] = (CheckedTextView)findViewById(R.id.checked_text_view_asset_allocation);
		
		// Reads index 2 of the mainmenubar attribute array with a default of 0; recycle must
		// follow the read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mainmenubar);
		mThemeId = a.getInt(2, 0);
		a.recycle();
		
		updateSelectedMenuItem(mSelectedIndex);
	}
	
	private void updateSelectedMenuItem(int index) {
		// Checks the matching item and unchecks the other two, so only one item stays checked.
		for (int i = 0; i < 3; i++) {
			if(i == index) {
				mCheckedTextViewMenuBar[i].setChecked(true);
			} else {
				mCheckedTextViewMenuBar[i].setChecked(false);
			}
		}		
	}
	
	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		for (int i = 0; i < 3; i++) {
			mCheckedTextViewMenuBar[i].setOnClickListener(onClickListener);
		}
	}
	
	public void setSelectedIndex(int index) {
		// Values other than 0, 1 or 2, such as 3 or -1, are ignored and leave both the stored
		// index and the checks unchanged.
		if(index == 0 || index == 1 || index == 2) {
			mSelectedIndex = index;
			updateSelectedMenuItem(index);
		}
	}
	
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	
}
