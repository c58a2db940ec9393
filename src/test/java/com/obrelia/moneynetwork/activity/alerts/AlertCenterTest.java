/*
 * Drives the alert centre from a signed-in quick view. The first test checks that the list shows
 * the user's alerts, newest first. Once the server holds no alerts for the user, it checks that
 * the empty view shows instead. The second test expires the server's sessions so the alerts
 * request fails. The timeout dialog's close button must then lead to sign-in and leave the app
 * marked signed out.
 */
package com.obrelia.moneynetwork.activity.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AlertCenterTest extends AppTestSupport {

	@Test
	public void listsTheUsersAlertsNewestFirstOrTheEmptyView() throws Exception {
		QuickViewActivity quickView = signInReturning();
		quickView.findViewById(R.id.menuAlerts).performClick();
		AlertCenterActivity alerts = next(AlertCenterActivity.class);
		ListView list = alerts.findViewById(R.id.alertsList);
		// Alerts load in the background; the adapter is only set once they arrive.
		idleUntil("alerts", () -> list.getAdapter() != null);
		// The data file holds two alerts for USER, and row 0 must be the newest one.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("A purchase of $64.18 at Grocery store is over your $50.00 alert amount.",
				((TextView) row.findViewById(R.id.alertMessage)).getText().toString());

		// Reopening from the same quick view makes a fresh request that now finds no alerts.
		server.data().getAsJsonObject("alerts").remove(USER);
		quickView.findViewById(R.id.menuAlerts).performClick();
		AlertCenterActivity none = next(AlertCenterActivity.class);
		// The main page turns visible once loading ends; only then are the empty view and the
		// missing adapter meaningful.
		idleUntil("empty list", () -> none.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.emptyAlertsList).getVisibility());
		assertEquals(null, ((ListView) none.findViewById(R.id.alertsList)).getAdapter());
	}

	@Test
	public void anExpiredSessionsDialogLeadsToSignIn() throws Exception {
		QuickViewActivity quickView = signInReturning();
		// Every later request fails as timed out, which makes the alert screen show its session
		// dialog.
		server.expireSessions();
		quickView.findViewById(R.id.menuAlerts).performClick();
		next(AlertCenterActivity.class);
		// Other dialogs may be the latest one first, so the wait also requires the timeout close
		// button in its content.
		idleUntil("the timeout dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sessionTimeoutClosebutton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.sessionTimeoutClosebutton).performClick();
		nextIntent(SignInActivity.class);
		// Closing the timeout dialog must clear the signed-in flag, not only change the screen.
		assertFalse(Constants.SingInChecking.CHECK_SIGN_IN);
	}
}
