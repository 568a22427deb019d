/*
 * Checks the launcher's first state: a BadgeTabWidget with three tabs labelled Estimator, Database
 * and Settings. Tab 0 shows the estimator form, tab 1 an empty estimate list, and tab 2 the
 * default labor and restoration rates.
 */
package com.brinelin.BrineLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import badge.BadgeTabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

	@Test
	public void launcherShowsThreeTabsAndEachFirstScreen() {
		BrineLinActivity launcher = launch();
		TabWidget tabs = launcher.getTabWidget();
		assertTrue(tabs instanceof BadgeTabWidget);
		assertEquals(3, tabs.getTabCount());
		String[] labels = { "Estimator", "Database", "Settings" };
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}

		EstimatorActivity estimator = tab(launcher, 0);
		assertEquals("Estimator", text(estimator, R.id.tview_estimator));
		assertTrue(shown(estimator, R.id.layout_estimate));

		DatabaseActivity database = tab(launcher, 1);
		// No estimate has been saved yet, so the list holds no items.
		assertEquals(0, database.listView.getCount());

		SettingsActivity settings = tab(launcher, 2);
		assertEquals("50.0", text(settings, R.id.EditTextLaborRate));
		assertEquals("75.0", text(settings, R.id.EditTextRestoration));
	}
}
