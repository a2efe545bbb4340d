/*
 * Creates three CouponListFragments, each given its tab position, and hosts them in a ViewPager
 * with a PagerTab strip for the titles. When a page is selected, that fragment's lazyLoad is
 * called so its data loads then. The back button finishes the screen.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.FragmentAdapter;
import com.valdatro.handnear.fragment.BaseListFragment;
import com.valdatro.handnear.fragment.CouponListFragment;
import com.valdatro.handnear.widget.PagerTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券：未使用、已使用、已过期三页，每页是一个CouponListFragment（页序号即status_code），
 * 点开一张优惠券进入CouponsDetailActivity。页面选中时才加载该页数据。
 */
public class MyCouponsManagerActivity extends BaseActivity2 implements OnPageChangeListener {

	/** MyCouponsManagerFragment通过它取FragmentAdapter */
	public ViewPager viewPager;
	/**
	 * The listener is registered on the tab strip, not on the ViewPager.
	 */
	private PagerTab tabs;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * The position in this array fixes each fragment's index: 0 unused, 1 used, 2 expired.
	 */
	private String[] tabTitles = { "未使用", "已使用", "已过期" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupons_manager);
		for (int i = 0; i < tabTitles.length; i++) {
			// The loop index becomes the fragment's status code, so reordering tabTitles changes
			// which coupons each tab lists.
			fragments.add(CouponListFragment.newInstance(i));
		}
		initViews();
	}

	private void initViews() {
		findViewById(R.id.ib_order_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCouponsManagerActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_order_title);
		title.setText("我的优惠券");
		viewPager = (ViewPager) findViewById(R.id.vp_coupons);
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments, false) {

			@Override
			public CharSequence getPageTitle(int position) {
				// Titles are looked up by position, so tabTitles must have as many entries as
				// fragments.
				return tabTitles[position];
			}
		});
		tabs = (PagerTab) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		((BaseListFragment) fragments.get(position)).lazyLoad();
	}
}
