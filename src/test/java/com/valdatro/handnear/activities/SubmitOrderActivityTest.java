/*
 * Drives the ordering flow end to end against the stub server. BookEngneerActivity or
 * BookProjectActivity, with BookProjectChoseEngineersActivity, fills a SubmitOrderBean and passes
 * it on in the "submitOrderBean" extra. SubmitOrderActivity loads coupons, commits the order and
 * routes payment to WXPayEntryActivity, or to SubmitOrderSuccessActivity when nothing is owed. The
 * helpers build that bean as the earlier screens would and open the confirm screen once its coupon
 * lists have been requested.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Booking a technician or a project, confirming the order and paying. */
@RunWith(RobolectricTestRunner.class)
public class SubmitOrderActivityTest extends TestSupport {

	@Before
	public void loggedIn() {
		logIn();
	}

	/** The order a technician's page hands to BookEngneerActivity. */
	private static SubmitOrderBean technicianOrder() {
		SubmitOrderBean order = new SubmitOrderBean();
		ArrayList<ProjectBean> projects = new ArrayList<ProjectBean>();
		// The 98 price is what the coupon test later expects to drop to ¥88.00, and the free-order
		// test zeroes it.
		projects.add(project(21, "足疗60分钟", 60, 98f, 128f));
		order.setCommodity_list(projects);
		ArrayList<EngineerBean> techs = new ArrayList<EngineerBean>();
		EngineerBean tech = new EngineerBean();
		tech.setEngineer_id(11);
		tech.setEngineer_no("8");
		tech.setEngineer_name("张敏");
		techs.add(tech);
		order.setTech_list(techs);
		order.setContact_name("小林");
		order.setContact_phone("13800000001");
		order.setShop_id(1);
		order.setShop_name("康乐足道(福田店)");
		order.setShop_addr("深圳市福田区深南中路1001号");
		return order;
	}

	private static ProjectBean project(int id, String name, int minutes, float price, float primary) {
		ProjectBean project = new ProjectBean();
		project.setCommodity_id(id);
		project.setCommodity_name(name);
		project.setCommodity_duration(minutes);
		project.setCommodity_price(price);
		project.setPrimary_price(primary);
		project.setCommodity_image("");
		return project;
	}

	/** Picks the first free time in the booking screen's time picker. */
	private static void pickTime(android.app.Activity booking) {
		// Opens the picker and confirms its preselected slot unchanged; bookATechnician checks the
		// result's "yyyy-MM-dd HH:mm" shape.
		booking.findViewById(R.id.tv_chose_time).performClick();
		click(latestDialogView(), "确定");
	}

	private static SubmitOrderBean orderFor(SubmitOrderBean order, String time) {
		// 101 is the user id logIn stores, so the order belongs to the logged-in user.
		order.setUser_id(101);
		order.setOrder_people_num(1);
		order.setAppointment_time(time);
		return order;
	}

