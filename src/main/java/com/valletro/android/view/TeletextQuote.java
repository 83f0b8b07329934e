package com.valletro.android.view;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/**
 * The teletext quote tab (teletext_quote): the stock's quote with its best bid and ask queues and
 * a chart. Item 6 of a warrant or CBBC is its underlying, which the activity opens on tap.
 */
public class TeletextQuote extends FrameLayout {

	private final TeletextPanel mPanel;

	public TeletextQuote(Context context, Setting setting, HashMap<String, String> spreadMap, List<String> specialSpreadList) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.teletext_quote, this);
		mPanel = new TeletextPanel(context, setting, this, false);
	}

	/** Sends taps on the tab's buttons, code, underlying and popup button to the listener. */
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

	public void init(Stock stock, OrderQueue bid, OrderQueue ask) {
		mPanel.bind(true, stock, bid, ask, null, null, null);
		TeletextPanel.setSeen(bid, ask, null, null, null);
	}

	public void update(Stock stock, OrderQueue bid, OrderQueue ask) {
		mPanel.bind(false, stock, bid, ask, null, null, null);
		TeletextPanel.setSeen(bid, ask, null, null, null);
	}

	public void updateAddButtonStatus(boolean isAdded) {
		mPanel.updateAddButtonStatus(isAdded);
	}

	/** The underlying's code of the warrant or CBBC shown, or null. */
	public String getUnderlyingSymbol() {
		return mPanel.getUnderlyingSymbol();
	}

	public View getImageViewBubblePopupButton() {
		return mPanel.mBubblePopupButton;
	}

	public BubblePopup getBubblePopup() {
		return mPanel.getBubblePopup(true, 0);
	}
}
