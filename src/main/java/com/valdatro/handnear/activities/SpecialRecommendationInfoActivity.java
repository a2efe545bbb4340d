/*
 * Shows one article in a web view and lets the user share it through a four-option sheet. onCreate
 * reads the article id, title, lead text and icon URLs from the launching intent, builds a load
 * URL and a share URL from the id, and then either loads the page or shows an offline panel with a
 * reload link. Page links are routed through Contact, which is also exposed to the page's
 * JavaScript. Building the share sheet first sets wechatIconKey and then starts an icon download;
 * onBitmapSaved caches a thumbnail of the result under that key.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.callback.BitmapSaveCallback;
import com.valdatro.handnear.thirdpart.actionsheet.ActionSheet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valdatro.handnear.unconfuse.Contact;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.ImageCache;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.utils.ShareManager;
import com.valdatro.handnear.widget.CustomLoadingView;

public class SpecialRecommendationInfoActivity extends BaseActivity2 implements
		BitmapSaveCallback, ActionSheet.ActionSheetListener2 {
	private String articleTitle = "";
	private TextView titleView;
	private PullToRefreshWebView refreshWebView;
	private WebView webView;
	/**
	 * Not assigned in this class; being public and static, one value is shared by every instance
	 * and is passed unchanged to the fourth share option.
	 */
	public static  Tencent tencent;
	/**
	 * Loaded into the web view and passed to Contact.followLink as the reference URL; shareUrl is
	 * what the share targets receive.
	 */
	private String articleUrl;
	private String shareUrl;
	private CustomLoadingView loadingView;
	private int articleId;
	private int userId;

	private RelativeLayout noNetworkLayout;
	private TextView reloadText;
	private LinearLayout noContentLayout;
	private Contact contact;
	private String leadIntro;
	private String shareIcon;
	private String shareSmallIcon;

	public String getArticleTitle() {
		return articleTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_spec_recommend_detail);

		// Requires the launching intent to carry extras; a missing articleId key reads as 0
		// through Bundle.getInt.
		articleId = this.getIntent().getExtras().getInt("articleId");
		userId = HandNearUserInfo.getInstance(AppLoader.getInstance())
				.getUserId();
		// Both URLs embed the id, so articleId 42 gives a path ending in article/42?p=wellspa for
		// loading and article/42.html for sharing.
		articleUrl = "http://app.wellspa.example/mobile/v1_4_0/home/article/"
				+ articleId + "?p=wellspa";
		shareUrl = "http://app.wellspa.example/rec/article/" + articleId + ".html";
		articleTitle = this.getIntent().getExtras().getString("articleTitle");
		leadIntro = this.getIntent().getExtras().getString("leadIntro");
		shareIcon = this.getIntent().getExtras().getString("shareIcon");
		shareSmallIcon = this.getIntent().getExtras().getString("shareSmallIcon");

		// Must run before the load below, because webView is only assigned in initViews.
		initViews();
		// -1: no network available
		if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
			showNoNetwork();
		} else {
			webView.loadUrl(articleUrl);
		}
	}

	@SuppressLint("AddJavascriptInterface")
	private void initViews() {
		ImageButton leftBack = (ImageButton) this
				.findViewById(R.id.btn_title_left);
		leftBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftBack.setVisibility(View.VISIBLE);

		ImageButton rightShare = (ImageButton) this
				.findViewById(R.id.btn_title_right);
		rightShare.setVisibility(View.VISIBLE);

		titleView = (TextView) this.findViewById(R.id.tv_title);
		// The header shows a fixed label rather than articleTitle, which is kept for sharing.
		titleView.setText("小编到店");

		loadingView = (CustomLoadingView) findViewById(R.id.loading);

		noNetworkLayout = (RelativeLayout) this
				.findViewById(R.id.rl_no_network);
		noNetworkLayout.setVisibility(View.GONE);

		noContentLayout = (LinearLayout) this
				.findViewById(R.id.no_content_layout);
		noContentLayout.setVisibility(View.GONE);

		reloadText = (TextView) noNetworkLayout.findViewById(R.id.tv_reload);
		reloadText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG /* 下划线 */
		);
		reloadText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Shows the spinner on every tap. If still offline, the spinner hides after 500 ms
				// so the tap still gives feedback; otherwise the web view replaces the offline
				// panel and the page loads again.
				if (!loadingView.isShowing()) {
					loadingView.show();
				}
				if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
					loadingView.hideDelayed(500L);
				} else {
					if (webView == null) {
						return;
					}
					refreshWebView.setVisibility(View.VISIBLE);
					webView.loadUrl(articleUrl);
					noNetworkLayout.setVisibility(View.GONE);
				}
			}
		});

		refreshWebView = (PullToRefreshWebView) findViewById(R.id.webview);
		webView = refreshWebView.getRefreshableView();

		webView.getSettings().setJavaScriptEnabled(true);

		// Pull-to-refresh is turned off, so the wrapper only hosts the web view.
		refreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Contact.followLink decides on each link and is given articleUrl; by WebView's
				// contract, returning true stops the web view from loading the URL itself.
				return Contact.followLink(view, url, articleUrl);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// On a load error the spinner is hidden and the no-content panel takes the web
				// view's place.
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				setNoContentVisible(true);

				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				// Contact.loading is a static flag shared with Contact. The web view is restored
				// and the flag reset only when it equals 1, so a finished page does not by itself
				// undo the error panel.
				if (Contact.loading == 1) {
					Contact.loading = 0;
					setNoContentVisible(false);
				}
			}
		});

		// The JavaScript enabled above is what lets page scripts reach this object under the name
		// "contact".
		contact = new Contact(this, webView);
		webView.addJavascriptInterface(contact, "contact");
	}

	

	/**
	 * Toggles the no-content panel and the web view so that only one of them is visible.
	 */
	private void setNoContentVisible(boolean noContentFlag) {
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

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	/**
	 * Offline state: only the retry panel stays visible, and the page is not loaded until reload
	 * is tapped with a network.
	 */
	private void showNoNetwork() {
		noNetworkLayout.setVisibility(View.VISIBLE);
		refreshWebView.setVisibility(View.GONE);
		refreshWebView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void showShareSheet() {
		// The theme is applied before the sheet is built so the sheet picks up its style.
		setTheme(R.style.ActionSheetStyleIOS7);
		buildShareSheet();
	}

	private void buildShareSheet() {
		// The four icons and titles are given in the same order; the index passed to
		// onActionSheetItemClick follows that order, from 0 to 3.
		ActionSheet
				.createBuilder(SpecialRecommendationInfoActivity.this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setIcons(
						new int[] { R.drawable.weixin, R.drawable.weixingquan,
						R.drawable.xionglang, R.drawable.qqkongjian })
				.setOtherButtonTitles("发送给朋友", "分享到朋友圈", "分享到微博", "分享QQ空间").setDisplayMode(ActionSheet.DISPLAY_MODE_ICONS).setCancelableOnTouchOutside(true)
				.setListener(SpecialRecommendationInfoActivity.this).setTag("add").show();
		// Must be set before the load starts, because the loader calls back into onBitmapSaved,
		// which stores under this key.
		wechatIconKey = shareIcon + "wechat";
		ImageLoader.loadBitmap(this, shareIcon,
				R.drawable.ic_launch2, this);

	}

	@Override
	public void onActionSheetItemClick(ActionSheet actionSheet, int index) {
		// Indexes 0 to 2 open WeiboActivity with type 1 to 3 and the same share URL, title and
		// lead text. Indexes 0 and 1 send shareSmallIcon, while 2 sends shareIcon.
		if (index == 0) {
			Intent intent = new Intent(SpecialRecommendationInfoActivity.this,
					WeiboActivity.class);
			intent.putExtra("type", 1 );
			intent.putExtra("shareurl", shareUrl);
			intent.putExtra("title", getArticleTitle());
			intent.putExtra("lead", leadIntro);
			intent.putExtra("icon", shareSmallIcon);
			startActivity(intent);
		} else if (index == 1) {
			Intent intent = new Intent(SpecialRecommendationInfoActivity.this,
					WeiboActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("shareurl", shareUrl);
			intent.putExtra("title", getArticleTitle());
			intent.putExtra("lead", leadIntro);
			intent.putExtra("icon", shareSmallIcon);
			startActivity(intent);
		} else if (index == 2) {
			Intent intent = new Intent(SpecialRecommendationInfoActivity.this,
					WeiboActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("shareurl", shareUrl );
			intent.putExtra("title", getArticleTitle());
			intent.putExtra("lead", leadIntro);
			intent.putExtra("icon", shareIcon );
			startActivity(intent);
		} else if (index == 3) {
			// The shared manager is given this activity before the share call that follows.
			ShareManager.getInstance(this).setActivity(this);
			ShareManager.getInstance(this).shareToQQ(shareUrl, tencent,getArticleTitle(), shareSmallIcon, leadIntro);
		}
	}
	
	/**
	 * Cache key for the share thumbnail, null until buildShareSheet has run.
	 */
	private String wechatIconKey;

	@Override
	public void onBitmapSaved(Bitmap imageDrawable, String imageUrl) {
		// extractThumbnail scales and centre-crops the downloaded image to 100 by 100 before it is
		// cached under wechatIconKey.
		Bitmap thumbnailBmp = ThumbnailUtils.extractThumbnail(imageDrawable, 100, 100);
		ImageCache imgCache = ImageCache.getInstance();
		imgCache.putBitmap(wechatIconKey, thumbnailBmp);
		imgCache.getBitmap(wechatIconKey);
	}

}
