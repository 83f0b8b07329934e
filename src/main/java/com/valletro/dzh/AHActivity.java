/*
 * Shows a searchable list of AH records, with H and A feed-method and update-time captions above
 * the rows and an exchange rate below them. onCreate wires the header box and the AHAdapter to the
 * shared mAHList and starts a download tagged "12". donInBackground turns the content for that tag
 * into AH objects, and onHttpReceived copies them into mAHList and fills the captions. Edits in
 * the box filter the adapter, and tapping an H-share row opens a screen for that row's symbol.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.AHAdapter;
import com.valletro.android.model.AH;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class AHActivity extends BaseActivity implements Filter.FilterListener, View.OnClickListener, View.OnKeyListener {

	public static final String TAG = "AHActivity";

	private EditText mEditTextInput;
	private AHAdapter mAHAdapter;
	private List<AH> mAHList;
	private ListView mAHListView;
	private TextView mTextViewMethodH;
	private TextView mTextViewMethodA;
	private TextView mTextViewLastUpdateH;
	private TextView mTextViewLastUpdateA;
	private TextView mTextViewExchangeRate;
	/**
	 * Each text change passes the full current text to the adapter's filter, with this activity as
	 * the listener; the before and after hooks do nothing.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mAHAdapter.getFilter().filter(s, AHActivity.this);
		}
	};

	/**
	 * Handles only tag "12", returning null otherwise. '#' separates the data type from the body,
	 * '|' separates the body's header from each record, and ';' splits the header into the H time,
	 * the A time and the rate, which are copied onto every record. Tracing "R#h;a;0.9|x|y" gives
	 * two AH objects from "x" and "y", each with type "R", times h and a, and rate 0.9.
	 */
	@Override
	public List<?> donInBackground(String tag, String content) {
		List<?> result = null;
		if (tag.equals("12")) {
			IStringTokenizer tokenDatatype = UtilitiesFactory.createTokenizer(content, "#");
			String datatype = tokenDatatype.nextToken();
			String str = tokenDatatype.nextToken();
			List<AH> list = new Vector<AH>();
			IStringTokenizer tokenRecord = UtilitiesFactory.createTokenizer(str, "|");
			String header = tokenRecord.nextToken();
			IStringTokenizer tokenHeader = UtilitiesFactory.createTokenizer(header, ";");
			String lastUpdateH = tokenHeader.nextToken();
			String lastUpdateA = tokenHeader.nextToken();
			String exchangeRate = tokenHeader.nextToken();
			while (tokenRecord.hasMoreTokens()) {
				AH ah = new AH(tokenRecord.nextToken());
				ah.setType(datatype);
				ah.setLastUpdateH(lastUpdateH);
				ah.setLastUpdateA(lastUpdateA);
				ah.setExchangeRate(exchangeRate);
				list.add(ah);
			}
			result = list;
		}
		return result;
	}

	/**
	 * mAHList is cleared and refilled rather than replaced. Because every record holds the same
	 * header values, the first record alone drives the captions; with no records the captions keep
	 * their old text, but the rows are still emptied.
	 */
	@Override
	public void onHttpReceived(String tag, List<?> list) {
		if (tag.equals("12")) {
			mAHList.clear();
			mAHList.addAll((List<AH>)list);
			if (mAHList.size() > 0) {
				AH ah = mAHList.get(0);
				// Only the exact type "D" picks the delayed captions; every other value picks the
				// real-time captions.
				if (ah.getType().equals("D")) {
					mTextViewMethodH.setText(R.string.ah_h_share_data_delay);
					mTextViewMethodA.setText(R.string.ah_a_share_data_delay);
				}
				else {
					mTextViewMethodH.setText(R.string.ah_h_share_data_real);
					mTextViewMethodA.setText(R.string.ah_a_share_data_real);
				}
				mTextViewLastUpdateH.setText(ah.getLastUpdateH());
				mTextViewLastUpdateA.setText(ah.getLastUpdateA());
				// getString substitutes the record's rate string into the resource text before it
				// goes into the footer.
				String exchangeRate = String.format(getString(R.string.ah_rmb_hkd_exchange_rate, ah.getExchangeRate()));
				mTextViewExchangeRate.setText(exchangeRate);
			}
			// Notifying after the in-place refill makes the list redraw from the new contents,
			// even when it became empty.
			mAHAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpException() {

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.layout_h_share:
				// The tag string " 0700.HK" becomes "0700" after trimming, lower-casing and
				// removing ".hk".
				String symbol = ((String) view.getTag()).trim().toLowerCase().replace(".hk", "");
				Bundle args = new Bundle();
				args.putString("symbol", symbol);
				MWinner mApplication = (MWinner) getApplication();
				// The login state picks TeletextActivity or QuoteActivity; either one receives the
				// symbol under "symbol".
				if (mApplication.isLogin()) {
					Util.startActivity(this, TeletextActivity.class, false, args);
				}
				else {
					Util.startActivity(this, QuoteActivity.class, false, args);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner mApplication = (MWinner) getApplication();
		String loginUrl = mApplication.getLoginUrl();
		// A null login URL sends the user back to the main menu, and none of the setup below runs.
		if (loginUrl == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else {
			setContentView(R.layout.a_h);
			super.initCommonUI(C.PAGE_A_H);

			// Track the screen view
			String screenViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "ah";
			Util.trackView(this, screenViewPath);
			super.setLastTrackViewPath(screenViewPath);

			mAHListView = (ListView) findViewById(R.id.list_view_a_h);
			LayoutInflater inflater = LayoutInflater.from(this);
			boolean mIsLogin = ((MWinner)getApplication()).isLogin();
			View headerMenu = inflater.inflate(R.layout.list_item_a_h_header, null);
			mEditTextInput = (EditText) headerMenu.findViewById(R.id.edit_text_input);
			mEditTextInput.addTextChangedListener(mTextWatcher);
			mEditTextInput.setOnKeyListener(this);
			mTextViewMethodH = (TextView) headerMenu.findViewById(R.id.text_view_method_h);
			mTextViewMethodA = (TextView) headerMenu.findViewById(R.id.text_view_method_a);
			mTextViewLastUpdateH = (TextView) headerMenu.findViewById(R.id.text_view_last_update_h);
			mTextViewLastUpdateA = (TextView) headerMenu.findViewById(R.id.text_view_last_update_a);
			mAHListView.addHeaderView(headerMenu, null, false);
			View footerMenu = inflater.inflate(R.layout.list_item_a_h_footer, null);
			mTextViewExchangeRate = (TextView) footerMenu.findViewById(R.id.text_view_exchange_rate);
			mAHListView.addFooterView(footerMenu, null, false);
			mAHList = new Vector<AH>();
			mAHAdapter = new AHAdapter(this, mAHList, mSetting, this);
			mAHListView.setAdapter(mAHAdapter);

			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("12", DataFeed.getAHListUrl(mSetting.getLanguage()));
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isProcessed = true;
		switch (view.getId()) {
			case R.id.edit_text_input:
				// Only the key-up of Enter is consumed, after the keyboard is hidden; all other
				// events return false and reach the EditText's default handling.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					Util.hideSoftInput(this, mEditTextInput);
				}
				else {
					isProcessed = false;
				}
				break;
			default:
				isProcessed = false;
				break;
		}
		return isProcessed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onFilterComplete(int count) {

	}

}
