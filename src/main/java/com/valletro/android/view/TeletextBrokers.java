package com.valletro.android.view;

import java.util.HashMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.android.model.User;
import com.valletro.susl.R;

/**
 * The teletext brokers tab, a scrolling page (teletext_brokers, or teletext_brokers_ten_depth for
 * ten-depth users): quote, queues, latest trades and the full broker queues. Its CAS/VCM bubble
 * (bubble_popup_in_broker) is part of the page; a tip tells that the page scrolls until tapped.
 */
public class TeletextBrokers extends ScrollView {

	private final TeletextPanel mPanel;

	public TeletextBrokers(Context context, Setting setting, User user) {
		super(context);
		LayoutInflater.from(context).inflate(user.isTenDepth() ? R.layout.teletext_brokers_ten_depth : R.layout.teletext_brokers, this);
		mPanel = new TeletextPanel(context, setting, this, user.isTenDepth());
		mPanel.showTip(setting.isShowBrokerScrollTip());
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mPanel.setOnClickListener(l, 0);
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

	/** As the page scrolls, the bubble is kept below the title bar and indices bar above it. */
	public BubblePopup getBubblePopup(int titleBarHeight, int indicesBarHeight) {
		return mPanel.getBubblePopup(true, titleBarHeight + indicesBarHeight);
	}
}
