/*
 * Gives enterprise trading screens one shared way to report errors, plus read access to the
 * logged-in enterprise user held by the MWinner application. Each onRequest entry point cancels
 * the progress dialog and stores a title, message, error code or exception in instance fields. It
 * then reposts one shared Runnable on a Handler, and that Runnable picks the dialog when it runs,
 * from whatever the fields hold at that moment. onCreate loads the enterprise setting, and
 * onDestroy drops any pending error Runnable. The user getters return an empty string, or false,
 * when there is no enterprise user.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.EnterpriseSetting;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.ISpreadModel;
import com.valletro.trade.ITradeRequest;

import java.util.List;

/**
 * The Class EnterpriseBaseActivity.
 */
public class EnterpriseBaseActivity extends BaseActivity {

	/** The m enterprise setting. */
	protected EnterpriseSetting mEnterpriseSetting;
	
	/**
	 * Static, so one value is shared by every instance of this class and its subclasses; this
	 * class only reads it, through getPriceSpreadModel.
	 */
	protected static ISpreadModel gSpreadModels;
	
	/** the error handler */
	boolean mIsWarning = false;
    /**
     * These fields are read by mErrorRunable when it runs, not when it is posted, so if several
     * errors arrive before it runs, the values from the last calls are the ones shown.
     */
    String mErrorTitle;
    String mErrorMessage;
    /** Set when the account is logged in elsewhere */
    String mErrorCode;
    Exception mException;
    Handler mErrorHandler = new Handler();
    /**
     * Picks one dialog in order of precedence: a non-null message first, then a non-null error
     * code, then the network and exception checks. In the message case the warning flag chooses
     * the warning dialog and is reset afterwards, so the next plain error shows a normal alert.
     */
    Runnable mErrorRunable = new Runnable() {
        @Override
        public void run(){
            if (mErrorMessage != null) {
                if (mIsWarning) {
                    showWarningDialog(mErrorTitle, mErrorMessage);
                    mIsWarning = false;
                } else {
                    EnterpriseBaseActivity.super.showAlertDialog(mErrorTitle, mErrorMessage);
                }
            } else if (mErrorCode != null) {  // enterprise special
                EnterpriseBaseActivity.super.doubleLogin();
            } else {
                // Reached with no message and no code: no network gives dialog 12, an exception
                // whose message contains "timed out" gives 13, and any other case gives 8.
                if (!Util.isNetworkAvailable(EnterpriseBaseActivity.this)) {
                    EnterpriseBaseActivity.super.showAlertDialog(12);
                } else if (mException != null && mException.getMessage() != null
                        && mException.getMessage().contains("timed out")) {
                    EnterpriseBaseActivity.super.showAlertDialog(13);
                } else {
                    EnterpriseBaseActivity.super.showAlertDialog(8);
                }
            }
        }
    };
    
    /**
	 * Show warning dialog
	 * @param warning Warning message
	 */
	public void onRequestWarning(String warning) {
		// The flag is cleared only by mErrorRunable's warning branch, after the warning dialog is
		// shown.
		this.mIsWarning = true;
		cancelProgressDialog();
		mErrorTitle = getString(R.string.error);
		mErrorMessage = warning;
		// Removing before posting keeps at most one pending copy of the shared Runnable, so a
		// burst of errors produces a single dialog with the latest values.
		mErrorHandler.removeCallbacks(mErrorRunable);
		mErrorHandler.post(mErrorRunable);
	}
    
    /**
     * Show error dialog
     * @param error Error message
     */
    public void onRequestError(String error) {
        cancelProgressDialog();
        mErrorTitle = getString(R.string.error);
        mErrorMessage = error ;
        mErrorHandler.removeCallbacks(mErrorRunable);
        mErrorHandler.post(mErrorRunable);
    }
    
    /**
     * Show error dialog
     * @param title Error title
     * @param error Error message
     */
    public void onRequestError(String title, String error) {
        cancelProgressDialog();
        mErrorTitle = title;
        mErrorMessage = error ;
        mErrorHandler.removeCallbacks(mErrorRunable);
        mErrorHandler.post(mErrorRunable);
    }
    
    /**
     * On request error.
     * 
     * @param request the request
     * @param e the e
     */
    public void onRequestError(ITradeRequest request, Exception e) {
        cancelProgressDialog();
        // Clearing the message makes mErrorRunable skip the message branch and go to the
        // error-code, network or exception checks; the exception is kept for the timed-out test.
        mErrorMessage = null;
        mException = e;
        mErrorHandler.removeCallbacks(mErrorRunable);
        mErrorHandler.post(mErrorRunable);
    }
    
