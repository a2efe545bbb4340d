/*
 * Loads one order through OrderManager, and DetailHandler receives the result. On success it
 * stores the bean and calls fillDetail, which fills the views and sets each action button's
 * visibility from the status, request_no and complain_status. Changing the time goes through
 * TimePickerDialog and ModifyTimeCallback, and a successful change reloads the order. The refund
 * and complaint screens are started for a result, and onActivityResult reloads the order when they
 * return their success codes. The content stays invisible until the first detail arrives.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.OrderDetailBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.callback.ResultCallback;
import com.valdatro.handnear.dao.OrderManager;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.TimePickerDialog;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

/**
 * 订单详情：由订单列表带 orders_no 打开；isShowSelectTimeDialog 为 true 时（预约时间已过期的待支付订单）
 * 加载完即弹出服务时间选择，选好后修改订单时间。
 * 按订单状态给出：待支付可更改服务时间，待消费可申请退款，已消费可申诉维权，有退款或维权申请时可查看退款/售后。
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The request codes tell the refund return apart from the complaint return in
	 * onActivityResult.
	 */
	private final int refundRequestCode = 1;
	private final int complaintRequestCode = 2;

	/**
	 * 0 when the extra is missing; it is passed to OrderManager unchanged.
	 */
	private int ordersNo;
	/**
	 * Cleared after the first use, so later reloads do not open the picker again.
	 */
	private boolean showSelectTimeDialog;
	private OrderDetailBean detail;

	private CustomLoadingView loadingView;
	private View contentLayout;
	private TextView stateText;
	private TextView orderNoText;
	private TextView consumerCodeText;
	private TextView shopNameText;
	private TextView shopAddrText;
	private TextView appointmentTimeText;
	private TextView contactText;
	private LinearLayout projectsLayout;
	private TextView totalPriceText;
	private TextView payPriceText;
	private TextView couponText;
	private TextView remarkText;
	private TextView ordersTimeText;
	private Button changeTimeButton;
	private Button applyRefundButton;
	private Button complaintButton;
	private Button afterSaleButton;

	/**
	 * A static handler with a weak reference, so a late reply does not keep a closed screen alive.
	 */
	private Handler handler = new DetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ordersNo = getIntent().getIntExtra("orders_no", 0);
		showSelectTimeDialog = getIntent().getBooleanExtra("isShowSelectTimeDialog", false);
		initViews();
		loadDetail();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("订单详情");
		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		loadingView = (CustomLoadingView) findViewById(R.id.custom_loading_view);
		contentLayout = findViewById(R.id.sv_order_detail);
		stateText = (TextView) findViewById(R.id.tv_order_state);
		orderNoText = (TextView) findViewById(R.id.tv_order_no);
		consumerCodeText = (TextView) findViewById(R.id.tv_consumer_code);
		shopNameText = (TextView) findViewById(R.id.tv_shop_name);
		shopAddrText = (TextView) findViewById(R.id.tv_shop_addr);
		appointmentTimeText = (TextView) findViewById(R.id.tv_appointment_time);
		contactText = (TextView) findViewById(R.id.tv_contact);
		projectsLayout = (LinearLayout) findViewById(R.id.ll_projects);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		payPriceText = (TextView) findViewById(R.id.tv_pay_price);
		couponText = (TextView) findViewById(R.id.tv_coupon_info);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		ordersTimeText = (TextView) findViewById(R.id.tv_orders_time);
		changeTimeButton = (Button) findViewById(R.id.btn_change_time);
		applyRefundButton = (Button) findViewById(R.id.btn_apply_refund);
		complaintButton = (Button) findViewById(R.id.btn_complaint);
		afterSaleButton = (Button) findViewById(R.id.btn_after_sale);
		changeTimeButton.setOnClickListener(this);
		applyRefundButton.setOnClickListener(this);
		complaintButton.setOnClickListener(this);
		afterSaleButton.setOnClickListener(this);
		// INVISIBLE keeps the layout's space; fillDetail makes the content visible once data
		// exists.
		contentLayout.setVisibility(View.INVISIBLE);
	}

	private void loadDetail() {
		loadingView.show();
		// The result comes back to the handler as what 23 or 24.
		OrderManager.getInstance().loadOrderDetail(handler, ordersNo);
	}

	private void fillDetail() {
		contentLayout.setVisibility(View.VISIBLE);
		int status = detail.getOrders_status();
		stateText.setText("订单状态: " + OrderManager.getInstance().getStatusText(status));
		orderNoText.setText("订单号: " + detail.getOrders_no());
		// Hides the consumer-code row when the code is null or empty.
		if (TextUtils.isEmpty(detail.getConsumer_code())) {
			consumerCodeText.setVisibility(View.GONE);
		} else {
			consumerCodeText.setVisibility(View.VISIBLE);
			consumerCodeText.setText("消费码: " + detail.getConsumer_code());
		}
		shopNameText.setText("店铺名称: " + detail.getShop_name());
		shopAddrText.setText("店铺地址: " + detail.getShop_addr());
		appointmentTimeText.setText("服务时间: " + detail.getAppointment_time());
		contactText.setText("联系人: " + detail.getContact_name() + "  " + detail.getContact_phone());
		// Clears the old rows first, because a reload calls fillDetail again.
		projectsLayout.removeAllViews();
		List<ProjectBean> projects = detail.getCommodity_list();
		if (projects != null) {
			for (int i = 0; i < projects.size(); i++) {
				ProjectBean project = projects.get(i);
				View view = View.inflate(this, R.layout.order_project_item, null);
				((TextView) view.findViewById(R.id.tv_number)).setText(i + 1 + "");
				((TextView) view.findViewById(R.id.tv_project_name)).setText(project.getCommodity_name());
				((TextView) view.findViewById(R.id.tv_price)).setText(String.format("¥%.2f", project.getCommodity_price()));
				((TextView) view.findViewById(R.id.tv_time)).setText(project.getCommodity_duration() + "分钟");
				projectsLayout.addView(view);
			}
		}
		totalPriceText.setText(String.format("订单金额: ¥%.2f", detail.getTotle_price()));
		payPriceText.setText(String.format("实付金额: ¥%.2f", detail.getTotle_pay_price()));
		couponText.setText("优惠券: " + (TextUtils.isEmpty(detail.getCoupon_info()) ? "未使用" : detail.getCoupon_info()));
		remarkText.setText("备注: " + (detail.getUser_remark() == null ? "" : detail.getUser_remark()));
		ordersTimeText.setText("下单时间: " + detail.getOrders_time());

		// 待支付：更改服务时间；待消费且未申请退款：申请退款；已消费且未申诉：申诉维权；已有申请：退款/售后
		changeTimeButton.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
		// Refund needs status 0 and no earlier request. For example, status 0 with request_no 35
		// hides refund and shows after-sale instead.
		applyRefundButton.setVisibility(status == 0 && detail.getRequest_no() == 0 ? View.VISIBLE : View.GONE);
		complaintButton.setVisibility((status == 2 || status == 3) && detail.getComplain_status() == 0
				? View.VISIBLE : View.GONE);
		// After-sale shows whenever a refund request or complaint exists, whatever the status.
		afterSaleButton.setVisibility(detail.getRequest_no() != 0 || detail.getComplain_status() != 0
				? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			finish();
		} else if (v.getId() == R.id.btn_change_time) {
			showTimePicker();
		} else if (v.getId() == R.id.btn_apply_refund) {
			Intent intent = new Intent(this, ApplyRefuneActivity.class);
			// The order number and the paid total are sent as strings, e.g. 88.0 becomes "88.00".
			intent.putExtra("order_no", "" + detail.getOrders_no());
			intent.putExtra("refune_price", String.format("%.2f", detail.getTotle_pay_price()));
			// 整单退款
			intent.putExtra("type_code", 0);
			// Commodity id 0 goes with type_code 0 for a whole-order refund.
			intent.putExtra("commodity_id", 0);
			startActivityForResult(intent, refundRequestCode);
		} else if (v.getId() == R.id.btn_complaint) {
			Intent intent = new Intent(this, ComplaintActivity.class);
			intent.putExtra("order_no", "" + detail.getOrders_no());
			startActivityForResult(intent, complaintRequestCode);
		} else if (v.getId() == R.id.btn_after_sale) {
			// Opened without extras and not for a result, so returning from it does not reload the
			// order.
			startActivity(new Intent(this, RefundAndAfterSaleActivity.class));
		}
	}

	private void showTimePicker() {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSelectedListener() {
			@Override
			public void onTimeSelected(String timeString, Date timeDate) {
				loadingView.show();
				// ":00" is appended to the picked string before it is sent; the reply goes to
				// ModifyTimeCallback.
				OrderManager.getInstance().modifyOrderTime(new ModifyTimeCallback(), handler, "" + ordersNo,
						timeString + ":00");
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}

	private class ModifyTimeCallback implements ResultCallback {
		@Override
		public void onResult(Object obj) {
			// Hides the spinner that onTimeSelected showed.
			loadingView.hide();
			NetInfo info = (NetInfo) obj;
			if (info.getCode() == 0) {
				ToastUtil.showToast(OrderDetailActivity.this, "服务时间已更改");
				// Reloads so the new time and the button states come from the server.
				loadDetail();
			} else {
				ToastUtil.showToast(OrderDetailActivity.this, "更改服务时间失败");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 退款申请(1298)或申诉(18305)提交后，重新加载订单状态
		if ((requestCode == refundRequestCode && resultCode == 1298)
				|| (requestCode == complaintRequestCode && resultCode == 18305)) {
			loadDetail();
		}
	}

	private static class DetailHandler extends Handler {
		WeakReference<OrderDetailActivity> activityRef;

		DetailHandler(OrderDetailActivity activity) {
			activityRef = new WeakReference<OrderDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderDetailActivity act = activityRef.get();
			// Drops replies that arrive for a collected or finishing activity.
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 23: // 加载成功
				act.loadingView.hide();
				act.detail = (OrderDetailBean) msg.obj;
				act.fillDetail();
				// Opens the picker only after the first successful load.
				if (act.showSelectTimeDialog) {
					act.showSelectTimeDialog = false;
					act.showTimePicker();
				}
				break;
			case 24: // 加载失败; arg1 == 10: 订单不存在
				act.loadingView.hide();
				ToastUtil.showToast(act, msg.arg1 == 10 ? "订单不存在" : "获取订单详情失败");
				break;
			}
		}
	}
}
