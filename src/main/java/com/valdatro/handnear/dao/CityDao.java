/*
 * Queries and inserts rows of the citysort table, which holds each city's id, name, province id
 * and a remark column that the readers use as the sort key. Like AreaDao, every method opens the
 * database through a fresh DBOpenHelper, runs one query or insert and closes it, catching and
 * logging all exceptions. On failure the list readers return an empty or partial list, and getCity
 * returns null.
 */
package com.valdatro.handnear.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valdatro.handnear.model.CityModel;

import java.util.ArrayList;

public class CityDao {
    private final String tag = "CityDao";
    private Context context;

    public CityDao(Context context) {
        this.context = context;
    }

    /**
     * The remark column is filled from the city's sort letters. getAllCities and
     * getCitiesByProvince later ORDER BY that column, so it decides where each city appears in
     * their lists.
     */
    public void insertCity(CityModel city) {
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase db = dbOpenHelper.openDatabase();
            String sql = "INSERT OR REPLACE INTO citysort (city_id, city_name, province_id, remark) VALUES (?, ?, ?, ?);";
            db.execSQL(sql, new Object[]{city.getId(), city.getName(), city.getProvincesId(), city.getSortLetters()});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(tag, "--->insertCity: exception=" + e.toString());
        }
    }

    /**
     * Reads every city ordered by remark. Each row maps to a CityModel whose numeric city_id is
     * stored as text in cityNum, not in id.
     */
    public ArrayList<CityModel> getAllCities() {
        ArrayList<CityModel> mAllList = new ArrayList<CityModel>();
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase database = dbOpenHelper.openDatabase();
            String sql = "SELECT city_id,city_name,remark FROM citysort ORDER BY remark";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int nameColumn = cursor.getColumnIndex("CITY_NAME");
                int sortColumn = cursor.getColumnIndex("REMARK");
                int idColumn = cursor.getColumnIndex("CITY_ID");
                CityModel city = new CityModel();
                city.setName(cursor.getString(nameColumn));
                city.setSortLetters(cursor.getString(sortColumn));
                int cityNum = cursor.getInt(idColumn);
                // Example: a city_id of 42 becomes the string "42" in cityNum.
                city.setCityNum(cityNum + "");
                mAllList.add(city);
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            Log.e(tag, "--->getCityNames: exception=" + e.toString());
        }

        return mAllList;
    }

    /**
     * Uses the same row mapping as getAllCities, limited to one province through a bound
     * province_id argument and also ordered by remark. An unknown province gives an empty list.
     */
    public ArrayList<CityModel> getCitiesByProvince(String provinceId) {
        ArrayList<CityModel> mAllList = new ArrayList<CityModel>();
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase database = dbOpenHelper.openDatabase();
            String[] columns = new String[]{"city_id", "city_name", "remark"};
            Cursor cursor = database.query("citysort", columns, "province_id=?", new String[]{provinceId}, null, null, "remark");
            while (cursor.moveToNext()) {
                int nameColumn = cursor.getColumnIndex("CITY_NAME");
                int sortColumn = cursor.getColumnIndex("REMARK");
                int idColumn = cursor.getColumnIndex("CITY_ID");
                CityModel city = new CityModel();
                city.setName(cursor.getString(nameColumn));
                city.setSortLetters(cursor.getString(sortColumn));
                int cityNum = cursor.getInt(idColumn);
                city.setCityNum(cityNum + "");
                mAllList.add(city);
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            Log.e(tag, "--->getCityNames: exception=" + e.toString());
        }

        return mAllList;
    }

    /**
     * The argument is wrapped in % on both sides, so any city whose name contains it matches. Only
     * the first row the query returns is used. Unlike the list readers, this method puts the id
     * into setId, which AreaDao.getAreas relies on.
     */
    public CityModel getCity(String city) {
        CityModel cityModel = null;
        try {
            DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
            SQLiteDatabase database = dbOpenHelper.openDatabase();
            String sql = "SELECT city_id,city_name,remark FROM citysort where city_name like ?;";
            Cursor cursor = database.rawQuery(sql, new String[]{"%" + city + "%"});
            // An empty cursor leaves cityModel null, which callers such as AreaDao.getAreas treat
            // as no match.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int nameColumn = cursor.getColumnIndex("CITY_NAME");
                int sortColumn = cursor.getColumnIndex("REMARK");
                int idColumn = cursor.getColumnIndex("CITY_ID");

                cityModel = new CityModel();
                cityModel.setName(cursor.getString(nameColumn));
                cityModel.setSortLetters(cursor.getString(sortColumn));
                int cityId = cursor.getInt(idColumn);
                cityModel.setId(cityId + "");
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            Log.e(tag, "--->getCity: exception=" + e.toString());
        }

        return cityModel;
    }
}
