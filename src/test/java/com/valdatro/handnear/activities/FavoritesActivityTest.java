/*
 * Covers the favourites screens: the content provider behind stored favourite shops, the favourite
 * projects list with its open and swipe-delete actions, and MyConcernActivity listing followed
 * technicians and shops from the local stores. The project list is a pull-to-refresh list, so rows
 * unwraps the header adapter to count and build only real items, and clicks on it shift positions
 * by one for the header.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.R;
import com.valdatro.handnear.contentprovider.ProviderUris;
import com.valdatro.handnear.thirdpart.ptr.SPTRListView;
import com.valdatro.handnear.utils.MyShopCollect;
import com.valdatro.handnear.utils.MyShopCollectManager;
import com.valdatro.handnear.utils.MyTechCollect;
import com.valdatro.handnear.utils.MyTechCollectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The favourite projects (list, open, remove) and the followed technicians and shops. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest extends TestSupport {

	private static ListAdapter rows(ListView list) {
		// Casts to HeaderViewListAdapter, so it only works once the list carries its header
		// wrapper; the result counts and builds items without the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aStoredFavoriteShopIsFoundByTheUriItsInsertReturns() {
		ContentValues shop = new ContentValues();
		shop.put("shop_id", 7);
		shop.put("shop_name", "康乐足道(福田店)");
		// The remaining columns get the text "0"; only shop_id and shop_name are checked.
		for (String column : new String[] { "image_icon", "message_num", "is_myfavories", "desc" }) {
			shop.put(column, "0");
		}
		// Queries the exact URI that insert returns, so the test checks that this URI addresses
		// the stored row; moveToFirst fails if the query is empty.
		Cursor row = app.getContentResolver().query(
				app.getContentResolver().insert(ProviderUris.FavoritesContract.CONTENT_URI, shop), null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(7, row.getInt(row.getColumnIndex("shop_id")));
	}

	@Test
	public void listOpenAndRemoveFavorites() throws Exception {
		logIn();
		final FavoritesActivity act = Robolectric.buildActivity(FavoritesActivity.class,
				new Intent(app, FavoritesActivity.class)).setup().get();
		final ListView list = ((SPTRListView) act.findViewById(R.id.lv_favorites)).getRefreshableView();
		// The favourites request carries the logged-in user's id in its query.
		assertEquals("101", waitForRequest("/app/V1_2/favorite/favorite_goods").queryParam("user_id"));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).getCount() == 2;
			}
		});
		// Measures and lays out the list at 480x800 so its rows have a size before the test builds
		// and clicks them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View first = rows(list).getView(0, null, list);
		assertEquals("足疗60分钟", ((TextView) first.findViewById(R.id.product_item_name)).getText().toString());

		// the pull-to-refresh header is row 0
		list.performItemClick(first, 1, 1);
		// Row 0 of the wrapped adapter is product 21.
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ProductionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(21, detail.getIntExtra("product_id", -1));

		// the row's swipe menu holds one delete button
		((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0).performClick();
		// Removing sends favorite_type 1 with the product id as favorite_id.
		JSONObject sent = JSON.parseObject(waitForRequest("/app/V1/favorite/remove_favorite").body);
		assertEquals(1, sent.getIntValue("favorite_type"));
		assertEquals(21, sent.getIntValue("favorite_id"));
		// The row must leave the list once the reply arrives, followed by the success toast.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).getCount() == 1;
			}
		});
		assertEquals("取消收藏成功", lastToast());
	}

	@Test
	public void followedTechniciansAndShops() throws Exception {
		logIn();
		MyTechCollect tech = new MyTechCollect();
		tech.setEngineer_id(11);
		tech.setEngineer_name("王师傅");
		tech.setEngineer_title("高级技师");
		// Both stores are emptied before one entry each is added, so the list holds exactly one
		// technician then one shop.
		MyTechCollectManager.getInstance().DeleteTechCollectAll();
		MyTechCollectManager.getInstance().AddTechCollectItem(tech);
		MyShopCollect shop = new MyShopCollect();
		shop.setRecommend_id(1);
		shop.setRecommend_title("康乐足道(福田店)");
		MyShopCollectManager.getInstance().DeleteShopCollectAll();
		MyShopCollectManager.getInstance().AddShopCollectItem(shop);

		MyConcernActivity act = Robolectric.buildActivity(MyConcernActivity.class,
				new Intent(app, MyConcernActivity.class)).setup().get();
		ListView list = (ListView) act.findViewById(R.id.lv_concern);
		// No header here, so adapter positions equal list positions: 0 is the technician, 1 the
		// shop.
		assertEquals(2, list.getAdapter().getCount());
		View techRow = list.getAdapter().getView(0, null, list);
		assertEquals("王师傅", ((TextView) techRow.findViewById(R.id.tv_item_main)).getText().toString());
		View shopRow = list.getAdapter().getView(1, null, list);
		assertEquals("康乐足道(福田店)", ((TextView) shopRow.findViewById(R.id.tv_item_main)).getText().toString());

		list.performItemClick(techRow, 0, 0);
		Intent techPage = shadowOf(act).getNextStartedActivity();
		assertEquals(EngineerDetailActivity.class.getName(), techPage.getComponent().getClassName());
		assertEquals(11, techPage.getIntExtra("engineer_id", -1));
		// The technician page is told it was opened from the followed list.
		assertTrue(techPage.getBooleanExtra("myconcern_engineer_flag", false));
		list.performItemClick(shopRow, 1, 1);
		Intent shopPage = shadowOf(act).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shopPage.getComponent().getClassName());
		assertEquals(1, shopPage.getIntExtra("shop_id", -1));
	}
}
