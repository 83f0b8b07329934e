package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.Forex;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * Forex rows: currency pair, bid and ask (each split into a leading part and its last two digits,
 * which are shown large), day high and low, and update time.
 */
public class ForexAdapter extends BaseListAdapter<Forex> {

	public ForexAdapter(Context context, List<Forex> list, Setting setting) {
		super(context, list, R.layout.list_item_forex, setting);
	}

	@Override
	protected void bindView(View row, Forex forex, int position) {
		setText(row, R.id.forex_against, forex.getSymbol());
		setText(row, R.id.forex_desp, forex.getDesp());
		setPrice(row, R.id.forex_bid_integer, R.id.forex_bid_decimal, forex.getBid());
		setPrice(row, R.id.forex_ask_integer, R.id.forex_ask_decimal, forex.getAsk());
		setText(row, R.id.forex_high, forex.getHigh());
		setText(row, R.id.forex_low, forex.getLow());
		setText(row, R.id.forex_lastupdate, forex.getLastUpdate());
	}

	/** "7.7531" shows as "7.75" and "31". */
	private void setPrice(View row, int integerId, int decimalId, String price) {
		if (price == null) {
			price = "";
		}
		int split = price.indexOf('.') >= 0 ? Math.max(0, price.length() - 2) : price.length();
		setText(row, integerId, price.substring(0, split));
		setText(row, decimalId, price.substring(split));
	}
}
