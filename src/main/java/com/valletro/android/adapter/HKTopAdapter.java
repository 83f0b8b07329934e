package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

/**
 * Top 20 rows. The last column holds turnover, % change and volume on top of each other; only the
 * one chosen by setVisibility shows.
 */
public class HKTopAdapter extends StockAdapter {

	private int mTurnoverVisibility = View.VISIBLE;
	private int mChangeVisibility = View.INVISIBLE;
	private int mVolumeVisibility = View.INVISIBLE;

	public HKTopAdapter(Context context, List<Stock> list, Setting setting) {
		super(context, list, setting, R.layout.list_item_hktop);
	}

	/** Visibilities of the turnover, % change and volume columns, in that order. */
	public void setVisibility(int turnover, int change, int volume) {
		mTurnoverVisibility = turnover;
		mChangeVisibility = change;
		mVolumeVisibility = volume;
	}

	@Override
	protected void bindView(View row, Stock stock, int position) {
		super.bindView(row, stock, position);
		setText(row, R.id.text_view_turnover, stock.getTurnover()).setVisibility(mTurnoverVisibility);
		row.findViewById(R.id.text_view_pct_change).setVisibility(mChangeVisibility);
		setText(row, R.id.text_view_vol, stock.getVolume()).setVisibility(mVolumeVisibility);
	}
}
