/*
 * Shows and edits the signed-in user's communication preferences. The screen has three opt-in
 * check boxes and a yes/no e-consent choice; the e-consent choice is left out when the stored
 * e-consent setting is "DISABLED". onCreate builds the sliding-menu screen and calls
 * invokeCommunicationPreferences, which signs a fetch request and sends it through
 * AsynchronousTaskExecutor. The reply arrives in taskComplete, which routes it by API name to the
 * matching process and render methods. Save in onClick copies the widget states into string
 * fields, and setCommunicationPreferences sends a signed update whose reply follows the same
 * route. The shared sourceAPI field records the last request, so the retry button can resend it
 * and the radio listener can tell a loaded value from a user tap.
 */
package com.obrelia.moneynetwork.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.content.EConsentActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.CommunicationPreferenceReplyParser;
import com.obrelia.moneynetwork.parser.UserProfileReplyParser;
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
import com.obrelia.moneynetwork.vo.UserCommunicationPreference;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.CommunicationPreferenceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.reply.UserProfileReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.CommunicationPreferenceRequestVO;
import com.obrelia.moneynetwork.vo.request.SetCommunicationPreferenceRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * One onClick handler serves every button, icon and dialog button, matching the clicked view by
 * identity. Network replies come back through the AsynchronousTaskCallback methods.
 */
public class CommunicationPrefActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback {

	/**
	 * The navigation bar image, loaded from the cached brand content URL in onCreate.
	 */
	private ImageView navBarImage = null;
	/**
	 * Set from the cached sign-in reply in onCreate. A value of exactly "bow" switches the hint
	 * popups to their alternate strings.
	 */
	private String brandName;
	private LinearLayout errorLayout;
	private LinearLayout errorButton;
	private LinearLayout eConsentLayout;
	private RelativeLayout helpLayout;
	private RelativeLayout offerLayout;
	private RelativeLayout surveyLayout;
	private ProgressBar progressBar;
	/**
	 * Title and body of the full-page error layout. The fetch path and the NOK reply path write to
	 * them.
	 */
	public TextView errorTitleText;
	public TextView errorMessageText;
	private ScrollView mainLayout;
	private TextView headerText;
	private Button commPrefCancel;
	private Button commPrefSave;
	private TextView consentContent;
	private ImageView helpHintImage;
	private ImageView offerHintImage;
	private ImageView surveyHintImage;
	/**
	 * Inline message strip under the form. Save results and validation prompts appear here while
	 * the form stays visible.
	 */
	private LinearLayout prefMessageLayout;
	private LinearLayout prefShowErrorLayout;
	private TextView prefMessageText;
	private RadioButton radioYes;
	private RadioButton radioNo;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	/**
	 * Holds the session credentials. It is refreshed from ObjectCache before each request and
	 * keeps its last value when the cache no longer holds a reply.
	 */
	private SignInReplyVO aSignInReplyVO = null;
	private Dialog logoutDialog = null;
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;

	/**
	 * Created fresh by each showSessionTimeoutDialog call. It is kept as a field so that onClick
	 * can recognise it.
	 */
	private Button sessionTimeoutCloseButton = null;

	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;

	/**
	 * Null until the first request is built. It then holds the key of the last request sent, or ""
	 * once the radio listener or the renderer clears it. The retry button resends only when it
	 * holds one of the two request keys.
	 */
	private String sourceAPI = null;
	/**
	 * The single hint popup shared by all three hint icons. At most one is open at a time.
	 */
	private PopupWindow popup = null;
	/**
	 * The last successfully parsed fetch reply. Save reads the preference ids and email from it,
	 * so saving needs a completed fetch.
	 */
	private UserProfileReplyVO aUserProfileReplyVO;
	private TextView hintHeader = null;
	private TextView hintMessage = null;
	private CheckBox helpTips = null;
	private CheckBox offers = null;
	private CheckBox surveys = null;
	/**
	 * "Y" or "N" per check box, written on save. They are kept in fields so that a retry resends
	 * the values that were last submitted.
	 */
	private String helpfulTipsCheck = "N";
	private String offersCheck = "N";
	private String surveysCheck = "N";
	/**
	 * "Y" or "N" from the radio buttons. It is "" when e-consent is disabled.
	 */
	private String eConsentCheck = "N";
	/**
	 * Server ids of the four preferences, copied from aUserProfileReplyVO on save. prefId4 is ""
	 * when not opted in.
	 */
	private String prefId1 = null;
	private String prefId2 = null;
	private String prefId3 = null;
	private String prefId4 = null;
	private String emailId = null;
	/**
	 * Always set to "" by the save handler before being sent.
	 */
	private String policyCheck = null;
	/**
	 * Assigned only on the update-failure path, then opened and closed within that call.
	 */
	private DBAdapter dbAdapter = null;

	/**
	 * The canonical class name. It serves as the log tag and is passed to the menu fragment as the
	 * previous-activity key.
	 */
	public static String TAG = CommunicationPrefActivity.class
			.getCanonicalName();

	/**
	 * Per-request signing values. Each request overwrites them before they are handed to the
	 * executor.
	 */
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;

	private SharedPreferences eConsentSettings = null;
	/**
	 * False only when the stored e-consent setting is "DISABLED". It decides whether the fourth
	 * preference, the radio answer and the mandatory-consent check take part in render and save.
	 */
	private Boolean optedIn = false;
	/**
	 * The consent thank-you dialog, rebuilt each time the user selects Yes.
	 */
	private Dialog consentCaptureDialog = null;
	private Button takemeThere = null;
	private Button remindmeLater = null;
	private ScrollView thankyouscroll = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// Reads the brand from the cached sign-in reply. A cached secondary-authentication reply,
		// read second, overrides it.
		final Object brand = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (brand != null && brand instanceof SignInReplyVO) {
			brandName = ((SignInReplyVO) brand).getBrandName();
		}

		final Object brand1 = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (brand1 != null && brand1 instanceof SignInSecondaryAuthenticationReplyVO) {
			brandName = ((SignInReplyVO) brand1).getBrandName();
		}
		
