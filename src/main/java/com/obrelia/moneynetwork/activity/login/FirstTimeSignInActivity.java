/*
 * Runs the communication-preference screen shown on the sign-in path or at the end of
 * registration: three opt-in boxes, a terms box and, when e-consent is enabled, a yes/no e-consent
 * choice. The boxes are filled either from a UserProfileReplyVO passed in the intent or from a
 * get-preferences reply fetched from the mediation service, and Finish sends the choices back in a
 * set-preferences request. Each request is built from the cached sign-in reply and User principal,
 * signed with a fresh timestamp and the cached MAC key, and handed to AsynchronousTaskExecutor,
 * whose reply comes back through taskComplete and is routed by API key. The sourceAPI field
 * records which request ran last so the Try Again button can repeat it, and the radio listener
 * reads it to tell loaded values from user choices.
 */
package com.obrelia.moneynetwork.activity.login;

import android.app.Activity;
import android.app.Dialog;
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
import com.obrelia.moneynetwork.activity.content.EConsentActivity;
import com.obrelia.moneynetwork.activity.content.PrivacyPolicyActivity;
import com.obrelia.moneynetwork.activity.content.TermsAndConditionsActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.activity.register.GetValidationParametersActivity;
import com.obrelia.moneynetwork.activity.register.SecurityQuestionActivity;
import com.obrelia.moneynetwork.activity.register.UserCredentialsActivity;
import com.obrelia.moneynetwork.activity.register.UserProfileActivity;
import com.obrelia.moneynetwork.activity.register.ValidateCardHolderActivity;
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
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * The activity is the click listener for its own views and for the views of every dialog it
 * builds, and the callback for every asynchronous request it starts, so both onClick and
 * taskComplete dispatch on identity or API key rather than on separate listener objects.
 */
