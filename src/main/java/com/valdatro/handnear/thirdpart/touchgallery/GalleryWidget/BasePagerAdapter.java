/*
 * A base gallery pager adapter over a list of DetailImageBean, counting pages from that list and
 * holding optional local thumbnail Uris. Subclasses create each page in instantiateItem and add it
 * to the container, and destroyItem here removes it again.
 */
package com.valdatro.handnear.thirdpart.touchgallery.GalleryWidget;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valdatro.handnear.thirdpart.touchgallery.bean.DetailImageBean;

import java.util.List;

/**
 * 图集翻页的基类：每页一张大图（mResources），mSmallResources是可选的本地缩略图；
 * 子类在instantiateItem里生成页面并加入容器，这里负责移除
 */
public class BasePagerAdapter extends PagerAdapter {

	protected final Context mContext;
	protected final List<DetailImageBean> mResources;
	protected final List<Uri> mSmallResources;

	public BasePagerAdapter(Context context, List<DetailImageBean> resources, List<Uri> smallResources) {
		this.mContext = context;
		this.mResources = resources;
		this.mSmallResources = smallResources;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		// Expects the object from instantiateItem to be the page View itself; anything else fails
		// the cast.
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return mResources == null ? 0 : mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, matching destroyItem's rule that the returned object is the page View.
		return view == object;
	}

	/** 释放资源，子类释放自己持有的页面后调用；基类不持有页面 */
	public void recycle() {
	}
}
