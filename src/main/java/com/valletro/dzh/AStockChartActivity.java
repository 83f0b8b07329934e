/*
 * Shows a stock chart image inside a web view and lets the user change chart settings that persist
 * through DataStorage. onCreate checks the login, picks the SZ or SH market from the launching
 * bundle and builds portrait or landscape chrome. It then either starts a snapshot-quote check
 * (task "60") or shows a dialog that finishes the activity. A chart is loaded when the web view
 * reports its size or when a setting button changes mChartSetting; loadImageChart builds a URL and
 * loads a small HTML page around it. Taps on the chart or the MENU key toggle a menu popup, whose
 * options popup and list dialogs route choices back through mDialogId. A two-finger pinch closes
 * the activity.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.ChartSetting;
import com.valletro.android.model.Stock;
import com.valletro.android.model.User;
import com.valletro.android.view.ChartConfigPopWindow;
import com.valletro.android.view.ChartParamDialog;
import com.valletro.android.view.ChartTypeMenuBar;
import com.valletro.android.view.ChartWebView;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.NumPadDialog;
import com.valletro.android.view.StockChartMenuBar;
import com.valletro.android.view.TitleBar;
import com.valletro.susl.R;

import java.util.List;

/**
 * The activity is itself the listener for view clicks, list-dialog choices, numpad edits, touches
 * and chart size events. Its handlers tell sources apart by view id, or by mDialogId for dialogs.
 */
public class AStockChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, DialogInterface.OnClickListener, View.OnClickListener, NumPadDialog.OnEditListener, View.OnTouchListener, ChartWebView.ChartWebViewEventListener {
	
	public static final String TAG = "AStockChartActivity";
	/**
	 * Passed with ENCODING to loadDataWithBaseURL together with the HTML built by loadHtmlSource.
	 */
	public static final String MINETYPE = "text/html";
	public static final String ENCODING = "utf-8";
	
	/**
	 * True only when the bundle's page id equals C.PAGE_SZ_A_CHART. It selects the SZ stock field,
	 * the ".SZ" suffix and the SZ snapshot URL; otherwise SH is used.
	 */
	private boolean mIsSZQuote = false;
	/**
	 * Remembers which picker or parameter dialog is open, so the shared callbacks know what a
	 * choice means. 1 is the index list, 2 the period list and 7 the period-type list. 3 to 6 are
	 * the main chart and sub charts 1 to 3, used both by their type lists and by the parameter
	 * dialog.
	 */
	private int mDialogId;
	/**
	 * Working copy of the chart setting. Options-popup edits change it only in memory;
	 * button_cancel reloads it from DataStorage and button_ok stores it. Menu-bar buttons persist
	 * their single field at once.
	 */
	private ChartSetting mChartSetting;
	private ChartWebView mWebView;
	private AlertDialog mAlertDialog;
	private StockChartMenuBar mStockChartMenuBar;
	private ChartTypeMenuBar mTypeMenuBar;
	/**
	 * Chart size in pixels from onChartSizeChanged; both stay 0 until the first size callback and
	 * are passed into the chart URL.
	 */
	private int mChartWidth;
	private int mChartHeight;
	/**
	 * While true, numpad input goes to mParamEditText. A click of the stock code field sets it to
	 * false; a click of a parameter field sets it back to true.
	 */
	private boolean flag = true;
	/**
	 * Created lazily the first time showPopWindow is called with main_popwindows_bar, so it is
	 * null until the chart is tapped or MENU is pressed.
	 */
	private PopupWindow mMenuPopupWindow;
	/**
	 * Stock code field inside the menu popup, assigned in popUpWinAddListener; onEdit and the
	 * index choice write to it.
	 */
	private EditText mEditText;
	private Button mOptionsButton;
	/**
	 * Created lazily by the first button_setting click; later clicks toggle it.
	 */
	private ChartConfigPopWindow mOptionsPopupWindow;
	private ChartParamDialog mChartParamDialog;
	/**
	 * The parameter field tapped last; onEdit writes the numpad value here while flag is true.
	 */
	private EditText mParamEditText;
	/**
	 * Built on the first tap of a numeric field and reused afterwards, with the same title for
	 * code and parameter input.
	 */
	private NumPadDialog mNumPadDialog;
	/**
	 * Set once a finger moves more than 10 px vertically from mStartY, so the following ACTION_UP
	 * is not treated as a tap.
	 */
	private boolean mActionMove;
	private int mStartY;
	
