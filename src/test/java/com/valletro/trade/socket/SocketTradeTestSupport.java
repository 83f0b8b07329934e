package com.valletro.trade.socket;

import static org.junit.Assert.assertNotNull;

import com.valletro.trade.ITradeRequest;
import com.valletro.trade.TradeRequestHandlerAdaptor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests as a library caller does and hands back the models delivered to them.
 */
final class SocketTradeTestSupport {

	private SocketTradeTestSupport() {}

	/** Sends the request (key, value, key, value...); every model delivered to it goes into the queue. */
	static BlockingQueue<Object> send(ISocketTradeService oService, int iMsgID, Object... aoKeyValue) {
		final BlockingQueue<Object> q = new LinkedBlockingQueue<Object>();
		ITradeRequest request = oService.createRequest(new TradeRequestHandlerAdaptor() {
			@Override
			public void onCompleted(ITradeRequest request, Object oModel) {
				q.add(oModel);
			}

			@Override
			public void onFail(ITradeRequest request, Object oModel) {
				q.add(oModel);
			}
		});
		for (int i = 0; i < aoKeyValue.length; i += 2) {
			request.setProperty((Integer) aoKeyValue[i], aoKeyValue[i + 1]);
		}
		oService.requestData((short) iMsgID, request);
		return q;
	}

	@SuppressWarnings("unchecked")
	static <T> T next(BlockingQueue<Object> q) throws InterruptedException {
		Object o = q.poll(10, TimeUnit.SECONDS);
		assertNotNull("no reply", o);
		return (T) o;
	}
}
