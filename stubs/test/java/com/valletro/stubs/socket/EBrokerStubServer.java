/*
 * Stand-in for the eBroker trading gateway that EbrokerSocketTradingServiceImpl talks to: TLS, one text line per
 * message, "action|field|value|...". Serves logon, logout, change password, add/change/cancel order (each order is
 * pushed back as an "image" line, a refusal as an "ERRORD" image), account query and positions from a TradeBook.
 * Market data lines (spread table, stock info) and the two-factor actions are not served: its accounts have no
 * second factor.
 */
package com.valletro.stubs.socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class EBrokerStubServer extends StubServer {

	public EBrokerStubServer(TradeBook oBook, int iPort) throws Exception {
		super(oBook, iPort);
	}

	@Override
	public void serve(Socket sk) throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(sk.getInputStream(), StandardCharsets.UTF_8));
		Writer w = new OutputStreamWriter(sk.getOutputStream(), StandardCharsets.UTF_8);
		String sSession = mBook.newSession();
		for (String sLine; (sLine = r.readLine()) != null;) {
			String[] as = sLine.split("\\|");
			boolean bSub = as[0].equals("ORD") || as[0].equals("ITS");
			String sAction = bSub && as.length > 1 ? as[1] : as[0];
			Map<String, String> f = new HashMap<String, String>();
			for (int i = bSub ? 2 : 1; i + 1 < as.length; i += 2) {
				f.put(as[i], as[i + 1]);
			}
			TradeBook.Account a = mBook.account(sSession);
			StringBuilder sb = new StringBuilder();
			if (sAction.equals("login") || sAction.equals("querylogin")) {
				a = mBook.logon(sSession, f.get("13"), f.containsKey("21") ? f.get("21") : f.get("510"));
				sb.append(a == null ? "error|39|10|25|Invalid user ID or password" : "session|13|" + a.mId + "|0|" + sSession);
			} else if (sLine.contains("\t") || sAction.equals("verifytoken") || sAction.startsWith("resend")) {
				continue;
			} else if (a == null) {
				sb.append("error|39|12|25|Not logged in");
			} else if (sAction.equals("logout")) {
				mBook.logout(sSession);
				w.write("disconnect|13|" + a.mId + "\r\n"); // the client reads the fields after the keyword
				w.flush();
				return;
			} else if (sAction.equals("password")) {
				sb.append(mBook.changePassword(a, f.get("21"), f.get("25")) ? "password|13|" + a.mId : "password|39|11|25|Invalid password");
			} else if (sAction.equals("add") || sAction.equals("change") || sAction.equals("cancel")) {
				TradeBook.Order o = mBook.order(a, f.get("6"));
				try {
					if (sAction.equals("add")) {
						o = mBook.place(a, f.get("0"), "0".equals(f.get("11")) ? "B" : "1".equals(f.get("11")) ? "S" : "",
								"512".equals(f.get("40")) ? "A" : "L", number(f.get("3"), 0), (long) number(f.get("4"), 0));
					} else if (sAction.equals("change")) {
						o = mBook.modify(a, f.get("6"), number(f.get("3"), o == null ? 0 : o.mPrice), (long) number(f.get("4"), o == null ? 0 : o.mQuantity));
					} else {
						o = mBook.cancel(a, f.get("6"));
					}
					sb.append("image|ORDERD|6|").append(o.mId).append("|0|").append(o.mSymbol).append("|11|").append("B".equals(o.mSide) ? 0 : 1)
							.append("|3|").append(o.mPrice).append("|4|").append(o.mQuantity).append("|34|0")
							.append("|5|").append("CAN".equals(o.mStatus) ? 4 : 1).append("|501|").append(new SimpleDateFormat("HH:mm:ss").format(o.mTime));
				} catch (IllegalArgumentException e) {
					sb.append("image|ERRORD|5|-1|39|42|25|").append(e.getMessage());
				}
				sb.append("|191|").append(sSession);
			} else if (sAction.equals("queryaccount")) {
				sb.append("queryaccount|155|").append(a.mCash).append("|156|").append(mBook.buyingPower(a));
			} else if (sAction.equals("position")) {
				int i = 0, n = a.mHoldings.size();
				for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
					sb.append(i == 0 ? "" : "\r\n").append("position|").append(++i).append('/').append(n).append("|0|").append(e.getKey()).append("|4|").append(e.getValue());
				}
				sb.append(n == 0 ? "error|39|130|25|No position" : "");
			} else {
				sb.append("error|39|12|25|Unknown action ").append(sAction);
			}
			w.write(sb.append("\r\n").toString());
			w.flush();
		}
	}

	private static double number(String s, double dDefault) {
		return s == null ? dDefault : Double.parseDouble(s);
	}
}
