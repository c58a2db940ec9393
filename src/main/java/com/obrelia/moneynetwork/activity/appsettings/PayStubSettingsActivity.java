/*
 * Shows the pay stub settings screen inside a sliding side-menu shell, with two tappable rows that
 * open pay stub screens. onCreate builds the layout, the menu fragment and the branded images,
 * then populateByDiscovery relabels the rows from a stored discovery type. Every tap goes through
 * onClick, which compares the clicked view with the stored fields. Both sign-out paths call
 * processSignoutRequest, which may start an asynchronous request whose reply comes back through
 * taskComplete, and then launchBroadcastSignOut, which clears cached replies and opens the sign-in
 * screen. Back shows an exit dialog only when the screen was opened with calling-intent id 10.
 */
package com.obrelia.moneynetwork.activity.appsettings;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.paystub.DelinkPayStub;
import com.obrelia.moneynetwork.paystub.PayStubActivity;
import com.obrelia.moneynetwork.paystub.PayStubInfo;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserProfile;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.util.HashMap;

/**
 * Implements both AsynchronousTaskCallback methods, but only the String variant does any work
 * here.
 */
public class PayStubSettingsActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback {

	/**
	 * Besides logging, this value is handed to the menu fragment as the previous-activity key, so
	 * the menu can tell which screen hosts it.
	 */
	public static String TAG = PayStubSettingsActivity.class.getCanonicalName();

	private ProgressBar progressBar;
	private LinearLayout mainLayout;
	private LinearLayout errorLayout;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;

	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	private Dialog logoutDialog = null;
	private Dialog exitDialog = null;
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Button dialogExitOk = null;
	private Button dialogExitCancel = null;

	/**
	 * Set in onCreate from the calling-intent extra, and read in onKeyUp to choose between the
	 * exit dialog and a plain back navigation.
	 */
	private boolean fromSignIn = false;

	private String sourceAPI = null;

	private SignInReplyVO aSignInReplyVO = null;
	private ProgressBar progressBarApp;

	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;

	private UserProfile aUserProfile;

	private TextView headerText;

	private String requestBody = null;
	private String httpHeaderTimeStamp = null;

	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	TextView pstxt1;
	TextView pstxt2;
	RelativeLayout rlayout1, rlayout2;

	String psDisctyp = null;

	private SharedPreferences paystubDataSettings = null;

	private SharedPreferences paystubDiscoverySettings = null;
	/**
	 * Holds the stored discovery type, or "NONE" when none is stored; populateByDiscovery only
	 * reacts to "3".
	 */
	private String paystubDiscoverytype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Object activityObject = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (activityObject != null && activityObject instanceof SignInReplyVO) {
			SignInReplyVO signInReply = (SignInReplyVO) activityObject;
		}

		activityObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (activityObject instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO signInReply = (SignInReplyVO) activityObject;
		}

		// GOOGLE ANALYTICS TRACKING
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		// Measurement Protocol keys: "&t" is the hit type and "&cd" is the screen name reported
		// for this view.
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Set PayStub Options");
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		// Writes a process-wide static flag, so the value stays set after this activity is gone.
		Constants.Common.APP_EXISTS = Constants.Common.NOK;

		// Android requires window features to be requested before setContentView; calling them in
		// the other order throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.paystubsettings);

