/*
 * Checks the IPO screens against the data set after a login. The three IPO lists are opened by
 * page id through list(), and names() reads each list's headlines. The test then finds the
 * calendar cell of the day NEWCO TECH's offer touches in the current month, taps it and checks the
 * IPO listed for that day. Last, it checks the sponsor performance screen's text.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.Session;
import com.valletro.android.model.Day;
import com.valletro.android.model.IPO;
import com.valletro.susl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IPOs of stubs/data/market.txt: current, upcoming and listed lists, the month's calendar and a day's IPOs, sponsors. */
@RunWith(RobolectricTestRunner.class)
public class IPOScreensTest {

	@Test
	public void listsCalendarAndSponsors() {
		Session.login(Session.USER, Session.PASSWORD);
		// Page ids 35, 36 and 37 pick the current, upcoming and listed lists, in that order.
		IPOListActivity current = list(35);
		assertEquals("[NEWCO TECH]", names(current).toString());
		assertFalse(current.findViewById(R.id.ipo_sort_type).isShown()); // sorting is for listed IPOs
		assertEquals("[SUNRISE FOODS]", names(list(36)).toString());
		IPOListActivity listed = list(37);
		assertEquals("[HEALTH PLUS, GREEN POWER]", names(listed).toString());
		assertEquals(listed.getString(R.string.delay_15_mins),
				((TextView) listed.findViewById(R.id.text_view_method)).getText().toString());

		// NEWCO TECH's offer starts yesterday and ends in 3 days: one of them is in this month
		IPOCalendarActivity calendar = Session.start(IPOCalendarActivity.class, null);
		// Uses yesterday's start date, unless yesterday falls in the previous month. For example,
		// if today is 1 March, yesterday is 28 February, so 4 days are added to reach 4 March
		// (today + 3), the offer's end date, and the expected type becomes "end".
		Calendar day = Calendar.getInstance();
		int month = day.get(Calendar.MONTH);
		day.add(Calendar.DATE, -1);
		String type = "start";
		if (day.get(Calendar.MONTH) != month) {
			day.add(Calendar.DATE, 4);
			type = "end";
		}
		GridView grid = (GridView) calendar.findViewById(R.id.gridView_calendar);
		// The grid also holds days of the neighbouring months, so a cell counts only if it belongs
		// to this month and its day number matches.
		int cell = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			Day d = (Day) grid.getItemAtPosition(i);
			if (d.isThisMonth() && d.getDayOfMonth() == day.get(Calendar.DAY_OF_MONTH)) {
				assertTrue(d.isEventDay());
				cell = i;
			}
		}
		// The view, position and id passed are all the found cell, just as a tap on it would give.
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		// Lets the click's work finish so the day's IPO list is filled before it is read.
		Session.idle();
		IPO ipo = (IPO) ((ListView) calendar.findViewById(R.id.list_view_ipo)).getAdapter().getItem(0);
		assertEquals("NEWCO TECH " + type + " " + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
				ipo.getDesp() + " " + ipo.getType() + " " + ipo.getListDate());

		String sponsors = Session.texts(Session.start(SponsorPerformanceActivity.class, null));
		// HEALTH PLUS: 28.80 -> 34.10 on its first day; GREEN POWER: 6.00 -> 5.70
		assertTrue(sponsors, sponsors.contains("Alpha Capital\n1\n1\n0\n18.40%"));
		assertTrue(sponsors, sponsors.contains("Beta Securities\n1\n0\n1\n-5.00%"));
	}

	private static IPOListActivity list(int pageId) {
		Bundle bundle = new Bundle();
		bundle.putInt("page_id", pageId);
		return Session.start(IPOListActivity.class, bundle);
	}

	private static List<String> names(IPOListActivity a) {
		ListAdapter adapter = ((ListView) a.findViewById(R.id.list_view_ipo)).getAdapter();
		List<String> names = new ArrayList<String>();
		// Starts at 1, so the adapter's item at position 0 is left out of the names.
		for (int i = 1; i < adapter.getCount(); i++) {
			names.add(((IPO) adapter.getItem(i)).getDesp());
		}
		return names;
	}
}
