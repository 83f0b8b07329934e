/*
 * Shows the stocks of one portfolio, received as a serialized summary in the launching intent, and
 * lets the user add, edit or delete them. onCreate reads the summary from the "bundle" extra and
 * builds the list adapter from its detail list. Tapping a row records its position and opens a
 * menu dialog, and the dialog onClick handles the choice. Adding and editing both start
 * PortfolioAnywhereAddStockActivity with the portfolio id and close this screen, while deleting
 * runs download request "44"; donInBackground turns the reply into a 0/1 flag, and onHttpReceived
 * then closes the screen. Without a login URL, the screen instead restarts at the main menu.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.Util;
import com.valletro.android.adapter.PortfolioAnywhereDetailAdapter;
import com.valletro.android.model.PortfolioAnywhereDetail;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.susl.R;

import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailsEditActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnClickListener {
    public static final String TAG = "PortfolioAnywhereAddPortfolioActivity";

    private View mLayoutAddPortfolioStock;
    private ListView mPortfolioAnywhereDetailListView;
    private PortfolioAnywhereDetailAdapter mPortfolioAnywhereDetailAdapter;
    private PortfolioAnywhereSummary mPortfolioAnywhereSummary;
    /**
     * Row index saved by onItemClick, so the dialog callback, which only receives the menu index,
     * can find the chosen detail again.
     */
    private int mSelectedPosition;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MWinner application = (MWinner) getApplication();
        if (application.getLoginUrl() == null) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {

            setContentView(R.layout.portfolio_anywhere_details_edit);
            super.initCommonUI();

            Intent intent = getIntent();
            Bundle bundle = intent.getBundleExtra("bundle");
            // The caller must put a serialized summary under "message" inside a "bundle" extra; if
            // either is missing, this line or the adapter setup below throws a
            // NullPointerException.
            mPortfolioAnywhereSummary = (PortfolioAnywhereSummary) bundle
                    .getSerializable("message");

            mLayoutAddPortfolioStock = findViewById(R.id.layout_add_portfolio_stock);
            mLayoutAddPortfolioStock.setOnClickListener(this);

            mPortfolioAnywhereDetailAdapter = new PortfolioAnywhereDetailAdapter(this,
                    mPortfolioAnywhereSummary.getmPortfolioAnywhereDetailList(), mSetting);
            mPortfolioAnywhereDetailListView = (ListView) findViewById(R.id.list_view_portfolio_anywhere_detail);
            mPortfolioAnywhereDetailListView.setOnItemClickListener(this);
            mPortfolioAnywhereDetailListView.setAdapter(mPortfolioAnywhereDetailAdapter);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_done:
                // There is no break here, so the done button also runs super.onClick after
                // finish().
                finish();

            default:
                super.onClick(view);
                break;

            case R.id.layout_add_portfolio_stock:
                Bundle bundle = new Bundle();
                // Only the portfolio id is passed, with no "message" detail, unlike the edit path
                // in the dialog callback.
                bundle.putString("portfolio_anywhere_id", mPortfolioAnywhereSummary.getPortfolioId());
                Util.startActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
                finish();
                break;
        }
    }

    public void onHttpReceived(String requestId, List<?> obList) {
        switch (requestId) {
            // Closes the screen after a delete, whether donInBackground reported 1 or 0.
            case "44":
                finish();
                break;

            default:
                break;
        }
    }

    public List<?> donInBackground(String requestId, String httpMessage) {
        List<Object> messageList = null;

        switch (requestId) {
            case "44":
                messageList = new Vector<Object>();
                // A trimmed body above zero gives 1 (for example " 3 " gives 1 and "0" gives 0),
                // and a null body gives 0. A non-numeric body makes parseInt throw
                // NumberFormatException.
                if (httpMessage != null && Integer.parseInt(httpMessage.trim()) > 0) {
                    messageList.add(Integer.valueOf(1));
                } else {
                    messageList.add(Integer.valueOf(0));
                }
                break;

            default:
                break;
        }

        return messageList;
    }

    public void onHttpException() {
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> itemAdapterView, View view, int position, long arg3) {
        mSelectedPosition = position;
        PortfolioAnywhereDetail portfolioAnywhereDetail = mPortfolioAnywhereDetailAdapter
                .getItem(mSelectedPosition);

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
                portfolioAnywhereDetail.getStockDesp()).setItems(
                getResources().getStringArray(R.array.portfolio_anywhere_menu), this);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Menu index 0 edits and 1 deletes, matching the order of the portfolio_anywhere_menu entries;
     * any other index only dismisses the dialog.
     */
    public void onClick(DialogInterface dialog, final int which) {
        dialog.dismiss();
        PortfolioAnywhereDetail portfolioAnywhereDetail = mPortfolioAnywhereDetailAdapter
                .getItem(mSelectedPosition);

        if (which == 0) {
            // edit stock
            Bundle bundle = new Bundle();
            bundle.putString("portfolio_anywhere_id", mPortfolioAnywhereSummary.getPortfolioId());
            bundle.putSerializable("message", portfolioAnywhereDetail);
            Util.startActivity(this, PortfolioAnywhereAddStockActivity.class, true, bundle);
            finish();

        } else if (which == 1) {
            // delete
            MWinner application = (MWinner) getApplication();
            mLoadingDialog.show();
            mDownloadTask = new DownloadTask();
            // Request id "44" is the key that donInBackground and onHttpReceived switch on. The
            // URL identifies the row to delete by user, portfolio id, symbol and sequence id.
            mDownloadTask.execute(new String[] {"44",
                    DataFeed.getPortfolioAnywhereDeletePortfolioStockUrl(
                            application.getUser_2(), mPortfolioAnywhereSummary.getPortfolioId(),
                            portfolioAnywhereDetail.getSymbol(), portfolioAnywhereDetail.getSeqId())});
        }
    }
}
