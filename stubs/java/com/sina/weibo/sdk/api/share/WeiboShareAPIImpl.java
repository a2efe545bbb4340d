// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves.
// Weibo is another program on the phone, so this stand-in plays its part: it counts as installed,
// records every request it is sent in sentRequests (for tests to read) and reports it handed over.
// handleWeiboResponse turns the extras of the Intent with which Weibo returns (see
// BaseResponse.toBundle) into the answer; an Intent without them is not Weibo's and is left alone.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareAPIImpl implements IWeiboShareAPI {

	/** 支持多消息分享的最低版本 */
	public static final int MULTI_MESSAGE_SUPPORT_API = 10351;

	/** Every request sent to Weibo, oldest first. */
	public static final List<BaseRequest> sentRequests = new ArrayList<BaseRequest>();

	WeiboShareAPIImpl() {
	}

	@Override
	public boolean isWeiboAppInstalled() {
		return true;
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return true;
	}

	@Override
	public int getWeiboAppSupportAPI() {
		// Fixed at the multi-message minimum; Weibo's SDK reports the installed Weibo's level.
		return MULTI_MESSAGE_SUPPORT_API;
	}

	@Override
	public boolean registerApp() {
		return true;
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request) {
		sentRequests.add(request);
		return true;
	}

	@Override
	public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener authListener) {
		sentRequests.add(request);
		return true;
	}

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
		if (intent == null || !intent.hasExtra(BaseResponse.KEY_ERR_CODE)) {
			return false;
		}
		Bundle extras = intent.getExtras();
		BaseResponse resp = new BaseResponse();
		resp.fromBundle(extras);
		response.onResponse(resp);
		return true;
	}
}
