/*
 * Shows a trading account's portfolio in two tabs: a list of stock positions and a cash summary.
 * The chosen tab is saved in the enterprise settings and restored on each start. Choosing a tab
 * builds a trade request, and its reply comes back to one of the TradeServiceRequestHandler
 * fields, which post view updates to the main thread. Broadcast replies reach
 * mTradingServiceReceiver and feed the same update paths. Position replies rebuild
 * mPortfolioStockList and start quote downloads, whose task ids route the parsed results through
 * donInBackground and onHttpReceived, where last price and change are merged into the positions by
 * symbol. Cash replies are formatted and written into a column of value TextViews ordered like the
 * cash label array.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.E;
import com.valletro.android.EnterpriseDataStorage;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.adapter.EnterprisePortfolioCurrencyAdapter;
import com.valletro.android.adapter.EnterprisePortfolioStockAdapter;
import com.valletro.android.model.EnterpriseCurrency;
import com.valletro.android.model.EnterprisePortfolioStock;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.android.view.ValleTroViewFlipper;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.ICashInfoModel;
import com.valletro.trade.IClientInfoModel;
import com.valletro.trade.ICurrencyCashInfoModels;
import com.valletro.trade.IPositionInfoModels;
import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;
import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Relies on base-activity fields and helpers such as mLoadingDialog, mSetting, mEnterpriseSetting,
 * mTitleBar and mDownloadTask. It acts as click listener for its own tab buttons and passes itself
 * to the stock adapter; onClick expects the row buy and sell buttons to carry their row position
 * as a tag.
 */
public class EnterprisePortfolioActivity extends EnterpriseBaseActivity {

    public static final String TAG = "EnterpriseTradingActivity";

    // screen information
    public static final int SWIPE_MIN_DISTANCE = 100;
    // the UI component
    private TextView mTextViewLastUpdate;
    /**
     * Shows whether quotes are real-time or delayed; it is hidden while loading or when no quote
     * arrives, and shown again once onHttpReceived gets quote data.
     */
    private TextView mTextViewMethod;
    // reference the view
    private View mLayoutStock;
    // tab buttons
    private ToggleButton mButtonStock;
    /**
     * The two toggles act as tabs: each branch of setChecked checks one and unchecks the other.
     */
    private ToggleButton mButtonCash;
    // reference the adapter
    private EnterprisePortfolioStockAdapter mPortfolioStockAdapter;
    /**
     * Backed by an adapter built over mPortfolioStockList, which is only ever cleared and
     * refilled, never reassigned, so each change needs notifyDataSetChanged to show.
     */
    private ListView mListViewPortfolioStock;
    private EnterprisePortfolioCurrencyAdapter mPortfolioCurrencyAdapter;
    /**
     * Shows the per-currency rows that the TOPTRADER currency broadcast puts into mCurrencyList.
     */
    private ListView mListViewPortfolioCurrency;
    // cash info TextView
    private List<TextView> mTextViewCashInfoList = new Vector<TextView>();
    // portfolio
    private List<EnterprisePortfolioStock> mPortfolioStockList = new Vector<EnterprisePortfolioStock>();
    /**
     * Both places that fill this list clear it first, so entries from one reply never pile onto
     * the previous reply's entries.
     */
    private List<EnterpriseCurrency> mCurrencyList = new Vector<EnterpriseCurrency>();

    // Quotemeter
    ArrayList<Integer> mAShareStockList = new ArrayList<Integer>();
    /**
     * Code lists used by the follow-up quote-meter requests in onHttpReceived; updatePositionInfo
     * clears both on every position reply.
     */
    ArrayList<Integer> mSZAShareStockList = new ArrayList<Integer>();

    /*
     * Delimiters used to parse the quote message
     */
    char GROUP_DELIMITER = 28; // <FS>
    /**
     * Quote responses nest four levels: groups split by FS, stocks within a group by GS, parts of
     * a stock by RS, and fields by US. donInBackground reads only the first group and the first
     * part of each stock.
     */
    char STOCK_DELIMITER = 29; // <GS>
    char UNDERLYING_DELIMITER = 30; // <RS>
    char FIELD_DELIMITER = 31; // <US>

    // swipe
    private GestureDetector mGestureDetector;

    // animation
    private ValleTroViewFlipper mViewFlipperCash;
    /**
     * Slide animations loaded in onCreate, next to the cash view flipper.
     */
    private Animation mAnimationSlideInNext;
    private Animation mAnimationSlideInPrevious;
    private Animation mAnimationSlideOutNext;
    private Animation mAnimationSlideOutPrevious;

