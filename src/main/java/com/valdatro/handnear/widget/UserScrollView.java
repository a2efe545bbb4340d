/*
 * A horizontal scroll view that stops its parent from intercepting touches when a gesture starts.
 * Once the finger has moved more than 4 pixels vertically from the down point, it lets the parent
 * intercept again. All other touch handling goes to the superclass unchanged.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** 水平滑动 */
public class UserScrollView extends HorizontalScrollView {

	/**
	 * Y position of the most recent ACTION_DOWN; each move is measured against it.
	 */
	float lastTouchY = 0.0f;

	public UserScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return super.onInterceptTouchEvent(ev);
		} else if (MotionEvent.ACTION_MOVE == ev.getAction()) {
			// a vertical move lets the parent take over the gesture
			if (Math.abs(lastTouchY - ev.getY()) > 4) {
				// For example, a down at y=100 and a move to y=105 differ by 5, which is more than
				// 4, so the parent may take the gesture. A move to y=103 keeps it with this view.
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
