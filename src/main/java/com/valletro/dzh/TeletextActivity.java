/*
 * Hosts a quote screen whose tab views show live data for a main stock symbol and, on the
 * dual-quote tab, a second symbol. A StreamingFeed is created in onResume and torn down in
 * onPause. Its update callback only buffers snapshots under mLock. mRefreshRunnable drains those
 * buffers every 100 ms on the UI thread, checks the symbols and pushes the newest data into
 * whichever tab view is showing. changeTab swaps the view in the container and rebinds the two
 * CAS/VCM bubble popup slots, while onEdit and the underlying-symbol click change symbols by
 * requesting the new code before deleting the old one. Users at access level 2 get a demo view on
 * every tab except 0, and updateStreamingFeed and the refresh step skip their work there.
 */
package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.valletro.android.StreamingFeed;
import com.valletro.android.Util;
import com.valletro.android.model.BrokerQueue;
import com.valletro.android.model.BubblePopup;
import com.valletro.android.model.Index;
import com.valletro.android.model.OrderQueue;
import com.valletro.android.model.Setting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.TransactionQueue;
import com.valletro.android.model.User;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.TeletextBidAsk;
import com.valletro.android.view.TeletextBrokers;
import com.valletro.android.view.TeletextDemo;
import com.valletro.android.view.TeletextDualQuote;
import com.valletro.android.view.TeletextQuote;
import com.valletro.android.view.TeletextTabBar;
import com.valletro.android.view.TeletextTeletext;
import com.valletro.susl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Acts as listener for its own tab views, the numpad, the tab bar and the feed, so most user input
 * arrives in onClick and onTouch, which switch on the view id.
 */
