package com.valletro.android.view;

import java.util.HashMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;

/**
 * A teletext tab of one quote (quote, bid/ask, teletext, brokers): its layout, inflated into a
 * scroll view where the page scrolls, and the panel that fills it, to which every call is handed on.
 */
public class TeletextTab extends FrameLayout {

	final TeletextPanel mPanel;

	TeletextTab(Context context, Setting setting, int layout, boolean tenDepth, boolean scrolls) {
		super(context);
		ViewGroup holder = this;
		if (scrolls) {
			holder = new ScrollView(context);
			addView(holder);
		}
		LayoutInflater.from(context).inflate(layout, holder);
		mPanel = new TeletextPanel(context, setting, this, tenDepth);
	}

	/** Sends taps on the tab's buttons, code, underlying, broker queues, tip and popup button to the listener. */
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

	public void setShowBrokerName(boolean showBrokerName) {
		mPanel.setShowBrokerName(showBrokerName);
	}

	public void setBrokerInfoMap(HashMap<String, String> brokerInfoMap) {
		mPanel.setBrokerInfoMap(brokerInfoMap);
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

	public void init(Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record, BrokerQueue brokerBid,
			BrokerQueue brokerAsk) {
		mPanel.bind(true, stock, bid, ask, record, brokerBid, brokerAsk);
		TeletextPanel.setSeen(bid, ask, record, brokerBid, brokerAsk);
	}

	public void update(Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record, BrokerQueue brokerBid,
			BrokerQueue brokerAsk) {
		mPanel.bind(false, stock, bid, ask, record, brokerBid, brokerAsk);
		TeletextPanel.setSeen(bid, ask, record, brokerBid, brokerAsk);
	}

	public void updateBrokerQueueView(BrokerQueue brokerBid, BrokerQueue brokerAsk) {
		mPanel.updateBrokerQueueView(false, brokerBid, brokerAsk);
		TeletextPanel.setSeen(null, null, null, brokerBid, brokerAsk);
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
