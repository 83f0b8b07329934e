/*
 * Runs a six-button chart menu where buttons 0–2 pick a period and buttons 3–5 pick a chart type,
 * and each group keeps its own checked button. Callers pass raw period or type codes. The two maps
 * turn these codes into button indices. setChecked then checks that button and clears the other
 * two in the same group.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.valletro.susl.R;

import java.util.HashMap;

public class StockChartMenuBar extends LinearLayout {

	public static final String TAG = "StockChartMenuBar";

	/**
	 * The order here must match the map values below: period buttons at 0–2 and type buttons at
	 * 3–5.
	 */
	private CheckedTextView[] mCheckedTextView = new CheckedTextView[6];

	private HashMap<Integer, Integer> mPeriodMap = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> mTypeMap = new HashMap<Integer, Integer>();

	public StockChartMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.stock_chart_menu, this);

		mCheckedTextView[0] = (CheckedTextView) findViewById(R.id.button_1day);
		mCheckedTextView[1] = (CheckedTextView) findViewById(R.id.button_1M);
		mCheckedTextView[2] = (CheckedTextView) findViewById(R.id.button_3M);
		mCheckedTextView[3] = (CheckedTextView) findViewById(R.id.button_yingyang);
		mCheckedTextView[4] = (CheckedTextView) findViewById(R.id.button_line);
		mCheckedTextView[5] = (CheckedTextView) findViewById(R.id.button_double);

		// period -> index of the period button
		mPeriodMap.put(0, 0);
		mPeriodMap.put(5, 1);
		mPeriodMap.put(7, 2);

		// chart type -> index of the type button
		mTypeMap.put(1, 3);
		mTypeMap.put(5, 4);
		mTypeMap.put(2, 5);
	}

	public void updateSelectedPeriod(int period) {
		// The period must be a key in mPeriodMap (0, 5 or 7). Any other value makes get return
		// null, and unboxing that into setChecked's int parameter throws NullPointerException.
		setChecked(mPeriodMap.get(period));
	}

	public void updateSelectedType(int type) {
		setChecked(mTypeMap.get(type));
	}

	/**
	 * The index picks the group. 0–2 touches only the period buttons, and anything else touches
	 * only 3–5. For example, index 4 checks the line button, clears 3 and 5, and leaves the period
	 * selection alone.
	 */
	private void setChecked(int index) {
		if (index >= 0 && index < 3) {
			for (int i = 0; i < 3; i++) {
				if (i == index) {
					mCheckedTextView[i].setChecked(true);
				} else {
					mCheckedTextView[i].setChecked(false);
				}
			}
		} else {
			for (int i = 3; i < 6; i++) {
				if (i == index) {
					mCheckedTextView[i].setChecked(true);
				} else {
					mCheckedTextView[i].setChecked(false);
				}
			}
		}
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		// Overrides the bar's own listener: it goes to every button instead, so the listener must
		// tell them apart by view id.
		for (int i = 0; i < mCheckedTextView.length; i++) {
			mCheckedTextView[i].setOnClickListener(onClickListener);
		}
	}

}
