/*
 * Adds two Bitmap hooks to BitmapSaveCallback: one takes a Bitmap alone, one pairs it with an
 * ImageView.
 */
package com.valdatro.handnear.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadCallback extends BitmapSaveCallback {
    void onBitmapLoaded(Bitmap loadedBitmap);
    void onBitmapSet(Bitmap storableBitmap, ImageView imageView);
}
