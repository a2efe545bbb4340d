/*
 * Base activity that the other screens in this package extend. It registers each instance with
 * AppLoader from creation until destruction, and it wraps every content view under a fixed-height
 * status bar strip on KitKat and later. It also tracks whether the app has gone to the background.
 * onStop sets that flag through checkAppForeground, and the next onResume reads it to run a quiet
 * re-login and, if needed, a device-data upload. ForceLogoutHandler receives the re-login result
 * and may show a blocking dialog that sends the user back to MainTabActivity.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.widget.MessageDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class BaseActivity extends Activity{	
	/**
	 * Set to this in onCreate, so subclasses and anonymous listeners can reach the activity
	 * without qualifying this.
	 */
	protected Activity activity;
	/**
	 * One handler per instance, passed to AppLoader.quietlyLogin in onResume; it holds the
	 * activity weakly, so a result that arrives after the activity is collected shows no dialog.
	 */
	public ForceLogoutHandler forceLogoutHandler = new ForceLogoutHandler(this);
	private boolean statusBarEnabled = true;
	private View statusBarView;
	/**
	 * Backs the isDestroyed override below: false from onCreate until onDestroy sets it, whatever
	 * the platform's own tracking says.
	 */
	private boolean destroyed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.destroyed = false;
		this.activity = this;
		// Paired with removeActivity in onDestroy, so AppLoader's list holds only activities that
		// have not been destroyed.
		AppLoader.getInstance().pushActivity(this);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null parent leaves the view unattached, so initStatusBar can place it
		// under the status bar strip; below KitKat the layout is set directly.
		if (statusBarEnabled && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			View view = View.inflate(this, layoutResID, null);
			initStatusBar(view);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if (statusBarEnabled && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			initStatusBar(view);
		} else {
			super.setContentView(view);
		}
	}

	/**
	 * Makes the system status bar translucent and builds a vertical LinearLayout: a grey strip of
	 * height AppLoader.counter on top, then the given view. That wrapper becomes the real content,
	 * so layouts that already have a parent cannot be passed here.
	 */
	public void initStatusBar(View view) {
		// 设置状态栏透明
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 设置根布局的参数
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				AppLoader.counter);
		statusBarView = new View(this);
		statusBarView.setBackgroundColor(Color.parseColor("#FFD5D5D5"));
		ll.addView(statusBarView, params);
		ll.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		super.setContentView(ll);
	}
	
	@Override
	public boolean isDestroyed(){
		return this.destroyed;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String name = this.getLocalClassName();
		// Acts only on the first resume after checkAppForeground saw the app leave the foreground;
		// clearing the flag first keeps later resumes from repeating the work.
		if(AppLoader.isBackground()){
			AppLoader.setBackground(false);
			// The quiet re-login is skipped on any activity whose local class name contains
			// LoginActivity, so the login screen itself never triggers it.
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon() && !name.contains("LoginActivity")){
				AppLoader.quietlyLogin(this,this.forceLogoutHandler);
			}
			// The device data is uploaded when the stored UDI is null or empty; a non-empty value
			// skips the upload.
			if(DeviceDataManager.getInstance(AppLoader.getInstance()).getUdi()==null||DeviceDataManager.getInstance(AppLoader.getInstance()).getUdi().equals("")){
				DeviceDataManager.UploadDeviceData(this.getApplication());
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.checkAppForeground();
	}
	
	/**
	 * Called from onStop. The app counts as foreground only when a running process whose name
	 * equals this package has IMPORTANCE_FOREGROUND; otherwise the background flag is set and read
	 * by the next onResume.
	 */
	public void checkAppForeground(){
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		// With no process list to check, the app is treated as being in the background.
		if (appProcesses == null) {
			AppLoader.setBackground(true);
			return;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				AppLoader.setBackground(false);
				return;
			}
		}
		AppLoader.setBackground(true);
	}
	
	@Override
	protected void onDestroy() {
		AppLoader.getInstance().removeActivity(this);
		this.destroyed = true;
		super.onDestroy();
	}

	/**
	 * Static, so it keeps no implicit reference to an outer activity; it only reaches the activity
	 * through the weak reference.
	 */
	public static class ForceLogoutHandler extends Handler{
		WeakReference activityRef;
		
        public ForceLogoutHandler(Activity act) {
			super();
			activityRef = new WeakReference<Activity>(act);
		}

		@Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	if(activityRef.get()!=null){
        		final Activity tmpact = (Activity) activityRef.get();
        		String tip = null;
        		// Example: what 400 sets the password tip, falls into 500 where tip is no longer
        		// null, and breaks to the dialog. what 500 alone gets the frozen-account tip. what
        		// 300 leaves tip null, so the generic failure tip below is used.
        		switch(msg.what){
			        case 300:
			        	break;
			        case 400:
			        	tip = "您的密码被修改，系统将返回首页并退出登录状态";
			        	// 继续进入 500 分支，tip 已设置
			        case 500:
			        	if(tip==null){
			        		tip = "您的账户被冻结，系统将返回首页并退出登录状态";
			        	}
			        	break;
			        // Any other code returns before the dialog is built, so nothing is shown.
			        default:
			        	return;
        		}
        		if(tip==null){
			        	tip = "登录失败，回到首页";
        		}
		        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(tmpact);  
		  		builder.setMessage(tip);
		  		builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
						// A dismissed dialog leads either to switching the current tab activity to
						// index 1 or to relaunching MainTabActivity with index 11.
						// CLEAR_TOP|SINGLE_TOP brings back the existing task instance instead of
						// stacking a new one.
						if(tmpact.getLocalClassName().contains("MainActivity")){
							((MainTabActivity)tmpact).onIndexChanged(1);
						}else{
							Intent intent = new Intent(tmpact,MainTabActivity.class);
							intent.putExtra(MainTabActivity.selectIndexKey, 11);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);  
						    tmpact.startActivity(intent);  
						}
	        		}
				});
		  		MessageDialog dialog = builder.create();
		  		// Touching outside the dialog does not close it, so the only way out is the
		  		// confirm button and its navigation.
		  		dialog.setCanceledOnTouchOutside(false);
		  		dialog.show();
        	}
        }
	}
}
