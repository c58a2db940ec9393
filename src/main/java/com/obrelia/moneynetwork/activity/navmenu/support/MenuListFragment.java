/*
 * Builds the app's slide-out navigation menu and routes taps on its rows to the matching screens.
 * onCreateView reads the cached startup key string and splits it into a DESede key and IV. It then
 * uses stored branding URLs and preferences to pick the background and logo images, hides rows
 * whose feature keys are off, shows lock icons from the static sign-in flag, and shows the pay
 * stub row from a discovery-type preference. onClick then calls showAbove on the host's sliding
 * menu and either stays put, sends a signed-out user to Sign In after recording the chosen row in
 * static flags, or starts the target screen. The sign-out path runs through a dialog,
 * processSignoutRequest, which signs and sends the request, launchBroadcastSignOut and
 * taskComplete, and depends on keySpec and ivParam being set by onCreateView first.
 */
package com.obrelia.moneynetwork.activity.navmenu.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.alerts.AlertCenterActivity;
import com.obrelia.moneynetwork.activity.appsettings.AppSettingsActivity;
import com.obrelia.moneynetwork.activity.appsettings.PayStubSettingsActivity;
import com.obrelia.moneynetwork.activity.content.ContactUsActivity;
import com.obrelia.moneynetwork.activity.content.FAQActivity;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.home.TransactionActivity;
import com.obrelia.moneynetwork.activity.locate.atm.ATMMainActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.pref.AlertPreferenceActivity;
import com.obrelia.moneynetwork.activity.profile.AccountProfileActivity;
import com.obrelia.moneynetwork.cache.FileCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.paystub.PayStubInfo;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * This class represents functionality of Left Navigation Items.
 */
public class MenuListFragment extends Fragment implements View.OnClickListener, AsynchronousTaskCallback {
    // View Declaration.
    private static String ENCRYPTION_KEY_TYPE = "DESede";
    /**
     * Canonical class name, used only as the log tag in this class.
     */
    public static final String TAG = MenuListFragment.class.getCanonicalName();
    private TextView contactText;
    private Activity activity = null;
    private RelativeLayout quickViewLayout = null;
    private RelativeLayout activityLayout = null;
    private RelativeLayout paystubLayout = null;
    private RelativeLayout notificationLayout = null;
    private RelativeLayout atmLayout = null;
    private RelativeLayout alertLayout = null;
    private RelativeLayout accountLayout = null;
    private RelativeLayout appLayout = null;
    private RelativeLayout faqLayout = null;
    private RelativeLayout contactLayout = null;
    private RelativeLayout signLayout = null;
    private ImageView logoMNImage = null;
    private ImageView logoWallImage = null;
    private ImageView navBarImage = null;
    private ImageView activityLockImage = null;
    private ImageView paystubLockImage = null;
    private ImageView notificationLockImage = null;
    private ImageView alertsLockImage = null;
    private ImageView accountLockImage = null;
    private ImageView appLockImage = null;
    private ImageView signLockImage = null;
    /**
     * TAG of the screen hosting the menu, read from the fragment arguments; onClick compares it
     * with each target screen's TAG to decide whether to navigate at all, and calls equals on it,
     * so the argument must be present.
     */
    public String aPreviousActivtyName = null;
    /**
     * Shared by every navigation branch; each branch overwrites it just before startActivity, so
     * it never carries state between clicks.
     */
    private Intent intent = null;
    /**
     * Rebuilt on each showLogoutDialog call; onClick dismisses it from both dialog buttons, so it
     * must be non-null by the time either button can be tapped.
     */
    private Dialog logoutDialog = null;
    private Button dialogCancelButton = null;
    private Button dialogLogoutButton = null;
    private TextView signInOutText;
    /**
     * Reply whose tokens go into the sign-out request; set by processSignoutRequest and never
     * reset, so a later call with nothing cached still sees the earlier reply.
     */
    private SignInReplyVO aSignInReplyVO = null;

    // View Separator Declaration.
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;
    private View divider7;

    private View divider9;

    // Declare variables for Storing the value in preference
    private SharedPreferences appSettings = null;
    /**
     * Preferences holding the branding and content URLs; read once in onCreateView, so URL changes
     * made afterwards are not seen until the view is rebuilt.
     */
    private SharedPreferences contentURLSettings = null;
    /**
     * Quick-view preference values, re-read on every Quick View tap; the code treats the
     * one-character string "N" as switched off.
     */
    private String viewAll = null;
    /**
     * Read alongside viewAll; Quick View is restricted only when both are null or both equal "N".
     */
    private String viewBalance = null;
    /**
     * Account token, stored Base64-encoded and encrypted, decrypted on each Quick View tap; null
     * means no token is stored and restricts Quick View for a signed-out user.
     */
    private String acctToken = null;

    // Object Declaration.
    private AssortedUtils aCommonUtils = null;

