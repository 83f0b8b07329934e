/*
 * Lets the user change the price and quantity of an existing trade order and submit the change.
 * onCreate reads the order id and type from the intent bundle and requests the order's details.
 * refreshOrderDetails then fills the screen and builds the quantity and price lists that the
 * picker dialogs show. Pressing confirm may first ask for the trading password, then sends a
 * pre-check request; when that passes, showTradingConfirmDialog sums up the change, its right
 * button sends the update request, and the result dialog finishes the activity when dismissed.
 * Every dialog shares this activity as its click listener, so mDialogId records which dialog is
 * open and decides how each callback is read.
 */
package com.valletro.enterprise;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.android.C;
import com.valletro.android.E;
import com.valletro.android.TradeServiceRequestHandler;
import com.valletro.android.Util;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;
import com.valletro.trade.IActionModel;
import com.valletro.trade.IOrderDetailModel;
import com.valletro.trade.IPreCheckOrderModel;
import com.valletro.trade.ITradeRequest;
import com.valletro.trade.ITradeService;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class EnterpriseOrderStatusEditActivity extends EnterpriseBaseActivity implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener
{
    public static final String TAG = "EnterpriseOrderStatusEditActivity";
    
    /**
     * Ids stored in mDialogId. Every dialog here reports to the same listener methods, so this id
     * is the only way those methods can tell which dialog a click came from.
     */
    private static final int DIALOG_CONFIRM                  = 1;
    private static final int DIALOG_MESSAGE                  = 2;
    private static final int DIALOG_TRADING_QTY              = 3;
    private static final int DIALOG_TRADING_PRICE            = 4;
    private static final int DIALOG_TRADING_QTY_EDIT         = 5;
    private static final int DIALOG_TRADING_PRICE_EDIT       = 6;
    private static final int DIALOG_TRADING_PASSWORD_INPUT   = 7;
    
    /**
     * Order id from the bundle's "source_id" and trade type from "trade_type". Both are copied
     * unchanged into every request this screen sends.
     */
    private String mSymbol;
    private String mOrderId;
    private String mOrderType;

    private TextView mTextViewTitle;
    private TextView mTextViewName;
    private TextView mTextViewSymbol;
    private TextView mTextViewBuySell;
    private TextView mTextViewPrice;
    private TextView mTextViewQuantity;
    private TextView mTextViewExecutedPrice;
    private TextView mTextViewExecutedQuantity;
    private TextView mTextViewType;
    private TextView mTextViewStatus;
    private TextView mTextViewOrderNo;

    private EditText mEditTextTradingPassword;
    
    private Button mButtonConfirm;
    
    private Dialog mDialogTradingPassword;
    
    private ArrayAdapter<String> mTradingPriceAdapter;
    private ArrayAdapter<String> mTradingQtyAdapter;

    /**
     * Id of the dialog most recently opened, from the DIALOG_ constants. showTradingConfirmDialog
     * sets it to DIALOG_CONFIRM, and button_right sends the update only while it holds that value.
     */
    private int mDialogId;
    
    /**
     * Groups thousands with no decimals, so 12345 is shown as "12,345". Every reader of the
     * quantity text strips these commas before sending or parsing.
     */
    private DecimalFormat mQtyFormat = new DecimalFormat("###,###");

    private EditText mEditTextTradingPrice;
    private EditText mEditTextTradingQty;

    /**
     * Keyed by order status code. The first map gives display text and the second gives text
     * colour. Both are filled in the same loop in onCreate, so any code with text also has a
     * colour.
     */
    private HashMap<String, String> mOrderStatusMap = new HashMap<String, String>();
    private HashMap<String, Integer> mOrderStatusColorMap = new HashMap<String, Integer>();

    /**
     * Backing lists of mTradingQtyAdapter and mTradingPriceAdapter. setQtyList and setPriceList
     * refill them in place, so the picker dialogs show the new entries the next time they open.
     */
    private List<String> mQtyList = new Vector<String>();
    private List<String> mPriceList = new Vector<String>();

    /**
     * Index of the checked row in each picker dialog. It is set to -1 after the user types a value
     * by hand, which leaves no row checked.
     */
    private int mPricePosition = 0;
    private int mQtyPosition = 0;

    /**
     * Taken from the order details. A value of 0 means the details have not arrived yet, and
     * setQtyList or setPriceList then leaves its list as it is.
     */
    private int mLotSize = 0;
    private float mTradingPrice = 0;
    
    /**
     * Total order quantity (outstanding plus executed), formatted with mQtyFormat. setQtyList uses
     * it to find the row to check.
     */
    private String mQuantity = "";
    /**
     * Parallel arrays of trading type display texts and codes from resources. The same index must
     * refer to the same type in both.
     */
    private String mTradingTypeArray[];
    private String mTradingTypeSymbolArray[];
    
    /**
     * Set by refreshOrderDetails from the order's buy/sell indicator. It selects "B" or "S" in
     * requests and the background colour of the confirm dialog.
     */
    private boolean mIsBuy = true;
    private boolean mIsHKMarket;
    
    private Stock mStock;
    
    private Bundle bundle = null;
    

    @Override
    public void onHttpReceived(String downloadTaskId, List<?> result)
    {
        // Only download task "0" is handled. The first element of its result is kept as mStock,
        // and an empty or null result leaves mStock as it was.
        if(downloadTaskId.equals("0"))
        {
            if(result != null && result.size() > 0)
            {
                mStock = (Stock)result.get(0);
            }
        }
    }

    /**
     * HTTP failures are ignored here; nothing on this screen reacts to them.
     */
    public void onHttpException()
    {
    }

    /**
     * Linear search for the code in mTradingTypeSymbolArray. An unknown code returns 0, so
     * getTradingTypeText then shows the first display text.
     */
    public int getTradingTypePosition(String tradingType)
    {
        int position = 0;
        for(int i = 0; i < mTradingTypeSymbolArray.length; i++)
        {
            if(tradingType.equals(mTradingTypeSymbolArray[i]))
            {
                position = i;
                break;
            }
        }
        return position;
    }
    
    public String getTradingTypeText(String tradingType)
    {
        return mTradingTypeArray[getTradingTypePosition(tradingType)];
    }

    /**
     * Returns true unconditionally, so every caller takes its HK branch: list pickers for price
     * and quantity, "HK"/"HKEx" codes in pre-check requests, and the name row in the confirm
     * dialog.
     */
    public boolean isHKMarket()
    {
        return true;
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        

        // Without a login URL the activity hands off to Util.startSwitchActivity and returns
        // before any layout or field is set up.
        MWinner win = (MWinner)getApplication();
        if (win.getLoginUrl() == null)
        {
            Util.startSwitchActivity(this, 101, false);
            return;
        }
        else
        {
            bundle = getIntent().getBundleExtra("bundle");
            // The order id is required for every request. If the bundle or its "source_id" is
            // missing, the activity closes at once.
            if ((bundle==null) || (bundle.getString("source_id")==null))
            {
                finish();
                return;
            }
            
            mOrderId = bundle.getString("source_id");
            mOrderType = bundle.getString("trade_type");
            mIsHKMarket = "HKEX".equals(bundle.getString("exchange_code"));
            mSymbol = bundle.getString("symbol");
        
            setContentView(R.layout.enterprise_order_status_edit);
            super.initCommonUI(getString(R.string.enterprise_order_status_modify_order));
        
            mTradingTypeArray = getResources().getStringArray(R.array.enterprise_iasia_trading_type);
            mTradingTypeSymbolArray = getResources().getStringArray(R.array.enterprise_iasia_trading_type_symbol);
            String tradingTypeArray[] = getResources().getStringArray(R.array.enterprise_iasia_order_status);
            String tradingTypeSymbolArray[] = getResources().getStringArray(R.array.enterprise_iasia_order_status_symbol);
            // Assumes the status code and status text arrays line up by index. Codes NEW, WA, PRO,
            // Q, REJ, PEX, FEX and CAN get their own colour, and any other code in the array gets
            // the unknown colour.
            for(int i = 0; i < tradingTypeSymbolArray.length; i++)
            {
                mOrderStatusMap.put(tradingTypeSymbolArray[i], tradingTypeArray[i]);
                if (tradingTypeSymbolArray[i].equals("NEW"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_new));
                else if (tradingTypeSymbolArray[i].equals("WA"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_wait_for_approve));
                else if (tradingTypeSymbolArray[i].equals("PRO"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_processing));
                else if (tradingTypeSymbolArray[i].equals("Q"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_queued));
                else if (tradingTypeSymbolArray[i].equals("REJ"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_rejected));
                else if (tradingTypeSymbolArray[i].equals("PEX"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_partial_exec));
                else if (tradingTypeSymbolArray[i].equals("FEX"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_fully_exec));
                else if (tradingTypeSymbolArray[i].equals("CAN"))
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_cancelled));
                else
                    mOrderStatusColorMap.put(tradingTypeSymbolArray[i], getResources().getColor(R.color.enterprise_order_status_unknown));
            }        
            
            mTextViewTitle = (TextView)findViewById(R.id.text_view_order_details_title);
            mTextViewName = (TextView)findViewById(R.id.text_view_name);
            mTextViewSymbol = (TextView)findViewById(R.id.text_view_symbol);
            mTextViewBuySell = (TextView)findViewById(R.id.text_view_buy_sell);
            mTextViewPrice = (TextView)findViewById(R.id.text_view_price);
            mTextViewQuantity = (TextView)findViewById(R.id.text_view_quantity);
            mTextViewExecutedPrice = (TextView)findViewById(R.id.text_view_executed_price);
            mTextViewExecutedQuantity = (TextView)findViewById(R.id.text_view_executed_quantity);
            mTextViewType = (TextView)findViewById(R.id.text_view_type);
            mTextViewStatus = (TextView)findViewById(R.id.text_view_status);
            mTextViewOrderNo = (TextView)findViewById(R.id.text_view_order_no);
            
            mButtonConfirm = (Button)findViewById(R.id.button_confirm);
            // Setting a click listener also makes a view clickable. This is why layout_price
            // starts clickable, and its clickable state is later read as the flag for sending a
            // real price.
            mButtonConfirm.setOnClickListener(this);
            
            findViewById(R.id.layout_price).setOnClickListener(this);
            findViewById(R.id.layout_quantity).setOnClickListener(this);

            
            // The password dialog is built once and reused. Its EditText is cleared each time
            // before it is shown.
            View view = LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_password_input_dialog, null);
            mEditTextTradingPassword = (EditText)view.findViewById(R.id.edit_text_trading_password);
            mDialogTradingPassword = buildDialog(view);
            
            // Each adapter starts with a single "0" entry. If the details never supply a lot size
            // or price, setQtyList and setPriceList return early and this entry stays.
            mPriceList.add("0");
            mTradingPriceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mPriceList);

            mQtyList.add("0");
            mTradingQtyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, mQtyList);
            
            // The loading dialog shown here stays up until refreshOrderDetails or an error handler
            // runs.
            requestOrderStatusDetails();
        }
    }

    /**
     * Compares the quantity with each list entry after removing commas from the entry. Returns 0
     * when there is no match, so the first row is checked.
     */
    public int getQtyPosition(String quantity)
    {
        int position = 0;
        for(int i = 0; i < mQtyList.size(); i++)
        {
            if(quantity.equals(mQtyList.get(i).replaceAll(",", "")))
            {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Builds E.TRADING_QTY_TOTAL multiples of the lot size. With a lot size of 500, entry i is 500
     * × (i + 1), so the third entry is 1500. For a current quantity of "1,500" the comma is
     * stripped and mQtyPosition becomes 2. Any exception leaves the list as far as it got.
     */
    private void setQtyList()
    {
        try
        {
            if (mLotSize == 0)
                return;

            mQtyList.clear();
            for(int i = 0; i < E.TRADING_QTY_TOTAL; i++)
            {
                mQtyList.add(E.QTY_FORMAT.format(mLotSize * (i + 1)));
            }
            mQtyPosition = getQtyPosition(mQuantity.replaceAll(",", ""));
        }
        catch(Exception e)
        {
        }
    }

    /**
     * Builds prices stepped by the bid spread below the current price and by the ask spread above
     * it, with the current price in between. mPricePosition is set to its index. Any exception
     * leaves the list as far as it got.
     */
    private void setPriceList()
    {
        try
        {
            if (mTradingPrice == 0)
                return;

            float price = mTradingPrice;
            
            int listSize = 50;
            float c = price;
            mPriceList.clear();
            
            // Prepend up to 50 lower bid prices
            int i;
            // Each step re-reads c from its three-decimal text form before applying the spread, so
            // float error does not build up over the steps. Lower prices are inserted at the
            // front, which keeps the list in ascending order.
            for(i = listSize; i > 0; i--)
            {
                c = Float.parseFloat(Util.getFormatString(c, "0.000"));
                float spread = getPriceSpread(mTextViewSymbol.getText().toString(), c, true);

                // A spread of zero or less, or a price that would reach zero, stops the walk
                // early. Example: price 0.02 with a bid spread of 0.01 adds 0.010 and then stops
                // at 0.000, leaving i at 49 and one lower price.
                if(spread > 0)
                {
                    c -= spread;
                }
                else
                {
                    break;
                }
                if(c > 0)
                {
                    mPriceList.add(0, Util.getFormatString(c, "0.000"));
                }
                else
                {
                    break;
                }
            }
            // Number of prices placed before the current price
            listSize -= i;
            
            // i counts down from 50 and stops early on a break. 50 - i is therefore exactly the
            // number of lower prices inserted, which is also the index of the current price added
            // next. If all 50 steps run with a spread of 0.01 from 1.000, the list starts 0.500 …
            // 0.990 and 1.000 sits at index 50.
            c = price;
            mPriceList.add(Util.getFormatString(c, "0.000"));
            // Starts counting from the number of lower prices, so at most E.TRADING_PRICE_TOTAL +
            // 1 entries are kept in total. If E.TRADING_PRICE_TOTAL is not above that count, no
            // higher prices are added.
            for(i = listSize; i < E.TRADING_PRICE_TOTAL; i++)
            {
                c = Float.parseFloat(Util.getFormatString(c, "0.000"));
                float spread = getPriceSpread(mTextViewSymbol.getText().toString(), c, false);
                c += spread;
                if(c > 0)
                    mPriceList.add(Util.getFormatString(c, "0.000"));
                else
                    break;
            }

            mPricePosition = listSize;
        }
        catch(Exception e)
        {
        }
    }
    
    /**
     * Symbols in the settings' special spread list always step by 0.05, whether bid or ask. Other
     * symbols use the bid or ask spread that the price spread model gives for this price.
     */
    private float getPriceSpread(String stockId, float price, boolean isBid)
    {
        if (mSetting.getSpecialSpreadList().contains(stockId))
            return 0.05f;
        
        return isBid ? super.getPriceSpreadModel().getBidSpread(price) : super.getPriceSpreadModel().getAskSpread(price);
    }
    
    /**
     * Sends ORDER_DETAIL for mOrderId. The reply arrives at mOrderStatusDetailsRequestHandler,
     * which passes the model to refreshOrderDetails.
     */
    private void requestOrderStatusDetails()
    {
        mLoadingDialog.show();
        
        MWinner win = (MWinner)getApplication();
        User user = win.getUser_2();
        
        ITradeRequest request = super.getTradeService().createRequest(mOrderStatusDetailsRequestHandler);
        request.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
        request.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
        request.setProperty(ITradeRequest.Common.PASSWORD, super.getTradePassword());
        request.setProperty(ITradeRequest.OrderCommon.ORDER_ID, mOrderId);
        request.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
        request.setProperty(ITradeRequest.Login.ACCOUNT_NUMBER, user.getAccountNumber());
        super.requestTradeData(ITradeService.ORDER_DETAIL, request);
    }
    
    protected TradeServiceRequestHandler mOrderStatusDetailsRequestHandler = new TradeServiceRequestHandler()
    {
        public void onCompleted(ITradeRequest request, Object oModel)
        {
            if (oModel instanceof IOrderDetailModel)
            {
                final IOrderDetailModel orderDetailModel = (IOrderDetailModel)oModel;
                if (orderDetailModel.isError())
                {
                    // Errors go to the base class handler, and the screen keeps its current
                    // contents.
                    EnterpriseOrderStatusEditActivity.super.onRequestErrorHandler(orderDetailModel.getErrorCode(), orderDetailModel.getErrorMessage());
                }
                else
                {
                    // If the activity is already finishing, its views are not touched.
                    if (!isFinishing())
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                // refreshOrderDetails reads getPrice() for the main price before
                                // it walks the entries. Moving to the last entry first makes that
                                // price, like the executed price, come from the last entry.
                                orderDetailModel.setActiveIndex(orderDetailModel.getSize() - 1);
                                refreshOrderDetails(orderDetailModel);
                            }
                        });
                    }
                }
            }
        }
        
        public void onError(ITradeRequest request, Exception ex)
        {
            EnterpriseOrderStatusEditActivity.super.onRequestError(request, ex);
        }
    };
    
    @Override
    protected void onDestroy()
    {        
        super.onDestroy();
    }
    
    public void onClick(View v)
    {
        switch(v.getId())
        {
        // button_left and button_right belong to the confirm dialog that showTradingConfirmDialog
        // builds.
        case R.id.button_left:
            if (mDialog!=null)
                mDialog.cancel();
            break;
        case R.id.button_right:
            // The update is sent only if the confirm dialog was the last one opened. Any other
            // dialog id makes this click do nothing.
            if(mDialogId == DIALOG_CONFIRM)
            {
                if (mDialog!=null)
                    mDialog.cancel();
                
                ITradeRequest request = super.getTradeService().createRequest(mOrderModifyRequestHandler);
                request.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
                request.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
                request.setProperty(ITradeRequest.Common.PASSWORD, super.getTradePassword());
                request.setProperty(ITradeRequest.OrderCommon.ORDER_ID, mOrderId);

                // Price is sent as "0" whenever the price row is not clickable.
                // refreshOrderDetails makes it non-clickable for trade type "A".
                if (findViewById(R.id.layout_price).isClickable())
                {
                    request.setProperty(ITradeRequest.OrderCommon.PRICE, mTextViewPrice.getText());
                }
                else
                {
                    request.setProperty(ITradeRequest.OrderCommon.PRICE, "0");
                }

                // Commas from the grouped display are removed, so "1,500" is sent as "1500".
                request.setProperty(ITradeRequest.OrderCommon.QUANTITY, mTextViewQuantity.getText().toString().replaceAll(",", ""));

                // When double confirmation is on, this sends the password that was typed into the
                // password dialog before the pre-check. Otherwise it sends the stored trading
                // password.
                if(super.isDoubleConfirmRequired())
                {
                    request.setProperty(ITradeRequest.Order.TRADE_PASSWORD, mEditTextTradingPassword.getText().toString());
                }
                else
                {
                    request.setProperty(ITradeRequest.Order.TRADE_PASSWORD, super.getTradePassword());
                }
                
                request.setProperty(ITradeRequest.Order.PRODUCT_CODE, mTextViewSymbol.getText());

                if(mIsBuy)
                    request.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
                else
                    request.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "S");

                request.setProperty(ITradeRequest.Order.ORDER_TYPE, mOrderType);
                request.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
                request.setProperty(ITradeRequest.Common.IP_ADDRESS, Util.getLocalIpAddress());
                request.setProperty(ITradeRequest.Common.CLIENT_ID, super.getTradeUserId());
                request.setProperty(ITradeRequest.Common.INPUT_CHANNEL, "MB");

                mLoadingDialog.show();

                super.requestTradeData(ITradeService.UPDATE_ORDER, request, false);

            }

            break;
        case R.id.button_confirm:

            // When double confirmation is on, the pre-check waits for the password dialog. Its OK
            // button leads to the DIALOG_TRADING_PASSWORD_INPUT branch of onClick(DialogInterface,
            // int), which builds the same request with the typed password.
            if(super.isDoubleConfirmRequired())
            {
                mDialogId = DIALOG_TRADING_PASSWORD_INPUT;
                mEditTextTradingPassword.setText("");
                mDialogTradingPassword.show();
            }
            else
            {
                ITradeRequest request = super.getTradeService().createRequest(mPreCheckOrderRequestHandler);
                request.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
                request.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
                request.setProperty(ITradeRequest.Order.TRADE_PASSWORD, super.getTradePassword());

                // With isHKMarket() returning true, the pre-check always carries "HK" and "HKEx".
                if(isHKMarket())
                {
                    request.setProperty(ITradeRequest.Common.COUNTRY_CODE, "HK");
                    request.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEx");
                }
                else
                {
                    request.setProperty(ITradeRequest.Common.COUNTRY_CODE, mEnterpriseSetting.getTradingMarket());
                    if("US".equalsIgnoreCase(mEnterpriseSetting.getTradingMarket()))
                    {
                        request.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "NYSE");
                    }
                }

                if(mIsBuy)
                    request.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
                else
                    request.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "S");

                if (findViewById(R.id.layout_price).isClickable())
                {
                    request.setProperty(ITradeRequest.OrderCommon.PRICE, mTextViewPrice.getText());
                }
                else
                {
                    request.setProperty(ITradeRequest.OrderCommon.PRICE, "0");
                }

                request.setProperty(ITradeRequest.OrderCommon.QUANTITY, mTextViewQuantity.getText().toString().replaceAll(",", ""));
                request.setProperty(ITradeRequest.Order.PRODUCT_CODE, mTextViewSymbol.getText());
                request.setProperty(ITradeRequest.Order.ORDER_TYPE, mOrderType);
                request.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
                // The order number shown on screen identifies the order being pre-checked, and the
                // type "Modify" marks this pre-check as a change to that order.
                request.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_ID, mTextViewOrderNo.getText());  
                request.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_TYPE, "Modify");
                super.requestTradeData(ITradeService.PRE_CHECK_ORDER, request, false);
            }

            break;
            
        case R.id.layout_price:
            if(isHKMarket())
            {
                mDialogId = DIALOG_TRADING_PRICE;
                if (mDialog!=null)
                    mDialog.cancel();
                
                // Single-choice list with the current row checked. Picking a row applies it at
                // once in onClick(DialogInterface, int). The positive "edit" button switches to
                // free text entry.
                mDialog = new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.enterprise_trading_price))
                                .setSingleChoiceItems(mTradingPriceAdapter, mPricePosition, this)
                                .setPositiveButton(R.string.edit, this)
                                .setNegativeButton(R.string.cancel, this)
                                .create();
                mDialog.show();
            }
            else
            {
                mDialogId = DIALOG_TRADING_PRICE_EDIT;
                mEditTextTradingPrice = (EditText)LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_price, null);
                
                // The button roles are swapped. Cancel sits in the positive slot with no listener,
                // and OK sits in the negative slot with this listener, so only OK reaches
                // onClick(DialogInterface, int).
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enterprise_trading_price))
                    .setView(mEditTextTradingPrice)
                    .setPositiveButton(R.string.cancel, null)
                    .setNegativeButton(R.string.ok, this)
                    .create()
                    .show();
            }
            break;
        case R.id.layout_quantity:
            if(isHKMarket())
            {
                mDialogId = DIALOG_TRADING_QTY;
                if (mDialog!=null)
                    mDialog.cancel();

                mDialog = new AlertDialog.Builder(this)
                                .setTitle(getString(R.string.enterprise_trading_qty))
                                .setSingleChoiceItems(mTradingQtyAdapter, mQtyPosition, this)
                                .setPositiveButton(R.string.edit, this)
                                .setNegativeButton(R.string.cancel, this)
                                .create();
                mDialog.show();
                break;
            }
            else
            {
                mDialogId = DIALOG_TRADING_QTY_EDIT;
                mEditTextTradingQty = (EditText)LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_qty, null);
                
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.enterprise_trading_quantity))
                        .setView(mEditTextTradingQty)
                        .setPositiveButton(R.string.cancel, null)
                        .setNegativeButton(R.string.ok, this)
                        .create()
                        .show();
            }
        default:
            super.onClick(v);
            break;
        }
    }
    
    /**
     * Builds the confirmation summary from what the screen currently shows and sets mDialogId to
     * DIALOG_CONFIRM. The dialog's left button cancels it, and its right button sends the update
     * through onClick(View).
     */
    private void showTradingConfirmDialog()
    {
        if (mDialog!=null)
            mDialog.cancel();
        
        String strTradingPrice = "";
        String strTradingAmount = "";
        try
        {
            String tradingPrice = mTextViewPrice.getText().toString();
            String tradingQty = mTextViewQuantity.getText().toString().replaceAll(",", "");

            // Example: price "1.250" and quantity "2,000" become 1.250 × 2000, giving the amount
            // "2500.000". Text that is not numeric throws, and the price and amount strings are
            // then left empty.
            BigDecimal bigTradingPrice = new BigDecimal(tradingPrice);
            BigDecimal bigTradingQty = new BigDecimal(tradingQty);
            
            strTradingPrice = E.STOCK_PRICE_FORMAT.format(bigTradingPrice);
            strTradingAmount = bigTradingPrice.multiply(bigTradingQty).toString();
        }
        catch(Exception e)
        {
        }

        mDialogId = DIALOG_CONFIRM;
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.enterprise_trading_dialog);
        if(mIsBuy)
            mDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_bid_bg_color);
        else
            mDialog.findViewById(R.id.layout_background).setBackgroundResource(R.color.enterprise_ask_bg_color);

        TextView textViewTitle = (TextView)mDialog.findViewById(R.id.text_view_title);
        textViewTitle.setText(getString(R.string.enterprise_order_status_confirm_modify_order_title) + " - " + mTextViewBuySell.getText());
        
        LinearLayout layout = (LinearLayout)mDialog.findViewById(R.id.layout_list);
        
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        TextView textViewSymbol = (TextView)layoutInflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        textViewSymbol.setText(getString(R.string.enterprise_trading_symbol) + " : " + mTextViewSymbol.getText());
        layout.addView(textViewSymbol);
        
        if(isHKMarket())
        {
            TextView textViewName = (TextView)layoutInflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            textViewName.setText(getString(R.string.enterprise_trading_name) + " : " + mTextViewName.getText());
            layout.addView(textViewName);
        }
        
        // The price and amount rows appear only when the price row is clickable. This matches the
        // requests, which send price "0" in the other case.
        if (findViewById(R.id.layout_price).isClickable())
        {
            TextView textViewPrice = (TextView)layoutInflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            textViewPrice.setText(getString(R.string.enterprise_trading_price) + " : " + strTradingPrice);
            layout.addView(textViewPrice);
        }
        
        TextView textViewQty = (TextView)layoutInflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
        textViewQty.setText(getString(R.string.enterprise_trading_quantity) + " : " + mTextViewQuantity.getText());
        layout.addView(textViewQty);
        
        if (findViewById(R.id.layout_price).isClickable())
        {
            TextView textViewAmount = (TextView)layoutInflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
            textViewAmount.setText(getString(R.string.enterprise_trading_amount) + " : " + strTradingAmount);
            layout.addView(textViewAmount);
        }

        // The two buttons send their own view ids to onClick(View), where button_left cancels and
        // button_right submits.
        mDialog.findViewById(R.id.button_left).setOnClickListener(this);
        mDialog.findViewById(R.id.button_right).setOnClickListener(this);
        mDialog.show();
    }

    /**
     * Shared listener for every dialog built here. mDialogId decides which branch interprets the
     * click, and several branches change mDialogId before opening the next dialog.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        if(mDialogId == DIALOG_TRADING_PRICE_EDIT)
        {
            String price = mEditTextTradingPrice.getText().toString().trim();
            // A lone "." would make Double.parseDouble throw, so it gets its own message. Empty
            // input, "0" and "0.00" all lead to the "please input price" message.
            if(price.equals("."))
                super.showAlertDialog(getString(R.string.enterprise_please_input_valid_price));
            else if(!price.equals("") && Double.parseDouble(price) != 0)
            {
                // After a typed price, no row in the price list is checked any more.
                mPricePosition = -1;
                mTextViewPrice.setText(price);
            }
            else
                super.showAlertDialog(getString(R.string.enterprise_please_input_price));

        }
        else if(mDialogId == DIALOG_TRADING_QTY_EDIT)
        {
            String quantity = mEditTextTradingQty.getText().toString().trim();
            // Empty input and "0" are rejected. Anything else is parsed as an int and shown with
            // grouping, or rejected if it cannot be parsed as an int.
            if(!quantity.equals("") && !quantity.equals("0"))
            {
                try
                {
                    mTextViewQuantity.setText(E.QTY_FORMAT.format(Integer.parseInt(quantity)));
                    mQtyPosition = -1;
                }
                catch(NumberFormatException e)
                {
                    super.showAlertDialog(getString(R.string.enterprise_please_input_quantity));
                }
            }
            else
            {
                super.showAlertDialog(getString(R.string.enterprise_please_input_quantity));
            }
        }
        else if(mDialogId == DIALOG_TRADING_PRICE)
        {
            dialog.dismiss();
            // BUTTON1 is the positive "edit" button and BUTTON2 is the negative cancel button. Any
            // other value of which is a row index of 0 or more from the list.
            if(which == AlertDialog.BUTTON1)
            {
                mDialogId = DIALOG_TRADING_PRICE_EDIT;
                mEditTextTradingPrice = (EditText)LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_price, null);
                
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enterprise_trading_price))
                    .setView(mEditTextTradingPrice)
                    .setPositiveButton(R.string.cancel, null)
                    .setNegativeButton(R.string.ok, this)
                    .create()
                    .show();
            }
            else if(which != AlertDialog.BUTTON2)
            {
                mPricePosition = which;
                // The row text comes straight from the adapter, so the displayed price keeps its
                // three decimals.
                mTextViewPrice.setText(mTradingPriceAdapter.getItem(which));
            }
        }
        else if(mDialogId == DIALOG_TRADING_QTY)
        {
            dialog.dismiss();
            // Same button handling as the price list, but for the quantity list and its adapter.
            if(which == AlertDialog.BUTTON1)
            {
                mDialogId = DIALOG_TRADING_QTY_EDIT;
                mEditTextTradingQty = (EditText)LayoutInflater.from(this).inflate(R.layout.enterprise_edit_text_trading_qty, null);
                
                new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.enterprise_trading_quantity))
                    .setView(mEditTextTradingQty)
                    .setPositiveButton(R.string.cancel, null)
                    .setNegativeButton(R.string.ok, this)
                    .create()
                    .show();
            }
            else if(which != AlertDialog.BUTTON2)
            {
                mQtyPosition = which;
                mTextViewQuantity.setText(mTradingQtyAdapter.getItem(which));
            }
        }
        else if(mDialogId == DIALOG_TRADING_PASSWORD_INPUT)
        {

            // Reached from the OK button of the password dialog. It sends the same pre-check as
            // button_confirm, but with the typed password in place of the stored one.
            ITradeRequest request = super.getTradeService().createRequest(mPreCheckOrderRequestHandler);
            request.setProperty(ITradeRequest.Common.LANGUAGE, C.LANGUAGE[mSetting.getLanguage()].toUpperCase());
            request.setProperty(ITradeRequest.Common.ACCOUNT_ID, super.getTradeAccountId());
            request.setProperty(ITradeRequest.Order.TRADE_PASSWORD, mEditTextTradingPassword.getText().toString());

            if(isHKMarket())
            {
                request.setProperty(ITradeRequest.Common.COUNTRY_CODE, "HK");
                request.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "HKEx");
            }
            else
            {
                request.setProperty(ITradeRequest.Common.COUNTRY_CODE, mEnterpriseSetting.getTradingMarket());
                if("US".equalsIgnoreCase(mEnterpriseSetting.getTradingMarket()))
                {
                    request.setProperty(ITradeRequest.Common.EXCHANGE_CODE, "NYSE");
                }
            }
            
            if(mIsBuy)
                request.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "B");
            else
                request.setProperty(ITradeRequest.Order.BUY_SELL_INDICATOR, "S");

            if (findViewById(R.id.layout_price).isClickable())
            {
                request.setProperty(ITradeRequest.OrderCommon.PRICE, mTextViewPrice.getText());
            }
            else
            {
                request.setProperty(ITradeRequest.OrderCommon.PRICE, "0");
            }

            request.setProperty(ITradeRequest.OrderCommon.QUANTITY, mTextViewQuantity.getText().toString().replaceAll(",", ""));
            request.setProperty(ITradeRequest.Order.PRODUCT_CODE, mTextViewSymbol.getText());
            request.setProperty(ITradeRequest.Order.ORDER_TYPE, mOrderType);
            request.setProperty(ITradeRequest.Login.SESSION_ID, super.getSessionId());
            request.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_ID, mTextViewOrderNo.getText());  
            request.setProperty(ITradeRequest.PreCheckOrder.PRE_CHECK_ORDER_TYPE, "Modify");
            super.requestTradeData(ITradeService.PRE_CHECK_ORDER, request, false);
        
        }
    }
    /**
     * A pre-check that passes only opens the confirm dialog; no order change is sent until that
     * dialog's right button is pressed.
     */
    protected TradeServiceRequestHandler mPreCheckOrderRequestHandler = new TradeServiceRequestHandler()
    {
        public void onCompleted(ITradeRequest request, Object oModel)
        {
            if (oModel instanceof IPreCheckOrderModel)
            {
                final IPreCheckOrderModel orderPreCheckModel = (IPreCheckOrderModel)oModel;
                
                if (orderPreCheckModel.isError())
                {                 
                    EnterpriseOrderStatusEditActivity.super.onRequestErrorHandler(orderPreCheckModel.getErrorCode(), orderPreCheckModel.getErrorMessage());
                }
                else
                {
                    if (!isFinishing())
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                showTradingConfirmDialog();
                            }
                        });
                    }
                }
            }
        }
    
        public void onError(ITradeRequest request, Exception ex)
        {
            EnterpriseOrderStatusEditActivity.super.onRequestError(request, ex);
        }
    };
    
    
    /**
     * Handles the reply to UPDATE_ORDER. Unlike the other handlers, it goes on to the UI step even
     * after reporting an error, and that step is where the loading dialog is dismissed.
     */
    protected TradeServiceRequestHandler mOrderModifyRequestHandler = new TradeServiceRequestHandler()
    {
        public void onCompleted(ITradeRequest request, Object oModel)
        {
            if (oModel instanceof IActionModel)
            {
                final IActionModel orderEnquiryModel = (IActionModel)oModel;

                if (orderEnquiryModel.isError())
                {
                    EnterpriseOrderStatusEditActivity.super.onRequestErrorHandler(orderEnquiryModel.getErrorCode(), orderEnquiryModel.getErrorMessage());
                }
                
                if (!isFinishing())
                {
                    runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // On success, the result dialog gets this activity as its dismiss
                            // listener, so closing it ends the screen through onDismiss.
                            if(orderEnquiryModel.isSuccess())
                            {
                                if (mDialog!=null)
                                    mDialog.cancel();
                                
                                mDialog = Util.getDialog(EnterpriseOrderStatusEditActivity.this,
                                        getString(R.string.enterprise_order_status_modify_order),
                                        getString(R.string.enterprise_order_status_request_received),
                                        android.R.drawable.ic_dialog_info,
                                        getString(R.string.ok), null);
                                mDialog.setOnDismissListener(EnterpriseOrderStatusEditActivity.this);
                                mDialog.show();
                            }
                            else
                            {
                                EnterpriseOrderStatusEditActivity.super.onRequestError(getString(R.string.enterprise_order_status_error_modify_order_title), orderEnquiryModel.getErrorMessage());
                            }
                            
                            mLoadingDialog.dismiss();
                        }
                    });
                    
                    
                }
            }
        }
    
        public void onError(ITradeRequest request, Exception ex)
        {
            EnterpriseOrderStatusEditActivity.super.onRequestError(request, ex);
        }
    };
    
    /**
     * Set as the dismiss listener only on the result dialogs, after a modify reply or an order
     * response broadcast, so the screen closes once the user acknowledges the result.
     */
    public void onDismiss(DialogInterface dialog)
    {
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Dismisses the password dialog if it is showing when the activity pauses.
        if(mDialogTradingPassword != null && mDialogTradingPassword.isShowing())
        {
            mDialogTradingPassword.dismiss();
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    /**
     * Reacts to order details and order response broadcasts for two action families. Details
     * replace the screen contents through refreshOrderDetails, and an order response shows a
     * "request sent" dialog that finishes the activity on dismiss.
     */
    BroadcastReceiver mTradingServiceReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if(action == null)
                return;

            if (action.equals("com.valletro.susl.action.EBROKER_ORDER_DETAILS_RESPONSE") 
                    || action.equals("com.valletro.susl.action.TOPTRADER_ORDER_DETAILS_RESPONSE"))
            {
                final IOrderDetailModel orderDetailModel = (IOrderDetailModel)intent.getSerializableExtra("order_details");
                refreshOrderDetails(orderDetailModel);
            }
            else if (action.equals("com.valletro.susl.action.EBROKER_ORDER_RESPONSE") 
                    || action.equals("com.valletro.susl.action.TOPTRADER_ORDER_RESPONSE"))
            {
                mDialog = Util.getDialog(EnterpriseOrderStatusEditActivity.this,
                        getString(R.string.enterprise_order_status_modify_order),
                        getString(R.string.enterprise_order_status_request_sent),
                        android.R.drawable.ic_dialog_info,
                        getString(R.string.ok), null);
                mDialog.setOnDismissListener(EnterpriseOrderStatusEditActivity.this);
                mDialog.show();
            }
        }
    };

    /**
     * Fills every field from the model and then rebuilds the picker lists. It moves the model's
     * active index while reading and leaves it on the last entry.
     */
    private void refreshOrderDetails(IOrderDetailModel orderDetailModel)
    {
        if(orderDetailModel.getBuySellIndicator() == 'B')
        {
            mIsBuy = true;
            String buy = getString(R.string.enterprise_trading_buy);
            mTextViewBuySell.setText(buy);
            mTextViewTitle.setText(getString(R.string.enterprise_order_status_order_details) + " - " + buy);
        }
        else
        {
            mIsBuy = false;
            String sell = getString(R.string.enterprise_trading_sell);
            mTextViewBuySell.setText(sell);
            mTextViewTitle.setText(getString(R.string.enterprise_order_status_order_details) + " - " + sell);
        }
        
        mTextViewName.setText(orderDetailModel.getProductName());
        
        if (orderDetailModel.getProductCode()!=null)
            mTextViewSymbol.setText(orderDetailModel.getProductCode().trim());
        mTextViewPrice.setText(Util.getFormatString(orderDetailModel.getPrice(), "0.000"));
        
        // Total quantity is the outstanding quantity plus the executed quantities of all entries.
        // Example: outstanding 1000 with entries executing 200 and 300 gives 500 executed and a
        // total shown as "1,500".
        long outstandingQty = orderDetailModel.getOutstandingQuantity();
        long executedQty = 0;
        for (int i=0; i<orderDetailModel.getSize(); i++)
        {
            orderDetailModel.setActiveIndex(i);
            executedQty += orderDetailModel.getExecutedQuantity();
        }
        
        mQuantity = mQtyFormat.format(outstandingQty + executedQty);
        mTextViewQuantity.setText(mQuantity);
        mTextViewExecutedQuantity.setText(mQtyFormat.format(executedQty));
        
        // The executed price and mTradingPrice are both read from the last entry.
        orderDetailModel.setActiveIndex(orderDetailModel.getSize()-1);
        mTextViewExecutedPrice.setText(Util.getFormatString(orderDetailModel.getPrice(), "0.000"));
        
        mTextViewType.setText(getTradingTypeText(mOrderType));
        String orderStatus = orderDetailModel.getStatus();
        // A status code not in the map shows as empty text in the unknown colour. For a known
        // code, the colour lookup cannot miss, because both maps share their keys.
        String orderStatusText = mOrderStatusMap.get(orderStatus);
        if(orderStatusText != null)
        {
            mTextViewStatus.setTextColor(mOrderStatusColorMap.get(orderStatus));
        }
        else
        {
            orderStatusText = "";
            mTextViewStatus.setTextColor(getResources().getColor(R.color.enterprise_order_status_unknown));
            
        }
        mTextViewStatus.setText(orderStatusText);
        
        mTextViewOrderNo.setText(orderDetailModel.getOrderID());
        try
        {
            // If the lot size cannot be read, the previous lot size is kept.
            mLotSize = orderDetailModel.getLotSize();
        }
        catch(Exception e)
        {
        }
        mTradingPrice = orderDetailModel.getPrice();

        // Must run after mLotSize, mTradingPrice, mQuantity and the symbol text are set, because
        // setQtyList and setPriceList read all of them.
        setQtyList();
        setPriceList();
        
        
        // Trade type "A" disables and greys out the price row. That also makes requests send price
        // "0" and drops the price and amount rows from the confirm dialog. Type "L" enables the
        // row again, and any other type leaves its clickable state unchanged.
        if (orderDetailModel.getTradeType().equals("A"))
        {
            findViewById(R.id.layout_price).setClickable(false);
            mTextViewPrice.setTextColor(getResources().getColor(R.color.light_gray_color));
            findViewById(R.id.view_trading_price_input_box).setBackgroundResource(R.drawable.enterprise_input_box_disabled);
        }
        else if (orderDetailModel.getTradeType().equals("L"))
        {
            findViewById(R.id.layout_price).setClickable(true);
            mTextViewPrice.setTextColor(getResources().getColor(R.color.black_color));
            findViewById(R.id.view_trading_price_input_box).setBackgroundResource(R.drawable.enterprise_input_box);
        }
        
        mLoadingDialog.dismiss();
    }
    
    /**
     * Builds the password dialog once for reuse. Only OK has a listener, so cancel just closes the
     * dialog, while OK reaches onClick(DialogInterface, int) with mDialogId set to
     * DIALOG_TRADING_PASSWORD_INPUT.
     */
    private Dialog buildDialog(View v)
    {
        return new AlertDialog.Builder(this)
            .setTitle(getString(R.string.enterprise_please_input_trading_password))
            .setView(v)
            .setPositiveButton(R.string.ok, this)
            .setNegativeButton(R.string.cancel, null)
            .create();
    }
}
