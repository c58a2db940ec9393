package com.obrelia.moneynetwork.activity.pref;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.gesture.SimpleGestureDetector;
import com.obrelia.moneynetwork.parser.AlertReplyParser;
import com.obrelia.moneynetwork.parser.BalanceReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.CharUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.util.time.FastDateFormat;
import com.obrelia.moneynetwork.vo.ATMWithdrawAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.BalanceUnderAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.DailyBalanceAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.DepositAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PendingDepositAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.PurchaseOverAlertPreferenceVO;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserPreference;
import com.obrelia.moneynetwork.vo.reply.ATMWithdrawAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.AlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.BalanceUnderAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.DailyBalanceAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.DepositAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.PendingDepositAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.PurchaseOverAlertReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.AlertPreferenceRequestVO;
import com.obrelia.moneynetwork.vo.request.BalanceRequestVO;
import com.obrelia.moneynetwork.vo.request.GetAlertPreferenceRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * A single instance is both the click listener for every button, row and dialog button on the
 * screen and the callback for every network request it starts. taskComplete tells the replies
 * apart only by the source key passed to each AsynchronousTaskExecutor, so a new request type
 * needs its own key and its own branch there.
 */
public class AlertPreferenceActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback {
	/**
	 * Besides logging, this string is the intent extra key under which onClick passes the alert's
	 * request code to SetAlertPreferenceActivity. Renaming the class changes that key, so the
	 * receiving screen must read the same constant.
	 */
	public static final String TAG = AlertPreferenceActivity.class
			.getCanonicalName();

	/**
	 * The quick-balance strip at the top. Its touch listener starts a forced balance refresh when
	 * the gesture detector reports a handled gesture.
	 */
	private RelativeLayout balanceBar = null;
	/**
	 * Tappable rows, one per editable alert. onClick matches the clicked view against these
	 * references by identity and opens the edit screen with that alert's request code.
	 */
	private RelativeLayout depositsContentLayout = null;
	private RelativeLayout pendingContentLayout = null;
	private RelativeLayout atmContentLayout = null;
	private RelativeLayout purchaseOverContentLayout = null;
	private RelativeLayout balanceUnderContentLayout = null;

	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;

	private TextView headerScreenText = null;

	/**
	 * Icon containers for each row. renderAlertPreferenceUI hides a container, and shows the
	 * matching "off" label instead, only when both email and push are NOK.
	 */
	private LinearLayout depositsLayout = null;
	private LinearLayout pendingLayout = null;
	private LinearLayout atmLayout = null;
	private LinearLayout purchaseOverLayout = null;

	private Button refreshButton = null;
	private TextView quickBalance = null;
	private TextView userNameText = null;
	private TextView quickBalanceDate = null;

	/**
	 * Email and push indicator icons. Which of them is visible encodes the alert's current state;
	 * see renderAlertPreferenceUI for the four cases.
	 */
	private ImageView depositsPush = null;
	private ImageView depositsEmail = null;

	private ImageView pendingPush = null;
	private ImageView pendingEmail = null;

	private ImageView atmPush = null;
	private ImageView atmEmail = null;

	private ImageView purchaseOverPush = null;
	private ImageView purchaseOverEmail = null;
	/**
	 * Shows the threshold amount for the purchase-over alert. It is set to an empty string when no
	 * amount is cached.
	 */
	private TextView purchaseOverAmount = null;

	private ImageView balanceUnderPush = null;
	private ImageView balanceUnderEmail = null;
	private TextView balanceUnderAmount = null;

	/**
	 * Per-alert sub-replies from the last successful get-preferences reply, assigned in
	 * renderAlertPreferences. The values the screen actually works with are copied from them into
	 * ObjectCache.
	 */
	private BalanceUnderAlertReplyVO aBalanceUnderAlertReplyVO = null;
	private DailyBalanceAlertReplyVO aDailyBalanceAlertReplyVO = null;
	private DepositAlertReplyVO aDepositAlertReplyVO = null;
	private PendingDepositAlertReplyVO aPendingDepositAlertReplyVO = null;
	private ATMWithdrawAlertReplyVO anAtmWithdrawAlertReplyVO = null;
	private PurchaseOverAlertReplyVO aPurchaseOverAlertReplyVO = null;

	/**
	 * Labels shown in place of the icon container when both channels of an alert are NOK.
	 */
	private TextView depositsOff = null;
	private TextView pendingOff = null;
	private TextView atmOff = null;
	private TextView purchaseOverOff = null;
	private TextView balanceUnderOff = null;

	/**
	 * Extra icons that renderAlertPreferenceUI makes visible only when email and push are both
	 * AOK. In every other state they are hidden.
	 */
	private ImageView depositView = null;
	private ImageView pendingView = null;
	private ImageView atmView = null;
	private ImageView purchaseOverView = null;
	private ImageView balanceUnderView = null;

	/**
	 * Progress indicator shown while a request is in flight. It is always toggled in the opposite
	 * sense to mainLayout, which holds all the alert rows.
	 */
	private ProgressBar progressBarNotification = null;
	private LinearLayout mainLayout = null;
	private LinearLayout balanceUnderLayout = null;

	// imageViews to set title on navbar from brand folder

	private ImageView navBarImage = null;
	/**
	 * Vertical navigation images filled from brand content in onCreate, together with navBarImage.
	 */
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;

	/**
	 * Dialog views are created lazily, each time a dialog is shown, so these stay null until then.
	 * onClick compares against them safely because the clicked view is never null.
	 */
	private Dialog sessionTimeoutDialog = null;
	private Button sessionTimeoutCloseButton = null;
	private TextView sessionText = null;

	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Dialog logoutDialog = null;

	/**
	 * Wraps SimpleGestureDetector around the sliding menu. The balance bar's touch listener asks
	 * it whether an event was a recognised gesture.
	 */
	private GestureDetector gestureDetector;
	/**
	 * The full-screen error page that replaces mainLayout for connectivity, server and
	 * feature-list failures. errorButton is its retry control.
	 */
	private LinearLayout errorLayout = null;
	private LinearLayout errorButton = null;
	private TextView errorTitleText = null;
	private TextView errorMessageText = null;

	/**
	 * Set only by fetchAlertPreferences, to the get-preferences key. The retry button repeats the
	 * fetch only when it holds that key, so errors raised by other requests get no automatic
	 * retry.
	 */
	private String sourceAPI = null;

	/**
	 * Account preferences holding the encrypted first and last name. It is re-read each time the
	 * balance strip is drawn.
	 */
	private SharedPreferences accountTokenSettings = null;
	private String userName = null;

	/**
	 * Set just before a user-initiated balance refresh. processQuickBalance restores mainLayout
	 * and clears the flag only when it is set, so the first balance reply at startup leaves the
	 * screen hidden until the alert preferences have rendered.
	 */
	private Boolean fetchQuickBalance = false;

	private BalanceReplyVO aBalanceReplyVO = null;
	private SignInReplyVO aSignInReplyVO = null;
	private AlertReplyVO aAlertReplyVO = null;

	/**
	 * True when the screen was opened with calling-intent code 10. In that case the back key shows
	 * the exit dialog instead of leaving the screen.
	 */
	private boolean fromSignIn = false;

	private Dialog exitDialog = null;
	private Button dialogExitOk = null;
	private Button dialogExitCancel = null;

	/**
	 * Standard JCA algorithm name for triple DES. It names the key type of keySpec, which is used
	 * to decrypt the stored user names.
	 */
	private static String ENCRYPTION_KEY_TYPE = "DESede";
	/**
	 * Built once in onCreate from the cached startup encryption string. They stay null when that
	 * string is missing or has too few tokens, and decryption of the names then fails inside its
	 * try block.
	 */
	private SecretKeySpec keySpec;
	private IvParameterSpec ivParam;
	private String encryptSalt;
	private String encryptKey;

	/**
	 * Scratch values shared by every request builder in this class. Each build overwrites all
	 * five: the form body, a millisecond timestamp, a signature over both made with the server MAC
	 * key, the MAC key itself, and the device fingerprint.
	 */
	private String requestBody = null, httpHeaderTimeStamp = null,
			messageSignatureSignIn = null, serverMacKey = null,
			deviceFingerPrint = null;

	/**
	 * Static, so it is shared by every instance of this screen. onClick sets it just before
	 * opening an edit screen so that the onPause that follows does not send preferences, and
	 * onResume clears it again.
	 */
	private static Boolean checkActivity = false;
	/**
	 * Integer extra identifying who opened this screen. It defaults to 0 when absent; only 10
	 * changes behaviour, by setting fromSignIn.
	 */
	private int callingIntent;

