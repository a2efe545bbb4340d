/*
 * Shows a web page, whose address arrives as the "ShareUrl" intent extra, inside a pull-to-refresh
 * WebView, and switches between loading, content, no-network and no-content views. onCreate
 * inflates the layout, initViews wires the back button, the reload link and the WebView, and then
 * loadShareUrl picks the first state. updateViewState is the single place that toggles these
 * views, and the WebViewClient callbacks call it when a page finishes or fails.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.constants.ShowFlag;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valdatro.handnear.unconfuse.Contact;
import com.valdatro.handnear.utils.NetworkUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

/**
 * 分享页面 展示
 */
public class SharePagerActivity extends BaseActivity {

    private CustomLoadingView loadingView;

    private RelativeLayout noNetworkLayout;

    private LinearLayout noContentLayout;

    private WebView webView;

    private String shareUrl;

    private PullToRefreshWebView pullToRefreshWebView;

    /**
     * Each flag makes at most one of the three layouts visible. LOADING hides all of them and
     * shows only the spinner, while every other flag hides the spinner.
     */
    public void updateViewState(ShowFlag flag) {

        pullToRefreshWebView.setVisibility(flag == ShowFlag.SHOW_CONTENT ? View.VISIBLE : View.GONE);

        // The WebView's visibility is set along with its pull-to-refresh container, so the two
        // stay in step.
        webView.setVisibility(flag == ShowFlag.SHOW_CONTENT ? View.VISIBLE : View.GONE);
        noNetworkLayout.setVisibility(flag == ShowFlag.NO_NETWORK ? View.VISIBLE : View.GONE);
        noContentLayout.setVisibility(flag == ShowFlag.NO_CONTENT ? View.VISIBLE : View.GONE);
        if (flag == ShowFlag.LOADING) {
            loadingView.show();
        } else {
            loadingView.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_pager);
        getWindow().setBackgroundDrawable(null);
        initViews();

        // This must run after initViews, because webView and the state views are only assigned
        // there.
        loadShareUrl();
    }

    private void loadShareUrl() {
        shareUrl = getIntent().getStringExtra("ShareUrl");

        // A null or empty extra is checked before connectivity, so a missing address shows "no
        // content" even when offline.
        if (TextUtils.isEmpty(shareUrl)) {
            updateViewState(ShowFlag.NO_CONTENT);
        } else if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
            updateViewState(ShowFlag.NO_NETWORK);
        } else {
            webView.loadUrl(shareUrl);
            // The LOADING state lasts until onPageFinished or onReceivedError replaces it.
            updateViewState(ShowFlag.LOADING);
        }
    }

    private void initViews() {
        findViewById(R.id.ib_order_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingView = (CustomLoadingView)findViewById(R.id.loading);
        // The spinner shows straight away, before any URL or network check has run.
        loadingView.show();
        noContentLayout = (LinearLayout)findViewById(R.id.no_content_layout);
        noContentLayout.setBackgroundColor(Color.WHITE);
        noNetworkLayout = (RelativeLayout)findViewById(R.id.rl_no_network);
        TextView reloadTv = (TextView)findViewById(R.id.tv_reload);
        reloadTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When still offline, the spinner flashes for 500 ms over the no-network view.
                // Otherwise the page reloads without changing state here, and the WebViewClient
                // callbacks decide the new state.
                if (NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
                    loadingView.show();
                    loadingView.hideDelayed(500L);
                } else if (webView != null) {
                    webView.loadUrl(shareUrl);
                }
            }
        });
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        pullToRefreshWebView = (PullToRefreshWebView)findViewById(R.id.shop_detail_webview);
        // The WebView is taken from the pull-to-refresh wrapper, not from the layout directly.
        webView = pullToRefreshWebView.getRefreshableView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 使用缓存
        // Page JavaScript can reach this Contact object under the name "contact".
        webView.addJavascriptInterface(new Contact(this, webView), "contact");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The choice is made by Contact.followLink with the original shareUrl. A true
                // result stops the WebView from loading the URL itself.
                return Contact.followLink(view, url, shareUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateViewState(ShowFlag.SHOW_CONTENT);
                // Only the value 1 is reset to 0; any other value of Contact.loading is left as it
                // is.
                if (Contact.loading == 1) {
                    Contact.loading = 0;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every reported error shows the no-network layout, whatever the errorCode is.
                updateViewState(ShowFlag.NO_NETWORK);
            }
        });
    }
}
