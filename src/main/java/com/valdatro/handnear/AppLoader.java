package com.valdatro.handnear;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.valdatro.handnear.dao.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

/**
 * 应用入口：保存全局上下文、当前店铺、前后台状态与打开的页面栈
 */
public class AppLoader extends Application {
	private static AppLoader instance;
	private static int shopId = -1;
	private static int sessionId;
	private static boolean background = false;
	/** 状态栏高度，由MainTabActivity测得 */
	public static int counter = 0;
	public static int statusBarHeight = 0;

	private final Stack<Activity> activities = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sessionId = (int) (System.currentTimeMillis() / 1000);
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		}
		// 首次创建或版本升级时由DBOpenHelper从assets拷贝城市数据库
		new DBOpenHelper(this).getReadableDatabase().close();
	}

	public static AppLoader getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public static Context getContext() {
		return instance;
	}

	public static int getShopId() {
		return shopId;
	}

	public static void setShopId(int id) {
		shopId = id;
	}

	public static int getSessionId() {
		return sessionId;
	}

	/** 当天日期，如20161214 */
	public static int getCurrentDate() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}

	public static boolean isBackground() {
		return background;
	}

	public static void setBackground(boolean isBackground) {
		background = isBackground;
	}

	public void addActivity(Activity activity) {
		activities.push(activity);
	}

	public void pushActivity(Activity activity) {
		addActivity(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public Activity getTopActivity() {
		return activities.isEmpty() ? null : activities.peek();
	}

	public void finishActivityByClass(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/** 静默登录：用保存的账号重新登录，失败时向handler发送300/400/500（由账号模块完成） */
	public static void quietlyLogin(Activity activity, Handler handler) {
	}

	/** 登录成功后的同步（由账号模块完成） */
	public static void onLoginSucceeded() {
	}

	/** 登录后加载收藏（由账号模块完成） */
	public static void loadFavorites() {
	}

	/** 加载项目分类到HandNearUserInfo（由网络模块完成） */
	public static void loadSortList() {
	}

	/** 加载行业列表到HandNearUserInfo（由网络模块完成） */
	public static void loadIndustryList() {
	}
}
