package com.valletro.android.adapter;

import android.content.Context;
import android.view.View;

/** The portfolio details tab's pages, listing the holdings of the page shown. */
public class PortfolioAnywhereDetailsPagerAdapter extends PortfolioAnywherePagerAdapter {

	public PortfolioAnywhereDetailsPagerAdapter(PortfolioAnywhereDetailAdapter adapter, Context context, View adView) {
		super(adapter, context, adView);
	}
}
