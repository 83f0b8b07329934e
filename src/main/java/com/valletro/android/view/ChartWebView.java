/*
 * A WebView that reports each new size the framework gives it to an optional listener, converted
 * from pixels to density-independent units.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import java.util.EventListener;

public class ChartWebView extends WebView {

	public interface ChartWebViewEventListener extends EventListener {

		void onChartSizeChanged(int x, int y);
	}

	private ChartWebViewEventListener mChartWebViewEventListener;

	/**
	 * @return the eventListener
	 */
	public ChartWebViewEventListener getChartWebViewEventListener() {
		return mChartWebViewEventListener;
	}

	/**
	 * @param chartWebViewEventListener the eventListener to set
	 */
	public void setChartWebViewEventListener(ChartWebViewEventListener chartWebViewEventListener) {
		mChartWebViewEventListener = chartWebViewEventListener;
	}

	public ChartWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (mChartWebViewEventListener != null) {
			Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// Dividing by the display density and truncating gives dp, for example 1080 by 1920
			// pixels at density 3.0 arrives as 360 by 640; nothing is computed when no listener is
			// set.
			mChartWebViewEventListener.onChartSizeChanged((int) (w / metrics.density), (int) (h / metrics.density));
		}
	}
}
