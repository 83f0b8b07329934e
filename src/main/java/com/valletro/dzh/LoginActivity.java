/*
 * Drives the login screen: it fills the user id, password and auto-login state from the User held
 * by the MWinner application object. Edits are saved back to both DataStorage and that object
 * before the inherited login() or logout() is called. The activity itself receives clicks on every
 * control and focus changes on the password field. The stored password is an MD5 hash, so the
 * field either shows that hash untouched or is cleared so a new password can be typed and hashed
 * on login.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.User;
import com.valletro.susl.R;

import java.util.List;

public class LoginActivity extends BaseActivity implements
		View.OnFocusChangeListener {

	public static final String TAG = "LoginActivity";

	private EditText mEditTextUserId;
	private EditText mEditTextPassword;
	private Button mButtonLogin;
	private Button mButtonLogout;
	private View mViewAutoLogin;
	private CheckBox mCheckBoxAutoLogin;
	private Button mButtonRegistration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner win = (MWinner) getApplication();
		// Without a login URL the layout is never set and no views are bound; the screen hands off
		// to a main-menu restart instead.
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(LoginActivity.this, C.MAIN_MENU_RESTART,
					false);
		} else {
			setContentView(R.layout.login);
			super.initCommonUI();

			User user = win.getUser_2();
			mEditTextUserId = (EditText) findViewById(R.id.edit_text_user_id);
			mEditTextPassword = (EditText) findViewById(R.id.edit_text_password);
			mEditTextPassword.setOnFocusChangeListener(this);
			mButtonLogin = (Button) findViewById(R.id.button_login);
			mButtonLogin.setOnClickListener(this);
			mButtonLogout = (Button) findViewById(R.id.button_logout);
			mButtonLogout.setOnClickListener(this);
			mViewAutoLogin = findViewById(R.id.layout_auto_login);
			mViewAutoLogin.setOnClickListener(this);
			mCheckBoxAutoLogin = (CheckBox) findViewById(R.id.check_box_auto_login);
			mCheckBoxAutoLogin.setOnClickListener(this);
			mButtonRegistration = (Button) findViewById(R.id.button_registration);
			mButtonRegistration.setOnClickListener(this);

			mEditTextUserId.setText(user.getUserId());
			mCheckBoxAutoLogin.setChecked(user.isAutoLogin());
			// The password is restored only for auto-login users; the value shown is whatever User
			// holds, which after a login is the hash.
			if (user.isAutoLogin()) {
				mEditTextPassword.setText(user.getPassword());
			}
			// Three states: when logged in, only logout shows. When not logged in with access
			// level 0, login is hidden and logout shows beside registration. Otherwise login and
			// registration stay and logout is hidden.
			if (win.isLogin()) {
				mButtonLogin.setVisibility(View.GONE);
				mButtonRegistration.setVisibility(View.GONE);
				mButtonLogout.setVisibility(View.VISIBLE);
			} else {
				if (win.getUser_2() != null
						&& win.getUser_2().getAccessLevel() == 0) {
					mButtonLogin.setVisibility(View.GONE);
					mButtonLogout.setVisibility(View.VISIBLE);
				} else {
					mButtonLogout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		MWinner win = (MWinner) getApplication();
		User user = win.getUser_2();

		switch (view.getId()) {
		case R.id.button_login: {
			user.setAutoLogin(mCheckBoxAutoLogin.isChecked());
			user.setUserId(mEditTextUserId.getText().toString().trim());
			// For example, typing abc stores md5 of abc, while an untouched field still holding
			// that stored hash compares equal and is saved as is.
			String password = mEditTextPassword.getText().toString().trim();
			// An unchanged field still holds the stored hash; only hash newly typed passwords
			if (!password.equals(user.getPassword())) {
				user.setPassword(Util.md5(password));
			}
			// Both the persisted copy and the shared application copy are updated before login()
			// runs.
			DataStorage.setUser(this, user);
			win.setUser(user);

			login();
			break;
		}
		case R.id.button_logout: {
			logout();
			break;
		}
		case R.id.layout_auto_login: {
			// performClick toggles the box and fires its own click, so the check_box_auto_login
			// case below saves the new state.
			mCheckBoxAutoLogin.performClick();
			break;
		}
		case R.id.check_box_auto_login: {
			user.setAutoLogin(mCheckBoxAutoLogin.isChecked());
			DataStorage.setUser(this, user);
			win.setUser(user);
			break;
		}
		case R.id.button_registration: {
			Intent regIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataFeed
					.getRegUrl(mSetting.getLanguage())));
			startActivity(regIntent);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.edit_text_password: {
			if (hasFocus) {
				MWinner win = (MWinner) getApplication();
				User user = win.getUser_2();
				// Gaining focus wipes the field and the stored password together, so the user must
				// retype. If the field is left empty, "" equals the stored "" and is saved
				// unhashed.
				mEditTextPassword.setText("");
				user.setPassword("");
				DataStorage.setUser(this, user);
				win.setUser(user);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean status = false;

		switch (item.getItemId()) {
		case R.id.menu_login: {
			// The login item is consumed with no action while this screen is shown.
			status = true;
			break;
		}
		default: {
			status = super.onOptionsItemSelected(item);
		}
		}

		return status;
	}
}
