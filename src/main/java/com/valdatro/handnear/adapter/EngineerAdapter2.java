/*
 * Binds EngineerBean items to rows of R.layout.shop_tech_item: avatar, name, sort, number, order
 * count, shop name, busy state and a star mark. Rows are recycled through a ViewHolder kept in the
 * view's tag. addEngineer appends to the same list getCount reads, but it does not notify the list
 * view.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EngineerAdapter2 extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<EngineerBean> engineers = new ArrayList<EngineerBean>();
	
	public EngineerAdapter2(Context mContext, List<EngineerBean> mList) {
		this.context = mContext;
		// Keeps the caller's list itself, replacing the empty initial list, so changes made by
		// either side show up in both.
		engineers = mList;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return engineers.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the EngineerBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EngineerBean eb = engineers.get(position);
		ViewHolder holder = null;
		// A convertView that is a LinearLayout is never reused; a new row is inflated in its
		// place.
		if (convertView == null || convertView instanceof LinearLayout) {
			convertView = View.inflate(AppLoader.getInstance(), R.layout.shop_tech_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.loadImage(AppLoader.getInstance(), eb.getEngineer_icon_url(), holder.pictureView,R.drawable.default_person);
		holder.nameText.setText(eb.getEngineer_name());
		holder.classifyText.setText(eb.getSort_name());
		holder.engineerNoText.setText("(\u5de5\u53f7"+eb.getEngineer_no()+")");
		// The order count is formatted into the jxdj_count string resource, and the result is
		// parsed as HTML so markup in the resource is applied.
		holder.jxdjCountText.setText(Html.fromHtml(AppLoader.getInstance().getString(R.string.jxdj_count,eb.getOrders_num())));
		holder.shopNameText.setText(eb.getShop_name());
		// Only is_busy values 0 and 1 restyle the state label; any other value leaves what the
		// recycled row showed before.
		if (eb.getIs_busy() == 0) {
			holder.stateText.setText("\u7a7a\u95f2");
			holder.stateText.setTextColor(Color.parseColor("#38AE24"));
			holder.stateText.setBackgroundResource(R.drawable.idle_bg);
		} else if (eb.getIs_busy() == 1) {
			holder.stateText.setText("\u5fd9\u788c");
			holder.stateText.setTextColor(Color.parseColor("#E25252"));
			holder.stateText.setBackgroundResource(R.drawable.busyness_bg);
		}
		
		// A star value of 0 hides the icon; any other value shows it.
		holder.starIcon.setVisibility(eb.getIs_star() == 0?View.GONE : View.VISIBLE);
		return convertView;
	}

	public class ViewHolder {

		public final TextView stateText;
		public final ImageView pictureView;
		public final TextView nameText;
		public final TextView classifyText;
		public final TextView jxdjCountText;
		public final TextView engineerNoText;
		public final TextView shopNameText;
		public final ImageView starIcon;
		
		public ViewHolder(View root) {
			stateText = (TextView) root.findViewById(R.id.tv_state);
			pictureView = (ImageView) root.findViewById(R.id.iv_picture);
			nameText = (TextView)root.findViewById(R.id.tv_name);
			classifyText = (TextView)root.findViewById(R.id.tv_classify);
			jxdjCountText = (TextView)root.findViewById(R.id.tv_jxdj_count);
			engineerNoText = (TextView)root.findViewById(R.id.tv_engineer_no);
			shopNameText = (TextView)root.findViewById(R.id.tv_shop_name);
			starIcon = (ImageView)root.findViewById(R.id.iv_star);
		}
	}

	/**
	 * Adds to the shared list only; the caller must call notifyDataSetChanged for the new row to
	 * appear.
	 */
	public void addEngineer(EngineerBean mEb) {
		engineers.add(mEb);
	}
	
}
