/*
 * Runs in the background while the app has a login URL: it keeps a streaming index feed and two
 * worker threads alive and notifies bound clients through Messengers. Clients register through
 * IncomingHandler. Index updates from StreamingFeed are merged into the application object and
 * then posted to the main-thread handler, which messages every client. A Monitor thread polls the
 * session to detect a login elsewhere and refreshes spread and broker data about once a day, and a
 * GoogleTracker thread batches analytics page views. onStart creates or tears down these workers
 * by login state, screen broadcasts pause and resume them, and onDestroy stops them.
 */
package com.valletro.dzh;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.StreamingFeed;
import com.valletro.android.Util;
import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.Index;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.android.model.User;
import com.valletro.android.model.XmlData;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Registered as the feed's event listener, so StreamingFeed drives update, updateIndices,
 * connected and timeout.
 */
public class MWinnerService extends Service implements StreamingFeed.StreamingFeedEventListener {
	public static final String TAG = "MWinnerService";
	// Messengers of the registered clients.
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();

	/**
	 * Command to the service to register a client, receiving callbacks from the
	 * service. The Message's replyTo field must be a Messenger of the client
	 * where callbacks should be sent.
	 */
	static final int MSG_REGISTER_CLIENT = 1;

	/**
	 * Command to the service to unregister a client, or stop receiving
	 * callbacks from the service. The Message's replyTo field must be a
	 * Messenger of the client as previously given with MSG_REGISTER_CLIENT.
	 */
	static final int MSG_UPDATE_INDICES_PLACEHOLDER_UNUSED = 0;
	static final int MSG_UNREGISTER_CLIENT = 2;

	/**
	 * Sent by the service to the registered clients when the index data
	 * has been updated.
	 */
	static final int MSG_UPDATE_INDICES = 3;
	
	/**
	 * Sent by the service to the registered clients when the session is
	 * no longer valid because of a login elsewhere.
	 */
	static final int MSG_DOUBLE_LOGIN = 4;

	private StreamingFeed mStreamingFeed;
	/**
	 * onBind hands out this Messenger's binder, so client messages arrive in
	 * IncomingHandler.handleMessage.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	/**
	 * Serves both the delayed reconnect and sendToClients. removeCallbacks only names
	 * mReconnectRunnable, so pending client notifications are not cancelled.
	 */
	private Handler mReconnectHandler = new Handler();
	/**
	 * Builds a feed only if none exists, so a delayed reconnect does nothing once onStart or
	 * resumeThread has already made one. It reads mSetting, which onStart loads.
	 */
	private Runnable mReconnectRunnable = new Runnable() {
		@Override
		public void run() {
			MWinner win = (MWinner) getApplication();
			if (mStreamingFeed == null) {
				mStreamingFeed = new StreamingFeed(win);
				mStreamingFeed.setStreamingFeedEventListener(MWinnerService.this);
				mStreamingFeed.connect(mSetting.getLanguage());
			}
		}
	};
	private Setting mSetting;
	private HashMap<String, String> mBrokerInfoMap;
	private Monitor mMonitor;

	/**
	 * Handler of incoming messages from clients.
	 */
	class IncomingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				// Duplicates are not checked, so a Messenger registered twice gets every message
				// twice. After adding, every client, not just the new one, is sent
				// MSG_UPDATE_INDICES so it can read the current indices at once.
				mClients.add(msg.replyTo);
				for (int i = mClients.size() - 1; i >= 0; i--) {
					try {
						mClients.get(i).send(Message.obtain(null, MSG_UPDATE_INDICES, 0, 0));
					} catch (RemoteException e) {
						// The client is dead. Remove it from the list;
						// we are going through the list from back to front
						// so this is safe to do inside the loop.
						mClients.remove(i);
					}
				}
				break;
			case MSG_UNREGISTER_CLIENT:
				// Removes the first entry equal to replyTo; an unknown Messenger leaves the list
				// unchanged.
				mClients.remove(msg.replyTo);
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public void update(HashMap<String, Stock> stockMap, HashMap<String, OrderQueue> orderBidQueueMap,
			HashMap<String, OrderQueue> orderAskQueueMap, HashMap<String, TransactionQueue> transactionQueueMap,
			HashMap<String, BrokerQueue> brokerBidQueueMap, HashMap<String, BrokerQueue> brokerAskQueueMap) {
	}

	@Override
	public void updateIndices(HashMap<String, Index> indicesMap) {
		MWinner win = (MWinner) getApplication();
		// putAll merges, so indices missing from this update keep their earlier values in the
		// shared map.
		win.getIndicesMap().putAll(indicesMap);

		sendToClients(MSG_UPDATE_INDICES);
	}
	
