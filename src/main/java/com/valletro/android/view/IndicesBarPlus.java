/*
 * Shows all index values at once, with no flipper or toggle. The constructor makes visible either
 * the futures or the non-futures sub-layout, according to the same login and future-flag test used
 * by IndicesBar, and binds fields from it. updateData walks a map keyed by code strings and fills
 * the bound views. It uses the same colour and pre/dis rules as IndicesBar but shows no arrows.
 * Turnover that fails to format is shown blank, and the CEI line depends on the layout: the
 * futures layout drops its percentage and has no CEI turnover.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.Index;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;

import java.util.Map;
import java.util.Set;

public class IndicesBarPlus extends LinearLayout {

	public static final String TAG = "IndicesBarPlus";

	/**
	 * Fixed at construction. When false the HSIF fields stay null; when true the CEI turnover
	 * field stays null, so updateData guards both with this flag.
	 */
	private boolean mIsFuture = false;

	private TextView mTextViewHSILast;
	private TextView mTextViewHSIChange;
	private TextView mTextViewHSITurnover;

	private TextView mTextViewHSIFLast;
	private TextView mTextViewHSIFChange;
	private TextView mTextViewHSIFPreDisLabel;
	private TextView mTextViewHSIFPreDis;

	private TextView mTextViewCEILast;
	private TextView mTextViewCEIChange;
	private TextView mTextViewCEITurnover;

	public IndicesBarPlus(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutInflater.inflate(R.layout.indices_bar_plus, this);

		MWinner mWinner = (MWinner) context.getApplicationContext();
		if (mWinner.isLogin() && mWinner.getUser_2().getFuture() != 0) {
			mIsFuture = true;
		} else {
			mIsFuture = false;
		}

		mTextViewHSILast = (TextView) findViewById(R.id.text_view_indices_hsi_last);
		mTextViewHSIChange = (TextView) findViewById(R.id.text_view_indices_hsi_change);
		mTextViewHSITurnover = (TextView) findViewById(R.id.text_view_indices_hsi_turnover);

		// Only the chosen sub-layout is made visible, and the CEI views are looked up inside it so
		// that layout's own copies are the ones updated.
		if (mIsFuture) {
			View view = (View) findViewById(R.id.layout_indices_bar_future);
			view.setVisibility(View.VISIBLE);
			mTextViewHSIFLast = (TextView) view.findViewById(R.id.text_view_indices_hsif_last);
			mTextViewHSIFChange = (TextView) view.findViewById(R.id.text_view_indices_hsif_change);
			mTextViewHSIFPreDisLabel = (TextView) view.findViewById(R.id.text_view_indices_hsif_pre_dis_label);
			mTextViewHSIFPreDis = (TextView) view.findViewById(R.id.text_view_indices_hsif_pre_dis);
			mTextViewCEILast = (TextView) view.findViewById(R.id.text_view_indices_cei_last);
			mTextViewCEIChange = (TextView) view.findViewById(R.id.text_view_indices_cei_change);
		} else {
			View view = (View) findViewById(R.id.layout_indices_bar_non_future);
			view.setVisibility(View.VISIBLE);
			mTextViewCEILast = (TextView) view.findViewById(R.id.text_view_indices_cei_last);
			mTextViewCEIChange = (TextView) view.findViewById(R.id.text_view_indices_cei_change);
			mTextViewCEITurnover = (TextView) view.findViewById(R.id.text_view_indices_cei_turnover);
		}
	}

	/**
	 * indicesMap must be non-null, since keySet is called on it straight away, and must not change
	 * during the loop. Unknown keys are skipped.
	 */
	public void updateData(Map<String, Index> indicesMap, int displayLang, int upColor) {

		Set<String> keySet = indicesMap.keySet();
		Index indices;

		for (String key : keySet) {
			indices = indicesMap.get(key);
			if (indices == null) {
				continue;
			}

			if (key.equals("110000")) {

				// A last value of zero blanks last and change, but turnover and colours are still
				// set.
				if (indices.getLastValue() == 0) {
					mTextViewHSILast.setText("");
					mTextViewHSIChange.setText("");
				} else {
					mTextViewHSILast.setText(indices.getLast());
					mTextViewHSIChange.setText(indices.getChangeSymbol() + indices.getChange() + "(" + indices.getChangeSymbol() + indices.getPctChange() + ")");
				}

				// Any failure to parse or format the turnover, including a null value, leaves the
				// field blank.
				try {
					mTextViewHSITurnover.setText(Util.formatNumString(displayLang, Float.parseFloat(indices.getTurnover()), "0.00", getContext()));
				} catch (Exception e) {
					mTextViewHSITurnover.setText("");
				}

				// Up or down colour comes from the sign of the change value, with upColor as the
				// array index; zero means white.
				if (indices.getChangeValue() > 0) {
					mTextViewHSILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
					mTextViewHSIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
				} else if (indices.getChangeValue() < 0) {
					mTextViewHSILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
					mTextViewHSIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
				} else {
					mTextViewHSILast.setTextColor(getContext().getResources().getColor(R.color.white_color));
					mTextViewHSIChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
				}

			} else if (key.equals("221000") && mIsFuture) {

				// The HSIF views exist only in the futures layout, so this branch requires
				// mIsFuture.
				if (indices.getLastValue() == 0) {
					mTextViewHSIFLast.setText("");
					mTextViewHSIFChange.setText("");
				} else {
					mTextViewHSIFLast.setText(indices.getLast());
					mTextViewHSIFChange.setText(indices.getChangeSymbol() + indices.getChange());
				}

				if (indices.getChangeValue() > 0) {
					mTextViewHSIFLast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
					mTextViewHSIFChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
				} else if (indices.getChangeValue() < 0) {
					mTextViewHSIFLast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
					mTextViewHSIFChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
				} else {
					mTextViewHSIFLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
					mTextViewHSIFChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
				}

				// Negative gives the pre label in the up colour and zero or positive the dis label
				// in the down colour, each with the magnitude; empty or null blanks both in white.
				if (indices.getPreDis() != null && !indices.getPreDis().equals("")) {
					int preDis = Integer.parseInt(indices.getPreDis());
					if (preDis < 0) {
						mTextViewHSIFPreDisLabel.setText(R.string.indices_bar_pre);
						mTextViewHSIFPreDis.setText("" + Math.abs(preDis));
						mTextViewHSIFPreDisLabel.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
						mTextViewHSIFPreDis.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
					} else {
						mTextViewHSIFPreDisLabel.setText(R.string.indices_bar_dis);
						mTextViewHSIFPreDis.setText("" + Math.abs(preDis));
						mTextViewHSIFPreDisLabel.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
						mTextViewHSIFPreDis.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
					}
				} else {
					mTextViewHSIFPreDisLabel.setText("");
					mTextViewHSIFPreDis.setText("");
					mTextViewHSIFPreDisLabel.setTextColor(getContext().getResources().getColor(R.color.white_color));
					mTextViewHSIFPreDis.setTextColor(getContext().getResources().getColor(R.color.white_color));
				}

			} else if (key.equals("110010")) {

				if (indices.getLastValue() == 0) {
					mTextViewCEILast.setText("");
					mTextViewCEIChange.setText("");
				} else {
					mTextViewCEILast.setText(indices.getLast());
					// In the futures layout the CEI change omits the percentage ("+8"); otherwise
					// it reads like "+8(+0.3)".
					if(mIsFuture){
						mTextViewCEIChange.setText(indices.getChangeSymbol() + indices.getChange());
					}else{
						mTextViewCEIChange.setText(indices.getChangeSymbol() + indices.getChange() + "(" + indices.getChangeSymbol() + indices.getPctChange() + ")");
					}
				}

				// Only the non-futures layout carries the CEI turnover.
				if (!mIsFuture) {
					try {
						mTextViewCEITurnover.setText(Util.formatNumString(displayLang, Float.parseFloat(indices.getTurnover()), "0.00", getContext()));
					} catch (Exception e) {
						mTextViewCEITurnover.setText("");
					}
				}

				// Same sign-to-colour rule as the HSI branch.
				if (indices.getChangeValue() > 0) {
					mTextViewCEILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
					mTextViewCEIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
				} else if (indices.getChangeValue() < 0) {
					mTextViewCEILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
					mTextViewCEIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
				} else {
					mTextViewCEILast.setTextColor(getContext().getResources().getColor(R.color.white_color));
					mTextViewCEIChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
				}

			}
		}
	}
}
