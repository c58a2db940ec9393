/*
 * Shows one security question from the validation reply passed in the intent, sends the typed
 * answer to the server in a signed asynchronous request, and reacts to the reply. onCreate builds
 * the sliding menu, branding images and views, then shows the first question. The Continue click
 * calls processSetQuestionAnswer, which builds a form body, timestamp, signature and device
 * fingerprint and starts an AsynchronousTaskExecutor with this activity as its callback.
 * taskComplete sends NOK replies to the error page and question-answer replies to the parser and
 * renderer. On success the renderer opens the password change screen; otherwise it rotates to
 * another question until the attempt limit is reached.
 */
package com.obrelia.moneynetwork.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.SecurityQuestionAnswerReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.reply.ValidationParametersReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.ForgotPasswordSecurityQuestionAnswerRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * Forgot password screen that asks the user one of the security questions and checks the answer with the server
 */
public class ForgotPasswordQuestionActivity extends SlidingFragmentActivity implements AsynchronousTaskCallback,
        View.OnClickListener {

    /**
     * Used as the log tag and passed to the menu fragment as the previous-activity key.
     */
    public static String TAG = ForgotPasswordQuestionActivity.class.getCanonicalName();
    /**
     * Declaration of the UI components used in the form
     */
    private ImageView logoutButton = null;

    private EditText answerText = null;

    private TextView questionText = null;

    private ScrollView mainLayout = null;

    private ProgressBar progressBar = null;

    private LinearLayout errorButton = null;

    private TextView errorTitleText = null;

    private TextView errorMessageText = null;

    private LinearLayout errorLayout = null;

    private Dialog sessionTimeoutDialog = null;

    private TextView sessionText = null;

    private Button sessionTimeoutCloseButton = null;

    private LinearLayout securityErrorLayout = null;

    private LinearLayout securityErrorTextLayout = null;

    private TextView securityErrorText = null;

    private Button continueButton = null;

    private Button cancelButton = null;

    private ImageView sideBarButton = null;

    /**
     * Kept as a field because the feature-list check runs both in onCreate and in onKeyUp.
     */
    private AssortedUtils aCommonUtils = null;

    /**
     * Holds the API key of the last request sent; the Try Again button resends only when it
     * matches the question-answer request.
     */
    private String sourceAPI = null;

    /**
     * The last answer typed, kept so the Try Again button can resend it without reading the field
     * again.
     */
    private String securtiyAnswer = null;

    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static Activity forgotPasswordQuestion = null;

    /**
     * Filled from the object cache in processSetQuestionAnswer; supplies the account token,
     * registration token and program id for the request.
     */
    private SignInReplyVO aSignInReplyVO = null;

    /**
     * Comes from the intent and holds the question list and its count; may be null if the previous
     * screen did not supply it.
     */
    private ValidationParametersReplyVO aValidationParametersReplyVO = null;

    /**
     * Index into the security question list of the question currently shown; starts at 0.
     */
    private int questionCount = 0;

    /**
     * Counts answers given so far, starting at 1 for the first question; compared with
     * QUESTION_MAX_ATTEMPTS after each wrong answer.
     */
    private int maxAttempts = 1;

    /**
     * Number of security questions reported by the validation reply; stays 0 when no reply was
     * passed in.
     */
    private int questionLimit = 0;

    /**
     * Id of the question on screen; the Try Again button resends with it.
     */
    private String questionId = null;

    private TextView headerText = null;

    private ImageView navBarImage = null, vertNav1 = null, vertNav2 = null;

    /**
     * Parts of the last signed request: the encoded form body, the millisecond timestamp, the
     * signature over both, the cached MAC key and the device fingerprint.
     */
    private String requestBody = null, httpHeaderTimeStamp = null, messageSignatureSignIn = null, serverMacKey = null,
            deviceFingerPrint = null;

    /**
     * This method is used to load the initial set of the Forgot Password Question Activity
     *
     * @param savedInstanceState - saved instance value of the Forgot Password Question Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Assigned before any view work so other screens can reach this instance.
        forgotPasswordQuestion = this;
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forgotpassword);

        setBehindContentView(R.layout.frame);

        Bundle menuFragmentBundle = new Bundle();
        // The menu fragment is told which screen opened it through this activity's TAG.
        menuFragmentBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
        Fragment newContent = null;
        newContent = new MenuListFragment();
        newContent.setArguments(menuFragmentBundle);
        setBehindContentView(R.layout.frame);
        FragmentTransaction aFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The menu fragment is placed into the frame of the view that sits behind the main
        // content.
        aFragmentTransaction.replace(R.id.frame, newContent);
        aFragmentTransaction.commit();
        setSlidingActionBarEnabled(true);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        // Sets how far the menu behind moves relative to the content as it slides (a factor of
        // 0.25).
        getSlidingMenu().setBehindScrollScale(0.25F);

        /**
         * Members are initiated with the Ui components in the form and assigning the listeners to the components
         */

        navBarImage = (ImageView) findViewById(R.id.navBar);
        vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
        vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);

        sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
        logoutButton = (ImageView) findViewById(R.id.logout);

        /***
         * Reading all the branding properties from shared preference and display it in corresponding areas.
         */

        SharedPreferences prefSharedPreferences = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);

        // Each image is drawn through a new AssortedUtils instance bound to this activity.
        AssortedUtils util = new AssortedUtils(this);
        util.DisplayBrandImage(navBarImage, prefSharedPreferences.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());

        util = new AssortedUtils(this);
        util.DisplayBrandImage(vertNav1, prefSharedPreferences.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
        util = new AssortedUtils(this);

        util.DisplayBrandImage(vertNav2, prefSharedPreferences.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
        util = new AssortedUtils(this);
        util.DisplayBrandImage(sideBarButton, prefSharedPreferences.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
        util = new AssortedUtils(this);
        util.DisplayBrandImage(logoutButton, prefSharedPreferences.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());

        // Sliding menu touch modes: enabled when the feature list allows the menu, disabled otherwise
        aCommonUtils = new AssortedUtils(this);
        // The same checkFeatureList result also gates the menu key and back key handling in
        // onKeyUp.
        if (aCommonUtils.checkFeatureList()) {
            getSlidingMenu().setTouchModeAbove(1);
            getSlidingMenu().setTouchModeBehind(0);
            sideBarButton.setVisibility(View.VISIBLE);
            sideBarButton.setOnClickListener(this);
        } else {
            getSlidingMenu().setTouchModeAbove(2);
            getSlidingMenu().setTouchModeBehind(2);
            // With the button hidden and no click listener set, the menu can only be reached
            // through the key paths in onKeyUp, and those are gated by the same check.
            sideBarButton.setVisibility(View.GONE);
        }

        // The layout is shared, so the header text is set here to the forgot password title.
        headerText = (TextView) findViewById(R.id.headerscreentext);
        headerText.setText(R.string.forgot_password);

        questionText = (TextView) findViewById(R.id.forgotPasswordQuestion);
        answerText = (EditText) findViewById(R.id.securityAnswerText);
        continueButton = (Button) findViewById(R.id.forgotPasswordContinue);
        cancelButton = (Button) findViewById(R.id.forgotPasswordCancel);


        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        securityErrorLayout = (LinearLayout) findViewById(R.id.securityDetailsErrorLayout);
        securityErrorTextLayout = (LinearLayout) findViewById(R.id.securityDetailsErrorTextLayout);
        securityErrorText = (TextView) findViewById(R.id.securityDetailsErrorText);

        Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
        if (anObject != null && anObject instanceof SignInReplyVO) {
            SignInReplyVO aSignInReplyVO_m = (SignInReplyVO) anObject;
        }

        anObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
        if (anObject != null && anObject instanceof SignInSecondaryAuthenticationReplyVO) {
            SignInReplyVO aSignInReplyVO_m = (SignInReplyVO) anObject;
        }

        /**
         * The screen view is reported in both cases; the logout button is only active when the user is signed in
         */
        if (Constants.SingInChecking.CHECK_SIGN_IN) {
            // Both branches send the same screen-view hit, where "&t" is the Google Analytics hit
            // type and "&cd" the screen name.
            GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotPasswordQuestionActivity.this);
            HashMap<String, String> hitParameters = new HashMap<String, String>();
            hitParameters.put("&t", "appview");
            hitParameters.put("&cd", Constants.ReportPages.PASSWORD_SEC_QUES_PAGE);
            GoogleAnalyticsTracker.sendScreen(hitParameters);
            // The logout button only gets a click listener when the shared sign-in flag is set.
            logoutButton.setOnClickListener(this);
        } else {

            GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotPasswordQuestionActivity.this);
            HashMap<String, String> hitParameters = new HashMap<String, String>();
            hitParameters.put("&t", "appview");
            hitParameters.put("&cd", Constants.ReportPages.PASSWORD_SEC_QUES_PAGE);
            GoogleAnalyticsTracker.sendScreen(hitParameters);

            // When not signed in, the logout button is hidden and never gets a listener.
            logoutButton.setVisibility(View.GONE);

        }

        mainLayout = (ScrollView) findViewById(R.id.mainPage);
        progressBar = (ProgressBar) findViewById(R.id.progressBarPasswordQuestion);

        errorLayout = (LinearLayout) findViewById(R.id.errorPage);
        errorTitleText = (TextView) findViewById(R.id.errorTitle);
        errorMessageText = (TextView) findViewById(R.id.error_message);
        errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
        errorButton.setOnClickListener(this);

        // The validation reply is stored in the intent under the parameter screen's TAG; if it is
        // absent, the question text stays empty and questionLimit stays 0.
        aValidationParametersReplyVO = (ValidationParametersReplyVO) getIntent().getSerializableExtra(
                ForgotPasswordParameterActivity.TAG);

        if (aValidationParametersReplyVO != null) {
            questionLimit = aValidationParametersReplyVO.getSecurityQuestionCount();
            // questionCount is 0 here, so the first question is shown; the list must hold at least
            // one entry or get(0) throws.
            questionText.setText(aValidationParametersReplyVO.getSecurityQuestions().get(questionCount).getQuestion());
            questionId = aValidationParametersReplyVO.getSecurityQuestions().get(questionCount).getQuestionId();
        }

    }

    /**
     * This method needs to over write when the application close in partially or completely
     */
    @Override
    public void onPause() {

        super.onPause();

    }

    /**
     * This method is used to restore the values back when he moves back to this page
     */
    @Override
    public void onResume() {

        // Resets the progress state so that coming back from the password change screen shows the
        // form again.
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the sliding menu, and back closes it when open; both are allowed only
        // when the feature list enables the menu, otherwise back acts as a normal back press.
        if (keyCode == KeyEvent.KEYCODE_MENU && aCommonUtils.checkFeatureList()) {
            getSlidingMenu().showBehind();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing() && aCommonUtils.checkFeatureList()) {
            getSlidingMenu().showAbove();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Every back key returns true so the event is consumed here; other keys go to the
        // superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }


    /**
     * Method name: onClick Description: Used in activity to perform action based in the action performed by the user
     *
     * @param view the clicked view
     */
    @Override
    public void onClick(View view) {

        // Try Again hides the error page, shows progress and repeats the last question-answer
        // request with the stored answer and question id.
        if (view == errorButton) {
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            if (sourceAPI.equals(Constants.ForgotPasswordQuestionAnswerRequest.KEY_QUESION_ANSWER_REQUEST)) {
                processSetQuestionAnswer(securtiyAnswer, questionId);
            }
        }

        // If a session time out occurred the dialog is displayed; closing it clears the sign in flag
        if (view == sessionTimeoutCloseButton) {
            // Closing the timeout dialog clears the shared sign-in flag that onCreate reads to
            // decide whether the logout button is active.
            Constants.SingInChecking.CHECK_SIGN_IN = false;

            sessionTimeoutDialog.dismiss();
        }
        if (view == sideBarButton) {
            getSlidingMenu().showBehind();
        }

        /**
         * Close the whole forgot password flow when Cancel button is pressed
         */
        if (view == cancelButton) {
            // The screens before this one are finished through their static references; a
            // reference that is not set is skipped.
            if (ForgotPasswordActivity.forgotPassword != null) {
                ForgotPasswordActivity.forgotPassword.finish();
            }
            if (ForgotPasswordParameterActivity.forgotPasswordParameterValidation != null) {
                ForgotPasswordParameterActivity.forgotPasswordParameterValidation.finish();
            }
            finish();
        }

        if (view == continueButton) {
            // Any earlier error styling is cleared before the new answer is checked.
            securityErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
            securityErrorTextLayout.setVisibility(View.INVISIBLE);
            securtiyAnswer = answerText.getText().toString();

            // A non-empty answer is sent with the id of the question at questionCount; an empty
            // answer shows the mandatory-field error and sends nothing.
            if (!securtiyAnswer.equals("") && securtiyAnswer != null) {
                processSetQuestionAnswer(securtiyAnswer, (aValidationParametersReplyVO.getSecurityQuestions()
                        .get(questionCount)).getQuestionId());
            } else {
                securityErrorTextLayout.setVisibility(View.VISIBLE);
                securityErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                securityErrorText.setText(getResources().getString(R.string.forgot_password_mandatory_sec_error));
            }
        }
    }

    /**
     * Method name: processSetQuestionAnswer() Description: sends the security question answer to the server
     *
     * @param securtiyAnswer the answer entered by the user
     * @param questionId id of the question being answered
     */

    private void processSetQuestionAnswer(String securtiyAnswer, String questionId) {
        // Progress is shown before any checks; if the sign-in reply or user is missing below, the
        // method returns without changing this state back.
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);

        // If no sign-in reply is cached, any value that aSignInReplyVO already held from an
        // earlier call is used instead.
        Object anSignInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
        if (anSignInReplyVO != null && anSignInReplyVO instanceof SignInReplyVO) {
            anSignInReplyVO = (SignInReplyVO) anSignInReplyVO;
            aSignInReplyVO = (SignInReplyVO) anSignInReplyVO;
        }

        if (aSignInReplyVO != null) {


            AbstractRequestVO setQuestionAnswerRequestVO = new ForgotPasswordSecurityQuestionAnswerRequestVO(questionId,
                    securtiyAnswer, aSignInReplyVO.getAccountToken(), aSignInReplyVO.getRegistrationToken(),
                    aSignInReplyVO.getProgramId());
            if (setQuestionAnswerRequestVO != null) {
                IPrincipal aPrincipal = null;

                // The cached User acts as the principal that signs the value pairs; without one no
                // request is built or sent.
                Object anObject = ObjectCache.getInstance().fetch(User.TAG);
                if (anObject != null && anObject instanceof User) {
                    aPrincipal = (IPrincipal) anObject;
                }

                // The cached user agent string is handed to the executor for the HTTP call.
                String aUserAgent = (String) ObjectCache.getInstance().fetch(
                        Constants.Common.KEY_DEVICE_USER_AGENT);
                DroidUtils droidUtils = new DroidUtils(ForgotPasswordQuestionActivity.this);

                if (aPrincipal != null) {
                    // Set before sending so that taskComplete and the Try Again button recognise
                    // this request.
                    sourceAPI = Constants.ForgotPasswordQuestionAnswerRequest.KEY_QUESION_ANSWER_REQUEST;
                    StringBuffer formBodyRequest = new StringBuffer();
                    // Each pair is written as name=value followed by '&'; only request_data is
                    // URL-encoded as UTF-8, and the other values are appended raw. For example,
                    // the pairs a=1 and request_data "x y" produce "a=1&request_data=x+y&".
                    for (NameValuePair value : setQuestionAnswerRequestVO.valuePairs(aPrincipal)) {
                        if(value.getName().equals("request_data")) {
                            try {
                                formBodyRequest.append(value.getName()).append('=').append(URLEncoder.encode(value.getValue(), "UTF-8")).append('&');
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            formBodyRequest.append(value.getName()).append('=').append(value.getValue()).append('&');
                        }
                    }
                    // Drops the trailing '&', so the example becomes "a=1&request_data=x+y";
                    // valuePairs must return at least one pair, or substring(0, -1) throws.
                    requestBody = formBodyRequest.substring(0, formBodyRequest.length() - 1).toString();

                    serverMacKey = (String) ObjectCache.getInstance().fetch(
                            Constants.SignInReply.KEY_SIGNIN_MACKEY);

                    // The same timestamp string feeds the signature and is passed to the executor,
                    // so both must come from this single value.
                    httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());

                    // The signature covers the encoded body built above together with this
                    // timestamp, keyed with the MAC key cached at sign-in.
                    messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody,	httpHeaderTimeStamp, serverMacKey);

                    try {
                        // If fingerprint generation throws, the exception is only printed and the
                        // request still goes out with the field's previous value, which is null on
                        // the first call.
                        deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }

                    ConnectionUtils aConnectionUtils = new ConnectionUtils(getApplicationContext());
                    if (aConnectionUtils != null) {
                        boolean isInternetConnected = aConnectionUtils.checkConnectivity();
                        // When offline nothing is sent; the error page shows the
                        // internet-connection message, and Try Again can resend later.
                        if (!isInternetConnected) {
                            progressBar.setVisibility(View.INVISIBLE);
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorTitleText.setText(getResources().getString(R.string.error_title));
                            String errorString = Constants.ErrorCode.ERROR_CODE_PREFIX
                                    + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
                            // getIdentifier resolves a string resource by its name and returns 0
                            // if none exists, so the prefix-plus-code resource must be present or
                            // getString throws.
                            int id = getResources().getIdentifier(errorString, "string", getPackageName());
                            String message = getResources().getString(id);
                            errorMessageText.setText(message);
                        } else {
                            // The executor receives the value pairs, the mediation service
                            // endpoint, the signature, timestamp, MAC key and fingerprint, with
                            // this activity as the callback for the reply.
                            AsynchronousTaskExecutor aForgotPasswordSecurityQuestionAnswerTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                                    this, setQuestionAnswerRequestVO.valuePairs(aPrincipal), sourceAPI, aUserAgent, getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint).execute();


                            if (aForgotPasswordSecurityQuestionAnswerTaskExecutor != null) {
                                Log.d(TAG, "Async task executed");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method name: taskComplete Description: Used in inherited interface to check the http response of the server
     *
     * @param httpResponse HTTP Response from the HTTP Adapter
     * @param taskName API name of the finished task
     */

    @Override
    public void taskComplete(String httpResponse, String taskName) {
        // Blank responses are ignored and leave the progress bar visible. A NOK response is split
        // on the pipe, and its second field is the error code: a field "X" looks up the string
        // named error prefix plus "X", and if no such resource exists the earlier message text
        // stays.
        if (StringUtils.isNotBlank(httpResponse)) {
            if (httpResponse.startsWith(Constants.Common.NOK)) {

                String[] responseArray = StringUtils.split(httpResponse, Constants.Common.PIPE_AS_DELIMITER);

                if (responseArray != null && responseArray.length > 1 && StringUtils.isNotBlank(responseArray[1])) {
                    String errorString = Constants.ErrorCode.ERROR_CODE_PREFIX + responseArray[1];
                    int id = getResources().getIdentifier(errorString, "string", getPackageName());
                    if (id != 0) {
                        String message = getResources().getString(id);
                        errorMessageText.setText(message);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            } else if (taskName.equals(Constants.ForgotPasswordQuestionAnswerRequest.KEY_QUESION_ANSWER_REQUEST)) {
                processSetSecurityQuestionAnswerReply(httpResponse);
            }
        }

    }


    /**
     * Method name: processSetSecurityQuestionAnswerReply() Description: parses the security question answer reply
     * from the server and renders it
     *
     * @param aHttpResponse HTTP Response from the server
     */

    private void processSetSecurityQuestionAnswerReply(String aHttpResponse) {
        // The parser turns the raw response into a reply object; a null result leaves the screen
        // as it is.
        if (StringUtils.isNotBlank(aHttpResponse)) {
            SecurityQuestionAnswerReplyParser aSecurityQuestionAnswerReplyParser = new SecurityQuestionAnswerReplyParser(
                    aHttpResponse);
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
     * Method name: renderSetSecurityQuestionContent() Description: Used to retrieve data from the Security Question
     * Answer Reply VO and either move on to the password change or ask the next question
     *
     * @param aSecurityQuestionAnswerReplyVO reply of the security question answer request
     * @see com.obrelia.moneynetwork.vo.reply.SecurityQuestionAnswerReplyVO
     */

    private void renderSetSecurityQuestionContent(SecurityQuestionAnswerReplyVO aSecurityQuestionAnswerReplyVO) {
        // A timed-out or invalid session restores the form and shows the non-cancelable timeout
        // dialog instead of treating the reply as an answer result.
        if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aSecurityQuestionAnswerReplyVO.getErrorCode())
                || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
                .equals(aSecurityQuestionAnswerReplyVO.getErrorCode())) {
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            showSessionTimeoutDialog(ForgotPasswordQuestionActivity.this, aSecurityQuestionAnswerReplyVO
                    .getErrorCode());
        } else {
            // A result of 'Y' means the answer was accepted; the change password screen opens with
            // no enter animation and the right_left exit animation, and this activity is not
            // finished.
            if ('Y' == aSecurityQuestionAnswerReplyVO.getResult()) {
                Intent intent = new Intent(this, ForgotPasswordChangeActivity.class);
                startActivity(intent);
                overridePendingTransition(0, R.anim.right_left);
            } else {
                // For a rejected answer, the error text is looked up first in the local database
                // by error code and the user's locale, then in string resources, and finally in
                // the internal-app-error resource.
                String errorMessage = null;
                if (StringUtils.isNotBlank(aSecurityQuestionAnswerReplyVO.getErrorCode())) {
                    Constants.ReportPages.PASSWORD_SEC_QUES_PAGE
                            .concat(" : ")
                            .concat(aSecurityQuestionAnswerReplyVO.getErrorCode());
                }


                // The database is opened before the lookup and closed at the end of the principal
                // branch.
                DBAdapter aDbAdapter = new DBAdapter(this);
                aDbAdapter.openDataBase();

                Object anObject = ObjectCache.getInstance().fetch(User.TAG);
                IPrincipal aPrincipal = null;


                if (anObject != null && anObject instanceof User) {
                    aPrincipal = (IPrincipal) anObject;
                }
                if (aPrincipal != null) {
                    // The query uses the reply's error code and the locale string of the
                    // principal's view scheme.
                    Cursor aCursor = aDbAdapter.getErrorMessageWithIdAndLocale(
                            aSecurityQuestionAnswerReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme()
                                    .getLocale().toString());

                    // Only the first column of the first row is read as the message.
                    if (aCursor != null && aCursor.getCount() > 0) {
                        if (aCursor.moveToFirst() && StringUtils.isNotBlank(aCursor.getString(0))) {
                            Constants.ReportPages.PASSWORD_SEC_QUES_PAGE
                                    .concat(":")
                                    .concat(":")
                                    .concat(aCursor.getString(0));
                        }
                    } else {
                        // A code with no matching string resource makes getIdentifier return 0,
                        // and getString then throws, so the catch falls back to the
                        // internal-app-error resource.
                        try {
                            String errorString = Constants.ErrorCode.ERROR_CODE_PREFIX
                                    + aSecurityQuestionAnswerReplyVO.getErrorCode();
                            int id = getResources().getIdentifier(errorString, "string", getPackageName());
                            errorMessage = getResources().getString(id);
                            if (StringUtils.isNotBlank(errorMessage))  Constants.ReportPages.PASSWORD_SEC_QUES_PAGE
                                    .concat(":")
                                    .concat(":")
                                    .concat(errorMessage);
                        } catch (Exception e) {
                            String errorString = Constants.ErrorCode.ERROR_CODE_PREFIX
                                    + Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
                            int id = getResources().getIdentifier(errorString, "string", getPackageName());
                            errorMessage = getResources().getString(id);
                            if (StringUtils.isNotBlank(errorMessage))  Constants.ReportPages.PASSWORD_SEC_QUES_PAGE
                                    .concat(":")
                                    .concat(":")
                                    .concat(errorMessage);
                        }
                    }

                    aCursor.close();
                    aDbAdapter.closeDataBase();
                    aDbAdapter.close();
                }

                // The form is shown again after a wrong answer so the user can see the next
                // question or the limit error.
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                // maxAttempts starts at 1 and grows with each wrong answer. With a limit of 3, the
                // first wrong answer moves it to 2, the second to 3, and the third meets the
                // limit, which shows the error and disables Continue.
                if (maxAttempts >= Constants.Common.QUESTION_MAX_ATTEMPTS) {

                    securityErrorTextLayout.setVisibility(View.VISIBLE);
                    securityErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                    securityErrorText.setText(getResources().getString(R.string.forgot_password_max_attempts_error));
                    continueButton.setEnabled(false);

                } else {
                    // When the last index (questionLimit - 1) is on screen, the index resets to 0
                    // before the increment below. With 3 questions the order is 0, 1, 2, 1, 2, so
                    // index 0 appears only at the start.
                    if (questionCount >= questionLimit - 1) {
                        questionCount = 0;
                    }

                    if (aValidationParametersReplyVO != null) {

                        // Index and attempt count advance together, and only when the validation
                        // reply is present.
                        questionCount++;
                        maxAttempts++;
                        questionText.setText((aValidationParametersReplyVO.getSecurityQuestions().get(questionCount))
                                .getQuestion());
                        questionId = (aValidationParametersReplyVO.getSecurityQuestions().get(questionCount))
                                .getQuestionId();
                        // The previous answer is cleared so it is not resent for the new question.
                        answerText.setText("");
                    }
                }
            }
        }
    }

    /**
     * Method name: showSessionTimeoutDialog() Description: session timeout error message
     *
     * return void
     */
    private void showSessionTimeoutDialog(Activity aContext, String errorCode) {
        // The dialog cannot be cancelled, so only its close button, handled in onClick, dismisses
        // it and clears the sign-in flag. Its message is the string resource named by the error
        // prefix plus the error code.
        sessionTimeoutDialog = new Dialog(aContext);
        sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sessionTimeoutDialog.setContentView(R.layout.session_timeout);
        sessionTimeoutDialog.setCancelable(false);
        sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
        String errorString = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
        int id = getResources().getIdentifier(errorString, "string", getPackageName());
        String message = getResources().getString(id);
        sessionText.setText(message);

        GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotPasswordQuestionActivity.this);
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        // Sent as a Google Analytics event hit: "&ec" is the category, "&ea" the action and "&el"
        // the label, which carries the timeout message.
        hitParameters.put("&t", "event");
        hitParameters.put("&ec", "Sign Out");
        hitParameters.put("&ea", "Sign Out Time-out");
        hitParameters.put("&el", message);
        GoogleAnalyticsTracker.sendScreen(hitParameters);

        sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
        // Registered here because the button exists only after the dialog layout is inflated.
        sessionTimeoutCloseButton.setOnClickListener(this);
        sessionTimeoutDialog.show();
    }

    /**
     * The byte-array callback of the task interface; this screen does nothing with it.
     */
    @Override
    public void taskComplete(byte[] bytes, String source, String url) {

    }

}
