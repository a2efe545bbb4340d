/*
 * Collects SwipeMenuItem objects in the order they are added, alongside the Context it was built
 * with and a view type. getItems returns the same list that addItem appends to.
 */
package com.valdatro.handnear.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ItemContainer {
	private List<SwipeMenuItem> items;
	private int viewType;
	private Context context;

	public ItemContainer(Context context) {
        this.context = context;
		items = new ArrayList<SwipeMenuItem>();
	}

    public Context getContext() {
        return context;
    }

	public void addItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getItems() {
		return items;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
}
