/*
 * Runs the address search screen for locating ATMs, check-cashing or cash-reload spots: the user
 * enters a zip, street, city and a state chosen from a list, and the input is checked and sent as
 * a signed request on a background task. The reply returns through taskComplete, which sends error
 * replies to a full-screen error page and location replies to processMapAddress; a match opens
 * MapLocationActivity, and no match shows an inline error and logs an analytics event. The screen
 * also hosts the sliding side menu, a logout dialog and a session-timeout dialog, and both dialogs
 * end in launchBroadcastSignOut. The last search inputs and sourceAPI are kept in fields so the
 * retry button can resend the same search. In onCreate the key and IV must be built before the
 * stored brand name is decrypted, and locationType must be read before anything compares it.
 */
package com.obrelia.moneynetwork.activity.locate.atm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.Constants.Common;
import com.obrelia.moneynetwork.Constants.ErrorCode;
import com.obrelia.moneynetwork.Constants.InitialReply;
import com.obrelia.moneynetwork.Constants.LocateATMRequest;
import com.obrelia.moneynetwork.Constants.Preferences;
import com.obrelia.moneynetwork.Constants.ReportPages;
import com.obrelia.moneynetwork.Constants.SignOutRequest;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.adapter.MapStateListViewAdapter;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.cache.StateCache;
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
import com.obrelia.moneynetwork.vo.State;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.LocateATMRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

