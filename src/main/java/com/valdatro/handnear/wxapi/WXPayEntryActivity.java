/*
 * Shows the outcome of an order payment on one screen with three layouts; each show method makes
 * one of them visible and hides the others. onCreate reads the pending order number from
 * HandNearUserInfo. If the intent carries key_is_alipay_result, an exception flag shows failure at
 * once; otherwise the server is queried. If that extra is absent, the WeChat SDK delivers a
 * response to onResp, and a successful payment also leads to the server query. PayResultHandler
 * maps the reply code to the success or request-failed screen and sets paySucceeded, which decides
 * where Back leads.
 */
package com.valdatro.handnear.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {
	private IWXAPI wxApi;
	private LinearLayout successLayout;
	private RelativeLayout failedLayout;
	private RelativeLayout processLayout;
	private TextView titleView;
	/**
	 * Read once in onCreate; both the server query and the success text use this value, not
	 * anything from the SDK response.
	 */
	private String orderNo;
	/**
	 * Only PayResultHandler sets this. It stays false while the query is pending or after a
	 * payment failure, so Back then opens the pending-payment tab.
	 */
	private boolean paySucceeded = false;
	
	/**
	 * The handler holds the activity only weakly, so a reply that arrives after the activity is
	 * gone does not keep it alive.
	 */
	private PayResultHandler payHandler = new PayResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wxpay);
		this.initViews();
		this.orderNo = HandNearUserInfo.getInstance(AppLoader.getInstance()).getOrderNo();
		// When this extra is true the SDK is never created and wxApi stays null.
		boolean isAlipayResult = getIntent().getBooleanExtra("key_is_alipay_result", false);
		if(isAlipayResult){
			boolean isException = getIntent().getBooleanExtra("key_is_alipay_exception", false);
			if(isException){
				this.showPayFailed();
			} else {
				this.queryPayResult(this.orderNo);
			}
		} else {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			wxApi.handleIntent(getIntent(), this);
		}
	}

	/**
	 * 初始化View
	 */
	private void initViews(){
		this.titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(R.string.submit_order_success);
		this.successLayout = (LinearLayout)findViewById(R.id.layout_pay_success);
		this.failedLayout = (RelativeLayout)findViewById(R.id.layout_pay_failed);
		this.processLayout = (RelativeLayout)findViewById(R.id.layout_process);
	}
	
	/**
	 * 展示成功提示信息
	 */
	private void showSuccess(String ordersNo){
		this.successLayout.setVisibility(View.VISIBLE);
		this.failedLayout.setVisibility(View.GONE);
		this.processLayout.setVisibility(View.GONE);
		this.titleView.setText(R.string.submit_order_success);
		// The success layout's buttons are wired here, each time the screen is shown; onClick
		// routes them by view id.
		TextView tvOrderNo = (TextView)successLayout.findViewById(R.id.tv_order_no);
		tvOrderNo.setText("您的订单号："+ordersNo);
		Button continueBtn = (Button)successLayout.findViewById(R.id.btn_continue);
		Button detailBtn = (Button)successLayout.findViewById(R.id.btn_detail);
		continueBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
	}
	
	/**
	 * 数据请求失败
	 */
	private void showRequestFailed(){
		this.failedLayout.setVisibility(View.VISIBLE);
		this.successLayout.setVisibility(View.GONE);
		this.processLayout.setVisibility(View.GONE);
		// The title keeps the order-success string here; only showPayFailed switches it to the
		// failed title.
		this.titleView.setText(R.string.submit_order_success);
		TextView failedHint = (TextView)failedLayout.findViewById(R.id.tv_failed_hint);
		failedHint.setText("数据请求失败！");
		TextView path = (TextView)failedLayout.findViewById(R.id.tv_path);
		path.setText("我的订单");
		path.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		// The tag is the orders tab index that onClick forwards: 0 here, 1 in showPayFailed.
		path.setTag(0);
		path.setOnClickListener(this);
	}
	
	/**
	 * 显示支付失败
	 */
	private void showPayFailed(){
		failedLayout.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
		processLayout.setVisibility(View.GONE);
		titleView.setText(R.string.submit_order_failed);
		TextView failedHint = (TextView)failedLayout.findViewById(R.id.tv_failed_hint);
		failedHint.setText("订单支付失败！");
		TextView path = (TextView)failedLayout.findViewById(R.id.tv_path);
		path.setText("待支付订单列表");
		path.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		path.setTag(1);
		path.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every target is MainTabActivity with CLEAR_TOP and SINGLE_TOP, so an existing instance
		// is brought forward and activities above it are removed instead of a new one being
		// stacked.
		if(v.getId() == R.id.btn_continue){
			// 继续购物，跳转到首页
			Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra(MainTabActivity.selectIndexKey, 0); // 首页
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
		} else if(v.getId() == R.id.btn_detail){
			// 查看订单详情
			Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra(MainTabActivity.selectIndexKey, 3); // 订单
            intent.putExtra(MainTabActivity.ordersTabIndexKey, 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
		} else if(v.getId() == R.id.tv_path){
			Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra(MainTabActivity.selectIndexKey, 3); // 订单
            // The cast needs the Integer tag that showRequestFailed (0) or showPayFailed (1) set
            // before the link could be clicked.
            intent.putExtra(MainTabActivity.ordersTabIndexKey, ((Integer)v.getTag()).intValue()); // 标签对应的订单页
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
		}
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            // Back leads to the all-orders tab (0) after a successful payment, and to the
            // pending-payment tab (1) in every other case, including while the query is still
            // running.
            if(this.paySucceeded){
            	Intent intent = new Intent(this, MainTabActivity.class);
	            intent.putExtra(MainTabActivity.selectIndexKey, 3); // 订单
	            intent.putExtra(MainTabActivity.ordersTabIndexKey, 0); // 全部订单页
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            startActivity(intent);
            } else {
            	Intent intent = new Intent(this, MainTabActivity.class);
	            intent.putExtra(MainTabActivity.selectIndexKey, 3); // 订单
	            intent.putExtra(MainTabActivity.ordersTabIndexKey, 1); // 待支付订单页
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	            startActivity(intent);
            }
        } 
         
        return super.onKeyDown(keyCode, event); 
    } 
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the SDK parses it.
		setIntent(intent);
	    wxApi.handleIntent(intent, this);
	}
	
    /**
     * 获取订单支付结果
     */
    private void queryPayResult(String orderNo){
    	String requesetUrl = "https://api.shop.example/user_app/v1_7/order/pay_result";
    	HashMap<String, Object> reqHashMap = new HashMap<String, Object>();
        reqHashMap.put("order_no", orderNo);
        // Uses a GET with the order number. The reply arrives at PayResultHandler as a Message
        // whose obj is a NetInfo.
        HttpClientConnector.sendRequest(requesetUrl, reqHashMap, payHandler,
                HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
                HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
    }
    
	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付的回调
		if (resp.getType() == 5) {
			// Only errCode 0 goes on to the server query. -1 and -2 show the failure screen, and
			// any other code leaves the current layout unchanged.
			if (resp.errCode == 0) {
				queryPayResult(this.orderNo);
			} else if(resp.errCode ==-1 || resp.errCode ==-2){
				showPayFailed();
			}
		}
	}
	
	public static class PayResultHandler extends BaseHandler {

		private WeakReference<WXPayEntryActivity> activityRef;
		
	    public PayResultHandler(WXPayEntryActivity act)
	    {
	        activityRef = new WeakReference<WXPayEntryActivity>(act);
	    }
	    
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // If the activity has already been reclaimed, the weak reference yields null and the
            // reply is dropped.
            WXPayEntryActivity act = activityRef.get();
            if (null == act)
            {
                return;
            }
            NetInfo netInfo = (NetInfo) msg.obj;
            // Codes 0 and 2 both count as paid and show success, 1 shows the request-failed
            // screen, and any other code changes nothing.
            if (netInfo.getCode() == 0)
            {
                act.paySucceeded = true;
                act.showSuccess(act.orderNo);
            }
            else if (netInfo.getCode() == 1)
            {
                // 请求失败
            	act.paySucceeded = false;
            	act.showRequestFailed();
            }
            else if(netInfo.getCode() == 2){
            	act.paySucceeded = true;
                act.showSuccess(act.orderNo);
            }
        }
    }

}
