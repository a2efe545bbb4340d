/*
 * Reads and writes rows of the zones1 table in the SQLite file that DBOpenHelper.openDatabase
 * opens. Each method builds its own helper, opens the database, runs one statement and closes it
 * again, so no connection is held between calls. Every exception is caught and logged. Inserts and
 * deletes then do nothing, and getAreas returns whatever it had collected before the failure.
 */
package com.valdatro.handnear.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valdatro.handnear.model.AreaModel;
import com.valdatro.handnear.model.CityModel;
import com.valdatro.handnear.utils.LogUtil;

import java.util.ArrayList;

public class AreaDao {
    private final String tag = "AreaDao";
    private Context context;

    public AreaDao(Context context) {
        this.context = context;
    }

    /**
     * INSERT OR REPLACE means a row that conflicts with one of the table's unique constraints is
     * replaced instead of making the insert fail.
     */
    public void insertArea(AreaModel city) {
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase db = dbOpenHelper.openDatabase();
            String sql = "INSERT OR REPLACE INTO zones1 (area_id, area_name, city_id) VALUES (?, ?, ?);";
            LogUtil.logDebugTag(tag, "--->insertArea: sql=" + sql);
            db.execSQL(sql, new Object[]{city.getAreaId(), city.getAreaName(), city.getCityId()});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebugTag(tag, "--->insertCity: exception=" + e.toString());
        }
    }

    public void deleteArea(AreaModel area) {
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase db = dbOpenHelper.openDatabase();
            String sql = "delete from zones1 where area_id=" + area.getAreaId() + ";";
            db.execSQL(sql);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebugTag(tag, "--->deleteArea: exception=" + e.toString());
        }
    }

    /**
     * Always returns a list, never null: it is empty when no city matches or when an exception
     * happens before any row is read.
     */
    public ArrayList<AreaModel> getAreas(String cityId) {
        ArrayList<AreaModel> areaList = new ArrayList<>();
        try {
            CityDao cityDao = new CityDao(context);
            // getCity matches the argument against city_name with LIKE and returns the first hit.
            // If nothing matches, the zones1 query is skipped and the empty list is returned.
            CityModel city = cityDao.getCity(cityId);
            if (city != null) {
                DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
                SQLiteDatabase db = dbOpenHelper.openDatabase();
                // Selects zones by the numeric id that getCity stored with setId. For example, a
                // matched city with id 7 selects rows whose city_id is 7.
                String sql = "select * from zones1 where city_id=" + city.getId();
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    int nameColumn = cursor.getColumnIndex("AREA_NAME");
                    int idColumn = cursor.getColumnIndex("AREA_ID");
                    int cityIdColumn = cursor.getColumnIndex("CITY_ID");

                    AreaModel area = new AreaModel();
                    area.setAreaId(cursor.getInt(idColumn));
                    area.setAreaName(cursor.getString(nameColumn));
                    area.setCityId(cursor.getInt(cityIdColumn));

                    areaList.add(area);
                }
                // The cursor is closed before the database; both are released only on this success
                // path.
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logDebugTag(tag, "--->getAreas: exception=" + e.toString());
        }

        return areaList;
    }
}
