/*
 * Lists filter zones with a name and a check marker, drawing checked rows in one of two styles
 * picked by popStyle. Style 0 shows or hides the marker and changes the text colour; any other
 * style toggles the marker's selected state instead. The checked state is read from each bean on
 * every draw.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ZoneFilterBean;

import java.util.List;

public class ZoneFilterAdapter extends BaseAdapter {

	private Context context;

	private List<ZoneFilterBean> zones;

	/**
	 * The style is applied when a row is first inflated, so a recycled row keeps the layout of the
	 * style in force then; setPopStyle does not redraw.
	 */
	private int popStyle = 0;

	public ZoneFilterAdapter(Context context, List<ZoneFilterBean> datas) {
		this.context = context;
		this.zones = datas;
	}

	public int getPopStyle() {
		return popStyle;
	}

	public void setPopStyle(int popStyle) {
		this.popStyle = popStyle;
	}

	public void setZones(List<ZoneFilterBean> mZones) {
		// Swaps the list without notifyDataSetChanged, so the caller must notify for the rows to
		// change.
		this.zones = mZones;
	}

	@Override
	public int getCount() {
		return zones != null ? zones.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return zones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZoneHolder holder;
		if (convertView == null) {
			holder = new ZoneHolder();
			if (getPopStyle() == 0) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pop_selection_list_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pop_selection_list_item2, null);
			}

			holder.picView = (ImageView) convertView
					.findViewById(R.id.pop_item_pic);
			holder.textView = (TextView) convertView
					.findViewById(R.id.pop_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ZoneHolder) convertView.getTag();
		}
		String text = zones.get(position).getName();
		holder.textView.setText(text);
		if (zones.get(position).isChecked()) {
			if (getPopStyle() == 0) {
				// Both the marker visibility and the text colour are set in each style-0 branch,
				// so a recycled row never keeps the other state's look.
				holder.picView.setVisibility(View.VISIBLE);
				holder.textView.setTextColor(Color.parseColor("#FF36BFC7"));
			} else {
				holder.picView.setSelected(true);
			}
		} else {
			if (getPopStyle() == 0) {
				holder.textView.setTextColor(Color.parseColor("#666666"));
				holder.picView.setVisibility(View.GONE);
			} else {
				holder.picView.setSelected(false);
			}
		}
		return convertView;
	}

	private class ZoneHolder {
		private TextView textView;
		private ImageView picView;
	}
}
