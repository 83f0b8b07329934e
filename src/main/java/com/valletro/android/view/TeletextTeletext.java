package com.valletro.android.view;

import android.content.Context;

import com.valletro.android.model.Setting;
import com.valletro.susl.R;

/**
 * The teletext tab: quote, bid and ask queues, latest trades and the broker queues, shown by
 * broker number or, if so set, by name from the broker map. Tapping a broker queue switches that
 * (in the activity); a tip says so until it is tapped.
 */
public class TeletextTeletext extends TeletextTab {

	public TeletextTeletext(Context context, Setting setting) {
		super(context, setting, R.layout.teletext_teletext, false, false);
		mPanel.showTip(setting.isShowBrokerInterchangeTip());
	}
}
