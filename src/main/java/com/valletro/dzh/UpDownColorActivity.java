/*
 * Lets the user choose between rises shown green with falls red, or the reverse, with a demo image
 * previewing each choice; the choice is saved only when the change button is pressed. Taps on
 * either row are forwarded to its radio button, and each radio handler sets both buttons so
 * exactly one stays checked. The "setup" flag in the intent bundle hides the main menu bar and
 * clears mloadCrazyAd.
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

public class UpDownColorActivity extends BaseActivity implements View.OnClickListener {

	public final static String TAG = "UpDownColorActivity";

	// Components
	private ImageView mImageView;
	private RadioButton mRadioButtonGreenUpRedDown;
	private RadioButton mRadioButtonRedUpGreenDown;
	private View mLayoutGreenUpRedDown;
	private View mLayoutRedUpGreenDown;
	private Button mButtonChange;
	
	// Variables
	private boolean mSetup = false;

	@Override
	public void onHttpReceived(String dValue, List<?> list) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps this screen from showing an options menu.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Login or Not
		MWinner win = (MWinner) getApplication();
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.up_down_color);
			super.initCommonUI();
			
			// Bundle
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				mSetup = bundle.getBoolean("setup");
			}
			
			if (mSetup) {
				mloadCrazyAd = false;
				mMainMenuBar.setVisibility(View.GONE);
			}
	
			// Components
			mLayoutGreenUpRedDown = findViewById(R.id.layout_green_up_red_down);
			mLayoutGreenUpRedDown.setOnClickListener(this);
			mLayoutRedUpGreenDown = findViewById(R.id.layout_red_up_green_down);
			mLayoutRedUpGreenDown.setOnClickListener(this);
			mRadioButtonGreenUpRedDown = (RadioButton) findViewById(R.id.radio_button_green_up_red_down);
			mRadioButtonGreenUpRedDown.setOnClickListener(this);
			mRadioButtonRedUpGreenDown = (RadioButton) findViewById(R.id.radio_button_red_up_green_down);
			mRadioButtonRedUpGreenDown.setOnClickListener(this);
			mButtonChange = (Button) findViewById(R.id.button_change);
			mButtonChange.setOnClickListener(this);
	
			mImageView = (ImageView) findViewById(R.id.image_view_demo);
			// An unknown stored value is shown as green up, red down, the same value the change
			// button falls back to.
			if (mSetting.getUpDownColor() == C.COLOR_GREEN_UP_RED_DOWN || mSetting.getUpDownColor() == C.COLOR_UNKNOWN) {
				mRadioButtonGreenUpRedDown.setChecked(true);
				mRadioButtonRedUpGreenDown.setChecked(false);
				mImageView.setImageResource(R.drawable.demo_color_green_up_red_down);
			} else if (mSetting.getUpDownColor() == C.COLOR_RED_UP_GREEN_DOWN) {
				mRadioButtonGreenUpRedDown.setChecked(false);
				mRadioButtonRedUpGreenDown.setChecked(true);
				mImageView.setImageResource(R.drawable.demo_color_red_up_green_down);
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
			case R.id.layout_green_up_red_down:
				// performClick reuses the radio button's own case below, so a tap on the row and a
				// tap on the button behave alike.
				mRadioButtonGreenUpRedDown.performClick();
				break;
			case R.id.radio_button_green_up_red_down:
				mRadioButtonGreenUpRedDown.setChecked(true);
				mRadioButtonRedUpGreenDown.setChecked(false);
				mImageView.setImageResource(R.drawable.demo_color_green_up_red_down);
				break;
			case R.id.layout_red_up_green_down:
				mRadioButtonRedUpGreenDown.performClick();
				break;
			case R.id.radio_button_red_up_green_down:
				mRadioButtonGreenUpRedDown.setChecked(false);
				mRadioButtonRedUpGreenDown.setChecked(true);
				mImageView.setImageResource(R.drawable.demo_color_red_up_green_down);
				break;
			case R.id.button_change:
				// Green up stays the result if neither button is checked.
				int upDownColor = C.COLOR_GREEN_UP_RED_DOWN;
				if (mRadioButtonGreenUpRedDown.isChecked()) {
					upDownColor = C.COLOR_GREEN_UP_RED_DOWN;
				} else if (mRadioButtonRedUpGreenDown.isChecked()) {
					upDownColor = C.COLOR_RED_UP_GREEN_DOWN;
				}
				// A broadcast with an empty code goes out, then the choice is stored in memory and
				// on disk before the app switches to the home menu.
				Util.sendLatestCodeBoardcast(this, "");
				mSetting.setUpDownColor(upDownColor);
				DataStorage.setUpDownColor(this, mSetting);
				Util.startSwitchActivity(this, C.MAIN_MENU_HOME, false);
				break;
		}
	}

}
