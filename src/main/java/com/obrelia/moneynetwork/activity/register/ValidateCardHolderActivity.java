/*
 * Runs the first registration step: the user enters a card number and picks an expiry month and
 * year, and the activity sends them to a remote validation service. onCreate builds the screen and
 * caches a fresh User principal in ObjectCache. Next triggers local checks and then
 * invokeCardDetailsService, which builds a signed request and starts an AsynchronousTaskExecutor
 * with this activity as its callback. taskComplete then routes the reply to an error page, to
 * processValidateCardDetails, or on success to GetValidationParametersActivity. A date picker
 * fragment with its day column hidden fills expiryDate and expDate, and the shared dateSetFlag
 * makes only the first date callback per opening count.
 */
package com.obrelia.moneynetwork.activity.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.obrelia.moneynetwork.common.SimpleDatePickerDialog;
import com.obrelia.moneynetwork.parser.ValidateCardReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserPreference;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.ValidateCardRequestVO;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * This activity invokes call to validate card details, displays errors/success based on user inputs.
 * 
 * 
 */
public class ValidateCardHolderActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback {

    /**
     * Static handle to the instance most recently created, assigned at the start of onCreate.
     */
    public static Activity validateCardHolder;
    /** Constant for Class Name. **/
    public static final String TAG = ValidateCardHolderActivity.class.getCanonicalName();

    private LinearLayout errorLayout;
    private TextView errorTitleText;
    private TextView errorMessageText;
    private LinearLayout errorButton;
    private TextView headerScreenText;
    private LinearLayout cardErrorLayout;
    private LinearLayout cardErrorTextLayout;
    private TextView cardErrorText;
    private ImageView logoutButton;
    private Button cancelButton;
    private Button nextButton;
    private EditText cardNumber;
    private TextView expiryDate;
    /**
     * Expiry date in the request format (DATE_PATTERN_EXPIRY_DATE), set only by a date callback;
     * this, not the displayed text, is what gets sent.
     */
    private String expDate;
    private ScrollView mainLayout;
    private ProgressBar progressBar;
    private Dialog sessionTimeoutDialog;
    private TextView sessionText;
    private Button sessionTimeoutCloseButton;
    private ImageView sideBarButton;
    private GregorianCalendar calendar;
    private Date dateSelect;
    /**
     * Name of the last API requested, set in invokeCardDetailsService once a principal is found;
     * Try Again resends only when it matches the validate-card key.
     */
    private String sourceAPI;
    /**
     * Card number read on the last Next press; it is kept after the input field is cleared so Try
     * Again can resend it.
     */
    private String cardNo;
    /**
     * Displayed expiry text from the last Next press, used only to check that a date was picked.
     */
    private String cardExpiryDate;
    private ImageView navBarImage;
    private ImageView vertNav1;
    private ImageView vertNav2;
    /**
     * Set false each time the picker opens and true by the first date callback or by Cancel, so
     * later callbacks for the same opening are ignored.
     */
    private Boolean dateSetFlag = false;
    /**
     * The request body, timestamp, MAC key and fingerprint are rebuilt on every
     * invokeCardDetailsService call and handed to the executor.
     */
    private String requestBody;
    private String httpHeaderTimeStamp;
    private String messageSignatureSignIn;
    private String serverMacKey;
    private String deviceFingerPrint;

    /**
     * onCreate of ValidateCardHolderActivity.
     * 
     * @param aSavedInstance
     *            is bundle of arguments.
     * 
     */
    @Override
    public void onCreate(final Bundle aSavedInstance) {
        super.onCreate(aSavedInstance);
        // The static reference is replaced on every onCreate, so it always points to the newest
        // instance.
        validateCardHolder = this;

        // Analytics is configured before the two hits below: a registration-start event and a
        // screen view for step 1 of the register page.
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);

