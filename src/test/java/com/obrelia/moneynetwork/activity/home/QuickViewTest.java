/*
 * Robolectric tests drive QuickViewActivity against the stub server in `server`, covering the
 * signed-in heading and e-consent dialog, the signed-out view under app settings, the marketing
 * banner, and a tap through to TransactionDetailActivity. showsBalanceAndLatest is the shared
 * check that both signed-in and signed-out tests reuse. signOutAllowingTheFullView prepares the
 * signed-out state, and tests then build a fresh QuickViewActivity with setupActivity. Several
 * tests edit server.data() or server.user(USER) between steps, so the order of those edits against
 * clicks and setupActivity decides which reply a screen receives.
 */
package com.obrelia.moneynetwork.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.content.ContentPagesTest;
import com.obrelia.moneynetwork.activity.content.MarketingActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.profile.CommunicationPrefActivity;
import com.obrelia.moneynetwork.vo.reply.MarketingReplyVO;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Quick view signed in and out, marketing banner, transaction detail.
 */
public class QuickViewTest extends AppTestSupport {

	/**
	 * Checks the fixture's balance "$3,793.62", four adapter items and "ATM fee" as the first row.
	 * The balance wait comes first so the list is read after loaded data shows. The second wait is
	 * needed because the adapter count can already be 4 before any child row is laid out, and
	 * getChildAt(0) would then return null.
	 */
	private static void showsBalanceAndLatest(QuickViewActivity quickView) {
		idleUntil("the balance", () -> text(quickView, R.id.quickBalanceAmt).equals("$3,793.62"));
		ListView latest = quickView.findViewById(R.id.ExpandableListView01);
		assertEquals(4, latest.getAdapter().getCount());
		idleUntil("the rows", () -> latest.getChildCount() > 0);
		assertEquals("ATM fee", ((TextView) latest.getChildAt(0).findViewById(R.id.transDescText)).getText().toString());
	}

	@Test
	public void signedInShowsNameBalanceLatestAndTheEConsentReminder() throws Exception {
		// Sets prefValue "U" on the fourth commPrefList entry (index 3) before signing in, so the
		// reply carries it and the screen opens the dialog whose consent_takeme_bttn is clicked
		// below.
		server.user(USER).getAsJsonArray("commPrefList").get(3).getAsJsonObject().addProperty("prefValue", "U");
		QuickViewActivity quickView = signInReturning();
		showsBalanceAndLatest(quickView);
		// The heading is the first name joined to the balance_text resource with nothing added
		// between them.
		assertEquals("John" + string(R.string.balance_text), text(quickView, R.id.quickBalanceText));
		assertTrue(text(quickView, R.id.quickBalanceDate).startsWith(string(R.string.balance_as_date_text)));

		ShadowDialog.getLatestDialog().findViewById(R.id.consent_takeme_bttn).performClick();
		nextIntent(CommunicationPrefActivity.class);
	}

	/** Signs in, signs out, and lets the app settings show the balance and latest transactions signed out. */
	private static void signOutAllowingTheFullView() throws Exception {
		// Signs out through the logout confirmation first; the preferences are written only after
		// SignInActivity is reached, so the QuickViewActivity built afterwards reads them.
		QuickViewActivity quickView = signInReturning();
		quickView.findViewById(R.id.logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok_button).performClick();
		nextIntent(SignInActivity.class);
		// With SETTINGS_VIEW_ALL "Y" and SETTINGS_VIEW_BALANCE "N", the signed-out test still
		// expects the balance and all four rows from showsBalanceAndLatest.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferences.APP_SETTINGS_PREF, Context.MODE_PRIVATE)
				.edit().putString(Constants.Preferences.SETTINGS_VIEW_ALL, "Y")
				.putString(Constants.Preferences.SETTINGS_VIEW_BALANCE, "N").commit();
	}

