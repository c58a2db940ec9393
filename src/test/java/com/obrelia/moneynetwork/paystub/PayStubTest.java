/*
 * Covers the pay stub features reached from the side menu: connecting to an employer, listing
 * stubs, the summary and its document, delinking, and failures along the way. The connection state
 * is USER's PS_DISCOVERYTYPE on the stub server. The tests read it to see a connect or delink
 * land. openSettings sets it so a test starts already connected, and the menu entry then opens the
 * settings screen rather than the information screen.
 */
package com.obrelia.moneynetwork.paystub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.appsettings.PayStubSettingsActivity;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.home.TransactionActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayStubTest extends AppTestSupport {

	/** From the menu: connect with the details the sign-in reply asked for. */
	private ConnectPaystubActivity openConnect(QuickViewActivity quickView, String employeeId, String pin) {
		quickView.findViewById(R.id.menuPayStub).performClick();
		next(PayStubInfo.class).findViewById(R.id.bt_psinfo_connect).performClick();
		ConnectPaystubActivity connect = next(ConnectPaystubActivity.class);
		((EditText) connect.findViewById(R.id.con_edit_ployee)).setText(employeeId);
		((EditText) connect.findViewById(R.id.con_edit_pin)).setText(pin);
		// Returns right after tapping Connect, so callers wait for the outcome or read the dialog
		// it raised.
		connect.findViewById(R.id.btnconnect).performClick();
		return connect;
	}

	@Test
	public void connectsListsSumsUpAndOpensThePayStubDocument() throws Exception {
		ConnectPaystubActivity connect = openConnect(signInReturning(), "204518", "4821");
		// The Done button shows once connected, and the server then holds the connected value 3.
		idleUntil("connected", () -> connect.findViewById(R.id.btndone).getVisibility() == View.VISIBLE);
		assertEquals("3", server.user(USER).get(Constants.SignInReply.PS_DISCOVERYTYPE).getAsString());
		connect.findViewById(R.id.btndone).performClick();
		// The first settings row opens the stub list.
		next(PayStubSettingsActivity.class).findViewById(R.id.psrl1).performClick();

		ListView list = next(PayStubActivity.class).findViewById(R.id.paystub_listView);
		idleUntil("pay stubs", () -> list.getAdapter() != null);
		// Three stubs are listed; the first row's own view is clicked.
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		PayStubSummaryActivity summary = next(PayStubSummaryActivity.class);
		ListView totals = summary.findViewById(R.id.paysum_listView);
		idleUntil("summary", () -> totals.getAdapter() != null);
		// The gross shows in the header and again in the pay row. The figures agree: 1,634.00
		// minus 288.40 minus 62.50 is 1,283.10.
		assertEquals("$1,634.00", ((TextView) summary.findViewById(R.id.psGrosstv2)).getText().toString());
		View pay = totals.getAdapter().getView(0, null, totals);
		View withheld = totals.getAdapter().getView(1, null, totals);
		assertEquals("$1,634.00", ((TextView) pay.findViewById(R.id.pssumtxt2)).getText().toString());
		assertEquals("$1,283.10", ((TextView) pay.findViewById(R.id.pssumtxt4)).getText().toString());
		assertEquals("$288.40", ((TextView) withheld.findViewById(R.id.pssumtxt2)).getText().toString());
		assertEquals("$62.50", ((TextView) withheld.findViewById(R.id.pssumtxt4)).getText().toString());

		summary.findViewById(R.id.vfps_button).performClick();
		// The document appears as a dialog fragment tagged Alert_Dialog on the framework fragment
		// manager, with its HTML passed as an argument.
		idleUntil("document", () -> summary.getFragmentManager().findFragmentByTag("Alert_Dialog") != null);
		String html = summary.getFragmentManager().findFragmentByTag("Alert_Dialog").getArguments().getString("html");
		// The HTML is also the failure message, so a miss prints the whole document.
		assertTrue(html, html.contains("Lone Star Grocers") && html.contains("Overtime") && html.contains("$1,283.10"));
	}

	@Test
	public void connectRefusesAFieldShorterThanItsMinimumAndDetailsNotOnRecord() throws Exception {
		QuickViewActivity quickView = signInReturning();
		// A five-digit employee id is refused on the device. The dialog text is matched exactly,
		// spacing and trailing newlines included.
		ConnectPaystubActivity connect = openConnect(quickView, "20451", "4821");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("EmployeeId Must contain minimum  6 and maximum 8 numbers only. \n \n",
				((TextView) dialog.findViewById(R.id.connectMessage)).getText().toString());
		// The form stays shown while the dialog is up.
		assertEquals(View.VISIBLE, connect.findViewById(R.id.mainPage).getVisibility());
		dialog.findViewById(R.id.connectOkButton).performClick();

		((EditText) connect.findViewById(R.id.con_edit_ployee)).setText("377102");
		((EditText) connect.findViewById(R.id.con_edit_pin)).setText("1190");
		connect.findViewById(R.id.btnconnect).performClick();
		// Details the server has no record of bring the error page, and the server keeps the
		// unconnected value 1.
		idleUntil("refused", () -> connect.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		assertEquals("The details you entered do not match your employer's records.",
				((TextView) connect.findViewById(R.id.error_message)).getText().toString());
		assertEquals("1", server.user(USER).get(Constants.SignInReply.PS_DISCOVERYTYPE).getAsString());
	}

	/** USER already connected to pay stubs: signs in and opens the menu's pay stub entry. */
	private PayStubSettingsActivity openSettings() throws Exception {
		// Stored before sign-in so the sign-in reply reports a connection.
		server.user(USER).addProperty(Constants.SignInReply.PS_DISCOVERYTYPE, "3");
		server.user(USER).addProperty("payStubEmployee", "204518");
		signInReturning().findViewById(R.id.menuPayStub).performClick();
		return next(PayStubSettingsActivity.class);
	}

	@Test
	public void delinksAndTheActivityScreenAndMenuOfferConnectingAgain() throws Exception {
		openSettings().findViewById(R.id.psrl2).performClick();
		DelinkPayStub delink = next(DelinkPayStub.class);
		ArrayList<View> button = new ArrayList<View>();
		// The delink button is found by its text, as no id is used for it.
		delink.getWindow().getDecorView().findViewsWithText(button, "Delink pay stub", View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		idleUntil("delinked", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.delinkOkButton) != null);
		// The server is back at 1 before the confirmation is closed.
		assertEquals("1", server.user(USER).get(Constants.SignInReply.PS_DISCOVERYTYPE).getAsString());
		ShadowDialog.getLatestDialog().findViewById(R.id.delinkOkButton).performClick();

		TransactionActivity activity = next(TransactionActivity.class);
		// After delinking, the activity screen offers connecting again through a pop-up on its
		// support fragment manager.
		PayStubConnectDialogFragment popUp = (PayStubConnectDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("Alert_Dialog");
		popUp.getDialog().findViewById(R.id.psdiag_connect).performClick();
		nextIntent(PayStubInfo.class);
		// The menu entry now leads to the information screen rather than to settings.
		activity.findViewById(R.id.menuPayStub).performClick();
		nextIntent(PayStubInfo.class);
	}

	@Test
	public void listAfterTheSessionRanOutAsksToSignInAgain() throws Exception {
		PayStubSettingsActivity settings = openSettings();
		// Sessions expire after the settings screen has opened, so the list request is the one
		// that times out and raises the dialog with the 1001 message.
		server.expireSessions();
		settings.findViewById(R.id.psrl1).performClick();
		next(PayStubActivity.class);
		idleUntil("the timeout dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.sessionTimeoutMessage) != null);
		assertEquals(string(R.string.error_code_1001), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.sessionTimeoutMessage)).getText().toString());
	}

	@Test
	public void aSummaryThatFailsShowsTheErrorPage() throws Exception {
		openSettings().findViewById(R.id.psrl1).performClick();
		ListView list = next(PayStubActivity.class).findViewById(R.id.paystub_listView);
		idleUntil("pay stubs", () -> list.getAdapter() != null);
		// Only the summary request fails, and only after the list has loaded.
		server.handle(Constants.PayStubSummaryRequest.KEY_PAYSTUB_SUMMARY_CALL, request -> {
			throw new IllegalStateException("summary down");
		});
		list.getAdapter().getView(0, null, list).performClick();
		PayStubSummaryActivity summary = next(PayStubSummaryActivity.class);
		idleUntil("the error page", () -> summary.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		// The progress bar must be gone too, not left spinning behind the error page.
		assertEquals(View.GONE, summary.findViewById(R.id.progressBarSummary).getVisibility());
	}
}
