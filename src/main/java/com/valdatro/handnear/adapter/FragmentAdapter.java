package com.valdatro.handnear.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter; in circle mode it reports LOOPCOUNT pages and getItem wraps the page
 * number onto fragmentList.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	
	/**
	 * MIDCOUNT is half of LOOPCOUNT, a start page with equal room to scroll both ways.
	 */
	public final static int MIDCOUNT = 500;
	public final static int LOOPCOUNT = 1000;
	private List<Fragment> fragmentList;
	private boolean mIsCircle = false;
	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public FragmentAdapter(FragmentManager fm,List<Fragment> fragmentList, boolean mIsCircle) {
		super(fm);
		this.fragmentList = fragmentList;
		this.mIsCircle = mIsCircle;
	}

	@Override
	public Fragment getItem(int position) {
		// In circle mode the page number is wrapped onto fragmentList.
		return fragmentList.get(mIsCircle ? position % fragmentList.size() : position);
	}

	@Override
	public long getItemId(int position) {
		return mIsCircle ? position % fragmentList.size() : position;
	}

	@Override
	public int getCount() {
		return mIsCircle ? LOOPCOUNT : fragmentList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public Fragment getFragment(int type) {
		return fragmentList.get(type);
	}
}
