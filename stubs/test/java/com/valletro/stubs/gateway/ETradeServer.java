/*
 * Stand-in for the ETrade web service (ETradeWS.svc) that HttpETradeTradingServiceImpl talks to: form posts,
 * replies in JSON (every value a string) or plain text: the session token as a JSON string ("" refused), order
 * numbers, "0" for done, "-code" for refused and "-1" for a session that is no longer logged in.
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.socket.TradeBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ETradeServer extends HttpGateway {

	public ETradeServer() throws Exception {
		super("<user-id>", "<password>");
	}

	@Override
	protected String error(String sMessage) {
		return sMessage.equals(BAD_LOGIN) ? "\"\"" : sMessage.equals(NO_SESSION) ? "-1" : "-" + code(sMessage);
	}

	@Override
	protected String reply(String sOp, Map<String, String> p, HttpExchange ex) {
		if (sOp.equals("UserLogin")) {
			return "\"" + logon(p.get("userID"), p.get("password")) + "\"";
		}
		TradeBook.Account a = account(p.get("AccountNo"), null, p.getOrDefault("SessionToken", ""));
		List<String> l = new ArrayList<String>();
		switch (sOp) {
		case "OrderPlace":
			return place(a, p.get("StockCode"), "Bid".equals(p.get("orderSide")) ? "B" : "S", p.get("orderType"),
					p.get("Price"), p.get("Quantity")).mId;
		case "OrderAmend":
			mBook.modify(a, p.get("OrderNo"), num(p.get("PriceNew")), (long) num(p.get("QuantityNew")));
			return "0";
		case "OrderCancel":
			mBook.cancel(a, p.get("OrderNo"));
			return "0";
		case "GetOrderList":
			for (TradeBook.Order o : mBook.orders(a)) {
				l.add(json("OrderNo", o.mId, "StockCode", stock(o.mSymbol)[0], "Price", o.mPrice, "Quantity", o.mQuantity,
						"Filled", 0, "orderSide", "B".equals(o.mSide) ? 1 : 2, "OrderStatus", o.mStatus,
						"orderType", o.mType, "MarketCode", "HKEX", "OrderTime", "/Date(" + o.mTime.getTime() + "+0800)/"));
			}
			break;
		case "GetUserHoldingStock":
			for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
				String[] as = stock(e.getKey());
				l.add(json("StockCode", as[0], "StockEngName", as[1], "StockChiName", as[2], "Quantity", e.getValue(),
						"QuantityOnHand", mBook.available(a, e.getKey())));
			}
			break;
		case "GetUserBalance":
			// the account's total, then one entry a currency
			l.add(json("CurrencyCode", "HKD", "AvailableBalance", mBook.buyingPower(a)));
			l.add(l.get(0));
			break;
		default:
			throw new IllegalArgumentException("Unknown operation " + sOp);
		}
		return "[" + String.join(",", l) + "]";
	}

	/** A JSON object of the names and values, every value as a string. */
	private static String json(Object... ao) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ao.length; i += 2) {
			sb.append(i == 0 ? "{\"" : ",\"").append(ao[i]).append("\":\"")
					.append(String.valueOf(ao[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append('}').toString();
	}
}
