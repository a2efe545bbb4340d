// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves:
// makes the IWXAPI handle (a WXApiImpl).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// checkSignature is ignored here, unlike WeChat's SDK.
		return new WXApiImpl(context);
	}
}
