package com.valdatro.handnear.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存(进程内唯一), 以地址或路径为 key; 可把某张图存到 sd 卡, 再从 sd 卡读回.
 */
public class ImageCache {

	private static ImageCache instance;

	/** 最多占用八分之一的可用内存, 按字节计算 */
	private LruCache<String, Bitmap> memoryCache;

	private ImageCache() {
		memoryCache = newMemoryCache();
	}

	/** 按字节计算、最多占八分之一可用内存的图片缓存; AlbumImageCache 也用它 */
	static LruCache<String, Bitmap> newMemoryCache() {
		// With a maxMemory of 256 MB, the budget is 32 MB.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		return new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes. A 1080x1920 ARGB_8888 bitmap is 4320 x 1920 ≈ 8.3 MB, so about
				// three fit in 32 MB. A bitmap larger than the whole budget is evicted at once.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** 取内存中的图片, 没有则返回 null */
	public Bitmap getBitmap(String key) {
		if (key == null) {
			return null;
		}
		return memoryCache.get(key);
	}

	/** 放入内存; bitmap 为 null 时该 key 不再有图 */
	public void putBitmap(String key, Bitmap bitmap) {
		if (key == null) {
			return;
		}
		if (bitmap == null) {
			// LruCache rejects null values, so null is handled as removal.
			memoryCache.remove(key);
		} else {
			memoryCache.put(key, bitmap);
		}
	}

	/** 把 key 对应的内存图片存到 sd 卡(用 getBitmapFromSD 读回) */
	public void saveBitmap(String key) {
		BitmapUtil.saveToSDCard(getBitmap(key), key);
	}

	/** 读 sd 卡上为该地址存过的图片, 没有则返回 null */
	public Bitmap getBitmapFromSD(Context context, String url) {
		if (url == null) {
			return null;
		}
		return BitmapUtil.getSDImg(context, FileUtils.getSDCardFile(url).getPath());
	}
}
