package com.valletro.android.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.susl.R;

/**
 * A list of sections, each a header row followed by the rows of its own adapter. Headers count as
 * positions (getItem gives the header text there) and cannot be clicked. A header text
 * "title;subtitle" shows the title in text_view_header and the subtitle in text_view_last_update.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ROW = 1;

	private final LayoutInflater mInflater;
	private final int mHeaderLayoutResId;
	private final List<String> mHeaders = new ArrayList<String>();
	private final List<Adapter> mSections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context, int headerLayoutResId) {
		mInflater = LayoutInflater.from(context);
		mHeaderLayoutResId = headerLayoutResId;
	}

	public void addSection(String header, Adapter adapter) {
		mHeaders.add(header);
		mSections.add(adapter);
	}

	public void clear() {
		mHeaders.clear();
		mSections.clear();
	}

	public int getSectionCount() {
		return mSections.size();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : mSections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	/** The section holding this list position. */
	public int getItemSectionId(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			int size = mSections.get(i).getCount() + 1;
			if (position < size) {
				return i;
			}
			position -= size;
		}
		return -1;
	}

	/** The position inside its section's adapter; -1 for a header. */
	public int getItemSectionPosition(int position) {
		for (int i = 0; i < mSections.size(); i++) {
			int size = mSections.get(i).getCount() + 1;
			if (position < size) {
				return position - 1;
			}
			position -= size;
		}
		return -1;
	}

	@Override
	public Object getItem(int position) {
		int section = getItemSectionId(position);
		int sectionPosition = getItemSectionPosition(position);
		return sectionPosition < 0 ? mHeaders.get(section) : mSections.get(section).getItem(sectionPosition);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Headers and rows. Every caller fills one list's sections with rows of one kind, so one row
	 * type serves all sections; the count stays fixed because lists read it when the adapter is set,
	 * before any section is added.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemSectionPosition(position) < 0 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getItemSectionId(position);
		int sectionPosition = getItemSectionPosition(position);
		if (sectionPosition >= 0) {
			return mSections.get(section).getView(sectionPosition, convertView, parent);
		}
		View header = convertView != null ? convertView : mInflater.inflate(mHeaderLayoutResId, parent, false);
		String text = mHeaders.get(section);
		int split = text.indexOf(';');
		((TextView) header.findViewById(R.id.text_view_header)).setText(split < 0 ? text : text.substring(0, split));
		((TextView) header.findViewById(R.id.text_view_last_update)).setText(split < 0 ? "" : text.substring(split + 1));
		return header;
	}
}
