/*
 * Shows every field of one DividendHistory record passed in the intent's "bundle" extra under the
 * key "dividend_history", as sent when a row's particular text is tapped in the list screen. If
 * the application has no login URL it restarts at the main menu, and if the bundle is missing it
 * finishes at once.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.DividendHistory;
import com.valletro.susl.R;

import java.util.List;

public class DividendHistoryContentActivity extends BaseActivity {

	public static final String TAG = "DividendHistoryContentActivity";
	
	/**
	 * This screen makes no network requests, so both HTTP callbacks are left empty.
	 */
	@Override
	public void onHttpReceived(String taskID, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner app = (MWinner) getApplication();
		if (app.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else { 

			setContentView(R.layout.dividend_history_content);
			super.initCommonUI();
	
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				// The record is assumed present whenever the bundle is; each getter's text fills
				// the matching view below.
				DividendHistory dividendHistory = (DividendHistory) bundle.getSerializable("dividend_history");
				
				TextView textViewAnnouncedDate = (TextView) findViewById(R.id.text_view_announced_date);
				textViewAnnouncedDate.setText(dividendHistory.getAnnouncedDate());
				
				TextView textViewYearEnd = (TextView) findViewById(R.id.text_view_year_end);
				textViewYearEnd.setText(dividendHistory.getYearEnd());
				
				TextView textViewParticular = (TextView) findViewById(R.id.text_view_particular);
				textViewParticular.setText(dividendHistory.getParticular());
				
				TextView textViewExDate = (TextView) findViewById(R.id.text_view_ex_date);
				textViewExDate.setText(dividendHistory.getExDate());
				
				TextView textViewBookCloseDate = (TextView) findViewById(R.id.text_view_book_close_date);
				textViewBookCloseDate.setText(dividendHistory.getBookCloseDate());
				
				TextView textViewPayableDate = (TextView) findViewById(R.id.text_view_payable_date);
				textViewPayableDate.setText(dividendHistory.getPayableDate());
				
				TextView textViewEvent = (TextView) findViewById(R.id.text_view_event);
				textViewEvent.setText(dividendHistory.getEvent());
				
				TextView textViewType = (TextView) findViewById(R.id.text_view_type);
				textViewType.setText(dividendHistory.getType());
				
				// The view is tracked only after a record is shown, with "divhistorydetail"
				// appended to the common prefix.
				String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true) + "divhistorydetail";
				Util.trackView(this, trackViewPath);
				super.setLastTrackViewPath(trackViewPath);
			} else {
				// Without a bundle there is nothing to display, so the activity closes.
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
