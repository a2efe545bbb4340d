// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no package registry serves:
// Weibo's answer to a share (errCode 0 done, 1 cancelled, 2 failed), rebuilt by
// IWeiboShareAPI.handleWeiboResponse from the extras of the Intent with which Weibo returns to the
// app. toBundle writes those extras, so a test can start WeiboActivity as Weibo would.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class BaseResponse {

	public static final String KEY_ERR_CODE = "_weibo_resp_errcode";
	public static final String KEY_ERR_MSG = "_weibo_resp_errstr";

	public int errCode;
	public String errMsg;

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_ERR_MSG, errMsg);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		errMsg = bundle.getString(KEY_ERR_MSG);
	}
}
