/*
 * Shows the signed-in trading account's orders, lets the user filter and re-sort them, and opens
 * modify, cancel or details for a tapped order. Orders come in through requestOrderStatus and
 * mOrderStatusRequestHandler, through mTradingServiceReceiver, or have their names updated by
 * onHttpReceived; each path refills mOrderStatusAllList and calls sortList, which copies the
 * matching entries into mOrderStatusList, the list the adapter shows. A cancel runs in steps:
 * onItemClick picks a menu, onClick(DialogInterface) may ask for the trading password, and a
 * pre-check request follows. On success the confirm dialog's right button sends the cancel. A
 * successful cancel shows a dialog whose dismissal triggers a refetch. The steps share
 * mOrderStatus, the tapped order, and mDialogId, which records which dialog is open so the shared
 * click handlers can tell their sources apart.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.E;
import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.EnterpriseOrderStatusAdapter;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.android.model.Stock;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.IActionModel;
import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPreCheckOrderModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.text.Collator;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * One object serves as the list's item listener and as the click and dismiss listener for its
 * dialogs. View clicks from the toggles, the title bar and the confirm dialog all reach
 * onClick(View); menu picks and the password dialog's OK reach onClick(DialogInterface, int).
 */
public class EnterpriseOrderStatusActivity extends EnterpriseBaseActivity
		implements AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	public static final String TAG = EnterpriseOrderStatusActivity.class
			.getSimpleName();

	/**
	 * The date and time patterns split one creation timestamp into separate date and time columns.
	 * The two are also joined with a space to form the full time.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm:ss";
	/**
	 * Values kept in mDialogId. DIALOG_MENU and DIALOG_MENU_ORDER_MODIFY keep the tapped menu
	 * index as it is. DIALOG_MENU_ORDER_DETAILS and DIALOG_MENU_ORDER_CANCEL_AND_DETAILS have
	 * their index remapped. DIALOG_CANCEL arms the confirm dialog's send button, DIALOG_REFRESH
	 * makes onDismiss refetch, and DIALOG_TRADING_PASSWORD_INPUT marks the password dialog's OK.
	 */
	private static final int DIALOG_MENU = 1;
	private static final int DIALOG_CANCEL = 2;
	private static final int DIALOG_REFRESH = 3;
	private static final int DIALOG_MENU_ORDER_DETAILS = 4;
	private static final int DIALOG_MENU_ORDER_CANCEL_AND_DETAILS = 5;
	private static final int DIALOG_MENU_ORDER_MODIFY = 6;
	private static final int DIALOG_TRADING_PASSWORD_INPUT = 7;

	private ToggleButton mButtonByTime;
	private ToggleButton mButtonByStatus;
	private ToggleButton mButtonByBuySell;
	private ToggleButton mButtonAll;
	private ToggleButton mButtonQueue;
	private ToggleButton mButtonExecuted;
	private ListView mListViewOrderStatus;
	private EnterpriseOrderStatusAdapter mOrderStatusAdapter;

	/**
	 * SimpleDateFormat keeps internal state, and these two instances are used only inside the
	 * Runnable that the order status handler posts with runOnUiThread.
	 */
	private SimpleDateFormat mDateFormatter = new SimpleDateFormat(DATE_FORMAT);
	private SimpleDateFormat mTimeFormatter = new SimpleDateFormat(TIME_FORMAT);
	/**
	 * Groups thousands with commas and drops decimals, so a quantity of 12000 is shown as "12,000"
	 * in the confirm dialog.
	 */
	private DecimalFormat mQtyFormat = new DecimalFormat("###,###");
	private ByStatusComparator mByStatusComparator = new ByStatusComparator();
	private ByBuySellComparator mByBuySellComparator = new ByBuySellComparator();
	private ByTimeComparator mByTimeComparator = new ByTimeComparator();

	/**
	 * Both maps are keyed by the status symbol the server returns and are filled once in onCreate.
	 * The first gives the display text and the second gives the text colour.
	 */
	private HashMap<String, String> mOrderStatusMap = new HashMap<String, String>();
	private HashMap<String, Integer> mOrderStatusColorMap = new HashMap<String, Integer>();
	/**
	 * The adapter holds this exact list object, so sortList clears and refills it in place and
	 * never assigns a new list. mOrderStatusAllList keeps every order from the latest response,
	 * unfiltered.
	 */
	private List<EnterpriseOrderStatus> mOrderStatusList = new Vector<EnterpriseOrderStatus>();
	private List<EnterpriseOrderStatus> mOrderStatusAllList = new Vector<EnterpriseOrderStatus>();

	/**
	 * The order last tapped in onItemClick. The menu handler, the pre-check and cancel requests,
	 * the confirm dialog and getOrderDetail all read it, so it must be set before any of them run.
	 */
	private EnterpriseOrderStatus mOrderStatus;

	private int mDialogId;

	/**
	 * The password field and its dialog are built once in onCreate and reused. The field is
	 * cleared before each showing, and its text is read again when the cancel request is built.
	 */
	private EditText mEditTextTradingPassword;
	private Dialog mDialogTradingPassword;

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
		// Task "2" carries stock names. Symbols starting with "0" are stored with their first
		// character dropped, so "0005" becomes the key "005". Each order's name is then replaced
		// by the lookup on its symbol, and an order whose symbol has no entry gets a null name.
		if (downloadTaskId.equals("2")) {
			HashMap<String, String> hashStockList = new HashMap<String, String>();
			@SuppressWarnings("unchecked")
			List<Stock> stockList = (List<Stock>) result;
			// A null or empty result leaves the map empty, so the loop below sets every order's
			// name to null.
			if (result != null && result.size() > 0) {
				for (int i = 0; i < stockList.size(); i++) {
					if (stockList.get(i).getSymbol() != null
							&& !stockList.get(i).getSymbol().startsWith("0")) {
						hashStockList.put(stockList.get(i).getSymbol(),
								stockList.get(i).getDesp());
					} else if (stockList.get(i).getSymbol() != null) {
						hashStockList.put(stockList.get(i).getSymbol()
								.substring(1), stockList.get(i).getDesp());
					}
				}
			}
			// The names change on mOrderStatusAllList entries, and sortList then rebuilds the
			// shown list so the adapter redraws them.
			for (int i = 0; i < mOrderStatusAllList.size(); i++) {
				mOrderStatusAllList.get(i).setName(
						hashStockList.get(mOrderStatusAllList.get(i)
								.getSymbol()));
			}
			sortList();
		}
	}

	/**
	 * Failures of the name lookup do nothing, so orders keep the names they already had.
	 */
	@Override
	public void onHttpException() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login URL, control passes to Util.startSwitchActivity and none of the views,
		// maps or dialogs below are set up.
		MWinner win = (MWinner) this.getApplication();
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, 101, false);
		} else {

			setContentView(R.layout.enterprise_order_status);

			super.initCommonUI(getString(R.string.home_menu_enterprise_order_status));
			// Makes the title bar's refresh button visible to onClick, where button_refresh
			// refetches the orders.
			mTitleBar.enableButton(R.id.button_refresh);

			{
				// The two resource arrays are parallel: symbol i is paired with text i. The loop
				// runs over the symbol array's length, so the text array must have at least as
				// many entries. The eight listed symbols each get their own colour, and any other
				// symbol gets the unknown colour.
				String[] orderStatus = getResources().getStringArray(
						R.array.enterprise_iasia_order_status);
				String[] orderStatusSymbol = getResources().getStringArray(
						R.array.enterprise_iasia_order_status_symbol);

				for (int i = 0; i < orderStatusSymbol.length; i++) {
					mOrderStatusMap.put(orderStatusSymbol[i], orderStatus[i]);
					if (orderStatusSymbol[i].equals("NEW")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_new));
					} else if (orderStatusSymbol[i].equals("WA")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_wait_for_approve));
					} else if (orderStatusSymbol[i].equals("PRO")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_processing));
					} else if (orderStatusSymbol[i].equals("Q")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_queued));
					} else if (orderStatusSymbol[i].equals("REJ")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_rejected));
					} else if (orderStatusSymbol[i].equals("PEX")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_partial_exec));
					} else if (orderStatusSymbol[i].equals("FEX")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_fully_exec));
					} else if (orderStatusSymbol[i].equals("CAN")) {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_cancelled));
					} else {
						mOrderStatusColorMap
								.put(orderStatusSymbol[i],
										getResources()
												.getColor(
														R.color.enterprise_order_status_unknown));
					}
				}
			}

			// The toggles must be found before the setChecked calls below, because setChecked
			// changes their checked state.
			mButtonByTime = (ToggleButton) findViewById(R.id.button_by_time);
			mButtonByStatus = (ToggleButton) findViewById(R.id.button_by_status);
			mButtonByBuySell = (ToggleButton) findViewById(R.id.button_by_buy_sell);
			mButtonAll = (ToggleButton) findViewById(R.id.button_all);
			mButtonQueue = (ToggleButton) findViewById(R.id.button_queue);
			mButtonExecuted = (ToggleButton) findViewById(R.id.button_executed);
			mButtonByTime.setOnClickListener(this);
			mButtonByStatus.setOnClickListener(this);
			mButtonByBuySell.setOnClickListener(this);
			mButtonAll.setOnClickListener(this);
			mButtonQueue.setOnClickListener(this);
			mButtonExecuted.setOnClickListener(this);
			// The adapter receives mOrderStatusList itself, which is why sortList must mutate that
			// list and not replace it.
			mOrderStatusAdapter = new EnterpriseOrderStatusAdapter(this,
					mOrderStatusList);
			mListViewOrderStatus = (ListView) findViewById(R.id.list_view_order_status);
			mListViewOrderStatus.setAdapter(mOrderStatusAdapter);
			mListViewOrderStatus.setOnItemClickListener(this);

			// Restores the saved sort and filter choices. Each call also writes the choice back to
			// storage through setChecked.
			setChecked(mEnterpriseSetting.getOrderStatusOrderBy());
			setChecked(mEnterpriseSetting.getOrderStatusShow());

			// The password layout is inflated with no parent because the AlertDialog built next
			// becomes its host.
			View view = LayoutInflater.from(this).inflate(
					R.layout.enterprise_edit_text_trading_password_input_dialog,
					null);
			mEditTextTradingPassword = (EditText) view
					.findViewById(R.id.edit_text_trading_password);
			mDialogTradingPassword = buildDialog(view);
		}
	}

	/**
	 * The OK button reports to onClick(DialogInterface, int) with mDialogId already set to
	 * DIALOG_TRADING_PASSWORD_INPUT, so the cancel flow goes on. The Cancel button has no listener
	 * and only closes the dialog.
	 */
	private Dialog buildDialog(View contentView) {
		return new AlertDialog.Builder(this)
				.setTitle(
						getString(R.string.enterprise_please_input_trading_password))
				.setView(contentView)
				.setPositiveButton(R.string.ok, this)
				.setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * Shows the loading dialog, then asks the trade service for every order of the user's own
	 * account: the status is empty, the filter is "ALL" and the self-account flag is true. The
	 * reply goes to mOrderStatusRequestHandler, whose success and error paths dismiss the loading
	 * dialog.
	 */
	private void requestOrderStatus() {
		mLoadingDialog.show();
		ITradeRequest requestOrderStatus = super.getTradeService()
				.createRequest(mOrderStatusRequestHandler);
		requestOrderStatus.setProperty(ITradeRequest.Common.LANGUAGE,
				C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
		requestOrderStatus.setProperty(ITradeRequest.Common.ACCOUNT_ID,
				super.getTradeAccountId());
		requestOrderStatus.setProperty(ITradeRequest.Common.PASSWORD,
				super.getTradePassword());
		requestOrderStatus.setProperty(
				ITradeRequest.OrderStatus.ORDER_STATUS, "");
		requestOrderStatus.setProperty(ITradeRequest.Login.SESSION_ID,
				super.getSessionId());
		requestOrderStatus.setProperty(
				ITradeRequest.OrderStatus.SELF_ACC_ONLY, true);
		requestOrderStatus.setProperty(
				ITradeRequest.OrderStatus.FILTER, "ALL");
		requestOrderStatus.setProperty(ITradeRequest.Common.CLIENT_ID,
				super.getTradeUserId());
		requestOrderStatus.setProperty(ITradeRequest.Common.INPUT_CHANNEL,
				"MB");
		super.requestTradeData(ITradeService.ORDER_STATUS,
				requestOrderStatus, false);
	}

	/**
	 * One switch serves two separate toggle groups: sort (time, status, buy/sell) and filter (all,
	 * queue, executed). Each case checks one button, clears the other two buttons in its group,
	 * and saves the choice. The case labels must be distinct for the switch to compile, so a value
	 * matches at most one group. A value that matches no case changes nothing.
	 */
	public void setChecked(int tab) {

		switch (tab) {
		case E.ORDER_STATUS_ORDER_BY_TIME:
			mButtonByTime.setChecked(true);
			mButtonByStatus.setChecked(false);
			mButtonByBuySell.setChecked(false);
			mEnterpriseSetting.setOrderStatusOrderBy(tab);
			EnterpriseDataStorage.setOrderStatusOrderBy(this, mEnterpriseSetting);
			break;
		case E.ORDER_STATUS_ORDER_BY_STATUS:
			mButtonByTime.setChecked(false);
			mButtonByStatus.setChecked(true);
			mButtonByBuySell.setChecked(false);
			mEnterpriseSetting.setOrderStatusOrderBy(tab);
			EnterpriseDataStorage.setOrderStatusOrderBy(this, mEnterpriseSetting);
			break;
		case E.ORDER_STATUS_ORDER_BY_BUY_SELL:
			mButtonByTime.setChecked(false);
			mButtonByStatus.setChecked(false);
			mButtonByBuySell.setChecked(true);
			mEnterpriseSetting.setOrderStatusOrderBy(tab);
			EnterpriseDataStorage.setOrderStatusOrderBy(this, mEnterpriseSetting);
			break;
		case E.ORDER_STATUS_SHOW_ALL:
			mButtonAll.setChecked(true);
			mButtonQueue.setChecked(false);
			mButtonExecuted.setChecked(false);
			mEnterpriseSetting.setOrderStatusShow(tab);
			EnterpriseDataStorage.setOrderStatusShow(this, mEnterpriseSetting);
			break;
		case E.ORDER_STATUS_SHOW_QUEUE:
			mButtonAll.setChecked(false);
			mButtonQueue.setChecked(true);
			mButtonExecuted.setChecked(false);
			mEnterpriseSetting.setOrderStatusShow(tab);
			EnterpriseDataStorage.setOrderStatusShow(this, mEnterpriseSetting);
			break;
		case E.ORDER_STATUS_SHOW_EXECUTED:
			mButtonAll.setChecked(false);
			mButtonQueue.setChecked(false);
			mButtonExecuted.setChecked(true);
			mEnterpriseSetting.setOrderStatusShow(tab);
			EnterpriseDataStorage.setOrderStatusShow(this, mEnterpriseSetting);
			break;

		}
		
	}

	@Override
	public void onClick(View v) {
		// The sort and filter toggles re-sort the orders already held and do not refetch. Only
		// button_refresh goes back to the server.
		switch (v.getId()) {
		case R.id.button_right:
			// The right button sends only while mDialogId is DIALOG_CANCEL, which
			// showTradingConfirmDialog sets when it builds the confirm dialog that owns the
			// button.
			switch (mDialogId) {
			case DIALOG_CANCEL:
				if (mDialog != null) {
					mDialog.cancel();
				}
				// The cancel request is built entirely from mOrderStatus and the session. Its
				// reply goes to mOrderCancelRequestHandler.
				ITradeRequest requestCancelOrder = super.getTradeService()
						.createRequest(mOrderCancelRequestHandler);
				requestCancelOrder.setProperty(
						ITradeRequest.Common.LANGUAGE,
						C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
				requestCancelOrder.setProperty(
						ITradeRequest.Common.ACCOUNT_ID,
						super.getTradeAccountId());
				requestCancelOrder.setProperty(
						ITradeRequest.Common.PASSWORD,
						super.getTradePassword());
				requestCancelOrder.setProperty(
						ITradeRequest.OrderCommon.ORDER_ID,
						mOrderStatus.getOrderId());
				// When a second confirmation is required, the password typed earlier is still in
				// the field, because the field is cleared only just before the password dialog is
				// shown again.
				if (super.isDoubleConfirmRequired()) {
					requestCancelOrder
							.setProperty(
									ITradeRequest.Order.TRADE_PASSWORD,
									mEditTextTradingPassword.getText()
											.toString());
				} else {
					requestCancelOrder.setProperty(
							ITradeRequest.Order.TRADE_PASSWORD,
							super.getTradePassword());
				}
				requestCancelOrder.setProperty(
						ITradeRequest.Order.PRODUCT_CODE,
						mOrderStatus.getSymbol());
				if (mOrderStatus.isBuy()) {
					requestCancelOrder.setProperty(
							ITradeRequest.Order.BUY_SELL_INDICATOR,
							"B");
				} else {
					requestCancelOrder.setProperty(
							ITradeRequest.Order.BUY_SELL_INDICATOR,
							"S");
				}
				requestCancelOrder.setProperty(
						ITradeRequest.OrderCommon.PRICE,
						mOrderStatus.getPrice());
				requestCancelOrder.setProperty(
						ITradeRequest.OrderCommon.QUANTITY,
						mOrderStatus.getQuantity());
				requestCancelOrder.setProperty(
						ITradeRequest.Order.ORDER_TYPE,
						mOrderStatus.getOrderType());
				requestCancelOrder.setProperty(
						ITradeRequest.Login.SESSION_ID,
						super.getSessionId());
				requestCancelOrder.setProperty(
						ITradeRequest.Common.IP_ADDRESS,
						Util.getLocalIpAddress());
				requestCancelOrder.setProperty(
						ITradeRequest.Common.CLIENT_ID,
						super.getTradeUserId());
				requestCancelOrder.setProperty(
						ITradeRequest.Common.INPUT_CHANNEL,
						"MB");
				// The literal "US" is the receiver, so a null exchange code falls to the else
				// branch. A US order sends its own exchange code as the country code, with the
				// exchange set to "NYSE". Every other order sends "HK" and "HKEx".
				if ("US".equalsIgnoreCase(mOrderStatus
						.getExchangeCode())) {							
					requestCancelOrder
							.setProperty(
									ITradeRequest.Common.COUNTRY_CODE,
									mOrderStatus.getExchangeCode());
					
					requestCancelOrder
					.setProperty(
							ITradeRequest.Common.EXCHANGE_CODE,
							"NYSE");
				} else {							
					requestCancelOrder
						.setProperty(
								ITradeRequest.Common.COUNTRY_CODE,
								"HK");	
					requestCancelOrder
					.setProperty(
							ITradeRequest.Common.EXCHANGE_CODE,
							"HKEx");
				}
				
				// The loading dialog is dismissed inside mOrderCancelRequestHandler's UI Runnable.
				mLoadingDialog.show();
				super.requestTradeData(ITradeService.CANCEL_ORDER,
						requestCancelOrder, false);

				break;

			}
			break;
		// The confirm dialog's left button closes it without sending anything.
		case R.id.button_left:
			if (mDialog != null) {
				mDialog.cancel();
			}
			break;
		case R.id.button_by_time:
			setChecked(E.ORDER_STATUS_ORDER_BY_TIME);
			sortList();
			break;
		case R.id.button_by_status:
			setChecked(E.ORDER_STATUS_ORDER_BY_STATUS);
			sortList();
			break;
		case R.id.button_by_buy_sell:
			setChecked(E.ORDER_STATUS_ORDER_BY_BUY_SELL);
			sortList();
			break;
		case R.id.button_all:
			setChecked(E.ORDER_STATUS_SHOW_ALL);
			sortList();
			break;
		case R.id.button_queue:
			setChecked(E.ORDER_STATUS_SHOW_QUEUE);
			sortList();
			break;
		case R.id.button_executed:
			setChecked(E.ORDER_STATUS_SHOW_EXECUTED);
			sortList();
			break;
		case R.id.button_refresh:
			requestOrderStatus();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	// request order status
	protected TradeServiceRequestHandler mOrderStatusRequestHandler = new TradeServiceRequestHandler() {
		// On an error result the handler dismisses the loading dialog and reports the code and
		// message through the base error handler. On success the list is rebuilt in a Runnable
		// posted with runOnUiThread, and that step is skipped if the activity is finishing.
		@Override
		public void onCompleted(ITradeRequest request, final Object oModel) {
			if (oModel instanceof IOrderStatusModels) {
				final IOrderStatusModels orderStatusModels = (IOrderStatusModels) oModel;
				if (orderStatusModels.isError()) {
					mLoadingDialog.dismiss();
					EnterpriseOrderStatusActivity.super.onRequestErrorHandler(
							orderStatusModels.getErrorCode(),
							orderStatusModels.getErrorMessage());
				} else {
					if (!isFinishing()) {
						runOnUiThread(new Runnable() {
							public void run() {
								// The model is a cursor: setActiveIndex(i) must come before the
								// getters, which then read row i. mOrderStatusAllList is cleared
								// first, so the result replaces the previous orders and does not
								// add to them.
								int orderStatusSize = orderStatusModels
										.getSize();
								mOrderStatusAllList.clear();
								ArrayList<String> stockList = new ArrayList<String>();
								for (int i = 0; i < orderStatusSize; i++) {
									orderStatusModels.setActiveIndex(i);

									EnterpriseOrderStatus orderStatus = new EnterpriseOrderStatus();

									orderStatus
											.setOrderId(orderStatusModels
													.getOrderID());
									orderStatus.setName(orderStatusModels
											.getProductName());

									orderStatus
											.setSymbol(orderStatusModels
													.getProductCode());
									orderStatus
											.setPrice(orderStatusModels
													.getPrice());
									orderStatus.setQuantity(orderStatusModels
											.getQuantity());
									orderStatus
											.setExecutedQuantity(orderStatusModels
													.getExecutedQuantity());
									// Only the indicator 'B' marks a buy, and any other character
									// is treated as a sell.
									orderStatus
											.setBuy(orderStatusModels
													.getBuySellIndicator() == 'B');
									orderStatus
											.setStatus(orderStatusModels
													.getStatus());
									orderStatus
											.setOrderType(orderStatusModels
													.getTradeType());
									orderStatus.setExchangeCode(orderStatusModels.getExchangeCode());

									// A symbol missing from mOrderStatusMap gets an empty message
									// and the unknown colour. A known symbol takes its colour from
									// mOrderStatusColorMap, which onCreate fills for every symbol
									// in the map.
									String status = orderStatusModels
											.getStatus();
									String statusMessage = mOrderStatusMap
											.get(status);
									if (statusMessage == null) {
										statusMessage = "";
										orderStatus
												.setStatusColor(getResources()
														.getColor(
																R.color.enterprise_order_status_unknown));
									} else {
										orderStatus
												.setStatusColor(mOrderStatusColorMap
														.get(status));
									}
									orderStatus.setStatusMessage(statusMessage);

									// The same Calendar gives the date column, the time column,
									// the millisecond timestamp used by both time-based
									// comparators, and a full time in the form "yyyy-MM-dd
									// HH:mm:ss".
									Calendar calendar = orderStatusModels
											.getCreationTimestamp();
									orderStatus.setDate(mDateFormatter
											.format(calendar.getTime()));
									orderStatus.setTime(mTimeFormatter
											.format(calendar.getTime()));
									orderStatus.setTimestamp(calendar
											.getTimeInMillis());
									orderStatus
											.setFullTime(mDateFormatter
													.format(calendar.getTime())
													+ " "
													+ mTimeFormatter
															.format(calendar
																	.getTime()));
									mOrderStatusAllList.add(orderStatus);
									// sortList rebuilds the shown list from all orders received so
									// far, so the adapter is refreshed after each order is added.
									sortList();
								}

								mLoadingDialog.dismiss();
							}
						});
					}
				}
			}
		}

		// Transport failures first dismiss the loading dialog so it does not stay over the error
		// the base class shows.
		@Override
		public void onError(ITradeRequest request, Exception exception) {
			// dismiss dialog first when error occured
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			EnterpriseOrderStatusActivity.super.onRequestError(request,
					exception);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Filters mOrderStatusAllList into the adapter's list using the saved show setting, then sorts
	 * that list using the saved order-by setting and notifies the adapter. For example, with
	 * quantity 1000 and executed quantity 200, an order passes the executed filter. It also passes
	 * the queue filter if its status text is "Partially Filled". A show value matching no case
	 * leaves the list empty, and an order-by value matching no case keeps the received order.
	 */
	public void sortList() {

		mOrderStatusList.clear();
		for (int i = 0; i < mOrderStatusAllList.size(); i++) {
			switch (mEnterpriseSetting.getOrderStatusShow()) {
			case E.ORDER_STATUS_SHOW_QUEUE:
				// The queue filter keeps an order only when its status string equals one of these
				// five texts exactly.
				if (mOrderStatusAllList.get(i).getStatus()
						.equals("Partially Filled")
						|| mOrderStatusAllList.get(i).getStatus()
								.equals("In Market")
						|| mOrderStatusAllList.get(i).getStatus()
								.equals("Approval Required")
						|| mOrderStatusAllList.get(i).getStatus()
								.equals("Approving")
						|| mOrderStatusAllList.get(i).getStatus()
								.equals("Waiting")) {
					mOrderStatusList.add(mOrderStatusAllList.get(i));
				}
				break;
			case E.ORDER_STATUS_SHOW_EXECUTED:
				// The executed filter keeps any order with an executed quantity above zero,
				// whatever its status.
				if (mOrderStatusAllList.get(i).getExecutedQuantity() > 0) {
					mOrderStatusList.add(mOrderStatusAllList.get(i));
				}
				break;
			case E.ORDER_STATUS_SHOW_ALL:
				mOrderStatusList.add(mOrderStatusAllList.get(i));
				break;
			}
		}

		switch (mEnterpriseSetting.getOrderStatusOrderBy()) {
		case E.ORDER_STATUS_ORDER_BY_BUY_SELL:
			Collections.sort(mOrderStatusList, mByBuySellComparator);
			break;
		case E.ORDER_STATUS_ORDER_BY_STATUS:
			Collections.sort(mOrderStatusList, mByStatusComparator);
			break;
		case E.ORDER_STATUS_ORDER_BY_TIME:
			Collections.sort(mOrderStatusList, mByTimeComparator);
			break;
		}
		mOrderStatusAdapter.notifyDataSetChanged();
	}

	/**
	 * Newest first: a larger timestamp sorts earlier. Equal timestamps return 0.
	 */
	public static class ByTimeComparator implements
			Comparator<EnterpriseOrderStatus> {
		/**
		 * For example, timestamps a = 1000 and b = 2000 return 1, so b, the newer order, is placed
		 * first.
		 */
		@Override
		public final int compare(EnterpriseOrderStatus a,
				EnterpriseOrderStatus b) {
			return (a.getTimestamp() < b.getTimestamp()) ? 1
					: (a.getTimestamp() == b.getTimestamp()) ? 0 : -1;
		}
	}

	/**
	 * Sorts by the raw status symbol as the server returns it, not by the display message, using
	 * the default locale's collation rules.
	 */
	public static class ByStatusComparator implements
			Comparator<EnterpriseOrderStatus> {
		/**
		 * The Collator is taken once from the default locale when the comparator is built, and the
		 * activity builds one comparator.
		 */
		private final Collator sCollator = Collator.getInstance();

		@Override
		public final int compare(EnterpriseOrderStatus a,
				EnterpriseOrderStatus b) {
			return sCollator.compare(a.getStatus(), b.getStatus());
		}
	}

	/**
	 * Buys come before sells. Within the same side the newer timestamp comes first, and ties
	 * return 0.
	 */
	public static class ByBuySellComparator implements
			Comparator<EnterpriseOrderStatus> {
		@Override
		public final int compare(EnterpriseOrderStatus a,
				EnterpriseOrderStatus b) {
			// Side is compared before time, so a buy with timestamp 1000 comes before a sell with
			// timestamp 5000 even though the sell is newer.
			if (a.isBuy() && !b.isBuy()) {
				return -1;
			} else if (!a.isBuy() && b.isBuy()) {
				return 1;
			} else if (a.getTimestamp() > b.getTimestamp()) {
				return -1;
			} else if (a.getTimestamp() == b.getTimestamp()) {
				return 0;
			}
			return 1;
		}
	}

	/**
	 * Builds the action menu for the tapped order and records its layout in mDialogId, so
	 * onClick(DialogInterface, int) can turn a menu index into an action.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CharSequence[] menuItem;
		// position indexes the filtered and sorted mOrderStatusList, which is the list the adapter
		// shows.
		mOrderStatus = mOrderStatusList.get(position);
		if (mDialog != null) {
			mDialog.cancel();
		}
		String status = mOrderStatus.getStatus();
		// Each list is assigned twice, and the later _IASIA assignments are the values the checks
		// below use.
		String[] cancelStatusList = null;
		cancelStatusList = E.ORDER_STATUS_WITH_CANCEL;
		String[] modifyCancelStatusList = E.ORDER_STATUS_WITH_MODIFY_CANCEL;
		String[] modifyStatusList = E.ORDER_STATUS_WITH_MODIFY;
		cancelStatusList = E.ORDER_STATUS_WITH_CANCEL_IASIA;
		modifyCancelStatusList = E.ORDER_STATUS_WITH_MODIFY_CANCEL_IASIA;
		modifyStatusList = E.ORDER_STATUS_WITH_MODIFY_IASIA;
		
		// US orders are never given a modify item. They get cancel and details when the status is
		// in the modify-cancel list, and details alone otherwise.
		String exCode = mOrderStatusAdapter.getItem(position).getExchangeCode();
		if (exCode != null && exCode.equalsIgnoreCase("US")) {
			if (Arrays.asList(modifyCancelStatusList).contains(status)) {
				menuItem = new CharSequence[] {
						getString(R.string.enterprise_order_status_menu_cancel_order),
						getString(R.string.enterprise_order_status_menu_order_details) };
				mDialogId = DIALOG_MENU_ORDER_CANCEL_AND_DETAILS;
			} else {
				menuItem = new CharSequence[] { getString(R.string.enterprise_order_status_menu_order_details) };
				mDialogId = DIALOG_MENU_ORDER_DETAILS;
			}
		} else {
			// Outside the US branch the lists are checked in the order modify-cancel, then cancel,
			// then modify, and the first match wins. A status in none of them gets details only,
			// and a status that matches only the modify list gets a single modify item.
			if (Arrays.asList(modifyCancelStatusList).contains(status)) {
				menuItem = new CharSequence[] {
						getString(R.string.enterprise_order_status_menu_modify_order),
						getString(R.string.enterprise_order_status_menu_cancel_order),
						getString(R.string.enterprise_order_status_menu_order_details) };
				mDialogId = DIALOG_MENU;
			} else if (Arrays.asList(cancelStatusList).contains(status)) {
				menuItem = new CharSequence[] {
						getString(R.string.enterprise_order_status_menu_cancel_order),
						getString(R.string.enterprise_order_status_menu_order_details) };
				mDialogId = DIALOG_MENU_ORDER_CANCEL_AND_DETAILS;
			} else if (Arrays.asList(modifyStatusList).contains(status)) {
				menuItem = new CharSequence[] {
						getString(R.string.enterprise_order_status_menu_modify_order)
				};
				mDialogId = DIALOG_MENU_ORDER_MODIFY;
			} else {
				menuItem = new CharSequence[] { getString(R.string.enterprise_order_status_menu_order_details) };
				mDialogId = DIALOG_MENU_ORDER_DETAILS;
			}
		}
		// The title shows the order number. Menu picks go to onClick(DialogInterface, int), and
		// the button labelled cancel has no listener, so it only closes the menu.
		mDialog = new AlertDialog.Builder(this)
				.setTitle(
						getString(R.string.enterprise_order_status_order_no)
								+ " : " + mOrderStatus.getOrderId())
				.setItems(menuItem, this)
				.setPositiveButton(R.string.cancel, null).create();
		mDialog.show();
	}

	/**
	 * Maps each menu layout onto the same indexes: 0 is modify, 1 is cancel and 2 is details. For
	 * example, in DIALOG_MENU_ORDER_CANCEL_AND_DETAILS, tapping the second item gives which = 1,
	 * which becomes 2 and opens details. DIALOG_MENU and DIALOG_MENU_ORDER_MODIFY keep the index
	 * unchanged. The password dialog's OK arrives with the positive-button constant, which is
	 * replaced by 1 and flagged, so the cancel goes on past the password prompt.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// map the shortened menus onto 0 = modify, 1 = cancel, 2 = details
		boolean cancelWithPassword = false;
		switch (mDialogId) {
		case DIALOG_MENU_ORDER_DETAILS:
			switch (which) {
			case 0:
				which = 2;
				break;
			}
			break;
		case DIALOG_MENU_ORDER_CANCEL_AND_DETAILS:
			switch (which) {
			case 0:
				which = 1;
				break;
			case 1:
				which = 2;
				break;
			}
			break;
		case DIALOG_MENU_ORDER_MODIFY:
			break;
		case DIALOG_TRADING_PASSWORD_INPUT:
			cancelWithPassword = true;
			which = 1;
			break;
		}

		Bundle bundle;
		switch (which) {
		// Modify passes the order id, trade type, symbol and exchange code to the edit screen.
		case 0:
			bundle = new Bundle();
			bundle.putString("source_id",
					mOrderStatus.getOrderId());
			bundle.putString(
					"trade_type",
					mOrderStatus.getOrderType());
			bundle.putString(
					"symbol",
					mOrderStatus.getSymbol());
			bundle.putString(
					"exchange_code",
					mOrderStatus.getExchangeCode());
			Util.startActivity(this, EnterpriseOrderStatusEditActivity.class,
					true, bundle);
			break;
		case 1:		
			// ask for the trading password first if it is required
			if (super.isDoubleConfirmRequired() && cancelWithPassword == false) {
				mDialogId = DIALOG_TRADING_PASSWORD_INPUT;
				mEditTextTradingPassword.setText("");
				mDialogTradingPassword.show();
			} else {
				// This sends only a pre-check of type "Cancel". If it succeeds,
				// mPreCheckOrderRequestHandler shows the confirm dialog, and the cancel itself is
				// sent only from that dialog's right button.
				ITradeRequest requestPreCheckOrder = super.getTradeService()
						.createRequest(mPreCheckOrderRequestHandler);
				requestPreCheckOrder.setProperty(
						ITradeRequest.Common.LANGUAGE,
						C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
				requestPreCheckOrder.setProperty(
						ITradeRequest.Common.ACCOUNT_ID,
						super.getTradeAccountId());
				// The password is chosen the same way as for the later cancel request: the typed
				// one after the password prompt, the stored one otherwise.
				requestPreCheckOrder.setProperty(
						ITradeRequest.Order.TRADE_PASSWORD,
						super.isDoubleConfirmRequired() && cancelWithPassword ? mEditTextTradingPassword
								.getText().toString() : super.getTradePassword());
				if (mOrderStatus.isBuy()) {
					requestPreCheckOrder.setProperty(
							ITradeRequest.Order.BUY_SELL_INDICATOR,
							"B");
				} else {
					requestPreCheckOrder.setProperty(
							ITradeRequest.Order.BUY_SELL_INDICATOR,
							"S");
				}
				// Price and quantity are sent as text, built by concatenating them onto an empty
				// string.
				requestPreCheckOrder.setProperty(
						ITradeRequest.OrderCommon.PRICE, ""
								+ mOrderStatus.getPrice());
				requestPreCheckOrder.setProperty(
						ITradeRequest.OrderCommon.QUANTITY, ""
								+ mOrderStatus.getQuantity());
				if ("US".equalsIgnoreCase(mOrderStatus.getExchangeCode())) {							
					requestPreCheckOrder
							.setProperty(
									ITradeRequest.Common.COUNTRY_CODE,
									mOrderStatus.getExchangeCode());
					
						requestPreCheckOrder
						.setProperty(
								ITradeRequest.Common.EXCHANGE_CODE,
								"NYSE");
				} else {							
					requestPreCheckOrder
						.setProperty(
								ITradeRequest.Common.COUNTRY_CODE,
								"HK");	
					requestPreCheckOrder
					.setProperty(
							ITradeRequest.Common.EXCHANGE_CODE,
							"HKEx");
				}
				requestPreCheckOrder.setProperty(
						ITradeRequest.Order.PRODUCT_CODE,
						mOrderStatus.getSymbol());
				requestPreCheckOrder.setProperty(
						ITradeRequest.Order.ORDER_TYPE,
						mOrderStatus.getOrderType());
				requestPreCheckOrder.setProperty(
						ITradeRequest.Login.SESSION_ID,
						super.getSessionId());
				requestPreCheckOrder.setProperty(
						ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_ID,
						mOrderStatus.getOrderId());
				requestPreCheckOrder.setProperty(
						ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_TYPE,
						"Cancel");
				super.requestTradeData(
						ITradeService.PRE_CHECK_ORDER,
						requestPreCheckOrder,
						false);
			}

			break;
		// Details passes the order id, trade type and exchange code. A which value other than 0, 1
		// or 2 does nothing.
		case 2:
			bundle = new Bundle();
			bundle.putString(
					"source_id",
					mOrderStatus.getOrderId());
			bundle.putString(
					"trade_type",
					mOrderStatus.getOrderType());
			bundle.putString(
					"exchange_code",
					mOrderStatus.getExchangeCode());
			Util.startActivity(this, EnterpriseOrderStatusDetailsActivity.class, true, bundle);
			break;

		}

	}

	/**
	 * This handler does not show the loading dialog. On an error result it reports through the
	 * base error handler. On success it opens the confirm dialog on the UI thread unless the
	 * activity is finishing.
	 */
	protected TradeServiceRequestHandler mPreCheckOrderRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, final Object oModel) {
			if (oModel instanceof IPreCheckOrderModel) {
				final IPreCheckOrderModel preCheckOrderModel = (IPreCheckOrderModel) oModel;
				if (preCheckOrderModel.isError()) {
					EnterpriseOrderStatusActivity.super.onRequestErrorHandler(
							preCheckOrderModel.getErrorCode(),
							preCheckOrderModel.getErrorMessage());
				} else {
					if (!isFinishing()) {
						runOnUiThread(new Runnable() {
							public void run() {
								showTradingConfirmDialog();
							}
						});
					}
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception exception) {
			EnterpriseOrderStatusActivity.super.onRequestError(request,
					exception);
		}
	};

	/**
	 * An error result is reported first, and the posted Runnable still runs afterwards. On success
	 * the current dialog is replaced by a "request received" dialog. A result that is neither a
	 * success nor an error is reported with its message. In every case the Runnable dismisses the
	 * loading dialog.
	 */
	protected TradeServiceRequestHandler mOrderCancelRequestHandler = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(ITradeRequest request, final Object oModel) {
			if (oModel instanceof IActionModel) {
				final IActionModel actionModel = (IActionModel) oModel;
				if (actionModel.isError()) {
					EnterpriseOrderStatusActivity.super.onRequestErrorHandler(
							actionModel.getErrorCode(),
							actionModel.getErrorMessage());
				}
				if (!isFinishing()) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (actionModel.isSuccess()) {
								if (mDialog != null) {
									mDialog.cancel();
								}
								// mDialogId is set to DIALOG_REFRESH before the dialog is shown,
								// and this activity becomes its dismiss listener, so closing it
								// refetches the order list in onDismiss.
								mDialogId = DIALOG_REFRESH;
								mDialog = Util
										.getDialog(
												EnterpriseOrderStatusActivity.this,
												getString(R.string.enterprise_order_status_cancel_order),
												getString(R.string.enterprise_order_status_request_received),
												android.R.drawable.ic_dialog_info,
												getString(R.string.ok), null);
								mDialog.setOnDismissListener(EnterpriseOrderStatusActivity.this);
								mDialog.show();
							} else if (!actionModel.isError()) {
								EnterpriseOrderStatusActivity.super
										.onRequestError(actionModel
												.getErrorMessage());
							}
							mLoadingDialog.dismiss();
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception exception) {
			EnterpriseOrderStatusActivity.super.onRequestError(request,
					exception);
		}
	};

	// order status lists and order responses broadcast by the trading service
	BroadcastReceiver mTradingServiceReceiver = new BroadcastReceiver() {
		// Status-response broadcasts replace all orders with fresh copies of the received list and
		// recompute each status message and colour from the local maps. Order-response broadcasts
		// show a "request sent" dialog. Any other action is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.valletro.susl.action.EBROKER_ORDER_STATUS_RESPONSE")
						|| action.equals("com.valletro.susl.action.TOPTRADER_ORDER_STATUS_RESPONSE")) {
					@SuppressWarnings("unchecked")
					ArrayList<EnterpriseOrderStatus> newOrderStatusAllList = (ArrayList<EnterpriseOrderStatus>) intent
							.getSerializableExtra("stock_list");
					mOrderStatusAllList.clear();
					for (int i = 0; i < newOrderStatusAllList.size(); i++) {
						EnterpriseOrderStatus newOrderStatus = newOrderStatusAllList
								.get(i);
						EnterpriseOrderStatus orderStatus = new EnterpriseOrderStatus();
						orderStatus.setOrderId(newOrderStatus.getOrderId());
						orderStatus.setSymbol(newOrderStatus.getSymbol());
						orderStatus.setName(newOrderStatus.getName());
						orderStatus.setPrice(newOrderStatus.getPrice());
						orderStatus.setQuantity(newOrderStatus.getQuantity());
						orderStatus.setExecutedQuantity(newOrderStatus
								.getExecutedQuantity());
						orderStatus.setBuy(newOrderStatus.isBuy());
						orderStatus.setStatus(newOrderStatus.getStatus());
						String statusMessage = mOrderStatusMap
								.get(newOrderStatus.getStatus());
						if (statusMessage == null) {
							statusMessage = "";
							orderStatus
									.setStatusColor(getResources()
											.getColor(
													R.color.enterprise_order_status_unknown));
						} else {
							orderStatus
									.setStatusColor(mOrderStatusColorMap
											.get(newOrderStatus.getStatus()));
						}
						orderStatus.setStatusMessage(statusMessage);
						orderStatus.setDate(newOrderStatus.getDate());
						orderStatus.setTime(newOrderStatus.getTime());
						orderStatus.setTimestamp(newOrderStatus.getTimestamp());
						mOrderStatusAllList.add(orderStatus);
						sortList();
					}
					mLoadingDialog.dismiss();
				} else if (action.equals("com.valletro.susl.action.EBROKER_ORDER_RESPONSE")
						|| action.equals("com.valletro.susl.action.TOPTRADER_ORDER_RESPONSE")) {
					// Unlike the cancel handler's dialog, this one uses the base class's dismiss
					// listener and leaves mDialogId unchanged.
					mDialog = Util
							.getDialog(
									EnterpriseOrderStatusActivity.this,
									getString(R.string.enterprise_order_status_cancel_order),
									getString(R.string.enterprise_order_status_request_sent),
									android.R.drawable.ic_dialog_info,
									getString(R.string.ok), null);
					mDialog.setOnDismissListener(EnterpriseOrderStatusActivity.super
							.getOnDismissListener());
					mDialog.show();
				}
			}
		}
	};

	/**
	 * Builds the cancel confirmation for mOrderStatus. It sets mDialogId to DIALOG_CANCEL first so
	 * that the right button, handled in onClick(View), sends the cancel. The background colour and
	 * the title both follow the order's side. The rows are symbol, an optional name, price,
	 * quantity and order number.
	 */
	private void showTradingConfirmDialog() {
		String type;
		if (mOrderStatus.isBuy()) {
			type = getString(R.string.enterprise_trading_buy);
		} else {
			type = getString(R.string.enterprise_trading_sell);
		}

		mDialogId = DIALOG_CANCEL;
		// Closes any dialog still open, such as the action menu, before mDialog is replaced.
		if (mDialog != null) {
			mDialog.cancel();
		}
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.enterprise_trading_dialog);
		if (mOrderStatus.isBuy()) {
			mDialog.findViewById(R.id.layout_background).setBackgroundResource(
					R.color.enterprise_bid_bg_color);
		} else {
			mDialog.findViewById(R.id.layout_background).setBackgroundResource(
					R.color.enterprise_ask_bg_color);
		}

		TextView textView = (TextView) mDialog
				.findViewById(R.id.text_view_title);
		textView.setText(getString(R.string.enterprise_order_status_confirm_cancel_order_title)
				+ " - " + type);

		LinearLayout layoutList = (LinearLayout) mDialog
				.findViewById(R.id.layout_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		TextView textViewSymbol = (TextView) inflater.inflate(
				R.layout.enterprise_trading_dialog_text_view, null);
		textViewSymbol.setText(getString(R.string.enterprise_trading_symbol)
				+ " : " + mOrderStatus.getSymbol());
		layoutList.addView(textViewSymbol);
		
		// The name row is added only when the exchange code equals "HKEX" exactly, since this
		// comparison is case-sensitive.
		if ("HKEX".equals(mOrderStatus.getExchangeCode())) {
			TextView textViewName = (TextView) inflater.inflate(
					R.layout.enterprise_trading_dialog_text_view, null);
			textViewName.setText(getString(R.string.enterprise_trading_name)
					+ " : " + mOrderStatus.getName());
			layoutList.addView(textViewName);
		}
		
		TextView textViewPrice = (TextView) inflater.inflate(
				R.layout.enterprise_trading_dialog_text_view, null);
		textViewPrice
				.setText(getString(R.string.enterprise_trading_price)
						+ " : "
						+ Util.getFormatString(mOrderStatus.getPrice(), "0.000"));
		layoutList.addView(textViewPrice);
		
		TextView textViewQuantity = (TextView) inflater.inflate(
				R.layout.enterprise_trading_dialog_text_view, null);
		// Quantity uses mQtyFormat, so 12000 is shown as "12,000".
		textViewQuantity.setText(getString(R.string.enterprise_trading_quantity)
				+ " : " + mQtyFormat.format(mOrderStatus.getQuantity()));
		layoutList.addView(textViewQuantity);
		
		TextView textViewOrderNo = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
		textViewOrderNo.setText(getString(R.string.enterprise_order_status_order_no) + " : " + mOrderStatus.getOrderId());
		layoutList.addView(textViewOrderNo);

		// Both buttons route to onClick(View), where button_left closes this dialog and
		// button_right sends the cancel.
		mDialog.findViewById(R.id.button_left).setOnClickListener(this);;
		mDialog.findViewById(R.id.button_right).setOnClickListener(this);;

		mDialog.show();
	}

	/**
	 * Acts only after the cancel-success dialog, the one dialog registered with this listener
	 * while mDialogId is DIALOG_REFRESH. It refetches the orders, then passes the event to the
	 * base class's listener, if one is set, with a null dialog.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mDialogId == DIALOG_REFRESH) {
			requestOrderStatus();

			if (super.getOnDismissListener() != null) {
				super.getOnDismissListener().onDismiss(null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the password dialog when the screen is paused.
		if (mDialogTradingPassword != null && mDialogTradingPassword.isShowing()) {
			mDialogTradingPassword.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The orders are refetched every time the screen returns to the foreground, including on
		// return from the edit and details screens.
		requestOrderStatus();
	}

	private IOrderDetailModel getOrderDetail() {
		// Builds a single-row order detail model from mOrderStatus. Default values are filled
		// first, then the listed slots are overwritten by index. The remaining quantity is
		// quantity minus executed quantity, so 1000 and 300 give "700". Slots that are not
		// overwritten keep their defaults.
		IOrderDetailModel orderDetailModel = (IOrderDetailModel) DefaultTradeModelFactory
				.getInstance().createModel(ITradeService.ORDER_DETAIL);
		Object[] parsedData = orderDetailModel.createParsedData();
		orderDetailModel.fillDefaultParsedData(parsedData);
		parsedData[0] = mOrderStatus.getSymbol();
		parsedData[1] = mOrderStatus.isBuy() ? 'B'
				: 'S';
		parsedData[2] = String.valueOf(mOrderStatus.getPrice());
		parsedData[3] = String.valueOf(mOrderStatus.getQuantity());
		parsedData[4] = String.valueOf(mOrderStatus.getQuantity()
				- mOrderStatus.getExecutedQuantity());
		parsedData[5] = String.valueOf(mOrderStatus.getExecutedQuantity());
		parsedData[7] = mOrderStatus.getStatus();
		parsedData[9] = mOrderStatus.getOrderId();
		parsedData[11] = mOrderStatus.getFullTime();
		orderDetailModel.setParsedData(0, parsedData);
		return orderDetailModel;
	}
}
