/*
 * Shows one technician's detail page in a WebView, backed by a per-URL timestamp cache and a
 * favorite (follow) toggle in the title bar. onCreate reads the intent extras, builds the views
 * and the page URL, and starts the image-list request; with a network it then asks the status
 * endpoint, and itemStatusHandler chooses the WebView cache mode and loads the page or shows a
 * no-content prompt. The SharedPreferences file "webview_config" is shared state:
 * itemStatusHandler stores the server time under the page URL, error paths store 0, and checkCache
 * treats any stored key as cached. Background results come back through Handlers, and intent
 * extras carry the title, id, zip path and image URLs.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.InformationBean;
import com.valdatro.handnear.callback.Deliverer;
import com.valdatro.handnear.callback.ObjectAdapter;
import com.valdatro.handnear.callback.RegionFilter;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.thirdpart.ptr.GestureWebView;
import com.valdatro.handnear.unconfuse.Contact;
import com.valdatro.handnear.utils.Constants;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.HttpDataLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.MyTechCollect;
import com.valdatro.handnear.utils.MyTechCollectManager;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.TaskExecutor;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.utils.UserBehavorStore;
import com.valdatro.handnear.utils.ZipUtils;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class EngineerDetailActivity extends BaseActivity implements Deliverer {
	/**
	 * Technician id from the "engineer_id" extra; it is used in the page URL, the status request,
	 * the image request and the favorite calls.
	 */
	private int engineerId = 0;
	private GestureWebView webView;
	private RelativeLayout noNetworkLayout;
	private CustomLoadingView loadingView;
	private TextView reloadView;
	private SharedPreferences prefs;
	/**
	 * Page address built in initWebView; it doubles as the SharedPreferences key for the cache
	 * timestamp.
	 */
	private String url = "";
	private TextView titleView;
	private Contact contactBridge;
	private TextView favoriteText;
	private ImageView favoriteIcon;
	/**
	 * Logged-in user id, or -1 when the user store reports 0, so the status request never sends 0.
	 */
	private int userId;
	/**
	 * Only when this is true does itemStatusHandler show the favorite count and icon and attach
	 * the click listener.
	 */
	private boolean storeEngineerFlag = true;
	private boolean productPushFlag = false;
	private boolean moreListFlag = false;
	/**
	 * Selects the expired-technician prompt over the generic one in the page-finish and error
	 * paths.
	 */
	private boolean concernFlag = false;
	private String engineerName;
	private boolean needReload;
	/**
	 * Set by checkCache: true whenever the preferences hold any value for the URL, including the 0
	 * written after a failed load.
	 */
	private boolean cached;
	private boolean hideShopFlag;
	/**
	 * Starts from the WebView's initial content height and is replaced by the screen height minus
	 * the status bar once the top bar is laid out; the scroll listener measures its fade from this
	 * baseline.
	 */
	private int contentHeight;
	private int statusBarHeight;
	private TextView promptView;
	private LinearLayout noContentLayout;
	private int statusCode;
	/**
	 * Follow state and count from the status reply; the favorite handlers then adjust them locally
	 * without refetching.
	 */
	private boolean isFavorite = false;
	private int	favoriteNum = 0;
	/**
	 * Title-bar favorite area; it starts disabled and is enabled again by each status or favorite
	 * reply, so a second tap cannot fire while a request is in flight.
	 */
	private	RelativeLayout rightLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_engineer_detail);
		// A user store id of 0 is mapped to -1; any other id is kept as is.
		userId = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId()==0?-1
				:HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId();
		engineerId = getIntent().getExtras().getInt("engineer_id");
		engineerName = getIntent().getStringExtra("engineer_name");
		hideShopFlag = getIntent().getBooleanExtra("hide_shop_flag", false);
		// Behavior logging is wrapped so a failure here is only logged and never stops the screen
		// from opening.
		try {
			UserBehavorStore.getInstance(AppLoader.getInstance()).addDateList(Constants.USER_BEHAVIOR_MODULE_TECH_DETAIL_ID, AppLoader.getShopId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), engineerId);
		}catch (Exception e) {
			LogUtil.logError("EngineerDetailActivity", e);
		}
		// Title and id are put back on the intent so code holding this activity can read them from
		// getIntent.
		getIntent().putExtra("title", engineerName);
		getIntent().putExtra("techId", engineerId);
		storeEngineerFlag = getIntent().getExtras().getBoolean("store_engineer_flag");
		productPushFlag = getIntent().getExtras().getBoolean("product_push_engineer_flag");
		moreListFlag = getIntent().getExtras().getBoolean("product_more_engineer_list_flag");
		concernFlag = getIntent().getExtras().getBoolean("myconcern_engineer_flag");

		prefs = getSharedPreferences("webview_config", Context.MODE_PRIVATE);

		// Order matters: initViews must run first because initWebView may hide loadingView, and
		// initWebView sets url and cached, which the network branch below reads.
		initViews();
		initWebView();
		loadImages();
		// Offline, a page seen before is loaded from the WebView cache with the image extras
		// cleared; otherwise the no-network layout is shown. Online, the status request decides
		// how to load.
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			if (cached) {
				getIntent().putExtra("zip_path", "");
				getIntent().putExtra("urls", "");
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webView.loadUrl(url);
			} else {
				showNoNetwork();
			}
		}else {
			loadItemStatus();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the login screen started by concern or cancelConcern; result code 0 is
		// the value of Activity.RESULT_CANCELED. On that result it refreshes the user id and
		// status when online, and on any other result it only re-enables the favorite area.
		if (requestCode == 0 && resultCode == 0) {
			if (NetworkUtil.getNetworkState() != NetworkUtil.NETTYPE_NONE) {
				userId = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId()!=0
						?HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId():-1;
				loadItemStatus();
			}
		}else {
			rightLayout.setEnabled(true);
		}
	}

	/**
	 * 左侧按钮的点击操作
	 *
	 * @param v 点击返回按钮
	 */
	public void leftButtonClickAction(View v) {
		finish();
	}

	/**
	 * Binds the title bar, loading spinner, no-network and no-content layouts, and the reload
	 * link; the favorite area stays disabled until a status reply arrives.
	 */
	private void initViews() {
		ImageButton leftBack = (ImageButton) this.findViewById(R.id.btn_title_left);
		leftBack.setVisibility(View.VISIBLE);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setText(R.string.technician_detail);

		loadingView = (CustomLoadingView) this.findViewById(R.id.engineer_detail_loading);
		loadingView.show();

		noNetworkLayout = (RelativeLayout) this.findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);
		ImageView smile = (ImageView)findViewById(R.id.img_smile);
		smile.setVisibility(View.VISIBLE);
		smile.setImageResource(R.drawable.smile);

		noContentLayout = (LinearLayout)findViewById(R.id.no_content_layout);
		noContentLayout.setVisibility(View.GONE);
		promptView = (TextView)findViewById(R.id.tv_prompt);

		reloadView = (TextView) noNetworkLayout.findViewById(R.id.tv_reload);
		reloadView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// The reload link retries the page: offline it just shows the spinner for 500 ms, online
		// it shows the WebView and loads the URL cache-first when cached, otherwise with default
		// caching.
		reloadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!loadingView.isShowing()) {
					loadingView.show();
				}
				if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
					loadingView.hideDelayed(500L);
				} else if (webView != null) {
					webView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.VISIBLE);
					if (cached) {
						webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						webView.loadUrl(url);
					} else {
						webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
						webView.loadUrl(url);
					}
					noNetworkLayout.setVisibility(View.GONE);
				}
			}
		});	 

		rightLayout = (RelativeLayout)findViewById(R.id.title_bar_right_layout);
		rightLayout.setBackgroundResource(R.drawable.favorites_right_layout_selector);
		rightLayout.setEnabled(false);

		favoriteText = (TextView)findViewById(R.id.tv_title_right1);
		favoriteIcon = (ImageView)findViewById(R.id.btn_title_right_select1);

	}

	/**
	 * Sets up the fading top bar, the scroll listener, WebView settings, the page client and the
	 * "contact" JavaScript bridge, then builds the page URL and checks it against the cache.
	 */
	@SuppressLint("AddJavascriptInterface")
	private void initWebView() {

		final View top = findViewById(R.id.ll_topbar);
		top.setBackgroundColor(getResources().getColor(R.color.upbar_background));
		// The top bar starts fully transparent; the scroll listener raises its alpha as the page
		// scrolls.
		top.getBackground().setAlpha(0);

		// Returning true consumes every touch on the bar, so it never passes through to the
		// WebView beneath.
		top.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// Runs after layout, when the window frame is known: contentHeight becomes screen height
		// minus the status bar top, e.g. 1920 - 60 = 1860.
		top.post(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;
				int height = metric.heightPixels;
				float density = metric.density;
				int densityDpi = metric.densityDpi;

				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				statusBarHeight = frame.top;
				contentHeight =  height-statusBarHeight;
				LogUtil.logDebugTag("[debug]", "currentHeight:"+contentHeight);
			}
		});
		webView = (GestureWebView) this.findViewById(R.id.webview);  
		contentHeight = webView.getInitContentHeight();

		// Fades the top bar in as the page scrolls down
		webView.setOnScrollListener(new RegionFilter() {

			@Override
			public boolean matches(int l, int t, int oldl, int oldt) {
				// Full page height in screen pixels, since getContentHeight is in CSS pixels and
				// getScale converts it.
				float totalContentHeight = webView.getContentHeight()*webView.getScale();
				float currentContentHeight= webView.getHeight() + webView.getScrollY();;
				LogUtil.logDebugTag("[debug]", "\u603b\u5185\u5bb9\u9ad8\u5ea6="+totalContentHeight+",\u5f53\u524d\u5185\u5bb9\u9ad8\u5ea6="+currentContentHeight+",\u6210\u5458\u53d8\u91cf\u9ad8\u5ea6:"+contentHeight );
				float y = totalContentHeight - currentContentHeight;
				if (y  == 0) {  
					// scrolled to the bottom
					LogUtil.logDebugTag("[debug]", "WebView\u6ed1\u52a8\u5230\u4e86\u5e95\u7aef");
					top.setBackgroundColor(getResources().getColor(R.color.upbar_background));
					top.getBackground().setAlpha(255);

				}   

				float x = contentHeight -  currentContentHeight;
				if ( x == 0) {
					// scrolled to the top
					LogUtil.logDebugTag("[debug]", "WebView\u6ed1\u52a8\u5230\u4e86\u9876\u7aef");
					top.setBackgroundColor(getResources().getColor(R.color.upbar_background));
					top.getBackground().setAlpha(0);
				}
				// Past 400 pixels the bar is opaque; otherwise alpha = 255 * diff / 500 clamped to
				// 0..255, e.g. diff 200 gives 102 and a negative diff gives 0.
				float  differentHeight = 	currentContentHeight-contentHeight;
				if (differentHeight>400) {
					top.setBackgroundColor(getResources().getColor(R.color.upbar_background));
					top.getBackground().setAlpha(255);
				}else {
					int alpha = (int)(255*(currentContentHeight-contentHeight)/500);
					if (alpha<0) {
						alpha=0;
					}else if(alpha>255){
						alpha =255;
					}
					top.setBackgroundColor(getResources().getColor(R.color.upbar_background));
					top.getBackground().setAlpha(alpha);
				}
				// Returning false reports no match to the RegionFilter caller.
				return false;
			}
		});

		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);

		// Below SDK 19 images are held back until onPageFinished turns them on; from 19 they load
		// with the page.
		if (Build.VERSION.SDK_INT >= 19) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Link handling is passed to Contact.followLink together with this page's own URL.
				return Contact.followLink(view, url, EngineerDetailActivity.this.url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A load error stores 0 under the page URL, so the key exists and checkCache will
				// treat the page as cached next time.
				SharedPreferences.Editor edit = prefs.edit();
				edit.putLong(url, 0);
				edit.commit();
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				showNoContent(true,R.string.no_content_hint);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override  
			public void onPageFinished(WebView view, String url) {
				// Re-enables the image loading that was held back below SDK 19.
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				// Contact.loading is a static flag; 1 counts as a good page load, after which the
				// page is told the login state (601 when logged in, 602 when not) and the flag is
				// reset to 0 so the next finish is judged afresh.
				if (Contact.loading == 1) {
					if (needReload) {
					}
					if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()){
						contactBridge.calljsfun(webView, 601, "", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
					}else{
						contactBridge.calljsfun(webView, 602, "", HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId(), HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
					}
					Contact.loading = 0;
					showNoContent(false,R.string.no_content_hint);
				}else {
					// Any other finish stores 0 for the URL and replaces the page with the expired
					// or generic no-content prompt.
					SharedPreferences.Editor edit = prefs.edit();
					edit.putLong(EngineerDetailActivity.this.url, 0);
					edit.commit();
					if (concernFlag) {
						showNoContent(true,R.string.tech_expired_hint);
					} else {
						showNoContent(true,R.string.no_content_hint);
					}
				}
			}
		});
		contactBridge = new Contact(this, webView);
		// The bridge is exposed to page scripts under the name "contact".
		webView.addJavascriptInterface(contactBridge, "contact");
		// Each branch builds the same address from engineerId; only the concern branch also hides
		// the loading view first.
		if (storeEngineerFlag) { 
			url = "http://app.service-host.example/mobile/v1_5_0/tech/"+ engineerId;
			if (hideShopFlag) {
				url = "http://app.service-host.example/mobile/v1_5_0/tech/" + engineerId;
			}
			checkCache(url);
		} else if (productPushFlag) {
			url = "http://app.service-host.example/mobile/v1_5_0/tech/" + engineerId;
			checkCache(url);
		} else if (moreListFlag) {
			url = "http://app.service-host.example/mobile/v1_5_0/tech/" + engineerId;
			checkCache(url);
		} else if (concernFlag) {
			loadingView.hide();
			url = "http://app.service-host.example/mobile/v1_5_0/tech/" + engineerId;
			checkCache(url);
		}  else {
			url = "http://app.service-host.example/mobile/v1_5_0/tech/" + engineerId;
			checkCache(url);
		} 
	}

	/**
	 * Records whether the preferences hold any value for the URL; the stored number is not
	 * checked.
	 */
	private void checkCache(String url) {
		if (!prefs.contains(url)) {
			cached = false;;
		}else {
			cached = true;
		}    
	}

	/**
	 * Requests the favorite and reload status of this technician's page.
	 */
	private void loadItemStatus(){
		// Runs on a background thread via TaskExecutor and replies on the main thread with what=3
		// and the parsed bean, or what=4 on a non-zero code or any exception, including a failed
		// parse.
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> param = new HashMap<String, Object>();
					int item_type = 1;
					// Sends the last server time stored for this URL, or the current time when
					// none is stored yet.
					long Last_load_time = prefs.getLong(url,System.currentTimeMillis());
					int item_id = engineerId;
					param.put("user_id", userId);
					param.put("item_type", item_type);
					param.put("Last_load_time", Last_load_time);
					param.put("item_id", item_id);

					String resultdata = HttpClientConnector.request("http://webapi.service-host.example/app/V1_2/user/item_status", param, false, false);
					NetInfo info = JSON.parseObject(resultdata, NetInfo.class);
					if (info.getCode() == 0) {
						InformationBean data = JSON.parseObject(info.getData(), InformationBean.class);
						Message msg = new Message();
						msg.obj = data;
						msg.what = 3;
						itemStatusHandler.sendMessage(msg);
					}else {
						itemStatusHandler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					itemStatusHandler.sendEmptyMessage(4);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler itemStatusHandler = new Handler(){
		// Runs on the main thread. Case 3 saves the server time, updates the favorite UI and loads
		// the page only when the status code is 0; case 4 falls back to the cache or shows the
		// expired prompt.
		public void handleMessage(android.os.Message msg) {
			rightLayout.setEnabled(true);
			switch (msg.what) {
			case 3:
				if(msg.obj !=null){
					InformationBean data = (InformationBean)msg.obj;
					SharedPreferences.Editor edit = prefs.edit();
					// Storing the server time makes the URL count as cached and supplies
					// Last_load_time for the next request.
					edit.putLong(url, data.getServer_time());
					edit.commit();    
					statusCode = data.getStatus_code();
					needReload = data.isNeed_reload();
					favoriteNum = data.getFavorite_num();
					isFavorite = data.isIs_favorite();
					if (storeEngineerFlag) {
						if (isFavorite) {
							favoriteText.setTextColor(Color.parseColor("#ffe400"));
							// Counts above 998 are capped in the label: 999 shows as "999+", 998
							// as "998".
							if (favoriteNum>998) {
								favoriteText.setText("999+");
							}else {
								favoriteText.setText(String.valueOf(favoriteNum));
							}

							favoriteIcon.setImageResource(R.drawable.icon_attention_focus);
						}else {
							favoriteIcon.setImageResource(R.drawable.icon_attention_normal);
							favoriteText.setText("\u5173\u6ce8");
							favoriteText.setTextColor(Color.parseColor("#ffffff"));
						}
						favoriteText.setVisibility(View.VISIBLE);
						favoriteIcon.setVisibility(View.VISIBLE);
						rightLayout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Taps are ignored while the spinner shows; otherwise the area is
								// disabled until the favorite reply handler re-enables it.
								if (!loadingView.isShowing()) {
									rightLayout.setEnabled(false);
									if (isFavorite) {
										cancelConcern(engineerId);
									}else {
										concern(engineerId);
									}

								}
							}
						});
					}

					if (statusCode==0) {
						// A reload flag from the server forces a network fetch; otherwise the
						// cached copy is used when one exists.
						if (needReload) {
							webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
						} else {
							webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						}
						webView.loadUrl(url);
					}else {
						if (loadingView.isShowing()) {
							loadingView.hide();
						}
						if (concernFlag) {
							showNoContent(true,R.string.tech_expired_hint);
						}else {
							if (storeEngineerFlag) {
								favoriteText.setVisibility(View.GONE);
								favoriteIcon.setVisibility(View.GONE);
								rightLayout.setVisibility(View.GONE);
							} 
							showNoContent(true,R.string.tech_expired_hint);
						}
					}
				}else {
					// A null bean falls back to the cached page when one exists, otherwise to the
					// generic prompt.
					if(cached){
						webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						webView.loadUrl(url);
					}else {
						if (loadingView.isShowing()) {
							loadingView.hide();
						}
						showNoContent(true,R.string.no_content_hint);
					}
				}
				break;
			case 4:
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				// When the status request fails, a cached page is still shown cache-first; with no
				// cache both branches show the expired prompt.
				if(cached){
					webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					webView.loadUrl(url);
				}else {
					if (concernFlag) {
						showNoContent(true,R.string.tech_expired_hint);
					}else {
						showNoContent(true,R.string.tech_expired_hint);
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Toggles between the prompt layout and the WebView; when shown, the prompt text is set from
	 * the given string resource.
	 */
	private void showNoContent(boolean show,int resoureID){
		if(show){
			promptView.setText(resoureID);
			noContentLayout.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		}else {
			noContentLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Replaces both the WebView and the spinner with the no-network layout; the reload link
	 * restores them.
	 */
	private void showNoNetwork() {

		noNetworkLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Fetches the technician's image list on a background thread through an HttpDataLoader that is
	 * given this activity as its Deliverer, then posts the zip URL and the URL array to
	 * cacheHandler.
	 */
	private void loadImages() {
		ObjectAdapter productDetailImagesListOperation= new HttpDataLoader(null, this);
		TaskExecutor.executeHttp(new Runnable() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> content = new HashMap<String, Object>();
					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("engineer_id",engineerId);
					content.put("url", "http://webapi.service-host.example/app/V1_2/engineer/image_list");
					content.put("param", param);
					String  resultdata = (String)productDetailImagesListOperation.convert(content);
					if (resultdata!=null) {
						NetInfo netInfo = JSON.parseObject(resultdata, NetInfo.class);
						if (netInfo!=null) {
							if (netInfo.getCode()==0) {
								// The data field is parsed again with org.json to read the
								// "result_list" array and "img_zip_url"; a missing key throws and
								// is turned into what=2 by the catch below.
								JSONObject obj = new JSONObject(netInfo.getData());
								String  arrayString= obj.getJSONArray("result_list").toString();
								LogUtil.logDebugTag("EngineerDetailActivity", "\u83b7\u53d6\u6280\u5e08\u8be6\u60c5\u56fe\u7247\u6570\u636e:"+arrayString);
								String smallImageZipUrl = obj.getString("img_zip_url");
								Message msg = new Message();
								msg.what =1;
								Bundle data = new Bundle();
								data.putString("zip_url", smallImageZipUrl);
								data.putString("urls", arrayString);
								msg.setData(data);
								cacheHandler.sendMessage(msg);
							}else {
								// Code 401 and every other non-zero code both send what=2; only
								// the log line differs.
								if (netInfo.getCode()==401) {
									cacheHandler.sendEmptyMessage(2);
									LogUtil.logErrorTag("EngineerDetailActivity", "\u83b7\u53d6\u6280\u5e08\u8be6\u60c5\u56fe\u7247\u6570\u636e\u8bf7\u6c42\u5931\u8d25 ! resultCode:"+netInfo.getCode());
								}else {
									LogUtil.logErrorTag("EngineerDetailActivity", "\u83b7\u53d6\u6280\u5e08\u8be6\u60c5\u56fe\u7247\u6570\u636e\u8bf7\u6c42\u9519\u8bef !\u8bf7\u68c0\u67e5\u53c2\u6570");
									cacheHandler.sendEmptyMessage(2);
								}
							}

						}else {
							cacheHandler.sendEmptyMessage(2);
							LogUtil.logErrorTag("EngineerDetailActivity", "\u83b7\u53d6\u6280\u5e08\u8be6\u60c5\u56fe\u7247\u6570\u636e\u9519\u8bef!");
						}
					}else {
						LogUtil.logErrorTag("EngineerDetailActivity", "\u83b7\u53d6\u6280\u5e08\u8be6\u60c5\u56fe\u7247\u6570\u636e\u8bf7\u6c42\u9519\u8bef !\u8bf7\u68c0\u67e5\u53c2\u6570");
						cacheHandler.sendEmptyMessage(2);
					}

				}catch (Exception e) {
					cacheHandler.sendEmptyMessage(2);
					LogUtil.logErrorTag("EngineerDetailActivity", e.getMessage());
				}

			}
		});

	}

	@SuppressLint("HandlerLeak")
	private Handler cacheHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// What 1 starts the zip download and stores the image URL array on the intent; what 2
			// clears both image extras so later readers see empty strings.
			case 1:
				String zip_url = msg.getData().getString("zip_url");
				String urls = msg.getData().getString("urls");
				openUrl(zip_url);
				getIntent().putExtra("urls", urls);
				break;
			case 2:
				getIntent().putExtra("zip_path", "");
				getIntent().putExtra("urls", "");
				break;
			default:
				break;
			}
		};
	};

	private void openUrl(String url) {
		ZipUtils.downloadAndUnzip(this, url);
	}

	// Adds the technician to the favorites, or asks for login first
	public void concern(int engineer_id){
		if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()){
			JSONObject others = new JSONObject();
			try {
				others.put("favorite_type", 2);
				others.put("user_id",HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
				others.put("favorite_id", engineer_id);
			} catch (Exception e) {
				LogUtil.logError("EngineerDetailActivity", e);
			}

			HttpClientConnector.httpPosthasThread1("http://webapi.service-host.example/app/V1/favorite/add_favorite", others.toString(), this, concernHandler);
		}else {
			startActivityForResult(new Intent(this, LoginActivity.class), 0);
		}
	}

	/**
	 * Runs on the main thread. What 4 carries the response text and, on code 0, marks the
	 * favorite, increments the count with the same 999+ cap and records the technician in
	 * MyTechCollectManager; what 200 shows the failure toast.
	 */
	private Handler concernHandler = new Handler(){

		public void handleMessage(Message msg) {
			rightLayout.setEnabled(true);
			switch (msg.what) {
			case 4:
			String result = (String)msg.obj;
			NetInfo info = JSON.parseObject(result, NetInfo.class);
			if (info.getCode() ==0) {
				isFavorite = true;
				favoriteNum++;
				favoriteText.setTextColor(Color.parseColor("#ffe400"));

				favoriteIcon.setImageResource(R.drawable.icon_attention_focus);
				if (favoriteNum>998) {
					favoriteText.setText("999+");
				}else {
					favoriteText.setText(String.valueOf(favoriteNum));
				}
				ToastUtil.showMessageByKey(EngineerDetailActivity.this, "TOAST_MSG_CONCERN_SUCCESS");
				MyTechCollect tech = new MyTechCollect();
				tech.setEngineer_id(engineerId);
				tech.setEngineer_name(engineerName);
				MyTechCollectManager.getInstance().AddTechCollectItem(tech);
			}else {
				ToastUtil.showMessageByKey(EngineerDetailActivity.this, "TOAST_MSG_CONCERN_FAIL");
			}
			break;
			case 200:
				ToastUtil.showMessageByKey(EngineerDetailActivity.this, "TOAST_MSG_CONCERN_FAIL");
				break;
			default:
				break;
			}

		}
	};

	// Removes the technician from the favorites, or asks for login first
	public void cancelConcern(int enginner_id){
		if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()){
			JSONObject others = new JSONObject();
			try {
				others.put("favorite_type", 2);
				others.put("user_id",HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
				others.put("favorite_id", enginner_id);
				HttpClientConnector.httpPosthasThread1("http://webapi.service-host.example/app/V1/favorite/remove_favorite", others.toString(), this, cancelConcernHandler);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			startActivityForResult(new Intent(this, LoginActivity.class), 0);
		}
	}

	/**
	 * Mirror of concernHandler: on code 0 it clears the favorite, decrements the count, restores
	 * the follow label and removes the technician from MyTechCollectManager.
	 */
	private Handler cancelConcernHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			rightLayout.setEnabled(true);
			switch (msg.what) {
			case 4:
				String result = (String)msg.obj;
			NetInfo info = JSON.parseObject(result, NetInfo.class);
			if (info.getCode() ==0) {
				isFavorite = false;
				favoriteNum--;
				favoriteText.setTextColor(Color.parseColor("#ffffff"));
				favoriteText.setText("\u5173\u6ce8");
				favoriteIcon.setImageResource(R.drawable.icon_attention_normal);
				ToastUtil.showMessageByKey(EngineerDetailActivity.this, "TOAST_MSG_CONCERN_CANCEL_SUCCESS");
				MyTechCollect tech = new MyTechCollect();
				tech.setEngineer_id(engineerId);
				MyTechCollectManager.getInstance().DeleteTechCollectItem(tech);
			}else {
				ToastUtil.showMessageByKey(EngineerDetailActivity.this, "TOAST_MSG_CONCERN_CANCEL_FAIL");
			}
			break;
			case 200:
				ToastUtil.showMessageByKey(EngineerDetailActivity.this, "TOAST_MSG_CONCERN_CANCEL_FAIL");
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public <T> void deliver(T t) {
		getIntent().putExtra("zip_path", t.toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			UserBehavorStore.getInstance(AppLoader.getInstance()).updateBehavorData(AppLoader.getInstance(),Constants.USER_BEHAVIOR_MODULE_TECH_DETAIL_ID, engineerId, AppLoader.getShopId(),HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
		} catch (Exception e) {
			LogUtil.logError("EngineerDetailActivity", e);
		}
		
	}
}