	/**
	 * Called from the Monitor thread; sendToClients moves delivery onto the handler's thread.
	 */
	public void doubleLogin() {
		sendToClients(MSG_DOUBLE_LOGIN);
	}

	/** Sends a message to every registered client, on the main thread that registers them. */
	private void sendToClients(final int what) {
		mReconnectHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = mClients.size() - 1; i >= 0; i--) {
					try {
						mClients.get(i).send(Message.obtain(null, what, 0, 0));
					} catch (RemoteException e) {
						// The client is dead. Remove it from the list;
						// we are going through the list from back to front
						// so this is safe to do inside the loop.
						mClients.remove(i);
					}
				}
			}
		});
	}

	@Override
	public void connected() {
		MWinner win = (MWinner) getApplication();
		// Once connected, the feed asks for indices data using the logged-in user's future value.
		mStreamingFeed.requestIndicesData(win.getUser_2().getFuture());
	}

	@Override
	public void timeout() {
		// Drops the dead feed, then schedules one fresh connect 3000 ms later. Removing first
		// means repeated timeouts leave a single pending reconnect, not a burst.
		if (mStreamingFeed != null) {
			mStreamingFeed.disconnect();
			mStreamingFeed = null;
			System.gc();
		}
		mReconnectHandler.removeCallbacks(mReconnectRunnable);
		mReconnectHandler.postDelayed(mReconnectRunnable, 3000);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				// The page path comes from the "url" extra. It is dropped while no tracker runs,
				// as after the screen goes off.
				if (action.equals("com.valletro.susl.action.TRACK_VIEW")) {
					String path = intent.getStringExtra("url");
					if (mGoogleTracker != null) {
						mGoogleTracker.trackView(path);
					}
				}
				else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					pauseThread();
				}
				else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
					resumeThread();
				}
			}
		}
	};
	
	/**
	 * Clearing the listener before disconnect stops late feed callbacks from reaching this
	 * service. The tracker gets stopApp false, so its loop ends without killing the process.
	 */
	private void pauseThread() {
		mReconnectHandler.removeCallbacks(mReconnectRunnable);
		if (mStreamingFeed != null) {
			mStreamingFeed.setStreamingFeedEventListener(null);
			mStreamingFeed.disconnect();
			mStreamingFeed = null;
		}
		if (mMonitor != null) {
			mMonitor.setStop(true);
			mMonitor.interrupt();
			mMonitor = null;
		}
		if (mGoogleTracker != null) {
			mGoogleTracker.setStopApp(false);
			mGoogleTracker.setStop(true);
			mGoogleTracker.interrupt();
			mGoogleTracker = null;
		}
	}
	
	/**
	 * Mirrors onStart: the feed and Monitor start only when logged in, and the Monitor is stopped
	 * otherwise. The tracker restarts in either case.
	 */
	private void resumeThread() {
		MWinner win = (MWinner) getApplication();
		if (win.isLogin()) {
			if (mStreamingFeed == null) {
				mStreamingFeed = new StreamingFeed(win);
				mStreamingFeed.setStreamingFeedEventListener(this);
				mStreamingFeed.connect(mSetting.getLanguage());
			}
			if (mMonitor == null) {
				mMonitor = new Monitor();
				mMonitor.start();
			}
		}
		else {
			if (mMonitor != null) {
				mMonitor.setStop(true);
				mMonitor.interrupt();
				mMonitor = null;
			}
		}
		if (mGoogleTracker == null) {
			mGoogleTracker = new GoogleTracker();
			mGoogleTracker.start();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MWinner win = (MWinner) getApplication();
		// The receiver is registered only when a login URL exists, which is why onDestroy guards
		// unregisterReceiver.
		if (win.getLoginUrl() == null) {
			stopSelf();
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.valletro.susl.action.TRACK_VIEW");
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mReconnectHandler.removeCallbacks(mReconnectRunnable);
		if (mStreamingFeed != null) {
			mStreamingFeed.setStreamingFeedEventListener(null);
			mStreamingFeed.disconnect();
			mStreamingFeed = null;
		}
		if (mMonitor != null) {
			mMonitor.setStop(true);
			mMonitor.interrupt();
			mMonitor = null;
		}
		// Throws when onCreate stopped early and never registered the receiver; the exception is
		// swallowed.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
		if (mGoogleTracker != null) {
			// stopApp true makes the tracker's run method kill the process after it ends its
			// session.
			mGoogleTracker.setStopApp(true);
			mGoogleTracker.setStop(true);
			mGoogleTracker.interrupt();
			mGoogleTracker = null;
		}
	}

	private GoogleTracker mGoogleTracker;

	/**
	 * Stop flags are set from the main thread. interrupt wakes the 10 s sleep so the loop rechecks
	 * isStop promptly.
	 */
	public class GoogleTracker extends Thread {
		GoogleAnalyticsTracker mTracker = GoogleAnalyticsTracker.getInstance();
		private boolean isStopApp = false;
		private boolean isStop = false;
		private boolean isUpdated = false;

		public boolean isStop() {
			return isStop;
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;
		}

		public boolean isStopApp() {
			return isStopApp;
		}

		public void setStopApp(boolean isStopApp) {
			this.isStopApp = isStopApp;
		}

		public void trackView(String path) {
				try {
					// Every view is recorded under "/android/", e.g. path "quote" becomes
					// "/android/quote".
					mTracker.trackPageView("/android/" + path);
				} catch (Exception e) {
				}
				// Set even if tracking threw, so the next pass still dispatches.
				isUpdated = true;
		}

		/**
		 * Dispatches at most once per 10 s and only when views were tracked. An interrupt
		 * dispatches at once, which flushes pending views before stopping.
		 */
		public void run() {
			mTracker.startNewSession("UA-XXXXXXXX-X", getApplication());
			while (!isStop) {
				try {
					sleep(10000);
					if (isUpdated) {
						mTracker.dispatch();
						isUpdated = false;
					}
					
				} catch (InterruptedException e) {
					mTracker.dispatch();
				}
			}
			mTracker.stopSession();
			if (isStopApp) {
				try {
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
				catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Settings and broker info are reloaded on every start, so Monitor and the reconnect
		// runnable see current values.
		mSetting = DataStorage.getSetting(this);
		mBrokerInfoMap = DataStorage.getBrokerInfo(this);
		MWinner win = (MWinner) getApplication();
		if (win.getLoginUrl() == null) {
			stopSelf();
		} else {
			if (win.isLogin()) {
				if (mStreamingFeed == null) {
					mStreamingFeed = new StreamingFeed(win);
					mStreamingFeed.setStreamingFeedEventListener(this);
					mStreamingFeed.connect(mSetting.getLanguage());
				}
				if (mMonitor == null) {
					mMonitor = new Monitor();
					mMonitor.start();
				}
				// The "broker_info" extra forces a static-data refresh and interrupts the
				// Monitor's sleep so it runs now.
				if (intent.getBooleanExtra("broker_info", false)) {
					try {
						mSetting = DataStorage.getSetting(this);
						mMonitor.setForceUpdate(true);
						mMonitor.interrupt();
					} catch (Exception e) {
					}
				}
			}
			else {
				if (mStreamingFeed != null) {
					mStreamingFeed.setStreamingFeedEventListener(null);
					mStreamingFeed.disconnect();
					mStreamingFeed = null;
				}
				if (mMonitor != null) {
					mMonitor.setStop(true);
					mMonitor.interrupt();
					mMonitor = null;
				}
			}
			if (mGoogleTracker == null) {
				mGoogleTracker = new GoogleTracker();
				mGoogleTracker.start();
			}
		}

	}

	/**
	 * Loops until stopped: checks the session, refreshes static data when due, then sleeps for the
	 * user's check interval.
	 */
	public class Monitor extends Thread {
		private boolean isStop = false;
		private boolean isForceUpdate = false;
		
		public boolean isStop() {
			return isStop;
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;
		}
		
		public boolean isForceUpdate() {
			return isForceUpdate;
		}

		public void setForceUpdate(boolean isForceUpdate) {
			this.isForceUpdate = isForceUpdate;
		}

		public void updateSpreadTable(long updateTime) throws Exception {
			MWinner win = (MWinner) getApplication();
			String response = Util.getNetworkData(win, DataFeed.getSpreadDataUrl());
			HashMap<String, String> spreadMap = new HashMap<String, String>();
			if (response != null && !response.equals("")) {
				// Records are split on "|" and each record on ";" into key and value, e.g.
				// "A;1|B;2" gives {A=1, B=2}.
				IStringTokenizer st = UtilitiesFactory.createTokenizer(response, "|");
				while (st.hasMoreTokens()) {
					IStringTokenizer it = UtilitiesFactory.createTokenizer(st.nextToken(), ";");
					spreadMap.put(it.nextToken(), it.nextToken());
				}
			}
			
			// The special list is a plain ";"-separated list. An empty response leaves it empty,
			// so the next Monitor pass fetches again.
			response = Util.getNetworkData(win, DataFeed.getSpecialSpreadUrl());
			List<String> specialStock = new ArrayList<String>();
			if (response != null && !response.equals("")) {
				IStringTokenizer st = UtilitiesFactory.createTokenizer(response, ";");
				while (st.hasMoreTokens()) {
					specialStock.add(st.nextToken());
				}
			}
			
			// The update time is saved only after both fetches finish, so a failed fetch keeps the
			// old time and is retried.
			mSetting.setSpreadMap(spreadMap);
			mSetting.setSpecialSpreadList(specialStock);
			mSetting.setStaticDataUpdateTime(updateTime);
			DataStorage.setSpreadTable(win, mSetting);
			DataStorage.setSpecialSpreadList(win, mSetting);
			DataStorage.setStaticDataUpdateTime(win, mSetting);
		}
		
		public void updateBrokerInfo() throws Exception {
			MWinner win = (MWinner) getApplication();
			String response = Util.getNetworkData(win, DataFeed.getBrokerInfoDataUrl(mSetting.getLanguage()));
			// The raw text is converted by language: GB for simplified Chinese, Big5 for
			// traditional Chinese, and left unchanged otherwise.
			switch(mSetting.getLanguage()) {
			case C.LANGUAGE_SC:
				response = Util.gbToUnicode(response);
				break;
			case C.LANGUAGE_TC:
				response = Util.big5ToUnicode(response);
				break;
			default:
				break;
			}
			Log.e(TAG, response);
			mBrokerInfoMap = new HashMap<String, String>();
			if (response != null && !response.equals("")) {
				IStringTokenizer st = UtilitiesFactory.createTokenizer(response, "|");
				while (st.hasMoreTokens()) {
					IStringTokenizer it = UtilitiesFactory.createTokenizer(st.nextToken(), ";");
					mBrokerInfoMap.put(it.nextToken(), it.nextToken());
				}
			}
			// Stored before broadcasting, so receivers of UPDATE_BROKER read the new map.
			DataStorage.setBrokerInfo(win, mBrokerInfoMap);
			Intent brokerIntent = new Intent();
			brokerIntent.setAction("com.valletro.susl.action.UPDATE_BROKER");
			win.sendBroadcast(brokerIntent);
		}

		@Override
		public void run() {
			while (!isStop) {
				try {
					MWinner win = (MWinner) getApplication();
					User user = win.getUser_2();
					try {
						checkDoubleLogin();
						long now = System.currentTimeMillis();
						// Refreshes when any cached table is empty, on request, or when the last
						// update is at least one day old, e.g. 25 hours ago.
						if (mSetting.getSpreadMap().size() == 0 || mSetting.getSpecialSpreadList().size() == 0 || mBrokerInfoMap.size() == 0 || isForceUpdate || now - mSetting.getStaticDataUpdateTime() >= C.ONE_DAY) {
							isForceUpdate = false;
							updateSpreadTable(now);
							updateBrokerInfo();
						} else if (now - mSetting.getStaticDataUpdateTime() < C.ONE_DAY) {
							// refresh once a day after 08:45 GMT+8
							Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT-8"));
							// Etc/GMT-8 is UTC+8. Example: last update yesterday 20:00, now 09:00
							// gives a target of today 08:45. Stored time < target and now >=
							// target, so it refreshes. Afterwards the stored 09:00 exceeds 08:45,
							// so no further refresh runs that day.
							cal.set(Calendar.HOUR_OF_DAY, 8);
							cal.set(Calendar.MINUTE, 45);
							cal.set(Calendar.SECOND, 0);
							long newUpdateTime = cal.getTimeInMillis();
							if (mSetting.getStaticDataUpdateTime() < newUpdateTime && now >= newUpdateTime) {
								updateSpreadTable(now);
								updateBrokerInfo();
							}
						}
					}
					catch (Exception e) {
						// Network or parse failures are logged and the loop keeps running.
						e.printStackTrace();
					}
					// The interval is in seconds. An interrupt only cuts the sleep short, so the
					// loop rechecks isStop and isForceUpdate.
					sleep(user.getLoginCheckInterval() * 1000);
				} catch (InterruptedException e) {
				}
			}
		}
		
		/**
		 * Acts only when Valid is "1". A matching session ID refreshes the server time; a
		 * different one tells clients of a login elsewhere. Polling continues afterwards.
		 */
		public void checkDoubleLogin() throws Exception {
			MWinner win = (MWinner) getApplication();
			User user = win.getUser_2();
			String response = Util.getNetworkData(win, DataFeed.getSessionIDAndTSUrl(win));
			XmlData xmlData = new XmlData(response);
			if (xmlData.getValue("Valid").equals("1")) {
				String sessionID = xmlData.getValue("SID");
				String serverTime = xmlData.getValue("TS");
				if (user.getSessionId().equals(sessionID)) {
					user.setServerTime(serverTime);
					win.setUser(user);
				}
				else {
					doubleLogin();
				}
			}
		}
	}
}
