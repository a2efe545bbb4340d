/*
 * Lists city models by name in a single-text row layout, reusing rows through a tagged holder.
 * getItem returns the city model itself, and getItemId uses the position. Names that contain a dot
 * are shown only from after the first dot.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
	/**
	 * This empty list is replaced by the constructor's argument, so a null argument leaves cities
	 * null.
	 */
	private List<CityModel> cities=new ArrayList<CityModel>();
	private LayoutInflater inflater;
	
	public CityAdapter(Context mContext,List<CityModel> list){
		this.cities=list;
		inflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder=null;
		if(convertView==null){
			holder=new ProvinceViewHolder();
			convertView=inflater.inflate(R.layout.activity_change_area_item, null);
			holder.nameView=(TextView) convertView.findViewById(R.id.province_name);
			convertView.setTag(holder);
		}else{
			holder=(ProvinceViewHolder) convertView.getTag();
		}
		
			String cityName=cities.get(position).getName();
			// Only the text after the first dot is kept. For example, "x.Name" is shown as "Name",
			// and a name with no dot is shown whole.
			if(cities.get(position).getName().indexOf(".")!=-1){
				holder.nameView.setText(cityName.substring(cityName.indexOf(".")+1, cityName.length()));
			}else{
				holder.nameView.setText(cityName);
			}
		
		return convertView;
	}
	
	private class ProvinceViewHolder{
		TextView nameView;
	}

}
