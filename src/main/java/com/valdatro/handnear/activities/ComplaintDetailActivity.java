/*
 * Shows the detail of one rights-protection complaint, identified by the request number in the
 * launching intent, and lets the buyer take the next step on it. loadDetail fetches the complaint,
 * and ResultHandler routes each response by message code. onDetailResult parses the response into
 * complaintInfo and rebuilds the timeline and the bottom status bar. The action button's meaning
 * follows the current status code: cancel, appeal again or ask the platform to step in. Every
 * action response, successful or not, triggers a fresh detail request so the screen follows the
 * server's state.
 */
package com.valdatro.handnear.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.constants.ComplaintStatus;
import com.valdatro.handnear.info.ComplaintInfo;
import com.valdatro.handnear.info.ImageListInfo;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.CommonDialog.CommonDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:维权详情页面
 */
public class ComplaintDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 维权状态 */
	private TextView statusText;

	/** 底部按钮 */
	private Button actionButton;

	/** 处理过程界面最外层的线性布局 */
	private LinearLayout handleStateLayout;
	
	/** 底部状态按钮的布局 */
	private RelativeLayout bottomStatusLayout;

	/** 无网络布局，默认隐藏 */
	private RelativeLayout noNetworkLayout;

	/** 请求到数据为空的布局 */
	private LinearLayout noContentLayout;

	/** 自定义进度提示框 */
	private CustomLoadingView loadingView;

	/** 维权申请单据编号 */
	private String requestNo;

	/** 维权详情信息 */
	private ComplaintInfo complaintInfo;

	/**
	 * Holds the four message codes that ResultHandler compares against msg.what to decide which
	 * result method handles a response.
	 */
	private final String logTag = "ComplaintDetail";

	/** 网络请求类型 */
	private final int detailWhat = 10, cancelWhat = 11, againWhat = 12, platformWhat = 13;
	/** 维权处理过程中的角色 */
	private static enum ComplaintRole {
		/** 自己 */
		ROLE_MYSELF,
		/** 商家*/
		ROLE_SHOP,
		/** 手边平台 */
		ROLE_PLAT
	}

	/**
	 * Reads the request number before building views and loading, because every request made by
	 * this screen sends it as request_no.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_detail);

		// Stays null if the extra is absent; the requests then send a null request_no.
		requestNo = getIntent().getStringExtra("key_request_no");

		initViews();
		loadDetail();
	}

	/**
	 * Created when the activity object is constructed, so it already exists when onCreate calls
	 * loadDetail. It is shared by all four request types, and each send sets its request code just
	 * before sending.
	 */
	private ResultHandler resultHandler = new ResultHandler(this);

	/**
	 * 初始化控件
	 */
	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("维权详情");
		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		
		bottomStatusLayout = (RelativeLayout) findViewById(R.id.layout_bottom_status);
		bottomStatusLayout.setVisibility(View.VISIBLE);
		statusText = (TextView) findViewById(R.id.tv_status);
		actionButton = (Button) findViewById(R.id.btn_action);
		actionButton.setOnClickListener(this);

		handleStateLayout = (LinearLayout) findViewById(R.id.layout_handle_state);

		loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);

		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);

		TextView reloadTv = (TextView) findViewById(R.id.tv_reload);
		// Underlines the reload text; its click listener retries the detail request from onClick.
		reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		reloadTv.setOnClickListener(this);

		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		noContentLayout.setVisibility(View.GONE);
	}

	/**
	 * 绘制维权状态的界面
	 * @param act 当前activity对象
	 * @param complaintInfo 维权详情信息
	 */
	private void renderComplaint(ComplaintDetailActivity act, ComplaintInfo complaintInfo) {
		// Clears the timeline first because this runs again after every refresh triggered by an
		// action; without it each refresh would stack a duplicate history.
		act.handleStateLayout.removeAllViews();

		// Every later item is inserted at index 0, so the newest step ends up on top. For example,
		// with a first reply and a second complaint present, the order from top to bottom is
		// second complaint, first reply, first complaint.
		addFirstComplaintView(act, complaintInfo);

		if (complaintInfo.getFirst_reply_time() != null) {
			addStatusItem(ComplaintRole.ROLE_SHOP, complaintInfo.getFirst_reply_time(), "商家处理结果："
					, complaintInfo.getFirst_reply_content());
		}

		if (complaintInfo.getSecond_complain_time() != null) {
			addStatusItem(ComplaintRole.ROLE_MYSELF, complaintInfo.getSecond_complain_time(), "买家发起二次申诉"
					, "买家不满意商家的处理结果");
		}

		if (complaintInfo.getSecond_reply_time() != null) {
			addStatusItem(ComplaintRole.ROLE_SHOP, complaintInfo.getSecond_reply_time(), "商家处理结果："
					, complaintInfo.getSecond_reply_content());
		}

		if (complaintInfo.getComplain_plat_time() != null) {
			addStatusItem(ComplaintRole.ROLE_MYSELF, complaintInfo.getComplain_plat_time(), "买家发起手边介入"
					, "买家不满意商家的处理结果");
		}

		if (complaintInfo.getPlat_reply_time() != null) {
			addStatusItem(ComplaintRole.ROLE_PLAT, complaintInfo.getPlat_reply_time(), "手边处理结果："
					, complaintInfo.getPlat_reply_content());
		}

		if (complaintInfo.getCancle_date() != null) {
			addStatusItem(ComplaintRole.ROLE_MYSELF, complaintInfo.getCancle_date(), "买家取消申诉"
					, "买家主动取消申诉");
		}

		// Sets the status label and the button text that handleActionClick relies on. The three
		// finished states instead add a closed banner on top of the timeline and hide the whole
		// bottom bar, so no action is offered. Any other code leaves the bar unchanged.
		if (complaintInfo.getStatus_code() == ComplaintStatus.FIRST_COMPLAINT.getValue()) {
			statusText.setText("维权状态：申诉中");
			actionButton.setText("取消申诉");
		} else if (complaintInfo.getStatus_code() == ComplaintStatus.SHOP_FIRST_REPLY.getValue()) {
			statusText.setText("维权状态：商家已处理");
			actionButton.setText("再次申请");
		} else if (complaintInfo.getStatus_code() == ComplaintStatus.AGAIN_COMPLAINT.getValue()) {
			statusText.setText("维权状态：申诉中");
			actionButton.setText("取消申诉");
		} else if (complaintInfo.getStatus_code() == ComplaintStatus.AGAIN_REPLY.getValue()) {
			statusText.setText("维权状态：商家已处理");
			actionButton.setText("手边介入");
		} else if (complaintInfo.getStatus_code() == ComplaintStatus.HANDNEAR_JOIN.getValue()) {
			statusText.setText("维权状态：手边客服介入");
			actionButton.setText("取消申诉");
		} else if (complaintInfo.getStatus_code() == ComplaintStatus.HANDNEAR_HANDLED.getValue()) {
			addClosedItem("申诉状态：申诉完成");
			bottomStatusLayout.setVisibility(View.GONE);
		} else if (complaintInfo.getStatus_code() == ComplaintStatus.CANCELED.getValue()) {
			addClosedItem("申诉状态：申诉关闭");
			bottomStatusLayout.setVisibility(View.GONE);
		} else if (complaintInfo.getStatus_code() == ComplaintStatus.CLOSED.getValue()) {
			addClosedItem("申诉状态：申诉关闭");
			bottomStatusLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 绘制第一次申诉信息
	 * @param act 当前activity对象
	 * @param complaintInfo 维权详细信息，这里主要会用上维权原因以及凭证
	 */
	private void addFirstComplaintView(ComplaintDetailActivity act, ComplaintInfo complaintInfo) {

		// Inflated with a null parent, so the layout parameters of its root come from addView
		// rather than from the layout file.
		View childView = LayoutInflater.from(this).inflate(R.layout.complaint_status_first_complaint, null);
		TextView dateTv = (TextView) childView.findViewById(R.id.tv_date);
		TextView reasonTv = (TextView) childView.findViewById(R.id.tv_reason);
		TextView descriptionTv = (TextView) childView.findViewById(R.id.tv_description);

		dateTv.setText(complaintInfo.getFirst_complain_time());
		reasonTv.setText("维权原因：" + complaintInfo.getReason());

		descriptionTv.setText(complaintInfo.getRemark());
		ImageView evidence1Img = (ImageView) childView.findViewById(R.id.img_evidence_1);
		ImageView evidence2Img = (ImageView) childView.findViewById(R.id.img_evidence_2);
		ImageView evidence3Img = (ImageView) childView.findViewById(R.id.img_evidence_3);

		// Tags hold each slot's index, which onClick passes to the picture browser as the starting
		// position.
		evidence1Img.setTag(0);
		evidence2Img.setTag(1);
		evidence3Img.setTag(2);
		evidence1Img.setOnClickListener(this);
		evidence2Img.setOnClickListener(this);
		evidence3Img.setOnClickListener(this);

		// With images present, all three slots are first made INVISIBLE, which keeps their space
		// in the row, and then one slot is shown per image. For example, two images make slots 1
		// and 2 visible and leave slot 3 blank. With no images, the whole evidence row is removed.
		if (complaintInfo.getImage_list().size() > 0) {
			evidence1Img.setVisibility(View.INVISIBLE);
			evidence2Img.setVisibility(View.INVISIBLE);
			evidence3Img.setVisibility(View.INVISIBLE);
			ImageView holderView = null;
			for (int i = 0; i < complaintInfo.getImage_list().size(); i++) {
				ImageListInfo imageInfo = complaintInfo.getImage_list().get(i);
				// From index 3 onward holderView keeps pointing at the third slot, so a later
				// image replaces the one loaded there.
				if (i == 0) {
					holderView = evidence1Img;
				} else if (i == 1) {
					holderView = evidence2Img;
				} else if (i == 2) {
					holderView = evidence3Img;
				}
				holderView.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(act, imageInfo.getMin_url(), holderView, R.drawable.icon_product_adv_default);
			}
		} else {
			LinearLayout evidenceLayout = (LinearLayout) childView.findViewById(R.id.layout_evidence);
			evidenceLayout.setVisibility(View.GONE);
		}

		// Index 0 is used here too. Because the view is added before any status item, the later
		// inserts push it to the bottom of the timeline.
		handleStateLayout.addView(childView, 0);
	}

	/**
	 * 绘制维权状态信息
	 * @param role 处理这一步的角色：自己，商家，手边平台
	 * @param date 处理日期
	 * @param status 申诉状态
	 * @param description 申诉描述
	 */
	private void addStatusItem(ComplaintRole role, String date, String status, String description) {

		View childView = LayoutInflater.from(this).inflate(R.layout.complaint_status_item, null);
		TextView roleTv = (TextView) childView.findViewById(R.id.tv_role);
		TextView dateTv = (TextView) childView.findViewById(R.id.tv_date);
		TextView statusTv = (TextView) childView.findViewById(R.id.tv_status);
		TextView descriptionTv = (TextView) childView.findViewById(R.id.tv_description);

		// A role outside the three cases leaves the role label as the layout defines it.
		if (role == ComplaintRole.ROLE_MYSELF) {
			roleTv.setText("自己");
			roleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.role_myself, 0, 0, 0);
		} else if (role == ComplaintRole.ROLE_SHOP) {
			roleTv.setText("商家");
			roleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.role_shop, 0, 0, 0);
		} else if (role == ComplaintRole.ROLE_PLAT) {
			roleTv.setText("手边平台");
			roleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.role_plat, 0, 0, 0);
		}

		dateTv.setText(date);
		statusTv.setText(status);
		descriptionTv.setText(description);

		// Inserted at the top, so the calls in renderComplaint run from oldest to newest to give a
		// newest-first display.
		handleStateLayout.addView(childView, 0);
	}

	/**
	 * 绘制维权关闭状态信息
	 * @param status 维权关闭状态信息
	 */
	private void addClosedItem(String status) {
		// Added last in renderComplaint and at index 0, so the closed banner sits above every
		// timeline entry.
		View childView = LayoutInflater.from(this).inflate(R.layout.complaint_status_closed_item, null);
		TextView statusTv = (TextView) childView.findViewById(R.id.tv_status);

		statusTv.setText(status);

		handleStateLayout.addView(childView, 0);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_title_left) {
			this.finish();
		} else if (view.getId() == R.id.tv_reload) {
			// Shows the loading view here because requestDetail is called with isFirstLoading
			// false and will not show it itself.
			if (!loadingView.isShowing()) {
				loadingView.show();
			}

			if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
				// With no network the request is skipped; the spinner is hidden after 500 ms and
				// the no-network layout stays visible.
				loadingView.hideDelayed(500L);
			} else {
				requestDetail(requestNo, false);
				noNetworkLayout.setVisibility(View.GONE);
			}
		} else if (view.getId() == R.id.btn_action) {
			handleActionClick();
		} else if (view.getId() == R.id.img_evidence_1 || view.getId() == R.id.img_evidence_2
				|| view.getId() == R.id.img_evidence_3) {
			Intent intent = new Intent(this, PictureBrowserActivity.class);
			// The tag set in addFirstComplaintView becomes the browser's starting index.
			// complaintInfo is set whenever these images exist, because they are only created by
			// rendering a parsed complaint.
			intent.putExtra("key_current_position", ((Integer) view.getTag()).intValue());
			intent.putExtra("key_title", "维权凭证");
			intent.putParcelableArrayListExtra("key_datas", toImageBeans(complaintInfo.getImage_list()));
			intent.putExtra("key_is_hide_topbar", false);
			startActivity(intent);
		}
	}

	/**
	 * 绘制后的按钮点击事件的判断
	 */
	private void handleActionClick() {
		// A missing network is reported by a toast and nothing is sent. A null complaintInfo,
		// meaning no detail has parsed yet, also does nothing.
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_NETWORK");
		} else if (complaintInfo != null) {
			// The branches mirror the button texts chosen in renderComplaint. The three "in
			// progress" states ask for confirmation before cancelling, while appealing again and
			// asking the platform send at once.
			if (complaintInfo.getStatus_code() == ComplaintStatus.FIRST_COMPLAINT.getValue()) {
				showCancelDialog();
			} else if (complaintInfo.getStatus_code() == ComplaintStatus.SHOP_FIRST_REPLY.getValue()) {
				requestAgain(requestNo);
			} else if (complaintInfo.getStatus_code() == ComplaintStatus.AGAIN_COMPLAINT.getValue()) {
				showCancelDialog();
			} else if (complaintInfo.getStatus_code() == ComplaintStatus.AGAIN_REPLY.getValue()) {
				requestPlatform(requestNo);
			} else if (complaintInfo.getStatus_code() == ComplaintStatus.HANDNEAR_JOIN.getValue()) {
				showCancelDialog();
			}

		}
	}

	/**
	 * 显示取消申诉的提示框
	 */
	private void showCancelDialog() {

		CommonDialogBuilder builder = new CommonDialogBuilder(this);
		builder.setTitle("您确定取消此订单的维权申请？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});

		// Only the positive button sends the cancel request; the dialog is dismissed first in both
		// buttons.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				requestCancel(requestNo);
			}
		});
		
		builder.create().show();
	}

	/**
	 * 对象ImageListInfo的集合转成ImageBean的集合
	 * @param imageListInfos 待转的对象ImageListInfo的集合
	 * @return 转换好的对象ImageBean的集合
	 */
	private ArrayList<ImageBean> toImageBeans(List<ImageListInfo> imageListInfos) {
		// Each bean's position equals its index in the list, matching the index tags on the
		// evidence slots.
		ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
		for (int i = 0; i < imageListInfos.size(); i++) {
			ImageBean imageBean = new ImageBean();
			imageBean.setPosition(i);
			imageBean.setMax_image_url(imageListInfos.get(i).getMax_url());
			imageBean.setMin_image_url(imageListInfos.get(i).getMin_url());
			imageBeans.add(imageBean);
		}

		return imageBeans;
	}

	/**
	 * 拉取维权详情信息
	 */
	private void loadDetail() {
		// With no network at startup, only the no-network layout is shown; the reload text in that
		// layout starts the retry path in onClick.
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			noNetworkLayout.setVisibility(View.VISIBLE);
		} else {
			requestDetail(requestNo, true);
		}
	}

	/**
	 * 网络请求
	 * @param requestNo 维权申请单据编号 
	 * @param isFirstLoading 是否第一次加载
	 */
	private void requestDetail(String requestNo, boolean isFirstLoading) {

		// The spinner is shown only for the first load. On a reload onClick has already shown it,
		// and after an action the refresh runs without one. onDetailResult hides it in either case
		// if it is showing.
		if (isFirstLoading && !loadingView.isShowing()) {
			loadingView.show();
		}

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("request_no", requestNo);

		// Set before sending so the handler can tell this response apart from an action response.
		resultHandler.setRequestCode(detailWhat);
		HttpClientConnector.sendRequest("http://webapi.app.example/user_app/v1_7/order/complain_info", param, resultHandler,
				HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * 网络请求
	 * @param requestNo 维权申请单据编号 
	 */
	private void requestCancel(String requestNo) {
		// Disabled until onDetailResult runs for the refresh that follows this request's result,
		// which keeps the button from sending twice.
		actionButton.setEnabled(false);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		param.put("request_no", requestNo);

		resultHandler.setRequestCode(cancelWhat);
		HttpClientConnector.sendRequest("http://webapi.app.example/user_app/v1_7/order/cancel_complain", param, resultHandler,
				HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * 网络请求
	 * @param requestNo 维权申请单据编号 
	 */
	private void requestAgain(String requestNo) {
		// Unlike the other action requests, the parameter below reads the field rather than this
		// method's argument; handleActionClick passes the field, so both hold the same value.
		actionButton.setEnabled(false);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		param.put("request_no", this.requestNo);

		resultHandler.setRequestCode(againWhat);
		HttpClientConnector.sendRequest("http://webapi.app.example/user_app/v1_7/order/complain_again", param, resultHandler,
				HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * 网络请求
	 * @param requestNo 维权申请单据编号 
	 */
	private void requestPlatform(String requestNo) {
		// Disabled like the other actions, and re-enabled only when the follow-up detail response
		// arrives.
		actionButton.setEnabled(false);

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("user_id", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		param.put("request_no", requestNo);

		resultHandler.setRequestCode(platformWhat);
		HttpClientConnector.sendRequest("http://webapi.app.example/user_app/v1_7/order/complain_platform", param, resultHandler,
				HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST, HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * 维权详情请求结果的处理
	 * @param netInfo 网络请求结果对象
	 * @param act 当前activity对象
	 */
	private void onDetailResult(NetInfo netInfo, ComplaintDetailActivity act) {
		// The loading view may be hidden already after an action-triggered refresh, hence the
		// check.
		if (act.loadingView.isShowing()) {
			act.loadingView.hide();
		}

		// Re-enables the button for every detail response, including failures, so an action can be
		// retried.
		actionButton.setEnabled(true);
		// A code of 0 is treated as success. Any other code, or data that fails to parse as a
		// ComplaintInfo, hides the no-network layout and shows the empty-content layout instead,
		// leaving any earlier timeline in place.
		if (netInfo.getCode() == 0) {

			try {
				String dataStr = netInfo.getData();
				// complaintInfo is replaced only when parsing succeeds, so on a parse failure
				// handleActionClick keeps acting on the last good state.
				complaintInfo = JSON.parseObject(dataStr, ComplaintInfo.class);
				renderComplaint(act, complaintInfo);
			} catch (JSONException e) {
				act.noNetworkLayout.setVisibility(View.GONE);
				act.noContentLayout.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}

		} else {
			act.noNetworkLayout.setVisibility(View.GONE);
			act.noContentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消申诉响应结果的处理
	 * @param netInfo 网络请求结果对象
	 * @param act 当前activity对象
	 */
	private void onCancelResult(NetInfo netInfo, ComplaintDetailActivity act) {
		// A failure is only reported; the detail is requested again either way so the status and
		// button reflect the server's state.
		if (netInfo.getCode() != 0) {
			ToastUtil.showToast(act, "取消维权申请失败");
		}

		requestDetail(requestNo, false);
	}

	/**
	 * 再次申诉响应结果的处理
	 * @param netInfo 网络请求结果对象
	 * @param act 当前activity对象
	 */
	private void onAgainResult(NetInfo netInfo, ComplaintDetailActivity act) {
		// Refreshes the detail whether or not the request to appeal again succeeded.
		if (netInfo.getCode() != 0) {
			ToastUtil.showToast(act, "再次申请维权失败");
		}

		requestDetail(requestNo, false);
	}

	/**
	 * 手边介入响应结果的处理
	 * @param netInfo 网络请求结果对象
	 * @param act 当前activity对象
	 */
	private void onPlatformResult(NetInfo netInfo, ComplaintDetailActivity act) {
		// Refreshes the detail whether or not the request for platform intervention succeeded.
		if (netInfo.getCode() != 0) {
			ToastUtil.showToast(act, "请求手边介入失败");
		}

		requestDetail(requestNo, false);
	}

	/**
	 * 网络请求结果统一处理handler
	 */
	private static class ResultHandler extends BaseHandler {

		/**
		 * Weak, and the class is static, so a pending request does not keep a finished activity
		 * alive. If the activity is gone, the response is dropped.
		 */
		WeakReference<ComplaintDetailActivity> activityRef;

		public ResultHandler(ComplaintDetailActivity act) {
			activityRef = new WeakReference<ComplaintDetailActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			// Results arriving after the activity has been collected are ignored entirely,
			// including any toast or refresh.
			ComplaintDetailActivity act = activityRef.get();
			if (act != null) {
				NetInfo netInfo = (NetInfo) msg.obj;
				if (msg.what == act.detailWhat) {
					act.onDetailResult(netInfo, act);
				} else if (msg.what == act.cancelWhat) {
					// The result code is set before the response is checked, so the caller
					// receives it even when the cancel request fails.
					act.setResult(38757);
					act.onCancelResult(netInfo, act);
				} else if (msg.what == act.againWhat) {
					act.onAgainResult(netInfo, act);
				} else if (msg.what == act.platformWhat) {
					act.onPlatformResult(netInfo, act);
				}
			}
		}
	}
}
