package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.valletro.Session;
import com.valletro.android.DataStorage;
import com.valletro.android.E;
import com.valletro.android.model.ChartSetting;
import com.valletro.android.model.Setting;
import com.valletro.android.view.BidQueueView;
import com.valletro.android.view.QuoteItemView;
import com.valletro.android.view.TradeItemView;
import com.valletro.susl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** HK quote, chart, teletext and the indices bar, after logging in, on the data of stubs/data/market.txt. */
@RunWith(RobolectricTestRunner.class)
public class QuoteScreensTest {

	private HomeActivity mHome;

	@Before
	public void login() {
		mHome = Session.login(Session.USER, Session.PASSWORD);
	}

	static String item(Activity a, int n) {
		QuoteItemView v = (QuoteItemView) a.findViewById(new int[] {R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3,
				R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6, R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9,
				R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12}[n - 1]);
		return v.getTextLeft() + "=" + v.getTextRight();
	}

	@Test
	public void quoteShowsStockWarrantAndCbbcFromNumberPadAndItsButtonsOpenScreens() {
		Setting setting = DataStorage.getSetting(Session.service(MWinnerService.class));
		setting.setLanguage(2); // traditional Chinese: the company news list is for Chinese only
		DataStorage.setLanguage(Session.service(MWinnerService.class), setting);
		QuoteActivity q = Session.start(QuoteActivity.class, null);
		// stock 00005: prev close 62.50, lot 400, 52-week 48.90-68.40
		Session.pad(q.findViewById(R.id.text_view_input), "5");
		assertEquals("滙豐控股", MarketFile.text(q, R.id.text_view_name));
		assertEquals("00005.HK", MarketFile.text(q, R.id.text_view_input));
		float last = Float.parseFloat(MarketFile.text(q, R.id.text_view_last_price));
		String change = MarketFile.text(q, R.id.text_view_rise_drop);
		assertEquals(last - 62.50f, Float.parseFloat(change.substring(0, change.indexOf('('))), 0.001f);
		assertTrue(change, change.matches(".*\\d%\\)")); // one "%", the screen's
		assertEquals(last, Float.parseFloat(MarketFile.text(q, R.id.text_view_bid_price)), 0.001f); // bid at last, ask one spread (0.05) up
		assertEquals(last + 0.05f, Float.parseFloat(MarketFile.text(q, R.id.text_view_ask_price)), 0.001f);
		assertEquals(q.getString(R.string.prev_close) + "=62.50", item(q, 2));
		assertEquals(q.getString(R.string.lot_size) + "=400", item(q, 10));
		assertEquals(q.getString(R.string._52_week_lo) + "=48.90", item(q, 11));
		// warrant 18523 on 00700, strike 360, 158 days; CBBC 65432 on the HSI, call level 17200
		Session.pad(q.findViewById(R.id.text_view_input), "18523");
		assertEquals("騰訊瑞銀三乙購A", MarketFile.text(q, R.id.text_view_name));
		assertEquals(q.getString(R.string.underlying) + "=00700", item(q, 5));
		assertEquals(q.getString(R.string.remaining_days) + "=158", item(q, 11));
		Session.pad(q.findViewById(R.id.text_view_input), "65432");
		assertEquals("恒指恒生七乙牛R", MarketFile.text(q, R.id.text_view_name));
		assertTrue(item(q, 9), item(q, 9).endsWith("=17200.00"));
		// no such code
		Session.pad(q.findViewById(R.id.text_view_input), "99999");
		assertEquals(q.getString(R.string.incorrect_code), ShadowToast.getTextOfLatestToast());

		Session.pad(q.findViewById(R.id.text_view_input), "5");
		q.findViewById(R.id.button_add).performClick();
		assertTrue(DataStorage.getSetting(q).getMyPortfolio().contains(5));
		q.findViewById(R.id.button_bid).performClick();
		assertEquals(E.ACTIVITY_TRADING.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		q.findViewById(R.id.button_info).performClick();
		Session.next(q, BasicFundamentalsActivity.class);
		q.findViewById(R.id.button_news).performClick();
		Session.next(q, CompanyNewsListActivity.class);
	}

	static String chartHtml(Activity a) {
		return shadowOf((android.webkit.WebView) a.findViewById(R.id.webView_chart)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void chartShowsTheCodeAndSwitchesPeriodTypeAndSavedIndicatorSettings() {
		Bundle b = new Bundle();
		b.putString("symbol", "700");
		StockChartActivity chart = Session.start(StockChartActivity.class, b);
		chart.onChartSizeChanged(320, 240);
		assertTrue(chartHtml(chart), chartHtml(chart).contains("code=000700.HK"));
		chart.findViewById(R.id.button_1M).performClick();
		chart.findViewById(R.id.button_line).performClick();
		assertTrue(chartHtml(chart), chartHtml(chart).contains("&period=5&type=5"));

		RuntimeEnvironment.setQualifiers("+land");
		StockChartActivity land = Session.start(StockChartActivity.class, null);
		land.onChartSizeChanged(480, 300);
		assertTrue(chartHtml(land), chartHtml(land).contains("code=000700.HK") && chartHtml(land).contains("w=480&h=480"));
		land.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null); // the popup bar
		android.view.View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		bar.findViewById(R.id.button_type_6M).performClick();
		bar.findViewById(R.id.button_setting).performClick(); // the options
		android.view.View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		options.findViewById(R.id.checkView_candle).performClick();
		options.findViewById(R.id.button_type1).performClick(); // main indicator list: pick EMA
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(java.util.Arrays.asList(land.getResources()
				.getStringArray(R.array.main_chart_type)).indexOf("EMA"));
		options.findViewById(R.id.button_ok).performClick();
		ChartSetting saved = DataStorage.getChartSetting(land);
		assertEquals(6, saved.getLandscapeSelectedPeriodType());
		assertEquals(2, saved.getLandscapeSelectedType());
		assertEquals(3, saved.getMainChartSelectedType());
		assertEquals(5, saved.getPortraitSelectedType());
	}

	/** Runs the app until the condition holds (the stream ticks every 3 s), at most 20 s. */
	static void await(java.util.function.BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Session.idle();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static String in(android.view.View root, int id) {
		android.view.View v = root.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void teletextStreamsQuoteQueuesTradesDualQuoteTeletextAndBrokers() {
		Bundle b = new Bundle();
		b.putString("symbol", "700");
		final TeletextActivity t = Session.start(TeletextActivity.class, b);
		await(() -> "TENCENT".equals(in(t.getWindow().getDecorView(), R.id.text_view_name)));
		String change = in(t.getWindow().getDecorView(), R.id.text_view_rise_drop);
		assertTrue(change, change.matches(".*\\d%\\)"));
		Session.pad(t.findViewById(R.id.text_view_input), "99999"); // no such code: said so, and back to the code before
		await(() -> t.getString(R.string.incorrect_code).equals(ShadowToast.getTextOfLatestToast()));
		await(() -> "TENCENT".equals(in(t.getWindow().getDecorView(), R.id.text_view_name)));
		final BidQueueView bid = (BidQueueView) t.findViewById(R.id.quote_item_bid);
		assertTrue(Integer.parseInt(bid.getText(0)[0]) > 0); // orders at the best bid
		// the indices bar shows one of its two extra rows, the one for the user's futures access
		android.view.View bar = t.findViewById(R.id.layout_indices_bar_plus);
		assertTrue(bar.findViewById(R.id.layout_indices_bar_future).isShown() != bar.findViewById(R.id.layout_indices_bar_non_future).isShown());
		// a tap on the chart opens the full chart of the code
		t.findViewById(R.id.web_view_chart).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0,
				android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		android.content.Intent chart = shadowOf(t).getNextStartedActivity();
		assertEquals(StockChartActivity.class.getName(), chart.getComponent().getClassName());
		assertEquals("700", chart.getBundleExtra("bundle").getString("symbol"));
		// the bid/ask tab: trades come with the market's ticks
		t.findViewById(R.id.button_bid_ask).performClick();
		Session.idle();
		await(() -> ((TradeItemView) t.findViewById(R.id.quote_item_record)).getText(0)[0].length() > 1);
		String[] trade = ((TradeItemView) t.findViewById(R.id.quote_item_record)).getText(0);
		assertEquals(378.20f, Float.parseFloat(trade[1]), 40f); // a trade around TENCENT's previous close
		// dual quote: the second code (HKEX, 388, by default) beside the first
		t.findViewById(R.id.button_dual_quote).performClick();
		Session.idle();
		await(() -> "HKEX".equals(in(t.findViewById(R.id.dual_quote_2), R.id.text_view_name)));
		assertEquals("TENCENT", in(t.findViewById(R.id.dual_quote_1), R.id.text_view_name));
		// teletext: broker queues of the data's brokers; a tap switches between names and ids
		t.findViewById(R.id.button_teletext).performClick();
		Session.idle();
		await(() -> in(t.getWindow().getDecorView(), R.id.text_view_bid_text).contains("\n"));
		String before = in(t.getWindow().getDecorView(), R.id.text_view_bid_text);
		t.findViewById(R.id.layout_broker_bid_queue).performClick();
		String after = in(t.getWindow().getDecorView(), R.id.text_view_bid_text);
		boolean namesFirst = !DataStorage.getSetting(t).isShowBrokerName();
		assertTrue(before + " / " + after, (namesFirst ? after : before).matches("(?s)\\+0(\\n(4380|5337|6999|8460|1451|6388))+"));
		assertTrue(before + " / " + after, (namesFirst ? before : after).matches("(?s).*(Goldman Sachs|Morgan Stanley|UBS|HSBC Securities|J.P. Morgan|China Int'l Capital).*"));
		t.findViewById(R.id.button_brokers).performClick();
		Session.idle();
		await(() -> in(t.getWindow().getDecorView(), R.id.text_view_ask_text).length() > 0);
	}

	/** The last of an index panel of the bar (3 HSI, 5 HSCEI, 4 HSI futures) as a number, 0 when blank. */
	static float index(Activity a, int panel) {
		String last = in(a.findViewById(R.id.layout_indices_bar).findViewById(panel), R.id.text_view_indices_last);
		return last.isEmpty() ? 0 : Float.parseFloat(last.replace(",", ""));
	}

	@Test
	public void indicesBarShowsHsiHsceiAndFuturesFromTheStreamAndPollsWhenLoggedOut() {
		// HSI closed at 17850.32, HSCEI at 6135.40; the futures trade 18 below the HSI (market.txt)
		await(() -> index(mHome, 4) > 0 && index(mHome, 3) > 0);
		assertEquals(17850.32f, index(mHome, 3), 300f);
		assertEquals(6135.40f, index(mHome, 5), 100f);
		assertEquals(index(mHome, 3) - 18, index(mHome, 4), 1.5f);
		assertEquals("18", in(mHome.findViewById(4), R.id.text_view_indices_pre_dis));

		shadowOf(mHome).clickMenuItem(R.id.menu_login); // log out: the bar polls the delayed indices
		Session.idle();
		Session.next(mHome, SwitchActivity.class); // on to the login screen, which has no bar: a screen that has one
		final HKTopActivity top20 = Session.start(HKTopActivity.class, null);
		assertEquals(null, top20.findViewById(R.id.layout_indices_bar).findViewById(4));
		await(() -> index(top20, 3) > 0 && index(top20, 5) > 0);
		assertEquals(17850.32f, index(top20, 3), 300f);
		assertTrue(in(top20.findViewById(3), R.id.text_view_indices_turnover).length() > 0);
	}
}
