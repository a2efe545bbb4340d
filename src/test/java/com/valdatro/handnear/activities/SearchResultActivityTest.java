/*
 * Checks the keyword search screen as the technician and shop lists open it: open() builds
 * SearchResultActivity from the extras those lists' search button puts in, typing a keyword alone
 * starts a search, and the tests read the keyword and area query parameters of the stub server's
 * requests. rows() removes the pull-to-refresh header wrapper so counts and items refer to results
 * only, and last() reads the newest request because a filter change sends a new search after the
 * keyword one. Filter picks go through chooseFilter's popup list. A last test checks that
 * LocationSearchActivity hands back city, area and keyword as its result.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.thirdpart.ptr.PullToRefreshGridViewWithHeadview;
import com.valdatro.handnear.utils.CityInfo;
import com.valdatro.handnear.utils.TechListInfo;
import com.valdatro.handnear.widget.PopSelectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Keyword search for technicians and shops with their filters, and the area/keyword screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest extends TestSupport {

	/** The Intent the lists' search button builds (resulttype 1 technicians, 0 shops). */
	private SearchResultActivity open(int resultType) {
		// The city carries its name and latitude and longitude strings, the way the lists pass
		// their current location.
		CityInfo city = new CityInfo();
		city.setCity("深圳市");
		city.setLat("22.54");
		city.setIng("114.06");
		Intent intent = new Intent(app, SearchResultActivity.class);
		intent.putExtra("resulttype", resultType);
		intent.putExtra("indust_pre", 0);
		intent.putExtra("industry_index", 0);
		Bundle bundle = new Bundle();
		// The city travels as a Parcelable inside a Bundle under "infostrcx", not as a direct
		// extra.
		bundle.putParcelable("infostrc", city);
		intent.putExtra("infostrcx", bundle);
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	private static ListAdapter rows(AdapterView<?> view) {
		ListAdapter adapter = (ListAdapter) view.getAdapter();
		// When headers are present the adapter is a HeaderViewListAdapter, whose count would
		// include them; unwrapping makes three results count as 3 whatever the headers.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String last(List<StubServer.Request> requests, String key) {
		// After a filter change this is the second request, so its parameters reflect the filter
		// and not the first search.
		return requests.get(requests.size() - 1).queryParam(key);
	}

	@Test
	public void techniciansAreFoundByKeywordFilteredByAreaAndOpened() throws Exception {
		SearchResultActivity activity = open(1);
		((EditText) activity.findViewById(R.id.searchcontent)).setText("张");
		// No search button is tapped: setting the text is enough to send the request.
		awaitRequest("/user_app/v1_6/user/search_tech", 1);
		assertEquals("张", last(server.getRequests("/user_app/v1_6/user/search_tech"), "keyword"));
		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.resultlist)).getRefreshableView();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).getCount() == 3;
			}
		});
		// The adapter holding rows is not enough; the list must be shown and have laid out
		// children beyond its headers.
		assertTrue(list.isShown() && list.getChildCount() > list.getHeaderViewsCount());

		// Row 1 of column 0 must send 福田区 and row 2 南山区, the areas TestSupport stores in that
		// order, each one row later.
		chooseFilter((PopSelectionView) activity.findViewById(R.id.pop_id1), 0, 1);
		awaitRequest("/user_app/v1_6/user/search_tech", 2);
		assertEquals("福田区", last(server.getRequests("/user_app/v1_6/user/search_tech"), "area"));

		int first = list.getHeaderViewsCount();
		// The position skips the header views, so the click reaches the first result, whose id is
		// passed as 0.
		list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
		Intent tech = shadowOf(activity).getNextStartedActivity();
		assertEquals(EngineerHomeDetailActivity.class.getName(), tech.getComponent().getClassName());
		// The opened detail screen gets the engineer id of the first result as tech_id.
		assertEquals(((TechListInfo) rows(list).getItem(0)).getEngineer_id(), tech.getIntExtra("tech_id", 0));
	}

	@Test
	public void shopsAreFoundByKeywordAndFilteredByArea() throws Exception {
		SearchResultActivity activity = open(0);
		((EditText) activity.findViewById(R.id.searchcontent)).setText("康乐");
		awaitRequest("/app/V1_2/user/business_search", 1);
		assertEquals("康乐", last(server.getRequests("/app/V1_2/user/business_search"), "keyword"));
		// Shop results appear in a grid rather than the technicians' list.
		final GridView grid = ((PullToRefreshGridViewWithHeadview) activity.findViewById(R.id.resultlist_grid)).getRefreshableView();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(grid).getCount() == 3;
			}
		});
		assertTrue(grid.isShown() && grid.getChildCount() > 0);

		chooseFilter((PopSelectionView) activity.findViewById(R.id.pop_id1), 0, 2);
		awaitRequest("/app/V1_2/user/business_search", 2);
		assertEquals("南山区", last(server.getRequests("/app/V1_2/user/business_search"), "area"));
		// A filter change keeps the typed keyword in the new request.
		assertEquals("康乐", last(server.getRequests("/app/V1_2/user/business_search"), "keyword"));
	}

	@Test
	public void anEmptyKeywordSendsNoSearch() throws Exception {
		SearchResultActivity activity = open(1);
		((EditText) activity.findViewById(R.id.searchcontent)).setText("");
		// 800 ms pass in 80 steps of 10 ms on both the real and the looper clock, time for any
		// delayed search to be sent.
		idle(800);
		assertTrue(server.getRequests("/user_app/v1_6/user/search_tech").isEmpty());
	}

	@Test
	public void theAreaAndKeywordScreenReturnsItsChoice() throws Exception {
		Intent intent = new Intent(app, LocationSearchActivity.class);
		intent.putExtra("city", "深圳市");
		LocationSearchActivity activity = Robolectric.buildActivity(LocationSearchActivity.class, intent).setup().get();
		Spinner areas = (Spinner) activity.findViewById(R.id.spinner_area);
		areas.setSelection(2);
		// The selection listener is called by hand with position and id 2, matching the
		// setSelection above.
		areas.getOnItemSelectedListener().onItemSelected(areas, null, 2, 2);
		((EditText) activity.findViewById(R.id.editText_keywoed)).setText("足疗");
		activity.findViewById(R.id.btn_title_right).performClick();

		// The screen must set result code 20 and finish, carrying city, area and keyword back in
		// its result Intent.
		assertEquals(20, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals("深圳市", result.getStringExtra("city"));
		assertEquals("南山区", result.getStringExtra("area"));
		assertEquals("足疗", result.getStringExtra("keyword"));
		assertTrue(activity.isFinishing());
	}
}
