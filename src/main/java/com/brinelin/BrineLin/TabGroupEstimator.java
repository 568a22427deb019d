/*
 * Tab group host that, once created, starts EstimatorActivity as its child under the key
 * "EstimatorActivity".
 */
package com.brinelin.BrineLin;

import android.content.Intent;
import android.os.Bundle;

public class TabGroupEstimator extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("EstimatorActivity", new Intent(this,
				EstimatorActivity.class));
	}

}
