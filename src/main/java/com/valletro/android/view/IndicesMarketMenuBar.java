/*
 * Inflates four checkable text items into this bar, keeps them in an array in layout order and
 * checks the first one at construction. Callers attach one click listener to all four and call
 * updateSelectedMenuItem to move the check.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.susl.R;

public class IndicesMarketMenuBar extends LinearLayout {

	public static final String TAG = IndicesMarketMenuBar.class
			.getSimpleName();
	
	private CheckedTextView[] mCheckedTextView;
	
	private int mSelectedIndex;

	public IndicesMarketMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		mSelectedIndex = 0;
		// Slots 0 to 3 follow the order of the findViewById calls below, and setChecked compares
		// against these positions.
		mCheckedTextView = new CheckedTextView[4];

		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.indices_menu_bar, this);

		mCheckedTextView[0] = (CheckedTextView) this.findViewById(R.id.textView_hongkong);
		mCheckedTextView[1] = (CheckedTextView) this.findViewById(R.id.textView_china);
		mCheckedTextView[2] = (CheckedTextView) this.findViewById(R.id.textView_world);
		mCheckedTextView[3] = (CheckedTextView) this.findViewById(R.id.textView_csi);

		setDefaultSelectedMenuItem(mSelectedIndex);
	}

	public void updateSelectedMenuItem(int index) {
		setChecked(index);
	}

	/**
	 * Walks every item rather than toggling two, so any earlier check is cleared; an index outside
	 * 0 to 3 matches nothing and leaves all four unchecked.
	 */
	private void setChecked(int index) {
		for (int i = 0; i < mCheckedTextView.length; i++) {
			if(i == index)
				mCheckedTextView[i].setChecked(true);
			else
				mCheckedTextView[i].setChecked(false);
		}
	}
	
	/**
	 * Checks the item at mSelectedIndex, which the constructor has just set to 0.
	 */
	private void setDefaultSelectedMenuItem(int index) {
		mCheckedTextView[mSelectedIndex].setChecked(true);
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		for (int i = 0; i < mCheckedTextView.length; i++)
			mCheckedTextView[i].setOnClickListener(onClickListener);
	}
}
