// Stand-in for Google Maps v1 (com.google.android.maps), an outside library that is not served.
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Something drawn over a MapView that may answer taps on the map.
 */
public abstract class Overlay {

	/**
	 * This stand-in renders no map, so there is nothing to draw.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * @return whether the tap at the given point was handled
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
