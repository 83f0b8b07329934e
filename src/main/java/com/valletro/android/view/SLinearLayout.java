/*
 * Measures like a plain LinearLayout but logs the measured size before and after each pass, so the
 * first log line shows the result of the previous pass.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class SLinearLayout extends LinearLayout{

	private static final String TAG = "SLinearLayout";
	
	public SLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.i(TAG, "SLinearLayout1:"+super.getMeasuredWidth()+" x "+super.getMeasuredHeight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.i(TAG, "SLinearLayout2:"+super.getMeasuredWidth()+" x "+super.getMeasuredHeight());
	}

}
