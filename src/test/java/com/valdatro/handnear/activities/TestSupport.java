package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.igexin.sdk.PushManager;
import com.sina.weibo.sdk.api.share.WeiboShareAPIImpl;
import com.tencent.mm.sdk.openapi.WXApiImpl;
import com.tencent.tauth.Tencent;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.ShareManager;
import com.valdatro.handnear.widget.PopSelectionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * What the screen tests share: the stand-in server on a copy of its data, the network online (Wi-Fi),
 * a fresh user record (nobody logged in, city 深圳市 with its areas, cached as MainTabActivity stores it),
 * the process-wide flags and the SDK stand-ins' records reset; waiting, finding views and toasts.
 */
public abstract class TestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected AppLoader app;
	protected StubServer server;
	protected File data;

	@Before
	public void startServer() throws Exception {
		app = (AppLoader) RuntimeEnvironment.getApplication();
		data = folder.newFolder("data");
		Path from = Paths.get("stubs/server/data");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = data.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to);
				}
			}
		}
		server = new StubServer(data);
		server.start();
		System.setProperty("handnear.server", server.getBaseUrl());
		System.clearProperty("handnear.location");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		app.getSharedPreferences("citycache", Context.MODE_PRIVATE).edit().putString("city", "深圳市").commit();
		DeviceDataManager.getInstance(app).setUdi("udi-7f2c");

		// process-wide state: the user record, the location listener's flag, the background flag,
		// ShareManager's context (of its first caller) and what the SDK stand-ins recorded
		Field user = HandNearUserInfo.class.getDeclaredField("handInstance");
		user.setAccessible(true);
		user.set(null, null);
		HandNearUserInfo fresh = HandNearUserInfo.getInstance(app);
		fresh.setUserId(0);
		fresh.setLogon(false);
		fresh.setCgiWifi(false);
		fresh.setChannelName("acme");
		fresh.setCity("深圳市");
		fresh.setArea(new String[] { "福田区", "南山区" });
		AppLoader.setBackground(false);
		MainTabActivity.skipLocation = true;
		ShareManager.instance = null;
		WXApiImpl.sentRequests.clear();
		WeiboShareAPIImpl.sentRequests.clear();
		Tencent.sharedParams.clear();
		PayTask.payInfos.clear();
		PayTask.answerNextPay(null);
		PushManager.getInstance().feedbacks.clear();
	}

	@After
	public void stopServer() {
		System.clearProperty("handnear.server");
		System.clearProperty("handnear.location");
		server.stop();
	}

	/** The stand-in server answers path (e.g. "/user_app/v1_7/order/ask_refund") with this envelope from now on. */
	protected void answer(String path, String envelope) throws Exception {
		File f = new File(data, path.substring(1) + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), envelope.getBytes(StandardCharsets.UTF_8));
	}

	/** A user as the login screens store one. */
	protected void logIn() {
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		user.setUserId(101);
		user.setUserName("13800000001");
		user.setUserPhoneNum("13800000001");
		user.setNickName("小林");
		user.setGender(true);
		user.setPassword("a1b2c3d4e5f6a7b8c9d0");
		user.setLogon(true);
	}

	/** The user taps into the field and types: it holds the text and the screen's focus. */
	protected static void type(Activity act, EditText field, String text) {
		field.setText(text);
		field.requestFocus();
		shadowOf(act).setCurrentFocus(field);
	}

	/** The text field inside a labelled input region of the account screens. */
	protected static EditText field(Activity act, int region) {
		return (EditText) act.findViewById(region).findViewById(R.id.edit_content);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets millis pass, on the clock and on the main looper's clock. */
	protected static void idle(int millis) throws Exception {
		for (int i = 0; i < millis / 10; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Runs the main looper until the condition holds (at most about 5 s). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("condition not reached", condition.call());
	}

	protected void awaitRequest(final String path, final int count) throws Exception {
		await(() -> server.getRequests(path).size() >= count);
	}

	/** The first request for path, once its answer has reached the screen through its handler. */
	protected StubServer.Request waitForRequest(String path) throws Exception {
		awaitRequest(path, 1);
		Thread.sleep(50);
		idle();
		return server.getRequests(path).get(0);
	}

	/** Lets the background requests finish, then checks that path was never asked for. */
	protected void assertNotRequested(String path) throws Exception {
		Thread.sleep(200);
		idle();
		assertFalse(path, !server.getRequests(path).isEmpty());
	}

	/** The next Activity started by anything, waiting for it. */
	protected static Intent awaitStarted() throws Exception {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The text of the last toast: ToastUtil's (a TextView) or a plain Toast.makeText; "" when none. */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		if (toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static View latestDialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.getWindow().getDecorView();
	}

	/** Presses the positive button of the latest MessageDialog. */
	protected static void confirmLatestDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		idle();
	}

	/** The first visible view under root whose text is text, or null. */
	protected static View find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown view whose text is text (action sheet items, dialog buttons). */
	protected static View findText(View root, String text) {
		View found = find(root, text);
		assertNotNull("no view shows " + text, found);
		return found;
	}

	protected static void click(View root, String text) {
		findText(root, text).performClick();
	}

	/** The row view of item position of a (PullToRefresh) list, as its adapter makes it. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Starts the grab screen; the coupon loads when the system reports the network (its connectivity broadcast). */
	protected GrabCouponActivity openGrabCoupon() throws Exception {
		server.clearRequests();
		final GrabCouponActivity act = Robolectric.buildActivity(GrabCouponActivity.class,
				new Intent(app, GrabCouponActivity.class)).setup().get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForRequest("/user_app/v1_6/coupon/plat_coupon_info");
		await(() -> text(act.getWindow().getDecorView(), R.id.tv_coupon_title).length() > 0);
		return act;
	}

	/** The screen act started last, checked to be screen. */
	protected static Intent opened(Activity act, Class<?> screen) {
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Picks row index of a filter column, as a tap on the tab and then on the row does. */
	protected static void chooseFilter(PopSelectionView pop, int column, int index) {
		((ViewGroup) pop).getChildAt(column).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		idle();
	}

	/** The pull-to-refresh library's call when the list is pulled from its end. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pullUp(PullToRefreshBase view) throws Exception {
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
	}

	/** A tapped link on a bridge page: one on the page's own host loads in the page, any other opens outside the app. */
	protected static void assertLinksLeaveTheAppOffHost(WebView web) {
		String ownLink = shadowOf(web).getLastLoadedUrl() + "#more";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ownLink);
		assertEquals(ownLink, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
		assertEquals(ownLink, shadowOf(web).getLastLoadedUrl());
		Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://elsewhere.example/page", outside.getDataString());
	}
}
