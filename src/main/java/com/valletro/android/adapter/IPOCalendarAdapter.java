/*
 * Fills each calendar row from an IPO record, reading only its list date, type and name and
 * passing them through unformatted.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.IPO;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/** IPO calendar rows: list date, event type and name of one calendar entry. */
public class IPOCalendarAdapter extends BaseListAdapter<IPO> {

	public IPOCalendarAdapter(Context context, List<IPO> list, Setting setting) {
		super(context, list, R.layout.list_item_ipo_calendar, setting);
	}

	@Override
	protected void bindView(View row, IPO ipo, int position) {
		setText(row, R.id.text_view_listing_date, ipo.getListDate());
		// The entry's type goes into the label view.
		setText(row, R.id.text_view_label, ipo.getType());
		setText(row, R.id.text_view_ipo_desp, ipo.getDesp());
	}
}
