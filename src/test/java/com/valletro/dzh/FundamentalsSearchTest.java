/*
 * Every test starts logged in, with the HomeActivity kept in mHome. Most expected codes and lists
 * come from MarketFile's reading of the market data rather than from literals, so the asserts
 * follow the data. search, add and drag are shared steps. search opens the stock finder and
 * submits a key, add taps a row's add button, and drag moves a row by touch. Stored choices are
 * checked through DataStorage.getSetting, which reads what the screens saved.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListView;

import com.valletro.Session;
import com.valletro.android.DataStorage;
import com.valletro.susl.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fundamentals, stock finder, recent searches and my portfolio, after logging in, on stubs/data/market.txt. */
@RunWith(RobolectricTestRunner.class)
public class FundamentalsSearchTest {

	private HomeActivity mHome;

	@Before
	public void login() {
		mHome = Session.login(Session.USER, Session.PASSWORD);
	}

	@Test
	public void fundamentalsShowSevenTabsRelatedSecuritiesAndWarrantsBySide() {
		Bundle b = new Bundle();
		// The symbol is passed unpadded; the loaded page URLs are expected to carry it as "00005".
		b.putString("symbol", "5");
		BasicFundamentalsActivity f = Session.start(BasicFundamentalsActivity.class, b);
		assertEquals("HSBC HOLDINGS", MarketFile.text(f, R.id.text_view_name));
		WebView web = (WebView) f.findViewById(R.id.web_view_basic_fundamentals);
		int[] tabs = {R.id.button_bf_profile, R.id.button_bf_earnings, R.id.button_bf_statistics, R.id.button_bf_profit_loss,
				R.id.button_bf_balance_sheet};
		String[] pages = {"Profile.aspx", "Earnings.aspx", "Statistics.aspx", "ProfitLoss.aspx", "BalanceSheet.aspx"};
		// Each tab click loads a page into the WebView; the last loaded URL must name that tab's
		// page and the padded code, and the URL is the failure message.
		for (int i = 0; i < tabs.length; i++) {
			f.findViewById(tabs[i]).performClick();
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(url, url.contains(pages[i]) && url.contains("00005"));
		}
		// related securities: the other stocks of HSBC's industry
		f.findViewById(R.id.button_bf_related_securities).performClick();
		Session.idle();
		// The expected list is the stock codes MarketFile.codes returns for field 17 equal to FIN,
		// minus HSBC itself, in data order.
		List<String> same = MarketFile.codes("stock", 17, "FIN");
		same.remove("00005");
		assertEquals(same, MarketFile.symbols((ListView) f.findViewById(R.id.list_view_stock)));
		// related warrants of TENCENT (typed on the number pad): the data's calls on the call side
		f.findViewById(R.id.button_bf_related_warrants).performClick();
		Session.pad(f.findViewById(R.id.view_input), "700");
		List<String> calls = new ArrayList<String>();
		// Collects, in data order, the derivatives whose field 1 is 00700 and field 2 is C; the
		// grid's first row must start with the first of them.
		for (String[] d : MarketFile.rows("derivative")) {
			if (d[1].equals("00700") && d[2].equals("C")) {
				calls.add(d[0]);
			}
		}
		ListView grid = (ListView) f.findViewById(R.id.list_view_warrant_cbbc);
		// Each grid row is a String array; index 3 being null means the put side of that row is
		// empty.
		String[] row = (String[]) grid.getAdapter().getItem(0);
		assertEquals(calls.get(0), row[0]);
		assertEquals(null, row[3]); // no puts
		// getView inflates a fresh row that is not attached to the grid, but its click listener
		// still fires.
		android.view.View cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_view_symbol_1);
		cell.performClick();
		TeletextActivity quote = Session.next(f, TeletextActivity.class);
		// Recent searches hold Integers, so the code is compared through parseInt, which drops the
		// leading zeros.
		assertEquals(Integer.parseInt(calls.get(0)), (int) DataStorage.getSetting(quote).getLatestSearch().get(0));
	}

	StocksFinderActivity search(Bundle bundle, String key) {
		// With no bundle, the finder is opened from the first home menu entry; otherwise it is
		// started directly with the bundle's flags.
		StocksFinderActivity finder = bundle == null ? MarketFile.fromHome(mHome, 0, R.string.home_menu_hk_stocks_finder,
				StocksFinderActivity.class) : Session.start(StocksFinderActivity.class, bundle);
		android.widget.EditText input = (android.widget.EditText) finder.findViewById(R.id.edit_text_input);
		input.setText(key);
		// The search is triggered by an ACTION_UP Enter alone.
		input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		Session.idle();
		return finder;
	}

	/** Taps the add button of a row of the finder's list. */
	static void add(StocksFinderActivity finder, int row) {
		ListView list = (ListView) finder.findViewById(R.id.list_view_stock);
		// Clicks the add button on a freshly inflated view of that adapter position, not on the
		// on-screen row.
		list.getAdapter().getView(row, null, list).findViewById(R.id.button_add).performClick();
	}

	@Test
	public void finderListsMatchesAndAddModeAddsToPortfolioOrRecentSearches() {
		List<String> china = new ArrayList<String>();
		for (String[] r : MarketFile.rows("stock")) {
			if (r[2].contains("CHINA")) {
				china.add(r[0]);
			}
		}
		StocksFinderActivity finder = search(null, "china");
		ListView list = (ListView) finder.findViewById(R.id.list_view_stock);
		assertEquals(china, MarketFile.symbols(list));
		// Tapping the first match in plain mode opens a quote screen.
		shadowOf(list).performItemClick(0);
		Session.next(finder, TeletextActivity.class);

		Bundle add = new Bundle();
		add.putBoolean("add_stock", true);
		StocksFinderActivity portfolio = search(add, "china");
		add(portfolio, 1);
		assertTrue(DataStorage.getSetting(portfolio).getMyPortfolio().contains(Integer.parseInt(china.get(1))));
		// With latest_search also set, the added code is expected at the front of the recent
		// searches.
		add.putBoolean("latest_search", true);
		StocksFinderActivity recent = search(add, "china");
		add(recent, 1);
		assertEquals(Integer.parseInt(china.get(1)), (int) DataStorage.getSetting(recent).getLatestSearch().get(0));
	}

	/** Drags a row of the list by its dragger onto another row. */
	static void drag(ListView list, int from, int to) {
		android.view.View dragger = list.getChildAt(from).findViewById(R.id.image_view_dragger);
		int[] at = new int[2];
		dragger.getLocationOnScreen(at);
		// x is the dragger's centre in list coordinates: its left edge plus half its width, plus
		// the row's left.
		float x = dragger.getLeft() + dragger.getWidth() / 2f + list.getChildAt(from).getLeft();
		// Both y values sit 2 pixels below the row tops, so they fall inside the rows.
		float y0 = list.getChildAt(from).getTop() + 2, y1 = list.getChildAt(to).getTop() + 2;
		long t = android.os.SystemClock.uptimeMillis();
		for (int[] e : new int[][] {{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 1},
				{android.view.MotionEvent.ACTION_UP, 1}}) {
			// e[1] selects the row: 0 puts the down event on the source row, and 1 puts the move
			// and up events on the target row, all with the same time t.
			android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t, e[0], x, e[1] == 0 ? y0 : y1, 0);
			ev.setLocation(x, e[1] == 0 ? y0 : y1);
			list.dispatchTouchEvent(ev);
		}
	}

	@Test
	public void portfolioAndRecentSearchesListTheirQuotesPollAndEditReordersAndRemovesForGood() {
		// Seeds the portfolio through the service's stored Setting before the screen is opened.
		com.valletro.android.model.Setting setting = DataStorage.getSetting(Session.service(MWinnerService.class));
		setting.setMyPortfolio(new ArrayList<Integer>(java.util.Arrays.asList(5, 700, 939)));
		DataStorage.setMyPortfolio(Session.service(MWinnerService.class), setting);
		MyPortfolioActivity portfolio = MarketFile.fromHome(mHome, 0, R.string.home_menu_my_portfolio, MyPortfolioActivity.class);
		ListView list = (ListView) portfolio.findViewById(R.id.list_view_stock);
		// The stored order is kept, and the codes are shown padded to five digits.
		assertEquals(java.util.Arrays.asList("00005", "00700", "00939"), MarketFile.symbols(list));
		// The first stock is at adapter position 1, not 0.
		Object first = list.getAdapter().getItem(1);
		assertEquals("HSBC HOLDINGS", ((com.valletro.android.model.Stock) first).getDesp());
		// Idles 1000 ms past the polling interval, so at least one poll runs; a different object
		// at position 1 shows the list was refilled.
		Session.idle(((MWinner) portfolio.getApplication()).getUser_2().getDataPollingInterval() + 1000);
		assertTrue(first != list.getAdapter().getItem(1)); // polled again
		// the menu's fourth item logs out, its fifth is hidden
		org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(portfolio);
		// The menu is created, then prepared, in the order the system uses.
		portfolio.onCreateOptionsMenu(menu);
		portfolio.onPrepareOptionsMenu(menu);
		assertEquals(R.id.menu_login, menu.getItem(3).getItemId());
		assertEquals(portfolio.getString(R.string.menu_logout), menu.getItem(3).getTitle().toString());
		assertEquals(R.id.menu_comment_box, menu.getItem(4).getItemId());

		portfolio.findViewById(R.id.button_edit).performClick();
		MyPortfolioEditActivity edit = Session.next(portfolio, MyPortfolioEditActivity.class);
		ListView rows = (ListView) edit.findViewById(R.id.list_view_stock);
		// Dragging row 0 (code 5) onto row 2 gives 700, 939, 5; the order is expected to be stored
		// at once, before Done.
		drag(rows, 0, 2);
		assertEquals(java.util.Arrays.asList(700, 939, 5), DataStorage.getSetting(edit).getMyPortfolio());
		// Deleting row 0 (code 700) asks for confirmation, and the positive button confirms it;
		// after Done and idle, both the stored list and the still-open portfolio list read 939, 5.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.button_delete).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		edit.findViewById(R.id.button_done).performClick();
		Session.idle();
		assertEquals(java.util.Arrays.asList(939, 5), DataStorage.getSetting(edit).getMyPortfolio());
		assertEquals(java.util.Arrays.asList("00939", "00005"), MarketFile.symbols(list));

		// recent searches: the codes quoted last, newest first
		Session.pad(Session.start(QuoteActivity.class, null).findViewById(R.id.text_view_input), "388");
		LatestSearchActivity recent = MarketFile.fromHome(mHome, 0, R.string.home_menu_hk_lastest_search, LatestSearchActivity.class);
		ListView recentList = (ListView) recent.findViewById(R.id.list_view_stock);
		assertEquals("00388", MarketFile.symbols(recentList).get(0));
		assertEquals("HKEX", ((com.valletro.android.model.Stock) recentList.getAdapter().getItem(1)).getDesp());
		// edit from the title bar removes a recent search
		assertTrue(recent.findViewById(R.id.button_edit).isShown());
		recent.findViewById(R.id.button_edit).performClick();
		MyPortfolioEditActivity recentEdit = Session.next(recent, MyPortfolioEditActivity.class);
		rows = (ListView) recentEdit.findViewById(R.id.list_view_stock);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.button_delete).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE)
				.performClick();
		recentEdit.findViewById(R.id.button_done).performClick();
		Session.idle();
		// The removal is checked in storage and in the open recent-searches list.
		assertTrue(!DataStorage.getSetting(recent).getLatestSearch().contains(388));
		assertTrue(!MarketFile.symbols(recentList).contains("00388"));
	}
}
