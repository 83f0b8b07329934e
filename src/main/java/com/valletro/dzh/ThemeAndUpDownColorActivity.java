/*
 * Shows a two-entry list, theme and up/down color, with each entry opening its own settings screen
 * when tapped. The icon set is chosen from the current theme when the list is built. Like the
 * other screens, it restarts through the switch activity when no login URL is set.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class ThemeAndUpDownColorActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	public static final String TAG = ThemeAndUpDownColorActivity.class.getSimpleName();
	
	private ListView mHomeMenuListView;
	private List<HomeMenuItem> mHomeMenuItemList;
	private HomeMenuAdapter mHomeMenuAdapter;
	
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
		} else {
			setContentView(R.layout.theme_and_up_down_color);
	
			super.initCommonUI();
			
			mHomeMenuListView = (ListView) findViewById(R.id.list_view_home_menu);
			mHomeMenuListView.setOnItemClickListener(this);
			
			// The items are kept in this field so onItemClick can look them up by the same
			// position the adapter shows.
			mHomeMenuItemList = new Vector<HomeMenuItem>();
	
			// Only the dark theme gets the dark icon; default and not-yet-chosen themes both use
			// the regular one.
			if (mSetting.getTheme() == C.THEME_DARK) {
				mHomeMenuItemList.add(new HomeMenuItem(R.string.page_title_theme, R.drawable.ic_style_change_dark, false, ThemeActivity.class));
				mHomeMenuItemList.add(new HomeMenuItem(R.string.page_title_up_down_color, R.drawable.ic_style_change_dark, false, UpDownColorActivity.class));
			} else {
				mHomeMenuItemList.add(new HomeMenuItem(R.string.page_title_theme, R.drawable.ic_style_change, false, ThemeActivity.class));
				mHomeMenuItemList.add(new HomeMenuItem(R.string.page_title_up_down_color, R.drawable.ic_style_change, false, UpDownColorActivity.class));
			}
			
			mHomeMenuAdapter = new HomeMenuAdapter(this, mHomeMenuItemList, R.layout.list_item_home_menu);
			mHomeMenuListView.setAdapter(mHomeMenuAdapter);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same list the adapter was built from, so list order and display
		// order match.
		HomeMenuItem homeMenuItem = mHomeMenuItemList.get(position);
		if (homeMenuItem.getClassName() != null) {
			// No bundle is passed, so ThemeActivity opens in normal mode and returns home after
			// saving.
			Util.startActivity(this, homeMenuItem.getClassName(), true);
		}		
	}
}
