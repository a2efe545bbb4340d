/*
 * Checks a web service for a newer build of the app and downloads the installer package. The
 * version checks compare the installed versionCode with the internal version that the server
 * returns. The static VersionCheck does this on the calling thread and returns the download
 * address or null. OperationGet does the same check on a background task and reports through the
 * handler given at construction. ToDealWith takes a download address, streams the file to external
 * storage on a background task and reports progress through the same handler.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.UpdateInfo;
import com.valdatro.handnear.interfac.BusinessOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateUtil implements BusinessOperation {

	/**
	 * Receives every status message: codes 1 and 2 come from the version check, and codes 3 to 5
	 * come from the download.
	 */
	private Handler handler;

	public UpdateUtil(Handler handler, Context ctx) {
		this.handler = handler;
	}

	/**
	 * 检测是否有新版本,有则返回相应的Url,无则返回null
	 */
	public static String VersionCheck() {
		String result = null;
		// Stays 0 when the package lookup fails, so any positive server version then counts as
		// newer.
		int curVersion = 0;
	    try {
			PackageInfo pckInfo = AppLoader.getInstance().getPackageManager().getPackageInfo(AppLoader.getInstance().getPackageName(), 0);
			curVersion = pckInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			result = HttpClientConnector.request("http://webapi.example/app/V1/system/android_version", null, false, false);
			if (result != null) {
				NetInfo dataInfo = JSON.parseObject(result, NetInfo.class);
				// Only code 0 counts as success; any other code falls through to the final null.
				if (dataInfo.getCode() == 0) {
					UpdateInfo uInfo = JSON.parseObject(dataInfo.getData(),  UpdateInfo.class);
					// Equal versions count as current: with installed 12, a server version of 12
					// returns null and 13 returns the address.
					if (uInfo.getInternal_version() <= curVersion) {
						return null;
					}
					return uInfo.getUrl();
				}
			} 
		} catch (Exception e) {
			// Network and parsing errors are swallowed here, so null means either no update or a
			// failed check.
			e.printStackTrace();
		} 
		return null;
	}
	
	@Override
	public Object OperationGet(Object obj) {
		// The check runs on the HTTP executor and the method returns null at once; the answer
		// arrives only through the handler.
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				int curVersion = 0;
				String result = null;
			    try {
					PackageInfo pckInfo = AppLoader.getInstance().getPackageManager().getPackageInfo(AppLoader.getInstance().getPackageName(), 0);
					curVersion = pckInfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				try {
					result = HttpClientConnector.request("http://webapi.example/app/V1/system/android_version", null, false, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null response sends no message, so the handler hears nothing when the request
				// fails.
				if (result != null) {
					NetInfo dataInfo = JSON.parseObject(result, NetInfo.class);
					if (dataInfo.getCode() == 0) {
						UpdateInfo uInfo = JSON.parseObject(dataInfo.getData(),  UpdateInfo.class);
						if (uInfo.getInternal_version() <= curVersion) {
							// Message 1 means there is no newer version; it is also sent when the
							// server code is not 0.
							UpdateUtil.this.handler.sendEmptyMessage(1);
						} else {
							// Message 2 carries the download address in obj.
							Message msg = new Message();
							msg.what = 2;
							msg.obj = uInfo.getUrl();
							UpdateUtil.this.handler.sendMessage(msg);						}
					} else {
						UpdateUtil.this.handler.sendEmptyMessage(1);
					}
				} 
			}
		});
		return null;
	}

	@Override
	public int OperationPut(Object obj) {
		// Does nothing and always returns 0.
		return 0;
	}

	@Override
	public Object ToDealWith(Object obj) {
		// Runs the download on the HTTP executor and returns null immediately; obj must be the
		// download address as a String.
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				// Becomes 1 only after the stream ends normally; every other path, including
				// unmounted storage, ends in message 5.
				int iRet = 0;
			    try {
			        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			                    String mSavePath = Constants.STORE_APK_PATH;

			                    URL url = new URL(HttpClientConnector.rewriteUrl((String)obj));
			                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			                    conn.connect();
			                    conn.getContentLength();
			                    InputStream is = conn.getInputStream();

			                    // mkdir creates only the last directory level, so the parent of
			                    // the save path must already exist.
			                    File file = new File(mSavePath);
			                    if (! file.exists()) {
			                        file.mkdir();
			                    }
			                    // Each download overwrites the same file name.
			                    File apkFile = new File(mSavePath, "handnear.apk");
			                    FileOutputStream fos = new FileOutputStream(apkFile);
			                    int count = 0;
			                    // Copies in 1024-byte chunks: a 2500-byte file takes reads of
			                    // 1024, 1024 and 452 bytes before the ending read.
			                    byte[] buf = new byte[1024];
			                    
			                    UpdateUtil.this.handler.sendEmptyMessage(3); // 准备开始下载
			                    while (true) {
			                        int numread = is.read(buf);
			                        count += numread;
			                        if (numread <= 0) {
					    				UpdateUtil.this.handler.sendEmptyMessage(4); // 结束下载
					    				iRet = 1;
			                            break;
			                        }
			                        fos.write(buf, 0, numread);
			                    }

			                    fos.close();
			                    is.close();
			        } 
			    } catch(MalformedURLException e) {
			        e.printStackTrace();
			    } catch(IOException e) {
			        e.printStackTrace();
			    } catch(Exception e) {
			        e.printStackTrace();
			    }
			    if (iRet == 0) {
			    	UpdateUtil.this.handler.sendEmptyMessage(5); // 下载出错
			    }
			}
		});
		return null;
	}
}
