package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for a gallery page, created with the size of the image it shows.
 */
public class MyImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;

    /**
     * The size is only stored; nothing here uses it when measuring.
     */
    public MyImageView(Context context, int imageWidth, int imageHeight) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Built from XML, both size fields stay 0.
     */
    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
