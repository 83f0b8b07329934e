package com.valletro.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.valletro.android.model.Stock;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;
import com.valletro.susl.R;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeService;
import com.valletro.trade.impl.DefaultTradeModelFactory;
import com.valletro.util.Blowfish;

/**
 * Static helpers of the app: navigation, dialogs, number formats, HTTP, encodings and settings.
 */
public final class Util {

	/** Server time minus local time, in ms (set from the server-time reply). */
	public static long TIME_DIFF = 0;

	private static final int TIMEOUT = 20000;

	private Util() {
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis() + TIME_DIFF;
	}

	// ---------------------------------------------------------------- navigation

	/**
	 * Starts cls with bundle under the extra "bundle". isCreate false brings back the instance
	 * already in the stack (recreated, so it reads the new bundle) and closes those above it.
	 */
	public static void startActivity(Activity activity, Class<?> cls, boolean isCreate, Bundle bundle) {
		activity.startActivity(intent(activity, cls, isCreate, bundle));
	}

	public static void startActivity(Activity activity, Class<?> cls, boolean isCreate) {
		startActivity(activity, cls, isCreate, null);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, boolean isCreate, Bundle bundle,
			int requestCode) {
		activity.startActivityForResult(intent(activity, cls, isCreate, bundle), requestCode);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, boolean isCreate, Bundle bundle) {
		startActivityForResult(activity, cls, isCreate, bundle, 0);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, boolean isCreate) {
		startActivityForResult(activity, cls, isCreate, null, 0);
	}

	private static Intent intent(Activity activity, Class<?> cls, boolean isCreate, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (!isCreate) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		return intent;
	}

	/**
	 * Opens a main-menu destination through SwitchActivity: 0 home, 1 quote, 2 top 20, 3 indices,
	 * 4 news, 5 trade, 100 exit, 101 start screen, 102 push alert.
	 */
	public static void startSwitchActivity(Activity activity, int mainMenu, boolean isCreate, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("main_menu", mainMenu);
		bundle.putBoolean("from_main_menu", true);
		startActivity(activity, SwitchActivity.class, isCreate, bundle);
	}

	public static void startSwitchActivity(Activity activity, int mainMenu, boolean isCreate) {
		startSwitchActivity(activity, mainMenu, isCreate, null);
	}

	/** Home with dialog dialogId (-1 none) shown once, and message for it when given. */
	public static void startHomeActivity(Activity activity, int dialogId, boolean isCreate, String message) {
		Bundle bundle = new Bundle();
		bundle.putInt("dialog_id", dialogId);
		if (message != null) {
			bundle.putString("message", message);
		}
		startSwitchActivity(activity, C.MAIN_MENU_HOME, isCreate, bundle);
	}

	public static void startHomeActivity(Activity activity, int dialogId, boolean isCreate) {
		startHomeActivity(activity, dialogId, isCreate, null);
	}

	public static void exit(Activity activity) {
		startSwitchActivity(activity, C.MAIN_MENU_EXIT, false);
	}

	// ---------------------------------------------------------------- dialogs (returned unshown)

	public static AlertDialog getDialog(Context context, String title, String message, int icon,
			String positive, OnClickListener positiveListener, String negative, OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
		if (title != null) {
			builder.setTitle(title);
		}
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (positive != null) {
			builder.setPositiveButton(positive, positiveListener);
		}
		if (negative != null) {
			builder.setNegativeButton(negative, negativeListener);
		}
		return builder.create();
	}

	public static AlertDialog getDialog(Context context, String message, String positive,
			OnClickListener positiveListener, String negative, OnClickListener negativeListener) {
		return getDialog(context, null, message, 0, positive, positiveListener, negative, negativeListener);
	}

	public static AlertDialog getDialog(Context context, String title, String message, int icon, String button,
			OnClickListener listener) {
		return getDialog(context, title, message, icon, button, listener, null, null);
	}

	public static AlertDialog getDialog(Context context, String title, String message, String button,
			OnClickListener listener) {
		return getDialog(context, title, message, 0, button, listener, null, null);
	}

	public static AlertDialog getDialog(Context context, String message, String button, OnClickListener listener) {
		return getDialog(context, null, message, 0, button, listener, null, null);
	}

	// ---------------------------------------------------------------- network

