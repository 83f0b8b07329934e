/*
 * Shows a demo overlay for the indices bar that the close button dismisses. If the user does
 * nothing for the timeout, it finishes itself with result code 5000. The timer is restarted in
 * onResume and on every user interaction, and cancelled in onPause. onPause also stores the
 * current time on the application object as the switch-activity time.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.valletro.android.C;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;
import com.valletro.susl.R;

public class IndicesBarDemoActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "IndicesBarDemoActivity";

	/**
	 * The handler and runnable are shared by onPause, onResume and onUserInteraction. Each restart
	 * removes the pending runnable first, so at most one timeout is queued.
	 */
	private Handler mTimeoutHandler = new Handler();
	private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			IndicesBarDemoActivity.this.setResult(5000);
			IndicesBarDemoActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner win = (MWinner) getApplication();
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.indices_bar_demo);

			Button buttonClose = (Button) findViewById(R.id.button_close);
			buttonClose.setOnClickListener(this);
			findViewById(R.id.view_question).setBackgroundResource(
					R.drawable.demo_pointer);
			findViewById(R.id.text_view_tip).setVisibility(View.VISIBLE);

			// Reads the settings from DataStorage because this extends plain Activity and has no
			// base-class setting field.
			Setting setting = DataStorage.getSetting(this);
			String trackViewPath = Util.getTrackViewPrefix(getApplication(),
					setting.getLanguage(), false, true, true)
					+ "indexbardemo";
			Util.trackView(this, trackViewPath);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			finish();
			break;
		case R.id.view_question:
			v.setBackgroundResource(R.drawable.demo_pointer);
			// Clearing the listener makes this reveal run at most once.
			v.setOnClickListener(null);
			findViewById(R.id.text_view_tip).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MWinner win = (MWinner) getApplication();
		win.setSwitchActivityTimer(System.currentTimeMillis());
		mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetTimeoutHandler();
	}

	private void resetTimeoutHandler() {
		mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
		// time out after 8 hours without user interaction
		mTimeoutHandler.postDelayed(mTimeoutRunnable,
				28800000L);
	}

	@Override
	public void onUserInteraction() {
		resetTimeoutHandler();
	}
}
