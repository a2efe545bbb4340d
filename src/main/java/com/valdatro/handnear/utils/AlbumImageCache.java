/*
 * Decodes album images off the main thread and keeps them in a byte-limited LRU cache keyed by the
 * decoded path. Results are delivered through ImageLoadCallback on the main looper.
 */
package com.valdatro.handnear.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;

/**
 * 相册图片的缓存: 在后台解码本地图片(有缩略图用缩略图, 否则缩小原图), 按路径缓存, 在主线程回调.
 */
public class AlbumImageCache {

	/** 加载结束回调; param[0] 为实际解码的路径 */
	public interface ImageLoadCallback {
		void onImageLoaded(ImageView iv, Bitmap bmp, Object... param);
	}

	/** 没有缩略图时原图缩小到的尺寸 */
	private static final int THUMBNAIL_SIZE = 200;

	private static AlbumImageCache instance;

	/**
	 * This is its own cache, separate from ImageCache's instance, with the same sizing rule.
	 */
	private LruCache<String, Bitmap> cache = ImageCache.newMemoryCache();

	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private AlbumImageCache() {
	}

	public static synchronized AlbumImageCache getInstance() {
		if (instance == null) {
			instance = new AlbumImageCache();
		}
		return instance;
	}

	/** 已缓存的图片, 没有则返回 null */
	public Bitmap getBitmap(String path) {
		if (path == null) {
			return null;
		}
		return cache.get(path);
	}

	/**
	 * 加载 thumbnailPath(文件存在时)或 imagePath 的图片, 结束后在主线程回调
	 * callback.onImageLoaded(iv, bitmap, 路径).
	 */
	public void loadImage(final ImageView iv, final String thumbnailPath, final String imagePath,
			final ImageLoadCallback callback) {
		// The thumbnail is used only when its path is non-empty and the file exists; otherwise the
		// original image is used.
		final String path = !TextUtils.isEmpty(thumbnailPath) && new File(thumbnailPath).exists()
				? thumbnailPath : imagePath;
		Bitmap cached = getBitmap(path);
		// On a cache hit the callback runs at once on the caller's thread, not through
		// mainHandler.
		if (cached != null) {
			callback.onImageLoaded(iv, cached, path);
			return;
		}
		TaskExecutor.executeNormal(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageLoader.decodeBitmap(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
				// A failed decode is not cached, so the next call tries again; the callback still
				// receives null.
				if (bitmap != null) {
					cache.put(path, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(iv, bitmap, path);
					}
				});
			}
		});
	}
}
