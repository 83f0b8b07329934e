/*
 * Stand-in for the AFE web server (AFEWebServer) that HttpAFETradingServiceImpl talks to: plain form posts,
 * "R00|..." / "R01|code|message" replies with AFE's own field order (the client reorders them); a session key
 * from userLogin on each later request.
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.socket.TradeBook;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public final class AfeServer extends HttpGateway {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	public AfeServer() throws Exception {
		super("DEMO01", "PASSWORD");
	}

	@Override
	protected String reply(String sOp, Map<String, String> p, HttpExchange ex) {
		if (sOp.equals("getSpreadTable")) {
			return spreadTable();
		} else if (sOp.equals("userLogin")) {
			String sId = p.get("login_id");
			return r00(sId, sId, logon(sId, p.get("password")), time(new Date(), TIME));
		}
		TradeBook.Account a = account(p.get("client_id"), null, p.getOrDefault("session_key", ""));
		List<String> l = new ArrayList<String>();
		switch (sOp) {
		case "PlaceOrder":
			return r00(place(a, p.get("instrument_no"), p.get("bid_ask_type"), p.get("orderType"), p.get("price"),
					p.get("quantity")).mId);
		case "UpdateOrder":
			return r00(mBook.modify(a, p.get("orderNo"), num(p.get("price")), (long) num(p.get("quantity"))).mId);
		case "CancelOrder":
			return r00(mBook.cancel(a, p.get("orderNo")).mId);
		case "orderBookInquiry":
			for (TradeBook.Order o : mBook.orders(a)) {
				l.add(String.join(";", o.mId, "HKEX", o.mType, o.mSide, stock(o.mSymbol)[0], String.valueOf(o.mPrice),
						String.valueOf(o.mQuantity), "0", o.mStatus, time(o.mTime, TIME)));
			}
			return r00(l);
		case "stockBalanceInquiry":
			for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
				String[] as = stock(e.getKey());
				l.add(String.join(";", a.mId, "HKEX", as[0], as[1], String.valueOf(mBook.available(a, e.getKey())),
						e.getValue().toString()));
			}
			return r00(l);
		case "cashInfo":
			return r00(mBook.buyingPower(a), 0, marketValue(a));
		case "currencyCashInfoInquiry": // client, currency, available, total, on hold, uncleared, interest, consideration, rate, margin
			double dPower = mBook.buyingPower(a);
			l.add(String.join(";", a.mId, "HKD", String.valueOf(dPower), String.valueOf(a.mCash), String.valueOf(a.mCash - dPower),
					"0", "0", "0", "1", "0"));
			return r00(l);
		default:
			throw new IllegalArgumentException("Unknown operation " + sOp);
		}
	}
}
