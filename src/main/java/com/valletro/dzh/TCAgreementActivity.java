/*
 * Shows the terms and conditions with agree and disagree buttons. Agreeing stores the acceptance
 * through DataStorage and goes to the home menu via the switch activity. Disagreeing only shows a
 * dialog, so the user stays on this screen.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.valletro.android.C;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.susl.R;

import java.util.List;

public class TCAgreementActivity extends BaseActivity implements
		View.OnClickListener {
	private Button mButtonAgree;
	private Button mButtonDisagree;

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
		
		// With no login URL on the application object, the layout is never set and the button
		// fields stay null; control passes to a restart through the switch activity.
		if (win.getLoginUrl()==null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
		
			setContentView(R.layout.t_c_agreement);

			super.initCommonUI();
			
			mloadCrazyAd = false;

			mButtonAgree = (Button) findViewById(R.id.button_tc_agree);
			mButtonDisagree = (Button) findViewById(R.id.button_tc_disagree);
			mButtonAgree.setOnClickListener(this);
			mButtonDisagree.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_tc_agree: {
			// The acceptance is set on the shared setting object first and then persisted, so both
			// the in-memory and the stored copies agree before navigating.
			mSetting.setTCAgreement(true);
			DataStorage.setTCAgreement(this, mSetting);
			Util.startSwitchActivity(this, C.MAIN_MENU_HOME, false);
		}
			break;
		case R.id.button_tc_disagree:

			// Declining changes no stored state; the dialog is kept in the inherited mDialog
			// field.
			mDialog = Util.getDialog(this, getString(R.string.tc_accept_term),
					getString(R.string.ok), null);
			mDialog.show();
			break;
		default:
			// Ids not handled here go to BaseActivity's click handling.
			super.onClick(v);
			break;
		}
	}
}
