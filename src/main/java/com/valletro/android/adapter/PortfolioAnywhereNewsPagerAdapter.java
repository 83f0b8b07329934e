package com.valletro.android.adapter;

import android.content.Context;
import android.view.View;

/** The portfolio news tab's pages, listing the news of the page's stocks in sections. */
public class PortfolioAnywhereNewsPagerAdapter extends PortfolioAnywherePagerAdapter {

	public PortfolioAnywhereNewsPagerAdapter(SeparatedListAdapter adapter, Context context, View adView) {
		super(adapter, context, adView);
	}
}
