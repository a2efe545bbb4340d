package com.valdatro.handnear.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.widget.PopSelectionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** Common set-up of the start, list and search tests: the stand-in server on a copy of its data, the network online. */
public abstract class StartTestSupport {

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
		AppLoader.setBackground(false);
		// the location listener's flag and the user record are process-wide
		MainTabActivity.skipLocation = true;
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		user.setLogon(false);
		user.setCgiWifi(false);
		user.setChannelName("acme");
		user.setCity("深圳市");
		user.setArea(new String[] { "福田区", "南山区" });
	}

	@After
	public void stopServer() {
		System.clearProperty("handnear.server");
		System.clearProperty("handnear.location");
		server.stop();
	}

	/** The stand-in server answers path with this envelope from now on. */
	protected void answer(String path, String envelope) throws Exception {
		File f = new File(data, path.substring(1) + ".json");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), envelope.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until the condition holds (at most about 5 s). */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("condition not reached", condition.call());
	}

	protected void awaitRequest(final String path, final int count) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.getRequests(path).size() >= count;
			}
		});
	}

	/** Lets millis pass, on the clock and on the main looper's clock. */
	protected static void idle(int millis) throws Exception {
		for (int i = 0; i < millis / 10; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Picks row index of a filter column, as a tap on the tab and then on the row does. */
	protected static void chooseFilter(PopSelectionView pop, int column, int index) {
		((android.view.ViewGroup) pop).getChildAt(column).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pull-to-refresh library's call when the list is pulled from its end. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected static void pullUp(PullToRefreshBase view) throws Exception {
		view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(view)).onRefresh(view);
	}

	/** Presses the positive button of the latest MessageDialog. */
	protected static void confirmLatestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View ok = dialog.findViewById(R.id.positiveButton);
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
