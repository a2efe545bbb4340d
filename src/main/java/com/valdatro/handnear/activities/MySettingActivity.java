/*
 * Shows four fixed rows (feedback, help, legal notice and phone rebinding, the last with the bound
 * phone as its subtitle) plus a logout button. A row's position indexes TARGETS to choose which
 * activity to start. Logout only clears the stored user id and logon flag and then finishes.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.BaseListAdapter;
import com.valdatro.handnear.bean.MySettingDataBean;
import com.valdatro.handnear.utils.HandNearUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置：意见反馈、帮助、法律声明、更换绑定手机，及退出登录
 */
public class MySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 每一行打开的页面，与 items 同序 */
	private static final Class<?>[] TARGETS = { FeedBackActivity.class, HelpActivity.class,
			LegalNoticesActivity.class, ChangeBindingActivity.class };

	private List<MySettingDataBean> items = new ArrayList<MySettingDataBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_setting_title);

		addItem(getString(R.string.my_setting_feedback), "");
		addItem(getString(R.string.help), "");
		addItem(getString(R.string.law), "");
		// The phone number is read once, so a rebinding done while this screen stays open is not
		// shown.
		addItem(getString(R.string.change_binding_title),
				HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserPhoneNum());

		ListView listView = (ListView) findViewById(R.id.lv_setting);
		listView.setAdapter(new SettingAdapter());
		listView.setOnItemClickListener(this);

		Button logoutButton = (Button) findViewById(R.id.btn_logout);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出登录：与修改密码成功后相同，只清除本地登录状态
				HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserId(0);
				HandNearUserInfo.getInstance(AppLoader.getInstance()).setLogon(false);
				// No server call is made here; only the local state changes.
				finish();
			}
		});
	}

	private void addItem(String main, String sub) {
		MySettingDataBean bean = new MySettingDataBean();
		bean.setItemMain(main);
		bean.setItemSub(sub);
		items.add(bean);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row added without a matching TARGETS entry would throw ArrayIndexOutOfBoundsException
		// here.
		startActivity(new Intent(this, TARGETS[position]));
	}

	public void leftButtonClickAction(View v) {
		finish();
	}

	private class SettingAdapter extends BaseListAdapter<MySettingDataBean, MySettingActivity> {

		SettingAdapter() {
			// Hands the adapter the activity's own items list.
			super(MySettingActivity.this.items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(MySettingActivity.this).inflate(R.layout.my_setting_item, parent,
						false);
			}
			((TextView) convertView.findViewById(R.id.tv_item_main)).setText(items.get(position).getItemMain());
			((TextView) convertView.findViewById(R.id.tv_item_sub)).setText(items.get(position).getItemSub());
			return convertView;
		}
	}
}
