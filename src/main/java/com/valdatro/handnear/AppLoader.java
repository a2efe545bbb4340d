/*
 * Keeps process-wide state in static fields that onCreate fills in: the Application instance, a
 * session id and the status bar height, together with a selected shop id, a background flag and a
 * stack of open activities that screens push and remove. onCreate also opens and closes the
 * database helper once, creates the crash reporter and starts the two background services.
 * quietlyLogin sends the stored credentials again. When the server answers with a non-zero code,
 * it clears the local login and passes a code to the caller's handler. loadSortList and
 * loadIndustryList share loadNamesAndIds, which fetches an id/name list on the HTTP executor and
 * stores it as index-aligned arrays in HandNearUserInfo.
 */
package com.valdatro.handnear;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.dao.DBOpenHelper;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.service.AppObserveTask;
import com.valdatro.handnear.service.HeatPackage;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.CrashReporter;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.FootprintSync;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.SortInfo;
import com.valdatro.handnear.utils.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用入口：保存全局上下文、当前店铺、前后台状态与打开的页面栈
 */
public class AppLoader extends Application {
	/**
	 * Assigned in onCreate. Before that, getInstance and getContext return null and getAppContext
	 * throws a NullPointerException.
	 */
	private static AppLoader instance;
	/**
	 * Stays -1 until setShopId is called; EngineerActivity uses it as the default for its shop_id
	 * extra.
	 */
	private static int shopId = -1;
	/**
	 * Process start time in whole seconds, so each new process gets a new value.
	 */
	private static int sessionId;
	private static boolean background = false;
	public static int counter = 0;
	/** 状态栏高度，由MainTabActivity测得 */
	public static int statusBarHeight = 0;

	/**
	 * Stack of the activities registered through addActivity. removeActivity takes an entry out
	 * wherever it sits, so getTopActivity returns the most recently added activity that is still
	 * present.
	 */
	private final Stack<Activity> activities = new Stack<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Divides before casting, e.g. 5000123 ms gives 5000.
		sessionId = (int) (System.currentTimeMillis() / 1000);
		// Looks the platform dimension up by name. An id of 0 means it was not found, and
		// statusBarHeight then stays 0.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		}
		// 首次创建或版本升级时由DBOpenHelper从assets拷贝城市数据库
		new DBOpenHelper(this).getReadableDatabase().close();
		// 崩溃日志（联网时上传上次保存的日志）；前后台监测（回到前台时上传行为日志）；设备心跳
		new CrashReporter();
		// Calling startService on a service that is already running only delivers another start
		// command; it does not create a second instance.
		startService(new Intent(this, AppObserveTask.class));
		startService(new Intent(this, HeatPackage.class));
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
		// Uses the device's default time zone. The int keeps the digit order, so a later day
		// always compares greater.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}

	public static boolean isBackground() {
		return background;
	}

	public static void setBackground(boolean isBackground) {
		background = isBackground;
	}

	public void addActivity(Activity activity) {
		// Duplicates are allowed. If the same activity is pushed twice, removeActivity removes
		// only the first occurrence.
		activities.push(activity);
	}

	public void pushActivity(Activity activity) {
		// Plain alias of addActivity.
		addActivity(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public Activity getTopActivity() {
		// Checks for empty first because peek on an empty Stack throws EmptyStackException.
		return activities.isEmpty() ? null : activities.peek();
	}

	public void finishActivityByClass(Class<?> cls) {
		// Loops over a snapshot so the stack can change while activities finish without a
		// ConcurrentModificationException. Only exact class matches are finished; subclasses are
		// not.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}

	/**
	 * 静默登录：用保存的账号和密码重新登录。账号不能再登录时退出登录状态，并向handler发送
	 * 400（密码错误，即密码被修改）、500（账号错误，即账户被冻结）或300（其他登录失败）；网络失败时不处理
	 */
	public static void quietlyLogin(Activity activity, final Handler handler) {
		HandNearUserInfo user = HandNearUserInfo.getInstance(activity);
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_no", user.getUserName());
			obj.put("pass_word", user.getPassword());
			obj.put("mac_os", 1);
			obj.put("os_version", "1.0");
			obj.put("login_type", 1);
			// The push client id comes from the "getui_clientid" preferences; an empty string is
			// sent when none is saved.
			obj.put("token", activity.getSharedPreferences("getui_clientid", Context.MODE_PRIVATE)
					.getString("clientid", ""));
			obj.put("city", user.getCity());
			obj.put("uid", DeviceDataManager.getInstance(activity).getUdi());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClientConnector.httpPosthasThread1("https://webapi.localshops.example/user_app/V1_5_1/user/login",
				obj.toString(), activity, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Every reply whose what is not 4 is dropped without reaching the caller's
						// handler.
						if (msg.what != 4) {
							return;
						}
						NetInfo info = JSON.parseObject((String) msg.obj, NetInfo.class);
						// Code 0 leaves the existing login untouched and sends nothing to the
						// handler.
						if (info.getCode() == 0) {
							return;
						}
						// Every non-zero code clears the user id and the logon flag before the
						// specific code is mapped.
						HandNearUserInfo.getInstance(getAppContext()).setUserId(0);
						HandNearUserInfo.getInstance(getAppContext()).setLogon(false);
						if (info.getCode() == 4002) {
							handler.sendEmptyMessage(400);
						} else if (info.getCode() == 4001) {
							handler.sendEmptyMessage(500);
						} else {
							handler.sendEmptyMessage(300);
						}
					}
				});
	}

	/** 登录后加载收藏：取回我的足迹及其中收藏的商店 */
	public static void loadFavorites() {
		FootprintSync.loadFootprints();
	}

	/** 加载项目分类到HandNearUserInfo：[{sort_id, sort_name}] */
	public static void loadSortList() {
		loadNamesAndIds(Constants.URL_GET_SEARCH_SORT, "sort_id", "sort_name", true);
	}

	/** 加载行业列表到HandNearUserInfo：[{industry_id, industry_name}] */
	public static void loadIndustryList() {
		loadNamesAndIds(Constants.URL_GET_SEARCH_INDUSTRY, "industry_id", "industry_name", false);
	}

	private static void loadNamesAndIds(final String url, final String idKey, final String nameKey,
			final boolean projectSorts) {
		// The request and parsing run on the HTTP executor, off the calling thread.
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					NetInfo info = JSON.parseObject(HttpClientConnector.request(url, null, false, false), NetInfo.class);
					// A null parse result or a non-zero code leaves HandNearUserInfo unchanged.
					if (info != null && info.getCode() == 0) {
						// data is a JSON array string. Entry i fills names[i] and ids[i], e.g.
						// [{"sort_id":3,"sort_name":"A"}] gives ids {3} and names {"A"}.
						JSONArray array = new JSONArray(info.getData());
						String[] names = new String[array.length()];
						int[] ids = new int[array.length()];
						for (int i = 0; i < array.length(); i++) {
							names[i] = array.getJSONObject(i).getString(nameKey);
							ids[i] = array.getJSONObject(i).getInt(idKey);
						}
						HandNearUserInfo user = HandNearUserInfo.getInstance(getAppContext());
						// Project sorts also keep the full SortInfo list, parsed from the same
						// data string.
						if (projectSorts) {
							user.setProjectSortId(ids);
							user.setProjectSortName(names);
							user.setSortList(new ArrayList<SortInfo>(JSON.parseArray(info.getData(), SortInfo.class)));
						} else {
							user.setIndustryId(ids);
							user.setIndustryName(names);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
