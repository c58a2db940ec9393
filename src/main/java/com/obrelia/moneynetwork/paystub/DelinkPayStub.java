/*
 * Shows a screen that unlinks the pay-stub employer stored for the signed-in user, then reports
 * the result. onCreate builds the layout, the sliding menu and the brand images, and reads the
 * employer data from the "psJSONDATA" preference. The delink button (through delinkPaystub) or the
 * error page's retry button calls delinkPS, which builds, signs and sends the request through
 * AsynchronousTaskExecutor. The reply comes back in taskComplete, which routes it to the error
 * page, the session-timeout dialog or handleDelinkResponse. handleDelinkResponse saves the updated
 * auth data and opens a result dialog. The logout, exit and session-timeout buttons all end in
 * launchBroadcastSignOut, which clears cached sign-in replies and returns to SignInActivity.
 */
package com.obrelia.moneynetwork.paystub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.home.TransactionActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.DelinkRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * Acts as its own click listener for the screen and every dialog it opens, and as the callback for
 * both the delink and sign-out requests.
 */
public class DelinkPayStub extends SlidingFragmentActivity implements
        View.OnClickListener, AsynchronousTaskCallback {
    /**
     * Canonical class name, handed to the menu fragment under the previous-activity key.
     */
    public static final String TAG = DelinkPayStub.class.getCanonicalName();
    /**
     * Set to the delink call key just before the delink request is built.
     */
    private String sourceAPI = null;
    Typeface robobold;
    Typeface robocondbold;
    Typeface roboregular;
    TextView employerNameText;
    private TextView sessionText = null;
    private ImageView sideBarButton = null;
    private ImageView logoutButton = null;
    private ImageView navBarImage = null;
    private ImageView vertNav1 = null;
    private ImageView vertNav2 = null;
    private Dialog logoutDialog = null;
    private Dialog sessionTimeoutDialog = null;
    private Button sessionTimeoutCloseButton = null;
    private Button dialogCancelButton = null;
    private Button dialogLogoutButton = null;
    private Button dialogExitOk = null;
    private Button dialogExitCancel = null;
    private Dialog exitDialog = null;
    /**
     * Signing state for the delink call: the form body, the millisecond timestamp, the signature
     * over both, the cached MAC key and the device fingerprint.
     */
    private String requestBody = null;
    private String httpHeaderTimeStamp = null;
    private String messageSignatureSignIn = null;
    private String serverMacKey = null;
    private String deviceFingerPrint = null;
    /**
     * When true, Back opens the exit dialog instead of leaving the screen.
     */
    private boolean fromSignIn = false;
    /**
     * The main, error and progress views are toggled to show the form, the error page or the
     * spinner.
     */
    private LinearLayout mainLayout, errorLayout, errorButton;
    private TextView errorTitleText, errorMessageText;
    private ProgressBar progressBarActivity, progressList;
    /**
     * Pay-stub data parsed from the "psJSONDATA" preference. It supplies the employer name and ID,
     * and handleDelinkResponse writes auth fields back into it.
     */
    private JSONObject psDataJSON;
    private SharedPreferences paystubDataSettings = null;
    private TextView headerScreenText;
    private SharedPreferences paystubDiscoverySettings = null;
    /**
     * Result dialog opened by showSuccessDelinkedDialog; its OK button opens TransactionActivity.
     */
    private Dialog delinkDialog = null;
    private TextView delinktext = null;
    private Button delinkOkButton = null;

    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; Android throws if window features
        // are requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.MyTheme);
        setContentView(R.layout.delink_paystub);
        setBehindContentView(R.layout.frame);


        headerScreenText = (TextView) findViewById(R.id.headerscreentext);
        headerScreenText.setText(R.string.paystub_title);


        // The menu fragment receives this activity's canonical name under the previous-activity
        // key before it is placed into the frame behind the content.
        Bundle fragBundle = new Bundle();
        fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
        MenuListFragment fragment = new MenuListFragment();
        fragment.setArguments(fragBundle);
        setBehindContentView(R.layout.frame);
        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();
        t.replace(R.id.frame, fragment);
        t.commit();
        setSlidingActionBarEnabled(true);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        // A scroll scale of 0.25 makes the menu behind move at a quarter of the speed of the
        // sliding content.
        getSlidingMenu().setBehindScrollScale(0.25f);
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setTouchModeBehind(0);

        navBarImage = (ImageView) findViewById(R.id.navBar);
        vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
        vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
        sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
        logoutButton = (ImageView) findViewById(R.id.logout);
        // Brand image locations come from the content URL preferences. A missing key passes null
        // to DisplayBrandImage, and both vertical bars use the same nav image.
        SharedPreferences contentURLSettings = getSharedPreferences(
                Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);

        new AssortedUtils(this).DisplayBrandImage(navBarImage,
                contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE,
                        null), BrandContentType.BACKGROUND.getCode());
        new AssortedUtils(this).DisplayBrandImage(vertNav1,
                contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
                        null), BrandContentType.NAV.getCode());
        new AssortedUtils(this).DisplayBrandImage(vertNav2,
                contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
                        null), BrandContentType.NAV.getCode());
        new AssortedUtils(this).DisplayBrandImage(sideBarButton,
                contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE,
                        null), BrandContentType.MENU.getCode());
        new AssortedUtils(this).DisplayBrandImage(logoutButton,
                contentURLSettings.getString(
                        Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
                BrandContentType.SIGNOUT_LOCK.getCode());
        sideBarButton.setOnClickListener(this);
        mainLayout = (LinearLayout) findViewById(R.id.mainPage);
        errorLayout = (LinearLayout) findViewById(R.id.errorPage);
        errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
        errorButton.setOnClickListener(this);
        errorTitleText = (TextView) findViewById(R.id.errorTitle);
        errorMessageText = (TextView) findViewById(R.id.error_message);
        progressBarActivity = (ProgressBar) findViewById(R.id.progressBarDelink);
        logoutButton.setOnClickListener(this);

        Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
        Typeface.createFromAsset(getAssets(),
                "fonts/Roboto/Roboto-Regular.ttf");
        Typeface.createFromAsset(getAssets(),
                "fonts/RobotoCondensed/RobotoCondensed-Bold.ttf");
        // If parsing throws JSONException, the stack trace is printed and psDataJSON keeps its
        // previous value (null on first creation). The employer text then stays as the layout
        // defines it.
        try {
            paystubDataSettings = getSharedPreferences(
                    Constants.Preferences.PAYSTUB_DATA, Context.MODE_PRIVATE);
            String ss = paystubDataSettings.getString("psJSONDATA", "");
            psDataJSON = new JSONObject(ss);

            employerNameText = (TextView) findViewById(R.id.psemptxt);
            // The employer name is set only when the stored JSON has that key.
            if (psDataJSON.has(Constants.SignInReply.PS_EMPLOYER_NAME)) {
                employerNameText.setText(psDataJSON
                        .getString(Constants.SignInReply.PS_EMPLOYER_NAME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a DelinkRequestVO from the stored employer ID and the cached session token, then
     * signs its form body. It sends the request only when a sign-in reply, a User and connectivity
     * are all present. The reply arrives in taskComplete with the delink call key as its source.
     */
    private void delinkPS() {

        // The form is hidden and the spinner shown before any checks, so the spinner stays up
        // until a reply or the offline error page replaces it.
        mainLayout.setVisibility(View.GONE);
        progressBarActivity.setVisibility(View.VISIBLE);
        if (ObjectCache.getInstance() != null) {
            // Retrieve SignInResponse from Object Cache
            SignInReplyVO aSignInReplyVO = null;
            Object signInReplyVO = ObjectCache.getInstance().fetch(
                    SignInReplyVO.TAG);
            if (signInReplyVO != null
                    && signInReplyVO instanceof SignInReplyVO) {
                aSignInReplyVO = (SignInReplyVO) signInReplyVO;
            }

            // Retrieve SignInSecondaryAuthenticationResponse from Object Cache
            Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
                    SignInSecondaryAuthenticationReplyVO.TAG);
            // This check runs second, so a cached secondary-authentication reply takes precedence
            // over the plain sign-in reply.
            if (signInSecAuthReplyVO != null
                    && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
                aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
            }

            // Retrieve device's UserAgent from Cache
            String userAgent = (String) ObjectCache.getInstance().fetch(
                    Constants.Common.KEY_DEVICE_USER_AGENT);
            // DroidUtils to generate the device fingerprint
            DroidUtils droidUtils = new DroidUtils(this);

            String ployerid = new String();
            // If the stored data has no employer ID, the stack trace is printed and ployerid stays
            // an empty string.
            try {
                ployerid = psDataJSON
                        .getString(Constants.SignInReply.PS_EMPLOYERID);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (aSignInReplyVO != null) {

                AbstractRequestVO aFilterActivityRequestVO = new DelinkRequestVO(
                        ployerid, aSignInReplyVO.getSessionToken());
                if (aFilterActivityRequestVO != null) {
                    // Retrieve the User if it exists in the object cache
                    IPrincipal aPrincipal = null;
                    Object anUser = ObjectCache.getInstance().fetch(
                            User.TAG);
                    if (anUser != null && anUser instanceof User) {
                        aPrincipal = (IPrincipal) anUser;
                    }
                    if (aPrincipal != null) {
                        sourceAPI = Constants.PayStubDelinkRequest.KEY_PAYSTUB_DELINK_CALL;

                        // Joins every pair as name=value followed by '&', and only the
                        // request_data value is URL-encoded. For example, pairs a=1 and
                        // request_data="a b&c" give "a=1&request_data=a+b%26c&". The substring
                        // below then drops the final '&'.
                        StringBuffer request = new StringBuffer();
                        for (NameValuePair nvp : aFilterActivityRequestVO
                                .valuePairs(aPrincipal)) {
                            if (nvp.getName()
                                    .equals("request_data")) {
                                try {
                                    request.append(nvp.getName())
                                            .append('=')
                                            .append(URLEncoder.encode(
                                                    nvp.getValue(), "UTF-8"))
                                            .append('&');

                                } catch (UnsupportedEncodingException e) {

                                    e.printStackTrace();
                                }
                            } else {
                                request.append(nvp.getName()).append('=')
                                        .append(nvp.getValue()).append('&');
                            }
                        }
                        requestBody = request.substring(0, request.length() - 1)
                                .toString();
                        // The signature covers the body, the current time in milliseconds as a
                        // decimal string, and the cached MAC key. The same timestamp and key are
                        // handed to the executor with the signature.
                        serverMacKey = ((String) ObjectCache.getInstance()
                                .fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY));

                        httpHeaderTimeStamp = String.valueOf(System
                                .currentTimeMillis());
                        // Create Message Signature
                        messageSignatureSignIn = DroidUtils.createMessageSignature(
                                requestBody, httpHeaderTimeStamp, serverMacKey);

                        // Creation and Retrival of DeviceFingerPrint.
                        try {
                            // On either exception, deviceFingerPrint keeps its earlier value,
                            // which is null until a generation succeeds.
                            deviceFingerPrint = droidUtils
                                    .generateandReturnDeviceFingerPrint();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (GeneralSecurityException e) {
                            e.printStackTrace();
                        }

                        ConnectionUtils connection = new ConnectionUtils(
                                getApplicationContext());
                        if (connection != null) {
                            if (connection.checkConnectivity()) {
                                // The executor gets a fresh valuePairs call, not requestBody. The
                                // signature therefore matches only if valuePairs returns the same
                                // pairs in the same order each time.
                                AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                                        this,
                                        aFilterActivityRequestVO
                                                .valuePairs(aPrincipal),
                                        Constants.PayStubDelinkRequest.KEY_PAYSTUB_DELINK_CALL,
                                        userAgent,
                                        getString(R.string.mobile_mediation_service_endpoint),
                                        messageSignatureSignIn,
                                        httpHeaderTimeStamp, serverMacKey,
                                        deviceFingerPrint).execute();
                            } else {
                                // Offline path: shows the error page, whose retry button calls
                                // delinkPS again.
                                progressBarActivity.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                String key;
                                errorTitleText.setText(getResources()
                                        .getString(R.string.error_title));
                                key = Constants.ErrorCode.ERROR_CODE_PREFIX
                                        + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
                                // The message resource is looked up by name, as the error prefix
                                // followed by the internet-connection code. getIdentifier returns
                                // 0 when no such string exists, and getString(0) then throws
                                // Resources.NotFoundException.
                                int resId = getResources().getIdentifier(key,
                                        "string", getPackageName());
                                String errorMessage = getResources().getString(
                                        resId);
                                errorMessageText.setText(errorMessage);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Takes a View so it matches the signature Android requires for onClick handlers named in
     * layout XML; the view itself is ignored.
     */
    public void delinkPaystub(View v) {

        delinkPS();

    }

    /**
     * Calls the superclass back handling directly, so onKeyUp's menu and exit-dialog checks are
     * skipped.
     */
    public void goBack(View v) {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Menu opens the sliding menu. Back first closes an open menu, then shows the exit dialog
        // when fromSignIn is set, and otherwise goes back normally.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            getSlidingMenu().showBehind();
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && getSlidingMenu().isBehindShowing()) {
            getSlidingMenu().showAbove();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromSignIn == true) {
                showExitDialog(DelinkPayStub.this);
            } else {
                this.onBackPressed();
            }
        }
        // Back is always reported as handled; other keys, Menu included, return the superclass
        // result.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }

    /**
     * This method will be called from the <code>AsyncTask</code> once the
     * operation is completed on the background
     *
     * @param httpResponse HTTP response body
     * @param source       Request that produced the response
     */

    @Override
    public void taskComplete(final String httpResponse, final String source) {

        // Only the delink reply is handled here. A blank response is ignored. A response starting
        // with NOK shows the generic error. Any JSON with the error-code key takes the error path,
        // and everything else is treated as a delink result.
        String err = null;
        // Sign-out replies also arrive here, because invokeSignOutService passes this activity as
        // the callback, and they return at this check.
        if (!Constants.PayStubDelinkRequest.KEY_PAYSTUB_DELINK_CALL.equals(source)) {
            return;
        }
        try {
            //If httpResponse is not blank
            if (StringUtils.isNotBlank(httpResponse)) {
                if (httpResponse.startsWith(Constants.Common.NOK)) {

                    errorMessageText
                            .setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
                    mainLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    progressBarActivity.setVisibility(View.GONE);
                } else {
                    // A reply that is not valid JSON throws here and falls through to the catch,
                    // which shows the generic error page.
                    JSONObject ob = new JSONObject(httpResponse);
                    //if httpResponse has errorCode 
                    if (ob.has(Constants.ActivityReply.KEY_ERROR_CODE)) {
                        if (ob.has(Constants.ActivityReply.KEY_ERROR_CODE)) {
                            err = ob.getString(Constants.ActivityReply.KEY_ERROR_CODE);
                        }
                        //if httpResponse has errorDescription     
                        if (ob.has("errDesc")) {
                            errorMessageText.setText(ob
                                    .getString("errDesc"));


                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            progressBarActivity.setVisibility(View.GONE);

                        } //if httpResponse has errorMessage     
                        else if (ob.has("errMsg")) {
                            errorMessageText.setText(ob
                                    .getString("errMsg"));

                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            progressBarActivity.setVisibility(View.GONE);

                        } else if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(err)
                                && !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(err)) {
                            errorMessageText
                                    .setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            progressBarActivity.setVisibility(View.GONE);

                        } else if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
                                .equals(err)
                                || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
                                .equals(err)) {
                            progressBarActivity.setVisibility(View.GONE);

                            showSessionTimeoutDialog(this, err);
                        }
                    } else {
                        // A JSON reply without an error code is treated as the delink result.
                        handleDelinkResponse(httpResponse);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorMessageText
                    .setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            progressBarActivity.setVisibility(View.GONE);
        }
    }

    //Handle Delink Response and based on the response display the success page
    private void handleDelinkResponse(String httpResponse) {
        mainLayout.setVisibility(View.VISIBLE);
        progressBarActivity.setVisibility(View.GONE);
        try {
            JSONObject respobj = new JSONObject(httpResponse);
            String ss = new String();
            paystubDataSettings = getSharedPreferences(
                    Constants.Preferences.PAYSTUB_DATA, Context.MODE_PRIVATE);
            paystubDiscoverySettings = getSharedPreferences(
                    Constants.Preferences.PAYSTUB_DISCOVERYTYPE,
                    Context.MODE_PRIVATE);
            ss = paystubDataSettings.getString("psJSONDATA", "");
            psDataJSON = new JSONObject(ss);
            // The discovery type is saved in the preference file of the same name, under a key
            // with that name.
            if (respobj.has(Constants.Preferences.PAYSTUB_DISCOVERYTYPE)) {
                String delinkdiscoverytype = respobj
                        .getString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE);
                paystubDiscoverySettings
                        .edit()
                        .putString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE,
                                delinkdiscoverytype).apply();
            }

            // updating authtype and auth_elements
            if (respobj.has(Constants.SignInReply.PS_AUTHTYPE)) {
                // The auth type is read as an int and stored as its string form; for example, 3
                // becomes "3". Each update is written with apply(), which saves asynchronously.
                psDataJSON.put(Constants.SignInReply.PS_AUTHTYPE, String
                        .valueOf(respobj
                                .getInt(Constants.SignInReply.PS_AUTHTYPE)));
                paystubDataSettings
                        .edit()
                        .putString("psJSONDATA", psDataJSON.toString())
                        .apply();

            }
            // Auth elements are copied over as whatever JSON value the reply holds.
            if (respobj.has(Constants.SignInReply.PS_AUTH_ELEMENTS)) {
                psDataJSON.put(
                        Constants.SignInReply.PS_AUTH_ELEMENTS,
                        respobj.get(Constants.SignInReply.PS_AUTH_ELEMENTS));
                paystubDataSettings
                        .edit()
                        .putString("psJSONDATA", psDataJSON.toString())
                        .apply();
            }
            if (respobj.has("success")) {
                // "Y" sets the static TransactionActivity.firstTimeActivity flag and keeps the
                // dialog's default text. Any other value shows the error text in the same dialog.
                if (respobj.getString("success").equals(
                        "Y")) {
                    TransactionActivity.firstTimeActivity = true;
                    showSuccessDelinkedDialog(DelinkPayStub.this, null);
                } else {
                    showSuccessDelinkedDialog(DelinkPayStub.this,
                            "An Error Occured, while Delinked. Return to Home Page.");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Byte-array replies are ignored; this screen reacts only to string replies.
     */
    @Override
    public void taskComplete(byte[] byteArray, String source, String reference) {

    }

    /**
     * Each branch compares the clicked view by identity with a stored widget. The dialog button
     * fields point at the buttons of the most recently shown dialog of each kind.
     */
    @Override
    public void onClick(View view) {
        if (view == sideBarButton) {
            getSlidingMenu().showBehind();
        }
        if (view == logoutButton) {
            showLogoutDialog(DelinkPayStub.this);
        }
        if (view == dialogLogoutButton) {
            // invokeSignOutService reads the cached sign-in replies, so it must run before
            // launchBroadcastSignOut purges them.
            Constants.SingInChecking.CHECK_SIGN_IN = false;
            logoutDialog.dismiss();
            invokeSignOutService();
            launchBroadcastSignOut();
            GoogleAnalyticsTracker.configureGoogleAnalytics(this);
            // Sends an analytics event hit with sign-out category, action and label. The label
            // reads index 1 of SideBarApplication.sLocations, so that array needs at least two
            // entries.
            HashMap<String, String> hitParameters = new HashMap<>();
            hitParameters.put("&t", "event");
            hitParameters.put("&ec", "Sign Out");
            hitParameters.put("&ea", "Sign Out Select");
            hitParameters.put("&el", "Sign Out from "+SideBarApplication.sLocations[1].getMenuName());
            GoogleAnalyticsTracker.sendScreen(hitParameters);
        }
        if (view == dialogCancelButton) {
            logoutDialog.dismiss();
        }
        // Unlike logout and exit, closing the timeout dialog sends no sign-out request; it only
        // clears the cache and returns to sign-in.
        if (view == sessionTimeoutCloseButton) {
            sessionTimeoutDialog.dismiss();
            Constants.SingInChecking.CHECK_SIGN_IN = false;
            launchBroadcastSignOut();
        }
        if (view == dialogExitCancel) {
            exitDialog.dismiss();
        }

        if (view == dialogExitOk) {
            Constants.SingInChecking.CHECK_SIGN_IN = false;
            exitDialog.dismiss();
            invokeSignOutService();
            launchBroadcastSignOut();
            GoogleAnalyticsTracker.configureGoogleAnalytics(this);
            HashMap<String, String> hitParameters = new HashMap<>();
            hitParameters.put("&t", "event");
            hitParameters.put("&ec", "Sign Out");
            hitParameters.put("&ea", "Sign Out Select");
            hitParameters.put("&el", "Sign Out from "+SideBarApplication.sLocations[1].getMenuName());
            GoogleAnalyticsTracker.sendScreen(hitParameters);
        }
        // Opens TransactionActivity without finishing this activity.
        if (view == delinkOkButton) {
            delinkDialog.dismiss();
            Intent i = new Intent(DelinkPayStub.this,
                    TransactionActivity.class);
            startActivity(i);
        }
        // Retry from the error page hides both pages, shows the spinner and sends the delink
        // request again.
        if (view == errorButton) {
            progressBarActivity.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            delinkPS();
        }
    }

    /**
     * Removes only the four cached reply objects, broadcasts the sign-out action, then starts
     * SignInActivity with no enter animation and the right_left exit animation.
     */
    private void launchBroadcastSignOut() {
        ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
        ObjectCache.getInstance().purge(HomeReplyVO.TAG);
        ObjectCache.getInstance().purge(SignInReplyVO.TAG);
        ObjectCache.getInstance().purge(
                SignInSecondaryAuthenticationReplyVO.TAG);
        Intent i = new Intent();
        i.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
        sendBroadcast(i);

        Intent signInIntent = new Intent(DelinkPayStub.this,
                SignInActivity.class);
        startActivity(signInIntent);
        overridePendingTransition(0, R.anim.right_left);

    }

    /**
     * Invoking the Sign-Out Service
     */
    private void invokeSignOutService() {
        // Retrieve SignInResponse from Object Cache
        SignInReplyVO aSignInReplyVO = null;
        Object signInReplyVO = ObjectCache.getInstance().fetch(
                SignInReplyVO.TAG);
        if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
            aSignInReplyVO = (SignInReplyVO) signInReplyVO;
        }

        // Retrieve SignInSecondaryAuthenticationResponse from Object Cache
        Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
                SignInSecondaryAuthenticationReplyVO.TAG);
        if (signInSecAuthReplyVO != null
                && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
            aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
        }

        // Retrieve device's UserAgent from Cache
        String userAgent = (String) ObjectCache.getInstance().fetch(
                Constants.Common.KEY_DEVICE_USER_AGENT);

        if (aSignInReplyVO != null) {
            // Create an sign-out Request object
            AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
                    aSignInReplyVO.getAccountToken(),
                    aSignInReplyVO.getSessionToken(),
                    aSignInReplyVO.getProgramId());

            if (aSignoutRequestVO != null) {
                // Retrieve the User if it exists in the object cache
                IPrincipal aPrincipal = null;
                Object anUser = ObjectCache.getInstance().fetch(
                        User.TAG);
                if (anUser != null && anUser instanceof User) {
                    aPrincipal = (IPrincipal) anUser;
                }
                if (aPrincipal != null) {

                    // Send Signout request
                    ConnectionUtils connection = new ConnectionUtils(
                            getApplicationContext());
                    if (connection != null) {
                        if (connection.checkConnectivity()) {
                            AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                                    this,
                                    aSignoutRequestVO.valuePairs(aPrincipal),
                                    Constants.SignOutRequest.KEY_SIGN_OUT,
                                    userAgent,
                                    getString(R.string.mobile_mediation_service_endpoint))
                                    .execute();
                        } else {
                            // When offline, the error page is shown here, but the callers still
                            // run launchBroadcastSignOut next and move to SignInActivity.
                            String key;
                            progressBarActivity.setVisibility(View.GONE);
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorTitleText.setText(getResources().getString(
                                    R.string.error_title));
                            key = Constants.ErrorCode.ERROR_CODE_PREFIX
                                    + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
                            int resId = getResources().getIdentifier(key,
                                    "string", getPackageName());
                            String errorMessage = getResources().getString(resId);
                            errorMessageText.setText(errorMessage);
                        }
                    }
                }
            }
        }

    }

    /**
     * @param context Current Activity instance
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
        dialogCancelButton.setOnClickListener(this);
        dialogLogoutButton.setOnClickListener(this);
        logoutDialog.show();
    }

    /**
     * @param context Current Activity instance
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
        logoutMessage
                .setText(Html.fromHtml(getResources().getString(
                        R.string.exit_message)));
        dialogExitCancel.setOnClickListener(this);
        dialogExitOk.setOnClickListener(this);
        exitDialog.show();
    }

    /**
     * @param context   Current Activity instance
     * @param errorCode Error code sent by the server
     */
    private void showSessionTimeoutDialog(Activity context, String errorCode) {

        sessionTimeoutDialog = new Dialog(context);
        sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sessionTimeoutDialog.setContentView(R.layout.session_timeout);
        sessionTimeoutDialog.setCancelable(false);
        sessionText = (TextView) sessionTimeoutDialog
                .findViewById(R.id.sessionTimeoutMessage);
        String key = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
        int resId = getResources().getIdentifier(key, "string", getPackageName());
        String errorMessage = getResources().getString(resId);
        sessionText.setText(errorMessage);

        sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
                .findViewById(R.id.sessionTimeoutClosebutton);
        sessionTimeoutCloseButton.setOnClickListener(this);
        sessionTimeoutDialog.show();
    }

    /**
     * Non-cancelable result dialog. A null errmg keeps the layout's own message, and any other
     * value replaces it.
     */
    private void showSuccessDelinkedDialog(Activity context, String errmg) {
        delinkDialog = new Dialog(context);
        delinkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        delinkDialog.setContentView(R.layout.delink_success);
        delinkDialog.setCancelable(false);
        delinktext = (TextView) delinkDialog.findViewById(R.id.delinkMessage);
        if (errmg != null) {
            delinktext.setText(errmg);
        }

        delinkOkButton = (Button) delinkDialog.findViewById(R.id.delinkOkButton);
        delinkOkButton.setOnClickListener(this);
        delinkDialog.show();
    }
}
