/*
 * Shows the details of one transaction chosen on an earlier list screen, inside a sliding side
 * menu with brand images and a sign-out flow. onCreate builds the menu fragment and branding, then
 * reads which screen called it (0, 1 or 2), a serialized "list" extra and a "position" extra, and
 * fills the name, amount, date and location views from the chosen item. The logout button opens a
 * dialog; confirming it sends a sign-out request in the background, purges cached replies,
 * broadcasts sign-out and opens the sign-in screen. Replies come back through taskComplete, which
 * logs sign-out replies and turns replies starting with the NOK marker into a toast message looked
 * up in the error cache.
 */
package com.obrelia.moneynetwork.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.Error;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.PendingDepositReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.reply.TransactionReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class acts as a controller for the transactions detail screen. After the list of transactions
 * is displayed this screen displays more details on the transaction selected by the user.
 */
public class TransactionDetailActivity extends SlidingFragmentActivity implements View.OnClickListener,
		AsynchronousTaskCallback {

	/**
	 * Serves as the log tag and is passed to the menu fragment as the previous-activity value, so
	 * the menu can tell which screen hosts it.
	 */
	public static final String TAG = TransactionDetailActivity.class.getCanonicalName();

	private ImageView sideBarButton = null;

	private ImageView logoutButton = null;

	/**
	 * Both dialog buttons are replaced each time showDialog builds a new dialog; onClick compares
	 * the clicked view by reference, so these must point at the buttons of the dialog now showing.
	 */
	private Button dialogCancelButton = null;

	private Button dialogLogoutButton = null;

	private Dialog logoutDialog = null;

	private Dialog filterDialog = null;

	private Button cancelButton = null;

	private ProgressBar progressBar = null;

	/**
	 * Assigned only by showSessionTimeoutDialog, which builds a new non-cancelable dialog each
	 * time it runs.
	 */
	private Dialog sessionTimeoutDialog = null;

	private TextView sessionText = null;

	private Button sessionTimeoutCloseButton = null;

	private TextView headerScreenText;

	private ImageView navBarImage = null;

	private ImageView vertNav1 = null;

	private ImageView vertNav2 = null;

	/**
	 * The six text views below are found in onCreate and filled there from the selected list item.
	 */
	private TextView transactionDetailsName;

	private TextView transactionDetailsAmount;

	private TextView transactionDateLocal;

	private TextView transactionDateUTC;

	private TextView locationText;

	private TextView locationName;

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transactiondetails);
		setBehindContentView(R.layout.frame);

		// The menu fragment reads this bundle to learn which screen it is shown over.
		final Bundle aBundle = new Bundle();
		aBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		final MenuListFragment mFrag = new MenuListFragment();
		mFrag.setArguments(aBundle);

		setBehindContentView(R.layout.frame);
		// The fragment goes into R.id.frame, the container inside the behind view set just above.
		final FragmentTransaction aFragmentTransaction = getSupportFragmentManager().beginTransaction();
		aFragmentTransaction.replace(R.id.frame, mFrag);
		aFragmentTransaction.commit();

		this.setSlidingActionBarEnabled(true);
		this.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		this.getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		this.getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		// A scale of 0.25 makes the behind view scroll at a quarter of the speed of the content
		// above it while the menu opens.
		this.getSlidingMenu().setBehindScrollScale(0.25f);
		this.getSlidingMenu().setTouchModeAbove(1);
		this.getSlidingMenu().setTouchModeBehind(0);

		// These views must be found before the branding calls below, which draw into them.
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Brand image locations come from private preferences; a missing key yields null, and the
		// matching BrandContentType code is passed with it.
		final SharedPreferences pref = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, pref.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, pref.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, pref.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, pref.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, pref.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());

		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		// The header title is always the transaction-details string, whichever screen called this
		// one.
		headerScreenText.setText(getResources().getString(R.string.menu_transaction_details_title));

		// Clicks on both header buttons go to onClick, which tells them apart by view reference.
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		sideBarButton.setOnClickListener(this);

		logoutButton = (ImageView) findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);

		transactionDetailsName = (TextView) findViewById(R.id.transactionName);
		transactionDetailsAmount = (TextView) findViewById(R.id.transactionTextAmount);
		transactionDateLocal = (TextView) findViewById(R.id.transactionDetailsDate1);
		transactionDateUTC = (TextView) findViewById(R.id.transactionDetailsDate2);
		locationText = (TextView) findViewById(R.id.locationText);
		locationName = (TextView) findViewById(R.id.locationNameText);

		progressBar = (ProgressBar) findViewById(R.id.progressBarTransactionDetail);

		// identifies the screen that launched this one
		final int callingIntent = getIntent().getIntExtra(Constants.Common.KEY_CALLING_INTENT, 0);

		// The cached sign-in replies are fetched here, but the casts below only bind local
		// variables that are not read later in this method.
		final Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);

		if ((signInReplyVO != null) && (signInReplyVO instanceof SignInReplyVO)) {
			final SignInReplyVO aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		final Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);

		if ((signInSecAuthReplyVO != null) && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)) {
			final SignInReplyVO aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}
		// CHECK_SIGN_IN is a shared static flag that onClick sets to false on sign-out; when it is
		// true the logout button stays active, otherwise it is hidden. Both branches send the same
		// screen hits.
		if (Constants.SingInChecking.CHECK_SIGN_IN) {

			// New Analytics-settings

			if (callingIntent == 0) {

				// The tracker is configured before each hit; "&t" sets the hit type and "&cd" the
				// screen name, built from a menu name plus the transaction-detail page constant.
				GoogleAnalyticsTracker.configureGoogleAnalytics(TransactionDetailActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "appview");
				hitParameters.put("&cd", SideBarApplication.sLocations[0].getMenuName() + " : "
						+ Constants.ReportPages.TRANSACTION_DETAIL_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);

			} else if (callingIntent == 1) {
				GoogleAnalyticsTracker.configureGoogleAnalytics(TransactionDetailActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();

				hitParameters.put("&t", "appview");
				hitParameters.put("&cd", SideBarApplication.sLocations[0].getMenuName() + " : "
						+ Constants.ReportPages.TRANSACTION_DETAIL_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);
			} else if (callingIntent == 2) {
				GoogleAnalyticsTracker.configureGoogleAnalytics(TransactionDetailActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();

				hitParameters.put("&t", "appview");
				// Caller 2 takes its menu name from sLocations[1], while callers 0 and 1 use
				// sLocations[0].
				hitParameters.put("&cd", SideBarApplication.sLocations[1].getMenuName() + " : "
						+ Constants.ReportPages.TRANSACTION_DETAIL_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);

			}

			logoutButton.setOnClickListener(this);
		} else {

			// New Analytics-settings

			if (callingIntent == 0) {
				GoogleAnalyticsTracker.configureGoogleAnalytics(TransactionDetailActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();

				hitParameters.put("&t", "appview");
				hitParameters.put("&cd", SideBarApplication.sLocations[0].getMenuName() + " : "
						+ Constants.ReportPages.TRANSACTION_DETAIL_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);
			} else if (callingIntent == 1) {
				GoogleAnalyticsTracker.configureGoogleAnalytics(TransactionDetailActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();

				hitParameters.put("&t", "appview");
				hitParameters.put("&cd", SideBarApplication.sLocations[0].getMenuName() + " : "
						+ Constants.ReportPages.TRANSACTION_DETAIL_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);
			} else if (callingIntent == 2) {
				GoogleAnalyticsTracker.configureGoogleAnalytics(TransactionDetailActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();

				hitParameters.put("&t", "appview");
				hitParameters.put("&cd", SideBarApplication.sLocations[1].getMenuName() + " : "
						+ Constants.ReportPages.TRANSACTION_DETAIL_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);

			}
			// GONE removes the button from the layout as well as hiding it, so it takes up no
			// space.
			logoutButton.setVisibility(Button.GONE);
		}

		// taking values from previous activity(Home Screen) to fill transaction
		// details.(Amount,Name,Date)
		// calling intent for Transaction List

		if (callingIntent == 0) {
			// Caller 0 must pass an ArrayList of TransactionReplyVO under "list"; the cast is
			// unchecked.
			List<TransactionReplyVO> listTransactionReplyVO = (ArrayList<TransactionReplyVO>) getIntent().getExtras()
					.getSerializable("list");

			// A missing "position" extra defaults to 0, so the first item is shown.
			int positionListOfTransaction = getIntent().getIntExtra("position", 0);

			// The list must hold the given position; a position past its end makes get throw.
			final TransactionReplyVO aTransactionReplyVO = listTransactionReplyVO.get(positionListOfTransaction);

			if (aTransactionReplyVO != null) {

				// The views are filled only when the item's result is 'Y'; for any other value
				// they keep their layout defaults.
				if ('Y' == aTransactionReplyVO.getResult()) {
					transactionDetailsName.setText(StringUtils.upperCase(aTransactionReplyVO.getDescription()));
					transactionDetailsAmount.setText(aTransactionReplyVO.getAmount());

					// The sign is read from the text: "-25.00" contains "-" and gets the withdraw
					// colour, while "25.00" gets the deposit colour.
					if (aTransactionReplyVO.getAmount().contains("-")) {

						transactionDetailsAmount.setTextColor(getResources().getColor(R.color.withdraw_amount));
					} else {

						transactionDetailsAmount.setTextColor(getResources().getColor(R.color.deposit_amount));

					}

					transactionDateLocal.setText(aTransactionReplyVO.getTransactionDateLocal());

					transactionDateUTC.setText(aTransactionReplyVO.getTransactionDateUTC());

					// An empty location string hides both the label and the value; the location
					// details must not be null for equals to be called.
					if (aTransactionReplyVO.getTransactionLocationDetails().equals("")) {
						locationText.setVisibility(View.GONE);
						locationName.setVisibility(View.GONE);
					} else {
						locationName.setText(aTransactionReplyVO.getTransactionLocationDetails());
					}
				}
			}

			// calling intent for PENDING TRANSACTION List
		} else if (callingIntent == 1) {

			// Caller 1 passes pending deposits instead, read the same way with the same "list" and
			// "position" keys.
			List<PendingDepositReplyVO> listPendingDepositReplyVO = (ArrayList<PendingDepositReplyVO>) getIntent()
					.getExtras().getSerializable("list");

			int positionListOfTransaction = getIntent().getIntExtra("position", 0);

			final PendingDepositReplyVO pendingDepositReplyVO = listPendingDepositReplyVO.get(positionListOfTransaction);

			if (pendingDepositReplyVO != null) {

				if ('Y' == pendingDepositReplyVO.getResult()) {
					transactionDetailsName.setText(StringUtils.upperCase(pendingDepositReplyVO.getDescription()));
					transactionDetailsAmount.setText(pendingDepositReplyVO.getAmount());

					if (pendingDepositReplyVO.getAmount().contains("-")) {

						transactionDetailsAmount.setTextColor(getResources().getColor(R.color.withdraw_amount));
					} else {

						transactionDetailsAmount.setTextColor(getResources().getColor(R.color.deposit_amount));

					}

					transactionDateLocal.setText(pendingDepositReplyVO.getTransactionDateLocal());

					transactionDateUTC.setText(pendingDepositReplyVO.getTransactionDateUTC());

					if (pendingDepositReplyVO.getTransactionLocationDetails().equals("")) {
						locationText.setVisibility(View.GONE);
						locationName.setVisibility(View.GONE);
					} else {
						locationName.setText(pendingDepositReplyVO.getTransactionLocationDetails());
					}
				}
			}

			// calling intent for Recent Transaction Point

		} else if (callingIntent == 2) {

			final List<TransactionReplyVO> listTransactionReplyVO = (ArrayList<TransactionReplyVO>) getIntent().getExtras()
					.getSerializable("list");

			final int positionListOfTransaction = getIntent().getIntExtra("position", 0);

			// Caller 2 reads the same TransactionReplyVO list as caller 0.
			TransactionReplyVO aTransactionReplyVO = listTransactionReplyVO.get(positionListOfTransaction);

			if (aTransactionReplyVO != null) {

				if ('Y' == aTransactionReplyVO.getResult()) {
					transactionDetailsName.setText(StringUtils.upperCase(aTransactionReplyVO.getDescription()));
					transactionDetailsAmount.setText(aTransactionReplyVO.getAmount());

					transactionDateLocal.setText(aTransactionReplyVO.getTransactionDateLocal());

					transactionDateUTC.setText(aTransactionReplyVO.getTransactionDateUTC());

					if (aTransactionReplyVO.getTransactionLocationDetails().equals("")) {
						locationText.setVisibility(View.GONE);
						locationName.setVisibility(View.GONE);
					} else {
						locationName.setText(aTransactionReplyVO.getTransactionLocationDetails());
					}

				}
			}

			// Here the amount colour is set after the 'Y' check rather than inside it, so it is
			// applied whatever the item's result.
			if (aTransactionReplyVO.getAmount().contains("-")) {

				transactionDetailsAmount.setTextColor(getResources().getColor(R.color.withdraw_amount));
			} else {

				transactionDetailsAmount.setTextColor(getResources().getColor(R.color.deposit_amount));

			}
		}

	}

	/**
	 * This method is called after calling Async task. For a failed response it
	 * shows the error message matching the returned error code.
	 * 
	 * @param responseText
	 *            : this is the response
	 */
	@Override
	public void taskComplete(String responseText, String responseType) {

		// Error messages are looked up in this shared cache by the error-code prefix plus the
		// code.
		final ErrorCache anErrorCache = ErrorCache.getInstance();

		// A blank reply is ignored entirely and leaves the progress bar as it is.
		if (StringUtils.isNotBlank(responseText)) {

			// A sign-out reply is only logged; by the time it arrives this screen has already
			// started the sign-in screen.
			if (responseType.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {

				Log.d(TAG, "SignOut API Response");

			} else if (responseText.startsWith(Constants.Common.NOK)) {
				// The reply is split on the pipe delimiter, so a reply made of the NOK marker, a
				// pipe and a code gives that code as the second component.
				final String[] errorComponents = StringUtils.split(responseText, Constants.Common.PIPE_AS_DELIMITER);

				if (errorComponents != null && errorComponents.length > 1) {

					String errorCode = errorComponents[1];

					if (StringUtils.isNotBlank(errorCode)) {
						// On a cache miss a Bootstrapper is constructed with this activity and the
						// same key is looked up again; if the result is still not an Error, no
						// message is shown.
						Object anErrorObj = anErrorCache.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode);
						if (anErrorObj == null) {
							new Bootstrapper(TransactionDetailActivity.this);
							Object anNewErrorObj = ErrorCache.getInstance().fetch(Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode);
							if (anNewErrorObj instanceof Error) {

								Error anError = (Error) anNewErrorObj;

								if (anError != null) {
									Toast toast = Toast.makeText(getApplicationContext(), anError.getContent(),
											Toast.LENGTH_LONG);
									toast.show();
								}
							}
						} else if ((anErrorObj != null) && (anErrorObj instanceof Error)) {
							Error anError = (Error) anErrorObj;
							if (anError != null) {
								Toast toast = Toast.makeText(getApplicationContext(), anError.getContent(),
										Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}
				}
				// The progress bar is hidden for every NOK reply, even when no message could be
				// found.
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * This method launches an intent for the receiver to perform sign-out.
	 */
	private void launchBroadcastSignOut() {

		// Clear the object cache
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		// The cached balance, home, filter and both sign-in replies are removed under their TAG
		// keys.
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		// Every receiver registered for the sign-out action gets this broadcast.
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);
		// The sign-in screen opens with no enter animation, and this screen leaves using the
		// right_left animation.
		final Intent signInIntent = new Intent(TransactionDetailActivity.this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);
	}

	/**
	 * This method marks the running activity as a sign-out by creating a call
	 * to the server
	 */
	private void processSignoutRequest() {

		// Stays null if neither sign-in reply is cached, and in that case no request is sent.
		SignInReplyVO aSignInReplyVO = null;
		// This code is to Pick up SignInReplyVO from Cache
		final Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);

		if ((signInReplyVO != null) && (signInReplyVO instanceof SignInReplyVO)) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		// This code is to Pick up SignInSecondaryAuthenticationReplyVO from Cache
		final Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);

		if ((signInSecAuthReplyVO != null) && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)) {
			// The secondary-authentication reply is checked second, so when both are cached it
			// takes the place of the first.
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}

		// The device user agent is read from the cache and may be null if it was never stored.
		final String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

		if (aSignInReplyVO != null) {

			// The request carries the account token, session token and program id from the chosen
			// reply.
			final AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());

			if (aSignoutRequestVO != null) {

				IPrincipal aPrincipal = null;

				// The request values are built against the cached User, which acts as the
				// principal; without it nothing is sent.
				final Object anUser = ObjectCache.getInstance().fetch(User.TAG);

				if ((anUser != null) && (anUser instanceof User)) {

					aPrincipal = (IPrincipal) anUser;
				}

				if (aPrincipal != null) {

					final ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

					if (connection != null) {

						// When there is no connection the request is not sent and only the
						// progress bar is hidden.
						if (connection.checkConnectivity()) {

							// execute runs the request in the background; its reply comes back to
							// taskComplete tagged with the sign-out key, sent to the endpoint held
							// in a string resource.
							final AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,
                                    getString(R.string.mobile_mediation_service_endpoint)).execute();

							if (asyncTaskExecutor != null) {
								Log.d(TAG, "Async task executed");
							}

						} else {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The Menu key opens the side menu; Back first closes an open menu and only otherwise acts
		// as a normal back press.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.onBackPressed();
		}

		// Back is always reported as handled here; other keys fall through to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * This is a callback of the listener {@link View.OnClickListener}, act as controller for the screen.
	 */
	@Override
	public void onClick(View v) {
		// Sliding menu of the activity
		if (v == sideBarButton) {

			// Opens the side menu, the same as the Menu key.
			getSlidingMenu().showBehind();
		}

		// Dialog for signout
		if (v == logoutButton) {

			showDialog(TransactionDetailActivity.this);
		}

		// Before showDialog has run, the dialog buttons are null, so these comparisons fail for
		// any real view.
		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}

		if (v == dialogLogoutButton) {
			
			// Clearing the flag first means later screens hide their logout button, as onCreate
			// does here.
			Constants.SingInChecking.CHECK_SIGN_IN = false;

			logoutDialog.dismiss();

			// The request must be built before launchBroadcastSignOut purges the cached sign-in
			// replies, because the tokens it sends are read from them.
			processSignoutRequest();
			launchBroadcastSignOut();

			GoogleAnalyticsTracker.configureGoogleAnalytics(TransactionDetailActivity.this);

			HashMap<String, String> hitParameters = new HashMap<String, String>();

			// Sign-out is sent as an event hit with category, action and label rather than as a
			// screen view.
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			hitParameters.put("&el", "Sign Out from " + Constants.ReportPages.TRANSACTION_DETAIL_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters);
		}

		if (v == cancelButton) {
			filterDialog.dismiss();
		}

	}

	/**
	 * This dialog helps in displaying the dialog to singnout user.
	 * 
	 * @param context
	 *            reference to Activity context.
	 */
	private void showDialog(Activity context) {

		// A new dialog is built on each logout click, and the dialog-button fields are pointed at
		// it.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);

		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);

		// Sign-out message taken from the string resources
		final TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		// fromHtml lets the message resource contain simple markup.
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));

		// Both dialog buttons report to onClick, which dismisses the dialog and, for the logout
		// button, starts the sign-out.
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);

		logoutDialog.show();
	}

	/**
	 * This dialog displays session timeout dialog
	 * 
	 * @param context
	 *            reference to Activity context.
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCodeString) {

		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		// Non-cancelable, so Back and touches outside do not close it.
		sessionTimeoutDialog.setCancelable(false);

		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);

		// The message is found by resource name, the prefix plus the code; getIdentifier returns 0
		// when no string resource has that name, and getString then throws
		// Resources.NotFoundException.
		final String errorCode = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCodeString;
		final int id = getResources().getIdentifier(errorCode, "string", getPackageName());
		final String errorMessage = getResources().getString(id);

		sessionText.setText(errorMessage);

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);

		sessionTimeoutDialog.show();
	}

	/**
	 * Byte-array replies are ignored by this screen.
	 */
	@Override
	public void taskComplete(byte[] bytes, String memberIdentifier, String responseType) {

	}

}
