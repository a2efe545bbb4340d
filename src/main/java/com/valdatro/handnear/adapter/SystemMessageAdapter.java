/*
 * Shows system messages as rows of title, content and publish time, reusing each row through a
 * holder created on first inflation. The list is stored as passed, with no method here to replace
 * it.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.SystemMessageBean;
import com.valdatro.handnear.utils.DateUtils;

import java.util.List;

/**
 * 系统消息列表 Adapter
 */
public class SystemMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SystemMessageBean> messages;
	
	public SystemMessageAdapter(Context context, List<SystemMessageBean> datas){
		inflater = LayoutInflater.from(context);
		messages = datas;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return messages == null? 0: messages.size();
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
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		MessageHolder holder;
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.system_msg_item, null);
        	
        	holder = new MessageHolder();
        	holder.dividerView = convertView.findViewById(R.id.view_top_devider);
        	holder.titleText = (TextView)convertView.findViewById(R.id.tv_title);
        	holder.contentText = (TextView)convertView.findViewById(R.id.tv_content);
        	holder.timeText = (TextView)convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        
        SystemMessageBean msgBean = messages.get(position);
        holder.titleText.setText(msgBean.getTitle());
        holder.contentText.setText(msgBean.getContent());
        // The time goes through DateUtils.formatTimeOfDay and gets a fixed label in front.
        holder.timeText.setText("发布时间："+DateUtils.formatTimeOfDay(msgBean.getTime()));
        
        // Only the first row hides its top divider, so lines appear only between messages; the
        // else branch resets recycled rows that were once drawn at position 0.
        if (position == 0) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
        
        return convertView;
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	private static class MessageHolder{
        View dividerView;
        TextView titleText;
        TextView contentText;
        TextView timeText;
    }
}
