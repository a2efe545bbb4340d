/*
 * Shows the help web page in a WebView with JavaScript enabled, or reveals a no-network panel
 * instead when NetworkUtil reports no connection.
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

public class HelpActivity extends BaseActivity {
	private LinearLayout noNetworkLayout;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initViews();
		WebView mWebView =(WebView)findViewById(R.id.webview_help);
		// 启用JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Connectivity is checked only once, at creation; the page is not loaded later if the
		// network returns.
		if(NetworkUtil.isNetworkConnected()){
			//加载需要显示的网页
			mWebView.loadUrl("http://app.appvendor.example/mobile/help");
		}
		else
			noNetworkLayout.setVisibility(View.VISIBLE);
		
	}
	private void initViews()
    {
    	((ImageButton)findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
    	((TextView)findViewById(R.id.tv_title)).setText(R.string.help);
    	noNetworkLayout = (LinearLayout)findViewById(R.id.no_network_layout);
    }
	/**
	 * Closes the screen; it is public and takes a View, the form an XML onClick attribute
	 * requires.
	 */
	public void leftButtonClickAction(View v)
	{
		finish();
	}
	
}
