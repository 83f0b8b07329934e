/*
 * Builds a 6 by 7 month grid of Day objects with android.util.MonthDisplayHelper, starting at the
 * current month. Each navigation method moves or replaces the helper and then calls initDays to
 * rebuild the grid. getDate returns a separate Calendar that setTimeInMillis updates but that
 * never changes which month the grid shows.
 */
package com.valletro.android;

import android.util.MonthDisplayHelper;

import com.valletro.android.model.Day;

import java.util.Calendar;

public class CalendarFactory {

	MonthDisplayHelper mHelper;

	/**
	 * Filled in place by initDays, so the array handed out by getDays changes after each
	 * navigation call.
	 */
	private Day[][] mDays = new Day[6][7];

	private Calendar mRightNow = null;

	public CalendarFactory() {
		initCalendar();
	}

	private void initCalendar() {
		mRightNow = Calendar.getInstance();
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH));

		initDays();
	}

	private void initDays() {
		class CalendarCell {
			public int day;
			public int month;

			public boolean thisMonth;

			public CalendarCell(int day, int month, boolean thisMonth) {
				this.day = day;
				this.month = month;
				this.thisMonth = thisMonth;
			}

			public CalendarCell(int day, int month) {
				this(day, month, false);
			}
		}

		CalendarCell[][] days = new CalendarCell[6][7];

		int month = mHelper.getMonth();
		for (int i = 0; i < days.length; i++) {
			int days_row[] = mHelper.getDigitsForRow(i);
			for (int j = 0; j < days_row.length; j++) {
				if (mHelper.isWithinCurrentMonth(i, j)) {
					days[i][j] = new CalendarCell(days_row[j], month, true);
				} else {
					days[i][j] = new CalendarCell(days_row[j], month);
				}
			}
		}

		Calendar today = Calendar.getInstance();
		// Stays 0 unless the helper shows today's year and month; grid digits start at 1, so 0
		// marks no cell as today.
		int d = 0;
		if (mHelper.getYear() == today.get(Calendar.YEAR) && mHelper.getMonth() == today.get(Calendar.MONTH)) {
			d = today.get(Calendar.DAY_OF_MONTH);
		}

		for (int i = 0; i < mDays.length; i++) {
			for (int j = 0; j < mDays[i].length; j++) {
				if (days[i][j].thisMonth) {
					// Only column 0 passes true as the last Day argument.
					if (j == 0) {
						mDays[i][j] = new Day(days[i][j].day, days[i][j].month, true, true);
					} else {
						mDays[i][j] = new Day(days[i][j].day, days[i][j].month, true, false);
					}
				} else {
					// days outside the current month belong to the previous or next month
					if (days[i][j].day > 15) {
						days[i][j].month--;
					} else if (days[i][j].day < 15) {
						days[i][j].month++;
					}

					if (j == 0) {
						mDays[i][j] = new Day(days[i][j].day, days[i][j].month, false, true);
					} else {
						mDays[i][j] = new Day(days[i][j].day, days[i][j].month, false, false);
					}
				}

				// The thisMonth test keeps a neighbouring month's cell with the same digit from
				// being marked as today.
				if (days[i][j].day == d && days[i][j].thisMonth) {
					mDays[i][j].setIsToday(true);
				}
			}
		}
	}

	public void setTimeInMillis(long milliseconds) {
		mRightNow.setTimeInMillis(milliseconds);
		initDays();
	}

	public int getYear() {
		return mHelper.getYear();
	}

	public int getMonth() {
		return mHelper.getMonth();
	}

	public void nextMonth() {
		mHelper.nextMonth();
		initDays();
	}

	public void previousMonth() {
		mHelper.previousMonth();
		initDays();
	}

	public void goToday() {
		Calendar cal = Calendar.getInstance();
		// Only the helper is replaced; mRightNow keeps its time.
		mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
		initDays();
	}

	public Calendar getDate() {
		return mRightNow;
	}

	public Day[][] getDays() {
		return mDays;
	}

}
