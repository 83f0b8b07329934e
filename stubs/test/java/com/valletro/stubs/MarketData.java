package com.valletro.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Loader and live state of the data set behind the replacement servers (stands in for the market
 * data the real quote, streaming and trade servers hold): reads stubs/data/market.txt (records
 * "kind;field;..."), keeps the securities with their day's prices, and moves the prices of the
 * trading HK stocks one spread step on each tick, as trades.
 */
final class MarketData {

	static final TimeZone HK = TimeZone.getTimeZone("Asia/Hong_Kong");

	/** One security of the data: HK stock/warrant/CBBC/ETF, A share or US stock. */
	static final class Sec {
		String code, type, exchange, industry;
		String[] names; // en, sc, tc (app language order)
		double prev, open, high, low, last, lot, eps, dps, w52High, w52Low, sharesMn;
		long volume;
		double turnover;
		boolean suspended;
		final List<String> trades = new ArrayList<String>(); // time;qty;price;type, oldest first
		String[] derivative; // warrant/CBBC terms

		String name(int lang) {
			return names[lang < 0 || lang > 2 ? 0 : lang];
		}

		double change() {
			return last == 0 ? 0 : last - prev;
		}

		double pct() {
			return prev == 0 ? 0 : change() * 100 / prev;
		}
	}

	private final Map<String, List<String[]>> mRows = new LinkedHashMap<String, List<String[]>>();
	final Map<String, Sec> secs = new LinkedHashMap<String, Sec>();
	private int mTicks;
	private double mTurnover0;

