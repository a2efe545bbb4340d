/*
 * Shows a list of ReasonBean entries, each with its text, a checked or unchecked icon taken from
 * the bean's selected flag, and a divider that is hidden under the last row. Rows are recycled
 * through a view holder in the tag, and the adapter itself never changes a selection.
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
import com.valdatro.handnear.bean.ReasonBean;

import java.util.List;

public class ReasonAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ReasonBean> reasons;
	
	
	public ReasonAdapter(Context context, List<ReasonBean> reasons) {
		this.inflater = LayoutInflater.from(context);
		this.reasons = reasons;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so selection changes made through it appear on
	 * the next redraw.
	 */
	public List<ReasonBean> getReasons(){
		return this.reasons;
	}

	@Override
	public int getCount() {
		return reasons == null ? 0 : reasons.size();
	}

	@Override
	public Object getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ReasonViewHolder viewHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.reason_item, null);
			viewHolder = new ReasonViewHolder();
			viewHolder.reasonText = (TextView)convertView.findViewById(R.id.tv_reason);
			viewHolder.selectorIcon = (ImageView)convertView.findViewById(R.id.img_selector);
			viewHolder.divider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ReasonViewHolder)convertView.getTag();
		}
		
		//设置原因的文字内容
		viewHolder.reasonText.setText(reasons.get(position).getReason());
		//绑定选择的图标
		if(reasons.get(position).isSelected()){
			// The icon is set in both branches because a recycled row may still show the previous
			// reason's state.
			viewHolder.selectorIcon.setImageResource(R.drawable.checkbox_checked_icon);
		}else{
			viewHolder.selectorIcon.setImageResource(R.drawable.checkbox_normal_icon);
		}
		
		//最后一项隐藏分割线
		if(position == reasons.size() - 1){
			// Both branches set the visibility because a row recycled from the last position may
			// be reused at another position, and vice versa.
			viewHolder.divider.setVisibility(View.GONE);
		}else{
			viewHolder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	
	
	class ReasonViewHolder{
		private TextView reasonText;
		private ImageView selectorIcon;
		private View divider;
	}

}
