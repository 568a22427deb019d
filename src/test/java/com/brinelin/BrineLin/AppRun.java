/*
 * Base for the Robolectric tests: a @Before step resets shared state, and static helpers drive the
 * app as a user would. Each helper that clicks, switches tabs or changes lifecycle then drains the
 * main looper, so posted work, toasts and dialogs exist before the test asserts. launch() must
 * come before leaveAndReturn() or close(), which act on the controller it records.
 */
package com.brinelin.BrineLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.app.ActivityGroup;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import geocode.GeocodeStandIn;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way a user does, with the geocoding setting pointed at the stand-in
 * server, a fresh copy of the bundled database, and AsyncTasks run in place.
 */
public abstract class AppRun {
	/**
	 * Static, so the geocoding server starts once per test JVM and is reused; the preference
	 * pointing at it is still written before every test.
	 */
	private static String geocodeBase;
	private static ActivityController<BrineLinActivity> running;

	@Before
	public void freshApp() throws Exception {
		if (geocodeBase == null) {
			geocodeBase = new GeocodeStandIn("stubs/geocode/places.tsv").start();
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BrineLinReverseGeocode.BASE_URL_KEY, geocodeBase).commit();
		// Clears the cached database helper, its open database and the application's reference to
		// it, so the next launch builds them anew instead of reusing an earlier test's data.
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "sqliteDb", null);
		ReflectionHelpers.setStaticField(BrineLinApplication.class, "dbHelper", null);
		// Tasks then run on the calling thread when executed, so their results are in place by the
		// time the triggering click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static BrineLinActivity launch() {
		running = Robolectric.buildActivity(BrineLinActivity.class).setup();
		idle();
		return running.get();
	}

	/** The user switches to another app and back to the last launched one. */
	static void leaveAndReturn() {
		running.pause().stop().restart().resume();
		idle();
	}

	/** The last launched app is closed. */
	static void close() {
		running.pause().stop().destroy();
		idle();
	}

	/** The activity shown in a group (the launcher or a tab's group). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T current(Activity group) {
		// The cast to T is unchecked: a wrong expected type shows up as a ClassCastException where
		// the caller assigns the result.
		return (T) ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	static <T extends Activity> T tab(BrineLinActivity launcher, int index) {
		launcher.getTabHost().setCurrentTab(index);
		idle();
		Activity shown = current(launcher);
		// Estimator and Database show a TabGroupActivity, so their screen is that group's current
		// child; Settings is returned as is. Example: tab(launcher, 1) gives the Database tab's
		// list screen.
		return shown instanceof TabGroupActivity ? current(shown) : (T) shown;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Neither mobile nor Wi-Fi connected. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Besides clearing the active network, mobile and Wi-Fi each get a disconnected entry,
		// covering checks by active network and by type.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** A camera, and mounted external storage. */
	static void cameraAndCard() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void answerDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the estimate form: location, company, contact, phone, window and damage sides. */
	static void fill(Activity form, String... values) {
		// Values must follow this id order and number at least eight; fewer throw
		// ArrayIndexOutOfBoundsException, extras are ignored.
		int[] ids = { R.id.EditTextLocation, R.id.EditTextCompanyName, R.id.EditTextContactName,
				R.id.EditTextContactPhone, R.id.EditTextSizeWindow1, R.id.EditTextSizeWindow2,
				R.id.EditTextSizeDamage1, R.id.EditTextSizeDamage2 };
		for (int i = 0; i < ids.length; i++) {
			type(form, ids[i], values[i]);
		}
	}

	/** Fills the Estimator form and presses Save. */
	static void save(EstimatorActivity form, String... values) {
		fill(form, values);
		click(form, R.id.btn_save);
	}

	static DBHelper db() {
		return BrineLinApplication.GetInstance().getdbHelper();
	}
}
