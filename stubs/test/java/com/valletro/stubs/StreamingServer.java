package com.valletro.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the streaming price feed mpush2.feed.example:443 / mpush3.feed.example:443 that
 * com.valletro.android.StreamingFeed reads: plain TCP, ISO-8859-1 lines. Answers "L#lang#id" with the
 * full image "Q#X#..." (for an unknown code one with a blank name) then live/queue updates, "T#lang#id"
 * with the trade ticker "Q#Z" then each trade "Q#T", "B#lang#id" with broker queues "Q#Y", "A#I#1"/"A#I#2"
 * with the index snapshot "A#I#F#..." then one "A#I#code#..." per index; "D#x#id" unsubscribes. Names go
 * out GBK- or Big5-HKSCS-coded for languages G and C, as Util.gbToUnicode and big5ToUnicode read them:
 * both hold the Hong Kong names (滙). Updates follow the market tick; a client with nothing to get
 * receives "H".
 */
final class StreamingServer {

	private static final String[] LANG = {"E", "G", "C"};
	private static final Charset[] CHARSET = {StandardCharsets.ISO_8859_1, Charset.forName("GBK"), Charset.forName("Big5-HKSCS")};

	private final MarketData mData;
	private final List<Client> mClients = new CopyOnWriteArrayList<Client>();

