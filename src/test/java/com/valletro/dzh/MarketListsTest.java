/*
 * Checks the indices page, constituents, top 20, industry top ten, 52-week highs and lows, A+H and
 * forex screens after the login done in login(). Most screens are opened with MarketFile.fromHome,
 * as a tap on the home screen would. Expected values come from the records of the data file
 * through MarketFile, not from constants. links() fetches the HTML a WebView last loaded and
 * resolves its hrefs, and link() picks one of them. rows() reads a list's data rows without its
 * header and footer.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.valletro.Session;
import com.valletro.android.DataStorage;
import com.valletro.susl.R;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Indices page, constituents, top 20 and the other market lists, after logging in, on stubs/data/market.txt. */
@RunWith(RobolectricTestRunner.class)
public class MarketListsTest {

	/**
	 * Replaced before each test by the home screen that the login returns.
	 */
	private HomeActivity mHome;

	@Before
	public void login() {
		mHome = Session.login(Session.USER, Session.PASSWORD);
	}

	/** The links of the page a web view shows, as the web view resolves them. */
	static List<String> links(WebView web) throws Exception {
		// The shadow only records the URL, so the page is fetched again from that URL to read its
		// hrefs.
		String url = shadowOf(web).getLastLoadedUrl();
		String html;
		try (InputStream in = new URI(url).toURL().openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<String> links = new ArrayList<String>();
		for (Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html); m.find();) {
			// "&amp;" is unescaped first, so that query parameters such as "type=5" can be matched
			// by substring.
			String href = m.group(1).replace("&amp;", "&");
			// Hrefs with a ":" are kept as they are. A query-only href replaces the query of the
			// page URL: "?type=5" on ".../p?index=1" gives ".../p?type=5". Any other href is
			// resolved against the page URL.
			links.add(href.contains(":") ? href : href.startsWith("?") ? url.replaceAll("\\?.*", "") + href
					: new URI(url).resolve(href).toString());
		}
		return links;
	}

	static String link(List<String> links, String part) {
		// Returns the first link that contains the part. The failure message lists every link, for
		// diagnosis.
		for (String l : links) {
			if (l.contains(part)) {
				return l;
			}
		}
		throw new AssertionError(part + " not in " + links);
	}

