/*
 * Drives the account activity screen: a quick-balance bar, a paged list of the last three months
 * of transactions, and a filter dialog whose dates and type choices feed a second paged list. Each
 * request is built from the cached sign-in reply, signed with the cached MAC key and sent through
 * AsynchronousTaskExecutor. Replies come back through taskComplete, which routes them by source
 * key to a parser and a merge-and-render method. Page counters, pagination flags and one shared
 * footer view coordinate the two lists. ObjectCache holds the latest replies and the accumulated
 * page lists, which onPause purges.
 */
package com.obrelia.moneynetwork.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.obrelia.moneynetwork.adapter.ActivityAdapter;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.gesture.SimpleGestureDetector;
import com.obrelia.moneynetwork.parser.BalanceReplyParser;
import com.obrelia.moneynetwork.parser.FilterActivityReplyParser;
import com.obrelia.moneynetwork.paystub.PayStubConnectDialogFragment;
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
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.TransactionMarker;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserPreference;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.reply.TransactionReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.BalanceRequestVO;
import com.obrelia.moneynetwork.vo.request.FilterActivityRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * Transaction Screen of the Application. It renders the first Screen as
 * Transaction and renders Filter information
 * 
 */

public class TransactionActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback,
		PayStubConnectDialogFragment.PopUpDismissListener 

