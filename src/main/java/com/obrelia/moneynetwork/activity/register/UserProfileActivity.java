/*
 * Shows the cached user's profile in editable fields during registration, lets the user pick a
 * state from a list, checks the entries, and sends a signed profile update. onCreate fills the
 * form from the User in ObjectCache. The next button reads the fields, resolves a state code from
 * StateCache, validates, and calls invokeUserProfileService, which starts an
 * AsynchronousTaskExecutor. The reply arrives in taskComplete and moves through processUserProfile
 * to renderUserProfileContent. The form, progress bar, error page and state list are switched with
 * raw visibility codes 0 (VISIBLE), 4 (INVISIBLE) and 8 (GONE).
 */
package com.obrelia.moneynetwork.activity.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.FirstTimeSignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.adapter.MapStateListViewAdapter;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.cache.StateCache;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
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
import com.obrelia.moneynetwork.vo.State;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserProfile;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.UserProfileReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractPrincipalRequestVO;
import com.obrelia.moneynetwork.vo.request.RequestType;
import com.obrelia.moneynetwork.vo.request.UserProfileRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;

/**
 * UserProfileActivity class obtains the user profile information, user has the
 * option to edit his profile information by allowing the user to add new
 * values/change the existing values
 * 
 */
public class UserProfileActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AsynchronousTaskCallback {

	/**
	 * The same value serves as the log tag, the previous-activity argument given to the menu
	 * fragment, the source name passed to UserProfileRequestVO, and the Intent extra key under
	 * which the reply goes to FirstTimeSignInActivity.
	 */
	public static final String TAG = UserProfileActivity.class
			.getCanonicalName();
	
	/**
	 * Static handle to the live screen, set in onCreate, so other code can reach this activity; it
	 * keeps the last instance created until another replaces it.
	 */
	public static Activity userProfile = null;

	private ScrollView mainLayout;
	private ImageView logoutButton = null;
	private ImageView sideBarButton = null;
	private ProgressBar progressBar = null;
	private TextView headerScreenText;
	private LinearLayout errorLayout;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;
	private EditText firstNameText = null;
	private EditText lastNameText = null;
	private EditText address1Text = null;
	private EditText address2Text = null;
	private EditText cityText = null;
	private TextView stateText = null;
	private EditText zipcodeText = null;
	private EditText homePhoneText = null;
	private EditText workPhoneText = null;
	private EditText emailText = null;
	private LinearLayout stateListLayout;

	/**
	 * True only while the state list covers the form. onKeyUp reads it to decide whether Back
	 * closes the list or leaves the screen; onResume, onKeyUp and onItemClick reset it to false.
	 */
	private Boolean stateListBackFlag = false;
	private ListView stateListView;

	private LinearLayout showErrorLayout;
	private LinearLayout confirmMessageLayout;

	private TextView confirmMessageText;
	private Button cancelButton = null;
	private Button nextButton = null;
	/**
	 * Taken from ObjectCache in invokeUserProfileService; its account token, session token and
	 * program id go into the update request.
	 */
	SignInReplyVO aSignInReplyVO = null;
	/**
	 * Set to KEY_SET_USER_PROFILE_REQUEST when an update is sent. The try-again button resends
	 * only when it holds that value.
	 */
	private String sourceAPI = null;

	/**
	 * Built anew by each call to showSessionTimeoutDialog; onClick compares against its close
	 * button to dismiss it.
	 */
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	/**
	 * The field values below are captured when the next button is pressed and kept after the
	 * request is sent, so the try-again button can resend exactly the same data.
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
	private String confirmEmailId = null;
	/**
	 * Holds the code matched to the chosen state name on submit. If no StateCache entry matches,
	 * it keeps its earlier value, which starts as empty.
	 */
	private String stateCode = "";

	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	

	// Variable for request vo class
	private String requestBody = null;
	/**
	 * The timestamp, signature, MAC key and fingerprint are recomputed on every send and passed to
	 * the executor as request headers.
	 */
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	
	/**
	 * Shared preference for econsent settings
	 */
	private SharedPreferences eConsentSettings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen view is reported to analytics as registration step 5 before the layout is
		// inflated.
		super.onCreate(savedInstanceState);
		
