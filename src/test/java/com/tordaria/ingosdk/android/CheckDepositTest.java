/*
 * Drives the SDK's check deposit flow end to end under Robolectric: each test signs a customer in
 * through real SDK requests against a freshly started stub server, then walks the screens by
 * clicking views and building each next activity from the intent the previous one started. The
 * private helpers chain in a fixed order: depositScreen signs in and picks a card, capture
 * photographs one side of the check, toFundsTiming fills the amount and both images and checks the
 * fee labels, and submit chooses a timing and opens review. State passes through the SDK's
 * singletons, the InstanceManager session and TransactionManager, which the assertions read back.
 */
package com.tordaria.ingosdk.android;

import static com.tordaria.ingosdk.android.IngoTestSupport.answer;
import static com.tordaria.ingosdk.android.IngoTestSupport.await;
import static com.tordaria.ingosdk.android.IngoTestSupport.call;
import static com.tordaria.ingosdk.android.IngoTestSupport.started;
import static com.tordaria.ingosdk.android.IngoTestSupport.takePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.request.AuthenticateCustomerRequest;
import com.tordaria.ingosdk.android.http.json.request.AuthenticatePartnerSSORequest;
import com.tordaria.ingosdk.android.http.json.request.GetRegisteredCardsRequest;
import com.tordaria.ingosdk.android.http.json.request.IsSessionValidRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.ui.activity.ApprovalReviewActivity;
import com.tordaria.ingosdk.android.ui.activity.CheckFrankingActivity;
import com.tordaria.ingosdk.android.ui.activity.DepositFundsActivity;
import com.tordaria.ingosdk.android.ui.activity.FundsTimingActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryActivity;
import com.tordaria.ingosdk.android.ui.activity.HistoryTransactionDetailActivity;
import com.tordaria.ingosdk.android.ui.activity.ViewImageActivity;
import com.tordaria.ingosdk.android.ui.fragment.RewardsListDialogFragment;
import com.tordaria.ingosdk.android.ui.view.CheckPreviewView;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.stub.IngoStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/**
 * The deposit jobs as the SDK's caller and its customer run them, against the
 * replacement service and its data (ingo-data.json: alice's deposits are approved, bob's declined,
 * carol's need the voided check).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckDepositTest {

	/**
	 * A new server is started before each test on the fixed default port and stopped after it.
	 */
	private IngoStubServer server;

	@Before
	public void setUp() throws IOException {
		server = IngoStubServer.start(IngoStubServer.DEFAULT_PORT);
		// init declares a camera and grants its permission before initialising the SDK, so a false
		// return fails the test before any request is sent.
		assertTrue(IngoTestSupport.init());
	}

	@After
	public void tearDown() {
		// JUnit runs this even when the test fails, so the next setUp can bind the same port
		// again.
		server.stop();
	}

	@Test
	public void signInThroughTheSdkFillsTheSession() {
		AuthenticateCustomerRequest auth = new AuthenticateCustomerRequest();
		auth.email = "alice@example.com";
		auth.password = "wrong";
		// A wrong password comes back through onFailure with code 10001 and the service's message,
		// and leaves the session without an auth response.
		MobileStatusResponse refused = call(auth);
		assertEquals(10001, refused.errorCode);
		assertEquals("The email or password is incorrect.", refused.errorMessage);
		assertNull(session().getMobileAuthResponse());
		// Without a signed-in session the cards request is refused with code 10002.
		assertEquals(10002, call(new GetRegisteredCardsRequest()).errorCode);

		// The same request object is reused with the right password; success then lets the cards
		// request pass and fills the session's customer and card list.
		auth.password = IngoTestSupport.PASSWORD;
		assertEquals(0, call(auth).errorCode);
		assertEquals(0, call(new GetRegisteredCardsRequest()).errorCode);
		assertEquals("Alice", session().getCustomer().firstName);
		// Index 1 is the second card, so this customer is expected to have at least two.
		assertEquals("5151", session().getMobileCardResponse().cards.get(1).lastFourDigits);
		assertTrue(((BooleanResponse) call(new IsSessionValidRequest())).value);

		// Partner single sign-on reaches the same customer by another route: the token resolves to
		// customer id C1001.
		AuthenticatePartnerSSORequest sso = new AuthenticatePartnerSSORequest();
		sso.partner = "MoneyNetwork";
		sso.partnerConnectId = "mn-1001";
		sso.ssoToken = "sso-alice-1001";
		assertEquals("C1001", ((MobileAuthResponse) call(sso)).customer.customerId);
	}

	@Test
	public void depositScreensUploadValidatePersistAndSubmit() {
		// Amounts are entered in cents (30000 is $300.00); claiming the first reward brings the
		// minutes fee down to $0.00.
		FundsTimingActivity timing = toFundsTiming("alice@example.com", "30000", true, "$0.00");
		// By the time funds timing opens, the card art has been cached under the key art-blue.
		assertTrue(FilesUtil.isCardArtCached(timing, "art-blue"));
		assertEquals(View.VISIBLE, timing.findViewById(R.id.activity_funds_timing_rewards_applied).getVisibility());

		submit(timing, R.id.activity_funds_timing_minutes);
		// The cards are requested again so the assertion reads the limit the service reports after
		// the deposit, not the one loaded at sign-in.
		call(new GetRegisteredCardsRequest());
		assertEquals(220000, session().getMobileCardResponse().cards.get(0).currentCardMax);
	}

	@Test
	public void nextRefusesZeroAmountMissingImageAndAmountOverTheLimit() {
		// The checks on Next are hit in turn: the amount floor, then the front image, then the
		// card limit.
		DepositFundsActivity screen = depositScreen("bob@example.com");
		// Zero cents is below the $5.00 floor and is refused before the images matter.
		assertEquals("The check amount must be at least $5.00.", next(screen, "0"));
		// 5000 ($50.00) passes the floor, so the missing front image is reported next, with the
		// screen's own string resource as the message.
		assertEquals(screen.getString(R.string.activity_deposit_funds_front_image), next(screen, "5000"));
		capture(screen, R.id.activity_deposit_funds_check_preview_front);
		capture(screen, R.id.activity_deposit_funds_check_preview_back);
		// With both sides captured, 150000 ($1,500.00) is over this customer's card limit.
		assertEquals("The amount is over the transaction limit of your card.", next(screen, "150000"));
	}

	@Test
	public void reviewPollsToApprovalOrDecline() {
		// Without a reward the minutes fee is 4% of the check in each test: 30000 gives $12.00,
		// 20000 gives $8.00, 40000 gives $16.00.
		ApprovalReviewActivity review = submit(toFundsTiming("alice@example.com", "30000", false, "$12.00"), R.id.activity_funds_timing_minutes);
		// answer waits until the review's polling ends in a dialog and presses its positive
		// button, which finishes the review with RESULT_OK.
		assertEquals("Your deposit of $300.00 to your card has been approved.", answer(review, "dialog", true));
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		assertEquals(View.VISIBLE, review.findViewById(R.id.activity_approval_review_complete_check).getVisibility());

		review = submit(toFundsTiming("bob@example.com", "20000", false, "$8.00"), R.id.activity_funds_timing_days);
		// The decline replaces the session's Customer object with a new one; assertNotSame checks
		// that it was swapped rather than edited in place.
		Customer before = session().getCustomer();
		assertEquals("We could not verify your identity, so the check was not deposited.", answer(review, "dialog", true));
		assertNotSame(before, session().getCustomer());
		assertEquals(2, session().getCustomer().businessCipStatus);
		// Confirming the decline opens history with the current transaction's id as an extra.
		assertEquals(TransactionManager.getInstance().getTransactionId(),
				started(review, HistoryActivity.class).getStringExtra("com.tordaria.ingosdk.android.extratransactionId"));
		call(new GetRegisteredCardsRequest());
		// After the decline the first card's currentCardMax reads 100000.
		assertEquals(100000, session().getMobileCardResponse().cards.get(0).currentCardMax);
	}

	@Test
	public void frankingUploadsTheVoidedCheckThenPollsToApproval() {
		// For this customer the review leads to the franking screen; its intent is kept so the
		// screen can be built twice below.
		Intent franking = started(submit(toFundsTiming("carol@example.com", "40000", false, "$16.00"), R.id.activity_funds_timing_days), CheckFrankingActivity.class);

		// First build: choosing do it later and declining the dialog still finishes with RESULT_OK
		// and leaves the pending-franking flag set.
		CheckFrankingActivity later = Robolectric.buildActivity(CheckFrankingActivity.class, franking).setup().get();
		later.findViewById(R.id.activity_frank_check_do_it_later).performClick();
		answer(later, "dialog", false);
		assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
		assertTrue(session().getMobileAuthResponse().hasTransactionsInFrankingPendingState);

		// Second build from the same intent: tapping the preview opens the camera, and submit is
		// clicked only once it is enabled after the picture is taken.
		CheckFrankingActivity frank = Robolectric.buildActivity(CheckFrankingActivity.class, franking).setup().get();
		frank.findViewById(R.id.activity_frank_check_preview).performClick();
		takePicture(frank);
		View submit = frank.findViewById(R.id.activity_frank_check_submit);
		await(submit::isEnabled);
		submit.performClick();
		assertTrue(answer(frank, "dialog", true).endsWith("Your voided check was received."));
		assertEquals(Activity.RESULT_OK, shadowOf(frank).getResultCode());
		// Once the voided check is accepted, the pending-franking flag is cleared.
		assertFalse(session().getMobileAuthResponse().hasTransactionsInFrankingPendingState);
	}

	@Test
	public void historyListsDepositsAndShowsOneWithItsImages() {
		// One approved $300.00 deposit in minutes is made first, so history holds exactly one
		// entry.
		answer(submit(toFundsTiming("alice@example.com", "30000", false, "$12.00"), R.id.activity_funds_timing_minutes), "dialog", true);
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = history.findViewById(R.id.activity_history_list);
		// The list has no adapter until the history has loaded, so the test waits for one.
		await(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Funded", text(row, R.id.history_list_item_header));
		// $288.00 is the $300.00 check less the $12.00 minutes fee.
		assertEquals("$288.00", text(row, R.id.history_list_item_amount));

		// Clicking the row starts the detail screen, which is built below from the intent that
		// history sent.
		list.performItemClick(row, 0, 0);
		HistoryTransactionDetailActivity detail = Robolectric.buildActivity(HistoryTransactionDetailActivity.class,
				started(history, HistoryTransactionDetailActivity.class)).setup().get();
		assertEquals("$300.00", text(detail, R.id.activity_history_transaction_detail_check_amount));
		assertEquals("$288.00", text(detail, R.id.activity_history_transaction_detail_deposit_amount));
		assertEquals("$12.00", text(detail, R.id.activity_history_transaction_detail_fee));
		assertEquals("Money in minutes", text(detail, R.id.activity_history_transaction_detail_transaction_type));
		assertFalse(text(detail, R.id.activity_history_transaction_detail_submit_date).isEmpty());
		assertFalse(text(detail, R.id.activity_history_transaction_detail_funded_date).isEmpty());

		CheckPreviewView back = detail.findViewById(R.id.activity_history_transaction_detail_back_preview);
		// The back preview gets its click listener only after some asynchronous work, so the click
		// waits for it.
		await(back::hasOnClickListeners);
		back.performClick();
		byte[] image = started(detail, ViewImageActivity.class).getByteArrayExtra("com.tordaria.ingosdk.android.extra.transaction.data");
		// The image travels as bytes in the intent extra and must decode to a bitmap 1200 pixels
		// wide.
		assertEquals(1200, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
	}

	@Test
	public void cardChooserRestoredAfterTheSessionLostItsCardsOpens() {
		// Opens the card chooser, saves the instance state and destroys the screen, then restores
		// it after the session has lost its cards; the dialog must come back from the saved state
		// alone.
		IngoTestSupport.signInForDeposit("alice@example.com");
		ActivityController<DepositFundsActivity> controller = Robolectric.buildActivity(DepositFundsActivity.class).setup();
		DepositFundsActivity screen = controller.get();
		// The chooser is opened only after the screen has set its first transaction attempt id.
		await(() -> TransactionManager.getInstance().getCurrentTransactionAttemptId() != null);
		screen.findViewById(R.id.activity_deposit_funds_card_root).performClick();
		await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null
				&& ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.fragment_card_choose) != null);
		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		session().setMobileCardResponse(null); // the restarted process has a new session without cards
		DepositFundsActivity restored = Robolectric.buildActivity(DepositFundsActivity.class).setup(state).get();
		assertTrue(restored.getSupportFragmentManager().findFragmentByTag("dialog") != null);
	}

	private static UserSession session() {
		return InstanceManager.getUserSession();
	}

	/**
	 * Takes either an Activity or a View, so the same lookup serves screens and list rows; any
	 * other type, or a view that isn't a TextView, throws ClassCastException.
	 */
	private static String text(Object screen, int id) {
		View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * Signs in as the caller does and opens the deposit screen, which opens the deposit's first
	 * attempt; of several cards the first is picked.
	 */
	private static DepositFundsActivity depositScreen(String email) {
		IngoTestSupport.signInForDeposit(email);
		DepositFundsActivity screen = Robolectric.buildActivity(DepositFundsActivity.class).setup().get();
		// The screen is used only after it has set its first transaction attempt id.
		await(() -> TransactionManager.getInstance().getCurrentTransactionAttemptId() != null);
		// With one card nothing is chosen; otherwise the click waits until the dialog's chooser
		// view exists, and the wait for the dialog to go away lets the choice apply before the
		// caller continues.
		if (session().getMobileCardResponse().cards.size() > 1) {
			screen.findViewById(R.id.activity_deposit_funds_card_root).performClick();
			await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") != null
					&& ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.fragment_card_choose) != null);
			((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.fragment_card_choose).performClick();
			await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") == null);
		}
		return screen;
	}

	/**
	 * Taps the tile to launch the camera, feeds the picture back to the screen, then waits for the
	 * tile's valid flag so that a following Next sees the image.
	 */
	private static void capture(DepositFundsActivity screen, int tile) {
		CheckPreviewView preview = screen.findViewById(tile);
		preview.performClick();
		takePicture(screen);
		await(() -> preview.valid);
	}

	/**
	 * Enters the amount and presses Next.
	 *
	 * @return The message shown
	 */
	private static String next(DepositFundsActivity screen, String amount) {
		((EditText) screen.findViewById(R.id.activity_deposit_funds_amount_edit_text)).setText(amount);
		screen.findViewById(R.id.activity_deposit_funds_next).performClick();
		// The latest alert dialog is read, so the message returned is the one raised by this Next
		// click.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Deposits the check on the deposit screen, with the customer's first reward if asked: each
	 * picture taken once and one Next reach funds timing, which shows the fees for the amount.
	 */
	private static FundsTimingActivity toFundsTiming(String email, String amount, boolean claimReward, String minutesFee) {
		DepositFundsActivity screen = depositScreen(email);
		if (claimReward) {
			// The reward list opens as a dialog fragment tagged dialog; its first child view is
			// clicked and then its second, after which the reward counts as applied.
			screen.findViewById(R.id.activity_deposit_funds_reward_layout).performClick();
			await(() -> screen.getSupportFragmentManager().findFragmentByTag("dialog") instanceof RewardsListDialogFragment);
			ViewGroup rewards = (ViewGroup) screen.getSupportFragmentManager().findFragmentByTag("dialog").getView();
			rewards.getChildAt(0).performClick();
			rewards.getChildAt(1).performClick();
		}
		((EditText) screen.findViewById(R.id.activity_deposit_funds_amount_edit_text)).setText(amount);
		capture(screen, R.id.activity_deposit_funds_check_preview_front);
		capture(screen, R.id.activity_deposit_funds_check_preview_back);
		screen.findViewById(R.id.activity_deposit_funds_next).performClick();
		// Funds timing is built from the intent that Next started; the days option costs $0.00 for
		// every amount used here.
		FundsTimingActivity timing = Robolectric.buildActivity(FundsTimingActivity.class, started(screen, FundsTimingActivity.class)).setup().get();
		assertEquals("In minutes, fee " + minutesFee, text(timing, R.id.activity_funds_timing_minutes));
		assertEquals("In days, fee $0.00", text(timing, R.id.activity_funds_timing_days));
		return timing;
	}

	/**
	 * Picks the timing option, submits, and builds the review screen from the intent that submit
	 * started.
	 */
	private static ApprovalReviewActivity submit(FundsTimingActivity screen, int timing) {
		screen.findViewById(timing).performClick();
		screen.findViewById(R.id.activity_funds_timing_submit).performClick();
		return Robolectric.buildActivity(ApprovalReviewActivity.class, started(screen, ApprovalReviewActivity.class)).setup().get();
	}
}
