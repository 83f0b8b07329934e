/*
 * Shows one index panel at a time in a flipper, either cycling through the panels automatically or
 * pinned to one. The constructor adds the HSI panel, then the CEI panel, and adds an HSIF panel
 * only when the user is logged in with a nonzero future flag. That order gives child positions 0,
 * 1 and 2, which setIndices maps view ids onto. updateData writes values into the panels from a
 * map keyed by code strings. setIndices and onClick switch between flipping and pinned modes and
 * keep the toggle's checked state in step, and onClick reports each change to the listener.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.C;
import com.valletro.android.Util;
import com.valletro.android.model.Index;
import com.valletro.dzh.MWinner;
import com.valletro.susl.R;

import java.util.ConcurrentModificationException;
import java.util.EventListener;
import java.util.Map;
import java.util.Set;

/**
 * Ticker bar that flips between index panels in an ValleTroViewFlipper. The toggle button switches
 * between auto-flipping and holding the current panel. The bar registers itself as click listener
 * for both the toggle and its own body.
 */
public class IndicesBar extends LinearLayout implements View.OnClickListener {

	public static final String TAG = "IndicesBar";

	/**
	 * Optional and may be null; only onClick calls it, and it checks for null first.
	 */
	private IndicesBarEventListener mIndicesBarEventListener;

	/**
	 * Set once in the constructor and never recomputed, so later login changes do not rebuild the
	 * panels. When it is false the HSIF fields stay null, so every HSIF access is guarded by this
	 * flag.
	 */
	private boolean mIsFuture = false;
	private ValleTroViewFlipper mViewFlipper;
	/**
	 * Loaded once and shared: pinning detaches both from the flipper, and resuming auto flipping
	 * reattaches them.
	 */
	private Animation mAnimationSlideIn;
	private Animation mAnimationSlideOut;
	/**
	 * Checked means pinned or paused and unchecked means auto flipping; setIndices and onClick
	 * both keep this in step with the flipper.
	 */
	private ToggleButton mButtonPlayPause;

	private ImageView mImageViewHSI;
	private TextView mTextViewHSILast;
	private TextView mTextViewHSIChange;
	private TextView mTextViewHSITurnover;

	private ImageView mImageViewHSIF;
	private TextView mTextViewHSIFLast;
	private TextView mTextViewHSIFChange;
	private TextView mTextViewHSIFPreDisLabel;
	private TextView mTextViewHSIFPreDis;

	private ImageView mImageViewCEI;
	private TextView mTextViewCEILast;
	private TextView mTextViewCEIChange;

	public IndicesBarEventListener getIndicesBarEventListener() {
		return mIndicesBarEventListener;
	}

	public void setIndicesBarEventListener(IndicesBarEventListener indicesBarEventListener) {
		mIndicesBarEventListener = indicesBarEventListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Receives -1 when auto flipping resumes, or the id of the panel left showing when the user
	 * pins it; these are the same values setIndices accepts.
	 */
	public interface IndicesBarEventListener extends EventListener {

		public void autoFlip(int viewId);
	}

	public IndicesBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this bar as root attaches the layout to it, so the findViewById calls on
		// this can find the flipper and the toggle.
		layoutInflater.inflate(R.layout.indices_bar, this);

		mAnimationSlideIn = AnimationUtils.loadAnimation(context, R.anim.slide_in);
		mAnimationSlideOut = AnimationUtils.loadAnimation(context, R.anim.slide_out);

		mViewFlipper = (ValleTroViewFlipper) findViewById(R.id.view_flipper_indices);

		MWinner mWinner = (MWinner) context.getApplicationContext();
		// True only when logged in and the user's future flag is nonzero; otherwise the HSIF panel
		// is never created.
		if (mWinner.isLogin() && mWinner.getUser_2().getFuture() != 0) {
			mIsFuture = true;
		} else {
			mIsFuture = false;
		}

		// Panels are added HSI, CEI, then HSIF, so their child positions are 0, 1, 2. Reordering
		// these addView calls needs a matching change to the switch in setIndices.
		View view;

		view = layoutInflater.inflate(R.layout.indices_bar_general_with_turnover, null);
		((TextView) view.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_hsi);
		mImageViewHSI = (ImageView) view.findViewById(R.id.image_view_indices_price_arrow);
		mTextViewHSILast = (TextView) view.findViewById(R.id.text_view_indices_last);
		mTextViewHSIChange = (TextView) view.findViewById(R.id.text_view_indices_change);
		mTextViewHSITurnover = (TextView) view.findViewById(R.id.text_view_indices_turnover);
		// The panel's id is what onClick reports to the listener as the currently shown panel.
		view.setId(C.INDICES_HSI);

		mViewFlipper.addView(view);

		view = layoutInflater.inflate(R.layout.indices_bar_general, null);
		((TextView) view.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_cei);
		mImageViewCEI = (ImageView) view.findViewById(R.id.image_view_indices_price_arrow);
		mTextViewCEILast = (TextView) view.findViewById(R.id.text_view_indices_last);
		mTextViewCEIChange = (TextView) view.findViewById(R.id.text_view_indices_change);
		view.setId(C.INDICES_CEI);

		mViewFlipper.addView(view);

		if (mIsFuture) {
			view = layoutInflater.inflate(R.layout.indices_bar_hsif, null);
			((TextView) view.findViewById(R.id.text_view_indices_name)).setText(R.string.indices_bar_hsif);
			mImageViewHSIF = (ImageView) view.findViewById(R.id.image_view_indices_price_arrow);
			mTextViewHSIFLast = (TextView) view.findViewById(R.id.text_view_indices_last);
			mTextViewHSIFChange = (TextView) view.findViewById(R.id.text_view_indices_change);
			mTextViewHSIFPreDisLabel = (TextView) view.findViewById(R.id.text_view_indices_pre_dis_label);
			mTextViewHSIFPreDis = (TextView) view.findViewById(R.id.text_view_indices_pre_dis);
			view.setId(C.INDICES_HSIF);

			mViewFlipper.addView(view);
		}

		// The toggle and the bar share this object as click listener, and onClick tells them apart
		// by view id.
		mButtonPlayPause = (ToggleButton) findViewById(R.id.button_indices_bar_play_pause);
		mButtonPlayPause.setOnClickListener(this);

		this.setOnClickListener(this);
	}

