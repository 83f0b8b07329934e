/*
 * Dispatches from one entry point to the right screen and has no layout of its own. On creation it
 * first sends the user through setup: ThemeActivity while no theme is stored, then
 * UpDownColorActivity while no up/down color is stored. Once both are set, it starts
 * MWinnerService and reads "main_menu" from the "bundle" intent extra to pick which screen to
 * launch. Most screens are launched for a result. When one returns, onActivityResult stops the
 * service, clears the login state held on the MWinner application object and finishes this
 * activity.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valletro.android.C;
import com.valletro.android.DataStorage;
import com.valletro.android.E;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;

public class SwitchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Theme is checked before up/down color, so a fresh install reaches ThemeActivity first,
		// and in setup mode that screen chains on to UpDownColorActivity itself.
		Setting setting = DataStorage.getSetting(this);

		if (setting.getTheme() == C.THEME_UNKNOWN) {
			// The "setup" flag makes ThemeActivity hide its main menu bar and continue the setup
			// chain instead of returning home.
			Bundle bundle = new Bundle();
			bundle.putBoolean("setup", true);

			Util.startActivityForResult(this, ThemeActivity.class, false,
					bundle);
		} else if (setting.getUpDownColor() == C.COLOR_UNKNOWN) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("setup", true);

			Util.startActivityForResult(this, UpDownColorActivity.class,
					false, bundle);
		} else {
			// The cast requires the application class to be MWinner; the same object is reset in
			// onActivityResult.
			MWinner win = (MWinner) getApplication();
			Intent service = new Intent(this, MWinnerService.class);

			// The broker-info flag must go onto the service intent before startService below, so
			// "dialog_id" is read here separately from the menu dispatch.
			Bundle bundle1 = getIntent().getBundleExtra("bundle");
			if (bundle1 != null) {
				int dialogId = bundle1.getInt("dialog_id", -1);
				if (dialogId == C.DIALOG_BROKER_INFO) {
					service.putExtra("broker_info", true);
				}
			}

			// The service is started on every pass past setup, even for MAIN_MENU_EXIT, whose
			// teardown stops it again straight away.
			startService(service);

			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {
				// A missing key yields -1, which matches no menu constant and falls to the default
				// branch, so HomeActivity opens.
				int mainMenu = bundle.getInt("main_menu", -1);

				switch (mainMenu) {
				case C.MAIN_MENU_HOME: {
					int dialogId = bundle.getInt("dialog_id", -1);
					String message = bundle.getString("message");

					// After logout the start screen gets either "is_logout" or the message, never
					// both, and this activity finishes, so the onActivityResult teardown does not
					// run on this path.
					if (dialogId == C.DIALOG_LOGOUT_SUCCESS) {
						if (message==null) {
							Bundle bd = new Bundle();
							bd.putBoolean("is_logout", true);
							
							Util.startActivity(SwitchActivity.this,
									E.ACTIVITY_START, false, bd);	
						} else {
							Bundle bd = new Bundle();
							bd.putString("message", message);
							
							Util.startActivity(SwitchActivity.this,
									E.ACTIVITY_START, false, bd);
						}
						
						finish();
						break;
					}
					
					// On a double login the whole incoming bundle, dialog id included, is passed
					// on to the start screen.
					if (dialogId == C.DIALOG_DOUBLE_LOGIN) {
						Util.startActivity(SwitchActivity.this,
								E.ACTIVITY_START, false, bundle);
						finish();
						break;
					}
					
					Util.startActivityForResult(SwitchActivity.this,
							HomeActivity.class, false, bundle);
				}
					break;
				case C.MAIN_MENU_QUOTE: {
					// The login flag on the application object chooses between TeletextActivity
					// and QuoteActivity for the same menu entry.
					if (win.isLogin()) {
						Util.startActivityForResult(SwitchActivity.this,
								TeletextActivity.class, false, bundle);
					} else {
						Util.startActivityForResult(SwitchActivity.this,
								QuoteActivity.class, false, bundle);
					}
				}
					break;
				case C.MAIN_MENU_TOP20: {
					Util.startActivityForResult(SwitchActivity.this,
							HKTopActivity.class, false, bundle);
				}
					break;
				case C.MAIN_MENU_INDICES: {
					Util.startActivityForResult(SwitchActivity.this,
							IndicesActivity.class, false, bundle);
				}
					break;
				case C.MAIN_MENU_NEWS: {
					Util.startActivityForResult(SwitchActivity.this,
							NewsActivity.class, false, bundle);
				}
					break;
				case C.MAIN_MENU_TRADING: {
					Util.startActivityForResult(SwitchActivity.this,
							E.ACTIVITY_TRADE, false, bundle);
				}
					break;
				case C.MAIN_MENU_EXIT: {
					// Calling onActivityResult directly reuses its teardown: the service is
					// stopped, session fields are cleared and this activity finishes.
					onActivityResult(0, 0, null);
				}
					break;
				case C.MAIN_MENU_RESTART: {
					Util.startActivity(SwitchActivity.this, E.ACTIVITY_START,
							false);
					finish();
				}
					break;
				case C.MAIN_MENU_ALERT : {
					String newsId ="";
					// "title" carries the destination code
					String newsSrcId = bundle.getString("title");
					
					// Codes "1", "2" and "3" open IPOListActivity on the current, upcoming and
					// listed IPO pages; each sets "page_no" to -1 in the reused bundle.
					if (newsSrcId.equals("1")) {
						bundle.putInt("page_id", C.PAGE_CURRENT_IPOS);
						bundle.putInt("page_no", -1);
						Util.startActivityForResult(SwitchActivity.this, IPOListActivity.class, false, bundle);
						
					} else if (newsSrcId.equals("2")) {
						bundle.putInt("page_id", C.PAGE_UPCOMING_IPOS);
						bundle.putInt("page_no", -1);
						Util.startActivityForResult(SwitchActivity.this, IPOListActivity.class, false, bundle);
						
					} else if (newsSrcId.equals("3")) {
						bundle.putInt("page_id", C.PAGE_LISTED_IPOS);
						bundle.putInt("page_no", -1);
						Util.startActivityForResult(SwitchActivity.this, IPOListActivity.class, false, bundle);
						
					} else if (newsSrcId.equals("4")||newsSrcId.equals("5")) {
						bundle.putInt("page_no", -1);
						Util.startActivityForResult(SwitchActivity.this, DividendHistoryActivity.class, false, bundle);
						
					} else if (newsSrcId.equals("6")|| newsSrcId.equals("100")) {
						
						
					} else if (newsSrcId.equals("200")) {

						// For code "200" the news item is opened directly: the bundle is filled
						// with the first news source id, the breaking-news category and a null
						// headline list with position -1.
						newsId = bundle.getString("news_id");
						
						bundle.putString("news_id", newsId);
						bundle.putString("source_id", C.NEWS_SOURCE_ID[0]);
						bundle.putInt("category_id", C.NEWS_CATEGORY_ID_BREAKING_NEWS);
						bundle.putInt("page_no", -1);
						bundle.putBoolean("company_news", false);
						bundle.putInt("position", -1);
						bundle.putSerializable("headline_list", null);
						
						Util.startActivityForResult(SwitchActivity.this,
								NewsContentActivity.class, false, bundle);
					} 
				}
					break;
				default: {
					Util.startActivityForResult(SwitchActivity.this,
							HomeActivity.class, false, bundle);
				}
					break;
				}
			} else {
				// The bundle is null on this branch, so HomeActivity starts without extras.
				Util.startActivityForResult(SwitchActivity.this,
						HomeActivity.class, false, bundle);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {

		// Teardown runs whenever a launched screen returns, whatever requestCode or resultCode it
		// returns with, so leaving any of them ends the session.
		Intent service = new Intent(this, MWinnerService.class);
		stopService(service);

		// Login, user and trading platform list are cleared, the start flag is set and the switch
		// timer is zeroed, so the next launch behaves like a fresh one.
		MWinner win = (MWinner) getApplication();
		win.setLogin(false);
		win.setStart(true);
		win.setUser(null);
		win.setTradingPlatformList(null);
		win.setSwitchActivityTimer(0l);
		try {
			finish();
		} catch (Exception e) {

		}

	}
}
