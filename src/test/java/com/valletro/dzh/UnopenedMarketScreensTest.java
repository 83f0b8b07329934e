/*
 * Opens market screens by intent, not through a menu: A-share and US quotes and charts, ADR
 * comparison, commodities, technical signals and the teletext demo. Each test checks what a screen
 * shows from the stubbed data and which screen or intent its buttons lead to. Small static helpers
 * read a TextView's text and read the HTML last loaded into a chart WebView. Others fake a tap as
 * a down/up touch pair, type a code and press Enter, and decode the trading intent the last click
 * started. Order screens are inspected as queued intents and never opened. Two tests switch to
 * landscape with setQualifiers, so later starts in the same test get the landscape layout.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.Session;
import com.valletro.android.DataStorage;
import com.valletro.android.E;
import com.valletro.android.model.ADR;
import com.valletro.android.model.Commodities;
import com.valletro.android.model.LivePick;
import com.valletro.susl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The market screens that no menu opens, started by intent in a logged-in session (quote user
 * "demo": US, Shanghai and Shenzhen access level 1), on the data of stubs/data/market.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class UnopenedMarketScreensTest {

	/**
	 * Runs before every test, so each test starts its screens in a session that is already logged
	 * in.
	 */
	@Before
	public void login() {
		Session.login(Session.USER, Session.PASSWORD);
	}

	/**
	 * Reads the current text of the view with this id; a view that is not a TextView fails with
	 * ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the HTML the chart WebView last received through loadDataWithBaseURL, as
	 * Robolectric's shadow recorded it; the tests check chart request parameters as substrings of
	 * it.
	 */
	static String chart(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Sends ACTION_DOWN then ACTION_UP at (1,1) straight through dispatchTouchEvent, so touch
	 * listeners on the chart views fire; performClick would reach only click listeners.
	 */
	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/**
	 * The key action is chosen by the caller: the first US quote screen is driven with
	 * ACTION_DOWN, USQuote2Activity and the landscape chart with ACTION_UP. The session is then
	 * idled before the caller asserts.
	 */
	static void enter(TextView input, String text, int action) {
		input.setText(text);
		input.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
		Session.idle();
	}

	/** The order screen the last click started: its code, exchange and side. */
	static String order(Activity a) {
		// getNextStartedActivity removes the intent it returns, so two clicks followed by two
		// calls read each order in turn.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(E.ACTIVITY_TRADING.getName(), i.getComponent().getClassName());
		// Code, exchange and side are read from a Bundle stored under the "bundle" extra. A bid on
		// 601939 gives "601939 SHA true".
		Bundle b = i.getBundleExtra("bundle");
		return b.getString("message") + " " + b.getString("exchange_code") + " " + b.getBoolean("is_buy");
	}

	@Test
	public void aShareSnapshotQuoteWithFiveLevelsOrderButtonsAndChartOptions() {
		Bundle sh = new Bundle();
		// The page_id extra is the only difference between this start and the one below with 58;
		// the assertions show the exchange each leads to.
		sh.putInt("page_id", 56);
		AQuoteActivity q = Session.start(AQuoteActivity.class, sh);
		Session.pad(q.findViewById(R.id.text_view_input), "601939");
		assertEquals("CCB A", text(q, R.id.text_view_name));
		assertEquals("601939.SH", text(q, R.id.text_view_input));
		// Parsed and compared as a float with a tolerance, so the test does not depend on how many
		// decimals the view prints.
		assertEquals(6.58f, Float.parseFloat(text(q, R.id.text_view_last_price)), 0.0001f);
		assertEquals("100", text(q, R.id.text_view_quote_meter));
		// The level rows read below belong to the bid/ask panel this click shows.
		q.findViewById(R.id.text_view_bid_ask).performClick();
		assertEquals(View.VISIBLE, q.findViewById(R.id.layout_bid_ask).getVisibility());
		// five levels a tick apart from the last price, volumes in lots of 100: 1..5 bid, 8..12 ask
		assertEquals("6.54", text(q, R.id.text_view_bid_price_5));
		assertEquals("6.63", text(q, R.id.text_view_ask_price_5));
		assertEquals("5" + q.getString(R.string.lot_s), text(q, R.id.text_view_bid_lot_5));
		assertEquals("12" + q.getString(R.string.lot_s), text(q, R.id.text_view_ask_lot_5));
		// Bid queues a buy order and Ask a sell one, seen through the is_buy flag that order()
		// reads back.
		q.findViewById(R.id.button_bid).performClick();
		assertEquals("601939 SHA true", order(q));
		q.findViewById(R.id.button_ask).performClick();
		assertEquals("601939 SHA false", order(q));

		tap(q.findViewById(R.id.web_view_chart));
		AStockChartActivity c = Session.next(q, AStockChartActivity.class);
		// Gives the chart a 320x240 area before its HTML is read.
		c.onChartSizeChanged(320, 240);
		assertTrue(chart(c, R.id.webView_chart), chart(c, R.id.webView_chart).contains("code=601939.SH"));
		// After 3M and the double button, the chart HTML carries period=7 and type=2; the test
		// ties both values to the pair of clicks, not each value to one click.
		c.findViewById(R.id.button_3M).performClick();
		c.findViewById(R.id.button_double).performClick();
		assertTrue(chart(c, R.id.webView_chart), chart(c, R.id.webView_chart).contains("&period=7&type=2"));

		Bundle sz = new Bundle();
		sz.putInt("page_id", 58);
		AQuoteActivity z = Session.start(AQuoteActivity.class, sz);
		Session.pad(z.findViewById(R.id.text_view_input), "000001");
		assertEquals("PING AN BANK", text(z, R.id.text_view_name));
		z.findViewById(R.id.button_ask).performClick();
		assertEquals("000001 SZA false", order(z));

		// landscape: a typed code, then the options (cancelled, then the candle chart kept)
		RuntimeEnvironment.setQualifiers("+land");
		AStockChartActivity land = Session.start(AStockChartActivity.class, null);
		// Although 480x300 is reported, the request below carries w=480&h=480, so the chart size
		// is not simply the reported one.
		land.onChartSizeChanged(480, 300);
		// The menu key, with a null event, opens the landscape tool bar, whose view is taken from
		// the latest popup window the application shadow recorded.
		land.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Session.pad(bar.findViewById(R.id.editText_code), "601398");
		assertTrue(chart(land, R.id.webView_chart), chart(land, R.id.webView_chart).contains("code=601398.SH&lang=0&w=480&h=480"));
		bar.findViewById(R.id.button_setting).performClick();
		View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Cancel closes the options without a change, and the chart still shows 601398.SH after
		// 6M; the options view is kept for the second setting press below.
		options.findViewById(R.id.button_cancel).performClick();
		bar.findViewById(R.id.button_type_6M).performClick();
		assertTrue(chart(land, R.id.webView_chart), chart(land, R.id.webView_chart).contains("code=601398.SH"));
		bar.findViewById(R.id.button_setting).performClick();
		options.findViewById(R.id.checkView_candle).performClick();
		options.findViewById(R.id.button_ok).performClick();
		// Candle then OK stores 2 as the Shanghai landscape type and keeps the typed code as the
		// selected stock; both are read back from DataStorage, not from the views.
		assertEquals(2, DataStorage.getChartSetting(land).getLandscapeSelectedTypeSh());
		assertEquals("601398.SH", DataStorage.getChartSetting(land).getSelectedStockSh());
	}

	@Test
	public void usQuotesForATypedSymbolUnknownSymbolsAndTheChart() {
		USQuoteActivity q = Session.start(USQuoteActivity.class, null); // IBM first, by the delayed feed
		assertEquals("IBM", text(q, R.id.text_view_name));
		assertEquals("+1.20(+0.74)", text(q, R.id.text_view_rise_drop)); // this screen adds no "%" to the feed's bare number
		// Enter on AAPL replaces the name and the low-high range with AAPL's.
		enter((TextView) q.findViewById(R.id.edit_text_input), "AAPL", KeyEvent.ACTION_DOWN);
		assertEquals("APPLE", text(q, R.id.text_view_name));
		assertEquals("189.20-192.40", text(q, R.id.text_view_low_high));
		tap(q.findViewById(R.id.web_view_chart));
		// The chart screen opened by the tap stores the typed symbol with ".US" added as the
		// selected US stock.
		assertEquals("AAPL.US", DataStorage.getChartSetting(Session.next(q, USStockChartActivity.class)).getSelectedStockUs());
		// An unknown symbol raises the incorrect-code toast and leaves the last good quote on
		// screen.
		enter((TextView) q.findViewById(R.id.edit_text_input), "NOSUCH", KeyEvent.ACTION_DOWN);
		assertEquals(q.getString(R.string.incorrect_code), ShadowToast.getTextOfLatestToast());
		assertEquals("APPLE", text(q, R.id.text_view_name));

		// The symbol extra preloads HSBC, and the input then shows it with ".US" added.
		Bundle b = new Bundle();
		b.putString("symbol", "HSBC");
		USQuote2Activity q2 = Session.start(USQuote2Activity.class, b); // US level 1: real time by request
		assertEquals("HSBC HOLDINGS ADR", text(q2, R.id.text_view_name));
		assertEquals("HSBC.US", text(q2, R.id.edit_text_input));
		assertEquals(40.45f, Float.parseFloat(text(q2, R.id.text_view_last_price)), 0.0001f);
		enter((TextView) q2.findViewById(R.id.edit_text_input), "CHL", KeyEvent.ACTION_UP);
		assertEquals("CHINA MOBILE ADR", text(q2, R.id.text_view_name));
		enter((TextView) q2.findViewById(R.id.edit_text_input), "NOSUCH", KeyEvent.ACTION_UP);
		assertEquals(q2.getString(R.string.incorrect_code), ShadowToast.getTextOfLatestToast());
		assertEquals("CHL.US", text(q2, R.id.edit_text_input)); // the code still shown
		assertEquals("CHINA MOBILE ADR", text(q2, R.id.text_view_name));
		// The buy order carries the bare symbol and exchange US.
		q2.findViewById(R.id.button_bid).performClick();
		assertEquals("CHL US true", order(q2));

		tap(q2.findViewById(R.id.web_view_chart));
		USStockChartActivity c = Session.next(q2, USStockChartActivity.class);
		c.onChartSizeChanged(320, 240);
		c.findViewById(R.id.button_1M).performClick();
		// 1M gives period=5, and the chart is for CHL.US, the symbol last accepted on the quote
		// screen.
		assertTrue(chart(c, R.id.webView_chart), chart(c, R.id.webView_chart).contains("code=CHL.US") && chart(c, R.id.webView_chart).contains("&period=5"));
		RuntimeEnvironment.setQualifiers("+land");
		USStockChartActivity land = Session.start(USStockChartActivity.class, null);
		land.onChartSizeChanged(480, 300);
		enter((TextView) land.findViewById(R.id.editText_code), "aapl", KeyEvent.ACTION_UP);
		// Lower case is kept as typed: the request carries code=aapl.US.
		assertTrue(chart(land, R.id.webView_chart), chart(land, R.id.webView_chart).contains("code=aapl.US&lang=0&w=480&h=480"));
		land.findViewById(R.id.button_setting).performClick();
		View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		options.findViewById(R.id.checkView_line).performClick();
		options.findViewById(R.id.button_ok).performClick();
		// Line then OK stores 5 as the US landscape type.
		assertEquals(5, DataStorage.getChartSetting(land).getLandscapeSelectedTypeUs());
	}

	@Test
	public void adrComparisonAndCommodities() {
		ADRActivity adr = Session.start(ADRActivity.class, null);
		ListView list = (ListView) adr.findViewById(R.id.list_view_adr);
		assertEquals(1 + 2 + 1, list.getAdapter().getCount()); // header, HSBC and China Mobile, footer
		ADR hsbc = (ADR) list.getAdapter().getItem(1);
		assertEquals("HSBC HOLDINGS", hsbc.getDesp());
		assertEquals("HSBC.US", hsbc.getSymbolU());
		assertEquals("63.14", hsbc.getLastUHKD()); // 40.45 USD / 0.12812 per 5 shares
		assertEquals(Float.parseFloat(hsbc.getPremium()), hsbc.getPremiumValue(), 0.001f); // a bare number, read with its sign
		assertEquals(adr.getString(R.string.adr_usd_hkd_exchange_rate, "7.8052"), text(adr, R.id.text_view_exchange_rate));
		((TextView) adr.findViewById(R.id.edit_text_input)).setText("941");
		// Typing 941 filters the list, and idling lets the filter apply, leaving header, one row
		// and footer.
		Session.idle();
		assertEquals(1 + 1 + 1, list.getAdapter().getCount());
		// Position 1 is the first data row, after the header.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.layout_h_share).performClick();
		// The H-share part of the row opens TeletextActivity with the code padded to five digits:
		// 941 becomes 00941.
		Intent quote = shadowOf(adr).getNextStartedActivity();
		assertEquals(TeletextActivity.class.getName(), quote.getComponent().getClassName());
		assertEquals("00941", quote.getBundleExtra("bundle").getString("symbol"));

		CommoditiesActivity c = Session.start(CommoditiesActivity.class, null);
		ListView rows = (ListView) c.findViewById(R.id.list_view_commodities);
		// Three commodity rows, with no header or footer rows, unlike the ADR list.
		assertEquals(3, rows.getAdapter().getCount());
		Commodities gold = (Commodities) rows.getAdapter().getItem(0);
		assertEquals("Gold USD/oz", gold.getDesp());
		assertTrue(Session.texts(c), Session.texts(c).contains("Name\nBid\nAsk\nHigh\nLow\nTime\n")); // a label a column
		assertEquals("2041.52", gold.getAsk());
		assertEquals("Brent Crude USD/barrel", ((Commodities) rows.getAdapter().getItem(2)).getDesp());
	}

	@Test
	public void technicalSignalsByModelAndAPicksChart() {
		InvestmentAdviseActivity ia = Session.start(InvestmentAdviseActivity.class, null);
		ListView grid = (ListView) ia.findViewById(R.id.list_view_live_pick);
		// Each model button replaces the grid's picks, and idling lets the new ones load before
		// picks() reads them.
		ia.findViewById(R.id.button_head_shoulders_bottom).performClick();
		Session.idle();
		assertEquals("00700 00883", picks(grid));
		ia.findViewById(R.id.button_golden_cross).performClick();
		Session.idle();
		assertEquals("02318", picks(grid));
		ia.findViewById(R.id.button_death_cross).performClick();
		Session.idle();
		assertEquals("00005 01398", picks(grid));
		// On the death-cross grid, cell 2 of row 0 holds 01398, the second symbol in "00005
		// 01398", and the chart URL below confirms it.
		View row = grid.getAdapter().getView(0, null, grid);
		row.findViewById(R.id.layout_live_pick_2).performClick();
		InvestmentAdviseChartActivity chart = Session.next(ia, InvestmentAdviseChartActivity.class);
		assertEquals(chart.getString(R.string.investment_advise_bearish_signal), text(chart, R.id.text_view_title));
		String url = shadowOf((WebView) chart.findViewById(R.id.web_view)).getLastLoadedUrl();
		// Only the presence of the code, rating, model and run query values is checked.
		assertTrue(url, url.contains("code=01398&rating=1&model=8&run=R506"));
	}

	/** The symbols of the grid's picks, row by row. */
	static String picks(ListView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			for (LivePick p : (LivePick[]) grid.getAdapter().getItem(i)) {
				// Rows are LivePick arrays that may hold null cells; nulls are skipped and symbols
				// joined by single spaces, so "00005 01398" has none before the first.
				if (p != null) {
					sb.append(sb.length() == 0 ? "" : " ").append(p.getSymbol());
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void teletextDemoPagesAndIndicesBarHelp() {
		TeletextDemoActivity demo = Session.start(TeletextDemoActivity.class, null);
		// One right press moves from the first page to the bid/ask page.
		demo.findViewById(R.id.button_demo_right).performClick();
		assertEquals(demo.getString(R.string.page_title_teletext_bid_ask), text(demo, R.id.text_view_title));
		for (int i = 0; i < 4; i++) {
			demo.findViewById(R.id.button_demo_right).performClick(); // stops at the fifth page
		}
		// From page 2, four more presses would pass page 5 but stop there, so this left press
		// lands on page 4, whose title is the teletext one.
		demo.findViewById(R.id.button_demo_left).performClick();
		assertEquals(demo.getString(R.string.page_title_teletext_teletext), text(demo, R.id.text_view_title));
		demo.findViewById(R.id.button_demo_reg).performClick();
		// Register starts an intent whose data URL contains Register.aspx.
		assertTrue(shadowOf(demo).getNextStartedActivity().getDataString().contains("Register.aspx"));

		IndicesBarDemoActivity help = Session.start(IndicesBarDemoActivity.class, null);
		assertEquals(View.VISIBLE, help.findViewById(R.id.text_view_tip).getVisibility());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofHours(8)); // no touch for 8 hours: closed for a logout
		assertTrue(help.isFinishing() || help.isDestroyed());
		// The help screen ends with result code 5000, which the test compares as it stands.
		assertEquals(5000, shadowOf(help).getResultCode());
	}
}