	StreamingServer(MarketData data, int port) throws IOException {
		mData = data;
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread("stream-accept") {
			@Override
			public void run() {
				while (true) {
					try {
						Client c = new Client(server.accept());
						mClients.add(c);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	/** Pushes the tick's changes to every client. */
	void update() {
		for (Client c : mClients) {
			c.push();
		}
	}

	/** A stock of the code with no name and no prices. */
	private static MarketData.Sec unknown(String code) {
		MarketData.Sec s = new MarketData.Sec();
		s.code = code;
		s.type = "S";
		s.names = new String[] {"", "", ""};
		return s;
	}

	/** A name coded as the app decodes it for a language: GBK (1) or Big5-HKSCS (2) bytes as ISO-8859-1 text. */
	static String coded(String name, int lang) {
		return new String(name.getBytes(CHARSET[lang]), StandardCharsets.ISO_8859_1);
	}

	private final class Client extends Thread {
		private final Socket mSocket;
		private final Writer mOut;
		private int mLang;
		private int mIndices; // 0 none, 1 with futures, 2 without
		private final Set<String> mLive = Collections.synchronizedSet(new LinkedHashSet<String>());
		private final Set<String> mTrades = Collections.synchronizedSet(new LinkedHashSet<String>());
		private final Set<String> mBrokers = Collections.synchronizedSet(new LinkedHashSet<String>());

		Client(Socket socket) throws IOException {
			super("stream-client");
			setDaemon(true);
			mSocket = socket;
			mOut = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.ISO_8859_1));
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.trim().split("#");
					if (f.length < 3) {
						continue;
					}
					if (f[0].equals("D")) {
						(f[1].equals("L") ? mLive : f[1].equals("T") ? mTrades : mBrokers).remove(f[2]);
					} else if (f[0].equals("A")) {
						mIndices = f[2].equals("1") ? 1 : 2;
						send(indices());
					} else {
						mLang = Math.max(0, java.util.Arrays.asList(LANG).indexOf(f[1]));
						MarketData.Sec s = mData.hk(f[2]);
						if (s == null) {
							if (f[0].equals("L")) { // unknown code: an image with a blank name, which the app reads as not found
								send(image(f[2], unknown(f[2])));
							}
							continue;
						}
						// the first answer goes out before the code is registered for updates, which must not come before it
						if (f[0].equals("L")) {
							send(image(f[2], s));
							mLive.add(f[2]);
						} else if (f[0].equals("T")) {
							send(ticker(f[2], s));
							mTrades.add(f[2]);
						} else if (f[0].equals("B")) {
							send(brokers(f[2], s));
							mBrokers.add(f[2]);
						}
					}
				}
			} catch (IOException e) {
				// client gone
			} finally {
				mClients.remove(this);
				try {
					mSocket.close();
				} catch (IOException e) {
				}
			}
		}

		void push() {
			List<String> lines = new ArrayList<String>();
			synchronized (mData) {
				for (String id : snapshot(mLive)) {
					MarketData.Sec s = mData.hk(id);
					String q = QuoteServer.quote(mData, s, s.name(0));
					lines.add("Q#L#" + id + "#" + q);
					lines.add("Q#Q#" + id + "#" + queue(s, true));
					lines.add("Q#P#" + id + "#" + queue(s, false));
				}
				for (String id : snapshot(mTrades)) {
					MarketData.Sec s = mData.hk(id);
					if (!s.trades.isEmpty()) {
						lines.add("Q#T#" + id + "#" + s.trades.get(s.trades.size() - 1));
					}
				}
				for (String id : snapshot(mBrokers)) {
					lines.add(brokers(id, mData.hk(id)));
				}
				if (mIndices != 0) {
					lines.addAll(singleIndices());
				}
			}
			if (lines.isEmpty()) {
				lines.add("H");
			}
			send(lines.toArray(new String[0]));
		}

		private List<String> snapshot(Set<String> set) {
			synchronized (set) {
				return new ArrayList<String>(set);
			}
		}

		private synchronized void send(String... lines) {
			try {
				for (String l : lines) {
					mOut.write(l + "\r\n");
				}
				mOut.flush();
			} catch (IOException e) {
				try {
					mSocket.close();
				} catch (IOException e2) {
				}
			}
		}

		private String image(String id, MarketData.Sec s) {
			synchronized (mData) {
				String q = QuoteServer.quote(mData, s, s.name(0));
				String info = QuoteServer.quote(mData, s, coded(s.name(mLang), mLang));
				String cas = id + ";" + QuoteServer.casVcm(mData, s);
				return "Q#X#" + id + "#" + info + "#" + q + "#" + queue(s, true) + "#" + queue(s, false) + "#"
						+ (s.suspended ? "TRADING SUSPENDED" : " ") + "#" + (s.derivative != null ? q : " ") + "#" + cas + "#" + cas;
			}
		}

		private String ticker(String id, MarketData.Sec s) {
			synchronized (mData) {
				StringBuilder sb = new StringBuilder();
				for (int i = s.trades.size() - 1; i >= Math.max(0, s.trades.size() - 4); i--) {
					sb.append(sb.length() == 0 ? "" : "|").append(s.trades.get(i));
				}
				return "Q#Z#" + id + "#" + (sb.length() == 0 ? " " : sb);
			}
		}

		/** Ten levels from the best price: orders and shares from the day's volume, so they change with trading. */
		private String queue(MarketData.Sec s, boolean bid) {
			StringBuilder sb = new StringBuilder(MarketData.price(bid ? mData.bid(s) : mData.ask(s)));
			long lots = s.volume / (long) Math.max(1, s.lot);
			for (int i = 0; i < 10; i++) {
				long n = s.suspended ? 0 : 1 + (lots / (i + 3) + (bid ? i : 2 * i)) % 9;
				sb.append(';').append(n).append(';').append((long) (n * s.lot * (1 + (lots + i) % 4)));
			}
			return sb.toString();
		}

		/** Brokers of the data queued on each side, rotating with the day's volume. */
		private String brokers(String id, MarketData.Sec s) {
			List<String[]> all = mData.rows("broker");
			StringBuilder[] side = {new StringBuilder("+"), new StringBuilder("+")};
			long turn = s.volume / (long) Math.max(1, s.lot);
			for (int k = 0; k < 2; k++) {
				for (int i = 0; i < 4 && !s.suspended; i++) {
					side[k].append(';').append(all.get((int) ((turn + i * (k + 2)) % all.size()))[0]);
				}
			}
			return "Q#Y#" + id + "#" + side[0] + "#" + side[1];
		}

		private String indices() {
			synchronized (mData) {
				StringBuilder sb = new StringBuilder("A#I#F");
				for (String[] r : mData.rows("index")) {
					if (r[0].equals("221000") && mIndices != 1) {
						continue;
					}
					sb.append('#').append(r[0]).append(";0;").append(coded(MarketData.name(r, mLang), mLang)).append(';').append(index(r));
				}
				return sb.toString();
			}
		}

		private List<String> singleIndices() {
			List<String> list = new ArrayList<String>();
			for (String[] r : mData.rows("index")) {
				if (!r[0].equals("221000") || mIndices == 1) {
					list.add("A#I#" + r[0] + "#" + index(r));
				}
			}
			return list;
		}

		/** last;turnover;prevClose;x, or for futures last;volume;monthId;x;prevClose. */
		private String index(String[] r) {
			double last = mData.indexLast(r[0]);
			long traded = Math.round(MarketData.d(r[5]) * mData.activity());
			if (r[0].equals("221000")) {
				return Math.round(last) + ";" + traded + ";1;0;" + r[4];
			}
			return MarketData.num(last, 2) + ";" + traded + ";" + r[4] + ";0";
		}
	}
}
