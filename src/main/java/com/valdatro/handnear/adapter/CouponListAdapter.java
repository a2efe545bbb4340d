/*
 * Backs a coupon picker list: each row shows one usable coupon's terms with a check mark, and one
 * extra trailing row stands for using no coupon. Selection is kept as a coupon id, and getView
 * compares each row's id with it. The trailing row uses Integer.MIN_VALUE as its id, so selecting
 * a position past the last coupon checks that row. Callers select by row position through
 * selectCoupon, then read the chosen bean back with getSelectedCoupon, which is null for the
 * no-coupon row.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.UserValidCouponsBean;

import java.util.List;

/**
 * 可用优惠券 Adapter
 */
public class CouponListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserValidCouponsBean> coupons;

	private UserValidCouponsBean selectedCoupon = null;
	/**
	 * Starts at -1, which checks no row unless some coupon's id is -1.
	 */
	private int selectedId = -1;


	public CouponListAdapter(Context context, List<UserValidCouponsBean> datas) {
		inflater = LayoutInflater.from(context);
		coupons = datas;
	}

	/**
	 * A position equal to coupons.size() is the no-coupon row: e.g. with 3 coupons,
	 * selectCoupon(3) stores MIN_VALUE and row 3 gets the check mark. A negative position reaches
	 * coupons.get and throws IndexOutOfBoundsException.
	 */
	public void selectCoupon(int checkedPosition) {
		if (coupons != null && checkedPosition < coupons.size()) {
			selectedCoupon = coupons.get(checkedPosition);
			setSelectedId(selectedCoupon.getCoupon_id());
		} else {
			selectedCoupon = null;
			setSelectedId(Integer.MIN_VALUE);
		}
	}

	public void setSelectedId(int couponId) {
		selectedId = couponId;
		// Redraws the rows so the check marks follow the new id.
		notifyDataSetChanged();
	}

	public UserValidCouponsBean getSelectedCoupon() {
		return selectedCoupon;
	}


	
	public int getSelectedId() {
		return selectedId;
	}

	@Override
	public int getCount() {
		// 因为显示时，最后加上“不使用优惠券”项。
		return coupons != null ? (coupons.size() + 1) : 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		CouponHolder couponHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.use_coupon_item, null);

			couponHolder = new CouponHolder();
			couponHolder.checkImg = (ImageView) convertView.findViewById(R.id.img_check);
			couponHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			couponHolder.dividerView = convertView.findViewById(R.id.view_devider);
			convertView.setTag(couponHolder);
		} else {
			couponHolder = (CouponHolder) convertView.getTag();
		}

		String couponTxt = "";
		int couponId;
		if (coupons != null && position < coupons.size()) {
			UserValidCouponsBean coupon = coupons.get(position);
			couponId = coupon.getCoupon_id();
			
			// Type 0 is a spend-threshold discount, 1 a storewide rebate and 2 a cash amount; any
			// other type leaves the text empty before the coupon_way suffix.
			if (coupon.getCoupon_type() == 0) {
				couponTxt = "消费满" + coupon.getLeast_consumption() + "元减" + coupon.getCoupon_money() + "元";
			} else if (coupon.getCoupon_type() == 1) {
				couponTxt = "店铺全场" + coupon.getRebate() + "折";
			} else if (coupon.getCoupon_type() == 2) {
				couponTxt = "现金券" + coupon.getCoupon_money() + "元";
			}
			
			//摩力劵加上标识
			if (coupon.getCoupon_way() == 1) {
				couponTxt = couponTxt + "(摩力券)";
			}
			
			couponHolder.dividerView.setVisibility(View.VISIBLE);
		} else {
			// Matches the id selectCoupon stores for an out-of-range position, so the no-coupon
			// row is checked after such a call.
			couponId = Integer.MIN_VALUE;
			couponTxt = "不使用优惠券";
			couponHolder.dividerView.setVisibility(View.VISIBLE);
		}
		couponHolder.contentText.setText(couponTxt);
		if (couponId == selectedId) {
			couponHolder.checkImg.setImageResource(R.drawable.single_selected_icon);
		} else {
			couponHolder.checkImg.setImageResource(R.drawable.unselected_icon);
		}

		return convertView;
	}

	class CouponHolder {
		ImageView checkImg;
		TextView contentText;
		View dividerView;
	}
}
