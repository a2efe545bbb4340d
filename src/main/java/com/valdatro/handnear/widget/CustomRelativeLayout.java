/*
 * Detects a short tap that passes through this layout and, when it ends over one of three child
 * layouts found by id, calls onStart, onStop or onReset on the registered LifecycleListener.
 * ACTION_DOWN stores the position and time in fields, and ACTION_UP reads them back. At that point
 * the three children are measured on screen and the lift point is tested against their vertical
 * ranges. The event is handed on to the normal dispatch in every case, so children still receive
 * it.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.valdatro.handnear.R;
import com.valdatro.handnear.callback.LifecycleListener;

public class CustomRelativeLayout extends RelativeLayout {

	/**
	 * Written on ACTION_DOWN and read on the next ACTION_UP; they keep their last values between
	 * gestures.
	 */
	private float downX ;
	private float downY ;
	private long downTime ;
	/**
	 * May be null; each use in dispatchTouchEvent checks it first.
	 */
	private LifecycleListener callback ;
	
	public LifecycleListener getmCallback() {
		return callback;
	}

	public void setmCallback(LifecycleListener mCallback) {
		this.callback = mCallback;
	}

	public CustomRelativeLayout(Context context) {
		super(context);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only DOWN and UP are handled here; MOVE, CANCEL and any other action skip the tap logic
		// entirely.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("touch_rl", "父容器dispatchTouchEvent:MotionEvent.ACTION_DOWN");
			// These are view-local coordinates, used for the movement and title bar checks; the
			// hit test below uses screen coordinates, as the child positions do.
			downX = ev.getX();
			downY = ev.getY();
			downTime = System.currentTimeMillis();
			Log.e("touch_rl", "ACTION_DOWN=========>mX:"+downX+",mY:"+downY+"mActiontime:"+downTime);
			break;

		case MotionEvent.ACTION_UP:
			Log.i("touch_rl", "父容器dispatchTouchEvent:MotionEvent.ACTION_UP");
			float X = ev.getX();
			float Y = ev.getY();
			long Time = System.currentTimeMillis();
			Log.e("touch_rl", "ACTION_UP=========>X:"+X+",Y:"+Y+",Time:"+Time);
			Log.e("touch_rl", "ACTION_UP=========>X轴滑动距离:"+(X-downX)+",Y轴滑动距离:"+(Y-downY)+",时差:"+(Time-downTime));
			// Any child that is not found keeps a top of 0 and a height of 0, so its range [0, 0)
			// can never match.
			RelativeLayout layoutEvaluation = (RelativeLayout)findViewById(R.id.rl_evaluate);
			RelativeLayout layoutShop = (RelativeLayout)findViewById(R.id.rl_shop_infomation);
			RelativeLayout layoutPosition = (RelativeLayout)findViewById(R.id.rl_location);
			int[] locationEvaluation = new int[]{0,0};
			int evaluatinHeight = 0;
			int[] locationShop = new int[]{0,0};
			int shopHeight = 0;
			int[] locationPosition = new int[]{0,0};
			int positionHeight = 0;
			if(layoutEvaluation != null){
				int[] location = new int[]{0,0};
				layoutEvaluation.getLocationOnScreen(location);
				locationEvaluation[1] = location[1];
				evaluatinHeight = layoutEvaluation.getHeight();
			}
			if(layoutShop != null){
				int[] location = new int[]{0,0};
				layoutShop.getLocationOnScreen(location);
				locationShop[1] = location[1];
				shopHeight = layoutShop.getHeight();
			}
			if(layoutPosition != null){
				int[] location = new int[]{0,0};
				layoutPosition.getLocationOnScreen(location);
				locationPosition[1] = location[1];
				positionHeight = layoutPosition.getHeight();
			}
			Log.e("touch_rl", "ACTION_UP=========>此时三个目标子控件的屏幕位置:评价布局:"+locationEvaluation[0]+","+locationEvaluation[1]+",店铺布局:"+locationShop[0]+","+locationShop[1]+",位置布局:"+locationPosition[0]+","+locationPosition[1]);
			Log.e("touch_rl", "ACTION_UP=========>此时三个目标子控件的高度:评价布局:"+evaluatinHeight+",店铺布局:"+shopHeight+",位置布局:"+positionHeight);
			
			
			// Example: a down at (100, 300) at 1000 ms and an up at (120, 310) at 1200 ms give dx
			// 20, dy 10 and 200 ms, so the tap passes if 300 exceeds the title bar height in
			// pixels.
			if( Math.abs( X - downX) < 50 &&  
					Math.abs(Y - downY) < 50  &&
					(Time - downTime) < 300 &&
					downY > getResources().getDimensionPixelSize(R.dimen.title_bar_height) ) {
				
				// The raw screen Y, plus 20 px, is compared with on-screen tops. For example, rawY
				// 480 gives 500, which falls inside an evaluation range of top 450 and height 100,
				// [450, 550), so onStart fires; the first range that matches wins.
				float liftY = ev.getRawY() + 20 ;
				if (liftY >= locationEvaluation[1] && liftY < locationEvaluation[1] + evaluatinHeight ) {
					if (callback != null) {
						callback.onStart();
					}
				} else if (liftY >= locationShop[1] && liftY < locationShop[1] + shopHeight ){
					if (callback != null) {
						callback.onStop();
					}
				} else if (liftY >= locationPosition[1] && liftY < locationPosition[1] + positionHeight ){
					if (callback != null) {
						callback.onReset();
					}
				}
			}
			break;
		}
		
		// The return value comes only from the superclass, so a detected tap never consumes the
		// event.
		return super.dispatchTouchEvent(ev);
	}

	
	/**
	 * Adds nothing to the default interception.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
				
		return super.onInterceptTouchEvent(ev);
	}
	
	
}