    // String Declaration
    private String bgImageURL = null;
    /**
     * Logo URL; a null or blank value makes the wall logo fall back to the bundled default and
     * hides the brand logo.
     */
    private String logoImageURL = null;
    /**
     * When blank, tapping Contact Us only calls showAbove and starts nothing.
     */
    private String contactURL = null;
    /**
     * When blank, tapping FAQ only calls showAbove and starts nothing.
     */
    private String faqURL = null;

    // PayStub Declaration
    private SharedPreferences paystubDiscoverySettings = null;
    private boolean paystubFirstTime = true;
    /**
     * Discovery type as read in onCreateView to decide row visibility, then reused and overwritten
     * when the pay stub row is tapped.
     */
    private String paystubDiscoverytype;

    // Encryption Decryption related values
    private String requestBody = null;
    /**
     * Milliseconds since the epoch as a decimal string, taken at send time and passed both into
     * the signature and to the executor.
     */
    private String httpHeaderTimeStamp = null;
    /**
     * Signature over the request body, timestamp and MAC key; built in processSignoutRequest and
     * sent with the request.
     */
    private String messageSignatureSignIn = null;
    /**
     * MAC key fetched from ObjectCache at sign-out time; it keys the message signature.
     */
    private String serverMacKey = null;
    /**
     * Device fingerprint; if generating it throws, it keeps whatever value it had before, null on
     * the first call, and the request is still sent.
     */
    private String deviceFingerPrint = null;
    /**
     * Eight-byte IV built from the first eight salt characters; with keySpec it decrypts the brand
     * name and account token.
     */
    private IvParameterSpec ivParam;
    /**
     * DESede key built from the raw bytes of the key text; stays null when no startup key is
     * cached.
     */
    private SecretKeySpec keySpec;
    /**
     * Second `$`-separated field of the startup key; only its first eight characters are used, as
     * the IV.
     */
    private String encryptSalt;
    /**
     * Third `$`-separated field of the startup key; its bytes become the DESede key material.
     */
    private String encryptKey;

