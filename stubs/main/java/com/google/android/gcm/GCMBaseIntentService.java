package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the legacy GCM client library's GCMBaseIntentService (com.google.android.gcm):
 * turns the GCM intents GCMBroadcastReceiver hands over into the callbacks below, keeping the
 * registration id for GCMRegistrar.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else if (error != null) {
				onError(context, error);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			// Every RECEIVE intent reaches onMessage here, even one with message_type
			// deleted_messages, which the GCM library hands to onDeletedMessages instead.
			onMessage(context, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
