/*
 * Shows a gallery of ImageBean items passed in the "key_datas" extra by converting each one to the
 * viewer's DetailImageBean and handing the list to PictureActivity.showPictures. It shares
 * PictureActivity's layout and can hide the title bar on request.
 */
package com.valdatro.handnear.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ImageBean;
import com.valdatro.handnear.thirdpart.touchgallery.bean.DetailImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：key_datas 是图片列表(ImageBean)，从 key_current_position 那张开始，
 * key_title 是标题，key_is_hide_topbar 为 true 时不显示标题栏
 */
public class PictureBrowserActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);
		((ImageButton) findViewById(R.id.btn_title_left)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("key_title"));
		// The title bar is hidden only when the caller sets the flag explicitly; it is shown by
		// default.
		if (getIntent().getBooleanExtra("key_is_hide_topbar", false)) {
			findViewById(R.id.ll_topbar).setVisibility(View.GONE);
		}

		List<DetailImageBean> images = new ArrayList<DetailImageBean>();
		// When the extra is missing the list stays empty and the viewer shows no pages and a blank
		// index label.
		ArrayList<ImageBean> datas = getIntent().getParcelableArrayListExtra("key_datas");
		if (datas != null) {
			for (ImageBean data : datas) {
				DetailImageBean bean = new DetailImageBean();
				// Only the two URLs are copied; the bean's position field is not used here, and
				// the start page comes from its own extra instead.
				bean.setMin_url(data.getMin_image_url());
				bean.setMax_url(data.getMax_image_url());
				images.add(bean);
			}
		}
		// An out-of-range start position is ignored inside showPictures.
		PictureActivity.showPictures(this, images, getIntent().getIntExtra("key_current_position", 0));
	}

	public void leftButtonClickAction(View v) {
		finish();
	}
}
