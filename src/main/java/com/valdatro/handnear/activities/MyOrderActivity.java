/*
 * Six radio buttons select an order filter, and each change puts a new OrderFragment for that
 * index into fl_orders. setCurrentTab clamps the index. It either checks the radio button, which
 * reaches showTab through the listener, or rebuilds the current tab directly when that button is
 * already checked.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.fragment.OrderFragment;

/**
 * 我的订单：每个标签一个 OrderFragment，标签序号即订单列表请求的 orders_status
 * （0 全部、1 待支付、2 待消费、3 待评价、4 已完成、5 已取消）。
 * 打开时的标签由 EXTRA_ACTIVATION_FLAG 给出，缺省为全部。
 */
public class MyOrderActivity extends BaseActivity2 implements View.OnClickListener {

	/** 打开时选中的标签序号 */
	public static final String EXTRA_ACTIVATION_FLAG = "orders_tab_index";

	/**
	 * Array position is the tab index passed to OrderFragment, so this order must match the status
	 * numbering.
	 */
	private final int[] tabIds = { R.id.rb_order_all, R.id.rb_order_unpaid, R.id.rb_order_unconsumed,
			R.id.rb_order_uncommented, R.id.rb_order_finished, R.id.rb_order_canceled };
	private RadioGroup tabGroup;
	/**
	 * Starts at -1 so the first setCurrentTab always takes the check path.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		((TextView) findViewById(R.id.tv_title)).setText("我的订单");
		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		tabGroup = (RadioGroup) findViewById(R.id.rg_order_tabs);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < tabIds.length; i++) {
					// Skips the tab that is already showing, so one click never builds two
					// fragments.
					if (tabIds[i] == checkedId && i != currentTab) {
						showTab(i);
					}
				}
			}
		});
		setCurrentTab(getIntent().getIntExtra(EXTRA_ACTIVATION_FLAG, 0));
	}

	/**
	 * 切换到指定标签并重新加载它的订单
	 */
	public void setCurrentTab(int index) {
		// Out-of-range values fall back to the "all" tab, e.g. 7 or -1 gives 0.
		if (index < 0 || index >= tabIds.length) {
			index = 0;
		}
		// RadioGroup.check on an id that is already checked fires no change callback, so the
		// reload has to be done here.
		if (index == currentTab) {
			showTab(index);
		} else {
			tabGroup.check(tabIds[index]);
		}
	}

	private void showTab(int index) {
		currentTab = index;
		// A new fragment is built on every switch, so the tab's list is loaded again each time.
		OrderFragment fragment = OrderFragment.newInstance(index);
		fragment.setNeedInit(true);
		// commitAllowingStateLoss lets the switch run after the state has been saved; in that case
		// the change can be lost on restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_orders, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			finish();
		}
	}
}
