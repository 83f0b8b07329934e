/*
 * Shows IPO listings for one month, either as a calendar grid with a per-day list below it, or as
 * a single list split into date sections. Moving to another month, tapping "today", picking an
 * outside-month cell or switching to month view starts a download with id "39". donInBackground
 * parses that text into IPO objects, and onHttpReceived groups them for whichever view mPageIndex
 * names when the result arrives. mCalFactory holds the shown month; mDays, mCalendarDaysList and
 * the grid adapter are rebuilt from it after every move. setNowDate copies the factory's year and
 * one-based month into mYear and mMonth, which are used only to build the request URL.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.CalendarFactory;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.CalendarAdpter;
import com.valletro.android.adapter.IPOCalendarAdapter;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.model.Day;
import com.valletro.android.model.IPO;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Listens for taps on the header buttons and tabs, and for item clicks on the calendar grid; one
 * ListView swaps between mAdapter (one day's IPOs) and mSeparatedListAdapter (sections per date).
 */
public class IPOCalendarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "IPOCalendarActivity";

    /**
     * Widgets
     */
    private ImageButton mPrevButton;

    private ImageButton mNextButton;

    private CheckedTextView mListTextView;

    private CheckedTextView mTodayTextView;

    private CheckedTextView mMonthTextView;

    /**
     * Pattern for mToday, which is used as a lookup key in the grouped maps, so it has to yield
     * the same text as the feed's list dates.
     */
    private String mFormat = "yyy-MM-dd";

    /**
     * Holds the current date only while the shown month is the current month; navigation sets it
     * to an empty string otherwise.
     */
    private String mToday;

    /**
     * Current month as "yyyy-MM", set once in onCreate and compared with mSearchingMonth after
     * each month move.
     */
    private String mNowMonth;

    /**
     * Shown month as "yyyy-MM", refreshed after previous/next navigation.
     */
    private String mSearchingMonth;

    private GridView mCalendarView;

    private TextView mDateTextView;

    private View mWeekView;

    private CalendarFactory mCalFactory;

    /**
     * Flat cell list backing the grid: rows 0 to 4 of mDays always, row 5 only when its first cell
     * is in this month, so 35 or 42 cells.
     */
    private List<Day> mCalendarDaysList;

    /**
     * Weeks by weekdays; replaced with mCalFactory.getDays() after every month move, before
     * initCalendarData reads it.
     */
    private Day[][] mDays = new Day[6][7];

    private CalendarAdpter mCalendarAdapter;

    /**
     * Year of the shown month, copied from mCalFactory by setNowDate.
     */
    private int mYear;

    /**
     * One-based month for the request URL, whereas mCalFactory.getMonth() is zero-based and is
     * what the date helpers use.
     */
    private int mMonth;

    private ListView mIPOListView;

    /**
     * Calendar ListAdapter
     */
    private IPOCalendarAdapter mAdapter;

    /**
     * One adapter per date section; index i matches mResultDates[i].
     */
    private IPOCalendarAdapter[] mAdapters;

    /**
     * ListView Adapter
     */
    private SeparatedListAdapter mSeparatedListAdapter;

    /**
     * Every IPO row from the last download, before any grouping.
     */
    private List<IPO> mIPOListAll;

    /**
     * IPOs of the selected day; mAdapter holds this same list, so it is cleared and refilled in
     * place and then notified.
     */
    private List<IPO> mIPOListFilterByDate;

    /**
     * Sorted keys of mResultMap; plain string sorting gives date order because the keys are
     * "yyyy-MM-dd" text.
     */
    private String[] mResultDates;

    /**
     * IPOList Month
     */
    private String mSearchMonth;

    /**
     * IPOs of the searched month grouped by list date
     */
    private Map<String, List<IPO>> mResultMap;

    /**
     * All downloaded rows grouped by list date with no month filter; drives the event markers on
     * the grid and the per-day list.
     */
    private Map<String, List<IPO>> mMonthResultMap;

    /**
     * List row to scroll to, counting section header rows.
     */
    private int mListViewSelection;

    /**
     * mPageIndex (list= 1, month=0)
     */
    private int mPageIndex = 0;

    /**
     * @see android.app.Activity#onCreate(Bundle savedInstanceState)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner myApplication = (MWinner) getApplication();

        // Without a login URL the activity only redirects to the main menu and sets no layout, so
        // none of the fields below get initialised.
        if (null == myApplication.getLoginUrl()) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {
            setContentView(R.layout.ipo_calendar);
            super.initCommonUI();

            mPrevButton = (ImageButton) findViewById(R.id.image_button_previous);
            mPrevButton.setOnClickListener(this);

            mNextButton = (ImageButton) findViewById(R.id.image_button_next);
            mNextButton.setOnClickListener(this);

            mListTextView = (CheckedTextView) findViewById(R.id.checked_textview_list);
            mListTextView.setOnClickListener(this);

            mTodayTextView = (CheckedTextView) findViewById(R.id.checked_textview_today);
            mTodayTextView.setOnClickListener(this);

            mMonthTextView = (CheckedTextView) findViewById(R.id.checked_textview_month);
            mMonthTextView.setOnClickListener(this);
            mMonthTextView.setChecked(true);
            mMonthTextView.setClickable(false);

            mDateTextView = (TextView) findViewById(R.id.text_view_date);

            mWeekView = findViewById(R.id.layout_week);

            mCalFactory = new CalendarFactory();
            mCalendarDaysList = new ArrayList<Day>();
            // mDays must come from the factory before initCalendarData reads it; mMonthResultMap
            // is still null here, so no cell is marked as an event day yet.
            mDays = mCalFactory.getDays();

            initCalendarData();
            mCalendarAdapter = new CalendarAdpter(this, mCalendarDaysList, mSetting.getTheme());
            mCalendarView = (GridView) findViewById(R.id.gridView_calendar);
            mCalendarView.setOnItemClickListener(this);
            mCalendarView.setAdapter(mCalendarAdapter);

            int year = mCalFactory.getYear();
            int month = mCalFactory.getMonth();
            // setDateTitle expects the factory's zero-based month.
            setDateTitle(year, month);

            /**
             * Calendar ListView (GetList)
             */
            mIPOListView = (ListView) findViewById(R.id.list_view_ipo);
            mIPOListAll = new Vector<IPO>();
            mIPOListFilterByDate = new Vector<IPO>();

            mAdapter = new IPOCalendarAdapter(this, mIPOListFilterByDate, mSetting);
            mIPOListView.setAdapter(mAdapter);

            mToday = getFormatDate(mFormat);
            mNowMonth = getFormatDate("yyyy-MM");
            // Must run before the URL is built, since mYear and mMonth stay 0 until then.
            setNowDate();
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            // The id "39" is what donInBackground and onHttpReceived match on.
            mDownloadTask.execute("39",
                    DataFeed.getIPOCalendarListUrl(mSetting.getLanguage(), mYear, mMonth));

            String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true)
                    + "ipocalendar_month";
            Util.trackView(this, trackViewPath);
            super.setLastTrackViewPath(trackViewPath);
        }
    }

    /**
     * Sums the row counts of every date section before today's, plus one header row for each. For
     * example, sections with 2 and 1 IPOs before today give 3 + 2 = 5. Returns 0 when today has no
     * section. The result is also kept in mListViewSelection, which callers read afterwards.
     */
    private int getSelection() {
        mListViewSelection = 0;
        SimpleDateFormat oFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the real current date, not mToday, so this works whatever month mToday was last set
        // for.
        String sCurrentDate = oFormat.format(new Date());
        if (!mResultMap.containsKey(sCurrentDate)) {
            return mListViewSelection = 0;
        }
        int iLoopTimes = 0;
        // Relies on mResultDates being sorted ascending, so every earlier date comes before
        // today's entry.
        for (int i = 0; i < mResultDates.length; i++) {
            if (!mResultDates[i].equals(sCurrentDate)) {
                iLoopTimes++;
                List<IPO> oList = mResultMap.get(mResultDates[i]);
                mListViewSelection += oList.size();
            } else {
                break;
            }
        }
        // one extra row per section header before today
        mListViewSelection += iLoopTimes;

        return mListViewSelection;
    }

    /**
     * Init CalendarData
     */
    private List<Day> initCalendarData() {
        // Appends to mCalendarDaysList without clearing it, so callers clear the list first; it
        // also marks cells whose date has IPOs in mMonthResultMap.
        for (int i = 0; i < mDays.length; i++) {

            String sDateKey = "";
            for (int j = 0; j < mDays[i].length; j++) {
                // The key joins the factory's year with the cell's own zero-based month and day
                // into "yyyy-MM-dd" text through getSearchingDay.
                sDateKey = getSearchingDay(mCalFactory.getYear(), mDays[i][j].getMonth(), mDays[i][j].getDayOfMonth());

                if (mMonthResultMap != null && mMonthResultMap.containsKey(sDateKey)) {
                    mDays[i][j].setIsEventDay(true);
                }
                // the sixth row is only shown when it starts within this month
                if (i == 5) {
                    if (mDays[5][0].isThisMonth()) {
                        mCalendarDaysList.add(mDays[i][j]);
                    }
                } else {
                    mCalendarDaysList.add(mDays[i][j]);
                }
            }
        }

        return mCalendarDaysList;
    }

    /**
     * set Now Date (year, month)
     */
    private void setNowDate() {
        // Converts the factory's zero-based month for the URL: factory month 0 (January) gives
        // mMonth 1.
        mYear = mCalFactory.getYear();
        mMonth = mCalFactory.getMonth() + 1;
    }

    /**
     * @see com.valletro.dzh.BaseActivity#onHttpReceived(java.lang.String, java.util.List)
     */
    @Override
    public void onHttpReceived(String id, List<?> result) {
        // Branches on mPageIndex as it stands when the result arrives, so the view shown at that
        // moment decides how the rows are grouped.
        if (id.equals("39")) {

            if (mPageIndex == 0) {
                mIPOListAll.clear();

                if (result != null && result.size() > 0) {
                    mIPOListAll.addAll((Collection<? extends IPO>) result);

                    // Grouping has to come first, because the day filter below and the grid
                    // markers in initCalendarData both read mMonthResultMap.
                    groupMonthResultByDate(mIPOListAll);

                    mIPOListFilterByDate.clear();
                    if (null != mMonthResultMap.get(mToday)) {
                        mIPOListFilterByDate.addAll(mMonthResultMap.get(mToday));

                    } else {
                        mIPOListFilterByDate.clear();
                    }

                    // Rebuilds the cells so the event markers reflect the newly grouped data.
                    mCalendarDaysList.clear();
                    initCalendarData();
                    mCalendarAdapter.notifyDataSetChanged();
                } else {
                    mIPOListFilterByDate.clear();
                }
                mAdapter.notifyDataSetChanged();

            } else if (mPageIndex == 1) {

                mIPOListAll.clear();

                if (result != null && result.size() > 0) {
                    mIPOListAll.addAll((Collection<? extends IPO>) result);

                    // Keeps only rows whose list date falls in the shown month, grouped by date
                    // into mResultMap.
                    groupListByDate(mIPOListAll);

                    mResultDates = getListDate();

                    // A fresh sectioned adapter replaces the old one, so sections from an earlier
                    // result are not kept.
                    mSeparatedListAdapter = new SeparatedListAdapter(this, R.layout.list_item_header);
                    mAdapters = new IPOCalendarAdapter[mResultDates.length];
                    mIPOListView.setAdapter(mSeparatedListAdapter);

                    for (int i = 0; i < mResultDates.length; i++) {
                        mAdapters[i] = new IPOCalendarAdapter(this, mResultMap.get(mResultDates[i]), mSetting);

                        // Header text is "weekday;date". Calendar.DAY_OF_WEEK runs from 1 (Sunday)
                        // to 7, so subtracting one indexes the array 0 to 6, which means the array
                        // has to start with Sunday.
                        String[] arr = getResources().getStringArray(R.array.day_of_week);
                        mSeparatedListAdapter
                                .addSection(arr[getWeekOfMonth(mResultDates[i]) - 1] + ";" + mResultDates[i], //
                                        mAdapters[i]);
                    }
                    mSeparatedListAdapter.notifyDataSetChanged();

                    // Stores the row in mListViewSelection, which the next line reads.
                    getSelection();
                    mIPOListView.setSelection(mListViewSelection);

                } else {
                    mSeparatedListAdapter.clear();
                    mSeparatedListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Set Date Title
     * 
     * @param year
     * @param month
     */
    private void setDateTitle(int year, int month) {
        // English shows the month name, taken from an array indexed by the zero-based month; both
        // Chinese variants add one to show the month number; other languages leave the title
        // unchanged.
        switch (mSetting.getLanguage()) {
        case C.LANGUAGE_EN:
            mDateTextView.setText(getResources().getStringArray(R.array.month)[month] + " " + year);
            break;
        case C.LANGUAGE_SC:
            mDateTextView.setText(year + getString(R.string.ipo_calendar_title_text_year) + (month + 1)
                    + getString(R.string.ipo_calendar_title_text_month));
            break;
        case C.LANGUAGE_TC:
            mDateTextView.setText(year + getString(R.string.ipo_calendar_title_text_year) + (month + 1)
                    + getString(R.string.ipo_calendar_title_text_month));
            break;
        default:
            break;
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The list view regroups the rows already downloaded and sends no new request.
        case R.id.checked_textview_list:
            mPageIndex = 1;
            mWeekView.setVisibility(View.GONE);
            mListTextView.setChecked(true);
            mListTextView.setClickable(false);
            mMonthTextView.setChecked(false);
            mMonthTextView.setClickable(true);
            mCalendarView.setVisibility(View.GONE);

            /**
             * List select (group the loaded IPOs by date)
             */
            groupListByDate(mIPOListAll);
            mResultDates = getListDate();

            mSeparatedListAdapter = new SeparatedListAdapter(this, R.layout.list_item_header);
            mAdapters = new IPOCalendarAdapter[mResultDates.length];
            mIPOListView.setAdapter(mSeparatedListAdapter);

            for (int i = 0; i < mResultDates.length; i++) {
                mAdapters[i] = new IPOCalendarAdapter(this, mResultMap.get(mResultDates[i]), mSetting);

                String[] arr = getResources().getStringArray(R.array.day_of_week);
                mSeparatedListAdapter.addSection(arr[getWeekOfMonth(mResultDates[i]) - 1] + ";" + mResultDates[i], //
                        mAdapters[i]);
            }
            mSeparatedListAdapter.notifyDataSetChanged();

            getSelection();
            mIPOListView.setSelection(mListViewSelection);

            String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, true, true)
                    + "ipocalendar_list";
            Util.trackView(this, trackViewPath);
            super.setLastTrackViewPath(trackViewPath);

            break;
        case R.id.checked_textview_month:
            // The month tab only becomes clickable after the list tab was chosen, so mResultMap
            // has been built when it is read below.
            mPageIndex = 0;
            mWeekView.setVisibility(View.VISIBLE);
            mMonthTextView.setChecked(true);
            mMonthTextView.setClickable(false);
            mListTextView.setChecked(false);
            mListTextView.setClickable(true);
            mCalendarView.setVisibility(View.VISIBLE);

            /**
             * Calendar Show
             */
            mIPOListView.setAdapter(mAdapter);
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            // Starts a fresh download; the filled day list set below is replaced when
            // onHttpReceived runs for this result.
            mDownloadTask.execute("39",
                    DataFeed.getIPOCalendarListUrl(mSetting.getLanguage(), mYear, mMonth));

            mIPOListView.setAdapter(mAdapter);
            mIPOListFilterByDate.clear();
            if (null != mResultMap.get(mToday)) {
                mIPOListFilterByDate.addAll(mResultMap.get(mToday));
            }
            mAdapter.notifyDataSetChanged();

            String trackViewPathCalendar = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false,
                    true, true) + "ipocalendar_month";
            Util.trackView(this, trackViewPathCalendar);
            super.setLastTrackViewPath(trackViewPathCalendar);
            break;
        case R.id.checked_textview_today:
            // Moves the factory back to the current month, then the grid, title, URL fields and
            // mToday are rebuilt from it.
            mCalFactory.goToday();

            mDays = mCalFactory.getDays();

            mCalendarDaysList.clear();
            initCalendarData();
            mCalendarAdapter.notifyDataSetChanged();

            setNowDate();
            setDateTitle(mCalFactory.getYear(), mCalFactory.getMonth());
            mToday = getFormatDate(mFormat);
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute("39",
                    DataFeed.getIPOCalendarListUrl(mSetting.getLanguage(), mYear, mMonth));
            break;
        case R.id.image_button_next:
            // After a move, mToday stays set only if the new month is the current one, so today's
            // IPOs are auto-listed only there.
            mCalFactory.nextMonth();

            mDays = mCalFactory.getDays();
            mCalendarDaysList.clear();
            initCalendarData();
            mCalendarAdapter.notifyDataSetChanged();

            setDateTitle(mCalFactory.getYear(), mCalFactory.getMonth());
            setNowDate();
            mSearchingMonth = getSearchingMonth();
            if (mNowMonth.equals(mSearchingMonth)) {
                mToday = getFormatDate(mFormat);
            } else {
                mToday = "";
            }
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute("39",
                    DataFeed.getIPOCalendarListUrl(mSetting.getLanguage(), mYear, mMonth));
            break;
        case R.id.image_button_previous:
            mCalFactory.previousMonth();

            mDays = mCalFactory.getDays();

            mCalendarDaysList.clear();
            initCalendarData();
            mCalendarAdapter.notifyDataSetChanged();

            setDateTitle(mCalFactory.getYear(), mCalFactory.getMonth());
            setNowDate();
            mSearchingMonth = getSearchingMonth();
            if (mNowMonth.equals(mSearchingMonth)) {
                mToday = getFormatDate(mFormat);
            } else {
                mToday = "";
            }

            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute("39",
                    DataFeed.getIPOCalendarListUrl(mSetting.getLanguage(), mYear, mMonth));
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * GroupBy the List(Month) data to Map
     * 
     * @param result
     */
    private void groupListByDate(List<IPO> result) {
        // Filters with compareDate against the shown month and groups the matching rows by list
        // date; a null input leaves an empty map.
        mSearchMonth = getSearchingMonth();
        mResultMap = new HashMap<String, List<IPO>>();
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                IPO oIPO = result.get(i);
                String key = oIPO.getListDate();

                if (compareDate(mSearchMonth, key) == true) {
                    if (!mResultMap.containsKey(key)) {
                        List<IPO> oList = new ArrayList<IPO>();
                        oList.add(oIPO);
                        mResultMap.put(key, oList);
                    } else {
                        List<IPO> oList = mResultMap.get(key);
                        oList.add(oIPO);
                    }
                }
            }
        }
    }

    /**
     * GroupBy the Month data to Map
     * 
     * @param result
     */
    private void groupMonthResultByDate(List<IPO> result) {

        mMonthResultMap = new HashMap<String, List<IPO>>();
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                IPO oIPO = result.get(i);
                String key = oIPO.getListDate();

                if (!mMonthResultMap.containsKey(key)) {
                    List<IPO> oList = new ArrayList<IPO>();
                    oList.add(oIPO);
                    mMonthResultMap.put(key, oList);
                } else {
                    List<IPO> oList = mMonthResultMap.get(key);
                    oList.add(oIPO);
                }
            }
        }
    }

    /**
     * Compare whether the two dates have the same month of the year
     * 
     * @param currentDate
     * @param targetDate
     * @return
     */
    private boolean compareDate(String currentDate, String targetDate) {
        // Parses both strings with "yyyy-MM"; DateFormat.parse reads from the start of the text,
        // so a "yyyy-MM-dd" value also parses. Only Calendar.MONTH is compared, so "2023-05" and
        // "2024-05-10" both give 4 and match. A parse failure leaves that side at 0.
        int currentMonth = 0;
        int targetMonth = 0;
        try {
            Calendar oCalendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");

            oCalendar.setTime(dateFormat.parse(currentDate));
            currentMonth = oCalendar.get(Calendar.MONTH);
            oCalendar.setTime(dateFormat.parse(targetDate));
            targetMonth = oCalendar.get(Calendar.MONTH);
        } catch (Exception e) {
        }
        return currentMonth == targetMonth;
    }

    /**
     * sort the date order
     * 
     * @return
     */
    private String[] getListDate() {

        // Copies the keys into a String array and sorts it; an empty map gives an empty array, so
        // no sections are added.
        String[] saDate = new String[mResultMap.size()];
        Object[] obj = mResultMap.keySet().toArray();

        for (int j = 0; j < obj.length; j++) {
            saDate[j] = (String) obj[j];
        }

        Arrays.sort(saDate);

        return saDate;
    }

    /**
     * change date string to day of week
     * 
     * @param date
     * @return
     */
    private int getWeekOfMonth(String date) {
        // Returns Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday), not a week number. If parsing
        // fails, the Calendar keeps the current time, so today's weekday is returned.
        Calendar oCalendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            oCalendar.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int iWeekIndex = oCalendar.get(Calendar.DAY_OF_WEEK);

        return iWeekIndex;
    }

    /**
     * @see com.valletro.dzh.BaseActivity#onHttpException()
     */
    @Override
    public void onHttpException() {

    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
     * int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on an outside-month cell moves the calendar: a day above 15 belongs to the
        // previous month's tail, a day below 15 to the next month's head, and a day of exactly 15
        // does nothing.
        int count = parent.getCount();
        // Refreshes mYear before it is used for the search key below.
        setNowDate();
        Day itemDay = mCalendarDaysList.get(position);
        if (itemDay.isThisMonth() == false) {
            if (itemDay.getDayOfMonth() > 15) {
                mCalFactory.previousMonth();

                mDays = mCalFactory.getDays();
                mCalendarDaysList.clear();
                initCalendarData();
                mCalendarAdapter.notifyDataSetChanged();

                setDateTitle(mCalFactory.getYear(), mCalFactory.getMonth());
                setNowDate();
                mSearchingMonth = getSearchingMonth();
                if (mNowMonth.equals(mSearchingMonth)) {
                    mToday = getFormatDate(mFormat);
                } else {
                    mToday = "";
                }

                mLoadingDialog.show();
                mDownloadTask = new DownloadTask();
                mDownloadTask.execute("39",
                        DataFeed.getIPOCalendarListUrl(mSetting.getLanguage(), mYear, mMonth));
            } else if (itemDay.getDayOfMonth() < 15) {
                mCalFactory.nextMonth();

                mDays = mCalFactory.getDays();

                mCalendarDaysList.clear();
                initCalendarData();
                mCalendarAdapter.notifyDataSetChanged();

                setDateTitle(mCalFactory.getYear(), mCalFactory.getMonth());
                setNowDate();
                mSearchingMonth = getSearchingMonth();
                if (mNowMonth.equals(mSearchingMonth)) {
                    mToday = getFormatDate(mFormat);
                } else {
                    mToday = "";
                }

                mLoadingDialog.show();
                mDownloadTask = new DownloadTask();
                mDownloadTask.execute("39",
                        DataFeed.getIPOCalendarListUrl(mSetting.getLanguage(), mYear, mMonth));
            }
        } else {
            // Builds a "yyyy-MM-dd" key from mYear and the factory's zero-based month, so only
            // cells of the shown month reach this lookup.
            String searchDay = getSearchingDay(mYear, mCalFactory.getMonth(), itemDay.getDayOfMonth());

            mIPOListFilterByDate.clear();
            // mMonthResultMap stays null until a non-empty month result arrives, hence the extra
            // null check.
            if (null != mMonthResultMap && null != mMonthResultMap.get(searchDay)) {
                mIPOListFilterByDate.addAll(mMonthResultMap.get(searchDay));
            }
            mAdapter.notifyDataSetChanged();

            // Repaints cell backgrounds: the tapped cell gets the event background, today's cell
            // keeps its today background, and every other cell gets the plain one.
            for (int i = 0; i < count; i++) {
                View oView = parent.getChildAt(i);
                Day itemtoday = mCalendarDaysList.get(i);

                TextView oDateView = (TextView) oView.findViewById(R.id.text_date);

                if (i == position) {
                    oDateView.setBackgroundResource(C.IMAGE_CALENDAR_EVENT_BG[mSetting.getTheme()]);
                } else if (itemtoday.isToday()) {
                    oDateView.setBackgroundResource(C.IMAGE_CALENDAR_TODAY_BG[mSetting.getTheme()]);
                } else {
                    oDateView.setBackgroundResource(C.IMAGE_CALENDAR_DATE_BG[mSetting.getTheme()]);
                }
            }
        }
    }

    /**
     * @return the month formatted as "yyyy-MM"
     */
    private String getSearchingMonth() {
        // The day is set to 1 so the month cannot roll over. For example, running this on the 31st
        // and setting February would otherwise give a date in March.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mCalFactory.getMonth());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * @param year
     * @param month
     * @param day
     * @return the day formatted as "yyyy-MM-dd"
     */
    private String getSearchingDay(int year, int month, int day) {
        // Builds "yyyy-MM-dd" text; Calendar is lenient by default, so a day past the month's end
        // rolls into the next month.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    private String getFormatDate(String format) {
        SimpleDateFormat oFormat = new SimpleDateFormat(format);

        return oFormat.format(new Date());
    }

    @Override
    public List<?> donInBackground(String id, String content) {
        List<IPO> result = null;
        if (id.equals("39")) {
            result = new Vector<IPO>();

            // A whole response of "1" or "2" produces an empty list, so onHttpReceived treats it
            // as having no IPOs.
            if (content.equals("1") || content.equals("2")) {
                return result;
            }

            // Everything from the last "#" onward is dropped before the rows are split.
            int iEnd = content.lastIndexOf("#");
            if (iEnd != -1) {
                content = content.substring(0, iEnd);
            }

            // Rows are separated by "|", and columns inside a row by ";", in the order list date,
            // type, description; each row needs at least three columns.
            IStringTokenizer oRows = UtilitiesFactory.createTokenizer(content, "|");

            while (oRows.hasMoreTokens()) {
                IStringTokenizer oCols = UtilitiesFactory.createTokenizer(oRows.nextToken(), ";");
                IPO oIPO = new IPO();
                oIPO.setListDate(oCols.nextToken());
                oIPO.setType(oCols.nextToken());
                oIPO.setDesp(oCols.nextToken());
                result.add(oIPO);
            }
        }

        return result;
    }

}
