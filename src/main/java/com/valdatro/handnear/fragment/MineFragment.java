/*
 * Builds the account tab, which shows the user's name and round avatar and routes taps on its
 * entries to other screens. When the view is created, it also sends locally stored footprints to
 * the server. uploadFootprints posts the local shop list and hands the reply to uploadHandler,
 * which reloads footprints once the server accepts them. refreshUserInfo redraws the name and
 * avatar from HandNearUserInfo when the view is created, on pause and on resume. While the user is
 * logged out, every tap leads to the login screen.
 */
package com.valdatro.handnear.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.FavoritesActivity;
import com.valdatro.handnear.activities.InformationActivity;
import com.valdatro.handnear.activities.LoginActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.MyConcernActivity;
import com.valdatro.handnear.activities.MyCouponsManagerActivity;
import com.valdatro.handnear.activities.MyOrderActivity;
import com.valdatro.handnear.activities.MySettingActivity;
import com.valdatro.handnear.contentprovider.ContentStore;
import com.valdatro.handnear.info.FavoriesInfo;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.info.UploadFootprintInfo;
import com.valdatro.handnear.utils.FootprintSync;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.ImageLoader2;
import com.valdatro.handnear.utils.ShopInfo;

import java.util.ArrayList;

public class MineFragment extends Fragment implements View.OnClickListener {

	private ImageView headImage;// 头像
	private TextView nameView;// 用户名

	// 把本地的足迹信息上传到服务器
	private void uploadFootprints() {
		// 首先获取本地的足迹信息
		ContentStore tool = new ContentStore(AppLoader.getInstance());
		ArrayList<ShopInfo> content = tool.getCollects();

		// Nothing is sent when the local store has no entries.
		if (content.size() > 0) {
			UploadFootprintInfo upload = new UploadFootprintInfo();
			upload.setUser_id(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
			upload.setUser_no(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
			ArrayList<FavoriesInfo> savec = new ArrayList<FavoriesInfo>();
			// Each stored shop becomes one entry with its id and its favorite flag; for example,
			// two shops with one marked favorite give two entries, flagged true and false.
			for (int j = 0; j < content.size(); j++) {
				FavoriesInfo favorite = new FavoriesInfo();
				favorite.setBusiness_id(content.get(j).getShopId());
				favorite.setMy_favorite(content.get(j).isFavorite());
				savec.add(favorite);
			}
			upload.setResult_list(savec);

			// The bean is converted to a fastjson object and then to a string body, and the reply
			// comes back through uploadHandler.
			HttpClientConnector.httpPosthasThread1("https://webapi.shopapp.example/app/V1/user/upload_footprint",
					((JSONObject) JSON.toJSON(upload)).toString(),
					getActivity(),
					uploadHandler);
		}

	}

	// 处理上传结果
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 4 is handled: a null body is dropped, and footprints are reloaded only
			// when the reply's code is 0.
			switch (msg.what) {
			case 4: {
				String content = (String) msg.obj;
				if (content != null) {
					NetInfo info = JSON.parseObject(content, NetInfo.class);
					if (info.getCode() == 0) {
						FootprintSync.loadFootprints();
					}
				}
				break;
			}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		uploadFootprints();

		View view = inflater.inflate(R.layout.my_activity, container, false);
		nameView = (TextView) view.findViewById(R.id.tv_name);
		nameView.setOnClickListener(this);

		headImage = (ImageView) view.findViewById(R.id.iv_head);

		// Shows the nickname when it is set and falls back to the user name; a logged-out user
		// gets a placeholder name and the default round head.
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName() != null) {
				nameView.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName());
			} else {
				nameView.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
			}
		} else {
			nameView.setText("未登录用户");
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.user_default_head);
			headImage.setImageBitmap(ImageLoader.toRoundBitmap(bmp));
		}
		// 头像
		view.findViewById(R.id.iv_circle_frame).setOnClickListener(this);

		// 设置
		View settingView = view.findViewById(R.id.iv_setting);
		// 我的抵用券
		View couponsView = view.findViewById(R.id.rl_my_coupon);
		// 我的关注
		View myConcernView = view.findViewById(R.id.rl_my_concern);
		// 我的订单
		View myOrder = view.findViewById(R.id.rl_my_order);
		// 我的收藏
		View CollectView = view.findViewById(R.id.rl_my_collect);
		// From KitKat on, the header is pushed down by AppLoader.counter and grown by the same
		// amount, so its content keeps its height; for example, a counter of 50 on a header 200
		// high gives top padding 50 and height 250.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View rl_head = view.findViewById(R.id.rl_head);
			rl_head.setPadding(0, AppLoader.counter, 0, 0);
			ViewGroup.LayoutParams layoutParams = rl_head.getLayoutParams();
			layoutParams.height += AppLoader.counter;
			rl_head.setLayoutParams(layoutParams);
		}
		myOrder.setOnClickListener(this);
		settingView.setOnClickListener(this);
		couponsView.setOnClickListener(this);
		myConcernView.setOnClickListener(this);
		CollectView.setOnClickListener(this);
		// Runs the same name logic again and adds the avatar, so its text replaces the text set
		// above; a logged-out user, for example, ends up seeing 马上登录.
		refreshUserInfo();
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		refreshUserInfo();
	}

	// 刷新用户信息
	public void refreshUserInfo() {
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName() != null) {
				nameView.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName());
			} else {
				nameView.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
			}

			// The bitmap is read right after load is called; if it is still null, the default head
			// is drawn, and only a later refreshUserInfo call checks again.
			String headIocnUrl = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon();

			ImageLoader2.from(headIocnUrl).load(headIocnUrl);

			if (ImageLoader2.from(headIocnUrl).getBitmap() != null) {
				headImage.setImageBitmap(ImageLoader.toRoundBitmap(ImageLoader2.from(headIocnUrl).getBitmap()));
			} else {
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.user_default_head);
				headImage.setImageBitmap(ImageLoader.toRoundBitmap(bmp));
			}

		} else {
			nameView.setText("马上登录");
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.user_default_head);
			headImage.setImageBitmap(ImageLoader.toRoundBitmap(bmp));
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
		MainTabActivity.setChangePwType(0);
		// getActivity is null while the fragment is detached, so the status bar call is skipped
		// then; the cast expects the host to be MainTabActivity.
		if (getActivity() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				((MainTabActivity) getActivity()).setStatusBarVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {

		// 判断是否登录
		if (!HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			// The name text also uses this listener but has no case here, so tapping it while
			// logged in does nothing.
			switch (v.getId()) {
			case R.id.iv_setting: {// 设置
				startActivity(new Intent(getActivity(), MySettingActivity.class));
				break;
			}

			case R.id.iv_circle_frame: {
				startActivity(new Intent(getActivity(), InformationActivity.class));
				break;
			}

			case R.id.rl_my_order: {// 订单
				Intent intent = new Intent(getActivity(), MyOrderActivity.class);
				startActivity(intent);
				break;
			}

			case R.id.rl_my_concern: {// 关注
				startActivity(new Intent(getActivity(), MyConcernActivity.class));
				break;
			}

			case R.id.rl_my_collect: {// 收藏
				startActivity(new Intent(getActivity(), FavoritesActivity.class));
				break;
			}

			case R.id.rl_my_coupon: {// 卡卷
				// 进入我的优惠券
				Intent it = new Intent(getActivity(), MyCouponsManagerActivity.class);
				startActivity(it);
				break;
			}
			}
		}

	}
}
