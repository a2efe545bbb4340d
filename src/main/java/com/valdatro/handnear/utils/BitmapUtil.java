/*
 * Loads images by URL into an ImageView, a callback, or a plain return value, checking the
 * in-memory ImageCache first, then a saved copy on the SD card, then the network. For views, the
 * view is given a DownloadedDrawable placeholder that weakly links to the BitmapDownloaderTask
 * filling it. A later request for the same view finds that task and cancels it if the URL differs,
 * and a finished task sets its bitmap only if the view still points at it. Bitmaps with height and
 * row bytes both above 3 are put in the memory cache and, when an SD card is present, saved there.
 */
package com.valdatro.handnear.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.interfac.ImageCallback;
import com.valdatro.handnear.interfac.URLImageCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class BitmapUtil {
	/**
	 * Runs with params (context, url) or (context, callback, url) and delivers the bitmap back on
	 * the UI thread.
	 */
	static class BitmapDownloaderTask extends AsyncTask<Object, Void, Bitmap> {
		private String url;

		private URLImageCallback callback;
		private ImageCache mImgCache;
		private Context context;

		/**
		 * The view is held weakly, so a pending download does not keep it reachable, and get() may
		 * return null once the view is collected.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public BitmapDownloaderTask(ImageView imageView) {
			this.imageViewReference = new WeakReference<ImageView>(imageView);
			this.mImgCache = ImageCache.getInstance();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			context = (Context) params[0];
			// Called either as (context, url) or (context, callback, url)
			if (params.length > 2) {
				this.callback = (URLImageCallback) params[1];
				this.url = (String) params[2];
			} else {
				this.url = (String) params[1];
			}

			// The caller has already missed the memory cache, so the disk copy is tried before the
			// network.
			Bitmap bitmap = mImgCache.getBitmapFromSD(context, url);

			if (bitmap == null) {
				bitmap = loadImageFromUrl(url);
				// Tiny results, for example a 2x2 bitmap with height 2, are neither saved nor
				// cached, but they are still returned and shown.
				if (bitmap != null&&bitmap.getHeight()>3&&bitmap.getRowBytes()>3) {
					if (FileUtils.hasSDCard())
					FileUtils.saveToSDCard(bitmap, url);
				}
			}

			if (bitmap != null&&bitmap.getHeight()>3&&bitmap.getRowBytes()>3)
				mImgCache.putBitmap(url, bitmap);

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task reports null, so the callback sees null and the view is left
			// untouched.
			if (isCancelled()) {
				bitmap = null;
			}

			// imageLoadBefore fires even when the bitmap is null, unlike imageLoadComplete below.
			if (callback != null)
				callback.imageLoadBefore(bitmap);

			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				BitmapDownloaderTask bitmapDownloaderTask = BitmapUtil
						.getBitmapDownloaderTask(imageView);
				// Change bitmap only if this process is still associated with
				// it
				if ((this == bitmapDownloaderTask) && bitmap!=null) {
					imageView.setImageBitmap(bitmap);
					if (callback != null)
						callback.imageLoadComplete(bitmap, imageView);
				}
			}
		}
	}

	/**
	 * The default drawable must be a BitmapDrawable, or the cast in the constructor throws
	 * ClassCastException.
	 */
	static class DownloadedDrawable extends BitmapDrawable {
		private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(Drawable defaultBitmap,
								  BitmapDownloaderTask bitmapDownloaderTask) {
			super(((BitmapDrawable) defaultBitmap).getBitmap());
			bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(
					bitmapDownloaderTask);
		}

		public BitmapDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	
	/**
	 * A memory-cache hit is shown at once on the calling thread. Otherwise a task starts, unless
	 * the same URL is already downloading for this view.
	 */
	public static void loadImageBitmap(Context context, String url, ImageView imgView, int def) {
		Drawable defaultBitmap = context.getResources().getDrawable(def);
		if(TextUtils.isEmpty(url)) {
			imgView.setImageDrawable(defaultBitmap);
			return;
		}

		ImageCache mImgCache = ImageCache.getInstance();

		Bitmap b = mImgCache.getBitmap(url);
		
		 if (b != null) {
			 imgView.setImageBitmap(b);
		 } else if (cancelPotentialBitmapDownload(url, imgView)) {
			 BitmapDownloaderTask task = new BitmapDownloaderTask(imgView);
			 DownloadedDrawable downloadedDrawable = new DownloadedDrawable(defaultBitmap, task);

			 // The placeholder must be in place before execute, so that the identity check in
			 // onPostExecute and later cancel lookups find this task.
			 imgView.setImageDrawable(downloadedDrawable);
			 task.execute(context, url);
		 }
	}

	/**
	 * A cache hit calls imageLoadComplete directly and never calls imageLoadBefore.
	 */
	public static void loadImageBitmap(Context context, String url, ImageView imgView, int def, URLImageCallback imgCallback) {
		Drawable defaultBitmap = context.getResources().getDrawable(def);
		if(TextUtils.isEmpty(url)) {
			imgView.setImageDrawable(defaultBitmap);
			return;
		}

		ImageCache mImgCache = ImageCache.getInstance();

		Bitmap b = mImgCache.getBitmap(url);
		 if (b != null) {
			 imgView.setImageBitmap(b);
			 if (imgCallback != null)
				 imgCallback.imageLoadComplete(b, imgView);
		 } else if (cancelPotentialBitmapDownload(url, imgView)) {
			 BitmapDownloaderTask task = new BitmapDownloaderTask(imgView);
			 DownloadedDrawable downloadedDrawable = new DownloadedDrawable(defaultBitmap, task);

			 imgView.setImageDrawable(downloadedDrawable);
			 // The three-argument form makes doInBackground read the callback from params[1].
			 task.execute(context, imgCallback, url);
		 }
	}

	/**
	 * Returns true when the caller should start a download: when no task is attached, or when the
	 * attached task's URL is null or different, in which case that task is cancelled. The url
	 * field is set only in doInBackground, so a task that has not started yet reads null here and
	 * is cancelled even when it is for the same URL.
	 */
	public static boolean cancelPotentialBitmapDownload(String url, ImageView imgView) {
		BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imgView);

		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null for a null view, a drawable of another type, or a task reference that has been
	 * cleared.
	 */
	private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imgView) {
		BitmapDownloaderTask bitmapDownloaderTask = null;
		if (imgView != null) {
			Drawable drawable = imgView.getDrawable();
			if (drawable != null && drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				bitmapDownloaderTask = downloadedDrawable.getBitmapDownloaderTask();
			}
		}

		return bitmapDownloaderTask;
	}

	public static Bitmap getSDImg(Context context, String imgurl) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			File file = new File(imgurl);
			if (file.exists()) {
				if (file.isDirectory()) {
					return bitmap ;
				}

				String path = "file://" + imgurl;
				LogUtil.logInfoTag("info",path);
				inputStream = context.getContentResolver().openInputStream(Uri.parse(path));
				bitmap = BitmapFactory.decodeStream(inputStream);
			}
		} catch (FileNotFoundException e) {
			LogUtil.logErrorThrowable(e);
		} catch (OutOfMemoryError e) {
			LogUtil.logErrorThrowable(e);
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				LogUtil.logErrorThrowable(e);
			}
		}
		return bitmap;
	}

	/**
	 * Blocks the calling thread. An empty string yields the bundled default image, and a null url
	 * throws. Other URLs check the memory cache and then the network, skipping the SD card.
	 */
	public static Bitmap loadImageFormUrlOfBlock(String url) {
		Bitmap bitmap = null;
		if (url.equals(""))
		{
			bitmap = BitmapFactory.decodeResource(AppLoader.getInstance().getResources(), R.drawable.information_default_person);
		}
		else
		{
			ImageCache mImgCache = ImageCache.getInstance();
			bitmap = mImgCache.getBitmap(url);
	
			if (bitmap == null) {
				bitmap = loadImageFromUrl(url);
				mImgCache.putBitmap(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Returns a memory-cache hit at once without calling the callback. On a miss it returns null
	 * and loads on a TaskExecutor thread (SD first, then network), reporting on the UI thread. A
	 * null result is reported, but a tiny non-null bitmap gets no callback at all.
	 */
	public static Bitmap loadBitmap(final Activity mActivity, final String imageUrl, final ImageCallback imageCallback) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}

		final ImageCache mImgCache = ImageCache.getInstance();
		Bitmap b = mImgCache.getBitmap(imageUrl);
		if (b == null)
			TaskExecutor.executeHttp(new Runnable() {

				Bitmap bitmap;

				@Override
				public void run() {
					bitmap = mImgCache.getBitmapFromSD(mActivity, imageUrl);
					if (bitmap == null)
						bitmap = loadImageFromUrl(imageUrl);

					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (bitmap == null) {
								if (imageCallback != null) {
									imageCallback.imageLoaded(null, imageUrl);
								}
							} else if (imageCallback != null && bitmap.getHeight()>3&&bitmap.getRowBytes()>3) {
								imageCallback.imageLoaded(bitmap, imageUrl);
							}

							if (bitmap != null&&bitmap.getHeight()>3&&bitmap.getRowBytes()>3) {
								mImgCache.putBitmap(imageUrl, bitmap);
							}
						}
					});
					
					// This runs on the worker thread after the UI post is queued, so the save and
					// the UI callback can run in either order.
					if (bitmap != null&&bitmap.getHeight()>3&&bitmap.getRowBytes()>3) {
						saveToSDCard(bitmap, imageUrl);
					}
				}

			});
		return b;
	}

	public static Bitmap loadImageFromUrl(String imageUrl) {
		return HttpClientConnector.loadImageFromUrl(imageUrl);
	}

	/**
	 * Does nothing when no SD card is present.
	 */
	public static void saveToSDCard(Bitmap bm, String url) {
		if (FileUtils.hasSDCard())
			FileUtils.saveToSDCard(bm, url);
	}
}
