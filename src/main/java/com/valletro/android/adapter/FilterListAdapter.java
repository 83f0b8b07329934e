package com.valletro.android.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.widget.Filter;

import com.valletro.android.model.Setting;

/**
 * A row adapter whose rows can be narrowed by typed text (getFilter). The caller's list stays the
 * source: each notifyDataSetChanged re-applies the last typed text to it, so rows the caller
 * refills in place are filtered too. Matching is done on the UI thread when the filter publishes.
 */
public abstract class FilterListAdapter<T> extends BaseListAdapter<T> {

	private final List<T> mSourceList;
	private final List<T> mShownList;
	private String mConstraint = "";
	private Filter mFilter;

	protected FilterListAdapter(Context context, List<T> list, int layoutResId, Setting setting) {
		this(context, list, layoutResId, new ArrayList<T>(list), setting);
	}

	private FilterListAdapter(Context context, List<T> list, int layoutResId, List<T> shownList, Setting setting) {
		super(context, shownList, layoutResId, setting);
		mSourceList = list;
		mShownList = shownList;
	}

	/** Whether the row matches the typed text, given trimmed and in lower case (never empty). */
	protected abstract boolean matches(T item, String constraint);

	protected static boolean contains(String value, String constraint) {
		return value != null && value.toLowerCase().contains(constraint);
	}

	@Override
	public void notifyDataSetChanged() {
		mShownList.clear();
		for (T item : mSourceList) {
			if (mConstraint.length() == 0 || matches(item, mConstraint)) {
				mShownList.add(item);
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					results.values = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mConstraint = (String) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return mFilter;
	}
}
