package com.valletro.android.view;

import java.util.HashMap;
import java.util.List;

import android.content.Context;

import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/**
 * The teletext quote tab (teletext_quote): the stock's quote with its best bid and ask queues and
 * a chart. Item 6 of a warrant or CBBC is its underlying, which the activity opens on tap.
 */
public class TeletextQuote extends TeletextTab {

	public TeletextQuote(Context context, Setting setting, HashMap<String, String> spreadMap, List<String> specialSpreadList) {
		super(context, setting, R.layout.teletext_quote, false, false);
	}

	public void init(Stock stock, OrderQueue bid, OrderQueue ask) {
		init(stock, bid, ask, null, null, null);
	}

	public void update(Stock stock, OrderQueue bid, OrderQueue ask) {
		update(stock, bid, ask, null, null, null);
	}

	/** The underlying's code of the warrant or CBBC shown, or null. */
	public String getUnderlyingSymbol() {
		return mPanel.getUnderlyingSymbol();
	}
}
