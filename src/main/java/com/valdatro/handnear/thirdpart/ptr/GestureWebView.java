/*
 * A WebView that forwards each scroll change to a RegionFilter through its matches method, passing
 * the new left and top, then the old ones; with no listener set it acts as a plain WebView.
 */
package com.valdatro.handnear.thirdpart.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.valdatro.handnear.callback.RegionFilter;

/**
 * 能报告滚动位置的WebView：每次滚动都把新旧位置交给setOnScrollListener设置的RegionFilter
 */
public class GestureWebView extends WebView {

	private RegionFilter onScrollListener;

	public GestureWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 滚动监听，参数依次为新的left、top和原来的left、top */
	public void setOnScrollListener(RegionFilter listener) {
		this.onScrollListener = listener;
	}

	/** 显示内容的初始高度，即控件本身的高度（未布局时为0） */
	public int getInitContentHeight() {
		// Returns the view's own height, not the page content's.
		return getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so the view already holds the new offsets when the listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.matches(l, t, oldl, oldt);
		}
	}
}
