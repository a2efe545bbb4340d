/*
 * Checks under Robolectric that the manifest's application object is an AppLoader and the same
 * instance AppLoader.getInstance returns, and that exactly one activity of the package,
 * MainTabActivity, answers the launcher intent.
 */
package com.valdatro.handnear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLoaderTest {

	@Test
	public void manifestCreatesAppLoaderAndLauncherIsMainTab() {
		AppLoader app = (AppLoader) RuntimeEnvironment.getApplication();
		assertSame(app, AppLoader.getInstance());
		// setPackage limits the query to this app, so the count of one describes this manifest
		// alone.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		assertEquals(1, found.size());
		assertEquals("com.valdatro.handnear.activities.MainTabActivity", found.get(0).activityInfo.name);
	}
}
