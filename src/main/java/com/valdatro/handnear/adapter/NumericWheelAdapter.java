package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {

	// Values
	//最小值
	private int minValue;
	//最大值
	private int maxValue;
	
	// format
	//格式
	private String format;
	
	//单位
	private String unit;

	/**
	 * Constructor
	 * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Index maps to minValue + index, so min 1 and max 12 give 12 items, "1" through "12".
		if (index >= 0 && index < getCount()) {
			int value = minValue + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent, boolean selected) {
		if (index >= 0 && index < getCount()) {
			if (convertView == null) {
				convertView = createItemView(itemResource, parent);
			}
			TextView textView = findTextView(convertView, itemTextResource);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				// Unit is appended as is; if setUnit was never called this shows "null" after the
				// text.
				textView.setText(text+unit);

				// Default styling is applied only when the built-in item layout is used.
				if (itemResource == -1) {
					configureTextView(textView, selected);
				}
			}
			return convertView;
		}
		return null;
	}
	
	/**
	 * 设置时间的单位
	 * @param u 
	 */
	public void setUnit(String u) {
		this.unit = u;
	}
}
