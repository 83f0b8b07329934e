package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.susl.R;

/**
 * Portfolio name rows. In edit mode each row shows a delete button (tag = position, handled by the
 * activity's onClick) in place of the arrow.
 */
public class PortfolioAnywhereNameAdapter extends BaseListAdapter<PortfolioAnywhereSummary> {

	private final View.OnClickListener mOnClickListener;
	private boolean mIsEdit;

	public PortfolioAnywhereNameAdapter(Context context, List<PortfolioAnywhereSummary> list, View.OnClickListener onClickListener) {
		super(context, list, R.layout.list_item_portfolio_anywhere_name, null);
		mOnClickListener = onClickListener;
	}

	public void setEdit(boolean isEdit) {
		mIsEdit = isEdit;
	}

	@Override
	protected void bindView(View row, PortfolioAnywhereSummary summary, int position) {
		setText(row, R.id.text_view_name, summary.getPortfolioName());
		View delete = row.findViewById(R.id.button_delete);
		delete.setTag(Integer.valueOf(position));
		delete.setOnClickListener(mOnClickListener);
		delete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
		row.findViewById(R.id.image_view_arrow).setVisibility(mIsEdit ? View.GONE : View.VISIBLE);
	}
}
