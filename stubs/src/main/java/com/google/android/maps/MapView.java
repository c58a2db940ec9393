// Stand-in for Google Maps v1 (com.google.android.maps), an outside library that is not served.
// A MapView is a renderer: this one draws no map tiles. It is a plain FrameLayout that keeps its
// zoom and overlays and holds the views added to it, so the code around it runs;
// its items answer taps through their overlay's onTap.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The overlays drawn over the map, in drawing order; callers add to this list.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Satellite imagery: no map is drawn here, so there is nothing to switch.
	 */
	public void setSatellite(boolean on) {
	}

	/**
	 * Traffic lines: no map is drawn here, so there is nothing to switch.
	 */
	public void setTraffic(boolean on) {
	}

	/**
	 * Zoom buttons: no map is drawn here, so there are none to show.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * Places a child view on the map. With no map drawn, the child is placed by its alignment
	 * gravity within the view.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {

		/** Positioned at a point of the map. */
		public static final int MODE_MAP = 0;

		public int mode = MODE_MAP;

		/**
		 * The point and the pixel offset are not kept: only the alignment places the child.
		 */
		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height, alignment);
		}
	}
}
