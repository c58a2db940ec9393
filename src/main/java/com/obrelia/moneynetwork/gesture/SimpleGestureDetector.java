package com.obrelia.moneynetwork.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.obrelia.moneynetwork.activity.navmenu.support.SlidingMenu;

/**
 * Gestures on a screen's balance bar: a swipe right opens the side menu, a swipe left closes
 * it, and a swipe down is reported as handled (true), which the screens take as "refresh".
 */
public class SimpleGestureDetector extends GestureDetector.SimpleOnGestureListener {

	private final SlidingMenu slidingMenu;

	/**
	 * Shortest move, in pixels, that counts as a swipe.
	 */
	private final int minDistance;

	public SimpleGestureDetector(SlidingMenu slidingMenu) {
		this.slidingMenu = slidingMenu;
		this.minDistance = ViewConfiguration.get(slidingMenu.getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
		if (start == null) {
			return false;
		}
		float dx = end.getX() - start.getX();
		float dy = end.getY() - start.getY();
		if (Math.abs(dx) > Math.abs(dy)) {
			if (dx > minDistance) {
				slidingMenu.showBehind();
			} else if (dx < -minDistance && slidingMenu.isBehindShowing()) {
				slidingMenu.showAbove();
			}
			return false;
		}
		return dy > minDistance;
	}
}
