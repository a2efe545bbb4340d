package com.valdatro.handnear.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdatro.handnear.bean.EngineerBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.stub.StubServer;
import com.valdatro.handnear.utils.HandNearUserInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** What the order tests share: the stand-in server on a copy of its data, a logged-in user online, waiting and finding views. */
class OrderTestSupport {

	final StubServer server;
	final File data;

	/** Starts the stand-in server on a copy of stubs/server/data in dir, sets the user online and logged in. */
	OrderTestSupport(File dir) throws IOException {
		data = dir;
		Path from = Paths.get("stubs/server/data");
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = dir.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		server = new StubServer(dir);
		server.start();
		System.setProperty("handnear.server", server.getBaseUrl());

		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		user.setUserId(101);
		user.setNickName("小林");
		user.setUserPhoneNum("13800000001");
		user.setLogon(true);
	}

	void stop() {
		System.clearProperty("handnear.server");
		server.stop();
	}

	/** Replaces the envelope the server answers for path (e.g. "user_app/v1_7/order/ask_refund"). */
	void answer(String path, String envelope) throws IOException {
		Files.write(new File(data, path + ".json").toPath(), envelope.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper until cond holds (at most ~5 s). */
	static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", cond.call());
	}

	void awaitRequest(final String path, final int count) throws Exception {
		await(() -> server.getRequests(path).size() >= count);
	}

	/** The next Activity started by anything, waiting for it. */
	static Intent awaitStarted() throws Exception {
		final Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static View latestDialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog.getWindow().getDecorView();
	}

	/** The first visible view under root whose text is text. */
	static View findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(View root, String text) {
		View view = findText(root, text);
		assertTrue("no view shows " + text, view != null);
		view.performClick();
	}

	/** The row view of item position of a (PullToRefresh) list, as its adapter makes it. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The order a technician's page hands to BookEngneerActivity. */
	static SubmitOrderBean technicianOrder() {
		SubmitOrderBean order = new SubmitOrderBean();
		ArrayList<ProjectBean> projects = new ArrayList<ProjectBean>();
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

	static ProjectBean project(int id, String name, int minutes, float price, float primary) {
		ProjectBean project = new ProjectBean();
		project.setCommodity_id(id);
		project.setCommodity_name(name);
		project.setCommodity_duration(minutes);
		project.setCommodity_price(price);
		project.setPrimary_price(primary);
		project.setCommodity_image("");
		return project;
	}
}