	/**
	 * Builds the screen, the sliding menu and the brand images, derives the decryption key, and,
	 * when the notification feature is enabled, seeds the alert cache and starts both network
	 * requests. The feature-list check decides whether the screen shows data or the error page.
	 */
	@Override
	public void onCreate(Bundle aSavedInstanceBundle) {

		super.onCreate(aSavedInstanceBundle);

		String[] tokens = null;
		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
		}
		anObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject != null
				&& anObject instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInSecondaryAuthenticationReplyVO aSignInSecondaryAuthenticationReplyVO = (SignInSecondaryAuthenticationReplyVO) anObject;
		}

		// The startup encryption string is split on '$', after escaping it because split takes a
		// regular expression. At least three tokens are needed and token 0 is ignored, so a value
		// like "x$s$k" gives salt "s" and key "k".
		String _anEncryptKey = (String) ObjectCache.getInstance().fetch(
				Constants.InitialReply.KEY_STARTUP_ENCRYPTION);

		if (_anEncryptKey != null) {
			tokens = _anEncryptKey.split("\\$");
		}

		// token 1 is the salt, token 2 the key
		if (tokens != null && tokens.length > 2) {
			encryptSalt = tokens[1];
			encryptKey = tokens[2];
		}

		// The key uses the key string's bytes in the platform default charset. The IV is the
		// salt's first eight chars, each narrowed to its low byte, matching the 8-byte block of
		// triple DES. A salt shorter than eight characters makes charAt throw here.
		if (this.encryptSalt != null && this.encryptKey != null) {
			keySpec = new SecretKeySpec(this.encryptKey.getBytes(),
					ENCRYPTION_KEY_TYPE);
			ivParam = new IvParameterSpec(new byte[] {
					(byte) this.encryptSalt.charAt(0),
					(byte) encryptSalt.charAt(1),
					(byte) encryptSalt.charAt(2),
					(byte) encryptSalt.charAt(3),
					(byte) encryptSalt.charAt(4),
					(byte) encryptSalt.charAt(5),
					(byte) encryptSalt.charAt(6),
					(byte) encryptSalt.charAt(7) });
		}

		// Sends an appview hit named after the third sidebar location's menu name, once per
		// creation of the screen.
		GoogleAnalyticsTracker.configureGoogleAnalytics(AlertPreferenceActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd",
				SideBarApplication.sLocations[2].getMenuName());
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		// Resets a shared static flag in Constants.Common to NOK whenever this screen is created.
		Constants.Common.APP_EXISTS = Constants.Common.NOK;
		// Must run before setContentView: Android rejects window feature requests once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Code 10 marks a launch from sign-in. Any other value, or a missing extra (0), leaves
		// fromSignIn false.
		callingIntent = getIntent().getIntExtra(
				Constants.Common.KEY_CALLING_INTENT, 0);

		if (callingIntent == 10) {
			fromSignIn = true;
		}

		setContentView(R.layout.notificationsettings_new);

		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(
				R.string.menu_notification_title));

		setBehindContentView(R.layout.frame);
		// The bundle tells the menu fragment which activity is current, using this class's
		// canonical name.
		Bundle aDesignerBundle = new Bundle();
		aDesignerBundle.putString(
				Constants.Common.KEY_PREVIOUS_ACTIVITY,
				AlertPreferenceActivity.class
						.getCanonicalName());

		MenuListFragment menuListFragment = new MenuListFragment();

		menuListFragment.setArguments(aDesignerBundle);

		setBehindContentView(R.layout.frame);

		// The fragment goes into R.id.frame, which exists only after the behind view has been set
		// from R.layout.frame, so this must follow setBehindContentView.
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.frame, menuListFragment);
		t.commit();

		// setup sliding menu

		setSlidingActionBarEnabled(true);

		// Shadow, offset and scroll scale only affect how the menu looks while sliding. A behind
		// scroll scale of 0.25 moves the menu a quarter as far as the content in front of it.
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);

		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);

		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Each brand image is looked up by key in the content-URL preferences and passed with its
		// content-type code. A missing key passes null to DisplayBrandImage.
		SharedPreferences aStringImagesPreferences = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF,
				Context.MODE_PRIVATE);

		new AssortedUtils(AlertPreferenceActivity.this)
				.DisplayBrandImage(navBarImage, aStringImagesPreferences
						.getString(Constants.Common.KEY_BG_IMAGE, null),
						BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(AlertPreferenceActivity.this)
				.DisplayBrandImage(
						vertNav1,
						aStringImagesPreferences.getString(
								Constants.Common.KEY_NAV_IMAGE, null),
						BrandContentType.NAV.getCode());
		new AssortedUtils(AlertPreferenceActivity.this)
				.DisplayBrandImage(
						vertNav2,
						aStringImagesPreferences.getString(
								Constants.Common.KEY_NAV_IMAGE, null),
						BrandContentType.NAV.getCode());
		new AssortedUtils(AlertPreferenceActivity.this)
				.DisplayBrandImage(
						sideBarButton,
						aStringImagesPreferences.getString(
								Constants.Common.KEY_MENU_IMAGE, null),
						BrandContentType.MENU.getCode());
		new AssortedUtils(AlertPreferenceActivity.this)
				.DisplayBrandImage(
						logoutButton,
						aStringImagesPreferences.getString(
								Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
						BrandContentType.SIGNOUT_LOCK.getCode());

		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		progressBarNotification = (ProgressBar) findViewById(R.id.progressBarNotification);

		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);

		// The retry button re-runs only the get-preferences fetch; see onClick and sourceAPI.
		errorButton.setOnClickListener(this);

		// Quick Balance

		balanceBar = (RelativeLayout) findViewById(R.id.balanceBar);
		balanceBar.setOnClickListener(this);

		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);

		userNameText = (TextView) findViewById(R.id.quickBalanceText);
		quickBalance = (TextView) findViewById(R.id.quickBalanceAmt);
		quickBalanceDate = (TextView) findViewById(R.id.quickBalanceDate);

		logoutButton.setOnClickListener(this);
		sideBarButton.setOnClickListener(this);
		// The touch listener below returns true only when the detector consumed the event. In that
		// case it marks the refresh as user-initiated and forces a new balance request.
		gestureDetector = new GestureDetector(new SimpleGestureDetector(
				getSlidingMenu()));

		balanceBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (gestureDetector.onTouchEvent(event)) {
					flag = true;
					fetchQuickBalance = true;
					fetchQuickBalance(Boolean.TRUE.booleanValue());
				}
				return flag;
			}
		});

		// TextView initialization

		depositsOff = (TextView) findViewById(R.id.depositsOffText);
		pendingOff = (TextView) findViewById(R.id.pendingOffText);
		atmOff = (TextView) findViewById(R.id.atmOffText);
		purchaseOverOff = (TextView) findViewById(R.id.purchaseOverOffText);
		balanceUnderOff = (TextView) findViewById(R.id.balanceUnderOffText);

		// RelativeLayout initialization

		depositsContentLayout = (RelativeLayout) findViewById(R.id.DepositsContent);
		pendingContentLayout = (RelativeLayout) findViewById(R.id.pendingDepositsContent);
		atmContentLayout = (RelativeLayout) findViewById(R.id.ATMWithdrawalContent);
		purchaseOverContentLayout = (RelativeLayout) findViewById(R.id.purchaseOverContent);
		balanceUnderContentLayout = (RelativeLayout) findViewById(R.id.balanceUnderContent);

		// Attach on click for each Layout

		depositsContentLayout.setOnClickListener(this);
		pendingContentLayout.setOnClickListener(this);
		atmContentLayout.setOnClickListener(this);
		purchaseOverContentLayout.setOnClickListener(this);
		balanceUnderContentLayout.setOnClickListener(this);

		depositsLayout = (LinearLayout) findViewById(R.id.DepositsMail);
		pendingLayout = (LinearLayout) findViewById(R.id.pendingDepositsMail);
		atmLayout = (LinearLayout) findViewById(R.id.ATMWithdrawalMail);
		purchaseOverLayout = (LinearLayout) findViewById(R.id.purchaseOverMail);
		balanceUnderLayout = (LinearLayout) findViewById(R.id.balanceUnderMail);

		// ImageView initialization

		depositsPush = (ImageView) findViewById(R.id.iconPushDeposits);
		depositsEmail = (ImageView) findViewById(R.id.iconEmailDeposits);

		pendingPush = (ImageView) findViewById(R.id.iconPushpendingDeposits);
		pendingEmail = (ImageView) findViewById(R.id.iconEmailpendingDeposits);

		atmPush = (ImageView) findViewById(R.id.iconPushATMWithdrawal);
		atmEmail = (ImageView) findViewById(R.id.iconEmailATMWithdrawal);

		purchaseOverPush = (ImageView) findViewById(R.id.iconPushpurchaseOver);
		purchaseOverEmail = (ImageView) findViewById(R.id.iconEmailpurchaseOver);

		balanceUnderPush = (ImageView) findViewById(R.id.iconPushbalanceUnder);
		balanceUnderEmail = (ImageView) findViewById(R.id.iconEmailbalanceUnder);

		depositsPush = (ImageView) findViewById(R.id.iconPushDeposits);
		pendingPush = (ImageView) findViewById(R.id.iconPushpendingDeposits);
		atmPush = (ImageView) findViewById(R.id.iconPushATMWithdrawal);
		purchaseOverPush = (ImageView) findViewById(R.id.iconPushpurchaseOver);
		balanceUnderPush = (ImageView) findViewById(R.id.iconPushbalanceUnder);

		purchaseOverAmount = (TextView) findViewById(R.id.purchaseOverAmount);
		balanceUnderAmount = (TextView) findViewById(R.id.balanceUnderAmount);

		depositView = (ImageView) findViewById(R.id.iconViewDeposits);
		atmView = (ImageView) findViewById(R.id.iconViewATMWithdrawal);

		pendingView = (ImageView) findViewById(R.id.iconViewpendingDeposits);
		purchaseOverView = (ImageView) findViewById(R.id.iconViewpurchaseOver);
		balanceUnderView = (ImageView) findViewById(R.id.iconViewbalanceUnder);
		// The notification feature must be present in the feature list. Otherwise nothing is
		// seeded or requested, and the error page shows the feature-unavailable text.
		AssortedUtils aCommonUtils=new AssortedUtils(AlertPreferenceActivity.this);
		if(aCommonUtils.checkFeatureListWithKey(Constants.FeatureListKeys.KEY_NOTIFICATION))
			{
			// Every ID, name, email, push and amount key, plus the INITIAL_ push and amount keys,
			// starts as NOK. renderAlertPreferenceUI then always finds a value, and
			// storeNotification can tell from IDs and names still equal to NOK that no reply
			// filled them. The INITIAL_ email keys are not seeded here; only
			// renderAlertPreferences writes them.
			ObjectCache.getInstance().store(
					Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID,
					Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT,
							Constants.Common.NOK);

			// Deposit Store into ObjectCache

			ObjectCache.getInstance().store(
					Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID,
					Constants.Common.NOK);

			ObjectCache.getInstance().store(
					Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME,
					Constants.Common.NOK);

			ObjectCache.getInstance().store(
					Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT,
					Constants.Common.NOK);

			ObjectCache.getInstance().store(
					Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT,
					Constants.Common.NOK);

			// Pending Deposit Store into ObjectCache

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT,
							Constants.Common.NOK);

			// ATM Withdraw Store into ObjectCache

			ObjectCache.getInstance().store(
					Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID,
					Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT,
							Constants.Common.NOK);

			// Purchase Over Store into ObjectCache

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT,
							Constants.Common.NOK);

			// Balance Under Store into ObjectCache

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT,
							Constants.Common.NOK);

			// storing initial PUSH status

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT,
							Constants.Common.NOK);

			ObjectCache
					.getInstance()
					.store(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT,
							Constants.Common.NOK);

			// The balance request runs first because fetchQuickBalance stores a fresh User
			// principal in ObjectCache. fetchAlertPreferences sends nothing unless a User is
			// cached. The two requests then run concurrently, and their replies may arrive in
			// either order.
			fetchQuickBalance(Boolean.TRUE.booleanValue());

			fetchAlertPreferences();
		}
		else
		{
			// The feature is unavailable: only the message is set, and the error title keeps its
			// layout default.
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			String errormessage =getResources().getString(R.string.feature_list_not_available);
			errorMessageText.setText(errormessage);
		}

	}

	/**
	 * Builds, signs and sends the get-preferences request, hiding the rows behind the progress bar
	 * until taskComplete routes the reply. It needs a cached sign-in reply and a cached User. If
	 * either is missing, nothing is sent and the progress bar stays visible.
	 */
	private void fetchAlertPreferences() {

		mainLayout.setVisibility(View.GONE);
		progressBarNotification.setVisibility(View.VISIBLE);

		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject instanceof SignInReplyVO && anObject != null) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
			this.aSignInReplyVO = aSignInReplyVO;
		}

		// Checked after the plain sign-in reply, so a cached secondary-authentication reply
		// replaces it whenever both are present.
		anObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject instanceof SignInSecondaryAuthenticationReplyVO
				&& anObject != null) {
			SignInSecondaryAuthenticationReplyVO aSignInSecondaryAuthenticationReplyVO = (SignInSecondaryAuthenticationReplyVO) anObject;
			this.aSignInReplyVO = aSignInSecondaryAuthenticationReplyVO;
		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		DroidUtils droidUtils = new DroidUtils(AlertPreferenceActivity.this);

		if (this.aSignInReplyVO != null) {

			AbstractRequestVO aGetAlertPreferenceRequestVO = new GetAlertPreferenceRequestVO(
					this.aSignInReplyVO.getAccountToken(),
					this.aSignInReplyVO.getSessionToken(),
					this.aSignInReplyVO.getProgramId());

			if (aGetAlertPreferenceRequestVO != null) {
				IPrincipal aPrincipal = null;

				Object tmp = ObjectCache.getInstance().fetch(User.TAG);

				if (tmp != null && tmp instanceof User) {
					aPrincipal = (User) tmp;
				}

				if (aPrincipal != null) {

					// Recorded before anything is sent so that the retry button on the error page
					// knows to call this method again.
					this.sourceAPI = Constants.AlertRequest.KEY_GET_ALERT_PREF;

					// Only the request_data value is URL-encoded as UTF-8; other pairs go in
					// as-is. Pairs a=1 and request_data="x y" give "a=1&request_data=x+y&", and
					// the substring drops the trailing '&'. With no pairs at all, substring(0, -1)
					// would throw.
					StringBuffer buf = new StringBuffer();

					for (NameValuePair nvp : aGetAlertPreferenceRequestVO
							.valuePairs(aPrincipal)) {
						if (nvp.getName().equals("request_data")) {
							try {
								buf.append(nvp.getName()).append('=')
										.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
										.append('&');
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							buf.append(nvp.getName()).append('=')
									.append(nvp.getValue()).append('&');
						}
					}
					requestBody = buf.substring(0, (buf.length() - 1))
							.toString();

					serverMacKey = (String) ObjectCache.getInstance().fetch(
							Constants.SignInReply.KEY_SIGNIN_MACKEY);

					// The same timestamp string is signed here and handed to the executor, so the
					// signature and the value sent with the request agree.
					httpHeaderTimeStamp = String.valueOf(System
							.currentTimeMillis());
					messageSignatureSignIn = DroidUtils.createMessageSignature(
							requestBody, httpHeaderTimeStamp, serverMacKey);

					// A failure to build the fingerprint is only printed. The field then keeps
					// whatever value the previous request left in it, or null.
					try {
						deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (GeneralSecurityException e) {
						e.printStackTrace();
					}

					ConnectionUtils aConnectionInfo = new ConnectionUtils(
							getApplicationContext());

					if (aConnectionInfo != null) {
						// Offline, the request is not sent, and the error page shows the string
						// resource named by the error-code prefix plus the internet-connection
						// code.
						if (aConnectionInfo.checkConnectivity()) {

							AsynchronousTaskExecutor anAsyncTaskExecutor = new AsynchronousTaskExecutor(
									this, aGetAlertPreferenceRequestVO
									.valuePairs(aPrincipal),
							Constants.AlertRequest.KEY_GET_ALERT_PREF, userAgent,
							getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn, httpHeaderTimeStamp,
									serverMacKey, deviceFingerPrint);
							if (anAsyncTaskExecutor.execute(new Void[0]) != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							progressBarNotification.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							String key = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							// getIdentifier returns 0 when no string of that name exists, and
							// getString(0) then throws Resources.NotFoundException. The prefix
							// plus the code must therefore name a real string resource.
							int resID = getResources().getIdentifier(key,
									"string", getPackageName());
							String errormessage = getResources()
									.getString(resID);
							errorMessageText.setText(errormessage);
						}
					}
				}

			}
		}
	}

	/**
	 * On a result of 'Y', each of the six sub-replies that is present overwrites its seeded cache
	 * keys. ID and name are stored as given; email and push are stored twice, as current and
	 * INITIAL_ values, with empty values replaced by NOK. Amounts get EMPTY_ALERT_AMOUNT when
	 * empty. Sub-replies that are absent keep their NOK seeds. Any other result shows the error
	 * page.
	 */
	private void renderAlertPreferences(AlertReplyVO anAlertReplyVO) {
		if (anAlertReplyVO != null) {

			if ('Y' == anAlertReplyVO.getResult()) {

				// Daily balance has no row on this screen, but its values are cached here and
				// later sent back in every set-preferences request.
				aDailyBalanceAlertReplyVO = anAlertReplyVO
						.getaDailyBalanceAlertReplyVO();

				if (aDailyBalanceAlertReplyVO != null) {
					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID,
									aDailyBalanceAlertReplyVO.getAlertId());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME,
									aDailyBalanceAlertReplyVO.getAlertName());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aDailyBalanceAlertReplyVO
													.getEmailAlert()) ? aDailyBalanceAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					// The INITIAL_ copy is the baseline storeNotification compares against.
					// Writing the same normalised value to both keys means an unedited alert never
					// counts as changed.
					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aDailyBalanceAlertReplyVO
													.getEmailAlert()) ? aDailyBalanceAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aDailyBalanceAlertReplyVO
													.getPushAlert()) ? aDailyBalanceAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aDailyBalanceAlertReplyVO
													.getPushAlert()) ? aDailyBalanceAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

				}

				aDepositAlertReplyVO = anAlertReplyVO.getaDepositAlertReplyVO();

				if (aDepositAlertReplyVO != null) {
					ObjectCache.getInstance().store(
							Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID,
							aDepositAlertReplyVO.getAlertId());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME,
									aDepositAlertReplyVO.getAlertName());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aDepositAlertReplyVO
													.getEmailAlert()) ? aDepositAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aDepositAlertReplyVO
													.getEmailAlert()) ? aDepositAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT,
									StringUtils.isNotEmpty(aDepositAlertReplyVO
											.getPushAlert()) ? aDepositAlertReplyVO
											.getPushAlert() : Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT,
									StringUtils.isNotEmpty(aDepositAlertReplyVO
											.getPushAlert()) ? aDepositAlertReplyVO
											.getPushAlert() : Constants.Common.NOK);

				}

				aPendingDepositAlertReplyVO = anAlertReplyVO
						.getaPendingDepositAlertReplyVO();

				if (aPendingDepositAlertReplyVO != null) {
					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID,
									aPendingDepositAlertReplyVO.getAlertId());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME,
									aPendingDepositAlertReplyVO.getAlertName());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aPendingDepositAlertReplyVO
													.getEmailAlert()) ? aPendingDepositAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aPendingDepositAlertReplyVO
													.getEmailAlert()) ? aPendingDepositAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aPendingDepositAlertReplyVO
													.getPushAlert()) ? aPendingDepositAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aPendingDepositAlertReplyVO
													.getPushAlert()) ? aPendingDepositAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

				}

				anAtmWithdrawAlertReplyVO = anAlertReplyVO
						.getAnAtmWithdrawAlertReplyVO();

				if (anAtmWithdrawAlertReplyVO != null) {
					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID,
									anAtmWithdrawAlertReplyVO.getAlertId());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME,
									anAtmWithdrawAlertReplyVO.getAlertName());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(anAtmWithdrawAlertReplyVO
													.getEmailAlert()) ? anAtmWithdrawAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(anAtmWithdrawAlertReplyVO
													.getEmailAlert()) ? anAtmWithdrawAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT,
									StringUtils
											.isNotEmpty(anAtmWithdrawAlertReplyVO
													.getPushAlert()) ? anAtmWithdrawAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT,
									StringUtils
											.isNotEmpty(anAtmWithdrawAlertReplyVO
													.getPushAlert()) ? anAtmWithdrawAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

				}

				aPurchaseOverAlertReplyVO = anAlertReplyVO
						.getaPurchaseOverAlertReplyVO();

				if (aPurchaseOverAlertReplyVO != null) {
					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID,
									aPurchaseOverAlertReplyVO.getAlertId());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME,
									aPurchaseOverAlertReplyVO.getAlertName());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aPurchaseOverAlertReplyVO
													.getEmailAlert()) ? aPurchaseOverAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aPurchaseOverAlertReplyVO
													.getEmailAlert()) ? aPurchaseOverAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aPurchaseOverAlertReplyVO
													.getPushAlert()) ? aPurchaseOverAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

					// Amounts fall back to EMPTY_ALERT_AMOUNT rather than NOK, so once a reply
					// arrives an empty amount no longer equals the seeded NOK.
					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT,
									StringUtils
											.isNotEmpty(aPurchaseOverAlertReplyVO
													.getAmount()) ? aPurchaseOverAlertReplyVO
											.getAmount()
											: Constants.Common.EMPTY_ALERT_AMOUNT);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aPurchaseOverAlertReplyVO
													.getPushAlert()) ? aPurchaseOverAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT,
									StringUtils
											.isNotEmpty(aPurchaseOverAlertReplyVO
													.getAmount()) ? aPurchaseOverAlertReplyVO
											.getAmount()
											: Constants.Common.EMPTY_ALERT_AMOUNT);

				}

				aBalanceUnderAlertReplyVO = anAlertReplyVO
						.getaBalanceUnderReplyVO();

				if (aBalanceUnderAlertReplyVO != null) {
					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID,
									aBalanceUnderAlertReplyVO.getAlertId());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME,
									aBalanceUnderAlertReplyVO.getAlertName());

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aBalanceUnderAlertReplyVO
													.getEmailAlert()) ? aBalanceUnderAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_EMAIL_ALERT,
									StringUtils
											.isNotEmpty(aBalanceUnderAlertReplyVO
													.getEmailAlert()) ? aBalanceUnderAlertReplyVO
											.getEmailAlert()
											: Constants.Common.NOK);

					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aBalanceUnderAlertReplyVO
													.getPushAlert()) ? aBalanceUnderAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);


					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT,
									StringUtils
											.isNotEmpty(aBalanceUnderAlertReplyVO
													.getAmount()) ? aBalanceUnderAlertReplyVO
											.getAmount()
											: Constants.Common.EMPTY_ALERT_AMOUNT);


					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT,
									StringUtils
											.isNotEmpty(aBalanceUnderAlertReplyVO
													.getPushAlert()) ? aBalanceUnderAlertReplyVO
											.getPushAlert()
											: Constants.Common.NOK);


					ObjectCache
							.getInstance()
							.store(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT,
									StringUtils
											.isNotEmpty(aBalanceUnderAlertReplyVO
													.getAmount()) ? aBalanceUnderAlertReplyVO
											.getAmount()
											: Constants.Common.EMPTY_ALERT_AMOUNT);

				}

				// Runs only on success, after every present sub-reply has been cached, because the
				// renderer reads nothing but the cache.
				renderAlertPreferenceUI();

			} else {
				if (anAlertReplyVO.getErrorCode() != null) {

					if (StringUtils.isNotBlank(anAlertReplyVO.getErrorCode()))
						SideBarApplication.sLocations[2].getMenuName().concat(
								":".concat(anAlertReplyVO.getErrorCode()));

					// The error lookup tries a row for the error code and the user's locale in the
					// local database first. When no row matches, it tries the string resource
					// named by the error-code prefix plus the code, and if that throws, the
					// internal-app-error resource.
					DBAdapter dbAdapter = new DBAdapter(
							AlertPreferenceActivity.this);
					dbAdapter.openDataBase();
					Object tmp = ObjectCache.getInstance().fetch(User.TAG);
					IPrincipal aPrincipal = null;
					if (tmp != null && tmp instanceof User) {
						aPrincipal = (User) tmp;
					}
					if (aPrincipal != null) {

						Cursor cur = dbAdapter
								.getErrorMessageWithIdAndLocale(
										anAlertReplyVO.getErrorCode(),
										aPrincipal.getViewPrincipalScheme()
												.getLocale().toString());

						// A matching row's message is in column 0 of the first row. moveToFirst is
						// checked because an empty cursor cannot be read.
						if (cur != null && cur.getCount() > 0) {

							if (cur.moveToFirst()) {

								if (StringUtils.isNotBlank(cur.getString(0)))
									SideBarApplication.sLocations[2]
											.getMenuName().concat(
													":".concat(cur.getString(0)));
							}

						} else {
							try {
								String key = Constants.ErrorCode.ERROR_CODE_PREFIX
										+ anAlertReplyVO.getErrorCode();
								int resID = getResources().getIdentifier(key,
										"string", getPackageName());
								String errormessage = getResources().getString(
										resID);

								if (StringUtils.isNotBlank(errormessage))
									SideBarApplication.sLocations[2]
											.getMenuName().concat(
													":".concat(errormessage));

							} catch (Exception e) {
								String key = Constants.ErrorCode.ERROR_CODE_PREFIX
										+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
								int resID = getResources().getIdentifier(key,
										"string", getPackageName());
								String errormessage = getResources().getString(
										resID);
								if (StringUtils.isNotBlank(errormessage))
									SideBarApplication.sLocations[2]
											.getMenuName().concat(
													":".concat(errormessage));

							}

						}
						cur.close();
						dbAdapter.closeDataBase();
						dbAdapter.close();
					}

				}
				// Whatever the lookup above finds, the page shown here carries the generic
				// internal-app-error message.
				progressBarNotification.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				String key = Constants.ErrorCode.ERROR_CODE_PREFIX
						+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
				int resID = getResources().getIdentifier(key, "string",
						getPackageName());

				String errormessage = getResources().getString(resID);

				errorMessageText.setText(errormessage);
			}
		}

	}

	/**
	 * Draws the four rows from the current cache values alone. For each row, both NOK shows the
	 * "off" label, both AOK shows the view, email and push icons, email AOK with push NOK shows
	 * only the email icon, and every other pair, including null or unrecognised values, shows only
	 * the push icon. For example, email NOK with push AOK lands in that last case.
	 */
	private void renderAlertPreferenceUI() {

		// The rows become visible here, which is what ends the initial progress state once the
		// preferences have loaded.
		progressBarNotification.setVisibility(View.INVISIBLE);
		mainLayout.setVisibility(View.VISIBLE);

		// Check Deposit Initial state

		String depositEmailAlert = (String) ObjectCache.getInstance().fetch(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT);

		String depositPushAlert = (String) ObjectCache.getInstance().fetch(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT);

		// Check Pending Deposit Initial state

		String pendingEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT);

		String pendingPushAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT);

		// Check ATM Withdraw Initial state

		String atmEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT);

		String atmPushAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT);

		// Check Purchase Over Initial state

		String purchaseOverEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT);

		String purchaseOverPushAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT);

		String purchaseOverAmt = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT);

		// Check Balance Under Initial state

		String balanceUnderEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT);

		String balanceUnderPushAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT);

		String balanceUnderAmt = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT);

		// Deposit ImageView settings

		if (depositEmailAlert != null && depositPushAlert != null
				&& depositEmailAlert.equals(Constants.Common.NOK)
				&& depositPushAlert.equals(Constants.Common.NOK)) {
			depositsOff.setVisibility(View.VISIBLE);
			depositsLayout.setVisibility(View.GONE);
		} else if (depositEmailAlert != null && depositPushAlert != null
				&& depositEmailAlert.equals(Constants.Common.AOK)
				&& depositPushAlert.equals(Constants.Common.AOK)) {
			depositsOff.setVisibility(View.GONE);
			depositsLayout.setVisibility(View.VISIBLE);
			depositView.setVisibility(View.VISIBLE);
			depositsEmail.setVisibility(View.VISIBLE);
			depositsPush.setVisibility(View.VISIBLE);
		} else if (depositEmailAlert != null && depositPushAlert != null
				&& depositEmailAlert.equals(Constants.Common.AOK)
				&& depositPushAlert.equals(Constants.Common.NOK)) {
			depositsOff.setVisibility(View.GONE);
			depositsLayout.setVisibility(View.VISIBLE);
			depositView.setVisibility(View.GONE);
			depositsEmail.setVisibility(View.VISIBLE);
			depositsPush.setVisibility(View.GONE);
		} else {
			depositsOff.setVisibility(View.GONE);
			depositsLayout.setVisibility(View.VISIBLE);
			depositView.setVisibility(View.GONE);
			depositsEmail.setVisibility(View.GONE);
			depositsPush.setVisibility(View.VISIBLE);
		}

		// Pending Deposit ImageView settings

		if (pendingEmailAlert != null && pendingPushAlert != null
				&& pendingEmailAlert.equals(Constants.Common.NOK)
				&& pendingPushAlert.equals(Constants.Common.NOK)) {
			pendingOff.setVisibility(View.VISIBLE);
			pendingLayout.setVisibility(View.GONE);
		} else if (pendingEmailAlert != null && pendingPushAlert != null
				&& pendingEmailAlert.equals(Constants.Common.AOK)
				&& pendingPushAlert.equals(Constants.Common.AOK)) {
			pendingOff.setVisibility(View.GONE);
			pendingLayout.setVisibility(View.VISIBLE);
			pendingView.setVisibility(View.VISIBLE);
			pendingEmail.setVisibility(View.VISIBLE);
			pendingPush.setVisibility(View.VISIBLE);
		} else if (pendingEmailAlert != null && pendingPushAlert != null
				&& pendingEmailAlert.equals(Constants.Common.AOK)
				&& pendingPushAlert.equals(Constants.Common.NOK)) {
			pendingOff.setVisibility(View.GONE);
			pendingLayout.setVisibility(View.VISIBLE);
			pendingView.setVisibility(View.GONE);
			pendingEmail.setVisibility(View.VISIBLE);
			pendingPush.setVisibility(View.GONE);
		} else {
			pendingOff.setVisibility(View.GONE);
			pendingLayout.setVisibility(View.VISIBLE);
			pendingView.setVisibility(View.GONE);
			pendingEmail.setVisibility(View.GONE);
			pendingPush.setVisibility(View.VISIBLE);
		}

		// ATM Withdrawal ImageView settings

		if (atmEmailAlert != null && atmPushAlert != null
				&& atmEmailAlert.equals(Constants.Common.NOK)
				&& atmPushAlert.equals(Constants.Common.NOK)) {
			atmOff.setVisibility(View.VISIBLE);
			atmLayout.setVisibility(View.GONE);
		} else if (atmEmailAlert != null && atmPushAlert != null
				&& atmEmailAlert.equals(Constants.Common.AOK)
				&& atmPushAlert.equals(Constants.Common.AOK)) {
			atmOff.setVisibility(View.GONE);
			atmLayout.setVisibility(View.VISIBLE);
			atmView.setVisibility(View.VISIBLE);
			atmEmail.setVisibility(View.VISIBLE);
			atmPush.setVisibility(View.VISIBLE);
		} else if (atmEmailAlert != null && atmPushAlert != null
				&& atmEmailAlert.equals(Constants.Common.AOK)
				&& atmPushAlert.equals(Constants.Common.NOK)) {
			atmOff.setVisibility(View.GONE);
			atmLayout.setVisibility(View.VISIBLE);
			atmView.setVisibility(View.GONE);
			atmEmail.setVisibility(View.VISIBLE);
			atmPush.setVisibility(View.GONE);
		} else {
			atmOff.setVisibility(View.GONE);
			atmLayout.setVisibility(View.VISIBLE);
			atmView.setVisibility(View.GONE);
			atmEmail.setVisibility(View.GONE);
			atmPush.setVisibility(View.VISIBLE);
		}

		// Purchase Over ImageView settings

		if (purchaseOverEmailAlert != null && purchaseOverPushAlert != null
				&& purchaseOverEmailAlert.equals(Constants.Common.NOK)
				&& purchaseOverPushAlert.equals(Constants.Common.NOK)) {
			purchaseOverOff.setVisibility(View.VISIBLE);
			purchaseOverLayout.setVisibility(View.GONE);
		} else if (purchaseOverEmailAlert != null && purchaseOverPushAlert != null
				&& purchaseOverEmailAlert.equals(Constants.Common.AOK)
				&& purchaseOverPushAlert.equals(Constants.Common.AOK)) {

			// Amounts are shown only when the row is not fully off. A null amount is shown as an
			// empty string rather than skipping setText, so a stale value never stays on screen.
			if (purchaseOverAmt != null) {
				purchaseOverAmount.setText(purchaseOverAmt);
			} else {
				purchaseOverAmount.setText("");
			}
			purchaseOverOff.setVisibility(View.GONE);
			purchaseOverLayout.setVisibility(View.VISIBLE);
			purchaseOverView.setVisibility(View.VISIBLE);
			purchaseOverEmail.setVisibility(View.VISIBLE);
			purchaseOverPush.setVisibility(View.VISIBLE);
		} else if (purchaseOverEmailAlert != null && purchaseOverPushAlert != null
				&& purchaseOverEmailAlert.equals(Constants.Common.AOK)
				&& purchaseOverPushAlert.equals(Constants.Common.NOK)) {

			if (purchaseOverAmt != null) {
				purchaseOverAmount.setText(purchaseOverAmt);
			} else {
				purchaseOverAmount.setText("");
			}
			purchaseOverOff.setVisibility(View.GONE);
			purchaseOverOff.setVisibility(View.GONE);
			purchaseOverLayout.setVisibility(View.VISIBLE);
			purchaseOverView.setVisibility(View.GONE);
			purchaseOverEmail.setVisibility(View.VISIBLE);
			purchaseOverPush.setVisibility(View.GONE);
		} else {
			purchaseOverOff.setVisibility(View.GONE);
			purchaseOverLayout.setVisibility(View.VISIBLE);

			if (purchaseOverAmt != null) {
				purchaseOverAmount.setText(purchaseOverAmt);
			} else {
				purchaseOverAmount.setText("");
			}
			purchaseOverOff.setVisibility(View.GONE);
			purchaseOverView.setVisibility(View.GONE);
			purchaseOverEmail.setVisibility(View.GONE);
			purchaseOverPush.setVisibility(View.VISIBLE);
		}

		// Balance Under ImageView settings

		if (balanceUnderEmailAlert != null && balanceUnderPushAlert != null
				&& balanceUnderEmailAlert.equals(Constants.Common.NOK)
				&& balanceUnderPushAlert.equals(Constants.Common.NOK)) {
			balanceUnderOff.setVisibility(View.VISIBLE);
			balanceUnderLayout.setVisibility(View.GONE);
		} else if (balanceUnderEmailAlert != null && balanceUnderPushAlert != null
				&& balanceUnderEmailAlert.equals(Constants.Common.AOK)
				&& balanceUnderPushAlert.equals(Constants.Common.AOK)) {
			purchaseOverOff.setVisibility(View.GONE);

			if (balanceUnderAmt != null) {
				balanceUnderAmount.setText(balanceUnderAmt);
			} else {
				balanceUnderAmount.setText("");
			}
			balanceUnderOff.setVisibility(View.GONE);
			balanceUnderLayout.setVisibility(View.VISIBLE);
			balanceUnderView.setVisibility(View.VISIBLE);
			balanceUnderEmail.setVisibility(View.VISIBLE);
			balanceUnderPush.setVisibility(View.VISIBLE);
		} else if (balanceUnderEmailAlert != null && balanceUnderPushAlert != null
				&& balanceUnderEmailAlert.equals(Constants.Common.AOK)
				&& balanceUnderPushAlert.equals(Constants.Common.NOK)) {

			if (balanceUnderAmt != null) {
				balanceUnderAmount.setText(balanceUnderAmt);
			} else {
				balanceUnderAmount.setText("");
			}
			balanceUnderOff.setVisibility(View.GONE);
			balanceUnderLayout.setVisibility(View.VISIBLE);
			balanceUnderView.setVisibility(View.GONE);
			balanceUnderEmail.setVisibility(View.VISIBLE);
			balanceUnderPush.setVisibility(View.GONE);
		} else {
			balanceUnderOff.setVisibility(View.GONE);

			if (balanceUnderAmt != null) {
				balanceUnderAmount.setText(balanceUnderAmt);
			} else {
				balanceUnderAmount.setText("");
			}
			balanceUnderLayout.setVisibility(View.VISIBLE);
			balanceUnderView.setVisibility(View.GONE);
			balanceUnderEmail.setVisibility(View.GONE);
			balanceUnderPush.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the quick balance, reusing the cached BalanceReplyVO only when forceUpdate is false;
	 * every call in this class passes true. A forced call builds a fresh User principal from
	 * device data, signs a balance request, and sends it through the executor. The reply comes
	 * back to taskComplete under the quick-balance key.
	 */
	private void fetchQuickBalance(Boolean forceUpdate) {

		/*
		 * 1) Check from cache if we have already retrieved this information.
		 */

		/*
		 * 2) If we did and no refresh is forced, skip this operation.
		 * Otherwise, proceed to contacting server.
		 */

		Object tmp = ObjectCache.getInstance().fetch(BalanceReplyVO.TAG);

		// The cached reply is rendered immediately, with no network traffic and no change to the
		// progress state.
		if (tmp != null
				&& tmp instanceof com.obrelia.moneynetwork.vo.reply.BalanceReplyVO
				&& !forceUpdate) {
			BalanceReplyVO aBalanceReplyVO = (BalanceReplyVO) tmp;

			this.aBalanceReplyVO = aBalanceReplyVO;
			renderBalanceContent(this.aBalanceReplyVO);

		} else {

			// The rows hide while the request is in flight. They come back in processQuickBalance
			// only for a user-initiated refresh, or later when renderAlertPreferenceUI runs.
			mainLayout.setVisibility(View.GONE);
			progressBarNotification.setVisibility(View.VISIBLE);

			Object anObject = ObjectCache.getInstance().fetch(
					SignInReplyVO.TAG);
			if (anObject instanceof SignInReplyVO && anObject != null) {
				SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
				this.aSignInReplyVO = aSignInReplyVO;
			}

			anObject = ObjectCache.getInstance().fetch(
					SignInSecondaryAuthenticationReplyVO.TAG);
			if (anObject instanceof SignInSecondaryAuthenticationReplyVO
					&& anObject != null) {
				SignInSecondaryAuthenticationReplyVO aSignInSecondaryAuthenticationReplyVO = (SignInSecondaryAuthenticationReplyVO) anObject;
				this.aSignInReplyVO = aSignInSecondaryAuthenticationReplyVO;
			}

			String userAgent = (String) ObjectCache.getInstance().fetch(
					Constants.Common.KEY_DEVICE_USER_AGENT);

			if (this.aSignInReplyVO != null) {

				AbstractRequestVO abalanceRequestVO = new BalanceRequestVO("",
						this.aSignInReplyVO.getSessionToken(),
						this.aSignInReplyVO.getProgramId());
				if (abalanceRequestVO != null) {

					DroidUtils droidUtils = new DroidUtils(
							getApplicationContext());

					if (droidUtils != null) {

						IPrincipal aPrincipal = null;

						// The new principal replaces whatever User was cached, and the get- and
						// set-preferences requests later read this same object from the cache.
						// That is why onCreate calls this method before fetchAlertPreferences.
						aPrincipal = new User(
								PrincipalType.USER.getCode());

						/*
						 * Populate Principal values.
						 */

						aPrincipal.getEditPrincipalScheme().setDeviceId(
								droidUtils.getDeviceId());

						aPrincipal.getEditPrincipalScheme().setLocale(
								DroidUtils.getDeviceLocale());

						aPrincipal.getEditPrincipalScheme().setTimeZone(
								droidUtils.getDeviceDateTimeZone());

						/*
						 * Populate default (ALL Y) user preference value.
						 */

						UserPreference userPreference = new UserPreference(
								'Y',
								'Y',
								'Y',
								'Y');

						aPrincipal.getEditPrincipalScheme().setUserPreference(
								userPreference);
						/*
						 * Store populated value in the ObjectCache for
						 * subsequent re-use.
						 */

						ObjectCache.getInstance()
								.store(User.TAG, aPrincipal);
						// Same body format as in fetchAlertPreferences: only request_data is
						// URL-encoded, and the trailing '&' is cut off before signing.
						StringBuffer buf = new StringBuffer();
						for (NameValuePair nvp : abalanceRequestVO.valuePairs(aPrincipal)) {
							if (nvp.getName().equals("request_data")) {
								try {
									buf.append(nvp.getName()).append('=')
											.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
											.append('&');
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								buf.append(nvp.getName()).append('=')
										.append(nvp.getValue()).append('&');
							}
						}
						requestBody = buf.substring(0, (buf.length() - 1))
								.toString();

						serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);

						httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
						// Signs the body together with the fresh timestamp using the cached
						// sign-in MAC key. The executor receives the timestamp, signature, key and
						// fingerprint alongside the value pairs.
						messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);

						try {
							deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (GeneralSecurityException e) {
							e.printStackTrace();
						}

						ConnectionUtils aConnectionInfo = new ConnectionUtils(
								getApplicationContext());

						if (aConnectionInfo != null) {
							if (aConnectionInfo.checkConnectivity()) {

								AsynchronousTaskExecutor anAsyncTaskExecutor = new AsynchronousTaskExecutor(
										this,
										abalanceRequestVO
												.valuePairs(aPrincipal),
										Constants.BalanceRequest.KEY_QUICK_BALANCE,
										userAgent,
										getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn, httpHeaderTimeStamp,
												serverMacKey, deviceFingerPrint);
								if (anAsyncTaskExecutor.execute(new Void[0]) != null) {
									Log.d(TAG,
											"Async task executed");
								}
							} else {
								// Offline, the internet-connection error page is shown. The
								// progress bar is set visible here, unlike the offline branch of
								// fetchAlertPreferences.
								progressBarNotification
										.setVisibility(View.VISIBLE);
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								errorTitleText.setText(getResources()
										.getString(R.string.error_title));
								String key = Constants.ErrorCode.ERROR_CODE_PREFIX
										+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
								int resID = getResources().getIdentifier(key,
										"string", getPackageName());
								String errormessage = getResources()
										.getString(resID);
								errorMessageText.setText(errormessage);
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Receives every text reply, tagged with the key its request was sent under. Blank replies are
	 * ignored. A sign-out reply is only logged. A reply starting with NOK is an error of the form
	 * NOK|code, shown on the error page. Anything else goes to the handler for its source key.
	 */
	@Override
	public void taskComplete(String aResultDataAsString,
			String sourceOfcallbackRequest) {
		ErrorCache anErrorCache = ErrorCache.getInstance();

		String[] parsedResult = null;
		if (StringUtils.isNotBlank(aResultDataAsString)) {
			if (sourceOfcallbackRequest
					.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {

				Log.d(TAG, "SignOut API Response");

			} else if (aResultDataAsString.startsWith(Constants.Common.NOK)) {

				// Element 1 is the error code, which is looked up in ErrorCache under the
				// error-code prefix. When it is not cached, a Bootstrapper is constructed and the
				// cache is queried again before the message is used.
				parsedResult = StringUtils.split(aResultDataAsString,
						Constants.Common.PIPE_AS_DELIMITER);

				if (parsedResult != null && parsedResult.length > 1) {

					if (StringUtils.isNotBlank(parsedResult[1])) {

						Object anObject = anErrorCache
								.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
										+ parsedResult[1]);

						if (anObject == null) {

							new Bootstrapper(AlertPreferenceActivity.this);

							anObject = ErrorCache.getInstance().fetch(
									Constants.ErrorCode.ERROR_CODE_PREFIX
											+ parsedResult[1]);
							if (anObject instanceof com.obrelia.moneynetwork.vo.Error) {
								com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anObject;

								// When neither lookup yields an Error, the message text keeps its
								// previous value, but the error page is still shown below.
								if (anError != null) {
									errorMessageText.setText(anError
											.getContent());
								}
							}

						} else if (anObject != null
								&& anObject instanceof com.obrelia.moneynetwork.vo.Error) {
							com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anObject;

							if (anError != null) {
								errorMessageText.setText(anError.getContent());
							}
						}

					}
				}
				progressBarNotification.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);

			} else {
				// These are independent ifs rather than else-ifs, so a source key that matches
				// none of the three leaves the screen unchanged.
				if (sourceOfcallbackRequest
						.equals(Constants.BalanceRequest.KEY_QUICK_BALANCE)) {
					this.processQuickBalance(aResultDataAsString);
				}
				if (sourceOfcallbackRequest
						.equals(Constants.AlertRequest.KEY_GET_ALERT_PREF)) {
					this.processGetAlertPreferences(aResultDataAsString);
				}

				// After a successful save, the current and INITIAL_ values for email, push and
				// amount are purged; IDs and names stay cached. The rows are shown again without
				// re-rendering them.
				if (sourceOfcallbackRequest
						.equals(Constants.AlertRequest.KEY_SET_ALERT_PREF)) {

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT);


					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT);

					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT);
					ObjectCache
							.getInstance()
							.purge(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT);

					progressBarNotification.setVisibility(View.INVISIBLE);
					mainLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Clears the cached session replies locally, broadcasts the sign-out action, and opens the
	 * sign-in screen with a right-to-left transition. Because the sign-in replies are purged here,
	 * any request that needs session tokens has to be built before this runs.
	 */
	private void launchBroadcastSignOut() {
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);

		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);
		Intent signInIntent = new Intent(AlertPreferenceActivity.this,
				SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0,
				com.obrelia.moneynetwork.R.anim.right_left);

	}

	/**
	 * Parses a get-preferences reply and hands it to renderAlertPreferences. A blank reply shows
	 * the error page. A parser result of null changes nothing, so the progress bar stays.
	 */
	private void processGetAlertPreferences(String aResult) {

		if (StringUtils.isNotBlank(aResult)) {

			AlertReplyParser aAlertReplyParser = new AlertReplyParser(aResult);

			if (aAlertReplyParser != null) {

				aAlertReplyVO = aAlertReplyParser.build();

				if (aAlertReplyVO != null) {
					renderAlertPreferences(aAlertReplyVO);
				}
			}

		} else {
			progressBarNotification.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles a balance reply. A parsed reply is cached under BalanceReplyVO.TAG and rendered. A
	 * blank reply falls back to the same header, a "now" timestamp and the quick-balance error
	 * text, without going through renderBalanceContent.
	 */
	private void processQuickBalance(String aResult) {

		// Only a user-initiated refresh brings the rows back here. The first load at startup waits
		// for the preference render, which shows mainLayout itself.
		if (fetchQuickBalance) {
			mainLayout.setVisibility(View.VISIBLE);
			progressBarNotification.setVisibility(View.GONE);
			fetchQuickBalance = false;
		}

		if (StringUtils.isNotBlank(aResult)) {

			BalanceReplyParser aBalanceReplyParser = new BalanceReplyParser(
					aResult);
			if (aBalanceReplyParser != null) {
				aBalanceReplyVO = aBalanceReplyParser.build();
				if (aBalanceReplyVO != null) {
					ObjectCache.getInstance().store(BalanceReplyVO.TAG,
							aBalanceReplyVO);
					renderBalanceContent(aBalanceReplyVO);
				}
			}

		} else {

			refreshButton.setVisibility(View.VISIBLE);
			GregorianCalendar quickBalanceDate = new GregorianCalendar(
					Calendar.getInstance().getTimeZone());

			FastDateFormat aFastDateFormat = FastDateFormat
					.getInstance("MM/dd/yyyy");
			// Chooses the 24-hour or 12-hour time pattern from the device setting. The date
			// pattern is always MM/dd/yyyy.
			int n = DateFormat.is24HourFormat(this) ? 1 : 0;
			String date = "";
			String time = "";
			if (n != 0) {
				date = DateFormatUtils.format(quickBalanceDate.getTime(),
						aFastDateFormat.getPattern());
				time = DateFormatUtils.format(quickBalanceDate.getTime(),
						DateFormatUtils.ISO_TIME_NO_T_S_24HOURS_FORMAT
								.getPattern());
			} else {
				date = DateFormatUtils.format(quickBalanceDate.getTime(),
						aFastDateFormat.getPattern());
				time = DateFormatUtils.format(quickBalanceDate.getTime(),
						DateFormatUtils.ISO_TIME_NO_T_S_12HOURS_FORMAT
								.getPattern());
			}

			// The header is the as-of label resource, the date, the at label resource, then the
			// time, all taken from the device clock at render time rather than from the reply.
			StringBuilder builder = new StringBuilder();
			builder.append(getResources().getString(
					R.string.balance_as_date_text));
			builder.append(date);
			builder.append(getResources().getString(
					R.string.balance_at_date_text));
			builder.append(time);

			String localeFormat = null;

			accountTokenSettings = getSharedPreferences(
					Constants.Preferences.ACCOUNT_PREF, Context.MODE_PRIVATE);
			String userFirstName = accountTokenSettings.getString(
					Constants.Preferences.USER_FIRST_NAME, null);
			String userLastName = accountTokenSettings.getString(
					Constants.Preferences.USER_LAST_NAME, null);

			IPrincipal aPrincipal = null;
			Object anObject = ObjectCache.getInstance().fetch(User.TAG);

			if (anObject != null && anObject instanceof User) {
				aPrincipal = (User) anObject;
			}

			if (aPrincipal != null) {

				// A non-null principal locale is replaced with the device locale before being
				// turned into a string for the Spanish check below.
				if (aPrincipal.getViewPrincipalScheme().getLocale() != null) {
					new DroidUtils(AlertPreferenceActivity.this);
					aPrincipal.getEditPrincipalScheme().setLocale(
							DroidUtils.getDeviceLocale());

				}
				localeFormat = aPrincipal.getViewPrincipalScheme().getLocale()
						.toString();
			}

			// The first name is preferred, then the last name; with neither, the label is cleared.
			// Each stored name is Base64 text of triple-DES ciphertext. If decoding or decryption
			// throws, the exception is only printed and the stored text itself is displayed.
			if (userFirstName != null) {

				try {

					byte[] base64decodedSecretData = Base64
							.decodeBase64(userFirstName.getBytes());

					userFirstName = new String(
							TripleDESEncryptor.decrypt(
									base64decodedSecretData, keySpec, ivParam),
							"UTF-8");

				} catch (Exception e) {
					e.printStackTrace();
				}

				this.userName = userFirstName;

				// For the two Spanish locale keys the balance label comes before the name; for
				// every other locale it follows it. With name N and label L this gives L+N versus
				// N+L.
				if (localeFormat != null
						&& (localeFormat
								.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat
								.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
					userNameText.setText(getResources().getString(
							R.string.balance_text).concat(this.userName));
				} else {
					userNameText.setText(this.userName.concat(getResources()
							.getString(R.string.balance_text)));
				}

			} else if ((userFirstName == null) && (userLastName != null)) {

				try {

					byte[] base64decodedSecretData = Base64
							.decodeBase64(userLastName.getBytes());

					userLastName = new String(
							TripleDESEncryptor.decrypt(
									base64decodedSecretData, keySpec, ivParam),
							"UTF-8");

				} catch (Exception e) {
					e.printStackTrace();
				}

				this.userName = userLastName;

				if (localeFormat != null
						&& (localeFormat
								.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat
								.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
					userNameText.setText(getResources().getString(
							R.string.balance_text).concat(this.userName));
				} else {
					userNameText.setText(this.userName.concat(getResources()
							.getString(R.string.balance_text)));
				}

			} else {
				this.userName = "";
				userNameText.setText(this.userName);
			}

			this.quickBalanceDate.setText(builder.toString());
			quickBalance.setText(getResources().getString(
					R.string.error_quick_balance));

		}
	}

	/**
	 * Draws a parsed balance reply. A session-timed-out or invalid-session-token code opens the
	 * session-timeout dialog instead. Otherwise the header, name and timestamp are redrawn,
	 * followed by either the balance from a 'Y' result or the quick-balance error text.
	 */
	private void renderBalanceContent(BalanceReplyVO aBalanceReplyVO) {
		if (aBalanceReplyVO != null) {

			// Both comparisons are written as constant.equals(reply code), so a null error code
			// counts as neither session error and the balance is drawn normally.
			if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
					.equals(aBalanceReplyVO.getErrorCode())
					&& !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
							.equals(aBalanceReplyVO.getErrorCode())) {

				refreshButton.setVisibility(View.VISIBLE);
				GregorianCalendar quickBalanceDate = new GregorianCalendar(
						Calendar.getInstance().getTimeZone());

				FastDateFormat aFastDateFormat = FastDateFormat
						.getInstance("MM/dd/yyyy");
				int n = DateFormat.is24HourFormat(this) ? 1 : 0;
				String date = "";
				String time = "";
				if (n != 0) {
					date = DateFormatUtils.format(quickBalanceDate.getTime(),
							aFastDateFormat.getPattern());
					time = DateFormatUtils.format(
							quickBalanceDate.getTime(),
							DateFormatUtils.ISO_TIME_NO_T_S_24HOURS_FORMAT
									.getPattern());
				} else {
					date = DateFormatUtils.format(quickBalanceDate.getTime(),
							aFastDateFormat.getPattern());
					time = DateFormatUtils.format(
							quickBalanceDate.getTime(),
							DateFormatUtils.ISO_TIME_NO_T_S_12HOURS_FORMAT
									.getPattern());
				}

				StringBuilder builder = new StringBuilder();
				builder.append(getResources().getString(
						R.string.balance_as_date_text));
				builder.append(date);
				builder.append(getResources().getString(
						R.string.balance_at_date_text));
				builder.append(time);

				String localeFormat = null;

				accountTokenSettings = getSharedPreferences(
						Constants.Preferences.ACCOUNT_PREF, Context.MODE_PRIVATE);
				String userFirstName = accountTokenSettings.getString(
						Constants.Preferences.USER_FIRST_NAME, null);
				String userLastName = accountTokenSettings.getString(
						Constants.Preferences.USER_LAST_NAME, null);

				IPrincipal aPrincipal = null;
				Object anObject = ObjectCache.getInstance().fetch(User.TAG);

				if (anObject != null && anObject instanceof User) {
					aPrincipal = (User) anObject;
				}

				if (aPrincipal != null) {

					if (aPrincipal.getViewPrincipalScheme().getLocale() != null) {
						new DroidUtils(AlertPreferenceActivity.this);
						aPrincipal.getEditPrincipalScheme().setLocale(
								DroidUtils.getDeviceLocale());

					}
					localeFormat = aPrincipal.getViewPrincipalScheme()
							.getLocale().toString();
				}

				if (userFirstName != null) {

					try {

						byte[] base64decodedSecretData = Base64
								.decodeBase64(userFirstName.getBytes());

						userFirstName = new String(
								TripleDESEncryptor.decrypt(
										base64decodedSecretData, keySpec,
										ivParam), "UTF-8");

					} catch (Exception e) {
						e.printStackTrace();
					}

					this.userName = userFirstName;

					if (localeFormat != null
							&& (localeFormat
									.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat
									.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
						userNameText.setText(getResources().getString(
								R.string.balance_text).concat(this.userName));
					} else {
						userNameText.setText(this.userName.concat(getResources()
								.getString(R.string.balance_text)));
					}

				} else if ((userFirstName == null) && (userLastName != null)) {

					try {

						byte[] base64decodedSecretData = Base64
								.decodeBase64(userLastName.getBytes());

						userLastName = new String(
								TripleDESEncryptor.decrypt(
										base64decodedSecretData, keySpec,
										ivParam), "UTF-8");

					} catch (Exception e) {
						e.printStackTrace();
					}

					this.userName = userLastName;

					if (localeFormat != null
							&& (localeFormat
									.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat
									.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
						userNameText.setText(getResources().getString(
								R.string.balance_text).concat(this.userName));
					} else {
						userNameText.setText(this.userName.concat(getResources()
								.getString(R.string.balance_text)));
					}

				} else {
					this.userName = "";
					userNameText.setText(this.userName);
				}

				this.quickBalanceDate.setText(builder.toString());

				// Only a 'Y' result shows the returned balance. Any other result runs the same
				// database-then-resource message lookup as the alert path and then shows the fixed
				// error text.
				if ('Y' == aBalanceReplyVO.getResult()) {
					quickBalance.setText(aBalanceReplyVO.getQuickBalance());

				} else {

					if (StringUtils.isNotBlank(aBalanceReplyVO.getErrorCode()))
						SideBarApplication.sLocations[2].getMenuName().concat(
								":".concat(aBalanceReplyVO.getErrorCode()));

					DBAdapter dbAdapter = new DBAdapter(
							AlertPreferenceActivity.this);
					dbAdapter.openDataBase();

					// The principal fetched earlier is read again from the same cached object
					// before the localized error lookup uses its locale.
					if (anObject != null && anObject instanceof User) {
						aPrincipal = (User) anObject;
					}

					if (aPrincipal != null) {

						Cursor cur = dbAdapter
								.getErrorMessageWithIdAndLocale(
										aBalanceReplyVO.getErrorCode(),
										aPrincipal.getViewPrincipalScheme()
												.getLocale().toString());

						if (cur != null && cur.getCount() > 0) {

							if (cur.moveToFirst()) {

								if (StringUtils.isNotBlank(cur.getString(0)))
									SideBarApplication.sLocations[2]
											.getMenuName().concat(
													":".concat(cur.getString(0)));
							}

						} else {
							try {
								String key = Constants.ErrorCode.ERROR_CODE_PREFIX
										+ aBalanceReplyVO.getErrorCode();
								int resID = getResources().getIdentifier(key,
										"string", getPackageName());
								String errormessage = getResources().getString(
										resID);

								if (StringUtils.isNotBlank(errormessage))
									SideBarApplication.sLocations[2]
											.getMenuName().concat(
													":".concat(errormessage));

							} catch (Exception e) {
								String key = Constants.ErrorCode.ERROR_CODE_PREFIX
										+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
								int resID = getResources().getIdentifier(key,
										"string", getPackageName());
								String errormessage = getResources().getString(
										resID);
								if (StringUtils.isNotBlank(errormessage))
									SideBarApplication.sLocations[2]
											.getMenuName().concat(
													":".concat(errormessage));

							}

						}
						cur.close();
						dbAdapter.closeDataBase();
						dbAdapter.close();
					}

					quickBalance.setText(getResources().getString(
							R.string.error_quick_balance));
				}
			} else {
				showSessionTimeoutDialog(AlertPreferenceActivity.this,
						aBalanceReplyVO.getErrorCode());
			}
		}
	}

	/**
	 * Clears every current-value alert key, including IDs and names, so that a later instance
	 * starts from its own seeding. The INITIAL_ keys are not purged here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT);


		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT);

		ObjectCache.getInstance().purge(
				Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT);

	}

	/**
	 * Clears the static edit flag, so any later pause (home, another screen) saves again.
	 * onActivityResult runs before onResume, so returned edits are already cached by the time
	 * saving is possible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkActivity = false;

	}

	/**
	 * Every pause saves changed preferences unless it was caused by opening an edit screen from
	 * onClick.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (!checkActivity)
			storeNotification();
	}

	/**
	 * Kept as a plain delegate; onKeyUp calls it to leave the screen after saving.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Menu opens the sliding menu. Back closes the menu if it is open, otherwise shows the exit
	 * dialog (when opened from sign-in) or saves and leaves. Every back key returns true, so the
	 * default key handling never runs a second time.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (this.fromSignIn) {
				showExitDialog(AlertPreferenceActivity.this);
			} else {
				storeNotification();
				AlertPreferenceActivity.this.onBackPressed();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	// Check Alert settings

	private void storeNotification() {

		// Sends preferences only when all four groups hold: some alert key exists; some ID or name
		// is null or not NOK, meaning a reply filled it; some current email, push or amount is
		// null or differs from its INITIAL_ baseline; and some current email, push or amount is
		// null or not NOK. Example: toggling deposit push from NOK to AOK after a reply satisfies
		// all four. If every current value is NOK, the last group fails and nothing is sent.
		if (ObjectCache.getInstance() != null
				&& (ObjectCache
						.getInstance()
						.hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT)
						|| ObjectCache
								.getInstance()
								.hasKey(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT))
				&& (ObjectCache
						.getInstance()
						.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME) == null || !Constants.Common.NOK
						.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME)))
				&& (ObjectCache
						.getInstance()
						.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_EMAIL_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DAILY_BALANCE_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_EMAIL_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_DEPOSIT_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_EMAIL_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PENDING_DEPOSIT_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_EMAIL_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_ATM_WITHDRAW_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_EMAIL_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_EMAIL_ALERT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_PURCHASE_OVER_AMOUNT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT) == null
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT) == null
						|| !ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT)
								.equals(ObjectCache
										.getInstance()
										.fetch(Constants.NotificationAlertKeys.KEY_INITIAL_BALANCE_UNDER_AMOUNT)))
				&& (ObjectCache
						.getInstance()
						.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT))
						|| ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT) == null
						|| !Constants.Common.NOK.equals(ObjectCache
								.getInstance()
								.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT)))) {
			
			// Runs at most once per call. The method sends every alert in one request, not only
			// the changed ones.
			processSetAlertPreferences();

		}
	}

	/**
	 * Each clicked view is tested against every known control in turn with independent ifs. Dialog
	 * buttons are compared by reference to the views created the last time each dialog was shown.
	 */
	@Override
	public void onClick(View v) {

		if (v == errorButton) {
			progressBarNotification.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			this.mainLayout.setVisibility(View.GONE);

			// Retries only the get-preferences fetch. For failures from other requests, the error
			// page stays hidden behind the progress bar with nothing sent.
			if (Constants.AlertRequest.KEY_GET_ALERT_PREF.equals(sourceAPI)) {
				fetchAlertPreferences();
			}
		}

		if (v == dialogExitCancel) {

			exitDialog.dismiss();

		}

		// Order matters: pending edits are saved and the sign-out request is built while the
		// sign-in replies are still cached, and only afterwards does launchBroadcastSignOut purge
		// them.
		if (v == dialogExitOk) {

			storeNotification();

			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();

		}

		if (v == this.sideBarButton) {
			getSlidingMenu().showBehind();
		}

		if (v == this.logoutButton) {
			this.showLogoutDialog(AlertPreferenceActivity.this);
		}

		// After a session timeout, no server sign-out is sent; the session is only cleared
		// locally.
		if (v == this.sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			launchBroadcastSignOut();
		}
		if (v == this.dialogCancelButton) {
			logoutDialog.dismiss();
		}

		// Same ordering as the exit dialog's OK button: save, then the server sign-out, then the
		// local purge and sign-in screen.
		if (v == this.dialogLogoutButton) {
			storeNotification();
			Constants.SingInChecking.CHECK_SIGN_IN = false;

			logoutDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();
		}

		// Setting the flag first makes processQuickBalance show the rows again when the reply
		// arrives.
		if (v == refreshButton) {

			fetchQuickBalance = true;
			fetchQuickBalance(Boolean.TRUE.booleanValue());
		}

		// Each alert row follows the same pattern: an analytics hit, checkActivity set so the
		// coming pause does not save, then an edit screen opened with the row's request code under
		// TAG and its current values as extras. The codes are 3 for deposit, 5 for pending
		// deposit, 6 for ATM, 2 for purchase over and 7 for balance under, and onActivityResult
		// switches on the same numbers.
		if (v == depositsContentLayout) {

			GoogleAnalyticsTracker.configureGoogleAnalytics(AlertPreferenceActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", "Set Notification : Deposit");
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			
			checkActivity = true;
			Intent setalertpre = new Intent(AlertPreferenceActivity.this,
					SetAlertPreferenceActivity.class);
			setalertpre.putExtra(TAG, 3);
			setalertpre
					.putExtra(
							"DepositsEmail",
							(String) ObjectCache
									.getInstance()
									.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT));
			setalertpre.putExtra("DepositsPush",
					(String) ObjectCache.getInstance().fetch(
							Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT));

			startActivityForResult(setalertpre, 3);

		}

		if (v == pendingContentLayout) {

			GoogleAnalyticsTracker.configureGoogleAnalytics(AlertPreferenceActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", "Set Notification : Pending Deposit");
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			
			checkActivity = true;
			Intent setalertpre = new Intent(AlertPreferenceActivity.this,
					SetAlertPreferenceActivity.class);

			setalertpre.putExtra(TAG, 5);

			setalertpre
					.putExtra(
							"PendingDepositsEmail",
							(String) ObjectCache
									.getInstance()
									.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT));

			setalertpre.putExtra("PendingDepositsPush",
					(String) ObjectCache.getInstance().fetch(
							Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT));

			startActivityForResult(setalertpre, 5);
		}

		if (v == atmContentLayout) {

			GoogleAnalyticsTracker.configureGoogleAnalytics(AlertPreferenceActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", "Set Notification : ATM Withdrawal");
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			
			checkActivity = true;
			Intent setalertpre = new Intent(AlertPreferenceActivity.this,
					SetAlertPreferenceActivity.class);
			setalertpre.putExtra(TAG, 6);

			setalertpre
					.putExtra(
							"ATMWithdrawalEmail",
							(String) ObjectCache
									.getInstance()
									.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT));

			setalertpre.putExtra("ATMWithdrawalPush",
					(String) ObjectCache.getInstance().fetch(
							Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT));

			startActivityForResult(setalertpre, 6);
		}

		if (v == purchaseOverContentLayout) {

			GoogleAnalyticsTracker.configureGoogleAnalytics(AlertPreferenceActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", "Set Notification : Purchase Over");
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			
			checkActivity = true;
			Intent setalertpre = new Intent(AlertPreferenceActivity.this,
					SetAlertPreferenceActivity.class);
			setalertpre.putExtra(TAG, 2);

			setalertpre
					.putExtra(
							"PurchaseOverEmail",
							(String) ObjectCache
									.getInstance()
									.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT));

			setalertpre.putExtra("PurchaseOverPush",
					(String) ObjectCache.getInstance().fetch(
							Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT));

			// Rows with a threshold also pass the amount, so the edit screen starts from the
			// cached value.
			setalertpre.putExtra("PurchaseOverAmount",
					(String) ObjectCache.getInstance().fetch(
							Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT));

			startActivityForResult(setalertpre, 2);
		}

		if (v == balanceUnderContentLayout) {

			GoogleAnalyticsTracker.configureGoogleAnalytics(AlertPreferenceActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", "Set Notification : Balance Under");
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			
			checkActivity = true;
			Intent setalertpre = new Intent(AlertPreferenceActivity.this,
					SetAlertPreferenceActivity.class);
			setalertpre.putExtra(TAG, 7);

			setalertpre
					.putExtra(
							"BalanceUnderEmail",
							(String) ObjectCache
									.getInstance()
									.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT));

			setalertpre.putExtra("BalanceUnderPush",
					(String) ObjectCache.getInstance().fetch(
							Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT));

			setalertpre.putExtra("BalanceUnderAmount",
					(String) ObjectCache.getInstance().fetch(
							Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT));

			startActivityForResult(setalertpre, 7);
		}

	}

	/**
	 * Collects every cached alert value, normalises it, and sends all six alerts in one signed
	 * set-preferences request under the set key. The string checks call methods on each fetched
	 * value first, so every key read here must hold a non-null string. It also needs a cached
	 * sign-in reply and a cached User; without a User nothing is sent.
	 */
	private void processSetAlertPreferences() {

		// The rows hide while the save is in flight; the set-preferences success branch in
		// taskComplete shows them again.
		progressBarNotification.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);

		// Daily Balance values from object cache

		String dailyBalanceAlertId = (String) ObjectCache.getInstance().fetch(
				Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_ID);

		String dailyBalanceAlertName = (String) ObjectCache.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_ALERT_NAME);

		String dailyBalanceEmailAlert = (String) ObjectCache.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT);

		String dailyBalancePushAlert = (String) ObjectCache.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT);

		// Deposit values from object cache

		String depositAlertId = (String) ObjectCache.getInstance().fetch(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_ID);

		String depositAlertName = (String) ObjectCache.getInstance().fetch(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_ALERT_NAME);

		String depositEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT);

		String depositPushAlert = (String) ObjectCache.getInstance().fetch(
				Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT);

		// Pending Deposit values from object cache

		String pendingAlertId = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_ID);

		String pendingAlertName = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_ALERT_NAME);

		String pendingEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT);

		String pendingPushAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT);

		// ATM Withdrawal values from object cache

		String atmAlertId = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_ID);

		String atmAlertName = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_ALERT_NAME);

		String atmEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT);

		String atmPushAlert = (String) ObjectCache.getInstance().fetch(
				Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT);

		// Purchase Over values from object cache

		String purchaseOverAlertId = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_ID);

		String purchaseOverAlertName = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_ALERT_NAME);

		String purchaseOverEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT);

		String purchaseOverPushAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT);

		String purchaseOverAmount = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT);

		// Balance Under values from object cache

		String balanceUnderAlertId = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_ID);

		String balanceUnderAlertName = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_ALERT_NAME);

		String balanceUnderEmailAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT);

		String balanceUnderPushAlert = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT);

		String balanceUnderAmount = (String) ObjectCache
				.getInstance()
				.fetch(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT);

		String setAlertStatus = "";

		// Non-empty amounts lose one leading '$', and empty ones become INITIAL_ALERT_AMOUNT.
		// Commas are removed just before each VO is built, so "$1,250.00" becomes "1,250.00" and
		// then "1250.00".
		if (!purchaseOverAmount.equals("") && purchaseOverAmount != null) {
			if (!purchaseOverAmount.equals("") && purchaseOverAmount != null) {
				if (purchaseOverAmount.substring(0, 1).equals("$")) {

					purchaseOverAmount = purchaseOverAmount.substring(1,
							purchaseOverAmount.length());

				}
			}
		} else {
			purchaseOverAmount = Constants.Common.INITIAL_ALERT_AMOUNT;
		}

		if (!balanceUnderAmount.equals("") && balanceUnderAmount != null) {
			if (!balanceUnderAmount.equals("") && balanceUnderAmount != null) {
				if (balanceUnderAmount.substring(0, 1).equals("$")) {

					balanceUnderAmount = balanceUnderAmount.substring(1,
							balanceUnderAmount.length());

				}
			}
		} else {
			balanceUnderAmount = Constants.Common.INITIAL_ALERT_AMOUNT;
		}

		// Daily Balance Setting Nullable Check and Default

		if (dailyBalanceEmailAlert.equals(null)
				|| dailyBalanceEmailAlert.equals("")) {

			dailyBalanceEmailAlert = Constants.Common.NOK;
		}

		if (dailyBalancePushAlert.equals(null)
				|| dailyBalancePushAlert.equals("")) {

			dailyBalancePushAlert = Constants.Common.NOK;
		}

		// The daily balance alert is sent from whatever the cache holds, with no status entry.
		DailyBalanceAlertPreferenceVO aDailyBalanceAlertPreferenceRequestVO = new DailyBalanceAlertPreferenceVO(
				dailyBalanceAlertId, dailyBalanceAlertName,
				CharUtils.toChar(dailyBalanceEmailAlert),
				CharUtils.toChar(dailyBalancePushAlert));

		// Deposit Setting Nullable Check and Default

		if (depositEmailAlert.equals(null) || depositEmailAlert.equals("")) {

			depositEmailAlert = Constants.Common.NOK;
		}

		if (depositPushAlert.equals(null) || depositPushAlert.equals("")) {

			depositPushAlert = Constants.Common.NOK;
		}

		// The status string gets one comma-terminated entry per alert, with an OFF suffix when
		// both channels are NOK; for example "DepositOFF," followed by "PendingDeposit,".
		if (depositEmailAlert.equals(Constants.Common.NOK)
				&& depositPushAlert.equals(Constants.Common.NOK)) {

			setAlertStatus = setAlertStatus.concat("DepositOFF").concat(",");

		} else {

			setAlertStatus = setAlertStatus.concat("Deposit").concat(",");
		}

		DepositAlertPreferenceVO aDepositAlertPreferenceRequestVO = new DepositAlertPreferenceVO(
				depositAlertId, depositAlertName,
				CharUtils.toChar(depositEmailAlert),
				CharUtils.toChar(depositPushAlert));

		// Pending Deposit Setting Nullable Check and Default

		if (pendingEmailAlert.equals(null) || pendingEmailAlert.equals("")) {

			pendingEmailAlert = Constants.Common.NOK;
		}

		if (pendingPushAlert.equals(null) || pendingPushAlert.equals("")) {

			pendingPushAlert = Constants.Common.NOK;
		}

		if (pendingEmailAlert.equals(Constants.Common.NOK)
				&& pendingPushAlert.equals(Constants.Common.NOK)) {

			setAlertStatus = setAlertStatus.concat("PendingDepositOFF").concat(
					",");

		} else {

			setAlertStatus = setAlertStatus.concat("PendingDeposit")
					.concat(",");
		}

		PendingDepositAlertPreferenceVO aPendingDepositAlertPreferenceRequestVO = new PendingDepositAlertPreferenceVO(
				pendingAlertId, pendingAlertName,
				CharUtils.toChar(pendingEmailAlert),
				CharUtils.toChar(pendingPushAlert));

		// ATM Withdrawal Setting Nullable Check and Default

		if (atmEmailAlert.equals(null) || atmEmailAlert.equals("")) {

			atmEmailAlert = Constants.Common.NOK;
		}

		if (atmPushAlert.equals(null) || atmPushAlert.equals("")) {

			atmPushAlert = Constants.Common.NOK;
		}

		if (atmEmailAlert.equals(Constants.Common.NOK)
				&& atmPushAlert.equals(Constants.Common.NOK)) {

			setAlertStatus = setAlertStatus.concat("WithdrawalOFF")
					.concat(",");

		} else {

			setAlertStatus = setAlertStatus.concat("Withdrawal").concat(",");
		}

		ATMWithdrawAlertPreferenceVO aATMWithdrawAlertPreferenceVO = new ATMWithdrawAlertPreferenceVO(
				atmAlertId, atmAlertName,
				CharUtils.toChar(atmEmailAlert),
				CharUtils.toChar(atmPushAlert));

		// Purchase Over Nullable Check and Default

		if (purchaseOverEmailAlert.equals(null)
				|| purchaseOverEmailAlert.equals("")) {

			purchaseOverEmailAlert = Constants.Common.NOK;
		}

		if (purchaseOverPushAlert.equals(null)
				|| purchaseOverPushAlert.equals("")) {

			purchaseOverPushAlert = Constants.Common.NOK;
		}

		if (purchaseOverEmailAlert.equals(Constants.Common.NOK)
				&& purchaseOverPushAlert.equals(Constants.Common.NOK)) {

			setAlertStatus = setAlertStatus.concat("PurchaseOverOFF").concat(
					",");

		} else {

			setAlertStatus = setAlertStatus.concat("PurchaseOver")
					.concat(",");
		}

		purchaseOverAmount = purchaseOverAmount.replaceAll(",", "");
		PurchaseOverAlertPreferenceVO aPurchaseUnderAlertPreferenceVO = new PurchaseOverAlertPreferenceVO(
				purchaseOverAlertId, purchaseOverAlertName,
				CharUtils.toChar(purchaseOverEmailAlert),
				CharUtils.toChar(purchaseOverPushAlert), purchaseOverAmount);

		// Balance Under Nullable Check and Default

		if (balanceUnderEmailAlert.equals(null)
				|| balanceUnderEmailAlert.equals("")) {

			balanceUnderEmailAlert = Constants.Common.NOK;
		}

		if (balanceUnderPushAlert.equals(null)
				|| balanceUnderPushAlert.equals("")) {

			balanceUnderPushAlert = Constants.Common.NOK;
		}

		if (balanceUnderEmailAlert.equals(Constants.Common.NOK)
				&& balanceUnderPushAlert.equals(Constants.Common.NOK)) {

			setAlertStatus.concat("BalanceUnderOFF");

		} else {

			setAlertStatus.concat("BalanceUnder");
		}

		balanceUnderAmount = balanceUnderAmount.replaceAll(",", "");
		BalanceUnderAlertPreferenceVO aBalanceUnderAlertPreferenceRequestVO = new BalanceUnderAlertPreferenceVO(
				balanceUnderAlertId, balanceUnderAlertName,
				CharUtils.toChar(balanceUnderEmailAlert),
				CharUtils.toChar(balanceUnderPushAlert), balanceUnderAmount);

		/*
		 * Get required values from objectCache.
		 */

		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		// As in the fetch methods, a cached secondary-authentication reply takes precedence over
		// the plain sign-in reply.
		if (anObject instanceof SignInReplyVO && anObject != null) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
			this.aSignInReplyVO = aSignInReplyVO;
		}

		anObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject instanceof SignInSecondaryAuthenticationReplyVO
				&& anObject != null) {
			SignInSecondaryAuthenticationReplyVO aSignInSecondaryAuthenticationReplyVO = (SignInSecondaryAuthenticationReplyVO) anObject;
			this.aSignInReplyVO = aSignInSecondaryAuthenticationReplyVO;
		}

		IPrincipal aPrincipal = null;

		Object tmp = ObjectCache.getInstance().fetch(User.TAG);

		DroidUtils droidUtils = new DroidUtils(AlertPreferenceActivity.this);

		if (tmp != null && tmp instanceof User) {

			aPrincipal = (User) tmp;
		}

		if (aPrincipal != null) {

			// This constructor takes the program ID before the session token, unlike the
			// get-preferences request above, so arguments must follow that order.
			AlertPreferenceRequestVO aAlerRequestVO = new AlertPreferenceRequestVO(
					this.aSignInReplyVO.getAccountToken(),
					this.aSignInReplyVO.getProgramId(),
					this.aSignInReplyVO.getSessionToken(),
					aDailyBalanceAlertPreferenceRequestVO,
					aDepositAlertPreferenceRequestVO,
					aPendingDepositAlertPreferenceRequestVO,
					aATMWithdrawAlertPreferenceVO,
					aPurchaseUnderAlertPreferenceVO,
					aBalanceUnderAlertPreferenceRequestVO);

			ConnectionUtils aConnectionInfo = new ConnectionUtils(
					getApplicationContext());
			
			// Same body format as the other requests: only request_data is URL-encoded, and the
			// trailing '&' is trimmed before signing.
			StringBuffer buf = new StringBuffer();
			for (NameValuePair nvp : aAlerRequestVO.valuePairs(aPrincipal)) {
				if (nvp.getName().equals("request_data")) {
					try {
						buf.append(nvp.getName()).append('=')
								.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
								.append('&');
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					buf.append(nvp.getName()).append('=')
							.append(nvp.getValue()).append('&');
				}
			}
			requestBody = buf.substring(0, (buf.length() - 1))
					.toString();

			serverMacKey = (String) ObjectCache.getInstance().fetch(
					Constants.SignInReply.KEY_SIGNIN_MACKEY);

			httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
			messageSignatureSignIn = DroidUtils.createMessageSignature(
					requestBody, httpHeaderTimeStamp, serverMacKey);

			try {
				deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}

			if (aConnectionInfo != null) {
				if (aConnectionInfo.checkConnectivity()) {
					// The reply returns to taskComplete under the set key, which purges the edited
					// and baseline values and shows the rows again.
					AsynchronousTaskExecutor anAsyncTaskExecutor = new AsynchronousTaskExecutor(
							this, aAlerRequestVO.valuePairs(aPrincipal),
							Constants.AlertRequest.KEY_SET_ALERT_PREF, userAgent,
							getString(R.string.mobile_mediation_service_endpoint),
							messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey,
							deviceFingerPrint);
					anAsyncTaskExecutor.execute(new Void[0]);

					} else {
						// Offline, the save is not sent; the internet-connection error page
						// appears with the progress bar still visible.
						progressBarNotification
								.setVisibility(View.VISIBLE);
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorTitleText.setText(getResources().getString(
								R.string.error_title));
						String key = Constants.ErrorCode.ERROR_CODE_PREFIX
								+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
						int resID = getResources().getIdentifier(key,
								"string", getPackageName());
						String errormessage = getResources()
								.getString(resID);
						errorMessageText.setText(errormessage);
					}

			}
		}
	}

	/**
	 * Writes the values returned by an edit screen into the current-value keys only, never the
	 * INITIAL_ baselines, so the next storeNotification sees the change. It then redraws. A result
	 * other than RESULT_OK leaves the cache untouched. Each case reads the pushAlert and
	 * emailAlert extras, plus amount for the two threshold alerts.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Code 1 writes the daily balance keys, which no row on this screen displays.
		case 1:
			if (resultCode == Activity.RESULT_OK) {

				String pushAlert = data.getStringExtra("pushAlert");
				String emailAlert = data.getStringExtra("emailAlert");

				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_PUSH_ALERT,
								pushAlert);
				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_DAILY_BALANCE_EMAIL_ALERT,
								emailAlert);
				renderAlertPreferenceUI();
			}
			break;
		// Purchase over also takes the returned amount, which is stored as given; the '$' and
		// commas are stripped only when the request is sent.
		case 2:
			if (resultCode == Activity.RESULT_OK) {

				String pushAlert = data.getStringExtra("pushAlert");
				String emailAlert = data.getStringExtra("emailAlert");
				String purchaseOverAmt = data.getStringExtra("amount");

				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_PUSH_ALERT,
								pushAlert);
				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_EMAIL_ALERT,
								emailAlert);

				ObjectCache.getInstance().store(
						Constants.NotificationAlertKeys.KEY_PURCHASE_OVER_AMOUNT,
						purchaseOverAmt);

				renderAlertPreferenceUI();

			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {

				String pushAlert = data.getStringExtra("pushAlert");
				String emailAlert = data.getStringExtra("emailAlert");
				ObjectCache.getInstance().store(
						Constants.NotificationAlertKeys.KEY_DEPOSIT_PUSH_ALERT,
						pushAlert);
				ObjectCache.getInstance().store(
						Constants.NotificationAlertKeys.KEY_DEPOSIT_EMAIL_ALERT,
						emailAlert);

				renderAlertPreferenceUI();
			}
			break;

		case 5:
			if (resultCode == Activity.RESULT_OK) {

				String pushAlert = data.getStringExtra("pushAlert");
				String emailAlert = data.getStringExtra("emailAlert");
				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_PUSH_ALERT,
								pushAlert);
				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_PENDING_DEPOSIT_EMAIL_ALERT,
								emailAlert);

				renderAlertPreferenceUI();
			}
			break;

		case 6:
			if (resultCode == Activity.RESULT_OK) {

				String pushAlert = data.getStringExtra("pushAlert");
				String emailAlert = data.getStringExtra("emailAlert");

				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_PUSH_ALERT,
								pushAlert);
				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_ATM_WITHDRAW_EMAIL_ALERT,
								emailAlert);

				renderAlertPreferenceUI();
			}
			break;
		case 7:
			if (resultCode == Activity.RESULT_OK) {

				String pushAlert = data.getStringExtra("pushAlert");
				String emailAlert = data.getStringExtra("emailAlert");
				String balanceUnderAmt = data.getStringExtra("amount");

				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_PUSH_ALERT,
								pushAlert);
				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_EMAIL_ALERT,
								emailAlert);

				ObjectCache
						.getInstance()
						.store(Constants.NotificationAlertKeys.KEY_BALANCE_UNDER_AMOUNT,
								balanceUnderAmt);

				renderAlertPreferenceUI();
			}
			break;
		}
	}

	/**
	 * Sends a server sign-out through the executor constructor that takes no signature, timestamp,
	 * MAC key or fingerprint. It needs a cached sign-in reply and a cached User and returns
	 * silently without them. taskComplete only logs the reply.
	 */
	private void processSignoutRequest() {

		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject instanceof SignInReplyVO && anObject != null) {
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) anObject;
			this.aSignInReplyVO = aSignInReplyVO;
		}

		anObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject instanceof SignInSecondaryAuthenticationReplyVO
				&& anObject != null) {
			SignInSecondaryAuthenticationReplyVO aSignInSecondaryAuthenticationReplyVO = (SignInSecondaryAuthenticationReplyVO) anObject;
			this.aSignInReplyVO = aSignInSecondaryAuthenticationReplyVO;
		}

		AbstractRequestVO aSignoutRequestVO = null;

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		if (this.aSignInReplyVO != null) {
			aSignoutRequestVO = new SignOutRequestVO(
					this.aSignInReplyVO.getAccountToken(),
					this.aSignInReplyVO.getSessionToken(),
					this.aSignInReplyVO.getProgramId());

			if (aSignoutRequestVO == null) {
				return;
			}
			IPrincipal aPrincipal = null;
			Object tmp = ObjectCache.getInstance().fetch(User.TAG);
			if (tmp != null && tmp instanceof User) {
				aPrincipal = (User) tmp;
			}
			if (aPrincipal == null) {
				return;
			}

			ConnectionUtils aConnectionInfo = new ConnectionUtils(
					getApplicationContext());

			if (aConnectionInfo != null) {
				if (aConnectionInfo.checkConnectivity()) {
					AsynchronousTaskExecutor anAsyncTaskExecutor = new AsynchronousTaskExecutor(
							this,
							aSignoutRequestVO.valuePairs(aPrincipal),
							Constants.SignOutRequest.KEY_SIGN_OUT,
							userAgent,
							getString(R.string.mobile_mediation_service_endpoint));
					if (anAsyncTaskExecutor.execute(new Void[0]) != null) {
						Log.d(TAG, "Async task executed");
					}
				} else {

					// No Internet connection ..

					progressBarNotification.setVisibility(View.INVISIBLE);
					mainLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);

					errorTitleText.setText(getResources().getString(
							R.string.error_title));

					String key = Constants.ErrorCode.ERROR_CODE_PREFIX
							+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
					int resID = getResources().getIdentifier(key, "string",
							getPackageName());
					String errormessage = getResources().getString(resID);

					errorMessageText.setText(errormessage);

				}
			}
		}
	}

	/**
	 * A new dialog is built on every call, and its buttons replace the stored references, so
	 * onClick always compares against the dialog currently shown. The message resource is parsed
	 * as HTML.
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
	 * Built the same way as the logout dialog. Its OK button saves, signs out, and returns to
	 * sign-in.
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

		logoutMessage.setText(Html.fromHtml(getResources().getString(
				R.string.exit_message)));

		dialogExitCancel.setOnClickListener(this);
		dialogExitOk.setOnClickListener(this);
		exitDialog.show();

	}

	/**
	 * Not cancelable, so only the close button can dismiss it, and that button signs out locally.
	 * The message comes from the string resource named by the error-code prefix plus the code,
	 * which must exist. The same text is sent as the label of a sign-out analytics event.
	 */
	private void showSessionTimeoutDialog(Activity context, String aErroCode) {

		sessionTimeoutDialog = new Dialog(context);

		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);

		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		String key = Constants.ErrorCode.ERROR_CODE_PREFIX + aErroCode;
		int resID = getResources().getIdentifier(key, "string", getPackageName());

		String errormessage = getResources().getString(resID);
		sessionText.setText(errormessage);
		
		GoogleAnalyticsTracker.configureGoogleAnalytics(AlertPreferenceActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", errormessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);

		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();

	}

	/**
	 * Byte-array results are not used by this screen, so this callback does nothing.
	 */
	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
	}

}
