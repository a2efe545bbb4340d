/*
 * Shows the user's coupons as a paged list, filtered by a type code passed in the fragment's
 * arguments. The base list fragment calls fetchPage to request a page for the current user and
 * parseData to turn each reply into coupon beans. It calls createAdapter to bind the shared items
 * list, and tapping a row opens that coupon's detail screen.
 */
package com.valdatro.handnear.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.adapter.BaseListAdapter;
import com.valdatro.handnear.adapter.CouponsAdapter;
import com.valdatro.handnear.activities.CouponsDetailActivity;
import com.valdatro.handnear.bean.MyCouponsManagerBean;
import com.valdatro.handnear.utils.HandNearUserInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CouponListFragment extends BaseListFragment<MyCouponsManagerBean>{
	private int couponType;
	/**
	 * Kept public and empty because the framework re-creates fragments through it, and the type
	 * then comes back from the restored arguments.
	 */
	public CouponListFragment() {
	}
	private CouponListFragment(int type) {
		Bundle bundle =new Bundle();
		bundle.putInt("type", type);
		setArguments(bundle);
	}
	public static CouponListFragment newInstance(int type){
		return new CouponListFragment(type);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "type" argument, couponType stays 0, and 0 is then sent as the status code.
		if (getArguments() != null) {
			//获取到参数
			couponType = getArguments().getInt("type", 0);
		}
	}
	@Override
	public List<MyCouponsManagerBean> parseData(JSONObject objson)
			throws Exception {
		// The coupons arrive as a JSON array string under result_list, which fastjson maps onto
		// MyCouponsManagerBean objects.
		String result_list = objson.getString("result_list");
		List<MyCouponsManagerBean> myCouponsManagerBeans = JSON.parseArray(result_list,MyCouponsManagerBean.class);
		return myCouponsManagerBeans;
	}

	@Override
	public void fetchPage(int pageNum, int requestType) {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", HandNearUserInfo.getInstance(AppLoader.getInstance())
				.getUserId());
		map.put("user_phone", HandNearUserInfo.getInstance(AppLoader.getInstance())
				.getUserPhoneNum());
		map.put("status_code", couponType);
		map.put("page_num", pageNum);
		sendRequest(map, requestType, "https://webapi.shopapp.example/user_app/v1_6/coupon/user_coupon_list");
	}
	@Override
	public BaseListAdapter createAdapter() {
		listView.setHeaderDividersEnabled(false);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of items, so position 1 opens items[0] and position 3
				// opens items[2].
				MyCouponsManagerBean myCouponsManagerBean = items.get(position-1);
				Intent intent = new Intent(CouponListFragment.this.getActivity(), CouponsDetailActivity.class);
				intent.putExtra("coupon_id", myCouponsManagerBean.getCoupon_id());
				// The detail screen receives the coupon's way value under the key coupon_type.
				intent.putExtra("coupon_type", myCouponsManagerBean.getCoupon_way());
				startActivity(intent);
			}
		});
		return new CouponsAdapter(items);
	}
	
}
