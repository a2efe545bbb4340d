/*
 * Lets the user choose a price order from a header row and one product category from a list, then
 * either opens ProductListActivity for a shop or returns the choices as an activity result. The
 * current choices live in sortPrice and sortType: onCreate seeds them from intent extras, header
 * and row clicks change them, and the confirm button reads them. The category rows come from the
 * sort list in HandNearUserInfo, with an extra "全部" entry of id 0 put first. initViews builds the
 * adapter around filterList before loadSortList fills that list, and messageHandler can later swap
 * in a new list.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.ProductFilterAdapter;
import com.valdatro.handnear.bean.ProductFilterBean;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.widget.CustomLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品筛选
 */
public class ProductFilterActivity extends BaseActivity {

	private CustomLoadingView loadingView;
	/**
	 * 产品筛选 价格筛选对应id
	 */
	// 0:全部,1:低价在前,2:高价在前

	private ImageView lowPriceIcon;
	private ImageView highPriceIcon;
	private ImageView allPriceIcon;
	/**
	 * sortType holds the sort_id of the checked category (0 for "全部"); sortPrice holds the price
	 * order code kept in sync with the three icons.
	 */
	private int sortType;
	private int sortPrice;

	/**
	 * 筛选项目
	 */
	private ProductFilterAdapter filterAdapter;

	private List<ProductFilterBean> filterList = new ArrayList<ProductFilterBean>();
	
	private boolean isFromShop;
	private int shopId; 
	private String title;

	/**
	 * Index into filterList, not list position, of the last tapped row; it starts at -1, so the
	 * first tap is always handled even if that row came pre-checked.
	 */
	private int checkedPosition = -1;

