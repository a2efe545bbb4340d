/*
 * Handles broadcasts from the Getui push SDK, choosing a branch by the action code in the intent
 * extras. A pass-through message is acknowledged to the SDK and its payload is parsed as JSON. For
 * a logged-in user, an order-prompt code flags a new system message in the user info store and
 * posts a status-bar notification that opens the system messages screen. A client-ID report stores
 * the ID in shared preferences.
 */
package com.valdatro.handnear.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.SystemMessagesActivity;
import com.valdatro.handnear.constants.PushMessageType;
import com.valdatro.handnear.info.NewMessageInfo;
import com.valdatro.handnear.service.AppObserveTask;
import com.valdatro.handnear.utils.HandNearUserInfo;

/**
 * 个推broadcastReceiver，用来接收推送消息
 */
public class PushMessageReceiver extends BroadcastReceiver {
	private final String TAG = "PushMessageReceiver";
	//点击通知后自动清除
	private final int noClearFlag = 16; 
	private final int defaultsMask = 16 + 1;
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// intent携带数据
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "--->onReceive() action=" + bundle.getInt("action"));
		// The action code picks the branch; any code other than the two handled here is ignored.
		switch (bundle.getInt("action")) {
		// 透传消息
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			Log.d(TAG, "--->第三方回执接口调用" + (result ? "成功" : "失败") + ", payload=" + payload);
			if (payload != null) {
				// The payload bytes are decoded with the platform default charset before JSON
				// parsing.
				String data = new String(payload);
				Log.d(TAG,
						"--->receiver payload : " + data
								+ ", AppObserveTask.isAppOnBackground="+AppObserveTask.isAppOnBackground);
				JSONObject pushMsgObj = JSONObject.parseObject(data);
				// Only the code field decides what happens below; fastjson's getIntValue yields 0
				// when the key is absent.
				int code = pushMsgObj.getIntValue("code");
				String msg = pushMsgObj.getString("msg");
				int id = pushMsgObj.getIntValue("id");

				// Nothing happens for a user who is not logged in. isAppOnBackground is kept
				// current by AppObserveTask's polling thread. For an order prompt the steps are
				// the same in the background and the foreground.
				if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
					if (AppObserveTask.isAppOnBackground) {
						if (code == PushMessageType.ORDER_PROMPT.getValue()) {
							// The NewMessageInfo is read, its system-message flag is set to 1, and
							// it is written back through setNewMessageInfo before the notification
							// is posted.
							NewMessageInfo info = HandNearUserInfo.getInstance(
						                    AppLoader.getInstance()).getNewMessageInfo();
							info.setHas_system_message(1);
						    HandNearUserInfo.getInstance(AppLoader.getInstance()).setNewMessageInfo(info);
						    showPaymentNotification(mContext);
						}
					} else {
						if (code == PushMessageType.ORDER_PROMPT.getValue()) {
							NewMessageInfo info = HandNearUserInfo.getInstance(
				                    AppLoader.getInstance()).getNewMessageInfo();
							info.setHas_system_message(1);
			                HandNearUserInfo.getInstance(AppLoader.getInstance()).setNewMessageInfo(info);
			                showPaymentNotification(mContext);
						}
					}
				}
			}
			break;

		// 获取ClientID(CID)
		case 10002:
			String cid = bundle.getString("clientid");

			// Mode 0 is the private preferences mode; commit writes synchronously, so the ID is
			// stored before the log line runs.
			SharedPreferences injector_config = context.getSharedPreferences("getui_clientid", 0);
			SharedPreferences.Editor editor = injector_config.edit();
			editor.putString("clientid", cid);
			editor.commit();

			Log.d(TAG, "--->getClientId=" + cid);
			break;

		default:
			break;
		}
	}
	/**
	 * push方式的支付提醒提示
	 *
	 * */
	private void showPaymentNotification(Context mContext) {
		//获取NotificationManager实例
	    NotificationManager mNotificationManager = (NotificationManager) mContext
		        .getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence tickerText = "你有一条订单支付提醒";
		//定义通知栏展现的内容信息
	    int icon = R.drawable.push_icon;
		long when = System.currentTimeMillis();
		// Uses the legacy Notification constructor with setLatestEventInfo. Assigning flags
		// replaces any existing value, so noClearFlag is the only flag set.
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = noClearFlag;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		//定义下拉通知栏时要展现的内容信息
	    Context context = mContext;
		CharSequence contentTitle = "摩术师";
		CharSequence contentText = tickerText;
		Intent notificationIntent = new Intent(mContext, SystemMessagesActivity.class);
		//用户可以从Intent发起一个Activity
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every prompt.
		// NEW_TASK is needed because the activity is started from a receiver context rather than
		// an activity.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
		        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, contentText,
	        	contentIntent);
		// Id 1 makes a later prompt replace an earlier one instead of stacking; NotifyService also
		// posts with id 1.
		mNotificationManager.notify(1, notification);
	}
}
