/*
 * Lists the three alert categories and opens AlertActivity for the one tapped, passing its list
 * position as "alert_type". A missing login URL sends the user to the main-menu restart instead of
 * building the list.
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

public class AlertSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = "AlertSettingActivity"; 
	
	private ListView mHomeMenuListView;
	private List<HomeMenuItem> mHomeMenuItemList;
	private HomeMenuAdapter mHomeMenuAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MWinner winner = (MWinner)getApplication();
		if (winner.getLoginUrl() == null) {
			Util.startSwitchActivity(AlertSettingActivity.this, C.MAIN_MENU_RESTART, false);
		} else {
			
			setContentView(R.layout.alert_setting);
			super.initCommonUI();
			
			mHomeMenuListView = (ListView)findViewById(R.id.list_view_home_menu);
			mHomeMenuListView.setOnItemClickListener(this);
			
			mHomeMenuItemList = new Vector<HomeMenuItem>();
			
			// Both branches add the same three items in the same order and differ only in icon.
			// The order must stay IPO, dividend, breaking news, because AlertActivity reads
			// positions 0 to 2 as its section codes.
			if(mSetting.getTheme()==C.THEME_DARK){
				mHomeMenuItemList.add(new HomeMenuItem(R.string.alert_ipo, 				R.drawable.ic_alert_dark, 		false, AlertActivity.class));
				mHomeMenuItemList.add(new HomeMenuItem(R.string.alert_dividend,			R.drawable.ic_alert_dark, 		false, AlertActivity.class));
				mHomeMenuItemList.add(new HomeMenuItem(R.string.alert_breaking_news, 	R.drawable.ic_alert_dark, 		false, AlertActivity.class));
			} else{
				mHomeMenuItemList.add(new HomeMenuItem(R.string.alert_ipo, 				R.drawable.ic_alert, 		false, AlertActivity.class));
				mHomeMenuItemList.add(new HomeMenuItem(R.string.alert_dividend,			R.drawable.ic_alert, 		false, AlertActivity.class));
				mHomeMenuItemList.add(new HomeMenuItem(R.string.alert_breaking_news, 	R.drawable.ic_alert, 		false, AlertActivity.class));
			}		
			mHomeMenuAdapter = new HomeMenuAdapter(AlertSettingActivity.this, mHomeMenuItemList, R.layout.list_item_home_menu);
			mHomeMenuListView.setAdapter(mHomeMenuAdapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onHttpReceived(String taskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HomeMenuItem item = mHomeMenuItemList.get(position);
		Bundle bundle = new Bundle();
		// The position itself is the code, so reordering or inserting items changes which section
		// AlertActivity reveals.
		bundle.putInt("alert_type", position);
		
		// Items with no target class are ignored; all three here name AlertActivity.
		if (item.getClassName() != null) {
			Util.startActivity(AlertSettingActivity.this, item.getClassName(), true, bundle);
		}
	}
}
