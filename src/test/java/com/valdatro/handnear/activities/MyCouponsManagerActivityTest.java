/*
 * Exercises the coupon screen for a logged-in user, built from a plain intent as the mine page
 * would open it. The newer pager follows a coupon from the unused list into its detail page and on
 * to a shop, and survives an activity recreation. The older password-based list is tested by
 * adding its fragment into the same activity with commitNow, then checking the requests it sends
 * and the toast it shows, once with a refused password and once on mobile data. Server replies are
 * stubbed by path with answer() before the action that triggers them.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.adapter.FragmentAdapter;
import com.valdatro.handnear.bean.MyCouponsManagerBean;
import com.valdatro.handnear.fragment.CouponListFragment;
import com.valdatro.handnear.fragments.MyCouponsManagerFragment;
import com.valdatro.handnear.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** My coupons: the list of the unused ones, a coupon's detail and its shops; the older use-with-password list. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsManagerActivityTest extends TestSupport {

	@Test
	public void myUnusedCouponsOpenTheDetailAndAShop() throws Exception {
		logIn();
		// as MineFragment opens it
		MyCouponsManagerActivity act = Robolectric.buildActivity(MyCouponsManagerActivity.class,
				new Intent(app, MyCouponsManagerActivity.class)).setup().get();
		StubServer.Request req = waitForRequest("/user_app/v1_6/coupon/user_coupon_list");
		// status_code 0 selects the unused coupons, and 101 is the user id expected after logIn().
		assertEquals("0", req.queryParam("status_code"));
		assertEquals("101", req.queryParam("user_id"));
		// Page 0 of the pager's FragmentAdapter is the unused list; its items field is read
		// directly to wait until both coupons have arrived.
		final CouponListFragment unused = (CouponListFragment) ((FragmentAdapter) act.viewPager.getAdapter()).getFragment(0);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unused.items.size() == 2;
			}
		});
		ListView list = ((PullToRefreshListView) unused.getView().findViewById(R.id.order_listview)).getRefreshableView();
		// Position 1 counts from the list's own first position, any header included, and must open
		// the coupon with id 51 and type 1.
		list.performItemClick(null, 1, 0);
		// The application's queue records activities started from any context, including the
		// fragment's.
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(CouponsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(51, detail.getIntExtra("coupon_id", 0));
		assertEquals(1, detail.getIntExtra("coupon_type", 0));

		final CouponsDetailActivity info = Robolectric.buildActivity(CouponsDetailActivity.class, detail).setup().get();
		assertEquals("51", waitForRequest("/user_app/v1_6/coupon/user_coupon_info").queryParam("coupon_id"));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waiting for any text first ensures the detail response has been shown before
				// exact values are compared.
				return ((TextView) info.findViewById(R.id.tv_coupons_num)).getText().length() > 0;
			}
		});
		// The coupon number is shown in groups of four digits separated by spaces.
		assertEquals("5238 7164 0912", ((TextView) info.findViewById(R.id.tv_coupons_num)).getText().toString());
		assertEquals("静心推拿(南山店)", ((TextView) info.findViewById(R.id.tv_shop2)).getText().toString());
		info.findViewById(R.id.rl_shop2).performClick();
		Intent shop = shadowOf(app).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(2, shop.getIntExtra("shop_id", 0));
	}

	@Test
	public void usingACouponWithAWrongPasswordIsRefused() throws Exception {
		logIn();
		// Answered before the activity is built, so the very first using_coupon request already
		// gets the refusal code.
		answer("/app/V1/coupon/using_coupon", "{\"code\":19002,\"msg\":\"\",\"data\":\"\"}");
		MyCouponsManagerActivity act = Robolectric.buildActivity(MyCouponsManagerActivity.class,
				new Intent(app, MyCouponsManagerActivity.class)).setup().get();
		// the older list, in the host its code casts to
		MyCouponsManagerFragment old = new MyCouponsManagerFragment(new ArrayList<MyCouponsManagerBean>(), 0);
		// commitNow attaches the fragment synchronously, so its view exists on the following
		// lines.
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
		waitForRequest("/app/V1_2/user/coupon_list");
		final ListView list = ((PullToRefreshListView) old.getView().findViewById(R.id.coupons_listview)).getRefreshableView();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter count includes headers and footers, so this holds when exactly one
				// coupon row is present.
				return list.getAdapter().getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The first position after the headers is the single coupon; tapping its selector opens
		// the password dialog.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_selector).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.message_edbox)).setText("1234");
		dialog.findViewById(R.id.positiveButton).performClick();
		String body = waitForRequest("/app/V1/coupon/using_coupon").body;
		// The body is also the failure message, so a mismatch shows what was sent; it must carry
		// both the typed password and coupon id 32.
		assertTrue(body, body.contains("\"using_pwd\":\"1234\"") && body.contains("\"coupon_id\":32"));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "密码错误，请重新输入".equals(lastToast());
			}
		});
	}

	@Test
	public void theCouponPagesComeBackAfterARotation() throws Exception {
		logIn();
		ActivityController<MyCouponsManagerActivity> controller = Robolectric.buildActivity(MyCouponsManagerActivity.class,
				new Intent(app, MyCouponsManagerActivity.class)).setup();
		waitForRequest("/user_app/v1_6/coupon/user_coupon_list");
		// recreate() destroys and rebuilds the activity as a rotation would; the first fragment
		// restored must again be a CouponListFragment.
		MyCouponsManagerActivity act = controller.recreate().get();
		assertTrue(act.getSupportFragmentManager().getFragments().get(0) instanceof CouponListFragment);
	}

	@Test
	public void theOlderCouponListLoadsOnMobileData() throws Exception {
		logIn();
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
		// A connected LTE mobile network is made active before the activity starts, and the test
		// passes once the older list sends its coupon_list request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
		MyCouponsManagerActivity act = Robolectric.buildActivity(MyCouponsManagerActivity.class,
				new Intent(app, MyCouponsManagerActivity.class)).setup().get();
		MyCouponsManagerFragment old = new MyCouponsManagerFragment(new ArrayList<MyCouponsManagerBean>(), 0);
		act.getSupportFragmentManager().beginTransaction().add(android.R.id.content, old).commitNow();
		waitForRequest("/app/V1_2/user/coupon_list");
	}
}
