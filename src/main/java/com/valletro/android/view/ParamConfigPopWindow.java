/*
 * Wraps a caller-supplied content view that holds a title, five label and input rows, and cancel
 * and OK buttons in a focusable popup. After construction a caller attaches one click listener to
 * the inputs and buttons, hides the rows that a given chart and indicator do not use with
 * setEditTextEnabled, and on confirm reads all five inputs back with getTextValues. Rows are only
 * ever hidden here, so each popup suits a single chart and indicator choice.
 */
package com.valletro.android.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valletro.android.model.ChartSetting;
import com.valletro.susl.R;

public class ParamConfigPopWindow extends PopupWindow {

	public static final String TAG = ParamConfigPopWindow.class.getSimpleName();
	
	/**
	 * The two row arrays are index-aligned: mEditText[i] and mTextView[i] belong to parameter i+1
	 * of the layout, and setEditTextEnabled always hides both halves of a row together.
	 */
	private EditText[] mEditText = new EditText[5];
	private TextView[] mTextView = new TextView[5];
	/**
	 * Slot 0 holds the cancel button and slot 1 the OK button.
	 */
	private Button[] mButton = new Button[2];
	private String defalutValues;
	private TextView mTextViewTitle;

	public ParamConfigPopWindow(Context context, View contentView, int width, int height) {
		// The final true makes the popup focusable so that its EditText fields can take keyboard
		// input.
		super(contentView, width, height, true);
		
		mButton[0] = (Button) contentView.findViewById(R.id.param_cancel);
		mButton[1] = (Button) contentView.findViewById(R.id.param_ok);
		
		
		mTextViewTitle = (TextView) contentView.findViewById(R.id.textView_title);
		
		mEditText[0] = (EditText) contentView.findViewById(R.id.editText_param1);
		mEditText[1] = (EditText) contentView.findViewById(R.id.editText_param2);
		mEditText[2] = (EditText) contentView.findViewById(R.id.editText_param3);
		mEditText[3] = (EditText) contentView.findViewById(R.id.editText_param4);
		mEditText[4] = (EditText) contentView.findViewById(R.id.editText_param5);
		
		mTextView[0] = (TextView) contentView.findViewById(R.id.textView_param1);
		mTextView[1] = (TextView) contentView.findViewById(R.id.textView_param2);
		mTextView[2] = (TextView) contentView.findViewById(R.id.textView_param3);
		mTextView[3] = (TextView) contentView.findViewById(R.id.textView_param4);
		mTextView[4] = (TextView) contentView.findViewById(R.id.textView_param5);
	}

	/**
	 * This is not an override, since PopupWindow has no such method; one listener goes to all five
	 * inputs and both buttons and receives the clicked view.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		for(int i = 0; i < mEditText.length; i++)
		{
			mEditText[i].setOnClickListener(onClickListener);
		}
		for(int i = 0; i < mButton.length; i++)
		{
			mButton[i].setOnClickListener(onClickListener);
		}

	}
	
	/**
	 * Hides trailing rows by setting them GONE and never makes a row visible again, so repeated
	 * calls accumulate. With chartId 0 and indexId 4, rows 3 to 5 vanish and parameters 1 and 2
	 * remain.
	 */
	public void setEditTextEnabled(int indexId, int chartId)
	{
		if(chartId == 0)
		{
			// Chart 0: indicators 4 and 5 keep rows 1 and 2, and any other indicator keeps all
			// five rows.
			switch(indexId)
			{
			case 4:
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 5:
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			default:
				break;			
			}
		}
		else if(chartId == 1 || chartId == 2 || chartId == 3)
		{
			// Charts 1 to 3: indicators 1, 3, 4, 7 and 10 keep row 1 only, 2 keeps rows 1 to 3, 5
			// and 6 keep rows 1 and 2, and any other indicator keeps all five. Any other chartId
			// changes nothing.
			switch(indexId)
			{
			case 1:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 2:
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 3:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 4:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 5:
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 6:
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 7:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			case 10:
				mEditText[1].setVisibility(View.GONE);
				mEditText[2].setVisibility(View.GONE);
				mEditText[3].setVisibility(View.GONE);
				mEditText[4].setVisibility(View.GONE);
				mTextView[1].setVisibility(View.GONE);
				mTextView[2].setVisibility(View.GONE);
				mTextView[3].setVisibility(View.GONE);
				mTextView[4].setVisibility(View.GONE);
				break;
			default:
				break;			
			}
		}
	}
	
	public void setDefaultValue(ChartSetting chartSetting, int indexId, int chartId)
	{
		
	}
	
	/**
	 * Returns all five texts in row order, including rows hidden by setEditTextEnabled, so callers
	 * must pick out the entries that apply.
	 */
	public String[] getTextValues()
	{
		String[] args = {mEditText[0].getText().toString(), mEditText[1].getText().toString(),
				mEditText[2].getText().toString(), mEditText[3].getText().toString(), mEditText[4].getText().toString()};
		return args;
	}
	
}
