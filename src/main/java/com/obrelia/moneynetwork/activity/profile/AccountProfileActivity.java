/*
 * Shows the account profile menu, whose four rows each open a separate profile screen, and handles
 * sign-out from either the lock button or the back-key exit prompt. onCreate builds the sliding
 * side menu, applies branding images from shared preferences and wires every clickable view to
 * onClick. Both confirm buttons run the same sequence: clear the sign-in check flag, send an
 * asynchronous sign-out request built from the cached sign-in reply and user, then purge cached
 * replies, broadcast the sign-out action and open SignInActivity. The sign-out reply comes back
 * through taskComplete, which only logs it.
 */
package com.obrelia.moneynetwork.activity.profile;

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
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.util.HashMap;

/**
 * Every click, including the buttons inside the logout and exit dialogs, is routed to the single
 * onClick switch, and the asynchronous sign-out reply returns through the AsynchronousTaskCallback
 * methods.
 */
public class AccountProfileActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback {

	/** The TextView for headerText. */
	private TextView headerText;
	/** The TextView for contactInfo. */
	private TextView contactInfo;
	/** The TextView for commPref. */
	private TextView commPref;
	/** The TextView for changePassword. */
	private TextView changePassword;
	/** The TextView for editSecurityQuestion. */
	private TextView editSecurityQuestion;
	/** Initialize the TAG. */
	public static String TAG = AccountProfileActivity.class.getCanonicalName();
	/** Initialize the mainLayout . */
	private LinearLayout mainLayout;
	/** Initialize the errorLayout . */
	private LinearLayout errorLayout;
	/** Initialize the errorTitleText . */
	private TextView errorTitleText, errorMessageText;
	/** Initialize the errorButton . */
	private LinearLayout errorButton;
	/** The aSignInReplyVO object declaration. */
	private SignInReplyVO aSignInReplyVO;
	/** ProgressBar Object for internet check. */
	private ProgressBar progressBar;
	/** Calling intent type passed by the starting activity. */
	private int callingIntent;
	/** For checking whether coming from signin. */
	private boolean fromSignIn = false;

	/** variable for sidebar button object. */
	private ImageView sideBarButton = null;

	/** logout button object. */
	private ImageView logoutButton = null;

	/** dialog cancel button for dialog panel. */
	private Button dialogCancelButton = null;

	/** dialog logout button object. */

	private Button dialogLogoutButton = null;
	/** dialog Exit ok button. */
	private Button dialogExitOk = null;
	/** dialog Exit Cancel. */
	private Button dialogExitCancel = null;

	/** Variable to do a logout. */
	private Dialog logoutDialog = null;
	/** Variable to do a exit. */
	private Dialog exitDialog = null;

