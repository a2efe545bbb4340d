/*
 * Shows a city's list of featured technicians. On create it records a visit, builds the list with
 * blank header and footer spacers, and reads the city from preferences. It then requests the list
 * over HTTP or, when offline, shows a cached copy. The request runs through TaskExecutor and posts
 * its JSON or a failure code to MessageHandler, which hides the loading view and calls
 * handleResult or showEmpty. Scrolling swaps the floating honour badge to match the section in
 * view, a tap opens a technician's detail screen, and the top bar offers back, refresh and a share
 * sheet.
 */
package com.valdatro.handnear.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.StarListAdapter;
import com.valdatro.handnear.bean.StarBean;
import com.valdatro.handnear.constants.StarType;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.valdatro.handnear.utils.CityCacheStroe;
import com.valdatro.handnear.utils.DisplayUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.PrefsStore;
import com.valdatro.handnear.utils.ShareManager;
import com.valdatro.handnear.utils.StarTypeComparator;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.widget.CustomHorizontalLoadingView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarFindActivity extends BaseActivity2 implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ActionSheet.ActionSheetListener2 {
	/**
	 * Static, so one value is shared by every instance; its only use here is the fourth
	 * share-sheet option.
	 */
	public static Tencent tencent;
	private ListView starList;
	private CustomHorizontalLoadingView loadingView;
	private LinearLayout noContentLayout;
	/**
	 * Badge over the list whose image follows the section at the top of the list; it is hidden
	 * whenever the empty layout is shown.
	 */
	private ImageView honorImage;
	/**
	 * Set in initCityCache and used both as the request parameter and as the cache key; empty when
	 * no city has been stored.
	 */
	private String cityName;
	private StarListAdapter adapter;
	private final String tag = "StarFindActivity";
	
	/**
	 * Runs on the main thread via MessageHandler, only for responses whose code was 0, so it may
	 * touch views directly.
	 */
	private void handleResult(Message msg) {
		JSONObject jsObj;
		try {
			jsObj = (JSONObject) msg.obj;
			JSONArray mdatas = jsObj.getJSONArray("data");
			// Cleared before refilling so a refresh replaces the rows instead of appending to
			// them.
			starBeans.clear();
			for (int i = 0; i < mdatas.length(); i++) {
			    // A missing or mistyped key makes getInt or getString throw, which sends the whole
			    // response to the catch block and the empty layout.
			    JSONObject mdata = (JSONObject) mdatas.opt(i);
			    StarBean star = new StarBean();
			    
			    star.setTech_id(mdata.getInt("tech_id"));
			    star.setTech_name(mdata.getString("tech_name"));
			    star.setImg_url(mdata.getString("img_url"));
			    star.setSort_name(mdata.getString("sort_name"));
			    star.setIntro(mdata.getString("intro"));
			    star.setType_code(mdata.getInt("type_code"));
			    starBeans.add(star);
            }
			// Sorted before caching, so the cache stores the list in the same order the adapter
			// shows.
			Collections.sort(starBeans, new StarTypeComparator());
			
			// 添加数据到缓存
			CityCacheStroe.getInstance(AppLoader.getInstance()).addStarFindList(AppLoader.getInstance(), cityName, starBeans);
			
			// An empty data array is still a successful response, but it gets the same views as
			// showEmpty.
			if (starBeans.size() == 0) {
			    starList.setVisibility(View.GONE);
	            noContentLayout.setVisibility(View.VISIBLE);
	            honorImage.setVisibility(View.INVISIBLE);
			}else {
				adapter.notifyDataSetChanged();
				starList.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
				honorImage.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logDebugTag(tag, "--->解析星发现列表出错, exception=" + e.toString());
			showEmpty();
		}
	}
	
	/**
	 * Handed to StarListAdapter in initViews and only changed in place (clear, add, addAll), never
	 * reassigned, so updates reach the list through notifyDataSetChanged.
	 */
	private ArrayList<StarBean> starBeans = new ArrayList<StarBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_find);
		setStatusBarVisibility(View.GONE);
		// Order matters: views and the adapter must exist, and cityName must be read, before
		// loadStarList touches them.
		recordBehavior();
		initViews();
		initCityCache(savedInstanceState);
		loadStarList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initCityCache(Bundle savedInstanceState) {
		PrefsStore spResolver = new PrefsStore(StarFindActivity.this, "citycache", Context.MODE_PRIVATE);
		spResolver.beginEdit();
		// Falls back to empty, which is then sent as the city name and used as the cache key.
		cityName = spResolver.getString("city", "");
	}

	/**
	 * Created during instance setup on the main thread, so messages posted from the executor are
	 * handled there.
	 */
	private Handler handler = new MessageHandler(this);

	/**
	 * 记录用户动作数据
	 */
	private void recordBehavior() {
		try {
			// Runs synchronously on the main thread; any failure is only logged, so recording
			// never blocks opening the screen.
			UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(47, -1, HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), -1);
			UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 47, -1, -1, HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		} catch (Exception e) {
		    LogUtil.logError(tag, e);
		}
		
	}
	
	/**
	 * 记录用户动作数据
	 */
	private void recordStarClick(final StarBean bean) {
	    
	    try {
            // Click recording is handed to the executor so the tap proceeds to the detail screen
            // without waiting; bean is final so the task can capture it.
            TaskExecutor.executeHttp(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(50, -1, HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), bean.getTech_id());
                        UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(), 50, bean.getTech_id(), AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logError("StartFindAdapter", e);
        }
	   
	}

	private void initViews() {
		loadingView = (CustomHorizontalLoadingView) findViewById(R.id.custom_loading_view);
		
		//初始化没内容布局
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		ImageView imgSmile = (ImageView) noContentLayout.findViewById(R.id.img_smile);
		imgSmile.setBackgroundResource(R.drawable.sad_gray);
		TextView tvPrompt = (TextView) noContentLayout.findViewById(R.id.tv_prompt);
		tvPrompt.setText("暂无技师数据");
		
		honorImage = (ImageView) findViewById(R.id.img_honor);
		honorImage.setVisibility(View.INVISIBLE);
		starList = (ListView) findViewById(R.id.list_star);
		starList.setSelector(R.color.white);
		starList.setOnItemClickListener(this);
		
		//添加头部
		View headerView = new View(this);
		// Converted from dp so the blank spacer keeps the same physical height on every screen
		// density.
		int height = DisplayUtils.dipToPx(this, 47);
		AbsListView.LayoutParams headerlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		headerView.setLayoutParams(headerlp);
		headerView.setBackgroundColor(getResources().getColor(R.color.white));
		// Not selectable, so the header never reports clicks, but it still takes list position 0,
		// which is why onItemClick and onScroll subtract one.
		starList.addHeaderView(headerView, null, false);
		starList.setHeaderDividersEnabled(false);
		
		//添加尾部
		View footerView = new View(this);
		height = DisplayUtils.dipToPx(this, 50);
		AbsListView.LayoutParams footerlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		footerView.setLayoutParams(footerlp);
		footerView.setBackgroundColor(getResources().getColor(R.color.white));
		// The footer is also non-selectable, so taps on the bottom spacer never reach onItemClick.
		starList.addFooterView(footerView, null, false);
		starList.setFooterDividersEnabled(false);
		
		adapter = new StarListAdapter(this, starBeans); 
		starList.setOnScrollListener(this);
		// Header and footer are added before setAdapter, which older platform versions require.
		starList.setAdapter(adapter);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.img_left);
		ImageButton middle = (ImageButton) findViewById(R.id.img_middle);
		ImageButton shareButton = (ImageButton) findViewById(R.id.img_right);
		backButton.setOnClickListener(this);
		middle.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		// The loading view stays up until MessageHandler or the offline branch of loadStarList
		// hides it.
		showLoading();
	}

	private void loadStarList() {
		// Online, the loading view stays up and the result arrives later through the handler.
		if (NetworkUtil.isNetworkConnected()) {
			fetchStarList(cityName);
		}else {
			ArrayList<StarBean> tmpList = CityCacheStroe.getInstance(AppLoader.getInstance()).getStarFindCache(cityName);
			if (tmpList != null && tmpList.size() > 0) {
				NetworkUtil.checkNetwork();
				honorImage.setVisibility(View.VISIBLE);
				// Appended without clearing because this runs only from onCreate, when the list is
				// still empty.
				starBeans.addAll(tmpList);
				adapter.notifyDataSetChanged();
				starList.setVisibility(View.VISIBLE);
				noContentLayout.setVisibility(View.GONE);
			}else {
				ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_NETWORK");
				starList.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}
			// Both offline branches finish synchronously, so loading is hidden here rather than by
			// the handler.
			hideLoading();
		}
    }

	private void showLoading() {
		loadingView.setTransparentMode(2);
		loadingView.setTitle("正在加载中...");
		loadingView.show();
    }
	
	private void hideLoading() {
		// Guarded so a second hide, such as from a late handler message, is skipped.
		if (loadingView.isShowing()) {
			loadingView.hide();
        }
    }
	
	private void fetchStarList(final String cityName) {
	    LogUtil.logDebugTag(tag, "--->getStarFindDatas: cityName=" + cityName);
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
				HashMap<String, Object> dheader = new HashMap<String, Object>();
				dheader.put("city_name", cityName);
				String result = HttpClientConnector.request("http://webapi.wellspa.example/app/v1_4/welcome/star_tech_list", dheader, false, false);
				JSONObject obj = new JSONObject(result);
				LogUtil.logDebugTag(tag, "--->getStarFindDatas: result=" + result);
				int code = obj.getInt("code");
				// Only code 0 counts as success and carries the parsed JSON as what 1; any other
				// code becomes what 2 with no payload.
				if (code == 0) {
					Message msg = new Message();
					msg.obj = obj;
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(2);
				}
				} catch (Exception e) {
					// Network, JSON or code-field failures all end as what 2, so the user sees the
					// empty layout instead of a stuck loading view.
					LogUtil.logError(tag, e);
					handler.sendEmptyMessage(2);
				}

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	


	private void refresh() {
		if (NetworkUtil.isNetworkConnected()) {
		    // handleResult clears the list first, so refetching does not duplicate rows.
		    showLoading();
			fetchStarList(cityName);
		} else {
			// Offline, the current list is left untouched and only a toast is shown.
			ToastUtil.showMessageByKey(this, "TOAST_MSG_NO_NETWORK");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showEmpty() {
		starList.setVisibility(View.GONE);
		noContentLayout.setVisibility(View.VISIBLE);
		honorImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.img_left) {
			finish();
		} else if (view.getId() == R.id.img_middle) {
			refresh();
		} else if (view.getId() == R.id.img_right) {
			showShareSheet();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		    // With two sections, the header offset is removed before comparing: if the order
		    // section starts at adapter position 5, a first visible item of 6 shows the order
		    // badge and 5 shows the popularity badge.
		    if (adapter.countSections() == 2) {
				int positionIndex = adapter.getPositionForSection(StarType.ORDER_KING.getValue());
				if (firstVisibleItem - 1 >= positionIndex) {
					honorImage.setImageResource(R.drawable.order_king_top);
				} else {
					honorImage.setImageResource(R.drawable.popularity_king_top);
				}
			} else {
		        // With any other section count, the section is looked up for firstVisibleItem
		        // directly and the badge is shown only for the two known types.
		        int section = adapter.getSectionForPosition(firstVisibleItem);
		        if (section == StarType.ORDER_KING.getValue()) {
		            honorImage.setImageResource(R.drawable.order_king_top);
		            honorImage.setVisibility(View.VISIBLE);
		        } else if (section == StarType.POPULARITY_KING.getValue()) {
		            honorImage.setImageResource(R.drawable.popularity_king_top);
		            honorImage.setVisibility(View.VISIBLE);
		        }else {
		            honorImage.setVisibility(View.INVISIBLE);
		        }
		    }
	}
	
	

	/**
	 * Holds the activity weakly, so a reply arriving after the activity has been collected is
	 * dropped instead of touching dead views.
	 */
	static class MessageHandler extends Handler {
		WeakReference<StarFindActivity> mActivityRef;

		public MessageHandler(StarFindActivity activity) {
			mActivityRef = new WeakReference<StarFindActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			StarFindActivity activity = mActivityRef.get();
			if (activity == null) {
				return;
			}
		    // Loading is hidden for every message, including what values other than 1 and 2, which
		    // do nothing else.
		    activity.hideLoading();
			if (msg.what == 1) {
				activity.handleResult(msg);
			} else if (msg.what == 2) {
				activity.showEmpty();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// Shifted by one for the header at position 0; with the header and footer non-selectable,
		// index 1 maps to the first bean.
		StarBean bean = starBeans.get(index - 1);
		recordStarClick(bean);
		Intent intent = new Intent(this, EngineerHomeDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//跳转到激活的Activity
        intent.putExtra("tech_id", bean.getTech_id());
        intent.putExtra("engineer_name", bean.getTech_name());
        intent.putExtra("product_push_engineer_flag", true);
        intent.putExtra("store_engineer_flag", true);
		startActivity(intent);
	}
	
	public void showShareSheet() {
		// The theme is set before the sheet is built so the sheet picks up that style.
		setTheme(R.style.ActionSheetStyleIOS7);
		buildShareSheet();
	}

	private void buildShareSheet() {
		ActionSheet
				.createBuilder(StarFindActivity.this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setIcons(new int[] { R.drawable.weixin,
						R.drawable.weixingquan, R.drawable.xionglang, R.drawable.qqkongjian })
				.setOtherButtonTitles("发送给朋友", "分享到朋友圈", "分享到微博","分享QQ空间").setDisplayMode(ActionSheet.DISPLAY_MODE_ICONS).setCancelableOnTouchOutside(true)
				.setListener(StarFindActivity.this).setTag("add").show();
	}
	
	@Override
	public void onActionSheetItemClick(ActionSheet actionSheet, int index) {
		// Indices follow the title order passed to setOtherButtonTitles; the first three open
		// WeiboActivity with type 1 to 3, and the last goes through ShareManager.
		if (index == 0) {
			Intent intent = new Intent(StarFindActivity.this,
					WeiboActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("shareurl", "http://www.wellspa.example/");
			intent.putExtra("title", "悠然养生官网");
			intent.putExtra("lead", "到店按摩，悠然预约！");
			intent.putExtra("icon", "");
			startActivity(intent);
		} else if (index == 1) {
			Intent intent = new Intent(StarFindActivity.this,
					WeiboActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("shareurl", "http://www.wellspa.example/");
			intent.putExtra("title", "悠然养生官网");
			intent.putExtra("lead", "到店按摩，悠然预约！");
			intent.putExtra("icon", "");
			startActivity(intent);
		} else if (index == 2) {
			Intent intent = new Intent(StarFindActivity.this,
					WeiboActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("shareurl", "http://www.wellspa.example/");
			intent.putExtra("title", "悠然养生官网");
			intent.putExtra("lead", "到店按摩，悠然预约！");
			intent.putExtra("icon", "");
			startActivity(intent);
		} else if (index == 3) {
			// The activity is attached to the shared manager before sharing, since getInstance
			// returns the same object for each call.
			ShareManager.getInstance(this).setActivity(this);
			ShareManager.getInstance(this).shareToQQ("http://www.wellspa.example/", tencent,"悠然养生官网", null, "到店按摩，悠然预约！");
		}
	}
	
}
