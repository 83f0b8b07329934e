/*
 * Checks the news, company news, financial article and dividend history screens on the data set.
 * login() logs in and saves language 2 before each test, and the news screens read that setting.
 * page() returns the HTML a WebView received through loadDataWithBaseURL, and text() returns a
 * TextView's text. Each test clicks through its screens and uses Session.next to get the activity
 * that a click started.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.Session;
import com.valletro.android.DataStorage;
import com.valletro.android.model.News;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** News, company news, financial articles and dividend history after logging in, on the data of stubs/data/market.txt. */
@RunWith(RobolectricTestRunner.class)
public class NewsAndDividendsTest {

	/**
	 * Replaced before each test by the home screen that the login returns.
	 */
	private HomeActivity mHome;

	@Before
	public void login() {
		mHome = Session.login(Session.USER, Session.PASSWORD);
		Setting setting = DataStorage.getSetting(mHome);
		setting.setLanguage(2); // traditional Chinese: the financial news section and company news show
		// The language is stored, not only set on the object, so the screens started later read
		// it.
		DataStorage.setLanguage(mHome, setting);
	}

	static String page(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void newsMenuHeadlinesPageAfterRefreshArticleAndShare() {
		// Home, market tab: indices, news, ...
		mHome.findViewById(R.id.button_market).performClick();
		((ListView) mHome.findViewById(R.id.list_view_home_menu)).performItemClick(null, 2, 2);
		NewsActivity menu = Session.next(mHome, NewsActivity.class);
		ListView categories = (ListView) menu.findViewById(R.id.list_view_home_menu);
		// 17 rows: 2 + 10 + 5.
		assertEquals(2 + 10 + 5, categories.getAdapter().getCount()); // two headers, financial news, market moves
		categories.performItemClick(null, 1, 1); // all categories: the data's 26 news, 25 a page
		NewsHeadlineActivity headlines = Session.next(menu, NewsHeadlineActivity.class);
		ListView list = (ListView) headlines.findViewById(R.id.list_view_news_headline);
		// 25 headlines plus the "more news" row.
		assertEquals(26, list.getAdapter().getCount()); // page 1 and the "more news" row
		headlines.findViewById(R.id.button_refresh).performClick();
		Session.idle();
		assertEquals(26, list.getAdapter().getCount());
		// The count stays 26 after page 2 loads: the 26th news now sits at position 25, where the
		// "more news" row was.
		list.performItemClick(null, 25, 25); // more news: page 2
		Session.idle();
		ListAdapter rows = list.getAdapter();
		assertEquals(26, rows.getCount());
		assertEquals("Market close: turnover lowest this month", ((News) rows.getItem(25)).getHeadline());

		// Position 24 is the 25th headline. Its "next" link leads to the 26th article, the one
		// loaded from page 2.
		list.performItemClick(null, 24, 24);
		NewsContentActivity article = Session.next(headlines, NewsContentActivity.class);
		assertTrue(page(article, R.id.web_view), page(article, R.id.web_view).contains("Container shipping stocks rose"));
		assertEquals("Two small caps resume trading", text(article, R.id.text_view_headline_prev));
		article.findViewById(R.id.text_view_headline_next).performClick();
		Session.idle();
		assertTrue(page(article, R.id.web_view), page(article, R.id.web_view).contains("Turnover fell to the lowest level"));

		// The log is cleared so that entry 0 for the tag comes from this share.
		ShadowLog.clear();
		article.findViewById(R.id.button_share).performClick();
		String post = ShadowLog.getLogsForTag("Facebook").get(0).msg;
		assertTrue(post, post.contains("name=Market close: turnover lowest this month") && post.contains("id=1026"));
		assertTrue(DataStorage.getFacebookAccessToken(article) != null); // the sign-in is kept for the next share
	}

	@Test
	public void quoteNewsButtonListsTheStocksNewsAndOpensOne() {
		Bundle b = new Bundle();
		// An unpadded code; the list shows the news of 00700.
		b.putString("symbol", "700");
		QuoteActivity quote = Session.start(QuoteActivity.class, b);
		quote.findViewById(R.id.button_news).performClick();
		CompanyNewsListActivity list = Session.next(quote, CompanyNewsListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list_view_news_list);
		assertEquals(1, rows.getAdapter().getCount()); // 00700 has one news item
		assertEquals("Tencent shares rise on games approvals", ((News) rows.getAdapter().getItem(0)).getHeadline());
		rows.performItemClick(null, 0, 0);
		CompanyNewsContentActivity content = Session.next(list, CompanyNewsContentActivity.class);
		assertEquals(null, content.findViewById(R.id.layout_title_bar)); // a popup: only its close button
		assertTrue(page(content, R.id.web_view), page(content, R.id.web_view).contains("Tencent rose in early trade"));

		// The same bundle is reused, with its symbol replaced.
		b.putString("symbol", "99999"); // no such code: no news
		ListView none = (ListView) Session.start(CompanyNewsListActivity.class, b).findViewById(R.id.list_view_news_list);
		assertEquals(0, none.getAdapter().getCount());
	}

	@Test
	public void financialArticlesByCategoryOpenTheArticlePage() {
		Bundle b = new Bundle();
		// Page id 20 gives the special articles, of which the data has two.
		b.putInt("page_id", 20); // special articles (type 3)
		FinancialArticleListActivity list = Session.start(FinancialArticleListActivity.class, b);
		ListView rows = (ListView) list.findViewById(R.id.list_view);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("Why dividends matter", ((News) rows.getAdapter().getItem(1)).getHeadline());
		list.findViewById(R.id.button_people).performClick(); // people (type 4)
		Session.idle();
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		FinancialArticleContentActivity article = Session.next(list, FinancialArticleContentActivity.class);
		assertEquals("A fund manager on China tech", text(article, R.id.text_view_headline));
		String url = shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl();
		// The article body is loaded by URL, carrying the article's id, not from HTML data.
		assertTrue(url, url.contains("FinancialArticle.aspx?id=A401"));
	}

	@Test
	public void dividendHistoryForACodeAndARowsDetails() {
		mHome.findViewById(R.id.button_market).performClick();
		((ListView) mHome.findViewById(R.id.list_view_home_menu)).performItemClick(null, 3, 3);
		DividendHistoryActivity history = Session.next(mHome, DividendHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.list_view);
		// The list opens with every dividend in the data: 6 rows plus the header.
		assertEquals(1 + 6, list.getAdapter().getCount()); // the header and all 6 dividends
		assertEquals(history.getString(R.string.dividend_history_for_all_company), text(history, R.id.text_view_history));
		TextView input = (TextView) history.findViewById(R.id.edit_text_input);
		input.setText("99999"); // no such code: no dividends, and the screen says so
		// An ENTER key-up event on the input starts the search.
		input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		Session.idle();
		// Only the header row is left when the code has no dividends.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(Session.texts(history), Session.texts(history).contains(history.getString(R.string.dividend_history_data_not_found)));
		// The not-found dialog is dismissed before the next search.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
		input.setText("5");
		input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
		Session.idle();
		assertEquals(1 + 2, list.getAdapter().getCount()); // 00005's interim and final
		// Position 2 is the second dividend row after the header; getView builds it so its
		// particulars can be tapped.
		android.view.View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.text_view_particular).performClick(); // the final dividend
		DividendHistoryContentActivity content = Session.next(history, DividendHistoryContentActivity.class);
		assertEquals("USD 0.31", text(content, R.id.text_view_particular));
		assertEquals("Final", text(content, R.id.text_view_type));
		assertEquals("12/2025", text(content, R.id.text_view_year_end));
	}
}