	/**
	 * On 200 with a non-null obj, the list is replaced and passed to the adapter, so later row
	 * clicks index this new list; both 200 and 401 hide the loading view.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				if (msg.obj != null) {
					filterList = (List<ProductFilterBean>) msg.obj;
					filterAdapter.setFilters(filterList);
					filterAdapter.notifyDataSetChanged();
				}

				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				break;
			case 401:
				if (loadingView.isShowing()) {
					loadingView.hide();
				}
				break;
			}
		}
	};

	private void initViews() {
		TextView mTxtTitle = (TextView) findViewById(R.id.tv_title);
		mTxtTitle.setText("筛选项目");

		ImageButton mBtnLeft = (ImageButton) findViewById(R.id.btn_title_left);
		mBtnLeft.setVisibility(View.VISIBLE);
		mBtnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView mRightTitleText = (TextView) findViewById(R.id.tv_title_right);
		mRightTitleText.setVisibility(View.VISIBLE);
		mRightTitleText.setText("确定");
		mRightTitleText.setTextColor(getResources().getColor(
				R.color.blue_color));
		mRightTitleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// From a shop, the choices go forward with shop_id and title to a new
				// ProductListActivity; otherwise they go back to the caller.
				if(isFromShop){
					Intent intent = new Intent(ProductFilterActivity.this,
							ProductListActivity.class);
					intent.putExtra("sort_price", sortPrice);
					intent.putExtra("sort_type", sortType);
					intent.putExtra("shop_id", shopId);
					intent.putExtra("title", title);
					startActivity(intent);
				}else{
					// Only the two sort values are returned with RESULT_OK; shop_id and title are
					// not included.
					Intent _intent = new Intent();
					_intent.putExtra("sort_price", sortPrice);
					_intent.putExtra("sort_type", sortType);
					setResult(RESULT_OK, _intent);
				}
				finish();
			}
		});

		loadingView = (CustomLoadingView) findViewById(R.id.product_filter_loading);
		// Hidden on start; only messageHandler hides it again, and nothing here shows it.
		loadingView.setVisibility(View.GONE);

		View listHeader = getLayoutInflater().inflate(
				R.layout.product_filter_list_item_header, null);

		allPriceIcon = (ImageView) listHeader
				.findViewById(R.id.product_price_filter_img_all);
		lowPriceIcon = (ImageView) listHeader
				.findViewById(R.id.product_price_filter_img_low);
		highPriceIcon = (ImageView) listHeader
				.findViewById(R.id.product_price_filter_img_hight);

		LinearLayout mPriceFilterLayoutAll = (LinearLayout) listHeader
				.findViewById(R.id.product_price_filter_layout_all);

		LinearLayout mPriceFilterLayoutLow = (LinearLayout) listHeader
				.findViewById(R.id.product_price_filter_layout_low);

		LinearLayout mPriceFilterLayoutHight = (LinearLayout) listHeader
				.findViewById(R.id.product_price_filter_layout_hight);

		// Marks the icon matching the incoming sortPrice; any value other than 0, 1 or 2 leaves
		// the three icons untouched.
		switch (sortPrice) {
		// 全部
		case 0:
			lowPriceIcon.setSelected(false);
			highPriceIcon.setSelected(false);
			allPriceIcon.setSelected(true);
			break;
		case 1:
			highPriceIcon.setSelected(false);
			allPriceIcon.setSelected(false);
			lowPriceIcon.setSelected(true);
			break;
		case 2:
			allPriceIcon.setSelected(false);
			lowPriceIcon.setSelected(false);
			highPriceIcon.setSelected(true);
			break;
		}

		mPriceFilterLayoutAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lowPriceIcon.setSelected(false);
				highPriceIcon.setSelected(false);
				allPriceIcon.setSelected(true);

				// Each header option sets sortPrice and moves the selection so exactly one icon is
				// marked.
				sortPrice = 0;
			}
		});
		mPriceFilterLayoutLow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				highPriceIcon.setSelected(false);
				allPriceIcon.setSelected(false);
				lowPriceIcon.setSelected(true);
				sortPrice = 1;
			}
		});

		mPriceFilterLayoutHight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				allPriceIcon.setSelected(false);
				lowPriceIcon.setSelected(false);
				highPriceIcon.setSelected(true);
				sortPrice = 2;
			}
		});

		ListView mProductFilterListView = (ListView) findViewById(R.id.lv_product_filter);
		// The header takes list position 0, which is why the item click handler shifts positions
		// down by one.
		mProductFilterListView.addHeaderView(listHeader);
		filterAdapter = new ProductFilterAdapter(this, filterList);

		mProductFilterListView.setAdapter(filterAdapter);

		mProductFilterListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// Position 0 is the price header and is ignored; e.g. tapping the first row below
				// it gives position 1, index 0, the "全部" entry, so sortType becomes 0.
				if (position != 0) {

					position--;

					// Re-tapping the already checked row does nothing.
					if (checkedPosition != position) {

						checkedPosition = position;

						// Only the tapped entry is checked and all others are unchecked, so at
						// most one category stays checked.
						for (int i = 0; i < filterList.size(); i++) {
							if (i == position) {
								filterList.get(position).setChecked(true);
								
								sortType = filterList.get(position).getSort_id();
								LogUtil.logDebugTag("[debug][ProductFilterActivity]", "name:"+filterList.get(position).getSort_name()+",id:"+filterList.get(position).getSort_id());
							} else {
								filterList.get(i).setChecked(false);
							}
						}

						// The same list is passed back so the adapter redraws the new check marks.
						filterAdapter.setFilters(filterList);
						filterAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_filter);

		// Defaults when extras are missing: sort_type and sort_price 0 ("全部"), not from a shop,
		// and shop_id -1.
		sortType = getIntent().getIntExtra("sort_type", 0);
		sortPrice = getIntent().getIntExtra("sort_price", 0);
		isFromShop = getIntent().getBooleanExtra("shop_flag", false);
		title = getIntent().getExtras().getString("title");
		shopId = getIntent().getExtras().getInt("shop_id", -1);

		// Views and the adapter must exist before loadSortList adds rows to filterList.
		initViews();

		loadSortList();

	}

	/**
	 * 加载筛选列表
	 */
	private void loadSortList() {
		// Stays 0 when the stored sort list is null or empty, leaving only the "全部" entry.
		int sortCount = 0;
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).getSortList() != null
				&& HandNearUserInfo
						.getInstance(AppLoader.getInstance())
						.getSortList().size() > 0) {
			sortCount = HandNearUserInfo.getInstance(AppLoader.getInstance())
					.getSortList().size();
		}
		for (int i = 0; i < sortCount; i++) {
			ProductFilterBean filterBean = new ProductFilterBean();
			// A category starts checked when its sort_id equals the incoming sortType.
			if (sortType == HandNearUserInfo
					.getInstance(AppLoader.getInstance()).getSortList().get(i)
					.getSort_id()) {
				filterBean.setChecked(true);
			} else {
				filterBean.setChecked(false);
			}
			filterBean.setSort_id(HandNearUserInfo
					.getInstance(AppLoader.getInstance()).getSortList().get(i)
					.getSort_id());
			filterBean.setSort_name(HandNearUserInfo
					.getInstance(AppLoader.getInstance()).getSortList().get(i)
					.getSort_name());
			filterList.add(filterBean);
		}

		// 添加一个"全部"选项
		ProductFilterBean allBean = new ProductFilterBean();
		if (sortType == 0) {
			allBean.setChecked(true);
		}
		allBean.setSort_id(0);
		allBean.setSort_name("全部");
		// Inserted at index 0, so it is the first row under the header and matches index 0 after
		// the position shift in the click handler.
		filterList.add(0, allBean);
	}

}
