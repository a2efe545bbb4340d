/*
 * Image helpers. The loadImage overloads hand URL images to BitmapUtil and adapt its callback.
 * loadBitmap fetches synchronously through ImageCache and falls back to a resource. The remaining
 * methods decode local files with power-of-two downsampling, read the EXIF rotation and rotate to
 * match, save as JPEG and cut circular avatars.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valdatro.handnear.callback.BitmapSaveCallback;
import com.valdatro.handnear.callback.ImageLoadCallback;
import com.valdatro.handnear.interfac.URLImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载: 网络图片显示到 ImageView(经 BitmapUtil 的异步下载与缓存), 同步取图,
 * 以及本地图片的解码、旋转、保存和圆形裁剪.
 */
public class ImageLoader {

	/** 异步加载地址图片到 imageView, 加载前及地址为空时显示 defaultResId */
	public static void loadImage(Context context, String url, ImageView imageView, int defaultResId) {
		BitmapUtil.loadImageBitmap(context, url, imageView, defaultResId);
	}

	/**
	 * 同上, 并回调: 下载结束时 onBitmapLoaded(失败为 null), 图片设到 imageView 后 onBitmapSet.
	 */
	public static void loadImage(Context context, String url, ImageView imageView, int defaultResId,
			final ImageLoadCallback callback) {
		// The adapter maps URLImageCallback to ImageLoadCallback: imageLoadBefore becomes
		// onBitmapLoaded, and imageLoadComplete becomes onBitmapSet.
		BitmapUtil.loadImageBitmap(context, url, imageView, defaultResId, new URLImageCallback() {
			@Override
			public void imageLoadBefore(Bitmap imageBitmap) {
				callback.onBitmapLoaded(imageBitmap);
			}

			@Override
			public void imageLoadComplete(Bitmap imageBitmap, ImageView imageView) {
				callback.onBitmapSet(imageBitmap, imageView);
			}

			// Deliberately left empty: ImageLoadCallback has no matching method.
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
			}
		});
	}

	/**
	 * 在调用线程上取图: 先内存缓存, 再下载; 取不到时用 defaultResId 的图.
	 * callback 不为空时以取到的图回调 onBitmapSaved.
	 */
	public static Bitmap loadBitmap(Context context, String url, int defaultResId, BitmapSaveCallback callback) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			ImageCache cache = ImageCache.getInstance();
			bitmap = cache.getBitmap(url);
			if (bitmap == null) {
				// This blocks the calling thread until BitmapUtil returns.
				bitmap = BitmapUtil.loadImageFromUrl(url);
				// A failed load passes null, which putBitmap treats as a removal, so no stale
				// entry stays under the URL.
				cache.putBitmap(url, bitmap);
			}
		}
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
		}
		// decodeResource can also return null, hence the second check before the callback.
		if (callback != null && bitmap != null) {
			callback.onBitmapSaved(bitmap, url);
		}
		return bitmap;
	}

	/** 解码本地图片, 按 2 的幂缩小到不超过 width x height 的两倍; 失败返回 null */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: a 4000x3000 photo with a 200x200 target doubles the sample size while either
		// half-size side is still at least 200: 2, 4, 8, 16, then stops because 4000/32 = 125 and
		// 3000/32 = 93. The result decodes to about 250 wide. A width or height of 0 or less
		// disables scaling.
		while (width > 0 && height > 0
				&& (options.outWidth / (sampleSize * 2) >= width || options.outHeight / (sampleSize * 2) >= height)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			LogUtil.logErrorThrowable(e);
			return null;
		}
	}

	/** 照片 exif 中记录的旋转角度(0, 90, 180, 270) */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Mirrored and transposed orientations fall through to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			LogUtil.logError("ImageLoader", e);
			return 0;
		}
	}

	/** 顺时针旋转 degree 度, 返回新图 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		// Positive degrees turn clockwise on Android's y-down canvas.
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 以 JPEG 保存到 path, 覆盖原文件 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// JPEG drops any transparency; quality 90 trades size for detail.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			LogUtil.logError("ImageLoader", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.logError("ImageLoader", e);
				}
			}
		}
	}

	/** 取图中央的正方形裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as the mask; SRC_IN then keeps bitmap pixels only where the
		// circle is.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centre crop example: 300x200 gives size 200, left 50, top 0.
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
