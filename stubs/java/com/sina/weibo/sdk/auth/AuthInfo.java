// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// the app's key, redirect URL and scope for Weibo sign-in; nothing here reads them, as sign-in
// answers cancelled (see SsoHandler).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
