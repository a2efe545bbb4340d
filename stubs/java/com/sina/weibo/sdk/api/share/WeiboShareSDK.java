// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// makes the IWeiboShareAPI handle (a WeiboShareAPIImpl).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPIImpl();
	}
}
