/*
 * Shows an ad's web page in a WebView and decides whether to load it from the WebView cache or
 * from the network. onCreate reads the intent extras, builds the page and share addresses, starts
 * the icon loads and then picks a path: offline with a stored timestamp loads the cache only,
 * offline without one shows the no-network view, and online calls loadAdInfo. loadAdInfo asks the
 * server on a background executor, sending the last load time kept in preferences under the page
 * address. The main-thread handler gets message 5 with the parsed bean or message 6 on any
 * failure, then sets the cache mode and loads the page or shows the no-content view. The
 * WebViewClient writes the stored time back to 0 when a page fails or does not report success.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.tauth.Tencent;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.InformationBean;
import com.valdatro.handnear.callback.BitmapSaveCallback;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valdatro.handnear.unconfuse.Contact;
import com.valdatro.handnear.utils.BitmapUtil;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.ImageCache;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ShareManager;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.HashMap;

/**
 * Ad详情的WebView
 */
public class AdvInfoActivity extends BaseActivity2 implements BitmapSaveCallback, ActionSheet.ActionSheetListener2 {
	private PullToRefreshWebView refreshWebView;
	private WebView webView;
	private CustomLoadingView loadingView;
	private int userId;// userID
	private TextView titleView;
	private RelativeLayout noNetworkLayout;
	private LinearLayout noContentLayout;
	private TextView reloadView;
	/**
	 * Set once in onCreate from whether preferences hold any entry for adUrl. It is not updated
	 * afterwards, so a later write in the same session does not change it.
	 */
	private boolean hasCache;
	private int adId;// 广告Id
	private SharedPreferences preferences;
	private String adUrl;
	private String shareUrl;// 分享地址
	public static Tencent qqShare;
	/**
	 * Object exposed to the page's JavaScript under the name "contact"; see initViews.
	 */
	private Contact contact; // JS接口

