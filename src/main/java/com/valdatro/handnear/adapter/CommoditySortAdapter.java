/*
 * Feeds a ListView with one row per CommoditySortBean, showing its sort name beside a CheckBox.
 * Rows are inflated once and reused through a SortViewHolder kept in the view's tag. Each bind
 * copies the bean's checked flag onto the CheckBox's selected state. setSortList swaps the backing
 * list, but nothing shown here refreshes the list afterwards, so the caller must notify the
 * adapter.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.CommoditySortBean;

import java.util.ArrayList;
import java.util.List;

public class CommoditySortAdapter extends BaseAdapter {
    /**
     * The constructor always overwrites this with the list it is given, so getCount reads that
     * list; a null list there makes getCount throw.
     */
    private List<CommoditySortBean> sortList = new ArrayList<CommoditySortBean>();
    private LayoutInflater inflater;

    public CommoditySortAdapter(Context mContext, List<CommoditySortBean> mList) {
        sortList = mList;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list appear once the adapter is
     * notified.
     */
    public void setSortList(List<CommoditySortBean> sortList) {
        this.sortList = sortList;
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortViewHolder holder;
        if (convertView == null) {
            holder = new SortViewHolder();
            // The holder is built and stored in the tag only here, so findViewById runs once per
            // inflated row.
            convertView = inflater.inflate(R.layout.activity_engineer_filter_item, null);
            holder.sortNameView = (TextView) convertView.findViewById(R.id.filter_sort);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.filter_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);// 当
                                                                                              // listview
                                                                                              // 中的
                                                                                              // item
                                                                                              // 中包含
                                                                                              // checkbox
                                                                                              // 后点击效果无效
        holder.sortNameView.setText(sortList.get(position).getSort_name());
        // A recycled row keeps the previous row's state, so both branches set the selected state
        // explicitly. For example, a row reused from a checked bean would otherwise stay marked
        // for an unchecked one.
        CommoditySortBean bean = sortList.get(position);
        if (!bean.isChecked()) {
            holder.checkBox.setSelected(false);
        } else {
            holder.checkBox.setSelected(true);
        }

        return convertView;
    }

    /**
     * Caches the two child views so rebinding a reused row needs no lookups.
     */
    private class SortViewHolder {
        TextView sortNameView;
        CheckBox checkBox;
    }
}
