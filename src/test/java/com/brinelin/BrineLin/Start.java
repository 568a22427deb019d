package com.brinelin.BrineLin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the manifest's launcher under Robolectric, the host, and prints
 * the tab labels and the texts of the visible screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppRun {

	@Test
	public void start() {
		BrineLinActivity launcher = launch();
		TabWidget tabs = launcher.getTabWidget();
		StringBuilder out = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			out.append(" [").append(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText()).append("]");
		}
		out.append("\nScreen:\n");
		texts(current(current(launcher)).getWindow().getDecorView(), out);
		System.out.println(out);
	}

	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append("\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