	/** variable for background image. */
	private ImageView navBarImage = null;
	/** variable for vertical background image(Left). */
	private ImageView vertNav1 = null;
	/** variable for vertical background image(Right). */
	private ImageView vertNav2 = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object object = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (object != null && object instanceof SignInReplyVO) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) object;
		}
		object = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (object != null
				&& object instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) object;
		}
		// Google Analytics :S
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		// The map keys follow Google Analytics hit parameter names: &t is the hit type and &cd the
		// screen name reported for this page.
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", Constants.ReportPages.PROFILE_CHANNEL_PAGE);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		// Google Analytics :E
		Constants.Common.APP_EXISTS = Constants.Common.NOK;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.accountprofile);
		// set the Behind View
		setBehindContentView(R.layout.frame);
		Bundle args = new Bundle();
		args.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment menuFragment = new MenuListFragment();
		menuFragment.setArguments(args);
		setBehindContentView(R.layout.frame);
		// The replace targets R.id.frame, which exists only in the behind layout, so
		// setBehindContentView has to run before this transaction.
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.frame, menuFragment);
		// commits the transaction
		t.commit();
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		// A scale of 0.25 makes the menu behind move at a quarter of the distance the content
		// above is dragged.
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);
		navBarImage = (ImageView) this.findViewById(R.id.navBar);
		vertNav1 = (ImageView) this.findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) this.findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) this.findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) this.findViewById(R.id.logout);

		// Each image key is read with a null default, so a missing preference passes null to
		// DisplayBrandImage rather than failing here.
		SharedPreferences contentUrlPrefs = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contentUrlPrefs
				.getString(Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contentUrlPrefs
				.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contentUrlPrefs
				.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentUrlPrefs
				.getString(Constants.Common.KEY_MENU_IMAGE, null),
				BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentUrlPrefs
				.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		/** Component initialization for the account profile layout */
		headerText = (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.menu_account_title);
		// The four profile rows share this activity as listener; onClick tells them apart by view
		// id.
		contactInfo = (TextView) findViewById(R.id.contactInformation);
		contactInfo.setOnClickListener(this);
		commPref = (TextView) findViewById(R.id.commPref);
		commPref.setOnClickListener(this);
		changePassword = (TextView) findViewById(R.id.changePassword);
		changePassword.setOnClickListener(this);
		editSecurityQuestion = (TextView) findViewById(R.id.editSecQuestion);
		editSecurityQuestion.setOnClickListener(this);

		// if the activity started from signIn page then the back key has to
		// show the alert panel for exit
		callingIntent = getIntent().getIntExtra(
				Constants.Common.KEY_CALLING_INTENT, 0);
		// When the extra is absent the default of 0 leaves fromSignIn false, so the back key falls
		// through to the normal onBackPressed.
		if (callingIntent == 10) {
			fromSignIn = true;
		}
		// These views make up the error page, which processSignoutRequest shows in place of the
		// main layout when there is no connection.
		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBarAccountDetails);
		sideBarButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * @see Activity#onPause() override onPause method.
	 */
	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// hardware menu button and back button, listener.
	/*
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu opens the side menu; back first closes the side menu if it is open, otherwise it
		// shows the exit prompt for a sign-in launch or goes back normally.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& this.getSlidingMenu().isBehindShowing()) {
			this.getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSignIn) {
				showExitDialog(this);
			} else {
				onBackPressed();
			}
		}
		// Menu and back are reported as consumed so the default key handling does not act on them
		// a second time.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * This method is called when components are clicked.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// The exit and logout ids are reachable only after showExitDialog or showLogoutDialog has
		// created the matching dialog, so exitDialog and logoutDialog are set whenever their cases
		// run.
		switch (v.getId()) {
		case R.id.contactInformation:
			intent = new Intent(this, ContactInformationActivity.class);
			overridePendingTransition(0, R.anim.right_left);
			startActivity(intent);
			break;
		case R.id.commPref:
			intent = new Intent(this, CommunicationPrefActivity.class);
			overridePendingTransition(0, R.anim.right_left);
			startActivity(intent);
			break;
		case R.id.changePassword:
			intent = new Intent(this, ChangePasswordActivity.class);
			overridePendingTransition(0, R.anim.right_left);
			startActivity(intent);
			break;
		case R.id.editSecQuestion:
			intent = new Intent(this, EditSecurityQuestionActivity.class);
			overridePendingTransition(0, R.anim.right_left);
			startActivity(intent);
			break;
		case R.id.exit_cancel_button:
			exitDialog.dismiss();
			break;
		case R.id.exit_ok_button:
			// change check signin status
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			// API call for signOut
			processSignoutRequest();
			launchBroadcastSignOut();
			// Google Analytics :S
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			// This event hit uses &ec, &ea and &el as category, action and label; the same values
			// are sent from the logout confirm case below.
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			hitParameters.put("&el", "Sign Out from " + Constants.ReportPages.PROFILE_CHANNEL_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			// Google Analytics :E
			break;
		case R.id.logout_cancel_button:
			logoutDialog.dismiss();
			break;
		case R.id.logout_ok_button:
			// change check sign in status
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			// API call for signOut
			processSignoutRequest();
			launchBroadcastSignOut();
			// Google Analytics :S
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters1 = new HashMap<String, String>();
			hitParameters1.put("&t", "event");
			hitParameters1.put("&ec", "Sign Out");
			hitParameters1.put("&ea", "Sign Out Select");
			hitParameters1.put("&el", "Sign Out from " + Constants.ReportPages.PROFILE_CHANNEL_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters1);
			// Google Analytics :E
			break;
		// The sidebar button opens the same menu as the hardware menu key.
		case R.id.sidebar_button:
			getSlidingMenu().showBehind();
			break;
		case R.id.logout:
			showLogoutDialog(this);
			break;

		}
	}

	/**
	 * This metod is for getting SignIn record value from cache and do a
	 * signout.
	 */
	private void processSignoutRequest() {
		// The secondary-authentication reply is checked second, so when both are cached it wins;
		// when neither is cached the field keeps whatever it held from an earlier call.
		Object object = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (object != null && object instanceof SignInReplyVO) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) object;
			this.aSignInReplyVO = aSignInReplyVO;
		}
		object = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (object != null
				&& object instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) object;
			this.aSignInReplyVO = aSignInReplyVO;
		}
		// get device user agent
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		// make a request to sign out API
		if (aSignInReplyVO != null) {
			// The request carries the account token, session token and program id taken from the
			// chosen sign-in reply.
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
			if (aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				// Nothing is sent unless a User is cached, since its principal is required to
				// build the request's value pairs.
				Object anObject = ObjectCache.getInstance().fetch(User.TAG);
				if (anObject != null && anObject instanceof User) {
					User anUser = (User) anObject;
					aPrincipal = (IPrincipal) anUser;
				}
				/** Pass the principal object in the valuePairs() method. */
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());
					if (connection != null) {
						// FOR ONLINE CHECKING
						if (connection.checkConnectivity()) {
							// FOR ONLINE CHECKING
							AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(
									this, aSignoutRequestVO
											.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT,
									userAgent, getString(R.string.mobile_mediation_service_endpoint));
							if (asyncTaskExecutor != null) {
								// The request runs in the background and its reply arrives later
								// in taskComplete with the sign-out service key.
								asyncTaskExecutor.execute();
								Log.d(TAG, "Async task executed");
							}
						} else {
							// FOR ONLINE CHECKING START
							progressBar.setVisibility(View.INVISIBLE);
							// When offline, the request is dropped and the error page replaces the
							// main layout.
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							int resourceId = 0;
							String erroCode = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							// The message resource is found by name, built by joining the
							// error-code prefix with the internet-connection code.
							resourceId = getResources().getIdentifier(erroCode,
									"string", this.getPackageName());
							String errorMessage = getResources().getString(resourceId);
							errorMessageText.setText(errorMessage);
							// FOR ONLINE CHECKING END
						}
					}
				}
			}
		}
	}

	/**
	 * Asynchronous closure for task completion.
	 */
	@Override
	public void taskComplete(String result, String serviceIdentifierKey) {
		// The reply is matched by service key and only logged; a blank result or another key is
		// ignored.
		if (StringUtils.isNotBlank(result)
				&& serviceIdentifierKey
						.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
			Log.d(TAG, "SignOut API Response");
		}

	}

	/**
	 * This metod is to launch broad cast message and go to SignInActivity
	 * Screen.
	 */
	private void launchBroadcastSignOut() {
		// purge the data from cache
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		// Removing both sign-in replies means later cache lookups, including
		// processSignoutRequest, find no tokens until the user signs in again.
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);
		// The sign-out action is broadcast so that any receiver registered for it is told of the
		// sign-out.
		Intent anIntent = new Intent();
		anIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(anIntent);
		// The transition override comes after startActivity so it applies to this switch to the
		// sign-in screen.
		Intent homeIntent = new Intent(this, SignInActivity.class);
		startActivity(homeIntent);
		overridePendingTransition(0, R.anim.right_left);
	}

	/**
	 * LogOut message dialog box.
	 */
	private void showLogoutDialog(Activity context) {
		// A new dialog is built on each call, and the field is overwritten so the onClick cases
		// dismiss the one currently shown.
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
		// Both dialog buttons call back into this activity's onClick, which dismisses or signs out
		// by button id.
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);

		logoutDialog.show();
	}

	/**
	 * Exit message dialog box.
	 */
	private void showExitDialog(Activity context) {
		// Shown only from the back key when the screen was opened from sign-in; its OK button
		// takes the same sign-out path as the logout dialog.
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
	 * Byte-array replies are not used by this screen, so this callback does nothing.
	 */
	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
	}

}
