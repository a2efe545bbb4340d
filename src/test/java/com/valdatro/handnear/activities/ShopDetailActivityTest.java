/*
 * Robolectric tests that open a shop's page and the screens it leads to: coupons, projects,
 * reviews, the map, photos and a picture pager. Each step clicks a view and then takes the started
 * intent with opened from TestSupport. When a screen is built, it is built from that intent, so
 * its extras pass through as they would in the app. The coupon test also runs the login round
 * trip, through a cancelled result and a failing reload.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ImageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** A shop's page and what it opens, reviews, the map and the photo pagers. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailActivityTest extends TestSupport {

	/**
	 * Reads a TextView's text by id; the view must be a TextView, or the cast fails.
	 */
	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void showsShopAndOpensPhotosCouponsReviewsProjectsAndMap() throws Exception {
		// as a row of the shop list opens it
		Intent intent = new Intent(app, ShopDetailActivity.class).putExtra("shop_id", 1)
				.putExtra("shop_icon", "").putExtra("shop_name", "康乐足道(福田店)");
		final ShopDetailActivity act = Robolectric.buildActivity(ShopDetailActivity.class, intent).setup().get();
		// The shop id from the intent extra reaches the server as a query parameter.
		assertEquals("1", waitForRequest("/user_app/v1_6/shop/shop_info").queryParam("shop_id"));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the shop reply has filled the phone field before clicking anything
				// that depends on the loaded shop.
				return "0755-83000001".equals(text(act, R.id.tv_shop_phone));
			}
		});

		act.findViewById(R.id.rl_shop_coupons).performClick();
		assertEquals(1, opened(act, StoreCouponsActivity.class).getIntExtra("shop_id", 0));
		act.findViewById(R.id.rl_shop_projects).performClick();
		assertEquals(1, opened(act, ProductListActivity.class).getIntExtra("shop_id", 0));
		act.findViewById(R.id.rl_shop_appraise).performClick();
		Intent reviews = opened(act, AppraiseListActivity.class);
		// The test expects EXTRA_TYPE 0 and EXTRA_COMMONLY 7 on the reviews intent.
		assertEquals(0, reviews.getIntExtra(AppraiseListActivity.EXTRA_TYPE, -1));
		assertEquals(7, reviews.getIntExtra(AppraiseListActivity.EXTRA_COMMONLY, -1));
		act.findViewById(R.id.rl_shop_address).performClick();
		Intent mapIntent = opened(act, BaiduMapActivity.class);
		// Builds the map screen from the shop's intent; its address and position text come from
		// the shop data passed along.
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, mapIntent).setup().get();
		assertEquals("深圳市福田区深南中路1001号", text(map, R.id.tv_map_shop_address));
		assertEquals("位置：纬度 22.543，经度 114.057", text(map, R.id.tv_map_position));

		act.findViewById(R.id.rl_shop_photos).performClick();
		ShopPhotoActivity photos = Robolectric.buildActivity(ShopPhotoActivity.class, opened(act, ShopPhotoActivity.class)).setup().get();
		assertEquals("1", waitForRequest("/app/V1/business/image_list").queryParam("business_id"));
		final GridView grid = (GridView) photos.findViewById(R.id.grid_view);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// Clicks the second photo (index 1) with no view. The pager then shows its index plus one
		// out of two images, "2/2".
		grid.performItemClick(null, 1, 1);
		PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, opened(photos, PictureActivity.class)).setup().get();
		assertEquals("2/2", text(picture, R.id.tv_picture_index));
	}

	@Test
	public void shopCouponsAskForLoginThenReloadEvenWhenTheReloadFails() throws Exception {
		StoreCouponsActivity act = Robolectric.buildActivity(StoreCouponsActivity.class,
				new Intent(app, StoreCouponsActivity.class).putExtra("shop_id", 1)).setup().get();
		final ListView list = ((PullToRefreshListView) act.findViewById(R.id.store_listview)).getRefreshableView();
		// One coupon row is loaded once the adapter count is one more than its headers and
		// footers.
		await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
		// Measures and lays out the list at 480 by 800 by hand, because getChildAt returns views
		// only after layout.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.receive).performClick();
		Intent login = opened(act, LoginActivity.class);

		// the login is left, and the reload of the coupons fails
		answer("/app/V1_2/coupon/coupon_list", "{\"code\":500,\"msg\":\"\",\"data\":\"\"}");
		// Hands back a cancelled login result. The screen still reloads the coupons, and the
		// reload gets the code 500 reply set above.
		shadowOf(act).receiveResult(login, Activity.RESULT_CANCELED, null);
		// A count of 2 means that the reload happened after the first load.
		awaitRequest("/app/V1_2/coupon/coupon_list", 2);
		await(() -> act.findViewById(R.id.no_content_layout).getVisibility() == View.VISIBLE);
		list.layout(0, 0, 480, 800);
		// After another layout, only header and footer views remain as children, so the old coupon
		// row is gone.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getChildCount());
	}

	@Test
	public void pictureBrowserPagesGivenImagesFromGivenIndex() {
		// as the technician's photo strip and a moment's photo grid open it
		ArrayList<ImageBean> images = new ArrayList<ImageBean>();
		// Three images, each with a small and a large URL.
		for (int i = 0; i < 3; i++) {
			ImageBean bean = new ImageBean();
			bean.setMin_image_url("/img/b" + i + "_s.jpg");
			bean.setMax_image_url("/img/b" + i + ".jpg");
			images.add(bean);
		}
		Intent intent = new Intent(app, PictureBrowserActivity.class).putParcelableArrayListExtra("key_datas", images)
				.putExtra("key_current_position", 2).putExtra("key_title", "张敏").putExtra("key_is_hide_topbar", false);
		PictureBrowserActivity act = Robolectric.buildActivity(PictureBrowserActivity.class, intent).setup().get();
		// Starting at index 2 of 3 shows "3/3".
		assertEquals("3/3", text(act, R.id.tv_picture_index));
		assertEquals("张敏", text(act, R.id.tv_title));
		// Passing false for hiding the top bar leaves it visible.
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_topbar).getVisibility());
	}
}
