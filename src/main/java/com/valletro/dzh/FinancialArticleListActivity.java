/*
 * Shows financial article headlines in two tabs, type 3 with download id "18" and type 4 with id
 * "19", that share one ListView. onCreate picks the first tab from the bundle's page_id and starts
 * a DownloadTask with the tab's id and URL. donInBackground parses the response into News items,
 * and onHttpReceived copies them into that tab's list and refreshes its adapter. Switching tabs
 * downloads only when the tab's list is empty, and a tapped headline opens
 * FinancialArticleContentActivity with a copy of the tab's list.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.FinancialArticleListAdapter;
import com.valletro.android.model.News;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class FinancialArticleListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String TAG = FinancialArticleListActivity.class
			.getSimpleName();

	private ListView mHeadlineListView;

	private ToggleButton mButtonSpecial;

	private ToggleButton mButtonPeople;

	private List<News> mSpecialHeadlineList;

	private List<News> mPeopleHeadlineList;

	private FinancialArticleListAdapter mFinancialArticleSpecialListAdapter;

	private FinancialArticleListAdapter mFinancialArticlePeopleListAdapter;

	/**
	 * 3 for the special tab, 4 for the people tab; it selects the adapter, download id and title.
	 */
	private int mTypeId;

	private int mPageId;

	/**
	 * Parses by splitting on "#", dropping the first token and splitting the second on "|"; e.g.
	 * "x#a|b" gives two News built from "a" and "b". Other ids give null.
	 */
	public List<?> donInBackground(String downloadId, String newsData) {
		List<News> list = null;
		if (downloadId.equals("18")
				|| downloadId.equals("19")) {
			IStringTokenizer tokens = UtilitiesFactory.createTokenizer(newsData, "#");
			tokens.nextToken();
			tokens = UtilitiesFactory.createTokenizer(tokens.nextToken(), "|");
			list = new Vector<News>();
			News news;
			while (tokens.hasMoreTokens()) {
				news = new News(tokens.nextToken());
				list.add(news);
			}
		}
		return list;
	}

	@Override
	public void onHttpReceived(String downloadId, List<?> newsList) {
		if (downloadId.equals("18")) {
			// Contents are replaced in place so the adapter built on this list sees the new items.
			mSpecialHeadlineList.clear();
			mSpecialHeadlineList.addAll((Collection<? extends News>) newsList);
			mFinancialArticleSpecialListAdapter.notifyDataSetChanged();
		} else if (downloadId.equals("19")) {
			mPeopleHeadlineList.clear();
			mPeopleHeadlineList.addAll((Collection<? extends News>) newsList);
			mFinancialArticlePeopleListAdapter.notifyDataSetChanged();
		}
	}

	public void onHttpException() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner extApp = (MWinner) getApplication();
		if (extApp.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.financial_article_list);
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				// page_id defaults to the special page, which maps to type 3; any other page gives
				// type 4.
				mPageId = bundle.getInt("page_id", C.PAGE_FINANCIAL_ARTICLE_SPECIAL);
				if (mPageId == C.PAGE_FINANCIAL_ARTICLE_SPECIAL) {
					mTypeId = 3;
				} else {
					mTypeId = 4;
				}
			}

			super.initCommonUI(mPageId);

			mButtonPeople = (ToggleButton) findViewById(R.id.button_people);
			mButtonPeople.setOnClickListener(this);
			mButtonSpecial = (ToggleButton) findViewById(R.id.button_special);
			mButtonSpecial.setOnClickListener(this);

			mSpecialHeadlineList = new Vector<News>();
			mFinancialArticleSpecialListAdapter = new FinancialArticleListAdapter(this, mSpecialHeadlineList);
			mPeopleHeadlineList = new Vector<News>();
			mFinancialArticlePeopleListAdapter = new FinancialArticleListAdapter(this, mPeopleHeadlineList);
			mHeadlineListView = (ListView) findViewById(R.id.list_view);

			if (!((MWinner) getApplication()).isLogin()) {

			}
			mHeadlineListView.setOnItemClickListener(this);
			
			// Binds the right adapter, toggle state and refresh action before the download starts.
			updateTab(mTypeId);
			
			mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
			if (mTypeId == 3) {
				mDownloadTask.execute(new String[] {
					"18",
					DataFeed.getFinancialArticleListUrl(mSetting.getLanguage(), mTypeId)
				});
			} else {
				mDownloadTask.execute(new String[] {
						"19",
						DataFeed.getFinancialArticleListUrl(mSetting.getLanguage(), mTypeId)
					});
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_special:
			mTypeId = 3;
			// A filled list is reused; only an empty one, such as on first visit, triggers a
			// download.
			if (mSpecialHeadlineList.size() == 0) {
				mLoadingDialog.show();
                mDownloadTask = new DownloadTask();
				mDownloadTask.execute(new String[] {
						"18",
						DataFeed.getFinancialArticleListUrl(mSetting.getLanguage(), mTypeId)
					});
			}
			super.loadAd(C.AD_GROUP_OTHER, false);
			break;

		case R.id.button_people:
			mTypeId = 4;
			if (mPeopleHeadlineList.size() == 0) {
				mLoadingDialog.show();
                mDownloadTask = new DownloadTask();
				mDownloadTask.execute(new String[] {
						"19",
						DataFeed.getFinancialArticleListUrl(mSetting.getLanguage(), mTypeId)
					});
			}
			super.loadAd(C.AD_GROUP_OTHER, false);
			break;

		default:
			break;
		}
		// Runs after every click, including ones handled only by the base class, reapplying the
		// current tab.
		updateTab(mTypeId);
	}

	private void updateTab(int newTypeId) {
		switch (newTypeId) {
		case 3:
			mButtonPeople.setChecked(false);
			mButtonPeople.setEnabled(true);
			mButtonSpecial.setChecked(true);
			mButtonSpecial.setEnabled(false);
			mHeadlineListView.setAdapter(mFinancialArticleSpecialListAdapter);
			super.setTitle(getString(R.string.page_title_financial_article_special));
			// The refresh button reruns the same download id and URL as this tab.
			super.setRefreshButtonAction(new String[] {
				"18",
				DataFeed.getFinancialArticleListUrl(mSetting.getLanguage(), mTypeId)
			});
			break;

		case 4:
			mButtonPeople.setChecked(true);
			mButtonPeople.setEnabled(false);
			mButtonSpecial.setChecked(false);
			mButtonSpecial.setEnabled(true);
			mHeadlineListView.setAdapter(mFinancialArticlePeopleListAdapter);
			super.setTitle(getString(R.string.page_title_financial_article_people));
			super.setRefreshButtonAction(new String[] {
				"19",
				DataFeed.getFinancialArticleListUrl(mSetting.getLanguage(), mTypeId)
			});
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View newsIdView, int position, long id) {
		if (!((MWinner) getApplication()).isLogin()) {

		}
		if (position >= 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("type_id", mTypeId);
			bundle.putInt("position", position);
			List<News> list;
			if (mTypeId == 3) {
				// Cloning hands the content screen a snapshot unaffected by later refreshes; the
				// Vector cast holds because onCreate creates both lists as Vector.
				list = (List<News>) ((Vector<News>) mSpecialHeadlineList).clone();
			} else {
				list = (List<News>) ((Vector<News>) mPeopleHeadlineList).clone();
			}
			bundle.putSerializable("headline_list", (Serializable) list);
			Util.startActivity(this, FinancialArticleContentActivity.class, true, bundle);
		}
	}
}
