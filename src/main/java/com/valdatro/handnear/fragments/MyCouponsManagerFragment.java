/*
 * Shows one tab of the user's coupons, filtered by the status value in type, which is sent as
 * coupon_status on every list request. The first page is fetched on a worker thread and delivered
 * through mHandler. Later pages are fetched when the list is pulled up from the end, via
 * GetDataTask with this fragment as its DealWithCallback. Using a coupon opens a password dialog
 * and posts the redemption; the result comes back through the second handler, which on success
 * passes the coupon to the fragment at index 1 of the host activity's pager.
 */
package com.valdatro.handnear.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.MyCouponsManagerActivity;
import com.valdatro.handnear.adapter.FragmentAdapter;
import com.valdatro.handnear.adapter.MyCouponsManagerAdapter;
import com.valdatro.handnear.bean.MyCouponsManagerBean;
import com.valdatro.handnear.info.MyCouponsManagerInfo;
import com.valdatro.handnear.interfac.BusinessOperation;
import com.valdatro.handnear.interfac.DealWithCallback;
import com.valdatro.handnear.utils.GetDataTask;
import com.valdatro.handnear.utils.GetNetDataInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.MessageDialog;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的优惠券
 */
@SuppressLint("ValidFragment")
public class MyCouponsManagerFragment extends Fragment implements
		DealWithCallback {

	/**
	 * Inflated root, kept as a field because initListView looks up the list through it, so it must
	 * be assigned before initListView runs.
	 */
	private View view;
	/**
	 * Tag passed to LogUtil when loading or parsing fails.
	 */
	private static final String TAG = "MyCouponsManagerFragment";
	/** 联网获取列表成功 */
	private final static int MSG_GET_LIST_SUCCESS = 1;
	/** 联网获取列表失败 */
	private final static int MSG_GET_LIST_FAIL = 2;
	/** 使用优惠券成功 */
	private final static int MSG_USE_COUPONS_SUCCESS = 4;
	/** 没有更多数据 */
	private final static int MSG_LOAD_MORE_NO_DATA = 5;
	/** 使用优惠券失败 */
	private final static int MSG_USE_COUPONS_FAIL = 200;
	/** 使用优惠券异常 */
	private final static int MSG_USE_COUPONS_EXCEPTION = 204;

	/** 没有网络全屏显示 */
	private RelativeLayout mNoNetworkLayout;
	/** 点击重新加载按钮 */
	private TextView reloadTv;
	/** listview控件 */
	private ListView mListView;
	/** 进度条 */
	private CustomLoadingView mCustomLoadingView;
	/**
	 * The pull-to-refresh wrapper; mListView is its inner refreshable ListView, and the two are
	 * shown and hidden together.
	 */
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * The rows of this tab. The constructor and setters replace the reference, the first-page load
	 * clears and refills it in place, and addHistory appends to it.
	 */
	private List<MyCouponsManagerBean> allList = new ArrayList<MyCouponsManagerBean>();
	/** 自定义adapter对象 */
	private MyCouponsManagerAdapter mAdapter;
	/** 分页 */
	private int currentPage = 1;
	/** 如果列表是空的话，显示当前view */
	private LinearLayout noContent;
	// 请求网络接口类
	private BusinessOperation Operation;
	/**
	 * Sent as coupon_status in both list requests and passed to every adapter built here; it stays
	 * 0 when the no-argument constructor is used.
	 */
	private int type;

	/**
	 * Leaves allList empty and type at 0.
	 */
	public MyCouponsManagerFragment() {

	}

	/**
	 * Keeps the caller's list object itself, so a later clear and addAll on a first-page load also
	 * changes the caller's list.
	 */
	public MyCouponsManagerFragment(List<MyCouponsManagerBean> allList, int type) {
		this.allList = allList;
		this.type = type;
	}

	public List<MyCouponsManagerBean> getAllList() {
		return allList;
	}

	public void setAllList(List<MyCouponsManagerBean> allList) {
		this.allList = allList;
	}

	/**
	 * Touches noContent and mListView, so it may only be called after onCreateView has found those
	 * views.
	 */
	public void setHistoryList(List<MyCouponsManagerBean> allList) {
		this.allList = allList;
		noContent.setVisibility(View.GONE);
		mAdapter = new MyCouponsManagerAdapter(getActivity(), allList, type);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Called on another instance by the redemption handler. It needs noContent, so this fragment's
	 * view must already exist.
	 */
	public void addHistory(MyCouponsManagerBean bean) {
		allList.add(bean);
		noContent.setVisibility(View.GONE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Operation is built here with mHandler and is used only by DoBackgroundDealWith for the
		// later pages.
		Operation = new GetNetDataInfo(mHandler, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_coupons_listview, container,
				false);
		// initListView reads the view field assigned just above, so the order of these two calls
		// matters.
		this.initAllView(view);
		this.initListView();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The adapter and its use-coupon listener are set before any network result, so rows from
		// the constructor's list show at once.
		initAdapter(allList);
		// Any active connection counts as online here; without one the no-network screen and
		// the reload button are shown.
		if (NetworkUtil.isNetworkConnected()) {
			initNetWork();
		} else {
			mCustomLoadingView.hide();
			mNoNetworkLayout.setVisibility(View.VISIBLE);
			reloadTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Retries the first-page load, shows the spinner again and restores the list
					// that the offline branch of MSG_GET_LIST_FAIL hid.
					initNetWork();
					if (!mCustomLoadingView.isShowing()) {
						mCustomLoadingView.show();
					}

					if (mPullToRefreshListView != null) {

						mPullToRefreshListView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						mNoNetworkLayout.setVisibility(View.GONE);
					}
				}
			});
		}
		super.onViewCreated(view, savedInstanceState);
	}

	private void initAllView(View view) {
		noContent = (LinearLayout) view.findViewById(R.id.no_content_layout);
		mCustomLoadingView = (CustomLoadingView) view
				.findViewById(R.id.loadingview);
		// The spinner is shown from the start and is hidden by the offline branch or by the
		// handler outcomes.
		mCustomLoadingView.show();
		mNoNetworkLayout = (RelativeLayout) view
				.findViewById(R.id.rl_no_network);
		mNoNetworkLayout.setVisibility(View.GONE);
		reloadTv = (TextView) view.findViewById(R.id.tv_reload);
		// 加重新加载的下划线
		reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void initListView() {
		this.mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.coupons_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Only pulling up from the end is enabled, so the refresh listener below only ever loads
		// more pages.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (mPullToRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							loadMoreData();
						}
					}
				});
	}

	/**
	 * Runs getAppCouponsList off the main thread and turns its result into a message. Both an
	 * empty list and a failure become MSG_GET_LIST_FAIL; on a non-zero server code
	 * getAppCouponsList posts that message itself as well, so it arrives twice.
	 */
	private void initNetWork() {
		TaskExecutor.executeHttp(new Runnable() {
			public void run() {
				List<MyCouponsManagerBean> tempList = getAppCouponsList();
				if (tempList != null && tempList.size() > 0) {

					Message msg = new Message();
					msg.what = MSG_GET_LIST_SUCCESS;
					msg.obj = tempList;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(MSG_GET_LIST_FAIL);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_LIST_SUCCESS:
				noContent.setVisibility(View.GONE);
				mCustomLoadingView.hide();
				@SuppressWarnings("unchecked")
				List<MyCouponsManagerBean> infoList = (List<MyCouponsManagerBean>) msg.obj;
				// Clearing first keeps a reload from duplicating rows; a new adapter is then built
				// around the same list object.
				allList.clear();
				allList.addAll(infoList);
				// 设置adapter
				initAdapter(allList);
				mPullToRefreshListView.onRefreshComplete();
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_GET_LIST_FAIL:
				// The same failure message is read two ways. With a connection it means the list is
				// empty, and without one the no-network screen replaces the list.
				if (NetworkUtil.isNetworkConnected()) {
					mCustomLoadingView.hide();
					noContent.setVisibility(View.VISIBLE);
				} else {
					if (mCustomLoadingView.isShowing()) {
						mCustomLoadingView.hide();
					}

					if (mPullToRefreshListView != null) {

						mPullToRefreshListView.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
						mNoNetworkLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Posted by CompleteDealWith when a later page comes back empty; it only stops the
			// pull animation and the spinner.
			case MSG_LOAD_MORE_NO_DATA:
				mCustomLoadingView.hide();
				mPullToRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Second handler, used only for redemption results: obj holds the bean or the NetInfo, and
	 * arg1 holds the row position.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_USE_COUPONS_SUCCESS:
				MyCouponsManagerBean bean = (MyCouponsManagerBean) msg.obj;
				int position = msg.arg1;
				mAdapter.getmList().set(position, bean);
				int status = bean.getCoupon_status();
				if (status == 0) {// 可使用时一个字段，不可使用时另一个字段，所以需要标记
					// For example, a usable coupon at row 3 is removed from allList at index 3 and
					// its status set to 1 before it is handed to the other tab.
					allList.remove(position);
					bean.setCoupon_status(1);
				}
				// Relies on the host being MyCouponsManagerActivity with a FragmentAdapter on its
				// viewPager, and on index 1 of that adapter holding a MyCouponsManagerFragment.
				FragmentAdapter madapter = (FragmentAdapter) ((MyCouponsManagerActivity) getActivity()).viewPager
						.getAdapter();
				MyCouponsManagerFragment fragement = (MyCouponsManagerFragment) madapter
						.getFragment(1);
				fragement.addHistory(bean);
				mAdapter.notifyDataSetChanged();
				break;
			case MSG_USE_COUPONS_FAIL:
				NetInfo ni = (NetInfo) msg.obj;
				if (ni.getCode() == 19002) {// 优惠券的使用密码错误
					ToastUtil.showMessageByKey(getActivity(),
							"TOAST_MSG_COUPON_PASSWORD_ERROR");
				} else {// 其他错误
					ToastUtil.showMessageByKey(getActivity(),
							"TOAST_MSG_COUPON_OTHER_ERROR");
				}
				break;
			case MSG_USE_COUPONS_EXCEPTION:
				ToastUtil.showMessageByKey(getActivity(), "TOAST_MSG_COUPON_OTHER_ERROR");
				break;

			default:
				break;
			}
		};
	};

	private void loadMoreData() {
		// Hands this fragment to GetDataTask as its DealWithCallback. DoBackgroundDealWith returns
		// the one-element String array that CompleteDealWith reads.
		GetDataTask mGetDataTask = new GetDataTask(this, null);
		mGetDataTask.execute();
	}

	/**
	 * 初始化适配器
	 * 
	 * @param mList
	 */
	private void initAdapter(List<MyCouponsManagerBean> mList) {

		// A new adapter is built on every call, and the listener routes a row's use action, with
		// its bean, coupon id and position, to the password dialog.
		mAdapter = new MyCouponsManagerAdapter(getActivity(), mList, this.type);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnUseCouponsListener(new MyCouponsManagerAdapter.OnUseCouponsListener() {

			@Override
			public void onUseCoupons(final MyCouponsManagerBean bean,
					final int couponsId, final int position) {

				showUseDialog(bean, couponsId, position);
			}
		});
	}

	/**
	 * 联网获取我的优惠券列表信息
	 * 
	 * @return List<MyCouponsManagerBean>
	 */
	private List<MyCouponsManagerBean> getAppCouponsList() {
		// Returned empty when anything fails, because exceptions are logged here and not thrown,
		// so initNetWork treats an error like an empty list.
		List<MyCouponsManagerBean> tempList = new ArrayList<MyCouponsManagerBean>();
		try {
			String userId = String.valueOf(HandNearUserInfo.getInstance(
					getActivity()).getUserId());
			String url = "https://api.coupons.example/app/V1_2/user/coupon_list";
			Map<String, Object> other = new HashMap<String, Object>();
			other.put("user_id", userId);
			other.put("coupon_status", this.type);
			// This request always asks for page 1 with 20 rows; later pages come from
			// DoBackgroundDealWith.
			other.put("page_num", 1);
			other.put("page_size", 20);
			String result = HttpClientConnector.httpGetnoThreadInfo(url, other,
					true, false);
			// 返回内容末尾以 "/" 拼接了日期
			int index = result.lastIndexOf("/");
			// A body such as "{...}/X" yields date "X" and JSON "{...}". With no "/" the index is
			// -1, the substring call below throws, and the catch returns an empty list.
			String date = result.substring(index + 1);
			result = result.substring(0, index);
			NetInfo resLoginDTO = com.alibaba.fastjson.JSON.parseObject(result,
					NetInfo.class);
			int code = resLoginDTO.getCode();
			if (code == 0) {
				// The data field is a JSON string holding result_list, which is turned back into
				// text so fastjson can map it to MyCouponsManagerInfo.
				JSONObject json = new JSONObject(resLoginDTO.getData());
				String arrayString = json.getJSONArray("result_list").toString();

				List<MyCouponsManagerInfo> infoList = com.alibaba.fastjson.JSON
						.parseArray(arrayString, MyCouponsManagerInfo.class);

				// Each coupon is copied field by field into a bean and stamped with the date split
				// off the response.
				for (int i = 0; i < infoList.size(); i++) {
					MyCouponsManagerBean bean = new MyCouponsManagerBean();
					bean.setBusiness_name(infoList.get(i).getBusiness_name());
					bean.setCoupon_id(infoList.get(i).getCoupon_id());
					bean.setImage_url(infoList.get(i).getImage_url());
					bean.setCoupon_money(infoList.get(i).getCoupon_money());
					bean.setCoupon_type(infoList.get(i).getCoupon_type());
					bean.setLeast_consumption(infoList.get(i)
							.getLeast_consumption());
					bean.setRebate(infoList.get(i).getRebate());
					bean.setValid_end_date(infoList.get(i).getValid_end_date());
					bean.setValid_start_date(infoList.get(i)
							.getValid_start_date());
					bean.setCoupon_status(infoList.get(i).getCoupon_status());
					bean.setDate(date);
					tempList.add(bean);
				}
			} else {
				mHandler.sendEmptyMessage(MSG_GET_LIST_FAIL);
			}

		} catch (Exception e) {
			LogUtil.logError(TAG, e);
		}
		return tempList;
	}

	/**
	 * 用户填写优惠券使用密码的dialog
	 * 
	 * @param position
	 */
	private void showUseDialog(final MyCouponsManagerBean bean,
			final int couponsId, final int position) {

		// The password input type masks what is typed into the dialog's edit field.
		final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity())
				.setEditTextInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD)
				.setTitle("请向商家索要使用密码").setEdit("");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						final String pwd = builder.getEditString();
						// An empty entry keeps the dialog open with a prompt. The dialog closes
						// only once the request has been started.
						if (!TextUtils.isEmpty(pwd)) {
							useCoupons(pwd, bean, couponsId, position);
							dialog.dismiss();
						} else {

							ToastUtil.showMessageByKey(getActivity(),
									"TOAST_MSG_LOGON_INPUT_PASSWORD");
						}

					}
				});

		builder.setCloseButton(null, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.create().show();
	}

	/**
	 * 使用优惠券
	 * 
	 * @param pwd
	 * @param bean
	 * @param couponsId
	 * @param position
	 */
	private void useCoupons(final String pwd,
			final MyCouponsManagerBean bean, final int couponsId,
			final int position) {
		// Posts coupon_id and using_pwd as a JSON body on a worker thread and reports back through
		// handler, never touching views directly.
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "https://api.coupons.example/app/V1/coupon/using_coupon";

					JSONObject other = new JSONObject();
					other.put("coupon_id", couponsId);
					other.put("using_pwd", pwd);

					String result = HttpClientConnector.post(url,
							other.toString());

					NetInfo info = JSON.parseObject(result, NetInfo.class);
					// Code 0 passes the bean and its row on; any other code passes the whole
					// NetInfo so the handler can check the code.
					if (info.getCode() == 0) {// 成功

						Message msg = new Message();
						msg.obj = bean;
						msg.arg1 = position;
						msg.what = MSG_USE_COUPONS_SUCCESS;
						handler.sendMessage(msg);
					} else {// 使用优惠券失败
						Message msg = new Message();
						msg.obj = info;
						msg.what = MSG_USE_COUPONS_FAIL;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Network and parse exceptions both end here, and the user gets the generic
					// error message.
					handler.sendEmptyMessage(MSG_USE_COUPONS_EXCEPTION);
					LogUtil.logError("TAG", e);
				}

			}
		});
	}

	@Override
	public Object CompleteDealWith(Object content) {
		// The content is expected to be a String array whose first element is the raw response
		// with "/date" appended, the same shape that getAppCouponsList splits.
		final int SUCCESSFUL_CODE = 0;
		int code;

		String con = content == null ? null : ((String[]) content)[0];
		int index = con == null ? -1 : con.lastIndexOf("/");
		// A null result or a body with no "/" only stops the pull animation, so the substring
		// calls below never see index -1.
		if (index < 0) {
			mPullToRefreshListView.onRefreshComplete();
			return null;
		}
		String date = con.substring(index + 1);
		con = con.substring(0, index);

		NetInfo info = null;
		try {
			info = JSON.parseObject(con, NetInfo.class);
		} catch (Exception e) {
			LogUtil.logError(TAG, e);
		}
		// When parsing fails, the refresh is ended and nothing is added.
		if (info == null) {
			mPullToRefreshListView.onRefreshComplete();
			return null;
		}
		code = info.getCode();

		if (code == SUCCESSFUL_CODE) {
			try {
				String arrayString = new JSONObject(info.getData())
						.getJSONArray("result_list").toString();

				List<MyCouponsManagerInfo> infoList = com.alibaba.fastjson.JSON
						.parseArray(arrayString, MyCouponsManagerInfo.class);
				// The counter moves as soon as a page parses with code 0: from 1 to 2 after page
				// 2, so the next pull asks for page 3.
				currentPage = currentPage + 1;

				if (infoList.size() > 0) {

					for (int i = 0; i < infoList.size(); i++) {
						MyCouponsManagerBean bean = new MyCouponsManagerBean();
						bean.setBusiness_name(infoList.get(i)
								.getBusiness_name());
						bean.setCoupon_id(infoList.get(i).getCoupon_id());
						bean.setImage_url(infoList.get(i).getImage_url());
						bean.setCoupon_money(infoList.get(i).getCoupon_money());
						bean.setCoupon_type(infoList.get(i).getCoupon_type());
						bean.setLeast_consumption(infoList.get(i)
								.getLeast_consumption());
						bean.setRebate(infoList.get(i).getRebate());
						bean.setValid_end_date(infoList.get(i)
								.getValid_end_date());
						bean.setValid_start_date(infoList.get(i)
								.getValid_start_date());
						bean.setCoupon_status(infoList.get(i)
								.getCoupon_status());
						bean.setDate(date);
						// New rows go through the adapter's addItem, not through allList.
						mAdapter.addItem(bean);
					}
					mPullToRefreshListView.onRefreshComplete();
				} else {
					// The empty case ends the refresh through mHandler, which also hides the
					// spinner.
					mHandler.sendEmptyMessage(MSG_LOAD_MORE_NO_DATA);
				}

			} catch (Exception e) {
				LogUtil.logError(TAG, e);
			}
		}

		// Reached for every result that parses, whether the code is 0 or not.
		mAdapter.notifyDataSetChanged();
		return null;
	}

	@Override
	public Object DoBackgroundDealWith(Object content) {
		// The page after currentPage is asked for, so the first pull asks for page 2, since page 1
		// comes from getAppCouponsList. CompleteDealWith advances the counter only when that page
		// arrives, even if it comes back empty.
		String con[] = new String[1];
		String userId = String.valueOf(HandNearUserInfo.getInstance(getActivity())
				.getUserId());

		// OperationGet receives the URL under "url" and the query under "param". Its result is
		// cast to String and placed in the one-element array.
		HashMap<String, Object> hm = new HashMap<String, Object>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("coupon_status", type);
		params.put("page_num", currentPage + 1);
		// The same page size as the first page, so page numbers line up with the rows already
		// loaded.
		int currentPageSize = 20;
		params.put("page_size", currentPageSize);
		String url = "https://api.coupons.example/app/V1_2/user/coupon_list";
		hm.put("url", url);
		hm.put("param", params);

		con[0] = (String) Operation.OperationGet(hm);

		return con;

	}

}
