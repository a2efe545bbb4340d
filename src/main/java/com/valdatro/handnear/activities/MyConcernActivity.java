/*
 * Shows the locally saved engineers and shops in one mixed list that is read once in onCreate. The
 * adapter and the click handler both choose what to do by the element's type. Engineer rows open
 * EngineerDetailActivity and the other rows open ShopDetailActivity. When the list is empty, the
 * ListView shows tv_no_concern.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.BaseListAdapter;
import com.valdatro.handnear.utils.MyShopCollect;
import com.valdatro.handnear.utils.MyShopCollectManager;
import com.valdatro.handnear.utils.MyTechCollect;
import com.valdatro.handnear.utils.MyTechCollectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注：本地保存的关注技师（MyTechCollectManager）和店铺（MyShopCollectManager）
 */
public class MyConcernActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 技师在前，店铺在后 */
	private List<Object> items = new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_concern);
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.my_concern_title);

		// The lists are read only here, so changes made elsewhere appear only when the activity is
		// created again.
		items.addAll(MyTechCollectManager.getInstance().getInfo());
		items.addAll(MyShopCollectManager.getInstance().getInfo());

		ListView listView = (ListView) findViewById(R.id.lv_concern);
		listView.setEmptyView(findViewById(R.id.tv_no_concern));
		listView.setAdapter(new ConcernAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes items directly; this relies on the ListView having no header rows.
		Object item = items.get(position);
		if (item instanceof MyTechCollect) {
			MyTechCollect tech = (MyTechCollect) item;
			Intent intent = new Intent(this, EngineerDetailActivity.class);
			intent.putExtra("engineer_id", tech.getEngineer_id());
			intent.putExtra("engineer_name", tech.getEngineer_name());
			// Sends myconcern_engineer_flag in place of the list flags that EngineerActivity
			// sends.
			intent.putExtra("myconcern_engineer_flag", true);
			startActivity(intent);
		} else {
			MyShopCollect shop = (MyShopCollect) item;
			Intent intent = new Intent(this, ShopDetailActivity.class);
			// recommend_id is passed as the shop_id, and recommend_title as the shop_name.
			intent.putExtra("shop_id", shop.getRecommend_id());
			intent.putExtra("shop_name", shop.getRecommend_title());
			startActivity(intent);
		}
	}

	public void leftButtonClickAction(View v) {
		finish();
	}

	private class ConcernAdapter extends BaseListAdapter<Object, MyConcernActivity> {

		ConcernAdapter() {
			// Hands the adapter the activity's own items list.
			super(MyConcernActivity.this.items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates only when there is none.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyConcernActivity.this).inflate(R.layout.my_setting_item, parent,
						false);
			}
			TextView mainText = (TextView) convertView.findViewById(R.id.tv_item_main);
			TextView subText = (TextView) convertView.findViewById(R.id.tv_item_sub);
			Object item = items.get(position);
			if (item instanceof MyTechCollect) {
				mainText.setText(((MyTechCollect) item).getEngineer_name());
				subText.setText(((MyTechCollect) item).getEngineer_title());
			} else {
				mainText.setText(((MyShopCollect) item).getRecommend_title());
				// Shop rows show a fixed label as the subtitle instead of a field from the entry.
				subText.setText(R.string.my_concern_shop);
			}
			return convertView;
		}
	}
}
