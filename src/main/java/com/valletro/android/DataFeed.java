/*
 * Builds the request addresses of the app as strings; nothing here opens a connection, and only
 * getIndexConstituentTypeListUrl returns something other than a string, a list made locally. Each
 * public method joins a base, either a constant or a URL read from MWinner, to a query made by
 * four small helpers: lang() for the language pair, enc() for free text, session() for the member
 * and session ids, and rt() for the real-time flag. The chart methods share chart() for their
 * common query and period() to turn a real-time period code into the delayed one for guests; the
 * landscape chart also reads a ChartSetting and formats indicator parameters with para().
 */
package com.valletro.android;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.valletro.android.model.ChartSetting;
import com.valletro.android.model.Constituent;
import com.valletro.android.model.User;
import com.valletro.dzh.MWinner;

/**
 * The addresses of the data and pages the app loads. Those of the quote, top 20, watch list,
 * news, index, search, chart and login services build on the URLs the start screen sets on
 * MWinner; the rest are fixed. lang is C.LANGUAGE_* (sent as "en"/"sc"/"tc"); a User adds the
 * session (MID, SID).
 */
public final class DataFeed {

	/**
	 * Each of the three bases ends in '/', so callers append only the service or page name.
	 */
	private static final String DATA = "http://www.quotes.example/apps/data/iphone/";

	private static final String WEB = "http://www.quotes.example/apps/web/";

	/**
	 * Only logout and activation use this base; login itself goes through MWinner's login URL.
	 */
	private static final String LOGIN = "http://logon.quotes.example/product/QWMobile/login/";

	/** CAS and VCM explanations, by language; callers append the source name. */
	public static final String[] CAS_HELP_PAGE_URL = {
			WEB + "CASHelp.aspx?lang=en&source=", WEB + "CASHelp.aspx?lang=sc&source=",
			WEB + "CASHelp.aspx?lang=tc&source=" };

	/**
	 * Indexed by the same language number as lang(), so an index outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException; callers append the source name, unencoded.
	 */
	public static final String[] VCM_HELP_PAGE_URL = {
			WEB + "VCMHelp.aspx?lang=en&source=", WEB + "VCMHelp.aspx?lang=sc&source=",
			WEB + "VCMHelp.aspx?lang=tc&source=" };

	/**
	 * Only static members, so no instance is ever made.
	 */
	private DataFeed() {
	}

	/**
	 * lang must be a valid index into C.LANGUAGE. The pair has no leading '&' or '?', so each
	 * caller writes its own separator.
	 */
	private static String lang(int lang) {
		return "lang=" + C.LANGUAGE[lang];
	}

	/**
	 * null becomes an empty value, so a missing id is sent as 'MID=' rather than as the text
	 * 'null'. Spaces become '+' and reserved characters percent escapes: 'a b&c' gives 'a+b%26c'.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch returns s
			// unencoded only in theory.
			return s;
		}
	}

	/**
	 * An empty string for no user, so the request then carries no session. Otherwise both pairs
	 * start with '&' and go after the other parameters.
	 */
	private static String session(User user) {
		return user == null ? "" : "&MID=" + enc(user.getMemberId()) + "&SID=" + enc(user.getSessionId());
	}

	/** The session while logged in, with rt=1; else rt=0. */
	private static String rt(MWinner winner) {
		// Reads the login flag and the User from winner, not from the caller. A guest sends only
		// rt=0 with no MID or SID.
		return winner.isLogin() ? "&rt=1" + session(winner.getUser_2()) : "&rt=0";
	}

