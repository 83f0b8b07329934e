/*
 * Fills IPO rows for one page and lets typed text narrow them through the filtering base class.
 * The page id is fixed at construction and picks both the row layout and which fields bindView
 * writes. The listed page shows post-listing prices and performance with sign colours, while the
 * current and upcoming pages show offering details.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.C;
import com.valletro.android.model.IPO;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * IPO rows of one of the three IPO pages (35 current, 36 upcoming, 37 listed), each with its own
 * row layout. The name part (layout_ipo_desp, tag = symbol) and the industry label go to the
 * activity's onClick. Typed text filters by symbol, name or industry.
 */
public class IPOAdapter extends FilterListAdapter<IPO> {

	private final View.OnClickListener mOnClickListener;
	private final int mPageId;

	public IPOAdapter(Context context, List<IPO> list, Setting setting, View.OnClickListener onClickListener, int theme,
			int pageId) {
		// Any page id other than current or upcoming gets the listed layout.
		super(context, list, pageId == C.PAGE_CURRENT_IPOS ? R.layout.list_item_current_ipo
				: pageId == C.PAGE_UPCOMING_IPOS ? R.layout.list_item_upcoming_ipo : R.layout.list_item_listed_ipo, setting);
		mOnClickListener = onClickListener;
		mPageId = pageId;
	}

	@Override
	protected void bindView(View row, IPO ipo, int position) {
		View layoutDesp = row.findViewById(R.id.layout_ipo_desp);
		// The symbol is the tag, so the listener can act on this IPO without a position lookup.
		layoutDesp.setTag(ipo.getSymbol());
		layoutDesp.setOnClickListener(mOnClickListener);
		setText(row, R.id.text_view_ipo_symbol, ipo.getSymbol());
		setText(row, R.id.text_view_ipo_desp, ipo.getDesp());
		setText(row, R.id.text_view_industry_name, ipo.getIndustruy()).setOnClickListener(mOnClickListener);
		// This branch must agree with the layout chosen in the constructor, since each branch
		// writes views that only its own layouts hold.
		if (mPageId == C.PAGE_LISTED_IPOS) {
			setText(row, R.id.text_view_listed_date, ipo.getLastedDate());
			setText(row, R.id.text_view_offer_price, ipo.getIssuePrice());
			setText(row, R.id.text_view_over_rate, ipo.getOverSubRate());
			setText(row, R.id.text_view_lot_sucess_rate, ipo.getOneLotSuccessRate());
			// pct gets an empty sign here, so no plus prefix is added to the first-day or
			// accumulated change.
			setText(row, R.id.text_view_first_day, pct("", ipo.getPerChangeOnListDate()));
			setText(row, R.id.text_view_accumulated_per_chg, pct("", ipo.getAccPerChange()));
			setText(row, R.id.text_view_last, ipo.getLastPrice());
			// Each figure is coloured by its own value; the last price follows the IPO's change,
			// not the first-day change.
			setChangeColor(row, ipo.getPerChangeOnListDate(), R.id.text_view_first_day);
			setChangeColor(row, ipo.getAccPerChange(), R.id.text_view_accumulated_per_chg);
			setChangeColor(row, ipo.getChange(), R.id.text_view_last);
		} else {
			setText(row, R.id.text_view_offering_date, ipo.getOfferingDate());
			setText(row, R.id.text_view_ipo_price, ipo.getOfferingPrice());
			setText(row, R.id.text_view_lot_size, ipo.getLotSize());
			setText(row, R.id.text_view_ipo_fee, ipo.getEntryFee());
			setText(row, R.id.text_view_listing_date, ipo.getListDate());
			setText(row, R.id.text_view_grey_mkt_price, ipo.getGreyMktPrice());
		}
	}

	@Override
	protected boolean matches(IPO ipo, String constraint) {
		// The constraint arrives trimmed and lower-cased; contains skips null fields, so an IPO
		// with no industry can still match by symbol or name.
		return contains(ipo.getSymbol(), constraint) || contains(ipo.getDesp(), constraint) || contains(ipo.getIndustruy(), constraint);
	}
}
