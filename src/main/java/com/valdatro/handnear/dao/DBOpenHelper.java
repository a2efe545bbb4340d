/*
 * Manages the bundled city database. When the helper's create or upgrade hook runs, it copies
 * db_handnear.db from the app's assets into the app data directory, overwriting any file already
 * there. openDatabase then opens that file directly by path, and AreaDao and CityDao reach the
 * data this way. The create hook also resets a stored last-load time to 0 after copying.
 */
package com.valdatro.handnear.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.utils.PrefsStore;
import com.valdatro.handnear.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String dbName = "db_handnear.db"; // 数据库名称
    private static final int dbVersion = 2;     // 数据库版本
    /**
     * Evaluated once, when the class is first loaded, so AppLoader.getInstance() must already
     * return a usable instance before DBOpenHelper is first touched.
     */
    private static final String packageDataDir = AppLoader.getInstance().getApplicationInfo().dataDir;  // 打包的data目录引用
    private static final String dbFilePath = packageDataDir + File.separator + dbName; // 数据库文件完整路径

    // 创建构造器
    public DBOpenHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    // 首次创建时调用
    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.logDebugTag("DBOpenHelper", "--->DBOpenHelper: onCreate.");
        // copy数据库到本地目录
        copyDatabaseFromAssets(AppLoader.getInstance());
        // 更新数据库本地加载时间记录
        int spMode = Context.MODE_PRIVATE; // 配置存储的打开模式
        // Records 0 under last_load_time in the city_db_load_time preferences after the copy.
        PrefsStore store = new PrefsStore(AppLoader.getInstance(), "city_db_load_time", spMode);
        store.beginEdit();
        store.putLong("last_load_time", 0L);
        store.commitEdits();
    }

    // 升级DB时调用此方法
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.logDebugTag("DBOpenHelper", "--->DBOpenHelper: onUpgrade.");
        if (oldVersion < newVersion) {
            // Copies the asset again on a version rise but leaves the stored last-load time
            // unchanged.
            copyDatabaseFromAssets(AppLoader.getInstance());
        }
    }

    /**
     * 从assets文件夹下拷贝城市数据库到直接目录
     *
     * @param context  上下文
     */
    public void copyDatabaseFromAssets(Context context) {
        File filePath = new File(dbFilePath);
        InputStream is;
        try {
            is = context.getAssets().open(dbName);
            // FileOutputStream without append truncates, so the asset fully replaces any existing
            // file at dbFilePath.
            FileOutputStream fos = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1024
            // bytes is written exactly as it was read.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (Exception e) {
            // A failed copy is only logged; openDatabase will then open whatever file exists at
            // that path, or create an empty one.
            LogUtil.logErrorThrowable(e);
        }
    }

    /**
     * Opens the file at dbFilePath, or creates it if absent, directly through SQLiteDatabase
     * rather than through the helper's getWritableDatabase. Calling it therefore does not itself
     * run onCreate or onUpgrade. Callers must close the returned database, as the DAOs do.
     */
    public SQLiteDatabase openDatabase() {
        return SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
    }
}