	private static String join(List<Integer> codes) {
		StringBuilder sb = new StringBuilder();
		for (Integer code : codes) {
			// A comma goes before each code but the first, detected by the builder being
			// non-empty: [1, 5, 700] gives '1,5,700', an empty list gives '' and a null list
			// throws NullPointerException.
			sb.append(sb.length() > 0 ? "," : "").append(code);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- login, session, app

	public static String getLoginUrl(MWinner winner, String userId, String md5Password) {
		// md5Password only passes through enc, so any hashing has to happen before this call.
		return winner.getLoginUrl() + "?uid=" + enc(userId) + "&pwd=" + enc(md5Password);
	}

	public static String getLogoutUrl(String memberId) {
		return LOGIN + "logout.ashx?MID=" + enc(memberId);
	}

	public static String getSessionIDAndTSUrl(MWinner winner) {
		// Calls the User's getters directly, so a null User throws NullPointerException here,
		// unlike session(), which returns '' for null.
		User user = winner.getUser_2();
		return winner.getSessionIDAndTSUrl() + "?MID=" + enc(user.getMemberId()) + "&SID=" + enc(user.getSessionId());
	}

	public static String getAccountActivationUrl(String userId, String password, String email, int lang) {
		// The only LOGIN address that carries a language; the password is sent as given, only
		// URL-encoded.
		return LOGIN + "activate.ashx?uid=" + enc(userId) + "&pwd=" + enc(password) + "&email=" + enc(email)
				+ "&" + lang(lang);
	}

	public static String getServerTimeUrl() {
		return DATA + "GetServerTime.ashx";
	}

	public static String getAppVersionUrl() {
		return DATA + "GetAppVersion.ashx?os=android";
	}

	public static String getDataLinkVersionUrl() {
		return DATA + "GetDataLinkVersion.ashx";
	}

	public static String getSpreadDataUrl() {
		return DATA + "GetSpreadTable.ashx";
	}

	public static String getSpecialSpreadUrl() {
		return DATA + "GetSpecialSpread.ashx";
	}

	public static String getBrokerInfoDataUrl(int lang) {
		return DATA + "GetBrokerInfo.ashx?" + lang(lang);
	}

	public static String getGetDeviceAlertUrl(String token, String version) {
		return DATA + "GetDeviceAlert.ashx?os=android&token=" + enc(token) + "&ver=" + enc(version);
	}

	public static String getSetDeviceAlertUrl(String token, String version, int lang, int ipoStart, int ipoAnnounce,
			int ipoListing, int breakingNews, int dividend) {
		// The five alert switches are sent as the numbers given, so the caller decides their
		// values.
		return DATA + "SetDeviceAlert.ashx?os=android&token=" + enc(token) + "&ver=" + enc(version) + "&" + lang(lang)
				+ "&ipostart=" + ipoStart + "&ipoannounce=" + ipoAnnounce + "&ipolisting=" + ipoListing
				+ "&breakingnews=" + breakingNews + "&dividend=" + dividend;
	}

	public static String getCrazyAdUrl(int lang) {
		// C.OPENX_UAT picks the test or the live zone table, and lang then picks the zone; the
		// domain comes from C, not from DATA or WEB.
		return "http://" + C.OPENX_DOMAIN + "/www/delivery/afr.php?zoneid="
				+ (C.OPENX_UAT ? C.OPENX_ID_CRAZY_UAT : C.OPENX_ID_CRAZY)[lang];
	}

	// ---------------------------------------------------------------- web pages

	public static String getFeedbackUrl(int lang) {
		return WEB + "Feedback.aspx?" + lang(lang);
	}

	public static String getAboutUsUrl(int lang) {
		return WEB + "AboutUs.aspx?" + lang(lang);
	}

	public static String getRegUrl(int lang) {
		return WEB + "Register.aspx?" + lang(lang);
	}

	public static String getFreeAccountUrl(int lang) {
		return WEB + "FreeAccount.aspx?" + lang(lang);
	}

	public static String getIndicesUrl(int indexId, int lang, int upDownColor) {
		return WEB + "Indices.aspx?index=" + indexId + "&" + lang(lang) + "&color=" + upDownColor;
	}

	public static String getFinancialArticleContentUrl(int lang, String newsId) {
		return WEB + "FinancialArticle.aspx?id=" + enc(newsId) + "&" + lang(lang);
	}

	public static String getLivePickWebUrl(int lang, int modelId) {
		return WEB + "LivePick.aspx?model=" + modelId + "&" + lang(lang);
	}

	public static String getLivePickChartUrl(int lang, int upDownColor, String symbol, int rating, int modelId,
			String runId) {
		return WEB + "LivePickChart.aspx?code=" + enc(symbol) + "&rating=" + rating + "&model=" + modelId + "&run="
				+ enc(runId) + "&color=" + upDownColor + "&" + lang(lang);
	}

	/**
	 * Shared by the five fundamentals pages. The Earnings, ProfitLoss and BalanceSheet variants
	 * append &type= after this common query.
	 */
	private static String fundamentals(String page, String symbol, int lang, int theme, int upDownColor) {
		return WEB + page + "?code=" + enc(symbol) + "&" + lang(lang) + "&theme=" + theme + "&color=" + upDownColor;
	}

	public static String getBasicFundamentalsProfile(String symbol, int lang, int theme, int upDownColor) {
		return fundamentals("Profile.aspx", symbol, lang, theme, upDownColor);
	}

	public static String getBasicFundamentalsStatistics(String symbol, int lang, int theme, int upDownColor) {
		return fundamentals("Statistics.aspx", symbol, lang, theme, upDownColor);
	}

	public static String getBasicFundamentalsEarnings(String symbol, int type, int lang, int theme, int upDownColor) {
		return fundamentals("Earnings.aspx", symbol, lang, theme, upDownColor) + "&type=" + type;
	}

	public static String getBasicFundamentalsProfitLoss(String symbol, int type, int lang, int theme, int upDownColor) {
		return fundamentals("ProfitLoss.aspx", symbol, lang, theme, upDownColor) + "&type=" + type;
	}

	public static String getBasicFundamentalsBalanceSheet(String symbol, int type, int lang, int theme,
			int upDownColor) {
		return fundamentals("BalanceSheet.aspx", symbol, lang, theme, upDownColor) + "&type=" + type;
	}

	// ---------------------------------------------------------------- quotes

	/** One stock's delayed quote ("0": the quote meter only). */
	public static String getDelayQuoteUrl(MWinner winner, String symbol, int lang) {
		// The session goes in whenever winner holds a User, logged in or not, because session()
		// checks only for null, unlike rt().
		return winner.getDelayQuoteUrl() + "?code=" + enc(symbol) + "&" + lang(lang) + session(winner.getUser_2());
	}

	public static String getRealTimeQuoteUrl(MWinner winner, String symbol, int lang) {
		return winner.getRtQuoteUrl() + "?type=quote&code=" + enc(symbol) + "&" + lang(lang)
				+ session(winner.getUser_2());
	}

	public static String getDelayWatchListUrl(MWinner winner, List<Integer> codes, int lang) {
		// No session is sent, and a null list throws in join() instead of returning null as the
		// real-time version does.
		return winner.getDelayWatchListUrl() + "?list=1&code=" + join(codes) + "&" + lang(lang);
	}

	/** Whole quotes, or only what changed when update; null for no codes. */
	public static String getRealTimeWatchListUrl(MWinner winner, List<Integer> codes, int lang, boolean update) {
		// An empty list still builds a URL, with an empty code value; only null is turned away.
		if (codes == null) {
			return null;
		}
		// update is sent as 1 or 0.
		return winner.getRtWatchListUrl() + "?type=watchlist&code=" + join(codes) + "&update=" + (update ? 1 : 0)
				+ "&" + lang(lang) + session(winner.getUser_2());
	}

	public static String getDelayTop20Url(MWinner winner, String market, String category, int lang) {
		return winner.getDelayTop20Url() + "?market=" + enc(market) + "&category=" + enc(category) + "&" + lang(lang);
	}

	public static String getRealTimeTop20Url(MWinner winner, String market, String category, int lang) {
		return winner.getRtTop20Url() + "?type=top20&market=" + enc(market) + "&category=" + enc(category) + "&"
				+ lang(lang) + session(winner.getUser_2());
	}

	public static String getStockSearchUrl(MWinner winner, String keyword, int lang) {
		return winner.getStockSearchUrl() + "?key=" + enc(keyword) + "&" + lang(lang);
	}

	public static String getIndicesDataUrl(MWinner winner, int lang) {
		// The index service takes only the language.
		return winner.getIndexUrl() + "?" + lang(lang);
	}

	public static String getUSQuoteUrl(int lang, String symbol) {
		return DATA + "GetUSQuote.ashx?code=" + enc(symbol) + "&" + lang(lang);
	}

	public static String getNewUsQuoteUrl(User user, int lang, String symbol) {
		// Unlike getUSQuoteUrl, this takes the User directly and adds its session when it is not
		// null.
		return DATA + "GetUSQuoteNew.ashx?code=" + enc(symbol) + "&" + lang(lang) + session(user);
	}

	/** A Shanghai A-share snapshot ("0": the quote meter only). */
	public static String getSnapshotQuoteShUrl(User user, int lang, String code) {
		return DATA + "GetAQuote.ashx?market=SH&code=" + enc(code) + "&" + lang(lang) + session(user);
	}

	public static String getSnapshotQuoteSZUrl(User user, int lang, String code) {
		return DATA + "GetAQuote.ashx?market=SZ&code=" + enc(code) + "&" + lang(lang) + session(user);
	}

	public static String getDelayAQuoteUrl(User user, int lang, List<Integer> codes, boolean isSh) {
		// isSh chooses SH or SZ: codes [600000, 600036] with isSh true give
		// market=SH&code=600000,600036.
		return DATA + "GetDelayAQuote.ashx?market=" + (isSh ? "SH" : "SZ") + "&code=" + join(codes) + "&"
				+ lang(lang) + session(user);
	}

	public static String getRelatedQuoteUrl(String symbol) {
		return DATA + "GetRelatedQuote.ashx?code=" + enc(symbol);
	}

	public static String getAssociateStockUrl(MWinner winner, int lang, String symbol) {
		// rt() adds the real-time flag, and the session when logged in, after the language.
		return DATA + "GetAssociateStock.ashx?code=" + enc(symbol) + "&" + lang(lang) + rt(winner);
	}

	// ---------------------------------------------------------------- market lists

	/** The indices whose constituents the app lists (a fixed list, in the user's language). */
	public static List<Constituent> getIndexConstituentTypeListUrl(MWinner winner) {
		// The language comes from the stored setting, not from a parameter, and indexes each
		// three-name array, so it must be 0, 1 or 2. No request is made; the list holds HSI, then
		// CEI.
		int lang = DataStorage.getSetting(winner).getLanguage();
		List<Constituent> list = new ArrayList<Constituent>();
		list.add(new Constituent(C.INDICES_CODE_HSI,
				new String[] { "Hang Seng Index", "恒生指数", "恒生指數" }[lang]));
		list.add(new Constituent(C.INDICES_CODE_CEI,
				new String[] { "HS China Enterprises Index", "恒生中国企业指数", "恒生中國企業指數" }[lang]));
		return list;
	}

	public static String getIndexConstituentListUrl(MWinner winner, int lang, String code) {
		// The constituent, industry, ETF and top-ten lists all end with rt(), so a guest gets
		// rt=0.
		return DATA + "GetIndexConstituent.ashx?code=" + enc(code) + "&" + lang(lang) + rt(winner);
	}

	public static String getIndustryConstituentTypeListUrl(int lang) {
		return DATA + "GetIndustryType.ashx?" + lang(lang);
	}

	public static String getIndustryConstituentListUrl(MWinner winner, int lang, String code) {
		return DATA + "GetIndustryConstituent.ashx?code=" + enc(code) + "&" + lang(lang) + rt(winner);
	}

	public static String getETFTypeListUrl(int lang) {
		return DATA + "GetETFType.ashx?" + lang(lang);
	}

	public static String getETFListUrl(MWinner winner, int lang, String code) {
		return DATA + "GetETF.ashx?code=" + enc(code) + "&" + lang(lang) + rt(winner);
	}

	public static String getIndustryTopTenTypeListUrl(int lang) {
		return DATA + "GetIndustryTopTenType.ashx?" + lang(lang);
	}

	public static String getIndustryTopTenListUrl(MWinner winner, int lang, String code) {
		return DATA + "GetIndustryTopTen.ashx?code=" + enc(code) + "&" + lang(lang) + rt(winner);
	}

	public static String getWeekHLListUrl(int lang, String market, String category, int pageSize, int pageNo,
			String dataType) {
		// pageSize and pageNo are sent as the numbers given; the text fields pass through enc.
		return DATA + "GetWeekHighLow.ashx?market=" + enc(market) + "&category=" + enc(category) + "&pagesize="
				+ pageSize + "&page=" + pageNo + "&type=" + enc(dataType) + "&" + lang(lang);
	}

	public static String getAHListUrl(int lang) {
		return DATA + "GetAH.ashx?" + lang(lang);
	}

	public static String getADRListUrl(int lang) {
		return DATA + "GetADR.ashx?" + lang(lang);
	}

	public static String getForexListUrl(int lang, String against) {
		return DATA + "GetForex.ashx?against=" + enc(against) + "&" + lang(lang);
	}

	public static String getCommoditiesListUrl(int lang) {
		return DATA + "GetCommodities.ashx?" + lang(lang);
	}

	public static String getLivePickUrl(int lang, int rating, int modelId) {
		return DATA + "GetLivePick.ashx?rating=" + rating + "&model=" + modelId + "&" + lang(lang);
	}

	// ---------------------------------------------------------------- IPO, events, dividends

	public static String getCurrentIPOUrl(int lang) {
		// The three IPO lists share one service and differ only by type.
		return DATA + "GetIPO.ashx?type=current&" + lang(lang);
	}

	public static String getUpcomingIPOUrl(int lang) {
		return DATA + "GetIPO.ashx?type=upcoming&" + lang(lang);
	}

	public static String getListedIPOUrl(int lang) {
		return DATA + "GetIPO.ashx?type=listed&" + lang(lang);
	}

	public static String getIPOCalendarListUrl(int lang, int year, int month) {
		return DATA + "GetIPOCalendar.ashx?year=" + year + "&month=" + month + "&" + lang(lang);
	}

	public static String getSponsorPerformanceListUrl(int lang) {
		return DATA + "GetSponsorPerformance.ashx?" + lang(lang);
	}

	/** month "" for the results announcements; dataType 1 all events, 2 results. */
	public static String getCorporateEventListUrl(int lang, String month, int dataType, String symbol) {
		// symbol passes through enc, so null sends an empty code.
		return DATA + "GetCorporateEvent.ashx?month=" + enc(month) + "&type=" + dataType + "&code=" + enc(symbol)
				+ "&" + lang(lang);
	}

	public static String getDividendHistoryUrl(MWinner winner, int pageNo, int lang, String symbol) {
		return DATA + "GetDividendHistory.ashx?code=" + enc(symbol) + "&page=" + pageNo + "&" + lang(lang)
				+ rt(winner);
	}

	// ---------------------------------------------------------------- news

	public static String getNewsHeadlineUrl(MWinner winner, String sourceId, int categoryId, int pageNo, int pageSize,
			int lang, String symbol, int device) {
		// The real-time or delayed service is picked by login, and the session is added only when
		// logged in, so a guest's request carries no MID or SID even when winner holds a User.
		String base = winner.isLogin() ? winner.getRtNewsHeadlineUrl() : winner.getDelayNewsHeadlineUrl();
		// A null symbol leaves out the code parameter entirely rather than sending it empty.
		return base + "?source=" + enc(sourceId) + "&category=" + categoryId + "&page=" + pageNo + "&pagesize="
				+ pageSize + "&" + lang(lang) + (symbol == null ? "" : "&code=" + enc(symbol)) + "&device=" + device
				+ (winner.isLogin() ? session(winner.getUser_2()) : "");
	}

	public static String getNewsContentUrl(MWinner winner, String sourceId, String newsId, int lang, int device) {
		// Same choice of service and session by login as the headlines.
		String base = winner.isLogin() ? winner.getRtNewsContentUrl() : winner.getDelayNewsContentUrl();
		return base + "?source=" + enc(sourceId) + "&id=" + enc(newsId) + "&" + lang(lang) + "&device=" + device
				+ (winner.isLogin() ? session(winner.getUser_2()) : "");
	}

	/** The public web address of a news item, for sharing. */
	public static String getNewsRedirectUrl(MWinner winner, String sourceId, String newsId, int lang) {
		// Built on the fixed WEB base and carries no session parameters.
		return WEB + "News.aspx?source=" + enc(sourceId) + "&id=" + enc(newsId) + "&" + lang(lang);
	}

	public static String getFinancialArticleListUrl(int lang, int typeId) {
		return DATA + "GetFinancialArticle.ashx?type=" + typeId + "&" + lang(lang);
	}

	// ---------------------------------------------------------------- portfolios on the server

	private static final String PORTFOLIO = DATA + "PortfolioAnywhere.ashx?action=";

	public static String getPortfolioAnywhereNameUrl(int lang, User user) {
		// Each call appends its action right after 'action='. List, detail and news send a
		// language; the add, edit and delete actions do not.
		return PORTFOLIO + "list&" + lang(lang) + session(user);
	}

	public static String getPortfolioAnywhereAddPortfolioUrl(User user, String name) {
		return PORTFOLIO + "add&name=" + name + session(user);
	}

	public static String getPortfolioAnywhereDeletePortfolioUrl(User user, String portfolioId) {
		return PORTFOLIO + "delete&pid=" + enc(portfolioId) + session(user);
	}

	public static String getPortfolioAnywhereAddPortfolioStockUrl(User user, String portfolioId, String symbol,
			String price, String shares, boolean isBuy) {
		// isBuy becomes buy=1 or buy=0; price and shares go as text, so their format is the
		// caller's.
		return PORTFOLIO + "addstock&pid=" + enc(portfolioId) + "&code=" + enc(symbol) + "&price=" + enc(price)
				+ "&shares=" + enc(shares) + "&buy=" + (isBuy ? 1 : 0) + session(user);
	}

	public static String getPortfolioAnywhereEditPortfolioStockUrl(User user, String portfolioId, String symbol,
			String price, String shares, boolean isBuy, String seqId) {
		// seq picks which entry of the stock is edited; the other fields are sent as in the add
		// call.
		return PORTFOLIO + "editstock&pid=" + enc(portfolioId) + "&code=" + enc(symbol) + "&price=" + enc(price)
				+ "&shares=" + enc(shares) + "&buy=" + (isBuy ? 1 : 0) + "&seq=" + enc(seqId) + session(user);
	}

	public static String getPortfolioAnywhereDeletePortfolioStockUrl(User user, String portfolioId, String symbol,
			String seqId) {
		return PORTFOLIO + "deletestock&pid=" + enc(portfolioId) + "&code=" + enc(symbol) + "&seq=" + enc(seqId)
				+ session(user);
	}

	public static String getPortfolioAnywhereDetailListUrl(String memberId, String portfolioId, int lang, int pageNo,
			boolean isLogin) {
		// Takes the member id directly and sends the login state as rt; no SID is added.
		return PORTFOLIO + "detail&MID=" + enc(memberId) + "&pid=" + enc(portfolioId) + "&page=" + pageNo + "&rt="
				+ (isLogin ? 1 : 0) + "&" + lang(lang);
	}

	public static String getPortfolioAnywhereNewsListUrl(String memberId, String portfolioId, int lang, int pageNo) {
		return PORTFOLIO + "news&MID=" + enc(memberId) + "&pid=" + enc(portfolioId) + "&page=" + pageNo + "&"
				+ lang(lang);
	}

	/** The allocation chart page. */
	public static String getPortfolioAnywhereChartUrl(String memberId, String portfolioId, int lang, int theme) {
		return WEB + "PortfolioChart.aspx?MID=" + enc(memberId) + "&pid=" + enc(portfolioId) + "&theme=" + theme
				+ "&" + lang(lang);
	}

	// ---------------------------------------------------------------- charts

	private static String chart(MWinner winner, String market, String symbol, int lang, int width, int height) {
		// Uses C.CHART_LANGUAGE rather than C.LANGUAGE, so the chart server's language value can
		// differ from lang= elsewhere. The full charts pass an empty market, giving
		// 'market=&code='.
		return winner.getChartUrl() + "?market=" + market + "&code=" + enc(symbol) + "&lang="
				+ C.CHART_LANGUAGE[lang] + "&w=" + width + "&h=" + height;
	}

	/** The small intraday chart of the quote screens. */
	public static String getBaseChartUrl(MWinner winner, String symbol, boolean realTime, int lang, int theme,
			int width, int height) {
		// realTime becomes rt=1 or rt=0.
		return chart(winner, "HK", symbol, lang, width, height) + "&rt=" + (realTime ? 1 : 0) + "&theme=" + theme;
	}

	public static String getBaseAChartUrl(MWinner winner, String code, boolean realTime, int lang, int theme,
			int width, int height) {
		return chart(winner, "A", code, lang, width, height) + "&rt=" + (realTime ? 1 : 0) + "&theme=" + theme;
	}

	public static String getBaseUSChartUrl(MWinner winner, String symbol, int lang, int theme, int width, int height) {
		// The US chart sends rt=0 whatever the login state.
		return chart(winner, "US", symbol, lang, width, height) + "&rt=0&theme=" + theme;
	}

	/** The period code the server knows: C.PERIOD_TYPE real time, C.PERIOD_TYPE_DELAY for guests. */
	private static int period(MWinner winner, int periodType) {
		// Logged-in users, and codes not found in C.PERIOD_TYPE, keep the code as given.
		if (winner.isLogin() || Util.getPeriodTypePosition(periodType, 0) == -1) {
			return periodType;
		}
		// A guest's code found at row 1, column 2 of C.PERIOD_TYPE becomes
		// C.PERIOD_TYPE_DELAY[1][2], so the two tables need the same shape wherever PERIOD_TYPE
		// has entries.
		return C.PERIOD_TYPE_DELAY[Util.getPeriodTypePosition(periodType, 0)][Util.getPeriodTypePosition(periodType, 1)];
	}

	/** The portrait chart: one period and chart type, no indicators. */
	public static String getStockChartUrl(MWinner winner, String stockId, int periodType, int width, int height,
			int lang, int chartType, int volume) {
		// The period goes through period(), so guests get the delayed code; volume is sent as the
		// number given.
		return chart(winner, "", stockId, lang, width, height) + "&period=" + period(winner, periodType) + "&type="
				+ chartType + "&volume=" + volume;
	}

	public static String getStockChartUrl(MWinner winner, int width, int height, int lang, String stockId,
			ChartSetting setting) {
		// Both market flags false: the HK settings.
		return getStockChartUrl(winner, width, height, lang, stockId, setting, false, false);
	}

	public static String getStockChartUrl(MWinner winner, int width, int height, int lang, String stockId,
			ChartSetting setting, boolean isUs) {
		return getStockChartUrl(winner, width, height, lang, stockId, setting, isUs, false);
	}

	/** The landscape chart with the indicators of the HK, US or A-share (isA) chart settings. */
	public static String getStockChartUrl(MWinner winner, int width, int height, int lang, String stockId,
			ChartSetting s, boolean isUs, boolean isA) {
		// Exactly one set of settings is read: isA is tested first, so passing both flags true
		// gives the A-share settings.
		int period, type, main, sub1, sub2, sub3;
		boolean volume;
		String[][] mainPara, sub1Para, sub2Para, sub3Para;
		if (isA) {
			period = s.getLandscapeSelectedPeriodTypeSh();
			type = s.getLandscapeSelectedTypeSh();
			volume = s.isLandscapeVolumeSh();
			main = s.getMainChartSelectedTypeSh();
			sub1 = s.getSubChart1SelectedTypeSh();
			sub2 = s.getSubChart2SelectedTypeSh();
			sub3 = s.getSubChart3SelectedTypeSh();
			mainPara = s.getMainChartParaSh();
			sub1Para = s.getSubChart1ParaSh();
			sub2Para = s.getSubChart2ParaSh();
			sub3Para = s.getSubChart3ParaSh();
		} else if (isUs) {
			period = s.getLandscapeSelectedPeriodTypeUs();
			type = s.getLandscapeSelectedTypeUs();
			volume = s.isLandscapeVolumeUs();
			main = s.getMainChartSelectedTypeUs();
			sub1 = s.getSubChart1SelectedTypeUs();
			sub2 = s.getSubChart2SelectedTypeUs();
			sub3 = s.getSubChart3SelectedTypeUs();
			mainPara = s.getMainChartParaUs();
			sub1Para = s.getSubChart1ParaUs();
			sub2Para = s.getSubChart2ParaUs();
			sub3Para = s.getSubChart3ParaUs();
		} else {
			period = s.getLandscapeSelectedPeriodType();
			type = s.getLandscapeSelectedType();
			volume = s.isLandscapeVolume();
			main = s.getMainChartSelectedType();
			sub1 = s.getSubChart1SelectedType();
			sub2 = s.getSubChart2SelectedType();
			sub3 = s.getSubChart3SelectedType();
			mainPara = s.getMainChartPara();
			sub1Para = s.getSubChart1Para();
			sub2Para = s.getSubChart2Para();
			sub3Para = s.getSubChart3Para();
		}
		// Each indicator's parameters come from the row at its code's position in
		// C.MAIN_CHART_TYPE or C.SUB_CHART_TYPE; volume becomes 1 or 0.
		return chart(winner, "", stockId, lang, width, height) + "&period=" + period(winner, period) + "&type=" + type
				+ "&volume=" + (volume ? 1 : 0)
				+ "&main=" + main + "&mainpara=" + para(mainPara, Util.getMainChartPosition(main))
				+ "&sub1=" + sub1 + "&sub1para=" + para(sub1Para, Util.getSubChartPosition(sub1))
				+ "&sub2=" + sub2 + "&sub2para=" + para(sub2Para, Util.getSubChartPosition(sub2))
				+ "&sub3=" + sub3 + "&sub3para=" + para(sub3Para, Util.getSubChartPosition(sub3));
	}

	/** The parameters of one indicator, joined by ','. */
	private static String para(String[][] paras, int position) {
		StringBuilder sb = new StringBuilder();
		// A code not in the tables (position -1), a missing table or a missing row gives an empty
		// value.
		if (paras != null && position >= 0 && position < paras.length && paras[position] != null) {
			for (String p : paras[position]) {
				// null entries are skipped, so a row {"5", null, "20"} gives "5,20".
				if (p != null) {
					sb.append(sb.length() > 0 ? "," : "").append(p);
				}
			}
		}
		return sb.toString();
	}
}
