/*
 * Provides the shared base for the app's screens. It loads the user and settings when the screen
 * is created, wires up the common title bar, menu bar and indices bars, and routes clicks, menu
 * items and the back key to navigation. Network work goes through DownloadTask, which fetches a
 * URL keyed by a string task ID and parses the reply into a list. That list goes either to the
 * built-in login, logout, activation and version handling, or to the subclass through
 * onHttpReceived. Trade requests go through TradeTask to one shared ITradeService. onResume and
 * onPause pair up the receiver, service binding, indices, ad and idle timers and the overlay view,
 * so anything added to one needs a matching undo in the other.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.AsyncTask;
import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.E;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.XmlMap;
import com.valletro.android.model.Constituent;
import com.valletro.android.model.EnterpriseAdModel;
import com.valletro.android.model.Index;
import com.valletro.android.model.News;
import com.valletro.android.model.Product;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TradingPlatform;
import com.valletro.android.model.User;
import com.valletro.android.model.XmlData;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.IndicesBarPlus;
import com.valletro.android.view.MainMenuBar;
import com.valletro.android.view.TitleBar;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.susl.R;
import com.valletro.trade.IGetSessionModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.trade.http.IHttpTradeService;
import com.valletro.trade.http.iasia.HttpIAsiaTradingServiceImpl;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * An activity base class with reusable functions and variables. It is a base
 * Activity class for other Activity classes.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, IndicesBar.IndicesBarEventListener,
        AdListener, OnCancelListener {
    public static final String TAG = "BaseActivity";
    /**
     * Single slot for the current alert or confirm dialog. The show paths dismiss or cancel
     * whatever is here before replacing it, so only one such dialog is tracked at a time, and
     * onDestroy dismisses the last one.
     */
    protected Dialog mDialog;
    /**
     * Built once in onCreate and shown by the refresh button. DownloadTask.onPostExecute dismisses
     * it. Cancelling it, for example with the back key, reaches onCancel below, which stops the
     * running mDownloadTask.
     */
    protected Dialog mLoadingDialog;
    /**
     * A new spinner is created on each showProgressDialog call. The login and logout flows show
     * it, and cancelProgressDialog, onPause and onDestroy close whichever one is referenced here.
     */
    protected ProgressDialog mProgressDialog;
    /**
     * Loaded in onCreate and reloaded on every resume. Code that changes a field here then calls
     * the matching DataStorage setter, so the stored copy and this object stay in step.
     */
    protected Setting mSetting;
    protected TitleBar mTitleBar;
    protected MainMenuBar mMainMenuBar;
    protected IndicesBar mIndicesBar;
    protected IndicesBarPlus mIndicesBarPlus;
    /**
     * Holds the most recently started DownloadTask. Login, logout, activation and the alert
     * receiver replace this reference without cancelling the previous task; only the refresh click
     * cancels first. onCancel and onDestroy can therefore stop only the newest task.
     */
    protected DownloadTask mDownloadTask;
    /**
     * Replaced by each requestTradeData call. onDestroy cancels only this newest task, and its
     * onCancelled flags every request it holds.
     */
    protected TradeTask mTradeTask;
    /**
     * Captured once in onCreate. initCommonUI and onResume compare it with ORIENTATION_LANDSCAPE
     * to hide the main menu bar and to skip the bottom overlay in landscape.
     */
    protected int mOrientation;
    private Dialog mCrazyAdDialog;
    private String mCrazyAdContent;
    private WebView mCrazyAdWebView;
    private Button mCrazyAdButtonClose;
    private View mViewCrazyAdContainer;
    /**
     * Parameters of the request the refresh button repeats, with the task ID in slot 0 and URLs
     * after it. Every DownloadTask attempt overwrites it, and so does the refresh button's tag.
     * This means whichever task ran last decides what refresh sends.
     */
    private String[] mLastUrlLink;
    private DownloadCrazyAdTask mDownloadCrazyAdTask;
    private EditText mEditTextEmail;
    private DownloadIndicesTask mDownloadIndicesTask;
    /**
     * Passed to Util.trackView on each refresh click. Subclasses set it through
     * setLastTrackViewPath.
     */
    private String mLastTrackViewPath;
    private OnDismissListener mOnChangePasswordDismissListener;
    private OnDismissListener mOnErrorDismissListener;
    /**
     * When set, it is attached to dialogs built by three of the showAlertDialog overloads and by
     * MainReceiver. The overload that takes its own listener uses that listener instead.
     */
    private OnDismissListener mOnDismissListener = null;

    protected TextView mTextViewPoweredByCompanyName;

    /**
     * Overlay added straight to the WindowManager in onResume, not to the activity layout. It is
     * hidden while the options menu is open and in onPause, and removed from the window only in
     * onDestroy.
     */
    protected View mPoweredByView;
    /**
     * Built once, together with the overlay view, on the first qualifying resume, and reused for
     * every later addView call.
     */
    protected LayoutParams mPoweredViewLayoutParam;

    private BroadcastReceiver mTradingServiceReceiver;

    /**
     * Static, so every activity instance and every recreation shares one trade service;
     * getTradeService creates it on first use.
     */
    protected static ITradeService gUniqueInstance;

    protected TradeServiceRequestHandler mCheckSessionRequestHandler = new TradeServiceRequestHandler() {
        @Override
        public void onCompleted(ITradeRequest oRequest, Object oModel) {
            // The completed model is cast to IGetSessionModel, so a handler owner must only route
            // session requests here.
            IGetSessionModel oGetSessionModel = (IGetSessionModel) oModel;
        }

        @Override
        public void onError(ITradeRequest oRequest, Exception oException) {
        }
    };

    /**
     * Convenience overload that delegates with the cancellable flag set to true.
     */
    protected void requestTradeData(final short bTradeMSGID, final ITradeRequest oRequest) {
        requestTradeData(bTradeMSGID, oRequest, true);
    }

    /**
     * Stamps the message ID on the request, then starts a fresh TradeTask. mTradeTask is replaced
     * without cancelling the previous task, so earlier requests keep running but onDestroy can
     * only cancel this newest one.
     */
    protected void requestTradeData(final short bTradeMSGID, final ITradeRequest oRequest, final boolean bCancellable) {
        oRequest.setMSGID(bTradeMSGID);
        mTradeTask = new TradeTask();
        this.mTradeTask.execute(oRequest);
    }

    /**
     * Pairs IDs with requests by index, up to the shorter array's length. The whole request array
     * is still executed. For example, with 2 IDs and 3 requests, the third request is sent with
     * whatever message ID it already carried.
     */
    protected void requestTradeData(final short[] abTradeMSGID, final ITradeRequest[] aRequests) {
        int iSize = Math.min(abTradeMSGID.length, aRequests.length);
        for (int i = 0; i < iSize; i++) {
            aRequests[i].setMSGID(abTradeMSGID[i]);
        }

        mTradeTask = new TradeTask();
        this.mTradeTask.execute(aRequests);
    }

    /**
     * Creates the HTTP trade service lazily and caches it in the static field, so the host, the
     * timeout value of 30000 and the base path are applied only once per process.
     */
    protected ITradeService getTradeService() {
        if (gUniqueInstance == null) {
            IHttpTradeService oTradeService = new HttpIAsiaTradingServiceImpl();
            try {
                // If setHost throws, the timeout line is skipped. The service is still given its
                // base path and cached, so later calls reuse that same object.
                oTradeService.setHost("https://mobileapp.tradeserver.example:8443");
                oTradeService.setTimeoutInterval(30000L);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            oTradeService.setBaseContextPath("iAsiaWebServer");

            gUniqueInstance = oTradeService;
        }
        return gUniqueInstance;
    }

    /**
     * {@link MWinnerService} reference.
     */
    private Messenger mService = null;

    /**
     * {@link MWinnerService} Bound flag.
     */
    boolean mIsBound;

    /**
     * Message Receiver from {@link MWinnerService}.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    /**
     * Handles incoming message from {@link MWinnerService}.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ignores the message payload and redraws from the application's shared indices
                // map. Only one bar is updated: mIndicesBar when present, otherwise
                // mIndicesBarPlus.
                case MWinnerService.MSG_UPDATE_INDICES:
                    // Indices updated
                    if (mIndicesBar != null) {
                        MWinner winner = (MWinner) getApplication();
                        mIndicesBar.updateData(winner.getIndicesMap(), mSetting.getLanguage(),
                                mSetting.getUpDownColor());
                    } else if (mIndicesBarPlus != null) {
                        MWinner winner = (MWinner) getApplication();
                        mIndicesBarPlus.updateData(winner.getIndicesMap(), mSetting.getLanguage(),
                                mSetting.getUpDownColor());
                    }
                    break;
                // Routes the service's double-login notice to doubleLogin, which drops the login
                // state and returns to the home screen.
                case MWinnerService.MSG_DOUBLE_LOGIN:
                    // Double login detected
                    doubleLogin();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Binds a {@link Service}.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the binder and immediately registers this activity with mMessenger as the
            // reply target. Until this message is sent, the service has no way to push updates
            // here.
            mService = new Messenger(service);
            try {
                // Register as client
                Message msg = Message.obtain(null, MWinnerService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        // Only the messenger is cleared. mIsBound stays true, so the next doUnbindService still
        // calls unbindService.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Do bind to {@link MWinnerService}.
     */
    void doBindService() {
        bindService(new Intent(this, MWinnerService.class), mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * Do unbind from {@link MWinnerService}.
     */
    void doUnbindService() {
        // Unregisters first while the messenger still exists, then unbinds, and clears the flag so
        // a second call does nothing.
        if (mIsBound) {
            // If we have received the service, and hence registered with it,
            // then now is the time to unregister.
            if (mService != null) {
                try {
                    Message msg = Message.obtain(null, MWinnerService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                }
            }
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Checks if auto load ad after switching activity.
     */
    protected boolean mStartAd = false;

    /**
     * Load Crazy Ad after switching activity.
     */
    protected boolean mloadCrazyAd = true;

    /**
     * Whether set application theme.
     */
    protected boolean mSetAppTheme = true;

    /**
     * Does the app is sleep?
     */
    private boolean mResumeFromSleep = false;

    /**
     * Checks if Crazy Ad is touched
     */
    private boolean mCrazyAdOnTouch = false;

    /**
     * Alert message.
     */
    private String mMessage = null;

    /**
     * Do logout then finish this activity after resuming.
     */
    protected boolean mLogoutAndFinish = false;

    /**
     * update indices handler
     */
    private Handler mIndicesHandler = new Handler();

    /**
     * Indices Runnable
     */
    private Runnable mIndicesRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDownloadIndicesTask != null) {
                mDownloadIndicesTask.cancel(true);
            }
            mDownloadIndicesTask = new DownloadIndicesTask();
            mDownloadIndicesTask.execute();

            // The interval is chosen again on every tick, so switching power saving mode takes
            // effect from the next scheduling onward.
            if (mSetting.isPowerSavingMode()) {
                mIndicesHandler.postDelayed(mIndicesRunnable, C.INDEX_BAR_REFRESH_INTERVAL_POWER_SAVING_MODE);
            } else {
                mIndicesHandler.postDelayed(mIndicesRunnable, C.INDEX_BAR_REFRESH_INTERVAL);
            }
        }
    };

    /**
     * When Activity onCreate(), all common intiation works are done here.
     * 
     * @param Bundle
     *            savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner winner = (MWinner) getApplication();

        // CookieSyncManager.getInstance is used later by the web view clients, and the platform
        // requires createInstance to be called before that.
        CookieSyncManager.createInstance(this);

        // Load User
        User user = winner.getUser_2();
        if (user == null) {
            user = DataStorage.getUser(this);
            winner.setUser(user);
        }

        // personalized Ad Control
        mAdControl = winner.getAdControl();

        // Load Settings.
        mSetting = DataStorage.getSetting(this);

        mOrientation = getResources().getConfiguration().orientation;

        // Set the application locale language
        Util.setAppLanguage(getBaseContext(), mSetting.getLanguage());

        // Set the application theme
        if (mSetAppTheme) {
            Util.setAppTheme(this, mSetting.getTheme());
        }

        // Show the dialog requested by the starting intent only once
        Intent intent = getIntent();
        // Reads dialog_id from the "bundle" extra and overwrites it with -1 before showing. A
        // later read of the same bundle then finds nothing to show.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            int dialogId = bundle.getInt("dialog_id", -1);
            if (dialogId != -1) {
                bundle.putInt("dialog_id", -1);
                intent.putExtras(bundle);
                setIntent(intent);
                showAlertDialog(dialogId);
            }
        }

        // Prepare LoadingDialog
        mLoadingDialog = new Dialog(this, R.style.loadingProgressDialog);
        mLoadingDialog.setContentView(R.layout.loading_progress_bar);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setOnCancelListener(this);
    }

    /**
     * onHttpException callback function when http connection has exception
     */
    public abstract void onHttpException();

    /**
     * onHttpReceived callback function when response received
     * 
     * @param downloadTaskId
     * @param result
     */
    public abstract void onHttpReceived(String downloadTaskId, List<?> result);

    /**
     * Parsing hook for the task IDs in the first group of DownloadTask.doInBackground, which
     * receives the raw reply text. Returning null, as this base version does, makes onPostExecute
     * show the network error dialog.
     */
    public List<?> donInBackground(final String downloadTaskId, final String input) {
        return null;
    }

    /**
     * On cancel listener of LoadingDialog
     * 
     * @param dialog
     *            DialogIntterface
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Only mLoadingDialog registers this listener here. The task is cancelled and the
        // reference cleared, so onDestroy does not cancel it a second time.
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
            mDownloadTask = null;
        }
    }

    /**
     * Show a alert dialog for a specific error raised in an activity
     * 
     * @param title
     *            String
     * @param message
     *            String
     */
    public void showAlertDialog(String title, String message) {
        // Does nothing once the activity is finishing, so no dialog window is attached to a
        // closing activity.
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = Util.getDialog(this, title, message, getString(R.string.ok), null);
            if (mOnDismissListener != null) {
                mDialog.setOnDismissListener(mOnDismissListener);
            }
            mDialog.show();
        }
    }

    /**
     * Show an alert dialog for a specific error raised in an activity.
     * 
     * @param message
     *            Message to be displayed.
     */
    public void showAlertDialog(String message) {
        // Same flow as the two-argument version, with the error string as the title.
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = Util.getDialog(this, getString(R.string.error), message, getString(R.string.ok), null);
            if (mOnDismissListener != null) {
                mDialog.setOnDismissListener(mOnDismissListener);
            }
            mDialog.show();
        }
    }

    /**
     * Show an alert dialog for a specific error raised in an activity.
     * 
     * @param message
     *            Message to be displayed.
     */
    public void showAlertDialog(String message, OnDismissListener OnDismissListener) {
        // The given listener is attached to this dialog only, in place of mOnDismissListener.
        // Passing null leaves the dialog without a dismiss listener.
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = Util.getDialog(this, getString(R.string.error), message, getString(R.string.ok), null);
            mDialog.setOnDismissListener(OnDismissListener);
            mDialog.show();
        }
    }

    /**
     * Show an alert dialog for a specific error raised in an activity.
     * 
     * @param errId
     *            Error Id.
     */
    public void showAlertDialog(int errId) {
        // Builds a dialog for one of the known C.DIALOG_* IDs. An unknown ID dismisses the old
        // dialog, leaves mDialog null and shows nothing.
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            MWinner winner;
            switch (errId) {
                case C.DIALOG_LOGIN_FAIL:
                    mDialog = Util.getDialog(this, getString(R.string.login_fail), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_NETWORK_ERROR:
                    mDialog = Util.getDialog(this, getString(R.string.network_error_title),
                            getString(R.string.network_error), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_DIVIDEND_HISTORY_DATA_NOT_FOUND:
                    mDialog = Util.getDialog(this, getString(R.string.dividend_history_data_not_found),
                            getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_LOGIN_SUCCESS:
                    mDialog = Util.getDialog(this, getString(R.string.login_success), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_LOGIN_SUCCESS_FREE_USER:
                    mDialog = Util.getDialog(this, getString(R.string.login_success),
                            getString(R.string.login_success_free_user_desc), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_NETWORK_ERROR_TIME_OUT:
                    mDialog = Util.getDialog(this, getString(R.string.network_error_title),
                            getString(R.string.network_error_time_out), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_NETWORK_ERROR_NO_CONNECTION:
                    mDialog = Util.getDialog(this, getString(R.string.network_error_title),
                            getString(R.string.network_error_no_connection), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_LOGIN_FAIL_IASIA:
                    mDialog = Util.getDialog(this, getString(R.string.login_fail), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_UPGRADE:
                    // The message embeds the application's latest version name, which the task-54
                    // result stores before checkUpgrade posts this dialog.
                    winner = (MWinner) getApplication();
                    mDialog = Util.getDialog(this, getString(R.string.upgrade_alert_title),
                            getString(R.string.upgrade_alert_message, winner.getLatestVersionName()), R.drawable.icon,
                            getString(R.string.upgrade_alert_upgrade_now), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Any failure to start the viewer, such as no app handling the
                                    // URI, is swallowed, so the button then just closes the
                                    // dialog.
                                    Uri uri = Uri.parse("market://details?id=com.valletro.dzh");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            }, getString(R.string.upgrade_alert_later), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_LOGOUT_SUCCESS:
                    mDialog = Util.getDialog(this, getString(R.string.logout_success), getString(R.string.ok), null);
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
                case C.DIALOG_DOUBLE_LOGIN:
                    mDialog = Util.getDialog(this, getString(R.string.duplicate_login), getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    if (mOnDismissListener != null) {
                        mDialog.setOnDismissListener(mOnDismissListener);
                    }
                    mDialog.show();
                    break;
            }
        }
    }

    /**
     * Do something when double login detected.
     */
    public void doubleLogin() {
        // Unlike logout, no server or trade logout request is sent. It only clears the login flag,
        // persists home tab 0 and opens the home screen.
        MWinner winner = (MWinner) getApplication();
        winner.setLogin(false);

        mSetting.setHomeSelectedTab(0);
        DataStorage.setHomeSelectedTab(this, mSetting);
        Util.startHomeActivity(this, C.DIALOG_DOUBLE_LOGIN, false);
    }

    /**
     * Log out by force and show the given message on the home page.
     */
    public void forceLogout(String dialogMessage) {
        // The message is both stored in mMessage and passed to the home screen. The stored copy
        // stays until a logout path consumes it.
        MWinner winner = (MWinner) getApplication();
        winner.setLogin(false);

        mSetting.setHomeSelectedTab(0);
        DataStorage.setHomeSelectedTab(this, mSetting);

        mMessage = dialogMessage;
        Util.startHomeActivity(this, C.DIALOG_DOUBLE_LOGIN, false, mMessage);
    }

    /**
     * Override the onCreateOptionsMenu to create custom menu item.
     * 
     * @param menu
     *            => the options menu in which you place your items.
     * @return boolean => You must return true for the menu to be displayed;
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);

        // The item is hidden by position, so the order of items in menu_base must keep the item to
        // hide at index 3.
        menu.getItem(3).setEnabled(false);
        menu.getItem(3).setVisible(false);

        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The overlay lives in its own window at the bottom of the screen. It is hidden while the
        // menu is open and shown again by onOptionsMenuClosed.
        if (mPoweredByView != null) {
            mPoweredByView.setVisibility(View.GONE);
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (mPoweredByView != null) {
            mPoweredByView.setVisibility(View.VISIBLE);
        }
        super.onOptionsMenuClosed(menu);
    }

    /**
     * Override the onPrepareOptionsMenu
     * 
     * @param menu
     *            => the options menu in which you place your items.
     * @return boolean => You must return true for the menu to be displayed;
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Index 2 is taken to be the login item. It is always given the logout title and icon,
        // whatever the login state.
        MenuItem itemLogin = menu.getItem(2);
        MWinner winner = (MWinner) getApplication();
        itemLogin.setTitle(R.string.menu_logout);
        itemLogin.setIcon(R.drawable.menu_logout);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Basic implementation to handle the selection of menu item. It should be
     * overrided for menu item specific to a particular activity.
     * 
     * @param item
     *            => The selected menu item.
     * @return boolean => True if handled; false if you want to continue to
     *         handle the selected menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The login item always logs out, which matches the title set in onPrepareOptionsMenu.
            case R.id.menu_login: {
                logout();
                handled = true;
            }
                break;
            case R.id.menu_comment_box: {
                Uri uri = Uri.parse(DataFeed.getFeedbackUrl(mSetting.getLanguage()));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                handled = true;
            }
                break;
            case R.id.menu_refresh: {
                if (mTitleBar != null) {
                    mTitleBar.performClickRefresh();
                }
                handled = true;
            }
                break;
            case R.id.menu_settings: {
                // Persists tab 3 before switching, so the home screen can open on that tab.
                mSetting.setHomeSelectedTab(3);
                DataStorage.setHomeSelectedTab(this, mSetting);
                Util.startSwitchActivity(this, C.MAIN_MENU_HOME, false);
                handled = true;
            }
                break;
            case R.id.menu_quit_app: {
                // The old dialog is cancelled, not just dismissed, so its cancel listener runs
                // before the confirmation replaces it.
                if (mDialog != null) {
                    mDialog.cancel();
                }
                mDialog = Util.getDialog(this, getString(R.string.quit_app_confirm), getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming calls Util.exit, unlike the back-key confirmation on
                                // the home page, which only finishes this activity.
                                Util.exit(BaseActivity.this);
                            }
                        }, getString(R.string.cancel), null);
                mDialog.show();
                handled = true;
            }
                break;
            case R.id.menu_about:
                Util.startActivity(this, DisclaimerActivity.class, true);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Perform the login process here
     */
    public void login() {
        MWinner app = (MWinner) getApplication();
        User user = app.getUser_2();

        // Empty or missing credentials fail locally with the login-fail dialog and no request.
        // Otherwise task 13 runs, and its parse step and onPostExecute finish the login.
        if ((user.getUserId() == null || user.getUserId().equals(""))
                || (user.getPassword() == null || user.getPassword().equals(""))) {
            showAlertDialog(C.DIALOG_LOGIN_FAIL);
        }
        else {
            // The spinner stays up until onPostExecute for task 13 cancels it, or until onPause
            // does.
            showProgressDialog(R.string.login_in_progress);
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute("13", DataFeed.getLoginUrl((MWinner) getApplication(), user.getUserId(),
                    user.getPassword()));
        }
    }

    /**
     * Perform the logout process here
     */
    public void logout() {
        this.logout(false);
    }

    /**
     * Logs out of the trade service first in every case. Then it either jumps straight home
     * (force) or asks the server through task 14.
     */
    public void logout(boolean force) {
        MWinner app = (MWinner) getApplication();

        // Trade logout (512), which the gateway client registers
        ITradeRequest tradeLogout = getTradeService().createRequest();
        // The account, session and language come from the application's enterprise user and the
        // current setting. The language code is upper-cased before sending.
        tradeLogout.setProperty(ITradeRequest.Common.ACCOUNT_ID, app.getEnterpriseUser().getTradeUserId());
        tradeLogout.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
        tradeLogout.setProperty(ITradeRequest.Login.SESSION_ID, app.getEnterpriseUser().getSessionId());
        requestTradeData(ITradeService.LOGOUT, tradeLogout);

        // A logged-out caller is forced onto the local path unless a user exists with access level
        // 0. For example, a logged-out user at level 0 still goes through task 14, while one at
        // level 1 does not.
        if (!app.isLogin()) {
            if (app.getUser_2() == null || app.getUser_2().getAccessLevel() != 0) {
                force = true;
            }
        }

        // The forced path sends no server logout and does not touch the login flag or user here.
        // It only resets the home tab and opens home with the logout dialog.
        if (force) {
            mSetting.setHomeSelectedTab(0);
            DataStorage.setHomeSelectedTab(this, mSetting);

            if (mMessage == null) {
                Util.startHomeActivity(this, C.DIALOG_LOGOUT_SUCCESS, false);
            } else {
                Util.startHomeActivity(this, C.DIALOG_LOGOUT_SUCCESS, false, mMessage);
                mMessage = null;
            }
        }
        else {
            // Blanks one entry of the shared indices map before the server logout, so bars that
            // read the map find null for that key.
            app.getIndicesMap().put("221000", null);

            User user = app.getUser_2();

            // If the indices bar was auto-flipping to C.INDICES_HSIF, the choice is reset to -1
            // and persisted, so it does not resume after logout.
            if (mSetting.getIndicesAutoFlip() == C.INDICES_HSIF) {
                mSetting.setIndicesAutoFlip(-1);
                DataStorage.setIndicesAutoFlip(this, mSetting);
            }
            showProgressDialog(R.string.logout_in_progress);
            mDownloadTask = new DownloadTask();
            // Task 14 reaches onPostExecute, which clears the login state and opens the home
            // screen.
            mDownloadTask.execute("14", DataFeed.getLogoutUrl(user.getMemberId()));
        }

    }

    /**
     * Display a progress dialog.
     * 
     * @param resourceId
     *            Resource Id for message to be displayed.
     */
    public void showProgressDialog(int resourceId) {
        // Replaces mProgressDialog with a new spinner each time, so only the newest one can be
        // closed through cancelProgressDialog.
        if(!isFinishing()) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(getString(resourceId));
            mProgressDialog.show();
        }
    }

    /**
     * Cancel the progress dialog that is displaying currently.
     */
    public void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * When the Indices are auto flipped, store the index being watched.
     * 
     * @param indices
     *            The index watching.
     */
    @Override
    public void autoFlip(int indices) {
        // Called by the indices bar listener registered in initCommonUI. The chosen index is
        // persisted so onResume can restore it.
        mSetting.setIndicesAutoFlip(indices);
        DataStorage.setIndicesAutoFlip(this, mSetting);
    }

    /**
     * Handle the back button. On the home page, show a dialog to ask user
     * whether to quit the application.
     * 
     * @param keyCode
     *            KeyCode
     * @param event
     *            KeyEvent
     * @return boolean Return true means handled, else continue to handle it
     *         natively.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandled = false;
        // Back on the home page asks before finishing. On a page with an enabled back button, it
        // replays that button's click, which lands in onClick's title-bar-back case. Otherwise the
        // platform default runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleBar != null && mTitleBar.getPageId() == C.PAGE_HOME) {
                if (mDialog != null) {
                    mDialog.cancel();
                }
                mDialog = Util.getDialog(this, getString(R.string.quit_app_confirm), getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, getString(R.string.cancel), null);
                mDialog.show();
                bHandled = true;
            }
            else if (mTitleBar != null && mTitleBar.isBackEnabled()) {
                mTitleBar.getButtonBack().performClick();
                bHandled = true;
            } else {
                bHandled = super.onKeyDown(keyCode, event);
            }
        } else {
            bHandled = super.onKeyDown(keyCode, event);
        }
        return bHandled;
    }

    /**
     * Initialize the common UI elements, like the title bar and main menu bar
     * Notes: sub class should set whether to display the layout or not.
     */
    public void initCommonUI() {
        // Must run after setContentView. The title bar is used without a null check, so the layout
        // must contain R.id.layout_title_bar, while the other bars are optional.
        mTitleBar = (TitleBar) findViewById(R.id.layout_title_bar);
        mTitleBar.setOnClickListener(this);

        mMainMenuBar = (MainMenuBar) findViewById(R.id.layout_main_menu_bar);

        // Landscape hides both the menu bar and its container, and gives the menu bar no click
        // listener.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            View view = findViewById(R.id.layout_main_menu_bar_container);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            if (mMainMenuBar != null) {
                mMainMenuBar.setVisibility(View.GONE);
            }
        } else if (mMainMenuBar != null) {
            MWinner winner = (MWinner) getApplication();
            if (winner.isLogin()) {
                // Only reached when logged in, so the quote button always receives true here.
                mMainMenuBar.setQuoteButtonText(winner.isLogin());
            }
            mMainMenuBar.setOnClickListener(this);
        }

        mIndicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);

        if (mIndicesBar != null) {
            // Registers this activity as the listener, so autoFlip is called back when the bar
            // flips. The plus bar found below gets no listener.
            mIndicesBar.setIndicesBarEventListener(this);
        }
        mIndicesBarPlus = (IndicesBarPlus) findViewById(R.id.layout_indices_bar_plus);
    }

    /**
     * Initialize the common UI elements, like the title bar and main menu bar
     * Notes: sub class should set whether to display the layout or not.
     * 
     * @param title
     *            Title to be displayed in TitleBar
     */
    public void initCommonUI(String title) {
        // A null title keeps whatever title the layout already has.
        initCommonUI();
        if (title != null) {
            if (mTitleBar != null) {
                mTitleBar.setTitle(title);
            }
        }
    }

    /**
     * Initialize the common UI elements, like the title bar and main menu bar
     * Notes: sub class should set whether to display the layout or not.
     * 
     * @param pageId
     */
    public void initCommonUI(int pageId) {
        initCommonUI();

        // A page ID of -1 means the title is left unchanged.
        if (pageId != -1) {
            if (mTitleBar != null) {
                mTitleBar.setTitle(pageId);
            }
        }
    }

    /**
     * Set the title text of TitleBar. (TextView)
     * 
     * @param title
     *            Title to be displayed in TitleBar
     */
    public void setTitle(String title) {
        // Overloads rather than overrides Activity.setTitle(CharSequence). A String argument
        // therefore picks this version, which updates the title bar and not the window title.
        if (title != null && mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    /**
     * Set the refresh button on click action
     * 
     * @param urlLink
     */
    public void setRefreshButtonAction(String[] urlLink) {
        if (mTitleBar != null) {
            if (mTitleBar != null) {
                mTitleBar.setRefreshAction(urlLink);
            }
        }
    }

    /**
     * DownloadIndicesTask
     * 
     * AsyncTask - Downloads the indices data in the background and updates the
     * indices bar.
     * 
     * {@inheritDoc}
     */
    public class DownloadIndicesTask extends AsyncTask<Integer, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {

            boolean flag = false;
            MWinner winner = (MWinner) getApplication();
            if (winner.isLogin()) {
                flag = true;
            } else {
                String response = null;
                try {
                    response = new String(Util.getNetworkData(winner, DataFeed.getIndicesDataUrl(winner, mSetting.getLanguage())));

                    // Only the second '#' field is used, split on '|', with one Index per piece
                    // stored by symbol. For example, a reply "a#X|Y#z" stores indices built from
                    // "X" and "Y" and ignores the rest.
                    IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(response, "#");
                    response = tokenizer.nextToken();

                    response = tokenizer.nextToken();
                    tokenizer = UtilitiesFactory.createTokenizer(response, "|");

                    boolean more = true;
                    while (more) {
                        if (tokenizer.hasMoreTokens()) {
                            Index i = new Index(tokenizer.nextToken());

                            winner.getIndicesMap().put(i.getSymbol(), i);
                        } else {
                            more = false;
                            flag = true;
                        }
                    }
                } catch (Exception e) {
                    // Entries stored before the failure stay in the shared map, but false stops
                    // onPostExecute from redrawing.
                    flag = false;
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only mIndicesBar is redrawn here. The plus bar is updated only through
            // IncomingHandler.
            if (result && mIndicesBar != null) {
                MWinner winner = (MWinner) getApplication();
                mIndicesBar.updateData(winner.getIndicesMap(), mSetting.getLanguage(), mSetting.getUpDownColor());
            }
        }
    }

    /**
     * DownloadTask
     * 
     * AsyncTask - Downloads and parses the data of a request in the background,
     * retrying on failure.
     * 
     * {@inheritDoc}
     */
    public class DownloadTask extends AsyncTask<String, Integer, List<?>> {
        /**
         * Set during the background step and read by onPostExecute. It stays null if
         * doInBackground never reached that assignment.
         */
        String downloadTaskId = null;

        @Override
        protected List<?> doInBackground(String... params) {
            // Allows up to four attempts. Every exception counts as one failed attempt and repeats
            // the whole request, and null is returned after the fourth failure.
            int retry = 0;
            while (retry < 4) {
                try {
                    String h;
                    List<?> stockList;

                    // Written on every attempt of every task. A background task started later,
                    // such as 59 after login or 54 from the receiver, therefore changes what the
                    // refresh button repeats.
                    mLastUrlLink = params;

                    downloadTaskId = params[0];

                    MWinner winner = (MWinner) getApplication();
                    // Task IDs in this group are fetched here but parsed by the subclass's
                    // donInBackground, which gets the raw reply text.
                    if (downloadTaskId.equals("40") || downloadTaskId.equals("46") || downloadTaskId.equals("47")
                            || downloadTaskId.equals("48") || downloadTaskId.equals("41")
                            || downloadTaskId.equals("42") || downloadTaskId.equals("43")
                            || downloadTaskId.equals("44") || downloadTaskId.equals("45")
                            || downloadTaskId.equals("49") || downloadTaskId.equals("50")
                            || downloadTaskId.equals("27") || downloadTaskId.equals("12")
                            || downloadTaskId.equals("29") || downloadTaskId.equals("37")
                            || downloadTaskId.equals("22") || downloadTaskId.equals("18")
                            || downloadTaskId.equals("19") || downloadTaskId.equals("28")
                            || downloadTaskId.equals("36") || downloadTaskId.equals("39")
                            || downloadTaskId.equals("31") || downloadTaskId.equals("32")
                            || downloadTaskId.equals("33") || downloadTaskId.equals("52")
                            || downloadTaskId.equals("53") || downloadTaskId.equals("30")
                            || downloadTaskId.equals("38") || downloadTaskId.equals("56")
                            || downloadTaskId.equals("57")) {
                        // Parsed by the sub class
                        h = new String(Util.getNetworkData(winner, params[1]));
                        stockList = donInBackground(downloadTaskId, h);
                    } else if (downloadTaskId.equals("59")) {
                        // The reply is read as whole seconds, and appending "000" makes
                        // milliseconds. For example, "12" becomes 12000, and TIME_DIFF becomes
                        // that minus the local clock. A parse failure leaves TIME_DIFF unchanged.
                        h = new String(Util.getNetworkData(winner, params[1]));

                        try {
                            long remoteTime = Long.parseLong(h + "000");
                            long localTime = System.currentTimeMillis();
                            Util.TIME_DIFF = remoteTime - localTime;
                        } catch (Exception e) {
                        }

                        // Returning null here is expected. onPostExecute skips the error dialog
                        // for ID 59.
                        stockList = null;
                    }

                    else if (downloadTaskId.equals("13")) {
                        // Fills the application's current user object in place from the XML reply,
                        // and the same object is returned as the single list element.
                        h = new String(Util.getNetworkData(winner, params[1]));
                        XmlMap d = new XmlMap(h);
                        List<User> l = new Vector<User>();

                        if (d.getValue("Valid").equals("1")) {
                            User p = winner.getUser_2();
                            p.setMembershipValid(d.getValue("Valid"));
                            p.setMemberId(d.getValue("MID"));
                            p.setSessionId(d.getValue("SID"));
                            p.setProductGroup(d.getValue("PG"));
                            // Any numeric field that is missing or not a number throws, which
                            // counts as a failed attempt and resends the whole login request.
                            p.setLoginCheckInterval(Integer.parseInt(d.getValue("LoginChkInt")));
                            p.setDataPollingInterval(Integer.parseInt(d.getValue("StrmUpdInt")));
                            p.setTimeout(Integer.parseInt(d.getValue("SoTimeout")));
                            p.setServerTime(d.getValue("TS"));
                            p.setErrorCode(d.getValue("Error_Code"));

                            p.setAccessLevel(Integer.parseInt(d.getValue("AL")));
                            p.setFuture(Integer.parseInt(d.getValue("Future")));
                            // A TenD value of 1 enables ten-depth; any other number disables it.
                            p.setTenDepth(Integer.parseInt(d.getValue("TenD")) == 1 ? true : false);
                            p.setUSAccessLevel(Integer.parseInt(d.getValue("US")));
                            p.setSHAccessLevel(Integer.parseInt(d.getValue("SH")));
                            p.setSZAccessLevel(Integer.parseInt(d.getValue("SZ")));
                            l.add(p);
                        } else if (d.getValue("Valid").equals("0")) {
                            // An invalid login records only the error code and email.
                            // onPostExecute uses them to choose between activation and failure.
                            User p = winner.getUser_2();
                            p.setMembershipValid(d.getValue("Valid"));
                            p.setErrorCode(d.getValue("Error_Code"));
                            p.setEmail(d.getValue("Email"));
                            l.add(p);
                        }
                        stockList = l;
                    } else if (downloadTaskId.equals("14")) {
                        // Returns an empty, non-null list whatever the status says, so
                        // onPostExecute goes on to the logout handling once the request itself
                        // succeeds.
                        h = new String(Util.getNetworkData(winner, params[1]));

                        XmlData xmlData = new XmlData(h);
                        xmlData.getValue("Status");

                        List<User> l = new Vector<User>();
                        stockList = l;
                    } else if (downloadTaskId.equals("54")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        // The first '|' token is taken as the latest version name. onPostExecute
                        // stores it and runs checkUpgrade.
                        IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "|");
                        List<String> l = new Vector<String>();
                        String v = st.nextToken();
                        l.add(v);
                        stockList = l;
                    } else if (downloadTaskId.equals("17")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        List<TradingPlatform> l = new Vector<TradingPlatform>();

                        try {
                            // Skips the first '#' field and splits the second on '|', keeping
                            // trimmed, non-empty values. For example, "s#a| |b" yields platforms
                            // for "a" and "b". A parse error keeps the platforms found so far and
                            // is not retried.
                            IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "#");
                            st1.nextToken();

                            st1 = UtilitiesFactory.createTokenizer(st1.nextToken(), "|");

                            String value;
                            boolean flag = true;
                            while (flag) {
                                if (st1.hasMoreTokens()) {
                                    value = st1.nextToken().trim();
                                    if (value != null && !value.equals("")) {
                                        TradingPlatform t = new TradingPlatform(value);
                                        l.add(t);
                                    }
                                } else {
                                    flag = false;
                                }
                            }
                        } catch (Exception e) {
                        }

                        stockList = l;

                    } else if (downloadTaskId.equals("55")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        List<Product> l = new Vector<Product>();
                        try {
                            // Same rules as task 17, except the whole reply is split on '|' with
                            // no '#' header to skip.
                            IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "|");

                            String value;
                            boolean flag = true;
                            while (flag) {
                                if (st1.hasMoreTokens()) {
                                    value = st1.nextToken().trim();
                                    if (value != null && !value.equals("")) {
                                        Product t = new Product(value);
                                        l.add(t);
                                    }
                                } else {
                                    flag = false;
                                }
                            }
                        }

                        catch (Exception e) {
                        }
                        stockList = l;

                    } else if (downloadTaskId.equals("58")) {
                        h = new String(Util.getNetworkData(winner, params[1]));

                        List<Stock> l = new Vector<Stock>();

                        // The list is filled only for a logged-out user with access level 1;
                        // everyone else gets an empty list.
                        if (!(!winner.isLogin() && winner.getUser_2() != null && winner.getUser_2().getAccessLevel() == 1)) {

                        } else {
                            // The reply reads status#meter#data. For status 100 or 203, the first
                            // '|' token of the data becomes the data type. For example,
                            // "100#5#T|x" gives one stock with data type "T" and meter 5.
                            IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "#");
                            String status = st.nextToken();
                            int quoteMeter = Integer.parseInt(st.nextToken());

                            if (status.equals("100") || status.equals("203")) {
                                st = UtilitiesFactory.createTokenizer(st.nextToken(), "|");

                                String response = st.nextToken();

                                Stock stock = new Stock();
                                stock.setDataType(response);
                                stock.setQuoteMeter(quoteMeter);
                                l.add(stock);
                            }
                        }
                        stockList = l;

                    } else if (downloadTaskId.equals("60")) {
                        h = new String(Util.getNetworkData(winner, params[1]));

                        List<Stock> l = new Vector<Stock>();

                        // Same layout as task 58, but it applies when the logged-out user has SH
                        // or SZ access level 1, and status 101 is also accepted.
                        if (!(!winner.isLogin() && winner.getUser_2() != null
                                && (winner.getUser_2().getSHAccessLevel() == 1
                                        || winner.getUser_2().getSZAccessLevel() == 1))) {

                        } else {
                            IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "#");
                            String status = st.nextToken();
                            int quoteMeter = Integer.parseInt(st.nextToken());

                            if (status.equals("100") || status.equals("101") || status.equals("203")) {
                                st = UtilitiesFactory.createTokenizer(st.nextToken(), "|");

                                String response = st.nextToken();

                                Stock stock = new Stock();
                                stock.setDataType(response);
                                stock.setQuoteMeter(quoteMeter);
                                l.add(stock);
                            }
                        }
                        stockList = l;

                    } else if (downloadTaskId.equals("0")) {

                        h = new String(Util.getNetworkData(winner, params[1]));

                        List<Stock> l = new Vector<Stock>();

                        // Users outside the logged-out, level-1 case get the whole reply parsed as
                        // one stock.
                        if (!(!winner.isLogin() && winner.getUser_2() != null && winner.getUser_2().getAccessLevel() == 1)) {
                            Stock stock = new Stock(h);

                            l.add(stock);
                        } else {
                            // For the logged-out, level-1 case, the reply reads status#meter#data:
                            // the first '|' token of the data is the data type and the second is
                            // the stock.
                            IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "#");
                            String status = st.nextToken();
                            int quoteMeter = Integer.parseInt(st.nextToken());

                            if (status.equals("100") || status.equals("203")) {
                                st = UtilitiesFactory.createTokenizer(st.nextToken(), "|");

                                String response = st.nextToken();

                                Stock stock = new Stock(st.nextToken());
                                stock.setDataType(response);
                                stock.setQuoteMeter(quoteMeter);
                                l.add(stock);
                            } else if (status.equals("201") || status.equals("202")) {
                                Stock stock = new Stock();
                                stock.setSymbol("-202");
                                l.add(stock);
                            } else {
                                Stock stock = new Stock();
                                stock.setSymbol("-1");
                                l.add(stock);
                            }
                        }
                        stockList = l;
                    } else if (downloadTaskId.equals("26")) {
                        h = new String(Util.getNetworkData(winner, params[1]));

                        List<Stock> l2 = new Vector<Stock>();
                        // A blank reply gives an empty but non-null list, so no error dialog
                        // appears.
                        if (!h.trim().equals("")) {
                            Stock stock = new Stock(h, C.STOCK_TYPE_REAL_TIME_TRADING_QUOTE);
                            l2.add(stock);
                        }
                        stockList = l2;

                    } else if (downloadTaskId.equals("23")) {

                        Stock stock;

                        List<Stock> l = new Vector<Stock>();

                        // Slot 0 holds the task ID, so URLs start at index 1 and null slots are
                        // skipped.
                        for (int i = 1; i < params.length; i++) {
                            if (params[i] != null) {

                                h = new String(Util.getNetworkData(winner, params[i]));

                                IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "#");
                                st.nextToken();

                                if (st.hasMoreTokens()) {
                                    // Each reply skips one '#' field and splits the next on '+',
                                    // dropping stocks whose symbol is "-1".
                                    IStringTokenizer st1 = UtilitiesFactory.createTokenizer(st.nextToken(), "+");

                                    while (st1.hasMoreTokens()) {
                                        stock = new Stock(st1.nextToken(), C.STOCK_TYPE_WATCH_LIST_FIRST_TIMES);
                                        if (!stock.getSymbol().equals("-1")) {
                                            l.add(stock);
                                        }
                                    }
                                    // The third field stamps the first stock of the combined list,
                                    // not of this reply. With two URLs, the second reply's
                                    // timestamp overwrites the first.
                                    if (st.hasMoreTokens() && l.size() > 0) {
                                        l.get(0).setLastUpdate(st.nextToken());
                                    }
                                }
                            }
                        }
                        stockList = l;

                    }

                    else if (downloadTaskId.equals("24")) {
                        // Captured once before any request, so every stamped update time is the
                        // start of the whole batch.
                        long currentTime = System.currentTimeMillis();
                        Stock stock;

                        List<Stock> l2 = new Vector<Stock>();

                        for (int i = 1; i < params.length; i++) {
                            if (params[i] != null) {

                                h = new String(Util.getNetworkData(winner, params[i]));

                                IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "#");
                                st.nextToken();

                                if (st.hasMoreTokens()) {
                                    IStringTokenizer st1 = UtilitiesFactory.createTokenizer(st.nextToken(), "+");
                                    while (st1.hasMoreTokens()) {
                                        stock = new Stock(st1.nextToken(), C.STOCK_TYPE_WATCH_LIST_UPDATE);
                                        if (!stock.getSymbol().equals("-1")) {
                                            l2.add(stock);
                                        }
                                    }
                                    if (st.hasMoreTokens() && l2.size() > 0) {
                                        l2.get(0).setLastUpdate(st.nextToken());
                                        l2.get(0).setUpdateTime(currentTime);
                                    }
                                }
                            }
                        }
                        stockList = l2;

                    }

                    else if (downloadTaskId.equals("1") || downloadTaskId.equals("2")) {
                        List<Stock> l = new Vector<Stock>();
                        h = new String(Util.getNetworkData(winner, params[1]));
                        IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "#");
                        for (boolean flag = true; flag;) {
                            if (st.hasMoreTokens()) {
                                Stock stock = new Stock(st.nextToken(), C.STOCK_TYPE_BMP_WATCH_LIST);
                                if (!stock.getSymbol().equals("-1")) {
                                    l.add(stock);
                                }
                            } else {
                                flag = false;
                            }
                        }

                        stockList = l;
                    } else if (downloadTaskId.equals("4")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        XmlData d = new XmlData(h);
                        List<Stock> l = new Vector<Stock>();
                        try {
                            // TotalPageCount caps the number of items read. Item 0 uses plain keys
                            // and later items use suffixed keys. For example, a count of 3 reads
                            // Symbol, Symbol1 and Symbol2, stopping early if a suffixed symbol is
                            // missing.
                            int x = Integer.parseInt(d.getValue("TotalPageCount"));
                            int i1 = 0;

                            for (boolean flag = true; flag && i1 < x; i1++) {
                                Stock s;
                                if (i1 > 0) {
                                	String tempName = d.getValue(new StringBuilder().append("Symbol").append(i1).toString());
                                	if (tempName == null) {
                                		break;
                                	}
                                    s = new Stock(
                                            tempName,
                                            d.getValue(new StringBuilder().append("Desp").append(i1).toString())
                                    );
                                } else {
                                    s = new Stock(
                                            d.getValue("Symbol"),
                                            d.getValue("Desp")
                                    );
                                }
                                l.add(s);
                            }
                        }catch(Exception e1) {
                        }
                        stockList = l;

                    }

                    else if (downloadTaskId.equals("25")) {

                        long currentTime = System.currentTimeMillis();
                        List<Stock> intraDay = new Vector<Stock>();
                        h = new String(Util.getNetworkData(winner, params[1]));

                        // Skips two '#' fields, splits the third on '=' into stocks, and uses the
                        // fourth, if present, as the last update of the first stock.
                        IStringTokenizer t = UtilitiesFactory.createTokenizer(h, "#");
                        t.nextToken();
                        t.nextToken();

                        IStringTokenizer intraDayTokenizer = UtilitiesFactory.createTokenizer(t.nextToken(), "=");
                        while (intraDayTokenizer.hasMoreTokens()) {
                            Stock stock = new Stock(intraDayTokenizer.nextToken(), C.STOCK_TYPE_HK_TOP_20_LIST);
                            intraDay.add(stock);
                        }

                        if (t.hasMoreTokens() && intraDay.size() > 0) {
                            intraDay.get(0).setLastUpdate(t.nextToken());
                            intraDay.get(0).setUpdateTime(currentTime);
                        }

                        stockList = intraDay;
                    } else if (downloadTaskId.equals("16")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        List<Stock> l2 = new Vector<Stock>();

                        // Every '#' field is one stock, and placeholders with symbol "-1" are
                        // dropped.
                        IStringTokenizer st = UtilitiesFactory.createTokenizer(h, "#");

                        while (st.hasMoreTokens()) {
                            Stock s = new Stock(st.nextToken(), C.STOCK_TYPE_BMP_HK_TOP_20_LIST);
                            if (!s.getSymbol().equals("-1")) {
                                l2.add(s);
                            }
                        }
                        stockList = l2;
                    } else if (downloadTaskId.equals("21")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        XmlData d = new XmlData(h);
                        List<Stock> l = new Vector<Stock>();
                        d.getValue("region");
                        int i1 = 0;
                        // Reads items until the plain or suffixed "desp" key is missing. It then
                        // returns the list straight from inside the retry loop.
                        while (true) {
                            Stock s = new Stock();
                            float changeValue;
                            if (i1 > 0) {
                                if (d.getValue(new StringBuilder().append("desp").append(i1).toString()) == null) {
                                    return l;
                                }
                                // The change text is parsed as a float. A non-numeric value
                                // throws, which repeats the whole request.
                                changeValue = Float.parseFloat(d.getValue(new StringBuilder().append("change").append(i1)
                                        .toString()));
                                s.setDesp(d.getValue(new StringBuilder().append("desp").append(i1).toString()));
                                s.setLast(d.getValue(new StringBuilder().append("last_fig").append(i1).toString()));
                                s.setSymbol(d.getValue(new StringBuilder().append("symbol").append(i1).toString()));
                                s.setChange(d.getValue(new StringBuilder().append("change").append(i1).toString()));
                                s.setPctChange(d.getValue(new StringBuilder().append("pct_change").append(i1)
                                        .toString()));
                                s.setChangeValue(changeValue);
                                s.setHigh(d.getValue(new StringBuilder().append("day_high").append(i1).toString()));
                                s.setLow(d.getValue(new StringBuilder().append("day_low").append(i1).toString()));
                                s.setLastUpdate(d.getValue(new StringBuilder().append("LastUpdate").append(i1)
                                        .toString()));
                                s.setIndicesRegion(d.getValue(new StringBuilder().append("region").append(i1)
                                        .toString()));
                            } else {
                                if (d.getValue("desp") == null) {
                                    return l;
                                }
                                changeValue = Float.parseFloat(d.getValue("change"));
                                s.setDesp(d.getValue("desp"));
                                s.setLast(d.getValue("last_fig"));
                                s.setSymbol(d.getValue("symbol"));
                                s.setChange(d.getValue("change"));
                                s.setPctChange(d.getValue("pct_change"));
                                s.setChangeValue(changeValue);
                                s.setHigh(d.getValue("day_high"));
                                s.setLow(d.getValue("day_low"));
                                s.setLastUpdate(d.getValue("LastUpdate"));
                                s.setIndicesRegion(d.getValue("region"));
                            }
                            // Only a positive change gets a "+" sign. For example, "1.5" gives
                            // "+", while "-0.3" and "0" give an empty sign.
                            if (changeValue < 0.0F) {
                                s.setChangeSymbol("");
                            } else if (changeValue > 0.0F) {
                                s.setChangeSymbol("+");
                            } else {
                                s.setChangeSymbol("");
                            }
                            l.add(s);
                            i1++;
                        }
                    } else if (downloadTaskId.equals("7")) {

                        h = new String(Util.getNetworkData(winner, params[1]));
                        IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "#");

                        List<Constituent> l1 = new Vector<Constituent>();
                        // Skips the first '#' field and builds one constituent from each '|' piece
                        // of the second.
                        st1.nextToken();
                        h = st1.nextToken();

                        st1 = UtilitiesFactory.createTokenizer(h, "|");
                        Constituent s;

                        while (st1.hasMoreTokens()) {
                            s = new Constituent(st1.nextToken());
                            l1.add(s);
                        }
                        stockList = l1;
                    } else if (downloadTaskId.equals("5")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        // Uses only the first '#' field, split on '|'.
                        h = UtilitiesFactory.createTokenizer(h, "#").nextToken();

                        List<Constituent> l1 = new Vector<Constituent>();
                        Constituent s;

                        IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "|");

                        while (st1.hasMoreTokens()) {
                            s = new Constituent(st1.nextToken());
                            l1.add(s);
                        }
                        stockList = l1;
                    } else if (downloadTaskId.equals("6")) {
                        // No request is made for this ID. The list comes straight from DataFeed,
                        // so params[1] is not used.
                        List<Constituent> l = DataFeed.getIndexConstituentTypeListUrl(winner);
                        stockList = l;
                    } else if (downloadTaskId.equals("8")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "#");
                        // The first field is a flag. "1" gives an empty list; any other value is
                        // also stored as each stock's data type while the second field is split on
                        // '|'.
                        String s = st1.nextToken();
                        List<Stock> l1 = new Vector<Stock>();

                        if (!s.equals("1")) {
                            h = st1.nextToken();
                            st1 = UtilitiesFactory.createTokenizer(h, "|");
                            while (st1.hasMoreTokens()) {
                                Stock stock = new Stock(st1.nextToken(), C.STOCK_TYPE_CONSTITUENT_LIST);
                                stock.setDataType(s);
                                l1.add(stock);
                            }
                        }
                        stockList = l1;

                    }

                    else if (downloadTaskId.equals("34")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "#");
                        String s = st1.nextToken();
                        List<Stock> l1 = new Vector<Stock>();

                        if (!s.equals("1")) {
                            // Like task 8, but the second field is skipped and the third is
                            // parsed, with stocks built with type code 2.
                            st1.nextToken();
                            h = st1.nextToken();
                            st1 = UtilitiesFactory.createTokenizer(h, "|");
                            while (st1.hasMoreTokens()) {
                                Stock stock = new Stock(st1.nextToken(), 2);
                                stock.setDataType(s);
                                l1.add(stock);
                            }
                        }
                        stockList = l1;

                    } else if (downloadTaskId.equals("35")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "#");
                        String s = st1.nextToken();
                        List<List<String>> allList = new Vector<List<String>>();

                        if (!s.equals("1")) {
                            h = st1.nextToken();
                            st1 = UtilitiesFactory.createTokenizer(h, "|");
                            // Produces a list of string lists. For example, "0#a;b|c" gives [[a,
                            // b], [c]].
                            while (st1.hasMoreTokens()) {
                                List<String> symbolList = new Vector<String>();
                                IStringTokenizer symbolTokenizer = UtilitiesFactory.createTokenizer(st1.nextToken(), ";");
                                while (symbolTokenizer.hasMoreTokens()) {
                                    symbolList.add(symbolTokenizer.nextToken());
                                }
                                allList.add(symbolList);
                            }
                        }
                        stockList = allList;

                    } else if (downloadTaskId.equals("15")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        IStringTokenizer st1 = UtilitiesFactory.createTokenizer(h, "#");
                        String s = st1.nextToken();
                        h = st1.nextToken();
                        List<Stock> l1 = new Vector<Stock>();

                        st1 = UtilitiesFactory.createTokenizer(h, "|");
                        // The first '|' token of the second field is a shared last-update value,
                        // and every following token is a stock stamped with it and with the first
                        // field as data type.
                        String lastUpdate = st1.nextToken();
                        while (st1.hasMoreTokens()) {
                            Stock stock = new Stock(st1.nextToken(), C.STOCK_TYPE_INDUSTRY_TOP_TEN);
                            stock.setDataType(s);
                            stock.setLastUpdate(lastUpdate);
                            l1.add(stock);
                        }
                        stockList = l1;

                    } else if (downloadTaskId.equals("9") || downloadTaskId.equals("10")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        List<News> headlineList = new Vector<News>();
                        XmlData data = new XmlData(h);
                        String totalPageCountText = data.getValue("TotalPageCount");
                        int totalPageCount = 0;
                        try {
                            // A missing or bad page count stays 0, which skips the loop and
                            // returns an empty list.
                            totalPageCount = Integer.parseInt(totalPageCountText);
                        } catch (Exception e) {
                        }

                        if (totalPageCount > 0) {
                            int i = 0;
                            // Reads NewsID, NewsID1 and so on until one is missing. Every item
                            // carries the page count, and IDs are trimmed.
                            while (true) {
                                News n;
                                if (i > 0) {
                                    if (data.getValue(new StringBuilder().append("NewsID").append(i).toString()) == null) {
                                        break;
                                    }
                                    n = new News();
                                    n.setTotalPageCount(totalPageCount);
                                    n.setNewsId(data.getValue(new StringBuilder().append("NewsID").append(i).toString())
                                            .trim());
                                    n.setDateTime(data.getValue(new StringBuilder().append("DateTime").append(i)
                                            .toString()));
                                    n.setHeadline(data.getValue(new StringBuilder().append("Title").append(i)
                                            .toString()));
                                }else {
                                    if (data.getValue("NewsID") == null) {
                                        break;
                                    }
                                    n = new News();
                                    n.setTotalPageCount(totalPageCount);
                                    n.setNewsId(data.getValue("NewsID").trim());
                                    n.setDateTime(data.getValue("DateTime"));
                                    n.setHeadline(data.getValue("Title"));
                                }
                                headlineList.add(n);
                                i++;
                            }
                        }
                        stockList = headlineList;
                    } else if (downloadTaskId.equals("11")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        XmlData xmlData = new XmlData(h);

                        List<News> n = new Vector<News>();
                        News ne = new News();
                        // Builds one News item, including its full content, from a single XML
                        // reply.
                        ne.setNewsId(xmlData.getValue("NewsID"));
                        ne.setDateTime(xmlData.getValue("DateTime"));
                        ne.setHeadline(xmlData.getValue("Title"));
                        ne.setContent(xmlData.getValue("Content"));
                        n.add(ne);

                        stockList = n;

                    } else if (downloadTaskId.equals("51")) {
                        h = new String(Util.getNetworkData(winner, params[1]));
                        List<String> list = new ArrayList<String>();
                        // Returns the raw reply. onPostExecute parses it as an integer result
                        // code.
                        list.add(h);
                        stockList = list;
                    }
                    else {
                        // Unknown IDs produce no result and go straight to the next pass of the
                        // loop.
                        continue;
                    }

                    // The first successful parse ends the retry loop.
                    return stockList;
                } catch (SocketTimeoutException se) {
                    retry++;
                } catch (UnknownHostException e) {
                    retry++;
                } catch (Exception e) {
                    retry++;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(List<?> result) {
            // Dismissing is harmless when the loading dialog was never shown, as happens for login
            // and logout.
            mLoadingDialog.dismiss();

            if (result == null || downloadTaskId == null) {
                // On failure, the subclass is not notified. IDs 25, 23, 24, 2 and 59 stay silent,
                // and every other ID, including a missing one, shows the network error dialog.
                if (downloadTaskId == null
                        || !(downloadTaskId.equals("25")
                                || downloadTaskId.equals("23")
                                || downloadTaskId.equals("24")
                                || downloadTaskId.equals("2"))) {
                    if (downloadTaskId != null && downloadTaskId.equals("59")) {

                    } else {
                        showAlertDialog(C.DIALOG_NETWORK_ERROR);
                    }
                }

            }

            else {
                if (downloadTaskId.equals("13")) {

                    MWinner winner = (MWinner) getApplication();
                    @SuppressWarnings("unchecked")
                    List<User> userList = (List<User>) result;

                    // The list holds the application's own user object, filled in place during the
                    // background step.
                    final User user = userList.get(0);

                    if (user.getMembershipValid().equals("0")) {
                        // Error code "011" opens an activation dialog prefilled with the email.
                        // The button labelled confirm sends task 51 with the edited address.
                        if (user.getErrorCode().equals("011")) {
                            cancelProgressDialog();

                            View accountActivationView = LayoutInflater.from(BaseActivity.this).inflate(
                                    R.layout.dialog_account_activation, null);
                            mEditTextEmail = (EditText) accountActivationView.findViewById(R.id.edit_text_email);
                            mEditTextEmail.setText(user.getEmail());
                            mDialog = new AlertDialog.Builder(BaseActivity.this)
                                    .setTitle(getString(R.string.account_activation))
                                    .setView(accountActivationView)
                                    .setPositiveButton(R.string.cancel, null)
                                    .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            user.setEmail(mEditTextEmail.getText().toString());

                                            mDialog.dismiss();
                                            mDownloadTask = new DownloadTask();
                                            mDownloadTask.execute(
                                                    "51",
                                                    DataFeed.getAccountActivationUrl(user.getUserId(), user.getPassword(), user.getEmail(),
                                                            mSetting.getLanguage()));
                                        }
                                    }).create();
                            mDialog.show();
                        } else {
                            Log.v("BaseActivity", "Login Fail: -1");
                            winner.setLogin(false);
                            cancelProgressDialog();
                            Util.startActivityForResult(BaseActivity.this, E.ACTIVITY_DISCLAIMER, true);

                        }

                    } else {
                        // Access levels 0, 1 and 4 count as failure, and any other level as
                        // success. For example, level 2 logs in and level 1 does not. Both cases
                        // open the disclaimer, and only the failure path closes the spinner here.
                        if (user.getAccessLevel() != 0
                                && user.getAccessLevel() != 1
                                && user.getAccessLevel() != 4) {
                            winner.setLogin(true);
                            winner.setUser(user);
                            Log.v("BaseActivity", "Login Success");
                            Util.startActivityForResult(BaseActivity.this, E.ACTIVITY_DISCLAIMER, true);
                        } else {
                            Log.v("BaseActivity", "Login Fail:" + user.getAccessLevel());
                            winner.setLogin(false);
                            winner.setUser(user);
                            cancelProgressDialog();
                            Util.startActivityForResult(BaseActivity.this, E.ACTIVITY_DISCLAIMER, true);
                        }

                        // Server-time sync runs only after a valid login reply. Its only effect is
                        // updating TIME_DIFF.
                        new DownloadTask().execute("59", DataFeed.getServerTimeUrl());
                    }
                }

                else if (downloadTaskId.equals("14")) {
                    // Completes the server logout started by logout: clears the login and user,
                    // persists home tab 0, and hands any pending forced message to the home
                    // screen.
                    MWinner winner = (MWinner) getApplication();
                    winner.setLogin(false);
                    winner.setUser(null);

                    mSetting.setHomeSelectedTab(0);
                    DataStorage.setHomeSelectedTab(BaseActivity.this, mSetting);

                    if (mMessage == null) {

                        Util.startHomeActivity(BaseActivity.this, C.DIALOG_LOGOUT_SUCCESS, false);
                    } else {
                        Util.startHomeActivity(BaseActivity.this, C.DIALOG_LOGOUT_SUCCESS, false, mMessage);
                        mMessage = null;
                    }
                }

                else if (downloadTaskId.equals("51")) {
                    String message;
                    // Codes 0 and -1 report a system error and -2 a send error; anything else
                    // counts as success. For example, "3" shows the success message.
                    int code = Integer.parseInt((String) result.get(0));
                    if (code == 0 || code == -1) {
                        message = getString(R.string.account_activation_message_system_error);
                    } else if (code == -2) {
                        message = getString(R.string.account_activation_message_send_error);
                    } else {
                        message = getString(R.string.account_activation_message_success);
                    }

                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    mDialog = Util.getDialog(BaseActivity.this, message, getString(R.string.confirm), null);
                    mDialog.show();
                }
                else if (downloadTaskId.equals("54")) {
                    MWinner winner = (MWinner) getApplication();
                    // Stores the latest version name, then checkUpgrade compares it with the
                    // installed one.
                    String versionName = (String) result.get(0);
                    winner.setLatestVersionName(versionName);
                    checkUpgrade();
                } else {
                    // Every other ID goes to the subclass with its parsed list.
                    onHttpReceived(downloadTaskId, result);
                }
            }
        }
    }

    /**
     * TradeTask
     * 
     * AsyncTask - Sends the trade requests in the background.
     * 
     * {@inheritDoc}
     */
    public class TradeTask extends AsyncTask<ITradeRequest, CharSequence, Integer> {

        /**
         * Kept so onCancelled can flag each request. It stays null until doInBackground starts.
         */
        private ITradeRequest[] mTradeRequest = null;

        @Override
        protected void onCancelled() {
            if (mTradeRequest == null) {
                return;
            }
            for (ITradeRequest oRequest : mTradeRequest) {
                oRequest.setCancel(true);
            }
        }

        @Override
        protected Integer doInBackground(ITradeRequest... oRequest) {
            int iCount = 0;
            short bTradeMSGID;
            if (oRequest != null) {
                mTradeRequest = oRequest;
                int iSize = oRequest.length;
                for (int i = 0; i < iSize; i++) {
                    // Cancellation is checked before each request, so the remaining requests are
                    // skipped once the task is cancelled.
                    if (!isCancelled()) {
                        try {
                            bTradeMSGID = oRequest[i].getMSGID();
                            if (getTradeService().requestData(bTradeMSGID, oRequest[i]) != 0) {
                                break;
                            }
                            iCount++;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                }
            }
            return iCount;
        }
    }

    /**
     * Get the last track page path
     * 
     * @return last track page path
     */
    public String getLastTrackViewPath() {
        return mLastTrackViewPath;
    }

    /**
     * Set the last track page path
     * 
     * @param lastTrackViewPath
     *            the last track page path
     */
    public void setLastTrackViewPath(String lastTrackViewPath) {
        this.mLastTrackViewPath = lastTrackViewPath;
    }

    /**
     * Get OnChangePasswordDismissListener
     * 
     * @return OnDismissListener
     */
    public DialogInterface.OnDismissListener getOnChangePasswordDismissListener() {
        return mOnChangePasswordDismissListener;
    }

    /**
     * Set OnChangePasswordDismissListener
     * 
     * @param onChangePasswordDismissListener
     *            OnDismissListener;
     */
    public void setOnChangePasswordDismissListener(DialogInterface.OnDismissListener onChangePasswordDismissListener) {
        this.mOnChangePasswordDismissListener = onChangePasswordDismissListener;
    }

    /**
     * Set OnErrorDismissListener
     * 
     * @param onErrorDismissListener
     *            OnDismissListener;
     */
    public void setOnErrorDismissListener(DialogInterface.OnDismissListener onErrorDismissListener) {
        this.mOnErrorDismissListener = onErrorDismissListener;
    }

    /**
     * Get OnDismissListener
     * 
     * @return OnDismissListener
     */
    public OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    /**
     * Set OnDismissListener
     * 
     * @param onDismissListener
     *            OnDismissListener
     */
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    // ==================================================================================
    // Crazy Ad
    // ==================================================================================

    /**
     * DownloadCrazyAdTask
     * 
     * AsyncTask - Downloads the Crazy Ad content in the background and shows
     * it in a dialog.
     * 
     * {@inheritDoc}
     */
    public class DownloadCrazyAdTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... p) {
            // Falls back to an empty result on any failure, which onPostExecute then treats as too
            // short to show.
            String result = "";
            try {
                MWinner winner = (MWinner) getApplication();
                mCrazyAdContent = Util.getAdData(winner, DataFeed.getCrazyAdUrl(mSetting.getLanguage()));
                result = mCrazyAdContent;
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if(!isFinishing()) {
                // Replies of 40 characters or fewer, including the empty failure result, show
                // nothing, but the ad is still marked as checked below.
                if (result.length() > 40) {

                    // The dialog is built once and reused while the field is non-null. onPause
                    // nulls it, so the next show rebuilds it.
                    if (mCrazyAdDialog == null) {
                        mCrazyAdDialog = new Dialog(BaseActivity.this,
                                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                        mCrazyAdDialog.setContentView(R.layout.crazy_ad);

                        mViewCrazyAdContainer = mCrazyAdDialog.findViewById(R.id.layout_crazy_ad_container);

                        mCrazyAdButtonClose = (Button) mCrazyAdDialog.findViewById(R.id.button_crazy_ad_close);
                        mCrazyAdButtonClose.setOnClickListener(BaseActivity.this);

                        mCrazyAdWebView = (WebView) mCrazyAdDialog.findViewById(R.id.web_view);
                        mCrazyAdWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        mCrazyAdWebView.setHorizontalScrollBarEnabled(false);
                        mCrazyAdWebView.setVerticalScrollBarEnabled(false);

                        WebSettings webSettings = mCrazyAdWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);

                        // The touch flag is reset only when the dialog is built, so a touch on a
                        // reused dialog still counts.
                        mCrazyAdOnTouch = false;
                        mCrazyAdWebView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                mCrazyAdOnTouch = true;
                                return false;
                            }
                        });

                        mCrazyAdWebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);

                                // After each page load, cookies are synced and the ad server's
                                // cookie is saved through DataStorage.
                                CookieSyncManager.getInstance().sync();
                                CookieManager cookieManager = CookieManager.getInstance();
                                String cookie = cookieManager.getCookie("hkg1.adserver.example");
                                DataStorage.setAdCookie(BaseActivity.this, cookie);

                                // Starts a close timer of C.CRAZY_AD_DISAPPEAR_DURATION from page
                                // load. A touch before it fires keeps the dialog open.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mCrazyAdOnTouch) {
                                            if (mCrazyAdDialog != null) {
                                                mCrazyAdDialog.cancel();
                                            }
                                        }
                                    }
                                }, C.CRAZY_AD_DISAPPEAR_DURATION);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                if (mCrazyAdDialog != null) {
                                    mCrazyAdDialog.dismiss();
                                }
                                return true;
                            }
                        });
                    }
                    // The HTML is loaded with no base URL, so relative links in the content have
                    // nothing to resolve against.
                    mCrazyAdWebView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);

                    // Shows the dialog 500 ms after loading starts, sliding the container in.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCrazyAdDialog != null) {
                                mCrazyAdDialog.show();
                                Animation crazyAdSlideIn = AnimationUtils.loadAnimation(BaseActivity.this,
                                        R.anim.crazy_ad_slide_in);
                                mViewCrazyAdContainer.startAnimation(crazyAdSlideIn);
                            }
                        }
                    }, 500);

                    // Independent cap of C.CRAZY_AD_DISAPPEAR_MAX_DURATION from load start.
                    // Whichever timer fires first closes an untouched dialog.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mCrazyAdOnTouch) {
                                if (mCrazyAdDialog != null) {
                                    mCrazyAdDialog.cancel();
                                }
                            }
                        }
                    }, C.CRAZY_AD_DISAPPEAR_MAX_DURATION);
                }
                MWinner winner = (MWinner) getApplication();
                // Set even when nothing was shown, so this ad check counts as done until onResume
                // resets it after sleep.
                winner.setCheckedCrazyAd(true);
            }
        }
    }

    /**
     * Build the ad link with the language parameter
     */
    private String getAdUrl(String link, int langId) {
        // Appends a language code chosen from the setting. For example, link "x" with
        // C.LANGUAGE_TC gives "x?language=chi", and any language other than SC or TC gives "eng".
        String lang;
        switch (langId) {
            case C.LANGUAGE_SC:
                lang = "chn";
                break;
            case C.LANGUAGE_TC:
                lang = "chi";
                break;
            default:
                lang = "eng";
                break;
        }
        return link + "?language=" + lang;
    }

    /**
     * Show the popup banner of the enterprise ad in a dialog
     */
    private void showEnterpriseCrazyAd(EnterpriseAdModel result) {
        // Shows the popup only when its banner is valid and no ad dialog already exists. Its close
        // button dismisses directly instead of going through onClick.
        if (result.isValid(EnterpriseAdModel.BannerType.PopupBanner) && mCrazyAdDialog == null) {
            mCrazyAdDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            mCrazyAdDialog.setContentView(R.layout.crazy_ad);

            mViewCrazyAdContainer = mCrazyAdDialog.findViewById(R.id.layout_crazy_ad_container);

            mCrazyAdButtonClose = (Button) mCrazyAdDialog.findViewById(R.id.button_crazy_ad_close);
            mCrazyAdButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCrazyAdDialog.dismiss();
                }
            });

            mCrazyAdWebView = (WebView) mCrazyAdDialog.findViewById(R.id.web_view);
            mCrazyAdWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mCrazyAdWebView.setHorizontalScrollBarEnabled(false);
            mCrazyAdWebView.setVerticalScrollBarEnabled(false);
            // JavaScript is enabled before the banner URL loads.
            mCrazyAdWebView.getSettings().setJavaScriptEnabled(true);
            mCrazyAdWebView.loadUrl(result.getAdUrl(EnterpriseAdModel.BannerType.PopupBanner));

            mCrazyAdDialog.show();
            Animation crazyAdSlideIn = AnimationUtils.loadAnimation(this, R.anim.crazy_ad_slide_in);
            mViewCrazyAdContainer.startAnimation(crazyAdSlideIn);

            // Links inside the banner open externally as a new task and close the dialog, so the
            // web view never navigates away.
            mCrazyAdWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    if (mCrazyAdDialog != null) {
                        mCrazyAdDialog.dismiss();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * EnterpriseGetAdLinkTask
     * 
     * AsyncTask - Downloads the enterprise ad model and optionally shows the
     * popup banner.
     * 
     * {@inheritDoc}
     */
    public class EnterpriseGetAdLinkTask extends AsyncTask<Boolean, Void, EnterpriseAdModel> {
        /**
         * Copied from the first execute argument. It decides whether onPostExecute shows the
         * popup.
         */
        private boolean isShowAd = false;

        @Override
        protected EnterpriseAdModel doInBackground(Boolean... isShowAd) {
            EnterpriseAdModel enterpriseAdModel;
            try {
                this.isShowAd = isShowAd[0];
                MWinner winner = (MWinner) getApplication();
                // The model is shared through the application and created once on first use.
                enterpriseAdModel = winner.getEnterpriseAdModel();
                if (enterpriseAdModel == null) {
                    enterpriseAdModel = new EnterpriseAdModel();
                    winner.setEnterpriseAdModel(enterpriseAdModel);
                }
                // Marked incomplete before the update. A failure after this point leaves the
                // shared model marked incomplete and returns null.
                enterpriseAdModel.setIsCompleted(false);
                String response = Util.getNetworkData(winner, getAdUrl("", mSetting.getLanguage()));
                enterpriseAdModel.update(response);
            } catch (Exception e) {
                enterpriseAdModel = null;
            }
            return enterpriseAdModel;
        }

        @Override
        protected void onPostExecute(EnterpriseAdModel result) {
            if (result != null && isShowAd) {
                showEnterpriseCrazyAd(result);
            }
        }
    }

    // ==================================================================================
    // Ad bar
    // ==================================================================================
    private int mAdGroup = 1;
    private AdView mViewAdmob;
    private WebView mWebViewOpenX;
    /**
     * Chosen at random once per activity, so each time the queue empties it is refilled from the
     * same row of C.AD_QUEUE_HOME or C.AD_QUEUE_QUOTE.
     */
    private int mAdQueueId = -1;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieSyncManager.getInstance().sync();
            // When the local banner page finishes loading, its showBanner script is called with an
            // ID chosen by ad group and setting language.
            if (url.indexOf("file:///android_asset/adBanner_openx.html") != -1) {
                if (mAdGroup == C.AD_GROUP_HOME) {
                    view.loadUrl("javascript:showBanner(" + C.OPENX_ID_HOME[mSetting.getLanguage()] + ")");
                } else {
                    view.loadUrl("javascript:showBanner(" + C.OPENX_ID_OTHER[mSetting.getLanguage()] + ")");
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.indexOf("file:///android_asset/adBanner_openx.html") == -1) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
            return true;
        }

    };

    // auto switch between openX and admob flag
    private int mAdControl = 1;
    /**
     * When true, mAdRunnable posts itself again every C.AD_REFRESH_INTERVAL.
     */
    private boolean mAdSwitchAuto = false;

    Handler mAdHandler = new Handler();

    Runnable mAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Refills the queue only when it is empty, so a multi-item row is played through
            // before a new refill.
            if (mAdQueue.size() == 0) {
                if (mAdControl == 0) {
                    mAdQueue.add(C.AD_OPENX);
                }
                else if (mAdGroup == C.AD_GROUP_HOME) {
                    if (mAdQueueId == -1) {
                        SecureRandom sr = new SecureRandom();
                        mAdQueueId = sr.nextInt(C.AD_QUEUE_HOME.length);
                    }
                    for (int i : C.AD_QUEUE_HOME[mAdQueueId]) {
                        mAdQueue.add(i);
                    }
                } else if (mAdGroup == C.AD_GROUP_OTHER) {
                    // Alternate between the two ads
                    MWinner winner = (MWinner) getApplication();
                    // Alternates between the two ad kinds. For example, last C.AD_OPENX gives
                    // C.AD_ADMOB, and anything else gives C.AD_OPENX. The choice is stored in the
                    // application so the alternation continues across activities.
                    int a = winner.getLastAdId();
                    a = a == C.AD_OPENX ? C.AD_ADMOB : C.AD_OPENX;
                    mAdQueue.add(a);
                    winner.setLastAdId(a);
                } else if (mAdGroup == C.AD_GROUP_QUOTE) {
                    if (mAdQueueId == -1) {
                        SecureRandom sr = new SecureRandom();
                        mAdQueueId = sr.nextInt(C.AD_QUEUE_QUOTE.length);
                    }
                    for (int i : C.AD_QUEUE_QUOTE[mAdQueueId]) {
                        mAdQueue.add(i);
                    }
                }

            }

            // Takes the head of the queue and shows exactly one of the two banner views.
            int adId = mAdQueue.remove(0);
            if (adId == C.AD_OPENX) {
                mViewAdmob.setVisibility(View.GONE);
                mWebViewOpenX.loadUrl("file:///android_asset/adBanner_openx.html");
                mWebViewOpenX.setVisibility(View.VISIBLE);
            } else if (adId == C.AD_ADMOB) {
                mWebViewOpenX.setVisibility(View.GONE);
                AdRequest adRequestEx = new AdRequest();
                mViewAdmob.loadAd(adRequestEx);
                mViewAdmob.setVisibility(View.VISIBLE);
            }

            if (mAdSwitchAuto) {
                mAdHandler.postDelayed(mAdRunnable, C.AD_REFRESH_INTERVAL);
            }
        }
    };

    DialogInterface.OnClickListener viewClickAppUpgrade = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mDialog.dismiss();
            Uri uri = Uri.parse("market://details?id=com.valletro.dzh");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(marketIntent);
        }
    };

    /**
     * Check if upgrade needed
     */
    private void checkUpgrade() {
        // Falls back to "1.0" if the package info cannot be read. A newer remote version posts the
        // upgrade dialog after 500 ms.
        MWinner winner = (MWinner) getApplication();
        String currentVersionName = "1.0";
        try {
            currentVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (Util.compareVersions(winner.getLatestVersionName(), currentVersionName) > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAlertDialog(C.DIALOG_UPGRADE);
                }
            }, 500);
        }
    }

    /**
     * Disable ad layout
     */
    protected void disableAdLayout() {
        // The layout must contain R.id.layout_fix_ad, since the view is used without a null check.
        findViewById(R.id.layout_fix_ad).setVisibility(View.GONE);
    }

    /**
     * Starts on Receive AD
     */
    @Override
    public void onReceiveAd(Ad arg0) {

    }

    /**
     * Starts on Failed to Receive AD
     */
    @Override
    public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
    }

    /**
     * Starts on Dismiss Screen
     */
    @Override
    public void onDismissScreen(Ad arg0) {

    }

    /**
     * Starts on Leave Application
     */
    @Override
    public void onLeaveApplication(Ad arg0) {

    }

    /**
     * Starts on Present Screen
     */
    @Override
    public void onPresentScreen(Ad arg0) {

    }

    /**
     * Ads Queue
     */
    List<Integer> mAdQueue = new Vector<Integer>();

    /**
     * Start Ads
     * 
     * @param group
     */
    protected void loadAd(int group, boolean autoSwitch) {

        // Only records the group and auto-switch flag, then swaps the layout_ad block for the
        // enterprise ad block. The rotation itself starts in onResume when mStartAd is true.
        mAdGroup = group;

        mAdSwitchAuto = autoSwitch;

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ad);
        if (layout != null) {
            layout.setVisibility(View.GONE);
            findViewById(R.id.layout_enterprise_ad).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as the two-argument version, but layout_ad is looked up inside the given view while
     * layout_enterprise_ad still comes from the activity. A null view changes nothing, not even
     * the group.
     */
    protected void loadAd(int group, boolean autoSwitch, final View view) {
        if (view != null) {
            mAdGroup = group;

            mAdSwitchAuto = autoSwitch;

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_ad);
            if (layout != null) {
                layout.setVisibility(View.GONE);
                findViewById(R.id.layout_enterprise_ad).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The overlay is removed only when it is attached, since removing a view the WindowManager
        // does not hold throws.
        if (mPoweredByView != null) {
            if (mPoweredByView.getParent() != null) {
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.removeView(mPoweredByView);
                mPoweredByView = null;
            }
        }
        super.onDestroy();

        if (mDialog != null) {
            mDialog.dismiss();
        }

        cancelProgressDialog();

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        if (mViewAdmob != null) {
            mViewAdmob.destroy();
        }

        // Cancels only the newest download and trade tasks. Earlier ones started without
        // cancellation keep their own lifecycle.
        if (this.mDownloadTask != null) {
            this.mDownloadTask.cancel(true);
            this.mDownloadTask = null;
        }

        if (this.mTradeTask != null) {
            this.mTradeTask.cancel(true);
            this.mTradeTask = null;
        }

        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Shared by the title bar, the main menu bar and the ad close button, all of which use
        // this activity as their click listener.
        switch (v.getId()) {

            case R.id.button_logout_shortcut:
                logout();
                break;
            case R.id.button_login_shortcut:
                Util.startActivity(this, LoginActivity.class, true);
                break;
            case R.id.main_menu_button_quote:
                Util.startSwitchActivity(this, C.MAIN_MENU_QUOTE, false);
                break;
            case R.id.main_menu_button_home:
                Util.startSwitchActivity(this, C.MAIN_MENU_HOME, false);
                break;
            case R.id.main_menu_button_top20:
                Util.startSwitchActivity(this, C.MAIN_MENU_TOP20, false);
                break;
            case R.id.main_menu_button_indices:
                Util.startSwitchActivity(this, C.MAIN_MENU_INDICES, false);
                break;
            case R.id.main_menu_button_news:
                Util.startSwitchActivity(this, C.MAIN_MENU_NEWS, false);
                break;
            case R.id.main_menu_button_trade:
                Util.startSwitchActivity(this, C.MAIN_MENU_TRADING, false);
                break;
            case R.id.button_refresh:
                // A tag on the refresh button replaces the remembered request. The current
                // download is then cancelled and the request rerun under the loading dialog.
                if (v.getTag() != null) {
                    mLastUrlLink = (String[]) v.getTag();
                }
                if (mDownloadTask != null) {
                    mDownloadTask.cancel(true);
                }
                mLoadingDialog.show();
                mDownloadTask = new DownloadTask();
                mDownloadTask.execute(mLastUrlLink);
                // The ad is reloaded with the group and auto-switch values last given to loadAd.
                loadAd(mAdGroup, mAdSwitchAuto);

                // report to google analytics
                Util.trackView(this, mLastTrackViewPath);
                break;

            case R.id.button_letter: {
                Uri uri = Uri.parse(DataFeed.getFeedbackUrl(mSetting.getLanguage()));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
                break;
            }

            case R.id.button_title_bar_back: {

                // On top-level pages, back returns to home only when the starting bundle has
                // from_main_menu set to true; otherwise the activity finishes.
                if (mTitleBar != null && (mTitleBar.getPageId() == C.PAGE_HK_QUOTE || //
                        mTitleBar.getPageId() == C.PAGE_HK_TOP20 || //
                        mTitleBar.getPageId() == C.PAGE_TELETEXT || //
                        mTitleBar.getPageId() == C.PAGE_INDICES || //
                        mTitleBar.getPageId() == C.PAGE_NEWS || //
                        mTitleBar.getPageId() == C.PAGE_TRADE) //
                ) {

                    Intent i = getIntent();
                    Bundle b = i.getBundleExtra("bundle");
                    if (b != null) {
                        boolean fromMainMenu = b.getBoolean("from_main_menu", false);
                        if (fromMainMenu) {
                        	Util.startSwitchActivity(this, C.MAIN_MENU_HOME, false);
                        } else {
                            finish();
                        }
                    } else {

                        finish();
                    }

                } else {
                    finish();
                }

            }
                break;

            case R.id.button_crazy_ad_close:
                mCrazyAdDialog.dismiss();
                break;

            case R.id.button_question:
                // Request code 1000 matches the case in onActivityResult, where result 5000
                // triggers logout.
                Util.startActivityForResult(this, IndicesBarDemoActivity.class, false, null, 1000);
                break;
        }
    }

    /**
     * Log out when the demo activity returns the logout result.
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1000 with result 5000 is handled here, and the superclass always runs
        // afterwards.
        switch (requestCode) {
            case 1000:
                if(resultCode == 5000) {
                    logout();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key resets the shared idle counter and restarts the one-second tick.
        resetTimeoutHandler();
    }

    /**
     * Reset timeout runnable handler
     */
    private void resetTimeoutHandler() {
        // Restarts ticking even where onResume did not start it, such as landscape screens, so any
        // interaction begins idle counting.
        MWinner winner = (MWinner) getApplication();
        winner.setIdleTimer(0);
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutHandler.postDelayed(mTimeoutRunnable, 1000);
    }

    /**
     * Runnable handler
     */
    private Handler mTimeoutHandler = new Handler();

    /**
     * Timeout checking runnable
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        // Adds 1000 per tick. The idle value counts ticks plus background time added in onResume,
        // not wall time on this screen.
        @Override
        public void run() {
            MWinner winner = (MWinner) getApplication();
            winner.setIdleTimer(winner.getIdleTimer() + 1000);
            // Log out after 8 hours idle
            if (winner.getIdleTimer() >= 28800000) {
                winner.setIdleTimer(0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After logout the tick is not reposted, so counting resumes only on the
                        // next interaction or resume.
                        logout();
                    }
                });
            } else {
                mTimeoutHandler.postDelayed(mTimeoutRunnable, 1000);
            }
        }
    };

    /**
     * MainReceiver
     * 
     * BroadcastReceiver
     * 
     * {@inheritDoc}
     */
    private class MainReceiver extends BroadcastReceiver {

        /**
         * Holds the flag from the latest broadcast. The breaking-news button reads it when
         * clicked, so a newer broadcast changes which news opens.
         */
        String aAExt;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored when mloadCrazyAd is false. Otherwise the previous dialog is
            // dismissed first.
            if (mloadCrazyAd) {
                String aAMessage = intent.getStringExtra("message");
                String aAAlertType = intent.getStringExtra("alert_type");
                aAExt = intent.getStringExtra("flag");

                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // The alert type picks the action behind the view button: types 1 to 3 open IPO
                // lists, 4 and 5 the dividend history, 200 breaking news, and 100 gets no action.
                if (aAAlertType.equals("1")) {
                    mDialog = Util.getDialog(BaseActivity.this, getString(R.string.app_name), aAMessage, 0,
                            getString(R.string.close), null, getString(R.string.view), viewClickCurrentIPOS);
                } else if (aAAlertType.equals("2")) {
                    mDialog = Util.getDialog(BaseActivity.this, getString(R.string.app_name), aAMessage, 0,
                            getString(R.string.close), null, getString(R.string.view), viewClickUpcomingIPOS);
                } else if (aAAlertType.equals("3")) {
                    mDialog = Util.getDialog(BaseActivity.this, getString(R.string.app_name), aAMessage, 0, getString(R.string.close), null,
                            getString(R.string.view), viewClickListedIPOS);
                } else if (aAAlertType.equals("4") || aAAlertType.equals("5")) {
                    mDialog = Util.getDialog(BaseActivity.this, getString(R.string.app_name), aAMessage, 0,
                            getString(R.string.close), null, getString(R.string.view), viewClickDividendHistory);
                } else if (aAAlertType.equals("6")) {
                    // Type 6 starts a version check through task 54 instead of showing a dialog,
                    // replacing mDownloadTask.
                    mDownloadTask = new DownloadTask();
                    mDownloadTask.execute("54", DataFeed.getAppVersionUrl());
                    return;
                } else if (aAAlertType.equals("100")) {
                    mDialog = Util.getDialog(BaseActivity.this, getString(R.string.app_name), aAMessage, 0,
                            getString(R.string.close), null, getString(R.string.view), null);
                } else if (aAAlertType.equals("200")) {
                    mDialog = Util.getDialog(BaseActivity.this, getString(R.string.app_name), aAMessage, 0,
                            getString(R.string.close), null, getString(R.string.view), viewClickBreakingNews);
                }

                // The shared dismiss listener, if any, is attached before showing.
                if (mOnDismissListener != null) {
                    mDialog.setOnDismissListener(mOnDismissListener);
                }
                mDialog.show();
            }
        }

        public String getAAExt() {
            return aAExt;
        }

        DialogInterface.OnClickListener viewClickCurrentIPOS = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                Bundle b = new Bundle();
                // Opens the IPO list on the current page type. A page number of -1 is passed to
                // every IPO and news target here.
                b.putInt("page_id", C.PAGE_CURRENT_IPOS);
                b.putInt("page_no", -1);
            	Util.startActivity(BaseActivity.this, IPOListActivity.class, true, b);
            }
        };

        DialogInterface.OnClickListener viewClickUpcomingIPOS = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                Bundle b = new Bundle();
                b.putInt("page_id", C.PAGE_UPCOMING_IPOS);
                b.putInt("page_no", -1);
            	Util.startActivity(BaseActivity.this, IPOListActivity.class, true, b);
            }
        };

        DialogInterface.OnClickListener viewClickListedIPOS = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                Bundle b = new Bundle();
                b.putInt("page_id", C.PAGE_LISTED_IPOS);
                b.putInt("page_no", -1);
            	Util.startActivity(BaseActivity.this, IPOListActivity.class, true, b);
            }
        };

        DialogInterface.OnClickListener viewClickDividendHistory = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();

                Bundle b = new Bundle();
                b.putInt("page_no", -1);
            	Util.startActivity(BaseActivity.this, DividendHistoryActivity.class, true, b);
            }
        };

        DialogInterface.OnClickListener viewClickBreakingNews = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                Bundle b = new Bundle();
                // The news ID comes from the flag extra of the latest broadcast.
                String newsId = getAAExt();
                b.putString("news_id", newsId);
                b.putString("source_id", C.NEWS_SOURCE_ID[0]);
                b.putInt("category_id", C.NEWS_CATEGORY_ID_BREAKING_NEWS);
                b.putInt("page_no", -1);
                b.putBoolean("company_news", false);
                b.putInt("position", -1);
                b.putSerializable("headline_list", null);
            	Util.startActivityForResult(BaseActivity.this, NewsContentActivity.class, true, b);
            }
        };
    }

    /**
     * MainReceiver.
     */
    MainReceiver mMainReceiver;

    /**
     * Resume the Indicator handler
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Reload the setting, for the Setting may be changed in last Activitiy
        mSetting = DataStorage.getSetting(this);

        // Set application is running.
        MWinner winner = (MWinner) getApplication();
        // Marks the app as running. onPause sets this to false again.
        winner.setIsApplicationRunning(true);

        // Main Receiver
        mMainReceiver = new MainReceiver();
        IntentFilter f = new IntentFilter();
        // Listens for the alert action that MainReceiver turns into dialogs.
        f.addAction("com.valletro.susl.action.ALERT_MESSAGE");
        registerReceiver(mMainReceiver, f);

        // Counts as waking from sleep when the gap since the last switch stamp exceeds
        // C.SWITCH_ACTIVITY_INTERVAL. A stamp of 0 makes the gap the full clock value, so that
        // resume also counts as sleep for any smaller interval.
        if ((System.currentTimeMillis() - winner.getSwitchActivityTimer()) > C.SWITCH_ACTIVITY_INTERVAL) {
            mResumeFromSleep = true;
            winner.setCheckedCrazyAd(false);
        } else {
            mResumeFromSleep = false;
        }

        if (mIndicesBar != null) {
            // Restores the persisted auto-flip choice and redraws from the shared map before any
            // fresh data arrives.
            mSetting.setIndicesAutoFlip(DataStorage.getIndicesAutoFlip(this));

            mIndicesBar.setIndices(mSetting.getIndicesAutoFlip());

            mIndicesBar.updateData(winner.getIndicesMap(), mSetting.getLanguage(), mSetting.getUpDownColor());

            // Logged-in users get pushed updates from the bound service. Otherwise the poll
            // restarts, and removing callbacks first keeps it from being scheduled twice.
            if (winner.isLogin()) {
                doBindService();
            } else {
                mIndicesHandler.removeCallbacks(mIndicesRunnable);
                mIndicesHandler.post(mIndicesRunnable);
            }
        } else if (mIndicesBarPlus != null && winner.isLogin()) {
            doBindService();
        }

        if (mStartAd) {
            // Clearing the queue for the quote group makes its fixed row restart from the first
            // item.
            if (mAdGroup == C.AD_GROUP_QUOTE) {
                mAdQueue.clear();
            }
            // Removing before posting keeps a single ad runnable scheduled.
            mAdHandler.removeCallbacks(mAdRunnable);
            mAdHandler.post(mAdRunnable);
        }

        if (mloadCrazyAd && mResumeFromSleep) {
        }

        if (mloadCrazyAd && mResumeFromSleep) {
        }

        if (mloadCrazyAd && !winner.isLogin()) {
        }

        // The overlay is used only in portrait on screens that have a main menu bar.
        if (mMainMenuBar != null && mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (mPoweredByView == null) {
                mPoweredByView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.view_powered_by, null, false);
                mPoweredViewLayoutParam = new LayoutParams();
                mPoweredViewLayoutParam.gravity = Gravity.BOTTOM;
                mPoweredViewLayoutParam.height = LayoutParams.WRAP_CONTENT;
                mPoweredViewLayoutParam.width = LayoutParams.FILL_PARENT;
                mPoweredViewLayoutParam.type = 99;
                mPoweredViewLayoutParam.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                mPoweredViewLayoutParam.dimAmount = 0;
                // The flags make the overlay ignore touches and focus, so the screen below still
                // receives input.
                mPoweredViewLayoutParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mPoweredViewLayoutParam.format = PixelFormat.RGBA_8888;
            }

            // The company name is hidden on AQuoteActivity and shown on every other screen.
            if (this instanceof AQuoteActivity) {

                mPoweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.INVISIBLE);
            } else {
                if (this instanceof EnterprisePortfolioActivity) {
                }
                mPoweredByView.findViewById(R.id.text_view_powered_by_company_name).setVisibility(View.VISIBLE);
            }

            // Adds the overlay on a later pass of the main message loop. The finishing check and
            // the parent check prevent adding it to a closing activity or adding it twice.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if(!isFinishing()) {
                        if (mPoweredByView != null && mPoweredByView.getParent() == null && mPoweredViewLayoutParam != null) {
                            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                            wm.addView(mPoweredByView, mPoweredViewLayoutParam);
                        }
                        if (mPoweredByView != null) {
                            mPoweredByView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });


            // Count the time spent in background as idle time
            long sleepTimer = winner.getSleepTimer();
            // Adds the time spent paused to idle time. For example, idle 60000 with a pause of
            // 120000 ms becomes 180000.
            if (sleepTimer != 0) {
                winner.setIdleTimer(winner.getIdleTimer() + System.currentTimeMillis() - sleepTimer);
            }
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            // Removing before posting restarts the tick cleanly. This restart happens only on
            // portrait screens with a main menu bar.
            mTimeoutHandler.post(mTimeoutRunnable);
        }

    }

    /**
     * Uregister the Receiver and stop Indicator handler
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Do unbind Service
        doUnbindService();

        // Closes the spinner, so a login or logout that opens another activity does not leave it
        // behind.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }

        // Cancel the ad runnable
        mAdHandler.removeCallbacks(mAdRunnable);

        // Remove the indices runnable
        mIndicesHandler.removeCallbacks(mIndicesRunnable);

        // Remove the timeout runnable
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);

        // The ad dialog is cancelled and dropped, so the next show builds a new one.
        if (mDownloadCrazyAdTask != null) {
            mDownloadCrazyAdTask.cancel(true);
        }
        if (mCrazyAdDialog != null) {
            mCrazyAdDialog.cancel();
            mCrazyAdDialog = null;
        }

        // Mark the application as not running
        MWinner w = (MWinner) getApplication();
        w.setIsApplicationRunning(false);

        // Pairs with the registration in onResume; a missing registration here would throw.
        unregisterReceiver(mMainReceiver);

        // Stamps the switch time only while ad loading is on. Storing 0 makes the next resume
        // count as waking from sleep.
        if (mloadCrazyAd) {
            w.setSwitchActivityTimer(System.currentTimeMillis());
        } else {
            w.setSwitchActivityTimer(0);
        }

        // Recorded on every pause. onResume adds the gap to the idle counter.
        w.setSleepTimer(System.currentTimeMillis());

        if (mPoweredByView != null) {
            // Only hidden here. The overlay stays attached to the WindowManager until onDestroy
            // removes it.
            mPoweredByView.setVisibility(View.GONE);
        }

    }
}
