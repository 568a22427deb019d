package com.brinelin.BrineLin;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Window;

/**
 * A tab's activity group: each child is started in the group's own LocalActivityManager and its
 * window becomes the group's content, so the tab bar stays in place.
 */
public class TabGroupActivity extends ActivityGroup {

	/**
	 * Starts (or restarts, when Id is already in use) the child under Id and shows it.
	 */
	public void startChildActivity(String Id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(Id,
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			setContentView(window.getDecorView());
		}
	}
}
