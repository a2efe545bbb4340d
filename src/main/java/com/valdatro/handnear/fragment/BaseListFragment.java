/*
 * Base for fragments that show a paged, pull-to-refresh list inside a TitleBarStateLayout that
 * switches between loading, empty, no-network and content views. Subclasses build each request in
 * fetchPage and pass it to sendRequest, turn reply JSON into items in parseData, and supply the
 * adapter. sendRequest runs on TaskExecutor and posts message 21 with the items, or 22 on failure,
 * with the request type in arg1. ListHandler then updates items, the adapter, the page counter and
 * the view state. Nothing loads until the host calls lazyLoad.
 */
package com.valdatro.handnear.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.BaseListAdapter;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.TitleBarStateLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseListFragment<T> extends Fragment {

	protected ListView listView;
	public List<T> items = new ArrayList<T>();
	TitleBarStateLayout loadingPage;
	protected PullToRefreshListView refreshView;
	private boolean dataLoaded = false;
	private BaseListAdapter adapter;
	/**
	 * Holds the last page loaded. It is reset to 1 when a refresh starts and raised only when a
	 * load-more returns at least one item, so an empty or failed load-more asks for the same page
	 * next time.
	 */
	private int currentPage = 1;
	protected int pageSize = 20;
	/**
	 * ListHandler matches arg1 against these same numbers written as literals, so a change here
	 * must be made there too.
	 */
	private final int initRequest = 120;
	private final int loadMoreRequest = 121;
	private final int refreshRequest = 128;
	private final Handler handler = new ListHandler<T>(this);

	public abstract List<T> parseData(JSONObject objson) throws Exception;
	
	public abstract void fetchPage(int pageNum, int requestType);
	
	public abstract BaseListAdapter createAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is built once and kept across view re-creation. On later calls it is detached
		// from its old parent first, since a View can have only one parent.
		if (loadingPage == null) {
			createLoadingPage();
			refreshView = (PullToRefreshListView) loadingPage
					.findViewById(R.id.order_listview);
			initListView();
		} else if (loadingPage != null) {
			ViewParent parent = loadingPage.getParent();
			if ((parent != null) && (parent instanceof ViewGroup)) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(loadingPage);
			}
		}
		return loadingPage;
	}

	private View createLoadingPage() {
		loadingPage = new TitleBarStateLayout(getActivity(), false) {

			@Override
			public View createContentView() {
				return BaseListFragment.this.createContentView();
			}

			@Override
			protected View createNoContentView() {
				return BaseListFragment.this.createEmptyView();
			}

			@Override
			public void onRetry() {
				BaseListFragment.this.reload();
			}

			@Override
			protected View createLoadingView() {
				return BaseListFragment.this.createLoadingView();
			}

		};
		return loadingPage;
	}

	protected View createContentView() {
		return View.inflate(getActivity(), R.layout.order_fragment, null);
	}

	protected View createEmptyView() {
		return View.inflate(getActivity(), R.layout.common_no_content_layout,
				null);
	}

	protected void reload() {
		loadPage(true, 1, initRequest);
	}

	protected View createLoadingView() {
		CustomLoadingView loadingPage = new CustomLoadingView(getActivity());
		loadingPage.setTitle("正在玩命为您加载...");
		return loadingPage;
	}

	private void initListView() {
		listView = refreshView.getRefreshableView();
		// createAdapter runs here, before any data arrives, so items is still empty.
		adapter = createAdapter();
		listView.setAdapter(adapter);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With Mode.BOTH, the current mode tells which end was pulled: the start
						// means a refresh from page 1, and the end means the next page.
						if (BaseListFragment.this.refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
							BaseListFragment.this.onRefresh();
						} else if (BaseListFragment.this.refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							BaseListFragment.this.onLoadMore();
						}
					}
				});
	}

	public void lazyLoad() {
		// dataLoaded is set only when a request is actually sent, so a call made while offline
		// shows the no-network view and leaves the next call free to try again.
		if (!dataLoaded) {
			// -1: no network
			if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
				loadingPage.setState(ShowFlag.NO_NETWORK);
			} else {
				dataLoaded = true;
				loadPage(true, 1, initRequest);
			}
		}
	}

	private void onRefresh() {
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			stopRefreshDelayed(1);
			ToastUtil.showMessageById(getActivity(),
					R.string.no_network_hint);
		} else {
			currentPage = 1;
			loadPage(false, 1, refreshRequest);
		}
	}

	private void onLoadMore() {
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			stopRefreshDelayed(1);
			ToastUtil.showMessageById(getActivity(), R.string.no_network_hint);
		} else if (listView.getCount() < pageSize) {
			stopRefreshDelayed(2);
		} else {
			loadPage(false, currentPage + 1, loadMoreRequest);
		}
	}

	private void stopRefreshDelayed(int type) {
		final int t = type;
		handler.postDelayed(new Runnable() {
			public void run() {
				// Both values of type end the same way, with onRefreshComplete run 200 ms later
				// through handler.
				if (t == 2)
					refreshView.onRefreshComplete();
				else
					refreshView.onRefreshComplete();
			}
		}, 200);
	}

	private void loadPage(boolean isShowLoadingView, int page, int requestType) {
		if (isShowLoadingView && loadingPage != null) {
			loadingPage.setState(ShowFlag.LOADING);
		}
		fetchPage(page, requestType);
	}

	public void sendRequest(final HashMap params, final int requestType,
			final String url) {

		if (handler != null) {
			TaskExecutor.executeHttp(new Runnable() {

				@Override
				public void run() {
					/* 下载 */
					try {
						if (params != null) {
							// page_size is added to the caller's map on the worker thread; with
							// null params, the request is sent without it.
							params.put("page_size", pageSize);
						}
						String result = HttpClientConnector.request(url, params, false,
								false);
						NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
						// A non-zero code, a network error, bad JSON or an exception from
						// parseData all end as message 22.
						if (netInfo.getCode() == 0) {
							String data = netInfo.getData();
							JSONObject objson = new JSONObject(data);
							List<T> infoList = parseData(objson);
							handler.sendMessage(Message.obtain(handler, 21, requestType,
									0, infoList));
						} else {
							handler.sendMessage(Message.obtain(handler,
									22, requestType, 0));
						}

					} catch (Exception e) {
						LogUtil.logError("BaseListFragment", e);
						handler.sendMessage(Message.obtain(handler, 22,
								requestType, 0));
					}
				}
			});

		}

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	private static class ListHandler<F> extends Handler {

		/**
		 * A weak reference, so a late reply does not keep the fragment in memory. Replies arriving
		 * after it is gone, or while its activity is finishing, are dropped.
		 */
		WeakReference<BaseListFragment> activityRef;

		public ListHandler(BaseListFragment activity) {
			activityRef = new WeakReference<BaseListFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseListFragment fragment = activityRef.get();
			if ((fragment == null) || (fragment.getActivity() == null)
					|| fragment.getActivity().isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 22:// 获取数据失败
				// 改加载失败状态
				if (msg.arg1 == 121) {// 获取更多失败
					fragment.refreshView.onRefreshComplete();
				} else if (msg.arg1 == 128) {
					fragment.refreshView.onRefreshComplete();
				} else if (msg.arg1 == 120) {
					// Only the first load shows a toast and the no-network view on failure,
					// whatever the cause. Refresh and load-more just stop the spinner and keep the
					// old items.
					ToastUtil.showToast(fragment.getActivity(),
							"获取数据失败");
					fragment.loadingPage.setState(ShowFlag.NO_NETWORK);
				}
				break;

			case 21:// 获取数据成功

				List<F> list = (List) msg.obj;
				if (msg.arg1 == 121) {// 获取更多

					if (list.size() > 0) {
						fragment.currentPage++;
						fragment.refreshView.onRefreshComplete();
						fragment.items.addAll(list);
						fragment.adapter.setData(fragment.items);
					} else {
						fragment.refreshView.onRefreshComplete();
					}
				} else if (msg.arg1 == 128) {
					fragment.refreshView.onRefreshComplete();
					fragment.items.clear();
					// The subclass's list becomes items itself, so it must support addAll for
					// later load-more replies. The old list is cleared first, which empties it for
					// anything else still holding it.
					fragment.items = list;
					if(fragment.items.size() == 0){
						fragment.loadingPage.setState(ShowFlag.NO_CONTENT);
					}
					fragment.adapter.setData(fragment.items);
				} else if (msg.arg1 == 120) {

					// An empty first page shows the empty view and leaves items untouched. A
					// non-empty one replaces items and switches to the content view.
					if (list.size() > 0) {
						fragment.items = list;
						fragment.loadingPage.setState(ShowFlag.SHOW_CONTENT);
						fragment.adapter.setData(fragment.items);
					} else {
						// 改加载空页面状态
						fragment.loadingPage.setState(ShowFlag.NO_CONTENT);
					}
				}
				break;
			}

		}
	}
}
