/*
 * Contract for activities that host a SlidingMenu, switching between the above and behind views
 * and supplying the behind content.
 */
package com.obrelia.moneynetwork.activity.navmenu.support;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public void showAbove();

	public void showBehind();

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);
}
