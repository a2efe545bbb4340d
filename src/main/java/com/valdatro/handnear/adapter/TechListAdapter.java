/*
 * Fills technician rows from TechListInfo beans: photo, name, employee number, category,
 * completed-order count, shop, distance, gender icon, star badge and busy state. Rows reuse an
 * EngineerHolder that looks up all its views once per inflated row. The list is never null after
 * construction; addTechs appends to it and replaceTechs refills it in place, each then calling
 * notifyDataSetChanged.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.TechListInfo;

import java.util.ArrayList;

public class TechListAdapter extends BaseAdapter {

	private ArrayList<TechListInfo> techList;
	private Activity activity;

	@Override
	public Object getItem(int position) {
		return getTech(position);
	}

	public TechListAdapter(ArrayList<TechListInfo> list, Activity ctx) {
		// A null list becomes a new empty one, so getCount and the add and replace methods work
		// from the start; a non-null list is kept by reference, so later edits change the caller's
		// list too.
		this.techList = (list == null) ? new ArrayList<TechListInfo>() : list;
		this.activity = ctx;
	}

	@Override
	public int getCount() {
		return techList.size();
	}

	public TechListInfo getTech(int i) {
		return techList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		TechListInfo bean = techList.get(i);
		EngineerHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater()
					.inflate(R.layout.activity_engineer_item_v1_6_0, null);
			holder = new EngineerHolder(view);
			view.setTag(holder);
		} else {
			holder = (EngineerHolder) view.getTag();
		}

		// A null bean leaves the row's views as they were set earlier.
		if (bean != null) {

			ImageLoader.loadImage(activity, bean.getEngineer_icon_url(),
					holder.iconImg, R.drawable.default_person);
			holder.nameText.setText(bean.getEngineer_name());
			holder.noText.setText("(工号" + bean.getEngineer_no() + ")");
			holder.typeText.setText(bean.getSort_name());
			// The empty-string concatenation makes the argument a String, so setText shows it as
			// text rather than treating a number as a resource id.
			holder.completedCount.setText(bean.getOrders_num() + "");
			holder.shopText.setText(bean.getShop_name());
			holder.distanceV16Text.setText("距离: " + bean.getDistance());

			// Gender 0 shows the man icon; 1 and any other value show the woman icon.
			if (bean.getGender() == 0) {
				holder.sexIcon.setImageResource(R.drawable.sex_man_icon);
			} else if (bean.getGender() == 1) {
				holder.sexIcon.setImageResource(R.drawable.sex_woman_icon);
			} else {
				holder.sexIcon.setImageResource(R.drawable.sex_woman_icon);
			}
			int star = bean.getIs_star();
			// Any non-zero is_star shows the star badge.
			if (star == 0) {
				holder.starIcon.setVisibility(View.GONE);
			} else {
				holder.starIcon.setVisibility(View.VISIBLE);
			}
			int is_busy = bean.getIs_busy();
			// is_busy 0 shows the not-busy label and any other value the busy one; INVISIBLE
			// rather than GONE keeps both labels' space so the row does not shift.
			if (is_busy == 0) {

				holder.notBusyText.setVisibility(View.VISIBLE);
				holder.busyText.setVisibility(View.INVISIBLE);
			} else {
				holder.notBusyText.setVisibility(View.INVISIBLE);
				holder.busyText.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	public void addTechs(ArrayList<TechListInfo> obj) {
		// Appends to the held list in place, which is also the caller's list when one was passed
		// in.
		for (int i = 0; i < obj.size(); i++) {
			techList.add(obj.get(i));
		}
		this.notifyDataSetChanged();
	}

	public void replaceTechs(ArrayList<TechListInfo> list) {
		// Clears before copying, so the held list object stays the same while its contents change.
		techList.clear();
		techList.addAll(list);
		this.notifyDataSetChanged();
	}

	/** 技师列表显示View */

	public class EngineerHolder {
		public final View rootView;
		public final ImageView iconImg;
		public final FrameLayout iconLayout;
		public final TextView nameText;
		public final ImageView sexIcon;
		public final TextView noText;
		public final ImageView starIcon;
		public final TextView notBusyText;
		public final TextView busyText;
		public final TextView typeText;
		public final TextView completedLabel;
		public final TextView completedCount;
		public final TextView completedHint;
		public final TextView favouriteCount;
		public final TextView shopText;
		public final TextView distanceV16Text;
		public final TextView distanceText;
		public final LinearLayout detailsContainer;

		/**
		 * Runs one findViewById per field at inflation, so getView does no lookups on recycled
		 * rows.
		 */
		public EngineerHolder(View view) {
			iconImg = (ImageView) view.findViewById(R.id.engineer_icon);
			iconLayout = (FrameLayout) view
					.findViewById(R.id.engineer_icon_layout);
			nameText = (TextView) view.findViewById(R.id.engineer_name);
			sexIcon = (ImageView) view.findViewById(R.id.engineer_sex_icon);
			noText = (TextView) view.findViewById(R.id.tv_engineer_no);
			starIcon = (ImageView) view.findViewById(R.id.engineer_is_star);
			notBusyText = (TextView) view
					.findViewById(R.id.engineer_time_status_not_busy);
			busyText = (TextView) view
					.findViewById(R.id.engineer_time_status_busy);
			typeText = (TextView) view.findViewById(R.id.engineer_type);
			detailsContainer = (LinearLayout) view
					.findViewById(R.id.ll_click_to_show_details);
			completedLabel = (TextView) view
					.findViewById(R.id.tv_completed_orders);
			completedCount = (TextView) view
					.findViewById(R.id.tv_completed_orders_count);
			completedHint = (TextView) view
					.findViewById(R.id.tv_completed_orders_hint);
			favouriteCount = (TextView) view
					.findViewById(R.id.engineer_favourate_count);
			shopText = (TextView) view.findViewById(R.id.engineer_shop);
			distanceV16Text = (TextView) view
					.findViewById(R.id.engineer_distance_v1_6);
			distanceText = (TextView) view.findViewById(R.id.engineer_distance);
			rootView = view;
		}
	}
}
