/*
 * A ViewPager for the gallery that exposes the current page's TouchImageView in a public field for
 * other code to read and set.
 */
package com.valdatro.handnear.thirdpart.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.valdatro.handnear.thirdpart.touchgallery.TouchView.TouchImageView;

/**
 * 图集的ViewPager。mCurrentView是当前页的图片（由适配器的setPrimaryItem设置）；
 * 图片放大后还能左右拖动时，ViewPager经TouchImageView.canScrollHorizontally把滑动交给图片
 */
public class GalleryViewPager extends ViewPager {

	/**
	 * Public and unchecked; stays null until something assigns it.
	 */
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
