/*
 * Binds a list of coupon beans to list rows, reusing inflated rows through a ViewHolder stored in
 * each row's tag. Each getView call builds the amount text from the coupon's kind (0, 1 or 2) and
 * fills in the business name and validity period. It then starts the background image load and
 * sets the status badge and click behavior from the adapter-wide type chosen at construction. In
 * type 0 mode a row tap goes to the listener registered with setOnUseCouponsListener, along with
 * the bean, its coupon id and its position.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.MyCouponsManagerBean;
import com.valdatro.handnear.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCouponsManagerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The constructor always overwrites this initial list with the caller's list, which is then
	 * shared, so addItem and outside changes both affect what is shown.
	 */
	private List<MyCouponsManagerBean> mList = new ArrayList<MyCouponsManagerBean>();
	private OnUseCouponsListener mOnUseCouponsListener;
	private static final String TAG = "MyCouponsManagerAdapter";
	private Context ctx;
	/**
	 * Fixed for the adapter's life. In getView, 0 makes rows tappable, while 1 shows an expired or
	 * used badge and disables the row.
	 */
	private int type = 0;// 0未使用，1已使用。。。

	public MyCouponsManagerAdapter(Context mContext,
			List<MyCouponsManagerBean> mList, int type) {
		ctx = mContext;
		this.mList = mList;
		this.type = type;
		mInflater = LayoutInflater.from(mContext);
	}

	public List<MyCouponsManagerBean> getmList() {
		return mList;
	}

	public void setmList(List<MyCouponsManagerBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the bean; the bean is reached through
		// getmList().get(position).
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final MyCouponsManagerBean bean = mList.get(position);
		// 判断是否缓存
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.activity_my_coupons_item, null);
			holder.couponsBackground = (ImageView) convertView
					.findViewById(R.id.coupons_bg);
			holder.couponsValue = (TextView) convertView
					.findViewById(R.id.coupons_money);
			holder.couponsType = (TextView) convertView
					.findViewById(R.id.coupons_type);
			holder.businessName = (TextView) convertView
					.findViewById(R.id.coupons_name);
			holder.couponsValidityDate = (TextView) convertView
					.findViewById(R.id.validity_date);
			holder.conponsStatus = (ImageView) convertView
					.findViewById(R.id.conpons_use_status);
			holder.conponsItemSelector = (ImageView) convertView
					.findViewById(R.id.item_selector);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.businessName.setText(mList.get(position).getBusiness_name());

		int couponsType = mList.get(position).getCoupon_type();
		// Kind 0 appends two spans into one text. For example, least consumption "100" and money
		// "20" give "满100减20". Only the single characters "满" and "减" get the 20dp size and fixed
		// color; the numbers keep the TextView's own style.
		if (couponsType == 0) {
			String leastConsumption = bean.getLeast_consumption();
			String couponsMoney = bean.getCoupon_money();
			String prefixString = "满";
			String suffixString = "减";

			SpannableString prefixSbs = new SpannableString(prefixString
					+ leastConsumption);
			// The true flag makes 20 a density-independent size rather than raw pixels.
			prefixSbs.setSpan(new AbsoluteSizeSpan(20, true), 0,
					prefixString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			prefixSbs.setSpan(new ForegroundColorSpan(Color
					.parseColor("#fdfffd")), 0, prefixString.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			SpannableString suffixSbs = new SpannableString(suffixString
					+ couponsMoney);
			suffixSbs.setSpan(new AbsoluteSizeSpan(20, true), 0,
					suffixString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			suffixSbs.setSpan(new ForegroundColorSpan(Color
					.parseColor("#fdfffd")), 0, suffixString.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			holder.couponsValue.setText(prefixSbs);
			holder.couponsValue.append(suffixSbs);
			holder.couponsType.setText("消费券");
		} else if (couponsType == 1) {
			// Kinds 1 and 2 show the number plain, then a tab, then one styled unit character. A
			// kind other than 0, 1 or 2 sets neither text view, so a recycled row keeps its
			// earlier text.
			String rebate = bean.getRebate();
			String suffixString = "折";
			SpannableString couponsSs = new SpannableString(suffixString);
			couponsSs.setSpan(new AbsoluteSizeSpan(20, true), 0,
					suffixString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			couponsSs.setSpan(new ForegroundColorSpan(Color
					.parseColor("#fdfffd")), 0, suffixString.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.couponsValue.setText(rebate + "\t");
			holder.couponsValue.append(couponsSs);
			holder.couponsType.setText("折扣券");
		} else if (couponsType == 2) {
			String cash = bean.getCoupon_money();
			String cashString = "元";
			SpannableString couponsSs = new SpannableString(cashString);
			couponsSs.setSpan(new AbsoluteSizeSpan(20, true), 0,
					cashString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			couponsSs.setSpan(new ForegroundColorSpan(Color
					.parseColor("#fdfffd")), 0, cashString.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.couponsValue.setText(cash + "\t");
			holder.couponsValue.append(couponsSs);
			holder.couponsType.setText("现金券");
		}

		String validStartDate = mList.get(position).getValid_start_date();
		String validEndDate = mList.get(position).getValid_end_date();
		String validityDate = "有效期:" + validStartDate + "至" + validEndDate;
		holder.couponsValidityDate.setText(validityDate);
		// Set on every bind; in type 1 it is replaced by the transparent background further down.
		holder.conponsItemSelector
				.setBackgroundResource(R.drawable.my_coupons_list_item_selector);
		holder.conponsItemSelector.setVisibility(View.VISIBLE);

		String url = bean.getImage_url();
		Drawable oldDrawable = holder.couponsBackground.getDrawable();
		if (oldDrawable != null) {
			// Detaches the previous drawable's callback before a new image is loaded into this
			// view, so the old drawable no longer refers back to it.
			oldDrawable.setCallback(null);
		}

		// Loads the bean's image URL into the background, passing a default drawable resource.
		BitmapUtil.loadImageBitmap(ctx, url, holder.couponsBackground,
				R.drawable.my_coupons_temp_bg);
		// Status only matters in type 1: 0 shows the expired badge, 1 the used badge, and any
		// other value leaves the badge image as it was.
		int status = bean.getCoupon_status();// 0过期，1已用
		if (type == 0) {// 未使用...
			holder.conponsStatus.setVisibility(View.VISIBLE);
			// The id comes from the bean captured at bind time. The bean passed on is read from
			// mList when tapped, so it reflects the list at click time.
			holder.conponsItemSelector.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = bean.getCoupon_id();
					// With no listener registered, taps do nothing.
					if (mOnUseCouponsListener != null) {
						mOnUseCouponsListener.onUseCoupons(mList.get(position),
								id, position);
					}

				}
			});
		} else if (type == 1) {
			if (status == 0) {
				holder.conponsStatus
						.setImageResource(R.drawable.icon_coupons_expired);
				holder.conponsStatus.setVisibility(View.VISIBLE);
			} else if (status == 1) {
				holder.conponsStatus.setImageResource(R.drawable.used_coupons);
				holder.conponsStatus.setVisibility(View.VISIBLE);
			}
			// Type 1 rows are disabled, unfocusable and given a transparent background, and no
			// click listener is attached.
			holder.conponsItemSelector.setEnabled(false);
			holder.conponsItemSelector.setFocusable(false);
			holder.conponsItemSelector
					.setBackgroundResource(R.drawable.my_coupons_transparent_normal);

		}
		return convertView;
	}

	/**
	 * Holds a row's child views, found once when the row is inflated.
	 */
	private class ViewHolder {
		ImageView couponsBackground;
		TextView couponsValue;
		TextView couponsType;
		TextView businessName;
		TextView couponsValidityDate;
		ImageView conponsStatus;
		ImageView conponsItemSelector;
	}

	public void setOnUseCouponsListener(
			OnUseCouponsListener onUseCouponsListener) {
		mOnUseCouponsListener = onUseCouponsListener;
	}

	public interface OnUseCouponsListener {
		/**
		 * Called on a tap in type 0 mode with the tapped bean, its coupon id and its list
		 * position.
		 */
		void onUseCoupons(MyCouponsManagerBean data, int id, int position);
	}

	/**
	 * Appends to the shared list; notifyDataSetChanged must follow for the list view to show the
	 * new item.
	 */
	public void addItem(MyCouponsManagerBean obj) {
		mList.add(obj);
	}
}
