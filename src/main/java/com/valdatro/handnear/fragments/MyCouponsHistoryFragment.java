/*
 * Fragment for the history tab of the coupon manager: it takes a list of coupon beans through its
 * constructor, inflates a pull-to-refresh list layout and, in onViewCreated, hands the held list
 * to initAdapter. A separate private method requests a user's coupon list from the web API with
 * fixed paging, reads the JSON reply and returns one bean per entry. The list passed in and the
 * list that method returns are separate; nothing shown connects them.
 */
package com.valdatro.handnear.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.MyCouponsManagerAdapter;
import com.valdatro.handnear.bean.MyCouponsManagerBean;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券管理 - 历史优惠券管理
 *
 */
@SuppressLint("ValidFragment")
public class MyCouponsHistoryFragment extends Fragment {

	private static final String TAG = "MyCouponsHistoryFragment";
	
	/**
	 * The empty default is replaced by the constructor's argument, which is kept by reference, so
	 * later changes the caller makes to that list are seen here.
	 */
	private List<MyCouponsManagerBean> historyList = new ArrayList<MyCouponsManagerBean>();
	private MyCouponsManagerAdapter mAdapter;
	
	public MyCouponsHistoryFragment(List<MyCouponsManagerBean> historyList) {
		this.historyList = historyList;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_coupons_listview, container, false);
		PullToRefreshListView mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.coupons_listview);
		ListView historyListView = mPullToRefreshListView.getRefreshableView();	//实际上下拉刷新实际内容为historyListView
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// initAdapter runs before the superclass callback, using whatever list the constructor
		// stored.
		initAdapter(historyList);
		super.onViewCreated(view, savedInstanceState);
	}
	
	private void initAdapter(List<MyCouponsManagerBean> mList) {
	}
	
	@SuppressWarnings("unused")
	private List<MyCouponsManagerBean> getAppCouponsHistoryList() {
		// Any exception in the request or parsing is caught and logged, so the caller always gets
		// a list, possibly empty.
		List<MyCouponsManagerBean> tempList = new ArrayList<MyCouponsManagerBean>();
		try {
			String url = "http://webapi.shopapp.example/app/V1/user/coupon_list";
			String user_id = String.valueOf(HandNearUserInfo.getInstance(
					getActivity()).getUserId());
			Map<String, Object> others = new HashMap<String, Object>();
			// Sends the user id as a string and asks for the first page of 20 entries with
			// coupon_status 1.
			others.put("user_id", user_id);
			others.put("coupon_status", 1);
			others.put("page_num", 1);
			others.put("page_size", 20);

			String result = HttpClientConnector.request(url, others, true,
					false);
			JSONObject object = new JSONObject(result);
			LogUtil.logInfoTag(TAG, "object:" + object.toString());
			int code = object.getInt("code");
			// Any code other than 0 skips parsing and returns the empty list.
			if (code == 0) {
				JSONObject obj = object.getJSONObject("data");
				int totle_num = obj.getInt("totle_num");
				int totle_page = obj.getInt("totle_page");
				JSONArray array = obj.getJSONArray("result_list");
				// getInt and getString throw on a missing key, which leaves the loop; if the third
				// entry lacks image_url, the two beans already added are still returned.
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = (JSONObject) array.opt(i);
					int couponId = json.getInt("coupon_id");
					int business_id = json.getInt("business_id");
					int coupon_status = json.getInt("coupon_status");
					String businessName = json.getString("business_name");
					String least_consumption = json
							.getString("least_consumption");
					String coupon_money = json.getString("coupon_money");
					String validStartDate = json
							.getString("valid_start_date");
					String validEndDate = json.getString("valid_end_date");
					String image_url = json.getString("image_url");
					// Joins the start and end values with a hyphen, so "A" and "B" become "A-B".
					String validDate = validStartDate + "-" + validEndDate;
					MyCouponsManagerBean bean = new MyCouponsManagerBean();
					tempList.add(bean);
				}
			}
		} catch (Exception e) {
			LogUtil.logErrorThrowable(e);
		}
		return tempList;
	}
	
}
