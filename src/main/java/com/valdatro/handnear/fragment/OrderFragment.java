/*
 * Shows one category of the user's orders in a paged pull-to-refresh list and runs the actions
 * offered on each order: pay by Alipay or WeChat, delete, evaluate, book again and open the detail
 * screen. Requests go through the OrderManager singleton with this fragment's handler, and the
 * results come back as Messages that OrderHandler sorts by msg.what and, for list loads, by the
 * request kind in arg1; it then updates the shared orders list, the page counter and the state of
 * loadingPage. Payment signing replies come instead through ResultCallback objects. showPayDialog
 * stores selectedOrder, which the pay buttons, the expiry dialog and the Alipay callback read
 * later. checkOrderState stores clickedPosition for the rebook reply.
 */
package com.valdatro.handnear.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.OrderListAdapter;
import com.valdatro.handnear.activities.EvaluateSingleEngineerOrderActivity;
import com.valdatro.handnear.activities.EvaluateSingleProjectOrderActivity;
import com.valdatro.handnear.activities.MyOrderActivity;
import com.valdatro.handnear.activities.OrderDetailActivity;
import com.valdatro.handnear.bean.OrderListBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.bean.ZFBPayBean;
import com.valdatro.handnear.callback.ResultCallback;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.dao.OrderManager;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.PreOrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.MessageDialog;
import com.valdatro.handnear.widget.TitleBarStateLayout;
import com.valdatro.handnear.wxapi.WXPayEntryActivity;
import com.valdatro.handnear.zfbapi.ZFBPayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单列表项
 *
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

	private PullToRefreshListView refreshListView;

	/**
	 * Built once in onCreateView and kept across view recreation; it switches between loading,
	 * content, no-content and no-network states and also serves as the overlay for showLoading.
	 */
	private TitleBarStateLayout loadingPage;
	private ListView listView;

	private OrderListAdapter orderAdapter;
	/**
	 * Read from the "typeIndex" argument and sent with every loadOrders call, so each instance
	 * loads its own order list.
	 */
	private int typeIndex;

	/**
	 * Shared by the detail and evaluation screens so onActivityResult handles both.
	 */
	private final int orderRequestCode = 12;

	/**
	 * Backs the adapter and is indexed by list position in the click, delete, evaluate, pay and
	 * rebook actions; init and refresh replace it with the received list, while load-more appends
	 * to it.
	 */
	public List<OrderListBean> orders = new ArrayList<>();
	/**
	 * Last page merged into orders; a load-more asks for page + 1, and only a non-empty reply
	 * moves this forward.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Set only when loadInitialData sends a request and cleared when the initType reply arrives,
	 * which stops a second initial load from starting while one is pending.
	 */
	private boolean requesting = false;
	private int clickedPosition = 0;


	/**
	 * Request kinds passed to loadOrders and returned in msg.arg1, so the handler knows whether to
	 * replace, append or show the first page.
	 */
	private final int initType = 120;
	private final int loadMoreType = 121;
	private final int refreshType = 128;


	private Handler handler = new OrderHandler(this);


	/**
	 * Set from outside through setNeedInit and used once by the next onResume.
	 */
	private boolean needInit = false;

	/**
	 * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
	 * any message that arrives after the fragment is collected or its activity is gone or
	 * finishing is dropped.
	 */
	private static class OrderHandler extends Handler {
		WeakReference<OrderFragment> activityRef;
		public OrderHandler(OrderFragment fragment) {
			activityRef = new WeakReference<OrderFragment>(fragment);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(final Message msg) {
			OrderFragment mOF = activityRef.get();
			if (mOF == null || mOF.getActivity() == null || mOF.getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {			
				
				// Casts the host to MyOrderActivity, so the fragment must be hosted there; it
				// moves the host to tab 5.
				case 17:{
					((MyOrderActivity)mOF.getActivity()).setCurrentTab(5);
					break;				
				}
				
				case 18:{// 取消订单失败
					mOF.loadingPage.stopLoading();
					ToastUtil.showToast(mOF.getActivity(), "取消订单失败,请稍后在试...");
					break;
				}
				
				case 19:{// 删除成功
					// 调用刷新界面
					mOF.page = 1;
					// Reloads page 1 as an initType request without the full-screen loader; the
					// initType branch then clears requesting and shows the list or the no-content
					// page.
					mOF.requestOrders(false,1, mOF.initType);
					ToastUtil.showToast(mOF.getActivity(), "删除成功");
					break;
				}
				case 20:{// 删除失败
					mOF.loadingPage.stopLoading();
					ToastUtil.showToast(mOF.getActivity(), "删除失败");
					break;
				}
				case 21:{// 获取订单成功
					// A list-load reply carries the orders in obj and the request kind in arg1.
					List<OrderListBean> list = (List<OrderListBean>) msg.obj;
					// A non-empty page raises page by one. An empty page calls onRefreshComplete
					// and leaves page unchanged.
					if(msg.arg1 == mOF.loadMoreType) { // 上拉加载更多
						if(list.size() > 0){
							mOF.page++;
							mOF.refreshListView.onRefreshComplete();
							mOF.orders.addAll(list);
							mOF.orderAdapter.setOrders(mOF.orders);
							mOF.orderAdapter.notifyDataSetChanged();
						}else{
							mOF.refreshListView.onRefreshComplete();
						}
					}else if(msg.arg1 == mOF.refreshType){	// 刷新
						mOF.refreshListView.onRefreshComplete();
						mOF.orders.clear();
						// Replaces the list with the reply instead of merging, and passes it to
						// the adapter, so later position lookups use the new list.
						mOF.orders = list;
                        if(mOF.orders.size() == 0){
                            mOF.loadingPage.setState(ShowFlag.NO_CONTENT);
                        }
						mOF.orderAdapter.setOrders(mOF.orders);
						mOF.orderAdapter.notifyDataSetChanged();
					} else if(msg.arg1 == mOF.initType) {
						mOF.requesting = false;
						// The first-page reply is the only one that moves the page out of its
						// loading state into content.
						if(list.size() > 0) { //加载成功
							mOF.orders = list;
							mOF.loadingPage.setState(ShowFlag.SHOW_CONTENT);
							mOF.orderAdapter.setOrders(mOF.orders);
				            mOF.orderAdapter.notifyDataSetChanged();
						}else{	// 没有订单，显示无内容页面
							mOF.loadingPage.setState(ShowFlag.NO_CONTENT);
						}
					}
					break;
				}
				
				case 22: {// 获取订单失败
					if(msg.arg1 == mOF.loadMoreType) { // 上拉加载更多
						mOF.refreshListView.onRefreshComplete();
					}else if(msg.arg1 == mOF.refreshType){	// 刷新
						mOF.refreshListView.onRefreshComplete();
					}else if(msg.arg1 == mOF.initType) {
						// Only a failed first load changes the page to the no-network state;
						// refresh and load-more failures just close the pull indicator and keep
						// the current rows.
						mOF.requesting = false;
						ToastUtil.showToast(mOF.getActivity(), "获取订单数据失败");
						mOF.loadingPage.setState(ShowFlag.NO_NETWORK);
					}
					break;
				}
				
				case 25: {// 再次预约检查结果
					mOF.loadingPage.stopLoading();
					// Code 0 rebooks the order chosen in checkOrderState using the returned data;
					// three codes each show a hint, and any other code only closes the loader.
					NetInfo bean= (NetInfo) msg.obj;
					if(bean.getCode()==0){
						OrderManager.getInstance().rebook(mOF.orders.get(mOF.clickedPosition),mOF.getActivity(),bean.getData());
					}else if(bean.getCode()==15021301){
						ToastUtil.showMessageById(mOF.getActivity(), R.string.no_order_engineer_hint);
					}else if(bean.getCode()==15021302){
						ToastUtil.showMessageById(mOF.getActivity(), R.string.no_order_project_hint);
					}else if(bean.getCode()==15021303){
						ToastUtil.showMessageById(mOF.getActivity(), R.string.no_order_project_hint);
					}
					break;
				}

				case 32:{// 再次预约失败
					mOF.loadingPage.stopLoading();
					ToastUtil.showToast(mOF.getActivity(),
							"再次预约失败,请稍后重试...");
					break;
				}
			}
		}
	}
	
	/**
	 * Stores typeIndex in the arguments rather than a field so it is restored if the system
	 * recreates the fragment.
	 */
	public static OrderFragment newInstance(int typeIndex) {
		OrderFragment fragment = new OrderFragment();
		Bundle args = new Bundle();
		args.putInt("typeIndex", typeIndex);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read on every call so typeIndex is set even if the view is rebuilt.
		Bundle arguments = getArguments();
		if (arguments != null) {
			typeIndex = arguments.getInt("typeIndex");	
		}
		if (loadingPage == null) {
			createLoadingPage();
			refreshListView = (PullToRefreshListView) loadingPage.findViewById(R.id.order_listview);
			initListView();
			// The WeChat API is created only together with the first view, so wxApi and
			// wxPaySupported keep their values for the fragment's lifetime.
			wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			// wxPaySupported is true only when the installed WeChat reports a support API value at
			// or above this threshold; the pay button checks it before asking for a prepay order.
			wxPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
		}else if (loadingPage != null) {
			// A kept view may still be attached to the container of an earlier view; Android
			// rejects adding a view that already has a parent, so it is detached before being
			// returned.
			ViewParent parent = loadingPage.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) parent;
				group.removeView(loadingPage);
			}
		}
		return loadingPage;
	}

	/**
	 * 创建loadingPage
	 */
	private View createLoadingPage() {
		TitleBarStateLayout loadingPage = new TitleBarStateLayout(getActivity(), false) {

			@Override
			public View createContentView() {
				return View.inflate(getActivity(), R.layout.order_fragment, null);
			}

			@Override
			protected View createNoContentView() {  
				return 	View.inflate(getActivity(), R.layout.order_no_content, null);
			}
			
			@Override
			public void onRetry() {
				// Retry always reloads the first page with the loading view as an initType
				// request.
				requestOrders(true,1, initType);
			}
		};
		this.loadingPage = loadingPage;
		return this.loadingPage;
		
	}
	
	public void setNeedInit(boolean isInit) {
		needInit = isInit;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (needInit) {
			loadInitialData();
			needInit = false;
		}
	}
	
	private void initListView() {
		listView = refreshListView.getRefreshableView();
		orderAdapter = new OrderListAdapter(orders,this);
		listView.setAdapter(orderAdapter);
		//设置列表项的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail of the tapped row, looked up in orders by the row id the
				// ListView reports.
				openOrderDetail(orders.get((int)id).getOrders_no());
			}
		});
		
		// BOTH lets the user pull down to refresh and pull up to load more; the listener tells
		// them apart by the current mode.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					refreshOrders();
				} else if (refreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					loadMoreOrders();
				}
			}
		});
	
	}
	
	/**
	 * 加载界面数据 initType
	 */
	public void loadInitialData() {
		// Skips the call while an initial load is pending; with no network it shows the no-network
		// page and sends nothing.
		if (!requesting) {
			if(NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE){
				loadingPage.setState(ShowFlag.NO_NETWORK);
			}else{
				page = 1; //默认为第一页
				requestOrders(true,1, initType);
				requesting = true;
			}
			
		}
	}
	
	
	/** 
	 * 下拉刷新
	 */
	private void refreshOrders() {
		if(NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE){	// 没有网络
			// The indicator is closed after a short delay instead of at once, and page is left
			// unchanged.
			finishRefreshDelayed(1);
			ToastUtil.showMessageById(getActivity(),R.string.no_network_hint);
		}else{
			// Resets paging so the reply, which replaces orders, starts again at page 1.
			page = 1; //默认为第一页
			requestOrders(false,page, refreshType);
		}
		
	}
	
	
	/**
	 * 上拉加载
	 */
	private void loadMoreOrders() {
		if(NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE){
			finishRefreshDelayed(1);
			ToastUtil.showMessageById(getActivity(),R.string.no_network_hint);
		}else{
			// If fewer rows than one page are shown, there is no further page to fetch, so the
			// request is skipped; with 15 rows and pageSize 20 the pull just closes, while with 20
			// rows it asks for page + 1, for example page 2.
			if(listView.getCount() < pageSize){	// 已获取的数小于默认的长度
				finishRefreshDelayed(2);	// 显示没有数据了
			}else{
				requestOrders(false,page + 1, loadMoreType);
			}
		}
		
	}
	
	/**
	 * Posts to the fragment's handler, which closes the pull indicator 200 ms later.
	 */
	private void finishRefreshDelayed(final int type) { // type 2：没有更多数据，其他：结束刷新
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(type == 2)
					refreshListView.onRefreshComplete();
				else
					refreshListView.onRefreshComplete();
			}
		}, 200);

	}
	
	/**
	 * Pay state: payDialog is kept so a pay button can dismiss it, and selectedOrder is the order
	 * the dialog was opened for.
	 */
	private Dialog payDialog;
	private OrderListBean selectedOrder;
	private boolean wxPaySupported = false;
	public IWXAPI wxApi;
	/**
	 * Handles the WeChat prepay reply, a map holding "netInfo" and "order_no"; it closes the
	 * loader in every case.
	 */
	public class WxOrderCallback implements ResultCallback {

		@Override
		public void onResult(Object obj) {
			loadingPage.stopLoading();
			HashMap<String, Object> map = (HashMap<String, Object>) obj;
			NetInfo subinfo = (NetInfo) map.get("netInfo");
			String order_no=(String) map.get("order_no");

			if (subinfo.getCode() == 0) {
				try {
					// The order number is saved in user info before handing off to WeChat.
					HandNearUserInfo.getInstance(AppLoader.getAppContext()).setOrderNo(order_no);

					// The prepay data is copied field by field into a PayReq; the timestamp is
					// turned into a string, and a parse or send exception shows the same failure
					// toast as a non-zero code.
					PreOrderInfo subinfo1 = JSON.parseObject(subinfo.getData(), PreOrderInfo.class);
					PayReq req = new PayReq();
					req.appId = subinfo1.getAppid();
					req.partnerId = subinfo1.getPartnerid();
					req.prepayId = subinfo1.getPre_pay_id();
					req.nonceStr = subinfo1.getNoncestr();
					req.timeStamp = String.valueOf(subinfo1.getTimestamp());
					req.packageValue = subinfo1.getExpand_package();
					req.sign = subinfo1.getSign();
					req.extData = "app data"; // optional
					wxApi.sendReq(req);
				} catch (Exception e) {
					ToastUtil.showToast(getActivity(), "请求失败");
				}
			} else {
				ToastUtil.showToast(getActivity(), "请求失败");
			}
		}

	}

	/**
	 * Handles the Alipay signing reply; unlike the WeChat path, any exception, including a bad
	 * cast or parse, is logged and shown as a failure.
	 */
	public class AlipayOrderCallback implements ResultCallback{
		@Override
		public void onResult(Object obj) {
			loadingPage.stopLoading();
			try {
				HashMap<String, Object> map = (HashMap<String, Object>) obj;
				NetInfo info=(NetInfo) map.get("netInfo");
				String order_no=(String) map.get("order_no");
				if(info.getCode()==0){

					// Saves selectedOrder's number here, while the number from the reply map is
					// what goes to the payment call.
					HandNearUserInfo.getInstance(AppLoader.getAppContext()).setOrderNo(""+selectedOrder.getOrders_no());

					ZFBPayBean zfbPayBean = JSONObject.parseObject(info.getData(), ZFBPayBean.class);
					ZFBPayUtils.pay(getActivity(), new AlipayPayCallback(), zfbPayBean,order_no);
				}else{
					ToastUtil.showToast(getActivity(), "请求失败");
				}
			}catch (Exception e){
				LogUtil.logError("OrderFragment", e);
				ToastUtil.showToast(getActivity(), "请求失败");
			}

		}

	}

	/**
	 * Passes the Alipay result to the shared pay result screen with "key_is_alipay_result" set;
	 * statuses 1 and 3 also set "key_is_alipay_exception".
	 */
	public class AlipayPayCallback implements ZFBPayUtils.PayRsult{
		@Override
		public void PayCallBack(int resultStatus, String resultInfo) {
			Intent iwx = new Intent(getActivity(),WXPayEntryActivity.class);
			iwx.putExtra("key_is_alipay_result", true);
			if(resultStatus == 3 || resultStatus ==1){
				iwx.putExtra("key_is_alipay_exception", true);
			}
			startActivity(iwx);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_alipay:
			case R.id.tv_wx_pre_pay:
				// Both pay buttons close the sheet first so it does not stay under the expiry
				// dialog or the loader.
				if (payDialog != null) {
					payDialog.dismiss();
				}

				// Checks again because the appointment time may have passed while the sheet was
				// open; the stored time is parsed as "yyyy-MM-dd HH:mm:ss" and compared with the
				// current time in milliseconds.
				if(System.currentTimeMillis() > DateUtils.parseTimeMillis(selectedOrder.getAppointment_time(),"yyyy-MM-dd HH:mm:ss")){
					//提示过期
					//弹出dialog
					showExpiredDialog();
					break;
				}
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showMessageById(AppLoader.getAppContext(), R.string.no_network_hint);

				}else {
					if(v.getId() == R.id.tv_alipay){
						showLoading("加载中...");
						OrderManager.getInstance().alipayPaySign(new AlipayOrderCallback(), handler,""+selectedOrder.getOrders_no());
					}else if(v.getId() == R.id.tv_wx_pre_pay){
						// With no suitable WeChat installed it only shows a dialog and sends no
						// prepay request, so no loader is started.
						if (!wxPaySupported) {
							showNoWechatDialog();
						}else{
							showLoading("加载中...");
							OrderManager.getInstance().wxPrePay(new WxOrderCallback(), handler,""+selectedOrder.getOrders_no(),NetworkUtil.getIpAddress());
						}
					}
				}
				break;

		}
	}

	public void showPayDialog(int position) {
		// Set before the checks so the pay buttons, the expiry dialog and the Alipay callback all
		// use this order.
		selectedOrder = orders.get(position);

		if (!NetworkUtil.isNetworkConnected()) {
			ToastUtil.showMessageById(AppLoader.getAppContext(), R.string.no_network_hint);
			return;
		}
		// An expired appointment shows the expiry dialog instead of the payment sheet.
		if(System.currentTimeMillis() > DateUtils.parseTimeMillis(selectedOrder.getAppointment_time(),"yyyy-MM-dd HH:mm:ss")){
			//提示过期
			//弹出dialog
			showExpiredDialog();
			return;
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.select_pay_dialog, null);
		// The same fragment is the click listener for both pay buttons, and onClick tells them
		// apart by view id.
		payDialog = new Dialog(getActivity(), R.style.ChangeAvatarDialogStyle);
		view.findViewById(R.id.tv_alipay).setOnClickListener(this);
		view.findViewById(R.id.tv_wx_pre_pay).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		payDialog.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 将属性设置给窗体
		Window window = payDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画

		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Sets the window's y offset to the screen height so the sheet appears at the bottom.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight(); // 设置显示在对话框的位置

		// 设置显示位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		payDialog.onWindowAttributesChanged(wl);
		payDialog.setCanceledOnTouchOutside(true);
		payDialog.show(); 
	}

	private void showNoWechatDialog(){
		MessageDialog.MessageDialogBuilder customBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
		customBuilder.setMessage("抱歉，您的手机端未安装微信，无法进行支付！建议您选择其他支付方式或者先安装微信后，再来进行支付。").setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		MessageDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showExpiredDialog(){
		MessageDialog.MessageDialogBuilder customBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
		// The negative button opens the order detail and asks it to show the time picker; the
		// positive button cancels the order, and a failed cancel comes back as message 18.
		customBuilder.setMessage("您预约的服务时间已失效，请重新选\n择服务时间！").setNegativeButton("更改服务时间", new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("orders_no", selectedOrder.getOrders_no());
				intent.putExtra("isShowSelectTimeDialog", true);
				startActivity(intent);
			}
		}).setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
			@Override

			public void onClick(DialogInterface dialog,final int arg1) {
				dialog.dismiss();
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showMessageById(AppLoader.getAppContext(), R.string.no_network_hint);
				}else{
					showLoading("取消中...");
					OrderManager.getInstance().cancelOrder(handler,
							selectedOrder.getOrders_no());
				}
			}
		});
		MessageDialog dialog = customBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * 加载数据
	 * initType 初始化，refreshType 刷新
	 * loadMoreType 加载更多
	 */
	private void requestOrders(boolean isShowLoadingView,final int page, final int requestType) {
		if (isShowLoadingView) {
			showLoading("加载中...");
		}
		OrderManager.getInstance().loadOrders(handler,typeIndex,page,pageSize,requestType);
	}
	
	/**
	 * 弹出删除dialog
	 * 
	 * @param position
	 */
	public void showDeleteDialog(int position) {
		// The order number is read when the dialog is built, so the delete still targets that
		// order if orders is replaced while the dialog is open.
		final int orders_id = orders.get(position).getOrders_no();
		
		MessageDialog.MessageDialogBuilder customBuilder = new MessageDialog.MessageDialogBuilder(getActivity());
		// The positive button is labelled cancel and only closes the dialog; the negative button
		// is the one that deletes, and its reply arrives as message 19 or 20.
		customBuilder.setMessage("确认删除选中订单？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				if(NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE){
					dialog.dismiss();
					ToastUtil.showMessageById(getActivity(), R.string.no_network_hint);
				}else{
					dialog.dismiss();
					showLoading("删除中...");
					OrderManager.getInstance().deleteOrder(handler,
							orders_id);
				}
			
			}
		});
		MessageDialog dialog = customBuilder.create();
		// Not cancelable, so the user must pick one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	public void evaluateOrder(int position) {		
		final int orders_id = orders.get(position).getOrders_no();
		Intent intent = null;
		// Orders of type 0 open the engineer evaluation screen; any other type opens the project
		// evaluation screen.
		if(orders.get(position).getOrders_type() == 0){
			intent = new Intent(AppLoader.getAppContext(), EvaluateSingleEngineerOrderActivity.class);
		}else{
			intent = new Intent(AppLoader.getAppContext(), EvaluateSingleProjectOrderActivity.class);
		}		
		intent.putExtra("orders_id", orders_id);

		List<OrderListBean.OrderTech> tech_list = orders.get(position).getTech_list(); 
		SubmitOrderBean soBean = new SubmitOrderBean();
		soBean.setCommodity_list(orders.get(position).getCommodity_list());
		soBean.setShop_id(orders.get(position).getShop_id());
		// Each technician becomes an EngineerBean with only its id and number; with a null or
		// empty list no tech list is set on the bean.
		if (tech_list != null && tech_list.size() > 0) {
			ArrayList<com.valdatro.handnear.bean.EngineerBean> engineerBeans = new ArrayList<com.valdatro.handnear.bean.EngineerBean>();
			for (int i = 0; i < tech_list.size(); i++) {
				com.valdatro.handnear.bean.EngineerBean ben = new com.valdatro.handnear.bean.EngineerBean();
				ben.setEngineer_id(tech_list.get(i).getTech_id());
				ben.setEngineer_no(tech_list.get(i).getTech_no());
				engineerBeans.add(ben);
			}
			soBean.setTech_list(engineerBeans);
		}
		intent.putExtra("submitOrderBean", soBean);
		
		// Started for a result so onActivityResult can react when the evaluation screen returns.
		startActivityForResult(intent, orderRequestCode);
	}
	
	/**
	 * 判断ordersbean状态
	 * @param position
	 */
	public void checkOrderState(int position) {
		if(NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE){
			ToastUtil.showMessageById(AppLoader.getAppContext(), R.string.no_network_hint);
		}else{
			showLoading("加载中...");
			// The position is stored so the rebook reply, handled as message 25, acts on this same
			// row.
			clickedPosition = position;
			OrderManager.getInstance().checkReBook(handler,orders.get(position).getOrders_no());
		}
	}
	
	/**
	 * 显示 loading dialog
	 */
	private void showLoading(String title) {
		loadingPage.setLoadingViewTitle(title);
		// Mode 2 is passed to the loader before it starts; each request path later calls
		// stopLoading in its reply handler or callback.
		loadingPage.setTransparentMode(2);	// 透明度模式
		loadingPage.startLoading();
	}
	
	/**
	 * Takes the order number, not a list position.
	 */
	public void openOrderDetail(int orderId) {
					Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
					intent.putExtra("orders_no", orderId);
					startActivityForResult(intent, orderRequestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == orderRequestCode){
			// Only result code 4 with "isChangeState" true switches the host to tab 5; other
			// results, or a null intent, leave the screen as it is.
			if(resultCode == 4) {
				if (data != null) {
					boolean isChangeState = data.getBooleanExtra("isChangeState", false);
					if (isChangeState) {
						((MyOrderActivity)getActivity()).setCurrentTab(5);
					}
				}
				
			}
		}
		
	}
	

}
