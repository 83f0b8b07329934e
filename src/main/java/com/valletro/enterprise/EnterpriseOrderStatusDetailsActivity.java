/*
 * Shows the details of one trading order. onCreate reads the order id, trade type and exchange
 * code from the "bundle" extra. It builds status text and colour maps from paired resource arrays,
 * shows the loading dialog and sends an ORDER_DETAIL request. The handler's onCompleted keeps the
 * executed fills with positive quantity, then computes the total executed quantity and the
 * volume-weighted average price. On the UI thread it calls refreshOrderDetails, which fills the
 * text views and the transaction table and dismisses the dialog. mOrderStatusList, mExecutedQty
 * and mAverageExecPrice are shared state that refreshOrderDetails reads, so they must be set
 * before it runs; the broadcast receiver refreshes with whatever values were last computed.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IOrderDetailTradeModels;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class EnterpriseOrderStatusDetailsActivity extends EnterpriseBaseActivity {
	final public static String TAG = "EnterpriseOrderStatusDetailsActivity";

	private TextView mTextViewTitle;
	private TextView mTextViewName;
	private TextView mTextViewSymbol;
	private TextView mTextViewPrice;
	private TextView mTextViewOSQty;
	private TextView mTextViewExecutedQty;
	private TextView mTextViewExecutedPrice;
	private TextView mTextViewType;
	private TextView mTextViewStatus;
	private TextView mTextViewDate;
	private TextView mTextViewExpiredDate;
	private TextView mTextViewOrderNo;
	private TextView mTextViewRejectReason;
	private TextView mTextViewChannel;

	/**
	 * Groups thousands without decimals, for example 1234567 becomes "1,234,567".
	 */
	private DecimalFormat mQtyFormat = new DecimalFormat("###,###");

	/**
	 * Maps a status symbol to its display text and colour; both maps are filled in onCreate from
	 * the same symbol array.
	 */
	private HashMap<String, String> mOrderStatusMap = new HashMap<String, String>();
	private HashMap<String, Integer> mOrderStatusColorMap = new HashMap<String, Integer>();
	/**
	 * Holds the fills with positive executed quantity from the latest order-detail response, in
	 * response order; it drives the transaction table.
	 */
	private List<EnterpriseOrderStatus> mOrderStatusList = new Vector<EnterpriseOrderStatus>();

	/**
	 * Both values are derived in mOrderStatusDetailsRequestHandler and stay 0 until a response
	 * contains at least one fill.
	 */
	private float mAverageExecPrice = 0.0f;
	private float mExecutedQty = 0.0f;

	/**
	 * Parallel resource arrays aligned by index: a symbol's position in the second array selects
	 * its text in the first.
	 */
	private String[] mTradingTypeArray;
	private String[] mTradingTypeSymbolArray;

	private View mLayoutRejectReason;
	private TableLayout mTableLayoutTransaction;

	private String mOrderId;

	private String mOrderType;

	private boolean mIsHKMarket;

	private Stock mStock;

	private IOrderDetailTradeModels mOrderDetailTradeModels = null;

	// This is use for mapping between the Trading order types with its 
	// String
	public int getTradingTypePosition(final String symbol) {
		// Linear search that falls back to index 0 for an unknown symbol; symbol must be non-null
		// because equals is called on it.
		int position = 0;

		for (int i = 0; i < mTradingTypeSymbolArray.length; ++i) {
			if (symbol.equals(mTradingTypeSymbolArray[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Relies on mTradingTypeArray and mTradingTypeSymbolArray being aligned by index. An unknown
	 * symbol shows the first type text.
	 */
	public String getTradingTypeText(final String symbol) {
		String[] strArray = mTradingTypeArray;
		int position = getTradingTypePosition(symbol);
		return strArray[position];
	}

	public boolean isHKMarket() {
		return true;
	}
	
	/**
	 * Request trading data
	 */
	private void requestTradeDetail() {
    	// Reads from the bundle field, so this method works only after onCreate has stored it.
    	String orderId = bundle.getString("source_id");
		
		// Send request to trading to retrieve the trading order status
        ITradeRequest requestTradeDetail = super.getTradeService().createRequest(mOrderTradeDetailRequestHandler);
        requestTradeDetail.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
        requestTradeDetail.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");
        requestTradeDetail.setProperty(ITradeRequest.Common.LANGUAGE, "CN");
        requestTradeDetail.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
        requestTradeDetail.setProperty(ITradeRequest.Common.CLIENT_ID, super.getTradeUserId());
        requestTradeDetail.setProperty(ITradeRequest.OrderCommon.ORDER_ID, orderId);
        super.getTradeService().requestData(ITradeService.TRADE_DETAIL, requestTradeDetail);
	}

	/**
	 * Errors are reported through onRequestErrorHandler, but the model is still stored as long as
	 * the activity is not finishing.
	 */
	protected TradeServiceRequestHandler mOrderTradeDetailRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(final ITradeRequest request, final Object model) {
			if (model instanceof IOrderDetailTradeModels) {
				IOrderDetailTradeModels orderStatusModels = (IOrderDetailTradeModels) model;

				if (orderStatusModels.isError()) {
					EnterpriseOrderStatusDetailsActivity.super.onRequestErrorHandler(orderStatusModels.getErrorCode(), orderStatusModels.getErrorMessage());
				}

				if (!isFinishing()) {
					mOrderDetailTradeModels = orderStatusModels;
				}
			}
		}

		@Override
		public void onError(final ITradeRequest request, final Exception ex) {
			EnterpriseOrderStatusDetailsActivity.super.onRequestError(request, ex);
		}
	};

	protected TradeServiceRequestHandler mOrderStatusDetailsRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(final ITradeRequest request, final Object model) {
			// Results of any other type are ignored and the loading dialog stays up.
			if (model instanceof IOrderDetailModel) {
				final IOrderDetailModel orderDetailModel = (IOrderDetailModel) model;

				// On error the dialog is dismissed and the error code stands in for an empty
				// message; the runnable below still runs but skips refreshOrderDetails.
				if (orderDetailModel.isError()) {
					mLoadingDialog.dismiss();

					String errorMsg = orderDetailModel.getErrorMessage();

					if (errorMsg == null || errorMsg.length() == 0) {
						errorMsg = orderDetailModel.getErrorCode();
					}

					EnterpriseOrderStatusDetailsActivity.super.onRequestErrorHandler(orderDetailModel.getErrorCode(), errorMsg);
				}

				if (!isFinishing()) {
					// The list, the derived fields and the views are updated on the UI thread,
					// which keeps them consistent with refreshOrderDetails.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							IOrderDetailModel orderDetailModel = (IOrderDetailModel) model;
							int size = orderDetailModel.getSize();
							int execQty = 0;
							float volume = 0.0f;
							EnterpriseOrderStatus orderStatus;

							// Cleared first so a repeated response does not add its fills twice.
							mOrderStatusList.clear();

							for (int i = 0; i < size; i++) {
								orderDetailModel.setActiveIndex(i);
								orderStatus = new EnterpriseOrderStatus();
								orderStatus.setPrice(orderDetailModel.getPrice());
								// The executed quantity is truncated to int before it is stored.
								orderStatus.setQuantity((int) orderDetailModel.getExecutedQuantity());
								// Entries with zero executed quantity are dropped, so table
								// numbering counts only real fills.
								if (orderStatus.getQuantity() > 0) {
									mOrderStatusList.add(orderStatus);
									execQty += orderStatus.getQuantity();
									volume += orderStatus.getQuantity() * orderStatus.getPrice();
								}
							}
							// This guard prevents division by zero. Example: fills of 100 at 10.0
							// and 300 at 10.4 give execQty 400 and volume 1000 + 3120 = 4120, so
							// the average is 10.3.
							if (mOrderStatusList.size() != 0) {
								mExecutedQty = execQty;
								mAverageExecPrice = volume / execQty;
							}

							// Points the model at its last entry, so refreshOrderDetails reads the
							// header fields from that row.
							orderDetailModel.setActiveIndex(orderDetailModel.getSize() - 1);

							if (!orderDetailModel.isError()) {
								refreshOrderDetails(orderDetailModel);
							}
						}
					});
				}
			}
		}

		@Override
		public void onError(final ITradeRequest request, final Exception ex) {
			EnterpriseOrderStatusDetailsActivity.super.onRequestError(request, ex);
		}
	};
	
	/**
	 * Handles two order-detail response actions and refreshes from the serialized "order_details"
	 * extra without recomputing fills.
	 */
	BroadcastReceiver mTradingServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action != null) {
				if (action.equals("com.valletro.susl.action.EBROKER_ORDER_DETAILS_RESPONSE") || action.equals("com.valletro.susl.action.TOPTRADER_ORDER_DETAILS_RESPONSE")) {
					IOrderDetailModel orderDetailModel =
							(IOrderDetailModel) intent.getSerializableExtra("order_details");
					refreshOrderDetails(orderDetailModel);
				}
			}
		}
	};

	@Override
	public void onHttpReceived(final String downloadTaskId, final List<?> result) {
		// Only download task "0" with a non-empty result is used; its first element is kept as the
		// stock.
		if (downloadTaskId.equals("0") && result != null && result.size() > 0) {
			mStock = (Stock) result.get(0);
		}
	}

	@Override
	public void onHttpException() {
	}

	/**
	 * Set in onCreate and read again by requestTradeDetail.
	 */
	private Bundle bundle = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		MWinner win = (MWinner) this.getApplication();
		User user;
	
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, 101, false);
			return;
		} else {
			bundle = this.getIntent().getBundleExtra("bundle");
			// An intent without a bundle or without source_id closes the screen at once.
			if (bundle == null || bundle.getString("source_id") == null) {
			    this.finish();
			    return;
			}
			String orderId = bundle.getString("source_id");
			mOrderId = orderId;
			mOrderType = bundle.getString("trade_type");
			// Calling equals on the literal keeps a missing exchange code from throwing and yields
			// false.
			mIsHKMarket = "HKEX".equals(bundle.getString("exchange_code"));
	
			this.setContentView(R.layout.enterprise_order_status_details);
	
			super.initCommonUI(getString(R.string.enterprise_order_status_order_details));	
	
			mTradingTypeArray = getResources().getStringArray(R.array.enterprise_iasia_trading_type);
			mTradingTypeSymbolArray = getResources().getStringArray(R.array.enterprise_iasia_trading_type_symbol);
	
			String[] orderStatus = getResources().getStringArray(R.array.enterprise_iasia_order_status);
			String[] orderStatusSymbol = getResources().getStringArray(R.array.enterprise_iasia_order_status_symbol);
			// orderStatus and orderStatusSymbol must have matching order. Each symbol gets a fixed
			// colour, for example "REJ" maps to the rejected colour, and any symbol not named here
			// gets the unknown colour.
			for (int i = 0; i < orderStatusSymbol.length; i++) {
				mOrderStatusMap.put(orderStatusSymbol[i], orderStatus[i]);
				if (orderStatusSymbol[i].equals("NEW")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_new));
				} else if (orderStatusSymbol[i].equals("WA")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_wait_for_approve));
				} else if (orderStatusSymbol[i].equals("PRO")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_processing));
				} else if (orderStatusSymbol[i].equals("Q")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_queued));
				} else if (orderStatusSymbol[i].equals("REJ")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_rejected));
				} else if (orderStatusSymbol[i].equals("PEX")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_partial_exec));
				} else if (orderStatusSymbol[i].equals("FEX")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_fully_exec));
				} else if (orderStatusSymbol[i].equals("CAN")) {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_cancelled));
				} else {
					mOrderStatusColorMap.put(orderStatusSymbol[i], getResources().getColor(R.color.enterprise_order_status_unknown));
				}
			}
	
			mTextViewTitle = (TextView) this.findViewById(R.id.text_view_order_details_title);
			mTextViewName = (TextView) this.findViewById(R.id.text_view_name);
			mTextViewSymbol = (TextView) this.findViewById(R.id.text_view_symbol);
			mTextViewPrice = (TextView) this.findViewById(R.id.text_view_price);
			mTextViewOSQty = (TextView) this.findViewById(R.id.text_view_o_s_qty);
			mTextViewExecutedQty = (TextView) this.findViewById(R.id.text_view_executed_qty);
			mTextViewExecutedPrice = (TextView) this.findViewById(R.id.text_view_executed_price);
			mTextViewType = (TextView) this.findViewById(R.id.text_view_type);
			mTextViewStatus = (TextView) this.findViewById(R.id.text_view_status);
			mTextViewOrderNo = (TextView) this.findViewById(R.id.text_view_order_no);
			mTextViewRejectReason = (TextView) this.findViewById(R.id.text_view_reject_reason);
			((TextView) findViewById(R.id.text_view_reject_reason_label)).setText(R.string.iasia_order_detail_label_remark);
			mTextViewDate = (TextView) this.findViewById(R.id.text_view_date);
			mLayoutRejectReason = this.findViewById(R.id.layout_reject_reason);
			mTableLayoutTransaction = (TableLayout) this.findViewById(R.id.layout_order_status_details_transaction_table);
			
			{
				// The dialog shown here is dismissed either by the error branch of the handler or
				// at the end of refreshOrderDetails.
				mLoadingDialog.show();
				
				user = win.getUser_2();
				ITradeRequest requestOrderStatusDetails = super.getTradeService().createRequest(mOrderStatusDetailsRequestHandler);
				// The language code comes from C.LANGUAGE, indexed by the saved language setting
				// and upper-cased.
				requestOrderStatusDetails.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
				requestOrderStatusDetails.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
				requestOrderStatusDetails.setProperty(ITradeRequest.Common.PASSWORD, super.getTradePassword());
				requestOrderStatusDetails.setProperty(ITradeRequest.OrderCommon.ORDER_ID, orderId);
				requestOrderStatusDetails.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
				requestOrderStatusDetails.setProperty(ITradeRequest.Login.ACCOUNT_NUMBER, user.getAccountNumber());
				
				// This goes through requestTradeData on the base class, unlike requestTradeDetail,
				// which calls the trade service directly.
				super.requestTradeData(ITradeService.ORDER_DETAIL, requestOrderStatusDetails);
			}
		}
	}
	
	private void refreshOrderDetails(final IOrderDetailModel orderDetailModel) {
		// Any indicator other than 'B' is shown as sell.
		if (orderDetailModel.getBuySellIndicator() == 'B') {
			String text = getString(R.string.enterprise_trading_buy);
			mTextViewTitle.setText(getString(R.string.enterprise_order_status_order_details) + " - " + text);
		} else {
			String text = getString(R.string.enterprise_trading_sell);
			mTextViewTitle.setText(getString(R.string.enterprise_order_status_order_details) + " - "+ text);
		}
		mTextViewName.setText(orderDetailModel.getProductName());
		if (orderDetailModel.getProductCode() != null) {
			mTextViewSymbol.setText(orderDetailModel.getProductCode().trim());
		}
		// The price is shown by plain string concatenation, while the executed price below uses
		// the "0.000" pattern.
		mTextViewPrice.setText(orderDetailModel.getPrice() + "");
		mTextViewOSQty.setText(mQtyFormat.format(orderDetailModel.getOutstandingQuantity()));
		mTextViewType.setText(getTradingTypeText(mOrderType));
		// Shows the fill total computed by the handler, not a field of the model.
		mTextViewExecutedQty.setText(mQtyFormat.format(mExecutedQty));
		
		// A queued order ("Q") shows N/A; otherwise the average is formatted with three decimals,
		// for example 10.3 becomes "10.300".
		if (orderDetailModel.getStatus() != null && orderDetailModel.getStatus().equals("Q")) {
			mTextViewExecutedPrice.setText(getString(R.string.enterprise_order_status_na));
		}
		else {
			mTextViewExecutedPrice.setText(Util.getFormatString(mAverageExecPrice == 0 ? 0.0 : mAverageExecPrice, "0.000"));
		}
	
		String status = orderDetailModel.getStatus();
		String statusMessage = null;
		if (status != null) {
			statusMessage = mOrderStatusMap.get(status);
		}
		// A known status takes its colour from the map; a null or unmapped status shows empty text
		// in the unknown colour.
		if (statusMessage != null) {
			mTextViewStatus.setTextColor(mOrderStatusColorMap.get(status));
		} else {
			statusMessage = "";
			mTextViewStatus.setTextColor(getResources().getColor(R.color.enterprise_order_status_unknown));
		}
		mTextViewStatus.setText(statusMessage);

		mTextViewOrderNo.setText(orderDetailModel.getOrderID());

		{
			Calendar calendar = orderDetailModel.getCreationTimestamp();
	
			String DATE_FORMAT = "yyyy-MM-dd";
			SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);
			String TIME_FORMAT = "HH:mm:ss";
			SimpleDateFormat timeFormatter = new SimpleDateFormat(TIME_FORMAT);

			// Shown as "yyyy-MM-dd HH:mm:ss"; a null timestamp leaves the previous text in place.
			if (calendar != null) {
				mTextViewDate.setText(dateFormatter.format(calendar.getTime()) + " " + timeFormatter.format(calendar.getTime()));
			}
	
			// The remark row is shown only for a non-blank reason and is never hidden here, so it
			// stays visible across later refreshes.
			if (orderDetailModel.getStatus() != null && orderDetailModel.getRejectReason().trim().length() > 0) {
				mLayoutRejectReason.setVisibility(View.VISIBLE);
				mTextViewRejectReason.setText(orderDetailModel.getRejectReason());
			}
	
			IOrderDetailTradeModels orderDetailTradeModels = orderDetailModel.getOrderTrades();
			// Existing rows are removed before rebuilding, so repeated refreshes do not duplicate
			// them.
			mTableLayoutTransaction.removeAllViews();
			int size = mOrderStatusList.size();
			if (size > 0) {
				findViewById(R.id.text_view_transaction_record).setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.text_view_transaction_record).setVisibility(View.GONE);
			}
			// Row count and contents come from mOrderStatusList; rows are numbered from 1, as in
			// "1.".
			for (int i = 0; i < size; i++) {
				orderDetailTradeModels.setActiveIndex(i);
				TableRow tableRow = (TableRow) this.getLayoutInflater().inflate(R.layout.enterprise_order_status_details_transaction_row, null);
				TextView textViewNo = (TextView) tableRow.findViewById(R.id.text_view_transaction_no);
				TextView textViewPrice = (TextView) tableRow.findViewById(R.id.text_view_transaction_price);
				TextView textViewQuantity = (TextView) tableRow.findViewById(R.id.text_view_transaction_quantity);
				textViewNo.setText((i + 1) + ".");
				EnterpriseOrderStatus orderStatus = mOrderStatusList.get(i);
				textViewPrice.setText(Util.getFormatString(orderStatus.getPrice(), "0.000"));
				textViewQuantity.setText(mQtyFormat.format(orderStatus.getQuantity()));
				mTableLayoutTransaction.addView(tableRow);
			}
		}
	
		// Closes the dialog opened in onCreate once the screen has been filled.
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
