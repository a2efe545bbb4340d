/*
 * Plugs a SwipeListView into the pull-to-refresh base, which wraps it and handles vertical pull
 * gestures.
 */
package com.valdatro.handnear.thirdpart.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.valdatro.handnear.widget.SwipeListView;

/**
 * 可下拉刷新的侧滑菜单列表：PullToRefresh包着一个SwipeListView
 */
public class SPTRListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	public SPTRListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView listView = new SwipeListView(context, attrs);
		// Uses the platform list id, so code looking the list up by android.R.id.list finds it.
		listView.setId(android.R.id.list);
		// 同 PullToRefreshListView：列表头部有一行（下拉提示的位置），点击位置从1开始
		listView.addHeaderView(new FrameLayout(context), null, false);
		// With the blank header added, adapter item 0 appears at list position 1; click handlers
		// must subtract 1.
		return listView;
	}
}
