/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which is no Maven package that
 * runs here. Only the members BrineLin calls; it renders no map.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
