/*
 * Lets the user pick up to maxSelect photos from the device gallery in a grid and returns them to
 * the caller. onCreate reads the limit, sets up the title bar, loads every image from the shared
 * ImageScanner and hands it to a PhotoSelectAdapter together with the handler and a count
 * listener. The adapter reports each change in the selection count, and the title's right text
 * shows it as "done(count/max)". Tapping that text returns the adapter's selected items as an OK
 * result; the back button closes the screen without setting one.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.PhotoSelectAdapter;
import com.valdatro.handnear.bean.ImageItem;
import com.valdatro.handnear.utils.ImageScanner;
import com.valdatro.handnear.utils.ToastUtil;

import java.util.List;

/**
 * 相册多选：从相册里最多选 maxSelect 张图片，点“完成”后把选中的 ImageItem 列表放在 "images" 里返回。
 */
public class PhotoMultiSelctActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Upper limit on selected photos, taken from the "maxSelect" extra; it defaults to 1 when the
	 * caller passes none.
	 */
	private int maxSelect;
	/**
	 * Right-hand title text that acts as the confirm button and also shows the running count.
	 */
	private TextView doneText;
	/**
	 * Holds the selection state; onClick reads the chosen items back from it.
	 */
	private PhotoSelectAdapter adapter;

	/** 已达最多张数时，适配器发来消息 0 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtil.showToast(PhotoMultiSelctActivity.this, "最多只能选择" + maxSelect + "张图片");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_multi_select);
		// Must be read before showCount and before the adapter is built, because both use it.
		maxSelect = getIntent().getIntExtra("maxSelect", 1);

		((TextView) findViewById(R.id.tv_title)).setText("相册");
		ImageButton backBtn = (ImageButton) findViewById(R.id.btn_title_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		// doneText has to be assigned before showCount(0) below, which writes into it.
		doneText = (TextView) findViewById(R.id.tv_title_right);
		doneText.setVisibility(View.VISIBLE);
		doneText.setOnClickListener(this);
		// Shows the empty state straight away, e.g. "完成(0/3)" when maxSelect is 3, before any
		// image has loaded.
		showCount(0);

		ImageScanner scanner = ImageScanner.getInstance();
		// The shared scanner is given the application context rather than this activity before any
		// images are loaded.
		scanner.init(getApplicationContext());
		List<ImageItem> images = scanner.loadImages();
		adapter = new PhotoSelectAdapter(this, images, maxSelect, handler);
		// Each selection change from the adapter rewrites the done text, so the label always
		// matches the adapter's current count.
		adapter.setSelectListener(new PhotoSelectAdapter.SelectCountListener() {
			@Override
			public void onCountChanged(int count) {
				showCount(count);
			}
		});
		((GridView) findViewById(R.id.gv_photos)).setAdapter(adapter);
	}

	/**
	 * Formats the count against the limit; with 2 picked and maxSelect 3 the text reads "完成(2/3)".
	 */
	private void showCount(int count) {
		doneText.setText("完成(" + count + "/" + maxSelect + ")");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			// Finishing without setResult gives the caller RESULT_CANCELED, so no image list goes
			// back.
			finish();
		} else if (v.getId() == R.id.tv_title_right) {
			Intent data = new Intent();
			// The caller reads the chosen ImageItem list from the "images" extra; it may be empty
			// when nothing was picked.
			data.putParcelableArrayListExtra("images", adapter.getSelectedItems());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
