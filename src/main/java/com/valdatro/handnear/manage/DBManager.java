/*
 * Keeps one shared SQLite handle to a weather database file in the app's data directory. When the
 * file is missing, openDatabase first copies a bundled asset of the same name into place, then
 * opens the copy.
 */
package com.valdatro.handnear.manage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * DB_PATH and DB_FILE_PATH read the package name from AppLoader when this class is first loaded,
 * so AppLoader.getInstance must already return an instance by then.
 */
public class DBManager {

    private static final String TAG = "DBManager";

    /**
     * 数据库路径
     */
    private static final String DB_PATH = "/data/data/" + AppLoader.getInstance().getPackageName();

    /**
     * 数据库文件路径
     */
    private static final String DB_FILE_PATH = DB_PATH + "/" + "db_weather.db";

    /**
     * 数据库
     */
    private static SQLiteDatabase database = null;

    /**
     * 取得数据库实例
     * 
     * @return
     */
    public static SQLiteDatabase getInstance(Context context) {
        // Opened on the first call only and reused until releaseInstance; the context matters only
        // for that first open.
        if (database == null) {
            database = openDatabase(context);
        }
        return database;
    }

    /**
     * 释放数据库
     */
    public static void releaseInstance() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * 打开数据库
     * 
     * @param context
     * @return
     */
    public static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase database = null;
        LogUtil.logErrorTag("数据库地址==", "DB_FILE_PATH:" + DB_FILE_PATH);
        File filePath = new File(DB_FILE_PATH);

        if (filePath.exists()) {
            // 文件存在
            database = SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null);
        } else {
            // 文件不存在

            // 创建数据库存放目录
            File path = new File(DB_PATH);

            // mkdir also returns false when the directory already exists, so the result is only
            // logged and the copy goes on.
            if (path.mkdir()) {
                LogUtil.logErrorTag(TAG, "创建成功");
            } else {
                LogUtil.logErrorTag(TAG, "创建失败");
            }

            try {
                // 得到assets中数据库的输入流
                InputStream is = context.getAssets().open("db_weather.db");

                // 以写的方式打开目标文件
                FileOutputStream fos = new FileOutputStream(filePath);

                // 定义缓冲大小1024
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream, ending the loop; each write covers only the
                // count bytes just read.
                int count = 0;

                // 写入文件
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (Exception e) {
                LogUtil.logErrorThrowable(e);
                // On a failed copy this returns null, and getInstance leaves its cache empty.
                return database;
            }

            database = openDatabase(context);
        }

        return database;
    }
}
