/*
 * Stand-in for Google's Maps add-on (com.google.android.maps), which is no Maven package that
 * runs here. It keeps the centre and zoom it is given; nothing is drawn.
 */
package com.google.android.maps;

public class MapController {
	private GeoPoint center;
	private int zoom;

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}
}
