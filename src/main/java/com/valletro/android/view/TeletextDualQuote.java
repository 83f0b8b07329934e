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
import com.valletro.susl.R;

/**
 * The teletext dual quote tab: two quotes side by side (dual_quote_1 and dual_quote_2, each a
 * teletext_dual_quote_single). Slot 0 is the main code, slot 1 the dual quote code; the tappable
 * parts of each slot carry its number as their tag.
 */
public class TeletextDualQuote extends FrameLayout {

	private final TeletextPanel[] mPanels = new TeletextPanel[2];

	public TeletextDualQuote(Context context, Setting setting) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.teletext_dual_quote, this);
		mPanels[0] = new TeletextPanel(context, setting, findViewById(R.id.dual_quote_1), false);
		mPanels[1] = new TeletextPanel(context, setting, findViewById(R.id.dual_quote_2), false);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		mPanels[0].setOnClickListener(l, 0);
		mPanels[1].setOnClickListener(l, 1);
	}

	public void setDataFlash(boolean dataFlash) {
		mPanels[0].setDataFlash(dataFlash);
		mPanels[1].setDataFlash(dataFlash);
	}

	/** Shows a slot's first snapshot. A trade queue both slots share stays marked for the other slot. */
	public void init(int slot, Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record, boolean isSharedRecord) {
		mPanels[slot].bind(true, stock, bid, ask, record, null, null);
		TeletextPanel.setSeen(bid, ask, isSharedRecord ? null : record, null, null);
	}

	public void update(Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record, Stock stock2, OrderQueue bid2,
			OrderQueue ask2, TransactionQueue record2) {
		mPanels[0].bind(false, stock, bid, ask, record, null, null);
		mPanels[1].bind(false, stock2, bid2, ask2, record2, null, null);
		TeletextPanel.setSeen(bid, ask, record, null, null);
		TeletextPanel.setSeen(bid2, ask2, record2, null, null);
	}

	public void updateAddButtonStatus(int slot, boolean isAdded) {
		mPanels[slot].updateAddButtonStatus(isAdded);
	}

	public View[] getImageViewBubblePopupButton() {
		return new View[] { mPanels[0].mBubblePopupButton, mPanels[1].mBubblePopupButton };
	}

	/** The bubble of slot 0 hangs to the right of its button, that of slot 1 (second) to the left. */
	public BubblePopup getBubblePopup(boolean second) {
		return mPanels[second ? 1 : 0].getBubblePopup(!second, 0);
	}
}
