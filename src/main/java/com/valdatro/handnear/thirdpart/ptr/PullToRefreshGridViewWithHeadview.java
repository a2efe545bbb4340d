/*
 * Plugs a ShopGridView into the pull-to-refresh base, which wraps it and drives refresh gestures
 * along the vertical axis.
 */
package com.valdatro.handnear.thirdpart.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.valdatro.handnear.widget.ShopGridView;

/**
 * 可下拉刷新的带头部的网格：PullToRefresh包着一个ShopGridView
 */
public class PullToRefreshGridViewWithHeadview extends PullToRefreshAdapterViewBase<ShopGridView> {

	public PullToRefreshGridViewWithHeadview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		// Vertical, so refresh is triggered by pulling down or up, not sideways.
		return Orientation.VERTICAL;
	}

	@Override
	protected ShopGridView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout attributes pass to the inner grid, which the base then uses as its
		// refreshable view.
		return new ShopGridView(context, attrs);
	}
}
