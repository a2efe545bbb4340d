/*
 * Wraps one ImageCache key. Reads and writes go to the shared cache, so every instance built from
 * the same key sees the same image. load fills that key in the background.
 */
package com.valdatro.handnear.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 某个 key(通常是头像地址)对应的一张图, 存在 ImageCache 中.
 */
public class ImageLoader2 {

	private final String key;

	private ImageLoader2(String key) {
		this.key = key;
	}

	public static ImageLoader2 from(String key) {
		return new ImageLoader2(key);
	}

	/** 当前的图, 还没有时为 null */
	public Bitmap getBitmap() {
		return ImageCache.getInstance().getBitmap(key);
	}

	public void setBitmap(Bitmap bitmap) {
		ImageCache.getInstance().putBitmap(key, bitmap);
	}

	/** 在后台下载 url 的图, 下载成功后作为这个 key 的图 */
	public void load(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtil.loadImageFromUrl(url);
				// A failed download keeps whatever image the key already had.
				if (bitmap != null) {
					setBitmap(bitmap);
				}
			}
		});
	}
}
