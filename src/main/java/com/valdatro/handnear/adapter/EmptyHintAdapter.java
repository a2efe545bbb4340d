/*
 * Supplies a single full-height row with a hint text, to fill an empty list. The row height is the
 * screen height minus usedHeight, so the hint fills what is left below the content above it.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.DisplayUtils;

/**
 * 列表为空时只显示一行提示, 行高为屏幕高度减去上方已占的高度 usedHeight.
 */
public class EmptyHintAdapter extends BaseAdapter {

	private Context context;
	private int usedHeight;
	private int hintResId;

	public EmptyHintAdapter(Context context, int usedHeight, int hintResId) {
		this.context = context;
		this.usedHeight = usedHeight;
		this.hintResId = hintResId;
	}

	@Override
	public int getCount() {
		// Always exactly one row, whatever the data.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row; this costs little with only one
		// row.
		View view = View.inflate(context, R.layout.listview_empty_view, null);
		((TextView) view.findViewById(R.id.tv_prompt)).setText(hintResId);
		// With a screen height of 1920 and usedHeight 400 the row is 1920 - 400 = 1520 tall.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DisplayUtils.getScreenHeight(context) - usedHeight));
		return view;
	}
}