		// Sends an appview hit naming the profile channel and the communication preference page.
		GoogleAnalyticsTracker.configureGoogleAnalytics(CommunicationPrefActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t","appview");
		hitParameters.put("&cd",Constants.ReportPages.PROFILE_CHANNEL_PAGE +" : "+Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE);
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		// Android requires window features to be requested before setContentView, so these two
		// lines must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commpreference);

		setBehindContentView(R.layout.frame);

		// Passes this screen's TAG to the menu fragment as the previous activity.
		Bundle menu = new Bundle();
		menu.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, CommunicationPrefActivity.TAG);
		MenuListFragment mFrag = new MenuListFragment();
		mFrag.setArguments(menu);

		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		// Puts the menu fragment into the frame container that was set as the behind view.
		t.replace(R.id.frame, mFrag);
		t.commit();
		setSlidingActionBarEnabled(true);

		// Styles the sliding menu: shadow, how far the above view stays visible when open, and a
		// 0.25 scroll scale for the behind view.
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

		// Brand image URLs come from CONTENT_URL_PREF. Each one goes to DisplayBrandImage with its
		// content type code, and a missing key passes null.
		SharedPreferences mPreferenceContentSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);
		new AssortedUtils(CommunicationPrefActivity.this).DisplayBrandImage(
				navBarImage,
				mPreferenceContentSettings.getString(
						Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(CommunicationPrefActivity.this).DisplayBrandImage(
				vertNav1,
				mPreferenceContentSettings.getString(
						Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		// Both vertical navigation bars use the same NAV image.
		new AssortedUtils(CommunicationPrefActivity.this).DisplayBrandImage(
				vertNav2,
				mPreferenceContentSettings.getString(
						Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(CommunicationPrefActivity.this).DisplayBrandImage(
				sideBarButton,
				mPreferenceContentSettings.getString(
						Constants.Common.KEY_MENU_IMAGE, null),
				BrandContentType.MENU.getCode());
		new AssortedUtils(CommunicationPrefActivity.this).DisplayBrandImage(
				logoutButton,
				mPreferenceContentSettings.getString(
						Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		mainLayout = (ScrollView) findViewById(R.id.mainPage);

		// Full-page error views. The try-again button resends whichever request sourceAPI names.
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBarFirstTime);
		// Container of the e-consent section. It is hidden later in onCreate when e-consent is
		// disabled.
		eConsentLayout = (LinearLayout) findViewById(R.id.layout_eConsent);
		consentContent = (TextView) findViewById(R.id.readCommunicationAgreement);
		consentContent.setOnClickListener(this);

		helpLayout = (RelativeLayout) findViewById(R.id.helpfulTipsLayout);
		offerLayout = (RelativeLayout) findViewById(R.id.offersLayout);
		surveyLayout = (RelativeLayout) findViewById(R.id.surveysLayout);
		helpHintImage = (ImageView) findViewById(R.id.helpTipsIcon);
		offerHintImage = (ImageView) findViewById(R.id.offersTipsIcon);
		surveyHintImage = (ImageView) findViewById(R.id.surveysTipsIcon);

		// Each hint icon toggles a popup anchored to its own preference row.
		helpHintImage.setOnClickListener(this);
		offerHintImage.setOnClickListener(this);
		surveyHintImage.setOnClickListener(this);

		// prefShowErrorLayout's background colour marks the inline message as success or error.
		prefShowErrorLayout = (LinearLayout) findViewById(R.id.prefErrorConfirmation);
		prefMessageLayout = (LinearLayout) findViewById(R.id.prefMessageLayout);
		prefMessageText = (TextView) findViewById(R.id.prefMessageText);

		sideBarButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		headerText = (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.communication_pref_title);

		helpTips = (CheckBox) findViewById(R.id.helpTipsCheckBox);
		offers = (CheckBox) findViewById(R.id.offersCheckBox);
		surveys = (CheckBox) findViewById(R.id.surveyCheckBox);

		commPrefCancel = (Button) findViewById(R.id.cancelButton);
		commPrefCancel.setOnClickListener(this);
		commPrefSave = (Button) findViewById(R.id.saveButton);
		commPrefSave.setOnClickListener(this);

		radioYes = (RadioButton) findViewById(R.id.yesradiobutton);
		radioNo = (RadioButton) findViewById(R.id.noradiobutton);

		// Fires both when the renderer checks a button and when the user taps one, so sourceAPI is
		// used to tell the two apart.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdgrpyesno);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.yesradiobutton:
							if (radioYes.isChecked()) {
								radioYes.setChecked(true);
								// Only a user change (not the initial load) shows the consent dialog
								if (!sourceAPI
										.equals(Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE)) {
									showConsentCaptureDialog(CommunicationPrefActivity.this);
									// Clearing sourceAPI in both branches means the load-time
									// check happens only once. Any later tap on Yes opens the
									// consent dialog.
									sourceAPI = "";
								} else {
									sourceAPI = "";
								}
							} else {
								radioYes.setChecked(true);
								sourceAPI = "";
							}
							break;
						// Selecting No never opens a dialog. It only clears sourceAPI, after which
						// the retry button no longer resends a request.
						case R.id.noradiobutton:
							sourceAPI = "";
							if (radioNo.isChecked()) {
								radioNo.setChecked(true);
							} else {
								radioNo.setChecked(true);
							}
							break;
						}
					}
				});

		// Starts the fetch with the progress bar showing. The reply is handled later in
		// taskComplete.
		invokeCommunicationPreferences();

		// Any stored value other than "DISABLED", including a missing key, leaves the user opted
		// in. optedIn is assigned after the fetch has started, and the renderer reads it when the
		// reply arrives.
		eConsentSettings = getSharedPreferences(
				Constants.Preferences.ECONSENT_PREF, MODE_PRIVATE);
		final String eConsentValue = eConsentSettings.getString(
				Constants.Preferences.ECONSENTVARIABLE, "");


		if (eConsentValue.equals("DISABLED")
				|| eConsentValue == "DISABLED") {
			optedIn = false;
			eConsentLayout.setVisibility(View.GONE);
		} else {
			optedIn = true;
		}
	}

	// Invoke CommunicationPreference Resource
	private void invokeCommunicationPreferences() {

		// The form stays hidden behind the progress bar until a reply, or the no-connection error,
		// replaces it.
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// The secondary-authentication reply, if cached, overrides the plain sign-in reply, the
		// same as in onCreate.
		final Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		final Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils = new DroidUtils(
				CommunicationPrefActivity.this);

		// When no sign-in reply is cached or held, no request is built and the progress bar stays
		// up.
		if (aSignInReplyVO != null) {
			final AbstractRequestVO aCommunicationPreferenceRequestVO = new CommunicationPreferenceRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());

			if (aCommunicationPreferenceRequestVO != null) {
				IPrincipal aPrincipal = null;
				// The cached User is the principal that valuePairs uses. Without it the request is
				// built but never sent (see the aPrincipal check below).
				final Object anUser = ObjectCache.getInstance().fetch(
						User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}

				// Set before sending so that the radio listener treats the renderer's check as a
				// load, and the retry button knows to call this method again.
				sourceAPI = Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE;
				// Build the request body that gets signed
				StringBuffer res = new StringBuffer();
				for (NameValuePair nvp : aCommunicationPreferenceRequestVO
						.valuePairs(aPrincipal)) {
					// Only the request_data value is URL-encoded as UTF-8; other values go in raw.
					// For example, pairs a=1 and request_data={"x":1} give
					// "a=1&request_data=%7B%22x%22%3A1%7D&".
					if ((nvp.getName()).equals("request_data")) {
						try {
							res.append(nvp.getName())
									.append('=')
									.append(URLEncoder.encode(nvp.getValue(),
											"UTF-8"))
									.append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						res.append(nvp.getName()).append('=')
								.append(nvp.getValue()).append('&');
					}
				}

				// Drops the trailing '&', turning "a=1&b=2&" into "a=1&b=2". At least one pair is
				// required, since substring(0, -1) throws on an empty buffer.
				requestBody = res.substring(0, res.length() - 1)
						.toString();

				// The MAC key stored at sign-in and a millisecond timestamp are signed together
				// with the body. The same timestamp and key are passed to the executor alongside
				// the signature.
				serverMacKey = (String) ObjectCache.getInstance()
						.fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				httpHeaderTimeStamp = String.valueOf(System
						.currentTimeMillis());
				messageSignatureSignIn = DroidUtils.createMessageSignature(
						requestBody, httpHeaderTimeStamp, serverMacKey);
				// If fingerprint generation throws, the exception is only printed.
				// deviceFingerPrint keeps its previous value (null on the first request) and
				// sending goes ahead.
				try {
					deviceFingerPrint = droidUtils
							.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (GeneralSecurityException e1) {
					e1.printStackTrace();
				}

				if (aPrincipal != null) {
					final ConnectionUtils connectionUtils = new ConnectionUtils(
							getApplicationContext());
					if (connectionUtils != null) {
						// With no connection, the error page shows the string resource named by
						// the error-code prefix plus the internet-connection code. sourceAPI stays
						// set, so the retry button repeats this fetch.
						if (connectionUtils.checkConnectivity() == true) {
							AsynchronousTaskExecutor asynchronousTaskExecutor = new AsynchronousTaskExecutor(
									CommunicationPrefActivity.this,
									aCommunicationPreferenceRequestVO
											.valuePairs(aPrincipal),
									Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE,
									userAgent,
									getString(R.string.mobile_mediation_service_endpoint),
									messageSignatureSignIn,
									httpHeaderTimeStamp, serverMacKey,
									deviceFingerPrint);
							// Only logs. The reply reaches taskComplete(String, String).
							if (asynchronousTaskExecutor.execute(new Void[0]) != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {

							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));

							final StringBuilder errorCode = new StringBuilder(
									Constants.ErrorCode.ERROR_CODE_PREFIX)
									.append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
							final int id = getResources().getIdentifier(
									errorCode.toString(), "string",
									getPackageName());
							final String errorMessage = getResources()
									.getString(id);
							errorMessageText.setText(errorMessage);
						} // connectionUtils.checkConnectivity() ==
							// true
					} // connectionUtils != null
				} // aPrincipal != null
			} // aCommunicationPreferenceRequestVO != null
		} // aSignInReplyVO != null
	}

	/**
	 * A new dialog is built on every call. Its take-me-there button is matched in onClick, which
	 * only dismisses the dialog.
	 */
	private void showConsentCaptureDialog(Activity context)
	{
		consentCaptureDialog = new Dialog(context);
		consentCaptureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		consentCaptureDialog.setContentView(R.layout.consent_thankyou);
		thankyouscroll = (ScrollView)consentCaptureDialog.findViewById(R.id.thankyouscroll);
		takemeThere = (Button)consentCaptureDialog.findViewById(R.id.consent_takeme_bttn);
		takemeThere.setOnClickListener(this);
		// Resets the thank-you text to its top before the dialog is shown.
		thankyouscroll.scrollTo(0, 0);
		consentCaptureDialog.show();
		
	}
	
	/**
	 * Byte-array replies are not used by this screen. All of its requests are answered through the
	 * string overload.
	 */
	@Override
	public void taskComplete(byte[] result, String response, String url)
	{

	}

	/**
	 * A blank response is ignored entirely, leaving the progress bar showing. A sign-out reply is
	 * only logged. Otherwise NOK replies go to the error page, and other replies are routed by API
	 * name.
	 */
	@Override
	public void taskComplete(String httpResponse, String apiName) {
		
		ErrorCache anErrorCache = ErrorCache.getInstance();
		if (StringUtils.isNotBlank(httpResponse)) {
			if (apiName
					.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				
				Log.d(TAG, "SignOut API Response");
				
			} else {
			

			if (httpResponse.startsWith(Constants.Common.NOK)) {
				// Splits on the pipe delimiter, and the second field is the error code. For
				// example, a response of NOK, pipe, E1 gives the cache key ERROR_CODE_PREFIX
				// followed by E1.
				final String[] anErrorCodeArray = StringUtils.split(
						httpResponse, Constants.Common.PIPE_AS_DELIMITER);
				
				if (anErrorCodeArray != null
						&& anErrorCodeArray.length > 1) {
					if (StringUtils.isNotBlank(anErrorCodeArray[1])) {
						final Object anErrorObj = anErrorCache.fetch(new StringBuilder(
								Constants.ErrorCode.ERROR_CODE_PREFIX).append(
								anErrorCodeArray[1]).toString());
												
							// On a cache miss, a Bootstrapper is constructed and the cache queried
							// once more. If that still yields no Error, the message text keeps
							// whatever it held.
							if(anErrorObj==null){
								// Reload the error content, then look the code up again
								new Bootstrapper(CommunicationPrefActivity.this);
								final Object anNewErrorObj = ErrorCache.getInstance().fetch(new StringBuilder(
										Constants.ErrorCode.ERROR_CODE_PREFIX).append(
										anErrorCodeArray[1]).toString());
								if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
									final com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anNewErrorObj;
									if (anError != null) {
										
										errorMessageText.setText(anError.getContent());
										
									}
								}

								
							} else if (anErrorObj != null
								&& anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
							final com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anErrorObj;
							if (anError != null) {
								errorMessageText.setText(anError.getContent());
								
							}
						}
					}
				}

				// Every NOK reply shows the error page, whether or not a message was found. The
				// title is not set here, so it keeps its previous text.
				progressBar.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				} else if (apiName
						.equals(Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE)) {
					processCommunicationPreference(httpResponse);
				} else if (apiName
				.equals(Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST)) {
					processSetCommunicationPreference(httpResponse);
				}
			}
		}
	}

	/**
	 * Parses the fetch reply and stores it in aUserProfileReplyVO, which save depends on. A blank
	 * response or a null parse result leaves the progress bar showing.
	 */
	private void processCommunicationPreference(String httpResponse) {
		if (StringUtils.isNotBlank(httpResponse)) {
			final UserProfileReplyParser aUserProfileReplyParser = new UserProfileReplyParser(
					httpResponse);
			if (aUserProfileReplyParser != null) {
				aUserProfileReplyVO = aUserProfileReplyParser.build();
				if (aUserProfileReplyVO != null) {
					// The form is shown before the result is checked. The failure branches below
					// hide it again when they show the error page.
					mainLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
							.equals(aUserProfileReplyVO.getErrorCode())
							|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
									.equals(aUserProfileReplyVO.getErrorCode())) {
						// A timed-out or invalid session opens a non-cancelable dialog whose close
						// button signs the user out.
						showSessionTimeoutDialog(
								CommunicationPrefActivity.this,
								aUserProfileReplyVO.getErrorCode());
					} else {
						// The reply's result is a char; only 'Y' counts as success and leads to
						// rendering.
						if (('Y' == aUserProfileReplyVO
								.getResult())) {
							renderCommunicationPreferneceContent(aUserProfileReplyVO);
						} else { // Failure Status
							if (StringUtils.isNotBlank(aUserProfileReplyVO
									.getErrorCode())) {
								new StringBuilder(
										String.valueOf(SideBarApplication.sLocations[6]
												.getMenuName()))
										.append(" : ")
										.append(Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE
												.concat(":")
												.concat(aUserProfileReplyVO.getErrorCode()))
										.toString();
							}

							// On failure, the localized message is looked up in the database by
							// error code and by the locale of the cached principal's view scheme.
							DBAdapter dbAdapter = new DBAdapter(
									CommunicationPrefActivity.this);
							dbAdapter.openDataBase();

							IPrincipal aPrincipal = null;
							Object anUser = ObjectCache.getInstance().fetch(
									User.TAG);
							if (anUser != null && anUser instanceof User) {
								aPrincipal = (IPrincipal) anUser;
							}
							Cursor cur = dbAdapter
									.getErrorMessageWithIdAndLocale(
											aUserProfileReplyVO.getErrorCode(),
											aPrincipal
													.getViewPrincipalScheme()
													.getLocale().toString());

							if (cur != null && cur.getCount() > 0) {
								if (cur.moveToFirst()) {
									// Only a non-blank first column of the first row is shown. A
									// blank value leaves the form visible with no message.
									if (StringUtils.isNotBlank(cur.getString(0))) {
										errorTitleText
												.setText(getResources()
														.getString(
																R.string.app_name));
										errorMessageText
												.setText(cur.getString(0));

										progressBar
												.setVisibility(View.INVISIBLE);
										mainLayout.setVisibility(View.GONE);
										errorLayout
												.setVisibility(View.VISIBLE);

										SideBarApplication.sLocations[6]
												.getMenuName()
												.concat(":")
												.concat(cur.getString(0));
									}
								} // cur.moveToFirst()
							} else {
								// With no database row, the message comes from a string resource
								// named by the prefix plus the code. getIdentifier returns 0 for
								// an unknown name, getString(0) then throws, and the catch falls
								// back to the internal-app-error resource.
								try {
									final StringBuilder errorCode = new StringBuilder(
											Constants.ErrorCode.ERROR_CODE_PREFIX)
											.append(aUserProfileReplyVO
													.getErrorCode());
									final int id = getResources()
											.getIdentifier(
													errorCode.toString(),
													"string", getPackageName());
									final String errorMessage = getResources()
											.getString(id);

									errorTitleText.setText(getResources()
											.getString(R.string.app_name));
									errorMessageText.setText(errorMessage);

									progressBar.setVisibility(View.INVISIBLE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									if (StringUtils.isNotBlank(errorMessage)) {
										SideBarApplication.sLocations[6]
												.getMenuName()
												.concat(":")
												.concat(errorMessage);
									}
								} catch (Exception e) {
									final StringBuilder errorCode = new StringBuilder(
											Constants.ErrorCode.ERROR_CODE_PREFIX)
											.append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR);
									final int id = getResources()
											.getIdentifier(
													errorCode.toString(),
													"string", getPackageName());
									final String errorMessage = getResources()
											.getString(id);

									errorTitleText.setText(getResources()
											.getString(R.string.app_name));
									errorMessageText.setText(errorMessage);

									progressBar.setVisibility(View.INVISIBLE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									if (StringUtils.isNotBlank(errorMessage)) {
										SideBarApplication.sLocations[6]
												.getMenuName()
												.concat(":")
												.concat(errorMessage);
									}
								}

							}
							// The cursor and database are closed after either lookup branch.
							cur.close();
							dbAdapter.closeDataBase();
							dbAdapter.close();
						} // Failure Status
					} // Session Timeout
				} // UserProfileReplyVO != null
			} // UserProfileReplyParser != null
		} // httpResponse

	}

	/**
	 * Relies on the preference list order: index 0 helpful tips, 1 offers, 2 surveys, and 3
	 * e-consent. At least three entries are needed, and four when opted in.
	 */
	private void renderCommunicationPreferneceContent(UserProfileReplyVO aUserProfileReplyVO) {

		
				// Only the exact value "Y" checks a box. Any other value unchecks it.
				if(aUserProfileReplyVO.getUserCommunicationPreferences().get(0).getPrefValue().equals(String.valueOf('Y'))){
					helpTips.setChecked(true);  
				}
				else {
					helpTips.setChecked(false);
				}
				if(aUserProfileReplyVO.getUserCommunicationPreferences().get(1).getPrefValue().equals(String.valueOf('Y'))) {
					offers.setChecked(true);
				}
				else{
					offers.setChecked(false);
				}
				if(aUserProfileReplyVO.getUserCommunicationPreferences().get(2).getPrefValue().equals(String.valueOf('Y'))) {
					surveys.setChecked(true);
				}
				else{
					surveys.setChecked(false);
				}
				
				if(optedIn==true){
					// A value of "Y" checks Yes. sourceAPI still holds the fetch key at this
					// point, so the radio listener skips the consent dialog and clears it.
					if(aUserProfileReplyVO.getUserCommunicationPreferences().get(3).getPrefValue().equals(String.valueOf('Y'))) {
					
						radioYes.setChecked(true);
					}
					else if(aUserProfileReplyVO.getUserCommunicationPreferences().get(3).getPrefValue().equals(String.valueOf('N'))){
						radioNo.setChecked(true);
						
					}else if(aUserProfileReplyVO.getUserCommunicationPreferences().get(3).getPrefValue().equals("P")){
						radioNo.setChecked(false);
						radioYes.setChecked(false);
						sourceAPI="";
						prefMessageText.setText(getText(R.string.partialecosent));
						prefMessageLayout.setVisibility(View.VISIBLE);
					}
					else {
						radioNo.setChecked(false);
						radioYes.setChecked(false);
						sourceAPI="";
					}
				}
	

	}

	

	// Invoke SetCommunicationPreference Resource
	private void processSetCommunicationPreference(String httpResponse) {
		// Parses the update reply. A blank response or a null parse result leaves the progress bar
		// showing and the form hidden.
		if (StringUtils.isNotBlank(httpResponse)) {
			final CommunicationPreferenceReplyParser aCommunicationPreferenceReplyParser = new CommunicationPreferenceReplyParser(
					httpResponse);
			if (aCommunicationPreferenceReplyParser != null) {
				final CommunicationPreferenceReplyVO aCommunicationPreferenceReplyVO = aCommunicationPreferenceReplyParser
						.build();
				if (aCommunicationPreferenceReplyVO != null) {

					renderSetCommunicationPreferneceContent(aCommunicationPreferenceReplyVO);
				}
			}
		}

	}

	// Configure Set CommunicationPreference
	private void renderSetCommunicationPreferneceContent(
			CommunicationPreferenceReplyVO aCommunicationPreferenceReplyVO) {


		// A session timeout restores the form under the non-cancelable timeout dialog.
		if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
				.equals(aCommunicationPreferenceReplyVO.getErrorCode())
				|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
						.equals(aCommunicationPreferenceReplyVO.getErrorCode())) {
			mainLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			showSessionTimeoutDialog(CommunicationPrefActivity.this,
					aCommunicationPreferenceReplyVO.getErrorCode());

		} else {
			// On success the form stays in place, and the inline strip shows the success text on
			// the normal background.
			if (('Y' == aCommunicationPreferenceReplyVO.getResult())) {
				// Success
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				prefShowErrorLayout.setBackgroundColor(getResources().getColor(
								R.color.sign_in_background));
				prefMessageText.setText(getText(R.string.comm_pref_success));
				prefMessageLayout.setVisibility(View.VISIBLE);

			} else { // Failure Status
				// Unlike the fetch path, update failures are shown inline in the error colour with
				// the form still visible, not on the full-page error layout.
				if (StringUtils
						.isNotBlank(aCommunicationPreferenceReplyVO.getErrorCode())) {
					new StringBuilder(
							String.valueOf(SideBarApplication.sLocations[6]
									.getMenuName()))
							.append(" : ")
							.append(Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE
									.concat(":")
									.concat(aCommunicationPreferenceReplyVO.getErrorCode()))
							.toString();
				}

				dbAdapter = new DBAdapter(CommunicationPrefActivity.this);
				dbAdapter.openDataBase();

				IPrincipal aPrincipal = null;
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}
				
				
				// The form is restored before the lookup, so every failure branch below leaves it
				// visible.
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(
						aCommunicationPreferenceReplyVO.getErrorCode(),
						aPrincipal.getViewPrincipalScheme().getLocale()
								.toString());

				// The same lookup chain as the fetch path: a database row first, then a string
				// resource by code, then the internal-app-error resource if that throws.
				if (cur != null && cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						if (StringUtils.isNotBlank(cur.getString(0))) {

							prefShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
							prefMessageText.setText(cur.getString(0));
							prefMessageLayout.setVisibility(View.VISIBLE);

							
							SideBarApplication.sLocations[6]
									.getMenuName()
									.concat(":")
									.concat(cur.getString(0));
						}
					} // cur.moveToFirst()
				} else {

					try {
						final StringBuilder errorCode = new StringBuilder(
								Constants.ErrorCode.ERROR_CODE_PREFIX)
								.append(aCommunicationPreferenceReplyVO
										.getErrorCode());
						final int id = getResources().getIdentifier(
								errorCode.toString(), "string",
								getPackageName());
						final String errorMessage = getResources().getString(id);

						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);

						if (StringUtils.isNotBlank(errorMessage)) {
							
							SideBarApplication.sLocations[6]
									.getMenuName()
									.concat(":")
									.concat(errorMessage);
						}
						
						prefShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						prefMessageText.setText(errorMessage);
						prefMessageLayout.setVisibility(View.VISIBLE);
						
					} catch (Exception e) {
						final StringBuilder errorCode = new StringBuilder(
								Constants.ErrorCode.ERROR_CODE_PREFIX)
								.append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR);
						final int id = getResources().getIdentifier(
								errorCode.toString(), "string",
								getPackageName());
						final String errorMessage = getResources().getString(id);

						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);

						if (StringUtils.isNotBlank(errorMessage)) {
							
							SideBarApplication.sLocations[6]
									.getMenuName()
									.concat(":")
									.concat(errorMessage);
						}
						
						prefShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						prefMessageText.setText(errorMessage);
						prefMessageLayout.setVisibility(View.VISIBLE);
						
					}
				}

				// The cursor and database are closed after either branch.
				cur.close();
				dbAdapter.closeDataBase();
				dbAdapter.close();
			}
		}

	}


	/**
	 * Adds nothing to the superclass behaviour.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	

	/**
	 * Adds nothing to the superclass behaviour. Cancel and the back key both reach it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The menu key opens the sliding menu. Back closes the menu if it is open, and otherwise goes
	 * back. Back is reported as handled, while other keys return the superclass result.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, e);
	}

	/**
	 * Each check below is an independent if. Since a view matches at most one of them, a click
	 * runs a single block.
	 */
	@Override
	public void onClick(View v) {

		// Retry hides the error page and resends based on sourceAPI. If sourceAPI names neither
		// request, nothing is sent and the progress bar stays up.
		if (v == errorButton) {
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			if (sourceAPI
					.equals(Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE)) {

				invokeCommunicationPreferences();

			} else if (sourceAPI
					.equals(Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST)) {

				// Resends the field values from the last save, not the current widget states.
				setCommunicationPreferences(prefId1, prefId2, prefId3, prefId4,
						helpfulTipsCheck, offersCheck, surveysCheck,
						eConsentCheck);

			}
		}
		// The agreement link opens the e-consent content screen.
		if(v==consentContent)
		{
			Intent eConsent = new Intent(CommunicationPrefActivity.this, EConsentActivity.class);
			startActivity(eConsent);
		}

		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}

		if (v == logoutButton) {
			showLogoutDialog(CommunicationPrefActivity.this);

		}
		// Closing the timeout dialog clears the sign-in flag and returns to sign-in. No sign-out
		// request is sent on this path.
		if (v == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();

			Constants.SingInChecking.CHECK_SIGN_IN = false;

			launchBroadcastSignOut();

		}
		// Dismissing the consent dialog is the button's only effect. The Yes selection stays as it
		// is.
		if(v==takemeThere)
		{
			consentCaptureDialog.dismiss();
			
		}
		if (v == dialogCancelButton) {

			logoutDialog.dismiss();

		}

		// Logout dialog box
		if (v == dialogLogoutButton) {
			// Order matters here: the flag is cleared and caches purged before the sign-out
			// request. Because the sign-in replies are purged first, processSignoutRequest uses
			// the aSignInReplyVO field when the cache no longer holds them.
			Constants.SingInChecking.CHECK_SIGN_IN = false;

			logoutDialog.dismiss();

			launchBroadcastSignOut();

			processSignoutRequest();

			// Sends an event hit recording a sign-out from this page.
			GoogleAnalyticsTracker.configureGoogleAnalytics(CommunicationPrefActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t","event");
			hitParameters.put("&ec","Sign Out");
			hitParameters.put("&ea","Sign Out Select");
			hitParameters.put("&el","Sign Out from " + Constants.ReportPages.PROFILE_CHANNEL_PAGE  +" : "+ Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters);

		}
		// Cancel discards the edits by leaving the screen.
		if (v == commPrefCancel) {
			onBackPressed();
		}
		// The three check fields are "Y" or "N" from their boxes. e-consent is "Y" or "N" from the
		// radio buttons, or "" when e-consent is disabled.
		if (v == commPrefSave) {

			helpfulTipsCheck = helpTips.isChecked() ? "Y" : "N";
			offersCheck = offers.isChecked() ? "Y" : "N";
			surveysCheck = surveys.isChecked() ? "Y" : "N";
			// If opted in but neither button is checked, eConsentCheck keeps its previous value.
			// The mandatory check below then stops the save anyway.
			if(optedIn==true){
				if(radioYes.isChecked())
				{
					eConsentCheck = "Y";
				}
				if(radioNo.isChecked())
				{
					eConsentCheck = "N";
				}
			}else{
				eConsentCheck = "";
			}
			

			// Needs a completed fetch, because the email and preference ids come from the stored
			// reply. The fourth id is read only when opted in, matching the list order the
			// renderer relies on.
			emailId = aUserProfileReplyVO.getEmailId();
			policyCheck = "";

			prefId1 = (aUserProfileReplyVO.getUserCommunicationPreferences()
					.get(0)).getPrefId();
			prefId2 = (aUserProfileReplyVO.getUserCommunicationPreferences()
					.get(1)).getPrefId();
			prefId3 = (aUserProfileReplyVO.getUserCommunicationPreferences()
					.get(2)).getPrefId();
			
			if(optedIn==true){
				prefId4 = (aUserProfileReplyVO.getUserCommunicationPreferences()
						.get(3)).getPrefId();
			}else{
				prefId4 = "";
			}
			if(optedIn==true){
				
				// When opted in, one e-consent answer is required. Without one, only the
				// mandatory-consent prompt is shown and nothing is sent.
				if (!radioYes.isChecked() && !radioNo.isChecked()) {
					 prefMessageText.setText(getText(R.string.consent_mandatory));
					 prefMessageLayout.setVisibility(View.VISIBLE);
					
				} else{
					
					setCommunicationPreferences(prefId1, prefId2, prefId3, prefId4,
							helpfulTipsCheck, offersCheck, surveysCheck,
							eConsentCheck);
				}
			
			}
			else{
				setCommunicationPreferences(prefId1, prefId2, prefId3, prefId4,
						helpfulTipsCheck, offersCheck, surveysCheck,
						eConsentCheck);
			}
			
		}
		// Tapping any hint icon while a popup is open only closes it, so a second tap is needed to
		// open another.
		if (v == helpHintImage) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			} else {

				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater
						.inflate(R.layout.hint_popup, null);
				// The popup is 20 px narrower than its row and focusable.
				popup = new PopupWindow(layout, (helpLayout.getWidth() - 20),
						LayoutParams.WRAP_CONTENT, true);
				hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
				hintHeader.setVisibility(View.GONE);
				hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
				if (StringUtils.isNotBlank(brandName)) {
				if (brandName.equals("bow")) {
					hintMessage.setText(getResources().getString(
							R.string.helpful_hint_bow));
				} else {
					hintMessage.setText(getResources().getString(
							R.string.helpful_hint));
				}
				} else {
					hintMessage.setText(getResources().getString(
							R.string.helpful_hint));
				}

				Rect location = locateView(helpLayout);

				// Gives the popup a background, which older Android releases need before outside
				// touches dismiss it.
				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.setOutsideTouchable(true);
				// Anchored 10 px in from the row's left edge and 10 px above its bottom. For
				// example, a row spanning screen x 0 and bottom 400 places the popup at (10, 390).
				popup.showAtLocation(helpLayout, Gravity.TOP | Gravity.LEFT,
						(location.left + 10), (location.bottom - 10));
			}
		}
		// Same as the helpful-tips hint, but uses the offers row and the offers strings.
		if (v == offerHintImage) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			} else {

				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater
						.inflate(R.layout.hint_popup, null);
				popup = new PopupWindow(layout, (offerLayout.getWidth() - 20),
						LayoutParams.WRAP_CONTENT, true);
				hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
				hintHeader.setVisibility(View.GONE);
				hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
				if (StringUtils.isNotBlank(brandName)) {
				if (brandName.equals("bow")) {
					hintMessage.setText(getResources().getString(
							R.string.offers_hint_bow));
				} else {
					hintMessage.setText(getResources().getString(
							R.string.offers_hint));
				}
				} else {
					hintMessage.setText(getResources().getString(
							R.string.offers_hint));
				}

				Rect location = locateView(offerLayout);

				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.setOutsideTouchable(true);
				popup.showAtLocation(offerLayout, Gravity.TOP | Gravity.LEFT,
						(location.left + 10), (location.bottom - 10));
			}
		}
		// Same as the helpful-tips hint, but uses the surveys row and the surveys strings.
		if (v == surveyHintImage) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			} else {

				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater
						.inflate(R.layout.hint_popup, null);
				popup = new PopupWindow(layout, (surveyLayout.getWidth() - 20),
						LayoutParams.WRAP_CONTENT, true);
				hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
				hintHeader.setVisibility(View.GONE);
				hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
				if (StringUtils.isNotBlank(brandName)) {
					if (brandName.equals("bow")) {
						hintMessage.setText(getResources().getString(
								R.string.surveys_hint_bow));
					} else {
						hintMessage.setText(getResources().getString(
								R.string.surveys_hint));
					}
				} else {
					hintMessage.setText(getResources().getString(
							R.string.surveys_hint));
				}

				Rect location = locateView(surveyLayout);

				popup.setBackgroundDrawable(new BitmapDrawable());
				popup.setOutsideTouchable(true);
				popup.showAtLocation(surveyLayout, Gravity.TOP | Gravity.LEFT,
						(location.left + 10), (location.bottom - 10));
			}
		}

	}

	// Set Communication Preference
	private void setCommunicationPreferences(String prefId1, String prefId2,
			String prefId3, String prefId4, String helpfulTipsCheck,
			String offersCheck, String surveysCheck, String eConsentCheck) {

		// Mirrors invokeCommunicationPreferences: hide the form, refresh credentials, build, sign
		// and send.
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		final Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		final Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils = new DroidUtils(
				CommunicationPrefActivity.this);
		if (aSignInReplyVO != null) {

			AbstractRequestVO aSetCommunicationPreferenceRequestVO = null;
			// When opted in, the request carries the fourth preference and the e-consent answer.
			// Otherwise it is built without them.
			if(optedIn==true){
				aSetCommunicationPreferenceRequestVO = new SetCommunicationPreferenceRequestVO(
						prefId1, helpfulTipsCheck, prefId2, offersCheck,
						prefId3, surveysCheck, prefId4, eConsentCheck,
						policyCheck, emailId, aSignInReplyVO.getAccountToken(),
						aSignInReplyVO.getSessionToken(),
						aSignInReplyVO.getProgramId());
			}else{
				aSetCommunicationPreferenceRequestVO = new SetCommunicationPreferenceRequestVO(
						prefId1, helpfulTipsCheck, prefId2, offersCheck,
						prefId3, surveysCheck, policyCheck,emailId, aSignInReplyVO.getAccountToken(),
						aSignInReplyVO.getSessionToken(),
						aSignInReplyVO.getProgramId());
			}

			if (aSetCommunicationPreferenceRequestVO != null) {
				IPrincipal aPrincipal = null;
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}

				// Set before sending so that the retry button calls this method again with the
				// stored field values.
				sourceAPI = Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST;
				// Build the request body that gets signed
				StringBuffer res = new StringBuffer();
				for (NameValuePair nvp : aSetCommunicationPreferenceRequestVO
						.valuePairs(aPrincipal)) {
					// The same encoding rule as the fetch: only request_data is URL-encoded, and
					// the trailing '&' is removed below.
					if (nvp.getName().equals("request_data")) {
						try {
							res.append(nvp.getName())
									.append('=')
									.append(URLEncoder.encode(nvp.getValue(),
											"UTF-8"))
									.append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					} else {
						res.append(nvp.getName()).append('=')
								.append(nvp.getValue()).append('&');
					}
				}

				requestBody = res.substring(0, res.length() - 1)
						.toString();
				// A fresh timestamp and signature are made for each send, so a retry is signed
				// anew.
				serverMacKey = (String) ObjectCache.getInstance()
						.fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				httpHeaderTimeStamp = String.valueOf(System
						.currentTimeMillis());
				messageSignatureSignIn = DroidUtils.createMessageSignature(
						requestBody, httpHeaderTimeStamp, serverMacKey);
				try {
					deviceFingerPrint = droidUtils
							.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (GeneralSecurityException e1) {
					e1.printStackTrace();
				}
				if (aPrincipal != null) {
					final ConnectionUtils connectionUtils = new ConnectionUtils(
							getApplicationContext());
					if (connectionUtils != null) {
						// With no connection, the full-page error is shown. sourceAPI keeps the
						// update key, so the retry button resends.
						if (connectionUtils.checkConnectivity() == true) {
							AsynchronousTaskExecutor asynchronousTaskExecutor = new AsynchronousTaskExecutor(
									CommunicationPrefActivity.this,
									aSetCommunicationPreferenceRequestVO
											.valuePairs(aPrincipal),
									Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST,
									userAgent,
									getString(R.string.mobile_mediation_service_endpoint),
									messageSignatureSignIn,
									httpHeaderTimeStamp, serverMacKey,
									deviceFingerPrint);
							if (asynchronousTaskExecutor.execute(new Void[0]) != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));

							final StringBuilder errorCode = new StringBuilder(
									Constants.ErrorCode.ERROR_CODE_PREFIX)
									.append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
							final int id = getResources().getIdentifier(
									errorCode.toString(), "string",
									getPackageName());
							final String errorMessage = getResources()
									.getString(id);
							errorMessageText.setText(errorMessage);
						} // connectionUtils.checkConnectivity() ==
							// true
					} // connectionUtils != null
				} // aPrincipal != null
			} // aSetCommunicationPreferenceRequestVO != null
		} // aSignInReplyVO != null
	}

	// Sign-out resource
	private void processSignoutRequest() {

		final Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		final Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		if (aSignInReplyVO != null) {
			final AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
			if (aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				final Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}
				if (aPrincipal != null) {
					final ConnectionUtils connectionUtils = new ConnectionUtils(
							getApplicationContext());
					if (connectionUtils != null) {
						// By the time this runs, the sign-in screen has already been started, so a
						// no-connection error here updates this screen's error page.
						if (connectionUtils.checkConnectivity() == true) {
							AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									CommunicationPrefActivity.this,
									aSignoutRequestVO.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT,
									userAgent,
									getString(R.string.mobile_mediation_service_endpoint))
									.execute(new Void[0]);
							if (asyncTaskExecutor != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));

							final StringBuilder errorCode = new StringBuilder(
									Constants.ErrorCode.ERROR_CODE_PREFIX)
									.append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
							final int id = getResources().getIdentifier(
									errorCode.toString(), "string",
									getPackageName());
							final String errorMessage = getResources()
									.getString(id);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
	}

	// Clear cached session data, broadcast sign-out and return to sign-in
	private void launchBroadcastSignOut() {
		// Removes the balance, home, activity-filter and both sign-in replies from the cache
		// before announcing the sign-out.
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);
		Intent signoutIntent = new Intent();
		// Broadcasts the sign-out action to any receiver registered for it.
		signoutIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);

		this.sendBroadcast(signoutIntent);

		Intent sign_in = new Intent(CommunicationPrefActivity.this,
				SignInActivity.class);
		startActivity(sign_in);
		
		// Uses no enter animation and plays right_left as the exit animation.
		overridePendingTransition(0, R.anim.right_left);
	}

	// Display Session Timeout message in dialog box
	private void showSessionTimeoutDialog(Activity context, String errorCode) {

		// Non-cancelable, so the back key cannot dismiss it. Only the close button leaves, and
		// that signs the user out.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);

		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		// The message is the string resource named by the error-code prefix plus the code. This
		// method has no fallback if that resource is missing.
		final StringBuilder mErrorCode = new StringBuilder(
				Constants.ErrorCode.ERROR_CODE_PREFIX).append(errorCode);
		final int id = getResources().getIdentifier(mErrorCode.toString(),
				"string", getPackageName());
		final String errorMessage = getResources().getString(id);
		sessionText.setText(errorMessage);
		// Records the timeout as a sign-out event labelled with the shown message.
		GoogleAnalyticsTracker.configureGoogleAnalytics(CommunicationPrefActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t","event");
		hitParameters.put("&ec","Sign Out");
		hitParameters.put("&ea","Sign Out Time-out");
		hitParameters.put("&el",errorMessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}

	// Display logout popup
	private void showLogoutDialog(Activity context) {

		// A new dialog is built per call. Its buttons are stored in fields so that onClick can
		// match them.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);

		dialogCancelButton = (Button) logoutDialog
				.findViewById(R.id.logout_cancel_button);

		dialogLogoutButton = (Button) logoutDialog
				.findViewById(R.id.logout_ok_button);

		TextView logoutMessage = (TextView) logoutDialog
				.findViewById(R.id.signOutMessage);
		// The logout message resource is rendered as HTML.
		logoutMessage.setText(Html.fromHtml(getResources().getString(
				R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);

		dialogLogoutButton.setOnClickListener(this);

		logoutDialog.show();
	}

	// Screen bounds of a view, used to anchor the hint popups
	private Rect locateView(View v) {
		// Returns the view's bounds in screen coordinates. For example, a 400x60 view at screen
		// (20, 300) gives Rect(20, 300, 420, 360). A null view returns null.
		Rect loc = null;
		int[] location = new int[2];

		if (v != null) {
			try {
				// A NullPointerException from the location lookup returns null instead of a
				// partial Rect.
				v.getLocationOnScreen(location);
			} catch (NullPointerException npe) {
				return loc;
			}
			loc = new Rect();
			loc.left = location[0];
			loc.top = location[1];
			loc.right = loc.left + v.getWidth();
			loc.bottom = loc.top + v.getHeight();
		}

		return loc;

	}
}
