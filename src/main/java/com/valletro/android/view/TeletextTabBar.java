/*
 * Shows five toggle buttons as a tab strip. Each known tab leaves exactly one button checked.
 * onClick turns the clicked view's id into a tab number by its position in C.TELETEXT_BUTTON_MAP
 * and passes it to setChecked. setChecked updates the toggles and then tells the registered
 * listener to change tab and update the streaming feed. Callers that invoke setChecked directly
 * take the same path, so they notify the listener as well.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.susl.R;

import java.util.EventListener;

public class TeletextTabBar extends LinearLayout implements View.OnClickListener {

	public static final String TAG = "TeletextTabBar";
	private TeletextTabBarEventListener mTeletextTabBarEventListener;

	private ToggleButton mButtonQuote;

	private ToggleButton mButtonBidAsk;

	private ToggleButton mButtonDualQuote;

	private ToggleButton mButtonTeletext;

	private ToggleButton mButtonBrokers;

	/**
	 * Returns the listener stored by setTeletextTabBarEventListener, or null if none was set.
	 */
	public TeletextTabBarEventListener getHomeTabMenuBarEventListener() {
		return mTeletextTabBarEventListener;
	}

	public void setTeletextTabBarEventListener(TeletextTabBarEventListener teletextTabBarEventListener) {
		this.mTeletextTabBarEventListener = teletextTabBarEventListener;
	}

	public TeletextTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.teletext_tab_bar, this);

		mButtonQuote = (ToggleButton) findViewById(R.id.button_quote);
		mButtonBidAsk = (ToggleButton) findViewById(R.id.button_bid_ask);
		mButtonDualQuote = (ToggleButton) findViewById(R.id.button_dual_quote);
		mButtonTeletext = (ToggleButton) findViewById(R.id.button_teletext);
		mButtonBrokers = (ToggleButton) findViewById(R.id.button_brokers);

		// The bar handles every click itself, so outside code reacts only through the listener
		// interface.
		mButtonQuote.setOnClickListener(this);
		mButtonBidAsk.setOnClickListener(this);
		mButtonDualQuote.setOnClickListener(this);
		mButtonTeletext.setOnClickListener(this);
		mButtonBrokers.setOnClickListener(this);
	}

	/**
	 * A ToggleButton flips its own checked state before onClick runs. Setting all five here keeps
	 * a tab checked even when its already-checked button is tapped again. An unknown tab falls to
	 * default: the toggles stay as they are, but the listener is still called.
	 */
	public void setChecked(int tab) {
		switch (tab) {
		case C.TELETEXT_QUOTE:
			mButtonQuote.setChecked(true);
			mButtonBidAsk.setChecked(false);
			mButtonDualQuote.setChecked(false);
			mButtonTeletext.setChecked(false);
			mButtonBrokers.setChecked(false);
			break;
		case C.TELETEXT_BID_ASK:
			mButtonQuote.setChecked(false);
			mButtonBidAsk.setChecked(true);
			mButtonDualQuote.setChecked(false);
			mButtonTeletext.setChecked(false);
			mButtonBrokers.setChecked(false);
			break;
		case C.TELETEXT_DUAL_QUOTE:
			mButtonQuote.setChecked(false);
			mButtonBidAsk.setChecked(false);
			mButtonDualQuote.setChecked(true);
			mButtonTeletext.setChecked(false);
			mButtonBrokers.setChecked(false);
			break;
		case C.TELETEXT_TELETEXT:
			mButtonQuote.setChecked(false);
			mButtonBidAsk.setChecked(false);
			mButtonDualQuote.setChecked(false);
			mButtonTeletext.setChecked(true);
			mButtonBrokers.setChecked(false);
			break;
		case C.TELETEXT_BROKERS:
			mButtonQuote.setChecked(false);
			mButtonBidAsk.setChecked(false);
			mButtonDualQuote.setChecked(false);
			mButtonTeletext.setChecked(false);
			mButtonBrokers.setChecked(true);
			break;
		default:
			break;
		}
		// changeTab always runs before updateStreamingFeed. With no listener set, only the toggles
		// change.
		if (mTeletextTabBarEventListener != null) {
			mTeletextTabBarEventListener.changeTab(tab);
			mTeletextTabBarEventListener.updateStreamingFeed(tab);
		}
	}

	public void onClick(View v) {
		// Used when the clicked id is not found in the map.
		int tab = C.TELETEXT_TELETEXT;
		for (int i = 0; i < C.TELETEXT_BUTTON_MAP.length; i++) {
			if (v.getId() == C.TELETEXT_BUTTON_MAP[i]) {
				// The array position becomes the tab number. The order of C.TELETEXT_BUTTON_MAP
				// must therefore match the values of the C.TELETEXT_* constants in setChecked, or
				// the wrong button gets checked.
				tab = i;
				break;
			}
		}
		setChecked(tab);
	}

	/**
	 * Both methods are called by setChecked, in this order, with the same tab number.
	 */
	public interface TeletextTabBarEventListener extends EventListener {
		public void changeTab(int tab);

		public void updateStreamingFeed(int tab);
	}

}
