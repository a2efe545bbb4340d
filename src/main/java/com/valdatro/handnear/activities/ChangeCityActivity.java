/*
 * Lists the cities of a province handed over by the previous screen and saves the tapped city,
 * together with that province, to the user's profile on the server. onCreate reads the
 * ProvincesModel from the provinceModel extra, loads its cities from CityDao and binds them
 * through CityAdapter. A tap sends both names to modify_user through TaskExecutor. The outcome
 * returns to resultHandler as what 0 or 1; success shows a toast and goes to InformationActivity.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.CityAdapter;
import com.valdatro.handnear.dao.CityDao;
import com.valdatro.handnear.model.CityModel;
import com.valdatro.handnear.model.ProvincesModel;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class ChangeCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView cityListView;
	private List<CityModel> cityList;
	private ProvincesModel province;
	/**
	 * On what 0, FLAG_ACTIVITY_CLEAR_TOP means that when an InformationActivity is already in the
	 * task, the activities above it, this one included, are closed. On 1 only a failure toast is
	 * shown.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showMessageByKey(ChangeCityActivity.this, "TOAST_MSG_CHANGE_SUCCESS");
				Intent intent = new Intent(ChangeCityActivity.this, InformationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        ChangeCityActivity.this.startActivity(intent);
				break;
			case 1:
				ToastUtil.showMessageByKey(ChangeCityActivity.this, "TOAST_MSG_CHANGE_FAIL");
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_area);
		initViews();
		// The caller must supply this extra, because province is used right afterward and onCreate
		// would throw without it.
		province = (ProvincesModel) getIntent().getSerializableExtra("provinceModel");
		// load the cities of the selected province; fall back to the province itself
		CityDao cityDao = new CityDao(this);
		// The DAO looks cities up by the province id converted to a string.
		cityList = cityDao.getCitiesByProvince("" + province.getProvinceId());
		// When the fallback entry is used, a tap sends the province name as both province and
		// city.
		if (cityList.size() == 0) {
			CityModel cityModel = new CityModel();
			cityModel.setName(province.getProvinceName());
			cityList.add(cityModel);
		}
		CityAdapter mCityAdapter = new CityAdapter(this, cityList);
		mCityAdapter.notifyDataSetChanged();
		cityListView.setAdapter(mCityAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cityList directly, the same list the adapter displays.
		String cityName = cityList.get(position).getName();
		if (NetworkUtil.checkNetwork()) {
			changeCity(province.getProvinceName(), cityName);
		}

	}

	public void leftButtonClickAction(View v) {
		finish();
	}

	private void initViews() {
		ImageButton leftBack = (ImageButton) findViewById(R.id.btn_title_left);
		leftBack.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.area_title);

		cityListView = (ListView) findViewById(R.id.area_listview);
		cityListView.setOnItemClickListener(this);
	}

	/**
	 * Sends the whole profile shape with empty image URL, nickname and birthday, plus the user id
	 * and name from HandNearUserInfo; only province and city carry the chosen values.
	 */
	private void changeCity(final String provinces, final String city) {
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					int userId =  HandNearUserInfo.getInstance(ChangeCityActivity.this.getApplicationContext()).getUserId();
					String userNo =  HandNearUserInfo.getInstance(ChangeCityActivity.this.getApplicationContext()).getUserName();
					String userImgUrl = "";
					String nickName = "";
					String birthday = "";
					// 封装POST数据
					JSONObject object = new JSONObject();
					object.put("user_id", userId);
					object.put("user_no", userNo);
					object.put("user_img_url", userImgUrl);
					object.put("nick_name", nickName);
					object.put("birthday", birthday);
					object.put("province", provinces);
					object.put("city", city);
					String result = HttpClientConnector.post("http://api.example/app/V1/user/modify_user", object.toString());
					JSONObject obj = new JSONObject(result);
					LogUtil.logDebugTag("ChangeCityActivity", "obj:" + obj.toString());
					int code = obj.getInt("code");
					// The locally stored province and city are updated only after a reply code of
					// 0, so failures leave them as they were.
					if (code == 0) {
						 HandNearUserInfo.getInstance(ChangeCityActivity.this.getApplicationContext()).setRegisterProvince(provinces);
						 HandNearUserInfo.getInstance(ChangeCityActivity.this.getApplicationContext()).setRegisterCity(city);
						resultHandler.sendEmptyMessage(0);
					} else {
						resultHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					LogUtil.logError("ChangeCityActivity", e);
					resultHandler.sendEmptyMessage(1);
				}
			}

		});
	}

}
