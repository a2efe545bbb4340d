/*
 * Shows the signed-in user's favorite products in a swipe-enabled, pull-to-load-more list and lets
 * the user remove entries or open a product's detail screen. Page requests run on a background
 * task through TaskExecutor and HttpDataLoader, and the parsed ProductBean lists come back as
 * Messages to three handlers. Only those handlers change productList, the list the adapter shares.
 * refreshHandler replaces the whole list, loadMoreHandler appends a page and advances pageIndex,
 * and removeHandler drops one row after the server confirms. initViews must run before any load
 * because the loaders and handlers use the views it looks up.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProductListAdapter;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valdatro.handnear.thirdpart.ptr.SPTRListView;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomHorizontalLoadingView;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.ItemContainer;
import com.valdatro.handnear.widget.OnItemsLoadedListener;
import com.valdatro.handnear.widget.SwipeListView;
import com.valdatro.handnear.widget.SwipeMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FavoritesActivity extends BaseActivity {

	private SPTRListView listView;
	private LinearLayout emptyLayout;
	private RelativeLayout noNetworkLayout;
	private CustomLoadingView loadingView;
	private CustomHorizontalLoadingView horizontalLoadingView;

	/**
	 * Backing list passed by reference to ProductListAdapter, so every change here must be
	 * followed by notifyDataSetChanged.
	 */
	private List<ProductBean> productList = new ArrayList<ProductBean>();
	private ProductListAdapter adapter;
	private int userId;
	/**
	 * Last page number appended by load-more; starts at 0 and is clamped to 1 before the first
	 * load-more request.
	 */
	private int pageIndex;
	private int pageSize = 20;
	/**
	 * Request code for the detail screen; onActivityResult matches against it to decide whether to
	 * reload.
	 */
	private int requestCode = 5;

	/**
	 * Handles full reloads. It is created on the activity's thread, so list and view updates made
	 * here run there and not on the HTTP worker.
	 */
	private Handler refreshHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success: the received list replaces productList entirely, and an empty or null
			// result shows the empty layout.
			case 200:
				if (msg.obj != null) {
					List<ProductBean> _datas = (List<ProductBean>) msg.obj;
					if (_datas.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						emptyLayout.setVisibility(View.GONE);
					}
					productList.clear();
					productList.addAll(_datas);
					adapter.notifyDataSetChanged();
				} else {
					emptyLayout.setVisibility(View.VISIBLE);
				}

				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				break;
			// Any failure in loadFavorites ends here. The current list is kept and only the
			// spinner and the pull gesture are finished.
			case 401:
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the result of removeFavorite's post. The horizontal spinner is hidden first, so it
	 * goes away on every outcome.
	 */
	private Handler removeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (horizontalLoadingView.isShowing()) {
				horizontalLoadingView.hide();
			}
			switch (msg.what) {
			// arg1 is the row position that removeFavorite passed to postWithArg. That row is
			// dropped locally, and the empty layout appears once the last one is gone.
			case 4:
				int position = msg.arg1;
				productList.remove(position);
				adapter.notifyDataSetChanged();
				ToastUtil.showMessageByKey(FavoritesActivity.this,
						"TOAST_MSG_COLLECT_CANCEL_SUCCESS");

				if (productList.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;

			case 200:
				ToastUtil.showMessageByKey(FavoritesActivity.this,
						"TOAST_MSG_COLLECT_CANCEL_FAIL");
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		}
	};

	private void showNoNetwork() {
		listView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches page index of the favorites on a background task and routes every outcome to
	 * refreshHandler: what 200 with the list, or 401 on a null response, unparsable envelope,
	 * non-zero code or exception. isFirst only decides whether the full-screen spinner is shown.
	 */
	private void loadFavorites(final boolean isFirst, final int index) {
		if (isFirst) {
			loadingView.show();
		}
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("user_id", userId);
					param.put("page_num", index);
					param.put("page_size", pageSize);
					content.put("url",
							"http://webapi.mall.example/app/V1_2/favorite/favorite_goods");
					content.put("param", param);
					HttpDataLoader loader = new HttpDataLoader(null,
							FavoritesActivity.this);
					String result = (String) loader.convert(content);
					if (result != null) {
						NetInfo netInfo = JSON.parseObject(result,
								NetInfo.class);
						if (netInfo != null) {
							if (netInfo.getCode() == 0) {
								// The envelope's data field is itself a JSON string whose
								// result_list array holds the products.
								JSONObject object = new JSONObject(netInfo
										.getData());
								String arrayString = object.getJSONArray(
										"result_list").toString();
								LogUtil.logDebugTag("[debug][FavoritesActivity]",
										"获取项目收藏列表数据:" + arrayString);
								// This local list shadows the field; it is handed over by Message
								// so the field is only touched on the handler's thread.
								List<ProductBean> productList = JSON
										.parseArray(arrayString,
												ProductBean.class);
								Message msg = new Message();
								msg.obj = productList;
								msg.what = 200;
								refreshHandler.sendMessage(msg);
							} else {
								refreshHandler.sendEmptyMessage(401);
								LogUtil.logErrorTag("[debug][FavoritesActivity]",
										"获取项目收藏列表数据请求失败 ! resultCode:"
												+ netInfo.getCode());
							}
						} else {
							refreshHandler.sendEmptyMessage(401);
							LogUtil.logErrorTag("[debug][FavoritesActivity]",
									"获取项目收藏列表数据错误!");
						}
					} else {
						refreshHandler.sendEmptyMessage(401);
						LogUtil.logErrorTag("[debug][FavoritesActivity]",
								"获取项目收藏列表数据请求错误 !请检查参数");
					}
				} catch (Exception e) {
					refreshHandler.sendEmptyMessage(401);
					LogUtil.logError("[debug][FavoritesActivity]", e);
				}
			}
		});
	}

	/**
	 * Shows the horizontal spinner once, even if several deletes are started, and posts the
	 * removal. position travels with the request so removeHandler knows which row to drop.
	 */
	private void removeFavorite(final int productId, final int position) {
		if (!horizontalLoadingView.isShowing()) {
			horizontalLoadingView.setTransparentMode(2);
			horizontalLoadingView.setTitle("");
			horizontalLoadingView.show();
		}
		JSONObject others = new JSONObject();
		try {
			// favorite_type 1 is sent with every removal from this screen; a failure building the
			// body is only logged and the post still goes out.
			others.put("favorite_type", 1);
			others.put("user_id", userId);
			others.put("favorite_id", productId);
		} catch (Exception e) {
			LogUtil.logError("[debug][FavoritesActivity]", e);
		}
		HttpClientConnector.postWithArg(position,
				"http://webapi.mall.example/app/V1/favorite/remove_favorite",
				others.toString(), this, removeHandler);
	}

	/**
	 * Handles load-more results. Only what 4 carries data.
	 */
	private Handler loadMoreHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (productList.size() < 1) {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				emptyLayout.setVisibility(View.GONE);
				listView.onRefreshComplete();
				break;
			// pageIndex advances even when the page is empty. Example: pageIndex 1 sends page 2,
			// and after a reply, empty or not, pageIndex becomes 2 so the next pull asks for page
			// 3.
			case 4:
				List<ProductBean> pros = (List<ProductBean>) msg.obj;
				pageIndex++;
				if (pros.size() == 0) {
					listView.onRefreshComplete();
				} else {
					productList.addAll(pros);
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same request as loadFavorites but with loadMoreHandler given to HttpDataLoader. The
	 * parameter shadows the field, so the field is advanced only by loadMoreHandler.
	 */
	private void loadMoreFavorites(final int pageIndex) {
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("page_num", pageIndex);
					param.put("page_size", pageSize);
					param.put("user_id", userId);

					content.put("url",
							"http://webapi.mall.example/app/V1_2/favorite/favorite_goods");
					content.put("param", param);

					HttpDataLoader loader = new HttpDataLoader(loadMoreHandler,
							FavoritesActivity.this);

					String result = (String) loader.convert(content);

					if (result != null) {
						NetInfo netInfo = JSON.parseObject(result,
								NetInfo.class);
						if (netInfo != null) {

							if (netInfo.getCode() == 0) {
								JSONObject object = new JSONObject(netInfo
										.getData());
								String arrayString = object.getJSONArray(
										"result_list").toString();
								LogUtil.logDebugTag("[debug][FavoritesActivity]",
										"上拉加载更多数据:" + arrayString);
								List<ProductBean> productList = JSON
										.parseArray(arrayString,
												ProductBean.class);

								Message msg = new Message();
								msg.obj = productList;
								msg.what = 4;
								loadMoreHandler.sendMessage(msg);

							} else {
								refreshHandler.sendEmptyMessage(401);
								LogUtil.logErrorTag(
										"[error][ProductListActivity]",
										"获取项目列表数据请求失败 ! resultCode:"
												+ netInfo.getCode());
							}

						} else {
							refreshHandler.sendEmptyMessage(401);
							LogUtil.logErrorTag(
									"[error][ProductListActivity]",
									"获取项目列表数据错误!");
						}
					} else {
						refreshHandler.sendEmptyMessage(401);
						LogUtil.logErrorTag(
								"[error][ProductListActivity]",
								"获取项目列表数据请求错误 !请检查参数");
					}

				} catch (Exception e) {
					refreshHandler.sendEmptyMessage(401);
					LogUtil.logError("[error][ProductListActivity]", e);
				}
			}
		});
	}

	private void initViews() {
		loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);
		loadingView.setTitle("");
		horizontalLoadingView = (CustomHorizontalLoadingView) findViewById(R.id.hor_loading_view);
		emptyLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);
		TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
		reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Retry link: with no network the spinner shows for 500 ms and nothing else changes;
		// otherwise it reloads page 0 and swaps the no-network layout for the list.
		reloadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!loadingView.isShowing()) {
					loadingView.show();
				}
				if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
					loadingView.hideDelayed(500L);
				} else {
					loadFavorites(false, 0);
					listView.setVisibility(View.VISIBLE);
					noNetworkLayout.setVisibility(View.GONE);
				}
			}
		});
		listView = (SPTRListView) findViewById(R.id.lv_favorites);
		// Only pulling from the end is enabled, so onRefresh normally takes the load-more branch.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<SwipeListView> refreshView) {

				// Pull-from-start branch reloads from page 0, resets pageIndex to 1 and sends what
				// 3 so the empty layout hides and the gesture completes.
				if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// refresh
					loadFavorites(false, 0);
					pageIndex = 1;
					loadMoreHandler.sendEmptyMessage(3);

				} else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// load more
					if (pageIndex < 1) {
						pageIndex = 1;
					}
					loadMoreFavorites(pageIndex + 1);

				}
			}
		});

		adapter = new ProductListAdapter(FavoritesActivity.this, productList);
		SwipeListView mListView = listView.getRefreshableView();
		mListView.setAdapter(adapter);

		// builds the swipe menu with a single delete item
		OnItemsLoadedListener creator = new OnItemsLoadedListener() {
			@Override
			public void onItemsLoaded(ItemContainer menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						FavoritesActivity.this.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// dpToPx keeps the delete button 90 dp wide across screen densities.
				deleteItem.setWidth(dpToPx(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addItem(deleteItem);
			}
		};

		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, ItemContainer menu,
					int index) {
				// The menu has one item, so index 0 is delete. The size check keeps get(position)
				// from running on an empty list. Returning false is passed back to SwipeListView.
				switch (index) {
				case 0:
					// delete
					if (productList.size() != 0) {
						int productId = productList.get(position)
								.getGoods_id();
						LogUtil.logDebugTag("[debug][FavoritesActivity]",
								"[onMenuItemClick] product_id :" + productId
										+ ",position:" + position);

						removeFavorite(productId, position);
					}
					break;
				}
				return false;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent _intent = new Intent();
				_intent.setClass(FavoritesActivity.this,
						ProductionDetailActivity.class);
				ProductBean bean = productList.get(position - 1);
				// Only status codes 0 and 1 are forwarded; any other value adds no status_code
				// extra to the intent.
				if (bean.getStatus_code() == 0) {
					_intent.putExtra("status_code", 0);
				} else if (bean.getStatus_code() == 1) {
					_intent.putExtra("status_code", 1);
				}
				_intent.putExtra("right_flag", true);
				_intent.putExtra("isfavto", true);
				_intent.putExtra("product_id", bean.getGoods_id());

				// Started for a result so that onActivityResult can reload the list when the
				// detail screen returns RESULT_OK.
				startActivityForResult(_intent, requestCode);
			}
		});

		TextView title = (TextView) findViewById(R.id.tv_title);
		ImageButton backButton = (ImageButton) findViewById(R.id.btn_title_left);
		title.setText(getResources().getString(R.string.my_collect));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			// Reloads from page 0 with the spinner, replacing the whole list, because the detail
			// screen may have changed the favorite.
			loadFavorites(true, 0);
		}
	}

	/**
	 * Converts density-independent pixels to pixels for the current display; for example, at
	 * density 2.0, 90 dp gives 180.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		// Cached once here; every later request on this screen reads this copy.
		userId = HandNearUserInfo.getInstance(AppLoader.getInstance())
				.getUserId();
		// Behavior recording is wrapped so that a failure there is only logged and screen setup
		// continues.
		try {
			UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
					30,
					AppLoader.getShopId(),
					HandNearUserInfo.getInstance(AppLoader.getInstance())
							.getUserId(), -1);
			UserBehavorStore.getInstance(AppLoader.getInstance())
					.updateBehavorData(AppLoader.getInstance(),
							30, -1,
							AppLoader.getShopId(),
							HandNearUserInfo.getInstance(AppLoader.getInstance())
									.getUserId());
		} catch (Exception e) {
			LogUtil.logError("[debug][FavoritesActivity]", e);
		}

		initViews();
		// Without a network no request is made and the no-network layout is shown; otherwise the
		// first page loads with the full-screen spinner.
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			if (loadingView.isShowing()) {
				loadingView.hide();
			}
			showNoNetwork();
		} else {
			loadFavorites(true, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
