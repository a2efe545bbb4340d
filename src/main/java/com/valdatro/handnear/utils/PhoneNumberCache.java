/*
 * Caches a text value per phone number in a memory map and in one file per number under
 * AppPaths.cacheDir. getCachedValue looks in memory first, then in the file, and ignores a stale
 * file only while online; saveCache writes to both. One shared instance is created under a lock,
 * so every caller uses the same map.
 */
package com.valdatro.handnear.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 手机号码的cache
 * 
 */
public class PhoneNumberCache
{

    private HashMap<String, String> memoryCache;

    /**
     * Wraps the same map that memoryCache holds; all reads and writes go through this reference.
     */
    private SoftReference<HashMap<String, String>> softCache;

    private static Object lock = new Object();

    private static PhoneNumberCache instance;

    private PhoneNumberCache()
    {
        memoryCache = new HashMap<String, String>();
        softCache = new SoftReference<HashMap<String, String>>(memoryCache);
    }

    public static PhoneNumberCache getInstance()
    {
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new PhoneNumberCache();
            }
        }
        return instance;
    }

    /**
     * 获取cache，先从缓存中读取，
     * 如果缓存中不存在，再从sd中读取，联网时含1天的时效验证
     */
    public String getCachedValue(String mobile)
    {
        String phoneData = null;
        if (!TextUtils.isEmpty(mobile) && softCache != null) {
            if (softCache.get() != null && softCache.get().containsKey(mobile)){// If the cache contains phoneData, so just show
                LogUtil.logInfo("phone cache exists, so just show");
                phoneData = softCache.get().get(mobile);
            } else {//No available phone cache data
                LogUtil.logInfo("no available phone cache");
                File file = new File(AppPaths.cacheDir + mobile + ".dat");
                if (file.exists() && file.isFile())//No available phone cache data,but the cache of phoneData in sd card maybe exists
                {
                    // 时效验证，1天
                    long timeRelative = System.currentTimeMillis() - file.lastModified();
                    // Online, a file older than 86,400,000 ms (one day) or dated in the future
                    // counts as missing, while offline any file is used; for example, a file saved
                    // 25 hours ago gives null when connected but its contents when not.
                    if ((NetworkUtil.isNetworkConnected() && (timeRelative < 0 || timeRelative > 86400000L) )) {
                        LogUtil.logInfo("cache time expired");
                        phoneData = null;
                    } else {
                        // A value read from the file is not put back into the memory map.
                        phoneData = FileUtils.readFile(file);
                        LogUtil.logInfo("but sd cache found");
                    }
                } else {
                    LogUtil.logInfo("no available sd cache, either");
                    phoneData = null;
                }
            }
        }
        return phoneData;
    }

    /**
     * An empty number or value stores nothing.
     */
    public void saveCache(String mobile, String phoneData) {
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(phoneData)) {
            LogUtil.logInfo("get cache and save to sd card");
            // 内存缓存
            if (softCache != null && softCache.get() != null) {
                softCache.get().put(mobile, phoneData);
            }

            // 文件缓存
            File dirFile = new File(AppPaths.cacheDir);
            // The directory is created only when external storage is mounted; the file write is
            // attempted either way.
            if (!dirFile.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dirFile.mkdirs();
            }

            File file = new File(AppPaths.cacheDir + mobile + ".dat");
            FileUtils.writeFile(file,phoneData);
        }
    }

}