	/**
	 * Start points of the first and second pointer (s…) and both pointers' positions at pointer-up
	 * (e…), compared in onTouch to detect a pinch.
	 */
	private double sX0;
	private double sY0;
	private double sX1;
	private double sY1;
	private double eX0;
	private double eY0;
	private double eX1;
	private double eY1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login URL the activity switches to the main menu and skips all setup below,
		// leaving every view field null.
		MWinner win = (MWinner) getApplication();
		if(win.getLoginUrl()==null){
			Util.startSwitchActivity(AStockChartActivity.this, C.MAIN_MENU_RESTART, false); 
		}else{
			setContentView(R.layout.stock_chart);
			// The page id is read twice with the same default, so a missing key means the SH
			// chart.
			Bundle bundle = getIntent().getBundleExtra("bundle");
			if(bundle!=null){
				super.initCommonUI(bundle.getInt("page_id", C.PAGE_A_CHART));
				mIsSZQuote = bundle.getInt("page_id", C.PAGE_A_CHART) == C.PAGE_SZ_A_CHART;
			} else {
				super.initCommonUI();
			}
			// Loads the stored setting before any view reads from it.
			mChartSetting = DataStorage.getChartSetting(AStockChartActivity.this);
			// set up Internal Param Value Setting Dialog
			mChartParamDialog = new ChartParamDialog(this, this);
			
			//判断横竖屏设置资源Id
			if(mOrientation==Configuration.ORIENTATION_LANDSCAPE){
				// Landscape goes full screen and hides the title and indices bars.
				// mStockChartMenuBar is assigned only in the portrait branch, so it stays null
				// here.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);; // 全屏模式
				TitleBar titleBar = (TitleBar)findViewById(R.id.layout_title_bar);
				IndicesBar indicesBar = (IndicesBar)findViewById(R.id.layout_indices_bar);
				titleBar.setVisibility(View.GONE);
				indicesBar.setVisibility(View.GONE);
			}else{
				// The portrait bar shows the stored portrait period and type, and its buttons
				// reach onClick through this activity.
				mStockChartMenuBar = (StockChartMenuBar) findViewById(R.id.layout_chart_period_button);
				mStockChartMenuBar.setVisibility(View.VISIBLE);
				mStockChartMenuBar.setOnClickListener(AStockChartActivity.this);
				mStockChartMenuBar.updateSelectedPeriod(mChartSetting.getPortraitSelectedPeriodTypeSh());
				mStockChartMenuBar.updateSelectedType(mChartSetting.getPortraitSelectedTypeSh());
			}
			// 初始化webview
			mWebView = (ChartWebView) findViewById(R.id.webView_chart);
			mWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Touches go to onTouch, which opens the menu on a tap and finishes on a pinch; it
			// returns false, so the web view still gets them.
			mWebView.setOnTouchListener(AStockChartActivity.this);
			User user = win.getUser_2();
			// Users with access level 1 or more on either market get the snapshot check and the
			// size listener that triggers chart loading. For others, supportDelayAShareQuote shows
			// the dialog and returns false, so no size listener is set and dismissing the dialog
			// finishes the activity.
			if (user != null && (user.getSHAccessLevel()>=1 || user.getSZAccessLevel()>=1)) {
				obtainQuoteMeter();
				mWebView.setChartWebViewEventListener(this);
			} else if(supportDelayAShareQuote()){
				mWebView.setChartWebViewEventListener(this);
			}
		}
	}
	
	/**
	 * Runs the mDownloadTask field inherited from the superclass with task id "60" and the SZ or
	 * SH snapshot URL for the current user and language. The result comes back in onHttpReceived
	 * under that id.
	 */
	private void obtainQuoteMeter() {
		MWinner win = (MWinner) getApplication();
		mDownloadTask = new DownloadTask();
		
		// check quote meter of the snapshot quote; if unavailable, the activity is finished
		mDownloadTask.execute(new String[] {
				"60"
				, mIsSZQuote ? 
					DataFeed.getSnapshotQuoteSZUrl(
							win.getUser_2()
							, mSetting.getLanguage()
							, "0")
					: DataFeed.getSnapshotQuoteShUrl(
							win.getUser_2()
							, mSetting.getLanguage()
							, "0")});
	}
	
	/**
	 * Shows the quote-unavailable dialog; any dismissal, including the OK button, finishes the
	 * activity. It returns false on every call.
	 */
	private boolean supportDelayAShareQuote(){
		AlertDialog dialog = Util.getDialog(AStockChartActivity.this,
				getString(R.string.stock_quote_unavailable),
				getString(R.string.ok),
				null);
		// 设置事件监听
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});

		// 显示对话框
		dialog.show();
		return false;
	}

	/**
	 * Handles only task "60" and ignores a null or empty list. The first element is cast to Stock.
	 * The dialog appears only when the user has level exactly 1 on either market and the quote
	 * meter is 0; SH level 2 with SZ level 0, for example, never triggers it.
	 */
	@Override
	public void onHttpReceived(String taskId, List<?> result) {
		if(taskId.equals("60")){
			if (result != null && result.size() > 0) {
				Stock stock = (Stock) result.get(0);
				MWinner win = (MWinner) super.getApplication();
				User user = win.getUser_2();
				if (user != null && (user.getSHAccessLevel() == 1
						  || user.getSZAccessLevel() == 1) && stock.getQuoteMeter() == 0) {
					supportDelayAShareQuote();
				}
			}
		}
	}

	/**
	 * Does nothing, so a failed snapshot request leaves the activity open.
	 */
	@Override
	public void onHttpException() {
	}

	/*************************************** for AdapterView.OnItemClickListener *******************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Calls the superclass first, then dispatches by view id. The block after the switch also
	 * handles the numeric fields, so editText_code passes through both.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.editText_code:
				// 输入代码按钮
				flag = false;
				break;
			case R.id.button_setting:
				// 选项按钮
				showPopWindow(R.layout.setting_popwindows, LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, Gravity.BOTTOM|Gravity.RIGHT, mOptionsPopupWindow);
				break;
			case R.id.button_indices:
				// Dialog id 1; the choice is applied in case 1 of onClick(DialogInterface, int).
				// This button is made invisible in popUpWinAddListener.
				showOptionsList(1, R.string.index_text, R.array.index_list, mChartSetting.getSelectedIndex());
				break;
			case R.id.button_period_type:
				// 显示周期类型选择Dialog
				showOptionsList(7, R.string.period_textView, R.array.period_type_list
						, Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeSh(), 0));
				break;
			case R.id.button_period:
				// 显示周期选择Dialog
				showPeriodList(Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeSh(), 1));
				break;
			case R.id.button_cancel:
				// 设置弹出框取消按钮
				mChartSetting = DataStorage.getChartSetting(AStockChartActivity.this);
				mOptionsPopupWindow.dismiss();
				break;
			case R.id.button_ok:
				// 设置弹出框的确定
				DataStorage.setChartSetting(AStockChartActivity.this, mChartSetting);
				mOptionsPopupWindow.dismiss();
				// 更新第二子窗口的显示
				mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeSh());
				mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeSh());
				loadImageChart();
				break;
			case R.id.toggleButton_volume:
				// Volume, chart-type checks and popup list choices change only the in-memory
				// setting until OK is pressed.
				mChartSetting.setLandscapeVolumeSh(mOptionsPopupWindow.isVolumeChecked());
				break;
			case R.id.checkView_ohlc:
				mChartSetting.setLandscapeSelectedTypeSh(1);
				mOptionsPopupWindow.updateSelectedType(1);
				break;
			case R.id.checkView_candle:
				mChartSetting.setLandscapeSelectedTypeSh(2);
				mOptionsPopupWindow.updateSelectedType(2);
				break;
			case R.id.checkView_line:
				mChartSetting.setLandscapeSelectedTypeSh(5);
				mOptionsPopupWindow.updateSelectedType(5);
				break;
			case R.id.button_type1:
				// 主指标及子指标类型选择按钮
				int mainChartPos = Util.getMainChartPosition(mChartSetting.getMainChartSelectedTypeSh());
				showOptionsList(3, R.string.main_chart_textView, R.array.main_chart_type, mainChartPos);
				break;
			case R.id.button_type2:
				int subChart1Pos = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedTypeSh());
				showOptionsList(4, R.string.subchart_textView_one, R.array.sub_chart_type, subChart1Pos);
				break;
			case R.id.button_type3:
				int subChart2Pos = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedTypeSh());
				showOptionsList(5, R.string.subchart_textView_two, R.array.sub_chart_type, subChart2Pos);
				break;
			case R.id.button_type4:
				int subChart3Pos = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedTypeSh());
				showOptionsList(6, R.string.subchart_textView_three, R.array.sub_chart_type, subChart3Pos);
				break;
			case R.id.button_setting1:
				// 参数设置对话框
				// 主指标
				mDialogId = 3;
				// 使用前需要做一次清理
				mChartParamDialog.dismiss();
				mChartParamDialog.setParam(getResources()
															.getStringArray(R.array.main_chart_type)[Util.getMainChartPosition(mChartSetting.getMainChartSelectedTypeSh())]
														, mChartSetting.getMainChartParaSh()[Util.getMainChartPosition(mChartSetting.getMainChartSelectedTypeSh())]);
				mChartParamDialog.show();
				break;
			case R.id.button_setting2:
				mDialogId = 4;
				// 使用前需要做一次清理
				mChartParamDialog.dismiss();
				mChartParamDialog.setParam(getResources()
															.getStringArray(R.array.sub_chart_type)[Util.getSubChartPosition(mChartSetting.getSubChart1SelectedTypeSh())]
														, mChartSetting.getSubChart1ParaSh()[Util.getSubChartPosition(mChartSetting.getSubChart1SelectedTypeSh())]);
				mChartParamDialog.show();
				break;
			case R.id.button_setting3:
				mDialogId = 5;
			// 使用前需要做一次清理
			mChartParamDialog.dismiss();
			mChartParamDialog.setParam(getResources()
					.getStringArray(R.array.sub_chart_type)[Util.getSubChartPosition(mChartSetting.getSubChart2SelectedTypeSh())]
					, mChartSetting.getSubChart2ParaSh()[Util.getSubChartPosition(mChartSetting.getSubChart2SelectedTypeSh())]);
			mChartParamDialog.show();
				break;
			case R.id.button_setting4:
				mDialogId = 6;
				// 使用前需要做一次清理
				mChartParamDialog.dismiss();
				mChartParamDialog.setParam(getResources()
															.getStringArray(R.array.sub_chart_type)[Util.getSubChartPosition(mChartSetting.getSubChart3SelectedTypeSh())]
														, mChartSetting.getSubChart3ParaSh()[Util.getSubChartPosition(mChartSetting.getSubChart3SelectedTypeSh())]);
				mChartParamDialog.show();
				break;
			case R.id.param_ok:
				// 参数确定按钮
				switch(mDialogId){
					case 3:
						int mainChartPara1 = Util.getMainChartPosition(mChartSetting.getMainChartSelectedTypeSh());
						String[][] paramsList = mChartSetting.getMainChartParaSh();
						paramsList[mainChartPara1] = mChartParamDialog.getParam();
						mChartSetting.setMainChartParaSh(paramsList);
						break;
					case 4:
						int subChartPara1 = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedTypeSh());
						String[][] paramsList1 = mChartSetting.getSubChart1ParaSh();
						paramsList1[subChartPara1] = mChartParamDialog.getParam();
						mChartSetting.setSubChart1ParaSh(paramsList1);
						break;
					case 5:
						int subChartPara2 = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedTypeSh());
						String[][] paramsList2 = mChartSetting.getSubChart2ParaSh();
						paramsList2[subChartPara2] = mChartParamDialog.getParam();
						mChartSetting.setSubChart2ParaSh(paramsList2);
						break;
					case 6:
						int subChartPara3 = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedTypeSh());
						String[][] paramsList3 = mChartSetting.getSubChart3ParaSh();
						paramsList3[subChartPara3] = mChartParamDialog.getParam();
						mChartSetting.setSubChart3ParaSh(paramsList3);
						break;
				}
				mChartParamDialog.dismiss();
				break;

			case R.id.param_cancel:
				// 参数取消按钮
				mChartParamDialog.dismiss();
				break;
			case R.id.button_line:
				// 线型图
				mChartSetting.setPortraitSelectedTypeSh(5);
				DataStorage.setPortraitSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mStockChartMenuBar.updateSelectedType(5);
				loadImageChart();
				break;
			case R.id.button_yingyang:
				// 美国线型图
				mChartSetting.setPortraitSelectedTypeSh(1);
				DataStorage.setPortraitSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mStockChartMenuBar.updateSelectedType(1);
				loadImageChart();
				break;
			case R.id.button_double:
				// 日本蜡烛线型图
				mChartSetting.setPortraitSelectedTypeSh(2);
				DataStorage.setPortraitSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mStockChartMenuBar.updateSelectedType(2);
				loadImageChart();
				break;
			case R.id.button_1day:
				// 竖屏1DAY
				mChartSetting.setPortraitSelectedPeriodTypeSh(0);
				DataStorage.setPortraitSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mStockChartMenuBar.updateSelectedPeriod(0);
				loadImageChart();
				break;
			case R.id.button_1M:
				// 竖屏1M
				mChartSetting.setPortraitSelectedPeriodTypeSh(5);
				DataStorage.setPortraitSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mStockChartMenuBar.updateSelectedPeriod(5);
				loadImageChart();
				break;
			case R.id.button_3M:
				// 竖屏3M
				mChartSetting.setPortraitSelectedPeriodTypeSh(7);
				DataStorage.setPortraitSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mStockChartMenuBar.updateSelectedPeriod(7);
				loadImageChart();
				break;
			case R.id.button_type_1D:
				// 横屏1DAY
				mChartSetting.setLandscapeSelectedPeriodTypeSh(0);
				DataStorage.setLandscapeSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_1M:
				// 横屏1M
				mChartSetting.setLandscapeSelectedPeriodTypeSh(5);
				DataStorage.setLandscapeSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_3M:
				// 横屏3M
				mChartSetting.setLandscapeSelectedPeriodTypeSh(7);
				DataStorage.setLandscapeSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_6M:
				// 横屏6M
				mChartSetting.setLandscapeSelectedPeriodTypeSh(6);
				DataStorage.setLandscapeSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_1Y:
				// 横屏1Y
				mChartSetting.setLandscapeSelectedPeriodTypeSh(9);
				DataStorage.setLandscapeSelectedPeriodTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_line:
				// 线型图
				mChartSetting.setLandscapeSelectedTypeSh(5);
				DataStorage.setLandscapeSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_ohlc:
				// 美国线型图
				mChartSetting.setLandscapeSelectedTypeSh(1);
				DataStorage.setLandscapeSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_candle:
				// 日本蜡烛线型图
				mChartSetting.setLandscapeSelectedTypeSh(2);
				DataStorage.setLandscapeSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_sma:
				// SMA
				mChartSetting.setMainChartSelectedTypeSh(1);
				DataStorage.setMainChartSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_ema:
				// EMA
				mChartSetting.setMainChartSelectedTypeSh(3);
				DataStorage.setMainChartSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeSh());
				loadImageChart();
				break;
			case R.id.button_type_bb:
				// BB
				mChartSetting.setMainChartSelectedTypeSh(9);
				DataStorage.setMainChartSelectedTypeSh(AStockChartActivity.this, mChartSetting);
				mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeSh());
				loadImageChart();
				break;
			default:
				break;
		}
		
		// A parameter field sets flag true and is remembered in mParamEditText; the code field
		// sets flag false. The numpad created on the first tap is reused for both.
		if(v.getId() == R.id.editText_param1 || v.getId() == R.id.editText_param2 || v.getId() == R.id.editText_param3 
		 || v.getId() == R.id.editText_param4 || v.getId() == R.id.editText_param5 || v.getId() == R.id.editText_code){
			// 输入参数的editText以及代码的editText
			flag = v.getId() != R.id.editText_code;
			if(flag){
				mParamEditText = (EditText) v;
			}
			// 创建数字键盘输入框
			if(mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(this, true);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			
			// 显示数字键盘输入框
			mNumPadDialog.show();
		}
	}

	/*************************************** for DialogInterface.OnClickListener *******************************************/
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mDialogId) {
			case 1:
				// index_value_list is read at the same index as the displayed index_list. The
				// value is written to the SH stock field and persisted before the chart reloads;
				// both orientation branches reload the same way.
				String[] indexValues = getResources().getStringArray(R.array.index_value_list);
				mChartSetting.setSelectedStockSh(indexValues[which]);
				DataStorage.setChartStockSh(this, mChartSetting);
				if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
					loadImageChart();
				}else{
					loadImageChart();
				}
				dialog.dismiss();
				//大指数
				mEditText.setText(getString(R.string.edittext_text));
				
				mChartSetting.setSelectedIndex(which);
				DataStorage.setIndicesSelectedIndex(this, mChartSetting);
				break;
			case 2:
				// The row is the current period-type position and the column is the chosen item.
				// With type position 1 and which 2, the period becomes C.PERIOD_TYPE[1][2]. Only
				// the popup is updated; nothing is stored yet.
				int periodPos1 = Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeSh(), 0);
				// 设置选中的周期
				mChartSetting.setLandscapeSelectedPeriodTypeSh(C.PERIOD_TYPE[periodPos1][which]);
				// 更新子弹出框内的按钮显示状态
				mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				// 关闭弹出框
				dialog.dismiss();
				break;
			case 7:
				// 设置选中的周期类型
				mChartSetting.setLandscapeSelectedPeriodTypeSh(C.PERIOD_TYPE[which][0]);
				// 更新子弹出框内的按钮显示状态
				mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
				// 关闭弹出框
				dialog.dismiss();
				break;
			case 3:
				// 主指标改变, 更新子弹出框内的按钮显示状态
				mChartSetting.setMainChartSelectedTypeSh(C.MAIN_CHART_TYPE[which]);
				mOptionsPopupWindow.updateSelectedMainChartType(mChartSetting.getMainChartSelectedTypeSh());
				mOptionsPopupWindow.enableMainParamButton(
  				 		   mChartSetting.getMainChartSelectedTypeSh(),
  				 		  mChartSetting.getMainChartParaSh());
				dialog.dismiss();
				break;
			case 4:
				// 子指标改变, 更新子弹出框内的按钮显示状态
				mChartSetting.setSubChart1SelectedTypeSh(C.SUB_CHART_TYPE[which]);
				mOptionsPopupWindow.updateSelectedSubChartType(
						mChartSetting.getSubChart1SelectedTypeSh(),
						mChartSetting.getSubChart2SelectedTypeSh(),
						mChartSetting.getSubChart3SelectedTypeSh());
				
				// Slot numbers 3, 4 and 5 passed here and below belong to sub charts 1, 2 and 3,
				// matching the order used in showPopWindow.
				mOptionsPopupWindow.enableSubParamButton(
					  3,
					  mChartSetting.getSubChart1SelectedTypeSh(),
					  mChartSetting.getSubChart1ParaSh());
				dialog.dismiss();
				break;
			case 5:
				// 子指标改变, 更新子弹出框内的按钮显示状态
				mChartSetting.setSubChart2SelectedTypeSh(C.SUB_CHART_TYPE[which]);
				mOptionsPopupWindow.updateSelectedSubChartType(
						mChartSetting.getSubChart1SelectedTypeSh(),
						mChartSetting.getSubChart2SelectedTypeSh(),
						mChartSetting.getSubChart3SelectedTypeSh());
				
				mOptionsPopupWindow.enableSubParamButton(
	  				 		  4,
	  				 		  mChartSetting.getSubChart2SelectedTypeSh(),
	  				 		  mChartSetting.getSubChart2ParaSh());
				dialog.dismiss();
				break;
			case 6:
				// 子指标改变, 更新子弹出框内的按钮显示状态
				mChartSetting.setSubChart3SelectedTypeSh(C.SUB_CHART_TYPE[which]);
				mOptionsPopupWindow.updateSelectedSubChartType(
						mChartSetting.getSubChart1SelectedTypeSh(),
						mChartSetting.getSubChart2SelectedTypeSh(),
						mChartSetting.getSubChart3SelectedTypeSh());
				
				mOptionsPopupWindow.enableSubParamButton(
									  5,
									  mChartSetting.getSubChart3SelectedTypeSh(),
									  mChartSetting.getSubChart3ParaSh());
				dialog.dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Maps a type button to the popup's disable call: button_type1 to the main parameters,
	 * button_type2 to button_type4 to sub slots 1 to 3.
	 */
	private void setParamButtonDisable(String method, int viewId, int which){
		if(viewId==R.id.button_type1){
			// disable main indicator pref
			mOptionsPopupWindow.setMainParamBtnDisable(method, which);
		}
		if(viewId==R.id.button_type2){
			// disable sub indicator pref1
			mOptionsPopupWindow.setSubParamBtnDisable(method, 1, which);
		}
		if(viewId==R.id.button_type3){
			// disable sub indicator pref2
			mOptionsPopupWindow.setSubParamBtnDisable(method, 2, which);
		}
		if(viewId==R.id.button_type4){
			// disable sub indicator pref3
			mOptionsPopupWindow.setSubParamBtnDisable(method, 3, which);
		}
	}
	
	/**
	 * Toggles a popup. An existing, showing window is dismissed; an existing, hidden one is
	 * refreshed (options popup only) and shown at the chart's given gravity. A null one is
	 * inflated and built. The argument is only read; creation assigns mMenuPopupWindow or
	 * mOptionsPopupWindow by layout id, so callers pass the matching field.
	 */
	private void showPopWindow(int layoutResId, int windowLayoutMode,
			int windowLayoutFillMode, int location, PopupWindow mPopupWindow){
		if (mPopupWindow!=null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}else{
				// Refreshing from mChartSetting before each show makes a reopened popup reflect a
				// cancel, which reloaded the stored setting.
				if(layoutResId==R.layout.setting_popwindows){
					// 取得选中的周期
					mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
					// 取得选中的类型
					mOptionsPopupWindow.updateSelectedType(mChartSetting.getLandscapeSelectedTypeSh());
					//设置VOLUME默认选中状态
					mOptionsPopupWindow.updateVolume(mChartSetting.isLandscapeVolumeSh());
					mOptionsPopupWindow.updateSelectedMainChartType(mChartSetting.getMainChartSelectedTypeSh());
					mOptionsPopupWindow.updateSelectedSubChartType(
												mChartSetting.getSubChart1SelectedTypeSh(),
												mChartSetting.getSubChart2SelectedTypeSh(),
												mChartSetting.getSubChart3SelectedTypeSh());
					
					mOptionsPopupWindow.enableMainParamButton(
		 	  				          mChartSetting.getMainChartSelectedTypeSh(),
		 	  				          mChartSetting.getMainChartParaSh());
					mOptionsPopupWindow.enableSubParamButton(
	 				      3,
		 	  				 		  mChartSetting.getSubChart1SelectedTypeSh(),
		 	  				 		  mChartSetting.getSubChart1ParaSh());
					mOptionsPopupWindow.enableSubParamButton(
			 				      4,
				 	  				 		  mChartSetting.getSubChart2SelectedTypeSh(),
				 	  				 		  mChartSetting.getSubChart2ParaSh());
					mOptionsPopupWindow.enableSubParamButton(
			 				      5,
				 	  				 		  mChartSetting.getSubChart3SelectedTypeSh(),
				 	  				 		  mChartSetting.getSubChart3ParaSh());
				}
				mPopupWindow.showAtLocation((View) findViewById(R.id.chart), location, 0, 0); // 设置layout在PopupWindow中显示的位置
				mPopupWindow.setAnimationStyle(32768);// 设置动画样式
			} 
		} else {
			// 定义布局填充器
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// 实例化布局
			View contentView = inflater.inflate(layoutResId, null);
			// 实例化
			if(layoutResId == R.layout.main_popwindows_bar){
				// The popup's buttons and code field must be wired before it is shown, because all
				// their clicks come back to onClick(View).
				mMenuPopupWindow = new PopupWindow(contentView, windowLayoutMode, windowLayoutFillMode);
				popUpWinAddListener(mMenuPopupWindow);
				mMenuPopupWindow.showAtLocation((View) findViewById(R.id.chart), location, 0, 0);
				mMenuPopupWindow.setAnimationStyle(32768);// 设置动画样式
			}else if(layoutResId == R.layout.setting_popwindows)
			{
				// The popup is built around mChartSetting and reports clicks to this activity; the
				// later options-popup cases read its state, such as the volume check.
				mOptionsPopupWindow = new ChartConfigPopWindow(this, contentView, windowLayoutMode, windowLayoutFillMode, mChartSetting, false, true);
				mOptionsPopupWindow.setOnClickListener(AStockChartActivity.this);
				mOptionsPopupWindow.showAtLocation((View) findViewById(R.id.chart), location, 0, 0); // 设置layout在PopupWindow中显示的位置
				mOptionsPopupWindow.setAnimationStyle(32768);
			}
		}
	}
	/**
	 * Reads the options button and code field from the given popup but the type bar from
	 * mMenuPopupWindow, which is the same object at the only call site. The code field is reset to
	 * its default text on creation.
	 */
	private void popUpWinAddListener(PopupWindow mBaseActionBarPopupWindow) { 
		mOptionsButton = (Button)mBaseActionBarPopupWindow.getContentView().findViewById(R.id.button_setting);
		if(mOptionsButton!=null){
			mOptionsButton.setOnClickListener(AStockChartActivity.this);
		}
		mTypeMenuBar = (ChartTypeMenuBar) mMenuPopupWindow.getContentView().findViewById(R.id.layout_chatType);
		if (mTypeMenuBar!=null) {
			mTypeMenuBar.setOnClickListener(AStockChartActivity.this);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeSh());
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeSh());
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeSh());
		}
		mEditText = (EditText) mBaseActionBarPopupWindow.getContentView().findViewById(R.id.editText_code);
		mEditText.setOnClickListener(AStockChartActivity.this);
		mEditText.setText(getString(R.string.edittext_text));
		mBaseActionBarPopupWindow.getContentView().findViewById(R.id.button_indices).setVisibility(View.INVISIBLE);
	}
	
	// 加载股票图表
	private void loadImageChart() {
		String stockChartUrl="";
		if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
			stockChartUrl = DataFeed.getStockChartUrl(
					(MWinner) super.getApplication()
					, mChartWidth
					, mChartHeight
					, mSetting.getLanguage()
					, mIsSZQuote ? mChartSetting.getSelectedStockSz() : mChartSetting.getSelectedStockSh()
					, mChartSetting
					, false
					, true);
		}else{
			stockChartUrl = DataFeed.getStockChartUrl(
					(MWinner) super.getApplication()
					, mIsSZQuote ? mChartSetting.getSelectedStockSz() : mChartSetting.getSelectedStockSh()
					, mChartSetting.getPortraitSelectedPeriodTypeSh()
					, mChartWidth
					, mChartHeight
					, mSetting.getLanguage()
					, mChartSetting.getPortraitSelectedTypeSh()
					, 0);
		}
		
		String prefix = Util.getTrackViewPrefix(this.getApplication(), mSetting.getLanguage(), true, false, false);
		String screenName = prefix + "chart";
		Util.trackView(this, screenName);
		
		// A null base URL with an inline HTML page makes the web view fetch the chart image from
		// the URL in the img tag.
		mWebView.loadDataWithBaseURL(null, loadHtmlSource(stockChartUrl), MINETYPE, ENCODING, null);
	}
	
	/**
	 * mDialogId is set before the dialog appears so the shared choice callback knows the list. A
	 * showing dialog is dismissed first. Cancel has no listener and only closes.
	 */
	private void showOptionsList(int dialogId, int titleResId, int arrayResId, int selectedId) {
		mDialogId = dialogId;
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		mAlertDialog = new AlertDialog.Builder(this).setTitle(titleResId)
		.setSingleChoiceItems((CharSequence[])getResources().getStringArray(arrayResId), selectedId, this)
		.setNegativeButton(R.string.cancel, null).create();
		mAlertDialog.show();
	}
	
	private void showPeriodList(int selectedId) {
		mDialogId = 2;
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		
		// The period labels come from C.PERIOD_TYPE_ARRAY at the current period-type position, so
		// the list matches the row that case 2 indexes.
		int posPeriodType = Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeSh(), 0);
		int arrayResId = C.PERIOD_TYPE_ARRAY[posPeriodType];
		mAlertDialog = new AlertDialog.Builder(this)
		.setSingleChoiceItems((CharSequence[]) getResources().getStringArray(arrayResId), selectedId, this)
		.setNegativeButton(R.string.cancel, null)
		.setTitle(R.string.period_textView).create();
		mAlertDialog.show();
	}
	
	/**
	 * Puts the URL as is inside the img src quotes, on a black page with zero margins.
	 */
	private String loadHtmlSource(String stockChartUrl) {
		String imageSource = "<html><head></head><body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#000000\"><img src=\""
			+ stockChartUrl + "\"></body></html>";
		return imageSource;
	}
	
	/************************************ for OnEditListener ***************************************************/
	@Override
	public boolean onEdit(int number) {
		// Parameter input writes the number's text into the remembered field. Stock input formats
		// the number with the pattern "000000", appends ".SZ" or ".SH" by market, persists it,
		// shows it in the code field and reloads the chart.
		if(flag){			
			mParamEditText.setText(String.valueOf(number));
		} else {
			if (mIsSZQuote) {
				mChartSetting.setSelectedStockSz(Util.getFormatString(number, "000000") + ".SZ");
				DataStorage.setChartStockSz(AStockChartActivity.this, mChartSetting);
				mEditText.setText(mChartSetting.getSelectedStockSz());
			}else{
				mChartSetting.setSelectedStockSh(Util.getFormatString(number, "000000") + ".SH");
				DataStorage.setChartStockSh(AStockChartActivity.this, mChartSetting);
				mEditText.setText(mChartSetting.getSelectedStockSh());
			}
			loadImageChart();
		}
		
		return false;
	}
	
	/************************************ for ChartWebView Event ***************************************************/
	@Override
	public void onChartSizeChanged(int width, int height) {
		// In landscape the height is set to the width, so an 800×480 view requests an 800×800
		// chart; portrait uses both measured values. Each size change reloads the chart.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			mChartWidth = width;
			mChartHeight = width;
		} else {
			mChartWidth = width;
			mChartHeight = height;
		}
		loadImageChart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
		if (mChartParamDialog != null) {
			mChartParamDialog.dismiss();
		}
		if (mMenuPopupWindow!=null) {
			mMenuPopupWindow.dismiss();
		}
		if(mOptionsPopupWindow!=null)
			mOptionsPopupWindow.dismiss();
	}

	/******************************************* for OnTouch ****************************************/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 根据事件做出不同的操作
		if (event.getAction()==MotionEvent.ACTION_UP) {
			if (!mActionMove) {
				switch(v.getId()){
				case R.id.webView_chart:
					showPopWindow(R.layout.main_popwindows_bar,  LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, mMenuPopupWindow);
					break;
				default:
					break;
				}
			}
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = (int) event.getY();
			sX0 = event.getX();
			sY0 = event.getY();
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (Math.abs(mStartY - event.getY()) > 10) {
				mActionMove = true;
			}
		}
		// The pointer action is masked, so the index from getActionIndex picks the second finger's
		// start point.
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN){
			sX1 = event.getX(event.getActionIndex());
			sY1 = event.getY(event.getActionIndex());	
		}
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP){
			// A pinch compares pointer-0/pointer-1 distance at pointer-up with the distance
			// between the two start points. Start points (100,100) and (300,100) give 200; end
			// points (150,100) and (250,100) give 100, so the activity finishes.
			eX0 = event.getX(0);
			eX1 = event.getX(1);
			eY0 = event.getY(0);
			eY1 = event.getY(1);
			double eDistance = 	Math.sqrt(((eX0-eX1))*(eX0-eX1) + (eY0-eY1)*(eY0-eY1));
			double sDistance = Math.sqrt(((sX0-sX1))*(sX0-sX1) + (sY0-sY1)*(sY0-sY1));
			// 两指捏合时关闭页面
			if(eDistance<sDistance)
				finish();
		}
		// Returning false leaves scrolling and zooming to the web view.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// MENU toggles the same menu popup as a tap and consumes the key; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopWindow(R.layout.main_popwindows_bar, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, mMenuPopupWindow);
			consumed = true;
		}else{
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
