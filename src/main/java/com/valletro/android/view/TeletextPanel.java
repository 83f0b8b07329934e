/*
 * Shows one stock snapshot in the views found under a root view, skipping every view the layout
 * lacks. A tab creates the panel, sets its listener and options, then calls bind with init true
 * for the first snapshot and false for later ones. Each bind only redraws the queues that are new
 * or flagged as updated. The caller then clears those flags through setSeen, since a queue object
 * can be shared by two panels. Between calls the panel keeps the previous last price for trade
 * flashes and the parsed underlying symbol for taps.
 */
package com.valletro.android.view;

import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.susl.R;

/**
 * One quote panel of a teletext tab, bound to the views of an inflated teletext layout: name and
 * code, last price with change and arrow, bid and ask, the quote items, the bid and ask queues,
 * the latest trades and the broker queues. A layout holds only the parts its tab shows; parts it
 * lacks are skipped. The ten-depth layouts name their parts with the ten_depth ids.
 */
class TeletextPanel {

	/**
	 * The order of these ids must match the twelve entries of each label array and of the value
	 * arrays built in bindQuoteItems. The loop there indexes all of them with the same i.
	 */
	private static final int[] QUOTE_ITEM_IDS = { R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4,
			R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9, R.id.quote_item_10,
			R.id.quote_item_11, R.id.quote_item_12 };
	/** Quote item labels by quote type; item 6 of a warrant or CBBC is its underlying. */
	private static final int[] LABELS_STOCK = { R.string.open, R.string.prev_close, R.string.volume, R.string.turnover,
			R.string.lot_size, R.string.eps, R.string.pe, R.string.yield, R.string.div_payout, R.string.market_cap,
			R.string._52_week_lo, R.string._52_week_hi };
	private static final int[] LABELS_WARRANT = { R.string.open, R.string.prev_close, R.string.volume, R.string.turnover,
			R.string.premium, R.string.underlying, R.string.eff_gearing, R.string.imp_volatility, R.string.delta, R.string.strike,
			R.string.remaining_days, R.string.moneyness };
	private static final int[] LABELS_CBBC = { R.string.open, R.string.prev_close, R.string.volume, R.string.turnover,
			R.string.premium, R.string.underlying, R.string.gearing, R.string.strike, R.string.call_price, R.string.spot_vs_call,
			R.string.remaining_days, R.string.moneyness };
	/**
	 * Zero-based, so this is quote_item_6, the sixth item. Only this item gets a click listener
	 * and the blue underlying colour.
	 */
	private static final int UNDERLYING_ITEM = 5;

	private final Context mContext;
	private final Setting mSetting;
	private final View mRoot;
	private final TextView mName;
	private final TextView mInput;
	private final TextView mLast;
	private final TextView mChange;
	private final ImageView mArrow;
	private final TextView mBid;
	private final TextView mAsk;
	private final TextView mLowHigh;
	private final TextView mLastUpdate;
	private final CompoundButton mButtonAdd;
	private final View mButtonBid;
	private final View mButtonAsk;
	/**
	 * Entries stay null for items the inflated layout does not contain.
	 */
	private final QuoteItemView[] mQuoteItems;
	private final BidQueueView mBidQueue;
	private final AskQueueView mAskQueue;
	private final TradeItemView mRecord;
	private final View mBrokerBidLayout;
	private final View mBrokerAskLayout;
	private final TextView mBrokerBid;
	private final TextView mBrokerAsk;
	/**
	 * Package-private so TeletextDualQuote can hand this button out for its bubble.
	 */
	final ImageView mBubblePopupButton;
	final ChartWebView mChart;

	private boolean mDataFlash;
	private boolean mShowBrokerName;
	private HashMap<String, String> mBrokerInfoMap;
	private String mUnderlyingSymbol;
	/**
	 * Last price from the previous bind. It is read by flashType before bind overwrites it, so the
	 * newest trade is compared with the earlier snapshot.
	 */
	private String mLastPrice;

