/*
 * Drives the alert preference screens through the UI against the stub server. One test edits two
 * alert types, goes back, and checks both the server copy and what a fresh visit shows. The other
 * starts a set screen on its own and tests its amount limit. Each set screen hands its result to
 * the preferences screen through back(). The test waits for the server copy only after the
 * preferences screen itself is left with Back.
 */
package com.obrelia.moneynetwork.activity.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertPreferenceTest extends AppTestSupport {

	@Test
	public void changesAreSavedOnTheWayBackAndShownOnTheNextVisit() throws Exception {
		QuickViewActivity quickView = signInReturning();
		AlertPreferenceActivity prefs = open(quickView);
		// Deposits start switched off in the stored data, so their off text shows before any
		// change.
		assertEquals(View.VISIBLE, prefs.findViewById(R.id.depositsOffText).getVisibility());

		SetAlertPreferenceActivity deposits = change(prefs, R.id.DepositsContent);
		// Turning email on here is what later reads back as emailAlert Y and pushAlert N for alert
		// id 3.
		deposits.findViewById(R.id.emailSwitch).performClick();
		back(prefs, deposits);
		SetAlertPreferenceActivity purchaseOver = change(prefs, R.id.purchaseOverContent);
		((EditText) purchaseOver.findViewById(R.id.dollarAmountInput)).setText("7500");
		back(prefs, purchaseOver);
		pressBack(prefs);
		// The save follows Back, so the test waits for the amount; the deposits fields are then
		// read without a wait of their own.
		idleUntil("saved", () -> "75.00".equals(saved(2, "amount")));
		assertEquals("Y", saved(3, "emailAlert"));
		assertEquals("N", saved(3, "pushAlert"));

		// A second trip through the menu builds a new preferences screen. Its loaded values must
		// now show deposits by email only and the amount with a dollar sign.
		AlertPreferenceActivity again = open(quickView);
		assertEquals(View.GONE, again.findViewById(R.id.depositsOffText).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.iconEmailDeposits).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.iconPushDeposits).getVisibility());
		assertEquals("$75.00", ((TextView) again.findViewById(R.id.purchaseOverAmount)).getText().toString());
	}

	@Test
	public void anAmountOutsideTheRangeIsRefusedUnlessBothAlertsAreOff() {
		// Started directly with the tag value 7 and balance-under extras: email on, push off,
		// $100.00.
		Intent intent = new Intent().putExtra(AlertPreferenceActivity.TAG, 7).putExtra("BalanceUnderEmail", "Y")
				.putExtra("BalanceUnderPush", "N").putExtra("BalanceUnderAmount", "$100.00");
		SetAlertPreferenceActivity balanceUnder = Robolectric.buildActivity(SetAlertPreferenceActivity.class, intent)
				.setup().get();
		EditText amount = balanceUnder.findViewById(R.id.dollarAmountInput);
		View error = balanceUnder.findViewById(R.id.alertErrorContentLayout);

		amount.setText("1000001");
		// Typing 1000001 gives $10000.01, one cent over what the screen accepts, so the error
		// shows and Back is refused.
		assertEquals("$10000.01", amount.getText().toString());
		assertEquals(View.VISIBLE, error.getVisibility());
		pressBack(balanceUnder);
		assertFalse(balanceUnder.isFinishing());

		// With both alerts off the amount no longer matters and the error hides; turning email
		// back on brings it back.
		balanceUnder.findViewById(R.id.emailSwitch).performClick();
		assertEquals(View.GONE, error.getVisibility());
		balanceUnder.findViewById(R.id.emailSwitch).performClick();
		assertEquals(View.VISIBLE, error.getVisibility());

		// $10000.00 is accepted, so Back finishes the screen, and the formatted text goes back as
		// the amount extra with its dollar sign.
		amount.setText("1000000");
		assertEquals(View.GONE, error.getVisibility());
		pressBack(balanceUnder);
		assertTrue(balanceUnder.isFinishing());
		assertEquals("$10000.00", shadowOf(balanceUnder).getResultIntent().getStringExtra("amount"));
	}

	/**
	 * Waits for the progress bar to turn INVISIBLE, the sign that the preferences have loaded;
	 * rows are tapped only after that.
	 */
	private AlertPreferenceActivity open(QuickViewActivity quickView) {
		quickView.findViewById(R.id.menuNotification).performClick();
		AlertPreferenceActivity prefs = next(AlertPreferenceActivity.class);
		idleUntil("preferences", () -> prefs.findViewById(R.id.progressBarNotification).getVisibility() == View.INVISIBLE);
		return prefs;
	}

	/** Taps an alert type's row: the screen that sets it. */
	private static SetAlertPreferenceActivity change(AlertPreferenceActivity prefs, int row) {
		prefs.findViewById(row).performClick();
		return next(SetAlertPreferenceActivity.class);
	}

	/** Back on the set screen: its result reaches the preferences screen. */
	private static void back(AlertPreferenceActivity prefs, SetAlertPreferenceActivity set) {
		// The screen must finish, or there is no result to pass on.
		pressBack(set);
		assertTrue(set.isFinishing());
		// Robolectric does not pass results between these activities by itself. So the intent the
		// preferences screen started for result is taken from its queue, and the set screen's code
		// and data are delivered to it by hand. Call it once per change, in the order the screens
		// were opened.
		shadowOf(prefs).receiveResult(shadowOf(prefs).getNextStartedActivityForResult().intent,
				shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
	}

	private static void pressBack(Activity activity) {
		// Both events are needed: Activity starts tracking Back on key down and acts on key up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** A field of the user's saved preference of that alert type, on the server. */
	private String saved(int alertId, String key) {
		// Scans USER's entries under alertPreferences for the one with that alertId.
		for (JsonElement preference : server.data().getAsJsonObject("alertPreferences").getAsJsonArray(USER)) {
			JsonObject entry = preference.getAsJsonObject();
			if (entry.get("alertId").getAsInt() == alertId) {
				// Returns null both when the entry lacks the key and when no entry has the id, so
				// callers compare by calling equals on a literal.
				return entry.has(key) ? entry.get(key).getAsString() : null;
			}
		}
		return null;
	}
}
