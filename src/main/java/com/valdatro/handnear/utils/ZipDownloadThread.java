/*
 * Downloads a zip into the image directory under the last path segment of its URL and hands the
 * saved path, or "" on failure, to a Deliverer. Bytes go to a ".tmp" file that is renamed only on
 * success, so a partial download never sits under the final name. An existing final file skips the
 * download and is delivered at once. Each delivery is skipped if the Deliverer is no longer
 * reachable.
 */
package com.valdatro.handnear.utils;

import android.os.Environment;

import com.valdatro.handnear.callback.Deliverer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZipDownloadThread extends Thread {
    private String url;
    /**
     * The reference is weak so this thread does not keep the receiver alive. Every deliver call
     * therefore checks get() for null first.
     */
    private WeakReference<Deliverer> callback;

    public ZipDownloadThread(Deliverer cb, String url) {
        callback = new WeakReference<Deliverer>(cb);
        this.url = url;
    }

    @Override
    public void run() {
        String pathUrl = url;
        // For ".../pack/icons.zip" this gives "icons.zip". A URL with no slash gives the whole
        // string.
        String fileName = pathUrl.substring(pathUrl.lastIndexOf("/") + 1);
        URL url;
        String savePath = "";
        String tmpFile = "";
        int isSuccess = 0;

        //判断是否存储卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            //设置保存文件路径
            savePath = AppPaths.imageDir;
            File file = null;
            FileOutputStream fos = null;
            InputStream is = null;
            int readindex;
            int downloadindex;
            tmpFile = fileName + ".tmp";
            try {
                // The cache check uses the final name, not the .tmp name. A .tmp file left by a
                // failed run is therefore not treated as cached, and the next download overwrites
                // it.
                if (FileUtils.exists(savePath + fileName)) {
                    LogUtil.logDebugTag("[debug]", "压缩包已有缓存!取消下载");
                    if (callback.get() != null) {
                        callback.get().deliver(savePath + fileName);
                    }
                    return;
                } else {
                    url = new URL(HttpClientConnector.rewriteUrl(pathUrl));
                    //获得连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    int totalfilesize = conn.getContentLength();
                    is = conn.getInputStream();
                    //创建目录
                    File dir = new File(savePath);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    file = new File(savePath, tmpFile);
                    fos = new FileOutputStream(file);
                    downloadindex = 0;
                    byte[] buf = new byte[1024];
                    long startTime = System.currentTimeMillis();

                    // The loop ends at the first read that returns 0 or less. Each chunk is
                    // flushed as it is written.
                    while ((readindex = is.read(buf)) > 0) {
                        downloadindex += readindex;
                        fos.write(buf, 0, readindex);
                        fos.flush();
                    }
                    long endTime = System.currentTimeMillis();
                    // Content-Length is -1 when the server sends none, and any finished stream
                    // then counts as complete. With a length of 5000 and only 4096 bytes read,
                    // isSuccess becomes 2.
                    if (totalfilesize < 0 || downloadindex == totalfilesize) {
                        LogUtil.logDebugTag("[debug][UnZipThread]",
                                "小图压缩包下载完成,耗时:" + (endTime - startTime) + "ms,压缩包地址:" + savePath + fileName);
                        isSuccess = 1;
                    } else {
                        LogUtil.logDebugTag("[debug][UnZipThread]", "小图压缩包下载未完成!");
                        isSuccess = 2;
                    }
                }

            } catch (Exception e) {
                LogUtil.logErrorTag("[error]", "小图压缩包下载失败!" + e);
                isSuccess = 2;
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    LogUtil.logErrorTag("[error]", "下载小图压缩包释放资源出错!" + e);
                    // A failure while closing marks the download as failed even if every byte was
                    // written.
                    isSuccess = 2;
                }
            }
        } else {
            if (callback.get() != null) {
                callback.get().deliver("");
            }
            return;
        }
        switch (isSuccess) {
            case 1:
                // Only success moves the .tmp file to the final name, and from then on the file
                // counts as cached.
                FileUtils.rename(savePath + tmpFile, savePath + fileName);
                //回调路径
                if (callback.get() != null) {
                    callback.get().deliver(savePath + fileName);
                }
                break;
            // Case 2 (incomplete download or error) falls here as well. It delivers "" and leaves
            // the .tmp file in place.
            case 0:
            default:
                //回调路径
                if (callback.get() != null) {
                    callback.get().deliver("");
                }
                break;
        }
    }
}
