/*
 * Shows one shop category's products in a pull-to-refresh list, fetched page by page from a search
 * endpoint on a background task, with results returned to the UI thread through two Handlers.
 * onCreate reads the shop and category ids from the intent and builds the views. It then either
 * requests page 0 or, when offline, falls back to the cache for that shop and category, or to a
 * reload layout. dataHandler replaces the whole list and takes every failure under code 401, while
 * loadMoreHandler appends later pages. Both handlers write the merged list back to
 * ProductCacheStore.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProductCategoryAdapter;
import com.valdatro.handnear.adapter.EmptyHintAdapter;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ProductCacheStore;
import com.valdatro.handnear.utils.StringTruncator;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProjectCategoryActivity extends BaseActivity {

	private final String tag="ProjectCategoryActivity";
	/**
	 * Shared backing list: the adapter built in initViews holds this same instance, so the
	 * handlers change it in place and then call notifyDataSetChanged instead of handing the
	 * adapter a new list.
	 */
	private ArrayList<ProductBean> products = new ArrayList<ProductBean>();
	/** 顶部高度 **/
	private int headerHeight;
	/** pageSize设置为20 **/
	private int pageSize = 20;
	/** pageIndex页码 **/
	private int pageIndex;
	/** 用户id **/
	private int userId;
	/** 店铺id **/
	private int shopId;
	/** 分类id **/
	private int sortId;
	/** 当前数据状态 **/
	private int emptyState;
	/** 店铺名称 **/
	private String shopName;
	/** 分类名称 **/
	private String sortName;
	/**列表**/
	private PullToRefreshListView pullToRefreshListView;
	/** ListView **/
	private ListView listView;
	/**标识：判断listview是否有数据**/
	private boolean hasProducts;
	/**加载圈**/
	private CustomLoadingView loadingView;
	/**上方布局**/
	private RelativeLayout topLayout;
	/**列表适配器**/
	private ProductCategoryAdapter adapter;
	/**连接网络失败时布局**/
	private RelativeLayout noNetworkLayout;
	
	/**
	 * Created on the main thread with no looper argument, so it runs there and may touch views.
	 * Code 200 carries a replacement list from requestProducts. Code 401 comes from offline
	 * refreshes and from non-zero response codes, unreadable responses or exceptions in either
	 * request.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if(msg.obj!=null){
					products.clear();
					List<ProductBean> _datas = (List<ProductBean>)msg.obj;
					// Each bean gets shopName from the intent before it is kept.
					for(ProductBean bean:_datas){
						bean.setShop_name(shopName);
						products.add(bean);
					}
					
					// An empty result swaps in an EmptyHintAdapter and sets hasProducts false, so
					// item clicks are ignored until real rows return.
					if(products.size()==0){
						hasProducts=false;
						listView.setAdapter(new EmptyHintAdapter(ProjectCategoryActivity.this, emptyState,R.string.project_category_expired_hint));
						emptyState = 0;
					}else{
						hasProducts=true;
						// Puts back the product adapter, which an earlier empty hint may have
						// replaced.
						listView.setAdapter(adapter);
					}
					// 进行缓存
					ProductCacheStore store = ProductCacheStore
							.getInstance(ProjectCategoryActivity.this);
					// Caches the whole list under shopId and sortId; onCreate reads this back when
					// there is no network.
					store.addProductList(ProjectCategoryActivity.this,
							shopId, sortId, products);
					
					adapter.notifyDataSetChanged();
				}else{
					// A 200 message with no list keeps the existing rows and shows the hint only
					// when nothing is loaded.
					if(products.size()==0){
						hasProducts=false;
						listView.setAdapter(new EmptyHintAdapter(ProjectCategoryActivity.this, headerHeight,R.string.project_category_expired_hint));
					}
				}
				/**判断加载圈开启则关闭，因为有时不必要开启**/
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				
				break;
			case 401:
				// On failure, rows already shown stay; the hint replaces only an empty list.
				if (products.size() == 0) {
					hasProducts=false;
					listView.setAdapter(new EmptyHintAdapter(ProjectCategoryActivity.this, headerHeight,R.string.no_content_hint));
					/**判断加载圈开启则关闭，因为有时不必要开启**/
					if (loadingView.isShowing()) {
						loadingView.hide();
					}
				}
				// Ends the indicator for both pull directions, because loadMoreProducts also
				// reports failures here.
				pullToRefreshListView.onRefreshComplete();
				break;

			}
		}
	};
	
	/**
	 * Handles load-more results: 4 carries the parsed page, and 1 to 3 only update the list state
	 * and call onRefreshComplete().
	 */
	private Handler loadMoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				pullToRefreshListView.onRefreshComplete();
				break;
			case 2:
				if (products.size() < 1) {
					hasProducts=false;
					listView.setAdapter(new EmptyHintAdapter(ProjectCategoryActivity.this, headerHeight,R.string.project_category_expired_hint));
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			case 3:
				if(products.size()>0 ){
					hasProducts=true;
					adapter.notifyDataSetChanged();
				}
				pullToRefreshListView.onRefreshComplete();
				break;
			case 4:			//加载到数据后的处理	
				List<ProductBean> pros = (List<ProductBean>)msg.obj;
				// pageIndex advances on every page that arrives, even an empty one. For example,
				// after a refresh sets it to 1, load-more asks for page 2; when that page arrives
				// it becomes 2, so the next pull asks for page 3.
				pageIndex = pageIndex + 1;
				
				if(pros.size()==0)
				{
					// An empty page is handled in two ways: when products already holds at least
					// pageSize items (for example 20 of 20) or not; both branches call
					// onRefreshComplete().
					if(!(products.size()<pageSize))
					{
						pullToRefreshListView.onRefreshComplete();
					}else{
						pullToRefreshListView.onRefreshComplete();
					}
				}else{
					// Appends, then caches the whole accumulated list, so an offline start shows
					// every page loaded so far.
					products.addAll(pros);
					// 进行缓存
					ProductCacheStore store = ProductCacheStore
							.getInstance(ProjectCategoryActivity.this);
					store.addProductList(ProjectCategoryActivity.this, shopId,
							sortId, products);

					adapter.notifyDataSetChanged();
					pullToRefreshListView.onRefreshComplete();
				}
				
				break;
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_category);
		userId = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
		
		// getExtras() is dereferenced directly, so the starting intent must carry extras; missing
		// ids fall back to -1 and are sent in requests as they are.
		shopId = this.getIntent().getExtras().getInt("shop_id", -1);
		shopName = this.getIntent().getExtras().getString("shop_name");

		sortId = getIntent().getExtras().getInt("sort_id", -1);
		sortName = this.getIntent().getExtras().getString("sort_name");

		// Must run before the network check, because both branches use loadingView, adapter and
		// pullToRefreshListView, which initViews assigns.
		initViews();

		/*判断网路是否连接，否则不进行之后的操作*/
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			// 关闭自定义滚动条
			if (loadingView.isShowing()) {
				loadingView.hide();
			}

			// 再判断是否有缓存
			ArrayList<ProductBean> tmpList = ProductCacheStore.getInstance(
					AppLoader.getInstance()).getProductCache(shopId, sortId);
			// With cached rows, the list is filled without any request; with none, the no-network
			// layout takes the list's place.
			if (tmpList != null && tmpList.size() > 0) {
				products.addAll(tmpList);
				adapter.notifyDataSetChanged();
				pullToRefreshListView.onRefreshComplete();
			} else {// 展示断网布局
				showNoNetworkView();
			}
		} else {// 有网络，则直接请求数据
			// The true flag shows the loading view while page 0 is fetched.
			requestProducts(true, 0);
		}
		
	}
	
	/**
	 * Hides both the refreshable wrapper and its inner list; the reload link makes them visible
	 * again.
	 */
	private void showNoNetworkView(){
		listView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
	}
	
	private void initViews(){
		//返回按钮
		ImageButton mBackBtn=(ImageButton)findViewById(R.id.btn_title_left);
		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		topLayout=(RelativeLayout)findViewById(R.id.top_layout);
		
		// Posting defers the measurement until after layout, when topLayout has a real height.
		// Until this runs, headerHeight is 0 for any empty hint shown earlier.
		topLayout.post(new Runnable() {

			@Override
			public void run() {
				headerHeight = topLayout.getHeight();
				// 状态栏高度
				Rect frame = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(frame);
				// 状态栏高度
				int statusBarHeight = frame.top;
				// frame.top of the visible display frame is taken as the status bar height. For
				// example, a 48 px title bar plus a 24 px status bar plus 10 gives 82, which the
				// empty hints receive as headerHeight.
				headerHeight = headerHeight + statusBarHeight;
				// 额外10像素的间距
				headerHeight = headerHeight + 10;
			}
		});
		
		//顶部标题
		TextView mTitleText = (TextView) this.findViewById(R.id.tv_title);
		// Joins the shop and category names with a dash and passes 8 to StringTruncator as the
		// limit.
		String title = StringTruncator.truncate(shopName + "-" + sortName, 8);
		mTitleText.setText(title);
		
		loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);
		//连接网络失败布局
		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);
		TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
		reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		//重新加载
		reloadTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 开启自定义等待条
				if (!loadingView.isShowing())
					loadingView.show();
				// 判断网络连接是否成功
				if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
					// While still offline, the loader is hidden after 500 ms and the no-network
					// layout stays.
					loadingView.hideDelayed(500L);
				} else {//有网络则获取网络数据
					// Passes false because the loader was already shown above; page 0 rebuilds the
					// list from scratch.
					requestProducts(false, 0);
					pullToRefreshListView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					noNetworkLayout.setVisibility(View.GONE);
				}
			}
		});
		
		//列表
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.lv_product);
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new ProductCategoryAdapter(this, products);
		listView.setAdapter(adapter);
		// Starts true over an empty product adapter, so the flag only turns false once an
		// empty-hint adapter is installed.
		hasProducts=true;
		
		//给listView中item添加点击事件监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 当前为产品请求数据所进行的操作。
				if (hasProducts) {
					Intent _intent = new Intent();
					_intent.setClass(ProjectCategoryActivity.this,
							ProductionDetailActivity.class);
					// Positions are shifted down by one: row position 1 reads products.get(0), and
					// the same shifted index is sent as "position".
					_intent.putExtra("title", products.get(position - 1)
							.getGoods_name());
					_intent.putExtra("shop_id", shopId);
					_intent.putExtra("product_id", products.get(position - 1).getGoods_id());
					_intent.putExtra("favorite_num", products.get(position - 1).getFavorite_num());
					_intent.putExtra("is_favorite", products.get(position - 1).getIs_favorite());
					_intent.putExtra("position", position - 1);
					_intent.putExtra("list_type",2);
					startActivityForResult(_intent,1);
				}
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 判断网络连接是否成功
				if (!NetworkUtil.isNetworkConnected()) {
					// An offline pull in either direction goes through dataHandler's 401 case,
					// which ends the refresh indicator.
					dataHandler.sendEmptyMessage(401);
				} else {
					if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
						requestProducts(false, 0);
						// A refresh asks for page 0 and then sets pageIndex to 1, so the next
						// load-more asks for page 2. On the first load-more pageIndex is still 0;
						// it is raised to 1 and the page after it is asked for, so it also asks for
						// page 2.
						pageIndex = 1;
						// Code 3 only re-notifies the adapter when rows exist and ends the
						// indicator; the page 0 result itself arrives later on dataHandler.
						loadMoreHandler.sendEmptyMessage(3);
					} else if (pullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
						// Keeps the page number at least 1 before asking for the page after it, so
						// load-more never asks for page 0 or 1 again. pageIndex advances only when
						// that page arrives.
						if (pageIndex < 1) {
							pageIndex = 1;
						}
						// 设置加载更多
						loadMoreProducts(pageIndex + 1);
					}
				}
			}});
		
	}
	
	// 获取分类的产品数据
	private void requestProducts(final boolean isFirstLoading,final int pageIndex) {
		// 开启自定义等待条
		if (isFirstLoading&&!loadingView.isShowing())
			loadingView.show();
		// The request is built and sent on the executor thread; results reach the UI only as
		// Messages to dataHandler.
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					LogUtil.logDebugTag(tag, "requestProductDatas is executed !");
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					
					param.put("business_id", shopId);
					// The parameter shadows the pageIndex field, so this sends the page the caller
					// asked for, not the field's value.
					param.put("page_num", pageIndex);
					param.put("page_size", pageSize);
					param.put("user_id", userId);
					param.put("sort_id", sortId);//分类id
					param.put("order_type", 0);  //排序方式
					param.put("is_recommend", 0);  //是否推荐
					content.put("url", "http://webapi.shopapp.example/app/V1_2/goods/goods_search");
					content.put("param", param);
					
					LogUtil.logDebugTag(tag, "[请求参数:]"+content.toString());

					String result = (String) new HttpDataLoader(dataHandler,
							ProjectCategoryActivity.this).convert(content);
					if (result != null) {
						// The response is parsed into NetInfo first. Its data is itself a JSON
						// string whose result_list array is re-serialized and parsed into beans. A
						// missing result_list makes getJSONArray throw, which the catch below
						// reports as 401.
						NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
						if(netInfo!=null){
							// Response codes other than 0 are reported through the 401 case.
							if (netInfo.getCode() == 0) {
								// 解析数据
								String dataString = netInfo.getData();
								JSONObject object = new JSONObject(dataString);
								String arrayString = object.getJSONArray("result_list").toString();
								LogUtil.logDebugTag(tag, "获取项目列表数据:"+arrayString);
								List<ProductBean> productList=JSON.parseArray(arrayString, ProductBean.class);
								
								/*获取数据成功，将数据发送出去*/
								Message msg = new Message();
								msg.obj=productList;
								msg.what=200;
								dataHandler.sendMessage(msg);
							} else {
								dataHandler.sendEmptyMessage(401);
								LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据请求失败 ! resultCode:"+netInfo.getCode());
							}
						}else{
							dataHandler.sendEmptyMessage(401);
							LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据错误!");
						}
					} else {
						dataHandler.sendEmptyMessage(401);
						LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据请求错误 !请检查参数");
					}
				} catch (Exception e) {
					dataHandler.sendEmptyMessage(401);
					LogUtil.logErrorTag("[error][ProductListActivity]", e.getMessage());
				}
			}
		});
	}

	
	// 获取分类中产品添加到数据数组中
	private void loadMoreProducts(final int pageIndex) {
		// 使用统一的服务类性异步请求数据
		final ObjectAdapter productListOperation = new HttpDataLoader(
				loadMoreHandler, this);
		
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					LogUtil.logDebugTag(tag, "loadMoreProductDatas is executed !");
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("business_id", shopId);
					// Here too the parameter, not the field, is sent, so the page number is fixed
					// when the pull starts.
					param.put("page_num", pageIndex);
					param.put("page_size", pageSize);
					param.put("user_id", userId);
					param.put("sort_id", sortId);//分类id
					param.put("order_type", 0);  //排序方式
					param.put("is_recommend", 0);  //是否推荐
					content.put("url", "http://webapi.shopapp.example/app/V1_2/goods/goods_search");
					content.put("param", param);
					

					String result = (String) productListOperation.convert(content);
					if (result != null) {
						NetInfo netInfo = JSON.parseObject(result, NetInfo.class);
						if(netInfo!=null){
							if (netInfo.getCode() == 0) {
								// 解析数据
								String dataString = netInfo.getData();
								JSONObject object = new JSONObject(dataString);
								String arrayString = object.getJSONArray("result_list").toString();
								LogUtil.logDebugTag(tag, "上拉加载更多数据:"+arrayString);
								// Parsed the same way as in requestProducts: the data string is
								// read, then its result_list array is turned into beans.
								List<ProductBean> productList=JSON.parseArray(arrayString, ProductBean.class);
								
								// 从Runable向UI的MessageQueue中添加消息，并且将请求的数据发送
								Message msg = new Message();
								msg.obj=productList;
								msg.what=4;
								// Only success goes to loadMoreHandler's case 4. The failures
								// below go to dataHandler's 401 case, which keeps the loaded rows
								// and ends the indicator.
								loadMoreHandler.sendMessage(msg);
							} else {
								dataHandler.sendEmptyMessage(401);
								LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据请求失败 ! resultCode:"+netInfo.getCode());
							}
						}else{
							dataHandler.sendEmptyMessage(401);
							LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据错误!");
						}
					} else {
						dataHandler.sendEmptyMessage(401);
						LogUtil.logErrorTag("[error][ProductListActivity]", "获取项目列表数据请求错误 !请检查参数");
					}
				} catch (Exception e) {
					// An exception here is reported through dataHandler's 401 case.
					dataHandler.sendEmptyMessage(401);
					LogUtil.logErrorTag("[error][ProductListActivity]", e.getMessage());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
