/*
 * Tab group host that, once created, starts DatabaseActivity as its child under the key
 * "DatabaseActivity".
 */
package com.brinelin.BrineLin;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupDatabase extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("DatabaseActivity", new Intent(this,
				DatabaseActivity.class));
	}
}
