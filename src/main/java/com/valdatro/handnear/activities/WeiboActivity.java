/*
 * Short-lived share screen driven by intent extras. type 1 and type 2 call ShareManager's session
 * and timeline shares and finish at once. type 3 starts a webpage share and waits until the user
 * returns, and type 4 only stays open. Weibo results come back through onNewIntent and
 * onActivityResult into ShareManager, which calls onResponse. A successful share is reported to
 * the server with the static couponId.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ShareManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 该类级分享出界面
 */
public class WeiboActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Receives the share-report reply, which this class ignores.
     */
    ShareHandler shareHandler = new ShareHandler();
    /**
     * Static, so outside code can close the current share screen through finishShareActivity; it
     * is replaced by each new instance in onCreate.
     */
    public static WeakReference<Activity> activityRef;
    /**
     * Set from outside before sharing and sent as coupon_id in reportShare; it keeps its value
     * across instances, since it is static.
     */
    public static int couponId = 0; // 分享优惠券id
    /**
     * Decides which share is started in onCreate and whether onRestart finishes the screen.
     */
    private int shareType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo);
        shareType = getIntent().getIntExtra("type",0);
        String mSharedUrl = getIntent().getStringExtra("shareurl");
        String advTitle = getIntent().getStringExtra("title");
        String advIcon = getIntent().getStringExtra("icon");
        String advLead = getIntent().getStringExtra("lead");
        // Empty extras are normalized to null, so ShareManager gets null and never an empty string
        // for every missing field.
        if(mSharedUrl==null||mSharedUrl.equals("")){
        	mSharedUrl = null;
        }
        if(advTitle==null||advTitle.equals("")){
        	advTitle = null;
        }
        if(advIcon==null||advIcon.equals("")){
        	advIcon = null;
        }
        if(advLead==null||advLead.equals("")){
        	advLead = null;
        }
        activityRef = new WeakReference<Activity>(this);
        // initWeibo must run before the response check below, which requires weiboShareApi to be
        // set.
        ShareManager.getInstance(this).initWeibo(this);
        // When the activity is recreated with saved state, the intent that launched it is handed
        // to the Weibo response handler again.
        if(savedInstanceState != null&&ShareManager.getInstance(this).weiboShareApi!=null){
        	ShareManager.getInstance(this).handleWeiboResponse(getIntent(), this);
        }
        if(shareType==1){
        	ShareManager.getInstance(this).shareToSession(mSharedUrl,advTitle,advIcon,advLead);
        	finish();
        }else if(shareType==2){
        	ShareManager.getInstance(this).shareToTimeline(mSharedUrl,advTitle,advIcon);
        	finish();
        }else if(shareType==3){
        	// The webpage share leaves this activity open; onRestart finishes it when the user
        	// comes back.
        	ShareManager.getInstance(this).shareWebpage(mSharedUrl,advTitle,advIcon);
        }else if(shareType==4){
        }else{
        	finish();
        }
    }
    
    /**
     * Finishes the most recently created share screen if it is still reachable; its weak reference
     * does not keep that activity alive.
     */
    public static void finishShareActivity(){
    	if(activityRef.get()!=null){
    		Activity act = activityRef.get();
    		act.finish();
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从相应的授权Activity中获取授权结果。
    	ShareManager.getInstance(this).handleSsoResult(requestCode, resultCode, data);
    	// Both ShareManager hooks see every result: the SSO handler first, then the extra handler.
    	ShareManager.getInstance(this).onExtraActivityResult(requestCode, resultCode, data);
    }

    @Override
	protected void onRestart() {
		super.onRestart();
        // Only a type 3 screen closes itself when it becomes visible again after the external
        // share flow.
        if(shareType==3){
        	finish();
        }
	}


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its result through a new intent; handleWeiboResponse passes it on, with
        // this as the handler, to onResponse.
        ShareManager.getInstance(this).handleWeiboResponse(intent, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Example: errCode 0 reports share way 3 and shows the success toast; 1 and 2 show the
        // cancel and failure toasts; any other code shows nothing. Every path then finishes the
        // activity.
        switch (baseResp.errCode) {
        case 0:
            reportShare(3); //上报分享
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            break;
        case 1:
        	 Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case 2:
            Toast.makeText(this, 
                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                    Toast.LENGTH_LONG).show();
            break;
        }
    	finish();
    }
    
    /**
     * Sends the user id, couponId and share way as a POST; the request code is set to 0 before
     * sending.
     */
    private void reportShare(int way){
		HashMap<String, Object> content = new HashMap<String, Object>();
		content.put("user_id", HandNearUserInfo.getInstance(this).getUserId());
		content.put("coupon_id", couponId);
		content.put("share_way", way);
		shareHandler.setRequestCode(0);
		HttpClientConnector
		.sendRequest("http://webapi.app.example/user_app/v1_6/coupon/share_plat_coupon",
				content, shareHandler,
				HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }
    
    class ShareHandler extends BaseHandler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}
}
