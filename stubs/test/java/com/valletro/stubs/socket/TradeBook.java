/*
 * Stand-in for the broker's back office behind the socket trading gateways (eBroker, TopTrader): accounts with
 * their password, cash and holdings, logged-in sessions and the day's orders, all in memory. No market runs here,
 * so an order stays open until it is changed or cancelled; open buy orders hold cash back from the buying power
 * and open sell orders hold shares back. Also opens the gateways' TLS server socket (their clients always speak
 * TLS), with the stand-ins' key in stubs/tls/server.p12.
 */
package com.valletro.stubs.socket;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TradeBook {

	public static class Account {
		public final String mId;
		String mPassword;
		public double mCash;
		/** Shares held, by symbol. */
		public final Map<String, Long> mHoldings = new TreeMap<String, Long>();

		Account(String sId, String sPassword, double dCash) {
			mId = sId;
			mPassword = sPassword;
			mCash = dCash;
		}
	}

	public static class Order {
		public final String mId, mAccountId, mSymbol, mSide, mType;
		public double mPrice;
		public long mQuantity;
		/** NEW while open, then CAN. */
		public String mStatus = "NEW";
		public final Date mTime = new Date();

		Order(String sId, String sAccountId, String sSymbol, String sSide, String sType) {
			mId = sId;
			mAccountId = sAccountId;
			mSymbol = sSymbol;
			mSide = sSide;
			mType = sType;
		}

		boolean isOpen(Account oAccount, String sSide) {
			return mAccountId.equals(oAccount.mId) && mSide.equals(sSide) && "NEW".equals(mStatus);
		}
	}

	private final Map<String, Account> mAccounts = new ConcurrentHashMap<String, Account>();
	private final Map<String, Account> mSessions = new ConcurrentHashMap<String, Account>();
	private final List<Order> mOrders = new ArrayList<Order>();
	private final SecureRandom mRandom = new SecureRandom();

	public Account addAccount(String sId, String sPassword, double dCash) {
		Account oAccount = new Account(sId, sPassword, dCash);
		mAccounts.put(sId, oAccount);
		return oAccount;
	}

	public Account getAccount(String sId) {
		return mAccounts.get(sId);
	}

	public String newSession() {
		return String.format("%016x", new BigInteger(1, randomBytes(8)));
	}

	public byte[] randomBytes(int iLen) {
		byte[] ab = new byte[iLen];
		mRandom.nextBytes(ab);
		return ab;
	}

	/** Binds the session to the account when the password is right; returns the account, or null. */
	public Account logon(String sSession, String sAccountId, String sPassword) {
		Account oAccount = sAccountId == null ? null : mAccounts.get(sAccountId);
		if (oAccount == null || !oAccount.mPassword.equals(sPassword)) {
			return null;
		}
		mSessions.put(sSession, oAccount);
		return oAccount;
	}

	/** The account logged in under the session, or null. */
	public Account account(String sSession) {
		return sSession == null ? null : mSessions.get(sSession);
	}

	public void logout(String sSession) {
		mSessions.remove(sSession);
	}

	public boolean changePassword(Account oAccount, String sOld, String sNew) {
		if (!oAccount.mPassword.equals(sOld) || sNew == null || sNew.isEmpty()) {
			return false;
		}
		oAccount.mPassword = sNew;
		return true;
	}

	/** Cash less what open buy orders hold back. */
	public synchronized double buyingPower(Account oAccount) {
		double d = oAccount.mCash;
		for (Order o : mOrders) {
			d -= o.isOpen(oAccount, "B") ? o.mPrice * o.mQuantity : 0;
		}
		return d;
	}

	/** Shares held less what open sell orders hold back. */
	public synchronized long available(Account oAccount, String sSymbol) {
		Long l = oAccount.mHoldings.get(sSymbol);
		long lAvailable = l == null ? 0 : l;
		for (Order o : mOrders) {
			lAvailable -= o.isOpen(oAccount, "S") && o.mSymbol.equals(sSymbol) ? o.mQuantity : 0;
		}
		return lAvailable;
	}

	/**
	 * @throws IllegalArgumentException with the reason when the order is refused
	 */
	public synchronized Order place(Account oAccount, String sSymbol, String sSide, String sType, double dPrice, long lQuantity) {
		if (!"B".equals(sSide) && !"S".equals(sSide)) {
			throw new IllegalArgumentException("Invalid side");
		}
		Order o = new Order(String.valueOf(100000 + mOrders.size() + 1), oAccount.mId, sSymbol, sSide, sType);
		check(oAccount, o, dPrice, lQuantity);
		mOrders.add(o);
		return o;
	}

	public synchronized Order modify(Account oAccount, String sOrderId, double dPrice, long lQuantity) {
		Order o = openOrder(oAccount, sOrderId);
		check(oAccount, o, dPrice, lQuantity);
		return o;
	}

	public synchronized Order cancel(Account oAccount, String sOrderId) {
		Order o = openOrder(oAccount, sOrderId);
		o.mStatus = "CAN";
		return o;
	}

	/** Finds the account's order, open or not, or null. */
	public synchronized Order order(Account oAccount, String sOrderId) {
		for (Order o : mOrders) {
			if (o.mId.equals(sOrderId) && o.mAccountId.equals(oAccount.mId)) {
				return o;
			}
		}
		return null;
	}

	public synchronized List<Order> orders(Account oAccount) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : mOrders) {
			if (o.mAccountId.equals(oAccount.mId)) {
				l.add(o);
			}
		}
		return l;
	}

	private Order openOrder(Account oAccount, String sOrderId) {
		Order o = order(oAccount, sOrderId);
		if (o == null || !"NEW".equals(o.mStatus)) {
			throw new IllegalArgumentException(o == null ? "Order not found" : "Order is not open");
		}
		return o;
	}

	/** Sets the price and quantity of the order if the account can bear them beside its other open orders. */
	private void check(Account oAccount, Order o, double dPrice, long lQuantity) {
		if (lQuantity <= 0 || dPrice < 0) {
			throw new IllegalArgumentException("Invalid price or quantity");
		}
		// the order's own hold is left out while it is checked
		String sStatus = o.mStatus;
		o.mStatus = "";
		try {
			if ("B".equals(o.mSide) ? dPrice * lQuantity > buyingPower(oAccount) : lQuantity > available(oAccount, o.mSymbol)) {
				throw new IllegalArgumentException("B".equals(o.mSide) ? "Insufficient buying power" : "Insufficient holdings");
			}
		} finally {
			o.mStatus = sStatus;
		}
		o.mPrice = dPrice;
		o.mQuantity = lQuantity;
	}

	/** Serves one connection; the socket is closed when it returns. */
	public interface Connection {
		void serve(Socket sk) throws Exception;
	}

	private static SSLContext sTls;

	/**
	 * Accepts TLS connections on the port (0: any free one) and serves each on its own thread, until the returned
	 * socket is closed.
	 */
	public static ServerSocket serve(int iPort, final Connection oConnection) throws Exception {
		final ServerSocket ss = listen(iPort);
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket sk = ss.accept();
						daemon(new Runnable() {
							@Override
							public void run() {
								try (Socket skClosed = sk) {
									oConnection.serve(sk);
								} catch (Exception e) {
									// the client went away
								}
							}
						});
					}
				} catch (Exception e) {
					// closed
				}
			}
		});
		return ss;
	}

	private static void daemon(Runnable r) {
		Thread th = new Thread(r, "stub-gateway");
		th.setDaemon(true);
		th.start();
	}

	private static synchronized ServerSocket listen(int iPort) throws Exception {
		if (sTls == null) {
			char[] acPass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("stubs/tls/server.p12")) {
				ks.load(in, acPass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, acPass);
			sTls = SSLContext.getInstance("TLS");
			sTls.init(kmf.getKeyManagers(), null, null);
		}
		return sTls.getServerSocketFactory().createServerSocket(iPort);
	}
}
