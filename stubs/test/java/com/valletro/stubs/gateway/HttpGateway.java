/*
 * Stand-in for the web servers behind the HTTP trading gateways (Ayer, AFE, 2GoTrade, ETrade, SharpPoint):
 * a loopback com.sun.net.httpserver that hands each POSTed form to its protocol class by the last part of the
 * path, over one in-memory TradeBook (accounts, sessions, orders, holdings, cash) with one demo account, and
 * the stocks of stubs/data/market.txt (name, lot, last price).
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valletro.stubs.socket.TradeBook;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class HttpGateway implements AutoCloseable {

	public static final String BAD_LOGIN = "Invalid account or password";
	public static final String NO_SESSION = "Session not logged in";
	/** HKEX spread table: upper price bound, tick. */
	static final String[][] SPREADS = { { "0.25", "0.001" }, { "0.5", "0.005" }, { "10", "0.01" }, { "20", "0.02" },
			{ "100", "0.05" }, { "200", "0.1" }, { "500", "0.2" }, { "1000", "0.5" }, { "2000", "1" },
			{ "5000", "2" }, { "9995", "5" } };

	public final TradeBook mBook = new TradeBook();
	public final TradeBook.Account mAccount;
	/** stock code without leading zeros: { code, English name, Chinese name, lot, last price } */
	final Map<String, String[]> mStocks = new HashMap<String, String[]>();
	private final HttpServer mServer;

	protected HttpGateway(String sAccountId, String sPassword) throws Exception {
		for (String s : Files.readAllLines(Paths.get("stubs/data/market.txt"), StandardCharsets.UTF_8)) {
			String[] as = s.split(";");
			if (as[0].equals("stock")) {
				mStocks.put(sym(as[1]), new String[] { as[1], as[3], as[4], as[12], as[10] });
			}
		}
		mAccount = mBook.addAccount(sAccountId, sPassword, 1000000);
		mAccount.mHoldings.put("700", 1000L);
		mAccount.mHoldings.put("5", 2000L);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", ex -> {
			String sPath = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			for (String s : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int i = s.indexOf('=');
				if (i > 0) {
					p.put(s.substring(0, i), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
				}
			}
			String sReply;
			try {
				sReply = reply(sPath.substring(sPath.lastIndexOf('/') + 1), p, ex);
			} catch (IllegalArgumentException e) {
				sReply = error(e.getMessage());
			}
			byte[] ab = sReply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, ab.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(ab);
			}
		});
		mServer.start();
	}

	/** The reply line to the form p posted to the operation. */
	protected abstract String reply(String sOp, Map<String, String> p, HttpExchange ex);

	/** The reply line that refuses a request for the reason: the R-line gateways' (Ayer, AFE, 2GoTrade) unless overridden. */
	protected String error(String sMessage) {
		return r01(sMessage);
	}

	/** The host the samples take as their first argument. */
	public String host() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@Override
	public void close() {
		mServer.stop(0);
	}

	/** The account of the session, or else of the id and password. */
	protected TradeBook.Account account(String sId, String sPassword, String sSession) {
		TradeBook.Account a = sSession == null || sSession.isEmpty() ? mBook.logon("pw:" + sId, sId, sPassword)
				: mBook.account(sSession);
		if (a == null) {
			throw new IllegalArgumentException(sSession == null || sSession.isEmpty() ? BAD_LOGIN : NO_SESSION);
		}
		return a;
	}

	/** A new session of the account, or refused. */
	protected String logon(String sId, String sPassword) {
		String sSession = mBook.newSession();
		account(sId, sPassword, null);
		mBook.logon(sSession, sId, sPassword);
		return sSession;
	}

	protected TradeBook.Order order(TradeBook.Account a, String sOrderId) {
		TradeBook.Order o = mBook.order(a, sOrderId);
		if (o == null) {
			throw new IllegalArgumentException("Order not found");
		}
		return o;
	}

	/** The stock's data (see mStocks), or refused. */
	protected String[] stock(String sCode) {
		String[] as = mStocks.get(sym(sCode));
		if (as == null) {
			throw new IllegalArgumentException("Unknown stock " + sCode);
		}
		return as;
	}

	protected TradeBook.Order place(TradeBook.Account a, String sCode, String sSide, String sType, String sPrice,
			String sQty) {
		return mBook.place(a, sym(stock(sCode)[0]), sSide, sType, num(sPrice), (long) num(sQty));
	}

	/** Market value of the account's holdings at last prices. */
	protected double marketValue(TradeBook.Account a) {
		double d = 0;
		for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
			d += e.getValue() * Double.parseDouble(stock(e.getKey())[4]);
		}
		return d;
	}

	/** The gateway's error code for the reason. */
	protected static String code(String sMessage) {
		switch (sMessage) {
		case BAD_LOGIN:
			return "1001";
		case NO_SESSION:
			return "1002";
		case "Insufficient buying power":
			return "2001";
		case "Insufficient holdings":
			return "2002";
		case "Order not found":
			return "2003";
		case "Order is not open":
			return "2004";
		default:
			return "2000";
		}
	}

	static String sym(String sCode) {
		String s = sCode.endsWith(".HK") ? sCode.substring(0, sCode.length() - 3) : sCode;
		return s.replaceFirst("^0+(?=.)", "");
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("Invalid price or quantity");
		}
	}

	static String time(Date d, String sPattern) {
		return new SimpleDateFormat(sPattern).format(d);
	}

	/** "R00|f0|f1|...", the reply of the R-line gateways (Ayer, AFE, 2GoTrade). */
	static String r00(Object... ao) {
		StringBuilder sb = new StringBuilder("R00");
		for (Object o : ao) {
			sb.append('|').append(o);
		}
		return sb.toString();
	}

	/** "R00|n|r0f0;r0f1;...|r1f0;...", records of the R-line gateways. */
	static String r00(java.util.List<String> lRecords) {
		return "R00|" + lRecords.size() + (lRecords.isEmpty() ? "" : "|" + String.join("|", lRecords));
	}

	static String r01(String sMessage) {
		return "R01|" + code(sMessage) + "|" + sMessage;
	}

	/** The R-line gateways' exchange list and currency rates; any other operation is refused. */
	static String exchangesAndRates(String sOp) {
		switch (sOp) {
		case "ExchangeEnq":
			return r00(java.util.List.of("0;HKEX;Hong Kong Exchanges and Clearing;Securities"));
		case "getCurrencyRateEnq":
			return r00(java.util.List.of("0;HKD;1;Y"));
		default:
			throw new IllegalArgumentException("Unknown operation " + sOp);
		}
	}

	/** "R00|" spread table of the R-line gateways: fields "price\tspread". */
	static String spreadTable() {
		StringBuilder sb = new StringBuilder("R00");
		for (String[] as : SPREADS) {
			sb.append('|').append(as[0]).append('\t').append(as[1]);
		}
		return sb.toString();
	}
}
