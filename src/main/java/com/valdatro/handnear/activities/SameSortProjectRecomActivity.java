/*
 * Lists the products of one service category in one shop, fetched a page at a time. onCreate reads
 * the shop and category from the intent extras and asks for page 1 unless there is no network.
 * FirstPageHandler replaces the shared products list with that page, and pulling up from the end
 * asks for the next page, which LoadMoreHandler appends. pageIndex is shared by both paths: it is
 * raised before each load-more request and lowered again when that request fails.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProductListAdapter;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相同分类项目推荐Activity
 */
public class SameSortProjectRecomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private int userId;								// 用户ID
	private int shopId;                             // 店铺id
	private String shopName;						// 店铺名称
	private int sortId;								//服务项目大类ID
	private String sortName;						//服务项目标题名称
	
	/**
	 * Backing list for productAdapter; the first-page handler replaces its contents and the
	 * load-more handler appends to it.
	 */
	private List<ProductBean> products = new ArrayList<ProductBean>();
	private int orderType = 0;						// 排序类型
	private int pageIndex;							// 页数
	/**
	 * Items asked for per page; page_num starts at 1.
	 */
	private int pageSize = 20;		// 记录数
	
	private CustomLoadingView loadingView;
	private RelativeLayout noNetworkLayout;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private ProductListAdapter productAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_sort_project_reom);
		userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId();
		// Basic Data
		shopId = getIntent().getExtras().getInt("shop_id", -1);
		// Extras are read before initViews because the title is built from sortName; a missing
		// shop id falls back to -1 and a missing category id to 0.
		shopName = getIntent().getExtras().getString("shop_name");
		sortId = getIntent().getExtras().getInt("sort_id", 0);
		sortName = getIntent().getExtras().getString("sort_name");
		initViews();
		// check network
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			if (loadingView.isShowing()) {
				loadingView.hide();
			}
			showNoNetwork();
		} else {
			// Request server data
			pageIndex = 1;
			requestProducts(true, pageIndex);
		}
	}
	
	private void initViews() {
		ImageButton mBackBtn = (ImageButton) findViewById(R.id.btn_title_left);
		mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
		// Title
		TextView mTitleText = (TextView) findViewById(R.id.tv_title);
        mTitleText.setText(sortName + "类项目列表");
		// Loading view
		loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);
		// No Network Layout
		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);
		TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
		reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		reloadTv.setOnClickListener(this);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_projects);
		
		listView = pullListView.getRefreshableView();
		
		// The empty view is sized to the screen width and the screen height minus 49 dp, e.g. 1920
		// px high at density 3.0 gives 1920 − 147 = 1773 px.
		int width = DisplayUtils.getScreenWidth(this);
		int height = DisplayUtils.getScreenHeight(this);
		height = height - DisplayUtils.dipToPx(this, 49);
		
		View emptyView = LayoutInflater.from(this).inflate(R.layout.common_no_content_layout, null);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
		emptyView.setLayoutParams(params);
		listView.setEmptyView(emptyView);

        productAdapter = new ProductListAdapter(this, products);
		listView.setAdapter(productAdapter);
		listView.setOnItemClickListener(this);
        // Only the pull from the end is enabled, and it triggers load-more.
        pullListView.setMode(Mode.PULL_FROM_END);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Without a network no request is sent; a code-1 result goes through
				// loadMoreHandler after pageIndex is raised, so the handler's decrement leaves
				// pageIndex unchanged and the refresh animation ends.
				if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
					ToastUtil.showMessageByKey(SameSortProjectRecomActivity.this, "TOAST_MSG_NO_NETWORK");
					NetInfo netInfo = new NetInfo();
					netInfo.setCode(1);
					Message msg = new Message();
					msg.obj = netInfo;
					pageIndex++;
					loadMoreHandler.sendMessage(msg);
				} else {
					if (pullListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						// A page below 1 is first set to 1, so the next request asks for at least
						// page 2.
						if (pageIndex < 1) {
							pageIndex = 1;
						}
						pageIndex++;
						requestMoreProducts(pageIndex);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.btn_title_left) {
			finish();
		} else if (viewId == R.id.tv_reload) {
			if (!loadingView.isShowing()) {
				loadingView.show();
			}
			// With no network the spinner is hidden after 500 ms and the no-network layout stays.
			if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
				loadingView.hideDelayed(500);
			} else {
				// reload data
				pageIndex = 1;
				// Passes false so requestProducts does not show the spinner a second time, since
				// it is already showing; FirstPageHandler hides it.
				requestProducts(false, pageIndex);
				pullListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.VISIBLE);
				noNetworkLayout.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent _intent = new Intent();
		_intent.setClass(SameSortProjectRecomActivity.this, ProductionDetailActivity.class);
		// Positions count one row ahead of products, so the row at position 1 is the first
		// product.
		_intent.putExtra("title", products.get(position-1).getGoods_name());
		_intent.putExtra("product_id", products.get(position-1).getGoods_id());
		startActivity(_intent);
	}
	
	private void showNoNetwork() {
		listView.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sends the page request whose result goes to firstPageHandler, which replaces the list; the
	 * spinner is shown here only on first loading.
	 */
	private void requestProducts(boolean isFirstLoading, int pageIndex) {
		if (isFirstLoading && !loadingView.isShowing()) {
			loadingView.show();
		}
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("business_id", shopId);
		param.put("page_num", pageIndex);
		param.put("page_size", pageSize);
		param.put("user_id", userId);
		param.put("sort_id", sortId);
		param.put("order_type", orderType);
		param.put("is_recommend", 0);
		HttpClientConnector
				.sendRequest("http://api.server.example/user_app/v1_5/shop/commodity_list",
						param, firstPageHandler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}
	
	/**
	 * Sends the same query as requestProducts but routes the reply to loadMoreHandler, so the page
	 * is appended instead of replacing the list.
	 */
	private void requestMoreProducts(int pageIndex) {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("business_id", shopId);
		param.put("page_num", pageIndex);
		param.put("page_size", pageSize);
		param.put("user_id", userId);
		param.put("sort_id", sortId);
		param.put("order_type", orderType);
		param.put("is_recommend", 0);
		HttpClientConnector
				.sendRequest("http://api.server.example/user_app/v1_5/shop/commodity_list",
						param, loadMoreHandler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}
	
	private Handler firstPageHandler = new FirstPageHandler(this);
	private static class FirstPageHandler extends BaseHandler {
		WeakReference<SameSortProjectRecomActivity> activityRef;
		public FirstPageHandler(SameSortProjectRecomActivity act) {
			activityRef = new WeakReference<SameSortProjectRecomActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			SameSortProjectRecomActivity act = activityRef.get();
			if (act != null) {
				if (act.loadingView.isShowing()) {
					act.loadingView.hide();
				}
				NetInfo netInfo = (NetInfo) msg.obj;
				if (netInfo.getCode() == 0) {
					// The response data is an object whose result_list array is parsed into
					// ProductBean items.
					List<ProductBean> productList = JSONArray.parseArray(JSON.parseObject(netInfo.getData()).getString("result_list"), ProductBean.class);
					// The list is cleared even when the page parses to null, so a reload that
					// returns nothing leaves the empty view showing.
					act.products.clear();
					if (productList != null) {
						act.products.addAll(productList);
					}
					act.productAdapter.notifyDataSetChanged();
					// Turns load-more back on after a failed first page turned it off.
					act.pullListView.setMode(Mode.PULL_FROM_END);
				} else {
					// When the first page fails, load-more is turned off until a later successful
					// reload turns it back on.
					act.pullListView.setMode(Mode.DISABLED);
				}
			}
		}
	}
	
	/** 加载更多数据 */
	private Handler loadMoreHandler =  new LoadMoreHandler(this);
	private static class LoadMoreHandler extends BaseHandler {
		WeakReference<SameSortProjectRecomActivity> activityRef;
		public LoadMoreHandler(SameSortProjectRecomActivity act) {
			activityRef = new WeakReference<SameSortProjectRecomActivity>(act);
		}
		@Override
		public void handleMessage(Message msg) {
			SameSortProjectRecomActivity act = activityRef.get();
			if (act != null) {
				NetInfo netInfo = (NetInfo) msg.obj;
				if (netInfo.getCode() == 0) {
					List<ProductBean> productList = JSONArray.parseArray(JSON.parseObject(netInfo.getData()).getString("result_list"), ProductBean.class);
					// An empty page adds nothing and only ends the refresh; pageIndex stays
					// raised.
					if (productList == null || productList.size() == 0) {
						act.pullListView.onRefreshComplete();
					} else {
						act.products.addAll(productList);
						act.productAdapter.notifyDataSetChanged();
						act.pullListView.onRefreshComplete();
					}
				} else {
					// Lowers pageIndex so the next pull asks for the same page again, e.g. a
					// failed request for page 3 leaves pageIndex at 2 and the retry asks for 3.
					act.pageIndex--;
					act.pullListView.onRefreshComplete();
				}
			}
		}
	}
}
