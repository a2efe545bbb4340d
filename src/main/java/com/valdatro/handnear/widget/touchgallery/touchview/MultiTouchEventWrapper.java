package com.valdatro.handnear.widget.touchgallery.touchview;

import android.view.MotionEvent;

/**
 * Wrapper that reads every pointer of the event, not only the first.
 */
public class MultiTouchEventWrapper extends MotionEventWrapper {

    protected MultiTouchEventWrapper(MotionEvent event) {
        super(event);
    }

    @Override
    public float getXAt(int index) {
        // index is a pointer index from 0 to getPointerCount() - 1, not a pointer id.
        return event.getX(index);
    }

    @Override
    public float getYAt(int index) {
        return event.getY(index);
    }
}
