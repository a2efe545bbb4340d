/*
 * Builds absolute paths under the external storage root once, when the class loads, and keeps
 * lookup tables for service categories and cities. Every directory string ends with a separator,
 * so a file name can be appended directly.
 */
package com.valdatro.handnear.utils;

import android.os.Environment;

import java.io.File;

public class AppPaths {

    public final static String rootDir = Environment.getExternalStorageDirectory()
		.getPath() + File.separator;
    /**
     * Each directory below is a subfolder of this one, but each repeats the folder name, so
     * renaming it here does not move the others.
     */
    public final static String appDir = Environment.getExternalStorageDirectory()
		.getPath() + File.separator + "ztb_O2O" + File.separator;
    public final static String imageDir = Environment.getExternalStorageDirectory()
		.getPath() + File.separator + "ztb_O2O/image" + File.separator;
    public final static String cacheDir = Environment.getExternalStorageDirectory()
		.getPath() + File.separator + "ztb_O2O/.cache" + File.separator;
    public final static String apkDir = Environment.getExternalStorageDirectory()
		.getPath() + File.separator + "ztb_O2O/apk" + File.separator;
    public final static String recoveryDir = Environment.getExternalStorageDirectory()
    		.getPath() + File.separator + "ztb_O2O/recovery" + File.separator;
    public final static String backupDir = Environment.getExternalStorageDirectory()
    		.getPath() + File.separator + "ztb_O2O/backup" + File.separator;
    public final static String sensitiveWordDir = Environment.getExternalStorageDirectory()
    		.getPath() + File.separator + "ztb_O2O/sensitiveword" + File.separator;
    public final static String behaviorInfoDir = Environment.getExternalStorageDirectory()
    		.getPath() + File.separator + "ztb_O2O/bebavorinfo" + File.separator;
    
    /**
     * The name at index 0 pairs with id 2, index 1 with id 3 and index 2 with id 4, so both arrays
     * must keep the same length.
     */
    public final static String[] serviceCategories = new String[] {"足疗按摩","水疗桑拿","中医理疗"};
    /* Ids of the service categories above, in the same order. */
    public final static int[] serviceCategoryIds = new int[]{2,3,4};
    public static final String[] cityNames = new String[]{"深圳市"};
}
