package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valletro.android.C;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * Holding rows of a server-side portfolio: name and symbol, long/short icon, last with change and
 * % change, entry price, shares, and profit with its % change, coloured by sign.
 */
public class PortfolioAnywhereDetailAdapter extends BaseListAdapter<PortfolioAnywhereDetail> {

	public PortfolioAnywhereDetailAdapter(Context context, List<PortfolioAnywhereDetail> list, Setting setting) {
		super(context, list, R.layout.list_item_portfolio_anywhere_detail, setting);
	}

	/** Shows this page's holdings in place of the ones shown before. */
	public void addAll(List<PortfolioAnywhereDetail> list) {
		setNotifyOnChange(false);
		clear();
		super.addAll(list);
	}

	@Override
	protected void bindView(View row, PortfolioAnywhereDetail detail, int position) {
		setText(row, R.id.text_view_name, detail.getStockDesp());
		setText(row, R.id.text_view_symbol, detail.getSymbol());
		// position "0" is a short (sell) position
		((ImageView) row.findViewById(R.id.image_view_pos)).setImageResource(
				C.PORTFOLIO_ANYWHERE_BUY_SELL_ICON[mUpDownColor]["0".equals(detail.getPos()) ? 0 : 1]);
		setText(row, R.id.text_view_last, detail.getLast());
		String sign = detail.getChangeSymbol() > 0 ? "+" : "";
		setText(row, R.id.text_view_change, sign + detail.getChange());
		setText(row, R.id.text_view_pct_change, pct(sign, detail.getPctChange()));
		setText(row, R.id.text_view_entry, detail.getEntry());
		setText(row, R.id.text_view_share, detail.getShare());
		setText(row, R.id.text_view_profit, detail.getProfitChangeSymbol() + detail.getProfit() + "/"
				+ pct(detail.getProfitChangeSymbol(), detail.getProfitPctChange()));
		setChangeColor(row, detail.getChangeSymbol(), R.id.text_view_last, R.id.text_view_change, R.id.text_view_pct_change);
		setChangeColor(row, detail.getProfit(), R.id.text_view_profit);
	}
}
