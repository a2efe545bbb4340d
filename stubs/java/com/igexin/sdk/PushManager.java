// Stand-in for the Getui push SDK (com.igexin.sdk), which no package registry serves. Pushes reach
// the app as the Getui broadcast that receiver.PushMessageReceiver reads (a test sends that
// broadcast itself); the receipts the app sends back are recorded in feedbacks (for tests to read)
// as "taskid,messageid,actionid".
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public final List<String> feedbacks = new ArrayList<String>();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		feedbacks.add(taskid + "," + messageid + "," + actionid);
		return true;
	}
}