public class FirstTimeSignInActivity extends SlidingFragmentActivity implements View.OnClickListener, 
AsynchronousTaskCallback {

	/**
	 * Used as the log tag and passed to the menu fragment as the previous-activity value.
	 */
	public static String TAG = FirstTimeSignInActivity.class.getCanonicalName();

	private ScrollView mainLayout;

	private LinearLayout errorLayout;

	private LinearLayout showErrorLayout;

	private TextView errorTitleText;

	private TextView errorMessageText;

	private LinearLayout errorButton;

	private CheckBox helpTips = null;

	private CheckBox offers = null;

	private CheckBox surveys = null;

	private CheckBox terms = null;

	private RadioButton rdbyes = null;

	private RadioButton rdbno = null;

	private Button cancel = null;

	private Button finish = null;

	private PopupWindow popup = null;

	private ProgressBar progressBar;

	private TextView headerText;

	private LinearLayout confirmMessageLayout;

	private TextView confirmMessageText;

	private TextView readTerms;

	private TextView readPrivPlcy;

	private ImageView helpHintImage;

	private ImageView offerHintImage;

	private ImageView surveyHintImage;

	private TextView hintHeader = null;

	private TextView hintMessage = null;

	private ImageView sideBarButton = null;

	private ImageView logoutButton = null;

	private Dialog logoutDialog = null;

	private Button dialogCancelButton = null;

	private Button dialogLogoutButton = null;

	private Dialog sessionTimeoutDialog = null;

	private TextView sessionText = null;

	private Button sessionTimeoutCloseButton = null;

	/**
	 * Refreshed from the object cache each time a request is built; when both the sign-in reply
	 * and the secondary-authentication reply are cached, the second one read wins.
	 */
	private SignInReplyVO aSignInReplyVO = null;

	/**
	 * Set either from the intent extra or from a parsed get-preferences reply; the Finish handler
	 * reads the email and the preference ids from it, so it must be non-null by the time the user
	 * presses Finish.
	 */
	private UserProfileReplyVO aUserProfileReplyVO;

	/**
	 * Holds the API key of the last get or set request, or an empty string after a radio change;
	 * onClick uses it to choose what Try Again resends, and the radio listener uses it to skip the
	 * consent dialog for values set by rendering.
	 */
	private String sourceAPI = null;

	/**
	 * The body, timestamp, MAC key, signature and fingerprint fields are shared scratch values,
	 * overwritten by whichever request builder runs next, including the sign-out builder.
	 */
	private String requestBody = null;

	private String httpHeaderTimeStamp = null;

	private String messageSignatureSignIn = null;

	private String serverMacKey = null;

	private String deviceFingerPrint = null;

	/**
	 * These "Y"/"N" flags are kept in fields, not locals, so a Try Again after a failed set
	 * request resends exactly the values the user submitted.
	 */
	private String helpfulTipsCheck = "N";

	private String offersCheck = "N";

	private String surveysCheck = "N";

	private String policyCheck = "N";

	private String eConsentCheck = "N";

	/**
	 * The ids of the first four communication preferences, in the order helpful tips, offers,
	 * surveys and e-consent, matching the indices rendered into the form; also kept for Try Again.
	 */
	private String prefId1 = null;

	private String prefId2 = null;

	private String prefId3 = null;

	private String prefId4 = null;

	private String emailId = null;

	private DBAdapter dbAdapter = null;

	/**
	 * True when the activity was started with any extras, meaning the registration path; Cancel
	 * and a successful save then finish the registration screens as well.
	 */
	private Boolean conditionFlag = false;

	private ImageView navBarImage = null;

	private ImageView vertNav1 = null;

	private ImageView vertNav2 = null;

	private SharedPreferences eConsentSettings = null;

	private LinearLayout eConsentLayout;

	private LinearLayout agreeTable;

	/**
	 * False only when the stored e-consent setting is DISABLED; it decides whether the fourth
	 * preference, the radio buttons and the e-consent value take part in rendering, validation and
	 * the request.
	 */
	public Boolean optedIn = false;

	private Dialog consentCaptureDialog = null;

	private ScrollView thankyouscroll;

	private Button takemeThere;

	private RelativeLayout helpLayout;

	private RelativeLayout offerLayout;

	private RelativeLayout surveyLayout;

	private String brandName;

	private TextView prefMessageText;

	private LinearLayout prefMessageLayout;
	
	/**
	 * Set when the loaded e-consent value is "P", so the yes-check made by rendering that value
	 * does not open the consent dialog.
	 */
	private boolean partialFlag = false;
	
	private TextView consentContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base sliding activity must be set up before the behind view and sliding menu calls
		// below use it.
		super.onCreate(savedInstanceState);
		
		// The no-title feature has to be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.firsttime_signin2);

		// The behind view holds the sliding menu; its frame container is filled by the fragment
		// transaction below.
		setBehindContentView(R.layout.frame);
		
		// The menu fragment receives this screen's TAG under the previous-activity key through its
		// arguments bundle.
		Bundle args = new Bundle();
		args.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

		MenuListFragment mFrag = new MenuListFragment();
		mFrag.setArguments(args);
		
		// The behind layout is set again before the transaction targets its R.id.frame container.
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
		t.replace(R.id.frame, mFrag);
		t.commit();

		// Configures the sliding menu's shadow, how far the content stays visible when the menu is
		// open, the behind view's scroll scale and the touch modes above and behind.
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setTouchModeBehind(2);
		
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);

		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Branded image URLs come from this private preferences file; a missing key yields null,
		// which is what DisplayBrandImage receives in that case.
		@SuppressWarnings("static-access")
		SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,
				this.MODE_PRIVATE);

		// Each of the five branded images is loaded with its own AssortedUtils and tagged with the
		// matching BrandContentType code; both vertical navigation bars use the same navigation
		// image URL.
		new AssortedUtils(this)
				.DisplayBrandImage(navBarImage, 
									contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null),
									BrandContentType.BACKGROUND.getCode());

		new AssortedUtils(this)
				.DisplayBrandImage(vertNav1,
									contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
									BrandContentType.NAV.getCode());

		new AssortedUtils(this)
				.DisplayBrandImage(vertNav2,
									contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
									BrandContentType.NAV.getCode());

		new AssortedUtils(this)
				.DisplayBrandImage(sideBarButton,
									contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null),
									BrandContentType.MENU.getCode());

		new AssortedUtils(this)
				.DisplayBrandImage(logoutButton,
									contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
									BrandContentType.SIGNOUT_LOCK.getCode());	
	
		// The side bar button is hidden on this screen, as is the logout button a few lines below.
		sideBarButton.setVisibility(View.GONE);
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		progressBar = (ProgressBar) findViewById(R.id.progressBarFirstTime);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		// The Try Again button on the error page resends the request named by sourceAPI.
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		// Tapping the communication agreement text opens the e-consent content screen.
		consentContent = (TextView) findViewById(R.id.readCommunicationAgreement);
		 consentContent.setOnClickListener(this); 
		logoutButton.setVisibility(View.GONE);

		eConsentLayout = (LinearLayout) findViewById(R.id.econsent_ll);
		agreeTable = (LinearLayout) findViewById(R.id.agreeTable);
		showErrorLayout = (LinearLayout) findViewById(R.id.contactErrorConfirmation);
		confirmMessageLayout = (LinearLayout) findViewById(R.id.contactConfirmMessageLayout);
		confirmMessageText = (TextView) findViewById(R.id.contactConfirmMessageText);
		
		helpLayout  = (RelativeLayout)findViewById(R.id.helpfulTipsLayout);
		offerLayout = (RelativeLayout)findViewById(R.id.offersLayout);
		surveyLayout = (RelativeLayout)findViewById(R.id.surveysLayout);
		helpTips = (CheckBox) findViewById(R.id.helpTipsCheckBox);
		offers = (CheckBox) findViewById(R.id.offersCheckBox);
		surveys = (CheckBox) findViewById(R.id.surveyCheckBox);
		rdbyes = (RadioButton) findViewById(R.id.yesradiobutton);
		rdbno = (RadioButton) findViewById(R.id.noradiobutton);
		terms = (CheckBox) findViewById(R.id.termsConditionsCheckBox);
		headerText = (TextView) findViewById(R.id.headerscreentext);
		readTerms = (TextView) findViewById(R.id.readTerms);
		readPrivPlcy = (TextView) findViewById(R.id.readPrivacyPlcy);
		prefMessageText = (TextView) findViewById(R.id.prefMessageText);
		prefMessageLayout = (LinearLayout) findViewById(R.id.prefMessageLayout);

		// Radio changes come through the group listener, which decides whether a yes-check opens
		// the consent dialog.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rdgrp_register);
		
		radioGroup.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener ()
		{		
			@Override
			public void onCheckedChanged (RadioGroup group, int checkedId)
			{
				// On the registration path no request has run yet, so sourceAPI is still null
				// here; replacing it with an empty string keeps the equals calls below from
				// failing.
				if(sourceAPI==null){
					sourceAPI="";
				}
				
				switch (checkedId)
				{				
					case R.id.yesradiobutton:
						if (rdbyes.isChecked())
						{
							// A yes-check right after a "P" value was rendered is consumed here:
							// the flag and sourceAPI are cleared and no dialog is shown.
							if(partialFlag){
								partialFlag=false;
								sourceAPI="";
								break;
							}
							else{
							partialFlag=false;
							
							// the check comes from the loaded preferences, not from the user
							if(sourceAPI.equals(Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE)){
									sourceAPI="";
									break;
								}
							// A yes-check by the user opens the consent thank-you dialog; its
							// button only dismisses it.
							showConsentCaptureDialog(FirstTimeSignInActivity.this);
							break;
							}
							
						}
						else
						{
							// Reached when the yes button reports a change but is not checked; it
							// is checked again and sourceAPI cleared, so yes cannot be left
							// half-set through this group.
							rdbyes.setChecked(true);
							sourceAPI="";
							break;
						}
					
					case R.id.noradiobutton:
						// Clearing sourceAPI on a no-check means a later yes-check is treated as
						// the user's and opens the dialog.
						sourceAPI="";
						// Both branches leave the no button checked.
						if (rdbno.isChecked())
						{
							rdbno.setChecked(true);
						}	
						else 
						{
							rdbno.setChecked(true);
						}

						break;
				}	
			}
		});
		helpHintImage = (ImageView) findViewById(R.id.helpTipsIcon);
		offerHintImage = (ImageView) findViewById(R.id.offersTipsIcon);
		surveyHintImage = (ImageView) findViewById(R.id.surveysTipsIcon);
		cancel = (Button) findViewById(R.id.cancelButton);
		finish = (Button) findViewById(R.id.finishButton);
		readTerms.setOnClickListener(this);
		readPrivPlcy.setOnClickListener(this);
		cancel.setOnClickListener(this);
		finish.setOnClickListener(this);
		helpHintImage.setOnClickListener(this);
		offerHintImage.setOnClickListener(this);
		surveyHintImage.setOnClickListener(this);

		// Any extras at all mark the registration path; if the profile extra itself is absent,
		// getSerializableExtra returns null and the screen falls through to the fetch path while
		// conditionFlag stays true.
		Bundle b = this.getIntent().getExtras();
		// Coming from the registration flow with the profile reply
		if (b != null) {
			aUserProfileReplyVO = (UserProfileReplyVO) this.getIntent()
					.getSerializableExtra(UserProfileActivity.TAG);
			conditionFlag = true;
		}

		// The header always shows the terms-and-conditions heading string.
		headerText.setText(getResources().getString(
				R.string.terms_condition_header));

		// The brand name, used to choose the hint texts, comes from the cached sign-in reply and
		// is replaced by the secondary-authentication reply's brand when that entry is cached too.
		Object anObject = null;
		anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;

			brandName=((signInReplyVO.getBrandName()));

		}
		Object anSignInSecAuthReplyObject = null;
		anSignInSecAuthReplyObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anSignInSecAuthReplyObject != null
				&& anSignInSecAuthReplyObject instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anSignInSecAuthReplyObject;
			brandName=((signInReplyVO.getBrandName()));
		}
		
		// The e-consent switch is read from its own private preferences file; the empty default
		// means e-consent stays enabled when nothing is stored.
		eConsentSettings= getSharedPreferences( Constants.Preferences.ECONSENT_PREF, MODE_PRIVATE );
		String eConVar = eConsentSettings.getString(Constants.Preferences.ECONSENTVARIABLE, "");

		// Only the exact value DISABLED turns e-consent off and hides its section; any other
		// value, including the empty default, turns it on.
		if (eConVar.equals("DISABLED")||  eConVar == "DISABLED" ) {
			optedIn = false;
			eConsentLayout.setVisibility(View.GONE);
		} else {
			optedIn = true;
		}
		// With a profile reply in hand the form is rendered at once and the hit is reported as the
		// registration step; otherwise the preferences are fetched from the service and the hit is
		// reported as the sign-in preference page.
		if (aUserProfileReplyVO != null) {
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String,String> hitParameters = new HashMap<String, String>();
			// The hit type is an app view and the description parameter names the page; the same
			// map shape is used on both branches.
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd",Constants.ReportPages.REGISTER_PAGE+ " : " +Constants.GAReports.STEP_6);
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			renderCommunicationPreferneceContent(aUserProfileReplyVO);
		} else {
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String,String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd","Sign In : "+  Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			invokeCommunicationPreferences();
		}

	}
	
	/**
	 * Builds a new dialog each time it is called and stores it in consentCaptureDialog, so the
	 * take-me-there click dismisses the most recent one.
	 */
	private void showConsentCaptureDialog(Activity context) {

		consentCaptureDialog = new Dialog(context);
		consentCaptureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		consentCaptureDialog.setContentView(R.layout.consent_thankyou);

		thankyouscroll = (ScrollView) consentCaptureDialog.findViewById(R.id.thankyouscroll);

		takemeThere = (Button) consentCaptureDialog.findViewById(R.id.consent_takeme_bttn);
		
		// The button is wired to the activity's onClick, which dismisses this dialog.
		takemeThere.setOnClickListener(this);
	

		// The scroll view is set to the top before the dialog is shown.
		thankyouscroll.scrollTo(0, 0);
		

		consentCaptureDialog.show();
	}

	/**
	 * Hides the form behind the progress bar and sends the get-preferences request; the reply
	 * arrives in taskComplete under the communication-preference key and is parsed by
	 * processCommunicationPreference. When no sign-in reply or no User principal is cached, the
	 * method returns without sending anything.
	 */
	private void invokeCommunicationPreferences() {
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		Object anObject = null;
		// The secondary-authentication reply, read second, takes precedence over the plain sign-in
		// reply for the account token, session token and program id.
		anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = signInReplyVO;
		}
		Object anSignInSecAuthReplyObject = null;
		anSignInSecAuthReplyObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anSignInSecAuthReplyObject != null
				&& anSignInSecAuthReplyObject instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anSignInSecAuthReplyObject;
			aSignInReplyVO = signInReplyVO;
		}
		// The device user agent cached elsewhere is passed to the executor unchanged.
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		DroidUtils droidUtil = new DroidUtils(this);

		AbstractRequestVO aCommunicationPreferenceRequestVO = null;
		if (aSignInReplyVO != null) {
			aCommunicationPreferenceRequestVO = new CommunicationPreferenceRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
		}

		if (aCommunicationPreferenceRequestVO != null) {
			// =======================================================================
			// to get a principal present in the cache
			// =======================================================================
			IPrincipal aPrincipal = null;
			anObject = null;
			anObject = ObjectCache.getInstance().fetch(User.TAG);
			if (anObject != null && anObject instanceof User) {
				User user = (User) anObject;
				aPrincipal = user;
			}
			// Set before sending so Try Again and the radio listener both know that the get
			// request ran last.
			sourceAPI = Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE;
			// logic to set the String for the message signature
			StringBuffer request = new StringBuffer();
			// The signed body is the name=value pairs joined by '&', with only request_data
			// URL-encoded as UTF-8; for example pairs a=1 and request_data="x y" give
			// "a=1&request_data=x+y" once the trailing '&' is cut below.
			for (NameValuePair nvp : aCommunicationPreferenceRequestVO
					.valuePairs(aPrincipal)) {
				if (nvp.getName().equals("request_data")) {
					try {
						request.append(nvp.getName())
								.append('=')
								.append(java.net.URLEncoder.encode(
										nvp.getValue(), "UTF-8")).append('&');
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} else {
					request.append(nvp.getName()).append('=')
							.append(nvp.getValue()).append('&');
				}
			}
			// Cuts the trailing '&'; this assumes at least one pair, since with none substring(0,
			// -1) throws.
			requestBody = request.substring(0, request.length() - 1).toString();
			serverMacKey = (String) ObjectCache.getInstance().fetch(
					Constants.SignInReply.KEY_SIGNIN_MACKEY);

			// For message signaturing for communication_preference request.
			httpHeaderTimeStamp = String
					.valueOf(System.currentTimeMillis());
			// The signature covers the body, the timestamp and the MAC key cached at sign-in.
			messageSignatureSignIn = DroidUtils.createMessageSignature(
					requestBody, httpHeaderTimeStamp, serverMacKey);

			// A fingerprint failure is only printed, and deviceFingerPrint keeps its previous
			// value, which is null the first time.
			try {
				deviceFingerPrint = droidUtil
						.generateandReturnDeviceFingerPrint();

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (GeneralSecurityException e) {

				e.printStackTrace();
			}

			// checking principal valid
			if (aPrincipal != null) {
				// checking connectivity
				ConnectionUtils conn = new ConnectionUtils(
						getApplicationContext());
				if (conn != null) {
					if (conn.checkConnectivity()) {
						// The executor receives the value pairs again from a second valuePairs
						// call, the API key that taskComplete routes on, the endpoint from the
						// string resources and the signing values computed above.
						AsynchronousTaskExecutor anAsynchronousTaskExecutor = new AsynchronousTaskExecutor(
								this,
								aCommunicationPreferenceRequestVO
										.valuePairs(aPrincipal),
								Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE,
								userAgent,
								getString(R.string.mobile_mediation_service_endpoint),
								messageSignatureSignIn, httpHeaderTimeStamp,
								serverMacKey, deviceFingerPrint);

						// Only logs; nothing else depends on the returned value.
						if (anAsynchronousTaskExecutor
								.execute(new Void[0]) != null) {
							Log.d(TAG, "Async task executed");
						}
					} else {
						// Without connectivity the error page replaces the progress bar, showing
						// the internet-connection message found by resource name; getIdentifier
						// returns 0 for an unknown name and getString(0) then throws, so that
						// string resource must exist.
						progressBar.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorTitleText.setText(getResources().getString(
								R.string.error_title));
						String errorCodeIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
						int stringIdentifier = getResources().getIdentifier(
								errorCodeIdentifier, "string",
								getPackageName());
						String errorTitle = getResources().getString(
								stringIdentifier);
						errorMessageText.setText(errorTitle);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each resume resets the message strip to the normal background colour; any message text
		// and the strip's visibility are left as they were.
		showErrorLayout.setBackgroundColor(getResources().getColor(
				R.color.sign_in_background));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the timeout dialog here keeps it from outliving its activity, which Android
		// reports as a leaked window.
		if (sessionTimeoutDialog != null)
			sessionTimeoutDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the sliding menu; back first closes an open menu and only otherwise
		// goes back.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();

		}

		// Back is reported as handled in every case, so the default back handling in super.onKeyUp
		// does not run a second time.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Every clickable view and dialog button lands here and is matched by identity; the checks are
	 * separate ifs, but each view matches at most one of them.
	 */
	public void onClick(View v) {
		if (v == errorButton) {
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			// Resends whichever request ran last; when sourceAPI holds neither key, for example an
			// empty string after a radio change, nothing is resent and the progress bar stays up.
			if (sourceAPI.equals(Constants.CommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE)) {
				invokeCommunicationPreferences();
			} else if (sourceAPI.equals(Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST)) {
				setCommunicationPreferences(prefId1, prefId2, prefId3, prefId4,
						helpfulTipsCheck, offersCheck, surveysCheck,
						policyCheck, eConsentCheck, emailId);
			}
		}

		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		
		}
		if (v == logoutButton) {
			showLogoutDialog(this);
		}
		if(v == consentContent){
			Intent eConsent = new Intent(this,EConsentActivity.class);
			startActivity(eConsent);
		}
		// A timed-out session is closed locally without sending a sign-out request, unlike the
		// logout button below.
		if (v == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
			// Clearing flag value
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			launchBroadcastSignOut();

		}
		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		if (v == dialogLogoutButton) {
			// Clearing flag value
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			// processSignoutRequest reads the cached tokens before launchBroadcastSignOut purges
			// them, so these two calls cannot be swapped.
			logoutDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();
		}

		if (v == readTerms) {
			
			Intent intent = new Intent(this, TermsAndConditionsActivity.class);
			startActivity(intent);
		}
		
		if(v==takemeThere){
			consentCaptureDialog.dismiss();
		}

		if (v == readPrivPlcy) {
			Intent intent = new Intent(this, PrivacyPolicyActivity.class);
			startActivity(intent);
		}
		// On the registration path Cancel finishes the five registration screens through their
		// static references, which must all be set, and then this one; otherwise it behaves like
		// back.
		if (v == cancel) {
			if (conditionFlag) {
				ValidateCardHolderActivity.validateCardHolder.finish();
				GetValidationParametersActivity.getValidationParameter.finish();
				SecurityQuestionActivity.securityQuestionsActivity.finish();
				UserCredentialsActivity.userCredentials.finish();
				UserProfileActivity.userProfile.finish();
				this.finish();
			} else {
				this.onBackPressed();
			}
		}
		if (v == finish) {

			// With e-consent on, both the terms box and one of the radio buttons are required; a
			// missing terms tick is reported before a missing consent choice.
			if (optedIn) {

				if (!(terms.isChecked()) || !(rdbyes.isChecked() || rdbno.isChecked())) {

					if(!terms.isChecked()){
					showErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					confirmMessageText.setText(getText(R.string.register_agree_error));
					confirmMessageLayout.setVisibility(View.VISIBLE);
					// Focus moves to the agreement area so the error message near it comes into
					// view.
					agreeTable.requestFocus();

					return;

					}
					else{
						showErrorLayout.setBackgroundColor(getResources().getColor(
								R.color.sign_in_error_bg_color));
						confirmMessageText.setText(getText(R.string.consent_mandatory));
						confirmMessageLayout.setVisibility(View.VISIBLE);
						agreeTable.requestFocus();

						return;
									
					}
					
				} else {
					// Each check value is set here from its box, Y when ticked and N otherwise.
					// The e-consent value is set by whichever radio button is checked.
					policyCheck = "Y";
					if (helpTips.isChecked()) {
						helpfulTipsCheck = "Y";
					} else {
						helpfulTipsCheck = "N";
					}

					if (offers.isChecked()) {
						offersCheck = "Y";
					} else {
						offersCheck = "N";
					}

					if (surveys.isChecked()) {
						surveysCheck = "Y";
					} else {
						surveysCheck = "N";
					}

					if (rdbyes.isChecked()) {
						eConsentCheck = "Y";
					}
					
					if (rdbno.isChecked()) {
						eConsentCheck = "N";
					}
					
					
					// Reads the first four entries of the preference list, so the profile reply
					// must carry at least four, otherwise get(3) throws IndexOutOfBoundsException.
					emailId = aUserProfileReplyVO.getEmailId();
					prefId1 = aUserProfileReplyVO
							.getUserCommunicationPreferences().get(0)
							.getPrefId();
					prefId2 = aUserProfileReplyVO
							.getUserCommunicationPreferences().get(1)
							.getPrefId();
					prefId3 = aUserProfileReplyVO
							.getUserCommunicationPreferences().get(2)
							.getPrefId();
					prefId4 = aUserProfileReplyVO
							.getUserCommunicationPreferences().get(3)
							.getPrefId();
					setCommunicationPreferences(prefId1, prefId2, prefId3,
							prefId4, helpfulTipsCheck, offersCheck,
							surveysCheck, policyCheck, eConsentCheck,
							emailId);
				}
			}

			
			else{
				// With e-consent off only the terms box is required; the radio values are still
				// read into eConsentCheck, but an empty id and an empty e-consent value are passed
				// instead.
				if (terms.isChecked()) {
					policyCheck = "Y";
					if (helpTips.isChecked()) {
						helpfulTipsCheck = "Y";
					} else {
						helpfulTipsCheck = "N";
					}

					if (offers.isChecked()) {
						offersCheck = "Y";
					} else {
						offersCheck = "N";
					}

					if (surveys.isChecked()) {
						surveysCheck = "Y";
					} else {
						surveysCheck = "N";
					}

					if (rdbyes.isChecked()) {
						eConsentCheck = "Y";
					}
					
					if (rdbno.isChecked()) {
						eConsentCheck = "N";
					}

					emailId = aUserProfileReplyVO.getEmailId();
					prefId1 = aUserProfileReplyVO
							.getUserCommunicationPreferences().get(0)
							.getPrefId();
					prefId2 = aUserProfileReplyVO
							.getUserCommunicationPreferences().get(1)
							.getPrefId();
					prefId3 = aUserProfileReplyVO
							.getUserCommunicationPreferences().get(2)
							.getPrefId();
					// With optedIn false, setCommunicationPreferences uses the constructor that
					// has no fourth id and no e-consent value, so these empty strings are not
					// sent; only three preference entries are needed here.
					prefId4 = "";
					setCommunicationPreferences(prefId1, prefId2, prefId3,
							prefId4, helpfulTipsCheck, offersCheck,
							surveysCheck, policyCheck,"" , emailId);
				}

				else if (!(terms.isChecked())) {

					// Unticked terms show the agreement error and stop before any request is
					// built.
					showErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					confirmMessageText.setText(getText(R.string.register_agree_error));
					confirmMessageLayout.setVisibility(View.VISIBLE);
					agreeTable.requestFocus();

					return;

				}
			}

		}
		// Tapping any hint icon while a popup is open only closes that popup; a second tap opens
		// the new one.
		if (v == helpHintImage) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				return;
			}

			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = li.inflate(R.layout.hint_popup, null);
			
			// The popup is 20 pixels narrower than its row and focusable; a row 400 pixels wide
			// gives a 380-pixel popup.
			popup = new PopupWindow(layout, helpLayout.getWidth() - 20,
					LayoutParams.WRAP_CONTENT, true);
			hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
			hintHeader.setVisibility(View.GONE);
			hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
			// The brand name "bow" selects an alternate hint text; any other brand, or a blank or
			// null one, gets the default text.
			if(StringUtils.isNotBlank(brandName)){
				if (brandName.equals("bow")){
					hintMessage.setText(getResources().getString(
							R.string.helpful_hint_bow));
				}else{
			hintMessage.setText(getResources().getString(
					R.string.helpful_hint));
				}
			}else{
			hintMessage.setText(getResources().getString(
					R.string.helpful_hint));
			}
			Rect location = locateView(helpLayout);
			// setOutsideTouchable only takes effect when the popup has a background, hence the
			// empty BitmapDrawable.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			// Placed 10 pixels right of the row's left edge and 10 pixels above its bottom; a row
			// spanning left 0 to bottom 400 puts the popup's top-left at (10, 390).
			popup.showAtLocation(helpLayout, Gravity.TOP
					| Gravity.LEFT, location.left + 10, location.bottom - 10);
		}
		// Same popup logic as the helpful-tips hint, anchored to the offers row with the offers
		// texts.
		if (v == offerHintImage) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				return;
			}

			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = li.inflate(R.layout.hint_popup, null);
			
			popup = new PopupWindow(layout, offerLayout.getWidth() - 20,
					LayoutParams.WRAP_CONTENT, true);
			hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
			hintHeader.setVisibility(View.GONE);
			hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
			if(StringUtils.isNotBlank(brandName)){
				if(brandName.equals("bow")){
					hintMessage.setText(getResources().getString(
							R.string.offers_hint_bow));
				}else{
			hintMessage.setText(getResources().getString(
					R.string.offers_hint));
				}
			}else{
			hintMessage.setText(getResources().getString(
					R.string.offers_hint));
			}
			Rect location = locateView(offerLayout);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.showAtLocation(offerLayout, Gravity.TOP
					| Gravity.LEFT, location.left + 10, location.bottom - 10);
		}
		// Same popup logic again, anchored to the surveys row with the surveys texts.
		if (v == surveyHintImage) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				return;
			}

			LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = li.inflate(R.layout.hint_popup, null);
			
			popup = new PopupWindow(layout,  surveyLayout.getWidth() - 20,
					LayoutParams.WRAP_CONTENT, true);
			hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
			hintHeader.setVisibility(View.GONE);
			hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
			if(StringUtils.isNotBlank(brandName)){
				if(brandName.equals("bow")){
					hintMessage.setText(getResources().getString(
							R.string.surveys_hint_bow));
				}else{
			hintMessage.setText(getResources().getString(
					R.string.surveys_hint));
				}
			}else{
			hintMessage.setText(getResources().getString(
					R.string.surveys_hint));
			}
			Rect location = locateView(surveyLayout);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setOutsideTouchable(true);
			popup.showAtLocation( surveyLayout, Gravity.TOP
					| Gravity.LEFT, location.left + 10, location.bottom - 10);
		}

	}

	/**
	 * Builds, signs and sends a sign-out request from the cached tokens; its reply is only logged
	 * in taskComplete. Nothing is sent when no sign-in reply or no User principal is cached.
	 */
	private void processSignoutRequest() {
		Object anObject = null;
		anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = signInReplyVO;
		}
		Object anSignInSecAuthReplyObject = null;
		anSignInSecAuthReplyObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anSignInSecAuthReplyObject != null
				&& anSignInSecAuthReplyObject instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anSignInSecAuthReplyObject;
			aSignInReplyVO = signInReplyVO;
		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		AbstractRequestVO aSignoutRequestVPO = null;
		if (aSignInReplyVO != null) {
			aSignoutRequestVPO = new SignOutRequestVO(aSignInReplyVO
					.getAccountToken(), aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
		}

		if (aSignoutRequestVPO != null) {
			// =======================================================================
			// to get a principal present in the cache
			// =======================================================================
			IPrincipal aPrincipal = null;
			anObject = null;
			anObject = ObjectCache.getInstance().fetch(User.TAG);
			if (anObject != null && anObject instanceof User) {
				User user = (User) anObject;
				aPrincipal = user;
			}
			// checking principal valid
			if (aPrincipal != null) {
				// checking connectivity
				ConnectionUtils conn = new ConnectionUtils(
						getApplicationContext());
				if (conn != null) {

					// the sign-out signature covers only the request data value
					for (NameValuePair nvp : aSignoutRequestVPO
							.valuePairs(aPrincipal)) {
						if (Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA
								.equalsIgnoreCase(nvp.getName())) {
							// If no request_data pair is present, requestBody keeps whatever the
							// previous request left in it, and that is what gets signed.
							requestBody = nvp.getValue();
						}
					}

					DroidUtils droidUtil = new DroidUtils(this);
					serverMacKey = (String) ObjectCache.getInstance().fetch(
							Constants.SignInReply.KEY_SIGNIN_MACKEY);
					httpHeaderTimeStamp = String
							.valueOf(System.currentTimeMillis());
					messageSignatureSignIn = DroidUtils.createMessageSignature(
							requestBody, httpHeaderTimeStamp, serverMacKey);
					try {
						deviceFingerPrint = droidUtil
								.generateandReturnDeviceFingerPrint();

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					} catch (GeneralSecurityException e) {

						e.printStackTrace();
					}

					// The connectivity check comes after signing here, so the signature and
					// fingerprint are computed even when nothing is sent.
					if (conn.checkConnectivity()) {
						AsynchronousTaskExecutor anAsynchronousTaskExecutor = new AsynchronousTaskExecutor(
								this, aSignoutRequestVPO.valuePairs(aPrincipal),
								Constants.SignOutRequest.KEY_SIGN_OUT,
								userAgent,
								getString(R.string.mobile_mediation_service_endpoint),
								messageSignatureSignIn, httpHeaderTimeStamp,
								serverMacKey, deviceFingerPrint);
						if (anAsynchronousTaskExecutor
								.execute(new Void[0]) != null) {
							Log.d(TAG, "Async task executed");
						}
					} else {
						// Without connectivity the error page is shown, with the same
						// internet-connection message lookup as the preference requests.
						progressBar.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorTitleText.setText(getResources().getString(
								R.string.error_title));
						String errorCodeIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
						int stringIdentifier = getResources().getIdentifier(
								errorCodeIdentifier, "string",
								getPackageName());
						String errorTitle = getResources().getString(
								stringIdentifier);
						errorMessageText.setText(errorTitle);
						return;
					}
				}
			}
		}
	}

	/**
	 * The parameters shadow the fields with the same names; Finish passes the fields, and Try
	 * Again passes the same fields again, so a retry resends identical values.
	 */
	private void setCommunicationPreferences(String prefId1, String prefId2,
			String prefId3, String prefId4, String helpfulTipsCheck,
			String offersCheck, String surveysCheck, String policyCheck, String eConsentCheck,
			String emailId) {
		
	
		mainLayout.setVisibility(View.GONE); 
		progressBar.setVisibility(View.VISIBLE);
		Object anObject = null;
		anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = signInReplyVO;
		}
		Object anSignInSecAuthReplyObject = null;
		anSignInSecAuthReplyObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anSignInSecAuthReplyObject != null
				&& anSignInSecAuthReplyObject instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO signInReplyVO = (SignInReplyVO) anSignInSecAuthReplyObject;
			aSignInReplyVO = signInReplyVO;
		}
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		DroidUtils droidUtil = new DroidUtils(this);

		AbstractRequestVO aSetCommunicationPreferenceRequestVO = null;
		if (aSignInReplyVO != null) {
			// The e-consent setting picks the constructor: with optedIn true the fourth id and the
			// e-consent value are included, otherwise both are left out.
			if (optedIn) {
				aSetCommunicationPreferenceRequestVO = new SetCommunicationPreferenceRequestVO(
						prefId1, helpfulTipsCheck, prefId2, offersCheck,
						prefId3, surveysCheck, prefId4, eConsentCheck, policyCheck, emailId,
						aSignInReplyVO.getAccountToken(),
						aSignInReplyVO.getSessionToken(),
						aSignInReplyVO.getProgramId());
			} else {
				aSetCommunicationPreferenceRequestVO = new SetCommunicationPreferenceRequestVO(
						prefId1, helpfulTipsCheck, prefId2, offersCheck,
						prefId3, surveysCheck, policyCheck, emailId,
						aSignInReplyVO.getAccountToken(),
						aSignInReplyVO.getSessionToken(),
						aSignInReplyVO.getProgramId());

			}
		}

		if (aSetCommunicationPreferenceRequestVO != null) {
			// =======================================================================
			// to get a principal present in the cache
			// =======================================================================
			IPrincipal aPrincipal = null;
			anObject = null;
			anObject = ObjectCache.getInstance().fetch(User.TAG);
			if (anObject != null && anObject instanceof User) {
				User user = (User) anObject;
				aPrincipal = user;
			}
			// Set before sending so Try Again after a failure resends the set request rather than
			// the get request.
			sourceAPI = Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST;
			// logic to set the String for the message signature
			StringBuffer request = new StringBuffer();
			// Same body format as the get request: pairs joined by '&' with only request_data
			// URL-encoded; this too needs at least one pair for the substring below.
			for (NameValuePair nvp : aSetCommunicationPreferenceRequestVO
					.valuePairs(aPrincipal)) {
				if (nvp.getName().equals("request_data")) {
					try {
						request.append(nvp.getName())
								.append('=')
								.append(java.net.URLEncoder.encode(
										nvp.getValue(), "UTF-8")).append('&');
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					request.append(nvp.getName()).append('=')
							.append(nvp.getValue()).append('&');
				}
			}
			requestBody = request.substring(0, request.length() - 1).toString();
			serverMacKey = (String) ObjectCache.getInstance().fetch(
					Constants.SignInReply.KEY_SIGNIN_MACKEY);

			// For message signaturing for commPreference request.
			httpHeaderTimeStamp = String
					.valueOf(System.currentTimeMillis());
			// The signature again covers the body, the fresh timestamp and the cached MAC key.
			messageSignatureSignIn = DroidUtils.createMessageSignature(
					requestBody, httpHeaderTimeStamp, serverMacKey);

			try {
				deviceFingerPrint = droidUtil
						.generateandReturnDeviceFingerPrint();

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			} catch (GeneralSecurityException e) {

				e.printStackTrace();
			}

			// checking principal valid
			if (aPrincipal != null) {
				// checking connectivity
				ConnectionUtils conn = new ConnectionUtils(
						getApplicationContext());
				if (conn != null) {
					if (conn.checkConnectivity()) {
						// The reply comes back to taskComplete under the set-preferences key and
						// is handled by processSetCommunicationPreference.
						AsynchronousTaskExecutor anAsynchronousTaskExecutor = new AsynchronousTaskExecutor(
								this,
								aSetCommunicationPreferenceRequestVO
										.valuePairs(aPrincipal),
								Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST,
								userAgent,
								getString(R.string.mobile_mediation_service_endpoint),
								messageSignatureSignIn, httpHeaderTimeStamp,
								serverMacKey, deviceFingerPrint);

						if (anAsynchronousTaskExecutor
								.execute(new Void[0]) != null) {
							Log.d(TAG, "Async task executed");
						}
					} else {
						// Without connectivity the error page takes over, and Try Again then
						// resends these same values.
						progressBar.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorTitleText.setText(getResources().getString(
								R.string.error_title));
						String errorCodeIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
						int stringIdentifier = getResources().getIdentifier(
								errorCodeIdentifier, "string",
								getPackageName());
						String errorTitle = getResources().getString(
								stringIdentifier);
						errorMessageText.setText(errorTitle);
					}
				}
			}
		}
	}

	/**
	 * A blank response is ignored, leaving the progress bar up. Sign-out replies are matched
	 * before the NOK test, so a failed sign-out never shows the error page. Other replies go to
	 * the parser for their API key, and unknown keys are ignored.
	 */
	public void taskComplete(String httpResponse, String apiName) {
		com.obrelia.moneynetwork.vo.Error anError = null;
		Object anErrorObj = null;
		ErrorCache anErrorCache = ErrorCache.getInstance();
		if (StringUtils.isNotBlank(httpResponse)) {
			if (apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			} else if (httpResponse.startsWith(Constants.Common.NOK)) {
				// A NOK reply is split on the pipe delimiter and parts[1] is taken as the error
				// code; for a code X the cache key is ERROR_CODE_PREFIX followed by X.
				String[] parts = StringUtils.split(httpResponse,
						Constants.Common.PIPE_AS_DELIMITER);
				if (parts != null && parts.length > 1) {
					if (StringUtils.isNotBlank(parts[1])) {
						anErrorObj = anErrorCache
								.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
										+ parts[1]);

						// When the cache has no entry, a Bootstrapper is created and the cache is
						// read again with the same key.
						if (anErrorObj == null) {
							Bootstrapper aBootstrapper = new Bootstrapper(this);
							Object anNewErrorObj = ErrorCache.getInstance()
									.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
											+ parts[1]);
							if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
								anError = (com.obrelia.moneynetwork.vo.Error) anNewErrorObj;
								if (anError != null) {
									errorMessageText.setText(anError
											.getContent());
								}
							}
						} else if (anErrorObj != null
								&& anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
							anError = (com.obrelia.moneynetwork.vo.Error) anErrorObj;
							if (anError != null) {
								errorMessageText.setText(anError.getContent());
							}
						}
					}
				}

				// The error page is shown even when no message was found; errorMessageText then
				// keeps whatever text it already had.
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

	public void taskComplete(byte[] bytes, String source, String url) {
	}

	/**
	 * Parses the get-preferences reply into aUserProfileReplyVO, replacing any earlier value; a
	 * timed-out or invalid session opens the timeout dialog, a result of 'Y' renders the form, and
	 * any other result shows the error page.
	 */
	private void processCommunicationPreference(String httpResponse) {
		// convert the response to UserProfileReplyVO
		UserProfileReplyParser aUserProfileReplyParser = null;
		if (StringUtils.isNotBlank(httpResponse)) {
			aUserProfileReplyParser = new UserProfileReplyParser(httpResponse);
			if (aUserProfileReplyParser != null) {
				aUserProfileReplyVO = aUserProfileReplyParser.build();
				if (aUserProfileReplyVO != null) {
					if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
							.equals(aUserProfileReplyVO.getErrorCode())
							|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
									.equals(aUserProfileReplyVO.getErrorCode())) {
						mainLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
						showSessionTimeoutDialog(this,
								aUserProfileReplyVO.getErrorCode());
					} else if ('Y' == aUserProfileReplyVO.getResult()) {
						renderCommunicationPreferneceContent(aUserProfileReplyVO);
					} else {
						if (StringUtils.isNotBlank(aUserProfileReplyVO
								.getErrorCode())) {
							String gAnalytics = Constants.ReportPages.REGISTER_PAGE+" : " +
									Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE+":"+
											aUserProfileReplyVO.getErrorCode();
						}

						// The local database is searched first for a message matching the error
						// code in the principal's locale, so a cached User principal is required
						// here.
						dbAdapter = new DBAdapter(this);
						dbAdapter.openDataBase();
						IPrincipal aPrincipal = null;
						Object anObject = null;
						anObject = ObjectCache.getInstance().fetch(User.TAG);
						if (anObject != null && anObject instanceof User) {
							User user = (User) anObject;
							aPrincipal = user;
						}
						// The error page is made visible before the message lookup, so it appears
						// even when no message is found.
						progressBar.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						Cursor cur = dbAdapter
								.getErrorMessageWithIdAndLocale(
										aUserProfileReplyVO.getErrorCode(),
										aPrincipal.getViewPrincipalScheme()
												.getLocale().toString());
						if (cur != null && cur.getCount() > 0) {
							if (cur.moveToFirst()) {
								if (StringUtils.isNotBlank(cur.getString(0))) {
									// A database message is shown under the app name as the title.
									errorTitleText.setText(getResources().getString(
									R.string.app_name));
									errorMessageText.setText(cur.getString(0));
									String gAnalytics = Constants.ReportPages.REGISTER_PAGE+" : " +
											Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE+":"+
													cur.getString(0);
								}
							}
						} else {
							// Without a database row the message comes from the error cache, keyed
							// by ERROR_CODE_PREFIX followed by the reply's error code.
							ErrorCache anErrorCache = ErrorCache
									.getInstance();
							if (anErrorCache != null) {
								Object anErrorObj = anErrorCache
										.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
												+ aUserProfileReplyVO
														.getErrorCode());
								
								if (anErrorObj != null
										&& anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
									com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anErrorObj;
									if (anError != null) {
										errorMessageText.setText(anError
												.getContent());
										String gAnalytics = Constants.ReportPages.REGISTER_PAGE+" : " +
												Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE+":"+
														anError.getContent();
									}
								}
							} else {
								// This branch builds a Bootstrapper and then reads the error cache
								// again with the same key.
								Bootstrapper aBootstrapper = new Bootstrapper(
										this);
								anErrorCache = ErrorCache.getInstance();
								Object anErrorObj = anErrorCache
										.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
												+ aUserProfileReplyVO
														.getErrorCode());
								if (anErrorObj != null
										&& anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
									com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anErrorObj;
									if (anError != null) {
										errorMessageText.setText(anError
												.getContent());
										String gAnalytics = Constants.ReportPages.SIGN_IN_PAGE+":"+
												anError.getContent();
										}
								}
							}
						}
						// The cursor is closed before the database, then the adapter itself is
						// closed.
						cur.close();
						dbAdapter.closeDataBase();
						dbAdapter.close();
					}
				}
			}
		}
	}

	/**
	 * A blank response or a reply that fails to build leaves the screen as it is, with the
	 * progress bar still showing.
	 */
	private void processSetCommunicationPreference(String httpResponse) {
		// convert the response to CommunicationPreferenceReplyVO
		CommunicationPreferenceReplyParser aCommunicationPreferenceReplyParser = null;
		CommunicationPreferenceReplyVO aCommunicationPreferenceReplyVO = null;
		if (StringUtils.isNotBlank(httpResponse)) {
			aCommunicationPreferenceReplyParser = new CommunicationPreferenceReplyParser(
					httpResponse);
			if (aCommunicationPreferenceReplyParser != null) {
				aCommunicationPreferenceReplyVO = aCommunicationPreferenceReplyParser
						.build();
				if (aCommunicationPreferenceReplyVO != null) {
					renderSetCommunicationPreferneceContent(aCommunicationPreferenceReplyVO);
				}
			}
		}
	}

	/**
	 * Acts on the set-preferences reply: a session error opens the timeout dialog, a result of 'Y'
	 * moves on to the welcome page, and any other result redisplays the form with an error message
	 * in its strip.
	 */
	private void renderSetCommunicationPreferneceContent(
			CommunicationPreferenceReplyVO aCommunicationPreferenceReplyVO) {
		if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
				.equals(aCommunicationPreferenceReplyVO.getErrorCode())
				|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
						.equals(aCommunicationPreferenceReplyVO.getErrorCode())) {
			mainLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			showSessionTimeoutDialog(this,
					aCommunicationPreferenceReplyVO.getErrorCode());
		} else if ('Y' == aCommunicationPreferenceReplyVO.getResult()) {
			// The welcome page gets REDIRECT true on the registration path, after the five
			// registration screens are finished, and false otherwise; this activity finishes in
			// both cases.
			Intent intent = new Intent(this, WelcomePageActivity.class);
			if (conditionFlag) {
				ValidateCardHolderActivity.validateCardHolder.finish();
				GetValidationParametersActivity.getValidationParameter.finish();
				SecurityQuestionActivity.securityQuestionsActivity.finish();
				UserCredentialsActivity.userCredentials.finish();
				UserProfileActivity.userProfile.finish();
				intent.putExtra("REDIRECT", true);
			} else {
				intent.putExtra("REDIRECT", false);
			}
			startActivity(intent);
			this.finish();
		} else {
			if (StringUtils.isNotBlank(aCommunicationPreferenceReplyVO.getErrorCode())) {
				String gAnalytics = Constants.ReportPages.REGISTER_PAGE+" : " +
						Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE+":"+
								aCommunicationPreferenceReplyVO.getErrorCode();
			}
			// On failure the form comes back, so the user can change choices and press Finish
			// again rather than using Try Again.
			dbAdapter = new DBAdapter(this);
			dbAdapter.openDataBase();
			IPrincipal aPrincipal = null;
			Object anObject = null;
			anObject = ObjectCache.getInstance().fetch(User.TAG);
			if (anObject != null && anObject instanceof User) {
				User user = (User) anObject;
				aPrincipal = user;
			}
			progressBar.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.VISIBLE);
			// The database lookup by error code and the principal's locale comes first; a cached
			// User principal is required.
			Cursor cur = dbAdapter
					.getErrorMessageWithIdAndLocale(
							aCommunicationPreferenceReplyVO.getErrorCode(),
							aPrincipal.getViewPrincipalScheme().getLocale()
									.toString());
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					if (StringUtils.isNotBlank(cur.getString(0))) {
						showErrorLayout
								.setBackgroundColor(getResources().getColor(
										R.color.sign_in_error_bg_color));
						confirmMessageText.setText(cur.getString(0));
						confirmMessageLayout.setVisibility(View.VISIBLE);
						String gAnalytics = Constants.ReportPages.REGISTER_PAGE+" : " +
								Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE+":"+
										cur.getString(0);
					}
				}
			} else {
				// Without a database row the message is a string resource named ERROR_CODE_PREFIX
				// followed by the code; for an unknown code getIdentifier gives 0, getString
				// throws, and the catch shows the internal-app-error message instead.
				try {
					String errorCodeIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ aCommunicationPreferenceReplyVO
									.getErrorCode();
					int stringIdentifier = getResources().getIdentifier(
							errorCodeIdentifier, "string",
							getPackageName());
					String errorMessage = getResources().getString(
							stringIdentifier);

					progressBar.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					showErrorLayout
							.setBackgroundColor(getResources().getColor(
									R.color.sign_in_error_bg_color));
					confirmMessageText.setText(errorMessage);
					confirmMessageLayout.setVisibility(View.VISIBLE);
					if (StringUtils.isNotBlank(errorMessage)) {
						String gAnalytics = Constants.ReportPages.REGISTER_PAGE+" : " +
								Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE+":"+
										errorMessage;
					}
				} catch (Exception e) {
					// no message for this error code, fall back to the generic one
					String errorCodeIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
					int stringIdentifier = getResources().getIdentifier(
							errorCodeIdentifier, "string",
							getPackageName());
					String errorMessage = getResources().getString(
							stringIdentifier);

					progressBar.setVisibility(View.GONE);
					mainLayout.setVisibility(View.VISIBLE);
					showErrorLayout
							.setBackgroundColor(getResources().getColor(
									R.color.sign_in_error_bg_color));
					confirmMessageText.setText(errorMessage);
					confirmMessageLayout.setVisibility(View.VISIBLE);
					if (StringUtils.isNotBlank(errorMessage)) {
						String gAnalytics = Constants.ReportPages.REGISTER_PAGE+" : " +
								Constants.ReportPages.COMMUNICATION_PREFERENCE_PAGE_PAGE+":"+
										errorMessage;
					}
				}
			}
			// The cursor, database and adapter are closed in that order.
			cur.close();
			dbAdapter.closeDataBase();
			dbAdapter.close();
		}
	}

	/**
	 * Shows the form and maps the preference list onto it: entries 0, 1 and 2 tick helpful tips,
	 * offers and surveys when their value is "Y" and untick them for any other value; the list
	 * needs at least three entries, four when e-consent is on.
	 */
	private void renderCommunicationPreferneceContent(
			UserProfileReplyVO aUserProfileReplyVO) {
		mainLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		if (aUserProfileReplyVO.getUserCommunicationPreferences().get(0)
				.getPrefValue().equals(String.valueOf('Y'))) {
			helpTips.setChecked(true);
		} else {
			helpTips.setChecked(false);
		}

		if (aUserProfileReplyVO.getUserCommunicationPreferences().get(1)
				.getPrefValue().equals(String.valueOf('Y'))) {
			offers.setChecked(true);
		} else {
			offers.setChecked(false);
		}

		if (aUserProfileReplyVO.getUserCommunicationPreferences().get(2)
				.getPrefValue().equals(String.valueOf('Y'))) {
			surveys.setChecked(true);
		} else {
			surveys.setChecked(false);
		}
		// The fourth entry drives the radio buttons: "Y" checks yes, "N" checks no, "P" checks yes
		// and shows the partial-consent message, and any other value clears both. Each check
		// passes through the radio listener, which on the fetch path sees the get key in sourceAPI
		// and clears it instead of opening the consent dialog.
		if(optedIn){
			if (aUserProfileReplyVO.getUserCommunicationPreferences().get(3)
				.getPrefValue().equals(String.valueOf('Y'))) {
			rdbyes.setChecked(true);
			}
			else if(aUserProfileReplyVO.getUserCommunicationPreferences().get(3)
					.getPrefValue().equals(String.valueOf('N'))){
				rdbno.setChecked(true);
			}
			else if(aUserProfileReplyVO.getUserCommunicationPreferences().get(3)
					.getPrefValue().equals(String.valueOf("P"))){
				// The flag is raised before yes is checked, so the listener call from the next
				// lines finds it set and consumes it.
				partialFlag=true;
				rdbno.setChecked(false);
				rdbyes.setChecked(true);
				prefMessageText.setText(getText(R.string.partialecosent));
				prefMessageLayout.setVisibility(View.VISIBLE);
			}
			else{
				// Cleared first, so neither button is left checked and sourceAPI no longer names
				// the get request.
				sourceAPI="";
				rdbyes.setChecked(false);
				rdbno.setChecked(false);
			}
		}
	
	}

	// Clears the cached replies, broadcasts the sign-out and returns to sign in
	private void launchBroadcastSignOut() {

		// The cached balance, home, activity-filter and both sign-in replies are purged, so no
		// later screen reuses the signed-out session's tokens.
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);

		Intent broadcastIntent = new Intent();
		// Other components registered for this sign-out action are told through a broadcast.
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);

		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
		// The sign-in screen opens with no enter animation and the right-to-left exit animation.
		overridePendingTransition(0, R.anim.right_left);
	}
	// Session timeout dialog
	private void showSessionTimeoutDialog(Activity context, String errorCode) {

		sessionTimeoutDialog = new Dialog(context);

		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);

		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		String errorCodeIdentifier;
		int stringIdentifier;
		String errorTitle;

		// The message is the string resource named ERROR_CODE_PREFIX followed by the error code;
		// getIdentifier returns 0 for an unknown name and getString then throws, so both session
		// error codes need a matching resource.
		errorCodeIdentifier = Constants.ErrorCode.ERROR_CODE_PREFIX
				+ errorCode;
		stringIdentifier = getResources().getIdentifier(errorCodeIdentifier,
				"string", getPackageName());
		errorTitle = getResources().getString(stringIdentifier);
		sessionText.setText(errorTitle);
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		HashMap<String,String> hitParameters = new HashMap<String, String>();
		// Reported as a sign-out event whose label is the message text shown to the user.
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", errorTitle);
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);

		sessionTimeoutCloseButton.setOnClickListener(this);

		sessionTimeoutDialog.show();
	}

	// Logout Dialog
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
		// The logout message string is rendered as HTML.
		logoutMessage.setText(Html.fromHtml(getResources().getString(
				R.string.logout_message)));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	/**
	 * Returns the view's on-screen bounds, or null when the view is null or getLocationOnScreen
	 * throws; a 300x80 view at (30, 200) gives left 30, top 200, right 330 and bottom 280.
	 */
	private Rect locateView(View v) {
		Rect location = null;
		int[] locat = new int[2];
		if (v != null) {
			try {
				v.getLocationOnScreen(locat);
			} catch (NullPointerException npe) {
				return location;
			}
			location = new Rect();
			location.left = locat[0];
			location.top = locat[1];
			location.right = location.left + v.getWidth();
			location.bottom = location.top + v.getHeight();
		}
		return location;
	}

}
