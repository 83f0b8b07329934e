package com.valletro.android.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.model.Day;
import com.valletro.susl.R;

/**
 * Day cells of the IPO calendar grid. Today and days with events get their own backgrounds; days
 * of the neighbouring months are greyed.
 */
public class CalendarAdpter extends BaseListAdapter<Day> {

	public CalendarAdpter(Context context, List<Day> list, int theme) {
		super(context, list, R.layout.calendar_item, theme, C.COLOR_GREEN_UP_RED_DOWN);
	}

	@Override
	protected void bindView(View row, Day day, int position) {
		TextView textDate = setText(row, R.id.text_date, String.valueOf(day.getDayOfMonth()));
		textDate.setTextColor(day.isThisMonth() ? C.COLOR_CALENDAR_TEXT_VISIBLE[mTheme] : C.COLOR_CALENDAR_TEXT_INVISIBLE[mTheme]);
		if (day.isToday()) {
			row.setBackgroundResource(C.IMAGE_CALENDAR_TODAY_BG[mTheme]);
		} else if (day.isEventDay()) {
			row.setBackgroundResource(C.IMAGE_CALENDAR_EVENT_BG[mTheme]);
		} else {
			row.setBackgroundResource(C.IMAGE_CALENDAR_DATE_BG[mTheme]);
		}
	}
}
