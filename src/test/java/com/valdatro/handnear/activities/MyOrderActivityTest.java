/*
 * Robolectric tests for the order list shown in MyOrderActivity's fragment, the order detail,
 * rating an order, and round trips of order beans through a Parcel. Before each test, logIn runs.
 * openOrders then opens a tab, stores the activity in a field that fragment() reads, and waits
 * until the fragment holds five orders, so fragment() works only after openOrders. Replies come
 * from the test server's data folder unless a test replaces one with answer, often by editing the
 * stored JSON as a string. Assertions read recorded requests by path, indexed in the order they
 * were sent.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.OrderDetailBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.fragment.OrderFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** My orders, an order's detail and rating an order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends TestSupport {
	/**
	 * Set by openOrders and read by fragment(); it is null until openOrders runs.
	 */
	private MyOrderActivity activity;

	@Before
	public void loggedIn() {
		logIn();
	}

	/** Opens my orders on a tab as MainTabActivity does (select_index 3) and waits for the list. */
	private ListView openOrders(int tab) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)
				.putExtra(MyOrderActivity.EXTRA_ACTIVATION_FLAG, tab);
		activity = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
		// The fragment can be missing until the activity attaches it, so it is null-checked before
		// its orders are counted. Any edited list reply must still parse to five orders, or this
		// wait never ends.
		await(() -> fragment() != null && fragment().orders.size() == 5);
		return ((PullToRefreshListView) fragment().getView().findViewById(R.id.order_listview)).getRefreshableView();
	}

	private OrderFragment fragment() {
		return (OrderFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_orders);
	}

	@Test
	public void myOrdersPayDeleteAndCancelAnExpiredOne() throws Exception {
		ListView list = openOrders(1);
		// Tab 1 is sent to the server as orders_status "1", and the unpaid radio button is checked
		// to match.
		assertEquals("1", server.getRequests("/user_app/v1_7/order/orders_list").get(0).queryParam("orders_status"));
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_order_unpaid)).isChecked());

		// pay order 1001 with WeChat
		View unpaid = row(list, 0);
		// Row 0, order 1001, is unpaid, so its right button offers payment.
		assertEquals("去支付", text(unpaid, R.id.btn_order_list_right));
		unpaid.findViewById(R.id.btn_order_list_right).performClick();
		click(latestDialogView(), "微信支付");
		awaitRequest("/user_app/v1_7/order/wx_pre_pay", 1);
		// Looks at the last request handed to WXApiImpl and checks that it is a PayReq carrying
		// the prepay id from the wx_pre_pay reply.
		await(() -> !WXApiImpl.sentRequests.isEmpty()
				&& "wx201601120001".equals(((PayReq) WXApiImpl.sentRequests.get(WXApiImpl.sentRequests.size() - 1)).prepayId));

		// delete the cancelled order 1004
		row(list, 3).findViewById(R.id.btn_order_list_left).performClick();
		click(latestDialogView(), "确认");
		awaitRequest("/user_app/v1_5/orders/delete_orders", 1);
		// Row 3 holds order 1004; the delete body must name that order number.
		assertEquals(1004, JSON.parseObject(server.getRequests("/user_app/v1_5/orders/delete_orders").get(0).body).getIntValue("orders_no"));
		// A second list request shows that the list reloads after a delete.
		awaitRequest("/user_app/v1_7/order/orders_list", 2);

		// the time of order 1005 has passed: cancel it, then the cancelled tab shows
		row(list, 4).findViewById(R.id.btn_order_list_right).performClick();
		click(latestDialogView(), "取消订单");
		awaitRequest("/user_app/v1_5/orders/cancle_orders", 1);
		assertEquals(1005, JSON.parseObject(server.getRequests("/user_app/v1_5/orders/cancle_orders").get(0).body).getIntValue("orders_no"));
		await(() -> ((RadioButton) activity.findViewById(R.id.rb_order_canceled)).isChecked());
		// After the cancel, the list reloads a third time. get(2) below reads that third request,
		// which asks for status "5", the cancelled tab.
		awaitRequest("/user_app/v1_7/order/orders_list", 3);
		assertEquals("5", server.getRequests("/user_app/v1_7/order/orders_list").get(2).queryParam("orders_status"));
	}

	@Test
	public void bookAgainOrRefused() throws Exception {
		ListView list = openOrders(0);
		// Row 2's right button books the same order again; the started intent carries a
		// SubmitOrderBean built from that order.
		row(list, 2).findViewById(R.id.btn_order_list_right).performClick();
		Intent book = awaitStarted();
		assertEquals(BookEngneerActivity.class.getName(), book.getComponent().getClassName());
		SubmitOrderBean order = book.getParcelableExtra("submitOrderBean");
		assertEquals(11, order.getTech_list().get(0).getEngineer_id());
		// Compares floats with a tolerance of 0.001, so 98 matches even with rounding error.
		assertEquals(98f, order.getCommodity_list().get(0).getCommodity_price(), 0.001);

		// With a failing can_re_book reply, a second click must end in the no-engineer toast. The
		// count of 2 also shows that the first click made the same check.
		answer("/user_app/v1_6/order/can_re_book", "{\"code\":15021301,\"msg\":\"技师已离职\",\"data\":\"\"}");
		row(list, 2).findViewById(R.id.btn_order_list_right).performClick();
		awaitRequest("/user_app/v1_6/order/can_re_book", 2);
		await(() -> activity.getString(R.string.no_order_engineer_hint).equals(lastToast()));
	}

	/** A reply that the server stand-in serves from its data folder, under user_app/v1_7/order. */
	private String storedOrderData(String file) throws Exception {
		// Reads a reply file under the shared data folder as UTF-8, so tests can change one field
		// and serve the result with answer.
		return new String(Files.readAllBytes(new File(data, "user_app/v1_7/order/" + file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void anOrderWithARefundedProjectIsListed() throws Exception {
		// the refund request number has the 15 digits of the bean's sample
		answer("/user_app/v1_7/order/orders_list", storedOrderData("orders_list.json").replaceFirst("\"commodity_image\":\"\"",
				"\"commodity_image\":\"\",\"refund_request_no\":160613090111863,\"refund_status\":30"));
		// The test passes only if openOrders still sees five parsed orders.
		openOrders(0);
	}

	@Test
	public void aRowReusedForARefundingOrderOffersNoDelete() throws Exception {
		// order 1002 is being refunded (status 6); its row reuses the row of order 1004
		answer("/user_app/v1_7/order/orders_list", storedOrderData("orders_list.json").replace("\"orders_no\":1002,\"orders_type\":1,\"user_name\":\"小林\",\"people_num\":2,\"orders_time\":\"2016-01-11 15:00:00\",\"orders_status\":0",
				"\"orders_no\":1002,\"orders_type\":1,\"user_name\":\"小林\",\"people_num\":2,\"orders_time\":\"2016-01-11 15:00:00\",\"orders_status\":6"));
		ListView list = openOrders(0);
		View deletable = row(list, 3);
		assertEquals("删除订单", text(deletable, R.id.btn_order_list_left));
		// Asks the adapter for order 1002's row at position header count + 1, handing it order
		// 1004's row to reuse. The delete button must then be hidden, so a recycled row cannot
		// keep the earlier order's button.
		View reused = list.getAdapter().getView(list.getHeaderViewsCount() + 1, deletable, list);
		assertEquals(View.GONE, reused.findViewById(R.id.btn_order_list_left).getVisibility());
	}

	@Test
	public void rateAnOrder() throws Exception {
		// Tab 3 lists finished orders; row 2 is order 1003, which offers a rating.
		ListView list = openOrders(3);
		View done = row(list, 2);
		assertEquals("去评价", text(done, R.id.btn_order_list_left));
		done.findViewById(R.id.btn_order_list_left).performClick();
		Intent rate = awaitStarted();
		assertEquals(EvaluateSingleEngineerOrderActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(1003, rate.getIntExtra("orders_id", -1));

		// Builds the rating screen from the very intent the list started, so the same extras
		// arrive.
		EvaluateSingleEngineerOrderActivity rating = Robolectric.buildActivity(EvaluateSingleEngineerOrderActivity.class, rate).setup().get();
		rating.findViewById(R.id.btn_commit).performClick();
		awaitRequest("/user_app/v1_6/order/comment_order", 1);
		JSONObject sent = JSON.parseObject(server.getRequests("/user_app/v1_6/order/comment_order").get(0).body);
		assertEquals(1003, sent.getIntValue("orders_no"));
		// the shop, the technician and the project
		assertEquals(3, sent.getJSONArray("comment_list").size());
		await(() -> rating.findViewById(R.id.tv_show_success).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rateAnOrderWithoutATechnician() throws Exception {
		// the order list leaves the tech list unset; through the intent's parcel it arrives empty
		SubmitOrderBean order = new SubmitOrderBean();
		order.setShop_id(7);
		Intent rate = new Intent(RuntimeEnvironment.getApplication(), EvaluateSingleEngineerOrderActivity.class)
				.putExtra("orders_id", 1003).putExtra("submitOrderBean", order);
		// Writes the intent to a Parcel and reads it back, as happens between processes.
		// setDataPosition(0) rewinds the parcel before reading.
		Parcel parcel = Parcel.obtain();
		rate.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		rate = Intent.CREATOR.createFromParcel(parcel);
		// The class loader lets the bean be rebuilt from the extras. Its tech list, never set,
		// arrives empty.
		rate.setExtrasClassLoader(SubmitOrderBean.class.getClassLoader());
		EvaluateSingleEngineerOrderActivity rating = Robolectric.buildActivity(EvaluateSingleEngineerOrderActivity.class, rate).setup().get();
		// Even with no technician, the screen must come up and show the commit button.
		assertEquals(View.VISIBLE, rating.findViewById(R.id.btn_commit).getVisibility());
	}

	@Test
	public void technicianOrderDetailLoads() throws Exception {
		// NetInfo hands this data on with tech_list as its first key
		answer("/user_app/v1_7/order/order_info", "{\"code\":0,\"msg\":\"\",\"data\":{\"orders_no\":1003,\"orders_status\":2,"
				+ "\"tech_list\":[{\"tech_id\":11,\"tech_no\":\"8\"}]}}");
		ListView list = openOrders(0);
		// Positions passed to performItemClick include header views, so header count + 2 selects
		// data row 2, order 1003.
		list.performItemClick(row(list, 2), list.getHeaderViewsCount() + 2, 2);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, awaitStarted()).setup().get();
		await(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_no).equals("订单号: 1003"));
	}

	@Test
	public void aRatedOrderDetailHandedOnAsAnExtraKeepsItsOrder() throws Exception {
		// Gives the stored detail one evaluation, so the copy below has a list to check.
		String info = storedOrderData("order_info.json").replace("\"evaluation_list\":[]", "\"evaluation_list\":[{\"evaluation_score\":5}]");
		OrderDetailBean detail = JSON.parseObject(JSON.parseObject(info).getString("data"), OrderDetailBean.class);
		Parcel parcel = Parcel.obtain();
		new Intent().putExtra("detail", detail).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// putExtra stores the bean as a Serializable, so it is read back with getSerializableExtra
		// after the parcel round trip.
		OrderDetailBean copy = (OrderDetailBean) Intent.CREATOR.createFromParcel(parcel).getSerializableExtra("detail");
		assertEquals(336f, copy.getTotle_price(), 0f);
		assertEquals("全身推拿", copy.getCommodity_list().get(0).getCommodity_name());
		assertEquals(5, copy.getEvaluation_list().get(0).getEvaluation_score());
	}

	@Test
	public void orderDetailLeadsToRefundAndChangesAnExpiredTime() throws Exception {
		ListView list = openOrders(0);
		// Header count + 1 selects data row 1, order 1002, whose detail shows it as waiting for
		// service.
		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 1);
		Intent open = awaitStarted();
		assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1002, open.getIntExtra("orders_no", 0));
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		await(() -> text(detail.getWindow().getDecorView(), R.id.tv_order_state).equals("订单状态: 待消费"));
		detail.findViewById(R.id.btn_apply_refund).performClick();
		Intent refund = shadowOf(detail).getNextStartedActivity();
		assertEquals(ApplyRefuneActivity.class.getName(), refund.getComponent().getClassName());
		assertEquals("1002", refund.getStringExtra("order_no"));
		// The refund screen receives the order number and the price as strings, with the price
		// kept to two decimals (336.00).
		assertEquals("336.00", refund.getStringExtra("refune_price"));

		// an unpaid order whose time has passed: "更改服务时间" opens the detail with the time picker
		String info = storedOrderData("order_info.json");
		// Serves detail replies with status 1 in place of 0, so the detail opened for order 1005
		// is an unpaid order.
		answer("/user_app/v1_7/order/order_info", info.replace("\"orders_status\":0", "\"orders_status\":1"));
		row(list, 4).findViewById(R.id.btn_order_list_right).performClick();
		click(latestDialogView(), "更改服务时间");
		Intent change = awaitStarted();
		assertTrue(change.getBooleanExtra("isShowSelectTimeDialog", false));
		OrderDetailActivity changing = Robolectric.buildActivity(OrderDetailActivity.class, change).setup().get();
		// Building the detail page sends a second order_info request; the time picker dialog
		// follows that reply.
		awaitRequest("/user_app/v1_7/order/order_info", 2);
		await(() -> find(latestDialogView(), "确定") != null);
		click(latestDialogView(), "确定");
		awaitRequest("/user_app/v1_7/order/modify_order_time", 1);
		JSONObject sent = JSON.parseObject(server.getRequests("/user_app/v1_7/order/modify_order_time").get(0).body);
		assertEquals("1005", sent.getString("order_no"));
		// The new time is sent as yyyy-MM-dd HH:mm with the seconds fixed at 00.
		assertTrue(sent.getString("order_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
		await(() -> "服务时间已更改".equals(lastToast()));
		assertTrue(changing.findViewById(R.id.btn_change_time).getVisibility() == View.VISIBLE);
	}
}
