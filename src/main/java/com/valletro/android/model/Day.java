/*
 * Describes one calendar cell: its day of month and month, plus flags for whether it belongs to
 * the shown month, is today, is a Sunday or carries an event. The Sunday flag is set only by the
 * constructor; the month, this-month, today and event values can change later.
 */
package com.valletro.android.model;

public class Day {
	
	protected int mDayOfMonth = 1;
	protected boolean mThisMonth = false;
	protected int mMonth;
	protected boolean mIsToday = false;
	protected boolean mIsPoint = false;
	protected boolean mIsSunday = false;
	protected boolean mIsEventDay = false;
	
	/**
	 * The today and event flags start false and are set after construction through their setters.
	 */
	public Day(int dayOfMon, int month, boolean thisMonth, boolean isSunday) {
		this.mDayOfMonth = dayOfMon;
		this.mMonth = month;
		this.mThisMonth = thisMonth;
		this.mIsSunday = isSunday;
	}
	
	public int getDayOfMonth() {
		return mDayOfMonth;
	}
	
	public boolean isThisMonth() {
		return mThisMonth;
	}

	public void setIsThisMonth(boolean thisMonth) {
		mThisMonth = thisMonth;
	}
	
	public int getMonth() {
		return mMonth;
	}
	
	public void setMonth(int month) {
		mMonth = month;
	}

	public boolean isToday() {
		return mIsToday;
	}

	public void setIsToday(boolean isToday) {
		mIsToday = isToday;
	}
	
	public boolean isEventDay() {
		return mIsEventDay;
	}

	public void setIsEventDay(boolean isEventDay) {
		mIsEventDay = isEventDay;
	}

	public boolean isSunday() {
		return mIsSunday;
	}
}
