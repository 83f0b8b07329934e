/*
 * Collects a fund withdrawal (currency, amount, remarks, bank code and account) and submits it
 * through the trade service inherited from EnterpriseBaseActivity. onCreate builds the form only
 * when a login URL exists. setView loads the currency names and wires up the currency picker and
 * the confirm button. Tapping the currency row opens a single-choice dialog whose selection
 * updates the currency text. Confirm checks the required fields before requestFundWithdraw sends
 * the request. The result arrives in mFundWithDrawlRequestHandler, which reports errors through
 * the base class or shows a success alert. A layout listener hides the powered-by view while the
 * soft keyboard appears to be open.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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

public class EnterpriseWithdrawActivity extends EnterpriseBaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {

	/**
	 * This order sets both the picker entries and the index the dialog passes back; index 0 is the
	 * currency shown on start.
	 */
	private static final int[] WITHDRAW_CURRENCY_STRING = new int[] { R.string.enterprise_trading_hkd,
			R.string.enterprise_trading_cny, R.string.enterprise_trading_usd };

	private TextView mTextViewWithdrawCurrency;
	private EditText mEditTextWithdrawAmount;
	private EditText mEditTextWithdrawRemarks;
	private EditText mEditTextWithdrawBankCode;
	private EditText mEditTextWithdrawBankAccount;
	private RelativeLayout mRelativeLayoutCurrency;
	private Button mButtonConfirm;

	/**
	 * Filled from WITHDRAW_CURRENCY_STRING in setView, index for index, and backs the picker
	 * adapter.
	 */
	private List<String> mCurrencyList = new Vector<String>();
	private ArrayAdapter<String> mWithdrawCurrencyAdapter;

	/**
	 * Index of the last chosen currency, passed to the dialog so it opens with that choice
	 * checked.
	 */
	private int mCurrencyPosition = 0;

	protected TradeServiceRequestHandler mFundWithDrawlRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			// Results that are not an IActionModel are dropped; error models go to the base class
			// handler with their code and message.
			if (oModel instanceof IActionModel) {
				IActionModel actionModel = (IActionModel) oModel;
				if (actionModel.isError()) {
					EnterpriseWithdrawActivity.super.onRequestErrorHandler(actionModel.getErrorCode(),
							actionModel.getErrorMessage());
				} else {
					// Posted to the UI thread so the success dialog is built there, whatever
					// thread delivers the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlertDialog(getResources().getString(R.string.enterprise_trading_withdraw_success_message));
						}
					});
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			// Request failures go to the base class with the request and the exception.
			EnterpriseWithdrawActivity.super.onRequestError(request, ex);
		}
	};
	/**
	 * Records whether the keyboard was last seen open, so the powered-by view changes only when
	 * that state flips.
	 */
	boolean isOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Switch activity if not logged in
		MWinner win = (MWinner) getApplication();
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(EnterpriseWithdrawActivity.this, 101, false);
		} else {
			setContentView(R.layout.enterprise_fund_withdraw);
			super.initCommonUI(getString(R.string.enterprise_trading_withdraw));

			initView();
			setView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mTextViewWithdrawCurrency = (TextView) findViewById(R.id.text_view_withdraw_currency);
		mEditTextWithdrawAmount = (EditText) findViewById(R.id.edit_text_withdraw_amount);
		mEditTextWithdrawRemarks = (EditText) findViewById(R.id.edit_text_withdraw_remarks);
		mEditTextWithdrawBankCode = (EditText) findViewById(R.id.edit_text_withdraw_bank_code);
		mEditTextWithdrawBankAccount = (EditText) findViewById(R.id.edit_text_withdraw_bank_account);
		mRelativeLayoutCurrency = (RelativeLayout) findViewById(R.id.relative_layout_withdraw_currency);
		mButtonConfirm = (Button) findViewById(R.id.button_confirm);

		// Keeps the keyboard hidden when the window opens, so the form does not start with it
		// covering the fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	private void setView() {

		// Clearing first keeps the list at three entries if setView runs again.
		mCurrencyList.clear();
		for (int i = 0; i < WITHDRAW_CURRENCY_STRING.length; i++) {
			mCurrencyList.add(getResources().getString(WITHDRAW_CURRENCY_STRING[i]));
		}

		mTextViewWithdrawCurrency.setText(mCurrencyList.get(0));

		mRelativeLayoutCurrency.setOnClickListener(this);
		mButtonConfirm.setOnClickListener(this);

		mWithdrawCurrencyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
				mCurrencyList);

		setListenerToRootView();
	}

	private void requestFundWithdraw() {

		String currency = mTextViewWithdrawCurrency.getText().toString();

		// The displayed name is mapped before sending: a CNY label, in any letter case, goes out
		// as RMB, and other names are sent as shown.
		if (currency.equalsIgnoreCase("CNY")) {
			currency = "RMB";
		}

		ITradeRequest requestFundWithdraw = super.getTradeService().createRequest(mFundWithDrawlRequestHandler);
		requestFundWithdraw.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
		requestFundWithdraw.setProperty(ITradeRequest.Fund.CURRENCY, currency);
		// The amount is sent as raw text; onClick has only checked that it is not empty.
		requestFundWithdraw.setProperty(ITradeRequest.Fund.AMOUNT, mEditTextWithdrawAmount.getText().toString());
		requestFundWithdraw.setProperty(ITradeRequest.Fund.REMARK, mEditTextWithdrawRemarks.getText().toString());
		requestFundWithdraw.setProperty(ITradeRequest.Fund.BANK_CODE, mEditTextWithdrawBankCode.getText().toString());
		requestFundWithdraw.setProperty(ITradeRequest.Fund.BANK_ACCOUNT, mEditTextWithdrawBankAccount.getText().toString());

		super.requestTradeData(ITradeService.FUND_WITHDRAW, requestFundWithdraw);
	}

	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

				// Treat a large height difference as the soft keyboard being shown
				int heightDiff = activityRootView.getRootView().getHeight() - r.height();
				if (heightDiff > 100) {
					if (!isOpened) {
						if (mPoweredByView != null) {
							mPoweredByView.setVisibility(View.GONE);
						}
					}
					isOpened = true;
				} else if (isOpened) {
					if (mPoweredByView != null) {
						mPoweredByView.setVisibility(View.VISIBLE);
					}
					isOpened = false;
				}
			}
		});
	}

	/**
	 * Returns the index of the first exact match in mCurrencyList, or 0 when nothing matches, so
	 * an unknown name falls back to the first currency.
	 */
	public int getDepositCurrencyPosition(String currency) {
		int position = 0;
		for (int i = 0; i < mCurrencyList.size(); i++) {
			if (currency.equals(mCurrencyList.get(i))) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
		// Do nothing
	}

	@Override
	public void onHttpException() {
		// Do nothing
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.relative_layout_withdraw_currency:
			// Cancels any dialog still held in the shared mDialog field before replacing it.
			if (mDialog != null) {
				mDialog.cancel();
			}
			mDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.enterprise_trading_currency))
					.setSingleChoiceItems(mWithdrawCurrencyAdapter, mCurrencyPosition, this).create();
			mDialog.setOnDismissListener(getOnDismissListener());
			mDialog.show();
			break;

		case R.id.button_confirm:

			// Empty fields are checked in the order amount, bank code, bank account, and only the
			// first empty one is reported; remarks may be left empty.
			if (mEditTextWithdrawAmount.getText().toString().equals("")
					|| mEditTextWithdrawBankCode.getText().toString().equals("")
					|| mEditTextWithdrawBankAccount.getText().toString().equals("")) {
				if (mEditTextWithdrawAmount.getText().toString().equals(""))
					showAlertDialog(getResources().getString(R.string.enterprise_trading_input_amount_empty));
				else if (mEditTextWithdrawBankCode.getText().toString().equals("")) {
					showAlertDialog(getResources().getString(R.string.enterprise_trading_input_bank_code_empty));
				}

				else if (mEditTextWithdrawBankAccount.getText().toString().equals("")) {
					showAlertDialog(getResources().getString(R.string.enterprise_trading_input_bank_account_empty));
				}

			} else {
				requestFundWithdraw();
			}

			break;

		// Any other view id goes to the base class click handler.
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is an index into WITHDRAW_CURRENCY_STRING, matching the order of mCurrencyList.
		// Choosing 2 shows the third string and preselects it the next time the dialog opens.
		dialog.dismiss();

		mCurrencyPosition = which;
		// Set currency string into text view
		mTextViewWithdrawCurrency.setText(getString(WITHDRAW_CURRENCY_STRING[mCurrencyPosition]));
	}
}
