package com.valletro.android.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/**
 * Stock search results: symbol and name. In add mode each row has an add button (tag = the
 * symbol as an Integer, handled by the activity's onClick), shown checked and disabled when the
 * symbol is already in the given list.
 */
public class StockSearchAdapter extends BaseListAdapter<Stock> {

	private final boolean mIsAddStock;
	private final View.OnClickListener mOnClickListener;
	private ArrayList<Integer> mMyPortfolioList;

	public StockSearchAdapter(Context context, List<Stock> list, int language, boolean isAddStock,
			ArrayList<Integer> myPortfolioList, View.OnClickListener onClickListener) {
		super(context, list, R.layout.list_item_stock_search, null);
		mIsAddStock = isAddStock;
		mMyPortfolioList = myPortfolioList;
		mOnClickListener = onClickListener;
	}

	public void setMyPortfolioList(ArrayList<Integer> myPortfolioList) {
		mMyPortfolioList = myPortfolioList;
	}

	@Override
	protected void bindView(View row, Stock stock, int position) {
		setText(row, R.id.text_view_symbol, stock.getSymbol());
		setText(row, R.id.text_view_name, stock.getDesp());
		CompoundButton add = (CompoundButton) row.findViewById(R.id.button_add);
		Integer symbol = null;
		try {
			symbol = Integer.valueOf(stock.getSymbol().trim());
		} catch (NumberFormatException e) {
			symbol = null;
		}
		add.setVisibility(mIsAddStock && symbol != null ? View.VISIBLE : View.GONE);
		boolean isAdded = symbol != null && mMyPortfolioList != null && mMyPortfolioList.contains(symbol);
		add.setTag(symbol);
		add.setOnClickListener(mOnClickListener);
		add.setChecked(isAdded);
		add.setEnabled(!isAdded);
	}
}
