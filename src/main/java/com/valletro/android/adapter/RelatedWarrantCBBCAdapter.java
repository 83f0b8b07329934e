package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.susl.R;

/**
 * Related warrant or CBBC rows: six symbol cells, three calls (bulls) then three puts (bears).
 * Tapping a cell goes to the activity's onClick, which reads the cell's text.
 */
public class RelatedWarrantCBBCAdapter extends BaseListAdapter<String[]> {

	private static final int[] SYMBOL_IDS = { R.id.text_view_symbol_1, R.id.text_view_symbol_2, R.id.text_view_symbol_3,
			R.id.text_view_symbol_4, R.id.text_view_symbol_5, R.id.text_view_symbol_6 };

	private final View.OnClickListener mOnClickListener;

	public RelatedWarrantCBBCAdapter(Context context, List<String[]> list, View.OnClickListener onClickListener) {
		super(context, list, R.layout.list_item_related_warrants_cbbcs, null);
		mOnClickListener = onClickListener;
	}

	@Override
	protected void bindView(View row, String[] symbols, int position) {
		for (int i = 0; i < SYMBOL_IDS.length; i++) {
			setText(row, SYMBOL_IDS[i], i < symbols.length ? symbols[i] : null).setOnClickListener(mOnClickListener);
		}
	}
}
