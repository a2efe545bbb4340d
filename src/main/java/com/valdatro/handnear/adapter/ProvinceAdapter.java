/*
 * Shows the province list in the profile's region picker, one name per row, from a list handed in
 * by the caller. getView reuses recycled rows, storing a holder in each row's tag so the name
 * TextView is looked up only once per row.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.model.ProvincesModel;

import java.util.List;

/**
 * 省份列表（个人资料--地区），一行一个省名
 */
public class ProvinceAdapter extends BaseAdapter {
	/**
	 * Held by reference, so it must not be null, and changes made by the caller appear after a
	 * notify.
	 */
	private List<ProvincesModel> provinces;
	private LayoutInflater inflater;

	public ProvinceAdapter(Context mContext, List<ProvincesModel> list) {
		this.provinces = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position; rows have no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder = null;
		// A new row is inflated and its holder stored in the tag; a recycled row already carries a
		// holder in its tag.
		if (convertView == null) {
			holder = new ProvinceViewHolder();
			convertView = inflater.inflate(R.layout.activity_change_area_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.province_name);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so a reused row never keeps the previous
		// province's name.
		holder.nameView.setText(provinces.get(position).getProvinceName());
		return convertView;
	}

	/**
	 * Caches the name view per row so that findViewById is not repeated on every bind.
	 */
	private class ProvinceViewHolder {
		TextView nameView;
	}

}
