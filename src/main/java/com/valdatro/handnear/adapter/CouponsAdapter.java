/*
 * Binds coupon records to list rows: getView reuses a recycled row through its tagged
 * CouponViewHolder or inflates a new one. It then sets the status styling and picture, the shop
 * label, a validity range and a coupon title built from the record's type. The record comes from
 * the items list kept by the base adapter, indexed by position.
 */
package com.valdatro.handnear.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.MyCouponsManagerBean;
import com.valdatro.handnear.fragment.CouponListFragment;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class CouponsAdapter extends BaseListAdapter<MyCouponsManagerBean, CouponListFragment> {

	public CouponsAdapter(List<MyCouponsManagerBean> data) {
		super(data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated only when there is no view to recycle; its holder is stored as the
		// tag so later calls skip the findViewById lookups.
		CouponViewHolder mHolder;
		if (convertView == null) {
			convertView = View.inflate(AppLoader.getInstance(), R.layout.activity_my_coupons_item, null);
			mHolder = new CouponViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (CouponViewHolder) convertView.getTag();
		}

		MyCouponsManagerBean mcmBeam = items.get(position);

		// Reset before the status branches because rows are recycled; only status 0 with
		// coupon_way 1 turns it back on.
		mHolder.headnearText.setVisibility(View.GONE);
		// 优惠券状态
		if (mcmBeam.getCoupon_status() == 0) {
			mHolder.titleText.setTextColor(Color.parseColor("#37bfc8"));
			// 设置图片
			mHolder.stateText.setText("未使用");
			ImageLoader.loadImage(AppLoader.getInstance(), mcmBeam.getImage_url(), mHolder.pictureView, R.drawable.handnear_coupons_bg);

			// 品店优惠券
			if (mcmBeam.getCoupon_way() == 1) {
				mHolder.headnearText.setVisibility(View.VISIBLE);
			}

		} else if (mcmBeam.getCoupon_status() == 1) {
			mHolder.pictureView.setImageResource(R.drawable.coupons_used_bg);
			mHolder.titleText.setTextColor(Color.parseColor("#666666"));
			mHolder.stateText.setText("已使用");
		} else if (mcmBeam.getCoupon_status() == 2) {
			mHolder.pictureView.setImageResource(R.drawable.coupons_used_bg);
			mHolder.titleText.setTextColor(Color.parseColor("#666666"));
			mHolder.stateText.setText("已过期");

		}

		// 店铺名字
		if (mcmBeam.getCoupon_way() == 1) {
			mHolder.shopText.setText("摩力券");
		} else {
			mHolder.shopText.setText(mcmBeam.getBusiness_name());
		}
		// 有效期限
		String validStartDate = DateUtils.formatTime(DateUtils.parseTimeMillis(mcmBeam.getValid_start_date(), "yyyy-MM-dd"), "yyyy/MM/dd");
		String validEndDate = DateUtils.formatTime(DateUtils.parseTimeMillis(mcmBeam.getValid_end_date(), "yyyy-MM-dd"), "yyyy/MM/dd");
		String validityDate = "有效期:" + validStartDate + "至" + validEndDate;
		mHolder.validityText.setText(validityDate);
		// 优惠券名字
		int couponsType = mcmBeam.getCoupon_type();
		// Stays empty for any type other than 0, 1 or 2, which blanks both the name and the title
		// text.
		String coupon_content = "";
		switch (couponsType) {
		case 0:
			// For example, least consumption 100 and coupon money 20 give 满100减20 消费券.
			coupon_content = "满" + mcmBeam.getLeast_consumption() + "减" + mcmBeam.getCoupon_money() + " 消费券";
			break;
		case 1:
			coupon_content = mcmBeam.getRebate() + "折  折扣券";
			break;
		case 2:
			coupon_content = mcmBeam.getCoupon_money() + "元 现金券";
			break;
		}
		mHolder.nameText.setText(coupon_content);
		mHolder.titleText.setText(coupon_content);
		return convertView;
	}

	public class CouponViewHolder {
		public final TextView stateText; // 状态
		public final TextView nameText; // 优惠券名字
		public final TextView validityText; // 有效期限
		public final TextView shopText; // 店铺名字
		public final TextView restrictText; // 消费限制
		public final TextView titleText; // 优惠卷主题
		public final ImageView pictureView; // 优惠券图片
		public final TextView headnearText; // 品店优惠券提示

		public CouponViewHolder(View root) {
			stateText = (TextView) root.findViewById(R.id.tv_coupons_state);
			nameText = (TextView) root.findViewById(R.id.tv_coupons_name);
			validityText = (TextView) root.findViewById(R.id.tv_validity_time);
			shopText = (TextView) root.findViewById(R.id.tv_shop_name);
			restrictText = (TextView) root.findViewById(R.id.tv_restrict);
			titleText = (TextView) root.findViewById(R.id.tv_coupons_name1);
			pictureView = (ImageView) root.findViewById(R.id.iv_picture);
			headnearText = (TextView) root.findViewById(R.id.tv_headnear);
		}
	}
}
