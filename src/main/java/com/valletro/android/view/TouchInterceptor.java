package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.valletro.susl.R;

/**
 * A ListView whose rows are reordered by dragging their handle (image_view_dragger). While a row is
 * dragged, the row under the finger is highlighted as the drop place and the list scrolls near its
 * top and bottom edges; on release the DropListener gets the row's old and new position.
 */
public class TouchInterceptor extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mFromPosition = INVALID_POSITION;
	private int mDragPosition = INVALID_POSITION;
	private View mHighlightedView;
	private Drawable mHighlightedBackground;

	public TouchInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				View row = getChildAt(position - getFirstVisiblePosition());
				View dragger = row.findViewById(R.id.image_view_dragger);
				if (dragger != null && isOn(dragger, ev)) {
					mFromPosition = position;
					highlight(position);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFromPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), y);
			if (position != INVALID_POSITION) {
				highlight(position);
			}
			int edge = getHeight() / 4;
			if (y < edge) {
				smoothScrollBy(-edge / 4, 50);
			} else if (y > getHeight() - edge) {
				smoothScrollBy(edge / 4, 50);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int from = mFromPosition;
			int to = mDragPosition;
			highlight(INVALID_POSITION);
			mFromPosition = INVALID_POSITION;
			if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from) {
				mDropListener.drop(from, to);
			}
			break;
		}
		return true;
	}

	private static boolean isOn(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth();
	}

	/** Moves the drop-place highlight to the row at this position (none for INVALID_POSITION). */
	private void highlight(int position) {
		if (mHighlightedView != null) {
			mHighlightedView.setBackgroundDrawable(mHighlightedBackground);
			mHighlightedView = null;
		}
		mDragPosition = position;
		if (position != INVALID_POSITION) {
			mHighlightedView = getChildAt(position - getFirstVisiblePosition());
			mHighlightedBackground = mHighlightedView.getBackground();
			mHighlightedView.setBackgroundColor(getResources().getColor(R.color.my_portfolio_drag_bg_color));
		}
	}
}
