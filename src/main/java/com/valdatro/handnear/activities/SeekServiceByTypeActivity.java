/*
 * Shows either a technician list or a shop list for one service category inside middle_container,
 * and switches between them on a broadcast or an index callback. initArguments must run first,
 * since it sets the city, the category and the fragmentManager that showFragmentAt uses.
 */
package com.valdatro.handnear.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.valdatro.handnear.R;
import com.valdatro.handnear.callback.CompletionCallback;
import com.valdatro.handnear.callback.IndexListener;
import com.valdatro.handnear.fragment.ShopListFragment;
import com.valdatro.handnear.fragment.TechListFragment;
import com.valdatro.handnear.utils.AppPaths;
import com.valdatro.handnear.utils.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SeekServiceByTypeActivity extends BaseActivity2 implements View.OnClickListener,IndexListener {
	
	private CityInfo cityInfo;
	public enum FragmentFlag {
		TECH_FRAGMENT, SHOP_FRAGMENT
	}

	private final int defaultIndex = 0;
	private FragmentManager fragmentManager = null;
	private int sortId = 0;
	private int sortIndex;

	private Handler handler = new Handler();

	private ActionReceiver actionReceiver;

	/**
	 * Each fragment is created once and reused on later switches, so it keeps the city and
	 * category it was built with.
	 */
	private Map<FragmentFlag, Fragment> fragmentCache = new HashMap<SeekServiceByTypeActivity.FragmentFlag, Fragment>();

	private Fragment createFragment(FragmentFlag flag) {
		Fragment fragment = fragmentCache.get(flag);
		if (fragment == null) {
			switch (flag) {
			case TECH_FRAGMENT:
				fragment = TechListFragment.newInstance(cityInfo, "click", 1, sortId, sortIndex);
				break;
			case SHOP_FRAGMENT:
				fragment = ShopListFragment.newInstance(cityInfo, "click", 1, sortId, sortIndex);
				break;
			}
			fragmentCache.put(flag, fragment);
		}
		return fragment;
	}

	private void showFragmentAt(int index) {
		// 0 shows technicians and 1 shows shops; other values are ignored.
		switch (index) {
		case 0:// 技师Fragment
			fragmentManager.beginTransaction().replace(R.id.middle_container, createFragment(FragmentFlag.TECH_FRAGMENT)).commit();
			break;
		case 1:// 店铺Fragment
			fragmentManager.beginTransaction().replace(R.id.middle_container, createFragment(FragmentFlag.SHOP_FRAGMENT)).commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_service_by_type);
		initArguments();
		registerActionReceiver();
		showFragmentAt(defaultIndex);
	}

	private void registerActionReceiver() {
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SeekServiceByTypeActivity");
		registerReceiver(actionReceiver, filter);
	}

	private void initArguments() {
		cityInfo = getIntent().getParcelableExtra("cityparcelable");
		// 传入的值sortIndex
		sortIndex = getIntent().getIntExtra("sort", 0);
		// 转回排序id
		sortIndex--;
		// The "sort" extra counts from 1: sort 3 becomes index 2 and takes serviceCategoryIds[2],
		// while a missing extra gives -1 and leaves sortId at 0.
		if(sortIndex >= 0 && sortIndex < AppPaths.serviceCategoryIds.length){
			sortId = AppPaths.serviceCategoryIds[sortIndex];
		}
		
		// Without a city parcel, a default city, all areas and gender "2" are used.
		if (cityInfo == null) {
			cityInfo = new CityInfo();
			cityInfo.setCity("深圳市");
			cityInfo.setArea("全部");
			cityInfo.setGenger("2");
		}

		fragmentManager = this.getSupportFragmentManager();
	}

	@Override
	protected void onDestroy() {
		try {
			// Errors are caught so super.onDestroy still runs; each live fragment that implements
			// CompletionCallback gets onComplete.
			unregisterReceiver(actionReceiver);
			
			@SuppressWarnings("unchecked")
			ArrayList<Fragment> fragments = (ArrayList<Fragment>) fragmentManager.getFragments();
			if (fragments != null && fragments.size() > 0) {
				for (Fragment fragment : fragments) {
					if (fragment != null && fragment instanceof CompletionCallback) {
						CompletionCallback listener = (CompletionCallback) fragment;
						listener.onComplete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing action_type becomes -1, which closes the activity.
			int type = intent.getIntExtra("action_type", -1);

			handleActionType(type);
		}

	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * ActionReceiver responder
	 * @param type action type
	 */
	private void handleActionType(int type) {
		try {
			// -1 closes the activity after 200 ms; any other value is passed to showFragmentAt.
			if (type == -1) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 200);
			} else {
				showFragmentAt(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onIndexChanged(int type) {
		// Index changes take the same path as broadcasts.
		handleActionType(type);
	}
	
}
