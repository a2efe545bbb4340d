/*
 * Base activity that, when translucent mode is on and the device runs API 19 or later, wraps the
 * content view in a vertical LinearLayout whose top child is a plain View the height of
 * AppLoader.statusBarHeight, drawn behind a translucent system status bar. The setters for color,
 * visibility and height act on that View. The activity registers itself with AppLoader in onCreate
 * and removes itself in onDestroy. onStop records in AppLoader whether the app process is still
 * foreground, and the next onResume that sees the background flag clears it, then may log in
 * quietly and re-upload device data.
 */
package com.valdatro.handnear.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.HandNearUserInfo;

import java.util.List;

/**
 * 子类界面状态栏颜色自定义
 * 
 */
public class BaseActivity2 extends FragmentActivity {
	// 状态栏视图
	private View statusBar;
	/**
	 * Passed to AppLoader.quietlyLogin when the app returns from the background.
	 */
	public BaseActivity.ForceLogoutHandler userStateCallback = new BaseActivity.ForceLogoutHandler(this);;
	/**
	 * Read by both setContentView overrides, so setTranslucentStatus must be called before
	 * setContentView to take effect.
	 */
	private boolean translucent = true;
	/**
	 * Backs the isDestroyed override; set only in onDestroy.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		destroyed = false;
		AppLoader.getInstance().addActivity(this);
	}

	// 状态栏颜色
	public void setStatusBarColor(int color) {
		// statusBar stays null until initStatusBar runs, so this and the other status bar setters
		// do nothing when translucent is false, on API below 19, or before setContentView.
		if (statusBar != null)
			statusBar.setBackgroundColor(color);
	}

	// 状态栏显示隐藏
	public void setStatusBarVisibility(int visibility) {
		if (statusBar != null)
			statusBar.setVisibility(visibility);
	}

	public void setStatusBarHeight(int height) {
		// The layout params exist because initStatusBar adds statusBar with explicit params before
		// it is assigned.
		if (statusBar != null) {
			ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
			layoutParams.height = height;
			statusBar.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 是否是透明状态栏，默认：true，为：true则在contentView外添加LinearLayout进行设置，为false则不处理。用于子页面需要自己处理状态栏时使用
	 * 
	 * @param isTranslucentStatus
	 */
	public void setTranslucentStatus(boolean isTranslucentStatus) {
		translucent = isTranslucentStatus;
	}

	@Override
	public void setContentView(int resId) {
		if (translucent && Build.VERSION.SDK_INT >= 19) {
			// Inflated with no parent, so the layout's root attributes are not resolved against a
			// container; initStatusBar then adds the view with MATCH_PARENT in both directions.
			View view = View.inflate(this, resId, null);
			initStatusBar(view);
		} else {
			super.setContentView(resId);
		}
	}

	@Override
	public void setContentView(View view) {
		if (translucent && Build.VERSION.SDK_INT >= 19) {
			initStatusBar(view);
		} else {
			super.setContentView(view);
		}
	}

	public void initStatusBar(View view) {
		// The translucent flag lets the window draw under the system status bar, which the View of
		// AppLoader.statusBarHeight added first then fills.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppLoader.statusBarHeight);
		statusBar = new View(this);
		statusBar.setBackgroundColor(Color.parseColor("#FFD5D5D5"));
		ll.addView(statusBar, params);
		ll.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Calls super directly; calling this class's setContentView(View) would run initStatusBar
		// again and nest another wrapper.
		super.setContentView(ll);
	}

	@Override
	protected void onDestroy() {
		// 将最后一个activity从Applaoder的Activity集合中移除
		AppLoader.getInstance().removeActivity(this);
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String name = this.getLocalClassName();
		// The flag is cleared straight away, so only the first activity resumed after returning
		// runs the checks below.
		if (AppLoader.isBackground()) {
			AppLoader.setBackground(false);

			// 如果在后台
			// 判断如果已经登录，则静默登录提高用户体验度
			if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon() && !name.contains("LoginActivity")) {
				AppLoader.quietlyLogin(this, userStateCallback);
			}

			// 判断如果设备唯一标示为空，则重新上传设备信息
			if ((DeviceDataManager.getInstance(AppLoader.getInstance()).getUdi()) == null
					|| (DeviceDataManager.getInstance(AppLoader.getInstance()).getUdi()).equals("")) {
				DeviceDataManager.UploadDeviceData(this.getApplication());
			}
		}
	}

	/**
	 * Sets the background flag to false only when a running process named like this package has
	 * foreground importance; a null process list or no such match sets it to true.
	 */
	public void updateAppForegroundState() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		if (appProcesses == null) {
			AppLoader.setBackground(true);
			return;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// 如果是自己的应用
			if (appProcess.processName.equals(packageName)) {
				// 如果是前台应用
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					AppLoader.setBackground(false);
					return;
				}
			}
		}
		AppLoader.setBackground(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Checked on every stop, so moving between this app's activities leaves the flag false as
		// long as the process still reports foreground importance.
		updateAppForegroundState();
	}

}
