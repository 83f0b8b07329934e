/*
 * Holds process-wide state shared by the app's activities, which reach it by casting
 * getApplication(). That state covers server endpoint URLs, network settings, the current User and
 * login flag, cookies, market indices, ad rotation, timers, messages and password-expiry data.
 * onCreate sets the defaults, after which callers read and overwrite fields through plain
 * accessors; only the enterprise ad model accessors are synchronized. Some values gate screens,
 * e.g. LoginActivity restarts to the main menu while the login URL is null and picks its buttons
 * from the login flag and the user's access level. Returned lists and maps are the live objects,
 * so caller edits change the shared state.
 */
package com.valletro.dzh;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.valletro.android.C;
import com.valletro.android.model.EnterpriseAdModel;
import com.valletro.android.model.EnterpriseUser;
import com.valletro.android.model.Index;
import com.valletro.android.model.Product;
import com.valletro.android.model.TradingPlatform;
import com.valletro.android.model.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.cookie.Cookie;

public class MWinner extends Application {

	private String mApn;
	private String mProxy;
	private String mCookie;
	private int mPort;

	private EnterpriseUser mEnterpriseUser;
	private Product mProduct;

	/**
	 * Starts false in onCreate; when true, LoginActivity shows only the logout button.
	 */
	private boolean mLogin;
	public boolean isLogin() {
		return mLogin;
	}

	public void setLogin(boolean login) {
		this.mLogin = login;
	}

	/**
	 * Stays null until setLoginUrl is called; LoginActivity responds to null by restarting to the
	 * main menu.
	 */
	private String mLoginUrl;
	private String mSessionIDAndTSUrl;

	private String mDelayQuoteUrl;
	private String mDelayTop20Url;
	private String mDelayWatchListUrl;
	private String mDelayNewsHeadlineUrl;
	private String mDelayNewsContentUrl;

	private String mRtQuoteUrl;
	private String mRtTop20Url;
	private String mRtWatchListUrl;
	private String mRtNewsHeadlineUrl;
	private String mRtNewsContentUrl;

	private String mIndexUrl;
	private String mStockSearchUrl;
	private String mChartUrl;
	private String mBmpENUrl;
	private String mBmpTCUrl;
	private String mBmpSCUrl;

	/**
	 * Current user, returned by getUser_2 and replaced by setUser; null after onCreate until
	 * setUser is called.
	 */
	private User mUser;

	private List<TradingPlatform> mTradingPlatformList;

	/**
	 * Created as a Vector in onCreate, whose methods are synchronized; setCookieList can swap in
	 * any List.
	 */
	private List<Cookie> mCookieList;

	/**
	 * Seeded in onCreate with three index codes mapped to null, so those keys exist before any
	 * Index is loaded.
	 */
	private Map<String, Index> mIndicesMap;

	private boolean mStart;

	/**
	 * Starts at 1 in onCreate and is otherwise only stored and returned.
	 */
	private int mAdControl;

	private boolean mCheckedCrazyAd;

	/**
	 * Chosen in onCreate by SecureRandom as an index into C.AD_QUEUE_OTHER, from 0 to length minus
	 * one, so the ad rotation can start at a different entry in each process; for example, a queue
	 * of length 5 gives 0 to 4.
	 */
	private int mLastAdId;

	/**
	 * This and the next two timers start at 0 and are only stored here; callers set and read them.
	 */
	private long mSwitchActivityTimer = 0;

	private long mSleepTimer = 0;

	private long mIdleTimer = 0;

	private List<String> mMessageList;

	private String mLatestVersionName;

	private boolean mShowPhoneRotateAnimation;

	private EnterpriseAdModel mEnterpriseAdModel;

	private boolean mNewIconExpired = false;

	public Calendar getPasswordExpiryDate() {
		return passwordExpiryDate;
	}

	public void setPasswordExpiryDate(Calendar passwordExpiryDate) {
		this.passwordExpiryDate = passwordExpiryDate;
	}

	/**
	 * Null until setPasswordExpiryDate is called; passwordAlertDay below defaults to 0.
	 */
	private Calendar passwordExpiryDate;

	public int getPasswordAlertDay() {
		return passwordAlertDay;
	}

	public void setPasswordAlertDay(int passwordAlertDay) {
		this.passwordAlertDay = passwordAlertDay;
	}

	private int passwordAlertDay;

	public Product getProduct() {
		return mProduct;
	}

	public void setProduct(Product mProduct) {
		this.mProduct = mProduct;
	}