        // Tracks the Register user
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "event");
        hitParameters.put("&ec", "Registration");
        hitParameters.put("&ea", "Register Start");
        hitParameters.put("&el", "Register from Registration Form");

        GoogleAnalyticsTracker.sendScreen(hitParameters);

        HashMap<String, String> hitParametersscreen = new HashMap<String, String>();
        hitParametersscreen.put("&t", "appview");
        hitParametersscreen.put("&cd", Constants.ReportPages.REGISTER_PAGE + " : " + Constants.GAReports.STEP_1);

        GoogleAnalyticsTracker.sendScreen(hitParametersscreen);
        // requestWindowFeature must run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.validatecardholder);
        setBehindContentView(R.layout.frame);

        // set up the SlidingMenu fragment
        final Bundle fragBundle = new Bundle();
        // Tells the menu fragment which activity hosts it, through its arguments bundle.
        fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
        MenuListFragment fragment = new MenuListFragment();
        fragment.setArguments(fragBundle);

        setBehindContentView(R.layout.frame);
        // Puts the menu fragment into the behind-view frame; the commit runs asynchronously, after
        // onCreate returns.
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.frame, fragment);
        t.commit();
        setSlidingActionBarEnabled(true);

        // customize the SlidingMenu
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setBehindScrollScale(0.25f);

        navBarImage = (ImageView) findViewById(R.id.navBar);
        vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
        vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
        sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
        logoutButton = (ImageView) findViewById(R.id.logout);

        // Brand image URLs come from this preference file; a missing key passes null to
        // DisplayBrandImage.
        SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);

        new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND
                .getCode());
        new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
        new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
        new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU
                .getCode());
        new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
                BrandContentType.SIGNOUT_LOCK.getCode());
        // touch mode 2: sliding by touch is disabled
        getSlidingMenu().setTouchModeAbove(2);
        getSlidingMenu().setTouchModeBehind(2);
        // The menu button and logout button are hidden, because the user is not signed in during
        // registration.
        sideBarButton.setVisibility(View.GONE);

        headerScreenText = (TextView) findViewById(R.id.headerscreentext);
        headerScreenText.setText(this.getResources().getString(R.string.registration_page));

        logoutButton.setVisibility(View.GONE);

        mainLayout = (ScrollView) findViewById(R.id.mainPage);
        progressBar = (ProgressBar) findViewById(R.id.progressBarValidateCard);
        cardNumber = (EditText) findViewById(R.id.enterCardNumber);
        expiryDate = (TextView) findViewById(R.id.enterExpirationDate);
        cancelButton = (Button) findViewById(R.id.validateCancel);
        nextButton = (Button) findViewById(R.id.validateNext);
        cardErrorLayout = (LinearLayout) findViewById(R.id.cardErrorLayout);
        cardErrorTextLayout = (LinearLayout) findViewById(R.id.cardErrorTextLayout);

        cardErrorText = (TextView) findViewById(R.id.cardErrorText);
        errorLayout = (LinearLayout) findViewById(R.id.errorPage);
        errorTitleText = (TextView) findViewById(R.id.errorTitle);
        errorMessageText = (TextView) findViewById(R.id.error_message);
        errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
        errorButton.setOnClickListener(this);

        DroidUtils droidUtils = new DroidUtils(this);
        // A new User principal is built on each onCreate and filled with device id, locale, time
        // zone and default preferences, then stored under User.TAG. It replaces any cached user,
        // and both invokeCardDetailsService and processValidateCardDetails read it back from
        // ObjectCache.
        User anUser = new User(PrincipalType.USER.getCode());

        if (anUser != null) {
            IPrincipal aPrincipal = (IPrincipal) anUser;
            if (aPrincipal != null) {
                aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils.getDeviceId());
                aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
                aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());
                // All four preference flags are set to the AOK constant.
                UserPreference userPreference = new UserPreference(CharUtils.toChar(Constants.Common.AOK), CharUtils.toChar(Constants.Common.AOK), CharUtils
                        .toChar(Constants.Common.AOK), CharUtils.toChar(Constants.Common.AOK));
                aPrincipal.getEditPrincipalScheme().setUserPreference(userPreference);
                ObjectCache.getInstance().store(User.TAG, anUser);
            }
        }

        IPrincipal aPrincipal = null;
        if (null != anUser && anUser instanceof User) {
            aPrincipal = (IPrincipal) anUser;
        }
        if (aPrincipal != null) {
            // The calendar uses the principal's time zone, falling back to the device time zone
            // and then to the default calendar. Only its current time is used, as the picker's
            // starting date.
            calendar = new GregorianCalendar(aPrincipal.getViewPrincipalScheme().getTimeZone());
        } else if (droidUtils != null) {
            calendar = new GregorianCalendar(droidUtils.getDeviceDateTimeZone());
        }
        if (calendar == null) {
            calendar = new GregorianCalendar();
        }
        // dateSelect starts at now and later holds the last picked date, so the picker reopens on
        // it.
        dateSelect = calendar.getTime();

        expiryDate.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    /**
     * onResume ValidateCardHolderActivity.
     */
    @Override
    public void onResume() {
        // Returning to this activity, for example with Back from the next registration step,
        // restores the form and hides the spinner left from the request.
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        super.onResume();
    }

    /**
     * onBack press on activity.
     * 
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * onKeyUp to navigate pages using back button.
     * 
     * @param keyCode
     *            is key code event .
     * @param event
     *            is KeyEvent.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Back key releases are consumed here and passed to onBackPressed, which finishes the
        // activity like Cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * onClick listener for UI events.
     * 
     * @param aView
     *            is View.
     */
    @Override
    public void onClick(final View aView) {
        // Try Again hides both pages, shows progress, and resends the card number and expiry
        // saved from the last Next press.
        if (aView == errorButton) {
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            if (sourceAPI.equals(Constants.ValidateCardRequest.KEY_VALIDATE_REQUEST)) {
                invokeCardDetailsService(cardNo, expDate);
            }
        }
        if (aView == sessionTimeoutCloseButton) {
            sessionTimeoutDialog.dismiss();
        }
        if (aView == sideBarButton) {
            getSlidingMenu().showBehind();
        }
        if (aView == cancelButton) {
            finish();
        }
        // Each Next press first clears the previous error styling, then checks in order: empty
        // number, then length, then empty expiry. Only the first failure is shown.
        if (aView == nextButton) {
            cardErrorTextLayout.setVisibility(View.GONE);
            cardErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
            cardNo = cardNumber.getText().toString();
            cardExpiryDate = expiryDate.getText().toString();
            if (cardNo.equals("")) {
                cardErrorTextLayout.setVisibility(View.VISIBLE);
                cardErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                cardErrorText.setText(getResources().getString(R.string.card_mandatory_error));
                return;
            }
            // Only the length is checked: for example, a 15-character entry fails here, while 16
            // or 19 characters pass to the expiry check.
            if (cardNo.length() != 16 && cardNo.length() != 19) {
                cardErrorTextLayout.setVisibility(View.VISIBLE);
                cardErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                cardErrorText.setText(getResources().getString(R.string.card_invalid_error));
                return;
            }
            if (cardExpiryDate.equals("")) {
                cardErrorTextLayout.setVisibility(View.VISIBLE);
                cardErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                cardErrorText.setText(getResources().getString(R.string.card_expiry_date_error));
                return;
            }

            // The visible fields are cleared before the call, but cardNo and expDate keep
            // the entered values for the Try Again path.
            cardNumber.setText("");
            expiryDate.setText("");
            // expDate, the request-format date, is sent here rather than the displayed
            // cardExpiryDate text.
            invokeCardDetailsService(cardNo, expDate);
        }

        if (aView == expiryDate) {
            // Initialize the listener. The date the user selected is received
            // in the onDateSet method, outside of the dialog.
            dateSetFlag = false;
            // This listener is the one normally used, because it is passed to the fragment's
            // constructor; its body matches the fragment's own onDateSet.
            DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int yearParm, int monthOfYearParm, int dayOfMonthParm) {
                    // Here the date will be automatically received.
                    if (!dateSetFlag) {
                        dateSetFlag = true;
                        // DatePicker months are zero-based, matching GregorianCalendar; for
                        // example month 0 of year 2030 day 15 gives January 15. Because the day
                        // column is hidden, the day is whatever the picker already held.
                        GregorianCalendar fromDate = new GregorianCalendar(yearParm, monthOfYearParm, dayOfMonthParm);

                        dateSelect = fromDate.getTime();
                        // The same date is formatted twice: a display pattern for the field and
                        // the request pattern for expDate.
                        expiryDate.setText(DateFormatUtils.format(fromDate.getTime(), Constants.Common.DISPLAY_DATE_PATTERN_EXPIRY_DATE));
                        expDate = DateFormatUtils.format(fromDate.getTime(), Constants.Common.DATE_PATTERN_EXPIRY_DATE);
                    } else {
                        Log.d(TAG, "Date Picker invoke twice");
                    }
                }
            };
            // Getting the instance of the dialog fragment. We want the
            // user to be able to pick a date before we move
            // on.
            DialogFragment newFragment = new DatePickerDialogFragment(dateSetListener, this.dateSelect, this.getText(R.string.card_expiry_date).toString());
            // Not cancelable, so Back or an outside touch will not close the picker; the user must
            // press Set or Cancel.
            newFragment.setCancelable(false);
            newFragment.show(getSupportFragmentManager(), "");
        }

    }

    /**
     * Builds the validate-card request from the cached principal, signs it and starts the network
     * task; with no connection it shows the error page instead. Nothing is sent when no User is
     * cached.
     */
    private void invokeCardDetailsService(final String aCardNo, final String aCardExpiryDate) {
        // The spinner replaces the form until taskComplete, a network error or onResume changes
        // these views again.
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.INVISIBLE);
        AbstractRequestVO aValidateCardRequestVO = new ValidateCardRequestVO(aCardNo, aCardExpiryDate);

        if (aValidateCardRequestVO != null) {

            IPrincipal aPrincipal = null;
            ObjectCache objectStore = ObjectCache.getInstance();
            final Object anUser = objectStore.fetch(User.TAG);

            if (anUser != null && anUser instanceof User) {
                aPrincipal = (IPrincipal) anUser;
            }
            final String userAgent = (String) objectStore.fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
            DroidUtils droidUtils = new DroidUtils(this);
            if (aPrincipal != null) {
                sourceAPI = Constants.ValidateCardRequest.KEY_VALIDATE_REQUEST;
                StringBuffer request = new StringBuffer();
                // Builds an x-www-form-urlencoded body from the request's pairs, URL-encoding only
                // the request_data value as UTF-8. For example pairs a=1 and request_data="x y"
                // give "a=1&request_data=x+y&", and the trailing '&' is then cut off.
                for (NameValuePair nvp : aValidateCardRequestVO.valuePairs(aPrincipal)) {
                    if (nvp.getName().equals("request_data")) {
                        try {
                            request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
                    }
                }
                requestBody = request.substring(0, request.length() - 1).toString();
                // The MAC key is read from the cache under the sign-in MAC key constant; it is
                // signed with here and also passed to the executor.
                serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);

                // The millisecond timestamp goes into the signature and is passed separately to
                // the executor, so both carry the same value.
                httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());

                messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
                try {
                    // If fingerprint generation throws, the exception is printed and
                    // deviceFingerPrint keeps its previous value, which is null on the first call.
                    deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                } catch (GeneralSecurityException e1) {
                    e1.printStackTrace();
                }
                ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
                if (connection != null) {
                    if (connection.checkConnectivity()) {
                        // The executor gets a fresh list from valuePairs rather than requestBody;
                        // requestBody is used only to compute the signature. This activity is
                        // passed as the callback, and taskComplete handles the reply.
                        AsynchronousTaskExecutor asyncTask = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(this, aValidateCardRequestVO
                                .valuePairs(aPrincipal), Constants.ValidateCardRequest.KEY_VALIDATE_REQUEST, userAgent, this
                                .getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey,
                                deviceFingerPrint).execute(new Void[0]);
                        if (asyncTask != null) {
                            Log.d(TAG, "Async task executed");
                        }
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTitleText.setText(this.getResources().getString(R.string.error_title));
                        // The message resource name is the error-code prefix followed by the
                        // internet-connection code, resolved by name through getIdentifier.
                        final String errorId = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(
                                Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION).toString();
                        final int stringId = this.getResources().getIdentifier(errorId, "string", this.getPackageName());
                        final String errorMessage = this.getResources().getString(stringId);
                        errorMessageText.setText(errorMessage);

                    }
                }
            }
        }

    }

    // Async callback implementation to update the UI with parsed results
    @Override
    public void taskComplete(String aHttpResponse, String aApiName) {
        // Blank responses are ignored, so the spinner stays visible and the form stays hidden.
        if (StringUtils.isNotBlank(aHttpResponse)) {
            if (aHttpResponse.startsWith(Constants.Common.NOK)) {
                // A failure response starts with the NOK constant and is split on the pipe
                // delimiter; the second token is the error code. For example tokens [NOK, 12] look
                // up the string resource named by the prefix followed by 12.
                String[] errorToken = StringUtils.split(aHttpResponse, Constants.Common.PIPE_AS_DELIMITER);
                if (errorToken != null && errorToken.length > 1) {
                    if (StringUtils.isNotBlank(errorToken[1])) {
                        final String errorId = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(errorToken[1]).toString();
                        final int stringId = this.getResources().getIdentifier(errorId, "string", this.getPackageName());
                        // getIdentifier returns 0 for an unknown name; then the message text is
                        // left as it was, but the error page is still shown below.
                        if (stringId != 0) {
                            final String errorMessage = this.getResources().getString(stringId);
                            errorMessageText.setText(errorMessage);
                        }
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

            } else if (aApiName.equals(Constants.ValidateCardRequest.KEY_VALIDATE_REQUEST)) {
                processValidateCardDetails(aHttpResponse);
            }
        }
    }

    @Override
    public void taskComplete(byte[] aHttpResponse, String aApiName, String aResponseContentType) {

    }

    // Processing the card details validation request data
    private void processValidateCardDetails(String aHttpResponse) {
        ValidateCardReplyParser aValidateCardReplyParser;
        if (StringUtils.isNotBlank(aHttpResponse)) {
            final Object anUser = ObjectCache.getInstance().fetch(User.TAG);
            IPrincipal aPrincipal = null;

            if (anUser != null && anUser instanceof User) {
                aPrincipal = (IPrincipal) anUser;
            }

            if (aPrincipal != null) {
                aValidateCardReplyParser = new ValidateCardReplyParser(aHttpResponse);
                SignInReplyVO aSignInReplyVO = aValidateCardReplyParser.build();
                if (aSignInReplyVO != null) {

                    // These two error codes mean the session is no longer usable, so they take the
                    // dialog path instead of the inline card error.
                    if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aSignInReplyVO.getErrorCode())
                            && !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aSignInReplyVO.getErrorCode())) {

                        if ('Y' == aSignInReplyVO.getResult()) {
                            // The reply is cached under SignInReplyVO.TAG before the next activity
                            // starts, for that activity to read it.
                            ObjectCache.getInstance().store(SignInReplyVO.TAG, aSignInReplyVO);
                            Intent intent = new Intent(this, GetValidationParametersActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, R.anim.right_left);

                        } else {

                            if (StringUtils.isNotBlank(aSignInReplyVO.getErrorCode())) {
                                String screenName = Constants.ReportPages.REGISTER_PAGE + " : "
                                        + Constants.ReportPages.CARD_VALIDATION_PAGE.concat(aSignInReplyVO.getErrorCode());

                            }
                            progressBar.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.VISIBLE);
                            DBAdapter dbAdapter = new DBAdapter(this);
                            dbAdapter.openDataBase();
                            if (anUser != null && anUser instanceof User) {
                                aPrincipal = (IPrincipal) anUser;
                            }

                            // The error text is looked up first in the local database by error
                            // code and the principal's locale; string resources are used only when
                            // no row matches.
                            Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(aSignInReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme()
                                    .getLocale().toString());
                            if ((cur == null) || (cur.getCount() <= 0)) {
                                try {
                                    final String errorId = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(aSignInReplyVO.getErrorCode())
                                            .toString();
                                    int stringId = this.getResources().getIdentifier(errorId, "string", this.getPackageName());
                                    // For an unknown code, getIdentifier gives 0 and getString(0)
                                    // throws Resources.NotFoundException, so the catch below shows
                                    // the internal-app-error message instead.
                                    String errorMessage = this.getResources().getString(stringId);

                                    cardErrorTextLayout.setVisibility(View.VISIBLE);
                                    cardErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                                    cardErrorText.setText(errorMessage);
                                    if (StringUtils.isNotBlank(errorMessage)) {
                                        String screenName = Constants.ReportPages.REGISTER_PAGE + " : "
                                                + Constants.ReportPages.CARD_VALIDATION_PAGE.concat(":").concat(errorMessage);

                                    }

                                } catch (Exception aException) {
                                    final String errorId = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(
                                            Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR).toString();
                                    int stringId = this.getResources().getIdentifier(errorId, "string", this.getPackageName());
                                    String errorMessage = this.getResources().getString(stringId);
                                    cardErrorTextLayout.setVisibility(View.VISIBLE);
                                    cardErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                                    cardErrorText.setText(errorMessage);
                                    if (StringUtils.isNotBlank(errorMessage)) {

                                        String screenName = Constants.ReportPages.REGISTER_PAGE + " : "
                                                + Constants.ReportPages.CARD_VALIDATION_PAGE.concat(":").concat(errorMessage);

                                    }

                                }

                            }

                            else {
                                // Only the first column of the first row is used, and a blank
                                // value leaves the card error hidden.
                                if (cur.moveToFirst()) {
                                    if (StringUtils.isNotBlank(cur.getString(0))) {
                                        cardErrorTextLayout.setVisibility(View.VISIBLE);
                                        cardErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                                        cardErrorText.setText(cur.getString(0));
                                        String screenName = Constants.ReportPages.REGISTER_PAGE + " : "
                                                + Constants.ReportPages.CARD_VALIDATION_PAGE.concat(":").concat(cur.getString(0));

                                    }

                                }
                            }
                            // The cursor and database are closed on both lookup paths. The cursor
                            // can be null only on the resource path.
                            if (cur != null) {
                                cur.close();
                            }
                            dbAdapter.closeDataBase();
                            dbAdapter.close();

                        }
                    } else {
                        // The form is restored behind the dialog, so it is usable again once the
                        // dialog is closed.
                        progressBar.setVisibility(View.GONE);
                        mainLayout.setVisibility(View.VISIBLE);
                        showSessionTimeoutDialog(this, aSignInReplyVO.getErrorCode());
                    }
                }
            }
        }

    }

    /**
     * A static nested class, as the support library requires of fragments; its Cancel handler sets
     * the activity's dateSetFlag. It receives the listener, the starting date and the title
     * through its constructor.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * year, month and day are recomputed from prevSelDate in each onCreateDialog.
         */
        private int year;
        private int month;
        private int day;
        /**
         * Null when the fragment is built with the no-argument constructor; onCreateDialog then
         * uses the card-expiry-date string.
         */
        private String atitle = null;
        DatePickerDialog.OnDateSetListener listener = null;
        private Date prevSelDate;

        /**
         * Needed so the system can recreate the fragment; a recreated fragment has no listener,
         * date or title, and onCreateDialog falls back to defaults for each.
         */
        public DatePickerDialogFragment() {
        }

        public DatePickerDialogFragment(android.app.DatePickerDialog.OnDateSetListener dateListener, Date aPrevSelDate, String aTitle) {
            this.listener = dateListener;
            this.prevSelDate = aPrevSelDate;
            this.atitle = aTitle;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // With no previous date, the calendar starts on today's date in the default time zone.
            GregorianCalendar calendar = new GregorianCalendar();
            if (prevSelDate != null) {
                calendar.setTime(prevSelDate);
            }

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);

            if (atitle == null) {
                atitle = getString(R.string.card_expiry_date);
            }
            // Dialog creation is delegated to the host activity, which hides the day column; the
            // fragment acts as listener only when none was supplied.
            DatePickerDialog dialog = ((ValidateCardHolderActivity) getActivity()).createDialogWithoutDateField(this.getActivity(), listener != null ? listener : this, year, month, day, atitle);
            dialog.setTitle(atitle);
            // The negative button's label is fixed English text, not a string resource.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((ValidateCardHolderActivity) getActivity()).dateSetFlag = true;
                    dialog.dismiss();
                }
            });
            return dialog;
        }

        /**
         * Picked dates are delivered to the listener passed into the constructor. A fragment
         * recreated by the system has no listener, so a date picked there arrives here.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The host is cast to ValidateCardHolderActivity, so this fragment works only inside
            // that activity.
            ValidateCardHolderActivity activity = (ValidateCardHolderActivity) getActivity();
            if (!activity.dateSetFlag) {
                activity.dateSetFlag = true;
                GregorianCalendar fromDate = new GregorianCalendar(year, month, day);
                activity.dateSelect = fromDate.getTime();
                activity.expiryDate.setText(DateFormatUtils.format(fromDate.getTime(), Constants.Common.DISPLAY_DATE_PATTERN_EXPIRY_DATE));
                activity.expDate = DateFormatUtils.format(fromDate.getTime(), Constants.Common.DATE_PATTERN_EXPIRY_DATE);
            }
        }

    }

    /**
     * Builds a SimpleDatePickerDialog and uses reflection to hide its day column, so only the
     * month and year can be picked. Any reflection failure is logged and the dialog is returned
     * with the day column still shown.
     */
    private DatePickerDialog createDialogWithoutDateField(Activity aActivity, android.app.DatePickerDialog.OnDateSetListener aListener, int aYear, int aMonth,
            int aDay, String atitle) {
        DatePickerDialog dpd = new SimpleDatePickerDialog(aActivity, aListener, aYear, aMonth, aDay, atitle, TAG);
        dpd.setTitle(atitle);
        try {
            // The mDatePicker field is searched for among the fields declared by
            // SimpleDatePickerDialog's direct superclass, not by the class itself.
            Field[] datePickerDialogFields = dpd.getClass().getSuperclass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    // Day fields are searched for in the declared type of mDatePicker; both names
                    // are tried, and whichever exists is hidden.
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName()) || "mDayPicker".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception ex) {
            Log.e(TAG, "", ex);

        }

        return dpd;
    }

    /**
     * Builds and shows a non-cancelable dialog with the message for the given error code, and
     * records a sign-out time-out analytics event whose label is that message.
     */
    private void showSessionTimeoutDialog(Activity aActivity, final String aErrorCode) {
        sessionTimeoutDialog = new Dialog(aActivity);
        sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sessionTimeoutDialog.setContentView(R.layout.session_timeout);
        sessionTimeoutDialog.setCancelable(false);
        sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);

        final String errorId = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(aErrorCode).toString();
        // An error code with no matching string resource gives id 0, and getString then throws
        // before the dialog is shown.
        final int stringId = this.getResources().getIdentifier(errorId, "string", this.getPackageName());
        final String errorMessage = this.getResources().getString(stringId);
        sessionText.setText(errorMessage);
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        // Tracks the Sign out event

        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "event");
        hitParameters.put("&ec", "Sign Out");
        hitParameters.put("&ea", "Sign Out Time-out");

        hitParameters.put("&el", errorMessage);

        GoogleAnalyticsTracker.sendScreen(hitParameters);

        sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
        // The close button is routed to this activity's onClick, which dismisses the dialog; since
        // the dialog is not cancelable, this button is the only way to close it.
        sessionTimeoutCloseButton.setOnClickListener(this);
        sessionTimeoutDialog.show();
    }
}
