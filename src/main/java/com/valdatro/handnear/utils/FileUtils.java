/*
 * File helpers: caching bitmaps on the SD card under names derived from their URLs, choosing a
 * writable directory, reading and writing whole UTF-8 text files, and small existence, emptiness
 * and rename checks. I/O errors are logged rather than thrown.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写: sd 卡图片缓存, 文本文件, 存在/为空/改名.
 */
public class FileUtils {

	/** sd 卡是否可用 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 图片地址在 sd 卡上的缓存文件: AppPaths.imageDir 下, 文件名为地址的 md5 */
	public static File getSDCardFile(String url) {
		// The same URL always maps to the same file name, so ImageCache can find the file again
		// through this method.
		return new File(AppPaths.imageDir, HttpClientConnector.md5(url));
	}

	/** 把图片按地址存到 sd 卡缓存 */
	public static void saveToSDCard(Bitmap bitmap, String url) {
		if (bitmap == null || url == null) {
			return;
		}
		File file = getSDCardFile(url);
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			LogUtil.logError("FileUtils", e);
		} finally {
			close(out);
		}
	}

	/** 可写的存储目录: sd 卡上应用的目录, 没有 sd 卡时为应用内部目录 */
	public static String getStorageDir(Context context) {
		// getExternalFilesDir can return null even when the card is mounted; the internal
		// directory covers that case.
		File dir = hasSDCard() ? context.getExternalFilesDir(null) : null;
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 读出文本文件(UTF-8), 失败返回 null */
	public static String readFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The bytes are decoded together after reading, so a multi-byte character split across
			// two 4096-byte reads stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.logError("FileUtils", e);
			return null;
		} finally {
			close(in);
		}
	}

	/** 把文本(UTF-8)写入文件, 覆盖原内容 */
	public static void writeFile(File file, String content) {
		// A null content leaves any existing file untouched.
		if (content == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.logError("FileUtils", e);
		} finally {
			close(out);
		}
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** 文件是否为空(不存在也算空) */
	public static boolean isEmpty(String path) {
		return new File(path).length() == 0;
	}

	/** 改名; 目标已存在时先删除 */
	public static boolean rename(String from, String to) {
		File target = new File(to);
		if (target.exists()) {
			// Deleting first avoids depending on how renameTo treats an existing target on the
			// platform.
			target.delete();
		}
		// The result is false if the rename fails, even after the target has been deleted.
		return new File(from).renameTo(target);
	}

	/**
	 * This accepts null, so finally blocks can pass a stream that failed to open.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtil.logError("FileUtils", e);
			}
		}
	}
}
