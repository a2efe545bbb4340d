/*
 * Lists product sort filters by name, with a check image for each. Each bean's isChecked flag
 * becomes the image view's selected state. setFilters replaces the list only when given a
 * non-empty one, and it does not refresh the view itself.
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
import com.valdatro.handnear.bean.ProductFilterBean;

import java.util.List;

public class ProductFilterAdapter extends BaseAdapter{
	private List<ProductFilterBean> filters;
	private LayoutInflater inflater;
	
	public ProductFilterAdapter(Context context, List<ProductFilterBean> datas) {
		this.filters = datas;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null or empty list is ignored, so the previous filters stay in place and keep being shown.
	 */
	public void setFilters(List<ProductFilterBean> datas) {
		if(datas == null || datas.size() == 0){
			return;
		}
		this.filters = datas;
	}

	@Override
	public int getCount() {
		return filters != null ? filters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return filters != null ? filters.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterItemHolder holder;
		if(convertView == null){
			holder = new FilterItemHolder();
			convertView = inflater.inflate(R.layout.product_filter_list_item, null);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.product_filter_name_tv);
			holder.checkedImageView = (ImageView) convertView.findViewById(R.id.product_filter_checked_img);
			convertView.setTag(holder);
		}else{
			holder = (FilterItemHolder) convertView.getTag();
		}
		
		ProductFilterBean bean = this.filters.get(position);
		holder.nameTextView.setText(bean.getSort_name());
		// Both branches set the state, because a recycled row could still carry the previous row's
		// selected flag.
		if(!bean.isChecked()){
			holder.checkedImageView.setSelected(false);
		}else{
			holder.checkedImageView.setSelected(true);
		}
		
		return convertView;
	}

	private class FilterItemHolder{
		private TextView nameTextView;
		private ImageView checkedImageView;
	}
}
