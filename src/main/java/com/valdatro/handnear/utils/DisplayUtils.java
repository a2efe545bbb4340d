package com.valdatro.handnear.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * 根据手机的分辨率从 dp（像素） 的单位转成为 px
     * 
     * @Tags 本方法用于通过分辨值大小转换为实际像素
     */
    @Deprecated
    public static int dipToPx(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest whole number: 3 at
        // density 1.5 gives 4.5, then 5.
        return (int) (pxValue * scale + 0.5f);
    }
    
    /**
     * dip to pixel
     * @param context context
     * @param dipValue dip value
     * @return pixel
     */
    public static int dipToPxInt(Context context, int dipValue){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
    
    /**
     * dip to pixel
     * @param context context
     * @param dipValue dip value
     * @return pixel
     */
    public static int dipToPxExact(Context context, float dipValue){
        // The cast truncates, so 3 dp at density 1.5 gives 4, unlike dipToPx.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
    
    /* Cached screen size, loaded on first request. */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static void loadScreenSize(Context context) {
        // Only the application context is used to read the metrics.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        screenWidth  = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 得到screen width
     */
    public final static int getScreenWidth(Context context) {
        // Zero means not loaded yet. One load fills both width and height.
        if (screenWidth == 0) {
            loadScreenSize(context);
        }
        return screenWidth;
    }
    /**
     * 得到screen height
     */
    public final static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            loadScreenSize(context);
        }
        return screenHeight;
    }
}
