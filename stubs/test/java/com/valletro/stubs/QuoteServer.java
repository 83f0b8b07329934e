package com.valletro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Stands in for the quote and data servers of the app (http://logon.quotes.example,
 * www.quotes.example, mpdata.quotes.example, charts.quotes.example and the other URLs DataFeed
 * builds): login and sessions, quotes, lists, news, IPOs, dividends, portfolios and alerts in the
 * body formats the app's parsers read, every reply computed from the request and the data set;
 * HTML pages for the web views; the chart servlet renders a plain PNG of the day's range.
 */
final class QuoteServer implements HttpHandler {

	private static final String TIME = "yyyy/MM/dd HH:mm";
	private static final int SNAPSHOTS_A_DAY = 100;

	private final MarketData d;
	private final Map<String, String> mSessions = new HashMap<String, String>(); // member id -> session id
	private final Map<String, Integer> mMeter = new HashMap<String, Integer>(); // member id -> snapshots left
	private final Map<String, Map<String, List<String[]>>> mPortfolios = new HashMap<String, Map<String, List<String[]>>>();
	private final Map<String, String> mPortfolioNames = new LinkedHashMap<String, String>(); // id -> member id;name
	private final Map<String, String> mAlerts = new HashMap<String, String>(); // device -> flags
	private int mNextId = 1;

	QuoteServer(MarketData data) {
		d = data;
		for (String[] r : d.rows("portfolio")) {
			String pid = addPortfolio(member(r[0]), r[1]);
			for (String s : r[2].split(",")) {
				String[] f = s.split(":");
				addStock(member(r[0]), pid, f[0], f[2], f[1], "B".equals(f[3]));
			}
		}
	}

	// ---------------------------------------------------------------- records

	/**
	 * Full quote record, laid out as C.INDEX_STOCK_ / INDEX_WARRANT_ / INDEX_CBBC_ give for the quote
	 * type, followed by the CAS/VCM block (Stock(String), Stock(.., 4) and (.., 9)).
	 */
	static String quote(MarketData d, MarketData.Sec s, String desp) {
		String code = s.code;
		String[] common = {price(s.last), price(s.prev), sign(s.change(), s.last), pct(s), price(d.bid(s)), price(d.ask(s)),
				price(s.open), price(s.high), price(s.low), String.valueOf(s.volume), money(s.turnover)};
		String time = MarketData.time(TIME);
		if (s.derivative == null) {
			return join(code, "S", desp, common[0], common[4], common[5], common[6], common[1], common[2], common[3], common[7],
					common[8], common[9], common[10], MarketData.num(s.eps, 3), ratio(s.dps * 100, s.last), ratio(s.last, s.eps),
					(long) s.lot, money(s.last * s.sharesMn * 1e6), price(s.w52High), price(s.w52Low), time,
					ratio(s.dps * 100, s.eps), s.suspended ? "Y" : "N", "0", "0", MarketData.num(s.dps, 3)) + ";" + code + ";" + casVcm(d, s);
		}
		String[] t = s.derivative; // code;underlying;kind;strike;callLevel;expiry;ratio;vol
		boolean call = t[2].equals("C") || t[2].equals("BULL");
		double under = t[1].length() == 6 ? d.indexLast(t[1]) : d.hk(t[1]).last;
		double strike = MarketData.d(t[3]), ratio = MarketData.d(t[6]), vol = MarketData.d(t[7]);
		double days = MarketData.d(t[5]), paid = s.last * ratio;
		double money = (call ? under / strike - 1 : strike / under - 1) * 100;
		String moneyness = MarketData.num(Math.abs(money), 2) + "% " + (Math.abs(money) < 0.5 ? "ATM" : money > 0 ? "ITM" : "OTM");
		double premium = (call ? strike + paid - under : under - strike + paid) * 100 / under;
		double gearing = paid == 0 ? 0 : under / paid;
		String underName = t[1].length() == 6 ? d.row("index", t[1])[1] : d.hk(t[1]).name(0);
		List<Object> f = new ArrayList<Object>(java.util.Arrays.asList(code, s.type, desp, common[0], common[1], common[2],
				common[3], common[4], common[5], common[6], common[7], common[8], common[9], common[10], moneyness,
				MarketData.num(strike, 3), time));
		if (s.type.equals("C")) {
			double level = MarketData.d(t[4]);
			f.addAll(java.util.Arrays.asList(MarketData.num(level, 2), MarketData.num((under - level) * 100 / level, 2),
					MarketData.num(premium, 2), MarketData.num(gearing, 2)));
		} else {
			double x = Math.sqrt(days / 365), d1 = (Math.log(under / strike) + vol * vol * x * x / 2) / (vol * x);
			double delta = call ? normal(d1) : normal(d1) - 1;
			f.addAll(java.util.Arrays.asList(MarketData.num(premium, 2), MarketData.num(gearing * Math.abs(delta), 2),
					MarketData.num(delta * 100, 2), MarketData.num(vol * 100, 2)));
		}
		f.addAll(java.util.Arrays.asList(t[1], underName, (long) days, (long) s.lot, s.suspended ? "Y" : "N"));
		return join(f.toArray()) + ";" + code + ";" + casVcm(d, s);
	}

