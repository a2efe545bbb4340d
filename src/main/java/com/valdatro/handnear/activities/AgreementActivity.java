/*
 * Shows the registration terms: initViews reveals the title's back button, sets the title and
 * loads the terms page into a WebView. leftButtonClickAction closes the screen.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valdatro.handnear.R;

/**
 * 注册条款
 * 
 */
public class AgreementActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);

		initViews();
	}
	
	private void initViews() {
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.agreement_title);
		WebView mWebView = (WebView) findViewById(R.id.agreement_webview);
		mWebView.loadUrl("http://app.localmall.example/mobile/register");
	}
	
	/**
	 * title的左按钮的响应事件
	 * 
	 * @param view
	 */
	public void leftButtonClickAction(View view) {
		 finish();
	}
}
