/*
 * Compares a server-side version number with the installed versionCode and downloads the new APK,
 * reporting every step through a Handler. fetchUpdateUrl does the check synchronously and returns
 * the URL or null. convert runs the same check on the HTTP executor and posts what 1 (no update)
 * or 2 (update, with the URL in obj). extract downloads a URL string passed as obj, such as the
 * obj of message 2, into handnear.apk under the APK directory. It posts 3 when writing starts, 4
 * at end of stream and 5 when the end was never reached.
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
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateChecker implements ObjectAdapter {

    /**
     * This handler receives every result of convert and extract, because both return null at once.
     */
    private Handler handler;

    public UpdateChecker(Handler handler, Context ctx) {
        this.handler = handler;
    }

    /**
     * 获取APP的更新地址
     *
     * @return 新版本的下载地址，没有新版本或出错时为null
     */
    public static String fetchUpdateUrl() {
        String updateUrl = null;
        // If the package lookup fails, curVersion stays 0, so any positive server version counts
        // as newer.
        int curVersion = 0;
        try {
            PackageInfo versioncode_item = AppLoader.getInstance().getPackageManager()
                    .getPackageInfo(AppLoader.getInstance().getPackageName(), 0);
            curVersion = versioncode_item.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            String ret = HttpClientConnector.request("http://webapi.app-server.example/app/V1/system/android_version",
                    null, false, false);
            if (ret != null) {
                NetInfo netInfo = JSON.parseObject(ret, NetInfo.class);
                // A nonzero code leaves updateUrl null. A null netInfo or unparseable data throws,
                // and the catch below also gives null.
                if (netInfo.getCode() == 0) {
                    UpdateInfo updateInfo = JSON.parseObject(netInfo.getData(), UpdateInfo.class);
                    // The comparison is strictly greater: with server 13 and installed 12 the URL
                    // is returned, with 12 and 12 it is not.
                    if (updateInfo.getInternal_version() > curVersion) {
                        updateUrl = updateInfo.getUrl();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateUrl;
    }

    @Override
    public Object convert(Object data) {
        // The check runs on the HTTP executor, off the caller's thread, and its outcome reaches
        // the caller only as a handler message.
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                int curVersion = 0;
                try {
                    PackageInfo versioncode_item = AppLoader.getInstance().getPackageManager()
                            .getPackageInfo(AppLoader.getInstance().getPackageName(), 0);
                    curVersion = versioncode_item.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String ret = null;
                try {
                    ret = HttpClientConnector.request("http://webapi.app-server.example/app/V1/system/android_version",
                            null, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the request threw or returned null, no message is sent at all. A parse
                // exception below also sends nothing.
                if (ret != null) {
                    try {
                        NetInfo netInfo = JSON.parseObject(ret, NetInfo.class);
                        if (netInfo.getCode() == 0) {
                            UpdateInfo updateInfo = JSON.parseObject(netInfo.getData(), UpdateInfo.class);
                            // The same strict comparison as fetchUpdateUrl: an equal or lower
                            // server version sends 1, a higher one sends 2 with the URL.
                            if (updateInfo.getInternal_version() <= curVersion) {
                                handler.sendEmptyMessage(1);
                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = updateInfo.getUrl();
                                handler.sendMessage(msg);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return null;
    }

    @Override
    public Object extract(final Object obj) {
        TaskExecutor.executeHttp(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                int iRet = 0;
                try {
                    //是否存在SD卡
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String mSavePath = AppPaths.apkDir;

                        // obj must be a String URL. A different type throws a ClassCastException,
                        // which is caught and leads to message 5.
                        URL url = new URL(HttpClientConnector.rewriteUrl((String) obj));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.connect();

                        int filesize = conn.getContentLength();

                        InputStream is = conn.getInputStream();

                        File path = new File(mSavePath);
                        if (!path.exists()) {
                            path.mkdir();
                        }
                        // The fixed file name means each download overwrites the previous APK.
                        File file = new File(mSavePath, "handnear.apk");
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] buf = new byte[1024];
                        // Message 3 goes out only after the connection and the output file are
                        // open, just before the first read.
                        handler.sendEmptyMessage(3);
                        while (true) {
                            int numread = is.read(buf);
                            count += numread;
                            // read returns -1 only at end of stream. That is the only way iRet
                            // becomes 1 and message 4 is sent.
                            if (numread <= 0) {
                                iRet = 1;
                                handler.sendEmptyMessage(4);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        }

                        fos.close();
                        is.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Message 5 covers missing storage and any exception thrown before end of stream,
                // so the handler gets either 4 or 5.
                if (iRet == 0) {
                    handler.sendEmptyMessage(5);
                }

            }
        });
        return null;
    }

    @Override
    public void assign(Object destination, Object data) {

    }

    @Override
    public int measure(Object object) {
        return 0;
    }
}
