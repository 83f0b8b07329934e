package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.EnterpriseCurrency;
import com.valletro.susl.R;

/**
 * Currency rows of the trading portfolio's cash tab: currency and net cash balance. The current
 * available column shows only after setTextViewVisibility (gateways that report it).
 */
public class EnterprisePortfolioCurrencyAdapter extends BaseListAdapter<EnterpriseCurrency> {

	private int mCurrentAvailableVisibility = View.GONE;

	public EnterprisePortfolioCurrencyAdapter(Context context, List<EnterpriseCurrency> list) {
		super(context, list, R.layout.enterprise_list_item_portfolio_currency, null);
	}

	public void setTextViewVisibility() {
		mCurrentAvailableVisibility = View.VISIBLE;
	}

	@Override
	protected void bindView(View row, EnterpriseCurrency currency, int position) {
		setText(row, R.id.text_view_currency_name, currency.getName());
		setText(row, R.id.text_view_currancy_net_cash_balance, currency.getValue());
		setText(row, R.id.text_view_current_available, currency.getCurrentAvailable()).setVisibility(mCurrentAvailableVisibility);
		row.findViewById(R.id.text_view_current_available_label).setVisibility(mCurrentAvailableVisibility);
	}
}
