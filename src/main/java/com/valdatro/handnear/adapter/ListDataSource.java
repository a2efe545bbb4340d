/*
 * Contract for a list source that supplies a count, item views and a header view, and accepts
 * DataSetObservers to notify when its data changes.
 */
package com.valdatro.handnear.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface ListDataSource {
	int getCount();
	View getItemView(int position, View convertView, ViewGroup parent, boolean isScrolling);
	View getHeaderView(View convertView, ViewGroup parent);
	void registerObserver(DataSetObserver observer);
	void unregisterObserver(DataSetObserver observer);
}
