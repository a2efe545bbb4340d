/*
 * Drives the refund, complaint and after-sale screens under Robolectric with a logged-in user,
 * checking what each screen sends to the server and what it shows or returns. applyRefund fills in
 * and submits the refund form, using pickFromPopup to choose a reason from whichever popup the
 * last click opened. The Album provider, registered under the media store authority, gives the
 * photo picker one row whose data column points at a JPEG the test writes. The follow-up test
 * opens list rows through openAfterSale and rebuilds the complaint detail after each new
 * complain_info reply, so each pass sees the status set just before it.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valdatro.handnear.R;
import com.valdatro.handnear.widget.CustomHorizontalLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Refund, complaint with photos, and following them up. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintActivityTest extends TestSupport {

	/**
	 * Every test in this class assumes a logged-in user; none covers the logged-out path.
	 */
	@Before
	public void loggedIn() {
		logIn();
	}

	/** The phone's album (the media provider): one photo, no thumbnails. */
	public static class Album extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider from its class, so the test must set the
		 * path before registering the provider and cannot reach the instance.
		 */
		static String photo;

		@Override
		public boolean onCreate() {
			// Returning true reports a successful load; the provider keeps no state of its own.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the requested columns. Only the external images URI gets a
			// row, so any other query, such as one for thumbnails, returns an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// DATA gets the photo path and every other column the text "1". Example: for
					// projection {_id, _data, bucket_display_name} the row is {"1", photo, "1"}.
					values[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? photo : "1";
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts, deletes and updates do nothing, so whatever the app writes leaves the
			// single photo row unchanged.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks the first item of the popup list that the view just opened. */
	private static void pickFromPopup(int listId) {
		// Reads the most recently shown popup, so this must run right after the click that opens
		// it and before any other popup appears.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// listId 0 means the popup's whole content view is the list; otherwise the list is looked
		// up by id inside that content view.
		ListView list = listId == 0 ? (ListView) popup.getContentView() : (ListView) popup.getContentView().findViewById(listId);
		// Row 0 is built through the adapter rather than taken from the on-screen children, so the
		// list needs no layout; position and id are both 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	/** ApplyRefuneActivity as an order's detail opens it. */
	private ApplyRefuneActivity applyRefund() {
		// The order number given here is the one the test later expects in the ask_refund body.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyRefuneActivity.class)
				.putExtra("order_no", "1002").putExtra("refune_price", "336.00").putExtra("type_code", 0).putExtra("commodity_id", 0);
		ApplyRefuneActivity activity = Robolectric.buildActivity(ApplyRefuneActivity.class, intent).setup().get();
		((ViewGroup) activity.findViewById(R.id.pop_prex)).getChildAt(0).performClick();
		// Passes 0 because the popup opened by pop_prex's first child has the list as its whole
		// content view.
		pickFromPopup(0);
		((EditText) activity.findViewById(R.id.reason_edit)).setText("临时有事去不了");
		// Submits from the title bar's right button; the request is asynchronous, so callers wait
		// before checking any outcome.
		activity.findViewById(R.id.tv_title_right1).performClick();
		return activity;
	}

	@Test
	public void applyForARefundOrRefused() throws Exception {
		ApplyRefuneActivity activity = applyRefund();
		// The screen only finishes once the server accepts, so the test waits on isFinishing
		// before reading the result code it expects.
		await(activity::isFinishing);
		assertEquals(1298, shadowOf(activity).getResultCode());
		// The first recorded ask_refund body is JSON and must carry the order number from the
		// extras and the typed reason as remark.
		JSONObject sent = JSON.parseObject(server.getRequests("/user_app/v1_7/order/ask_refund").get(0).body);
		assertEquals("1002", sent.getString("order_no"));
		assertEquals("临时有事去不了", sent.getString("remark"));

		// From here ask_refund replies with a refusal, and the form must stay open and show the
		// server's msg as a toast.
		answer("/user_app/v1_7/order/ask_refund", "{\"code\":17010701,\"msg\":\"该订单已超过退款期限\",\"data\":\"\"}");
		ApplyRefuneActivity refused = applyRefund();
		// Waits for the second request so the toast is only checked after the refused submission
		// has gone out.
		awaitRequest("/user_app/v1_7/order/ask_refund", 2);
		await(() -> "该订单已超过退款期限".equals(lastToast()));
		assertFalse(refused.isFinishing());

		// any other refusal frees the screen too
		answer("/user_app/v1_7/order/ask_refund", "{\"code\":500,\"msg\":\"系统繁忙\",\"data\":\"\"}");
		ApplyRefuneActivity busy = applyRefund();
		await(() -> "系统繁忙".equals(lastToast()));
		// After a generic failure the check is that the loading view no longer shows.
		assertFalse(((CustomHorizontalLoadingView) busy.findViewById(R.id.custom_loading_view)).isShowing());
	}

	@Test
	public void complainWithAPhotoFromTheAlbum() throws Exception {
		// A real 40x30 JPEG is written so the picker and the complaint screen decode an actual
		// image from the path Album reports.
		File photo = folder.newFile("photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Album.photo = photo.getPath();
		// Registered under MediaStore.AUTHORITY, so media store queries from the picker resolve to
		// Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).putExtra("order_no", "1003");
		ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class, intent).setup().get();
		// Tapping the first evidence slot opens a chooser; the test waits for its album entry to
		// appear before clicking it.
		complaint.findViewById(R.id.img_evidence_1).performClick();
		await(() -> find(complaint.getWindow().getDecorView(), "相册") != null);
		click(complaint.getWindow().getDecorView(), "相册");
		Intent pick = shadowOf(complaint).getNextStartedActivity();
		assertEquals(PhotoMultiSelctActivity.class.getName(), pick.getComponent().getClassName());
		// The default 0 makes a missing maxSelect extra fail; the picker must be capped at 3
		// photos.
		assertEquals(3, pick.getIntExtra("maxSelect", 0));

		// The picker is built from the exact intent the complaint screen started, so it gets the
		// same cap.
		PhotoMultiSelctActivity album = Robolectric.buildActivity(PhotoMultiSelctActivity.class, pick).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.gv_photos);
		// Clicks the image in grid row 0, the single photo Album returns; the title then counts 1
		// of the 3 allowed.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		assertEquals("完成(1/3)", text(album.getWindow().getDecorView(), R.id.tv_title_right));
		album.findViewById(R.id.tv_title_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// Delivers the picker's result intent back to the complaint screen; afterwards
		// img_evidence_2 must hold a drawable.
		shadowOf(complaint).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		assertTrue(((ImageView) complaint.findViewById(R.id.img_evidence_2)).getDrawable() != null);

		complaint.findViewById(R.id.tv_reason).performClick();
		// The reason popup keeps its list under lv_reasons, so that id is passed instead of 0; its
		// first item becomes tv_reason's text.
		pickFromPopup(R.id.lv_reasons);
		assertEquals("店铺环境或卫生状况差", text(complaint.getWindow().getDecorView(), R.id.tv_reason));
		complaint.findViewById(R.id.tv_title_right).performClick();
		// Submitting only finishes the screen after the server answers, so the result code is read
		// after the wait.
		await(complaint::isFinishing);
		assertEquals(18305, shadowOf(complaint).getResultCode());
		// The complaint is posted as multipart form data: the body must hold a part named image0
		// and the chosen reason.
		String body = server.getRequests("/user_app/v1_7/order/complain").get(0).body;
		assertTrue(body.contains("name=\"image0\""));
		assertTrue(body.contains("店铺环境或卫生状况差"));
	}

	/** Opens item position of the after-sale list as its row click does. */
	private static Intent openAfterSale(RefundAndAfterSaleActivity list, int position) throws Exception {
		// Rows live in the inner ListView of the pull-to-refresh wrapper, whose positions count
		// header views first.
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.lv_contents)).getRefreshableView();
		// Example: with one header, position 0 is clicked at list position 1 with id 0; the view
		// argument is null because the row view is not needed here.
		view.performItemClick(null, view.getHeaderViewsCount() + position, position);
		// Returns the intent the row click started, or null when it started nothing.
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void followARefundAndAComplaint() throws Exception {
		RefundAndAfterSaleActivity list = Robolectric.buildActivity(RefundAndAfterSaleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RefundAndAfterSaleActivity.class)).setup().get();
		final ListView view = ((PullToRefreshListView) list.findViewById(R.id.lv_contents)).getRefreshableView();
		// Waits until the adapter, minus headers and footers, holds the two after-sale items: the
		// refund at 0 and the complaint at 1.
		await(() -> view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount() == 2);

		// the refund: cancel it
		Intent refund = openAfterSale(list, 0);
		// Refund rows pass their request number under request_no.
		assertEquals("TK201601130001", refund.getStringExtra("request_no"));
		RefundDetailActivity refundDetail = Robolectric.buildActivity(RefundDetailActivity.class, refund).setup().get();
		// The cancel button only shows once the refund details have loaded, so the test waits for
		// it.
		await(() -> refundDetail.findViewById(R.id.tv_cancel_apply).isShown());
		refundDetail.findViewById(R.id.tv_cancel_apply).performClick();
		// Cancelling asks for confirmation first.
		click(latestDialogView(), "确定");
		awaitRequest("/user_app/v1_7/order/cancel_refund", 1);
		// After cancel_refund the detail loads again, which is the second refund_info request.
		awaitRequest("/user_app/v1_7/order/refund_info", 2);
		assertEquals("TK201601130001", JSON.parseObject(server.getRequests("/user_app/v1_7/order/cancel_refund").get(0).body).getString("request_no"));

		// the complaint: cancel it; once the shop has answered, apply again; after its second answer, escalate
		Intent complaint = openAfterSale(list, 1);
		// Complaint rows pass their request number under key_request_no, not request_no.
		assertEquals("WQ201601150001", complaint.getStringExtra("key_request_no"));
		// Each step is {status_code in the complain_info reply, expected btn_action label,
		// endpoint the button posts to}, in the order the inline comment describes.
		String[][] steps = { { "1", "取消申诉", "cancel_complain" }, { "2", "再次申请", "complain_again" }, { "4", "手边介入", "complain_platform" } };
		for (String[] step : steps) {
			// The reply is set before each detail is built, so every pass loads the status of its
			// own step.
			answer("/user_app/v1_7/order/complain_info", "{\"code\":0,\"msg\":\"\",\"data\":{\"request_no\":\"WQ201601150001\",\"order_no\":\"1003\","
					+ "\"first_complain_time\":\"2016-01-15 10:20:00\",\"reason\":\"项目服务时间不够\",\"remark\":\"\",\"status_code\":" + step[0]
					+ ",\"first_reply_time\":\"2016-01-15 12:00:00\",\"first_reply_content\":\"已补足时间\",\"image_list\":[]}}");
			ComplaintDetailActivity detail = Robolectric.buildActivity(ComplaintDetailActivity.class, complaint).setup().get();
			await(() -> step[1].equals(text(detail.getWindow().getDecorView(), R.id.btn_action)));
			detail.findViewById(R.id.btn_action).performClick();
			// Only the cancel step asks for confirmation.
			if (step[0].equals("1")) {
				click(latestDialogView(), "确定");
			}
			// Each endpoint is hit once in the loop, so waiting for its first request is enough;
			// its body must name the same request number.
			awaitRequest("/user_app/v1_7/order/" + step[2], 1);
			assertEquals("WQ201601150001", JSON.parseObject(server.getRequests("/user_app/v1_7/order/" + step[2]).get(0).body).getString("request_no"));
		}
	}
}
