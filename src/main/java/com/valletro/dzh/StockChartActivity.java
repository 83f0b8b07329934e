/*
 * Shows a stock chart image in a web view and lets the user change the stock, period, chart type
 * and indicator settings, saving choices through DataStorage. onCreate works out the stock symbol
 * from the launching intent or the stored ChartSetting and wires up the views, but loads no chart
 * itself; onChartSizeChanged stores the size and loads it. Each later change calls loadImageChart,
 * which builds an image URL from mChartSetting and the stored size and wraps it in a one-image
 * HTML page. A tap on the chart or the menu key toggles a menu popup whose settings button toggles
 * an options popup; edits there stay in memory until OK saves the whole setting or Cancel reloads
 * it. Several single-choice lists share mDialogId so one dialog callback can tell which list
 * answered, and one numeric pad fills either a parameter field or a stock code depending on flag.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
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

public class StockChartActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener, View.OnClickListener, NumPadDialog.OnEditListener,
		ChartWebView.ChartWebViewEventListener, View.OnTouchListener {
	public static final String TAG = "StockChartActivity";

	public static final String ENCODING = "utf-8";
	public static final String MINETYPE = "text/html";
	/**
	 * Page id taken from the launching bundle. Being static, it keeps its value when a later
	 * onCreate finds no symbol in the bundle and so skips reading it. showPopWindow reads it to
	 * hide menu content for the US quote page.
	 */
	private static int mSourceId;
	private ChartWebView mWebView;

	/**
	 * Names the list or parameter dialog opened last. showOptionsList, showPeriodList and the
	 * button_setting cases set it; the dialog click callback and the param_ok branch read it. Only
	 * one value is kept, so opening a new list replaces the previous id.
	 */
	private int mDialogId;
	/**
	 * Pixel size passed into the chart URL. Both stay 0 until onChartSizeChanged runs.
	 */
	private int mChartHeight;
	private int mChartWidth;
	/**
	 * While true, onEdit writes the number into mParamEditText. Once a click on the code field
	 * clears it, numbers become stock codes, until a click on a parameter field sets it again.
	 */
	private boolean flag = true;
	private Button mOptionsButton;
	private View mIndicesButton;
	/**
	 * Code field of the menu popup. popUpWinAddListener assigns it, so it stays null until the
	 * menu popup is first created.
	 */
	private EditText mEditText;
	/**
	 * The parameter field tapped last; onEdit writes into it while flag is true.
	 */
	private EditText mParamEditText;

	private AlertDialog mAlertDialog;
	private NumPadDialog mNumPadDialog;
	/**
	 * Both popups are created lazily by showPopWindow on first show and reused afterwards.
	 */
	private PopupWindow mMenuPopupWindow;
	private ChartConfigPopWindow mOptionsPopupWindow;
	private ChartParamDialog mChartParamDialog;
	private StockChartMenuBar mStockChartMenuBar;
	private ChartTypeMenuBar mTypeMenuBar;
	/**
	 * Working copy of all chart settings. The options popup edits it in memory; the OK button
	 * saves it and the Cancel button replaces it with the stored copy.
	 */
	private ChartSetting mChartSetting;
	/**
	 * True once the finger has moved more than 10 px vertically since the last down, so that
	 * lifting the finger is not treated as a tap.
	 */
	private boolean mActionMove;
	private int mStartY;
	/**
	 * Pinch tracking: the s values hold the first finger at down and the second finger at pointer
	 * down; the e values hold pointers 0 and 1 when a pointer lifts.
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

		// Without a login URL the activity starts a main menu restart and returns before
		// setContentView, so none of the fields below are set.
		MWinner mw = (MWinner) this.getApplication();
		if (mw.getLoginUrl() == null) {
			Util.startSwitchActivity(this, C.MAIN_MENU_RESTART, false);
			return;
		}

		setContentView(R.layout.stock_chart);
		super.initCommonUI();

		mChartSetting = DataStorage.getChartSetting(this);

		// The page id decides the suffix. A US page turns "AAPL" into "AAPL.US". On other pages a
		// number is formatted with the pattern "000000" and given ".HK", while a non-numeric value
		// such as "HSI" throws on parsing and is kept unchanged with no suffix.
		Bundle bundle = this.getIntent().getBundleExtra("bundle");
		if ((bundle != null) && (bundle.getString("symbol") != null)) {
			String symbol = bundle.getString("symbol");
			mSourceId = bundle.getInt("page_id");
			switch (mSourceId) {
			case C.PAGE_US_QUOTE:
				symbol = symbol + ".US";
				break;
			default:
				try {
					int code = Integer.parseInt(symbol);
					symbol = Util.getFormatString(code, "000000") + ".HK";
				} catch (NumberFormatException e) {
				}
				break;
			}
			mChartSetting.setSelectedStockId(symbol);
			DataStorage.setChartStockId(this, mChartSetting);

			// Clearing the symbol in the intent's bundle means a later onCreate with the same
			// intent, such as after a configuration change, takes the else branch and keeps the
			// stored stock, including any the user has chosen since.
			bundle.putString("symbol", null);
			this.getIntent().putExtra("bundle", bundle);
		} else {
			String symbol = mChartSetting.getSelectedStockId();
			// When no stock has ever been stored, the chart defaults to "HSI.HK", and that choice
			// is saved.
			if (symbol == null) {
				symbol = "HSI.HK";
				mChartSetting.setSelectedStockId(symbol);
				DataStorage.setChartStockId(this, mChartSetting);
			}
		}

		mChartParamDialog = new ChartParamDialog(this, this);

		// mOrientation comes from the base class. In landscape the window goes full screen and the
		// title and indices bars are hidden. In portrait the period/type bar is shown, so
		// mStockChartMenuBar is set only in portrait.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			TitleBar titleBar = (TitleBar) this.findViewById(R.id.layout_title_bar);
			IndicesBar indicesBar = (IndicesBar) this.findViewById(R.id.layout_indices_bar);
			titleBar.setVisibility(View.GONE);
			indicesBar.setVisibility(View.GONE);
		} else {
			mStockChartMenuBar = (StockChartMenuBar) this.findViewById(R.id.layout_chart_period_button);
			mStockChartMenuBar.setVisibility(View.VISIBLE);
			mStockChartMenuBar.setOnClickListener(this);
			mStockChartMenuBar.updateSelectedPeriod(mChartSetting.getPortraitSelectedPeriodType());
			mStockChartMenuBar.updateSelectedType(mChartSetting.getPortraitSelectedType());
		}

		mWebView = (ChartWebView) this.findViewById(R.id.webView_chart);
		mWebView.setBackgroundColor(getResources().getColor(R.color.black_color));
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The size listener triggers the first chart load. The touch listener handles taps that
		// open the menu and pinches that close the activity.
		mWebView.setChartWebViewEventListener(this);
		mWebView.setOnTouchListener(this);

	}

	@Override
	public void onHttpReceived(String downloadTaskId, List<?> data) {
	}

	@Override
	public void onHttpException() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.editText_code:
			// Until a parameter field is tapped, numbers entered on the pad are treated as stock
			// codes (see onEdit).
			flag = false;
			break;
		// Portrait bar buttons each change one field, save only that field, update the bar and
		// reload. By the code, button_double selects CHART_TYPE_CANDLE and button_yingyang selects
		// CHART_TYPE_OHLC.
		case R.id.button_double:
			mChartSetting.setPortraitSelectedType(C.CHART_TYPE_CANDLE);
			DataStorage.setPortraitSelectedType(StockChartActivity.this, mChartSetting);
			mStockChartMenuBar.updateSelectedType(C.CHART_TYPE_CANDLE);
			loadImageChart();
			break;
		case R.id.button_yingyang:
			mChartSetting.setPortraitSelectedType(C.CHART_TYPE_OHLC);
			DataStorage.setPortraitSelectedType(StockChartActivity.this, mChartSetting);
			mStockChartMenuBar.updateSelectedType(C.CHART_TYPE_OHLC);
			loadImageChart();
			break;
		case R.id.button_line:
			mChartSetting.setPortraitSelectedType(C.CHART_TYPE_LINE);
			DataStorage.setPortraitSelectedType(StockChartActivity.this, mChartSetting);
			mStockChartMenuBar.updateSelectedType(C.CHART_TYPE_LINE);
			loadImageChart();
			break;
		case R.id.button_1day:
			mChartSetting.setPortraitSelectedPeriodType(C.PERIOD_1D);
			DataStorage.setPortraitSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mStockChartMenuBar.updateSelectedPeriod(C.PERIOD_1D);
			loadImageChart();
			break;
		case R.id.button_1M:
			mChartSetting.setPortraitSelectedPeriodType(C.PERIOD_1M);
			DataStorage.setPortraitSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mStockChartMenuBar.updateSelectedPeriod(C.PERIOD_1M);
			loadImageChart();
			break;
		case R.id.button_3M:
			mChartSetting.setPortraitSelectedPeriodType(C.PERIOD_3M);
			DataStorage.setPortraitSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mStockChartMenuBar.updateSelectedPeriod(C.PERIOD_3M);
			loadImageChart();
			break;
		// OK saves the whole setting, including options-popup edits that were held only in memory.
		// It then syncs the menu bar with the landscape values and reloads the chart.
		case R.id.button_ok:
			DataStorage.setChartSetting(this, mChartSetting);
			mOptionsPopupWindow.dismiss();
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedType());
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedType());
			loadImageChart();
			break;
		case R.id.button_setting:
			// showPopWindow toggles: a second press while the options popup is showing dismisses
			// it.
			showPopWindow(R.layout.setting_popwindows, ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FILL_PARENT,
					Gravity.BOTTOM | Gravity.RIGHT, mOptionsPopupWindow);
			break;
		case R.id.button_cancel:
			// Cancel throws away in-memory edits by reloading the stored setting, so the next
			// showPopWindow refreshes the popup from the saved values.
			mChartSetting = DataStorage.getChartSetting(this);
			mOptionsPopupWindow.dismiss();
			break;
		case R.id.button_indices:
			showOptionsList(C.CHART_DIALOG_INDEX, R.string.index_text, R.array.index_list, mChartSetting.getSelectedIndex());
			break;
		// These options-popup choices change only memory and the popup's display; nothing is saved
		// until OK.
		case R.id.checkView_candle:
			mChartSetting.setLandscapeSelectedType(C.CHART_TYPE_CANDLE);
			mOptionsPopupWindow.updateSelectedType(C.CHART_TYPE_CANDLE);
			break;
		case R.id.checkView_ohlc:
			mChartSetting.setLandscapeSelectedType(C.CHART_TYPE_OHLC);
			mOptionsPopupWindow.updateSelectedType(C.CHART_TYPE_OHLC);
			break;
		case R.id.checkView_line:
			mChartSetting.setLandscapeSelectedType(C.CHART_TYPE_LINE);
			mOptionsPopupWindow.updateSelectedType(C.CHART_TYPE_LINE);
			break;
		case R.id.toggleButton_volume:
			mChartSetting.setLandscapeVolume(mOptionsPopupWindow.isVolumeChecked());
			break;
		// The second argument 0 gives the position used as the row of C.PERIOD_TYPE in the dialog
		// callback. The 1 passed for button_period gives the checked entry inside that row's list.
		case R.id.button_period_type:
			showOptionsList(C.CHART_DIALOG_PERIODTYPE, R.string.period_textView, R.array.period_type_list,
					Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodType(), 0));
			break;
		case R.id.button_period:
			showPeriodList(Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodType(), 1));
			break;
		// Unlike the options popup, the menu bar's period, type and main-chart buttons save their
		// field at once and reload the chart.
		case R.id.button_type_1D:
			mChartSetting.setLandscapeSelectedPeriodType(C.PERIOD_1D);
			DataStorage.setLandscapeSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			loadImageChart();
			break;
		case R.id.button_type_3M:
			mChartSetting.setLandscapeSelectedPeriodType(C.PERIOD_3M);
			DataStorage.setLandscapeSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			loadImageChart();
			break;
		case R.id.button_type_6M:
			mChartSetting.setLandscapeSelectedPeriodType(C.PERIOD_6M);
			DataStorage.setLandscapeSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			loadImageChart();
			break;
		case R.id.button_type_1M:
			mChartSetting.setLandscapeSelectedPeriodType(C.PERIOD_1M);
			DataStorage.setLandscapeSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			loadImageChart();
			break;
		case R.id.button_type_1Y:
			mChartSetting.setLandscapeSelectedPeriodType(C.PERIOD_1Y);
			DataStorage.setLandscapeSelectedPeriodType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			loadImageChart();
			break;
		case R.id.button_type_ohlc:
			mChartSetting.setLandscapeSelectedType(C.CHART_TYPE_OHLC);
			DataStorage.setLandscapeSelectedType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedType());
			loadImageChart();
			break;
		case R.id.button_type_candle:
			mChartSetting.setLandscapeSelectedType(C.CHART_TYPE_CANDLE);
			DataStorage.setLandscapeSelectedType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedType());
			loadImageChart();
			break;
		case R.id.button_type_line:
			mChartSetting.setLandscapeSelectedType(C.CHART_TYPE_LINE);
			DataStorage.setLandscapeSelectedType(StockChartActivity.this, mChartSetting);
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedType());
			loadImageChart();
			break;
		case R.id.button_type_sma:
			mChartSetting.setMainChartSelectedType(C.MAIN_CHART_TYPE_SMA);
			DataStorage.setMainChartSelectedType(this, mChartSetting);
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedType());
			loadImageChart();
			break;
		case R.id.button_type_ema:
			mChartSetting.setMainChartSelectedType(C.MAIN_CHART_TYPE_EMA);
			DataStorage.setMainChartSelectedType(this, mChartSetting);
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedType());
			loadImageChart();
			break;
		case R.id.button_type_bb:
			mChartSetting.setMainChartSelectedType(C.MAIN_CHART_TYPE_BOLLINGER);
			DataStorage.setMainChartSelectedType(this, mChartSetting);
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedType());
			loadImageChart();
			break;
		// Each of these opens a single-choice list with the current type checked. The dialog
		// callback then stores the chosen entry by the mDialogId that showOptionsList sets.
		case R.id.button_type1: {
			int position1 = Util.getMainChartPosition(mChartSetting.getMainChartSelectedType());
			showOptionsList(C.CHART_DIALOG_MAIN_CHART, R.string.main_chart_textView, R.array.main_chart_type, position1);
			break;
		}
		case R.id.button_type2: {
			int position2 = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedType());
			showOptionsList(C.CHART_DIALOG_SUB_CHART_1, R.string.subchart_textView_one, R.array.sub_chart_type, position2);
			break;
		}
		case R.id.button_type3: {
			int position3 = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedType());
			showOptionsList(C.CHART_DIALOG_SUB_CHART_2, R.string.subchart_textView_two, R.array.sub_chart_type, position3);
			break;
		}
		case R.id.button_type4: {
			int position4 = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedType());
			showOptionsList(C.CHART_DIALOG_SUB_CHART_3, R.string.subchart_textView_three, R.array.sub_chart_type, position4);
			break;
		}
		// Replaces the parameter row of the currently selected type with the dialog's values. For
		// example, if the main type maps to position 1, mainParam[1] is overwritten. The setting
		// is updated in memory only.
		case R.id.param_ok:
			switch (mDialogId) {
			case C.CHART_DIALOG_MAIN_CHART: {
				int position3 = Util.getMainChartPosition(mChartSetting.getMainChartSelectedType());
				String[][] mainParam = mChartSetting.getMainChartPara();
				mainParam[position3] = mChartParamDialog.getParam();
				mChartSetting.setMainChartPara(mainParam);
				break;
			}
			case C.CHART_DIALOG_SUB_CHART_1: {
				int position4 = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedType());
				String[][] subParam1 = mChartSetting.getSubChart1Para();
				subParam1[position4] = mChartParamDialog.getParam();
				mChartSetting.setSubChart1Para(subParam1);
				break;
			}
			case C.CHART_DIALOG_SUB_CHART_2: {
				int position5 = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedType());
				String[][] subParam2 = mChartSetting.getSubChart2Para();
				subParam2[position5] = mChartParamDialog.getParam();
				mChartSetting.setSubChart2Para(subParam2);
				break;
			}
			case C.CHART_DIALOG_SUB_CHART_3: {
				int position6 = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedType());
				String[][] subParam3 = mChartSetting.getSubChart3Para();
				subParam3[position6] = mChartParamDialog.getParam();
				mChartSetting.setSubChart3Para(subParam3);
				break;
			}
			}

			mChartParamDialog.dismiss();

			break;
		case R.id.param_cancel:
			mChartParamDialog.dismiss();
			break;
		// Opens the parameter dialog for the current type. mDialogId tells param_ok which array to
		// write back. The title is taken from the resource array at the same position as the
		// parameter row.
		case R.id.button_setting1: {
			mDialogId = C.CHART_DIALOG_MAIN_CHART;
			mChartParamDialog.dismiss();
			int position1 = Util.getMainChartPosition(mChartSetting.getMainChartSelectedType());
			String name1 = getResources().getStringArray(R.array.main_chart_type)[position1];
			mChartParamDialog.setParam(name1, mChartSetting.getMainChartPara()[position1]);
			mChartParamDialog.show();
			break;
		}
		case R.id.button_setting2: {
			mDialogId = C.CHART_DIALOG_SUB_CHART_1;
			mChartParamDialog.dismiss();
			int position2 = Util.getSubChartPosition(mChartSetting.getSubChart1SelectedType());
			String name2 = getResources().getStringArray(R.array.sub_chart_type)[position2];
			mChartParamDialog.setParam(name2, mChartSetting.getSubChart1Para()[position2]);
			mChartParamDialog.show();
			break;
		}
		case R.id.button_setting3: {
			mDialogId = C.CHART_DIALOG_SUB_CHART_2;
			mChartParamDialog.dismiss();
			int position3 = Util.getSubChartPosition(mChartSetting.getSubChart2SelectedType());
			String name3 = getResources().getStringArray(R.array.sub_chart_type)[position3];
			mChartParamDialog.setParam(name3, mChartSetting.getSubChart2Para()[position3]);
			mChartParamDialog.show();
			break;
		}
		case R.id.button_setting4: {
			mDialogId = C.CHART_DIALOG_SUB_CHART_3;
			mChartParamDialog.dismiss();
			int position4 = Util.getSubChartPosition(mChartSetting.getSubChart3SelectedType());
			String name4 = getResources().getStringArray(R.array.sub_chart_type)[position4];
			mChartParamDialog.setParam(name4, mChartSetting.getSubChart3Para()[position4]);
			mChartParamDialog.show();
			break;
		}
		default:
			break;
		}
		// This runs after the switch, so a tap on the code field has already cleared flag before
		// the pad shows. A tap on a parameter field sets flag and remembers that field. The pad is
		// built on first use and shared by all six fields.
		if ((v.getId() == R.id.editText_param1) || (v.getId() == R.id.editText_param2) || (v.getId() == R.id.editText_param3)
				|| (v.getId() == R.id.editText_param4) || (v.getId() == R.id.editText_param5) || (v.getId() == R.id.editText_code)) {
			if (v.getId() != R.id.editText_code) {
				flag = true;
				mParamEditText = (EditText) v;
			}
			if (mNumPadDialog == null) {
				mNumPadDialog = new NumPadDialog(this);
				mNumPadDialog.setTitle(R.string.input_stock_symbol);
				mNumPadDialog.setOnEditListener(this);
			}
			mNumPadDialog.show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dispatches on the list opened last; which is the tapped row.
		switch (mDialogId) {
		case C.CHART_DIALOG_INDEX:
			// The value array is indexed by the same row as the label list. The code field goes
			// back to its placeholder text, and the row is kept so the list opens with it checked
			// next time.
			String[] indexsCode = getResources().getStringArray(R.array.index_value_list);
			mChartSetting.setSelectedStockId(indexsCode[which]);
			DataStorage.setChartStockId(this, mChartSetting);
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				loadImageChart();
			} else {
				loadImageChart();
			}
			dialog.dismiss();
			mEditText.setText(getString(R.string.edittext_text));
			mChartSetting.setSelectedIndex(which);
			DataStorage.setIndicesSelectedIndex(this, mChartSetting);
			break;
		case C.CHART_DIALOG_PERIOD:
			// The row comes from the current period type and the column from the tapped entry;
			// type 2 with which 1 picks C.PERIOD_TYPE[2][1]. It is held in memory only until OK.
			int type = Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodType(), 0);
			mChartSetting.setLandscapeSelectedPeriodType((C.PERIOD_TYPE[type][which]));
			mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_MAIN_CHART:
			mChartSetting.setMainChartSelectedType(C.MAIN_CHART_TYPE[which]);
			mOptionsPopupWindow.updateSelectedMainChartType(mChartSetting.getMainChartSelectedType());
			// Whether the parameter button is enabled depends on the new type and its stored
			// parameters.
			mOptionsPopupWindow.enableMainParamButton(mChartSetting.getMainChartSelectedType(), mChartSetting.getMainChartPara());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_SUB_CHART_1:
			mChartSetting.setSubChart1SelectedType(C.SUB_CHART_TYPE[which]);
			// All three sub types are passed so the popup can show every slot. The first argument
			// of enableSubParamButton is 3, 4 or 5 for sub charts 1, 2 and 3.
			mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedType(),
					mChartSetting.getSubChart2SelectedType(), mChartSetting.getSubChart3SelectedType());
			mOptionsPopupWindow.enableSubParamButton(3, mChartSetting.getSubChart1SelectedType(), mChartSetting.getSubChart1Para());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_SUB_CHART_2:
			mChartSetting.setSubChart2SelectedType(C.SUB_CHART_TYPE[which]);
			mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedType(),
					mChartSetting.getSubChart2SelectedType(), mChartSetting.getSubChart3SelectedType());
			mOptionsPopupWindow.enableSubParamButton(4, mChartSetting.getSubChart2SelectedType(), mChartSetting.getSubChart2Para());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_SUB_CHART_3:
			mChartSetting.setSubChart3SelectedType(C.SUB_CHART_TYPE[which]);
			mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedType(),
					mChartSetting.getSubChart2SelectedType(), mChartSetting.getSubChart3SelectedType());
			mOptionsPopupWindow.enableSubParamButton(5, mChartSetting.getSubChart3SelectedType(), mChartSetting.getSubChart3Para());
			dialog.dismiss();
			break;
		case C.CHART_DIALOG_PERIODTYPE:
			// Choosing a period type selects the first period of that row, [which][0], so
			// switching type resets the period.
			mChartSetting.setLandscapeSelectedPeriodType(C.PERIOD_TYPE[which][0]);
			mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			dialog.dismiss();
			break;
		}
	}

	private void setParamButtonDisable(String value, int id, int index) {
		if (id == R.id.button_type1) {
			mOptionsPopupWindow.setMainParamBtnDisable(value, index);
		}
		if (id == R.id.button_type2) {
			mOptionsPopupWindow.setSubParamBtnDisable(value, 1, index);
		}
		if (id == R.id.button_type3) {
			mOptionsPopupWindow.setSubParamBtnDisable(value, 2, index);
		}
		if (id == R.id.button_type4) {
			mOptionsPopupWindow.setSubParamBtnDisable(value, 3, index);
		}
	}

	/**
	 * When pw already exists, this either dismisses it or refreshes the options popup and shows
	 * it. When pw is null it inflates res, creates the matching popup and stores it in its field;
	 * reassigning the parameter alone would not reach the caller.
	 */
	private void showPopWindow(int res, int w, int h, int gravity, PopupWindow pw) {
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			} else {
				// The refresh is needed because mChartSetting may have changed since the popup was
				// last shown, for example after Cancel or a menu-bar button.
				if (res == R.layout.setting_popwindows) {
					mOptionsPopupWindow.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
					mOptionsPopupWindow.updateSelectedType(mChartSetting.getLandscapeSelectedType());
					mOptionsPopupWindow.updateVolume(mChartSetting.isLandscapeVolume());
					mOptionsPopupWindow.updateSelectedMainChartType(mChartSetting.getMainChartSelectedType());
					mOptionsPopupWindow.updateSelectedSubChartType(mChartSetting.getSubChart1SelectedType(),
							mChartSetting.getSubChart2SelectedType(), mChartSetting.getSubChart3SelectedType());
					mOptionsPopupWindow.enableMainParamButton(mChartSetting.getMainChartSelectedType(), mChartSetting.getMainChartPara());
					mOptionsPopupWindow.enableSubParamButton(3, mChartSetting.getSubChart1SelectedType(), mChartSetting.getSubChart1Para());
					mOptionsPopupWindow.enableSubParamButton(4, mChartSetting.getSubChart2SelectedType(), mChartSetting.getSubChart2Para());
					mOptionsPopupWindow.enableSubParamButton(5, mChartSetting.getSubChart3SelectedType(), mChartSetting.getSubChart3Para());
				}
				pw.showAtLocation((View) this.findViewById(R.id.chart), gravity, 0, 0);
				pw.setAnimationStyle(32768);
			}
		} else {
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(res, null);

			// On the US quote page, landscape hides only the quote chart menu section, while
			// portrait hides the whole inflated content.
			if ((mSourceId == C.PAGE_US_QUOTE) && (mOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
				View linearQuoteChartMenu = view.findViewById(R.id.linear_layout_quote_chart_menu);
				linearQuoteChartMenu.setVisibility(View.GONE);
			} else if ((mSourceId == C.PAGE_US_QUOTE) && (mOrientation == Configuration.ORIENTATION_PORTRAIT)) {
				view.setVisibility(View.GONE);
			}

			// Only these two layouts create a popup; any other res is inflated and then dropped.
			if (res == R.layout.main_popwindows_bar) {

				mMenuPopupWindow = new PopupWindow(view, w, h);
				// popUpWinAddListener reads mMenuPopupWindow, so that field is assigned before the
				// call.
				popUpWinAddListener(mMenuPopupWindow);
				pw = mMenuPopupWindow;
				pw.showAtLocation((View) this.findViewById(R.id.chart), gravity, 0, 0);
				pw.setAnimationStyle(32768);
			} else if (res == R.layout.setting_popwindows) {
				mOptionsPopupWindow = new ChartConfigPopWindow(StockChartActivity.this, view, w, h, mChartSetting);
				mOptionsPopupWindow.setOnClickListener(this);
				pw = mOptionsPopupWindow;
				pw.showAtLocation((View) this.findViewById(R.id.chart), gravity, 0, 0);
				pw.setAnimationStyle(32768);
			}
		}

	}

	private void popUpWinAddListener(PopupWindow pw) {

		// The settings button and type bar are checked for null; the code field and indices button
		// are used without a check. The type bar is looked up through mMenuPopupWindow, which is
		// the same window as pw in the only call shown.
		mOptionsButton = ((Button) pw.getContentView().findViewById(R.id.button_setting));
		if (mOptionsButton != null) {
			mOptionsButton.setOnClickListener(this);
		}

		mTypeMenuBar = (ChartTypeMenuBar) mMenuPopupWindow.getContentView().findViewById(R.id.layout_chatType);
		if (mTypeMenuBar != null) {
			mTypeMenuBar.setOnClickListener(this);
			mTypeMenuBar.updateSelectedPeriod(mChartSetting.getLandscapeSelectedPeriodType());
			mTypeMenuBar.updateSelectedType(mChartSetting.getLandscapeSelectedType());
			mTypeMenuBar.updateSelectedMainChart(mChartSetting.getMainChartSelectedType());
		}

		mEditText = (EditText) pw.getContentView().findViewById(R.id.editText_code);
		mEditText.setOnClickListener(this);
		// The field starts with placeholder text, not the current symbol; onEdit later writes the
		// chosen symbol.
		mEditText.setText(this.getString(R.string.edittext_text));

		mIndicesButton = pw.getContentView().findViewById(R.id.button_indices);
		mIndicesButton.setOnClickListener(this);
	}

	private void loadImageChart() {
		String url = "";
		// Landscape passes the whole ChartSetting. Portrait passes only the symbol and the
		// portrait period and type. Both use the stored size and the language from mSetting.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			url = DataFeed.getStockChartUrl((MWinner) super.getApplication(), mChartWidth, mChartHeight, mSetting.getLanguage(),
					mChartSetting.getSelectedStockId(), mChartSetting);
		} else {
			url = DataFeed.getStockChartUrl((MWinner) super.getApplication(), mChartSetting.getSelectedStockId(),
					mChartSetting.getPortraitSelectedPeriodType(), mChartWidth, mChartHeight, mSetting.getLanguage(),
					mChartSetting.getPortraitSelectedType(), 0);
		}
		// A page view is recorded under the language prefix plus "chart" each time the chart
		// loads.
		String prefix = Util.getTrackViewPrefix(getApplication(), mSetting.getLanguage(), true, false, false);
		String viewPath = prefix + "chart";

		Util.trackView(this, viewPath);

		// The URL is wrapped in HTML instead of being loaded directly, so the web view fetches it
		// as an image with no base URL.
		mWebView.loadDataWithBaseURL(null, loadHtmlSource(url), MINETYPE, ENCODING, null);

	}

	private void showOptionsList(int id, int textRes, int arrayRes, int index) {
		mDialogId = id;
		// Closing the previous list keeps one list on screen. Passing this routes row taps to the
		// dialog callback, while the cancel button only closes the list.
		if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
			mAlertDialog.dismiss();
		}
		mAlertDialog = new AlertDialog.Builder(this).setTitle(textRes)
				.setSingleChoiceItems(getResources().getStringArray(arrayRes), index, this).setNegativeButton(R.string.cancel, null)
				.create();
		mAlertDialog.show();
	}

	private void showPeriodList(int index) {
		this.mDialogId = C.CHART_DIALOG_PERIOD;
		if ((mAlertDialog != null) && (mAlertDialog.isShowing())) {
			mAlertDialog.dismiss();
		}
		// The label array comes from C.PERIOD_TYPE_ARRAY for the same row that the dialog callback
		// indexes in C.PERIOD_TYPE, so labels and values line up by column.
		int type = Util.getPeriodTypePosition(mChartSetting.getLandscapeSelectedPeriodType(), 0);
		int array = C.PERIOD_TYPE_ARRAY[type];
		mAlertDialog = new AlertDialog.Builder(this).setSingleChoiceItems(getResources().getStringArray(array), index, this)
				.setNegativeButton(R.string.cancel, null).setTitle(R.string.period_textView).create();
		mAlertDialog.show();
	}

	private String loadHtmlSource(String imgUrl) {
		// The page body is black with zero top and left margins. For a URL u the result is the
		// body holding img src="u".
		String html = "<html><head></head><body topmargin=\"0\" leftmargin=\"0\" bgcolor=\"#000000\"><img src=\""
				+ imgUrl + "\"></body></html>";
		return html;
	}

	@Override
	public boolean onEdit(int number) {
		// While flag is true the number becomes the text of the last tapped parameter field.
		// Otherwise it is formatted with the pattern "000000" and given ".HK", so codes from the
		// pad are always Hong Kong symbols; the code is saved, shown in the code field and the
		// chart reloads.
		if (flag) {
			mParamEditText.setText(String.valueOf(number));
		} else {
			mChartSetting.setSelectedStockId(Util.getFormatString(number, "000000") + ".HK");
			DataStorage.setChartStockId(this, mChartSetting);
			mEditText.setText(mChartSetting.getSelectedStockId());
			loadImageChart();
		}
		return false;
	}

	@Override
	public void onChartSizeChanged(int width, int height) {
		// Landscape uses the width for both sides, so a report of 800 by 480 asks for 800 by 800.
		// Portrait uses both values. Every size report reloads the chart.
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
		// Closes any open dialogs and popups so they are not left attached to the finished
		// activity's window. The null checks also cover an onCreate that returned early.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
		if (mChartParamDialog != null) {
			mChartParamDialog.dismiss();
		}
		if (mMenuPopupWindow != null) {
			mMenuPopupWindow.dismiss();
		}
		if (mOptionsPopupWindow != null) {
			mOptionsPopupWindow.dismiss();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Lifting a finger without the 10 px move counts as a tap. On the chart it toggles the
		// menu popup. The move flag is reset on every up and down.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!mActionMove) {
				switch (v.getId()) {
				case R.id.webView_chart:
					showPopWindow(R.layout.main_popwindows_bar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.BOTTOM, mMenuPopupWindow);
					break;
				default:
					break;
				}
			}
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The start y is used for the tap test, and the first finger's position is the start
			// of a possible pinch.
			mStartY = (int) event.getY();
			sX0 = event.getX();
			sY0 = event.getY();
			mActionMove = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Only vertical travel counts. With a start y of 100, moving to 108 is still a tap,
			// while 111 marks a move.
			if (Math.abs(mStartY - event.getY()) > 10) {
				mActionMove = true;
			}
		}

		// Masking removes the pointer index bits so multitouch actions match. The action index
		// gives the position of the finger that just went down.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			sX1 = event.getX(event.getActionIndex());
			sY1 = event.getY(event.getActionIndex());
		}
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {

			eX0 = event.getX(0);
			eX1 = event.getX(1);
			eY0 = event.getY(0);
			eY1 = event.getY(1);

			// a pinch-in gesture closes the chart
			double sDistance = Math.sqrt((sX0 - sX1) * (sX0 - sX1) + (sY0 - sY1) * (sY0 - sY1));
			// If two fingers start 300 px apart and end 200 px apart, the end distance is smaller
			// and the activity finishes.
			double eDistance = Math.sqrt((eX0 - eX1) * (eX0 - eX1) + (eY0 - eY1) * (eY0 - eY1));
			if (eDistance < sDistance) {
				this.finish();
			}

		}

		// Returning false lets the web view handle the same events as well.
		return false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the same menu popup as a tap and consumes the key; other keys go to
		// the base class.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:

			showPopWindow(R.layout.main_popwindows_bar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM, mMenuPopupWindow);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
