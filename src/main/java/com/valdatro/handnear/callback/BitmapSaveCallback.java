/*
 * Callback that receives a saved Bitmap together with one string.
 */
package com.valdatro.handnear.callback;

import android.graphics.Bitmap;

public interface BitmapSaveCallback {
    void onBitmapSaved(Bitmap bitmap, String s);
}
