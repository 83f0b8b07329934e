package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.C;
import com.valletro.android.model.DividendHistory;
import com.valletro.susl.R;

/**
 * Dividend history rows: company (hidden when the list is for one specified company), announced
 * date, event, particular and ex-date. Tapping the particular (tag = position) goes to the
 * activity's onClick. The "more" entry at the end shows only its more button.
 */
public class DividendHistoryAdapter extends BaseListAdapter<DividendHistory> {

	private final View.OnClickListener mOnClickListener;
	private boolean mIsSpecifiedCompany;

	public DividendHistoryAdapter(Context context, List<DividendHistory> list, View.OnClickListener onClickListener, int theme) {
		super(context, list, R.layout.list_item_dividend_history, theme, C.COLOR_GREEN_UP_RED_DOWN);
		mOnClickListener = onClickListener;
	}

	public void setSpecifiedCompany(boolean isSpecifiedCompany) {
		mIsSpecifiedCompany = isSpecifiedCompany;
	}

	@Override
	protected void bindView(View row, DividendHistory dividendHistory, int position) {
		View more = row.findViewById(R.id.button_more);
		more.setOnClickListener(mOnClickListener);
		more.setVisibility(dividendHistory.isMore() ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.layout_list_item_dividend_history).setVisibility(dividendHistory.isMore() ? View.GONE : View.VISIBLE);
		if (dividendHistory.isMore()) {
			return;
		}
		row.findViewById(R.id.layout_dividend_history_title).setVisibility(mIsSpecifiedCompany ? View.GONE : View.VISIBLE);
		setText(row, R.id.text_view_symbol, dividendHistory.getSymbol());
		setText(row, R.id.text_view_name, dividendHistory.getDesp());
		setText(row, R.id.text_view_time, dividendHistory.getAnnouncedDate());
		setText(row, R.id.text_view_event, dividendHistory.getEvent());
		setText(row, R.id.text_view_exdate, dividendHistory.getExDate());
		View particular = setText(row, R.id.text_view_particular, dividendHistory.getParticular());
		particular.setTag(Integer.valueOf(position));
		particular.setOnClickListener(mOnClickListener);
	}
}
