/*
 * Caches response strings by request name in two places: a HashMap held through a soft reference,
 * and a "<name>.dat" file under Constants.STORE_CACHE_PATH. getResponse tries the map first and
 * then the file. A file is rejected only when the network is connected and the file is over 24
 * hours old or dated in the future. putResponse writes to both places, while removeResponse
 * touches only the map. clear() drops both map fields and the singleton, so the next getInstance()
 * builds a fresh manager.
 */
package com.valdatro.handnear.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 
 * @brif 返回数据结果的缓存:内存中用软引用保存，同时保存到sd卡
 * 	 在有request请求时，假如有缓存不为空，则直接返回缓存值
 * 		
 */
public class ResponseCacheManager {

	/**
	 * 1000*60*60*24 = 86,400,000 ms.
	 */
	private static final int CONFIG_CACHE_TIMEOUT = (1000*60*60*24); // 24小时，单位是ms
	/**
	 * 		SoftReference是在JVM在内存不足时才会去回收这块内存， 用到软引用的最常见的场合是“Cache”
	 * 		通过SoftReference软引用实现Memory-Sensitive高速缓存，一定程度上可以有效地防止内存泄露
	 */
	private SoftReference<HashMap<String, String>> mResponseCache;
	/**
	 * Same map object the soft reference points to; this strong field keeps that map reachable for
	 * as long as the manager instance exists.
	 */
	private HashMap<String, String> mResponsePool;
	
	private static ResponseCacheManager mInstance ;
	private static Object mLock = new Object();

	private ResponseCacheManager() {
		mResponsePool = new HashMap<String, String>();
		mResponseCache = new SoftReference<HashMap<String, String>>(mResponsePool);
	}

	/**
	 * After clear() sets mInstance to null, the next call creates a new manager with an empty map.
	 */
	public static ResponseCacheManager getInstance() {
		synchronized (mLock) {
			if (mInstance == null) {
				mInstance = new ResponseCacheManager();
			}
		}
		return mInstance;
	}
 
	/**获得缓存数据
	 * @param 类型为String类型
	 * @return 成功时返回相应的缓存记录，不然返回null
	 */
	public String getResponse(final String requestName) {
		// mResponseCache is null only after clear(), so a manager reference kept from before
		// clear() answers null here even when a disk file exists.
		if (TextUtils.isEmpty(requestName) || mResponseCache == null) {
			return null;
		}

		if (mResponseCache.get() != null && (mResponseCache.get().containsKey(requestName))) {
			// 如果手机缓存存在，那么直接返回值
			LogUtil.logInfo("phone cache exists, so just show");
			return mResponseCache.get().get(requestName);
		}

		LogUtil.logInfo("no available phone cache");

		// For requestName "shops" the file is STORE_CACHE_PATH + "shops.dat".
		String filePath = Constants.STORE_CACHE_PATH + requestName + ".dat";
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			// 如果sd卡缓存存在
			long timeExpire = System.currentTimeMillis() - file.lastModified();
			// Offline, a file of any age is returned. Online, a file written 25 hours ago gives
			// 90,000,000 > 86,400,000 and null is returned; a negative age means the clock was set
			// back.
			if (NetworkUtil.isNetworkConnected() && (timeExpire < 0 || timeExpire > CONFIG_CACHE_TIMEOUT)) {
				// time is set back || time expires，只有有网络时，才提醒超时
				LogUtil.logInfo("cache time expired");
			} else {
				LogUtil.logInfo("but sd cache found");
				// A disk hit is returned as is and is not copied into the memory map.
				return FileUtils.readFile(file);
			}
		} else {
			LogUtil.logInfo("no available sd cache, either");
		}

		return null;
	}

	/**
	 * 保存更新的有效缓存数据:存放在mResponseCache软引用中，
	 * 并通过FileUtils.writeFile()保存到sd卡
	 * @params 请求名，新获得的缓存数据
	 */
	public void putResponse(final String requestName, final String response) {
		// Empty names or empty responses are ignored, so neither store ever holds an empty value.
		if (TextUtils.isEmpty(requestName) || TextUtils.isEmpty(response)) {
			return;
		}
		LogUtil.logInfo("get cache and save to sd card");

		if (mResponseCache != null && mResponseCache.get() != null) {
			mResponseCache.get().put(requestName, response);
		}

		File dir = new File(Constants.STORE_CACHE_PATH);
		// The directory is created only when external storage is mounted, but the file write below
		// is attempted either way.
		if (!dir.exists() && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			dir.mkdirs();
		}

		File file = new File(Constants.STORE_CACHE_PATH + requestName + ".dat");
		FileUtils.writeFile(file, response);
	}

	/**
	 * 移除某一条记录
	 * @param requestName
	 */
	public void removeResponse(final String requestName) {
		// The ".dat" file is left in place, so a later getResponse can still return this entry
		// from disk.
		if (mResponseCache != null && mResponseCache.get() != null) {
			mResponseCache.get().remove(requestName);
		}
	}
 
	/**
	 * 清除缓存数据
	 */
	public void clear() {
		// Only memory is cleared here; files written under STORE_CACHE_PATH stay on disk.
		if (mResponseCache != null) {
			// 清空内存缓存
			mResponseCache.clear();
			mResponseCache = null;
		}

		if (mResponsePool != null) {
			// 清空内存缓存
			mResponsePool.clear();
			mResponsePool = null;
		}

		mInstance = null;
	}
}
