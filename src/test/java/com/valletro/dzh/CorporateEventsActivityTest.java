/*
 * Logs in, opens CorporateEventsActivity and compares its event list with rows computed from
 * EVENTS, which are placed relative to today. It checks the current month first, then the month
 * chosen through the spinner. It then switches to the results tab, types a code and presses Enter.
 * expected and rows produce the same shape: a date line, then its "symbol title" lines. The result
 * therefore depends on the clock: events cross into the next month near month end.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.valletro.Session;
import com.valletro.android.model.CorporateEvent;
import com.valletro.susl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Corporate events of stubs/data/market.txt by month and date, and the result announcements of one stock. */
@RunWith(RobolectricTestRunner.class)
public class CorporateEventsActivityTest {

	/** The data's events: days from today, symbol, title. */
	private static final Object[][] EVENTS = {{2, "00388.HK", "Results"}, {4, "00005.HK", "Dividend"},
			{7, "00606.HK", "Rights issue"}, {10, "02828.HK", "Share split"}};

	@Test
	public void eventsByMonthAndResultsBySymbol() {
		Session.login(Session.USER, Session.PASSWORD);
		CorporateEventsActivity a = Session.start(CorporateEventsActivity.class, null);
		// For example, on the 25th of a 31-day month the +2 and +4 events fall in this month, and
		// the +7 and +10 events fall in the next.
		assertEquals(expected(0), rows((ListView) a.findViewById(R.id.list_view_event)));

		((Spinner) a.findViewById(R.id.spinner_type)).setSelection(CorporateEventsActivity.CURRENT_MONTH_INDEX + 1);
		// Lets the reload triggered by the new selection finish before the list is read.
		Session.idle();
		assertEquals(expected(1), rows((ListView) a.findViewById(R.id.list_view_event)));

		assertTrue(a.findViewById(R.id.text_view_month).isShown());
		a.findViewById(R.id.button_result_announce).performClick();
		EditText symbol = (EditText) a.findViewById(R.id.edit_text_input);
		assertTrue(symbol.isShown()); // on the results tab, a number input
		// Masking keeps only the class bits, ignoring variation and flag bits.
		assertEquals(InputType.TYPE_CLASS_NUMBER, symbol.getInputType() & InputType.TYPE_MASK_CLASS);
		symbol.setText("388");
		// Only an ACTION_DOWN Enter is sent here.
		symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Session.idle();
		ListView results = (ListView) a.findViewById(R.id.list_view_result);
		assertEquals("[HKEX, 00388 Results " + day(2) + "]", rows(results).toString());
		symbol.setText("99999"); // no such code: no results
		symbol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		Session.idle();
		// Header views count as adapter items, so a count equal to the header count means no
		// result rows.
		assertEquals(results.getHeaderViewsCount(), results.getAdapter().getCount()); // nothing under the header, now hidden
	}

	/** Date headers and "symbol title" rows of the events in the month {@code months} from this one. */
	private static List<String> expected(int months) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		// Only the year and month of c are used, as the "yyyy-MM" prefix that event days are
		// matched against.
		String month = new SimpleDateFormat("yyyy-MM").format(c.getTime());
		List<String> rows = new ArrayList<String>();
		for (Object[] e : EVENTS) {
			// A "yyyy-MM-dd" day starts with its "yyyy-MM", so this keeps only the events of that
			// month, each as a date line followed by its row.
			if (day((Integer) e[0]).startsWith(month)) {
				rows.add(day((Integer) e[0]));
				rows.add(e[1] + " " + e[2]);
			}
		}
		return rows;
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object o = adapter.getItem(i);
			if (o instanceof CorporateEvent) {
				CorporateEvent e = (CorporateEvent) o;
				// The event date is appended only for items with content outside the event list,
				// which is how result rows read in the expected string.
				rows.add(e.getSymbol() + " " + e.getTitle() + (e.getContent() == null || list.getId() == R.id.list_view_event ? "" : " " + e.getEventDate()));
			} else {
				// A null item is read as the header, whose text comes from text_view_header; any
				// other item uses toString.
				rows.add(o == null ? ((android.widget.TextView) list.findViewById(R.id.text_view_header)).getText().toString() : o.toString());
			}
		}
		return rows;
	}
}
