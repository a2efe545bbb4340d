/*
 * Shows one shop's details and links to its map, phone, album, coupons, reviews and product list.
 * onCreate first fills in the name and icon passed by the caller, then shows any cached
 * ShopDetailBean, then, when online, requests fresh data. DetailHandler receives the reply, saves
 * it to the cache and redraws through showDetail. The shopDetail field holds whichever bean is on
 * screen; it gates every click and decides whether a failed request shows the empty page.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProductListAdapter;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.bean.ShopDetailBean;
import com.valdatro.handnear.cache.ShopDetailCacheStrore;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.BaseHandler;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.widget.CustomLoadingView;
import com.valdatro.handnear.widget.NoScrollListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺详情：调用方传 shop_id，有的还传 shop_name、shop_icon。先显示缓存(ShopDetailCacheStrore)，再向服务器取。
 * 从这里进入店铺相册、店铺优惠券、店铺评价(评价列表 type 0)、本店项目和地图
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Comes from the "shop_id" extra (-1 when absent) and keys the request, the cache, and the
	 * extras passed to the child screens.
	 */
	private int shopId;
	/**
	 * Stays null until a cached or downloaded bean is shown; while it is null, taps on the detail
	 * rows do nothing.
	 */
	private ShopDetailBean shopDetail;
	/**
	 * This list object is shared with productAdapter; showDetail refills it in place, and the item
	 * click indexes into it.
	 */
	private List<ProductBean> products = new ArrayList<ProductBean>();
	private ProductListAdapter productAdapter;

	private TextView titleText;
	private ImageView shopImage;
	private TextView nameText;
	private TextView scoreText;
	private TextView addressText;
	private TextView phoneText;
	private TextView introText;
	private TextView photosText;
	private TextView appraiseText;
	private ScrollView contentView;
	private View noContentLayout;
	private CustomLoadingView loadingView;

	/**
	 * Holds only a weak reference to this activity, so a pending request does not keep a closed
	 * screen alive.
	 */
	private BaseHandler detailHandler = new DetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		shopId = getIntent().getIntExtra("shop_id", -1);
		// 当前浏览的店铺，店铺相册、用户行为记录都按它取
		AppLoader.setShopId(shopId);
		// The views must be assigned before the extras below write into them.
		initViews();

		String shopName = getIntent().getStringExtra("shop_name");
		if (!TextUtils.isEmpty(shopName)) {
			titleText.setText(shopName);
			nameText.setText(shopName);
		}
		// The caller's icon fills the image first; showDetail replaces it only when the bean has
		// an image of its own.
		ImageLoader.loadImage(this, getIntent().getStringExtra("shop_icon"), shopImage, R.drawable.icon_shop_back_rect);

		ShopDetailBean cache = ShopDetailCacheStrore.getInstance(AppLoader.getAppContext()).getShopDetailBean(shopId);
		// Cached data is shown at once, so the screen is not blank while the network request runs.
		if (cache != null) {
			showDetail(cache);
		}
		// Four cases: cache and network show the cache and refresh quietly; network only shows the
		// spinner; cache only shows the cache; neither shows the no-network prompt.
		if (NetworkUtil.isNetworkAvailable()) {
			if (cache == null) {
				loadingView.show();
			}
			requestDetail();
		} else if (cache == null) {
			showNoContent(R.string.no_network_hint);
		}
	}

	private void initViews() {
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText(R.string.shop_detail_title);
		loadingView = (CustomLoadingView) findViewById(R.id.loadingview);
		// Both overlays start hidden, and onCreate decides which one, if any, to show.
		loadingView.hide();
		noContentLayout = findViewById(R.id.no_content_layout);
		noContentLayout.setVisibility(View.GONE);
		contentView = (ScrollView) findViewById(R.id.sv_shop_detail);
		shopImage = (ImageView) findViewById(R.id.iv_shop_image);
		nameText = (TextView) findViewById(R.id.tv_shop_name);
		scoreText = (TextView) findViewById(R.id.tv_shop_score);
		addressText = (TextView) findViewById(R.id.tv_shop_address);
		phoneText = (TextView) findViewById(R.id.tv_shop_phone);
		introText = (TextView) findViewById(R.id.tv_shop_intro);
		photosText = (TextView) findViewById(R.id.tv_shop_photos);
		appraiseText = (TextView) findViewById(R.id.tv_shop_appraise);

		findViewById(R.id.rl_shop_address).setOnClickListener(this);
		findViewById(R.id.rl_shop_phone).setOnClickListener(this);
		findViewById(R.id.rl_shop_photos).setOnClickListener(this);
		findViewById(R.id.rl_shop_coupons).setOnClickListener(this);
		findViewById(R.id.rl_shop_appraise).setOnClickListener(this);
		findViewById(R.id.rl_shop_projects).setOnClickListener(this);

		NoScrollListView projectList = (NoScrollListView) findViewById(R.id.lv_shop_projects);
		productAdapter = new ProductListAdapter(this, products);
		projectList.setAdapter(productAdapter);
		projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShopDetailActivity.this, ProductionDetailActivity.class);
				intent.putExtra("product_id", products.get(position).getGoods_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the request with the current user and location; the reply arrives as a NetInfo in
	 * DetailHandler.handleMessage.
	 */
	private void requestDetail() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("shop_id", shopId);
		param.put("user_id", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		param.put("lng", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLng());
		param.put("lat", HandNearUserInfo.getInstance(AppLoader.getInstance()).getLat());
		HttpClientConnector.sendRequest("http://webapi.service.example/user_app/v1_6/shop/shop_info", param,
				detailHandler, HttpClientConnector.REQUSET_TYPE.REQUSET_TYPE_GET,
				HttpClientConnector.EXTEND_METHOD.METHOD_1, null);
	}

	/**
	 * Can run twice per open, first with the cache and then with the server data; each call
	 * overwrites every field.
	 */
	private void showDetail(ShopDetailBean bean) {
		shopDetail = bean;
		noContentLayout.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		titleText.setText(bean.getShop_name());
		nameText.setText(bean.getShop_name());
		// Keeps the icon already loaded when the bean has no image URL.
		if (!TextUtils.isEmpty(bean.getShop_image())) {
			ImageLoader.loadImage(this, bean.getShop_image(), shopImage, R.drawable.icon_shop_back_rect);
		}
		scoreText.setText(getString(R.string.shop_score, bean.getShop_score()));
		addressText.setText(bean.getShop_addr());
		phoneText.setText(bean.getShop_phone());
		introText.setText(bean.getShop_intro());
		photosText.setText(getString(R.string.shop_photos_count, bean.getShop_imgs_count()));
		// The review total is the sum of the three ratings; 10 satisfied, 3 neutral and 1
		// unsatisfied show as 14.
		int appraiseCount = bean.getSatisfied_comment() + bean.getCommon_comment() + bean.getUnsatisfied_comment();
		appraiseText.setText(getString(R.string.shop_appraise_count, appraiseCount));
		// Clearing first means a bean with a null product list empties the list instead of keeping
		// stale items.
		products.clear();
		if (bean.getCommodity_list() != null) {
			products.addAll(bean.getCommodity_list());
		}
		productAdapter.notifyDataSetChanged();
	}

	private void showNoContent(int promptId) {
		contentView.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
		((TextView) noContentLayout.findViewById(R.id.tv_prompt)).setText(promptId);
	}

	@Override
	public void onClick(View v) {
		// Ignores taps until detail data is on screen, since every branch reads shopDetail.
		if (shopDetail == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.rl_shop_address:
			Intent map = new Intent(this, BaiduMapActivity.class);
			map.putExtra("shopName", shopDetail.getShop_name());
			map.putExtra("shopAddress", shopDetail.getShop_addr());
			map.putExtra("shop_lat", shopDetail.getAddr_lat());
			map.putExtra("shop_lng", shopDetail.getAddr_lng());
			startActivity(map);
			break;
		case R.id.rl_shop_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; nothing happens when
			// the shop has no phone.
			if (!TextUtils.isEmpty(shopDetail.getShop_phone())) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopDetail.getShop_phone())));
			}
			break;
		case R.id.rl_shop_photos:
			// ShopPhotoActivity gets no extra and uses the shared shop id, which a later
			// ShopDetailActivity may have overwritten in its onCreate, so it is set again here.
			AppLoader.setShopId(shopId);
			startActivity(new Intent(this, ShopPhotoActivity.class));
			break;
		case R.id.rl_shop_coupons:
			Intent coupons = new Intent(this, StoreCouponsActivity.class);
			coupons.putExtra("shop_id", shopId);
			startActivity(coupons);
			break;
		case R.id.rl_shop_appraise:
			AppraiseListActivity.start(this, 0, shopId, shopDetail.getSatisfied_comment(),
					shopDetail.getCommon_comment(), shopDetail.getUnsatisfied_comment(), shopDetail.getShop_score());
			break;
		case R.id.rl_shop_projects:
			Intent list = new Intent(this, ProductListActivity.class);
			list.putExtra("shop_id", shopId);
			list.putExtra("title", shopDetail.getShop_name());
			startActivity(list);
			break;
		default:
			break;
		}
	}

	public void leftButtonClickAction(View v) {
		finish();
	}

	/**
	 * Static so that it holds no implicit reference to the activity; it works on the activity only
	 * through the weak reference.
	 */
	private static class DetailHandler extends BaseHandler {
		WeakReference<ShopDetailActivity> activityRef;

		DetailHandler(ShopDetailActivity act) {
			activityRef = new WeakReference<ShopDetailActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			ShopDetailActivity act = activityRef.get();
			// The activity may already have been collected when the reply arrives, and then the
			// reply is dropped.
			if (act == null) {
				return;
			}
			// The spinner is hidden whatever the outcome, including when it was never shown.
			act.loadingView.hide();
			NetInfo info = (NetInfo) msg.obj;
			// A code of 0 is success: the parsed bean is cached for the next open and then
			// displayed.
			if (info.getCode() == 0) {
				ShopDetailBean bean = JSON.parseObject(info.getData(), ShopDetailBean.class);
				ShopDetailCacheStrore.getInstance(AppLoader.getAppContext()).saveShopDetailCacheData(
						AppLoader.getAppContext(), act.shopId, bean);
				act.showDetail(bean);
			} else if (act.shopDetail == null) {
				act.showNoContent(R.string.no_content_hint);
			}
		}
	}
}
