/*
 * Lets the user pick one of three currencies and submit a fund deposit, with an amount and
 * remarks, through the trade service. When the application has no login URL, onCreate calls
 * Util.startSwitchActivity instead of building the form. Otherwise it binds the views and fills
 * the currency list from string resources. Tapping the currency row opens a single-choice dialog
 * whose selection updates the shown currency. The confirm button builds a FUND_DEPOSIT request
 * from the shown text fields, and its handler either reports errors through the base class or
 * shows a success dialog. A layout listener hides mPoweredByView while the soft keyboard appears
 * to be open.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.util.List;
import java.util.Vector;

/**
 * The Class EnterpriseDepositActivity.
 */
public class EnterpriseDepositActivity extends EnterpriseBaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {
	
	/** The Constant TAG. */
	public static final String TAG = "EnterpriseDepositActivity";
	
	/** The Constant DEPOSIT_CURRENCY_STRING. */
	private static final int[] DEPOSIT_CURRENCY_STRING = {
		R.string.enterprise_trading_hkd, 
		R.string.enterprise_trading_cny, 
		R.string.enterprise_trading_usd
	};
	
	private TextView mTextViewDepositCurrency;
	private EditText mEditTextDepositAmount;
	private EditText mEditTextDepositRemarks;
	private RelativeLayout mRelativeLayoutCurrency;
	private Button mButtonConfirm;
	
	/**
	 * Backs the single-choice dialog with mCurrencyList, so the dialog rows, mCurrencyPosition and
	 * DEPOSIT_CURRENCY_STRING all use the same order.
	 */
	private ArrayAdapter<String> mDepositCurrencyAdapter;
	private List<String> mCurrencyList = new Vector<String>();
	/**
	 * Index of the chosen currency, used to pre-check its row in the dialog; it starts at 0,
	 * matching the first entry that setView shows.
	 */
	private int mCurrencyPosition = 0;
	
	/**
	 * Fund deposit request handler.
	 */
	protected TradeServiceRequestHandler mFundDepositRequestHandler = new TradeServiceRequestHandler() {

		// Models other than IActionModel are ignored. Errors go through onRequestErrorHandler, and
		// on success runOnUiThread posts the success dialog to the UI thread.
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if(oModel instanceof IActionModel){
				final IActionModel actionModel = (IActionModel) oModel;
				if (actionModel.isError()){
					EnterpriseDepositActivity.super.onRequestErrorHandler(actionModel.getErrorCode(), actionModel.getErrorMessage());
				}
				else{
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showAlertDialog(getResources().getString(R.string.enterprise_trading_deposit_success_message));
						}
						
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			EnterpriseDepositActivity.super.onRequestError(request, ex);
		}
		
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner win = ((MWinner) getApplication());
        // Without a login URL, initView and setView never run, so the view fields stay null.
        if (win.getLoginUrl() == null) {
            Util.startSwitchActivity(this, 101, false);
        } else {
			// Load layout
	        setContentView(R.layout.enterprise_fund_deposit);
	    
	        // Init common UI
	        super.initCommonUI(getString(R.string.enterprise_trading_deposit));
	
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
		mTextViewDepositCurrency = (TextView) findViewById(R.id.text_view_deposit_currency);
        mEditTextDepositAmount = (EditText) findViewById(R.id.edit_text_deposit_amount);
        mEditTextDepositRemarks = (EditText) findViewById(R.id.edit_text_deposit_remarks);
        mRelativeLayoutCurrency = (RelativeLayout) findViewById(R.id.relative_layout_deposit_currency);
        mButtonConfirm = (Button) findViewById(R.id.button_confirm);
	}
	
	/**
	 * Sets the view.
	 */
	private void setView() {
		// Clearing first keeps the list at three entries even if setView runs again.
		mCurrencyList.clear();
		for (int i = 0; i < DEPOSIT_CURRENCY_STRING.length; i++) {
			mCurrencyList.add(getResources().getString(DEPOSIT_CURRENCY_STRING[i]));
		}
		
		mTextViewDepositCurrency.setText(mCurrencyList.get(0));
		
        mRelativeLayoutCurrency.setOnClickListener(this);
        mButtonConfirm.setOnClickListener(this);
        
        // ArrayAdapter keeps a reference to mCurrencyList, so the dialog shows the list's current
        // contents.
        mDepositCurrencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mCurrencyList);
        
        setListenerToRootView();
	}
	
