package com.valdatro.handnear.interfac;

import android.graphics.Bitmap;

/**
 * imageUrl lets one shared callback tell which request finished.
 */
public interface ImageCallback {
    /**
     * 
     * 回调方法
     * 
     * @param imageBitmap
     * @param imageUrl
     */
    public void imageLoaded(Bitmap imageBitmap, String imageUrl);
}
