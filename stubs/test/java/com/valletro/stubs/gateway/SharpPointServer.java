/*
 * Stand-in for the SharpPoint web API (spwebapi/*.php) that HttpSharpPointTradingServiceImpl talks to: form
 * posts, the session in a PHPSESSID cookie set at login, replies "0\m\p***\m\p1\m\p<body>" (error:
 * "0\m\p###\m\p<code>\m\p<message>"), body fields split by a literal \t\v and lines by \r\n; buysell.php
 * reports its status in field 29 (0, or code and messages in field 30-32).
 */
package com.valletro.stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.valletro.stubs.socket.TradeBook;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SharpPointServer extends HttpGateway {

	private static final String FIELD = "\\t\\v", LINE = "\\r\\n", MESSAGE = "\\m\\p";
	private static final Pattern COOKIE = Pattern.compile("PHPSESSID=([^;]+)");

	public SharpPointServer() throws Exception {
		super("demo_user", "<password>");
	}

	@Override
	protected String error(String sMessage) {
		return String.join(MESSAGE, "0", "###", code(sMessage), sMessage);
	}

	@Override
	protected String reply(String sOp, Map<String, String> p, HttpExchange ex) {
		String sCookie = ex.getRequestHeaders().getFirst("Cookie");
		Matcher m = COOKIE.matcher(sCookie == null ? "" : sCookie);
		String sSession = m.find() ? m.group(1) : "";
		List<String> l = new ArrayList<String>();
		if (sOp.equals("logging.php")) {
			if ("logout".equals(p.get("action"))) {
				mBook.logout(sSession);
			} else {
				String sPassword = new String(Base64.getDecoder().decode(p.get("password").replace(' ', '+')),
						StandardCharsets.UTF_8);
				sSession = logon(p.get("uid"), URLDecoder.decode(sPassword, StandardCharsets.UTF_8));
				ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + sSession + "; path=/");
			}
			return ok(p.getOrDefault("action", "login"));
		} else if (sOp.equals("buysell.php")) {
			String[] as = new String[33];
			Arrays.fill(as, "");
			try {
				TradeBook.Account a = account(null, null, sSession);
				TradeBook.Order o = "1".equals(p.get("action"))
						? place(a, p.get("prod_code"), p.get("buy_sell"), p.getOrDefault("order_type", "0"),
								p.get("price"), p.get("qty"))
						: "2".equals(p.get("action"))
								? mBook.modify(a, p.get("acc_order_no"), num(p.get("price")), (long) num(p.get("qty")))
								: mBook.cancel(a, p.get("acc_order_no"));
				as[6] = o.mId;
				as[29] = "0";
				return ok(String.join(FIELD, Arrays.copyOf(as, 30)));
			} catch (IllegalArgumentException e) {
				as[29] = code(e.getMessage());
				as[30] = as[31] = as[32] = e.getMessage();
				return ok(String.join(FIELD, as));
			}
		}
		TradeBook.Account a = account(null, null, sSession);
		double dPower = mBook.buyingPower(a);
		switch (sOp) {
		case "load_blotter.php":
			for (TradeBook.Order o : mBook.orders(a)) {
				String sOpen = String.valueOf("NEW".equals(o.mStatus) ? o.mQuantity : 0);
				l.add(String.join(FIELD, o.mId, product(o.mSymbol), "B".equals(o.mSide) ? sOpen : "",
						"S".equals(o.mSide) ? sOpen : "", "A".equals(o.mType) ? "2147483647" : String.valueOf(o.mPrice),
						String.valueOf(o.mPrice), String.valueOf(o.mQuantity), "B".equals(o.mSide) ? "1" : "2",
						"0", o.mStatus, "0", String.valueOf(o.mTime.getTime() / 1000), o.mId, "", "",
						"0", "0", "", "", "", ""));
			}
			break;
		case "load_position.php":
			for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
				String[] as = stock(e.getKey());
				l.add(String.join(FIELD, product(e.getKey()), as[3], "HKD", a.mId, e.getValue().toString(), as[4]));
			}
			break;
		case "load_account.php":
			double dValue = marketValue(a);
			l.add(String.join(FIELD, a.mId, a.mId, String.valueOf(dPower), "HKD", a.mId, "", "", "", "",
					String.valueOf(a.mCash), String.valueOf(a.mCash), "0", "0", "0", "C", String.valueOf(dValue),
					String.valueOf(dPower + dValue), "0", "0", "0"));
			break;
		case "load_cash.php":
			l.add(String.join(FIELD, "HKD", String.valueOf(a.mCash), "0", "0", "0", String.valueOf(dPower), "0", "",
					String.valueOf(a.mCash)));
			break;
		default:
			throw new IllegalArgumentException("Unknown operation " + sOp);
		}
		return ok(String.join(LINE, l));
	}

	private static String ok(String sBody) {
		return String.join(MESSAGE, "0", "***", "1", sBody);
	}

	/** SharpPoint's product code of the stock: "5.HK". */
	private static String product(String sSymbol) {
		return sym(sSymbol) + ".HK";
	}
}
