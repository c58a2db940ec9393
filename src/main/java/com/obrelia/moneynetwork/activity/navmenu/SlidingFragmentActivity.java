package com.obrelia.moneynetwork.activity.navmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.activity.navmenu.support.SlidingActivityBase;
import com.obrelia.moneynetwork.activity.navmenu.support.SlidingMenu;

/**
 * Base of the app's screens: the screen's content sits above a side menu (the behind view) in a
 * SlidingMenu. While a screen lives it finishes on the sign-out broadcast, and it keeps
 * ControlApplication's session timer running while the user is signed in.
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	/**
	 * Sign-out from any screen closes every open screen; the one sending it starts SignIn.
	 */
	private final BroadcastReceiver mSignOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);

		IntentFilter filter = new IntentFilter(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		// Only this app sends the sign-out broadcast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mSignOutReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mSignOutReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mSignOutReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The session timeout dialog needs a showing activity.
		ControlApplication application = (ControlApplication) getApplication();
		application.setActContext(this);
		if (Constants.SingInChecking.CHECK_SIGN_IN) {
			application.touch();
		}
	}

	/**
	 * Each key press or touch while signed in restarts the 5-minute session timer.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (Constants.SingInChecking.CHECK_SIGN_IN) {
			((ControlApplication) getApplication()).touch();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, layoutParamsOf(view));
	}

	/**
	 * The screen's content goes above the menu, and the SlidingMenu becomes the window's content.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setContent(view, params);
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	/**
	 * Sets the menu shown behind the content. Called after setContentView, so views of the menu
	 * (such as the fragment container) are found by findViewById.
	 */
	public void setBehindContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, mSlidingMenu, false);
		setBehindContentView(view, layoutParamsOf(view));
	}

	/**
	 * The parameters an inflated layout gave its root, else the whole screen.
	 */
	private static ViewGroup.LayoutParams layoutParamsOf(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		return params != null ? params : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
		mSlidingMenu.setMenu(view, params);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/**
	 * Whether the title bar slides with the content. The screens have no title bar
	 * (FEATURE_NO_TITLE): the whole window content slides either way.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	@Override
	public void showAbove() {
		mSlidingMenu.showAbove();
	}

	@Override
	public void showBehind() {
		mSlidingMenu.showBehind();
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	/**
	 * Map screens tell here whether their map shows a route; none does by default.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
}