		setBehindContentView(R.layout.frame);
		Bundle bundle = new Bundle();
		// The fragment receives this bundle, so the menu it builds knows this activity opened it.
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);// Identifies
																		// the
																		// current
																		// activity.
		MenuListFragment mFrag = new MenuListFragment();
		mFrag.setArguments(bundle);

		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// Puts the menu fragment into the frame container that the behind view just inflated.
		t.replace(R.id.frame, mFrag);
		t.commit();

		setSlidingActionBarEnabled(true);

		// customize the SlidingMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(
				R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		navBarImage = (ImageView) this.findViewById(R.id.navBar);
		vertNav1 = (ImageView) this.findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) this.findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) this.findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) this.findViewById(R.id.logout);

		// Each brand image URL is read from this preference file; a missing key passes null
		// through to DisplayBrandImage.
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);

		new AssortedUtils(PayStubSettingsActivity.this).DisplayBrandImage(
				navBarImage, sharedPreferences
				.getString(Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());

		new AssortedUtils(PayStubSettingsActivity.this).DisplayBrandImage(
				vertNav1, sharedPreferences.getString(
				Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(PayStubSettingsActivity.this).DisplayBrandImage(
				vertNav2, sharedPreferences.getString(
				Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(PayStubSettingsActivity.this).DisplayBrandImage(
				sideBarButton,
				sharedPreferences.getString(Constants.Common.KEY_MENU_IMAGE,
						null), BrandContentType.MENU.getCode());
		new AssortedUtils(PayStubSettingsActivity.this).DisplayBrandImage(
				logoutButton, sharedPreferences
				.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		headerText = (TextView) this.findViewById(R.id.headerscreentext);
		headerText.setText(R.string.paystub_title);
		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) this.findViewById(R.id.errorPage);
		errorTitleText = (TextView) this.findViewById(R.id.errorTitle);
		errorMessageText = (TextView) this.findViewById(R.id.error_message);
		errorButton = (LinearLayout) this.findViewById(R.id.tryAgainButton);
		// The try-again button starts hidden, although onClick still has a branch for it.
		errorButton.setVisibility(View.GONE);
		progressBarApp = (ProgressBar) this
				.findViewById(R.id.progressBarAppSettings);
		sideBarButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		// get the calling intent from intent
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent, which leaves fromSignIn false.
		int intentCallId = intent.getIntExtra(
				Constants.Common.KEY_CALLING_INTENT, 0);
		if (intentCallId == 10)
			fromSignIn = true;
		else
			fromSignIn = false;

		pstxt1 = (TextView) findViewById(R.id.pst1);
		pstxt2 = (TextView) findViewById(R.id.pst2);

		rlayout1 = (RelativeLayout) findViewById(R.id.psrl1);
		rlayout2 = (RelativeLayout) findViewById(R.id.psrl2);

		rlayout1.setOnClickListener(this);
		rlayout2.setOnClickListener(this);

		// Must run after the row views are found; the labels it sets decide which screen row 2
		// opens in onClick.
		populateByDiscovery();

	}

	private void populateByDiscovery() {

		paystubDiscoverySettings = getSharedPreferences(
				Constants.Preferences.PAYSTUB_DISCOVERYTYPE, MODE_PRIVATE);

		paystubDiscoverytype = paystubDiscoverySettings.getString(
				Constants.Preferences.PAYSTUB_DISCOVERYTYPE, "NONE");

		// With a stored "3", row 2 reads the delink text, so tapping it opens DelinkPayStub. For
		// any other value, including the "NONE" default, the layout's own texts stay, and row 2
		// opens PayStubInfo only if that text equals the connect string.
		if (paystubDiscoverytype.equals("3")) {

			pstxt1 = (TextView) findViewById(R.id.pst1);
			pstxt2 = (TextView) findViewById(R.id.pst2);

			rlayout1 = (RelativeLayout) findViewById(R.id.psrl1);
			rlayout2 = (RelativeLayout) findViewById(R.id.psrl2);

			pstxt1.setText(getResources().getString(
					R.string.pssettings_view_paystub));
			pstxt2.setText(getResources().getString(
					R.string.pssettings_delink_paystub));

		}

	}

	// A callback when the asynch tasks are finished.
	@Override
	public void taskComplete(String httpResponse, String apiName) {

		// Blank replies are ignored. A sign-out reply is only logged, because by then
		// launchBroadcastSignOut has already started the sign-in screen.
		if (StringUtils.isNotBlank(httpResponse)) {
			if (apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");

			}

			else if (httpResponse.startsWith(Constants.Common.NOK)) {
				// Error replies start with NOK and are pipe-delimited, with the error code in the
				// second field. For example, "NOK|123" looks up the string resource named by the
				// error-code prefix followed by 123.
				String[] errorArray = StringUtils.split(httpResponse,
						Constants.Common.PIPE_AS_DELIMITER);
				if (errorArray != null && errorArray.length > 1) {
					if (StringUtils.isNotBlank(errorArray[1])) {
						String messageID = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ errorArray[1];
						int messageIdValue = getResources().getIdentifier(
								messageID, "string", getPackageName());
						String message = getResources().getString(messageIdValue);
						errorMessageText.setText(message);
					}
				}
				// The error page replaces the main layout whether or not a code was found; with no
				// code, the message text keeps its previous content.
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Drops five cached replies so that later screens start without this session's data. It then
	 * broadcasts the sign-out action to any registered receiver and opens the sign-in screen with
	 * a right-to-left exit animation.
	 */
	private void launchBroadcastSignOut() {
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);

		Intent broadCastIntent = new Intent();
		broadCastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadCastIntent);

		Intent signInIntent = new Intent(this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);

	}

	/**
	 * Menu opens the side menu. Back first closes an open side menu, and otherwise shows the exit
	 * dialog or goes back. Both keys return true, so super never handles them as well.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSignIn)
				showExitDialog(PayStubSettingsActivity.this);
			else
				onBackPressed();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Matching is by identity against the stored fields. Dialog button fields stay null until
	 * their dialog has been shown, so they cannot match a real view before then.
	 */
	@Override
	public void onClick(View v) {

		if (v == errorButton) {
			progressBarApp.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
		}

		if (v == dialogExitCancel) {
			exitDialog.dismiss();
		}

		if (v == dialogExitOk) {

			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			// The request has to be built before launchBroadcastSignOut purges the cached sign-in
			// replies; in the other order, processSignoutRequest finds no tokens and sends
			// nothing.
			processSignoutRequest();
			launchBroadcastSignOut();

			// GOOGLE ANALYTICS TRACKING
			GoogleAnalyticsTracker
					.configureGoogleAnalytics(PayStubSettingsActivity.this);
			HashMap<String, String> hitParameters1 = new HashMap<String, String>();
			hitParameters1.put("&t", "event");
			hitParameters1.put("&ec", "Sign Out");
			hitParameters1.put("&ea", "Sign Out Select");
			// Sends an event hit whose category, action and label come from the "&ec", "&ea" and
			// "&el" keys; the label uses the menu name stored at index 7.
			hitParameters1.put("&el",
					"Sign Out from " + SideBarApplication.sLocations[7].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters1);

		}
		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}
		if (v == logoutButton) {
			showLogoutDialog(PayStubSettingsActivity.this);
		}

		if (v == sessionTimeoutCloseButton) {

			// A timeout only cleans up locally; unlike the logout and exit buttons, it sends no
			// sign-out request.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			sessionTimeoutDialog.dismiss();
			launchBroadcastSignOut();

		}

		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}

		// The same sequence as the exit dialog's OK button. The sign-in flag is cleared, the API
		// sign-out is attempted, then cached replies are dropped and receivers are notified.
		if (v == dialogLogoutButton) {
			// The same reasoning about order applies here: processSignoutRequest reads the cache
			// before it is purged.
			Constants.SingInChecking.CHECK_SIGN_IN = false;

			logoutDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();

			// GOOGLE ANALYTICS TRACKING
			GoogleAnalyticsTracker
					.configureGoogleAnalytics(PayStubSettingsActivity.this);
			HashMap<String, String> hitParameters1 = new HashMap<String, String>();
			hitParameters1.put("&t", "event");
			hitParameters1.put("&ec", "Sign Out");
			hitParameters1.put("&ea", "Sign Out Select");
			hitParameters1.put("&el",
					"Sign Out from " + SideBarApplication.sLocations[7].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters1);

		}

		// Row 1 opens PayStubActivity whatever the discovery type is.
		if (v == rlayout1) {

			Intent i = new Intent(this, PayStubActivity.class);

			startActivity(i);

		}

		// Row 2 chooses its target by its current label text. If the text is neither the connect
		// string nor the delink string, the tap does nothing.
		if (v == rlayout2) {
			String ps2 = pstxt2.getText().toString();
			if (ps2 != null
					&& ps2.equals(getResources().getString(
							R.string.pssettings_connect_paystub))) {

				Intent i = new Intent(this, PayStubInfo.class);
				startActivity(i);
			} else {
				String ps3 = pstxt2.getText().toString();
				if (ps3 != null
						&& ps3.equals(getResources().getString(
								R.string.pssettings_delink_paystub))) {

					Intent i = new Intent(this, DelinkPayStub.class);

					startActivity(i);
				}
			}
		}
	}

	/**
	 * Builds the sign-out request from cached tokens. A cached secondary-authentication reply is
	 * checked second, so it wins when both replies are present. Nothing is sent unless a cached
	 * User is there to act as the principal. When the device is offline, the internet-connection
	 * error page is shown instead.
	 */
	private void processSignoutRequest() {

		SignInReplyVO aSignInReplyVO = null;

		// Get SignInreplyVo from cache.
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		Object activityObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (activityObject instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) activityObject;
		}

		// May be null when no user agent has been cached; it is passed to the executor as is.
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		// Create the logout API request
		AbstractRequestVO aSignoutRequestVO = null;
		if (aSignInReplyVO != null) {
			aSignoutRequestVO = new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
		}
		// Get the values needed for sending api call
		if (aSignoutRequestVO != null) {
			IPrincipal aPrincipal = null;

			Object anUser = ObjectCache.getInstance().fetch(User.TAG);
			if (anUser != null && anUser instanceof User) {
				aPrincipal = (IPrincipal) anUser;
			}

			if (aPrincipal != null) {
				// Make a call only when the data connectivity is present.
				ConnectionUtils connectionUtils = null;
				connectionUtils = new ConnectionUtils(getApplicationContext());
				if (connectionUtils != null) {
					if (connectionUtils.checkConnectivity()) {
						// The executor receives this activity as its callback and the sign-out API
						// name, which taskComplete uses to recognise the reply. The request fields
						// come from valuePairs for the principal, and the endpoint comes from a
						// string resource.
						AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(
								this, aSignoutRequestVO
										.valuePairs(aPrincipal),
								Constants.SignOutRequest.KEY_SIGN_OUT,
								userAgent,
								getString(R.string.mobile_mediation_service_endpoint));
						asyncTaskExecutor.execute();
						if (asyncTaskExecutor != null) {
							Log.d(TAG, "Async task executed");
						}
					} else {
						// These changes apply to this activity, even though the caller goes on to
						// start the sign-in screen right after this method returns.
						progressBarApp.setVisibility(View.INVISIBLE);
						// show error page
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorTitleText
								.setText(getResources().getString(
										R.string.error_title));
						String messageID = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
						int messageIdValue = getResources().getIdentifier(
								messageID, "string", getPackageName());
						String message = getResources()
								.getString(messageIdValue);
						errorMessageText.setText(message);
					}
				}
			}
		}
	}

	/**
	 * Shows a session timeout dialog that cannot be cancelled, so Back does not close it; only the
	 * close button can, and it routes through onClick to a local sign-out. The message text is the
	 * resource for the given error code, and the same text is sent as the analytics event label.
	 */
	private void showSessionTimeoutDialog(final Activity context,
			String errorCode) {
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog
				.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);

		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);

		String messageID = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
		int messageIdValue = getResources().getIdentifier(messageID, "string",
				getPackageName());
		String message = getResources().getString(messageIdValue);
		sessionText.setText(message);

		// GOOGLE ANALYTICS TRACKING
		GoogleAnalyticsTracker
				.configureGoogleAnalytics(PayStubSettingsActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", message);
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}

	/**
	 * Builds a new dialog on each call and rebinds the button fields, so onClick compares against
	 * the buttons of the dialog most recently shown. The message string is parsed as HTML.
	 */
	private void showLogoutDialog(final Activity context) {
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button) logoutDialog
				.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog
				.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog
				.findViewById(R.id.signOutMessage);

		logoutMessage.setText(Html.fromHtml(getResources().getString(
				R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	/**
	 * Works like showLogoutDialog, but for the exit panel; its OK button goes through the same
	 * sign-out sequence in onClick.
	 */
	private void showExitDialog(final Activity context) {
		exitDialog = new Dialog(context);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_panel);
		dialogExitCancel = (Button) exitDialog
				.findViewById(R.id.exit_cancel_button);
		dialogExitOk = (Button) exitDialog.findViewById(R.id.exit_ok_button);
		TextView logoutMessage = (TextView) exitDialog
				.findViewById(R.id.exitMessage);

		logoutMessage.setText(Html.fromHtml(getResources().getString(
				R.string.exit_message)));

		dialogExitCancel.setOnClickListener(this);
		dialogExitOk.setOnClickListener(this);
		exitDialog.show();
	}

	/**
	 * Byte-array replies are ignored, because this screen only issues requests that return string
	 * replies.
	 */
	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
	}

}
