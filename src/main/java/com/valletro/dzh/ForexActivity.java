/*
 * Downloads a list of forex quotes priced against the currency chosen in the list header, parses
 * it into Forex objects and shows them in a ListView. The request id "28" links the three steps:
 * onCreate and onClick start a DownloadTask with that id, donInBackground parses the "28"
 * response, and onHttpReceived copies the "28" result into mForexList, the list the adapter reads.
 * If the application has no login URL, onCreate redirects to the main menu and builds no views.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.ForexAdapter;
import com.valletro.android.model.Forex;
import com.valletro.susl.R;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class ForexActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ForexActivity";

    private ListView mForexListView;
    private ForexAdapter mForexAdapter;
    private List<Forex> mForexList;
    private CheckedTextView mCheckedViewUSD;
    private CheckedTextView mCheckedViewHKD;

    /**
     * Currency code sent with every list request. It starts as USD to match the USD toggle that
     * onCreate checks.
     */
    private String mAgainst = "USD";

    @Override
    public List<?> donInBackground(String sId, String sData) {
        // Any id other than "28" leaves this null, and null is what is returned.
        List<Forex> list = null;

        if (sId.equals("28")) {
            String dataStr = sData;
            // Everything from the first '#' onward is dropped before parsing. For example,
            // "A;..|B;..#x" parses only the two items before the '#'.
            int index = sData.indexOf("#");
            if (index != -1) {
                dataStr = sData.substring(0, index);
            }
            list = new Vector<Forex>();
            IStringTokenizer itemsTk = UtilitiesFactory.createTokenizer(dataStr, "|");
            while (itemsTk.hasMoreTokens()) {
                // Each '|' item is split on ';' into seven positional fields: symbol, description,
                // bid, ask, high, low and last update. The feed must keep this order.
                IStringTokenizer dataTk = UtilitiesFactory.createTokenizer(itemsTk.nextToken(), ";");
                String symbol = dataTk.nextToken();
                String desp = dataTk.nextToken();
                String bid = dataTk.nextToken();
                String ask = dataTk.nextToken();
                String high = dataTk.nextToken();
                String low = dataTk.nextToken();
                String lastUpdate = dataTk.nextToken();

                Forex forex = new Forex();

                forex.setSymbol(symbol);
                forex.setDesp(desp);
                forex.setBid(bid);
                forex.setAsk(ask);
                // Low is set before high, the reverse of the read order. Only which token goes to
                // which setter matters.
                forex.setLow(low);
                forex.setHigh(high);
                forex.setLastUpdate(lastUpdate);

                list.add(forex);
            }
        }

        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpReceived(String sId, List<?> resultList) {
        if (sId.equals("28")) {
            // The list is refilled in place rather than replaced, because the adapter was built
            // around this same list object. notifyDataSetChanged then redraws the rows.
            mForexList.clear();
            mForexList.addAll((List<Forex>) resultList);
            mForexAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpException() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner winner = (MWinner) getApplication();
        // With no login URL, the activity switches away with C.MAIN_MENU_RESTART and leaves every
        // view field unset.
        if (winner.getLoginUrl() == null) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {
            setContentView(R.layout.forex);
            super.initCommonUI(C.PAGE_FOREX);

            mForexListView = (ListView) findViewById(R.id.list_view_forex);
            LayoutInflater inflater = LayoutInflater.from(this);

            // forexListView: Add Header
            if (!((MWinner) getApplication()).isLogin()) {
            }
            // The header holds the USD and HKD toggles. It is added with isSelectable false, so
            // tapping it does not count as a list item click.
            View v = inflater.inflate(R.layout.list_item_forex_header, null);

            mCheckedViewUSD = (CheckedTextView) v.findViewById(R.id.against_usd);
            mCheckedViewHKD = (CheckedTextView) v.findViewById(R.id.against_hkd);

            mCheckedViewUSD.setChecked(true);

            mCheckedViewUSD.setOnClickListener(this);
            mCheckedViewHKD.setOnClickListener(this);

            mForexListView.addHeaderView(v, null, false);

            // forexListView: Add Adapter
            mForexList = new Vector<Forex>();
            // mSetting comes from BaseActivity and is passed to the adapter.
            mForexAdapter = new ForexAdapter(this, mForexList, mSetting);
            mForexListView.setAdapter(mForexAdapter);

            // The dialog is shown before the download starts. This file never hides it.
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute("28", DataFeed.getForexListUrl(mSetting.getLanguage(), mAgainst));
        }
    }

    @Override
    public void onClick(View v) {
        // This stays false for ids passed to super.onClick, so only the two toggles trigger a
        // reload.
        boolean needRefresh = false;
        switch (v.getId()) {
            case R.id.against_usd:
                needRefresh = true;
                mAgainst = "USD";
                // Both check states are set by hand so that exactly one toggle is checked at a
                // time.
                mCheckedViewUSD.setChecked(true);
                mCheckedViewHKD.setChecked(false);
                break;
            case R.id.against_hkd:
                needRefresh = true;
                mAgainst = "HKD";
                mCheckedViewUSD.setChecked(false);
                mCheckedViewHKD.setChecked(true);
                break;
            default:
                super.onClick(v);
                break;
        }

        if (needRefresh) {
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            mDownloadTask.execute("28", DataFeed.getForexListUrl(mSetting.getLanguage(), mAgainst));

            // A currency switch also reloads the ad in C.AD_GROUP_OTHER.
            super.loadAd(C.AD_GROUP_OTHER, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
