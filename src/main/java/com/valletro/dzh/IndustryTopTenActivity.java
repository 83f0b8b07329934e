/*
 * Shows the top-ten stocks of an industry that the user picks from a spinner. onCreate checks for
 * a login URL, wires the stock list and spinner to two shared Vector-backed lists, and starts a
 * "5" download of industry types. onHttpReceived fills the spinner and restores the saved
 * position. Choosing an industry, or arriving with a "bundle" extra that names one, starts a "15"
 * download whose stocks refill the list. Tapping a stock opens TeletextActivity when logged in,
 * otherwise QuoteActivity.
 */
package com.valletro.dzh;

import android.content.Intent;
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
import com.valletro.android.adapter.IndustryTopTenAdapter;
import com.valletro.android.model.Constituent;
import com.valletro.android.model.Stock;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class IndustryTopTenActivity extends BaseActivity implements  AdapterView.OnItemClickListener , AdapterView.OnItemSelectedListener{
	public static final String TAG = "IndustryTopTenActivity"; 
	
	/**
	 * Spinner items; mConstituentAdapter wraps this same list, so it must be changed in place and
	 * never reassigned.
	 */
	private List<Constituent> mConstituentList;
	/**
	 * Rows for mStockAdapter, which holds this same list; it is kept in place for the same reason.
	 */
	private List<Stock> mStockList;
	private ArrayAdapter<Constituent > mConstituentAdapter;
	private IndustryTopTenAdapter  mStockAdapter;
	private ListView mStockListView;
	private Spinner mSpinnerType;
	private View   mViewType;
	private TextView mTextViewType;
	private TextView mTextviewMethod;
	private TextView mTextViewLastUpdate;
	
	@Override
	public void onHttpReceived(String taskType, List<?> list) {

		// "5": industry type list, "15": top ten stocks of the selected industry
		if (taskType.equals("5")) {
			// Cleared and refilled rather than replaced, so the spinner adapter sees the new
			// industries after notifyDataSetChanged.
			mConstituentList.clear();
				mConstituentList.addAll((List<Constituent>) list);
			if (mConstituentList.size() > 0) {
				int position = mSetting.getSelectedIndustryTopTenPosition();
				// A saved position past the end falls back to the first industry, e.g. a saved 7
				// with only 5 industries becomes 0.
				if(position > mConstituentList.size() - 1){
					position = 0;
				}
				mTextViewType.setText(mConstituentList.get(position).getName());
				mConstituentAdapter.notifyDataSetChanged();
				mSpinnerType.setSelection(position);
			}
			
			// A "bundle" extra means the caller named an industry, so its stocks are requested by
			// name after the spinner is filled.
			Intent intent = getIntent();
			Bundle mBundle = intent.getBundleExtra("bundle");
			if (mBundle != null) {
				this.requestIndustryTopTenListByCode();
			}
		} else if (taskType.equals("15")) {
			mStockList.clear();
			// A null or empty response leaves the list empty, and the adapter is still notified
			// below so the old rows are removed.
			if (list != null && list.size() > 0) {
				mStockList.addAll((List<Stock>) list);
			}
			
			if(mStockList.size() > 0){
				Stock s  = mStockList.get(0);
				// Only the first stock's data type sets the label: "D" shows the 15-minute delay
				// text, and any other value shows the real-time text.
				if(s.getDataType().equals( "D" )){
				 	mTextviewMethod.setText(R.string.delay_15_mins);
				}else{
					mTextviewMethod.setText(R.string.real_time_by_request);
				}
				mTextViewLastUpdate.setText(Util.getLastUpdate( mStockList ));
			}
			
			mStockAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onHttpException() {
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.layout_type:
			mSpinnerType.performClick();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner application = (MWinner)getApplication();
		// Without a login URL the app restarts from the main menu; no layout is set and every view
		// field stays null.
		if(application.getLoginUrl() == null){
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}else{
			setContentView(R.layout.industry_top_ten);
			initCommonUI();
			
			mConstituentList = new Vector<Constituent>();
			mStockList = new Vector<Stock>();
			
			mStockAdapter = new IndustryTopTenAdapter(this, mStockList, mSetting);
	
			mStockListView = (ListView) findViewById(R.id.list_view_stock);

			if( !((MWinner)getApplication()).isLogin() ){
			}
			mStockListView.setAdapter(mStockAdapter);
			mStockListView.setOnItemClickListener(this);

			mSpinnerType = (Spinner) findViewById(R.id.spinner_type);
			mSpinnerType.setPromptId(C.PAGE_TITLE_RES_ID[15]);
			// Empty until the "5" response arrives, because it shares mConstituentList.
			mConstituentAdapter = new ArrayAdapter<Constituent>(	this, android.R.layout.simple_spinner_item, mConstituentList);
			mConstituentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerType.setAdapter(mConstituentAdapter);
			mSpinnerType.setOnItemSelectedListener(this);

			mViewType = findViewById(R.id.layout_type);
			mViewType.setOnClickListener(this);
			
			mTextViewType = (TextView)findViewById(R.id.text_view_type);
			mTextviewMethod = ( TextView )findViewById( R.id.text_view_method );
			mTextViewLastUpdate = ( TextView )findViewById( R.id.text_view_last_update );
			
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			// The result comes back through onHttpReceived with task type "5".
			mDownloadTask.execute("5"
					, DataFeed.getIndustryTopTenTypeListUrl(mSetting.getLanguage()));
			
			String viewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true , true);
			viewPath += "industrytop10";
			Util.trackView(this, viewPath);
			
			super.setLastTrackViewPath(viewPath);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(! ((MWinner)getApplication()).isLogin() ){
		}
		
		if(position >= 0){
			Stock stock = mStockAdapter.getItem(position);
			Bundle data = new Bundle();
			data.putString("symbol", stock.getSymbol());
	
			MWinner application = (MWinner)getApplication();
			// Both screens get the stock's symbol under the key "symbol".
			if(application.isLogin()){
				Util.startActivity(this, TeletextActivity.class, false, data);
			}else{
				Util.startActivity(this, QuoteActivity.class, false, data);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Saving the position lets the next "5" response reselect this industry.
		mSetting.setSelectedIndustryTopTenPosition(position);
		DataStorage.setIndustryTopTenPosition(this, mSetting);
		// The industry code becomes the id in the "15" request URL.
		final String id = mConstituentList.get(position).getCode();

		mTextViewType.setText(mConstituentList.get(position).getName());
		
		super.loadAd(C.AD_GROUP_OTHER, false);
		
		mLoadingDialog.show();
		mDownloadTask = new DownloadTask();
		mDownloadTask.execute("15", DataFeed
				.getIndustryTopTenListUrl( (MWinner)super.getApplication(), mSetting.getLanguage(), id ));
		
		String viewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true , true);
		viewPath += "industrytop10";
		Util.trackView(this, viewPath);
		
		super.setLastTrackViewPath(viewPath);

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
		
	}

	private void requestIndustryTopTenListByCode() {
		Intent intent = getIntent();
		Bundle mBundle = intent.getBundleExtra("bundle");

		if (mBundle != null) {
			// The code stays empty when no name matches, so the spinner goes back to position 0
			// and no request is made.
			String code = "";
			String industry_name = mBundle.getString("industry_name");
			int position = 0;
			if (mConstituentList != null) {
				Constituent constituent = null;
				for (int iCount = 0; iCount < mConstituentList.size(); iCount++) {
					constituent = mConstituentList.get(iCount);
					String name = constituent.getName();
					// The first industry whose name exactly equals the passed name wins, and its
					// index becomes the spinner position.
					if (industry_name.equals(name)) {
						code = constituent.getCode();
						position = iCount;
						break;

					}
				}
			}

			mSpinnerType.setSelection(position);
			if (code.length() == 0) {
				return;
			}

			mTextViewType.setText(industry_name);
			
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("15", DataFeed
					.getIndustryTopTenListUrl((MWinner)super.getApplication(), mSetting.getLanguage(), code ));
		}
	}
}
