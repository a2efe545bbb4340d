/*
 * Wraps an Android MotionEvent so callers read the action and coordinates through one type. create
 * tries the MultiTouchEventWrapper subclass first and falls back to this base class if that throws
 * VerifyError. The base class reads only the event's primary coordinates and throws
 * IllegalArgumentException for any pointer index above 0.
 */
package com.valdatro.handnear.widget.touchgallery.touchview;

import android.view.MotionEvent;

public class MotionEventWrapper {
    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    public static MotionEventWrapper create(MotionEvent event) {
        MotionEventWrapper wrapper;
        try {
            wrapper = new MultiTouchEventWrapper(event);
        } catch (VerifyError e) {
            // Fallback to old API for Donut
            wrapper = new MotionEventWrapper(event);
        }
        return wrapper;
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    /**
     * The index is only checked, never used, so getXAt(0) returns exactly what getX returns.
     */
    public float getXAt(int index) {
        checkPointerIndex(index);
        return getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getYAt(int index) {
        checkPointerIndex(index);
        return getY();
    }

    // Donut and Cupcake have no multi-touch support.
    private void checkPointerIndex(int index) {
        if (index > 0) {
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
        }
    }
}
