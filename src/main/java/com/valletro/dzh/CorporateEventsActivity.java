/*
 * Shows corporate events in two tabs: a month-by-month list of all events, and a list of result
 * announcements filtered by a stock symbol. Requests go through DownloadTask with id "37" (month
 * list) or "38" (announcements). donInBackground turns the raw response into CorporateEvent
 * objects, and onHttpReceived then fills the views. Month responses are grouped by event date into
 * sections of a SeparatedListAdapter, and the list scrolls to today's section. Announcement
 * responses fill a single list under a header that shows the first event's description and symbol.
 * The chosen tab, the selected month and the typed symbol are kept in fields and reused by every
 * later request.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.CorporateEventAdapter;
import com.valletro.android.adapter.SeparatedListAdapter;
import com.valletro.android.model.CorporateEvent;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CorporateEventsActivity extends BaseActivity
    implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnKeyListener {
    public static final String TAG = "CorporateEventsActivity";

    /**
     * Offsets in months from the current month. getMonthList walks from MONTH_OFFEST_BEFORE to
     * MONTH_OFFEST_AFTER inclusive, which gives seven entries.
     */
    public static final int MONTH_OFFEST_AFTER = 3; // Next 3 months
    public static final int MONTH_OFFEST_BEFORE = -3; // Before 3 months
    /**
     * Position of offset 0 in that seven-entry list: offset -3 is index 0, so offset 0 lands at
     * index 3.
     */
    public static final int CURRENT_MONTH_INDEX = 3; // Current index
    
    /**
     * Spinner position last acted on. It starts on the current month so that the spinner's first
     * selection callback matches it and starts no second download.
     */
    private int mSelectedPosition = CURRENT_MONTH_INDEX;
    
    /**
     * Sent as the data type argument of every list request; updateEventsTab sets it from the
     * chosen tab.
     */
    private int mDataType = 1; // 1 - All, 2 - Result Announcement
    
    /**
     * Symbol sent with requests. It stays empty until the user presses Enter in the symbol box,
     * after which it is "0" or the formatted input.
     */
    private String mSymbol = "";
    
    /**
     * 0 for the all-events tab and 1 for result announcements, matching the cases in
     * updateEventsTab.
     */
    private int mSelectedEventsType = 0;
    
    /**
     * Set once the header view has been added to the announcement list, so repeated responses do
     * not stack extra headers.
     */
    private boolean mbIsAddHead = false;
    
    /**
     * Corporate event 
     */
    private TextView mTextAllEvents;
    private TextView mTextViewResultAnnounce;
    private TextView mTextViewRATitle;
    private TextView mTextViewMonth;
       
    private View mViewAllEvents;
    private View mViewResultAnnounce;
    private View mViewMonth;
    
    private Spinner mSpinnerType;
    
    private ToggleButton mButtonAllEvents;
    private ToggleButton mButtonResultAnnounce;
    
    private EditText mEditTextSymbol;
    
    private ListView mCorporateEventListView;
    private ListView mCorporateEventRAListView;
    
    private View mTitleBarView;
    private TextView mTextViewDesp;
    private TextView mTextViewSymbol;
    
    private SeparatedListAdapter mSeparatedListAdapter;
    private CorporateEventAdapter mCorporateEventRAAdapter;

    private ArrayAdapter<String> mDateSpinnerAdapter;
    /**
     * One adapter per date section, in the same order as mDate.
     */
    private CorporateEventAdapter[] mCorporateEventAdapters;
    
    private List<CorporateEvent> mCorporateEventList;
    private List<CorporateEvent> mCorporateEventRAList;
    private List<String> mDateList;
    /**
     * Events keyed by their event date string, rebuilt by groupListByDate on each month response.
     */
    private Map<String, List<CorporateEvent>> mResultMap;
    
    
    private String mMonth;
    
    /**
     * Sorted keys of mResultMap, one per list section.
     */
    private String[] mDate;
    
    /**
     * Flat row position in the month list, counting one header row per section; getSelection
     * builds it up.
     */
    private int mListViewSelection;
    
    @Override
    public List<?> donInBackground(String id, String result) {
        // Responses have the form "<data type>#<data content>", with items separated by "|". A
        // body of exactly "1" or "2" yields an empty list, and an unknown id returns null.
        List oList = null;
        if (id.equals("37")) {
            // Create a new list for CorporateEvent
            oList = new Vector<CorporateEvent>();
            
            if (result.equals("1") 
                || result.equals("2")) {
            } else {
                String sDataType;
                
                // For id 37, each item string is passed whole to the CorporateEvent constructor,
                // and every event is given the shared data type found before the '#'.
                IStringTokenizer st = UtilitiesFactory.createTokenizer(result, "#");
                sDataType = st.nextToken();
                IStringTokenizer stContent = UtilitiesFactory.createTokenizer(st.nextToken(), "|");
                while (stContent.hasMoreTokens()) {
                    CorporateEvent oCorporateEvent = new CorporateEvent(stContent.nextToken());
                    oCorporateEvent.setDataType(sDataType);
                    oList.add(oCorporateEvent);
                }
            }
        } else if (id.equals("38")) {
            oList = new Vector<CorporateEvent>();
            
            if (result.equals("1") 
                || result.equals("2")) {
            } else {
                // <data type>#<data content>
                // <data content> = data|data|data|...
                // datai = <message type>;<title>;<date>;<symbol>;<desp>;<content>
               
                String sDataContent;
                
                IStringTokenizer st = UtilitiesFactory.createTokenizer(result, "#");
                String sDataType = st.nextToken();
                sDataContent = st.nextToken();
                st = UtilitiesFactory.createTokenizer(sDataContent, "|");
                while (st.hasMoreTokens()) {
                    String sDataItem = st.nextToken();
                    // The six ';'-separated fields are read strictly in order, so an item must
                    // carry all of them. The shared data type is stamped on each event.
                    IStringTokenizer stDataItem = UtilitiesFactory.createTokenizer(sDataItem, ";");
                    
                    CorporateEvent oCorporateEvent = new CorporateEvent();
                    oCorporateEvent.setDataType(sDataType);
                    oCorporateEvent.setMessageType(stDataItem.nextToken());
                    oCorporateEvent.setTitle(stDataItem.nextToken());
                    oCorporateEvent.setEventDate(stDataItem.nextToken());
                    oCorporateEvent.setSymbol(stDataItem.nextToken());
                    oCorporateEvent.setDesp(stDataItem.nextToken());
                    oCorporateEvent.setContent(stDataItem.nextToken());
                    oList.add(oCorporateEvent);
                }
            }
        }
        
        return oList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpReceived(String id, List<?> aList) {
        if (id.equals("37")) {
            // The backing list is cleared first, so an empty response leaves nothing behind from
            // the previous month.
            mCorporateEventList.clear();
            if (aList != null && aList.size() > 0) {
                mCorporateEventList.addAll((List<CorporateEvent>) aList);
            
                mCorporateEventListView = (ListView) findViewById(R.id.list_view_event);
                // Grouping has to run before getEventDateList and the adapter loop, because both
                // read mResultMap.
                groupListByDate((List<CorporateEvent>) aList);
                mDate = getEventDateList();
                
                // A fresh section adapter is built for each response, so the new month's sections
                // replace the previous ones rather than being appended to them.
                mSeparatedListAdapter = new SeparatedListAdapter(this, R.layout.list_item_header);
                mCorporateEventAdapters = new CorporateEventAdapter[mDate.length];

                mCorporateEventListView.setAdapter(mSeparatedListAdapter);
                for (int i = 0; i < mDate.length; i++) {
                    mCorporateEventAdapters[i] = new CorporateEventAdapter(CorporateEventsActivity.this, mResultMap.get(mDate[i]), id);
                    mSeparatedListAdapter.addSection(mDate[i], mCorporateEventAdapters[i]);
                }
                // getSelection adds onto mListViewSelection. That field is zero here on the first
                // load and after onItemSelected resets it.
                getSelection();
                mCorporateEventListView.setSelection(mListViewSelection);
            } else {
                // With no events, the old sections are cleared. The adapter is null only when no
                // month has loaded yet.
                if (mSeparatedListAdapter != null) {
                    mSeparatedListAdapter.clear();
                }
            }

            if (mSeparatedListAdapter != null) {
                mSeparatedListAdapter.notifyDataSetChanged();
           }
            
        } else if (id.equals("38")) {
            mCorporateEventRAList.clear();
            // The new adapter wraps the same RA list object, so it shows whatever is filled in
            // below. The empty path also sets it on the list to blank the view.
            mCorporateEventRAAdapter = new CorporateEventAdapter(CorporateEventsActivity.this, mCorporateEventRAList, id);
            if (aList != null && aList.size() > 0) {
                mCorporateEventRAList.addAll((List<CorporateEvent>) aList);
                CorporateEvent oEvent = new CorporateEvent();
                oEvent = mCorporateEventRAList.get(0);

                mCorporateEventRAListView = (ListView) findViewById(R.id.list_view_result);

                // addHeaderView runs only once per list; later responses reuse the header
                // TextViews stored here.
                if (!mbIsAddHead) {
                    if (!((MWinner) getApplication()).isLogin()) {                        
                    } 
                    View viewTitle = LayoutInflater.from(this).inflate(R.layout.list_item_header, null);
                    mTextViewDesp = (TextView) viewTitle.findViewById(R.id.text_view_header);
                    mTextViewSymbol = (TextView) viewTitle.findViewById(R.id.text_view_last_update);
                    
                    mCorporateEventRAListView.addHeaderView(viewTitle);
                    mbIsAddHead = true;
                } 
                    
                // The header bar is looked up inside the list so it can be hidden again if a later
                // response is empty.
                mTitleBarView = (View) mCorporateEventRAListView.findViewById(R.id.layout_list_item_header);
                mTitleBarView.setVisibility(View.VISIBLE);
                mCorporateEventRAListView.setHeaderDividersEnabled(true);
                    
                // The header shows the first event's description and symbol to stand for the whole
                // result set.
                mTextViewDesp.setText(oEvent.getDesp());
                mTextViewSymbol.setText(oEvent.getSymbol());
                mCorporateEventRAListView.setAdapter(mCorporateEventRAAdapter);
                mTextViewRATitle.setVisibility(View.VISIBLE);
            } else {
                // The list view stays null until a non-empty announcement response has been shown,
                // so before that there is nothing to blank.
                if (mCorporateEventRAListView != null) {
                    mCorporateEventRAListView.setHeaderDividersEnabled(false);
                    mCorporateEventRAListView.setAdapter(mCorporateEventRAAdapter);
                }
                mTextViewRATitle.setVisibility(View.GONE);
                if (mTitleBarView != null) {
                    mTitleBarView.setVisibility(View.GONE);
                }
            }
            mCorporateEventRAAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onHttpException() {
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
    /**
     * Enter in the symbol box triggers a result announcement request with id 38, an empty month
     * and the current mDataType. Returning false leaves the key event unconsumed, so the view
     * still handles it as usual.
     */
    public boolean onKey (View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_ENTER) {
            mSymbol = mEditTextSymbol.getText().toString().trim();
            // An empty entry is sent as "0"; any other text is formatted against the pattern
            // "00000" before use.
            if (mSymbol.equals("")) {
                mSymbol = "0";
            } else {
                mSymbol = Util.getFormatString(mSymbol, "00000");
            }
            
            // Show loading dialog
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            // Download the result announcements
            mDownloadTask.execute(new String[] { 
                    "38", 
                    DataFeed.getCorporateEventListUrl(mSetting.getLanguage(), "", mDataType, mSymbol) });
            
            // An ad from the shared "other" group is loaded after each symbol search.
            super.loadAd(C.AD_GROUP_OTHER, false);
        }
        return false;
    }
    
    /**
     * Builds mResultMap from scratch, mapping each distinct event date to its events in arrival
     * order. For example, dates A, B, A give A→[1st, 3rd] and B→[2nd]. A null list leaves the map
     * empty.
     */
    private void groupListByDate(List<CorporateEvent> calendarList) {
        List<CorporateEvent> oList = null;
        // Map stores event list group by event date
        mResultMap = new HashMap<String, List<CorporateEvent>>();
        if (calendarList != null) {
            for (int i = 0; i < calendarList.size(); i++) {
                CorporateEvent oCrporateEvent = calendarList.get(i);
                String key = oCrporateEvent.getEventDate();
                // Check if the hash map contain the key,creates a new new list,
                // otherwise add it to the exisiting list
                if (mResultMap.containsKey(key) == false) {
                    oList = new ArrayList<CorporateEvent>();
                    oList.add(oCrporateEvent);
                    mResultMap.put(key, oList);
                } else {
                    mResultMap.get(key).add(oCrporateEvent);
                }
            }
        }
    }
    
    // Sort the date in the correct order
    private String[] getEventDateList() {
        
        // Keys are sorted as plain strings. That order is chronological only while every date has
        // the same fixed-width, year-first form, such as the yyyy-MM-dd form that getSelection
        // compares against.
        String[] saDate = new String[mResultMap.size()];
        Object[] obj = mResultMap.keySet().toArray();
        for (int j = 0; j < obj.length; j++) {
            saDate[j] = (String) obj[j];
        }
        Arrays.sort(saDate);
        return saDate;
        
    }

    /**
     * super handles the shared controls first. The two tab buttons switch tabs, and a tap on the
     * month row opens the spinner's dropdown.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.button_all_events:
            mSelectedEventsType = 0;
            updateEventsTab(mSelectedEventsType);
            break;

        case R.id.button_result_announce:
            mSelectedEventsType = 1;
            updateEventsTab(mSelectedEventsType);
            break;
        case R.id.layout_type:
            mSpinnerType.performClick();
            break;
        }
    }
    
    /**
     * Finds the flat row of today's section header in the sectioned list, where each section takes
     * one header row plus one row per event. Example: if sections with 2 and 3 events come before
     * today's, that is 2 + 3 event rows plus 2 header rows, so position 7. If today has no events,
     * the list starts at the top.
     */
    private int getSelection() {
        SimpleDateFormat oFormat = new SimpleDateFormat("yyyy-MM-dd");
        String sCurrentDate = oFormat.format(new Date());
        int iLoopTimes = 0;
        
        if (mResultMap.containsKey(sCurrentDate) == false) {
            mListViewSelection = 0;
        } else {
            for (int i = 0; i < mDate.length; i++) {
                if (mDate[i].equals(sCurrentDate)) {
                    break;
                } else {
                    iLoopTimes++;
                    List<CorporateEvent> oList = mResultMap.get(mDate[i]);
                    mListViewSelection += oList.size();
                }
            }
            mListViewSelection += iLoopTimes;
        }
        
        return mListViewSelection;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        // Without a login URL the main menu is restarted, and none of the views below are set up.
        super.onCreate(savedInstanceState);
        MWinner win = (MWinner) getApplication();
        String loginUrl = win.getLoginUrl();
        if(loginUrl == null) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {
            
            setContentView(R.layout.corporate_events);
            super.initCommonUI();
            
            mButtonAllEvents = (ToggleButton) findViewById(R.id.button_all_events);
            mButtonAllEvents.setOnClickListener(this);
            mButtonResultAnnounce = (ToggleButton) findViewById(R.id.button_result_announce);
            mButtonResultAnnounce.setOnClickListener(this);
            
            mTextAllEvents = (TextView) findViewById(R.id.text_view_all_events);
            mTextViewResultAnnounce = (TextView) findViewById(R.id.text_view_result_announce);
            mTextViewRATitle = (TextView) findViewById(R.id.text_view_ra_title);
            
            // Set the date for get the Corporate event list
            mDateList = getMonthList();
            mSpinnerType = (Spinner) findViewById(R.id.spinner_type);
            mDateSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mDateList);
            mDateSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinnerType.setAdapter(mDateSpinnerAdapter);
            mSpinnerType.setOnItemSelectedListener(this);
            // mSelectedPosition already equals this index, so the resulting onItemSelected call
            // does nothing. The download below is therefore the only first request.
            mSpinnerType.setSelection(mSelectedPosition);
            mViewMonth = (View) findViewById(R.id.layout_type);
            mViewMonth.setOnClickListener(this);
            
            mTextViewMonth = (TextView) findViewById(R.id.text_view_month);
            mTextViewMonth.setText(mDateList.get(CURRENT_MONTH_INDEX));
            // mMonth holds only the initial month; later month changes read mDateList directly.
            mMonth = mDateList.get(CURRENT_MONTH_INDEX);
            
            mEditTextSymbol = (EditText) findViewById(R.id.edit_text_input);
            mEditTextSymbol.setOnKeyListener(this);
           
            mViewAllEvents = (View) findViewById(R.id.layout_all_events);
            
            mViewResultAnnounce = (View) findViewById(R.id.layout_result_announce);
            
            // Both lists must exist before any response arrives, because onHttpReceived clears and
            // fills them.
            mCorporateEventList = new Vector<CorporateEvent>();
            mCorporateEventRAList = new Vector<CorporateEvent>();

            // This sets mDataType before the first request reads it.
            updateEventsTab(mSelectedEventsType);
            // Show loading dialog
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            // Download the corporate event list
            mDownloadTask.execute(new String[] { 
                    "37", 
                    DataFeed.getCorporateEventListUrl(mSetting.getLanguage(), mMonth, mDataType, mSymbol) });

        }
    }
    
    /**
     * Switches the visible tab panel, sets mDataType to 1 for all events or 2 for result
     * announcements, and records a page view. The active toggle is checked and disabled so it
     * cannot be pressed again. Text colours come from colour arrays indexed by theme. Switching
     * tabs does not start a download by itself.
     */
    private void updateEventsTab(int id) {
        switch (id) {
        case 0:
            mDataType = 1;
            mViewAllEvents.setVisibility(View.VISIBLE);
            mViewResultAnnounce.setVisibility(View.GONE);
            
            mButtonAllEvents.setChecked(true);
            mButtonAllEvents.setEnabled(false);
            mButtonResultAnnounce.setChecked(false);
            mButtonResultAnnounce.setEnabled(true);
            
            mTextAllEvents.setTextColor(this.getResources().getColor(
                    C.COLOR_CORPORATE_EVENTS_TEXT_SELECT[mSetting.getTheme()]));
            mTextViewResultAnnounce.setTextColor(this.getResources().getColor(
                    C.COLOR_CORPORATE_EVENTS_TEXT[mSetting.getTheme()]));
            
            String trackViewPath = Util.getTrackViewPrefix(this.getApplication(), mSetting.getLanguage(), false, true, true)
                    + "corpevent";
            Util.trackView(this, trackViewPath);
            super.setLastTrackViewPath(trackViewPath);
            
            break;
        case 1:
            mDataType = 2;
            mViewAllEvents.setVisibility(View.GONE);
            mViewResultAnnounce.setVisibility(View.VISIBLE);
            
            mButtonAllEvents.setChecked(false);
            mButtonAllEvents.setEnabled(true);
            mButtonResultAnnounce.setChecked(true);
            mButtonResultAnnounce.setEnabled(false);
            
            mTextViewResultAnnounce.setTextColor(this.getResources().getColor(
                    C.COLOR_CORPORATE_EVENTS_TEXT_SELECT[mSetting.getTheme()]));
            mTextAllEvents.setTextColor(this.getResources().getColor(
                    C.COLOR_CORPORATE_EVENTS_TEXT[mSetting.getTheme()]));
            
            String trackViewPath2 = Util.getTrackViewPrefix(this.getApplication(), mSetting.getLanguage(), false, true, true)
                    + "resultannoun";
            Util.trackView(this, trackViewPath2);
            super.setLastTrackViewPath(trackViewPath2);
            
            break;
        }
    }
    
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Reacts only to a real change of month. It updates the label, resets the scroll target so
     * getSelection starts from zero, and requests id 37 for that month with the current data type
     * and symbol.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mSelectedPosition != position) {
            mSelectedPosition = position;
            mSpinnerType.setSelection(mSelectedPosition);
            mTextViewMonth.setText(mDateList.get(mSelectedPosition));
            
            mListViewSelection = 0;
            
            // Show loading dialog
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            // Download the corporate event list
            mDownloadTask.execute(new String[] { 
                    "37", 
                    DataFeed.getCorporateEventListUrl(mSetting.getLanguage(), mDateList.get(mSelectedPosition), mDataType, mSymbol) });
        }
    }
    
    public void onNothingSelected(AdapterView<?> arg0) {
        
    }
    
    /**
     * Builds yyyy-MM labels from three months back to three months ahead.
     */
    private List<String> getMonthList() {
        List<String> dateList = new ArrayList<String>();
        
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        for (int i = MONTH_OFFEST_BEFORE; i <= MONTH_OFFEST_AFTER; i++) {
            Calendar calendar = Calendar.getInstance();
            // The day is set to 1 before the month is shifted, so a day such as the 31st cannot
            // roll over into the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // The lenient Calendar normalises month values outside 0–11. For example, month index
            // 1 minus 3 is -2, which becomes index 10 of the previous year.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + i);
            dateList.add(dateFormat.format(calendar.getTime()));
        }
        return dateList;
    }
    
}
