/*
 * Started service that, on each start command, picks one unread message and shows it as a
 * notification. getUnreadMessage walks every queue held by MessageManager and collects unread
 * messages of level 0. It keeps the one with the earliest push time, marks the matching messages
 * read and saves the list. showNotification then posts the chosen message's content with id 1.
 */
package com.valdatro.handnear.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.MessageDataBean;
import com.valdatro.handnear.utils.MessageEquene;
import com.valdatro.handnear.utils.MessageInfo;
import com.valdatro.handnear.utils.MessageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class NotifyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the notification path is reached only through a start
		// command.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showNotification();
		return super.onStartCommand(intent, flags, startId);
	}

	public MessageDataBean getUnreadMessage() {
		ArrayList<MessageDataBean> messageList = new ArrayList<MessageDataBean>();
		MessageDataBean mdb = null;
		MessageManager mm = MessageManager.getInstance(AppLoader.getInstance());
		HashMap<String, MessageEquene> meq = mm.getList();

		for (String key : meq.keySet()) {
			HashMap<String, MessageInfo> ml = meq.get(key).getList();
			Set<String> s = ml.keySet();
			for (String id : s) {
				MessageInfo info = ml.get(id);
				if ((info.getMessage_level() == 0) && (!info.isRead())) {
					MessageDataBean md = new MessageDataBean();
					md.setContent(info.getPush_content());
					md.setDate(info.getPush_time());
					md.setTitle(info.getMessage_title());
					// A push object id of 0 maps to the url value -1; any other id uses the push
					// type.
					if (info.getPush_obj_id() == 0) {
						md.setUrlString(-1);
					} else {
						md.setUrlString(info.getPush_type());
					}
					md.setPush_id(info.getPush_obj_id());
					messageList.add(md);
				}
			}

		}

		// The scan starts from the first collected message. When none were collected, mdb stays
		// null, so nothing is marked read or shown.
		if (messageList.size() > 0) {
			mdb = messageList.get(0);
		}

		// 取时间最早的一条未读消息
		for (int i = 0; i < messageList.size(); i++) {

			MessageDataBean md = messageList.get(i);
			try {
				// compareDates is positive when mdb is later than md, so md replaces it. An
				// unparsable date leaves mdb unchanged.
				int diff = compareDates(mdb.getDate().toString(), md.getDate()
						.toString());
				if (diff > 0) {
					mdb = md;
				}
			} catch (Exception e) {

			}

		}

		if (mdb != null) {
			for (String key : meq.keySet()) {
				HashMap<String, MessageInfo> ml = meq.get(key).getList();
				Set<String> s = ml.keySet();
				for (String id : s) {
					MessageInfo info = ml.get(id);
					// Every message in any queue whose push time equals the chosen one's is marked
					// read, and then the whole list is saved.
					if (mdb.getDate().equals(info.getPush_time())) {
						info.setRead(true);
					}
				}
			}
			MessageManager.getInstance(AppLoader.getInstance())
					.SaveMessageList();
		}

		return mdb;

	}

	public int compareDates(String s1, String s2) throws Exception {
		Log.v("DateCompare", "start----------------");
		SimpleDateFormat df = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS");

		Log.v("DateCompare", "run111----------------");
		Date dt1 = df.parse(s1);

		Log.v("DateCompare", "run222----------------" + dt1.getTime());
		Date dt2 = df.parse(s2);

		Log.v("DateCompare", "run333----------------" + dt2.getTime());
		// The difference is in whole seconds, truncated toward zero. For example, 10:00:03.900
		// against 10:00:02.000 is 1900 ms, which gives 1; times less than a second apart give 0
		// and count as equal.
		int diff = (int) ((dt1.getTime() - dt2.getTime()) / 1000);
		Log.v("DateCompare", "end----------------");

		return diff;
	}

	public void showNotification() {
		MessageDataBean mdb = getUnreadMessage();
		if (mdb != null) {
			Log.v("notify", "exception111111111");
			NotificationManager notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			android.app.Notification.Builder notebuilder = new android.app.Notification.Builder(
					getApplicationContext());
			notebuilder.setContentTitle("手边通知");
			notebuilder.setSmallIcon(R.drawable.ic_launcher);
			notebuilder.setContentText(mdb.getContent());
			Resources res = this.getApplicationContext().getResources();
			notebuilder.setLargeIcon(BitmapFactory.decodeResource(res,
					R.drawable.ic_launcher));

			notebuilder.setDefaults(Notification.DEFAULT_SOUND);

			notebuilder.setAutoCancel(true);
			Log.v("notify", "exception5555555555555555");
			// setAutoCancel removes the notification on tap. Id 1 makes a newer message replace
			// the one already shown.
			Notification note = notebuilder.getNotification();
			try {
				notifyMgr.notify(1, note);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
