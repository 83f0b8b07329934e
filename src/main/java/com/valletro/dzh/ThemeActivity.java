/*
 * Lets the user pick the default or the dark theme with two radio buttons and a preview image,
 * then stores the choice through DataStorage. A "setup" flag in the "bundle" extra marks first-run
 * mode. In that mode the main menu bar is hidden, and saving goes on to UpDownColorActivity with
 * the same flag instead of returning home through the switch activity. Tapping a whole row clicks
 * its radio button, so rows and buttons share one handling path.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valletro.android.C;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.susl.R;

import java.util.List;

public class ThemeActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = ThemeActivity.class.getSimpleName();

	/**
	 * It stays false when no bundle is passed, which is the normal settings mode used from the
	 * style menu.
	 */
	private boolean mSetup = false;

	private View mLayoutDefault;
	private View mLayoutDark;
	private RadioButton mRadioButtonDefault;
	private RadioButton mRadioButtonDark;
	private Button mButtonChange;

	private ImageView mImageView;

	@Override
	public void onHttpException() {

	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> packetList) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner win = (MWinner) getApplication();
		
		if (win.getLoginUrl()==null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.theme);

			super.initCommonUI();

			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {
				// getBoolean gives false when the key is absent.
				mSetup = bundle.getBoolean("setup");
			}

			if (mSetup) {
				mloadCrazyAd = false;
				mMainMenuBar.setVisibility(View.GONE);
			}

			mLayoutDefault = findViewById(R.id.layout_default);
			mLayoutDefault.setOnClickListener(this);
			mLayoutDark = findViewById(R.id.layout_dark);
			mLayoutDark.setOnClickListener(this);

			mRadioButtonDefault = (RadioButton) findViewById(R.id.radio_button_default);
			mRadioButtonDefault.setOnClickListener(this);

			mRadioButtonDark = (RadioButton) findViewById(R.id.radio_button_dark);
			mRadioButtonDark.setOnClickListener(this);

			mButtonChange = (Button) findViewById(R.id.button_change);
			mButtonChange.setOnClickListener(this);

			mImageView = (ImageView) findViewById(R.id.image_view_demo);

			// 0: default theme, 1: dark theme, -1: not yet chosen
			if (mSetting.getTheme() == C.THEME_DEFAULT || mSetting.getTheme() == C.THEME_UNKNOWN) {
				// A theme that is not yet chosen preselects the default option, so a first-run
				// user starting on this screen sees the default preview.
				mRadioButtonDefault.setChecked(true);
				mRadioButtonDark.setChecked(false);

				mImageView.setImageResource(R.drawable.demo_theme_default);
			} else if (mSetting.getTheme() == C.THEME_DARK) {
				mRadioButtonDefault.setChecked(false);
				mRadioButtonDark.setChecked(true);

				mImageView.setImageResource(R.drawable.demo_theme_dark);
			} 
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_default:
			// performClick sends the row tap back through onClick under the radio button's id, so
			// the check logic lives in one place.
			mRadioButtonDefault.performClick();
			break;
		case R.id.layout_dark:
			mRadioButtonDark.performClick();
			break;
		case R.id.radio_button_default:
			// The two radio buttons are toggled by hand, each branch checking one and unchecking
			// the other, so exactly one stays checked.
			mRadioButtonDefault.setChecked(true);
			mRadioButtonDark.setChecked(false);

			mImageView.setImageResource(R.drawable.demo_theme_default);

			break;
		case R.id.radio_button_dark:
			mRadioButtonDefault.setChecked(false);
			mRadioButtonDark.setChecked(true);

			mImageView.setImageResource(R.drawable.demo_theme_dark);

			break;
		case R.id.button_change:
			// Starting from the default means that if neither button were checked, the default
			// theme would be saved.
			int theme = C.THEME_DEFAULT;
			if (mRadioButtonDefault.isChecked()) {
				theme = C.THEME_DEFAULT;
			} else if (mRadioButtonDark.isChecked()) {
				theme = C.THEME_DARK;
			}

			mSetting.setTheme(theme);

			DataStorage.setTheme(this, mSetting);

			// In setup mode the next step is the up/down color screen, so the user passes both
			// setup screens before the switch activity dispatches to a menu.
			if (mSetup) {

				Bundle bundle = new Bundle();
				bundle.putBoolean("setup", true);

				Util.startActivity(this, UpDownColorActivity.class, false,
						bundle);
			} else {
				Util.startSwitchActivity(this, C.MAIN_MENU_HOME, false);
			}

			break;
		default:
			break;
		}
	}
}
