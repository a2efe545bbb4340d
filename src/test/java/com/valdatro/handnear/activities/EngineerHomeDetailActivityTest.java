/*
 * Exercises a technician's native page, its web page counterpart and the technician list reached
 * from the web page, against server replies that some tests override with answer. open builds the
 * native page for technician 11 and waits until the list header shows the name; inHeader finds
 * views in the header rows of the project list, and showsText searches a view tree for an exact
 * label. The favorite tests tie the toggle to the local followed-technician store, read back
 * through freshly built MyConcernActivity instances. Taps on the same page are spaced by a sleep
 * because the page ignores taps closer than 500 ms.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.unconfuse.Contact;
import com.valdatro.handnear.utils.MyTechCollectManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A technician's page, its favorite toggle, and the web page with EngineerActivity. */
@RunWith(RobolectricTestRunner.class)
public class EngineerHomeDetailActivityTest extends TestSupport {

	/** A view of the technician's list header (the head view is a header of the project list). */
	static View inHeader(EngineerHomeDetailActivity act, int id) {
		// The head view is a header of the project list, so its views are reached through the
		// list's adapter rather than the activity.
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.order_listview)).getRefreshableView();
		// Until a header is added the adapter is not a HeaderViewListAdapter; returning null lets
		// polling callers retry instead of failing on a cast.
		if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return null;
		}
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Builds each header view through the adapter and searches it for the id; the first match
		// wins, and null means no header holds it.
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View found = adapter.getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text; a partial match does not
	 * count, so a row showing 项目8 matches "项目8" but not "项目".
	 */
	static boolean showsText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (showsText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private EngineerHomeDetailActivity open() throws Exception {
		Intent intent = new Intent(app, EngineerHomeDetailActivity.class);
		intent.putExtra("tech_id", 11);
		intent.putExtra("engineer_name", "张敏");
		final EngineerHomeDetailActivity act = Robolectric.buildActivity(EngineerHomeDetailActivity.class, intent).setup().get();
		// inHeader may return null until the header is bound, hence the null check before reading
		// the name.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View name = inHeader(act, R.id.engineer_name_1_7_1);
				return name != null && "张敏".equals(((TextView) name).getText().toString());
			}
		});
		return act;
	}

	@Test
	public void showsTechnicianAndOpensShopMapAndReviews() throws Exception {
		EngineerHomeDetailActivity act = open();
		// The project list request carries the technician id as text in its query.
		assertEquals("11", waitForRequest("/user_app/v1_6/technician/technician_commodity_list").queryParam("tech_id"));
		// Both the job number and the address must come from the technician info reply.
		assertEquals("(工号:8)", ((TextView) inHeader(act, R.id.tv_engineer_no)).getText().toString());
		assertEquals("深圳市福田区深南中路1001号", ((TextView) inHeader(act, R.id.tv_location)).getText().toString());

		inHeader(act, R.id.rl_shop_infomation).performClick();
		Intent shop = shadowOf(act).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getIntExtra("shop_id", 0));

		Thread.sleep(510); // the page ignores taps less than 500 ms apart
		// Tapping the location row opens the map screen with the shop's latitude as a string
		// extra.
		inHeader(act, R.id.rl_location).performClick();
		Intent map = shadowOf(act).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("22.543", map.getStringExtra("shop_lat"));

		Thread.sleep(510);
		inHeader(act, R.id.rl_evaluate).performClick();
		Intent reviews = shadowOf(act).getNextStartedActivity();
		assertEquals(AppraiseListActivity.class.getName(), reviews.getComponent().getClassName());
		// A default of -1 makes a missing extra fail; the reviews screen must get type 2 and
		// satisfied 30.
		assertEquals(2, reviews.getIntExtra(AppraiseListActivity.EXTRA_TYPE, -1));
		assertEquals(30, reviews.getIntExtra(AppraiseListActivity.EXTRA_SATISFIED, -1));
	}

	@Test
	public void favoriteAsksForLoginThenFollowsIntoMyConcern() throws Exception {
		// Empties the local followed list so the favorite state and the MyConcern checks start
		// from nothing.
		MyTechCollectManager.getInstance().DeleteTechCollectAll();
		EngineerHomeDetailActivity act = open();
		// Not logged in yet, so the toggle must open LoginActivity instead of sending
		// add_favorite.
		inHeader(act, R.id.rl_collect_count).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		logIn();
		Thread.sleep(510);
		// Logged in and past the 500 ms gap, the same tap now sends add_favorite for technician
		// 11.
		inHeader(act, R.id.rl_collect_count).performClick();
		assertTrue(waitForRequest("/app/V1/favorite/add_favorite").body.contains("\"favorite_id\":11"));
		final TextView count = (TextView) inHeader(act, R.id.engineer_collected_count);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The collected count must read 37 after following and 36 after unfollowing.
				return "37".equals(count.getText().toString());
			}
		});

		// 我的关注 lists the technician and opens its page; unfollowed, it is gone from there
		ListView concerns = (ListView) Robolectric.buildActivity(MyConcernActivity.class).setup().get().findViewById(R.id.lv_concern);
		assertEquals("张敏", text(row(concerns, 0), R.id.tv_item_main));
		// Clicking row 0 starts the technician's web page, whose setup queries item_status for the
		// same id.
		concerns.performItemClick(null, 0, 0);
		Intent page = awaitStarted();
		Robolectric.buildActivity(EngineerDetailActivity.class, page).setup();
		assertEquals("11", waitForRequest("/app/V1_2/user/item_status").queryParam("item_id"));
		Thread.sleep(510);
		// A second tap, after another gap, unfollows.
		inHeader(act, R.id.rl_collect_count).performClick();
		waitForRequest("/app/V1/favorite/remove_favorite");
		await(() -> "36".equals(count.getText().toString()));
		concerns = (ListView) Robolectric.buildActivity(MyConcernActivity.class).setup().get().findViewById(R.id.lv_concern);
		// A fresh MyConcernActivity reads the local store again and must find it empty.
		assertEquals(0, concerns.getAdapter().getCount());
	}

	@Test
	public void picksProjectsAndBooks() throws Exception {
		logIn();
		EngineerHomeDetailActivity act = open();
		final ListView list = ((PullToRefreshListView) act.findViewById(R.id.order_listview)).getRefreshableView();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wrapped adapter counts only project rows, leaving out the headers.
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2;
			}
		});
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, null, list)
				.findViewById(R.id.rl_check_box).performClick();
		// Row 1 (commodity 22) is ticked, then next step passes the selection to booking inside a
		// SubmitOrderBean.
		act.findViewById(R.id.button_next_step).performClick();
		Intent book = shadowOf(act).getNextStartedActivity();
		assertEquals(BookEngneerActivity.class.getName(), book.getComponent().getClassName());
		SubmitOrderBean order = book.getParcelableExtra("submitOrderBean");
		assertEquals(22, order.getCommodity_list().get(0).getCommodity_id());
		assertEquals(11, order.getTech_list().get(0).getEngineer_id());
	}

	@Test
	public void scrollsEightProjectsAndAsksToTickOneBeforeBooking() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 8; i++) {
			// Eight rows with goods_id 21 to 28 and names 项目1 to 项目8, comma-joined inside
			// result_list.
			rows.append(i > 1 ? "," : "").append("{\"goods_id\":" + (20 + i) + ",\"goods_name\":\"项目" + i + "\",\"duration\":\"60\",\"goods_price\":98.0}");
		}
		// Set before open, so the first project request already gets all eight rows.
		answer("/user_app/v1_6/technician/technician_commodity_list", "{\"code\":0,\"msg\":\"\",\"data\":{\"totle_page\":1,\"result_list\":[" + rows + "]}}");
		logIn();
		EngineerHomeDetailActivity act = open();
		final ListView list = ((PullToRefreshListView) act.findViewById(R.id.order_listview)).getRefreshableView();
		await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 8);
		for (int i = 0; i < 10; i++) {
			// Ten scrolls of 180 px, 1800 px in all, bring the last row among the laid-out
			// children, which is all showsText can see.
			list.scrollListBy(180);
		}
		assertTrue(showsText(list, "项目8"));

		// Nothing is ticked, so next step must show a toast instead of starting booking.
		act.findViewById(R.id.button_next_step).performClick();
		idle();
		assertEquals("请至少选择一个项目!", lastToast());
	}

	@Test
	public void removedTechnicianSaysSo() throws Exception {
		// The technician info reply carries a refusal code, and the page must show its message
		// instead of the header.
		answer("/user_app/v1_6/technician/technician_info", "{\"code\":16011801,\"msg\":\"\",\"data\":\"\"}");
		Intent intent = new Intent(app, EngineerHomeDetailActivity.class).putExtra("tech_id", 12);
		final EngineerHomeDetailActivity act = Robolectric.buildActivity(EngineerHomeDetailActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return showsText(act.getWindow().getDecorView(), "抱歉,此技师已下架或已被冻结");
			}
		});
	}

	@Test
	public void webPageFollowAndUnfollowReachMyConcern() throws Exception {
		logIn();
		MyTechCollectManager.getInstance().DeleteTechCollectAll();
		Intent page = new Intent(app, EngineerDetailActivity.class).putExtra("engineer_id", 12)
				.putExtra("engineer_name", "李娜").putExtra("store_engineer_flag", true);
		// store_engineer_flag is set as the page is opened from a store's technician list.
		EngineerDetailActivity web = Robolectric.buildActivity(EngineerDetailActivity.class, page).setup().get();
		waitForRequest("/app/V1_2/user/item_status");
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertLinksLeaveTheAppOffHost(view);
		// The WebView does not run the page under Robolectric, so the test calls onPageFinished
		// itself with the last loaded URL before tapping the toggle.
		shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
		web.findViewById(R.id.title_bar_right_layout).performClick();
		waitForRequest("/app/V1/favorite/add_favorite");
		ListView concerns = (ListView) Robolectric.buildActivity(MyConcernActivity.class).setup().get().findViewById(R.id.lv_concern);
		assertEquals("李娜", text(row(concerns, 0), R.id.tv_item_main));
		// Tapping the title bar toggle again unfollows.
		web.findViewById(R.id.title_bar_right_layout).performClick();
		waitForRequest("/app/V1/favorite/remove_favorite");
		concerns = (ListView) Robolectric.buildActivity(MyConcernActivity.class).setup().get().findViewById(R.id.lv_concern);
		assertEquals(0, concerns.getAdapter().getCount());
	}

	@Test
	public void webPageBooksAProjectAtItsPrice() throws Exception {
		logIn();
		Intent page = new Intent(app, EngineerDetailActivity.class).putExtra("engineer_id", 11).putExtra("engineer_name", "张敏");
		EngineerDetailActivity web = Robolectric.buildActivity(EngineerDetailActivity.class, page).setup().get();
		// The project the page would hand over, serialised to a JSON string that becomes the value
		// of the bridge message.
		String project = new JSONObject().put("shopname", "康乐足道").put("shopaddr", "深南中路").put("id", 22)
				.put("duration", 90).put("imgurl", "").put("name", "全身推拿").put("price", 99.5).toString();
		// Bridge code 804 starts BookProjectActivity with the project inside a SubmitOrderBean.
		new Contact(web, (WebView) web.findViewById(R.id.webview))
				.call(new JSONObject().put("code", 804).put("id", 1).put("value", project).toString());
		Intent book = shadowOf(web).getNextStartedActivity();
		assertEquals(BookProjectActivity.class.getName(), book.getComponent().getClassName());
		SubmitOrderBean order = book.getParcelableExtra("submitOrderBean");
		// A delta of 0 demands an exact match; 99.5 is exactly representable as a float, so the
		// price must pass through unrounded.
		assertEquals(99.5f, order.getCommodity_list().get(0).getCommodity_price(), 0f);
	}

	@Test
	public void webPageListsTechniciansThroughEngineerActivity() throws Exception {
		Intent page = new Intent(app, EngineerDetailActivity.class).putExtra("engineer_id", 11).putExtra("engineer_name", "张敏");
		EngineerDetailActivity web = Robolectric.buildActivity(EngineerDetailActivity.class, page).setup().get();
		waitForRequest("/app/V1_2/user/item_status");
		// Bridge code 802 with id 21 opens the technician list for project 21.
		new Contact(web, (WebView) web.findViewById(R.id.webview)).call("{\"code\":802,\"value\":\"\",\"id\":21}");
		Intent list = shadowOf(web).getNextStartedActivity();
		assertEquals(EngineerActivity.class.getName(), list.getComponent().getClassName());

		final EngineerActivity act = Robolectric.buildActivity(EngineerActivity.class, list).setup().get();
		// The technician list request carries the project id as commodity_id.
		assertEquals("21", waitForRequest("/user_app/v1_6/order/commodity_tech_list").queryParam("commodity_id"));
		final ListView rows = (ListView) act.findViewById(R.id.lv_engineers);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 3;
			}
		});
		// Row 1 is the second technician, and its detail intent must carry id 12.
		rows.performItemClick(null, 1, 1);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(EngineerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(12, detail.getIntExtra("engineer_id", 0));
		// Only the presence of the name extra is checked, not its value.
		assertNotNull(detail.getStringExtra("engineer_name"));
	}
}
