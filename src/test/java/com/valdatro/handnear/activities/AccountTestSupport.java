package com.valdatro.handnear.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.HandNearUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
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

/** The account tests' common set-up: the stand-in server on a copy of its data, the network online, no user logged in. */
public abstract class AccountTestSupport {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected AppLoader app;
	protected StubServer server;
	private File data;

	@Before
	public void startServer() throws Exception {
		app = (AppLoader) RuntimeEnvironment.getApplication();
		data = folder.newFolder("data");
		final Path from = Paths.get("stubs/server/data");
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
		DeviceDataManager.getInstance(app).setUdi("udi-7f2c");
		AppLoader.setBackground(false);
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		user.setUserId(0);
		user.setLogon(false);
	}

	@After
	public void stopServer() {
		System.clearProperty("handnear.server");
		server.stop();
	}

	/** The stand-in server answers path with this envelope from now on. */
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
		idle();
		return server.getRequests(path).get(0);
	}

	/** Lets the background requests finish, then checks that path was never asked for. */
	protected void assertNotRequested(String path) throws Exception {
		Thread.sleep(200);
		idle();
		assertFalse(path, !server.getRequests(path).isEmpty());
	}

	protected static String lastToast() {
		if (ShadowToast.getLatestToast() == null) {
			return "";
		}
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}
}
