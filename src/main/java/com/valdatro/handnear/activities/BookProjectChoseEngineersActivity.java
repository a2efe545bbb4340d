/*
 * Lets the user pick engineers for the first project of an order passed in by intent, then
 * forwards the order to SubmitOrderActivity. loadEngineers fetches a page of engineers on an HTTP
 * worker thread, parses it and posts one of six message codes to messageHandler. The handler runs
 * on the main thread, rewrites the shared engineers list and switches between the list, the empty
 * layout and the no-network layout. The loading flag lets only one request run at a time and only
 * the handler clears it. currentPage is advanced before a load-more request and reset to 1 by
 * callers before most refreshes, and the adapter reports selection changes back so the next-step
 * button can be enabled.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.EngineerChooseAdapter;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.info.NetInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** 预定项目中选择工程界面 */
public class BookProjectChoseEngineersActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;// 返回
	private TextView titleText;// 标题
	private TextView jumpOverText;// 跳过

	private Button nextStepButton;// 下一步
	private PullToRefreshListView refreshListView;
	private ListView engineerListView;

	private CustomLoadingView loadingView;// 读取中
	private TextView reloadText;// 重新读取

	private LinearLayout noContentLayout;// 无内容
	private RelativeLayout noNetworkLayout;// 无网络

	/**
	 * Passed to the adapter when it is created and changed only inside messageHandler, so it is
	 * only touched on the main thread.
	 */
	private ArrayList<EngineerBean> engineers = new ArrayList<EngineerBean>();// 展示到界面
														// 上的engineers
	private EngineerChooseAdapter adapter;// 展示用的listView隔配器

	private Handler messageHandler;// 信息处理类
	/**
	 * Holds the endpoint url and the param map; buildRequestParams refills it on the worker thread
	 * before each request.
	 */
	private HashMap<String, Object> requestBody = new HashMap<String, Object>();// 最后发出去后台的请求
																				// 实体

	private HashMap<String, String> requestParams;// 请求参数
	/**
	 * Page index starting at 1, sent as page_num; a failed load-more steps it back, so a failed
	 * request for page 3 leaves it at 2.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 when the intent carries no order or no commodity list.
	 */
	private int projectId;
	private SubmitOrderBean submitOrder;// 工程选择的时候用的一个存储订单信息的

	/**
	 * Set by loadEngineers on the main thread and cleared at the start of every handler message,
	 * so a pull or reload made while a request is in flight is dropped.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_project_chose_engineers);
		// initData must come first because it builds the adapter that initPage attaches; initViews
		// must come before bindListeners and initPage, which use the views it looks up.
		initData();
		initViews();
		bindListeners();
		initPage();
	}

	private void initData() {
		// The adapter built at the end of this method reads getOrder_people_num from this order.
		submitOrder = (SubmitOrderBean) getIntent().getParcelableExtra("submitOrderBean"); // 获取submitOrderBean
		if (submitOrder != null) {
			ArrayList<ProjectBean> projects = (ArrayList<ProjectBean>) submitOrder.getCommodity_list();
			if (projects != null) {
				// Only the first project in the commodity list decides which engineers are
				// requested.
				ProjectBean bean = projects.get(0);
				if (bean != null) {
					projectId = bean.getCommodity_id();
				}
			}
		}

		// Created without a Looper argument, so it is bound to the thread running onCreate, the
		// main thread, and its cases may touch views directly.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every outcome, success or failure, first restores the list and the button and
				// releases the loading flag; the cases below then narrow the view, for example
				// back to the no-network layout when nothing has loaded.
				super.handleMessage(msg);
				showList();
				loading = false;
				nextStepButton.setVisibility(View.VISIBLE);
				engineerListView.setVisibility(View.VISIBLE);
				switch (msg.what) {
				// Refresh failed and obj holds the error text; if no rows are shown, the
				// no-network layout replaces the list again.
				case 0:
					if (refreshListView != null) {
						refreshListView.onRefreshComplete();
					}
					String errorString = (String) msg.obj;
					showToast(errorString);
					if (engineers.size() == 0) {
						showNoNetwork();
					}
					break;
				case 1:
					// 请求成功，但是没有返回数据
					if (refreshListView != null) {
						refreshListView.onRefreshComplete();
					}
					if (engineers.size() == 0) {
						showNoContent();
					}
					break;
				case 2: {
					// 刷新
					if (engineers.size() > 0) {
						engineers.clear();
					}
					engineers.addAll(((ArrayList<EngineerBean>) msg.obj));
					adapter.removeStaleSelections();
					adapter.notifyDataSetChanged();
					engineerListView.setSelection(0);// 刷新之后还原位置到最顶上
					if (refreshListView != null) {
						refreshListView.onRefreshComplete();
					}
					break;
				}
				case 3: {
					// 读取更多
					currentPage -= 1;
					if (refreshListView != null) {
						refreshListView.onRefreshComplete();
					}
					String loadingErrorString = (String) msg.obj;
					showToast(loadingErrorString);
					if (engineers.size() == 0) {
						showNoNetwork();
					}
					break;
				}
				case 4: {
					// 已读到底
					refreshListView.onRefreshComplete();
					break;
				}
				case 5:
					// 读取更多成功
					@SuppressWarnings("unchecked")
					ArrayList<EngineerBean> orders = (ArrayList<EngineerBean>) msg.obj;
					// Appends the next page below the rows already shown.
					engineers.addAll(orders);
					adapter.notifyDataSetChanged();
					if (refreshListView != null) {
						refreshListView.onRefreshComplete();
					}
					break;
				default:
					break;
				}
			}
		};
		// selectionListener is a field initializer, which runs before onCreate, so it is already
		// set when it is handed to the adapter here.
		adapter = new EngineerChooseAdapter(this, engineers, submitOrder.getOrder_people_num(), selectionListener);// 创建EngineerChooseAdapter
	}

	private void showToast(String errorString) {
		// Null error text, such as a server response with no msg, shows no toast.
		if (errorString != null) {
			Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showList() {
		// Hides both placeholder layouts and the spinner; the handler calls this first and then
		// decides whether to show one of them again.
		jumpOverText.setVisibility(View.VISIBLE);		
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		if (loadingView.isShowing()) {
			loadingView.hide();
		}
	}

	private void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_engineers);
		engineerListView = refreshListView.getRefreshableView();

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(getString(R.string.book_project_chose_engineer_title));
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);
		jumpOverText = (TextView) findViewById(R.id.tv_title_right);
		jumpOverText.setText(getString(R.string.book_project_chose_engineer_jump_over));

		loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
		loadingView.setTransparentMode(2);
		loadingView.hide();

		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
		reloadText = (TextView) findViewById(R.id.tv_reload);// 在没数据和没网络的时候 都是用的一个重新加载的按键
		noContentLayout.setVisibility(View.INVISIBLE);

		nextStepButton = (Button) findViewById(R.id.button_next_step);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		jumpOverText.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		reloadText.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The pull direction decides the action: pulling from the end loads more, pulling
				// from the start refreshes.
				if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 读取更多
					if (checkNetwork()) {
						loadEngineers(false);
					} else {
						// Without a network, onRefreshComplete() is still posted through the handler 100 ms later,
						// not called directly inside the refresh callback.
						messageHandler.postDelayed(new Runnable() {
							public void run() {
								refreshListView.onRefreshComplete();
							}
						}, 100L);
					}
				} else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					// 下拉刷新
					if (checkNetwork()) {
						// Reset before the call so that buildRequestParams asks for page 1.
						currentPage = 1;
						loadEngineers(true);
					} else {
						messageHandler.postDelayed(new Runnable() {
							public void run() {
								refreshListView.onRefreshComplete();
							}
						}, 100L);
					}
				}

			}
		});
	}

	@SuppressLint("NewApi")
	private void initPage() {
		// The button stays disabled until selectionListener reports a valid selection, and stays
		// hidden until the first response reaches the handler.
		nextStepButton.setEnabled(false);
		engineerListView.setAdapter(adapter);
		jumpOverText.setVisibility(View.VISIBLE);
		loadingView.show();
		nextStepButton.setVisibility(View.GONE);

		int status = NetworkUtil.getNetworkState();
		if (status == NetworkUtil.NETTYPE_NONE) {
			showNoNetwork();
		} else {
			loadEngineers(true);
		}

	}

	/** 显示无内容 */
	private void showNoContent() {
		jumpOverText.setVisibility(View.VISIBLE);
		if (loadingView.isShowing()) {
			loadingView.hide();
		}
		noContentLayout.setVisibility(View.VISIBLE);
		noNetworkLayout.setVisibility(View.GONE);
		nextStepButton.setVisibility(View.GONE);
	}

	/** 显示 没网络 */
	private void showNoNetwork() {
		jumpOverText.setVisibility(View.VISIBLE);
		if (loadingView.isShowing()) {
			loadingView.hide();
		}
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
		// 这里把网络标志给去掉
		noNetworkLayout.findViewById(R.id.tv_no_network).setVisibility(View.INVISIBLE);
		// When rows are already loaded, the list and the button keep their current visibility.
		if (engineers.size() == 0) {
			nextStepButton.setVisibility(View.GONE);
			engineerListView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_next_step: {
			// Without a network each action in this method only shows checkNetwork's toast.
			if(checkNetwork()) {
				// 生成订单对象,只是在订单对象中添加了一个 选择了的techList
				int userId = HandNearUserInfo.getInstance(this).getUserId();
				submitOrder.setUser_id(userId);
				submitOrder.setOrders_type(1);
				Log.i("BookProjectChoseEngis", adapter.getSelectedEngineers().toString());
				Intent intent1 = new Intent(this, SubmitOrderActivity.class);
				// The selected engineers travel inside the order, and jumpSelectTech false tells
				// the next screen that selection is already done.
				submitOrder.setTech_list(adapter.getSelectedEngineers());
				intent1.putExtra("submitOrderBean", submitOrder);
				intent1.putExtra("jumpSelectTech", false);// 不需要跳转到工程选择页面
				// onActivityResult ignores this request code and acts only on the needRefreshDate
				// extra.
				startActivityForResult(intent1, 0);
			}
		}
			break;
		case R.id.btn_title_left:
			finish();
			break;
		// Sends the order on without setting a tech list here.
		case R.id.tv_title_right: { // 跳过工程选择
			if(checkNetwork()) {
				int userId = HandNearUserInfo.getInstance(this).getUserId();
				submitOrder.setUser_id(userId);
				submitOrder.setOrders_type(1);
				Intent intent = new Intent(this, SubmitOrderActivity.class);
				intent.putExtra("submitOrderBean", submitOrder);
				intent.putExtra("jumpSelectTech", true);// 需要跳转到工程选择页面
				startActivityForResult(intent, 0);
			}
		}
			break;
		case R.id.tv_reload:
			if (checkNetwork()) {
				reload();
			}
			break;
		}
	}

	private void reload() {
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		// The button is hidden only when there are no rows; rows already loaded keep it.
		if (engineers.size() == 0) {
			nextStepButton.setVisibility(View.GONE);
		}
		if (!loadingView.isShowing()) {
			loadingView.show();
		}
		loadEngineers(true);
	}

	/**
	 * Runs on the worker thread: puts commodity_id, page_num and a fixed page_size of 20 into the
	 * reused param map, all as strings, and stores that map and the endpoint under param and url.
	 */
	private void buildRequestParams() {
		if (requestParams == null) {
			requestParams = new HashMap<String, String>();
		}
		if (requestBody == null) {
			requestBody = new HashMap<String, Object>();
		}
		requestParams.put("commodity_id", "" + projectId);
		requestParams.put("page_num", "" + currentPage);
		requestParams.put("page_size", "20");
		requestBody.put("url", "http://webapi.service.example/user_app/v1_6/order/commodity_tech_list");
		requestBody.put("param", requestParams);
		Log.i("BookProjectChoseEngis", "参数:projectId:" + projectId + ",currentPage:" + currentPage
				+ ",currentPage:" + currentPage + ",MAX_PAGE_SIZE:20");

	}

	private void loadEngineers(final boolean isRefresh) {
		// A call made while a request is in flight returns before currentPage is touched.
		if (!loading) {
			loading = true;
		} else {
			return;
		}
		// Load-more moves to the next page before the request; a refresh uses currentPage as the
		// caller left it.
		if (!isRefresh) {
			currentPage += 1;
		}
		// Each path below ends in a message to messageHandler, which is the only place the loading
		// flag is cleared.
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					Log.i("BookProjectChoseEngis", "线程id:" + Thread.currentThread().getId());
					String expectErrorString = getString(R.string.check_network);
					buildRequestParams();
					HttpDataLoader dataLoader = new HttpDataLoader(messageHandler, BookProjectChoseEngineersActivity.this);
					// A null response is reported with the check-network text.
					String httpResponse = (String) dataLoader.convert(requestBody);
					Log.i("BookProjectChoseEngis", "參數:projectId:" + projectId + ",currentPage:" + currentPage
							+ ",maxSize:20");
					Log.i("BookProjectChoseEngis", "httpResponse:" + httpResponse);
					if (httpResponse != null) {
						NetInfo netInfo = JSON.parseObject(httpResponse, NetInfo.class);
						// If the response parses to null, it is reported as an error.
						if (netInfo != null) {
							// Code 0 is the only success; any other code passes the server's msg
							// on as the error text.
							if (netInfo.getCode() == 0) {
								JSONObject obj = new JSONObject(netInfo.getData());
								// A page count of 0 means no engineers at all: a refresh shows the
								// empty layout (message 1) and a load-more treats it as the end
								// (message 4).
								int totol_page = obj.getInt("totle_page");
								if (totol_page == 0) { // 返回的数据长度为0
									sendEmptyResult(isRefresh);
								} else {
									String arrayString = obj.getJSONArray("result_list").toString();
									ArrayList<EngineerBean> beans = (ArrayList<EngineerBean>) JSON.parseArray(arrayString,
											EngineerBean.class);
									// A non-zero page count with an empty result_list is handled
									// the same way as no data.
									if (beans == null || beans.size() == 0) {
										sendEmptyResult(isRefresh);
									} else {
										sendEngineers(isRefresh, beans);
									}
								}
							} else {
								String message = netInfo.getMsg();
								sendError(isRefresh, message);
							}
						} else {
							sendError(isRefresh, expectErrorString);
						}
					} else {
						sendError(isRefresh, expectErrorString);
					}
				} catch (Exception e) {
					Log.e("BookProjectChoseEngis", "请求出错:" + e.toString());
					sendError(isRefresh, getString(R.string.check_network));
				}
			}

			/** 发送成功更新列表的消息 */
			@SuppressWarnings("unchecked")
			private void sendEngineers(boolean isRefresh, ArrayList<EngineerBean> beans) {
				// Messages 2 and 5 carry the parsed list as obj; the handler replaces the rows on
				// 2 and appends on 5.
				if (isRefresh) {
					// 刷新
					Message succeeMessage = messageHandler.obtainMessage();
					succeeMessage.obj = beans;
					succeeMessage.what = 2;
					messageHandler.sendMessage(succeeMessage);
				} else {
					// 读取更多成功
					Message succeeMessage = messageHandler.obtainMessage();
					succeeMessage.obj = beans;
					succeeMessage.what = 5;
					messageHandler.sendMessage(succeeMessage);
				}
			}

			/** 发送空结果的消息 */
			private void sendEmptyResult(boolean isRefresh) {
				if (isRefresh) {
					messageHandler.sendEmptyMessage(1);// 请求成功，但是没有返回数据
				} else {
					messageHandler.sendEmptyMessage(4);// 已读到底
				}
			}

			/** 发送错误消息 */
			private void sendError(boolean isRefresh, String message) {
				Message errorMessage = messageHandler.obtainMessage();
				errorMessage.obj = message;
				// For message 0 the page stays the same; message 3 makes the handler move
				// currentPage back by one.
				if (isRefresh) {
					errorMessage.what = 0;// 刷新
					messageHandler.sendMessage(errorMessage);
				} else {
					errorMessage.what = 3;// 读取更多
					messageHandler.sendMessage(errorMessage);
				}
			}

		});
	}

	/** 选择变化时更新下一步按钮 */
	private EngineerChooseAdapter.EngineerChoseListener selectionListener = new EngineerChooseAdapter.EngineerChoseListener() {
		@SuppressLint("NewApi")
		@Override
		public void onSelectionChanged(boolean isOk) {
			// isOk from the adapter directly decides whether the next-step button is enabled.
			if (isOk) {
				nextStepButton.setEnabled(true);
			} else {
				nextStepButton.setEnabled(false);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			try {
				boolean needRefresh = data.getBooleanExtra("needRefreshDate", false);
				// Only a result whose data carries needRefreshDate true reloads, starting again
				// from page 1.
				if (needRefresh) {
					currentPage = 1;
					loadEngineers(true);
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Returns false and shows a long toast when NetworkUtil reports no connection, and callers
	 * then skip their action.
	 */
	private boolean checkNetwork() {
		boolean result = true;
		int status = NetworkUtil.getNetworkState();
		if (status == NetworkUtil.NETTYPE_NONE) {
			result = false;
			Toast.makeText(this, getString(R.string.network_doesn_not_work), Toast.LENGTH_LONG).show();
		}
		return result;
	}

}
