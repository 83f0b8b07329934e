/*
 * Shows a filterable list of ADR records, with feed-method and last-update captions in a list
 * header and an exchange rate in a footer. onCreate binds an ADRAdapter to mADRList and starts a
 * download tagged "27". donInBackground parses the content for that tag into ADR objects, and
 * onHttpReceived refills mADRList and the captions from them. Typing filters the adapter, Enter
 * hides the keyboard, and tapping an H-share row opens a screen for that row's symbol.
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
import com.valletro.android.adapter.ADRAdapter;
import com.valletro.android.model.ADR;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class ADRActivity extends BaseActivity implements Filter.FilterListener, View.OnClickListener, View.OnKeyListener {

	public static final String TAG = "ADRActivity";

	private EditText mEditTextInput;
	private ADRAdapter mADRAdapter;
	private List<ADR> mADRList;
	private ListView mADRListView;
	private TextView mTextViewMethodH;
	private TextView mTextViewMethodU;
	private TextView mTextViewLastUpdateH;
	private TextView mTextViewLastUpdateU;
	private TextView mTextViewExchangeRate;
	/**
	 * Only onTextChanged acts: each edit reruns the adapter's filter with the whole current text,
	 * and the filter reports back to this activity's onFilterComplete.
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
			mADRAdapter.getFilter().filter(s, ADRActivity.this);
		}
	};

	/**
	 * Parses content only for tag "27" and returns null for any other tag. The content splits on
	 * '#' into a data type and a body, the body splits on '|' into a header and records, and the
	 * header splits on ';' into two update times and a rate. Every record is stamped with these
	 * values. For example "D#t1;t2;7.8|r1|r2" yields two ADR objects built from "r1" and "r2",
	 * each with type "D", times t1 and t2, and rate 7.8.
	 */
	@Override
	public List<?> donInBackground(String tag, String content) {
		List<?> result = null;
		if (tag.equals("27")) {
			IStringTokenizer tokenDatatype = UtilitiesFactory.createTokenizer(content, "#");
			String datatype = tokenDatatype.nextToken();
			String str = tokenDatatype.nextToken();
			List<ADR> list = new Vector<ADR>();
			IStringTokenizer tokenRecord = UtilitiesFactory.createTokenizer(str, "|");
			String header = tokenRecord.nextToken();
			IStringTokenizer tokenHeader = UtilitiesFactory.createTokenizer(header, ";");
			String lastUpdateH = tokenHeader.nextToken();
			String lastUpdateU = tokenHeader.nextToken();
			String exchangeRate = tokenHeader.nextToken();
			while (tokenRecord.hasMoreTokens()) {
				ADR adr = new ADR(tokenRecord.nextToken());
				adr.setType(datatype);
				adr.setLastUpdateH(lastUpdateH);
				adr.setLastUpdateU(lastUpdateU);
				adr.setExchangeRate(exchangeRate);
				list.add(adr);
			}
			result = list;
		}
		return result;
	}

	/**
	 * Refills mADRList in place for tag "27". Every record carries the same header values, so the
	 * first one supplies the captions; an empty result leaves the captions unchanged but still
	 * clears the rows.
	 */
	@Override
	public void onHttpReceived(String tag, List<?> list) {
		if (tag.equals("27")) {
			mADRList.clear();
			mADRList.addAll((List<ADR>)list);
			if (mADRList.size() > 0) {
				ADR adr = mADRList.get(0);
				// A type of exactly "D" selects the delayed-data captions; any other type selects
				// the real-time ones.
				if (adr.getType().equals("D")) {
					mTextViewMethodH.setText(R.string.adr_h_share_data_delay);
					mTextViewMethodU.setText(R.string.adr_u_share_data_delay);
				}
				else {
					mTextViewMethodH.setText(R.string.adr_h_share_data_real);
					mTextViewMethodU.setText(R.string.adr_u_share_data_real);
				}
				mTextViewLastUpdateH.setText(adr.getLastUpdateH());
				mTextViewLastUpdateU.setText(adr.getLastUpdateU());
				String exchangeRate = String.format(getString(R.string.adr_usd_hkd_exchange_rate, adr.getExchangeRate()));
				mTextViewExchangeRate.setText(exchangeRate);
			}
			mADRAdapter.notifyDataSetChanged();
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
				// The row's tag holds its symbol, which is trimmed, lower-cased and stripped of
				// ".hk", so " 0005.HK" becomes "0005".
				String symbol = ((String) view.getTag()).trim().toLowerCase().replace(".hk", "");
				Bundle args = new Bundle();
				args.putString("symbol", symbol);
				MWinner mApplication = (MWinner) getApplication();
				// Logged-in users get TeletextActivity and other users get QuoteActivity; both
				// receive the symbol under the key "symbol".
				if (mApplication.isLogin()) {
					Util.startActivity(this, TeletextActivity.class, true, args);
				}
				else {
					Util.startActivity(this, QuoteActivity.class, true, args);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner mApplication = (MWinner) getApplication();
		String loginUrl = mApplication.getLoginUrl();
		// Without a login URL the activity switches back to the main menu and skips all setup
		// below, so no views are bound and no download starts.
		if (loginUrl == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else {
			setContentView(R.layout.adr);
			super.initCommonUI(C.PAGE_ADR);

			// Track the screen view
			String screenViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "adr";
			Util.trackView(this, screenViewPath);
			super.setLastTrackViewPath(screenViewPath);

			mADRListView = (ListView) findViewById(R.id.list_view_adr);
			LayoutInflater inflater = LayoutInflater.from(this);
			boolean mIsLogin = ((MWinner)getApplication()).isLogin();
			View headerMenu = inflater.inflate(R.layout.list_item_adr_header, null);
			mEditTextInput = (EditText) headerMenu.findViewById(R.id.edit_text_input);
			mEditTextInput.addTextChangedListener(mTextWatcher);
			mEditTextInput.setOnKeyListener(this);
			mTextViewMethodH = (TextView) headerMenu.findViewById(R.id.text_view_method_h);
			mTextViewMethodU = (TextView) headerMenu.findViewById(R.id.text_view_method_u);
			mTextViewLastUpdateH = (TextView) headerMenu.findViewById(R.id.text_view_last_update_h);
			mTextViewLastUpdateU = (TextView) headerMenu.findViewById(R.id.text_view_last_update_u);
			// The header and footer are added as non-selectable views before setAdapter, the order
			// that older ListView versions require.
			mADRListView.addHeaderView(headerMenu, null, false);
			View footerMenu = inflater.inflate(R.layout.list_item_adr_footer, null);
			mTextViewExchangeRate = (TextView) footerMenu.findViewById(R.id.text_view_exchange_rate);
			mADRListView.addFooterView(footerMenu, null, false);
			mADRList = new Vector<ADR>();
			mADRAdapter = new ADRAdapter(this, mADRList, mSetting, this);
			mADRListView.setAdapter(mADRAdapter);

			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("27", DataFeed.getADRListUrl(mSetting.getLanguage()));
		}
	}

	/**
	 * Consumes only the key-up of Enter in the input box, hiding the soft keyboard. Every other
	 * key, including the key-down of Enter, returns false so the view handles it normally.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean isProcessed = true;
		switch (view.getId()) {
			case R.id.edit_text_input:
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
