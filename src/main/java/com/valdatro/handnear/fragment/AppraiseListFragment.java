/*
 * Shows a paged list of reviews on top of BaseListFragment, which owns the request thread, paging
 * and view states. The comment type, URL, target id and id parameter name arrive in the arguments
 * Bundle and are read in onCreate. fetchPage turns them into request parameters, and parseData
 * turns each reply into items while passing the three rating counts to the host activity.
 */
package com.valdatro.handnear.fragment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.AppraiseAdapter;
import com.valdatro.handnear.adapter.BaseListAdapter;
import com.valdatro.handnear.activities.AppraiseListActivity;
import com.valdatro.handnear.bean.AppraiseItemBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AppraiseListFragment extends BaseListFragment<AppraiseItemBean> {

	private int commentType;
	private int targetId;
	private String url;
	private String idKey;

	public static AppraiseListFragment newInstance(int type, String url, int id, String idKey) {
		return new AppraiseListFragment(type, url, id, idKey);
	}

	public AppraiseListFragment() {
	}

	/**
	 * Arguments go into a Bundle because the system re-creates fragments through the public
	 * no-argument constructor and restores only their arguments.
	 */
	private AppraiseListFragment(int type, String url, int id, String idKey) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("id", id);
		bundle.putString("url", url);
		bundle.putString("idKey", idKey);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("url");
			commentType = getArguments().getInt("type", 0);
			targetId = getArguments().getInt("id", 0);
			idKey = getArguments().getString("idKey");
		}
	}

	@Override
	public List<AppraiseItemBean> parseData(JSONObject objson) throws Exception {
		String result_list = objson.getString("result_list");
		int common = objson.getInt("common_comment");
		int satisfied = objson.getInt("satisfied_comment");
		int unsatisfied = objson.getInt("unsatisfied_comment");

		// This runs on sendRequest's worker thread. If the host is not an AppraiseListActivity,
		// the cast throws, and the base class treats that as a failed load.
		if (AppraiseListFragment.this.getActivity() != null) {
			((AppraiseListActivity) getActivity()).updateCounts(satisfied, common, unsatisfied);
		}
		List<AppraiseItemBean> appraiseItemBeans = JSON.parseArray(result_list, AppraiseItemBean.class);
		return appraiseItemBeans;
	}

	@Override
	public void fetchPage(int pageNum, int requestType) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("comment_type", commentType);
		params.put("page_num", pageNum);
		params.put(idKey, targetId);

		sendRequest(params, requestType, url);
	}

	@Override
	public BaseListAdapter createAdapter() {
		((TextView)loadingPage.findViewById(R.id.tv_prompt)).setText("暂无评价");
		ListView listView = refreshView.getRefreshableView();
		listView.setDividerHeight(0);
		return new AppraiseAdapter(items);
	}
}
