/*
 * Checks the helpers the app uses outside its activities: BadgeTabWidget's per-tab counts,
 * AndroidUtil's network, Wi-Fi lock, card, camera and email helpers, ApiCompatibility's SDK
 * comparisons, Storage's directory choice and LOG's tagged output. Most tests launch the app and
 * set device state through Robolectric shadows before calling the static helpers. A recording
 * Canvas captures what the badge widget draws so that its position can be asserted.
 */
package com.brinelin.BrineLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.AndroidUtil;
import android.ApiCompatibility;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import badge.BadgeTabWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import util.LOG;
import util.Storage;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends AppRun {

	/** Records the bitmaps and texts drawn on it. */
	private static class Recording extends Canvas {
		/**
		 * Each entry names one draw, so a test can look for an exact bitmap size with its left
		 * edge, or an exact text.
		 */
		final List<String> drawn = new ArrayList<String>();

		Recording() {
			// A real bitmap backs the canvas for the superclass. The two recorded calls are
			// overridden and draw nothing on it.
			super(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			// The left edge is cast to int so that the entry can be matched against a computed
			// pixel position.
			drawn.add("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + (int) left);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add("text " + text);
		}
	}

	@Test
	public void badgeDrawsTheCountOnItsTabAndZeroHidesIt() {
		BadgeTabWidget tabs = (BadgeTabWidget) launch().getTabWidget();
		// The count comes first and the tab index second, as the reads that follow show.
		tabs.setBadgeAtIndex(3, 1);
		assertEquals(3, tabs.getBadgeNumAtIndex(1));
		assertEquals(0, tabs.getBadgeNumAtIndex(0));
		Recording canvas = new Recording();
		tabs.draw(canvas);
		// The badge is a 30 × 22 bitmap whose left edge sits 32 pixels left of the tab's right
		// edge, with the count drawn as text.
		int left = tabs.getChildTabViewAt(1).getRight() - 32;
		assertTrue(canvas.drawn.toString(), canvas.drawn.contains("bitmap 30x22 at " + left));
		assertTrue(canvas.drawn.contains("text 3"));

		// A count of 0 drops the badge bitmap from the drawing.
		tabs.setBadgeAtIndex(0, 1);
		Recording hidden = new Recording();
		tabs.draw(hidden);
		assertFalse(hidden.drawn.toString().contains("bitmap 30x22"));
	}

	@Test
	public void networkChecksAndTheWifiLockFollowTheNetworkState() {
		launch();
		// With the default shadows, the device is on a connected mobile network and not on Wi-Fi.
		assertTrue(AndroidUtil.isConnected());
		assertTrue(AndroidUtil.isConnectedToMobileNetwork());
		assertFalse(AndroidUtil.isConnectedToWifi());
		assertEquals(ConnectivityManager.TYPE_MOBILE, AndroidUtil.getNetworkInfo().getType());
		offline();
		assertFalse(AndroidUtil.isConnected());
		assertFalse(AndroidUtil.isConnectedToMobileNetwork());
		assertNull(AndroidUtil.getNetworkInfo());

		// A Wi-Fi-only device: no mobile network info at all.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// With mobile info removed and a connected Wi-Fi network added, isConnected is still true,
		// so it does not depend on a mobile network.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AndroidUtil.isConnected());
		assertFalse(AndroidUtil.isConnectedToMobileNetwork());

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Two acquires hold a single lock, so one release frees it.
		AndroidUtil.aquireWifi();
		AndroidUtil.aquireWifi();
		assertEquals(1, shadowOf(wifi).getActiveLockCount());
		AndroidUtil.releaseWifiLock();
		assertEquals(0, shadowOf(wifi).getActiveLockCount());
	}

	@Test
	public void cardCameraAndEmailAnswerFromTheDevice() {
		BrineLinActivity launcher = launch();
		// Robolectric starts with no mounted card and no camera feature, so both checks fail until
		// cameraAndCard.
		assertFalse(AndroidUtil.isSdPresent());
		assertFalse(AndroidUtil.checkCameraHardware(launcher));
		cameraAndCard();
		assertTrue(AndroidUtil.isSdPresent());
		assertTrue(AndroidUtil.checkCameraHardware(launcher));

		// sendEmail wraps an rfc822 intent, with the URI as its stream, in a chooser.
		AndroidUtil.sendEmail(launcher, Uri.parse("file:///sdcard/report.txt"));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals(Uri.parse("file:///sdcard/report.txt"), email.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void versionChecksCompareWithTheRunningSdk() {
		// These asserts hold only when the tests run on API 35: at-least is true up to 35 and
		// less-or-equal from 35 up.
		assertTrue(ApiCompatibility.isVersionAtLeast(35));
		assertFalse(ApiCompatibility.isVersionAtLeast(36));
		assertTrue(ApiCompatibility.isVersionLessThanOrEqualTo(35));
		assertFalse(ApiCompatibility.isVersionLessThanOrEqualTo(34));
	}

	@Test
	public void storageReadsItsPreferenceOrFallsBackToExternalStorage() {
		// The static flag is cleared so this test starts from an uninitialized Storage.
		ReflectionHelpers.setStaticField(Storage.class, "initialized", false);
		Storage.initialize(RuntimeEnvironment.getApplication());
		// With no preference set, the directory is the external storage root and counts as the
		// default.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Storage.getStorageDirectory());
		assertTrue(Storage.isUsingDefaultStorageDirectory());

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("podcasthost_storage_directory_key", "/mnt/photos").commit();
		Storage.initialize(RuntimeEnvironment.getApplication());
		assertEquals("/mnt/photos", Storage.getStorageDirectory());
		assertFalse(Storage.isUsingDefaultStorageDirectory());
		assertEquals("/mnt/photos/PodcastHost/Export/", Storage.getBackupDirectory());
	}

	@Test
	public void logWritesToLogcat() {
		// Both calls log under one tag. The class form uses the class's simple name, the string
		// form uses the given name, each joined to the message with "::", and the throwable is
		// kept on the entry.
		LOG.i(HelpersTest.class, "started");
		LOG.e("Camera", "failed", new IllegalStateException("busy"));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PodcastHost");
		assertEquals("HelpersTest::started", logs.get(0).msg);
		assertEquals(Log.INFO, logs.get(0).type);
		assertEquals("Camera::failed", logs.get(1).msg);
		assertEquals("busy", logs.get(1).throwable.getMessage());
	}
}
