/*
 * Stand-in for the 2GoTrade web server that Http2GoTradeTradingServiceImpl talks to: plain form posts,
 * "R00|..." / "R01|code|message" replies with 2GoTrade's own field order (the client reorders them), ISO times
 * in UTC; the session id from loginAuthen on each later request.
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.socket.TradeBook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class TwoGoTradeServer extends HttpGateway {

	public TwoGoTradeServer() throws Exception {
		super("DEMO02", "PASSWORD");
	}

	@Override
	protected String reply(String sOp, Map<String, String> p, HttpExchange ex) {
		String sId = p.get("accountID");
		if (sOp.equals("getSpreadTable")) {
			return spreadTable();
		} else if (sOp.equals("loginAuthen")) {
			String s = logon(sId, p.get("password"));
			return r00(sId, "", "", "C", sId, "", "", s, sId);
		}
		TradeBook.Account a = account(sId, null, p.getOrDefault("SessId", p.getOrDefault("sessId", "")));
		List<String> l = new ArrayList<String>();
		double dPower = mBook.buyingPower(a);
		switch (sOp) {
		case "PlaceOrder":
			return r00(place(a, p.get("StockCode"), p.get("OrderSide"), p.get("ordType"), p.get("OrderPrice"),
					p.get("OrderQty")).mId);
		case "UpdateOrder":
			return r00(mBook.modify(a, p.get("orderNO"), num(p.get("price")), (long) num(p.get("qty"))).mId);
		case "CancelOrder":
			return r00(mBook.cancel(a, p.get("orderNO")).mId);
		case "queryAccOrderHistory":
			for (TradeBook.Order o : mBook.orders(a)) {
				l.add(String.join(";", a.mId, o.mId, stock(o.mSymbol)[0], o.mSide, "HKEX", String.valueOf(o.mQuantity),
						"0", String.valueOf(o.mPrice), o.mStatus, iso(o.mTime)));
			}
			return r00(l);
		case "getOrderDetail":
			TradeBook.Order o = order(a, p.get("OrderId"));
			return r00(o.mId, stock(o.mSymbol)[0], "HKEX", o.mSide, o.mType, o.mPrice, o.mQuantity, iso(o.mTime));
		case "getCashInfo":
			return r00(a.mId, dPower, 0, a.mCash, 0, 0, "HKD", dPower, 0, 0, a.mCash - dPower, 0, 0, 0, 0, 0, 0, a.mCash,
					a.mCash - dPower, "C");
		case "getCashInfoByCurrency":
			return r00(a.mId, "HKD", 1, dPower, a.mCash, 0, 0, 0, 0, a.mCash, "", 0, a.mCash - dPower, 0, 0);
		case "getPosition":
			for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
				String[] as = stock(e.getKey());
				l.add(String.join(";", a.mId, as[0], as[1], e.getValue().toString(),
						String.valueOf(e.getValue() - mBook.available(a, e.getKey()))));
			}
			return r00(l);
		default:
			return exchangesAndRates(sOp);
		}
	}

	private static String iso(Date d) {
		java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(d);
	}
}
