/*
 * Adds two hooks to ImageCallback: one takes a bitmap, the other a bitmap and its ImageView.
 */
package com.valdatro.handnear.interfac;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface URLImageCallback extends ImageCallback {

    public void imageLoadBefore(Bitmap imageBitmap);

    public void imageLoadComplete(Bitmap imageBitmap, ImageView imageView);

}
