/*
 * Opens GrabCouponActivity's share sheet and picks an item. For WeChat and Weibo, it runs
 * WeiboActivity with the Intent that pick returns, while QQ starts no activity. It reads what the
 * SDK classes recorded: WXApiImpl.sentRequests, WeiboShareAPIImpl.sentRequests and
 * Tencent.sharedParams. It then feeds back the other app's answer and checks the share_plat_coupon
 * report and the toast. WeChat answers through WXEntryActivity, Weibo through WeiboActivity's
 * onNewIntent. A cancelled answer is only toasted, never reported.
 */
package com.valdatro.handnear.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareAPIImpl;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.tauth.Tencent;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.GrabCouponActivity;
import com.valdatro.handnear.activities.TestSupport;
import com.valdatro.handnear.activities.WeiboActivity;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * Sharing: the grab-coupon share sheet hands the
 * coupon to WeChat, Weibo or QQ through WeiboActivity/ShareManager; WXEntryActivity and WeiboActivity
 * take the other app's answer and report the coupon share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest extends TestSupport {

	private static final String COUPON_URL = "http://www.coupon-demo.example/c/51";

	@Before
	public void clearSent() {
		// The recorded lists are emptied before each test, so index 0 is this test's request.
		WXApiImpl.sentRequests.clear();
		WeiboShareAPIImpl.sentRequests.clear();
		Tencent.sharedParams.clear();
	}

	/** Opens the coupon's share sheet, picks item and returns the Intent for WeiboActivity it starts. */
	private Intent pick(String item) throws Exception {
		// Each pick logs in and opens a fresh coupon screen. idle after each click lets the sheet
		// appear and the item's handler run.
		logIn();
		GrabCouponActivity act = openGrabCoupon();
		act.findViewById(R.id.rl_share).performClick();
		idle();
		findText(act.getWindow().getDecorView(), item).performClick();
		idle();
		// This returns null when the item starts no activity, which qqShareIsHandedOver relies on.
		return shadowOf(app).getNextStartedActivity();
	}

	private String shareReport() throws Exception {
		StubServer.Request req = waitForRequest("/user_app/v1_6/coupon/share_plat_coupon");
		return req.body;
	}

	private static Intent answerOf(BaseResp resp) {
		Bundle extras = new Bundle();
		// toBundle writes the answer's fields as extras, the form WXEntryActivity reads from its
		// intent.
		resp.toBundle(extras);
		return new Intent().putExtras(extras);
	}

	@Test
	public void weChatShareIsHandedOverAndReported() throws Exception {
		Intent share = pick("发送给朋友");
		WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class, share).setup().get();
		// WeiboActivity finishes as soon as it has handed the share to WeChat.
		assertTrue(weibo.isFinishing());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiImpl.sentRequests.get(0);
		// 发送给朋友 maps to a chat session, not to moments.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("快来抢红包", req.message.title);
		assertEquals("手慢无，快来抢", req.message.description);
		assertEquals(COUPON_URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

		// WeChat comes back to the app's WXEntryActivity with its answer
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				answerOf(resp).setClass(app, WXEntryActivity.class)).setup().get();
		String body = shareReport();
		// share_way is 0 for WeChat and 3 for Weibo, and user_id is the logged-in 101.
		assertTrue(body, body.contains("\"coupon_id\":51") && body.contains("\"share_way\":0") && body.contains("\"user_id\":101"));
		assertEquals("分享成功", lastToast());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void weiboShareIsHandedOverAndReported() throws Exception {
		Intent share = pick("分享到微博");
		// type 3 is what makes WeiboActivity share to Weibo.
		assertEquals(3, share.getIntExtra("type", 0));
		ActivityController<WeiboActivity> weibo = Robolectric.buildActivity(WeiboActivity.class, share).setup();
		SendMultiMessageToWeiboRequest req = (SendMultiMessageToWeiboRequest) WeiboShareAPIImpl.sentRequests.get(0);
		// The Weibo text is the title, one space, then the coupon URL.
		assertEquals("快来抢红包 " + COUPON_URL, req.multiMessage.textObject.text);
		assertTrue(req.multiMessage.imageObject != null);

		// Weibo comes back to WeiboActivity with its answer
		BaseResponse resp = new BaseResponse();
		resp.errCode = 0;
		Bundle extras = new Bundle();
		resp.toBundle(extras);
		// Weibo answers through onNewIntent on the same activity, with the original share extras
		// plus the answer's.
		weibo.newIntent(new Intent(share).putExtras(extras));
		String body = shareReport();
		assertTrue(body, body.contains("\"coupon_id\":51") && body.contains("\"share_way\":3"));
		assertEquals("分享成功", lastToast());
		assertTrue(weibo.get().isFinishing());
	}

	@Test
	public void qqShareIsHandedOver() throws Exception {
		// The QQ item starts no activity. idle lets the call that records the share params run.
		assertEquals(null, pick("分享QQ空间"));
		idle();
		Bundle params = Tencent.sharedParams.get(0);
		assertEquals("快来抢红包", params.getString("title"));
		assertEquals("手慢无，快来抢", params.getString("summary"));
		assertEquals(COUPON_URL, params.getString("targetUrl"));
	}

	@Test
	public void aCancelledShareIsNotReported() throws Exception {
		Robolectric.buildActivity(WeiboActivity.class, pick("发送给朋友")).setup();
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Robolectric.buildActivity(WXEntryActivity.class, answerOf(resp).setClass(app, WXEntryActivity.class)).setup();
		assertEquals("分享取消", lastToast());

		// This builds the Weibo intent directly from type, shareurl and title, without another
		// pick.
		Intent share = new Intent(app, WeiboActivity.class).putExtra("type", 3).putExtra("shareurl", COUPON_URL)
				.putExtra("title", "快来抢红包");
		ActivityController<WeiboActivity> weibo = Robolectric.buildActivity(WeiboActivity.class, share).setup();
		BaseResponse cancel = new BaseResponse();
		// Weibo's errCode 1 gives 分享已取消, while WeChat's ERR_USER_CANCEL gives 分享取消.
		cancel.errCode = 1;
		Bundle extras = new Bundle();
		cancel.toBundle(extras);
		weibo.newIntent(new Intent(share).putExtras(extras));
		assertEquals("分享已取消", lastToast());
		assertTrue(weibo.get().isFinishing());
		// Waiting and idling gives any report time to arrive before the test checks that none was
		// sent.
		Thread.sleep(200);
		idle();
		assertTrue(server.getRequests("/user_app/v1_6/coupon/share_plat_coupon").isEmpty());
	}
}
