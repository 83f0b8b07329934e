/*
 * Shows a disclaimer and returns the user's answer to the caller as result code 100 with a boolean
 * "flag" extra: true after agreeing and false after the back key. Disagreeing only shows a message
 * and keeps the screen open.
 */
package com.valletro.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valletro.android.Util;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;

import java.util.List;

/**
 * The Class EnterpriseDisclaimerActivity.
 */
public class EnterpriseDisclaimerActivity extends EnterpriseBaseActivity {
	
	/** The Constant TAG. */
	public static final String TAG = "EnterpriseDisclaimerActivity";
	
    /** The m button agree. */
    private Button mButtonAgree;
    
    /** The m button disagree. */
    private Button mButtonDisagree;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLogoutAndFinish = true; /** call logout when finish */
        MWinner win = ((MWinner) getApplication());
        // Without a login URL the buttons are never bound, so only Util.startSwitchActivity runs.
        if (win.getLoginUrl() == null) {
            Util.startSwitchActivity(this, 101, false);
        } else {
			// Load layout
	        setContentView(R.layout.enterprise_disclaimer);
	    
	        // Init common UI
	        super.initCommonUI();
	     	
	     	// Set View
	        mButtonAgree = (Button) findViewById(R.id.button_i_agree);
	        mButtonAgree.setOnClickListener(this);
	        
	        mButtonDisagree = (Button) findViewById(R.id.button_i_disagree);
	        mButtonDisagree.setOnClickListener(this);
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Agreeing is the only path that returns a flag of true.
			case R.id.button_i_agree:
				Intent intent = new Intent();
				intent.putExtra("flag", true);
				setResult(100, intent);
				finish();
				break;
				
			case R.id.button_i_disagree:
				// The activity stays open, so the user must still agree or press back.
				super.showAlertDialog(getString(R.string.enterprise_disclaimer_disagree_message));
				break;

			default:
				super.onClick(v);
				break;
		}
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is handled on key-up and always ends the screen with a flag of false; other
		// keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("flag", false);
			setResult(100, intent);
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
    }

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}
}
