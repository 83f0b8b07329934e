/*
 * Keeps one socket connection to a trading gateway alive in an Android service and drives it
 * entirely through broadcasts. onStart builds either the TopTrader or the Ebroker implementation,
 * depending on E.GATEWAY, and connects it. mReceiver maps each incoming action to a builder
 * method, which creates an ITradeRequest bound to a handler and passes it to requestData. Each
 * handler turns the result into an outgoing broadcast. State shared across these steps lives in
 * mLoginModel, whose session id orders and the heartbeat reuse, and in the application's
 * EnterpriseUser. For TopTrader, login runs in order through GET_SESSION, ES_LOGIN and LOGIN, or
 * through GET_CIPHER and SECOND_PASSWORD. An AlarmManager alarm restarts the service with a
 * "timeout" extra to end idle sessions.
 */
package com.valletro.enterprise;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.valletro.android.AsyncTask;
import com.valletro.android.DataStorage;
import com.valletro.android.E;
import com.valletro.android.GenerateE2Rnd;
import com.valletro.android.Util;
import com.valletro.android.model.EnterpriseOrderStatus;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.data.socket.ClientConnConfigFactory;
import com.valletro.data.socket.IClientConnConfig;
import com.valletro.dzh.MWinner;
import com.valletro.lang.Localizable;
import com.valletro.susl.R;
import com.valletro.trade.IActionModel;
import com.valletro.trade.IBcanModel;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.IESLogonModel;
import com.valletro.trade.IGetSessionModel;
import com.valletro.trade.ILoginModel;
import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IOrderModel;
import com.valletro.trade.IOrderStatusModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.TradeRequestHandlerAdaptor;
import com.valletro.trade.socket.ISocketTradeService;
import com.valletro.trade.socket.ebroker.EbrokerSocketTradingServiceImpl;
import com.valletro.trade.socket.toptrader.TopTraderSocketTradingServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.ResourceBundle;

public class TradingService extends Service {

	/**
	 * Used as the log tag in onDestroy.
	 */
	public static final String TAG = "TradingService";
	/**
	 * Indexed by Setting.getLanguage(), so its order must match the en, sc, tc order of the two
	 * message id arrays below.
	 */
	public static final Locale[] LANGUAGE = {Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE};
	
	/**
	 * Used with TIME_FORMAT in mHandler to split each order's creation Calendar into separate date
	 * and time strings.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm:ss";
	
	/**
	 * Indexed by the saved language setting in maximumConnectionRetriesReached; an index outside
	 * 0..2 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] TRADING_GATEWAY_REFUSED_MSG_ID = new int[] {
		R.string.error_trading_gateway_refused_en, R.string.error_trading_gateway_refused_sc,
		R.string.error_trading_gateway_refused_tc,
	};
	private static final int[] TRADING_GATEWAY_TIMEOUT_MSG_ID = new int[] {
		R.string.error_trading_gateway_timeout_en, R.string.error_trading_gateway_timeout_sc,
		R.string.error_trading_gateway_timeout_tc,
	};
	
	/**
	 * Stays null until the first onStart that finds a login URL, so every request builder assumes
	 * onStart has already run.
	 */
	ISocketTradeService mTradeService;

	/**
	 * Static so other code can check isCreated() without a reference to the instance; onCreate
	 * sets it and onDestroy clears it.
	 */
	private static boolean isCreated = false;
	/**
	 * Loop condition of the heartbeat thread. Logout, the fatal login-step failures and onDestroy
	 * clear it; only mLoginHandler sets it back to true, just before it starts a thread.
	 */
	private static boolean mIsSendKeepAlive = true;
	
	public static boolean isCreated() {
		return isCreated;
	}
	
	/**
	 * Stays null until a LOGIN or SECOND_PASSWORD request succeeds. Orders, currency cash and the
	 * heartbeat read its session id, and LOGIN_RESUME replays success only when it is set.
	 */
	private ILoginModel mLoginModel = null;
	private String m2FASessionID = "";
	/**
	 * Sent as the account type of every 2FA request; nothing in this class reassigns it.
	 */
	private String m2FAAccountType = "1";

	/**
	 * These formatters are reused for every row of an order status list and use the default
	 * locale.
	 */
	private SimpleDateFormat mDateFormatter = new SimpleDateFormat(DATE_FORMAT);
	private SimpleDateFormat mTimeFormatter = new SimpleDateFormat(TIME_FORMAT);
	
	/**
	 * Set by an ACK without the resume flag and cleared by one with it. onStart logs out on a
	 * timeout alarm only while this is true, and onDestroy kills the process when it is true.
	 */
	private boolean isTimeout = false;
	/**
	 * Set by the observer's timeout callback so that the next connect callback skips the CONNECTED
	 * broadcast; connect then clears it.
	 */
	private boolean isReconnect = false;
	/**
	 * Taken from the logout broadcast's "flag" extra; when true it stops onDestroy from killing
	 * the process, and onDestroy resets it afterwards.
	 */
	private boolean isBackToLoginPage = false;
	
	/**
	 * Only mLoginHandler failures record these; LOGIN_RESUME replays them when the code is "72".
	 */
	private String mLastErrorCode = "";
	private String mLastErrorMessage = "";
	
	/**
	 * Arms a one-shot RTC_WAKEUP alarm. When it fires, the system starts this service with
	 * "timeout"=true, which reaches onStart. The delay is E.TOPTRADER_TIMEOUT when E.GATEWAY
	 * equals E.GATEWAY_TOPTRADER, otherwise E.EBROKER_TIMEOUT.
	 */
	private void addTimeoutAlert() {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, TradingService.class);
        i.putExtra("timeout", true);
        PendingIntent pi = PendingIntent.getService(this,
                0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any PendingIntent built earlier for
        // this intent, so there is never more than one pending alarm.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + (E.GATEWAY == E.GATEWAY_TOPTRADER ? E.TOPTRADER_TIMEOUT : E.EBROKER_TIMEOUT), pi);
	}
	
