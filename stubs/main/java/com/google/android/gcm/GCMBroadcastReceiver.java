package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Stand-in for the legacy GCM client library's GCMBroadcastReceiver (com.google.android.gcm),
 * which the manifest declares. As the library does, it hands each GCM intent to the app's
 * GCMIntentService: "&lt;package&gt;.GCMIntentService", or the manifest's service of that simple
 * name when it sits in another package than the manifest's.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String name = context.getPackageName() + ".GCMIntentService";
		try {
			for (ServiceInfo s : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
				name = s.name.endsWith(".GCMIntentService") ? s.name : name;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		intent.setClassName(context, name);
		context.startService(intent);
	}
}
