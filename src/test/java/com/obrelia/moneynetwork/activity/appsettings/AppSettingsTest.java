/*
 * Tests the app-settings screen's two balance toggles, which exclude each other. A change is saved
 * on leaving the screen, both to the app's preferences and to the server, as "Y"/"N" values. The
 * first test leaves through logout and then checks that the signed-out quick view follows the
 * saved view-balance choice. The second test drives pause and resume through an
 * ActivityController. It checks that switching back after a save is also saved, not skipped as
 * unchanged.
 */
package com.obrelia.moneynetwork.activity.appsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppSettingsTest extends AppTestSupport {

	@Test
	public void showsAndSavesTheTogglesThatSignedOutQuickViewFollows() throws Exception {
		signInReturning().findViewById(R.id.menuAppSettings).performClick();
		AppSettingsActivity settings = next(AppSettingsActivity.class);
		// Turning one toggle on turns the other off, as the assertions after the click show.
		CompoundButton viewAll = settings.findViewById(R.id.balanceplusToggle);
		CompoundButton viewBalance = settings.findViewById(R.id.balanceOnlyToggle);
		// The screen shows its main page only after the current settings have loaded from the
		// server.
		idleUntil("settings", () -> settings.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
		// USER's data starts with view-all on and view-balance off.
		assertTrue(viewAll.isChecked());
		assertFalse(viewBalance.isChecked());

		viewBalance.performClick();
		assertFalse(viewAll.isChecked());
		settings.findViewById(R.id.logout).performClick();
		// Confirming the logout dialog leaves the screen, which is when the changed toggle gets
		// saved.
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok_button).performClick();
		SharedPreferences prefs = settings.getSharedPreferences(Constants.Preferences.APP_SETTINGS_PREF, Context.MODE_PRIVATE);
		// The save runs in the background, so the test waits for the preference before checking
		// the rest.
		idleUntil("saved", () -> "Y".equals(prefs.getString(Constants.Preferences.SETTINGS_VIEW_BALANCE, null)));
		assertEquals("N", prefs.getString(Constants.Preferences.SETTINGS_VIEW_ALL, null));
		// The server's copy of the user must hold the same values as the preferences.
		assertEquals("Y", server.user(USER).get(Constants.AppSettingsReply.KEY_VIEW_BALANCE).getAsString());
		assertEquals("N", server.user(USER).get(Constants.AppSettingsReply.KEY_VIEW_ALL).getAsString());

		// Opens quick view from the signed-out sign-in screen's menu, where the saved choice now
		// applies.
		next(SignInActivity.class).findViewById(R.id.menuQuickView).performClick();
		QuickViewActivity signedOut = next(QuickViewActivity.class);
		// With view-balance only, the quick settings view is present and the expandable account
		// list is not.
		assertNotNull(signedOut.findViewById(R.id.quickSettings));
		assertNull(signedOut.findViewById(R.id.ExpandableListView01));
		TextView balance = signedOut.findViewById(R.id.quickBalanceAmt);
		// The balance is fetched asynchronously; the expected amount comes from USER's data on the
		// server.
		idleUntil("signed-out balance", () -> "$3,793.62".equals(balance.getText().toString()));
	}

	@Test
	public void aToggleTurnedBackAfterASaveIsSavedToo() throws Exception {
		signInReturning().findViewById(R.id.menuAppSettings).performClick();
		// The controller is kept so the test can pause and resume the same instance, which is what
		// triggers each save.
		ActivityController<AppSettingsActivity> screen = Robolectric.buildActivity(AppSettingsActivity.class,
				nextIntent(AppSettingsActivity.class)).setup();
		AppSettingsActivity settings = screen.get();
		idleUntil("settings", () -> settings.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
		settings.findViewById(R.id.balanceOnlyToggle).performClick();
		// Pausing with the changed toggle saves view-balance "Y" to the server.
		screen.pause();
		idleUntil("saved", () -> "Y".equals(server.user(USER).get(Constants.AppSettingsReply.KEY_VIEW_BALANCE).getAsString()));
		// Waits for the content to show again before resuming and toggling back.
		idleUntil("shown", () -> settings.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
		screen.resume();
		settings.findViewById(R.id.balanceplusToggle).performClick();
		screen.pause();
		// Toggling back to view-all and pausing again must store view-all "Y" and turn
		// view-balance back to "N".
		idleUntil("saved back", () -> "Y".equals(server.user(USER).get(Constants.AppSettingsReply.KEY_VIEW_ALL).getAsString()));
		assertEquals("N", server.user(USER).get(Constants.AppSettingsReply.KEY_VIEW_BALANCE).getAsString());
	}
}
