package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/**
 * Rows of the watch-list edit screen: symbol and name, a delete button (tag = position, handled by
 * the activity's onClick) and the drag handle the TouchInterceptor list reorders by.
 */
public class StockEditAdapter extends BaseListAdapter<Stock> {

	private final View.OnClickListener mOnClickListener;

	public StockEditAdapter(Context context, List<Stock> list, int language, View.OnClickListener onClickListener) {
		super(context, list, R.layout.list_item_stock_edit, null);
		mOnClickListener = onClickListener;
	}

	@Override
	protected void bindView(View row, Stock stock, int position) {
		setText(row, R.id.text_view_symbol, stock.getSymbol());
		setText(row, R.id.text_view_name, stock.getDesp());
		View delete = row.findViewById(R.id.button_delete);
		delete.setTag(Integer.valueOf(position));
		delete.setOnClickListener(mOnClickListener);
	}
}