{

	/**
	 * Used as the log tag, and also stored in the side menu fragment's arguments under
	 * KEY_PREVIOUS_ACTIVITY when onCreate builds the menu.
	 */
	public static final String TAG = TransactionActivity.class
			.getCanonicalName();
	/**
	 * JCE algorithm name for triple DES. keySpec is built with it in onCreate and handed to
	 * TripleDESEncryptor whenever a stored first or last name is decrypted.
	 */
	private static String ENCRYPTION_KEY_TYPE = "DESede";
	/**
	 * Key and salt come from the cached startup encryption string split on '$'. Part 1 is the salt
	 * and part 2 the key, so a value shaped like p$s$k yields salt s and key k. Both stay null
	 * when that string is absent or has fewer than three parts.
	 */
	private String encryptKey;
	private String encryptSalt;
	/**
	 * Built in onCreate only when both salt and key were found. The IV takes the first eight
	 * characters of the salt, each cast to one byte, so the salt must hold at least eight
	 * characters or charAt throws. Both objects feed the name decryption in renderBalanceContent
	 * and processQuickBalance.
	 */
	private IvParameterSpec ivParam;
	private SecretKeySpec keySpec;
	/**
	 * Header images are filled by DisplayBrandImage from branded URLs. sideBarButton and
	 * logoutButton are also click targets that onClick compares by identity.
	 */
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	/**
	 * Buttons and dialogs of the logout, session-timeout and exit panels. Each show method creates
	 * a fresh Dialog and rebinds these fields, so onClick's identity checks match only the buttons
	 * of the dialog shown last.
	 */
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Button sessionTimeoutCloseButton = null;
	private TextView sessionText = null;
	private Dialog logoutDialog = null;
	private Dialog sessionTimeoutDialog = null;
	/**
	 * Filter dialog controls. They are bound in FilterActivitydialog.onCreateView and compared by
	 * identity in that dialog's onClick, so they hold the views of the most recently created
	 * dialog.
	 */
	private Button cancelButton = null;
	private Button clearButton = null;
	private Button doneButton = null;
	/**
	 * Hidden until a balance reply is rendered. Pressing it resets the activity list to page 1 and
	 * reloads both balance and activity.
	 */
	private Button refreshButton = null;
	/**
	 * Three list views share one screen area: the unfiltered activity list, the filter results,
	 * and an adapter-less list whose empty view shows the no-activity message. The render and
	 * merge methods switch between them by visibility.
	 */
	private ListView activityListTransactions = null;
	private ListView filterListTransactions = null;
	private ListView emptyListTransactions = null;
	/**
	 * Rebuilt over the whole accumulated list every time a page is rendered. Both lists and every
	 * reset path share this one field, so adapter.clear() in a reset acts on whichever list built
	 * it last.
	 */
	private ActivityAdapter adapter = null;
	/**
	 * Opens the filter dialog. fromDateLayout and toDateLayout open date pickers, and the two text
	 * views hold the chosen dates in DISPLAY_DATE_PATTERN, which Done parses back into Date
	 * values.
	 */
	private Button filterDateLayout = null;
	private RelativeLayout fromDateLayout = null;
	private RelativeLayout toDateLayout = null;
	private TextView fromDateText = null;
	private TextView toDateText = null;
	/**
	 * Calendar in the user's or the device's time zone. Its current time seeds both selected dates
	 * in onCreate and again when the filter is cleared.
	 */
	private GregorianCalendar calendar = null;
	/**
	 * Date range sent with the filter request. Set by the pickers or by parsing the text fields on
	 * Done, and null when no dates were entered, in which case the request carries nulls.
	 */
	private Date fromDateSelect = null;
	private Date toDateSelect = null;
	private Button dialogExitOk = null;
	private Button dialogExitCancel = null;
	/**
	 * Exit confirmation dialog; only shown for the back key when the screen was opened from
	 * sign-in.
	 */
	private Dialog exitDialog = null;
	/**
	 * When true and the paystub discovery type is "1", onCreate shows the paystub connect dialog
	 * and sets this back to false. Nothing in this class sets it to true.
	 */
	public static boolean firstTimeActivity;
	/**
	 * True when the launching intent's KEY_CALLING_INTENT extra equals 10. The back key then asks
	 * for sign-out through the exit dialog instead of calling onBackPressed.
	 */
	private boolean fromSignIn = false;
	private FilterActivitydialog editNameDialog = null;
	/**
	 * filterFlag is true after Done applied a filter and makes the next dialog restore the saved
	 * choices. dateFlag records that both dates were entered, so the dialog refills the two date
	 * texts.
	 */
	private Boolean filterFlag = Boolean.FALSE;
	private Boolean dateFlag = Boolean.FALSE;
	/**
	 * Filter choices copied from the dialog on Done. They set the request's type flags and, in
	 * mergeFilterActivityContent, choose which local marker filter runs over each reply page.
	 */
	private Boolean allActivity = Boolean.FALSE;
	private Boolean checkWithdraw = Boolean.FALSE;
	private Boolean checkfee = Boolean.FALSE;
	private Boolean checkDeposit = Boolean.FALSE;
	private Boolean activityCheckWithdraw = Boolean.FALSE;
	private Boolean activityCheckfee = Boolean.FALSE;
	private Boolean activityCheckDeposit = Boolean.FALSE;
	/**
	 * 1-based page number of the filter request. 0 means no filter list has been built;
	 * Done-after-Clear and the reset branches test it with setNumber > 0.
	 */
	private int setNumber = 0;
	/**
	 * 1-based page number of the unfiltered activity request. A page 1 reply is also cached as the
	 * initial reply, and later pages are requested by the scroll listener.
	 */
	private int activitySetNumber = 0;
	/**
	 * Records which list request was built last. The Try Again button compares it to decide which
	 * list to reload.
	 */
	private String sourceAPI = null;
	/**
	 * True while a next-page request is outstanding. The scroll listeners check it so each page is
	 * requested once, and the reply handlers use it to keep the loaded rows and drop the footer
	 * instead of showing the empty view.
	 */
	private Boolean filterPaginationFlag = false;
	private Boolean activityPaginationFlag = false;
	/**
	 * Single progress row inflated once and attached as footer to whichever list is loading. Its
	 * position just past the last row is what the activity scroll listener watches.
	 */
	private View footer = null;
	/**
	 * Set by Clear in the filter dialog. Done then restores the unfiltered list, and while it is
	 * true a successful filter reply is not drawn.
	 */
	private Boolean clearFlag = false;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	/**
	 * Cleared when a picker opens and set on the first date delivery or on Cancel, so a second
	 * onDateSet for the same dialog is only logged.
	 */
	private Boolean toDateSetFlag = false;
	private Boolean fromDateSetFlag = false;
	/**
	 * mainLayout holds the lists, errorLayout replaces it on network or reply failure, and
	 * progressBarActivity covers the screen during a request that is not a next-page load.
	 */
	private LinearLayout mainLayout = null;
	private LinearLayout errorLayout = null;
	private LinearLayout errorButton = null;
	private TextView errorTitleText = null;
	private TextView errorMessageText = null;
	private ProgressBar progressBarActivity = null;
	/**
	 * Signing inputs of the last request: requestBody is the form-encoded pair list, signed
	 * together with the millisecond timestamp using the cached MAC key. Each request method
	 * overwrites all of them.
	 */
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	private ProgressBar progressList = null;
	private TextView headerScreenText = null;
	/**
	 * Shows all_latest_Activity or fiter_latest_Activity, depending on which list the last
	 * successful reply filled.
	 */
	private TextView transactionHeader = null;
	/**
	 * radioBtn means all activity. radioBtnDummy stands for specific types and becomes selected
	 * only through the checkboxes.
	 */
	private RadioGroup radioButtonAllActivity = null;
	private RadioButton radioBtn = null;
	private RadioButton radioBtnDummy = null;
	private CheckBox chkWithdrawal = null;
	private CheckBox chkDeposit = null;
	private CheckBox checkFee = null;
	private RelativeLayout filterErrorLayout = null;
	private TextView filterErrorMessage = null;
	/**
	 * Feeds balance-bar touches to SimpleGestureDetector built over the sliding menu; a detected
	 * gesture refreshes the whole screen.
	 */
	private GestureDetector gestureDetector;
	private RelativeLayout balanceBar = null;
	private TextView userNameText = null;
	private TextView quickBalance = null;
	private TextView quickBalanceDateTextView = null;
	/**
	 * Holds the paystub discovery type. A value of "1" together with firstTimeActivity makes
	 * onCreate show the paystub connect dialog.
	 */
	private SharedPreferences paystubDiscoverySettings = null;
	/**
	 * Connect-later popup shown after the paystub dialog is dismissed; its OK button only
	 * dismisses it.
	 */
	private Dialog connectLaterDialog = null;
	private Button connectLaterOkButton = null;
	/**
	 * Paystub connect dialog. This screen is its dismiss listener, and onPopUpDismissed dismisses
	 * it before showing the connect-later popup.
	 */
	PayStubConnectDialogFragment pscdf;
	/** The screen being created, for the dialogs the fragment manager recreates in super.onCreate. */
	private static TransactionActivity creating;

	/**
	 * Builds the screen, then starts the first balance request and the page-1 activity request;
	 * their replies arrive later in taskComplete. Nothing is drawn from cache here, because both
	 * calls pass refresh TRUE.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// While super.onCreate runs, the fragment manager recreates saved dialog fragments through
		// their no-argument constructors, which read this static to find their enclosing screen.
		// Clearing it right after keeps later instantiations from binding to this instance.
		creating = this;
		super.onCreate(savedInstanceState);
		creating = null;
		int callingIntent;

		// Set the encrypt parameters used for User_Name decryption
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);

		if (null != signInReplyVO
				&& signInReplyVO instanceof SignInReplyVO) {
			SignInReplyVO signInVO = (SignInReplyVO) signInReplyVO;

		}

		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);

		if (null != signInSecAuthReplyVO
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO signInVO = (SignInReplyVO) signInSecAuthReplyVO;
		}

		// The startup value is a '$'-separated string. The pattern is escaped because split takes
		// a regular expression, where a bare $ would only match the end of input.
		String startupEncryptKey = (String) ObjectCache.getInstance().fetch(
				Constants.InitialReply.KEY_STARTUP_ENCRYPTION);
		String[] parts = null;
		if (null != startupEncryptKey) {
			parts = startupEncryptKey.split("\\$");
		}
		// Part 0 is not used; at least three parts must exist before salt and key are read.
		if (null != parts && parts.length > 2) {
			encryptSalt = parts[1];
			encryptKey = parts[2];
		}

		if (null != encryptSalt && null != encryptKey) {
			keySpec = new SecretKeySpec(encryptKey.getBytes(),
					ENCRYPTION_KEY_TYPE);
			// Eight bytes, the block size triple DES works with, taken from the first eight
			// characters of the salt.
			ivParam = new IvParameterSpec(new byte[] {
					(byte) encryptSalt.charAt(0), (byte) encryptSalt.charAt(1),
					(byte) encryptSalt.charAt(2), (byte) encryptSalt.charAt(3),
					(byte) encryptSalt.charAt(4), (byte) encryptSalt.charAt(5),
					(byte) encryptSalt.charAt(6), (byte) encryptSalt.charAt(7) });
		}
		// Reports a screen view whose hit type is appview and whose screen name is the second menu
		// location's name.
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", SideBarApplication.sLocations[1].getMenuName());
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		Constants.Common.APP_EXISTS = Constants.Common.NOK;
		// Must run before setContentView, because Android refuses window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity);
		setBehindContentView(R.layout.frame);

		// set the Behind View Fragment
		Bundle fragBundle = new Bundle();
		// The menu fragment receives this screen's TAG under KEY_PREVIOUS_ACTIVITY in its
		// arguments.
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY,
				TransactionActivity.TAG);
		MenuListFragment sideBarFragment = new MenuListFragment();
		sideBarFragment.setArguments(fragBundle);

		setBehindContentView(R.layout.frame);

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		// replace rather than add, so the frame holds a single menu fragment; commit schedules the
		// change rather than applying it at once.
		fragmentTransaction.replace(R.id.frame, sideBarFragment);
		fragmentTransaction.commit();

		// configure the SlidingMenu
		setSlidingActionBarEnabled(true);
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
		// Branded image URLs are read from the content-URL preferences. A missing key passes null
		// to DisplayBrandImage.
		SharedPreferences contentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);
		new AssortedUtils(this).DisplayBrandImage(
				navBarImage,
				contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE,
						null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(
				vertNav1,
				contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
						null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(
				vertNav2,
				contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
						null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(
				sideBarButton,
				contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE,
						null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton,
				contentURLSettings.getString(
						Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
				BrandContentType.SIGNOUT_LOCK.getCode());

		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(
				R.string.menu_activity_title));
		// Defaults to 0 when the extra is missing, which leaves fromSignIn false.
		callingIntent = getIntent().getIntExtra(
				Constants.Common.KEY_CALLING_INTENT, 0);
		if (callingIntent == 10) {
			fromSignIn = true;
		}
		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		progressBarActivity = (ProgressBar) findViewById(R.id.progressBarActivity);

		transactionHeader = (TextView) findViewById(R.id.transactionHeader);
		filterDateLayout = (Button) findViewById(R.id.filterByDate);
		filterDateLayout.setOnClickListener(this);
		progressList = (ProgressBar) findViewById(R.id.progressBarList);
		sideBarButton.setOnClickListener(this);
		balanceBar = (RelativeLayout) findViewById(R.id.balanceBar);
		gestureDetector = new GestureDetector(new SimpleGestureDetector(
				getSlidingMenu()));

		// Activity List Transaction ListView
		activityListTransactions = (ListView) findViewById(R.id.latestTransactionsList);
		// FilterList TransactionListView
		filterListTransactions = (ListView) findViewById(R.id.filterTransactionsList);
		// No Transaction List View
		emptyListTransactions = (ListView) findViewById(R.id.emptyListTransaction);
		// Inflated without a parent so the same view can later be attached as a footer to either
		// list.
		footer = getLayoutInflater().inflate(R.layout.progress, null);

		// A gesture the detector accepts resets the activity list to page 1 and reloads balance
		// and activity. Returning true consumes the touch; returning false lets the bar's click
		// listener receive it.
		balanceBar.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("unused")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					String key = FilterActivityReplyVO.TAG;

					activityPaginationFlag = false;
					// When pages were loaded, empty the adapter, detach the footer and scroll to
					// the top before the list is refilled. removeFooterView is attempted only when
					// an adapter is set and a footer is present.
					if (activitySetNumber > 0) {
						if (adapter != null) {
							adapter.clear();
						}
						if (activityListTransactions.getAdapter() != null) {
							if (activityListTransactions.getFooterViewsCount() > 0) {
								activityListTransactions
										.removeFooterView(footer);
							}
						}
						activityListTransactions.setAdapter(adapter);
						int currentPosition = 0;
						activityListTransactions.setSelectionFromTop(
								currentPosition, 0);
					}
					// The counter restarts at 1, so the next activity reply is also cached as the
					// initial reply.
					activitySetNumber = 1;
					footer.findViewById(R.id.progressBarList).setVisibility(
							View.VISIBLE);
					int count = 0;
					try {
						// Cache key of the accumulated activity rows: the reply TAG, KEY_DOT and
						// the name "getFilteredTransactions" found by reflection. Purging it makes
						// the coming page 1 start a fresh list instead of being appended to old
						// rows.
						key = new StringBuilder().append(key)
								.append(Constants.Common.KEY_DOT)
								.append(FilterActivityReplyVO.class
										.getDeclaredMethod(
												"getFilteredTransactions")
										.getName()).toString();
						if (ObjectCache.getInstance().hasKey(key)) {
							ObjectCache.getInstance().purge(key);
						}
						// count comes from the last stored reply. The footer is reattached only
						// when that reply reported transactions, so a reply with a count of 0
						// leaves no spinner row.
						if (ObjectCache.getInstance().hasKey(
								FilterActivityReplyVO.TAG)) {
							FilterActivityReplyVO filterVO = (FilterActivityReplyVO) ObjectCache
									.getInstance().fetch(
											FilterActivityReplyVO.TAG);
							count = filterVO.getFilteredTransactionCount();
						}
					} catch (SecurityException se) {
						Log.d(TAG, se.getMessage());
					} catch (NoSuchMethodException nsme) {
						Log.d(TAG, nsme.getMessage());
					}
					if (count > 0) {
						if (null != footer) {
							activityListTransactions.addFooterView(footer,
									null, true);
						}
					}
					// Both requests bypass cached data because refresh is TRUE.
					fetchQuickBalance(Boolean.TRUE);
					invokeActivityNewService(Boolean.TRUE);
					return true;
				}
				return false;
			}
		});
		balanceBar.setOnClickListener(this);
		userNameText = (TextView) findViewById(R.id.quickBalanceText);
		quickBalance = (TextView) findViewById(R.id.quickBalanceAmt);
		quickBalanceDateTextView = (TextView) findViewById(R.id.quickBalanceDate);
		logoutButton.setOnClickListener(this);

		// Calendar in the user's time zone, falling back to the device time zone
		IPrincipal aPrincipal = null;
		// Time zone choice: the cached User's principal zone, else the device zone, else the
		// default zone of a plain GregorianCalendar.
		Object anUser = ObjectCache.getInstance().fetch(User.TAG);

		if (null != anUser && anUser instanceof User) {
			aPrincipal = (IPrincipal) anUser;
		}
		if (aPrincipal != null) {
			calendar = new GregorianCalendar(aPrincipal.getViewPrincipalScheme()
					.getTimeZone());
		}
		else{
			DroidUtils droidUtils = new DroidUtils(this);
			if(null != droidUtils)
			{
			calendar = new GregorianCalendar(droidUtils.getDeviceDateTimeZone());
			}
		}
		if(null == calendar)
		{
		
			calendar = new GregorianCalendar();
		}
	
		// Both dates start as now; the pickers open on them until the user chooses others.
		fromDateSelect = calendar.getTime();
		toDateSelect = calendar.getTime();
		
		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setOnClickListener(this);
		refreshButton.setVisibility(View.INVISIBLE);

		// Initial load: page 1 with the footer spinner visible, then balance and activity requests
		// sent one after the other without waiting. The footer is attached here, before any
		// adapter is set on the list.
		activitySetNumber = 1;
		footer.findViewById(R.id.progressBarList).setVisibility(View.VISIBLE);
		if (null != footer) {
			activityListTransactions.addFooterView(footer, null, true);
		}
		fetchQuickBalance(Boolean.TRUE);
		invokeActivityNewService(Boolean.TRUE);

		paystubDiscoverySettings = getSharedPreferences(
				Constants.Preferences.PAYSTUB_DISCOVERYTYPE, Context.MODE_PRIVATE);
		pscdf = new PayStubConnectDialogFragment();

		// Shows the paystub connect dialog only when the discovery type is "1" and
		// firstTimeActivity is set, then clears that flag; a missing preference reads as "NONE".
		if (paystubDiscoverySettings.getString(
				Constants.Preferences.PAYSTUB_DISCOVERYTYPE, "NONE").equals(
				"1")) {
			if (firstTimeActivity) {

				pscdf.setStyle(DialogFragment.STYLE_NO_TITLE,
						android.R.style.Theme_Translucent);

				pscdf.show(getSupportFragmentManager(), "Alert_Dialog");
				firstTimeActivity = false;
			}
		}
	}

	
	// get the number of days between two dates
	private long noOfDaysBetween(Date d1, Date d2) {
		// Each time is truncated to whole days since the epoch in UTC before subtracting, so the
		// result counts day boundaries, not 24-hour spans: 23:00 on one day to 01:00 the next
		// gives 1. It is negative when d2 comes before d1; Done rejects results above 730.
		long diff = ((d2.getTime() / 1000) / 60 / 60 / 24)
				- ((d1.getTime() / 1000) / 60 / 60 / 24);
		return diff;
	}

	/**
	 * With refresh FALSE and a cached BalanceReplyVO it renders from cache. Otherwise it hides the
	 * content, shows the full-screen progress and sends a signed balance request whose reply
	 * reaches processQuickBalance through taskComplete. Every caller in this class passes TRUE.
	 */
	private void fetchQuickBalance(Boolean refresh) {
		String userAgent = null;
		SignInReplyVO aSignInReplyVO = null;
		BalanceReplyVO aBalanceReplyVO = null;
		Object balanceReplyVO = ObjectCache.getInstance().fetch(
				BalanceReplyVO.TAG);
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (null != balanceReplyVO && balanceReplyVO instanceof BalanceReplyVO && !refresh) {
			aBalanceReplyVO = (BalanceReplyVO) balanceReplyVO;
			renderBalanceContent(aBalanceReplyVO);
		} else {
			mainLayout.setVisibility(View.GONE);
			progressBarActivity.setVisibility(View.VISIBLE);
			// The secondary-authentication reply is checked second, so when both are cached it
			// wins over the plain sign-in reply. It is cast to SignInReplyVO, so the cast only
			// succeeds if that type extends SignInReplyVO.
			if (null != signInReplyVO && signInReplyVO instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}
			Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
					SignInSecondaryAuthenticationReplyVO.TAG);

			if (null != signInSecAuthReplyVO
					&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			}

			userAgent = (String) ObjectCache.getInstance().fetch(
					Constants.Common.KEY_DEVICE_USER_AGENT);

			if (aSignInReplyVO != null) {
				// The first argument is empty; session token and program id come from the chosen
				// sign-in reply.
				AbstractRequestVO abalanceRequestVO = new BalanceRequestVO("",
						aSignInReplyVO.getSessionToken(),
						aSignInReplyVO.getProgramId());

				if (abalanceRequestVO != null) {

					// Fetch the form data from the Request Value Object
					if (abalanceRequestVO != null) {
						DroidUtils droidUtils = new DroidUtils(
								getApplicationContext());
						if (null != droidUtils) {
							// Builds a fresh principal from device id, locale and time zone with
							// all four preferences set to 'Y', and replaces the cached User with
							// it. The activity request, the error lookups and the greeting later
							// read this cached User.
							User anUser = new User(
									PrincipalType.USER.getCode());
							IPrincipal aPrincipal = (IPrincipal) anUser;
							aPrincipal
									.getEditPrincipalScheme()
									.setDeviceId(
											droidUtils.getDeviceId());
							aPrincipal
									.getEditPrincipalScheme()
									.setLocale(
											DroidUtils.getDeviceLocale());
							aPrincipal
									.getEditPrincipalScheme()
									.setTimeZone(
											droidUtils
													.getDeviceDateTimeZone());
							UserPreference userPreference = new UserPreference(
									'Y', 'Y', 'Y', 'Y');
							aPrincipal.getEditPrincipalScheme()
									.setUserPreference(userPreference);
							ObjectCache.getInstance().store(User.TAG, anUser);
							// Form body: request_data is URL-encoded as UTF-8, other values are
							// appended raw, and each pair is followed by '&'. Pairs (a, 1) and
							// (request_data, "x y") give a=1&request_data=x+y& before the last
							// character is cut.
							StringBuffer request = new StringBuffer();
							for (NameValuePair nvp : abalanceRequestVO.valuePairs(aPrincipal)) {
								if (nvp.getName().equals("request_data")) {
									try {
										request.append(nvp.getName())
												.append('=')
												.append(URLEncoder.encode(
														nvp.getValue(), "UTF-8"))
												.append('&');
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								} else {
									request.append(nvp.getName()).append('=')
											.append(nvp.getValue()).append('&');
								}
							}

							 // Drops the trailing '&'. This needs at least one pair from
							 // valuePairs, since an empty buffer would give an end index of -1.
							 requestBody = request.substring(0,
									request.length() - 1).toString();

							// The signature covers requestBody and the timestamp string, keyed
							// with the MAC key cached at sign-in. The executor receives the same
							// pairs along with signature, timestamp, key and fingerprint.
							serverMacKey = (String) ObjectCache.getInstance()
									.fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
							httpHeaderTimeStamp = String.valueOf(System
									.currentTimeMillis());
							 messageSignatureSignIn = DroidUtils
									.createMessageSignature(
											requestBody,
											httpHeaderTimeStamp,
											serverMacKey);

							// A fingerprint failure is only printed, so the previous fingerprint
							// value is sent, which is null if no earlier request produced one.
							try {
								deviceFingerPrint = droidUtils
										.generateandReturnDeviceFingerPrint();
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							} catch (GeneralSecurityException e1) {
								e1.printStackTrace();
							}

							ConnectionUtils connection = new ConnectionUtils(
									getApplicationContext());
							if (connection != null) {
								boolean connectivityFlag = connection
										.checkConnectivity();
								// Offline: the error page shows the internet-connection message,
								// looked up by the resource name ERROR_CODE_PREFIX plus that code.
								if (connectivityFlag) {
									AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
											this, abalanceRequestVO
													.valuePairs(aPrincipal),
											Constants.BalanceRequest.KEY_QUICK_BALANCE,
											userAgent,
											getString(R.string.mobile_mediation_service_endpoint),
											messageSignatureSignIn,
											httpHeaderTimeStamp,
											serverMacKey, deviceFingerPrint)
											.execute();
									if (executor != null) {
										Log.d(TAG, "Async task executed");
									}
								} else {
									progressBarActivity
											.setVisibility(View.VISIBLE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									errorTitleText.setText(getResources()
											.getString(R.string.error_title));
									String key = new StringBuilder()
											.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
											.append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION)
											.toString();
									// getIdentifier returns 0 when no string resource has that
									// name, and getString(0) then throws, so the resource must
									// exist.
									int resId = getResources().getIdentifier(
											key, "string", getPackageName());
									String errorMessage = getResources()
											.getString(resId);
									errorMessageText.setText(errorMessage);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Session-timeout and invalid-token replies open the session-timeout dialog. Any other reply
	 * shows the refresh button, the as-of line, the greeting, and either the balance (result 'Y')
	 * or a generic balance error. A null reply changes nothing.
	 */
	private void renderBalanceContent(BalanceReplyVO aBalanceReplyVO) {
		String quickBalanceDateText = null;
		if (null != aBalanceReplyVO) {
			if (!(Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aBalanceReplyVO
					.getErrorCode()) )) {
				if (!(Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN .equals(aBalanceReplyVO
						.getErrorCode()) )) {
			
					refreshButton.setVisibility(View.VISIBLE);
					// The as-of stamp is the device's current time at rendering, not a time taken
					// from the reply: MM/dd/yyyy, then a 24- or 12-hour time according to the
					// device setting.
					GregorianCalendar quickBalanceDate = new GregorianCalendar(
							Calendar.getInstance().getTimeZone());
					FastDateFormat dateFormat = FastDateFormat
							.getInstance("MM/dd/yyyy");
					String dateString = DateFormatUtils.format(quickBalanceDate
							.getTime(), dateFormat.getPattern());
					String timeString;
					if (DateFormat.is24HourFormat(this)) {
						timeString = DateFormatUtils
								.format(
										quickBalanceDate.getTime(),
										DateFormatUtils.ISO_TIME_NO_T_S_24HOURS_FORMAT
												.getPattern());
					} else {
						timeString = DateFormatUtils
								.format(
										quickBalanceDate.getTime(),
										DateFormatUtils.ISO_TIME_NO_T_S_12HOURS_FORMAT
												.getPattern());
					}

					// The line is balance_as_date_text + date + balance_at_date_text + time,
					// joined with no extra spaces, so any spacing must live in the string
					// resources.
					quickBalanceDateText = getResources().getString(
							R.string.balance_as_date_text).concat(dateString)
							.concat(
									getResources().getString(
											R.string.balance_at_date_text))
							.concat(timeString);

					// Names are stored encrypted. The first name is preferred; the last name is
					// used only when no first name is stored, and with neither the greeting is
					// empty.
					SharedPreferences accountTokenSettings = getSharedPreferences(
							Constants.Preferences.ACCOUNT_PREF,
							Context.MODE_PRIVATE);
					String firstName = accountTokenSettings.getString(
							Constants.Preferences.USER_FIRST_NAME, null);
					String lastName = accountTokenSettings.getString(
							Constants.Preferences.USER_LAST_NAME, null);

					String localeFormat = null;
					IPrincipal aPrincipal = null;
					Object anUser = ObjectCache.getInstance().fetch(User.TAG);

					if (null != anUser && anUser instanceof User) {
						aPrincipal = (IPrincipal) anUser;
					}
					// A principal with a non-null locale has it replaced by the device locale
					// before it is read, so the word order follows the device language.
					if (aPrincipal != null) {
						if (null != aPrincipal.getViewPrincipalScheme()
								.getLocale()) {
							DroidUtils droidUtils = new DroidUtils(this);
							aPrincipal.getEditPrincipalScheme().setLocale(
									DroidUtils.getDeviceLocale());
						}
						localeFormat = aPrincipal.getViewPrincipalScheme()
								.getLocale().toString();
					}

					// Names are Base64 encoded over triple DES with keySpec and ivParam. On any
					// exception the still-encoded text stays in firstName and is shown as is.
					if (null != firstName) {
						try {
							byte[] base64decodedSecretData = Base64
									.decodeBase64(firstName.getBytes());
							firstName = new String(TripleDESEncryptor.decrypt(
									base64decodedSecretData, keySpec, ivParam),
									"UTF-8");
						} catch (Exception anException) {
							anException.printStackTrace();
						}
						String userName = firstName;
						// && binds tighter than ||, so the name comes first unless the locale
						// string equals one of the two Spanish keys; for those, balance_text leads
						// and the name follows.
						if (null == localeFormat
								|| !localeFormat
										.equals(Constants.Common.KEY_US_SPANISH_LOCALE)
								&& !localeFormat
										.equals(Constants.Common.KEY_SPANISH_LOCALE)) {
							userNameText.setText(userName
									.concat(getResources().getString(
											R.string.balance_text)));
						} else {

			
							userNameText.setText(getResources().getString(
									R.string.balance_text).concat(userName));
						}
					}

					else if (null == firstName && null != lastName) {
						try {
							byte[] base64decodedSecretData = Base64
									.decodeBase64(lastName.getBytes());
							lastName = new String(TripleDESEncryptor.decrypt(
									base64decodedSecretData, keySpec, ivParam),
									"UTF-8");
						} catch (Exception anException) {
							anException.printStackTrace();
						}
						String userName = lastName;

						if (null == localeFormat
								|| !localeFormat
										.equals(Constants.Common.KEY_US_SPANISH_LOCALE)
								&& !localeFormat
										.equals(Constants.Common.KEY_SPANISH_LOCALE)) {
							userNameText.setText(userName
									.concat(getResources().getString(
											R.string.balance_text)));
						} else {

							userNameText.setText(getResources().getString(
									R.string.balance_text).concat(userName));
						}
					} else {
						String userName = "";
						userNameText.setText(userName);
					}

					quickBalanceDateTextView.setText(quickBalanceDateText);
					// 'Y' means the balance is valid; any other result shows error_quick_balance
					// in place of the amount.
					if ('Y' == aBalanceReplyVO.getResult()) {
						quickBalance.setText(aBalanceReplyVO.getQuickBalance());

					} else {
						String errorMsg = null;
				
						// errorMsg is resolved in stages: the raw code after the second menu name
						// and a colon, then a localized database message for the code and user
						// locale, else the string resource named prefix plus code, else the
						// internal-app-error resource.
						if (StringUtils.isNotBlank(aBalanceReplyVO
								.getErrorCode())) {
							errorMsg = SideBarApplication.sLocations[1]
									.getMenuName().concat(":")
									.concat(aBalanceReplyVO.getErrorCode());
						}

						DBAdapter dbAdapter = new DBAdapter(this);
						dbAdapter.openDataBase();

						if (null != anUser && anUser instanceof User) {
							aPrincipal = (IPrincipal) anUser;
						}
						if (aPrincipal != null) {
							Cursor cur = dbAdapter
									.getErrorMessageWithIdAndLocale(
											aBalanceReplyVO.getErrorCode(),
											aPrincipal.getViewPrincipalScheme()
													.getLocale().toString());
							// Only the first column of the first row is used as the message.
							if (cur != null && cur.getCount() > 0) {
								if (cur.moveToFirst()) {
									String tmpErrMsg = cur.getString(0);
									if (StringUtils.isNotBlank(tmpErrMsg)) {
										errorMsg = SideBarApplication.sLocations[1]
												.getMenuName()
												.concat(":")
												.concat(tmpErrMsg);
									}
								}
							} else {
								// The catch covers a missing resource: getIdentifier yields 0,
								// getString throws, and the internal-app-error message is used
								// instead.
								try
								{
								String key = new StringBuilder()
										.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
										.append(aBalanceReplyVO.getErrorCode())
										.toString();
								int resId = getResources().getIdentifier(key,
										"string", getPackageName());
								String tmpErrMsg = getResources().getString(
										resId);
								if (StringUtils.isNotBlank(tmpErrMsg)) {
									errorMsg = SideBarApplication.sLocations[1]
											.getMenuName()
											.concat(":")
											.concat(tmpErrMsg);
								}
							}
							
							catch(Exception e)
							{
									String key = new StringBuilder()
									.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
									.append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR)
									.toString();
									
									int resId = getResources().getIdentifier(key,
											"string", getPackageName());
									String tmpErrMsg = getResources().getString(
											resId);
									if (StringUtils.isNotBlank(tmpErrMsg)) {
										errorMsg = SideBarApplication.sLocations[1]
												.getMenuName()
												.concat(":")
												.concat(tmpErrMsg);
									}
							}
							}
							cur.close();
							dbAdapter.closeDataBase();
							dbAdapter.close();

				
						}

						quickBalance
								.setText(getResources().getString(
										R.string.error_quick_balance));
					}

				}
				else {
					
					// Reached for an invalid session token; the outer else covers session timeout.
					// Both pass the reply's code, which names the dialog's message resource.
					showSessionTimeoutDialog(
							this, aBalanceReplyVO.getErrorCode());
				}
			}  else {
					showSessionTimeoutDialog(
							this, aBalanceReplyVO.getErrorCode());
			}
		}
	}

	/**
	 * refresh FALSE redraws from the cached initial reply (KEY_INITIAL + TAG) without a network
	 * call. refresh TRUE sends a signed request for page activitySetNumber of the last three
	 * months, answered in handleInitialActivityReply.
	 */
	private void invokeActivityNewService(Boolean refresh) {
		SignInReplyVO aSignInReplyVO = null;
		String userAgent=null;
		FilterActivityReplyVO filterReplyVO=null;
		if (!refresh) {
			filterReplyVO = (FilterActivityReplyVO) ObjectCache
					.getInstance().fetch(
							Constants.Common.KEY_INITIAL
									+ FilterActivityReplyVO.TAG);
			if (null != filterReplyVO
					&& filterReplyVO instanceof FilterActivityReplyVO) {
				mergeActivityFilterContent(filterReplyVO);
			}
		} else {
	
			// Window: today minus three months up to today, both at local midnight. Month
			// arithmetic is left to the lenient calendar: in February (month 1) the value -2 rolls
			// into November of the previous year, and on the 31st a shorter target month spills
			// into the next.
			GregorianCalendar calToday = new GregorianCalendar();
			Date activityFromDate = (new GregorianCalendar(
					calToday.get(Calendar.YEAR),
					calToday.get(Calendar.MONTH) - 3,
					calToday.get(Calendar.DAY_OF_MONTH))).getTime();
			Date activityEndDate = (new GregorianCalendar(
					calToday.get(Calendar.YEAR), calToday.get(Calendar.MONTH),
					calToday.get(Calendar.DAY_OF_MONTH))).getTime();
			
			// A next-page request keeps the list on screen and relies on the footer spinner; a
			// fresh request covers the content with the full-screen progress bar.
			if (!activityPaginationFlag) {
				progressBarActivity.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.INVISIBLE);
			}
			if( null != ObjectCache.getInstance())
			{
			Object signInReplyVO = ObjectCache.getInstance().fetch(
					SignInReplyVO.TAG);
			if( null != signInReplyVO && signInReplyVO instanceof SignInReplyVO)
			{
				aSignInReplyVO= (SignInReplyVO) signInReplyVO;
			}
			Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
					SignInSecondaryAuthenticationReplyVO.TAG);

			if ( null != signInSecAuthReplyVO &&
					signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			
			}
			userAgent = (String) ObjectCache.getInstance().fetch(
					Constants.Common.KEY_DEVICE_USER_AGENT);
			DroidUtils droidUtils = new DroidUtils(this);
			// Without a cached sign-in reply or User, no request is sent and the progress state
			// set above stays as it is.
			if (null != aSignInReplyVO) {
				AbstractRequestVO aFilterActivityRequestVO = new FilterActivityRequestVO(
						aSignInReplyVO.getAccountToken(),
						aSignInReplyVO.getSessionToken(),
						aSignInReplyVO.getProgramId(), activityFromDate,
						activityEndDate, activitySetNumber,
						activityCheckDeposit, activityCheckWithdraw,
						activityCheckfee);

				if (null != aFilterActivityRequestVO) {
					IPrincipal aPrincipal = null;
					Object anUser = ObjectCache.getInstance().fetch(User.TAG);

					if ( null != anUser &&anUser instanceof User) {
						aPrincipal = (IPrincipal) anUser;
					}
						if (aPrincipal != null) {
							// Set before sending, so the Try Again button knows which list to
							// retry.
							sourceAPI = Constants.FilterActivityRequest.KEY_ACTIVITY_STATEMENT;
							StringBuffer request = new StringBuffer();
							for (NameValuePair nvp : aFilterActivityRequestVO
									.valuePairs(aPrincipal)) {
								if (nvp.getName().equals("request_data")) {
									try {
										request.append(nvp.getName())
												.append('=')
												.append(URLEncoder.encode(
														nvp.getValue(), "UTF-8"))
												.append('&');
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								} else {
									request.append(nvp.getName()).append('=')
											.append(nvp.getValue()).append('&');
								}
							}

							requestBody = request.substring(0,
									request.length() - 1).toString();

							serverMacKey = (String) ObjectCache.getInstance()
									.fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
							httpHeaderTimeStamp = String.valueOf(System
									.currentTimeMillis());
							messageSignatureSignIn = DroidUtils
									.createMessageSignature(
											requestBody,
											httpHeaderTimeStamp,
											serverMacKey);

							try {
								deviceFingerPrint = droidUtils
										.generateandReturnDeviceFingerPrint();
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							} catch (GeneralSecurityException e1) {
								e1.printStackTrace();
							}
							ConnectionUtils connection = new ConnectionUtils(
									getApplicationContext());
							if (connection != null) {
								boolean connectivityFlag = connection
										.checkConnectivity();
								if (connectivityFlag) {
									// The reply arrives in taskComplete with source
									// KEY_ACTIVITY_STATEMENT.
									AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
											this,
											aFilterActivityRequestVO
													.valuePairs(aPrincipal),
											Constants.FilterActivityRequest.KEY_ACTIVITY_STATEMENT,
											userAgent,getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn,
											httpHeaderTimeStamp,
											serverMacKey, deviceFingerPrint)
											.execute();
								} else {
									progressBarActivity
											.setVisibility(View.VISIBLE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									errorTitleText.setText(getResources()
											.getString(R.string.error_title));
									String key = new StringBuilder()
											.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
											.append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION)
											.toString();
									int resId = getResources().getIdentifier(
											key, "string", getPackageName());
									String errorMessage = getResources()
											.getString(resId);
									errorMessageText.setText(errorMessage);
								}
							}
						}
					}
				}
			}
		}
	}

	
	/**
	 * Byte replies are part of the callback interface but do nothing on this screen.
	 */
	public void taskComplete(byte[] httpResponse, String source,
			String clickSource) {

	}

	/**
	 * Blank replies are dropped with no UI change, and sign-out replies are only logged. Any other
	 * reply starting with NOK turns into the error page whatever its source; the rest are routed
	 * by source to the activity, balance or filter handler.
	 */
	public void taskComplete(String httpResponse, String source) {
		ErrorCache anErrorCache = ErrorCache.getInstance();
		com.obrelia.moneynetwork.vo.Error anErrorVO = null;
		if (StringUtils.isNotBlank(httpResponse)) {
			if (source.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "Signout API Response");
			} else if (httpResponse.startsWith(Constants.Common.NOK)) {
				// The reply is split on the pipe delimiter; element 1 is the error code, looked up
				// in ErrorCache under ERROR_CODE_PREFIX plus that code.
				String[] parts = StringUtils.split(httpResponse,
						Constants.Common.PIPE_AS_DELIMITER);
				/*
				 * Handle reply error conditions: look up the error
				 * description in the ErrorCache
				 */

				if (null != parts && parts.length > 1) {
					if (StringUtils.isNotBlank(parts[1])) {
						// Construct the Error Key(ERR_XXX) and lookup the
						// Error Cache
						Object anErrorObj = anErrorCache
								.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
										+ parts[1]);
						// On a miss, a Bootstrapper is constructed and the lookup repeated once;
						// if it still misses, errorMessageText keeps whatever text it already had.
						if (null == anErrorObj) {
							/*
							 * Bootstrap Error Data to the Error Cache
							 */
							Bootstrapper aBootstrap = new Bootstrapper(this);
							// Do the error look up once again
							Object anNewErrorObj = ErrorCache.getInstance()
									.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX
											+ parts[1]);
							if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
								anErrorVO = (com.obrelia.moneynetwork.vo.Error) anNewErrorObj;

								if (null != anErrorVO) {
									// Set the Error Description to the UI
									errorMessageText.setText(anErrorVO.getContent());
								}
							}
						} else {
							// Set the Error Description from retrieved Error
							// Object from the
							// ErrorCache to the UI
							if (null != anErrorObj
									&& anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
								anErrorVO = (com.obrelia.moneynetwork.vo.Error) anErrorObj;

								if (null != anErrorVO) {
									// Set the Error Description to the UI
									errorMessageText.setText(anErrorVO
											.getContent());
								}
							}
						}
					}

				}
				// The error page is shown even when no code or message was found.
				progressBarActivity.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			} else if (source
					.equals(Constants.FilterActivityRequest.KEY_ACTIVITY_STATEMENT)) {
				handleInitialActivityReply(httpResponse);

			} else if (source.equals(Constants.BalanceRequest.KEY_QUICK_BALANCE)) {
				processQuickBalance(httpResponse);

			}

			else if (source
					.equals(Constants.FilterActivityRequest.KEY_FILTER_STATEMENT)) {
				handleFilterActivityReply(httpResponse);
			}
		}

	}

	/*
	 * Broadcast Receiver handling Sign Out This method broadcasts the signout
	 * event for the application to main activity to handle it.
	 */
	private void launchBroadcastSignOut() {
		/*
		 * Remove the Sign In Reply value object from cache to avoid reusage
		 */
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		// Purges the balance, home and both sign-in replies so the request methods here find no
		// session afterwards, broadcasts the sign-out action, then opens SignInActivity with the
		// right-to-left exit animation.
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);
		/*
		 * Creating a broadcast for Sign Out Event i.e Intent with Action String
		 * as argument.
		 */
		Intent aSignOutIntent = new Intent();
		/*
		 * Intent's Action will be used for filtering the Broadcast Receivers in
		 * the application
		 */
		aSignOutIntent
				.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		/*
		 * sendBroadcast must be invoked on Intent object. This will handover the
		 * Event in the form of Intent object to Android OS for further
		 * processing
		 */
		this.sendBroadcast(aSignOutIntent);

		Intent signInIntent = new Intent(this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);

	}

	// Handle the quick Balance
	private void processQuickBalance(String httpResponse) {
		// A parsed reply is cached under BalanceReplyVO.TAG, which lets fetchQuickBalance(FALSE)
		// render without a request, and then rendered. A blank reply draws the same header as
		// renderBalanceContent with the balance error text.
		if (StringUtils.isNotBlank(httpResponse)) {
			BalanceReplyParser aBalanceReplyParser = new BalanceReplyParser(
					httpResponse);
			if (null != aBalanceReplyParser) {
				BalanceReplyVO aBalanceReplyVO = aBalanceReplyParser.build();
				if (null != aBalanceReplyVO) {
					ObjectCache.getInstance().store(BalanceReplyVO.TAG,
							aBalanceReplyVO);
					renderBalanceContent(aBalanceReplyVO);
				}
			}
		} else {
			// Same stamp, greeting and locale rules as renderBalanceContent, with no session
			// checks and no balance value.
			refreshButton.setVisibility(View.VISIBLE);
			GregorianCalendar quickBalanceDate = new GregorianCalendar(Calendar
					.getInstance().getTimeZone());
			FastDateFormat dateFormat = FastDateFormat
					.getInstance("MM/dd/yyyy");
			String dateString = DateFormatUtils.format(quickBalanceDate
					.getTime(), dateFormat.getPattern());
			String timeString;
			if (DateFormat.is24HourFormat(this)) {
				timeString = DateFormatUtils.format(quickBalanceDate.getTime(),
						DateFormatUtils.ISO_TIME_NO_T_S_24HOURS_FORMAT
								.getPattern());
			} else {
				timeString = DateFormatUtils.format(quickBalanceDate.getTime(),
						DateFormatUtils.ISO_TIME_NO_T_S_12HOURS_FORMAT
								.getPattern());
			}

			String quickBalanceDateText = getResources().getString(
					R.string.balance_as_date_text)
					.concat(dateString)
					.concat(
							getResources().getString(
									R.string.balance_at_date_text))
					.concat(timeString);

			SharedPreferences accountTokenSettings = getSharedPreferences(
					Constants.Preferences.ACCOUNT_PREF, Context.MODE_PRIVATE);
			String firstName = accountTokenSettings.getString(
					Constants.Preferences.USER_FIRST_NAME, null);
			String lastName = accountTokenSettings.getString(
					Constants.Preferences.USER_LAST_NAME, null);

			String localeFormat = null;
			IPrincipal aPrincipal = null;
			Object anUser = ObjectCache.getInstance().fetch(User.TAG);

			if (null != anUser && anUser instanceof User) {
				aPrincipal = (IPrincipal) anUser;
			}
			if (aPrincipal != null) {
				if (null != aPrincipal.getViewPrincipalScheme().getLocale()) {
					DroidUtils droidUtils = new DroidUtils(this);
					aPrincipal.getEditPrincipalScheme().setLocale(
							DroidUtils.getDeviceLocale());
				}
				localeFormat = aPrincipal.getViewPrincipalScheme().getLocale()
						.toString();
			}

			if (null != firstName) {
				try {
					byte[] base64decodedSecretData = Base64.decodeBase64(firstName
							.getBytes());
					firstName = new String(TripleDESEncryptor.decrypt(
							base64decodedSecretData, keySpec, ivParam), "UTF-8");
				} catch (Exception anException) {
					anException.printStackTrace();
				}
				String userName = firstName;
				if (null == localeFormat
						|| !localeFormat
								.equals(Constants.Common.KEY_US_SPANISH_LOCALE)
						&& !localeFormat
								.equals(Constants.Common.KEY_SPANISH_LOCALE)) {
					userNameText.setText(userName
							.concat(getResources().getString(
									R.string.balance_text)));
				} else {
					userNameText.setText(getResources().getString(
							R.string.balance_text).concat(userName));
				}
			}

			else if (null == firstName && null != lastName) {
				try {
					byte[] base64decodedSecretData = Base64.decodeBase64(lastName
							.getBytes());
					lastName = new String(TripleDESEncryptor.decrypt(
							base64decodedSecretData, keySpec, ivParam), "UTF-8");
				} catch (Exception anException) {
					anException.printStackTrace();
				}
				String userName = lastName;

				if (null == localeFormat
						|| !localeFormat
								.equals(Constants.Common.KEY_US_SPANISH_LOCALE)
						&& !localeFormat
								.equals(Constants.Common.KEY_SPANISH_LOCALE)) {
					userNameText.setText(userName
							.concat(getResources().getString(
									R.string.balance_text)));
				} else {
					userNameText.setText(getResources().getString(
							R.string.balance_text).concat(userName));
				}
			} else {
				String userName = "";
				userNameText.setText(userName);
			}

			quickBalanceDateTextView.setText(quickBalanceDateText);

			quickBalance.setText(getResources().getString(
					R.string.error_quick_balance));
		}
	}

	

	// Handle the intial Activity Service
	private void handleInitialActivityReply(String httpResponse) {

		// Only page 1 is cached as the initial reply, which a filter Clear later redraws from;
		// every page then goes to mergeActivityFilterContent. A blank reply shows the error page.
		if (StringUtils.isNotBlank(httpResponse)) {
			FilterActivityReplyParser aFilterActivityReplyParser = new FilterActivityReplyParser(
					httpResponse);
			if (null != aFilterActivityReplyParser) {
				FilterActivityReplyVO aFilterActivityReplyVO = aFilterActivityReplyParser
						.build();
				if (activitySetNumber == 1) {
					ObjectCache
							.getInstance()
							.store(
									Constants.Common.KEY_INITIAL
											+ FilterActivityReplyVO.TAG,
									aFilterActivityReplyVO);
				}
				mergeActivityFilterContent(aFilterActivityReplyVO);
			}
		} else {
			progressBarActivity.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	// Merge the Activity Service Reply
	private void mergeActivityFilterContent(
			FilterActivityReplyVO aFilterActivityReplyVO) {

		// The reply is stored first as the current one, which the activity scroll listener reads
		// for result and available count; it is stored even when null.
		ObjectCache.getInstance().store(FilterActivityReplyVO.TAG,
				aFilterActivityReplyVO);
		String errorMsg = null;
		if (null != aFilterActivityReplyVO) {
			// Session timeout and invalid token skip all list work and open the session dialog
			// instead.
			if (!(Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
					.equals(aFilterActivityReplyVO.getErrorCode()))
					&& !(Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
							.equals(aFilterActivityReplyVO.getErrorCode()))) {
				if ('Y' == aFilterActivityReplyVO.getResult()) {
					transactionHeader.setText(getResources().getString(
							R.string.all_latest_Activity));
					if (null != aFilterActivityReplyVO
							.getFilteredTransactions()) {
						if (aFilterActivityReplyVO.getFilteredTransactions()
								.size() > 0) {
							progressBarActivity.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.VISIBLE);
							filterListTransactions.setVisibility(View.GONE);
							findViewById(R.id.emptyActivityList).setVisibility(
									View.GONE);
							activityListTransactions
									.setVisibility(View.VISIBLE);
							emptyListTransactions.setVisibility(View.GONE);
							activityPaginationFlag = false;
							ArrayList<TransactionReplyVO> filteredTransactions = new ArrayList<TransactionReplyVO>();

							// Pages accumulate under TAG + KEY_DOT + "getFilteredTransactions":
							// with 20 rows cached and a 20-row page, the stored list grows to 40
							// and the adapter is rebuilt over all 40. A reflection failure leaves
							// the new empty list, so that page starts fresh.
							String key = FilterActivityReplyVO.TAG;
							try {
								key = new StringBuilder()
										.append(key)
										.append(Constants.Common.KEY_DOT)
										.append(
												FilterActivityReplyVO.class
														.getDeclaredMethod(
																"getFilteredTransactions")
														.getName()).toString();
								if (ObjectCache.getInstance().hasKey(key)) {
									// The cached object is cast unchecked, so it must be an
									// ArrayList of TransactionReplyVO.
									filteredTransactions = (ArrayList<TransactionReplyVO>) ObjectCache
											.getInstance().fetch(key);
								}
							} catch (SecurityException se) {
								Log.d(TAG, se.getMessage());
							} catch (NoSuchMethodException nsme) {
								Log.d(TAG, nsme.getMessage());
							}

							filteredTransactions
									.addAll(aFilterActivityReplyVO
											.getFilteredTransactions());
							ObjectCache.getInstance().store(key,
									filteredTransactions);
							renderNewActivityContent(filteredTransactions);
						}
					}
					// An empty successful page: while paging, detach the footer and keep the
					// scroll spot one row further on; otherwise the empty view replaces the list.
					if (null == aFilterActivityReplyVO.getFilteredTransactions()
							|| aFilterActivityReplyVO.getFilteredTransactions()
									.size() == 0) {
						progressBarActivity.setVisibility(View.INVISIBLE);
						mainLayout.setVisibility(View.VISIBLE);
						footer.findViewById(R.id.progressBarList).setVisibility(
								View.GONE);
						if (activityPaginationFlag) {
							activityPaginationFlag = false;
							int currentPosition = activityListTransactions
									.getFirstVisiblePosition();
							if (activityListTransactions.getAdapter() != null
									&& activityListTransactions.getFooterViewsCount() > 0) {
								// currentPosition is read before the footer is removed and the
								// adapter reset, so the list can return near where the user was.
								activityListTransactions.removeFooterView(footer);
							}
							activityListTransactions.setAdapter(adapter);
							activityListTransactions.setSelectionFromTop(
									currentPosition + 1, 0);
						} else {
							activityListTransactions.setVisibility(View.GONE);
							emptyListTransactions.setVisibility(View.VISIBLE);
							// A list with a null adapter shows the view given to setEmptyView,
							// which here is the no-activity message.
							emptyListTransactions.setAdapter(null);
							emptyListTransactions
									.setEmptyView(findViewById(R.id.emptyActivityList));
						}
					}
				} else {

					// A failed next page keeps the loaded rows and only removes the footer
					// spinner.
					if (activityPaginationFlag) {
						activityPaginationFlag = false;
						int currentPosition = activityListTransactions
								.getFirstVisiblePosition();
						footer
								.findViewById(R.id.progressBarList)
								.setVisibility(View.GONE);
						if (activityListTransactions.getAdapter() != null) {
							if (activityListTransactions.getFooterViewsCount() > 0) {
								activityListTransactions
										.removeFooterView(footer);
							}
						}
						activityListTransactions.setAdapter(adapter);
						activityListTransactions.setSelectionFromTop(
								currentPosition + 1, 0);
						progressBarActivity.setVisibility(View.INVISIBLE);
					}

					else {
						// A failed first page resolves errorMsg in the database-then-resource
						// order and shows the empty list view.
						if (!activityPaginationFlag) {
							if (StringUtils.isNotBlank(aFilterActivityReplyVO
									.getErrorCode())) {
								errorMsg = SideBarApplication.sLocations[1]
										.getMenuName().concat(":")
										.concat(
												aFilterActivityReplyVO
														.getErrorCode());
							}
							DBAdapter dbAdapter = new DBAdapter(this);
							dbAdapter.openDataBase();
							Object anUser = ObjectCache.getInstance().fetch(
									User.TAG);
							IPrincipal aPrincipal = null;

							if (null != anUser && anUser instanceof User) {
								aPrincipal = (IPrincipal) anUser;
							}
							if (aPrincipal != null) {
								Cursor cur = dbAdapter
										.getErrorMessageWithIdAndLocale(
												aFilterActivityReplyVO
														.getErrorCode(),
												aPrincipal.getViewPrincipalScheme()
														.getLocale().toString());
								if (cur != null && cur.getCount() > 0) {
									if (cur.moveToFirst()) {
										String tmpErrMsg = cur.getString(0);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									}
								} else {
									try {
										String key = new StringBuilder()
												.append(
														Constants.ErrorCode.ERROR_CODE_PREFIX)
												.append(
														aFilterActivityReplyVO
																.getErrorCode())
												.toString();
										int resId = getResources()
												.getIdentifier(key, "string",
														getPackageName());
										String tmpErrMsg = getResources()
												.getString(resId);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									} catch (Exception e) {
										String key = new StringBuilder()
												.append(
														Constants.ErrorCode.ERROR_CODE_PREFIX)
												.append(
														Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR)
												.toString();

										int resId = getResources()
												.getIdentifier(key, "string",
														getPackageName());
										String tmpErrMsg = getResources()
												.getString(resId);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									}
								}
								cur.close();
								dbAdapter.closeDataBase();
								dbAdapter.close();
							}
							progressBarActivity.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.VISIBLE);

							activityListTransactions.setVisibility(View.GONE);
							emptyListTransactions.setVisibility(View.VISIBLE);
							emptyListTransactions.setAdapter(null);
							emptyListTransactions
									.setEmptyView(findViewById(R.id.emptyActivityList));
						} else {
							if (StringUtils.isNotBlank(aFilterActivityReplyVO
									.getErrorCode())) {
								errorMsg = SideBarApplication.sLocations[1]
										.getMenuName().concat(":")
										.concat(
												aFilterActivityReplyVO
														.getErrorCode());
							}
							DBAdapter dbAdapter = new DBAdapter(this);
							dbAdapter.openDataBase();
							Object anUser = ObjectCache.getInstance().fetch(
									User.TAG);
							IPrincipal aPrincipal = null;

							if (null != anUser && anUser instanceof User) {
								aPrincipal = (IPrincipal) anUser;
							}
							if (aPrincipal != null) {
								Cursor cur = dbAdapter
										.getErrorMessageWithIdAndLocale(
												aFilterActivityReplyVO
														.getErrorCode(),
												aPrincipal.getViewPrincipalScheme()
														.getLocale().toString());
								if (cur != null && cur.getCount() > 0) {
									if (cur.moveToFirst()) {
										String tmpErrMsg = cur.getString(0);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									}
								} else {
									try {
										String key = new StringBuilder()
												.append(
														Constants.ErrorCode.ERROR_CODE_PREFIX)
												.append(
														aFilterActivityReplyVO
																.getErrorCode())
												.toString();
										int resId = getResources()
												.getIdentifier(key, "string",
														getPackageName());
										String tmpErrMsg = getResources()
												.getString(resId);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									} catch (Exception e) {
										String key = new StringBuilder()
												.append(
														Constants.ErrorCode.ERROR_CODE_PREFIX)
												.append(
														Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR)
												.toString();

										int resId = getResources()
												.getIdentifier(key, "string",
														getPackageName());
										String tmpErrMsg = getResources()
												.getString(resId);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									}
								}
								cur.close();
								dbAdapter.closeDataBase();
								dbAdapter.close();
							}
							progressList.setVisibility(View.GONE);
							progressBarActivity.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.VISIBLE);
							footer
									.findViewById(R.id.progressBarList)
									.setVisibility(View.GONE);
							if (activityListTransactions.getAdapter() != null) {
								if (activityListTransactions.getFooterViewsCount() > 0) {
									activityListTransactions
											.removeFooterView(footer);
								}
							}
							activityListTransactions.setVisibility(View.GONE);
							emptyListTransactions.setVisibility(View.VISIBLE);
							emptyListTransactions.setAdapter(null);
							emptyListTransactions
									.setEmptyView(findViewById(R.id.emptyActivityList));
						}

					}

				}

			} else {
				// Session error: the progress bar is hidden and the session-timeout dialog opens
				// with the reply's code.
				progressBarActivity.setVisibility(View.GONE);
				showSessionTimeoutDialog(
						this, aFilterActivityReplyVO.getErrorCode());
			}
		}

	}

	// Render the Initial Activity Service
	private void renderNewActivityContent(
			ArrayList<TransactionReplyVO> filteredTransactions) {
		// Rebuilds the adapter in mode 0 over the full accumulated list, installs a scroll
		// listener that asks for the next page, and restores the scroll position. An empty or null
		// list shows the empty view instead.
		if (null != filteredTransactions && filteredTransactions.size() > 0) {
				int currentPosition = activityListTransactions
						.getFirstVisiblePosition();
				adapter = new ActivityAdapter(this, filteredTransactions, 0);
				activityListTransactions
						.setOnScrollListener(new AbsListView.OnScrollListener() {

							public void onScrollStateChanged(AbsListView view,
									int scrollState) {

							}

							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								FilterActivityReplyVO anActivityFilterVO = null;
								FilterActivityReplyVO filerVO = (FilterActivityReplyVO) ObjectCache
										.getInstance().fetch(
												FilterActivityReplyVO.TAG);
								char voResult = 'N';
								if (null != filerVO
										&& filerVO instanceof FilterActivityReplyVO) {
									anActivityFilterVO = filerVO;
								}
								if (null != anActivityFilterVO) {
									voResult = anActivityFilterVO.getResult();
								}
								if (null != adapter
										&& null != anActivityFilterVO) {
									// The footer sits at index adapter.getCount(), so seeing it as
									// the last visible row means the end was reached. With 20 rows
									// and 45 available, position 20 visible requests page 2 once,
									// guarded by activityPaginationFlag; at 45 of 45 the spinner
									// is hidden.
									if (view.getLastVisiblePosition() == adapter
											.getCount()
											&& adapter.getCount() < anActivityFilterVO
													.getFilteredAvailableCount()
											&& 'Y' == voResult) {
										if (!activityPaginationFlag) {
											footer
													.findViewById(
															R.id.progressBarList)
													.setVisibility(
															View.VISIBLE);

											activityPaginationFlag = true;
											// The counter advances before the request, which reads
											// it to choose the page.
											activitySetNumber = activitySetNumber + 1;
											invokeActivityNewService(Boolean.TRUE);

										}

									} else if (null != adapter
											&& null != anActivityFilterVO
											&& (adapter.getCount() == anActivityFilterVO
													.getFilteredAvailableCount())) {
										footer.findViewById(
												R.id.progressBarList)
												.setVisibility(View.GONE);
									}
								}
							}
						});
				filterListTransactions.setVisibility(View.GONE);
				findViewById(R.id.emptyActivityList).setVisibility(View.GONE);
				activityListTransactions.setVisibility(View.VISIBLE);
				emptyListTransactions.setVisibility(View.GONE);
				activityListTransactions.setAdapter(adapter);
				// Page 1 keeps the first visible row; later pages move one row down so the user
				// stays near the rows seen before the rebuild.
				if (activitySetNumber == 1) {
					activityListTransactions.setSelectionFromTop(
							currentPosition, 0);
				} else {
					activityListTransactions.setSelectionFromTop(
							currentPosition + 1, 0);
				}
		} else {
				activityListTransactions.setVisibility(View.GONE);
				emptyListTransactions.setVisibility(View.VISIBLE);
				emptyListTransactions.setAdapter(null);
				emptyListTransactions
						.setEmptyView(findViewById(R.id.emptyActivityList));
		}
	}



	// Merge the Activity Service Filter Reply
	private void handleFilterActivityReply(String httpResponse) {

		// Parses a filter reply and passes it to mergeFilterActivityContent; a blank reply shows
		// the error page.
		if (StringUtils.isNotBlank(httpResponse)) {
			FilterActivityReplyParser aFilterActivityReplyParser = new FilterActivityReplyParser(
					httpResponse);

			if (null != aFilterActivityReplyParser) {
				FilterActivityReplyVO aFilterActivityReplyVO = aFilterActivityReplyParser
						.build();
				mergeFilterActivityContent(aFilterActivityReplyVO);
			}
		} else {
			progressBarActivity.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The reply is stored under "FILTER" + TAG, which the filter scroll listener reads. A
	 * successful non-empty page is narrowed locally by the type choices and appended to the
	 * accumulated filter rows; when no narrowing case matches, the screen falls back to reloading
	 * the unfiltered list.
	 */
	private void mergeFilterActivityContent(
			FilterActivityReplyVO aFilterActivityReplyVO) {
		String errorMsg = null;
		ObjectCache.getInstance().store(
				"FILTER" + FilterActivityReplyVO.TAG, aFilterActivityReplyVO);
		if (null != aFilterActivityReplyVO) {
			if (!(Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT
					.equals(aFilterActivityReplyVO.getErrorCode()))
					&& !(Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
							.equals(aFilterActivityReplyVO.getErrorCode()))) {
			transactionHeader.setText(getResources().getString(
					R.string.fiter_latest_Activity));
			// Requires clearFlag to be false, so a Clear pending in the dialog stops a late filter
			// reply from drawing.
			if ('Y' == aFilterActivityReplyVO.getResult() && !clearFlag) {
					if (null != aFilterActivityReplyVO
							.getFilteredTransactions()
							&& aFilterActivityReplyVO.getFilteredTransactions()
									.size() > 0) {
							progressBarActivity.setVisibility(View.GONE);
							mainLayout.setVisibility(View.VISIBLE);
							activityListTransactions.setVisibility(View.GONE);
							findViewById(R.id.emptyActivityList).setVisibility(
									View.GONE);
							filterListTransactions.setVisibility(View.VISIBLE);
							emptyListTransactions.setVisibility(View.GONE);
							filterPaginationFlag = false;

							// Copies the page into a new list, so the narrowing below never
							// touches the reply's own list.
							TransactionReplyVO transactions[] = aFilterActivityReplyVO
									.getFilteredTransactions().toArray(
											new TransactionReplyVO[aFilterActivityReplyVO
													.getFilteredTransactions()
													.size()]);
							ArrayList<TransactionReplyVO> filteredTransactions = new ArrayList<TransactionReplyVO>(
									transactions.length);
							for (int i = 0; i < transactions.length; i++) {
								filteredTransactions.add(transactions[i]);
							}
							if (null != filteredTransactions
									&& filteredTransactions.size() > 0) {
									ArrayList<TransactionReplyVO> filterFilteredTransactions = null;
									// allActivity keeps every row with result 'Y'; otherwise the
									// three checkbox flags choose markers, so deposit plus fee
									// calls with DEPOSIT then FEE. When allActivity is false and
									// no box is checked, no case matches and the result stays
									// null.
									if (allActivity == true) {
										filterFilteredTransactions = newFilterFilteredTransactions(filteredTransactions);
									} else if (checkDeposit == true
											&& checkfee == false
											&& checkWithdraw == false) {
										filterFilteredTransactions = filterFilteredTransactions(
												filteredTransactions,
												TransactionMarker.DEPOSIT
														.getCode());
									} else if (checkDeposit == false
											&& checkfee == true
											&& checkWithdraw == false) {
										filterFilteredTransactions = filterFilteredTransactions(
												filteredTransactions,
												TransactionMarker.FEE.getCode());
									} else if (checkDeposit == false
											&& checkfee == false
											&& checkWithdraw == true) {
										filterFilteredTransactions = filterFilteredTransactions(
												filteredTransactions,
												TransactionMarker.WITHDRAWAL
														.getCode());
									} else if (checkDeposit == true
											&& checkfee == true
											&& checkWithdraw == false) {
										filterFilteredTransactions = filterFilteredTransactions(
												filteredTransactions,
												TransactionMarker.DEPOSIT
														.getCode(),
												TransactionMarker.FEE.getCode());
									} else if (checkDeposit == true
											&& checkfee == false
											&& checkWithdraw == true) {
										filterFilteredTransactions = filterFilteredTransactions(
												filteredTransactions,
												TransactionMarker.DEPOSIT
														.getCode(),
												TransactionMarker.WITHDRAWAL
														.getCode());
									} else if (checkDeposit == false
											&& checkfee == true
											&& checkWithdraw == true) {
										filterFilteredTransactions = filterFilteredTransactions(
												filteredTransactions,
												TransactionMarker.FEE.getCode(),
												TransactionMarker.WITHDRAWAL
														.getCode());
									} else if (checkDeposit == true
											&& checkfee == true
											&& checkWithdraw == true) {
										filterFilteredTransactions = filterFilteredTransactions(
												filteredTransactions,
												TransactionMarker.DEPOSIT
														.getCode(),
												TransactionMarker.FEE.getCode(),
												TransactionMarker.WITHDRAWAL
														.getCode());
									}
									ArrayList<TransactionReplyVO> oldfilteredTransactions = new ArrayList<TransactionReplyVO>();
									// The filter accumulation key puts "FILTER" before KEY_DOT,
									// unlike the "FILTER" + TAG reply key; onPause and
									// Done-after-Clear build the same string to purge it.
									String key = FilterActivityReplyVO.TAG;
									try {
										key = new StringBuilder()
												.append(key)
												.append("FILTER")
												.append(Constants.Common.KEY_DOT)
												.append(
														FilterActivityReplyVO.class
																.getDeclaredMethod(
																		"getFilteredTransactions")
																.getName())
												.toString();
										if (ObjectCache.getInstance().hasKey(
												key)) {
											oldfilteredTransactions = (ArrayList<TransactionReplyVO>) ObjectCache
													.getInstance().fetch(key);
										}
									} catch (SecurityException se) {
										Log.d(TAG, se.getMessage());
									} catch (NoSuchMethodException nsme) {
										Log.d(TAG, nsme.getMessage());
									}
									if (null != filterFilteredTransactions) {
										oldfilteredTransactions
												.addAll(filterFilteredTransactions);
										ObjectCache.getInstance().store(key,
												oldfilteredTransactions);
										renderNewFilterActivityContent(oldfilteredTransactions);
									} else {
										// No narrowing applied: reset the activity list to page 1,
										// purge its accumulated rows and request it again; the
										// filter list itself is left as it is.
										activityPaginationFlag = false;
										if (activitySetNumber > 0) {
											if (adapter != null) {
												adapter.clear();
											}
											footer
													.findViewById(
															R.id.progressBarList)
													.setVisibility(View.GONE);
											if (activityListTransactions
													.getAdapter() != null) {
												if (activityListTransactions
														.getFooterViewsCount() > 0) {
													activityListTransactions
															.removeFooterView(footer);
												}
											}
											activityListTransactions
													.setAdapter(adapter);
											int currentPosition = 0;
											activityListTransactions
													.setSelectionFromTop(
															currentPosition, 0);
										}

										activitySetNumber = 1;

										footer
												.findViewById(
														R.id.progressBarList)
												.setVisibility(View.VISIBLE);
										int count = 0;
										String fiterKey = FilterActivityReplyVO.TAG;
										try {
											fiterKey = new StringBuilder()
													.append(fiterKey)
													.append(
															Constants.Common.KEY_DOT)
													.append(
															FilterActivityReplyVO.class
																	.getDeclaredMethod(
																			"getFilteredTransactions")
																	.getName())
													.toString();
											if (ObjectCache.getInstance()
													.hasKey(fiterKey)) {
												ObjectCache.getInstance()
														.purge(fiterKey);
											}
											if (ObjectCache.getInstance()
													.hasKey(
															FilterActivityReplyVO.TAG)) {
												FilterActivityReplyVO filterVO = (FilterActivityReplyVO) ObjectCache
														.getInstance()
														.fetch(
																FilterActivityReplyVO.TAG);
												count = filterVO
														.getFilteredTransactionCount();
											}
										} catch (SecurityException se) {
											Log.d(TAG, se.getMessage());
										} catch (NoSuchMethodException nsme) {
											Log.d(TAG, nsme.getMessage());
										}
										// The footer returns only when the last stored reply
										// reported transactions.
										if (count > 0
												&& null != footer) {
											activityListTransactions
													.addFooterView(footer, null,
															true);
										}
										invokeActivityNewService(Boolean.TRUE);
									}
							} else {
									filterListTransactions
											.setVisibility(View.GONE);
									activityListTransactions
											.setVisibility(View.GONE);
									emptyListTransactions
											.setVisibility(View.VISIBLE);
									emptyListTransactions.setAdapter(null);
									emptyListTransactions
											.setEmptyView(findViewById(R.id.emptyActivityList));
							}
					}

					else {
						// An empty successful page while paging removes the footer and keeps the
						// filter rows; otherwise the empty view shows.
						if (filterPaginationFlag) {
							filterPaginationFlag = false;
							int currentPosition = filterListTransactions
									.getFirstVisiblePosition();
							footer
									.findViewById(R.id.progressBarList)
									.setVisibility(View.GONE);
							if (filterListTransactions.getAdapter() != null) {
								if (filterListTransactions
										.getFooterViewsCount() > 0) {
									filterListTransactions
											.removeFooterView(footer);
								}
							}
							filterListTransactions.setAdapter(adapter);
							filterListTransactions.setSelectionFromTop(
									currentPosition + 1, 0);

							progressBarActivity.setVisibility(View.INVISIBLE);
						}

						else {
							filterListTransactions.setVisibility(View.GONE);
							activityListTransactions.setVisibility(View.GONE);
							emptyListTransactions.setVisibility(View.VISIBLE);
							emptyListTransactions.setAdapter(null);
							emptyListTransactions
									.setEmptyView(findViewById(R.id.emptyActivityList));
						}
					}
				}

				else {
					// Failed reply or pending Clear: while paging, keep the rows and drop the
					// footer; otherwise resolve errorMsg and show the empty view.
					if (filterPaginationFlag) {
						filterPaginationFlag = false;
						int currentPosition = filterListTransactions
								.getFirstVisiblePosition();
						footer.findViewById(R.id.progressBarList).setVisibility(
								View.GONE);
						if (filterListTransactions.getAdapter() != null) {
							if (filterListTransactions.getFooterViewsCount() > 0) {
								filterListTransactions.removeFooterView(footer);
							}
						}
						filterListTransactions.setAdapter(adapter);
						filterListTransactions.setSelectionFromTop(
								currentPosition + 1, 0);

						progressBarActivity.setVisibility(View.INVISIBLE);
					}

					else {
						if (!filterPaginationFlag) {
							if (StringUtils.isNotBlank(aFilterActivityReplyVO
									.getErrorCode())) {
								errorMsg = SideBarApplication.sLocations[1]
										.getMenuName().concat(":")
										.concat(
												aFilterActivityReplyVO
														.getErrorCode());
							}
							DBAdapter dbAdapter = new DBAdapter(this);
							dbAdapter.openDataBase();
							Object anUser = ObjectCache.getInstance().fetch(
									User.TAG);
							IPrincipal aPrincipal = null;

							if (null != anUser && anUser instanceof User) {
								aPrincipal = (IPrincipal) anUser;
							}
							if (aPrincipal != null) {
		
								Cursor cur = dbAdapter
										.getErrorMessageWithIdAndLocale(
												aFilterActivityReplyVO
														.getErrorCode(),
												aPrincipal.getViewPrincipalScheme()
														.getLocale().toString());
								if (cur != null && cur.getCount() > 0) {
									if (cur.moveToFirst()) {
										String tmpErrMsg = cur.getString(0);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									}
								} else {
									try
									{
									String key = new StringBuilder()
											.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
											.append(
													aFilterActivityReplyVO
															.getErrorCode())
											.toString();
									int resId = getResources().getIdentifier(key,
											"string", getPackageName());
									String tmpErrMsg = getResources().getString(
											resId);
									if (StringUtils.isNotBlank(tmpErrMsg)) {
										errorMsg = SideBarApplication.sLocations[1]
												.getMenuName()
												.concat(":")
												.concat(tmpErrMsg);
									}
								}
								catch(Exception e)
								{
										String key = new StringBuilder()
										.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
										.append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR)
										.toString();
										
										int resId = getResources().getIdentifier(key,
												"string", getPackageName());
										String tmpErrMsg = getResources().getString(
												resId);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
								}
								}
								cur.close();
								dbAdapter.closeDataBase();
								dbAdapter.close();

							}

							progressBarActivity.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.VISIBLE);
							filterListTransactions.setVisibility(View.GONE);
							activityListTransactions.setVisibility(View.GONE);
							emptyListTransactions.setVisibility(View.VISIBLE);
							emptyListTransactions.setAdapter(null);
							emptyListTransactions
									.setEmptyView(findViewById(R.id.emptyActivityList));
						} else {
							if (StringUtils.isNotBlank(aFilterActivityReplyVO
									.getErrorCode())) {
								errorMsg = SideBarApplication.sLocations[1]
										.getMenuName().concat(":")
										.concat(
												aFilterActivityReplyVO
														.getErrorCode());
							}
							DBAdapter dbAdapter = new DBAdapter(this);
							dbAdapter.openDataBase();
							Object anUser = ObjectCache.getInstance().fetch(
									User.TAG);
							IPrincipal aPrincipal = null;

							if (null != anUser && anUser instanceof User) {
								aPrincipal = (IPrincipal) anUser;
							}
							if (aPrincipal != null) {
								Cursor cur = dbAdapter
										.getErrorMessageWithIdAndLocale(
												aFilterActivityReplyVO
														.getErrorCode(),
												aPrincipal.getViewPrincipalScheme()
														.getLocale().toString());
								if (cur != null && cur.getCount() > 0) {
									if (cur.moveToFirst()) {
										String tmpErrMsg = cur.getString(0);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
									}
								} else {
									try
									{
									String key = new StringBuilder()
											.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
											.append(
													aFilterActivityReplyVO
															.getErrorCode())
											.toString();
									int resId = getResources().getIdentifier(key,
											"string", getPackageName());
									String tmpErrMsg = getResources().getString(
											resId);
									if (StringUtils.isNotBlank(tmpErrMsg)) {
										errorMsg = SideBarApplication.sLocations[1]
												.getMenuName()
												.concat(":")
												.concat(tmpErrMsg);
									}
								}
								catch(Exception e)
								{
										String key = new StringBuilder()
										.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
										.append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR)
										.toString();
										
										int resId = getResources().getIdentifier(key,
												"string", getPackageName());
										String tmpErrMsg = getResources().getString(
												resId);
										if (StringUtils.isNotBlank(tmpErrMsg)) {
											errorMsg = SideBarApplication.sLocations[1]
													.getMenuName()
													.concat(":")
													.concat(tmpErrMsg);
										}
								}
								}
								cur.close();
								dbAdapter.closeDataBase();
								dbAdapter.close();

							}

							progressList.setVisibility(View.GONE);
							progressBarActivity.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.VISIBLE);
							filterListTransactions.setVisibility(View.GONE);
							activityListTransactions.setVisibility(View.GONE);
							emptyListTransactions.setVisibility(View.VISIBLE);
							emptyListTransactions.setAdapter(null);
							emptyListTransactions
									.setEmptyView(findViewById(R.id.emptyActivityList));
						}

					}

				}
			} else {
				// Session error: errorMsg is resolved as in the other branches, then the
				// session-timeout dialog opens with the reply's code.
				if (StringUtils.isNotBlank(aFilterActivityReplyVO
						.getErrorCode())) {
					errorMsg = SideBarApplication.sLocations[1].getMenuName()
							.concat(":").concat(
									aFilterActivityReplyVO.getErrorCode());
				}
				DBAdapter dbAdapter = new DBAdapter(this);
				dbAdapter.openDataBase();
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				IPrincipal aPrincipal = null;

				if (null != anUser && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}
				if (aPrincipal != null) {
					Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(
							aFilterActivityReplyVO.getErrorCode(), aPrincipal
									.getViewPrincipalScheme().getLocale()
									.toString());
					if (cur != null && cur.getCount() > 0) {
						if (cur.moveToFirst()) {
							String tmpErrMsg = cur.getString(0);
							if (StringUtils.isNotBlank(tmpErrMsg)) {
								errorMsg = SideBarApplication.sLocations[1]
										.getMenuName().concat(
												":").concat(
												tmpErrMsg);
							}
						}
					} else {
						try
						{
						String key = new StringBuilder()
								.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
								.append(aFilterActivityReplyVO.getErrorCode())
								.toString();
						int resId = getResources().getIdentifier(key, "string",
								getPackageName());
						String tmpErrMsg = getResources().getString(resId);
						if (StringUtils.isNotBlank(tmpErrMsg)) {
							errorMsg = SideBarApplication.sLocations[1]
									.getMenuName().concat(":")
									.concat(tmpErrMsg);
						}
					}
					catch(Exception e)
					{
							String key = new StringBuilder()
							.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
							.append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR)
							.toString();
							
							int resId = getResources().getIdentifier(key,
									"string", getPackageName());
							String tmpErrMsg = getResources().getString(
									resId);
							if (StringUtils.isNotBlank(tmpErrMsg)) {
								errorMsg = SideBarApplication.sLocations[1]
										.getMenuName()
										.concat(":")
										.concat(tmpErrMsg);
							}
					}
					}
					cur.close();
					dbAdapter.closeDataBase();
					dbAdapter.close();

				}

				progressBarActivity.setVisibility(View.GONE);
				showSessionTimeoutDialog(
						this, aFilterActivityReplyVO.getErrorCode());
			}
		}
	}

	//to render the filter Activity 
	private void renderNewFilterActivityContent(
			ArrayList<TransactionReplyVO> filteredTransactions) {
		// Adapter mode 1 over the accumulated filter rows, with a scroll listener that asks for
		// page setNumber + 1 and a position restore like the activity list's. An empty or null
		// list shows the empty view.
		if (null != filteredTransactions && filteredTransactions.size() > 0) {
				int currentPosition = filterListTransactions
						.getFirstVisiblePosition();
				adapter = new ActivityAdapter(this, filteredTransactions, 1);
				filterListTransactions
						.setOnScrollListener(new AbsListView.OnScrollListener() {

							public void onScrollStateChanged(AbsListView view,
									int scrollState) {

							}

							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								// Triggers when first visible index plus visible count reaches
								// totalItemCount, which includes the footer: rows 12 to 20 visible
								// out of 21 items gives 12 + 9 = 21. The stored filter reply must
								// have result 'Y', and filterPaginationFlag keeps it to one
								// request per page.
								int tempCount = (firstVisibleItem + visibleItemCount);
								FilterActivityReplyVO anActivityFilterVO = null;
								FilterActivityReplyVO filerVO = (FilterActivityReplyVO) ObjectCache
										.getInstance()
										.fetch("FILTER"
												+ FilterActivityReplyVO.TAG);
								char voResult = 'N';
								if (null != filerVO
										&& filerVO instanceof FilterActivityReplyVO) {
									anActivityFilterVO = filerVO;

									if (null != anActivityFilterVO) {
										voResult = anActivityFilterVO
												.getResult();
									}
								}
								if ((tempCount > 0)
										&& (tempCount >= totalItemCount)
										&& 'Y' == voResult) {

									if (!filterPaginationFlag) {
										footer
												.findViewById(
														R.id.progressBarList)
												.setVisibility(View.VISIBLE);

										filterPaginationFlag = true;
										setNumber = setNumber + 1;
										// A scroll-triggered page also clears clearFlag, so its
										// reply will be drawn.
										clearFlag = false;
										invokeFilterActivityService();

									}

								}

							}
						});
				filterListTransactions.setAdapter(adapter);
				// Page 1 keeps the first visible row; later pages move one row down to stay near
				// the rows seen before.
				if (setNumber == 1) {
					filterListTransactions.setSelectionFromTop(currentPosition,
							0);
				} else {
					filterListTransactions.setSelectionFromTop(
							currentPosition + 1, 0);
				}
		} else {
				filterListTransactions.setVisibility(View.GONE);
				activityListTransactions.setVisibility(View.GONE);
				emptyListTransactions.setVisibility(View.VISIBLE);
				emptyListTransactions.setAdapter(null);
				emptyListTransactions
						.setEmptyView(findViewById(R.id.emptyActivityList));
		}
	}

	//Filter the Activity
	private void invokeFilterActivityService() {
		// Same signing and sending as the activity request, but with the chosen dates (null when
		// none were entered), setNumber and the three type flags; the reply returns with source
		// KEY_FILTER_STATEMENT. A fresh request covers the screen with progress, a paging one does
		// not.
		SignInReplyVO aSignInReplyVO = null;
		String userAgent = null;
		if (!filterPaginationFlag) {
			progressBarActivity.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.INVISIBLE);
		}
		
		if( null != ObjectCache.getInstance())
		{
		Object	signInReplyVO = ObjectCache.getInstance().fetch(
					SignInReplyVO.TAG);
			if( null != signInReplyVO && signInReplyVO instanceof SignInReplyVO)
			{
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);

		if ( null != signInSecAuthReplyVO &&
				signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO ) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;

		}
		userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils = new DroidUtils(this);
		if (null != aSignInReplyVO) {
			AbstractRequestVO aFilterActivityRequestVO = new FilterActivityRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId(), fromDateSelect,
					toDateSelect, setNumber, checkDeposit, checkWithdraw,
					checkfee);

			if (null != aFilterActivityRequestVO) {
				IPrincipal aPrincipal = null;
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);

				if ( null != anUser && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}
				if (aPrincipal != null) {
					sourceAPI = Constants.FilterActivityRequest.KEY_FILTER_STATEMENT;
					StringBuffer request = new StringBuffer();
					for (NameValuePair nvp : aFilterActivityRequestVO
							.valuePairs(aPrincipal)) {
						if (nvp.getName().equals("request_data")) {
							try {
								request.append(nvp.getName())
										.append('=')
										.append(URLEncoder.encode(
												nvp.getValue(), "UTF-8"))
										.append('&');
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						} else {
							request.append(nvp.getName()).append('=')
									.append(nvp.getValue()).append('&');
						}
					}

					requestBody = request.substring(0, request.length() - 1);
				

					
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
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (GeneralSecurityException e1) {
						e1.printStackTrace();
					}

					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());
					if (connection != null) {
						boolean connectivityFlag = connection
								.checkConnectivity();
						if (connectivityFlag) {
							AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									this,
									aFilterActivityRequestVO
											.valuePairs(aPrincipal),
									Constants.FilterActivityRequest.KEY_FILTER_STATEMENT,
									userAgent,getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey,deviceFingerPrint).execute();
						} else {
							progressBarActivity.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							String key = new StringBuilder()
									.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
									.append(
											Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION)
									.toString();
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

	//Filtering the All Transactions
	private ArrayList<TransactionReplyVO> newFilterFilteredTransactions(
			ArrayList<TransactionReplyVO> filteredTransactions) {
		// Keeps rows whose result is 'Y' in their original order; null entries are skipped.
		ArrayList<TransactionReplyVO> transactions = new ArrayList<TransactionReplyVO>();
		Iterator<TransactionReplyVO> filteredTransactionsIterator = filteredTransactions
				.iterator();
		if (null != filteredTransactionsIterator) {
			while (filteredTransactionsIterator.hasNext()) {
				TransactionReplyVO transactionReplyVO = filteredTransactionsIterator
						.next();
				if (null != transactionReplyVO) {
					if ('Y' == transactionReplyVO.getResult()) {
						transactions.add(transactionReplyVO);
					}
				}
			}

		}
		return transactions;

	}

	
	/**
	 * Keeps 'Y' rows whose marker matches one of the given marker codes; codes that
	 * TransactionMarker.getType does not recognise are skipped, and no markers give an empty list.
	 */
	private ArrayList<TransactionReplyVO> filterFilteredTransactions(
			ArrayList<TransactionReplyVO> filteredTransactions,
			String... transactionMarkers) {

		ArrayList<TransactionReplyVO> transactions = new ArrayList<TransactionReplyVO>();

		if (null != transactionMarkers && transactionMarkers.length != 0) {
			for (int i = 0; i < transactionMarkers.length; i++) {
				TransactionMarker transactionMarker = TransactionMarker
						.getType(transactionMarkers[i]);
				if (null != transactionMarker) {
					Iterator<TransactionReplyVO> filteredTransactionsIterator = filteredTransactions
							.iterator();

					if (null != filteredTransactionsIterator) {

						while (filteredTransactionsIterator.hasNext()) {
							TransactionReplyVO transactionReplyVO = filteredTransactionsIterator
									.next();

							if (null != transactionReplyVO) {
								if ('Y' == transactionReplyVO
										.getResult()) {

									// The list is scanned once per marker, so output is grouped by
									// marker in argument order: DEPOSIT, FEE over [fee1, dep1,
									// fee2] gives [dep1, fee1, fee2]. A repeated marker would add
									// its rows twice.
									if (CharUtils
											.toChar(transactionMarker.getCode()) == transactionReplyVO
											.getTransactionMarker()) {
										transactions.add(transactionReplyVO);
									}
								}
							}
						}
					}
				}
			}

		}
		return transactions;

	}

	/**
	 * Sends sign-out with the current session tokens through the five-argument executor, without a
	 * signature; its reply is only logged in taskComplete. Must run before launchBroadcastSignOut,
	 * which purges the sign-in replies read here.
	 */
	private void invokeSignOutService() {
		SignInReplyVO aSignInReplyVO = null;
		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);

		if (null != signInReplyVO && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);

		if (null != signInSecAuthReplyVO
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;

		}
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		if (aSignInReplyVO != null) {
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());

			if (null != aSignoutRequestVO) {
				IPrincipal aPrincipal = null;
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);

				if (null != anUser && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());
					if (connection != null) {
						boolean connectivityFlag = connection
								.checkConnectivity();
						if (connectivityFlag) {
							AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									this,
									aSignoutRequestVO.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT,
									userAgent,getString(R.string.mobile_mediation_service_endpoint)).execute();
						} else {
							progressBarActivity.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							String key = new StringBuilder()
									.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
									.append(
											Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION)
									.toString();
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

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Purges the current and initial activity replies and the accumulated activity rows; the
	 * filter accumulation is purged only when the activity key was present. The "FILTER" + TAG
	 * reply stays cached.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(
				Constants.Common.KEY_INITIAL + FilterActivityReplyVO.TAG);
		String key = FilterActivityReplyVO.TAG;
		String key1 = FilterActivityReplyVO.TAG;
		try {
			key = new StringBuilder().append(key)
					.append(Constants.Common.KEY_DOT).append(
							FilterActivityReplyVO.class.getDeclaredMethod(
									"getFilteredTransactions").getName())
					.toString();
			key1 = new StringBuilder().append(key1).append(
					"FILTER").append(
					Constants.Common.KEY_DOT).append(
					FilterActivityReplyVO.class.getDeclaredMethod(
							"getFilteredTransactions").getName()).toString();
			if (ObjectCache.getInstance().hasKey(key)) {
				ObjectCache.getInstance().purge(key);
				ObjectCache.getInstance().purge(key1);
			}
		} catch (SecurityException se) {
			Log.d(TAG, se.getMessage());
		} catch (NoSuchMethodException nsme) {
			Log.d(TAG, nsme.getMessage());
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Menu opens the side menu. Back closes it when open; otherwise it shows the exit dialog when
	 * the screen came from sign-in, else performs the default back. Returning true for every back
	 * key keeps Activity.onKeyUp from calling onBackPressed a second time.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSignIn) {
				showExitDialog(TransactionActivity.this);
			} else {
				onBackPressed();
			}

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Each branch is a separate if comparing the clicked view by identity with a stored field, so
	 * a click runs only the branch of the view it matches; dialog buttons match only while their
	 * fields hold the latest dialog.
	 */
	public void onClick(View v) {

		// Handling Error Layout Click
		if (v == errorButton) {

			progressBarActivity.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			// Retries the list named by sourceAPI: the activity list restarts at page 1, the
			// filter list at page 1 with the current filter choices.
			if (sourceAPI.equals(Constants.ActivityRequest.KEY_ACTIVITY)) {

				activityPaginationFlag = false;
				if (activitySetNumber > 0) {
					if (adapter != null) {
						adapter.clear();
					}
					footer.findViewById(R.id.progressBarList).setVisibility(
							View.GONE);
					if (activityListTransactions.getAdapter() != null) {
						if (activityListTransactions.getFooterViewsCount() > 0) {
							activityListTransactions.removeFooterView(footer);
						}
					}
					activityListTransactions.setAdapter(adapter);
					int currentPosition = 0;
					activityListTransactions.setSelectionFromTop(
							currentPosition, 0);
				}

				activitySetNumber = 1;

				footer.findViewById(R.id.progressBarList).setVisibility(
						View.VISIBLE);
				if (null != footer) {

					activityListTransactions.addFooterView(footer, null, true);
				}
				invokeActivityNewService(Boolean.TRUE);

			}

			else if (sourceAPI.equals(Constants.FilterActivityRequest.KEY_FILTER_STATEMENT)) {
				filterPaginationFlag = false;
				if (setNumber > 0) {
					if (adapter != null) {
						adapter.clear();
					}
					footer.findViewById(R.id.progressBarList).setVisibility(
							View.GONE);
					if (filterListTransactions.getAdapter() != null) {
						if (filterListTransactions.getFooterViewsCount() > 0) {
							filterListTransactions.removeFooterView(footer);
						}
					}
					filterListTransactions.setAdapter(adapter);
					int currentPosition = 0;
					filterListTransactions.setSelectionFromTop(currentPosition,
							0);
				}

				setNumber = 1;

				footer.findViewById(R.id.progressBarList).setVisibility(
						View.VISIBLE);
				if (null != footer) {
					filterListTransactions.addFooterView(footer, null, true);
				}

				invokeFilterActivityService();
			}

		}

		// Side Menu Click
		if (v == sideBarButton) {

			getSlidingMenu().showBehind();
		}

		// Exit Dialog
		if (v == dialogExitCancel) {
			exitDialog.dismiss();

		}
		// Exit confirmed: the sign-out request is built before launchBroadcastSignOut purges the
		// sign-in replies it needs, then an analytics sign-out event names this screen's menu
		// entry.
		if (v == dialogExitOk) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			invokeSignOutService();
			launchBroadcastSignOut();
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			hitParameters.put("&el", "Sign Out from "
					+ SideBarApplication.sLocations[1].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters);

		}

		if (v == logoutButton) {
			showLogoutDialog(TransactionActivity.this);

		}

		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}

		// Sign Out click Event
		if (v == dialogLogoutButton) {
			// Same sequence as the exit confirmation, started from the logout panel.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			invokeSignOutService();
			launchBroadcastSignOut();
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			hitParameters.put("&el", "Sign Out from "
					+ SideBarApplication.sLocations[1].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters);

		}

		// SessionTimout Click Event
		if (v == sessionTimeoutCloseButton) {
			// Session already invalid: no server sign-out request, only the local purge, broadcast
			// and return to sign-in.
			sessionTimeoutDialog.dismiss();
			Constants.SingInChecking.CHECK_SIGN_IN = false;

			launchBroadcastSignOut();
		}

		// FIlterActivity date Layout click
		if (v == filterDateLayout) {

			// Built with this screen as enclosing instance; copies the fragment manager restores
			// get it through the creating field instead.
			FragmentManager fm = getSupportFragmentManager();
			editNameDialog = new FilterDialogFragment(this);
			editNameDialog.show(fm, "fragment_edit_name");
		}
		if (v == connectLaterOkButton) {

			connectLaterDialog.dismiss();

		}
		
		// Refresh the balance and the activity list
		if (v == refreshButton) {
			// Same reset as the balance-bar gesture: page 1, purge accumulated rows, footer only
			// if the last reply had rows, then fresh balance and activity requests.
			activityPaginationFlag = false;
			if (activitySetNumber > 0) {
				if (adapter != null) {
					adapter.clear();
				}
				footer.findViewById(R.id.progressBarList).setVisibility(
						View.GONE);
				if (activityListTransactions.getAdapter() != null) {
					if (activityListTransactions.getFooterViewsCount() > 0) {
						activityListTransactions.removeFooterView(footer);
					}
				}
				activityListTransactions.setAdapter(adapter);
				int currentPosition = 0;
				activityListTransactions.setSelectionFromTop(currentPosition, 0);
			}

			activitySetNumber = 1;

			footer.findViewById(R.id.progressBarList).setVisibility(
					View.VISIBLE);
			int count = 0;
			String key1 = FilterActivityReplyVO.TAG;
			try {
				key1 = new StringBuilder()
						.append(key1)
						.append(Constants.Common.KEY_DOT)
						.append(
								FilterActivityReplyVO.class.getDeclaredMethod(
										"getFilteredTransactions").getName())
						.toString();
				if (ObjectCache.getInstance().hasKey(key1)) {
					ObjectCache.getInstance().purge(key1);
				}
				if (ObjectCache.getInstance().hasKey(FilterActivityReplyVO.TAG)) {
					FilterActivityReplyVO filterVO = (FilterActivityReplyVO) ObjectCache
							.getInstance().fetch(FilterActivityReplyVO.TAG);
					count = filterVO.getFilteredTransactionCount();
				}
			} catch (SecurityException se) {
				Log.d(TAG, se.getMessage());
			} catch (NoSuchMethodException nsme) {
				Log.d(TAG, nsme.getMessage());
			}
			if (count > 0) {
				if (null != footer) {
					activityListTransactions
							.addFooterView(footer, null, true);
				}
			}
			fetchQuickBalance(Boolean.TRUE);
			invokeActivityNewService(Boolean.TRUE);

		}
	}

	/** Logout Dialog Creation */
	private void showLogoutDialog(Activity context) {
		// A new dialog on each call; the button fields are rebound so onClick's identity checks
		// see these buttons. The message string is parsed as HTML.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button) logoutDialog
				.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog
				.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog
				.findViewById(R.id.signOutMessage);
		logoutMessage.setText(Html.fromHtml((getResources()
				.getString(R.string.logout_message))));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	/** Exit Dialog Creation */
	private void showExitDialog(Activity context) {
		// Built like the logout dialog, with the exit panel's buttons rebound to dialogExitCancel
		// and dialogExitOk.
		exitDialog = new Dialog(context);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_panel);
		dialogExitCancel = (Button) exitDialog
				.findViewById(R.id.exit_cancel_button);
		dialogExitOk = (Button) exitDialog.findViewById(R.id.exit_ok_button);
		TextView logoutMessage = (TextView) exitDialog
				.findViewById(R.id.exitMessage);
		logoutMessage
				.setText(Html.fromHtml((getResources()
						.getString(R.string.exit_message))));

		dialogExitCancel.setOnClickListener(this);
		dialogExitOk.setOnClickListener(this);

		exitDialog.show();
	}

	/** Session Timeout Dialog Creation */
	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		// Not cancelable, so only the close button dismisses it, and that button signs out
		// locally. The message is the string resource named ERROR_CODE_PREFIX plus the code, which
		// must exist or getString throws.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);
		String errorMessage = null;
		String key = new StringBuilder()
				.append(Constants.ErrorCode.ERROR_CODE_PREFIX)
				.append(errorCode).toString();
		int resId = getResources().getIdentifier(key, "string",
				getPackageName());
		errorMessage = getResources().getString(resId);
		sessionText
				.setText(errorMessage);
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}

	/** ConnectLater PopUp Dialog Creation */
	private void showConnectLaterPopUp(Activity ctx) {

		// Not cancelable; its OK button is matched in onClick and only dismisses it.
		connectLaterDialog = new Dialog(ctx);
		connectLaterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		connectLaterDialog.setContentView(R.layout.connectpopup_dialog);
		connectLaterDialog.setCancelable(false);
		connectLaterOkButton = (Button) connectLaterDialog
				.findViewById(R.id.connectpopupOkButton);
		connectLaterOkButton.setOnClickListener(this);
		connectLaterDialog.show();

	}

	/**
	 * Called by the paystub fragment on dismissal: dismisses that fragment, then shows the
	 * connect-later popup; failures are printed.
	 */
	@Override
	public void onPopUpDismissed() {
		try {
			pscdf.dismiss();
			showConnectLaterPopUp(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inner filter dialog that reads and writes the screen's filter fields directly. The fragment
	 * manager can only recreate it through the static FilterDialogFragment subclass.
	 */
	@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
	public class FilterActivitydialog extends DialogFragment implements
			View.OnClickListener {
		// Binds controls to the screen's fields, keeps the radio group in step with the
		// checkboxes, and refills the last choices when a filter is active; with no active filter
		// it resets the dates and type flags.
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.filter_date, container);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			getActivity().setTheme(R.style.MyTheme);
			filterErrorLayout = (RelativeLayout) view
					.findViewById(R.id.filterErrorLayout);
			filterErrorMessage = (TextView) view
					.findViewById(R.id.filterErrorMessageText);

			radioButtonAllActivity = (RadioGroup) view
					.findViewById(R.id.radioGroup);
			radioBtn = (RadioButton) view.findViewById(R.id.radioBtn);
			radioBtnDummy = (RadioButton) view.findViewById(R.id.radioBtn1);
			// Starts on all activity; the checkbox listeners below move it to the specific option
			// once any box is checked.
			radioButtonAllActivity.check(R.id.radioBtn);
			radioBtn.setOnClickListener(this);
			radioBtnDummy.setOnClickListener(this);
			chkWithdrawal = (CheckBox) view
					.findViewById(R.id.checkWithdrawalsFromCard);
			chkDeposit = (CheckBox) view.findViewById(R.id.checkdepositToCard);
			checkFee = (CheckBox) view.findViewById(R.id.checkFee);

			// Filer Activity Filter Checkbox
			checkFee
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
						

							// Same rule in all three listeners: any box checked selects the
							// specific option, none checked returns to all activity.
							if (chkWithdrawal.isChecked()
									|| chkDeposit.isChecked()
									|| checkFee.isChecked()) {
								radioButtonAllActivity.check(R.id.radioBtn1);
							}

							else if (!chkWithdrawal.isChecked()
									&& !chkDeposit.isChecked()
									&& !checkFee.isChecked()) {
								radioButtonAllActivity.check(R.id.radioBtn);
							}
						}
					});
			chkDeposit
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (chkWithdrawal.isChecked()
									|| chkDeposit.isChecked()
									|| checkFee.isChecked()) {
								radioButtonAllActivity.check(R.id.radioBtn1);
							}

							else if (!chkWithdrawal.isChecked()
									&& !chkDeposit.isChecked()
									&& !checkFee.isChecked()) {
								radioButtonAllActivity.check(R.id.radioBtn);
							}
						}
					});
			chkWithdrawal
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (chkWithdrawal.isChecked()
									|| chkDeposit.isChecked()
									|| checkFee.isChecked()) {
								radioButtonAllActivity.check(R.id.radioBtn1);
							}

							else if (!chkWithdrawal.isChecked()
									&& !chkDeposit.isChecked()
									&& !checkFee.isChecked()) {
								radioButtonAllActivity.check(R.id.radioBtn);
							}
						}
					});

			fromDateLayout = (RelativeLayout) view
					.findViewById(R.id.searchFrom);
			toDateLayout = (RelativeLayout) view.findViewById(R.id.searchTo);
			cancelButton = (Button) view.findViewById(R.id.btnCancel);
			doneButton = (Button) view.findViewById(R.id.btnDone);
			fromDateText = (TextView) view.findViewById(R.id.fromDateOneText);
			toDateText = (TextView) view.findViewById(R.id.toDateTwoText);
			clearButton = (Button) view.findViewById(R.id.clearFilterButton);
			clearButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
			doneButton.setOnClickListener(this);
			fromDateLayout.setOnClickListener(this);
			toDateLayout.setOnClickListener(this);

			// setChecked fires the listeners above, so restoring boxes also moves the radio group;
			// the explicit check afterwards yields the same state.
			if (filterFlag) {
				if (dateFlag) {
					fromDateText.setText(DateFormatUtils.format(
							fromDateSelect,
							Constants.Common.DISPLAY_DATE_PATTERN));
					toDateText.setText(DateFormatUtils.format(toDateSelect,
							Constants.Common.DISPLAY_DATE_PATTERN));

				} else {
					fromDateText.setText("");
					toDateText.setText("");
				}
				clearButton.setVisibility(View.VISIBLE);
				if (checkWithdraw == true) {
					chkWithdrawal.setChecked(true);
				}
				if (checkDeposit == true) {
					chkDeposit.setChecked(true);
				}
				if (checkfee == true) {
					checkFee.setChecked(true);
				}
				if (chkWithdrawal.isChecked()
						|| chkDeposit.isChecked()
						|| checkFee.isChecked()) {
					radioButtonAllActivity.check(R.id.radioBtn1);
				}

				else if (!chkWithdrawal.isChecked()
						&& !chkDeposit.isChecked()
						&& !checkFee.isChecked()) {
					radioButtonAllActivity.check(R.id.radioBtn);
				}

			}

			else {

				// No active filter: the type flags return to FALSE and Clear is hidden.
				fromDateText.setText("");
				toDateText.setText("");
				allActivity = Boolean.FALSE;
				checkWithdraw = Boolean.FALSE;
				checkfee = Boolean.FALSE;
				checkDeposit = Boolean.FALSE;
				clearButton.setVisibility(View.GONE);

			}
			return view;
		}

		// Clear resets choices but applies nothing until Done; Cancel dismisses. Done either
		// restores the unfiltered list after a Clear or validates and applies the filter, while
		// the radio buttons and date rows handle their own selection.
		@SuppressLint("SimpleDateFormat")
		public void onClick(View v) {

			String key = FilterActivityReplyVO.TAG;
			String key1 = FilterActivityReplyVO.TAG;
			// Clear also resets both dates to now in the screen calendar's zone; clearFlag tells
			// Done and late filter replies to restore the unfiltered list.
			if (v == clearButton) {
				clearFlag = true;
				dateFlag = false;
				fromDateText.setText("");
				toDateText.setText("");
				allActivity = Boolean.FALSE;
				checkWithdraw = Boolean.FALSE;
				checkfee = Boolean.FALSE;
				checkDeposit = Boolean.FALSE;
				fromDateSelect = calendar.getTime();
				toDateSelect = calendar.getTime();
				if (chkWithdrawal.isChecked()) {
					chkWithdrawal.setChecked(false);
				}
				if (chkDeposit.isChecked()) {
					chkDeposit.setChecked(false);
				}
				if (checkFee.isChecked()) {
					checkFee.setChecked(false);
				}
				radioButtonAllActivity.check(R.id.radioBtn);
				filterErrorLayout.setVisibility(View.GONE);
			}
			if (v == cancelButton) {
				clearFlag = false;
				getDialog().dismiss();

			}
			if (v == doneButton) {
				filterErrorLayout.setVisibility(View.GONE);
				// Done after Clear: when a filter list existed, tear down both lists, purge both
				// accumulations and redraw page 1 from the cached initial reply; the counters then
				// mark that no filter is active.
				if (clearFlag == true) {
					filterErrorLayout.setVisibility(View.GONE);
					clearFlag = false;
					filterPaginationFlag = false;
					if (setNumber > 0) {
						if (adapter != null) {
							adapter.clear();
						}
						footer.findViewById(R.id.progressBarList)
								.setVisibility(View.GONE);
						if (filterListTransactions.getAdapter() != null) {
							if (filterListTransactions.getFooterViewsCount() > 0) {
								filterListTransactions.removeFooterView(footer);
							}
						}
						activityPaginationFlag = false;
						if (activitySetNumber > 0) {
							if (adapter != null) {
								adapter.clear();
							}
							footer.findViewById(R.id.progressBarList)
									.setVisibility(View.GONE);
							if (activityListTransactions.getAdapter() != null) {
								if (activityListTransactions
										.getFooterViewsCount() > 0) {
									activityListTransactions
											.removeFooterView(footer);
								}
							}
							activityListTransactions.setAdapter(adapter);
							int currentPosition = 0;
							activityListTransactions.setSelectionFromTop(
									currentPosition, 0);
						}
						filterListTransactions.setVisibility(View.GONE);

						activitySetNumber = 1;
						footer.findViewById(R.id.progressBarList)
								.setVisibility(View.VISIBLE);
						int count = 0;
						try {
							key = new StringBuilder()
									.append(key)
									.append(Constants.Common.KEY_DOT)
									.append(
											FilterActivityReplyVO.class
													.getDeclaredMethod(
															"getFilteredTransactions")
													.getName()).toString();
							key1 = new StringBuilder()
									.append(key1)
									.append("FILTER")
									.append(Constants.Common.KEY_DOT)
									.append(
											FilterActivityReplyVO.class
													.getDeclaredMethod(
															"getFilteredTransactions")
													.getName()).toString();
							// count uses the accumulated activity rows before they are purged, and
							// decides whether the footer returns.
							if (ObjectCache.getInstance().hasKey(key)) {
								ArrayList<TransactionReplyVO> filteredTransactions = (ArrayList<TransactionReplyVO>) ObjectCache
										.getInstance().fetch(key);
								count = filteredTransactions.size();

							}
							ObjectCache.getInstance().purge(key);
							ObjectCache.getInstance().purge(key1);
						} catch (SecurityException se) {
							Log.d(TransactionActivity.TAG, se.getMessage());
						} catch (NoSuchMethodException nsme) {
							Log.d(TransactionActivity.TAG, nsme.getMessage());
						}
						if (count > 0) {
							if (null != footer) {
								activityListTransactions.addFooterView(footer,
										null, true);
							}
						}

						// FALSE means no request: the cached initial reply is merged into the
						// just-purged list.
						invokeActivityNewService(Boolean.FALSE);

					}
					setNumber = 0;
					filterFlag = false;
					getDialog().dismiss();
				}

				else {
					// The dialog state is copied into the screen's filter fields before
					// validation, so they change even when validation fails and the dialog stays
					// open.
					if (radioBtn.isChecked()) {
						allActivity = Boolean.TRUE;
					} else {
						allActivity = Boolean.FALSE;
					}
					if (chkWithdrawal.isChecked()) {
						checkWithdraw = Boolean.TRUE;
					} else {
						checkWithdraw = Boolean.FALSE;
					}
					if (chkDeposit.isChecked()) {
						checkDeposit = Boolean.TRUE;
					} else {
						checkDeposit = Boolean.FALSE;
					}
					if (checkFee.isChecked()) {
						checkfee = Boolean.TRUE;
					} else {
						checkfee = Boolean.FALSE;
					}

					GregorianCalendar cal = new GregorianCalendar();
					Date currentDate = cal.getTime();
					// Exactly one date filled is rejected with filter_date_empty, and the dialog
					// stays open.
					if (!fromDateText.getText().toString().equals("")
							&& toDateText.getText().toString().equals("")) {
						filterErrorLayout.setVisibility(View.VISIBLE);
						filterErrorMessage.setText(getResources().getString(
								R.string.filter_date_empty));
						return;
					}

					else if (!toDateText.getText().toString().equals("")
							&& fromDateText.getText().toString().equals("")) {
						filterErrorLayout.setVisibility(View.VISIBLE);
						filterErrorMessage.setText(getResources().getString(
								R.string.filter_date_empty));
						return;
					} else if ((!fromDateText.getText().toString().equals(""))
							&& ((!fromDateText.getText().toString()
									.equals(null))
									|| (!toDateText.getText().toString()
											.equals(""))) && !toDateText
									.getText().toString().equals(null)) {
						dateFlag = true;
						SimpleDateFormat sdf = new SimpleDateFormat(
								Constants.Common.DISPLAY_DATE_PATTERN);
						String from = fromDateText.getText().toString();
						String to = toDateText.getText().toString();
						// A parse failure is printed and leaves the previous selections in place.
						try {
							fromDateSelect = sdf.parse(from);
							toDateSelect = sdf.parse(to);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					} else {
						// No dates: the request is sent with null dates and the dialog will not
						// refill them.
						dateFlag = false;
						fromDateSelect = null;
						toDateSelect = null;

					}
					// Three 730-day limits: the span, the age of the from date and the age of the
					// to date. From 800 days ago to 100 days ago passes the span test with 700 but
					// fails the from-age test with 800.
					if (fromDateSelect != null && toDateSelect != null) {
						if (noOfDaysBetween(fromDateSelect, toDateSelect) > 730) {
							filterErrorLayout.setVisibility(View.VISIBLE);
							filterErrorMessage.setText(getResources()
									.getString(R.string.filter_error_2yrs));
							return;

						}

						else if (noOfDaysBetween(fromDateSelect, currentDate) > 730) {
							filterErrorLayout.setVisibility(View.VISIBLE);
							filterErrorMessage.setText(getResources()
									.getString(R.string.filter_error_2yrs));
							return;

						} else if (noOfDaysBetween(toDateSelect, currentDate) > 730) {
							filterErrorLayout.setVisibility(View.VISIBLE);
							filterErrorMessage.setText(getResources()
									.getString(R.string.filter_error_2yrs));
							return;

						}

					}
					// Future dates are rejected, then a from date after the to date; only a
					// selection that passes every check dismisses the dialog and goes on.
					if ((fromDateSelect != null && currentDate
							.compareTo(fromDateSelect) < 0)
							|| (toDateSelect != null && currentDate
									.compareTo(toDateSelect) < 0)) {
						filterErrorLayout.setVisibility(View.VISIBLE);
						filterErrorMessage.setText(getResources().getString(
								R.string.filter_future_date_error));
						return;
					} else if (fromDateSelect != null && toDateSelect != null) {
						if (fromDateSelect.compareTo(toDateSelect) > 0) {
							filterErrorLayout.setVisibility(View.VISIBLE);
							filterErrorMessage.setText(getResources()
									.getString(R.string.filter_date_error));
							return;
						} else {
							getDialog().dismiss();
						}
					} else {
						getDialog().dismiss();
					}
					// Applying the filter: reset any existing filter list, restart at page 1 with
					// the footer spinner, clear clearFlag and send the request.
					mainLayout.setVisibility(View.GONE);
					filterFlag = true;
					filterPaginationFlag = false;
					if (setNumber > 0) {
						if (adapter != null) {
							adapter.clear();
						}
						footer.findViewById(R.id.progressBarList)
								.setVisibility(View.GONE);
						filterListTransactions.setAdapter(adapter);
						if (filterListTransactions.getAdapter() != null) {
							if (filterListTransactions.getFooterViewsCount() > 0) {
								filterListTransactions.removeFooterView(footer);
							}
						}
						int currentPosition = 0;
						filterListTransactions.setSelectionFromTop(
								currentPosition, 0);
					}

					setNumber = 1;

					footer.findViewById(R.id.progressBarList).setVisibility(
							View.VISIBLE);
					if (null != footer) {
						filterListTransactions
								.addFooterView(footer, null, true);
					}
					clearFlag = false;
					invokeFilterActivityService();

				}
			}
			// Choosing all activity unchecks the boxes; their listeners then keep the group on all
			// activity.
			if (v == radioBtn) {
				if (radioBtn.isChecked()) {
					checkFee.setChecked(false);
					chkDeposit.setChecked(false);
					chkWithdrawal.setChecked(false);
				} else {
				
					radioButtonAllActivity.check(radioBtnDummy.getId());
				}
			}
			// The specific option cannot be picked directly: a click sends the group back to all
			// activity, and only the checkboxes select it.
			if (v == radioBtnDummy) {
				radioButtonAllActivity.check(radioBtn.getId());
			}
			if (v == fromDateLayout) {
				// The flag is reset before the picker opens, so its first date is applied and a
				// repeat delivery only logged. The tag "fromDate" lets a recreated picker know
				// which field it fills.
				fromDateSetFlag = false;
				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(
							DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (!fromDateSetFlag) {
							fromDateSetFlag = true;
							filterErrorLayout.setVisibility(View.GONE);
							GregorianCalendar fromDate = new GregorianCalendar(
									year, monthOfYear, dayOfMonth);
							fromDateSelect = fromDate.getTime();
							fromDateText.setText(DateFormatUtils.format(fromDate
									.getTime(),
									Constants.Common.DISPLAY_DATE_PATTERN));

						} else {
							Log.d(TransactionActivity.TAG, "Date Picker invoke twice");
						}

					}
				};

				// Opens on the current from date; setCancelable(false) leaves only the picker's
				// buttons to close it.
				DialogFragment newFragment1 = new DatePickerFragment(TransactionActivity.this,
						dateSetListener, fromDateSelect, getText(
								R.string.from_date_dialog).toString());
				newFragment1.setCancelable(false);
				newFragment1.show(getSupportFragmentManager(), "fromDate");
			}
			if (v == toDateLayout) {
				toDateSetFlag = false;
				DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(
							DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (!toDateSetFlag) {

							toDateSetFlag = true;
							filterErrorLayout.setVisibility(View.GONE);
							GregorianCalendar toDate = new GregorianCalendar(
									year, monthOfYear, dayOfMonth);
							toDateSelect = toDate.getTime();
							toDateText.setText(DateFormatUtils.format(toDate
									.getTime(),
									Constants.Common.DISPLAY_DATE_PATTERN));

						} else {
							Log.d(TransactionActivity.TAG, "Date Picker invoke twice");
						}
					}
				};

				// Empty tag: a recreated picker treats any tag other than "fromDate" as the to
				// date.
				DialogFragment newFragment2 = new DatePickerFragment(TransactionActivity.this,
						dateSetListener, toDateSelect, getText(
								R.string.to_date_dialog).toString());
				newFragment2.setCancelable(false);
				newFragment2.show(getSupportFragmentManager(), "");

			}
		}

	}

	/**
	 * Picker whose listener, start date and title come from the constructor; when recreated
	 * without them it uses today, a title chosen by tag, and itself as listener.
	 */
	@SuppressLint("ValidFragment")
	public class DatePickerDialogFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		private int year;
		private int month;
		private int day;
		private String atitle = null;
		private DatePickerDialog.OnDateSetListener listener = null;
		private Date prevSelDate;

		public DatePickerDialogFragment(DatePickerDialog.OnDateSetListener dateListener,
				Date prevSelDate, String title) {
			listener = dateListener;
			this.prevSelDate = prevSelDate;
			atitle = title;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Starts from the previous selection, or today when there is none.
			GregorianCalendar c = new GregorianCalendar();
			if (prevSelDate != null) {
				c.setTime(prevSelDate);
			}
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);

			boolean from = "fromDate".equals(getTag());
			DatePickerDialog dpd = new DatePickerDialog(getActivity(),
					listener != null ? listener : this, year, month, day);
			dpd.setTitle(atitle != null ? atitle : getString(from ? R.string.from_date_dialog : R.string.to_date_dialog));
			// Replaces the negative button; setting both flags makes any later date delivery for
			// this dialog be ignored.
			dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toDateSetFlag = true;
							fromDateSetFlag = true;
							dialog.dismiss();
						}
					});

			return dpd;
		}

		/**
		 * The dialog reports dates to the listener passed in. This method applies them as that
		 * listener does when the fragment was recreated without it.
		 */
		public void onDateSet(DatePicker view, int year,
				int month, int day) {
			// A delivery is ignored when the matching flag is already set, as after Cancel or an
			// earlier delivery.
			boolean from = "fromDate".equals(getTag());
			if (from ? fromDateSetFlag : toDateSetFlag) {
				return;
			}
			// The picked day at local midnight, formatted as the text fields and the Done parser
			// expect.
			Date date = new GregorianCalendar(year, month, day).getTime();
			String text = DateFormatUtils.format(date, Constants.Common.DISPLAY_DATE_PATTERN);
			filterErrorLayout.setVisibility(View.GONE);
			if (from) {
				fromDateSetFlag = true;
				fromDateSelect = date;
				fromDateText.setText(text);
			} else {
				toDateSetFlag = true;
				toDateSelect = date;
				toDateText.setText(text);
			}
		}
	}

	/**
	 * The filter dialog as the fragment manager adds it: the support library refuses a non-static
	 * member class, so this static subclass takes the screen as the dialog's enclosing instance.
	 */
	public static class FilterDialogFragment extends FilterActivitydialog {
		/**
		 * Path used by the fragment manager: it works only while creating is set during
		 * super.onCreate, since a qualified super call with a null outer instance throws
		 * NullPointerException.
		 */
		public FilterDialogFragment() {
			this(creating);
		}

		public FilterDialogFragment(TransactionActivity screen) {
			// Qualified superclass constructor call: screen becomes the enclosing instance of the
			// inner FilterActivitydialog.
			screen.super();
		}
	}

	/**
	 * The date picker as the fragment manager adds it (see FilterDialogFragment).
	 */
	public static class DatePickerFragment extends DatePickerDialogFragment {
		/**
		 * Restored pickers get no listener, date or title, so DatePickerDialogFragment falls back
		 * to itself, today and a tag-based title.
		 */
		public DatePickerFragment() {
			this(creating, null, null, null);
		}

		public DatePickerFragment(TransactionActivity screen, DatePickerDialog.OnDateSetListener dateListener,
				Date prevSelDate, String title) {
			// Same qualified call as FilterDialogFragment, binding the inner picker to the given
			// screen.
			screen.super(dateListener, prevSelDate, title);
		}
	}
}
