/*
 * Stand-in for the TopTrader trading gateway that TopTraderSocketTradingServiceImpl talks to: TLS, frames
 * 0x01 | length | flag | length2 | XML | 0x02 (lengths little-endian) both ways. Requests are the
 * <REQUEST API="..." .../> elements of toptrader.model; replies are <REPLY API="..." .../> (lists as <ROW/>
 * children) or <ERROR API="..." ErrNo="..."/>, LZO1X-compressed (flag '1'). Logon is the e2Rnd handshake:
 * LogonReq opens a session, ESERVICELOGON sends eRND and eSESS (random blocks under Blowfish keyed with SHA-256 of
 * the password), ESERVICELOGONV2VERIFY checks e2Rnd. Orders, balances and holdings come from a TradeBook. The
 * second password (ESERVICELOGON_GETCIPHER/SECPINVERIFY) is not served: its accounts have none.
 */
package com.valletro.stubs.socket;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.anarres.lzo.LzoAlgorithm;
import org.anarres.lzo.LzoCompressor;
import org.anarres.lzo.LzoLibrary;
import org.anarres.lzo.lzo_uintp;

public class TopTraderStubServer extends StubServer {

	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	/** A refused logon, ErrNo 5: the client takes an error's message from its bundle by ErrNo (resource/text/topTraderResource). */
	private static final String BAD_LOGON = "Invalid user ID or password";

	public TopTraderStubServer(TradeBook oBook, int iPort) throws Exception {
		super(oBook, iPort);
	}

	@Override
	public void serve(Socket sk) throws Exception {
		DataInputStream in = new DataInputStream(new BufferedInputStream(sk.getInputStream()));
		String sSession = null, sLogon = null;
		byte[] abRnd = null, abSess = null;
		while (in.read() == 1) {
			in.readInt();
			in.read();
			byte[] abXml = new byte[Integer.reverseBytes(in.readInt())];
			in.readFully(abXml);
			if (in.read() != 2) {
				continue;
			}
			Map<String, String> q = new HashMap<String, String>();
			for (Matcher m = ATTRIBUTE.matcher(new String(abXml, StandardCharsets.UTF_8)); m.find();) {
				q.put(m.group(1), m.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
			}
			String sApi = q.get("API");
			// the session belongs to the connection; a request may name it
			TradeBook.Account a = q.get("Session") == null || q.get("Session").equals(sSession) ? mBook.account(sSession) : null;
			String sReply;
			try {
				if ("LogonReq".equals(sApi)) {
					sReply = element("REPLY", null, "API", "LogonReqReply", "Session", sSession = mBook.newSession());
				} else if ("ESERVICELOGON".equals(sApi)) {
					if (sSession == null || !sSession.equals(q.get("Session")) || mBook.getAccount(q.get("AccountID")) == null) {
						throw new IllegalArgumentException(BAD_LOGON);
					}
					byte[] abKey = sha256(mBook.getAccount(sLogon = q.get("AccountID")).mPassword.getBytes(StandardCharsets.UTF_8));
					sReply = element("REPLY", null, "API", sApi, "eRND", hex(blowfish(abKey, abRnd = mBook.randomBytes(8))),
							"eSESS", hex(blowfish(abKey, abSess = mBook.randomBytes(8))));
				} else if ("ESERVICELOGONV2VERIFY".equals(sApi)) {
					if (abRnd == null || !hex(blowfish(sha256(abSess), abRnd)).equalsIgnoreCase(q.get("e2Rnd"))) {
						throw new IllegalArgumentException(BAD_LOGON);
					}
					abRnd = null;
					a = mBook.logon(sSession, sLogon, mBook.getAccount(sLogon).mPassword);
					sReply = element("REPLY", null, "API", sApi, "AccountID", a.mId, "Session", sSession);
				} else if (a == null) {
					sReply = element("ERROR", null, "API", sApi, "ErrNo", "1", "ErrMsg", "Not logged in");
				} else if ("ORDERS_NEW".equals(sApi)) {
					sReply = element("REPLY", null, "API", sApi, "OrderNo",
							mBook.place(a, q.get("Symbol"), q.get("Side"), q.get("OrdType"), number(q.get("Price"), 0), (long) number(q.get("OrderQty"), 0)).mId);
				} else if ("ORDERS_REQUEST_MODIFY".equals(sApi) || "ORDERS_REQUEST_CANCEL".equals(sApi)) {
					TradeBook.Order o = mBook.order(a, q.get("OrderNo"));
					if (sApi.endsWith("MODIFY")) {
						mBook.modify(a, q.get("OrderNo"), number(q.get("Price"), o == null ? 0 : o.mPrice), (long) number(q.get("OrderQty"), o == null ? 0 : o.mQuantity));
					} else {
						mBook.cancel(a, q.get("OrderNo"));
					}
					sReply = element("REPLY", null, "API", sApi, "OrderNo", q.get("OrderNo"));
				} else if ("E_ORDERS_LISTBYACCOUNTID".equals(sApi) || "E_ORDERS_LISTSINGLE".equals(sApi)) {
					StringBuilder sb = new StringBuilder();
					for (TradeBook.Order o : mBook.orders(a)) {
						if (sApi.endsWith("ACCOUNTID") || o.mId.equals(q.get("OrderNo"))) {
							sb.append(element("ROW", null, "OrderNo", o.mId, "Symbol", o.mSymbol, "Side", o.mSide, "OrdType", o.mType,
									"Price", o.mPrice, "OrderQty", o.mQuantity, "CumQty", 0, "LeaveQty", "NEW".equals(o.mStatus) ? o.mQuantity : 0,
									"Status", o.mStatus, "InputDateTime", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(o.mTime)));
						}
					}
					sReply = sb.length() == 0 ? element("ERROR", null, "API", sApi, "ErrNo", "3", "ErrMsg", "Order not found") : element("REPLY", sb, "API", sApi);
				} else if ("E_ACCOUNT_BALANCE_SUMMARY".equals(sApi)) {
					sReply = element("REPLY", null, "API", sApi, "BuyingPower", mBook.buyingPower(a));
				} else if ("E_CASH_BALANCE".equals(sApi)) {
					sReply = element("REPLY", element("ROW", null, "MaxWithdrawal", mBook.buyingPower(a), "Ledger", a.mCash), "API", sApi);
				} else if ("E_INSTRUMENT_BALANCE".equals(sApi)) {
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, Long> e : a.mHoldings.entrySet()) {
						sb.append(element("ROW", null, "Symbol", e.getKey(), "OnHand", e.getValue(), "Ledger", e.getValue()));
					}
					sReply = element("REPLY", sb, "API", sApi);
				} else if ("HEARTBEAT".equals(sApi)) {
					sReply = element("REPLY", null, "API", sApi);
				} else {
					sReply = element("ERROR", null, "API", sApi, "ErrNo", "4", "ErrMsg", "Unknown API");
				}
			} catch (IllegalArgumentException e) {
				sReply = element("ERROR", null, "API", sApi, "ErrNo", BAD_LOGON.equals(e.getMessage()) ? "5" : "2", "ErrMsg", e.getMessage());
			}
			write(sk, sReply);
		}
	}

