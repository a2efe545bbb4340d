package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Box that clips the blog preview text in a list row. It takes no touches, so taps and swipes on it
 * reach the row as on the rest of the row.
 */
public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves the touches of the content alone.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false passes the touch up to the row. The box therefore never scrolls by
        // finger.
        return false;
    }
}
