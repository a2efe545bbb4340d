/*
 * Shows the legal notice page in a WebView with JavaScript enabled. The page is loaded only when a
 * network connection is present; otherwise the no-network layout is shown instead.
 */
package com.valdatro.handnear.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.NetworkUtil;

@SuppressLint("SetJavaScriptEnabled")
public class LegalNoticesActivity extends BaseActivity {

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);

        initWebView();
    }

    /**
     * *
     * 初始化WebView
     */
    private void initWebView() {
        ImageButton leftBack = ((ImageButton) findViewById(R.id.btn_title_left));
        leftBack.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.law);

        LinearLayout noNetWork = (LinearLayout) findViewById(R.id.no_network_layout);
        WebView mWebView = (WebView) findViewById(R.id.webview_law);
        mWebView.getSettings().setJavaScriptEnabled(true);


        // Checked once at creation; the page is not loaded later if the connection comes back.
        if (NetworkUtil.isNetworkConnected()) {
            mWebView.loadUrl("http://app.appservice.example/mobile/law");
        } else {
            noNetWork.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Closes the screen when called with the clicked view.
     */
    public void leftButtonClickAction(View v) {
        finish();
    }

}
