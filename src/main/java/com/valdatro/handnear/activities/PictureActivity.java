/*
 * Shows a full-screen, swipeable gallery built from one of two Intent inputs. A plain URL array
 * uses each address for both thumbnail and full image and takes the start page from "index".
 * Otherwise it parses a JSON list and finds the start page by matching the "current" file name
 * against each URL's ending. The static showPictures builds the pager and the "n/total" label, and
 * PictureBrowserActivity reuses it with the same layout.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.thirdpart.touchgallery.GalleryWidget.GalleryViewPager;
import com.valdatro.handnear.thirdpart.touchgallery.GalleryWidget.UrlPagerAdapter;
import com.valdatro.handnear.thirdpart.touchgallery.bean.DetailImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：店铺相册传 url(大图地址数组)+index；项目详情和网页(JS 101/506/801)传
 * urls(图片列表的json)或 contact_urls(网页给的列表)，current 是当前图片的文件名
 */
public class PictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.picture_title) : title);
		List<DetailImageBean> images = new ArrayList<DetailImageBean>();
		int current = 0;
		// The "url" array takes priority; the JSON extras are only consulted when it is absent.
		String[] urls = getIntent().getStringArrayExtra("url");
		if (urls != null) {
			for (String url : urls) {
				DetailImageBean bean = new DetailImageBean();
				// A plain address has no separate thumbnail, so the same URL serves both sizes.
				bean.setMin_url(url);
				bean.setMax_url(url);
				images.add(bean);
			}
			current = getIntent().getIntExtra("index", 0);
		} else {
			String json = getIntent().getStringExtra("urls");
			// A value of two characters or fewer, such as the empty array "[]", counts as no data,
			// and the "contact_urls" list is tried instead.
			if (json == null || json.length() <= 2) {
				json = getIntent().getStringExtra("contact_urls");
			}
			// parseArray throws before addAll runs, so bad JSON leaves the list empty; the pager
			// then has no pages and the index label is blank.
			try {
				if (!TextUtils.isEmpty(json)) {
					images.addAll(JSON.parseArray(json, DetailImageBean.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String name = getIntent().getStringExtra("current");
			// Takes the first image whose thumbnail or full URL ends with the name, e.g. "b.jpg"
			// matches ".../b.jpg"; with no match or no name, the viewer opens at page 0.
			for (int i = 0; name != null && i < images.size(); i++) {
				DetailImageBean bean = images.get(i);
				if ((bean.getMin_url() != null && bean.getMin_url().endsWith(name))
						|| (bean.getMax_url() != null && bean.getMax_url().endsWith(name))) {
					current = i;
					break;
				}
			}
		}

		showPictures(this, images, current);
	}

	/** 把图片放进 gallery_viewpager，从 current 那张开始，tv_picture_index 显示"第几张/共几张"；PictureBrowserActivity 也用它 */
	static void showPictures(BaseActivity act, final List<DetailImageBean> images, int current) {
		final TextView indexText = (TextView) act.findViewById(R.id.tv_picture_index);
		GalleryViewPager viewPager = (GalleryViewPager) act.findViewById(R.id.gallery_viewpager);
		viewPager.setAdapter(new UrlPagerAdapter(act, images));
		// Keeps the label in step with swipes; the listener captures the same list the adapter
		// shows.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(indexText, position, images.size());
			}
		});
		// An out-of-range start index is ignored and the pager keeps the item it already has.
		if (current >= 0 && current < images.size()) {
			viewPager.setCurrentItem(current, false);
		}
		// Sets the label once up front, since onPageSelected is not relied on for the first page.
		showIndex(indexText, viewPager.getCurrentItem(), images.size());
	}

	private static void showIndex(TextView indexText, int position, int count) {
		// Pages are 0-based while the label is 1-based: position 2 of 5 reads "3/5", and an empty
		// list shows nothing.
		indexText.setText(count == 0 ? "" : (position + 1) + "/" + count);
	}

	public void leftButtonClickAction(View v) {
		finish();
	}
}
