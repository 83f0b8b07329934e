/*
 * Keeps eleven checkable buttons in three independent single-choice groups: indices 0 to 4 for
 * period, 5 to 7 for chart type and 8 to 10 for main chart. Each update method looks up a setting
 * value in its group's map to get a button index. The shared setChecked then checks that button
 * and clears only the rest of its group, leaving the other groups untouched. A value with no map
 * entry clears its whole group, and one outside click listener is attached to every button.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.susl.R;

import java.util.HashMap;

public class ChartTypeMenuBar extends LinearLayout {

	public static final String TAG = "ChartTypeMenuBar";

	/**
	 * The order of assignment in the constructor fixes the group ranges that setChecked and the
	 * update methods hard-code, so a button added or moved here must be matched in those ranges.
	 */
	private CheckedTextView[] mCheckedTextView = new CheckedTextView[11];
	private HashMap<Integer, Integer> mPeriodMap;
	private HashMap<Integer, Integer> mTypeMap;
	private HashMap<Integer, Integer> mMainChartMap;

	public ChartTypeMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.chart_type_menu_bar, this);

		int index = 0;
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_1D);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_1M);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_3M);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_6M);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_1Y);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_ohlc);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_line);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_candle);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_sma);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_ema);
		mCheckedTextView[index++] = (CheckedTextView) findViewById(R.id.button_type_bb);

		// maps a chart setting value to the index of its button
		mPeriodMap = new HashMap<Integer, Integer>();
		mPeriodMap.put(0, 0);
		mPeriodMap.put(5, 1);
		mPeriodMap.put(7, 2);
		mPeriodMap.put(6, 3);
		mPeriodMap.put(9, 4);

		// Type values map to the second group; for example type 5 gives index 6, the line button.
		mTypeMap = new HashMap<Integer, Integer>();
		mTypeMap.put(1, 5);
		mTypeMap.put(5, 6);
		mTypeMap.put(2, 7);

		mMainChartMap = new HashMap<Integer, Integer>();
		mMainChartMap.put(1, 8);
		mMainChartMap.put(3, 9);
		mMainChartMap.put(9, 10);
	}

	/**
	 * For example period 7 maps to index 2, so button 2 is checked and 0, 1, 3 and 4 are cleared;
	 * an unmapped period such as 1 clears all five.
	 */
	public void updateSelectedPeriod(int period) {
		Integer index = mPeriodMap.get(period);
		if (index == null) {
			for (int i = 0; i < 5; i++) {
				mCheckedTextView[i].setChecked(false);
			}
		} else {
			setChecked(index);
		}
	}

	public void updateSelectedType(int type) {
		Integer index = mTypeMap.get(type);
		if (index == null) {
			for (int i = 5; i < 8; i++) {
				mCheckedTextView[i].setChecked(false);
			}
		} else {
			setChecked(index);
		}
	}

	public void updateSelectedMainChart(int mainChart) {
		Integer index = mMainChartMap.get(mainChart);
		if (index == null) {
			for (int i = 8; i < 11; i++) {
				mCheckedTextView[i].setChecked(false);
			}
		} else {
			setChecked(index);
		}
	}

	/**
	 * Picks the group from the index range, so any index of 8 or more, or below 0, falls to the
	 * third group, where an index outside 8 to 10 leaves all three unchecked.
	 */
	private void setChecked(int index) {
		if (index >= 0 && index < 5) {
			for (int i = 0; i < 5; i++) {
				if (i == index) {
					mCheckedTextView[i].setChecked(true);
				} else {
					mCheckedTextView[i].setChecked(false);
				}
			}
		} else if (index >= 5 && index < 8) {
			for (int i = 5; i < 8; i++) {
				if (i == index) {
					mCheckedTextView[i].setChecked(true);
				} else {
					mCheckedTextView[i].setChecked(false);
				}
			}
		} else {
			for (int i = 8; i < 11; i++) {
				if (i == index) {
					mCheckedTextView[i].setChecked(true);
				} else {
					mCheckedTextView[i].setChecked(false);
				}
			}
		}
	}

	/**
	 * Does not call the superclass, so the bar itself gets no listener; the listener receives the
	 * individual button as the clicked view.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		for (int i = 0; i < mCheckedTextView.length; i++) {
			mCheckedTextView[i].setOnClickListener(onClickListener);
		}
	}
}
