/*
 * Shows one platform coupon and lets the user claim it or share it. At start it paints whatever
 * coupon bean is cached under id -1, then refreshes it from the server when a connectivity
 * broadcast arrives, when reload is tapped, or after login. Both requests share couponHandler:
 * each caller sets the handler's request code just before sending, and handleMessage switches on
 * msg.what against the same constants. A not-yet-started coupon binds AlarmService with the
 * countdown, and a "start_grab_coupon" broadcast later enables the grab button. Sharing goes
 * through an action sheet whose item index picks the target.
 */
package com.valdatro.handnear.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.GrabCouponInfoBean;
import com.valdatro.handnear.bean.GrabCouponInfoBean.ShopListEntity;
import com.valdatro.handnear.cache.GrabCouponInfoCacheStrore;
import com.valdatro.handnear.callback.BitmapSaveCallback;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.service.AlarmService;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet.ActionSheetListener2;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageCache;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ShareManager;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class GrabCouponActivity extends BaseActivity2 implements
		ServiceConnection, View.OnClickListener, BitmapSaveCallback,
		ActionSheetListener2 {
	/** title栏旁边的返回按钮 **/
	private ImageButton backButton;

	/** title **/
	private TextView titleText;

	/** 背景 **/
	private ImageView backgroundImage;

	/* 商家信息 */
	private ImageView shopImage1, shopImage2, shopImage3;

	/* 商家信息 */
	private TextView shopNameText1, shopNameText2, shopNameText3;

	/** 商家信息列表 **/
	private ArrayList<TextView> shopNameViews;

	/** 商家图片列表 **/
	private ArrayList<ImageView> shopImageViews;

	/* 抢劵按钮 */
	private Button grabButton;

	/* 优惠信息 */
	private ArrayList<ShopListEntity> shopList;

	/* 标题 */
	private TextView couponTitleText;

	/* 抢劵简介 */
	private TextView shopIntroText;

	/* 抢劵按钮显示的文字的数组 */
	private String[] buttonTexts;

	/** 网络请求结果的处理对象 **/
	private CouponHandler couponHandler;

	/** 加载提示控件 **/
	private CustomLoadingView loadingView;

	/** 优惠券id **/
	private int couponId;

	/** 抢劵信息 **/
	private GrabCouponInfoBean couponInfo;

	/** 抢劵信息的请求码 **/
	private final int couponInfoRequestCode = 0x246;

	/** 加载失败的页面 **/
	private RelativeLayout noNetworkLayout;

	/** 加载失败的重试按钮 **/
	private TextView reloadText;

	/** 广播接收对象 **/
	private ConnectivityReceiver connectivityReceiver;

	/**
	 * Declared with the other request codes but not read anywhere in this class.
	 */
	private final int reservedCode = 0x589;

	/**
	 * Request code for the claim call in grabCoupon; handleMessage matches it against msg.what.
	 */
	private final int grabRequestCode = 0x369;

	/**
	 * Set in onServiceConnected; while it is null a countdown binds the service, otherwise the
	 * existing binder's alarm is reset.
	 */
	private AlarmService.CustomBinder alarmBinder;

	private RelativeLayout shop1Layout, shop2Layout, shop3Layout;

	/**
	 * 分享到微信好友位置索引
	 */
	private final int shareWechatIndex = 0;

	/**
	 * 分享到微信朋友圈位置索引
	 */
	private final int shareMomentsIndex = 1;

	/**
	 * 分享到微博好友位置索引
	 */
	private final int shareWeiboIndex = 2;

	/**
	 * 分享到QQ位置索引
	 */
	private final int shareQqIndex = 3;

	/** 跳转到登录页的请求码 **/
	private final int loginRequestCode = 0x35;

	/**
	 * Tapping it opens the share sheet; it is hidden when loading fails or when there is no
	 * network at start.
	 */
	private RelativeLayout shareLayout;

	/**
	 * Shown only when the shop list has more than three entries; opens the full list of supporting
	 * shops.
	 */
	private TextView moreText;

	/**
	 * 分享类型 0:微信好友,1:微信朋友圈,2:QQ 3:微博
	 **/
	private int shareType = 0;

	/**
	 * Built in handleMessage as image URL plus "wechat"; onBitmapSaved stores the 100x100
	 * thumbnail under this key.
	 */
	private String thumbnailKey;

	/**
	 * Passed as the listener argument of ShareManager.shareToQQ when the fourth share item is
	 * chosen.
	 */
	public static com.tencent.tauth.Tencent shareListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grab_coupon);

		// Must run before showCouponInfo, because it creates the handler, the button captions and
		// couponInfo from the cache.
		initData(savedInstanceState);

		initViews();

		setClickListeners();

		// Does not fetch anything itself; the first server load comes from the receiver's
		// connectivity branch, the reload text, or the login result.
		registerConnectivityReceiver();

		// Paints the cached bean, if any; with no cache couponInfo is null and the views keep
		// their layout defaults.
		showCouponInfo(couponInfo);

		// With no network at start, the retry page covers the content; a later successful load
		// sets it to GONE.
		if (!NetworkUtil.isNetworkAvailable()) {
			shareLayout.setVisibility(View.INVISIBLE);
			noNetworkLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setClickListeners() {

		backButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		moreText.setOnClickListener(this);
		grabButton.setOnClickListener(this);
		shopImage1.setOnClickListener(this);
		shopImage2.setOnClickListener(this);
		shopImage3.setOnClickListener(this);
		reloadText.setOnClickListener(this);
	}

	/**
	 * Routes every click registered in setClickListeners by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享
		case R.id.rl_share:

			// Sharing needs loaded coupon data, so taps before any bean exists do nothing.
			if (couponInfo != null) {

				share();
			}

			break;

		// 更多商家
		case R.id.tv_more:

			openSupportShopList();

			break;

		// 跳转到优惠商家页面
		case R.id.shop_1:

			// Each shop slot checks the list length first; for example, with two shops, tapping
			// slot 3 fails size() >= 3 and does nothing.
			if (shopList != null && shopList.size() != 0) {

				ShopListEntity shop1 = shopList.get(0);

				if (shop1 != null) {

					openShopDetail(shop1);
				}
			}

			break;

		case R.id.shop_2:

			if (shopList != null && shopList.size() >= 2) {

				ShopListEntity shop2 = shopList.get(1);

				if (shop2 != null) {

					openShopDetail(shop2);
				}
			}

			break;

		case R.id.shop_3:

			if (shopList != null && shopList.size() >= 3) {

				ShopListEntity shop3 = shopList.get(2);

				if (shop3 != null) {

					openShopDetail(shop3);
				}
			}

			break;

		case R.id.btn_grab:

			// Claiming requires a logged-in user; otherwise login opens for a result, and
			// onActivityResult reloads the coupon so has_received reflects that user.
			if (HandNearUserInfo.getInstance(this).isLogon()) {

				if (NetworkUtil.checkNetwork()) {
					grabCoupon();
				}

			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, loginRequestCode);
			}

			break;

		case R.id.tv_reload:

			if (NetworkUtil.checkNetwork()) {
				loadCouponInfo(true);
			}

			break;

		case R.id.image_btn_title_left:

			this.finish();

			break;

		default:
			break;
		}
	}

	/** 跳转到优惠商家页面 **/
	private void openShopDetail(ShopListEntity shop1) {

		if (shop1 != null) {

			Intent intent = new Intent(this, ShopDetailActivity.class);

			intent.putExtra("shop_id", shop1.getShop_id());

			startActivity(intent);
		}
	}

	/** 抢卷 **/
	private void grabCoupon() {

		loadingView.show();

		final HashMap<String, Object> content = new HashMap<String, Object>();

		content.put("coupon_id", couponId);

		content.put("user_id", HandNearUserInfo.getInstance(this).getUserId());

		content.put("user_phone", HandNearUserInfo.getInstance(this)
				.getUserPhoneNum());

		// The handler holds one request code, so it is set right before the send that should use
		// it.
		couponHandler.setRequestCode(grabRequestCode);

		HttpClientConnector
				.sendRequest("http://webapi.coupon-demo.example/user_app/v1_6/coupon/get_plat_coupon",
						content,
						couponHandler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_POST,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);

	}

	/** 跳转到优惠商家列表页 **/
	private void openSupportShopList() {

		Intent intent = new Intent(this, PreferentialSupportShopListActivity.class);

		intent.putExtra("coupon_id", couponId);

		startActivity(intent);
	}

	/** 展示优惠券信息 **/
	private void showCouponInfo(GrabCouponInfoBean couponInfo) {

		if (couponInfo != null) {

			couponId = couponInfo.getCoupon_id();

			// Names start hidden and only the slots filled by the loop below are shown again.
			for (int i = 0; i < shopNameViews.size(); i++) {

				shopNameViews.get(i).setVisibility(View.INVISIBLE);
			}

			shopIntroText.setText(couponInfo.getIntro());

			couponTitleText.setText(couponInfo.getCoupon_title());

			String couponBackUrl = couponInfo.getImage_url();

			if (!TextUtils.isEmpty(couponBackUrl)) {

				ImageLoader.loadImage(this, couponBackUrl, backgroundImage,
						R.drawable.icon_grab_coupon_big_background);
			}

			shopList = (ArrayList<ShopListEntity>) couponInfo.getShop_list();

			if (shopList != null) {

				int size = shopList.size();

				// Lists of up to three shops show exactly that many slots and no "more" link;
				// longer lists show all three slots plus "more".
				if (size <= 3) {

					switch (size) {

					case 0:

						shop1Layout.setVisibility(View.INVISIBLE);

						shop2Layout.setVisibility(View.INVISIBLE);

						shop3Layout.setVisibility(View.INVISIBLE);

						moreText.setVisibility(View.INVISIBLE);

						break;

					case 1:

						shop1Layout.setVisibility(View.VISIBLE);

						shop2Layout.setVisibility(View.INVISIBLE);

						shop3Layout.setVisibility(View.INVISIBLE);

						moreText.setVisibility(View.INVISIBLE);

						break;

					case 2:

						shop1Layout.setVisibility(View.VISIBLE);

						shop2Layout.setVisibility(View.VISIBLE);

						shop3Layout.setVisibility(View.INVISIBLE);

						moreText.setVisibility(View.INVISIBLE);

						break;

					case 3:

						shop1Layout.setVisibility(View.VISIBLE);

						shop2Layout.setVisibility(View.VISIBLE);

						shop3Layout.setVisibility(View.VISIBLE);

						moreText.setVisibility(View.INVISIBLE);

						break;

					default:
						break;

					}// end switch

				} else {

					shop1Layout.setVisibility(View.VISIBLE);

					shop2Layout.setVisibility(View.VISIBLE);

					shop3Layout.setVisibility(View.VISIBLE);

					moreText.setVisibility(View.VISIBLE);
				}

				// Fills at most three slots. For example, size 5 runs i = 0, 1, 2 and leaves the
				// rest to the supporting-shop list page.
				for (int i = 0; i < size && i < 3; i++) {

					ShopListEntity shop = shopList.get(i);

					String url = shop.getShop_image();

					ImageLoader.loadImage(this, url, shopImageViews.get(i),
							R.drawable.default_person);

					shopNameViews.get(i).setText(shop.getShop_name());
					shopNameViews.get(i).setVisibility(View.VISIBLE);

				}

			} else {

				shop1Layout.setVisibility(View.INVISIBLE);

				shop2Layout.setVisibility(View.INVISIBLE);

				shop3Layout.setVisibility(View.INVISIBLE);

				moreText.setVisibility(View.INVISIBLE);
			}

			// Status 0 waits, 1 enables claiming, and both 2 and 3 end claiming; any other value
			// leaves the button as it was.
			int state = couponInfo.getStatus_code();

			switch (state) {

			// 还未开抢
			case 0:

				updateGrabButton(GrabState.WATITTING_FOR_GRABING);

				break;

			// 正在开枪
			case 1:

				updateGrabButton(GrabState.GRABING);

				break;

			// 开抢结束
			case 2:

				updateGrabButton(GrabState.GRABING_COMPLETED);

				break;

			// 没货了
			case 3:

				updateGrabButton(GrabState.GRABING_COMPLETED);

				break;

			default:
				break;
			}

			int hasReceiced = couponInfo.getHas_received();

			// Runs after the status switch so that a user who already claimed always sees the
			// claimed state, whatever the status.
			if (hasReceiced == 1) {

				updateGrabButton(GrabState.USER_HAS_GRABED);
			}

		}
	}

	/** 更新抢劵按钮 **/
	private void updateGrabButton(GrabState state) {

		if (GrabState.WATITTING_FOR_GRABING == state) {

			grabButton.setText(buttonTexts[0]);
			grabButton.setEnabled(false);

		} else if (GrabState.GRABING == state) {

			grabButton.setText(buttonTexts[1]);

			grabButton.setEnabled(true);

		} else if (GrabState.GRABING_COMPLETED == state) {

			grabButton.setText(buttonTexts[2]);

			grabButton.setEnabled(false);

		} else if (GrabState.USER_HAS_GRABED == state) {

			grabButton.setText(buttonTexts[3]);

			grabButton.setEnabled(false);
		}

	}

	/**
	 * Button states; the order matches the four captions in buttonTexts.
	 */
	private enum GrabState {

		WATITTING_FOR_GRABING, GRABING, GRABING_COMPLETED, USER_HAS_GRABED

	}

	/**
	 * Binds every view, hides the title bar's right button and message dot, and builds the
	 * parallel image and name lists used by index in showCouponInfo.
	 */
	private void initViews() {

		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network_parent);

		reloadText = (TextView) findViewById(R.id.tv_reload);

		backButton = (ImageButton) findViewById(R.id.image_btn_title_left);

		backgroundImage = (ImageView) findViewById(R.id.iv_coupon_background);

		shop1Layout = (RelativeLayout) findViewById(R.id.rl_shop1);

		shop2Layout = (RelativeLayout) findViewById(R.id.rl_shop2);

		shop3Layout = (RelativeLayout) findViewById(R.id.rl_shop3);

		titleText = (TextView) findViewById(R.id.title_text);

		// 隐藏最右按钮
		findViewById(R.id.but_right).setVisibility(View.INVISIBLE);

		// 消息提示小红点
		findViewById(R.id.message_tip_id).setVisibility(View.INVISIBLE);

		titleText.setText(getString(R.string.activity_title));

		couponTitleText = (TextView) findViewById(R.id.tv_coupon_title);

		shareLayout = (RelativeLayout) findViewById(R.id.rl_share);

		moreText = (TextView) findViewById(R.id.tv_more);

		/* 商家1 */
		shopImage1 = (ImageView) findViewById(R.id.shop_1);

		/* 商家2 */
		shopImage2 = (ImageView) findViewById(R.id.shop_2);

		/* 商家3 */
		shopImage3 = (ImageView) findViewById(R.id.shop_3);

		// Kept in the same order as shopNameViews and the shop_1..shop_3 click cases, so index i
		// always refers to the same slot.
		shopImageViews = new ArrayList<ImageView>();

		shopImageViews.add(shopImage1);
		shopImageViews.add(shopImage2);
		shopImageViews.add(shopImage3);

		shopNameText1 = (TextView) findViewById(R.id.tv_shop_name1);
		shopNameText2 = (TextView) findViewById(R.id.tv_shop_name2);
		shopNameText3 = (TextView) findViewById(R.id.tv_shop_name3);

		shopNameViews = new ArrayList<TextView>();

		shopNameViews.add(shopNameText1);
		shopNameViews.add(shopNameText2);
		shopNameViews.add(shopNameText3);

		shopIntroText = (TextView) findViewById(R.id.tv_shop_intro);

		grabButton = (Button) findViewById(R.id.btn_grab);

		loadingView = (CustomLoadingView) findViewById(R.id.loading_tip);

		// Shown until handleMessage hides it; no load runs directly from onCreate.
		loadingView.show();
	}

	/**
	 * The saved-instance bundle is not read; state comes only from the cache store.
	 */
	private void initData(Bundle savedInstanceState) {

		couponHandler = new CouponHandler();

		// The order must stay waiting, claiming, finished, already claimed, because
		// updateGrabButton reads indexes 0 to 3.
		buttonTexts = new String[] { getString(R.string.waitting_for_grabing),
				getString(R.string.grabing),
				getString(R.string.grab_completed),
				getString(R.string.user_has_grabed) };

		// A cache failure is only logged and couponInfo stays null, so the screen opens empty and
		// waits for the network load.
		try {

			GrabCouponInfoCacheStrore strore = GrabCouponInfoCacheStrore
					.getInstance(this);

			if (strore != null) {

				// The platform coupon is always cached under id -1; handleMessage writes the same
				// key.
				couponInfo = strore.getGrabCouponInfoBeanCacheById(-1);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/** 注册广播接收 **/
	private void registerConnectivityReceiver() {

		// The filter carries two actions: connectivity changes and the alarm's start broadcast.
		// Unregistered in onDestroy.
		connectivityReceiver = new ConnectivityReceiver();

		IntentFilter filter = new IntentFilter();

		// 注册网络连接广播
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// 注册开抢广播
		filter.addAction("start_grab_coupon");

		registerReceiver(connectivityReceiver, filter);
	}

	/** 网络广播接收 **/
	private class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.logInfoTag("AlarmService", "收到广播!");

			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

				ConnectivityManager mConnectivityManager = (ConnectivityManager) GrabCouponActivity.this
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo netInfo = mConnectivityManager
						.getActiveNetworkInfo();

				// Reloads only when an active network exists and is available; losing the
				// connection changes nothing on screen.
				if (netInfo != null && netInfo.isAvailable()) {

					loadCouponInfo(false);

				}

			} else {

				updateGrabButton(GrabState.GRABING);
			}

		}

	}

	/** 绑定服务 **/
	private void bindAlarmService(int delayMils) {

		if (delayMils > 0) {

			Intent intent = new Intent(this, AlarmService.class);

			// Converts the int millisecond count to a Long by way of its decimal string.
			intent.putExtra("delay_mils_second", Long.valueOf("" + delayMils));

			bindService(intent, this, BIND_AUTO_CREATE);
		}

	}

	/** 加载优惠券信息 **/
	private void loadCouponInfo(boolean showLoading) {

		if (showLoading) {
			loadingView.show();
		}

		HashMap<String, Object> content = new HashMap<String, Object>();

		content.put("user_id", HandNearUserInfo.getInstance(this).getUserId());

		content.put("lng", HandNearUserInfo.getInstance(this).getLng());

		content.put("lat", HandNearUserInfo.getInstance(this).getLat());

		String deviceId = DeviceDataManager.getInstance(this).getUdi();

		UUID uuid = UUID.randomUUID();

		// With no stored device id, a fresh random UUID is sent, so each such call uses a
		// different device_no.
		if (TextUtils.isEmpty(deviceId)) {

			deviceId = uuid.toString();
		}

		content.put("device_no", deviceId);

		couponHandler.setRequestCode(couponInfoRequestCode);

		String parmsError = HttpClientConnector
				.sendRequest("http://webapi.coupon-demo.example/user_app/v1_6/coupon/plat_coupon_info",
						content,
						couponHandler,
						HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
						HttpClientConnector.EXTEND_METHOD.METHOD_1, null);

		// A "paramnull" result from sendRequest is handled like a failed load: share and "more"
		// are hidden and the button is shown as finished.
		if ("paramnull".equals(parmsError)) {
			shareLayout.setVisibility(View.INVISIBLE);
			moreText.setVisibility(View.INVISIBLE);
			updateGrabButton(GrabState.GRABING_COMPLETED);

			ToastUtil.showToast(this, "请求异常,请稍后再试!");
		}
	}

	/** 网络请求结果处理 **/
	class CouponHandler extends BaseHandler {

		@Override
		public void handleMessage(Message msg) {

			// Hidden for every reply, including unknown codes, so a finished request never leaves
			// the spinner up.
			loadingView.hide();

			switch (msg.what) {

			// 请求优惠券信息
			case couponInfoRequestCode:

				try {

					NetInfo info = (NetInfo) msg.obj;

					// A code of 0 is success; any other code, or no info at all, shows the failure
					// state and a toast.
					if (info != null && info.getCode() == 0) {

						noNetworkLayout.setVisibility(View.GONE);

						GrabCouponInfoBean bean = JSON.parseObject(
								info.getData(), GrabCouponInfoBean.class);

						if (bean != null) {

							String shareUrl = bean.getImage_url();

							// Used later as the cache key for the share thumbnail produced in
							// onBitmapSaved.
							thumbnailKey = shareUrl + "wechat";

							if (!TextUtils.isEmpty(shareUrl)) {

								ImageLoader.loadBitmap(
										GrabCouponActivity.this, shareUrl,
										R.drawable.ic_launch2,
										GrabCouponActivity.this);
							}

							couponInfo = bean;

							// showCouponInfo already sets the button from the status; the switch
							// below repeats that and adds the alarm handling, which needs the
							// countdown.
							showCouponInfo(couponInfo);

							int state = bean.getStatus_code();

							switch (state) {

							// 还未开抢
							case 0:

								updateGrabButton(GrabState.WATITTING_FOR_GRABING);

								// Seconds become milliseconds, e.g. a 30-second countdown gives
								// 30000; a zero or negative value skips the alarm.
								int countSecond = bean
										.getCountdown_seconds() * 1000;

								if (countSecond > 0) {

									if (alarmBinder == null) {

										bindAlarmService(countSecond);

									} else {

										alarmBinder.setAlarm(Long.valueOf(""
												+ countSecond));
									}
								}

								break;

							// 正在开枪
							case 1:

								updateGrabButton(GrabState.GRABING);

								break;

							// 开抢结束
							case 2:

								updateGrabButton(GrabState.GRABING_COMPLETED);

								// Ends the alarm binding once claiming is over, since no start
								// broadcast is needed.
								if (alarmBinder != null) {

									unbindService(GrabCouponActivity.this);
								}

								break;

							// 没货了
							case 3:

								updateGrabButton(GrabState.GRABING_COMPLETED);

								if (alarmBinder != null) {

									unbindService(GrabCouponActivity.this);
								}

								break;

							default:
								break;
							}

							int hasReceiced = bean.getHas_received();

							if (hasReceiced == 1) {

								updateGrabButton(GrabState.USER_HAS_GRABED);
							}

							// Saving the fresh bean under -1 means the next launch starts from
							// this data before the network answers.
							GrabCouponInfoCacheStrore strore = GrabCouponInfoCacheStrore
									.getInstance(GrabCouponActivity.this);

							if (strore != null) {

								strore.saveGrabCouponInfoBean(
										GrabCouponActivity.this, -1, bean);
							}
						}

					} else {

						shareLayout.setVisibility(View.INVISIBLE);

						moreText.setVisibility(View.INVISIBLE);

						updateGrabButton(GrabState.GRABING_COMPLETED);

						ToastUtil.showToast(GrabCouponActivity.this, "获取数据失败,请稍后再试!");
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				break;

			// 请求抢劵
			case grabRequestCode:

				try {

					NetInfo info = (NetInfo) msg.obj;

					// On success the cached bean is marked as received and re-saved, so reopening
					// the screen shows the claimed state without waiting for the server.
					if (info != null && info.getCode() == 0) {

						ToastUtil.showToast(GrabCouponActivity.this,
								getString(R.string.user_grabed_success));

						updateGrabButton(GrabState.USER_HAS_GRABED);

						if (couponInfo != null) {

							couponInfo.setHas_received(1);

							GrabCouponInfoCacheStrore strore = GrabCouponInfoCacheStrore
									.getInstance(GrabCouponActivity.this);

							if (strore != null) {

								strore.saveGrabCouponInfoBean(
										GrabCouponActivity.this, -1,
										couponInfo);
							}
						}

					} else {

						if (info != null) {

							int errorCode = info.getCode();

							// Each known server error code gets its own toast and button state;
							// the last listed code and any unknown code show the generic failure
							// message and leave claiming enabled for another try.
							switch (errorCode) {

							case 16010504:

								ToastUtil.showToast(GrabCouponActivity.this,
										getString(R.string.the_activity_is_not_start));

								updateGrabButton(GrabState.WATITTING_FOR_GRABING);

								break;

							case 16010503:

								ToastUtil.showToast(GrabCouponActivity.this,
										getString(R.string.the_activity_is_end));

								updateGrabButton(GrabState.GRABING_COMPLETED);

								break;

							case 16010501:

								ToastUtil.showToast(GrabCouponActivity.this,
										getString(R.string.grab_is_no_more));

								updateGrabButton(GrabState.GRABING_COMPLETED);
								break;

							case 16010502:

								ToastUtil.showToast(
										GrabCouponActivity.this,
										getString(R.string.user_has_grabed_before));

								updateGrabButton(GrabState.USER_HAS_GRABED);

								break;

							case 16010505:

								ToastUtil.showToast(GrabCouponActivity.this,
										getString(R.string.grabed_failed));

								updateGrabButton(GrabState.GRABING);
								break;

							default:

								ToastUtil.showToast(GrabCouponActivity.this,
										getString(R.string.grabed_failed));

								updateGrabButton(GrabState.GRABING);
								break;
							}
						}
					}

				} catch (Exception e) {

					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {

		LogUtil.logInfoTag("AlarmService", "activity 调用onDestroy");

		super.onDestroy();
		try {

			unregisterReceiver(connectivityReceiver);

			unbindService(this);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Keeps the binder so a later load with a new countdown can call setAlarm instead of binding
	 * again.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		LogUtil.logInfoTag("AlarmService", "activity 回调onServiceConnected");

		alarmBinder = (AlarmService.CustomBinder) service;

		alarmBinder.getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		LogUtil.logInfoTag("AlarmService", "activity 回调onServiceDisconnected");
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the login result is handled; if the user is now logged in, the coupon reloads
		// without the spinner so has_received matches that user.
		if (requestCode == loginRequestCode) {

			try {

				if (HandNearUserInfo.getInstance(GrabCouponActivity.this)
						.isLogon()) {

					loadCouponInfo(false);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Called back after ImageLoader.loadBitmap in handleMessage; shrinks the coupon image to
	 * 100x100 and stores it in ImageCache under thumbnailKey, both in memory and through
	 * saveBitmap.
	 */
	@Override
	public void onBitmapSaved(Bitmap imageDrawable, String imageUrl) {

		Bitmap thumbnailBmp = ThumbnailUtils.extractThumbnail(imageDrawable,
				100, 100);

		ImageCache imgCache = ImageCache.getInstance();

		imgCache.putBitmap(thumbnailKey, thumbnailBmp);

		imgCache.saveBitmap(thumbnailKey);
	}

	/**
	 * Applies the ActionSheetStyleIOS7 theme to the activity before building the sheet.
	 */
	public void share() {

		setTheme(R.style.ActionSheetStyleIOS7);

		showShareSheet();
	}

	/** 弹出分享选择框 */
	private void showShareSheet() {

		// The four icons and titles are in the order of the share index fields, 0 to 3, which
		// onActionSheetItemClick compares against whichButton.
		ActionSheet
				.createBuilder(GrabCouponActivity.this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setIcons(new int[] { R.drawable.weixin, R.drawable.weixingquan,
						R.drawable.xionglang, R.drawable.qqkongjian }).setOtherButtonTitles("发送给朋友", "分享到朋友圈",
						"分享到微博", "分享QQ空间").setDisplayMode(ActionSheet.DISPLAY_MODE_ICONS).setCancelableOnTouchOutside(true)
				.setListener(GrabCouponActivity.this).setTag("add").show();
	}

	/**
	 * Fills every share field with a fallback when it is empty: a default link, a default title
	 * and lead, and a single space for the icon. It then hands couponId to the class that handles
	 * that target.
	 */
	@Override
	public void onActionSheetItemClick(ActionSheet actionSheet, int whichButton) {

		try {

			String share_title = "", share_lead = "", share_icon = "", weibo_share_icon = "", share_wx_url_1 = "", share_wx_url_2 = "", share_qq_url = "", share_wb_url = "";

			// Without a loaded bean all fields stay empty, so every target gets only the
			// fallbacks.
			if (couponInfo != null) {
				share_title = couponInfo.getShare_title();
				share_lead = couponInfo.getShare_lead();
				weibo_share_icon = couponInfo.getImage_url();
				share_icon = couponInfo.getShare_icon();
				share_wx_url_1 = couponInfo.getShare_wx_url_1();
				share_wx_url_2 = couponInfo.getShare_wx_url_2();
				share_qq_url = couponInfo.getShare_qq_url();
				share_wb_url = couponInfo.getShare_wb_url();
			}

			// Indexes 0 and 1 set static fields on WXEntryActivity, index 2 sets
			// WeiboActivity.couponId, and index 3 sets ShareManager.couponId. The first three all
			// open WeiboActivity, with "type" set to 1, 2 or 3 and their own share URL.
			if (whichButton == shareWechatIndex) {
				WXEntryActivity.couponId = couponId;
				WXEntryActivity.shareWay = 0;

				shareType = 0;
				Intent intent = new Intent(GrabCouponActivity.this,
						WeiboActivity.class);
				intent.putExtra("type", 1);// 微信
				intent.putExtra("shareurl",
						TextUtils.isEmpty(share_wx_url_1) ? "http://www.coupon-demo.example/" : share_wx_url_1);
				intent.putExtra("title", TextUtils.isEmpty(share_title) ? "快来抢红包" : share_title);
				intent.putExtra("lead", TextUtils.isEmpty(share_lead) ? "快来抢红包" : share_lead);
				intent.putExtra("icon", TextUtils.isEmpty(share_icon) ? " " : share_icon);

				startActivity(intent);
			} else if (whichButton == shareMomentsIndex) {
				WXEntryActivity.couponId = couponId;
				WXEntryActivity.shareWay = 1;

				shareType = 1;
				Intent intent = new Intent(GrabCouponActivity.this,
						WeiboActivity.class);

				intent.putExtra("type", 2);// 朋友圈
				intent.putExtra("shareurl",
						TextUtils.isEmpty(share_wx_url_2) ? "http://www.coupon-demo.example/" : share_wx_url_2);
				intent.putExtra("title", TextUtils.isEmpty(share_title) ? "快来抢红包" : share_title);
				intent.putExtra("lead", TextUtils.isEmpty(share_lead) ? "快来抢红包" : share_lead);
				intent.putExtra("icon", TextUtils.isEmpty(share_icon) ? " " : share_icon);

				startActivity(intent);
			} else if (whichButton == shareWeiboIndex) {
				WeiboActivity.couponId = couponId;

				shareType = 3;// 微博
				Intent intent = new Intent(GrabCouponActivity.this,
						WeiboActivity.class);

				intent.putExtra("type", 3);// 微博
				intent.putExtra("shareurl",
						TextUtils.isEmpty(share_wb_url) ? "http://www.coupon-demo.example/" : share_wb_url);
				intent.putExtra("title", TextUtils.isEmpty(share_title) ? "快来抢红包" : share_title);
				intent.putExtra("lead", TextUtils.isEmpty(share_lead) ? "快来抢红包" : share_lead);
				// This target uses the coupon image URL as its icon instead of share_icon.
				intent.putExtra("icon", TextUtils.isEmpty(weibo_share_icon) ? " " : weibo_share_icon);

				startActivity(intent);
			} else if (whichButton == shareQqIndex) {
				ShareManager.couponId = couponId;

				shareType = 2;// QQ

				// The activity is given to ShareManager before shareToQQ, which receives the link,
				// shareListener, title, icon and lead in that order.
				ShareManager.getInstance(this).setActivity(this);
				ShareManager
						.getInstance(this)
						.shareToQQ(
								TextUtils.isEmpty(share_qq_url) ? "http://www.coupon-demo.example/" : share_qq_url,
								shareListener,
								TextUtils.isEmpty(share_title) ? "快来抢红包" : share_title,
								TextUtils.isEmpty(share_icon) ? " " : share_icon,
								TextUtils.isEmpty(share_lead) ? "快来抢红包" : share_lead);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
