/*
 * Shows a chart image for one US stock symbol in a ChartWebView and lets the user change the
 * symbol, period, chart type and indicator settings that decide which image is requested. Every
 * change goes into the ChartSetting held in mChartSetting. The portrait and landscape menu buttons
 * save each change through DataStorage at once, while the landscape options popup edits it in
 * memory until its OK button saves it or Cancel reloads it. loadImageChart turns the current
 * setting and the size reported by the web view into a DataFeed URL and shows it as a single img
 * tag in generated HTML. The list dialogs and the parameter dialog share mDialogId, which each
 * opener sets so the dialog callback and the param OK button know which setting to change.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.valletro.android.C;
import com.valletro.android.DataFeed;
import com.valletro.android.DataStorage;
import com.valletro.android.Util;
import com.valletro.android.model.ChartSetting;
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
 * Implements several listener interfaces so the activity itself handles menu bar clicks, list
 * dialog choices, chart resize events, touches on the chart, Enter in the code field and values
 * from the number pad.
 */
public class USStockChartActivity extends BaseActivity implements AdapterView.OnItemClickListener, 
DialogInterface.OnClickListener, View.OnClickListener, ChartWebView.ChartWebViewEventListener, 
View.OnTouchListener, View.OnKeyListener, NumPadDialog.OnEditListener {
	public static final String TAG = "StockChartActivity";
	/**
	 * ENCODING and MINETYPE are passed to loadDataWithBaseURL together with the HTML built by
	 * loadHtmlSource.
	 */
	public static final String ENCODING = "utf-8";
	public static final String MINETYPE = "text/html";
	private AlertDialog mAlertDialog;
	/**
	 * Set by whichever code opens a list dialog or the parameter dialog; onClick(DialogInterface,
	 * int) and the param_ok case branch on it, so opening another dialog in between changes where
	 * the next choice lands.
	 */
	private int mDialogId;
	private ChartWebView mWebView;
	private StockChartMenuBar mStockChartMenuBar;
	/**
	 * Loaded from DataStorage in onCreate and replaced as a whole when the popup is cancelled;
	 * every chart request reads from it.
	 */
	private ChartSetting mChartSetting;
	private ChartTypeMenuBar mTypeMenuBar;
	/**
	 * Zero until onChartSizeChanged runs; after that, every chart URL is built with these values.
	 */
	private int mChartWidth;
	private int mChartHeight;
	private ChartParamDialog mChartParamDialog;
	private NumPadDialog mNumPadDialog;
	/**
	 * The parameter field tapped last; onEdit writes the number pad's value into it.
	 */
	private EditText mParamEditText;
	private EditText mEditText;
	private View mViewPopupWindowBar;
	private View mOptionsButton;
	/**
	 * True once the current touch has moved more than 10 pixels vertically, which stops the finger
	 * lift from toggling the bar.
	 */
	private boolean mActionMove;
	/**
	 * Created by showPopWindow on the first tap of the settings button and reused after that.
	 */
	private ChartConfigPopWindow mOptionsPopupWindow;
	/**
	 * Y of the first finger at ACTION_DOWN, the reference point for the 10 pixel move check.
	 */
	private int mStartY;
	/**
	 * Start points of the first finger (sX0, sY0) and the second finger (sX1, sY1), compared in
	 * onTouch with the end points below to detect a pinch.
	 */
	private double sX0;
	private double sX1;
	private double sY0;
	private double sY1;
	/**
	 * Positions of pointers 0 and 1 at the moment one of them lifts.
	 */
	private double eX0;
	private double eX1;
	private double eY0;
	private double eY1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner win = (MWinner) getApplication();
		// Without a login URL the activity hands off to the main menu restart and sets up nothing
		// else, so neither the views nor mChartSetting are assigned in that case.
		if (win.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
		} else {
			setContentView(R.layout.us_stock_chart);
			super.initCommonUI();
			mChartSetting = DataStorage.getChartSetting(this);
			// Param
			Bundle bundle = getIntent().getBundleExtra("bundle");
			// A symbol passed in the intent takes precedence over the stored one; a bare code such
			// as MSFT is stored as MSFT.US, and a code that already contains .US is kept as it is.
			if (bundle != null && bundle.getString("symbol") != null) {
				String stockSymbol = bundle.getString("symbol");
				if (!stockSymbol.contains(".US")) {
					stockSymbol += ".US";
				}
				mChartSetting.setSelectedStockUs(stockSymbol);
				DataStorage.setChartStockUs(this, mChartSetting);
				// Clearing the symbol in the intent's bundle means a re-created activity with the
				// same intent takes the else branch and shows the stored symbol, including any the
				// user has switched to since.
				bundle.putString("symbol", null);
				getIntent().putExtra("bundle", bundle);
			} else {
				String stockSymbol = mChartSetting.getSelectedStockUs();
				// With nothing stored, the symbol falls back to IBM.US and is saved so that later
				// loads find it.
				if (stockSymbol == null) {
					stockSymbol = "IBM.US";
					mChartSetting.setSelectedStockUs(stockSymbol);
					DataStorage.setChartStockUs(this, mChartSetting);
				}
			}
			// Param Edit
			mChartParamDialog = new ChartParamDialog(this, this);
			// Landscape Bar
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// Landscape goes full screen and hides the title and indices bars so the chart
				// fills the screen; portrait instead shows the period menu bar, marked with the
				// stored portrait choices.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
				TitleBar titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
				IndicesBar indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);
				titleBar.setVisibility(View.GONE);
				indicesBar.setVisibility(View.GONE);
			} else {
				// Portrait Bar
				mStockChartMenuBar = (StockChartMenuBar) findViewById(R.id.layout_chart_period_button);
				mStockChartMenuBar.setVisibility(View.VISIBLE);
				mStockChartMenuBar.setOnClickListener(this);
				mStockChartMenuBar.updateSelectedPeriod(mChartSetting.getPortraitSelectedPeriodTypeUs());
				mStockChartMenuBar.updateSelectedType(mChartSetting.getPortraitSelectedTypeUs());
			}
			// WebView Chart			
			mWebView = (ChartWebView) findViewById(R.id.webView_chart);
			mWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// Loading is driven by the resize listener: onChartSizeChanged stores the size and
			// calls loadImageChart, so no chart is requested in onCreate itself.
			mWebView.setChartWebViewEventListener(this);
			// Touches on the chart go to onTouch, which toggles the popup bar on a tap and detects
			// a closing pinch.
			mWebView.setOnTouchListener(this);
			// Landscape Menu Bar			
			mTypeMenuBar = (ChartTypeMenuBar) findViewById(R.id.layout_chatType);
			// These views are each null-checked, so a layout without them still loads; when the
			// type bar is present, it shows the stored landscape period, type and main chart.
			if (mTypeMenuBar != null) {
				mTypeMenuBar.setOnClickListener(this);
				mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
				mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeUs());
				mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeUs());
			}
			// Pop Window Bar
			mOptionsButton = findViewById(R.id.button_setting);
			if (mOptionsButton != null) {
				mOptionsButton.setOnClickListener(this);
			}
			mViewPopupWindowBar = findViewById(R.id.layout_popwindows_bar);
			if (mViewPopupWindowBar != null) {
				// The bar starts hidden; showPopWindow() flips it on each tap of the chart or
				// press of the Menu key.
				mViewPopupWindowBar.setVisibility(View.GONE);
			}
			View btnIndices = findViewById(R.id.button_indices);
			if (btnIndices != null) {
				btnIndices.setVisibility(View.INVISIBLE);
			}
			// edit text
			mEditText = (EditText)findViewById(R.id.editText_code);
			// Enter in this field is handled by onKey, which switches the stock.
			mEditText.setOnKeyListener(this);
			mEditText.setHint(getString(R.string.edittext_text));
		}
	}

	@Override
	public void onHttpReceived(String requestId, List<?> result) {

	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch below then handles this screen's own
		// view ids.
		super.onClick(v);
		switch (v.getId()) {
		// The portrait period and type buttons each set one value, save it at once, mark it on the
		// bar and reload the chart; the landscape type bar cases further down follow the same four
		// steps.
		case R.id.button_1day:
			mChartSetting.setPortraitSelectedPeriodTypeUs(C.PERIOD_1D);
			DataStorage.setPortraitSelectedPeriodTypeUs(this, mChartSetting);
			mStockChartMenuBar.updateSelectedPeriod(C.PERIOD_1D);
			loadImageChart();
			break;
		case R.id.button_1M:
			mChartSetting.setPortraitSelectedPeriodTypeUs(C.PERIOD_1M);
			DataStorage.setPortraitSelectedPeriodTypeUs(this, mChartSetting);
			mStockChartMenuBar.updateSelectedPeriod(C.PERIOD_1M);
			loadImageChart();
			break;
		case R.id.button_3M:
			mChartSetting.setPortraitSelectedPeriodTypeUs(C.PERIOD_3M);
			DataStorage.setPortraitSelectedPeriodTypeUs(this, mChartSetting);
			mStockChartMenuBar.updateSelectedPeriod(C.PERIOD_3M);
			loadImageChart();
			break;
		case R.id.button_yingyang:
			mChartSetting.setPortraitSelectedTypeUs(C.CHART_TYPE_OHLC);
			DataStorage.setPortraitSelectedTypeUs(this, mChartSetting);
			mStockChartMenuBar.updateSelectedType(C.CHART_TYPE_OHLC);
			loadImageChart();
			break;
		case R.id.button_double:
			mChartSetting.setPortraitSelectedTypeUs(C.CHART_TYPE_CANDLE);
			DataStorage.setPortraitSelectedTypeUs(this, mChartSetting);
			mStockChartMenuBar.updateSelectedType(C.CHART_TYPE_CANDLE);
			loadImageChart();
			break;
		case R.id.button_line:
			mChartSetting.setPortraitSelectedTypeUs(C.CHART_TYPE_LINE);
			DataStorage.setPortraitSelectedTypeUs(this, mChartSetting);
			mStockChartMenuBar.updateSelectedType(C.CHART_TYPE_LINE);
			loadImageChart();
			break;
		// Opens the index list with the stored index preselected; the choice is applied in
		// onClick(DialogInterface, int) under CHART_DIALOG_INDEX.
		case R.id.button_indices:
			showOptionsList(C.CHART_DIALOG_INDEX, R.string.index_text, R.array.index_list, mChartSetting.getSelectedIndex());
			break;
		case R.id.button_setting:
			// Passes the current popup, which is null on the first tap, so showPopWindow creates
			// it then; later taps toggle it.
			showPopWindow(R.layout.setting_popwindows, WindowManager.LayoutParams.WRAP_CONTENT, 
                    WindowManager.LayoutParams.MATCH_PARENT, Gravity.BOTTOM | Gravity.RIGHT, mOptionsPopupWindow);
			break;
		case R.id.button_period_type:
			// The value returned for argument 0 is also used in the dialog callback as the row
			// index into PERIOD_TYPE, while the period list below is preselected with the value
			// for argument 1.
			showOptionsList(C.CHART_DIALOG_PERIODTYPE, R.string.period_textView, R.array.period_type_list, 
					Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeUs(), 0));
			break;
		case R.id.button_period:
			showPeriodList(Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeUs(), 
					1));
			break;
		case R.id.button_type_1D:
			mChartSetting.setLandscapeSelectedPeriodTypeUs(C.PERIOD_1D);
			DataStorage.setLandscapeSelectedPeriodTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_1M:
			mChartSetting.setLandscapeSelectedPeriodTypeUs(C.PERIOD_1M);
			DataStorage.setLandscapeSelectedPeriodTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_3M:
			mChartSetting.setLandscapeSelectedPeriodTypeUs(C.PERIOD_3M);
			DataStorage.setLandscapeSelectedPeriodTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_6M:
			mChartSetting.setLandscapeSelectedPeriodTypeUs(C.PERIOD_6M);
			DataStorage.setLandscapeSelectedPeriodTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_1Y:
			mChartSetting.setLandscapeSelectedPeriodTypeUs(C.PERIOD_1Y);
			DataStorage.setLandscapeSelectedPeriodTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_ohlc:
			mChartSetting.setLandscapeSelectedTypeUs(C.CHART_TYPE_OHLC);
			DataStorage.setLandscapeSelectedTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_candle:
			mChartSetting.setLandscapeSelectedTypeUs(C.CHART_TYPE_CANDLE);
			DataStorage.setLandscapeSelectedTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_line:
			mChartSetting.setLandscapeSelectedTypeUs(C.CHART_TYPE_LINE);
			DataStorage.setLandscapeSelectedTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_bb:
			mChartSetting.setMainChartSelectedTypeUs(C.MAIN_CHART_TYPE_BOLLINGER);
			DataStorage.setMainChartSelectedTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_sma:
			mChartSetting.setMainChartSelectedTypeUs(C.MAIN_CHART_TYPE_SMA);
			DataStorage.setMainChartSelectedTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeUs());
			loadImageChart();
			break;
		case R.id.button_type_ema:
			mChartSetting.setMainChartSelectedTypeUs(C.MAIN_CHART_TYPE_EMA);
			DataStorage.setMainChartSelectedTypeUs(this, mChartSetting);
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeUs());
			loadImageChart();
			break;
		// The popup's controls change mChartSetting only in memory; nothing is saved or redrawn
		// until button_ok.
		case R.id.toggleButton_volume:

			mChartSetting.setLandscapeVolumeUs(mOptionsPopupWindow.isVolumeChecked());
			break;
		case R.id.checkView_ohlc:
			mChartSetting.setLandscapeSelectedTypeUs(C.CHART_TYPE_OHLC);
			mOptionsPopupWindow.updateSelectedType(C.CHART_TYPE_OHLC);
			break;
		case R.id.checkView_candle:
			mChartSetting.setLandscapeSelectedTypeUs(C.CHART_TYPE_CANDLE);
			mOptionsPopupWindow.updateSelectedType(C.CHART_TYPE_CANDLE);
			break;
		case R.id.checkView_line:
			mChartSetting.setLandscapeSelectedTypeUs(C.CHART_TYPE_LINE);
			mOptionsPopupWindow.updateSelectedType(C.CHART_TYPE_LINE);
			break;
		// Buttons type1 to type4 open the main chart list and the three sub-chart lists, each
		// preselecting the position of the current type.
		case R.id.button_type1:
			int position = Util.getMainChartPosition(mChartSetting.getMainChartSelectedTypeUs());
			showOptionsList(C.CHART_DIALOG_MAIN_CHART, R.string.main_chart_textView, R.array.main_chart_type, position);
			break;
		case R.id.button_type2:
			position = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedTypeUs());
			showOptionsList(C.CHART_DIALOG_SUB_CHART_1, R.string.subchart_textView_one, R.array.sub_chart_type, position);			 
			break;
		case R.id.button_type3:
			position = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedTypeUs());
			showOptionsList(C.CHART_DIALOG_SUB_CHART_2, R.string.subchart_textView_two, R.array.sub_chart_type, position);
			break;
		case R.id.button_type4:
			position = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedTypeUs());
			showOptionsList(C.CHART_DIALOG_SUB_CHART_3, R.string.subchart_textView_three, R.array.sub_chart_type, position);
			break;			
		// Each param button records which chart it edits in mDialogId, then loads the parameter
		// row stored at the current type's position; if the main chart type maps to position 2,
		// the title is main_chart_type[2] and the fields show getMainChartParaUs()[2].
		case R.id.button_setting1:
			mDialogId = C.CHART_DIALOG_MAIN_CHART;
			mChartParamDialog.dismiss();
			position = Util.getMainChartPosition(mChartSetting.getMainChartSelectedTypeUs());		
			String title = getResources().getStringArray(R.array.main_chart_type)[position];
			mChartParamDialog.setParam(title, mChartSetting.getMainChartParaUs()[position]);
			mChartParamDialog.show();
			break;
		case R.id.button_setting2:
			mDialogId = C.CHART_DIALOG_SUB_CHART_1;
			mChartParamDialog.dismiss();
			position = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedTypeUs());
			title = getResources().getStringArray(R.array.sub_chart_type)[position];
			mChartParamDialog.setParam(title, mChartSetting.getSubChart1ParaUs()[position]);
			mChartParamDialog.show();
			break;
		case R.id.button_setting3:
			mDialogId = C.CHART_DIALOG_SUB_CHART_2;
			mChartParamDialog.dismiss();
			position = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedTypeUs());		
			title = getResources().getStringArray(R.array.sub_chart_type)[position];
			mChartParamDialog.setParam(title, mChartSetting.getSubChart2ParaUs()[position]);
			mChartParamDialog.show();
			break;
		case R.id.button_setting4:
			mDialogId = C.CHART_DIALOG_SUB_CHART_3;
			mChartParamDialog.dismiss();
			position = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedTypeUs());
			title = getResources().getStringArray(R.array.sub_chart_type)[position];
			mChartParamDialog.setParam(title, mChartSetting.getSubChart3ParaUs()[position]);
			mChartParamDialog.show();
			break;
		case R.id.param_cancel:
			mChartParamDialog.dismiss();
			break;
		// Writes the dialog's values into the row at the current type's position and sets the
		// table back on the setting; no DataStorage call happens here, so button_ok saves the
		// change and button_cancel drops it.
		case R.id.param_ok:
			switch (mDialogId) {
			case C.CHART_DIALOG_MAIN_CHART:
				position = Util.getMainChartPosition(mChartSetting.getMainChartSelectedTypeUs());
				String[][] mainPara = mChartSetting.getMainChartParaUs();
				mainPara[position] = mChartParamDialog.getParam();
				mChartSetting.setMainChartParaUs(mainPara);
				break;
			case C.CHART_DIALOG_SUB_CHART_1:
				position = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedTypeUs());
				String[][] subPara = mChartSetting.getSubChart1ParaUs();
				subPara[position] = mChartParamDialog.getParam();
				mChartSetting.setSubChart1ParaUs(subPara);
				break;
			case C.CHART_DIALOG_SUB_CHART_2:
				position = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedTypeUs());
				subPara = mChartSetting.getSubChart2ParaUs();
				subPara[position] = mChartParamDialog.getParam();
				mChartSetting.setSubChart2ParaUs(subPara);
				break;
			case C.CHART_DIALOG_SUB_CHART_3:
				position = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedTypeUs());
				subPara = mChartSetting.getSubChart3ParaUs();
				subPara[position] = mChartParamDialog.getParam();
				mChartSetting.setSubChart3ParaUs(subPara);
				break;
			}
			mChartParamDialog.dismiss();
			break;
		case R.id.button_cancel:
			// Cancel discards every unsaved popup edit by reloading the setting from storage; the
			// popup is refreshed from the reloaded setting the next time it opens.
			mChartSetting = DataStorage.getChartSetting(this);
			mOptionsPopupWindow.dismiss();
			break;
		case R.id.button_ok:
			// OK saves the whole setting, then brings the landscape type bar in line with the
			// popup's choices before reloading the chart.
			DataStorage.setChartSetting(this, mChartSetting);
			mOptionsPopupWindow.dismiss();
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedTypeUs());
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedTypeUs());
			loadImageChart();
			break;
		}
		// The five parameter fields are handled outside the switch: the first tap creates the
		// number pad, and each tap records which field will receive the value in onEdit.
		if (v.getId()== R.id.editText_param1 || v.getId()==R.id.editText_param2 || v.getId()==R.id.editText_param3 ||
                v.getId()== R.id.editText_param4 || v.getId()==R.id.editText_param5) {
			if (mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(this);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			mParamEditText = (EditText) v;
			mNumPadDialog.show();
		}
	}

	/**
	 * Runs when an item in a single-choice list is tapped; which is the tapped row, and mDialogId
	 * tells which list was opened last.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mDialogId) {
		case C.CHART_DIALOG_INDEX:
			// Index names and their symbols are read by the same row, so row which of index_list
			// maps to the symbol at that row of index_value_list.
			String[] tmp = getResources().getStringArray(R.array.index_value_list);
			mChartSetting.setSelectedStockUs(tmp[which]);
			DataStorage.setChartStockUs(this, mChartSetting);
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				loadImageChart();
			} else {
				loadImageChart();
			}
			dialog.dismiss();	
			// Resets the code field and remembers the picked row so the next index list opens with
			// that row checked.
			mEditText.setText(getString(R.string.edittext_text));
			mChartSetting.setSelectedIndex(which);
			DataStorage.setIndicesSelectedIndex(this, mChartSetting);
			break;
		case C.CHART_DIALOG_PERIOD:
			// Within a period list, the row of the current period picks the table row and which
			// picks the column; if the current period sits in row 1 and the user taps item 2, the
			// new period is PERIOD_TYPE[1][2].
			int position = Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeUs(), 
					0);
			mChartSetting.setLandscapeSelectedPeriodTypeUs(C.PERIOD_TYPE[position][which]);
			mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_PERIODTYPE:
			// Choosing a period type jumps to the first period of that row, so tapping row 2 gives
			// PERIOD_TYPE[2][0].
			mChartSetting.setLandscapeSelectedPeriodTypeUs(C.PERIOD_TYPE[which][0]);
			mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_MAIN_CHART:
			// Main and sub-chart choices index the type arrays by the tapped row, then refresh the
			// popup's labels and the matching parameter button from the parameter table.
			mChartSetting.setMainChartSelectedTypeUs(C.MAIN_CHART_TYPE[which]);
			mOptionsPopupWindow.updateSelectedMainChartType(mChartSetting.getMainChartSelectedTypeUs());
			mOptionsPopupWindow.enableMainParamButton(mChartSetting.getMainChartSelectedTypeUs(), 
					mChartSetting.getMainChartParaUs());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_SUB_CHART_1:
			mChartSetting.setSubChart1SelectedTypeUs(C.SUB_CHART_TYPE[which]);
			mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedTypeUs(), 
					mChartSetting.getSubChart2SelectedTypeUs(), mChartSetting.getSubChart3SelectedTypeUs());
			mOptionsPopupWindow.enableSubParamButton(3, mChartSetting.getSubChart1SelectedTypeUs(), 
					mChartSetting.getSubChart1ParaUs());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_SUB_CHART_2:
			mChartSetting.setSubChart2SelectedTypeUs(C.SUB_CHART_TYPE[which]);
			mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedTypeUs(), 
					mChartSetting.getSubChart2SelectedTypeUs(), mChartSetting.getSubChart3SelectedTypeUs());
			mOptionsPopupWindow.enableSubParamButton(4, mChartSetting.getSubChart2SelectedTypeUs(), 
					mChartSetting.getSubChart2ParaUs());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_SUB_CHART_3:
			mChartSetting.setSubChart3SelectedTypeUs(C.SUB_CHART_TYPE[which]);
			mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedTypeUs(), 
					mChartSetting.getSubChart2SelectedTypeUs(), mChartSetting.getSubChart3SelectedTypeUs());
			mOptionsPopupWindow.enableSubParamButton(5, mChartSetting.getSubChart3SelectedTypeUs(), 
					mChartSetting.getSubChart3ParaUs());
			dialog.dismiss();
			break;
		}
	}
	
	/**
	 * Routes a disable request to the popup by type button id: type1 goes to the main parameter
	 * button, and type2 to type4 go to the sub-chart call with 1, 2 or 3 as its second argument.
	 */
	private void setParamButtonDisable(String value, int resId, int position) {
		if (resId == R.id.button_type1) {			
		mOptionsPopupWindow.setMainParamBtnDisable(value, position);
		}
		if (resId == R.id.button_type2) {
			mOptionsPopupWindow.setSubParamBtnDisable(value, 1, position);
		}
		if (resId == R.id.button_type3) {
			mOptionsPopupWindow.setSubParamBtnDisable(value, 2, position);
		}
		if (resId == R.id.button_type4) {
			mOptionsPopupWindow.setSubParamBtnDisable(value, 3, position);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onHttpException() {

	}
	
	/**
	 * Flips the popup bar between shown and gone; called on a tap of the chart and on the Menu
	 * key.
	 */
	private void showPopWindow() {
		
		if (mViewPopupWindowBar.getVisibility() == View.VISIBLE) {
			mViewPopupWindowBar.setVisibility(View.GONE);
		} else {
			mViewPopupWindowBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Landscape builds the URL from the whole ChartSetting, portrait only from the symbol,
	 * portrait period and portrait type; both pass the size last reported by onChartSizeChanged
	 * and the language from mSetting.
	 */
	private void loadImageChart() {
		String url = null;
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			url = DataFeed.getStockChartUrl((MWinner)super.getApplication(), mChartWidth, mChartHeight, 
					mSetting.getLanguage(), mChartSetting.getSelectedStockUs(), mChartSetting, true);
		} else {
			url = DataFeed.getStockChartUrl((MWinner) super.getApplication(), mChartSetting.getSelectedStockUs(), 
					mChartSetting.getPortraitSelectedPeriodTypeUs(), mChartWidth, mChartHeight, mSetting.getLanguage(), 
					mChartSetting.getPortraitSelectedTypeUs(), 0);
		} 
		// Each load also records a page view under the language prefix followed by chart.
		String params = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), true, false, false)+"chart";
		Util.trackView(this, params);
		// The chart is shown as an img inside generated HTML, so the page's black background and
		// zero margins surround the image.
		mWebView.loadDataWithBaseURL(null, loadHtmlSource(url), MINETYPE, ENCODING, null);
	}
	
	/**
	 * A dialog that is still showing is dismissed first, so only one list is open. The activity is
	 * the item listener, so a tap applies the choice at once, while Cancel has no listener and
	 * only closes the list.
	 */
	private void showOptionsList(int dialogId, int titleId, int arrayId, int checkedItem) {
		mDialogId = dialogId;
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		
		mAlertDialog = new AlertDialog.Builder(this).setTitle(titleId).setSingleChoiceItems(getResources()
				.getStringArray(arrayId), checkedItem, this).setNegativeButton(R.string.cancel,null).create();
		mAlertDialog.show();
	}
	
	private void showPeriodList(int checkedItem) {
		mDialogId = C.CHART_DIALOG_PERIOD; 
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		
		// The period strings come from the array for the current period's row,
		// PERIOD_TYPE_ARRAY[position], so the list offers only the periods in that row, with
		// checkedItem marked.
		int position = Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodTypeUs(), 0);
		int periodArray = C.PERIOD_TYPE_ARRAY[position];
		mAlertDialog = new AlertDialog.Builder(this).setSingleChoiceItems(getResources()
				.getStringArray(periodArray), checkedItem, this).setNegativeButton(R.string.cancel, null)
				.setTitle(R.string.period_textView).create();
		mAlertDialog.show();
	}
	
	/**
	 * Wraps the URL in a minimal page: a black body with zero top and left margins holding one img
	 * whose src is the URL.
	 */
	private String loadHtmlSource(String url){
		String source = "<html>" + 
					"<head></head>" + 
					"<body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#000000\">" + 
						"<img src=\"" + url + "\">" +
					"</body>" +
				"</html>";
		return source;
	}

	@Override
	public boolean onEdit(int value) {
		// Shows the number as text in the field recorded by the last parameter click in onClick.
		mParamEditText.setText(String.valueOf(value));
		return false;
	}
	
	@Override
	public void onChartSizeChanged(int width, int height) {
		// Landscape asks for a square chart as wide as the view, so an 800 by 480 view requests
		// 800 by 800; portrait uses the view's own size. Every size change reloads the chart.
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
		// Dismissing the dialogs and the popup here keeps them from outliving the activity's
		// window.
		super.onDestroy();
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
		if (mChartParamDialog != null) {
			mChartParamDialog.dismiss();
		}
		if (mOptionsPopupWindow != null) {
			mOptionsPopupWindow.dismiss(); 
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A lift with no move toggles the popup bar, but only for the chart view; the move flag
		// then resets for the next touch.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mActionMove == false) {
				switch (v.getId()) {
				case R.id.webView_chart:
					showPopWindow();
					break;
				}
			}
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mStartY = (int)event.getY();
			sX0 = event.getX();
			sY0 = event.getY();
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only vertical travel counts: a touch down at y 200 that moves to 205 still counts as
            // a tap, while one that moves to 215 does not, since 15 exceeds 10.
            if (Math.abs(mStartY - event.getY()) > 10) {
            	mActionMove = true;
            }
		}
		// records where the finger that goes down second starts
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			sX1 = event.getX(event.getActionIndex());
			sY1 = event.getY(event.getActionIndex());
		}
		
		// a pinch that closes the two fingers leaves the chart
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			eX0 = event.getX(0);
			eX1 = event.getX(1);
			eY0 = event.getY(0);
			eY1 = event.getY(1);
			// The distances use the first finger from ACTION_DOWN and the second from
			// ACTION_POINTER_DOWN; fingers starting at (100,100) and (300,100) are 200 apart, and
			// ending at (150,100) and (250,100) leaves them 100 apart, so the activity finishes.
			// Spreading the fingers does nothing.
			double sDistance = Math.sqrt((sX0 - sX1) * (sX0 - sX1) + (sY0 - sY1) * (sY0 - sY1));
			double eDistance = Math.sqrt((eX0 - eX1) * (eX0 - eX1) + (eY0 - eY1) * (eY0 - eY1));
			if (eDistance < sDistance) {
				finish();
			}
		}
		
		// Returning false leaves the event unconsumed, so the web view still handles it as usual.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		 		
		boolean ret = false;
		// The Menu key toggles the popup bar and is consumed; every other key goes to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopWindow();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event); 
		}
		return ret;
	}
	
	/**
	 * An existing popup is dismissed if it is showing, and otherwise refreshed from mChartSetting
	 * and shown over the chart. Without a popup, the layout is inflated, and the settings popup is
	 * created, bound to the activity's click handler and shown. width and height only take effect
	 * at creation.
	 */
	private void showPopWindow(int resId, int width, int height, int gravity, PopupWindow popWindow) {
		 if (popWindow != null) {
			 if (popWindow.isShowing()) {
				 popWindow.dismiss();
			 } else {
				 // Refreshing every control before each show means edits dropped by Cancel, and
				 // changes made through the type bar, appear when the popup reopens.
				 if (resId == R.layout.setting_popwindows) {
						mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodTypeUs());
						mOptionsPopupWindow.updateSelectedType(mChartSetting.getLandscapeSelectedTypeUs());
						mOptionsPopupWindow.updateVolume(mChartSetting.isLandscapeVolumeUs());
						mOptionsPopupWindow.updateSelectedMainChartType(mChartSetting.getMainChartSelectedTypeUs());
						mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedTypeUs(),
								mChartSetting.getSubChart2SelectedTypeUs(), mChartSetting.getSubChart3SelectedTypeUs());
						mOptionsPopupWindow.enableMainParamButton(mChartSetting.getMainChartSelectedTypeUs(), 
								mChartSetting.getMainChartParaUs());
						mOptionsPopupWindow.enableSubParamButton(3, mChartSetting.getSubChart1SelectedTypeUs(), 
								mChartSetting.getSubChart1ParaUs());
						mOptionsPopupWindow.enableSubParamButton(4, mChartSetting.getSubChart2SelectedTypeUs(), 
								mChartSetting.getSubChart2ParaUs());
						mOptionsPopupWindow.enableSubParamButton(5, mChartSetting.getSubChart3SelectedTypeUs(), 
								mChartSetting.getSubChart3ParaUs());
				 }
				 popWindow.showAtLocation((View) findViewById(R.id.chart), gravity, 0, 0);
				 popWindow.setAnimationStyle(32768);
			 }
		 } else {
				LayoutInflater lif = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = lif.inflate(resId, null);
				if (resId == R.layout.setting_popwindows) {
					mOptionsPopupWindow = new ChartConfigPopWindow(this, contentView, width, height,
							mChartSetting, true);
					mOptionsPopupWindow.setOnClickListener(this);
					mOptionsPopupWindow.showAtLocation((View) findViewById(R.id.chart), gravity, 0, 0);
					mOptionsPopupWindow.setAnimationStyle(32768);
				}
         }
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Acts only on Enter key-up in the code field; key-down and every other key fall through
		// and return false.
		if (v.getId() == R.id.editText_code && event.getAction() == KeyEvent.ACTION_UP && keyCode == 
				KeyEvent.KEYCODE_ENTER) {
			// Input that contains .US is taken as typed; otherwise .US is added, so aapl becomes
			// aapl.US in the setting and AAPL.US in the field. The field shows the uppercased text
			// either way.
			if (mEditText.getText().toString().contains((".US"))) {
				mChartSetting.setSelectedStockUs(mEditText.getText().toString());
				mEditText.setText(mEditText.getText().toString().toUpperCase());
			} else {
				mChartSetting.setSelectedStockUs(mEditText.getText().toString() + ".US");
				mEditText.setText(mEditText.getText().toString().toUpperCase() + ".US");
			}
			// Hides the keyboard before reloading; the new symbol is held in mChartSetting and is
			// not passed to DataStorage here.
			Util.hideSoftInput(this, mEditText);
			loadImageChart();
			return true;
		}
		return false;
	}
}
