/*
 * Builds a menu screen that lists three fixed trading entries followed by one entry per trading
 * platform held by the application object, and opens the chosen entry's activity on tap. onCreate
 * first checks the login URL. Without it, the screen switches away and never builds the list.
 * initAdapter fills mHomeMenuItemList, which both the adapter and onItemClick read, so list
 * positions map directly to menu items. Platform entries pass the platform's name and URL to the
 * screen they open.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.E;
import com.valletro.android.Util;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.TradingPlatform;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class EnterpriseTradeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "EnterpriseTradeActivity";

	// Layout
	private ListView mHomeMenuListView; // Home page list view
	private HomeMenuAdapter mHomeMenuAdapter;
	/**
	 * Shared by the adapter and onItemClick, so a position in the list view is an index into this
	 * list.
	 */
	private List<HomeMenuItem> mHomeMenuItemList;

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Switch activity if not logged in
		MWinner win = (MWinner) getApplication();
		// In the null branch no layout is set and no view fields are assigned, so nothing else in
		// this class should assume they exist.
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(EnterpriseTradeActivity.this, 101, false);
		} else {
			setContentView(R.layout.enterprise_trade);
			super.initCommonUI();
			super.setTitle(R.string.main_menu_trading);

			initAdapter();
			mHomeMenuListView = (ListView) findViewById(R.id.list_view_home_menu);
			mHomeMenuListView.setAdapter(mHomeMenuAdapter);
			mHomeMenuListView.setOnItemClickListener(this);
		}
	}

	private void initAdapter() {
		mHomeMenuItemList = new Vector<HomeMenuItem>();

		// Add platform menu
		mHomeMenuItemList.add(new HomeMenuItem(R.string.home_menu_enterprise_trading, R.drawable.ic_trade, false,
				E.ACTIVITY_TRADING));
		mHomeMenuItemList.add(new HomeMenuItem(R.string.home_menu_enterprise_order_status, R.drawable.ic_order_status,
				false, E.ACTIVITY_ORDER_STATUS));
		mHomeMenuItemList.add(new HomeMenuItem(R.string.home_menu_enterprise_portfolio, R.drawable.ic_portfolio, false,
				E.ACTIVITY_PORTFOLIO));

		// trading platform list
		MWinner win = (MWinner) getApplication();
		List<TradingPlatform> tradingPlatformList = win.getTradingPlatformList();
		// A null platform list leaves only the three fixed items.
		if (tradingPlatformList != null) {
			for (TradingPlatform tradingPlatform : tradingPlatformList) {
				mHomeMenuItemList.add(new HomeMenuItem(tradingPlatform.getName(), R.drawable.ic_information, false,
						E.ACTIVITY_INFO));
			}
		}
		mHomeMenuAdapter = new HomeMenuAdapter(this, mHomeMenuItemList, R.layout.list_item_news_menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		HomeMenuItem homeMenuItem;
		// An out-of-range position ends the click silently instead of throwing.
		try {
			homeMenuItem = mHomeMenuItemList.get(position);
		} catch (Exception e) {
			return;
		}

		// Items without a class name do nothing when tapped.
		if (homeMenuItem.getClassName() != null) {
			MWinner win = (MWinner) getApplication();
			Bundle bundle = new Bundle();
			// Only platform entries get extra data. For example, position 4 is index 1 in the
			// application's platform list, which must still be in the order used by initAdapter.
			if (homeMenuItem.getClassName() == E.ACTIVITY_INFO) {
				// Platform items follow the three fixed menu items
				TradingPlatform tradingPlatform = win.getTradingPlatformList().get(position - 3);
				bundle.putString("title", tradingPlatform.getName());
				bundle.putString("url", tradingPlatform.getUrl());
			}
			Util.startActivity(EnterpriseTradeActivity.this, homeMenuItem.getClassName(), true, bundle);
		}
	}
}
