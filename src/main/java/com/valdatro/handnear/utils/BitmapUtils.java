/*
 * Writes a bitmap as PNG to a file named head.png inside a given directory, then also passes it to
 * ImageLoader2.
 */
package com.valdatro.handnear.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static void saveBitmap(Bitmap mBitmap, String path) {
		File file=new File(path);
		file.mkdirs();
		// path is joined to the name with no separator added, so it must end with one, as the
		// AppPaths directories do.
		String fileName = path+"head.png";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			ImageLoader2.from("").setBitmap(mBitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