	/**
	 * tenDepth only switches the ids that have a ten_depth variant. Low/high, last update, the
	 * bubble button, the chart and the quote items use the same ids in both layouts.
	 */
	TeletextPanel(Context context, Setting setting, View root, boolean tenDepth) {
		mContext = context;
		mSetting = setting;
		mRoot = root;
		mName = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_name : R.id.text_view_name);
		mInput = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_input : R.id.text_view_input);
		mLast = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_last_price : R.id.text_view_last_price);
		mChange = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_rise_drop : R.id.text_view_rise_drop);
		mArrow = (ImageView) root.findViewById(tenDepth ? R.id.image_view_ten_depth_price_arrow : R.id.image_view_price_arrow);
		mBid = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_bid_price : R.id.text_view_bid_price);
		mAsk = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_ask_price : R.id.text_view_ask_price);
		mLowHigh = (TextView) root.findViewById(R.id.text_view_low_high);
		mLastUpdate = (TextView) root.findViewById(R.id.text_view_last_update);
		mButtonAdd = (CompoundButton) root.findViewById(tenDepth ? R.id.button_ten_depth_add : R.id.button_add);
		mButtonBid = root.findViewById(tenDepth ? R.id.button_ten_depth_bid : R.id.button_bid);
		mButtonAsk = root.findViewById(tenDepth ? R.id.button_ten_depth_ask : R.id.button_ask);
		mQuoteItems = new QuoteItemView[QUOTE_ITEM_IDS.length];
		for (int i = 0; i < QUOTE_ITEM_IDS.length; i++) {
			mQuoteItems[i] = (QuoteItemView) root.findViewById(QUOTE_ITEM_IDS[i]);
		}
		mBidQueue = (BidQueueView) root.findViewById(tenDepth ? R.id.ten_depth_quote_item_bid : R.id.quote_item_bid);
		mAskQueue = (AskQueueView) root.findViewById(tenDepth ? R.id.ten_depth_quote_item_ask : R.id.quote_item_ask);
		mRecord = (TradeItemView) root.findViewById(tenDepth ? R.id.ten_depth_quote_item_record : R.id.quote_item_record);
		mBrokerBidLayout = root.findViewById(tenDepth ? R.id.layout_ten_depth_broker_bid_queue : R.id.layout_broker_bid_queue);
		mBrokerAskLayout = root.findViewById(tenDepth ? R.id.layout_ten_depth_broker_ask_queue : R.id.layout_broker_ask_queue);
		mBrokerBid = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_bid_text : R.id.text_view_bid_text);
		mBrokerAsk = (TextView) root.findViewById(tenDepth ? R.id.text_view_ten_depth_ask_text : R.id.text_view_ask_text);
		mBubblePopupButton = (ImageView) root.findViewById(R.id.image_view_bubble_popup_button);
		mChart = (ChartWebView) root.findViewById(R.id.web_view_chart);
		// The trade list colour comes from the setting once, here; later changes to the setting do
		// not reach it.
		if (mRecord != null) {
			mRecord.setUpDownColor(setting.getUpDownColor());
		}
	}

	/** Tags the tappable parts with the slot (0 main, 1 dual quote) and sends their taps to the listener. */
	void setOnClickListener(View.OnClickListener l, int slot) {
		// The Integer tag lets one shared listener tell which slot was tapped. layout_tip is
		// looked up fresh on each call, and null entries are skipped.
		View[] views = { mInput, mButtonAdd, mButtonBid, mButtonAsk, mBubblePopupButton, mBrokerBidLayout, mBrokerAskLayout,
				mQuoteItems[UNDERLYING_ITEM], mRoot.findViewById(R.id.layout_tip) };
		for (View view : views) {
			if (view != null) {
				view.setTag(Integer.valueOf(slot));
				view.setOnClickListener(l);
			}
		}
	}

	void setDataFlash(boolean dataFlash) {
		mDataFlash = dataFlash;
	}

	void setShowBrokerName(boolean showBrokerName) {
		mShowBrokerName = showBrokerName;
	}

	void setBrokerInfoMap(HashMap<String, String> brokerInfoMap) {
		mBrokerInfoMap = brokerInfoMap;
	}

	void updateAddButtonStatus(boolean isAdded) {
		if (mButtonAdd != null) {
			// Once added, the button is shown checked and disabled, so it cannot be tapped again
			// until updateAddButtonStatus(false) is called.
			mButtonAdd.setChecked(isAdded);
			mButtonAdd.setEnabled(!isAdded);
		}
	}

	String getUnderlyingSymbol() {
		// Null for plain stocks and for warrants or CBBCs whose underlying is not a whole number.
		// It is recomputed on every bind.
		return mUnderlyingSymbol;
	}

	/**
	 * Shows the stock and those queues that are new (init) or marked updated. Queue flags are left
	 * to the caller, as two panels may share a queue.
	 */
	void bind(boolean init, Stock stock, OrderQueue bid, OrderQueue ask, TransactionQueue record, BrokerQueue brokerBid,
			BrokerQueue brokerAsk) {
		// A null stock leaves every view, mLastPrice and the queues untouched.
		if (stock == null) {
			return;
		}
		// The colour follows the sign of the change value: positive gives the up colour, negative
		// the down colour, zero black. Each is picked by theme and by the up/down colour setting.
		int color = mContext.getResources().getColor(
				stock.getChangeValue() > 0 ? C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]
						: stock.getChangeValue() < 0 ? C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]
								: C.COLOR_BLACK[mSetting.getTheme()]);
		setText(mName, stock.getDesp());
		setText(mInput, stock.getSymbol());
		setText(mLast, stock.getLast());
		// For example, change "0.35", symbol "+" and pct "1.2" give "+0.35(+1.2%)". An empty pct
		// gives "+0.35(+N/A)".
		String pctChange = stock.getPctChange() == null || stock.getPctChange().equals("") ? "N/A" : stock.getPctChange() + "%";
		setText(mChange, stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol() + pctChange + ")");
		setText(mBid, stock.getBid());
		setText(mAsk, stock.getAsk());
		setText(mLowHigh, stock.getLow() + "-" + stock.getHigh());
		setText(mLastUpdate, stock.getLastUpdate());
		if (mLast != null) {
			mLast.setTextColor(color);
		}
		if (mChange != null) {
			mChange.setTextColor(color);
		}
		if (mArrow != null) {
			if (stock.getChangeValue() > 0) {
				mArrow.setImageResource(C.IMAGE_ARROW_UP[mSetting.getUpDownColor()]);
			} else if (stock.getChangeValue() < 0) {
				mArrow.setImageResource(C.IMAGE_ARROW_DOWN[mSetting.getUpDownColor()]);
			} else {
				mArrow.setImageDrawable(null);
			}
		}
		if (mBubblePopupButton != null) {
			// The button is hidden only when both the CAS and the VCM flag are "X". Any other
			// value, including null, shows it.
			mBubblePopupButton.setVisibility("X".equals(stock.getIsCASEligible()) && "X".equals(stock.getIsVCMEligible()) ? View.GONE
					: View.VISIBLE);
		}
		bindQuoteItems(stock);
		// Rows are rewritten only on the first snapshot or when the queue is flagged. They flash
		// only on later updates, and only if data flash is on.
		if (mBidQueue != null && bid != null && (init || bid.isUpdated())) {
			for (int i = 0; i < bid.getOrderList().length; i++) {
				mBidQueue.setText(i, new String[] { bid.getOrderList()[i], bid.getShareList()[i] });
				if (mDataFlash && !init) {
					mBidQueue.setDataFlash(i, true);
				}
			}
		}
		if (mAskQueue != null && ask != null && (init || ask.isUpdated())) {
			for (int i = 0; i < ask.getOrderList().length; i++) {
				mAskQueue.setText(i, new String[] { ask.getOrderList()[i], ask.getShareList()[i] });
				if (mDataFlash && !init) {
					mAskQueue.setDataFlash(i, true);
				}
			}
		}
		if (mRecord != null && record != null && (init || record.isUpdated())) {
			for (int i = 0; i < record.getTimeList().length; i++) {
				// A null time marks an empty row, so null is passed and the row is cleared.
				mRecord.setText(i, record.getTimeList()[i] == null ? null : new String[] { record.getTimeList()[i],
						record.getPriceList()[i], record.getQuantityList()[i], record.getTypeList()[i] });
			}
			// The trade list flashes once per update, with the type worked out from the newest
			// trade at index 0.
			if (mDataFlash && !init) {
				mRecord.setDataFlash(flashType(record.getPriceList()[0]), true);
			}
		}
		// This is stored after the flash so the next bind compares against this snapshot.
		mLastPrice = stock.getLast();
		updateBrokerQueueView(init, brokerBid, brokerAsk);
	}

	/** Trade flash: 1 above the previous last price, 2 below, 0 at it. */
	private int flashType(String tradePrice) {
		try {
			// For example, trade "10.2" against last "10.0" gives diff 0.2 and so 1. A null or
			// non-numeric price throws, and the result is 0.
			float diff = Float.parseFloat(tradePrice) - Float.parseFloat(mLastPrice);
			return diff > 0 ? 1 : diff < 0 ? 2 : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	private void bindQuoteItems(Stock stock) {
		String type = stock.getQuoteType();
		mUnderlyingSymbol = null;
		int[] labels;
		String[] values;
		// "W" selects the warrant set and "C" the CBBC set. Any other type, null included, shows
		// the stock set.
		if ("W".equals(type)) {
			labels = LABELS_WARRANT;
			values = new String[] { stock.getOpen(), stock.getPrevClose(), stock.getVolume(), stock.getTurnover(),
					stock.getPremium(), stock.getUnderlyingStock(), stock.getEffGearing(), stock.getImpVol(), stock.getDelta(),
					stock.getStrike(), stock.getRemainingDay(), stock.getMoneyness() };
		} else if ("C".equals(type)) {
			labels = LABELS_CBBC;
			values = new String[] { stock.getOpen(), stock.getPrevClose(), stock.getVolume(), stock.getTurnover(),
					stock.getPremium(), stock.getUnderlyingStock(), stock.getGearing(), stock.getStrike(), stock.getCallLevel(),
					stock.getPctSpotPriceCallLevel(), stock.getRemainingDay(), stock.getMoneyness() };
		} else {
			labels = LABELS_STOCK;
			values = new String[] { stock.getOpen(), stock.getPrevClose(), stock.getVolume(), stock.getTurnover(),
					stock.getLotSize(), stock.getEps(), stock.getPeRatio(), stock.getYield(), stock.getDividend(),
					stock.getMarketCap(), stock.getWeekLow52W(), stock.getWeekHigh52W() };
		}
		// The reference comparison is enough, because labels is always one of the three constant
		// arrays.
		if (labels != LABELS_STOCK) {
			try {
				// Parsing normalises the code, so "00700" becomes "700". A non-numeric underlying
				// leaves the symbol null and the item is not coloured blue.
				mUnderlyingSymbol = "" + Integer.parseInt(stock.getUnderlyingStock());
			} catch (NumberFormatException e) {
				mUnderlyingSymbol = null;
			}
		}
		for (int i = 0; i < mQuoteItems.length; i++) {
			if (mQuoteItems[i] != null) {
				mQuoteItems[i].setTextLeft(mContext.getString(labels[i]));
				// Null values are shown as empty text.
				mQuoteItems[i].setTextRight(values[i] == null ? "" : values[i]);
				mQuoteItems[i].setTextColorRight(mContext.getResources().getColor(
						i == UNDERLYING_ITEM && mUnderlyingSymbol != null ? R.color.underlying_blue_color
								: C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
			}
		}
	}

	/** Shows the broker queues that are new (init) or marked updated, by name if so set. */
	void updateBrokerQueueView(boolean init, BrokerQueue brokerBid, BrokerQueue brokerAsk) {
		setBrokers(mBrokerBid, brokerBid, init);
		setBrokers(mBrokerAsk, brokerAsk, init);
	}

	private void setBrokers(TextView textView, BrokerQueue queue, boolean init) {
		// Nothing is redrawn when the layout has no such view, when there is no queue, or on a
		// later bind where the queue is not flagged.
		if (textView == null || queue == null || !(init || queue.isUpdated())) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		List<String> brokers = queue.getQueueList();
		for (String broker : brokers) {
			// Names are looked up only when showing names is on and a map was set. A code with no
			// entry falls back to the code itself. Entries go one per line.
			String name = mShowBrokerName && mBrokerInfoMap != null ? mBrokerInfoMap.get(broker) : null;
			sb.append(sb.length() == 0 ? "" : "\n").append(name != null ? name : broker);
		}
		textView.setText(sb.toString());
	}

	/**
	 * Where the CAS/VCM bubble hangs from: the popup button's window location, its height, and the
	 * height of the quote line above it.
	 */
	BubblePopup getBubblePopup(boolean isLeft, int minY) {
		// The placeholder view is used when the layout has one; otherwise the visible button is
		// the anchor.
		View anchor = mRoot.findViewById(R.id.view_empty_bubble_popup_button);
		if (anchor == null) {
			anchor = mBubblePopupButton;
		}
		View line = mRoot.findViewById(R.id.layout_main2);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// The top is clamped to minY. TeletextBrokers passes the title bar and indices bar
		// heights, so a button scrolled under them still gets a bubble below the bars; the dual
		// quote passes 0.
		location[1] = Math.max(location[1], minY);
		return new BubblePopup(isLeft, line == null ? 0 : line.getHeight(), anchor.getHeight(), location);
	}

	int getChartWidth() {
		// Pixels are divided by density to give dp, so 720 px at density 2.0 gives 360. With no
		// chart the result is 0.
		return mChart == null ? 0 : (int) (mChart.getWidth() / mContext.getResources().getDisplayMetrics().density);
	}

	int getChartHeight() {
		return mChart == null ? 0 : (int) (mChart.getHeight() / mContext.getResources().getDisplayMetrics().density);
	}

	/** Marks the shown queues as seen, so the next refresh pass does not show or flash them again. */
	static void setSeen(OrderQueue bid, OrderQueue ask, TransactionQueue record, BrokerQueue brokerBid, BrokerQueue brokerAsk) {
		// Static because the flags live on the queue objects, which the caller may share between
		// panels. Calling this after all panels are bound keeps the second panel from missing an
		// update.
		if (bid != null) {
			bid.setUpdated(false);
		}
		if (ask != null) {
			ask.setUpdated(false);
		}
		if (record != null) {
			record.setUpdated(false);
		}
		if (brokerBid != null) {
			brokerBid.setUpdated(false);
		}
		if (brokerAsk != null) {
			brokerAsk.setUpdated(false);
		}
	}

	/** Shows layout_tip (a one-time hint the activity turns off when tapped) if it is still wanted. */
	void showTip(boolean show) {
		View tip = mRoot.findViewById(R.id.layout_tip);
		if (tip != null) {
			// INVISIBLE keeps the tip's space, so the layout does not shift when it is hidden.
			tip.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private static void setText(TextView textView, String text) {
		if (textView != null) {
			// Null becomes empty text, so views left over from an earlier snapshot are cleared,
			// not kept.
			textView.setText(text == null ? "" : text);
		}
	}
}
