/*
 * Lets the user set the province and city in their profile, either by opening a province from the
 * local list or by accepting the area found by the location SDK. onCreate starts the location
 * client and fills the list from ProvinceDao. LocationReceiver writes the located area into the
 * list header and then stops the client. Tapping the header posts that area to the profile
 * endpoint on an HTTP worker thread, and handler reports the result on the main thread, going back
 * to InformationActivity on success; tapping a province opens ChangeCityActivity instead.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProvinceAdapter;
import com.valdatro.handnear.dao.ProvinceDao;
import com.valdatro.handnear.model.ProvincesModel;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/** 个人资料--地区 */
public class ChangeAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView areaListView;
	private List<ProvincesModel> provinces;
	private TextView areaText;
	private RelativeLayout locationLayout = null;// 定位布局

	/**
	 * Set only by a successful location result; while either is null, tapping the header does
	 * nothing.
	 */
	private String province, city;
	private LocationClient locationClient = null;
	private LocationReceiver locationListener = new LocationReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_area);
		initViews();
		View headView = LayoutInflater.from(this).inflate(R.layout.activity_area_head_view, null);
		// The header takes list position 0, which is why onItemClick subtracts one.
		areaListView.addHeaderView(headView);
		areaText = (TextView) headView.findViewById(R.id.area);
		locationLayout = (RelativeLayout) headView.findViewById(R.id.location_layout);
		// 初始化百度定位
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		initLocation();
		locationClient.start();

		ProvinceDao provinceDao = new ProvinceDao(this);
		// The adapter shows this same list that onItemClick indexes, so list positions and list
		// indexes stay aligned.
		provinces = provinceDao.getAllProvinces();

		ProvinceAdapter mProvincesAdapter = new ProvinceAdapter(this, provinces);
		mProvincesAdapter.notifyDataSetChanged();
		areaListView.setAdapter(mProvincesAdapter);

		locationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (province == null || city == null) {
					return;
				}
				saveArea(province, city);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header; position 3 maps to provinces.get(2).
		if (position < 1) {
			return;
		}
		ProvincesModel model = provinces.get(position - 1);
		Intent intent = new Intent();
		intent.setClass(this, ChangeCityActivity.class);
		intent.putExtra("provinceModel", model);
		startActivity(intent);
	}

	// 左按钮返回
	public void leftButtonClickAction(View v) {
		this.finish();
	}

	/** 初始化控件 */
	private void initViews() {
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.area_title);
		areaListView = (ListView) findViewById(R.id.area_listview);
		areaListView.setOnItemClickListener(this);
	}

	/** 初始化定位 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式 高精度，低功耗，仅设备
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 坐标类型
		option.setCoorType("bd09ll");
		// 每隔多久进行一次定位
		option.setScanSpan(5000);
		// 是否使用gps
		option.setOpenGps(true);
		// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 设置是否需要方向结果
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
	}

	/** 定位SDK监听函数 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Only location type 161 is taken as carrying a province and city; any other type
				// disables the header and shows a failure text.
				if (location.getLocType() == 161) {
					province = location.getProvince();
					city = location.getCity();
					areaText.setText(province + city);
					locationClient.stop();
				} else {
					locationLayout.setEnabled(false);
					locationLayout.setClickable(false);
					areaText.setText("无法获取你的位置信息");
				}

				// Either outcome stops the client, so only the first non-null result is shown even
				// though the option asks for a scan every 5 seconds.
				if (locationClient != null) {
					locationClient.stop();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * Sends a full profile update with empty image, nickname and birthday fields next to the new
	 * area; the parameter named provinces holds a single province name.
	 */
	private void saveArea(final String provinces, final String city) {
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					int userId = HandNearUserInfo.getInstance(getApplicationContext()).getUserId();
					String userNo = HandNearUserInfo.getInstance(getApplicationContext()).getUserName();
					String userImgUrl = "";
					String nickName = "";
					String birthday = "";

					JSONObject object = new JSONObject();
					object.put("user_id", userId);
					object.put("user_no", userNo);
					object.put("user_img_url", userImgUrl);
					object.put("nick_name", nickName);
					object.put("birthday", birthday);
					object.put("province", provinces);
					object.put("city", city);
					String result = HttpClientConnector.post("http://webapi.service.example/app/V1/user/modify_user",
							object.toString());
					// A reply that is not JSON or has no code throws into the catch, which only
					// logs, so handler gets no message and no toast appears.
					JSONObject obj = new JSONObject(result);
					LogUtil.logInfoTag("ChangeAreaActivity", "obj:" + obj.toString());
					int code = obj.getInt("code");
					// On code 0 the new area is saved locally before handler is told.
					if (code == 0) {
						HandNearUserInfo.getInstance(getApplicationContext()).setRegisterProvince(provinces);
						HandNearUserInfo.getInstance(getApplicationContext()).setRegisterCity(city);
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					LogUtil.logError("ChangeAreaActivity", e);
				}
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showMessageByKey(ChangeAreaActivity.this, "TOAST_MSG_CHANGE_SUCCESS");
				// Writes the located fields again; they match what saveArea stored because the
				// header tap is its only caller.
				if (province != null) {
					HandNearUserInfo.getInstance(getApplication()).setRegisterProvince(province);
				}
				if (city != null) {
					HandNearUserInfo.getInstance(getApplication()).setRegisterCity(city);
				}
				Intent intent = new Intent(ChangeAreaActivity.this, InformationActivity.class);
				// CLEAR_TOP with SINGLE_TOP goes back to an InformationActivity already in the
				// task, closing the screens above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 1:
				ToastUtil.showMessageByKey(ChangeAreaActivity.this, "TOAST_MSG_CHANGE_FAIL");
				break;
			default:
				break;
			}
		}
	};
}
