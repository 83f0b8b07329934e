package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;

import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/** Industry top ten rows: the stock row of StockAdapter in its own layout. */
public class IndustryTopTenAdapter extends StockAdapter {

	public IndustryTopTenAdapter(Context context, List<Stock> list, Setting setting) {
		super(context, list, setting, R.layout.list_item_industry_top_ten);
	}
}
