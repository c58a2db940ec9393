/*
 * Shows the pay stub introduction screen inside a sliding-menu activity and handles its sign-out
 * and session paths. onCreate lays out the screen, puts a MenuListFragment behind it and applies
 * branding images. The sidebar, logout and dialog buttons report to onClick, which tells them
 * apart by comparing the clicked view with fields that the dialog builders refill each time they
 * run. Signing out runs invokeSignOutService, which sends an asynchronous request with cached
 * tokens, then launchBroadcastSignOut, which clears those caches, broadcasts the sign-out and
 * opens sign-in. Replies come back through taskComplete, which reacts only to session-expiry
 * codes.
 */
package com.obrelia.moneynetwork.paystub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.home.TransactionActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.util.ArrayList;
import java.util.HashMap;

public class PayStubInfo extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback {

	Button connect, cancel;
	/**
	 * Canonical class name, handed to the menu fragment under KEY_PREVIOUS_ACTIVITY so the menu
	 * receives the identity of the screen hosting it.
	 */
	public static final String TAG = PayStubInfo.class.getCanonicalName();
	private HashMap<String, String> pSelements;
	private ArrayList<String> elements;
	private JSONObject psDataJSON;
	/**
	 * Filled only by shownoAuthif with the auth elements array from a reply; an empty array there
	 * triggers the no-auth dialog.
	 */
	private JSONArray psAuthele;

	private String sourceAPI = null;

	private TextView headerScreenText;

	private TextView sessionText = null;

	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;

	private Dialog logoutDialog = null;
	private Dialog sessionTimeoutDialog = null;

	private Button sessionTimeoutCloseButton = null;
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;

	private Button dialogExitOk = null;
	private Button dialogExitCancel = null;
	private Dialog exitDialog = null;
	Typeface robobold;
	Typeface roboregular;
	Typeface robocondbold;

	private ProgressBar progressBarActivity;

	private LinearLayout mainLayout;
	private LinearLayout errorLayout;
	private LinearLayout errorButton;
	private TextView errorMessageText;
	private TextView errorTitleText;
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	private ProgressBar progressList;
	/**
	 * Chooses in onKeyUp what Back does: true shows the exit dialog, false navigates back
	 * normally.
	 */
	private boolean fromSignIn = false;
	private Dialog noAuthDialog = null;
	private TextView noauthtxt = null;
	private Button noauthOkButton = null;

