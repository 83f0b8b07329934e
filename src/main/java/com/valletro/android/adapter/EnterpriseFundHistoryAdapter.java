/*
 * Binds each fund history record to one row of the shared row base class; the amount is the only
 * field formatted here, and the others are shown as the record holds them.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.E;
import com.valletro.android.model.EnterpriseFundHistory;
import com.valletro.susl.R;

/** Fund deposit/withdrawal history rows: time, type, currency and amount, and status. */
public class EnterpriseFundHistoryAdapter extends BaseListAdapter<EnterpriseFundHistory> {

	public EnterpriseFundHistoryAdapter(Context context, List<EnterpriseFundHistory> list) {
		// Passes null for the setting, where adapters built with a Setting pass one.
		super(context, list, R.layout.list_item_fund_history, null);
	}

	@Override
	protected void bindView(View row, EnterpriseFundHistory history, int position) {
		setText(row, R.id.text_view_create_time, history.getCreateTime());
		setText(row, R.id.text_view_tran_type, history.getTranType());
		setText(row, R.id.text_view_currency, history.getCurrency());
		// The amount goes through the shared price format, so its decimals match other price
		// figures and not the raw record value.
		setText(row, R.id.text_view_amount, E.PRICE_FORMAT.format(history.getAmount()));
		setText(row, R.id.text_view_status, history.getStatus());
	}
}
