/*
 * Runs the trading-account login screen, from typed credentials through any second factor to the
 * request for login feed "13". A login click saves the credentials and starts InitTask, which
 * loads server settings and spread tables; tradeLogin then sends a spread-table request and a
 * login request together. The login handler either opens the one-time-password dialog or requests
 * the feed directly. mTradingServiceReceiver follows the trading service's broadcasts: per-digit
 * second-password entry, 2FA method selection by type id, and password changes. All dialogs are
 * built in onCreate, so the handlers and the receiver rely on onCreate having run. m2FAMode,
 * together with button labels saved in view tags, tracks the temporary register/resend screen
 * layout.
 */
package com.valletro.enterprise;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.ValleTroLibProvider;
import com.valletro.android.AsyncTask;
import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.android.model.Product;
import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.android.model.XmlData;
import com.valletro.dzh.LandingActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.store.Storage;
import com.valletro.susl.R;
import com.valletro.trade.IActionModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Serves as its own listener in five roles: closing a blocking dialog finishes the activity,
 * focusing the password field clears it, view clicks are routed through one switch, the
 * change-password dialog's button validates and sends a request, and spinner picks store the
 * chosen product.
 */
public class EnterpriseLoginActivity extends EnterpriseBaseActivity implements DialogInterface.OnDismissListener, View.OnFocusChangeListener, View.OnClickListener, DialogInterface.OnClickListener, AdapterView.OnItemSelectedListener {

	public static final String TAG = "EnterpriseLoginActivity";
	/**
	 * Time in milliseconds that the welcome layout_ad overlay stays visible. The hide delay is
	 * this value minus the time elapsed since mStartTimeMillis, floored at zero. For example, 500
	 * ms elapsed gives a 1500 ms delay, and 2600 ms elapsed gives 0.
	 */
	private static final int WELCOME_INTERVAL = 2000;
	private VersionControlTask mVersionControlTask;

	/**
	 * Handles feed "55" as the product list and passes every other feed type to the base class.
	 * The list is replaced wholesale and the first product's name is shown at once. The spinner
	 * then selects the product whose code and id both match the stored enterprise setting, or the
	 * first product if none does.
	 */
	@Override
	public void onHttpReceived(String feedType, List<?> lstResult) {
		if (feedType.equals("55")) {
			mProductList.clear();
			mProductList.addAll((List<Product>) lstResult);
			// An empty list stops here, so the label, adapter and spinner keep their previous
			// state.
			if(mProductList.size()==0)
				return;
			mTextViewAccType.setText(mProductList.get(0).getName());


			// Stays 0 when no product matches. If the stored pair matches the product at index 2,
			// the spinner selects 2, and onItemSelected then writes that same pair back.
			int cSet = 0;
			for (int i = 0; i < mProductList.size(); i++) {
				Product p = mProductList.get(i);
				if (mEnterpriseSetting.getProductCode().equals(p.getCode()) && mEnterpriseSetting.getProductID().equals(p.getId())) {
					cSet = i;
					break;
				}
			}
			mProductAdapter.notifyDataSetChanged();
			mSpinnerType.setSelection(cSet);
		} else
			super.onHttpReceived(feedType, lstResult);
	}

	private boolean mIsForceChangePassword = true;
	/**
	 * New password typed while a forced change is pending. onClick(DialogInterface, int) stores it
	 * before starting TradingService, and the receiver sends it once the service reports it is
	 * connected.
	 */
	private String mNewPassword = "";

	private static int _2FA_COUNT_DOWN_START = 70;

	private InitTask mInitTask;
	private ArrayAdapter<Product> mProductAdapter;
	private Setting mSetting;

	private CheckUpdateTask mCheckUpdateTask;

	private Dialog mChangePasswordDialog;
	private Dialog mOneTimePasswordDialog;
	private Dialog mSecondPasswordDialog;
	private Dialog mSoftwareRegistrationDialog;
	private ArrayList<EditText> mEditTextSecondPasswordList = new ArrayList<EditText>();
	private ArrayList<TextView> mTextViewSecondPasswordOrderList = new ArrayList<TextView>();
	private EditText mEditTextUserId;
	private EditText mEditTextPassword;
	private EditText mEditTextOldPassword;
	private EditText mEditTextChangePassword;
	private EditText mEditTextConfirmPassword;
	private EditText mEditTextOneTimePassword;
	private Button mButtonChangePwdConfirm;
	private Button mButtonChangePwdCancel;
	private Button mButtonLogin;
	private Button mButtonExtraLink;
	private Button mButtonChangePassword;
	private TextView mTextViewChangePasswordMessage;
	private TextView mTextViewchangePasswordHint;
	private TextView mTextViewOneTimePasswordHint1;
	private TextView mTextViewOneTimePasswordHint2;
	private CheckBox mCheckBoxRemember;
	private View mViewRemember;
	private View mViewTel;
	private LinearLayout mLinearLayoutButton;

	EditText mEditTextSecondPasswordFocusPrev = null;
	EditText mEditTextSecondPasswordFocusNext = null;
	private TextView mTextViewSecondPasswordDesp;

	private Spinner mSpinnerType;
	private TextView mTextViewAccType;
	private EditText mEditTextUserIdInDialog;
	private String mSoftwareRegistrationExpDate = "";
	private List<Product> mProductList = new Vector<Product>();

	private String mCheckUpdateVersionMin = null;
	private String mCheckUpdateVersion = null;
	private String mCheckUpdateUrl = null;
	private boolean mCheckUpdate = false;
	private View mLayoutUserIdInDialogContainer;
	private View mLayoutOldPassword;

	private long mStartTimeMillis = 0;

	//new 2FA process
	private TWOFAMode m2FAMode = TWOFAMode.NONE;

	/**
	 * One-letter method code ("E", "S" or "T") set by mLoginRequestHandler and sent as TYPE_2FA by
	 * twoFALogin. It stays empty if no login result has set it.
	 */
	private String mRandomCode = "";
	private String mSecondPwdHints = "";
	private String mAuthenMethod = "";
	/**
	 * Filled from the extra flag of a successful mTwoFAOTPLoginRequestHandler result.
	 */
	private String m2FAID = "";
	private String mIP = "";
	/**
	 * Seconds left on the one-time-password countdown. m2FACountDownRunnable decrements it.
	 */
	private int m2FACountDown = 0;
	private String mAlertExpiryOfLoginPassword = "";
	private String mLoginPasswordExpiryDays = "";

