/*
 * Shows a paged demo inside a flipper, with left, right and register buttons. showPrevious and
 * showNext move one page using backward or forward animations. Both return the target index even
 * when no move happens, so callers can compare it with 0 or getChildTotal to find the ends.
 */
package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valletro.susl.R;

public class TeletextDemo extends LinearLayout {

	public static final String TAG = "TeletextDemo";

	private ValleTroViewFlipper mDemoViewFlipper;

	private Button mButtonLeft;
	private Button mButtonRight;
	private Button mButtonReg;

	private Animation mAnimationActivityCloseEnter;
	private Animation mAnimationActivityCloseExit;
	private Animation mAnimationActivityOpenEnter;
	private Animation mAnimationActivityOpenExit;

	public TeletextDemo(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.teletext_demo, this);

		// The four animations are loaded once here and reused on every flip.
		mAnimationActivityCloseEnter = AnimationUtils.loadAnimation(context, R.anim.activity_close_enter);
		mAnimationActivityCloseExit = AnimationUtils.loadAnimation(context, R.anim.activity_close_exit);
		mAnimationActivityOpenEnter = AnimationUtils.loadAnimation(context, R.anim.activity_open_enter);
		mAnimationActivityOpenExit = AnimationUtils.loadAnimation(context, R.anim.activity_open_exit);

		mDemoViewFlipper = (ValleTroViewFlipper) findViewById(R.id.view_flipper_demo);

		mButtonLeft = (Button) findViewById(R.id.button_demo_left);
		mButtonRight = (Button) findViewById(R.id.button_demo_right);
		mButtonReg = (Button) findViewById(R.id.button_demo_reg);
	}

	/**
	 * The listener goes to the three buttons, not to this layout, so the listener must tell them
	 * apart by view id.
	 */
	public void setOnClickListener(OnClickListener onClickListener) {
		mButtonLeft.setOnClickListener(onClickListener);
		mButtonRight.setOnClickListener(onClickListener);
		mButtonReg.setOnClickListener(onClickListener);
	}

	public int showPrevious() {
		// On the first page id is -1. Nothing moves, and -1 is returned.
		int id = mDemoViewFlipper.getDisplayedChild() - 1;
		if (id >= 0) {
			// The in and out animations are set before every flip because the flipper holds only
			// one pair. Without this, a back step after showNext would replay the open pair.
			mDemoViewFlipper.setInAnimation(mAnimationActivityCloseEnter);
			mDemoViewFlipper.setOutAnimation(mAnimationActivityCloseExit);
			mDemoViewFlipper.showPrevious();
		}
		return id;
	}

	public int showNext() {
		int id = mDemoViewFlipper.getDisplayedChild() + 1;
		// With 4 pages, at page 3 id becomes 4, which equals the child count. The flip is skipped
		// and 4 is returned.
		if (id < mDemoViewFlipper.getChildCount()) {
			mDemoViewFlipper.setInAnimation(mAnimationActivityOpenEnter);
			mDemoViewFlipper.setOutAnimation(mAnimationActivityOpenExit);
			mDemoViewFlipper.showNext();
		}
		return id;
	}

	public int getChildTotal() {
		return mDemoViewFlipper.getChildCount();
	}

}
