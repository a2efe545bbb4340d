/*
 * Bound service that schedules one wake-up alarm broadcasting the action start_grab_coupon, which
 * drives the coupon countdown. onBind reads the delay from the delay_mils_second extra and then
 * builds a CustomBinder, whose constructor schedules the alarm at once. The bound client can
 * reschedule through setAlarm or cancel through removeAlarm, and unbinding cancels the alarm.
 */
package com.valdatro.handnear.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valdatro.handnear.utils.LogUtil;

/**
 * 抢优惠券的倒计时自动更新timer
 */
public class AlarmService extends Service {

	private AlarmManager alarmManager;
	private PendingIntent alarmIntent;
	private Intent startIntent;
	private long delayMillis;

	public class CustomBinder extends Binder {
		/**
		 * Building the binder schedules the alarm as a side effect, so delayMillis must already be
		 * set; onBind assigns it before calling the constructor.
		 */
		public CustomBinder() {
			super();
			initAlarm();
		}

		public void removeAlarm() {
			LogUtil.logErrorTag("AlarmService", "CustomBinder 的removeAlarm执行");
			try {
				if (alarmManager != null && alarmIntent != null) {
					alarmManager.cancel(alarmIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Cancels the pending alarm first, then schedules the same PendingIntent at now plus
		 * delays. For example, 3000 fires three seconds from now, and zero or a negative value
		 * fires at once.
		 */
		public void setAlarm(long delays) {
			removeAlarm();
			alarmManager.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis()
							+ (delays <= 0 ? 0 : delays), alarmIntent);
		}
		private void initAlarm() {
			alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			startIntent = new Intent("start_grab_coupon");
		    // Request code 0 with flags 0 keeps a single PendingIntent for this action, so later
		    // cancel and set calls act on the alarm scheduled here.
		    alarmIntent = PendingIntent.getBroadcast(
		            AlarmService.this, 0, startIntent, 0);
		    alarmManager.set(AlarmManager.RTC_WAKEUP,
		            System.currentTimeMillis()
		                    + (delayMillis > 0 ? delayMillis
		                            : 0), alarmIntent);
		}

		public AlarmService getService() {
			return AlarmService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		delayMillis = intent.getLongExtra("delay_mils_second",0);
		LogUtil.logInfoTag("AlarmService", "AlarmService 的onBind执行");
		return new CustomBinder();
	}


	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.logErrorTag("AlarmService", "AlarmService 的onUnbind执行");
		try {
			if (alarmManager != null && alarmIntent != null) {
				alarmManager.cancel(alarmIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onUnbind(intent);
	}

}
