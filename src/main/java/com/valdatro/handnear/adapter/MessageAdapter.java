/*
 * Feeds a ListView with message rows from a list of MessageDataBean. Each bind inflates a fresh
 * listitem_message row and fills in the content text. It writes a date line formatted yyyy-MM-dd
 * from the current time and hides the link view when the bean's getUrlString value is -1.
 * addMessage and setMessages change the backing list, and the view shows the change only after the
 * adapter is notified.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.MessageDataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<MessageDataBean> messages;

    public MessageAdapter(Activity ctx, ArrayList<MessageDataBean> info) {
        this.activity = ctx;
        // Kept by reference, so addMessage also appends to the caller's list.
        this.messages = info;
    }

    public void setMessages(ArrayList<MessageDataBean> list) {
        this.messages = list;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused: every call inflates a new row, so no view state carries
        // over between positions.
        View itemView = activity.getLayoutInflater().inflate(R.layout.listitem_message, null);
        TextView titleTextView = (TextView) itemView.findViewById(R.id.textView_content);

        MessageDataBean infoBean = messages.get(position);
        titleTextView.setText(infoBean.getContent());

        TextView daTextView = (TextView) itemView.findViewById(R.id.textView_date);
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
        daTextView.setText(dateformat1.format(new Date()));

        // Only -1 hides the link. Because each row is freshly inflated, the link otherwise keeps
        // the layout's default visibility.
        if (infoBean.getUrlString() == -1) {
            TextView linkTextView = (TextView) itemView.findViewById(R.id.textView_link);
            linkTextView.setVisibility(View.GONE);
        }
        return itemView;
    }

    public void addMessage(MessageDataBean item) {
        messages.add(item);
    }

}
