package com.obrelia.moneynetwork.activity.register;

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
import android.view.LayoutInflater;
import android.view.View;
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

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.metrics.ApplicationReport;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.SecurityQuestionAnswerReplyParser;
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
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionAnswerReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.ValidationParametersReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SecurityQuestionAnswerRequestVO;
import com.omniture.AppMeasurement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 *
 * This class is used to display all the security questions to the user and
 * allows to user to set answers.
 *
 */
public class SecurityQuestionActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback {

	/**
	 * This value is passed both as the menu fragment's previous-activity argument and as the first
	 * argument of the request object.
	 */
	private static final String TAG = GetValidationParametersActivity.class.getCanonicalName();

	public static Activity securityQuestionsActivity=null;
	private ScrollView mainLayout = null;
	private LinearLayout question1List,question2List, errorButton,errorLayout;
	private TextView question1Text, question2Text,headerScreenText,errorTitleText, errorMessageText;
	private ProgressBar progressBar =null;
	private Dialog sessionTimeoutDialog=null;
	private TextView sessionText=null;
	private Button sessionTimeoutCloseButton=null;
	private EditText answer1Text, answer2Text;
	private LinearLayout questionErrorLayout=null;
	private LinearLayout questionErrorTextLayout=null;
	private TextView questionErrorText=null;
	private ImageView logoutButton=null, navBarImage=null, vertNav1=null, vertNav2=null, sideBarButton=null;
	private Button cancelButton,nextButton=null;
	private TextView question3Text =null;
	private EditText answer3Text=null;
	private LinearLayout question3List=null;
	private ValidationParametersReplyVO aValidationParametersReplyVO =null;
	private Boolean isQuestion1Open= false,isQuestion2Open =false;

	private String sourceAPI = null;
	private SignInReplyVO aSignInReplyVO = null;
	private ArrayList<SecurityQuestionAnswer> secObj = null;
	private DBAdapter dbAdapter = null;


	// Number of the question currently being chosen
	public int question=0;

	//Variables which required in the process of Security Question
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;


