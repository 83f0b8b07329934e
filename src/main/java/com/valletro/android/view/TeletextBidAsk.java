package com.valletro.android.view;

import android.content.Context;

import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.android.model.User;
import com.valletro.susl.R;

/**
 * The teletext bid/ask tab: quote, bid and ask queues (ten deep for ten-depth users, in
 * teletext_bid_ask_ten_depth), the latest trades and a chart.
 */
public class TeletextBidAsk extends TeletextTab {

	public TeletextBidAsk(Context context, Setting setting, User user) {
		super(context, setting, user.isTenDepth() ? R.layout.teletext_bid_ask_ten_depth : R.layout.teletext_bid_ask,
				user.isTenDepth(), false);
	}

	public void init(Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record) {
		init(stock, bid, ask, record, null, null);
	}

	public void update(Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record) {
		update(stock, bid, ask, record, null, null);
	}
}
