// Stand-in for Google Maps v1 (com.google.android.maps), an outside library that is not served.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * One marked place of an ItemizedOverlay.
 */
public class OverlayItem {

	private final GeoPoint point;

	/**
	 * The title and the snippet are not kept: nothing here shows them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	/**
	 * This stand-in draws no items, so the marker is not kept.
	 */
	public void setMarker(Drawable marker) {
	}

	public GeoPoint getPoint() {
		return point;
	}
}
