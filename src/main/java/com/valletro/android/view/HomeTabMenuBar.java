/*
 * Shows four toggle buttons as mutually exclusive home tabs and tells an optional listener which
 * tab is chosen. A click goes through onClick, which maps the view id to a tab constant, then
 * through setChecked, which checks that one button, clears the other three and notifies the
 * listener. Outside code can call setChecked directly with the same effect.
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

public class HomeTabMenuBar extends LinearLayout implements View.OnClickListener {

	public static final String TAG = "HomeTabMenuBar";

	public interface HomeTabMenuBarEventListener extends EventListener {

		void changeTab(int tab);
	}

	private HomeTabMenuBarEventListener mHomeTabMenuBarEventListener;

    private ToggleButton mButtonQuote;
    private ToggleButton mButtonMarket;
    private ToggleButton mButtonTrade;
    private ToggleButton mButtonSetting;

	/**
	 * @return the homeTabMenuBarEventListener
	 */
	public HomeTabMenuBarEventListener getHomeTabMenuBarEventListener() {
		return mHomeTabMenuBarEventListener;
	}

	/**
	 * @param homeTabMenuBarEventListener the homeTabMenuBarEventListener to set
	 */
	public void setHomeTabMenuBarEventListener(
			HomeTabMenuBarEventListener homeTabMenuBarEventListener) {
		mHomeTabMenuBarEventListener = homeTabMenuBarEventListener;
	}

	public HomeTabMenuBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.home_tab_menu_bar, this);

		mButtonQuote = (ToggleButton) findViewById(R.id.button_quote);
		mButtonMarket = (ToggleButton) findViewById(R.id.button_market);
		mButtonTrade = (ToggleButton) findViewById(R.id.button_trade);
		mButtonSetting = (ToggleButton) findViewById(R.id.button_setting);

		mButtonQuote.setOnClickListener(this);
		mButtonMarket.setOnClickListener(this);
		mButtonTrade.setOnClickListener(this);
		mButtonSetting.setOnClickListener(this);

		// Set directly rather than through setChecked, so no listener call happens at
		// construction.
		mButtonQuote.setChecked(true);
	}

	/**
	 * An unknown tab value changes no button but is still passed to the listener.
	 */
	public void setChecked(int tab) {
		switch (tab) {
		case C.HOME_TAB_QUOTE:
			mButtonQuote.setChecked(true);
			mButtonMarket.setChecked(false);
			mButtonTrade.setChecked(false);
			mButtonSetting.setChecked(false);
			break;
		case C.HOME_TAB_MARKET:
			mButtonQuote.setChecked(false);
			mButtonMarket.setChecked(true);
			mButtonTrade.setChecked(false);
			mButtonSetting.setChecked(false);
			break;
		case C.HOME_TAB_TRADE:
			mButtonQuote.setChecked(false);
			mButtonMarket.setChecked(false);
			mButtonTrade.setChecked(true);
			mButtonSetting.setChecked(false);
			break;
		case C.HOME_TAB_SETTING:
			mButtonQuote.setChecked(false);
			mButtonMarket.setChecked(false);
			mButtonTrade.setChecked(false);
			mButtonSetting.setChecked(true);
			break;
		}

		// The listener is called on every setChecked, even when the tab is already the current
		// one.
		if (mHomeTabMenuBarEventListener != null) {
			mHomeTabMenuBarEventListener.changeTab(tab);
		}
	}

	/**
	 * A ToggleButton flips its own state before this runs, so tapping the tab that is already
	 * checked briefly unchecks it and setChecked turns it back on.
	 */
	@Override
	public void onClick(final View view) {
		// Falls back to the quote tab when the id matches none of the four buttons.
		int tab = C.HOME_TAB_QUOTE;
		switch (view.getId()) {
		case R.id.button_quote:
			tab = C.HOME_TAB_QUOTE;
			break;
		case R.id.button_market:
			tab = C.HOME_TAB_MARKET;
			break;
		case R.id.button_trade:
			tab = C.HOME_TAB_TRADE;
			break;
		case R.id.button_setting:
			tab = C.HOME_TAB_SETTING;
			break;
		}
		setChecked(tab);
	}
}
