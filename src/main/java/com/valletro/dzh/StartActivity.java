/*
 * Splash screen that prepares app-wide state before showing the main screens. onCreate reads alert
 * extras from the launching intent, clears session cookies, shows the version, resets stored
 * settings when the app version changes, registers a receiver for the push registration id and
 * starts InitTask. InitTask runs a one-time storage migration and records network proxy settings.
 * It then fetches the latest version and ad control, sets the service URLs on the application
 * object and syncs the device alert settings. Its onPostExecute either shows a network error
 * dialog or routes to the alert or home menu, first fetching an ad cookie through a hidden WebView
 * if none is stored.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valletro.android.ValleTroLibProvider;
import com.valletro.android.AsyncTask;
import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.Setting;
import com.valletro.dzh.store.Storage;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;
import com.google.android.gcm.GCMRegistrar;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Implements OnDismissListener so that dismissing the network error dialog closes this screen.
 */
public class StartActivity extends Activity implements DialogInterface.OnDismissListener{

	public static final String TAG = "StartActivity";

	private AlertDialog mDialog;

	private InitTask mInitTask;

	private Setting mSetting;

	
	/**
	 * Alert type and news id come from the launching intent's "bundle" extra; a non-empty alert
	 * type sends the user to the alert menu instead of home.
	 */
	private String mAAAlertType = null;
	
	private String mBreakingNewsId = null;
	
	/**
	 * Holds the intent's "bundle" extra, or null when none was passed; routing may replace it with
	 * a freshly built bundle.
	 */
	private Bundle mBundle;
	
	private GCMReceiver mGCMReceiver;
	
	/**
	 * Push registration id sent with both alert-settings requests; starts empty and is filled from
	 * the stored registration or from GCMReceiver's broadcast.
	 */
	private String mPushMessageToken = "";
	
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mBundle = null;
        
        mGCMReceiver = null;
        
        ValleTroLibProvider.init();
        
        setContentView(R.layout.start);
        
        if (getIntent().getBundleExtra("bundle") != null) {
        	mAAAlertType = getIntent().getBundleExtra("bundle").getString("alert_type");
        	mBreakingNewsId = getIntent().getBundleExtra("bundle").getString("flag");
        }
        
        // The sync manager must exist before CookieSyncManager.getInstance() is called in the ad
        // page callback; removing session cookies starts each launch with a fresh cookie session.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        
        String versionName = "";
        // If the package lookup fails, versionName stays empty and versionCode stays -1, so the
        // label shows only the prefix.
        int versionCode = -1;
        try
        {
        	versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        	versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        }
        catch(PackageManager.NameNotFoundException e)
        {}
		
        TextView textView = (TextView)findViewById(R.id.text_view_version);
		textView.setText(getString(R.string.disclaimer_version) + " " + versionName);
		
		mSetting = DataStorage.getSetting(this);
		
		mBundle = getIntent().getBundleExtra("bundle");
		
		MWinner winner = (MWinner)getApplication();
		winner.setVersionName(versionName);
		
		// A new version code resets the terms agreement and stores the new code. It zeroes the
		// last update time so the block below restamps it, and unregisters from push so a new
		// registration is requested.
		if (versionCode != mSetting.getVersionCode())
		{
			mSetting.setTCAgreement(false);
			DataStorage.setTCAgreement(this, mSetting);
			mSetting.setVersionCode(versionCode);
			DataStorage.setVersionCode(this, mSetting);
			mSetting.setLastUpdateTime(0);
			DataStorage.setLastUpdateTime(this, mSetting);
			GCMRegistrar.unregister(this);
		}
		
		// "new" icons expire 30 days after the first start of this version
		if (mSetting.getLastUpdateTime() == 0)
		{
			mSetting.setLastUpdateTime(System.currentTimeMillis());
			DataStorage.setLastUpdateTime(this, mSetting);
		}
		else if (System.currentTimeMillis() - mSetting.getLastUpdateTime() >= 2592000000L)
		{
			winner.setNewIconExpired(true);
		}
		else
		{
			winner.setNewIconExpired(false);
		}

		// Registered before gcmRegistration so a registration id broadcast on the ALERT_REG action
		// is caught; onDestroy unregisters it.
		mGCMReceiver = new GCMReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valletro.susl.action.ALERT_REG");
		registerReceiver(mGCMReceiver, intentFilter);
		
