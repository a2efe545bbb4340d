/*
 * A GridView subclass with only the two standard constructors, so it can be built from code or
 * from layout XML.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 门店网格，PullToRefreshGridViewWithHeadview 里的可刷新视图。
 */
public class ShopGridView extends GridView {

    public ShopGridView(Context context) {
        super(context);
    }

    public ShopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