    /**
     * Inflates the sidebar and sets it up in a fixed order: derive the decryption key, read
     * branding, set images, bind rows, hide rows by feature, set lock icons, then set pay stub
     * visibility. The key must come first, because decrypting the brand name below depends on
     * keySpec and ivParam.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // to getting activity instance
        activity = getActivity();

        // Used to inflate Menu View.
        View view = inflater.inflate(R.layout.sidebar, container, false);

        // Get Encryption KEY
        String startupEncryptKey = (String) ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_ENCRYPTION);
        // Empty by default, so the length check below fails and no key is derived when nothing is
        // cached under the startup key.
        String[] parts = new String[0];

        if (startupEncryptKey != null) {
            // Splits on a literal `$`; the regex needs the escape because `$` alone means end of
            // input.
            parts = startupEncryptKey.split("\\$");
        }
        // parts[1] holds the salt, parts[2] the key
        if (parts.length > 2) {
            // For a cached value shaped like "v$SALT1234$KEYMATERIAL", parts[0] "v" is ignored,
            // the salt becomes "SALT1234" and the key "KEYMATERIAL".
            encryptSalt = parts[1];
            encryptKey = parts[2];
        }

        // The key uses getBytes() with the platform default charset, and the IV casts each of the
        // first eight salt chars to a byte, keeping only its low eight bits; a salt shorter than
        // eight characters makes charAt throw.
        if (encryptKey != null || encryptSalt != null) {
            keySpec = new SecretKeySpec(encryptKey.getBytes(), ENCRYPTION_KEY_TYPE);
            ivParam = new IvParameterSpec(
                    new byte[] { (byte) encryptSalt.charAt(0), (byte) encryptSalt.charAt(1), (byte) encryptSalt.charAt(2),
                            (byte) encryptSalt.charAt(3), (byte) encryptSalt.charAt(4), (byte) encryptSalt.charAt(5),
                            (byte) encryptSalt.charAt(6), (byte) encryptSalt.charAt(7) });
        }

        // get bundle data
        Bundle arguments = getArguments();
        // Used to get the caller activity.
        aPreviousActivtyName = getArguments().getString(Constants.Common.KEY_PREVIOUS_ACTIVITY);

        // ImageView used to set the background / logo
        navBarImage = (ImageView) view.findViewById(R.id.navBar);
        // Brand logo view, shown only when branding URLs and a stored brand name exist;
        // logoWallImage is the main logo and is always set.
        logoMNImage = (ImageView) view.findViewById(R.id.logoMNImage);
        logoWallImage = (ImageView) view.findViewById(R.id.logoWallImage);

        // Used to get the URL
        contentURLSettings = activity.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);
        // Mode 0 is MODE_PRIVATE; every URL defaults to null when absent, and the null checks
        // below rely on that default.
        bgImageURL = contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null);
        logoImageURL = contentURLSettings.getString(Constants.Common.KEY_LOGO_IMAGE, null);
        contactURL = contentURLSettings.getString(Constants.Common.KEY_CONTACT_US, null);
        faqURL = contentURLSettings.getString(Constants.Common.KEY_CONTENT_FAQ, null);

        // get the short brand name
        SharedPreferences accountTokenSettings = activity.getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, 0);
        // Brand name as stored, which is Base64 text of encrypted bytes; it is decrypted below
        // before being compared with the brand constants.
        String brandName = accountTokenSettings.getString(Constants.Preferences.USER_BRAND_NAME, null);

        // Check if bundle contains Background Image
        if (arguments.containsKey("BackgroundImage")) {
            // Only the presence of the "BackgroundImage" argument matters, not its value; when it
            // is present, the bitmap is decoded from the FileCache file for the background URL and
            // passed in along with the URL.
            new AssortedUtils(activity).DisplayBrandImageInMaps(navBarImage, bgImageURL,
                    BrandContentType.BACKGROUND.getCode(), AssortedUtils.decodeFile(new FileCache(activity).getFile(bgImageURL)));
        } else {
            // Without that argument, AssortedUtils is left to supply the background image from the
            // URL and the background content code.
            new AssortedUtils(activity).DisplayBrandImage(navBarImage, bgImageURL, BrandContentType.BACKGROUND.getCode());
        }
        // Check if bundle contains Logo Image
        if (logoImageURL != null && StringUtils.isNotBlank(logoImageURL)) {
            // As with the background, the presence of the "LogoImage" argument selects decoding
            // the logo from the file cache.
            if (arguments.containsKey("LogoImage")) {
                logoWallImage.setImageBitmap(AssortedUtils.decodeFile(new FileCache(activity).getFile(logoImageURL)));
            } else if (ObjectCache.getInstance().fetch(BrandContentType.LOGO.getCode()) != null) {
                // Otherwise the bitmap cached under the LOGO code is used; when nothing is cached,
                // null is passed and the view shows no bitmap.
                logoWallImage.setImageBitmap((Bitmap) ObjectCache.getInstance().fetch(BrandContentType.LOGO.getCode()));
            } else {
                logoWallImage.setImageBitmap((Bitmap) ObjectCache.getInstance().fetch(BrandContentType.LOGO.getCode()));
            }
        } else {
            // No usable logo URL, so the bundled logo drawable is shown.
            logoWallImage.setImageResource(R.drawable.mn_logo);
        }

        // The brand logo is shown only when both URLs are cached and a brand name is stored; every
        // other combination hides it with GONE, which also gives up its layout space.
        if (bgImageURL != null && logoImageURL != null) {
            if (brandName != null) {
                logoMNImage.setVisibility(android.view.View.VISIBLE);
                try {
                    // Base64-decodes the stored text, decrypts it with the key and IV derived
                    // above, and reads the result as UTF-8; if any step throws, brandName keeps
                    // its stored encoded value and is compared as is.
                    byte[] base64decodedSecretData = Base64.decodeBase64(brandName.getBytes());
                    brandName = new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For the first brand constant the cached LOGO bitmap moves to the brand view and
                // the wall view reverts to the bundled logo; the other brands get fixed drawables,
                // and any unmatched name gets the default logo.
                if (brandName.equals(Constants.Common.KEY_BOFA_BRAND_NAME)) {
                    logoMNImage.setImageBitmap((Bitmap) ObjectCache.getInstance().fetch(BrandContentType.LOGO.getCode()));
                    logoWallImage.setImageResource(R.drawable.mn_logo);
                } else if (brandName.equals(Constants.Common.KEY_GPR_BRAND_NAME)) {
                    logoMNImage.setImageResource(R.drawable.moneycardlogo);
                } else if (brandName.equals(Constants.Common.KEY_BOW_BRAND_NAME)) {
                    logoMNImage.setImageResource(R.drawable.moneynetworkenabled);
                } else {
                    logoMNImage.setImageResource(R.drawable.mn_logo);
                }
            } else {
                logoMNImage.setVisibility(android.view.View.GONE);
            }

        } else {
            logoMNImage.setVisibility(android.view.View.GONE);
        }

        // RelativeLayout Initialization
        quickViewLayout = (RelativeLayout) view.findViewById(R.id.menuQuickView);
        activityLayout = (RelativeLayout) view.findViewById(R.id.menuActivity);
        paystubLayout = (RelativeLayout) view.findViewById(R.id.menuPayStub);
        notificationLayout = (RelativeLayout) view.findViewById(R.id.menuNotification);
        atmLayout = (RelativeLayout) view.findViewById(R.id.menuATM);
        alertLayout = (RelativeLayout) view.findViewById(R.id.menuAlerts);
        accountLayout = (RelativeLayout) view.findViewById(R.id.menuAccountProfile);
        appLayout = (RelativeLayout) view.findViewById(R.id.menuAppSettings);
        faqLayout = (RelativeLayout) view.findViewById(R.id.menuFAQ);
        contactLayout = (RelativeLayout) view.findViewById(R.id.menuContact);
        signLayout = (RelativeLayout) view.findViewById(R.id.menuSignOut);
        signInOutText = (TextView) view.findViewById(R.id.menuSignOutText);

        // ImageView Initialization
        activityLockImage = (ImageView) view.findViewById(R.id.menuActivityLock);
        paystubLockImage = (ImageView) view.findViewById(R.id.menupaystubLock);
        notificationLockImage = (ImageView) view.findViewById(R.id.menuNotificationLock);
        alertsLockImage = (ImageView) view.findViewById(R.id.menuAlertsLock);
        accountLockImage = (ImageView) view.findViewById(R.id.menuAccountProfileLock);
        appLockImage = (ImageView) view.findViewById(R.id.menuAppSettingsLock);
        signLockImage = (ImageView) view.findViewById(R.id.menuSignOutLock);

        // Divider Initialization
        divider3 = view.findViewById(R.id.notificationDivider);
        divider4 = view.findViewById(R.id.atmDivider);
        divider5 = view.findViewById(R.id.profileDivider);
        divider6 = view.findViewById(R.id.appSettingsDivider);
        divider7 = view.findViewById(R.id.FAQDivider);
        // Paystub Divider
        divider9 = view.findViewById(R.id.paystubDivider);

        // Registered Trademark Symbol
        contactText = (TextView) view.findViewById(R.id.menuContactText);
        // Html.fromHtml renders the title with a small superscript registered-trademark sign
        // (U+00AE) appended.
        contactText.setText(Html.fromHtml(getResources().getString(R.string.menu_contact_title) + "<sup><small>" + "\u00AE"
                + "</small></sup>"));

        // Used to check the FeatureList
        aCommonUtils = new AssortedUtils(activity);
        // Each feature key that is switched off hides its row and that row's divider; the Quick
        // View, pay stub, alerts, contact and sign rows are not checked here.
        if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_NOTIFICATION)) {
            notificationLayout.setVisibility(android.view.View.GONE);
            divider3.setVisibility(android.view.View.GONE);
        }
        if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_ATMS)) {
            atmLayout.setVisibility(android.view.View.GONE);
            divider4.setVisibility(android.view.View.GONE);
        }
        if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_PROFILE)) {
            accountLayout.setVisibility(android.view.View.GONE);
            divider5.setVisibility(android.view.View.GONE);
        }
        if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_QUICK_VIEW)) {
            appLayout.setVisibility(android.view.View.GONE);
            divider6.setVisibility(android.view.View.GONE);
        }
        if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_FAQ)) {
            faqLayout.setVisibility(android.view.View.GONE);
            divider7.setVisibility(android.view.View.GONE);
        }

        // OnClick Listener
        quickViewLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        paystubLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        atmLayout.setOnClickListener(this);
        alertLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        appLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        // Condition Checking if user is Sign IN then other Images are Unlocked.
        if (Constants.SingInChecking.CHECK_SIGN_IN) {
            // after sign in

            signInOutText.setText(R.string.menu_sign_out_title);
            // Signed in: the row locks are hidden, the sign row shows an unlocked icon, and its
            // text reads as sign out.
            activityLockImage.setVisibility(android.view.View.GONE);
            paystubLockImage.setVisibility(android.view.View.GONE);
            notificationLockImage.setVisibility(android.view.View.GONE);
            alertsLockImage.setVisibility(android.view.View.GONE);
            accountLockImage.setVisibility(android.view.View.GONE);
            appLockImage.setVisibility(android.view.View.GONE);
            signLockImage.setImageResource(R.drawable.icon_mainnav_unlocked);

        } else {
            // before sign in
            signInOutText.setText(R.string.menu_sign_in_title);
            // Signed out: each lock shows the locked drawable and the sign row reads as sign in.
            activityLockImage.setImageResource(R.drawable.icon_mainnav_locked);
            paystubLockImage.setImageResource(R.drawable.icon_mainnav_locked);
            notificationLockImage.setImageResource(R.drawable.icon_mainnav_locked);
            alertsLockImage.setImageResource(R.drawable.icon_mainnav_locked);
            accountLockImage.setImageResource(R.drawable.icon_mainnav_locked);
            appLockImage.setImageResource(R.drawable.icon_mainnav_locked);
            signLockImage.setImageResource(R.drawable.icon_mainnav_locked);
        }

        // check is paystub is enabled .
        paystubDiscoverySettings = getActivity().getSharedPreferences(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, 0);
        // Defaults to "0", so a missing preference hides the pay stub row.
        paystubDiscoverytype = paystubDiscoverySettings.getString("psDiscoveryType", "0");

        if (paystubDiscoverytype == null) {

            paystubLayout.setVisibility(android.view.View.GONE);
            divider9.setVisibility(android.view.View.GONE);

        } else {

            // "0" and the empty string hide the row; any other value, for example "3", shows it.
            if (paystubDiscoverytype.equals("0") || paystubDiscoverytype.equals("")) {
                paystubLayout.setVisibility(android.view.View.GONE);
                divider9.setVisibility(android.view.View.GONE);

            } else {
                paystubLayout.setVisibility(android.view.View.VISIBLE);
                divider9.setVisibility(android.view.View.VISIBLE);

            }
        }

        // The returned view holds all the bound rows; onClick's identity checks depend on the
        // fields assigned above.
        return view;
    }

    /**
     * Used to show logout Dialog
     * */

