/*
 * Runs the sign-in screen. It checks the username and password locally, then posts a signed form
 * request through AsynchronousTaskExecutor, whose reply comes back into taskComplete(String,
 * String) and is routed by its source key. A primary reply goes to handleSignInReply. When that
 * reply asks for secondary authentication, a date-of-birth picker calls
 * invokeSignInSecAuthService, and its reply goes to handleSignInSecAuthReply. Both success paths
 * save feature-list, paystub and eConsent data, then refresh brand images through
 * storeContentUrlImages; navigation waits until every image download has reported back through
 * taskComplete(byte[], String, String). The Triple DES key and IV built in onCreate from the
 * cached startup encryption string are shared by every encrypt and decrypt here, so onCreate must
 * run before any of them.
 */
package com.obrelia.moneynetwork.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.GCMServerRegistration;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.alerts.AlertCenterActivity;
import com.obrelia.moneynetwork.activity.appsettings.AppSettingsActivity;
import com.obrelia.moneynetwork.activity.content.PrivacyPolicyActivity;
import com.obrelia.moneynetwork.activity.content.TermsAndConditionsActivity;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.home.TransactionActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.activity.pref.AlertPreferenceActivity;
import com.obrelia.moneynetwork.activity.profile.AccountProfileActivity;
import com.obrelia.moneynetwork.cache.FileCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.parser.SignInReplyParser;
import com.obrelia.moneynetwork.parser.SignInSecondaryAuthenticationReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.task.AsynchronousTaskGetExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.util.codec.DigestUtils;
import com.obrelia.moneynetwork.vo.BrandContent;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.FeatureList;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserCredentials;
import com.obrelia.moneynetwork.vo.UserPreference;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignInRequestVO;
import com.obrelia.moneynetwork.vo.request.SignInSecondaryAuthenticationRequestVO;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * Sign in screen.
 */