	private Handler m2FACountDownHandler = new Handler();
	/**
	 * Ticks once per second while the count is positive: it decrements, shows the new value in the
	 * hint and reposts itself. When the count is already 0, it enables the OTP dialog's negative
	 * button, which onShow wires to twoFALogin. Starting at 3, the hint shows 2, 1 and 0, and the
	 * next tick enables the button. A negative count matches neither branch, so nothing happens.
	 */
	private Runnable m2FACountDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (m2FACountDown > 0) {
				m2FACountDown--;
				mTextViewOneTimePasswordHint1.setText(getString(R.string.enterprise_2fa_one_time_password_message, m2FACountDown + ""));
				m2FACountDownHandler.postDelayed(m2FACountDownRunnable, 1000);
			} else if (m2FACountDown == 0) {
				//enable resend OTP button
				Button b = ((AlertDialog) mOneTimePasswordDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				b.setEnabled(true);
			}
		}
	};

	/**
	 * Registered with the base class and called directly from onResume with null, which works
	 * because the dialog argument is never read. It hides the old message, clears every field,
	 * fetches the custom hint when the hint array is non-empty, and shows the change-password
	 * dialog again.
	 */
	private DialogInterface.OnDismissListener mOnChangePasswordDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (mTextViewChangePasswordMessage != null) {
				mTextViewChangePasswordMessage.setVisibility(View.GONE);
			}
			mEditTextUserIdInDialog.setText("");
			mEditTextOldPassword.setText("");
			mEditTextChangePassword.setText("");
			mEditTextConfirmPassword.setText("");

			if (com.valletro.android.E.CUSTOM_CHANGE_PASSWORD_HINT.length > 0) {
				new EnterpriseGetCustomChangePasswordHintTask().execute(true);
			}

			if (mChangePasswordDialog != null) {
				mChangePasswordDialog.show();
			}
		}
	};

	/**
	 * Registered with the base class so that dismissing an error dialog takes no further step on
	 * this screen.
	 */
	private DialogInterface.OnDismissListener mOnErrorDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
		}
	};

	/**
	 * Downloads the change-password hint text for the current language index and decodes it as
	 * UTF-8. Any failure returns null, which leaves the hint view unchanged.
	 */
	public class EnterpriseGetCustomChangePasswordHintTask extends AsyncTask<Boolean, Void, String> {
		@Override
		protected String doInBackground(Boolean... isShow) {
			String sGroup = null;
			try {
				MWinner app = (MWinner) getApplication();
				sGroup = new String(Util.toUTF8(Util.getNetworkData(app, com.valletro.android.E.CUSTOM_CHANGE_PASSWORD_HINT[mSetting.getLanguage()])));
			} catch (Exception ex) {
			}
			return sGroup;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				mTextViewchangePasswordHint.setText(result);
			}
		}
	}

	/**
	 * Falls back to the spread model from Util.getSpreadModel whenever the server answers with an
	 * error or the request throws. gSpreadModels is therefore set either way after tradeLogin.
	 */
	protected TradeServiceRequestHandler mSpreadRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			ISpreadModel model = (ISpreadModel) oModel;
			if (model.isError()) {
				MWinner app = (MWinner) getApplication();
				gSpreadModels = Util.getSpreadModel(app);
			} else {
				gSpreadModels = model;
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			MWinner app = (MWinner) getApplication();
			gSpreadModels = Util.getSpreadModel(app);
		}
	};


	/**
	 * On success, keeps the server's extra flag as m2FAID and shows the OTP dialog with the
	 * SMS/email title on the UI thread. Errors go to the base class handlers after the loading and
	 * progress dialogs are closed.
	 */
	protected TradeServiceRequestHandler mTwoFAOTPLoginRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			ILoginModel model = (ILoginModel) oModel;

			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (model.isError()) {
				EnterpriseLoginActivity.super.onRequestErrorHandler(model.getErrorCode(), model.getErrorMessage());
			} else {
				m2FAID = model.getExtraFlag();
				runOnUiThread(new Runnable() {
					public void run() {
						//verify success, allow input OTP
						mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_one_time_password_title_sms_email));
						mOneTimePasswordDialog.show();
					}
				});
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			EnterpriseLoginActivity.super.onRequestError(request, ex);
		}
	};


	/**
	 * Handles the NEW_LOGIN reply from tradeLogin. On success it copies the returned credentials,
	 * account, trade types, session and double-confirm flag into the shared User and
	 * EnterpriseUser. The two-factor mode then selects an OTP dialog title and method code, and
	 * with no recognised mode it goes straight to the login feed.
	 */
	protected TradeServiceRequestHandler mLoginRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			ILoginModel model = (ILoginModel) oModel;

			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (model.isError()) {
				EnterpriseLoginActivity.super.onRequestErrorHandler(model.getErrorCode(), model.getErrorMessage());
			} else {
				MWinner app = (MWinner) getApplication();
				User user = app.getUser_2();

				// Reset UserName and Password
				user.setUserId(model.getMDPUserID().trim());
				// Only the MD5 of the trimmed password is stored; DataFeed.getLoginUrl later
				// receives this hashed value.
				user.setPassword(Util.md5(new String(model.getMDPPassword()).trim()));
				EnterpriseUser eu = app.getEnterpriseUser();
				eu.setTradeAccountId(model.getAccountID());

				eu.setTradeTypeSupport(model.getTradeTypeSupport());
				// Double confirmation is required only when the extra flag is exactly "0". Any
				// other value, including an empty string, turns it off.
				eu.setIsDoubleConfirmRequired(model.getExtraFlag().equals("0"));
				eu.setSessionId(model.getSessionID());

				app.setEnterpriseUser(eu);
				app.setUser(user);

				eu.setTradeTypeSupport(model.getTradeTypeSupport());
				mLoginPasswordExpiryDays = model.getLoginPasswordExpiryDays();
				mAlertExpiryOfLoginPassword = model.getAlertExpiryOfLoginPassword();
				if ("1".equalsIgnoreCase(model.getStatus())) {
				}
				if ("Y".equalsIgnoreCase(model.getStatus())) {
				}

				// mAuthenMethod is assigned inside the UI-thread runnable, just before the dialog
				// appears. twoFALogin reads it only after the user presses confirm, so the value
				// is in place by then.
				if ("E".equalsIgnoreCase(model.getTwoFactorMode())) {
					//email
					runOnUiThread(new Runnable() {
						public void run() {
							mAuthenMethod = "E";
							mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_one_time_password_title_email));
							mOneTimePasswordDialog.show();
						}
					});
				} else if ("S".equalsIgnoreCase(model.getTwoFactorMode())) {
					//sms
					runOnUiThread(new Runnable() {
						public void run() {
							mAuthenMethod = "S";
							mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_one_time_password_title_sms));
							mOneTimePasswordDialog.show();
						}
					});
				} else if ("T".equalsIgnoreCase(model.getTwoFactorMode())) {
					//software token
					runOnUiThread(new Runnable() {
						public void run() {
							mAuthenMethod = "T";
							mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_one_time_password_title_software_token));
							mOneTimePasswordDialog.show();
						}
					});
				} else if ("H".equalsIgnoreCase(model.getTwoFactorMode())) {
					//software token
					runOnUiThread(new Runnable() {
						public void run() {
							mAuthenMethod = "T";
							mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_one_time_password_title_software_token));
							mOneTimePasswordDialog.show();
						}
					});
				} else {
					// Without a recognised two-factor mode, the login proceeds directly to feed
					// "13" using the hashed credentials stored above.
					mDownloadTask = new DownloadTask();
					mDownloadTask.execute("13", DataFeed.getLoginUrl(
							(MWinner) getApplication(), user.getUserId(), user.getPassword()));
				}
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
            // Work is moved to the UI thread because it touches dialogs and an EditText. The OTP
            // field is cleared so a new code has to be typed.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    mEditTextOneTimePassword.setText("");
                    showAlertDialog(18);
                }
            });
		}
	};

	/**
	 * Handles the CHANGE_PASSWORD reply sent from the button_confirm click. The confirm button is
	 * re-enabled in every outcome, because the click disabled it to block duplicate requests.
	 */
	protected TradeServiceRequestHandler mChangePasswordRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			IActionModel model = (IActionModel) oModel;
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mButtonChangePwdConfirm.setEnabled(true);
				}
			});

			if (model.isError()) {
				// Only the server message "incorrect old login password" (any case) maps to the
				// old-password text. Every other error is reported as a new-password problem.
				if (model.getErrorMessage().equalsIgnoreCase("incorrect old login password")) {
					EnterpriseLoginActivity.super.onRequestErrorHandler(model.getErrorCode(), getString(R.string.enterprise_incorrect_old_password));
				} else {
					EnterpriseLoginActivity.super.onRequestErrorHandler(model.getErrorCode(), getString(R.string.enterprise_incorrect_new_password));
				}
				return;
			}

			MWinner app = (MWinner) getApplication();
			EnterpriseUser user = app.getEnterpriseUser();
			// The stored trade password is cleared and persisted after a successful change, so the
			// old value is not reused at the next login.
			user.setTradePassword("");
			EnterpriseDataStorage.setEnterpriseUser(EnterpriseLoginActivity.this, user);
			app.setEnterpriseUser(user);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mChangePasswordDialog != null) {
						mChangePasswordDialog.dismiss();
					}

					mEditTextPassword.setText("");
					mDialog = Util.getDialog(EnterpriseLoginActivity.this, 
							getString(R.string.enterprise_change_password), 
							getString(R.string.enterprise_change_password_success), 
							getString(R.string.ok), 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reached through button_change, whose dialog asks for the id: OK only closes.
							if (mLayoutUserIdInDialogContainer.getVisibility() == View.VISIBLE) {
								// The visible id container marks the change as started from
								// button_change. In that case OK only closes the dialog; otherwise
								// login continues with feed "13".
								return;
							}
							MWinner app = (MWinner)getApplication();
							User user = app.getUser_2();

							mDownloadTask = new DownloadTask();
							mDownloadTask.execute("13", DataFeed.getLoginUrl(
									(MWinner) getApplication(), user.getUserId(), user.getPassword()));
						}
					});
					mDialog.show();
				}
			});
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mButtonChangePwdConfirm.setEnabled(true);
				}
			});
			EnterpriseLoginActivity.super.onRequestError(request, ex);
		}
	};

	/**
	 * Handles the TWOFA reply sent by twoFALogin. On success it updates session, trade types and
	 * double-confirm, requests feed "13", and only then closes the OTP dialog. That dialog stays
	 * open during the request because its confirm listener does not dismiss it.
	 */
	protected TradeServiceRequestHandler mSecondPasswordLoginRequestHandler = new TradeServiceRequestHandler() {
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			ILoginModel model = (ILoginModel) oModel;
			if (model.isError()) {
				EnterpriseLoginActivity.super.onRequestErrorHandler(model.getErrorCode(), model.getErrorMessage());

				// Stop Trading Service
				Intent intent = new Intent(EnterpriseLoginActivity.this, TradingService.class);
				// A rejected second factor also stops TradingService, so the next attempt starts
				// from a new service connection.
				stopService(intent);
			} else {
				MWinner app = (MWinner) getApplication();
				EnterpriseUser eu = app.getEnterpriseUser();
				eu.setSessionId(model.getSessionID());
				if ("1".equalsIgnoreCase(model.getStatus())) {
				}
				eu.setTradeTypeSupport(model.getTradeTypeSupport());
				eu.setIsDoubleConfirmRequired(model.getExtraFlag().equals("0"));

				User user = app.getUser_2();
				mDownloadTask = new DownloadTask();
				mDownloadTask.execute("13", DataFeed.getLoginUrl(
						(MWinner) getApplication(), user.getUserId(), user.getPassword()));

				mOneTimePasswordDialog.dismiss();
			}
		}

		@Override
		public void onError(ITradeRequest request, Exception ex) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mEditTextOneTimePassword.setText("");
					showAlertDialog(18);
				}
			});
		}
	};

	/**
	 * Reacts to trading-service broadcasts. Connection events lead either to a pending password
	 * change or to the next login step. TOPTRADER_LOGIN_SUCCESS may open per-digit second-password
	 * entry. EBROKER_LOGIN_SUCCESS chooses a 2FA presentation by type_id. Change-password and
	 * resend responses update the screen.
	 */
	BroadcastReceiver mTradingServiceReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.valletro.susl.action.EBROKER_CONNTECTED") || action.equals("com.valletro.susl.action.TOPTRADER_CONNTECTED")) {
					MWinner app = (MWinner) getApplication();
					// When a forced change is pending, the flag is cleared before the request is
					// sent, so a reconnect does not resend it. The broadcast is limited to this
					// app's package and carries mNewPassword.
					if (app.isPasswordExpiredForceChangePassword()) {
						app.setPasswordExpiredForceChangePassword(false);
						Intent i = new Intent();
						i.setAction("com.valletro.susl.action.EBROKER_CHANGE_PASSWORD_REQUEST");
						i.putExtra("message", mNewPassword);
						i.setPackage(context.getPackageName());
						context.sendBroadcast(i);
					} else {
						Intent i = new Intent();
						if (action.equals("com.valletro.susl.action.EBROKER_CONNTECTED")) {
							i.setAction("com.valletro.susl.action.EBROKER_LOGIN");
						} else {
							i.setAction("com.valletro.susl.action.TOPTRADER_GETSESSION");
						}
						context.sendBroadcast(i);
					}
				} else if (action.equals("com.valletro.susl.action.TOPTRADER_LOGIN_SUCCESS")) {
					MWinner app = (MWinner) getApplication();
					EnterpriseUser eu = app.getEnterpriseUser();
					User user = app.getUser_2();
					// The extra flag lists 1-based box positions. For "247", boxes 2, 4 and 7
					// (indices 1, 3 and 6) are enabled and labelled, and the rest are disabled and
					// their labels hidden. A "0", a "9" or a non-digit raises an exception, and
					// login falls back to feed "13" without a second password.
					if (eu.getExtraFlag() != null && !"".equals(eu.getExtraFlag())) {
						// extra flag lists the 1-based positions of the second password to ask for
						cancelProgressDialog();
						try {
							for (TextView textView : mTextViewSecondPasswordOrderList) {
								textView.setVisibility(View.INVISIBLE);
							}
							for (EditText editText : mEditTextSecondPasswordList) {
								editText.setEnabled(false);
							}
							for (int i = 0; i < eu.getExtraFlag().length(); i++) {
								int index = Integer.parseInt("" + eu.getExtraFlag().charAt(i)) - 1;
								EditText editText = mEditTextSecondPasswordList.get(index);
								editText.setEnabled(true);
								mTextViewSecondPasswordOrderList.get(index).setVisibility(View.VISIBLE);
							}
							// Every box is cleared, enabled or not, so no earlier digits remain
							// when the dialog opens.
							for (EditText editText : mEditTextSecondPasswordList) {
								editText.setText("");
							}
							mSecondPasswordDialog.show();
						} catch (Exception e) {
							mDownloadTask = new DownloadTask();
							mDownloadTask.execute("13", DataFeed.getLoginUrl(
									(MWinner) getApplication(), user.getUserId(), user.getPassword()));
						}
					} else {
						mDownloadTask = new DownloadTask();
						mDownloadTask.execute("13", DataFeed.getLoginUrl(
								(MWinner) getApplication(), user.getUserId(), user.getPassword()));
					}
				} else if (action.equals("com.valletro.susl.action.EBROKER_LOGIN_SUCCESS")) {
					String typeId = intent.getStringExtra("type_id");
					String notifyAddress = intent.getStringExtra("message");
					// type_id "-1" opens the register layout, "3" SMS, "4" authenticator, "2"
					// email and "5" software token. A null or unlisted type_id falls through to
					// the plain feed request at the end.
					if (typeId != null) {
						if ("-1".equals(typeId)) {  //from Register
							if(mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}

							m2FAMode = TWOFAMode.REGISTER;

							Button btn = null;

							View layoutInput = findViewById(R.id.layout_input);
							layoutInput.setVisibility(View.GONE);
							View layoutInfo = findViewById(R.id.layout_headline);
							layoutInfo.setVisibility(View.VISIBLE);

							btn = (Button) findViewById(R.id.button_login);
							// Each button's original label is saved in its tag. The layout_tel
							// click restores those labels when it leaves REGISTER or RESEND mode.
							btn.setTag(btn.getText().toString());
							btn.setText(R.string.enterprise_2fa_register_button_register);
							
							btn = (Button) findViewById(R.id.layout_tel);
							btn.setTag(btn.getText().toString());
							btn.setText(R.string.cancel);
							btn = (Button) findViewById(R.id.button_more);
							btn.setTag(btn.getText().toString());
							btn.setText(R.string.enterprise_2fa_register_button_about);
							return;

						} else if ("3".equals(typeId)) { //sms
							if(mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_2fa_title));
							mTextViewOneTimePasswordHint1.setText(R.string.enterprise_2fa_sms_hints_1);
							// The second hint appends the address from the "message" extra in
							// parentheses, showing where the code was sent.
							mTextViewOneTimePasswordHint2.setText((getString(R.string.enterprise_2fa_sms_hints_2))+" ("+notifyAddress+")");
							mTextViewOneTimePasswordHint2.setVisibility(View.VISIBLE);
							mOneTimePasswordDialog.show();
							return;

						}else if("4".equals(typeId)){ //google authen
							if(mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_2fa_title));
							mTextViewOneTimePasswordHint1.setText(R.string.enterprise_2fa_google_authenticator_hints_1);
							mTextViewOneTimePasswordHint2.setVisibility(View.GONE);
							mOneTimePasswordDialog.show();
							return;

						}else if ("2".equals(typeId)) { //email
							if(mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}
							mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_2fa_title));
							mTextViewOneTimePasswordHint1.setText(R.string.enterprise_2fa_email_hints_1);
							mTextViewOneTimePasswordHint2.setText((getString(R.string.enterprise_2fa_email_hints_2))+" ("+notifyAddress+")");
							mTextViewOneTimePasswordHint2.setVisibility(View.VISIBLE);
							mOneTimePasswordDialog.show();
							return;

						}else if ("5".equals(typeId)) { //soft token
							if(mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							if(mProgressDialog != null) {
								mProgressDialog.dismiss();
							}

							String statusCode = intent.getStringExtra("status");
							// Any status other than "0", "-1" or "-2" sends EBROKER_QUERY_LOGIN
							// and opens token entry. Those three statuses switch to RESEND mode,
							// which relabels the buttons as in the register branch.
							if (!"0".equals(statusCode) && !"-1".equals(statusCode) && !"-2".equals(statusCode)) {
								//re-login
								Intent loginIntent = new Intent();
								loginIntent.setAction("com.valletro.susl.action.EBROKER_QUERY_LOGIN");
								sendBroadcast(loginIntent);

								mOneTimePasswordDialog.setTitle(getString(R.string.enterprise_2fa_title));
								mTextViewOneTimePasswordHint1.setText(R.string.enterprise_2fa_software_token_hints_1);
								mTextViewOneTimePasswordHint2.setVisibility(View.GONE);
								mOneTimePasswordDialog.show();
							} else {
								// in process/activated token
								m2FAMode = TWOFAMode.RESEND;

								Button btn = null;

								View layoutInput = findViewById(R.id.layout_input);
								layoutInput.setVisibility(View.GONE);
								View layoutInfo = findViewById(R.id.layout_headline);
								layoutInfo.setVisibility(View.VISIBLE);

								btn = (Button) findViewById(R.id.button_login);
								btn.setTag(btn.getText().toString());
								btn.setText(R.string.enterprise_2fa_register_button_resend);
								
								btn = (Button) findViewById(R.id.layout_tel);
								btn.setTag(btn.getText().toString());
								btn.setText(R.string.cancel);
								btn = (Button) findViewById(R.id.button_more);
								btn.setTag(btn.getText().toString());
								btn.setText(R.string.enterprise_2fa_register_button_about);
							}
							return;
						}
					}

					// logged in, so request the login feed
					MWinner app = (MWinner) getApplication();
					EnterpriseUser eu = app.getEnterpriseUser();

					User user = app.getUser_2();
					// The trade user id and the MD5 of the trade password are copied into the
					// shared User before the feed URL is built, so the feed request uses the
					// credentials that just logged in.
					user.setUserId(eu.getTradeUserId());
					user.setPassword(Util.md5(eu.getTradePassword()));
					app.setUser(user);

					mDownloadTask = new DownloadTask();
					mDownloadTask.execute("13", DataFeed.getLoginUrl(
							(MWinner) getApplication(), user.getUserId(), user.getPassword()));
				} else if (action.equals("com.valletro.susl.action.EBROKER_CHANGE_PASSWORD_RESPONSE")) {
					if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
					showAlertDialog(getString(R.string.enterprise_change_password), getString(R.string.enterprise_change_password_success));
				} else if (action.equals("com.valletro.susl.action.EBROKER_RESEND_CODE_RESPONSE")) {
					// A resend response only acts in RESEND mode. Clicking layout_tel then takes
					// the layout_tel branch that restores the input layout and the original
					// labels.
					if (m2FAMode == TWOFAMode.RESEND) {
						//handle software token resend result
						mViewTel.performClick();
					}
				}
			}
		}

	};

	/**
	 * Builds the three dialogs and their button logic, loads settings and stored users, binds the
	 * login views, then runs the welcome-overlay checks. The dialogs are created here because the
	 * handlers and the receiver show them without null checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean bootFlag = false;
		Bundle bCallerBundle = getIntent().getBundleExtra("bundle");
		if (bCallerBundle != null) {
			// A caller bundle whose "main_menu" equals the restart constant skips the
			// duplicate-task check below.
			int iCallerId = bCallerBundle.getInt("main_menu", -1);
			if (iCallerId == C.MAIN_MENU_RESTART) {
				bootFlag = true;
			}
		}
		
		if(!bootFlag) {
			ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
			// Returns at most one task, the most recent. If it holds more than one activity and
			// SwitchActivity is its base, this instance finishes at once instead of adding a
			// second login screen.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			for (ActivityManager.RunningTaskInfo task : taskInfo){
				int numberOfRunningActivities = task.numActivities;
				String baseActivityName = task.baseActivity.getClassName();
				if (numberOfRunningActivities > 1 && "com.valletro.dzh.SwitchActivity".equals(baseActivityName)){
					finish();
					return;
				}
			}
		}

		ValleTroLibProvider.init();
		mLogoutAndFinish = true;

		LayoutInflater factory = LayoutInflater.from(this);
		// The change-password dialog's view is inflated separately. Its confirm and cancel buttons
		// route to this activity's onClick, where they are matched by id.
		final View viewChangePasswordDialog = factory.inflate(R.layout.enterprise_edit_text_password, null);
		mLayoutUserIdInDialogContainer = viewChangePasswordDialog.findViewById(R.id.layout_change_password_id_container);
		mLayoutOldPassword = viewChangePasswordDialog.findViewById(R.id.layout_change_password_old_pwd_container);
		mEditTextUserIdInDialog = (EditText) viewChangePasswordDialog.findViewById(R.id.edit_text_user_id);
		mEditTextOldPassword = (EditText) viewChangePasswordDialog.findViewById(R.id.edit_text_old_password);
		mEditTextChangePassword = (EditText) viewChangePasswordDialog.findViewById(R.id.edit_text_password);
		mEditTextConfirmPassword = (EditText) viewChangePasswordDialog.findViewById(R.id.edit_text_confirm_password);
		mTextViewChangePasswordMessage = (TextView) viewChangePasswordDialog.findViewById(R.id.text_view_desp);
		mTextViewchangePasswordHint = (TextView) viewChangePasswordDialog.findViewById(R.id.text_view_method);
		mLinearLayoutButton = (LinearLayout) viewChangePasswordDialog.findViewById(R.id.linear_layout_button);
		mButtonChangePwdConfirm = (Button) viewChangePasswordDialog.findViewById(R.id.button_confirm);
		mButtonChangePwdCancel = (Button) viewChangePasswordDialog.findViewById(R.id.button_cancel);

		mButtonChangePwdConfirm.setOnClickListener(this);
		mButtonChangePwdCancel.setOnClickListener(this);

		mLinearLayoutButton.setVisibility(View.VISIBLE);
		mChangePasswordDialog = new AlertDialog.Builder(EnterpriseLoginActivity.this).setTitle(
				getString(R.string.enterprise_change_password)).setView(viewChangePasswordDialog).create();
		// Empties the id and all three password fields whenever the dialog closes, so entered
		// passwords do not stay in the reused views.
		mChangePasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				mEditTextUserIdInDialog.setText("");
				mEditTextOldPassword.setText("");
				mEditTextChangePassword.setText("");
				mEditTextConfirmPassword.setText("");
			}
		});

		//one time password dialog
		View viewOneTimePassword = factory.inflate(R.layout.enterprise_edit_text_one_time_password, null);
		mEditTextOneTimePassword = (EditText) viewOneTimePassword.findViewById(R.id.edit_text_one_time_password);
		// The buttons get null listeners here and real ones in onShow. Replacing a button's own
		// click listener stops AlertDialog from closing automatically on every press. The positive
		// button carries the cancel label and the negative one the confirm label.
		mOneTimePasswordDialog = new AlertDialog.Builder(EnterpriseLoginActivity.this)
				.setView(viewOneTimePassword)
				.setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.confirm, null)
				.setCancelable(false)
				.create();

		mOneTimePasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(final DialogInterface dialog) {
				Button buttonConfirm = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				buttonConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The typed code goes to twoFALogin. The OTP dialog stays up until
						// mSecondPasswordLoginRequestHandler succeeds, and an error clears the
						// field for another try.
						String secondPassword = mEditTextOneTimePassword.getText().toString();
						twoFALogin(secondPassword);
						mSecondPasswordDialog.dismiss();
					}
				});
				Button buttonCancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				buttonCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling clears both the code and the login password, so a new login
						// has to retype the password.
						mEditTextOneTimePassword.setText("");
						mEditTextPassword.setText("");
						mOneTimePasswordDialog.dismiss();
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						if (mProgressDialog != null) {
							mProgressDialog.dismiss();
						}
					}
				});

			}
		});

		//second password dialog
		View viewSecondPassword = factory.inflate(R.layout.enterprise_edit_text_second_password, null);
		// Eight boxes in display order. List index i holds position i+1, the numbering the extra
		// flag uses.
		int[] res = new int[] { R.id.edit_text_second_pwd_1, R.id.edit_text_second_pwd_2, R.id.edit_text_second_pwd_3,
				R.id.edit_text_second_pwd_4, R.id.edit_text_second_pwd_5, R.id.edit_text_second_pwd_6,
				R.id.edit_text_second_pwd_7, R.id.edit_text_second_pwd_8
		};

		for (int i = 0; i < res.length; i++) {
			EditText editText = (EditText) viewSecondPassword.findViewById(res[i]);
			// Advances focus when a box receives a character. It finds the focused box and the
			// next enabled box after it, moves focus briefly to the description view, then posts a
			// runnable that focuses the current box and then the next. With boxes 2, 4 and 7
			// enabled, typing in 2 moves to 4, and typing in 7 leaves focus on 7.
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() > 0) {
						boolean bFlag = false;
						mEditTextSecondPasswordFocusPrev = null;
						mEditTextSecondPasswordFocusNext = null;
						for (EditText editText : mEditTextSecondPasswordList) {
							if (bFlag && editText.isEnabled()) {
								mEditTextSecondPasswordFocusNext = editText;
								break;
							}
							if (editText.isFocused()) {
								mEditTextSecondPasswordFocusPrev = editText;
								mTextViewSecondPasswordDesp.requestFocus();
								bFlag = true;
							}
						}
						mTextViewSecondPasswordDesp.post(new Runnable() {

							@Override
							public void run() {
								if (mEditTextSecondPasswordFocusPrev != null) {
									mEditTextSecondPasswordFocusPrev.requestFocus();
									mEditTextSecondPasswordFocusPrev = null;
								}
								if (mEditTextSecondPasswordFocusNext != null) {
									mEditTextSecondPasswordFocusNext.requestFocus();
									mEditTextSecondPasswordFocusNext = null;
								}
							}
						});
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			mEditTextSecondPasswordList.add(editText);
		}

		// Eight position labels in the same order as the boxes, so one index enables a box and
		// shows its label.
		res = new int[8];
		res[0] = R.id.text_view_second_pwd_order_1;
		res[1] = R.id.text_view_second_pwd_order_2;
		res[2] = R.id.text_view_second_pwd_order_3;
		res[3] = R.id.text_view_second_pwd_order_4;
		res[4] = R.id.text_view_second_pwd_order_5;
		res[5] = R.id.text_view_second_pwd_order_6;
		res[6] = R.id.text_view_second_pwd_order_7;
		res[7] = R.id.text_view_second_pwd_order_8;

		for (int i = 0; i < res.length; i++) {
			TextView textView = (TextView) viewSecondPassword.findViewById(res[i]);
			mTextViewSecondPasswordOrderList.add(textView);
		}

		mTextViewSecondPasswordDesp = (TextView) viewSecondPassword.findViewById(R.id.text_view_desp);
		mTextViewSecondPasswordDesp.setText(Html.fromHtml(getString(R.string.enterprise_input_second_password_hints)));
		// Positive button logs in, negative button resets. The dialog cannot be cancelled, so it
		// closes only through a successful submit.
		mSecondPasswordDialog = new AlertDialog.Builder(EnterpriseLoginActivity.this).setTitle(
				getString(R.string.enterprise_input_second_password_title)).setView(viewSecondPassword).setPositiveButton(
				R.string.enterprise_input_second_password_login, null).setNegativeButton(R.string.enterprise_input_second_password_reset, null).setCancelable(
						false).create();
		mSecondPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {

				android.widget.Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Joins the enabled boxes' text in box order. Boxes 2, 4 and 7 holding
						// "a", "b" and "c" give "abc". An empty enabled box shows an error and
						// leaves the dialog open with nothing sent.
						String secondPassword = "";
						for (int i = 0; i < mEditTextSecondPasswordList.size(); i++) {
							EditText editText = mEditTextSecondPasswordList.get(i);
							if (editText.isEnabled()) {
								if (editText.getText().length() <= 0) {
									EnterpriseLoginActivity.super.onRequestErrorHandler("",
											getString(R.string.enterprise_input_second_password_empty));
									return;
								}
								secondPassword += editText.getText();
							}
						}

						MWinner app = (MWinner) getApplication();
						EnterpriseUser eu = app.getEnterpriseUser();
						// The joined value is placed on the shared EnterpriseUser before the
						// broadcast, so whoever handles TOPTRADER_SECOND_PASSWORD can read it
						// there.
						eu.setSecondPassword(secondPassword);
						Intent i = new Intent();
						i.setAction("com.valletro.susl.action.TOPTRADER_SECOND_PASSWORD");
						sendBroadcast(i);
						mSecondPasswordDialog.dismiss();
					}
				});

				b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (EditText editText : mEditTextSecondPasswordList) {
							editText.setText("");
						}
						mTextViewSecondPasswordDesp.requestFocus();
					}
				});
			}
		});

		super.setOnChangePasswordDismissListener(mOnChangePasswordDismissListener);
		super.setOnErrorDismissListener(mOnErrorDismissListener);

		setContentView(R.layout.enterprise_login);

		// The cookie sync manager is created before the cookie manager is used, then session
		// cookies are removed so no earlier web session carries into this login.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();

		String version = "";
		try {
			// The version label shows an empty version when the package lookup fails.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView textViewVersion = (TextView) findViewById(R.id.text_view_version);
		textViewVersion.setText(getString(R.string.enterprise_login_version) + " " + version);

		mSetting = DataStorage.getSetting(this);
		// On first run, unknown theme and up/down colour values are replaced by defaults and
		// saved, so later screens can rely on both being set.
		if (mSetting.getTheme() == C.THEME_UNKNOWN) {
			mSetting.setTheme(C.THEME_DEFAULT);
			DataStorage.setTheme(this, mSetting);
		}
		if (mSetting.getUpDownColor() == C.COLOR_UNKNOWN) {
			mSetting.setUpDownColor(C.COLOR_GREEN_UP_RED_DOWN);
			DataStorage.setUpDownColor(this, mSetting);
		}

		MWinner app = (MWinner) getApplication();
		User user = null;
		// The stored User and EnterpriseUser are loaded only when the application does not already
		// hold them, which keeps in-memory state from an earlier screen.
		if (app.getUser_2() == null) {
			user = DataStorage.getUser(this);
			app.setUser(user);
		}

		EnterpriseUser eu = app.getEnterpriseUser();
		if (eu == null) {
			eu = EnterpriseDataStorage.getEnterpriseUser(this);
			app.setEnterpriseUser(eu);
		}

		mEditTextUserId = (EditText) findViewById(R.id.edit_text_user_id);
		mEditTextPassword = (EditText) findViewById(R.id.edit_text_password);
		mEditTextPassword.setOnFocusChangeListener(this);
		mButtonLogin = (Button) findViewById(R.id.button_login);
		mButtonLogin.setOnClickListener(this);

		mViewRemember = findViewById(R.id.layout_remember);
		mViewRemember.setOnClickListener(this);

		mCheckBoxRemember = (CheckBox) findViewById(R.id.check_box_remember);
		mCheckBoxRemember.setOnClickListener(this);

		// A remembered id is prefilled. Otherwise the stored id is blanked and saved, so a
		// forgotten id is not kept.
		if (eu.isTradeRemember()) {
			mEditTextUserId.setText(eu.getTradeUserId());
		} else {
			eu.setTradeUserId("");
			EnterpriseDataStorage.setEnterpriseUser(this, eu);
		}

		mCheckBoxRemember.setChecked(eu.isTradeRemember());

		mViewTel = findViewById(R.id.layout_tel);
		mViewTel.setOnClickListener(this);

		mButtonChangePassword = (Button) findViewById(R.id.button_change);
		mButtonChangePassword.setOnClickListener(this);

		if (bCallerBundle != null) {
			String strMessage = bCallerBundle.getString("message");
			if (strMessage != null) {
				showAlertDialog(strMessage);
			}
		}

		// The extra-link button gets a click listener only when the link array has entries.
		if (com.valletro.android.E.LOGIN_PAGE_EXTRA_LINK.length > 0) {
			mButtonExtraLink = (Button) findViewById(R.id.button_more);
			mButtonExtraLink.setOnClickListener(this);
		}

		boolean isLogout = false;
		if (bCallerBundle != null) {
			isLogout = bCallerBundle.getBoolean("is_logout", false);
		}

		// After a logout, or when the layout lacks the overlay, the welcome overlay and the root,
		// Android-version and update checks are all skipped.
		if (findViewById(R.id.layout_ad) != null && !isLogout) {
			findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);

			mStartTimeMillis = System.currentTimeMillis();

			// The root warning and the old-Android warning (API below 19) both dismiss through
			// this activity's onDismiss, which finishes it, so the login screen is not usable on
			// those devices.
			if (isRooted()) {
				mDialog = Util.getDialog(this,
						getString(com.valletro.android.E.TITLE_STRING_ID[0]),
						getString(com.valletro.android.E.MESSAGE_STRING_ID[0]),
						getString(R.string.ok), null);
				mDialog.setOnDismissListener(this);
				mDialog.show();
			} else if (Build.VERSION.SDK_INT < 19) {
				mDialog = Util.getDialog(this,
						getString(com.valletro.android.E.TITLE_STRING_ID[3]),
						getString(com.valletro.android.E.MESSAGE_STRING_ID[3]),
						getString(R.string.ok), null);
				mDialog.setOnDismissListener(this);
				mDialog.show();
			} else {
				if (!"".equals("")) {
					mVersionControlTask = new VersionControlTask();
					mVersionControlTask.execute(0, 0);
				} else {
					// mStartTimeMillis was set just above, so the delay is close to the full 2000
					// ms.
					long delayMillis = WELCOME_INTERVAL
							- (System.currentTimeMillis() - mStartTimeMillis);
					if (delayMillis < 0) {
						delayMillis = 0;
					}
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							findViewById(R.id.layout_ad).setVisibility(View.INVISIBLE);
						}
					}, delayMillis);
				}
			}
		}
	}

	/**
	 * Reports true when a file named "su" exists in any of the listed directories.
	 */
	public static boolean isRooted() {
		return findBinary("su");
	}

	/**
	 * Tests each directory prefix joined to the name, for example "/sbin/su" and then
	 * "/system/bin/su", and stops at the first existing file. It returns false when none exist.
	 */
	public static boolean findBinary(String binaryName) {
		boolean found = false;
		if (!found) {
			String[] places = { "/sbin/", "/system/bin/", "/system/xbin/",
					"/data/local/xbin/", "/data/local/bin/",
					"/system/sd/xbin/", "/system/bin/failsafe/",
					"/data/local/" };
			for (String where : places) {
				if (new File(where + binaryName).exists()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	public void twoFAOTPLogin() {
	}

	/**
	 * Sends the typed code as PASSWORD with the trade account id, the method code from
	 * mAuthenMethod and the upper-cased language. mSecondPasswordLoginRequestHandler handles the
	 * reply.
	 */
	public void twoFALogin(String secondPWD) {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}

		ITradeRequest req = getTradeService().createRequest(mSecondPasswordLoginRequestHandler);
		req.setProperty(ITradeRequest.Common.ACCOUNT_ID, getTradeAccountId());
		req.setProperty(ITradeRequest.Common.PASSWORD, secondPWD);
		req.setProperty(ITradeRequest.Common.TYPE_2FA, mAuthenMethod);
		req.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());

		requestTradeData(ITradeService.TWOFA,
				req);
	}


	/**
	 * Sends the spread-table request and the login request in one call, in that order.
	 * mSpreadRequestHandler fills gSpreadModels, and mLoginRequestHandler drives the next step.
	 */
	public void tradeLogin() {
		ITradeRequest reqSpread = getTradeService().createRequest(mSpreadRequestHandler);
		reqSpread.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());

		ITradeRequest reqLogin = getTradeService().createRequest(mLoginRequestHandler);
		reqLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, getTradeUserId());
		reqLogin.setProperty(ITradeRequest.Common.PASSWORD, getTradePassword());
		reqLogin.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
		reqLogin.setProperty(ITradeRequest.Login.LOG_LOGIN, null);
		reqLogin.setProperty(ITradeRequest.Login.LOG_LOGIN_REMARK, "");
		reqLogin.setProperty(61, "1.3.3");
		// The device's local IP address and fixed client system, version and channel values go
		// with the login request.
		reqLogin.setProperty(ITradeRequest.Common.IP_ADDRESS, Util
				.getLocalIpAddress());
		reqLogin.setProperty(ITradeRequest.Common.USER_SYSTEM_TYPE,
				"TSCI_ANDROID");
		reqLogin.setProperty(ITradeRequest.Common.USER_SYSTEM_VERSION, "1");
		reqLogin.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");


		requestTradeData(new short[] {ITradeService.SPREAD_TABLE,
								ITradeService.NEW_LOGIN},
								new ITradeRequest[] {reqSpread, reqLogin});
	}

	/**
	 * Used for a voluntary change after the expiry reminder. It closes the OTP, loading and
	 * progress dialogs, hides the id field so button_confirm uses the logged-in trade user id, and
	 * shows the old-password field.
	 */
	private void showChangePasswordDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mOneTimePasswordDialog != null) {
					mOneTimePasswordDialog.dismiss();
					mEditTextOneTimePassword.setText("");
				}
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mChangePasswordDialog != null) {
					mIsForceChangePassword = false;
					mLayoutUserIdInDialogContainer.setVisibility(View.GONE);
					mLayoutOldPassword.setVisibility(View.VISIBLE);

					mChangePasswordDialog.show();
				}
			}
		});
	}

	/**
	 * Offers two choices after a password-expiry notice: continue to feed "13", or open the change
	 * dialog. A value starting with "-" shows the generic expiring text. Any other value is shown
	 * as a day count with dashes removed, so "5" shows 5.
	 */
	private void displayChangePasswordAlert(final String loginPasswordExpiryDays) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mOneTimePasswordDialog != null) {
					mOneTimePasswordDialog.dismiss();
				}
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				//Reminder message
				String reminderMessage;
				if (loginPasswordExpiryDays.startsWith("-")) {
					reminderMessage = getString(R.string.iasia_password_expiring_reminder_message);
				} else {
					reminderMessage = getString(R.string.iasia_password_will_expire_reminder_message, loginPasswordExpiryDays.replace("-", ""));
				}

				mDialog = Util.getDialog(EnterpriseLoginActivity.this,
						reminderMessage,
						getString(R.string.ebroker_password_expiring_reminder_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MWinner app = (MWinner)getApplication();
								User user = app.getUser_2();

								mDownloadTask = new DownloadTask();
								mDownloadTask.execute("13", DataFeed.getLoginUrl(
										(MWinner) getApplication(), user.getUserId(), user.getPassword()));
							}
						},
						getString(R.string.ebroker_password_expiring_reminder_change_password_now),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showChangePasswordDialog();
							}
						});
				mDialog.show();
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Closing the current dialog and cancelling the tasks here stops them from touching this
		// activity's windows after it is destroyed.
		if(mDialog != null){
			mDialog.dismiss();
		}

		cancelProgressDialog();

		if (mInitTask != null) {
			mInitTask.cancel(true);
			mInitTask = null;
		}
		if (mCheckUpdateTask != null) {
			mCheckUpdateTask.cancel(true);
			mCheckUpdateTask = null;
		}
	}

	/**
	 * This activity is the dismiss listener for the root, old-version, network-error,
	 * forced-update and update dialogs, so closing any of them ends the screen.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	public void disconnectSocket() {
	}

	@Override
	public void onClick(View view) {
		MWinner app = (MWinner) getApplication();
		EnterpriseUser eu = app.getEnterpriseUser();

		switch (view.getId()) {
		case R.id.button_cancel: {
			if (mChangePasswordDialog != null) {
				mChangePasswordDialog.dismiss();
			}
			// Cancel calls the handler's onCancel and re-enables confirm, so a later change
			// attempt is not left blocked.
			mChangePasswordRequestHandler.onCancel();
			mButtonChangePwdConfirm.setEnabled(true);
		}
			break;
		// The id container is shown here, so button_confirm takes the typed id and the success
		// dialog's OK only closes.
		case R.id.button_change: {
			if (mChangePasswordDialog != null) {
				mIsForceChangePassword = false;
				mLayoutUserIdInDialogContainer.setVisibility(View.VISIBLE);
				mLayoutOldPassword.setVisibility(View.VISIBLE);
				mChangePasswordDialog.show();
			}
			break;
		}
		case R.id.button_confirm: {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditTextConfirmPassword.getWindowToken(), 0);
			String sInputVal = mEditTextChangePassword.getText().toString();
			String sInputConfirm = mEditTextConfirmPassword.getText().toString();
			// Util.verifyInput returns -1 when the new and confirm values pass, or else the id of
			// a message string to show.
			final int messageId = Util.verifyInput(sInputVal, sInputConfirm);
			if (messageId != -1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAlertDialog(getString(messageId));
					}
				});

				break;
			}

			ITradeRequest req = getTradeService().createRequest(
					mChangePasswordRequestHandler);
			req.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
			MWinner m = (MWinner) getApplication();
			// the id typed in the dialog when it asks for one (button_change), else the login's
			String account_no = mLayoutUserIdInDialogContainer.getVisibility() == View.VISIBLE
					? mEditTextUserIdInDialog.getText().toString().trim().toUpperCase() : m.getEnterpriseUser().getTradeUserId();
			req.setProperty(ITradeRequest.Common.ACCOUNT_ID, account_no);
			String oldPW = mEditTextOldPassword.getText().toString().trim();
			req.setProperty(ITradeRequest.Common.OLD_PASSWORD, oldPW);
			req.setProperty(ITradeRequest.Common.NEW_PASSWORD, sInputVal);
			req.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
			requestTradeData(ITradeService.CHANGE_PASSWORD, req);
			// Confirm stays disabled until mChangePasswordRequestHandler or the cancel button
			// re-enables it, which blocks duplicate requests.
			mButtonChangePwdConfirm.setEnabled(false);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLoadingDialog.show();
				}
			});

			break;
		}
		case R.id.button_login:
			eu.setTradeRemember(mCheckBoxRemember.isChecked());
			// The id is trimmed and upper-cased before saving, so " abc1 " is stored as "ABC1".
			eu.setTradeUserId(mEditTextUserId.getText().toString().trim().toUpperCase());
			String password = mEditTextPassword.getText().toString();

			// The stored password is replaced only when the typed one differs. The credentials are
			// saved before InitTask runs, because tradeLogin reads them from there.
			if (!password.equals(eu.getTradePassword())) {
				eu.setTradePassword(password);
			}

			EnterpriseDataStorage.setEnterpriseUser(this, eu);
			app.setEnterpriseUser(eu);

			showProgressDialog(R.string.login_in_progress);

			mInitTask = new InitTask();
			mInitTask.execute(0, 0);

			break;
		case R.id.button_more: {
			String url = com.valletro.android.E.LOGIN_PAGE_EXTRA_LINK[mSetting.getLanguage()];
			Intent intent = new Intent(this, LandingActivity.class);
			Bundle b = new Bundle();
			b.putString("message", url);
			intent.putExtra("bundle", b);
			startActivity(intent);
			break;
		}
		case R.id.check_box_remember:
			eu.setTradeRemember(mCheckBoxRemember.isChecked());
			EnterpriseDataStorage.setEnterpriseUser(this, eu);
			app.setEnterpriseUser(eu);
			break;
		case R.id.layout_remember:
			// The row forwards its click to the checkbox, which lands in the check_box_remember
			// case and saves the choice.
			mCheckBoxRemember.performClick();
			break;
		case R.id.layout_tel: {
			// In REGISTER or RESEND mode this button acts as cancel: it shows the input layout
			// again and restores each saved label. Only in NONE mode does it open the dialer.
			if (m2FAMode != TWOFAMode.NONE) {
				m2FAMode = TWOFAMode.NONE;
				findViewById(R.id.layout_input).setVisibility(View.VISIBLE);
				int[] ids = { R.id.button_login, R.id.layout_tel, R.id.button_more };
				for (int id : ids) {
					Button btn = (Button) findViewById(id);
					if (btn.getTag() != null) {
						btn.setText(btn.getTag().toString());
					}
				}
				break;
			}
			Uri uri = Uri.parse("tel:12345678");
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;
		}

		case R.id.text_view_type:
			mSpinnerType.performClick();
			break;
		default:
			super.onClick(view);
		}
	}

	/**
	 * Focusing the password field clears both the field and the stored trade password. The
	 * password therefore has to be typed for every login, even when it was saved.
	 */
	@Override
	public void onFocusChange(View view, boolean focus) {
		switch (view.getId()) {
		case R.id.edit_text_password:
			if (focus == true) {
				MWinner app = (MWinner) getApplication();
				EnterpriseUser eu = app.getEnterpriseUser();
				mEditTextPassword.setText("");
				eu.setTradePassword("");
				EnterpriseDataStorage.setEnterpriseUser(this, eu);
				app.setEnterpriseUser(eu);
			}
			break;
		default:
		}
	}

	/**
	 * Any returned intent whose "flag" extra is true resets the home tab to 0, opens the home
	 * screen and finishes this one, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			boolean isAgree = data.getBooleanExtra("flag", false);
			if (isAgree) {
				mSetting.setHomeSelectedTab(0);
				DataStorage.setHomeSelectedTab(this, mSetting);
				Util.startHomeActivity(this, -1, false);
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// An update check starts on every resume.
		if (!"".equals("https://update.example:8443/server/mobileVersion.htm")) {
			mCheckUpdateTask = new CheckUpdateTask();
			mCheckUpdateTask.execute(0, 0);
		}
		
		MWinner app = (MWinner) getApplication();
		// A pending forced change reopens the change-password dialog through the same listener the
		// base class uses.
		if (app.isPasswordExpiredForceChangePassword()) {
			mOnChangePasswordDismissListener.onDismiss(null);
		}
	}

	/**
	 * Checks in a fixed order and reports the first failure: empty new password, empty
	 * confirmation, any non-ASCII character in the new password, then a mismatch. It returns -1
	 * when all pass. "abc" against "abd" gives the mismatch message, and "pässword" gives invalid
	 * input.
	 */
	private int verifyInput(String sValue, String sConfirm) {
		String sPassword = sValue;
		int messageId = -1;
		if (sPassword.equals("")) {
			messageId = R.string.enterprise_enter_new_password;
		}else if(sConfirm.equals("")){
			messageId = R.string.enterprise_enter_confirm_new_password;
		} else if (!sPassword.matches("\\A\\p{ASCII}*\\z")) {
			messageId = R.string.enterprise_invalid_input;
		} else if (!sPassword.equals(sConfirm)) {
			messageId = R.string.enterprise_password_not_match;
		}
		return messageId;
	}

	/**
	 * Validates with the local verifyInput. With a forced change pending, it stores the password
	 * and starts TradingService so the receiver can send the request after connecting; otherwise
	 * it sends the request straight away in a package-limited broadcast. On failure the message is
	 * set and the dialog is shown again 100 ms later with the message visible.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String sInputVal = mEditTextChangePassword.getText().toString();
		final String sInputConfirm = mEditTextConfirmPassword.getText().toString();
		int messageId = verifyInput(sInputVal, sInputConfirm);
		if (messageId == -1) {
			if (mLoadingDialog != null) {
				mLoadingDialog.show();
			}
			MWinner app = (MWinner) getApplication();
			if (app.isPasswordExpiredForceChangePassword()) {
				Intent i = new Intent(this, TradingService.class);
				mNewPassword = sInputVal;
				startService(i);
			} else {
				Intent i = new Intent();
				i.setAction("com.valletro.susl.action.EBROKER_CHANGE_PASSWORD_REQUEST");
				i.putExtra("message", sInputVal);
				i.setPackage(getPackageName());
				sendBroadcast(i);
			}
			dialog.dismiss();
		} else {
			if (mTextViewChangePasswordMessage != null) {
				mTextViewChangePasswordMessage.setVisibility(View.GONE);
				mTextViewChangePasswordMessage.setText(messageId);
			}
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mTextViewChangePasswordMessage != null) {
						mTextViewChangePasswordMessage.setVisibility(View.VISIBLE);
					}
					mChangePasswordDialog.show();
				}
			}, 100);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Publishes the chosen product to the application and saves its id and code. These are the
	 * same pair that onHttpReceived matches when it picks the selection.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
		mTextViewAccType.setText(mProductList.get(index).getName());

		MWinner app = (MWinner) getApplication();
		Product product = mProductList.get(index);
		app.setProduct(product);

		mEnterpriseSetting.setProductID(product.getId());
		EnterpriseDataStorage.setProductID(this, mEnterpriseSetting);

		mEnterpriseSetting.setProductCode(product.getCode());
		EnterpriseDataStorage.setProductCode(this, mEnterpriseSetting);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onUserInteraction() {
	}

	/**
	 * Prepares the network settings for login in the background. Its result decides in
	 * onPostExecute whether tradeLogin runs or a network error ends the screen.
	 */
	private class InitTask extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * On Wi-Fi, no proxy and port 0 are set. Otherwise the system's default proxy is used, and
		 * a negative default port (no proxy configured) becomes 80.
		 */
		public void initNetworkStatus() {
			MWinner app = (MWinner) getApplication();
			String apn = Util.getAPN(app);
			app.setApn(apn);
			if (apn.equals("wifi")) {
				app.setProxy(null);
				app.setPort(0);
			} else {
				app.setProxy(Proxy.getDefaultHost());
				app.setPort(Proxy.getDefaultPort());
				if (app.getPort() < 0) {
					app.setPort(80);
				}
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			MWinner app = (MWinner) getApplication();
			// A one-time migration to storage version 2. It copies the old Storage language and
			// the numeric codes for latest searches and portfolio, reading each array from last to
			// first. Codes that are not numbers are skipped one by one.
			if (mSetting.getDataStorageVersion() != 2) {
				mSetting.setDataStorageVersion(2);
				DataStorage.setDataStorageVersion(app, mSetting);
				Storage storage = new Storage(app);
				storage.close();
				if (Storage.langguageType != -1) {
					mSetting.setLanguage(Storage.langguageType);
					DataStorage.setLanguage(app, mSetting);
				}
				for (int i = Storage.LATE_CODES.length - 1; i >= 0; i--) {
					try {
						mSetting.addLatestSearch(Integer.parseInt(Storage.LATE_CODES[i]));
						DataStorage.setLatestSearch(app, mSetting);
					} catch (Exception ex) {
					}
				}
				for (int i = Storage.MINE_CODES.length - 1; i >= 0; i--) {
					try {
						mSetting.addMyPortfolio(Integer.parseInt(Storage.MINE_CODES[i]));
						DataStorage.setMyPortfolio(app, mSetting);
					} catch (Exception ex) {
					}
				}
			}
			initNetworkStatus();
			// retries only on timeouts and unknown hosts
			for (int i = -1; i < 3; i++) {
				try {
					app.setAdControl(0);
					String url = DataFeed.getDataLinkVersionUrl();
					String strData = new String(Util.getNetworkData(app, url));
					XmlData xmlData = new XmlData(strData);
					// The version is parsed only as a check, so a non-numeric value throws and the
					// task returns null.
					Integer.parseInt(xmlData.getValue("Version"));
					mIP = xmlData.getValue("IP");
					app.setLoginUrl("http://logon.quotes.example/product/QWMobile/login/login.ashx");
					app.setSessionIDAndTSUrl("http://logon.quotes.example/product/QWMobile/login/getSessionID.ashx");
					app.setDelayQuoteUrl("http://www.quotes.example/apps/data/iphone/GetDelayQuoteCDF.ashx");
					app.setDelayTop20Url("http://www.quotes.example/apps/data/iphone/GetDelayTop20CDF.ashx");
					app.setDelayWatchListUrl("http://www.quotes.example/apps/data/iphone/GetDelayQuoteCDF.ashx");
					app.setDelayNewsHeadlineUrl("http://www.quotes.example/apps/data/iphone/GetDelayNewsHeadline.ashx");
					app.setDelayNewsContentUrl("http://www.quotes.example/apps/data/iphone/GetDelayNewsContent.ashx");
					app.setRtQuoteUrl("http://mpdata.quotes.example/servlet/getMobileQuote");
					app.setRtTop20Url("http://mpdata.quotes.example/servlet/getMobileQuote");
					app.setRtWatchListUrl("http://mpdata.quotes.example/servlet/getMobileQuote");
					app.setRtNewsHeadlineUrl("http://www.quotes.example/apps/data/iphone/GetRTNewsHeadline.ashx");
					app.setRtNewsContentUrl("http://www.quotes.example/apps/data/iphone/GetRTNewsContent.ashx");
					app.setIndexUrl("http://www.quotes.example/apps/data/iphone/GetDelayIndex.ashx");
					app.setStockSearchUrl("http://www.quotes.example/apps/data/iphone/GetStockSearch.ashx");
					app.setChartUrl("http://charts.quotes.example/servlet/Charts");
					app.setBmpENUrl("http://www.quotes.example/EN/LTP/RTQuote.aspx");
					app.setBmpTCUrl("http://www.quotes.example/TC/LTP/RTQuote.aspx");
					app.setBmpSCUrl("http://www.quotes.example/SC/LTP/RTQuote.aspx");

					String bData = Util.getNetworkData(app,
							DataFeed.getSpreadDataUrl());

					// The spread data is a "|"-separated list of "key;value" entries. "A;1|B;2"
					// gives {A=1, B=2}. A null or empty response leaves the map empty.
					HashMap<String, String> spreadMap = new HashMap<String, String>();
					if (bData == null) {
					} else {
						String sData = new String(bData);
						if (!sData.equals("")) {
							IStringTokenizer tok = UtilitiesFactory
										.createTokenizer(sData, "|");
							while (tok.hasMoreTokens()) {
								IStringTokenizer tokk = UtilitiesFactory
									.createTokenizer(tok.nextToken(), ";");
								spreadMap
										.put(tokk.nextToken(), tokk.nextToken());
							}
						}
					}

					bData = Util.getNetworkData(app,
							DataFeed.getSpecialSpreadUrl());
					
					// The special-spread response is a ";"-separated list of entries. A null or
					// empty response gives an empty list.
					List<String> specialStock = new ArrayList<String>();
					if (bData == null) {
					} else {
							String sData = new String(bData);
							if (!sData.equals("")) {
									IStringTokenizer tok = UtilitiesFactory
											.createTokenizer(sData, ";");
									while (tok.hasMoreTokens()) {
											specialStock.add(tok.nextToken());
									}
							}
					}
					
					mSetting.setSpreadMap(spreadMap);
					mSetting.setSpecialSpreadList(specialStock);
					DataStorage.setSpreadTable(app, mSetting);
					DataStorage.setSpecialSpreadList(app, mSetting);

					return 0;
				} catch (SocketTimeoutException e) {
				} catch (UnknownHostException e) {
				} catch (Exception e) {
					return null;
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			// A null result shows a network error, and dismissing it closes the screen through
			// onDismiss.
			if (result == null) {
				mDialog = Util.getDialog(
						EnterpriseLoginActivity.this,
						getString(R.string.network_error_title),
						getString(R.string.network_error),
						getString(R.string.ok), null);
				mDialog.setOnDismissListener(EnterpriseLoginActivity.this);
				mDialog.show();
			} else {
				if ("".equals("https://update.example:8443/server/mobileVersion.htm")) {
					tradeLogin();
				} else if (mCheckUpdate) {
					tradeLogin();
				} else {
					mDialog = Util.getDialog(
							EnterpriseLoginActivity.this,
							getString(R.string.network_error_title),
							getString(R.string.network_error),
							getString(R.string.ok), null);
					mDialog.setOnDismissListener(EnterpriseLoginActivity.this);
					mDialog.show();
				}
			}
		}
	}

	/**
	 * Fetches JSON that starts at the first "{" of the response and keeps the minimum version, the
	 * newest version and the store link. onPostExecute compares these with the installed version
	 * name.
	 */
	private class VersionControlTask
			extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			Integer result = null;
			MWinner app = (MWinner) getApplication();
			try {
				String url = "";
				String data = new String(Util.getNetworkData(app, url));
				data = data.substring(data.indexOf("{"));
				JSONObject jData = new JSONObject(data);
				mCheckUpdateVersionMin = jData
						.getString("android_app_version_min");
				mCheckUpdateVersion = jData
						.getString("android_app_version_new");
				mCheckUpdateUrl = jData.getString("playstore_url");
				result = 0;
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			String yourApp = null;
			try {
				yourApp = getPackageManager().getPackageInfo(getPackageName(),
						0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
			}
			if (yourApp != null) {
				try {
					// A missing or unparsable minimum or newest version counts as 0. If the
					// installed version name itself is not a number, the outer catch skips the
					// dialogs and leaves mCheckUpdate unset.
					float minVersion = 0;
					try {
						minVersion = Float
								.parseFloat(mCheckUpdateVersionMin);
					} catch (Exception e) {
					}
					float checkUpdateVersion = 0;
					try {
						checkUpdateVersion = Float
								.parseFloat(mCheckUpdateVersion);
					} catch (Exception e) {
					}
					float yourAppVersion = Float.parseFloat(yourApp);
					// For an installed 1.2, a minimum of 1.3 forces the update dialog, whose
					// dismiss finishes the screen. A minimum of 1.0 with a newest of 1.5 offers an
					// optional update, whose dismiss only hides the overlay. A newest of 1.2 hides
					// the overlay after the welcome delay.
					if (yourAppVersion < minVersion) {
						mDialog = Util
								.getDialog(
										EnterpriseLoginActivity.this,
										getString(com.valletro.android.E.TITLE_STRING_ID[2]),
										getString(com.valletro.android.E.MESSAGE_STRING_ID[2]),
										getString(R.string.enterprise_update),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Uri uri = Uri
														.parse(mCheckUpdateUrl);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}
										});
						mDialog.setOnDismissListener(EnterpriseLoginActivity.this);
						mDialog.show();
					} else if (minVersion <= yourAppVersion
							&& yourAppVersion < checkUpdateVersion) {
						mDialog = Util
								.getDialog(
										EnterpriseLoginActivity.this,
										getString(com.valletro.android.E.TITLE_STRING_ID[2]),
										getString(com.valletro.android.E.MESSAGE_STRING_ID[2]),
										android.R.drawable.ic_dialog_alert,
										getString(R.string.enterprise_no_thanks),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										},
										getString(R.string.enterprise_update),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Uri uri = Uri
														.parse(mCheckUpdateUrl);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}
										});
						mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								findViewById(R.id.layout_ad).setVisibility(View.INVISIBLE);
							}
						});
						mDialog.show();
					} else {
						long delayMillis = WELCOME_INTERVAL
								- (System.currentTimeMillis() - mStartTimeMillis);
						if (delayMillis < 0) {
							delayMillis = 0;
						}
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								findViewById(R.id.layout_ad).setVisibility(View.INVISIBLE);
							}
						}, delayMillis);
					}
					mCheckUpdate = true;
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Fetches JSON with the current app version and store link on each resume. When
	 * Util.compareVersions ranks the server version above the installed one, it shows an update
	 * dialog whose dismiss finishes the screen.
	 */
	private class CheckUpdateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			Integer result = null;
			MWinner app = (MWinner) getApplication();
			try {
				String url = "https://update.example:8443/server/mobileVersion.htm";
				String data = new String(Util.getNetworkData(app, url));
				JSONObject jData = new JSONObject(data);
				mCheckUpdateVersion = jData.getString("android_app_version");
				mCheckUpdateUrl = jData.getString("playstore_url");
				result = 0;
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			String yourApp = null;
			try {
				yourApp = getPackageManager().getPackageInfo(getPackageName(),
						0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
			}
			if (yourApp != null && mCheckUpdateVersion != null) {
				try {
					if (Util.compareVersions(mCheckUpdateVersion, yourApp) > 0) {
						mDialog = Util
								.getDialog(
										EnterpriseLoginActivity.this,
										getString(R.string.enterprise_check_update),
										getString(R.string.enterprise_update),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Uri uri = Uri
														.parse(mCheckUpdateUrl);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}
										});
						mDialog.setOnDismissListener(EnterpriseLoginActivity.this);
						mDialog.show();
					}
					// Set once the comparison runs without an exception, whether or not an update
					// was offered. This is what allows InitTask to call tradeLogin.
					mCheckUpdate = true;
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * NONE is the normal login layout. The receiver sets REGISTER for type_id "-1" and RESEND for
	 * a software token with status "0", "-1" or "-2". The layout_tel click returns to NONE, and
	 * only RESEND reacts to resend responses.
	 */
	enum TWOFAMode {
		NONE,
		REGISTER,
		RESEND
	}
}