	/**
	 * Request fund deposit.
	 */
    private void requestFundDeposit() {
    	// The currency is read back from the displayed text, not from mCurrencyPosition. A
    	// displayed value of CNY, in any letter case, is sent as RMB; any other value is sent as
    	// shown.
    	String currency = mTextViewDepositCurrency.getText().toString(); 
		if (currency.equalsIgnoreCase("CNY")) {
			currency = "RMB";
		}
        // The account id comes from the base class and is empty when there is no enterprise user;
        // the amount and remark are sent exactly as typed, and mFundDepositRequestHandler receives
        // the result.
        ITradeRequest requestFundDeposit = super.getTradeService().createRequest(mFundDepositRequestHandler);
        requestFundDeposit.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
        requestFundDeposit.setProperty(ITradeRequest.Fund.CURRENCY, currency);
        requestFundDeposit.setProperty(ITradeRequest.Fund.AMOUNT, mEditTextDepositAmount.getText().toString());
        requestFundDeposit.setProperty(ITradeRequest.Fund.REMARK, mEditTextDepositRemarks.getText().toString());
        super.requestTradeData(ITradeService.FUND_DEPOSIT, requestFundDeposit);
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
			case R.id.button_confirm:
				// Only an empty amount is refused here; any other text, spaces included, is passed
				// to requestFundDeposit as it is.
				if (!mEditTextDepositAmount.getText().toString().equals("")) {
					requestFundDeposit();
				} else {
					showAlertDialog(getResources().getString(R.string.enterprise_trading_input_amount_empty));
				}
				break;
				
			case R.id.relative_layout_deposit_currency:
				// Cancels the previous dialog so that repeated taps do not leave several dialogs
				// open.
				if (mDialog != null) {
					mDialog.cancel();
				}
				mDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.enterprise_trading_currency))
					.setSingleChoiceItems(mDepositCurrencyAdapter, mCurrencyPosition, this)
					.create();
				mDialog.setOnDismissListener(super.getOnDismissListener());
				mDialog.show();
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// Records the row index and resets the label from the resource array, which has the same
    	// order as mCurrencyList.
    	dialog.dismiss();
		mCurrencyPosition = which;
    	mTextViewDepositCurrency.setText(getString(DEPOSIT_CURRENCY_STRING[mCurrencyPosition]));
	}
	
	/**
	 * Remembers whether the keyboard was judged open, so mPoweredByView changes only when that
	 * state flips.
	 */
	boolean isOpened = false;
	/**
	 * Hide and show(default) ui on/off keyboard
	 * 
	 */
	public void setListenerToRootView(){
	      final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
	      activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect rect = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
						// The gap between the root height and the visible frame estimates the
						// keyboard height. For example, a 1920-pixel root with a 1100-pixel
						// visible frame gives 820, which is above 100, so the view is hidden; once
						// the gap drops back to 100 or less, the view is shown again.
						int heightDiff = activityRootView.getRootView().getHeight() - rect.height();
						if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
							if(isOpened == false && mPoweredByView != null) {
								mPoweredByView.setVisibility(View.GONE);
							}
							isOpened = true;
						} else if(isOpened == true) {
							if(mPoweredByView != null) {
								mPoweredByView.setVisibility(View.VISIBLE);
							}
							isOpened = false;
						}
					}
				});
	}
	
	/**
	 * Returns the index of the first entry equal to currency, or 0 when none matches, which is the
	 * same index as the first currency. A null currency throws on equals.
	 */
	public int getDepositCurrencyPosition(String currency){
		int position = 0;
		for(int i = 0 ; i < mCurrencyList.size() ; i++){
			if(currency.equals(mCurrencyList.get(i))) {
				position = i;
				break;
			}
		}
		return position;
	}
	
}
