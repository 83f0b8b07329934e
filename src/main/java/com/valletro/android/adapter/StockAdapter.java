package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/**
 * Stock rows (watch lists, constituents): symbol, name, last, change and % change coloured by the
 * change, with the watch-list arrow. The other stock lists extend it with their own row layouts.
 */
public class StockAdapter extends BaseListAdapter<Stock> {

	public StockAdapter(Context context, List<Stock> list, Setting setting) {
		this(context, list, setting, R.layout.list_item_stock);
	}

	protected StockAdapter(Context context, List<Stock> list, Setting setting, int layoutResId) {
		super(context, list, layoutResId, setting);
	}

	@Override
	protected void bindView(View row, Stock stock, int position) {
		setText(row, R.id.text_view_symbol, stock.getSymbol());
		setText(row, R.id.text_view_name, stock.getDesp());
		setText(row, R.id.text_view_last, stock.getLast());
		setText(row, R.id.text_view_change, stock.getChangeSymbol() + stock.getChange());
		setText(row, R.id.text_view_pct_change, pct(stock.getChangeSymbol(), stock.getPctChange()));
		setChangeColor(row, stock.getChangeValue(), R.id.text_view_last, R.id.text_view_change, R.id.text_view_pct_change);
		setArrow(row, R.id.image_view_arrow, stock.getChangeValue());
	}
}
