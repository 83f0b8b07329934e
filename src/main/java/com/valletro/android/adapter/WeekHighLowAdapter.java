/*
 * Reuses StockAdapter's setup with the list_item_week_high_low layout and replaces its row binding
 * with one that uses this layout's own view ids and shows price ranges instead of changes.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/** 52-week high/low rows: symbol, name, last, today's low-high range and the 52-week range. */
public class WeekHighLowAdapter extends StockAdapter {

	public WeekHighLowAdapter(Context context, List<Stock> list, Setting setting) {
		super(context, list, setting, R.layout.list_item_week_high_low);
	}

	/**
	 * Unlike StockAdapter, no change, % change or arrow is set, and only the last price is
	 * coloured. Each range is low and high joined by "-", so low "10.2" and high "10.8" show
	 * "10.2-10.8", and a null field prints as "null".
	 */
	@Override
	protected void bindView(View row, Stock stock, int position) {
		setText(row, R.id.week_high_low_symbol, stock.getSymbol());
		setText(row, R.id.week_high_low_name, stock.getDesp());
		setText(row, R.id.week_high_low_last, stock.getLast());
		setText(row, R.id.week_high_low_today, stock.getLow() + "-" + stock.getHigh());
		setText(row, R.id.week_high_low_52week, stock.getWeekLow52W() + "-" + stock.getWeekHigh52W());
		setChangeColor(row, stock.getChangeValue(), R.id.week_high_low_last);
	}
}