	private SharedPreferences paystubDataSettings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order cannot change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.MyTheme);
		setContentView(R.layout.paystub_connect_intro);
		setBehindContentView(R.layout.frame);

		// set the Above View
		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		
		
		headerScreenText
				.setText("Settings");
		// set the Behind View
		Bundle fragBundle = new Bundle();
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY,TAG);
		MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(fragBundle);
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// replace swaps whatever sits in the frame container for the menu list; commit only
		// schedules the change, so the menu appears after onCreate returns.
		t.replace(R.id.frame, fragment);
		t.commit();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);
		

		// Branding image locations come from the content URL preferences (mode 0 is
		// Context.MODE_PRIVATE); a missing key yields null, which is passed on to
		// DisplayBrandImage with the brand type code. Both vertical nav bars use the same NAV
		// image.
		SharedPreferences contentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		(new AssortedUtils(this)).DisplayBrandImage(navBarImage,
				contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE,
						null), BrandContentType.BACKGROUND.getCode());

		(new AssortedUtils(this)).DisplayBrandImage(vertNav1,
				contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
						null), BrandContentType.NAV.getCode());

		(new AssortedUtils(this)).DisplayBrandImage(vertNav2,
				contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
						null), BrandContentType.NAV.getCode());

		(new AssortedUtils(this)).DisplayBrandImage(sideBarButton,
				contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE,
						null), BrandContentType.MENU.getCode());

		(new AssortedUtils(this)).DisplayBrandImage(logoutButton,
				contentURLSettings.getString(
						Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		sideBarButton.setOnClickListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		progressBarActivity = (ProgressBar) findViewById(R.id.progressBarActivity);

		logoutButton.setOnClickListener(this);
		Typeface.createFromAsset(
				getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
		Typeface.createFromAsset(
				getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
		Typeface.createFromAsset(getAssets(),
				"fonts/RobotoCondensed/RobotoCondensed-Bold.ttf");

		connect = (Button) findViewById(R.id.bt_psinfo_connect);
		cancel = (Button) findViewById(R.id.bt_psinfo_cancel);

	}

	

	/**
	 * Shows the no-auth dialog only when the reply has a PS_AUTH_ELEMENTS key whose array is
	 * empty; with the key absent nothing happens, and a JSON failure is only printed. The array is
	 * copied by serialising it and parsing the text back, so psAuthele holds a separate instance.
	 */
	private void shownoAuthif(JSONObject psDataJSON2) {
		try {

			new JSONObject();
			if (psDataJSON2.has(Constants.SignInReply.PS_AUTH_ELEMENTS)) {
				psAuthele = new JSONArray(psDataJSON2.getJSONArray(
						Constants.SignInReply.PS_AUTH_ELEMENTS).toString());

				if(psAuthele.length()<1)
				{
				shownoAuthDialog(PayStubInfo.this);
				}

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	

	/**
	 * Calls the superclass back handling directly, so onKeyUp's menu and exit-dialog checks are
	 * skipped.
	 */
	public void goBack(View v) {
		super.onBackPressed();
	}

	/**
	 * Handled on key release. Menu opens the sliding menu; Back first closes an open menu, and
	 * only with the menu closed does it show the exit dialog or go back, depending on fromSignIn.
	 * Menu and Back always return true so the key is consumed; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSignIn) {
				showExitDialog(PayStubInfo.this);
			} else {
				onBackPressed();
			}
		}

		return (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				|| super.onKeyUp(keyCode, event);
	}

	/**
	 * Acts only when the reply names a session-timeout or invalid-session-token error: the
	 * progress bar is hidden and the session dialog shown. A blank reply, a reply without the
	 * error-code key (getString throws JSONException, caught and ignored) or any other code,
	 * including a normal sign-out reply, leaves the screen unchanged.
	 */
	@Override
	public void taskComplete(String httpResponse, String source) {

		Log.i("alex taskcomplete in paystub summary activity: ", " result  : "
				+ httpResponse);
		Log.i("alex taskcomplete in paystub summary activity: ",
				" source  : " + source);

		if (StringUtils.isNotBlank(httpResponse)) {
			try {
				
				JSONObject ob = new JSONObject(httpResponse);
				final String err = ob.getString(Constants.ActivityReply.KEY_ERROR_CODE);
				if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(err)
						|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
								.equals(err)) {
					progressBarActivity.setVisibility(View.GONE);
					showSessionTimeoutDialog(PayStubInfo.this, err);
					return;
				}
					
			} catch (JSONException e) {

			}

		}

}

	@Override
	public void taskComplete(byte[] bytes, String source, String url) {

	}

	public void connect_paystub(View v) {
		Intent i = new Intent(this, ConnectPaystubActivity.class);
		startActivity(i);
		
	}

	/**
	 * Opens TransactionActivity, whereas the cancel button branch in onClick opens
	 * QuickViewActivity.
	 */
	public void cancel_paystub(View v) {
		Intent i = new Intent(this, TransactionActivity.class);
		startActivity(i);	
		
	}

	/**
	 * Every branch compares references, not ids, against fields; the dialog button fields stay
	 * null until their dialog is built, so no real view matches them before then.
	 */
	@Override
	public void onClick(View view) {
		if (view == sideBarButton) {
			getSlidingMenu().showBehind();
		}

		if (view == logoutButton) {
			showLogoutDialog(PayStubInfo.this);
		}

		if (view == dialogLogoutButton) {

			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			// invokeSignOutService must run before launchBroadcastSignOut: it reads the session
			// reply and user from ObjectCache, which the broadcast step purges, so the reverse
			// order would find no reply and send no sign-out request.
			invokeSignOutService();
			launchBroadcastSignOut();
			GoogleAnalyticsTracker.configureGoogleAnalytics(PayStubInfo.this);
			// Event hit for the analytics tracker: &t is the hit type, &ec the category, &ea the
			// action and &el the label, which names the menu entry stored at sLocations[1].
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t",
					"event");
			hitParameters
					.put("&ec", "Sign Out");
			hitParameters.put("&ea",
					"Sign Out Select");
			hitParameters.put("&el",
					("Sign Out from " + SideBarApplication.sLocations[1]
							.getMenuName()));
			GoogleAnalyticsTracker.sendScreen(hitParameters);
		}

		if (view == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		// No sign-out request is sent after a session error; only the local cleanup and the move
		// to sign-in run.
		if (view == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			launchBroadcastSignOut();
		}

		if (view == dialogExitCancel) {
			exitDialog.dismiss();
		}
		if (view == dialogExitOk) {
			// Same sequence as the logout button: clear the flag, send the sign-out request, then
			// purge caches and open sign-in, keeping the request before the purge.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			invokeSignOutService();
			launchBroadcastSignOut();
			GoogleAnalyticsTracker.configureGoogleAnalytics(PayStubInfo.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t",
					"event");
			hitParameters
					.put("&ec", "Sign Out");
			hitParameters.put("&ea",
					"Sign Out Select");
			hitParameters.put("&el",
					("Sign Out from " + SideBarApplication.sLocations[1]
							.getMenuName()));
			GoogleAnalyticsTracker.sendScreen(hitParameters);
		}

		if (view == connect) {
			Intent i = new Intent(PayStubInfo.this, ConnectPaystubActivity.class);
			startActivity(i);
		}

		if (view == cancel) {
			Intent i = new Intent(PayStubInfo.this, QuickViewActivity.class);
			startActivity(i);
		}
	

	}

	/**
	 * Purges the four cached replies so later fetches of those keys find nothing, broadcasts
	 * BROADCAST_RECEIVER_SIGNOUT for any registered receiver, then opens SignInActivity with no
	 * enter animation and right_left as the exit animation. This activity is not finished here.
	 */
	private void launchBroadcastSignOut() {
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		// Broadcast sign out
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);

		// Launch Sign In screen
		Intent signInIntent = new Intent(this, SignInActivity.class);

		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);
	}

	/**
	 * Sends the sign-out request only when a session reply, a cached User and a network connection
	 * are all present; without a reply or user it returns silently, and without a connection it
	 * swaps the main page for the error page instead. The request runs on AsynchronousTaskExecutor
	 * with this activity as callback and KEY_SIGN_OUT as source, so its reply arrives in
	 * taskComplete.
	 */
	private void invokeSignOutService() {
		// Get the account token and session token for sign out
		SignInReplyVO aSignInReplyVO = null;
		Object aReply = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (aReply != null && (aReply instanceof SignInReplyVO)) {
			aSignInReplyVO = (SignInReplyVO) aReply;
		}

		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)) {
			// A cached secondary-authentication reply replaces the plain sign-in reply, so its
			// tokens are the ones sent.
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		// To form Http Request header parameters, construct the request vo
		// object

		if (aSignInReplyVO != null) {
			// Construct request for sign out
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());

			if (aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				// Get cached user instance to construct request body
				// parameters
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null && (anUser instanceof User)) {
					aPrincipal = (IPrincipal) anUser;
				}
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());
					if (connection != null) {
						if (connection.checkConnectivity()) {
							AsynchronousTaskExecutor executor = new AsynchronousTaskExecutor(
									this, aSignoutRequestVO
											.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,
									getString(R.string.mobile_mediation_service_endpoint));

							executor.execute();
						} else {
							progressBarActivity.setVisibility(View.GONE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							// The message is found by resource name: the error prefix plus the
							// internet-connection code. A string with that name must exist;
							// otherwise getIdentifier returns 0 and getString throws
							// Resources.NotFoundException.
							String key = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int resId = getResources().getIdentifier(key,
									"string", getPackageName());
							String errorMessage = getResources().getString(
									resId);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
	}

	/*
	 * Logout dialog
	 */
	private void showLogoutDialog(final Activity context) {
		// Each call builds a new dialog and overwrites dialogCancelButton and dialogLogoutButton,
		// so onClick recognises only the buttons of the most recent dialog. Html.fromHtml renders
		// any markup in logout_message.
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

	/*
	 * Exit dialog
	 */
	private void showExitDialog(final Activity context) {
		// Built like the logout dialog; its buttons replace dialogExitCancel and dialogExitOk,
		// which onClick matches for Cancel (dismiss only) and OK (full sign-out).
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

	/*
	 * Session Time Out Dialog
	 */
	private void showSessionTimeoutDialog(final Activity context, String errorCode) {
		// Not cancelable, so Back cannot close it; the close button is the only way out and signs
		// the user out locally. The message is the string named by the error prefix plus
		// errorCode, e.g. prefix + ERROR_CODE_SESSION_TIMED_OUT for a timeout, and that string
		// must exist or getString throws.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		String key = Constants.ErrorCode.ERROR_CODE_PREFIX
				+ errorCode;
		int resId = getResources().getIdentifier(key, "string",
				getPackageName());
		String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);

		sessionTimeoutDialog.show();
	}

	
	/**
	 * Also non-cancelable; its OK button uses its own listener rather than onClick, starting
	 * QuickViewActivity before dismissing the dialog. Any failure while building or showing it is
	 * printed and swallowed.
	 */
	private void shownoAuthDialog(final Activity context) {
		try {

			noAuthDialog = new Dialog(context);
			noAuthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			noAuthDialog.setContentView(R.layout.noauthdialog);
			noAuthDialog.setCancelable(false);

			noauthOkButton = (Button) noAuthDialog
					.findViewById(R.id.noAuthOkButton);

			noauthOkButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					Intent i = new Intent(PayStubInfo.this,QuickViewActivity.class);
					startActivity(i);			
					noAuthDialog.dismiss();

				}
			});
			noAuthDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
