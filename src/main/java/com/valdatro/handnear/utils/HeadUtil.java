package com.valdatro.handnear.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像辅助工具类
 *
 */
public class HeadUtil {
	
	/**
	 * 将bitmap图片存储在本地，便于以后调用
	 * @param mBitmap
	 */
	public static void setPicToView(Bitmap mBitmap, String filePath) {
		// filePath is used as both the directory and a file-name prefix, so it must end with a
		// separator, otherwise head.png lands beside the directory rather than inside it.
		String pathString = filePath;
		File file = new File(pathString); //将要保存图片的路径
		file.mkdirs();
		String fileName = pathString+"head.png";
		FileOutputStream b = null;

		try {
			b = new FileOutputStream(fileName);
			// Quality 100 is ignored for the lossless PNG format. The bitmap is cached only after
			// compress returns, so it is still cached even if the write failed.
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, b);// 把数据写入文件
			
			BlockDataCache.getinstance("").setHeadbitmap(mBitmap);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (b != null) {
				try {
					b.flush();
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 写图片文件到指定目录
	 */
	public static void setPictrueToSystemFile(Bitmap photo, File filePth) {
		// File.toString has no trailing separator, so the name is resolved against the directory
		// to place head.png inside it.
		String pictureName = new File(filePth, "head.png").getPath();
		
		try {
			FileOutputStream fos = new FileOutputStream(pictureName);

			photo.compress(Bitmap.CompressFormat.PNG, 100, fos);// 把数据写入文件
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
