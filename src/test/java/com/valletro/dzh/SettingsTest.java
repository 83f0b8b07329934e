/*
 * Drives the settings screens in one logged-in Robolectric session. Picking the dark theme changes
 * the first menu icon. Picking red-up/green-down gives the add-stock screen a red buy background.
 * One tap on power saving leaves its check box ticked. The theme and colour changes each go
 * through a Change button and land on SwitchActivity. Each screen is then started afresh, so the
 * assertion reads the stored value rather than the view that was changed.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import com.valletro.Session;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.susl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Theme, up/down colour and power saving: each change is stored, and the screens opened after it use it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void changedSettingsAreUsedByLaterScreens() {
		Session.login(Session.USER, Session.PASSWORD);
		ThemeAndUpDownColorActivity menu = Session.start(ThemeAndUpDownColorActivity.class, null);
		ListView items = (ListView) menu.findViewById(R.id.list_view_home_menu);
		assertEquals(R.drawable.ic_style_change, ((HomeMenuItem) items.getItemAtPosition(0)).getIconResId());
		// Position 0 is the theme item, and Session.next picks up the ThemeActivity this click
		// started.
		items.performItemClick(null, 0, 0);
		ThemeActivity theme = Session.next(menu, ThemeActivity.class);
		theme.findViewById(R.id.layout_dark).performClick();
		theme.findViewById(R.id.button_change).performClick();
		Session.next(theme, SwitchActivity.class);
		// A new menu instance is needed: the old one was built before the change, so only a fresh
		// one shows whether the dark choice was stored.
		menu = Session.start(ThemeAndUpDownColorActivity.class, null);
		items = (ListView) menu.findViewById(R.id.list_view_home_menu);
		assertEquals(R.drawable.ic_style_change_dark, ((HomeMenuItem) items.getItemAtPosition(0)).getIconResId());

		// Position 1 is the up/down colour item, on the menu rebuilt under the dark theme.
		items.performItemClick(null, 1, 1);
		UpDownColorActivity colours = Session.next(menu, UpDownColorActivity.class);
		colours.findViewById(R.id.layout_red_up_green_down).performClick();
		colours.findViewById(R.id.button_change).performClick();
		Session.next(colours, SwitchActivity.class);
		// The colour choice is checked on a different screen from the one that set it, through the
		// resource the buy button's background drawable was created from.
		PortfolioAnywhereAddStockActivity stock = Session.start(PortfolioAnywhereAddStockActivity.class, null);
		assertEquals(R.drawable.portfolio_anywhere_buy_red,
				shadowOf(stock.findViewById(R.id.image_view_buy).getBackground()).getCreatedFromResId());

		PowerSavingModeActivity power = Session.start(PowerSavingModeActivity.class, null);
		power.findViewById(R.id.layout_power_saving_mode).performClick();
		// Restarting the screen, rather than reading the box on the first instance, shows the tap
		// was stored and not just drawn.
		power = Session.start(PowerSavingModeActivity.class, null);
		assertTrue(((CheckBox) power.findViewById(R.id.check_box_power_saving_mode)).isChecked());
	}
}
