/*
 * Keeps one SharedPreferences file in a static field and writes boolean settings to it.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {

    public static SharedPrefsManager instance;

    public static SharedPrefsManager getInstance() {
        return instance == null ? new SharedPrefsManager() : instance;
    }

    private static SharedPreferences prefs;
    public void init(Context context) {
        // MODE_PRIVATE
        prefs = context.getSharedPreferences("ztb_oto", Context.MODE_PRIVATE);
        prefs.edit().commit();
    }

    /**
     * prefs is static, so init on any instance serves all of them, and init must run before this
     * or prefs is null.
     */
    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }


}