	/**
	 * Overriding method, which will be called when the activity is initially
	 * created.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the most recently created instance until another onCreate replaces it.
		securityQuestionsActivity=this;

		ApplicationReport anApplicationReport = new ApplicationReport(SecurityQuestionActivity.this);
        AppMeasurement anAppMeasurement = anApplicationReport.getAppMeasurement();
        anAppMeasurement.prop1=Constants.ReportPages.REGISTER_PAGE+" : "+Constants.ReportPages.SEC_QUES_PAGE;
        anAppMeasurement.channel=Constants.ReportPages.REGISTER_PAGE;
        anAppMeasurement.eVar9=Constants.ReportPages.REGISTER_PAGE+" : "+Constants.ReportPages.SEC_QUES_PAGE;
        anAppMeasurement.pageName=Constants.ReportPages.REGISTER_PAGE+" : "+Constants.ReportPages.SEC_QUES_PAGE;
        // The page is reported on every onCreate, including when the activity is recreated.
        anAppMeasurement.track();

		// requestWindowFeature must run before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.security_questions);

		setBehindContentView(R.layout.frame);

		// configure the SlidingMenu

		Bundle fragBundle = new Bundle();
		fragBundle.putString(com.obrelia.moneynetwork.Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

		MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(fragBundle);
		setBehindContentView(R.layout.frame);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.frame, fragment);
		transaction.commit();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);

		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 =(ImageView) findViewById(R.id.vertNavBar1);
        vertNav2 =(ImageView) findViewById(R.id.vertNavBar2);

		// Side bar button comes from action bar
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Code for bringing the background image from the Content Dynamically
		SharedPreferences contentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(SecurityQuestionActivity.this).DisplayBrandImage(
				navBarImage, contentURLSettings.getString(
						Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());

        // Code for bringing the navigation bar image from the Content Dynamically
        new AssortedUtils(SecurityQuestionActivity.this).DisplayBrandImage(vertNav1,
                contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
                BrandContentType.NAV.getCode());

        // Code for bringing the navigation bar image from the Content Dynamically
        new AssortedUtils(SecurityQuestionActivity.this)
                .DisplayBrandImage(vertNav2,
                contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null),
                BrandContentType.NAV.getCode());

		// Code for bringing the side navigation image from the Content Dynamically
		new AssortedUtils(SecurityQuestionActivity.this).DisplayBrandImage(
				sideBarButton, contentURLSettings.getString(
						Constants.Common.KEY_MENU_IMAGE, null),
				BrandContentType.MENU.getCode());
		// Code for bringing the logout button image from the Content Dynamically
		new AssortedUtils(SecurityQuestionActivity.this).DisplayBrandImage(
				logoutButton, contentURLSettings.getString(
						Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setTouchModeBehind(2);

		// The side bar button is hidden on this screen
		sideBarButton.setVisibility(View.GONE);

		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(
				R.string.registration_page));
		logoutButton.setVisibility(View.GONE);


		mainLayout = (ScrollView) findViewById(R.id.mainScrollContent);
		progressBar = (ProgressBar)findViewById(R.id.progressBarSecQuestion);
		cancelButton = (Button)findViewById(R.id.securityCancelButton);
		nextButton = (Button)findViewById(R.id.securityNextButton);

		//Initialize the errorLayout
		questionErrorLayout=(LinearLayout)findViewById(R.id.questionErrorLayout);
		questionErrorTextLayout=(LinearLayout)findViewById(R.id.questionErrorTextLayout);
		questionErrorText=(TextView)findViewById(R.id.questionErrorText);


		// Error Message
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);

		// Initialize all the textviews
		question1Text = (TextView)findViewById(R.id.question1);
        question2Text = (TextView)findViewById(R.id.question2);

		// Initialize question  Edit texts
		answer1Text = (EditText)findViewById(R.id.answer1);
		answer2Text =(EditText)findViewById(R.id.answer2);

		// Initialize question List
		question1List = (LinearLayout)findViewById(R.id.question_list1);
		question2List = (LinearLayout)findViewById(R.id.question_list2);

		// Set the on click listener
		question1Text.setOnClickListener(this);
		question2Text.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// To get data from the intent
		aValidationParametersReplyVO = (ValidationParametersReplyVO) getIntent()
				.getSerializableExtra(GetValidationParametersActivity.TAG);
		ObjectCache objectCache = ObjectCache.getInstance();

		if(aValidationParametersReplyVO !=null){
		// Keeps the question list in the cache under "Test" for getFilterQuestionVO. If the intent
		// carries no extra, any previously cached list stays in use.
		objectCache.store("Test", aValidationParametersReplyVO);
		}
	}


	/**
	 * Overriding method, Call back method to notify about the HTTP response is
	 * received from the server
	 *
	 * @param aResultInString
	 *            The contents of the HTTP response.
	 * @param placeHolderStr
	 *            Identifier used for indicating the source of the invocation.
	 * 
	 *            return void None.
	 */

