/*
 * Reads and writes rows of the provinces table in a local SQLite database, converting between rows
 * and ProvincesModel objects. Each method builds its own DBOpenHelper, opens the database, runs
 * one statement and closes it again, so no connection is kept between calls and the calls need no
 * fixed order. Errors are caught, printed and logged instead of thrown, so a caller sees a failure
 * only through what comes back.
 */
package com.valdatro.handnear.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.model.ProvincesModel;

import java.util.ArrayList;
import java.util.List;

public class ProvinceDao {

    /**
     * Used only by insertProvince; getAllProvinces takes its context from AppLoader.getInstance()
     * instead.
     */
    private Context context;
    public ProvinceDao(Context context) {
        this.context = context;
    }

    //插入省份数据
    public void insertProvince(ProvincesModel provinceModel){
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase db = dbOpenHelper.openDatabase();
            // INSERT OR REPLACE means a row that breaks a unique constraint on the table replaces
            // the old row instead of making the insert fail.
            String insertSql = "INSERT OR REPLACE INTO provinces (province_id, province_name, short_name) VALUES (?, ?, ?);";
            Log.d("ProvinceDao", "--->insertProvince: sql=" + insertSql);
            db.execSQL(insertSql, new Object[]{
                    provinceModel.getProvinceId(),
                    provinceModel.getProvinceName(),
                    provinceModel.getProvinceName()});

            db.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("ProvinceDao", "--->insertProvince: excaption=" + e.toString());
        }
    }

    //获取所有省份
    public List<ProvincesModel> getAllProvinces(){
        List<ProvincesModel> provincesModels = new ArrayList<>();
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(AppLoader.getInstance());
            SQLiteDatabase db = dbOpenHelper.openDatabase();

            String querySql = "select province_id, province_name from provinces;";
            Cursor cursor = db.rawQuery(querySql, null);
            Log.d("ProvinceDao", "--->getAllProvinces: cursor.count=" + cursor.getCount());
            ProvincesModel provincesModel;
            while (cursor.moveToNext()){
                provincesModel = new ProvincesModel();

                provincesModel.setProvinceId(cursor.getInt(cursor.getColumnIndex("PROVINCE_ID")));
                provincesModel.setProvinceName(cursor.getString(cursor.getColumnIndex("PROVINCE_NAME")));
                provincesModels.add(provincesModel);
            }
            cursor.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("ProvinceDao", "--->getAllProvinces: excaption=" + e.toString());
        }
        // If an exception is thrown, the list holds only the rows read before it, and it is empty
        // if the failure came before the loop.
        return provincesModels;
    }

}
