/*
 * Opens SeekServiceByTypeActivity with sort 1 and a city, as the home tab's type entry does, and
 * checks that its technician fragment searches with industry id "2", that the fragment's shop
 * button swaps in a shop fragment searching with the same industry id, and that the fragment's
 * back button finishes the screen. current() reads whatever fragment fills middle_container, and
 * each wait demands both the expected fragment class and its view, because fragment transactions
 * are committed asynchronously and the buttons are looked up in that view.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valdatro.handnear.R;
import com.valdatro.handnear.fragment.ShopListFragment;
import com.valdatro.handnear.fragment.TechListFragment;
import com.valdatro.handnear.utils.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Technicians and shops of one service type, as the home tab's type entries open them. */
@RunWith(RobolectricTestRunner.class)
public class SeekServiceByTypeActivityTest extends TestSupport {

	@Test
	public void oneServiceTypeListsTechniciansThenShopsAndGoesBack() throws Exception {
		CityInfo city = new CityInfo();
		city.setCity("深圳市");
		Intent intent = new Intent(app, SeekServiceByTypeActivity.class);
		intent.putExtra("sort", 1);
		// Unlike the search screen, this screen takes the city directly as a parcelable extra.
		intent.putExtra("cityparcelable", city);
		final SeekServiceByTypeActivity activity = Robolectric.buildActivity(SeekServiceByTypeActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return current(activity) instanceof TechListFragment && current(activity).getView() != null;
			}
		});
		awaitRequest("/user_app/v1_6/user/search_tech", 1);
		// sort 1 is the first service category, industry id 2
		assertEquals("2", server.getRequests("/user_app/v1_6/user/search_tech").get(0).queryParam("industry_id"));

		current(activity).getView().findViewById(R.id.rb_serch_shop).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return current(activity) instanceof ShopListFragment && current(activity).getView() != null;
			}
		});
		awaitRequest("/app/V1_2/user/business_search", 1);
		assertEquals("2", server.getRequests("/app/V1_2/user/business_search").get(0).queryParam("industry_id"));

		current(activity).getView().findViewById(R.id.image_btn_title_left).performClick();
		// 300 ms pass before checking, so work posted by the back tap has run.
		idle(300);
		assertTrue(activity.isFinishing());
	}

	private static Fragment current(SeekServiceByTypeActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.middle_container);
	}
}
