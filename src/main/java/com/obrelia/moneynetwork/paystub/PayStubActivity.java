/*
 * Shows a list of pay stubs fetched for the signed-in user over the last 90 days, inside a sliding
 * side-menu screen. onCreate builds the views and the date range, then calls getPayActivity, which
 * signs a request from the cached sign-in reply and starts an asynchronous call. The result
 * returns through taskComplete, which either shows the error panel, opens a session-timeout
 * dialog, or parses the JSON into PayStubTransactionReplyVO items for the list adapter. Sign-out,
 * exit and timeout dialogs all route their buttons back to onClick, which clears cached session
 * objects and returns to SignInActivity.
 */
package com.obrelia.moneynetwork.paystub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.adapter.PayStubActivityAdapter;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.json.JSONArray;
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
import com.obrelia.moneynetwork.vo.reply.PayStubTransactionReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.PayStubActivityRequestVo;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class PayStubActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback {

	/**
	 * Passed to the menu fragment as the previous-activity argument so the side menu can tell
	 * which screen opened it.
	 */
	public static final String TAG = PayStubActivity.class.getCanonicalName();
	private ProgressBar progressBarActivity;

	/**
	 * Set to the pay-stub list key when a request is built.
	 */
	private String sourceAPI = null;
	private LinearLayout mainLayout;
	private ProgressBar progressList;

	private TextView sessionText = null;
	private LinearLayout errorLayout;
	private LinearLayout errorButton;
	private TextView errorTitleText;
	private TextView errorMessageText;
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
	 * requestBody, httpHeaderTimeStamp and serverMacKey are the inputs to messageSignatureSignIn;
	 * all four are rebuilt on every getPayActivity call and passed to the executor together.
	 */
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	/**
	 * Only true makes the back key offer the exit dialog instead of leaving the screen.
	 */
	private boolean fromSignIn = false;
	/**
	 * fromDateSelect holds the moment the screen was created, and toDateSelect holds the same
	 * moment 90 days earlier.
	 */
	private Date fromDateSelect = null;
	private Date toDateSelect = null;
	/**
	 * Built in the user's time zone when possible, so the 90-day subtraction follows that zone's
	 * calendar.
	 */
	private GregorianCalendar calendar = null;
	private ListView paystubactivityListTransactions=null;
	private PayStubActivityAdapter psadapter=null;
	/**
	 * Rebuilt by every call to getPSElementsFromresponse; aPsList holds the same list once it is
	 * handed to the adapter.
	 */
	ArrayList<PayStubTransactionReplyVO> psEl;
	private TextView headerScreenText;


	ArrayList<PayStubTransactionReplyVO> aPsList;
	TextView curearn,pgtit,currentearnings;
	Typeface robocondbold,robobold,roboregular;


	/**
	 * Wires the layout, side menu, branded images and click listeners, computes the 90-day window,
	 * then loads the data; the date fields must be set before getPayActivity because the request
	 * reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.MyTheme);
		setContentView(R.layout.paystub_activity);
		// The menu fragment below replaces the contents of R.id.frame, so this behind-view layout
		// must be in place before the transaction commits.
		setBehindContentView(R.layout.frame);
		headerScreenText = (TextView) this.findViewById(R.id.headerscreentext);
		headerScreenText.setText(R.string.paystub_activity_title);

		Bundle fragBundle = new Bundle();
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

		MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(fragBundle);
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, fragment);
		t.commit();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		// Touch mode 1 on the content and 0 on the menu are SlidingMenu settings for where a swipe
		// may open or close the menu.
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		navBarImage = (ImageView)findViewById(R.id.navBar);
		vertNav1 = (ImageView)findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView)findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView)findViewById(R.id.sidebar_button);
		logoutButton = (ImageView)findViewById(R.id.logout);
		// Each branded image URL is read from this preference file; a missing key passes null to
		// DisplayBrandImage.
		SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());

		sideBarButton.setOnClickListener(this);

		mainLayout = (LinearLayout)findViewById(R.id.mainPage);
		errorLayout = (LinearLayout)findViewById(R.id.errorPage);
		errorButton = (LinearLayout)findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		errorTitleText = (TextView)findViewById(R.id.errorTitle);
		errorMessageText = (TextView)findViewById(R.id.error_message);
		progressBarActivity = (ProgressBar)findViewById(R.id.progressBarAccountDetails);

		logoutButton.setOnClickListener(this);

		Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed/RobotoCondensed-Bold.ttf");

		/*
		 * Use the signed-in user's time zone when available, otherwise the device's
		 */
		Object anUser = ObjectCache.getInstance().fetch(User.TAG);
		// Only a cached object that is a User is taken as the principal; anything else leaves it
		// null and falls through to the device time zone.
		IPrincipal aPrincipal = null;
		if (anUser != null && anUser instanceof User) {
			aPrincipal = (IPrincipal)anUser;
		}
		if (aPrincipal != null) {
			calendar = new GregorianCalendar(aPrincipal.getViewPrincipalScheme().getTimeZone());
		} else {
			DroidUtils droidUtils = new DroidUtils(this);
			if (droidUtils != null) {
				calendar = new GregorianCalendar(droidUtils.getDeviceDateTimeZone());
			}
		}
		// Final fallback to the default-zone calendar so the date range below never works on a
		// null calendar.
		if (calendar == null) {
			calendar = new GregorianCalendar();
		}
		fromDateSelect = calendar.getTime();
		// For example, if the calendar reads day 100 of the year, fromDateSelect keeps day 100 and
		// toDateSelect becomes day 10.
		calendar.add(Calendar.DAY_OF_YEAR, -90);
		toDateSelect = calendar.getTime();
		
		paystubactivityListTransactions = (ListView)findViewById(R.id.paystub_listView);
		
		getPayActivity();
	}

	/**
	 * Hides the list and shows the spinner, builds and signs the pay-stub request, and starts it
	 * only when a session reply, a User principal and network connectivity are all present; if a
	 * session reply or principal is missing the spinner is left showing.
	 */
	private void getPayActivity() {
		mainLayout.setVisibility(View.GONE);
		progressBarActivity.setVisibility(ProgressBar.VISIBLE);

		if (ObjectCache.getInstance() != null) {
			SignInReplyVO aSignInReplyVO = null;
			Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
			if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO)signInReplyVO;
			}
			// When both replies are cached, the secondary-authentication reply wins because it is
			// checked second and overwrites the first.
			Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
			if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO)signInSecAuthReplyVO;
			}
			String userAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			DroidUtils droidUtils = new DroidUtils(this);

			if (aSignInReplyVO != null) {
				// The earlier date (toDateSelect) is passed before the current date
				// (fromDateSelect), along with the session and account tokens.
				AbstractRequestVO aPayStubActivityRequestVO = new PayStubActivityRequestVo(toDateSelect, fromDateSelect, aSignInReplyVO.getSessionToken(), aSignInReplyVO.getAccountToken()) ;
				if (aPayStubActivityRequestVO != null) {
					IPrincipal aPrincipal = null;
					Object anUser = ObjectCache.getInstance().fetch(User.TAG);
					if (anUser != null && anUser instanceof User) {
						aPrincipal = (IPrincipal)anUser;
					}
					if (aPrincipal != null) {
						this.sourceAPI = Constants.FilterActivityRequest.KEY_PAYSTUB_LIST;

						// Serialises the pairs as name=value joined by '&' to form the signed
						// body; only request_data is URL-encoded, e.g. pairs a=1 and
						// request_data={"x":1} give a=1&request_data=%7B%22x%22%3A1%7D& before
						// trimming.
						StringBuffer request = new StringBuffer();
						for (NameValuePair nvp : aPayStubActivityRequestVO.valuePairs(aPrincipal) ) {
							if (nvp.getName().equals("request_data")) {
								try {
									request.append(nvp.getName())
									.append('=')
									.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
									.append('&');
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								request.append(nvp.getName())
								.append('=')
								.append(nvp.getValue())
								.append('&');
							}
						}
						// Drops the trailing '&'; this assumes at least one pair, since an empty
						// buffer would give a substring end of -1.
						this.requestBody = request.substring(0, request.length()-1).toString();
						this.serverMacKey = (String)ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
						// The timestamp is current milliseconds and is sent both as a header value
						// and inside the signature, so the two must come from this one value.
						this.httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
						this.messageSignatureSignIn = DroidUtils.createMessageSignature(this.requestBody, this.httpHeaderTimeStamp, this.serverMacKey);
						try {
							// If fingerprint generation throws, the previous deviceFingerPrint
							// value, or null on the first call, is sent.
							deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (GeneralSecurityException e) {
							e.printStackTrace();
						}

						ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
						if (connection != null) {
							//Make sure that we trigger the rest activity call only if there is connectivity
							if (connection.checkConnectivity()) {
								// The executor gets the raw value pairs rather than requestBody;
								// its reply arrives in taskComplete with the pay-stub list key as
								// source.
								AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor)new AsynchronousTaskExecutor(
										this,
										aPayStubActivityRequestVO.valuePairs(aPrincipal),
										Constants.FilterActivityRequest.KEY_PAYSTUB_LIST,
										userAgent,
										this.getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn, this.httpHeaderTimeStamp, this.serverMacKey, this.deviceFingerPrint
										).execute();
							} else {
								progressBarActivity.setVisibility(ProgressBar.GONE);
								mainLayout.setVisibility(LinearLayout.GONE);
								errorLayout.setVisibility(LinearLayout.VISIBLE);
								errorTitleText.setText(getResources().getString(R.string.error_title));
								// Builds a resource name from the error prefix and the connection
								// code and looks it up by name; getIdentifier returns 0 if no such
								// string exists, and getString(0) would then throw.
								final String key = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
								int resId = getResources().getIdentifier(key, "string",
										getPackageName());
								String errorMessage = getResources().getString(resId);
								errorMessageText.setText(errorMessage);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Referenced from a layout click handler; it skips this class's key handling and uses the
	 * default back behaviour.
	 */
	public void goBack(View v) {
		super.onBackPressed();
	}
	/**
	 * Menu opens the side menu, back closes it if open, otherwise back either offers the exit
	 * dialog or leaves the screen; returning true for every back key keeps the framework from
	 * handling it a second time.
	 */
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (fromSignIn) {
					showExitDialog(this);
				} else {
					this.onBackPressed();
				}
			}
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Only replies tagged with the pay-stub list source and a non-blank body are handled, so the
	 * sign-out call's reply, which shares this callback, is ignored.
	 */
	@Override
	public void taskComplete(String httpResponse, String source) {
		String err=null;
		try {
			if (Constants.FilterActivityRequest.KEY_PAYSTUB_LIST.equals(source) && StringUtils.isNotBlank(httpResponse)) {
				// A body starting with the NOK marker is treated as a transport-level failure and
				// shows the generic message without parsing JSON.
				if (httpResponse.startsWith(Constants.Common.NOK)) {
					errorMessageText.setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
					mainLayout.setVisibility(LinearLayout.GONE);
					errorLayout.setVisibility(LinearLayout.VISIBLE);
					progressBarActivity.setVisibility(ProgressBar.GONE);
				} else {
					JSONObject ob = new JSONObject(httpResponse);
					// With an error code present, the server's errDesc is preferred, then errMsg;
					// without either, a session-timeout or invalid-token code opens the timeout
					// dialog and any other code shows the generic message.
					if (ob.has(Constants.ActivityReply.KEY_ERROR_CODE)) {
						if(ob.has(Constants.ActivityReply.KEY_ERROR_CODE)){
							err=ob.getString(Constants.ActivityReply.KEY_ERROR_CODE);
						}
						if(ob.has("errDesc")) {
							errorMessageText.setText(ob.getString("errDesc"));
							mainLayout.setVisibility(LinearLayout.GONE);
							errorLayout.setVisibility(LinearLayout.VISIBLE);
							progressBarActivity.setVisibility(ProgressBar.GONE);
						} else if(ob.has("errMsg")) {
							errorMessageText.setText(ob.getString("errMsg"));
							mainLayout.setVisibility(LinearLayout.GONE);
							errorLayout.setVisibility(LinearLayout.VISIBLE);
							progressBarActivity.setVisibility(ProgressBar.GONE);
						} else if(!(Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(err) || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(err))) {
							errorMessageText.setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
							mainLayout.setVisibility(LinearLayout.GONE);
							errorLayout.setVisibility(LinearLayout.VISIBLE);
							progressBarActivity.setVisibility(ProgressBar.GONE);						
						}else if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(err) || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(err)) {
							progressBarActivity.setVisibility(ProgressBar.GONE);				
							showSessionTimeoutDialog(this, err);
						}
					} else {
						// No error code means the body is treated as a successful pay-stub reply.
						handlePSActivityResponse(httpResponse);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorMessageText.setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
			mainLayout.setVisibility(LinearLayout.GONE);
			errorLayout.setVisibility(LinearLayout.VISIBLE);
			progressBarActivity.setVisibility(ProgressBar.GONE);
		}
	}
	
	/**
	 * Shows the main layout and, when parsing yields at least one pay stub, sets a new adapter; an
	 * empty result leaves the list with whatever adapter it had before.
	 */
	private void handlePSActivityResponse(String httpResponse) {
		Log.i("dev handlePSActivityResponse in paystub summary activity: "," result received");
		mainLayout.setVisibility(LinearLayout.VISIBLE);
		progressBarActivity.setVisibility(ProgressBar.GONE);
		if (StringUtils.isNotBlank(httpResponse)) {
			
			aPsList = getPSElementsFromresponse(httpResponse);
			if(aPsList.size()>0){
				psadapter = new PayStubActivityAdapter(PayStubActivity.this,aPsList,0);
				if(psadapter!=null){
					paystubactivityListTransactions.setAdapter(psadapter);	
				}
			}
		} else {
			progressBarActivity.setVisibility(ProgressBar.INVISIBLE);	
			mainLayout.setVisibility(LinearLayout.GONE);
			errorLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}

	/**
	 * Byte replies are not used by this screen, so this callback does nothing.
	 */
	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
	}

	/**
	 * One listener for the screen and all dialog buttons; dialog button fields stay null until
	 * their dialog is shown, so those comparisons cannot match earlier.
	 */
	@Override
	public void onClick(View v) {

		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}
		// Retry hides the error panel and reruns the whole request, including a fresh timestamp
		// and signature.
		if (v == errorButton) {
			errorLayout.setVisibility(LinearLayout.GONE);
			getPayActivity();
		}
		if (v == logoutButton){
			showLogoutDialog(this);
		}
		// The sign-out request must be started before launchBroadcastSignOut, because that method
		// purges the cached sign-in replies the request reads its tokens from.
		if (v == dialogLogoutButton){
			Constants.SingInChecking.CHECK_SIGN_IN  = false;	
			logoutDialog.dismiss();
			invokeSignOutService();
			launchBroadcastSignOut();
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			// These are Google Analytics Measurement Protocol fields: hit type, event category,
			// event action and event label.
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			hitParameters.put("&el", "Sign Out from " + SideBarApplication.sLocations[1].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters);
		}
		if (v == dialogCancelButton){
			logoutDialog.dismiss();
		}
		// A timed-out session is not reported to the server; the screen only clears local state
		// and returns to sign-in.
		if (v == sessionTimeoutCloseButton){
			sessionTimeoutDialog.dismiss();
			Constants.SingInChecking.CHECK_SIGN_IN  = false;
			launchBroadcastSignOut();
		}
		if (v == dialogExitCancel){
			exitDialog.dismiss();
		}
		// Confirming exit follows the same sequence as confirming sign-out, including the
		// analytics event.
		if (v == dialogExitOk){
			Constants.SingInChecking.CHECK_SIGN_IN  = false;	
			exitDialog.dismiss();
			invokeSignOutService();
			launchBroadcastSignOut();
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			hitParameters.put("&el", "Sign Out from " + SideBarApplication.sLocations[1].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters);
		}
	}
	
	/**
	 * Purges the cached balance, home and both sign-in replies, so any later getPayActivity finds
	 * no session; it then broadcasts the sign-out action and opens SignInActivity with a slide-out
	 * animation.
	 */
	private void launchBroadcastSignOut() {
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);
		Intent signInIntent = new Intent(this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);
	}
	
	/**
	 * Builds a sign-out request from the cached session, with the secondary-authentication reply
	 * taking precedence as in getPayActivity, and sends it unsigned; it does nothing when no
	 * session or principal is cached.
	 */
	private void invokeSignOutService() {
		SignInReplyVO aSignInReplyVO = null;
		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO)signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO)signInSecAuthReplyVO;
		}
		String userAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		if (aSignInReplyVO != null) {
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(),aSignInReplyVO.getSessionToken(),aSignInReplyVO.getProgramId());
			if (aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = (IPrincipal)anUser;
				}
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					if (connection != null) {
						if (connection.checkConnectivity()) {
							AsynchronousTaskExecutor executor = (AsynchronousTaskExecutor)new AsynchronousTaskExecutor(
									this,
									aSignoutRequestVO.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT,
									userAgent,
									this.getString(R.string.mobile_mediation_service_endpoint)
									).execute();
						} else {
							progressBarActivity.setVisibility(ProgressBar.GONE);
							mainLayout.setVisibility(LinearLayout.GONE);
							errorLayout.setVisibility(LinearLayout.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));
							final String key = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int resId = getResources().getIdentifier(key, "string",
									getPackageName());
							String errorMessage = getResources().getString(resId);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each call creates a new dialog and rebinds the button fields, so onClick always compares
	 * against the most recently shown dialog's buttons.
	 */
	private void showLogoutDialog(Activity context) {
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button)logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button)logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView)logoutDialog.findViewById(R.id.signOutMessage);
		// The message resource is parsed as HTML, so markup in the string is rendered in the
		// dialog.
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}
	private void showExitDialog(Activity context) {
		exitDialog = new Dialog(context);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_panel);
		dialogExitCancel = (Button)exitDialog.findViewById(R.id.exit_cancel_button);
		dialogExitOk = (Button)exitDialog.findViewById(R.id.exit_ok_button);
		TextView logoutMessage = (TextView)exitDialog.findViewById(R.id.exitMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.exit_message)));
		dialogExitCancel.setOnClickListener(this);
		dialogExitOk.setOnClickListener(this);
		exitDialog.show();
	}
	/**
	 * Not cancelable, so the user must press close, which signs out locally; the message is the
	 * string resource named by the error prefix plus the code, which must exist or getString
	 * throws.
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		final String key = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
		int resId = getResources().getIdentifier(key, "string",
				getPackageName());
		String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);
		sessionTimeoutCloseButton = (Button)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}
	



	/**
	 * Parses payStubList into value objects, converting each of nine fields with toString; any
	 * missing key or non-object entry stops parsing, the exception is logged, and the items parsed
	 * so far are returned, so the result is never null but may be empty or partial.
	 */
	ArrayList<PayStubTransactionReplyVO> getPSElementsFromresponse(String httpResponse) {
		psEl = new ArrayList<PayStubTransactionReplyVO>();
		try{
			JSONObject psResObj = new JSONObject(httpResponse);
			// A reply without a payStubList array throws here and yields an empty list.
			JSONArray psList = psResObj.getJSONArray("payStubList");
			for(int i=0;i<psList.length();i++){
					JSONObject psEach = psList.getJSONObject(i);
					PayStubTransactionReplyVO psVo = new PayStubTransactionReplyVO(
							psEach.get("trnCat").toString(), 
							psEach.get("psAccountId").toString(),
							psEach.get("psEmployerName").toString(), 
							psEach.get("psGrossAmount").toString(), 
							psEach.get("psIsLinked").toString(), 
							psEach.get("psPartitionDate").toString(), 
							psEach.get("psPayPeriod").toString(), 
							psEach.get("psPaystubId").toString(),
							psEach.get("psPayDate").toString());
					psEl.add(psVo);//all paystub data elements from REST call
				}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return psEl;
	}


}