	/**
	 * Extras play no part in PendingIntent matching, so this intent without "timeout" still
	 * matches the one built in addTimeoutAlert. am.cancel then removes the alarm.
	 */
	private void removeTimeoutAlert() {
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, TradingService.class);
        PendingIntent pi = PendingIntent.getService(this,
                0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);
	}
	
	/**
	 * Callers never bind; they talk to the service only through broadcasts and startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sends a broadcast that carries only an action, for results that need no payload.
	 */
	private void sendBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}
	
	/**
	 * Queues the spread table request before LOGIN on the same connection. The spread result lands
	 * in mHandler, which stores it in EnterpriseBaseActivity.gSpreadModels.
	 */
	private void login() {
		//顯示spread
		getSpreadTable();
		
		MWinner win = (MWinner)getApplication();
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestLogin = mTradeService.createRequest(mLoginHandler);
		requestLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		requestLogin.setProperty(ITradeRequest.Common.PASSWORD, user.getTradePassword());
		mTradeService.requestData(ITradeService.LOGIN, requestLogin);
	}
	
	/**
	 * Sends the token from the "29" extra together with the session id already stored on the user.
	 * The reply goes to mLoginHandler, so a successful 2FA takes the same path as a plain login.
	 */
	private void twoFALogin(Intent intent) {
		MWinner win = (MWinner)getApplication();
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest request2FA = mTradeService.createRequest(mLoginHandler);
		request2FA.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		request2FA.setProperty(ITradeRequest.Login.SESSION_ID, user.getSessionId());
		request2FA.setProperty(ITradeRequest.Login.ACCOUNT_TYPE, m2FAAccountType);
		request2FA.setProperty(ITradeRequest.Common.TOKEN, intent.getStringExtra("29"));
		mTradeService.requestData(ITradeService.TWOFA, request2FA);
	}
	
	/**
	 * Logs in again with the password plus the existing session id; its reply also goes to
	 * mLoginHandler.
	 */
	private void queryLogin(Intent intent) {
		MWinner win = (MWinner)getApplication();
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestQueryLogin = mTradeService.createRequest(mLoginHandler);
		requestQueryLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		requestQueryLogin.setProperty(ITradeRequest.Common.PASSWORD, user.getTradePassword());
		requestQueryLogin.setProperty(ITradeRequest.Login.SESSION_ID, user.getSessionId());
		mTradeService.requestData(ITradeService.NEW_LOGIN, requestQueryLogin);
	}
	
	/**
	 * A successful resend only sends EBROKER_RESEND_CODE_RESPONSE, and a failure sends the shared
	 * error broadcast.
	 */
	private void resendCode(Intent intent) {
		MWinner win = (MWinner)getApplication();
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestResendCode = mTradeService.createRequest(mResendCodeHandler);
		requestResendCode.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		requestResendCode.setProperty(ITradeRequest.Login.SESSION_ID, user.getSessionId());
		mTradeService.requestData(ITradeService.RESEND_CODE, requestResendCode);
	}
	
	/**
	 * mResendOTPHandler reports failures only; a successful resend sends no broadcast.
	 */
	private void resendOTP(Intent intent) {
		MWinner win = (MWinner)getApplication();
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestResendOTP = mTradeService.createRequest(mResendOTPHandler);
		requestResendOTP.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		requestResendOTP.setProperty(ITradeRequest.Login.SESSION_ID, user.getSessionId());
		mTradeService.requestData(ITradeService.RESEND_OTP, requestResendOTP);
	}
	
	/**
	 * First step of the TopTrader login chain; the request carries no properties.
	 */
	private void getSession() {
		ITradeRequest requestgetSession = mTradeService.createRequest(mGetSessionHandler);
		mTradeService.requestData(ITradeService.GET_SESSION, requestgetSession);
	}
	
	/**
	 * On success, stores the new session id on the user and sends ES_LOGIN, whose reply
	 * mEServiceLogonHandler handles. A failure here only broadcasts the error and, unlike the
	 * later steps, leaves the connection running.
	 */
	ITradeRequest.Handler mGetSessionHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				((ITradeBaseModel) oModel).printTo(System.err);

				MWinner win = (MWinner) getApplication();
				EnterpriseUser user = win.getEnterpriseUser();
				// Only ITradeBaseModel is checked above, so this cast assumes the reply also
				// implements IGetSessionModel.
				String sSessionId = ((IGetSessionModel) oModel).getSessionID();
				user.setSessionId(sSessionId);
								
				ITradeRequest requestgetLogin = mTradeService.createRequest(mEServiceLogonHandler);
				requestgetLogin.setProperty(ITradeRequest.Login.SESSION_ID, sSessionId);
				requestgetLogin.setProperty(ITradeRequest.Common.ACCOUNT_ID,user.getTradeUserId());
				// FREE_TEXT gets the current time as a 14-digit yyyyMMddHHmmss string, taken from
				// Util.currentTimeMillis() rather than System time.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(Util.currentTimeMillis());
				requestgetLogin.setProperty(ITradeRequest.Common.FREE_TEXT, dateFormat.format(calendar.getTime()));
				mTradeService.requestData(ITradeService.ES_LOGIN, requestgetLogin);
			}
		}
	};
	
	/**
	 * Asks for the cipher values of the stored session. mGetCipherHandler then answers with e2Rnd
	 * derived from the second password.
	 */
	private void secondPassword() {
		MWinner win = (MWinner)getApplication();
		EnterpriseUser user = win.getEnterpriseUser();
		
			ITradeRequest requestGetCipher = mTradeService.createRequest(mGetCipherHandler);
			requestGetCipher.setProperty(ITradeRequest.Login.SESSION_ID, user.getSessionId());
			mTradeService.requestData(ITradeService.GET_CIPHER, requestGetCipher);
	}

	/**
	 * Failures in this handler and in the second-password, ES logon and login handlers stop the
	 * socket and end the heartbeat loop before broadcasting the error.
	 */
	ITradeRequest.Handler mGetCipherHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				mTradeService.stop();
				mIsSendKeepAlive = false;
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {

				MWinner win = (MWinner) getApplication();
				EnterpriseUser user = win.getEnterpriseUser();
				String eRnd = ((IESLogonModel) oModel).getERND();
				String eSESS = ((IESLogonModel) oModel).getESESS();
				// Combines the user's second password with the server's eSESS and eRnd.
				// mEServiceLogonHandler makes the same call with the trade password.
				String e2Rnd = GenerateE2Rnd.Generate_e2Rnd(user.getSecondPassword(), eSESS, eRnd, 2);
				
				ITradeRequest requestSecondPassword = mTradeService.createRequest(mSecondPasswordHandler);
				requestSecondPassword.setProperty(ITradeRequest.Login.SESSION_ID, user.getSessionId());
				requestSecondPassword.setProperty(ITradeRequest.Login.E2RND, e2Rnd);

				mTradeService.requestData(ITradeService.SECOND_PASSWORD, requestSecondPassword);
			}
		}
	};
	
	/**
	 * Completes second-password login. It stores the login model, updates the EnterpriseUser
	 * account fields and user 2's market-data credentials, then sends TOPTRADER_LOGIN_SUCCESS with
	 * no extras. It does not start the heartbeat thread.
	 */
	ITradeRequest.Handler mSecondPasswordHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				mTradeService.stop();
				mIsSendKeepAlive = false;
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
			}
			
			if (oModel instanceof ILoginModel) {
				mLoginModel = (ILoginModel) oModel;
				
				MWinner win = ((MWinner)getApplication());
				EnterpriseUser enterpriseUser = win.getEnterpriseUser();
				
		    	String sAccountType = ((ILoginModel) oModel).getAccountType();
		    	try {
		    		// Only the first comma-separated account type is kept, so "A,B" becomes "A".
		    		// An empty string splits to [""], so index 0 exists for any non-null value.
		    		// The catch covers a null type, which leaves sAccountType null.
		    		sAccountType = sAccountType.split(",")[0];
		    	} catch (Exception e) {
		    	}
		    	String sAccountID = ((ILoginModel) oModel).getAccountID();
		    	enterpriseUser.setAccountType(sAccountType);
		    	enterpriseUser.setTradeAccountId(sAccountID);
		    	enterpriseUser.setExtraFlag("");
		    	
				User user2 = win.getUser_2();
		    	user2.setUserId(mLoginModel.getMDPUserID());
		    	// The stored password is the MD5 of the MDP password rather than the raw value.
		    	user2.setPassword(Util.md5(new String(mLoginModel.getMDPPassword())));
				sendBroadcast("com.valletro.susl.action.TOPTRADER_LOGIN_SUCCESS");
			}
		}
	};
	
	/**
	 * Last step of the TopTrader chain. It derives e2Rnd from the trade password and the server's
	 * eSESS/eRnd, then sends LOGIN, whose reply reaches mLoginHandler.
	 */
	ITradeRequest.Handler mEServiceLogonHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				mTradeService.stop();
				mIsSendKeepAlive = false;
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {

				MWinner win = (MWinner) getApplication();
				EnterpriseUser user = win.getEnterpriseUser();
				String eRnd = ((IESLogonModel) oModel).getERND();
				String eSESS = ((IESLogonModel) oModel).getESESS();
				String e2Rnd = GenerateE2Rnd.Generate_e2Rnd(user.getTradePassword(), eSESS, eRnd, 2);
				
				
				ITradeRequest requestESLoginVerify = mTradeService.createRequest(mLoginHandler);
				requestESLoginVerify.setProperty(ITradeRequest.Login.SESSION_ID, user.getSessionId());
				requestESLoginVerify.setProperty(ITradeRequest.Login.E2RND, e2Rnd);

				mTradeService.requestData(ITradeService.LOGIN, requestESLoginVerify);
			}
		}
	};
	
	/**
	 * Shared by plain login, 2FA, query login and the ES logon verify step, so every login route
	 * ends here.
	 */
	ITradeRequest.Handler mLoginHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				// Saved so that a later EBROKER_LOGIN_RESUME can replay this failure.
				mLastErrorCode = tradeBaseModel.getErrorCode();
				mLastErrorMessage = tradeBaseModel.getLocalizedMessage();
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				mTradeService.stop();
				mIsSendKeepAlive = false;
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
			}
			
			if (oModel instanceof ILoginModel) {
				// The first model is kept unless a reply brings a different session id. For
				// example, a 2FA reply with the same session id leaves the earlier model and its
				// fields in place.
				if (mLoginModel == null) {
					mLoginModel = (ILoginModel) oModel;
				} else {
					final ILoginModel temp = (ILoginModel) oModel;
					if (!temp.getSessionID().equals(mLoginModel.getSessionID())) {
						mLoginModel = temp;
					}
				}
				// Copies the current model's fields onto the shared EnterpriseUser so that later
				// order and cash requests can read them.
				EnterpriseUser user = ((MWinner) getApplication()).getEnterpriseUser();
				user.setTradeAccountId(mLoginModel.getAccountID());
				user.setAccountType(mLoginModel.getAccountType());
				user.setExtraFlag(mLoginModel.getExtraFlag());
				user.setSessionId(mLoginModel.getSessionID());
				// Starts the keep-alive thread only when this instance has not created one. It is
				// a daemon thread, so it does not keep the process alive.
				if (mHeartBeatThread == null) {
					mIsSendKeepAlive = true;
					mHeartBeatThread = new Thread(mHeartBeatRunnable);
					mHeartBeatThread.setDaemon(true);
					mHeartBeatThread.start();
				}
				// The success action follows the gateway. Its extras carry the token type, notify
				// address and token status for the next login step.
				Intent intent = new Intent(E.GATEWAY == E.GATEWAY_TOPTRADER ? "com.valletro.susl.action.TOPTRADER_LOGIN_SUCCESS" : "com.valletro.susl.action.EBROKER_LOGIN_SUCCESS");
				intent.putExtra("type_id", mLoginModel.getTokenType());
				intent.putExtra("message", mLoginModel.getNotifyAddress());
				intent.putExtra("status", mLoginModel.getTokenStatus());
				sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * Handles RESEND_CODE replies: success sends EBROKER_RESEND_CODE_RESPONSE and failure sends
	 * the shared error broadcast.
	 */
	ITradeRequest.Handler mResendCodeHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_RESEND_CODE_RESPONSE");
				sendBroadcast(intent);
			}
		}
	};
	
	ITradeRequest.Handler mResendOTPHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
			}
		}
	};
	
	/**
	 * The runnable sends CHECK_SESSION and reposts itself every E.AYERS_CHECK_SESSION_INTERVAL.
	 * Removing pending callbacks first keeps at most one copy queued.
	 */
	private Handler mCheckLoginHandler = new Handler();
	private Runnable mCheckLoginRunnable = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setAction("com.valletro.susl.action.CHECK_SESSION");
			sendBroadcast(intent);
			mCheckLoginHandler.removeCallbacks(mCheckLoginRunnable);
			mCheckLoginHandler.postDelayed(mCheckLoginRunnable, E.AYERS_CHECK_SESSION_INTERVAL);
		}
	};
	
	private Thread mHeartBeatThread = null;
	private Runnable mHeartBeatRunnable = new Runnable() {
		@Override
		public void run() {
			// Checks the static flag once per loop. A flag cleared during the 60-second sleep
			// takes effect only after the sleep ends, unless onDestroy interrupts the thread. The
			// interrupt is swallowed, so the loop simply checks the flag again.
			while (mIsSendKeepAlive == true) {
				heartBeat();
				try {
				    Thread.sleep(60000);
				} catch(InterruptedException ie){
		                }
			}
		}
	};

	
	
	/**
	 * Runs only on the heartbeat thread, which starts after mLoginModel has been set, so the
	 * session id read here exists.
	 */
	private void heartBeat() {
		ITradeRequest requestHeartBeat = mTradeService.createRequest(mHeartBeatHandler);
		requestHeartBeat.setProperty(ITradeRequest.Login.SESSION_ID, mLoginModel.getSessionID());

		mTradeService.requestData(ITradeService.KEEP_ALIVE, requestHeartBeat);
	}
	
	/**
	 * Keep-alive replies and failures are ignored.
	 */
	ITradeRequest.Handler mHeartBeatHandler = new TradeRequestHandlerAdaptor() {
		
		@Override
		public void onFail(ITradeRequest request, Object oModel) {
		}
		
		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
		}
	};
	
	/**
	 * Failures send the shared error broadcast; success only prints the model to System.err.
	 */
	ITradeRequest.Handler mLogoutHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				((ITradeBaseModel) oModel).printTo(System.err);
			}
		}
	};
	
	/**
	 * Ends the keep-alive loop, then picks one of three paths. With a non-blank session and a live
	 * connection, it only stops the socket. With a session but no connection, it stops the
	 * service. With no session, for example when logout comes before any login, it does both.
	 */
	private void logout() {
		if (mHeartBeatThread != null) {
			mIsSendKeepAlive = false;
		}
		if (mLoginModel != null && mLoginModel.getSessionID() != null && !mLoginModel.getSessionID().trim().equals("") ) {
			if (mTradeService.isConnected()) {
				mTradeService.stop();
				mIsSendKeepAlive = false;
			} else {
				stopSelf();
			}
		} else {
			mTradeService.stop();
			stopSelf();
		}
	}

	/**
	 * Success sends EBROKER_CHANGE_PASSWORD_RESPONSE without a payload; failure sends the shared
	 * error broadcast.
	 */
	ITradeRequest.Handler mChangePasswordHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				((ITradeBaseModel) oModel).printTo(System.err);
			}
			
			if (oModel instanceof ITradeBaseModel) {
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
				sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * Serves place, cancel and update orders. An IOrderModel and an IActionModel reply both send
	 * the same payload-free TOPTRADER_ORDER_RESPONSE.
	 */
	ITradeRequest.Handler mOrderHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {

				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);					
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				((ITradeBaseModel) oModel).printTo(System.err);
			}
						
			if (oModel instanceof IOrderModel) {
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ORDER_RESPONSE");
				sendBroadcast(intent);
			} else 
			if (oModel instanceof IActionModel) {
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ORDER_RESPONSE");
				sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * Copies the order fields from numbered intent extras and adds BCAN only when extra "34" is
	 * present. mLoginModel must already be set, because its session id is read here. The account
	 * id is the trade account id set at login.
	 */
	private void placeOrder(Intent intent) {
		MWinner win = ((MWinner) getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestPlaceOrder = mTradeService.createRequest(mOrderHandler);

		requestPlaceOrder.setProperty(ITradeRequest.Order.PRODUCT_CODE, intent.getStringExtra("151"));
		requestPlaceOrder.setProperty(ITradeRequest.OrderCommon.PRICE, intent.getStringExtra("101"));
		requestPlaceOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, intent.getStringExtra("102"));
		requestPlaceOrder.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, intent.getStringExtra("150"));
		requestPlaceOrder.setProperty(ITradeRequest.Order.ORDER_TYPE, intent.getStringExtra("152"));
		if (intent.getStringExtra("34") != null) {
			requestPlaceOrder.setProperty(ITradeRequest.Common.BCAN, intent.getStringExtra("34"));
		}

		requestPlaceOrder.setProperty(ITradeRequest.Login.SESSION_ID, mLoginModel.getSessionID());
		requestPlaceOrder.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeAccountId());
		requestPlaceOrder.setProperty(ITradeRequest.Login.ACCOUNT_TYPE, user.getAccountType());

		mTradeService.requestData(ITradeService.PLACE_ORDER, requestPlaceOrder);
	}
	
	/**
	 * Needs only the order id from extra "100" and the current session id.
	 */
	private void cancelOrder(Intent intent) {
		MWinner win = ((MWinner) getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestCancelOrder = mTradeService.createRequest(mOrderHandler);

		requestCancelOrder.setProperty(ITradeRequest.OrderCommon.ORDER_ID, intent.getStringExtra("100"));
		requestCancelOrder.setProperty(ITradeRequest.Login.SESSION_ID, mLoginModel.getSessionID());

		mTradeService.requestData(ITradeService.CANCEL_ORDER, requestCancelOrder);
	}
	
	/**
	 * getExtras() must be non-null. The language value from extra "2" is passed through as
	 * whatever object the sender put there.
	 */
	private void updateOrder(Intent intent) {
		MWinner win = ((MWinner) getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestUpdateOrder = mTradeService.createRequest(mOrderHandler);
					
		requestUpdateOrder.setProperty(ITradeRequest.OrderCommon.ORDER_ID, intent.getStringExtra("100"));
		requestUpdateOrder.setProperty(ITradeRequest.OrderCommon.QUANTITY, intent.getStringExtra("102"));
		requestUpdateOrder.setProperty(ITradeRequest.OrderCommon.PRICE, intent.getStringExtra("101"));
		requestUpdateOrder.setProperty(ITradeRequest.Login.SESSION_ID, mLoginModel.getSessionID());
		requestUpdateOrder.setProperty(ITradeRequest.Common.LANGUAGE, intent.getExtras().get("2"));
		
		mTradeService.requestData(ITradeService.UPDATE_ORDER, requestUpdateOrder);
	}
	
	/**
	 * Sends no properties. The reply reaches mHandler's IOrderStatusModels branch, which turns it
	 * into EBROKER_ORDER_STATUS_RESPONSE.
	 */
	private void orderStatus(Intent intent) {
		MWinner win = ((MWinner) getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestOrderStatus = mTradeService.createRequest(mHandler);
		mTradeService.requestData(ITradeService.ORDER_STATUS, requestOrderStatus);
	}
	
	/**
	 * Uses the trade user id, not the trade account id. Replies go to mPositionHandler.
	 */
	private void position(Intent intent) {
		MWinner win = ((MWinner)getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestPositionInfo = mTradeService.createRequest(mPositionHandler);
		requestPositionInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		mTradeService.requestData(ITradeService.POSITION_INFO, requestPositionInfo);
	}
	
	/**
	 * Sends only the trade user id; mHandler's ICashInfoModel branch sends the result as
	 * EBROKER_CASH_RESPONSE.
	 */
	private void cash() {
		MWinner win = ((MWinner)getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestCashInfo = mTradeService.createRequest(mHandler);
		requestCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		mTradeService.requestData(ITradeService.CASH_INFO, requestCashInfo);
	}
	
	/**
	 * Unlike cash(), this sends the trade account id, account type and session id from the login
	 * result.
	 */
	private void currencyCash() {
		MWinner win = ((MWinner)getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		ITradeRequest requestCashInfo = mTradeService.createRequest(mHandler);
		requestCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeAccountId());
		requestCashInfo.setProperty(ITradeRequest.Login.ACCOUNT_TYPE, user.getAccountType());	
		requestCashInfo.setProperty(ITradeRequest.Login.SESSION_ID, mLoginModel.getSessionID());
		mTradeService.requestData(ITradeService.CURRENCY_CASH_INFO, requestCashInfo);
	}
	
	/**
	 * The reply reaches mHandler's IOrderDetailModel branch.
	 */
	private void orderDetails(Intent intent) {
		ITradeRequest requestOrderStatusDetails = mTradeService.createRequest(mHandler);
		MWinner win = ((MWinner)getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		requestOrderStatusDetails.setProperty(ITradeRequest.OrderCommon.ORDER_ID, intent.getStringExtra("100"));
		mTradeService.requestData(ITradeService.ORDER_DETAIL, requestOrderStatusDetails);
	}
	
	/**
	 * A missing "message" extra becomes an empty new password. The old password is the stored
	 * trade password, and this class does not update it after a successful change.
	 */
	private void changePassword(Intent intent) {
		MWinner win = ((MWinner) getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		String newPassword = intent.getStringExtra("message");
		if (newPassword == null) {
			newPassword = "";
		}
		ITradeRequest requestChangePassword = mTradeService.createRequest(mChangePasswordHandler);
		requestChangePassword.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		requestChangePassword.setProperty(ITradeRequest.Login.DEVICENAME, "Internet");
		requestChangePassword.setProperty(ITradeRequest.Credential.OLD_PASSWORD, user.getTradePassword());
		requestChangePassword.setProperty(ITradeRequest.Credential.NEW_PASSWORD, newPassword);
		mTradeService.requestData(ITradeService.CHANGE_PASSWORD, requestChangePassword);
	}
	
	/**
	 * A failure with error code "130" is sent as a normal position response, carrying the model.
	 * Any other failure falls through to the shared error broadcast.
	 */
	ITradeRequest.Handler mPositionHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof IPositionInfoModels) {
				IPositionInfoModels positionInfoModels = (IPositionInfoModels) oModel;
				if (positionInfoModels.getErrorCode().equals("130")) {
					Intent intent = new Intent();
					intent.setAction("com.valletro.susl.action.EBROKER_POSITION_RESPONSE");
					intent.putExtra("position", positionInfoModels);
					sendBroadcast(intent);
					return;
				} else {
					Intent intent = new Intent();
				}
			}
			
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				((ITradeBaseModel) oModel).printTo(System.err);
			}
			
			if (oModel instanceof IPositionInfoModels) {
				IPositionInfoModels positionInfoModels = (IPositionInfoModels) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_POSITION_RESPONSE");
				intent.putExtra("position", positionInfoModels);
				sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * Success sends only the BCAN value from the reply.
	 */
	ITradeRequest.Handler mBcanQueryHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				((ITradeBaseModel) oModel).printTo(System.err);
			}
			
			if (oModel instanceof IBcanModel) {
				IBcanModel oMdl = (IBcanModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_BCAN_RESPONSE");
				intent.putExtra("bcan", oMdl.getBcan());
				sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * Sends the fixed "LoadAccountBCAN" marker with the trade user id.
	 */
	private void bcanQuery(Intent intent) {
		MWinner win = ((MWinner) getApplication());
		EnterpriseUser user = win.getEnterpriseUser();
		
		ITradeRequest requestBcanQuery = mTradeService.createRequest(mBcanQueryHandler);

		requestBcanQuery.setProperty(ITradeRequest.Common.LOAD_ACCOUNT_BCAN, "LoadAccountBCAN");
		requestBcanQuery.setProperty(ITradeRequest.Common.ACCOUNT_ID, user.getTradeUserId());
		
		mTradeService.requestData(ITradeService.BCAN_QUERY, requestBcanQuery);
	}

	/**
	 * Shared by spread, cash, currency cash, order status and order detail requests. Replies are
	 * routed by model type, and the first matching instanceof wins. A spread model is stored
	 * globally without any broadcast.
	 */
	ITradeRequest.Handler mHandler = new TradeRequestHandlerAdaptor() {

		@Override
		public void onFail(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				ITradeBaseModel tradeBaseModel = (ITradeBaseModel)oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_ERROR");
				intent.putExtra("error_code", tradeBaseModel.getErrorCode());
				intent.putExtra("error_message", tradeBaseModel.getLocalizedMessage());
				sendBroadcast(intent);
			}
		}

		@Override
		public void onCompleted(ITradeRequest request, Object oModel) {
			if (oModel instanceof ITradeBaseModel) {
				((ITradeBaseModel)oModel).printTo(System.err);
			}
			
			if (oModel instanceof ISpreadModel) {
				EnterpriseBaseActivity.gSpreadModels = (ISpreadModel) oModel;
			} else 
			if (oModel instanceof ICashInfoModel) {
				ICashInfoModel cashInfoModel = (ICashInfoModel)oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_CASH_RESPONSE");
				intent.putExtra("cash_info", cashInfoModel);
				sendBroadcast(intent);
			} else 
			if (oModel instanceof ICurrencyCashInfoModels) {
				ICurrencyCashInfoModels currencyCashInfoModel = (ICurrencyCashInfoModels)oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.TOPTRADER_CURRENCY_CASH_RESPONSE");
				intent.putExtra("currency_cash_info", currencyCashInfoModel);
				sendBroadcast(intent);
			}
			else 
			if(oModel instanceof IOrderStatusModels){
				
				IOrderStatusModels orderStatusModels = (IOrderStatusModels)oModel;
				
				// The model works as a cursor: setActiveIndex(i) must come before the getters,
				// which then read row i. A size of 0 sends an empty list.
				int orderStatusSize = orderStatusModels.getSize();
				ArrayList<EnterpriseOrderStatus> orderStatusAllList = new ArrayList<EnterpriseOrderStatus>();
				
				for(int i = 0; i < orderStatusSize; i++){
					orderStatusModels.setActiveIndex(i);
					EnterpriseOrderStatus orderStatus = new EnterpriseOrderStatus();
					
					orderStatus.setOrderId(orderStatusModels.getOrderID());
					orderStatus.setSymbol(orderStatusModels.getProductCode());
					orderStatus.setName(orderStatusModels.getProductName());					
					orderStatus.setPrice(orderStatusModels.getPrice());
					orderStatus.setQuantity(orderStatusModels.getQuantity());
					orderStatus.setExecutedQuantity(orderStatusModels.getExecutedQuantity());
					// Any indicator other than 'B' is treated as a sell.
					orderStatus.setBuy(orderStatusModels.getBuySellIndicator() == 'B');
					
					orderStatus.setStatus(orderStatusModels.getStatus());
					
					// One Calendar gives all three fields. A creation time of 09:30:05 becomes
					// time "09:30:05", the date string comes from the same instant, and the
					// timestamp holds its epoch milliseconds.
					Calendar calendar = orderStatusModels.getCreationTimestamp();
					orderStatus.setDate(mDateFormatter.format(calendar.getTime()));
					orderStatus.setTime(mTimeFormatter.format(calendar.getTime()));
					orderStatus.setTimestamp(calendar.getTimeInMillis());

					orderStatusAllList.add(orderStatus);
				}
				
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_ORDER_STATUS_RESPONSE");
				intent.putExtra("stock_list", orderStatusAllList);
				sendBroadcast(intent);
			
			} 
			else 
			if (oModel instanceof IPositionInfoModels) {
				IPositionInfoModels positionInfoModels = (IPositionInfoModels) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_POSITION_RESPONSE");
				intent.putExtra("position", positionInfoModels);
				sendBroadcast(intent);
			} else 
			if (oModel instanceof IOrderDetailModel) {
				IOrderDetailModel orderDetailModel = (IOrderDetailModel) oModel;
				Intent intent = new Intent();
				intent.setAction("com.valletro.susl.action.EBROKER_ORDER_DETAILS_RESPONSE");
				intent.putExtra("order_details", orderDetailModel);
				sendBroadcast(intent);
			}
		}
	};
	
	/**
	 * Requested at the start of every login; the reply updates
	 * EnterpriseBaseActivity.gSpreadModels.
	 */
	private void getSpreadTable() {
		ITradeRequest requestSpread = mTradeService.createRequest(mHandler);
		mTradeService.requestData(ITradeService.SPREAD_TABLE, requestSpread);
	}
	
	/**
	 * Bridges connection events into broadcasts and the service lifecycle. A disconnect stops the
	 * service. After a timeout, the next connect is treated as a reconnect and stays silent.
	 */
	ISocketTradeService.Observer mObserver = new ISocketTradeService.Observer() {
		@Override
		public void connect(ISocketTradeService oSrcClient) {
			if (!isReconnect) {
				sendBroadcast(E.GATEWAY == E.GATEWAY_TOPTRADER ? "com.valletro.susl.action.TOPTRADER_CONNTECTED" : "com.valletro.susl.action.EBROKER_CONNTECTED");
			}
			isReconnect = false;
		}

		@Override
		public void disconnect(ISocketTradeService oSrcClient) {
			stopSelf();
		}
		
		@Override
		public void timeout(ISocketTradeService oSrcClient) {
			isReconnect = true;
		}
		
		@Override
		public void maximumConnectionRetriesReached(ISocketTradeService oSrcClient, int iRetries, int iErrorCode) {
			isReconnect = false;
			Intent intent = new Intent();
			intent.setAction("com.valletro.susl.action.EBROKER_ERROR");
			intent.putExtra("error_code", "-404");
			Setting setting = DataStorage.getSetting(TradingService.this);
			if (iErrorCode == 61) {
				intent.putExtra("error_message", getString(TRADING_GATEWAY_REFUSED_MSG_ID[setting.getLanguage()]));
			} else {
				intent.putExtra("error_message", getString(TRADING_GATEWAY_TIMEOUT_MSG_ID[setting.getLanguage()]));
			}
			sendBroadcast(intent);
			stopSelf();
		}
	};
	
	/**
	 * Calls mTradeService.start() from doInBackground and always returns true. onStart ignores the
	 * result.
	 */
	public class ServiceConnectTask extends AsyncTask<Integer, Integer, Boolean> {
					
		@Override
		protected Boolean doInBackground(Integer... params) {
			mTradeService.start();
			return true;
		}
	}
	
	/**
	 * Only an implementation that is also Localizable is told about the change. The bundle
	 * "resource.text/common" is loaded for the locale at the saved language index.
	 */
	private void changeLanguage() {
		Setting setting = DataStorage.getSetting(this);
		if (mTradeService instanceof Localizable) {
			((Localizable)mTradeService).changeLanguage(ResourceBundle.getBundle(
					"resource.text/common",
					LANGUAGE[setting.getLanguage()]));
		}
	}
	
	/**
	 * The filter must list every action that onReceive tests. An action left out here never
	 * reaches the receiver, even if onReceive handles it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		isCreated = true;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valletro.susl.action.EBROKER_ACK");
		for (String sAction : new String[] { "EBROKER_LOGIN", "TOPTRADER_LOGIN", "EBROKER_LOGIN_RESUME", "EBROKER_2FA",
				"EBROKER_RESEND_CODE_REQUEST", "EBROKER_RESEND_OTP", "EBROKER_QUERY_LOGIN", "EBROKER_PLACE_ORDER",
				"TOPTRADER_PLACE_ORDER", "TOPTRADER_GETSESSION", "TOPTRADER_SECOND_PASSWORD", "EBROKER_LOGOUT",
				"TOPTRADER_LOGOUT", "EBROKER_CANCEL_ORDER", "TOPTRADER_CANCEL_ORDER", "EBROKER_UPDATE_ORDER",
				"TOPTRADER_UPDATE_ORDER", "EBROKER_ORDER_STATUS_REQUEST", "TOPTRADER_ORDER_STATUS_REQUEST",
				"EBROKER_POSITION_REQUEST", "TOPTRADER_POSITION_REQUEST", "EBROKER_CASH_REQUEST", "TOPTRADER_CASH_REQUEST",
				"EBROKER_ORDER_DETAILS_REQUEST", "TOPTRADER_ORDER_DETAILS_REQUEST", "EBROKER_CHANGE_PASSWORD_REQUEST",
				"TOPTRADER_ACK", "EBROKER_BCAN_REQUEST", "EBROKER_CHANGE_LANGUAGE", "TOPTRADER_CHANGE_LANGUAGE" }) {
			filter.addAction("com.valletro.susl.action." + sAction);
		}
		// only senders that hold the app's own signature permission reach the trading actions
		registerReceiver(mReceiver, filter, "com.valletro.susl.permission.TRADE", null);
	}

	/**
	 * Runs on every start. A timeout alarm while isTimeout is true logs out. With no login URL the
	 * service stops. Otherwise the trade service is built once and reconnected whenever it is not
	 * connected. A timeout alarm that arrives after a resume ACK also takes this reconnect path.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		if (intent != null && intent.getBooleanExtra("timeout", false) && isTimeout) {
			logout();
		} else {
			
			MWinner win = ((MWinner) getApplication());
			
			if(win.getLoginUrl() == null){
				stopSelf();
			}
			else{				
				if (mTradeService == null) {				
					// Host, port and implementation all follow E.GATEWAY, so a TopTrader service
					// never uses the Ebroker address, and the reverse.
					boolean bTopTrader = E.GATEWAY == E.GATEWAY_TOPTRADER;
					mTradeService = bTopTrader ? new TopTraderSocketTradingServiceImpl() : new EbrokerSocketTradingServiceImpl();
					String sHost = bTopTrader ? E.TOPTRADER_TRADE_IP : E.EBROKER_TRADE_IP;
					int iPort = bTopTrader ? E.TOPTRADER_TRADE_PORT : E.EBROKER_TRADE_PORT;
					ClientConnConfigFactory oFactory = new ClientConnConfigFactory();
					IClientConnConfig oBaseConnConfig = oFactory.createDirectConnection(sHost, iPort, E.SOCKET_TIMEOUT);
					
					// A non-empty proxy setting replaces the direct config with an HTTP proxy
					// tunnel to the same host and port, using empty credentials. Either config is
					// then wrapped in the SSL connection.
					if(win.getProxy() != null && win.getProxy().length() > 0){
						oBaseConnConfig = oFactory.createHttpProxyConnection(
								win.getProxy(), win.getPort(), "", "", sHost, iPort ,E.SOCKET_TIMEOUT);	
					}
					mTradeService.setClientConnConfig(oFactory.createAllTrustedSSLConnection(oBaseConnConfig));
					mTradeService.setTimeoutInterval(60000L);
					mTradeService.addObserver(mObserver);
				}
				if (!mTradeService.isConnected()) {
					new ServiceConnectTask().execute(0);
				}
			}
		}		
	}

	/**
	 * Clears the flag and interrupts the heartbeat thread so it wakes from its sleep and exits. It
	 * then stops the socket and unregisters the receiver; the catch absorbs the exception thrown
	 * if the receiver is not registered. A timed-out session that is not returning to the login
	 * page ends the whole process.
	 */
	@Override
	public void onDestroy() {
		isCreated = false;
		super.onDestroy();
		Log.e(TAG, "onDestroy isTimeout:" + isTimeout);
		mIsSendKeepAlive = false;
		if (mHeartBeatThread != null) {
			mHeartBeatThread.interrupt();
		}
		if (mTradeService != null && mTradeService.isConnected()) {
			mTradeService.stop();
		}
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
		
		if (isTimeout && !isBackToLoginPage) {
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} catch (Exception e) {
			}
		}
		isBackToLoginPage = false;
	}

	/**
	 * Dispatches each action to its builder. Every request runs on the receiver's callback and
	 * returns at once; results come back later through the handlers.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) return ;
			
			if (action.equals("com.valletro.susl.action.EBROKER_LOGIN") ||
					action.equals("com.valletro.susl.action.TOPTRADER_LOGIN")) {
				login();
			} else if (action.equals("com.valletro.susl.action.EBROKER_LOGIN_RESUME")) {
				// Replays the earlier outcome to a caller that comes back: success if a login
				// model exists, the stored error if the last login failure was "72", otherwise
				// nothing.
				if (mLoginModel != null) {
					sendBroadcast("com.valletro.susl.action.EBROKER_LOGIN_SUCCESS");
				} else if ("72".equals(mLastErrorCode)) {
					Intent errorIntent = new Intent();
					errorIntent.setAction("com.valletro.susl.action.EBROKER_ERROR");
					errorIntent.putExtra("error_code", mLastErrorCode);
					errorIntent.putExtra("error_message", mLastErrorMessage);
					sendBroadcast(errorIntent);
				}
			} else if (action.equals("com.valletro.susl.action.EBROKER_2FA")) {
				twoFALogin(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_RESEND_CODE_REQUEST")) {
				resendCode(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_RESEND_OTP")) {
				resendOTP(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_QUERY_LOGIN")) {
				queryLogin(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_PLACE_ORDER") || action.equals("com.valletro.susl.action.TOPTRADER_PLACE_ORDER")) {
				placeOrder(intent);
			} else if (action.equals("com.valletro.susl.action.TOPTRADER_GETSESSION")) {
				getSession();
			} else if (action.equals("com.valletro.susl.action.TOPTRADER_SECOND_PASSWORD")) {
				secondPassword();
			} else if (action.equals("com.valletro.susl.action.EBROKER_LOGOUT") ||
					action.equals("com.valletro.susl.action.TOPTRADER_LOGOUT")) {
				// Saved before logout so that onDestroy can tell a deliberate return to the login
				// page from a timeout.
				isBackToLoginPage = intent.getBooleanExtra("flag", false);
				logout();
			} else if (action.equals("com.valletro.susl.action.EBROKER_PLACE_ORDER") || action.equals("com.valletro.susl.action.TOPTRADER_PLACE_ORDER")) {
				placeOrder(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_CANCEL_ORDER") || action.equals("com.valletro.susl.action.TOPTRADER_CANCEL_ORDER")) {
				cancelOrder(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_UPDATE_ORDER") || action.equals("com.valletro.susl.action.TOPTRADER_UPDATE_ORDER")) {
				updateOrder(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_ORDER_STATUS_REQUEST") || action.equals("com.valletro.susl.action.TOPTRADER_ORDER_STATUS_REQUEST")) {
				orderStatus(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_POSITION_REQUEST") || action.equals("com.valletro.susl.action.TOPTRADER_POSITION_REQUEST")) {
				position(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_CASH_REQUEST") || action.equals("com.valletro.susl.action.TOPTRADER_CASH_REQUEST")) {
				cash();
			} else if (action.equals("com.valletro.susl.action.EBROKER_ORDER_DETAILS_REQUEST") || action.equals("com.valletro.susl.action.TOPTRADER_ORDER_DETAILS_REQUEST")) {
				orderDetails(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_CHANGE_PASSWORD_REQUEST")) {
				changePassword(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_ACK") || action.equals("com.valletro.susl.action.TOPTRADER_ACK")) {
				// An ACK with the resume flag disarms the timeout. Without the flag, it marks a
				// pending timeout and re-arms the alarm, so the full delay restarts from now. If
				// no resume ACK arrives in time, the alarm's onStart finds isTimeout still true
				// and logs out.
				boolean isResume = intent.getBooleanExtra("flag", false);
				if (isResume) {
					isTimeout = false;
					removeTimeoutAlert();
				} else {
					isTimeout = true;
					
					removeTimeoutAlert();
					addTimeoutAlert();
				}
			}  else if (action.equals("com.valletro.susl.action.EBROKER_BCAN_REQUEST")) {
				bcanQuery(intent);
			} else if (action.equals("com.valletro.susl.action.EBROKER_CHANGE_LANGUAGE") || action.equals("com.valletro.susl.action.TOPTRADER_CHANGE_LANGUAGE")) {
				changeLanguage();
			}
		}
	};
}