		gcmRegistration();
		
		// The two Integer parameters are not read by doInBackground.
		mInitTask = new InitTask();
		mInitTask.execute(new Integer[]{0,0});
    }
    
	private void gcmRegistration()
	{
		// An empty id means no stored registration, so a request is sent and the id arrives later
		// through GCMReceiver; otherwise the stored id is used at once.
		String regId = GCMRegistrar.getRegistrationId(this);

		if (regId.equals(""))
		{
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else
		{
			mPushMessageToken = regId;
		}
	}
	
    /**
     * Background startup work; the result is 0 on success and null when the version or alert
     * requests fail, which onPostExecute turns into the error dialog.
     */
    private class InitTask extends AsyncTask<Integer, Integer, Integer>
    {
    
    	@Override
		protected void onProgressUpdate(Integer... values)
		{}
    	
    	/**
    	 * On non-wifi connections the system default proxy host and port are stored;
    	 * Proxy.getDefaultPort() returns -1 when no proxy is set, so the port falls back to 80.
    	 */
    	public void initNetworkStatus()
    	{
            MWinner winner = (MWinner)getApplication();

            String apnName = Util.getAPN(winner);
            
    		winner.setApn(apnName);
    		
            if(apnName.equals("wifi"))
            {
            	winner.setProxy(null);
            	winner.setPort(0);
            }
            else
            {
            	winner.setProxy(Proxy.getDefaultHost());
            	winner.setPort(Proxy.getDefaultPort());
            	if(winner.getPort() < 0)
            	{
            		winner.setPort(80);
            	}
            }
    	}
    	
		@Override
		protected Integer doInBackground(Integer... params) 
		{
			Integer result = null;

			MWinner winner = (MWinner)getApplication();
			
			// Runs once per storage format change: the new version is saved first, Storage is
			// opened and closed, then its language and code lists are copied into the settings.
			if (mSetting.getDataStorageVersion() != C.DATA_STORAGE_VERSION)
            {
            	mSetting.setDataStorageVersion(C.DATA_STORAGE_VERSION);
            	DataStorage.setDataStorageVersion(winner, mSetting);
            	Storage storage = new Storage(winner);
            	storage.close();
            	if (Storage.langguageType != -1)
            	{
            		mSetting.setLanguage(Storage.langguageType);
            		DataStorage.setLanguage(winner, mSetting);
            	}
            	
            	// Each list is walked from last to first; an entry that fails to parse or add is
            	// skipped and the rest are still copied.
            	for (int i = Storage.LATE_CODES.length - 1; i >= 0; i--)
            	{
            		try
            		{
            			mSetting.addLatestSearch(Integer.parseInt(Storage.LATE_CODES[i]));
                    	DataStorage.setLatestSearch(winner, mSetting);
            		}
            		catch (Exception e)
            		{}
                }
            	
            	for (int i = Storage.MINE_CODES.length - 1; i >= 0; i--)
            	{
            		try
            		{
            			mSetting.addMyPortfolio(Integer.parseInt(Storage.MINE_CODES[i]));
                    	DataStorage.setMyPortfolio(winner, mSetting);
            		}
            		catch (Exception e)
            		{}
                }
            }
			
			initNetworkStatus();
			
			// retry only on timeouts and unknown hosts
			for (int i = -1; i < 3; i ++)
	        {
				try
				{				
					// The version reply is split on "|": the first token is the latest version
					// name, the second the ad control number; a missing or non-numeric second
					// token throws and stops retrying.
					IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(
							new String(Util.getNetworkData(winner, DataFeed.getAppVersionUrl())), "|");
					
					String latestVersionName = tokenizer.nextToken();
					
					winner.setLatestVersionName(latestVersionName);
					
					int adControl = Integer.parseInt(tokenizer.nextToken());
					
					winner.setAdControl(adControl);
					
					winner.setLoginUrl("http://logon.quotes.example/product/QWMobile/login/login.ashx");	
					
					winner.setSessionIDAndTSUrl("http://logon.quotes.example/product/QWMobile/login/getSessionID.ashx");
					
					winner.setDelayQuoteUrl("http://www.quotes.example/apps/data/iphone/GetDelayQuoteCDF.ashx");
					
					winner.setDelayTop20Url("http://www.quotes.example/apps/data/iphone/GetDelayTop20CDF.ashx");
					
					winner.setDelayWatchListUrl("http://www.quotes.example/apps/data/iphone/GetDelayQuoteCDF.ashx");
					
					winner.setDelayNewsHeadlineUrl("http://www.quotes.example/apps/data/iphone/GetDelayNewsHeadline.ashx");
					
					winner.setDelayNewsContentUrl("http://www.quotes.example/apps/data/iphone/GetDelayNewsContent.ashx");
					
					winner.setRtQuoteUrl("http://mpdata.quotes.example/servlet/getMobileQuote");
					
					winner.setRtTop20Url("http://mpdata.quotes.example/servlet/getMobileQuote");
					
					winner.setRtWatchListUrl("http://mpdata.quotes.example/servlet/getMobileQuote");
					
					winner.setRtNewsHeadlineUrl("http://www.quotes.example/apps/data/iphone/GetRTNewsHeadline.ashx");
					
					winner.setRtNewsContentUrl("http://www.quotes.example/apps/data/iphone/GetRTNewsContent.ashx");
					
					winner.setIndexUrl("http://www.quotes.example/apps/data/iphone/GetDelayIndex.ashx");
					
					winner.setStockSearchUrl("http://www.quotes.example/apps/data/iphone/GetStockSearch.ashx");
					
					winner.setChartUrl("http://charts.quotes.example/servlet/Charts");
					
					winner.setBmpENUrl("http://www.quotes.example/EN/LTP/RTQuote.aspx");
					
					winner.setBmpTCUrl("http://www.quotes.example/TC/LTP/RTQuote.aspx");
					
					winner.setBmpSCUrl("http://www.quotes.example/SC/LTP/RTQuote.aspx");

					String strSettingStatus = new String(Util.getNetworkData(winner, DataFeed.getGetDeviceAlertUrl(mPushMessageToken, winner.getVersionName())));
					// Every alert flag defaults to 1 and keeps that value when the settings reply
					// is exactly "1".
					int ipoAppStartAlertValue = 1;
					int ipoAnnounceAlertValue = 1;
					int ipoListingAlertValue = 1;
					int breakingNewsAlertValue = 1;
					int distributionAlertValue = 1;
					// Other replies are read as "head#body", with body split on ";". The fields
					// are: one skipped, then distribution, IPO app start, IPO announce, IPO
					// listing, one skipped, breaking news. For example "x#y;1;0;1;1;0;1" gives
					// distribution 1, app start 0, announce 1, listing 1 and breaking news 1.
					if(!"1".equals(strSettingStatus))
					{
						tokenizer = UtilitiesFactory.createTokenizer(strSettingStatus,"#");
						tokenizer.nextToken();
						tokenizer = UtilitiesFactory.createTokenizer(tokenizer.nextToken(),";");
						
						tokenizer.nextToken();
						distributionAlertValue = tokenizer.nextToken2I();
						ipoAppStartAlertValue = tokenizer.nextToken2I();
						ipoAnnounceAlertValue = tokenizer.nextToken2I();
						ipoListingAlertValue = tokenizer.nextToken2I();
						tokenizer.nextToken2I();
						breakingNewsAlertValue = tokenizer.nextToken2I();
						
					}
					// Writes the flags back with the current language and version; the reply is
					// discarded, but a failing request still throws into the catches below.
					new String(Util.getNetworkData(winner, DataFeed.getSetDeviceAlertUrl(mPushMessageToken, winner.getVersionName(), mSetting.getLanguage(), ipoAppStartAlertValue, ipoAnnounceAlertValue, ipoListingAlertValue, breakingNewsAlertValue, distributionAlertValue)));

					// result is set only after every request above has succeeded.
					result = 0;
					break;
				}
				catch (SocketTimeoutException e) {}
				catch (UnknownHostException e) {}
				catch (final Exception e)
				{
					break;
				}
			}
			
	        return result;
		}
		
		@Override
		protected void onPostExecute(Integer response)
		{
			if (response == null)
			{
                mDialog = Util.getDialog(StartActivity.this, getString(R.string.network_error_title), getString(R.string.network_error), getString(R.string.ok), null);
				mDialog.setOnDismissListener(StartActivity.this);
				mDialog.show();
			}
			else
			{
				MWinner winner = (MWinner)getApplication();
				
				// With no stored ad cookie, a hidden WebView loads the ad page and routing waits
				// for onPageFinished; otherwise routing happens right away.
				if (DataStorage.getAdCookie(winner).equals(""))
				{
		            WebView webview = new WebView(winner);
		            WebSettings webSettings = webview.getSettings();
		            webSettings.setJavaScriptEnabled(true);
		            webview.setWebViewClient(new WebViewClient() {
		                private boolean mStarted = false;
		                
		                @Override
		                public void onPageFinished(WebView view, String url) {
		                	super.onPageFinished(view, url);
		                	CookieSyncManager.getInstance().sync();
		                	CookieManager cookieManager = CookieManager.getInstance();
		                	// The cookie is saved on every finished page, including redirects, but
		                	// mStarted lets only the first finish route to the next screen.
		                	String adCookie = cookieManager.getCookie("ads.quotes.example");
		                    DataStorage.setAdCookie(StartActivity.this, adCookie);//ad cookie
		                    if (mStarted) {
		                    	return;
		                    }
		                    mStarted = true;
		                	
			       			// A pending alert type opens the alert menu with title, news id and
			       			// menu code; otherwise the intent bundle goes to SwitchActivity, or a
			       			// new home-menu bundle if there is none.
			       			if (mAAAlertType != null && !"".equals(mAAAlertType))
	    	       		 	{
	    	       				mBundle = new Bundle();
	    	       				mBundle.putString("title", mAAAlertType);
	    	       				mBundle.putString("news_id", mBreakingNewsId);
	    	       				mBundle.putInt("main_menu", C.MAIN_MENU_ALERT);
	    	       				Util.startSwitchActivity(StartActivity.this, C.MAIN_MENU_ALERT, true, mBundle);
	    	       		 	}
	               			else
	               			{
	               				if (mBundle == null) {
	    	       					mBundle = new Bundle();
	    	       					mBundle.putInt("main_menu", C.MAIN_MENU_HOME);
	    	               		}
	    	               		Util.startActivity(StartActivity.this, SwitchActivity.class, true, mBundle);
	               			}
	                    	StartActivity.this.finish();
	                    }
		            });
		            webview.loadUrl(DataFeed.getCrazyAdUrl(mSetting.getLanguage()));
				}
				else
				{
		       		// Same routing as the ad callback, except that a missing intent bundle goes
		       		// straight to the home menu and the alert bundle carries no menu code.
		       		if (mBundle == null) {
		       			Util.startSwitchActivity(StartActivity.this, C.MAIN_MENU_HOME, true);
		       		}
		       		else if (mAAAlertType != null && !"".equals(mAAAlertType))
		       		{
		       			mBundle = new Bundle();
		       			mBundle.putString("title", mAAAlertType);
		       			mBundle.putString("news_id", mBreakingNewsId);
		       			Util.startSwitchActivity(StartActivity.this, C.MAIN_MENU_ALERT, true, mBundle);
		       		}
		       		else
		       		{
		       			if (mBundle == null) {
		           			mBundle = new Bundle();
		       				mBundle.putInt("main_menu", C.MAIN_MENU_HOME);
		           		}
		           		Util.startActivity(StartActivity.this, SwitchActivity.class, true, mBundle);
		       		}
		       		// Finishing removes the splash screen so Back does not return to it.
		       		StartActivity.this.finish();
				}
			}

		}
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the startup task when the activity is destroyed and drops the reference.
        if (mInitTask != null)
        {
            mInitTask.cancel(true);
            mInitTask = null;
        }

        if (mGCMReceiver != null) {
            unregisterReceiver(mGCMReceiver);
        }
    }

    @Override
	public void onDismiss(DialogInterface dialog)
	{
		// After a network error, dismissing the dialog ends this screen.
		this.finish();
	}

    private class GCMReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Replaces the token with the broadcast's "regID" extra; InitTask uses whatever value
			// is current when it builds its requests.
			mPushMessageToken = intent.getStringExtra("regID");
		}
	}
}
