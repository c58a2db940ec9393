/*
 * Loads the signed-in user's two quick-view display settings from the server, shows them as two
 * toggles where turning one on turns the other off, and sends changed values back when the screen
 * pauses. onCreate builds the layout, the sliding menu and the brand images, then calls
 * fetchSettings. fetchSettings and storeAppSettings build a signed form body from the cached
 * sign-in reply and start an AsynchronousTaskExecutor. Its reply returns through taskComplete,
 * which routes by reply key to the parse and render methods. tempViewAll and tempViewBalance hold
 * the last values the server confirmed, and checkAppSettings compares the toggles against them so
 * a set request goes out only after a successful load and only on change. Signing out from either
 * dialog saves settings first, then sends the sign-out request, purges cached replies and opens
 * the sign-in screen.
 */
package com.obrelia.moneynetwork.activity.appsettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.AppSettingsReplyParser;
import com.obrelia.moneynetwork.parser.AppSettingsSetReplyParser;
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
import com.obrelia.moneynetwork.vo.reply.AppSettingsReplyVO;
import com.obrelia.moneynetwork.vo.reply.AppSettingsSetReplyVO;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.AppSettingsGetRequestVO;
import com.obrelia.moneynetwork.vo.request.AppSettingsSetRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * Serves as its own click, toggle-change and network-result listener, so each callback tells its
 * sources apart by comparing the view or reply key with its fields.
 */
