/*
 * Drives the launcher activity under Robolectric through its home, technician, shop and mine
 * screens. start() builds the activity from a launcher intent and returns once the fragment in the
 * middle container is a TopFragment with a view. The helpers that read that container let each
 * test switch tabs and inspect whichever fragment is showing. The before-method empties the
 * "citycache" preferences so each test begins with no stored city. A test that wants a located
 * city sets the "handnear.location" system property before start(). Network behaviour is checked
 * through the shared server's recorded requests, matched by path and query parameter.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.fragment.MineFragment;
import com.valdatro.handnear.fragment.ShopListFragment;
import com.valdatro.handnear.fragment.TechListFragment2;
import com.valdatro.handnear.fragment.TopFragment;
import com.valdatro.handnear.service.UpdateService;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.ShopListData;
import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.widget.PopSelectionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/** The launcher, its three tabs, the city, the lists and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends TestSupport {

	/** The launcher's first start: no city cached yet. */
	@Before
	public void firstStart() {
		// commit() writes synchronously, so the cleared preferences are in place before any test
		// builds the activity.
		app.getSharedPreferences("citycache", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Callers get an activity whose home fragment already has a view, so they can read the title
	 * button without a null check.
	 */
	private MainTabActivity start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs Robolectric's create, start, postCreate, resume and visible sequence; the
		// fragment's view may only exist after that, hence the wait.
		final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both checks are needed: a fragment can be attached before its view exists, and
				// homeCity would then throw a NullPointerException on getView().
				return current(activity) instanceof TopFragment && current(activity).getView() != null;
			}
		});
		return activity;
	}

	private static Fragment current(MainTabActivity activity) {
		// Returns whichever fragment currently fills the middle container, or null before any is
		// added; callers check its type with instanceof or cast it.
		return activity.getSupportFragmentManager().findFragmentById(R.id.middle_container);
	}

	private static String homeCity(MainTabActivity activity) {
		// Assumes the current fragment has a view containing btn_title_left; every caller reaches
		// it only after a wait that saw getView() non-null.
		return ((TextView) current(activity).getView().findViewById(R.id.btn_title_left)).getText().toString();
	}

	@Test
	public void startsInTheLocatedCityWithItsAreasOnTheHomeTab() throws Exception {
		// The value gives latitude and longitude, then province, city and district,
		// comma-separated.
		System.setProperty("handnear.location", "23.13,113.26,广东省,广州市,天河区");
		MainTabActivity activity = start();

		assertEquals("广州市", homeCity(activity));
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_top)).isChecked());
		String[] areas = HandNearUserInfo.getInstance(app).getArea();
		assertEquals("天河区", areas[0]);
		// The located district comes first in the area list, and the city is expected to have four
		// areas in total.
		assertEquals(4, areas.length);
		// The second argument is a count: the test waits for the first request to this path and
		// then reads city_name from index 0.
		awaitRequest("/app/v1_4/welcome/star_tech_list", 1);
		assertEquals("广州市", server.getRequests("/app/v1_4/welcome/star_tech_list").get(0).queryParam("city_name"));
	}

	@Test
	public void withoutALocationFixItFallsBackToShenzhen() throws Exception {
		// No location property is set, so start() runs without a fix and the home screen must fall
		// back to 深圳市 with 福田区 as its first area.
		MainTabActivity activity = start();

		assertEquals("深圳市", homeCity(activity));
		assertEquals("定位失败", lastToast());
		assertEquals("福田区", HandNearUserInfo.getInstance(app).getArea()[0]);
	}

	@Test
	public void aLocatedCityOtherThanTheCachedOneIsOfferedAsASwitch() throws Exception {
		// The cache and the user info both say 北京市 while the location says 广州市, so the title first
		// shows the cached city and a dialog offers the switch.
		app.getSharedPreferences("citycache", Context.MODE_PRIVATE).edit().putString("city", "北京市").commit();
		HandNearUserInfo.getInstance(app).setCity("北京市");
		System.setProperty("handnear.location", "23.13,113.26,广东省,广州市,天河区");
		final MainTabActivity activity = start();
		assertEquals("北京市", homeCity(activity));

		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("定位到原城市不一样，是否切换", message.getText().toString());
		// After the confirm, the wait checks getView() again because the home fragment may be
		// replaced and briefly have no view.
		confirmLatestDialog();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return current(activity).getView() != null && "广州市".equals(homeCity(activity));
			}
		});
	}

	@Test
	public void aCityPickedFromTheListReloadsTheTabs() throws Exception {
		System.setProperty("handnear.location", "22.54,114.06,广东省,深圳市,福田区");
		final MainTabActivity activity = start();
		current(activity).getView().findViewById(R.id.btn_title_left).performClick();
		// The title button starts the picker for a result; this captures the intent with its
		// request code so the result can be fed back to the main activity below.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CitySelectActivity.class.getName(), pick.intent.getComponent().getClassName());

		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the user taps, as on a phone
		CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, pick.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.citylist_id);
		assertEquals(View.GONE, cities.findViewById(R.id.hidelist).getVisibility()); // the search overlay does not cover the list
		// rows 0 and 1 are the recent and hot city grids, then the cities by index letter: 北京 广州 杭州 ...
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("杭州市", ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.performClick();
		// 20 is the result code the picker sets for a chosen city; the same code is passed to
		// receiveResult so the main activity sees exactly what the picker returned.
		assertEquals(20, shadowOf(cities).getResultCode());
		assertTrue(cities.isFinishing());

		// receiveResult delivers the picker's result to the main activity as onActivityResult
		// would, since separately built Robolectric activities do not pass results to each other.
		shadowOf(activity).receiveResult(pick.intent, 20, shadowOf(cities).getResultIntent());
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return current(activity).getView() != null && "杭州市".equals(homeCity(activity));
			}
		});
		assertEquals("西湖区", HandNearUserInfo.getInstance(app).getArea()[0]);
		// A count of 2: the first request went out at start for 深圳市, the second after the switch,
		// so get(1) is the reloaded one.
		awaitRequest("/app/v1_4/welcome/star_tech_list", 2);
		assertEquals("杭州市", server.getRequests("/app/v1_4/welcome/star_tech_list").get(1).queryParam("city_name"));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// Set before start() so the channel is in place when the activity's start-up requests are
		// sent.
		HandNearUserInfo.getInstance(app).setChannelName("ztb");
		start();
		awaitRequest("/app/V1/system/android_version", 1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getLatestDialog() is null until a dialog has been shown, so it is checked before
				// findViewById.
				View message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.message);
				return message != null && ((TextView) message).getText().toString().startsWith("有新版本啦");
			}
		});
		confirmLatestDialog();

		// Other services may also be started at launch; the loop skips them until the
		// UpdateService intent. If it never comes, getNextStartedService returns null and the loop
		// fails the test with a NullPointerException.
		Intent service = shadowOf(app).getNextStartedService();
		while (!UpdateService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(app).getNextStartedService();
		}
		assertEquals("handnear.apk", service.getStringExtra("name"));
		// Robolectric does not run started services, so the test builds the service from the
		// captured intent and calls onStartCommand itself with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		awaitRequest("/apk/handnear.apk", 1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek rather than get, so the install intent stays queued for the
				// getNextStartedActivity call after the wait.
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent must point to an existing, non-empty file, which shows the download
		// was written before the installer was asked to open it.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void theHomeTabListsRecommendedProjectsAndOpensAServiceType() throws Exception {
		MainTabActivity activity = start();
		awaitRequest("/user_app/v1_6/user/recommend_commodity_list", 1);
		final View home = current(activity).getView();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each recommended project adds one child view to ll_top_projects, so a child
				// count of 3 means all three have been laid out and the title can carry the count
				// in brackets.
				return ((android.view.ViewGroup) home.findViewById(R.id.ll_top_projects)).getChildCount() == 3;
			}
		});
		assertEquals("推荐项目（3）", ((TextView) home.findViewById(R.id.tv_top_projects_title)).getText().toString());

		home.findViewById(R.id.top_type_1).performClick();
		Intent type = shadowOf(activity).getNextStartedActivity();
		assertEquals(SeekServiceByTypeActivity.class.getName(), type.getComponent().getClassName());
		// The default of 0 makes a missing sort extra fail, since top_type_1 must pass 1.
		assertEquals(1, type.getIntExtra("sort", 0));
	}

	private static ListAdapter techRows(View tab) {
		// The list carries header views, so its adapter is a HeaderViewListAdapter; unwrapping it
		// yields the technician rows alone, so counts and positions exclude headers. The filter
		// step below waits for this to return a different adapter object.
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.listview)).getRefreshableView();
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static PopSelectionView techFilter(View tab) {
		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.listview)).getRefreshableView();
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The filter bar may live inside a list header; each header view is built through the
		// adapter and searched for pop_id, and the tab's own layout is searched only if no header
		// holds it.
		for (int i = 0; i < all.getHeadersCount(); i++) {
			View pop = all.getView(i, null, list).findViewById(R.id.pop_id);
			if (pop != null) {
				return (PopSelectionView) pop;
			}
		}
		return (PopSelectionView) tab.findViewById(R.id.pop_id);
	}

	private TechListFragment2 openTechTab(final MainTabActivity activity) throws Exception {
		// Clicking the radio button swaps the middle fragment; the wait keeps the helper from
		// returning the old fragment or one that has no view yet.
		activity.findViewById(R.id.rb_shop_tech).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return current(activity) instanceof TechListFragment2 && current(activity).getView() != null;
			}
		});
		return (TechListFragment2) current(activity);
	}

	@Test
	public void theTechnicianTabFiltersPagesShowsNewTechniciansAndOpensOne() throws Exception {
		final MainTabActivity activity = start();
		final View tab = openTechTab(activity).getView();
		awaitRequest("/user_app/v1_6/user/new_technician_list", 1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the pager gets its adapter only when the new technicians arrive
				android.support.v4.view.PagerAdapter newTechs = ((android.support.v4.view.ViewPager) tab.findViewById(R.id.vp_new_techs)).getAdapter();
				// Both must hold because the rows and the pager are filled from separate requests
				// that can finish in either order.
				return techRows(tab).getCount() == 3 && newTechs != null && newTechs.getCount() == 1;
			}
		});
		assertEquals("张敏", ((TechListInfo) techRows(tab).getItem(0)).getEngineer_name());
		idle(300);

		// area filter: the second row of the first column is the first area of the city
		int before = server.getRequests("/user_app/v1_6/user/search_tech").size();
		final ListAdapter unfiltered = techRows(tab);
		// No location is set here, so the city is the fallback 深圳市 and the first area expected in
		// the request is 福田区.
		chooseFilter(techFilter(tab), 0, 1);
		awaitRequest("/user_app/v1_6/user/search_tech", before + 1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An identity check: the filtered result brings a new wrapped adapter, so a
				// different object proves the filtered data is shown even if the row count happens
				// to match.
				return techRows(tab) != unfiltered;
			}
		});
		List<StubServer.Request> searches = server.getRequests("/user_app/v1_6/user/search_tech");
		assertEquals("福田区", searches.get(searches.size() - 1).queryParam("area"));

		// Pulling up asks for the next page: page_num is "2" and the three new rows are added
		// after the first three, giving six.
		pullUp((PullToRefreshListView) tab.findViewById(R.id.listview));
		awaitRequest("/user_app/v1_6/user/search_tech", before + 2);
		searches = server.getRequests("/user_app/v1_6/user/search_tech");
		assertEquals("2", searches.get(searches.size() - 1).queryParam("page_num"));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return techRows(tab).getCount() == 6;
			}
		});

		ListView list = ((PullToRefreshListView) tab.findViewById(R.id.listview)).getRefreshableView();
		// Row 1 is the second technician of the combined list; its tech_id 12 and name come from
		// that row's data.
		techRows(tab).getView(1, null, list).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(EngineerHomeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(12, open.getIntExtra("tech_id", 0));
		assertEquals("李强", open.getStringExtra("engineer_name"));
	}

	@Test
	public void theShopListIsReachedFromTheTechnicianListFilteredAndOpensAShop() throws Exception {
		final MainTabActivity activity = start();
		// The shop list is reached through a radio button inside the technician fragment, not
		// through the bottom tabs.
		openTechTab(activity).getView().findViewById(R.id.rb_serch_shop).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return current(activity) instanceof ShopListFragment && current(activity).getView() != null;
			}
		});
		final View tab = current(activity).getView();
		final GridView grid = ((PullToRefreshGridView) tab.findViewById(R.id.shoplist)).getRefreshableView();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A GridView has no header views, so its adapter count is the number of shops.
				return grid.getAdapter().getCount() == 3;
			}
		});

		chooseFilter((PopSelectionView) tab.findViewById(R.id.pop_id1), 0, 2);
		// The initial load is the first request, so get(1) is the filtered one; row 2 of the first
		// column is the city's second area, 罗湖区.
		awaitRequest("/app/V1_2/user/business_search", 2);
		assertEquals("罗湖区", server.getRequests("/app/V1_2/user/business_search").get(1).queryParam("area"));

		grid.getAdapter().getView(0, null, grid).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("shop_id", 0));
		// The item at position 0 is checked after the click to tie the opened shop_id 1 to that
		// row's own data.
		assertEquals("康乐足道(福田店)", ((ShopListData) grid.getAdapter().getItem(0)).getBusiness_name());

		tab.findViewById(R.id.rb_serch_engineer).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the fragment type is checked here, not whether its view exists yet.
				return current(activity) instanceof TechListFragment2;
			}
		});
	}

	@Test
	public void theMineTabShowsTheGuestAndAsksToLogIn() throws Exception {
		final MainTabActivity activity = start();
		activity.findViewById(R.id.rb_mine).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return current(activity) instanceof MineFragment && current(activity).getView() != null;
			}
		});
		View mine = current(activity).getView();
		assertEquals("马上登录", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
		mine.findViewById(R.id.rl_my_order).performClick();
		// As a guest, the order row opens the login screen rather than any orders.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aServerErrorForTheTechnicianListShowsTheReloadState() throws Exception {
		// The stubbed reply has a nonzero code and a string in data, so the technician search
		// fails from the first request.
		answer("/user_app/v1_6/user/search_tech", "{\"code\":1,\"msg\":\"系统繁忙\",\"data\":\"\"}");
		MainTabActivity activity = start();
		final View tab = openTechTab(activity).getView();
		awaitRequest("/user_app/v1_6/user/search_tech", 1);
		final View reload = tab.findViewById(R.id.tv_reload);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Visibility is read from the parent of tv_reload, the container that holds the
				// reload state.
				return ((View) reload.getParent()).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, techRows(tab).getCount());
		// When the search fails, the new-technician list must not be requested at all.
		assertTrue(server.getRequests("/user_app/v1_6/user/new_technician_list").isEmpty());
	}
}
