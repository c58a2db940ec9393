/*
 * Lets the user search for nearby locations of the type named in the launching intent: ATMs,
 * check-cashing places, or cash-reload points. They can use the device's own position, or go to an
 * address-entry screen. onCreate decrypts the stored brand name with Triple DES, using a key and
 * IV taken from a cached startup string. It also builds the sliding menu and sets header text to
 * suit the location type. Tapping the my-location row reads the last known coordinates into the
 * shared list field. fetchATMResponse then builds a signed request and runs it on
 * AsynchronousTaskExecutor. The reply comes back through taskComplete, and processMapAddress
 * either opens the map screen, shows a toast, or raises a session-timeout dialog. The logout, GPS
 * and timeout dialogs all send their button clicks back through onClick.
 */
package com.obrelia.moneynetwork.activity.locate.atm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.ApplicationReport;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.LocateATMReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.LocationType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.LocateATMLocationRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;
import com.omniture.AppMeasurement;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * SwitchLocationActivity is used to display the atm location
 * 
 * 
 */
public class SwitchLocationActivity extends SlidingFragmentActivity implements View.OnClickListener,
    AsynchronousTaskCallback {
  /** variable for logs typ */
  public static final String TAG = SwitchLocationActivity.class.getCanonicalName();
  /** sideBarButton ImageView */
  private ImageView sideBarButton = null;

  /** logoutButton used to clear session */
  private ImageView logoutButton = null;
  /** sessionTimeOutDialog */
  private Dialog sessionTimeoutDialog = null;

  /** sessionTimeoutCloseButton */
  private Button sessionTimeoutCloseButton = null;

  /** logoutDialog */
  private Dialog logoutDialog = null;

  /** subviews of logoutDialog */
  private Button dialogCancelButton = null, dialogLogoutButton = null;

  /** subviews of sessionTimeoutDialog */
  private TextView sessionText = null;

  /** gpsDialog */
  private Dialog gpsDialog = null;

  /** gpsCancelButton for GPS dialog */
  private Button gpsCancelButton = null;

  /** gpsOkButton for GPS dialog */
  private Button gpsOkButton = null;

  /** current location layout */
  private RelativeLayout myLocation = null;

  /** zipaddress layout */
  private LinearLayout zipAddress = null;
  /** screen header text */
  private TextView screenHeaderText;

  /** Main layout */
  private LinearLayout mainLayout;
  /** ImageView for background and vertical navigation bar */
  private ImageView navBarImage = null, vertNav1 = null, vertNav2 = null;
  /** ProgressBar ATM location */
  private ProgressBar progressBarATMLocation;

  /** To custom the textview based on screen */
  private TextView headerText;

  /** List of latitude and longitude */
  ArrayList<Double> list = null;

  /**
   * sourceAPI is set only by fetchATMResponse, and the retry button checks it to decide whether to
   * resend. locationType is read once from the intent in onCreate and is forwarded to the request
   * and to every screen launched from here.
   */
  private String sourceAPI = null, locationType = null;

  /** Error Layout */
  private LinearLayout errorLayout;
  /** Error title TextView */
  private TextView errorTitleText;
  /** Error Message TextView */
  private TextView errorMessageText;

  /** Error button */
  private LinearLayout errorButton;

  /** String for encryption salt */
  private String encryptSalt = null;
  /** String for encyption key */
  private String encryptKey = null;
  /** Encryption key generator type */
  private static String ENCRYPTION_KEY_TYPE = "DESede";
  /** Encryption key spec. */
  private SecretKeySpec keySpec = null;
  /** Encryption instance parameter spec. */
  private IvParameterSpec ivParam = null;
  /** HTTP header timestamp */
  private String httpHeaderTimeStamp = null, messageSignatureSignIn = null, serverMacKey = null,
      deviceFingerPrint = null;

  /*** Request body for API call */
  private String requestBody = null;

  /**
   * Holds the Base64 ciphertext read from the account preferences until onCreate replaces it with
   * the decrypted UTF-8 text. It becomes null if the preference is missing or decryption throws,
   * and is sent as-is as a request parameter.
   */
  private String brandName = null;

  /** Listener used for location update requests */
  private final LocationListener locationListener = new LocationListener() {

    // Every callback is empty because coordinates are read through getLastKnownLocation. The
    // listener is only the target that requestLocationUpdates needs, and onDestroy unregisters it
    // again.
    public void onLocationChanged(Location location) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences accountSettings =
        getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, MODE_PRIVATE);
    String encryptionReply =
        (String) ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_ENCRYPTION);
    // split takes a regex, so the dollar sign is escaped to split on the literal character. Part 0
    // is ignored, part 1 becomes the salt and part 2 the key; for example "a$b$c" gives salt "b"
    // and key "c".
    String[] encryptionArray = encryptionReply.split("\\$");
    if (encryptionArray.length > 1) {
      encryptSalt = encryptionArray[1];
      encryptKey = encryptionArray[2];
    }
    // The key bytes come from the string in the platform default charset and are wrapped unchanged
    // as a DESede key.
    keySpec = new SecretKeySpec(encryptKey.getBytes(), ENCRYPTION_KEY_TYPE);
    // The IV is the first eight characters of the salt, each cast down to its low byte, which
    // matches the 8-byte DESede block. The salt must have at least eight characters or charAt
    // throws StringIndexOutOfBoundsException.
    byte[] iv = new byte[] { (byte) encryptSalt.charAt(0), (byte) encryptSalt.charAt(1),
        (byte) encryptSalt.charAt(2), (byte) encryptSalt.charAt(3), (byte) encryptSalt.charAt(4),
        (byte) encryptSalt.charAt(5), (byte) encryptSalt.charAt(6), (byte) encryptSalt.charAt(7), };
    ivParam = new IvParameterSpec(iv);
    brandName = accountSettings.getString(Constants.Preferences.USER_BRAND_NAME, null);
    if (brandName != null) {
      try {
        // The preference holds Base64 text, so it is decoded to raw ciphertext first and then
        // decrypted with the same key and IV built above.
        byte[] decodeBrandNamedata = Base64.decodeBase64(brandName.getBytes());
        brandName =
            new String(TripleDESEncryptor.decrypt(decodeBrandNamedata, keySpec, ivParam), "UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
        // Any decoding or decryption failure leaves the brand name null rather than keeping the
        // undecrypted Base64 text.
        brandName = null;
      }
    }
    // requestWindowFeature must run before setContentView; Android throws AndroidRuntimeException
    // if a window feature is requested after content is added.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.atmlocation);

    screenHeaderText = (TextView) findViewById(R.id.headerscreentext);

    // The behind view supplies the frame container that the fragment transaction below fills with
    // the menu list.
    setBehindContentView(R.layout.frame);

    Bundle menu_bundle = new Bundle();
    // The menu fragment receives this screen's TAG under the previous-activity key as its
    // arguments.
    menu_bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, SwitchLocationActivity.TAG);
    MenuListFragment tempmenu = new MenuListFragment();
    tempmenu.setArguments(menu_bundle);

    setBehindContentView(R.layout.frame);
    FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
    t.replace(R.id.frame, tempmenu);
    t.commit();

    setSlidingActionBarEnabled(true);
    // customize the SlidingMenu
    getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
    getSlidingMenu().setShadowDrawable(R.drawable.shadow);
    getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
    // The behind view scrolls at a quarter of the speed of the above view while the menu slides.
    getSlidingMenu().setBehindScrollScale((float) .25);
    /**
     * This allows thw view to slide open when swiping left or right on the 'Above' view.
     */
    getSlidingMenu().setTouchModeAbove(1);

    getSlidingMenu().setTouchModeBehind(0);

    // Add background imageView of activity named as navBar
    navBarImage = (ImageView) findViewById(R.id.navBar);
    vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
    vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
    sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
    logoutButton = (ImageView) findViewById(R.id.logout);

    // fetch url preferences
    SharedPreferences urlSettings =
        getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
    // Each branded image takes its URL from the content preferences plus a content-type code. A
    // missing preference passes a null URL through to DisplayBrandImage.
    new AssortedUtils(this).DisplayBrandImage(navBarImage,
        urlSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND
            .getCode());
    new AssortedUtils(this).DisplayBrandImage(vertNav1,
        urlSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
    new AssortedUtils(this).DisplayBrandImage(vertNav2,
        urlSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
    new AssortedUtils(this).DisplayBrandImage(sideBarButton,
        urlSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU
            .getCode());
    new AssortedUtils(this).DisplayBrandImage(logoutButton,
        urlSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
        BrandContentType.SIGNOUT_LOCK.getCode());
    // main Layout id LinearLayout
    mainLayout = (LinearLayout) findViewById(R.id.mainPage);
    zipAddress = (LinearLayout) findViewById(R.id.enterZipAddress);

    errorLayout = (LinearLayout) findViewById(R.id.errorPage);
    errorTitleText = (TextView) findViewById(R.id.errorTitle);
    errorMessageText = (TextView) findViewById(R.id.error_message);
    errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
    errorButton.setOnClickListener(this);
    headerText = (TextView) findViewById(R.id.atmLocationText);

    // The launching intent must carry the location-type extra, because the comparisons below call
    // equals on this value directly.
    locationType = getIntent().getStringExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE);

    // The ATM code gets the surcharge text and the check code gets the check-cashing text. Any
    // other value, including an unknown code, falls through to the cash-reload title and text.
    if (locationType.equals(LocationType.ATM.getCode())) {
      screenHeaderText.setText(getResources().getString(R.string.atms_title));
      headerText.setText(Html.fromHtml(getResources().getString(R.string.surcharge_atm_text)));
    } else if (locationType.equals(LocationType.CHECK.getCode())) {
      screenHeaderText.setText(getResources().getString(R.string.check_Cashing_title));
      headerText.setText(getResources().getString(R.string.find_check_text));
    } else {
      screenHeaderText.setText(getResources().getString(R.string.cash_reload_title));
      headerText.setText(Html.fromHtml(getResources().getString(R.string.find_reloading_text)));
    }
    // ProgressBar.
    progressBarATMLocation = (ProgressBar) findViewById(R.id.progressBarATM);
    Object tempObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
    if (tempObject != null && tempObject instanceof SignInReplyVO) {
      SignInReplyVO loginReplyVO = (SignInReplyVO) tempObject;
    }
    Object tempSigninObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
    if (tempSigninObject != null && tempSigninObject instanceof SignInSecondaryAuthenticationReplyVO) {
      SignInReplyVO loginReplyVO = (SignInReplyVO) tempSigninObject;
    }
    // initialize logoutButton and set onClick for logoutButton
    logoutButton = (ImageView) findViewById(R.id.logout);

    // CHECK_SIGN_IN is a static flag shared across screens. Both sign-out paths in onClick clear
    // it, so a screen created after sign-out hides the logout button.
    if (Constants.SingInChecking.CHECK_SIGN_IN) {

      logoutButton.setOnClickListener(this);
    } else {
      logoutButton.setVisibility(View.GONE);
    }
    // initialize sideBarButton and set onClick for sideBarButton
    sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
    sideBarButton.setOnClickListener(this);

    zipAddress.setOnClickListener(this);
    // initialize myLocation widget and set OnClick for myLocation.
    myLocation = (RelativeLayout) findViewById(R.id.locationLayout);
    myLocation.setOnClickListener(this);
  }

  @Override
  public void taskComplete(String inputData, String sourceAPI) {
    // Error messages are looked up here under the error-code prefix followed by the code taken
    // from the reply.
    ErrorCache anErrorCache = ErrorCache.getInstance();
    // A blank reply is ignored entirely: no error view is shown and the progress bar is left in
    // whatever state it was.
    if (StringUtils.isNotBlank(inputData)) {
      // A sign-out reply is only logged here, but it still goes on to the NOK check below, so a
      // failed sign-out can switch this screen to the error view.
      if (sourceAPI.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
        Log.d(TAG, "SignOut API Response");
      }
      // Locate replies always go to processMapAddress, even when they start with the NOK marker,
      // so the error branch below only handles replies from other sources.
      if (sourceAPI.equals(Constants.LocateATMRequest.KEY_LOCATE_ATM)) {
        processMapAddress(inputData);
      } else if (inputData.startsWith(Constants.Common.NOK)) {
        // Forward the error to Error cache
        String[] errorArray =
            StringUtils.split(inputData, Constants.Common.PIPE_AS_DELIMITER);
        // Look up the error in the cache and attempt to use the message
        // afterward
        if (errorArray != null && errorArray.length > 1
            && StringUtils.isNotBlank(errorArray[1])) {
          Object anErrorObj =
              anErrorCache
                  .fetch(new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX)
                      .append(errorArray[1]).toString());
          if (anErrorObj == null) {
            // On a cache miss a Bootstrapper is constructed with this activity, and the lookup is
            // then repeated once. If it still finds nothing, the message text keeps its previous
            // value.
            new Bootstrapper(this);
            Object anNewErrorObj =
                ErrorCache.getInstance().fetch(
                    new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX)
                        .append(errorArray[1]).toString());
            if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
              com.obrelia.moneynetwork.vo.Error anError =
                  (com.obrelia.moneynetwork.vo.Error) anNewErrorObj;
              if (anError != null) {
                errorMessageText.setText(anError.getContent());
              }
            }
          } else if (anErrorObj != null
              && anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
            com.obrelia.moneynetwork.vo.Error anError =
                (com.obrelia.moneynetwork.vo.Error) anErrorObj;
            if (anError != null) {
              errorMessageText.setText(anError.getContent());
            }
          }
        }
        // The error view is shown even when no message was found, in which case it displays
        // whatever text it held before.
        progressBarATMLocation.setVisibility(View.INVISIBLE);
        mainLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
      }
    }
  }
   /**
    * Ends the session locally. It purges the cached balance, home, filter and both sign-in
    * replies, broadcasts the sign-out action to any registered receivers, and opens
    * SignInActivity. This activity is not finished here.
    */
   private void launchBroadcastSignOut() {

ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
ObjectCache.getInstance().purge(HomeReplyVO.TAG);
ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
ObjectCache.getInstance().purge(SignInReplyVO.TAG);
ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);

