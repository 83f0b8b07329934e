package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the legacy AdMob SDK's AdView (com.google.ads), which is not rebuilt: an empty view
 * that loads no ads.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
