/*
 * Runs a trading-gateway sample program against its replacement server on a free loopback port (stands in for
 * the gateway's host): java ... com.valletro.stubs.gateway.GatewayRun ayer|afe|twogotrade|etrade|sharppoint|iasia
 * (iasia runs against the replacement servers, whose host names stubs/hosts points at this machine)
 */
package com.valletro.stubs.gateway;

import com.valletro.trade.http.afe.HttpAFEGatewayTradeServiceSample;
import com.valletro.trade.http.ayer.HttpAyerGatewayTradeServiceSample;
import com.valletro.stubs.Servers;
import com.valletro.trade.http.etrade.HttpETradeServiceSample;
import com.valletro.trade.http.iasia.HttpIAsiaGatewayTradeServiceSample;
import com.valletro.trade.http.sharppoint.HttpSharpPointTradeServiceSample;
import com.valletro.trade.http.twogotrade.Http2GoTradeGatewayTradeServiceSample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public final class GatewayRun {

	public interface Sample {
		void main(String[] args) throws Exception;
	}

	public static void main(String[] args) throws Exception {
		switch (args[0]) {
		case "ayer":
			run(new AyerServer(), HttpAyerGatewayTradeServiceSample::main);
			break;
		case "afe":
			run(new AfeServer(), HttpAFEGatewayTradeServiceSample::main);
			break;
		case "twogotrade":
			run(new TwoGoTradeServer(), Http2GoTradeGatewayTradeServiceSample::main);
			break;
		case "etrade":
			run(new ETradeServer(), HttpETradeServiceSample::main);
			break;
		case "sharppoint":
			run(new SharpPointServer(), HttpSharpPointTradeServiceSample::main);
			break;
		case "iasia":
			Servers.start();
			HttpIAsiaGatewayTradeServiceSample.main(new String[] { "https://mobileapp.tradeserver.example:8443" });
			break;
		default:
			throw new IllegalArgumentException("ayer, afe, twogotrade, etrade, sharppoint or iasia");
		}
		// the client's scheduled thread pool would keep the JVM running
		System.exit(0);
	}

	/** Runs the sample against the server, then stops the server. */
	public static void run(HttpGateway oServer, Sample oSample) throws Exception {
		try (HttpGateway g = oServer) {
			oSample.main(new String[] { g.host() });
		}
	}

	/** What the sample prints on System.out when it runs against the host. */
	public static String capture(String sHost, Sample oSample) throws Exception {
		PrintStream psOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			oSample.main(new String[] { sHost });
		} finally {
			System.setOut(psOut);
		}
		String s = out.toString("UTF-8");
		psOut.print(s);
		return s;
	}
}
