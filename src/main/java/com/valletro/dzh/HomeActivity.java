/*
 * Drives the home screen: a list view with an ad view as its header row, whose rows come from one
 * of four per-tab menu lists chosen through the tab bar. initHomeMenuAdapter fills lists 0, 1 and
 * 3 with fixed entries. updateTradingPlatformList fills list 2 with three fixed entries, then adds
 * one row per Menu element parsed from an XML resource in the current language. A tapped row
 * either starts its activity or, on the settings tab, opens a dialog whose callbacks come back
 * here through the mDialogId switch. Download task 52 parses alert flags and chains task 53 to
 * send them, and the change-password request goes through the trade service and is answered on
 * mChangePasswordRequestHandler.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.model.EnterpriseAdModel;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.TradingPlatform;
import com.valletro.android.model.User;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.susl.R;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;
import com.google.android.gcm.GCMRegistrar;

import org.xmlpull.v1.XmlPullParser;

import java.util.List;
import java.util.Vector;

/**
 * Acts as the list's item listener, the tab bar's listener, the single-choice dialogs' click
 * listener and the change-password buttons' click listener, so each callback below dispatches on
 * stored state or on the view id.
 */
public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener, HomeTabMenuBar.HomeTabMenuBarEventListener, View.OnClickListener {
	
	public static final String TAG = "HomeActivity";

	private HomeTabMenuBar mHomeTabMenuBar;
	private ListView mHomeMenuListView;

	/**
	 * Set just before a dialog is shown; onClick(DialogInterface, int) switches on it to tell
	 * which dialog the click came from, since every dialog shares this activity as its listener.
	 */
	private int mDialogId;

	/**
	 * Index into both mHomeMenuItemList and mHomeMenuAdapter for the tab now shown; changeTab
	 * writes it and onItemClick reads it.
	 */
	private int mTab = 0;

	/**
	 * Both arrays get four entries in initHomeMenuAdapter, and adapter i wraps list i, so a change
	 * to a list shows only after notifyDataSetChanged on the adapter with the same index.
	 */
	private HomeMenuAdapter[] mHomeMenuAdapter;
	private List<HomeMenuItem>[] mHomeMenuItemList;

	private EditText mEditTextMyPortfolioName;

	/**
	 * The alert flags start at 1, are overwritten from the task 52 response in donInBackground,
	 * and are then passed into the task 53 URL.
	 */
	private int mIPOAppStartAlert = 1;

	private int mIPOAnnounceAlert = 1;

	private int mIPOListingAlert = 1;

	private int mBreakingNewsAlert = 1;

	private int mDividendAlert = 1;
	
	private View mViewAd;
	private WebView mWebViewAd;
	
	private Handler mEnterpriseAdHandler;
	
	/**
	 * isShowInnerAd reposts this runnable 500 ms later while the ad model is still loading, so
	 * each run either loads the banner or schedules another try; onPause removes any pending run.
	 */
	private Runnable mEnterpriseAdRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowInnerAd()) {
				loadEnterpriseAd();
			}
		}
	};
	
	/**
	 * Views of the change-password dialog, inflated once in onCreate and reused each time it is
	 * shown; its dismiss listener empties the four text fields.
	 */
	private Dialog mChangePasswordDialog;
	private View mLayoutUserIdInDialogContainer;
	private View mLayoutOldPassword;
	private EditText mEditTextUserIdInDialog;
	private EditText mEditTextChangePassword;
 	private EditText mEditTextConfirmPassword;
 	private LinearLayout mLinearLayoutButton;
 	private Button mButtonChangePwdConfirm;
 	private Button mButtonChangePwdCancel;
 	private EditText mEditTextOldPassword;
 	private TextView mTextViewChangePasswordMessage;
 	private TextView mTextViewchangePasswordHint;

	@Override
	public List<?> donInBackground(String downloadTaskId, String response) {
		// The task 52 response is split on '#' and its second token on ';'. After one skipped
		// field, six integers follow: dividend, IPO start, IPO announce, IPO listing, one ignored
		// value, then breaking news. For example, 'a#b;1;0;1;1;0;0' sets dividend 1, IPO start 0,
		// announce 1, listing 1, skips 0 and sets breaking news 0.
		if (downloadTaskId.equals("52")) {
			// A response of exactly "1" leaves all five flags at their current values.
			if (!"1".equals(response)) {
				IStringTokenizer tokenizerResult = UtilitiesFactory.createTokenizer(response, "#");
				
				tokenizerResult.nextToken();
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(tokenizerResult.nextToken(), ";");
				tokenizer.nextToken();
				mDividendAlert = tokenizer.nextToken2I();
				mIPOAppStartAlert = tokenizer.nextToken2I();
				mIPOAnnounceAlert = tokenizer.nextToken2I();
				mIPOListingAlert = tokenizer.nextToken2I();
				tokenizer.nextToken2I();
				mBreakingNewsAlert = tokenizer.nextToken2I();

			}
		} else if (downloadTaskId.equals("53")) {

		}
		// Every task id gets an empty list back; task 52 hands its data over through the alert
		// fields instead of this result.
		return new Vector<Object>();
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
		// Task 17 stores a non-empty platform list on the application, then rebuilds the trade tab
		// from the list the application now holds.
		if (downloadTaskId.equals("17")) {
			if (result != null && result.size() > 0) {
				MWinner application = (MWinner) getApplicationContext();

				application.setTradingPlatformList((List<TradingPlatform>) result);
				updateTradingPlatformList(application.getTradingPlatformList());
			}
		} else if (downloadTaskId.equals("52")) {
			// Task 52 chains task 53, which sends the GCM registration id, the version name, the
			// language and the flags. The flags go in the order IPO start, announce, listing,
			// breaking news, dividend, which is not the order donInBackground parsed them in.
			MWinner application = (MWinner) getApplication();
			String deviceID = GCMRegistrar.getRegistrationId(this);

			mLoadingDialog.show();

			mDownloadTask = new DownloadTask();
			mDownloadTask.execute(new String[] {
					"53",
					DataFeed.getSetDeviceAlertUrl(deviceID, application.getVersionName(), mSetting.getLanguage(),
							mIPOAppStartAlert, mIPOAnnounceAlert, mIPOListingAlert, mBreakingNewsAlert,
							mDividendAlert) });
		} else if (downloadTaskId.equals("53")) {
			// Once task 53 completes, the home screen is restarted through Util.startHomeActivity.
			Util.startHomeActivity(this, 9, false);
		}
	}

	@Override
	public void onHttpException() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner application = (MWinner) getApplication();
		
		// Without a login URL the activity switches screens and returns before setContentView, so
		// none of the views or lists below are set up in that case.
		if (application.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
			
			return;
		}
		
		setContentView(R.layout.home);

		super.initCommonUI();

		mHomeTabMenuBar = (HomeTabMenuBar) findViewById(R.id.layout_home_menu_bar);
		mHomeTabMenuBar.setHomeTabMenuBarEventListener(this);

		// The menu lists and adapters must exist before updateTradingPlatformList appends to list
		// 2 and before any tab is shown.
		initHomeMenuAdapter();

		mHomeMenuListView = (ListView) findViewById(R.id.list_view_home_menu);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		mViewAd = inflater.inflate(R.layout.ad, null);
		// The ad view becomes header row 0 of the list, which is why onItemClick subtracts one
		// from the position; its inner ad layout starts hidden.
		mHomeMenuListView.addHeaderView(mViewAd);
		mViewAd.findViewById(R.id.layout_ad).setVisibility(View.GONE);
		
		mHomeMenuListView.setOnItemClickListener(this);

		// Restores the tab that changeTab last saved.
		mHomeTabMenuBar.setChecked(mSetting.getHomeSelectedTab());
		
		if (application.getTradingPlatformList() == null) {

		}

		updateTradingPlatformList(application.getTradingPlatformList());

		// Auto-login is tried only on the first creation after the start flag was set, because the
		// flag is cleared here before the check.
		if (application.isStart()) {
			application.setStart(false);

			User user = application.getUser_2();
			if (user != null && user.isAutoLogin()) {
				mloadCrazyAd = false;
				super.login();
				
			}
		}
		
		// Change password dialog
		View view = inflater.inflate(R.layout.enterprise_edit_text_password, null);
		mLayoutUserIdInDialogContainer = view.findViewById(R.id.layout_change_password_id_container);
		mLayoutOldPassword = view.findViewById(R.id.layout_change_password_old_pwd_container);
		mEditTextUserIdInDialog = (EditText) view.findViewById(R.id.edit_text_user_id);
		mEditTextOldPassword = (EditText) view.findViewById(R.id.edit_text_old_password);
		mEditTextChangePassword = (EditText) view.findViewById(R.id.edit_text_password);
		mEditTextConfirmPassword = (EditText) view.findViewById(R.id.edit_text_confirm_password);
		mLinearLayoutButton = (LinearLayout) view.findViewById(R.id.linear_layout_button);
		mButtonChangePwdConfirm = (Button) view.findViewById(R.id.button_confirm);
		mButtonChangePwdCancel = (Button) view.findViewById(R.id.button_cancel);

		// The dialog has no built-in buttons; its own confirm and cancel buttons are wired to
		// onClick(View) below.
		mChangePasswordDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.enterprise_change_password)).setView(view).create();
		// Clearing the fields on every dismiss means a reopened dialog never shows the passwords
		// typed before.
		mChangePasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mEditTextUserIdInDialog.setText("");
				mEditTextOldPassword.setText("");
				mEditTextChangePassword.setText("");
				mEditTextConfirmPassword.setText("");
			}
		});
			
		mLinearLayoutButton.setVisibility(View.VISIBLE);
		mButtonChangePwdConfirm.setOnClickListener(this);
		mButtonChangePwdCancel.setOnClickListener(this);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// For the single-choice dialogs, which is the chosen row index, and it is stored as-is as
		// the language or update mode.
		switch (mDialogId) {
			case C.DIALOG_LANGUAGE:
				dialog.dismiss();

				// Choosing a new language removes session cookies, saves the language, resets the
				// static-data update time to 0 and drops the cached platform list before
				// restarting the home screen. Choosing the current language only closes the
				// dialog.
				if (which != mSetting.getLanguage()) {
					CookieSyncManager.createInstance(this);
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.removeSessionCookie();

					mSetting.setLanguage(which);
					DataStorage.setLanguage(this, mSetting);
					mSetting.setStaticDataUpdateTime(0);
					DataStorage.setStaticDataUpdateTime(this, mSetting);
					((MWinner) getApplication()).setTradingPlatformList(null);
					
					Util.startHomeActivity(this, 9, false);
				}
				break;
			case C.DIALOG_DATA_UPDATE_MODE:
				dialog.dismiss();

				mSetting.setDataUpdateMode(which);
				DataStorage.setDataUpdateMode(this, mSetting);
				break;
			case C.DIALOG_MY_PORTFOLIO_NAME:
				mDialog.dismiss();

				// The name is trimmed and cut to its first 10 characters; for example '  Growth
				// Stocks A ' becomes 'Growth Sto'. An empty result leaves the stored name
				// unchanged.
				String name = mEditTextMyPortfolioName.getText().toString().trim();
				if (name.length() > 10) {
					name = name.substring(0, 10);
				}

				if (!name.equals("")) {
					mSetting.setMyPortfolioName(name);
					DataStorage.setMyPortfolioName(this, mSetting);
					
					renameMyPortfolio();
				}
				break;
			// Dialog id 17 closes the shared dialog and opens the login screen.
			case 17:
				mDialog.dismiss();

				Util.startActivity(this, LoginActivity.class, true);
				break;
		}
	}
	

	/**
	 * Finds the first row in tab 0 whose class is MyPortfolioActivity, compared by identity, and
	 * sets its literal title to the stored name plus a suffix string. It also sets the row's title
	 * resource id to -1 and then refreshes adapter 0.
	 */
	private void renameMyPortfolio() {
		if (mHomeMenuItemList != null) {
			for (int i = 0; i < mHomeMenuItemList[0].size(); i++) {
				HomeMenuItem homeMenuItem = mHomeMenuItemList[0].get(i);
				if (homeMenuItem.getClassName() == MyPortfolioActivity.class) {
					homeMenuItem.setTitle(mSetting.getMyPortfolioName() + getString(R.string.home_menu_named_portfolio));
					homeMenuItem.setTitleResId(-1);
					break;
				}
			}
			mHomeMenuAdapter[0].notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view has the ad as its header row
		int listIndex = position - 1;
		
		// A tap on the header gives index -1, and get throws for it just as for an index past the
		// end; the catch turns both into an ignored tap.
		HomeMenuItem homeMenuItem = null;
		try {
			homeMenuItem = mHomeMenuItemList[mTab].get(listIndex);
		} catch (Exception e) {
			return;
		}
		
		switch (mTab) {
			case C.HOME_TAB_QUOTE:
			case C.HOME_TAB_MARKET:
				if (homeMenuItem.getClassName() != null) {
					// A page id other than -1 is passed as "page_id", which is how the three
					// constituents rows open ConstituentsActivity with page ids 8, 9 and 10.
					if (homeMenuItem.getPageId() != -1) {
						Bundle bundle = new Bundle();
						bundle.putInt("page_id", homeMenuItem.getPageId());

						Util.startActivity(this, homeMenuItem.getClassName(), true, bundle);
					} else {
						Util.startActivity(this, homeMenuItem.getClassName(), true);
					}
				}
				break;
			case C.HOME_TAB_TRADE:
				if (homeMenuItem.getClassName() != null) {
					MWinner application = (MWinner) getApplication();
					
					Bundle bundle = new Bundle();
					// Only platform rows put a title and url in the bundle; the three fixed trade
					// rows start their activity with an empty bundle.
					if (homeMenuItem.getClassName() == com.valletro.android.E.ACTIVITY_INFO) {
						// The first three items are the fixed enterprise entries
						listIndex -= 3;
						// For example, position 6 gives listIndex 5 and then platform 2, which
						// matches the order updateTradingPlatformList added the rows in.
						TradingPlatform tradingPlatform = application.getTradingPlatformList().get(listIndex);
						
						bundle.putString("title", tradingPlatform.getName());
						bundle.putString("url", tradingPlatform.getUrl());
					}
					
					Util.startActivity(this, homeMenuItem.getClassName(), true, bundle);
				}
				break;
			case C.HOME_TAB_SETTING:
				if (homeMenuItem.getClassName() != null) {

					Util.startActivity(this, homeMenuItem.getClassName(), true);

				} else {
					// Settings rows without a class are told apart by their title resource id.
					switch (homeMenuItem.getTitleResId()) {

						case R.string.home_menu_change_password:
							// From this menu the dialog hides the user-id field and shows the
							// old-password field.
							mDialogId = C.DIALOG_CHANGE_PASSWORD;
							if (mChangePasswordDialog != null) {
								mLayoutUserIdInDialogContainer.setVisibility(View.GONE);
								mLayoutOldPassword.setVisibility(View.VISIBLE);
								mChangePasswordDialog.show();		
							}		
							break;
						case R.string.home_menu_data_update:
							mDialogId = C.DIALOG_DATA_UPDATE_MODE;
							// The stored value is passed as the checked row, so it must be a valid
							// index into the string array, as the language value must be below.
							int searchTime = mSetting.getDataUpdateMode();
							mDialog = new AlertDialog.Builder(this)
								.setTitle(getString(R.string.data_change_flash))
								.setSingleChoiceItems(getResources().getStringArray(R.array.attributes_settings_data_update_mode), searchTime, this)
								.create();

							mDialog.show();
							break;
						case R.string.home_menu_language:
							mDialogId = C.DIALOG_LANGUAGE;
							int storedLanguage = mSetting.getLanguage();
							mDialog = new AlertDialog.Builder(this)
								.setTitle(getString(R.string.language))
								.setSingleChoiceItems(getResources().getStringArray(R.array.attributes_settings_language), storedLanguage, this)
								.create();

							mDialog.show();
							break;
					}
				}
				break;
		}
	}

	/**
	 * Each call appends three fixed trade rows to list 2, then refills the platform list from the
	 * enterprise_config XML and appends one row per platform after them.
	 */
	private void updateTradingPlatformList(List<TradingPlatform> tradingPlatformList) {
		mHomeMenuItemList[2].add(new HomeMenuItem(R.string.home_menu_enterprise_trading, R.drawable.ic_trade, false, com.valletro.android.E.ACTIVITY_TRADING));
		mHomeMenuItemList[2].add(new HomeMenuItem(R.string.home_menu_enterprise_order_status, R.drawable.ic_order_status, false, com.valletro.android.E.ACTIVITY_ORDER_STATUS));
		mHomeMenuItemList[2].add(new HomeMenuItem(R.string.home_menu_enterprise_portfolio, R.drawable.ic_portfolio, false, com.valletro.android.E.ACTIVITY_PORTFOLIO));
		
		
		// To load from xml
		
		if (tradingPlatformList == null) {
			// A null argument gets a new list. Otherwise the given list is cleared in place, and
			// that list may be the one the application already holds.
			tradingPlatformList = new Vector<TradingPlatform>();
		} else {
			tradingPlatformList.clear();
		}
		
		XmlResourceParser parser = getResources().getXml(R.xml.enterprise_config);
		try {
			parser.next();
	
			
			// A Menu start tag creates a platform and its end tag adds it. Text is taken as the
			// URL when the last tag name is the upper-cased language code plus "URL", and as the
			// name when it is the code alone; with code 'xx', for example, those tags are XXURL
			// and XX.
			int eventType = parser.getEventType();
			TradingPlatform tradingPlatform = null;
			// tagName keeps the name of the last start or end tag, and each text event is matched
			// against it.
			String tagName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();
					if (tagName.equals("Menu")) {
						tradingPlatform = new TradingPlatform();
					}
					
				} else if (eventType == XmlPullParser.END_TAG) {
					
					tagName = parser.getName();
					if (tagName.equals("Menu")) {
						tradingPlatformList.add(tradingPlatform);
					}
					
				} else if (eventType == XmlPullParser.TEXT) {
					
					if (tagName.equals(C.LANGUAGE[mSetting.getLanguage()].toUpperCase() + "URL")) {
						tradingPlatform.setUrl(parser.getText());
					} else if (tagName.equals(C.LANGUAGE[mSetting.getLanguage()].toUpperCase())) {
						tradingPlatform.setName(parser.getText());
					}
					
				}
				
				eventType = parser.next();
			}
		} catch (Exception e) {
			
		}
		
		// An exception from the parser stops the loop in the catch above, and platforms added
		// before it stay in the list.
		parser.close();
		
		// To add the list item to the adapter
		
		if (tradingPlatformList != null) {
			for (TradingPlatform tradingPlatform : tradingPlatformList) {
				mHomeMenuItemList[2].add(new HomeMenuItem(tradingPlatform.getName(), R.drawable.ic_information, false, com.valletro.android.E.ACTIVITY_INFO));
			}
			// The rows go into list 2 only, so only adapter 2 needs refreshing.
			mHomeMenuAdapter[2].notifyDataSetChanged();
		}
		
		// To save the list in the class
		
		MWinner application = (MWinner) getApplication();
		// The application keeps this list, and onItemClick reads platforms from it by index.
		application.setTradingPlatformList(tradingPlatformList);
	}

	private void initHomeMenuAdapter() {
		// All four lists are created here; list 2 stays empty until updateTradingPlatformList
		// fills it.
		mHomeMenuItemList = new List[4];

		for (int i = 0; i < 4; i++) {
			mHomeMenuItemList[i] = new Vector<HomeMenuItem>();
		}

		MWinner application = (MWinner) getApplication();
		if (!application.isLogin()) {
		}

		{
			boolean isLimitedFreeAccess = false;

			// The first row of tab 0 depends on the login state: teletext when logged in, quote
			// otherwise.
			if (application.isLogin()) {
				mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_teletext, C.ICON_TELETEXT[mSetting.getTheme()], false, TeletextActivity.class));

			} else {
				mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_hk_quote, C.ICON_QUOTE[mSetting.getTheme()], isLimitedFreeAccess, QuoteActivity.class));

			}
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_stock_chart, C.ICON_CHART[mSetting.getTheme()], isLimitedFreeAccess,
					StockChartActivity.class));

			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_hk_lastest_search, C.ICON_LATEST_SEARCH[mSetting.getTheme()], isLimitedFreeAccess, LatestSearchActivity.class));

			if (mSetting.getMyPortfolioName() != null) {
			}
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_my_portfolio, C.ICON_MY_PORTFOLIO[mSetting.getTheme()], isLimitedFreeAccess, MyPortfolioActivity.class));

			isLimitedFreeAccess = false;
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_hk_top_20, C.ICON_TOP20[mSetting.getTheme()], isLimitedFreeAccess, HKTopActivity.class));

			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_index_constituents, C.ICON_INDICES_CONSTITUENTS[mSetting.getTheme()], false,
					ConstituentsActivity.class, 8));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_industry_constituents, C.ICON_INDUSTRY[mSetting.getTheme()], false,
					ConstituentsActivity.class, 9));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_etfs, C.ICON_ETFS[mSetting.getTheme()], false, ConstituentsActivity.class,
					10));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_a_plus_h, C.ICON_A_H[mSetting.getTheme()], false, AHActivity.class));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_forex, C.ICON_FOREX[mSetting.getTheme()], false, ForexActivity.class));
			mHomeMenuItemList[0].add(new HomeMenuItem(R.string.home_menu_hk_stocks_finder, C.ICON_SEARCH[mSetting.getTheme()], false, StocksFinderActivity.class));

			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.home_menu_indices, C.ICON_INDICES[mSetting.getTheme()], false, IndicesActivity.class));

			// The news row is given the negation of isNewIconExpired as its extra boolean
			// argument.
			isLimitedFreeAccess = application.isNewIconExpired();
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.home_menu_news, C.ICON_NEWS[mSetting.getTheme()], false, !isLimitedFreeAccess,
					NewsActivity.class));
			if (mSetting.getLanguage() == C.LANGUAGE_TC) {
			}
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.home_menu_dividend_history, C.ICON_DIVIDEND_HISTORY[mSetting.getTheme()], false,
					DividendHistoryActivity.class));

			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.home_menu_basic_fundamentals, C.ICON_BF[mSetting.getTheme()], false,
					BasicFundamentalsActivity.class));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.home_menu_52_week_high_low, C.ICON_52_WEEKHIGHLOW[mSetting.getTheme()], false,
					WeekHighLowActivity.class));
			mHomeMenuItemList[1].add(new HomeMenuItem(R.string.home_menu_industry_top_10, C.ICON_INDUSTRY_TOP10[mSetting.getTheme()], false,
					IndustryTopTenActivity.class));

			// The language row has a null class, so onItemClick opens the language dialog for it
			// instead of starting an activity.
			mHomeMenuItemList[3].add(new HomeMenuItem(R.string.home_menu_language, C.ICON_LANGUAGE[mSetting.getTheme()], false, null));
			mHomeMenuItemList[3].add(new HomeMenuItem(R.string.home_menu_disclaimer, C.ICON_INFORMATION[mSetting.getTheme()], false, DisclaimerActivity.class));

		}

		this.mHomeMenuAdapter = new HomeMenuAdapter[4];
		this.mHomeMenuAdapter[0] = new HomeMenuAdapter(HomeActivity.this, mHomeMenuItemList[0], R.layout.list_item_home_menu);
		this.mHomeMenuAdapter[1] = new HomeMenuAdapter(HomeActivity.this, mHomeMenuItemList[1], R.layout.list_item_home_menu);
		this.mHomeMenuAdapter[2] = new HomeMenuAdapter(HomeActivity.this, mHomeMenuItemList[2], R.layout.list_item_home_menu);
		this.mHomeMenuAdapter[3] = new HomeMenuAdapter(HomeActivity.this, mHomeMenuItemList[3], R.layout.list_item_home_menu);
	}

	@Override
	public void changeTab(int tab) {
		// The tab is saved so that onCreate restores it, then that tab's adapter is swapped into
		// the list.
		mTab = tab;
		mSetting.setHomeSelectedTab(mTab);
		DataStorage.setHomeSelectedTab(this, mSetting);

		if (!((MWinner) getApplication()).isLogin()) {
		}

		mHomeMenuListView.setAdapter(this.mHomeMenuAdapter[mTab]);
		this.mHomeMenuAdapter[mTab].notifyDataSetChanged();

		// A page view is tracked for the quote, market and trade tabs only, and the trade path is
		// built with the prefix's fourth argument set to true.
		switch (mTab) {
			case C.HOME_TAB_QUOTE: {
				String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true) + "quotemenu";
				Util.trackView(this, trackViewPath);
			}
				break;
			case C.HOME_TAB_MARKET: {
				String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true) + "marketmenu";
				Util.trackView(this, trackViewPath);
			}
				break;
			case C.HOME_TAB_TRADE: {
				String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "hometrade";
				Util.trackView(this, trackViewPath);
			}
				break;
		}
	}

	@Override
	protected void onResume() {

		// The stored language is applied to the base context before super.onResume runs.
		Util.setAppLanguage(getBaseContext(), mSetting.getLanguage());

		super.onResume();

		String name = mSetting.getMyPortfolioName();
		if (name != null) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mEnterpriseAdHandler != null) {
			// Removes any pending ad retry so the runnable does not keep reposting itself while
			// the activity is paused.
			mEnterpriseAdHandler.removeCallbacks(mEnterpriseAdRefreshRunnable);
		}
	}
	
	/**
	 * Any exception along this call chain is caught and ignored, and the banner is left as it was.
	 */
	private void loadEnterpriseAd() {
		try {
			mWebViewAd.loadUrl(((MWinner) getApplication()).getEnterpriseAdModel().getAdUrl(EnterpriseAdModel.BannerType.InnerBanner));
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns true only when the ad model exists, has completed and reports the inner banner
	 * valid. A model that is still loading schedules the refresh runnable 500 ms later and returns
	 * false for now. The handler is created on first need.
	 */
	private boolean isShowInnerAd() {
		EnterpriseAdModel enterpriseAdModel = ((MWinner) getApplication()).getEnterpriseAdModel();
		boolean result = false;
		
		if (enterpriseAdModel == null) {
			result = false;
		} else {
			if (mEnterpriseAdHandler == null) {
				mEnterpriseAdHandler = new Handler();
			}
			
			if (!enterpriseAdModel.isCompleted()) {
				// Retry once the ad model has finished loading
				mEnterpriseAdHandler.postDelayed(mEnterpriseAdRefreshRunnable, 500);
			} else {
				result = enterpriseAdModel.isValid(EnterpriseAdModel.BannerType.InnerBanner);
			}
		}
		
		return result;
	}
	
	/**
	 * Each view change in these callbacks is posted with runOnUiThread. The confirm button,
	 * disabled when the request is sent, is enabled again on error, on failure and on success.
	 */
	protected TradeServiceRequestHandler mChangePasswordRequestHandler = new TradeServiceRequestHandler() {

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			final IActionModel actionModel = (IActionModel) oModel;
			
			if (mProgressDialog != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancelProgressDialog();
					}
				});
			}

			if (actionModel.isError()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mButtonChangePwdConfirm.setEnabled(true);
						
						// Only this exact message, ignoring case, counts as a wrong old password;
						// any other error is shown as a rejected new password.
						if (actionModel.getErrorMessage().equalsIgnoreCase("incorrect old login password")) {
							showAlertDialog(getString(R.string.enterprise_incorrect_old_password));
						} else {
							showAlertDialog(getString(R.string.enterprise_incorrect_new_password));
						}							
					}
				});
			} else {
				// On success the trade password is cleared to empty and the user is saved both to
				// storage and on the application before the dialog closes.
				MWinner application = (MWinner) getApplication();
				EnterpriseUser enterpriseUser = application.getEnterpriseUser();
				enterpriseUser.setTradePassword("");
				EnterpriseDataStorage.setEnterpriseUser(HomeActivity.this, enterpriseUser);
				application.setEnterpriseUser(enterpriseUser);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mButtonChangePwdConfirm.setEnabled(true);	
						
						if (mChangePasswordDialog != null) {
							mChangePasswordDialog.dismiss();
						}
						
						mDialog = Util.getDialog(
								HomeActivity.this,
								getString(R.string.enterprise_change_password),
								getString(R.string.enterprise_change_password_success),
								getString(R.string.ok), null);
						mDialog.show();
					}
				});
			}
		}

		@Override
		public void onError(ITradeRequest request, final Exception ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mProgressDialog != null) {
						cancelProgressDialog();
					}
					mButtonChangePwdConfirm.setEnabled(true);	
					showAlertDialog(getString(R.string.enterprise_change_password_failed));
				}
			});
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_confirm: {
				// Hide IME when confirm button is pressed
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(mEditTextConfirmPassword.getWindowToken(), 0);
			    		    
				String password = mEditTextChangePassword.getText().toString();
				String confirmPassword = mEditTextConfirmPassword.getText().toString();
	
				// verifyInput returns -1 when the new and confirm entries pass. Any other value is
				// a string resource id that is shown, and no request is sent.
				final int messageId = Util.verifyInput(password, confirmPassword);

				if (messageId != -1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAlertDialog(getString(messageId));
						}
					});
					
					break;
				}
				
				MWinner application = (MWinner) getApplication();
				EnterpriseUser enterpriseUser = application.getEnterpriseUser();
				
				String sessionToken = enterpriseUser == null ? "" : enterpriseUser.getSessionId();
				
				String language = C.LANGUAGE[mSetting.getLanguage()].toUpperCase();
				// The request carries the upper-cased language code, the trade user id, the
				// trimmed old password, the new password as typed without trimming, and the
				// session id.
				ITradeRequest requestChangePwd = super.getTradeService().createRequest(mChangePasswordRequestHandler);
				requestChangePwd.setProperty(ITradeRequest.Common.LANGUAGE, language);
				String userId = ((MWinner) getApplication()).getEnterpriseUser().getTradeUserId();
				requestChangePwd.setProperty(ITradeRequest.Common.ACCOUNT_ID, userId);
				String oldPassword = this.mEditTextOldPassword.getText().toString().trim();
				requestChangePwd.setProperty(ITradeRequest.Common.OLD_PASSWORD, oldPassword);
				requestChangePwd.setProperty(ITradeRequest.Common.NEW_PASSWORD, password);
				requestChangePwd.setProperty(ITradeRequest.Login.SESSION_ID, sessionToken);

				super.requestTradeData(ITradeService.CHANGE_PASSWORD, requestChangePwd);
				
				// Disabling confirm keeps a second request from being sent while this one is
				// pending; mChangePasswordRequestHandler enables it again.
				mButtonChangePwdConfirm.setEnabled(false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressDialog(R.string.loading);
					}
				});
				break;
			}
			case R.id.button_cancel: {
				// Dismissing also clears the dialog's fields through its dismiss listener, and
				// then the handler is told to cancel.
				if(mChangePasswordDialog != null)
				mChangePasswordDialog.dismiss();
				
				mChangePasswordRequestHandler.onCancel();
				mButtonChangePwdConfirm.setEnabled(true);
				break;
			}
			default: {
				// Every other view id is passed on to BaseActivity's click handling.
				super.onClick(v);
			}
		}
		
	}
	
}