public class TeletextActivity extends BaseActivity implements ChartWebView.ChartWebViewEventListener, View.OnClickListener,
		NumPadDialog.OnEditListener, TeletextTabBar.TeletextTabBarEventListener, StreamingFeed.StreamingFeedEventListener,
		View.OnTouchListener {

	public final static String TAG = "TeletextActivity";

	/**
	 * Minimum horizontal travel, in the pixel units MotionEvent.getX reports, between touch down
	 * and touch up for a swipe on a VCM flipper to turn its page.
	 */
	public final static int SWIPE_MIN_DISTANCE = 100;

	/**
	 * Number of bubble popup slots. Slot 0 belongs to the main symbol and slot 1 to the dual-quote
	 * symbol, and every per-slot array below is indexed this way.
	 */
	private final static int TOTAL = 2;

	private FrameLayout mLayoutTeletextContainer;
	private ToggleButton mButtonDrawer;

	/**
	 * Target top margin for the opened tab bar. Integer.MIN_VALUE means not yet captured; the
	 * first drawer step replaces it with the title bar's bottom edge and later steps reuse that
	 * value.
	 */
	private int mTeletextTabBarTop = Integer.MIN_VALUE;

	/**
	 * Main symbol as a decimal string. It goes through Integer.parseInt and the feed key format,
	 * so it must stay numeric. The default applies only when neither the intent nor the
	 * recent-search list supplies one.
	 */
	private String mStockSymbol = "1";
	private String mDualQuoteStockSymbol = "388";
	/**
	 * Symbol replaced by the most recent onEdit, for either slot. The refresh loop falls back to
	 * it when a newly entered code turns out to have a blank description.
	 */
	private String mPrevStockSymbol = "1";
	private TeletextTabBar mTeletextTabBar;
	/**
	 * Last size passed to onChartSizeChanged. Both fields stay 0 until the first call, and the
	 * refresh button reloads the chart only once both are positive.
	 */
	private int mChartWidth, mChartHeight;

	/**
	 * Tab currently shown. The start value of -1 matches no tab, so the first changeTab call from
	 * onCreate always builds a view.
	 */
	private int mTeletextTab = -1;

	private Handler mDrawerHandler = new Handler();
	/**
	 * Animates the tab bar drawer by changing its top margin by 10 px per run, reposting itself
	 * until the margin reaches its target. The target is the title bar bottom when the toggle is
	 * checked and -20 when it is not. Example: from -20 to a target of 50 it runs 7 times (-10, 0,
	 * ..., 50).
	 */
	private Runnable mDrawerRunnable = new Runnable() {

		@Override
		public void run() {
			if (mTeletextTabBarTop == Integer.MIN_VALUE) {
				mTeletextTabBarTop = mTitleBar.getBottom();
			}
			if (mButtonDrawer.isChecked()) {
				int top = mTeletextTabBar.getTop();
				if (top < mTeletextTabBarTop) {
					top += 10;
				}
				// Clamp, since a 10 px step can pass a target that is not an exact multiple of 10
				// away.
				if (top > mTeletextTabBarTop) {
					top = mTeletextTabBarTop;
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTeletextTabBar.getLayoutParams();
				params.topMargin = top;
				mTeletextTabBar.setLayoutParams(params);

				// Reposting stops once the target is reached, which ends this chain of runs.
				if (top != mTeletextTabBarTop) {
					mDrawerHandler.post(mDrawerRunnable);
				}
			} else {
				int top = mTeletextTabBar.getTop();
				// The closed position is a fixed margin of -20, reached the same way in steps of
				// 10 and clamped there.
				if (top > -20) {
					top -= 10;
				}
				if (top < -20) {
					top = -20;
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTeletextTabBar.getLayoutParams();
				params.topMargin = top;
				mTeletextTabBar.setLayoutParams(params);

				if (top != -20) {
					mDrawerHandler.post(mDrawerRunnable);
				}
			}
		}
	};

	/**
	 * Tab views are created in changeTab the first time their tab is shown and are kept
	 * afterwards, so each one may be null until then.
	 */
	private TeletextQuote mTeletextQuote;
	private TeletextBidAsk mTeletextBidAsk;
	private TeletextDualQuote mTeletextDualQuote;
	private TeletextTeletext mTeletextTeletext;
	private TeletextBrokers mTeletextBrokers;
	private TeletextDemo mTeletextDemo;

	/**
	 * Null between onPause and onResume, and while a reconnect is pending after timeout, so
	 * callers check it first. updateStreamingFeed relies on its caller having done that check.
	 */
	private StreamingFeed mStreamingFeed;

	/**
	 * Newest data for the main symbol, assigned only in mRefreshRunnable. A null entry taken from
	 * a buffer still overwrites the previous value.
	 */
	private Stock mStock;
	private OrderQueue mOrderBidQueue;
	private OrderQueue mOrderAskQueue;
	private TransactionQueue mTransactionQueue;
	private BrokerQueue mBrokerBidQueue;
	private BrokerQueue mBrokerAskQueue;

	/**
	 * Newest data for the dual-quote symbol. When both symbols are equal, one snapshot yields the
	 * same objects for both sets, because both are looked up by the same key in the same maps.
	 */
	private Stock mDualQuoteStock;
	private OrderQueue mDualQuoteOrderBidQueue;
	private OrderQueue mDualQuoteOrderAskQueue;
	private TransactionQueue mDualQuoteTransactionQueue;

	private RelativeLayout mLayoutMain;
	/**
	 * Views of the two bubble popups, filled by changeTab for non-demo tabs. Until then they are
	 * null, which resetBubblePopup checks through slot 0 of mLayoutBubblePopupMain.
	 */
	private LinearLayout[] mLayoutBubblePopupMain = new LinearLayout[TOTAL];
	private LinearLayout[] mLayoutBubblePopupCAS = new LinearLayout[TOTAL];
	private LinearLayout[] mLayoutBubblePopupVCM = new LinearLayout[TOTAL];
	private LinearLayout[] mLayoutBubblePopupButton = new LinearLayout[TOTAL];
	private ImageView[] mImageViewBubblePopupVCMDotPage1 = new ImageView[TOTAL];
	private ImageView[] mImageViewBubblePopupVCMDotPage2 = new ImageView[TOTAL];
	private ImageView[] mImageViewBubblePopupCASInfo = new ImageView[TOTAL];
	private ImageView[] mImageViewBubblePopupVCMInfo = new ImageView[TOTAL];
	private View[] mViewBubblePopupLine = new View[TOTAL];

	private TextView[] mTextViewCASMessage = new TextView[TOTAL];
	private TextView[] mTextViewCASIEPIEV = new TextView[TOTAL];
	private TextView[] mTextViewCASRefPrice = new TextView[TOTAL];
	private TextView[] mTextViewCASPriceLimit = new TextView[TOTAL];
	private TextView[] mTextViewCASImbalance = new TextView[TOTAL];
	private TextView[] mTextViewCASImbalanceSide = new TextView[TOTAL];

	private TextView[] mTextViewVCMMessage = new TextView[TOTAL];
	private TextView[] mTextViewVCMRefPrice = new TextView[TOTAL];
	private TextView[] mTextViewVCMPriceLimit = new TextView[TOTAL];
	private TextView[] mTextViewVCMCoolingPeriod = new TextView[TOTAL];
	private TextView[] mTextViewVCMRefPrice2 = new TextView[TOTAL];
	private TextView[] mTextViewVCMPriceLimit2 = new TextView[TOTAL];
	private TextView[] mTextViewVCMCoolingPeriod2 = new TextView[TOTAL];

	private Button[] mButtonBubblePopupCAS = new Button[TOTAL];
	private Button[] mButtonBubblePopupVCM = new Button[TOTAL];
	private ViewFlipper[] mViewFlipperBubblePopupVCM = new ViewFlipper[TOTAL];

	/**
	 * Slide animations for paging a VCM flipper, loaded in onCreate after the first changeTab
	 * call. onTouch is the only place that uses them.
	 */
	private Animation mAnimationSlideInNext;
	private Animation mAnimationSlideInPrevious;
	private Animation mAnimationSlideOutNext;
	private Animation mAnimationSlideOutPrevious;

	/**
	 * Created on the first input click and reused afterwards. Its onEdit callback reads
	 * mDualQuoteInput to decide which slot receives the number.
	 */
	private NumPadDialog mNumPadDialog;
	/**
	 * Geometry of the popup button last toggled. onClick fetches it from the current tab view just
	 * before setBubblePopup reads it.
	 */
	private BubblePopup mBubblePopup;
	private User mUser;

	/**
	 * Per-slot flags set when refreshCASVCMBubblePopup opens a popup by itself, so each trigger
	 * opens it at most once until resetBubblePopup clears the flags.
	 */
	private boolean[] mIsAutoPopupCAS = { false, false };

	private boolean[] mIsAutoPopupVCM1 = { false, false };
	private boolean[] mIsAutoPopupVCM2 = { false, false };

	private boolean mVisibleBubblePopupStatus = true;
	/**
	 * True when the last input click carried tag 1. The next onEdit then changes the dual-quote
	 * symbol instead of the main one.
	 */
	private boolean mDualQuoteInput = false;
	/**
	 * X of the last ACTION_DOWN on a VCM flipper, compared with the ACTION_UP X in onTouch. Both
	 * slots share these two fields.
	 */
	private float mBubblePopupVCMTouchDownX;
	private float mBubblePopupVCMTouchUpX;
	/**
	 * Broker info from storage. It is handed to the teletext and brokers views and reloaded by
	 * mReceiver.
	 */
	private HashMap<String, String> mBrokerInfoMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a login URL the activity only starts the restart switch and sets no content, so
		// none of the setup below runs.
		MWinner win = (MWinner) super.getApplication();
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(TeletextActivity.this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.teletext);

			super.initCommonUI();

			mBrokerInfoMap = DataStorage.getBrokerInfo(TeletextActivity.this);

			mUser = ((MWinner) getApplication()).getUser_2();
			// A missing user, or one outside access levels 2 to 3, finishes the activity. Level 2
			// is pinned to tab 0 before the saved tab is applied.
			if (mUser == null || mUser.getAccessLevel() < 2 || mUser.getAccessLevel() > 3) {
				finish();
			} else {
				if (mUser.getAccessLevel() == 2) {
					mSetting.setTeletextSelectedTab(0);
				}

				// Symbol precedence is the intent bundle's "symbol", then the newest recent
				// search, then the field default. The result must parse as an int on the next
				// lines, or Integer.parseInt throws.
				Bundle bundle = getIntent().getBundleExtra("bundle");
				if (bundle != null && bundle.getString("symbol") != null) {
					mStockSymbol = bundle.getString("symbol");
				} else if (mSetting.getLatestSearch().size() > 0) {
					mStockSymbol = String.valueOf(mSetting.getLatestSearch().get(0));
				}
				mDualQuoteStockSymbol = String.valueOf(mSetting.getLatestDualQuote());

				// Records the opened symbol as the newest search and persists it, so reopening the
				// screen without a bundle returns to it.
				mSetting.addLatestSearch(Integer.parseInt(mStockSymbol));
				DataStorage.setLatestSearch(TeletextActivity.this, mSetting);

				Util.sendLatestCodeBoardcast(this, mStockSymbol);
				
				mLayoutTeletextContainer = (FrameLayout) findViewById(R.id.layout_teletext_container);

				mButtonDrawer = (ToggleButton) findViewById(R.id.button_teletext_drawer);
				mButtonDrawer.setOnClickListener(this);

				// init TeletextTabBar
				mTeletextTabBar = (TeletextTabBar) findViewById(R.id.layout_teletext_tab_bar);
				// changeTab runs before the slide animations and mLayoutMain are assigned. It
				// relies on mUser, mSetting, mBrokerInfoMap and the container found above, so
				// those must be set before this call.
				mTeletextTabBar.setChecked(mSetting.getTeletextSelectedTab());
				changeTab(mSetting.getTeletextSelectedTab());
				mTeletextTabBar.setTeletextTabBarEventListener(this);

				mAnimationSlideInNext = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_next);
				mAnimationSlideOutNext = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_next);
				mAnimationSlideInPrevious = AnimationUtils.loadAnimation(this, R.anim.slide_in_horizontal_previous);
				mAnimationSlideOutPrevious = AnimationUtils.loadAnimation(this, R.anim.slide_out_horizontal_previous);

				mLayoutMain = (RelativeLayout) findViewById(R.id.layout_main);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id, and ids not handled here go to the base class. Many cases read
		// the view tag: an Integer 1 selects the dual-quote panel, while any other or missing tag
		// selects the main symbol. For popup controls the tag is the slot index itself and must be
		// present.
		switch (v.getId()) {
		case R.id.button_info:
			// Opens the fundamentals screen with an empty bundle; no symbol is put into it here.
			Class<?> informationTable = BasicFundamentalsActivity.class;
			Bundle bundle = new Bundle();

			Util.startActivity(this, informationTable, true, bundle);
			break;

		case R.id.button_bid:
			bundle = new Bundle();

			// A view tagged 1 belongs to the dual-quote panel, so that symbol is traded. Bid opens
			// the trade screen with is_buy true, and ask does the same with false.
			if (v.getTag() != null && ((Integer) v.getTag()).intValue() == 1) {
				bundle.putInt("symbol", Integer.parseInt(mDualQuoteStockSymbol));
			} else {
				bundle.putInt("symbol", Integer.parseInt(mStockSymbol));
			}
			bundle.putBoolean("is_buy", true);

			Util.startActivity(this, com.valletro.android.E.ACTIVITY_TRADING, true, bundle);
			break;

		case R.id.button_ask:
			bundle = new Bundle();

			if (v.getTag() != null && ((Integer) v.getTag()).intValue() == 1) {
				bundle.putInt("symbol", Integer.parseInt(mDualQuoteStockSymbol));
			} else {
				bundle.putInt("symbol", Integer.parseInt(mStockSymbol));
			}
			bundle.putBoolean("is_buy", false);

			Util.startActivity(this, com.valletro.android.E.ACTIVITY_TRADING, true, bundle);
			break;

		case R.id.button_add:
		case R.id.button_ten_depth_add:
			if (v.getTag() != null && ((Integer) v.getTag()).intValue() == 1) {
				// The portfolio is saved only when addMyPortfolio returns true. On false nothing
				// is stored and the fail toast shows instead.
				if (mSetting.addMyPortfolio(Integer.parseInt(mDualQuoteStockSymbol))) {
					DataStorage.setMyPortfolio(this, mSetting);
					if (mSetting.getMyPortfolioName() != null) {
						// TODO upload stock
					}
					Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
				}
			} else {
				if (mSetting.addMyPortfolio(Integer.parseInt(mStockSymbol))) {
					DataStorage.setMyPortfolio(this, mSetting);
					if (mSetting.getMyPortfolioName() != null) {
						// TODO upload stock
					}
					Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
				}
			}

			// Refreshes the add buttons of the visible tab from the portfolio as it now stands.
			// The dual-quote tab updates both slots, since either symbol may have been added.
			switch (mTeletextTab) {
			case C.TELETEXT_QUOTE:
				mTeletextQuote.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
				break;
			case C.TELETEXT_BID_ASK:
				mTeletextBidAsk.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
				break;
			case C.TELETEXT_DUAL_QUOTE:
				mTeletextDualQuote.updateAddButtonStatus(0, mSetting.getMyPortfolio().contains(
						Integer.parseInt(mStockSymbol)));
				mTeletextDualQuote.updateAddButtonStatus(1, mSetting.getMyPortfolio().contains(
						Integer.parseInt(mDualQuoteStockSymbol)));
				break;
			case C.TELETEXT_TELETEXT:
				mTeletextTeletext.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
				break;
			case C.TELETEXT_BROKERS:
				mTeletextBrokers.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
				break;
			}
			break;

		case R.id.button_refresh:
			// Reloads the chart only after onChartSizeChanged has reported a real size; before
			// that both fields are 0.
			if (mChartWidth > 0 && mChartHeight > 0) {
				onChartSizeChanged(mChartWidth, mChartHeight);
			}
			break;

		case R.id.button_teletext_drawer:
			// Removing first keeps a repeated toggle from starting a second self-reposting chain,
			// which would move the bar twice per step.
			mDrawerHandler.removeCallbacks(mDrawerRunnable);
			mDrawerHandler.post(mDrawerRunnable);
			break;

		case R.id.quote_item_6:
			// Switches the main symbol to the underlying symbol reported by the quote view, and
			// records and broadcasts it like a typed code. Only the quote tab reacts further: it
			// reloads the chart, then requests the new live quote before deleting the old one, the
			// same order onEdit uses.
			if (mTeletextQuote != null && mTeletextQuote.getUnderlyingSymbol() != null) {
				String prevStockSymbol = mStockSymbol;
				mSetting.addLatestSearch(Integer.parseInt(mTeletextQuote.getUnderlyingSymbol()));
				DataStorage.setLatestSearch(this, mSetting);
				mStockSymbol = mTeletextQuote.getUnderlyingSymbol();
				Util.sendLatestCodeBoardcast(this, mStockSymbol);
				// There is no chart reload or feed traffic when the underlying symbol equals the
				// current one.
				if (!mStockSymbol.equals(prevStockSymbol)) {
					switch (mTeletextTab) {
					case C.TELETEXT_QUOTE:
						mTeletextQuote.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
						onChartSizeChanged(mTeletextQuote.getChartWidth(), mTeletextQuote.getChartHeight());
						if (mStreamingFeed != null) {
							mStreamingFeed.requestLiveQuote(Util.getFormatString(mStockSymbol, "000000"));
							mStreamingFeed.deleteLiveQuote(Util.getFormatString(prevStockSymbol, "000000"));
						}
						break;
					}
				}
			}
			break;
		case R.id.text_view_input:
		case R.id.text_view_ten_depth_input:
			// The flag is set on every click, before the dialog opens, so the typed number always
			// goes to the panel last tapped.
			if (v.getTag() != null && ((Integer) v.getTag()).intValue() == 1) {
				mDualQuoteInput = true;
			} else {
				mDualQuoteInput = false;
			}
			if (mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(TeletextActivity.this);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			mNumPadDialog.show();
			break;

		case R.id.layout_broker_bid_queue:
		case R.id.layout_broker_ask_queue:
		case R.id.layout_ten_depth_broker_bid_queue:
		case R.id.layout_ten_depth_broker_ask_queue:
			// Flips and persists the broker-name setting, then marks both broker queues updated.
			// The visible broker view then treats them as changed and redraws with the new setting
			// without waiting for feed data.
			mSetting.setShowBrokerName(!mSetting.isShowBrokerName());
			DataStorage.setShowBrokerName(this, mSetting);

			switch (mTeletextTab) {
			case C.TELETEXT_TELETEXT:
				mTeletextTeletext.setShowBrokerName(mSetting.isShowBrokerName());
				if (mBrokerBidQueue != null) {
					mBrokerBidQueue.setUpdated(true);
				}
				if (mBrokerAskQueue != null) {
					mBrokerAskQueue.setUpdated(true);
				}
				mTeletextTeletext.updateBrokerQueueView(mBrokerBidQueue, mBrokerAskQueue);
				break;
			case C.TELETEXT_BROKERS:
				mTeletextBrokers.setShowBrokerName(mSetting.isShowBrokerName());
				if (mBrokerBidQueue != null) {
					mBrokerBidQueue.setUpdated(true);
				}
				if (mBrokerAskQueue != null) {
					mBrokerAskQueue.setUpdated(true);
				}
				mTeletextBrokers.updateBrokerQueueView(mBrokerBidQueue, mBrokerAskQueue);
				break;
			}
			break;

		case R.id.layout_tip:
			switch (mTeletextTab) {
			case C.TELETEXT_TELETEXT:
				// Dismisses the tip for good: the setting is stored as false and the view stops
				// listening. On the brokers tab the list also scrolls back to its top.
				mSetting.setShowBrokerInterchangeTip(false);
				DataStorage.setShowBrokerInterchangeTip(TeletextActivity.this, mSetting);
				v.setVisibility(View.INVISIBLE);
				v.setOnClickListener(null);
				break;
			case C.TELETEXT_BROKERS:
				mSetting.setShowBrokerScrollTip(false);
				DataStorage.setShowBrokerScrollTip(TeletextActivity.this, mSetting);
				v.setVisibility(View.INVISIBLE);
				v.setOnClickListener(null);
				mTeletextBrokers.fullScroll(View.FOCUS_UP);
				break;
			}
			break;

		case R.id.image_view_bubble_pop_up_cas_info:
			// The help page URL comes from a per-language table indexed by mSetting.getLanguage(),
			// with a fixed suffix appended. It is passed to LandingActivity in the "message" extra
			// of the "bundle" bundle.
			String url = DataFeed.CAS_HELP_PAGE_URL[mSetting.getLanguage()] + "YoungC";
			Intent intent = new Intent(this, LandingActivity.class);
			bundle = new Bundle();
			bundle.putString("message", url);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;

		case R.id.image_view_bubble_pop_up_vcm_info:
			url = DataFeed.VCM_HELP_PAGE_URL[mSetting.getLanguage()] + "YoungC";
			intent = new Intent(this, LandingActivity.class);
			bundle = new Bundle();
			bundle.putString("message", url);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			// Unlike the CAS info case, this case also forwards the click to the base class.
			super.onClick(v);
			break;
			
		case R.id.button_bubble_popup_cas:
			// The tag is the slot index set in changeTab. Nothing happens if CAS is already
			// selected. Otherwise both buttons flip, so the pair stays opposite, their text
			// colours swap and the CAS page replaces the VCM page.
			int bubblePopupViewId = (Integer) v.getTag();
			if (!mButtonBubblePopupCAS[bubblePopupViewId].isSelected()) {
				mButtonBubblePopupCAS[bubblePopupViewId].setSelected(!mButtonBubblePopupCAS[bubblePopupViewId].isSelected());
				mButtonBubblePopupVCM[bubblePopupViewId].setSelected(!mButtonBubblePopupVCM[bubblePopupViewId].isSelected());

				mButtonBubblePopupCAS[bubblePopupViewId].setTextColor(getResources().getColor(
						R.color.teletext_bubble_popup_button_selected_text_color));
				mButtonBubblePopupVCM[bubblePopupViewId].setTextColor(getResources().getColor(
						R.color.teletext_bubble_popup_button_text_color));

				mLayoutBubblePopupCAS[bubblePopupViewId].setVisibility(View.VISIBLE);
				mLayoutBubblePopupVCM[bubblePopupViewId].setVisibility(View.GONE);
			}
			break;

		case R.id.button_bubble_popup_vcm:
			bubblePopupViewId = (Integer) v.getTag();
			// Mirror of the CAS case: it acts only when VCM is not yet selected, then shows the
			// VCM page.
			if (!mButtonBubblePopupVCM[bubblePopupViewId].isSelected()) {
				mButtonBubblePopupCAS[bubblePopupViewId].setSelected(!mButtonBubblePopupCAS[bubblePopupViewId].isSelected());
				mButtonBubblePopupVCM[bubblePopupViewId].setSelected(!mButtonBubblePopupVCM[bubblePopupViewId].isSelected());

				mButtonBubblePopupCAS[bubblePopupViewId].setTextColor(getResources().getColor(
						R.color.teletext_bubble_popup_button_text_color));
				mButtonBubblePopupVCM[bubblePopupViewId].setTextColor(getResources().getColor(
						R.color.teletext_bubble_popup_button_selected_text_color));

				mLayoutBubblePopupCAS[bubblePopupViewId].setVisibility(View.GONE);
				mLayoutBubblePopupVCM[bubblePopupViewId].setVisibility(View.VISIBLE);
			}
			break;
			
		case R.id.image_view_bubble_popup_button:
			// Toggles the popup for the slot in the tag. mBubblePopup must be refreshed from the
			// current tab before setBubblePopup reads it; on a tab not listed below it keeps its
			// previous value. The brokers view needs the title and indices bar heights to place
			// its popup.
			v.setSelected(!v.isSelected());

			switch (mTeletextTab) {
			case C.TELETEXT_QUOTE:
				mBubblePopup = mTeletextQuote.getBubblePopup();
				break;

			case C.TELETEXT_BID_ASK:
				mBubblePopup = mTeletextBidAsk.getBubblePopup();
				break;

			case C.TELETEXT_DUAL_QUOTE:
				mBubblePopup = mTeletextDualQuote.getBubblePopup(((Integer) v.getTag()).intValue() != 0);
				break;

			case C.TELETEXT_TELETEXT:
				mBubblePopup = mTeletextTeletext.getBubblePopup();
				break;

			case C.TELETEXT_BROKERS:
				mBubblePopup = mTeletextBrokers.getBubblePopup(mTitleBar.getHeight(), mIndicesBarPlus.getHeight());
				break;
			}

			setBubblePopup((Integer) v.getTag());
			// The popup is shown when the button is now selected and hidden when it is not.
			mLayoutBubblePopupMain[(Integer) v.getTag()].setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
			break;

		case R.id.button_demo_reg:
			Intent regIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DataFeed.getRegUrl(mSetting.getLanguage())));
			startActivity(regIntent);
			break;

		case R.id.button_demo_left:
			// showPrevious returns the new child index. A negative value leaves the title
			// unchanged.
			int prevChild = mTeletextDemo.showPrevious();
			if (prevChild >= 0) {
				super.setTitle(getString(C.DEMO_TITLE_RES[prevChild]));
			}
			break;

		case R.id.button_demo_right:
			int nextChild = mTeletextDemo.showNext();
			// Likewise, an index at or past getChildTotal leaves the title unchanged.
			if (nextChild < mTeletextDemo.getChildTotal()) {
				super.setTitle(getString(C.DEMO_TITLE_RES[nextChild]));
			}
			break;

		case R.id.button_news:
			// News opens only when the language is not English; English gets an alert instead.
			if (mSetting.getLanguage() == C.LANGUAGE_EN) {
				showAlertDialog(getString(R.string.support_chinese_only));
			} else {
				bundle = new Bundle();
				bundle.putString("symbol", mStockSymbol);
				Util.startActivity(this, CompanyNewsListActivity.class, false, bundle);
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onEdit(int number) {
		// Applies a number typed in the numpad to the slot chosen by mDualQuoteInput, after
		// closing any open bubble popups. mRefreshRunnable also calls this method with
		// mPrevStockSymbol to return from an invalid code. It always returns true.
		resetBubblePopup();
		
		if (mDualQuoteInput) {
			// Dual slot: it subscribes the live quote and transactions for the new code. The old
			// code is deleted only when it is not also the main symbol, whose subscriptions must
			// survive. Example: with main 5, changing dual 5 to 700 requests 700 and deletes
			// nothing.
			mPrevStockSymbol = mDualQuoteStockSymbol;
			mSetting.setLatestDualQuote(number);
			DataStorage.setLatestDualQuote(this, mSetting);
			mDualQuoteStockSymbol = String.valueOf(number);
			if (!mDualQuoteStockSymbol.equals(mPrevStockSymbol)) {
				mTeletextDualQuote.updateAddButtonStatus(1, mSetting.getMyPortfolio().contains(
						Integer.parseInt(mDualQuoteStockSymbol)));
				if (mStreamingFeed != null) {
					mStreamingFeed.requestLiveQuote(Util.getFormatString(mDualQuoteStockSymbol, "000000"));
					mStreamingFeed.requestTransactionData(Util.getFormatString(mDualQuoteStockSymbol, "000000"));
				}
				if (mStreamingFeed != null && !mPrevStockSymbol.equals(mStockSymbol)) {
					mStreamingFeed.deleteTransactionData(Util.getFormatString(mPrevStockSymbol, "000000"));
					mStreamingFeed.deleteLiveQuote(Util.getFormatString(mPrevStockSymbol, "000000"));
				}
			}
		} else {
			// Main slot: it records and broadcasts the code. When the symbol changed, it updates
			// the add button and swaps feed subscriptions to suit the visible tab, requesting the
			// new code before deleting the old one.
			mPrevStockSymbol = mStockSymbol;
			mSetting.addLatestSearch(number);
			DataStorage.setLatestSearch(this, mSetting);
			mStockSymbol = String.valueOf(number);
			Util.sendLatestCodeBoardcast(this, mStockSymbol);
			if (!mStockSymbol.equals(mPrevStockSymbol)) {
				switch (mTeletextTab) {
				case C.TELETEXT_QUOTE:
					mTeletextQuote.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					// Reloads the chart for the new symbol at the view's current chart size.
					onChartSizeChanged(mTeletextQuote.getChartWidth(), mTeletextQuote.getChartHeight());
					// Without a feed the break skips only the subscription swap. The symbol and
					// button are already updated, and the next connection subscribes from scratch
					// through mInitRunnable.
					if (mStreamingFeed == null) {
						break;
					}
					mStreamingFeed.requestLiveQuote(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.deleteLiveQuote(Util.getFormatString(mPrevStockSymbol, "000000"));
					break;
				// Bid/ask also carries transaction data. Example: going from 5 to 700 requests the
				// live quote and transactions for 700, then deletes the transactions and live
				// quote for 5.
				case C.TELETEXT_BID_ASK:
					mTeletextBidAsk.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					onChartSizeChanged(mTeletextBidAsk.getChartWidth(), mTeletextBidAsk.getChartHeight());
					if (mStreamingFeed == null) {
						break;
					}
					mStreamingFeed.requestLiveQuote(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.requestTransactionData(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.deleteTransactionData(Util.getFormatString(mPrevStockSymbol, "000000"));
					mStreamingFeed.deleteLiveQuote(Util.getFormatString(mPrevStockSymbol, "000000"));
					break;
				case C.TELETEXT_DUAL_QUOTE:
					mTeletextDualQuote.updateAddButtonStatus(0, mSetting.getMyPortfolio().contains(
							Integer.parseInt(mStockSymbol)));
					if (mStreamingFeed == null) {
						break;
					}
					mStreamingFeed.requestLiveQuote(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.requestTransactionData(Util.getFormatString(mStockSymbol, "000000"));
					// In dual-quote the old main code is kept when the dual panel still shows it.
					if (!mPrevStockSymbol.equals(mDualQuoteStockSymbol)) {
						mStreamingFeed.deleteTransactionData(Util.getFormatString(mPrevStockSymbol, "000000"));
						mStreamingFeed.deleteLiveQuote(Util.getFormatString(mPrevStockSymbol, "000000"));
					}
					break;
				// The teletext and brokers tabs add the broker queue to the swap. There is no dual
				// check here, because these tabs do not use the dual symbol's data.
				case C.TELETEXT_TELETEXT:
					mTeletextTeletext.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					if (mStreamingFeed == null) {
						break;
					}
					mStreamingFeed.requestLiveQuote(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.requestTransactionData(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.requestBrokerQueue(Util.getFormatString(mStockSymbol, "000000"));

					mStreamingFeed.deleteBrokerQueue(Util.getFormatString(mPrevStockSymbol, "000000"));
					mStreamingFeed.deleteTransactionData(Util.getFormatString(mPrevStockSymbol, "000000"));
					mStreamingFeed.deleteLiveQuote(Util.getFormatString(mPrevStockSymbol, "000000"));
					break;
				case C.TELETEXT_BROKERS:
					mTeletextBrokers.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					if (mStreamingFeed == null) {
						break;
					}
					mStreamingFeed.requestLiveQuote(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.requestTransactionData(Util.getFormatString(mStockSymbol, "000000"));
					mStreamingFeed.requestBrokerQueue(Util.getFormatString(mStockSymbol, "000000"));

					mStreamingFeed.deleteBrokerQueue(Util.getFormatString(mPrevStockSymbol, "000000"));
					mStreamingFeed.deleteTransactionData(Util.getFormatString(mPrevStockSymbol, "000000"));
					mStreamingFeed.deleteLiveQuote(Util.getFormatString(mPrevStockSymbol, "000000"));
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> result) {
	}

	@Override
	public void onHttpException() {
	}

	/**
	 * Reset the bubble popup window
	 */
	private void resetBubblePopup() {
		// Unselects the popup button or buttons of the visible tab, then returns both slots to
		// their start state. That state is the CAS page shown and selected, the VCM flipper on
		// page 0 with the first dot lit, the popup hidden, and the auto-popup flags cleared so the
		// next trigger may open it again.
		View viewBubblePopupButton = null, viewBubblePopupButton2 = null;
		// Only the dual-quote tab has two buttons. A tab view that was never created yields no
		// button and is skipped.
		switch (mTeletextTab) {
		case C.TELETEXT_QUOTE:
			if (mTeletextQuote != null) {
				viewBubblePopupButton = mTeletextQuote.getImageViewBubblePopupButton();
			}
			break;

		case C.TELETEXT_BID_ASK:
			if (mTeletextBidAsk != null) {
				viewBubblePopupButton = mTeletextBidAsk.getImageViewBubblePopupButton();
			}
			break;

		case C.TELETEXT_DUAL_QUOTE:
			if (mTeletextDualQuote != null) {
				viewBubblePopupButton = mTeletextDualQuote.getImageViewBubblePopupButton()[0];
				viewBubblePopupButton2 = mTeletextDualQuote.getImageViewBubblePopupButton()[1];
			}
			break;

		case C.TELETEXT_TELETEXT:
			if (mTeletextTeletext != null) {
				viewBubblePopupButton = mTeletextTeletext.getImageViewBubblePopupButton();
			}
			break;

		case C.TELETEXT_BROKERS:
			if (mTeletextBrokers != null) {
				viewBubblePopupButton = mTeletextBrokers.getImageViewBubblePopupButton();
			}
			break;
		}

		if (viewBubblePopupButton != null) {
			viewBubblePopupButton.setSelected(false);
		}
		if (viewBubblePopupButton2 != null) {
			viewBubblePopupButton2.setSelected(false);
		}

		// changeTab fills the slot arrays only for non-demo tabs; before that slot 0 is null and
		// nothing here is reset.
		if (mLayoutBubblePopupMain[0] != null) {
			for (int i = 0; i < TOTAL; i++) {
				mLayoutBubblePopupCAS[i].setVisibility(View.VISIBLE);
				mLayoutBubblePopupVCM[i].setVisibility(View.GONE);

				mButtonBubblePopupCAS[i].setSelected(true);
				mButtonBubblePopupVCM[i].setSelected(false);

				mViewFlipperBubblePopupVCM[i].setDisplayedChild(0);

				mImageViewBubblePopupVCMDotPage1[i].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
				mImageViewBubblePopupVCMDotPage2[i].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));

				mLayoutBubblePopupMain[i].setVisibility(View.GONE);

				mIsAutoPopupCAS[i] = false;
				mIsAutoPopupVCM1[i] = false;
				mIsAutoPopupVCM2[i] = false;
			}
		}
	}

	@Override
	public void changeTab(int tab) {
		// Re-selecting the shown tab does nothing. Any switch first closes popups while
		// mTeletextTab still names the old tab, because resetBubblePopup finds the buttons through
		// that field.
		if (tab != mTeletextTab) {
			resetBubblePopup();
			
			// Level 2 users see the demo view on any tab but 0. The tab index is stored in memory,
			// but it is not persisted and the popup slots are not rebound.
			if (mUser.getAccessLevel() == 2 && tab != 0) {
				mLayoutTeletextContainer.removeAllViews();

				if (mTeletextDemo == null) {
					mTeletextDemo = new TeletextDemo(this);
					mTeletextDemo.setOnClickListener(this);
				}

				mLayoutTeletextContainer.addView(mTeletextDemo);
				mTeletextTab = tab;
			} else {
				String trackViewSuffix = "teletextquote";

				// Each case clears the container, builds its view once and reuses it afterwards,
				// sets the title and add button, and adds the view. trackViewSuffix names the
				// screen for the tracking call below.
				switch (tab) {
				case C.TELETEXT_QUOTE:
					mLayoutTeletextContainer.removeAllViews();

					if (mTeletextQuote == null) {
						mTeletextQuote = new TeletextQuote(TeletextActivity.this, mSetting, mSetting.getSpreadMap(), mSetting
								.getSpecialSpreadList());
						mTeletextQuote.setDataFlash(mSetting.getDataUpdateMode() == C.DATA_UPDATE_MODE_FLASH);

						mTeletextQuote.setChartWebViewEventListener(this);

						mTeletextQuote.setOnTouchListener(this);
						mTeletextQuote.setOnClickListener(this);
					} else {
						// A reused view reloads its chart for the current symbol at its stored
						// chart size. A new one only gets this activity as its chart listener
						// here.
						String url = DataFeed.getBaseChartUrl(((MWinner) super.getApplication()), mStockSymbol, true, mSetting.getLanguage(),
								mSetting.getTheme(), mTeletextQuote.getChartWidth(), mTeletextQuote.getChartHeight());
						mTeletextQuote.loadChart(url);
					}

					super.setTitle(getString(R.string.page_title_teletext_quote));

					mTeletextQuote.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					mLayoutTeletextContainer.addView(mTeletextQuote);
					trackViewSuffix = "teletextquote";
					break;

				case C.TELETEXT_BID_ASK:
					mLayoutTeletextContainer.removeAllViews();

					if (mTeletextBidAsk == null) {
						mTeletextBidAsk = new TeletextBidAsk(TeletextActivity.this, mSetting, mUser);
						mTeletextBidAsk.setDataFlash(mSetting.getDataUpdateMode() == C.DATA_UPDATE_MODE_FLASH);

						mTeletextBidAsk.setChartWebViewEventListener(this);

						mTeletextBidAsk.setOnTouchListener(this);
						mTeletextBidAsk.setOnClickListener(this);
					} else {
						String url = DataFeed.getBaseChartUrl(((MWinner) super.getApplication()), mStockSymbol, true, mSetting.getLanguage(),
								mSetting.getTheme(), mTeletextBidAsk.getChartWidth(), mTeletextBidAsk.getChartHeight());
						mTeletextBidAsk.loadChart(url);
					}

					super.setTitle(getString(R.string.page_title_teletext_bid_ask));

					mTeletextBidAsk.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					mLayoutTeletextContainer.addView(mTeletextBidAsk);
					trackViewSuffix = "teletextbidask";
					break;

				case C.TELETEXT_DUAL_QUOTE:
					mLayoutTeletextContainer.removeAllViews();

					if (mTeletextDualQuote == null) {
						mTeletextDualQuote = new TeletextDualQuote(TeletextActivity.this, mSetting);
						mTeletextDualQuote.setDataFlash(mSetting.getDataUpdateMode() == C.DATA_UPDATE_MODE_FLASH);
						mTeletextDualQuote.setOnClickListener(this);
					}

					super.setTitle(getString(R.string.page_title_teletext_dual_quote));

					mTeletextDualQuote.updateAddButtonStatus(0,
							mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					mTeletextDualQuote.updateAddButtonStatus(1,
							mSetting.getMyPortfolio().contains(Integer.parseInt(mDualQuoteStockSymbol)));
					mLayoutTeletextContainer.addView(mTeletextDualQuote);
					trackViewSuffix = "teletextdual";
					break;

				case C.TELETEXT_TELETEXT:
					mLayoutTeletextContainer.removeAllViews();

					if (mTeletextTeletext == null) {
						mTeletextTeletext = new TeletextTeletext(TeletextActivity.this, mSetting);
						mTeletextTeletext.setDataFlash(mSetting.getDataUpdateMode() == C.DATA_UPDATE_MODE_FLASH);
						mTeletextTeletext.setOnClickListener(this);
						mTeletextTeletext.setBrokerInfoMap(mBrokerInfoMap);
					}
					// Broker-name mode is reapplied on every entry, since it can be toggled from
					// either broker view.
					mTeletextTeletext.setShowBrokerName(mSetting.isShowBrokerName());

					super.setTitle(getString(R.string.page_title_teletext_teletext));

					mTeletextTeletext.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					mLayoutTeletextContainer.addView(mTeletextTeletext);
					trackViewSuffix = "teletext";
					break;

				case C.TELETEXT_BROKERS:
					mLayoutTeletextContainer.removeAllViews();

					if (mTeletextBrokers == null) {
						mTeletextBrokers = new TeletextBrokers(TeletextActivity.this, mSetting, mUser);
						mTeletextBrokers.setDataFlash(mSetting.getDataUpdateMode() == C.DATA_UPDATE_MODE_FLASH);
						mTeletextBrokers.setOnClickListener(this);
						mTeletextBrokers.setBrokerInfoMap(mBrokerInfoMap);
					}
					mTeletextBrokers.updateAddButtonStatus(mSetting.getMyPortfolio().contains(Integer.parseInt(mStockSymbol)));
					mTeletextBrokers.setShowBrokerName(mSetting.isShowBrokerName());

					super.setTitle(getString(R.string.page_title_teletext_brokers));

					mLayoutTeletextContainer.addView(mTeletextBrokers);
					trackViewSuffix = "teletextbrokers";
					break;
				}

				int bubblePopUpViewId[];
				// Slot 0's popup container id differs on the brokers tab, while slot 1 always uses
				// bubble_popup_2. The arrays are rebound on every switch, so they point at the
				// popups of the current layout.
				if (tab == C.TELETEXT_BROKERS) {
					bubblePopUpViewId = new int[] { R.id.bubble_popup_in_broker, R.id.bubble_popup_2 };
				} else {
					bubblePopUpViewId = new int[] { R.id.bubble_popup_1, R.id.bubble_popup_2 };
				}
				for (int i = 0; i < bubblePopUpViewId.length; i++) {
					View bubblePopUpView = findViewById(bubblePopUpViewId[i]);

					mTextViewCASMessage[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_message);
					mTextViewCASIEPIEV[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_pop_up_iep_iev);
					mTextViewCASRefPrice[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_ref_price);
					mTextViewCASPriceLimit[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_price_limit);
					mTextViewCASImbalance[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_imbalance);
					mTextViewCASImbalanceSide[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_cas_imbalance_side);

					mTextViewVCMMessage[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_message);
					mTextViewVCMRefPrice[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price);
					mTextViewVCMPriceLimit[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit);
					mTextViewVCMCoolingPeriod[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period);
					mTextViewVCMRefPrice2[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubbe_popup_vcm_ref_price_2);
					mTextViewVCMPriceLimit2[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_price_limit_2);
					mTextViewVCMCoolingPeriod2[i] = (TextView) bubblePopUpView.findViewById(R.id.text_view_bubble_popup_vcm_cooling_period_2);

					mImageViewBubblePopupCASInfo[i] = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_pop_up_cas_info);
					mImageViewBubblePopupVCMInfo[i] = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_pop_up_vcm_info);
					mLayoutBubblePopupCAS[i] = (LinearLayout) bubblePopUpView.findViewById(R.id.layout_bubble_popup_cas);
					mLayoutBubblePopupVCM[i] = (LinearLayout) bubblePopUpView.findViewById(R.id.layout_bubble_popup_vcm);

					mLayoutBubblePopupButton[i] = (LinearLayout) bubblePopUpView.findViewById(R.id.layout_bubble_popup_button);
					mButtonBubblePopupCAS[i] = (Button) bubblePopUpView.findViewById(R.id.button_bubble_popup_cas);
					mButtonBubblePopupVCM[i] = (Button) bubblePopUpView.findViewById(R.id.button_bubble_popup_vcm);

					mImageViewBubblePopupVCMDotPage1[i] = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_popup_page1_dot);
					mImageViewBubblePopupVCMDotPage2[i] = (ImageView) bubblePopUpView.findViewById(R.id.image_view_bubble_popup_page2_dot);

					mViewFlipperBubblePopupVCM[i] = (ViewFlipper) bubblePopUpView.findViewById(R.id.view_flipper_bubble_popup_vcm);

					mViewBubblePopupLine[i] = bubblePopUpView.findViewById(R.id.view_bubble_popup_line);
					// View.findViewById returns the view itself when its own id matches, so this
					// entry is the container found above.
					mLayoutBubblePopupMain[i] = (LinearLayout) bubblePopUpView.findViewById(bubblePopUpViewId[i]);

					// Tags carry the slot index that onClick and onTouch read back to pick the
					// matching array entry.
					mViewFlipperBubblePopupVCM[i].setOnTouchListener(this);
					mViewFlipperBubblePopupVCM[i].setTag(i);

					mButtonBubblePopupCAS[i].setSelected(true);
					mButtonBubblePopupCAS[i].setOnClickListener(this);
					mButtonBubblePopupCAS[i].setTag(i);
					mButtonBubblePopupVCM[i].setSelected(false);
					mButtonBubblePopupVCM[i].setOnClickListener(this);
					mButtonBubblePopupVCM[i].setTag(i);

					mImageViewBubblePopupCASInfo[i].setOnClickListener(this);
					mImageViewBubblePopupVCMInfo[i].setOnClickListener(this);
				}

				// The tab is stored and persisted only after its views are bound, so a later start
				// reopens this tab.
				mTeletextTab = tab;

				mSetting.setTeletextSelectedTab(mTeletextTab);
				DataStorage.setTeletextSelectedTab(TeletextActivity.this, mSetting);

				// The tracking prefix uses the language from a fresh read of stored settings
				// rather than from mSetting.
				Setting setting = DataStorage.getSetting(TeletextActivity.this);
				String trackViewPath = Util.getTrackViewPrefix(getApplication(), setting.getLanguage(), false, true, true) + trackViewSuffix;
				Util.trackView(this, trackViewPath);
			}
		}
	}

	@Override
	public void updateStreamingFeed(int tab) {

		// Sets the secondary subscriptions for a tab; the main live quote is requested by
		// mInitRunnable, not here. It does nothing for the level-2 demo tabs. Quote drops
		// transactions and the broker queue, and bid/ask adds transactions. Dual-quote adds
		// transactions plus the dual code's quote and transactions, while teletext and brokers add
		// transactions and the broker queue. Every step on the dual code is skipped when that code
		// equals the main code.
		if (mUser.getAccessLevel() != 2 || tab == 0) {
			String formattedStockId = Util.getFormatString(mStockSymbol, "000000");
			String formattedDualQuoteStockId = Util.getFormatString(mDualQuoteStockSymbol, "000000");

			switch (tab) {
			case C.TELETEXT_QUOTE:
				mStreamingFeed.deleteTransactionData(formattedStockId);
				mStreamingFeed.deleteBrokerQueue(formattedStockId);
				if (!formattedDualQuoteStockId.equals(formattedStockId)) {
					mStreamingFeed.deleteTransactionData(formattedDualQuoteStockId);
					mStreamingFeed.deleteLiveQuote(formattedDualQuoteStockId);
				}
				break;

			case C.TELETEXT_BID_ASK:
				mStreamingFeed.requestTransactionData(formattedStockId);
				mStreamingFeed.deleteBrokerQueue(formattedStockId);
				if (!formattedDualQuoteStockId.equals(formattedStockId)) {
					mStreamingFeed.deleteTransactionData(formattedDualQuoteStockId);
					mStreamingFeed.deleteLiveQuote(formattedDualQuoteStockId);
				}
				break;

			case C.TELETEXT_DUAL_QUOTE:
				mStreamingFeed.requestTransactionData(formattedStockId);
				mStreamingFeed.deleteBrokerQueue(formattedStockId);
				if (!formattedDualQuoteStockId.equals(formattedStockId)) {
					mStreamingFeed.requestLiveQuote(formattedDualQuoteStockId);
					mStreamingFeed.requestTransactionData(formattedDualQuoteStockId);
				}
				break;

			case C.TELETEXT_TELETEXT:
				mStreamingFeed.requestTransactionData(formattedStockId);
				mStreamingFeed.requestBrokerQueue(formattedStockId);
				if (!formattedDualQuoteStockId.equals(formattedStockId)) {
					mStreamingFeed.deleteTransactionData(formattedDualQuoteStockId);
					mStreamingFeed.deleteLiveQuote(formattedDualQuoteStockId);
				}
				break;
			case C.TELETEXT_BROKERS:
				mStreamingFeed.requestTransactionData(formattedStockId);
				mStreamingFeed.requestBrokerQueue(formattedStockId);
				if (!formattedDualQuoteStockId.equals(formattedStockId)) {
					mStreamingFeed.deleteTransactionData(formattedDualQuoteStockId);
					mStreamingFeed.deleteLiveQuote(formattedDualQuoteStockId);
				}
				break;
			}
			// Stock info for the main code is requested on every non-demo call, whatever the tab.
			mStreamingFeed.requestStockInfo(Util.getFormatString(mStockSymbol, "000000"));
		}
	}

	/**
	 * Refresh the CAS and VCM bubble popup at the given index
	 * 
	 * @param index
	 * @param stock
	 */
	private void refreshCASVCMBubblePopup(int index, Stock stock) {
		// Opens the popup by itself at most once per trigger and slot, then fills both pages from
		// the stock. isAutoPopuped makes the openings exclusive within one call: a CAS opening
		// stops both VCM checks, and a VCM 1 opening stops VCM 2.
		boolean isAutoPopuped = false;
		View viewBubblePopupButton;

		// For CAS
		if ("Y".equals(stock.getIsCASEligible()) && stock.isInCAS() && !"C".equals(stock.getNominalType())
				&& !isAutoPopuped && !mIsAutoPopupCAS[index]) {
			mIsAutoPopupCAS[index] = true;

			mLayoutBubblePopupCAS[index].setVisibility(View.VISIBLE);
			mLayoutBubblePopupVCM[index].setVisibility(View.GONE);

			mButtonBubblePopupCAS[index].setSelected(true);
			mButtonBubblePopupVCM[index].setSelected(false);

			mButtonBubblePopupCAS[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));
			mButtonBubblePopupVCM[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));

			mViewFlipperBubblePopupVCM[index].setDisplayedChild(0);

			viewBubblePopupButton = null;
			switch (mTeletextTab) {
			case C.TELETEXT_QUOTE:
				viewBubblePopupButton = mTeletextQuote.getImageViewBubblePopupButton();
				break;

			case C.TELETEXT_BID_ASK:
				viewBubblePopupButton = mTeletextBidAsk.getImageViewBubblePopupButton();
				break;

			case C.TELETEXT_DUAL_QUOTE:
				viewBubblePopupButton = mTeletextDualQuote.getImageViewBubblePopupButton()[index];
				break;

			case C.TELETEXT_TELETEXT:
				viewBubblePopupButton = mTeletextTeletext.getImageViewBubblePopupButton();
				break;

			case C.TELETEXT_BROKERS:
				viewBubblePopupButton = mTeletextBrokers.getImageViewBubblePopupButton();
				break;
			}

			// Opening goes through onClick as if the button were tapped, which toggles it, fetches
			// the geometry and shows the popup. A button that is already selected means the popup
			// is already open.
			if (!viewBubblePopupButton.isSelected()) {
				onClick(viewBubblePopupButton);
			}

			isAutoPopuped = true;
		}

		// Computed once from the shared clock, so both VCM checks judge the same instant.
		boolean isInVCMSession = stock.isInVCMSession(Util.currentTimeMillis());

		if ("Y".equals(stock.getIsVCMEligible()) && !"C".equals(stock.getNominalType())) {

			// For VCM 1
			if (!isAutoPopuped && !mIsAutoPopupVCM1[index] && stock.isInVCM()[0] && isInVCMSession) {
				mIsAutoPopupVCM1[index] = true;

				mLayoutBubblePopupCAS[index].setVisibility(View.GONE);
				mLayoutBubblePopupVCM[index].setVisibility(View.VISIBLE);

				mButtonBubblePopupCAS[index].setSelected(false);
				mButtonBubblePopupVCM[index].setSelected(true);

				mButtonBubblePopupCAS[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
				mButtonBubblePopupVCM[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));

				mViewFlipperBubblePopupVCM[index].setDisplayedChild(0);

				mImageViewBubblePopupVCMDotPage1[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
				mImageViewBubblePopupVCMDotPage2[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));

				viewBubblePopupButton = null;
				switch (mTeletextTab) {
				case C.TELETEXT_QUOTE:
					viewBubblePopupButton = mTeletextQuote.getImageViewBubblePopupButton();
					break;

				case C.TELETEXT_BID_ASK:
					viewBubblePopupButton = mTeletextBidAsk.getImageViewBubblePopupButton();
					break;

				case C.TELETEXT_DUAL_QUOTE:
					viewBubblePopupButton = mTeletextDualQuote.getImageViewBubblePopupButton()[index];
					break;

				case C.TELETEXT_TELETEXT:
					viewBubblePopupButton = mTeletextTeletext.getImageViewBubblePopupButton();
					break;

				case C.TELETEXT_BROKERS:
					viewBubblePopupButton = mTeletextBrokers.getImageViewBubblePopupButton();
					break;
				}

				if (!viewBubblePopupButton.isSelected()) {
					onClick(viewBubblePopupButton);
				}

				isAutoPopuped = true;
			}

			// For VCM 2
			if (!isAutoPopuped && !mIsAutoPopupVCM2[index] && stock.isInVCM()[1] && isInVCMSession) {
				mIsAutoPopupVCM2[index] = true;

				mLayoutBubblePopupCAS[index].setVisibility(View.GONE);
				mLayoutBubblePopupVCM[index].setVisibility(View.VISIBLE);

				mButtonBubblePopupCAS[index].setSelected(false);
				mButtonBubblePopupVCM[index].setSelected(true);

				mButtonBubblePopupCAS[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_text_color));
				mButtonBubblePopupVCM[index].setTextColor(getResources().getColor(R.color.teletext_bubble_popup_button_selected_text_color));

				mViewFlipperBubblePopupVCM[index].setDisplayedChild(0);

				mImageViewBubblePopupVCMDotPage1[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot_selected));
				mImageViewBubblePopupVCMDotPage2[index].setImageDrawable(getResources().getDrawable(R.drawable.teletext_bubble_popup_dot));

				viewBubblePopupButton = null;
				switch (mTeletextTab) {
				case C.TELETEXT_QUOTE:
					viewBubblePopupButton = mTeletextQuote.getImageViewBubblePopupButton();
					break;

				case C.TELETEXT_BID_ASK:
					viewBubblePopupButton = mTeletextBidAsk.getImageViewBubblePopupButton();
					break;

				case C.TELETEXT_DUAL_QUOTE:
					viewBubblePopupButton = mTeletextDualQuote.getImageViewBubblePopupButton()[index];
					break;

				case C.TELETEXT_TELETEXT:
					viewBubblePopupButton = mTeletextTeletext.getImageViewBubblePopupButton();
					break;

				case C.TELETEXT_BROKERS:
					viewBubblePopupButton = mTeletextBrokers.getImageViewBubblePopupButton();
					break;

				}

				if (!viewBubblePopupButton.isSelected()) {
					onClick(viewBubblePopupButton);
				}
			}
		}

		// The content of VCM bubble popup
		mButtonBubblePopupCAS[index].setVisibility(View.VISIBLE);
		mButtonBubblePopupVCM[index].setVisibility(View.VISIBLE);
		if ("Y".equals(stock.getIsVCMEligible())) {
			// To check if the stock has VCM trigger
			if (!stock.isInVCM()[0]) {
				mTextViewVCMMessage[index].setVisibility(View.VISIBLE);
				mTextViewVCMMessage[index].setText(R.string.teletext_bubble_popup_no_trigger_text);
			} else {
				mTextViewVCMMessage[index].setVisibility(View.GONE);

				// The detail of VCM first session
				if (stock.isInVCM()[0]) {
					// A zero or unparseable price leaves the field blank. The text shown is
					// formatted from the original string, not from the parsed float.
					float refPrice = 0;
					try {
						refPrice = Float.parseFloat(stock.getVCMReferencePrice()[0]);
					} catch (Exception ex) {
					}
					if (Float.compare(refPrice, 0f) == 0) {
						mTextViewVCMRefPrice[index].setText("");
					} else {
						mTextViewVCMRefPrice[index].setText(Util.formatPriceValue(stock.getVCMReferencePrice()[0]));
					}

					float lowerPrice = 0, upperPrice = 0;
					try {
						lowerPrice = Float.parseFloat(stock.getVCMLowerPrice()[0]);
						upperPrice = Float.parseFloat(stock.getVCMUpperPrice()[0]);
					} catch (Exception ex) {
					}
					if (Float.compare(lowerPrice, 0f) == 0 && Float.compare(upperPrice, 0f) == 0) {
						mTextViewVCMPriceLimit[index].setText("");
					} else {
						mTextViewVCMPriceLimit[index].setText(Util.formatPriceValue(stock.getVCMLowerPrice()[0]) + "-"
								+ Util.formatPriceValue(stock.getVCMUpperPrice()[0]));
					}

					// The cooling period shows the second space-separated token of the start and
					// end values, so "x p" and "y q" give "p-q". If either value has no space,
					// index 1 throws and the full strings are joined instead.
					try {
						mTextViewVCMCoolingPeriod[index].setText(stock.getVCMCoolingOffStartTime()[0].split(" ")[1] + "-"
								+ stock.getVCMCoolingOffEndTime()[0].split(" ")[1]);
					} catch (Exception ex) {
						mTextViewVCMCoolingPeriod[index].setText(stock.getVCMCoolingOffStartTime()[0] + "-"
								+ stock.getVCMCoolingOffEndTime()[0]);
					}
				}

				// The detail of VCM second session
				if (stock.isInVCM()[1]) {
					// A second trigger shows both page dots. onTouch uses the first dot's
					// visibility to decide whether swiping to page 2 is allowed at all.
					mImageViewBubblePopupVCMDotPage1[index].setVisibility(View.VISIBLE);
					mImageViewBubblePopupVCMDotPage2[index].setVisibility(View.VISIBLE);

					float refPrice = 0;
					try {
						refPrice = Float.parseFloat(stock.getVCMReferencePrice()[1]);
					} catch (Exception ex) {
					}
					if (Float.compare(refPrice, 0f) == 0) {
						mTextViewVCMRefPrice2[index].setText("");
					} else {
						mTextViewVCMRefPrice2[index].setText(Util.formatPriceValue(stock.getVCMReferencePrice()[1]));
					}

					float lowerPrice = 0, upperPrice = 0;
					try {
						lowerPrice = Float.parseFloat(stock.getVCMLowerPrice()[1]);
						upperPrice = Float.parseFloat(stock.getVCMUpperPrice()[1]);
					} catch (Exception ex) {
					}
					if (Float.compare(lowerPrice, 0f) == 0 && Float.compare(upperPrice, 0f) == 0) {
						mTextViewVCMPriceLimit2[index].setText("");
					} else {
						mTextViewVCMPriceLimit2[index].setText(Util.formatPriceValue(stock.getVCMLowerPrice()[1]) + "-"
								+ Util.formatPriceValue(stock.getVCMUpperPrice()[1]));
					}

					try {
						mTextViewVCMCoolingPeriod2[index].setText(stock.getVCMCoolingOffStartTime()[1].split(" ")[1] + "-"
								+ stock.getVCMCoolingOffEndTime()[1].split(" ")[1]);
					} catch (Exception ex) {
						mTextViewVCMCoolingPeriod2[index].setText(stock.getVCMCoolingOffStartTime()[1] + "-"
								+ stock.getVCMCoolingOffEndTime()[1]);
					}
				} else {
					// Hidden dots block swiping, which keeps the flipper on its first page.
					mImageViewBubblePopupVCMDotPage1[index].setVisibility(View.INVISIBLE);
					mImageViewBubblePopupVCMDotPage2[index].setVisibility(View.INVISIBLE);
				}
			}
		} else if ("N".equals(stock.getIsVCMEligible())) {
			mTextViewVCMMessage[index].setVisibility(View.VISIBLE);
			mTextViewVCMMessage[index].setText(R.string.teletext_bubble_popup_no_suitable_text);
		} else {
			mTextViewVCMMessage[index].setVisibility(View.VISIBLE);
			mTextViewVCMMessage[index].setText(R.string.teletext_bubble_popup_no_suitable_text);
			mButtonBubblePopupCAS[index].setVisibility(View.INVISIBLE);
			mButtonBubblePopupVCM[index].setVisibility(View.INVISIBLE);
		}

		// The content of CAS bubble popup
		if ("Y".equals(stock.getIsCASEligible())) {
			if ("C".equals(stock.getNominalType()) || stock.isInCAS()) {
				mTextViewCASMessage[index].setVisibility(View.GONE);

				float iep = 0;
				try {
					iep = Float.parseFloat(stock.getIep());
				} catch (Exception ex) {
				}
				if (Float.compare(iep, 0f) == 0) {
					mTextViewCASIEPIEV[index].setText("");
				} else {
					// IEP and IEV are joined with "/", and the IEV is formatted for the current
					// language.
					mTextViewCASIEPIEV[index].setText(Util.formatPriceValue(stock.getIep()) + "/"
							+ Util.formatPriceUnitValue(mSetting.getLanguage(), stock.getIev(), TeletextActivity.this));
				}

				float refPrice = 0;
				try {
					refPrice = Float.parseFloat(stock.getCASReferencePrice());
				} catch (Exception ex) {
				}
				if (Float.compare(refPrice, 0f) == 0) {
					mTextViewCASRefPrice[index].setText("");
				} else {
					mTextViewCASRefPrice[index].setText(Util.formatPriceValue(stock.getCASReferencePrice()));
				}

				float lowerPrice = 0, upperPrice = 0;
				try {
					lowerPrice = Float.parseFloat(stock.getCASLowerPrice());
					upperPrice = Float.parseFloat(stock.getCASUpperPrice());
				} catch (Exception ex) {
				}
				if (Float.compare(lowerPrice, 0f) == 0 && Float.compare(upperPrice, 0f) == 0) {
					mTextViewCASPriceLimit[index].setText("");
				} else {
					mTextViewCASPriceLimit[index].setText(Util.formatPriceValue(stock.getCASLowerPrice()) + "-"
							+ Util.formatPriceValue(stock.getCASUpperPrice()));
				}

				float imbalanceQty = 0;
				try {
					imbalanceQty = Float.parseFloat(stock.getCASOrderImbalanceQuantity());
				} catch (Exception ex) {
				}
				// A zero or unparseable imbalance shows a literal "0" instead of a blank, unlike
				// the price fields.
				if (Float.compare(imbalanceQty, 0f) == 0) {
					mTextViewCASImbalance[index].setText("0");
				} else {
					mTextViewCASImbalance[index].setText(Util.formatPriceUnitValue(mSetting.getLanguage(), stock.getCASOrderImbalanceQuantity(),
							TeletextActivity.this));
				}

				// Direction codes N, B and S map to their strings. Any other value, null included,
				// clears the field.
				if ("N".equals(stock.getCASOrderImbalanceDirection())) {
					mTextViewCASImbalanceSide[index].setText(R.string.teletext_bubble_popup_cas_imbalance_side_n);
				} else if ("B".equals(stock.getCASOrderImbalanceDirection())) {
					mTextViewCASImbalanceSide[index].setText(R.string.teletext_bubble_popup_cas_imbalance_side_b);
				} else if ("S".equals(stock.getCASOrderImbalanceDirection())) {
					mTextViewCASImbalanceSide[index].setText(R.string.teletext_bubble_popup_cas_imbalance_side_s);
				} else {
					mTextViewCASImbalanceSide[index].setText("");
				}
			} else {
				mTextViewCASMessage[index].setVisibility(View.VISIBLE);
				mTextViewCASMessage[index].setText(R.string.teletext_bubble_popup_start_time_text);
			}
		} else if ("N".equals(stock.getIsCASEligible())) {
			mTextViewCASMessage[index].setVisibility(View.VISIBLE);
			mTextViewCASMessage[index].setText(R.string.teletext_bubble_popup_no_suitable_text);
		} else {
			mTextViewCASMessage[index].setVisibility(View.VISIBLE);
			mTextViewCASMessage[index].setText(R.string.teletext_bubble_popup_no_suitable_text);
		}
	}

	@Override
	public void update(HashMap<String, Stock> stockMap, HashMap<String, OrderQueue> orderBidQueueMap,
			HashMap<String, OrderQueue> orderAskQueueMap, HashMap<String, TransactionQueue> transactionQueueMap,
			HashMap<String, BrokerQueue> brokerBidQueueMap, HashMap<String, BrokerQueue> brokerAskQueueMap) {
		// Feed callback: it copies the entries for the main code, and for the dual code when
		// present, into the buffers under mLock without touching views. The lookups use the same
		// formatted key as the subscriptions. Queue maps may lack the key, so null entries can be
		// buffered. A snapshot without the main stock is ignored entirely, dual data included.
		String key = Util.getFormatString(mStockSymbol, "000000");
		Stock stock = stockMap.get(key);
		if (stock != null) {
			synchronized (mLock) {			
				mStockBuffer.add(stock);
				mOrderBidQueueBuffer.add(orderBidQueueMap.get(key));
				mOrderAskQueueBuffer.add(orderAskQueueMap.get(key));
				mTransactionQueueBuffer.add(transactionQueueMap.get(key));
				mBrokerBidQueueBuffer.add(brokerBidQueueMap.get(key));
				mBrokerAskQueueBuffer.add(brokerAskQueueMap.get(key));
				
				key = Util.getFormatString(mDualQuoteStockSymbol, "000000");
				Stock dualQuoteStock = stockMap.get(key);
				if (dualQuoteStock != null) {
					mDualQuoteStockBuffer.add(dualQuoteStock);
					mDualQuoteOrderBidQueueBuffer.add(orderBidQueueMap.get(key));
					mDualQuoteOrderAskQueueBuffer.add(orderAskQueueMap.get(key));
					mDualQuoteTransactionQueueBuffer.add(transactionQueueMap.get(key));
				}				
			}
		}
	}

	@Override
	public void connected() {
		// Subscription is deferred to the handler's thread. Removing first leaves at most one
		// pending init.
		mInitHandler.removeCallbacks(mInitRunnable);
		mInitHandler.post(mInitRunnable);
	}

	@Override
	public void timeout() {
		// Drops the timed-out feed and shows a connecting dialog on the UI thread. It then
		// schedules a single reconnect 3000 ms later, replacing any reconnect already pending.
		if (mStreamingFeed != null) {
			mStreamingFeed.disconnect();
			mStreamingFeed = null;
			System.gc();
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showProgressDialog(R.string.connecting);
			}
		});

		mReconnectHandler.removeCallbacks(mReconnectRunnable);
		mReconnectHandler.postDelayed(mReconnectRunnable, 3000);
	}

	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, which for
	 * an activity is the main thread, so everything posted here runs there.
	 */
	private Handler mInitHandler = new Handler();
	/**
	 * Subscribes the main live quote and the tab's other streams, then restarts the refresh loop.
	 */
	private Runnable mInitRunnable = new Runnable() {

		@Override
		public void run() {
			// The next connected() posts this again once a new feed exists.
			if (mStreamingFeed == null) {
				return;
			}
			mStreamingFeed.requestLiveQuote(Util.getFormatString(mStockSymbol, "000000"));
			updateStreamingFeed(mTeletextTab);

			// Removing first keeps a single refresh chain after repeated connections.
			mRefreshHandler.removeCallbacks(mRefreshRunnable);
			mRefreshHandler.post(mRefreshRunnable);
		}
	};

	private Handler mReconnectHandler = new Handler();
	/**
	 * Replaces the feed after a timeout the same way onResume creates one. When the new feed
	 * reports connected(), mInitRunnable runs again.
	 */
	private Runnable mReconnectRunnable = new Runnable() {

		@Override
		public void run() {
			TeletextActivity.super.cancelProgressDialog();

			mStreamingFeed = new StreamingFeed((MWinner) getApplication());
			mStreamingFeed.setStreamingFeedEventListener(TeletextActivity.this);
			mStreamingFeed.connect(mSetting.getLanguage());
		}
	};

	/**
	 * update writes these buffers and mRefreshRunnable drains them, both while holding mLock. Only
	 * the newest element of each list is used and every list is cleared on each tick, so all
	 * snapshots within one 100 ms tick collapse to the last.
	 */
	private List<Stock> mStockBuffer = new Vector<Stock>();
	private List<OrderQueue> mOrderBidQueueBuffer = new Vector<OrderQueue>();
	private List<OrderQueue> mOrderAskQueueBuffer = new Vector<OrderQueue>();
	private List<TransactionQueue> mTransactionQueueBuffer = new Vector<TransactionQueue>();
	private List<BrokerQueue> mBrokerBidQueueBuffer = new Vector<BrokerQueue>();
	private List<BrokerQueue> mBrokerAskQueueBuffer = new Vector<BrokerQueue>();
	
	private List<Stock> mDualQuoteStockBuffer = new Vector<Stock>();
	private List<OrderQueue> mDualQuoteOrderBidQueueBuffer = new Vector<OrderQueue>();
	private List<OrderQueue> mDualQuoteOrderAskQueueBuffer = new Vector<OrderQueue>();
	private List<TransactionQueue> mDualQuoteTransactionQueueBuffer = new Vector<TransactionQueue>();
	
	/**
	 * Guards all ten buffers together, so a tick never pairs one snapshot's stock with another
	 * snapshot's queues.
	 */
	private final Object mLock = new Object();

	private Handler mRefreshHandler = new Handler();
	/**
	 * Runs on the UI thread about every 100 ms, from connection until onPause. It takes the newest
	 * buffered data, checks first snapshots, refreshes the popups and feeds the visible tab view,
	 * using init on a first snapshot and update otherwise.
	 */
	private Runnable mRefreshRunnable = new Runnable() {

		@Override
		public void run() {
	
			synchronized (mLock) {
				// Only the list size is checked, so a buffered null still replaces the field.
				if (mStockBuffer.size() > 0) {
					mStock = mStockBuffer.get(mStockBuffer.size()-1);
				}
				if (mOrderBidQueueBuffer.size() > 0) {
					mOrderBidQueue = mOrderBidQueueBuffer.get(mOrderBidQueueBuffer.size()-1);
				}
				if (mOrderAskQueueBuffer.size() > 0) {
					mOrderAskQueue = mOrderAskQueueBuffer.get(mOrderAskQueueBuffer.size()-1);
				}
				if (mTransactionQueueBuffer.size() > 0) {
					mTransactionQueue = mTransactionQueueBuffer.get(mTransactionQueueBuffer.size()-1);	
				}
				if (mBrokerBidQueueBuffer.size() > 0) {
					mBrokerBidQueue = mBrokerBidQueueBuffer.get(mBrokerBidQueueBuffer.size()-1);
				}
				if (mBrokerAskQueueBuffer.size() > 0) {
					mBrokerAskQueue = mBrokerAskQueueBuffer.get(mBrokerAskQueueBuffer.size()-1);
				}
				if (mDualQuoteStockBuffer.size() > 0) {
					mDualQuoteStock = mDualQuoteStockBuffer.get(mDualQuoteStockBuffer.size()-1);
				}
				if (mDualQuoteOrderBidQueueBuffer.size() > 0) {
					mDualQuoteOrderBidQueue = mDualQuoteOrderBidQueueBuffer.get(mDualQuoteOrderBidQueueBuffer.size()-1);
				}
				if (mDualQuoteOrderAskQueueBuffer.size() > 0) {
					mDualQuoteOrderAskQueue = mDualQuoteOrderAskQueueBuffer.get(mDualQuoteOrderAskQueueBuffer.size()-1);
				}
				if (mDualQuoteTransactionQueueBuffer.size() > 0) {
					mDualQuoteTransactionQueue = mDualQuoteTransactionQueueBuffer.get(mDualQuoteTransactionQueueBuffer.size()-1);	
				}
				mStockBuffer.clear();
				mOrderBidQueueBuffer.clear();
				mOrderAskQueueBuffer.clear();
				mTransactionQueueBuffer.clear();
				mBrokerBidQueueBuffer.clear();
				mBrokerAskQueueBuffer.clear();
				mDualQuoteStockBuffer.clear();
				mDualQuoteOrderBidQueueBuffer.clear();
				mDualQuoteOrderAskQueueBuffer.clear();
				mDualQuoteTransactionQueueBuffer.clear();
			}
			
			// Demo tabs for level 2 skip all rendering, but the loop keeps rescheduling.
			if (mUser.getAccessLevel() != 2 || mTeletextTab == 0) {
				boolean isValid = true;
				boolean isDualQuoteValid = true;
				// A first snapshot with a blank description marks the symbol as not found. Each
				// slot keeps its own result.
				if (mStock != null && mStock.isInit()) {
					if (mStock.getDesp().trim().equals("")) {
						isValid = false;
						mStock = null;
					} else { 
						isValid = true;
						if (mStock.isSuspended()) {
							showAlertDialog(getString(R.string.suspension));
						}
					}
				}
				if (mDualQuoteStock != null && mDualQuoteStock.isInit()) {
					if (mDualQuoteStock.getDesp().trim().equals("")) {
						isDualQuoteValid = false;
						mDualQuoteStock = null;
					} else { 
						isDualQuoteValid = true;
						if (mDualQuoteStock.isSuspended()) {
							showAlertDialog(getString(R.string.suspension));
						}
					}
				}
				
				// Drops a bad main code from the recent-search list, and goes back to mPrevStockSymbol
				// through onEdit. onEdit applies it to whichever slot mDualQuoteInput last pointed
				// at. remove(Integer) removes by value, not by position.
				if (!isValid || !isDualQuoteValid) {
					ArrayList<Integer> latestSearchList = mSetting.getLatestSearch();
					if (!isValid) {
						latestSearchList.remove(new Integer(mStockSymbol));
					}

		            // The list is saved and the toast shows even when only the dual code was bad.
		            DataStorage.setLatestSearch(TeletextActivity.this, mSetting);
		            
		            Toast.makeText((MWinner) getApplication(), R.string.incorrect_code, Toast.LENGTH_LONG).show();
		            
		            onEdit(Integer.parseInt(mPrevStockSymbol));
				} else {					
					// Slot 0's popup refresh runs on every tab. When both slots hold the same
					// Stock object the flag stays set, so the dual-quote branch below can refresh
					// slot 1 from it too and clear it there.
					if (mStock != null && mStock.isCASVCMUpdated()) {
						if (mStock != mDualQuoteStock) {
							mStock.setCASVCMUpdated(false);
						}
						refreshCASVCMBubblePopup(0, mStock);
					}
					
					switch (mTeletextTab) {
					case C.TELETEXT_QUOTE:
						// On a first snapshot the order queues are marked not updated and the view
						// is initialised. Later ticks go through update instead.
						if (mStock != null && mStock.isInit()) {
							mStock.setInit(false); // Change init flag to false
							mOrderBidQueue.setUpdated(false);
							mOrderAskQueue.setUpdated(false);
							mTeletextQuote.init(mStock, mOrderBidQueue, mOrderAskQueue);
						} else {
							// This can be reached with mStock null, before any snapshot has
							// arrived.
							mTeletextQuote.update(mStock, mOrderBidQueue, mOrderAskQueue);
						}
						break;
		
					case C.TELETEXT_BID_ASK:
						if (mStock != null && mStock.isInit()) {
							mStock.setInit(false); // Change init flag to false
							mOrderBidQueue.setUpdated(false);
							mOrderAskQueue.setUpdated(false);
							mTeletextBidAsk.init(mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue);
						} else {
							mTeletextBidAsk.update(mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue);
						}
						break;
		
					case C.TELETEXT_DUAL_QUOTE:
						if (mStock != null && mStock.isInit()) {
							// When both slots hold the same object the init flag is left for slot
							// 1's init below, which clears it. The last argument tells the view
							// whether both slots share one transaction queue.
							if (mStock != mDualQuoteStock) {
								mStock.setInit(false);
								mOrderBidQueue.setUpdated(false);
								mOrderAskQueue.setUpdated(false);					
							}
							mTeletextDualQuote.init(0, mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue,
									mTransactionQueue == mDualQuoteTransactionQueue);
						} 
						
						if (mDualQuoteStock != null && mDualQuoteStock.isCASVCMUpdated()) {
							mDualQuoteStock.setCASVCMUpdated(false);
							refreshCASVCMBubblePopup(1, mDualQuoteStock);
						}
						if (mDualQuoteStock != null && mDualQuoteStock.isInit()) {
							mDualQuoteStock.setInit(false);
							mDualQuoteOrderBidQueue.setUpdated(false);
							mDualQuoteOrderAskQueue.setUpdated(false);
							mTeletextDualQuote.init(1, mDualQuoteStock, mDualQuoteOrderBidQueue, mDualQuoteOrderAskQueue,
									mDualQuoteTransactionQueue, mTransactionQueue == mDualQuoteTransactionQueue);
						}
						
						// Both slots are updated on every tick, after any init, with whatever is
						// current, including null for a slot that has no data yet.
						mTeletextDualQuote.update(mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue, mDualQuoteStock, mDualQuoteOrderBidQueue,
								mDualQuoteOrderAskQueue, mDualQuoteTransactionQueue);
					
						break;
						
					case C.TELETEXT_TELETEXT:
						if (mStock != null && mStock.isInit()) {
							mStock.setInit(false); // Change init flag to false
							mOrderBidQueue.setUpdated(false);
							mOrderAskQueue.setUpdated(false);
							mTeletextTeletext.init(mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue, mBrokerBidQueue, mBrokerAskQueue);
						} else {
							mTeletextTeletext.update(mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue, mBrokerBidQueue, mBrokerAskQueue);
						}
						break;
		
					case C.TELETEXT_BROKERS:
						if (mStock != null && mStock.isInit()) {
							mStock.setInit(false); // Change init flag to false
							mOrderBidQueue.setUpdated(false);
							mOrderAskQueue.setUpdated(false);
							mTeletextBrokers.init(mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue, mBrokerBidQueue, mBrokerAskQueue);
						} else {
							mTeletextBrokers.update(mStock, mOrderBidQueue, mOrderAskQueue, mTransactionQueue, mBrokerBidQueue, mBrokerAskQueue);
						}
						break;
					}	
				}
			}

			// Reschedules unconditionally; only the removeCallbacks in onPause and on connection
			// stops or restarts the loop.
			mRefreshHandler.postDelayed(mRefreshRunnable, 100);
		}
	};

	@Override
	public void onChartSizeChanged(int width, int height) {
		// Stores the size for the refresh button, then reloads the chart for the main symbol on
		// the quote and bid/ask tabs. The other tabs load no chart here.
		mChartWidth = width;
		mChartHeight = height;

		String url;
		switch (mTeletextTab) {
		case C.TELETEXT_QUOTE:
			url = DataFeed.getBaseChartUrl(((MWinner) super.getApplication()), mStockSymbol, true, mSetting.getLanguage(),
					mSetting.getTheme(), width, height);
			mTeletextQuote.loadChart(url);
			break;

		case C.TELETEXT_BID_ASK:
			url = DataFeed.getBaseChartUrl(((MWinner) super.getApplication()), mStockSymbol, true, mSetting.getLanguage(),
					mSetting.getTheme(), width, height);
			mTeletextBidAsk.loadChart(url);
			break;

		case C.TELETEXT_DUAL_QUOTE:
			break;

		case C.TELETEXT_TELETEXT:
			break;
		}
	}

	@Override
	public void updateIndices(HashMap<String, Index> indicesMap) {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.view_flipper_bubble_popup_vcm:
			// While the page dots are hidden there is a single VCM page, so the touch is consumed
			// and no paging happens.
			if (mImageViewBubblePopupVCMDotPage1[(Integer) view.getTag()].getVisibility() == View.INVISIBLE) {
				return true;
			}
			int bubbleViewId = (Integer) view.getTag();
			// Consuming ACTION_DOWN keeps the gesture's later events, ACTION_UP included, coming
			// to this listener.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mBubblePopupVCMTouchDownX = event.getX();
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mBubblePopupVCMTouchUpX = event.getX();
				// Travel is compared in pixels. Example: down at 300 and up at 150 is 150 to the
				// left, over 100, so the flipper moves to page 1 unless it is already there. A
				// swipe of more than 100 to the right returns to page 0, and the dots follow the
				// page.
				if (mBubblePopupVCMTouchUpX - mBubblePopupVCMTouchDownX > SWIPE_MIN_DISTANCE) {
					if (mViewFlipperBubblePopupVCM[bubbleViewId].getDisplayedChild() != 0) {
						mViewFlipperBubblePopupVCM[bubbleViewId].setInAnimation(mAnimationSlideInPrevious);
						mViewFlipperBubblePopupVCM[bubbleViewId].setOutAnimation(mAnimationSlideOutPrevious);

						mImageViewBubblePopupVCMDotPage1[bubbleViewId].setImageDrawable(getResources().getDrawable(
								R.drawable.teletext_bubble_popup_dot_selected));
						mImageViewBubblePopupVCMDotPage2[bubbleViewId].setImageDrawable(getResources().getDrawable(
								R.drawable.teletext_bubble_popup_dot));

						mViewFlipperBubblePopupVCM[bubbleViewId].showPrevious();
					}
				} else if (mBubblePopupVCMTouchDownX - mBubblePopupVCMTouchUpX > SWIPE_MIN_DISTANCE) {
					if (mViewFlipperBubblePopupVCM[bubbleViewId].getDisplayedChild() != 1) {
						mViewFlipperBubblePopupVCM[bubbleViewId].setInAnimation(mAnimationSlideInNext);
						mViewFlipperBubblePopupVCM[bubbleViewId].setOutAnimation(mAnimationSlideOutNext);

						mImageViewBubblePopupVCMDotPage1[bubbleViewId].setImageDrawable(getResources().getDrawable(
								R.drawable.teletext_bubble_popup_dot));
						mImageViewBubblePopupVCMDotPage2[bubbleViewId].setImageDrawable(getResources().getDrawable(
								R.drawable.teletext_bubble_popup_dot_selected));

						mViewFlipperBubblePopupVCM[bubbleViewId].showNext();
					}
				}
				return true;
			}
			break;
			
		case R.id.web_view_chart:
			// Any ACTION_UP on the chart opens the full chart screen. Returning false still lets
			// the web view handle the touch itself.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				Bundle bundle = new Bundle();
				bundle.putString("symbol", mStockSymbol);
				Util.startActivity(TeletextActivity.this, StockChartActivity.class, false, bundle);
			}
			break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// unregisterReceiver throws if the receiver is not registered, and this catch swallows
		// that.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception ex) {

		}

		// Stops every self-posting chain and any pending reconnect, so no posted work runs while
		// the activity is paused.
		mDrawerHandler.removeCallbacks(mDrawerRunnable);
		mRefreshHandler.removeCallbacks(mRefreshRunnable);
		mInitHandler.removeCallbacks(mInitRunnable);
		mReconnectHandler.removeCallbacks(mReconnectRunnable);

		if (mStreamingFeed != null) {
			// The listener is cleared before disconnecting, and the field is nulled so onResume
			// starts from a new feed.
			mStreamingFeed.setStreamingFeedEventListener(null);
			mStreamingFeed.disconnect();
			mStreamingFeed = null;
			System.gc();
		}
	}

	/**
	 * Reloads broker info when the UPDATE_BROKER broadcast arrives and passes it to whichever
	 * broker views already exist. Views created later receive it in changeTab.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("com.valletro.susl.action.UPDATE_BROKER")) {
				mBrokerInfoMap = DataStorage.getBrokerInfo(context);
				if (mTeletextTeletext != null) {
					mTeletextTeletext.setBrokerInfoMap(mBrokerInfoMap);
				}
				if (mTeletextBrokers != null) {
					mTeletextBrokers.setBrokerInfoMap(mBrokerInfoMap);
				}
			}
		}
	};

	@Override
	protected void onResume() {
		// Registers the receiver and opens a fresh feed on every resume, pairing with the teardown
		// in onPause. Subscriptions follow from the feed's connected() callback.
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valletro.susl.action.UPDATE_BROKER");
		registerReceiver(mReceiver, filter);

		mStreamingFeed = new StreamingFeed(((MWinner) super.getApplication()));
		mStreamingFeed.setStreamingFeedEventListener(TeletextActivity.this);
		mStreamingFeed.connect(mSetting.getLanguage());
	}

	/**
	 * Positions the popup for a slot beside the button whose geometry is in mBubblePopup, which
	 * the caller must set first. The connecting line is 1 dp wide, as tall as the line height plus
	 * the button, and aligned to the left or right parent edge. The popup is half the screen wide.
	 * Y moves from screen to layout coordinates: with a 1920 px screen and a 1776 px layout,
	 * button y 600 becomes 600 - 144 = 456.
	 */
	public void setBubblePopup(int bubblePopupViewId) {
		boolean isLeft = mBubblePopup.getIsLeft();
		int lineHeight = mBubblePopup.getLineHeight();
		int imageViewBubblePopupButtonHeight = mBubblePopup.getImageViewBubblePopupButtonHeight();
		int imageViewBubblePopupButtonX = mBubblePopup.getLocation()[0];
		int imageViewBubblePopupButtonY = mBubblePopup.getLocation()[1];
		int i;

		if (isLeft) {
			i = RelativeLayout.ALIGN_PARENT_LEFT;
		} else {
			i = RelativeLayout.ALIGN_PARENT_RIGHT;
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		int bottom = dm.heightPixels;
		int offsetY = bottom - mLayoutMain.getMeasuredHeight();

		int x = imageViewBubblePopupButtonX;
		int y = imageViewBubblePopupButtonY - offsetY;

		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams((int) convertDpToPixel(1),
				lineHeight + imageViewBubblePopupButtonHeight);
		lineParams.addRule(i);
		mViewBubblePopupLine[bubblePopupViewId].setLayoutParams(lineParams);

		mLayoutBubblePopupMain[bubblePopupViewId].setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels / 2,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The popup starts 1 dp to the left of the button's x.
		mLayoutBubblePopupMain[bubblePopupViewId].setX(x - ((int) convertDpToPixel(1)));
		mLayoutBubblePopupMain[bubblePopupViewId].setY(y);
	}

	/**
	 * Converts using densityDpi over the 160 dpi baseline, so 1 dp at 480 dpi gives 3 px. The
	 * result is a float, and the callers here cut it to an int.
	 */
	private float convertDpToPixel(float dp) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
}
