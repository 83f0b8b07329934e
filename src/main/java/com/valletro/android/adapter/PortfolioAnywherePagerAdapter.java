package com.valletro.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.dzh.PortfolioAnywhereDetailActivity;
import com.valletro.susl.R;

/**
 * One page per result page of a server-side portfolio. Each page is a list whose first row is the
 * portfolio header (filled by PortfolioAnywhereDetailActivity.setHeader, which treats position 0 as
 * that header) followed by the rows of the shared list adapter, which holds the page shown.
 * Item clicks go to the activity. The ad view, when given, goes at the foot of one page.
 */
public abstract class PortfolioAnywherePagerAdapter extends PagerAdapter {

	private final ListAdapter mListAdapter;
	private final Context mContext;
	private final View mAdView;
	private PortfolioAnywhereSummary mSummary;
	private int mTotalPageNo;

	protected PortfolioAnywherePagerAdapter(ListAdapter listAdapter, Context context, View adView) {
		mListAdapter = listAdapter;
		mContext = context;
		mAdView = adView;
	}

	public void setPortfolioAnywhereSummary(PortfolioAnywhereSummary summary) {
		mSummary = summary;
	}

	public void setTotalPageNo(int totalPageNo) {
		mTotalPageNo = totalPageNo;
	}

	@Override
	public int getCount() {
		return mTotalPageNo;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View page = inflater.inflate(R.layout.portfolio_anywhere_detail_page, container, false);
		ListView listView = (ListView) page.findViewById(R.id.list_view);
		View header = inflater.inflate(R.layout.list_item_portfolio_anywhere_detail_header, listView, false);
		PortfolioAnywhereDetailActivity.setHeader(mContext, header, mSummary);
		listView.addHeaderView(header);
		if (mAdView != null && mAdView.getParent() == null) {
			listView.addFooterView(mAdView, null, false);
		}
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener((AdapterView.OnItemClickListener) mContext);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mAdView != null) {
			ListView listView = (ListView) ((View) object).findViewById(R.id.list_view);
			listView.removeFooterView(mAdView);
			if (mAdView.getParent() == listView) {
				listView.removeViewInLayout(mAdView);
			}
		}
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Pages are rebuilt on every change, so their headers show the current summary. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