	/**
	 * HTTP GET of url, through MWinner's proxy (set off wifi) and with its cookies; the cookies
	 * the server sets are kept for the next request. The body is decoded by the charset the
	 * response names, else ISO-8859-1 (see toUTF8/gbToUnicode). A status of 300 or more, a
	 * time-out or an unknown host throws.
	 */
	public static String getNetworkData(MWinner winner, String url) throws IOException {
		URL u = new URL(url);
		StringBuilder cookies = new StringBuilder(winner.getCookie() == null ? "" : winner.getCookie());
		List<Cookie> kept = new ArrayList<Cookie>();
		if (winner.getCookieList() != null) {
			for (Cookie cookie : winner.getCookieList()) {
				kept.add(cookie);
				if (cookie.getDomain() == null || HttpCookie.domainMatches(cookie.getDomain(), u.getHost())) {
					cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.getName()).append('=')
							.append(cookie.getValue());
				}
			}
		}
		HttpURLConnection connection = open(winner, u, cookies.toString());
		try {
			for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(field.getKey())) {
					continue;
				}
				for (String header : field.getValue()) {
					for (HttpCookie c : HttpCookie.parse(header)) {
						for (int i = kept.size() - 1; i >= 0; i--) {
							if (kept.get(i).getName().equals(c.getName())) {
								kept.remove(i);
							}
						}
						BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
						cookie.setDomain(c.getDomain() == null ? u.getHost() : c.getDomain());
						cookie.setPath(c.getPath());
						kept.add(cookie);
					}
				}
			}
			winner.setCookieList(kept);
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	/** GET of an ad page with the stored ad-server cookie. */
	public static String getAdData(MWinner winner, String url) throws IOException {
		HttpURLConnection connection = open(winner, new URL(url), DataStorage.getAdCookie(winner));
		try {
			return read(connection);
		} finally {
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(MWinner winner, URL url, String cookie) throws IOException {
		HttpURLConnection connection;
		if (winner.getProxy() != null && winner.getProxy().length() > 0) {
			connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(winner.getProxy(), winner.getPort())));
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		if (cookie != null && cookie.length() > 0) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (connection.getResponseCode() >= 300) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		String charset = "ISO-8859-1";
		String type = connection.getContentType();
		if (type != null) {
			Matcher m = Pattern.compile("charset=\\s*\"?([^\\s;\"]+)", Pattern.CASE_INSENSITIVE).matcher(type);
			if (m.find()) {
				charset = m.group(1);
			}
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString(charset);
		} finally {
			in.close();
		}
	}

	/** "wifi" on wifi, else the mobile APN name ("" when unknown or offline). */
	public static String getAPN(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getExtraInfo() == null ? "" : info.getExtraInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The device's first IPv4 address that is not loopback, or "". */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				for (InetAddress address : Collections.list(en.nextElement().getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	// ---------------------------------------------------------------- text encodings

	private static String recode(String s, String charset) {
		try {
			return new String(s.getBytes("ISO-8859-1"), charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** Text that came as ISO-8859-1, read again as UTF-8. */
	public static String toUTF8(String s) {
		return recode(s, "UTF-8");
	}

	public static String gbToUnicode(String s) {
		return recode(s, "GBK");
	}

	public static String big5ToUnicode(String s) {
		return recode(s, "Big5-HKSCS");
	}

	private static final Pattern ENTITY = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

	public static String decodeHTML(String s) {
		if (s == null) {
			return null;
		}
		Matcher m = ENTITY.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String r;
			if (e.startsWith("#x") || e.startsWith("#X")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(2), 16)));
			} else if (e.startsWith("#")) {
				r = new String(Character.toChars(Integer.parseInt(e.substring(1))));
			} else {
				r = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">"
						: e.equals("quot") ? "\"" : e.equals("apos") ? "'" : " ";
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return Blowfish.bytes2HexString(digest).toLowerCase(Locale.US);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Blowfish (ECB, zero padded) of s under key, as hex. */
	public static String encrypt(String s, String key) {
		try {
			return Blowfish.bytes2HexString(Blowfish.encryptBytes(key.getBytes("UTF-8"), s.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String hex, String key) {
		try {
			byte[] b = Blowfish.decryptBytes(key.getBytes("UTF-8"), Blowfish.HexString2Bytes(hex));
			int n = b.length;
			while (n > 0 && b[n - 1] == 0) {
				n--;
			}
			return new String(b, 0, n, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** -1 if the new password and its confirmation are fit to send, else the message's string id. */
	public static int verifyInput(String password, String confirm) {
		if (password.equals("")) {
			return R.string.enterprise_enter_new_password;
		} else if (confirm.equals("")) {
			return R.string.enterprise_enter_confirm_new_password;
		} else if (!password.matches("\\A\\p{ASCII}*\\z")) {
			return R.string.enterprise_invalid_input;
		} else if (!password.equals(confirm)) {
			return R.string.enterprise_password_not_match;
		}
		return -1;
	}

	// ---------------------------------------------------------------- numbers

	private static DecimalFormat decimalFormat(String pattern) {
		DecimalFormat f = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
		f.setRoundingMode(RoundingMode.HALF_UP);
		return f;
	}

	/** The float as written (0.1f is 0.1, not 0.100000001). */
	private static BigDecimal exact(float f) {
		return new BigDecimal(Float.toString(f));
	}

	/** Decimals a price shows by its level: 3 below 10, 2 below 10,000, else 1. */
	private static int autoDecimals(float value) {
		float v = Math.abs(value);
		return v < 10 ? 3 : v < 10000 ? 2 : 1;
	}

	/**
	 * value with between minDp and dp decimals (dp -1: by price level), with thousands grouping
	 * when grouping is set.
	 */
	public static String format(float value, int minDp, boolean grouping, int dp) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return "";
		}
		return decimalFormat(value, minDp, grouping, dp).format(exact(value));
	}

	/** As the float version, with every digit of the long kept. */
	public static String format(long value, int minDp, boolean grouping, int dp) {
		return decimalFormat(value, minDp, grouping, dp).format(value);
	}

	private static DecimalFormat decimalFormat(float level, int minDp, boolean grouping, int dp) {
		int max = dp == -1 ? autoDecimals(level) : dp;
		DecimalFormat f = decimalFormat("0");
		f.setGroupingUsed(grouping);
		f.setGroupingSize(3);
		f.setMaximumFractionDigits(max);
		f.setMinimumFractionDigits(Math.min(minDp == -1 ? max : minDp, max));
		return f;
	}

	/** value with dp decimals exactly (-1: by price level). */
	public static String format(float value, int dp) {
		return format(value, dp, false, dp);
	}

	public static String format(float value) {
		return format(value, -1);
	}

	/** As format(value, dp), with "+" before a positive value when signed. */
	public static String format(float value, boolean signed, int dp) {
		String s = format(value, dp);
		return signed && value > 0 ? "+" + s : s;
	}

	/** value with dp decimals, in K/M/B (English) or wan/yi when withUnit. */
	public static String format(float value, boolean withUnit, int dp, Context context) {
		if (Float.isNaN(value)) {
			return "";
		}
		DecimalFormat f = decimalFormat(dp > 0 ? "#,##0." + "0000000000".substring(0, dp) : "#,##0");
		if (!withUnit) {
			return f.format(exact(value));
		}
		return withUnit(DataStorage.getSetting(context).getLanguage(), value, f, context);
	}

	private static String withUnit(int lang, double value, DecimalFormat f, Context context) {
		double v = Math.abs(value);
		if (lang == C.LANGUAGE_EN) {
			if (v >= 1e9) {
				return f.format(value / 1e9) + "B";
			} else if (v >= 1e6) {
				return f.format(value / 1e6) + "M";
			} else if (v >= 1e3) {
				return f.format(value / 1e3) + "K";
			}
		} else if (v >= 1e8) {
			return f.format(value / 1e8) + context.getString(R.string.yi);
		} else if (v >= 1e4) {
			return f.format(value / 1e4) + context.getString(R.string.wan);
		}
		return f.format(value);
	}

	/** A quantity (IEV, order imbalance) in units, with 2 decimals; text that is no number stays. */
	public static String formatPriceUnitValue(int lang, String value, Context context) {
		float v = convertStringToFloat(value);
		return Float.isNaN(v) ? value : withUnit(lang, v, decimalFormat("#,##0.00"), context);
	}

	/** number by pattern, in units (index turnover, US volume). */
	public static String formatNumString(int lang, double value, String pattern, Context context) {
		return withUnit(lang, value, decimalFormat(pattern), context);
	}

	/** A CAS/VCM price with its level's decimals; text that is no number stays. */
	public static String formatPriceValue(String value) {
		float v = convertStringToFloat(value);
		return Float.isNaN(v) ? value : format(v, -1);
	}

	/** A share count of the order queue, short: 1,234 / 12.3K / 1.23M. */
	public static String formatLevel2NumString(String value) {
		float v = convertStringToFloat(value);
		if (Float.isNaN(v)) {
			return value;
		}
		if (v >= 1e6) {
			return decimalFormat("0.##").format(v / 1e6) + "M";
		} else if (v >= 1e4) {
			return decimalFormat("0.#").format(v / 1e3) + "K";
		}
		return decimalFormat("#,##0").format(v);
	}

	/** Decimals of a % change: 3 below 10%, 2 below 100%, else 1. */
	public static int getPctChangeDecimalPlace(float pctChange) {
		float v = Math.abs(pctChange);
		return v < 10 ? 3 : v < 100 ? 2 : 1;
	}

	/** s read as a number and written by pattern; throws if s is no number. */
	public static String getFormatString(String s, String pattern) {
		return decimalFormat(pattern).format(new BigDecimal(s.trim()));
	}

	public static String getFormatString(int i, String pattern) {
		return decimalFormat(pattern).format(i);
	}

	public static String getFormatString(float f, String pattern) {
		return decimalFormat(pattern).format(exact(f));
	}

	public static String getFormatString(double d, String pattern) {
		return decimalFormat(pattern).format(d);
	}

	/** The number in s (commas allowed), or NaN. */
	public static float convertStringToFloat(String s) {
		try {
			return Float.parseFloat(s.replace(",", "").trim());
		} catch (Exception e) {
			return Float.NaN;
		}
	}

	/** The number in s (commas allowed), or 0. */
	public static float parseNum(String s) {
		float f = convertStringToFloat(s);
		return Float.isNaN(f) ? 0 : f;
	}

	// ---------------------------------------------------------------- charts

	private static int indexOf(int[] a, int code) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] == code) {
				return i;
			}
		}
		return -1;
	}

	/** Position of a main chart code in C.MAIN_CHART_TYPE. */
	public static int getMainChartPosition(int code) {
		return indexOf(C.MAIN_CHART_TYPE, code);
	}

	/** Position of a sub chart code in C.SUB_CHART_TYPE. */
	public static int getSubChartPosition(int code) {
		return indexOf(C.SUB_CHART_TYPE, code);
	}

	/** Where a period code stands in C.PERIOD_TYPE: part 0 the row (period type), 1 the column. */
	public static int getPeriodTypePosition(int code, int part) {
		for (int i = 0; i < C.PERIOD_TYPE.length; i++) {
			int j = indexOf(C.PERIOD_TYPE[i], code);
			if (j != -1) {
				return part == 0 ? i : j;
			}
		}
		return -1;
	}

	/**
	 * Compares two dotted version names part by part, numerically where both parts are numbers, so
	 * "1.10" is after "1.9". A missing part counts as "0".
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Integer.compare(Integer.parseInt(sa), Integer.parseInt(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- watch lists

	/** The first C.MAX_REAL_TIME_WATCH_LIST codes, which are quoted real time. */
	public static ArrayList<Integer> getRealTimeList(List<Integer> codes) {
		return new ArrayList<Integer>(codes.subList(0, Math.min(codes.size(), C.MAX_REAL_TIME_WATCH_LIST)));
	}

	/** The codes past the real-time ones, or null when there are none. */
	public static ArrayList<Integer> getDelayList(List<Integer> codes) {
		if (codes.size() <= C.MAX_REAL_TIME_WATCH_LIST) {
			return null;
		}
		return new ArrayList<Integer>(codes.subList(C.MAX_REAL_TIME_WATCH_LIST, codes.size()));
	}

	/** Fills out with the stocks of result in the order of codes; codes with no stock are left out. */
	public static void setWatchList(List<Stock> out, List<Integer> codes, List<?> result) {
		if (result == null) {
			return;
		}
		Map<Integer, Stock> byCode = new HashMap<Integer, Stock>();
		for (Object o : result) {
			Stock stock = (Stock) o;
			Matcher m = Pattern.compile("^\\d+").matcher(stock.getSymbol() == null ? "" : stock.getSymbol());
			if (m.find()) {
				byCode.put(Integer.valueOf(m.group()), stock);
			}
		}
		for (Integer code : codes) {
			Stock stock = byCode.get(code);
			if (stock != null) {
				out.add(stock);
			}
		}
	}

	/** The last update of a list, carried by its first stock. */
	public static String getLastUpdate(List<Stock> stocks) {
		return stocks.size() > 0 && stocks.get(0).getLastUpdate() != null ? stocks.get(0).getLastUpdate() : "";
	}

	/** The spread table from the stored spread map (price to spread), for when the server sends none. */
	public static ISpreadModel getSpreadModel(MWinner winner) {
		Map<String, String> map = DataStorage.getSetting(winner).getSpreadMap();
		float[] prices = new float[map.size()];
		int i = 0;
		for (String price : map.keySet()) {
			prices[i++] = Float.parseFloat(price);
		}
		Arrays.sort(prices);
		float[] spreads = new float[prices.length];
		for (String price : map.keySet()) {
			spreads[Arrays.binarySearch(prices, Float.parseFloat(price))] = Float.parseFloat(map.get(price));
		}
		ISpreadModel model = (ISpreadModel) DefaultTradeModelFactory.getInstance().createModel(ITradeService.SPREAD_TABLE);
		model.setSpreadTable(prices, spreads);
		return model;
	}

	// ---------------------------------------------------------------- device, language, theme

	/** Device code sent with news requests (C.DEVICE_*), from the maker. */
	public static int getDeviceId() {
		if (C.IS_FAKE_DEVICE) {
			return C.DEVICE_FAKE;
		}
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
		if (maker.contains("samsung")) {
			return C.DEVICE_SAMSUNG;
		} else if (maker.startsWith("lg")) {
			return C.DEVICE_LG;
		} else if (maker.contains("htc")) {
			return C.DEVICE_HTC;
		} else if (maker.contains("sony")) {
			return C.DEVICE_SONY;
		}
		return C.DEVICE_OTHER;
	}

	/** C.LANGUAGE_* of the device locale: simplified or traditional Chinese, else English. */
	public static int getDefaultLanguageId() {
		Locale locale = Locale.getDefault();
		if (!"zh".equals(locale.getLanguage())) {
			return C.LANGUAGE_EN;
		}
		String country = locale.getCountry();
		return "CN".equals(country) || "SG".equals(country) || "Hans".equals(locale.getScript())
				? C.LANGUAGE_SC : C.LANGUAGE_TC;
	}

	private static final Locale[] LOCALES = { Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE };

	@SuppressWarnings("deprecation")
	public static void setAppLanguage(Context context, int lang) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = LOCALES[lang];
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** The dark or the default app theme (also for an unset theme, -1). */
	public static void setAppTheme(Activity activity, int theme) {
		activity.setTheme(theme == C.THEME_DARK ? R.style.Theme_Dark : R.style.Theme_Default);
	}

	public static void hideSoftInput(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// ---------------------------------------------------------------- broadcasts

	/** The last stock code shown, for the home-screen widget. */
	public static void sendLatestCodeBoardcast(Context context, String code) {
		Intent intent = new Intent(C.ACTION_PASS_LATEST_CODE);
		intent.putExtra("code", code);
		context.sendBroadcast(intent);
	}

	/**
	 * Analytics path prefix: language, then the orientation when withOrientation, "port_" when
	 * portUnderline, and "rt/" or "delay/" by login when withLoginState.
	 */
	public static String getTrackViewPrefix(android.app.Application application, int lang, boolean withOrientation,
			boolean portUnderline, boolean withLoginState) {
		StringBuilder sb = new StringBuilder(C.LANGUAGE[lang]).append('/');
		if (withOrientation) {
			sb.append(application.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					? "landscape/" : "portrait/");
		}
		if (withLoginState) {
			sb.append(((MWinner) application).isLogin() ? "rt/" : "delay/");
		}
		if (portUnderline) {
			sb.append("port_");
		}
		return sb.toString();
	}

	/** Page view for MWinnerService's tracker. */
	public static void trackView(Context context, String path) {
		if (C.TRACK_VIEW_LOG) {
			Log.d("trackView", path);
		}
		Intent intent = new Intent(C.ACTION_TRACK_VIEW);
		intent.putExtra("url", path);
		context.sendBroadcast(intent);
	}
}
