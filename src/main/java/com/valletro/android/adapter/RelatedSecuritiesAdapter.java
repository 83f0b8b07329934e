package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;

import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/** Related securities rows of the basic fundamentals screen: the stock row of StockAdapter in its own layout. */
public class RelatedSecuritiesAdapter extends StockAdapter {

	public RelatedSecuritiesAdapter(Context context, List<Stock> list, Setting setting) {
		super(context, list, setting, R.layout.list_item_related_securities);
	}
}
