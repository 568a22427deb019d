/*
 * Builds the app's top screen: a tab bar whose tabs each show their own activity, with Estimator
 * and Database running tab groups and Settings its screen directly.
 */
package com.brinelin.BrineLin;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/** Launcher: the Estimator, Database and Settings tabs on the badge tab bar of R.layout.main. */
public class BrineLinActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		TabHost tabHost = getTabHost();
		// Adding order fixes the tab indexes: 0 Estimator, 1 Database, 2 Settings.
		tabHost.addTab(tabHost.newTabSpec("Estimator").setIndicator("Estimator")
				.setContent(new Intent(this, TabGroupEstimator.class)));
		tabHost.addTab(tabHost.newTabSpec("Database").setIndicator("Database")
				.setContent(new Intent(this, TabGroupDatabase.class)));
		tabHost.addTab(tabHost.newTabSpec("Settings").setIndicator("Settings")
				.setContent(new Intent(this, SettingsActivity.class)));
	}
}
