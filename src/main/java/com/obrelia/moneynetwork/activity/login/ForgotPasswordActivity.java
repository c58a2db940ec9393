/*
 * Collects a user name, checks it on the device, then sends a signed validation request and opens
 * ForgotPasswordParameterActivity when the reply succeeds. onCreate builds the sliding menu, brand
 * images and form. The continue button's onClick validates the name and calls invokeCardParameter,
 * which builds a body, signs it with a cached MAC key and a timestamp, and hands the request to
 * AsynchronousTaskExecutor. Replies reach taskComplete, which shows the error page for replies
 * starting with NOK and otherwise passes the text to processValidateCardDetails. A User must be
 * cached in ObjectCache, or no request is sent and no reply is acted on.
 */
package com.obrelia.moneynetwork.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.ValidateCardReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.ForgotPasswordValidationParameterRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * Lets the user enter a user name to start the forgot password flow. The
 * user name is validated by the server before the next step is shown.
 */
public class ForgotPasswordActivity extends SlidingFragmentActivity implements View.OnClickListener,AsynchronousTaskCallback {

	/** Debugging tag for the activity. */
	public static String TAG = ForgotPasswordActivity.class.getCanonicalName();

	/**
	 * Public static reference to the running instance, reachable from anywhere in the app; each
	 * onCreate overwrites it and nothing here clears it.
	 */
	public static Activity forgotPassword = null;

	/** Sign out button. */
	private ImageView logoutButton = null;

	/** Main content of the screen. */
	private ScrollView mainLayout = null;

	/** Progress bar for showing positive actions */
	private ProgressBar progressBar = null;

	/**
	 * Header label, set to the forgot password title once in onCreate.
	 */
	private TextView headerText;

	/** EditText for the user name. */
	private EditText usernameText;

	/** Button to continue with the entered user name. */
	private Button continueButton;

	/** Button to cancel the flow. */
	private Button cancelButton = null;

	/** LinearLayout for showing the error page. */
	private LinearLayout errorLayout;

	/** TextView for showing the error title text. */
	private TextView errorTitleText;

	/** TextView for showing the error message. */
	private TextView errorMessageText;

	/** Try again button on the error page. */
	private LinearLayout errorButton;

	/** Dialog for session timeout information. */
	private Dialog sessionTimeoutDialog = null;

	/** TextView for session text. */
	private TextView sessionText = null;

	/** Button for a session timeout. */
	private Button sessionTimeoutCloseButton = null;

	/** LinearLayout for showing the user error layout. */
	private LinearLayout userErrorLayout = null;

	/** LinearLayout for showing the user error layout. */
	private LinearLayout userErrorTextLayout = null;

	/** TextView for showing the User error text. */
	private TextView userErrorText = null;

	/** The nav menu button */
	private ImageView sideBarButton = null;

	/**
	 * Kept so that onKeyUp can repeat the same feature list check that onCreate used to set up the
	 * menu.
	 */
	private AssortedUtils aCommonUtils = null;

	/**
	 * API key of the last request, assigned only once invokeCardParameter finds a cached User; the
	 * try again button reads it to decide whether to resend.
	 */
	private String sourceAPI = null;

	/**
	 * Last user name submitted with the continue button, reused by the try again button.
	 */
	private String userName = null;

	private ImageView navBarImage = null;

	private ImageView vertNav1 = null;

	private ImageView vertNav2 = null;

	/**
	 * Body string that the message signature is computed over, with only request_data URL encoded.
	 */
	private String requestBody = null;

	/**
	 * Milliseconds since the epoch as a decimal string, sent with the signature it was signed
	 * into.
	 */
	private String httpHeaderTimeStamp = null;

	/**
	 * Signature built from the request body, timestamp and MAC key.
	 */
	private String messageSignatureSignIn = null;

	/**
	 * MAC key read from ObjectCache under the sign in key.
	 */
	private String serverMacKey = null;

	/**
	 * Device fingerprint; stays at its previous value, null on the first call, if generating it
	 * throws.
	 */
	private String deviceFingerPrint = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity#onCreate
	 * (android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Published before any view lookups, so the static reference exists even if later setup
		// fails.
		forgotPassword = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.password_user);

		// Show the Rear view selector menu
		// set the Behind View
		setBehindContentView(R.layout.frame);

		// The menu fragment receives this activity's TAG as the previous activity key.
		Bundle arguments = new Bundle();
		arguments.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

		// Add the fragments
		MenuListFragment mFrag = new MenuListFragment();
		mFrag.setArguments(arguments);

