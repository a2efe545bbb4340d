// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// Weibo sign-in. No one can sign in to Weibo here, so authorize answers cancelled, as Weibo does
// when the user leaves its sign-in page; authorizeCallBack has no result to pass on.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onCancel();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
