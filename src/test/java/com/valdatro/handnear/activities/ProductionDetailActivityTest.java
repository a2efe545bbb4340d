/*
 * Covers a project's detail page and the lists it leads to. These include recommended technicians,
 * same-sort projects, reviews, booking, the picture viewer and an off-shelf state, plus a shop's
 * project list with its filter and category screens. Each step builds the next screen from the
 * intent the previous one started, captured through opened(). The results are checked through
 * stub-server requests and list rows. waitForRows is the shared wait for a list's adapter to reach
 * a row count, and filter results are fed back with receiveResult as the framework would deliver
 * them.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A project's page and the lists it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ProductionDetailActivityTest extends TestSupport {

	private void waitForRows(final ListView list, final int rows) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may still be null while the first request is pending; the count
				// includes any header and footer views, so callers pass a lower bound.
				return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
			}
		});
	}

	@Test
	public void showsProjectWithPicturesPriceTechniciansAndBooking() throws Exception {
		logIn();
		// as a row of the technician's project list opens it
		Intent intent = new Intent(app, ProductionDetailActivity.class).putExtra("product_id", 21).putExtra("right_flag", false);
		final ProductionDetailActivity act = Robolectric.buildActivity(ProductionDetailActivity.class, intent).setup().get();
		final TextView name = (TextView) act.findViewById(R.id.tv_project_name);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The urls extra is written back into the activity's own intent once pictures are
				// known; waiting on it as well as the name ensures the picture tap below has URLs
				// to open.
				return "足疗60分钟".equals(name.getText().toString()) && act.getIntent().getStringExtra("urls") != null;
			}
		});
		assertTrue(((TextView) act.findViewById(R.id.tv_sale_price)).getText().toString().contains("88"));

		act.findViewById(R.id.layout_more_tech).performClick();
		// The technicians intent is kept so the recommendation screen can be built from it at the
		// end.
		Intent techs = opened(act, RecommendTechActivity.class);
		assertEquals(21, techs.getIntExtra("commodity_id", 0));
		act.findViewById(R.id.layout_more_samle_category).performClick();
		assertEquals(5, opened(act, SameSortProjectRecomActivity.class).getIntExtra("sort_id", 0));
		act.findViewById(R.id.layout_evaluation).performClick();
		// The default of -1 makes a missing extra fail instead of matching.
		assertEquals(1, opened(act, AppraiseListActivity.class).getIntExtra(AppraiseListActivity.EXTRA_TYPE, -1));
		act.findViewById(R.id.btn_appointment).performClick();
		opened(act, BookProjectActivity.class);

		// a tap on the second banner image
		act.pictureHandler.obtainMessage(0, 1).sendToTarget();
		idle();
		Intent pictures = opened(act, PictureActivity.class);
		assertEquals("p21_2_s.jpg", pictures.getStringExtra("current"));
		PictureActivity gallery = Robolectric.buildActivity(PictureActivity.class, pictures).setup().get();
		assertEquals("2/2", ((TextView) gallery.findViewById(R.id.tv_picture_index)).getText().toString());

		// the recommended technicians and the same-sort projects, as the page opens them
		RecommendTechActivity rec = Robolectric.buildActivity(RecommendTechActivity.class, techs).setup().get();
		// The technicians are requested by the shop's business_id, not by the commodity id the
		// intent carries.
		assertEquals("1", waitForRequest("/user_app/v1_6/shop/tech_list").queryParam("business_id"));
		waitForRows(((PullToRefreshListView) rec.findViewById(R.id.lv_techs)).getRefreshableView(), 3);
	}

	@Test
	public void projectOffTheShelfSaysSo() throws Exception {
		// With this reply code the page shows the off-shelf layout and hides the detail scroll
		// view.
		answer("/user_app/v1_6/commodity/commodity_info", "{\"code\":16011901,\"msg\":\"\",\"data\":\"\"}");
		Intent intent = new Intent(app, ProductionDetailActivity.class).putExtra("product_id", 23);
		final ProductionDetailActivity act = Robolectric.buildActivity(ProductionDetailActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return act.findViewById(R.id.rl_project_shelves_layout).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, act.findViewById(R.id.sv_production).getVisibility());
	}

	@Test
	public void shopProjectsFilterAndCategory() throws Exception {
		AppLoader.loadSortList(); // as MainTabActivity does at start
		// The shop list is opened only once the sort list is present, because the filter's project
		// sorts are read from it.
		await(() -> HandNearUserInfo.getInstance(app).getSortList() != null);
		Intent intent = new Intent(app, ProductListActivity.class).putExtra("shop_id", 1).putExtra("title", "康乐足道(福田店)");
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		assertEquals("1", waitForRequest("/user_app/v1_5/shop/commodity_list").queryParam("business_id"));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_product)).getRefreshableView();
		waitForRows(rows, 3);
		// A positive height shows the list was laid out with its rows.
		assertTrue(rows.getHeight() > 0);

		list.findViewById(R.id.tv_right).performClick();
		Intent filterIntent = opened(list, ProductFilterActivity.class);
		ProductFilterActivity filter = Robolectric.buildActivity(ProductFilterActivity.class, filterIntent).setup().get();
		// The low-price choice comes back as order_type 1 on the reloaded list.
		filter.findViewById(R.id.product_price_filter_layout_low).performClick();
		// the price header, 全部 and the three project sorts; 推拿 is picked
		ListView sorts = (ListView) filter.findViewById(R.id.lv_product_filter);
		assertEquals("推拿", text(sorts.getAdapter().getView(3, null, sorts), R.id.product_filter_name_tv));
		// The row at position 3, 推拿, must come back as sort_id 6 on the reloaded request.
		sorts.performItemClick(null, 3, 3);
		filter.findViewById(R.id.tv_title_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		// Clearing the record means the wait and get(0) below see only the request made after the
		// filter.
		server.clearRequests();
		shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		assertEquals("1", waitForRequest("/user_app/v1_5/shop/commodity_list").queryParam("order_type"));
		assertEquals("6", server.getRequests("/user_app/v1_5/shop/commodity_list").get(0).queryParam("sort_id"));

		Intent category = new Intent(app, ProjectCategoryActivity.class).putExtra("shop_id", 1).putExtra("shop_name", "康乐足道(福田店)")
				.putExtra("sort_id", 5).putExtra("sort_name", "足疗");
		ProjectCategoryActivity cat = Robolectric.buildActivity(ProjectCategoryActivity.class, category).setup().get();
		assertEquals("5", waitForRequest("/app/V1_2/goods/goods_search").queryParam("sort_id"));
		ListView catRows = ((PullToRefreshListView) cat.findViewById(R.id.lv_product)).getRefreshableView();
		waitForRows(catRows, 3);
		catRows.performItemClick(null, 1, 1);
		assertEquals(21, opened(cat, ProductionDetailActivity.class).getIntExtra("product_id", 0));
	}

	@Test
	public void anEmptyResortClearsTheShopsProjects() throws Exception {
		Intent intent = new Intent(app, ProductListActivity.class).putExtra("shop_id", 1).putExtra("title", "康乐足道(福田店)");
		ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
		final ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_product)).getRefreshableView();
		waitForRows(rows, 3);
		// Stubbed after the first load, so only the reload after the filter gets zero pages and an
		// empty result list.
		answer("/user_app/v1_5/shop/commodity_list", "{\"code\":0,\"msg\":\"\",\"data\":{\"totle_page\":0,\"result_list\":[]}}");
		list.findViewById(R.id.tv_right).performClick();
		Intent filterIntent = opened(list, ProductFilterActivity.class);
		// The result is built directly with sort_price 1 instead of running the filter screen.
		shadowOf(list).receiveResult(filterIntent, Activity.RESULT_OK, new Intent().putExtra("sort_price", 1));
		final View empty = list.findViewById(R.id.no_content_layout);
		// The empty layout shows only once the reload's empty reply has been handled.
		await(() -> empty.getVisibility() == View.VISIBLE);
		// no row of the old sort is left to tap
		assertEquals(rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getAdapter().getCount());
	}
}