    /**
     * Handle error code
     */
    public void onRequestErrorCode(String errCode) {
        cancelProgressDialog();
        // With the message cleared and a code set, mErrorRunable takes the branch that calls
        // BaseActivity's doubleLogin.
        mErrorMessage = null;
        mErrorCode = errCode;
        mErrorHandler.removeCallbacks(mErrorRunable);
        mErrorHandler.post(mErrorRunable);
    }

    /**
     * Posts its own Runnable instead of mErrorRunable; that Runnable reads mErrorMessage when it
     * runs and passes it to BaseActivity's forceLogout.
     */
    public void onRequestForceLogout(String msg){
        cancelProgressDialog();
        mErrorMessage = msg;
        Runnable mErrorRunable = new Runnable() {
            @Override
            public void run() {
                EnterpriseBaseActivity.super.forceLogout(mErrorMessage);
            }
        };
        mErrorHandler.removeCallbacks(mErrorRunable);
        mErrorHandler.post(mErrorRunable);
    }

    /**
     * Three listed code values go to onRequestErrorCode. Otherwise a non-null message goes to
     * onRequestError, and when there is neither a listed code nor a message, nothing is shown.
     */
    public void onRequestErrorHandler(String errCode, String ErrorMsg) {
        if ((errCode != null && errCode.equals("Another user login this account!"))
                || (errCode != null && errCode.equals("SEE520"))
                || (errCode != null && errCode.equals("SEE506"))) {
            onRequestErrorCode(errCode);
        } else if (ErrorMsg != null) {
            onRequestError(ErrorMsg);
        }
    }
	
	@Override
    public void onHttpReceived(String downloadTaskId, List<?> result) {
    }

    @Override
    public void onHttpException() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
     	
    	// Loaded before subclasses run their own setup, because each of them calls super.onCreate
    	// first.
    	mEnterpriseSetting = EnterpriseDataStorage.getEnterpriseSetting(this);
    }
    
    /**
     * Get Enterprise user trade user id
     * @return trade user id
     */
    protected String getTradeUserId() {
    	// Casts the Application to MWinner; with no enterprise user an empty string is returned
    	// instead of null, and the three getters below follow the same pattern.
    	MWinner win = ((MWinner) getApplication());
    	EnterpriseUser user = win.getEnterpriseUser();
    	return user == null ? "" :  user.getTradeUserId();
    }
    
    /**
     * Get Enterprise user trade account id
     * @return trade account id
     */
    protected String getTradeAccountId() {
    	MWinner win = ((MWinner) getApplication());
    	EnterpriseUser user = win.getEnterpriseUser();
    	return user == null ? "" : user.getTradeAccountId();
    }
    
    /**
     * Get Enterprise user trade password
     * @return trade password
     */
    protected String getTradePassword() {
    	MWinner win = ((MWinner) getApplication());
    	EnterpriseUser user = win.getEnterpriseUser();
    	return user == null ? "" : user.getTradePassword();
    }

    protected String getSessionId() {
        MWinner win = ((MWinner) getApplication());
        EnterpriseUser user = win.getEnterpriseUser();
        return user == null ? "" : user.getSessionId();
    }

    protected ISpreadModel getPriceSpreadModel() {
        return gSpreadModels;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending error Runnable so that no dialog is built for an activity that has
        // been destroyed.
        mErrorHandler.removeCallbacks(mErrorRunable);
    }

    /**
     * Show Warning Dialog
     * @param title
     * @param message
     */
    public void showWarningDialog(final String title, final String message) {
        // Does nothing while the activity is finishing; any dialog already held in mDialog is
        // dismissed first, so only one dialog is tracked.
        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmWarning();
				}
			};
            // The cancel button has no listener and only closes the dialog; the confirm button
            // calls confirmWarning.
            mDialog = Util.getDialog(this, title, message, 
            		android.R.drawable.ic_dialog_alert,
                    getString(R.string.cancel), null,
                    getString(R.string.confirm), confirmListener
            );
            mDialog.show();
        }
	}

    /**
     * Confirm warning
     */
    public void confirmWarning() {
    	// Does nothing here; a subclass can override it to act when a warning is confirmed.
    	return;
    }
    
	/**
	 * @return the isNeedDoubleConfirm
	 */
	public boolean isDoubleConfirmRequired() {
		// Returns false when there is no enterprise user.
		MWinner win = ((MWinner) getApplication());
    	EnterpriseUser user = win.getEnterpriseUser();
		return (user == null ? false : user.isDoubleConfirmRequired());
	}

}
