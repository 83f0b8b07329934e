/*
 * Each POST runs through handle(): it takes the edata field of the form body, decrypts it with
 * Blowfish-ECB under KEY and strips the zero padding, then parses the plain text as a form.
 * answer() picks the operation from the last segment of the URL path. The reply is zero-padded to
 * whole 8-byte blocks, encrypted and hex-encoded. Any exception is answered with a plain,
 * unencrypted "bad request", still with status 200. answer() and match() both lock the MarketData
 * object, so account and order state changes one call at a time. Apart from the spread table,
 * login, second factor and password change, every request needs a verified session whose sessionId
 * matches.
 */
package com.valletro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the iAsia trade gateway (https://mobileapp.tradeserver.example:8443/iAsiaWebServer/...)
 * that HttpIAsiaTradingServiceImpl talks to: POST bodies "edata=HEX(Blowfish-ECB(key, form))", one reply
 * line HEX(Blowfish-ECB(key, "R00|content" or "R01|code|message|code")). Accounts, passwords
 * and starting positions come from the data set; sessions, orders, fills, positions and cash are kept
 * in memory. Orders fill against the data's live prices (at placing, on change and on every tick).
 */
final class IAsiaGateway implements HttpHandler {

	static final String KEY = "<encryption-key>";
	private static final String DOUBLE_LOGIN = "SEE520";

	private static final class Account {
		String id, password, tradePassword, mode, otp, quoteUser, types, extraFlag;
		String session; // current session; a new login replaces it
		boolean verified; // second factor given (or none asked)
		double cash, credit;
		final Map<String, Long> positions = new LinkedHashMap<String, Long>();
	}

	private static final class Order {
		String id, account, code, side, type, status, time;
		double price;
		long qty;
		final List<double[]> fills = new ArrayList<double[]>(); // price, qty
		final List<String> fillTimes = new ArrayList<String>();

		long executed() {
			long n = 0;
			for (double[] f : fills) {
				n += (long) f[1];
			}
			return n;
		}

		boolean open() {
			return "In Market".equals(status) || "Partially Filled".equals(status);
		}
	}

	private final MarketData mData;
	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Order> mOrders = new LinkedHashMap<String, Order>();
	private int mNextOrder = 1, mNextSession = 1;

	IAsiaGateway(MarketData data) {
		mData = data;
		for (String[] r : data.rows("account")) {
			Account a = new Account();
			a.id = r[0];
			a.password = r[1];
			a.tradePassword = r[2];
			a.mode = r[3];
			a.otp = r[4];
			a.quoteUser = r[5];
			a.types = r[6];
			a.extraFlag = r[7];
			a.cash = MarketData.d(r[8]);
			a.credit = MarketData.d(r[9]);
			mAccounts.put(a.id, a);
		}
		for (String[] r : data.rows("position")) {
			mAccounts.get(r[0]).positions.put(r[1], (long) MarketData.d(r[2]));
		}
	}

	static String crypt(int mode, String hexOrText) throws Exception {
		Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
		c.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "Blowfish"));
		if (mode == Cipher.DECRYPT_MODE) {
			return new String(c.doFinal(hex(hexOrText)), StandardCharsets.UTF_8).replace("\0", "");
		}
		byte[] in = hexOrText.getBytes(StandardCharsets.UTF_8);
		byte[] padded = new byte[(in.length + 7) / 8 * 8];
		System.arraycopy(in, 0, padded, 0, in.length);
		StringBuilder sb = new StringBuilder();
		for (byte b : c.doFinal(padded)) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	static Map<String, String> form(String body) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	void setLoginPassword(String account, String password) {
		synchronized (mData) {
			mAccounts.get(account).password = password;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String reply;
		try {
			String edata = form(read(ex.getRequestBody())).get("edata");
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = form(crypt(Cipher.DECRYPT_MODE, edata == null ? "" : edata));
			synchronized (mData) {
				reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
			}
			reply = crypt(Cipher.ENCRYPT_MODE, reply);
		} catch (Exception e) {
			reply = "bad request";
			e.printStackTrace();
		}
		Servers.send(ex, 200, "text/plain", (reply + "\n").getBytes(StandardCharsets.US_ASCII));
	}

	/** The host message is the code: the client looks its texts up by it and shows it after the message. */
	private static String error(String code, String message) {
		return "R01|" + code + "|" + message + "|" + code;
	}

	private static String row(Object... f) {
		StringBuilder sb = new StringBuilder();
		for (Object o : f) {
			sb.append(sb.length() == 0 ? "" : "|").append(o);
		}
		return "R00|" + sb;
	}

	private static String table(List<String> records) {
		StringBuilder sb = new StringBuilder("R00|").append(records.size());
		for (String r : records) {
			sb.append('|').append(r);
		}
		return sb.toString();
	}

	private String answer(String ctx, Map<String, String> p) {
		if (ctx.equals("getSpreadTable")) {
			List<Object> f = new ArrayList<Object>();
			for (String[] r : mData.rows("spread")) {
				f.add(r[0] + "\t" + r[1]);
			}
			return row(f.toArray());
		}
		Account a = mAccounts.get(p.get("AccountID"));
		if (ctx.equals("newLoginAuthen") || ctx.equals("loginAuthen")) {
			if (a == null || !a.password.equals(p.get("password"))) {
				return error("LOG001", "Invalid account or password");
			}
			a.session = "S" + (mNextSession++) + Long.toHexString(System.nanoTime());
			a.verified = "-".equals(a.mode);
			String[] user = mData.row("user", a.quoteUser);
			if (ctx.equals("loginAuthen")) { // the older login (500) has no second factor
				a.verified = true;
				return row(a.id, "1", MarketData.time("MM/dd/yyyy HH:mm:ss"), "0", "0", a.types, "0", a.quoteUser,
						user == null ? "" : user[1], a.session, a.extraFlag);
			}
			return row(a.id, "1", a.verified ? "N" : a.mode, "0", a.quoteUser, user == null ? "" : user[1],
					MarketData.time("MM/dd/yyyy HH:mm:ss"), "0", "0", "0", "0", "0", "0", "0", "0", a.types,
					a.extraFlag, "0", a.session, "0", "0", "90", "N");
		}
		if (ctx.equals("2FALogin")) {
			if (a == null || a.session == null) {
				return error("LOG002", "Please login first");
			}
			if (!a.otp.equals(p.get("password")) || !a.mode.replace('H', 'T').equals(p.get("AuthenticationType"))) {
				return error("LOG003", "Invalid one-time password");
			}
			a.verified = true;
			a.session = "S" + (mNextSession++) + Long.toHexString(System.nanoTime());
			return row(a.id, "1", a.mode, "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", a.types,
					a.extraFlag, "0", a.session);
		}
		if (a == null) {
			return error("ACC001", "Invalid account");
		}
		// the login password changes on the login screen too, before any session: the old password identifies
		if (ctx.equals("changeLoginPwd") || ctx.equals("changePassword")) {
			if (!a.password.equals(p.get("oldLoginPwd"))) {
				return error("PWD001", "incorrect old login password");
			}
			String pw = p.get("newLoginPwd");
			if (pw == null || pw.length() < 6 || pw.equals(a.password)) {
				return error("PWD002", "incorrect new login password");
			}
			a.password = pw;
			return row("1");
		}
		if (!a.verified || a.session == null || !a.session.equals(p.get("sessionId"))) {
			return error(DOUBLE_LOGIN, "Another user login this account!");
		}
		if (ctx.equals("logout")) {
			a.session = null;
			return row("1");
		}
		if (ctx.equals("getTodayOrder")) {
			List<String> list = new ArrayList<String>();
			for (Order o : mOrders.values()) {
				if (o.account.equals(a.id)) {
					list.add(o.code + ";" + o.side + ";" + MarketData.price(o.price) + ";" + o.qty + ";0;" + o.executed()
							+ ";" + (o.open() ? o.qty - o.executed() : 0) + ";" + o.status + ";" + o.type + ";" + o.time + ";" + o.id
							+ ";" + mData.hk(o.code).name(0) + ";0;0;HKEX");
				}
			}
			return table(list);
		}
		if (ctx.equals("getOrderDetail")) {
			Order o = mOrders.get(p.get("orderId"));
			if (o == null || !o.account.equals(a.id)) {
				return error("ORD001", "Order not found");
			}
			List<String> list = new ArrayList<String>();
			String name = mData.hk(o.code).name(0);
			String lot = String.valueOf((long) mData.hk(o.code).lot);
			for (int i = 0; i < o.fills.size(); i++) {
				double[] f = o.fills.get(i);
				list.add(o.id + ";0;" + o.code + ";" + o.side + ";" + MarketData.price(f[0]) + ";" + o.qty + ";" + (long) f[1]
						+ ";0;" + o.status + ";" + o.fillTimes.get(i) + ";" + name + ";" + lot + "; ");
			}
			list.add(o.id + ";0;" + o.code + ";" + o.side + ";" + MarketData.price(o.price) + ";" + o.qty + ";0;"
					+ (o.open() ? o.qty - o.executed() : 0) + ";" + o.status + ";" + o.time + ";" + name + ";" + lot
					+ ";" + ("Rejected".equals(o.status) ? "Insufficient funds" : " "));
			return table(list);
		}
		if (ctx.equals("getPosition")) {
			List<String> list = new ArrayList<String>();
			for (Map.Entry<String, Long> e : a.positions.entrySet()) {
				MarketData.Sec s = mData.hk(e.getKey());
				list.add(e.getKey() + ";0;" + e.getValue() + ";" + onHold(a, e.getKey()) + ";0;0;0;" + boughtToday(a, e.getKey())
						+ ";0;0;" + s.name(0) + ";" + (long) s.lot + ";" + MarketData.price(s.last) + ";HKEX");
			}
			return table(list);
		}
		if (ctx.equals("getCashInfo") || ctx.equals("getMultipleCashInfo")) {
			double[] c = cash(a);
			String f = MarketData.num(c[0], 2) + ";" + MarketData.num(c[1], 2) + ";" + MarketData.num(c[2], 2) + ";"
					+ MarketData.num(c[3], 2) + ";0;0;" + MarketData.num(a.credit, 2) + ";" + MarketData.num(c[4] / 2, 2) + ";0;"
					+ MarketData.num(c[0] - c[1] + a.credit, 2) + ";" + MarketData.num(c[0], 2) + ";0;"
					+ MarketData.num(Math.max(0, c[0] - c[1]), 2) + ";" + MarketData.num(c[0], 2) + ";" + MarketData.num(c[4], 2);
			if (ctx.equals("getMultipleCashInfo")) { // the same record with the currency in field 10, where the client reads it
				String[] m = f.split(";");
				m[10] = "HKD";
				return table(java.util.Collections.singletonList(String.join(";", m)));
			}
			return row((Object[]) f.split(";"));
		}
		if (ctx.equals("preCheckOrder") || ctx.equals("PlaceOrder")) {
			boolean place = ctx.equals("PlaceOrder");
			String orderType = place ? "New" : p.get("OrderType");
			if (!place && !"New".equals(orderType)) {
				Order o = mOrders.get(p.get("OrderID"));
				if (o == null || !o.account.equals(a.id) || !o.open()) {
					return error("ORD002", "Order cannot be changed");
				}
				String err = "Modify".equals(orderType) ? check(a, o.side, o.code, p.get("OrderPrice"), p.get("OrderQty"), o) : null;
				return err != null ? err : row(orderType, a.id, "0", "0", "0", MarketData.num(cash(a)[0] - cash(a)[1] + a.credit, 2), "HKD");
			}
			// an account the login does not ask for a trading password (extra flag other than 0) trades with its login password
			if (!a.tradePassword.equals(p.get("traderPW")) && ("0".equals(a.extraFlag) || !a.password.equals(p.get("traderPW")))) {
				return error("TRD001", "Invalid trading password");
			}
			String side = "Buy".equals(p.get("OrderSide")) ? "Buy" : "Sell";
			String code = p.get("StockCode");
			String err = check(a, side, code, p.get("OrderPrice"), p.get("OrderQty"), null);
			if (err != null) {
				return err;
			}
			double value = MarketData.d(p.get("OrderPrice")) * MarketData.d(p.get("OrderQty"));
			double fees = value * 0.0000565 + value * 0.00027 + Math.ceil(value * 0.001);
			double commission = Math.max(50, value * 0.0025);
			if (!place) {
				return row("New", a.id, "0", MarketData.num(fees, 2), MarketData.num(commission, 2),
						MarketData.num(cash(a)[0] - cash(a)[1] + a.credit - ("Buy".equals(side) ? value : 0), 2), "HKD");
			}
			Order o = new Order();
			o.id = String.valueOf(100000 + mNextOrder++);
			o.account = a.id;
			o.code = mData.hk(code).code;
			o.side = side;
			o.type = p.get("HKEXOrderType") == null ? "L" : p.get("HKEXOrderType");
			o.price = MarketData.d(p.get("OrderPrice"));
			o.qty = (long) MarketData.d(p.get("OrderQty"));
			o.status = "In Market";
			o.time = MarketData.time("yyyyMMddHHmmss");
			mOrders.put(o.id, o);
			match();
			return row(o.id);
		}
		if (ctx.equals("UpdateOrder") || ctx.equals("CancelOrder")) {
			Order o = mOrders.get(p.get(ctx.equals("UpdateOrder") ? "order_no" : "orderID"));
			if (o == null || !o.account.equals(a.id) || !o.open()) {
				return error("ORD002", "Order cannot be changed");
			}
			if (ctx.equals("CancelOrder")) {
				o.status = "Cancelled";
				return row(o.id);
			}
			String err = check(a, o.side, o.code, p.get("OrderPrice"), p.get("OrderQty"), o);
			if (err != null) {
				return err;
			}
			o.price = MarketData.d(p.get("OrderPrice"));
			o.qty = (long) MarketData.d(p.get("OrderQty"));
			match();
			return row(o.id);
		}
		return error("MSG001", "Unknown request " + ctx);
	}

	/** Order checks: known trading code, whole lots, price on the spread grid, money or shares enough. */
	private String check(Account a, String side, String code, String priceText, String qtyText, Order replaced) {
		MarketData.Sec s = mData.hk(code);
		if (s == null || !"HKEX".equals(s.exchange)) {
			return error("ORD003", "Invalid stock code");
		}
		if (s.suspended) {
			return error("ORD004", "Stock suspended");
		}
		double price = MarketData.d(priceText);
		long qty = (long) MarketData.d(qtyText);
		if (qty <= 0 || qty % (long) s.lot != 0) {
			return error("ORD005", "Quantity must be whole lots of " + (long) s.lot);
		}
		double step = mData.spread(s.code, price);
		if (price < 0 || Math.abs(price / step - Math.rint(price / step)) > 1e-6) {
			return error("ORD006", "Price not on the spread table");
		}
		double[] c = cash(a);
		double held = replaced == null ? 0 : replaced.price * (replaced.qty - replaced.executed());
		if ("Buy".equals(side) && (price == 0 ? mData.ask(s) : price) * qty > c[0] - c[1] + held + a.credit) {
			return error("ORD007", "Insufficient buying power");
		}
		Long have = a.positions.get(s.code);
		long free = (have == null ? 0 : have) - onHold(a, s.code) + (replaced == null ? 0 : replaced.qty - replaced.executed());
		if ("Sell".equals(side) && qty > free) {
			return error("ORD008", "Insufficient shares");
		}
		return null;
	}

	/** Shares in open sell orders. */
	private long onHold(Account a, String code) {
		long n = 0;
		for (Order o : mOrders.values()) {
			if (o.account.equals(a.id) && o.code.equals(code) && o.open() && "Sell".equals(o.side)) {
				n += o.qty - o.executed();
			}
		}
		return n;
	}

	private long boughtToday(Account a, String code) {
		long n = 0;
		for (Order o : mOrders.values()) {
			if (o.account.equals(a.id) && o.code.equals(code)) {
				n += ("Buy".equals(o.side) ? 1 : -1) * o.executed();
			}
		}
		return n;
	}

	/** cash balance, on hold for open buys, bought today, sold today, market value. */
	private double[] cash(Account a) {
		double hold = 0, bought = 0, sold = 0, value = 0;
		for (Order o : mOrders.values()) {
			if (!o.account.equals(a.id)) {
				continue;
			}
			if (o.open() && "Buy".equals(o.side)) {
				hold += o.price * (o.qty - o.executed());
			}
			for (double[] f : o.fills) {
				if ("Buy".equals(o.side)) {
					bought += f[0] * f[1];
				} else {
					sold += f[0] * f[1];
				}
			}
		}
		for (Map.Entry<String, Long> e : a.positions.entrySet()) {
			value += mData.hk(e.getKey()).last * e.getValue();
		}
		return new double[] {a.cash, hold, bought, sold, value};
	}

	/** Fills open orders that the live price has reached: buys at the ask, sells at the bid. */
	void match() {
		synchronized (mData) {
			for (Order o : mOrders.values()) {
				MarketData.Sec s = mData.hk(o.code);
				if (!o.open() || s.suspended) {
					continue;
				}
				boolean buy = "Buy".equals(o.side);
				double at = buy ? mData.ask(s) : mData.bid(s);
				if (o.price == 0 || (buy ? o.price >= at : o.price <= at)) {
					long qty = o.qty - o.executed();
					o.fills.add(new double[] {at, qty});
					o.fillTimes.add(MarketData.time("yyyyMMddHHmmss"));
					o.status = "Filled";
					Account a = mAccounts.get(o.account);
					Long have = a.positions.get(o.code);
					long now = (have == null ? 0 : have) + (buy ? qty : -qty);
					if (now == 0) {
						a.positions.remove(o.code);
					} else {
						a.positions.put(o.code, now);
					}
					a.cash += (buy ? -1 : 1) * at * qty;
				}
			}
		}
	}
}
