package com.valletro.dzh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valletro.susl.R;

public class LandingActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "LandingActivity";

	private View mLayoutLandingContainer;
	private View mLayoutVideo;
	private WebView mWebView;
	private VideoView mVideoView;
	private Button mRefresh;
	private Button mBack;
	private Button mForward;
	private MediaController mMediaController;
	/**
	 * Set to true only when shouldOverrideUrlLoading hands a mailto/sms or Play link to another
	 * app; after that onPageStarted returns at once, so the same link is not dispatched a second
	 * time.
	 */
	private boolean isStarted = false;
	/**
	 * Consumed and set to null in onStart, so a later onStart finds null and finishes the activity
	 * instead of loading the URL again.
	 */
	private String mUrl;

	private WebViewClient mWebClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (isStarted) {
				return;
			}

			// For example "telprompt:123" becomes "tel:123", so the tel branch below catches it.
			if (url.startsWith("telprompt:")) {
				url = url.replace("telprompt:", "tel:");
			}

			Uri uri = Uri.parse(url);
			// getScheme is null-checked in each test because a string without a scheme parses with
			// a null scheme; && binds tighter than ||, so each side of the || is a complete test.
			if (uri.getScheme() != null && uri.getScheme().equals("mailto")
					|| uri.getScheme() != null && uri.getScheme().equals("sms")) {
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {}
				finish();
			} else if (uri.getScheme() != null && uri.getScheme().equals("tel")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException anfe) {}
				finish();
			} else {
				if (uri.getHost() != null && uri.getHost().equals("play.google.com")) {
					String id = uri.getQueryParameter("id");
					if (id != null) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
							startActivity(intent);
						} catch (ActivityNotFoundException anfe) {}
						finish();
						return;
					}
				}
				// The URL is lowercased, so ".MP4" also matches, but a query string after the
				// extension prevents a match; the navigation buttons are disabled because web
				// history does not apply to the video.
				if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")) {
					mVideoView.setVideoURI(uri);
					mLayoutVideo.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					mVideoView.start();
					mBack.setEnabled(false);
					mForward.setEnabled(false);
					mRefresh.setEnabled(false);
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean isHandled = false;
			if (url.startsWith("telprompt:")) {
				url = url.replace("telprompt:", "tel:");
			}

			Uri uri = Uri.parse(url);
			if (uri.getScheme() != null && uri.getScheme().equals("mailto")
					|| uri.getScheme() != null && uri.getScheme().equals("sms")) {
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
				try {
					startActivity(intent);
					finish();
					isStarted = true;
					isHandled = true;
				} catch (ActivityNotFoundException anfe) {}
			} else if (uri.getScheme() != null && uri.getScheme().equals("tel")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
					finish();
					isHandled = true;
				} catch (ActivityNotFoundException anfe) {}
			} else {
				if (uri.getHost() != null && uri.getHost().equals("play.google.com")) {
					String id = uri.getQueryParameter("id");
					if (id != null) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
							startActivity(intent);
							finish();
							isHandled = true;
							isStarted = true;
							return isHandled;
						} catch (ActivityNotFoundException anfe) {
							anfe.printStackTrace();
							return false;
						}
					}
				}
				if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")) {
					mVideoView.setVideoURI(uri);
					mLayoutVideo.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					mVideoView.start();
					mBack.setEnabled(false);
					mForward.setEnabled(false);
					mRefresh.setEnabled(false);
					// Marking the video URL as handled keeps the WebView from also downloading the
					// file as a page.
					isHandled = true;
				}
			}

			return isHandled;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Back and forward are enabled from the WebView's history after each page, so they are
			// re-enabled after a video link only if another page finishes later.
			mBack.setEnabled(view.canGoBack());
			mForward.setEnabled(view.canGoForward());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "bundle" extra or "message" key leaves mUrl null, and onStart then closes the
		// activity.
		if (this.getIntent() != null) {
			Bundle bundleLanding = this.getIntent().getBundleExtra("bundle");
			if (bundleLanding != null) {
				mUrl = bundleLanding.getString("message");
			}
		}

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.landing);

		mLayoutLandingContainer = findViewById(R.id.layout_landing_container);
		mRefresh = (Button) findViewById(R.id.button_refresh);
		mBack = (Button) findViewById(R.id.button_back);
		mForward = (Button) findViewById(R.id.button_forward);
		mWebView = (WebView) this.findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setWebChromeClient(new WebChromeClient());

		mLayoutVideo = findViewById(R.id.layout_video);
		mVideoView = (VideoView) this.findViewById(R.id.video_view);
		// The false argument leaves out the fast-forward and rewind buttons; the controller is
		// attached to the VideoView at the end of onCreate.
		mMediaController = new MediaController(this, false);

		mWebView.setWebViewClient(mWebClient);
		mWebView.requestFocus(View.FOCUS_DOWN);

		// onClick has no case for the footer's id, so a tap on the footer background is consumed
		// and does nothing.
		findViewById(R.id.layout_landing_footer).setOnClickListener(this);

		findViewById(R.id.button_close).setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mForward.setOnClickListener(this);

		mVideoView.setMediaController(mMediaController);
		mMediaController.setAnchorView(mVideoView);
		mMediaController.setMediaPlayer(mVideoView);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mUrl == null) {
			this.finish();
		} else {
			if (mUrl.toLowerCase().endsWith(".mp4") || mUrl.toLowerCase().endsWith(".3gp")) {
				Uri uri = Uri.parse(mUrl);
				mVideoView.setVideoURI(uri);
				mLayoutVideo.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				mVideoView.start();
				mBack.setEnabled(false);
				mForward.setEnabled(false);
				mRefresh.setEnabled(false);
			} else {
				mWebView.loadUrl(mUrl);
			}
			mUrl = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The WebView is hidden and destroyed, and the field cleared, so a late client callback or
		// click after this point would find a null field.
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.destroy();
			mWebView = null;
		}
		
	}

	@Override
	public void onClick(View v) {
		// When video is showing, refresh, back and forward are disabled, so only close is
		// reachable.
		switch (v.getId()) {
			case R.id.button_close:
				finish();
				break;
			case R.id.button_refresh:
				mWebView.reload();
				break;
			case R.id.button_back:
				mWebView.goBack();
				break;
			case R.id.button_forward:
				mWebView.goForward();
				break;
		}
	}

}
