/*
 * Shows one ADR per list row. BaseListAdapter.getView inflates a row or reuses an old one and
 * passes it to bindView, which writes the H and U share figures, the conversion ratio and the
 * premium, then tints them by the sign of their change. One click listener from the caller serves
 * every row, and each row is told apart by the H symbol set as the tag of its H share area.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.ADR;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * ADR rows: the H share and its US share side by side with the premium. Tapping the H share part
 * (layout_h_share, tag = H symbol) goes to the activity's onClick. Typed text filters by name or
 * either symbol.
 */
public class ADRAdapter extends FilterListAdapter<ADR> {

	private final View.OnClickListener mOnClickListener;

	public ADRAdapter(Context context, List<ADR> list, Setting setting, View.OnClickListener onClickListener) {
		super(context, list, R.layout.list_item_adr, setting);
		mOnClickListener = onClickListener;
	}

	@Override
	protected void bindView(View row, ADR adr, int position) {
		// Tag and listener are set on every bind, because a reused row would otherwise keep the
		// symbol of the item it showed before.
		View layoutHShare = row.findViewById(R.id.layout_h_share);
		layoutHShare.setTag(adr.getSymbolH());
		layoutHShare.setOnClickListener(mOnClickListener);
		setText(row, R.id.text_view_name, adr.getDesp());
		setText(row, R.id.text_view_h_share, adr.getSymbolH());
		setText(row, R.id.text_view_h_share_price, adr.getLastH());
		// pct gives "+1.25%" for "+" and "1.25", adds no second % to "1.25%", and gives "" for an
		// empty percent, so the cell is blanked.
		setText(row, R.id.text_view_h_share_pct_change, pct(adr.getChangeSymbolH(), adr.getPctChangeH()));
		setText(row, R.id.text_view_u_share, adr.getSymbolU());
		setText(row, R.id.text_view_u_share_price, adr.getLastU());
		setText(row, R.id.text_view_u_share_price_hkd, adr.getLastUHKD());
		setText(row, R.id.text_view_u_pct_change, pct(adr.getChangeSymbolU(), adr.getPctChangeU()));
		setText(row, R.id.text_view_conversion_ratio, adr.getConversionRatio());
		setText(row, R.id.text_view_premium, pct(adr.getPremiumSymbol(), adr.getPremium()));
		// Positive values take the theme's up colour, negative ones the down colour, and zero the
		// plain text colour.
		setChangeColor(row, adr.getChangePctValueH(), R.id.text_view_h_share_price, R.id.text_view_h_share_pct_change);
		setChangeColor(row, adr.getChangePctValueU(), R.id.text_view_u_share_price, R.id.text_view_u_share_price_hkd,
				R.id.text_view_u_pct_change);
		setChangeColor(row, adr.getPremiumValue(), R.id.text_view_premium);
	}

	@Override
	protected boolean matches(ADR adr, String constraint) {
		return contains(adr.getDesp(), constraint) || contains(adr.getSymbolH(), constraint) || contains(adr.getSymbolU(), constraint);
	}
}
