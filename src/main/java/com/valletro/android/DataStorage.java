/*
 * Stores the app's login, general settings, chart layout and a few cached string maps in Android
 * SharedPreferences, spread over six named preference files: PREFS_NAME, PREFS_BROKER_INFO_NAME,
 * PREFS_DATA_LINK_URLS, PREFS_FACEBOOK_NAME, PREFS_AD_NAME and PREFS_CHART_NAME. Every method is
 * static and opens its file afresh from the Context passed in, so the class keeps no state of its
 * own, and each public setter builds one Editor and commits it synchronously before returning.
 * getSetting and getChartSetting assemble whole Setting and ChartSetting objects, filling a
 * default for each key never written. Most setters save only one field of those objects, so a
 * change made on an object is lost unless the matching setter is called. Lists, maps and
 * two-dimensional chart parameters are flattened into delimited strings on write and split back on
 * read, so each writer and its reader must keep the same delimiters and key names.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valletro.android.model.ChartSetting;
import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Needs no instance, because every method takes the Context whose preference files it reads or
 * writes.
 */
public class DataStorage {

	public  static final String TAG = "DataStorage";

	/**
	 * Name of the main preference file, shared by the login fields, every Setting key and the
	 * version keys; a reader and a writer must pass the same name, or the reader sees none of the
	 * writer's values.
	 */
	public static final String PREFS_NAME 				= "MWinner";
	/**
	 * Key names inside the main file; renaming one orphans values already saved on devices, since
	 * the getters would then fall back to their defaults.
	 */
	private static final String PREFS_USER_ID 			= "user_id";
	private static final String PREFS_PASSWORD 			= "password";
	private static final String PREFS_AUTOLOGIN 		= "auto_login";
	private static final String PREFS_AQUOTE_PREVIOUS_SEARCH		= "a_quote_previous_search";
	private static final String PREFS_USQUOTE_PREVIOUS_SEARCH		= "us_quote_previous_search";
	private static final String PREFS_TC_AGREEMENT		= "t_and_c_agreement";
	private static final String PREFS_VERSION_CODE		= "apps_version_code";
	private static final String PREFS_LAST_UPDATE_TIME		= "last_update_time";
	/**
	 * Unlike the key constants around it, this names a separate preference file, and every entry
	 * in that file is a broker info pair written by setBrokerInfo.
	 */
	public static final String PREFS_BROKER_INFO_NAME 	= "broker_info";
	/**
	 * File name for the ad cookie, which is stored under the PREFS_AD_COOKIE key inside that file.
	 */
	public static final String PREFS_AD_NAME 			= "ad";
	public static final String PREFS_AD_COOKIE 			= "cookie";
	/**
	 * File name holding the access token and its expiry, under the two keys that follow.
	 */
	public static final String PREFS_FACEBOOK_NAME 		= "f";
	public static final String PREFS_ACCESS_TOKEN 		= "access_token";
	public static final String PREFS_ACCESS_EXPIRES 	= "access_expires";	
	/**
	 * Despite its key-like name, this is a preference file name: setDataLinkUrls stores each URL
	 * under its own map key inside that file.
	 */
	private static final String PREFS_DATA_LINK_URLS = "data_link_urls";
	/**
	 * Integer keys that getSetting reads with -1 when they were never written; setDataUrlVersion
	 * writes the link version and setDataStorageVersion the storage version.
	 */
	public static final String PREFS_DATA_LINK_VERSION 	= "data_link_version";
	public static final String PREFS_DATA_STORAGE_VERSION 	= "data_storage_version";
	public static final String PREFS_LATEST_DUAL_QUOTE 	= "latest_dual_quote";
	/**
	 * Stored as integers joined by ';' with no trailing separator, for example "5;12;700";
	 * setLatestSearch writes this form and getSetting parses it.
	 */
	public static final String PREFS_LATEST_SEARCH 		= "latest_search";
	/**
	 * Uses the same ';'-joined integer form as the latest search key, written by setMyPortfolio.
	 */
	public static final String PREFS_MY_PORTFOLIO 		= "my_portfolio";
	public static final String PREFS_MY_PORTFOLIO_NAME 	= "my_portfolio_name";
	public static final String PREFS_MY_PORTFOLIO_MENU_TIP_COUNT 	= "my_portfolio_menu_tip_count";
	public static final String PREFS_SHOW_BROKER_NAME 	= "show_broker_name";
	public static final String PREFS_SHOW_BROKER_INTERCHANGE_TIP 	= "show_broker_interchange_tip";
	public static final String PREFS_SHOW_BROKER_SCROLL_TIP 		= "show_broker_scroll_tip";
	public static final String PREFS_POWER_SAVING_MODE 	= "power_saving_mode";
	public static final String PREFS_NEWS_FONT_SIZE 	= "news_font_size";
	public static final String PREFS_FINANCIAL_ARTICLE_SCALE 	= "financial_article_scale";
	public static final String PREFS_LANGUAGE 			= "language";
	public static final String PREFS_THEME 				= "theme";
	public static final String PREFS_UP_DOWN_COLOR 		= "up_down_color";
	/**
	 * Stored as key;value rows joined by '|', for example "a;1|b;2", so neither the key nor the
	 * value of a row may contain ';' or '|'.
	 */
	public static final String PREFS_SPREAD_TABLE 		= "spread_table";
	/**
	 * Stored as items that are each followed by ';', so two items give "x;y;".
	 */
	public static final String PREFS_SPECIAL_SPREAD 	= "special_spread";
	public static final String PREFS_DATA_UPDATE_MODE 	= "data_update_mode";
	public static final String PREFS_INDICES_AUTO_FLIP 	= "indices_auto_flip";
	public static final String PREFS_HOME_TAB 			= "home_tab";
	public static final String PREFS_TELETEXT_TAB 		= "teletext_tab";
	/**
	 * List positions for several screens; getSetting reads all four with 0 as the default.
	 */
	public static final String PREFS_ETF_POSITION 		= "etf_position";
	public static final String PREFS_INDUSTRY_CONSTITUENTS_POSITION = "industry_constituents_position";
	public static final String PREFS_INDEX_CONSTITUENTS_POSITION = "index_constituents_position";
	public static final String PREFS_INDUSTRY_TOP_TEN_POSITION = "industry_top_ten_position";
	public static final String PREFS_LIVE_PICK_RATING 	= "live_pick_rating";
	public static final String PREFS_LIVE_BULL_MODEL 	= "live_pick_bull_model";
	public static final String PREFS_LIVE_BEAR_MODEL 	= "live_pick_bear_model";
	public static final String PREFS_STATIC_DATA_UPDATE_TIME	= "static_data_update_time";
	private static final String PREFS_ANNOUNCEMENT_DATE 	= "alert_announcement_date";
	private static final String PREFS_APPLICATION_START 	= "alert_application_start";
	private static final String PREFS_BREAKING_NEWS 		= "alert_breaking_news";
	private static final String PREFS_DIVIDEND 			= "alert_dividend";
	private static final String PREFS_HKEX_SUSPENSION 	= "alert_hkex_suspension";
	private static final String PREFS_LISTING_DATE 		= "alert_listing_date";
	
