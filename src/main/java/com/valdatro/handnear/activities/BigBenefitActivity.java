/*
 * Shows a list of deals for the city stored in preferences, fetching it from a web API when online
 * and falling back to a per-city cache when offline. onCreate records a view event, sets up the
 * views with the loader visible, reads the city, then loads. A background task posts either the
 * JSON response or a failure to a main-thread Handler, which hides the loader and then fills and
 * caches the shared benefits list or shows the empty view. Tapping an item opens a shop, product
 * or category screen chosen by its type code, and the toolbar buttons go back, refresh or open a
 * share sheet.
 */
package com.valdatro.handnear.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.BenefitAdapter;
import com.valdatro.handnear.bean.BenefitBean;
import com.valdatro.handnear.constants.BenefitType;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet.ActionSheetListener2;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.PrefsStore;
import com.valdatro.handnear.utils.ShareManager;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomHorizontalLoadingView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大聚惠按钮界面，该界面展示一些优惠信息
 * 
 */

public class BigBenefitActivity extends BaseActivity2 implements OnClickListener, OnItemClickListener, ActionSheetListener2  
{
	private final String tag = "BigBenefitActivity";

	/**
	 * Message codes passed from the request thread to handler.
	 */
	private final int MSG_LOADED = 1;
	private final int MSG_FAILED = 2;