    private void showLogoutDialog(Activity context) {

        // A new dialog is built on each call and the button fields are replaced, so onClick always
        // matches the buttons of the latest dialog.
        logoutDialog = new Dialog(context);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.setContentView(R.layout.logout_panel);
        dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
        dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);

        TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
        // The message resource is run through Html.fromHtml, so markup in it is rendered instead
        // of shown as text.
        logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
        // Both buttons route to this fragment's onClick, which tells them apart from the menu rows
        // by identity.
        dialogCancelButton.setOnClickListener(this);
        dialogLogoutButton.setOnClickListener(this);

        // The menu stays where it is while the dialog is shown; showAbove is not called on the
        // sign-out path.
        logoutDialog.show();
    }

    /**
     * Dispatches on which view was tapped using separate if blocks; each field holds a different
     * view, so at most one block runs per tap. Most branches cast the host to
     * SlidingFragmentActivity, so the host must be one. overridePendingTransition(0, right_left)
     * starts the new screen with no enter animation and animates the old one out.
     */
    @Override
    public void onClick(View v) {

        if (v == quickViewLayout) {

            // to Get value from shared preference.
            appSettings = activity.getSharedPreferences(Constants.Preferences.APP_SETTINGS_PREF, 0);
            viewAll = appSettings.getString(Constants.Preferences.SETTINGS_VIEW_ALL, null);
            viewBalance = appSettings.getString(Constants.Preferences.SETTINGS_VIEW_BALANCE, null);

            // to get AccountToken
            SharedPreferences accountTokenSettings = activity.getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, 0);
            // The token is stored Base64-encoded and encrypted.
            acctToken = accountTokenSettings.getString(Constants.Preferences.USER_ACCOUNT_TOKEN, null);

            if (acctToken != null) {
                try {

                    // Decrypts the token with the key from onCreateView; on failure the token
                    // keeps its encoded value and, being non-null, still counts as present.
                    byte[] base64decodedSecretData = Base64.decodeBase64(acctToken.getBytes());
                    acctToken = new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam), "UTF-8");
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // Already on Quick View: the menu is only hidden and no new instance is started.
            if (aPreviousActivtyName.equals(QuickViewActivity.TAG)) {
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
            } else if (aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // From Sign In while signed out, Quick View opens only when the feature is on, at
                // least one preference is set, a token exists and the two preferences are not both
                // "N". For example viewAll "Y", viewBalance "N" and a stored token opens it; every
                // other case stays on Sign In.
                if (!Constants.SingInChecking.CHECK_SIGN_IN) {
                    // check feature List for quick view
                    if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_QUICK_VIEW)) {
                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                    } else if ((viewAll == null) && (viewBalance == null)) {

                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

                    } else if (acctToken == null) {

                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

                    }
                    // Both quick view preferences are switched off, so the navigation is
                    // Restricted.
                    else if (viewAll.equals(String.valueOf('N')) && viewBalance.equals(String.valueOf('N'))) {
                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

                    }

                    // Otherwise quick view is allowed before Sign In.
                    else {

                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                        // The menu is hidden first, then Quick View is started on top of the
                        // current screen.
                        intent = new Intent(activity, QuickViewActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);
                    }

                } else {

                    ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                    // A signed-in user always reaches Quick View, whatever the preferences hold.
                    intent = new Intent(activity, QuickViewActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(0, R.anim.right_left);
                }

            } else {

                // From any other screen while signed out, the same checks apply, but each
                // restricted case starts Sign In instead of staying put.
                if (!Constants.SingInChecking.CHECK_SIGN_IN) {
                    // check feature List for quick view
                    if (!aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_QUICK_VIEW)) {
                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                        // Quick View feature off: the user is sent to Sign In.
                        intent = new Intent(activity, SignInActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);

                    } else if ((viewAll == null) && (viewBalance == null)) {
                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                        // Neither preference is set, so Quick View counts as not configured and
                        // Sign In is started.
                        intent = new Intent(activity, SignInActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);
                    }

                    else if (acctToken == null) {

                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                        // No stored token, so Sign In is started.
                        intent = new Intent(activity, SignInActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);
                    }

                    // Both quick view preferences are switched off, so the user is sent to
                    // Sign In.
                    else if (viewAll.equals(String.valueOf('N')) && viewBalance.equals(String.valueOf('N'))) {
                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                        intent = new Intent(activity, SignInActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);
                    }

                    // Otherwise quick view is allowed before Sign In.
                    else {

                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                        // All checks passed, so Quick View opens without signing in.
                        intent = new Intent(activity, QuickViewActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);

                    }

                } else {
                    ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                    // Signed in: Quick View opens directly.
                    intent = new Intent(activity, QuickViewActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(0, R.anim.right_left);
                }

            }
        }

        // Activity row: this and most later rows follow four cases: already on the target, signed
        // out on Sign In, signed out elsewhere, and signed in.
        if (v == activityLayout) {

            // Already on the transactions screen: the menu is only hidden.
            if (aPreviousActivtyName.equals(TransactionActivity.TAG)) {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Signed out on Sign In: marks Activity as the chosen row and clears the other
                // four static flags so that exactly one is set, then stays on Sign In; nothing in
                // this class reads these flags back.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = true;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && !aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Signed out elsewhere: records the same flag state and then opens Sign In.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = true;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                intent = new Intent(activity, SignInActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);
            } else {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                // Signed in: opens the transactions screen.
                intent = new Intent(activity, TransactionActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

        }

        // *****************Paystub************************************************************************************

        if (v == paystubLayout) {

            // Already on the pay stub settings screen: the menu is only hidden.
            if (aPreviousActivtyName.equals(PayStubSettingsActivity.TAG)) {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // The pay stub row sets the same flags as the Activity row, with Activity marked
                // as chosen.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = true;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && !aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Signed out away from Sign In: flags as above, then Sign In is started.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = true;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                intent = new Intent(activity, SignInActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);
            }

            else {

                // Preferences are re-read here so that a discovery type saved after the menu was
                // built is used.
                paystubDiscoverySettings = getActivity().getSharedPreferences(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, 0);
                // The same key as when the view was built (Preferences.PAYSTUB_DISCOVERYTYPE is
                // "psDiscoveryType"), here defaulting to "NONE". Only the value "3" opens the settings screen; every other
                // value, including the default, opens PayStubInfo.
                paystubDiscoverytype = paystubDiscoverySettings.getString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, "NONE");

                if (paystubDiscoverytype != null) {

                    if (paystubDiscoverytype.equals("3")) {
                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                        intent = new Intent(activity, PayStubSettingsActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);

                    } else {

                        ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

                        intent = new Intent(activity, PayStubInfo.class);

                        startActivity(intent);
                        activity.overridePendingTransition(0, R.anim.right_left);

                    }
                }

            }

        }

        // Notification row: its target is the alert preference screen, and it is gated by sign-in
        // like the Activity row.
        if (v == notificationLayout) {

            if (aPreviousActivtyName.equals(AlertPreferenceActivity.TAG)) {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Marks Notification as the chosen row and clears the other four flags.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = true;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && !aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Same flag state, then Sign In is started because this is not the Sign In screen.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = true;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                intent = new Intent(activity, SignInActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);
            }

            else {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                // Signed in: opens alert preferences.
                intent = new Intent(activity, AlertPreferenceActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

        }

        // ATM row: no sign-in gate and no flags; it opens the ATM screen unless that screen is
        // already showing.
        if (v == atmLayout) {

            if (aPreviousActivtyName.equals(ATMMainActivity.TAG)) {
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
            } else {
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                // getActivity() returns the same host held in the activity field, since the
                // fragment is attached while handling a click.
                intent = new Intent(getActivity(), ATMMainActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

        }

        // Alerts row: its target is the alert center, with the same four-case pattern as the
        // Activity row.
        if (v == alertLayout) {

            if (aPreviousActivtyName.equals(AlertCenterActivity.TAG)) {
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Marks Alerts as the chosen row and clears the other four flags.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = true;

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && !aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Same flag state, then Sign In is started.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = true;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                intent = new Intent(activity, SignInActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

            else {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                // Signed in: opens the alert center.
                intent = new Intent(activity, AlertCenterActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

        }

        // Account profile row: it has no already-on-screen case, so when signed in, a tap always
        // starts a new profile screen, even from the profile screen itself.
        if (v == accountLayout) {

            if (!Constants.SingInChecking.CHECK_SIGN_IN && aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Marks Account Profile as the chosen row and clears the other four flags.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = true;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && !aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Same flag state, then Sign In is started.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = true;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = false;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                intent = new Intent(activity, SignInActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

            else {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                // Signed in: opens the account profile.
                intent = new Intent(activity, AccountProfileActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

        }

        // App settings row: it also has no already-on-screen case, so a signed-in tap always
        // starts the settings screen.
        if (v == appLayout) {

            if (!Constants.SingInChecking.CHECK_SIGN_IN && aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Marks App Settings as the chosen row and clears the other four flags.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = true;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            }

            else if (!Constants.SingInChecking.CHECK_SIGN_IN && !aPreviousActivtyName.equals(SignInActivity.TAG)) {

                // Same flag state, then Sign In is started.
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = false;
                Constants.MenuClickChecking.CHECK_NOTIFICATION_CLICK = false;
                Constants.MenuClickChecking.CHECK_ACCOUNT_PROFILE_CLICK = false;
                Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK = true;
                Constants.MenuClickChecking.CHECK_ALERTS_CLICK = false;
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                intent = new Intent(activity, SignInActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

            else {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                // Signed in: opens app settings.
                intent = new Intent(activity, AppSettingsActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);

            }

        }

        // FAQ row: no sign-in gate; a blank or null URL read in onCreateView makes the tap only
        // hide the menu.
        if (v == faqLayout) {

            if (aPreviousActivtyName.equals(FAQActivity.TAG)) {
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
            } else {

                // StringUtils.isNotBlank is expected to reject a null URL as well as an empty or
                // whitespace one.
                if (StringUtils.isNotBlank(faqURL)) {

                    ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                    intent = new Intent(activity, FAQActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(0, R.anim.right_left);
                } else {

                    ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                }

            }

        }

        // Contact row: same rule as FAQ, using the contact URL.
        if (v == contactLayout) {

            if (aPreviousActivtyName.equals(ContactUsActivity.TAG)) {
                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
            } else {
                // A blank or null contact URL only hides the menu.
                if (StringUtils.isNotBlank(contactURL)) {

                    ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                    intent = new Intent(activity, ContactUsActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(0, R.anim.right_left);
                } else {
                    ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                }

            }

        }

        // Sign row: signed out on Sign In, the menu is only hidden; signed out elsewhere, Sign In
        // is started; signed in, a confirmation dialog is shown.
        if (v == signLayout) {
            if (!Constants.SingInChecking.CHECK_SIGN_IN && aPreviousActivtyName.equals(SignInActivity.TAG)) {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();

            } else if (!Constants.SingInChecking.CHECK_SIGN_IN) {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
                intent = new Intent(activity, SignInActivity.class);
                startActivity(intent);
                activity.overridePendingTransition(0, R.anim.right_left);
            } else if (Constants.SingInChecking.CHECK_SIGN_IN) {

                // The dialog's buttons call back into this onClick; nothing else happens until one
                // of them is tapped.
                showLogoutDialog(activity);

            } else {

                ((SlidingFragmentActivity) activity).getSlidingMenu().showAbove();
            }

        }

        if (v == dialogCancelButton) {

            // Cancel only closes the dialog; the session and the cache are left untouched.
            logoutDialog.dismiss();

        }

        if (v == dialogLogoutButton) {

            // The dialog is dismissed first. The sign-out request is sent with the cached tokens,
            // then the cache is cleared and Sign In is started.
            logoutDialog.dismiss();
            // processSignoutRequest only queues the request without waiting for it, and
            // taskComplete later calls launchBroadcastSignOut again, so the purge, broadcast and
            // Sign In start can run twice.
            processSignoutRequest();
            launchBroadcastSignOut();

        }

    }

    /**
     * Method used to Logout the application.
     */
    private void launchBroadcastSignOut() {

        // Purges only these five cached replies; the User object, MAC key and startup key stay
        // cached.
        ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
        ObjectCache.getInstance().purge(HomeReplyVO.TAG);
        ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
        ObjectCache.getInstance().purge(SignInReplyVO.TAG);
        ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);

        // Arrive here if Logout Clicked. Broadcast SignOut message.
        Intent broadcastIntent = new Intent();
        // Any receiver registered for this action is told that the session ended.
        broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
        activity.sendBroadcast(broadcastIntent);

        // Starts Sign In without finishing the host activity, unlike the offline and callback
        // paths.
        Intent intent = new Intent(activity, SignInActivity.class);

        startActivity(intent);
        activity.overridePendingTransition(0, R.anim.right_left);
    }

    /**
     * Method Used to make signOut from Application.
     * */
    private void processSignoutRequest() {
        // SignIn Reply VO Object.
        Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
        // instanceof is already false for null, so the extra null check changes nothing.
        if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
            signInReplyVO = (SignInReplyVO) signInReplyVO;
            aSignInReplyVO = (SignInReplyVO) signInReplyVO;

        }

        // A cached secondary-authentication reply, when present, replaces the plain sign-in reply
        // as the token source.
        Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
        if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
            signInSecAuthReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
            aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;

        }

        // User agent cached elsewhere; it is passed to the executor with the request.
        String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

        // With no reply found, and none from an earlier call, nothing is sent and the method
        // returns quietly.
        if (aSignInReplyVO != null) {
            // Builds the request from the reply's account token, session token and program id.
            AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(),
                    aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());
            // Request object is not null
            if (aSignoutRequestVO != null) {
                // Principal object will be initiated.
                IPrincipal aPrincipal = null;
                // The cached User serves as the principal that valuePairs uses to build the pairs;
                // without it, nothing is sent.
                Object anUser = ObjectCache.getInstance().fetch(User.TAG);
                // Object for used DroidUtils class
                DroidUtils droidUtils = new DroidUtils(activity);

                if (anUser != null && anUser instanceof User) {
                    aPrincipal = (IPrincipal) anUser;
                }

                // Principal object is not null.
                if (aPrincipal != null) {
                    // Object for connection class.
                    ConnectionUtils connection = new ConnectionUtils(activity);

                    // Build the request body that gets signed; only request_data is URL-encoded
                    StringBuffer request = new StringBuffer();
                    // Builds the signed text from the request's pairs in their returned order;
                    // only request_data is URL-encoded, as UTF-8. For example, pairs a=1 and
                    // request_data="x y" give "a=1&request_data=x+y&".
                    for (Object entry : aSignoutRequestVO.valuePairs(aPrincipal)) {

                        if (((NameValuePair) entry).getName().equals("request_data")) {

                            try {
                                request.append(((NameValuePair) entry).getName()).append('=')
                                        .append(URLEncoder.encode(((NameValuePair) entry).getValue(), "UTF-8")).append('&');
                            } catch (UnsupportedEncodingException e) {
                                // If UTF-8 encoding ever failed, that pair would be left out of
                                // the body, and the signature would not cover it.
                                e.printStackTrace();
                            }
                        } else {
                            request.append(((NameValuePair) entry).getName()).append('=').append(((NameValuePair) entry).getValue())
                                    .append('&');
                        }
                    }

                    // Drops the trailing '&'; with no pairs the length is zero and substring(0,
                    // -1) throws.
                    requestBody = request.substring(0, request.length() - 1).toString();

                    serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);

                    httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());

                    // The signature covers the exact body text built above together with the
                    // timestamp, so both must reach the server unchanged.
                    messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);

                    try {
                        // On either exception the fingerprint keeps its previous value, null on
                        // the first call, and the request is sent anyway.
                        deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (GeneralSecurityException e1) {

                        e1.printStackTrace();
                    }
                    // object for connection class is not null
                    if (connection != null) {
                        // if it is connected, send the sign out request
                        if (connection.checkConnectivity()) {

                            // Starts the async sign-out call with the same pairs, the endpoint
                            // from resources and the signature headers; the reply comes back
                            // through taskComplete on this fragment.
                            if ((AsynchronousTaskExecutor) new AsynchronousTaskExecutor(this, aSignoutRequestVO
                                    .valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,
                                    getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn,
                                    httpHeaderTimeStamp, serverMacKey, deviceFingerPrint).execute() != null) {
                                Log.d(TAG, "Async task executed");
                            }
                        } else {

                            // if it is not connected go back to Sign In.
                            Intent intent = new Intent(activity, SignInActivity.class);
                            // Offline: no request is sent; Sign In is started and the host is
                            // finished, and launchBroadcastSignOut then still runs from onClick.
                            activity.startActivity(intent);
                            activity.finish();

                        }
                    }

                }

            }

        }

    }

    /**
     * The Callback method of the interface {@link AsynchronousTaskCallback} This is called after
     * the completion of AsyncTask {@link AsynchronousTaskExecutor}; on a sign out response it clears
     * the session and returns to Sign In.
     * 
     * @param httpResponse , A reference to the {@link String} instance which represents the
     *        completed reply.
     * @param apiName , A reference to the {@link String} instance used to identify the request.
     * */
    @Override
    public void taskComplete(String httpResponse, String apiName) {
        // Only a non-blank reply to the sign-out call is acted on, while the fragment is still
        // attached. Replies for other API names, and blank replies, are ignored.
        if (StringUtils.isNotBlank(httpResponse) && apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT) && isAdded()) {

            // The isAdded() check above keeps the host-activity calls below from running after the
            // fragment has been detached.
            Log.d(TAG, "SignOut API Response");
            // Clear the cache objects
            launchBroadcastSignOut();
            // Call Sign in
            Intent intent = new Intent(activity, SignInActivity.class);
            // launchBroadcastSignOut has already started Sign In, so this starts it once more and
            // finishes the host activity.
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Byte-array completions are not used by this fragment and are ignored.
     */
    @Override
    public void taskComplete(byte[] bytes, String source, String url) {
    }

}
