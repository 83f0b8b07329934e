/*
 * Lists an account's fund history between two dates chosen with date pickers. Each date listener
 * stores its date as text and, once both dates are set, sends a FUND_HISTORY request. The handler
 * copies each record of the returned model into mFundHistory on the UI thread, then notifies the
 * adapter, which shares that list. When the application has no login URL, onCreate calls
 * Util.startSwitchActivity instead of building the views.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.EnterpriseFundHistoryAdapter;
import com.valletro.android.model.EnterpriseFundHistory;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.IFundHistoryModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * The Class EnterpriseFundHistoryActivity.
 */
public class EnterpriseFundHistoryActivity extends EnterpriseBaseActivity implements AdapterView.OnItemClickListener {
	
	/** The Constant TAG. */
	public static final String TAG = "EnterpriseFundHistoryActivity";
	
	private ListView mListViewFundHistory;
	private EnterpriseFundHistoryAdapter mFundHistoryAdapter;
	
	/**
	 * Set in onCreate before the login check and never updated afterwards, so both pickers open on
	 * the day the activity was created.
	 */
	private Calendar calendar;
	private RelativeLayout mRelativeLayoutFromDate;
	private RelativeLayout mRelativeLayoutToDate;
	private TextView mTextViewFromDate;
	private TextView mTextViewToDate;
	
	/**
	 * Shared with mFundHistoryAdapter; it is changed only inside runOnUiThread, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<EnterpriseFundHistory> mFundHistory = new Vector<EnterpriseFundHistory>();
	private DatePickerDialog dialog;
	/**
	 * Both dates stay empty until a date is picked, and a request is sent only when both are
	 * non-empty.
	 */
	private String fromDate = "";
	private String toDate = "";
	
	/**
	 * Fund history request handler.
	 */
	protected TradeServiceRequestHandler mFundHistoryRequestHandler = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			// Models other than IFundHistoryModel are ignored; errors are routed through
			// onRequestErrorHandler.
			if (oModel instanceof IFundHistoryModel) {
				final IFundHistoryModel fundHistoryModel = (IFundHistoryModel) oModel;
				if (fundHistoryModel.isError()){
					EnterpriseFundHistoryActivity.super.onRequestErrorHandler(fundHistoryModel.getErrorCode(), fundHistoryModel.getErrorMessage());
				}
				else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
			                // The list is rebuilt on every response, so the rows from an earlier
			                // date range are dropped.
			                mFundHistory.clear();

			                for (int i = 0; i < fundHistoryModel.getSize(); i++) {
			                    EnterpriseFundHistory fundHistory = new EnterpriseFundHistory();
			                    // The model works like a cursor: setActiveIndex selects row i, and
			                    // each getter below then reads that row.
			                    fundHistoryModel.setActiveIndex(i);
			                    
			                    // The amount is stored as its absolute value, so a negative amount
			                    // is listed without its sign.
			                    fundHistory.setAmount(Math.abs(fundHistoryModel.getAmount()));
			                    fundHistory.setApproveTime(fundHistoryModel.getApproveTime());
			                    fundHistory.setApproveUser(fundHistoryModel.getApproveUser());
			                    fundHistory.setCreateTime(fundHistoryModel.getCreateTime());
			                    fundHistory.setCreateUser(fundHistoryModel.getCreateUser());
			                    fundHistory.setCurrency(fundHistoryModel.getCurrency());
			                    fundHistory.setHistoryId(fundHistoryModel.getHistoryId());
			                    fundHistory.setRemark(fundHistoryModel.getRemark());
			                    fundHistory.setStatus(fundHistoryModel.getStatus());
			                    fundHistory.setTranType(fundHistoryModel.getTranType());
			     
			                    mFundHistory.add(fundHistory);
			                }
			                mFundHistoryAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			EnterpriseFundHistoryActivity.super.onRequestError(request, ex);
		}
		
	};
	
	/**
	 * Date listener.
	 */
	private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// DatePicker months start at 0, hence the +1. The parts are not zero-padded, so month
			// index 2 with day 5 gives text ending in "-3-5".
			fromDate = year + "-" + (month + 1) + "-" + dayOfMonth;
			mTextViewFromDate.setText(fromDate);

			// The first request goes out when the second date is picked; any later change to
			// either date sends a new request.
			if (!fromDate.equals("") && !toDate.equals("")) {
				requestFundHistory();
			}
		}
	};
	
	/**
	 * Date listener.
	 */
	private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// Uses the same unpadded format as fromDate.
			toDate = year + "-" + (month + 1) + "-" + dayOfMonth;
			mTextViewToDate.setText(toDate);

			if (!fromDate.equals("") && !toDate.equals("")) {
				requestFundHistory();
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner win = ((MWinner) getApplication());
		calendar = Calendar.getInstance();
        if (win.getLoginUrl() == null) {
            Util.startSwitchActivity(this, 101, false);
        } else {
			// Load layout
	        setContentView(R.layout.enterprise_fund_history);
	    
	        // Init common UI
	        super.initCommonUI(getString(R.string.enterprise_trading_history));
	        
	        // Init view
	 		initView();
	 		
	        // Set view
	 		setView();
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Inits the view.
	 */
	private void initView() {
        mListViewFundHistory = (ListView) findViewById(R.id.list_view_fund_history);
		mRelativeLayoutFromDate = (RelativeLayout) findViewById(R.id.relative_layout_from_date);
		mRelativeLayoutToDate = (RelativeLayout) findViewById(R.id.relative_layout_to_date);
		mTextViewFromDate = (TextView) findViewById(R.id.text_view_from_date);
		mTextViewToDate = (TextView) findViewById(R.id.text_view_to_date);
	}
	
	/**
	 * Sets the view.
	 */
	private void setView() {
		// Both rows use this activity as their click listener; onClick handles them and passes any
		// other view to the base class.
		mRelativeLayoutFromDate.setOnClickListener(this);
		mRelativeLayoutToDate.setOnClickListener(this);
		
		mFundHistoryAdapter = new EnterpriseFundHistoryAdapter(this, mFundHistory);
		mListViewFundHistory.setAdapter(mFundHistoryAdapter);
		mListViewFundHistory.setOnItemClickListener(this);
	}

	/**
	 * Request fund history.
	 */
    private void requestFundHistory() {
        // The dates are sent as the unpadded text built by the listeners, together with the
        // account id from the base class.
        ITradeRequest requestFundHistory = super.getTradeService().createRequest(mFundHistoryRequestHandler);
        requestFundHistory.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
    	requestFundHistory.setProperty(ITradeRequest.Fund.FROM_DATE, fromDate);
    	requestFundHistory.setProperty(ITradeRequest.Fund.TO_DATE, toDate);
        super.requestTradeData(ITradeService.FUND_HISTORY, requestFundHistory);
    }
    
	
	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.relative_layout_from_date:
				// A new picker is built on each tap, starting from the fixed calendar day rather
				// than the last date chosen.
				dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, fromDateListener, 
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
				break;
				
			case R.id.relative_layout_to_date:
				dialog = new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, toDateListener, 
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * Row taps are received but do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
}