	private String adTitle = "";
	private String adLead = ""; // 简介
	private String bigIconUrl = ""; // 活动图片的url
	private String smallIconUrl = ""; // 活动小图url
	/**
	 * Key under which onBitmapSaved stores the reduced copy of the big icon, kept apart from the
	 * icon's own address.
	 */
	private String wechatCacheKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_spec_recommend_detail);

		adId = getIntent().getExtras().getInt("");
		// A stored user id of 0 is turned into -1; any other id is kept as it is.
		userId = HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId() == 0 ? -1 : HandNearUserInfo.getInstance(AppLoader.getAppContext()).getUserId();

		adUrl = "http://app.localmall.example/mobile/v1_4_0/home/ad/" + adId + "?p=localmall";
		// 可以在url后面拼接属于专题分享的参数
		shareUrl = "http://app.localmall.example/rec/ad/" + adId + ".html";
		adTitle = getIntent().getExtras().getString("adv_title");
		adLead = getIntent().getExtras().getString("");
		bigIconUrl = getIntent().getExtras().getString("");

		smallIconUrl = getIntent().getExtras().getString("adv_share_small_icon");
		// A null callback is passed here; this result is not observed. The big icon load below
		// passes this activity, so it ends in onBitmapSaved.
		BitmapUtil.loadBitmap(this, smallIconUrl, null);
		// 分享到微信时使用的缩略图缓存key
		wechatCacheKey = bigIconUrl + "wechat";
		ImageLoader.loadBitmap(this, bigIconUrl, R.drawable.ic_launch2, this);

		initViews();
		preferences = getSharedPreferences("", 0);

		// Only the presence of the key counts, not its value. A timestamp reset to 0 by the
		// WebViewClient still makes hasCache true on the next launch.
		if (!preferences.contains(adUrl)) {
			hasCache = false;
		} else {
			// 有缓存了
			hasCache = true;
		}
		
		// Offline: the spinner is hidden first because no request will run to hide it later.
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			if (loadingView.isShowing()) {
				loadingView.hide();
			}
			if (hasCache) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
				webView.loadUrl(adUrl);
			} else {
				showNoNetwork();
			}
		} else {
			loadAdInfo();
		}

	}

	private void loadAdInfo() {
		if (!loadingView.isShowing())
			loadingView.show();
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					// The stored server time from the last answer is sent back. A fixed default is
					// used when the ad has never been loaded.
					long requestTime = preferences.getLong(adUrl, 1381334400L);
					param.put("", adId);
					param.put("last_load_time", requestTime);
					content.put("url", "http://webapi.localmall.example/app/v1_4/welcome/ad_web_status");
					content.put("param", param);

					LogUtil.logDebugTag("[debug]", "[requestInfoData]请求参数:" + content.toString());
					// The raw answer is treated as a JSON string. A null answer, a null parse, a
					// nonzero code or any exception all end in message 6.
					Object response = new HttpDataLoader(null, AdvInfoActivity.this).convert(content);

					if (null != response) {
						String json = (String) response;
						NetInfo netInfo = JSON.parseObject(json, NetInfo.class);
						if (netInfo != null) {
							// Only code 0 leads to message 5 with the parsed bean. Code 6 and
							// every other code take the same failure path, differing only in the
							// branch.
							if (netInfo.getCode() == 0) {
								InformationBean informationBean = JSON.parseObject(netInfo.getData(), InformationBean.class);
								Message msg = new Message();
								msg.what = 5;
								msg.obj = informationBean;
								handler.sendMessage(msg);
							} else if (netInfo.getCode() == 6) {
								handler.sendEmptyMessage(6);
								LogUtil.logErrorTag("[error]", "" + netInfo.getCode());
							} else {
								handler.sendEmptyMessage(6);
								LogUtil.logErrorTag("[error]", "" + netInfo.getCode());
							}
						} else {
							handler.sendEmptyMessage(6);
							LogUtil.logErrorTag("[error]", "");
						}
					} else {
						handler.sendEmptyMessage(6);
						LogUtil.logErrorTag("[error]", "");
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(6);
					LogUtil.logError("[error]", e);
				}
			}
		});
	}

	/**
	 * Built as a field while the activity is created on the main thread, so handleMessage runs on
	 * the UI thread and may touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 5:
				InformationBean informationBean = (InformationBean) msg.obj;
				SharedPreferences.Editor editor = preferences.edit();
				// The server time is saved before the status is checked, so even a "nothing new"
				// answer updates the time sent on the next request.
				editor.putLong(adUrl, informationBean.getServer_time());
				editor.commit();
				// Status 0 with need_reload uses LOAD_DEFAULT. Status 0 without it uses
				// LOAD_CACHE_ONLY when a cache entry exists and LOAD_DEFAULT when none does. Any
				// other status shows the no-content view and loads nothing.
				if (informationBean.getStatus_code() == 0) {
					// 有新AD哟
					if (informationBean.isNeed_reload()) {
						// 需要强制刷新AD
						webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
						LogUtil.logDebugTag("[debug]", "");
					} else {
						// 不需要强制刷新AD
						if (hasCache) {
							// 有旧AD
							webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
							LogUtil.logDebugTag("[debug]", "");
						} else {
							// 没有缓存
							webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
							LogUtil.logDebugTag("[debug]", "");
						}
					}
					webView.loadUrl(adUrl);
				} else {
					// 没有新AD
					loadingView.hide();
					showNoContent(true);
				}
				break;
			case 6:
				// 请求失败
				if (hasCache) {
					// 有旧AD
					webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
					webView.loadUrl(adUrl);
				} else {
					// 没有缓存
					loadingView.hide();
					showNoContent(true);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("AddJavascriptInterface")
	private void initViews() {
		ImageButton leftBack = (ImageButton) findViewById(R.id.btn_title_left);

		leftBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdvInfoActivity.this.finish();

			}
		});
		leftBack.setVisibility(View.VISIBLE);
		ImageButton rightShare = (ImageButton) findViewById(R.id.btn_title_right);
		
		rightShare.setImageResource(R.drawable.icon_share_v_1_7_1);
		rightShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});

		rightShare.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("");
		loadingView = (CustomLoadingView) findViewById(R.id.loading);
		noNetworkLayout = (RelativeLayout) findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);
		noContentLayout = (LinearLayout) findViewById(R.id.no_content_layout);
		noContentLayout.setVisibility(View.GONE);
		reloadView = (TextView) noNetworkLayout.findViewById(R.id.tv_reload);
		reloadView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		reloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (NetworkUtil.isNetworkConnected()) {
							// 加载网络
							loadAdInfo();
						} else {
							showNoNetwork();
						}
					}
				});
			}
		});
		refreshWebView = (PullToRefreshWebView) findViewById(R.id.webview);
		webView = refreshWebView.getRefreshableView();
		webView.getSettings().setJavaScriptEnabled(true);
		// Pull-to-refresh is turned off; the wrapper is only used to get at the inner WebView.
		refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The decision is delegated to Contact.followLink with the ad address. Returning
				// true stops the WebView from loading the link itself.
				return Contact.followLink(view, url, adUrl);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error resets the stored time to 0, so the next status request sends 0.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong(adUrl, 0L);
				editor.commit();
				showNoContent(true);
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				// The page counts as shown only when the static Contact.loading flag is 1. It is
				// reset to 0 so the next page must set it again; any other value resets the stored
				// time and shows no content.
				if (Contact.loading == 1) {
					Contact.loading = 0;
					showNoContent(false);
					showWebContent();
				} else {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putLong(adUrl, 0L);
					editor.commit();
					showNoContent(true);
				}
			}
		});
		contact = new Contact(AdvInfoActivity.this, webView);
		// Must come after contact is built so the page's scripts can reach it once loadUrl runs.
		webView.addJavascriptInterface(contact, "contact");

	}

	/**
	 * true shows the no-content layout instead of the WebView; false does the reverse. The
	 * no-network layout is left as it is.
	 */
	private void showNoContent(boolean noContentFlag) {
		if (noContentFlag) {
			noContentLayout.setVisibility(View.VISIBLE);
			refreshWebView.setVisibility(View.GONE);
			refreshWebView.setVisibility(View.GONE);
		} else {
			noContentLayout.setVisibility(View.GONE);
			refreshWebView.setVisibility(View.VISIBLE);
			refreshWebView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The spinner is removed through visibility here rather than hide(), since this is also
	 * reached from the reload button before any load starts.
	 */
	private void showNoNetwork() {
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.VISIBLE);
		refreshWebView.setVisibility(View.GONE);
		refreshWebView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	private void showWebContent() {
		noContentLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		refreshWebView.setVisibility(View.VISIBLE);
		refreshWebView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 分享布局
	public void share() {
		// Set the ActionSheet style to iOS 7
		setTheme(R.style.ActionSheetStyleIOS7);
		showShareSheet();
	}

	private void showShareSheet() {
		// Icon order matches the index order that onActionSheetItemClick handles.
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("")
				.setIcons(new int[]{R.drawable.weixin, R.drawable.weixingquan, R.drawable.xionglang, R.drawable.qqkongjian}).setOtherButtonTitles("", "分享到朋友圈", "", "").setDisplayMode(ActionSheet.DISPLAY_MODE_ICONS).setCancelableOnTouchOutside(true).setListener(this).setTag("add")
				.show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onActionSheetItemClick(ActionSheet actionSheet, int index) {
		// Indexes 0 to 2 open WeiboActivity with type 1, 2 or 3 and the same share data. Only
		// index 2 passes the big icon; the others pass the small icon.
		if (index == 0) { 
			Intent mIntent = new Intent(this, WeiboActivity.class);
			mIntent.putExtra("type", 1);
			mIntent.putExtra("shareurl", shareUrl);
			mIntent.putExtra("title", adTitle);
			mIntent.putExtra("lead", adLead);
			mIntent.putExtra("icon", smallIconUrl);
			startActivity(mIntent);
		} else if (index == 1) { 
			Intent mIntent = new Intent(this, WeiboActivity.class);
			mIntent.putExtra("type", 2);
			mIntent.putExtra("shareurl", shareUrl);
			mIntent.putExtra("title", adTitle);
			mIntent.putExtra("lead", adLead);
			mIntent.putExtra("icon", smallIconUrl);
			startActivity(mIntent);
		} else if (index == 2) {
			Intent mIntent = new Intent(this, WeiboActivity.class);
			mIntent.putExtra("type", 3);
			mIntent.putExtra("shareurl", shareUrl);
			mIntent.putExtra("title", adTitle);
			mIntent.putExtra("lead", adLead);
			mIntent.putExtra("icon", bigIconUrl);
			startActivity(mIntent);
		} else if (index == 3) { 
			// The activity is handed to ShareManager before the share call that uses the static
			// qqShare client.
			ShareManager.getInstance(this).setActivity(this);
			ShareManager.getInstance(this).shareToQQ(shareUrl, qqShare, adTitle, smallIconUrl, adLead);

		}

	}

	@Override
	public void onBitmapSaved(Bitmap imageDrawable, String imageUrl) {
		// extractThumbnail scales and centre-crops to 100 by 100, whatever the source's aspect
		// ratio. The result is cached in memory under wechatCacheKey and then saved under the same
		// key.
		Bitmap smallBit = ThumbnailUtils.extractThumbnail(imageDrawable, 100, 100);
		ImageCache imgCache = ImageCache.getInstance();
		imgCache.putBitmap(wechatCacheKey, smallBit);
		imgCache.saveBitmap(wechatCacheKey);
	}
}
