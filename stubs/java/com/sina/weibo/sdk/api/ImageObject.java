// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// the picture of a Weibo share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	public Bitmap image;

	/**
	 * Keeps the Bitmap as it is; Weibo's SDK stores it compressed as imageData.
	 */
	public void setImageObject(Bitmap bitmap) {
		this.image = bitmap;
	}
}
