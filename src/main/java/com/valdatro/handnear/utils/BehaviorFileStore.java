/*
 * Writes Serializable objects either as Base64 text in a private SharedPreferences file under a
 * key, or as raw Java serialization in a file at a path. The load methods must be paired with
 * their matching save methods. Failures are logged, and the load methods return null.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 保存/读取可序列化对象: 编码为 Base64 文本存进 SharedPreferences(文件名 + key),
 * 或直接写到一个文件路径.
 */
public class BehaviorFileStore {

	/** 把对象编码后存到名为 fileName 的 SharedPreferences 的 key 下 */
	public void save(String fileName, Object object, Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// If encode fails, its null result is what gets stored.
		prefs.edit().putString(key, encode(object)).commit();
	}

	/** 读出 save(fileName, object, context, key) 存的对象, 没有或读不出时返回 null */
	public Object load(String fileName, Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The null default separates a missing key from stored text.
		String value = prefs.getString(key, null);
		if (value == null) {
			return null;
		}
		return decode(value);
	}

	/** 把对象序列化写到文件 path */
	public void save(String path, Object object, Context context) {
		ObjectOutputStream out = null;
		try {
			File file = new File(path);
			// A bare file name has no parent, so getParentFile returns null. The resulting
			// exception is caught and logged like any other write failure.
			file.getParentFile().mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
		} catch (Exception e) {
			LogUtil.logError("BehaviorFileStore " + path, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					LogUtil.logError("BehaviorFileStore " + path, e);
				}
			}
		}
	}

	/** 读出 save(path, object, context) 写的对象, 读不出时返回 null */
	public Object load(String path, Context context) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			// The object is returned after the finally block has closed the stream.
			return in.readObject();
		} catch (Exception e) {
			LogUtil.logError("BehaviorFileStore " + path, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					LogUtil.logError("BehaviorFileStore " + path, e);
				}
			}
		}
	}

	/** 对象序列化后转为 Base64 文本, 失败返回 null */
	public static String encode(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// ObjectOutputStream buffers its data, so it is closed before toByteArray to push
			// every byte into the array.
			out.close();
			// NO_WRAP keeps the text on one line, and decode must use the same flag to read it
			// back.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil.logError("BehaviorFileStore encode", e);
			return null;
		}
	}

	/** encode 的逆过程, 失败返回 null */
	public static Object decode(String text) {
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			LogUtil.logError("BehaviorFileStore decode", e);
			return null;
		}
	}
}
