// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// what a Weibo message carries as its media object.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

	public String identify;
	public String description;
	public Bitmap thumbImage;

	/**
	 * Keeps the Bitmap as it is; Weibo's SDK compresses it into thumbData.
	 */
	public void setThumbImage(Bitmap thumb) {
		this.thumbImage = thumb;
	}
}