	/**
	 * Writes each recognised entry into its panel's text and colours. Keys other than the three
	 * codes are ignored, and each key touches only its own panel.
	 */
	public void updateData(Map<String, Index> indicesMap, int displayLang, int upColor) {

		// A null map leaves every panel unchanged.
		if (indicesMap == null) {
			return;
		}

		try {

			Set<String> keySet = indicesMap.keySet();
			Index indices;

			for (String key : keySet) {
				indices = indicesMap.get(key);
				if (indices == null) {
					continue;
				}

				if (key.equals("110000")) {

					// A last value of zero counts as no data: last and change are blanked, but
					// turnover and colours below are still applied.
					if (indices.getLastValue() == 0) {
						mTextViewHSILast.setText("");
						mTextViewHSIChange.setText("");
					} else {
						mTextViewHSILast.setText(indices.getLast());
						// Given symbol "+", change "12" and pct "0.5", this reads "+12(+0.5)".
						mTextViewHSIChange.setText(indices.getChangeSymbol() + indices.getChange() + "(" + indices.getChangeSymbol() + indices.getPctChange() + ")");
					}

					// Streaming turnover must parse as a float; it is formatted with the
					// two-decimal pattern for displayLang. Non-streaming turnover is shown exactly
					// as received.
					if (indices.isStreaming()) {
						mTextViewHSITurnover.setText(Util.formatNumString(displayLang, Float.parseFloat(indices.getTurnover()), "0.00", getContext()));
					} else {
						mTextViewHSITurnover.setText(indices.getTurnover());
					}

					// The sign of the change picks the colour. upColor indexes both the up and
					// down arrays, so it must be in range for them. A zero change clears the arrow
					// and paints the text white.
					if (indices.getChangeValue() > 0) {
						mImageViewHSI.setImageResource(C.IMAGE_ARROW_UP[upColor]);
						mTextViewHSILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
						mTextViewHSIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
					} else if (indices.getChangeValue() < 0) {
						mImageViewHSI.setImageResource(C.IMAGE_ARROW_DOWN[upColor]);
						mTextViewHSILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
						mTextViewHSIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
					} else {
						mImageViewHSI.setImageDrawable(null);
						mTextViewHSILast.setTextColor(getContext().getResources().getColor(R.color.white_color));
						mTextViewHSIChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
					}

				} else if (key.equals("221000") && mIsFuture) {

					// This branch runs only with mIsFuture set, since its views exist only then.
					// The change text has no percentage: "+" and "15" give "+15".
					if (indices.getLastValue() == 0) {
						mTextViewHSIFLast.setText("");
						mTextViewHSIFChange.setText("");
					} else {
						mTextViewHSIFLast.setText(indices.getLast());
						mTextViewHSIFChange.setText(indices.getChangeSymbol() + indices.getChange());
					}

					if (indices.getChangeValue() > 0) {
						mImageViewHSIF.setImageResource(C.IMAGE_ARROW_UP[upColor]);
						mTextViewHSIFLast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
						mTextViewHSIFChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
					} else if (indices.getChangeValue() < 0) {
						mImageViewHSIF.setImageResource(C.IMAGE_ARROW_DOWN[upColor]);
						mTextViewHSIFLast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
						mTextViewHSIFChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
					} else {
						mImageViewHSIF.setImageDrawable(null);
						mTextViewHSIFLast.setTextColor(getContext().getResources().getColor(R.color.white_color));
						mTextViewHSIFChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
					}

					// A non-empty value must parse as an int. Negative shows the pre label in the
					// up colour, and zero or positive shows the dis label in the down colour, each
					// with the magnitude; "-35" shows pre and 35, "0" shows dis and 0.
					if (indices.getPreDis() != null && !indices.getPreDis().equals("")) {
						int preDis = Integer.parseInt(indices.getPreDis());
						if (preDis < 0) {
							mTextViewHSIFPreDisLabel.setText(R.string.indices_bar_pre);
							mTextViewHSIFPreDis.setText("" + Math.abs(preDis));
							mTextViewHSIFPreDisLabel.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
							mTextViewHSIFPreDis.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
						} else {
							mTextViewHSIFPreDisLabel.setText(R.string.indices_bar_dis);
							mTextViewHSIFPreDis.setText("" + Math.abs(preDis));
							mTextViewHSIFPreDisLabel.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
							mTextViewHSIFPreDis.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
						}
					} else {
						// A missing or empty value blanks both views and resets them to white.
						mTextViewHSIFPreDisLabel.setText("");
						mTextViewHSIFPreDis.setText("");
						mTextViewHSIFPreDisLabel.setTextColor(getContext().getResources().getColor(R.color.white_color));
						mTextViewHSIFPreDis.setTextColor(getContext().getResources().getColor(R.color.white_color));
					}

				} else if (key.equals("110010")) {

					// Same rules as the HSI branch, except there is no turnover.
					if (indices.getLastValue() == 0) {
						mTextViewCEILast.setText("");
						mTextViewCEIChange.setText("");
					} else {
						mTextViewCEILast.setText(indices.getLast());
						mTextViewCEIChange.setText(indices.getChangeSymbol() + indices.getChange() + "(" + indices.getChangeSymbol() + indices.getPctChange() + ")");
					}

					if (indices.getChangeValue() > 0) {
						mImageViewCEI.setImageResource(C.IMAGE_ARROW_UP[upColor]);
						mTextViewCEILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
						mTextViewCEIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_UP[upColor]));
					} else if (indices.getChangeValue() < 0) {
						mImageViewCEI.setImageResource(C.IMAGE_ARROW_DOWN[upColor]);
						mTextViewCEILast.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
						mTextViewCEIChange.setTextColor(getContext().getResources().getColor(C.COLOR_INDICES_DOWN[upColor]));
					} else {
						mImageViewCEI.setImageDrawable(null);
						mTextViewCEILast.setTextColor(getContext().getResources().getColor(R.color.white_color));
						mTextViewCEIChange.setTextColor(getContext().getResources().getColor(R.color.white_color));
					}

				}
			}
		} catch (ConcurrentModificationException e) {
			// map changed while iterating; skip this update
		}
	}

	/**
	 * -1 resumes auto flipping with slide animations and unchecks the toggle. Any other value
	 * stops flipping, clears the animations so the jump has no transition, shows the mapped panel
	 * and checks the toggle.
	 */
	public void setIndices(int viewId) {

		if (viewId == -1) {
			mViewFlipper.setInAnimation(mAnimationSlideIn);
			mViewFlipper.setOutAnimation(mAnimationSlideOut);

			mViewFlipper.startFlipping();

			mButtonPlayPause.setChecked(false);

		} else {

			mViewFlipper.setInAnimation(null);
			mViewFlipper.setOutAnimation(null);

			mViewFlipper.stopFlipping();

			// Unknown ids keep position 0, the HSI panel. Without futures the HSIF id also falls
			// to 0, because that panel was never added.
			int index = 0;
			if (mIsFuture) {
				switch (viewId) {
				case C.INDICES_CEI:
					index = 1;
					break;
				case C.INDICES_HSIF:
					index = 2;
					break;
				case C.INDICES_HSI:
					index = 0;
					break;
				}
			} else {
				switch (viewId) {
				case C.INDICES_CEI:
					index = 1;
					break;
				case C.INDICES_HSI:
					index = 0;
					break;
				}
			}

			mViewFlipper.setDisplayedChild(index);

			mButtonPlayPause.setChecked(true);
		}
	}

	/**
	 * The toggle branch reports the new state to the listener; the bar branch delegates to the
	 * toggle.
	 */
	@Override
	public void onClick(View view) {

		int index = 0;

		switch (view.getId()) {
		case R.id.button_indices_bar_play_pause:
			// ToggleButton flips its checked state before calling the listener, so checked here
			// means the user just paused. The listener gets the id of the panel left showing.
			if (mButtonPlayPause.isChecked()) {
				mViewFlipper.stopFlipping();

				if (mIndicesBarEventListener != null) {
					mIndicesBarEventListener.autoFlip(mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getId());
				}
			} else {
				// Advances one panel with wraparound before resuming: with 3 children showing
				// position 2, index becomes 3, equals the count, and wraps to 0. Animations are
				// reattached because pinning cleared them, and the listener gets -1.
				index = mViewFlipper.getDisplayedChild() + 1;
				if (index == mViewFlipper.getChildCount()) {
					index = 0;
				}
				mViewFlipper.setDisplayedChild(index);

				mViewFlipper.setInAnimation(mAnimationSlideIn);
				mViewFlipper.setOutAnimation(mAnimationSlideOut);

				mViewFlipper.startFlipping();

				if (mIndicesBarEventListener != null) {
					mIndicesBarEventListener.autoFlip(-1);
				}
			}
			break;
		case R.id.layout_indices_bar:
			// performClick flips the toggle and calls back into onClick through the button branch.
			// This branch is taken only when the bar itself carries this id.
			mButtonPlayPause.performClick();
			break;
		}
	}
}
