package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valletro.android.model.BubblePopup;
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
public class TeletextBidAsk extends FrameLayout {

	private final TeletextPanel mPanel;

	public TeletextBidAsk(Context context, Setting setting, User user) {
		super(context);
		LayoutInflater.from(context).inflate(user.isTenDepth() ? R.layout.teletext_bid_ask_ten_depth : R.layout.teletext_bid_ask, this);
		mPanel = new TeletextPanel(context, setting, this, user.isTenDepth());
	}

	/** Sends taps on the tab's buttons, code and popup button to the listener. */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mPanel.setOnClickListener(l, 0);
	}

	/** Sends touches on the chart to the listener, which opens the full chart. */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		mPanel.mChart.setOnTouchListener(l);
	}

	public void setDataFlash(boolean dataFlash) {
		mPanel.setDataFlash(dataFlash);
	}

	public void setChartWebViewEventListener(ChartWebView.ChartWebViewEventListener listener) {
		mPanel.mChart.setChartWebViewEventListener(listener);
	}

	public void loadChart(String url) {
		mPanel.mChart.loadUrl(url);
	}

	public int getChartWidth() {
		return mPanel.getChartWidth();
	}

	public int getChartHeight() {
		return mPanel.getChartHeight();
	}

	public void init(Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record) {
		mPanel.bind(true, stock, bid, ask, record, null, null);
		TeletextPanel.setSeen(bid, ask, record, null, null);
	}

	public void update(Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record) {
		mPanel.bind(false, stock, bid, ask, record, null, null);
		TeletextPanel.setSeen(bid, ask, record, null, null);
	}

	public void updateAddButtonStatus(boolean isAdded) {
		mPanel.updateAddButtonStatus(isAdded);
	}

	public View getImageViewBubblePopupButton() {
		return mPanel.mBubblePopupButton;
	}

	public BubblePopup getBubblePopup() {
		return mPanel.getBubblePopup(true, 0);
	}
}
