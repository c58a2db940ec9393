/*
 * Runs the forgot-username screen: the user enters a card number and password, and the activity
 * sends a signed request and shows the server's answer on the same page. Submitting a valid form
 * builds the request, signs it with the cached MAC key and passes it to an
 * AsynchronousTaskExecutor. The executor reports back through taskComplete with this activity as
 * callback. Replies are either error pages keyed by code, a session-timeout dialog, or a success
 * or error banner above the form. The retry button on the error page depends on sourceAPI,
 * cardNumber and password, which are set during submission.
 */
package com.obrelia.moneynetwork.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.PasswordTransformationMethod;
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
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.ForgotUsernameReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.ForgotUsernameReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.ForgotUsernameRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class ForgotUserNameActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback {

	/**
	 * Serves as the log tag and is passed to the sliding menu fragment as the previous-activity
	 * key.
	 */
	public static String TAG = ForgotUserNameActivity.class.getCanonicalName();
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	/**
	 * Records which request was last sent so the retry button knows what to resend; set only
	 * inside processForgotUsername before any request or connectivity error page can appear.
	 */
	private String sourceAPI = null;
	private DBAdapter dbAdapter = null;
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	private AssortedUtils aCommonUtils = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	private EditText cardNumberText;
	private EditText passwordText;
	private Button saveButton;
	private Button cancelButton;
	private TextView headerText;
	private LinearLayout errorButton;
	private LinearLayout showErrorLayout;
	private LinearLayout confirmMessageLayout;
	private ScrollView mainLayout;
	private LinearLayout errorLayout;
	private ProgressBar progressBar;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private TextView confirmMessageText;
	/**
	 * Captured on Save and kept so a retry from the error page resends the same values without
	 * reading the fields again.
	 */
	private String cardNumber;
	private String password;
	// Security context variable
	private String requestBody = null;
	/**
	 * Milliseconds since the epoch when the request was signed; it is hashed into the signature
	 * and passed to the executor with it.
	 */
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	/**
	 * Read from ObjectCache under the sign-in MAC key entry for each request; null if no sign-in
	 * reply has stored it.
	 */
	private String serverMacKey = null;
	private String deviceFingerPrint = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgotusername);

		setBehindContentView(R.layout.frame);
		// The menu fragment receives this activity's TAG under the previous-activity key.
		Bundle bundle = new Bundle();
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment frag = new MenuListFragment();
		
		frag.setArguments(bundle);
		
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, frag);
		t.commit();
		
		setSlidingActionBarEnabled(true);
		
		// customize the SlidingMenu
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

		// Brand image URLs come from private preferences; a missing key passes null to
		// DisplayBrandImage together with the content type code.
		SharedPreferences mContentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
		
		AssortedUtils anAssortedUtils = new AssortedUtils(ForgotUserNameActivity.this); 
		anAssortedUtils.DisplayBrandImage(navBarImage,
				mContentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		
		anAssortedUtils = new AssortedUtils(ForgotUserNameActivity.this);
		anAssortedUtils.DisplayBrandImage(vertNav1,
				mContentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		
		anAssortedUtils = new AssortedUtils(ForgotUserNameActivity.this);
		anAssortedUtils.DisplayBrandImage(vertNav2,
				mContentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		
		anAssortedUtils = new AssortedUtils(ForgotUserNameActivity.this); 
		anAssortedUtils.DisplayBrandImage(sideBarButton,
				mContentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null),
				BrandContentType.MENU.getCode());

		anAssortedUtils = new AssortedUtils(ForgotUserNameActivity.this);
		anAssortedUtils.DisplayBrandImage(logoutButton,
				mContentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBarValidateCard);
		
		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);

		if (anObject != null) {
			if (anObject instanceof SignInReplyVO) {
				SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
			}
		}
		Object anObject1 = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject1 != null) {
			if (anObject1 instanceof SignInSecondaryAuthenticationReplyVO) {
				SignInReplyVO aSecondarySignInReplyVO = (SignInReplyVO) anObject1;
			}
		}
		
		/* Call the grecording for the page */
		if (Constants.SingInChecking.CHECK_SIGN_IN) {
			logoutButton.setOnClickListener(this);
		} else {
			GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotUserNameActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", Constants.ReportPages.FORGOT_USERNAME_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			
			
			logoutButton.setVisibility(View.GONE);
		}
		aCommonUtils = new AssortedUtils(this);
		// With the feature list enabled the menu keeps the touch modes set above and the side
		// button opens it; otherwise both touch modes switch to 2 and the side button is hidden,
		// so the menu key is left as the way to open the menu.
		if (aCommonUtils.checkFeatureList()) {
			getSlidingMenu().setTouchModeAbove(1);
			getSlidingMenu().setTouchModeBehind(0);
			sideBarButton.setVisibility(View.VISIBLE);
			sideBarButton.setOnClickListener(this);
		} else {
			getSlidingMenu().setTouchModeAbove(2);
			getSlidingMenu().setTouchModeBehind(2);
			sideBarButton.setVisibility(View.GONE);
		}
		headerText = (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.forgot_username);

		cancelButton = (Button) findViewById(R.id.validateCancel);
		cancelButton.setOnClickListener(ForgotUserNameActivity.this);

		saveButton = (Button) findViewById(R.id.validateNext);
		saveButton.setOnClickListener(this);

		cardNumberText = (EditText) findViewById(R.id.CardNumber);

		passwordText = (EditText) findViewById(R.id.enterPassword);
		// Resetting the typeface keeps the masked field in the default font, and the
		// transformation hides the typed password.
		passwordText.setTypeface(Typeface.DEFAULT);
		passwordText.setTransformationMethod(new PasswordTransformationMethod());

		showErrorLayout = (LinearLayout) findViewById(R.id.errorConfirmation);

		confirmMessageLayout = (LinearLayout) findViewById(R.id.confirmMessageLayout);
		confirmMessageText = (TextView) findViewById(R.id.confirmMessageText);
	}

	@Override
	public void taskComplete(String aSearchResult, String source) {

		ErrorCache anErrorCache = ErrorCache.getInstance();
		
		if (StringUtils.isNotBlank(aSearchResult)) {
			// Sign-out replies only need logging, because nothing on this page depends on them.
			if (source.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {

				Log.d(TAG, "SignOut API Response");
				// Nothing to display
			} else if (aSearchResult.startsWith(Constants.Common.NOK)) {

				// A failure reply starts with NOK and carries its code after a pipe, so a reply of
				// NOK, pipe, 123 looks up the error prefix joined with 123 in ErrorCache.
				String[] error = StringUtils.split(aSearchResult,
						Constants.Common.PIPE_AS_DELIMITER);
				if (error != null && error.length > 1 && StringUtils.isNotBlank(error[1])) {
					
					
					Object anErrObject = anErrorCache.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX + error[1]);
					
					// On a cache miss a Bootstrapper is created and the cache queried again; if
					// the second lookup still fails, the error text is left unchanged.
					if (anErrObject == null) {
						
						new Bootstrapper(ForgotUserNameActivity.this);
						Object anObjectNew = ErrorCache.getInstance().fetch(Constants.ErrorCode.ERROR_CODE_PREFIX + error[1]);
						if (anObjectNew instanceof com.obrelia.moneynetwork.vo.Error) {
							com.obrelia.moneynetwork.vo.Error anError  = (com.obrelia.moneynetwork.vo.Error)anObjectNew;
							
							if (anError != null) {
								errorMessageText.setText(anError.getContent());
								
							}
							
						}
					} else {
						if (anErrObject != null) {
							if ((anErrObject instanceof com.obrelia.moneynetwork.vo.Error) ){
								com.obrelia.moneynetwork.vo.Error anError  = (com.obrelia.moneynetwork.vo.Error)anErrObject;
								
								if (anError != null) {
									errorMessageText.setText(anError.getContent());
								}

								
							}
							
						}
					}

				}
				
				// Value 4 is View.INVISIBLE, so the bar keeps its space while the form is replaced
				// by the error page, even when no code could be read.
				progressBar.setVisibility(4);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				// Non-failure replies are processed only for the forgot-username source; other
				// sources are dropped here.
				if (source.equals(Constants.ForgotUsernameRequest.KEY_FORGOT_USERNAME_REQUEST)) {
					processForgotUsername(aSearchResult);
				}
			}

		}

	}

	@Override
	public void taskComplete(byte[] result, String task, String responseCode) {

	}

	/**
	 * Parses the raw reply into a ForgotUsernameReplyVO and renders it; blank data or a null VO
	 * from the parser leaves the screen unchanged.
	 */
	private void processForgotUsername(String aForgotUsernameData) {

		if (StringUtils.isNotBlank(aForgotUsernameData)) {
			ForgotUsernameReplyParser aForgotUsernameReplyParser = new ForgotUsernameReplyParser(
					aForgotUsernameData);
			if (aForgotUsernameReplyParser != null) {
				ForgotUsernameReplyVO aForgotUsernameReplyVO = aForgotUsernameReplyParser
						.build();

				if (aForgotUsernameReplyVO != null) {
					renderForgotUsernameContent(aForgotUsernameReplyVO);
					
				}
			}
			

		}
	}

	private void renderForgotUsernameContent(
			ForgotUsernameReplyVO aForgotUsernameReplyVO) {

		
		// Session-expiry codes take priority over the result flag and show the modal dialog
		// instead of a banner.
		if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aForgotUsernameReplyVO.getErrorCode())
				|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aForgotUsernameReplyVO.getErrorCode())){
	
			// Here 8 is View.GONE and 0 is View.VISIBLE, hiding the spinner and restoring the
			// form.
			progressBar.setVisibility(8);
			mainLayout.setVisibility(0);
			showSessionTimeoutDialog(ForgotUserNameActivity.this, aForgotUsernameReplyVO.getErrorCode());
		} else if ('Y' == aForgotUsernameReplyVO.getResult()) {

			progressBar.setVisibility(8);
			mainLayout.setVisibility(0);
			confirmMessageLayout.setVisibility(0);
			// The banner reuses one layout for success and error, and only its background colour
			// tells them apart.
			showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
			confirmMessageText.setText(getResources().getString(R.string.forgot_username_success));

		} else {

			
			// Builds a report string that grows per step, for code E1 and message M giving the
			// page name, then " : E1", then ":M".
			String errReasonForReporting = Constants.ReportPages.FORGOT_USERNAME_PAGE;
			
			if (StringUtils.isNotBlank(aForgotUsernameReplyVO.getErrorCode())) {

				errReasonForReporting = errReasonForReporting.concat(" : ")
						.concat(aForgotUsernameReplyVO.getErrorCode());

			}
			
			progressBar.setVisibility(8);
			mainLayout.setVisibility(0);
			// The database is opened for the lookup and closed together with the adapter at the
			// end of this branch on every path that reaches it.
			dbAdapter = new DBAdapter(ForgotUserNameActivity.this);
			dbAdapter.openDataBase();
			String errorMessage = null;
			IPrincipal aPrincipal = null;
			// Relies on the User stored in ObjectCache by the request step; its locale chooses
			// which localized row is read.
			Object anUser = ObjectCache.getInstance().fetch(User.TAG);
			if (anUser != null) {

				if (anUser instanceof User) {
					aPrincipal = (IPrincipal)anUser;
				}
			}
			Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(aForgotUsernameReplyVO.getErrorCode(), 
					aPrincipal.getViewPrincipalScheme().getLocale().toString());
			
			// Only the first row's first column is used, and an empty message leaves the banner
			// hidden even though the row exists.
			if (cur != null && cur.getCount() > 0) {

	    		if (cur.moveToFirst() &&
						StringUtils.isNotBlank(cur.getString(0))) {
					confirmMessageLayout.setVisibility(0);
					showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					confirmMessageText.setText(cur.getString(0));

					errReasonForReporting = errReasonForReporting.concat(":").concat(cur.getString(0));

				} 
			} else {
				// Without a database row, the message comes from a string resource named by the
				// error prefix and code; getIdentifier returns 0 for an unknown name, and
				// getString then throws.
				try {
					String errCode = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ aForgotUsernameReplyVO.getErrorCode();
					int resId = getResources().getIdentifier(errCode,
							"string",
							getPackageName());
					errorMessage = getResources().getString(resId);
					confirmMessageLayout.setVisibility(0);
					showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					confirmMessageText.setText(errorMessage);

					if (StringUtils.isNotBlank(errorMessage)) {

						errReasonForReporting = errReasonForReporting.concat(":").concat(errorMessage);

					}
				} catch (Exception exception) {
					// Any failure in the lookup above falls back to the resource for the internal
					// application error code.
					String errCode = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
					int resId = getResources().getIdentifier(errCode,
							"string",
							getPackageName());
					errorMessage = getResources().getString(resId);
					confirmMessageLayout.setVisibility(0);
					showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					confirmMessageText.setText(errorMessage);

					if (StringUtils.isNotBlank(errorMessage)) {

						errReasonForReporting = errReasonForReporting.concat(":").concat(errorMessage);

					}
				}	
			}
			// The cursor is closed before the database so both are released even when no row
			// matched.
			if (cur != null) {
				cur.close();
			}
			dbAdapter.closeDataBase();
			dbAdapter.close();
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

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu()
				.isBehindShowing())) {
			getSlidingMenu().showAbove();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			onBackPressed();
		}

		// Back is always reported as handled, so the base class never processes it a second time.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Retry hides both the form and the error page while the stored request is resent with the
		// saved card number and password.
		if (v == errorButton) {
			// Retry the last request after an error
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			// sourceAPI is set before any error page appears, so it is non-null when this button
			// can be pressed.
			if (sourceAPI.equals(Constants.ForgotUsernameRequest.KEY_FORGOT_USERNAME_REQUEST)){
				processForgotUsername(cardNumber, password);
			  
			}
		}

		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}

		if (v == cancelButton) {
			finish();
		}

		if(v == saveButton) {
			// The banner is reset to the normal background and made invisible before validation,
			// so an earlier message does not linger.
			showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
			confirmMessageLayout.setVisibility(4);
			cardNumber = cardNumberText.getText().toString();
			password = passwordText.getText().toString();

			// Checks run in order: card missing, card length, then password missing, and only the
			// first failure is shown.
			if(cardNumber.equals("") || cardNumber.equals(null)){
				showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.forgot_username_mandatory_error));
				confirmMessageLayout.setVisibility(0);
			}else if(cardNumber.length() != 16 && cardNumber.length() != 19){
				confirmMessageLayout.setVisibility(0);
				showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getResources().getString(R.string.card_invalid_error));
			}else if(password.equals("") || password.equals(null)){
				showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.forgot_username_password_error));
				confirmMessageLayout.setVisibility(0);
			}else{


				processForgotUsername(cardNumber, password);

			}
		}

		if (v == sessionTimeoutCloseButton){
			// Closing the timeout dialog clears the global sign-in flag, which affects other
			// screens that read it.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			sessionTimeoutDialog.dismiss();
		}
	}

	/**
	 * Process Forgot User name 
	 * @param cardNumber
	 * @param password
	 *
	 */

	private void processForgotUsername(String cardNumber, String password) {

		// Shows the spinner and hides the form until a reply or a connectivity error arrives.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
		String deviceUserAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		AbstractRequestVO aForgotUsernameRequestVO = new ForgotUsernameRequestVO(cardNumber, password);
		if (aForgotUsernameRequestVO != null) {
			DroidUtils aDroidUtils = new DroidUtils(getApplicationContext());
			IPrincipal aPrincipal = null;
			// A fresh User principal is built for each request and loaded with the device id,
			// locale and time zone, then cached under User.TAG so the reply handler can read the
			// locale.
			User anUser = new User(PrincipalType.USER.getCode());

			if (anUser != null) {

				aPrincipal = (IPrincipal)anUser;

				if (aPrincipal != null) {
					aPrincipal.getEditPrincipalScheme().setDeviceId(aDroidUtils.getDeviceId());
					aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
					aPrincipal.getEditPrincipalScheme().setTimeZone(aDroidUtils.getDeviceDateTimeZone());

					ObjectCache.getInstance().store(User.TAG, anUser);

					// Store the request API so the error screen can retry it
					sourceAPI = Constants.ForgotUsernameRequest.KEY_FORGOT_USERNAME_REQUEST;

					// Joins the request pairs as name=value&..., URL-encoding only request_data in
					// UTF-8; pairs a=1 and request_data with value x y give a=1&request_data=x+y
					// once the trailing '&' is dropped.
					StringBuffer sb = new StringBuffer();
					for (NameValuePair nvp : aForgotUsernameRequestVO.valuePairs(aPrincipal)) {
						// re encode request_data as it has special characters

						if (nvp.getName().equals("request_data")) {

							try {

								sb.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(),"UTF-8")).append('&');
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						} else {
							sb.append(nvp.getName()).append('=')
							.append(nvp.getValue()).append('&');
						}

					}

					// This string is used only to compute the signature; the executor receives the
					// value pairs themselves.
					requestBody = (sb.substring(0, sb.length() - 1))
							.toString();

					// Retrieve the Server MAC key for this transaction
					serverMacKey = (String) ObjectCache.getInstance().fetch(
							Constants.SignInReply.KEY_SIGNIN_MACKEY);



					// Generate the Message signature for the queries Request body
					httpHeaderTimeStamp = (String.valueOf(System.currentTimeMillis()));
					// The signature combines the body, the timestamp and the server MAC key, so
					// all three must be set before this call.
					messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);





					// Generate the Session Cookie Device Fingerprint
					try {
						deviceFingerPrint = aDroidUtils.generateandReturnDeviceFingerPrint();
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					} catch (GeneralSecurityException e) {

						e.printStackTrace();
					}

					// Check if internet connection available
					 ConnectionUtils aConnectionUtils = new ConnectionUtils(getApplicationContext());

					if (aConnectionUtils != null) {
						// The executor calls back into taskComplete with the forgot-username key
						// as source, which routes the reply to processForgotUsername.
						if (aConnectionUtils.checkConnectivity()) {

							AsynchronousTaskExecutor anAsynchronousTaskExecutor =  new AsynchronousTaskExecutor(
									ForgotUserNameActivity.this, aForgotUsernameRequestVO.valuePairs(aPrincipal),
									Constants.ForgotUsernameRequest.KEY_FORGOT_USERNAME_REQUEST,
									deviceUserAgent,
									getString(R.string.mobile_mediation_service_endpoint),
									messageSignatureSignIn,
									httpHeaderTimeStamp,
									serverMacKey,
									deviceFingerPrint);		
							if (anAsynchronousTaskExecutor.execute() != null) {

								Log.d(TAG, "Async task executed");
							}

						} else {
							// Display the connectivity failure message.
							progressBar.setVisibility(View.GONE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));
							String errCode = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;


							int resId = getResources().getIdentifier(errCode,
									"string",
									getPackageName());
							String errorMessage = getResources().getString(resId);
							errorMessageText.setText(errorMessage);

						}
					}

				}
			}
		}

	}
	
	
	/**
	 * To popup the user when the session timeout is occurred..
	 * @param cxt
	 * @param code
	 */
	
	private void showSessionTimeoutDialog(Activity cxt, String code){

		sessionTimeoutDialog = new Dialog(cxt);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		String sessionCode = Constants.ErrorCode.ERROR_CODE_PREFIX+code;
		
		// The message resource is named by the error prefix plus the session code, so an unknown
		// code has no matching string.
		int resId = getResources().getIdentifier(sessionCode, "string", getPackageName());
		
		 String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);
		
		/*Session Timeout recording event*/
		//For reporting ErrorCode and ErrorMessages
		GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotUserNameActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea","Sign Out Time-out");
		hitParameters.put("&el", errorMessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}

}