	@Override
	public void taskComplete(String aResultInString, String placeHolderStr) {
		if (StringUtils.isNotBlank(aResultInString)) {
			// Error replies have the form "NOK|<code>". For example, "NOK|42" looks up the string
			// resource named ERROR_CODE_PREFIX + "42".
			if (aResultInString.startsWith(Constants.Common.NOK)) {
				String[] statusMessageParts = StringUtils.split(
						aResultInString, Constants.Common.PIPE_AS_DELIMITER);

				if (statusMessageParts != null
						&& statusMessageParts.length > 1
						&& StringUtils.isNotBlank(statusMessageParts[1])) {

					String errorCodeKey = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ statusMessageParts[1];
					// The code part is looked up as a string resource named prefix plus code;
					// without a match the internal app error message is shown.
					int errorCodeID = getResources().getIdentifier(
							errorCodeKey, "string", getPackageName());
					if (errorCodeID == 0) {
						errorCodeID = getResources().getIdentifier(
								Constants.ErrorCode.ERROR_CODE_PREFIX
										+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR,
								"string", getPackageName());
					}
					String errorMessage = getResources().getString(errorCodeID);
					errorMessageText.setText(errorMessage);

				}
				// The error screen is shown even when the reply has no code part. In that case
				// errorMessageText keeps whatever text it held before.
				progressBar.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else {
				// Successful replies are handled only for the set-security-question request.
				// Replies with any other placeholder are ignored.
				if (placeHolderStr
						.equals(Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST)) {
					processSetSecurityQuestion(aResultInString);
				}
			}
		}
	}

	/**
	 * Overriding method
	 * 
	 * return void None.
	 */

	@Override
	public void onStart() {
		super.onStart();
		ObjectCache objectCache = ObjectCache.getInstance();

		// To set the previously selected questions and answers if the user navigates through subsequent screens
        if ((String)objectCache.fetch("SelQuesOne")!=null)
            question1Text.setText((String)objectCache.fetch("SelQuesOne"));
        // A restored answer is made non-focusable. It becomes focusable again when the form is cleared after submission.
        if ((String)objectCache.fetch("SelAnsOne")!=null){
            answer1Text.setText((String)objectCache.fetch("SelAnsOne"));
            answer1Text.setFocusable(false);
        }
        if ((String)objectCache.fetch("SelQuesTwo")!=null)
            question2Text.setText((String)objectCache.fetch("SelQuesTwo"));
        if ((String)objectCache.fetch("SelAnsTwo")!=null){
            answer2Text.setText((String)objectCache.fetch("SelAnsTwo"));
            answer2Text.setFocusable(false);
        }

	}

	/**
	 * Overriding method, when a activity comes to front.
	 *
	 * return void None.
	 */
	@Override
	public void onResume() {
		// Each time the activity returns to the front, the progress bar is hidden and the form is
		// shown.
		progressBar.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		super.onResume();
	}

	/**
	 * To go to previous screen from current screen
	 * 
	 * return void None.
	 */

	@Override
	public void onBackPressed() {
		//Cleaning the selected questions cache
		clearQuestionsCache();

		// The cache is cleared first so the next visit starts blank. The validation-parameters
		// screen is then started explicitly before this one finishes.
		Intent intent = new Intent(this, GetValidationParametersActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	/**
	 * To go to previous screen from current screen
	 * 
	 * @param keyCode
	 *            The keycode for the back button pressed
	 * @param event
	 *            The event that is occurred when back button is pressed
	 * @return boolean
	 * 
	 */

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		if (view == errorButton) {
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			// sourceAPI is set only inside processSecurityQuestions after a request object is
			// built. Retry therefore repeats the last submitted secObj.
			if (sourceAPI
					.equals(Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST)) {

				processSecurityQuestions(secObj);
			}
		}

		// To handle the side navigation menu
		if (view == sideBarButton) {
			getSlidingMenu().showBehind();
		}

		// To close the session timeout dialog
		if (sessionTimeoutCloseButton != null && view == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
		}

		//To cancel the registration and close the registration screens
		if(view ==cancelButton){
			clearQuestionsCache();

            // Both static references must point to instances created earlier in the registration
            // flow, because both are finished here along with this screen.
            ValidateCardHolderActivity.validateCardHolder.finish();
            GetValidationParametersActivity.getValidationParameter.finish();
            finish();
		}

		//To submit the chosen questions and answers when next button clicked
		if(view ==nextButton){
			questionErrorTextLayout.setVisibility(View.GONE);
			questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));

			String question1 =question1Text.getText().toString();
			String question2 =question2Text.getText().toString();
			String answer1 =answer1Text.getText().toString();
			String answer2 =answer2Text.getText().toString();

			// Questions are checked before answers, and only the first failing check is reported.
			// Every press of Next first resets the error layout.
			if(question1.equals("") ||question2.equals("")){
					questionErrorTextLayout.setVisibility(View.VISIBLE);
					questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					questionErrorText.setText(getResources().getString(R.string.question_empty_error));
				}
				else if(answer1.equals("")||answer2.equals("")){

					questionErrorTextLayout.setVisibility(View.VISIBLE);
					questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					questionErrorText.setText(getResources().getString(R.string.answer_empty_error));
				}
				else{
					// getQuestionID returns "" when the text matches no question in
					// aValidationParametersReplyVO. In that case the request carries an empty id.
					String question_id1=getQuestionID(question1);
					String question_id2=getQuestionID(question2);
					SecurityQuestion aSecurityQuestion1 =new SecurityQuestion(question_id1, question1);
					SecurityQuestion aSecurityQuestion2 = new SecurityQuestion(question_id2, question2);
					SecurityQuestionAnswer aSecurityQuestionAnswer1 = new SecurityQuestionAnswer(aSecurityQuestion1, answer1);
					SecurityQuestionAnswer aSecurityQuestionAnswer2 = new SecurityQuestionAnswer(aSecurityQuestion2, answer2);
					secObj = new ArrayList<SecurityQuestionAnswer>();
					secObj.add(aSecurityQuestionAnswer1);
					secObj.add(aSecurityQuestionAnswer2);
					// The request runs asynchronously, so the cache and the form are cleared right
					// after it starts. A retry resends secObj, not the now-empty fields.
					processSecurityQuestions(secObj);
					clearQuestionsCache();

                    answer1Text.setText("");
                    answer2Text.setText("");
                    answer1Text.setFocusableInTouchMode(true);
                    answer2Text.setFocusableInTouchMode(true);

                    question1Text.setText("");
                    question2Text.setText("");
                }
		}

		//To get the questions list when the Question1 text Clicked
		if(view == question1Text){
			question=1;

			//To go to the QuestionList  Activity
			Intent intentQuestionsList =new Intent(this,QuestionsListActivity.class);

			ValidationParametersReplyVO questionVO =getFilterQuestionVO(question);
			String[] questionsArray = new String[questionVO.getSecurityQuestionCount()];
			for(int i=0; i< questionVO.getSecurityQuestionCount();i++){
				String question= questionVO.getSecurityQuestions().get(i).getQuestion();
				questionsArray[i]=question;
			}
			intentQuestionsList.putExtra("getQuestions", questionsArray);
			intentQuestionsList.putExtra("questionNo", question);
			startActivity(intentQuestionsList);
			}

		//To get the questions list when the Question2 text Clicked
		if(view == question2Text){
			question=2;
			//To go to the QuestionList  Activity
			Intent intentQuestionsList =new Intent(this,QuestionsListActivity.class);
			ValidationParametersReplyVO questionVO =getFilterQuestionVO(question);
			String[] questionsArray = new String[questionVO.getSecurityQuestionCount()];
			for(int i=0; i< questionVO.getSecurityQuestionCount();i++){
				String question= questionVO.getSecurityQuestions().get(i).getQuestion();
				questionsArray[i]=question;
			}
			intentQuestionsList.putExtra("getQuestions", questionsArray);
			intentQuestionsList.putExtra("questionNo", question);
			startActivity(intentQuestionsList);
	}
	}

