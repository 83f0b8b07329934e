/*
 * Drives the Android trading service end to end under Robolectric against a local order book
 * server. The test stores login details on the application and registers a receiver that records
 * every broadcast on three actions. It then starts the service and plays the screens' part by
 * sending broadcasts and waiting for the replies. The await helper pumps the main looper and scans
 * the recorded intents, so each wait counts replies from the start of the test. The server is
 * closed in finally whatever the outcome.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valletro.android.E;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.dzh.MWinner;
import com.valletro.stubs.socket.EBrokerStubServer;
import com.valletro.stubs.socket.TradeBook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradingServiceTest {

	private static final String ACTION = "com.valletro.susl.action.";

	/**
	 * Filled by the receiver and read by await. A copy-on-write list lets await iterate while
	 * entries are added. It is never cleared, so the counts in await are cumulative over the whole
	 * test.
	 */
	private final List<Intent> mReceived = new CopyOnWriteArrayList<Intent>();

	@Test
	public void logsInAndAnswersOrderStatus() throws Exception {
		TradeBook oBook = new TradeBook();
		oBook.addAccount("C001", "secret", 100000);
		// Listens on the fixed E.EBROKER_TRADE_PORT rather than on port 0 as the socket tests do,
		// since the service below is started from a bare Intent with no port given to it.
		EBrokerStubServer oServer = new EBrokerStubServer(oBook, E.EBROKER_TRADE_PORT);
		try {
			MWinner app = (MWinner) RuntimeEnvironment.getApplication();
			app.setLoginUrl("https://www.quotes.example/login");
			EnterpriseUser user = new EnterpriseUser();
			user.setTradeUserId("C001");
			user.setTradePassword("secret");
			app.setEnterpriseUser(user);
			IntentFilter filter = new IntentFilter(ACTION + "EBROKER_CONNTECTED");
			filter.addAction(ACTION + "EBROKER_LOGIN_SUCCESS");
			filter.addAction(ACTION + "EBROKER_ORDER_STATUS_RESPONSE");
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					mReceived.add(intent);
				}
			}, filter);

			// Robolectric runs onCreate and then onStartCommand with flags 0 and start id 0.
			// Nothing is returned to wait on; the connection is signalled only by the
			// EBROKER_CONNTECTED broadcast, spelt as the action string stands.
			Robolectric.buildService(TradingService.class, new Intent(app, TradingService.class)).create().startCommand(0, 0);
			await("EBROKER_CONNTECTED", 1);
			// what the login screen does on EBROKER_CONNTECTED
			app.sendBroadcast(new Intent(ACTION + "EBROKER_LOGIN"));
			await("EBROKER_LOGIN_SUCCESS", 1);
			assertEquals("C001", user.getTradeAccountId());
			// the app going to the background schedules the timeout logout
			app.sendBroadcast(new Intent(ACTION + "EBROKER_ACK").putExtra("flag", false));
			// Idling the main looper lets the ACK broadcast reach its receiver before the alarm is
			// checked; without it no alarm would be scheduled yet.
			shadowOf(Looper.getMainLooper()).idle();
			assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

			app.sendBroadcast(new Intent(ACTION + "EBROKER_ORDER_STATUS_REQUEST"));
			// The first status reply must list no orders, since none has been placed yet.
			assertTrue(orders(await("EBROKER_ORDER_STATUS_RESPONSE", 1)).isEmpty());
			app.sendBroadcast(new Intent(ACTION + "EBROKER_PLACE_ORDER").putExtra("151", "00005").putExtra("150", "B")
					.putExtra("152", "L").putExtra("101", "82.5").putExtra("102", "400"));
			// Placing the order brings a second status response. Waiting for n = 2 skips the empty
			// first reply, which is still held in mReceived.
			List<EnterpriseOrderStatus> orders = orders(await("EBROKER_ORDER_STATUS_RESPONSE", 2));
			assertEquals(1, orders.size());
			assertEquals("00005", orders.get(0).getSymbol());
			assertEquals(400, orders.get(0).getQuantity());
			assertEquals("NEW", orders.get(0).getStatus());
		} finally {
			oServer.close();
		}
	}

	@SuppressWarnings("unchecked")
	private static List<EnterpriseOrderStatus> orders(Intent intent) {
		return (List<EnterpriseOrderStatus>) intent.getSerializableExtra("stock_list");
	}

	/** Runs the main looper until the n-th broadcast of the action has come, and returns it. */
	private Intent await(String sAction, int n) throws InterruptedException {
		// Polls for up to 10 seconds, sleeping 20 ms between passes. Each pass idles the main
		// looper so pending broadcasts reach the receiver, then counts matching intents from the
		// start of the list.
		for (long lEnd = System.currentTimeMillis() + 10000; System.currentTimeMillis() < lEnd; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			int i = 0;
			for (Intent intent : mReceived) {
				// ++i runs only when the action matches, so i counts matches alone. With n = 2,
				// the second matching intent is returned even if other actions lie between.
				if ((ACTION + sAction).equals(intent.getAction()) && ++i == n) {
					return intent;
				}
			}
		}
		// Reached only once the deadline has passed, and names the action that did not arrive
		// often enough.
		throw new AssertionError("no " + sAction);
	}
}
