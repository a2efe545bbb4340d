/*
 * Downloads a file from the url extra on a background thread and saves it under AppPaths.apkDir.
 * The result is posted back to the main thread, which either hands the file to the package
 * installer or shows a failure toast, and then stops the service. It is started with an Intent and
 * does not support binding.
 */
package com.valdatro.handnear.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.valdatro.handnear.utils.AppPaths;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（MainTabActivity传入 url、name、decrp），下载完成后交给系统安装程序
 */
public class UpdateService extends Service {

	/**
	 * Bound to the main looper so the toast and startActivity run there and not on the download
	 * thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no intent or no url nothing starts, and stopSelf is not called for this start.
		if (intent != null && intent.getStringExtra("url") != null) {
			final String url = intent.getStringExtra("url");
			// 没有文件名时使用默认的安装包名
			final String name = intent.getStringExtra("name") == null ? "handnear.apk" : intent.getStringExtra("name");
			String decrp = intent.getStringExtra("decrp");
			ToastUtil.showToast(this, (decrp == null ? "" : decrp) + "正在下载新版本");
			new Thread(new Runnable() {
				@Override
				public void run() {
					final File file = download(url, name);
					// The download result crosses back to the main thread through this post.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (file != null) {
								install(file);
							} else {
								ToastUtil.showToast(UpdateService.this, "下载失败");
							}
							// Runs on both outcomes so the service stops once the result is
							// handled.
							stopSelf();
						}
					});
				}
			}).start();
		}
		// The system will not restart the service if it is killed mid-download.
		return START_NOT_STICKY;
	}

	/**
	 * 下载到 AppPaths.apkDir，失败时返回null
	 */
	private File download(String url, String name) {
		try {
			// The URL passes through HttpClientConnector.rewriteUrl before the connection opens.
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpClientConnector.rewriteUrl(url)).openConnection();
			conn.connect();
			// Any status other than 200, even another 2xx code, counts as failure and returns
			// null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			File dir = new File(AppPaths.apkDir);
			// The result of mkdirs is not checked; if the directory cannot be made, opening the
			// stream throws and the catch returns null.
			dir.mkdirs();
			// An existing file with the same name is overwritten.
			File file = new File(dir, name);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int count;
			// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
			while ((count = is.read(buf)) > 0) {
				fos.write(buf, 0, count);
			}
			fos.close();
			is.close();
			conn.disconnect();
			return file;
		} catch (Exception e) {
			// Any exception during connect or copy is logged and turned into null, which the
			// caller shows as a download failure.
			LogUtil.logErrorThrowable(e);
			return null;
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is required because a Service has no activity task to start into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
