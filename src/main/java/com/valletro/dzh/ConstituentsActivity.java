/*
 * Shows a spinner of constituent groups and the stocks in the selected group, with page_id
 * choosing between industries, indexes and ETFs. When the application has no login URL, onCreate
 * only redirects to the restart activity. Otherwise it builds the spinner and stock list and
 * starts a type-list download tagged "5", "6" or "7" by page. onHttpReceived fills the spinner
 * list, restores the saved position from mSetting and calls setSelection, which leads to
 * onItemSelected. onItemSelected saves the position through DataStorage and starts a download
 * tagged "8", whose stock rows refill mStockList and the delay and last-update labels.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.adapter.StockAdapter;
import com.valletro.android.model.Constituent;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class ConstituentsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	@SuppressWarnings("unused")
	public static final String TAG = "ConstituentsActivity";
	
	// Control
	private ListView mStockListView;
	private Spinner mSpinnerType;
	private View mViewType;
	private TextView mTextViewType;
	private TextView mTextviewMethod;
	private TextView mTextViewLastUpdate;

	/**
	 * Backs mConstituentAdapter; it is refilled in place so the spinner adapter keeps working on
	 * the same instance.
	 */
	private List<Constituent> mConstituentList;
	private List<Stock> mStockList;
	
	private ArrayAdapter<Constituent> mConstituentAdapter;
	private StockAdapter mStockAdapter;

	/**
	 * Stays 0 when the intent has no bundle; otherwise it falls back to
	 * C.PAGE_INDUSTRY_CONSTITUENTS when the key is missing. It indexes C.PAGE_TITLE_RES_ID and
	 * picks the branch in onCreate and onItemSelected.
	 */
	private int mPageId;
	
	@Override
	public void onHttpReceived (String downloadTaskId, List<?> data) {
		if (downloadTaskId.equals("5") 
				|| downloadTaskId.equals("6") 
				|| downloadTaskId.equals("7")) {
			mConstituentList.clear();
			mConstituentList.addAll((List<Constituent>) data);
			
			// An empty type list leaves the spinner empty, so no stock request is started.
			if (mConstituentList.size() > 0) {
				int processedPosition = 0;
				if (downloadTaskId.equals("5")) {
					processedPosition = mSetting.getSelectedIndustryConstituentsPosition();
					// Only the upper bound is checked: for example, a saved position of 7 with 5
					// entries becomes 0, and the first group is shown.
					if (processedPosition > mConstituentList.size()-1) processedPosition = 0;
				} else if(downloadTaskId.equals("6")) {
					processedPosition = mSetting.getSelectedIndexConstituentsPosition();
					if (processedPosition > mConstituentList.size()-1) processedPosition = 0;
				} else if(downloadTaskId.equals("7")) {
					processedPosition = mSetting.getSelectedEtfPosition();
					if (processedPosition > mConstituentList.size()-1) processedPosition = 0;
				}
				
				mTextViewType.setText(mConstituentList.get(processedPosition).getName());
				mConstituentAdapter.notifyDataSetChanged();
				// The selection made here hands control to onItemSelected, which requests that
				// group's stocks.
				mSpinnerType.setSelection(processedPosition);
			}
		}
		else if (downloadTaskId.equals("8")) {
			mStockList.clear();
			// Unlike the type branch, null or empty data is tolerated here and leaves the stock
			// list empty.
			if (data != null && data.size() > 0) 
				mStockList.addAll((List<Stock>) data);
			
			if (mStockList.size() > 0) {
				Stock stock = mStockList.get(0);
				// The first stock's data type sets the label for the whole list: "D" shows the
				// 15-minute delay text, and any other value shows the real-time text.
				if (stock.getDataType().equals("D")) {
					mTextviewMethod.setText(R.string.delay_15_mins);
				} else {
					mTextviewMethod.setText(R.string.real_time_by_request);
				}
				
				// last update
				mTextViewLastUpdate.setText(Util.getLastUpdate(mStockList));
			}	
			// Called even when the list is empty, so a group with no stocks clears the rows shown
			// earlier.
			mStockAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onHttpException () {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
        switch (v.getId()) {
        	// Tapping the type layout opens the spinner's dropdown as if the spinner itself were
        	// clicked.
        	case R.id.layout_type:
        		mSpinnerType.performClick();
        		break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// switch to login page if needed
		MWinner app = (MWinner) getApplication();
		String tempUrl = app.getLoginUrl();
		if (tempUrl == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else {
			setContentView(R.layout.constituent);
			
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				mPageId = bundle.getInt("page_id", C.PAGE_INDUSTRY_CONSTITUENTS);
			}
			// common ui
			super.initCommonUI(mPageId);
			
			mConstituentList = new Vector<Constituent>();
			mStockList = new Vector<Stock>();
			mStockAdapter = new StockAdapter (this, mStockList, mSetting);
			mStockListView	= (ListView) findViewById(R.id.list_view_stock);
			if((((MWinner) super.getApplication()).isLogin()) == false){
			}
			mStockListView.setAdapter(mStockAdapter); 
			mStockListView.setOnItemClickListener(this);
			
			mSpinnerType = (Spinner) findViewById(R.id.spinner_type); 
			// mPageId must be a valid index into C.PAGE_TITLE_RES_ID, or this throws.
			mSpinnerType.setPromptId(C.PAGE_TITLE_RES_ID[mPageId]);
			mConstituentAdapter = new ArrayAdapter<Constituent>(this, android.R.layout.simple_spinner_item, mConstituentList);
			mConstituentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerType.setAdapter(mConstituentAdapter);
			mSpinnerType.setOnItemSelectedListener(this);
			
			mViewType = findViewById(R.id.layout_type);
			mViewType.setOnClickListener(this);
			mTextViewType = (TextView) findViewById(R.id.text_view_type);
			mTextviewMethod =(TextView) findViewById(R.id.text_view_method);
			mTextViewLastUpdate = (TextView) findViewById(R.id.text_view_last_update);
			
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			// Each page starts its own type-list task and records a page view whose path is the
			// tracking prefix plus a page suffix. A page id matching no case starts no download
			// while the loading dialog is showing.
			switch (mPageId) {
				case C.PAGE_INDUSTRY_CONSTITUENTS:
					mDownloadTask.execute(new String[] {
						"5",
						DataFeed.getIndustryConstituentTypeListUrl(mSetting.getLanguage())
					});
					String trackViewPath = Util.getTrackViewPrefix(super.getApplication(), mSetting.getLanguage(), false, true, true)+"industryconstituents";
					Util.trackView(this, trackViewPath);
					super.setLastTrackViewPath(trackViewPath);
					break;
				case C.PAGE_INDEX_CONSTITUENTS:
					mDownloadTask.execute(new String[] {
						"6",
						null
					});
					trackViewPath = Util.getTrackViewPrefix(super.getApplication(), mSetting.getLanguage(), false, true, true)+"indexconstituents";
					Util.trackView(this, trackViewPath);
					super.setLastTrackViewPath(trackViewPath);					
					break;
				case C.PAGE_ETFS:
					mDownloadTask.execute(new String[] {
						"7",
						DataFeed.getETFTypeListUrl(mSetting.getLanguage())
					});
					trackViewPath = Util.getTrackViewPrefix(super.getApplication(), mSetting.getLanguage(), false, true, true)+"etfs";
					Util.trackView(this, trackViewPath);
					super.setLastTrackViewPath(trackViewPath);
					break;
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if((((MWinner) super.getApplication()).isLogin()) == false){
		}
		
		// The stock comes from the adapter rather than from mStockList directly.
		if (position >= 0) {
			Stock stock = mStockAdapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("symbol", stock.getSymbol());
			MWinner app = (MWinner) getApplication();
			
			// Logged-in users open TeletextActivity for the symbol; everyone else opens
			// QuoteActivity.
			if (app.isLogin()) {
				Util.startActivity(this, TeletextActivity.class, false, bundle);
			}
			else {
				Util.startActivity(this, QuoteActivity.class, false, bundle);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mConstituentList, which onHttpReceived has already filled before it
		// sets the selection.
		mTextViewType.setText(mConstituentList.get(position).getName());
		super.loadAd(C.AD_GROUP_OTHER, false);
		mLoadingDialog.show();
		mDownloadTask = new DownloadTask();
		switch (mPageId) {
			case C.PAGE_INDUSTRY_CONSTITUENTS:
				// Each page saves its position to its own setting and stores it before the
				// request, so the next type-list load in onHttpReceived restores this group.
				mSetting.setSelectedIndustryConstituentsPosition(position);
				DataStorage.setIndustryConstituentsPosition(this, mSetting);
				// All three pages reuse task id "8" and differ only in the URL built from the
				// selected group's code.
				mDownloadTask.execute(new String[] {
					"8", 
					DataFeed.getIndustryConstituentListUrl((MWinner) super.getApplication(), mSetting.getLanguage(), mConstituentList.get(position).getCode())
				});
				String trackingPath = Util.getTrackViewPrefix(super.getApplication(), mSetting.getLanguage(), false, true, true)+"industryconstituents";
				Util.trackView(this, trackingPath);
				super.setLastTrackViewPath(trackingPath);			
				break;
			case C.PAGE_INDEX_CONSTITUENTS:
				mSetting.setSelectedIndexConstituentsPosition(position);
				DataStorage.setIndexConstituentsPosition(this, mSetting);
				mDownloadTask.execute(new String[] {
					"8", 
					DataFeed.getIndexConstituentListUrl((MWinner) super.getApplication(), mSetting.getLanguage(), mConstituentList.get(position).getCode())
				});
				trackingPath = Util.getTrackViewPrefix(super.getApplication(), mSetting.getLanguage(), false, true, true)+"indexconstituents";
				Util.trackView(this, trackingPath);
				super.setLastTrackViewPath(trackingPath);							
				break;
			case C.PAGE_ETFS:
				mSetting.setSelectedEtfPosition(position);
				DataStorage.setEtfPosition(this, mSetting);
				mDownloadTask.execute(new String[] {
					"8", 
					DataFeed.getETFListUrl((MWinner) super.getApplication(), mSetting.getLanguage(), mConstituentList.get(position).getCode())
				});
				trackingPath = Util.getTrackViewPrefix(super.getApplication(), mSetting.getLanguage(), false, true, true)+"etfs";
				Util.trackView(this, trackingPath);
				super.setLastTrackViewPath(trackingPath);												
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
