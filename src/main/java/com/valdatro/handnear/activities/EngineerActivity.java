/*
 * Lists engineers either for a shop or for a product, depending on intent flags. onCreate picks
 * the endpoint, title and adapter, all over one shared engineers list. loadEngineers requests page
 * 1 of size 20, and ListHandler replaces the list contents when the reply arrives. Tapping a row
 * opens EngineerDetailActivity with the engineer's id and name and both flags.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.EngineerAdapter2;
import com.valdatro.handnear.adapter.EngineerListAdapter;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 技师列表：网页 JS 501 带 store_engineer_flag 列出店铺的技师(EngineerListAdapter)；
 * JS 802 带 product_id 和 product_more_engineer_list_flag / product_bind_engineer_list_flag
 * 列出项目绑定的技师(EngineerAdapter2，带店名)。点一行进入技师的网页详情 EngineerDetailActivity
 */
public class EngineerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Read from store_engineer_flag and only forwarded to the detail screen; it does not choose
	 * which list is loaded.
	 */
	private boolean storeEngineerFlag;
	/**
	 * True when either product flag is set. It selects the endpoint, the title and the adapter
	 * type.
	 */
	private boolean moreListFlag;
	private int shopId;
	private int productId;
	/**
	 * ListHandler clears and refills this same list object before calling notifyDataSetChanged.
	 */
	private List<EngineerBean> engineers = new ArrayList<EngineerBean>();
	private BaseAdapter adapter;
	private CustomLoadingView loadingView;
	/**
	 * A static class with a weak reference, so a pending reply does not hold a finished activity.
	 */
	private BaseHandler listHandler = new ListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engineer_list);
		storeEngineerFlag = getIntent().getBooleanExtra("store_engineer_flag", false);
		moreListFlag = getIntent().getBooleanExtra("product_more_engineer_list_flag", false)
				|| getIntent().getBooleanExtra("product_bind_engineer_list_flag", false);
		// Defaults to AppLoader.getShopId(), which is -1 when no shop was ever set.
		shopId = getIntent().getIntExtra("shop_id", AppLoader.getShopId());
		// Defaults to -1 and is sent as commodity_id without any check.
		productId = getIntent().getIntExtra("product_id", -1);

		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(moreListFlag ? R.string.product_engineer_list_title
				: R.string.store_engineer_list_title);
		loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
		ListView listView = (ListView) findViewById(R.id.lv_engineers);
		if (moreListFlag) {
			adapter = new EngineerAdapter2(this, engineers);
		} else {
			adapter = new EngineerListAdapter(engineers);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadEngineers();
	}

	private void loadEngineers() {
		loadingView.show();
		HashMap<String, Object> param = new HashMap<String, Object>();
		String url;
		if (moreListFlag) {
			param.put("commodity_id", productId);
			url = "http://webapi.service.example/user_app/v1_6/order/commodity_tech_list";
		} else {
			param.put("business_id", shopId);
			param.put("user_id", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
			url = "http://webapi.service.example/user_app/v1_6/shop/tech_list";
		}
		// Only the first page is requested; no further pages are fetched.
		param.put("page_num", 1);
		param.put("page_size", 20);
		HttpClientConnector.sendRequest(url, param, listHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
				HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// EngineerListAdapter 在空列表时也有一行(暂无技师)
		if (position >= engineers.size()) {
			return;
		}
		EngineerBean bean = engineers.get(position);
		Intent intent = new Intent(this, EngineerDetailActivity.class);
		intent.putExtra("engineer_id", bean.getEngineer_id());
		intent.putExtra("engineer_name", bean.getEngineer_name());
		intent.putExtra("store_engineer_flag", storeEngineerFlag);
		intent.putExtra("product_more_engineer_list_flag", moreListFlag);
		startActivity(intent);
	}

	public void leftButtonClickAction(View v) {
		finish();
	}

	private static class ListHandler extends BaseHandler {
		WeakReference<EngineerActivity> activityRef;

		ListHandler(EngineerActivity act) {
			activityRef = new WeakReference<EngineerActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			// Drops the reply if the activity has already been collected.
			EngineerActivity act = activityRef.get();
			if (act == null) {
				return;
			}
			act.loadingView.hide();
			// msg.obj already arrives as a NetInfo here, unlike quietlyLogin, which parses a raw
			// string.
			NetInfo info = (NetInfo) msg.obj;
			if (info.getCode() == 0) {
				// data is an object whose result_list field holds the array. A null parse leaves
				// the list empty after the clear.
				List<EngineerBean> list = JSON.parseArray(JSON.parseObject(info.getData()).getString("result_list"),
						EngineerBean.class);
				// Clearing first makes each reply replace the rows instead of adding to them.
				act.engineers.clear();
				if (list != null) {
					act.engineers.addAll(list);
				}
				act.adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToast(act, "获取数据失败,请稍后再试!");
			}
		}
	}
}
