/*
 * Downloads sponsor performance entries and lists them under a header row that shows the pricing
 * method and the last update time. onCreate builds the header, gives an empty list to the adapter
 * and starts request "49" with the language setting. donInBackground splits the reply into entries
 * that all carry the same type and last update. onHttpReceived copies them into the shared list,
 * fills the header from the first entry and refreshes the adapter. Without a login URL, the screen
 * instead restarts at the main menu.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.SponsorPerformanceAdapter;
import com.valletro.android.model.SponsorPerformance;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class SponsorPerformanceActivity extends BaseActivity {
    public static final String TAG = "SponsorPerformanceActivity";

    private ListView mListViewSponsorPerformance;
    private TextView mTextViewMethodSponsorPerformance;
    private TextView mTextViewLastUpdateSponsorPerformance;
    private SponsorPerformanceAdapter mSponsorPerformanceAdapter;
    /**
     * Passed to the adapter when it is created; afterwards the list is only cleared and refilled,
     * never reassigned.
     */
    private List<SponsorPerformance> mSponsorPerformanceList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner application = (MWinner) getApplication();
        if (application.getLoginUrl() == null) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {
            setContentView(R.layout.sponsor_performance);
            super.initCommonUI(C.PAGE_SPONSOR_PERFORMANCE);

            mListViewSponsorPerformance = (ListView) findViewById(R.id.list_view_sponsor_performance);

            LayoutInflater inflater = LayoutInflater.from(this);
            if (!application.isLogin()) {
            }
            View view = null;

            view = inflater.inflate(R.layout.list_item_sponsor_performance_header, null);

            mTextViewMethodSponsorPerformance = (TextView) view
                    .findViewById(R.id.text_view_method_sponsor_performance);
            mTextViewLastUpdateSponsorPerformance = (TextView) view
                    .findViewById(R.id.text_view_last_update_sponsor_performance);

            // Added before setAdapter, which older Android versions require for header views; the
            // false argument makes the header not selectable.
            mListViewSponsorPerformance.addHeaderView(view, null, false);
            mSponsorPerformanceList = new Vector<SponsorPerformance>();

            mSponsorPerformanceAdapter = new SponsorPerformanceAdapter(this,
                    mSponsorPerformanceList, mSetting);
            mListViewSponsorPerformance.setAdapter(mSponsorPerformanceAdapter);

            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute(new String[] {
                    "49",
                    DataFeed.getSponsorPerformanceListUrl(mSetting.getLanguage())});
        }
    }

    public void onHttpReceived(String requestId, List<?> obList) {
        switch (requestId) {
            case "49":
                mSponsorPerformanceList.clear();
                mSponsorPerformanceList.addAll((List<SponsorPerformance>) obList);
                // With no entries, the header keeps its previous text, but the adapter is still
                // notified so the emptied list is shown.
                if (mSponsorPerformanceList.size() > 0) {
                    SponsorPerformance sponsorPerformance = mSponsorPerformanceList.get(0);

                    // Only the first entry's type and update time are used, since donInBackground
                    // gives every entry the same values; type "D" shows the delayed method text
                    // and any other type shows the real-time text.
                    if (sponsorPerformance.getType().equals("D")) {
                        mTextViewMethodSponsorPerformance
                                .setText(R.string.sponsor_performance_method_delay);
                    } else {
                        mTextViewMethodSponsorPerformance
                                .setText(R.string.real_time_by_request);
                    }

                    mTextViewLastUpdateSponsorPerformance
                            .setText(sponsorPerformance.getLastUpdate());
                }
                mSponsorPerformanceAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    public List<?> donInBackground(String requestId, String httpMessage) {
        List<SponsorPerformance> messageList = null;

        IStringTokenizer tokenizer;
        switch (requestId) {
            case "49":

                // The reply is expected as type#lastUpdate|entry|entry; for example "D#10:30|a|b"
                // gives type "D", last update "10:30" and two entries built from "a" and "b".
                tokenizer = UtilitiesFactory.createTokenizer(httpMessage, "#");
                String type = tokenizer.nextToken();
                String message = tokenizer.nextToken();

                messageList = new Vector<SponsorPerformance>();

                tokenizer = UtilitiesFactory.createTokenizer(message, "|");
                String lastUpdate = tokenizer.nextToken();

                // If only the update time follows the "#", the loop does not run and an empty list
                // is returned.
                while (tokenizer.hasMoreTokens()) {
                    SponsorPerformance sponsorPerformance = new SponsorPerformance(
                            tokenizer.nextToken());
                    sponsorPerformance.setType(type);
                    sponsorPerformance.setLastUpdate(lastUpdate);
                    messageList.add(sponsorPerformance);
                }
                break;

            default:
                break;
        }

        // Any id other than "49" returns null.
        return messageList;
    }

    public void onHttpException() {
    }
}
