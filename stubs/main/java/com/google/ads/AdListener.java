package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's AdListener (com.google.ads). The stand-in AdView never
 * calls it.
 */
public interface AdListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
