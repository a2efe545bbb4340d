/*
 * Logs a user in, stores one visited shop locally and launches MainTabActivity as the launcher
 * would, then switches to the Mine tab. The tab must show the nickname logIn stored, upload the
 * stored footprint with the user's id and the shop's business id, and ask for the user's
 * footprints. Each of six entries in the tab must then open its own screen, with the tapped entry
 * and the expected screen paired by index across two arrays. Requests and their answers are
 * awaited through TestSupport, and the Intents are read from the activity's recorded starts.
 */
package com.valdatro.handnear.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.TestSupport;
import com.valdatro.handnear.activities.FavoritesActivity;
import com.valdatro.handnear.activities.InformationActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.MyConcernActivity;
import com.valdatro.handnear.activities.MyCouponsManagerActivity;
import com.valdatro.handnear.activities.MyOrderActivity;
import com.valdatro.handnear.activities.MySettingActivity;
import com.valdatro.handnear.contentprovider.ContentStore;
import com.valdatro.handnear.utils.ShopInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The Mine tab's entries and the footprint upload. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends TestSupport {

	@Test
	public void mineTabUploadsFootprintsAndOpensEveryEntry() throws Exception {
		logIn();
		ShopInfo visited = new ShopInfo();
		visited.setShopId(2);
		visited.setShopName("静心推拿(南山店)");
		visited.setMessageNum("0");
		visited.setFavorite(true);
		new ContentStore(app).insertShop(visited);

		final MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		activity.findViewById(R.id.rb_mine).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.middle_container);
				return tab instanceof MineFragment && tab.getView() != null;
			}
		});
		View mine = activity.getSupportFragmentManager().findFragmentById(R.id.middle_container).getView();
		// 小林 is the nickname logIn stored, showing the tab reads the logged-in user record.
		assertEquals("小林", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());

		JSONObject sent = JSON.parseObject(waitForRequest("/app/V1/user/upload_footprint").body);
		assertEquals(101, sent.getIntValue("user_id"));
		assertEquals(2, sent.getJSONArray("result_list").getJSONObject(0).getIntValue("business_id"));
		// Query parameters come back as strings, hence "101" rather than the number.
		assertEquals("101", waitForRequest("/app/V1/user/my_footprint").queryParam("user_id"));

		// entries[i] must open screens[i]; the two arrays have to stay the same length and in the
		// same order.
		int[] entries = { R.id.iv_setting, R.id.iv_circle_frame, R.id.rl_my_order, R.id.rl_my_concern,
				R.id.rl_my_collect, R.id.rl_my_coupon };
		Class<?>[] screens = { MySettingActivity.class, InformationActivity.class, MyOrderActivity.class,
				MyConcernActivity.class, FavoritesActivity.class, MyCouponsManagerActivity.class };
		// Clearing the recorded starts first keeps anything started while the tabs were set up
		// from being matched to the first entry.
		shadowOf(activity).clearNextStartedActivities();
		for (int i = 0; i < entries.length; i++) {
			mine.findViewById(entries[i]).performClick();
			// Each click's Intent is read before the next tap, so the queue of recorded starts
			// stays in step with the arrays.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent()
					.getClassName());
		}
	}
}