	private CustomHorizontalLoadingView loadingView;
	private LinearLayout noContentLayout;
	private ListView listView;
	private BenefitAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed only in place, so the adapter must be
	 * notified after each change.
	 */
	private ArrayList<BenefitBean> benefits = new ArrayList<BenefitBean>();
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_benefit);
		
		setStatusBarVisibility(View .GONE );
		
		recordBehavior();
		initViews();
		loadCity(savedInstanceState);
		loadBenefits();
	}

	private void initViews()
	{
		loadingView = (CustomHorizontalLoadingView) findViewById(R.id.custom_loading_view);

		// The empty-state layout is reused from a shared include, so its icon and prompt text are
		// customised here.
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		((ImageView) noContentLayout.findViewById(R.id.img_smile))
				.setBackgroundResource(R.drawable.sad_brown);
		TextView promptTv = (TextView) noContentLayout
				.findViewById(R.id.tv_prompt);
		promptTv.setText("暂无优惠信息");
		promptTv.setTextColor(getResources().getColor(
				R.color.big_benefit_no_content_text_color));

		listView = (ListView) findViewById(R.id.list_star);
		listView.setOnItemClickListener(this);
		adapter = new BenefitAdapter(this, benefits);
		listView.setAdapter(adapter);

		final ImageButton backBtn = (ImageButton) findViewById(R.id.img_left);
		final ImageButton refreshBtn = (ImageButton) findViewById(R.id.img_middle);
		final ImageButton shareBtn = (ImageButton) findViewById(R.id.img_right);
		backBtn.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		// The loader stays visible until a response arrives or the offline branch of loadBenefits
		// finishes.
		showLoading();
	}

	/**
	 * 加载城市信息
	 */
	private void loadCity(Bundle savedInstanceState)
	{
		final String spName = "citycache";
		final int spMode = Context.MODE_PRIVATE;
		PrefsStore spResolver = new PrefsStore(this, spName, spMode);
		spResolver.beginEdit();
		// Reads the city name from the "citycache" preferences; an unset value comes back as the
		// given default.
		cityName = spResolver.getString("city", "");
	}

	private void loadBenefits()
	{
		// Online, the request runs in the background and the loader is hidden later by handler.
		// Offline, the cached list for this city is shown directly.
		if (NetworkUtil.isNetworkConnected())
		{
			requestBenefits(cityName);
		}
		else
		{
			ArrayList<BenefitBean> tmpList = CityCacheStroe.getInstance(
					AppLoader.getInstance()).getBigBenefitCache(cityName);

			// With no cache, a no-network toast is shown and the empty view replaces the list.
			if ((tmpList == null) || (tmpList.size() <= 0))
			{
				ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_NETWORK");
				listView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				NetworkUtil.checkNetwork();
				benefits.addAll(tmpList);
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
			}
			// Only the offline path hides the loader here, because it finishes synchronously.
			hideLoading();
		}
	}

	private void recordBehavior()
	{
		try
		{

			// Records behaviour code 48 for the current user in two steps: a dated entry, then
			// updated totals. Any failure is only logged, so opening the screen is never blocked
			// by it.
			UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(
					48, -1,
					HandNearUserInfo.getInstance(AppLoader.getInstance())
							.getUserId(), -1);

			UserBehavorStore.getInstance(AppLoader.getInstance())
					.updateBehavorData(AppLoader.getInstance(),
							48, -1, -1,
							HandNearUserInfo.getInstance(AppLoader.getInstance())
									.getUserId());
		}
		catch (Exception e)
		{
			LogUtil.logError(tag, e);
		}
	}

	/**
	 * Created with no arguments while the activity is built on the main thread, so it runs
	 * handleMessage there and may touch views. Both outcomes hide the loader first.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			hideLoading();
			if (msg.what == MSG_LOADED)
			{
				parseBenefits(msg);
			}
			else if (msg.what == MSG_FAILED)
			{
				showEmpty();
			}
		}
	};

	private void parseBenefits(Message msg)
	{
		try
		{
			JSONObject json = (JSONObject) msg.obj;
			// Expects a "data" array. Each entry must have every field read below: a missing one
			// throws, the catch shows the empty view, and the cache write is skipped.
			JSONArray array = json.getJSONArray("data");
			// Clearing first means a refresh replaces the list instead of appending to it.
			benefits.clear();
			for (int i = 0; i < array.length(); ++i)
			{
				JSONObject obj = (JSONObject) array.opt(i);
				BenefitBean bean = new BenefitBean();
				bean.setShop_id(obj.getInt("shop_id"));
				bean.setShop_name(obj.getString("shop_name"));
				bean.setImg_url(obj.getString("img_url"));
				bean.setIntro(obj.getString("intro"));
				bean.setType_code(obj.getInt("type_code"));
				bean.setType_id(obj.getInt("type_id"));
				bean.setType_name(obj.getString("type_name"));

				benefits.add(bean);
			}

			// The freshly parsed list is cached under this city's name, so the offline path of
			// loadBenefits can show it later.
			CityCacheStroe.getInstance(AppLoader.getInstance())
					.addBigBenefitList(AppLoader.getInstance(), cityName,
							benefits);
			adapter.notifyDataSetChanged();

			// An empty but valid "data" array shows the empty view rather than a blank list.
			if (benefits.size() > 0)
			{
				listView.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
			}
			else
			{
				listView.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.logDebugTag(tag, "--->解析大聚惠列表出错, exception=" + e.toString());
			showEmpty();
		}
	}

	/**
	 * 显示加载
	 */
	private void showLoading()
	{
		loadingView.setTransparentMode(2);
		loadingView.setTitle("");
		loadingView.show();
	}

	/**
	 * 隐藏加载
	 */
	private void hideLoading()
	{
		// Checked because both the offline path and the handler call this, possibly when the
		// loader is already gone.
		if (loadingView.isShowing())
		{
			loadingView.hide();
		}
	}

	/**
	 * Runs the request off the main thread. Only a response whose "code" is 0 counts as loaded.
	 * Any other code, a network error or unparseable JSON all send MSG_FAILED.
	 */
	private void requestBenefits(final String cityName)
	{
		// 执行网络请求
		TaskExecutor.executeHttp(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("city_name", cityName);
					String result = HttpClientConnector.request(
							"http://webapi.sample.example/app/v1_4/welcome/coupon_list", params,
							false, false);
					LogUtil.logDebugTag(tag, "--->getBigBenefitDatas: result="
							+ result);

					JSONObject obj = new JSONObject(result);
					int code = obj.getInt("code");
					if (code == 0)
					{
						Message msg = new Message();
						// The whole response object travels in the message, and parseBenefits
						// extracts "data" on the main thread.
						msg.obj = obj;
						msg.what = MSG_LOADED;
						handler.sendMessage(msg);
					} 
					else
					{
						handler.sendEmptyMessage(MSG_FAILED);
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
					LogUtil.logDebugTag(tag,
							"--->getBigBenefitDatas: exception=" + e.toString());
					handler.sendEmptyMessage(MSG_FAILED);
				}
			}
		});
	}

	/**
	 * 页面刷新（重新请求数据）
	 */
	private void refresh()
	{
		// Offline, refresh only shows a toast and leaves the current list and loader untouched.
		if (NetworkUtil.isNetworkConnected())
		{
			showLoading();
			requestBenefits(cityName);
		}
		else
		{
			ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_NETWORK");
		}
	}

	/**
	 * 显示无内容
	 */
	private void showEmpty()
	{
		listView.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
	}

	public static Tencent shareListener;

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		// Button ids map to back, refresh and share in that order.
		if (view.getId() == R.id.img_left)
		{
			finish();
		}
		else if (view.getId() == R.id.img_middle)
		{
			refresh();
		}
		else if (view.getId() == R.id.img_right)
		{
			share();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
	{
		// The list position indexes benefits directly, because the adapter is backed by that same
		// list.
		BenefitBean bean = benefits.get(index);
		// Type codes choose the target screen. For PROJECT, type_id is passed as the product id;
		// for CATEGORY, it is passed as the sort id. Any other code does nothing.
		if (bean.getType_code() == BenefitType.SHOP.getValue())
		{
			Intent intent = new Intent(this, ShopDetailActivity.class);
			intent.putExtra("shop_id", bean.getShop_id());
			intent.putExtra("shop_name", bean.getShop_name());
			AppLoader.setShopId(bean.getShop_id());
			startActivity(intent);
		}
		else if (bean.getType_code() == BenefitType.PROJECT.getValue())
		{
			// Only product taps are recorded, as behaviour code 51, on a background thread.
			recordClick();
			Intent intent = new Intent(this, ProductionDetailActivity.class);
			intent.putExtra("shop_id", bean.getShop_id());
			intent.putExtra("product_id", bean.getType_id());
			startActivity(intent);
		}
		else if (bean.getType_code() == BenefitType.CATEGORY.getValue())
		{
			Intent intent = new Intent(this, ProjectCategoryActivity.class);
			intent.putExtra("shop_id", bean.getShop_id());
			intent.putExtra("shop_name", bean.getShop_name());
			intent.putExtra("sort_id", bean.getType_id());
			intent.putExtra("sort_name", bean.getType_name());
			startActivity(intent);
		}
	}

	private void recordClick()
	{
		TaskExecutor.executeHttp(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{

					UserBehavorStore
							.getInstance(AppLoader.getInstance())
							.addDateList(
									51,
									-1,
									HandNearUserInfo.getInstance(
											AppLoader.getInstance()).getUserId(),
									-1);
					
					UserBehavorStore
							.getInstance(AppLoader.getInstance())
							.updateBehavorData(
									AppLoader.getInstance(),
									51,
									-1,
									-1,
									HandNearUserInfo.getInstance(
											AppLoader.getInstance()).getUserId());
				}
				catch (Exception e)
				{
					LogUtil.logError("StartFindAdapter", e);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void share()
	{
		// Switches the activity theme to the action sheet style before the sheet is built, so the
		// sheet can take that style.
		setTheme(R.style.ActionSheetStyleIOS7);

		showShareSheet();

	}

	/**
	 * 分享
	 */
	private void showShareSheet()
	{
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("")
				.setIcons(new int[]
				{ R.drawable.weixin, R.drawable.weixingquan, R.drawable.xionglang,
						R.drawable.qqkongjian })
				.setOtherButtonTitles("",   "分享到朋友圈",  "", "")
				.setDisplayMode(ActionSheet.DISPLAY_MODE_ICONS)
				.setCancelableOnTouchOutside(true).setListener(this).setTag("add").show();
	}

	@Override
	public void onActionSheetItemClick(ActionSheet actionSheet, int index)
	{
		// Indexes 0 to 2 open WeiboActivity with the same link and text, differing only in the
		// "type" extra (1 to 3). Index 3 shares to QQ through ShareManager.
		if (index == 0)
		{
			Intent intent = new Intent(this, WeiboActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("shareurl", "http://www.sample.example/");
			intent.putExtra("title", "示例官网");
			intent.putExtra("lead", "到店按摩，示例预约！");
			intent.putExtra("icon", "");
			startActivity(intent);
		}
		else if (index == 1)
		{
			Intent intent = new Intent(this, WeiboActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("shareurl", "http://www.sample.example/");
			intent.putExtra("title", "示例官网");
			intent.putExtra("lead", "到店按摩，示例预约！");
			intent.putExtra("icon", "");
			startActivity(intent);
		}
		else if (index == 2)
		{
			Intent intent = new Intent(this, WeiboActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("shareurl", "http://www.sample.example/");
			intent.putExtra("title", "示例官网");
			intent.putExtra("lead", "到店按摩，示例预约！");
			intent.putExtra("icon", "");
			startActivity(intent);
		}
		else if (index == 3)
		{
			ShareManager.getInstance(this).setActivity(this);
			ShareManager.getInstance(this).shareToQQ("http://www.sample.example/", shareListener, "示例官网",  null, "到店按摩，示例预约！");
		}
	}

}
