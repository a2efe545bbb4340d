package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.thirdpart.touchgallery.GalleryWidget.GalleryViewPager;
import com.valdatro.handnear.thirdpart.touchgallery.GalleryWidget.UrlPagerAdapter;
import com.valdatro.handnear.thirdpart.touchgallery.bean.DetailImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：key_datas 是图片列表(ImageBean)，从 key_current_position 那张开始，
 * key_title 是标题，key_is_hide_topbar 为 true 时不显示标题栏
 */
public class PictureBrowserActivity extends BaseActivity {

	private GalleryViewPager viewPager;
	private TextView indexText;
	private List<DetailImageBean> images = new ArrayList<DetailImageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("key_title"));
		if (getIntent().getBooleanExtra("key_is_hide_topbar", false)) {
			findViewById(R.id.ll_topbar).setVisibility(View.GONE);
		}
		indexText = (TextView) findViewById(R.id.tv_picture_index);
		viewPager = (GalleryViewPager) findViewById(R.id.gallery_viewpager);

		ArrayList<ImageBean> datas = getIntent().getParcelableArrayListExtra("key_datas");
		if (datas != null) {
			for (ImageBean data : datas) {
				DetailImageBean bean = new DetailImageBean();
				bean.setMin_url(data.getMin_image_url());
				bean.setMax_url(data.getMax_image_url());
				images.add(bean);
			}
		}
		int current = getIntent().getIntExtra("key_current_position", 0);

		viewPager.setAdapter(new UrlPagerAdapter(this, images));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		if (current >= 0 && current < images.size()) {
			viewPager.setCurrentItem(current, false);
		}
		showIndex(viewPager.getCurrentItem());
	}

	private void showIndex(int position) {
		indexText.setText(images.size() == 0 ? "" : (position + 1) + "/" + images.size());
	}

	public void leftButtonClickAction(View v) {
		finish();
	}
}
