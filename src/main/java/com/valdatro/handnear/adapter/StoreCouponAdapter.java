/*
 * Lists store coupons and claims one when its button is tapped. getView binds each
 * StoreCouponsBean into a recycled row through a ViewHolder, choosing the value text by coupon
 * type and the button state by remaining count and claimed flag. A tap records a user-behaviour
 * event and calls receiveCoupon. That method posts the request on an HTTP executor and reports to
 * the caller's Handler with message what 4 on success or 200 otherwise. On success it also updates
 * the bean and redraws the list on the UI thread, which requires the Context to be an Activity.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.StoreCouponsBean;
import com.valdatro.handnear.constants.CouponType;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.UserBehavorStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**店铺优惠券适配器*/
public class StoreCouponAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Receives claim results from the worker thread as messages with what 4 or 200.
	 */
	private Handler handler;
	/**
	 * The initial empty list is replaced by the constructor's argument, so the caller's own list
	 * is the one read here and changed on a successful claim.
	 */
	private List<StoreCouponsBean> couponList = new ArrayList<StoreCouponsBean>();

	/**
	 * Child views found once per inflated row and kept in that row's tag.
	 */
	private class ViewHolder {
		TextView businessName;
		ImageView couponBg;
		Button receiveButton;
		TextView couponValue;
		TextView couponType;
		TextView validityDate;
		View divider;
	}

	public StoreCouponAdapter(Context context, List<StoreCouponsBean> couponList, Handler handler) {
		this.context = context;
		this.couponList = couponList;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StoreCouponsBean bean = couponList.get(position);
		ViewHolder holder;
		// A new row is inflated, its children are looked up and the holder is stored in the tag; a
		// recycled row reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.receive_coupon_item, null);
			holder.businessName = (TextView) convertView.findViewById(R.id.tv_business_name);
			holder.couponBg = (ImageView) convertView.findViewById(R.id.img_coupons_bg);
			holder.couponValue = (TextView) convertView.findViewById(R.id.tv_coupons_value);
			holder.couponType = (TextView) convertView.findViewById(R.id.tv_coupons_type);
			holder.validityDate = (TextView) convertView.findViewById(R.id.tv_validity_date);
			holder.receiveButton = (Button) convertView.findViewById(R.id.btn_receive);
			holder.divider = convertView.findViewById(R.id.view_divider);
			// Made visible once at creation; getView never hides it afterwards.
			holder.receiveButton.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.businessName.setText(couponList.get(position).getBusiness_name());
		// 根据优惠券的类型填充数据
		int couponsType = couponList.get(position).getCoupon_type();
		// The value text depends on the type code matched against CouponType; a type that matches
		// none sets neither text.
		if (couponsType == CouponType.REDUCTION.getValue()) { 			// 满减
			holder.couponValue.setText("满" + bean.getLeast_consumption() + "减" + bean.getCoupon_money());
			holder.couponType.setText("满减券");
		} else if (couponsType == CouponType.REBATE.getValue()) { 		// 打折
			holder.couponValue.setText(bean.getRebate() + "折");
			holder.couponType.setText("打折券");
		} else if (couponsType == CouponType.CASH.getValue()) { 		// 现金
			holder.couponValue.setText(bean.getCoupon_money() + "元");
			holder.couponType.setText("现金券");
		}
		// Start and end dates are joined as given, with no reformatting.
		String ValidityDate = couponList.get(position).getValid_start_date() + "至" + couponList.get(position).getValid_end_date();
		holder.validityDate.setText("有效期:" + ValidityDate);
		String url =  bean.getCoupon_img_url();
		ImageLoader.loadImage(context, url, holder.couponBg, R.drawable.handnear_coupons_bg);
		// 根据状态显示剩余优惠券的数量
		String isReceive = bean.getIs_receive(); 	// 是否领取，true/false
		int remain_num = bean.getRemain_num(); 		// 剩余的优惠券数量
		// Order matters: a coupon with none remaining shows the finished state even if this user
		// has claimed it, and the claimed flag is only checked when some remain.
		if (remain_num == 0) {						// 优惠券已领完
			holder.receiveButton.setEnabled(false);
			holder.receiveButton.setBackgroundResource(R.drawable.already_receive_finish);
			holder.couponBg.setImageResource(R.drawable.coupons_used_bg);
		} else if (isReceive.equals("true")) { 		// 已领取
			holder.receiveButton.setEnabled(false);
			holder.receiveButton.setBackgroundResource(R.drawable.already_receive_pressed);
			holder.couponBg.setImageResource(R.drawable.coupons_used_bg);
		} else if (isReceive.equals("false")) {		// 优惠券还没领取
			holder.receiveButton.setEnabled(true);
			holder.receiveButton.setBackgroundResource(R.drawable.coupons_now_receive_selector);
		}
		// 隐藏最后一行分割线
		if (position == couponList.size() - 1) {
			// Only the last row hides its divider. Other rows must show it again because a
			// recycled view may have been the last row before.
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		// 设置点击事件
		holder.receiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int couponsId = bean.getCoupon_id();
				// 用户行为记录： 单个店铺的优惠券领取
				try {
					UserBehavorStore.getInstance(AppLoader.getAppContext()).addDateList(18, AppLoader.getSessionId(), HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId(), -1);
					UserBehavorStore.getInstance(AppLoader.getAppContext()).updateBehavorData(AppLoader.getAppContext(), 18, -1, AppLoader.getSessionId(), HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
				} catch (Exception e) {
					LogUtil.logErrorTag("[error]", "单个店铺单张优惠券领取数用户行为记录发生异常!" + e);
				}
				// The bean is looked up again at click time, using the position captured when the
				// row was bound.
				receiveCoupon(couponsId, couponList.get(position), position);
			}
		});
		return convertView;
	}

	/** 异步请求网络 领取优惠券 */
	public void receiveCoupon(final int couponsId, final StoreCouponsBean data, final int position) {
		// Runs on the executor's thread; the handler and runOnUiThread carry the results back.
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject others = new JSONObject();
					others.put("coupon_id", couponsId);
					others.put("user_id", HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId());
					others.put("receive_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
					String result = HttpClientConnector.post("http://api.coupons.example/app/V1/coupon/receive_coupon", others.toString());
					// A null reply sends no message at all.
					if (result != null) {
						NetInfo info = JSON.parseObject(result, NetInfo.class);
						// Success marks the bean claimed and replaces its coupon id with the
						// reply's data, which must parse as an int; a non-numeric value throws and
						// lands in the catch below.
						if (info.getCode() == 0) {
							data.setIs_receive("true");
							data.setCoupon_id(Integer.parseInt(info.getData()));
							Message msg = new Message();
							msg.what = 4;
							msg.arg1 = position;
							msg.obj = data;
							// Message what 4 carries the row position in arg1 and the updated bean
							// in obj.
							handler.sendMessage(msg);
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									notifyDataSetChanged();
								}
							});
						} else {
							// Any non-zero code sends what 200 with the parsed NetInfo in obj.
							Message msg = new Message();
							msg.what = 200;
							msg.arg1 = position;
							msg.obj = info;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					LogUtil.logError("TAG", e);
					// The catch sends an empty 200, so obj is null and arg1 is 0, and a handler
					// for 200 must allow for that.
					handler.sendEmptyMessage(200);
				}
			}
		});
	}
}
