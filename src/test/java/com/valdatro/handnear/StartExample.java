/*
 * Runs the app under Robolectric with native graphics against a StubServer serving
 * stubs/server/data. The finally block always stops the server and clears the server property,
 * even when launching or drawing fails. The launcher activity is found from the manifest at run
 * time, loaded by reflection and taken through setup. The test then pumps the main looper until
 * the home tab's recommended-list request arrives, and for a short while after. printTexts then
 * walks the view tree depth first from the decor view.
 */
package com.valdatro.handnear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdatro.handnear.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command: starts the stand-in server with stubs/server/data, sets handnear.server and
 * handnear.location, launches the manifest's launcher activity as Android would, prints the texts
 * on screen and saves a screenshot to target/start-screen.png.
 * Run with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File("stubs/server/data"));
		server.start();
		// Set before the activity is built, so the value is in place when the app starts.
		System.setProperty("handnear.server", server.getBaseUrl());
		// A location passed with -Dhandnear.location is kept; this fixed 深圳市 one is used only when
		// none is given.
		if (System.getProperty("handnear.location") == null) {
			System.setProperty("handnear.location", "22.543,114.057,广东省,深圳市,福田区");
		}
		try {
			Context app = RuntimeEnvironment.getApplication();
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The shadow connectivity manager reports a connected Wi-Fi network, so app code that
			// asks for the active network finds one.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
			// The first match is used; AppLoaderTest checks that there is exactly one.
			String name = found.get(0).activityInfo.name;
			// Making the intent explicit gives the activity what a real launch would pass it.
			launcher.setClassName(app.getPackageName(), name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
			Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();

			// the home tab loads its lists on background threads
			for (int i = 0; i < 500 && server.getRequests("/user_app/v1_6/user/recommend_commodity_list").isEmpty(); i++) {
				// Each of up to 500 rounds waits 10 ms, about 5 s in all, then runs the main
				// looper's queued tasks so results posted from background threads are handled; on
				// timeout the loop simply ends.
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Another 50 rounds, about 0.5 s, let replies that come after that request reach the
			// screen before it is read.
			for (int i = 0; i < 50; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}

			View decor = activity.getWindow().getDecorView();
			System.out.println("Launcher: " + name);
			System.out.println("Texts on screen:");
			printTexts(decor);

			// The size comes from the layout done during setup; a zero width or height would make
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/start-screen.png");
			// Creates target if it does not exist yet, so the stream can open.
			png.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			System.clearProperty("handnear.server");
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped with all its children, so hidden branches print
		// nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Empty texts are left out.
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are visited in order, depth first, so the texts print in layout order.
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
