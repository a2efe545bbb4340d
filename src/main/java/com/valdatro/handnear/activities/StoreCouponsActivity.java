/*
 * Shows one shop's coupon list. onCreate reads the shop id from the launching Intent and builds
 * the views, then either starts a load or, when offline, shows a no-network layout with a reload
 * link. initNetWork hands getStoreCouponsList to TaskExecutor.executeHttp. The outcome reaches the
 * views only as messages to handler, which fills couponsList and refreshes the adapter. Claim
 * results come back through receiveHandler, which is passed to the adapter, and onActivityResult
 * empties the list and loads it again.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.StoreCouponsAdapter;
import com.valdatro.handnear.bean.StoreCouponsBean;
import com.valdatro.handnear.info.StoreCouponsInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 店铺优惠券列表
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class StoreCouponsActivity extends Activity{	
	private static final String TAG = "StoreCouponsActivity";
	
    private CustomLoadingView mCustomLoadingView;
    private LinearLayout noContent;
    
    // Backing list handed to mAdapter. The success message only appends to it, so a reload must
    // clear it first, as onActivityResult does.
    private List<StoreCouponsBean> couponsList = new ArrayList<StoreCouponsBean>();
    
    // handler takes codes 1, 2 and 401, and receiveHandler takes 4 and 200. The value 401 matches
    // the server code checked in getStoreCouponsList.
    private static final int  MSG_GET_COUPONS_LIST_SUCCESS 	= 1;
    private static final int  MSG_GET_COUPONS_LIST_FAIL 	= 2;
    private static final int  MSG_RECEIVE_COUPONS_SUCCESS 	= 4;
    private static final int  MSG_RECEIVE_COUPONS_FAIL 		= 200;
    private static final int  MSG_RETURN_INFO 				= 401;
    
    // Set from the "shop_id" extra in onCreate. It is -1 when the extra is absent, which makes
    // getStoreCouponsList return null.
    private int business_id = 0;			//店铺id
    // Built with no Looper argument while the activity is constructed on the main thread, so
    // handleMessage runs there and may touch views even when the message was sent from the load
    // task.
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_COUPONS_LIST_SUCCESS:
				noContent.setVisibility(View.GONE);
				mCustomLoadingView.hide();
				// msg.obj carries the non-empty list that run() received from getStoreCouponsList.
				final List<StoreCouponsBean> temp = (List<StoreCouponsBean>) msg.obj;
				couponsList.addAll(temp);
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_GET_COUPONS_LIST_FAIL:
				// The failure display depends on the connection: with one it shows the empty view,
				// otherwise it hides the list and shows the no-network layout.
				if(NetworkUtil.isNetworkConnected()){
					mCustomLoadingView.hide();
					noContent.setVisibility(View.VISIBLE);
				}else{
					if(mCustomLoadingView.isShowing()){
	                	mCustomLoadingView.hide();
	                }
					if(mPullToRefreshListView != null){
						mPullToRefreshListView.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mNoNetworkLayout.setVisibility(View.VISIBLE);
					}
				}
				break;	
			// Sent for server code 401. run() then also sends the fail message for the empty list,
			// and that message is handled after this one.
			case MSG_RETURN_INFO:
				mCustomLoadingView.hide();
				noContent.setVisibility(View.VISIBLE);
				break;
			}
		}
    };
    private Handler receiveHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECEIVE_COUPONS_SUCCESS:
				// arg1 is the row index and obj the coupon, as set by the sender. The adapter's
				// row at that index is replaced by the same bean, now marked received.
				int result = msg.arg1;
				StoreCouponsBean tempCouponsBean = (StoreCouponsBean) msg.obj;
				tempCouponsBean.setIs_receive("true");
				mAdapter.getmList().set(result, tempCouponsBean);
				ToastUtil.showMessageByKey(StoreCouponsActivity.this, "TOAST_MSG_COUPON_GET_SUCCESS");
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_RECEIVE_COUPONS_FAIL:
				ToastUtil.showMessageByKey(StoreCouponsActivity.this, "TOAST_MSG_COUPON_GET_FAIL");
				break;
			}
		}
    	
    };
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	super.setContentView(R.layout.activity_store_coupons_list);
    	// getExtras() must not be null, so the Intent has to carry extras. A missing "shop_id"
    	// gives -1.
    	business_id = this.getIntent().getExtras().getInt("shop_id", -1);
    	// Views are looked up before any load starts, because both handlers use them.
    	initWidget();
    	initListView();
    	// Any active connection counts as online here; without one the reload link is shown
    	// instead of loading.
    	if(NetworkUtil.isNetworkConnected())
    		initNetWork();
    	else{
    		mCustomLoadingView.hide();
    		mNoNetworkLayout.setVisibility(View.VISIBLE);			
    		// The reload listener is set only on this path, so the link does nothing if the first
    		// load ran online.
    		reloadTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initNetWork();
					if(! mCustomLoadingView.isShowing())
	                	mCustomLoadingView.show();
					if(mPullToRefreshListView != null){
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						mNoNetworkLayout.setVisibility(View.GONE);
					}
				}
			});
    	}
    }
    
    private void initWidget(){
    	((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
    	((TextView) findViewById(R.id.tv_title)).setText(R.string.shop_coupons_list_title);
    	mCustomLoadingView = (CustomLoadingView) findViewById(R.id.loadingview);
    	mCustomLoadingView.setDuration(1000);
    	// The loading view starts visible, and each handler outcome of a load hides it.
    	mCustomLoadingView.show();
    	
    	noContent = (LinearLayout) findViewById(R.id.no_content_layout);
    	noContent.setVisibility(View.GONE);
    	mNoNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
    	mNoNetworkLayout.setVisibility(View.GONE);
    	reloadTv = (TextView) findViewById(R.id.tv_reload);
        reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    
    private StoreCouponsAdapter mAdapter;
    
	private RelativeLayout mNoNetworkLayout;
	private TextView reloadTv;
    private void initListView(){
    	mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.store_listview);
    	mListView = mPullToRefreshListView.getRefreshableView();
    	// Pulling is disabled, so the widget only hosts the list and no refresh callback is
    	// needed.
    	mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);// DISABLED
        initAdapter();
    }
    private void initAdapter(){
    	// The adapter gets receiveHandler so it can send the claim-result messages handled above.
    	mAdapter = new StoreCouponsAdapter(StoreCouponsActivity.this, couponsList ,receiveHandler);    	
    	mListView.setAdapter(mAdapter);
    }
    
    public void leftButtonClickAction(View v){
    	finish();
    }

    private void initNetWork(){
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				final List<StoreCouponsBean> list = getStoreCouponsList();
				// A null result (no shop id) and an empty result both count as failure.
				if(list != null && list.size() > 0){
					Message msg = new Message();
					msg.obj = list;
					msg.what = MSG_GET_COUPONS_LIST_SUCCESS;
					handler.sendMessage(msg);
				}else{
					handler.sendEmptyMessage(MSG_GET_COUPONS_LIST_FAIL);
				}
			}
		});
    }
    
    /********************************************接口******************************************************/
    
    public List<StoreCouponsBean> getStoreCouponsList(){  
		List<StoreCouponsBean> tempCouponsList = null;
		// No shop id was passed, so no request is made and run() reports failure.
		if(business_id == -1 ) return tempCouponsList;
		// -1 is sent as user_id when nobody is logged in.
		int user_id = -1;
		if(HandNearUserInfo.getInstance(getApplication()).isLogon())
			user_id = HandNearUserInfo.getInstance(getApplication()).getUserId();
    	// After this point the method returns a list, possibly empty, never null.
    	tempCouponsList = new ArrayList<StoreCouponsBean>();
		try{
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("business_id", business_id);
			map.put("user_id", user_id);
			String url  = "http://webapi.shop-service.example/app/V1_2/coupon/coupon_list";
			String result = HttpClientConnector.request(url, map, false, false);
			NetInfo netInfo  = com.alibaba.fastjson.JSON.parseObject(result, NetInfo.class);
			// Code 0 means data holds the coupon array. 401 and every other code take the branches
			// below.
			if(netInfo.getCode() == 0){
				// data is parsed with org.json and serialized back to text so fastjson can map
				// each element onto StoreCouponsInfo. The fields are then copied into
				// StoreCouponsBean objects for the adapter.
				JSONArray array = new JSONArray(netInfo.getData());
				List<StoreCouponsInfo> infoList = com.alibaba.fastjson.JSON.parseArray(array.toString(),StoreCouponsInfo.class);			    

				for(int i=0;i < infoList.size();i++){
					StoreCouponsBean bean = new StoreCouponsBean();
					bean.setBusiness_name(infoList.get(i).getBusiness_name());
					bean.setCoupon_id(infoList.get(i).getCoupon_id());
					bean.setCoupon_img_url(infoList.get(i).getCoupon_img_url());
					bean.setCoupon_money(infoList.get(i).getCoupon_money());
					bean.setCoupon_type(infoList.get(i).getCoupon_type());
					bean.setIs_receive(infoList.get(i).getIs_receive());
					bean.setLeast_consumption(infoList.get(i).getLeast_consumption());
					bean.setRebate(infoList.get(i).getRebate());
					bean.setRemain_num(infoList.get(i).getRemain_num());
					bean.setValid_end_date(infoList.get(i).getValid_end_date());
					bean.setValid_start_date(infoList.get(i).getValid_start_date());
					tempCouponsList.add(bean);
				}
			}else{
				// Any other non-zero code sends the fail message here, and run() sends it again
				// because the list is still empty.
				if(netInfo.getCode() == 401){
					handler.sendEmptyMessage(MSG_RETURN_INFO);
					return tempCouponsList;
				}else
					handler.sendEmptyMessage(MSG_GET_COUPONS_LIST_FAIL);
			}
		}catch(Exception e){
			// Parse errors or a null envelope are only logged. The beans added so far are
			// returned, and an empty list is treated by run() as failure.
			LogUtil.logError(TAG, e);
		}
	      return tempCouponsList; 
	}
    
    @Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only requestCode 0 with resultCode 0, the value of Activity.RESULT_CANCELED, reloads.
    	// The list is emptied first because the success message appends.
    	if(requestCode == 0 && resultCode == 0){
			if (couponsList != null && couponsList.size() > 0) {
				couponsList.clear();
				mAdapter.notifyDataSetChanged();
			}
			initNetWork();
    	}
    }
}