	/**
	 * To clear the selected questions and Answers cache
	 *
	 *
	 * return void None.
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
	 * This method is used to set the security questions as part of "Registration Process".
	 *
	 * @param aArrayList
	 * 				- A {@link java.util.ArrayList} that contains the chosen security questions and
	 * 								respective answers as part of Next Button clicking.
	 *
	 * return void None.
	 */
	private void processSecurityQuestions(ArrayList<SecurityQuestionAnswer> aArrayList) {
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);

		//Retrieving the SignInReplyVO from the Object Cache
		Object obj = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		// If no SignInReplyVO is cached, the field keeps its earlier value. When that value is
		// null, no request is built.
		if (obj != null && obj instanceof SignInReplyVO) {
			obj = (SignInReplyVO) obj;
			aSignInReplyVO = (SignInReplyVO) obj;
		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		DroidUtils droidUtils = new DroidUtils(SecurityQuestionActivity.this);


		// Build the request parameters in order to form the URL to the endpoint
		if (aSignInReplyVO != null) {
			// Remembered so that the "try again" button can repeat this request
			sourceAPI = Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST;
			AbstractRequestVO aSecurityQuestionAnswerRequestVO = new SecurityQuestionAnswerRequestVO(
					TAG, aSignInReplyVO.getRegistrationToken(),
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getProgramId(), aArrayList);
			if (aSecurityQuestionAnswerRequestVO != null) {
				IPrincipal aPrincipal = null;
				Object anObject = ObjectCache.getInstance().fetch(User.TAG);
				if (anObject != null && anObject instanceof User) {
					aPrincipal = (IPrincipal) anObject;
				}
				// Without a User in the cache nothing is sent. The progress bar stays visible and
				// the form stays invisible.
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());

					// http request body generation

					StringBuffer buff = new StringBuffer();
					for (NameValuePair nvp : aSecurityQuestionAnswerRequestVO
							.valuePairs(aPrincipal)) {

						// Only the request_data value is URL-encoded. Every other pair is appended
						// exactly as valuePairs returns it.
						if (nvp.getName().equals("request_data")) {
							try {
								buff.append(nvp.getName()).append('=')
										.append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							buff.append(nvp.getName()).append('=')
									.append(nvp.getValue()).append('&');
						}
					}

					// Drops the trailing '&' left by the loop, so "a=1&b=2&" becomes "a=1&b=2".
					// The message signature below is computed over exactly this string.
					requestBody = buff.substring(0, buff.length() - 1)
							.toString();

					// macKey

					/**
					 * Key to send hashcode in a message format which we are
					 * receiving from server
					 */
					serverMacKey = (String) ObjectCache.getInstance().fetch(
							Constants.SignInReply.KEY_SIGNIN_MACKEY);

					// Header Time Stamp
					httpHeaderTimeStamp = String.valueOf((System
							.currentTimeMillis()));

					/*
					 * Creating the message signature
					 */

					messageSignatureSignIn = DroidUtils
							.createMessageSignature(requestBody,
									httpHeaderTimeStamp, serverMacKey);

					/*
					 * Creation of device fingerprint
					 */
					try {
						// If fingerprint generation throws, deviceFingerPrint keeps its earlier
						// value (null on the first attempt) and the request is still sent.
						deviceFingerPrint = droidUtils
								.generateandReturnDeviceFingerPrint();

					} catch (UnsupportedEncodingException e1) {

						e1.printStackTrace();
					} catch (GeneralSecurityException e1) {

						e1.printStackTrace();
					}

					if (connection != null) {
						// Connectivity is checked only after the body and signature are built.
						// With no connection, the internet error message from resources is shown
						// instead.
						if (connection.checkConnectivity()) {

							// The executor receives the name-value pairs again, not requestBody,
							// along with the signature, timestamp and MAC key computed above.
							AsynchronousTaskExecutor downloadAsynTask = new AsynchronousTaskExecutor(
									this,
									aSecurityQuestionAnswerRequestVO
											.valuePairs(aPrincipal),
									Constants.SecurityQuestionRequest.KEY_SET_SECURITY_QUESTION_REQUEST,
									userAgent,
									getString(R.string.mobile_mediation_service_endpoint),
									messageSignatureSignIn,
									httpHeaderTimeStamp, serverMacKey,
									deviceFingerPrint);
							if (downloadAsynTask.execute(new Void[]{}) != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {

							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);

							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							String errorCodeKey = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int errorCodeID = getResources().getIdentifier(
									errorCodeKey, "string", getPackageName());
							String errorMessage = getResources().getString(
									errorCodeID);
							errorMessageText.setText(errorMessage);

						}

					}
				}

			}

		}

	}