	/**
	 * Defaults to false and changes only through setIsApplicationRunning.
	 */
	private boolean mIsApplicationRunning = false;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing MultiDex here runs before onCreate, so classes in secondary dex files can be
		// loaded by onCreate and everything after it.
		MultiDex.install(this);
	}

	private boolean mPasswordExpiredForceChangePassword = false;

	public boolean isPasswordExpiredForceChangePassword() {
		return mPasswordExpiredForceChangePassword;
	}

	public void setPasswordExpiredForceChangePassword(
			boolean mPasswordExpiredForceChangePassword) {
		this.mPasswordExpiredForceChangePassword = mPasswordExpiredForceChangePassword;
	}

	/**
	 * Starts as an empty string rather than null, so callers can compare it without a null check.
	 */
	private String versionName = "";
	
	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}


	/**
	 * There is no setter and getLoginMessage returns this list itself, so every caller fills and
	 * clears the same instance.
	 */
	private ArrayList<String> mLoginMessage = new ArrayList<String>();

	public ArrayList<String> getLoginMessage() {
		return mLoginMessage;
	}
	
	public boolean isNewIconExpired() {
		return mNewIconExpired;
	}

	public void setNewIconExpired(boolean mNewIconExpired) {
		this.mNewIconExpired = mNewIconExpired;
	}

	public String getApn() {
		return this.mApn;
	}

	public void setApn(String mApn) {
		this.mApn = mApn;
	}

	public String getProxy() {
		return this.mProxy;
	}

	public void setProxy(String mProxy) {
		this.mProxy = mProxy;
	}

	public String getCookie() {
		return this.mCookie;
	}

	public void setCookie(String mCookie) {
		this.mCookie = mCookie;
	}

	public int getPort() {
		return this.mPort;
	}

	public void setPort(int mPort) {
		this.mPort = mPort;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		this.mEnterpriseUser = null;
		this.mLogin = false;
		this.mStart = true;
		this.mUser = null;
		// A Vector rather than an ArrayList, so single add and remove calls from different threads
		// are synchronized.
		this.mCookieList = new Vector<Cookie>();

		this.mIndicesMap = new HashMap<String, Index>();
		this.mIndicesMap.put("110000", null);
		this.mIndicesMap.put("221000", null);
		this.mIndicesMap.put("110010", null);

		this.mAdControl = 1;
		SecureRandom ran = new SecureRandom();
		this.mLastAdId = ran.nextInt(C.AD_QUEUE_OTHER.length);

		// Also a Vector; mLatestVersionName is set to "" so it is never null after start-up.
		this.mMessageList = new Vector<String>();
		this.mLatestVersionName = "";

		this.mShowPhoneRotateAnimation = false;
	}

	/**
	 * Returns the same field as getApn.
	 */
	public String getmApn() {
		return this.mApn;
	}

	public String getLoginUrl() {
		return this.mLoginUrl;
	}

	public void setLoginUrl(String mLoginUrl) {
		this.mLoginUrl = mLoginUrl;
	}

	public String getSessionIDAndTSUrl() {
		return this.mSessionIDAndTSUrl;
	}

	public void setSessionIDAndTSUrl(String mSessionIDAndTSUrl) {
		this.mSessionIDAndTSUrl = mSessionIDAndTSUrl;
	}

	public String getDelayQuoteUrl() {
		return this.mDelayQuoteUrl;
	}

	public void setDelayQuoteUrl(String mDelayQuoteUrl) {
		this.mDelayQuoteUrl = mDelayQuoteUrl;
	}

	public String getDelayTop20Url() {
		return this.mDelayTop20Url;
	}

	public void setDelayTop20Url(String mDelayTop20Url) {
		this.mDelayTop20Url = mDelayTop20Url;
	}

	public String getDelayWatchListUrl() {
		return this.mDelayWatchListUrl;
	}

	public void setDelayWatchListUrl(String mDelayWatchListUrl) {
		this.mDelayWatchListUrl = mDelayWatchListUrl;
	}

	public String getDelayNewsHeadlineUrl() {
		return this.mDelayNewsHeadlineUrl;
	}

	public void setDelayNewsHeadlineUrl(String mDelayNewsHeadlineUrl) {
		this.mDelayNewsHeadlineUrl = mDelayNewsHeadlineUrl;
	}

	public String getDelayNewsContentUrl() {
		return this.mDelayNewsContentUrl;
	}

	public void setDelayNewsContentUrl(String mDelayNewsContentUrl) {
		this.mDelayNewsContentUrl = mDelayNewsContentUrl;
	}

	public String getRtQuoteUrl() {
		return this.mRtQuoteUrl;
	}

	public void setRtQuoteUrl(String mRtQuoteUrl) {
		this.mRtQuoteUrl = mRtQuoteUrl;
	}

	public String getRtTop20Url() {
		return this.mRtTop20Url;
	}

	public void setRtTop20Url(String mRtTop20Url) {
		this.mRtTop20Url = mRtTop20Url;
	}

	public String getRtWatchListUrl() {
		return this.mRtWatchListUrl;
	}

	public void setRtWatchListUrl(String mRtWatchListUrl) {
		this.mRtWatchListUrl = mRtWatchListUrl;
	}

	public String getRtNewsHeadlineUrl() {
		return this.mRtNewsHeadlineUrl;
	}

	public void setRtNewsHeadlineUrl(String mRtNewsHeadlineUrl) {
		this.mRtNewsHeadlineUrl = mRtNewsHeadlineUrl;
	}

	public String getRtNewsContentUrl() {
		return this.mRtNewsContentUrl;
	}

	public void setRtNewsContentUrl(String mRtNewsContentUrl) {
		this.mRtNewsContentUrl = mRtNewsContentUrl;
	}

	public String getIndexUrl() {
		return this.mIndexUrl;
	}

	public void setIndexUrl(String mIndexUrl) {
		this.mIndexUrl = mIndexUrl;
	}

	public String getStockSearchUrl() {
		return this.mStockSearchUrl;
	}

	public void setStockSearchUrl(String mStockSearchUrl) {
		this.mStockSearchUrl = mStockSearchUrl;
	}

	public String getChartUrl() {
		return this.mChartUrl;
	}

	public void setChartUrl(String mChartUrl) {
		this.mChartUrl = mChartUrl;
	}

	public String getBmpENUrl() {
		return this.mBmpENUrl;
	}

	public void setBmpENUrl(String mBmpENUrl) {
		this.mBmpENUrl = mBmpENUrl;
	}

	public String getBmpTCUrl() {
		return this.mBmpTCUrl;
	}

	public void setBmpTCUrl(String mBmpTCUrl) {
		this.mBmpTCUrl = mBmpTCUrl;
	}

	public String getBmpSCUrl() {
		return this.mBmpSCUrl;
	}

	public void setBmpSCUrl(String mBmpSCUrl) {
		this.mBmpSCUrl = mBmpSCUrl;
	}

	/**
	 * Returns the shared User object itself, so LoginActivity edits it in place and then passes
	 * the same object to setUser.
	 */
	public User getUser_2() {
		return this.mUser;
	}

	public void setUser(User mUser) {
		this.mUser = mUser;
	}

	public List<TradingPlatform> getTradingPlatformList() {
		return this.mTradingPlatformList;
	}

	public void setTradingPlatformList(
			List<TradingPlatform> mTradingPlatformList) {
		this.mTradingPlatformList = mTradingPlatformList;
	}

	public List<Cookie> getCookieList() {
		return this.mCookieList;
	}

	public void setCookieList(List<Cookie> mCookieList) {
		this.mCookieList = mCookieList;
	}

	public Map<String, Index> getIndicesMap() {
		return this.mIndicesMap;
	}

	/**
	 * Replaces the seeded map entirely, dropping the three preset keys unless the new map carries
	 * them.
	 */
	public void setIndicesMap(Map<String, Index> mIndices) {
		this.mIndicesMap = mIndices;
	}

	public boolean isStart() {
		return this.mStart;
	}

	public void setStart(boolean mStart) {
		this.mStart = mStart;
	}

	public int getAdControl() {
		return mAdControl;
	}

	public void setAdControl(int adControl) {
		this.mAdControl = adControl;
	}

	public EnterpriseUser getEnterpriseUser() {
		return mEnterpriseUser;
	}

	public void setEnterpriseUser(EnterpriseUser u) {
		this.mEnterpriseUser = u;
	}

	public int getLastAdId() {
		return mLastAdId;
	}

	public void setLastAdId(int lastAdId) {
		this.mLastAdId = lastAdId;
	}

	public long getSwitchActivityTimer() {
		return mSwitchActivityTimer;
	}

	public void setSwitchActivityTimer(long switchActivityTimer) {
		this.mSwitchActivityTimer = switchActivityTimer;
	}

	public long getSleepTimer() {
		return mSleepTimer;
	}

	public void setSleepTimer(long sleepTimer) {
		this.mSleepTimer = sleepTimer;
	}

	public long getIdleTimer() {
		return mIdleTimer;
	}

	public void setIdleTimer(long idleTimer) {
		this.mIdleTimer = idleTimer;
	}

	public List<String> getMessageList() {
		return mMessageList;
	}

	public void setMessageList(List<String> messageList) {
		this.mMessageList = messageList;
	}

	public String getLatestVersionName() {
		return mLatestVersionName;
	}

	public void setLatestVersionName(String latestVersionName) {
		this.mLatestVersionName = latestVersionName;
	}

	public boolean isShowPhoneRotateAnimation() {
		return mShowPhoneRotateAnimation;
	}

	public void setShowPhoneRotateAnimation(boolean showPhoneRotateAnimation) {
		this.mShowPhoneRotateAnimation = showPhoneRotateAnimation;
	}

	public boolean isCheckedCrazyAd() {
		return mCheckedCrazyAd;
	}

	public void setCheckedCrazyAd(boolean checkedCrazyAd) {
		this.mCheckedCrazyAd = checkedCrazyAd;
	}

	public boolean isApplicationRunning() {
		return mIsApplicationRunning;
	}

	public void setIsApplicationRunning(boolean aIsApplicationRunning) {
		mIsApplicationRunning = aIsApplicationRunning;
	}

	/**
	 * Synchronized on this application object, like the getter below; these two are the only
	 * accessors that lock, so a reader on another thread sees the model a writer last assigned.
	 */
	public synchronized void setEnterpriseAdModel(
			EnterpriseAdModel enterpriseAdModel) {
		this.mEnterpriseAdModel = enterpriseAdModel;
	}

	public synchronized EnterpriseAdModel getEnterpriseAdModel() {
		return mEnterpriseAdModel;
	}
}