	// AAChart
	public static final String PREFS_CHART_NAME 		= "chart";
	/**
	 * Keys in the chart file for the group with no suffix; the _US and _SH groups below mirror
	 * them key by key, and each pair must stay distinct or the groups would overwrite each other.
	 */
	public static final String PREFS_PORTRAIT_PERIOD_TYPE 		= "portrait_period_type";
	public static final String PREFS_PORTRAIT_TYPE 		= "portrait_type";
	public static final String PREFS_LANDSCAPE_PERIOD_TYPE 		= "landscape_period_type";
	public static final String PREFS_LANDSCAPE_TYPE 	= "landscape_type";
	public static final String PREFS_LANDSCAPE_VOLUME 	= "landscape_volume";
	/**
	 * Selected stock per market group; the SZ group has no keys apart from its selected stock.
	 */
	public static final String PREFS_CHART_STOCK_ID 	= "stock_id";
	public static final String PREFS_CHART_STOCK_US 	= "stock_id_us";
	public static final String PREFS_CHART_STOCK_SH 	= "stock_id_sh";
	public static final String PREFS_CHART_STOCK_SZ 	= "stock_id_sz";
	public static final String PREFS_SELECT_INDEX 		= "select_index";
	/**
	 * Besides holding the selected main chart type as an int, this text is the prefix for the
	 * parameter rows, which are stored as "main_chart_type0" to "main_chart_type5"; the int key
	 * carries no digit, so the int and the rows never clash.
	 */
	public static final String PREFS_MAIN_CHART_TYPE 	= "main_chart_type";
	public static final String PREFS_CHART_PARAMS 		= "chart_params";
	/**
	 * Used in the same two ways as the main chart key: the int sits under the bare key and the
	 * parameter rows sit under the key plus 0 to 13.
	 */
	public static final String PREFS_SUB_CHART1_TYPE 	= "sub_chart1_type";
	public static final String PREFS_CHART_PARAMS_US 	= "chart_params_us";
	public static final String PREFS_SUB_CHART2_TYPE 	= "sub_chart2_type";
	public static final String PREFS_CHART_PARAMS_SH 	= "chart_params_sh";
	public static final String PREFS_SUB_CHART3_TYPE 	= "sub_chart3_type";

		
	/**
	 * US group: each key is the matching unsuffixed key with "_us" appended, and getChartSetting
	 * applies the same defaults to both.
	 */
	public static final String PREFS_PORTRAIT_PERIOD_TYPE_US 	= "portrait_period_type_us";
	public static final String PREFS_PORTRAIT_TYPE_US 	= "portrait_type_us";
	public static final String PREFS_LANDSCAPE_PERIOD_TYPE_US 	= "landscape_period_type_us";
	public static final String PREFS_LANDSCAPE_TYPE_US 	= "landscape_type_us";
	public static final String PREFS_LANDSCAPE_VOLUME_US 	= "landscape_volume_us";
	public static final String PREFS_MAIN_CHART_TYPE_US = "main_chart_type_us";
	public static final String PREFS_SUB_CHART1_TYPE_US = "sub_chart1_type_us";
	public static final String PREFS_SUB_CHART2_TYPE_US = "sub_chart2_type_us";
	public static final String PREFS_SUB_CHART3_TYPE_US = "sub_chart3_type_us";

	/**
	 * SH group, built the same way with "_sh"; row keys such as "sub_chart2_type_sh7" stay apart
	 * from the other groups because the suffix comes before the digit.
	 */
	public static final String PREFS_PORTRAIT_PERIOD_TYPE_SH = "portrait_period_type_sh";
	public static final String PREFS_PORTRAIT_TYPE_SH 		= "portrait_type_sh";
	public static final String PREFS_LANDSCAPE_PERIOD_TYPE_SH = "landscape_period_type_sh";
	public static final String PREFS_LANDSCAPE_TYPE_SH 		= "landscape_type_sh";
	public static final String PREFS_LANDSCAPE_VOLUME_SH 	= "landscape_volume_sh";
	public static final String PREFS_MAIN_CHART_TYPE_SH 	= "main_chart_type_sh";
	public static final String PREFS_SUB_CHART1_TYPE_SH 	= "sub_chart1_type_sh";
	public static final String PREFS_SUB_CHART2_TYPE_SH 	= "sub_chart2_type_sh";
	public static final String PREFS_SUB_CHART3_TYPE_SH 	= "sub_chart3_type_sh";
	
	public static final String DATABASE = "MWinner";

