/*
 * Lets a signed-in user view and replace two security questions and their answers. onCreate sets
 * up the sliding menu, the brand images and the views, then calls fetchSecurityQuestions, which
 * builds a signed request and runs it through AsynchronousTaskExecutor. Replies come back to
 * taskComplete, which routes them by source key to processSecurityQuestion or
 * processSetSecurityQuestion. Tapping a question field opens ProfileQuestionsListActivity with the
 * still-available questions and finishes this activity; onStart restores the chosen questions and
 * answers from ObjectCache keys. The field sourceAPI records the last request so the try-again
 * button can repeat it, and the sign-out paths purge cached replies and open SignInActivity.
 */
package com.obrelia.moneynetwork.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.SecurityQuestionAnswerReplyParser;
import com.obrelia.moneynetwork.parser.SecurityQuestionReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.SecurityQuestion;
import com.obrelia.moneynetwork.vo.SecurityQuestionAnswer;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionAnswerReplyVO;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SecurityQuestionAnswerRequestVO;
import com.obrelia.moneynetwork.vo.request.SecurityQuestionRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class EditSecurityQuestionActivity extends SlidingFragmentActivity implements OnClickListener, AsynchronousTaskCallback {
	
	/**
	 * Serves as the log tag, as the previous-activity argument handed to the menu fragment, and as
	 * the first argument of SecurityQuestionAnswerRequestVO.
	 */
	public static String TAG					= EditSecurityQuestionActivity.class.getCanonicalName();
	private ImageView sideBarButton				= null;
	private ImageView	logoutButton			= null;
	/**
	 * Reloaded from ObjectCache before every request; when both the primary and the
	 * secondary-authentication replies are cached, the secondary one wins because it is checked
	 * second. The field keeps its last value even after the cache entries are purged.
	 */
	private SignInReplyVO aSignInReplyVO        = null;
	/**
	 * Full question list from the get-questions reply; getQuestionID and getFilterQuestionVO
	 * search it, so both depend on processSecurityQuestion having stored a parsed reply first.
	 */
	private SecurityQuestionReplyVO aSecurityQuestionReplyVO = null;
	private Dialog logoutDialog					= null;
	private Dialog sessionTimeoutDialog			= null;
	private TextView sessionText				= null;
	private Button sessionTimeoutCloseButton	= null;
	private Button dialogCancelButton           = null;
	private Button dialogLogoutButton           = null;
	private TextView question1Text              = null;
	private TextView question2Text				= null;
	private EditText answer1Text				= null;
	private EditText answer2Text				= null;
	private LinearLayout question1List			= null;
	private LinearLayout question2List			= null;
	private Button cancelButton					= null;
	private Button saveButton					= null;
	/**
	 * The last pair of question/answer objects submitted, kept so the try-again button can resend
	 * exactly the same data.
	 */
	private ArrayList<SecurityQuestionAnswer> secObj	= null;
	private ProgressBar progressBar				= null;
	private Boolean isQuestion1Open				= false;
	private Boolean isQuestion2Open				= false;
	private Boolean isQuestion3Open				= false;
	private ScrollView mainLayout;
	private LinearLayout errorLayout;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;
	private LinearLayout questionErrorLayout	= null;
	private LinearLayout questionErrorTextLayout	= null;
	private TextView questionErrorText				= null;
	/**
	 * Holds the request key of the most recent get or set request; onClick compares it with the
	 * two request keys to decide which request a retry repeats.
	 */
	private String sourceAPI						= null;
	private DBAdapter dbAdapter						= null;
	private ImageView navBarImage 					= null;
	private ImageView vertNav1 						= null;
	private ImageView vertNav2 						= null;
	/**
	 * Which question field (1 or 2) was tapped last; it decides which question getFilterQuestionVO
	 * leaves out and is sent as the "questionNo" extra.
	 */
	public int question								= 0;

	/**
	 * requestBody, httpHeaderTimeStamp, serverMacKey, messageSignatureSignIn and deviceFingerPrint
	 * are overwritten on each get or set request; the signature is derived from the first three,
	 * and the timestamp, signature, key and fingerprint are all passed to the executor together.
	 */
	private String requestBody 						= null;
	private String httpHeaderTimeStamp				= null;
	private String messageSignatureSignIn			= null;
	private String serverMacKey 					= null;
	private String deviceFingerPrint				= null;
	private TextView headerText                     = null;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO){
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
		}
		anObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInSecondaryAuthenticationReplyVO){
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
		}

		/** This method configures google analytics */
		GoogleAnalyticsTracker.configureGoogleAnalytics(EditSecurityQuestionActivity.this);

		// Screen-view hit: "&t" marks the hit as an app view and "&cd" carries the page name used
		// for this screen in reports.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("&t","appview");
		paramMap.put("&cd",Constants.ReportPages.EDIT_SEC_QUES_PAGE);
		GoogleAnalyticsTracker.sendScreen(paramMap);

		// Android requires window features to be requested before setContentView; calling it
		// afterwards throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_security_question);
		setBehindContentView(R.layout.frame);
		//Pass on previous activity data through bundle

		Bundle arguments = new Bundle();
		// The menu fragment receives this activity's TAG under the previous-activity key, so it
		// can tell which screen opened it.
		arguments.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment aMenuListFragment = new MenuListFragment();
		aMenuListFragment.setArguments(arguments);
		setBehindContentView(R.layout.frame);

		// The menu fragment replaces whatever the behind-view frame holds; the transaction only
		// takes effect once commit runs.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();

		t.replace(R.id.frame, aMenuListFragment);
		t.commit();		

		setSlidingActionBarEnabled(true);

		// customize the SlidingMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);

		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		// Offset, scroll scale and the two touch modes tune how the menu slides behind the main
		// content.
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		/**
		 * These are the images which will contain the
		 * background image, navigation bar image and sidebar icon image provided
		 * by the brand from the backend
		 */
		navBarImage 						= (ImageView) findViewById(R.id.navBar);
		vertNav1 							= (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 							= (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton 						= (ImageView) findViewById(R.id.sidebar_button);
		logoutButton 						= (ImageView) findViewById(R.id.logout);

		/**
		 * Displays the set of brand images(background
		 * image,navigation bar's and sidebar menu icon etc) fetched from the
		 * brand json
		 */
		SharedPreferences prefs = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);
		new AssortedUtils(EditSecurityQuestionActivity.this)
		.DisplayBrandImage(
				navBarImage,
				prefs.getString(Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(EditSecurityQuestionActivity.this)
		.DisplayBrandImage(vertNav1,
				prefs.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(EditSecurityQuestionActivity.this)
		.DisplayBrandImage(vertNav2,
				prefs.getString(Constants.Common.KEY_NAV_IMAGE, null),
				BrandContentType.NAV.getCode());
		new AssortedUtils(EditSecurityQuestionActivity.this)
		.DisplayBrandImage(sideBarButton,
				prefs.getString(Constants.Common.KEY_MENU_IMAGE, null),
				BrandContentType.MENU.getCode());
		new AssortedUtils(EditSecurityQuestionActivity.this).DisplayBrandImage(
				logoutButton,
				prefs.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		// The header is shared layout, so this screen sets its own title here.
		headerText			= (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.edit_sec_ques);
		
		cancelButton = (Button) findViewById(R.id.securityCancelButton);
		saveButton = (Button) findViewById(R.id.securityNextButton);
		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		// The try-again button on the error page is routed through onClick, which repeats the
		// request named by sourceAPI.
		errorButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBarSecQuestion);
		questionErrorLayout  = (LinearLayout) findViewById(R.id.questionErrorLayout);
		questionErrorTextLayout = (LinearLayout) findViewById(R.id.questionErrorTextLayout);
		questionErrorText	 = (TextView) findViewById(R.id.questionErrorText);
		sideBarButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		question1Text = (TextView) findViewById(R.id.question1);
		question2Text = (TextView) findViewById(R.id.question2);
		answer1Text = (EditText) findViewById(R.id.answer1);
		answer2Text = (EditText) findViewById(R.id.answer2);
		question1List = (LinearLayout) findViewById(R.id.question_list1);
		question2List = (LinearLayout) findViewById(R.id.question_list2);
		question1Text.setOnClickListener(this);
		question2Text.setOnClickListener(this);


		// Called last, because it toggles mainLayout, progressBar and the error views, which must
		// already be looked up.
		fetchSecurityQuestions();
	}

	/**
	 * Hides the form and shows the progress bar, builds a SecurityQuestionRequestVO from the
	 * cached sign-in reply, signs it, and starts it asynchronously. If no sign-in reply or no
	 * cached User exists, nothing is sent and the progress bar stays visible. Without connectivity
	 * the error page shows the internet-connection message instead.
	 */
	private void fetchSecurityQuestions() {
		//Show Progress Bar
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		ObjectCache objectStore = ObjectCache.getInstance();
		Object anObject = objectStore.fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO){
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = (SignInReplyVO) anObject;
		}
		anObject = objectStore.fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInSecondaryAuthenticationReplyVO){
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = (SignInReplyVO) anObject;
		}

		String userAgent = (String) objectStore.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

		DroidUtils droidUtils = new DroidUtils(EditSecurityQuestionActivity.this);

		if (aSignInReplyVO != null) {
			AbstractRequestVO aSecurityQuestionRequestVO = new SecurityQuestionRequestVO(aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());
			if (aSecurityQuestionRequestVO != null) {
				IPrincipal aPrincipal = null;
				anObject = objectStore.fetch(User.TAG);
				if (anObject != null && anObject instanceof User){
					aPrincipal = (User) anObject;
				}

				// Set before sending, so a later tap on try-again reruns this request even if
				// sending fails.
				sourceAPI = Constants.SecurityQuestionRequest.KEY_GET_SECURITY_QUESTION_REQUEST;

				// Builds the form body used for the signature: only the "request_data" value is
				// URL-encoded, the other values are appended raw. For example, pairs a=1 and
				// request_data="x y" give "a=1&request_data=x+y&", and the trailing '&' is then
				// cut.
				StringBuffer data = new StringBuffer();
				for (NameValuePair nvp : aSecurityQuestionRequestVO.valuePairs(aPrincipal)) {
					if (nvp.getName().equals("request_data")) {
						try {
							data.append(nvp.getName())
							.append('=')
							/* URL-encode the request data */
							.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
							.append('&');
						} catch (UnsupportedEncodingException e) {
							// If encoding fails, that pair is skipped and the body is built
							// without it.
							e.printStackTrace();
						}
					} else {
						data.append(nvp.getName()).append('=')
						.append(nvp.getValue()).append('&');
					}
				}

				// Removes the final '&'; this assumes valuePairs returned at least one pair, since
				// an empty buffer would give substring(0, -1).
				requestBody = data.substring(0, data.length() - 1)
						.toString();
				serverMacKey = (String) ObjectCache.getInstance().fetch(
						Constants.SignInReply.KEY_SIGNIN_MACKEY);
				// The same millisecond timestamp goes into the signature and into the executor, so
				// both sides sign over identical values.
				httpHeaderTimeStamp = String.valueOf(System
						.currentTimeMillis());
				messageSignatureSignIn = DroidUtils
						.createMessageSignature(requestBody,
								httpHeaderTimeStamp, serverMacKey);

				// On failure the exception is only printed; deviceFingerPrint keeps its previous
				// value (null on the first request) and the request is still sent.
				try {
					deviceFingerPrint = droidUtils
							.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}

				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());
					if (connection != null) {
						if (connection.checkConnectivity()) {

							// The executor receives the name/value pairs themselves, taken again
							// from valuePairs; requestBody is used here only to compute
							// messageSignatureSignIn. Its reply arrives in taskComplete under the
							// get-questions key.
							AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(EditSecurityQuestionActivity.this, aSecurityQuestionRequestVO
									.valuePairs(aPrincipal), Constants.SecurityQuestionRequest.KEY_GET_SECURITY_QUESTION_REQUEST, userAgent, getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey,deviceFingerPrint);
							// The return value of execute is only logged; errors surface later
							// through taskComplete.
							if (asyncTaskExecutor.execute() != null) {
								Log.d(TAG, "Async task executed");
							}
						}
						else{
							// Offline path: hides the progress bar and form and shows the error
							// page, whose try-again button reruns this request via sourceAPI.
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));

							String internetErrorString = null;
							internetErrorString = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							// The message is looked up by resource name, built from the error
							// prefix plus the internet-connection code.
							int resourceId = getResources().getIdentifier(internetErrorString, "string", getPackageName());
							String errorMessage = getResources().getString(resourceId);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
	}

	/**
	 * Routes a reply by source key. A blank response is ignored, so the progress bar stays up. A
	 * sign-out reply is only logged, and because it is checked first, a failing sign-out never
	 * reaches the error page. Any other reply starting with the NOK marker shows the error page.
	 * Otherwise the source picks the get or set handler.
	 */
	@Override
	public void taskComplete(String response, String source) {
		if (StringUtils.isNotBlank(response)) {
			if(source.equals(Constants.SignOutRequest.KEY_SIGN_OUT))
			{
				Log.d(TAG, "SignOut API Response");	
			}
			else if (response.startsWith(Constants.Common.NOK)) {
				// The reply is split on the pipe and field 1 is the error code: "NOK|E1" becomes
				// the prefix plus "E1". If no string resource has that name, getIdentifier returns
				// 0 and the internal-app-error message is used instead.
				String[] sResult = StringUtils.split(response, Constants.Common.PIPE_AS_DELIMITER);
				// When the code field is missing or blank, the message text is left as it was, but
				// the error page is still shown below.
				if (sResult != null && sResult.length > 1 && StringUtils.isNotBlank(sResult[1])) {
					String errorCode = Constants.ErrorCode.ERROR_CODE_PREFIX + sResult[1];
					int resourceId = getResources().getIdentifier(errorCode, "string", getPackageName());
					if (resourceId == 0) {
						resourceId = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX
								+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName());
					}
					String errorMessage = getResources().getString(resourceId);
					errorMessageText.setText(errorMessage);
				}
				progressBar.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
			else if(source.equals(Constants.SecurityQuestionRequest.KEY_GET_SECURITY_QUESTION_REQUEST)){
				/*Process security question 1 &  2 API response */
				processSecurityQuestion(response);
			}
			else if(source.equals(Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST)){
				/* Process Set Security Question API response */
				processSetSecurityQuestion(response);
			}
		}
	}

	/**
	 * Parses the get-questions reply into aSecurityQuestionReplyVO and picks one of three
	 * outcomes. A timed-out or invalid session shows the form with the non-cancelable session
	 * dialog. A result other than 'Y' shows the error page with a localized message. Otherwise the
	 * form is shown. A blank response goes straight to the error page.
	 */
	private void processSecurityQuestion(final String response) {
		if (StringUtils.isNotBlank(response)) {
			SecurityQuestionReplyParser aSecurityQuestionReplyParser = new SecurityQuestionReplyParser(response);
			if (aSecurityQuestionReplyParser != null) {
				aSecurityQuestionReplyVO = aSecurityQuestionReplyParser.build();
				if (aSecurityQuestionReplyVO != null) {


					if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aSecurityQuestionReplyVO.getErrorCode())
							|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aSecurityQuestionReplyVO.getErrorCode())) {

						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
						showSessionTimeoutDialog(EditSecurityQuestionActivity.this, aSecurityQuestionReplyVO.getErrorCode());
					}
					else if ('Y' != aSecurityQuestionReplyVO.getResult()) {
						
						String errorCode = "";
						if (StringUtils.isNotBlank(aSecurityQuestionReplyVO.getErrorCode())) {
							errorCode = Constants.ReportPages.EDIT_SEC_QUES_PAGE
									.concat(":").concat(
											aSecurityQuestionReplyVO
													.getErrorCode());

							String menuErrorValues = SideBarApplication.sLocations[6]
									.getMenuName() + " : " + errorCode;
							
						}

						// The database stays open only for the error-text lookup and is closed
						// after the cursor below.
						dbAdapter = new DBAdapter(EditSecurityQuestionActivity.this);
						dbAdapter.openDataBase();

						ObjectCache objectStore = ObjectCache.getInstance();
						IPrincipal aPrincipal = null;
						Object anObject = objectStore.fetch(User.TAG);
						if (anObject != null && anObject instanceof User){
							aPrincipal = (User) anObject;
						}

						// Assumes a User is cached; the locale of its view scheme selects which
						// translation of the error text is read.
						String localeFromDevice = aPrincipal.getViewPrincipalScheme().getLocale().toString();

						// Column 0 of the first row holds the localized message for this error
						// code and locale.
						Cursor errorCursor = dbAdapter.getErrorMessageWithIdAndLocale(aSecurityQuestionReplyVO.getErrorCode(), localeFromDevice);
						// When the database has a row, its text is shown; otherwise the message
						// comes from string resources below.
						if(errorCursor != null  && errorCursor.getCount() > 0){
							if(errorCursor.moveToFirst()){
								if(StringUtils.isNotBlank(errorCursor.getString(0)))
								{
									errorMessageText.setText(errorCursor.getString(0));
									progressBar.setVisibility(View.INVISIBLE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);

									String errorMessage =  SideBarApplication.sLocations[6]
											.getMenuName() + ":" + errorCursor
											.getString(0);

								
								}
							}	

						}
						else {

							// A code with no matching string resource makes getIdentifier return
							// 0, so getString throws; the catch then shows the internal-app-error
							// message.
							try {
								String errorCode1 = Constants.ErrorCode.ERROR_CODE_PREFIX
										+ aSecurityQuestionReplyVO
										.getErrorCode();
								int resourceId = getResources()
										.getIdentifier(errorCode1, "string",
												getPackageName());
								String errorMessage = getResources().getString(
										resourceId);
								errorMessageText.setText(errorMessage);
								progressBar.setVisibility(View.INVISIBLE);
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								
								if(StringUtils.isNotBlank(errorMessage))
								{
									String menuErrorValues = SideBarApplication.sLocations[6]
											.getMenuName() + ":" + errorMessage;
									
									
								}


							} catch (Exception e) {
								String errorCode1 = Constants.ErrorCode.ERROR_CODE_PREFIX
										+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
								int resourceId = getResources()
										.getIdentifier(errorCode1, "string",
												getPackageName());
								String errorMessage = getResources().getString(
										resourceId);
								errorMessageText.setText(errorMessage);
								progressBar.setVisibility(View.INVISIBLE);
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								if(StringUtils.isNotBlank(errorMessage))
								{
									String menuErrorValues = SideBarApplication.sLocations[6]
											.getMenuName() + ":" + errorMessage;

									
								}
							}
						}
						errorCursor.close();
						dbAdapter.closeDataBase();
						dbAdapter.close();
						
					}
					else {
						//Show Main Page
						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else{
			// A blank response shows the error page without changing its message text.
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Parses the set-questions reply and renders it; a blank or unparseable response changes
	 * nothing, so the form stays hidden behind the progress bar.
	 */
	private void processSetSecurityQuestion(final String response) {
			if (StringUtils.isNotBlank(response)) {
			SecurityQuestionAnswerReplyParser aSecurityQuestionAnswerReplyParser = new SecurityQuestionAnswerReplyParser(response);
			if (aSecurityQuestionAnswerReplyParser != null) {
				SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO = aSecurityQuestionAnswerReplyParser.build();
				if(aSecurityQuestionAnswerReplyVO != null){
					renderSetSecurityQuestionContent(aSecurityQuestionAnswerReplyVO);
				}
			}
		}
	}

	/**
	 * Same three outcomes as the get path, but errors and success are shown inline in the question
	 * error area while the form stays visible, so the user can correct the fields and save again.
	 * Failures use the error background colour; success uses the normal background with the
	 * success message.
	 */
	private void renderSetSecurityQuestionContent(SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO) {
		if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aSecurityQuestionAnswerReplyVO.getErrorCode())
				|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aSecurityQuestionAnswerReplyVO.getErrorCode())) {

			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showSessionTimeoutDialog(EditSecurityQuestionActivity.this, aSecurityQuestionAnswerReplyVO.getErrorCode());
		}
		else if ('Y' != aSecurityQuestionAnswerReplyVO.getResult()) {
			
			String errorCode = "";
			if (StringUtils.isNotBlank(aSecurityQuestionReplyVO.getErrorCode())) {
				errorCode = Constants.ReportPages.EDIT_SEC_QUES_PAGE
						.concat(":").concat(
								aSecurityQuestionReplyVO
										.getErrorCode());

				String menuErrorValues = SideBarApplication.sLocations[6]
						.getMenuName() + " : " + errorCode;
			}

			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);

			// As in processSecurityQuestion, the localized text comes from the database first,
			// falling back to string resources and then to the internal-app-error message.
			dbAdapter = new DBAdapter(EditSecurityQuestionActivity.this);
			dbAdapter.openDataBase();

			ObjectCache objectStore = ObjectCache.getInstance();
			IPrincipal aPrincipal = null;
			Object anObject = objectStore.fetch(User.TAG);
			if (anObject != null && anObject instanceof User){
				aPrincipal = (User) anObject;
			}

			// Assumes a User is cached, as in processSecurityQuestion.
			String localeFromDevice = aPrincipal.getViewPrincipalScheme().getLocale().toString();

			Cursor errorCursor = dbAdapter.getErrorMessageWithIdAndLocale(aSecurityQuestionAnswerReplyVO.getErrorCode(), localeFromDevice);
			if(errorCursor != null  && errorCursor.getCount() > 0){
				if(errorCursor.moveToFirst()){
					if(StringUtils.isNotBlank(errorCursor.getString(0)))
					{
						questionErrorTextLayout.setVisibility(View.VISIBLE);
						questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						questionErrorText.setText(errorCursor.getString(0));

						String errorMessage =  SideBarApplication.sLocations[6]
								.getMenuName() + ":" + errorCursor
								.getString(0);
					}
				}	

			}
			else {

				// If no string resource has the built name, getString throws and the catch shows
				// the internal-app-error message inline.
				try {
					String errorCode1 = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ aSecurityQuestionAnswerReplyVO
							.getErrorCode();
					int resourceId = getResources()
							.getIdentifier(errorCode1, "string",
									getPackageName());
					String errorMessage = getResources().getString(
							resourceId);
					questionErrorTextLayout.setVisibility(View.VISIBLE);
					questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					questionErrorText.setText(errorMessage); 

					if(StringUtils.isNotBlank(errorMessage))
					{
						String menuErrorValues = SideBarApplication.sLocations[6]
								.getMenuName() + ":" + errorMessage;
					}


				} catch (Exception e) {
					String errorCode1 = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
					int resourceId = getResources()
							.getIdentifier(errorCode1, "string",
									getPackageName());
					String errorMessage = getResources().getString(
							resourceId);
					questionErrorTextLayout.setVisibility(View.VISIBLE);
					questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					questionErrorText.setText(errorMessage); 
					if(StringUtils.isNotBlank(errorMessage))
					{
						String menuErrorValues = SideBarApplication.sLocations[6]
								.getMenuName() + ":" + errorMessage;
					}
				}
			}
			// Closed only after all three branches, so the cursor and database stay open during
			// the lookup.
			errorCursor.close();
			dbAdapter.closeDataBase();
			dbAdapter.close();
			
		}
		else {
			//Show Main Page
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			questionErrorTextLayout.setVisibility(View.VISIBLE);
			questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
			questionErrorText.setText(getResources().getString(R.string.change_security_question_success)); 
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

	/**
	 * Runs each time the activity becomes visible and restores whatever question texts and answers
	 * are stored under the four selection keys. A restored answer field is made non-focusable, so
	 * the user cannot type into it afterwards.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		ObjectCache objectCache = ObjectCache.getInstance();

		if((String) objectCache.fetch("SelQuesOne") != null)
		{
			question1Text.setText((String) objectCache.fetch("SelQuesOne"));
		}
		if((String) objectCache.fetch("SelAnsOne") != null)
		{
			answer1Text.setText((String) objectCache.fetch("SelAnsOne"));
			answer1Text.setFocusable(false);
		}
		if((String) objectCache.fetch("SelQuesTwo") != null)
		{
			question2Text.setText((String) objectCache.fetch("SelQuesTwo"));
		}
		if((String) objectCache.fetch("SelAnsTwo") != null)
		{
			answer2Text.setText((String) objectCache.fetch("SelAnsTwo"));
			answer2Text.setFocusable(false);
		}
	}


	/*******************************************************************************************************************
	 * 
	 * If user press back button in device this method will be called
	 */
	public void onBackPressed() {
		// Clears the stored selections first, so the next visit to this screen starts with empty
		// fields.
		clearQuestionsCache();
		super.onBackPressed();
	}
	
	/*****************************************************************************************************************
	 * 
	 * If the user clicks the Menu button it will show
	 * the sliding menu
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()){
			getSlidingMenu().showAbove();
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) { 
			
			onBackPressed(); 
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/******************************************************************************************************************
	 * 
	 * Handles clicks on the screen's buttons, the dialogs and the question fields
	 */
	@Override
	public void onClick(View v) {
		if(v == errorButton){
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			
			// Repeats whichever request ran last; the set request is resent with the same secObj.
			if(sourceAPI.equals(Constants.SecurityQuestionRequest.KEY_GET_SECURITY_QUESTION_REQUEST))
			{
				fetchSecurityQuestions();
			}
			else if(sourceAPI.equals(Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST)){
				setSecurityQuestion(secObj);
			}
		}
		if (v == sideBarButton) {
				getSlidingMenu().showBehind();
		}
		if (v == logoutButton) {

			showLogoutDialog(EditSecurityQuestionActivity.this);
		}
		// Closing the timeout dialog marks the user as signed out, purges cached replies and opens
		// the sign-in screen; no sign-out request is sent in this case.
		if(v == sessionTimeoutCloseButton){

			sessionTimeoutDialog.dismiss();

			Constants.SingInChecking.CHECK_SIGN_IN = false;

			//broadcast for sign out menu update
			launchBroadcastSignOut();
		}
		if (v == dialogCancelButton) {

			logoutDialog.dismiss();
		}
		// launchBroadcastSignOut purges the cached sign-in replies before processSignoutRequest
		// runs. The request can still be built because the aSignInReplyVO field keeps the reply
		// loaded by an earlier request.
		if (v == dialogLogoutButton) {

			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();

			//broadcast for sign out menu update
			launchBroadcastSignOut();

			processSignoutRequest();

			/** This method configures google analytics */
			GoogleAnalyticsTracker
			.configureGoogleAnalytics(EditSecurityQuestionActivity.this);
			// Analytics event hit recording the sign-out from this page, with category, action and
			// label.
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("&t", "event");
			paramMap.put("&ec", "Sign Out");
			paramMap.put("&ea", "Sign Out Select");
			paramMap.put("&el",
					"Sign Out from "
							+ Constants.ReportPages.EDIT_SEC_QUES_PAGE);

			GoogleAnalyticsTracker.sendScreen(paramMap);

		}

		// Lists every question except the one currently shown in field 2 and passes them as
		// "getQuestions", with "questionNo" set to 1. This activity then finishes, so its state,
		// including the fetched question list, is not kept; onStart later reads only the cached
		// selection keys.
		if(v == question1Text){
			question = 1;
			Intent intentQuestionsList = new Intent(EditSecurityQuestionActivity.this, ProfileQuestionsListActivity.class);
			SecurityQuestionReplyVO filterQuestionVO = getFilterQuestionVO(question);
			String questionsArray[] = new String[filterQuestionVO.getSecurityQuestionCount()];
			for(int i = 0; i < filterQuestionVO.getSecurityQuestionCount(); i++){
				// This local String shadows the int field only inside the loop; the putExtra after
				// the loop sends the int.
				String question = filterQuestionVO.getSecurityQuestions().get(i).getQuestion();
				questionsArray[i] = question;
			}
			intentQuestionsList.putExtra("getQuestions", questionsArray);
			intentQuestionsList.putExtra("questionNo", question);
			startActivity(intentQuestionsList);
			finish();
		}
		// Mirror of the question 1 case: it excludes the text shown in field 1 and sends
		// "questionNo" 2.
		if(v == question2Text){
			question = 2;
			Intent intentQuestionsList = new Intent(EditSecurityQuestionActivity.this, ProfileQuestionsListActivity.class);
			SecurityQuestionReplyVO filterQuestionVO = getFilterQuestionVO(question);
			String questionsArray[] = new String[filterQuestionVO.getSecurityQuestionCount()];
			for(int i = 0; i < filterQuestionVO.getSecurityQuestionCount(); i++){
				String question = filterQuestionVO.getSecurityQuestions().get(i).getQuestion();
				questionsArray[i] = question;
			}
			intentQuestionsList.putExtra("getQuestions", questionsArray);
			intentQuestionsList.putExtra("questionNo", question);
			startActivity(intentQuestionsList);
			finish();
		}
		if(v == cancelButton){
			onBackPressed();
		}
		// Clears any earlier inline message, then checks that both questions are chosen and both
		// answers are filled before sending. An empty question takes precedence over an empty
		// answer.
		if(v == saveButton){
			questionErrorTextLayout.setVisibility(View.GONE);
			questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
			String question1 = question1Text.getText().toString();
			String question2 = question2Text.getText().toString();
			String answer1 = answer1Text.getText().toString();
			String answer2 = answer2Text.getText().toString();

			if(question1.equals("") || question2.equals("")){

				questionErrorTextLayout.setVisibility(View.VISIBLE);
				questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				questionErrorText.setText(getResources().getString(R.string.question_empty_error));

			}
			else if(answer1.equals("") || answer2.equals("")){

				questionErrorTextLayout.setVisibility(View.VISIBLE);
				questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				questionErrorText.setText(getResources().getString(R.string.answer_empty_error)); 
			}
			else if(question1.equals("") || question2.equals("")){

				Toast.makeText(EditSecurityQuestionActivity.this, "Select all the questions", Toast.LENGTH_SHORT).show();

			}
			else if(answer1.equals("") || answer2.equals("")){

				Toast.makeText(EditSecurityQuestionActivity.this, "Answers all the questions", Toast.LENGTH_SHORT).show();

			}
			else{
				// Maps each chosen text back to its server id; text not found in the fetched list
				// gives an empty id.
				String questionId1 = getQuestionID(question1);
				String questionId2 = getQuestionID(question2);

				SecurityQuestion securityQuestion1 = new SecurityQuestion(questionId1, question1);
				SecurityQuestion securityQuestion2 = new SecurityQuestion(questionId2, question2);
				SecurityQuestionAnswer aSecurityQuestionAnswer1 = new SecurityQuestionAnswer(securityQuestion1, answer1);
				SecurityQuestionAnswer aSecurityQuestionAnswer2 = new SecurityQuestionAnswer(securityQuestion2, answer2);
				secObj = new ArrayList<SecurityQuestionAnswer>();
				secObj.add(aSecurityQuestionAnswer1);
				secObj.add(aSecurityQuestionAnswer2);
				// The stored selections are cleared right after sending, before the reply arrives.
				setSecurityQuestion(secObj);
				clearQuestionsCache();
			}
		}
	}

	/*********************************************************************************************************
	 * 
	 * This method will clear the session data(selected questions and answers).
	 */
	private void clearQuestionsCache() {
		ObjectCache objectCache = ObjectCache.getInstance();

		if(objectCache.hasKey("SelQuesOne")){
			objectCache.purge("SelQuesOne");
		}
		if(objectCache.hasKey("SelAnsOne")){
			objectCache.purge("SelAnsOne");
		}
		if(objectCache.hasKey("SelQuesTwo")){
			objectCache.purge("SelQuesTwo");
		}
		if(objectCache.hasKey("SelAnsTwo")){
			objectCache.purge("SelAnsTwo");
		}
	}

	/**
	 * Mirrors fetchSecurityQuestions, but builds a SecurityQuestionAnswerRequestVO from the
	 * session token, account token, program id and the answers, and records the set-request key in
	 * sourceAPI for retries. The same body construction, signature, fingerprint, connectivity
	 * check and offline error page apply.
	 */
	private void setSecurityQuestion(ArrayList<SecurityQuestionAnswer> secObj) {
		//Show Progress Bar
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		ObjectCache objectStore = ObjectCache.getInstance();
		Object anObject = objectStore.fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO){
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = (SignInReplyVO) anObject;
		}
		anObject = objectStore.fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInSecondaryAuthenticationReplyVO){
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = (SignInReplyVO) anObject;
		}

		String userAgent = (String) objectStore.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

		DroidUtils droidUtils = new DroidUtils(EditSecurityQuestionActivity.this);
		if (aSignInReplyVO != null) {
			AbstractRequestVO aSecurityQuestionAnswerRequestVO = new SecurityQuestionAnswerRequestVO(TAG, aSignInReplyVO.getSessionToken(), aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getProgramId(), secObj);
			if (aSecurityQuestionAnswerRequestVO != null) {
				IPrincipal aPrincipal = null;
				anObject = objectStore.fetch(User.TAG);
				if (anObject != null && anObject instanceof User){
					aPrincipal = (User) anObject;
				}

				sourceAPI = Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST;

				StringBuffer data = new StringBuffer();
				for (NameValuePair nvp : aSecurityQuestionAnswerRequestVO.valuePairs(aPrincipal)) {
					if (nvp.getName().equals("request_data")) {
						try {
							data.append(nvp.getName())
							.append('=')
							/* URL-encode the request data */
							.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
							.append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						data.append(nvp.getName()).append('=')
						.append(nvp.getValue()).append('&');
					}
				}

				// Like the get request, this assumes at least one pair, so trimming the trailing
				// '&' is safe.
				requestBody = data.substring(0, data.length() - 1)
						.toString();
				serverMacKey = (String) ObjectCache.getInstance().fetch(
						Constants.SignInReply.KEY_SIGNIN_MACKEY);
				httpHeaderTimeStamp = String.valueOf(System
						.currentTimeMillis());
				messageSignatureSignIn = DroidUtils
						.createMessageSignature(requestBody,
								httpHeaderTimeStamp, serverMacKey);

				try {
					deviceFingerPrint = droidUtils
							.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}

				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					if (connection != null) {
						if(connection.checkConnectivity()){
							// The reply arrives in taskComplete under the set-request key and is
							// rendered by renderSetSecurityQuestionContent.
							AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(EditSecurityQuestionActivity.this, aSecurityQuestionAnswerRequestVO
									.valuePairs(aPrincipal),  Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST, userAgent, getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey,deviceFingerPrint);
							if (asyncTaskExecutor.execute() != null) {
								Log.d(TAG, "Async task executed");
							}
						}
						else{
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));

							String internetErrorString = null;
							internetErrorString = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int resourceId = getResources().getIdentifier(internetErrorString, "string", getPackageName());
							String errorMessage = getResources().getString(resourceId);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}		
	}

	/***************************************************************************************************************
	 * 
	 * This method will return the question id of the question that was selected
	 * by the user.
	 */
	private String getQuestionID(String question) {
		String questionID = "";
		for(int i = 0; i < aSecurityQuestionReplyVO.getSecurityQuestionCount(); i++){
			if(question.equals(aSecurityQuestionReplyVO.getSecurityQuestions().get(i).getQuestion())){
				questionID = aSecurityQuestionReplyVO.getSecurityQuestions().get(i).getQuestionId();
				break;
			}
		}
		return questionID;
	}

	/***************************************************************************************************************
	 * 
	 * This method will return the getSecurityQuestionReplyVO which includes the
	 * filtered list of questions.
	 */
	private SecurityQuestionReplyVO getFilterQuestionVO(int question) {
		SecurityQuestionReplyVO SecurityQuestionVO = new SecurityQuestionReplyVO();
		String question1 = "";
		String question2 = "";

		if(question == 1){
			question1 = question2Text.getText().toString();
		}
		else if(question == 2){
			question1 = question1Text.getText().toString();
		}
		else {
			question1 = question1Text.getText().toString();
			question2 = question2Text.getText().toString();
		}

		// The repeated tests reduce to "both excluded texts are empty".
		if(((question1.equals("") || question1.equals("")) && (question2.equals("") || question2.equals("")))){

			SecurityQuestionVO = aSecurityQuestionReplyVO;
			return SecurityQuestionVO;

		}

		// The array size assumes each non-empty excluded text matches exactly one fetched
		// question. Example: with five questions and field 2 showing Q3, tapping field 1 gives
		// size 4, filled with Q1, Q2, Q4 and Q5 in order.
		SecurityQuestion getQuestions[];
		// Leave out the questions that are already selected
		if(!question1.equals("") && !question2.equals("")){
			getQuestions = new SecurityQuestion[aSecurityQuestionReplyVO.getSecurityQuestionCount() - 2];
		}
		else {
			getQuestions = new SecurityQuestion[aSecurityQuestionReplyVO.getSecurityQuestionCount() - 1];
		}

		int j = 0;
		for(int i = 0; i < aSecurityQuestionReplyVO.getSecurityQuestionCount(); i++){
			// A question is kept unless its text equals a non-empty excluded text; j counts the
			// entries kept so far.
			if((question1.equals("") || !question1.equals(aSecurityQuestionReplyVO.getSecurityQuestions().get(i).getQuestion()))
					&& (question2.equals("") || !question2.equals(aSecurityQuestionReplyVO.getSecurityQuestions().get(i).getQuestion()))){
				SecurityQuestion securityQuestion = new SecurityQuestion(aSecurityQuestionReplyVO.getSecurityQuestions().get(i).getQuestionId(), aSecurityQuestionReplyVO.getSecurityQuestions().get(i).getQuestion());
				getQuestions[j] = securityQuestion;
				j++;
			}
		}

		// The new reply carries the filtered count and the filtered questions, appended in their
		// original order.
		SecurityQuestionVO.setSecurityQuestionCount(getQuestions.length);

		for(int i = 0; i < getQuestions.length; i++){

			SecurityQuestionVO.getSecurityQuestions().add(getQuestions[i]);
		}
		return SecurityQuestionVO;
	}

	/****************************************************************************************************************
	 * 
	 * This method is used to display the list of questions
	 */
	private void getQuestionList(final EditText answerText, final LinearLayout questionLayout,  final TextView questionText,
			final SecurityQuestionReplyVO aSecurityQuestionReplyVO, final int question) {

		// Records which list is open; only 1 and 2 set a flag.
		if(question == 1)
			isQuestion1Open = true;
		else if ( question == 2)
			isQuestion2Open = true;
		answerText.setVisibility(View.GONE);
		questionLayout.setVisibility(View.VISIBLE);

		final RadioButton radioButton[] = new RadioButton[aSecurityQuestionReplyVO.getSecurityQuestionCount()];
		for(int i=0;i<aSecurityQuestionReplyVO.getSecurityQuestionCount();i++){
			// A final copy of the index, so each click listener refers to its own row.
			final int j=i;
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View vi = inflater.inflate(R.layout.security_answer, null);
			final RelativeLayout layout=(RelativeLayout)vi.findViewById(R.id.questionLayout);
			final TextView ques = (TextView)vi.findViewById(R.id.security_question);
			View divider=vi.findViewById(R.id.divider);

			radioButton[i]=(RadioButton)vi.findViewById(R.id.question_radio);
			ques.setText(aSecurityQuestionReplyVO.getSecurityQuestions().get(i).getQuestion());

			if(i==aSecurityQuestionReplyVO.getSecurityQuestions().size()){
				divider.setVisibility(View.GONE);
			}
			else {
				divider.setVisibility(View.VISIBLE);
			}
			radioButton[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every radio button is unchecked before the tapped one is checked, so at most
					// one stays selected.
					for(int k=0;k<aSecurityQuestionReplyVO.getSecurityQuestionCount();k++){
						radioButton[k].setChecked(false);
					}
					radioButton[j].setChecked(true);
					answerText.setVisibility(View.VISIBLE);
					questionLayout.setVisibility(View.GONE);
					questionText.setText(aSecurityQuestionReplyVO.getSecurityQuestions().get(j).getQuestion());
				}
			});

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for(int k=0;k<aSecurityQuestionReplyVO.getSecurityQuestionCount();k++){
						radioButton[k].setChecked(false);
					}
					radioButton[j].setChecked(true);
					answerText.setVisibility(View.VISIBLE);
					questionLayout.setVisibility(View.GONE);
					questionText.setText(aSecurityQuestionReplyVO.getSecurityQuestions().get(j).getQuestion());
				}
			});

			if(i==aSecurityQuestionReplyVO.getSecurityQuestions().size()){
				divider.setVisibility(View.GONE);
			}
			else {
				divider.setVisibility(View.VISIBLE);
			}
			questionLayout.addView(vi);
		}
	}

	
	/**********************************************************************************************************************
	 * Sends the sign out request to the server
	 * *********************************************************************************************************************/
	private void processSignoutRequest() {	

		ObjectCache objectStore = ObjectCache.getInstance();
		Object anObject = objectStore.fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO){
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = (SignInReplyVO) anObject;
		}
		anObject = objectStore.fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInSecondaryAuthenticationReplyVO){
			SignInReplyVO signInReplyVO = (SignInReplyVO) anObject;
			aSignInReplyVO = (SignInReplyVO) anObject;
		}

		String userAgent = (String) objectStore.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

		if (aSignInReplyVO != null) {
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(),

					aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());
			if (aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				anObject = objectStore.fetch(User.TAG);
				if (anObject != null && anObject instanceof User){
					aPrincipal = (User) anObject;
				}
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					if (connection != null) {
						if (connection.checkConnectivity()) {
							// The reply arrives in taskComplete under the sign-out key, where it
							// is only logged.
							AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent, getString(R.string.mobile_mediation_service_endpoint));
							if (asyncTaskExecutor.execute() != null) {
								Log.d(TAG, "Async task executed");
							}
						}

						else{
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));

							String errorTitle = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int resourceId = getResources().getIdentifier(errorTitle, "string", getPackageName());
							String errorMessage = getResources().getString(resourceId);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Purges the cached balance, home, activity-filter and both sign-in replies. It then
	 * broadcasts the sign-out action so listeners can update the menu, and opens the sign-in
	 * screen. This activity is not finished here.
	 */
	private void launchBroadcastSignOut(){ 
		
		ObjectCache objectStore = ObjectCache.getInstance();
		objectStore.purge(BalanceReplyVO.TAG);
		objectStore.purge(HomeReplyVO.TAG);
		objectStore.purge(FilterActivityReplyVO.TAG);
		objectStore.purge(SignInReplyVO.TAG);
		objectStore.purge(SignInSecondaryAuthenticationReplyVO.TAG);

		//broadcast for sign out menu update
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);

		// overridePendingTransition applies to the activity start just requested, so it must
		// follow startActivity directly.
		Intent signInIntent = new Intent(EditSecurityQuestionActivity.this, SignInActivity.class);
		startActivity(signInIntent);
		//transition for intent 
		overridePendingTransition(0,R.anim.right_left);
	}

	/**
	 * Builds a new dialog on every call and stores its buttons in fields, because onClick matches
	 * them by identity.
	 */
	private void showLogoutDialog(Activity context) {

		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);	


		//Logout Dialog Functionality
		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);

		TextView logoutMessage = (TextView)logoutDialog.findViewById(R.id.signOutMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}
	/**
	 * The dialog cannot be cancelled, so the close button, handled in onClick, is the only way
	 * out. Its message is the string resource named by the prefix plus the error code; getString
	 * throws if no resource has that name. The same message becomes the label of a sign-out
	 * time-out analytics event.
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode){
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);	
		sessionTimeoutDialog.setCancelable(false);

		sessionText 			= (TextView)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		String internetErrorString = null;
		internetErrorString = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
		int resourceId = getResources().getIdentifier(internetErrorString, "string", getPackageName());
		String errorMessage = getResources().getString(resourceId);
		sessionText.setText(errorMessage);

		/** This method configures google analytics */
		GoogleAnalyticsTracker.configureGoogleAnalytics(EditSecurityQuestionActivity.this);

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("&t","event");
		paramMap.put("&ec", "Sign Out");
		paramMap.put("&ea","Sign Out Time-out");
		paramMap.put("&el",errorMessage);

		GoogleAnalyticsTracker.sendScreen(paramMap);			

		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}

	/**
	 * Byte-array replies are not used by this screen; the callback does nothing.
	 */
	@Override
	public void taskComplete(byte[] bytes, String source, String url) {}

}
