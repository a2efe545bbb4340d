/*
 * Receives WeChat SDK callbacks for share requests. onCreate builds an IWXAPI and passes the
 * launching intent to it, and the SDK then calls onResp. On success, if the static shareCode still
 * equals defaultShareCode, it posts the user id, coupon id and share way to the server. Each of
 * the three handled result codes shows a toast and finishes the activity. Every response, handled
 * or not, ends with WeiboActivity.finishShareActivity. The share context lives in public static
 * fields, which are read when the response arrives.
 */
package com.valdatro.handnear.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valdatro.handnear.activities.WeiboActivity;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;

import java.util.HashMap;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * onResp sends the coupon request only when shareCode equals this value.
	 */
	public static int defaultShareCode = 5;
	
	public static int shareCode = defaultShareCode;
	
	/**
	 * Sent as coupon_id, together with shareWay as share_way, in the coupon request.
	 */
	public static int couponId = 0;
	
	public static int shareWay = 0;
	
	private IWXAPI wxApi;
	
	private ShareHandler shareHandler = new ShareHandler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
	@Override
	public void onReq(BaseReq baseReq) {
		
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// Any other error code falls through with no toast and no finish, but finishShareActivity
		// below still runs.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if(WXEntryActivity.shareCode == WXEntryActivity.defaultShareCode){
				this.shareCoupon(WXEntryActivity.shareWay);
			}
			Toast.makeText(getApplicationContext(), "分享成功", 2000).show();
			System.out.println("success");
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(getApplicationContext(), "分享成功", 2000).show();
			System.out.println("ERR_AUTH_DENIED");
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(getApplicationContext(), "分享取消", 2000).show();
			System.out.println("ERR_USER_CANCEL");
			this.finish();
			break;
			
	}
		
	
		// This runs after the switch for every response, whatever its code.
		WeiboActivity.finishShareActivity();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * The parameter shadows the static shareWay; onResp passes the static value, so the two are
	 * the same here.
	 */
	private void shareCoupon(int shareWay){
		HashMap<String, Object> reqHashMap = new HashMap<String, Object>();
		reqHashMap.put("user_id", HandNearUserInfo.getInstance(this).getUserId());
		reqHashMap.put("coupon_id", couponId);
		reqHashMap.put("share_way", shareWay);
		// ShareHandler only forwards messages to BaseHandler, so the server's reply to this
		// request is not acted on in this class.
		shareHandler.setRequestCode(0);
		// 异步请求分享优惠券
        HttpClientConnector.sendRequest(
                "https://api.shop.example/user_app/v1_6/coupon/share_plat_coupon", 
                reqHashMap,
                shareHandler, 
                HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, 
                HttpClientConnector.EXTEND_METHOD.METHOD_1, 
                null);
	}
	
	class ShareHandler extends BaseHandler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	}
	
}