public class AppSettingsActivity extends SlidingFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AsynchronousTaskCallback {
	 /**
	  * Used as the log tag and passed to the menu fragment as the previous-activity value.
	  */
	 public static String TAG = AppSettingsActivity.class.getCanonicalName();
	 private ImageView sideBarButton = null;
	 private ImageView logoutButton = null;
	 /**
	  * The three dialogs, and the buttons and text taken from them, stay null until the matching
	  * show method builds them; onClick compares the clicked view against these fields by
	  * identity.
	  */
	 private Dialog logoutDialog = null;
	 private Dialog exitDialog = null;
	 private Dialog sessionTimeoutDialog = null;
	 private TextView sessionText = null;
	 private Button sessionTimeoutCloseButton =null;
	 private Button dialogCancelButton = null;
	 private Button dialogLogoutButton = null;
	 private Button dialogExitOk = null;
	 private Button dialogExitCancel = null;
	 /**
	  * Set once in onCreate from the launching intent; decides whether the back key opens the exit
	  * dialog or goes back normally.
	  */
	 private boolean fromSignIn = false;
	 private LinearLayout mainLayout;
	 private LinearLayout errorLayout;
	 private TextView errorTitleText;
	 private LinearLayout errorButton;
	 private TextView errorMessageText;
	 private ProgressBar progressBarApp;
	 private CompoundButton viewBalanceButton;
	 private CompoundButton viewAllButton;
	 /**
	  * Holds the reply key of the last request built, GET or SET, so the retry click in onClick
	  * re-runs only a GET.
	  */
	 private String sourceAPI = null;
	 private TextView headerText = null;
	 /**
	  * Current toggle states as the AOK or NOK constants, set by checkAppSettings or by a load
	  * reply, and read again by renderAppSettingsContent when a set reply succeeds.
	  */
	 private String viewAll;
	 private String viewBalance;
	 /**
	  * Last server-confirmed values; they stay null until a load reply is rendered, and while
	  * either is null checkAppSettings sends nothing.
	  */
	 private String tempViewAll = null;
	 private String tempViewBalance = null;
	 private ImageView navBarImage = null;
	 private ImageView vertNav1 = null;
	 private ImageView vertNav2 = null;
	 /**
	  * Per-request signing state, overwritten each time fetchSettings or storeAppSettings builds a
	  * request.
	  */
	 private String requestBody = null;
	 private String httpHeaderTimeStamp = null;
	 private String messageSignatureSignIn = null;
	 private String serverMacKey = null;
	 private String deviceFingerPrint = null;
	/**
	 * Sends the analytics screen hit, sets up the layout and sliding menu, binds views and
	 * listeners, and ends by starting the settings load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/**google analytics**/
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		SignInReplyVO aSignInReplyVO = null;
		if (signInReplyVO != null
				&& signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInSecondaryAuthenticationReplyVO) signInSecAuthReplyVO;
		}

		// Reports this screen to Google Analytics as an appview hit carrying the screen label.
		GoogleAnalyticsTracker
				.configureGoogleAnalytics(
						AppSettingsActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", "Set Quick View Options");
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		
		// Resets the shared APP_EXISTS flag to NOK each time this screen is created.
		Constants.Common.APP_EXISTS = Constants.Common.NOK;
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appsettings);
		setBehindContentView(R.layout.frame);
		// Tells the menu fragment which screen opened it, using this class's TAG.
		Bundle args = new Bundle();
		args.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment leftMenuFragment = new MenuListFragment();
		leftMenuFragment.setArguments(args);
		setBehindContentView(R.layout.frame);

		// Puts the menu fragment into R.id.frame, the view set as the content behind the sliding
		// menu.
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.frame, leftMenuFragment);
		t.commit();

		setSlidingActionBarEnabled(true);

		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		// Touch modes: above = full screen, behind = margin
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);
		
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);
		// Each DisplayBrandImage call gets the image URL stored under its key in the content-URL
		// preferences, or null if none was stored, plus the brand content code for that slot; both
		// vertical bars share the NAV image.
		SharedPreferences mPrefs = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
		new AssortedUtils(AppSettingsActivity.this)
		.DisplayBrandImage(
				navBarImage,
				mPrefs.getString(Constants.Common.KEY_BG_IMAGE,
						null),
				BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(AppSettingsActivity.this)
		.DisplayBrandImage(
				vertNav1,
				mPrefs.getString(Constants.Common.KEY_NAV_IMAGE,
						null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(AppSettingsActivity.this)
		.DisplayBrandImage(
				vertNav2,
				mPrefs.getString(Constants.Common.KEY_NAV_IMAGE,
						null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(AppSettingsActivity.this)
		.DisplayBrandImage(
				sideBarButton,
				mPrefs.getString(Constants.Common.KEY_MENU_IMAGE,
						null),
				BrandContentType.MENU.getCode());
		new AssortedUtils(AppSettingsActivity.this)
		.DisplayBrandImage(
				logoutButton,
				mPrefs.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE,
						null),
				BrandContentType.SIGNOUT_LOCK.getCode());
		headerText = (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.gps_ok_button_text);
		
		
		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		// The retry button starts hidden.
		errorButton.setVisibility(View.GONE);
        progressBarApp = (ProgressBar) findViewById(R.id.progressBarAppSettings) ;
		sideBarButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		// Only an extra of exactly 10 marks the launch as coming from sign-in; a missing extra
		// reads as 0.
		if (getIntent().getIntExtra(Constants.Common.KEY_CALLING_INTENT, 0) == 10) {
			fromSignIn = true;
		}
		viewBalanceButton = (CompoundButton) findViewById(R.id.balanceOnlyToggle);
		viewAllButton = (CompoundButton) findViewById(R.id.balanceplusToggle);
		// Both toggles report to onCheckedChanged, which turns the other one off whenever one is
		// turned on.
		viewBalanceButton.setOnCheckedChangeListener(AppSettingsActivity.this);
		viewAllButton.setOnCheckedChangeListener(AppSettingsActivity.this);
		// Runs last so every view field is bound before the request or its error path touches
		// them.
		fetchSettings();
		
	}

	/**
	 * Hides the main layout behind the progress bar and starts the GET request for the stored
	 * settings. If there is no cached sign-in reply or no cached User, nothing is sent; without
	 * connectivity the error page is shown instead.
	 */
	private void fetchSettings() {
		mainLayout.setVisibility(View.GONE);
		progressBarApp.setVisibility(View.VISIBLE);
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		SignInReplyVO aSignInReplyVO = null;
		if (signInReplyVO != null
				&& signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			// Assigned after the plain sign-in reply, so a cached secondary-authentication reply
			// takes precedence; the assignment compiles because that type extends SignInReplyVO.
			aSignInReplyVO = (SignInSecondaryAuthenticationReplyVO) signInSecAuthReplyVO;
		}
		String deviceUserAgent = (String) ObjectCache
				.getInstance()
				.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils aDroidUtils = new DroidUtils(
				AppSettingsActivity.this);
		if (aSignInReplyVO != null) {
			// The request carries the account token, session token and program id from whichever
			// sign-in reply was chosen.
			AbstractRequestVO aAppSettingsRequestVO = (AbstractRequestVO) new AppSettingsGetRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
			if (aAppSettingsRequestVO != null) {
				IPrincipal aPrincipal = null;
				Object user = ObjectCache.getInstance().fetch(User.TAG);
				if (user != null && user instanceof User) {
					aPrincipal = (IPrincipal) user;
				}
				// Recorded before sending so a retry from the error page knows which request to
				// repeat.
				sourceAPI=Constants.AppSettingsRequest.KEY_APP_SETTINGS_GET_REQUEST;
				// Build the request body that the message signature is computed over
				StringBuffer request = new StringBuffer();
				
				// Only the request_data value is URL-encoded as UTF-8; other values are appended
				// raw. For example, pairs a=1 and request_data "x y" give "a=1&request_data=x+y&"
				// before the trailing ampersand is removed.
				for (NameValuePair nvp : aAppSettingsRequestVO
						.valuePairs(aPrincipal)) {
					if (nvp.getName().equals("request_data")) {

						try {
							request.append(nvp.getName()).append('=')
									.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
									.append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						request.append(nvp.getName()).append('=')
								.append(nvp.getValue()).append('&');
					}
				}
				 // Drops the final ampersand; this assumes valuePairs returned at least one pair,
				 // since an empty buffer makes substring(0, -1) throw.
				 requestBody = request.substring(0, request.length() - 1).toString();
				// The MAC key cached at sign-in is the signing key.
				serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				 // The same millisecond timestamp feeds the signature and is passed to the
				 // executor beside it.
				 httpHeaderTimeStamp =  String.valueOf(System.currentTimeMillis());
		         // The signature covers the exact body string built above, so the body and the
		         // pairs sent must match.
		         messageSignatureSignIn = DroidUtils.createMessageSignature(
						requestBody, httpHeaderTimeStamp,
						serverMacKey);
		         
				// If fingerprinting throws, the field keeps its previous value, null on the first
				// call, and the request still goes out.
				try {
					deviceFingerPrint = aDroidUtils.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}
		         
				// A cached User is required; without one no request is sent and no error page is
				// shown.
				if (aPrincipal != null) {
					ConnectionUtils aConnectionUtils = new ConnectionUtils(
							AppSettingsActivity.this.getApplicationContext());
					if (aConnectionUtils != null) {
						if (aConnectionUtils.checkConnectivity()) {
							// valuePairs is called a second time here, so the signed body matches
							// only if it yields the same pairs on each call. The reply comes back
							// through taskComplete with the GET key as whatReply.
							AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									AppSettingsActivity.this,
									aAppSettingsRequestVO
											.valuePairs(aPrincipal),
									Constants.AppSettingsRequest.KEY_APP_SETTINGS_GET_REQUEST,
									deviceUserAgent,
									getString(R.string.mobile_mediation_service_endpoint),
									messageSignatureSignIn,
									httpHeaderTimeStamp,
									serverMacKey,
									deviceFingerPrint).execute();

							if (asyncTaskExecutor != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							// Without connectivity the error page is shown with the internet
							// connection message.
							progressBarApp.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							// The message resource name is ERROR_CODE_PREFIX plus the code;
							// getIdentifier returns 0 when no such resource exists, and
							// getString(0) then throws.
							String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int id = getResources().getIdentifier(
									errorMessageId, "string",
									getPackageName());
							String errorMessage = getResources()
									.getString(id);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Nothing extra happens on resume; the load runs only from onCreate or a retry.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Saving on pause covers every way of leaving the screen; the sign-out paths also call
		// checkAppSettings directly before they purge the cached session.
		checkAppSettings();
		

	}

	/**
	 * Turns the toggle states into AOK or NOK and sends a set request when either differs from the
	 * confirmed values. For example, with confirmed AOK and NOK and the user switching to balance
	 * only, the new pair NOK and AOK differs and is stored.
	 */
	private void checkAppSettings() {
		if(viewAllButton.isChecked()){
			viewAll = Constants.Common.AOK;
		}else{
			viewAll = Constants.Common.NOK;
		}
		if(viewBalanceButton.isChecked()){
			viewBalance = Constants.Common.AOK;
		}else{
			viewBalance = Constants.Common.NOK;
		}
		// Both confirmed values are null until a load reply has been rendered, so nothing is saved
		// over settings that were never read.
		if(tempViewAll !=null && tempViewBalance != null){
			if(!(viewAll.equals(tempViewAll) && viewBalance.equals(tempViewBalance))){
				storeAppSettings(viewAll, viewBalance);
			}
		}else{
			Log.d(TAG, "No settings");
		}
		
	}

	/**
	 * Follows the same signing and sending path as fetchSettings, but builds a SET request
	 * carrying the two values. Its reply key comes from the AppSettingsReply constants, the same
	 * constant taskComplete checks.
	 */
	private void storeAppSettings(String viewAll, String viewBalance) {
		mainLayout.setVisibility(View.GONE);
		progressBarApp.setVisibility(View.VISIBLE);
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		SignInReplyVO aSignInReplyVO = null;
		if (signInReplyVO != null
				&& signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInSecondaryAuthenticationReplyVO) signInSecAuthReplyVO;
		}
		String deviceUserAgent = (String) ObjectCache
				.getInstance()
				.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils aDroidUtils = new DroidUtils(
				AppSettingsActivity.this);
		if (aSignInReplyVO != null) {
			// The parameters shadow the fields with the same names, but checkAppSettings has just
			// written the same values into those fields, which renderAppSettingsSetContent later
			// reads.
			AbstractRequestVO aAppSettingsSetRequestVO = (AbstractRequestVO) new AppSettingsSetRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId(),
					viewAll,
					viewBalance);
			if (aAppSettingsSetRequestVO != null) {
				IPrincipal aPrincipal = null;
				Object user = ObjectCache.getInstance().fetch(User.TAG);
				if (user != null && user instanceof User) {
					aPrincipal = (IPrincipal) user;
				}
				// Marks the last request as a SET, which stops the retry click from re-fetching.
				sourceAPI=Constants.AppSettingsReply.KEY_APP_SETTINGS_SET_REQUEST;
				// Build the request body that the message signature is computed over
				StringBuffer request = new StringBuffer();
				for (NameValuePair nvp : aAppSettingsSetRequestVO
						.valuePairs(aPrincipal)) {
					if (nvp.getName().equals("request_data")) {
						try {
							request.append(nvp.getName()).append('=')
									.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
									.append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						request.append(nvp.getName()).append('=')
								.append(nvp.getValue()).append('&');
					}
				}
				// Removes the trailing ampersand, under the same non-empty pair-list assumption as
				// in fetchSettings.
				requestBody = request.substring(0, request.length() - 1).toString();
				serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
		        messageSignatureSignIn = DroidUtils.createMessageSignature(
						requestBody, httpHeaderTimeStamp,
						serverMacKey);
		         
				try {
					deviceFingerPrint = aDroidUtils.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}

				if (aPrincipal != null) {
					ConnectionUtils aConnectionUtils = new ConnectionUtils(
							AppSettingsActivity.this.getApplicationContext());
					if (aConnectionUtils != null) {
						if (aConnectionUtils.checkConnectivity()) {
							AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									AppSettingsActivity.this,
									aAppSettingsSetRequestVO
											.valuePairs(aPrincipal),
											Constants.AppSettingsReply.KEY_APP_SETTINGS_SET_REQUEST,
									deviceUserAgent,
									getString(R.string.mobile_mediation_service_endpoint),
									messageSignatureSignIn,
									httpHeaderTimeStamp,
									serverMacKey,
									deviceFingerPrint).execute();

							if (asyncTaskExecutor != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							progressBarApp.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int id = getResources().getIdentifier(
									errorMessageId, "string",
									getPackageName());
							String errorMessage = getResources()
									.getString(id);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Byte replies are ignored; every reply this screen handles arrives through the string
	 * variant.
	 */
	@Override
	public void taskComplete(byte[] serverResult, String contentType,
			String whatReply) {

	}

	/**
	 * Blank replies are ignored. The NOK prefix check runs before the GET and SET routing, so an
	 * error reply shows the error page whatever request it answers.
	 */
	@Override
	public void taskComplete(String serverResult, String whatReply) {
		if (StringUtils.isNotBlank(serverResult)) {
			// The sign-out reply is only logged, since the screen has already moved to sign-in by
			// then.
			if (whatReply.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SIGN OUT");
			}else if (serverResult.startsWith(Constants.Common.NOK)) {
				// Field 1 after splitting on the pipe delimiter is the error code. A reply of NOK,
				// the delimiter and code C looks up the resource ERROR_CODE_PREFIX plus C.
				String[] splitsTring = StringUtils.split(serverResult,
						Constants.Common.PIPE_AS_DELIMITER);
				if (splitsTring != null && splitsTring.length > 1) {
					if (StringUtils.isNotBlank(splitsTring[1])) {
						String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ splitsTring[1];
						int id = getResources().getIdentifier(
								errorMessageId, "string", getPackageName());
						// An id of 0 means no resource by that name exists; the message text is
						// then left as it was instead of throwing.
						if (id != 0) {
							String errorMessage = getResources().getString(id);
							errorMessageText.setText(errorMessage);
						}
					}

				}
				// The error page is shown even when the reply carried no code.
				progressBarApp.setVisibility(View.GONE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}else if(whatReply.equals(Constants.AppSettingsRequest.KEY_APP_SETTINGS_GET_REQUEST)){
				processAppSettingsContent(serverResult);
			}else if (whatReply.equals(Constants.AppSettingsReply.KEY_APP_SETTINGS_SET_REQUEST)){
				processAppSettingsSetContent(serverResult);
			}
		}
		
	}

	/**
	 * Parses a set reply into its value object and hands it to the renderer.
	 */
	private void processAppSettingsSetContent(String serverResult) {
		if (StringUtils.isNotBlank(serverResult)) {
			AppSettingsSetReplyParser anAppSettingsSetReplyParser = new AppSettingsSetReplyParser(serverResult);
			if (anAppSettingsSetReplyParser != null) {
				AppSettingsSetReplyVO anAppSettingsSetReplyVO = anAppSettingsSetReplyParser
						.build();
				renderAppSettingsSetContent(anAppSettingsSetReplyVO);
			}
		}
		
	}

	/**
	 * Puts the main layout back on screen. On a Y result it stores the sent values in preferences
	 * and marks them as confirmed, so the next pause compares against them. Any other result runs
	 * the error-message lookup without changing the confirmed values.
	 */
	private void renderAppSettingsSetContent(
			AppSettingsSetReplyVO anAppSettingsSetReplyVO) {
		if (anAppSettingsSetReplyVO != null) {
			progressBarApp.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			if ('Y' == anAppSettingsSetReplyVO.getResult()) {
					setPref(viewAll, viewBalance);
					tempViewAll = viewAll;
					tempViewBalance = viewBalance;
			}else{
				// The error lookup tries a database row for the code and the user's locale first,
				// then a string resource named by the code, and the internal-app-error resource if
				// that second lookup throws.
				if (StringUtils.isNotBlank(anAppSettingsSetReplyVO.getErrorCode())) {
					SideBarApplication.sLocations[7].getMenuName().concat(":").concat(anAppSettingsSetReplyVO.getErrorCode());
				}
				DBAdapter aDbAdapter = new DBAdapter(AppSettingsActivity.this);
				aDbAdapter.openDataBase();
				Object user = ObjectCache.getInstance().fetch(User.TAG);
				IPrincipal aPrincipal = null;
				if (user != null && user instanceof User) {
					aPrincipal = (IPrincipal) user;
				}
				if (aPrincipal != null) {

					// The locale comes from the principal's view scheme, so the same code can map
					// to different localized rows.
					Cursor resourceCursor = aDbAdapter.getErrorMessageWithIdAndLocale(
							anAppSettingsSetReplyVO.getErrorCode(), aPrincipal
									.getViewPrincipalScheme().getLocale().toString());
					if (resourceCursor != null && resourceCursor.getCount() > 0) {
						if (resourceCursor.moveToFirst()) {
							
							if (StringUtils.isNotBlank(resourceCursor.getString(0))) {
								SideBarApplication.sLocations[7].getMenuName().concat(":").concat(resourceCursor.getString(0));
							}
						}
					} else {
						// getString throws when getIdentifier found nothing, which sends control
						// to the catch below.
						try{
							String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ anAppSettingsSetReplyVO.getErrorCode();
							int id = getResources().getIdentifier(
									errorMessageId, "string", getPackageName());
							String errorMessage = getResources().getString(id);
							if (StringUtils.isNotBlank(errorMessage)) {
								SideBarApplication.sLocations[7].getMenuName().concat(":").concat(errorMessage);
							}
							
						}catch(Exception ex){
							// Fallback message used when no resource exists for the returned code.
							String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
							int id = getResources().getIdentifier(
									errorMessageId, "string", getPackageName());
							String errorMessage = getResources().getString(id);
							if (StringUtils.isNotBlank(errorMessage)) {
								SideBarApplication.sLocations[7].getMenuName().concat(":").concat(errorMessage);
							}
						}
					}
					resourceCursor.close();
					aDbAdapter
							.closeDataBase();
					aDbAdapter.close();
				}
				
				
			}
		}
		
	}

	/**
	 * Parses a load reply into its value object and hands it to the renderer.
	 */
	private void processAppSettingsContent(String serverResult) {
		if (StringUtils.isNotBlank(serverResult)) {
			AppSettingsReplyParser anAppSettingsReplyParser = new AppSettingsReplyParser(serverResult);
			if (anAppSettingsReplyParser != null) {
				AppSettingsReplyVO anAppSettingsReplyVO = anAppSettingsReplyParser
						.build();
				renderAppSettingsContent(anAppSettingsReplyVO);
			}
		}
		
	}

	/**
	 * Shows the main layout, then picks one case from the reply's error code. A session-timeout or
	 * invalid-token code opens the timeout dialog. The app-settings code sets both values off and
	 * stores them. Otherwise a Y result applies the server values, and any other result shows a
	 * localized error page.
	 */
	private void renderAppSettingsContent(AppSettingsReplyVO anAppSettingsReplyVO) {
		if (anAppSettingsReplyVO != null) {
			progressBarApp.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
					.equals(anAppSettingsReplyVO.getErrorCode())
					|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
							.equals(anAppSettingsReplyVO.getErrorCode())) {
				showSessionTimeoutDialog(AppSettingsActivity.this, anAppSettingsReplyVO.getErrorCode());
			} else if (Constants.ErrorCode.ERROR_CODE_APP_SETTINGS
					.equals(anAppSettingsReplyVO.getErrorCode())) {
				// Setting the confirmed values to NOK lets a later change by the user be detected
				// and saved.
				tempViewAll=Constants.Common.NOK;
				viewAll = Constants.Common.NOK;
				// setChecked(false) does not cascade, because onCheckedChanged acts only when a
				// toggle turns on.
				viewAllButton.setChecked(false);
				tempViewBalance=Constants.Common.NOK;
				viewBalance=Constants.Common.NOK;
				viewBalanceButton.setChecked(false);
				setPref(viewAll, viewBalance);
		    }else{
		    	if ('Y' == anAppSettingsReplyVO.getResult()) {
					// AOK.equals on a null or unknown value is false, so anything but AOK counts
					// as NOK.
					if (Constants.Common.AOK.equals(anAppSettingsReplyVO.getViewAll())){
						tempViewAll = Constants.Common.AOK;
						viewAll = Constants.Common.AOK;
						// Turning viewAll on unchecks the balance toggle through onCheckedChanged.
						// If both values come back AOK, the balance step below then unchecks
						// viewAll, so the toggles differ from the stored pair and the next pause
						// sends a set request.
						viewAllButton.setChecked(true);
					}else{
						tempViewAll = Constants.Common.NOK;
						viewAll = Constants.Common.NOK;
						viewAllButton.setChecked(false);
					}
					if (Constants.Common.AOK.equals(anAppSettingsReplyVO.getViewBalance())) {
						tempViewBalance = Constants.Common.AOK;
						viewBalance = Constants.Common.AOK;
						viewBalanceButton.setChecked(true);
					} else {
						tempViewBalance = Constants.Common.NOK;
						viewBalance = Constants.Common.NOK;
						viewBalanceButton.setChecked(false);
					}
					// Mirrors the confirmed values into preferences.
					setPref(viewAll, viewBalance);
				}else{
					if (StringUtils.isNotBlank(anAppSettingsReplyVO.getErrorCode())) {
						SideBarApplication.sLocations[7].getMenuName().concat(":").concat(anAppSettingsReplyVO.getErrorCode());
					}
					// The same database-then-resource lookup as in the set renderer, but here the
					// message is also shown on the error page under the quick_view title.
					DBAdapter aDbAdapter = new DBAdapter(AppSettingsActivity.this);
					aDbAdapter.openDataBase();
					Object user = ObjectCache.getInstance().fetch(User.TAG);
					IPrincipal aPrincipal = null;
					if (user != null && user instanceof User) {
						aPrincipal = (IPrincipal) user;
					}
					Cursor resourceCursor = aDbAdapter.getErrorMessageWithIdAndLocale(
							anAppSettingsReplyVO.getErrorCode(), aPrincipal
									.getViewPrincipalScheme().getLocale().toString());
					if (resourceCursor != null && resourceCursor.getCount() > 0) {
						if (resourceCursor.moveToFirst()) {
							
							if (StringUtils.isNotBlank(resourceCursor.getString(0))) {
								errorTitleText.setText(getResources().getString(
										R.string.quick_view));
								errorMessageText.setText(resourceCursor.getString(0));
								progressBarApp.setVisibility(View.INVISIBLE);
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								SideBarApplication.sLocations[7].getMenuName().concat(":").concat(resourceCursor.getString(0));
							}
						}
					} else {
						// If getIdentifier found nothing, getString(0) throws and the catch shows
						// the internal-app-error message instead.
						try{
							String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ anAppSettingsReplyVO.getErrorCode();
							int id = getResources().getIdentifier(
									errorMessageId, "string", getPackageName());
							String errorMessage = getResources().getString(id);
							errorTitleText.setText(getResources().getString(
									R.string.quick_view));
							errorMessageText.setText(errorMessage);
							progressBarApp.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							if (StringUtils.isNotBlank(errorMessage)) {
								SideBarApplication.sLocations[7].getMenuName().concat(":").concat(errorMessage);
							}
							
						}catch(Exception ex){
							String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
							int id = getResources().getIdentifier(
									errorMessageId, "string", getPackageName());
							String errorMessage = getResources().getString(id);
							errorTitleText.setText(getResources().getString(
									R.string.quick_view));
							errorMessageText.setText(errorMessage);
							progressBarApp.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							if (StringUtils.isNotBlank(errorMessage)) {
								SideBarApplication.sLocations[7].getMenuName().concat(":").concat(errorMessage);
							}
						}
					}
					resourceCursor.close();
					aDbAdapter
							.closeDataBase();
					aDbAdapter.close();
				}
		    }  
			
		}		
	}

	/**
	 * Writes both values to the APP_SETTINGS_PREF preferences file, plus a true flag stored under
	 * that same name. commit writes synchronously, and its boolean result is not checked.
	 */
	private void setPref(String viewAll, String viewBalance) {
		SharedPreferences settings = getSharedPreferences(Constants.Preferences.APP_SETTINGS_PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(Constants.Preferences.APP_SETTINGS_PREF, true);
		editor.putString(Constants.Preferences.SETTINGS_VIEW_ALL, viewAll);
		editor.putString(Constants.Preferences.SETTINGS_VIEW_BALANCE, viewBalance);
		editor.commit();
		
	}

	private void launchBroadcastSignOut() {
		// Purge app cache
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);

		// The broadcast lets any component registered for the sign-out action react.
		Intent broadcastSignOutIntent = new Intent();
		broadcastSignOutIntent
				.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		
		sendBroadcast(broadcastSignOutIntent);
		
		// Opens sign-in with no enter animation (0) and right_left as the exit animation of this
		// screen.
		Intent signinScreen =  new Intent(AppSettingsActivity.this,
				SignInActivity.class);
		startActivity(signinScreen);
		overridePendingTransition(0,R.anim.right_left);
	}

	/**
	 * Only delegates to the default back handling.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The menu key opens the sliding menu. Back first closes an open menu; otherwise it asks for
	 * confirmation when the screen was reached from sign-in, or goes back normally. Back is always
	 * reported as consumed, while other keys fall through to super.
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSignIn) {
				showExitDialog(AppSettingsActivity.this);
			} else {
				onBackPressed();
			}

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Turning either toggle on turns the other off; turning one off changes nothing else, so both
	 * may be off but never both on from a user tap.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == viewAllButton){
			if(isChecked){
				viewBalanceButton.setChecked(false);
			}
			
		}
		if(buttonView == viewBalanceButton ){
			if (isChecked) {
				viewAllButton.setChecked(false);
			}
			
		}
		
	}

	/**
	 * Dispatches by identity against the stored views; dialog buttons are null until their dialog
	 * has been shown, so they cannot match before then.
	 */
	@Override
	public void onClick(View v) {
		if(v == errorButton){
			progressBarApp.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			// Only a failed load is retried; after a failed save, the button just hides the error
			// page and leaves the progress bar showing.
			if(sourceAPI.equals(Constants.AppSettingsRequest.KEY_APP_SETTINGS_GET_REQUEST)){
				fetchSettings();
			}
		}
		if (v == dialogExitCancel) {
			exitDialog.dismiss();
		}
		if (v == dialogExitOk) {
			// Clears the shared sign-in check flag before leaving.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			// Saving runs first so a pending change is sent while the sign-in tokens are still
			// cached.
			checkAppSettings();
			// Must run before launchBroadcastSignOut, which purges the sign-in replies this
			// request reads its tokens from.
			processSignoutRequest();
			launchBroadcastSignOut();

			GoogleAnalyticsTracker
					.configureGoogleAnalytics(AppSettingsActivity.this);
			HashMap<String, String> hitParameters1 = new HashMap<String, String>();
			hitParameters1.put("&t", "event");
			
			// Analytics event for a user-chosen sign-out, labelled with the menu name held in
			// sLocations[7].
			hitParameters1.put("&ec", "Sign Out");
			hitParameters1
					.put("&ea", "Sign Out Select");
			hitParameters1
					.put("&el",
							"Sign Out from "
									+ SideBarApplication.sLocations[7]
											.getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters1);
		}
		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}
		if (v == logoutButton) {
			showLogoutDialog(AppSettingsActivity.this);
		}
		
		if (v == sessionTimeoutCloseButton) {
			// A timed-out session sends no sign-out request; it only clears local state and
			// returns to sign-in.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			sessionTimeoutDialog.dismiss();
			launchBroadcastSignOut();
		}
		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		if (v == dialogLogoutButton) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			checkAppSettings();
			processSignoutRequest();
			launchBroadcastSignOut();

			GoogleAnalyticsTracker
					.configureGoogleAnalytics(AppSettingsActivity.this);
			HashMap<String, String> hitParameters1 = new HashMap<String, String>();
			hitParameters1.put("&t", "event");
			
			hitParameters1.put("&ec", "Sign Out");
			hitParameters1
					.put("&ea", "Sign Out Select");
			hitParameters1
					.put("&el",
							"Sign Out from "
									+ SideBarApplication.sLocations[7]
											.getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters1);
		}
		
	}

	/**
	 * Sends a sign-out request built from the cached tokens. Unlike the settings requests, it uses
	 * the executor constructor without signature, timestamp, key or fingerprint. The reply arrives
	 * under KEY_SIGN_OUT, which taskComplete only logs.
	 */
	private void processSignoutRequest() {
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		SignInReplyVO aSignInReplyVO = null;
		if (signInReplyVO != null
				&& signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInSecondaryAuthenticationReplyVO) signInSecAuthReplyVO;
		}
		String deviceUserAgent = (String) ObjectCache
				.getInstance()
				.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		if (aSignInReplyVO != null) {
			AbstractRequestVO aSignoutRequestVO = (AbstractRequestVO) new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
			if (aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				Object user = ObjectCache.getInstance().fetch(User.TAG);
				if (user != null && user instanceof User) {
					aPrincipal = (IPrincipal) user;
				}
				if (aPrincipal != null) {
					ConnectionUtils aConnectionUtils = new ConnectionUtils(
							AppSettingsActivity.this.getApplicationContext());
					if (aConnectionUtils != null) {
						if (aConnectionUtils.checkConnectivity()) {
							AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									AppSettingsActivity.this,
									aSignoutRequestVO
											.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT,
									deviceUserAgent,
									getString(R.string.mobile_mediation_service_endpoint))
									.execute();

							if (asyncTaskExecutor != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
						    progressBarApp.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int id = getResources().getIdentifier(
									errorMessageId, "string",
									getPackageName());
							String errorMessage = getResources()
									.getString(id);
							errorMessageText.setText(errorMessage);
						    }
					    }
				    }
			    }
		      }
		
	}

	/**
	 * Builds a dialog that cannot be cancelled, so its close button, which signs the user out, is
	 * the only way to dismiss it. The message resource is named by the error code, and both
	 * timeout codes need a matching resource or getString throws.
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		String errorMessageId = Constants.ErrorCode.ERROR_CODE_PREFIX
				+ errorCode;
		int id = getResources().getIdentifier(errorMessageId, "string",
				getPackageName());
		String errorMessage = getResources().getString(id);
		sessionText.setText(errorMessage);

		// Analytics event for a timeout sign-out, labelled with the shown message.
		GoogleAnalyticsTracker
				.configureGoogleAnalytics(AppSettingsActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		
		hitParameters.put("&ec", "Sign Out");
		hitParameters
				.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", errorMessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		// The close button is kept in a field so onClick can recognise it.
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(AppSettingsActivity.this);
		sessionTimeoutDialog.show();
	}

	/**
	 * Each call builds a new dialog and replaces the fields, so onClick always compares against
	 * the buttons of the dialog shown last. The message string is rendered as HTML.
	 */
	private void showLogoutDialog(Activity context) {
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
		dialogCancelButton.setOnClickListener(AppSettingsActivity.this);
		dialogLogoutButton.setOnClickListener(AppSettingsActivity.this);
		logoutDialog.show();
	}

	/**
	 * Built the same way as the logout dialog; the OK button signs out, and it is reached only
	 * from the back key after a sign-in launch.
	 */
	private void showExitDialog(Activity context) {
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
		dialogExitCancel.setOnClickListener(AppSettingsActivity.this);
		dialogExitOk.setOnClickListener(AppSettingsActivity.this);
		exitDialog.show();
	}
}
