/*
 * Shows a shop's name, address and coordinates as plain text from intent extras, and the title's
 * left button finishes the screen. The name row is hidden when the name is empty, and the
 * coordinate row is hidden unless both latitude and longitude are present.
 */
package com.valdatro.handnear.activities;

/*
 * 店铺位置页。原来的地图是百度地图SDK在设备上画的，这里不重做地图渲染：
 * 只把传进来的店名、地址和经纬度以普通视图列出来。
 */

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.R;

public class BaiduMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.shop_location);

		// 技师/项目详情传 shopName、shopAddress、shop_lat、shop_lng；网页(JS 104/105)只传 address
		String name = getIntent().getStringExtra("shopName");
		String address = getIntent().getStringExtra("shopAddress");
		// Falls back to the "address" extra when shopAddress is missing or empty.
		if (TextUtils.isEmpty(address)) {
			address = getIntent().getStringExtra("address");
		}
		String lat = getIntent().getStringExtra("shop_lat");
		String lng = getIntent().getStringExtra("shop_lng");

		TextView nameText = (TextView) findViewById(R.id.tv_map_shop_name);
		TextView addressText = (TextView) findViewById(R.id.tv_map_shop_address);
		TextView positionText = (TextView) findViewById(R.id.tv_map_position);
		// Null becomes "" so the TextView never receives null text.
		nameText.setText(name == null ? "" : name);
		nameText.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		addressText.setText(address == null ? "" : address);
		// Latitude and longitude are strings and are inserted into map_position in that order,
		// without parsing.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			positionText.setVisibility(View.GONE);
		} else {
			positionText.setText(getString(R.string.map_position, lat, lng));
		}
	}

	public void leftButtonClickAction(View v) {
		finish();
	}
}