	static File dir() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		return hosts != null ? new File(hosts).getAbsoluteFile().getParentFile() : new File("stubs");
	}

	MarketData() throws IOException {
		for (String line : Files.readAllLines(new File(dir(), "data/market.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(";", -1);
			List<String[]> list = mRows.get(f[0]);
			if (list == null) {
				mRows.put(f[0], list = new ArrayList<String[]>());
			}
			list.add(Arrays.copyOfRange(f, 1, f.length));
		}
		for (String[] r : rows("stock")) {
			Sec s = sec(r[0], r[1], new String[] {r[2], r[4], r[3]}, r, 5);
			s.industry = r[17];
			s.suspended = "Y".equals(r[18]);
			s.exchange = "HKEX";
		}
		for (String[] r : rows("ashare")) {
			sec(r[0], "S", new String[] {r[1], r[3], r[2]}, r, 4).exchange = r[0].endsWith(".SH") ? "SHA" : "SZA";
		}
		for (String[] r : rows("us")) {
			Sec s = sec(r[0], "US", new String[] {r[1], r[1], r[1]}, r, 3);
			s.exchange = r[2];
			s.lot = 1;
			s.eps = d(r[9]);
			s.dps = d(r[10]);
			s.w52High = d(r[11]);
			s.w52Low = d(r[12]);
			s.sharesMn = 0;
		}
		for (String[] r : rows("derivative")) {
			secs.get(r[0]).derivative = r;
		}
		mTurnover0 = activity();
	}

	/** HK turnover so far, relative to the data's (index turnover and futures volume grow with it). */
	synchronized double activity() {
		double t = 0;
		for (Sec s : hkSecs()) {
			t += s.turnover;
		}
		return mTurnover0 == 0 ? t : t / mTurnover0;
	}

	/** The name in a record "code;nameEn;nameTc;nameSc;..." for an app language (0 en, 1 sc, 2 tc). */
	static String name(String[] r, int lang) {
		return r[lang == 1 ? 3 : lang == 2 ? 2 : 1];
	}

	/** Reads prevClose, open, high, low, last, volume, lot, eps, dps, 52w high/low, shares from column p on. */
	private Sec sec(String code, String type, String[] names, String[] r, int p) {
		Sec s = new Sec();
		s.code = code;
		s.type = type;
		s.names = names;
		s.prev = d(r[p]);
		s.open = d(r[p + 1]);
		s.high = d(r[p + 2]);
		s.low = d(r[p + 3]);
		s.last = d(r[p + 4]);
		s.volume = (long) d(r[p + 5]);
		s.lot = d(r[p + 6]);
		s.eps = d(r[p + 7]);
		s.dps = d(r[p + 8]);
		s.w52High = d(r[p + 9]);
		s.w52Low = d(r[p + 10]);
		s.sharesMn = d(r[p + 11]);
		s.turnover = s.volume * (s.open + s.high + s.low + s.last) / 4;
		secs.put(code, s);
		return s;
	}

	static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	List<String[]> rows(String kind) {
		List<String[]> list = mRows.get(kind);
		return list != null ? list : new ArrayList<String[]>();
	}

	/** The first record of a kind whose first field is key, or null. */
	String[] row(String kind, String key) {
		for (String[] r : rows(kind)) {
			if (r[0].equalsIgnoreCase(key)) {
				return r;
			}
		}
		return null;
	}

	/** An HK security by code in any spelling: "5", "00005", "000005", "5.HK". */
	Sec hk(String code) {
		if (code == null) {
			return null;
		}
		code = code.trim().toUpperCase(Locale.US).replace(".HK", "");
		try {
			return secs.get(String.format("%05d", Integer.parseInt(code)));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A security by exact code (A shares "601939.SH", US "IBM"), or an HK one. */
	Sec any(String code) {
		if (code == null) {
			return null;
		}
		Sec s = secs.get(code.trim().toUpperCase(Locale.US).replace(".US", ""));
		return s != null ? s : hk(code);
	}

	List<Sec> hkSecs() {
		List<Sec> list = new ArrayList<Sec>();
		for (Sec s : secs.values()) {
			if ("HKEX".equals(s.exchange)) {
				list.add(s);
			}
		}
		return list;
	}

	/** HKEX spread at a price (the spread table of the data); special codes step 0.05 up to 100. */
	double spread(String code, double price) {
		if (code != null && Arrays.asList(rows("special").get(0)).contains(code) && price < 100) {
			return 0.05;
		}
		for (String[] r : rows("spread")) {
			if (price < d(r[0])) {
				return d(r[1]);
			}
		}
		return 5;
	}

	static String price(double p) {
		return String.format(Locale.US, p < 10 ? "%.3f" : "%.2f", p);
	}

	static String num(double v, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", v);
	}

	double bid(Sec s) {
		return s.suspended ? 0 : s.last;
	}

	double ask(Sec s) {
		return s.suspended ? 0 : s.last + spread(s.code, s.last);
	}

	/** Index level from its constituents' moves, weighted by market value at the previous close. */
	synchronized double indexLast(String code) {
		String[] r = row("index", code);
		String[] parts = r[6].split(",");
		if ("221000".equals(code)) {
			return Math.round(indexLast(parts[0]) + d(parts[1]));
		}
		double now = 0, before = 0;
		for (String c : parts) {
			Sec s = secs.get(c);
			now += s.last * s.sharesMn;
			before += s.prev * s.sharesMn;
		}
		return d(r[4]) * now / before;
	}

	/** Moves every trading HK security one spread step, up or down by turns, as one trade of a few lots. */
	synchronized void tick() {
		mTicks++;
		String time = time("HHmmss");
		for (Sec s : hkSecs()) {
			if (s.suspended) {
				continue;
			}
			int h = Math.abs(s.code.hashCode()) + mTicks;
			double step = spread(s.code, s.last) * (h % 4 < 2 ? 1 : -1);
			s.last = Math.max(spread(s.code, s.last), Math.round((s.last + step) * 1000) / 1000.0);
			s.high = Math.max(s.high, s.last);
			s.low = Math.min(s.low, s.last);
			long qty = (long) s.lot * (1 + h % 5);
			s.volume += qty;
			s.turnover += qty * s.last;
			s.trades.add(time + ";" + qty + ";" + price(s.last) + ";" + (step > 0 ? "B" : "S"));
			if (s.trades.size() > 20) {
				s.trades.remove(0);
			}
		}
	}

	static String time(String pattern) {
		return time(pattern, 0);
	}

	/** Now, moved by a number of days, in Hong Kong time. */
	static String time(String pattern, int days) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(HK);
		Calendar c = Calendar.getInstance(HK);
		c.add(Calendar.DATE, days);
		return f.format(c.getTime());
	}

	/** A day field of the data (offset from today) in a pattern. */
	static String day(String offset, String pattern) {
		return time(pattern, (int) d(offset));
	}

	static Date now() {
		return new Date();
	}
}
