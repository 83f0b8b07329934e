package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the legacy Facebook Android SDK's Facebook class (com.facebook.android). Facebook
 * sign-in is not rebuilt: authorize() signs in at once with a local token valid for an hour, and
 * dialog() posts nothing but writes the post to the log (tag "Facebook") and completes. The
 * session holds a token and expiry as the SDK does.
 */
public class Facebook {

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, DialogListener listener) {
		accessToken = "stand-in";
		accessExpires = System.currentTimeMillis() + 3600000L;
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		StringBuilder post = new StringBuilder(action);
		for (String key : parameters.keySet()) {
			post.append('\n').append(key).append('=').append(parameters.get(key));
		}
		android.util.Log.i("Facebook", post.toString());
		if (listener != null) {
			listener.onComplete(new Bundle());
		}
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}
}
