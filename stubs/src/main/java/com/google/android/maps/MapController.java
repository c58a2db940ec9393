// Stand-in for Google Maps v1 (com.google.android.maps), an outside library that is not served.
package com.google.android.maps;

/**
 * Moves and zooms a MapView: it keeps the map's zoom level. No map is drawn here, so the centre is
 * not kept.
 */
public class MapController {

	/** Google Maps v1 zoom levels run from 1 (whole world) to 21. */
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final MapView mapView;
	private int zoomLevel = MIN_ZOOM;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * @return the zoom level set, within the levels a map has
	 */
	public int setZoom(int zoomLevel) {
		this.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		mapView.invalidate();
		return this.zoomLevel;
	}

	/**
	 * Zooms in as far as a span of the given microdegrees still fits: each level halves the
	 * 360 degrees the whole world spans at level 1.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int span = Math.max(Math.abs(latSpanE6), Math.abs(lonSpanE6));
		int level = MIN_ZOOM;
		long visible = 360000000L;
		while (level < MAX_ZOOM && visible / 2 >= span) {
			visible /= 2;
			level++;
		}
		setZoom(level);
	}
}
