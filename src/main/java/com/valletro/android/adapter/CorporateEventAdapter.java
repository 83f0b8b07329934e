package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.CorporateEvent;
import com.valletro.susl.R;

/**
 * Corporate event rows. Task "37" (events of a month, grouped by date) shows symbol, name and
 * event; task "38" (result announcements of one stock) shows date, event and its content.
 */
public class CorporateEventAdapter extends BaseListAdapter<CorporateEvent> {

	public CorporateEventAdapter(Context context, List<CorporateEvent> list, String taskId) {
		super(context, list, taskId.equals("38") ? R.layout.list_item_corporate_ra : R.layout.list_item_corporate_event, null);
	}

	@Override
	protected void bindView(View row, CorporateEvent event, int position) {
		setText(row, R.id.text_view_symbol, event.getSymbol());
		setText(row, R.id.text_view_name, event.getDesp());
		setText(row, R.id.text_view_event, event.getTitle());
		setText(row, R.id.text_view_event_date, event.getEventDate());
		setText(row, R.id.text_view_content, event.getContent());
	}
}