		// Show the Rear view selector menu
		// set the Behind View
		setBehindContentView(R.layout.frame);
		// Puts the menu fragment into the behind frame; the frame layout must be set as the behind
		// view before this replace.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, mFrag);
		t.commit();

		// Enabling Sliding Menu for all the Activities of the Application
		setSlidingActionBarEnabled(true);

		// customize the SlidingMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);

		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);
		// Brand image keys come from private preferences; a missing key yields null, which is
		// passed on to DisplayBrandImage.
		SharedPreferences contentPreferences = this.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);

		// A new AssortedUtils is made for each image; the nav image key feeds both vertical bars.
		AssortedUtils utils = new AssortedUtils(this);
		// Load the brand images
		utils.DisplayBrandImage(navBarImage, contentPreferences.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());

		utils = new AssortedUtils(this);
		utils.DisplayBrandImage(vertNav1, contentPreferences.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());

		utils = new AssortedUtils(this);
		utils.DisplayBrandImage(vertNav2, contentPreferences.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());

		utils = new AssortedUtils(this);
		utils.DisplayBrandImage(sideBarButton, contentPreferences.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());

		utils = new AssortedUtils(this);
		utils.DisplayBrandImage(logoutButton, contentPreferences.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());

		// The feature list check decides whether the sliding menu can be opened here at all.
		aCommonUtils = new AssortedUtils(this);
		// Check for feature list for menu display
		if (aCommonUtils.checkFeatureList()) {
			// When the check passes, the menu takes touch gestures and the side bar button is
			// shown and wired.
			getSlidingMenu().setTouchModeAbove(1);
			getSlidingMenu().setTouchModeBehind(0);
			sideBarButton.setVisibility(View.VISIBLE);
			sideBarButton.setOnClickListener(this);
		} else {
			// Otherwise both touch modes are set to 2 and the side bar button is hidden, leaving
			// the menu key and the button as the only ways to open it.
			getSlidingMenu().setTouchModeAbove(2);
			getSlidingMenu().setTouchModeBehind(2);
			sideBarButton.setVisibility(View.GONE);
		}

		headerText = (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.forgot_password);
		usernameText = (EditText) findViewById(R.id.enterUsername);

		continueButton = (Button) findViewById(R.id.forgotPasswordContinue);
		cancelButton = (Button) findViewById(R.id.forgotPasswordCancel);
		continueButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		userErrorLayout = (LinearLayout) findViewById(R.id.userDetailsErrorLayout);
		userErrorTextLayout = (LinearLayout) findViewById(R.id.userDetailsErrorTextLayout);
		userErrorText = (TextView) findViewById(R.id.userDetailsErrorText);
		Object signinoReply = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (signinoReply != null && signinoReply instanceof SignInReplyVO) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) signinoReply;
		}
		Object aSignInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (aSignInSecAuthReplyVO != null && aSignInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) aSignInSecAuthReplyVO;
		}

		// Static sign in flag: when set, a forgot flow event is sent and the logout button works;
		// when cleared, the logout button is hidden.
		if (Constants.SingInChecking.CHECK_SIGN_IN) {
			// for Google analytics
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			// Track the google analytics details for forgot password
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			// Google Analytics event fields: hit type, category, action and label.
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Forgot");
			hitParameters.put("&ea", "Forgot Password");
			hitParameters.put("&el", "Start Forgot Flow");
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			logoutButton.setOnClickListener(this);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		// Views for the three screen states: form, progress bar and error page with a try again
		// button.
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		progressBar = (ProgressBar) findViewById(R.id.progressBarPassword);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
	}

	/**
	 * Sends the signed forgot password validation request for the user name.
	 * 
	 * @param username
	 */
	private void invokeCardParameter(String username) {
		// The form is hidden behind the progress bar until a reply, an offline error or onResume
		// brings a visible state back.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		AbstractRequestVO aForgotPasswordValidationParameterRequestVO = new ForgotPasswordValidationParameterRequestVO(username);
		if (aForgotPasswordValidationParameterRequestVO != null) {
			IPrincipal aPrincipal = null;
			// Without a cached User nothing below runs, so the progress bar stays visible and no
			// request is sent.
			Object anUser = ObjectCache.getInstance().fetch(User.TAG);
			if (anUser != null && anUser instanceof User) {
				aPrincipal = (IPrincipal) anUser;
			}

			// User agent string cached elsewhere under a device key, passed through to the
			// executor.
			String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			DroidUtils droidUtils = new DroidUtils(this);

			if (aPrincipal != null) {
				// Remembered so that the try again button on the error page can repeat this
				// request.
				sourceAPI = Constants.ForgotPasswordValidationParameterRequest.KEY_PASSWORD_VALIDATION_REQUEST;
				// Build the request body for the signature; only request_data is URL encoded
				StringBuffer request = new StringBuffer();
				// Pairs are joined as name=value&; only request_data is URL encoded, the other
				// values go in raw.
				for (NameValuePair nvp : aForgotPasswordValidationParameterRequestVO.valuePairs(aPrincipal)) {
					if (nvp.getName().equals("request_data")) {
						try {
							// On an encoding failure this pair is left out of the signed body but
							// is still in the pairs the executor sends.
							request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
					}
				}
				// Drops the trailing ampersand. Example: pairs a=1 and request_data "x y" give
				// "a=1&request_data=x+y&", trimmed to "a=1&request_data=x+y". With no pairs the
				// end index would be -1 and substring would throw.
				requestBody = request.substring(0, request.length() - 1).toString();
				serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
				// The signature covers the body string, the timestamp and the MAC key, so all
				// three must come from this same call.
				messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
				try {
					// Failures in generating the fingerprint are only printed; the request is
					// still sent.
					deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}
				
				ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
				if (connection != null) {
					// The request is only sent when the connectivity check passes; otherwise the
					// error page is shown instead.
					if (connection.checkConnectivity() == true) {
						// This activity is passed in as the AsynchronousTaskCallback whose
						// taskComplete methods handle the reply; the pairs are fetched again
						// rather than sending requestBody.
						AsynchronousTaskExecutor aAsynchronousTaskExecutor = new AsynchronousTaskExecutor(this, aForgotPasswordValidationParameterRequestVO.valuePairs(aPrincipal), Constants.ForgotPasswordValidationParameterRequest.KEY_PASSWORD_VALIDATION_REQUEST, userAgent,
								getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey,deviceFingerPrint);
						if (aAsynchronousTaskExecutor.execute(new Void[0]) != null) {
							Log.d(TAG, "Async task executed");
						}
					} else {
						// Offline: the error page shows the message stored under the error prefix
						// plus the internet connection code.
						progressBar.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorTitleText.setText(this.getResources().getString(R.string.error_title));
						String errorCodePrefix = Constants.ErrorCode.ERROR_CODE_PREFIX;
						String key = errorCodePrefix.concat(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
						// getIdentifier returns 0 when no string matches the key, and getString(0)
						// then throws Resources.NotFoundException, which is not caught here.
						int stringResourceIdNtwkError = getResources().getIdentifier(key, "string", getPackageName());
						String errorMessage = this.getResources().getString(stringResourceIdNtwkError);
						errorMessageText.setText(errorMessage);
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obrelia.moneynetwork.task.AsynchronousTaskCallback#taskComplete
	 * (java.lang.String, java.lang.String)
	 */
	@Override
	public void taskComplete(String result, String apiName) {
		// Only the NOK branch fills this message.
		String bp = null;
		if (StringUtils.isNotBlank(result)) {
			// Error replies start with NOK and carry a code after a pipe. Example: "NOK|1001"
			// splits to {"NOK","1001"}, so the key becomes the error prefix plus "1001".
			if (result.startsWith(Constants.Common.NOK)) {
				// Error reply
				String[] errorMsg = StringUtils.split(result, Constants.Common.PIPE_AS_DELIMITER);
				// A bare NOK with no code still shows the error page, with whatever message text
				// was there before.
				if (errorMsg != null && errorMsg.length > 1) {
					if (StringUtils.isNotBlank(errorMsg[1])) {
						String errorCodePrefix = Constants.ErrorCode.ERROR_CODE_PREFIX;
						String key = errorCodePrefix.concat(errorMsg[1]);
						int stringResourceIdNtwkError = getResources().getIdentifier(key, "string", getPackageName());
						bp = this.getResources().getString(stringResourceIdNtwkError);
						errorMessageText.setText(bp);
					}
				}
				// The error page replaces the progress bar and the form, so the try again button
				// is the way back.
				progressBar.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
			else if (apiName.equals(Constants.ForgotPasswordValidationParameterRequest.KEY_PASSWORD_VALIDATION_REQUEST)) {
				// Validate card details of user and proceed.
				processValidateCardDetails(result);
			}
		}
	}

	/**
	 * @param result
	 */
	private void processValidateCardDetails(String result) {
		// Needs a non-blank reply, a cached User and a non-null parse result; if any is missing,
		// the screen is left as it is.
		if (StringUtils.isNotBlank(result)) {
			IPrincipal aPrincipal = null;
			// Cast the user object from the stored object.
			Object anUser = ObjectCache.getInstance().fetch(User.TAG);
			if (anUser != null && anUser instanceof User) {
				aPrincipal = (IPrincipal) anUser;
			}
			if (aPrincipal != null) {
				ValidateCardReplyParser aValidateCardReplyParser = new ValidateCardReplyParser(result);
				SignInReplyVO aSignInReplyVO = aValidateCardReplyParser.build();
				if (aSignInReplyVO != null) {
					// Either of these two error codes opens the session timeout dialog over the
					// restored form instead of showing an inline error.
					if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aSignInReplyVO.getErrorCode()) || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aSignInReplyVO.getErrorCode())) {
						// Session timed out. Call session timed out screen
						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
						showSessionTimeoutDialog(this, aSignInReplyVO.getErrorCode());
					}
					else {
						// Result 'Y' means success; the parsed reply replaces any SignInReplyVO in
						// ObjectCache under its TAG before the next screen starts.
						if ('Y' == aSignInReplyVO.getResult()) {
							ObjectCache.getInstance().store(SignInReplyVO.TAG, aSignInReplyVO);
							// Success. Call the forgot password parameter screen
							Intent intent = new Intent(this, ForgotPasswordParameterActivity.class);
							startActivity(intent);
							// Enter animation 0 with right_left as the exit animation for this
							// screen.
							overridePendingTransition(0, R.anim.right_left);
						}
						else {
							if (StringUtils.isNotBlank(aSignInReplyVO.getErrorCode())) {
								Constants.ReportPages.PASSWORD_SEC_QUES_PAGE.concat(":").concat(aSignInReplyVO.getErrorCode());
							}
							progressBar.setVisibility(View.GONE);
							mainLayout.setVisibility(View.VISIBLE);
							// Failure: the message is looked up first in the local database by
							// error code and locale, then in string resources.
							DBAdapter dbAdapter = new DBAdapter(this);
							dbAdapter.openDataBase();
							if (anUser != null && anUser instanceof User) {
								aPrincipal = (IPrincipal) anUser;
							}
							// The locale comes from the principal's view scheme and is turned into
							// a string, such as en_US, for the query.
							Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(aSignInReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme().getLocale().toString());

							// The first column of the first row is the message; a blank value
							// leaves the error row hidden.
							if (cur != null && cur.getCount() > 0) {
								if (cur.moveToFirst()) {
									if (StringUtils.isNotBlank(cur.getString(0))) {
										userErrorTextLayout.setVisibility(View.VISIBLE);
										userErrorLayout.setBackgroundColor(this.getResources().getColor(R.color.sign_in_error_bg_color));
										userErrorText.setText(cur.getString(0));
										Constants.ReportPages.PASSWORD_SEC_QUES_PAGE.concat(":").concat(":").concat(cur.getString(0));
									}
								}
							}
							else {
								// With no database row, the key is the error prefix plus the code;
								// a missing resource throws and falls through to the catch below.
								try {
									String errorCodePrefix = Constants.ErrorCode.ERROR_CODE_PREFIX;
									String key = errorCodePrefix.concat(aSignInReplyVO.getErrorCode());
									int stringResourceIdNtwkError = getResources().getIdentifier(key, "string", getPackageName());
									String errorMessage = this.getResources().getString(stringResourceIdNtwkError);
									userErrorTextLayout.setVisibility(View.VISIBLE);
									userErrorLayout.setBackgroundColor(this.getResources().getColor(R.color.sign_in_error_bg_color));
									userErrorText.setText(errorMessage);
									if (StringUtils.isNotBlank(errorMessage)) {
										Constants.ReportPages.PASSWORD_SEC_QUES_PAGE.concat(":").concat(":").concat(errorMessage);
									}
								} catch (Exception e) {
									// Any failure above, including a missing string for the code,
									// shows the internal app error message instead.
									String errorCodePrefix = Constants.ErrorCode.ERROR_CODE_PREFIX;
									String key = errorCodePrefix.concat(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR);
									int stringResourceIdNtwkError = getResources().getIdentifier(key, "string", getPackageName());
									String errorMessage = this.getResources().getString(stringResourceIdNtwkError);
									userErrorTextLayout.setVisibility(View.VISIBLE);
									userErrorLayout.setBackgroundColor(this.getResources().getColor(R.color.sign_in_error_bg_color));
									userErrorText.setText(errorMessage);
									if (StringUtils.isNotBlank(errorMessage)) {
										Constants.ReportPages.PASSWORD_SEC_QUES_PAGE.concat(":").concat(":").concat(errorMessage);
									}
								}
							}
							// Cursor and database are closed after both lookup paths.
							if (cur != null) {
								cur.close();
							}
							dbAdapter.closeDataBase();
							dbAdapter.close();
						}
					}
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obrelia.moneynetwork.task.AsynchronousTaskCallback#taskComplete(
	 * byte[], java.lang.String, java.lang.String)
	 */
	@Override
	public void taskComplete(byte[] rawResult, String httpMethod, String apiName) {

	}

	/**
	 * Adds nothing to the superclass behaviour.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Coming back to this screen, for example from the next step, shows the form again and
		// hides the progress bar.
		progressBar.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		super.onResume();
	}

	/**
	 * Adds nothing to the superclass behaviour; onKeyUp calls it for the back key.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the menu only when the feature list check passes; back first closes
		// an open menu before leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_MENU && aCommonUtils.checkFeatureList()) {
			getSlidingMenu().showBehind();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing() && aCommonUtils.checkFeatureList()) {
			getSlidingMenu().showAbove();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		// The back key is always reported as handled; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		// Try again hides the error page and repeats the last request with the stored user name.
		if (v == errorButton) {
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			if (sourceAPI.equals(Constants.ForgotPasswordValidationParameterRequest.KEY_PASSWORD_VALIDATION_REQUEST)) {
				invokeCardParameter(userName);
			}
		}
		// Closing the timeout dialog clears the static sign in flag, so later screens built in
		// onCreate hide the logout button, and this screen stays open.
		if (v == sessionTimeoutCloseButton) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			sessionTimeoutDialog.dismiss();
		}

		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}
		// Cancel only finishes this activity; nothing is cleared from ObjectCache.
		if (v == cancelButton) {
			finish();
		}


		// Each continue press first clears the previous error styling and text.
		if (v == continueButton) {
			userErrorLayout.setBackgroundColor(this.getResources().getColor(R.color.sign_in_background));
			userErrorTextLayout.setVisibility(View.INVISIBLE);

			userName = usernameText.getText().toString();
			// Client side validation for the user name.
			if (userName.equals("") || userName == null || userName.equals("")) {
				// Display error message
				userErrorTextLayout.setVisibility(View.VISIBLE);
				userErrorLayout.setBackgroundColor(this.getResources().getColor(R.color.sign_in_error_bg_color));
				userErrorText.setText(this.getResources().getString(R.string.forgot_password_mandatory_user_error));
			}
			else if(userName != null && !userName.equals("")) {
				AssortedUtils aCommonUtils = new AssortedUtils(this);
				// The same length message is shown whether the format check or the length check
				// fails.
				if (!aCommonUtils.usernameValidation(userName)) {
					userErrorLayout.setBackgroundColor(this.getResources().getColor(R.color.sign_in_error_bg_color));
					userErrorText.setText(this.getText(R.string.username_min_length_error));
					userErrorTextLayout.setVisibility(View.VISIBLE);
					usernameText.requestFocus();
				} else if (userName.length() < 6 || userName.length() > 40) {
					userErrorLayout.setBackgroundColor(this.getResources().getColor(R.color.sign_in_error_bg_color));
					userErrorText.setText(this.getText(R.string.username_min_length_error));
					userErrorTextLayout.setVisibility(View.VISIBLE);
					usernameText.requestFocus();
				}
				else{
					// Only a name that passes both checks is sent.
					invokeCardParameter(userName);
				}
			}
		}
	}

	/**
	 * @param context
	 * @param errorCode
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		// A new dialog is built on each call and replaces the field that onClick compares against.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);

		// Set false if the user should not be able to select
		// anything outside the dialog (i.e. user is forced to act on the
		// dialog)
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		String errorCodePrefix = Constants.ErrorCode.ERROR_CODE_PREFIX;
		String key = errorCodePrefix.concat(errorCode);
		// The message key is the error prefix plus the timeout code; a missing string throws
		// Resources.NotFoundException here.
		int stringResourceIdNtwkError = getResources().getIdentifier(key, "string", getPackageName());
		String errorMessage = this.getResources().getString(stringResourceIdNtwkError);
		sessionText.setText(errorMessage);
		// for Google analytics
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		// Track the google analytics details during Sign Out
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		// The event label is the resolved message text, not the raw error code.
		hitParameters.put("&el", errorMessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		// The close button is matched by identity in onClick, so it must be the one stored in this
		// field.
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}
}
