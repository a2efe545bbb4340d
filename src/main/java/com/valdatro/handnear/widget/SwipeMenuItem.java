/*
 * Holds the look of one swipe-menu button as a plain mutable bean: the setters store background,
 * width and icon as given, and each getter returns the last stored value, which is null for the
 * background and 0 for width and icon until set.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeListView row menu: background, width in pixels and icon resource.
 */
public class SwipeMenuItem {
    private Context context;
    private Drawable background;
    private int width;
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