	/**
	 * Set user login name and password
	 *
	 * @param context		the context
	 * @param user		the user instance
	 */
	public static void setUser(Context context, User user) {
		// Writes all three login fields in one commit, so a later getUser sees the id, password
		// and auto-login flag from the same call. A null id or password removes its key, because
		// putString treats null as remove, and getUser then reads it back as "".
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_USER_ID, user.getUserId());
		editor.putString(PREFS_PASSWORD, user.getPassword());
		editor.putBoolean(PREFS_AUTOLOGIN, user.isAutoLogin());
		editor.commit();
	}

	/**
	 * Get user login name and password
	 *
	 * @param context		the context
	 * @return User		the user instance
	 */
	public static User getUser(Context context) {
		// Never returns null: a fresh User is built on each call, with "" for a missing id or
		// password and false for auto-login, so callers detect "no saved login" by an empty id
		// rather than by null.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		User user = new User();
		user.setUserId(prefs.getString(PREFS_USER_ID, ""));
		user.setPassword(prefs.getString(PREFS_PASSWORD, ""));
		user.setAutoLogin(prefs.getBoolean(PREFS_AUTOLOGIN, false));
		return user;
	}

	/**
	 * Set broker info
	 *
	 * @param context		the context
	 * @param brokerInfo	the broker info hash map
	 */
	public static void setBrokerInfo(Context context, HashMap<String, String> brokerInfo) {
		// Only adds or overwrites entries: keys saved by an earlier call but absent from
		// brokerInfo stay in the file, so the stored map is the union of every map passed so far.
		// A null value removes its key, because putString treats null as remove.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_BROKER_INFO_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Iterator<String> iterator = brokerInfo.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			editor.putString(key, brokerInfo.get(key));
		}
		editor.commit();
	}

	/**
	 * Get broker info
	 *
	 * @param context		the context
	 * @return HashMap<String, String>	the broker info hash map
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, String> getBrokerInfo(Context context) {
		// Returns every entry in the broker file. The unchecked cast relies on getAll returning a
		// HashMap whose values are strings; setBrokerInfo stores nothing but strings.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_BROKER_INFO_NAME, Context.MODE_PRIVATE);
		return (HashMap<String, String>) prefs.getAll();
	}

	public static void setDataLinkUrls(Context context, Hashtable<String, String> dataUrls) {
		// Each entry becomes its own key in the data link file and is merged over what is already
		// there, so URLs from earlier calls are kept until a later call overwrites them. A
		// Hashtable holds no null keys or values, so every put here writes a real string.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_DATA_LINK_URLS, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Iterator<String> iterator = dataUrls.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			editor.putString(key, dataUrls.get(key));
		}
		editor.commit();
	}

	public static Hashtable<String, String> getDataLinkUrls(Context context) {
		// Rebuilds a Hashtable from the file contents, so the result has the same type
		// setDataLinkUrls accepts and the two calls round-trip. An empty or never-written file
		// yields an empty table, not null.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_DATA_LINK_URLS, Context.MODE_PRIVATE);
		Hashtable<String, String> ht = new Hashtable<String, String>();
		@SuppressWarnings("unchecked")
		HashMap<String, String> hm = (HashMap<String, String>) prefs.getAll();
		for (String key : hm.keySet()) {
			ht.put(key, hm.get(key));
		}
		return ht;
	}

	public static String getFacebookAccessToken(Context context) {
		// Returns null, not "", when no token has been saved, so callers must check for null
		// before using the result.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FACEBOOK_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PREFS_ACCESS_TOKEN, null);
	}

	public static long getFacebookAccessExpires(Context context) {
		// Returns 0 when no expiry has been saved. It is read independently of the token, so a
		// saved token can come with expiry 0 if setFacebookAccessExpires was never called.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FACEBOOK_NAME, Context.MODE_PRIVATE);
		return prefs.getLong(PREFS_ACCESS_EXPIRES, 0);
	}

	public static void setFacebookAccessToken(Context context, String token) {
		// The token and the expiry are committed separately, so a caller saving both needs two
		// calls, and a read between those calls can see one value updated and not the other.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FACEBOOK_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_ACCESS_TOKEN, token);
		editor.commit();
	}

	public static void setFacebookAccessExpires(Context context, long expires) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FACEBOOK_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(PREFS_ACCESS_EXPIRES, expires);
		editor.commit();
	}
	
	public static Setting getSetting(Context context) {
		// Builds a complete Setting from the main file on every call, substituting a default for
		// each key never written; nothing is cached, so each call re-reads and re-parses all the
		// stored lists.
		Setting setting = new Setting();
		// The language fallback is fetched on each call, so a device with no saved language
		// follows whatever Util.getDefaultLanguageId returns at that moment rather than a fixed
		// number.
		int defaultLanguageId = Util.getDefaultLanguageId(); // default language
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Both version keys read as -1 until setDataUrlVersion and setDataStorageVersion save
		// them.
		setting.setDataLinkVersion(prefs.getInt(PREFS_DATA_LINK_VERSION, -1));
		setting.setDataStorageVersion(prefs.getInt(PREFS_DATA_STORAGE_VERSION, -1));
		setting.setLanguage(prefs.getInt(PREFS_LANGUAGE, defaultLanguageId));
		// Theme, up/down colour, auto-flip and article scale all read as -1 when never written;
		// getIndicesAutoFlip returns the same -1, so the two readers agree.
		setting.setTheme(prefs.getInt(PREFS_THEME, -1));
		setting.setUpDownColor(prefs.getInt(PREFS_UP_DOWN_COLOR, -1));
		setting.setDataUpdateMode(prefs.getInt(PREFS_DATA_UPDATE_MODE, C.DATA_UPDATE_MODE_FLASH));
		setting.setIndicesAutoFlip(prefs.getInt(PREFS_INDICES_AUTO_FLIP, -1));
		setting.setHomeSelectedTab(prefs.getInt(PREFS_HOME_TAB, 0));
		setting.setTeletextSelectedTab(prefs.getInt(PREFS_TELETEXT_TAB, 0));
		setting.setNewsFontSize(prefs.getInt(PREFS_NEWS_FONT_SIZE, C.DEFAULT_NEWS_FONT_SIZE));
		setting.setFinancialArticleScale(prefs.getInt(PREFS_FINANCIAL_ARTICLE_SCALE, -1));
		setting.setLatestDualQuote(prefs.getInt(PREFS_LATEST_DUAL_QUOTE, C.DEFAULT_LATEST_DUAL_QUOTE));
		setting.setStaticDataUpdateTime(prefs.getLong(PREFS_STATIC_DATA_UPDATE_TIME, 0)); 
		// The three broker flags default to true and the tip count to 0, so a fresh install starts
		// with every broker display and tip turned on.
		setting.setShowBrokerName(prefs.getBoolean(PREFS_SHOW_BROKER_NAME, true));
		setting.setShowBrokerInterchangeTip(prefs.getBoolean(PREFS_SHOW_BROKER_INTERCHANGE_TIP, true));
		setting.setShowBrokerScrollTip(prefs.getBoolean(PREFS_SHOW_BROKER_SCROLL_TIP, true));
		setting.setMyPortfolioMenuTipCount(prefs.getInt(PREFS_MY_PORTFOLIO_MENU_TIP_COUNT, 0));
		setting.setSelectedEtfPosition(prefs.getInt(PREFS_ETF_POSITION, 0));
		setting.setSelectedIndustryConstituentsPosition(prefs.getInt(PREFS_INDUSTRY_CONSTITUENTS_POSITION, 0));
		setting.setSelectedIndexConstituentsPosition(prefs.getInt(PREFS_INDEX_CONSTITUENTS_POSITION, 0));
		setting.setSelectedIndustryTopTenPosition(prefs.getInt(PREFS_INDUSTRY_TOP_TEN_POSITION, 0));
		// The three live pick values read as 5 until their setters store something else.
		setting.setLivePickRating(prefs.getInt(PREFS_LIVE_PICK_RATING, 5));
		setting.setLivePickBullModel(prefs.getInt(PREFS_LIVE_BULL_MODEL, 5));
		setting.setLivePickBearModel(prefs.getInt(PREFS_LIVE_BEAR_MODEL, 5));
		setting.setPowerSavingMode(prefs.getBoolean(PREFS_POWER_SAVING_MODE, false));
		// The portfolio name reads as null, not "", when it was never saved or was saved as null.
		setting.setMyPortfolioName(prefs.getString(PREFS_MY_PORTFOLIO_NAME, null));
		// The previous-search fields fall back to the fixed symbols "IBM" and "600000.SH"; the
		// second is the same literal that getChartSetting uses for its SH stock.
		setting.setUSQuotePreviousSearch(prefs.getString(PREFS_USQUOTE_PREVIOUS_SEARCH, "IBM"));
		setting.setAQuoteLastSearch(prefs.getString(PREFS_AQUOTE_PREVIOUS_SEARCH, "600000.SH"));
		setting.setTCAgreement(prefs.getBoolean(PREFS_TC_AGREEMENT, false));
		// The version code reads as 12 until setVersionCode saves one, and the last update time
		// reads as 0.
		setting.setVersionCode(prefs.getInt(PREFS_VERSION_CODE, 12));
		setting.setLastUpdateTime(prefs.getLong(PREFS_LAST_UPDATE_TIME,0));
		
		// latest search
		ArrayList<Integer> latestSearch = new ArrayList<Integer>();
		// Parses the ';'-joined list written by setLatestSearch: for "5;12;700" the split gives
		// three pieces and the list becomes [5, 12, 700]. A never-written key gives "", which
		// splits into one empty piece that the check below skips, so the list ends up empty. A
		// piece that is not an integer makes parseInt throw NumberFormatException out of
		// getSetting.
		String latestSearchData = prefs.getString(PREFS_LATEST_SEARCH, "");
		String[] elements = latestSearchData.split(";");
		for(int i=0; i<elements.length; i++){
			if(!elements[i].equals(""))
				latestSearch.add(Integer.parseInt(elements[i]));
		}
		setting.setLatestSearch(latestSearch);
		
		// my portfolio
		ArrayList<Integer> myPortfolio = new ArrayList<Integer>();
		// Uses the same format and parsing as the latest search list, and pairs with
		// setMyPortfolio.
		String myPortfolioData = prefs.getString(PREFS_MY_PORTFOLIO, "");
		elements = myPortfolioData.split(";");
		for(int i=0; i<elements.length; i++){
			if(!elements[i].equals(""))
				myPortfolio.add(Integer.parseInt(elements[i]));
		}
		setting.setMyPortfolio(myPortfolio);
		
		// spread map
		String spreadTable = prefs.getString(PREFS_SPREAD_TABLE, null);
		HashMap<String, String> spreadMap = new HashMap<String, String>();
		// Spread rows come from setSpreadTable as key;value pairs joined by '|'. For "a;1|b;2" the
		// outer tokenizer yields "a;1" and then "b;2", and for each row the inner tokenizer
		// supplies the key and then the value, so the map gets a→1 and b→2. A null or "" table
		// skips parsing and leaves the map empty.
		if (spreadTable != null && !spreadTable.equals("")) {
			IStringTokenizer rowTokenizer = UtilitiesFactory.createTokenizer(spreadTable, "|");
			while (rowTokenizer.hasMoreTokens()) {
				// Java evaluates the two nextToken arguments of put from left to right, so the
				// text before ';' always becomes the key and the text after it the value.
				IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(rowTokenizer.nextToken(), ";");
				// spread string
				spreadMap.put(tokenizer.nextToken(), tokenizer.nextToken());
			}
		}
		setting.setSpreadMap(spreadMap);
		// Special spread items are read back by splitting on ';' alone, which matches the
		// item-then-';' form that setSpecialSpreadList writes; a null or "" value leaves the list
		// empty.
		String specialSpread = prefs.getString(PREFS_SPECIAL_SPREAD, null);
		List<String> specialSpreadList = new ArrayList<String>();
		if (specialSpread != null && !specialSpread.equals("")) {
			IStringTokenizer rowTokenizer = UtilitiesFactory.createTokenizer(specialSpread, ";");
			while (rowTokenizer.hasMoreTokens()) {
				specialSpreadList.add(rowTokenizer.nextToken());
			}
		}
		setting.setSpecialSpreadList(specialSpreadList);
		// The device id is not a stored preference: it is fetched on each call and no setter in
		// this class writes it.
		setting.setDevice(Util.getDeviceId());
		return setting;
	}

	public static int getIndicesAutoFlip(Context context) {
		// Reads this one key without building a whole Setting; its -1 default must stay equal to
		// the one in getSetting, or the two methods would disagree about a never-written value.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(PREFS_INDICES_AUTO_FLIP, -1);
	}

	/**
	 * Replaces the whole stored spread table with the map in setting, unlike setBrokerInfo, which
	 * merges entry by entry.
	 */
	public static void setSpreadTable(Context context, Setting setting) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		StringBuffer sbSpreadMap = new StringBuffer();
		HashMap<String, String> spreadMap = setting.getSpreadMap();
		// The counter i adds '|' only between rows: after the last row i equals the map size, so
		// no separator follows it. Two entries give "a;1|b;2", and an empty map writes "", which
		// getSetting treats as no rows. Row order follows HashMap iteration and is not fixed; the
		// reader does not depend on it.
		int i = 0;
		for (String key : spreadMap.keySet()) {
			sbSpreadMap.append(key).append(";").append(spreadMap.get(key));
			i++;
			if (i != spreadMap.size()) {
				sbSpreadMap.append("|");
			}
		}
		editor.putString(PREFS_SPREAD_TABLE, sbSpreadMap.toString());
		editor.commit();
	}

	public static void setSpecialSpreadList(Context context, Setting setting) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Each item is followed by ';', including the last, so ["x", "y"] becomes "x;y;" and an
		// empty list becomes "". An item containing ';' would come back as several items when
		// read.
		StringBuffer sbSpreadMap = new StringBuffer();
		List<String> specialSpreadList = setting.getSpecialSpreadList();
		for (String key : specialSpreadList) {
			sbSpreadMap.append(key).append(";");
		}
		editor.putString(PREFS_SPECIAL_SPREAD, sbSpreadMap.toString());
		editor.commit();
	}

	public static void setLatestSearch(Context context, Setting setting) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Joins the ids with ';' and no trailing separator: [5, 12, 700] becomes "5;12;700",
		// because the i+1 check leaves out the separator after the last item. An empty list stores
		// "", which getSetting reads back as an empty list.
		StringBuffer lastSearchBuffer = new StringBuffer();
		ArrayList<Integer> latestSearch = setting.getLatestSearch();
		for(int i=0; i<latestSearch.size(); i++){
			lastSearchBuffer.append(latestSearch.get(i));
			if(i+1 != latestSearch.size())
				lastSearchBuffer.append(";");
		}
		editor.putString(PREFS_LATEST_SEARCH, lastSearchBuffer.toString());
		editor.commit();
	}
	
	public static void setMyPortfolio(Context context, Setting setting) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Uses the same encoding as setLatestSearch; the my portfolio block of getSetting reads it
		// back.
		StringBuffer myPortfolioBuffer = new StringBuffer();
		ArrayList<Integer> myPortfolio = setting.getMyPortfolio();
		for(int i=0; i<myPortfolio.size(); i++){
			myPortfolioBuffer.append(myPortfolio.get(i));
			if(i+1 != myPortfolio.size())
				myPortfolioBuffer.append(";");
		}
		editor.putString(PREFS_MY_PORTFOLIO, myPortfolioBuffer.toString());
		editor.commit();
	}

	public static void setMyPortfolioName(Context context, Setting setting) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// A null name removes the key, and getSetting then reports null again.
		editor.putString(PREFS_MY_PORTFOLIO_NAME, setting.getMyPortfolioName());
		editor.commit();
	}

	/**
	 * Each Setting setter from here on writes exactly one field of the passed Setting and commits
	 * at once; the object's other fields are not saved, so callers must call the setter matching
	 * each field they changed.
	 */
	public static void setMyPortfolioMenuTipCount(Context context, Setting setting) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_MY_PORTFOLIO_MENU_TIP_COUNT, setting.getMyPortfolioMenuTipCount());
		editor.commit();
	}
	
	/**
	 * getSetting reads this back with 0 as the never-written value.
	 */
	public static void setStaticDataUpdateTime(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(PREFS_STATIC_DATA_UPDATE_TIME, setting.getStaticDataUpdateTime());
		editor.commit();
	}
	
	/**
	 * getSetting returns true for this flag and the two tip flags below until one of these setters
	 * stores false.
	 */
	public static void setShowBrokerName(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(PREFS_SHOW_BROKER_NAME, setting.isShowBrokerName());
		editor.commit();
	}

	public static void setShowBrokerInterchangeTip(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(PREFS_SHOW_BROKER_INTERCHANGE_TIP, setting.isShowBrokerInterchangeTip());
		editor.commit();
	}

	public static void setShowBrokerScrollTip(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(PREFS_SHOW_BROKER_SCROLL_TIP, setting.isShowBrokerScrollTip());
		editor.commit();
	}

	/**
	 * getSetting reads this as false until it is stored.
	 */
	public static void setPowerSavingMode(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(PREFS_POWER_SAVING_MODE, setting.isPowerSavingMode());
		editor.commit();
	}

	/**
	 * When this key was never written, getSetting substitutes C.DEFAULT_NEWS_FONT_SIZE.
	 */
	public static void setNewsFontSize(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_NEWS_FONT_SIZE, setting.getNewsFontSize());
		editor.commit();
	}
	
	/**
	 * getSetting reads this as -1 when it was never written.
	 */
	public static void setFinancialArticleScale(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_FINANCIAL_ARTICLE_SCALE, setting.getFinancialArticleScale());
		editor.commit();
	}
	
	/**
	 * When this key was never written, getSetting substitutes C.DEFAULT_LATEST_DUAL_QUOTE.
	 */
	public static void setLatestDualQuote(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LATEST_DUAL_QUOTE, setting.getLatestDualQuote());
		editor.commit();
	}

	/**
	 * Despite the method name, this writes the data link version key, which getSetting passes to
	 * setDataLinkVersion.
	 */
	public static void setDataUrlVersion(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_DATA_LINK_VERSION, setting.getDataLinkVersion());
		editor.commit();
	}

	/**
	 * getSetting reads the storage version back as -1 until this setter stores it.
	 */
	public static void setDataStorageVersion(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_DATA_STORAGE_VERSION, setting.getDataStorageVersion());
		editor.commit();
	}

	/**
	 * Once a language is stored, getSetting no longer uses the default language lookup for it.
	 */
	public static void setLanguage(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LANGUAGE, setting.getLanguage());
		editor.commit();
	}

	/**
	 * Theme and up/down colour both read back as -1 until saved.
	 */
	public static void setTheme(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_THEME, setting.getTheme());
		editor.commit();
	}

	public static void setUpDownColor(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_UP_DOWN_COLOR, setting.getUpDownColor());
		editor.commit();
	}

	/**
	 * A stored mode replaces the C.DATA_UPDATE_MODE_FLASH fallback that getSetting otherwise uses.
	 */
	public static void setDataUpdateMode(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_DATA_UPDATE_MODE, setting.getDataUpdateMode());
		editor.commit();
	}

	/**
	 * Besides getSetting, getIndicesAutoFlip reads this key directly.
	 */
	public static void setIndicesAutoFlip(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_INDICES_AUTO_FLIP, setting.getIndicesAutoFlip());
		editor.commit();
	}

	/**
	 * Both tab selections read back as 0 until saved.
	 */
	public static void setHomeSelectedTab(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_HOME_TAB, setting.getHomeSelectedTab());
		editor.commit();
	}

	public static void setTeletextSelectedTab(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_TELETEXT_TAB, setting.getTeletextSelectedTab());
		editor.commit();
	}

	/**
	 * This and the three position setters that follow each store one list position, and each reads
	 * back as 0 until saved.
	 */
	public static void setEtfPosition(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_ETF_POSITION, setting.getSelectedEtfPosition());
		editor.commit();
	}

	public static void setIndustryConstituentsPosition(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_INDUSTRY_CONSTITUENTS_POSITION, setting.getSelectedIndustryConstituentsPosition());
		editor.commit();
	}
	public static void setIndexConstituentsPosition(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_INDEX_CONSTITUENTS_POSITION, setting.getSelectedIndexConstituentsPosition());
		editor.commit();
	}
	
	public static void setIndustryTopTenPosition(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_INDUSTRY_TOP_TEN_POSITION, setting.getSelectedIndustryTopTenPosition());
		editor.commit();
	}

	/**
	 * The rating and the two model values below each read back as 5 until saved.
	 */
	public static void setLivePickRating(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LIVE_PICK_RATING, setting.getLivePickRating());
		editor.commit();
	}

	public static void setLivePickBullModel(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LIVE_BULL_MODEL, setting.getLivePickBullModel());
		editor.commit();
	}

	public static void setLivePickBearModel(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LIVE_BEAR_MODEL, setting.getLivePickBearModel());
		editor.commit();
	}

	/**
	 * Stored in its own ad file; a null cookie removes the key, after which getAdCookie returns
	 * "".
	 */
	public static void setAdCookie(Context context, String adCookie) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_AD_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_AD_COOKIE, adCookie);
		editor.commit();
	}

	/**
	 * Returns "" rather than null when no cookie is stored.
	 */
	public static String getAdCookie(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_AD_NAME, Context.MODE_PRIVATE);
		return prefs.getString(PREFS_AD_COOKIE, "");
	}

	public static void setChartSetting(Context context, ChartSetting chartSetting) {
		// Queues every chart field of all market groups and every parameter row on one Editor, so
		// the single commit at the end stores the whole layout together; the per-field chart
		// setters further down each commit one key instead.
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE, chartSetting.getPortraitSelectedPeriodType());
		editor.putInt(PREFS_PORTRAIT_TYPE, chartSetting.getPortraitSelectedType());
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE, chartSetting.getLandscapeSelectedPeriodType());
		editor.putInt(PREFS_LANDSCAPE_TYPE, chartSetting.getLandscapeSelectedType());
		editor.putBoolean(PREFS_LANDSCAPE_VOLUME, chartSetting.isLandscapeVolume());
		editor.putString(PREFS_CHART_STOCK_ID, chartSetting.getSelectedStockId());
		editor.putInt(PREFS_SELECT_INDEX, chartSetting.getSelectedIndex());
		editor.putInt(PREFS_MAIN_CHART_TYPE, chartSetting.getMainChartSelectedType());
		editor.putInt(PREFS_SUB_CHART1_TYPE, chartSetting.getSubChart1SelectedType());
		editor.putInt(PREFS_SUB_CHART2_TYPE, chartSetting.getSubChart2SelectedType());
		editor.putInt(PREFS_SUB_CHART3_TYPE, chartSetting.getSubChart3SelectedType());
		
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_US, chartSetting.getPortraitSelectedPeriodTypeUs());
		editor.putInt(PREFS_PORTRAIT_TYPE_US, chartSetting.getPortraitSelectedTypeUs());
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_US, chartSetting.getLandscapeSelectedPeriodTypeUs());
		editor.putInt(PREFS_LANDSCAPE_TYPE_US, chartSetting.getLandscapeSelectedTypeUs());
		editor.putBoolean(PREFS_LANDSCAPE_VOLUME_US, chartSetting.isLandscapeVolumeUs());
		editor.putString(PREFS_CHART_STOCK_US, chartSetting.getSelectedStockUs());
		editor.putInt(PREFS_MAIN_CHART_TYPE_US, chartSetting.getMainChartSelectedTypeUs());
		editor.putInt(PREFS_SUB_CHART1_TYPE_US, chartSetting.getSubChart1SelectedTypeUs());
		editor.putInt(PREFS_SUB_CHART2_TYPE_US, chartSetting.getSubChart2SelectedTypeUs());
		editor.putInt(PREFS_SUB_CHART3_TYPE_US, chartSetting.getSubChart3SelectedTypeUs());

		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_SH, chartSetting.getPortraitSelectedPeriodTypeSh());
		editor.putInt(PREFS_PORTRAIT_TYPE_SH, chartSetting.getPortraitSelectedTypeSh());
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_SH, chartSetting.getLandscapeSelectedPeriodTypeSh());
		editor.putInt(PREFS_LANDSCAPE_TYPE_SH, chartSetting.getLandscapeSelectedTypeSh());
		editor.putBoolean(PREFS_LANDSCAPE_VOLUME_SH, chartSetting.isLandscapeVolumeSh());
		editor.putString(PREFS_CHART_STOCK_SH, chartSetting.getSelectedStockSh());
		editor.putInt(PREFS_MAIN_CHART_TYPE_SH, chartSetting.getMainChartSelectedTypeSh());
		editor.putInt(PREFS_SUB_CHART1_TYPE_SH, chartSetting.getSubChart1SelectedTypeSh());
		editor.putInt(PREFS_SUB_CHART2_TYPE_SH, chartSetting.getSubChart2SelectedTypeSh());
		editor.putInt(PREFS_SUB_CHART3_TYPE_SH, chartSetting.getSubChart3SelectedTypeSh());
		
		// The SZ group keeps only its selected stock, with no chart types or parameter rows.
		editor.putString(PREFS_CHART_STOCK_SZ, chartSetting.getSelectedStockSz());
		// The parameter rows go onto the same editor before the commit, each call turning one
		// two-dimensional array into numbered string keys under its chart type key. Every array
		// passed must be non-null, because setChartParaSetting reads its length.
		setChartParaSetting(chartSetting.getMainChartPara(), editor, PREFS_MAIN_CHART_TYPE);
		setChartParaSetting(chartSetting.getSubChart1Para(), editor, PREFS_SUB_CHART1_TYPE);
		setChartParaSetting(chartSetting.getSubChart2Para(), editor, PREFS_SUB_CHART2_TYPE);
		setChartParaSetting(chartSetting.getSubChart3Para(), editor, PREFS_SUB_CHART3_TYPE);
		setChartParaSetting(chartSetting.getMainChartParaUs(), editor, PREFS_MAIN_CHART_TYPE_US);
		setChartParaSetting(chartSetting.getSubChart1ParaUs(), editor, PREFS_SUB_CHART1_TYPE_US);
		setChartParaSetting(chartSetting.getSubChart2ParaUs(), editor, PREFS_SUB_CHART2_TYPE_US);
		setChartParaSetting(chartSetting.getSubChart3ParaUs(), editor, PREFS_SUB_CHART3_TYPE_US);
		setChartParaSetting(chartSetting.getMainChartParaSh(), editor, PREFS_MAIN_CHART_TYPE_SH);
		setChartParaSetting(chartSetting.getSubChart1ParaSh(), editor, PREFS_SUB_CHART1_TYPE_SH);
		setChartParaSetting(chartSetting.getSubChart2ParaSh(), editor, PREFS_SUB_CHART2_TYPE_SH);
		setChartParaSetting(chartSetting.getSubChart3ParaSh(), editor, PREFS_SUB_CHART3_TYPE_SH);
		editor.commit();
	}
	
	/**
	 * Stores row i of para under keyHeader followed by i, for example "main_chart_type0". It puts
	 * values into the caller's editor without committing, so nothing is saved until the caller
	 * commits.
	 */
	private static void setChartParaSetting(String para[][], Editor editor, String keyHeader){
		for(int i=0; i<para.length; i++){
			// A null or empty row is stored as the literal text "null", which getChartSetting
			// turns back into a null row; an empty row therefore reads back as null, not as an
			// empty array.
			if(para[i] == null || para[i].length == 0)
				editor.putString(keyHeader + "" + i, "null");
			else{
				// Joins the row with ';' and no trailing separator, so {"12", "26", "9"} becomes
				// "12;26;9". An element containing ';' would be split apart when read back.
				String paraString = "";
				for(int j=0; j<para[i].length; j++){
					paraString += para[i][j];
					if(j < para[i].length - 1)
						paraString += ";";
				}
				editor.putString(keyHeader + "" + i, paraString);
			}
		}
	}

	/**
	 * Builds a ChartSetting from the chart file with a fixed fallback for each key never written,
	 * then decodes the main chart and three sub chart parameter sets for each of the three market
	 * groups.
	 */
	public static ChartSetting getChartSetting(Context context) {
		ChartSetting chartSetting = new ChartSetting();
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		// Period types default to 0, portrait and landscape types to 2, landscape volume to true
		// and the selected stock to a symbol per group; the main chart and three sub chart types
		// default to 1, 1, 2 and 3.
		chartSetting.setPortraitSelectedPeriodType(prefs.getInt(PREFS_PORTRAIT_PERIOD_TYPE, 0));
		chartSetting.setPortraitSelectedType(prefs.getInt(PREFS_PORTRAIT_TYPE, 2));
		chartSetting.setLandscapeSelectedPeriodType(prefs.getInt(PREFS_LANDSCAPE_PERIOD_TYPE, 0));
		chartSetting.setLandscapeSelectedType(prefs.getInt(PREFS_LANDSCAPE_TYPE, 2));
		chartSetting.setLandscapeVolume(prefs.getBoolean(PREFS_LANDSCAPE_VOLUME, true));
		chartSetting.setSelectedStockId(prefs.getString(PREFS_CHART_STOCK_ID, "HSI.HK"));
		chartSetting.setSelectedIndex(prefs.getInt(PREFS_SELECT_INDEX, 0));
		chartSetting.setMainChartSelectedType(prefs.getInt(PREFS_MAIN_CHART_TYPE, 1));
		chartSetting.setSubChart1SelectedType(prefs.getInt(PREFS_SUB_CHART1_TYPE, 1));
		chartSetting.setSubChart2SelectedType(prefs.getInt(PREFS_SUB_CHART2_TYPE, 2));
		chartSetting.setSubChart3SelectedType(prefs.getInt(PREFS_SUB_CHART3_TYPE, 3));

		chartSetting.setPortraitSelectedPeriodTypeUs(prefs.getInt(PREFS_PORTRAIT_PERIOD_TYPE_US, 0));
		chartSetting.setPortraitSelectedTypeUs(prefs.getInt(PREFS_PORTRAIT_TYPE_US, 2));
		chartSetting.setLandscapeSelectedPeriodTypeUs(prefs.getInt(PREFS_LANDSCAPE_PERIOD_TYPE_US, 0));
		chartSetting.setLandscapeSelectedTypeUs(prefs.getInt(PREFS_LANDSCAPE_TYPE_US, 2));
		chartSetting.setLandscapeVolumeUs(prefs.getBoolean(PREFS_LANDSCAPE_VOLUME_US, true));
		chartSetting.setSelectedStockUs(prefs.getString(PREFS_CHART_STOCK_US, "IBM.US"));
		chartSetting.setMainChartSelectedTypeUs(prefs.getInt(PREFS_MAIN_CHART_TYPE_US, 1));
		chartSetting.setSubChart1SelectedTypeUs(prefs.getInt(PREFS_SUB_CHART1_TYPE_US, 1));
		chartSetting.setSubChart2SelectedTypeUs(prefs.getInt(PREFS_SUB_CHART2_TYPE_US, 2));
		chartSetting.setSubChart3SelectedTypeUs(prefs.getInt(PREFS_SUB_CHART3_TYPE_US, 3));
		
		chartSetting.setPortraitSelectedPeriodTypeSh(prefs.getInt(PREFS_PORTRAIT_PERIOD_TYPE_SH, 0));
		chartSetting.setPortraitSelectedTypeSh(prefs.getInt(PREFS_PORTRAIT_TYPE_SH, 2));
		chartSetting.setLandscapeSelectedPeriodTypeSh(prefs.getInt(PREFS_LANDSCAPE_PERIOD_TYPE_SH, 0));
		chartSetting.setLandscapeSelectedTypeSh(prefs.getInt(PREFS_LANDSCAPE_TYPE_SH, 2));
		chartSetting.setLandscapeVolumeSh(prefs.getBoolean(PREFS_LANDSCAPE_VOLUME_SH, true));
		chartSetting.setSelectedStockSh(prefs.getString(PREFS_CHART_STOCK_SH, "600000.SH"));
		chartSetting.setSelectedStockSz(prefs.getString(PREFS_CHART_STOCK_SZ, "000001.SZ"));
		chartSetting.setMainChartSelectedTypeSh(prefs.getInt(PREFS_MAIN_CHART_TYPE_SH, 1));
		chartSetting.setSubChart1SelectedTypeSh(prefs.getInt(PREFS_SUB_CHART1_TYPE_SH, 1));
		chartSetting.setSubChart2SelectedTypeSh(prefs.getInt(PREFS_SUB_CHART2_TYPE_SH, 2));
		chartSetting.setSubChart3SelectedTypeSh(prefs.getInt(PREFS_SUB_CHART3_TYPE_SH, 3));
		
		// main chart parameter
		String temp[][] = new String[6][];
		// Reads exactly 6 main chart rows, under keys main_chart_type0 to main_chart_type5. A row
		// never written falls back to element i of C.MAIN_CHART_DEFAULT_PARA, so that array needs
		// at least 6 entries, and rows written past index 5 are not read here.
		for(int i=0; i<temp.length; i++){
			String mainChartTypeData = prefs.getString(PREFS_MAIN_CHART_TYPE + "" + i, C.MAIN_CHART_DEFAULT_PARA[i]);
			// "null" is the marker setChartParaSetting writes for a null or empty row; the null
			// test also covers a fallback element that is itself null.
			if(mainChartTypeData == null || mainChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				// "12;26;9" splits into three pieces, which are copied into a new row of length 3.
				// split drops trailing empty strings, so "12;;" yields a single piece.
				String[] elements = mainChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setMainChartPara(temp);
		// sub chart 1 parameter
		temp = new String[14][];
		// Sub chart rows number 14 (indices 0 to 13). Each falls back to element i of
		// C.SUB_CHART_DEFAULT_PARA and is decoded exactly like the main chart rows above.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART1_TYPE + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart1Para(temp);
		// sub chart 2 parameter
		temp = new String[14][];
		// temp is given a fresh array before each block, so the array handed to the previous
		// setter is never refilled by the next block.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART2_TYPE + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart2Para(temp);
		// sub chart 3 parameter
		temp = new String[14][];
		// Sub chart 3 uses its own key prefix, so its rows are independent of sub charts 1 and 2
		// even though all three fall back to the same default array.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART3_TYPE + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart3Para(temp);
		
		// main chart parameter us
		temp = new String[6][];
		// The US group repeats the same four decodes under the _US prefixes, for example
		// main_chart_type_us0 to main_chart_type_us5, with the same default arrays as the other
		// groups.
		for(int i=0; i<temp.length; i++){
			String mainChartTypeData = prefs.getString(PREFS_MAIN_CHART_TYPE_US + "" + i, C.MAIN_CHART_DEFAULT_PARA[i]);
			if(mainChartTypeData == null || mainChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = mainChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setMainChartParaUs(temp);
		// sub chart 1 parameter us
		temp = new String[14][];
		// US sub chart 1 rows, 14 of them, keyed sub_chart1_type_us0 to sub_chart1_type_us13.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART1_TYPE_US + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart1ParaUs(temp);
		// sub chart 2 parameter us
		temp = new String[14][];
		// US sub chart 2 rows, decoded the same way under their own prefix.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART2_TYPE_US + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart2ParaUs(temp);
		// sub chart 3 parameter us
		temp = new String[14][];
		// US sub chart 3 rows, decoded the same way under their own prefix.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART3_TYPE_US + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart3ParaUs(temp);
		
		// main chart parameter sh
		temp = new String[6][];
		// The SH group repeats the decodes under the _SH prefixes; the SZ group has no parameter
		// rows to read.
		for(int i=0; i<temp.length; i++){
			String mainChartTypeData = prefs.getString(PREFS_MAIN_CHART_TYPE_SH + "" + i, C.MAIN_CHART_DEFAULT_PARA[i]);
			if(mainChartTypeData == null || mainChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = mainChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setMainChartParaSh(temp);
		// sub chart 1 parameter sh
		temp = new String[14][];
		// SH sub chart 1 rows, 14 of them, keyed sub_chart1_type_sh0 to sub_chart1_type_sh13.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART1_TYPE_SH + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart1ParaSh(temp);
		// sub chart 2 parameter sh
		temp = new String[14][];
		// SH sub chart 2 rows, decoded the same way under their own prefix.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART2_TYPE_SH + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart2ParaSh(temp);
		// sub chart 3 parameter sh
		temp = new String[14][];
		// SH sub chart 3 rows, the last of the twelve parameter sets.
		for(int i=0; i<temp.length; i++){
			String subChartTypeData = prefs.getString(PREFS_SUB_CHART3_TYPE_SH + "" + i, C.SUB_CHART_DEFAULT_PARA[i]);
			if(subChartTypeData == null || subChartTypeData.equals("null"))	
				temp[i] = null;
			else{
				String[] elements = subChartTypeData.split(";");
				temp[i] = new String[elements.length];
				for(int j=0; j<elements.length; j++)
					temp[i][j] = elements[j];
			}
		}
		chartSetting.setSubChart3ParaSh(temp);
		
		// Each of the twelve parameter arrays in the result is a new array built during this call.
		return chartSetting;
	}


	/**
	 * Each per-field chart setter below commits a single key of the chart file, for callers that
	 * change one selection without resaving the whole layout through setChartSetting; none of them
	 * touches the parameter rows.
	 */
	public static void setPortraitSelectedPeriodType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE, chartSetting.getPortraitSelectedPeriodType());
		editor.commit();
	}

	public static void setPortraitSelectedType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_PORTRAIT_TYPE, chartSetting.getPortraitSelectedType());
		editor.commit();
	}

	public static void setLandscapeSelectedPeriodType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE, chartSetting.getLandscapeSelectedPeriodType());
		editor.commit();
	}

	public static void setLandscapeSelectedType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LANDSCAPE_TYPE, chartSetting.getLandscapeSelectedType());
		editor.commit();
	}

	/**
	 * Stock ids are strings: a null id removes the key, and getChartSetting then returns the
	 * group's default symbol again.
	 */
	public static void setChartStockId(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_CHART_STOCK_ID, chartSetting.getSelectedStockId());
		editor.commit();
	}

	public static void setChartStockUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_CHART_STOCK_US, chartSetting.getSelectedStockUs());
		editor.commit();
	}

	public static void setChartStockSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_CHART_STOCK_SH, chartSetting.getSelectedStockSh());
		editor.commit();
	}

	public static void setChartStockSz(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_CHART_STOCK_SZ, chartSetting.getSelectedStockSz());
		editor.commit();
	}

	/**
	 * Writes the select index key, which getChartSetting reads back with 0 as its default.
	 */
	public static void setIndicesSelectedIndex(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SELECT_INDEX, chartSetting.getSelectedIndex());
		editor.commit();
	}

	/**
	 * Stores only the selected type number, not the parameter rows kept under keys with the same
	 * prefix.
	 */
	public static void setMainChartSelectedType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_MAIN_CHART_TYPE, chartSetting.getMainChartSelectedType());
		editor.commit();
	}

	public static void setSubChart1SelectedType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART1_TYPE, chartSetting.getSubChart1SelectedType());
		editor.commit();
	}

	public static void setSubChart2SelectedType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART2_TYPE, chartSetting.getSubChart2SelectedType());
		editor.commit();
	}

	public static void setSubChart3SelectedType(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART3_TYPE, chartSetting.getSubChart3SelectedType());
		editor.commit();
	}


	/**
	 * US counterparts of the setters above; they write only the _US keys.
	 */
	public static void setPortraitSelectedPeriodTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_US, chartSetting.getPortraitSelectedPeriodTypeUs());
		editor.commit();
	}

	public static void setPortraitSelectedTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_PORTRAIT_TYPE_US, chartSetting.getPortraitSelectedTypeUs());
		editor.commit();
	}

	public static void setLandscapeSelectedPeriodTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_US, chartSetting.getLandscapeSelectedPeriodTypeUs());
		editor.commit();
	}

	public static void setLandscapeSelectedTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LANDSCAPE_TYPE_US, chartSetting.getLandscapeSelectedTypeUs());
		editor.commit();
	}

	/**
	 * Only setChartSetting saves the US parameter rows; this writes just the selected type number.
	 */
	public static void setMainChartSelectedTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_MAIN_CHART_TYPE_US, chartSetting.getMainChartSelectedTypeUs());
		editor.commit();
	}

	public static void setSubChart1SelectedTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART1_TYPE_US, chartSetting.getSubChart1SelectedTypeUs());
		editor.commit();
	}

	public static void setSubChart2SelectedTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART2_TYPE_US, chartSetting.getSubChart2SelectedTypeUs());
		editor.commit();
	}

	public static void setSubChart3SelectedTypeUs(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART3_TYPE_US, chartSetting.getSubChart3SelectedTypeUs());
		editor.commit();
	}

	/**
	 * SH counterparts; they write only the _SH keys.
	 */
	public static void setPortraitSelectedPeriodTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_PORTRAIT_PERIOD_TYPE_SH, chartSetting.getPortraitSelectedPeriodTypeSh());
		editor.commit();
	}

	public static void setPortraitSelectedTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_PORTRAIT_TYPE_SH, chartSetting.getPortraitSelectedTypeSh());
		editor.commit();
	}

	public static void setLandscapeSelectedPeriodTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LANDSCAPE_PERIOD_TYPE_SH, chartSetting.getLandscapeSelectedPeriodTypeSh());
		editor.commit();
	}

	public static void setLandscapeSelectedTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_LANDSCAPE_TYPE_SH, chartSetting.getLandscapeSelectedTypeSh());
		editor.commit();
	}

	/**
	 * Only setChartSetting saves the SH parameter rows; this writes just the selected type number.
	 */
	public static void setMainChartSelectedTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_MAIN_CHART_TYPE_SH, chartSetting.getMainChartSelectedTypeSh());
		editor.commit();
	}

	public static void setSubChart1SelectedTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART1_TYPE_SH, chartSetting.getSubChart1SelectedTypeSh());
		editor.commit();
	}

	public static void setSubChart2SelectedTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART2_TYPE_SH, chartSetting.getSubChart2SelectedTypeSh());
		editor.commit();
	}

	public static void setSubChart3SelectedTypeSh(Context context, ChartSetting chartSetting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_CHART_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(PREFS_SUB_CHART3_TYPE_SH, chartSetting.getSubChart3SelectedTypeSh());
		editor.commit();
	}


	/**
	 * Saved under the US previous-search key; getSetting falls back to "IBM" when the key is
	 * absent.
	 */
	public static void setUSQuotePreviousSearch(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_USQUOTE_PREVIOUS_SEARCH, setting.getUSQuotePreviousSearch());
		editor.commit();
	}
	
	/**
	 * Writes the value from getAQuoteLastSearch under the A-share previous-search key, which
	 * getSetting reads into setAQuoteLastSearch, so the pair round-trips even though the names
	 * differ.
	 */
	public static void setAQuotePreviousSearch(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(PREFS_AQUOTE_PREVIOUS_SEARCH, setting.getAQuoteLastSearch());
		editor.commit();
	}
	
	/**
	 * getSetting reads this flag as false until this setter stores true.
	 */
	public static void setTCAgreement(Context context, Setting setting){
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(PREFS_TC_AGREEMENT, setting.isTCAgreement());
		editor.commit();
	}
	
	/**
	 * getSetting reads this back with 12 as the never-written value.
	 */
	public static void setVersionCode(Context context, Setting setting){
		SharedPreferences sharePreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = sharePreferences.edit();
		editor.putInt(PREFS_VERSION_CODE, setting.getVersionCode());
		editor.commit();
	}

	/**
	 * getSetting reads this back as 0 when it was never written.
	 */
	public static void setLastUpdateTime(Context context, Setting setting){
		SharedPreferences sharePreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = sharePreferences.edit();
		editor.putLong(PREFS_LAST_UPDATE_TIME, setting.getLastUpdateTime());
		editor.commit();
	}
}
