/*
 * Shows the locate screen for ATMs, check-cashing and cash-reload locations, with an optional
 * quick-balance bar and a sliding navigation menu behind it. onCreate builds a Triple DES key and
 * IV from the cached startup key, decrypts stored account values, chooses which location rows to
 * show, and calls fetchQuickBalance. fetchQuickBalance builds and signs a balance request and
 * sends it through AsynchronousTaskExecutor. Replies come back through taskComplete: error replies
 * go to the error page, and balance replies go through processQuickBalance into
 * renderBalanceContent. onClick handles refresh, retry and navigation to SwitchLocationActivity,
 * and the logout, exit and session-timeout dialogs all end in a local sign-out through
 * launchBroadcastSignOut.
 */
package com.obrelia.moneynetwork.activity.locate.atm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.gesture.SimpleGestureDetector;
import com.obrelia.moneynetwork.parser.BalanceReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.util.time.FastDateFormat;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.LocationType;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserPreference;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.BalanceRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * A single onClick dispatches every clickable view and dialog button by identity. The
 * AsynchronousTaskCallback interface is how network replies for both the balance and sign-out
 * requests come back to this activity.
 */
public class ATMMainActivity extends SlidingFragmentActivity  implements View.OnClickListener, AsynchronousTaskCallback {
		
	/**
	 * Used as the log tag and also handed to the navigation menu fragment as the previous-activity
	 * name.
	 */
	public static final String TAG = ATMMainActivity.class.getCanonicalName();
	
