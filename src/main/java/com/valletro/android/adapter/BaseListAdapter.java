package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.Setting;

/**
 * Shared base of the row adapters. It keeps the caller's list itself (ArrayAdapter does not copy
 * it), so a caller that refills its list and calls notifyDataSetChanged sees the new rows. Each
 * row is inflated from one layout and filled by bindView; up/down colours follow the theme and
 * the up/down colour setting (C.COLOR_UP / C.COLOR_DOWN).
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

	protected final LayoutInflater mInflater;
	protected final int mTheme;
	protected final int mUpDownColor;
	protected int mLayoutResId;

	protected BaseListAdapter(Context context, List<T> list, int layoutResId, Setting setting) {
		this(context, list, layoutResId, setting == null ? 0 : setting.getTheme(), setting == null ? 0 : setting.getUpDownColor());
	}

	protected BaseListAdapter(Context context, List<T> list, int layoutResId, int theme, int upDownColor) {
		super(context, layoutResId, list);
		mInflater = LayoutInflater.from(context);
		mLayoutResId = layoutResId;
		mTheme = theme == C.THEME_UNKNOWN ? C.THEME_DEFAULT : theme;
		mUpDownColor = upDownColor == C.COLOR_UNKNOWN ? C.COLOR_GREEN_UP_RED_DOWN : upDownColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : mInflater.inflate(mLayoutResId, parent, false);
		bindView(row, getItem(position), position);
		return row;
	}

	protected abstract void bindView(View row, T item, int position);

	/** Sets the text of the row's TextView with this id, if the row has one; null shows "". */
	protected TextView setText(View row, int id, CharSequence text) {
		TextView textView = (TextView) row.findViewById(id);
		if (textView != null) {
			textView.setText(text == null ? "" : text);
		}
		return textView;
	}

	/** The colour resource for a change: up, down, or the plain text colour for none. */
	protected int getChangeColorResId(float changeValue) {
		if (changeValue > 0) {
			return C.COLOR_UP[mTheme][mUpDownColor];
		} else if (changeValue < 0) {
			return C.COLOR_DOWN[mTheme][mUpDownColor];
		}
		return C.COLOR_BLACK[mTheme];
	}

	/** Colours each given TextView of the row by the sign of the change. */
	protected void setChangeColor(View row, float changeValue, int... ids) {
		int color = getContext().getResources().getColor(getChangeColorResId(changeValue));
		for (int id : ids) {
			TextView textView = (TextView) row.findViewById(id);
			if (textView != null) {
				textView.setTextColor(color);
			}
		}
	}

	/** Colours a signed text ("-1.2", "+3", "0.5") as a change. */
	protected void setChangeColor(View row, String signedValue, int... ids) {
		float value = 0;
		try {
			value = Float.parseFloat(signedValue.replace("%", "").replace(",", "").trim());
		} catch (Exception e) {
			value = 0;
		}
		setChangeColor(row, value, ids);
	}

	/** The watch-list arrow for a change, or none. */
	protected void setArrow(View row, int id, float changeValue) {
		ImageView imageView = (ImageView) row.findViewById(id);
		if (imageView == null) {
			return;
		}
		if (changeValue > 0) {
			imageView.setImageResource(C.IMAGE_WATCH_LIST_ARROW_UP[mUpDownColor]);
		} else if (changeValue < 0) {
			imageView.setImageResource(C.IMAGE_WATCH_LIST_ARROW_DOWN[mUpDownColor]);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	/** "1.25" as "1.25%" (after the change sign, if any), an empty value as "". */
	protected static String pct(String changeSymbol, String pctChange) {
		if (pctChange == null || pctChange.length() == 0) {
			return "";
		}
		return (changeSymbol == null ? "" : changeSymbol) + pctChange + (pctChange.endsWith("%") ? "" : "%");
	}
}
