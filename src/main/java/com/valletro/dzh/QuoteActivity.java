/*
 * Shows one quote page for a numeric symbol held in mStockSymbol, where an empty string means no
 * symbol. onCreate chooses that symbol, wires the views and starts a DownloadTask. The result
 * comes back through onHttpReceived, keyed by task id: "0" is a full quote and "58" is only the
 * quote meter. A full quote fills the header, twelve label/value rows picked by quote type S, W or
 * C, the colours from updateTextColor and, for access level 1 users, the CAS/VCM bubble popup in
 * refreshCASVCMBubblePopup. onEdit, the refresh button and the chart touch all change mStockSymbol
 * or reload it through the same download path, and mChartWidth/mChartHeight let each new quote
 * redraw the chart once a size is known.
 */
package com.valletro.dzh;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.QuoteItemView;
import com.valletro.susl.R;

import java.util.List;

/**
 * Clicks reach onClick through the setOnClickListener(this) calls, and ids it does not handle go
 * to BaseActivity. Number pad input arrives in onEdit, the chart reports its size through
 * onChartSizeChanged, and touches on the chart and on the VCM flipper go to onTouch.
 */
public class QuoteActivity extends BaseActivity implements NumPadDialog.OnEditListener,
		ChartWebView.ChartWebViewEventListener, View.OnTouchListener {
	public static final String TAG = "QuoteActivity";
	
	/**
	 * These three flags make the CAS, first-period VCM and second-period VCM auto popups open at
	 * most once each. refreshCASVCMBubblePopup sets them and resetBubblePopup clears them, which
	 * lets the popups open again for a new symbol.
	 */
	private boolean mIsAutoPopupCAS = false;
	private boolean mIsAutoPopupVCM1 = false;
	private boolean mIsAutoPopupVCM2 = false;
	
	private boolean mVisibleBubblePopupStatus = true;
	
    // check this page open by snapshot
    private boolean mIsSnapshot = false;

	// variable and image view
	private String mStockSymbol = "1";
	/**
	 * Holds a numeric underlying symbol only after a W or C quote whose underlying text parsed as
	 * an integer. It is cleared on every successful quote, so a click on the fifth row opens a
	 * quote only when the current instrument has a numeric underlying.
	 */
	private String mUnderlyingSymbol = null;
	private RelativeLayout mLayoutMain;
	private LinearLayout mLayoutMain2;
	private ImageView mImageViewPriceArrow;
	private ChartWebView mWebViewChart;
	private TextView mTextViewUpdateMethod;
	private TextView mTextViewLastUpdate;
	private TextView mTextViewBalance;
	private TextView mTextViewDesp;
	private TextView mTextViewSymbol;
	private TextView mTextViewLast;
	private TextView mTextViewChange;
	private TextView mTextViewLowHigh;
	private TextView mTextViewBid;
	private TextView mTextViewAsk;
	private ToggleButton mButtonAdd;
	private View mButtonBuy;
	private View mButtonSell;
	/**
	 * Twelve rows looked up in onCreate in the order quote_item_1 to quote_item_12. onHttpReceived
	 * relabels them per quote type, and the row at index 4 doubles as the clickable underlying
	 * link.
	 */
	private QuoteItemView[] mQuoteItemView;
	private NumPadDialog mNumPadDialog;
	private View mViewUnderlying;
	/**
	 * The last size reported by the chart view. Both stay 0 until onChartSizeChanged first runs,
	 * and callers check both are above 0 before redrawing.
	 */
	private int mChartWidth, mChartHeight;

	// bubble popup
    private View mViewEmptyBubblePopup;
	private View mViewBubblePopupLine;
	/**
	 * Measurements taken from the layout on each click of the popup button, which setBubblePopup
	 * then reads to place the line and the popup.
	 */
	private BubblePopup mBubblePopup;
	/**
	 * These four are loaded only in the snapshot branch of onCreate and are used by the VCM
	 * flipper swipes in onTouch.
	 */
	private Animation mAnimationSlideInNext;
	private Animation mAnimationSlideInPrevious;
	private Animation mAnimationSlideOutNext;
	private Animation mAnimationSlideOutPrevious;
	private ImageView mImageViewBubblePopupButton;
	private LinearLayout mLayoutBubblePopupMain;  
	private Button mButtonBubblePopupCAS;   
	private Button mButtonBubblePopupVCM;
	private LinearLayout mLayoutBubblePopupCAS;
	private LinearLayout mLayoutBubblePopupVCM;
	private LinearLayout mLayoutBubblePopupButton;
	/**
	 * Two pages, one for each VCM cooling period. The two dot images mark the current page and are
	 * INVISIBLE when there is no second period, which onTouch checks before it accepts a swipe.
	 */
	private ViewFlipper mViewFlipperBubblePopupVCM;
	private ImageView mImageViewBubblePopupVCMDotPage1;
	private ImageView mImageViewBubblePopupVCMDotPage2;
	private TextView mTextViewAuction;
	private TextView mTextViewLastLabel;
	
	
	// bubble popup CAS
	private TextView mTextViewCASMessage;
	private TextView mTextViewCASIEPIEV;
	private TextView mTextViewCASRefPrice;
	private TextView mTextViewCASPriceLimit;
	private TextView mTextViewCASImbalance;
	private TextView mTextViewCASImbalanceSide;
	
	// bubble popup VCM
	private TextView mTextViewVCMMessage;
	private TextView mTextViewVCMRefPrice;
	private TextView mTextViewVCMPriceLimit;
	private TextView mTextViewVCMCoolingPeriod;
	private TextView mTextViewVCMRefPrice2;
	private TextView mTextViewVCMPriceLimit2;
	private TextView mTextViewVCMCoolingPeriod2;
	private ImageView mImageViewBubblePopupCASInfo;
	private ImageView mImageViewBubblePopupVCMInfo;
	
	// bubble popup VCM detect touch
	private float mBubblePopupVCMTouchDownX;
	/**
	 * X positions of the last down and up events on the VCM flipper. A gap of more than 100 pixels
	 * between them counts as a swipe.
	 */
	private float mBubblePopupVCMTouchUpX;
	
	/**
	 * The steps run in a fixed order because later steps depend on earlier ones. The login URL
	 * check comes first, then the snapshot view setup, then symbol selection, then the add button
	 * (which reads the symbol), then the views, and finally the first download or the quote-meter
	 * request.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote);
        
    	// With no login URL the activity switches to the main menu restart and skips every view
    	// lookup below, so all view fields stay null.
    	final MWinner win = ((MWinner) getApplication());
        if (win.getLoginUrl() == null) {
            Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
        } else {
            super.initCommonUI();
            super.loadAd(C.AD_GROUP_QUOTE, true);


            // only snapshot user can use the function
            if (! win.isLogin()) {
                // Snapshot mode applies only when the user is not logged in and getUser_2 reports
                // access level 1. Only this branch finds the bubble popup views and sets their
                // listeners, so popup code elsewhere checks these fields for null first.
                User user = win.getUser_2();
                if (user != null && user.getAccessLevel() == 1) {
                    mIsSnapshot = true;
                    // load animation
                    mAnimationSlideInNext = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_next);
                    mAnimationSlideOutNext = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_next);
                    mAnimationSlideInPrevious = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_previous);
                    mAnimationSlideOutPrevious = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_previous);

                    // init view
                    mLayoutMain = (RelativeLayout) findViewById(R.id.layout_main);
                    mLayoutMain2 = (LinearLayout) findViewById(R.id.layout_main2);

                    mViewEmptyBubblePopup = findViewById(R.id.view_empty_bubble_popup_button);
                    mImageViewBubblePopupButton = (ImageView) findViewById(R.id.image_view_bubble_popup_button);
                    mTextViewAuction = (TextView) findViewById(R.id.text_view_auction);
                    // Each popup child is searched under the bubble_popup_1 view, not the whole
                    // window.
                    View bubblePopUpView = findViewById(R.id.bubble_popup_1);
                    mTextViewCASMessage = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_message);
                    mTextViewCASIEPIEV = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_pop_up_iep_iev);
                    mTextViewCASRefPrice = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_ref_price);
                    mTextViewCASPriceLimit = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_price_limit);
                    mTextViewCASImbalance = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_imbalance);
                    mTextViewCASImbalanceSide = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_imbalance_side);

                    // VCM
                    mTextViewVCMMessage = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_message);
                    mTextViewVCMRefPrice = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price);
                    mTextViewVCMPriceLimit = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit);
                    mTextViewVCMCoolingPeriod = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period);
                    mTextViewVCMRefPrice2 = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price_2);
                    mTextViewVCMPriceLimit2 = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit_2);
                    mTextViewVCMCoolingPeriod2 = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period_2);

                    mImageViewBubblePopupCASInfo = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_pop_up_cas_info);
                    mImageViewBubblePopupVCMInfo = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_pop_up_vcm_info);

                    mLayoutBubblePopupCAS = (LinearLayout) bubblePopUpView.findViewById(R.id.layout_bubble_popup_cas);
                    mLayoutBubblePopupVCM = (LinearLayout) bubblePopUpView.findViewById(R.id.layout_bubble_popup_vcm);
                    mLayoutBubblePopupButton = (LinearLayout) bubblePopUpView.findViewById(R.id.layout_bubble_popup_button);
                    mButtonBubblePopupCAS = (Button) bubblePopUpView.findViewById(R.id.button_bubble_popup_cas);
                    mButtonBubblePopupVCM = (Button) bubblePopUpView.findViewById(R.id.button_bubble_popup_vcm);
                    mImageViewBubblePopupVCMDotPage1 = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_popup_page1_dot);
                    mImageViewBubblePopupVCMDotPage2 = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_popup_page2_dot);

                    mViewFlipperBubblePopupVCM = (ViewFlipper) bubblePopUpView.findViewById(R.id.view_flipper_bubble_popup_vcm);
                    mViewBubblePopupLine = (View) bubblePopUpView.findViewById(R.id.view_bubble_popup_line);
                    // View.findViewById returns the view itself when its own id matches, so this
                    // is the same view as bubblePopUpView, cast to LinearLayout.
                    mLayoutBubblePopupMain = (LinearLayout) bubblePopUpView.findViewById(R.id.bubble_popup_1);

                    // setting
                    mViewFlipperBubblePopupVCM.setOnTouchListener(this);
                    // The CAS tab starts selected and the VCM tab unselected. This is the same
                    // state resetBubblePopup restores, and onClick's tab handlers depend on
                    // exactly one of the two being selected.
                    mViewFlipperBubblePopupVCM.setTag(0);
                    mButtonBubblePopupCAS.setSelected(true);
                    mButtonBubblePopupCAS.setOnClickListener(this);
                    mButtonBubblePopupCAS.setTag(0);
                    mButtonBubblePopupVCM.setSelected(false);
                    mButtonBubblePopupVCM.setOnClickListener(this);
                    mButtonBubblePopupVCM.setTag(0);
                    mImageViewBubblePopupButton.setOnClickListener(this);
                    mImageViewBubblePopupCASInfo.setOnClickListener(this);
                    mImageViewBubblePopupVCMInfo.setOnClickListener(this);
                }
            }

            // A symbol passed in the launching bundle wins and turns snapshot mode off, even if
            // the popup views were just set up. As a result, a chart touch will not clear this
            // page.
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null && bundle.getString("symbol") != null) {
	    		mStockSymbol = bundle.getString("symbol");
	            mIsSnapshot = false;
            }            
            else {
                // In snapshot mode without a bundle symbol, the page opens empty. Otherwise it
                // takes the first latest-search entry, so a list of [5, 700] gives "5". An empty
                // list leaves the initial value "1".
                if (mIsSnapshot) {
                    mStockSymbol = "";
                } else {
                    if (mSetting.getLatestSearch().size() > 0) {
                        mStockSymbol = "" + mSetting.getLatestSearch().get(0);
                    }
                }
            }

            // A non-empty symbol is added to the latest-search list, broadcast and saved.
            // Integer.parseInt requires the symbol to be all digits.
            if (!mStockSymbol.equals("")) {
                mSetting.addLatestSearch(Integer.parseInt(mStockSymbol));
                Util.sendLatestCodeBoardcast(this, mStockSymbol);
                DataStorage.setLatestSearch(this, mSetting);
            }


            // This must run after the symbol is chosen, because updateAddButtonStatus reads
            // mStockSymbol.
            mButtonAdd = (ToggleButton) findViewById(R.id.button_add);
            updateAddButtonStatus();
			
			// The generic bid/ask labels and backgrounds are hidden and the enterprise labels are
			// shown in their place.
			findViewById(R.id.view_bid_bg).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_bid_label).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_enterprise_bid_label).setVisibility(View.VISIBLE);
			findViewById(R.id.view_ask_bg).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_ask_label).setVisibility(View.INVISIBLE);
			findViewById(R.id.text_view_enterprise_ask_label).setVisibility(View.VISIBLE);
            // Buy and sell both route to the trading activity through onClick, which does nothing
            // while the symbol is empty.
            mButtonBuy = findViewById(R.id.button_bid);
            mButtonBuy.setVisibility(View.VISIBLE);
            mButtonBuy.setOnClickListener(this);
            mButtonSell = findViewById(R.id.button_ask);
            mButtonSell.setVisibility(View.VISIBLE);
            mButtonSell.setOnClickListener(this);
            
	    	mTextViewLastLabel = (TextView) findViewById(R.id.text_view_last_label);

			mTextViewUpdateMethod = (TextView) findViewById(R.id.text_view_method);
			mTextViewLastUpdate = (TextView) findViewById(R.id.text_view_last_update);
            // Logged-in users see "real time by request". Access level 1 users also see the quote
            // meter layout, and only they get mTextViewBalance; everyone else keeps it null, which
            // onHttpReceived checks. All other users see "delay 15 mins".
            if (win.isLogin()) {
                mTextViewUpdateMethod.setText(R.string.real_time_by_request);
            } else {
                User user = win.getUser_2();
                if (user != null && user.getAccessLevel() == 1) {
                    findViewById(R.id.layout_enterprise_snapshot).setVisibility(View.VISIBLE);
                    mTextViewBalance = (TextView) findViewById(R.id.text_view_quote_meter);
                    mTextViewUpdateMethod.setText(R.string.real_time_by_request);
                } else {
                    mTextViewUpdateMethod.setText(R.string.delay_15_mins);
                }
            }
            
			// With no symbol, both labels are blanked, overriding the update method text set just
			// above.
			if ( mStockSymbol.equals("") ) {
				mTextViewUpdateMethod.setText("");
				mTextViewLastUpdate.setText("");
			}
			mTextViewDesp = (TextView) findViewById(R.id.text_view_name);
			mTextViewSymbol = (TextView) findViewById(R.id.text_view_input);
			mTextViewSymbol.setOnClickListener(this);
			mTextViewLast = (TextView) findViewById(R.id.text_view_last_price);
			mTextViewChange = (TextView) findViewById(R.id.text_view_rise_drop);
			mTextViewLowHigh = (TextView) findViewById(R.id.text_view_low_high);
			mTextViewBid = (TextView) findViewById(R.id.text_view_bid_price);
			mTextViewAsk = (TextView) findViewById(R.id.text_view_ask_price);
			mImageViewPriceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
			mWebViewChart = (ChartWebView) findViewById(R.id.web_view_chart);
			// The chart background is taken from the colour array indexed by the current theme.
			// Its events and touches come back to this activity.
			mWebViewChart.setBackgroundColor(getResources().getColor(C.COLOR_WHITE[mSetting.getTheme()]));
			mWebViewChart.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			mWebViewChart.setChartWebViewEventListener(this);
			mWebViewChart.setOnTouchListener(this);
			mQuoteItemView = new QuoteItemView[12];
			int[] id = {R.id.quote_item_1, R.id.quote_item_2, R.id.quote_item_3, R.id.quote_item_4, R.id.quote_item_5, R.id.quote_item_6,
					R.id.quote_item_7, R.id.quote_item_8, R.id.quote_item_9, R.id.quote_item_10, R.id.quote_item_11, R.id.quote_item_12};
            // Each row gets the same theme colour on both sides. Later quotes recolour only the
            // right side of rows 4 and 11.
            for(int i=0; i<id.length; i++){
                mQuoteItemView[i] = (QuoteItemView)findViewById(id[i]);
                mQuoteItemView[i].setTextColorLeft(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
                mQuoteItemView[i].setTextColorRight(getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
            }
            // id[4] is quote_item_5, which onClick treats as the link to the underlying quote.
            mViewUnderlying = findViewById(id[4]);
			mViewUnderlying.setOnClickListener(this);
			// A symbol starts a full quote download under task id "0" with the loading dialog
			// shown. The view path is tracked and remembered by BaseActivity.
			if (!mStockSymbol.equals("")) {
				mLoadingDialog.show();
		        mDownloadTask = new DownloadTask();
		        mDownloadTask.execute("0", DataFeed.getDelayQuoteUrl(win, mStockSymbol, mSetting.getLanguage()));
		        
		        
		        String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true) + "quote";
				Util.trackView(this, trackViewPath);
				super.setLastTrackViewPath(trackViewPath);
			}else if(mIsSnapshot){
				 obtainQuoteMeter();
			}
        }
    }
	
	 /**
	  * Requests a quote for symbol "0" under task id "58". onHttpReceived handles that id by
	  * updating only the data type labels and the quote meter balance, not the quote views.
	  */
	 private void obtainQuoteMeter(){
			mDownloadTask = new DownloadTask();
			mDownloadTask.execute("58", DataFeed.getDelayQuoteUrl(((MWinner)getApplication()), "0", mSetting.getLanguage()));
	 }

	/**
	 * The button is active only when a symbol is set and not yet in the portfolio. Otherwise it is
	 * checked, disabled and loses its listener, so onClick's button_add case never parses an empty
	 * symbol.
	 */
	private void updateAddButtonStatus() {
		if (!mStockSymbol.equals("") && !mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol))) {
			mButtonAdd.setChecked(false);
            mButtonAdd.setEnabled(true);
            mButtonAdd.setOnClickListener(this);
		} else {
            mButtonAdd.setChecked(true);
            mButtonAdd.setEnabled(false);
            mButtonAdd.setOnClickListener(null);
		}
	}

    /**
     * Dispatches by view id. isCreate is passed as true to the trading and fundamentals starts,
     * while the news list is started with false.
     */
    @Override
    public void onClick(View v) {
    	boolean isCreate = true;
        switch(v.getId()){
            case R.id.button_add:
				// addMyPortfolio reports success as a boolean. On success the portfolio is saved
				// and the button is refreshed, which then shows it checked and disabled.
				if (mSetting.addMyPortfolio(Integer.parseInt(mStockSymbol))) {
					if(mSetting.getMyPortfolioName() != null){
					}
					Toast.makeText(QuoteActivity.this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
					DataStorage.setMyPortfolio(this, mSetting);
					updateAddButtonStatus();
				} else
					Toast.makeText(QuoteActivity.this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
                break;
            case R.id.text_view_input:
            	// The dialog is built once and reused. The number entered comes back through
            	// onEdit.
            	if (mNumPadDialog == null) {
            		mNumPadDialog = new NumPadDialog(this);
                    mNumPadDialog.setTitle(R.string.input_stock_symbol);
                    mNumPadDialog.setOnEditListener(this);
            	}
                mNumPadDialog.show();
                break;
            // Trading opens with the symbol as an int and is_buy true. The ask button below passes
            // false.
            case R.id.button_bid:
                if (!mStockSymbol.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("symbol", Integer.parseInt(mStockSymbol));
                    bundle.putBoolean("is_buy", true);
                    Util.startActivity(this, com.valletro.android.E.ACTIVITY_TRADING, isCreate, bundle);
                }
                break;
            case R.id.button_ask:
                if (!mStockSymbol.equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("symbol", Integer.parseInt(mStockSymbol));
                    bundle.putBoolean("is_buy", false);
                    Util.startActivity(this, com.valletro.android.E.ACTIVITY_TRADING, isCreate, bundle);
                }
                break;
            // Fundamentals opens with an empty bundle and only when a symbol is set.
            case R.id.button_info:
                if(!mStockSymbol.equals("")){
                    Bundle bundle = new Bundle();
                    Util.startActivity(this, BasicFundamentalsActivity.class, isCreate, bundle);
                }
                break;
            case R.id.button_news:
            	// In English a Chinese-only alert is shown. Otherwise the news list opens with the
            	// symbol as a string.
            	if(mSetting.getLanguage()== C.LANGUAGE_EN)
            		showAlertDialog(getString(R.string.support_chinese_only));
            	else{
	            	if(!mStockSymbol.equals("")){
	            		String code = mStockSymbol;
                        Bundle bundle = new Bundle();
                        bundle.putString("symbol", code);
	                    Util.startActivity(this, CompanyNewsListActivity.class, false, bundle);
	            	}
        		}
                break;
            case R.id.quote_item_5:
            	// Starts a new QuoteActivity with the underlying in its bundle. Because a bundle
            	// symbol is present there, that page is not in snapshot mode.
            	if (mUnderlyingSymbol != null) {
        			Bundle bundle = new Bundle();
                    bundle.putString("symbol", mUnderlyingSymbol);
            		Util.startActivity(this, QuoteActivity.class, true, bundle);
            	}
            	break;
	        case R.id.button_refresh:
				// Same download as onCreate: task "0", loading dialog and view tracking.
				if (!mStockSymbol.equals("")) {
					mLoadingDialog.show();
			        mDownloadTask = new DownloadTask();
			        mDownloadTask.execute("0", DataFeed.getDelayQuoteUrl((MWinner) getApplication(), mStockSymbol, mSetting.getLanguage()));
			        
			        String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true) + "quote";
					Util.trackView(this, trackViewPath);
					super.setLastTrackViewPath(trackViewPath);
				}
                break;
			 case R.id.image_view_bubble_pop_up_cas_info:
		        	// The help URL is chosen by language with a fixed suffix appended, and opened
		        	// in LandingActivity under the "message" key of a nested "bundle". The VCM
		        	// case below does the same with the VCM table.
		        	String url = DataFeed.CAS_HELP_PAGE_URL[mSetting.getLanguage()]+"YoungC";
					Intent intent = new Intent(this, LandingActivity.class);
					
					Bundle bundle = new Bundle();
					bundle.putString("message", url);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
		        break;
		    case R.id.image_view_bubble_pop_up_vcm_info:
		    	url = DataFeed.VCM_HELP_PAGE_URL[mSetting.getLanguage()]+"YoungC";
				intent = new Intent(this, LandingActivity.class);
				
				bundle = new Bundle();
				bundle.putString("message", url);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
		        break;
		    // Toggles the selected state, then re-measures and repositions before the popup is
		    // shown or hidden to match. refreshCASVCMBubblePopup also calls this case directly to
		    // open the popup.
		    case R.id.image_view_bubble_popup_button:
		    	// hide and show button
		    	v.setSelected((!v.isSelected()));
		    	mBubblePopup = getBubblePopup();
	        	setBubblePopup();
				mLayoutBubblePopupMain.setVisibility((v.isSelected() ? View.VISIBLE : View.GONE));
		    	break;
		    // Runs only when CAS is not yet selected. Since exactly one tab is selected at a time,
		    // flipping both leaves CAS selected and VCM not. It then swaps the text colours and
		    // shows the CAS page.
		    case R.id.button_bubble_popup_cas:
		    	if (!mButtonBubblePopupCAS.isSelected()) {
					mButtonBubblePopupCAS.setSelected(!mButtonBubblePopupCAS.isSelected());
					mButtonBubblePopupVCM.setSelected((mButtonBubblePopupVCM.isSelected() ? false : true));
					mButtonBubblePopupCAS.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
					mButtonBubblePopupVCM.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
					mLayoutBubblePopupCAS.setVisibility(View.VISIBLE);
					mLayoutBubblePopupVCM.setVisibility(View.GONE);
				}
		    	break;
		    // Mirror of the CAS case: flipping both selections leaves VCM selected, and the VCM
		    // page is shown.
		    case R.id.button_bubble_popup_vcm:
		    	if (!mButtonBubblePopupVCM.isSelected()) {
					mButtonBubblePopupCAS.setSelected(!mButtonBubblePopupCAS.isSelected());
					mButtonBubblePopupVCM.setSelected((mButtonBubblePopupVCM.isSelected() ? false : true));
					mButtonBubblePopupCAS.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
					mButtonBubblePopupVCM.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
					mLayoutBubblePopupCAS.setVisibility(View.GONE);
					mLayoutBubblePopupVCM.setVisibility(View.VISIBLE);
				}
		    	break;
		    default:
		    	// Ids not handled here, such as shared header buttons, fall through to
		    	// BaseActivity.
		    	super.onClick(v);
		    	break;
        }
    }

    /**
     * Closes the popup and clears the auto-popup flags so the new symbol can auto-open them again.
     * It then sets the symbol, refreshes the add button and starts a task "0" download. The
     * latest-search list is updated only when that download succeeds. Returns true.
     */
    @Override
    public boolean onEdit(int number) {
    	//break the auto pop-up
    	resetBubblePopup();    	
    	
        mStockSymbol = (number + "");
        updateAddButtonStatus();
        mLoadingDialog.show();
        mDownloadTask = new DownloadTask();
        mDownloadTask.execute("0", DataFeed.getDelayQuoteUrl((MWinner)getApplication(), mStockSymbol, mSetting.getLanguage()));
        String trackViewPath = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), false, false, true) + "quote";
		Util.trackView(this, trackViewPath);
		super.setLastTrackViewPath(trackViewPath);
        return true;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed would leak its window, so it is
        // dismissed here.
        super.onDestroy();
        if (mNumPadDialog != null && mNumPadDialog.isShowing())
        	mNumPadDialog.dismiss();
    }

    /**
     * Results are routed by the id passed to execute: "58" updates only the quote meter area, and
     * "0" renders a full quote. Other ids are ignored.
     */
    @Override
    public void onHttpReceived(String downloadTaskId, List<?> result) {
    	if (downloadTaskId.equals("58")){
		    // An empty or null meter result changes nothing. The labels are updated only for
		    // access level 1 users.
		    if(result != null && result.size() > 0){
	        	Stock stock = (Stock)result.get(0);
	        	MWinner win = (MWinner) super.getApplication();
	        	User user = win.getUser_2();

	                 if (user != null && user.getAccessLevel() == 1) {
	                	 	if (stock.getDataType() != null) {
		                    // A data type ending in "R" means real-time labels with the bid/ask
		                    // delay markers hidden. Any other non-null value shows the 15-minute
		                    // delay text and markers, and a null data type leaves them as they
		                    // were.
		                    if (stock.getDataType().endsWith("R")) {
		                        mTextViewUpdateMethod.setText(R.string.real_time_by_request);
		        				findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
		        				findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
		                    } else {
		                        mTextViewUpdateMethod.setText(R.string.delay_15_mins);
		                        findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
		        				findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
		                    }
		                }
		                if (mTextViewBalance != null) {
		                	mTextViewBalance.setText("" + stock.getQuoteMeter());
		                }
	                }
		     }
    	}else if (downloadTaskId.equals("0")) {
            // The first element carries status in its symbol. "-1" shows an incorrect code toast
            // and "-202" hands over to BaseActivity's doubleLogin; neither changes the displayed
            // quote.
            Stock stock = (Stock)result.get(0);
			if (stock.getSymbol().equals("-1")) {
	            Toast.makeText((MWinner) super.getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG).show();
			} else if (stock.getSymbol().equals("-202")) {
				super.doubleLogin();
			} else {
				// Redraws the chart for the new symbol once a size is known. Before the first size
				// callback, onChartSizeChanged draws it when the size arrives.
				if(mChartWidth>0 && mChartHeight>0){
					onChartSizeChanged(mChartWidth, mChartHeight);
				}
				
				// update recently search list
                mSetting.addLatestSearch(Integer.parseInt(mStockSymbol));
				DataStorage.setLatestSearch(this, mSetting);
                Util.sendLatestCodeBoardcast(this, mStockSymbol);
				
				//update quote meter
                MWinner win = (MWinner) super.getApplication();
                User user = win.getUser_2();
                // The same data type and meter handling as the "58" branch, plus the popup
                // refresh. The popup runs only when its views were found in onCreate's snapshot
                // branch.
                if (user != null && user.getAccessLevel() == 1) {
                	 	if (stock.getDataType() != null) {
	                    if (stock.getDataType().endsWith("R")) {
	                        mTextViewUpdateMethod.setText(R.string.real_time_by_request);
	        				findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
	        				findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
	                    } else {
	                        mTextViewUpdateMethod.setText(R.string.delay_15_mins);
	                        findViewById(R.id.text_view_bid_delay).setVisibility(View.VISIBLE);
	        				findViewById(R.id.text_view_ask_delay).setVisibility(View.VISIBLE);
	                    }
	                }
                    if (mTextViewBalance != null) {
                    	mTextViewBalance.setText("" + stock.getQuoteMeter());
                    }
                    
                    // CAS / VCM bubble popup
                    if (mLayoutBubblePopupMain != null) {
                        refreshCASVCMBubblePopup(stock);
                    }
                    
                }
                
                // Cleared before the rows are filled so a stock quote cannot keep a previous
                // warrant's underlying. The W and C branches set it again.
                mUnderlyingSymbol = null;
				
				mTextViewLastUpdate.setText(stock.getLastUpdate());
				mTextViewDesp.setText(stock.getDesp());
				// The symbol is shown with ".HK" appended, for example "5" becomes "5.HK".
				mTextViewSymbol.setText(stock.getSymbol() + ".HK");
				mTextViewLast.setText(stock.getLast());
				// The change line puts the sign before both parts. Sign "+", change "0.50" and
				// percentage "1.2" give "+0.50(+1.2%)", and an empty percentage gives
				// "+0.50(+N/A)".
				String pctChange = stock.getPctChange();
				if(pctChange.equals(""))
					pctChange = "N/A";
				else
					pctChange = pctChange + "%";
				mTextViewChange.setText(stock.getChangeSymbol() + stock.getChange() + "(" + stock.getChangeSymbol() + pctChange + ")");
				mTextViewLowHigh.setText(stock.getLow() + "-" + stock.getHigh());
				mTextViewBid.setText(stock.getBid());
				mTextViewAsk.setText(stock.getAsk());

                // Sets the arrow, the last and change colours, and the colour of the row 11 value.
                updateTextColor(stock);
				
				// Stock rows. Row 4 is reset to the theme colour because a previous W or C quote
				// may have left it blue as a link.
				if (stock.getQuoteType().equals("S")) {
					mQuoteItemView[0].setTextLeft(getString(R.string.open));
					mQuoteItemView[0].setTextRight(stock.getOpen());
					mQuoteItemView[1].setTextLeft(getString(R.string.prev_close));
					mQuoteItemView[1].setTextRight(stock.getPrevClose());
					mQuoteItemView[2].setTextLeft(getString(R.string.volume));
					mQuoteItemView[2].setTextRight(stock.getVolume());
					mQuoteItemView[3].setTextLeft(getString(R.string.turnover));
					mQuoteItemView[3].setTextRight(stock.getTurnover());
					mQuoteItemView[4].setTextLeft(getString(R.string.eps));
					mQuoteItemView[4].setTextRight(stock.getEps());
                    mQuoteItemView[4].setTextColorRight(
                            getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
					mQuoteItemView[5].setTextLeft(getString(R.string.pe));
					mQuoteItemView[5].setTextRight(stock.getPeRatio());
					mQuoteItemView[6].setTextLeft(getString(R.string.yield));
					mQuoteItemView[6].setTextRight(stock.getYield());
					mQuoteItemView[7].setTextLeft(getString(R.string.div_payout));
					mQuoteItemView[7].setTextRight(stock.getDividend());
					mQuoteItemView[8].setTextLeft(getString(R.string.market_cap));
					mQuoteItemView[8].setTextRight(stock.getMarketCap());
					mQuoteItemView[9].setTextLeft(getString(R.string.lot_size));
					mQuoteItemView[9].setTextRight(stock.getLotSize());
					mQuoteItemView[10].setTextLeft(getString(R.string._52_week_lo));
					mQuoteItemView[10].setTextRight(stock.getWeekLow52W());
					mQuoteItemView[11].setTextLeft(getString(R.string._52_week_hi));
					mQuoteItemView[11].setTextRight(stock.getWeekHigh52W());
				} else if (stock.getQuoteType().equals("W")) {
					mQuoteItemView[0].setTextLeft(getString(R.string.open));
					mQuoteItemView[0].setTextRight(stock.getOpen());
					mQuoteItemView[1].setTextLeft(getString(R.string.prev_close));
					mQuoteItemView[1].setTextRight(stock.getPrevClose());
					mQuoteItemView[2].setTextLeft(getString(R.string.volume));
					mQuoteItemView[2].setTextRight(stock.getVolume());
					mQuoteItemView[3].setTextLeft(getString(R.string.turnover));
					mQuoteItemView[3].setTextRight(stock.getTurnover());
					mQuoteItemView[4].setTextLeft(getString(R.string.underlying));
					mQuoteItemView[4].setTextRight(stock.getUnderlyingStock());
					try {
						mUnderlyingSymbol = "" + Integer.parseInt(stock.getUnderlyingStock());
						mQuoteItemView[4].setTextColorRight(getResources().getColor(R.color.underlying_blue_color));
					} catch (NumberFormatException nfe) {
						mQuoteItemView[4].setTextColorRight(
                                getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
					}
					mQuoteItemView[5].setTextLeft(getString(R.string.premium));
					mQuoteItemView[5].setTextRight(stock.getPremium());
					mQuoteItemView[6].setTextLeft(getString(R.string.eff_gearing));
					mQuoteItemView[6].setTextRight(stock.getEffGearing());
					mQuoteItemView[7].setTextLeft(getString(R.string.imp_volatility));
					mQuoteItemView[7].setTextRight(stock.getImpVol());
					mQuoteItemView[8].setTextLeft(getString(R.string.delta));
					mQuoteItemView[8].setTextRight(stock.getDelta());
					mQuoteItemView[9].setTextLeft(getString(R.string.strike));
					mQuoteItemView[9].setTextRight(stock.getStrike());
					mQuoteItemView[10].setTextLeft(getString(R.string.remaining_days));
					mQuoteItemView[10].setTextRight(stock.getRemainingDay());
					mQuoteItemView[11].setTextLeft(getString(R.string.moneyness));
					mQuoteItemView[11].setTextRight(stock.getMoneyness());

				} else if (stock.getQuoteType().equals("C")) {
					mQuoteItemView[0].setTextLeft(getString(R.string.open));
					mQuoteItemView[0].setTextRight(stock.getOpen());
					mQuoteItemView[1].setTextLeft(getString(R.string.prev_close));
					mQuoteItemView[1].setTextRight(stock.getPrevClose());
					mQuoteItemView[2].setTextLeft(getString(R.string.volume));
					mQuoteItemView[2].setTextRight(stock.getVolume());
					mQuoteItemView[3].setTextLeft(getString(R.string.turnover));
					mQuoteItemView[3].setTextRight(stock.getTurnover());
					mQuoteItemView[4].setTextLeft(getString(R.string.underlying));
					mQuoteItemView[4].setTextRight(stock.getUnderlyingStock());
					try {
						mUnderlyingSymbol = "" + Integer.parseInt(stock.getUnderlyingStock());
						mQuoteItemView[4].setTextColorRight(
                                getResources().getColor(R.color.underlying_blue_color));
					} catch (NumberFormatException nfe) {
						mQuoteItemView[4].setTextColorRight(
                                getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
					}
					mQuoteItemView[5].setTextLeft(getString(R.string.premium));
					mQuoteItemView[5].setTextRight(stock.getPremium());
					mQuoteItemView[6].setTextLeft(getString(R.string.gearing));
					mQuoteItemView[6].setTextRight(stock.getGearing());
					mQuoteItemView[7].setTextLeft(getString(R.string.strike));
					mQuoteItemView[7].setTextRight(stock.getStrike());
					mQuoteItemView[8].setTextLeft(getString(R.string.call_price));
					mQuoteItemView[8].setTextRight(stock.getCallLevel());
					mQuoteItemView[9].setTextLeft(getString(R.string.spot_vs_call));
					mQuoteItemView[9].setTextRight(stock.getPctSpotPriceCallLevel());
					mQuoteItemView[10].setTextLeft(getString(R.string.remaining_days));
					mQuoteItemView[10].setTextRight(stock.getRemainingDay());
					mQuoteItemView[11].setTextLeft(getString(R.string.moneyness));
					mQuoteItemView[11].setTextRight(stock.getMoneyness());
				} 
				
				// The suspension alert is shown after the page is filled, so the quote is visible
				// behind it.
				if(stock.isSuspended())
	               super.showAlertDialog(getString(R.string.suspension));
			}
		}
    }

    /**
     * The sign of getChangeValue picks the up arrow and colour, the down arrow and colour, or no
     * arrow with the neutral colour. The up and down colours are indexed by theme and then by the
     * up/down colour setting.
     */
    public void updateTextColor(Stock stock) {
        if (stock.getChangeValue() > 0) {
            mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_UP[mSetting.getUpDownColor()]);
            mTextViewLast.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
            mTextViewChange.setTextColor(getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
        } else if (stock.getChangeValue() < 0) {
            mImageViewPriceArrow.setImageResource(C.IMAGE_ARROW_DOWN[mSetting.getUpDownColor()]);
            mTextViewLast.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
            mTextViewChange.setTextColor(getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
        } else {
            mImageViewPriceArrow.setImageDrawable(null);
            mTextViewLast.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
            mTextViewChange.setTextColor(getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
        }
        // Row 11 holds moneyness for W and C. Its colour comes from the suffix of the localized
        // itm, otm and atm strings, tested in that order, and falls back to the theme colour.
        // Stocks always use the theme colour.
        if (stock.getQuoteType().equals("S")) {
            mQuoteItemView[11].setTextColorRight(
                    getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
        } else if (stock.getQuoteType().equals("W")) {
            if (stock.getMoneyness().endsWith(getString(R.string.itm)))
                mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
            else if (stock.getMoneyness().endsWith(getString(R.string.otm)))
            	mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
            else if (stock.getMoneyness().endsWith(getString(R.string.atm)))
            	mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
            else
            	mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
        } else if (stock.getQuoteType().equals("C")) {
            if (stock.getMoneyness().endsWith(getString(R.string.itm)))
            	mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_UP[mSetting.getTheme()][mSetting.getUpDownColor()]));
            else if (stock.getMoneyness().endsWith(getString(R.string.otm)))
            	mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_DOWN[mSetting.getTheme()][mSetting.getUpDownColor()]));
            else if (stock.getMoneyness().endsWith(getString(R.string.atm)))
            	mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_BLACK[mSetting.getTheme()]));
            else
            	mQuoteItemView[11].setTextColorRight(
                        getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
        }
    }

	@Override
	public void onHttpException() {
		
	}

	/**
	 * Caches the size so later quotes can redraw at the same size. Real-time charts are asked for
	 * only when logged in.
	 */
	@Override
	public void onChartSizeChanged(int width, int height) {
		mChartWidth = width;
		mChartHeight = height;
		final MWinner win = (MWinner) getApplication();
		boolean isRealTime;
		if (win.isLogin())
			isRealTime = true;
		else
			isRealTime = false;
		
		// With no symbol, the bundled default_chart.png is drawn at exactly width by height.
		// Otherwise an img tag points at the chart URL built for this symbol, language, theme and
		// size. The base URL is null in both cases.
		if (mStockSymbol.equals(""))
			mWebViewChart.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img height=\"" + mChartHeight + "\" width=\"" + mChartWidth + "\" src=\"file:///android_asset/default_chart.png\"/></body></html>", "text/html", "utf-8", null);
		else
		mWebViewChart.loadDataWithBaseURL(null, "<html><body style=\"margin:0px 0px 0px 0px;\" bgcolor=\"#ffffff\"><img src=\""
        		+ DataFeed.getBaseChartUrl((MWinner) super.getApplication(), mStockSymbol, isRealTime, mSetting.getLanguage(), mSetting.getTheme(), mChartWidth, mChartHeight)
        		+ "\"/></body></html>", "text/html", "utf-8", null);
	}

	/**
	 * Returns true for touches it consumes on the flipper. It returns false for the chart so the
	 * web view still gets its own events.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.web_view_chart:
			// On release with a symbol set, opens the full chart. The symbol is copied first
			// because snapshot mode clears mStockSymbol before the activity starts.
			if (event.getAction() == MotionEvent.ACTION_UP && !mStockSymbol.equals("")) {
				String symbol = mStockSymbol;
				// Snapshot mode wipes the page after one chart open: symbol, labels, popup and all
				// twelve rows are blanked, and the chart goes back to the default image. A new
				// symbol must be entered to see a quote again.
				if (mIsSnapshot) {
                    mStockSymbol = "";
                    mTextViewUpdateMethod.setText("");
    				mTextViewLastUpdate.setText("");
                    updateAddButtonStatus();
                    resetBubblePopup();
                    mImageViewBubblePopupButton.setVisibility(View.GONE);
                    mTextViewAuction.setVisibility(View.INVISIBLE);
    				findViewById(R.id.text_view_bid_delay).setVisibility(View.INVISIBLE);
    				findViewById(R.id.text_view_ask_delay).setVisibility(View.INVISIBLE);
                    mImageViewPriceArrow.setImageDrawable(null);
                    mTextViewDesp.setText("");
                    mTextViewSymbol.setText("");
                    mTextViewLast.setText("");
                    mTextViewChange.setText("");
                    mTextViewLowHigh.setText("");
                    mTextViewBid.setText("");
                    mTextViewAsk.setText("");
                    mQuoteItemView[0].setTextLeft("");
                    mQuoteItemView[0].setTextRight("");
                    mQuoteItemView[1].setTextLeft("");
                    mQuoteItemView[1].setTextRight("");
                    mQuoteItemView[2].setTextLeft("");
                    mQuoteItemView[2].setTextRight("");
                    mQuoteItemView[3].setTextLeft("");
                    mQuoteItemView[3].setTextRight("");
                    mQuoteItemView[4].setTextLeft("");
                    mQuoteItemView[4].setTextRight("");
                    // Row 4 may have been blue as an underlying link, so its colour is reset along
                    // with the text.
                    mQuoteItemView[4].setTextColorRight(
                            getResources().getColor(C.COLOR_QUOTE_ITEM[mSetting.getTheme()]));
                    mQuoteItemView[5].setTextLeft("");
                    mQuoteItemView[5].setTextRight("");
                    mQuoteItemView[6].setTextLeft("");
                    mQuoteItemView[6].setTextRight("");
                    mQuoteItemView[7].setTextLeft("");
                    mQuoteItemView[7].setTextRight("");
                    mQuoteItemView[8].setTextLeft("");
                    mQuoteItemView[8].setTextRight("");
                    mQuoteItemView[9].setTextLeft("");
                    mQuoteItemView[9].setTextRight("");
                    mQuoteItemView[10].setTextLeft("");
                    mQuoteItemView[10].setTextRight("");
                    mQuoteItemView[11].setTextLeft("");
                    mQuoteItemView[11].setTextRight("");
                    
                    if(mChartWidth>0 && mChartHeight>0){
        				onChartSizeChanged(mChartWidth, mChartHeight);
        			}
                }
				
				Bundle bundle = new Bundle();
				bundle.putString("symbol", symbol);
				Util.startActivity(this, StockChartActivity.class, false, bundle);
			}
			break;
			
		case R.id.view_flipper_bubble_popup_vcm:
			// no eligible and return directly
			if(mImageViewBubblePopupVCMDotPage1.getVisibility() == View.INVISIBLE){
				return true;
			}
			// Returning true on ACTION_DOWN is what makes the view deliver the matching ACTION_UP
			// here.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mBubblePopupVCMTouchDownX = event.getX();
                return true;
            }
			else if (event.getAction() == MotionEvent.ACTION_UP) {
				mBubblePopupVCMTouchUpX = event.getX();
				// Moving right by more than 100 pixels goes back to page 0 and moving left goes to
				// page 1. A move of 100 or less does nothing. For example, down at 300 and up at
				// 150 is a left move of 150, so it shows page 1 unless page 1 is already
				// displayed.
				if (mBubblePopupVCMTouchUpX - mBubblePopupVCMTouchDownX > 100) {
					if (mViewFlipperBubblePopupVCM.getDisplayedChild() != 0) {
						mViewFlipperBubblePopupVCM.setInAnimation(mAnimationSlideInPrevious);
						mViewFlipperBubblePopupVCM.setOutAnimation(mAnimationSlideOutPrevious);
						mImageViewBubblePopupVCMDotPage1.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
						mImageViewBubblePopupVCMDotPage2.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
						mViewFlipperBubblePopupVCM.showPrevious();
					}
                } else if (mBubblePopupVCMTouchDownX - mBubblePopupVCMTouchUpX > 100){
                	if (mViewFlipperBubblePopupVCM.getDisplayedChild() != 1) {
    					mViewFlipperBubblePopupVCM.setInAnimation(mAnimationSlideInNext);
    					mViewFlipperBubblePopupVCM.setOutAnimation(mAnimationSlideOutNext);
    					mImageViewBubblePopupVCMDotPage1.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
    					mImageViewBubblePopupVCMDotPage2.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
    					mViewFlipperBubblePopupVCM.showNext();
    				}
                }
				return true;
			}
			break;
		}

		return false;
	}
	
	
	/**
	 * isLeft is fixed at true here. The heights and the window location come from laid-out views,
	 * so they read 0 before layout. This is called from the popup button click, after layout.
	 */
	public BubblePopup getBubblePopup() {
		// check is left or right
		boolean isLeft = true;
		
		// Get the position of this view in the window
		int lineHeight = mLayoutMain2.getHeight();
		int imageViewBubblePopupButtonHeight = mViewEmptyBubblePopup.getHeight();
		int[] location = new int[2];
		mViewEmptyBubblePopup.getLocationInWindow(location);
		
		return new BubblePopup(isLeft, lineHeight, imageViewBubblePopupButtonHeight, location);
	}
	
	/**
	 * Window coordinates are turned into coordinates inside mLayoutMain by subtracting topOffset,
	 * the screen height minus the layout height. For example, a 1920 screen and an 1776 layout
	 * give 144, so a button at window y 600 places the popup at y 456.
	 */
	public void setBubblePopup() {
		boolean isLeft = mBubblePopup.getIsLeft();
		int lineHeight = mBubblePopup.getLineHeight();
		int imageViewBubblePopupButtonHeight = mBubblePopup.getImageViewBubblePopupButtonHeight();
		int imageViewBubblePopupButtonX = mBubblePopup.getLocation()[0];
		int imageViewBubblePopupButtonY = mBubblePopup.getLocation()[1];
		
		int rule = isLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int topOffset = dm.heightPixels - mLayoutMain.getMeasuredHeight();
		int x = imageViewBubblePopupButtonX;
		int y = imageViewBubblePopupButtonY - topOffset;
		
		// vertical line
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((int) convertDpToPixel(1), lineHeight + imageViewBubblePopupButtonHeight);
        lineParams.addRule(rule);
        mViewBubblePopupLine.setLayoutParams(lineParams);
        
        // bubble pop up params;
        mLayoutBubblePopupMain.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels / 2, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // bubble pop up coordinate
        // here minus out 1 to avoid the gap between the bubble pop up line and image bubble pop up line
        mLayoutBubblePopupMain.setX(x - (int) convertDpToPixel(1));
        mLayoutBubblePopupMain.setY(y);
	}
	
	/**
	 * Uses the Android baseline of 160 dpi: px = dp × densityDpi / 160. For example, 1 dp at 480
	 * dpi gives 3 px.
	 */
	private float convertDpToPixel(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
	
	/**
	 * Each part is guarded because the popup views exist only in snapshot setup. It restores the
	 * CAS tab and the first VCM page, hides the popup and clears all three once-only flags.
	 */
	private void resetBubblePopup() {
		if(mImageViewBubblePopupButton != null){
			mImageViewBubblePopupButton.setSelected(false);
		}
		if(mLayoutBubblePopupMain != null) {
			mLayoutBubblePopupCAS.setVisibility(View.VISIBLE);
            mLayoutBubblePopupVCM.setVisibility(View.GONE);
            mButtonBubblePopupCAS.setSelected(true);
            mButtonBubblePopupVCM.setSelected(false);
			mViewFlipperBubblePopupVCM.setDisplayedChild(0);
			mImageViewBubblePopupVCMDotPage1.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
			mImageViewBubblePopupVCMDotPage2.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
			mLayoutBubblePopupMain.setVisibility(View.GONE);
			mIsAutoPopupCAS = false;
			mIsAutoPopupVCM1 = false;
			mIsAutoPopupVCM2 = false;
		}
	}
	
	/**
	 * Runs on each successful quote for access level 1 users with popup views. The steps run in
	 * order: popup button visibility, the last/closing label and auction tag, at most one auto
	 * popup with CAS first, the VCM page contents, and the CAS page contents.
	 */
	private void refreshCASVCMBubblePopup(Stock stock){
		
		//First, check if it is "X+X", hide imageViewBubblePopupButton
		if ("X".equals(stock.getIsCASEligible()) && "X".equals(stock.getIsVCMEligible())) {
			mImageViewBubblePopupButton.setVisibility(View.GONE);
		}
		else{
			mImageViewBubblePopupButton.setVisibility(View.VISIBLE);		
		}
		
		//"Last" and "closing price"
		if("C".equals(stock.getNominalType())){
			mTextViewLastLabel.setText(getString(R.string.closing_price));
			mTextViewAuction.setVisibility(View.INVISIBLE);
		}
		else if("Y".equals(stock.getIsCASEligible()) && stock.isInCAS()){
			mTextViewLastLabel.setText(getString(R.string.last));
			mTextViewAuction.setVisibility(View.VISIBLE);
		}
		else{
			mTextViewLastLabel.setText(getString(R.string.last));
			mTextViewAuction.setVisibility(View.INVISIBLE);
		}
		
		//Criteria: have CAS, in CAS period, nominal type <> "C" then auto popup
		boolean isAutoPopuped = false;
		// Needs CAS eligibility "Y", an active CAS, a nominal type other than "C", and no earlier
		// CAS auto popup for this symbol.
		if ("Y".equals(stock.getIsCASEligible()) && stock.isInCAS() && !"C".equals(stock.getNominalType())
				&& !isAutoPopuped && !mIsAutoPopupCAS) {
			mIsAutoPopupCAS = true;
            // auto popup CAS
			isAutoPopuped = true;
			mLayoutBubblePopupCAS.setVisibility(View.VISIBLE);
            mLayoutBubblePopupVCM.setVisibility(View.GONE);
            mButtonBubblePopupCAS.setSelected(true);
            mButtonBubblePopupVCM.setSelected(false);
            mButtonBubblePopupCAS.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
            mButtonBubblePopupVCM.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
			//perform switch buttuon and slide to first page simmutaneously
			mViewFlipperBubblePopupVCM.setDisplayedChild(0);
			//auto popup is visible
			if (!mImageViewBubblePopupButton.isSelected()) {
				onClick(mImageViewBubblePopupButton);
			}
		}	
		
		// Whether the current time falls in a VCM session. Both VCM auto popups require it.
		boolean isInVCMSession = stock.isInVCMSession(Util.currentTimeMillis());
		
		//Criteria: for C, no VCM
		//for Y, check status
		//Cooling 1, Cooling 2, CAS
		if("Y".equals(stock.getIsVCMEligible()) && !"C".equals(stock.getNominalType())){
			
			// The first cooling period takes priority. The second is tried only when the first did
			// not auto-open, and each opens at most once until resetBubblePopup runs.
			if (!isAutoPopuped && !mIsAutoPopupVCM1 && stock.isInVCM()[0] && isInVCMSession) {
				mIsAutoPopupVCM1 = true;
	            // auto popup VCM
				isAutoPopuped = true;
				mLayoutBubblePopupCAS.setVisibility(View.GONE);
                mLayoutBubblePopupVCM.setVisibility(View.VISIBLE);
                mButtonBubblePopupCAS.setSelected(false);
                mButtonBubblePopupVCM.setSelected(true);
                mButtonBubblePopupCAS.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                mButtonBubblePopupVCM.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
				//perform switch button and slide to first page simmutaneously
				mViewFlipperBubblePopupVCM.setDisplayedChild(0);
				mImageViewBubblePopupVCMDotPage1.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
				mImageViewBubblePopupVCMDotPage2.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
				//popup if currently not opened
				if (!mImageViewBubblePopupButton.isSelected()) {
					onClick(mImageViewBubblePopupButton);
				}
			}
			else if (!isAutoPopuped && !mIsAutoPopupVCM2 && stock.isInVCM()[1] && isInVCMSession) {
				mIsAutoPopupVCM2 = true;
				// auto popup VCM
				mLayoutBubblePopupCAS.setVisibility(View.GONE);
                mLayoutBubblePopupVCM.setVisibility(View.VISIBLE);
                mButtonBubblePopupCAS.setSelected(false);
                mButtonBubblePopupVCM.setSelected(true);
                mButtonBubblePopupCAS.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
                mButtonBubblePopupVCM.setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
				//perform switch buttuon and slide to first page simmutaneously
				mViewFlipperBubblePopupVCM.setDisplayedChild(0);
				mImageViewBubblePopupVCMDotPage1.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
				mImageViewBubblePopupVCMDotPage2.setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));
				//popup if currently not opened
				if (!mImageViewBubblePopupButton.isSelected()) {
					onClick(mImageViewBubblePopupButton);
				}
			}
		}
		
		//Cooling 1: no trigger, show     
		//Cooling 1: trigger, show     
		mButtonBubblePopupCAS.setVisibility(View.VISIBLE);
		mButtonBubblePopupVCM.setVisibility(View.VISIBLE);
		if("Y".equals(stock.getIsVCMEligible())){
			// With no first trigger, only the no-trigger message is shown. The page 1 fields and
			// the dot state are left as they were.
			if(!stock.isInVCM()[0]){
				mTextViewVCMMessage.setVisibility(View.VISIBLE);
				mTextViewVCMMessage.setText(R.string.teletext_bubble_popup_no_trigger_text);
				
			}
			else{
				mTextViewVCMMessage.setVisibility(View.GONE);
				
				if(stock.isInVCM()[0]){
					// A price that fails to parse stays 0, so a missing or zero reference price
					// blanks the field instead of formatting it.
					float vcmReferencePrice1 = 0;
					try{vcmReferencePrice1 = Float.parseFloat(stock.getVCMReferencePrice()[0]);
					}catch(Exception e){}
					if(Float.compare(vcmReferencePrice1, 0f) == 0){
						mTextViewVCMRefPrice.setText("");
					}
					else{
						mTextViewVCMRefPrice.setText(Util.formatPriceValue(stock.getVCMReferencePrice()[0]));
					}
					
					float vcmLowerPrice1 = 0;
					float vcmUpperPrice1 = 0;
					try{
						vcmLowerPrice1 = Float.parseFloat(stock.getVCMLowerPrice()[0]);
						vcmUpperPrice1 = Float.parseFloat(stock.getVCMUpperPrice()[0]);
					}catch(Exception e){}
					// The limit range is blanked only when both bounds are zero. For example, "0"
					// and "12.5" still show a formatted range.
					if(Float.compare(vcmLowerPrice1, 0f) == 0 && Float.compare(vcmUpperPrice1, 0f) == 0){
						mTextViewVCMPriceLimit.setText("");
					}
					else{
						mTextViewVCMPriceLimit.setText(Util.formatPriceValue(stock.getVCMLowerPrice()[0])+ "-" + Util.formatPriceValue(stock.getVCMUpperPrice()[0]));
					}				
					
					// Shows only the part after the first space of each time. A start of "day
					// 10:15" and an end of "day 10:20" give "10:15-10:20". A value without a space
					// has no index 1, so the raw start and end values are shown instead.
					try{
						mTextViewVCMCoolingPeriod.setText(stock.getVCMCoolingOffStartTime()[0].split(" ")[1] + "-" + stock.getVCMCoolingOffEndTime()[0].split(" ")[1]) ;
					}catch(Exception e){
						mTextViewVCMCoolingPeriod.setText(stock.getVCMCoolingOffStartTime()[0] + "-" + stock.getVCMCoolingOffEndTime()[0]) ;
					}
				}				
				
				//Cooling 2: no trigger, no show     
				//Cooling 2: trigger, show     
				if(!stock.isInVCM()[1]){
					mImageViewBubblePopupVCMDotPage1.setVisibility(View.INVISIBLE);
					mImageViewBubblePopupVCMDotPage2.setVisibility(View.INVISIBLE);				
				}
				else{
					mImageViewBubblePopupVCMDotPage1.setVisibility(View.VISIBLE);
					mImageViewBubblePopupVCMDotPage2.setVisibility(View.VISIBLE);				
					
					float vcmReferencePrice2 = 0;
					try{vcmReferencePrice2 = Float.parseFloat(stock.getVCMReferencePrice()[1]);
					}catch(Exception e){}
					if(Float.compare(vcmReferencePrice2, 0f) == 0){
						mTextViewVCMRefPrice2.setText("");
					}
					else{
						mTextViewVCMRefPrice2.setText(Util.formatPriceValue(stock.getVCMReferencePrice()[1]));
					}
										
					
					float vcmLowerPrice2 = 0;
					float vcmUpperPrice2 = 0;
					try{
						vcmLowerPrice2 = Float.parseFloat(stock.getVCMLowerPrice()[1]);
						vcmUpperPrice2 = Float.parseFloat(stock.getVCMUpperPrice()[1]);
					}catch(Exception e){}
					if(Float.compare(vcmLowerPrice2, 0f) == 0 && Float.compare(vcmUpperPrice2, 0f) == 0){
						mTextViewVCMPriceLimit2.setText("");
					}
					else{
						mTextViewVCMPriceLimit2.setText(Util.formatPriceValue(stock.getVCMLowerPrice()[1])+ "-" + Util.formatPriceValue(stock.getVCMUpperPrice()[1]));
					}					

					try{
						mTextViewVCMCoolingPeriod2.setText(stock.getVCMCoolingOffStartTime()[1].split(" ")[1] + "-" + stock.getVCMCoolingOffEndTime()[1].split(" ")[1]) ;
					}catch(Exception e){
						mTextViewVCMCoolingPeriod2.setText(stock.getVCMCoolingOffStartTime()[1] + "-" + stock.getVCMCoolingOffEndTime()[1]) ;
					}
				}
			}			
		}
		else if("N".equals(stock.getIsVCMEligible())){
			mTextViewVCMMessage.setVisibility(View.VISIBLE);
			mTextViewVCMMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
		}			
		else{
			mTextViewVCMMessage.setVisibility(View.VISIBLE);
			mTextViewVCMMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
			
			//hide the button
			mButtonBubblePopupCAS.setVisibility(View.INVISIBLE);
			mButtonBubblePopupVCM.setVisibility(View.INVISIBLE);			
		}
		
		if("Y".equals(stock.getIsCASEligible())){
			// A CAS-eligible stock outside CAS with a nominal type other than "C" shows the start
			// time message. When it is in CAS or has nominal type "C", the CAS fields are filled.
			if(!"C".equals(stock.getNominalType()) && !stock.isInCAS()){
				mTextViewCASMessage.setVisibility(View.VISIBLE);
				mTextViewCASMessage.setText(R.string.teletext_bubble_popup_start_time_text);
			}				
			else{
				mTextViewCASMessage.setVisibility(View.GONE);
				
				// IEP and IEV are shown as a pair, blank when IEP is zero or does not parse.
				float iep = 0;
				try{iep = Float.parseFloat(stock.getIep());
				}catch(Exception e){}
				if(Float.compare(iep, 0f) == 0 ){
					mTextViewCASIEPIEV.setText("");
				}
				else{
					mTextViewCASIEPIEV.setText(Util.formatPriceValue(stock.getIep())+ "/" + Util.formatPriceUnitValue(mSetting.getLanguage(), stock.getIev(), this));
				}
				
				
				float refPrice = 0;
				try{refPrice = Float.parseFloat(stock.getCASReferencePrice());
				}catch(Exception e){}
				if(Float.compare(refPrice, 0f) == 0){
					mTextViewCASRefPrice.setText("");
				}
				else{
					mTextViewCASRefPrice.setText(Util.formatPriceValue(stock.getCASReferencePrice()));
				}
				
				
				float lowerPrice = 0;
				float upperPrice = 0;
				try{
					lowerPrice = Float.parseFloat(stock.getCASLowerPrice());
					upperPrice = Float.parseFloat(stock.getCASUpperPrice());
				}catch(Exception e){}
				if(Float.compare(lowerPrice, 0f) == 0 && Float.compare(upperPrice, 0f) == 0){
					mTextViewCASPriceLimit.setText("");
				}
				else{
					mTextViewCASPriceLimit.setText(Util.formatPriceValue(stock.getCASLowerPrice())+ "-" + Util.formatPriceValue(stock.getCASUpperPrice()));
				}
				
				
				// Unlike the price fields, a zero or unparsable imbalance shows "0" rather than a
				// blank.
				float orderImbalanceQuantity = 0;
				try{orderImbalanceQuantity = Float.parseFloat(stock.getCASOrderImbalanceQuantity());
				}catch(Exception e){}
				if(Float.compare(orderImbalanceQuantity, 0f) == 0){
					mTextViewCASImbalance.setText("0");
				}
				else{
					mTextViewCASImbalance.setText(Util.formatPriceUnitValue(mSetting.getLanguage(), stock.getCASOrderImbalanceQuantity(), this));
				}
				
				
				//Balance --> R.string.teletext_bubble_popup_cas_imbalance_side_n
				//Bid --> R.string.teletext_bubble_popup_cas_imbalance_side_b
				//Ask --> R.string.teletext_bubble_popup_cas_imbalance_side_s
				
				if("N".equals(stock.getCASOrderImbalanceDirection())){
					mTextViewCASImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_n);
				}
				else if("B".equals(stock.getCASOrderImbalanceDirection())){
					mTextViewCASImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_b);
				}
				else if("S".equals(stock.getCASOrderImbalanceDirection())){
					mTextViewCASImbalanceSide.setText(R.string.teletext_bubble_popup_cas_imbalance_side_s);
				}
				else{
					mTextViewCASImbalanceSide.setText("");
				}				
			}			
		}
		else if("N".equals(stock.getIsCASEligible())){
			mTextViewCASMessage.setVisibility(View.VISIBLE);
			mTextViewCASMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
		}			
		else{
			mTextViewCASMessage.setVisibility(View.VISIBLE);
			mTextViewCASMessage.setText(R.string.teletext_bubble_popup_no_suitable_text);
		}		
	}
}
