/*
 * Shows one of three IPO pages, picked by the "page_id" bundle value, and lets the user filter the
 * rows by typed text. On the listed page it also lets the user re-sort the rows by three columns.
 * onCreate chooses the layout and list header, then starts a download tagged with a page-specific
 * id. donInBackground turns the pipe-separated response into IPO objects, and onHttpReceived
 * copies them into mIPOList, which is the same list instance the adapter was built with, then
 * notifies the adapter. A sort tap flips that column's direction flag, sorts mIPOList in place
 * with a comparator that reads the flag, and highlights the tapped header button.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.IPOAdapter;
import com.valletro.android.model.IPO;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class IPOListActivity extends BaseActivity implements
		Filter.FilterListener, View.OnClickListener, View.OnKeyListener {
	public static final String TAG = "IPOListActivity";

	private ListView mIPOListView;
	private List<IPO> mIPOList;
	private IPOAdapter mIPOAdapter;
	private EditText mEditTextInput;
	/**
	 * Stays 0 when the intent has no "bundle" extra; when the bundle lacks "page_id", it defaults
	 * to C.PAGE_CURRENT_IPOS.
	 */
	private int mPageId;
	private TextView mTextViewMethod;
	private TextView mTextViewLastUpdate;
	private CheckedTextView mCheckedTextViewDate;
	private CheckedTextView mCheckedTextViewFirstDay;
	private CheckedTextView mCheckedTextViewAcc;
	private TextView mTextViewIndustry;
	/**
	 * Each flag is flipped before its comparator runs. The date flag starts true, so the first
	 * date tap sorts with false: the earlier value comes first.
	 */
	private boolean mIsDescendingOrderByDate = true;
	private boolean mIsDescendingOrderByListDay = true;
	private boolean mIsDescendingOrderByAcc = true;
	/**
	 * Rows are indexed by mSetting.getTheme() and columns by header button (0 date, 1 first day, 2
	 * accumulated). With only two rows, the theme must be 0 or 1.
	 */
	private static int[][] mImageResource = {
			{ R.drawable.left, R.drawable.center, R.drawable.right },
			{ R.drawable.left_dark, R.drawable.center_dark,
					R.drawable.right_dark } };
	private static int[][] mImageResource_select = {
			{ R.drawable.left_pass, R.drawable.center_pass,
					R.drawable.right_pass },
			{ R.drawable.left_pass_dark, R.drawable.center_pass_dark,
					R.drawable.right_pass_dark } };

	@Override
	public List<?> donInBackground(String downloadTaskId, String response) {
		// Stays null for task ids other than the three IPO ids, so those callers get null rather
		// than an empty list.
		List<Object> list = null;

		// "31" current, "32" upcoming, "33" listed IPOs
		if (downloadTaskId.equals("31")
				|| downloadTaskId
						.equals("32")
				|| downloadTaskId
						.equals("33")) {
			list = new Vector<Object>();

			// A response of exactly "1" or "2" leaves the list empty, and no parsing is tried.
			if (response.equals("1")
					|| response.equals("2")) {

			}

			else {
				// Everything from the last "#" onward is dropped before tokenizing, so "r1|r2#x"
				// yields the rows "r1" and "r2".
				int indexId = response.lastIndexOf("#");
				String result = indexId != -1 ? response.substring(0, indexId)
						: response;
				IStringTokenizer tokenizer = UtilitiesFactory
						.createTokenizer(result, "|");
				String dataType = "";
				String lastUpdate = "";

				// Only the listed page has a header token, "type#lastUpdate", before the rows. Its
				// two parts are copied onto every IPO, while the other pages leave both as empty
				// strings.
				if (downloadTaskId
						.equals("33")) {
					IStringTokenizer headertokenizer = UtilitiesFactory
							.createTokenizer(tokenizer.nextToken(), "#");
					dataType = headertokenizer.nextToken();
					lastUpdate = headertokenizer.nextToken();
				}

				while (tokenizer.hasMoreTokens()) {
					IPO ipo = new IPO(tokenizer.nextToken(), downloadTaskId);
					ipo.setDataType(dataType);
					ipo.setLastUpdate(lastUpdate);
					list.add(ipo);
				}

			}
		}

		return list;
	}

	/**
	 * Gives the button matching id the "_select" drawable for the current theme and the plain
	 * drawable to the other two. An unknown id changes nothing.
	 */
	private void setImageResource(int id) {
		switch (id) {
		case R.id.ipo_sort_type_list_date:
			mCheckedTextViewDate
					.setBackgroundResource(mImageResource_select[mSetting
							.getTheme()][0]);
			mCheckedTextViewFirstDay.setBackgroundResource(mImageResource[mSetting
					.getTheme()][1]);
			mCheckedTextViewAcc.setBackgroundResource(mImageResource[mSetting
					.getTheme()][2]);
			break;
		case R.id.ipo_sort_type_first_day:
			mCheckedTextViewDate.setBackgroundResource(mImageResource[mSetting
					.getTheme()][0]);
			mCheckedTextViewFirstDay
					.setBackgroundResource(mImageResource_select[mSetting
							.getTheme()][1]);
			mCheckedTextViewAcc.setBackgroundResource(mImageResource[mSetting
					.getTheme()][2]);
			break;
		case R.id.ipo_sort_type_acc_perchange:
			mCheckedTextViewDate.setBackgroundResource(mImageResource[mSetting
					.getTheme()][0]);
			mCheckedTextViewFirstDay.setBackgroundResource(mImageResource[mSetting
					.getTheme()][1]);
			mCheckedTextViewAcc
					.setBackgroundResource(mImageResource_select[mSetting
							.getTheme()][2]);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login URL the activity only switches to the main menu restart and builds no
		// UI, so every field below stays null.
		MWinner win = (MWinner) getApplication();
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				mPageId = bundle.getInt("page_id", C.PAGE_CURRENT_IPOS);
			}

			// The listed page uses its own layout, and that same page check also decides which
			// header controls are shown.
			if (mPageId == C.PAGE_LISTED_IPOS) {
				setContentView(R.layout.listed_ipos);
			} else {
				setContentView(R.layout.ipos);
			}
			super.initCommonUI(mPageId);

			mIPOListView = (ListView) findViewById(R.id.list_view_ipo);
			View header = LayoutInflater.from(this).inflate(
					R.layout.list_item_ipo_header, null);

			// The sort buttons and the method and last-update texts are looked up only here, so
			// they are null on the other pages. onHttpReceived touches them only for task "33",
			// which only this page starts.
			if (mPageId == C.PAGE_LISTED_IPOS) {
				header.findViewById(R.id.ipo_sort_type).setVisibility(
						View.VISIBLE);
				header.findViewById(R.id.ipo_data_type).setVisibility(
						View.VISIBLE);
				mTextViewMethod = (TextView) header
						.findViewById(R.id.text_view_method);
				mTextViewLastUpdate = (TextView) header
						.findViewById(R.id.text_view_last_update);
				mCheckedTextViewDate = (CheckedTextView) header
						.findViewById(R.id.ipo_sort_type_list_date);
				mCheckedTextViewDate.setOnClickListener(this);
				mCheckedTextViewFirstDay = (CheckedTextView) header
						.findViewById(R.id.ipo_sort_type_first_day);
				mCheckedTextViewFirstDay.setOnClickListener(this);
				mCheckedTextViewAcc = (CheckedTextView) header
						.findViewById(R.id.ipo_sort_type_acc_perchange);
				mCheckedTextViewAcc.setOnClickListener(this);
				// Marks date as the highlighted sort column, although no sort has been applied
				// yet.
				setImageResource(R.id.ipo_sort_type_list_date);
			}
			mEditTextInput = (EditText) header.findViewById(R.id.edit_text_input);
			mEditTextInput.addTextChangedListener(mTextWatcher);
			mEditTextInput.setOnKeyListener(this);
			// The header is added before setAdapter, as older ListView versions require.
			mIPOListView.addHeaderView(header);

			MWinner mwin = (MWinner) getApplication();
			if (!mwin.isLogin()) {
			}

			// This list is handed to the adapter by reference. Later code clears and refills it in
			// place and never reassigns it, so the adapter keeps seeing its contents.
			mIPOList = new Vector<IPO>();
			mIPOAdapter = new IPOAdapter(this, mIPOList, mSetting, this,
					mSetting.getTheme(), mPageId);
			mIPOListView.setAdapter(mIPOAdapter);
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			String trackViewPath;
			// Each case tracks the page view and then starts the download, using the same id
			// ("31", "32" or "33") that donInBackground and onHttpReceived check.
			switch (mPageId) {
			case C.PAGE_CURRENT_IPOS:
				trackViewPath = Util.getTrackViewPrefix(getApplication(),
						mSetting.getLanguage(), false, true, true)
						+ "currentipo";
				Util.trackView(this, trackViewPath);
				super.setLastTrackViewPath(trackViewPath);
				mDownloadTask
						.execute("31",
								DataFeed.getCurrentIPOUrl(mSetting.getLanguage()));
				break;
			case C.PAGE_UPCOMING_IPOS:
				trackViewPath = Util.getTrackViewPrefix(getApplication(),
						mSetting.getLanguage(), false, true, true)
						+ "upcomingipo";
				Util.trackView(this, trackViewPath);
				super.setLastTrackViewPath(trackViewPath);
				mDownloadTask
						.execute("32",
								DataFeed.getUpcomingIPOUrl(mSetting.getLanguage()));
				break;
			case C.PAGE_LISTED_IPOS:
				trackViewPath = Util.getTrackViewPrefix(getApplication(),
						mSetting.getLanguage(), false, true, true)
						+ "listedipo_date";
				Util.trackView(this, trackViewPath);
				super.setLastTrackViewPath(trackViewPath);
				mDownloadTask
						.execute(
								"33",
								DataFeed.getListedIPOUrl(mSetting.getLanguage()));
				break;
			}

		}

	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
		if (downloadTaskId.equals("31")
				|| downloadTaskId
						.equals("32")
				|| downloadTaskId
						.equals("33")) {
			// Replaces the contents instead of the list object, so the adapter's reference stays
			// valid.
			mIPOList.clear();
			mIPOList.addAll((Collection<? extends IPO>) result);
			if (downloadTaskId
					.equals("33")) {
				// Only the first row's data type and last-update values set the header texts. A
				// data type of "D" shows the delayed label, and any other value shows the
				// real-time label.
				if (mIPOList.size() > 0) {
					IPO ipo = mIPOList.get(0);
					if (ipo.getDataType().equals("D")) {
						mTextViewMethod.setText(R.string.delay_15_mins);
					} else {
						mTextViewMethod.setText(R.string.real_time_request);
					}
					mTextViewLastUpdate.setText(ipo.getLastUpdate());
				}

			}
			mIPOAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpException() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ipo_sort_type_list_date:
			String trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "listedipo_date";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			// Inverts the direction before sorting, so each tap on the same column reverses the
			// previous order.
			if (mIsDescendingOrderByDate) {
				mIsDescendingOrderByDate = false;
			} else {
				mIsDescendingOrderByDate = true;
			}
			ComparatorByDate comp = new ComparatorByDate();
			Collections.sort(mIPOList, comp);
			mIPOAdapter.notifyDataSetChanged();

			setImageResource(R.id.ipo_sort_type_list_date);
			break;
		case R.id.ipo_sort_type_first_day:
			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "listedipo_perform";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			if (mIsDescendingOrderByListDay) {
				mIsDescendingOrderByListDay = false;
			} else {
				mIsDescendingOrderByListDay = true;
			}
			ComparatorByListDay listdate = new ComparatorByListDay();
			Collections.sort(mIPOList, listdate);
			mIPOAdapter.notifyDataSetChanged();

			setImageResource(R.id.ipo_sort_type_first_day);
			break;
		case R.id.ipo_sort_type_acc_perchange:
			trackViewPath = Util.getTrackViewPrefix(getApplication(),
					mSetting.getLanguage(), false, true, true)
					+ "listedipo_accperform";
			Util.trackView(this, trackViewPath);
			super.setLastTrackViewPath(trackViewPath);
			if (mIsDescendingOrderByAcc) {
				mIsDescendingOrderByAcc = false;
			} else {
				mIsDescendingOrderByAcc = true;
			}
			ComparatorByAcc compbyAcc = new ComparatorByAcc();
			Collections.sort(mIPOList, compbyAcc);
			mIPOAdapter.notifyDataSetChanged();

			setImageResource(R.id.ipo_sort_type_acc_perchange);
			break;
		case R.id.layout_ipo_desp:
			// The tag of a description row is expected to hold the symbol string. It is trimmed
			// before it is passed to the quote or teletext screen.
			String symbol = ((String) v.getTag()).trim();
			Bundle bundle;
			bundle = new Bundle();
			bundle.putString("symbol", symbol);
			MWinner win = (MWinner) getApplication();
			if (win.isLogin()) {
				Util.startActivity(this, TeletextActivity.class, false, bundle);
			} else {
				Util.startActivity(this, QuoteActivity.class, false, bundle);
			}
			break;
		case R.id.button_title_bar_back:
			Bundle intentBundle = this.getIntent()
					.getBundleExtra("bundle");
			// Goes to the main home screen only when the bundle's "page_no" is -1. With a missing
			// bundle or key, the base class handles back instead.
			boolean needToBackToMain = intentBundle != null ? (intentBundle
					.getInt("page_no") == -1 ? true : false) : false;
			if (needToBackToMain) {
				Util.startSwitchActivity(this, C.MAIN_MENU_HOME, true);
			} else { 
				super.onClick(v);
			}
			break;
		case R.id.text_view_industry_name:
			// When v carries this id itself, findViewById returns v, so this reads the clicked
			// view's own text.
			mTextViewIndustry = (TextView) v
					.findViewById(R.id.text_view_industry_name);
			String industry = mTextViewIndustry.getText().toString();

			bundle = new Bundle();
			bundle.putString("industry_name", industry);
			Util.startActivity(this, IndustryTopTenActivity.class, false,
					bundle);
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Every text change re-runs the adapter's filter with this activity as listener, and
	 * onFilterComplete ignores the result count.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mIPOAdapter.getFilter().filter(s, IPOListActivity.this);
		}
	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;

		if (v.getId() == R.id.edit_text_input) {
			// Only the key-up of Enter is consumed, and it just hides the soft keyboard. Key-down
			// and all other keys return false.
			if ((event.getAction() == KeyEvent.ACTION_UP)
					&& keyCode == KeyEvent.KEYCODE_ENTER) {
				Util.hideSoftInput(this, mEditTextInput);
				result = true;
			}
		}

		return result;
	}

	@Override
	public void onFilterComplete(int count) {

	}

	class ComparatorByDate implements Comparator<Object> {

		/**
		 * Slashes are stripped and the remaining digits are compared as a long. When the flag is
		 * true, the larger number sorts first. If either date fails to parse, the pair counts as
		 * equal.
		 */
		public int compare(Object o1, Object o2) {
			int result = -1;
			IPO ipo1 = (IPO) o1;
			IPO ipo2 = (IPO) o2;
			try {
				long value1 = Long.parseLong(ipo1.getLastedDate().replace("/",
						""));
				long value2 = Long.parseLong(ipo2.getLastedDate().replace("/",
						""));

				if (value1 > value2) {
					if (mIsDescendingOrderByDate) {
						result = -1;
					} else {
						result = 1;
					}
				} else if (value1 < value2) {
					if (mIsDescendingOrderByDate) {
						result = 1;
					} else {
						result = -1;
					}
				} else {
					result = 0;
				}
			} catch (Exception e) {
				result = 0;
			}

			return result;
		}

	}

	class ComparatorByListDay implements Comparator<Object> {

		/**
		 * Compares the list-day change as a float after removing "%", so "12.5%" becomes 12.5.
		 * When mIsDescendingOrderByListDay is true, larger values sort after smaller ones. A value
		 * that can't be parsed counts as 0.
		 */
		public int compare(Object o1, Object o2) {
			int result = 1;
			IPO ipo1 = (IPO) o1;
			IPO ipo2 = (IPO) o2;

			try {
				// parseListDay never throws, so an unparseable or NaN value becomes 0 instead of
				// making the whole pair equal.
				float value1 = parseListDay(ipo1.getPerChangeOnListDate());
				float value2 = parseListDay(ipo2.getPerChangeOnListDate());

				if (value1 > value2) {
					if (mIsDescendingOrderByListDay) {
						result = 1;
					} else {
						result = -1;
					}
				} else if (value1 < value2) {
					if (mIsDescendingOrderByListDay) {
						result = -1;
					} else {
						result = 1;
					}
				} else {
					result = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}

			return result;
		}

		private float parseListDay(String s) {
			try {
				float v = Float.parseFloat(s.replace("%", ""));
				return Float.isNaN(v) ? 0 : v;
			} catch (Exception e) {
				return 0;
			}
		}

	}

	class ComparatorByAcc implements Comparator<Object> {

		/**
		 * When the flag is true, the larger value sorts after the smaller one. For example, "3%"
		 * is placed before "12.5%".
		 */
		public int compare(Object o1, Object o2) {
			int result = 1;
			IPO ipo1 = (IPO) o1;
			IPO ipo2 = (IPO) o2;

			try {
				float value1;
				// "N/A" counts as 0. Any other text that fails to parse throws, and then the whole
				// pair is treated as equal rather than that one side as 0.
				if (ipo1.getAccPerChange().equals("N/A")) {
					value1 = 0;
				} else {
					value1 = Float.parseFloat(ipo1.getAccPerChange().replace(
							"%", ""));
				}
				float value2;
				if (ipo2.getAccPerChange().equals("N/A")) {
					value2 = 0;
				} else {					
					value2 = Float.parseFloat(ipo2.getAccPerChange().replace(
						"%", ""));
				}
				if (value1 > value2) {
					if (mIsDescendingOrderByAcc) {
						result = 1;
					} else {
						result = -1;
					}
				} else if (value1 < value2) {
					if (mIsDescendingOrderByAcc) {
						result = -1;
					} else {
						result = 1;
					}
				} else {
					result = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}

			return result;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
