package com.valdatro.handnear.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * What the home-feature, coupon, share and message tests share: the stand-in server on a copy of
 * its data, the network online (Wi-Fi), the city 深圳市 as MainTabActivity stores it, nobody logged in.
 */
public abstract class HomeTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected AppLoader app;
	protected StubServer server;
	private File data;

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
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		app.getSharedPreferences("citycache", Context.MODE_PRIVATE).edit().putString("city", "深圳市").commit();
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		user.setUserId(0);
		user.setLogon(false);
		// ShareManager keeps the context of its first caller; each test has its own application
		ShareManager.instance = null;
	}

	@After
	public void stopServer() {
		System.clearProperty("handnear.server");
		server.stop();
	}

	/** The stand-in server answers path (e.g. "/user_app/v1_6/coupon/get_plat_coupon") with this envelope from now on. */
	protected void answer(String path, String envelope) throws Exception {
		Files.write(new File(data, path.substring(1) + ".json").toPath(), envelope.getBytes(StandardCharsets.UTF_8));
	}

	/** A user as the login screens store one. */
	protected void logIn() {
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		user.setUserId(101);
		user.setUserName("13800000001");
		user.setUserPhoneNum("13800000001");
		user.setNickName("小林");
		user.setLogon(true);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.call());
	}

	protected StubServer.Request waitForRequest(final String path) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.getRequests(path).isEmpty();
			}
		});
		// the answer reaches the screen through its handler
		Thread.sleep(50);
		idle();
		return server.getRequests(path).get(0);
	}

	/** The text of the last toast: ToastUtil's (a TextView) or a plain Toast.makeText. */
	protected static String lastToast() {
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView) {
			return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the grab screen; the coupon loads when the system reports the network (its connectivity broadcast). */
	protected GrabCouponActivity openGrabCoupon() throws Exception {
		server.clearRequests();
		final GrabCouponActivity act = Robolectric.buildActivity(GrabCouponActivity.class,
				new Intent(app, GrabCouponActivity.class)).setup().get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForRequest("/user_app/v1_6/coupon/plat_coupon_info");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((TextView) act.findViewById(R.id.tv_coupon_title)).getText().length() > 0;
			}
		});
		return act;
	}

	/** The shown view whose text is text (action sheet items, dialog buttons). */
	protected static View findText(View root, String text) {
		View found = find(root, text);
		assertNotNull(text, found);
		return found;
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
