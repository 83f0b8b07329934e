package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the legacy GCM client library's GCMBroadcastReceiver (com.google.android.gcm),
 * which the manifest declares. As the library does, it hands each GCM intent to the app's
 * "&lt;package&gt;.GCMIntentService".
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
