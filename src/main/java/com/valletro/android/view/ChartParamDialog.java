/*
 * Shows a themed dialog for editing up to five chart parameters as text fields. setParam sets the
 * title, shows one field per given value and remembers how many there are. getParam reads that
 * many fields back, so setParam must run first or an empty array results. The caller's listener
 * receives both OK and cancel clicks.
 */
package com.valletro.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.susl.R;

public class ChartParamDialog extends Dialog {
	/**
	 * Number of parameters passed to the last setParam call; getParam returns an array of this
	 * size.
	 */
	private int totalParam = 0;

	public ChartParamDialog(Context context, android.view.View.OnClickListener l) {
		super(context, R.style.Theme_CustomDialog);
		setContentView(R.layout.chart_param_dialog);
		findViewById(R.id.param_cancel).setOnClickListener(l);
		findViewById(R.id.param_ok).setOnClickListener(l);
	}

	/**
	 * Field n fills slot n for up to five slots; if more than five values were passed to setParam,
	 * the slots past the fifth stay null.
	 */
	public String[] getParam() {
		String[] param = new String[totalParam];

		if (param.length >= 1) {
			param[0] = ((EditText) findViewById(R.id.edit_text_param1)).getText().toString();
		}

		if (param.length >= 2) {
			EditText editText = (EditText) findViewById(R.id.edit_text_param2);
			param[1] = editText.getText().toString();
		}

		if (param.length >= 3) {
			EditText editText = (EditText) findViewById(R.id.edit_text_param3);
			param[2] = editText.getText().toString();
		}

		if (param.length >= 4) {
			EditText editText = (EditText) findViewById(R.id.edit_text_param4);
			param[3] = editText.getText().toString();
		}

		if (param.length >= 5) {
			EditText editText = (EditText) findViewById(R.id.edit_text_param5);
			param[4] = editText.getText().toString();
		}

		return param;
	}

	public void setParam(String title, String[] param) {
		TextView textViewTitle = (TextView) findViewById(R.id.text_view_title);
		textViewTitle.setText(title);

		// Every row is hidden first, so rows shown for an earlier, longer parameter list do not
		// stay visible.
		findViewById(R.id.layout_param1).setVisibility(View.GONE);
		findViewById(R.id.layout_param2).setVisibility(View.GONE);
		findViewById(R.id.layout_param3).setVisibility(View.GONE);
		findViewById(R.id.layout_param4).setVisibility(View.GONE);
		findViewById(R.id.layout_param5).setVisibility(View.GONE);

		// Two values, for example, show rows 1 and 2 filled with param[0] and param[1] and leave
		// rows 3 to 5 hidden.
		totalParam = param.length;
		if (param.length >= 1) {
			findViewById(R.id.layout_param1).setVisibility(View.VISIBLE);
			EditText editText = (EditText) findViewById(R.id.edit_text_param1);
			editText.setText(param[0]);
		}

		if (param.length >= 2) {
			findViewById(R.id.layout_param2).setVisibility(View.VISIBLE);
			EditText editText = (EditText) findViewById(R.id.edit_text_param2);
			editText.setText(param[1]);
		}

		if (param.length >= 3) {
			findViewById(R.id.layout_param3).setVisibility(View.VISIBLE);
			EditText editText = (EditText) findViewById(R.id.edit_text_param3);
			editText.setText(param[2]);
		}

		if (param.length >= 4) {
			findViewById(R.id.layout_param4).setVisibility(View.VISIBLE);
			EditText editText = (EditText) findViewById(R.id.edit_text_param4);
			editText.setText(param[3]);
		}

		if (param.length >= 5) {
			findViewById(R.id.layout_param5).setVisibility(View.VISIBLE);
			EditText editText = (EditText) findViewById(R.id.edit_text_param5);
			editText.setText(param[4]);
		}
	}
}
