/*
 * Shows order reminder messages, each row with a reminder time formatted by
 * DateUtils.formatTimeOfDay and the message content. The list given to the constructor is kept as
 * is, and a null list counts as empty. Rows are inflated once and reused through a holder kept in
 * the view's tag.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.OrderMessageBean;
import com.valdatro.handnear.utils.DateUtils;

import java.util.List;

public class OrderRemindAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<OrderMessageBean> messages;

	public OrderRemindAdapter(Context context, List<OrderMessageBean> datas){
		this.inflater = LayoutInflater.from(context);
		this.messages = datas;
	}
	
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		RemindItemHolder holder;
		// Only a fresh view is inflated and looked up. A recycled view has both text fields
		// overwritten below, so no old text remains.
		if (view == null) {
			view = inflater.inflate(R.layout.order_remind_item, null);
			holder = new RemindItemHolder();
			holder.remindTimeView = (TextView) view.findViewById(R.id.tv_remind_time);
			holder.remindContentView = (TextView) view.findViewById(R.id.tv_remind_content);
			view.setTag(holder);
		}else{
			holder = (RemindItemHolder) view.getTag();
		}
		
		OrderMessageBean bean = messages.get(position);
		holder.remindTimeView.setText("订单提醒时间：" + DateUtils.formatTimeOfDay(bean.getTime()));
		holder.remindContentView.setText(bean.getContent());
		
		return view;
	}
	
	static class RemindItemHolder{
		private TextView remindTimeView;
		private TextView remindContentView;
	}
}
