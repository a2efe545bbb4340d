/*
 * Base for list adapters that keep their rows in a List and serve count, item and id from it.
 * Subclasses supply only getView, and setData swaps in a new list and refreshes.
 */
package com.valdatro.handnear.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类: 持有数据列表 items, 子类只需实现 getView.
 * T 为一行的数据类型, F 为使用它的页面类型(只作标记).
 */
public abstract class BaseListAdapter<T, F> extends BaseAdapter {

	/**
	 * Must not be null, since getCount calls size() on it.
	 */
	protected List<T> items;

	public BaseListAdapter(List<T> data) {
		items = data;
	}

	/** 换成新的数据并刷新列表 */
	public void setData(List<T> data) {
		// Replaces the reference instead of copying, so later changes to the caller's list show up
		// after the next notify.
		items = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