	/**
	 * jumpSelectTech is passed on as given; the booking screens set it true only when the shop is
	 * left to arrange technicians.
	 */
	private SubmitOrderActivity confirm(SubmitOrderBean order, boolean jumpSelectTech) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
				.putExtra("submitOrderBean", order).putExtra("jumpSelectTech", jumpSelectTech);
		SubmitOrderActivity activity = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
		// Waits until both coupon lists have reached the server, so later taps do not race the
		// screen's startup requests.
		awaitRequest("/user_app/v1_6/coupon/usable_coupon_list", 1);
		awaitRequest("/app/V1_2/coupon/coupon_list", 1);
		return activity;
	}

	@Test
	public void bookATechnician() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookEngneerActivity.class)
				.putExtra("submitOrderBean", technicianOrder()).putExtra("jumpSelectTech", false);
		BookEngneerActivity booking = Robolectric.buildActivity(BookEngneerActivity.class, intent).setup().get();
		// The header shows the technician's engineer_no ("8"), not the id 11.
		assertTrue(text(booking.getWindow().getDecorView(), R.id.tv_engineer_code).startsWith("8"));

		// an empty contact is refused
		((EditText) booking.findViewById(R.id.et_nickname)).setText("");
		// A time is picked first, so the empty name is the only gap and the toast must be the name
		// error.
		pickTime(booking);
		booking.findViewById(R.id.button_next).performClick();
		assertEquals(booking.getString(R.string.book_project_customer_name_error), lastToast());
		// A refused form starts no screen; getNextStartedActivity also consumes the intent, so the
		// next check sees only the later start.
		assertNull(shadowOf(booking).getNextStartedActivity());

		((EditText) booking.findViewById(R.id.et_nickname)).setText("小林");
		booking.findViewById(R.id.button_next).performClick();
		Intent next = shadowOf(booking).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
		SubmitOrderBean order = next.getParcelableExtra("submitOrderBean");
		// A technician booking is order type 0; a project booking is type 1 (see
		// bookAProjectWithATechnicianOrSkip).
		assertEquals(0, order.getOrders_type());
		assertEquals("小林", order.getContact_name());
		assertEquals(11, order.getTech_list().get(0).getEngineer_id());
		// Minutes only here; the commit request later carries the same time with ":00" seconds
		// added.
		assertTrue(order.getAppointment_time().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void bookingAnOrderWithNoProjectLeftClosesTheScreen() throws Exception {
		// as booking again builds it when none of the order's projects is left
		SubmitOrderBean order = technicianOrder();
		// With no project in the order, the screen finishes during setup instead of showing an
		// empty booking.
		order.setCommodity_list(new ArrayList<ProjectBean>());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookEngneerActivity.class)
				.putExtra("submitOrderBean", order);
		assertTrue(Robolectric.buildActivity(BookEngneerActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void bookAProjectWithATechnicianOrSkip() throws Exception {
		// the order a project page hands to BookProjectActivity
		SubmitOrderBean project = new SubmitOrderBean();
		ArrayList<ProjectBean> list = new ArrayList<ProjectBean>();
		list.add(project(22, "全身推拿", 90, 168f, 168f));
		project.setCommodity_list(list);
		project.setShop_id(1);
		project.setShop_name("康乐足道(福田店)");
		project.setShop_addr("深圳市福田区深南中路1001号");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookProjectActivity.class).putExtra("submitOrderBean", project);
		BookProjectActivity booking = Robolectric.buildActivity(BookProjectActivity.class, intent).setup().get();
		// Time and head count are set before the phone check, so only the phone is left to fail.
		pickTime(booking);
		((EditText) booking.findViewById(R.id.et_customer_count)).setText("2");

		// an empty phone is refused
		((EditText) booking.findViewById(R.id.et_cellphone)).setText("");
		booking.findViewById(R.id.button_next).performClick();
		assertEquals(booking.getString(R.string.book_project_customer_phone_number_error), lastToast());
		assertNull(shadowOf(booking).getNextStartedActivity());

		((EditText) booking.findViewById(R.id.et_cellphone)).setText("13800000001");
		booking.findViewById(R.id.button_next).performClick();
		Intent choose = shadowOf(booking).getNextStartedActivity();
		assertEquals(BookProjectChoseEngineersActivity.class.getName(), choose.getComponent().getClassName());

		final BookProjectChoseEngineersActivity chose = Robolectric.buildActivity(BookProjectChoseEngineersActivity.class, choose).setup().get();
		final ListView list1 = ((PullToRefreshListView) chose.findViewById(R.id.lv_engineers)).getRefreshableView();
		// The pull-to-refresh list adds header and footer views, so they are subtracted to count
		// the three technician rows.
		await(() -> list1.getAdapter().getCount() - list1.getHeaderViewsCount() - list1.getFooterViewsCount() == 3);
		// The chooser asks for technicians of the booked project, id 22.
		assertEquals("22", server.getRequests("/user_app/v1_6/order/commodity_tech_list").get(0).queryParam("commodity_id"));
		// Next stays disabled until at least one technician row is checked.
		assertFalse(chose.findViewById(R.id.button_next_step).isEnabled());
		row(list1, 0).findViewById(R.id.rl_check_box).performClick();
		assertTrue(chose.findViewById(R.id.button_next_step).isEnabled());
		chose.findViewById(R.id.button_next_step).performClick();
		Intent submit = shadowOf(chose).getNextStartedActivity();
		assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
		SubmitOrderBean order = submit.getParcelableExtra("submitOrderBean");
		assertEquals(1, order.getOrders_type());
		// The typed head count "2" travels in the order; the technician path fixes it at 1 in
		// orderFor.
		assertEquals(2, order.getOrder_people_num());
		assertEquals(1, order.getTech_list().size());
		// The default here is true, so reading false proves the extra was set explicitly.
		assertFalse(submit.getBooleanExtra("jumpSelectTech", true));

		// or skip: the shop arranges the technicians
		chose.findViewById(R.id.tv_title_right).performClick();
		assertTrue(shadowOf(chose).getNextStartedActivity().getBooleanExtra("jumpSelectTech", false));
	}

	@Test
	public void confirmWithAClaimedCouponAndAlipayAnswersUnpaid() throws Exception {
		SubmitOrderActivity activity = confirm(orderFor(technicianOrder(), "2099-01-01 10:00"), false);
		// At first no coupon applies, so the label reports none usable.
		await(() -> text(activity.getWindow().getDecorView(), R.id.tv_no_coupon).equals("无可用优惠券"));

		// claim the shop's cash coupon, offered once the shop's coupons are in: it is used at once
		await(() -> activity.findViewById(R.id.tv_receive_coupon).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.tv_receive_coupon).performClick();
		ListView coupons = (ListView) latestDialogView().findViewById(R.id.lv_coupon);
		// The row is built straight from the adapter, as the list would draw it, so its claim
		// button can be tapped.
		coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.btn_receive).performClick();
		// Claiming applies the coupon at once: the amount due goes from the 98 price to ¥88.00.
		await(() -> text(activity.getWindow().getDecorView(), R.id.tv_need_pay).equals("¥88.00"));

		activity.findViewById(R.id.btn_submit).performClick();
		click(latestDialogView(), "支付宝支付");
		// Waits on the application's record of started screens, since payment starts the result
		// screen after the commit answer arrives.
		Intent result = awaitStarted();
		assertEquals(WXPayEntryActivity.class.getName(), result.getComponent().getClassName());
		// The commit body is JSON: it names coupon 31 as used, adds seconds to the time and sends
		// the technician as tech_id 11.
		JSONObject sent = JSON.parseObject(server.getRequests("/user_app/v1_7/order/commit_orders").get(0).body);
		assertEquals(31, sent.getIntValue("used_coupon"));
		assertEquals("2099-01-01 10:00:00", sent.getString("appointment_time"));
		assertEquals(11, sent.getJSONArray("tech_list").getJSONObject(0).getIntValue("tech_id"));
		// Alipay is signed for order 1001, the number the commit answer supplies and the result
		// screens show.
		assertEquals("1001", server.getRequests("/user_app/v1_7/order/alipay_pay_sign").get(0).queryParam("order_no"));

		// Alipay's stand-in answers unpaid: the result screen says so and leads to the unpaid orders
		WXPayEntryActivity payResult = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
		assertEquals("订单支付失败！", text(payResult.getWindow().getDecorView(), R.id.tv_failed_hint));
		payResult.findViewById(R.id.tv_path).performClick();
		// The unpaid path opens the main tabs on index 1, the orders tab.
		assertEquals(1, shadowOf(payResult).getNextStartedActivity().getIntExtra(MainTabActivity.ordersTabIndexKey, -1));
	}

	@Test
	public void paidOrderShowsThePayResult() throws Exception {
		SubmitOrderActivity activity = confirm(orderFor(technicianOrder(), "2099-01-01 10:00"), false);
		// The scripted 9000 status with out_trade_no 1001 must be set before the tap, because
		// payment runs as soon as the method is chosen.
		PayTask.answerNextPay("resultStatus={9000};memo={};result={out_trade_no=\"1001\"&success=\"true\"}");
		activity.findViewById(R.id.btn_submit).performClick();
		click(latestDialogView(), "支付宝支付");
		WXPayEntryActivity payResult = Robolectric.buildActivity(WXPayEntryActivity.class, awaitStarted()).setup().get();
		// The result screen confirms payment with the server before it shows the order number.
		awaitRequest("/user_app/v1_7/order/pay_result", 1);
		await(() -> text(payResult.getWindow().getDecorView(), R.id.tv_order_no).equals("您的订单号：1001"));
	}

	@Test
	public void freeOrderGoesStraightToSuccess() throws Exception {
		SubmitOrderBean order = orderFor(technicianOrder(), "2099-01-01 10:00");
		// With a zero price nothing is owed, so submitting commits and goes to success without a
		// payment dialog.
		order.getCommodity_list().get(0).setCommodity_price(0f);
		SubmitOrderActivity activity = confirm(order, false);
		activity.findViewById(R.id.btn_submit).performClick();
		Intent success = awaitStarted();
		assertEquals(SubmitOrderSuccessActivity.class.getName(), success.getComponent().getClassName());
		SubmitOrderSuccessActivity done = Robolectric.buildActivity(SubmitOrderSuccessActivity.class, success).setup().get();
		assertEquals("您的订单号：1001", text(done.getWindow().getDecorView(), R.id.tv_order_no));
	}

	@Test
	public void weChatAnswersUnpaid() throws Exception {
		SubmitOrderActivity activity = confirm(orderFor(technicianOrder(), "2099-01-01 10:00"), false);
		activity.findViewById(R.id.btn_submit).performClick();
		click(latestDialogView(), "微信支付");
		Intent result = awaitStarted();
		// The last request sent through the WeChat API is the PayReq, carrying the prepay id from
		// the order's WeChat signing.
		PayReq req = (PayReq) WXApiImpl.sentRequests.get(WXApiImpl.sentRequests.size() - 1);
		assertEquals("wx201601120001", req.prepayId);
		WXPayEntryActivity payResult = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
		assertEquals("订单支付失败！", text(payResult.getWindow().getDecorView(), R.id.tv_failed_hint));
	}

	@Test
	public void technicianAlreadyBookedCanBeLeftToTheShop() throws Exception {
		// Written before the screen opens, so the commit call gets this answer: code 15020203 with
		// technician "8" locked.
		answer("/user_app/v1_7/order/commit_orders",
				"{\"code\":15020203,\"msg\":\"技师已被预约\",\"data\":{\"lock_techs\":\"8\"}}");
		SubmitOrderBean order = orderFor(technicianOrder(), "2099-01-01 10:00");
		order.setOrders_type(1);
		SubmitOrderActivity activity = confirm(order, false);
		activity.findViewById(R.id.btn_submit).performClick();
		click(latestDialogView(), "支付宝支付");
		// The dialog names the locked technician number from lock_techs and offers two ways out.
		await(() -> find(latestDialogView(), "8号技师该时段已被预约，请更换服务时间段或到店安排技师。") != null);
		click(latestDialogView(), "到店安排技师");
		// Choosing to let the shop arrange replaces the technician list with the "到店安排" label.
		assertEquals("到店安排", text(activity.getWindow().getDecorView(), R.id.tv_techs));
	}
}
