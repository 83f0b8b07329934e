/*
 * Shows one A/H pair per list row. BaseListAdapter.getView inflates a row or reuses an old one and
 * passes it to bindView, which writes each share's price, change and percent change and the
 * premium, then colours them by sign. One click listener from the caller serves every row, and
 * each row is told apart by the H symbol set as the tag of its H share area.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.AH;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * A/H rows: the H share and its A share side by side with the premium. Tapping the H share part
 * (layout_h_share, tag = H symbol) goes to the activity's onClick. Typed text filters by name or
 * either symbol.
 */
public class AHAdapter extends FilterListAdapter<AH> {

	private final View.OnClickListener mOnClickListener;

	public AHAdapter(Context context, List<AH> list, Setting setting, View.OnClickListener onClickListener) {
		super(context, list, R.layout.list_item_a_h, setting);
		mOnClickListener = onClickListener;
	}

	@Override
	protected void bindView(View row, AH ah, int position) {
		View layoutHShare = row.findViewById(R.id.layout_h_share);
		// Tag and listener are reset on every bind, because a reused row would otherwise point at
		// the previous item's symbol.
		layoutHShare.setTag(ah.getSymbolH());
		layoutHShare.setOnClickListener(mOnClickListener);
		setText(row, R.id.text_view_name, ah.getDesp());
		setText(row, R.id.text_view_h_share, ah.getSymbolH());
		setText(row, R.id.text_view_h_share_price, ah.getLastH());
		// Sign and change are joined as they stand, with no % added; for example, "-" and "0.35"
		// give "-0.35".
		setText(row, R.id.text_view_h_share_change, ah.getChangeSymbolH() + ah.getChangeH());
		setText(row, R.id.text_view_h_share_pct_change, pct(ah.getChangeSymbolH(), ah.getPctChangeH()));
		setText(row, R.id.text_view_a_share, ah.getSymbolA());
		setText(row, R.id.text_view_a_share_price, ah.getLastA());
		setText(row, R.id.text_view_a_share_change, ah.getChangeSymbolA() + ah.getChangeA());
		setText(row, R.id.text_view_a_share_pct_change, pct(ah.getChangeSymbolA(), ah.getPctChangeA()));
		setText(row, R.id.text_view_premium, pct(ah.getPremiumSymbol(), ah.getPremium()));
		// All three cells of one share follow the sign of that share's change, so its figures read
		// in one colour.
		setChangeColor(row, ah.getChangeValueH(), R.id.text_view_h_share_price, R.id.text_view_h_share_change,
				R.id.text_view_h_share_pct_change);
		setChangeColor(row, ah.getChangeValueA(), R.id.text_view_a_share_price, R.id.text_view_a_share_change,
				R.id.text_view_a_share_pct_change);
		// The premium cell takes the up colour above zero, the down colour below zero, and the
		// plain colour at zero.
		setChangeColor(row, ah.getPremiumValue(), R.id.text_view_premium);
	}

	@Override
	protected boolean matches(AH ah, String constraint) {
		return contains(ah.getDesp(), constraint) || contains(ah.getSymbolH(), constraint) || contains(ah.getSymbolA(), constraint);
	}
}
