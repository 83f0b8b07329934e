/*
 * Hosts a TeletextDemo view inside the teletext layout, hiding the indices bar and the drawer
 * button and disabling the info and news title buttons. The left and right buttons page through
 * the demo's children and set the screen title from C.DEMO_TITLE_RES at the new child index. The
 * register button opens the registration URL for the current language through an ACTION_VIEW
 * intent. If no login URL is set, the screen restarts through the switch activity instead.
 */
package com.valletro.dzh;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.view.TeletextDemo;
import com.valletro.susl.R;

import java.util.List;

public class TeletextDemoActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = TeletextDemoActivity.class.getSimpleName();

	private FrameLayout mLayoutTeletextContainer;

	private TeletextDemo mTeletextDemo;

	@Override
	public void onHttpException() {
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> packetList) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner win = (MWinner) getApplication();
		
		if (win.getLoginUrl()==null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		}
		else
		{
			setContentView(R.layout.teletext);

			super.initCommonUI();

			mIndicesBarPlus.setVisibility(View.GONE);

			mTitleBar.disableButton(R.id.button_info);
			mTitleBar.disableButton(R.id.button_news);

			View drawer = findViewById(R.id.button_teletext_drawer);
			drawer.setVisibility(View.GONE);

			mLayoutTeletextContainer = (FrameLayout) findViewById(R.id.layout_teletext_container);
			mTeletextDemo = new TeletextDemo(this);
			// The demo view forwards its button clicks to this activity, which is how the demo
			// button ids reach onClick.
			mTeletextDemo.setOnClickListener(this);
			mLayoutTeletextContainer.addView(mTeletextDemo);
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler sees every click first, then the demo-specific ids are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_demo_left:
			int prevChild = mTeletextDemo.showPrevious();
			// The title is only changed for a non-negative index, which keeps the title-array
			// lookup from going below zero.
			if (prevChild >= 0) {
				super.setTitle(getString(C.DEMO_TITLE_RES[prevChild]));
			}
			break;
		case R.id.button_demo_right:
			int nextChild = mTeletextDemo.showNext();
			// The index is checked against the demo's child total before it is used, which guards
			// the upper end of the title array.
			if (nextChild < mTeletextDemo.getChildTotal()) {
				super.setTitle(getString(C.DEMO_TITLE_RES[nextChild]));
			}
			break;
		case R.id.button_demo_reg:
			// The registration URL is chosen by the stored language and handed to whatever app
			// handles ACTION_VIEW for it.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(DataFeed.getRegUrl(mSetting.getLanguage())));
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
