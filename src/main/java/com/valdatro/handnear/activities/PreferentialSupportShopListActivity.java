/*
 * Shows the shops tied to one coupon id, first from the local shop cache and then from a server
 * GET request that sends the coupon id with the user's stored longitude and latitude. onCreate
 * must run initData before initViews and loadData, because loadData binds the adapter and starts
 * the request. The shops list is shared: the adapter is built on it, and ShopListHandler refills
 * that same list in place, repaints, and re-caches the parsed result under the coupon id. Empty,
 * failed or unparsable responses leave whatever is already shown, falling back to the no-content
 * view only when nothing is listed.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ShopAdapter;
import com.valdatro.handnear.bean.ShopBean;
import com.valdatro.handnear.cache.ShopCacheDataStore;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;
import java.util.HashMap;

public class PreferentialSupportShopListActivity extends BaseActivity2
        implements OnClickListener{
	/**
	 * Set on shopHandler before each request; handleMessage acts only on messages whose what
	 * equals this value and ignores all others.
	 */
	private final int REQUEST_CODE = 0x1234;
	private PullToRefreshListView pullRefreshListView;
	private ListView listView;
	
	private CustomLoadingView loadingView;
	private TextView reloadButton;
	private LinearLayout noContentLayout;
	private RelativeLayout noNetworkLayout;
	
	private ShopAdapter shopAdapter;
	/**
	 * The same list instance is handed to ShopAdapter, so it must be changed in place
	 * (clear/addAll) and never reassigned, or the adapter stops seeing updates.
	 */
	private ArrayList<ShopBean> shops;
	private ShopListHandler shopHandler;
	
	private int couponId;
	private String userLng;
	private String userLat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferential_support_shop_list);
        // initData creates shopAdapter and shops, and initViews finds the views; loadData uses
        // both, so this order is required.
        initData();
        initViews();
        setupListeners();
        loadData();
	}
	
	private void loadData(){
		listView.setAdapter(shopAdapter);
		
		boolean netWork = NetworkUtil.isNetworkAvailable();
		// Four cases: with nothing cached, the loading view is shown before requesting, or the
		// no-network view appears when offline; with a cached list, the request runs without the
		// loading view so cached shops stay visible.
		if(null == shops || shops.size() == 0){
			if(netWork){
				loadingView.show();
				requestShopList(couponId,userLng,userLat);
			}else{
				showNoNetworkView();
			}
		}else{
			if(netWork){
				requestShopList(couponId,userLng,userLat);
			}else{
				// Offline with cached shops: only the network check is called, its result is not
				// used, and the cached list stays on screen.
				NetworkUtil.checkNetwork();
			}
		}
	}
	
	private void showNoNetworkView(){
		if(loadingView.isShowing()){
			loadingView.hide();
		}
		noNetworkLayout.setVisibility(View.VISIBLE);
		noContentLayout.setVisibility(View.GONE);
	}
	
	private void showNoContentView(){
		if(loadingView.isShowing()){
			loadingView.hide();
		}
		noNetworkLayout.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
	}

	private void initData(){
		shopHandler = new ShopListHandler();
		// -1 when the intent has no coupon_id; that value is still used as the cache key and
		// request parameter.
		couponId = getIntent().getIntExtra("coupon_id", -1);
		ShopCacheDataStore store = ShopCacheDataStore.getInstance(this);
		if(null != store){
			@SuppressWarnings("unchecked")
			ArrayList<ShopBean> cache = (ArrayList<ShopBean>)store.getCache(couponId);
			// Only a non-empty cached list is adopted; otherwise shops becomes a new empty list,
			// so the adapter never gets null.
			if(null != cache && cache.size()>0){
				shops = cache;
			}
		}
		
		if(null == shops){
			shops = new ArrayList<ShopBean>();
		}
		shopAdapter = new ShopAdapter(shops, this);
		
		userLng = HandNearUserInfo.getInstance(this).getLng();
		userLat = HandNearUserInfo.getInstance(this).getLat();
	}
	
	private void initViews(){
		TextView title = (TextView)findViewById(R.id.tv_title);
		ImageButton backButton = (ImageButton)findViewById(R.id.btn_title_left);
		title.setText(getResources().getString(R.string.shop_list));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		pullRefreshListView = (PullToRefreshListView)findViewById(R.id.lv_shops);
		// Pull gestures are turned off; refreshing happens only on load or via the reload button.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullRefreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		
		loadingView = (CustomLoadingView)findViewById(R.id.custom_loading_view);
		noContentLayout = (LinearLayout)findViewById(R.id.no_content_layout);
		noNetworkLayout = (RelativeLayout)findViewById(R.id.rl_no_network);
		reloadButton = (TextView)findViewById(R.id.tv_reload);
		reloadButton.setOnClickListener(this);
	}
	
	private void setupListeners(){
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_reload:
			// The reload tap only re-requests when the network check returns true.
			if(NetworkUtil.checkNetwork()){
				loadingView.show();
				requestShopList(couponId, userLng, userLat);
			}
			break;
		}
	}
	
	private void requestShopList(int coupon_id,String lng,String lat){
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("coupon_id", coupon_id);
		map.put("lng", lng);
		map.put("lat", lat);
		// Tags this request so its reply reaches the REQUEST_CODE branch of ShopListHandler.
		shopHandler.setRequestCode(REQUEST_CODE);
		HttpClientConnector.sendRequest("http://webapi.nearby-shops.example/user_app/v1_6/coupon/plat_coupon_shoplist", map, shopHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}
	
	class ShopListHandler extends BaseHandler{
		@Override
		public void handleMessage(Message msg) {
			// Hidden first, for every message, so the spinner cannot outlive any reply, including
			// errors.
			loadingView.hide();
			switch(msg.what){
			case REQUEST_CODE :
				try{
					NetInfo info = (NetInfo) msg.obj;
					if (info != null && info.getCode() == 0) {
						String data = info.getData();
						if (!TextUtils.isEmpty(data)) {
							ArrayList<ShopBean> list = (ArrayList<ShopBean>) JSON.parseArray(data, ShopBean.class);
							if (null != list && list.size() > 0){
								// A non-empty parsed list replaces the contents in place and is
								// cached for this couponId; an empty parse keeps the previous
								// shops and cache.
								shops.clear();
								shops.addAll(list);
								shopAdapter.notifyDataSetChanged();
								noNetworkLayout.setVisibility(View.GONE);
								pullRefreshListView.onRefreshComplete();
								//缓存数据
								ShopCacheDataStore cacheStrore = ShopCacheDataStore.getInstance(PreferentialSupportShopListActivity.this);
								if(null != cacheStrore){
									cacheStrore.cache(PreferentialSupportShopListActivity.this, couponId, list);
								}
							}
						}
					}
					// Reached after success or failure alike: the no-content view shows only when
					// neither the cache nor this reply supplied any shop.
					if(shops == null || shops.size()==0){
						//显示无内容
						showNoContentView();
					}
				}catch(Exception e){
					// Any parsing or cast failure is printed and swallowed, so the screen keeps
					// its current state.
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