	/**
	 * To get the question Id of the corresponding question
	 * @param question
	 * 			 the name of the security question
	 * @return question id of the corresponding question
	 */
	private String getQuestionID (String question){
		String questionId="";
		for(int i=0 ;i<aValidationParametersReplyVO.getSecurityQuestionCount(); i++){
			if(question.equals(aValidationParametersReplyVO.getSecurityQuestions().get(i).getQuestion())){
				  questionId =aValidationParametersReplyVO.getSecurityQuestions().get(i).getQuestionId();
				  return questionId;
			}
		}
		return questionId;
	}

	/**
	 * To filter out the already selected questions
	 * @param question
	 * 			 the number of the question being chosen
	 * @return filtered ValidationParametersReplyVO
	 */

	private ValidationParametersReplyVO getFilterQuestionVO(int question){
		ValidationParametersReplyVO validationParameterVO =new ValidationParametersReplyVO();
		Object obj = ObjectCache.getInstance().fetch("Test");

		// The list is read back from the cache under "Test", not from the intent. This also
		// replaces the field that getQuestionID later searches.
		aValidationParametersReplyVO = (ValidationParametersReplyVO)obj;

		String question_1 ="";
		String question_2 ="";
		// For slot 2 only slot 1's text is excluded. Slot 1 gets the full list. Any other number
		// excludes both slots' texts.
		if(question ==2){
			question_1=question1Text.getText().toString();
		}
		else if(question != 1){
			question_1=question1Text.getText().toString();
			question_2=question2Text.getText().toString();
		}
		if(question_1.equals("")&&question_1.equals("")&&question_2.equals("")&&question_2.equals("")){
			validationParameterVO =aValidationParametersReplyVO;
		}
		else{
			SecurityQuestion[] securityQuestions = null;
			if((!question_1.equals("")&&(!question_1.equals("")))&&((!question_2.equals(""))&&(!question_2.equals("")))){
			    // The array size assumes each non-empty chosen text matches exactly one list
			    // entry. For example, 6 questions with both slots excluded gives 4 slots, and 6
			    // with one slot excluded gives 5.
			    securityQuestions =new SecurityQuestion[aValidationParametersReplyVO.getSecurityQuestionCount()-2];
            }else if((!question_1.equals("")&&(!question_1.equals("")))||((!question_2.equals(""))&&(!question_2.equals(""))))
            {
                securityQuestions =new SecurityQuestion[aValidationParametersReplyVO.getSecurityQuestionCount()-1];
            }

			int count =0;
			for(int i=0; i< aValidationParametersReplyVO.getSecurityQuestionCount();i++){

					// The empty branches skip a list entry whose text equals an already chosen
					// question. Only non-matching entries are copied into the array.
					if(!(question_1.equals("")||question_1.equals(""))&& question_1.equals(aValidationParametersReplyVO.getSecurityQuestions().get(i).getQuestion())){
					}
					else if(!(question_2.equals("")||question_2.equals(""))&& question_2.equals(aValidationParametersReplyVO.getSecurityQuestions().get(i).getQuestion())){
					}
					else{
						SecurityQuestion securityQuestion = new SecurityQuestion(aValidationParametersReplyVO.getSecurityQuestions().get(i).getQuestionId(),aValidationParametersReplyVO.getSecurityQuestions().get(i).getQuestion());
						securityQuestions[ count]=securityQuestion;
						count++;
					}
				}
				// The filtered count is taken from the array length, so it always matches the
				// number of questions added below.
				validationParameterVO.setSecurityQuestionCount(securityQuestions.length);
				for(int i=0;i<securityQuestions.length;i++){
					validationParameterVO.getSecurityQuestions().add(securityQuestions[i]);

			}
			}
		return validationParameterVO;
	}