	private RelativeLayout balanceBar;
	private RelativeLayout aCashReloadingLayout;
	private View aCashReloadingDividerView;
	private RelativeLayout aCheckCashingLayout;
	private GestureDetector gestureDetector;
	private ScrollView mainLayout;
	private LinearLayout errorLayout;
	private LinearLayout errorButton;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private ProgressBar progressBarATM;
	private TextView cashReloadSubText;
	private TextView quickBalance;
	private TextView quickBalanceDate;
	private Button refreshButton;
	private TextView userNameText;
	private TextView screenHeaderText;
	/**
	 * Both values are read from the account preferences in their encrypted form and are decrypted
	 * in onCreate only on the quick-view path. On that path they are sent in the balance request
	 * in place of a session token.
	 */
	private String acctToken = null;
	private String programId = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	private Dialog logoutDialog = null;
	private Dialog exitDialog = null;
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Button dialogExitOk = null;
	private Button dialogExitCancel = null; 
	private RelativeLayout locateATM = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	private View aCheckCashingDividerView = null;
	/**
	 * Set when the launching intent carries a calling-intent extra of 10. When true, the back key
	 * opens the exit dialog instead of a plain back navigation.
	 */
	private boolean fromSignIn = false;
	/**
	 * Holds the API key of the last request fetchQuickBalance prepared. The error page's retry
	 * button reads it to decide what to send again. It stays null until a request has actually
	 * been built.
	 */
	private String sourceAPI = null;
	private String sBrand = null;
	/**
	 * Algorithm name given to SecretKeySpec; DESede is the JCA standard name for Triple DES.
	 */
	private static String ENCRYPTION_KEY_TYPE = "DESede";
	private String encryptKey;
	private String encryptSalt;
	/**
	 * Built once in onCreate and reused for every decrypt of preference values in this activity.
	 * The same key and IV must therefore match the ones used when those values were stored.
	 */
	private SecretKeySpec keySpec;
	private IvParameterSpec ivParam;
	private String requestBody = null;
	/**
	 * These four values are refilled on each balance request and passed to the executor, so they
	 * always describe the most recent request.
	 */
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The startup key is cached as one '$'-separated string: field 1 is the salt and field 2
		// is the key. For example, "a$SALTSALT$KEY" splits into ["a", "SALTSALT", "KEY"]. The '$'
		// is escaped because split takes a regular expression.
		String startupEncryptKey =  (String) ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_ENCRYPTION);
		String[] parts = startupEncryptKey.split("\\$");
		
		if(parts.length > 1){
			encryptSalt = parts[1];
			encryptKey = parts[2];
		}
		keySpec = new SecretKeySpec(encryptKey.getBytes(), ENCRYPTION_KEY_TYPE);
		// The IV is made from the first eight characters of the salt, each cast to a byte, which
		// keeps only the low 8 bits. Triple DES works on 8-byte blocks, so exactly eight are
		// taken, and a salt shorter than eight characters throws StringIndexOutOfBoundsException
		// here.
		ivParam = new IvParameterSpec(new byte[] {
				(byte) encryptSalt.charAt(0), (byte) encryptSalt.charAt(1),
				(byte) encryptSalt.charAt(2), (byte) encryptSalt.charAt(3),
				(byte) encryptSalt.charAt(4), (byte) encryptSalt.charAt(5),
				(byte) encryptSalt.charAt(6), (byte) encryptSalt.charAt(7) });
		
		
		// getIntExtra returns 0 when the extra is absent, so only callers that explicitly pass 10
		// set fromSignIn.
		int callingIntent = (this.getIntent()).getIntExtra(Constants.Common.KEY_CALLING_INTENT, 0);
		
		if(callingIntent ==10) {
			fromSignIn = true;
		}
		// requestWindowFeature must run before setContentView; Android throws
		// AndroidRuntimeException if it is called after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atmhome);
		screenHeaderText = (TextView) findViewById(R.id.headerscreentext);
		screenHeaderText.setText(getResources().getString(R.string.menu_atms_title));
		setBehindContentView(R.layout.frame); 
		//Passing the previous activity name to be used by nav menu
		Bundle bundle = new Bundle(); 		
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG); 				
		// The menu fragment receives this activity's TAG in its arguments, so it knows which
		// screen opened it.
		MenuListFragment mFrag = new MenuListFragment(); 
		mFrag.setArguments(bundle); 
		setBehindContentView(R.layout.frame);	
		// Replaces whatever is in the behind view's frame container with the menu fragment.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame,mFrag);
		t.commit();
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
    	SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);
    	
    	// Each branded image is loaded from a URL in the content preferences, which is null when
    	// unset, together with the BrandContentType code for that slot.
    	new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
    	new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
    	new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
    	new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
    	new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
    	
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		progressBarATM = (ProgressBar) findViewById(R.id.progressBarATM); 
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton =(LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		balanceBar = (RelativeLayout) findViewById(R.id.balanceBar);
		SharedPreferences appSettings = getSharedPreferences(Constants.Preferences.APP_SETTINGS_PREF, 0);
		SharedPreferences accountSettings = getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, 0);
		String viewAll = appSettings.getString(Constants.Preferences.SETTINGS_VIEW_ALL, null);
		String viewBalance = appSettings.getString(Constants.Preferences.SETTINGS_VIEW_BALANCE, null); 
		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);
		userNameText = (TextView) findViewById(R.id.quickBalanceText);
		quickBalance = (TextView) findViewById(R.id.quickBalanceAmt);
		quickBalanceDate = (TextView) findViewById(R.id.quickBalanceDate);
		cashReloadSubText = (TextView) findViewById(R.id.locateRelodSubLabel);
		cashReloadSubText.setText(getResources().getString(R.string.find_reloading_text));
		logoutButton = (ImageView) findViewById(R.id.logout);
		//user exists?
		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			sBrand = ((SignInReplyVO)signInReplyVO).getBrandName();
		}

		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			sBrand = ((SignInReplyVO)signInSecAuthReplyVO).getBrandName();
		}
		// A signed-in session marks APP_EXISTS as NOK and wires the logout button. Without sign-in
		// the button is hidden; 8 is View.GONE.
		if(Constants.SingInChecking.CHECK_SIGN_IN) {
			Constants.Common.APP_EXISTS = Constants.Common.NOK;
			logoutButton.setOnClickListener(this);
		} else {
			logoutButton.setVisibility(8);
		}
		sideBarButton = (ImageView)findViewById(R.id.sidebar_button);
		sideBarButton.setOnClickListener(this);
		// The detector forwards gestures to SimpleGestureDetector, which is bound to the sliding
		// menu.
		gestureDetector = new GestureDetector(new SimpleGestureDetector(getSlidingMenu()));
		balanceBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				// A touch that the gesture detector consumes forces a fresh balance fetch and
				// consumes the event. Any other touch returns false, so the event keeps
				// propagating to the normal view handling.
				if(gestureDetector.onTouchEvent(event)) {
					fetchQuickBalance(Boolean.TRUE);
					ret = true;
				}
				return ret;
			}
		});
		aCheckCashingLayout = (RelativeLayout) findViewById(R.id.locateCheckCashingLayout);
		aCheckCashingDividerView = findViewById(R.id.cashLoadingDivider);
		aCheckCashingLayout.setOnClickListener(this);
		aCashReloadingLayout = (RelativeLayout) findViewById(R.id.locateRelodLayout);
		aCashReloadingDividerView = findViewById(R.id.relodDivider);
		// The brand name is stored Base64-encoded and Triple DES encrypted. When the preference is
		// missing, brandName.getBytes throws NullPointerException, which the catch absorbs, and
		// brandName stays null. When decryption fails, the value keeps its encrypted form.
		String brandName = accountSettings.getString(Constants.Preferences.USER_BRAND_NAME, null);
		try {
			byte[] base64decodedSecretData = Base64.decodeBase64(brandName.getBytes());
			brandName = new String(TripleDESEncryptor.decrypt(base64decodedSecretData , keySpec, ivParam),"UTF-8");
		}catch (Exception e) {
    		e.printStackTrace();
     	}
		// For these two brand names the check-cashing row and its divider are hidden (View.GONE);
		// a null name leaves them visible.
		if (brandName != null && (brandName.equals("bow") || brandName.equals("ventra"))) {
			aCheckCashingLayout.setVisibility(8);
			aCheckCashingDividerView.setVisibility(8);
		}
		AssortedUtils aCommonUtils = new AssortedUtils(this);
		// The cash-loading-locations feature flag decides whether the reload row is shown (0 is
		// View.VISIBLE). Its click listener is attached only when the row is visible, so a hidden
		// row can never start a reload search.
		if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_CASH_LOADING_LOCATIONS)) {
			aCashReloadingLayout.setVisibility(8);
			aCashReloadingDividerView.setVisibility(8);
		} else {
			aCashReloadingLayout.setVisibility(0);
			aCashReloadingDividerView.setVisibility(0);
			aCashReloadingLayout.setOnClickListener(this);
		}
		locateATM = (RelativeLayout) findViewById(R.id.locateATMLayout);
		locateATM.setOnClickListener(this);
		//Preferences
		SharedPreferences accountTokenSettings = getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, 0);
		acctToken = accountTokenSettings.getString(Constants.Preferences.USER_ACCOUNT_TOKEN, null);
		programId = accountTokenSettings.getString(Constants.Preferences.USER_PROGRAM_ID, null);
		// There are three cases. A signed-in session always shows the bar and fetches with the
		// session token. Without sign-in, the bar is hidden when the quick-view feature is off,
		// when both view settings are unset, or when both are 'N'; for example, viewAll "Y" with
		// viewBalance "N" keeps it. Otherwise a stored account token is decrypted and used for the
		// fetch. If no account token is stored, no fetch is started.
		if(Constants.SingInChecking.CHECK_SIGN_IN) {
			balanceBar.setVisibility(View.VISIBLE);
			balanceBar.setOnClickListener(this);
			fetchQuickBalance(Boolean.TRUE);
		} else if (!new AssortedUtils(this).checkFeatureListWithKey(Constants.FeatureListKeys.KEY_QUICK_VIEW) || (viewAll == null && viewBalance == null) ||
				(String.valueOf('N').equals(viewAll) && String.valueOf('N').equals(viewBalance))){
			balanceBar.setVisibility(8);
		}else if (acctToken != null ) {
			try {
				byte[] base64decodedSecretData = Base64.decodeBase64(acctToken.getBytes());
				acctToken = new String(TripleDESEncryptor.decrypt(base64decodedSecretData , keySpec, ivParam),"UTF-8");
				byte[] base64decodedPrgId = Base64.decodeBase64(programId.getBytes());
				programId = new String(TripleDESEncryptor.decrypt(base64decodedPrgId , keySpec, ivParam),"UTF-8");
			}catch (Exception e) {
	    		e.printStackTrace();
	    		balanceBar.setVisibility(8);
	    		// When either decrypt fails, the bar is hidden and onCreate returns before any
	    		// request is sent.
	    		return;
	     	}
			fetchQuickBalance(Boolean.TRUE);
			balanceBar.setOnClickListener(this);
		} 
	}
	
	//FetchQuickBalance
	private void fetchQuickBalance(Boolean refresh) {
		
		// The progress bar is shown and the main page hidden before any branch runs. Every caller
		// in this file passes TRUE, so the cached BalanceReplyVO is bypassed and a new request is
		// always built.
		AbstractRequestVO abalanceRequestVO = null;
		progressBarATM.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
		//Cache
		Object balanceReplyVO = ObjectCache.getInstance().fetch(BalanceReplyVO.TAG);
		if (balanceReplyVO != null && balanceReplyVO instanceof BalanceReplyVO && !refresh) {
			BalanceReplyVO aBalanceReplyVO = (BalanceReplyVO) balanceReplyVO;
			renderBalanceContent(aBalanceReplyVO);

		} else {
			// A signed-in request carries the session token and program id from the sign-in reply,
			// with the secondary reply taking precedence, and an empty account token. A quick-view
			// request carries the decrypted account token and program id with an empty session
			// token. When signed in with no cached reply, no request is built and nothing is sent.
			if (Constants.SingInChecking.CHECK_SIGN_IN) {
				//user exists?
				SignInReplyVO aSignInReplyVO = null;
				Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
				if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
					aSignInReplyVO = (SignInReplyVO) signInReplyVO;

				}
				Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
				if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
					aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
				}
				if(aSignInReplyVO != null) {
					abalanceRequestVO = new BalanceRequestVO("",
							aSignInReplyVO.getSessionToken(),aSignInReplyVO.getProgramId());
				}
			} else {
				//Quick view without sign-in
				abalanceRequestVO = new BalanceRequestVO(acctToken,
						"", programId);
			}
			final String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			if (abalanceRequestVO != null) {
				DroidUtils droidUtils = new DroidUtils(getApplicationContext());
				if (droidUtils != null) {
					// Builds a User principal with the device id, locale, time zone and all-'Y'
					// preferences, and caches it under User.TAG. renderBalanceContent and
					// processSignoutRequest later read this cached principal back.
					User anUser = new User(PrincipalType.USER.getCode()); 
					IPrincipal aPrincipal = (IPrincipal) anUser;
					aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils .getDeviceId());
					aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
					aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());
					UserPreference userPreference = new UserPreference('Y', 'Y', 'Y', 'Y');
					aPrincipal.getEditPrincipalScheme().setUserPreference(userPreference);
					ObjectCache.getInstance().store(User.TAG, anUser);
					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					// Recorded so that the error page's retry button repeats a quick-balance
					// request.
					sourceAPI = Constants.BalanceRequest.KEY_QUICK_BALANCE;
					// Creating the message signature for OF
					final StringBuffer request = new StringBuffer();
					// Builds the signed body as name=value pairs joined by '&', with only
					// request_data URL-encoded. For example, pairs a=1 and request_data="x y" give
					// "a=1&request_data=x+y&" before the trailing '&' is cut. The signature covers
					// the pairs in the order valuePairs returns them.
					for (NameValuePair nvp : abalanceRequestVO.valuePairs(aPrincipal)) {
						if(nvp.getName().equals("request_data")) {
							try {
								request.append(nvp.getName()).append('=')
										.append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append(
										'&');
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							request.append(nvp.getName()).append('=').append(
									nvp.getValue()).append('&');
						}
					}
					// Removes the final '&' that the loop appends after the last pair.
					requestBody = request.substring(0, (request.length() - 1)).toString();
					serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
					// The millisecond timestamp and the MAC key from the cached sign-in reply are
					// inputs to the message signature, and both are also passed on to the
					// executor.
					httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
					messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);	
					
					try {
						// When fingerprint generation fails, the error is only logged and the
						// field keeps its previous value, which is null on the first call.
						deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (GeneralSecurityException e1) {
						e1.printStackTrace();
					}
					if (connection != null) {
						
						// valuePairs is called a second time to give the executor its own list.
						// The result of execute is checked only to log that the task started.
						if (connection.checkConnectivity()) {
							AsynchronousTaskExecutor asyncTaskExecutor = null;
							if (( asyncTaskExecutor = new AsynchronousTaskExecutor(this,
									abalanceRequestVO.valuePairs(aPrincipal),Constants.BalanceRequest.KEY_QUICK_BALANCE, userAgent,
									getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn, httpHeaderTimeStamp, 
									serverMacKey, deviceFingerPrint)).execute() != null){
								Log.d(TAG, "Async task executed");
							}
						} else {
							// When offline, the error page is shown with the internet-connection
							// message. Its string resource is found by name, as ERROR_CODE_PREFIX
							// followed by the code.
							progressBarATM.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));							
							String key = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION).toString();
							// getIdentifier returns 0 when no string resource has that name, and
							// getString(0) then throws Resources.NotFoundException.
							int resId = getResources().getIdentifier(key, "string", getPackageName());
							String errorMessage = getResources().getString(resId);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
	}
	
	//All async task recs and sends to main activity thru this interface method
	@Override
	public void taskComplete(String httpResponse, String apiName) {
		// Replies are dispatched in a fixed order. Blank replies are ignored, and sign-out replies
		// are only logged, before the NOK test, so a failed sign-out never shows the error page.
		// Any other reply starting with NOK is an error, and what remains is parsed only if it
		// came from the quick-balance API.
		ErrorCache anErrorCache = ErrorCache.getInstance();
		if (StringUtils.isNotBlank(httpResponse)) {
			if (apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			} else if (httpResponse.startsWith(Constants.Common.NOK)) {
				// The error reply is split on PIPE_AS_DELIMITER, and the second field is the error
				// code. It is looked up in ErrorCache under ERROR_CODE_PREFIX plus that code.
				String[] parts = StringUtils.split(httpResponse, Constants.Common.PIPE_AS_DELIMITER);
				if (parts != null && parts.length > 1 && StringUtils.isNotBlank(parts[1])) {
					//First get OF COde and do an in-memory lookup
					Object anErrorObj = anErrorCache.fetch(new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(parts[1]).toString());
					
					// On a cache miss, constructing a Bootstrapper is relied on to repopulate the
					// error cache before the second lookup. If that lookup still finds nothing,
					// the message text keeps whatever it held before.
					if (anErrorObj == null) {
						//Not cached; reload through the Bootstrapper and look it up again
						new Bootstrapper(this);
						Object anNewErrorObj = ErrorCache.getInstance().fetch(new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(parts[1]).toString());
						if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
							com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error)  anNewErrorObj; 
							if (anError != null) errorMessageText.setText(anError.getContent());
						} 
					} else if (anErrorObj != null && anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
						com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error)  anErrorObj; 
						if (anError != null) errorMessageText.setText(anError.getContent());
					}
				}
				// The error page is shown whether or not a message was found; 8 is View.GONE.
				progressBarATM.setVisibility(8);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else if (apiName.equals(Constants.BalanceRequest.KEY_QUICK_BALANCE)) {
				processQuickBalance(httpResponse);
			}
		}
	}
	
	/**
	 * This screen requests only text replies, so byte replies are ignored.
	 */
	@Override
	public void taskComplete(byte[] httpResponseInBytes, String apiName, String contentType) {
	}

	//Signout success and clearing the cache
	private void launchBroadcastSignOut() {
		// Purges the cached balance, home, activity filter and both sign-in replies. The broadcast
		// then lets registered activities clean up, and SignInActivity is opened with a
		// right-to-left exit animation.
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		// Broadcast the sign-out action so that activities registered for it
		// can do their cleanup in onReceive.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);
		Intent signInIntent = new Intent(this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);
	}
	
	//Parsing and caching
	private void processQuickBalance(String httpResponse) {
		// A parsed reply is cached under BalanceReplyVO.TAG before rendering, which is what the
		// non-refresh branch of fetchQuickBalance reads. A blank reply shows the error page
		// instead.
		if (StringUtils.isNotBlank(httpResponse)) {
			BalanceReplyParser aBalanceReplyParser = new BalanceReplyParser( httpResponse);
			if (aBalanceReplyParser != null) {
				BalanceReplyVO aBalanceReplyVO = aBalanceReplyParser.build();
				if (aBalanceReplyVO != null) {
					ObjectCache.getInstance().store(BalanceReplyVO.TAG, aBalanceReplyVO);
					renderBalanceContent(aBalanceReplyVO);
				}
			}
		} else {
			progressBarATM.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}
	private void renderBalanceContent(BalanceReplyVO aBalanceReplyVO) {
		// Session-timeout and invalid-token codes open the non-cancelable timeout dialog instead
		// of the balance. Every other reply, successful or not, fills the name, date and balance
		// fields.
		if (aBalanceReplyVO != null) {
			// stop the progress bar
			progressBarATM.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aBalanceReplyVO.getErrorCode()) || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aBalanceReplyVO.getErrorCode())) {
				showSessionTimeoutDialog(this, aBalanceReplyVO.getErrorCode());
			} else {
				refreshButton.setVisibility(View.VISIBLE);
				// The "as of" stamp is the device's current time at render, not a time taken from
				// the reply. It is shown as MM/dd/yyyy plus a 24-hour or 12-hour time that follows
				// the device setting.
				GregorianCalendar quickBalanceDate = new GregorianCalendar( Calendar.getInstance().getTimeZone());
				// This FastDateFormat instance is used only for its pattern string, which
				// DateFormatUtils formats with.
				FastDateFormat ndate = FastDateFormat.getInstance("MM/dd/yyyy");
				String dat = DateFormatUtils.format(quickBalanceDate.getTime(), ndate.getPattern());
				String tim;
				if(android.text.format.DateFormat.is24HourFormat(this)) {
					tim = DateFormatUtils.format(quickBalanceDate.getTime(), DateFormatUtils.ISO_TIME_NO_T_S_24HOURS_FORMAT.getPattern());
				} else {
					tim = DateFormatUtils.format(quickBalanceDate.getTime(), DateFormatUtils.ISO_TIME_NO_T_S_12HOURS_FORMAT.getPattern());
				}
				String quickBalanceDateText;
				quickBalanceDateText = getResources().getString(R.string.balance_as_date_text);
				quickBalanceDateText = quickBalanceDateText.concat(dat);
				quickBalanceDateText = quickBalanceDateText.concat(getResources().getString(R.string.balance_at_date_text));
				quickBalanceDateText = quickBalanceDateText.concat(tim);
				SharedPreferences accountTokenSettings = getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, 0);
				// Both names are stored encrypted in the account preferences and decrypted below
				// only when present.
				String firstName = accountTokenSettings.getString(Constants.Preferences.USER_FIRST_NAME, null);
				String lastName = accountTokenSettings.getString(Constants.Preferences.USER_LAST_NAME, null);
				String localeFormat = null;
				IPrincipal aPrincipal = null;
				// Reads back the principal that fetchQuickBalance cached. Its locale decides the
				// word order of the greeting.
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}
				if (aPrincipal != null) {
					if (aPrincipal.getViewPrincipalScheme().getLocale() != null) {
						DroidUtils mDroidUtils = new DroidUtils(this);
						aPrincipal.getEditPrincipalScheme().setLocale(mDroidUtils.getDeviceLocale());
					}
					localeFormat = aPrincipal.getViewPrincipalScheme().getLocale().toString();
				}
				String userName;
				// The first name is used when stored, otherwise the last name, otherwise an empty
				// greeting. On decrypt failure the stored value is shown as-is. For the two
				// Spanish locales the balance text comes first, as R+"N"; for other locales it
				// follows the name, as "N"+R.
				if (firstName != null) {
					try {
						byte[] base64decodedSecretData = Base64.decodeBase64(firstName.getBytes());
						firstName = new String(TripleDESEncryptor.decrypt(base64decodedSecretData , keySpec, ivParam),"UTF-8");
					}catch (Exception e) {
			    		e.printStackTrace();
			     	}
					userName = firstName;
					if(localeFormat != null && (localeFormat.equals(Constants.Common.KEY_US_SPANISH_LOCALE)|| localeFormat.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
						userName =  getResources().getString(R.string.balance_text).concat(userName);
						userNameText.setText(userName);
					} else {
						userName = userName.concat(getResources().getString(R.string.balance_text));
						userNameText.setText(userName);
					}
				}else if (firstName == null && lastName != null) {
					try {
						byte[] base64decodedSecretData = Base64.decodeBase64(lastName.getBytes());
						lastName = new String(TripleDESEncryptor.decrypt(base64decodedSecretData , keySpec, ivParam),"UTF-8");
					}catch (Exception e) {
			    		e.printStackTrace();
			     	}
					userName = lastName;
					if(localeFormat != null && (localeFormat.equals(Constants.Common.KEY_US_SPANISH_LOCALE)|| localeFormat.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
						userName =  getResources().getString(R.string.balance_text).concat(userName);
						userNameText.setText(userName);
					} else {
						userName = userName.concat(getResources().getString(R.string.balance_text));
						userNameText.setText(userName);
					}
				} else {
					userName = "";
					userNameText.setText(userName);
				}
				this.quickBalanceDate.setText(quickBalanceDateText);
				// A result of 'Y' shows the balance string from the reply. Any other result leaves
				// the balance field showing the error_quick_balance text.
				if ('Y' == aBalanceReplyVO.getResult()) {
					
					quickBalance.setText(aBalanceReplyVO.getQuickBalance());
				} else {
					if(StringUtils.isNotBlank(aBalanceReplyVO.getErrorCode())) SideBarApplication.sLocations[3].getMenuName().concat(":").concat(aBalanceReplyVO.getErrorCode());
					// The database is opened for the localized error lookup and closed again after
					// it, whichever branch runs.
					DBAdapter dbAdapter = new DBAdapter(this);
					dbAdapter.openDataBase();
					if (anUser != null && anUser instanceof User) {
						aPrincipal = (IPrincipal) anUser;
					}
					if (aPrincipal != null) {
						Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(aBalanceReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme().getLocale().toString());
						// When the database has no row for this code and locale, the string
						// resources are consulted instead. A missing resource falls through to the
						// internal-app-error resource.
						if (cur == null || cur.getCount() <= 0) {
							// Fall back to the string resources
							try {
								
								String key = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(aBalanceReplyVO.getErrorCode()).toString();
								int resId = getResources().getIdentifier(key, "string", getPackageName());
								String errorMessage = getResources().getString(resId);
								if (StringUtils.isNotBlank(errorMessage)) SideBarApplication.sLocations[3].getMenuName().concat(":").concat(errorMessage);
							} catch (Exception e) {
								String key = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR).toString();
								int resId = getResources().getIdentifier(key, "string", getPackageName());
								String errorMessage = getResources().getString(resId);
								if (StringUtils.isNotBlank(errorMessage)) SideBarApplication.sLocations[3].getMenuName().concat(":").concat(errorMessage);
							}
						} else if (cur.moveToFirst()) {
							if (cur != null && cur.getCount() > 0) {
								if (cur.moveToFirst() && StringUtils.isNotBlank(cur.getString(0))) SideBarApplication.sLocations[3].getMenuName().concat(":").concat(cur.getString(0));
							}
						}
						// The cursor is closed before the database, whether or not it held rows.
						if (cur != null) cur.close();
					}
					dbAdapter.closeDataBase();
					dbAdapter.close();
					quickBalance.setText(getResources().getString(R.string.error_quick_balance));
				}
			}
		} else {
			// A null reply only stops the progress bar and shows the main page, leaving its fields
			// as they were.
			progressBarATM.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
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
		// The menu key opens the side menu. Back closes the menu when it is open; otherwise it
		// opens the exit dialog when the screen came from sign-in, or navigates back normally.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSignIn) {
				showExitDialog(this);
			}
			else
			{
			   onBackPressed();
			}
		}

		// Every back key-up returns true, so the parent class never handles it a second time.
		// Other keys are passed to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}
	
	public void onClick(View v) {
		// The checks are separate ifs rather than else-ifs. Only one can match, because each
		// compares v by identity to a distinct view. Dialog button fields stay null until their
		// dialog is shown, and a clicked view is never null.
		if(v == errorButton) {
			progressBarATM.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			if(sourceAPI.equals(Constants.BalanceRequest.KEY_QUICK_BALANCE)) {
				fetchQuickBalance(Boolean.TRUE);
			}		
		}
		if(v == dialogExitCancel) {
			exitDialog.dismiss();
		}
		// Exit-OK and logout-OK do the same work. processSignoutRequest must run before
		// launchBroadcastSignOut, because it reads the sign-in reply from the cache that
		// launchBroadcastSignOut purges.
		if(v == dialogExitOk) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();
		}
		
		if(v == sideBarButton) {
			getSlidingMenu().showBehind();
		}
		if(v == logoutButton) {
			showLogoutDialog(this);
		}
		// Closing the timeout dialog signs out locally without sending a sign-out request.
		if (v == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			launchBroadcastSignOut();
		}
		if(v == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		if(v == dialogLogoutButton) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();
		}
		if(v ==refreshButton) {
			fetchQuickBalance(Boolean.TRUE);
		}
		// Each location row opens SwitchLocationActivity with its LocationType code: ATM, CHECK or
		// RELOAD.
		if(v == locateATM) {
			Intent intent = new Intent(this, SwitchLocationActivity.class);
			intent.putExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE, LocationType.ATM.getCode());
			startActivity(intent);
		}
		if(v == aCheckCashingLayout) {
			Intent intent = new Intent(this, SwitchLocationActivity.class);
			intent.putExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE, LocationType.CHECK.getCode());
			startActivity(intent);
		}
		if(v == aCashReloadingLayout) {
			Intent intent = new Intent(this, SwitchLocationActivity.class);
			intent.putExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE, LocationType.RELOAD.getCode());
			startActivity(intent);
		}
	}
	
	private void processSignoutRequest() {
		
		// The session comes from the sign-in reply, with the secondary reply taking precedence.
		// The request also needs the User principal that fetchQuickBalance cached; when either is
		// missing, nothing is sent.
		SignInReplyVO aSignInReplyVO = null;
		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;

		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}
		final String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		if (aSignInReplyVO != null) {
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(), 
							aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());

			if(aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if(anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal)anUser;
				}
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					if (connection != null) {
						if (connection.checkConnectivity()) {
							AsynchronousTaskExecutor asyncTaskExecutor = null;
							// This executor constructor takes no signature, timestamp, MAC key or
							// fingerprint, unlike the one used for the balance request.
							if ((asyncTaskExecutor = new AsynchronousTaskExecutor(this,
											aSignoutRequestVO.valuePairs(aPrincipal),
											Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,
											getString(R.string.mobile_mediation_service_endpoint)))
									.execute() != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							// When offline, the same internet-connection error page as the balance
							// path is shown.
							progressBarATM.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));							
							String key = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION).toString();
							int resId = getResources().getIdentifier(key, "string", getPackageName());
							String errorMessage = getResources().getString(resId);
							errorMessageText.setText(errorMessage);
						}
					}
				}
				
			}
		}
	}
	
	private void showLogoutDialog(Activity context) {
		// A new dialog is built on every call, and the button fields are overwritten, so onClick
		// always compares against the latest dialog's buttons. The message is rendered from an
		// HTML string resource.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}
	
	private void showExitDialog(Activity context) {
		// Built the same way as the logout dialog. Its OK button leads to the same sign-out
		// sequence in onClick.
		exitDialog = new Dialog(context);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_panel);
		dialogExitCancel = (Button) exitDialog.findViewById(R.id.exit_cancel_button);
		dialogExitOk = (Button) exitDialog.findViewById(R.id.exit_ok_button);
		TextView logoutMessage = (TextView) exitDialog.findViewById(R.id.exitMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.exit_message)));
		dialogExitCancel.setOnClickListener(this);
		dialogExitOk.setOnClickListener(this);
		exitDialog.show();
	}
	
	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		// The dialog is not cancelable, so the close button, which signs out locally, is the only
		// way to dismiss it.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		// The message is found by resource name, ERROR_CODE_PREFIX followed by the reply's error
		// code.
		String key = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(errorCode).toString();
		int resId = getResources().getIdentifier(key, "string", getPackageName());
		String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		// The keys are Measurement Protocol parameters: hit type, event category, event action and
		// event label. The label carries the timeout message shown to the user.
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", errorMessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}
}
