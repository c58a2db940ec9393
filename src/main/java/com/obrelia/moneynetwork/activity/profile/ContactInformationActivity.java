/*
 * Shows and edits the signed-in user's contact details. On creation it fetches the profile from
 * the server and fills an editable form; on Save it validates the form and sends an update. Each
 * request is built from the cached sign-in reply and cached user, and signed over its encoded body
 * with a millisecond timestamp and the cached MAC key. An asynchronous executor runs it and calls
 * taskComplete with the request key, which routes the reply to parse-and-render methods that show
 * the form, an error page, an inline banner or a session-timeout dialog. sourceAPI lets Try Again
 * repeat the last request, and two flags track which overlay panel covers the form.
 */
package com.obrelia.moneynetwork.activity.profile;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.adapter.MapStateListViewAdapter;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.cache.StateCache;
import com.obrelia.moneynetwork.parser.UserProflileParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.State;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserProfile;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractPrincipalRequestVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.RequestType;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;
import com.obrelia.moneynetwork.vo.request.UserProfileRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;

/**
 * The activity is its own click, list-item and asynchronous-task listener. Every button, the state
 * list and each network reply therefore comes back into onClick, onItemClick or one of the
 * taskComplete methods.
 */
public class ContactInformationActivity extends SlidingFragmentActivity 
	                                    implements View.OnClickListener, AdapterView.OnItemClickListener,AsynchronousTaskCallback{
	
	/**
	 * Serves as the log tag, as the identifier passed to each UserProfileRequestVO, and as the
	 * previous-activity value handed to the sliding menu fragment.
	 */
	public static String TAG = ContactInformationActivity.class.getCanonicalName();
	/**
	 * Holds the profile built from the latest server reply. Both processUserProfile and
	 * processSetUserProfile overwrite it, even when the reply reports a failure.
	 */
	private UserProfile aUserProfile;
	
	private Button contactInfoCancel;
	private Button contactInfoSave;
	private TextView headerText;
	private ScrollView mainLayout;
	private LinearLayout errorLayout;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;
	private TextView emailText;
	private TextView stateText;
	private EditText firstNameText;
	private EditText lastNameText;
	private EditText zipcodeText;
	private EditText workPhoneText;
	private EditText homePhoneText;
	private EditText address1Text;
	private EditText address2Text;
	private EditText cityText;
	private EditText newEmailText;
	private EditText confirmEmailText;
	
	private ProgressBar progressBar;
	private Button emailSaveButton;
	private Button emailCancelButton;
	
	
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;

	/**
	 * Reloaded from ObjectCache before every request. It supplies the account token, session token
	 * and program id that each request is built from.
	 */
	private SignInReplyVO aSignInReplyVO = null;
	
	private RelativeLayout emailLayout;
	private LinearLayout stateListLayout ;
	private ListView stateListView ;
	private LinearLayout showErrorLayout;
	private LinearLayout confirmMessageLayout;
	private TextView confirmMessageText;
	private LinearLayout contactShowErrorLayout ;
	private LinearLayout contactConfirmMessageLayout ;
	private TextView contactConfirmMessageText;
	
	private Dialog logoutDialog = null;
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	/**
	 * True while the state list panel replaces the main form. onItemClick, onKeyUp and onResume
	 * clear it when they restore the form.
	 */
	private Boolean stateListBackFlag = false;
	/**
	 * True while the email entry panel replaces the main form. The email cancel and save buttons,
	 * onKeyUp and onResume clear it.
	 */
	private Boolean emailFlag = false;
	
	/**
	 * These hold the values captured on the last Save. The Try Again button can then resend the
	 * same update without reading the form a second time.
	 */
	private String firstName = null;
	private String lastName = null;
	private String address1 = null;
	private String address2 = null;
	private String city = null;
	private String state = null;
	private String zipcode = null;
	private String homePhone = null;
	private String workPhone = null;
	private String emailId = null;
	/**
	 * Filled on Save, either from the cached state list when the displayed name matches an entry
	 * or from the displayed text itself. It is the value sent as the profile's state.
	 */
	String stateCode = "";
	
	/**
	 * Records the request key of the last profile request that got past the sign-in checks, either
	 * the get or the set key. The Try Again handler compares against it to decide which request to
	 * repeat.
	 */
	private String sourceAPI = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;

	/**
	 * The pieces of the most recent signed request. The signature is computed from requestBody,
	 * httpHeaderTimeStamp and serverMacKey. The timestamp, signature, key and device fingerprint
	 * are then all handed to the executor together.
	 */
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	
	/**
	 * Builds the screen, reports the screen view, sets up the sliding menu and the branded images,
	 * and binds every view and listener. It ends by starting the profile fetch, so the form stays
	 * hidden behind the spinner until a reply arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		final Object viewSignInReply =  ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (null != viewSignInReply && viewSignInReply instanceof SignInReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSignInReply;
		}
		final Object viewSignInSecAuthReply =  ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (null != viewSignInSecAuthReply && viewSignInSecAuthReply instanceof SignInSecondaryAuthenticationReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSignInSecAuthReply;
		}
		
		// The hit keys follow Google Analytics parameter names: &t is the hit type and &cd is the
		// screen name reported for this page.
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		// Report the screen view
		final HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", Constants.ReportPages.CONTACT_INFO_PAGE);

		GoogleAnalyticsTracker.sendScreen(hitParameters);

		// The no-title feature has to be requested before setContentView. Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactinformation);
		
		// The view behind the content hosts the navigation menu fragment. The fragment receives
		// this screen's TAG under the previous-activity key, so the menu knows which screen opened
		// it.
		setBehindContentView(R.layout.frame);
		Bundle bundle1 = new Bundle();
		bundle1.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment newFragmentList = new MenuListFragment();
		newFragmentList.setArguments(bundle1);
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, newFragmentList);
		t.commit();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		// Configures how the menu slides out behind the content, with a shadow and an offset taken
		// from dimension resources, and with separate touch modes for the content above and the
		// menu behind.
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		navBarImage =(ImageView) findViewById(R.id.navBar);
		vertNav1 =(ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 =(ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// The toolbar, vertical bars, sidebar button and sign-out button are all branded from URLs
		// saved in this preference file. A missing key passes null to DisplayBrandImage.
		SharedPreferences sharedPreferences = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
		// Fetch the background image for the toolbar from preference and update it
		new AssortedUtils(ContactInformationActivity.this).DisplayBrandImage(navBarImage,sharedPreferences.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		// Fetch the vertical bar image from preference and update it
		new AssortedUtils(ContactInformationActivity.this).DisplayBrandImage(vertNav1,sharedPreferences.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(ContactInformationActivity.this).DisplayBrandImage(vertNav2,sharedPreferences.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		// Fetch the sidebar and sign out images from preference and update them
		new AssortedUtils(ContactInformationActivity.this).DisplayBrandImage(sideBarButton,sharedPreferences.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(ContactInformationActivity.this).DisplayBrandImage(logoutButton,sharedPreferences.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
		
		headerText = (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.contact_info);
		
		// The button with the contactInfoNext id acts as Save. Pressing it runs the validation
		// chain in onClick.
		contactInfoCancel = (Button) findViewById(R.id.contactInfoCancel);
		contactInfoSave = (Button) findViewById(R.id.contactInfoNext);
		
		contactInfoCancel.setOnClickListener(this);
		contactInfoSave.setOnClickListener(this);

		// The main scroll view, the error page and the progress bar take turns being visible. Each
		// request hides the form and shows the spinner, and each reply path picks one of the other
		// two views.
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		// The Try Again control on the error page. onClick uses sourceAPI to repeat whichever
		// profile request produced the error.
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton .setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBarUserDetails);

		// Listeners for the sidebar and logout buttons
		sideBarButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		// The inline banner above the form. It shows Save validation errors and the result of an
		// update, and its background colour tells success apart from failure.
		contactShowErrorLayout = (LinearLayout) findViewById(R.id.contactErrorConfirmation);
		contactConfirmMessageLayout = (LinearLayout) findViewById(R.id.contactConfirmMessageLayout);
		contactConfirmMessageText = (TextView) findViewById(R.id.contactConfirmMessageText);

		firstNameText = (EditText) findViewById(R.id.userFirstName);
		lastNameText = (EditText) findViewById(R.id.userLastName);
		address1Text = (EditText) findViewById(R.id.address1);
		address2Text = (EditText) findViewById(R.id.address2);
		cityText = (EditText) findViewById(R.id.city);
		stateText = (TextView) findViewById(R.id.state);
		zipcodeText = (EditText) findViewById(R.id.zipCode);
		homePhoneText = (EditText) findViewById(R.id.homePhone);
		workPhoneText = (EditText)findViewById(R.id.workPhone);
		emailText = (TextView) findViewById(R.id.userEmailAddress);
		
		emailText.setOnClickListener(this);
		// The state picker overlay. Tapping the state text fills this list from the state cache
		// and shows it in place of the form.
		stateListLayout = (LinearLayout) findViewById(R.id.stateListLayout);
		stateListView = (ListView) findViewById(R.id.stateList);
		stateText.setOnClickListener(this);
		
		//layout for user to add email information
		emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);	
		// Layout for error and confirmation message text(for add email)
		showErrorLayout = (LinearLayout) findViewById(R.id.errorConfirmation);
		confirmMessageLayout = (LinearLayout) findViewById(R.id.confirmMessageLayout);
		confirmMessageText = (TextView) findViewById(R.id.confirmMessageText);
		
		// Edit text for taking email information from user
		newEmailText = (EditText)this.findViewById(R.id.newEmailText);
		confirmEmailText = (EditText)this.findViewById(R.id.confirmEmailText);
		
		// Objects for Email dialog
		emailSaveButton  = (Button) findViewById(R.id.confirmPasswordContinue);
		emailCancelButton = (Button) findViewById(R.id.confirmPasswordCancel);
		emailSaveButton.setOnClickListener(this);
		emailCancelButton.setOnClickListener(this);				
		// Fetch content from User Profile request
		fectchUserProfileContent();
	}// end of OnCreate method

	@Override
	public void onPause() {
		// Only defers to the default pause handling.
		super.onPause();
	}

	/**
	 * To resume the activity after pause
	 */
	@Override
	public void onResume() {
		super.onResume();
		// If the screen was left while an overlay panel was open, it comes back showing the main
		// form with the flags cleared.
		if(stateListBackFlag == true) {
			stateListBackFlag = false;
			stateListLayout .setVisibility(View.GONE);
			stateListView .setVisibility(View.GONE);			
			mainLayout .setVisibility(View.VISIBLE);
		}
		if(emailFlag == true) {
			emailFlag = false;
			emailLayout .setVisibility(View.GONE);			
			mainLayout .setVisibility(View.VISIBLE);	
		}
	}
	/**
	 * Method to fetch user profile contents
	 */
	private void fectchUserProfileContent(){

		// Hides the form and shows the spinner. They stay that way until taskComplete handles the
		// reply, or until the offline branch below shows the error page instead.
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// The secondary-authentication reply is checked second. When both replies are cached, it
		// therefore replaces the primary sign-in reply as the token source.
		final Object viewSignInReply =  ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (null != viewSignInReply && viewSignInReply instanceof SignInReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSignInReply;
			aSignInReplyVO = viewReply;
			
		}
		
		final Object viewSecSignInReply =  ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (null != viewSecSignInReply && viewSecSignInReply instanceof SignInSecondaryAuthenticationReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSecSignInReply;
			aSignInReplyVO = viewReply;
		}
		
		// The device user agent cached elsewhere is passed to the executor unchanged.
		String userAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils = new DroidUtils(ContactInformationActivity.this);
		
		// Without a cached sign-in reply no request is sent, and the spinner stays visible with
		// the form hidden.
		if(this.aSignInReplyVO != null) {

			// A FETCH-type request carrying the session's account token, session token and program
			// id.
			final AbstractPrincipalRequestVO aUserProfileRequestVO = 
			new UserProfileRequestVO(
					   TAG, 
					   RequestType.FETCH,
					   this.aSignInReplyVO.getAccountToken(),
					   this.aSignInReplyVO.getSessionToken(),
					   this.aSignInReplyVO.getProgramId());
			
			if(aUserProfileRequestVO != null){	
				
				IPrincipal aPrincipal = null;
				// The cached User is the principal whose name-value pairs form the request.
				// Nothing is sent further down unless it is present.
				final Object viewUser =  ObjectCache.getInstance().fetch(User.TAG);
				if (null != viewUser && viewUser instanceof User) {
					aPrincipal = (IPrincipal)viewUser;
				}
				
				// Set before the connectivity check. If the device is offline, Try Again will
				// still repeat the fetch.
				sourceAPI = Constants.UserProfileRequest.KEY_GET_USER_PROFILE_REQUEST;
				
				// Builds a form-encoded body from the request pairs, and only the request_data
				// value is URL-encoded. For example, pairs a=1 and request_data="x y" give
				// "a=1&request_data=x+y&", and the substring below trims the trailing '&'. The
				// pairs must not be empty, because substring(0, -1) would throw. If encoding
				// failed, that pair would be left out.
				StringBuffer request = new StringBuffer();
				for(NameValuePair nvp : aUserProfileRequestVO.valuePairs(aPrincipal)) {
					if(nvp.getName().equals("request_data")) {
						try {
							request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
					}
				}
				requestBody = request.substring(0, request.length() -1).toString();
				
				// The signature covers exactly this locally built body, the millisecond timestamp
				// and the cached MAC key. Any change to the encoding or order of the pairs above
				// changes the signature.
				serverMacKey = (String)ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
				messageSignatureSignIn = DroidUtils.createMessageSignature(
						requestBody, 
						httpHeaderTimeStamp, 
						serverMacKey);
				
				// If fingerprint generation throws, the error is only printed, and
				// deviceFingerPrint keeps whatever value it held before.
				try {
					deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}
				
				if(aPrincipal != null) {

					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());				
					if(connection != null) {
						// A new executor is created for each request. Its reply comes back through
						// taskComplete under the get-profile key, which routes it to
						// processUserProfile.
						if(connection.checkConnectivity()){	
							final AsynchronousTaskExecutor asyncAddRequestAddTxnRpt =
									new AsynchronousTaskExecutor(this,
																aUserProfileRequestVO.valuePairs(aPrincipal),
																Constants.UserProfileRequest.KEY_GET_USER_PROFILE_REQUEST,
																userAgent,
																getString(R.string.mobile_mediation_service_endpoint),
																messageSignatureSignIn, 
																httpHeaderTimeStamp,
																serverMacKey,
																deviceFingerPrint);

							// The value returned by execute is only used to log that the task
							// started.
							if(asyncAddRequestAddTxnRpt.execute() != null) {
								Log.d(TAG, "Async task executed");
							}

						} else {

							// When offline, the error page replaces both the spinner and the form,
							// and shows the no-connection message.
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);							
							errorTitleText.setText(getResources().getString(R.string.error_title));
							
							// Error code for no Internet connection
							String errorCode = 	Constants.ErrorCode.ERROR_CODE_PREFIX
												+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							// The message is looked up by resource name, built from the error code
							// prefix and a code. getIdentifier returns 0 for an unknown name, and
							// getString(0) then throws Resources.NotFoundException.
							int resId = getResources().getIdentifier(errorCode,	"string", getPackageName());
							String resID_message = getResources().getString(resId);

							errorMessageText.setText(resID_message);
						}
					}	
				}
			}
		}
	}
	
	/**
	 * Method to invoke user profile service
	 */
	private void invokeUserProfileService(String firstName, String lastName,String address1, String address2,String city, String stateCode,
																	String zipcode,String homePhone, String workPhone, String emailId) {
		// Sends the edited profile with the same signing steps as the fetch, but as an UPDATE
		// request carrying the given field values. Its reply reaches processSetUserProfile through
		// taskComplete.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
		final Object viewSignInReply =  ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (null != viewSignInReply && viewSignInReply instanceof SignInReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSignInReply;
			aSignInReplyVO = viewReply;
		}
		
		final Object viewSecSignInReply =  ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (null != viewSecSignInReply && viewSecSignInReply instanceof SignInSecondaryAuthenticationReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSecSignInReply;
			aSignInReplyVO = viewReply;
		}
		
		String userAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils = new DroidUtils(ContactInformationActivity.this);
		
		if(this.aSignInReplyVO != null){

			// This local profile is separate from the aUserProfile field, which is left unchanged
			// until the reply is parsed.
			UserProfile aUserProfile = new UserProfile();

			final AbstractPrincipalRequestVO aUserProfileRequestVO = 
			new UserProfileRequestVO(
					   TAG, 
					   RequestType.UPDATE,
					   this.aSignInReplyVO.getAccountToken(),
					   this.aSignInReplyVO.getSessionToken(),
					   this.aSignInReplyVO.getProgramId());
			
			if(aUserProfileRequestVO != null){
				
				IPrincipal aPrincipal = null;
				
				final Object viewUser =  ObjectCache.getInstance().fetch(User.TAG);
				// The form values are placed on the principal's edit scheme before valuePairs is
				// called on that principal. Without a cached User, no values are set and no
				// request is sent.
				if (null != viewUser && viewUser instanceof User) {
					aPrincipal = (IPrincipal)viewUser;
					aUserProfile.setFirstName(firstName);
			      	aUserProfile.setLastName(lastName);
			      	// setAddress takes both address lines, and setContact takes the home number
			      	// and then the work number.
			      	aUserProfile.setAddress(address1,address2);
			      	aUserProfile.setCity(city);
			      	aUserProfile.setState(stateCode);
			      	aUserProfile.setZipCode(zipcode);
			      	aUserProfile.setContact(homePhone, workPhone);
			      	aUserProfile.setEmailAddress(emailId);
			      	aPrincipal.getEditPrincipalScheme().setUserProfile(aUserProfile);
				}
				
				// Set to the update key, so that after a failure Try Again resends the field
				// values captured on the last Save.
				sourceAPI = Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST;
				
				// The body is encoded and trimmed exactly as in the fetch, so the signature
				// follows the same rule: only request_data is URL-encoded, and the final '&' is
				// removed.
				StringBuffer request = new StringBuffer();
				for(NameValuePair nvp : aUserProfileRequestVO.valuePairs(aPrincipal)) {
					if(nvp.getName().equals("request_data")) {
						try {
							request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
					}
				}
				requestBody = request.substring(0, request.length() -1).toString();
				
				serverMacKey = (String)ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
				messageSignatureSignIn = DroidUtils.createMessageSignature(
						requestBody, 
						httpHeaderTimeStamp, 
						serverMacKey);

				try {
					deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}
				
				if(aPrincipal != null) {

					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());				
					if(connection != null) {
						// Offline handling matches the fetch: the error page shows the
						// no-connection message and the form stays hidden.
						if(connection.checkConnectivity()){	
							final AsynchronousTaskExecutor asyncAddRequestAddTxnRpt =
									new AsynchronousTaskExecutor(this,
																aUserProfileRequestVO.valuePairs(aPrincipal),
																Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST,
																userAgent,
																getString(R.string.mobile_mediation_service_endpoint),
																messageSignatureSignIn, 
																httpHeaderTimeStamp,
																serverMacKey,
																deviceFingerPrint);

							if(asyncAddRequestAddTxnRpt.execute() != null) {
								Log.d(TAG, "Async task executed");
							}

						} else {

							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);							
							errorTitleText.setText(getResources().getString(R.string.error_title));
							
							// Error code for no Internet connection
							String errorCode = 	Constants.ErrorCode.ERROR_CODE_PREFIX
												+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							
							int resId = getResources().getIdentifier(errorCode,	"string", getPackageName());
							String resID_message = getResources().getString(resId);

							errorMessageText.setText(resID_message);
						}
					}	
				}
			}
		}
	}

	/**
	 * Byte-array replies are ignored by this screen.
	 */
	@Override
	public void taskComplete(byte[] result,String APIType, String fileName) {
	
		
	}
	/**
	 * Routes each text reply by the key it was sent under. A blank reply changes nothing, so the
	 * spinner stays. A sign-out reply is only logged. Any other reply that starts with NOK shows
	 * the error page. All remaining replies go to the get or set processor.
	 */
	@Override
	/**
	 * @param result String captured after AsyncTask is successful
	 * @param APIName
	 */
	public void taskComplete(String result,String APIName) {
		
		if (StringUtils.isNotBlank(result)) {
			
			if ( APIName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)  ) {
				// Logout or Signout related
				Log.d(TAG,"SignOut API Response" );

			}else {
				// A failure reply is split on the pipe delimiter, and its second token is the
				// error code. For tokens [NOK, 1001], the message comes from the string resource
				// named ERROR_CODE_PREFIX followed by 1001. With a single token, the error page
				// shows whatever message text it held before.
				if (result.startsWith(Constants.Common.NOK)) {
					String tokenizedResult[] = StringUtils.split(result, Constants.Common.PIPE_AS_DELIMITER);
					if ( tokenizedResult != null && tokenizedResult.length > 1  ) {
						if (StringUtils.isNotBlank(tokenizedResult[1])) {
							String errorCode = 	Constants.ErrorCode.ERROR_CODE_PREFIX
									+ tokenizedResult[1];

							int resId = getResources().getIdentifier(errorCode,"string", getPackageName());
							String resID_message = getResources().getString(resId);
							errorMessageText.setText(resID_message);
						}

					}

					progressBar.setVisibility(View.GONE);
					mainLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);

				} else  {

					// Only the two profile keys are processed. A reply under any other key is
					// dropped without changing the screen.
					if(APIName.equals(Constants.UserProfileRequest.KEY_GET_USER_PROFILE_REQUEST)) {
						processUserProfile(result);
					}
					
					else if(APIName.equals(Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST)) {
						processSetUserProfile(result);
					}
				}

			}
		}
		
	}//end of taskComplete
	
	/**
	 * Method to process user profile response
	 * @param result
	 */	
	private void processUserProfile(String result) {
		// Parses the fetch reply into a UserProfile and stores it in the field. A null build
		// result leaves the spinner showing.
		if( StringUtils.isNotBlank(result)){

			// Parsing is delegated to UserProflileParser.build, which supplies the result flag,
			// the error code and the field values used by the render step.
			UserProflileParser aUserProflileParser = new UserProflileParser(result);
			if ( aUserProflileParser != null ){
				aUserProfile = aUserProflileParser.build();	
				
				if(aUserProfile != null){
					renderUserProfileContent(aUserProfile);
				}
			}

		} else {
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);

		}
	}
	
	/**
	 * Method to process Set User Profile response
	 * @param result
	 */	
	private void processSetUserProfile(String result) {
		// Parses the update reply into a UserProfile and stores it in the field before rendering
		// the outcome. A null build result leaves the screen unchanged.
		if( StringUtils.isNotBlank(result)){

			UserProflileParser aUserProflileParser = new UserProflileParser(result);
			if ( aUserProflileParser != null ){
				aUserProfile = aUserProflileParser.build();	
				
				if(aUserProfile != null){
					renderSetUserProfileContent(aUserProfile);
				}
			}

		} else {
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);

		}
	}	
	
	/**
	 * Method to update the UI with user profile content
	 */
	private void renderUserProfileContent(UserProfile aUserProfile) {

		// Requires both a cached User and a parsed profile, and returns silently if either is
		// missing. A result of 'Y' fills the form. Any other result is handled as an error: a
		// session-timeout dialog, a localized message from the database, or a string resource.
		IPrincipal aPrincipal = null;
		final Object viewUser =  ObjectCache.getInstance().fetch(User.TAG);
		if (null != viewUser && viewUser instanceof User) {
			aPrincipal = (IPrincipal)viewUser;
		}
		
		if ((aPrincipal == null) || (aUserProfile == null) ) return;
		
		if ('Y' == aUserProfile.getResult()){
			
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			//To save user profile in user object
			aPrincipal.getEditPrincipalScheme().setUserProfile(aUserProfile);
			ObjectCache.getInstance().store(User.TAG, viewUser);

			// The fields are read back through the principal's view scheme, not from the reply
			// object directly.
			firstNameText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getFirstName()); 
			lastNameText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getLastName());
			address1Text.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getAddressLine1());
			address2Text.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getAddressLine2());
			cityText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getCity());
			zipcodeText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getZipCode());
			homePhoneText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getHomePhoneNumber());
			workPhoneText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getWorkPhoneNumber());
			emailText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getEmailAddress());
			
			// The name fields stay editable when the last name is empty or when the edit-name
			// option is "true". Otherwise they are locked against changes.
			if(aPrincipal.getViewPrincipalScheme().getUserProfile().getLastName().equals(null)
              || aPrincipal.getViewPrincipalScheme().getUserProfile().getLastName().equals("")){
			   	  firstNameText.setEnabled(true);
			   	  lastNameText.setEnabled(true);
			}
			else if(aPrincipal.getViewPrincipalScheme().getUserProfile().getEditNameOption().equals("true")){
				firstNameText.setEnabled(true);
				lastNameText.setEnabled(true);
			}
			else{
				firstNameText.setEnabled(false);
				lastNameText.setEnabled(false);
			}
			
			// The state text starts as the raw state value from the profile. It is replaced by a
			// display name when a cached state entry's code matches that value.
			String aStateName = aPrincipal.getViewPrincipalScheme().getUserProfile().getState();
			String code = aPrincipal.getViewPrincipalScheme().getUserProfile().getState();
			
			 // read State cache
	        StateCache aStateCache = StateCache.getInstance();
	        // Each state entry's content holds a name and a code separated by the pipe delimiter.
	        // For example, content "Texas|TX" with a profile state of "TX" makes the field show
	        // "Texas". An entry without two tokens would make nextToken throw.
	        ArrayList <State> stateList = aStateCache.getStateList(ContactInformationActivity.this);
	        
	        // If the cache is empty, a Bootstrapper is constructed and the list is read again
	        // before matching.
	        if(stateList.size() == 0) {
				new Bootstrapper(ContactInformationActivity.this);
				ArrayList<State> newStateList = StateCache.getInstance().getStateList(this);
		        
		        for(int i = 0; i<newStateList.size();i++) {
		        StringTokenizer tokens = new StringTokenizer(newStateList.get(i).getContent(), Constants.Common.PIPE_AS_DELIMITER);
				String stateName = tokens.nextToken();
				String statecode = tokens.nextToken(); 
				
				if(code.equals(statecode)) {
					aStateName = stateName;
				}
	        }
	        }				
	        else {
	        
	        for(int i = 0; i<stateList.size();i++) {
			StringTokenizer tokens = new StringTokenizer(stateList.get(i).getContent(), Constants.Common.PIPE_AS_DELIMITER);
			String stateName = tokens.nextToken();
			String statecode = tokens.nextToken();				
			
			if(code.equals(statecode)) {
				aStateName = stateName;
			}
	       }
	        }
			stateText.setText(aStateName);
			
		} else {
			if(StringUtils.isNotBlank(aUserProfile.getErrorCode())) {
				Constants.ReportPages.CONTACT_INFO_PAGE.concat(" : ").concat(aUserProfile.getErrorCode());
			}			
			
			// For an expired or invalid session, the form is shown and a dialog that cannot be
			// cancelled is opened. Its only button signs the user out.
			if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aUserProfile.getErrorCode()) || 
			Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aUserProfile.getErrorCode())) {
					
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				showSessionTimeoutDialog(ContactInformationActivity.this, aUserProfile.getErrorCode());

			} else {
				
				// Other error codes first look for a localized message in the local database,
				// keyed by error code and the principal's locale. The message text is read from
				// the first column of the first row.
				DBAdapter dbAdapter = new DBAdapter(ContactInformationActivity.this);
				dbAdapter.openDataBase();
				Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(aUserProfile.getErrorCode()
						,aPrincipal.getViewPrincipalScheme().getLocale().toString());				
				
				if(cur != null && cur.getCount() > 0) {
					
					if(cur.moveToFirst()){
						// A non-blank database message shows the error page, titled with the app
						// name. When the column is blank, no view changes are made.
						if( StringUtils.isNotBlank(cur.getString(0)) ){
							errorTitleText.setText(getResources().getString(R.string.app_name));
							errorMessageText.setText(cur.getString(0));
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							
							Constants.ReportPages.CONTACT_INFO_PAGE.concat(":").concat(cur.getString(0));

						} 
					}					
				} else {
				
					// With no database row, the message is looked up as a string resource named
					// after the error code. Any exception on that path, such as a missing
					// resource, falls back to the internal-app-error string.
					try {
						final String errorCode = 	Constants.ErrorCode.ERROR_CODE_PREFIX
								+ aUserProfile.getErrorCode();
						
						int resId = getResources().getIdentifier(errorCode, "string", getPackageName());
						String resID_message = getResources().getString(resId);
						
						errorTitleText.setText(getResources().getString(R.string.app_name));
						errorMessageText.setText(resID_message);
						progressBar.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						
						if(StringUtils.isNotBlank(resID_message)) {
							Constants.ReportPages.CONTACT_INFO_PAGE.concat(" : ").concat(resID_message);
						}
						
					} catch (Exception e) {
						String errorCode = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
						int resId = getResources().getIdentifier(errorCode, "string", getPackageName());
						String resID_message = getResources().getString(resId);
						
						errorTitleText.setText(getResources().getString(R.string.app_name));
						errorMessageText.setText(resID_message);
						progressBar.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						
						if(StringUtils.isNotBlank(resID_message)) {
							Constants.ReportPages.CONTACT_INFO_PAGE.concat(" : ").concat(resID_message);
						}
					}				
				}
				// The cursor and the database are closed after either lookup branch.
				cur.close();
				dbAdapter.closeDataBase();
				dbAdapter.close();
			}
		}
	}
	
	/**
	 * Method to update the UI with user profile content
	 */
	private void renderSetUserProfileContent(UserProfile aUserProfile) {
		
		// Shows the outcome of an update on the form itself. On failure the form stays visible and
		// the message appears in the inline banner, unlike the fetch, which switches to the error
		// page.
		IPrincipal aPrincipal = null;
		final Object viewUser =  ObjectCache.getInstance().fetch(User.TAG);
		if (null != viewUser && viewUser instanceof User) {
			aPrincipal = (IPrincipal)viewUser;
		}		
				
		if ((aPrincipal == null) || (aUserProfile == null) ) return;		
		
		// The reply is read only for its result flag and error code. The fields are then refilled
		// from the principal's cached profile, which holds the values set just before sending.
		if ('Y' == aUserProfile.getResult()){
			
			mainLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			
			// Reports a successful account-info change as an analytics event.
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			final HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Change");
			hitParameters.put("&ea", "Change Account Info");
			hitParameters.put("&el", "Change Account Info");
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			
			
			firstNameText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getFirstName()); 
			lastNameText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getLastName());
			address1Text.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getAddressLine1());
			address2Text.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getAddressLine2());
			stateText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getState());
			cityText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getCity());
			zipcodeText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getZipCode());
			homePhoneText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getHomePhoneNumber());
			workPhoneText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getWorkPhoneNumber());
			emailText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile().getEmailAddress());
			
			// Success reuses the inline banner with the sign-in background colour and the success
			// text. Failures use the error background colour in the same banner.
			contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
			contactConfirmMessageText.setText(getText(R.string.contact_info_success));
			contactConfirmMessageLayout.setVisibility(View.VISIBLE);
			
		} else {
			
			// Collects the label for the failure analytics event. It is replaced by the most
			// specific message found: the error code, then the database or resource message.
			String errorRep = "";
			if(StringUtils.isNotBlank(aUserProfile.getErrorCode())) {
				errorRep = Constants.ReportPages.CONTACT_INFO_PAGE.concat(" : ").concat(aUserProfile.getErrorCode());
			}
			
			mainLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			// An expired or invalid session opens the sign-out dialog. The failure event below is
			// sent only for other error codes.
			if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aUserProfile.getErrorCode()) || 
			Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aUserProfile.getErrorCode())) {

				showSessionTimeoutDialog(ContactInformationActivity.this, aUserProfile.getErrorCode());
			} else {
				
				DBAdapter dbAdapter = new DBAdapter(ContactInformationActivity.this);
				dbAdapter.openDataBase();
				if(null != viewUser && viewUser instanceof User) {
					 aPrincipal = (IPrincipal)viewUser;
				}
				// The message lookup follows the same order as the fetch path: first the database
				// by code and locale, then a string resource named after the code, then the
				// internal-app-error string.
				Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(aUserProfile.getErrorCode()
						,aPrincipal.getViewPrincipalScheme().getLocale().toString());
				if(cur != null && cur.getCount() > 0){
					if(cur.moveToFirst()){
						if( StringUtils.isNotBlank(cur.getString(0)) ){
							progressBar.setVisibility(View.GONE);
							mainLayout.setVisibility(View.VISIBLE);
							contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
							contactConfirmMessageText.setText(cur.getString(0));
							contactConfirmMessageLayout.setVisibility(View.VISIBLE);

							errorRep = Constants.ReportPages.CONTACT_INFO_PAGE.concat(" : ").concat(cur.getString(0));

						}
					}

				} else {
				
					try {

						final String errorCode = 	Constants.ErrorCode.ERROR_CODE_PREFIX
								+ aUserProfile.getErrorCode();
						
			   			int resId = getResources().getIdentifier(errorCode, "string", getPackageName());
			   			String resID_message = getResources().getString(resId);
			   			
			   			progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
						
						if(StringUtils.isNotBlank(resID_message)) {
							errorRep = Constants.ReportPages.CONTACT_INFO_PAGE.concat(" : ").concat(resID_message);
						}
						contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						contactConfirmMessageText.setText(resID_message);
						contactConfirmMessageLayout.setVisibility(View.VISIBLE);
						} catch (Exception e) {

						String errorCode = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
						int resId = getResources().getIdentifier(errorCode, "string", getPackageName());
						String resID_message = getResources().getString(resId);
						
			   			progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
						
						if(StringUtils.isNotBlank(resID_message)) {
							errorRep = Constants.ReportPages.CONTACT_INFO_PAGE.concat(" : ").concat(resID_message);
						}
						
						contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						contactConfirmMessageText.setText(resID_message);
						contactConfirmMessageLayout.setVisibility(View.VISIBLE);
					}
				}			
				cur.close();
				dbAdapter.closeDataBase();
				dbAdapter.close();
				
				// Reports the failed change with the collected label after the database is closed.
				GoogleAnalyticsTracker.configureGoogleAnalytics(this);
				final HashMap<String, String> hitParameters1 = new HashMap<String, String>();
				hitParameters1.put("&t", "event");
				hitParameters1.put("&ec", "Change");
				hitParameters1.put("&ea", "Change Error");
				hitParameters1.put("&el", errorRep);
				GoogleAnalyticsTracker.sendScreen(hitParameters1);
			}
		}
	}
	
	/**
	 * Method to broadcast signout action and to navigate to signin screen
	 */
	private void launchBroadcastSignOut() {
		
		// Clears the cached balance, home, activity-filter and sign-in replies, and leaves the
		// User entry in the cache. It then broadcasts the sign-out action to any registered
		// receivers and opens the sign-in screen with a right-to-left exit animation.
		final ObjectCache objectStore = ObjectCache.getInstance();
		objectStore.purge(BalanceReplyVO.TAG);
		objectStore.purge(HomeReplyVO.TAG);
		objectStore.purge(FilterActivityReplyVO.TAG);
		objectStore.purge(SignInReplyVO.TAG);
		objectStore.purge(SignInSecondaryAuthenticationReplyVO.TAG);
		
		final Intent broadcastIntent = new Intent();  
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);  
		sendBroadcast(broadcastIntent);
		
		Intent signInIntent = new Intent(ContactInformationActivity.this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition( 0, R.anim.right_left );	
	}
	
	
	/**
	 * Handles the back button by deferring to the default behaviour.
	 */
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	 /**
	 * Method to capture menu and back buttons on device
	 * @param keyCode   
	 * @param event   
	 * @return  result of the default key down handling
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Key handling runs in priority order. Menu opens the side menu. Back first closes an open
		// side menu, then the state list, then the email panel, and finishes the screen only when
		// none of these is open.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();

		} else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();

			// Back closes the state list
		} else if (keyCode == KeyEvent.KEYCODE_BACK && stateListBackFlag == true && emailFlag == false) {

			stateListBackFlag = false;
			stateListLayout .setVisibility(View.GONE);
			stateListView .setVisibility(View.GONE);
			mainLayout .setVisibility(View.VISIBLE);	
			
			// Back closes the email layout
		} else if (keyCode == KeyEvent.KEYCODE_BACK && stateListBackFlag == false && emailFlag == true) {

			emailFlag = false;
			emailLayout .setVisibility(View.GONE);			
			mainLayout .setVisibility(View.VISIBLE);	
			
		} else if (keyCode == KeyEvent.KEYCODE_BACK && stateListBackFlag == false && emailFlag == false) {
			onBackPressed();
			
		}
		// Every Back key is reported as handled, including the case where both flags are set and
		// no branch ran. Other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}
	/**
	 * Invoked when the Views have clicked
	 * on ContactInformationActivity.
	 */
	@Override
	public void onClick(View v) {
		
		// Try Again hides the error page and repeats the request recorded in sourceAPI. An update
		// is resent with the values captured on the last Save, not with the current contents of
		// the form.
		if(v == errorButton){
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			
			if(sourceAPI.equals(Constants.UserProfileRequest.KEY_GET_USER_PROFILE_REQUEST))
			    fectchUserProfileContent();
			else if(sourceAPI.equals(Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST))
				invokeUserProfileService(firstName, lastName,address1, address2,city, stateCode,
															zipcode,homePhone, workPhone, this.emailId);
			
				
		}
		// Cancel, Save, the sidebar button and the logout button form one else-if chain. The other
		// controls are checked in separate ifs, and since a click comes from a single view, only
		// one branch acts.
		if (v == contactInfoCancel ) {
			onBackPressed();
		}
		else if (v == contactInfoSave){
			
			//Get values from edit text fields
			firstName = firstNameText.getText().toString();
			lastName = lastNameText.getText().toString();
			address1 = address1Text.getText().toString();
			address2 = address2Text.getText().toString();
			city = cityText.getText().toString();
			state = stateText.getText().toString();
			zipcode = zipcodeText.getText().toString();
			homePhone = homePhoneText.getText().toString();
			workPhone = workPhoneText.getText().toString();
			this.emailId =emailText.getText().toString();
			
			StateCache aStateCache = StateCache.getInstance();
			// read StateList
			ArrayList<State> stateList = aStateCache.getStateList(ContactInformationActivity.this);

			// Converts the displayed state name into its code by scanning the cached list, and the
			// last matching entry wins. For example, "Texas" matching an entry "Texas|TX" sets
			// stateCode to "TX".
			for (int i = 0; i < stateList.size(); i++) {
				StringTokenizer tokens = new StringTokenizer(	stateList.get(i).getContent(),Constants.Common.PIPE_AS_DELIMITER);
				String stateName = tokens.nextToken();
				String statecode = tokens.nextToken();

				if (state.equals(stateName)) {
					stateCode = statecode;

				}
			}
			// If state code is empty
			if (StringUtils.isEmpty(stateCode)) {
				stateCode = state;
			}
			
			IPrincipal aPrincipal = null;	
			final Object viewUser =  ObjectCache.getInstance().fetch(User.TAG);
			if (null != viewUser && viewUser instanceof User) {
				aPrincipal = (IPrincipal)viewUser;
			}
			
			// Validations on edit text fields
		if (	aPrincipal != null && 
				Constants.Common.AOK.equals(aPrincipal.getViewPrincipalScheme().getUserProfile().getEditNameOption()) ) {
			if(firstName.equals("") || firstName.equals(null)){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_firstname_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if(lastName.equals("") || lastName.equals(null)){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_lastname_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
		}	
			// The checks run in a fixed order: address, city, state, zip, home phone, work phone,
			// email. The first failure shows its message in the banner and returns without sending
			// anything.
			if(address1.equals("") || address1.equals(null)){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_address1_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if(city.equals("") || city.equals(null)){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_city_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if(state.equals("") || state.equals(null)){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_state_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if(zipcode.equals("") || zipcode.equals(null)){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_zipcode_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if(zipcode.length() != 5 && zipcode.length() != 9 && zipcode.length() != 10 ){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_zipcode_format_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if(homePhone.equals("") || homePhone.equals(null)){

				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_home_phone_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if(homePhone.length() != 10 ){

				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_workphone_format_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			else if((!workPhone.equals("")) && (workPhone.length() != 10 )){

				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_homephone_format_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}			
			else if(this.emailId.equals("") || this.emailId.equals(null)){
				
				contactShowErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				contactConfirmMessageText.setText(getText(R.string.register_email_error));
				contactConfirmMessageLayout.setVisibility(View.VISIBLE);	
				return;
			}
			
			if(address2.equals("") || address2.equals(null)){
				address2 = "";
			}
			
			if(workPhone.equals("") || workPhone.equals(null)){
				workPhone = "";
			}
			
			// All checks passed, so the update is sent with the state converted to its code.
			invokeUserProfileService(firstName, lastName,address1, address2,city, stateCode,
															 zipcode,homePhone, workPhone, this.emailId);
		}
		else if(v == sideBarButton){
			getSlidingMenu().showBehind();
		}
		else if (v == logoutButton) {
			showLogoutDialog(ContactInformationActivity.this);
		}
		/**
		 * Invoked when the Views have clicked
		 * on sessionTimeoutCloseButton.
		 */
		if (v == sessionTimeoutCloseButton) {
			// Closing the session-timeout dialog clears the sign-in check flag and signs out
			// locally. No server sign-out request is sent on this path.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			sessionTimeoutDialog.dismiss();
			launchBroadcastSignOut();
		}
		/**
		 * Invoked when the Views have clicked
		 * on dialogCancelButton.
		 */
		if (v == dialogCancelButton ) {
			logoutDialog.dismiss();
		}
		/**
		 * Invoked when the Views have clicked
		 * on dialogLogoutButton
		 */
		if ( v == dialogLogoutButton ) {
			// Confirmed logout clears local state and opens sign-in first, then sends the server
			// sign-out request and reports the event.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();

			//Clear cached objects and broadcast the signout
			launchBroadcastSignOut();
			processSignoutRequest();
	
			//Report sign out
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			final HashMap<String, String> hitParameters1 = new HashMap<String, String>();
			hitParameters1.put("&t", "event");
			hitParameters1.put("&ec", "Sign Out");
			hitParameters1.put("&ea", "Sign Out Select");
			hitParameters1.put("&el", "Sign Out from "+Constants.ReportPages.CONTACT_INFO_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters1);

		}
		
		// Opens the state picker over the form. The adapter is rebuilt from the state cache on
		// each open, and the cache is bootstrapped first if it is empty.
		if( v == stateText){
			stateListBackFlag = true;
			mainLayout.setVisibility(View.GONE);	
			stateListLayout .setVisibility(View.VISIBLE);
			stateListView .setVisibility(View.VISIBLE);
			
			// read StateList from Cache
			StateCache aStateCache = StateCache.getInstance();
			ArrayList <State> stateList = aStateCache.getStateList(ContactInformationActivity.this);

			if(stateList.size() == 0) {

				new Bootstrapper(ContactInformationActivity.this);

				ArrayList<State> newStateList = StateCache.getInstance().getStateList(this);
				MapStateListViewAdapter listAdapter = new MapStateListViewAdapter(getApplicationContext(), newStateList);
				stateListView .setAdapter(listAdapter);
				stateListView.setOnItemClickListener(this);
			}
			else {

				MapStateListViewAdapter listAdapter = new MapStateListViewAdapter(getApplicationContext(), stateList);
				stateListView .setAdapter(listAdapter);
				stateListView.setOnItemClickListener(this);
			}
		}
		// Tapping the email address opens the entry panel in place of the form.
		if( v == emailText){
			
			emailFlag = true;
			mainLayout.setVisibility(View.GONE);	
			emailLayout .setVisibility(View.VISIBLE);
		}
		if( v == emailCancelButton){
			
			emailFlag = false;
			emailLayout .setVisibility(View.GONE);			
			mainLayout .setVisibility(View.VISIBLE);	
		}
        // The new address must be non-blank, must match its confirmation, and must pass the format
        // check. It then only replaces the displayed email, and reaches the server when the main
        // form is saved.
        if(v == this.emailSaveButton){

	        	String emailId = newEmailText.getText().toString();
	        	String confirmEmailId = confirmEmailText.getText().toString();
	        	AssortedUtils aCommonUtils = new AssortedUtils(ContactInformationActivity.this);
	        	
	        	if(StringUtils.isBlank(emailId) || (StringUtils.isBlank(confirmEmailId))) {
	        		showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					confirmMessageText.setText(getText(R.string.email_empty_error));
					confirmMessageLayout.setVisibility(View.VISIBLE);
	        	}else if(!emailId.equals(confirmEmailId)){
	        		showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					confirmMessageText.setText(getText(R.string.email_match_error));
					confirmMessageLayout.setVisibility(View.VISIBLE);
	        	}else if(!aCommonUtils.eMailValidationNew(emailId) || !aCommonUtils.eMailValidationNew(confirmEmailId)) {
	        		showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					confirmMessageText.setText(getText(R.string.email_format_error));
					confirmMessageLayout.setVisibility(View.VISIBLE);
	        	}else {
	        		emailFlag = false;
	        		emailText.setText(emailId);
	        		emailLayout .setVisibility(View.GONE);			
	    			mainLayout .setVisibility(View.VISIBLE);
	        	}
   			
		}
	}
	/**
	 * Method to process signout
	 */
	private void processSignoutRequest() {

		// Sends the server sign-out request with the tokens of the cached sign-in reply. It runs
		// after launchBroadcastSignOut, so if the cache no longer returns the replies,
		// aSignInReplyVO keeps the value loaded by the last profile request.
		final ObjectCache objectStore = ObjectCache.getInstance();
		final Object viewSignInReply =  objectStore.fetch(SignInReplyVO.TAG);
		if (null != viewSignInReply && viewSignInReply instanceof SignInReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSignInReply;
			aSignInReplyVO = viewReply;
		}
		
		final Object viewSecSignInReply =  objectStore.fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (null != viewSecSignInReply && viewSecSignInReply instanceof SignInSecondaryAuthenticationReplyVO) {
			final SignInReplyVO viewReply = (SignInReplyVO)viewSecSignInReply;
			aSignInReplyVO = viewReply;
		}
		
		String userAgent = (String)objectStore.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		
		if(this.aSignInReplyVO != null) {

			final AbstractRequestVO aSignoutRequestVO = 
			new SignOutRequestVO(	this.aSignInReplyVO.getAccountToken(),
									this.aSignInReplyVO.getSessionToken(),
									this.aSignInReplyVO.getProgramId());
			
			if(aSignoutRequestVO != null){

				IPrincipal aPrincipal = null;
				
				final Object viewUser =  objectStore.fetch(User.TAG);
				if (null != viewUser && viewUser instanceof User) {
					 aPrincipal = (IPrincipal)viewUser;
				}
				if(aPrincipal != null) {

					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());				
					if(connection != null) {
						if(connection.checkConnectivity()){	
							// The sign-out executor is built without a signature, timestamp, MAC
							// key or fingerprint. Its reply reaches taskComplete under the
							// sign-out key and is only logged.
							final AsynchronousTaskExecutor asyncTaskExecutor =
									new AsynchronousTaskExecutor(this,
																aSignoutRequestVO.valuePairs(aPrincipal),
																Constants.SignOutRequest.KEY_SIGN_OUT,
																userAgent,
																getString(R.string.mobile_mediation_service_endpoint));
							if(asyncTaskExecutor.execute() != null) {
								Log.d(TAG, "Async task executed");
							}

						} else {

							// When offline, the error page is shown on this screen even though the
							// sign-in screen has already been started.
							progressBar.setVisibility(View.GONE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);							
							errorTitleText.setText(getResources().getString(R.string.error_title));
							
							// Error code for no Internet connection
							String errorCode = 	Constants.ErrorCode.ERROR_CODE_PREFIX
												+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							
							int resId = getResources().getIdentifier(errorCode,	"string", getPackageName());
							String resID_message = getResources().getString(resId);

							errorMessageText.setText(resID_message);
						}
					}	
				}
			}
		}
	}

	/**
	 * Invoked when the Views have clicked
	 * on onItemClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		
		// Choosing a state closes the overlay and shows the state's display name. The name comes
		// from the string resource named STATE_CODE_PREFIX followed by the entry's key.
		stateListBackFlag = false;
		stateListLayout .setVisibility(View.GONE);
		stateListView .setVisibility(View.GONE);
		mainLayout .setVisibility(View.VISIBLE);	
		
		// read StateList
		  		 
		StateCache aStateCache = StateCache.getInstance();
		ArrayList <State> stateList = aStateCache.getStateList(ContactInformationActivity.this);
		 
		 if(stateList.size() == 0) {
				
			new Bootstrapper(ContactInformationActivity.this);
				
			ArrayList<State> newStateList = StateCache.getInstance().getStateList(this);
					
			// The position indexes the list that was just re-read from the cache. It must line up
			// with the list given to the adapter when the picker was opened. An unknown resource
			// name makes getString throw.
			String errorCode = 	Constants.LocateATMRequest.STATE_CODE_PREFIX.concat(newStateList.get(position).getKey());
			
			int resId = getResources().getIdentifier(errorCode,	"string", getPackageName());
			String stateName = getResources().getString(resId);
			stateText.setText(stateName);
		}
		else {
					
		String errorCode = 	Constants.LocateATMRequest.STATE_CODE_PREFIX.concat(stateList.get(position).getKey());
		
		int resId = getResources().getIdentifier(errorCode,	"string", getPackageName());
		String stateName = getResources().getString(resId);
		stateText.setText(stateName);
		}
	}
	
	/**
	 * Method to show a dialog that prompts the user to logout. If the user clicks on the logout button. s/he
	 * will be signed out of the application. If the user clicks on the Cancel button, the dialog is dismissed.
	 * @param context
	 */
	private void showLogoutDialog(Activity context) {
		
		// A new dialog is built on each request. Its buttons are stored in fields so onClick can
		// recognise them and dismiss the dialog or log the user out.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
		final TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		// The logout message is read from a string resource that may contain HTML markup, so it is
		// rendered through Html.fromHtml.
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}
	/**
	 * Method to create a custom dialog where this screen will shift to sign in screen
	 * @param context
	 */
	private void showSessionTimeoutDialog(Activity context, String compositeErrorCode) {
		
		// The dialog cannot be cancelled, so its close button, which signs the user out, is the
		// only way to leave it.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		
		// Setting session timeout message text
		String errorCode = 	Constants.ErrorCode.ERROR_CODE_PREFIX + compositeErrorCode;
		int resId = getResources().getIdentifier(errorCode, "string", getPackageName());
	    String resID_message = getResources().getString(resId);
	    sessionText.setText(resID_message);
	    
	    GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		final HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", resID_message);
		GoogleAnalyticsTracker.sendScreen(hitParameters);

	    sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}
	
}//end of ContactInformationActivity