	/**
	 * To get list of questions when question text Clicked
	 * @param answerText - where the user can enter the answers
	 * @param questionLayout - where the questions will be displayed
	 * @param questionText - where the chosen question is shown
	 * @param validationParametersReplyVO - ValidationParametersReplyVO to get the questions
	 * @param question - the number of the question being chosen
	 *
	 */

	private void getQuestionList(final EditText answerText, final LinearLayout questionLayout, final TextView  questionText,final ValidationParametersReplyVO validationParametersReplyVO,final int question){
		if(question ==1){
			// These flags are set here and read nowhere in this class.
			isQuestion1Open =true;
		}
		else
		if(question ==2){
			isQuestion2Open =true;
		}
		answerText.setVisibility(View.GONE);
		questionLayout.setVisibility(View.VISIBLE);

		// One radio button per question. Both the button and its row uncheck all buttons and check
		// only the chosen one, so at most one stays checked.
		final RadioButton[] radioButton = new RadioButton[validationParametersReplyVO.getSecurityQuestionCount()];
		for (int i=0; i<validationParametersReplyVO.getSecurityQuestionCount();i++){
				final int position=i;
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    View rowView = inflater.inflate(R.layout.security_answer, null);
				RelativeLayout layout =(RelativeLayout) rowView.findViewById(R.id.questionLayout);

				TextView ques = (TextView) rowView.findViewById(R.id.security_question);
				View view = rowView.findViewById(R.id.divider);

				radioButton[i] =(RadioButton) rowView.findViewById(R.id.question_radio);

				ques.setText(validationParametersReplyVO.getSecurityQuestions().get(i).getQuestion());

				if(i==validationParametersReplyVO.getSecurityQuestions().size()){
					view.setVisibility(View.GONE);
				}
				else{
					view.setVisibility(View.VISIBLE);
				}
				radioButton[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for (int i = 0; i < validationParametersReplyVO.getSecurityQuestionCount(); i++) {
							radioButton[i].setChecked(false);
						}
						radioButton[position].setChecked(true);
						// Choosing a question hides the list, shows the answer field again and
						// puts the chosen text in the question view.
						answerText.setVisibility(View.VISIBLE);
						questionLayout.setVisibility(View.GONE);

						questionText.setText(validationParametersReplyVO.getSecurityQuestions().get(position).getQuestion());
					}
				});

				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for (int i = 0; i < validationParametersReplyVO.getSecurityQuestionCount(); i++) {
							radioButton[i].setChecked(false);
						}
						radioButton[position].setChecked(true);
						answerText.setVisibility(View.VISIBLE);
						questionLayout.setVisibility(View.GONE);

