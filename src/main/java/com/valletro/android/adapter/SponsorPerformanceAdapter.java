/*
 * Binds each SponsorPerformance to one row of list_item_sponsor_performance using
 * BaseListAdapter's helpers. The constructor hands the list, the layout and the Setting to the
 * base class, and the bindView override fills ten text views and then colours the four percentage
 * fields. The counts and company names are set as their getters return them; only the percentages
 * go through pct first.
 */
package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;

import com.valletro.android.model.Setting;
import com.valletro.android.model.SponsorPerformance;
import com.valletro.susl.R;

/**
 * Sponsor performance rows: sponsor, IPO count, first-day rises and drops, average % changes, and
 * the best and worst companies with their % changes, coloured by sign.
 */
public class SponsorPerformanceAdapter extends BaseListAdapter<SponsorPerformance> {

	/**
	 * The row layout is fixed here; the Setting goes to BaseListAdapter unchanged.
	 */
	public SponsorPerformanceAdapter(Context context, List<SponsorPerformance> list, Setting setting) {
		super(context, list, R.layout.list_item_sponsor_performance, setting);
	}

	@Override
	protected void bindView(View row, SponsorPerformance sp, int position) {
		setText(row, R.id.text_view_sponsor_performance_name, sp.getSponsorName());
		setText(row, R.id.text_view_sponsor_performance_ipo_count, sp.getiPOCount());
		setText(row, R.id.text_view_sponsor_performance_initial_raises, sp.getInitialRaise());
		setText(row, R.id.text_view_sponsor_performance_initial_drops, sp.getInitialDrop());
		// Each percentage goes through pct with an empty prefix, whereas StockAdapter passes the
		// stock's change symbol as the prefix.
		setText(row, R.id.text_view_sponsor_performance_avg_per_change, pct("", sp.getAveragePercentChange()));
		setText(row, R.id.text_view_sponsor_performance_avg_acc_per_change, pct("", sp.getAverageAccumulatePercentChange()));
		setText(row, R.id.text_view_sponsor_performance_best, sp.getBestPerformanceCompany());
		setText(row, R.id.text_view_sponsor_performance_best_per_change, pct("", sp.getBestPerformanceCompanyPercentChange()));
		setText(row, R.id.text_view_sponsor_performance_worst, sp.getWorstPerformanceCompany());
		setText(row, R.id.text_view_sponsor_performance_worst_per_change, pct("", sp.getWorstPerformanceCompanyPercentChange()));
		// Colouring runs after all text is set and reads the same getters as the matching pct
		// calls, so each percentage's text and colour come from one value.
		setChangeColor(row, sp.getAveragePercentChange(), R.id.text_view_sponsor_performance_avg_per_change);
		setChangeColor(row, sp.getAverageAccumulatePercentChange(), R.id.text_view_sponsor_performance_avg_acc_per_change);
		setChangeColor(row, sp.getBestPerformanceCompanyPercentChange(), R.id.text_view_sponsor_performance_best_per_change);
		setChangeColor(row, sp.getWorstPerformanceCompanyPercentChange(), R.id.text_view_sponsor_performance_worst_per_change);
	}
}