	@Test
	public void signedOutShowsWhatTheAppSettingsAllow() throws Exception {
		signOutAllowingTheFullView();

		// Built straight through setupActivity with no sign-in, so this screen runs signed out on
		// the settings stored above.
		QuickViewActivity signedOut = Robolectric.setupActivity(QuickViewActivity.class);
		showsBalanceAndLatest(signedOut);

		// Turns the user's view-all flag to "N" on the server only, so the refresh below gets a
		// refusal while the stored settings still allow the view.
		server.user(USER).addProperty(Constants.AppSettingsReply.KEY_VIEW_ALL, "N");
		signedOut.findViewById(R.id.refreshButton).performClick();
		// The wait looks for a dialog that has sessionTimeoutMessage, because the latest dialog
		// may still be the earlier logout confirmation.
		idleUntil("the refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.sessionTimeoutMessage) != null);
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.error_code_9006),
				((TextView) refusal.findViewById(R.id.sessionTimeoutMessage)).getText().toString());
		// On refusal the balance field is expected to show the error_quick_balance text instead of
		// the amount.
		assertEquals(string(R.string.error_quick_balance), text(signedOut, R.id.quickBalanceAmt));
	}

	@Test
	public void signedOutTryAgainReloadsTheQuickView() throws Exception {
		signOutAllowingTheFullView();
		// Keeps the good transactionsAsOf value and then breaks it, so the first load fails and
		// the error page shows.
		String asOf = server.data().get("transactionsAsOf").getAsString();
		server.data().addProperty("transactionsAsOf", "broken");
		QuickViewActivity signedOut = Robolectric.setupActivity(QuickViewActivity.class);
		idleUntil("the error page", () -> signedOut.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);
		// The value is restored before Try again is tapped, so the reload must succeed and show
		// the same balance and rows.
		server.data().addProperty("transactionsAsOf", asOf);
		signedOut.findViewById(R.id.tryAgainButton).performClick();
		idleUntil("the quick view", () -> signedOut.findViewById(R.id.mainPage).getVisibility() == View.VISIBLE);
		showsBalanceAndLatest(signedOut);
	}

	/**
	 * Waits for the banner, checks its header, taps it, and checks that MarketingActivity shows
	 * the same title and loads the GPR free-loads content path. It returns the MarketingReplyVO
	 * passed in the intent under MarketingReplyVO.TAG.
	 */
	private static MarketingReplyVO openBanner(QuickViewActivity quickView) throws Exception {
		idleUntil("the banner", () -> quickView.findViewById(R.id.quick_marketing).getVisibility() == View.VISIBLE);
		assertEquals("Free cash loads", text(quickView, R.id.marketing_header_text));
		quickView.findViewById(R.id.quick_marketing).performClick();
		MarketingActivity marketing = next(MarketingActivity.class);
		assertEquals("Free cash loads", text(marketing, R.id.headerscreentext));
		ContentPagesTest.assertLoads(marketing, "/content/marketing/GPR/free-loads");
		return (MarketingReplyVO) marketing.getIntent().getSerializableExtra(MarketingReplyVO.TAG);
	}

	@Test
	public void marketingBannerOpensMarketingAlsoFromTheCache() throws Exception {
		// The first pass runs after a real sign-in; the reply's url is "free-loads", the last
		// segment of the content path checked in openBanner.
		assertEquals("free-loads", openBanner(signInReturning()).getUrl());

		// Removes "offer" from the server content and then opens a new quick view; the banner must
		// still show the same title, so it has to come from what the first pass stored.
		server.data().getAsJsonObject("content").remove("offer");
		assertEquals("Free cash loads", openBanner(Robolectric.setupActivity(QuickViewActivity.class)).getTitle());
	}

	@Test
	public void tappingALatestTransactionShowsItsDetail() throws Exception {
		QuickViewActivity quickView = signInReturning();
		showsBalanceAndLatest(quickView);
		((ListView) quickView.findViewById(R.id.ExpandableListView01)).getChildAt(0).performClick();

		// The detail shows the description upper-cased ("ATM fee" becomes "ATM FEE") and the
		// amount signed as "-$2.50".
		TransactionDetailActivity detail = next(TransactionDetailActivity.class);
		assertEquals("ATM FEE", text(detail, R.id.transactionName));
		assertEquals("-$2.50", text(detail, R.id.transactionTextAmount));
		// The first date is today in the device zone and the second is today in UTC, both
		// formatted with DATE_PATTERN; the two differ only when the local and UTC days differ.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern(Constants.Common.DATE_PATTERN)),
				text(detail, R.id.transactionDetailsDate1));
		assertEquals(LocalDate.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern(Constants.Common.DATE_PATTERN)),
				text(detail, R.id.transactionDetailsDate2));
		assertEquals("Austin, TX", text(detail, R.id.locationNameText));
	}
}
