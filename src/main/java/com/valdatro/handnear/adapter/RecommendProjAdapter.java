/*
 * Fills recommended-project rows with image, name, shop, time, distance and price fields from a
 * list of beans, reusing row views through a holder. The is_on_sale flag drives both the price
 * display and the coupon tag. The list is held by reference: addProjects appends to it in place
 * and setProjects swaps it, each followed by notifyDataSetChanged.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.RecommandProjItemBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.ArrayList;

public class RecommendProjAdapter extends BaseAdapter {
	private ArrayList<RecommandProjItemBean> projects;
	private Context context;

	/**
	 * Leaves projects and context null; getCount needs setProjects to have been called, and
	 * getView fills the context from its parent.
	 */
	public RecommendProjAdapter() {
	}

	public RecommendProjAdapter(ArrayList<RecommandProjItemBean> list, Context ctx) {
		this.projects = list;
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectHolder myHolder;
		// Lets the no-argument constructor work: the context is taken from the parent on first use
		// and kept for later rows.
		if (context == null) {
			context = parent.getContext();
		}
		if (convertView == null) {
			myHolder = new ProjectHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.recommand_list_item, null);
			//项目图片
			myHolder.iconImg = (ImageView) convertView.findViewById(R.id.proj_icon);
			//项目名称
			myHolder.nameText = (TextView) convertView.findViewById(R.id.proj_name);
			//项目现价
			myHolder.priceText = (TextView) convertView.findViewById(R.id.price_id);
			//项目原价
			myHolder.oldPriceText = (TextView) convertView.findViewById(R.id.old_price_id);
			//店铺名称
			myHolder.shopText = (TextView) convertView.findViewById(R.id.proj_shop);
			//项目时间
			myHolder.timeText = (TextView) convertView.findViewById(R.id.proj_time);
			//距离
			myHolder.distanceText = (TextView) convertView.findViewById(R.id.proj_distance);
			//优惠券标签
			myHolder.couponTagImg = (ImageView) convertView.findViewById(R.id.coupon_tag_id);
			//项目原价容器
			myHolder.oldPriceContainer = convertView.findViewById(R.id.old_container);

			convertView.setTag(myHolder);
		} else {
			myHolder = (ProjectHolder) convertView.getTag();
		}

		ImageLoader.loadImage(context, projects.get(position).getImageUrl(),
				myHolder.iconImg, R.drawable.icon_product_adv_default);
		myHolder.distanceText.setText(projects.get(position).getDistance()); //设置距离
		myHolder.timeText.setText(projects.get(position).getProjTime()); //设置项目时间
		myHolder.shopText.setText(projects.get(position).getShopName()); //店铺名称
		// Starts as the getPrice value; it is only seen when the sale branch makes its container
		// visible.
		myHolder.oldPriceText.setText(projects.get(position).getPrice()); //默认设置为原价

		// Not on sale: the old-price container is hidden and priceText shows getPrice. Otherwise
		// priceText shows getOldPrice and the container shows the getPrice value struck through.
		if (projects.get(position).getIs_on_sale() == 0) {   //没有优惠券
			myHolder.oldPriceContainer.setVisibility(View.GONE);
			myHolder.priceText.setText(projects.get(position).getPrice()); //设置原价
		} else {  //有优惠券
			myHolder.priceText.setText(projects.get(position).getOldPrice()); //设置现价
			myHolder.oldPriceContainer.setVisibility(View.VISIBLE);
			// setFlags replaces the paint's flags; a recycled row keeps the strike-through after
			// is_on_sale turns 0, but its container is then hidden.
			myHolder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置添加中划线
		}

		myHolder.nameText.setText(projects.get(position).getPorjName());
		// Checks for exactly 1, while the price branch tests against 0, so a value such as 2 shows
		// the struck-through price without the tag.
		if (projects.get(position).getIs_on_sale() == 1) {
			myHolder.couponTagImg.setVisibility(View.VISIBLE);
		} else {
			myHolder.couponTagImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void addProjects(ArrayList<RecommandProjItemBean> obj) {
		for (int i = 0; i < obj.size(); i++) {
			projects.add(obj.get(i));
		}
		this.notifyDataSetChanged();
	}

	public void setProjects(ArrayList<RecommandProjItemBean> list) {
		this.projects = list;
		this.notifyDataSetChanged();
	}

	public class ProjectHolder {
		public ImageView iconImg;
		public TextView nameText;
		public TextView timeText;
		public TextView priceText;
		public TextView oldPriceText;
		public TextView shopText;
		public TextView distanceText;
		public ImageView couponTagImg;
		public View oldPriceContainer;
	}
}
