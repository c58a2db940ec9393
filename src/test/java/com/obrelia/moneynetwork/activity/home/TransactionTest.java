/*
 * Tests for TransactionActivity, reached by tapping moreActivity on a signed-in quick view. open
 * stores the screen in the activity field, and rows, waitForRows, filter and markers all read that
 * field. Counts use latestTransactionsList for the normal list and filterTransactionsList for
 * results from the filter fragment, which is found by the tag "fragment_edit_name". Tests that
 * break the server data do it in open's callback, after the quick view has loaded, so only the
 * transaction screen's request sees the change.
 */
package com.obrelia.moneynetwork.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.vo.reply.TransactionReplyVO;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Transaction activity: the list in sets, refresh, retry, and the filter's date and type
 * branches.
 */
public class TransactionTest extends AppTestSupport {

	/**
	 * Set by open and read by every other helper, so each test must call open before using them.
	 */
	private TransactionActivity activity;

	/**
	 * Signs in and taps More activity on the quick view; before runs first.
	 */
	private void open(Runnable before) throws Exception {
		QuickViewActivity quickView = signInReturning();
		// Waits for the quick view's list adapter before running before, so a server edit made
		// there cannot affect the quick view's own load, only the next screen's request.
		idleUntil("the quick view", () -> ((ListView) quickView.findViewById(R.id.ExpandableListView01)).getAdapter() != null);
		before.run();
		quickView.findViewById(R.id.moreActivity).performClick();
		activity = next(TransactionActivity.class);
	}

	private int rows(int list) {
		ListView view = activity.findViewById(list);
		// Counts adapter items minus footer views. A null adapter gives 0, so waitForRows can poll
		// before the list is filled. For example, 11 adapter entries with one footer give 10.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getFooterViewsCount();
	}

	private void waitForRows(int list, int count) {
		idleUntil(count + " rows", () -> rows(list) == count);
	}

	@Test
	public void listsTheActivityInSetsAndRefreshes() throws Exception {
		open(() -> { });
		waitForRows(R.id.latestTransactionsList, 10);
		idleUntil("the balance", () -> "$3,793.62".equals(((TextView) activity.findViewById(R.id.quickBalanceAmt)).getText().toString()));
		ListView list = activity.findViewById(R.id.latestTransactionsList);
		// Selecting the last adapter position scrolls to the end of the list, which is expected to
		// load the next set and raise the count from 10 to 12.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitForRows(R.id.latestTransactionsList, 12);

		// Refresh is expected to drop back to the first set of 10 rows.
		activity.findViewById(R.id.refreshButton).performClick();
		waitForRows(R.id.latestTransactionsList, 10);
		// Waits for laid-out children, because the adapter count alone does not guarantee that
		// getChildAt(0) exists.
		idleUntil("the rows", () -> list.getChildCount() > 1);
		View row = list.getChildAt(0);
		row.performClick();
		// The detail screen's name is the row's description upper-cased.
		assertEquals(((TextView) row.findViewById(R.id.transDescText)).getText().toString().toUpperCase(),
				((TextView) next(TransactionDetailActivity.class).findViewById(R.id.transactionName)).getText().toString());
	}

	@Test
	public void tryAgainResendsTheFailedActivityRequest() throws Exception {
		String asOf = server.data().get("transactionsAsOf").getAsString();
		// Breaks transactionsAsOf only after the quick view has loaded, so the failure lands on
		// the transaction request and shows its error page.
		open(() -> server.data().addProperty("transactionsAsOf", "broken"));
		idleUntil("the error page", () -> activity.findViewById(R.id.errorPage).getVisibility() == View.VISIBLE);

		// The value is restored before Try again, so the resent request returns the first 10 rows
		// and mainPage becomes visible.
		server.data().addProperty("transactionsAsOf", asOf);
		activity.findViewById(R.id.tryAgainButton).performClick();
		waitForRows(R.id.latestTransactionsList, 10);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainPage).getVisibility());
	}

	private View filter() {
		activity.findViewById(R.id.filterByDate).performClick();
		// The fragment transaction started by the tap runs only when the main looper idles;
		// without this step findFragmentByTag would find nothing.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name").getView();
	}

	private static void pick(View filter, int field, LocalDate date) {
		// pickDate is given a zero-based month, so getMonthValue() minus 1 turns March (3) into 2.
		pickDate(filter.findViewById(field), date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
	}

	/**
	 * Taps Done and expects the filter's error text to equal the given string resource.
	 */
	private static void refused(View filter, int message) {
		filter.findViewById(R.id.btnDone).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(message),
				((TextView) filter.findViewById(R.id.filterErrorMessageText)).getText().toString());
	}

	@Test
	public void filterRefusesAMissingFutureOrReversedDate() throws Exception {
		open(() -> { });
		waitForRows(R.id.latestTransactionsList, 10);
		View filter = filter();
		LocalDate today = LocalDate.now();
		// Each pick keeps the earlier picks, so the cases build on one another. A from-date alone
		// is refused as empty. A to-date 2 days ahead is refused as future. A to-date 5 days back,
		// before the from-date 3 days back, is refused as reversed. A from-date 3 years back is
		// refused by the two-year limit.
		pick(filter, R.id.searchFrom, today.minusDays(3));
		refused(filter, R.string.filter_date_empty);
		pick(filter, R.id.searchTo, today.plusDays(2));
		refused(filter, R.string.filter_future_date_error);
		pick(filter, R.id.searchTo, today.minusDays(5));
		refused(filter, R.string.filter_date_error);
		pick(filter, R.id.searchFrom, today.minusYears(3));
		refused(filter, R.string.filter_error_2yrs);
	}

	/**
	 * Collects the transaction marker of each non-footer item in list order, so a whole result can
	 * be compared as one string.
	 */
	private char[] markers(int list) {
		ListView view = activity.findViewById(list);
		char[] markers = new char[rows(list)];
		for (int i = 0; i < markers.length; i++) {
			markers[i] = ((TransactionReplyVO) view.getAdapter().getItem(i)).getTransactionMarker();
		}
		return markers;
	}

	@Test
	public void filterShowsTheChosenTypesInTheChosenRange() throws Exception {
		open(() -> { });
		waitForRows(R.id.latestTransactionsList, 10);
		View filter = filter();
		filter.findViewById(R.id.checkFee).performClick();
		filter.findViewById(R.id.btnDone).performClick();
		// Checking only fees is expected to give two rows, both marked F.
		waitForRows(R.id.filterTransactionsList, 2);
		assertEquals("FF", new String(markers(R.id.filterTransactionsList)));

		filter = filter();
		// checkFee is clicked again and the expected markers contain no F, so the fee choice from
		// the first pass is expected to carry over and this click clears it. Deposits and
		// withdrawals in the last 35 days then give "DDWWW", and the header switches to the
		// filtered title.
		filter.findViewById(R.id.checkFee).performClick();
		filter.findViewById(R.id.checkdepositToCard).performClick();
		filter.findViewById(R.id.checkWithdrawalsFromCard).performClick();
		pick(filter, R.id.searchFrom, LocalDate.now().minusDays(35));
		pick(filter, R.id.searchTo, LocalDate.now());
		filter.findViewById(R.id.btnDone).performClick();
		waitForRows(R.id.filterTransactionsList, 5);
		assertEquals("DDWWW", new String(markers(R.id.filterTransactionsList)));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fiter_latest_Activity),
				((TextView) activity.findViewById(R.id.transactionHeader)).getText().toString());
	}
}