						questionText.setText(validationParametersReplyVO.getSecurityQuestions().get(position).getQuestion());
					}
				});

			    if(i==validationParametersReplyVO.getSecurityQuestions().size()){
			    	view.setVisibility(View.GONE);
			    }
			    else{
			    	view.setVisibility(View.VISIBLE);
			    }
			  questionLayout.addView(rowView);
			}
		}

	/**
	 * To process the response sent by the server
	 * @param aResponseString
	 * 				- The response which is received as part of registration set security questions request
	 *
	 */

	private void processSetSecurityQuestion(String aResponseString) {
		if (StringUtils.isNotBlank(aResponseString)) {
			SecurityQuestionAnswerReplyParser aSecurityQuestionAnswerReplyParser = new SecurityQuestionAnswerReplyParser(
					aResponseString);
			if (aSecurityQuestionAnswerReplyParser != null) {
				SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO = aSecurityQuestionAnswerReplyParser
						.build();
				if (aSecurityQuestionAnswerReplyVO != null) {
					renderSetSecurityQuestionContent(aSecurityQuestionAnswerReplyVO);
				}
			}
		}
	}

	/**
	 * To Build the content of the response sent by the server
	 * @param aSecurityQuestionAnswerReplyVO
	 * 				- SecurityQuestionAnswerReplyVO which contains the response in the form of Value Object
	 *
	 */

	private void renderSetSecurityQuestionContent(
			SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO) {
			// Session-timeout and invalid-token codes show a dialog instead of the inline error.
			// Any other code without a 'Y' result uses the inline error below.
			if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
				.equals(aSecurityQuestionAnswerReplyVO.getErrorCode())
			|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
				.equals((aSecurityQuestionAnswerReplyVO.getErrorCode()))) {
			String reportPageName = Constants.ReportPages.REGISTER_PAGE+" : "+Constants.ReportPages.SEC_QUES_PAGE.concat(":").concat(aSecurityQuestionAnswerReplyVO.getErrorCode());
			mainLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			showSessionTimeoutDialog(SecurityQuestionActivity.this, aSecurityQuestionAnswerReplyVO.getErrorCode());
		} else if ('Y' == aSecurityQuestionAnswerReplyVO.getResult()) {

			// A 'Y' result opens the credentials screen without finishing this activity.
			Intent intent = new Intent(this, UserCredentialsActivity.class);
			startActivity(intent);
			overridePendingTransition(0, R.anim.right_left);

		}
		else {
            String reportPageName = Constants.ReportPages.REGISTER_PAGE+" : "+Constants.ReportPages.SEC_QUES_PAGE.concat(":").concat(aSecurityQuestionAnswerReplyVO.getErrorCode());
			dbAdapter = new DBAdapter(SecurityQuestionActivity.this);
			dbAdapter.openDataBase();
			int errorCodeID = 0;
			String errorMessage= null;
			ObjectCache objectStore = ObjectCache.getInstance();
			Object obj = null;
			IPrincipal aPrincipal = null;
			obj = objectStore.fetch(User.TAG);
			if (obj != null && obj instanceof User) {
				aPrincipal = (IPrincipal) obj;
			}
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			// A localised message is looked up by error code and the principal's locale. This
			// requires a User in the cache at this point.
			Cursor cur = dbAdapter
					.getErrorMessageWithIdAndLocale(
							aSecurityQuestionAnswerReplyVO.getErrorCode(), aPrincipal
									.getViewPrincipalScheme().getLocale()
									.toString());

			// The database text is used only when exactly one row matches. Zero or several rows
			// fall through to the string resources.
			if (cur.getCount() == 1) {
				cur.moveToPosition(0);
				questionErrorTextLayout.setVisibility(View.VISIBLE);
				questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				questionErrorText.setText(cur.getString(0));
			}else{
				try{
					String errorCodeKey = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ aSecurityQuestionAnswerReplyVO.getErrorCode();
						int	errorCodeId = getResources().getIdentifier(
						errorCodeKey, "string", getPackageName());
					errorMessage = getResources().getString(errorCodeId);
					questionErrorTextLayout.setVisibility(View.VISIBLE);
					questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					questionErrorText.setText(errorMessage);
				}catch (Exception e){
					String errorCodeKey = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
					 errorCodeID = getResources().getIdentifier(
							errorCodeKey, "string", getPackageName());
					errorMessage = getResources().getString(errorCodeID);
					questionErrorTextLayout.setVisibility(View.VISIBLE);
					questionErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					questionErrorText.setText(errorMessage);
				}
			}
			// The cursor and the database are closed on both message paths.
			cur.close();
			dbAdapter.closeDataBase();
			dbAdapter.close();
		}
	}

	/**
	 * To show the Session Timeout dialog
	 * @param ctx
	 * 			Reference to the current activity
	 * @param errorMessage
	 * 				- The error code whose message is displayed in the session timeout alert dialog
	 *
	 */
	private void showSessionTimeoutDialog(Activity ctx,
			String errorMessage) {
		sessionTimeoutDialog = new Dialog(ctx);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		// The dialog cannot be dismissed with back. Its close button click is delivered to this
		// activity's onClick.
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);

		// The parameter holds an error code, not message text. The message is the string resource
		// named prefix plus code.
		String errorCodeKey = Constants.ErrorCode.ERROR_CODE_PREFIX+errorMessage;
		int errorCodeID = getResources().getIdentifier(errorCodeKey,"string",getPackageName());
		String errorMesg = getResources().getString(errorCodeID);

		sessionText.setText(errorMesg);
		sessionTimeoutCloseButton = (Button)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();

	}

	@Override
	public void taskComplete(byte[] bytes, String source, String url) {}

}
