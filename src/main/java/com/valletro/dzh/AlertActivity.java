/*
 * Shows the user's alert switches, loads their saved state from the server when opened, and sends
 * the full set back each time one is toggled. onCreate builds the views, may reveal one section
 * chosen by the caller's "alert_type", then starts task "52" with the device's GCM registration
 * id. donInBackground parses that reply into the five int flag fields, and onHttpReceived copies
 * them onto the checkboxes. onClick updates one flag from its checkbox and starts task "53"
 * carrying all five flags, so the fields are the state shared by the fetch, the display and every
 * update.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Vector;

public class AlertActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String TAG = "AlertActivity"; 
	
	/**
	 * Section codes read from "alert_type"; they match the positions 0 to 2 of the three items
	 * AlertSettingActivity lists.
	 */
	private static final int ALERT_IPO = 0; 
	private static final int ALERT_DIVIDEND = 1; 
	private static final int ALERT_BREAKING_NEWS = 2; 
	
	private LinearLayout mLinearLayoutAlertIPO; 
	private LinearLayout mLinearLayoutAlertDividend; 
	private LinearLayout mLinearLayoutAlertHKExSuspension; 
	private LinearLayout mLinearLayoutAlertBreakingNews; 
	
	private CheckBox mCheckBoxApplicationStart; 
	private CheckBox mCheckBoxAnnouncementDate; 
	private CheckBox mCheckBoxListingDate; 
	private CheckBox mCheckBoxDividend; 
	private CheckBox mCheckBoxBreakingNews; 
	
	private LinearLayout mLinearLayoutApplicationStart; 
	private LinearLayout mLinearLayoutAnnouncementDate; 
	private LinearLayout mLinearLayoutListingDate; 
	private LinearLayout mLinearLayoutDividendAlert; 
	private LinearLayout mLinearLayoutHKExSuspensionAlert; 
	private LinearLayout mLinearLayoutBreakingNewsAlert; 
	
	private Button mbuttonFreeAccount; 
	
	/**
	 * Alert flags, 1 for on and 0 for off. A "1" reply to the fetch leaves them untouched, so the
	 * boxes are then set from these defaults of 1.
	 */
	private int mIPOAppStartAlert = 1; 
	private int mIPOAnnounceAlert = 1; 
	private int mIPOListingAlert = 1; 
	private int mBreakingNewsAlert = 1; 
	private int mDividendAlert = 1; 
	
	@Override
	public List<?> donInBackground(String taskId, String result) {
		// A bare "1" yields an empty list and keeps the default flags; otherwise the second
		// "#"-separated field is split on ";". Example: "v#u;1;0;1;1;0;1" gives dividend 1,
		// application start 0, announcement 1, listing 1, skips the fifth value and gives breaking
		// news 1.
		if (taskId.equals("52")) {
			
			if ("1".equals(result)) {
				return new Vector<Object>();
			}
			
			IStringTokenizer st = UtilitiesFactory.createTokenizer(result, "#");
			String version = st.nextToken();
			st = UtilitiesFactory.createTokenizer(st.nextToken(), ";");
			String login = st.nextToken();
			
			// In the reply, dividend comes before the three IPO flags; the send order in onClick
			// differs.
			mDividendAlert = st.nextToken2I();
			
			mIPOAppStartAlert = st.nextToken2I();
			mIPOAnnounceAlert = st.nextToken2I();
			mIPOListingAlert = st.nextToken2I();
			// The fifth value is read only to step past it; no field keeps it.
			st.nextToken2I();
			
			mBreakingNewsAlert = st.nextToken2I();
			
		} else if (taskId.equals("53")) {
			// set alert
			
		}
		
		// Task "53" and any other id also end here with an empty list; the set reply is not
		// parsed.
		return new Vector<Object>();
	}
	
	@Override
	public void onHttpReceived(String taskId, List<?> result) {
		// Uses the flags stored by donInBackground for the same task id; only the value 1 counts
		// as checked.
		if (taskId.equals("52")) {
			// get alert
			
			mCheckBoxApplicationStart.setChecked(mIPOAppStartAlert == 1);;
			mCheckBoxAnnouncementDate.setChecked(mIPOAnnounceAlert == 1);
			mCheckBoxListingDate.setChecked(mIPOListingAlert == 1);
			mCheckBoxDividend.setChecked(mDividendAlert == 1);
			mCheckBoxBreakingNews.setChecked(mBreakingNewsAlert == 1);
			
		} else if (taskId.equals("53")) {
			// set alert
			
		}		
	}

	@Override
	public void onHttpException() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner winner = (MWinner)getApplication();
		// Without a login URL the activity redirects via the main-menu restart and skips all
		// setup, so no view field is assigned on that path.
		if (winner.getLoginUrl() == null) {
			Util.startSwitchActivity(AlertActivity.this, C.MAIN_MENU_RESTART, false);
		} else {
			
			setContentView(R.layout.alert);
			super.initCommonUI();
			
			 
			mLinearLayoutAlertIPO = (LinearLayout)findViewById(R.id.linear_layout_alert_ipo);
			mLinearLayoutAlertDividend = (LinearLayout)findViewById(R.id.linear_layout_alert_dividend);
			mLinearLayoutAlertHKExSuspension = (LinearLayout)findViewById(R.id.linear_layout_alert_hkex_suspension);
			mLinearLayoutAlertBreakingNews = (LinearLayout)findViewById(R.id.linear_layout_alert_breaking_news);
			
			mLinearLayoutApplicationStart = (LinearLayout)findViewById(R.id.linear_layout_application_start);
			mLinearLayoutAnnouncementDate = (LinearLayout)findViewById(R.id.linear_layout_announcement_date);
			mLinearLayoutListingDate = (LinearLayout)findViewById(R.id.linear_layout_listing_date);
			mLinearLayoutDividendAlert = (LinearLayout)findViewById(R.id.layout_layout_dividend);
			mLinearLayoutHKExSuspensionAlert = (LinearLayout)findViewById(R.id.linear_layout_hkex_suspension);
			mLinearLayoutBreakingNewsAlert = (LinearLayout)findViewById(R.id.layout_layout_breaking_news);
			
			// Rows are clickable so onClick can forward a tap on the row to its checkbox.
			mLinearLayoutApplicationStart.setOnClickListener(this);
			mLinearLayoutAnnouncementDate.setOnClickListener(this);
			mLinearLayoutListingDate.setOnClickListener(this);
			mLinearLayoutDividendAlert.setOnClickListener(this);
			mLinearLayoutHKExSuspensionAlert.setOnClickListener(this);
			mLinearLayoutBreakingNewsAlert.setOnClickListener(this);
			
			mCheckBoxApplicationStart = (CheckBox)findViewById(R.id.check_box_alert_application_start);
			mCheckBoxAnnouncementDate = (CheckBox)findViewById(R.id.check_box_alert_announcement_date);
			mCheckBoxListingDate = (CheckBox)findViewById(R.id.check_box_alert_listing_date);
			mCheckBoxDividend = (CheckBox)findViewById(R.id.check_box_alert_dividend);
			mCheckBoxBreakingNews = (CheckBox)findViewById(R.id.check_box_alert_breaking_bews);
			
			mCheckBoxApplicationStart.setOnClickListener(this);
			mCheckBoxAnnouncementDate.setOnClickListener(this);
			mCheckBoxListingDate.setOnClickListener(this);
			mCheckBoxDividend.setOnClickListener(this);
			mCheckBoxBreakingNews.setOnClickListener(this);
			
			mbuttonFreeAccount = (Button)findViewById(R.id.button_alert_free_account); 
			mbuttonFreeAccount.setOnClickListener(this);
			
			// Bundle.getInt returns 0 for a missing key, so a bundle without "alert_type" reveals
			// the IPO section; only an explicit -1 or no bundle skips setContent.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null && bundle.getInt("alert_type") != -1) {
				// Click from menu
				setContent(bundle.getInt("alert_type"));
			}
			
			// The same registration id is read again on each click and sent with every update.
			String regid = GCMRegistrar.getRegistrationId(AlertActivity.this);
			mLoadingDialog.show();
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("52", DataFeed.getGetDeviceAlertUrl(regid, winner.getVersionName()));
		}
	}
	
	/**
	 * By the time the listener runs, a click has already toggled the checkbox, so isChecked gives
	 * the new state. Each checkbox case stores it as 1 or 0 and sends all five flags, so the
	 * server gets the complete setting, not one change. Send order: application start,
	 * announcement, listing, breaking news, dividend.
	 */
	@Override
	public void onClick(View v) {
		MWinner winner = (MWinner)getApplication();
		
		String regid = GCMRegistrar.getRegistrationId(AlertActivity.this);
		
		switch (v.getId()) {
			case R.id.check_box_alert_application_start:
				mIPOAppStartAlert = mCheckBoxApplicationStart.isChecked() ? 1 : 0;
				
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("53", DataFeed.getSetDeviceAlertUrl(regid, 
																		winner.getVersionName(),
																		mSetting.getLanguage(), 
																		mIPOAppStartAlert, 
																		mIPOAnnounceAlert, 
																		mIPOListingAlert, 
																		mBreakingNewsAlert, 
																		mDividendAlert));
				
				break;
		
			case R.id.check_box_alert_announcement_date:
				mIPOAnnounceAlert = mCheckBoxAnnouncementDate.isChecked() ? 1 : 0;
				
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("53", DataFeed.getSetDeviceAlertUrl(regid, 
																		winner.getVersionName(),
																		mSetting.getLanguage(), 
																		mIPOAppStartAlert, 
																		mIPOAnnounceAlert, 
																		mIPOListingAlert, 
																		mBreakingNewsAlert, 
																		mDividendAlert));
				
				break;
				
			case R.id.check_box_alert_listing_date:
				mIPOListingAlert = mCheckBoxListingDate.isChecked() ? 1 : 0;
				
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("53", DataFeed.getSetDeviceAlertUrl(regid, 
																		winner.getVersionName(),
																		mSetting.getLanguage(), 
																		mIPOAppStartAlert, 
																		mIPOAnnounceAlert, 
																		mIPOListingAlert, 
																		mBreakingNewsAlert, 
																		mDividendAlert));
				
				break;
				
			case R.id.check_box_alert_dividend:
				mDividendAlert = mCheckBoxDividend.isChecked() ? 1 : 0;
				
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("53", DataFeed.getSetDeviceAlertUrl(regid, 
																		winner.getVersionName(),
																		mSetting.getLanguage(), 
																		mIPOAppStartAlert, 
																		mIPOAnnounceAlert, 
																		mIPOListingAlert, 
																		mBreakingNewsAlert, 
																		mDividendAlert));
				
				break;
				
			case R.id.check_box_alert_breaking_bews:
				mBreakingNewsAlert = mCheckBoxBreakingNews.isChecked() ? 1 : 0;
				
				mLoadingDialog.show();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("53", DataFeed.getSetDeviceAlertUrl(regid, 
																		winner.getVersionName(),
																		mSetting.getLanguage(), 
																		mIPOAppStartAlert, 
																		mIPOAnnounceAlert, 
																		mIPOListingAlert, 
																		mBreakingNewsAlert, 
																		mDividendAlert));
				
				break;
			
			case R.id.linear_layout_application_start:
				// performClick toggles the checkbox and fires its listener, which re-enters
				// onClick under the checkbox case and sends the update.
				mCheckBoxApplicationStart.performClick();
				break;
	
			case R.id.linear_layout_announcement_date:
				mCheckBoxAnnouncementDate.performClick();
				break;
				
			case R.id.linear_layout_listing_date:
				mCheckBoxListingDate.performClick();
				break;
				
			case R.id.layout_layout_dividend:
				mCheckBoxDividend.performClick();
				break;
				
			case R.id.layout_layout_breaking_news:
				mCheckBoxBreakingNews.performClick();
				break;
			
			case R.id.button_alert_free_account:
				// Opens the free-account page for the current language in whichever app handles
				// ACTION_VIEW for that URI.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataFeed.getFreeAccountUrl(mSetting.getLanguage())));
				startActivity(intent);
				break;
				
			default:
				// Any other id, including the HKEx suspension row, goes to the base class handler.
				super.onClick(v);
				break;
		}
	}
	
	/**
	 * Makes one section visible for the given code; it hides none, and a code outside 0 to 2
	 * changes nothing.
	 */
	private void setContent(int type) {
		switch (type) {
			case ALERT_IPO:
				mLinearLayoutAlertIPO.setVisibility(View.VISIBLE);
				break;
				
			case ALERT_DIVIDEND:
				mLinearLayoutAlertDividend.setVisibility(View.VISIBLE);
				break;
				
			case ALERT_BREAKING_NEWS:
				mLinearLayoutAlertBreakingNews.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