Intent broadcastIntent = new Intent();
broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
sendBroadcast(broadcastIntent);
Intent nextScreen = new Intent(SwitchLocationActivity.this, SignInActivity.class);
startActivity(nextScreen);
// An enter animation of 0 means no animation for the sign-in screen; only the exit uses
// right_left.
overridePendingTransition(0, R.anim.right_left);
}
  /**
   * The function processing map address start from here.
   * 
   * @param inputData
   */
  private void processMapAddress(String inputData) {
    // The measurement is sent before the reply is parsed, so every locate reply is counted whether
    // or not it holds results.
    ApplicationReport anApplicationReport = new ApplicationReport(this);
    AppMeasurement anAppMeasurement = anApplicationReport.getAppMeasurement();
    anAppMeasurement.events = "event12"; // UseLocation
    anAppMeasurement.eVar12 = "UseLocation";
    anAppMeasurement.track();
    LocateATMReplyParser aLocateATMReplyParser = new LocateATMReplyParser(inputData);
    LocateATMReplyVO aLocateATMReplyVO = aLocateATMReplyParser.build();
    // Only the session-timed-out and invalid-session-token codes go to the timeout dialog. Every
    // other reply, successful or not, is handled in this branch.
    if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aLocateATMReplyVO.getErrorCode())
        && !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aLocateATMReplyVO
            .getErrorCode())) {
      // Track failures at LocateATMReply
      if ('N' == aLocateATMReplyVO.getResult()) {
        String errorRep="";
        if (StringUtils.isNotBlank(aLocateATMReplyVO.getErrorCode())) 
         errorRep = SideBarApplication.sLocations[3].getMenuName().concat(" : ").concat(aLocateATMReplyVO.getErrorCode());
   
        Cursor cur;
        // The localized message lookup runs only when a User is cached, because that user's view
        // locale selects the database row.
        DBAdapter dbAdapter = new DBAdapter(SwitchLocationActivity.this);
        dbAdapter.openDataBase();
        Object anUser = ObjectCache.getInstance().fetch(User.TAG);
        IPrincipal aPrincipal = null;
        if (anUser != null && anUser instanceof User) {
          aPrincipal = (IPrincipal) anUser;
        }
        if (aPrincipal != null) {
          cur =
              dbAdapter.getErrorMessageWithIdAndLocale(aLocateATMReplyVO.getErrorCode(), aPrincipal
                  .getViewPrincipalScheme().getLocale().toString());
          // When the cursor holds a row with non-blank text in its first column, that text
          // replaces the raw code in the label.
          if (cur != null && cur.getCount() > 0) {
            if (cur.moveToFirst()) {
              if (StringUtils.isNotBlank(cur.getString(0))) {
            	  
                errorRep = SideBarApplication.sLocations[3].getMenuName().concat(" : ").concat(cur.getString(0));
              }
            }
          }
          else {
            // With no database row, a string resource named by the prefix plus the code is tried.
            // getIdentifier returns 0 when no such resource exists, so getString throws
            // Resources.NotFoundException, and the catch then uses the internal-app-error resource
            // instead.
            try {
              String errorMessage =
                  new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(
                      aLocateATMReplyVO.getErrorCode()).toString();
              int resId =
                  getResources().getIdentifier(errorMessage, "string", getPackageName());
              errorMessage = getResources().getString(resId);
              if (StringUtils.isNotBlank(errorMessage)) {
                errorRep = SideBarApplication.sLocations[3].getMenuName().concat(" : ").concat(errorMessage);
              }

            } catch (Exception e) {
              String errorMessage =
                  new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(
                      Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR).toString();
              int resId =
                  getResources().getIdentifier(errorMessage, "string", getPackageName());
              errorMessage = getResources().getString(resId);
              if (StringUtils.isNotBlank(errorMessage)) {
                errorRep = SideBarApplication.sLocations[3].getMenuName().concat(" : ").concat(errorMessage);
              }
            }
          }
          // The cursor and database are closed only inside the branch where a cached user existed,
          // since that is the only branch that opens the cursor.
          cur.close();
          dbAdapter.closeDataBase();
          dbAdapter.close();
        }
        // GoogleAnalytics Integration.
        String eventLable = null;
        // The failure is reported as an "ATM NO Results" event whose label is the text built
        // above, which may be empty.
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("&t", "event");
        value.put("&ec", "ATM Search");
        value.put("&ea", "ATM NO Results");
        eventLable = errorRep;
        value.put("&el", eventLable);
        GoogleAnalyticsTracker.sendScreen(value);
       
      }
      // The location count alone decides whether the map screen opens, independent of the 'N'
      // check above. A failed reply with zero locations is therefore both reported and answered
      // with the toast.
      if (aLocateATMReplyVO.getLocationCount() > 0) {
        // GoogleAnalytics Integration.
        String eventLable = null;
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("&t", "event");
        value.put("&ec", "ATM Search");
        value.put("&ea", "ATM Results");
        eventLable = "ATM Results Success Nearby";
        value.put("&el", eventLable);
        GoogleAnalyticsTracker.sendScreen(value);
        // End of GoogleAnalytics
        Intent mapLocationIntent = new Intent(this, MapLocationActivity.class);
        // The parsed reply object travels as an intent extra, so it is serialized into the intent
        // for MapLocationActivity together with the location type.
        mapLocationIntent.putExtra(LocateATMReplyVO.TAG, aLocateATMReplyVO);
        mapLocationIntent.putExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE,
            locationType);
        startActivity(mapLocationIntent);
      } else {
        // With no locations, the main layout is restored and a short toast explains that nothing
        // was found.
        mainLayout.setVisibility(View.VISIBLE);
        Toast.makeText(this, getResources().getString(R.string.atm_location_error),
            Toast.LENGTH_SHORT).show();
      }
      // The progress bar is hidden after both the map and no-results outcomes. In the
      // session-timeout branch it stays as it was behind the dialog.
      progressBarATMLocation.setVisibility(View.INVISIBLE);
    } else {
      // Invalid session token so call showSessionTimeout
      showSessionTimeoutDialog(this, aLocateATMReplyVO.getErrorCode());
    }
  }

  /**
   * Overridden method onResume from Activity.
   */
  @Override
  public void onResume() {
    super.onResume();

    // Coming back from the map or address screen shows the main layout again, because starting a
    // search had hidden it.
    mainLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Overridden method onPause from Activity.
   */
  @Override
  public void onPause() {

    super.onPause();
  }

  /**
   * Overridden method onDestroy from Activity.
   */
  @Override
  public void onDestroy() {
    LocationManager locationManager =
        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    // Unregisters the listener that getCurrentLatitudeLongitudeLocation registers for each enabled
    // provider. This runs on every destroy, including when no search was started.
    locationManager.removeUpdates(locationListener);
    super.onDestroy();
  }

  /**
   * Overridden method onBackPressed.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }


  /*
* (non-Javadoc)
*
* @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
*/
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {

    // The menu key opens the sliding menu. Back closes the menu when it is open, and otherwise
    // performs the normal back action.
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      getSlidingMenu().showBehind();
    } else if ((keyCode == KeyEvent.KEYCODE_BACK) && getSlidingMenu().isBehindShowing()) {
      getSlidingMenu().showAbove();
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.onBackPressed();
    }

    // Because of the short-circuit, super.onKeyUp never sees a back key. This keeps onBackPressed
    // from running a second time through the base handling, and every back key is reported as
    // consumed.
    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);

  }

  /**
   * Overridden method onclick for clicking widget.
   */
  @Override
  public void onClick(View v) {

    // Views are matched by identity against the fields. Dialog button fields stay null until their
    // dialog is built, so those checks match nothing before then.
    if (v == errorButton) {
      progressBarATMLocation.setVisibility(View.VISIBLE);
      errorLayout.setVisibility(View.GONE);
      mainLayout.setVisibility(View.GONE);
      // Retry resends only when the last request was a locate call. It reuses the coordinates
      // stored by the last my-location tap, in latitude-then-longitude order.
      if (Constants.LocateATMRequest.KEY_LOCATE_ATM.equals(sourceAPI)) {
        double latInt = (double) list.get(0);
        double lonInt = (double) list.get(1);
        String currentScreen =null;
        if (locationType.equals(LocationType.ATM.getCode())) {
        	currentScreen=Constants.ReportPages.SURCHARGE_ATM_VAR;
        } else if (locationType.equals(LocationType.CHECK.getCode())) {
        	currentScreen=Constants.ReportPages.CHECK_CASH_VAR;
        } else {
        	currentScreen=Constants.ReportPages.CASH_LOAD_VAR;
        }
       
        // Double.toString turns the coordinates into plain decimal text; for example 40.7128 is
        // sent as "40.7128".
        fetchATMResponse(Double.toString(latInt), Double.toString(lonInt), locationType, brandName);
      }
    }
    if (v == sideBarButton) {
      /**
       * Show menu showBehind contain slideLeft method
       */
      getSlidingMenu().showBehind();
    }
    if (v == zipAddress) {
      // The address-entry path skips the location check and hands the same location type to
      // MapAddressActivity.
      Intent zipAddressIntent = new Intent(this, MapAddressActivity.class);
      zipAddressIntent.putExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE, locationType);
      startActivity(zipAddressIntent);
    }
    // Open logout_panel layout when clicking logoutButton
    if (v == logoutButton) {
      showLogoutDialog(SwitchLocationActivity.this);
    }
    // Perform actions onClick requirement of sessionTimeoutCloseButton
    if (v == sessionTimeoutCloseButton) {
      sessionTimeoutDialog.dismiss();
      // A timeout clears the sign-in flag and ends the session locally without sending a sign-out
      // request, because the server has already rejected the session.
      Constants.SingInChecking.CHECK_SIGN_IN = false;
      launchBroadcastSignOut();
    }
    // Perform actions onClick requirement of dialogCancelButton
    if (v == dialogCancelButton) {
     logoutDialog.dismiss();
    }
    // Perform actions onClick requirement of gpsCancelButton
    if (v == gpsCancelButton) {
      // The GPS dialog is not cancelable, so its two buttons are the only way to close it.
      gpsDialog.dismiss();
    }
    // onClick requirement of gpsOkButton
    if (v == gpsOkButton) {
      Intent callGPSSettingIntent =
          new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
      // Opens the system location-source settings so the user can enable a provider. The dialog is
      // dismissed afterwards, and the user must tap my-location again once back.
      startActivity(callGPSSettingIntent);
      gpsDialog.dismiss();
    }
    // Perform actions onClick requirement of dialogLogoutButton
    if (v == dialogLogoutButton) {
      Constants.SingInChecking.CHECK_SIGN_IN = false;
      logoutDialog.dismiss();
      // The server sign-out must run before launchBroadcastSignOut, because it reads the cached
      // sign-in reply that launchBroadcastSignOut purges. In the other order no sign-out request
      // would be built.
      processSignoutRequest();
      launchBroadcastSignOut();
    }
    // Check whether GPS is enabled or not. Show GPS settings panel when
    // clicking myLocation/GPS widget and onClick requirement of myLocation/GPS.
    if (v == myLocation) {
      LocationManager mlocManager =
          (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      // The dialog appears only when both the GPS and network providers are off. Either one being
      // enabled lets the search go ahead.
      if (!mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
          && !mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
        showGPSAlertDialog(SwitchLocationActivity.this);

      } else {
        // GoogleAnalytics Integration.
        String eventLable = null;
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        HashMap<String, String> value = new HashMap<String, String>();
        value.put("&t", "event");
        value.put("&ec", "ATM Search");
        value.put("&ea", "ATM Search Start");
        eventLable = "Nearby";
        value.put("&el", eventLable);
        GoogleAnalyticsTracker.sendScreen(value);
        // End of GoogleAnalytics
        mainLayout.setVisibility(View.GONE);
        progressBarATMLocation.setVisibility(View.VISIBLE);

        // The shared list is replaced on every tap, and the retry button reads from it later.
        list = getCurrentLatitudeLongitudeLocation();
        // An empty list means no enabled provider had a last known fix, so the main layout returns
        // with a toast instead of sending a request.
        if (list.size() == 0) {
          mainLayout.setVisibility(View.VISIBLE);
          progressBarATMLocation.setVisibility(View.GONE);
          Toast
              .makeText(
                  getApplicationContext(),
                  getResources().getString(
                      R.string.current_location_error), Toast.LENGTH_SHORT).show();
        } else if (list.size() >= 2) {
          double latInt = (double) list.get(0);
          double lonInt = (double) list.get(1);
          getLocationFromLocation(latInt, lonInt);
          String currentScreen =null;
          if (locationType.equals(LocationType.ATM.getCode())) {
        	  currentScreen=Constants.ReportPages.SURCHARGE_ATM_VAR;
          } else if (locationType.equals(LocationType.CHECK.getCode())) {
        	  currentScreen=Constants.ReportPages.CHECK_CASH_VAR;
          } else {
        	  currentScreen=Constants.ReportPages.CASH_LOAD_VAR;
          }
         
          fetchATMResponse(Double.toString(latInt), Double.toString(lonInt), locationType,
              brandName);
        } else {
          mainLayout.setVisibility(View.VISIBLE);
          progressBarATMLocation.setVisibility(View.GONE);
          Toast
              .makeText(
                  getApplicationContext(),
                  getResources().getString(
                      R.string.current_location_error), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  /**
   * @param inputData
   * @param sourceAPI
   * @param taskDescription
   */
  @Override
  public void taskComplete(byte[] inputData, String sourceAPI, String taskDescription) {


  }

  /**
   * Get address from latitude and longitude
   * 
   * @param lat latitude of particular location
   * @param lng longitude of paticular location
   * @return address of particular location
   */
  private String getLocationFromLocation(double lat, double lng) {
    String add = "";
    Geocoder geoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());
    try {
      // This local list shadows the coordinate field of the same name.
      List<Address> list = geoCoder.getFromLocation(lat, lng, 1);
      if (list != null && list.size() > 0) {
        for (int i = 0; i < list.get(0).getMaxAddressLineIndex(); i++) {
          add += list.get(0).getAddressLine(i) + "\n";
        }
        return add;
      }
    } catch (IOException e) {
      Log.e(TAG, e.getMessage() + "");
    }
    return add;
  }

  /**
   * Get response from Web Service using Latitude, Longitude, location type and brand name.
   * 
   * @param latitude Latitude.
   * @param longitude Longitude.
   * @param locationType Location Type
   * @param brandName Brand Name.
   */
  private void fetchATMResponse(String latitude, String longitude, String locationType,
      String brandName) {

    mainLayout.setVisibility(View.GONE);
    progressBarATMLocation.setVisibility(View.VISIBLE);
    // Fetch User Agent for HTTP Header
    String userAgent =
        (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
    // Instantiate the Utils
    DroidUtils droidUtils = new DroidUtils(getApplicationContext());
    // Fetch the IPrincipal object from Cache
    Object anUserObject = ObjectCache.getInstance().fetch(User.TAG);
    IPrincipal aPrincipal = null;
    if (anUserObject != null && anUserObject instanceof User) {
      aPrincipal = (IPrincipal) anUserObject;
    }
    // Without a cached User the method sends nothing and leaves the views as set above.
    if (aPrincipal != null) {
      // sourceAPI is set before sending, so taskComplete can route the reply to processMapAddress
      // and the retry button knows to resend.
      sourceAPI = Constants.LocateATMRequest.KEY_LOCATE_ATM;
      AbstractRequestVO alocateATMLocationRequestVO =
          new LocateATMLocationRequestVO(latitude, longitude, locationType, brandName);
      ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
      
      // Initialize a new StringBuffer for form string data
		StringBuffer request = new StringBuffer();
		// Builds a form string where only the request_data value is URL-encoded as UTF-8 and each
		// pair is followed by an ampersand. For example, pairs a=1 and request_data "x y" give
		// "a=1&request_data=x+y&".
		for (NameValuePair nvp : alocateATMLocationRequestVO.valuePairs(aPrincipal))
        {
            if(nvp.getName().equals("request_data"))
            {
            	try {
					request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }
            else if(!nvp.getName().equals("request_data"))
            {
            	 request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
            }       
        } // end for
       
      // Drops the trailing ampersand. This needs at least one pair, since an empty buffer would
      // make substring(0, -1) throw.
      requestBody = request.substring(0, request.length() - 1).toString();
      // Fetch the server MAC key
			serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
			// Create the HTTP header timestamp
			httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
			// Create the message signature
			messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
			// Add the device finger print as part of header
			try {
				// If generation throws, the field keeps its value from an earlier call, or null on
				// the first call.
				deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}

      if (connection != null) {
        // With connectivity, the executor is given a fresh list from valuePairs together with the
        // signature, timestamp, MAC key and fingerprint, and posts to the location-service
        // endpoint. The reply comes back to taskComplete tagged with sourceAPI.
        if (connection.checkConnectivity()) {
        	//HTTP header timestamp and message signature are also added to the POST request.
          AsynchronousTaskExecutor asyncTaskExecutor =
              (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                  SwitchLocationActivity.this,
                  alocateATMLocationRequestVO.valuePairs(aPrincipal), sourceAPI, userAgent,
                  getString(R.string.mobile_location_service_endpoint),messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey, deviceFingerPrint).execute(new Void[0]);
        } else {
          // Without connectivity, the error view is shown with the internet-connection message.
          // Its retry button later resends, because sourceAPI is already set.
          progressBarATMLocation.setVisibility(View.INVISIBLE);
          mainLayout.setVisibility(View.GONE);
          errorLayout.setVisibility(View.VISIBLE);
          errorTitleText.setText(getResources().getString(R.string.error_title));
          String errorMessage =
              new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(
                  Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION).toString();
          // The message is a string resource found by name. getString throws
          // Resources.NotFoundException if no resource has that name.
          int resId = getResources().getIdentifier(errorMessage, "string", getPackageName());
          errorMessage = getResources().getString(resId);
          errorMessageText.setText(errorMessage);
         
        }
      }
    }

  }

  /**
   * Get latitude and longitude
   * 
   * @return
   */
  public ArrayList<Double> getCurrentLatitudeLongitudeLocation() {
    // Only enabled providers are listed. For each one, updates are requested every 1000 ms with no
    // minimum distance, and its last known fix, which may be stale or null, is read. A
    // SecurityException follows if the app lacks location permission.
    LocationManager locationManager =
        (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    List<String> providers = locationManager.getProviders(true);
    ArrayList<Double> latLonglist = new ArrayList<Double>();
    for (String provider : providers) {

  locationManager.requestLocationUpdates(provider,1000,0, locationListener);
      Location location = locationManager.getLastKnownLocation(provider);
      if (location != null) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        latLonglist.add(latitude);
        latLonglist.add(longitude);
      }
    }
    // Returns a flat list of latitude-longitude pairs in provider order, or an empty list when no
    // provider has a fix.
    return latLonglist;
  }

  /**
   * The following method will make the signout request and validate against the service for the
   * reply.
   */
  private void processSignoutRequest() {
    SignInReplyVO aSignInReplyVO = null;
    Object signInInfo = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
    if (signInInfo != null && signInInfo instanceof SignInReplyVO) {
      aSignInReplyVO = (SignInReplyVO) signInInfo;
    }
    // When both sign-in replies are cached, the secondary-authentication reply overrides the
    // primary one because it is assigned last.
    Object signinInfo1 = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
    if (signinInfo1 != null && signinInfo1 instanceof SignInSecondaryAuthenticationReplyVO) {
      aSignInReplyVO = (SignInReplyVO) signinInfo1;
    }
    String userAgent =
        (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
    if (aSignInReplyVO != null) {
      // The sign-out request carries the account token, session token and program id from
      // whichever sign-in reply was chosen.
      AbstractRequestVO aSignoutRequestVO =
          new SignOutRequestVO(aSignInReplyVO.getAccountToken(), aSignInReplyVO
              .getSessionToken(), aSignInReplyVO.getProgramId());
      if (aSignoutRequestVO != null) {
        IPrincipal aPrincipal = null;
        Object anUserObject = ObjectCache.getInstance().fetch(User.TAG);
        if (anUserObject != null && anUserObject instanceof User) {
          aPrincipal = (IPrincipal) anUserObject;
        }
        if (aPrincipal != null) {
          /**
           * AsyncTaskExecutor Initialization for Sign Out API calling
           */
          ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
          /**
           * Check Connection Status
           */
          if (connection != null) {
            if (connection.checkConnectivity()) {
              // Sign-out uses the shorter executor constructor, without signature headers, against
              // the mediation endpoint. Its reply reaches taskComplete under the sign-out key,
              // where it is logged.
              AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(
                  SwitchLocationActivity.this, aSignoutRequestVO
                      .valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,
                  getString(R.string.mobile_mediation_service_endpoint));

              asyncTaskExecutor.execute(new Void[0]);

              if (asyncTaskExecutor != null) {
                Log.d(TAG, "Async task executed");
              }

            } else {
              // Without connectivity the error view is set up here, but onClick calls
              // launchBroadcastSignOut straight afterwards and opens the sign-in screen anyway.
              progressBarATMLocation.setVisibility(View.INVISIBLE);
              mainLayout.setVisibility(View.GONE);
              errorLayout.setVisibility(View.VISIBLE);
              errorTitleText.setText(getResources().getString(R.string.error_title));
              String errorMessage =
                  new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(
                      Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION).toString();
              int resId =
                  getResources().getIdentifier(errorMessage, "string", getPackageName());
              errorMessage = getResources().getString(resId);
              errorMessageText.setText(errorMessage);
           
            }
          }
        }
      }
    }
  }

  /**
   * SHOWGPSALERTDIALOG method
   * <p>
   * SHOWGPSALERTDIALOG method is to show the alert message when user has not enabled the GPS
   * service If GPS service is enabled, then the dialog box is hidden
   * </p>
   * 
   * @param context Activity of the current class
   */
  private void showGPSAlertDialog(Activity context) {
    // Every call builds a new dialog and rebinds the button fields, so onClick always compares
    // against the buttons of the dialog most recently shown.
    gpsDialog = new Dialog(context);
    gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    gpsDialog.setContentView(R.layout.gps_dialog);
    gpsDialog.setCancelable(false);
    // get widgets for gpsDialog
    gpsCancelButton = (Button) gpsDialog.findViewById(R.id.gps_cancel_button);
    gpsOkButton = (Button) gpsDialog.findViewById(R.id.gps_ok_button);
    // set Onclick for these widgets
    gpsCancelButton.setOnClickListener(this);
    gpsOkButton.setOnClickListener(this);
    gpsDialog.show();
  }

  /**
   * SHOWSESSIONTIMEOUTDIALOG method
   * <p>
   * SHOWSESSIONTIMEOUTDIALOG method is to show the alert message when the session timeout error
   * occurs.
   * </p>
   * 
   * @param context Activity of the current class
   * @param errorCode Error code for service.
   */
  private void showSessionTimeoutDialog(Activity context, String errorCode) {
    // The dialog is not cancelable, so the close button, which also signs the user out locally, is
    // the only way to dismiss it.
    sessionTimeoutDialog = new Dialog(context);
    sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    sessionTimeoutDialog.setContentView(R.layout.session_timeout);
    sessionTimeoutDialog.setCancelable(false);
    // get widgets for sessionTimeOutDialog
    sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
    String errorMessage =
        new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(errorCode).toString();
    int resId = getResources().getIdentifier(errorMessage, "string", getPackageName());
    // A string resource must exist for the given code. Only the session-timed-out and
    // invalid-token codes reach this method.
    errorMessage = getResources().getString(resId);
    sessionText.setText(errorMessage);
    // GoogleAnalytics Integration.
    String eventLable = null;
    GoogleAnalyticsTracker.configureGoogleAnalytics(this);
    HashMap<String, String> value = new HashMap<String, String>();
    value.put("&t", "event");
    value.put("&ec", "Sign Out");
    value.put("&ea", "Sign Out Time-out");
    // The time-out analytics event uses the displayed message as its label, so the label follows
    // the resource text rather than the raw code.
    eventLable = errorMessage;
    value.put("&el", eventLable);
    GoogleAnalyticsTracker.sendScreen(value);
    // End of GoogleAnalytics
   
    sessionTimeoutCloseButton =
        (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
    // set Onclick for these widgets
    sessionTimeoutCloseButton.setOnClickListener(this);
    sessionTimeoutDialog.show();

  }

  /**
   * Rebinds the cancel and logout fields to the new dialog's buttons, and sets the message from an
   * HTML string resource, so onClick can tell the two choices apart.
   */
  private void showLogoutDialog(Activity context) {
    /**
     * Instantiate dialog box
     */
    logoutDialog = new Dialog(context);
    /**
     * To hide title bar
     */
    logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    /**
     * To show logout_panels layout file
     */
    logoutDialog.setContentView(R.layout.logout_panel);
    /**
     * Getting Cancel and ok button
     */
    dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
    dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
    TextView logoutMessage=(TextView) logoutDialog.findViewById(R.id.signOutMessage);
    logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
    /**
     * To attach clicklistener in Cancel button
     */
    dialogCancelButton.setOnClickListener(this);
    /**
     * To attach clicklistener in Ok button
     */
    dialogLogoutButton.setOnClickListener(this);
    /**
     * To show dialog
     */
    logoutDialog.show();
  }

}
