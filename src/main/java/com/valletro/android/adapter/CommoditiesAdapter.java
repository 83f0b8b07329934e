/*
 * Fills one commodity row per item with six text values taken straight from the model, with no
 * colouring or click handling. Rows are reused by BaseListAdapter, and each setText overwrites the
 * old text, with a null value shown as empty.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.Commodities;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/** Commodity rows: name, bid, ask, day high and low, and update time. */
public class CommoditiesAdapter extends BaseListAdapter<Commodities> {

	/**
	 * A null setting falls back to the default theme and up/down colours in BaseListAdapter.
	 */
	public CommoditiesAdapter(Context context, List<Commodities> list, Setting setting) {
		super(context, list, R.layout.list_item_commodities, setting);
	}

	@Override
	protected void bindView(View row, Commodities commodities, int position) {
		setText(row, R.id.commodities_desp, commodities.getDesp());
		setText(row, R.id.commodities_bid, commodities.getBid());
		setText(row, R.id.commodities_ask, commodities.getAsk());
		setText(row, R.id.commodities_high, commodities.getHigh());
		setText(row, R.id.commodities_low, commodities.getLow());
		setText(row, R.id.commodities_lastupdate, commodities.getLastUpdate());
	}
}
