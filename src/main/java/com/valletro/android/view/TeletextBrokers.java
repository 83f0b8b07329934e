package com.valletro.android.view;

import android.content.Context;
import android.widget.ScrollView;

import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.Setting;
import com.valletro.android.model.User;
import com.valletro.susl.R;

/**
 * The teletext brokers tab, a scrolling page (teletext_brokers, or teletext_brokers_ten_depth for
 * ten-depth users): quote, queues, latest trades and the full broker queues. Its CAS/VCM bubble
 * (bubble_popup_in_broker) is part of the page; a tip tells that the page scrolls until tapped.
 */
public class TeletextBrokers extends TeletextTab {

	public TeletextBrokers(Context context, Setting setting, User user) {
		super(context, setting, user.isTenDepth() ? R.layout.teletext_brokers_ten_depth : R.layout.teletext_brokers,
				user.isTenDepth(), true);
		mPanel.showTip(setting.isShowBrokerScrollTip());
	}

	public boolean fullScroll(int direction) {
		return ((ScrollView) getChildAt(0)).fullScroll(direction);
	}

	/** As the page scrolls, the bubble is kept below the title bar and indices bar above it. */
	public BubblePopup getBubblePopup(int titleBarHeight, int indicesBarHeight) {
		return mPanel.getBubblePopup(true, titleBarHeight + indicesBarHeight);
	}
}
