/*
 * Binds a popup's chart-setting widgets and shows a ChartSetting in them: the period, display
 * type, volume toggle, main and three sub chart types, and whether each chart's parameter button
 * is usable. The constructor finds every widget in the content view, then reads one of three
 * parallel groups of ChartSetting getters (plain, Us or Sh), chosen by two flags, and feeds them
 * to the update and enable methods. The same public methods can be called later to refresh the
 * popup. A single listener given to setOnClickListener serves every control, so the caller tells
 * them apart by view id.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.ChartSetting;
import com.valletro.susl.R;

import java.util.HashMap;

public class ChartConfigPopWindow extends PopupWindow {
	public static final String TAG = "ChartConfigPopWindow";

	/**
	 * Index 0 is OK, 1 is cancel, 2 is the main chart parameter button and 3 to 5 are the
	 * parameter buttons of the three sub charts.
	 */
	private Button[] mButton = new Button[6];
	/**
	 * Index 0 is the main chart type selector and 1 to 3 are the sub chart selectors; each holds a
	 * child TextView with id text showing the current choice.
	 */
	private View[] mChartTypeButton = new View[4];
	private CheckedTextView[] mDisplayTypeButton = new CheckedTextView[3];
	private View[] mPeriodButton = new View[2];
	private ToggleButton mVolumeButton;

	/**
	 * Maps a display type id to its position in mDisplayTypeButton; ids not in the map leave every
	 * check view unchecked.
	 */
	private HashMap<Integer, Integer> mTypeMap;

	/**
	 * Defaults both flags to false, so the plain ChartSetting getters are used.
	 */
	public ChartConfigPopWindow(Context context, View contentView, int width,
			int height, ChartSetting chartSetting) {
		this(context, contentView, width, height, chartSetting, false);
	}

	/**
	 * Defaults the A-chart flag to false.
	 */
	public ChartConfigPopWindow(Context context, View contentView, int width,
			int height, ChartSetting chartSetting, boolean isUsChart) {
		this(context, contentView, width, height, chartSetting, isUsChart, false);
	}
	public ChartConfigPopWindow(Context context, View contentView, int width,
			int height, ChartSetting chartSetting, boolean isUsChart, boolean isAChart) {
		super(contentView, width, height);
		mButton[0] = (Button) contentView.findViewById(R.id.button_ok);
		mButton[1] = (Button) contentView.findViewById(R.id.button_cancel);
		mButton[2] = (Button) contentView.findViewById(R.id.button_setting1);
		mButton[3] = (Button) contentView.findViewById(R.id.button_setting2);
		mButton[4] = (Button) contentView.findViewById(R.id.button_setting3);
		mButton[5] = (Button) contentView.findViewById(R.id.button_setting4);
		mChartTypeButton[0] = contentView.findViewById(R.id.button_type1);
		mChartTypeButton[1] = contentView.findViewById(R.id.button_type2);
		mChartTypeButton[2] = contentView.findViewById(R.id.button_type3);
		mChartTypeButton[3] = contentView.findViewById(R.id.button_type4);

		mDisplayTypeButton[0] = (CheckedTextView) contentView
				.findViewById(R.id.checkView_ohlc);
		mDisplayTypeButton[1] = (CheckedTextView) contentView
				.findViewById(R.id.checkView_line);
		mDisplayTypeButton[2] = (CheckedTextView) contentView
				.findViewById(R.id.checkView_candle);

		mPeriodButton[0] = contentView.findViewById(R.id.button_period_type);
		mPeriodButton[1] = contentView.findViewById(R.id.button_period);
		mVolumeButton = (ToggleButton) contentView
				.findViewById(R.id.toggleButton_volume);

		// display type -> index of the check view (ohlc, line, candle)
		mTypeMap = new HashMap<>();
		mTypeMap.put(1, 0);
		mTypeMap.put(5, 1);
		mTypeMap.put(2, 2);

		// The A-chart flag wins: when it is set, the Sh getters are used whatever isUsChart is.
		// The Us getters are used only when isUsChart alone is set, and the plain getters when
		// neither is.
		if(!isUsChart && !isAChart) {
            updateSelectedPeriod(chartSetting.getLandscapeSelectedPeriodType());
            updateSelectedType(chartSetting.getLandscapeSelectedType());
            updateVolume(chartSetting.isLandscapeVolume());
            updateSelectedMainChartType(chartSetting.getMainChartSelectedType());
            updateSelectedSubChartType(chartSetting.getSubChart1SelectedType(), chartSetting.getSubChart2SelectedType(),
                                       chartSetting.getSubChart3SelectedType());

            // The main chart uses the parameter button at index 2, and the three sub charts use
            // indices 3, 4 and 5.
            enableMainParamButton(chartSetting.getMainChartSelectedType(), chartSetting.getMainChartPara());
            enableSubParamButton(3, chartSetting.getSubChart1SelectedType(), chartSetting.getSubChart1Para());
            enableSubParamButton(4, chartSetting.getSubChart2SelectedType(), chartSetting.getSubChart2Para());
            enableSubParamButton(5, chartSetting.getSubChart3SelectedType(), chartSetting.getSubChart3Para());
		} else if (!isAChart) {
			updateSelectedPeriod(chartSetting.getLandscapeSelectedPeriodTypeUs());
			updateSelectedType(chartSetting.getLandscapeSelectedTypeUs());
			updateVolume(chartSetting.isLandscapeVolumeUs());
			updateSelectedMainChartType(chartSetting.getMainChartSelectedTypeUs());
			updateSelectedSubChartType(chartSetting.getSubChart1SelectedTypeUs(), chartSetting.getSubChart2SelectedTypeUs(),
					chartSetting.getSubChart3SelectedTypeUs());

			enableMainParamButton(chartSetting.getMainChartSelectedTypeUs(), chartSetting.getMainChartParaUs());
			enableSubParamButton(3, chartSetting.getSubChart1SelectedTypeUs(), chartSetting.getSubChart1ParaUs());
			enableSubParamButton(4, chartSetting.getSubChart2SelectedTypeUs(), chartSetting.getSubChart2ParaUs());
			enableSubParamButton(5, chartSetting.getSubChart3SelectedTypeUs(), chartSetting.getSubChart3ParaUs());
		}
		else {
			updateSelectedPeriod(chartSetting.getLandscapeSelectedPeriodTypeSh());
			updateSelectedType(chartSetting.getLandscapeSelectedTypeSh());
			updateVolume(chartSetting.isLandscapeVolumeSh());
			updateSelectedMainChartType(chartSetting.getMainChartSelectedTypeSh());
			updateSelectedSubChartType(chartSetting.getSubChart1SelectedTypeSh(), chartSetting.getSubChart2SelectedTypeSh(),
					chartSetting.getSubChart3SelectedTypeSh());

			enableMainParamButton(chartSetting.getMainChartSelectedTypeSh(), chartSetting.getMainChartParaSh());
			enableSubParamButton(3, chartSetting.getSubChart1SelectedTypeSh(), chartSetting.getSubChart1ParaSh());
			enableSubParamButton(4, chartSetting.getSubChart2SelectedTypeSh(), chartSetting.getSubChart2ParaSh());
			enableSubParamButton(5, chartSetting.getSubChart3SelectedTypeSh(), chartSetting.getSubChart3ParaSh());
		}
	}
	
	/**
	 * Maps the chart type id to its position in the parameter table. A null entry there means the
	 * type has no parameters, so the button is disabled and styled gray; otherwise it is enabled
	 * and styled white. The id must map to a valid position in array.
	 */
	public void enableMainParamButton(int id, String[][] array) {
		int index = Util.getMainChartPosition(id);
		if (array[index] == null) {
			mButton[2].setEnabled(false);
			mButton[2].setBackgroundResource(R.drawable.chartsetting_setnum_disabled);
			mButton[2].setTextColor(Color.GRAY);
		} else {
			mButton[2].setEnabled(true);
			mButton[2].setBackgroundResource(R.drawable.chartsetting_setnum);
			mButton[2].setTextColor(Color.WHITE);
		}
	}

	/**
	 * Applies the same rule as the main chart button to the button at index i (3 to 5), using the
	 * sub chart position of id.
	 */
	public void enableSubParamButton(int i, int id, String[][] array) {
		int index = Util.getSubChartPosition(id);
		if (array[index] == null) {
			mButton[i].setEnabled(false);
			mButton[i].setBackgroundResource(R.drawable.chartsetting_setnum_disabled);
			mButton[i].setTextColor(Color.GRAY);
		} else {
			mButton[i].setEnabled(true);
			mButton[i].setBackgroundResource(R.drawable.chartsetting_setnum);
			mButton[i].setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Shows the main chart type's name, taken from the main_chart_type string array at the
	 * position Util gives for id.
	 */
	public void updateSelectedMainChartType(int id) {
		int index = Util.getMainChartPosition(id);
		TextView textView = (TextView) mChartTypeButton[0].findViewById(R.id.text);
		textView.setText(getContentView().getResources().getStringArray(R.array.main_chart_type)[index]);
	}

	/**
	 * Updates the three sub chart selectors in order; each id is looked up on its own in the
	 * sub_chart_type array.
	 */
	public void updateSelectedSubChartType(int id1, int id2, int id3) {
		int index = Util.getSubChartPosition(id1);
		TextView textView1 = (TextView) mChartTypeButton[1].findViewById(R.id.text);
		textView1.setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[index]);
		index = Util.getSubChartPosition(id2);
		textView1 = (TextView) mChartTypeButton[2].findViewById(R.id.text);
		textView1.setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[index]);
		index = Util.getSubChartPosition(id3);
		textView1 = (TextView) mChartTypeButton[3].findViewById(R.id.text);
		textView1.setText(getContentView().getResources().getStringArray(R.array.sub_chart_type)[index]);
	}

	/**
	 * The period is shown on two levels. The level-0 position picks the category name and, through
	 * C.PERIOD_TYPE_ARRAY, the string array resource used by the second button. The level-1
	 * position then picks the entry in that array, so both positions must fall within their
	 * arrays.
	 */
	public void updateSelectedPeriod(int typeId) {
		int index = Util.getPeriodTypePosition(typeId, 0);
		TextView textView1 = (TextView) mPeriodButton[0].findViewById(R.id.text);
		textView1.setText(getContentView().getResources().getStringArray(R.array.period_type_list)[index]);
		int arrayId = C.PERIOD_TYPE_ARRAY[index];
		index = Util.getPeriodTypePosition(typeId, 1);
		textView1 = (TextView) mPeriodButton[1].findViewById(R.id.text);
		textView1.setText(getContentView().getResources().getStringArray(arrayId)[index]);
	}

	/**
	 * Type 1 checks the first view, 5 the second and 2 the third; any other id unchecks all three.
	 */
	public void updateSelectedType(int typeId) {
		Integer id = mTypeMap.get(typeId);
		if (id == null) {
			for (int i = 0; i < mDisplayTypeButton.length; i++) {
				mDisplayTypeButton[i].setChecked(false);
			}
		} else {
			setChecked(id);
		}
	}

	public void updateVolume(boolean on) {
		mVolumeButton.setChecked(on);
	}

	public boolean isVolumeChecked() {
		return mVolumeButton.isChecked();
	}

	/**
	 * One listener goes on all six buttons, the four chart type selectors, the three display type
	 * views, the two period buttons and the volume toggle.
	 */
	public void setOnClickListener(android.view.View.OnClickListener l) {
		for (int i = 0; i < mButton.length; i++) {
			mButton[i].setOnClickListener(l);
		}
		for (int i = 0; i < mChartTypeButton.length; i++) {
			mChartTypeButton[i].setOnClickListener(l);
		}
		for (int i = 0; i < mDisplayTypeButton.length; i++) {
			mDisplayTypeButton[i].setOnClickListener(l);
		}
		for (int i = 0; i < mPeriodButton.length; i++) {
			mPeriodButton[i].setOnClickListener(l);
		}
		mVolumeButton.setOnClickListener(l);
	}

	/**
	 * Checks only the view at position; a position outside 0 to 2 unchecks all of them.
	 */
	private void setChecked(int position) {
		for (int i = 0; i < mDisplayTypeButton.length; i++) {
			if (i == position) {
				mDisplayTypeButton[i].setChecked(true);
			} else {
				mDisplayTypeButton[i].setChecked(false);
			}
		}
	}

	/**
	 * Index 0 disables the main parameter button and any other index enables it. Unlike
	 * enableMainParamButton, this changes only the enabled state, not the background or text
	 * color.
	 */
	public void setMainParamBtnDisable(String value, int indexId){
		boolean blValue = true;
		if(indexId == 0){
			blValue = false; //disable the main para button
		}
		mButton[2].setEnabled(blValue);
	}
	
	/**
	 * Here i counts sub charts from 1, so i + 2 reaches buttons 3 to 5. The indices in the
	 * condition disable the button and all others enable it, again without restyling.
	 */
	public void setSubParamBtnDisable(String value, int i, int indexId){
		boolean blValue = true;
		if(indexId == 0 || indexId == 8 
				|| indexId == 9 || indexId == 11 
				|| indexId == 12 || indexId == 13){
			blValue = false; //disable the sub para button
		}
		mButton[i+2].setEnabled(blValue);
	}
	/**
	 * Position 0 reads the main chart type label and 1 to 3 the sub chart labels, as last set on
	 * the selectors' text views.
	 */
	public String getTextValues(int position){
		TextView tv = (TextView)mChartTypeButton[position].findViewById(R.id.text);
		return tv.getText().toString(); 
	}
}
