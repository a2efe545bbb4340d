// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves:
// WeChat's answer, rebuilt by IWXAPI.handleIntent from the extras of the Intent with which WeChat
// starts the app's wxapi activity. toBundle writes those extras, so a test can start
// WXEntryActivity or WXPayEntryActivity as WeChat would.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

	public static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_COMMAND_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	public void fromBundle(Bundle bundle) {
		// Reads only errCode; WeChat's SDK also restores errStr and transaction.
		errCode = bundle.getInt(KEY_ERR_CODE);
	}
}