	@Test
	public void indicesPageSwitchesHongKongAndChinaAndLinksToTheChart() throws Exception {
		IndicesActivity indices = MarketFile.fromHome(mHome, 1, R.string.home_menu_indices, IndicesActivity.class);
		WebView web = (WebView) indices.findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("index=1"));
		List<String> hk = links(web); // HSI, HSCEI and the futures on the HK page
		// Two of the page's links are not index rows, so they are subtracted before counting.
		assertEquals(3, hk.size() - 2);
		// Calls the web view client directly, as a tap on the link would. The client loads the
		// China page, which links() then reads as the view's latest URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(hk, "type=5"));
		assertEquals(1, links(web).size() - 2); // HSCEI on the China page
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(hk, "symbol=HSI.HK"));
		StockChartActivity chart = Session.next(indices, StockChartActivity.class);
		// The chart screen records the symbol from the link as its selected stock.
		assertEquals("HSI.HK", DataStorage.getChartSetting(chart).getSelectedStockId());
	}

	ConstituentsActivity constituents(int pageId) {
		// Page 8 opens index constituents, 9 industry constituents, and any other id the ETFs
		// entry, all from tab 0.
		return MarketFile.fromHome(mHome, 0, pageId == 8 ? R.string.home_menu_index_constituents : pageId == 9
				? R.string.home_menu_industry_constituents : R.string.home_menu_etfs, ConstituentsActivity.class);
	}

	@Test
	public void constituentsListTheTypesThenTheChosenTypesStocksRememberTheChoiceAndOpenTheQuote() {
		ConstituentsActivity index = constituents(8);
		android.widget.Spinner types = (android.widget.Spinner) index.findViewById(R.id.spinner_type);
		assertEquals(2, types.getAdapter().getCount()); // HSI, HSCEI
		ListView list = (ListView) index.findViewById(R.id.list_view_stock);
		// Field 6 of an index record is its comma-separated list of constituent codes; record 0 is
		// the one shown first.
		assertEquals(java.util.Arrays.asList(MarketFile.rows("index").get(0)[6].split(",")), MarketFile.symbols(list));
		types.setSelection(1);
		Session.idle();
		List<String> hscei = java.util.Arrays.asList(MarketFile.rows("index").get(1)[6].split(","));
		assertEquals(hscei, MarketFile.symbols(list));
		// A new activity opened from home still shows HSCEI, so the spinner choice outlives the
		// first screen.
		ConstituentsActivity again = constituents(8); // the choice stays
		assertEquals(hscei, MarketFile.symbols((ListView) again.findViewById(R.id.list_view_stock)));
		ListView rows = (ListView) again.findViewById(R.id.list_view_stock);
		shadowOf(rows).performItemClick(2);
		TeletextActivity quote = Session.next(again, TeletextActivity.class);
		// Position 2 is the third HSCEI constituent. The quote screen stores its code as a number,
		// so "00700" compares as 700.
		assertEquals(Integer.parseInt(hscei.get(2)), (int) DataStorage.getSetting(quote).getLatestSearch().get(0));

		// industries (the first one's stocks) and ETF categories (the first one's funds)
		assertEquals(MarketFile.codes("stock", 17, MarketFile.rows("industry").get(0)[0]),
				MarketFile.symbols((ListView) constituents(9).findViewById(R.id.list_view_stock)));
		assertEquals(java.util.Arrays.asList(MarketFile.rows("etf").get(0)[4].split(",")),
				MarketFile.symbols((ListView) constituents(10).findViewById(R.id.list_view_stock)));
	}

	@Test
	public void top20ListsByMarketAndCategoryAndPolls() {
		HKTopActivity top = MarketFile.fromHome(mHome, 0, R.string.home_menu_hk_top_20, HKTopActivity.class);
		Session.idle(1000);
		ListView list = (ListView) top.findViewById(R.id.list_view_hktop);
		// stocks by turnover: the trading stocks of the data, the greatest volume x price first
		List<String[]> stocks = MarketFile.tradingStocks();
		// At most 20 rows are shown, fewer if the data has fewer trading stocks.
		assertEquals(Math.min(20, stocks.size()), list.getAdapter().getCount());
		// top() ranks by column 10 times column 9. A stock with 2,000,000 × 10.0 = 20,000,000
		// comes before one with 5,000,000 × 3.0 = 15,000,000, even though its volume is lower.
		assertEquals(MarketFile.top(stocks, 10, 9), MarketFile.symbols(list).get(0));
		top.findViewById(R.id.horizontal_btn_01).performClick(); // by volume
		Session.idle(1000);
		// A times column of -1 ranks by column 10 alone.
		assertEquals(MarketFile.top(stocks, 10, -1), MarketFile.symbols(list).get(0));
		top.findViewById(R.id.textView_warrants).performClick();
		Session.idle(1000);
		// Column 1 holds the stock type; the list is compared in the data file's order.
		assertEquals(MarketFile.codes("stock", 1, "W"), MarketFile.symbols(list));
		top.findViewById(R.id.textView_cbbcs).performClick();
		Session.idle(1000);
		assertEquals(MarketFile.codes("stock", 1, "C"), MarketFile.symbols(list));
		Object first = list.getAdapter().getItem(0);
		// Waits one polling interval plus a second. The check compares object identity, so a
		// reload that returns equal data still counts as a new poll.
		Session.idle(((MWinner) top.getApplication()).getUser_2().getDataPollingInterval() + 1000);
		assertTrue(first != list.getAdapter().getItem(0)); // polled again
	}

	/** The rows of a list with a header and a footer. */
	static List<Object> rows(ListView list) {
		// Unwraps the header-view adapter so that the count and positions cover only the data
		// rows.
		android.widget.ListAdapter a = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < a.getCount(); i++) {
			rows.add(a.getItem(i));
		}
		return rows;
	}

	@Test
	public void industryTopTenWeekHighLowAPlusHAndForexListTheData() {
		// industry top ten: the trading stocks of the first industry
		IndustryTopTenActivity industry = MarketFile.fromHome(mHome, 1, R.string.home_menu_industry_top_10, IndustryTopTenActivity.class);
		// The expected set is the trading stocks whose column 17 matches the first industry. Size
		// plus containsAll compares the two without regard to order.
		List<String> first = new ArrayList<String>();
		for (String[] r : MarketFile.tradingStocks()) {
			if (r[17].equals(MarketFile.rows("industry").get(0)[0])) {
				first.add(r[0]);
			}
		}
		List<String> shown = MarketFile.symbols((ListView) industry.findViewById(R.id.list_view_stock));
		assertEquals(first.size(), shown.size());
		assertTrue(shown + " / " + first, shown.containsAll(first));

		// 52-week highs (TENCENT and HSBC trade within 10% of theirs) and lows (the suspended CHINA AGRI)
		WeekHighLowActivity week = MarketFile.fromHome(mHome, 1, R.string.home_menu_52_week_high_low, WeekHighLowActivity.class);
		ListView weekList = (ListView) week.findViewById(R.id.list_view_week_high_low);
		assertTrue(MarketFile.symbols(weekList).toString(), MarketFile.symbols(weekList).containsAll(java.util.Arrays.asList("00700", "00005")));
		// 00606 must not be among the highs; after the switch it must be among the lows, with
		// 00700 gone.
		assertTrue(!MarketFile.symbols(weekList).contains("00606"));
		week.findViewById(R.id.week_low).performClick();
		Session.idle();
		assertTrue(MarketFile.symbols(weekList).toString(), MarketFile.symbols(weekList).contains("00606") && !MarketFile.symbols(weekList).contains("00700"));

		// A+H: a row for each pair of the data, the CNY/HKD rate below, a tap on the H share opens its quote
		AHActivity ah = MarketFile.fromHome(mHome, 0, R.string.home_menu_a_plus_h, AHActivity.class);
		ListView ahList = (ListView) ah.findViewById(R.id.list_view_a_h);
		assertEquals(MarketFile.rows("ah").size(), rows(ahList).size());
		// The fx records at positions 2 and 1 give the CNY and HKD rates in field 4; their ratio
		// is the CNY/HKD rate the screen shows.
		double cny = Double.parseDouble(MarketFile.rows("fx").get(2)[4]), hkd = Double.parseDouble(MarketFile.rows("fx").get(1)[4]);
		// Locale.US makes the expected text use a "." decimal point whatever the default locale
		// is.
		assertTrue(MarketFile.text(ah, R.id.text_view_exchange_rate).contains(String.format(java.util.Locale.US, "%.4f", cny / hkd)));
		((android.widget.HeaderViewListAdapter) ahList.getAdapter()).getWrappedAdapter().getView(0, null, ahList)
				.findViewById(R.id.layout_h_share).performClick();
		TeletextActivity quote = Session.next(ah, TeletextActivity.class);
		assertEquals(Integer.parseInt(MarketFile.rows("ah").get(0)[0]), (int) DataStorage.getSetting(quote).getLatestSearch().get(0));

		// forex: the other currencies against USD, then against HKD (USD at 1 / 0.12812 HKD)
		ForexActivity forex = MarketFile.fromHome(mHome, 0, R.string.home_menu_forex, ForexActivity.class);
		ListView fx = (ListView) forex.findViewById(R.id.list_view_forex);
		// One file record is left out of the list and the adapter holds one non-data row; the row
		// at position 1 is read as USD below.
		assertEquals(MarketFile.rows("fx").size() - 1, fx.getAdapter().getCount() - 1);
		forex.findViewById(R.id.against_hkd).performClick();
		Session.idle();
		com.valletro.android.model.Forex usd = (com.valletro.android.model.Forex) fx.getAdapter().getItem(1);
		assertEquals("USD", usd.getSymbol());
		// With HKD at 0.12812, USD is 1 / 0.12812 ≈ 7.805 HKD, checked to within 0.01.
		assertEquals(1 / hkd, Double.parseDouble(usd.getBid()), 0.01);
	}
}
