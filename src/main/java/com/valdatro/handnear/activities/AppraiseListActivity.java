/*
 * Shows appraisal lists in a swipeable four-tab pager, one list fragment per tab, with tab titles
 * built from the satisfied, commonly and discontent counts passed in the launching intent. After
 * inflating the layout, onCreate calls loadData, which reads the extras, fills tabTitles and
 * builds the fragments. Only then does initViews wire the pager, so the adapter sees a full list.
 * Selecting a page triggers that tab's lazyLoad, and updateCounts rewrites the counts later and
 * refreshes the tab strip on the UI thread.
 */
package com.valdatro.handnear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.fragment.AppraiseListFragment;
import com.valdatro.handnear.fragment.BaseListFragment;
import com.valdatro.handnear.widget.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class AppraiseListActivity extends BaseActivity2 implements OnPageChangeListener {
	public static String EXTRA_TYPE = "appraiseType";
	public static String EXTRA_SATISFIED = "satisfied";
	public static String EXTRA_COMMONLY = "commonly";
	public static String EXTRA_DISCONTENT = "discontent";
	public static String EXTRA_ID = "";
	public static String EXTRA_AVERAGE = "averageaverage";

	private int appraiseType;
	private int shopId;
	private ViewPager viewPager;
	private PagerTab tabs;
	private TextView tvTotal;

	private String[] typeNames = { "", "", "" };
	private List<BaseListFragment> fragments = new ArrayList<BaseListFragment>();
	private int[] typeIds = {};
	private String[] tabTitles = { "", "", "", "" };
	private String[] titles = { "", "", "" };
	private String[] subTypes = { "", "", "" };

	/**
	 * Packs every value into intent extras that loadData reads back; average is only displayed
	 * when type is 0.
	 */
	public static void start(Activity act, int type, int id, int satisfied, int commonly, int discontent,
			String average) {
		Intent intent = new Intent(act, AppraiseListActivity.class);
		intent.putExtra(EXTRA_TYPE, type).putExtra(EXTRA_ID, id).putExtra(EXTRA_SATISFIED, satisfied)
				.putExtra(EXTRA_COMMONLY, commonly).putExtra(EXTRA_DISCONTENT, discontent)
				.putExtra(EXTRA_AVERAGE, average);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise_list);
		loadData();
		initViews();
	}

	private void loadData() {
		// A missing type falls back to 1. appraiseType also indexes the three-entry typeNames,
		// subTypes and titles arrays, so it must stay within 0..2.
		appraiseType = getIntent().getIntExtra(EXTRA_TYPE, 1);
		int satisfied = getIntent().getIntExtra(EXTRA_SATISFIED, 0);
		int commonly = getIntent().getIntExtra(EXTRA_COMMONLY, 0);
		int discontent = getIntent().getIntExtra(EXTRA_DISCONTENT, 0);

		// Tab 0 shows the sum and tabs 1 to 3 show each count in turn. For example, satisfied 5,
		// commonly 2 and discontent 1 give "8)", "5)", "2)" and "1)".
		tabTitles[0] = (satisfied + commonly + discontent) + ")";
		tabTitles[1] = satisfied + ")";
		tabTitles[2] = commonly + ")";
		tabTitles[3] = discontent + ")";

		shopId = getIntent().getIntExtra(EXTRA_ID, -1);

		// The list order is the pager's page order, so position i in getItem and onPageSelected
		// means tab i.
		for (int i = 0; i < 4; i++) {
			fragments.add(AppraiseListFragment.newInstance(typeIds[i], typeNames[appraiseType], shopId,
					subTypes[appraiseType]));
		}

		// Type 0 reveals the shop header with its average score and total. tvTotal is assigned
		// only here, which is why updateCounts checks the type before touching it.
		if (appraiseType == 0) {
			String average = getIntent().getStringExtra(EXTRA_AVERAGE);
			findViewById(R.id.shop_title).setVisibility(View.VISIBLE);
			TextView tv_average = (TextView) findViewById(R.id.tv_average);
			tv_average.setText("店铺评价得分: " + average + "");
			tvTotal = (TextView) findViewById(R.id.tv_total);
			tvTotal.setText((satisfied + commonly + discontent) + "");
		}
	}

	private void initViews() {
		findViewById(R.id.ib_order_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppraiseListActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_order_title);
		title.setText(titles[appraiseType]);
		viewPager = (ViewPager) findViewById(R.id.vp_coupons);
		// The adapter reads fragments and tabTitles directly, so loadData must have filled both
		// before this line.
		viewPager.setAdapter(new AppraisePagerAdapter(getSupportFragmentManager()));
		tabs = (PagerTab) findViewById(R.id.tabs);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(this);
	}
	
	/**
     * 刷新各标签页的评价数量
     */
    public void updateCounts(final int satisfied, final int commonly,
			final int discontent) {

		final int totle_num = satisfied + commonly + discontent;
		
		// Titles are rewritten in place. getPageTitle returns these entries, so the strip refresh
		// below can show the new counts.
		tabTitles[0] = totle_num + ")";
		tabTitles[1] = satisfied + ")";
		tabTitles[2] = commonly + ")";
		tabTitles[3] = discontent + ")";
		
		// View updates are posted to the UI thread, so callers on other threads can use this
		// method.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tabs.refreshTabTitles();
					if (appraiseType == 0) {
						tvTotal.setText((totle_num)+"");
					}
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Asks the newly selected tab's fragment to load its list on demand.
		fragments.get(position).lazyLoad();
	}

	/**
	 * Serves the prebuilt fragments to the pager. getCount follows the list size, while titles
	 * come from the fixed four-entry tabTitles array.
	 */
	public class AppraisePagerAdapter extends FragmentPagerAdapter {
		public AppraisePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

	}

}
