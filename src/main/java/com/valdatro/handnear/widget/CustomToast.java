/*
 * Builds a short toast whose view is a white, centered TextView with density-scaled padding. make
 * creates one, setBackgroundResource styles it, and show sets the text and displays it. The same
 * instance can be shown again with new text.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义背景的短提示: 一个 TextView 作为 Toast 的内容.
 */
public class CustomToast {

	private Toast toast;
	private TextView textView;

	private CustomToast(Context context) {
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		// 10 dp in pixels, e.g. 30 px at density 3. Left and right get twice that.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding * 2, padding, padding * 2, padding);
		toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(textView);
	}

	public static CustomToast make(Context context) {
		return new CustomToast(context);
	}

	public void setBackgroundResource(int resId) {
		textView.setBackgroundResource(resId);
	}

	public void show(String text) {
		textView.setText(text);
		toast.show();
	}
}
