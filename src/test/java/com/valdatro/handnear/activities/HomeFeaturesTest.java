/*
 * Checks the home tab's entry points and each screen they lead to, against the server's replies
 * and the ones tests set with answer. Started activities are read from the application shadow
 * through next, so a test that triggers several starts consumes them in order. waitForCount and
 * waitForButton wait until an asynchronous load has bound a list's item count or a button's label.
 * The coupon tests open GrabCouponActivity through openGrabCoupon and follow its button through
 * the waiting, open, received and sold-out labels.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.fragment.TopFragment;
import com.valdatro.handnear.service.AlarmService;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.unconfuse.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

/** The home tab's features: star technicians, deals, editor picks, campaign page, recommended projects, grabbing a coupon. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeaturesTest extends TestSupport {

	/**
	 * Pops the next start recorded on the application, so starts from any activity in the test are
	 * seen in order; null once none is left.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static void waitForCount(final ListView list, final int count) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may be null until the first reply is bound, so it is checked before
				// its count.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	@Test
	public void theHomeTabOpensEachFeature() throws Exception {
		// Launched with the launcher action and category, as from the home screen.
		final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.middle_container);
				// The home tab loads asynchronously, so the test waits until TopFragment sits in
				// middle_container with its view created.
				return top instanceof TopFragment && top.getView() != null;
			}
		});
		View home = main.getSupportFragmentManager().findFragmentById(R.id.middle_container).getView();
		// entries and screens are paired by index: each click must start the screen at the same
		// position.
		int[] entries = { R.id.top_star_find, R.id.top_big_benefit, R.id.top_special_recommend, R.id.top_grab_coupon,
				R.id.top_adv_info, R.id.top_recommand_projects };
		Class<?>[] screens = { StarFindActivity.class, BigBenefitActivity.class, SpecialRecommendationActivity.class,
				GrabCouponActivity.class, AdvInfoActivity.class, RecommandProjectListActivity.class };
		Intent opened = null;
		for (int i = 0; i < entries.length; i++) {
			// Drains every start recorded so far, so the check below sees only what this click
			// started.
			while (shadowOf(main).getNextStartedActivity() != null) {
			}
			home.findViewById(entries[i]).performClick();
			opened = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
		}
		// Only the last entry, recommended projects, is checked for the city extra.
		assertEquals("深圳市", opened.getStringExtra("city"));
	}

	@Test
	public void starTechniciansOpenATechnicianAndShare() throws Exception {
		StarFindActivity act = Robolectric.buildActivity(StarFindActivity.class, new Intent(app, StarFindActivity.class))
				.setup().get();
		// The star list request carries the city name in its query.
		assertEquals("深圳市", waitForRequest("/app/v1_4/welcome/star_tech_list").queryParam("city_name"));
		ListView list = (ListView) act.findViewById(R.id.list_star);
		waitForCount(list, 3 + 2); // header and footer spacers
		// Discards any start already recorded before the row click.
		next();
		// Position 1 is the first technician, after the leading spacer.
		list.performItemClick(null, 1, 0);
		Intent tech = next();
		assertEquals(EngineerHomeDetailActivity.class.getName(), tech.getComponent().getClassName());
		assertEquals(11, tech.getIntExtra("tech_id", 0));

		// The title bar's right icon opens the share options.
		act.findViewById(R.id.img_right).performClick();
		idle();
		findText(act.getWindow().getDecorView(), "发送给朋友").performClick();
		idle();
		Intent share = next();
		assertEquals(WeiboActivity.class.getName(), share.getComponent().getClassName());
		// This share option must start the share screen with type 1 and the page's share URL.
		assertEquals(1, share.getIntExtra("type", 0));
		assertEquals("http://www.wellspa.example/", share.getStringExtra("shareurl"));
	}

	@Test
	public void dealsOpenACategoryAndShare() throws Exception {
		BigBenefitActivity act = Robolectric.buildActivity(BigBenefitActivity.class, new Intent(app, BigBenefitActivity.class))
				.setup().get();
		waitForRequest("/app/v1_4/welcome/coupon_list");
		ListView list = (ListView) act.findViewById(R.id.list_star);
		// No spacers in this list: exactly the three items.
		waitForCount(list, 3);
		// Position 2 is a category item that opens ProjectCategoryActivity; position 1, clicked
		// next, is a product opening its detail with product_id 21.
		list.performItemClick(null, 2, 0);
		Intent category = next();
		assertEquals(ProjectCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(2, category.getIntExtra("shop_id", 0));
		assertEquals(2, category.getIntExtra("sort_id", 0));
		assertEquals("推拿", category.getStringExtra("sort_name"));
		list.performItemClick(null, 1, 0);
		assertEquals(21, next().getIntExtra("product_id", 0));

		act.findViewById(R.id.img_right).performClick();
		idle();
		findText(act.getWindow().getDecorView(), "分享到朋友圈").performClick();
		idle();
		// This share option must pass type 2.
		assertEquals(2, next().getIntExtra("type", 0));
	}

	@Test
	public void editorPicksLikeReadAndShareFromThePage() throws Exception {
		SpecialRecommendationActivity act = Robolectric.buildActivity(SpecialRecommendationActivity.class,
				new Intent(app, SpecialRecommendationActivity.class)).setup().get();
		waitForRequest("/user_app/v1_6/ad/article_list");
		final ListView list = ((PullToRefreshListView) act.findViewById(R.id.mptr)).getRefreshableView();
		// The expected count adds the list's own headers and footers to the two articles.
		waitForCount(list, 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// A 1600 px tall layout creates the children, so getChildAt returns the first article
		// right after the headers.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("小编探店：康乐足道", ((TextView) row.findViewById(R.id.tv_summary_title)).getText().toString());
		row.findViewById(R.id.rl_praise).performClick();
		// The praise request body must be exactly the article id as JSON.
		assertEquals("{\"article_id\":41}", waitForRequest("/app/v1_4/welcome/article_praise").body);
		// The row's praise count must read 13 once the reply is bound.
		await(() -> "13".equals(text(row, R.id.tv_praise)));
		// scrolled away and back: the row is bound again from its bean
		assertEquals("13", text(row(list, 0), R.id.tv_praise));

		// Clicking the first article opens its page with articleId 41.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = next();
		assertEquals(SpecialRecommendationInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(41, open.getIntExtra("articleId", 0));

		SpecialRecommendationInfoActivity info = Robolectric.buildActivity(SpecialRecommendationInfoActivity.class, open)
				.setup().get();
		WebView web = ((PullToRefreshWebView) info.findViewById(R.id.webview)).getRefreshableView();
		// The page URL must end with the article path for id 41.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mobile/v1_4_0/home/article/41?p=wellspa"));
		assertLinksLeaveTheAppOffHost(web);
		// the page's share button calls the bridge
		((Contact) shadowOf(web).getJavascriptInterface("contact")).call("{\"code\":602,\"value\":\"\",\"id\":41}");
		// The bridge call opens the share options, which need the looper to run before they can be
		// found.
		idle();
		findText(info.getWindow().getDecorView(), "分享到微博").performClick();
		idle();
		Intent share = next();
		// Share type 3 with the article's share URL and its title from the list.
		assertEquals(3, share.getIntExtra("type", 0));
		assertEquals("http://app.wellspa.example/rec/article/41.html", share.getStringExtra("shareurl"));
		assertEquals("小编探店：康乐足道", share.getStringExtra("title"));
	}

	@Test
	public void campaignPageChecksItsStatusLoadsAndShares() throws Exception {
		// as the home tab opens it: the id, lead and big-icon keys are blank in the source
		Intent intent = new Intent(app, AdvInfoActivity.class).putExtra("adv_title", "").putExtra("adv_share_small_icon", "");
		AdvInfoActivity act = Robolectric.buildActivity(AdvInfoActivity.class, intent).setup().get();
		StubServer.Request status = waitForRequest("/app/v1_4/welcome/ad_web_status");
		// The status request must carry last_load_time exactly as given.
		assertEquals("1381334400", status.queryParam("last_load_time"));
		final WebView web = ((PullToRefreshWebView) act.findViewById(R.id.webview)).getRefreshableView();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		// With no id extra the page loads ad 0.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/mobile/v1_4_0/home/ad/0?p=localmall"));
		assertLinksLeaveTheAppOffHost(web);
		// The page must expose Contact to its script under the name contact.
		assertTrue(shadowOf(web).getJavascriptInterface("contact") instanceof Contact);

		act.findViewById(R.id.btn_title_right).performClick();
		idle();
		findText(act.getWindow().getDecorView(), "分享到朋友圈").performClick();
		idle();
		Intent share = next();
		assertEquals(2, share.getIntExtra("type", 0));
		// Share type 2 and the share URL for ad 0.
		assertEquals("http://app.localmall.example/rec/ad/0.html", share.getStringExtra("shareurl"));
	}

	@Test
	public void recommendedProjectsOfTheCityOpenAProject() throws Exception {
		Intent intent = new Intent(app, RecommandProjectListActivity.class).putExtra("city", "深圳市");
		RecommandProjectListActivity act = Robolectric.buildActivity(RecommandProjectListActivity.class, intent).setup().get();
		// The recommended list request carries the city extra as its query.
		assertEquals("深圳市", waitForRequest("/user_app/v1_6/user/recommend_commodity_list").queryParam("city"));
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.recommand_list_id)).getRefreshableView();
		waitForCount(list, 3 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Header count plus 1 is the second project, which opens product 22.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent project = next();
		assertEquals(ProductionDetailActivity.class.getName(), project.getComponent().getClassName());
		assertEquals(22, project.getIntExtra("product_id", 0));
	}

	private void waitForButton(final Button button, final String text) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(button.getText().toString());
			}
		});
	}

	@Test
	public void grabACouponAfterLoggingInThenSeeItsShops() throws Exception {
		answer("/user_app/v1_6/coupon/plat_coupon_info", new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/server/data/user_app/v1_6/coupon/plat_coupon_info.json")), "UTF-8")
				.replace("]}}", ",{\"shop_id\":4,\"shop_image\":\"\",\"shop_name\":\"第四家店\"}]}}"));
		// The answer above reuses the stored plat_coupon_info reply and appends a fourth shop
		// before its closing brackets; with it, the more link is expected to be visible.
		GrabCouponActivity act = openGrabCoupon();
		Button grab = (Button) act.findViewById(R.id.btn_grab);
		waitForButton(grab, "立即抢券");
		assertEquals("平台通用券 满100减30", ((TextView) act.findViewById(R.id.tv_coupon_title)).getText().toString());
		assertEquals("静心推拿(南山店)", ((TextView) act.findViewById(R.id.tv_shop_name2)).getText().toString());

		// Logged out, grabbing must start LoginActivity and send no get_plat_coupon request.
		grab.performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(server.getRequests("/user_app/v1_6/coupon/get_plat_coupon").isEmpty());
		logIn();
		grab.performClick();
		StubServer.Request req = waitForRequest("/user_app/v1_6/coupon/get_plat_coupon");
		// Coupon id 51 may travel in the body or the query, so both are searched; the failure
		// message prints both.
		assertTrue(req.body + req.query, (req.body + req.query).contains("51"));
		waitForButton(grab, "已领取");
		// Once received, the button stays disabled with the received label and a success toast.
		assertFalse(grab.isEnabled());
		assertEquals("抢券成功，已放入您的账户", lastToast());

		TextView more = (TextView) act.findViewById(R.id.tv_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		Intent shops = next();
		assertEquals(PreferentialSupportShopListActivity.class.getName(), shops.getComponent().getClassName());
		PreferentialSupportShopListActivity list = Robolectric.buildActivity(PreferentialSupportShopListActivity.class, shops)
				.setup().get();
		assertEquals("51", waitForRequest("/user_app/v1_6/coupon/plat_coupon_shoplist").queryParam("coupon_id"));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_shops)).getRefreshableView();
		waitForCount(lv, 3 + lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// Header count plus 2 is the third shop in the list reply.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 2, null, lv);
		assertEquals("百草堂理疗(罗湖店)", ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());
		// The row view itself is clicked, so it carries its own click listener rather than relying
		// on the list's item listener.
		row.performClick();
		Intent shop = next();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(3, shop.getIntExtra("shop_id", 0));
	}

	@Test
	public void countdownEndsThroughTheAlarmServiceBroadcast() throws Exception {
		// Coupon info with a 90 second countdown that has not started, no shops and nothing
		// received.
		answer("/user_app/v1_6/coupon/plat_coupon_info", "{\"code\":0,\"msg\":\"\",\"data\":{\"countdown_seconds\":90,"
				+ "\"coupon_id\":51,\"coupon_title\":\"平台通用券 满100减30\",\"status_code\":0,\"has_received\":0,\"shop_list\":[]}}");
		// the system binds GrabCoupon to the real AlarmService
		Intent bind = new Intent(app, AlarmService.class).putExtra("delay_mils_second", 90000L);
		// Creates the service with a 90000 ms delay extra and registers its binder for that bind
		// intent, so the activity's binding reaches this instance.
		AlarmService service = Robolectric.buildService(AlarmService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AlarmService.class),
				service.onBind(bind));
		GrabCouponActivity act = openGrabCoupon();
		Button grab = (Button) act.findViewById(R.id.btn_grab);
		waitForButton(grab, "等待开抢");
		// While the countdown runs the button is disabled under the waiting label.
		assertFalse(grab.isEnabled());
		idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
		// The alarm must fire within (80000, 90000] ms of now: the 90 seconds, less whatever time
		// has passed since it was scheduled.
		assertTrue(String.valueOf(delay), delay > 80000 && delay <= 90000);
		// Sending the alarm's PendingIntent ends the countdown; after the looper runs, the button
		// is open and enabled.
		alarm.operation.send();
		idle();
		assertEquals("立即抢券", grab.getText().toString());
		assertTrue(grab.isEnabled());
	}

	@Test
	public void grabRefusedNoneLeftEndedOrNotStarted() throws Exception {
		logIn();
		// Each case is {refusal code, expected toast, expected button label}; sold out and ended
		// give the same label.
		String[][] cases = { { "16010501", "优惠券已被抢光了", "已抢完" }, { "16010503", "活动已结束", "已抢完" },
				{ "16010504", "活动还未开始", "等待开抢" } };
		for (String[] c : cases) {
			// Set before each screen is opened, so that screen's grab gets this case's refusal.
			answer("/user_app/v1_6/coupon/get_plat_coupon", "{\"code\":" + c[0] + ",\"msg\":\"\",\"data\":\"\"}");
			GrabCouponActivity act = openGrabCoupon();
			Button grab = (Button) act.findViewById(R.id.btn_grab);
			waitForButton(grab, "立即抢券");
			grab.performClick();
			waitForButton(grab, c[2]);
			assertEquals(c[1], lastToast());
			assertFalse(grab.isEnabled());
		}
	}
}
