/*
 * Handles push messages and their registration events. onMessage accepts a message only when it
 * has both an alert type and a text, is addressed to this device or to no device, and has one of
 * the listed alert types. An accepted message is broadcast to the app while it is running;
 * otherwise it is posted as a system notification through generateNotification. onRegistered
 * rebroadcasts each new registration id under its own action. The notification's tap target
 * depends on the alert type: type 6 opens a store page, and every other type opens StartActivity
 * with the alert data.
 */
package com.valletro.dzh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
            MWinner winner = (MWinner) this.getApplication();
            Boolean bSendBroadcast = false;

            // AAID names the target registration id. When it is absent, the message applies to any
            // device. When it is present, it must equal this device's current registration id.
            String toRegs = intent.getStringExtra("AAID");
            String regsId = GCMRegistrar.getRegistrationId(context);

            String aAMessage = intent.getStringExtra("AAMessage");
            String aAAlertType = intent.getStringExtra("AAAlertType");
            String aAExt = intent.getStringExtra("AAExt");
            String aAFlag = "";

            if(aAAlertType != null && aAMessage != null){
                    if(toRegs == null || (regsId != null && regsId.equals(toRegs))){

                            if(aAExt == null){
                                    aAExt = "";
                            }

                            // The flag is the third comma-separated field of AAExt. For example,
                            // "a,b,c,d" gives "c". With fewer than three fields, or no AAExt, the
                            // flag stays "".
                            IStringTokenizer st = UtilitiesFactory.createTokenizer(aAExt, ",");

                            // the flag is the third comma-separated field
                            if(st.countTokens() >= 3){
                                    st.nextToken();
                                    st.nextToken();

                                    aAFlag = st.nextToken();

                            }

                            // Types 1 to 6, 100 and 200 all set the same flag. Any other type is
                            // dropped with neither a broadcast nor a notification.
                            if(aAAlertType.equals("1")){
                                    bSendBroadcast = true;
                            }else if(aAAlertType.equals("2")){
                                    bSendBroadcast = true;
                            }else if(aAAlertType.equals("3")){
                                    bSendBroadcast = true;
                            }
                            else if(aAAlertType.equals("4") || aAAlertType.equals("5")){
                                    bSendBroadcast = true;
                            }
                            else if(aAAlertType.equals("6")){
                                    bSendBroadcast = true;
                            }
                            else if(aAAlertType.equals("100")){
                            	bSendBroadcast = true;
                            }
                            else if(aAAlertType.equals("200")){
                            	bSendBroadcast = true;
                            }

                            //send broadcast to screen.
                            if(bSendBroadcast){
                                    Intent broadcastIntent = new Intent();
                                    broadcastIntent.setAction("com.valletro.susl.action.ALERT_MESSAGE");
                                    broadcastIntent.putExtra("message", aAMessage);
                                    broadcastIntent.putExtra("alert_type", aAAlertType);
                                    broadcastIntent.putExtra("flag", aAFlag);

                                    // Both paths carry the same message, alert type and flag, so
                                    // the receiver and StartActivity get identical data.
                                    if(winner.isApplicationRunning()) {
                                            sendBroadcast(broadcastIntent);
                                    }else{

                                            generateNotification(context, aAMessage, aAAlertType, aAFlag);
                                    }
                            }
                    }
            }
	}

	@Override
	protected void onRegistered(Context context, String regID) {
		// The new id is sent under the ALERT_REG action with extra "regID". Unregistration sends
		// nothing.
		Intent messageIntent=new Intent();
		messageIntent.setAction("com.valletro.susl.action.ALERT_REG");
	    messageIntent.putExtra("regID", regID);
		sendBroadcast(messageIntent);
	}

	@Override
	protected void onUnregistered(Context context, String msg) {
		
	}

	/**
	 * Builds a tappable, self-dismissing notification for one alert.
	 */
	private static void generateNotification(Context context, String message, String alertType, String flag) {
		// The same timestamp is used for the notification's time and the builder's setWhen.
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);

		// This object is replaced by the builder's result further down. Only the builder's fields
		// reach the notification manager.
		Notification notification = new Notification(R.drawable.icon, message, when);

		String title = context.getString(R.string.app_name);
		Intent notificationIntent;
	    /*Handle different url link*/
	    if(alertType.equals("6")){
			Uri marketUri = Uri.parse("market://details?id=com.valletro.dzh");
	    	notificationIntent = new Intent(Intent.ACTION_VIEW,marketUri);
		}else{
			 notificationIntent = new Intent(context, StartActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("alert_type", alertType);
			 bundle.putString("flag", flag);
			 notificationIntent.putExtra("bundle", bundle);
		}

		// set intent so it does not start a new activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code comes from the current time cut to int. Successive notifications
		// therefore usually get separate PendingIntents instead of sharing one whose extras belong
		// to an earlier alert.
		PendingIntent intent =
		PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, 0);
		

		Notification.Builder builder = new Notification.Builder(context);

	    builder.setSmallIcon(R.drawable.icon);
	    builder.setTicker(message);
	    builder.setWhen(when);
	    builder.setContentTitle(title);
	    builder.setContentText(message);
	    builder.setContentIntent(intent);
	    builder.build();
	    notification = builder.getNotification();
	    // FLAG_AUTO_CANCEL removes the notification once the user taps it.
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The tag is the current time as a string. Each alert is posted under a new tag and id
		// pair, so it appears beside earlier ones instead of replacing them.
		notificationManager.notify("" + System.currentTimeMillis(),R.string.app_name, notification);

	}
}
