/*
 * Runs the enterprise login flow: launch, log in with and without a one-time password, change and
 * restore a password, browse the home tabs and switch language. It also covers logout by menu, by
 * idle timeout, and after the quote user logs in elsewhere. Private helpers change a password
 * through its dialog and list a home tab's menu titles. Others check the route back to the login
 * screen through SwitchActivity, and ask the trading gateway directly for today's orders, so a
 * trade session can be shown live or ended. Some tests read private fields by reflection. The
 * password test restores the old password in a finally block, and static Util.TIME_DIFF is set
 * before login.
 */
package com.valletro.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import com.valletro.Session;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.dzh.DisclaimerActivity;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.MWinnerService;
import com.valletro.dzh.SwitchActivity;
import com.valletro.susl.R;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.http.iasia.HttpIAsiaTradingServiceImpl;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's jobs: start, log in, one-time password, change password, home, log out. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseLoginJobsTest {

	@Test
	public void startShowsTheLoginScreenAndAnswersTheUpdateCheck() throws Exception {
		EnterpriseLoginActivity login = Session.launch();
		assertTrue(Session.texts(login), Session.texts(login).contains("Version 1.0"));
		assertTrue(login.findViewById(R.id.edit_text_user_id).isShown());
		assertTrue(login.findViewById(R.id.edit_text_password).isShown());
		assertTrue(login.findViewById(R.id.button_login).isShown());
		// mCheckUpdate is private, so it is read by reflection; the test requires it true once the
		// screen has launched.
		java.lang.reflect.Field checked = EnterpriseLoginActivity.class.getDeclaredField("mCheckUpdate");
		checked.setAccessible(true);
		assertTrue("update check answered", checked.getBoolean(login));
	}

	@Test
	public void loginReachesHomeWithTradeAndQuoteSessions() {
		// 1L << 40 is 1,099,511,627,776 ms, far beyond the 60000 ms bound checked below, so
		// passing shows that login replaced the clock offset.
		Util.TIME_DIFF = 1L << 40;
		HomeActivity home = Session.login(Session.USER, Session.PASSWORD);
		MWinner app = (MWinner) home.getApplication();
		assertNotNull("506", EnterpriseBaseActivity.gSpreadModels);
		assertFalse("506", EnterpriseBaseActivity.gSpreadModels.isError());
		assertFalse("525", app.getEnterpriseUser().getSessionId().isEmpty());
		assertEquals("525 quote user", "demo", app.getUser_2().getUserId());
		assertTrue("13", app.isLogin());
		assertFalse("13", app.getUser_2().getMemberId().isEmpty());
		assertTrue("59", Math.abs(Util.TIME_DIFF) < 60000);
		String texts = Session.texts(home);
		assertTrue(texts, texts.contains("Quote") && texts.contains("Market") && texts.contains("Settings"));
		assertNotNull(Session.service(MWinnerService.class));
	}

	@Test
	public void wrongPasswordAndEmptyUserIdAreRefused() {
		EnterpriseLoginActivity login = Session.launch();
		// A wrong password and then an empty user id both get the same message, and neither
		// attempt starts a screen.
		Session.typeLogin(login, Session.USER, "wrong");
		assertTrue(Session.texts(login), Session.texts(login).contains("Invalid account or password"));
		// The error dialog is dismissed so the next check reads a message from the second attempt.
		ShadowDialog.getLatestDialog().dismiss();
		Session.typeLogin(login, "", Session.PASSWORD);
		assertTrue(Session.texts(login), Session.texts(login).contains("Invalid account or password"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void oneTimePasswordLogsIn() {
		EnterpriseLoginActivity login = Session.launch();
		Session.typeLogin(login, Session.OTP_USER, Session.OTP_PASSWORD);
		// The OTP user gets a one-time password dialog instead of home, titled with the SMS
		// string.
		AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Session.texts(login), Session.texts(login).contains(login.getString(R.string.enterprise_one_time_password_title_sms)));
		((TextView) otp.findViewById(R.id.edit_text_one_time_password)).setText("000000");
		// The code is submitted with the negative button; 000000 is refused first, and the same
		// dialog is then reused for the right code.
		otp.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Session.idle();
		assertTrue(Session.texts(login), Session.texts(login).contains("Invalid one-time password"));
		ShadowDialog.getLatestDialog().dismiss();
		((TextView) otp.findViewById(R.id.edit_text_one_time_password)).setText(Session.OTP);
		otp.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Session.idle();
		assertNotNull(Session.agree(login));
	}

	@Test
	public void changedLoginPasswordLogsInAndTheOldIsRefused() {
		String newPassword = "new1001x";
		EnterpriseLoginActivity login = Session.launch();
		changePassword(login, Session.USER, Session.PASSWORD, newPassword);
		// The finally block changes the password back even when an assertion fails, since later
		// tests log in with Session.PASSWORD.
		try {
			assertTrue(Session.texts(login), Session.texts(login).contains(login.getString(R.string.enterprise_change_password_success)));
			AlertDialog changed = (AlertDialog) ShadowDialog.getLatestDialog();
			changed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Session.idle();
			// OK leaves the user on the login screen: no quote login, no other screen or message
			assertNull(shadowOf(login).getNextStartedActivity());
			// assertSame shows no newer dialog replaced the success one.
			assertSame(changed, ShadowDialog.getLatestDialog());
			Session.typeLogin(login, Session.USER, Session.PASSWORD);
			assertTrue(Session.texts(login), Session.texts(login).contains("Invalid account or password"));
			ShadowDialog.getLatestDialog().dismiss();
			Session.typeLogin(login, Session.USER, newPassword);
			// The new password goes on to the disclaimer screen while the old one is refused.
			assertNotNull(Session.next(login, EnterpriseDisclaimerActivity.class));
		} finally {
			changePassword(Session.launch(), Session.USER, newPassword, Session.PASSWORD);
		}
	}

	private static void changePassword(Activity login, String user, String old, String password) {
		// The new password goes into both the password and confirm fields, so they always match.
		login.findViewById(R.id.button_change).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.edit_text_user_id)).setText(user);
		((TextView) dialog.findViewById(R.id.edit_text_old_password)).setText(old);
		((TextView) dialog.findViewById(R.id.edit_text_password)).setText(password);
		((TextView) dialog.findViewById(R.id.edit_text_confirm_password)).setText(password);
		dialog.findViewById(R.id.button_confirm).performClick();
		// Idles so the change request completes before the caller checks its result.
		Session.idle();
	}

	@Test
	public void homeTabsListTheirMenusAndTheDisclaimerOpens() {
		HomeActivity home = Session.login(Session.USER, Session.PASSWORD);
		// containsAll checks only that these items are present; the setting tab is compared whole
		// and in order.
		assertTrue(menu(home, R.id.button_quote).containsAll(List.of("Teletext", "Stock Chart", "My Portfolio")));
		assertTrue(menu(home, R.id.button_market).containsAll(List.of("Indices", "News", "Dividend History")));
		assertTrue(menu(home, R.id.button_trade).containsAll(List.of("Trading", "Order Status", "Portfolio")));
		assertEquals(List.of("Language", "Disclaimer"), menu(home, R.id.button_setting));
		ListView list = home.findViewById(R.id.list_view_home_menu);
		// Positions given to performItemClick count header rows, unlike the indexes of the list
		// menu() returns.
		list.performItemClick(null, 2, 2);
		assertNotNull(Session.next(home, DisclaimerActivity.class));
	}

	@Test
	public void languageItemSwitchesStringsAndRequests() throws InterruptedException {
		HomeActivity home = Session.login(Session.USER, Session.PASSWORD);
		// Called only to select the setting tab; its titles are ignored.
		menu(home, R.id.button_setting);
		((ListView) home.findViewById(R.id.list_view_home_menu)).performItemClick(null, 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
		// Item 1 opened the language dialog and its entry 2 was chosen; the strings checked below
		// are Traditional Chinese.
		Session.idle();
		// A language change goes through SwitchActivity to a new HomeActivity, and only that one
		// is read from here on.
		HomeActivity again = Session.next(Session.next(home, SwitchActivity.class), HomeActivity.class);
		assertEquals(List.of("語言", "免責聲明"), menu(again, R.id.button_setting));
		assertEquals("市場", ((TextView) again.findViewById(R.id.button_market)).getText().toString());
		assertEquals("返回", ((TextView) again.findViewById(R.id.button_title_bar_back)).getText().toString());
		// The options menu is built into a RoboMenu by hand so its titles can be read.
		RoboMenu options = new RoboMenu(again);
		again.onCreateOptionsMenu(options);
		assertEquals("關於我們", options.findItem(R.id.menu_about).getTitle().toString());
		// the broker names the service fetches again come in the new language
		for (int i = 0; i < 100 && !"高盛".equals(DataStorage.getBrokerInfo(again).get("4380")); i++) {
			// Polls at most 100 times, 100 ms apart (about 10 s), ending early once broker 4380
			// has its new name.
			Thread.sleep(100);
		}
		assertEquals("高盛", DataStorage.getBrokerInfo(again).get("4380"));
		assertEquals("滙豐證券", DataStorage.getBrokerInfo(again).get("1451")); // 滙 is not in plain Big5
	}

	@Test
	public void logoutEndsQuoteAndTradeSessions() throws Exception {
		HomeActivity home = Session.login(Session.USER, Session.PASSWORD);
		MWinner app = (MWinner) home.getApplication();
		// Both session ids are taken before logout so they can be shown dead afterwards.
		String session = app.getEnterpriseUser().getSessionId();
		String quoteSession = app.getSessionIDAndTSUrl() + "?MID=" + app.getUser_2().getMemberId() + "&SID="
				+ app.getUser_2().getSessionId();
		// The quote server's answer contains <Valid>1< for a live session and <Valid>0< once it
		// has ended.
		assertTrue(Util.getNetworkData(app, quoteSession).contains("<Valid>1<"));
		assertFalse(todayOrders(session).isError());
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		// onPrepareOptionsMenu follows onCreateOptionsMenu, and the login item is titled Logout
		// for this logged-in session.
		home.onPrepareOptionsMenu(menu);
		MenuItem logout = menu.findItem(R.id.menu_login);
		assertEquals("Logout", logout.getTitle().toString());
		home.onOptionsItemSelected(logout);
		assertBackAtLogin(home);
		assertTrue("14", Util.getNetworkData(app, quoteSession).contains("<Valid>0<"));
		assertTrue("512", todayOrders(session).isError());
	}

	@Test
	public void snapshotQuoteUserReachesHomeWithLoginShortcut() {
		HomeActivity home = Session.login("C1003", "pass1003"); // quote user "snap", whose quote login fails
		// With the quote login failed, the app is not logged in, and home shows the login shortcut
		// instead of the logout one.
		assertFalse(((MWinner) home.getApplication()).isLogin());
		assertTrue(home.findViewById(R.id.button_login_shortcut).isShown());
		assertFalse(home.findViewById(R.id.button_logout_shortcut).isShown());
	}

	@Test
	public void quoteLoginElsewhereIsNoticed() throws Exception {
		HomeActivity home = Session.login(Session.USER, Session.PASSWORD);
		MWinner app = (MWinner) home.getApplication();
		Util.getNetworkData(app, DataFeed.getLoginUrl(app, "demo", Util.md5("demo123"))); // the quote user, on another device
		// The service's private mMonitor is fetched by reflection so its check can run at once.
		java.lang.reflect.Field monitor = MWinnerService.class.getDeclaredField("mMonitor");
		monitor.setAccessible(true);
		((MWinnerService.Monitor) monitor.get(Session.service(MWinnerService.class))).checkDoubleLogin(); // its next round
		Activity switcher = Session.next(home, SwitchActivity.class);
		// The double-login path passes dialog_id 11; a logout passes 6, checked in
		// assertBackAtLogin.
		assertEquals("double login", 11, switcher.getIntent().getBundleExtra("bundle").getInt("dialog_id"));
	}

	@Test
	public void idleTimeoutLogsOut() {
		HomeActivity home = Session.login(Session.USER, Session.PASSWORD);
		// Advancing the main looper clock by 8 hours with no input sets off the idle logout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(8));
		assertBackAtLogin(home);
	}

	private static void assertBackAtLogin(HomeActivity home) {
		// Idles first so the logout's pending work has run before the next screen is taken.
		Session.idle();
		Activity switcher = Session.next(home, SwitchActivity.class);
		assertEquals("logout, not another cause", 6, switcher.getIntent().getBundleExtra("bundle").getInt("dialog_id"));
		// The switch screen leads to a fresh login screen, with its login button shown and the app
		// logged out.
		Activity login = Session.next(switcher, EnterpriseLoginActivity.class);
		assertTrue(Session.texts(login), login.findViewById(R.id.button_login).isShown());
		assertFalse(((MWinner) login.getApplication()).isLogin());
	}

	/** Selects a home tab and lists its menu's titles. */
	private static List<String> menu(HomeActivity home, int tab) {
		// Clicking the tab refills the shared list view that is read below.
		home.findViewById(tab).performClick();
		ListView list = home.findViewById(R.id.list_view_home_menu);
		List<String> titles = new ArrayList<String>();
		// Header rows are skipped, and an item whose title resource is -1 gives its title as plain
		// text.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			HomeMenuItem item = (HomeMenuItem) list.getItemAtPosition(i);
			titles.add(item.getTitleResId() == -1 ? item.getTitle() : home.getString(item.getTitleResId()));
		}
		return titles;
	}

	/** Today's orders (504) of the test account with a trade session id, straight to the gateway. */
	private static com.valletro.trade.ITradeBaseModel todayOrders(String session) throws Exception {
		// Builds a trading client outside the app, so the trade session can still be queried after
		// the app has logged out.
		IHttpTradeService service = new HttpIAsiaTradingServiceImpl();
		service.setHost("https://mobileapp.tradeserver.example:8443");
		service.setBaseContextPath("iAsiaWebServer");
		ITradeRequest request = service.createRequest();
		// Properties are set by index to the user, the language "EN" and the session id; the test
		// expects isError once that session has ended.
		request.setProperty(0, Session.USER);
		request.setProperty(2, "EN");
		request.setProperty(54, session);
		service.requestData((short) 504, request);
		return request.getResult();
	}
}
