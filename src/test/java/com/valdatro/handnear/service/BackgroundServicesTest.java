/*
 * Checks the work that runs off-screen. AppLoader starts AppObserveTask and HeatPackage and
 * installs CrashReporter as the default uncaught-exception handler. HeatPackage beats and then
 * binds the device to a shop. AppObserveTask uploads the behaviour log when the app returns to the
 * foreground. DeviceDataManager still fills in model and version without phone-state permission.
 * CrashReporter saves a crash to AppPaths.apkDir/zto_O2O.log and sends it at a later start. Each
 * test that starts a service stops it in finally through end, and each test that denies
 * phone-state permission grants it again.
 */
package com.valdatro.handnear.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valdatro.handnear.activities.TestSupport;
import com.valdatro.handnear.activities.StarFindActivity;
import com.valdatro.handnear.utils.AppPaths;
import com.valdatro.handnear.utils.CrashReporter;
import com.valdatro.handnear.utils.DeviceDataManager;
import com.valdatro.handnear.utils.FileUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What runs in the background: started by AppLoader, the heartbeat, the behaviour log upload, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest extends TestSupport {

	/** The services never stop on their own (a 5-minute timer, an endless polling thread): end them so they cannot reach later tests. */
	private static void end(Object service, String field, Object value) throws Exception {
		// getDeclaredField looks only at the service's own class, so the field must be declared
		// there and not inherited.
		Field f = service.getClass().getDeclaredField(field);
		f.setAccessible(true);
		// A null value means the field holds a Timer to cancel. Any other value is written into
		// the field, as with stopped=true for AppObserveTask.
		if (value == null) {
			((Timer) f.get(service)).cancel();
		} else {
			f.set(service, value);
		}
	}

	@Test
	public void appLoaderStartsTheServicesAndTheCrashReporter() {
		Set<String> started = new HashSet<String>();
		// Each call pops one started-service intent from the shadow application until none remain.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			started.add(i.getComponent().getClassName());
		}
		// The set must hold exactly these two services: one more started service, or one missing,
		// fails the test.
		assertEquals(new HashSet<String>(Arrays.asList(AppObserveTask.class.getName(), HeatPackage.class.getName())), started);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
	}

	@Test
	public void heartbeatTakesTheShopTheDeviceIsBoundTo() throws Exception {
		HeatPackage heartbeat = Robolectric.buildService(HeatPackage.class).create().get();
		try {
			waitForRequest("/cgi-bin/appRunHeatbeat");
			// The device lookup uses the number 7 from the heartbeat, which device_no is asserted
			// to hold below.
			waitForRequest("/app/v1_2/shop/get_info_from_device/7");
			// The request arriving does not mean its reply has been stored yet, so the test sleeps
			// briefly before reading HandNearUserInfo.
			Thread.sleep(100);
			assertEquals(7, HandNearUserInfo.getInstance(app).getDevice_no());
			assertEquals("1", HandNearUserInfo.getInstance(app).getShopId());
			assertEquals("康乐足道(福田店)", HandNearUserInfo.getInstance(app).getShopName());
		} finally {
			end(heartbeat, "heartbeatTimer", null);
		}
	}

	@Test
	public void heartbeatKeepsBeatingAfterAReplyThatIsNoJson() throws Exception {
		// The reply is plain text, not JSON, so parsing it fails inside the timer's task.
		answer("/cgi-bin/appRunHeatbeat", "服务器忙");
		HeatPackage heartbeat = Robolectric.buildService(HeatPackage.class).create().get();
		try {
			waitForRequest("/cgi-bin/appRunHeatbeat");
			Field timer = HeatPackage.class.getDeclaredField("heartbeatTimer");
			timer.setAccessible(true);
			// a Timer whose task threw is dead: it refuses or drops every later task
			final CountDownLatch ran = new CountDownLatch(1);
			((Timer) timer.get(heartbeat)).schedule(new TimerTask() {
				@Override
				public void run() {
					ran.countDown();
				}
			}, 0);
			assertTrue(ran.await(5, TimeUnit.SECONDS));
		} finally {
			end(heartbeat, "heartbeatTimer", null);
		}
	}

	@Test
	public void deviceDataIsCollectedOnFirstRunWhenTheDeviceIdIsRefused() throws Exception {
		// Clearing the singleton and its Deviceinfo.dat preferences makes this a first run.
		// Collection then happens with READ_PHONE_STATE denied.
		Field instance = DeviceDataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		app.getSharedPreferences("Deviceinfo.dat", 0).edit().clear().commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		try {
			DeviceDataManager device = DeviceDataManager.getInstance(app);
			assertEquals(Build.MODEL, device.getModel());
			assertEquals(Build.VERSION.RELEASE, device.getVersion());
		} finally {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
		}
	}

	@Test
	public void behaviourLogIsUploadedWhenTheAppComesBack() throws Exception {
		HandNearUserInfo.getInstance(app).setShopId("1");
		// opening a screen records a behaviour (module 47: star technicians)
		Robolectric.buildActivity(StarFindActivity.class, new Intent(app, StarFindActivity.class)).setup();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		// The test later sets importance on this same process object and expects the service to
		// notice the switch to foreground.
		shadowOf(am).setProcesses(Arrays.asList(process));
		AppObserveTask observer = Robolectric.buildService(AppObserveTask.class).create().startCommand(0, 1).get();
		try {
			// The 1.5-second sleep gives the polling thread time to see the background state, and
			// nothing is uploaded while in the background.
			Thread.sleep(1500);
			assertTrue(AppObserveTask.isAppOnBackground);
			assertTrue(server.getRequests("/app/v1_2/system/module_log").isEmpty());
			process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			// Coming back to the foreground sends the recorded screen visit and clears
			// isAppOnBackground.
			String log = waitForRequest("/app/v1_2/system/module_log").body;
			assertTrue(log, log.contains("\"module_id\":47"));
			assertFalse(AppObserveTask.isAppOnBackground);
		} finally {
			// Setting stopped to true ends the service's polling loop.
			end(observer, "stopped", true);
		}
	}

	@Test
	public void aSavedCrashLogIsSentAtTheNextStartWhenOnline() throws Exception {
		File log = new File(AppPaths.apkDir, "zto_O2O.log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "{\"error_list\":[{\"message\":\"java.lang.NullPointerException\"}]}"
				.getBytes(StandardCharsets.UTF_8));
		// The saved log is sent while constructing, since the default shadow connectivity reports
		// a network. The short sleep gives the file time to be deleted after the send.
		new CrashReporter();
		assertTrue(waitForRequest("/common_app/v1_6/device/applog").body.contains("java.lang.NullPointerException"));
		Thread.sleep(100);
		assertFalse(log.exists());
	}

	@Test
	public void aCrashIsSavedWhenTheDeviceIdIsRefused() throws Exception {
		File log = new File(AppPaths.apkDir, "zto_O2O.log");
		log.delete();
		// With no active network and no device id, the crash can only be written to the file.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler is swapped for one that does nothing during the call, and the
		// earlier handler is restored in finally for later tests.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
		try {
			new CrashReporter().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			// The file holds the Throwable's toString form, class name, colon, then message.
			assertTrue(FileUtils.readFile(log).contains("java.lang.IllegalStateException: boom"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(true);
			log.delete();
		}
	}
}
