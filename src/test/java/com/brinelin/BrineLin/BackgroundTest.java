/*
 * Tests work done off the screens: the service that fills in missing positions, run offline and
 * then online, and the application's handler for uncaught exceptions. The service runs through
 * Robolectric's service controller and is awaited by polling, since it works on a thread of its
 * own.
 */
package com.brinelin.BrineLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import services.LatLngService;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppRun {

	/** Runs the service as the system would and waits for it to stop itself. */
	private static void runLatLngService() throws InterruptedException {
		// The service works on its own thread, so the test polls every 20 ms for up to 10 s; the
		// final assert fails if the deadline passed before it stopped itself.
		LatLngService service = Robolectric.buildService(LatLngService.class).create().startCommand(0, 1).get();
		long until = System.currentTimeMillis() + 10000;
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < until) {
			Thread.sleep(20);
		}
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void latLngServiceFillsOnlyMissingPositionsAndOnlyOnline() throws Exception {
		BrineLinActivity launcher = launch();
		// Launching the app is expected to start the service.
		assertEquals(LatLngService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		EstimatorActivity form = tab(launcher, 0);
		save(form, "1000 Pearl St", "Cove", "Cy", "557", "10", "8", "3", "2");
		click(form, R.id.btn_BackFromDetails);
		int placed = db().getEstimate(0).getEstimatorId();
		// Gives the first estimate a position of 1.5, 2.5 by hand so it is not among those lacking
		// one; the last asserts check the service left it alone.
		db().UpdateLatLng(positioned(placed, 1.5, 2.5));

		offline();
		save(form, "1 Market Pl San Diego", "Acme", "Ann", "555", "10", "8", "3", "2");
		int unplaced = db().getEstimate(0).getEstimatorId();
		assertEquals(1, db().GetNullLatLong().size());
		// Offline the service changes nothing, so the offline save stays the one estimate without
		// a position.
		runLatLngService();
		assertEquals(1, db().GetNullLatLong().size());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// Only the mobile entry is made connected while the active network stays cleared; the test
		// expects that to count as online.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		runLatLngService();
		assertEquals(32.71062, db().getEstimate(unplaced).getLat(), 1e-6);
		assertEquals(-117.16799, db().getEstimate(unplaced).getLng(), 1e-6);
		assertEquals(1.5, db().getEstimate(placed).getLat(), 0);
		assertTrue(db().GetNullLatLong().isEmpty());
	}

	private static Database positioned(int id, double lat, double lng) {
		Database estimate = new Database();
		estimate.setEstimatorId(id);
		estimate.setLat(lat);
		estimate.setLng(lng);
		return estimate;
	}

	@Test
	public void uncaughtExceptionToastsStopsTheServiceAndExitsWithTen() throws Exception {
		launch();
		IllegalStateException crash = new IllegalStateException("Disk full");
		final int[] status = { -1 };
		final boolean[] toastAtExit = { false };
		SecurityManager none = System.getSecurityManager();
		// The replacement permits everything but turns System.exit into a SecurityException, after
		// recording the exit code and whether the crash message had already been toasted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				toastAtExit[0] = ShadowToast.showedToast("Disk full");
				throw new SecurityException("exit " + code);
			}
		});
		try {
			BrineLinApplication.GetInstance().uncaughtException(Thread.currentThread(), crash);
			fail("no exit");
		} catch (SecurityException exited) {
		} finally {
			// Restored in finally, so later code runs under the previous manager even when the
			// handler did not exit.
			System.setSecurityManager(none);
		}
		assertEquals(10, status[0]);
		assertTrue(toastAtExit[0]);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable == crash));
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(LatLngService.class.getName(), stopped.getComponent().getClassName());
	}
}
