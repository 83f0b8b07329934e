/*
 * Fills each position row from a portfolio stock record and wires its buy and sell buttons to the
 * listener the screen passes in. Change text and colouring go through the base class's pct and
 * setChangeColor helpers. Market value is computed here from the displayed last price, not read
 * from the record.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.E;
import com.valletro.android.model.EnterprisePortfolioStock;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * Position rows of the trading portfolio: name and symbol, quantity and available quantity, last
 * with change coloured by sign, market value (quantity x last), and buy and sell buttons (tag =
 * position, handled by the activity's onClick).
 */
public class EnterprisePortfolioStockAdapter extends BaseListAdapter<EnterprisePortfolioStock> {

	private final View.OnClickListener mOnClickListener;

	public EnterprisePortfolioStockAdapter(Context context, List<EnterprisePortfolioStock> list, Setting setting,
			View.OnClickListener onClickListener) {
		super(context, list, R.layout.enterprise_list_item_portfolio_stock, setting);
		mOnClickListener = onClickListener;
	}

	@Override
	protected void bindView(View row, EnterprisePortfolioStock stock, int position) {
		setText(row, R.id.text_view_name, stock.getName());
		setText(row, R.id.text_view_symbol, stock.getSymbol());
		setText(row, R.id.text_view_quantity, E.QTY_FORMAT.format(stock.getQuantity()));
		setText(row, R.id.text_view_available_quantity, E.QTY_FORMAT.format(stock.getAvailableQuantity()));
		setText(row, R.id.text_view_portfolio_last, stock.getLast());
		// With a null change the text is empty; otherwise the change symbol prefixes both the
		// change and the bracketed percentage, for example "+" and "0.50" give "+0.50(" followed
		// by pct's output and ")".
		String change = stock.getChange() == null ? "" : stock.getChangeSymbol() + stock.getChange() + "("
				+ pct(stock.getChangeSymbol(), stock.getPctChange()) + ")";
		setText(row, R.id.text_view_change, change);
		// Last and change both take the colour for the sign of the change value.
		setChangeColor(row, stock.getChangeValue(), R.id.text_view_portfolio_last, R.id.text_view_change);
		String marketValue = "";
		try {
			// Last is a display string, so thousands separators are stripped before parsing:
			// "1,234.5" with quantity 200 gives 246900, which is then price formatted. A null or
			// non-numeric last throws, and market value stays empty.
			marketValue = E.PRICE_FORMAT.format(Double.parseDouble(stock.getLast().replace(",", "")) * stock.getQuantity());
		} catch (Exception e) {
			// no last price yet
		}
		setText(row, R.id.text_view_portfolio_market_value, marketValue);
		View buy = row.findViewById(R.id.button_portfolio_buy);
		// The row position as tag lets the shared listener find this row's stock in the list.
		buy.setTag(Integer.valueOf(position));
		buy.setOnClickListener(mOnClickListener);
		View sell = row.findViewById(R.id.button_portfolio_sell);
		sell.setTag(Integer.valueOf(position));
		sell.setOnClickListener(mOnClickListener);
	}
}
