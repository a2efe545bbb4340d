// Stand-in for the QQ SDK (com.tencent.tauth), which no package registry serves.
// QQ is another program on the phone: shareToQQ hands the share over and records its parameters
// in sharedParams (for tests to read). QQ's answer would come back only when QQ returns to the
// app, so the listener is not called here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

	/** The parameters of every share handed to QQ, oldest first. */
	public static final List<Bundle> sharedParams = new ArrayList<Bundle>();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sharedParams.add(new Bundle(params));
	}
}
