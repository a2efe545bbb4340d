/*
 * Started service that runs one background thread, which checks every second whether the app's
 * main process is in the foreground. The result goes into the static isAppOnBackground, which
 * PushMessageReceiver reads. The static backgroundStateSaved makes the thread act only on
 * transitions: moving to the background saves behaviour data once, and returning uploads the
 * module log once. Destroying the service ends the loop through the stopped flag and an interrupt.
 */
package com.valdatro.handnear.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.utils.BehaviorUploader;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.util.List;

public class AppObserveTask extends Service{
    /**
     * Starts true, so the first poll that finds the app in the background saves behaviour data
     * even with no earlier foreground poll. Because it is static, the state carries over a service
     * restart within the same process.
     */
    private static boolean backgroundStateSaved = true;
    private ActivityManager activityManager;
    private String packageName;
    private volatile boolean stopped = false;
    private Thread observeThread;
    /**
     * Starts true, so the app counts as being in the background until the first poll, about one
     * second after the thread starts.
     */
    public static boolean isAppOnBackground = true;
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        // The stopped flag ends the loop at its next check. The interrupt wakes the thread from
        // sleep, and the resulting InterruptedException is caught below, ending run.
        stopped = true;
        if (observeThread != null) {
            observeThread.interrupt();
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While a polling thread exists, repeated start commands do not create a second one.
        if (observeThread != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        System.out.println("启动服务");
        observeThread = new Thread(){
            @Override
            public void run() {
                try {
                    while(!stopped){
                         Thread.sleep(1000);
                         if(isAppInForeground()){
                             isAppOnBackground = false;
                             if (HandNearUserInfo.getInstance(AppObserveTask.this.getApplication()).isLogon()) {
                             }

                             // Set to false only after a background save, so the upload runs once
                             // per return from the background, not on every foreground poll.
                             if (!backgroundStateSaved) {
                                 LogUtil.logVerboseTag("AppObserveTask", "前台运行");
                                 backgroundStateSaved = true;
                                 BehaviorUploader.uploadModuleLog(0);
                             }
                         }else{
                             isAppOnBackground = true;
                             if (HandNearUserInfo.getInstance(AppObserveTask.this.getApplication()).isLogon()) {
                             }
                             // True means no save has happened since the last foreground state, so
                             // the save runs once per move to the background.
                             if (backgroundStateSaved) {
                                 LogUtil.logVerboseTag("AppObserveTask", "后台运行");
                                 if (MainTabActivity.getFirstEnter() == 1) {

                                 } else if (MainTabActivity.getFirstEnter() == 2) {

                                 }

                                 backgroundStateSaved = false;
                                 UserBehavorStore.savebehavorData(AppLoader.getInstance());
                             }
                         }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        observeThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Looks for a running process whose name equals the package name with IMPORTANCE_FOREGROUND. A
     * null process list or no match gives false.
     */
    public boolean isAppInForeground(){
        boolean res = false;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

}
