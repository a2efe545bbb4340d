// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves.
// WeChat is another program on the phone, so this stand-in plays its part: it counts as installed
// and supporting pay, records every request it is sent in sentRequests (for tests to read) and
// reports it handed over. A PayReq is answered unpaid, as WeChat answers when the user does not
// pay: WeChat starts the app's wxapi.WXPayEntryActivity with a PayResp of ERR_USER_CANCEL.
// handleIntent turns the extras of such an Intent (see BaseResp.toBundle) back into the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXApiImpl implements IWXAPI {

	/** 第一个支持微信支付的版本 */
	public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

	/** Every request sent to WeChat, oldest first. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	private final Context context;

	WXApiImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public int getWXAppSupportAPI() {
		// Fixed; WeChat's SDK reports the installed WeChat's level.
		return PAY_SUPPORTED_SDK_INT;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		sentRequests.add(req);
		if (req instanceof PayReq) {
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(BaseResp.KEY_COMMAND_TYPE)) {
			return false;
		}
		Bundle extras = intent.getExtras();
		BaseResp resp;
		if (extras.getInt(BaseResp.KEY_COMMAND_TYPE) == PayReq.COMMAND_TYPE) {
			resp = new PayResp();
		} else {
			// Other commands become share answers and onReq is never called, unlike WeChat's SDK.
			resp = new SendMessageToWX.Resp();
		}
		resp.fromBundle(extras);
		handler.onResp(resp);
		return true;
	}
}
