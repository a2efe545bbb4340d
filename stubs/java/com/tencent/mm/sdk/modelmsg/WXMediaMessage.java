// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves:
// the message of a share (title, description, thumbnail and the shared object).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public Bitmap thumbImage;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * Keeps the Bitmap as it is; WeChat's SDK compresses it into thumbData.
	 */
	public final void setThumbImage(Bitmap thumb) {
		this.thumbImage = thumb;
	}
}