		userProfile = this;

		GoogleAnalyticsTracker.configureGoogleAnalytics(this);

		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", Constants.ReportPages.REGISTER_PAGE + " : "
				+ Constants.GAReports.STEP_5);

		GoogleAnalyticsTracker.sendScreen(hitParameters);

		// A window feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_full_details);
		setBehindContentView(R.layout.frame);

		Bundle args = new Bundle();
		args.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

		MenuListFragment frag = new MenuListFragment();
		frag.setArguments(args);

		// Sets the same behind view again, then places the menu fragment into its frame. The
		// fragment receives TAG so it knows which screen opened it.
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.frame, frag);
		t.commit();

		setSlidingActionBarEnabled(true);

		// customize the SlidingMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		// These touch modes last only for the rest of onCreate. The calls with mode 2 further down
		// replace them, so the menu cannot be swiped open on this screen.
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);
		
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);
		
		// Brand image URLs come from the content URL preferences. A key that is missing passes
		// null to DisplayBrandImage.
		SharedPreferences contentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString(
				Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString(
				Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString(
				Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());

		
		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(
				R.string.registration_page));

		// The sign-out icon is hidden, because the user is still registering.
		logoutButton.setVisibility(8);

		// disable the sliding menu on this screen
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setTouchModeBehind(2);
		sideBarButton.setVisibility(8);
		
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		progressBar = (ProgressBar) findViewById(R.id.progressBarProfileDetails);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		// The error page's try-again area uses the same onClick handler as the form buttons.
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		
		errorButton.setOnClickListener(this);

		firstNameText = (EditText) findViewById(R.id.firstNameText);
		lastNameText = (EditText) findViewById(R.id.lastNameText);
		address1Text = (EditText) findViewById(R.id.address1Text);
		address2Text = (EditText) findViewById(R.id.address2Text);
		cityText = (EditText) findViewById(R.id.cityText);
		stateText = (TextView) findViewById(R.id.stateText);
		zipcodeText = (EditText) findViewById(R.id.zipCodeText);
		homePhoneText = (EditText) findViewById(R.id.homePhoneText);
		workPhoneText = (EditText) findViewById(R.id.workPhoneText);
		emailText = (EditText) findViewById(R.id.emailText);

		stateListLayout = (LinearLayout) findViewById(R.id.stateListLayout);
		stateListView = (ListView) findViewById(R.id.stateList);

		showErrorLayout = (LinearLayout) findViewById(R.id.errorConfirmation);
		confirmMessageLayout = (LinearLayout) findViewById(R.id.confirmMessageLayout);

		confirmMessageText = (TextView) findViewById(R.id.confirmMessageText);
		cancelButton = (Button) findViewById(R.id.profileCancelButton);
		nextButton = (Button) findViewById(R.id.profileNextButton);

		// The profile is read from the cached User. When nothing is cached, or the object is not a
		// User, the fields stay empty.
		Object anUser = ObjectCache.getInstance().fetch(User.TAG);
		IPrincipal aPrincipal = null;
		if (anUser != null && anUser instanceof User) {
			aPrincipal = (IPrincipal) anUser;
		}
		
		if(aPrincipal != null) {
		firstNameText.setText(aPrincipal.getViewPrincipalScheme()
				.getUserProfile().getFirstName());
		lastNameText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getLastName());
		
		// Names can always be edited when the cached last name is null or empty. Otherwise they
		// can be edited only when the edit-name option is exactly "Y".
		if(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getLastName() == null 
				|| aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getLastName().equals("")) {
			firstNameText.setEnabled(true);
			lastNameText.setEnabled(true);
			
		} else {
			if(aPrincipal.getViewPrincipalScheme().getUserProfile().getEditNameOption() != null && String.valueOf('Y').equals(aPrincipal.getViewPrincipalScheme().getUserProfile().getEditNameOption())) {
				firstNameText.setEnabled(true);
				lastNameText.setEnabled(true);
			} else {
				firstNameText.setEnabled(false);
				lastNameText.setEnabled(false);
			}
		}
		address1Text.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getAddressLine1());
		address2Text.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getAddressLine2());
		cityText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getCity());
		stateText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getState());
		zipcodeText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getZipCode());
		homePhoneText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getHomePhoneNumber());
		workPhoneText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getWorkPhoneNumber());
		emailText.setText(aPrincipal.getViewPrincipalScheme().getUserProfile()
				.getEmailAddress());
		}

		// Every click on this screen goes through onClick, which tells views apart by reference.
		stateText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Each time the screen returns to the foreground it shows the form and hides the state
		// list and progress bar. An earlier send may have left the progress bar showing, for
		// example when the user comes back from FirstTimeSignInActivity.
		super.onResume();
		stateListBackFlag = false;
		stateListLayout.setVisibility(8);
		stateListView.setVisibility(8);
		progressBar.setVisibility(8);
		mainLayout.setVisibility(0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Hardware Back button functionality based on whether state list is shown
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back with no list showing leaves the screen. Any other case, including a non-Back key
		// while the form is shown, hides the list and shows the form. The method returns true for
		// Back, which consumes it; other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !stateListBackFlag) {
			this.onBackPressed();
		} else {
			stateListBackFlag = false;
			stateListLayout.setVisibility(8);
			stateListView.setVisibility(8);
			mainLayout.setVisibility(0);

		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The checks below are separate ifs rather than an else chain. Each one compares the
		// clicked view by identity, and at most one matches.
		if(v == sessionTimeoutCloseButton){
			sessionTimeoutDialog.dismiss();
		}
		// Try again shows the progress bar, hides the error page and the form, and resends the
		// values captured at the last submit together with the stateCode resolved then.
		if(v == errorButton){
			progressBar.setVisibility(0);
			errorLayout.setVisibility(8);
			mainLayout.setVisibility(8);
			if (sourceAPI
					.equals(Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST)) {
				invokeUserProfileService(firstName, lastName, address1,
						address2, city, stateCode, zipcode, homePhone,
						workPhone, emailId);
			} 
		}
		
		// Cancel ends the whole registration flow. It finishes the earlier step screens through
		// their static instance fields, then this one.
		if (v == cancelButton) {
			ValidateCardHolderActivity.validateCardHolder.finish();
			GetValidationParametersActivity.getValidationParameter.finish();
			SecurityQuestionActivity.securityQuestionsActivity.finish();
			UserCredentialsActivity.userCredentials.finish();
			this.finish();
		}
		if (v == nextButton) {
			// The confirmation banner is hidden and its background reset first, so a message from
			// an earlier attempt does not stay visible once the input passes.
			confirmMessageLayout.setVisibility(8);
			showErrorLayout.setBackgroundColor(getResources().getColor(
					R.color.sign_in_background));
			firstName = firstNameText.getText().toString();
			lastName = lastNameText.getText().toString();
			address1 = address1Text.getText().toString();
			address2 = address2Text.getText().toString();
			city = cityText.getText().toString();
			state = stateText.getText().toString();
			zipcode = zipcodeText.getText().toString();
			homePhone = homePhoneText.getText().toString();
			workPhone = workPhoneText.getText().toString();
			emailId = emailText.getText().toString();
			StringTokenizer tokens;

			// Each state entry's content is split on the pipe delimiter, with the display name
			// first and the code second. When the text in stateText equals an entry's first token,
			// that entry's second token becomes stateCode; if several match, the last one wins. An
			// empty cache is read again after a Bootstrapper is constructed.
			StateCache aStateCache = StateCache.getInstance();
			ArrayList<State> stateList = aStateCache.getStateList(this);

			if (stateList.size() == 0) {
				new Bootstrapper(this);
				ArrayList<State> newStateList = StateCache.getInstance()
						.getStateList(this);
				for (int i = 0; i < newStateList.size(); i++) {
					tokens = new StringTokenizer(
							newStateList.get(i).getContent(),
							Constants.Common.PIPE_AS_DELIMITER);
					String stateName = tokens.nextToken();
					String statecode = tokens.nextToken();
					if (state.equals(stateName)) {
						stateCode = statecode;
					}

				}
			} else {
				for (int i = 0; i < stateList.size(); i++) {
					tokens = new StringTokenizer(
							stateList.get(i).getContent(),
							Constants.Common.PIPE_AS_DELIMITER);
					String stateName = tokens.nextToken();
					String statecode = tokens.nextToken();
					if (state.equals(stateName)) {
						stateCode = statecode;
					}

				}
			}

			// validations
			Object anUser = ObjectCache.getInstance().fetch(User.TAG);
			IPrincipal aPrincipal = null;
			if (anUser != null && anUser instanceof User) {
				aPrincipal = (IPrincipal) anUser;
			}
			
						// The first and last name are checked only when the cached edit-name
						// option equals Constants.Common.AOK. A failure shows its message and
						// returns before the other checks run.
						if(aPrincipal != null && Constants.Common.AOK.equals(aPrincipal.getViewPrincipalScheme().getUserProfile().getEditNameOption())){
							if (firstName.equals("") || firstName.equals(null)) {
								showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
								confirmMessageText.setText(getText(R.string.register_firstname_error));
								confirmMessageLayout.setVisibility(View.VISIBLE);
								return;
							} else if (lastName.equals("") || lastName.equals(null)) {
								showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
								confirmMessageText.setText(getText(R.string.register_lastname_error));
								confirmMessageLayout.setVisibility(View.VISIBLE);
								return;
							} 
						} 
			// The checks run in a fixed order: address, city, state, zip, home phone, work phone,
			// email. The first one that fails paints the banner with the error colour and shows
			// its message. Only the final branch sends the request.
			if (address1.equals("") || address1.equals(null)) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_address1_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			} else if (city.equals("") || city.equals(null)) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_city_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			} else if (state.equals("") || state.equals(null)) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_state_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			} else if (zipcode.equals("") || zipcode.equals(null)) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_zipcode_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			}else if (zipcode.length() != 5 && zipcode.length() != 9 && zipcode.length()!= 10) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_zipcode_format_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			} else if (homePhone.equals("") || homePhone.equals(null)) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_home_phone_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			} else if (homePhone.length() != 10) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_workphone_format_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			}
			else if (!workPhone.equals("")
					&& workPhone.length() != 10) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_homephone_format_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			}
			else if (emailId.equals("") || emailId.equals(null)) {
				showErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				confirmMessageText.setText(getText(R.string.register_email_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
			}
			else {
				// The email format is checked only after every other field has passed. Only a
				// value that passes eMailValidationNew reaches invokeUserProfileService.
				AssortedUtils aCommonUtils = new AssortedUtils(this);
				boolean eMailValidationFlag = aCommonUtils
						.eMailValidationNew(emailId);
				if (!eMailValidationFlag) {
					showErrorLayout.setBackgroundColor(getResources().getColor(
							R.color.sign_in_error_bg_color));
					confirmMessageText.setText(getText(R.string.register_email_format_error));
					confirmMessageLayout.setVisibility(View.VISIBLE);
				} else {
					if (address2.equals("") || address2.equals(null)) {
						address2 = "";
					}

					if (workPhone.equals("") || workPhone.equals(null)) {
						workPhone = "";
					}

					// The stateCode resolved above is sent, not the display name held in state.
					invokeUserProfileService(firstName, lastName, address1,
							address2, city, stateCode, zipcode, homePhone,
							workPhone, emailId);
				}
			}
		}
		if (v == stateText) {
			// Opening the picker sets the back flag, swaps the form for the list, and binds an
			// adapter over the StateCache list. If that list is empty it is read again after a
			// Bootstrapper is constructed. The same list order is what onItemClick indexes by
			// position.
			stateListBackFlag = true;
			mainLayout.setVisibility(8);
			stateListLayout.setVisibility(0);
			stateListView.setVisibility(0);

			StateCache aStateCache = StateCache.getInstance();
			ArrayList<State> stateList = aStateCache.getStateList(this);

			if (stateList.size() == 0) {
				new Bootstrapper(this);
				ArrayList<State> newStateList = StateCache.getInstance()
						.getStateList(this);
				MapStateListViewAdapter listAdapter = new MapStateListViewAdapter(
						getApplicationContext(), newStateList);
				stateListView.setAdapter(listAdapter);
				stateListView.setOnItemClickListener(this);
			} else {
				MapStateListViewAdapter listAdapter = new MapStateListViewAdapter(
						getApplicationContext(), stateList);
				stateListView.setAdapter(listAdapter);
				stateListView.setOnItemClickListener(this);
			}

		}
	}

	@Override
	public void taskComplete(String httpResponse, String apiName) {
		// A blank response is ignored, so the progress bar stays visible. A sign-out reply is only
		// logged.
		ErrorCache anErrorCache = ErrorCache.getInstance();
		if (StringUtils.isNotBlank(httpResponse)) {
			if (apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			} else if (httpResponse.startsWith(Constants.Common.NOK)) {
				String[] parts = StringUtils.split(httpResponse,
						Constants.Common.PIPE_AS_DELIMITER);
				if (parts != null && parts.length > 1
						&& StringUtils.isNotBlank(parts[1])) {
					Object anErrorObj = anErrorCache
							.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
									+ parts[1]);
					if (anErrorObj == null) {
						new Bootstrapper(this);
						Object anNewErrorObj = ErrorCache.getInstance()
								.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
										+ parts[1]);
						if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
							com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anNewErrorObj;
							if (anError != null) {
								errorMessageText.setText(anError
										.getContent());
							}

						}
					} else if (anErrorObj != null
							&& anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
						com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anErrorObj;
						if (anError != null) {
							errorMessageText.setText(anError
									.getContent());
						}
					}

				}
				progressBar.setVisibility(4);
				mainLayout.setVisibility(8);
				errorLayout.setVisibility(0);
			} else if (apiName.equals(Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST)) {
				processUserProfile(httpResponse);
			}
		}

	}

	/**
	 * Invokes the web service call to update the UserProfile by the call of
	 * AsynchronousTaskExecutor
	 * 
	 * @param firstName
	 *            - User entered first name
	 * @param lastName
	 *            - User entered last name
	 * @param address1
	 *            - User entered address line 1
	 * @param address2
	 *            - User entered address line 2
	 * @param city
	 *            - User entered city
	 * @param state
	 *            - User entered state
	 * @param zipcode
	 *            - User entered zip
	 * @param homePhone
	 *            - User entered home phone
	 * @param workPhone
	 *            - User entered work phone
	 * @param emailId
	 *            - User entered email id
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void invokeUserProfileService(String firstName, String lastName,
			String address1, String address2, String city, String state,
			String zipcode, String homePhone, String workPhone, String emailId) {
		// sourceAPI is set before anything else, so the try-again button can resend even if this
		// attempt fails early.
		sourceAPI = Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST;
		progressBar.setVisibility(0);
		mainLayout.setVisibility(4);
		// Create UserProfile Request

		/**
		 * Create SignInReplyVO instance to check local memory /register/first
		 * time sign in data
		 */
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);

		// The sign-in reply supplies the tokens for the request. If none is cached, aSignInReplyVO
		// keeps whatever an earlier call stored.
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			signInReplyVO = (SignInReplyVO) signInReplyVO;
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;

		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils = new DroidUtils(this);
		IPrincipal aPrincipal = null;
		ObjectCache objectStore = ObjectCache.getInstance();
		Object anUser = objectStore.fetch(User.TAG);
		// The entered values are copied into a new UserProfile on the principal's edit scheme
		// before valuePairs is called on that principal to build the request.
		if (anUser != null && anUser instanceof User) {
			aPrincipal = (IPrincipal) anUser;

			UserProfile userProfile = new UserProfile();
			userProfile.setFirstName(firstName);
			userProfile.setLastName(lastName);
			userProfile.setAddress(address1, address2);
			userProfile.setCity(city);
			userProfile.setState(state);
			userProfile.setZipCode(zipcode);
			userProfile.setContact(homePhone, workPhone);
			userProfile.setEmailAddress(emailId);
			aPrincipal.getEditPrincipalScheme().setUserProfile(userProfile);

		}
		if (aPrincipal != null) {

			// The request is tagged RequestType.UPDATE and carries the account token, session
			// token and program id from the sign-in reply.
			AbstractPrincipalRequestVO aUserProfileRequestVO = 
					new UserProfileRequestVO(TAG,
							RequestType.UPDATE, 
							aSignInReplyVO.getAccountToken(),
							aSignInReplyVO.getSessionToken(),
							aSignInReplyVO.getProgramId());
			ConnectionUtils connection = new ConnectionUtils(
					getApplicationContext());
			// The body is built as name=value pairs joined by '&', and only the request_data value
			// is URL-encoded as UTF-8. The substring drops the trailing '&', so pairs a=1 and
			// request_data={x} give "a=1&request_data=%7Bx%7D".
			StringBuffer request = new StringBuffer();
			for (NameValuePair aNameValuePair : aUserProfileRequestVO
					.valuePairs(aPrincipal)) {
				if (aNameValuePair.getName().equals("request_data")) {
					try {
						request.append(aNameValuePair.getName()).append('=')
								.append(URLEncoder.encode(aNameValuePair.getValue(), "UTF-8")).append('&');
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					request.append(aNameValuePair.getName()).append('=')
					.append(aNameValuePair.getValue()).append('&');
				}
			}
			requestBody = request.substring(0, request.length() - 1).toString();
			// The signature covers this exact body, a millisecond timestamp and the MAC key cached
			// at sign-in. The executor receives the same three values with the pairs, so all of
			// them must come from this call.
			serverMacKey = (String) ObjectCache.getInstance().fetch(
					Constants.SignInReply.KEY_SIGNIN_MACKEY);
			httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
			messageSignatureSignIn = DroidUtils.createMessageSignature(
					requestBody, httpHeaderTimeStamp, serverMacKey);

			try {
				// If the fingerprint cannot be generated, the error is printed and
				// deviceFingerPrint keeps its earlier value, which is null before the first
				// success.
				deviceFingerPrint = droidUtils
						.generateandReturnDeviceFingerPrint();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}

			if (connection != null) {
				// With no connectivity nothing is sent. The error page shows the
				// internet-connection message, looked up as the string resource named
				// ERROR_CODE_PREFIX + ERROR_CODE_INTERNET_CONNECTION.
				if (connection.checkConnectivity()) {
					AsynchronousTaskExecutor mAsynchronousTaskExecutor = 
							new AsynchronousTaskExecutor(
							this,
							aUserProfileRequestVO.valuePairs(aPrincipal),
							Constants.UserProfileRequest.KEY_SET_USER_PROFILE_REQUEST,
							userAgent,
							getString(R.string.mobile_mediation_service_endpoint),
							messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint);
					// The reply comes back later through taskComplete; the return value of execute
					// is only used for logging.
					if (mAsynchronousTaskExecutor.execute() != null) {
						Log.d(TAG, "Async task executed");
					}
				} else {
					progressBar.setVisibility(4);
					mainLayout.setVisibility(8);
					errorLayout.setVisibility(0);
					errorTitleText.setText(getResources().getString(
							R.string.error_title));
					int resId = getResources()
							.getIdentifier(
									Constants.ErrorCode.ERROR_CODE_PREFIX
											+ ""
											+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION,
									"string", getPackageName());
					String errorMessage = getResources().getString(resId);
					errorMessageText.setText(errorMessage);
				}
			}
		}
	}

	/**
	 * Method parses the UserProfile response, stores the econsent settings and
	 * renders the result (UserProfileReplyParser class parses the UserProfile as
	 * UserProfileReplyVO)
	 * 
	 * @param httpResponse
	 * 
	 */
	private void processUserProfile(String httpResponse) {
		// The eConsent preferences are written from the raw JSON before the reply object is built.
		// The screen is then rendered only when build returns a reply object.
		if (StringUtils.isNotBlank(httpResponse)) {
			UserProfileReplyParser aUserProfileReplyParser = new UserProfileReplyParser(
					httpResponse);
			getseteConsentParams(httpResponse);
			if (aUserProfileReplyParser != null) {
				UserProfileReplyVO aUserProfileReplyVO = aUserProfileReplyParser
						.build();

				if (aUserProfileReplyVO != null) {
					renderUserProfileContent(aUserProfileReplyVO);	
				}
			}
		}
	}

	/**
	 * This method is used to set the econsent parameter in shared preferences.
	 */
	private void getseteConsentParams(String httpResp) {
		// Writes to the eConsent preferences happen only when the reply parses as JSON and has a
		// commPrefList. Otherwise the method returns, or prints the JSON error, and leaves the
		// stored values as they were.
		eConsentSettings = getSharedPreferences(
				Constants.Preferences.ECONSENT_PREF, 0);
		JSONObject respObj;
		JSONObject commObj;
		boolean empty = httpResp.isEmpty();
		try {
			if (!empty) {
				respObj = new JSONObject(httpResp);
			} else
				return;
			commObj = new JSONObject();
			if (respObj.has("commPrefList")) {
				JSONArray commList = respObj.getJSONArray("commPrefList");
				// The whole preference array is stored as its JSON text, whether or not it
				// contains an eConsent entry.
				eConsentSettings
						.edit()
						.putString(Constants.Preferences.ECONSENTCOMMPREFS,
								commList.toString()).apply();
				// Entries before the "eConsent" one write "DISABLED" to ECONSENTVARIABLE; the
				// "eConsent" entry writes its prefValue and ends the loop.
				for (int i = 0; i < commList.length(); i++) {
					// The match on prefDesc is exact and case-sensitive. When no entry matches,
					// ECONSENTVARIABLE ends as "DISABLED"; an empty array leaves it unchanged.
					commObj = commList.getJSONObject(i);
					if (commObj.get("prefDesc").equals("eConsent")) {
						eConsentSettings
								.edit()
								.putString(
										Constants.Preferences.ECONSENTVARIABLE,
										commObj.getString("prefValue")).apply();
						break;
					} else {
						eConsentSettings
								.edit()
								.putString(
										Constants.Preferences.ECONSENTVARIABLE,
										"DISABLED").apply();
					}

				}
			} else
				return;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Method is used to render UserProfile content
	 * @param aUserProfileReplyVO
	 */
	@SuppressWarnings("deprecation")
	private void renderUserProfileContent(
			UserProfileReplyVO aUserProfileReplyVO) {
		// A timed-out or invalid session brings back the form and shows a dialog that cannot be
		// cancelled, instead of an inline error.
		if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aUserProfileReplyVO.getErrorCode()) || 
				Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aUserProfileReplyVO.getErrorCode())) {
			mainLayout.setVisibility(0);
			progressBar.setVisibility(8);
			showSessionTimeoutDialog(this, aUserProfileReplyVO.getErrorCode());
			
		} else {
			// A result of 'Y' means success. The reply object goes to FirstTimeSignInActivity as
			// an extra under TAG, and this screen stays in the back stack.
			if ('Y' == aUserProfileReplyVO.getResult()) {
				Intent intent = new Intent(this, FirstTimeSignInActivity.class);
				intent.putExtra(UserProfileActivity.TAG, aUserProfileReplyVO);
				startActivity(intent);
				overridePendingTransition(0, R.anim.right_left);
			} else {
				String statusCode = null;
				if (StringUtils.isNotBlank(aUserProfileReplyVO.getErrorCode())) {
					statusCode = Constants.ReportPages.REGISTER_PAGE + " : "
							+ Constants.ReportPages.USER_PROFILE_PAGE
									.concat(aUserProfileReplyVO.getErrorCode());
					
				}
				// On failure the form is shown again and a message is chosen in this order: the
				// database entry for the error code and the principal's locale, then a string
				// resource named ERROR_CODE_PREFIX plus the code, then the internal-app-error
				// string.
				progressBar.setVisibility(8);
				mainLayout.setVisibility(0);
				DBAdapter dbAdapter = new DBAdapter(this);
				dbAdapter.openDataBase();

				Cursor cur = null;

				ObjectCache objectStore = ObjectCache.getInstance();
				IPrincipal aPrincipal = null;
				Object anUser = objectStore.fetch(User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}
				// Retrieving error message from data base for corresponding
				// error id
				cur = dbAdapter.getErrorMessageWithIdAndLocale(aUserProfileReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme().getLocale().toString());

				// Only the first column of the first row is used, and a blank value shows no
				// message at all.
				if (cur != null && cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						if (StringUtils.isNotBlank(cur.getString(0))) {
							confirmMessageLayout.setVisibility(View.VISIBLE);
							showErrorLayout
									.setBackgroundColor(getResources()
											.getColor(
													R.color.sign_in_error_bg_color));
							confirmMessageText.setText(cur.getString(0));
							confirmMessageLayout.requestFocus();
							statusCode = Constants.ReportPages.REGISTER_PAGE
									+ " : "
									+ Constants.ReportPages.USER_PROFILE_PAGE
											.concat(":").concat(cur
													.getString(0));
						}
					}
				} else {
					// Display error message from string resources
					try {
						// An error code with no string resource makes getIdentifier return 0, and
						// getString(0) throws, so the internal-app-error message is shown instead.
						int resId = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX + "" + aUserProfileReplyVO.getErrorCode(),
								"string", getPackageName());
						String errorMessage = getResources().getString(resId);
						confirmMessageLayout.setVisibility(View.VISIBLE);
						showErrorLayout.setBackgroundColor(getResources()
								.getColor(R.color.sign_in_error_bg_color));
						confirmMessageText.setText(errorMessage);
						confirmMessageLayout.requestFocus();
						if (StringUtils.isNotBlank(errorMessage)) {
							statusCode = Constants.ReportPages.REGISTER_PAGE
									+ " : "
									+ Constants.ReportPages.USER_PROFILE_PAGE
											.concat(":").concat(errorMessage);
						}
					} catch (Exception ex) {
						int resId = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX 
								+ "" + Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName());
						String errorMessage = getResources().getString(resId);
						confirmMessageLayout.setVisibility(View.VISIBLE);
						showErrorLayout.setBackgroundColor(getResources()
								.getColor(R.color.sign_in_error_bg_color));
						confirmMessageText.setText(errorMessage);
						confirmMessageLayout.requestFocus();
						if (StringUtils.isNotBlank(errorMessage)) {
							statusCode = Constants.ReportPages.REGISTER_PAGE
									+ " : "
									+ Constants.ReportPages.USER_PROFILE_PAGE
											.concat(":").concat(errorMessage);
						}
					}
				}
				// The cursor and the database are closed after both branches, so they are released
				// whichever message was chosen.
				cur.close();
				dbAdapter.closeDataBase();
				dbAdapter.close();
			}
		}
	}
	
	/**
	 * This screen handles only text replies, so the byte-array callback does nothing.
	 */
	@Override
	public void taskComplete(byte[] respbytes, String sourceAPI, String apiName) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Picking a state closes the list and brings back the form. Only the display name is
		// stored here, and stateCode is resolved from that name on the next submit.
		stateListBackFlag = false;
		stateListLayout.setVisibility(8);
		stateListView.setVisibility(8);
		mainLayout.setVisibility(0);

		StateCache aStateCache = StateCache.getInstance();
		ArrayList<State> stateList = aStateCache.getStateList(this);

		String stateName;
		if (stateList.size() == 0) {
			new Bootstrapper(this);
			ArrayList<State> newStateList = StateCache.getInstance()
					.getStateList(this);
			// The position indexes the same StateCache list the adapter was built from. The name
			// shown comes from the string resource named STATE_CODE_PREFIX plus the entry's key.
			int resId = getResources().getIdentifier(
					Constants.LocateATMRequest.STATE_CODE_PREFIX
							+ newStateList.get(position).getKey(), "string",
					getPackageName());
			stateName = getResources().getString(resId);
			stateText.setText(stateName);
		} else {
			int resId = getResources().getIdentifier(
					Constants.LocateATMRequest.STATE_CODE_PREFIX
							+ stateList.get(position).getKey(), "string",
					getPackageName());
			stateName = getResources().getString(resId);
			stateText.setText(stateName);
		}
	}

	/**
	 * Method to show Session timeout dialog
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		// Because the dialog cannot be cancelled, Back and touches outside it do nothing. Only the
		// close button dismisses it, through onClick.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		
		// The message is the string resource named ERROR_CODE_PREFIX plus the error code, and the
		// same text is sent to analytics as the label of a sign-out time-out event.
		int resId = getResources().getIdentifier(
				Constants.ErrorCode.ERROR_CODE_PREFIX
						+ errorCode, "string",
				getPackageName());
		String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);

		GoogleAnalyticsTracker.configureGoogleAnalytics(this);

		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", errorMessage);

		GoogleAnalyticsTracker.sendScreen(hitParameters);

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);

		sessionTimeoutDialog.show();

	}

}
