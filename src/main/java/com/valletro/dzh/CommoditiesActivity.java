/*
 * Fetches a commodity price list once on creation and shows it through CommoditiesAdapter.
 * onCreate records a view-tracking path, binds the adapter to an empty list and starts task "29".
 * donInBackground turns the reply text into Commodities objects, and onHttpReceived swaps them
 * into the list the adapter already holds.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.CommoditiesAdapter;
import com.valletro.android.model.Commodities;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class CommoditiesActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "CommoditiesActivity";
	private CommoditiesAdapter mCommoditiesAdapter;
	private List<Commodities> mCommoditiesList;
	private ListView mCommoditiesListView;
	
	@Override
	public List<?> donInBackground(String taskId, String result) {
		if (taskId.equals("29")) {
			// Everything from the first "#" on is dropped before parsing. Example:
			// "BRO;b;1;2;3;0;t|XAU;g;4;5;6;3;t#x" gives two entries and discards "x".
			int index = result.indexOf("#");
			result = index != -1 ? result.substring(0, index) : result;
			
			// <Symbol>;<CommoditiesName>;<Bid>;<Ask>;<High>;<Low>;<LastUpdate>|
			List<Commodities> list = new Vector<Commodities>();

			IStringTokenizer stEntry = UtilitiesFactory.createTokenizer(result, "|");

			while (stEntry.hasMoreTokens()) {

				// Each entry needs all seven ";"-separated fields in this order; the values stay
				// strings.
				IStringTokenizer st = UtilitiesFactory.createTokenizer(stEntry.nextToken(), ";");
				String symbol = st.nextToken();
				String desp = st.nextToken();
				String bid = st.nextToken();
				String ask = st.nextToken();
				String high = st.nextToken();
				String low = st.nextToken();
				String lastUpdate = st.nextToken();
				
				Commodities commodities = new Commodities();
				commodities.setSymbol(symbol);
				// Only symbol "BRO" gets the BRO unit suffix; every other symbol, not just XAU,
				// gets the XAU one.
				if(symbol.equals("BRO")){
					desp+=getString(R.string.commodities_bro_unit);
				}
				else{
					desp+=getString(R.string.commodities_xau_unit);
				}
				commodities.setDesp(desp);
				commodities.setBid(bid);
				commodities.setAsk(ask);
				commodities.setLow(low);
				commodities.setHigh(high);
				commodities.setLastUpdate(lastUpdate);
				
				list.add(commodities);
			}

			return list;

		} 
		// Other task ids yield null.
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onHttpReceived(String taskId, List<?> result) {
		if (taskId.equals("29")) {
			// The list is cleared and refilled in place because the adapter was built on this same
			// object; assigning a new list would leave the adapter showing the old one.
			mCommoditiesList.clear();
			mCommoditiesList.addAll((List<Commodities>)result);
			mCommoditiesAdapter.notifyDataSetChanged();
		}

	}
		
	@Override
	public void onHttpException() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner winner = (MWinner)getApplication();
		if (winner.getLoginUrl() == null) {
			Util.startSwitchActivity(CommoditiesActivity.this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.commodities);
			super.initCommonUI(C.PAGE_COMMODITIES);
			
			// The path is also stored in the base class via setLastTrackViewPath.
			String sTrackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "commodities";
			Util.trackView(CommoditiesActivity.this, sTrackViewPath);
			super.setLastTrackViewPath(sTrackViewPath);
			
			mCommoditiesListView = (ListView)findViewById(R.id.list_view_commodities);
			LayoutInflater.from(this);
			if (!((MWinner) getApplication()).isLogin()) {
			}
			mCommoditiesList = new Vector<Commodities>();
			mCommoditiesAdapter = new CommoditiesAdapter(CommoditiesActivity.this, mCommoditiesList, mSetting);
			mCommoditiesListView.setAdapter(mCommoditiesAdapter);
			
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("29", DataFeed.getCommoditiesListUrl(mSetting.getLanguage()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	

}
