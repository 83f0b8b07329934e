/*
 * Stand-in for the Ayer web server (AyersWebServer) that HttpAyerTradingServiceImpl talks to: plain form posts,
 * "R00|..." / "R01|code|message" replies with fields in model-column order; the account's password or session
 * on each request; also cash in, cash out and the cash history.
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.socket.TradeBook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class AyerServer extends HttpGateway {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/** cash history records, fields as FundHistoryModel's columns */
	private final List<String[]> mCashIo = new ArrayList<String[]>();

	public AyerServer() throws Exception {
		super("DEMO-USER01", "PASSWORD");
	}

	@Override
	protected String reply(String sOp, Map<String, String> p, HttpExchange ex) {
		String sId = p.get("client_acc_code");
		if (sOp.equals("getSpreadTable")) {
			return spreadTable();
		} else if (sOp.equals("loginAuthen")) {
			String s = logon(sId, p.get("password"));
			return r00(sId, "A", time(new Date(), TIME), "", sId, "", s, "C", sId, "", s);
		}
		TradeBook.Account a = account(sId, p.containsKey("old_pwd") ? p.get("old_pwd") : p.get("password"),
				p.get("session_id"));
		List<String> l = new ArrayList<String>();
		switch (sOp) {
		case "PlaceOrder":
			return r00(place(a, p.get("product_code"), p.get("bs_flag"), p.get("order_type"), p.get("price"),
					p.get("qty")).mId);
		case "UpdateOrder":
			return r00(mBook.modify(a, p.get("order_no"), num(p.get("price")), (long) num(p.get("qty"))).mId);
		case "CancelOrder":
			return r00(mBook.cancel(a, p.get("order_no")).mId);
		case "getTodayOrder":
			for (TradeBook.Order o : mBook.orders(a)) {
				String[] as = stock(o.mSymbol);
				if (p.getOrDefault("order_status", "").isEmpty() || p.get("order_status").equals(o.mStatus)) {
					l.add(String.join(";", a.mId, as[0], o.mSide, "HKEX", String.valueOf(o.mPrice),
							String.valueOf(o.mQuantity), "0", o.mStatus, o.mId,
							time(o.mTime, TIME), as[1], as[3], o.mType));
				}
			}
			return r00(l);
		case "getSingleOrder":
			TradeBook.Order o = order(a, p.get("order_no"));
			String[] as = stock(o.mSymbol);
			return r00(as[0], o.mSide, o.mPrice, o.mQuantity, "NEW".equals(o.mStatus) ? o.mQuantity : 0,
					0, 0, o.mStatus, "", o.mId, o.mType, time(o.mTime, TIME), "", as[1], as[3]);
		case "getCashInfo":
			double dPower = mBook.buyingPower(a);
			return r00(a.mCash, dPower, 0, marketValue(a), 0, "HKD", 0, a.mCash - dPower, a.mCash - dPower, dPower,
					0, 0, 0, 0, 0, "", 0, 0, a.mCash, 0, 0, "C", a.mId);
		case "getCashInfoByCurrency":
			l.add(String.join(";", a.mId, "HKD", "1", String.valueOf(mBook.buyingPower(a)), String.valueOf(a.mCash),
					"0", "0", "0", "0", String.valueOf(a.mCash), "", "0", String.valueOf(a.mCash - mBook.buyingPower(a))));
			return r00(l);
		case "getPosition":
			for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
				String[] asStock = stock(e.getKey());
				long lFree = mBook.available(a, e.getKey());
				l.add(String.join(";", a.mId, asStock[0], asStock[1], e.getValue().toString(), String.valueOf(lFree), "0",
						"0", "", "0", "HKEX", asStock[3], String.valueOf(e.getValue() - lFree), "0", "0"));
			}
			return r00(l);
		case "changePassword":
			if (!mBook.changePassword(a, p.get("old_pwd"), p.get("new_pwd"))) {
				throw new IllegalArgumentException(BAD_LOGIN);
			}
			return r00("Success");
		case "sessionCheck":
			return r00(p.get("session_id"));
		case "cashIn":
		case "cashOut":
			double dAmount = num(p.get("amount")) * (sOp.equals("cashIn") ? 1 : -1);
			if (!"HKD".equals(p.getOrDefault("ccy", "HKD")) || dAmount == 0 || -dAmount > mBook.buyingPower(a)) {
				throw new IllegalArgumentException(dAmount < 0 ? "Insufficient cash" : "Invalid amount or currency");
			}
			a.mCash += dAmount;
			String sNow = time(new Date(), TIME);
			String sHistoryId = String.valueOf(mCashIo.size() + 1);
			mCashIo.add(new String[] { a.mId, sHistoryId, dAmount > 0 ? "IN" : "OUT", "HKD", String.valueOf(dAmount),
					"A", p.getOrDefault("remark", ""), a.mId, sNow, "SYSTEM", sNow });
			return r00(sHistoryId);
		case "cashIo":
			String sFrom = p.getOrDefault("fromDate", ""), sTo = p.getOrDefault("toDate", "");
			for (String[] asIo : mCashIo) {
				String sDay = asIo[8].substring(0, 10);
				if (asIo[0].equals(a.mId) && sDay.compareTo(sFrom) >= 0 && (sTo.isEmpty() || sDay.compareTo(sTo) <= 0)) {
					l.add(String.join(";", asIo));
				}
			}
			return r00(l);
		default:
			return exchangesAndRates(sOp);
		}
	}
}
