/*
 * Confirmation screen shown after an order is submitted. It displays the order number from the
 * orders_no extra. Each exit, whether the continue button, the detail button or Back, reopens
 * MainTabActivity with CLEAR_TOP|SINGLE_TOP and a tab index in the extras.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdatro.handnear.R;

public class SubmitOrderSuccessActivity extends BaseActivity implements View.OnClickListener{
	
	private String orderNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order_success);
		// If the extra is missing, orderNo is null and the string concatenation in initViews shows
		// the text null.
		orderNo = getIntent().getStringExtra("orders_no");
		initViews();
	}
	
	private void initViews(){
		TextView tvTitle = (TextView)this.findViewById(R.id.tv_title);
		tvTitle.setText("提交成功");
		TextView tvOrderNo = (TextView)findViewById(R.id.tv_order_no);
		tvOrderNo.setText("您的订单号："+orderNo);
		Button btnContinue = (Button)this.findViewById(R.id.btn_continue);
		Button btnDetail = (Button)this.findViewById(R.id.btn_detail);
		btnContinue.setOnClickListener(this);
		btnDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.btn_continue){
			Intent intent = new Intent(this,MainTabActivity.class);
			// Tab index 0 returns the user to the first tab.
			intent.putExtra(MainTabActivity.selectIndexKey, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}else if(view.getId()==R.id.btn_detail){
			Intent intent = new Intent(this,MainTabActivity.class);
			// Tab 3 together with ordersTabIndexKey 2 selects the third sub-tab of the orders tab,
			// so the new order can be found.
			intent.putExtra(MainTabActivity.selectIndexKey, 3);
			intent.putExtra(MainTabActivity.ordersTabIndexKey, 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates like the continue button; the event is still passed to super, so the
		// default Back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,MainTabActivity.class);
			intent.putExtra(MainTabActivity.selectIndexKey, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
