package com.valletro.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the replacement servers that stand in for the app's outside servers, all on this machine
 * (stubs/hosts maps their names to 127.0.0.1): the quote/data server (HTTP, port 80), the update
 * check and the iAsia trade gateway (HTTPS, port 8443, key stubs/tls/server.p12), and the streaming
 * feed (TCP, port 443). One market tick every 3 seconds moves the data's prices, fills orders that
 * the prices reach and feeds the streams.
 */
public final class Servers {

	static final int TICK_MS = 3000;
	/**
	 * Once per JVM: Robolectric loads this class again in each of its sandboxes, so the running servers are
	 * kept in the system properties (under JDK types, which every class loader shares).
	 */
	private static final String RUNNING = "com.valletro.stubs.Servers.setLoginPassword";

	/** Sets a trading account's login password on the running IAsia gateway, as its back office would. */
	@SuppressWarnings("unchecked")
	public static void setLoginPassword(String account, String password) {
		((BiConsumer<String, String>) System.getProperties().get(RUNNING)).accept(account, password);
	}

	private Servers() {
	}

	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(RUNNING) == null) {
				System.getProperties().put(RUNNING, startAll());
			}
		}
	}

	private static BiConsumer<String, String> startAll() {
		try {
			MarketData data = new MarketData();
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
			http.createContext("/", new QuoteServer(data));
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();

			HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			IAsiaGateway gateway = new IAsiaGateway(data);
			https.createContext("/iAsiaWebServer/", gateway);
			https.createContext("/server/mobileVersion.htm", new UpdateCheck(data));
			https.createContext("/iAsiaWebServer/mobileVersion.htm", new UpdateCheck(data));
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();

			StreamingServer stream = new StreamingServer(data, 443);
			ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "market-tick");
				t.setDaemon(true);
				return t;
			});
			ticker.scheduleAtFixedRate(() -> {
				try {
					data.tick();
					gateway.match();
					stream.update();
				} catch (RuntimeException e) {
					e.printStackTrace(); // a failing tick must not end the ticks to come
				}
			}, TICK_MS, TICK_MS, TimeUnit.MILLISECONDS);
			return gateway::setLoginPassword;
		} catch (Exception e) {
			throw new IllegalStateException("replacement servers did not start", e);
		}
	}

	private static SSLContext tls() throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(MarketData.dir(), "tls/server.p12"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Replacement servers running: HTTP :80, HTTPS :8443, stream :443");
		Thread.currentThread().join();
	}
}
