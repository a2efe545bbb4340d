/*
 * Downloads a zip file from url on its own thread into Constants.STORE_IMG_PATH and reports the
 * outcome through callback.output. Bytes are written to "<name>.tmp" first. The file is renamed to
 * "<name>" only when the number of bytes read equals the Content-Length. An existing "<name>" is
 * reported at once without a download, and any failure is reported as an empty path. Nothing here
 * extracts the archive.
 */
package com.valdatro.handnear.utils;

import android.os.Environment;

import com.valdatro.handnear.interfac.IThreadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UnZipThread extends Thread {
	private IThreadCallback callback;
	private String url;
	
	private static final String TAG="[debug][UnZipThread]";
	
	public UnZipThread(IThreadCallback callback, String url){
		this.callback = callback;
		this.url = url;
	}
	
	@Override
	public void run() {
		String zipUrl = url;
        // The name is everything after the last '/': ".../img/small.zip" gives "small.zip", and a
        // URL with no '/' is used whole.
        String zipName = zipUrl.substring(zipUrl.lastIndexOf("/") + 1);
        InputStream is = null;
        FileOutputStream fos = null;
        String savePath = "", tmpName = "";
        // ret stays 2 unless the full download is verified at the size check below.
        int ret = 2; // 1表示下载成功，2表示下载失败

        try {
            // If storage is not mounted, ret stays 2 and the callback receives "".
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                savePath = Constants.STORE_IMG_PATH;
                tmpName = zipName + ".tmp";

                if (FileUtils.exists(savePath + zipName)) {
                	LogUtil.logDebugTag("[debug]", "压缩包已有缓存!取消下载");
                    // The callback gets the cached path and the method returns, so the switch
                    // below does not run.
                    callback.output(savePath + zipName);
                    return;
                }
                else {
                    URL url = new URL(HttpClientConnector.rewriteUrl(zipUrl));
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                    conn.connect();
                    // getContentLength() gives -1 when the length is unknown; the count can never
                    // be -1, so such a download always ends as a failure.
                    int length = conn.getContentLength();
                    int count = 0;
                    is = conn.getInputStream();
                    
                    File file = new File(savePath);
                    if (!file.exists()) {
                        // mkdir creates only the last directory level, not missing parents.
                        file.mkdir();
                    }
                    
                    File zipFile = new File(savePath, tmpName);
                    fos = new FileOutputStream(zipFile);
                    long startTime = System.currentTimeMillis();
                    byte buf[] = new byte[1024];

                    do {
                        int numread = is.read(buf);

                        // read returns -1 at end of stream, which ends the loop.
                        if (numread <= 0) {
                            break;
                        }
                        
                        count += numread;
                        fos.write(buf, 0, numread);
                        fos.flush();
                    }
                    while (true);

                    long endTime = System.currentTimeMillis();
                    // With Content-Length 2048 and 2048 bytes read, ret becomes 1. With 1500 bytes
                    // read, ret stays 2 and the .tmp file stays on disk.
                    if (count == length) {
                    	LogUtil.logDebugTag(TAG, "小图压缩包下载完成,耗时:" + (endTime - startTime) + "ms,压缩包地址:"
                        		+ savePath + zipName);
                    	ret = 1;
                    } else {
                        LogUtil.logDebugTag(TAG, "小图压缩包下载未完成!");
                    }
                }
            }
        } catch (Exception exception) {
            LogUtil.logErrorTag("[error]", "小图压缩包下载失败!" + exception);
        } finally {
            try {
	            if(fos != null){
	                fos.close();
	            }
	            if(is != null){
	                is.close();
	            }
            } catch (IOException exception) {
                LogUtil.logErrorTag("[error]", "下载小图压缩包释放资源出错!" + exception);
                // A close error turns even a complete download into a failure.
                ret = 2;
            }
        }
        
        switch(ret){
        case 1:
        	// Renaming only after verification means a partial file is never stored under the
        	// final name, so the exists check at the start cannot mistake one for a cached
        	// download.
        	FileUtils.rename(savePath + tmpName, savePath + zipName);
        	callback.output(savePath + zipName);
        	break;
        	
        default:
        	// Failure, or storage that is not mounted, is reported as an empty path.
        	callback.output("");
        	break;
        }
	}
}
