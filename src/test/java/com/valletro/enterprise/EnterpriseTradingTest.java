/*
 * Robolectric tests that drive the broker trading screens after login: the trade menu, the order
 * screen's quote, price ladder and lot choices, the order flow with the trading password, and the
 * order status list with its filters, sorting, details, modify and cancel, plus the portfolio and
 * the fund screens. Orders are set up by sending requests straight to the gateway through
 * `gateway`, using the session id that `login` leaves on the application. The status screen is
 * then read through its adapter with `row`, `order` and `outstanding`. Tests that leave an order
 * open cancel it at the end.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.Session;
import com.valletro.android.E;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.android.model.EnterprisePortfolioStock;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.http.iasia.HttpIAsiaTradingServiceImpl;
import com.valletro.susl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Broker trading screens after logging in (C1001; C1002 where the trading password is asked), against the iAsia gateway and
 * quote server on stubs/data/market.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTradingTest {

	/**
	 * Logs in the plain account and discards the home screen that Session.login returns; every
	 * gateway helper below needs this first, because `gateway` reads the session id it sets on the
	 * application.
	 */
	static void login() {
		Session.login(Session.USER, Session.PASSWORD);
	}

	/**
	 * The text of a TextView of the activity; a missing id or a view of another type fails the
	 * cast or throws.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Strips thousands separators before parsing, so "2,000" gives 2000.0; any other non-numeric
	 * text throws NumberFormatException.
	 */
	static float num(Activity a, int id) {
		return Float.parseFloat(text(a, id).replace(",", ""));
	}

	/** The entries of the single-choice list of the dialog showing. */
	static ListAdapter choices() {
		// The latest dialog must be an AlertDialog built with a list, or the cast or getListView
		// fails.
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
	}

	@Test
	public void tradeMenuListsScreensAndPlatformsAndOpensPlatformPage() {
		// The trade button first opens SwitchActivity, which forwards to the trade menu, so the
		// menu is reached through two nested Session.next calls.
		HomeActivity home = Session.login(Session.USER, Session.PASSWORD);
		home.findViewById(R.id.main_menu_button_trade).performClick();
		EnterpriseTradeActivity menu = Session.next(Session.next(home, SwitchActivity.class), EnterpriseTradeActivity.class);
		ListView list = (ListView) menu.findViewById(R.id.list_view_home_menu);
		// three screens, then the three platforms of res/xml/enterprise_config.xml
		assertEquals(6, list.getAdapter().getCount());
		// Entry 1 is a built-in screen identified by a title resource, while the platform entries
		// carry literal titles from the config.
		assertEquals(menu.getString(R.string.home_menu_enterprise_order_status),
				menu.getString(((HomeMenuItem) list.getAdapter().getItem(1)).getTitleResId()));
		// Index 4 is the second platform, after the three screens at 0 to 2 and the first platform
		// at 3.
		assertEquals("Trading Hotline", ((HomeMenuItem) list.getAdapter().getItem(4)).getTitle());
		shadowOf(list).performItemClick(4);
		EnterpriseInfoActivity info = Session.next(menu, EnterpriseInfoActivity.class);
		// Opening a platform entry starts the info screen, which loads that platform's page in its
		// WebView.
		assertEquals("http://www.stockapp.example/hotline_en.html",
				shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadedUrl());
		// with no platform list on the application the three screens are still listed
		((MWinner) menu.getApplication()).setTradingPlatformList(null);
		// A fresh menu instance is started so that it reads the platform list again after it has
		// been cleared.
		EnterpriseTradeActivity bare = Session.start(EnterpriseTradeActivity.class, null);
		assertEquals(3, ((ListView) bare.findViewById(R.id.list_view_home_menu)).getAdapter().getCount());
	}

	@Test
	public void orderScreenShowsQuoteOfPadCodeWithPriceLadderAndLots() {
		login();
		EnterpriseTradingActivity t = Session.start(EnterpriseTradingActivity.class, null);
		// 00005 HSBC: prev close 62.50, lot 400, price between 20 and 100 steps 0.05
		Session.pad(t.findViewById(R.id.layout_input), "5");
		assertEquals("HSBC HOLDINGS", text(t, R.id.text_view_name));
		assertEquals("00005", text(t, R.id.text_view_input));
		// The live price changes between runs, so the bid, ask, change and ladder are all checked
		// relative to it rather than to fixed numbers.
		float last = num(t, R.id.text_view_last_price);
		String change = text(t, R.id.text_view_rise_drop);
		// The change text is a number followed by a bracketed part; only the part before '(' is
		// parsed, so for a last of 63.00 it must read 0.50.
		assertEquals(last - 62.50f, Float.parseFloat(change.substring(0, change.indexOf('('))), 0.001f);
		assertEquals(last, num(t, R.id.text_view_bid_price), 0.001f);
		// The ask sits one price step (0.05 for this code) above the bid, which here equals the
		// last.
		assertEquals(last + 0.05f, num(t, R.id.text_view_ask_price), 0.001f);
		assertEquals(last, num(t, R.id.text_view_trading_price), 0.001f); // a buy starts at the bid
		assertEquals("400", text(t, R.id.text_view_trading_qty));
		t.findViewById(R.id.layout_trading_price).performClick();
		ListAdapter prices = choices();
		// The ladder holds 101 prices: 50 steps below the starting price, the price itself at
		// index 50, and 50 steps above.
		assertEquals(101, prices.getCount());
		assertEquals(last, Float.parseFloat((String) prices.getItem(50)), 0.001f);
		assertEquals(last + 0.05f, Float.parseFloat((String) prices.getItem(51)), 0.001f);
		assertEquals(last - 0.05f, Float.parseFloat((String) prices.getItem(49)), 0.001f);
		ShadowDialog.getLatestDialog().dismiss();
		t.findViewById(R.id.layout_trading_qty).performClick();
		ListAdapter qty = choices();
		assertEquals("400", qty.getItem(0));
		// Quantity choices are multiples of the lot, so with a lot of 400 index 4 is 5 × 400 =
		// "2,000", formatted with a separator.
		assertEquals("2,000", qty.getItem(4));
		ShadowDialog.getLatestDialog().dismiss();
		// the order type shows once, and no market row is shown for a market the screen doesn't offer
		assertFalse(t.findViewById(R.id.spinner_type).isShown());
		assertFalse(t.findViewById(R.id.layout_trading_market).isShown());
		// 00700 Tencent: 0.20 steps between 200 and 500, and every step of the ladder is one
		Session.pad(t.findViewById(R.id.layout_input), "700");
		t.findViewById(R.id.layout_trading_price).performClick();
		// With steps of 0.20 the ladder is printed to three decimals, which is why the step is
		// given as "0.200".
		assertLadder(choices(), "0.200");
	}

	/** Every price of the ladder lies one step above the one before it. */
	static void assertLadder(ListAdapter prices, String step) {
		// BigDecimal.equals compares scale as well as value, so the step string must have the same
		// number of decimals as the ladder entries: "380.200" minus "380.000" is 0.200, which
		// equals "0.200" but not "0.2".
		assertEquals(101, prices.getCount());
		for (int i = 1; i < prices.getCount(); i++) {
			assertEquals(new BigDecimal(step),
					new BigDecimal((String) prices.getItem(i)).subtract(new BigDecimal((String) prices.getItem(i - 1))));
		}
	}

	/** The account that asks for a one-time password at login and the trading password at each order. */
	static void loginAskingTradingPassword() {
		// Session.launch starts the login screen; the OTP account then gets a one-time password
		// dialog before the session is set up.
		EnterpriseLoginActivity login = Session.launch();
		Session.typeLogin(login, Session.OTP_USER, Session.OTP_PASSWORD);
		AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) otp.findViewById(R.id.edit_text_one_time_password)).setText(Session.OTP);
		// The OTP dialog is submitted with its negative button; idle lets the login reply arrive
		// before the following screen is accepted.
		otp.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Session.idle();
		Session.agree(login);
	}

	@Test
	public void buyOrderAsksTradingPasswordPreChecksConfirmsAndShowsReferenceThatOrderStatusLists() {
		loginAskingTradingPassword();
		EnterpriseTradingActivity t = Session.start(EnterpriseTradingActivity.class, null);
		Session.pad(t.findViewById(R.id.layout_input), "5");
		// an empty price typed in the price box gets the screen's own message
		t.findViewById(R.id.layout_trading_price).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Draining the looper lets the screen validate the empty entry and show its message before
		// the texts are read.
		Session.idle();
		assertTrue(Session.texts(t).contains(t.getString(R.string.enterprise_please_input_price)));
		ShadowDialog.getLatestDialog().dismiss();
		// ten steps under the bid: the order stays in the market
		t.findViewById(R.id.layout_trading_price).performClick();
		String price = (String) choices().getItem(40);
		// Index 40 is ten steps of 0.05 below the bid at index 50, so a bid of 63.00 gives 62.50,
		// below the ask, and the order stays queued.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(40);
		assertEquals(price, text(t, R.id.text_view_trading_price));
		((Spinner) t.findViewById(R.id.spinner_type)).setSelection(1); // enhanced limit, allowed to C1002
		t.findViewById(R.id.layout_trading_qty).performClick();
		// Quantity item 1 is two lots, 2 × 400 = 800.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		Session.idle();
		assertEquals("800", text(t, R.id.text_view_trading_qty));
		// a wrong trading password: the gateway's message
		t.findViewById(R.id.button_confirm).performClick();
		AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(t.getString(R.string.enterprise_please_input_trading_password), shadowOf(password).getTitle());
		((TextView) password.findViewById(R.id.edit_text_trading_password)).setText("wrong");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Session.idle();
		// The gateway's message must appear once; the second assertion fails if it is shown twice
		// in a row, joined by a newline.
		assertTrue(Session.texts(t), Session.texts(t).contains("Invalid trading password"));
		assertFalse(Session.texts(t), Session.texts(t).contains("Invalid trading password\nInvalid trading password"));
		ShadowDialog.getLatestDialog().dismiss();
		t.findViewById(R.id.button_confirm).performClick();
		password = (AlertDialog) ShadowDialog.getLatestDialog();
		((TextView) password.findViewById(R.id.edit_text_trading_password)).setText("trade1002");
		password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Session.idle();
		Dialog confirm = ShadowDialog.getLatestDialog();
		String shown = Session.texts(t);
		assertTrue(shown, shown.contains(t.getString(R.string.enterprise_trading_symbol) + " : 00005"));
		assertTrue(shown, shown.contains(t.getString(R.string.enterprise_trading_quantity) + " : 800"));
		assertTrue(shown, shown.contains(t.getString(R.string.enterprise_trading_type) + " : Enhanced Limit Order"));
		// The confirming action is the dialog's right button, and its label is the shared confirm
		// string.
		assertEquals(t.getString(R.string.confirm), ((Button) confirm.findViewById(R.id.button_right)).getText().toString());
		confirm.findViewById(R.id.button_right).performClick();
		Session.idle();
		shown = Session.texts(t);
		assertTrue(shown, shown.contains(t.getString(R.string.enterprise_trading_buy_order_received)));
		// Takes the text after the reference label: for "<label> : 12345\nnext line" the split on
		// " : " or newline gives ["<label>", "12345", "next line"], and element 1 is the
		// reference.
		String ref = shown.substring(shown.indexOf(t.getString(R.string.enterprise_trading_order_ref_no) + " : ")).split(" : |\n")[1];
		// The right button of the received dialog leads on to the order status screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		EnterpriseOrderStatusActivity status = Session.next(t, EnterpriseOrderStatusActivity.class);
		ListAdapter orders = ((ListView) status.findViewById(R.id.list_view_order_status)).getAdapter();
		boolean listed = false;
		for (int i = 0; i < orders.getCount(); i++) {
			EnterpriseOrderStatus o = (EnterpriseOrderStatus) orders.getItem(i);
			// Accumulates across all rows, so the order passes if any one row matches its id,
			// side, quantity 800, type "E", chosen price and queued status.
			listed |= o.getOrderId().equals(ref) && o.isBuy() && o.getQuantity() == 800 && "E".equals(o.getOrderType())
					&& Math.abs(o.getPrice() - Float.parseFloat(price)) < 0.001f && "In Market".equals(o.getStatus());
		}
		assertTrue("order " + ref + " not listed", listed);
	}

	/** Sends a request of the logged-in C1001 session straight to the gateway, as the app's screens do. */
	static ITradeBaseModel gateway(int id, Object... keysAndValues) {
		// A fresh service per call, pointed at the same host and context path as the app, so each
		// request is independent of the screens' own service.
		IHttpTradeService service = new HttpIAsiaTradingServiceImpl();
		try {
			service.setHost("https://mobileapp.tradeserver.example:8443");
		} catch (Exception e) {
			// setHost declares a checked exception, which is rethrown unchecked so helpers need no
			// throws clause.
			throw new IllegalStateException(e);
		}
		service.setBaseContextPath("iAsiaWebServer");
		ITradeRequest req = service.createRequest();
		// Arguments alternate integer key and value; an odd count makes the last read go past the
		// end of the array, and a non-Integer key fails the cast.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			req.setProperty((Integer) keysAndValues[i], keysAndValues[i + 1]);
		}
		req.setProperty(0, Session.USER);
		req.setProperty(1, Session.PASSWORD);
		req.setProperty(2, "EN");
		// The session id comes from the enterprise user stored on the application by the login, so
		// calling this before login fails on a null user.
		req.setProperty(54, ((MWinner) RuntimeEnvironment.getApplication()).getEnterpriseUser().getSessionId());
		// A zero return code and a result without its error flag are both required; otherwise the
		// test fails with the gateway's own error message.
		assertEquals(0, service.requestData((short) id, req));
		assertFalse(req.getResult().getErrorMessage(), req.getResult().isError());
		return req.getResult();
	}

	/** Places a limit order of C1001 with the login password, as the order screen does for it. */
	static String place(String side, String code, String price, String qty) {
		// The side ("B" or "S"), code, price and quantity fill their slots among fixed market and
		// order-type pairs; the reply of request 501 is read as an order model for its order ID.
		return ((IOrderModel) gateway(501, 28, "HK", 3, "HKEx", 150, side, 152, "L", 151, code, 101, price, 102, qty, 155,
				Session.PASSWORD)).getOrderID();
	}

	static void cancel(String orderId) {
		// Request 503 cancels by order id, with the same fixed market pairs and the login
		// password; its reply is only checked for errors.
		gateway(503, 100, orderId, 28, "HK", 3, "HKEx", 155, Session.PASSWORD);
	}

	static ListView orderList(Activity status) {
		return (ListView) status.findViewById(R.id.list_view_order_status);
	}

	/**
	 * Linear search by order id returning the first matching row, or -1 when the current filter
	 * hides the order or it isn't there.
	 */
	static int row(ListView list, String orderId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((EnterpriseOrderStatus) list.getAdapter().getItem(i)).getOrderId().equals(orderId)) {
				return i;
			}
		}
		return -1;
	}

	/** The outstanding quantity that the order's row shows. */
	static String outstanding(ListView list, String orderId) {
		// getView with no recycled view inflates a fresh row, so the quantity is read as the
		// adapter renders it, not as the model stores it.
		View row = list.getAdapter().getView(row(list, orderId), null, list);
		return ((TextView) row.findViewById(R.id.text_view_order_status_o_s_qty)).getText().toString();
	}

	static EnterpriseOrderStatus order(ListView list, String orderId) {
		int i = row(list, orderId);
		// Null when the order isn't listed, so callers that chain a getter on it fail with
		// NullPointerException instead of an assertion message.
		return i < 0 ? null : (EnterpriseOrderStatus) list.getAdapter().getItem(i);
	}

	@Test
	public void orderStatusFiltersAndSortsRemembersBothAndRefreshes() {
		login();
		// Three orders in three states: one resting below the market, one priced above the ask
		// that fills at once, and one cancelled right after placing.
		String queued = place("B", "00005", "50.00", "400");
		String executed = place("B", "00939", "6.00", "1000"); // above the ask: fills at once
		String cancelled = place("B", "00939", "4.00", "1000");
		cancel(cancelled);
		EnterpriseOrderStatusActivity status = Session.start(EnterpriseOrderStatusActivity.class, null);
		ListView list = orderList(status);
		// Shows all orders sorted by time, so each of the three can be found whatever its state.
		status.findViewById(R.id.button_all).performClick();
		status.findViewById(R.id.button_by_time).performClick();
		assertEquals("In Market", order(list, queued).getStatus());
		assertEquals("Filled", order(list, executed).getStatus());
		assertEquals("Cancelled", order(list, cancelled).getStatus());
		assertEquals("Cancelled", order(list, cancelled).getStatusMessage());
		assertEquals("0", outstanding(list, cancelled)); // a closed order has nothing outstanding
		assertEquals("400", outstanding(list, queued));
		for (int i = 1; i < list.getAdapter().getCount(); i++) { // newest first
			assertTrue(((EnterpriseOrderStatus) list.getAdapter().getItem(i - 1)).getTimestamp()
					>= ((EnterpriseOrderStatus) list.getAdapter().getItem(i)).getTimestamp());
		}
		// The queue filter keeps only open orders: the filled and the cancelled ones drop out.
		status.findViewById(R.id.button_queue).performClick();
		assertTrue(row(list, queued) >= 0);
		assertEquals(-1, row(list, executed));
		assertEquals(-1, row(list, cancelled));
		status.findViewById(R.id.button_executed).performClick();
		// Executed filter with buy/sell sorting; every remaining row must have a positive executed
		// quantity.
		status.findViewById(R.id.button_by_buy_sell).performClick();
		assertEquals(1000, order(list, executed).getExecutedQuantity());
		assertEquals(-1, row(list, queued));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertTrue(((EnterpriseOrderStatus) list.getAdapter().getItem(i)).getExecutedQuantity() > 0);
		}
		// both choices are kept for the next visit
		status.finish();
		Session.idle();
		status = Session.start(EnterpriseOrderStatusActivity.class, null);
		list = orderList(status);
		assertTrue(((ToggleButton) status.findViewById(R.id.button_executed)).isChecked());
		assertTrue(((ToggleButton) status.findViewById(R.id.button_by_buy_sell)).isChecked());
		assertTrue(row(list, executed) >= 0);
		assertEquals(-1, row(list, queued));
		// refresh shows an order placed meanwhile
		status.findViewById(R.id.button_all).performClick();
		String later = place("S", "00005", "80.00", "400");
		// The order placed straight at the gateway stays out of the list until refresh, because
		// the list isn't reloaded by itself.
		assertEquals(-1, row(list, later));
		status.findViewById(R.id.button_refresh).performClick();
		Session.idle();
		assertTrue(row(list, later) >= 0);
		// Buys before sells: the check fails only where a sell row is followed by a buy row.
		for (int i = 1; i < list.getAdapter().getCount(); i++) { // buys before sells
			assertTrue(((EnterpriseOrderStatus) list.getAdapter().getItem(i - 1)).isBuy()
					|| !((EnterpriseOrderStatus) list.getAdapter().getItem(i)).isBuy());
		}
		// Cancels the sell placed above so it isn't left in the market.
		cancel(later);
	}

	/** Taps the order's row on the order status screen and the menu entry (modify, cancel, details). */
	static void menu(EnterpriseOrderStatusActivity status, String orderId, int entry) {
		// Fails with the screen's texts when the order isn't listed; entry 0 is modify, 1 cancel
		// and 2 details in the menu the row opens.
		int row = row(orderList(status), orderId);
		assertTrue("order " + orderId + " not listed: " + Session.texts(status), row >= 0);
		shadowOf(orderList(status)).performItemClick(row);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
		Session.idle();
	}

	@Test
	public void orderDetailsShowHeaderExecutedAverageStatusAndFills() {
		login();
		String id = place("B", "00939", "6.00", "1000"); // CCB, lot 1000: fills at the ask, under 6.00
		EnterpriseOrderStatusActivity status = Session.start(EnterpriseOrderStatusActivity.class, null);
		status.findViewById(R.id.button_all).performClick();
		// Entry 2 opens the details screen for the order.
		menu(status, id, 2);
		EnterpriseOrderStatusDetailsActivity d = Session.next(status, EnterpriseOrderStatusDetailsActivity.class);
		assertEquals(d.getString(R.string.enterprise_order_status_order_details) + " - " + d.getString(R.string.enterprise_trading_buy),
				text(d, R.id.text_view_order_details_title));
		assertEquals("CCB", text(d, R.id.text_view_name));
		assertEquals("00939", text(d, R.id.text_view_symbol));
		assertEquals(6.00f, num(d, R.id.text_view_price), 0.001f);
		assertEquals(id, text(d, R.id.text_view_order_no));
		assertEquals("Filled", text(d, R.id.text_view_status));
		assertEquals("1,000", text(d, R.id.text_view_executed_qty));
		assertEquals("0", text(d, R.id.text_view_o_s_qty));
		assertEquals(View.GONE, d.findViewById(R.id.layout_reject_reason).getVisibility()); // no remark
		TableLayout fills = (TableLayout) d.findViewById(R.id.layout_order_status_details_transaction_table);
		// One child row per fill; a single fill is expected because the whole 1,000 matched at
		// once.
		assertEquals(1, fills.getChildCount());
		View fill = fills.getChildAt(0);
		assertEquals("1,000", ((TextView) fill.findViewById(R.id.text_view_transaction_quantity)).getText().toString());
		String fillPrice = ((TextView) fill.findViewById(R.id.text_view_transaction_price)).getText().toString();
		// The fill happened at the ask, below the 6.00 limit, so its price must be under it.
		assertTrue(fillPrice, Float.parseFloat(fillPrice) < 6.00f);
		assertEquals(fillPrice, text(d, R.id.text_view_executed_price)); // one fill: the average is its price
	}

	@Test
	public void modifyOrderFromOrderStatusChangesPriceAndQuantity() {
		login();
		String id = place("B", "00700", "380.00", "100"); // Tencent, lot 100, steps 0.20
		EnterpriseOrderStatusActivity status = Session.start(EnterpriseOrderStatusActivity.class, null);
		status.findViewById(R.id.button_all).performClick();
		menu(status, id, 0);
		EnterpriseOrderStatusEditActivity edit = Session.next(status, EnterpriseOrderStatusEditActivity.class);
		// Prices at this step size are shown to three decimals.
		assertEquals("380.000", text(edit, R.id.text_view_price));
		assertEquals("100", text(edit, R.id.text_view_quantity));
		edit.findViewById(R.id.layout_price).performClick();
		// The ladder is centred on the order's current price at index 50.
		assertEquals("380.000", choices().getItem(50));
		assertLadder(choices(), "0.200");
		// Index 51 is one step of 0.20 above, so 380.000 becomes 380.200.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(51);
		assertEquals("380.200", text(edit, R.id.text_view_price)); // one spread step up
		edit.findViewById(R.id.layout_quantity).performClick();
		// Quantity item 1 is two lots, 2 × 100 = 200.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		assertEquals("200", text(edit, R.id.text_view_quantity)); // two lots of 100
		edit.findViewById(R.id.button_confirm).performClick();
		Session.idle();
		// The right button of the confirmation dialog sends the modify request.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		Session.idle();
		assertTrue(Session.texts(edit).contains(edit.getString(R.string.enterprise_order_status_request_received)));
		ShadowDialog.getLatestDialog().dismiss();
		Session.idle();
		// The edit screen closes once the received dialog is dismissed.
		assertTrue(edit.isFinishing() || edit.isDestroyed());
		EnterpriseOrderStatus o = order(orderList(status), id);
		// Read from the status screen's list without pressing refresh, so that list must be
		// updated when the edit screen closes.
		assertEquals(380.2f, o.getPrice(), 0.001f);
		assertEquals(200, o.getQuantity());
		// Cancels the modified order so it isn't left in the market.
		cancel(id);
	}

	@Test
	public void cancelOrderFromOrderStatusShowsItCancelled() {
		login();
		String id = place("B", "00005", "50.00", "400");
		EnterpriseOrderStatusActivity status = Session.start(EnterpriseOrderStatusActivity.class, null);
		status.findViewById(R.id.button_all).performClick();
		// Entry 1 asks for cancellation; its confirmation dialog must show the order number.
		menu(status, id, 1);
		String shown = Session.texts(status);
		assertTrue(shown, shown.contains(status.getString(R.string.enterprise_order_status_order_no) + " : " + id));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_right).performClick();
		Session.idle();
		assertTrue(Session.texts(status).contains(status.getString(R.string.enterprise_order_status_request_received)));
		ShadowDialog.getLatestDialog().dismiss();
		Session.idle();
		// As with modify, the status list must show the new state without a manual refresh.
		assertEquals("Cancelled", order(orderList(status), id).getStatus());
	}

	@Test
	public void portfolioShowsPositionsWithQuotesAndCashAndOpensOrderScreen() {
		login();
		EnterprisePortfolioActivity p = Session.start(EnterprisePortfolioActivity.class, null);
		p.findViewById(R.id.button_stock).performClick();
		Session.idle();
		ListView stocks = (ListView) p.findViewById(R.id.list_view_stock);
		// Stays -1 if the code isn't held, and getItem(-1) below then fails.
		int hsbc = -1;
		for (int i = 0; i < stocks.getAdapter().getCount(); i++) {
			if ("00005".equals(((EnterprisePortfolioStock) stocks.getAdapter().getItem(i)).getSymbol())) {
				hsbc = i;
			}
		}
		// C1001 holds 4,000 HSBC (prev close 62.50) in the data
		EnterprisePortfolioStock s = (EnterprisePortfolioStock) stocks.getAdapter().getItem(hsbc);
		assertEquals("HSBC HOLDINGS", s.getName());
		assertEquals(4000, s.getQuantity());
		float last = Float.parseFloat(s.getLast());
		assertEquals(last - 62.50f, Float.parseFloat(s.getChange()), 0.001f);
		// cash: the rows of the gateway's 507 reply, purchasing power first
		p.findViewById(R.id.button_cash).performClick();
		Session.idle();
		// The same cash and currency replies are fetched straight from the gateway to compare with
		// what the cash tab shows.
		ICashInfoModel cash = (ICashInfoModel) gateway(507);
		assertEquals("HKD", ((ICurrencyCashInfoModels) gateway(508)).getCurrencyID());
		List<String> rows = new ArrayList<String>();
		LinearLayout container = (LinearLayout) p.findViewById(R.id.layout_cash_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView value = (TextView) container.getChildAt(i).findViewById(R.id.text_view_cash_info_value);
			// Only rows that have a value view and are visible are counted, so hidden rows don't
			// shift the positions checked below.
			if (value != null && value.isShown()) {
				rows.add(((TextView) container.getChildAt(i).findViewById(R.id.text_view_cash_info_label)).getText() + "="
						+ value.getText());
			}
		}
		assertEquals(12, rows.size());
		// Both sides are formatted with E.PRICE_FORMAT, so the check holds whatever the live
		// amount is.
		assertEquals(p.getString(R.string.iasia_portfolio_purchasing_power) + "="
				+ E.PRICE_FORMAT.format(cash.getAvailablePurchasingPower()), rows.get(0));
		assertEquals(p.getString(R.string.iasia_portfolio_cash_balance) + "=" + E.PRICE_FORMAT.format(cash.getTotalAvailableCash()),
				rows.get(3));
		// a row's sell opens the order screen on its code
		p.findViewById(R.id.button_stock).performClick();
		Session.idle();
		// A fresh row view is inflated so its sell button can be clicked outside the on-screen
		// list.
		View row = stocks.getAdapter().getView(hsbc, null, stocks);
		row.findViewById(R.id.button_portfolio_sell).performClick();
		EnterpriseTradingActivity t = Session.next(p, EnterpriseTradingActivity.class);
		assertEquals("00005", text(t, R.id.text_view_input));
		assertEquals("HSBC HOLDINGS", text(t, R.id.text_view_name));
		// Opened from a position's sell button, the order screen starts on the sell side with the
		// code filled in.
		assertTrue(((ToggleButton) t.findViewById(R.id.button_sell)).isChecked());
		assertEquals("4,000", text(t, R.id.text_view_trading_qty)); // "All": the shares free to sell
	}

	/** Deposit, withdraw and fund history are off in this build (no entry point); started, each shows its screen. */
	@Test
	public void fundScreensOpenWhenStarted() {
		login();
		// Each fund screen is started directly with no extras and must show its main input or list
		// once logged in.
		assertTrue(Session.start(EnterpriseDepositActivity.class, null).findViewById(R.id.edit_text_deposit_amount).isShown());
		assertTrue(Session.start(EnterpriseWithdrawActivity.class, null).findViewById(R.id.edit_text_withdraw_bank_account).isShown());
		assertTrue(Session.start(EnterpriseFundHistoryActivity.class, null).findViewById(R.id.list_view_fund_history).isShown());
	}
}
