package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The app's ViewFlipper (indices bar, teletext demo, portfolio cash pages). Older platforms throw
 * "Receiver not registered" from ViewFlipper.onDetachedFromWindow when the flipper leaves the
 * window; that is caught here and the flipping stopped.
 */
public class ValleTroViewFlipper extends ViewFlipper {

	public ValleTroViewFlipper(Context context) {
		super(context);
	}

	public ValleTroViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}
}
