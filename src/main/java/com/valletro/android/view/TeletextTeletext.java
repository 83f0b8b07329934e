package com.valletro.android.view;

import java.util.HashMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.susl.R;

/**
 * The teletext tab: quote, bid and ask queues, latest trades and the broker queues, shown by
 * broker number or, if so set, by name from the broker map. Tapping a broker queue switches that
 * (in the activity); a tip says so until it is tapped.
 */
public class TeletextTeletext extends FrameLayout {

	private final TeletextPanel mPanel;

	public TeletextTeletext(Context context, Setting setting) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.teletext_teletext, this);
		mPanel = new TeletextPanel(context, setting, this, false);
		mPanel.showTip(setting.isShowBrokerInterchangeTip());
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

	public BubblePopup getBubblePopup() {
		return mPanel.getBubblePopup(true, 0);
	}
}