	/** Writes one compressed frame. */
	private static void write(Socket sk, String sXml) throws IOException {
		byte[] abXml = sXml.getBytes(StandardCharsets.UTF_8);
		LzoCompressor oLzo = LzoLibrary.getInstance().newCompressor(LzoAlgorithm.LZO1X, null);
		byte[] abLzo = new byte[abXml.length + oLzo.getCompressionOverhead(abXml.length)];
		lzo_uintp oLen = new lzo_uintp();
		oLzo.compress(abXml, 0, abXml.length, abLzo, 0, oLen);
		ByteBuffer bb = ByteBuffer.allocate(11 + oLen.value).order(ByteOrder.LITTLE_ENDIAN);
		bb.put((byte) 1).putInt(oLen.value).put((byte) '1').putInt(abXml.length).put(abLzo, 0, oLen.value).put((byte) 2);
		sk.getOutputStream().write(bb.array());
		sk.getOutputStream().flush();
	}

	/** &lt;sTag name="value" .../&gt;, or with csBody inside. */
	private static String element(String sTag, CharSequence csBody, Object... aoNameValue) {
		StringBuilder sb = new StringBuilder("<").append(sTag);
		for (int i = 0; i < aoNameValue.length; i += 2) {
			sb.append(' ').append(aoNameValue[i]).append("=\"").append(String.valueOf(aoNameValue[i + 1]).replace("&", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")).append('"');
		}
		return sb.append(csBody == null ? "/>" : ">" + csBody + "</" + sTag + ">").toString();
	}

	private static double number(String s, double dDefault) {
		return s == null ? dDefault : Double.parseDouble(s);
	}

	private static byte[] sha256(byte[] ab) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(ab);
	}

	private static byte[] blowfish(byte[] abKey, byte[] abBlock) throws Exception {
		Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(abKey, "Blowfish"));
		return c.doFinal(abBlock);
	}

	private static String hex(byte[] ab) {
		return String.format("%016x", new BigInteger(1, ab));
	}
}
