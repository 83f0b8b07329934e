package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.LivePick;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * Live pick rows of up to four cells. Each cell shows a pick's symbol and carries the pick as its
 * tag for the activity's onClick; cells past the row's picks stay blank.
 */
public class LivePickAdapter extends BaseListAdapter<LivePick[]> {

	private static final int[] CELL_IDS = { R.id.layout_live_pick_1, R.id.layout_live_pick_2, R.id.layout_live_pick_3,
			R.id.layout_live_pick_4 };
	private static final int[] SYMBOL_IDS = { R.id.text_view_symbol_1, R.id.text_view_symbol_2, R.id.text_view_symbol_3,
			R.id.text_view_symbol_4 };

	private final View.OnClickListener mOnClickListener;

	public LivePickAdapter(Context context, List<LivePick[]> list, Setting setting, View.OnClickListener onClickListener) {
		super(context, list, R.layout.list_item_live_pick, setting);
		mOnClickListener = onClickListener;
	}

	@Override
	protected void bindView(View row, LivePick[] livePicks, int position) {
		for (int i = 0; i < CELL_IDS.length; i++) {
			LivePick livePick = i < livePicks.length ? livePicks[i] : null;
			View cell = row.findViewById(CELL_IDS[i]);
			cell.setTag(livePick);
			cell.setOnClickListener(livePick == null ? null : mOnClickListener);
			cell.setClickable(livePick != null);
			cell.setVisibility(i < livePicks.length ? (livePick == null ? View.INVISIBLE : View.VISIBLE) : View.GONE);
			setText(row, SYMBOL_IDS[i], livePick == null ? "" : livePick.getSymbol());
		}
	}
}