    /**
     * Reply handler for the position request sent by setChecked. A login-conflict text or the
     * SEE520 code is passed to the base activity's onRequestErrorCode. The model is still handed
     * to updatePositionInfo afterwards, so the list is rebuilt from whatever the model holds,
     * error or not.
     */
    protected TradeServiceRequestHandler mPositionInfoRequestHandler = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, final Object oModel) {

            if (oModel instanceof IPositionInfoModels) {
                IPositionInfoModels positionInfoModels = (IPositionInfoModels) oModel;

                if (positionInfoModels.isError()) {
                    // contains is called on the error code directly, so a null error code on an
                    // error model would throw here.
                    if (positionInfoModels.getErrorCode().contains("Another user login this account!")
                            || "SEE520".equals(positionInfoModels.getErrorCode())) {
                        EnterprisePortfolioActivity.super.onRequestErrorCode(positionInfoModels.getErrorCode());
                    }
                }

                // Skipping the post once the activity is finishing keeps the handler away from the
                // views of a closing screen; runOnUiThread moves the view work onto the main
                // thread.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            IPositionInfoModels positionInfoModels = (IPositionInfoModels) oModel;

                            updatePositionInfo(positionInfoModels);
                        }
                    });
                }
            }
        }

        @Override
        public void onError(ITradeRequest request, Exception ex) {

            // Transport failures go straight to the base activity's onRequestError; no list,
            // header or dialog is touched here.
            EnterprisePortfolioActivity.super.onRequestError(request, ex);
        }
    };

    /**
     * Reply handler for client info requests; only the error path has an effect, handing a
     * login-conflict or SEE520 code to onRequestErrorCode.
     */
    protected TradeServiceRequestHandler mClientInfoRequestHandler = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, final Object oModel) {

            if (oModel instanceof ITradeBaseModel) {
            }

            if (oModel instanceof IClientInfoModel) {
                IClientInfoModel clientInfoModel = (IClientInfoModel) oModel;

                if (clientInfoModel.isError()) {
                    if (clientInfoModel.getErrorCode().contains("Another user login this account!")
                            || "SEE520".equals(clientInfoModel.getErrorCode())) {
                        EnterprisePortfolioActivity.super.onRequestErrorCode(clientInfoModel.getErrorCode());
                    }
                } else {
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onError(ITradeRequest request, Exception ex) {

            EnterprisePortfolioActivity.super.onRequestError(request, ex);
        }
    };

    /**
     * Reply handler for the cash request of the cash tab. Login-conflict errors go to
     * onRequestErrorCode, any other error only dismisses the loading dialog, and success writes
     * twelve formatted values into the cash TextViews.
     */
    protected TradeServiceRequestHandler mCashInfoRequestHandler = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, final Object oModel) {

            if (oModel instanceof ITradeBaseModel) {
            }

            if (oModel instanceof ICashInfoModel) {
                ICashInfoModel cashInfoModel = (ICashInfoModel) oModel;

                if (cashInfoModel.isError()) {
                    if (cashInfoModel.getErrorCode().contains("Another user login this account!")
                            || "SEE520".equals(cashInfoModel.getErrorCode())) {
                        EnterprisePortfolioActivity.super.onRequestErrorCode(cashInfoModel.getErrorCode());
                    } else if (!isFinishing()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mLoadingDialog.dismiss();
                            }
                        });
                    }
                } else {
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ICashInfoModel cashInfoModels = (ICashInfoModel) oModel;

                                // The order of this list is the display order. Value i lands in
                                // the i-th cash TextView, which onCreate created for the i-th
                                // label, so a new value must be inserted at its label's position.
                                List<String> valueList = new Vector<String>();
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getAvailablePurchasingPower()));
                                // The second value is a sum: total cash 1,000 plus market value
                                // 2,500 is formatted as 3,500 by E.PRICE_FORMAT.
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getTotalCash()
                                        + cashInfoModels.getTotalMarketValue()));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getUnclearedCash()));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getTotalAvailableCash()));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getLoanMarginable()));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getCashT0()));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getTotalMarginValue()));
                                // Unlike the named getters, these read raw cells of row 0 by
                                // column index, so they depend on the column layout of the cash
                                // reply.
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getDatum2D(0, 11)
                                        - cashInfoModels.getDatum2D(0, 10)));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getTotalMarketValue()));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getDatum2D(0, 12)));
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getTotalCash()));
                                /* Limit Value */
                                valueList.add(E.PRICE_FORMAT.format(cashInfoModels.getLimitValue()));

                                // Uses extendedPosition 0, so only the first twelve views are
                                // written; any views beyond them keep their previous text.
                                fillCashInfoTextView(valueList);

                                // The dialog is dismissed here on the success path; the error
                                // branch above dismisses it separately.
                                mLoadingDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onError(ITradeRequest request, Exception ex) {

            EnterprisePortfolioActivity.super.onRequestError(request, ex);
        }
    };

    /**
     * Reply handler for per-currency cash. It uses the last three cash TextViews: they are first
     * reset to formatted zeros, then overwritten with the total cash, cash on hold and withdrawal
     * request of any entry whose currency id is USD, ignoring case. As in the position handler,
     * the UI work runs even after an error code was reported.
     */
    protected TradeServiceRequestHandler mCurrencyCashInfoRequestHandler = new TradeServiceRequestHandler() {

        @Override
        public void onCompleted(ITradeRequest request, final Object oModel) {

            if (oModel instanceof ITradeBaseModel) {
            }

            if (oModel instanceof ICurrencyCashInfoModels) {
                ICurrencyCashInfoModels currencyCashInfoModel = (ICurrencyCashInfoModels) oModel;

                if (currencyCashInfoModel.isError()) {
                    if (currencyCashInfoModel.getErrorCode().contains("Another user login this account!")
                            || "SEE520".equals(currencyCashInfoModel.getErrorCode())) {
                        EnterprisePortfolioActivity.super.onRequestErrorCode(currencyCashInfoModel.getErrorCode());
                    }
                }

                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ICurrencyCashInfoModels currencyCashInfoModels = (ICurrencyCashInfoModels) oModel;

                            int size = currencyCashInfoModels.getSize();

                            // the views
                            mCurrencyList.clear();

                            LayoutInflater inflater = LayoutInflater.from(EnterprisePortfolioActivity.this);

                            List<String> valueList = new Vector<String>();
                            valueList.add(E.PRICE_FORMAT.format(0));
                            valueList.add(E.PRICE_FORMAT.format(0));
                            valueList.add(E.PRICE_FORMAT.format(0));
                            // extendedPosition is the view count minus three. With 15 views it is
                            // 12, so views 12, 13 and 14 get the values, and because 3 + i is
                            // never below 15 there, nothing is shifted. With fewer than three
                            // views the position is negative and nothing is written.
                            fillCashInfoTextView(valueList, mTextViewCashInfoList.size() - valueList.size());

                            Vector<Double> afeValueList = new Vector<Double>();
                            afeValueList.add(0.0);
                            afeValueList.add(0.0);

                            for (int i = 0; i < size; i++) {
                                currencyCashInfoModels.setActiveIndex(i);

                                // A null currency id would throw here, because equalsIgnoreCase is
                                // called on it.
                                if (currencyCashInfoModels.getCurrencyID().equalsIgnoreCase("USD")) {

                                    List<String> valueList1 = new Vector<String>();

                                    // Each getter is guarded on its own, so one failing field
                                    // shows N/A without hiding the other two.
                                    try {
                                        valueList1.add(E.PRICE_FORMAT.format(currencyCashInfoModels.getTotalCash()));
                                    } catch (Exception e) {
                                        valueList1.add("N/A");
                                    }

                                    try {
                                        valueList1.add(E.PRICE_FORMAT.format(currencyCashInfoModels.getCashOnHold()));
                                    } catch (Exception e) {
                                        valueList1.add("N/A");
                                    }

                                    try {
                                        valueList1
                                                .add(E.PRICE_FORMAT.format(currencyCashInfoModels.getWithdrawalRequest()));
                                    } catch (Exception e) {
                                        valueList1.add("N/A");
                                    }

                                    // Targets the same last three views as the zeros above, so a
                                    // USD entry replaces them; with several USD entries, the last
                                    // one wins.
                                    fillCashInfoTextView(valueList1, mTextViewCashInfoList.size() - valueList1.size());
                                }

                            }

                            // Dismissed whether or not a USD entry was found.
                            mLoadingDialog.dismiss();
                        }
                    });
                }
            }
        }

        @Override
        public void onError(ITradeRequest request, Exception ex) {

            EnterprisePortfolioActivity.super.onRequestError(request, ex);
        }
    };

    /**
     * Receives trade replies as broadcast intents, carrying the model as a Serializable extra, and
     * routes them by action; a null or unknown action is ignored. Unlike the request handlers, it
     * updates views directly, without runOnUiThread.
     */
    BroadcastReceiver mTradingServiceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // EBROKER and TOPTRADER position replies share one path.
            if (action.equals("com.valletro.susl.action.EBROKER_POSITION_RESPONSE")
                    || action.equals("com.valletro.susl.action.TOPTRADER_POSITION_RESPONSE")) {
                IPositionInfoModels positionInfoModels = (IPositionInfoModels) intent
                        .getSerializableExtra("position");
                // For error code 130, the reply's free text is shown in an alert, the dialog is
                // dismissed and the header is reset; the position list is left as it was. Any
                // other code, including other errors, rebuilds the list through
                // updatePositionInfo.
                if (positionInfoModels.getErrorCode().equals("130")) {
                    showAlertDialog(positionInfoModels.getFreeText());
                    mLoadingDialog.dismiss();

                    mTextViewLastUpdate.setText("");
                    mTextViewMethod.setVisibility(View.GONE);
                    mPortfolioStockAdapter.notifyDataSetChanged();
                } else {
                    updatePositionInfo(positionInfoModels);
                }
            } else if (action.equals("com.valletro.susl.action.EBROKER_CASH_RESPONSE")) {
                // The UI
                if (mLoadingDialog != null) {
                    // cancel also runs the dialog's cancel listener, if one is set, before
                    // dismissing it.
                    mLoadingDialog.cancel();
                }

                ICashInfoModel cashInfoModel = (ICashInfoModel) intent.getSerializableExtra("cash_info");

                // The first three cash views receive the user id, the available purchasing power
                // and the total available cash, in that order, overwriting whatever was shown
                // there.
                double netCashBalance = cashInfoModel.getAvailablePurchasingPower();
                double availableCash = cashInfoModel.getTotalAvailableCash();

                List<String> valueList = new Vector<String>();
                valueList.add(getTradeUserId());
                valueList.add(E.PRICE_FORMAT.format(netCashBalance));
                valueList.add(E.PRICE_FORMAT.format(availableCash));
                String accountId = cashInfoModel.getAccountId();

                fillCashInfoTextView(valueList);

            } else if (action.equals("com.valletro.susl.action.TOPTRADER_CASH_RESPONSE")) {
                // The UI
                if (mLoadingDialog != null) {
                    mLoadingDialog.cancel();
                }

                ICashInfoModel cashInfoModel = (ICashInfoModel) intent.getSerializableExtra("cash_info");

                // TOPTRADER replies fill the same first three views with the account id, the
                // currency code and the purchasing power instead; the labels created in onCreate
                // do not change.
                double purchasingPower = cashInfoModel.getAvailablePurchasingPower();
                String currency = cashInfoModel.getCurrency();
                List<String> valueList = new Vector<String>();
                valueList.add(getTradeAccountId());
                valueList.add(currency);
                valueList.add(E.PRICE_FORMAT.format(purchasingPower));
                fillCashInfoTextView(valueList);

            } else if (action.equals("com.valletro.susl.action.TOPTRADER_CURRENCY_CASH_RESPONSE")) {

                // The adapter's setTextViewVisibility runs first. Then mCurrencyList is rebuilt
                // with one EnterpriseCurrency per entry, holding the currency id, the formatted
                // total cash and the formatted available cash.
                mPortfolioCurrencyAdapter.setTextViewVisibility();

                ICurrencyCashInfoModels currencyCashInfoModels = (ICurrencyCashInfoModels) intent
                        .getSerializableExtra("currency_cash_info");
                int size = currencyCashInfoModels.getSize();

                // the views
                mCurrencyList.clear();

                for (int i = 0; i < size; i++) {
                    // setActiveIndex selects which entry the getters below read, so it must come
                    // before them in each pass.
                    currencyCashInfoModels.setActiveIndex(i);

                    EnterpriseCurrency enterpriseCurrency = new EnterpriseCurrency();
                    enterpriseCurrency.setName(currencyCashInfoModels.getCurrencyID());
                    enterpriseCurrency.setValue(E.PRICE_FORMAT.format(currencyCashInfoModels.getTotalCash()));
                    enterpriseCurrency.setCurrentAvailable(E.PRICE_FORMAT.format(currencyCashInfoModels
                            .getAvailableCash()));
                    mCurrencyList.add(enterpriseCurrency);

                    // Called inside the loop, once per added row; with zero entries it is not
                    // called at all.
                    mPortfolioCurrencyAdapter.notifyDataSetChanged();
                }

                mLoadingDialog.dismiss();
            }
        }
    };

    /**
     * Rebuilds mPortfolioStockList from a position reply and starts the quote download that later
     * fills in prices. It touches views, so it must run on the main thread; the request handler
     * reaches it through runOnUiThread.
     */
    private void updatePositionInfo(IPositionInfoModels positionInfoModels) {

        int size = positionInfoModels.getSize();

        // the views
        mPortfolioStockList.clear();

        // refresh the quote meter
        mAShareStockList.clear();
        mSZAShareStockList.clear();

        // refresh the quote url
        ArrayList<Integer> stockList = new ArrayList<Integer>();
        ArrayList<String> key = new ArrayList<String>();
        // Only the empty case dismisses the dialog and resets the header within this method.
        if (size == 0) {
            mLoadingDialog.dismiss();

            mTextViewLastUpdate.setText("");
            mTextViewMethod.setVisibility(View.GONE);
            mPortfolioStockAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < size; i++) {

                // setActiveIndex(i) selects the position that every getter below reads.
                positionInfoModels.setActiveIndex(i);
                EnterprisePortfolioStock enterprisePortfolioStock = new EnterprisePortfolioStock();
                enterprisePortfolioStock.setName(positionInfoModels.getProductName());
                enterprisePortfolioStock.setSymbol(positionInfoModels.getProductCode());
                enterprisePortfolioStock.setQuantity(positionInfoModels.getQuantity());
                enterprisePortfolioStock.setAvailableQuantity(positionInfoModels.getAvailableQuantity(3));
                enterprisePortfolioStock.setExchangeCode(positionInfoModels.getExchangeCode());
                mPortfolioStockList.add(enterprisePortfolioStock);

                // Get a list of stock code
                try {
                    // Only numeric product codes are collected for quotes: "00700" becomes 700,
                    // while a code with letters throws and is skipped. Such a position stays in
                    // the list without quote data.
                    int code = Integer.parseInt(positionInfoModels.getProductCode());
                    stockList.add(code);
                } catch (Exception ex) {

                }

            }

            /*************************************************************************
             * Stock
             *************************************************************************/
            MWinner win = (MWinner) getApplication();
            win.getUser_2();
            // mDownloadTask is replaced with a new task whether or not a download starts below.
            mDownloadTask = new DownloadTask();
            // With no numeric codes, no quote download starts.
            if (stockList.size() > 0) {
                {
                    // Logged-in users get real-time quotes under task id "23", and others get one
                    // delayed request under id "2"; onHttpReceived handles both ids the same way.
                    if (win.isLogin()) {
                        // request the quotes in pages of 20 stocks
                        int pageSize = (stockList.size() / 20) + 1;
                        String[] executeMessage = new String[pageSize + 1];
                        executeMessage[0] = "23";
                        for (int i = 0; i < pageSize; i++) {
                            int from = i * 20;
                            int to = (i + 1) * 20;
                            // Clamps the last page to the list end so that subList stays in range.
                            if (to > stockList.size()) {
                                to = stockList.size();
                            }
                            List<Integer> executeStockList = stockList.subList(from, to);

                            executeMessage[i + 1] = DataFeed.getRealTimeWatchListUrl((MWinner) getApplication(),
                                    executeStockList, mSetting.getLanguage(), false);
                        }

                        mDownloadTask.execute(executeMessage);
                    }
                    // Handle delay
                    else {
                        // The delayed path sends the whole code list in one URL, without paging.
                        mDownloadTask.execute("2", DataFeed.getDelayWatchListUrl((MWinner) getApplication(), stockList,
                                mSetting.getLanguage()));
                    }
                }
            }
        }
    }

    /**
     * Requests the SH snapshot under task id "60"; onHttpReceived then checks the user's access
     * levels and the quote meter to decide on follow-up "57" requests.
     */
    private void obtainQuoteMeter() {
        MWinner win = (MWinner) getApplication();

        mDownloadTask = new DownloadTask();
        mDownloadTask.execute("60", DataFeed.getSnapshotQuoteShUrl(win.getUser_2(), mSetting.getLanguage(), "0"));
    }

    /**
     * Like obtainQuoteMeter but with the SZ snapshot URL. Both replies share the "60" branch,
     * which checks both access levels on either reply.
     */
    private void obtainZHAQuoteMeter() {
        MWinner win = (MWinner) getApplication();

        mDownloadTask = new DownloadTask();
        mDownloadTask.execute("60", DataFeed.getSnapshotQuoteSZUrl(win.getUser_2(), mSetting.getLanguage(), "0"));
    }

    /**
     * Without a login URL, the activity hands off to Util.startSwitchActivity and builds no views.
     * onStart makes the same check, so setChecked never runs against those unset fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        MWinner win = ((MWinner) getApplication());
        if (win.getLoginUrl() == null) {
            Util.startSwitchActivity(this, 101, false);
        } else {
            // set content view
            setContentView(R.layout.enterprise_portfolio);
            super.initCommonUI(getString(R.string.home_menu_enterprise_portfolio));
            mTitleBar.enableButton(R.id.button_refresh);

            mTextViewMethod = (TextView) findViewById(R.id.text_view_method);

            // The label is chosen once, from the login state at creation.
            if (win.isLogin()) {
                mTextViewMethod.setText(R.string.real_time);
            } else {
                mTextViewMethod.setText(R.string.delay_15_mins);
            }

            mTextViewLastUpdate = (TextView) findViewById(R.id.text_view_last_update);

            mLayoutStock = (View) findViewById(R.id.layout_stock);

            mButtonStock = (ToggleButton) findViewById(R.id.button_stock);
            mButtonCash = (ToggleButton) findViewById(R.id.button_cash);
            // The activity is the click listener; onClick dispatches on the view id.
            mButtonStock.setOnClickListener(this);
            mButtonCash.setOnClickListener(this);

            // initialize the adapter
            mPortfolioStockAdapter = new EnterprisePortfolioStockAdapter(this, mPortfolioStockList, mSetting, this);
            mListViewPortfolioStock = (ListView) findViewById(R.id.list_view_stock);
            mListViewPortfolioStock.setAdapter(mPortfolioStockAdapter);

            // initialize the adapter
            mPortfolioCurrencyAdapter = new EnterprisePortfolioCurrencyAdapter(this, mCurrencyList);
            mListViewPortfolioCurrency = (ListView) findViewById(R.id.list_view_currency);
            mListViewPortfolioCurrency.setAdapter(mPortfolioCurrencyAdapter);

            // the cash info
            LinearLayout mLayoutCashInfoContainer = (LinearLayout) findViewById(R.id.layout_cash_container);
            LayoutInflater inflater = LayoutInflater.from(this);
            // Builds one row per label and adds each value TextView to mTextViewCashInfoList in
            // label order, so list index i always pairs with label i, which fillCashInfoTextView
            // relies on.
            for (int i = 0; i < E.IASIA_PORTFOLIO_CASH_LABEL_STRING_ID.length; i++) {
                // Inflating without a parent means the row root's layout attributes are not
                // applied when addView attaches it.
                View view = inflater.inflate(R.layout.enterprise_portfolio_cash_info_item, null);

                TextView textViewCashInfoLabel = (TextView) view.findViewById(R.id.text_view_cash_info_label);
                textViewCashInfoLabel.setText(E.IASIA_PORTFOLIO_CASH_LABEL_STRING_ID[i]);
                TextView textViewCashInfoValue = (TextView) view.findViewById(R.id.text_view_cash_info_value);
                mTextViewCashInfoList.add(textViewCashInfoValue);
                mLayoutCashInfoContainer.addView(view);
            }

            // load animation
            mAnimationSlideInNext = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_next);
            mAnimationSlideOutNext = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_next);
            mAnimationSlideInPrevious = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_previous);
            mAnimationSlideOutPrevious = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_previous);
            // initialize the cash view flipper
            mViewFlipperCash = (ValleTroViewFlipper) findViewById(R.id.view_flipper_cash);
        }
    }

    /**
     * Reloads the stored tab on every start, so returning to the screen always sends a fresh
     * request for that tab.
     */
    @Override
    protected void onStart() {

        super.onStart();
        MWinner win = ((MWinner) getApplication());

        if (win.getLoginUrl() != null) {
            setChecked(mEnterpriseSetting.getPortfolioTab());
        }
    }

    /**
     * Compares with the constant first, so a null exchange code gives false rather than an
     * exception.
     */
    public boolean isHKMarket(String exchangeCode) {

        return E.TRADING_MARKET_HK.equals(exchangeCode);
    }

    public boolean isSZAMarket(String exchangeCode) {

        return true;
    }

    public boolean isSHAMarket(String exchangeCode) {

        return true;
    }

    /**
     * Saves the tab to settings and storage before acting, then switches the toggles and the
     * visible layout, shows the loading dialog and sends the tab's request. A tab value matching
     * neither case is saved but does nothing else.
     */
    public void setChecked(int tab) {
        mEnterpriseSetting.setPortfolioTab(tab);
        EnterpriseDataStorage.setPortfolioTab(this, mEnterpriseSetting);

        switch (tab) {
            case E.PORTFOLIO_STOCK:
                mButtonStock.setChecked(true);
                mButtonCash.setChecked(false);
                mLayoutStock.setVisibility(View.VISIBLE);
                mLoadingDialog.show();
                // The header shows the loading text, and the real-time label stays hidden until
                // onHttpReceived gets quote data.
                mTextViewLastUpdate.setText(getString(R.string.loading));
                mTextViewMethod.setVisibility(View.GONE);

                // The reply to this request comes back to mPositionInfoRequestHandler.
                ITradeRequest requestPositionInfo = getTradeService().createRequest(mPositionInfoRequestHandler);

                // The language code comes from C.LANGUAGE, indexed by the language setting, and is
                // sent in upper case; an index outside the array would throw.
                requestPositionInfo.setProperty(ITradeRequest.Common.LANGUAGE,
                        C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
                requestPositionInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, getTradeAccountId());
                requestPositionInfo.setProperty(ITradeRequest.Common.PASSWORD, getTradePassword());
                requestPositionInfo.setProperty(ITradeRequest.Login.SESSION_ID, getSessionId());
                requestPositionInfo.setProperty(ITradeRequest.Order.PRODUCT_CODE, "");
                requestPositionInfo.setProperty(ITradeRequest.Common.CLIENT_ID, getTradeUserId());
                requestPositionInfo.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");
                requestTradeData(ITradeService.POSITION_INFO, requestPositionInfo);
                break;
            case E.PORTFOLIO_CASH:
                mButtonStock.setChecked(false);
                mButtonCash.setChecked(true);
                // INVISIBLE rather than GONE, so the stock layout keeps its space in the screen
                // while the cash tab is shown.
                mLayoutStock.setVisibility(View.INVISIBLE);
                mLoadingDialog.show();
                ITradeRequest requestCashInfo = getTradeService().createRequest(mCashInfoRequestHandler);

                requestCashInfo.setProperty(ITradeRequest.Common.LANGUAGE,
                        C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
                requestCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, getTradeAccountId());
                requestCashInfo.setProperty(ITradeRequest.Common.PASSWORD, getTradePassword());
                requestCashInfo.setProperty(ITradeRequest.Login.SESSION_ID, getSessionId());
                requestCashInfo.setProperty(ITradeRequest.CashInfo.CURRENCY_CODE, "***");
                requestCashInfo.setProperty(ITradeRequest.Common.CLIENT_ID, getTradeUserId());
                requestCashInfo.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");

                // Built with the same login fields, but with the account id as CLIENT_ID and no
                // CURRENCY_CODE.
                ITradeRequest requestCurrencyCashInfo = getTradeService().createRequest(mCurrencyCashInfoRequestHandler);

                requestCurrencyCashInfo.setProperty(ITradeRequest.Common.LANGUAGE,
                        C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
                requestCurrencyCashInfo.setProperty(ITradeRequest.Common.ACCOUNT_ID, getTradeAccountId());
                requestCurrencyCashInfo.setProperty(ITradeRequest.Common.PASSWORD, getTradePassword());
                requestCurrencyCashInfo.setProperty(ITradeRequest.Login.SESSION_ID, getSessionId());
                requestCurrencyCashInfo.setProperty(ITradeRequest.Common.CLIENT_ID, getTradeAccountId());
                requestCurrencyCashInfo.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");

                // The batch holds only requestCashInfo, so the reply reaches
                // mCashInfoRequestHandler alone.
                requestTradeData(new short[] { ITradeService.CASH_INFO },
                        new ITradeRequest[] { requestCashInfo });
                break;
        }
    }

    /**
     * Dispatches tab, refresh and row buy/sell clicks; unknown ids go to the base activity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_stock:
                setChecked(E.PORTFOLIO_STOCK);
                break;
            case R.id.button_cash:
                setChecked(E.PORTFOLIO_CASH);
                break;
            // Refresh repeats the request for the stored tab.
            case R.id.button_refresh:
                setChecked(mEnterpriseSetting.getPortfolioTab());
                break;
            case R.id.button_portfolio_buy:
                // Row buttons carry their list position as an Integer tag; a missing tag would
                // throw on unboxing, and a position past the list end would throw on get.
                int buyPosition = (Integer) v.getTag();
                EnterprisePortfolioStock stockBuy = mPortfolioStockList.get(buyPosition);

                Bundle bundleBuy = new Bundle();
                // HK positions pass the symbol as an int under "symbol", so the symbol must be
                // numeric ("00700" becomes 700). Other markets pass the trimmed text symbol plus
                // its exchange code.
                if (isHKMarket(stockBuy.getExchangeCode())) {
                    bundleBuy.putInt("symbol", Integer.parseInt(stockBuy.getSymbol()));
                } else {
                    bundleBuy.putString("message", stockBuy.getSymbol().trim());
                    bundleBuy.putString("exchange_code", stockBuy.getExchangeCode());
                }
                // is_buy tells the trading screen which side to open; the sell case below builds
                // the same bundle with false.
                bundleBuy.putBoolean("is_buy", true);
                Util.startActivity(this, EnterpriseTradingActivity.class, true, bundleBuy);

                break;
            case R.id.button_portfolio_sell:
                int sellPosition = (Integer) v.getTag();
                EnterprisePortfolioStock stockSell = mPortfolioStockList.get(sellPosition);
                Bundle bundleSell = new Bundle();

                if (isHKMarket(stockSell.getExchangeCode())) {
                    bundleSell.putInt("symbol", Integer.parseInt(stockSell.getSymbol()));
                } else {
                    bundleSell.putString("message", stockSell.getSymbol().trim());
                    bundleSell.putString("exchange_code", stockSell.getExchangeCode());
                }
                bundleSell.putBoolean("is_buy", false);
                Util.startActivity(this, EnterpriseTradingActivity.class, true, bundleSell);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Writes formatted values into the cash TextViews. With extendedPosition 0, value i goes to
     * view i for each index both lists have; extra views keep their text, and a null list writes
     * nothing. A negative position writes nothing at all.
     */
    public void fillCashInfoTextView(List<String> valueList, int extendedPosition) {
        // Normal TextView Display of the value without multi-field
        // record
        if (extendedPosition == 0) {
            if (valueList != null && mTextViewCashInfoList != null) {
                for (int i = 0; i < mTextViewCashInfoList.size(); i++) {
                    if (i < valueList.size()) {
                        // That exact formatted string is shown as N/A; any other text is shown as
                        // given.
                        if ("-2,147,483,648.00".equals((valueList.get(i)))) {
                            mTextViewCashInfoList.get(i).setText("N/A");
                        } else {
                            mTextViewCashInfoList.get(i).setText(valueList.get(i));
                        }
                    }
                }
            }
        } else if (extendedPosition > 0) {
            // From extendedPosition on, each view's current text is first copied valueList.size()
            // places further down when that index exists; then the first valueList.size() of these
            // views take the new values. Example with 10 views, position 5 and two values: the
            // texts of views 5 and 6 move to 7 and 8, then views 5 and 6 show the values.
            int valuePosition = 0;
            for (int i = extendedPosition; i < mTextViewCashInfoList.size(); i++) {
                // Shift the existing value further down the list
                if ((valueList.size() + i) < mTextViewCashInfoList.size()) {
                    mTextViewCashInfoList.get(valueList.size() + i).setText(mTextViewCashInfoList.get(i).getText());
                }
                if (valuePosition < valueList.size()) {
                    if ("-2,147,483,648.00".equals((valueList.get(valuePosition)))) {
                        mTextViewCashInfoList.get(i).setText("N/A");
                    } else {
                        mTextViewCashInfoList.get(i).setText(valueList.get(valuePosition));
                    }
                    valuePosition++;
                }
            }
        }
    }

    /**
     * Shorthand for writing from the first view, with no shifting.
     */
    public void fillCashInfoTextView(List<String> valueList) {
        fillCashInfoTextView(valueList, 0);
    }

    /**
     * Parses a downloaded quote response by task id: "57" and "56" are split into Stock objects
     * here, and every other id goes to the base activity. Fields are read strictly by position, so
     * the order of the setter calls must match the response's field order, and each bare nextToken
     * call skips one field.
     */
    @Override
    public List<?> donInBackground(String downloadTaskId, String response) {

        List<?> result;
        if (downloadTaskId.equals("57")) {
            // Only the "57" response is converted with Util.toUTF8 and has its description
            // HTML-decoded; "56" uses the raw text.
            String utf8Response = Util.toUTF8(response);
            result = new Vector<Stock>();
            if (utf8Response != null && !utf8Response.equals("")) {
                Stock stock;
                IStringTokenizer tgroup = UtilitiesFactory.createTokenizer(utf8Response,
                        String.valueOf(GROUP_DELIMITER));
                // Only the first FS group is read; later groups are ignored.
                IStringTokenizer tstock = UtilitiesFactory.createTokenizer(tgroup.nextToken(),
                        String.valueOf(STOCK_DELIMITER));
                while (tstock.hasMoreTokens()) {
                    IStringTokenizer tunderline = UtilitiesFactory.createTokenizer(tstock.nextToken(),
                            String.valueOf(UNDERLYING_DELIMITER));
                    IStringTokenizer tfield = UtilitiesFactory.createTokenizer(tunderline.nextToken(),
                            String.valueOf(FIELD_DELIMITER));

                    // A record whose first part has no fields stops the loop, so stocks after it
                    // are not parsed either.
                    if (!tfield.hasMoreTokens()) {
                        break;
                    }

                    stock = new Stock();
                    stock.setId(tfield.nextToken());

                    // Anything from the first dot on is dropped, so a symbol such as "1234.AB"
                    // becomes "1234".
                    String symbol = tfield.nextToken();
                    if (symbol.contains(".")) {
                        IStringTokenizer tsymbol = UtilitiesFactory.createTokenizer(symbol, ".");
                        symbol = tsymbol.nextToken();
                    }
                    stock.setSymbol(symbol);
                    stock.setDesp(Util.decodeHTML(tfield.nextToken()));
                    stock.setCurrency(tfield.nextToken());
                    stock.setLotSize(tfield.nextToken());
                    stock.setMarketId(tfield.nextToken());
                    stock.setAaMarketId(tfield.nextToken());
                    stock.setDownSuspensionPrice(tfield.nextToken());
                    stock.setUpSuspensionPrice(tfield.nextToken());
                    stock.setDividend(tfield.nextToken());
                    stock.setEps(tfield.nextToken());
                    stock.setSharesIssued(tfield.nextToken());
                    stock.setDividendTtm(tfield.nextToken());
                    stock.setNav(tfield.nextToken());

                    stock.setFloatingSharesIssued(tfield.nextToken());
                    tfield.nextToken(); // skipped field
                    tfield.nextToken(); // skipped field

                    stock.setFiveDayAverageOneMinVolume(tfield.nextToken());
                    stock.setWeekHigh52W(tfield.nextToken()); // 52W
                    stock.setWeekLow52W(tfield.nextToken()); // 52W
                    tfield.nextToken(); // skipped field

                    stock.setTradingHours(tfield.nextToken());

                    stock.setLastUpdate(tfield.nextToken());
                    stock.setPrevClose(tfield.nextToken());
                    stock.setLast(tfield.nextToken());
                    stock.setOpen(tfield.nextToken());
                    stock.setHigh(tfield.nextToken());
                    stock.setLow(tfield.nextToken());
                    stock.setTurnover(tfield.nextToken());
                    stock.setVolume(tfield.nextToken());

                    // change stays 0 if either price fails to parse, which also leaves the sign
                    // empty; only a positive change gets "+".
                    float change = 0;
                    float pctChange;
                    try {
                        change = Float.parseFloat(stock.getLast()) - Float.parseFloat(stock.getPrevClose());
                    } catch (Exception ex) {

                    }
                    if (change > 0) {
                        stock.setChangeSymbol("+");
                    }
                    try {
                        // Float division does not throw: a prevClose of "0" gives Infinity or NaN
                        // here, and only a parse failure reaches the catch. Example: last 10.5 and
                        // prevClose 10 give change 0.5 and pctChange 5.
                        pctChange = change / Float.parseFloat(stock.getPrevClose()) * 100f;
                    } catch (Exception ex) {
                        pctChange = 0;
                    }
                    stock.setChange(Util.format(change, -1));
                    stock.setPctChange(Util.format(pctChange, -1));
                    stock.setChangeValue(change);
                    ((Vector<Stock>) result).add(stock);
                }
            }
        } else if (downloadTaskId.equals("56")) {
            // US-style records carry a different field list, with bid and ask; PE and yield are
            // derived from them, and each stock is tagged with quote type US.
            result = new Vector<Stock>();
            if (response != null && !response.equals("")) {
                Stock stock;
                IStringTokenizer tgroup = UtilitiesFactory.createTokenizer(response, String.valueOf(GROUP_DELIMITER));
                IStringTokenizer tstock = UtilitiesFactory.createTokenizer(tgroup.nextToken(),
                        String.valueOf(STOCK_DELIMITER));
                while (tstock.hasMoreTokens()) {
                    IStringTokenizer tunderline = UtilitiesFactory.createTokenizer(tstock.nextToken(),
                            String.valueOf(UNDERLYING_DELIMITER));
                    IStringTokenizer tfield = UtilitiesFactory.createTokenizer(tunderline.nextToken(),
                            String.valueOf(FIELD_DELIMITER));

                    if (!tfield.hasMoreTokens()) {
                        break;
                    }

                    stock = new Stock();
                    stock.setId(tfield.nextToken());

                    String symbol = tfield.nextToken();
                    if (symbol.contains(".")) {
                        IStringTokenizer tsymbol = UtilitiesFactory.createTokenizer(symbol, ".");
                        symbol = tsymbol.nextToken();
                    }
                    stock.setSymbol(symbol);
                    stock.setDesp(tfield.nextToken());
                    stock.setCurrency(tfield.nextToken());
                    stock.setExchange(tfield.nextToken());
                    stock.setDivPayout(tfield.nextToken());
                    stock.setEps(tfield.nextToken());
                    stock.set1MonthHigh(tfield.nextToken());
                    stock.set1MonthLow(tfield.nextToken());
                    stock.set3MonthHigh(tfield.nextToken());
                    stock.set3MonthLow(tfield.nextToken());
                    stock.setWeekHigh52W(tfield.nextToken());
                    stock.setWeekLow52W(tfield.nextToken());
                    stock.setRedboxId(tfield.nextToken());
                    stock.setLastUpdate(tfield.nextToken());

                    stock.setPrevClose(tfield.nextToken());
                    stock.setLast(tfield.nextToken());
                    stock.setOpen(tfield.nextToken());
                    stock.setHigh(tfield.nextToken());
                    stock.setLow(tfield.nextToken());
                    stock.setVolume(tfield.nextToken());
                    stock.setBid(tfield.nextToken());
                    stock.setAsk(tfield.nextToken());

                    float change = 0;
                    float pctChange;
                    float pe;
                    float yield;
                    try {
                        change = Float.parseFloat(stock.getLast()) - Float.parseFloat(stock.getPrevClose());
                    } catch (Exception ex) {

                    }
                    if (change > 0) {
                        stock.setChangeSymbol("+");
                    }
                    try {
                        pctChange = change / Float.parseFloat(stock.getPrevClose()) * 100f;
                    } catch (Exception ex) {
                        pctChange = 0;
                    }
                    stock.setChange(Util.format(change, -1));
                    stock.setPctChange(Util.format(pctChange, -1));
                    stock.setChangeValue(change);

                    try {
                        // PE is last divided by EPS, for example 20 / 2 = 10; a parse failure
                        // gives 0, and an EPS of 0 gives Infinity.
                        pe = Float.parseFloat(stock.getLast()) / Float.parseFloat(stock.getEps());
                    } catch (Exception ex) {
                        pe = 0;
                    }
                    stock.setPeRatio(Util.format(pe, -1));

                    try {
                        // Yield in percent is the dividend payout divided by last, times 100, for
                        // example 1 / 20 * 100 = 5.
                        yield = Float.parseFloat(stock.getDivPayout()) / Float.parseFloat(stock.getLast()) * 100f;
                    } catch (Exception ex) {
                        yield = 0;
                    }
                    stock.setYield(Util.format(yield, -1));

                    stock.setQuoteType("US");
                    ((Vector<Stock>) result).add(stock);
                }

            }
        } else {
            result = super.donInBackground(downloadTaskId, response);
        }

        return result;
    }

    /**
     * Download failures end here without changing the dialog, header or list.
     */
    @Override
    public void onHttpException() {

    }

    /**
     * Routes parsed quote lists by task id. For any id, a non-empty result sets the last-update
     * text from the first stock and shows the real-time label. Then id "60" may start follow-up
     * requests, and ids "23", "2", "56" and "57" merge prices into matching positions and refresh
     * the list.
     */
    @Override
    public void onHttpReceived(String what, List<?> data) {
        if (data.size() != 0) {
            Stock stock = (Stock) data.get(0);
            mTextViewLastUpdate.setText(stock.getLastUpdate());
            mTextViewMethod.setVisibility(View.VISIBLE);
        }
        if (what.equals("60")) {
            if (data != null && data.size() > 0) {
                Stock stock = (Stock) data.get(0);
                MWinner win = (MWinner) getApplication();
                User user = win.getUser_2();
                // A delayed follow-up request with id "57" goes out for each market whose access
                // level is exactly 1, provided the snapshot's quote meter is above zero. The two
                // checks are independent, so both requests can fire.
                if (user != null && user.getSHAccessLevel() == 1 && stock.getQuoteMeter() > 0) {
                    DownloadTask mDownloadTaskA = new DownloadTask();
                    mDownloadTaskA.execute("57",
                            DataFeed.getDelayAQuoteUrl(user, mSetting.getLanguage(), mAShareStockList, true));
                }

                if (user != null && user.getSZAccessLevel() == 1 && stock.getQuoteMeter() > 0) {
                    DownloadTask mDownloadTaskA = new DownloadTask();
                    mDownloadTaskA.execute("57",
                            DataFeed.getDelayAQuoteUrl(user, mSetting.getLanguage(), mSZAShareStockList, false));
                }
            }
        } else if (what.equals("23") || what.equals("2")) {
            if (data != null && data.size() > 0) {
                @SuppressWarnings("unchecked") List<Stock> list = (List<Stock>) data;

                // Quotes are keyed by the symbol parsed as an int, so "00700" and "700" meet on
                // key 700, and a later quote with the same key replaces the earlier one. A
                // non-numeric quote symbol is not caught here and throws.
                HashMap<Integer, Stock> dataMap = new HashMap<Integer, Stock>();

                for (int i = 0; i < list.size(); i++) {
                    Stock stock = list.get(i);
                    dataMap.put(Integer.parseInt(stock.getSymbol()), stock);
                }

                for (int i = 0; i < mPortfolioStockList.size(); i++) {
                    EnterprisePortfolioStock stock = mPortfolioStockList.get(i);
                    Stock snapshotStock = null;
                    // A non-numeric position symbol throws inside the try and simply finds no
                    // quote.
                    try {
                        snapshotStock = dataMap.get(Integer.parseInt(stock.getSymbol()));
                    } catch (Exception ex) {

                    }

                    if (snapshotStock == null) {
                        if (!"US".equals(stock.getExchangeCode())) {

                        }
                    } else {
                        // Only price and change fields are copied; name, quantity and exchange
                        // stay as the position reply set them.
                        stock.setLast(snapshotStock.getLast());
                        stock.setChange(snapshotStock.getChange());
                        stock.setPctChange(snapshotStock.getPctChange());
                        stock.setChangeSymbol(snapshotStock.getChangeSymbol());
                        stock.setChangeValue(snapshotStock.getChangeValue());
                    }
                }
                mPortfolioStockAdapter.notifyDataSetChanged();
            } else {
                // An empty quote result for these ids clears the update time, hides the real-time
                // label and redraws the list.
                for (int i = 0; i < mPortfolioStockList.size(); i++) {
                    EnterprisePortfolioStock stock = mPortfolioStockList.get(i);

                    boolean isHKStock = true;
                    try {
                        Integer.parseInt(stock.getSymbol());
                    } catch (Exception ex) {
                        isHKStock = false;
                    }

                    if (!isHKStock && !"US".equals(stock.getExchangeCode())) {

                    }
                }

                mTextViewLastUpdate.setText("");
                mTextViewMethod.setVisibility(View.GONE);
                mPortfolioStockAdapter.notifyDataSetChanged();
            }
        }

        else if (what.equals("56") || what.equals("57")) {
            if (data != null && data.size() > 0) {
                @SuppressWarnings("unchecked") List<Stock> list = (List<Stock>) data;

                // Keys are trimmed and upper-cased on both sides, so " abc" and "ABC" match;
                // unlike the branch above, non-numeric symbols work here.
                HashMap<String, Stock> dataMap = new HashMap<String, Stock>();

                for (int i = 0; i < list.size(); i++) {
                    Stock stock = list.get(i);
                    dataMap.put(stock.getSymbol().trim().toUpperCase(), stock);
                }

                for (int i = 0; i < mPortfolioStockList.size(); i++) {
                    EnterprisePortfolioStock stock = mPortfolioStockList.get(i);
                    Stock snapshotStock = null;
                    try {
                        snapshotStock = dataMap.get(stock.getSymbol().trim().toUpperCase());
                    } catch (Exception ex) {

                    }

                    if (snapshotStock != null) {
                        // Only "57" results also replace the position's name with the quote
                        // description.
                        if (what.equals("57")) {
                            stock.setName(snapshotStock.getDesp());
                        }
                        stock.setLast(snapshotStock.getLast());
                        stock.setChange(snapshotStock.getChange());
                        stock.setPctChange(snapshotStock.getPctChange());
                        stock.setChangeSymbol(snapshotStock.getChangeSymbol());
                        stock.setChangeValue(snapshotStock.getChangeValue());
                    }
                }
                // Notified once after all positions are updated; an empty result changes nothing
                // in this branch, including the header.
                mPortfolioStockAdapter.notifyDataSetChanged();
            }
        }
    }
}