@SuppressLint("HandlerLeak") public class SignInActivity extends SlidingFragmentActivity implements View.OnClickListener,
    AsynchronousTaskCallback {

  /**
   * Logging tag
   */
  public static final String TAG = SignInActivity.class.getCanonicalName();

  /**
   * Algorithm name for the SecretKeySpec built in onCreate. The same key spec serves every
   * TripleDESEncryptor call in this activity: remembered username, account token, program id,
   * names and brand name.
   */
  private static String ENCRYPTION_KEY_TYPE = "DESede";

  /**
   * Discovery type from the latest successful reply. It is compared with the value read from the
   * paystub discovery preferences and written under psDiscoveryType only when the two differ.
   */
  private String paystubDiscoverytype;

  /**
   * Header textview
   */
  private TextView headerScreenText;

  /**
   * Container behind the inline error row. Its background switches to the error colour whenever a
   * validation or server message is shown, and the Watcher sets it back to the normal colour on
   * any text change.
   */
  private LinearLayout signInErrorLayout = null;

  /**
   * Inline error row, hidden in onCreate. It shows both local validation failures and server error
   * messages, with the text held in invalidUserNameText.
   */
  private LinearLayout invalidUserName;

  /**
   * Message in the inline error row. It comes from string resources, from the local error-message
   * database, or from a resource found by error code.
   */
  private TextView invalidUserNameText;

  /**
   * Sign-in button. Its drawable turns green only while both fields hold text, and its
   * clickability is switched off while a request is running and back on by onResume or an error
   * reply.
   */
  private Button submitButton;

  /**
   * Link to TroubleSignInActivity. It is made unclickable together with the other form controls
   * while a request runs.
   */
  private TextView troubleSignIn;

  /**
   * Username edittext
   */
  private EditText usernameText;

  /**
   * Password edittext
   */
  private EditText passwordText;

  /**
   * userName string
   */
  private String inputUsername;

  /**
   * passWord string
   */
  private String inputPassword;

  /**
   * Remember me checkbox
   */
  private CompoundButton rememberMe;

  /**
   * ProgressBar shown while signing in
   */
  private ProgressBar progressBar;

  /**
   * Background logo image
   */
  private ImageView navBarImage = null;

  /**
   * Sidebar button image
   */
  private ImageView sideBarButton = null;

  /**
   * Logout button image
   */
  private ImageView logoutButton = null;

  /**
   * Logout dialog cancel button
   */
  private Button dialogCancelButton = null;

  /**
   * Logout dialog logout button
   */
  private Button dialogLogoutButton = null;

  /**
   * Session timeout close button
   */
  private Button sessionTimeoutCloseButton = null;

  /**
   * Dialog for logout confirmation
   */
  private Dialog logoutDialog = null;

  /**
   * Dialog for session timeout
   */
  private Dialog sessionTimeoutDialog = null;

  /**
   * Message view in the session-timeout dialog, filled from the string resource named by the error
   * code.
   */
  private TextView sessionText = null;

  /**
   * User Preferences
   */
  private SharedPreferences newUserSettings = null;

  /**
   * Account token Setting
   */
  private SharedPreferences accountTokenSettings = null;

  /**
   * Feature List Preferences
   */
  private SharedPreferences featureListSettings = null;

  /**
   * Paystub Data Preferences
   */
  private SharedPreferences paystubDataSettings = null;

  /**
   * eConsent Preferences
   */

  private SharedPreferences eConsentSettings = null;

  /**
   * Boolean for new user or existing user
   */
  private Boolean isNewUser = Boolean.TRUE.booleanValue();

  /**
   * Boolean for remembered user
   */
  private Boolean isRemember = Boolean.FALSE.booleanValue();

  /**
   * Progress Dialog obj
   */
  private ProgressDialog pDialog = null;

  /**
   * Account token
   */
  private String acctToken = null;

  /**
   * sourceAPI for token
   */
  private String sourceAPI = null;

  /**
   * Request body
   */
  private String requestBody = null;

  /**
   * Request timestamp
   */
  private String httpHeaderTimeStamp = null;

  /**
   * Message signature
   */
  private String messageSignatureSignIn = null;

  /**
   * MAC key
   */
  private String serverMacKey = null;

  /**
   * DeviceFingerPrint
   */
  private String deviceFingerPrint = null;

  /**
   * Common Utils
   */
  private AssortedUtils aCommonUtils = null;

  /**
   * Try-again button on the full-page error view. onClick restores the form and resends the
   * request.
   */
  private LinearLayout errorButton;

  /**
   * Full-page error view that replaces mainLayout. It appears when there is no connectivity, when
   * a reply starts with the failure marker, and when a secondary reply cannot be parsed.
   */
  private LinearLayout errorLayout;

  /**
   * Body text of the full-page error, set from an error-code string resource.
   */
  private TextView errorMessageText;

  /**
   * Title of the full-page error, set only on the offline paths.
   */
  private TextView errorTitleText;

  /**
   * Scrollable sign-in form. It is hidden while errorLayout is shown and made visible again by the
   * try-again button.
   */
  private ScrollView mainLayout;

  private TextView termsConditionsText;

  private TextView privacyPolicyText;

  /**
   * Part at index 2 of the cached startup encryption string split on '$'. Its bytes become the
   * DESede key.
   */
  private String encryptKey;

  /**
   * Part at index 1 of the same string. Its first eight characters become the eight IV bytes, so
   * it must be at least eight characters long.
   */
  private String encryptSalt;

  private TextView copyRightText;

  /**
   * DESede key built once in onCreate. It stays null when no startup encryption string was cached.
   */
  private SecretKeySpec keySpec;

  /**
   * Eight-byte IV built next to keySpec and passed with it to every encrypt and decrypt here.
   */
  private IvParameterSpec ivParam;

  /**
   * Static handler, created only when brand image downloads are pending. The download callback
   * sends it an empty message after the last download, and that message triggers navigation.
   */
  public static Handler mHandler;

  /**
   * Running count of brand image downloads started and not cancelled for lack of connectivity. It
   * is compared with taskCount to find the last callback.
   */
  public int imageCount = 0;

  /**
   * Number of image-download callbacks received, successful or not. Navigation starts when it
   * equals imageCount.
   */
  public int taskCount = 0;

  /**
   * First vertical navigation image, drawn from the stored NAV brand image URL.
   */
  private ImageView vertNav1 = null;

  /**
   * Second vertical navigation image, drawn from the same NAV URL as vertNav1.
   */
  private ImageView vertNav2 = null;

  /**
   * True when this sign-in is handled as a first-time one: the stored new-user flag is true, or
   * the returned account token differs from the decrypted stored token. It decides whether caches
   * are wiped and where navigation goes.
   */
  private Boolean userFlag = false;

  /**
   * Guard for the date-of-birth callbacks, so only the first onDateSet per dialog sends the
   * secondary request. It is reset before the dialog opens, and the Cancel button also sets it.
   */
  private Boolean dateSetFlag = false;

  /**
   * Preferences holding the paystub discovery type and the paystubFirstTime flag.
   */
  private SharedPreferences paystubDiscoverySettings = null;

  /**
   * Set to false when a paystub discovery type other than NONE is already stored.
   */
  private boolean paystubFirstTime = true;

  /**
   * Paystub fields from the last successful reply, saved as a JSON string under psJSONDATA in the
   * PAYSTUB_DATA preferences.
   */
  JSONObject psDataJson;

  /**
   * Methods called on SignIn activity launch
   * 
   * @param savedInstanceState Bundle
   */
  public void onCreate(Bundle savedInstanceState) {

    // The superclass must create the sliding-menu activity before the content and menu views are
    // set below.
    super.onCreate(savedInstanceState);
    // Analytics is configured again before each hit in this class; this hit records a screen view
    // for the sign-in page.
    GoogleAnalyticsTracker.configureGoogleAnalytics(this);
    HashMap<String, String> hitParameters = new HashMap<String, String>();

    hitParameters.put("&t", "appview");
    hitParameters.put("&cd", Constants.ReportPages.SIGN_IN_PAGE);

    GoogleAnalyticsTracker.sendScreen(hitParameters);

    // The startup reply caches a '$'-separated string. Its parts at index 1 and index 2 supply the
    // salt and the key used for all local encryption.
    String encryptionData = (String) ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_ENCRYPTION);
   
    // The empty default keeps the length check below meaningful when nothing was cached.
    String[] splitEncrypt = new String[0];

    if (encryptionData != null) {
      // The dollar sign is escaped because split takes a regular expression. For example, "a$b$c"
      // splits into ["a", "b", "c"], giving salt "b" and key "c".
      splitEncrypt = encryptionData.split("\\$");
    }

    // Parts are taken by position: index 1 is the salt and index 2 is the key.
    if (splitEncrypt.length > 1) {
      encryptSalt = splitEncrypt[1];
      encryptKey = splitEncrypt[2];
    }

    // The key uses the bytes of encryptKey in the platform default encoding. The IV keeps the low
    // byte of each of the first eight salt characters, and eight bytes is the DESede block size.
    if (encryptKey != null || encryptSalt != null) {

      keySpec = new SecretKeySpec(encryptKey.getBytes(), ENCRYPTION_KEY_TYPE);
      ivParam =
          new IvParameterSpec(new byte[] { (byte) encryptSalt.charAt(0), (byte) encryptSalt.charAt(1),
              (byte) encryptSalt.charAt(2), (byte) encryptSalt.charAt(3), (byte) encryptSalt.charAt(4),
              (byte) encryptSalt.charAt(5), (byte) encryptSalt.charAt(6), (byte) encryptSalt.charAt(7) });

    }
    // A window feature must be requested before content is added, so this call has to precede
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // Views looked up later with findViewById come from this layout, so no lookup may move above
    // it.
    setContentView(R.layout.sign_in);

    setBehindContentView(R.layout.frame);
    // The menu fragment receives this class's TAG under KEY_PREVIOUS_ACTIVITY as its only
    // argument.
    Bundle b = new Bundle();
    b.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
    MenuListFragment fr = new MenuListFragment();
    fr.setArguments(b);
    setBehindContentView(R.layout.frame);
    // The menu fragment goes into R.id.frame, the container inflated by setBehindContentView;
    // without that layout the replace has no target.
    FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
    t.replace(R.id.frame, fr);
    t.commit();

    // The shadow, behind offset and scroll scale of the sliding menu come from resources and a
    // fixed factor of 0.25.
    setSlidingActionBarEnabled(true);
    getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
    getSlidingMenu().setShadowDrawable(R.drawable.shadow);
    getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
    getSlidingMenu().setBehindScrollScale(0.25f);

    navBarImage = (ImageView) findViewById(R.id.navBar);
    vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
    vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
    sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
    logoutButton = (ImageView) findViewById(R.id.logout);
    // These URLs are the ones the image-download callback saves after a successful download, so on
    // a fresh install each lookup passes null to DisplayBrandImage.
    SharedPreferences contentURLSettings = this.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);

    new AssortedUtils(this).DisplayBrandImage(navBarImage,
        contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());

    new AssortedUtils(this).DisplayBrandImage(vertNav1,
        contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());

    new AssortedUtils(this).DisplayBrandImage(vertNav2,
        contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());

    new AssortedUtils(this).DisplayBrandImage(sideBarButton,
        contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());

    new AssortedUtils(this).DisplayBrandImage(logoutButton,
        contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
        BrandContentType.SIGNOUT_LOCK.getCode());

    // isNewUser defaults to true when the new-user flag has never been written.
    newUserSettings =
        this.getSharedPreferences(Constants.Preferences.NEW_USER_PREF, MODE_PRIVATE);
    isNewUser = newUserSettings.getBoolean(Constants.Preferences.NEW_USER_PREF, true);

    aCommonUtils = new AssortedUtils(this);

    // Touch modes: 0 = margin, 1 = fullscreen, 2 = none
    if (isNewUser || (!aCommonUtils.checkFeatureList())) {
      // New users, and users whose feature-list check fails, get a locked menu: no swipe either
      // way and no sidebar button. Everyone else gets swipe access and a sidebar button wired to
      // onClick.
      getSlidingMenu().setTouchModeAbove(2);
      getSlidingMenu().setTouchModeBehind(2);
      sideBarButton.setVisibility(View.GONE);
    } else {
      getSlidingMenu().setTouchModeAbove(1);
      getSlidingMenu().setTouchModeBehind(0);
      sideBarButton.setVisibility(View.VISIBLE);
      sideBarButton.setOnClickListener(this);
    }

    Bundle extras = getIntent().getExtras();

    if (extras != null) {
      // When the launching intent has extras, the SignIn extra is copied into the static flag; a
      // few steps below it is set to false regardless.
      Constants.SingInChecking.CHECK_SIGN_IN =
          (Boolean) getIntent().getSerializableExtra("SignIn");
    }

    headerScreenText = (TextView) findViewById(R.id.headerscreentext);
    headerScreenText.setText(this.getResources().getString(R.string.header));
    copyRightText = (TextView) findViewById(R.id.copyrightsText);

    signInErrorLayout = (LinearLayout) findViewById(R.id.singinErrorLayout);
    invalidUserName = (LinearLayout) findViewById(R.id.invalid_username_password);
    invalidUserNameText = (TextView) findViewById(R.id.invalid_username_text);
    invalidUserName.setVisibility(View.GONE);

    String stringCopyright = copyRightText.getText().toString();
    String stringCopyrightTemp = stringCopyright.substring(2, 6);
    int year = Calendar.getInstance().get(Calendar.YEAR);

    if (year == Integer.parseInt(stringCopyrightTemp)) {
      stringCopyright = copyRightText.getText().toString();
    } else {
      stringCopyright = stringCopyright.replaceFirst(stringCopyrightTemp, String.valueOf(year));

    }

    copyRightText.setText(stringCopyright);
    // The static flag is cleared here whatever the intent carried. The navigation code and the
    // secondary reply handler set it true again.
    Constants.SingInChecking.CHECK_SIGN_IN = false;

    mainLayout = (ScrollView) findViewById(R.id.mainPage);
    errorLayout = (LinearLayout) findViewById(R.id.errorPage);
    errorMessageText = (TextView) findViewById(R.id.error_message);
    errorTitleText = (TextView) findViewById(R.id.errorTitle);
    // The try-again button shares the activity's onClick, which resends the request.
    errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
    errorButton.setOnClickListener(this);

    // Terms and conditions and PrivacyPolicy webpages
    termsConditionsText = (TextView) findViewById(R.id.termsConditions);
    privacyPolicyText = (TextView) findViewById(R.id.privacyPolicy);
    termsConditionsText.setOnClickListener(this);
    privacyPolicyText.setOnClickListener(this);

    // Both fields get their own Watcher. Each one clears the inline error and recolours the button
    // whenever either field changes.
    usernameText = (EditText) findViewById(R.id.username_text);
    passwordText = (EditText) findViewById(R.id.password_text);
    troubleSignIn = (TextView) findViewById(R.id.trouble_sign_in);
    troubleSignIn.setOnClickListener(this);

    // Watch username and password input
    usernameText.addTextChangedListener(new Watcher());
    passwordText.addTextChangedListener(new Watcher());

    rememberMe = (CompoundButton) findViewById(R.id.remember_me_checkbox);
    submitButton = (Button) findViewById(R.id.sign_in_button);
    // The button is enabled here only if the password field already has text at this point.
    if (passwordText.getText().length() > 0) {
      submitButton.setEnabled(true);
    }
    progressBar = (ProgressBar) findViewById(R.id.progressBarSignIn);
    // The progress bar starts invisible and is shown only while a request or an image download is
    // pending.
    progressBar.setVisibility(View.INVISIBLE);
    // The logout image stays hidden on the sign-in screen.
    logoutButton.setVisibility(View.GONE);
    // The default gradient stays until both fields hold text; after that the Watcher switches it
    // to green.
    submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
    submitButton.setOnClickListener(this);

    // The progress dialog is created with a spinner style.
    pDialog = new ProgressDialog(this);
    if (pDialog != null) {
      // Set progress style to spinner
      pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
  }

  /**
   * Method called on SignIn activity resume
   */
  public void onResume() {
    // Every control that invokeSignInService locks is re-enabled here, so returning to this screen
    // after a request leaves a usable form.
    super.onResume();

    progressBar.setVisibility(View.GONE);
    submitButton.setClickable(true);
    troubleSignIn.setClickable(true);
    termsConditionsText.setClickable(true);
    privacyPolicyText.setClickable(true);
    usernameText.setEnabled(true);
    passwordText.setEnabled(true);
    rememberMe.setEnabled(true);

    // newUserSettings now points at the remember-user preferences. The sign-in click writes
    // remember-me state through this same reference, and the reply handlers later point it back at
    // the new-user preferences before the navigation code writes through it.
    newUserSettings =
        this.getSharedPreferences(Constants.Preferences.REMEMBER_USER_PREF, MODE_PRIVATE);
    isRemember = newUserSettings.getBoolean(Constants.Preferences.REMEMBER_USER_PREF, false);
    String decryptUsername = "";

    // A remembered username is stored as Base64 text of its Triple DES ciphertext, the reverse of
    // the encoding in onClick. A missing value or any decryption failure leaves the username field
    // blank.
    if (isRemember) {

      String encryptUsername = newUserSettings.getString(Constants.Preferences.REMEMBER_USER_PREF_KEY, null);
      if (encryptUsername != null) {
        try {

          byte[] base64decodedSecretData = Base64.decodeBase64(encryptUsername.getBytes());
          decryptUsername = new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam), "UTF-8");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      newUserSettings =
          this.getSharedPreferences(Constants.Preferences.REMEMBER_USER_PREF, MODE_PRIVATE);

      usernameText.setText(decryptUsername);
      rememberMe.setChecked(true);
      // The password is always cleared on resume, even for a remembered user.
      passwordText.setText("");
      usernameText.requestFocus();
    } else {

      // Without remember-me both fields are emptied, so a username typed before leaving the screen
      // is not kept.
      usernameText.setText("");
      passwordText.setText("");
    }

  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Method called on SignIn activity pause
   */
  public void onPause() {

    super.onPause();

    // The GCM receiver is registered in processPushNotification, which sets this static flag. The
    // flag makes unregisterReceiver run at most once between onPause and onDestroy, since
    // unregistering a receiver that is not registered throws IllegalArgumentException.
    if (Constants.Common.CHECK_RECEIVER) {
      try {
        unregisterReceiver(mHandleMessageReceiver);
        GCMRegistrar.onDestroy(this);
        Constants.Common.CHECK_RECEIVER = false;
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }

    }
  }

  /**
   * Method called on SignIn activity destroy
   */

  public void onDestroy() {

    super.onDestroy();

    // Same guard as onPause. Whichever of the two runs first clears the flag, so the other one
    // skips the unregister.
    if (Constants.Common.CHECK_RECEIVER) {
      try {
        unregisterReceiver(mHandleMessageReceiver);
        GCMRegistrar.onDestroy(this);
        Constants.Common.CHECK_RECEIVER = false;
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }

    }
  }

  @Override
  public void onStop() {

    super.onStop();

  }

  /**
   * Method called on key release
   * 
   * @param keyCode int
   * @param event KeyEvent
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The menu key opens the sliding menu only when the feature-list check passes. Back closes an
    // open menu first. Otherwise Back tears down the shared object cache and leaves. Back always
    // returns true, so it is consumed; other keys fall through to the superclass.
    if (keyCode == KeyEvent.KEYCODE_MENU && aCommonUtils.checkFeatureList()) {
      getSlidingMenu().showBehind();
    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && getSlidingMenu().isBehindShowing() && aCommonUtils.checkFeatureList()) {
      getSlidingMenu().showAbove();
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {

      // The cache is cleared and destroyed only while APP_EXISTS holds AOK. Setting it to NOK
      // stops a repeated Back from destroying it again.
      if (Constants.Common.APP_EXISTS == Constants.Common.AOK) {

        ObjectCache.getInstance().clear();
        ObjectCache.destroy();
        Constants.Common.APP_EXISTS = Constants.Common.NOK;
      }
      onBackPressed();
    }
    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);

  }

  /**
   * Handles clicks on the screen's buttons and links
   * 
   * @param v View
   */
  public void onClick(View v) {

    // A single listener serves the form buttons, the links, the sidebar button and the dialog
    // buttons, so each case is keyed by view id.
    switch (v.getId()) {

      case R.id.tryAgainButton:
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_gradient));
        // sourceAPI is set before any request that can show the error page, so it is non-null
        // here. Both branches call invokeSignInService, which rebuilds the primary request from
        // the still-filled fields.
        if (sourceAPI.equals(Constants.SignInRequest.KEY_SIGN_IN)) {
          invokeSignInService();
        } else if (sourceAPI.equals(Constants.SignInSecondaryAuthenticationRequest.KEY_SIGN_IN_SECONDARY_AUTHENTICATION)) {
          invokeSignInService();
        }

        break;

      // Both logout-dialog buttons only dismiss the dialog.
      case R.id.logout_cancel_button:
        logoutDialog.dismiss();
        break;

      case R.id.logout_ok_button:
        logoutDialog.dismiss();
        break;

      case R.id.sidebar_button:
        getSlidingMenu().showBehind();
        break;

      case R.id.logout:
        this.showLogoutDialog(this);
        break;
      // The session-timeout dialog cannot be cancelled, so this button is its only way out.
      case R.id.sessionTimeoutClosebutton:
        sessionTimeoutDialog.dismiss();
        break;

      case R.id.sign_in_button:

        // A new attempt first clears any earlier inline error and resets the background colour.
        invalidUserName.setVisibility(View.GONE);
        signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));

        inputUsername = usernameText.getText().toString();
        inputPassword = passwordText.getText().toString();
        // The soft keyboard is hidden before validation and submission.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
          inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
              InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The username must be 6 to 40 characters inclusive. For example, a 5-character name stops
        // here with the username hint, before the pattern check runs.
        if (inputUsername.length() < 6 || inputUsername.length() > 40) {
          signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
          invalidUserNameText.setText(this.getText(R.string.hint_username_text));
          invalidUserName.setVisibility(View.VISIBLE);
          usernameText.requestFocus();
          return;
        }

        AssortedUtils aCommonUtils = new AssortedUtils(this);

        // After the length check, AssortedUtils applies its own pattern check to the username.
        if (!aCommonUtils.usernameValidation(inputUsername)) {

          signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
          invalidUserNameText.setText(this.getText(R.string.username_min_length_error));
          invalidUserName.setVisibility(View.VISIBLE);
          usernameText.requestFocus();
          return;
        }

        // The password must be 7 to 50 characters and pass passwordValidation. On failure the form
        // stays fully usable with the button enabled, unlike the blank-input branches below.
        if ((inputPassword.length() < 7) || (inputPassword.length() > 50) || (!aCommonUtils.passwordValidation(inputPassword))) {
          progressBar.setVisibility(View.INVISIBLE);
          signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
          submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
          invalidUserNameText.setText(this.getText(R.string.hint_password_Login));
          invalidUserName.setVisibility(View.VISIBLE);
          passwordText.requestFocus();
          submitButton.setClickable(true);
          submitButton.setEnabled(true);
          troubleSignIn.setClickable(true);
          termsConditionsText.setClickable(true);
          privacyPolicyText.setClickable(true);
          usernameText.setEnabled(true);
          passwordText.setEnabled(true);
          rememberMe.setEnabled(true);
          return;
        }

        // These blank checks run after the length and pattern checks, so they see only input that
        // passed both. When one fires it also disables the submit button, and onResume enables it
        // again.
        if (StringUtils.isBlank(inputUsername) && StringUtils.isBlank(inputPassword)) {
          progressBar.setVisibility(View.INVISIBLE);
          signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
          submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
          invalidUserNameText.setText(this.getText(R.string.user_pass_empty_error));
          invalidUserName.setVisibility(View.VISIBLE);
          usernameText.requestFocus();
          submitButton.setClickable(false);
          submitButton.setEnabled(false);
          troubleSignIn.setClickable(true);
          termsConditionsText.setClickable(true);
          privacyPolicyText.setClickable(true);
          usernameText.setEnabled(true);
          passwordText.setEnabled(true);
          rememberMe.setEnabled(true);
          return;
        }

        if (StringUtils.isBlank(inputUsername)) {

          progressBar.setVisibility(View.INVISIBLE);
          signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
          submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
          invalidUserNameText.setText(this.getText(R.string.username_empty_error));
          invalidUserName.setVisibility(View.VISIBLE);
          usernameText.requestFocus();
          submitButton.setClickable(false);
          submitButton.setEnabled(false);
          troubleSignIn.setClickable(true);
          termsConditionsText.setClickable(true);
          privacyPolicyText.setClickable(true);
          usernameText.setEnabled(true);
          passwordText.setEnabled(true);
          rememberMe.setEnabled(true);
          return;
        }

        if (StringUtils.isBlank(inputPassword)) {

          progressBar.setVisibility(View.INVISIBLE);
          signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
          submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
          invalidUserNameText.setText(this.getText(R.string.password_empty_error));
          invalidUserName.setVisibility(View.VISIBLE);
          passwordText.requestFocus();
          submitButton.setClickable(false);
          submitButton.setEnabled(false);
          troubleSignIn.setClickable(true);
          termsConditionsText.setClickable(true);
          privacyPolicyText.setClickable(true);
          usernameText.setEnabled(true);
          passwordText.setEnabled(true);
          rememberMe.setEnabled(true);
          return;
        }

        // A checked box stores the username as Base64 text of its Triple DES ciphertext, which
        // onResume reads back. If encryption throws, encryptUsername_new stays null and that null
        // is what gets written.
        if (rememberMe.isChecked()) {

          String encryptUsername_new = null;

          // newUserSettings refers to the remember-user preferences at this point, because
          // onResume reassigned it.
          SharedPreferences.Editor editor = newUserSettings.edit();
          editor.putBoolean(Constants.Preferences.REMEMBER_USER_PREF, true);
          try {

            byte[] base64encodedSecretData =
                Base64.encodeBase64(TripleDESEncryptor.encrypt(inputUsername.getBytes(), keySpec, ivParam));
            encryptUsername_new = new String(base64encodedSecretData);
          } catch (Exception e) {
            e.printStackTrace();
          }
          editor.putString(Constants.Preferences.REMEMBER_USER_PREF_KEY, encryptUsername_new);
          editor.commit();
        } else {

          // An unchecked box removes both the flag and the stored username, so the next onResume
          // leaves the fields blank.
          SharedPreferences.Editor editor = newUserSettings.edit();

          editor.remove(Constants.Preferences.REMEMBER_USER_PREF);
          editor.remove(Constants.Preferences.REMEMBER_USER_PREF_KEY);
          editor.commit();

        }
        // The request is sent before the attempt event is recorded. The reply arrives later
        // through taskComplete.
        invokeSignInService();
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        HashMap<String, String> hitParametersSignIn = new HashMap<String, String>();

        hitParametersSignIn.put("&t", "event");
        hitParametersSignIn.put("&ec", "Sign In");
        hitParametersSignIn.put("&ea", "Sign In Attempt");
        hitParametersSignIn.put("&el", "Attempt from Sign In Form");

        GoogleAnalyticsTracker.sendScreen(hitParametersSignIn);

        break;

      case R.id.trouble_sign_in:

        // The trouble-signing-in link opens TroubleSignInActivity, with a right-to-left transition
        // requested first.
        Intent nav = new Intent(this, TroubleSignInActivity.class);
        overridePendingTransition(0, R.anim.right_left);
        startActivity(nav);

        break;

      case R.id.termsConditions:

        Intent terms_conditions = new Intent(this, TermsAndConditionsActivity.class);
        // The terms screen receives this class's TAG as the extra name, with the value "From
        // SignIn".
        terms_conditions.putExtra(TAG, "From SignIn");
        startActivity(terms_conditions);

        break;

      case R.id.privacyPolicy:

        Intent privacyPolicy = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(privacyPolicy);

        break;

    }
  }

  /**
   * Class for Watching the event when changing the text in the username and password
   */

  public class Watcher implements TextWatcher {

    /**
     * All three callbacks do the same thing: clear the inline error and turn the button green only
     * when both fields hold text. None of them changes whether the button is enabled or clickable.
     */
    public void afterTextChanged(Editable s) {
      signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
      invalidUserName.setVisibility(View.GONE);
      if (passwordText.getText().toString().length() > 0 && usernameText.getText().toString().length() > 0) {
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_gradient));
      } else {
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
      }
    }

    /**
     * Runs before the change, so the colour reflects the old text; afterTextChanged then corrects
     * it to the new text.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
      invalidUserName.setVisibility(View.GONE);
      if (passwordText.getText().toString().length() > 0 && usernameText.getText().toString().length() > 0) {
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_gradient));
      } else {
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
      }
    }

    /**
     * Same reset as afterTextChanged, applied while the text is changing.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
      invalidUserName.setVisibility(View.GONE);
      if (passwordText.getText().toString().length() > 0 && usernameText.getText().toString().length() > 0) {
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_gradient));
      } else {
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
      }
    }

  }

  /**
   * Method to Invoke signIn Service
   */
  private void invokeSignInService() {

    // The form is locked for the whole request. onResume, an error reply, or the date-picker
    // Cancel button unlocks it.
    progressBar.setVisibility(View.VISIBLE);
    submitButton.setClickable(false);
    troubleSignIn.setClickable(false);
    termsConditionsText.setClickable(false);
    privacyPolicyText.setClickable(false);
    usernameText.setEnabled(false);
    passwordText.setEnabled(false);
    rememberMe.setEnabled(false);

    // The fields are read again rather than using inputUsername and inputPassword, so a retry from
    // the error page sends what the fields hold now.
    String inputUsername = usernameText.getText().toString();
    String inputPassword = passwordText.getText().toString();

    // UserCredentials gets the MD5 hex digest of the password for both of its password arguments.
    UserCredentials aUserCredentials =
        new UserCredentials(inputUsername, DigestUtils.md5Hex(inputPassword), DigestUtils.md5Hex(inputPassword));
    aUserCredentials.passwordMismatch();
    DroidUtils droidUtils = new DroidUtils(this);

    if (droidUtils != null) {

      // The request value object gets the raw password, and its valuePairs supply the form fields
      // that are both signed and sent.
      AbstractRequestVO aSignInRequestVO = new SignInRequestVO(inputUsername, inputPassword);

      if (aSignInRequestVO != null) {
        /* Principal */
        User anUser = new User(PrincipalType.USER.getCode());

        if (anUser != null) {

          IPrincipal aPrincipal = anUser;
          if (aPrincipal != null) {

            aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils.getDeviceId());
            aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
            aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());

            UserPreference userPreference =
                new UserPreference(CharUtils.toChar(Constants.Common.AOK), CharUtils.toChar(Constants.Common.AOK),
                    CharUtils.toChar(Constants.Common.AOK), CharUtils.toChar(Constants.Common.AOK));
            aPrincipal.getEditPrincipalScheme().setUserPreference(userPreference);

            ObjectCache.getInstance().store(User.TAG, anUser);

            // sourceAPI is set before the connectivity check, so the try-again button knows which
            // request to resend even when nothing was sent.
            sourceAPI = Constants.SignInRequest.KEY_SIGN_IN;

            // Build the request body used for the message signature
            StringBuffer request = new StringBuffer();
            // Only request_data is URL-encoded as UTF-8; other values are appended raw. Each pair
            // ends with '&'. For example, pairs a=1 and request_data={x} give
            // "a=1&request_data=%7Bx%7D&" before trimming.
            for (NameValuePair nvp : aSignInRequestVO.valuePairs(aPrincipal)) {
              if (nvp.getName().equals("request_data")) {
                try {
                  request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
                      .append('&');
                } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
                }
              } else {
                request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
              }
            }
            // This drops the trailing '&'. It needs at least one pair, because an empty buffer
            // would give substring(0, -1).
            requestBody = request.substring(0, (request.length() - 1)).toString();

            // The signature covers the body and this millisecond timestamp, keyed with the MAC key
            // from the startup reply. The same signature, timestamp and key are handed to the
            // executor.
            serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_MACKEY);
            httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());

            messageSignatureSignIn =
                DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);

            // If fingerprint generation throws, the error is only printed and deviceFingerPrint
            // keeps its earlier value, which is null on the first attempt.
            try {
              deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
            } catch (UnsupportedEncodingException e1) {
              e1.printStackTrace();
            } catch (GeneralSecurityException e1) {
              e1.printStackTrace();
            }
            String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
            ConnectionUtils connection = new ConnectionUtils(this);
            if (connection != null) {
              if (connection.checkConnectivity()) {
                // The executor gets this activity as its callback and KEY_SIGN_IN as its source.
                // taskComplete compares that same string to choose handleSignInReply.
                AsynchronousTaskExecutor executor =
                    (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(SignInActivity.this,
                        aSignInRequestVO.valuePairs(aPrincipal), Constants.SignInRequest.KEY_SIGN_IN, userAgent,
                        getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn,
                        httpHeaderTimeStamp, serverMacKey, deviceFingerPrint).execute();
              } else {

                // Without connectivity no request is made. The form is swapped for the full-page
                // error, and the form controls stay locked until the try-again button or onResume.
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                errorTitleText.setText(this.getResources().getString(R.string.error_title));
                // Internet connection error message
                String errorkey =
                    Constants.ErrorCode.ERROR_CODE_PREFIX.concat(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
                // getIdentifier returns 0 when no string resource has the built name, and
                // getString then throws Resources.NotFoundException.
                int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
                String errorMessage = this.getResources().getString(resId);

                errorMessageText.setText(errorMessage);

              }
            }
          }
        }
      }
    }

  }

  @Override
  public void taskComplete(String response, String source) {

    // A blank response changes nothing, so the progress bar and the locked controls stay as they
    // are.
    if (StringUtils.isNotBlank(response)) {

      // A reply starting with NOK is split on PIPE_AS_DELIMITER, and element 1 is the error code.
      // The message is the string resource named by ERROR_CODE_PREFIX plus that code.
      if (response.startsWith(Constants.Common.NOK)) {

        // Parse Error Code and populate
        String strArray[] = StringUtils.split(response, Constants.Common.PIPE_AS_DELIMITER);

        if (strArray != null && strArray.length > 1 && StringUtils.isNotBlank(strArray[1])) {

          String errorkey = Constants.ErrorCode.ERROR_CODE_PREFIX.concat(strArray[1]);
          int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
          String errorMessage = this.getResources().getString(resId);
          errorMessageText.setText(errorMessage);

        }
        // The error page is shown even when no code was found; errorMessageText then keeps
        // whatever it held before.
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        return;
      }

      else if (source.equals(Constants.SignInRequest.KEY_SIGN_IN)) {

        // Before parsing, the button colour is set again from the current field contents.
        if ((passwordText.getText().toString().length() > 0) && (usernameText.getText().toString().length() > 0)) {
          submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_gradient));
        } else {
          submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.signin_gradient));
        }

        handleSignInReply(response);

      }

      else if (source.equals(Constants.SignInSecondaryAuthenticationRequest.KEY_SIGN_IN_SECONDARY_AUTHENTICATION)) {
        // Any other source string is ignored.
        handleSignInSecAuthReply(response);
      }

    }

  }

  private void processPushNotification() {

    // The flag is set before registering, so onPause or onDestroy will unregister the receiver
    // even if a later GCM call throws.
    Constants.Common.CHECK_RECEIVER = true;
    // Check if GCM configuration is set
    GCMRegistrar.checkDevice(this);
    // Check if AndroidManifest.xml has permissions to use GCM
    GCMRegistrar.checkManifest(getApplicationContext());

    // The receiver listens for DISPLAY_MESSAGE_ACTION broadcasts for as long as it stays
    // registered.
    registerReceiver(mHandleMessageReceiver, new IntentFilter(Constants.GCM.DISPLAY_MESSAGE_ACTION));
    // Get GCM registration id
    final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
    // Check if regid already presents

    if (regId.equals("")) {
      // Registration is not present, register now with GCM
      GCMRegistrar.register(getApplicationContext(), Constants.GCM.SENDER_ID);
    } else {
      // Device is already registered on GCM

      GCMServerRegistration gcmObj = new GCMServerRegistration(getApplicationContext());
      // An existing registration id is sent to the app server through GCMServerRegistration. With
      // no id, GCMRegistrar.register is asked for one using SENDER_ID.
      gcmObj.serverRegistration(regId);

    }
  }

  /**
   * Static receiver that only logs the GCM_EXTRA_MESSAGE text. Because it is static, one instance
   * is shared across activity instances, and the static CHECK_RECEIVER flag tracks whether it is
   * registered.
   */
  public final static BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String newMessage = intent.getExtras().getString(Constants.GCM.GCM_EXTRA_MESSAGE);
      Log.d(TAG, newMessage);
    }

  };

  /**
   * Moves to the respective activity (date of birth dialog, FirstTimeSignInActivity or the home screen)
   * 
   * @param response String
   */
  private void handleSignInReply(String response) {

    if (StringUtils.isNotBlank(response)) {

      User anUser = null;
      IPrincipal aPrincipal = null;
      String signinMacKeyVar = "";

      // The principal is the one invokeSignInService cached under User.TAG. If it is missing, or
      // the parser yields no reply object, the reply is dropped with no UI change.
      Object objectUser = ObjectCache.getInstance().fetch(User.TAG);
      if (objectUser != null && objectUser instanceof User) {
        anUser = (User) objectUser;
        aPrincipal = (IPrincipal) anUser;
      }
      if (aPrincipal != null) {

        SignInReplyParser aSignInReplyParser = new SignInReplyParser(response);

        SignInReplyVO aSignInReplyVO = aSignInReplyParser.build();

        if (aSignInReplyVO != null) {

          char signInResult = aSignInReplyVO.getResult();

          // A result of 'Y' means success. Every other value goes to the failure branch at the end
          // of this method.
          if ('Y' == signInResult) {

            // eConsent preferences are saved from the raw reply before the paystub fields are
            // processed.
            getseteConsentParams(response);

            // For my paystub feature enabling

            try {
              // The reply is parsed a second time as plain JSON for fields the reply object does
              // not expose. Missing string fields are cached as empty strings, and
              // PS_AUTH_ELEMENTS is cached as an array.
              JSONObject signinReplyJSON = new JSONObject(response);

              if (signinReplyJSON != null) {
                signinMacKeyVar =
                    JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.KEY_SIGNIN_MACKEY, "");

                ObjectCache.getInstance().store(Constants.SignInReply.KEY_SIGNIN_MACKEY, signinMacKeyVar);
                ObjectCache.getInstance()
                    .store(Constants.SignInReply.PS_DISCOVERYTYPE,
                        JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, ""));
                ObjectCache.getInstance().store(
                    Constants.SignInReply.PS_AUTHTYPE,
                    JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_AUTHTYPE, ""));
                ObjectCache.getInstance().store(Constants.SignInReply.PS_AUTH_ELEMENTS,
                    JSONUtils.getArrayFromJSON(signinReplyJSON, Constants.SignInReply.PS_AUTH_ELEMENTS));
                ObjectCache.getInstance()
                    .store(Constants.SignInReply.PS_EMPLOYERID,
                        JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYERID, ""));
                ObjectCache.getInstance()
                    .store(Constants.SignInReply.PS_EMPLOYER_NAME,
                        JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYER_NAME, ""));

                try {
                  // Only a non-empty discovery type builds the persisted paystub JSON. PS_AUTHTYPE
                  // and PS_REQUIRE_EMPLOYEEID are read strictly, so a reply missing either one
                  // throws JSONException, caught below, and nothing is written to PAYSTUB_DATA.
                  if (!(JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, "")
                      .equals(""))) {

                    psDataJson = new JSONObject();

                    psDataJson
                        .put(Constants.SignInReply.PS_DISCOVERYTYPE,
                            JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, ""));
                    psDataJson
                        .put(Constants.SignInReply.PS_EMPLOYERID,
                            JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYERID, ""));
                    psDataJson
                        .put(Constants.SignInReply.PS_EMPLOYER_NAME,
                            JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYER_NAME, ""));
                    psDataJson.put(Constants.SignInReply.PS_AUTHTYPE,
                        signinReplyJSON.getInt(Constants.SignInReply.PS_AUTHTYPE));
                    psDataJson.put(Constants.SignInReply.PS_REQUIRE_EMPLOYEEID,
                        signinReplyJSON.getBoolean(Constants.SignInReply.PS_REQUIRE_EMPLOYEEID));
                    // The auth-elements array is copied only when the reply has that key.
                    if (signinReplyJSON.has(Constants.SignInReply.PS_AUTH_ELEMENTS)) {
                      psDataJson.put(Constants.SignInReply.PS_AUTH_ELEMENTS,
                          signinReplyJSON.getJSONArray(Constants.SignInReply.PS_AUTH_ELEMENTS));
                    }

                    paystubDataSettings =
                        this.getSharedPreferences(Constants.Preferences.PAYSTUB_DATA, MODE_PRIVATE);

                    // apply writes asynchronously, unlike the commit calls used for the feature
                    // list and account data.
                    paystubDataSettings.edit().putString("psJSONDATA", psDataJson.toString()).apply();

                    paystubDiscoverySettings =
                        this.getSharedPreferences(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, MODE_PRIVATE);

                    // paystubFirstTime is stored as true when the PAYSTUB_DISCOVERYTYPE key is
                    // missing or holds NONE, and as false otherwise.
                    if (paystubDiscoverySettings.getString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, "NONE")
                        .equals("NONE")) {
                      paystubDiscoverySettings.edit().putBoolean("paystubFirstTime", true)
                          .apply();
                    } else {
                      paystubFirstTime = false;
                      paystubDiscoverySettings.edit().putBoolean("paystubFirstTime", false)
                          .apply();

                    }

                    paystubDiscoverytype =
                        JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, "");

                    // The new type is written under psDiscoveryType only when it differs from the
                    // value read under PAYSTUB_DISCOVERYTYPE, which defaults to NONE.
                    if (!paystubDiscoverySettings.getString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, "NONE")
                        .equals(paystubDiscoverytype)) {
                      if (paystubDiscoverytype != null) {
                        paystubDiscoverySettings.edit().putString("psDiscoveryType", paystubDiscoverytype).apply();
                      }
                    }

                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }

              }
            } catch (JSONException je) {
              // A reply that is not valid JSON is only logged. Sign-in still goes on with the
              // parsed reply object.
              Log.e(TAG, je.getMessage());
            }

            // Without secondary authentication the reply object is cached and local state is
            // updated right away. Otherwise only the date-of-birth dialog opens, and that work
            // waits for the secondary reply.
            if (!aSignInReplyVO.isSecondaryAuthenticationRequired()) {
              ObjectCache.getInstance().store(SignInReplyVO.TAG, aSignInReplyVO);

              GoogleAnalyticsTracker.configureGoogleAnalytics(this);
              HashMap<String, String> hitParametersSignIn = new HashMap<String, String>();

              hitParametersSignIn.put("&t", "event");
              hitParametersSignIn.put("&ec", "Sign In");
              hitParametersSignIn.put("&ea", "Sign In Success");
              hitParametersSignIn.put("&el", "Sign In Success");

              GoogleAnalyticsTracker.sendScreen(hitParametersSignIn);

              // Setting Feature List if any

              featureListSettings =
                  this.getSharedPreferences(Constants.Preferences.FEATURE_LIST_PREF, MODE_PRIVATE);

              // The old feature entries FEATURE_PREFIX_0 to count-1 are removed, each with its own
              // commit, before the new ones are written. For example, a stored count of 3 and a
              // reply with 2 lists remove _0, _1 and _2, then write _0 and _1.
              int featureCount =
                  featureListSettings.getInt(Constants.Preferences.KEY_FEATURE_COUNT, 0);

              if (featureCount > 0) {

                for (int i = 0; i < featureCount; i++) {

                  featureListSettings.edit().remove(Constants.Preferences.FEATURE_PREFIX.concat("_").concat("" + i))
                      .commit();
                }
              }

              SharedPreferences.Editor featureEditor = featureListSettings.edit();

              // The stored count comes from getFetureListCount, while one entry is written for
              // each element of getFeatureLists.
              int listCount = aSignInReplyVO.getFetureListCount();

              featureEditor.putInt(Constants.Preferences.KEY_FEATURE_COUNT, listCount);
              for (int i = 0; i < (aSignInReplyVO.getFeatureLists()).size(); i++) {

                featureEditor.putString(
                    Constants.Preferences.FEATURE_PREFIX.concat("_").concat("" + i),
                    aSignInReplyVO.getFeatureLists().get(i).getFeatures());

              }
              featureEditor.commit();
              // Existing user or New user setting
              // into Sharedpreference
              newUserSettings =
                  this.getSharedPreferences(Constants.Preferences.NEW_USER_PREF, MODE_PRIVATE);

              // userFlag is true when the stored new-user flag is true (the default when it is
              // absent) or when the decrypted stored token differs from the reply's. For example,
              // a flag of false, a stored token "A" and a reply token "B" give true.
              isNewUser = newUserSettings.getBoolean(Constants.Preferences.NEW_USER_PREF, true);

              userFlag = false;

              if (isNewUser) {
                userFlag = true; // New User
              }
              accountTokenSettings =
                  this.getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, MODE_PRIVATE);

              acctToken = accountTokenSettings.getString(Constants.Preferences.USER_ACCOUNT_TOKEN, null);

              String dumAcctToken = "";
              if (acctToken != null) {
                try {

                  byte[] base64decodedSecretData = Base64.decodeBase64(acctToken.getBytes());
                  dumAcctToken =
                      new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam), "UTF-8");

                } catch (Exception e) {
                  e.printStackTrace();
                }
              }

              // The token comparison happens only when a token was stored. With no stored token,
              // userFlag depends on the new-user flag alone.
              if (acctToken != null) {
                if (!aSignInReplyVO.getAccountToken().equals(dumAcctToken)) {
                  userFlag = true; // Different account than the stored one
                }
              }

              BrandContent[] brandContents =
                  aSignInReplyVO.getBrandContents().toArray(
                      new BrandContent[aSignInReplyVO.getBrandContents().size()]);

              // When downloads were started, navigation waits: the handler created here is
              // messaged by the last download callback. Otherwise navigation happens at once.
              if ((storeContentUrlImages(brandContents, userFlag)) > 0) {

                mHandler = new Handler() {
                  public void handleMessage(Message msg) {

                    // userFlag is read from the field when the message arrives, not when the
                    // handler is created.
                    SignInActivity.this.proceedSignInToActivity(aSignInReplyVO, userFlag);
                  }
                };

              } else {
                proceedSignInToActivity(aSignInReplyVO, userFlag);
              }

            } else {

              // Cleared so that the first date picked in this new dialog is accepted.
              dateSetFlag = false;

              GoogleAnalyticsTracker.configureGoogleAnalytics(this);
              HashMap<String, String> hitParametersSignIn = new HashMap<String, String>();

              hitParametersSignIn.put("&t", "appview");
              hitParametersSignIn.put("&cd", "Sign In : Set DOB Info");

              GoogleAnalyticsTracker.sendScreen(hitParametersSignIn);

              DatePickerDialog.OnDateSetListener datePickerDialog = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                  if (!dateSetFlag) {
                    dateSetFlag = true;

                    // The picker's month is zero-based, matching GregorianCalendar. The Date is
                    // midnight of that day in the default time zone.
                    GregorianCalendar dateOfBirth = new GregorianCalendar(year, month, dayOfMonth);

                    InputMethodManager inputManager =
                        (InputMethodManager) SignInActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(SignInActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                    invokeSignInSecAuthService(aSignInReplyVO, dateOfBirth.getTime());
                  } else {
                    Log.d(TAG, "Date Picker invoke twice");
                  }
                }
              };

              // The reply object also goes into the arguments bundle, because only arguments
              // survive fragment recreation. The fragment's own onDateSet reads it from there.
              DialogFragment newFragment =
                  new DatePickerDialogFragment(datePickerDialog, aPrincipal.getViewPrincipalScheme().getTimeZone(),
                      this.getText(R.string.sec_auth_info_text).toString());
              Bundle reply = new Bundle();
              reply.putSerializable(SignInReplyVO.TAG, aSignInReplyVO);
              newFragment.setArguments(reply);

              progressBar.setVisibility(View.INVISIBLE);
              // A non-cancelable dialog closes only through its Cancel button or a picked date.
              newFragment.setCancelable(false);
              newFragment.show(getSupportFragmentManager(), "");
            }
          }

          else {
            // The failure branch has three outcomes. With an error code, the form is unlocked and
            // either the timeout dialog or an inline message is shown. Without one, only the
            // internal-app-error message appears.
            progressBar.setVisibility(View.INVISIBLE);
            if (aSignInReplyVO.getErrorCode() != null) {

              submitButton.setClickable(true);
              troubleSignIn.setClickable(true);
              termsConditionsText.setClickable(true);
              privacyPolicyText.setClickable(true);
              usernameText.setEnabled(true);
              passwordText.setEnabled(true);
              rememberMe.setEnabled(true);
              String errorRep = "";

              if (StringUtils.isNotBlank(aSignInReplyVO.getErrorCode())) {

                errorRep =
                    Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                        aSignInReplyVO.getErrorCode());

              }

              // Session timeout and invalid session token open the non-cancelable timeout dialog
              // instead of an inline message, and send no failure event here.
              if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aSignInReplyVO.getErrorCode())
                  || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aSignInReplyVO.getErrorCode())) {
                this.showSessionTimeoutDialog(this, aSignInReplyVO.getErrorCode());
              } else {

                DBAdapter dbAdapter = new DBAdapter(this);
                dbAdapter.openDataBase();

                if (objectUser != null && objectUser instanceof User) {
                  anUser = (User) objectUser;
                  aPrincipal = (IPrincipal) anUser;
                }

                // Messages are looked up in the local database by error code and the principal's
                // locale. Column 0 of the first row is the text, and a blank text leaves the
                // inline row hidden.
                Cursor cur =
                    dbAdapter.getErrorMessageWithIdAndLocale(aSignInReplyVO.getErrorCode(), aPrincipal
                        .getViewPrincipalScheme().getLocale().toString());

                if (cur != null && cur.getCount() > 0) {
                  if (cur.moveToFirst()) {
                    if (StringUtils.isNotBlank(cur.getString(0))) {
                      invalidUserName.setVisibility(View.VISIBLE);
                      signInErrorLayout.setBackgroundColor(getResources()
                          .getColor(R.color.sign_in_error_bg_color));
                      invalidUserNameText.setText(cur.getString(0));
                      errorRep =
                          Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                              cur.getString(0));

                    }
                  }
                } else {
                  // When the database has no row, the message is the string resource named by
                  // ERROR_CODE_PREFIX plus the code. A missing resource throws, and the
                  // internal-app-error message is used instead.
                  try {
                    String errorkey = Constants.ErrorCode.ERROR_CODE_PREFIX.concat(aSignInReplyVO.getErrorCode());
                    int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
                    String errorMessage = this.getResources().getString(resId);

                    invalidUserName.setVisibility(View.VISIBLE);
                    signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                    invalidUserNameText.setText(errorMessage);
                    if (StringUtils.isNotBlank(errorMessage)) {
                      errorRep =
                          Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                              errorMessage);
                    }
                  } catch (Exception e) {
                    String errorkey =
                        Constants.ErrorCode.ERROR_CODE_PREFIX.concat(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR);
                    int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
                    String errorMessage = this.getResources().getString(resId);
                    invalidUserName.setVisibility(View.VISIBLE);
                    signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                    invalidUserNameText.setText(errorMessage);
                    if (StringUtils.isNotBlank(errorMessage)) {
                      errorRep =
                          Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                              errorMessage);
                    }
                  }

                }
                cur.close();
                dbAdapter.closeDataBase();
                dbAdapter.close();

                // errorRep starts as the page name plus the code and is replaced by the shown
                // message when one is found. For example, code C with database text M gives the
                // label "<sign-in page> : M".
                GoogleAnalyticsTracker.configureGoogleAnalytics(this);
                HashMap<String, String> hitParametersSignIn = new HashMap<String, String>();
                hitParametersSignIn.put("&t", "event");
                hitParametersSignIn.put("&ec", "Sign In");
                hitParametersSignIn.put("&ea", "Sign In Failure");
                hitParametersSignIn.put("&el", errorRep);

                GoogleAnalyticsTracker.sendScreen(hitParametersSignIn);

              }

            } else {
              // A failed reply with no error code gets the internal-app-error message inline. If
              // even that resource lookup throws, the full-page error is shown.
              String errorkey =
                  Constants.ErrorCode.ERROR_CODE_PREFIX.concat(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR);
              try {
                int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
                String errorMessage = this.getResources().getString(resId);

                invalidUserName.setVisibility(View.VISIBLE);
                signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                invalidUserNameText.setText(errorMessage);
              } catch (Exception e) {
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
              }
            }
          }
        }
      }
    }
  }

  /**
   * The raw commPrefList array is stored first. Then the array is scanned for prefDesc "eConsent":
   * its prefValue is stored and the loop stops. Each non-matching entry before it writes DISABLED,
   * so the final value is the match's prefValue, or DISABLED if nothing matches. A reply without
   * commPrefList writes nothing and keeps older values.
   */
  private void getseteConsentParams(String signInReply) {
    eConsentSettings =
        this.getSharedPreferences(Constants.Preferences.ECONSENT_PREF, MODE_PRIVATE);

    boolean isBlank = signInReply.isEmpty();

    try {

      if (!isBlank) {
        JSONObject respObj = new JSONObject(signInReply);
        JSONObject commPref = new JSONObject();
        JSONObject priePolicyAgre = new JSONObject();

        if (respObj.has("commPrefList")) {
          JSONArray commList = respObj.getJSONArray("commPrefList");

          eConsentSettings
              .edit()
              .putString(Constants.Preferences.ECONSENTCOMMPREFS, commList.toString())
              .apply();

          // For example, [{prefDesc:"sms"}, {prefDesc:"eConsent", prefValue:"V"}] writes DISABLED
          // and then V. An empty array stores the list but leaves ECONSENTVARIABLE unchanged.
          for (int i = 0; i < commList.length(); i++) {

            JSONObject commObj = commList.getJSONObject(i);

            // An entry without prefDesc throws JSONException, which ends the scan through the
            // catch below.
            if (commObj.get("prefDesc").equals("eConsent")) {

              eConsentSettings.edit()
                  .putString(Constants.Preferences.ECONSENTVARIABLE, commObj.getString("prefValue")).apply();
              break;
            } else
              eConsentSettings.edit().putString(Constants.Preferences.ECONSENTVARIABLE, "DISABLED")
                  .apply();

          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * The encrypted brand name is always saved, as an empty string when the name is null or
   * encryption fails. userFlag then picks the route: a first-time sign-in saves encrypted account
   * details and opens FirstTimeSignInActivity, while any other sign-in goes to a screen chosen
   * from the static menu-click flags.
   */
  private void proceedSignInToActivity(SignInReplyVO aSignInReplyVO, Boolean userFlag) {

    accountTokenSettings =
        this.getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, MODE_PRIVATE);

    SharedPreferences.Editor acctEditor = accountTokenSettings.edit();

    String encryptBrandName = "";
    try {
      if (aSignInReplyVO.getBrandName() != null) {

        byte[] base64encodedSecretData =
            Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInReplyVO.getBrandName().getBytes(), keySpec,
                ivParam));
        encryptBrandName = new String(base64encodedSecretData);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    acctEditor.putString(Constants.Preferences.USER_BRAND_NAME, encryptBrandName);

    acctEditor.commit();
    if (userFlag) {

      // A first-time sign-in drops any pending menu destination, so all five menu-click flags are
      // cleared.
      Constants.Common.CHECK_TOKEN = true;
      // New user/First Time
      // sign in
      Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
      Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
      Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
      Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
      Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
      // newUserSettings points at the new-user preferences here, because handleSignInReply
      // reassigned it just before this call.
      SharedPreferences.Editor editor = newUserSettings.edit();

      editor.putBoolean(Constants.Preferences.NEW_USER_PREF, true);
      editor.commit();

      String encrtyptAccountToken = "";
      String encryptProgrmId = "";
      String encryptFirstName = "";
      String encryptLastName = "";
      try {
        // It is all or nothing: unless the token, program id, first name and last name are all
        // non-null, all four are saved as empty strings. An exception part-way through also leaves
        // every one of them empty.
        if ((aSignInReplyVO.getAccountToken() != null) && (aSignInReplyVO.getProgramId() != null)
            && (aSignInReplyVO.getFirstName() != null) && (aSignInReplyVO.getLastName() != null)) {

          byte[] base64encodedAccToken =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInReplyVO.getAccountToken().getBytes(), keySpec,
                  ivParam));
          byte[] base64encodedPrgId =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInReplyVO.getProgramId().getBytes(), keySpec,
                  ivParam));
          byte[] base64encodedFName =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInReplyVO.getFirstName().getBytes(), keySpec,
                  ivParam));
          byte[] base64encodedLName =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInReplyVO.getLastName().getBytes(), keySpec,
                  ivParam));

          encrtyptAccountToken = new String(base64encodedAccToken);
          encryptProgrmId = new String(base64encodedPrgId);
          encryptFirstName = new String(base64encodedFName);
          encryptLastName = new String(base64encodedLName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      acctEditor.putString(Constants.Preferences.USER_ACCOUNT_TOKEN, encrtyptAccountToken);
      acctEditor.putString(Constants.Preferences.USER_PROGRAM_ID, encryptProgrmId);
      acctEditor.putString(Constants.Preferences.USER_FIRST_NAME, encryptFirstName);
      acctEditor.putString(Constants.Preferences.USER_LAST_NAME, encryptLastName);
      acctEditor.commit();

      // PUSH NOTIFICATION
      processPushNotification();

      // CLEAR_TOP finishes any activities above an existing FirstTimeSignInActivity in the task.
      Intent myintent = new Intent(this, FirstTimeSignInActivity.class);
      myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      overridePendingTransition(0, R.anim.right_left);
      startActivity(myintent);
    } else {
      // Existing user/Sign Out or Sign
      // in
      // Clears ApplicationContext on SignIn
      processPushNotification();

      // Cached balance and home replies are dropped, so the screens opened next do not reuse data
      // from an earlier session.
      if (ObjectCache.getInstance().hasKey(BalanceReplyVO.TAG)) {
        ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
      }
      if (ObjectCache.getInstance().hasKey(HomeReplyVO.TAG)) {
        ObjectCache.getInstance().purge(HomeReplyVO.TAG);
      }

      // Only the first set flag in the order activity, notification, account profile, app
      // settings, alerts is used, and it is cleared. With none set, the route goes to
      // QuickViewActivity. Every route sets CHECK_SIGN_IN.
      if (Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;

        Intent myintent = new Intent(this, TransactionActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        // Only the transaction route adds NEW_TASK and SINGLE_TOP on top of CLEAR_TOP.
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);

      } else if (Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;

        Intent myintent = new Intent(this, AlertPreferenceActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else if (Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;

        Intent myintent = new Intent(this, AccountProfileActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else if (Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;

        Intent myintent = new Intent(this, AppSettingsActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else if (Constants.MenuClickChecking.CHECK_ALERTS_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;

        Intent myintent = new Intent(this, AlertCenterActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Intent myintent = new Intent(this, QuickViewActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      }
    }

  }

  /**
   * Builds the secondary-authentication request the same way invokeSignInService builds the
   * primary one. It needs the principal cached under User.TAG; without it, the form stays locked
   * with the progress bar showing.
   */
  private void invokeSignInSecAuthService(SignInReplyVO aSignInReplyVO, Date dateOfBirth) {
    progressBar.setVisibility(View.VISIBLE);
    submitButton.setClickable(false);
    troubleSignIn.setClickable(false);
    termsConditionsText.setClickable(false);
    privacyPolicyText.setClickable(false);
    usernameText.setEnabled(false);
    passwordText.setEnabled(false);
    rememberMe.setEnabled(false);

    String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

    Object objectUser = ObjectCache.getInstance().fetch(User.TAG);

    if (objectUser != null && objectUser instanceof User) {
      IPrincipal aPrincipal = (IPrincipal) objectUser;
      if (aPrincipal != null) {
        // The request combines the picked date of birth with the account token, secondary token
        // and program id from the first reply.
        AbstractRequestVO aSignInSecondaryAuthenticationRequestVO =
            new SignInSecondaryAuthenticationRequestVO(dateOfBirth, aSignInReplyVO.getAccountToken(),
                aSignInReplyVO.getSecondaryAuthenticationToken(), aSignInReplyVO.getProgramId());

        // sourceAPI is recorded so that a later try-again can resend from the error page.
        sourceAPI = Constants.SignInSecondaryAuthenticationRequest.KEY_SIGN_IN_SECONDARY_AUTHENTICATION;

        DroidUtils droidUtils2 = new DroidUtils(this);

        // Build the request body used for the message signature

        StringBuffer request = new StringBuffer();
        // Same body rule as the primary request: only request_data is URL-encoded, and the
        // trailing '&' is dropped, so at least one pair is required.
        for (NameValuePair nvp : aSignInSecondaryAuthenticationRequestVO.valuePairs(aPrincipal)) {
          if (nvp.getName().equals("request_data")) {
            try {
              request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
                  .append('&');
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          } else {
            request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
          }
        }
        requestBody = request.substring(0, (request.length() - 1)).toString();

        serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_MACKEY);
        httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());

        messageSignatureSignIn =
            DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
        try {
          deviceFingerPrint = droidUtils2.generateandReturnDeviceFingerPrint();
        } catch (UnsupportedEncodingException e1) {
          e1.printStackTrace();
        } catch (GeneralSecurityException e1) {
          e1.printStackTrace();
        }

        // The connectivity check here uses the application context, while the primary request
        // passes this activity.
        ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
        if (connection != null) {
          if (connection.checkConnectivity()) {
            // The reply comes back through taskComplete with KEY_SIGN_IN_SECONDARY_AUTHENTICATION
            // as its source, which selects handleSignInSecAuthReply.
            AsynchronousTaskExecutor executor =
                (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(SignInActivity.this,
                    aSignInSecondaryAuthenticationRequestVO.valuePairs(aPrincipal),
                    Constants.SignInSecondaryAuthenticationRequest.KEY_SIGN_IN_SECONDARY_AUTHENTICATION,
                    userAgent, getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn,
                    httpHeaderTimeStamp, serverMacKey, deviceFingerPrint).execute();

          } else {

            // Offline handling matches the primary request: the full-page error with the
            // internet-connection message, and the form stays locked.
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);

            errorTitleText.setText(this.getResources().getString(R.string.error_title));
            // Internet connection error message
            String errorkey =
                Constants.ErrorCode.ERROR_CODE_PREFIX.concat(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
            int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
            String errorMessage = this.getResources().getString(resId);

            errorMessageText.setText(errorMessage);

          }
        }

      }
    }
  }

  /**
   * Follows handleSignInReply with a few differences. Any parsed reply sets CHECK_SIGN_IN. A null
   * reply object shows the full-page error. The reply object is cached before the JSON work.
   * PS_REQUIRE_EMPLOYEEID is also cached as a string.
   */
  private void handleSignInSecAuthReply(String response) {

    if (StringUtils.isNotBlank(response)) {

      User anUser = null;
      IPrincipal aPrincipal = null;
      String signinMacKeyVar = "";
      Object objectUser = ObjectCache.getInstance().fetch(User.TAG);
      SignInSecondaryAuthenticationReplyParser aSignInSecAuthReplyParser =
          new SignInSecondaryAuthenticationReplyParser(response);

      SignInSecondaryAuthenticationReplyVO aSignInSecAuthReplyVO =
          aSignInSecAuthReplyParser.build();

      if (aSignInSecAuthReplyVO != null) {

        Constants.SingInChecking.CHECK_SIGN_IN = true;
        char signInSecAuthReplyResult = aSignInSecAuthReplyVO.getResult();

        if ('Y' == signInSecAuthReplyResult) {

          // The secondary reply object is cached under the same key as a primary reply, so readers
          // of SignInReplyVO.TAG receive this type after a secondary sign-in.
          ObjectCache.getInstance().store(SignInReplyVO.TAG, aSignInSecAuthReplyVO);

          getseteConsentParams(response);
          // For my paystub enabling
          try {
            JSONObject signinReplyJSON = new JSONObject(response);

            if (signinReplyJSON != null) {
              signinMacKeyVar =
                  JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.KEY_SIGNIN_MACKEY, "");

              ObjectCache.getInstance().store(Constants.SignInReply.KEY_SIGNIN_MACKEY, signinMacKeyVar);
              ObjectCache.getInstance()
                  .store(Constants.SignInReply.PS_DISCOVERYTYPE,
                      JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, ""));
              ObjectCache.getInstance()
                  .store(Constants.SignInReply.PS_AUTHTYPE,
                      JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_AUTHTYPE, ""));
              ObjectCache.getInstance().store(
                  Constants.SignInReply.PS_REQUIRE_EMPLOYEEID,
                  JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_REQUIRE_EMPLOYEEID, ""));
              ObjectCache.getInstance().store(Constants.SignInReply.PS_AUTH_ELEMENTS,
                  JSONUtils.getArrayFromJSON(signinReplyJSON, Constants.SignInReply.PS_AUTH_ELEMENTS));
              ObjectCache.getInstance()
                  .store(Constants.SignInReply.PS_EMPLOYERID,
                      JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYERID, ""));
              ObjectCache.getInstance()
                  .store(Constants.SignInReply.PS_EMPLOYER_NAME,
                      JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYER_NAME, ""));

              try {

                // Same paystub rules as the primary path: a non-empty discovery type is required,
                // and a reply missing the auth type or employee-id flag throws and writes nothing.
                if (!(JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, "")
                    .equals(""))) {

                  psDataJson = new JSONObject();

                  psDataJson
                      .put(Constants.SignInReply.PS_DISCOVERYTYPE,
                          JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, ""));
                  psDataJson
                      .put(Constants.SignInReply.PS_EMPLOYERID,
                          JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYERID, ""));
                  psDataJson
                      .put(Constants.SignInReply.PS_EMPLOYER_NAME,
                          JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_EMPLOYER_NAME, ""));
                  psDataJson.put(Constants.SignInReply.PS_AUTHTYPE,
                      signinReplyJSON.getInt(Constants.SignInReply.PS_AUTHTYPE));
                  psDataJson.put(Constants.SignInReply.PS_REQUIRE_EMPLOYEEID,
                      signinReplyJSON.getBoolean(Constants.SignInReply.PS_REQUIRE_EMPLOYEEID));
                  if (signinReplyJSON.has(Constants.SignInReply.PS_AUTH_ELEMENTS)) {
                    psDataJson.put(Constants.SignInReply.PS_AUTH_ELEMENTS,
                        signinReplyJSON.getJSONArray(Constants.SignInReply.PS_AUTH_ELEMENTS));
                  }

                  paystubDataSettings =
                      this.getSharedPreferences(Constants.Preferences.PAYSTUB_DATA, MODE_PRIVATE);
                  paystubDataSettings.edit().putString("psJSONDATA", psDataJson.toString()).apply();

                  paystubDiscoverySettings =
                      this.getSharedPreferences(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, MODE_PRIVATE);

                  if (paystubDiscoverySettings.getString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, "NONE").equals(
                      "NONE")) {
                    paystubDiscoverySettings.edit().putBoolean("paystubFirstTime", true)
                        .apply();
                  } else {
                    paystubFirstTime = false;
                    paystubDiscoverySettings.edit().putBoolean("paystubFirstTime", false)
                        .apply();

                  }

                  paystubDiscoverytype =
                      JSONUtils.getFromJSON(signinReplyJSON, Constants.SignInReply.PS_DISCOVERYTYPE, "");

                  // Here the default for a missing stored value is "0", so with nothing stored any
                  // discovery type other than "0" triggers the write.
                  if (!paystubDiscoverySettings
                      .getString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, "0").equals(paystubDiscoverytype)) {
                    if (paystubDiscoverytype != null) {
                      paystubDiscoverySettings.edit().putString("psDiscoveryType", paystubDiscoverytype).apply();
                    }
                  }

                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
          } catch (JSONException je) {
            Log.e(TAG, je.getMessage());
          }

          GoogleAnalyticsTracker.configureGoogleAnalytics(this);
          HashMap<String, String> hitParametersSignIn = new HashMap<String, String>();

          hitParametersSignIn.put("&t", "event");
          hitParametersSignIn.put("&ec", "Sign In");
          hitParametersSignIn.put("&ea", "Sign In Success");
          hitParametersSignIn.put("&el", "Sign In Success");

          GoogleAnalyticsTracker.sendScreen(hitParametersSignIn);

          // Setting Feature List if any
          featureListSettings =
              this.getSharedPreferences(Constants.Preferences.FEATURE_LIST_PREF, MODE_PRIVATE);

          // Same feature-list replacement as the primary path: the old indexed entries are
          // removed, then the new count and entries are written.
          int featureCount =
              featureListSettings.getInt(Constants.Preferences.KEY_FEATURE_COUNT, 0);

          if (featureCount > 0) {

            for (int i = 0; i < featureCount; i++) {

              featureListSettings.edit().remove(Constants.Preferences.FEATURE_PREFIX.concat("_").concat("" + i))
                  .commit();
            }
          }

          SharedPreferences.Editor featureEditor = featureListSettings.edit();

          int listCount = aSignInSecAuthReplyVO.getFetureListCount();

          featureEditor.putInt(Constants.Preferences.KEY_FEATURE_COUNT, listCount);
          for (int i = 0; i < (aSignInSecAuthReplyVO.getFeatureLists()).size(); i++) {

            featureEditor.putString(
                Constants.Preferences.FEATURE_PREFIX.concat("_").concat("" + i),
                aSignInSecAuthReplyVO.getFeatureLists().get(i).getFeatures());

          }
          featureEditor.commit();

          // Existing user or New user setting

          newUserSettings =
              this.getSharedPreferences(Constants.Preferences.NEW_USER_PREF, MODE_PRIVATE);

          // Same userFlag rule as the primary path: the stored new-user flag, or a decrypted
          // stored token that differs from the reply's.
          isNewUser = newUserSettings.getBoolean(Constants.Preferences.NEW_USER_PREF, true);

          userFlag = false;

          if (isNewUser) {
            userFlag = true; // New User
          }
          accountTokenSettings =
              this.getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, MODE_PRIVATE);

          acctToken = accountTokenSettings.getString(Constants.Preferences.USER_ACCOUNT_TOKEN, null);

          String dumAcctToken = "";
          if (acctToken != null) {
            try {
              byte[] base64decodedSecretData = Base64.decodeBase64(acctToken.getBytes());
              dumAcctToken =
                  new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam), "UTF-8");

            } catch (Exception e) {
              e.printStackTrace();
            }

          }

          if (acctToken != null) {
            if (!aSignInSecAuthReplyVO.getAccountToken().equals(dumAcctToken)) {
              userFlag = true; // Different account than the stored one
            }
          }

          BrandContent[] brandContents =
              aSignInSecAuthReplyVO.getBrandContents().toArray(
                  new BrandContent[aSignInSecAuthReplyVO.getBrandContents().size()]);

          // The same deferred-navigation scheme: the handler created here is messaged by the last
          // image callback.
          if ((storeContentUrlImages(brandContents, userFlag)) > 0) {

            mHandler = new Handler() {
              public void handleMessage(Message msg) {

                SignInActivity.this.proceedToActivity(aSignInSecAuthReplyVO, userFlag);
              }
            };

          } else {
            // The progress bar is kept showing while the next screen starts.
            progressBar.setVisibility(View.VISIBLE);
            proceedToActivity(aSignInSecAuthReplyVO, userFlag);
          }

        }

        else {
          // Failure handling mirrors handleSignInReply: the timeout dialog for session codes, then
          // the database, resource and internal-error lookups for inline text.
          progressBar.setVisibility(View.INVISIBLE);

          if (aSignInSecAuthReplyVO.getErrorCode() != null) {

            submitButton.setClickable(true);
            troubleSignIn.setClickable(true);
            termsConditionsText.setClickable(true);
            privacyPolicyText.setClickable(true);
            usernameText.setEnabled(true);
            passwordText.setEnabled(true);
            rememberMe.setEnabled(true);
            String errorRep = "";

            if (StringUtils.isNotBlank(aSignInSecAuthReplyVO.getErrorCode())) {

              errorRep =
                  Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                      aSignInSecAuthReplyVO.getErrorCode());

            }

            if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aSignInSecAuthReplyVO.getErrorCode())
                || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aSignInSecAuthReplyVO.getErrorCode())) {
              this.showSessionTimeoutDialog(this, aSignInSecAuthReplyVO.getErrorCode());
            } else {

              DBAdapter dbAdapter = new DBAdapter(this);
              dbAdapter.openDataBase();

              if (objectUser != null && objectUser instanceof User) {
                anUser = (User) objectUser;
                aPrincipal = (IPrincipal) anUser;
              }

              // The principal comes from the User.TAG cache entry read at the top of this method;
              // this lookup needs that entry to be present.
              Cursor cur =
                  dbAdapter.getErrorMessageWithIdAndLocale(aSignInSecAuthReplyVO.getErrorCode(), aPrincipal
                      .getViewPrincipalScheme().getLocale().toString());
              if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                  if (StringUtils.isNotBlank(cur.getString(0))) {
                    invalidUserName.setVisibility(View.VISIBLE);
                    signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                    invalidUserNameText.setText(cur.getString(0));
                    errorRep =
                        Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                            cur.getString(0));
                  }
                }
              } else {
                try {
                  String errorkey =
                      Constants.ErrorCode.ERROR_CODE_PREFIX.concat(aSignInSecAuthReplyVO.getErrorCode());
                  int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
                  String errorMessage = this.getResources().getString(resId);

                  invalidUserName.setVisibility(View.VISIBLE);
                  signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                  invalidUserNameText.setText(errorMessage);
                  if (StringUtils.isNotBlank(errorMessage)) {
                    errorRep =
                        Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                            errorMessage);
                  }
                } catch (Exception e) {
                  String errorkey =
                      Constants.ErrorCode.ERROR_CODE_PREFIX.concat(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR);
                  int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
                  String errorMessage = this.getResources().getString(resId);
                  invalidUserName.setVisibility(View.VISIBLE);
                  signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                  invalidUserNameText.setText(errorMessage);
                  if (StringUtils.isNotBlank(errorMessage)) {
                    errorRep =
                        Constants.ReportPages.SIGN_IN_PAGE.concat(" : ").concat(
                            errorMessage);
                  }
                }
              }

              cur.close();
              dbAdapter.closeDataBase();
              dbAdapter.close();

              GoogleAnalyticsTracker.configureGoogleAnalytics(this);
              HashMap<String, String> hitParametersSignIn = new HashMap<String, String>();
              hitParametersSignIn.put("&t", "event");
              hitParametersSignIn.put("&ec", "Sign In");
              hitParametersSignIn.put("&ea", "Sign In Failure");
              hitParametersSignIn.put("&el", errorRep);

              GoogleAnalyticsTracker.sendScreen(hitParametersSignIn);

            }

          } else {
            String errorkey =
                Constants.ErrorCode.ERROR_CODE_PREFIX.concat(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR);
            try {
              int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
              String errorMessage = this.getResources().getString(resId);

              invalidUserName.setVisibility(View.VISIBLE);
              signInErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
              invalidUserNameText.setText(errorMessage);
            } catch (Exception e) {
              progressBar.setVisibility(View.GONE);
              mainLayout.setVisibility(View.GONE);
              errorLayout.setVisibility(View.VISIBLE);
            }
          }

        }

      }

      else {
        // A reply the parser cannot build swaps the form for the full-page error, whose try-again
        // button starts a new primary sign-in.
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        return;
      }

    }

  }

  /**
   * Does the same work as proceedSignInToActivity for a secondary reply. The brand name is
   * encrypted without a null check: a null name throws inside the try, and the saved value stays
   * empty. The transaction, notification, profile and settings intents carry no flags here.
   */
  private void proceedToActivity(SignInSecondaryAuthenticationReplyVO aSignInSecAuthReplyVO, Boolean userFlag) {

    accountTokenSettings =
        this.getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, MODE_PRIVATE);

    SharedPreferences.Editor acctEditor = accountTokenSettings.edit();

    String encryptBrandName = "";
    try {

      byte[] base64decodedSecretData =
          Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInSecAuthReplyVO.getBrandName().getBytes(), keySpec,
              ivParam));
      encryptBrandName = new String(base64decodedSecretData);
    } catch (Exception e) {
      e.printStackTrace();
    }
    acctEditor.putString(Constants.Preferences.USER_BRAND_NAME, encryptBrandName);
    acctEditor.commit();
    if (userFlag) {
      Constants.Common.CHECK_TOKEN = true;
      // New user/First Time
      // sign in
      Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
      Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
      Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
      Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
      Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
      // newUserSettings points at the new-user preferences, because handleSignInSecAuthReply
      // reassigned it before this call.
      SharedPreferences.Editor editor = newUserSettings.edit();

      editor.putBoolean(Constants.Preferences.NEW_USER_PREF, true);
      editor.commit();

      String encrtyptAccountToken = "";
      String encryptProgrmId = "";
      String encryptFirstName = "";
      String encryptLastName = "";
      try {
        // The same all-or-nothing rule: unless all four values are non-null, all four are saved as
        // empty strings.
        if ((aSignInSecAuthReplyVO.getAccountToken() != null) && (aSignInSecAuthReplyVO.getProgramId() != null)
            && (aSignInSecAuthReplyVO.getFirstName() != null) && (aSignInSecAuthReplyVO.getLastName() != null)) {

          byte[] base64encodedAccToken =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInSecAuthReplyVO.getAccountToken().getBytes(),
                  keySpec, ivParam));
          byte[] base64encodedPrgId =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInSecAuthReplyVO.getProgramId().getBytes(),
                  keySpec, ivParam));
          byte[] base64encodedFName =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInSecAuthReplyVO.getFirstName().getBytes(), keySpec,
                  ivParam));
          byte[] base64encodedLName =
              Base64.encodeBase64(TripleDESEncryptor.encrypt(aSignInSecAuthReplyVO.getLastName().getBytes(), keySpec,
                  ivParam));

          encrtyptAccountToken = new String(base64encodedAccToken);
          encryptProgrmId = new String(base64encodedPrgId);
          encryptFirstName = new String(base64encodedFName);
          encryptLastName = new String(base64encodedLName);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      acctEditor.putString(Constants.Preferences.USER_ACCOUNT_TOKEN, encrtyptAccountToken);
      acctEditor.putString(Constants.Preferences.USER_PROGRAM_ID, encryptProgrmId);
      acctEditor.putString(Constants.Preferences.USER_FIRST_NAME, encryptFirstName);
      acctEditor.putString(Constants.Preferences.USER_LAST_NAME, encryptLastName);
      acctEditor.commit();

      // PUSH NOTIFICATION
      processPushNotification();

      Intent myintent = new Intent(this, FirstTimeSignInActivity.class);
      myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      startActivity(myintent);
      overridePendingTransition(0, R.anim.right_left);
    } else {
      // Existing user/Sign Out or Sign
      // in
      // Clears ApplicationContext on SignIn
      processPushNotification();

      // Cached balance and home replies are dropped before routing, as on the primary path.
      if (ObjectCache.getInstance().hasKey(BalanceReplyVO.TAG)) {
        ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
      }
      if (ObjectCache.getInstance().hasKey(HomeReplyVO.TAG)) {
        ObjectCache.getInstance().purge(HomeReplyVO.TAG);
      }

      // Same priority order as the primary path; the first set flag wins and is cleared, and
      // QuickViewActivity is the default.
      if (Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;

        Intent myintent = new Intent(this, TransactionActivity.class);

        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);

        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);

      } else if (Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;

        Intent myintent = new Intent(this, AlertPreferenceActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);

        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else if (Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;

        Intent myintent = new Intent(this, AccountProfileActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);

        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else if (Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;

        Intent myintent = new Intent(this, AppSettingsActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);

        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else if (Constants.MenuClickChecking.CHECK_ALERTS_CLICK) {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;

        Intent myintent = new Intent(this, AlertCenterActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      } else {
        Constants.SingInChecking.CHECK_SIGN_IN = true;
        Intent myintent = new Intent(this, QuickViewActivity.class);
        myintent.putExtra(Constants.Common.KEY_CALLING_INTENT, 10);
        startActivity(myintent);
        overridePendingTransition(0, R.anim.right_left);
      }
    }

  }

  /**
   * Stores brand content settings and starts downloads for changed images
   * 
   * @param brandContents BrandContent[]
   * @param userFlag Boolean
   * @return number of images being downloaded
   */
  private int storeContentUrlImages(BrandContent[] brandContents, Boolean userFlag) {

    // Syncs brand content from the reply. Image types are either reused from the file cache or
    // downloaded, and URL-only types are saved as preferences. It returns imageCount, the running
    // total of downloads started for this activity instance, which taskCount is measured against.
    SharedPreferences contentURLSettings =
        SignInActivity.this.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);

    // For a first-time sign-in, every cached brand file and stored content URL is wiped, so every
    // image below counts as changed.
    if (userFlag) { // Clears current
                    // FileObject

      FileCache fileCache = new FileCache(this);
      fileCache.clear();
      contentURLSettings.edit().clear().commit();
    }

    // cleanup to purge cache if any
    ObjectCache.getInstance().purge(BrandContentType.NAV.getCode());
    // The in-memory bitmaps for all six image types are purged on every call, so only images
    // decoded or downloaded below end up in the cache.
    ObjectCache.getInstance().purge(BrandContentType.LOGO.getCode());
    ObjectCache.getInstance().purge(BrandContentType.BACKGROUND.getCode());
    ObjectCache.getInstance().purge(BrandContentType.MENU.getCode());
    ObjectCache.getInstance().purge(BrandContentType.SIGNIN_LOCK.getCode());
    ObjectCache.getInstance().purge(BrandContentType.SIGNOUT_LOCK.getCode());

    if ((brandContents != null) && (brandContents.length != 0)) {
      SharedPreferences.Editor contentEditor = null;

      for (int index = 0; index < brandContents.length; index++) {
        // The progress bar is shown for each item, while downloads may still be pending.
        progressBar.setVisibility(View.VISIBLE);
        if (brandContents[index] != null) {

          // for nav bar image
          if ((BrandContentType.NAV.getCode()).equals(brandContents[index].getBrandContentType())) {
            // Decision shared by all six image types: when userFlag is false and the stored
            // activation time equals the reply's, the file already cached for that URL is decoded.
            // Otherwise the image is counted and downloaded. For example, a stored 500 against a
            // reply of 500 reuses the file, while 600 downloads.
            contentEditor = contentURLSettings.edit();

            if (!userFlag
                && (contentURLSettings.getLong(Constants.Common.KEY_NAV_ACTIVATE, 0L) == brandContents[index]
                    .getLastActivatedDate())) {

              contentEditor.putLong(Constants.Common.KEY_NAV_ACTIVATE, brandContents[index].getLastActivatedDate());

              // Only a non-null decoded bitmap is put in the object cache; nothing is downloaded
              // on this path.
              Bitmap bitmap =
                  AssortedUtils
                      .decodeFile(new FileCache(this).getFile(brandContents[index].getResourceUrl()));
              if (bitmap != null) {
                ObjectCache.getInstance().store(BrandContentType.NAV.getCode(), bitmap);

              }

            } else {
              // The new activation time is saved before the download finishes. Its URL is saved by
              // the download callback only after the bytes decode.
              contentEditor.putLong(Constants.Common.KEY_NAV_ACTIVATE, brandContents[index].getLastActivatedDate());

              imageCount++;

              storeBitmapImage(brandContents[index].getResourceUrl(), (BrandContentType.NAV.getCode()));

            }
            contentEditor.commit();
          }
          // for Logo Image
          if ((BrandContentType.LOGO.getCode()).equals(brandContents[index].getBrandContentType())) {
            // Logo follows the same reuse-or-download rule under the LOGO activation key.
            contentEditor = contentURLSettings.edit();
            if (!userFlag
                && (contentURLSettings.getLong(Constants.Common.KEY_LOGO_ACTIVATE, 0L) == brandContents[index]
                    .getLastActivatedDate())) {

              contentEditor.putLong(Constants.Common.KEY_LOGO_ACTIVATE, brandContents[index].getLastActivatedDate());

              Bitmap bitmap =
                  AssortedUtils
                      .decodeFile(new FileCache(this).getFile(brandContents[index].getResourceUrl()));
              if (bitmap != null) {
                ObjectCache.getInstance().store(BrandContentType.LOGO.getCode(), bitmap);
              }

            } else {

              contentEditor.putLong(Constants.Common.KEY_LOGO_ACTIVATE, brandContents[index].getLastActivatedDate());

              imageCount++;

              storeBitmapImage(brandContents[index].getResourceUrl(), (BrandContentType.LOGO.getCode()));

            }
            contentEditor.commit();
          }
          // for background image
          if ((BrandContentType.BACKGROUND.getCode()).equals(brandContents[index].getBrandContentType())) {
            // Background follows the same rule under KEY_BG_ACTIVATE; onCreate later reads the URL
            // its download saves.
            contentEditor = contentURLSettings.edit();
            if (!userFlag
                && (contentURLSettings.getLong(Constants.Common.KEY_BG_ACTIVATE, 0L) == brandContents[index]
                    .getLastActivatedDate())) {

              contentEditor.putLong(Constants.Common.KEY_BG_ACTIVATE, brandContents[index].getLastActivatedDate());

              Bitmap bitmap =
                  AssortedUtils
                      .decodeFile(new FileCache(this).getFile(brandContents[index].getResourceUrl()));
              if (bitmap != null) {
                ObjectCache.getInstance().store(BrandContentType.BACKGROUND.getCode(), bitmap);
              }

            } else {
              contentEditor.putLong(Constants.Common.KEY_BG_ACTIVATE, brandContents[index].getLastActivatedDate());

              imageCount++;

              storeBitmapImage(brandContents[index].getResourceUrl(), (BrandContentType.BACKGROUND.getCode()));

            }
            contentEditor.commit();
          }
          // for menu button image
          if ((BrandContentType.MENU.getCode()).equals(brandContents[index].getBrandContentType())) {
            // The menu button image follows the same rule under KEY_MENU_ACTIVATE.
            contentEditor = contentURLSettings.edit();
            if (!userFlag
                && (contentURLSettings.getLong(Constants.Common.KEY_MENU_ACTIVATE, 0L) == brandContents[index]
                    .getLastActivatedDate())) {

              contentEditor.putLong(Constants.Common.KEY_MENU_ACTIVATE, brandContents[index].getLastActivatedDate());

              Bitmap bitmap =
                  AssortedUtils
                      .decodeFile(new FileCache(this).getFile(brandContents[index].getResourceUrl()));
              if (bitmap != null) {
                ObjectCache.getInstance().store(BrandContentType.MENU.getCode(), bitmap);
              }

            } else {
              contentEditor.putLong(Constants.Common.KEY_MENU_ACTIVATE, brandContents[index].getLastActivatedDate());

              imageCount++;

              storeBitmapImage(brandContents[index].getResourceUrl(), (BrandContentType.MENU.getCode()));

            }
            contentEditor.commit();
          }
          // for signIn lock image
          if ((BrandContentType.SIGNIN_LOCK.getCode()).equals(brandContents[index].getBrandContentType())) {
            // The sign-in lock image follows the same rule under KEY_SIGNIN_LOCK_ACTIVATE.
            contentEditor = contentURLSettings.edit();
            if (!userFlag
                && (contentURLSettings.getLong(Constants.Common.KEY_SIGNIN_LOCK_ACTIVATE, 0L) == brandContents[index]
                    .getLastActivatedDate())) {

              contentEditor.putLong(Constants.Common.KEY_SIGNIN_LOCK_ACTIVATE,
                  brandContents[index].getLastActivatedDate());

              Bitmap bitmap =
                  AssortedUtils
                      .decodeFile(new FileCache(this).getFile(brandContents[index].getResourceUrl()));
              if (bitmap != null) {
                ObjectCache.getInstance().store(BrandContentType.SIGNIN_LOCK.getCode(), bitmap);
              }

            } else {
              contentEditor.putLong(Constants.Common.KEY_SIGNIN_LOCK_ACTIVATE,
                  brandContents[index].getLastActivatedDate());

              imageCount++;

              storeBitmapImage(brandContents[index].getResourceUrl(), (BrandContentType.SIGNIN_LOCK.getCode()));
            }
            contentEditor.commit();
          }
          // for signout lock image
          if ((BrandContentType.SIGNOUT_LOCK.getCode()).equals(brandContents[index].getBrandContentType())) {
            // The sign-out lock image follows the same rule under KEY_SIGNOUT_LOCK_ACTIVATE.
            contentEditor = contentURLSettings.edit();
            if (!userFlag
                && (contentURLSettings.getLong(Constants.Common.KEY_SIGNOUT_LOCK_ACTIVATE, 0L) == brandContents[index]
                    .getLastActivatedDate())) {
              contentEditor.putLong(Constants.Common.KEY_SIGNOUT_LOCK_ACTIVATE,
                  brandContents[index].getLastActivatedDate());

              Bitmap bitmap =
                  AssortedUtils
                      .decodeFile(new FileCache(this).getFile(brandContents[index].getResourceUrl()));
              if (bitmap != null) {
                ObjectCache.getInstance().store(BrandContentType.SIGNOUT_LOCK.getCode(), bitmap);
              }

            } else {

              contentEditor.putLong(Constants.Common.KEY_SIGNOUT_LOCK_ACTIVATE,
                  brandContents[index].getLastActivatedDate());

              imageCount++;

              storeBitmapImage(brandContents[index].getResourceUrl(), (BrandContentType.SIGNOUT_LOCK.getCode()));

            }
            contentEditor.commit();
          }

          // URL Web view

          if ((BrandContentType.CONTACT_US.getCode()).equals(brandContents[index].getBrandContentType())) {

            // URL-only types (contact us, agreement, terms, FAQ, marketing) just save their URL
            // and activation time; nothing is downloaded or counted.
            contentEditor = contentURLSettings.edit();
            contentEditor.putLong(Constants.Common.KEY_CONTACT_US_ACTIVATE,
                brandContents[index].getLastActivatedDate());
            contentEditor.putString(Constants.Common.KEY_CONTACT_US, brandContents[index].getResourceUrl());

            contentEditor.commit();

          }

          if ((BrandContentType.AGREEMENT.getCode()).equals(brandContents[index].getBrandContentType())) {

            contentEditor = contentURLSettings.edit();
            contentEditor.putLong(Constants.Common.KEY_CARD_AGREEMENT_ACTIVATE,
                brandContents[index].getLastActivatedDate());
            contentEditor.putString(Constants.Common.KEY_CARD_AGREEMENT, brandContents[index].getResourceUrl());

            contentEditor.commit();

          }

          if ((BrandContentType.TERMS.getCode()).equals(brandContents[index].getBrandContentType())) {

            contentEditor = contentURLSettings.edit();
            contentEditor.putLong(Constants.Common.KEY_TERMS_ACTIVATE, brandContents[index].getLastActivatedDate());
            contentEditor.putString(Constants.Common.KEY_TERMS, brandContents[index].getResourceUrl());

            contentEditor.commit();

          }

          if ((BrandContentType.FAQ.getCode()).equals(brandContents[index].getBrandContentType())) {

            contentEditor = contentURLSettings.edit();
            contentEditor.putLong(Constants.Common.KEY_CONTENT_FAQ_ACTIVATE,
                brandContents[index].getLastActivatedDate());
            contentEditor.putString(Constants.Common.KEY_CONTENT_FAQ, brandContents[index].getResourceUrl());

            contentEditor.commit();

          }

          if ((BrandContentType.MARKETING.getCode()).equals(brandContents[index].getBrandContentType())) {

            contentEditor = contentURLSettings.edit();
            contentEditor.putLong(Constants.Common.KEY_MARKETING_CONTENT_ACTIVATE,
                brandContents[index].getLastActivatedDate());
            contentEditor.putString(Constants.Common.KEY_MARKETING_CONTENT, brandContents[index].getResourceUrl());

            contentEditor.commit();

          }

        }
      }
    } else {

      // With no brand content at all, the stored URLs, the in-memory bitmaps and the file cache
      // are all cleared, whatever userFlag is.
      SharedPreferences.Editor contentEditor = contentURLSettings.edit();
      contentEditor.clear().commit();
      // cleanup to purge cache if any
      ObjectCache.getInstance().purge(BrandContentType.NAV.getCode());
      ObjectCache.getInstance().purge(BrandContentType.LOGO.getCode());
      ObjectCache.getInstance().purge(BrandContentType.BACKGROUND.getCode());
      ObjectCache.getInstance().purge(BrandContentType.MENU.getCode());
      ObjectCache.getInstance().purge(BrandContentType.SIGNIN_LOCK.getCode());
      ObjectCache.getInstance().purge(BrandContentType.SIGNOUT_LOCK.getCode());

      // Clears current FileObject

      FileCache fileCache = new FileCache(this);
      fileCache.clear();
    }

    // This is the field itself, not a per-call count, and offline downloads were already
    // subtracted by storeBitmapImage.
    return imageCount;
  }

  /**
   * Starts an asynchronous GET whose callback is taskComplete(byte[], source, url). The
   * content-type code is passed as the source, so the callback knows which preference key to save
   * the URL under.
   */
  public void storeBitmapImage(String url, String source) {

    ConnectionUtils connection = new ConnectionUtils(this);
    if (connection != null) {
      if (connection.checkConnectivity()) {

        AsynchronousTaskGetExecutor aSignInAsynchronousTaskExecutor =
            (AsynchronousTaskGetExecutor) new AsynchronousTaskGetExecutor(SignInActivity.this, source, url).execute();

      } else {
        // Without connectivity, the count storeContentUrlImages just added is undone, so the
        // completion check can still reach equality.
        imageCount--;
      }
    }
  }

  @Override
  public void taskComplete(byte[] response, String source, String url) {

    // Every callback is counted, failures included, so navigation still starts after the last
    // download even when some bytes are empty or fail to decode.
    taskCount++;
    FileCache fileCache = new FileCache(getApplicationContext());
    File f = fileCache.getFile(url);

    SharedPreferences contentURLSettings =
        SignInActivity.this.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
    SharedPreferences.Editor contentEditor = contentURLSettings.edit();

    Bitmap bitmap = null;
    if ((response != null) && (response.length != 0)) {

      OutputStream os = null;
      try {
        // The bytes are written to the file FileCache assigns to this URL, which is the same file
        // storeContentUrlImages decodes later when the activation time has not changed.
        os = new FileOutputStream(f);
        os.write(response, 0, response.length);
        os.close();

        bitmap = AssortedUtils.decodeFile(f);

      } catch (Exception ex) {
        Log.e(TAG, ex.getMessage());
      } finally {
        if (os != null) {
          try {
            os.close();
          } catch (Exception e) {
            Log.e(TAG, e.getMessage());
          }
        }
      }
    }

    // Only an image that decodes gets its URL saved under the key for its type and its bitmap
    // cached by type code. A failed download leaves the old URL key unchanged.
    if (bitmap != null) {
      // Store in resource cache by content type
      if ((source).equals(BrandContentType.BACKGROUND.getCode())) {

        contentEditor.putString(Constants.Common.KEY_BG_IMAGE, url);

      } else if ((source).equals(BrandContentType.NAV.getCode())) {

        contentEditor.putString(Constants.Common.KEY_NAV_IMAGE, url);
      } else if ((source).equals(BrandContentType.MENU.getCode())) {

        contentEditor.putString(Constants.Common.KEY_MENU_IMAGE, url);

      } else if ((source).equals(BrandContentType.SIGNOUT_LOCK.getCode())) {

        contentEditor.putString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, url);

      } else if ((source).equals(BrandContentType.LOGO.getCode())) {

        contentEditor.putString(Constants.Common.KEY_LOGO_IMAGE, url);

      } else if ((source).equals(BrandContentType.SIGNIN_LOCK.getCode())) {

        contentEditor.putString(Constants.Common.KEY_SIGNIN_LOCK_IMAGE, url);
      }
      contentEditor.commit();

      ObjectCache.getInstance().store(source, bitmap);
    }
    // Equality fires once, on the callback that brings taskCount up to imageCount. For example,
    // with 2 downloads the first callback gives 1 of 2 and the second sends the message that
    // starts navigation.
    if (taskCount == imageCount) {

      mHandler.sendEmptyMessage(0);
    }

  }

  /**
   * Logout confirmation panel
   * 
   * @param context Activity
   */
  private void showLogoutDialog(Activity context) {

    // Builds a title-less dialog from logout_panel. Both of its buttons route to onClick, which
    // only dismisses the dialog.
    logoutDialog = new Dialog(context);
    logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    logoutDialog.setContentView(R.layout.logout_panel);
    dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
    dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
    TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
    // The message string is rendered as HTML.
    logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
    dialogCancelButton.setOnClickListener(this);
    dialogLogoutButton.setOnClickListener(this);

    logoutDialog.show();
  }

  /*
   * Timeout Dialog Panel
   */
  private void showSessionTimeoutDialog(Activity context, String responseErrorCode) {

    // A non-cancelable dialog whose text is the string resource named by ERROR_CODE_PREFIX plus
    // the code. Opening it also sends a sign-out timeout event labelled with that text.
    sessionTimeoutDialog = new Dialog(context);
    sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    sessionTimeoutDialog.setContentView(R.layout.session_timeout);
    sessionTimeoutDialog.setCancelable(false);
    sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);

    String errorkey = Constants.ErrorCode.ERROR_CODE_PREFIX.concat(responseErrorCode);
    // A code with no matching string resource makes getString throw, because getIdentifier returns
    // 0.
    int resId = this.getResources().getIdentifier(errorkey, "string", this.getPackageName());
    String errorMessage = this.getResources().getString(resId);
    sessionText.setText(errorMessage);

    GoogleAnalyticsTracker.configureGoogleAnalytics(this);
    HashMap<String, String> hitParametersSessionTimeOut = new HashMap<String, String>();

    hitParametersSessionTimeOut.put("&t", "event");
    hitParametersSessionTimeOut.put("&ec", "Sign Out");
    hitParametersSessionTimeOut.put("&ea", "Sign Out Time-out");
    hitParametersSessionTimeOut.put("&el", errorMessage);

    GoogleAnalyticsTracker.sendScreen(hitParametersSessionTimeOut);

    sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
    // The close button goes through onClick, which dismisses this dialog.
    sessionTimeoutCloseButton.setOnClickListener(this);

    sessionTimeoutDialog.show();
  }

  /**
   * SignIn DatePickerDialog DialogFragment
   * 
   */

  @SuppressLint({ "ValidFragment", "NewApi" })
  public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    // Null when the system recreates the fragment through the no-argument constructor;
    // onCreateDialog then makes the fragment itself the listener.
    private final DatePickerDialog.OnDateSetListener listener;

    // Time zone of the principal, passed in by handleSignInReply.
    private final TimeZone deviceDateTimeZone;

    // Title text. When null, the dialog falls back to the secondary-auth info string.
    private final String atitle;

    // Android recreates fragments through a public no-argument constructor, so every field is null
    // in that case.
    public DatePickerDialogFragment() {
      this(null, null, null);
    }

    public DatePickerDialogFragment(DatePickerDialog.OnDateSetListener dateListener, TimeZone deviceDateTimeZone,
        String title) {
      listener = dateListener;
      this.deviceDateTimeZone = deviceDateTimeZone;
      this.atitle = title;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
      final Calendar calendar = Calendar.getInstance();
      // The picker opens on year 2012 with the current month and day.
      DatePickerDialog dialog =
          new DatePickerDialog(getActivity(), listener != null ? listener : this, 2012, calendar.get(Calendar.MONTH),
              calendar.get(Calendar.DAY_OF_MONTH));

      // getDatePicker exists only from API 11, so older versions get no minimum date.
      if (Build.VERSION.SDK_INT >= 11) {
        // 1900-01-01 UTC
        dialog.getDatePicker().setMinDate(-2208988800000L);
      }

      dialog.setTitle(atitle != null ? atitle : getString(R.string.sec_auth_info_text));

      // The Cancel button unlocks the form, clears the password and hides the progress bar.
      // Setting dateSetFlag turns any later onDateSet call from this dialog into a no-op.
      final SignInActivity signIn = (SignInActivity) getActivity();
      dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          signIn.submitButton.setClickable(true);
          signIn.troubleSignIn.setClickable(true);
          signIn.termsConditionsText.setClickable(true);
          signIn.privacyPolicyText.setClickable(true);
          signIn.usernameText.setEnabled(true);
          signIn.passwordText.setEnabled(true);
          signIn.rememberMe.setEnabled(true);
          signIn.passwordText.setText("");
          signIn.progressBar.setVisibility(View.GONE);
          signIn.dateSetFlag = true;
        }
      });

      return dialog;
    }

    /**
     * Applies a date picked in a fragment the system recreated without the listener, as that listener does.
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
      // The same guard as the activity's listener, so a second callback for one dialog does not
      // send a second request.
      SignInActivity signIn = (SignInActivity) getActivity();
      if (!signIn.dateSetFlag) {
        signIn.dateSetFlag = true;
        signIn.invokeSignInSecAuthService((SignInReplyVO) getArguments().getSerializable(SignInReplyVO.TAG),
            new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
      }
    }
  }

}