	/** Cumulative standard normal distribution (Abramowitz-Stegun 26.2.17). */
	private static double normal(double x) {
		double t = 1 / (1 + 0.2316419 * Math.abs(x));
		double p = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI)
				* t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
		return x >= 0 ? 1 - p : p;
	}

	/**
	 * CAS/VCM block from position 1 on (C.INDEX_CAS_VCM_; position 0, the code, is the caller's):
	 * index constituents are CAS and VCM eligible; from 16:00 to 16:10 Hong Kong time an eligible
	 * stock is in the closing auction with a reference price of its last price and a band of 5% around
	 * it. No cooling-off is ever triggered.
	 */
	static String casVcm(MarketData d, MarketData.Sec s) {
		boolean eligible = false;
		for (String[] r : d.rows("index")) {
			eligible |= r[6].contains(s.code);
		}
		String hm = MarketData.time("HHmm");
		boolean cas = eligible && hm.compareTo("1600") >= 0 && hm.compareTo("1610") < 0 && !s.suspended;
		return join(cas ? "C" : "N", cas ? price(s.last) : "0", "0", eligible ? "Y" : "N", cas ? price(s.last) : "0",
				cas ? price(s.last * 0.95) : "0", cas ? price(s.last * 1.05) : "0", "N", "0", eligible ? "Y" : "N", ",,,,", ",,,,");
	}

	/** Watch-list record: symbol;desp;last;change;pctChange;lastUpdate;volume;turnover;ask;bid. */
	private String watch(MarketData.Sec s, int lang) {
		return join(s.code, s.name(lang), price(s.last), sign(s.change(), s.last), pct(s), MarketData.time(TIME), s.volume,
				money(s.turnover), price(d.ask(s)), price(d.bid(s)));
	}

	/** List record (top 20, constituents, related, industry top ten): symbol;desp;price;change;pct;volume;turnover;lastUpdate. */
	private String listed(MarketData.Sec s, int lang) {
		return join(s.code, s.name(lang), price(s.last), sign(s.change(), s.last), pct(s), s.volume, money(s.turnover),
				MarketData.time(TIME));
	}

	static String join(Object... f) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < f.length; i++) {
			sb.append(i == 0 ? "" : ";").append(f[i]);
		}
		return sb.toString();
	}

	private static String price(double p) {
		return MarketData.price(p);
	}

	private static String sign(double change, double last) {
		return last == 0 ? "0" : MarketData.num(change, change != 0 && Math.abs(change) < 1 ? 3 : 2);
	}

	/** Percent change as a bare number: the screens add the "%". */
	private static String pct(MarketData.Sec s) {
		return MarketData.num(s.pct(), 2);
	}

	private static String ratio(double a, double b) {
		return b == 0 ? "0" : MarketData.num(a / b, 2);
	}

	/** Amount in K/M/B as the lists print it. */
	private static String money(double v) {
		return v >= 1e9 ? MarketData.num(v / 1e9, 2) + "B" : v >= 1e6 ? MarketData.num(v / 1e6, 2) + "M"
				: v >= 1e3 ? MarketData.num(v / 1e3, 2) + "K" : MarketData.num(v, 0);
	}


	// ---------------------------------------------------------------- login and session

	private String login(String uid, String md5Password) {
		String[] u = d.row("user", uid);
		if (u == null || !md5(u[1]).equalsIgnoreCase(md5Password)) {
			return "<r><L><Valid>0</Valid><Error_Code>" + (u == null ? "001" : "002") + "</Error_Code><Email>"
					+ (u == null ? "-" : u[5]) + "</Email></L></r>";
		}
		String mid = member(uid), sid = Long.toHexString(System.nanoTime());
		mSessions.put(mid, sid);
		if (!mMeter.containsKey(mid)) {
			mMeter.put(mid, SNAPSHOTS_A_DAY);
		}
		return "<r><L><Valid>1</Valid><MID>" + mid + "</MID><SID>" + sid + "</SID><PG>" + u[2] + "</PG><LoginChkInt>60</LoginChkInt>"
				+ "<StrmUpdInt>" + Servers.TICK_MS + "</StrmUpdInt><SoTimeout>30000</SoTimeout><TS>" + System.currentTimeMillis() / 1000
				+ "</TS><Error_Code>000</Error_Code><AL>" + u[2] + "</AL><Future>" + u[3] + "</Future><TenD>" + u[4]
				+ "</TenD><Email>" + u[5] + "</Email><US>" + u[6] + "</US><SH>" + u[7] + "</SH><SZ>" + u[8] + "</SZ></L></r>";
	}

	/** Access level of a logged-in member, or -1 when the member's session is not the given one. */
	private int level(String mid, String sid) {
		if (mid.isEmpty() || !mSessions.containsKey(mid) || !sid.isEmpty() && !sid.equals(mSessions.get(mid))) {
			return -1;
		}
		for (String[] u : d.rows("user")) {
			if (member(u[0]).equals(mid)) {
				return (int) MarketData.d(u[2]);
			}
		}
		return -1;
	}

	private static String xml(String... tagValue) {
		StringBuilder sb = new StringBuilder("<r>");
		for (int i = 0; i < tagValue.length; i += 2) {
			sb.append('<').append(tagValue[i]).append('>').append(escape(tagValue[i + 1])).append("</").append(tagValue[i]).append('>');
		}
		return sb.append("</r>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---------------------------------------------------------------- quotes and lists

	/**
	 * HK quote (task "0"): the full record, or for snapshot users (access level 1)
	 * "status#quoteMeter#dataType|record", each quote taking one from the day's meter; code "0"
	 * asks for the meter only.
	 */
	private String delayQuote(String code, String mid, String sid, int lang) {
		MarketData.Sec s = d.hk(code);
		int level = level(mid, sid);
		String record = s == null ? "-1" : quote(d, s, s.name(lang));
		if (mid.isEmpty() || level != 1) {
			return mid.isEmpty() || level >= 0 ? record : "-202";
		}
		int left = mMeter.get(mid);
		if (s != null && left > 0) {
			mMeter.put(mid, --left);
		}
		return (left > 0 || "0".equals(code) ? "100" : "102") + "#" + left + "#D|" + (s == null ? "" : record);
	}

	private List<MarketData.Sec> secs(String codes) {
		List<MarketData.Sec> list = new ArrayList<MarketData.Sec>();
		for (String c : codes.split("[,;|]")) {
			MarketData.Sec s = d.hk(c);
			if (s != null) {
				list.add(s);
			}
		}
		return list;
	}

	/** Top 20 of a market (1 stocks, 3 warrants, 10 CBBCs) by turnover T, volume V, % up A, % down B, $ up G, $ down L. */
	private List<MarketData.Sec> top(String market, final String category) {
		List<MarketData.Sec> list = new ArrayList<MarketData.Sec>();
		for (MarketData.Sec s : d.hkSecs()) {
			if (s.type.equals("3".equals(market) ? "W" : "10".equals(market) ? "C" : "S") && !s.suspended) {
				list.add(s);
			}
		}
		Collections.sort(list, new Comparator<MarketData.Sec>() {
			@Override
			public int compare(MarketData.Sec a, MarketData.Sec b) {
				switch (category) {
				case "V": return Long.compare(b.volume, a.volume);
				case "A": return Double.compare(b.pct(), a.pct());
				case "B": return Double.compare(a.pct(), b.pct());
				case "G": return Double.compare(b.change(), a.change());
				case "L": return Double.compare(a.change(), b.change());
				default: return Double.compare(b.turnover, a.turnover);
				}
			}
		});
		return list.subList(0, Math.min(20, list.size()));
	}

	private String records(List<MarketData.Sec> list, int lang, boolean watchLayout, String sep) {
		StringBuilder sb = new StringBuilder();
		for (MarketData.Sec s : list) {
			sb.append(sb.length() == 0 ? "" : sep).append(watchLayout ? watch(s, lang) : listed(s, lang));
		}
		return sb.toString();
	}

	/** Indices bar: "D#code.HK;type;name;last;change;pct% (or futures premium);turnover|...". */
	private String indicesBar(int lang) {
		StringBuilder sb = new StringBuilder("D");
		double hsi = d.indexLast("110000");
		for (String[] r : d.rows("index")) {
			double last = d.indexLast(r[0]), prev = MarketData.d(r[4]);
			boolean future = r[0].equals("221000");
			sb.append(sb.length() == 1 ? "#" : "|").append(join(r[0] + ".HK", future ? "F" : "I", MarketData.name(r, lang),
					MarketData.num(last, 2), MarketData.num(last - prev, 2),
					future ? MarketData.num(last - hsi, 0) : MarketData.num((last - prev) * 100 / prev, 2) + "%",
					Math.round(MarketData.d(r[5]) * d.activity())));
		}
		return sb.toString();
	}

	/** Members of an index (code or name), an industry or an ETF category. */
	private List<MarketData.Sec> members(String kind, String code) {
		List<MarketData.Sec> list = new ArrayList<MarketData.Sec>();
		if (kind.equals("industry")) {
			for (MarketData.Sec s : d.hkSecs()) {
				if (code.equalsIgnoreCase(s.industry)) {
					list.add(s);
				}
			}
			return list;
		}
		for (String[] r : d.rows(kind)) {
			if (r[0].equalsIgnoreCase(code) || r[1].equalsIgnoreCase(code)) {
				list.addAll(secs(kind.equals("index") ? r[6] : r[4]));
			}
		}
		return list;
	}

	private String types(String kind, int lang) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows(kind)) {
			sb.append(sb.length() == 0 ? "" : "|").append(r[0]).append(';').append(MarketData.name(r, lang));
		}
		return sb.toString();
	}

	/** Related warrants and CBBCs of an underlying: "0#call;code;..|put;..|bull;..|bear;..", "1" when none. */
	private String related(String code) {
		MarketData.Sec u = d.hk(code);
		String key = u != null ? u.code : code;
		Map<String, StringBuilder> groups = new LinkedHashMap<String, StringBuilder>();
		for (String kind : new String[] {"call", "put", "bull", "bear"}) {
			groups.put(kind, new StringBuilder(kind));
		}
		boolean any = false;
		for (String[] t : d.rows("derivative")) {
			if (t[1].equals(key)) {
				groups.get(t[2].equals("C") ? "call" : t[2].equals("P") ? "put" : t[2].toLowerCase(Locale.US)).append(';').append(t[0]);
				any = true;
			}
		}
		if (!any) {
			return "1";
		}
		StringBuilder sb = new StringBuilder("0#");
		for (StringBuilder g : groups.values()) {
			if (g.indexOf(";") > 0) {
				sb.append(sb.length() == 2 ? "" : "|").append(g);
			}
		}
		return sb.toString();
	}

	/** Stocks within 10% of their 52-week high (Q) or low (K), nearest first, a page at a time. */
	private String weekHighLow(String category, int pageSize, int page, String dataType, int lang) {
		final boolean high = "Q".equals(category);
		List<MarketData.Sec> list = new ArrayList<MarketData.Sec>();
		for (MarketData.Sec s : d.hkSecs()) {
			if (s.type.equals("S") && (high ? s.last >= s.w52High * 0.9 : s.last <= s.w52Low * 1.1)) {
				list.add(s);
			}
		}
		if (list.isEmpty()) {
			return "1";
		}
		Collections.sort(list, new Comparator<MarketData.Sec>() {
			@Override
			public int compare(MarketData.Sec a, MarketData.Sec b) {
				return high ? Double.compare(b.last / b.w52High, a.last / a.w52High) : Double.compare(a.last / a.w52Low, b.last / b.w52Low);
			}
		});
		pageSize = Math.max(1, pageSize);
		int pages = (list.size() + pageSize - 1) / pageSize;
		page = Math.max(1, Math.min(page, pages));
		StringBuilder sb = new StringBuilder("1".equals(dataType) ? "R" : "D").append("#").append(page).append(';').append(pages).append('#');
		for (MarketData.Sec s : list.subList((page - 1) * pageSize, Math.min(list.size(), page * pageSize))) {
			sb.append(sb.charAt(sb.length() - 1) == '#' ? "" : "|").append(listed(s, lang)).append(';').append(join(price(s.high),
					price(s.low), price(s.w52High), price(s.w52Low)));
		}
		return sb.toString();
	}

	/** USD price of one unit of a currency. */
	private double usd(String currency) {
		return MarketData.d(d.row("fx", currency)[4]);
	}

	private String ah(int lang) {
		double rate = usd("CNY") / usd("HKD");
		StringBuilder sb = new StringBuilder("D#" + MarketData.time(TIME) + ";" + MarketData.time(TIME) + ";" + MarketData.num(rate, 4));
		for (String[] r : d.rows("ah")) {
			MarketData.Sec h = d.hk(r[0]), a = d.any(r[1]);
			sb.append('|').append(join(h.name(lang), h.code + ".HK", price(h.last), sign(h.change(), h.last), pct(h), a.code,
					price(a.last), sign(a.change(), a.last), pct(a), MarketData.num((a.last * rate / h.last - 1) * 100, 2)));
		}
		return sb.toString();
	}

	private String adr(int lang) {
		double rate = 1 / usd("HKD");
		StringBuilder sb = new StringBuilder("D#" + MarketData.time(TIME) + ";" + MarketData.time(TIME) + ";" + MarketData.num(rate, 4));
		for (String[] r : d.rows("adr")) {
			MarketData.Sec h = d.hk(r[0]), u = d.any(r[1]);
			double ratio = MarketData.d(r[2]), inHkd = u.last * rate / ratio;
			sb.append('|').append(join(h.name(lang), h.code + ".HK", price(h.last), pct(h), u.code + ".US", price(u.last),
					price(inHkd), pct(u), r[2], MarketData.num((inHkd / h.last - 1) * 100, 2)));
		}
		return sb.toString();
	}

	/** Currencies against USD or HKD: symbol;name;bid;ask;high;low;time. */
	private String forex(String against, int lang) {
		double base = usd(against.isEmpty() ? "USD" : against);
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows("fx")) {
			if (!r[0].equalsIgnoreCase(against.isEmpty() ? "USD" : against)) {
				double mid = MarketData.d(r[4]) / base;
				sb.append(sb.length() == 0 ? "" : "|").append(join(r[0], MarketData.name(r, lang), MarketData.num(mid * 0.9998, 5),
						MarketData.num(mid * 1.0002, 5), MarketData.num(MarketData.d(r[5]) / base, 5), MarketData.num(MarketData.d(r[6]) / base, 5),
						MarketData.time("HH:mm")));
			}
		}
		return sb.append('#').toString();
	}

	private String commodities(int lang) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows("commodity")) {
			double last = MarketData.d(r[7]);
			sb.append(sb.length() == 0 ? "" : "|").append(join(r[0], MarketData.name(r, lang), MarketData.num(last, 2),
					MarketData.num(last * 1.0005, 2), r[5], r[6], MarketData.time("HH:mm")));
		}
		return sb.append('#').toString();
	}

	private String livePicks(String rating, String model) {
		StringBuilder sb = new StringBuilder("D#" + MarketData.time(TIME) + ";" + (int) MarketData.d(model));
		for (String[] r : d.rows("pick")) {
			if (r[0].equals(rating) && r[1].equals(model)) {
				sb.append('|').append(r[2]).append(';').append(r[3]);
			}
		}
		return sb.indexOf("|") < 0 ? "1" : sb.toString();
	}

	/** Stock search by code or name: compact XML with TotalPageCount = number of hits. */
	private String search(String text, int lang) {
		String key = text.trim().toUpperCase(Locale.US);
		StringBuilder hits = new StringBuilder();
		int n = 0;
		for (MarketData.Sec s : d.hkSecs()) {
			boolean code = key.matches("[0-9]{1,5}") && Integer.parseInt(s.code) == Integer.parseInt(key);
			if (code || !key.isEmpty() && (s.name(0).contains(key) || s.name(lang).contains(text.trim()))) {
				hits.append("<Symbol>").append(s.code).append("</Symbol><Desp>").append(escape(s.name(lang))).append("</Desp>");
				n++;
			}
		}
		return "<r><TotalPageCount>" + n + "</TotalPageCount>" + hits + "</r>";
	}

	// ---------------------------------------------------------------- news

	private String headlines(String category, String symbol, int page, int size) {
		List<String[]> list = new ArrayList<String[]>();
		MarketData.Sec s = d.hk(symbol); // an unknown code has no news
		for (String[] r : d.rows("news")) {
			if (("61".equals(category) || "65".equals(category) || r[1].equals(category)) && (symbol.isEmpty() || s != null && r[4].equals(s.code))) {
				list.add(r);
			}
		}
		size = Math.max(1, size);
		int pages = (list.size() + size - 1) / size;
		StringBuilder sb = new StringBuilder("<r><TotalPageCount>" + pages + "</TotalPageCount>");
		for (String[] r : list.subList(Math.min(list.size(), (Math.max(1, page) - 1) * size), Math.min(list.size(), Math.max(1, page) * size))) {
			sb.append("<NewsID>").append(r[0]).append("</NewsID><DateTime>").append(MarketData.day(r[2], "yyyy/MM/dd")).append(' ')
					.append(r[3]).append("</DateTime><Title>").append(escape(r[5])).append("</Title>");
		}
		return sb.append("</r>").toString();
	}

	private String newsContent(String id) {
		String[] r = d.row("news", id);
		if (r == null) {
			return xml("NewsID", id, "DateTime", MarketData.time(TIME), "Title", "-", "Content", "-");
		}
		return xml("NewsID", r[0], "DateTime", MarketData.day(r[2], "yyyy/MM/dd") + " " + r[3], "Title", r[5], "Content", r[6]);
	}

	private String articles(String type) {
		StringBuilder sb = new StringBuilder("D#");
		for (String[] r : d.rows("article")) {
			if (r[0].equals(type)) {
				sb.append(sb.length() == 2 ? "" : "|").append(join(r[1], r[3], MarketData.day(r[2], "yyyy/MM/dd"), r[4]));
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- IPO, events, dividends

	private static String date(String offset) {
		return MarketData.day(offset, "yyyy/MM/dd");
	}

	/** Current (offer open today) or upcoming IPOs. */
	private String ipos(boolean current, int lang) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows("ipo")) {
			double start = MarketData.d(r[5]), end = MarketData.d(r[6]);
			if (current ? start <= 0 && end >= 0 : start > 0) {
				sb.append(sb.length() == 0 ? "" : "|").append(join(r[0], MarketData.name(r, lang), r[4], date(r[5]) + "-" + date(r[6]),
						r[8], r[9], r[10], date(r[7]), MarketData.d(r[12]) == 0 ? "N/A" : r[12]));
			}
		}
		return sb.length() == 0 ? "1" : sb.append("#end").toString();
	}

	private List<String[]> listedIpos() {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : d.rows("ipo")) {
			if (MarketData.d(r[7]) <= 0) {
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * Listed IPOs with first-day and since-listing changes; the last price is the live one where the data trades it.
	 * The percent fields end in "%", which IPO cuts at.
	 */
	private String listedIpo(int lang) {
		StringBuilder sb = new StringBuilder("D#" + MarketData.time(TIME));
		for (String[] r : listedIpos()) {
			double issue = MarketData.d(r[8]), first = MarketData.d(r[15]);
			MarketData.Sec s = d.hk(r[0]);
			double last = s != null ? s.last : first;
			sb.append('|').append(join(r[0], MarketData.name(r, lang), r[4], r[8], r[13], r[14],
					MarketData.num((first / issue - 1) * 100, 2) + "%", MarketData.num((last / issue - 1) * 100, 2) + "%", price(last),
					sign(s != null ? s.change() : 0, last), (s != null ? pct(s) : "0.00") + "%", date(r[7])));
		}
		return sb.append("#end").toString();
	}

	/** IPO dates (offer start/end, listing) in a month. */
	private String calendar(int year, int month, int lang) {
		String prefix = String.format("%04d-%02d", year, month);
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows("ipo")) {
			String[][] days = {{r[5], "start"}, {r[6], "end"}, {r[7], "listing"}};
			for (String[] day : days) {
				String when = MarketData.day(day[0], "yyyy-MM-dd");
				if (when.startsWith(prefix)) {
					sb.append(sb.length() == 0 ? "" : "|").append(join(when, day[1], MarketData.name(r, lang)));
				}
			}
		}
		return sb.length() == 0 ? "1" : sb.toString();
	}

	/** Sponsors' records over the listed IPOs. */
	private String sponsors(int lang) {
		Map<String, List<String[]>> by = new LinkedHashMap<String, List<String[]>>();
		for (String[] r : listedIpos()) {
			if (!by.containsKey(r[11])) {
				by.put(r[11], new ArrayList<String[]>());
			}
			by.get(r[11]).add(r);
		}
		StringBuilder sb = new StringBuilder("D#" + MarketData.time(TIME));
		for (Map.Entry<String, List<String[]>> e : by.entrySet()) {
			int up = 0, down = 0;
			double sum = 0, sumAcc = 0, best = -1e9, worst = 1e9;
			String bestName = "", worstName = "";
			for (String[] r : e.getValue()) {
				double issue = MarketData.d(r[8]), first = (MarketData.d(r[15]) / issue - 1) * 100;
				MarketData.Sec s = d.hk(r[0]);
				double acc = ((s != null ? s.last : MarketData.d(r[15])) / issue - 1) * 100;
				up += first > 0 ? 1 : 0;
				down += first < 0 ? 1 : 0;
				sum += first;
				sumAcc += acc;
				if (first > best) {
					best = first;
					bestName = MarketData.name(r, lang);
				}
				if (first < worst) {
					worst = first;
					worstName = MarketData.name(r, lang);
				}
			}
			int n = e.getValue().size();
			sb.append('|').append(join(e.getKey(), n, up, down, MarketData.num(sum / n, 2) + "%", MarketData.num(sumAcc / n, 2) + "%",
					bestName, MarketData.num(best, 2) + "%", worstName, MarketData.num(worst, 2) + "%"));
		}
		return sb.toString();
	}

	/** Corporate events of a month ("yyyy-MM"; data type 2 results only), or with month "" the coming results announcements. */
	private String events(String month, String dataType, String symbol) {
		MarketData.Sec only = d.hk(symbol); // an unknown code has no events
		boolean any = symbol.isEmpty() || "0".equals(symbol); // the results search sends a blank code as "0"
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows("event")) {
			String when = MarketData.day(r[1], "yyyy-MM-dd");
			boolean results = month.isEmpty() || "2".equals(dataType);
			if (!any && (only == null || !only.code.equals(r[2])) || results && !r[0].equals("RA") || !month.isEmpty() && !when.startsWith(month)) {
				continue;
			}
			String head = join(r[0], r[3], when, r[2], r[4]);
			String detail;
			switch (month.isEmpty() ? "" : r[0]) {
			case "CR": detail = join(r[5], r[6], r[7], "-", "-"); break;
			case "DA": detail = join("-", when, r[5], MarketData.day(String.valueOf(MarketData.d(r[1]) + 20), "yyyy-MM-dd"),
					MarketData.day(String.valueOf(MarketData.d(r[1]) + 1), "yyyy-MM-dd")); break;
			default: detail = r[5];
			}
			sb.append(sb.length() == 0 ? "" : "|").append(head).append(';').append(detail);
		}
		return sb.length() == 0 ? "1" : (dataType.isEmpty() ? "1" : dataType) + "#" + sb;
	}

	private String dividends(String symbol, int page, int lang) {
		MarketData.Sec only = d.hk(symbol); // an unknown code has no dividends
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : d.rows("dividend")) {
			if (symbol.isEmpty() || only != null && only.code.equals(r[0])) {
				list.add(r);
			}
		}
		int pages = Math.max(1, (list.size() + 19) / 20);
		StringBuilder sb = new StringBuilder("0;" + pages + ";" + list.size());
		for (String[] r : list.subList(Math.min(list.size(), (Math.max(1, page) - 1) * 20), Math.min(list.size(), Math.max(1, page) * 20))) {
			sb.append('|').append(join(r[0], d.hk(r[0]).name(lang), date(r[1]), r[2], r[3], r[4], r[5], date(r[6]), date(r[7]), date(r[8])));
		}
		return sb.append("#end").toString();
	}


	// ---------------------------------------------------------------- A shares and US

	/** A share by code "601939" (market SH/SZ) or "601939.SH". */
	private MarketData.Sec aSec(String code, String market) {
		return d.any(code.contains(".") ? code : code + "." + (market.equalsIgnoreCase("SZ") ? "SZ" : "SH"));
	}

	/** A-share snapshot: "status#meter#R|BASE64(aFields)"; code "0" gives the meter only. */
	private String aShare(String code, String market, String mid, String sid, int lang) {
		int level = level(mid, sid);
		if (level < 0) {
			return "202#0#";
		}
		Integer left = mMeter.get(mid);
		MarketData.Sec s = "0".equals(code) ? null : aSec(code, market);
		if (s == null) {
			return ("0".equals(code) ? "100#" : "104#") + left + "#";
		}
		if (level == 1) {
			mMeter.put(mid, left = Math.max(0, left - 1));
		}
		return "100#" + left + "#" + (level == 1 ? "D" : "R") + "|"
				+ Base64.getEncoder().encodeToString(aFields(s, lang).getBytes(StandardCharsets.UTF_8));
	}

	/** The 62 A-share snapshot fields split by 0x1F (five bid and ask levels one tick apart). */
	private String aFields(MarketData.Sec s, int lang) {
		String[] f = new String[62];
		java.util.Arrays.fill(f, "0");
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long[] hours = new long[4];
		int[][] hm = {{9, 30}, {11, 30}, {13, 0}, {15, 0}};
		for (int i = 0; i < 4; i++) {
			day.set(Calendar.HOUR_OF_DAY, hm[i][0]);
			day.set(Calendar.MINUTE, hm[i][1]);
			hours[i] = day.getTimeInMillis();
		}
		double step = 0.01;
		String[] head = {s.code, s.code, s.name(lang), "CNY", String.valueOf((long) s.lot), s.exchange, s.exchange,
				price(s.prev * 0.9), price(s.prev * 1.1), MarketData.num(s.dps, 3), MarketData.num(s.eps, 3),
				MarketData.num(s.sharesMn * 1e6, 0), MarketData.num(s.dps, 3), "0", MarketData.num(s.sharesMn * 1e6, 0), "0", "0",
				String.valueOf(s.volume / 240), price(s.w52High), price(s.w52Low), "0",
				hours[0] + "|" + hours[1] + ";" + hours[2] + "|" + hours[3], MarketData.time(TIME), price(s.prev), price(s.last),
				price(s.open), price(s.high), price(s.low), MarketData.num(s.turnover, 0), String.valueOf(s.volume),
				price(step), price(step)};
		System.arraycopy(head, 0, f, 0, head.length);
		long bids = 0, asks = 0;
		for (int i = 0; i < 5; i++) {
			long lots = 1 + (s.volume / (long) s.lot + i) % 50;
			f[42 + 2 * i] = price(s.last - step * i);
			f[43 + 2 * i] = String.valueOf(lots * (long) s.lot);
			f[52 + 2 * i] = price(s.last + step * (i + 1));
			f[53 + 2 * i] = String.valueOf((lots + 7) * (long) s.lot);
			bids += lots * (long) s.lot;
			asks += (lots + 7) * (long) s.lot;
		}
		f[32] = String.valueOf(bids);
		f[33] = String.valueOf(asks);
		f[41] = s.suspended ? "Y" : "N";
		return String.join("\u001F", f);
	}

	/** US quote "D#fields" (33 fields), "1" for an unknown symbol. */
	private String usQuote(String symbol) {
		MarketData.Sec s = d.any(symbol);
		String[] r = d.row("us", symbol.replace(".US", ""));
		if (s == null || r == null) {
			return "1";
		}
		return "D#" + join(MarketData.time(TIME), "0", s.code + ".US", s.name(0), price(s.last), sign(s.change(), s.last),
				pct(s), price(s.low), price(s.high), "1", price(s.last - 0.01), price(s.last + 0.01), price(s.open), price(s.prev),
				price(s.w52Low), price(s.w52High), s.volume, "0", "0", MarketData.num(s.eps, 2), ratio(s.last, s.eps),
				ratio(s.dps * 100, s.last), ratio(s.dps * 100, s.eps), s.exchange, "0", "0", "0", "0", "0", r[14], r[13], r[16], r[15]);
	}

	/** US quote for US-level users: 23 fields split by 0x1F, "" for an unknown symbol. */
	private String newUsQuote(String symbol) {
		MarketData.Sec s = d.any(symbol);
		String[] r = d.row("us", symbol.replace(".US", ""));
		if (s == null || r == null) {
			return "";
		}
		return String.join("\u001F", s.code, s.code + ".US", s.name(0), "USD", s.exchange, ratio(s.dps * 100, s.eps),
				MarketData.num(s.eps, 2), r[13], r[14], r[15], r[16], price(s.w52High), price(s.w52Low), "0",
				MarketData.time(TIME), price(s.prev), price(s.last), price(s.open), price(s.high), price(s.low),
				String.valueOf(s.volume), price(s.last - 0.01), price(s.last + 0.01));
	}

	// ---------------------------------------------------------------- portfolios anywhere (kept per member in memory)

	private String portfolioNames(String mid) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : mPortfolioNames.entrySet()) {
			if (e.getValue().startsWith(mid + ";")) {
				sb.append(sb.length() == 0 ? "" : "|").append(e.getKey()).append(';').append(e.getValue().substring(mid.length() + 1));
			}
		}
		return sb.length() == 0 ? "1" : sb.append("#").toString();
	}

	private String deletePortfolio(String mid, String pid) {
		Map<String, List<String[]>> all = mPortfolios.get(mid);
		if (all == null || all.remove(pid) == null) {
			return "0";
		}
		mPortfolioNames.remove(pid);
		return "1";
	}

	/** Removes a holding (and with replacement, puts the new one in its place); "1" when done. */
	private String changeStock(String mid, String pid, String seq, String[] replacement) {
		Map<String, List<String[]>> all = mPortfolios.get(mid);
		List<String[]> list = all == null ? null : all.get(pid);
		for (int i = 0; list != null && i < list.size(); i++) {
			if (list.get(i)[4].equals(seq)) {
				if (replacement == null) {
					list.remove(i);
				} else {
					list.set(i, replacement);
				}
				return "1";
			}
		}
		return "0";
	}

	/** "pid;name#marketValue;profit;profitPct;principal;lastUpdate#page;pages|row..." (rows: holdings, or with news their headlines). */
	private String portfolioDetail(String mid, String pid, int page, int lang, boolean news) {
		Map<String, List<String[]>> all = mPortfolios.get(mid);
		List<String[]> list = all == null ? null : all.get(pid);
		if (list == null) {
			return "1";
		}
		double value = 0, principal = 0, profit = 0;
		List<String> rows = new ArrayList<String>();
		for (String[] h : list) {
			MarketData.Sec s = d.hk(h[0]);
			double shares = MarketData.d(h[2]), cost = MarketData.d(h[1]) * shares, mv = s.last * shares;
			double gain = "1".equals(h[3]) ? mv - cost : cost - mv;
			value += mv;
			principal += cost;
			profit += gain;
			if (!news) {
				String[] ind = d.row("industry", s.industry);
				rows.add(join(s.code, s.name(lang), price(s.last), sign(s.change(), s.last), pct(s), h[1], h[2], h[3],
						MarketData.num(cost, 2), MarketData.num(gain, 2), ratio(gain * 100, cost), MarketData.num(mv, 2),
						ind == null ? "-" : MarketData.name(ind, lang), h[4]));
				continue;
			}
			StringBuilder n = new StringBuilder();
			int count = 0;
			for (String[] r : d.rows("news")) {
				if (r[4].equals(s.code)) {
					n.append(';').append(r[0]).append(';').append(r[5]);
					count++;
				}
			}
			rows.add(join(s.code, s.name(lang), count) + n);
		}
		int pages = Math.max(1, (rows.size() + 19) / 20);
		page = Math.max(1, Math.min(page, pages));
		StringBuilder sb = new StringBuilder(pid + ";" + mPortfolioNames.get(pid).substring(mid.length() + 1) + "#"
				+ join(MarketData.num(value, 2), MarketData.num(profit, 2), ratio(profit * 100, principal), MarketData.num(principal, 2),
						MarketData.time(TIME)) + "#" + page + ";" + pages);
		for (String r : rows.subList((page - 1) * 20, Math.min(rows.size(), page * 20))) {
			sb.append('|').append(r);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- web pages

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + escape(title)
				+ "</title></head><body style=\"background:#000;color:#fff;font-family:sans-serif\"><h3>" + escape(title) + "</h3>"
				+ body + "</body></html>";
	}

	private static String color(double change, String upDown) {
		boolean redUp = "1".equals(upDown);
		return change == 0 ? "#fff" : (change > 0) != redUp ? "#3c3" : "#f33";
	}

	/** Indices page: HK (type 1) the index table; China (type 5) HSCEI and the A shares of the data. */
	private String indicesPage(String type, int lang, String upDown) {
		StringBuilder sb = new StringBuilder("<p><a href=\"?type=1\">HK</a> | <a href=\"?type=5\">China</a></p><table>");
		for (String[] r : d.rows("index")) {
			if ("5".equals(type) && !r[0].equals("110010")) {
				continue;
			}
			double last = d.indexLast(r[0]), change = last - MarketData.d(r[4]);
			sb.append("<tr><td><a href=\"mwinner://?target=chart&symbol=").append(r[1].replace(" ", "")).append(".HK\">")
					.append(escape(MarketData.name(r, lang))).append("</a></td><td style=\"color:").append(color(change, upDown)).append("\">")
					.append(MarketData.num(last, 2)).append(" (").append(MarketData.num(change, 2)).append(")</td></tr>");
		}
		if ("5".equals(type)) {
			for (MarketData.Sec s : d.secs.values()) {
				if (s.exchange.equals("SHA") || s.exchange.equals("SZA")) {
					sb.append("<tr><td>").append(s.code).append(' ').append(escape(s.name(lang))).append("</td><td style=\"color:")
							.append(color(s.change(), upDown)).append("\">").append(price(s.last)).append(" (").append(pct(s)).append("%)</td></tr>");
				}
			}
		}
		return page("5".equals(type) ? "China" : "Hong Kong", sb.append("</table>").toString());
	}

	/** Fundamentals tab of an HK stock, built from its data: profile, statistics, earnings, P/L, balance sheet. */
	private String fundamentals(String tab, String code, boolean interim, int lang) {
		MarketData.Sec s = d.hk(code);
		if (s == null) {
			return page(code, "<p>-</p>");
		}
		double shares = s.sharesMn * 1e6, part = interim ? 0.5 : 1, profit = s.eps * shares * part;
		String[] ind = d.row("industry", s.industry);
		String[][] rows;
		switch (tab) {
		case "profile":
			rows = new String[][] {{"Name", s.name(lang)}, {"Industry", ind == null ? "-" : MarketData.name(ind, lang)},
					{"Lot size", String.valueOf((long) s.lot)}, {"Shares issued", MarketData.num(shares, 0)}};
			break;
		case "statistics":
			rows = new String[][] {{"Market cap", money(s.last * shares)}, {"P/E", ratio(s.last, s.eps)},
					{"Yield", ratio(s.dps * 100, s.last) + "%"}, {"52-week range", price(s.w52Low) + " - " + price(s.w52High)}};
			break;
		case "earnings":
			rows = new String[][] {{"EPS", MarketData.num(s.eps * part, 3)}, {"DPS", MarketData.num(s.dps * part, 3)},
					{"Payout", ratio(s.dps * 100, s.eps) + "%"}};
			break;
		case "profitloss":
			rows = new String[][] {{"Net profit", money(profit)}, {"Dividends paid", money(s.dps * shares * part)},
					{"Retained", money(profit - s.dps * shares * part)}};
			break;
		default:
			double book = MarketData.d(d.row("book", s.code) == null ? "0" : d.row("book", s.code)[1]);
			rows = new String[][] {{"Shareholders' equity", money(book * shares)}, {"Book value per share", price(book)},
					{"Price to book", ratio(s.last, book)}};
		}
		StringBuilder sb = new StringBuilder("<table>");
		for (String[] r : rows) {
			sb.append("<tr><td>").append(r[0]).append("</td><td>").append(escape(r[1])).append("</td></tr>");
		}
		return page(s.code + " " + s.name(lang) + (interim ? " (interim)" : ""), sb.append("</table>").toString());
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = IAsiaGateway.form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
		p.putAll(IAsiaGateway.form(IAsiaGateway.read(ex.getRequestBody())));
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.US);
		if (name.startsWith("charts")) {
			chart(ex, p);
			return;
		}
		String body;
		synchronized (d) {
			body = name.equals("getbrokerinfo.ashx") ? brokers(lang(param(p, "lang"))) : route(name, p);
		}
		if (body == null) {
			Servers.send(ex, 404, "text/plain; charset=utf-8", "not found: ".concat(path).getBytes(StandardCharsets.UTF_8));
		} else if (name.equals("getbrokerinfo.ashx")) {
			// GBK/Big5-HKSCS bytes that the app reads as ISO-8859-1 and recodes (Util.gbToUnicode/big5ToUnicode)
			Servers.send(ex, 200, "text/plain; charset=iso-8859-1", body.getBytes(StandardCharsets.ISO_8859_1));
		} else {
			// the delayed A-share list is read as ISO-8859-1 and recoded from UTF-8 (Util.toUTF8): no charset named
			Servers.send(ex, 200, body.startsWith("<html") ? "text/html; charset=utf-8" : name.equals("getdelayaquote.ashx")
					? "text/plain" : "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private String route(String name, Map<String, String> p) {
		int lang = lang(param(p, "lang"));
		String code = param(p, "code"), mid = param(p, "MID"), sid = param(p, "SID");
		boolean rt = "1".equals(param(p, "rt"));
		int page = (int) MarketData.d(param(p, "page"));
		switch (name) {
		case "login.ashx":
			return login(param(p, "uid"), param(p, "pwd"));
		case "getsessionid.ashx": // the member's current session, which is another than the asker's after a login elsewhere
			return !mSessions.containsKey(mid) ? xml("Valid", "0", "SID", "0", "TS", MarketData.time("yyyyMMddHHmmss"))
					: xml("Valid", "1", "SID", mSessions.get(mid), "TS", MarketData.time("yyyyMMddHHmmss"));
		case "logout.ashx":
			return xml("Status", mSessions.remove(mid) != null ? "1" : "0");
		case "activate.ashx": {
			String[] u = d.row("user", param(p, "uid"));
			return u != null && md5(u[1]).equalsIgnoreCase(param(p, "pwd")) && param(p, "email").contains("@") ? "1" : "-1";
		}
		case "getservertime.ashx":
			return String.valueOf(System.currentTimeMillis() / 1000);
		case "getappversion.ashx": {
			String[] v = d.row("version", param(p, "os"));
			return v == null ? "0|0" : v[1] + "|" + v[2];
		}
		case "getdatalinkversion.ashx":
			return xml("Version", "1", "IP", "www.quotes.example");
		case "getspreadtable.ashx":
			return joinRows("spread", "|");
		case "getspecialspread.ashx":
			return String.join(";", d.rows("special").get(0));
		case "getdevicealert.ashx": {
			String flags = mAlerts.get(param(p, "token"));
			return flags == null ? "1" : param(p, "ver") + "#" + flags;
		}
		case "setdevicealert.ashx":
			mAlerts.put(param(p, "token"), join("1", param(p, "dividend"), param(p, "ipostart"), param(p, "ipoannounce"),
					param(p, "ipolisting"), "0", param(p, "breakingnews")));
			return "1";
		case "getdelayquotecdf.ashx":
			if ("1".equals(param(p, "list"))) {
				return records(secs(code), lang, true, "#");
			}
			return delayQuote(code, mid, sid, lang);
		case "getmobilequote":
			switch (param(p, "type")) {
			case "quote": {
				MarketData.Sec s = d.hk(code);
				return s == null ? "-1" : quote(d, s, s.name(lang));
			}
			case "watchlist":
				return "R#" + records(secs(code), lang, true, "+") + "#" + MarketData.time(TIME);
			default:
				return "R#R#" + records(top(param(p, "market"), param(p, "category")), lang, false, "=") + "#" + MarketData.time(TIME);
			}
		case "getdelaytop20cdf.ashx":
			return records(top(param(p, "market"), param(p, "category")), lang, false, "#");
		case "getstocksearch.ashx":
			return search(param(p, "key"), lang);
		case "getdelayindex.ashx":
			return indicesBar(lang);
		case "getusquote.ashx":
			return usQuote(code);
		case "getusquotenew.ashx":
			return newUsQuote(code);
		case "getaquote.ashx":
			return aShare(code, param(p, "market"), mid, sid, lang);
		case "getdelayaquote.ashx": {
			StringBuilder sb = new StringBuilder();
			for (String c : code.split(",")) {
				MarketData.Sec s = aSec(c, param(p, "market"));
				if (s != null) {
					sb.append(sb.length() == 0 ? "" : "\u001D").append(aFields(s, lang));
				}
			}
			return sb.toString();
		}
		case "getrelatedquote.ashx":
			return related(code);
		case "getassociatestock.ashx": {
			MarketData.Sec s = d.hk(code);
			List<MarketData.Sec> same = s == null ? new ArrayList<MarketData.Sec>() : members("industry", s.industry);
			same.remove(s);
			return same.isEmpty() ? "1" : (rt ? "R" : "D") + "#0#" + records(same, lang, false, "|");
		}
		case "getindexconstituent.ashx":
		case "getindustryconstituent.ashx":
		case "getetf.ashx": {
			List<MarketData.Sec> list = members(name.contains("index") ? "index" : name.contains("industry") ? "industry" : "etf", code);
			return list.isEmpty() ? "1" : (rt ? "R" : "D") + "#" + records(list, lang, false, "|");
		}
		case "getindustrytype.ashx":
		case "getindustrytoptentype.ashx":
			return types("industry", lang) + "#";
		case "getetftype.ashx":
			return "D#" + types("etf", lang);
		case "getindustrytopten.ashx": {
			List<MarketData.Sec> list = new ArrayList<MarketData.Sec>(top("1", "T"));
			list.retainAll(members("industry", code));
			return (rt ? "R" : "D") + "#" + MarketData.time(TIME) + (list.isEmpty() ? "" : "|" + records(list.subList(0,
					Math.min(10, list.size())), lang, false, "|"));
		}
		case "getweekhighlow.ashx":
			return weekHighLow(param(p, "category"), (int) MarketData.d(param(p, "pagesize")), page, param(p, "type"), lang);
		case "getah.ashx":
			return ah(lang);
		case "getadr.ashx":
			return adr(lang);
		case "getforex.ashx":
			return forex(param(p, "against").toUpperCase(Locale.US), lang);
		case "getcommodities.ashx":
			return commodities(lang);
		case "getlivepick.ashx":
			return livePicks(param(p, "rating"), param(p, "model"));
		case "getipo.ashx":
			return "listed".equals(param(p, "type")) ? listedIpo(lang) : ipos("current".equals(param(p, "type")), lang);
		case "getipocalendar.ashx":
			return calendar((int) MarketData.d(param(p, "year")), (int) MarketData.d(param(p, "month")), lang);
		case "getsponsorperformance.ashx":
			return sponsors(lang);
		case "getcorporateevent.ashx":
			return events(param(p, "month"), param(p, "type"), code);
		case "getdividendhistory.ashx":
			return dividends(code, page, lang);
		case "getdelaynewsheadline.ashx":
		case "getrtnewsheadline.ashx":
			return headlines(param(p, "category"), code, page, (int) MarketData.d(param(p, "pagesize")));
		case "getdelaynewscontent.ashx":
		case "getrtnewscontent.ashx":
			return newsContent(param(p, "id"));
		case "getfinancialarticle.ashx":
			return articles(param(p, "type"));
		case "portfolioanywhere.ashx":
			return portfolio(param(p, "action"), p, mid, sid, lang, page);
		case "indices.aspx":
			return indicesPage(param(p, "index", "type"), lang, param(p, "color"));
		case "profile.aspx":
		case "statistics.aspx":
		case "earnings.aspx":
		case "profitloss.aspx":
		case "balancesheet.aspx":
			return fundamentals(name.replace(".aspx", ""), code, "1".equals(param(p, "type")), lang);
		default:
			return otherPage(name, p, lang);
		}
	}

	/** The other web pages, built from the data where they show data. */
	private String otherPage(String name, Map<String, String> p, int lang) {
		switch (name) {
		case "financialarticle.aspx":
		case "news.aspx": {
			String id = param(p, "id");
			String[] r = name.startsWith("news") ? d.row("news", id) : null;
			if (r == null) {
				for (String[] a : d.rows("article")) {
					r = a[1].equals(id) ? new String[] {a[1], "", a[2], "", "", a[3], a[4]} : r;
				}
			}
			return r == null ? page(id, "<p>-</p>") : page(r[5], "<p>" + date(r[2]) + "</p>" + r[6]);
		}
		case "livepick.aspx":
		case "livepickchart.aspx": {
			StringBuilder sb = new StringBuilder();
			for (String[] r : d.rows("pick")) {
				if (r[1].equals(param(p, "model")) && (name.equals("livepick.aspx") || r[2].equals(param(p, "code")))) {
					MarketData.Sec s = d.hk(r[2]);
					sb.append("<p>").append(s.code).append(' ').append(escape(s.name(lang))).append(' ')
							.append("5".equals(r[0]) ? "bullish" : "bearish").append("</p><img src=\"http://charts.quotes.example/servlet/Charts?code=")
							.append(s.code).append("&w=300&h=200\">");
				}
			}
			return page("Live picks", sb.toString());
		}
		case "portfoliochart.aspx": {
			String detail = portfolioDetail(param(p, "MID"), param(p, "pid"), 1, lang, false);
			StringBuilder sb = new StringBuilder("<table>");
			String[] rows = detail.split("\\|");
			for (int i = 1; i < rows.length; i++) {
				String[] f = rows[i].split(";");
				sb.append("<tr><td>").append(f[0]).append(' ').append(escape(f[1])).append("</td><td>").append(f[11]).append("</td></tr>");
			}
			return page("Portfolio", sb.append("</table>").toString());
		}
		case "feedback.aspx":
		case "aboutus.aspx":
		case "register.aspx":
		case "freeaccount.aspx":
		case "cashelp.aspx":
		case "vcmhelp.aspx":
		case "afr.php":
			return page(name.substring(0, name.indexOf('.')), "<p>" + escape(param(p, "source") + param(p, "zoneid")) + "</p>");
		default:
			return null;
		}
	}

	/** Broker names "id;name|...", coded for the language as the streaming feed codes names. */
	private String brokers(int lang) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows("broker")) {
			sb.append(sb.length() == 0 ? "" : "|").append(r[0]).append(';').append(StreamingServer.coded(r[lang == 0 ? 1 : 2], lang));
		}
		return sb.toString();
	}

	private static int lang(String code) {
		return "sc".equalsIgnoreCase(code) ? 1 : "tc".equalsIgnoreCase(code) ? 2 : 0;
	}

	private String joinRows(String kind, String sep) {
		StringBuilder sb = new StringBuilder();
		for (String[] r : d.rows(kind)) {
			sb.append(sb.length() == 0 ? "" : sep).append(String.join(";", r));
		}
		return sb.toString();
	}

	/** Portfolios kept per member: list, add, delete, addstock, editstock, deletestock, detail, news. */
	private String portfolio(String action, Map<String, String> p, String mid, String sid, int lang, int page) {
		String pid = param(p, "pid");
		boolean session = level(mid, sid) >= 0;
		switch (action) {
		case "detail":
			return portfolioDetail(mid, pid, page, lang, false);
		case "news":
			return portfolioDetail(mid, pid, page, lang, true);
		case "list":
			return session ? portfolioNames(mid) : "2";
		case "add":
			return session ? addPortfolio(mid, param(p, "name")) : "-1";
		case "delete":
			return session ? deletePortfolio(mid, pid) : "0";
		case "addstock":
			return session ? addStock(mid, pid, param(p, "code"), param(p, "price"), param(p, "shares"), "1".equals(param(p, "buy"))) : "-1";
		case "editstock": {
			MarketData.Sec s = d.hk(param(p, "code"));
			return session && s != null ? changeStock(mid, pid, param(p, "seq"), new String[] {s.code, param(p, "price"),
					param(p, "shares"), param(p, "buy"), param(p, "seq")}) : "0";
		}
		case "deletestock":
			return session ? changeStock(mid, pid, param(p, "seq"), null) : "0";
		default:
			return null;
		}
	}

	private static String param(Map<String, String> p, String... names) {
		for (String n : names) {
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().equalsIgnoreCase(n)) {
					return e.getValue();
				}
			}
		}
		return "";
	}

	/** Chart servlet: a PNG of the asked size with the day's range of the asked code as a bar within its 52-week range. */
	private void chart(HttpExchange ex, Map<String, String> p) throws IOException {
		int w = Math.max(50, Math.min(2000, (int) MarketData.d(param(p, "w", "width"))));
		int h = Math.max(50, Math.min(2000, (int) MarketData.d(param(p, "h", "height"))));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, w, h);
		MarketData.Sec s;
		synchronized (d) {
			s = d.any(param(p, "code", "symbol", "stockId", "s"));
			if (s != null && s.high > s.low) {
				int top = (int) (h * 0.1), bottom = (int) (h * 0.9);
				double scale = (bottom - top) / (s.w52High - s.w52Low);
				g.setColor(s.change() >= 0 ? Color.GREEN : Color.RED);
				g.fillRect(w / 2 - w / 20, bottom - (int) ((s.high - s.w52Low) * scale), w / 10,
						Math.max(2, (int) ((s.high - s.low) * scale)));
			}
			g.setColor(Color.WHITE);
			g.drawString(s == null ? param(p, "code") : s.code + " " + price(s.last), 5, 15);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, png.size());
		try (OutputStream out = ex.getResponseBody()) {
			png.writeTo(out);
		}
	}

	// ---------------------------------------------------------------- portfolios

	private static String member(String userId) {
		return "M" + Math.abs(userId.toLowerCase(Locale.US).hashCode());
	}

	private String addPortfolio(String member, String name) {
		String pid = String.valueOf(mNextId++);
		mPortfolioNames.put(pid, member + ";" + name);
		Map<String, List<String[]>> all = mPortfolios.get(member);
		if (all == null) {
			mPortfolios.put(member, all = new LinkedHashMap<String, List<String[]>>());
		}
		all.put(pid, new ArrayList<String[]>());
		return pid;
	}

	private String addStock(String member, String pid, String code, String price, String shares, boolean buy) {
		Map<String, List<String[]>> all = mPortfolios.get(member);
		MarketData.Sec s = d.hk(code);
		if (all == null || all.get(pid) == null || s == null || MarketData.d(shares) <= 0) {
			return "-1";
		}
		String seq = String.valueOf(mNextId++);
		all.get(pid).add(new String[] {s.code, price, shares, buy ? "1" : "0", seq});
		return seq;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