public class MapAddressActivity extends SlidingFragmentActivity
implements View.OnClickListener, AdapterView.OnItemClickListener,
AsynchronousTaskCallback {

	/**
	 * Used as the log tag and passed to the side menu fragment as the name of the calling screen.
	 */
	public static final String TAG = MapAddressActivity.class
			.getCanonicalName();
	/**
	 * Algorithm name for SecretKeySpec; DESede is the JCA name for triple DES, which uses 8-byte
	 * blocks and so an 8-byte IV.
	 */
	private static String ENCRYPTION_KEY_TYPE = "DESede";

	/**
	 * errorLayout is the full-screen error page shown in place of mainLayout; errorButton is its
	 * retry control, handled in onClick.
	 */
	private android.widget.LinearLayout errorButton;
	private android.widget.LinearLayout errorLayout;

	private EditText addressText;
	private EditText zipText;
	private android.widget.Button searchButton;
	private android.widget.Button cancelButton;
	private TextView stateText;
	private EditText cityText;

	private android.widget.ScrollView mainLayout;
	private TextView screenHeaderText;
	private TextView errorMessageText;
	private TextView errorTitleText;
	private LinearLayout stateListLayout;
	/**
	 * Inline error banner above the form, used for validation errors and for "no locations found".
	 */
	private android.widget.LinearLayout atmErrorLayout = null;
	private android.widget.LinearLayout atmErrorTextLayout = null;
	private TextView atmErrorText = null;

	private TextView sessionText = null;
	private android.widget.ImageView sideBarButton=null;
	private android.widget.ImageView logoutButton=null;
	private android.app.Dialog sessionTimeoutDialog=null;
	private android.widget.Button sessionTimeoutCloseButton=null;
	private android.app.Dialog logoutDialog=null;
	private android.widget.Button dialogCancelButton=null;
	private android.widget.Button dialogLogoutButton=null;
	private ListView stateListView;
	private ProgressBar progressBar;

	/**
	 * True while the state picker list covers the form; onKeyUp reads it so that Back closes the
	 * list instead of leaving the screen.
	 */
	private boolean stateListBackFlag = false;
	/**
	 * Set to the locate-ATM key before each search and when connectivity is missing; the retry
	 * button resends the search only when it holds that key.
	 */
	private String sourceAPI = null;
	/**
	 * The last search inputs, stored by the search button so a retry can resend the same values.
	 */
	private String zip = null;
	private String address = null;
	private String city = null;
	private String state = null;
	private String locationType = null;
	private String brandName = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;

	/**
	 * Built once in onCreate from the cached startup encryption value and used only to decrypt the
	 * stored brand name.
	 */
	private IvParameterSpec ivParam;
	private SecretKeySpec keySpec;

	private String encryptSalt;
	private String encryptKey;

	/**
	 * Request-signing values from the latest fetchATMResponse call: the form-encoded body, a
	 * millisecond timestamp, the signature over both, the MAC key from sign-in and the device
	 * fingerprint.
	 */
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		SharedPreferences accountTokenSettings = getSharedPreferences(
				Preferences.ACCOUNT_PREF, 0);

		ObjectCache objectCache = ObjectCache.getInstance();

		// The cached value is expected to be a String with '$' between its fields; index 1 is the
		// salt and index 2 is the key, so "a$b$c" gives salt "b" and key "c".
		Object valObj = objectCache
				.fetch(InitialReply.KEY_STARTUP_ENCRYPTION);

		// String.split takes a regular expression, so the '$' must be escaped to be matched
		// literally.
		String[] keyArr = ((String) valObj).split("\\$");

		if (keyArr.length > 1) {
			encryptSalt = keyArr[1];
			encryptKey = keyArr[2];
		}

		keySpec = new SecretKeySpec(encryptKey.getBytes(),
				ENCRYPTION_KEY_TYPE);

		// The IV is the first eight characters of the salt, each cast to a byte (its low 8 bits).
		// A salt shorter than eight characters throws StringIndexOutOfBoundsException here.
		ivParam = new IvParameterSpec(new byte[] {
				(byte) encryptSalt.charAt(0),
				(byte) encryptSalt.charAt(1),
				(byte) encryptSalt.charAt(2),
				(byte) encryptSalt.charAt(3),
				(byte) encryptSalt.charAt(4),
				(byte) encryptSalt.charAt(5),
				(byte) encryptSalt.charAt(6),
				(byte) encryptSalt.charAt(7) });

		// The stored brand name is Base64 text of triple-DES ciphertext. It is decoded, decrypted
		// with the key and IV above, and read as UTF-8; any failure sets brandName to null, and
		// the search request is then built without a brand.
		brandName = accountTokenSettings.getString(
				Constants.Preferences.USER_BRAND_NAME, null);

		if(brandName!=null){
			try
			{
				byte[] base64decodedSecretData = Base64
						.decodeBase64(brandName.getBytes());

				byte decrytpedSecretData[] = TripleDESEncryptor
						.decrypt(base64decodedSecretData, keySpec,
								ivParam);

				brandName = new String(decrytpedSecretData, "UTF-8");

			}
			catch (Exception e)
			{
				e.printStackTrace();
				brandName = null;
			}
		}

		// The caller must supply this extra, because the header choice below and the retry and
		// search paths call equals on it.
		locationType = getIntent().getStringExtra(
				LocateATMRequest.KEY_LOCATION_TYPE);

		// Android requires window features to be requested before setContentView; calling them in
		// the other order throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.atmaddress);

		screenHeaderText = (TextView) findViewById(R.id.headerscreentext);

		/******************NAVIGATION FUNCTIONALITY********************************/
		setBehindContentView(R.layout.frame);
		// The menu fragment receives this screen's TAG so it knows which screen opened it.
		Bundle args = new Bundle();
		args.putString(Common.KEY_PREVIOUS_ACTIVITY, MapAddressActivity.TAG);

		MenuListFragment menuList = new MenuListFragment();

		menuList.setArguments(args);

		setBehindContentView(R.layout.frame);
		// Puts the menu fragment into the frame container of the behind view that
		// setBehindContentView inflated.
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.replace(R.id.frame, menuList);
		t.commit();

		setSlidingActionBarEnabled(true);

		// customize the SlidingMenu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		// The behind view scrolls at a quarter of the speed of the above view while the menu
		// slides open.
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);
		/******************END OF NAVIGATION FUNCTIONALITY********************************/

		this.navBarImage = (ImageView)findViewById(R.id.navBar);
		this.vertNav1 = (ImageView)findViewById(R.id.vertNavBar1);
		this.vertNav2 = (ImageView)findViewById(R.id.vertNavBar2);
		this.sideBarButton = (android.widget.ImageView)findViewById(R.id.sidebar_button);
		this.logoutButton = (android.widget.ImageView)findViewById(R.id.logout);

		SharedPreferences contentURLSettings = getSharedPreferences(
				Preferences.CONTENT_URL_PREF, 0);

		// Each branded image is drawn from the URL stored in the content preferences; a missing
		// preference passes null along with the image type code.
		new AssortedUtils(this).DisplayBrandImage(navBarImage,
				contentURLSettings.getString(Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1,
				contentURLSettings.getString(Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2,
				contentURLSettings.getString(Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton,
				contentURLSettings.getString(Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton,
				contentURLSettings.getString(Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());

		this.mainLayout = (android.widget.ScrollView) findViewById(R.id.mainPage);
		this.errorLayout = (android.widget.LinearLayout) findViewById(R.id.errorPage);
		this.errorTitleText = (TextView) findViewById(R.id.errorTitle);
		this.errorMessageText = (TextView) findViewById(R.id.error_message);
		this.errorButton = (android.widget.LinearLayout) findViewById(R.id.tryAgainButton);
		this.errorButton.setOnClickListener(this);

		this.stateListLayout = (LinearLayout) findViewById(R.id.stateListLayout);
		this.stateListView = (ListView) findViewById(R.id.mapStateList);

		this.progressBar = (ProgressBar) findViewById(R.id.progressBarSearchMap);
		this.logoutButton = (android.widget.ImageView)findViewById(R.id.logout);

		Object signInReplyObject = null;
		// When a secondary-authentication reply is cached it replaces the plain sign-in reply, so
		// the most recent sign-in step wins.
		signInReplyObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		SignInReplyVO signInReplyVO = null;
		if(signInReplyObject!=null){
			if (signInReplyObject instanceof SignInReplyVO)
			{
				signInReplyVO = (SignInReplyVO) signInReplyObject;
			}
		}

		Object signInSecAuthReplyObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if(signInSecAuthReplyObject!=null){
			if (signInSecAuthReplyObject instanceof SignInSecondaryAuthenticationReplyVO)
			{
				signInReplyVO = (SignInReplyVO) signInSecAuthReplyObject;
			}
		}

		// Logout is offered only while this global sign-in flag is set; timeout close and logout
		// both clear it.
		if (Constants.SingInChecking.CHECK_SIGN_IN)
		{
			logoutButton.setOnClickListener(this);
		}
		else
		{
			logoutButton.setVisibility(View.GONE);
		}

		this.atmErrorLayout = (android.widget.LinearLayout) findViewById(R.id.atmErrorLayout);
		this.atmErrorTextLayout = (android.widget.LinearLayout) findViewById(R.id.atmErrorTextLayout);
		this.atmErrorText = (TextView) findViewById(R.id.atmErrorText);

		// The header title follows the location type: ATM and CHECK get their own titles, and any
		// other code gets the cash-reload title.
		if (locationType.equals(LocationType.ATM.getCode())){
			screenHeaderText.setText(getResources().getString(R.string.atms_title));
		}else if (locationType.equals(LocationType.CHECK.getCode())){
			screenHeaderText.setText(getResources().getString(R.string.check_Cashing_title));
		}else{
			screenHeaderText.setText(getResources().getString(R.string.cash_reload_title));
		}
		sideBarButton=(android.widget.ImageView)findViewById(R.id.sidebar_button);
		sideBarButton.setOnClickListener(this);

		stateText = (TextView) findViewById(R.id.enterState);
		stateText.setOnClickListener(this);
		zipText = (EditText) findViewById(R.id.zipAddress);
		addressText = (EditText) findViewById(R.id.enterAddress);
		cityText = (EditText) findViewById(R.id.enterCity);
		cancelButton = (android.widget.Button) findViewById(R.id.atmCancelButton);
		searchButton = (android.widget.Button) findViewById(R.id.atmSearchButton);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	/***********************************************************************************************************
	 * NAME - taskComplete
	 *
	 * DESCRIPTION: This method handles the http response returned by the
	 * AsynchronousTaskExecutor. If the response reports an error,
	 * displays the error message on the error screen.
	 *
	 * @param:
	 * 		 responseStr     HTTP response string
	 *
	 */
	@Override
	public void taskComplete(String responseStr, String source_Type)
	{

		// Blank replies are ignored. Sign-out is checked first, so a sign-out reply is only logged
		// even when it starts with NOK; every other NOK reply goes to the error page before any
		// source-specific handling.
		ErrorCache anErrorCache = ErrorCache.getInstance();
		if (StringUtils.isNotBlank(responseStr))
		{
			if (source_Type.equals(SignOutRequest.KEY_SIGN_OUT))
			{
				Log.d(TAG, "SignOut API Response");
			}
			else if (responseStr.startsWith(Common.NOK))
			{
				// A NOK reply has '|' between its fields, and the second token is the error code,
				// looked up in ErrorCache under ERROR_CODE_PREFIX plus the code.
				String[] tokenParts = StringUtils.split(responseStr,
						Common.PIPE_AS_DELIMITER);

				if ((tokenParts != null) && (tokenParts.length > 1))
				{

					if (StringUtils.isNotBlank(tokenParts[1]))
					{
						Object anErrorObj = anErrorCache
								.fetch(ErrorCode.ERROR_CODE_PREFIX
										+ tokenParts[1]);
						if (anErrorObj == null)
						{
							// On a cache miss a Bootstrapper is constructed for this activity and
							// the same key is looked up again; if it is still missing, the error
							// text keeps its previous content.
							new Bootstrapper(MapAddressActivity.this);

							Object anNewErrorObj = ErrorCache.getInstance()
									.fetch(ErrorCode.ERROR_CODE_PREFIX
											+ tokenParts[1]);
							if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error)
							{
								com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anNewErrorObj;
								if (anError != null)
								{
									errorMessageText.setText(anError
											.getContent());
								}
							}
						}
						else if ((anErrorObj != null)
								&& (anErrorObj instanceof com.obrelia.moneynetwork.vo.Error))
						{
							com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anErrorObj;
							if (anError != null)
							{
								errorMessageText.setText(anError.getContent());
							}
						}
					}
				}
				// Android visibility constants: 4 is INVISIBLE, 8 is GONE and 0 is VISIBLE, so the
				// progress bar and form give way to the error page.
				progressBar.setVisibility(4);
				mainLayout.setVisibility(8);
				errorLayout.setVisibility(0);
			}
			else if (source_Type.equals(LocateATMRequest.KEY_LOCATE_ATM))
			{
				processMapAddress(responseStr);
			}
		}
	}

	/**
	 * Local sign-out: drops the cached balance, home, filter and sign-in replies, broadcasts the
	 * sign-out action to registered receivers and opens SignInActivity. The right_left resource
	 * animates this screen's exit.
	 */
	private void launchBroadcastSignOut()
	{
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);

		Intent broadcastIntent = new Intent();
		broadcastIntent
				.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);

		Intent signInIntent = new Intent(this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);
	}

	/***********************************************************************************************************
	 * NAME - processMapAddress
	 *
	 * DESCRIPTION: This method will parse the response returned for the MapAddress.
	 * If the session has expired, shows the session timeout dialog.
	 * If locations were found, takes the user to MapLocationActivity,
	 * otherwise shows the location error.
	 *
	 * @param:
	 * 		 responseStr     http response string
	 *
	 */
	private void processMapAddress(String responseStr)
	{

		LocateATMReplyParser aLocateATMReplyParser = new LocateATMReplyParser(
				responseStr);
		LocateATMReplyVO aLocateATMReplyVO = aLocateATMReplyParser
				.build();

		// A timed-out or invalid session only shows the timeout dialog; nothing in the reply is
		// shown.
		if (ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aLocateATMReplyVO
				.getErrorCode())
				|| ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
				.equals(aLocateATMReplyVO.getErrorCode()))
		{
			showSessionTimeoutDialog(this, aLocateATMReplyVO.getErrorCode());
		}

		else
		{

			// A 'N' result only builds and sends an analytics event. It does not return, so the
			// location-count check below still decides what the user sees.
			if ('N' == aLocateATMReplyVO.getResult())
			{
				String errorRep = "";
				if(StringUtils.isNotBlank(aLocateATMReplyVO.getErrorCode())){
					String errMess =  SideBarApplication.sLocations[3].getMenuName().concat(":").concat(aLocateATMReplyVO.getErrorCode());
				}
				DBAdapter dbAdapter = new DBAdapter(this);
				dbAdapter.openDataBase();

				Cursor cur;
				IPrincipal aPrincipal = null;
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null)
				{
					if (anUser instanceof User)
					{
						aPrincipal = (User) anUser;
					}
				}

				// The event label is sLocations[3]'s menu name, a colon and a message. The message
				// comes first from the database row for the error code and the user's locale, then
				// from the string resource named ERROR_CODE_PREFIX plus the code. If no User is
				// cached, the label stays empty.
				if(aPrincipal!=null){

					cur = dbAdapter.getErrorMessageWithIdAndLocale(aLocateATMReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme().getLocale().toString());

					if(cur != null && cur.getCount()>0){

						if( cur.moveToFirst() )
						{
							if(StringUtils.isNotBlank(cur.getString(0))){
								errorRep =  SideBarApplication.sLocations[3].getMenuName().concat(":").concat(cur.getString(0));
							}
						}

					}else{

						try {
							String key=ErrorCode.ERROR_CODE_PREFIX + aLocateATMReplyVO.getErrorCode();
							// getIdentifier returns 0 when no such resource exists, and
							// getString(0) throws Resources.NotFoundException, so the catch falls
							// back to the internal-app-error resource.
							int resId = getResources().getIdentifier(key, "string", getPackageName());
							String errorMessage = getResources().getString(resId);
							if(StringUtils.isNotBlank(errorMessage)){
								errorRep =  SideBarApplication.sLocations[3].getMenuName().concat(":").concat(errorMessage);
							}
						}catch (Exception e) {
							String key=ErrorCode.ERROR_CODE_PREFIX + ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
							int resId = getResources().getIdentifier(key, "string", getPackageName());
							String errorMessage = getResources().getString(resId);
							if(StringUtils.isNotBlank(errorMessage)){
								errorRep =  SideBarApplication.sLocations[3].getMenuName().concat(":").concat(errorMessage);
							}
						}

					}

					cur.close();
					dbAdapter.closeDataBase();
					dbAdapter.close();
				}

				GoogleAnalyticsTracker
				.configureGoogleAnalytics(MapAddressActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "event");
				hitParameters.put("&ec", "ATM Search");
				hitParameters.put("&ea", "ATM NO Results");
				hitParameters.put("&el", errorRep);

				GoogleAnalyticsTracker
				.sendScreen(hitParameters);
			}

			// Any positive location count opens the map screen with the parsed reply and the
			// location type; zero shows the inline "no locations" error over the form.
			if (aLocateATMReplyVO.getLocationCount()>0)
			{

				Intent intent = new Intent(this, MapLocationActivity.class);
				intent.putExtra(LocateATMReplyVO.TAG, aLocateATMReplyVO);
				intent.putExtra(LocateATMRequest.KEY_LOCATION_TYPE,
						locationType);

				startActivity(intent);
				progressBar.setVisibility(4);

				GoogleAnalyticsTracker
				.configureGoogleAnalytics(MapAddressActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "event");
				hitParameters.put("&ec", "ATM Search");
				hitParameters.put("&ea", "ATM Results");
				hitParameters.put("&el", "ATM Results Success Address");
				GoogleAnalyticsTracker
				.sendScreen(hitParameters);
			}
			else
			{
				progressBar.setVisibility(4);
				mainLayout.setVisibility(0);
				atmErrorTextLayout.setVisibility(0);
				atmErrorLayout
				.setBackgroundColor(getResources()
						.getColor(R.color.sign_in_error_bg_color));
				atmErrorText.setText(getResources().getString(
						R.string.atm_location_error));
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resets to the form whenever the screen returns, for example from the map screen, so a
		// state list left open is hidden.
		stateListBackFlag = false;
		stateListLayout.setVisibility(View.GONE);
		stateListView.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Menu opens the side menu. Back closes the side menu when it is open, leaves the screen
		// when no state list is shown, and otherwise hides the list. Any other key also falls into
		// the last branch, which hides the list.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			getSlidingMenu().showBehind();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing())
		{
			getSlidingMenu().showAbove();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && !stateListBackFlag)
		{
			onBackPressed();
		}
		else
		{
			stateListBackFlag = false;
			stateListLayout.setVisibility(View.GONE);
			stateListView.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		}
		// Returning true for Back consumes it so the base class does not handle it a second time.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}



	@Override
	public void onClick(View v)
	{

		// The checks are separate ifs on view identity, and each view matches at most one of them.
		if (v == errorButton)
		{

			// Retry shows the progress bar over an empty screen and resends the stored inputs from
			// the last search.
			progressBar.setVisibility(0);
			errorLayout.setVisibility(8);
			mainLayout.setVisibility(8);

			if (sourceAPI.equals(Constants.LocateATMRequest.KEY_LOCATE_ATM))
			{
				String reportPage = null;
				if (locationType.equals(LocationType.ATM.getCode())){
					reportPage = ReportPages.SURCHARGE_ATM_VAR;
				}
				else if(locationType.equals(LocationType.CHECK.getCode())){
					reportPage = ReportPages.CHECK_CASH_VAR;
				}
				else{
					reportPage=ReportPages.CASH_LOAD_VAR;
				}

				fetchATMResponse(zip, address, city, state, locationType, brandName);

			}

		}

		if (v == sideBarButton){
			getSlidingMenu().showBehind();
		}

		if(v==logoutButton)
		{
			showLogoutDialog(this);
		}
		
		// Timeout close signs out locally only; no sign-out request is sent, since the server has
		// already ended the session.
		if (v == sessionTimeoutCloseButton)
		{
			sessionTimeoutDialog.dismiss();
			
			Constants.SingInChecking.CHECK_SIGN_IN =false;
			
			launchBroadcastSignOut();
		}
		
		//Dialog Cancel and Logout button functionality
		if(v==dialogCancelButton){
			logoutDialog.dismiss();
		}

		// The server sign-out must go before launchBroadcastSignOut, because processSignoutRequest
		// reads the cached sign-in replies that the broadcast step purges.
		if(v==dialogLogoutButton)
		{
			Constants.SingInChecking.CHECK_SIGN_IN =false;
			logoutDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();
		}
		
		if(v==stateText){
			stateListBackFlag = true;
			mainLayout.setVisibility(View.GONE);
			stateListLayout.setVisibility(View.VISIBLE);
			stateListView.setVisibility(View.VISIBLE);

			// If the state cache is empty, a Bootstrapper is constructed and the list is fetched
			// again before it is shown. Each item click goes to onItemClick.
			StateCache aStateCache = StateCache.getInstance();
			ArrayList<State> stateListDb = aStateCache.getStateList(this);
			if (stateListDb.size() == 0)
			{
				new Bootstrapper(MapAddressActivity.this);
				ArrayList<State> stateListNew = StateCache.getInstance()
						.getStateList(this);
				MapStateListViewAdapter listAdapter = new MapStateListViewAdapter(
						getApplicationContext(), stateListNew);
				stateListView.setAdapter(listAdapter);
				stateListView.setOnItemClickListener(this);
			}
			else
			{
				MapStateListViewAdapter listAdapter = new MapStateListViewAdapter(
						getApplicationContext(), stateListDb);
				stateListView.setAdapter(listAdapter);
				stateListView.setOnItemClickListener(this);
			}
		}

		if(v==cancelButton){

			onBackPressed();
		}

		if (v == searchButton)
		{

			atmErrorTextLayout.setVisibility(View.GONE);
			atmErrorLayout.setBackgroundColor(getResources().getColor(
					R.color.sign_in_background));

			// The state field holds the display name set by onItemClick, and that name is what the
			// request sends.
			zip = zipText.getText().toString();
			address = addressText.getText().toString();
			city = cityText.getText().toString();
			state = stateText.getText().toString();

			// All four fields empty gives the mandatory-field error.
			if (zip.equals("") && address.equals("") && city.equals("") && state.equals(""))
			{

				atmErrorTextLayout.setVisibility(View.VISIBLE);
				atmErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				atmErrorText.setText(getResources().getString(
						R.string.atm_mandatory_error));
				zipText.requestFocus();

			}
			else if (!zip.equals("")&&(zip.length() !=5 && zip.length() != 9 && zip.length() != 10))
			{
				atmErrorTextLayout.setVisibility(View.VISIBLE);
				atmErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				atmErrorText.setText(getResources().getString(
						R.string.register_zipcode_format_error));
				zipText.requestFocus();

			}
			else if (!zip.equals("")){
				fetchATMResponse(zip, address, city, state, locationType, brandName);
			}
			else if (city.equals(""))
			{
				atmErrorTextLayout.setVisibility(View.VISIBLE);
				atmErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				atmErrorText.setText(getResources().getString(
						R.string.register_city_error));
				cityText.requestFocus();

			}
			else if (state.equals(""))
			{
				atmErrorTextLayout.setVisibility(View.VISIBLE);
				atmErrorLayout.setBackgroundColor(getResources().getColor(
						R.color.sign_in_error_bg_color));
				atmErrorText.setText(getResources().getString(
						R.string.register_state_error));
				stateText.requestFocus();

			}
			else
			{

				String reportPage = null;
				if (locationType.equals(LocationType.ATM.getCode())){
					reportPage = ReportPages.SURCHARGE_ATM_VAR;
				}
				else if(locationType.equals(LocationType.CHECK.getCode())){
					reportPage = ReportPages.CHECK_CASH_VAR;
				}
				else{
					reportPage=ReportPages.CASH_LOAD_VAR;
				}



				GoogleAnalyticsTracker
				.configureGoogleAnalytics(MapAddressActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "event");
				hitParameters.put("&ec", "ATM Search");
				hitParameters.put("&ea", "ATM Search Start");
				hitParameters.put("&el", "By Address");

				GoogleAnalyticsTracker
				.sendScreen(hitParameters);

				fetchATMResponse(zip, address, city, state, locationType, brandName);
			}
		}
	}

	private void fetchATMResponse(String zip, String address, String city, String state, String locationType, String brandName) {
		// Hides the form and shows the progress bar. Without a cached User the method returns here
		// and sends nothing.
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(0);

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		DroidUtils droidUtils=new DroidUtils(getApplicationContext());

		Object anUser = ObjectCache.getInstance().fetch(User.TAG);
		IPrincipal aPrincipal = null;
		if (anUser != null)
		{
			if (anUser instanceof User)
			{
				aPrincipal = (User) anUser;
				if (aPrincipal != null)
				{
					AbstractRequestVO alocateATMRequestVO = new LocateATMRequestVO(
							address, city, locationType, state, zip, brandName);

					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());

					if (connection != null)
					{
						if (connection.checkConnectivity())
						{

							sourceAPI = Constants.LocateATMRequest.KEY_LOCATE_ATM;

							//create to http request body to create Hmac signature

							StringBuffer requestBodyBuffer = new StringBuffer();


							// Builds the body that gets signed as name=value pairs joined by '&'.
							// Only request_data is URL-encoded, so pairs a=1 and request_data="x
							// y" give "a=1&request_data=x+y&", and the substring drops the
							// trailing '&'.
							for (NameValuePair nvp : alocateATMRequestVO.valuePairs(aPrincipal)) {
								if(nvp.getName().equals("request_data")){
									try {

										requestBodyBuffer.append(nvp.getName()).append('=')
										.append(URLEncoder.encode(nvp.getValue(),"UTF-8"))
										.append('&');
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}else{
									requestBodyBuffer.append(nvp.getName()).append('=')
									.append(nvp.getValue())
									.append('&');
								}

							}
							requestBody = requestBodyBuffer.substring(0,
									requestBodyBuffer.length() - 1).toString();

							//Create a messageSignature for this request
							serverMacKey = (String) ObjectCache.getInstance().fetch(
									Constants.SignInReply.KEY_SIGNIN_MACKEY);
							// The signature covers the body and this timestamp, keyed with the MAC
							// key cached at sign-in; both values go with the request.
							httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());

							messageSignatureSignIn = DroidUtils.createMessageSignature(
									requestBody, httpHeaderTimeStamp,
									serverMacKey);

							try {
								// If fingerprint generation throws, deviceFingerPrint keeps its
								// earlier value, or null on the first call.
								deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (GeneralSecurityException e) {
								e.printStackTrace();
							}

							// valuePairs is called again to make the pairs actually sent. The
							// reply returns to taskComplete tagged with the locate-ATM key, and
							// the location-service endpoint is used.
							AsynchronousTaskExecutor asyncTaskExecutor =
									(AsynchronousTaskExecutor) new AsynchronousTaskExecutor(MapAddressActivity.this,
											alocateATMRequestVO.valuePairs(aPrincipal),
											Constants.LocateATMRequest.KEY_LOCATE_ATM, userAgent,
											getString(R.string.mobile_location_service_endpoint),
											messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint).execute();
						}
						else
						{
							progressBar.setVisibility(4);
							mainLayout.setVisibility(8);
							errorLayout.setVisibility(0);
							errorTitleText.setText(getResources().getString(
									R.string.error_title));
							// Setting sourceAPI here lets the error page's retry button resend
							// this search.
							sourceAPI = Constants.LocateATMRequest.KEY_LOCATE_ATM;
							String key = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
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
	public void onItemClick(AdapterView<?> parent, android.view.View view,
			int position, long id)
	{

		// Closes the picker and refetches the state list. The list must be in the same order as
		// the adapter's list for the position to pick the right state.
		stateListBackFlag = false;
		stateListLayout.setVisibility(View.GONE);
		stateListView.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		StateCache aStateCache = null;
		ArrayList<State> stateListDb = null;
		aStateCache = StateCache.getInstance();
		stateListDb = aStateCache.getStateList(this);

		// The display name comes from the string resource named STATE_CODE_PREFIX plus the state's
		// key.
		String key1 = LocateATMRequest.STATE_CODE_PREFIX
				.concat(stateListDb.get(position).getKey());
		int resId11 = getResources().getIdentifier(key1, "string",
				getPackageName());
		String stateName = getResources().getString(resId11);

		stateText.setText(stateName);
	}

	/**
	 * Byte replies carry no handling on this screen; only the String overload acts on replies.
	 */
	@Override
	public void taskComplete(byte[] responseStr, String source_Type, String signatureHttpHeader)
	{}


	/**
	 * Sends the sign-out request only when a sign-in reply and a User are both cached. It carries
	 * the account token, session token and program id to the mediation endpoint without a
	 * signature, and its reply is only logged by taskComplete.
	 */
	private void processSignoutRequest(){

		Object signInReplyObject = null;
		SignInReplyVO signInReplyVO = null;
		signInReplyObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if(signInReplyObject!=null){
			if (signInReplyObject instanceof SignInReplyVO)
			{
				signInReplyVO = (SignInReplyVO) signInReplyObject;
			}
		}

		Object signInSecAuthReplyObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if(signInSecAuthReplyObject!=null){
			if (signInSecAuthReplyObject instanceof SignInSecondaryAuthenticationReplyVO)
			{
				signInReplyVO = (SignInReplyVO) signInSecAuthReplyObject;
			}
		}

		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		AbstractRequestVO aSignoutRequestVO = null;
		if(signInReplyVO!=null){
			aSignoutRequestVO = new SignOutRequestVO(signInReplyVO.getAccountToken(), signInReplyVO.getSessionToken(), signInReplyVO.getProgramId());
		}
		if(aSignoutRequestVO!=null){
			IPrincipal aPrincipal = null;
			Object anUser = ObjectCache.getInstance().fetch(User.TAG);
			if(anUser!=null){
				if(anUser instanceof User){
					aPrincipal = (User) anUser;
				}
			}
			if(aPrincipal!=null){
				ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
				if(connection!=null){
					if (connection.checkConnectivity()){

						AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
								MapAddressActivity.this,
								aSignoutRequestVO.valuePairs(aPrincipal),
								Constants.SignOutRequest.KEY_SIGN_OUT,userAgent, getString(R.string.mobile_mediation_service_endpoint)).execute();
						if(asyncTaskExecutor!=null){
							Log.d(TAG, "Async task executed");
						}

					} else {
						// With no connectivity the error page shows the internet-connection
						// message, but sourceAPI is not changed, so retry does not resend a
						// sign-out.
						progressBar.setVisibility(4);
						mainLayout.setVisibility(8);
						errorLayout.setVisibility(0);
						errorTitleText.setText(getResources().getString(R.string.error_title));
						String key=ErrorCode.ERROR_CODE_PREFIX + ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
						int resId = getResources().getIdentifier(key, "string", getPackageName());
						String errorMessage = getResources().getString(resId);
						errorMessageText.setText(errorMessage);
					}
				}
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so only its close button dismisses it, and onClick then
	 * signs out locally. The message is the string resource ERROR_CODE_PREFIX plus the error code,
	 * and the same text becomes the analytics event label.
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode)
	{
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		String errorMessage = null;

		sessionText = (TextView) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutMessage);

		String key = ErrorCode.ERROR_CODE_PREFIX + errorCode;
		int resId = getResources().getIdentifier(key, "string",
				getPackageName());
		errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);

		GoogleAnalyticsTracker.configureGoogleAnalytics(MapAddressActivity.this);

		HashMap<String, String> hitParameters = new HashMap<String, String>();

		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", errorMessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		sessionTimeoutCloseButton = (android.widget.Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);

		sessionTimeoutCloseButton.setOnClickListener(this);

		sessionTimeoutDialog.show();
	}
	
	/**
	 * Builds a new confirmation dialog on each call and stores its buttons in fields so onClick
	 * can tell them apart; the message resource is rendered as HTML.
	 */
	private void showLogoutDialog(Activity context){
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);

		dialogCancelButton = (android.widget.Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (android.widget.Button) logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);;
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}
}
