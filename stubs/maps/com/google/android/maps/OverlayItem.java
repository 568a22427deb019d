/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which is no Maven package that
 * runs here. A marker: a point with a title and a snippet.
 */
package com.google.android.maps;

public class OverlayItem {
	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
