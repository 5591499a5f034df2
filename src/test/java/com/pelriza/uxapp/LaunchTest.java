/*
 * Follows the launcher intent through the startup screens with Screens.follow and checks where it
 * stops: home, filled with weather and banners, when the server's version matches; the update
 * screen when the server reports a newer one, whose download then writes the apk to external
 * storage.
 */
package com.pelriza.uxapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Intent launch;

	@Before
	public void setUp() {
		StubServer.start().reset();
		// Uses the intent the launcher would send, so the test goes through whatever activity the
		// manifest declares as the entry point.
		launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void launcherReachesHomeWithWeatherAndBanners() throws Exception {
		Activity home = Screens.follow(launch, 4000);
		assertTrue(home instanceof MainActivity);
		assertEquals("哈尔滨", ((TextView) home.findViewById(R.id.city_text)).getText().toString());
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
	}

	@Test
	public void newerServerVersionLeadsToUpdateWhichDownloadsTheApk() throws Exception {
		StubServer.start().setVersion("1.0.1");
		Activity update = Screens.follow(launch, 4000);
		assertTrue(update instanceof UpdateActivity);
		// Storage must be mounted before the click, since the download writes under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		update.findViewById(R.id.click_startDown).performClick();
		// The button is disabled as soon as it is pressed, so a second press cannot start another
		// download to the same path.
		assertFalse(update.findViewById(R.id.click_startDown).isEnabled()); // no second download of the same file
		final File apk = new File(Environment.getExternalStorageDirectory(), "uxapp/UXApp.apk");
		// The test waits for the whole 64 KiB file, which a partly written file would not match.
		assertTrue(Screens.await(() -> apk.length() == 64 * 1024, 10000));
	}
}
