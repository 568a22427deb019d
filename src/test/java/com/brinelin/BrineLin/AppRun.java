package com.brinelin.BrineLin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app the way a user does, with the geocoding setting pointed at the stand-in
 * server, a fresh copy of the bundled database, and AsyncTasks run in place.
 */
public abstract class AppRun {
	private static String geocodeBase;

	@Before
	public void freshApp() throws Exception {
		if (geocodeBase == null) {
			geocodeBase = new GeocodeStandIn("stubs/geocode/places.tsv").start();
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(BrineLinReverseGeocode.BASE_URL_KEY, geocodeBase).commit();
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DBHelper.class, "sqliteDb", null);
		ReflectionHelpers.setStaticField(BrineLinApplication.class, "dbHelper", null);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static BrineLinActivity launch() {
		ActivityController<BrineLinActivity> controller = Robolectric.buildActivity(BrineLinActivity.class).setup();
		idle();
		return controller.get();
	}

	/** The activity shown in a group (the launcher or a tab's group). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T current(Activity group) {
		return (T) ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	static <T extends Activity> T tab(BrineLinActivity launcher, int index) {
		launcher.getTabHost().setCurrentTab(index);
		idle();
		Activity shown = current(launcher);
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

	static DBHelper db() {
		return BrineLinApplication.GetInstance().getdbHelper();
	}
}
