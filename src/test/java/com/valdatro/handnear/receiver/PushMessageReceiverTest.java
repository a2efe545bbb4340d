/*
 * Drives the push receiver and the three message screens, checking what each sends, shows and
 * posts. A Getui pass-through push is acknowledged and, only while logged in, raises the
 * system-message flag and posts a notification whose intent opens SystemMessagesActivity. The
 * screens load from the stub server, report the shown ids as read, and then clear the flag that
 * HandNearUserInfo holds. Tests share state through the HandNearUserInfo and
 * ReplyCommentCacheStrore singletons and the shadow NotificationManager. List checks count data
 * rows only, through waitForRows.
 */
package com.valdatro.handnear.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.TestSupport;
import com.valdatro.handnear.activities.MessageManagerActivity;
import com.valdatro.handnear.activities.MomentDetailActivity;
import com.valdatro.handnear.activities.ReplyCommentsListActivity;
import com.valdatro.handnear.activities.SystemMessagesActivity;
import com.valdatro.handnear.cache.ReplyCommentCacheStrore;
import com.valdatro.handnear.service.NotifyService;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.thirdpart.ptr.SPTRListView;
import com.valdatro.handnear.utils.HandNearUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Messages: the Getui order-prompt push, system messages, replies to my comments, pushed shop messages. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest extends TestSupport {

	/** A pass-through push as Getui broadcasts it. */
	private static Intent push(int code) throws Exception {
		// Only the payload's code varies. The taskid and messageid come back in the feedback
		// string the tests check, joined with 90001. The payload is passed as UTF-8 bytes rather
		// than a String.
		return new Intent().putExtra("action", 10001).putExtra("taskid", "task-3").putExtra("messageid", "msg-9")
				.putExtra("payload", ("{\"code\":" + code + ",\"msg\":\"你有一条订单支付提醒\",\"id\":15}").getBytes("UTF-8"));
	}

	/**
	 * Robolectric's shadow of this manager records posted notifications, so tests can read them
	 * back by id.
	 */
	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Waits until the adapter holds exactly rows data rows and nothing more.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter a ListView wraps counts its header and footer views too. So
				// waitForRows(list, 2) on a list with one header and no footer waits for
				// getCount() == 3, and 0 rows means only headers and footers remain.
				return list.getAdapter().getCount() == rows + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
	}

	@Test
	public void orderPromptOpensSystemMessagesWhichAreMarkedReadAndCleared() throws Exception {
		logIn();
		// The notification is posted under id 1, which getNotification(1) reads below.
		new PushMessageReceiver().onReceive(app, push(1));
		assertTrue(PushManager.getInstance().feedbacks.contains("task-3,msg-9,90001"));
		assertEquals(1, HandNearUserInfo.getInstance(app).getNewMessageInfo().getHas_system_message());
		Notification note = shadowOf(notifications()).getNotification(1);
		// getSavedIntent gives the Intent wrapped in the PendingIntent, so starting the activity
		// with it mirrors a tap on the notification.
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(SystemMessagesActivity.class.getName(), open.getComponent().getClassName());

		SystemMessagesActivity act = Robolectric.buildActivity(SystemMessagesActivity.class, open).setup().get();
		StubServer.Request req = waitForRequest("/user_app/v1_6/user/message_list");
		// 101 is the user logIn signs in, as the other tests' assertions also show.
		assertEquals("101", req.queryParam("user_id"));
		ListView list = (ListView) act.findViewById(R.id.lv_message);
		waitForRows(list, 2);
		// Once the rows are shown, the screen reports their ids [71,72] in a callback request, and
		// only after that is the flag back at 0.
		String read = waitForRequest("/user_app/v1_6/user/message_list_callback").body;
		assertTrue(read, read.contains("1111") && read.contains("[71,72]"));
		assertEquals(0, HandNearUserInfo.getInstance(app).getNewMessageInfo().getHas_system_message());

		// The title's right-hand button asks for confirmation first. Pressing 确定 in the latest
		// dialog empties the list, which ends INVISIBLE, not GONE, while the empty view shows.
		act.findViewById(R.id.tv_title_right).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.tv_no_content).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void anotherUserOnThePhoneSeesNoneOfMySystemMessages() throws Exception {
		logIn();
		SystemMessagesActivity mine = Robolectric.buildActivity(SystemMessagesActivity.class,
				new Intent(app, SystemMessagesActivity.class)).setup().get();
		// User 101's two rows are loaded first, so they would show up on the second screen if they
		// leaked across users.
		waitForRows((ListView) mine.findViewById(R.id.lv_message), 2);

		// user 10, who has no messages, logs in on the same phone
		HandNearUserInfo.getInstance(app).setUserId(10);
		answer("/user_app/v1_6/user/message_list", "{\"code\":0,\"msg\":\"\",\"data\":[]}");
		// Emptying the server's record makes the message_list request checked next the one the
		// second screen sends, not user 101's earlier one.
		server.clearRequests();
		SystemMessagesActivity theirs = Robolectric.buildActivity(SystemMessagesActivity.class,
				new Intent(app, SystemMessagesActivity.class)).setup().get();
		assertEquals("10", waitForRequest("/user_app/v1_6/user/message_list").queryParam("user_id"));
		waitForRows((ListView) theirs.findViewById(R.id.lv_message), 0);
	}

	@Test
	public void aPushWhileLoggedOutPostsNoNotification() throws Exception {
		// There is no logIn here. The push is still acknowledged, but no notification is posted
		// and the flag stays 0.
		new PushMessageReceiver().onReceive(app, push(1));
		assertTrue(PushManager.getInstance().feedbacks.contains("task-3,msg-9,90001"));
		assertEquals(0, shadowOf(notifications()).size());
		assertEquals(0, HandNearUserInfo.getInstance(app).getNewMessageInfo().getHas_system_message());
	}

	@Test
	public void repliesToMyCommentsOpenThePost() throws Exception {
		logIn();
		ReplyCommentsListActivity act = Robolectric.buildActivity(ReplyCommentsListActivity.class,
				new Intent(app, ReplyCommentsListActivity.class)).setup().get();
		assertTrue(waitForRequest("/user_app/v1_6/user/blog_reply_message_list").body.contains("101"));
		// SPTRListView wraps the real ListView. Its adapter is the one whose count includes
		// headers.
		ListView list = ((SPTRListView) act.findViewById(R.id.lv_comments)).getRefreshableView();
		waitForRows(list, 1);
		// Showing the one reply marks it read, with its id 81 in the callback body.
		assertTrue(waitForRequest("/user_app/v1_6/user/message_list_callback").body.contains("[81]"));
		// Position getHeaderViewsCount() is the first data row, just past any headers.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent post = shadowOf(app).getNextStartedActivity();
		assertEquals(MomentDetailActivity.class.getName(), post.getComponent().getClassName());
		// The started intent carries the post and technician ids of the clicked reply.
		assertEquals(61, post.getIntExtra("blog_id", 0));
		assertEquals(11, post.getIntExtra("tech_id", 0));
	}

	@Test
	public void noRepliesYetShowsTheEmptyView() throws Exception {
		logIn();
		// no replies cached from an earlier test
		Field cache = ReplyCommentCacheStrore.class.getDeclaredField("instance");
		cache.setAccessible(true);
		cache.set(null, null);
		// data is null rather than an empty array, so the empty view must cope with a missing
		// list.
		answer("/user_app/v1_6/user/blog_reply_message_list", "{\"code\":0,\"msg\":\"\",\"data\":null}");
		final ReplyCommentsListActivity act = Robolectric.buildActivity(ReplyCommentsListActivity.class,
				new Intent(app, ReplyCommentsListActivity.class)).setup().get();
		waitForRequest("/user_app/v1_6/user/blog_reply_message_list");
		// The request alone is not enough to check. The empty view turns visible only after its
		// reply has been handled, so the test polls for that.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return act.findViewById(R.id.tv_no_content).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void pushedShopMessagesAreListedAndTheUnreadOneNotified() throws Exception {
		// Nothing logs in here. The shop screen takes the shop id, push switch and location
		// straight from HandNearUserInfo.
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		user.setShopId("1");
		user.setPush(true);
		user.setProvnce("广东省");
		user.setCity("深圳市");
		MessageManagerActivity act = Robolectric.buildActivity(MessageManagerActivity.class,
				new Intent(app, MessageManagerActivity.class)).setup().get();
		StubServer.Request req = waitForRequest("/app/V1/push/message_list");
		// The shop id goes as a bracketed list, and the city is sent with its trailing 市 removed:
		// 深圳市 becomes 深圳.
		assertEquals("[1]", req.queryParam("business_list"));
		assertEquals("深圳", req.queryParam("city"));
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.listView_message)).getRefreshableView();
		waitForRows(list, 1);
		// Building the first data row's view directly lets the test read its content text.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("康乐足道(福田店)本周末足疗八折",
				((android.widget.TextView) row.findViewById(R.id.textView_content)).getText().toString());

		// the level-0 message is shown as a notification by NotifyService
		Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		// The notified text differs from the listed row's, so the notification comes from a
		// different message in the same reply, the level-0 one.
		Notification note = shadowOf(notifications()).getNotification(1);
		assertEquals("手边通知", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("康乐足道(福田店)新到技师王芳", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
