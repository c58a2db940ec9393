// Stand-in for Google Maps v1 (com.google.android.maps), an outside library that is not served.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of marked items. Subclasses give size() and createItem(int) and call populate()
 * after each change; a tap on an item's point goes to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final List<Item> items = new ArrayList<Item>();

	/**
	 * This stand-in draws no items, so the default marker is not kept.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/**
	 * Sets the marker's bounds so that the middle of its bottom edge sits on the item's point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	/**
	 * Reads the items again from size() and createItem(int).
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * Focus only changes how items are drawn, and this stand-in draws none.
	 */
	public void setFocus(Item item) {
	}

	/**
	 * A tap on the point of an item is handed to onTap(index) for that item.
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getPoint().equals(point)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * @return whether the tap on the item was handled
	 */
	protected boolean onTap(int index) {
		return false;
	}
}
