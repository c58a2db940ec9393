/*
 * Fetches the signed-in user's alerts from the mediation service and shows them in a list, on a
 * screen with a sliding side menu, branded header images and logout, exit and session-timeout
 * dialogs. onCreate builds the views and calls fetchAlerts, which reads the cached session reply,
 * builds and signs a request and starts an AsynchronousTaskExecutor with this activity as its
 * callback. taskComplete routes each reply to the error page, to a log line for sign-out, or to
 * processAlertsContent and renderAlertCenterContent. The request fields below are shared by
 * fetchAlerts and processSignoutRequest, and each request build overwrites them.
 */
package com.obrelia.moneynetwork.activity.alerts;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.Constants.Common;
import com.obrelia.moneynetwork.Constants.Preferences;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.adapter.AlertCenterAdapter;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.AlertCenterReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.AlertCenterReplyVO;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.AlertCenterRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * This class fetches and displays all the current alerts received by the user
 */

public class AlertCenterActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback{

	/**
	 * Used as the log tag, and passed to the side-menu fragment as this screen's previous-activity
	 * argument.
	 */
	public static final String TAG=AlertCenterActivity.class.getCanonicalName();

	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	/**
	 * The dialog buttons stay null until their dialog is first shown; onClick compares the clicked
	 * view by identity, so a null field never matches.
	 */
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Dialog logoutDialog = null;
	private Dialog exitDialog = null;
	private Dialog sessionTimeoutDialog = null;
	private TextView sessionText = null;
	private Button sessionTimeoutCloseButton = null;
	private Button dialogExitOk = null;
	private Button dialogExitCancel = null;	
	/**
	 * Set only when the calling-intent extra equals 10; it makes the back key open the exit dialog
	 * instead of going back.
	 */
	private boolean fromSignIn = false;

	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;

	private TextView headerScreenText;
	private ProgressBar progressBar;
	private LinearLayout mainLayout;
	private LinearLayout errorLayout;
	private TextView errorTitleText;
	private TextView errorMessageText;	
	private LinearLayout errorButton;

	private ListView alertList;

	/**
	 * Body, timestamp, signature, MAC key and fingerprint of the most recently built request; the
	 * next build in either request method replaces all of them.
	 */
	private String requestBody=null;
	private String httpHeaderTimeStamp=null;
	private String messageSignatureSignIn=null;
	private String serverMacKey=null;
	private String deviceFingerPrint=null;
	/**
	 * Set in fetchAlerts just before its request is built; the retry button reads it to decide
	 * which call to repeat.
	 */
	private String sourceAPI;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or Android throws,
		// so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alerts);

		//SlidingMenu implementation
		Bundle fragBundle = new Bundle();
		// The menu fragment receives this screen's TAG as its previous-activity argument.
		fragBundle.putString(Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(fragBundle);
		// The behind view is the frame layout, and the transaction puts MenuListFragment into its
		// R.id.frame container.
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, fragment);
		t.commit();

		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setTouchModeBehind(0);

		navBarImage=(ImageView)findViewById(R.id.navBar);
		vertNav1=(ImageView)findViewById(R.id.vertNavBar1);
		vertNav2=(ImageView)findViewById(R.id.vertNavBar2);
		sideBarButton=(ImageView)findViewById(R.id.sidebar_button);
		logoutButton=(ImageView)findViewById(R.id.logout);

		// Branding image URLs come from private preferences; a missing key gives null, which is
		// handed to DisplayBrandImage unchanged.
		SharedPreferences contentURLSettings = getSharedPreferences(Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString(Common.KEY_BG_IMAGE,null),BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString(Common.KEY_NAV_IMAGE,null),BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString(Common.KEY_NAV_IMAGE,null),BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString(Common.KEY_MENU_IMAGE,null),BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Common.KEY_SIGNOUT_LOCK_IMAGE,null),BrandContentType.SIGNOUT_LOCK.getCode());
		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(R.string.menu_alerts));		

		progressBar=(ProgressBar)findViewById(R.id.progressBarFaq);
		// Hidden at start; fetchAlerts makes it visible as soon as the request begins.
		progressBar.setVisibility(View.INVISIBLE);		
		mainLayout=(LinearLayout)findViewById(R.id.mainPage);
		errorLayout=(LinearLayout)findViewById(R.id.errorPage);
		errorTitleText=(TextView)findViewById(R.id.errorTitle);	
		errorMessageText=(TextView)findViewById(R.id.error_message);
		errorButton=(LinearLayout)findViewById(R.id.tryAgainButton);	
		errorButton.setOnClickListener(this);

		// The extra defaults to 0 when absent, which leaves fromSignIn false.
		int callingIntent=getIntent().getIntExtra(Common.KEY_CALLING_INTENT, 0);
		if(callingIntent==10){
			fromSignIn=true;
		}

		Object signInReplyVO=ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if(signInReplyVO!=null && signInReplyVO instanceof SignInReplyVO){
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		Object signInSecAuthReplyVO=ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if(signInSecAuthReplyVO!=null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO){
			SignInReplyVO aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}

		// With CHECK_SIGN_IN true, a screen view is tracked and the logout icon gets its listener;
		// otherwise the icon is removed from the layout altogether.
		if(Constants.SingInChecking.CHECK_SIGN_IN==true){
			//Google Analytics
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			// Hit type "appview", with the screen name taken from the menu name at index 4 of
			// SideBarApplication.sLocations.
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", SideBarApplication.sLocations[4].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters);

			Common.APP_EXISTS=Common.NOK;
			logoutButton.setOnClickListener(this);
		} else {
			logoutButton.setVisibility(View.GONE);
		}

		sideBarButton.setOnClickListener(this);	

		alertList = (ListView)findViewById(R.id.alertsList);
		// With no adapter set yet, the ListView shows the empty view, so the empty message and its
		// divider are visible until a non-empty reply arrives.
		alertList.setEmptyView(findViewById(R.id.emptyAlertsList));
		findViewById(R.id.emptyListDivider).setVisibility(View.VISIBLE);

		// fetch the list for all alerts
		fetchAlerts();
	}

	/**
	 * Making service call for fetching all alerts
	 */		
	private void fetchAlerts(){
		// Hides the content and shows the spinner; the task callback or the no-connectivity branch
		// later chooses the view that replaces them.
		mainLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);		


		SignInReplyVO aSignInReplyVO=null;
		Object signInReplyVO=ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if(signInReplyVO!=null && signInReplyVO instanceof SignInReplyVO){
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		// Checked second, so a cached secondary-authentication reply overrides the plain sign-in
		// reply as the source of tokens.
		Object signInSecAuthReplyVO=ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if(signInSecAuthReplyVO!=null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO){
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}

		String userAgent=(String) ObjectCache.getInstance().fetch(Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils=new DroidUtils(this);		

		if(aSignInReplyVO!=null){
			// The request carries the account token, session token and program id from the chosen
			// sign-in reply.
			AbstractRequestVO anAlertCenterRequestVO = new AlertCenterRequestVO(aSignInReplyVO.getAccountToken(), aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());

			if(anAlertCenterRequestVO!=null){
				IPrincipal aPrincipal=null;
				Object anUser=ObjectCache.getInstance().fetch(User.TAG);
				if(anUser!=null && anUser instanceof User){
					aPrincipal=(IPrincipal)anUser;
				}			

				// Recorded before the request is sent so the error page's retry button can repeat
				// this same call.
				sourceAPI=Constants.AlertCenterRequest.KEY_ALERTS_GET_REQUEST;
				StringBuffer request = new StringBuffer();
				// Builds a form-style body; only the request_data value is URL-encoded as UTF-8,
				// and every other value is appended as is. For pairs (a,1) and (request_data,"x
				// y") it builds "a=1&request_data=x+y&". UTF-8 is always supported, so the catch
				// is not expected to run.
				for(NameValuePair nvp:anAlertCenterRequestVO.valuePairs(aPrincipal)){
					if(nvp.getName().equals("request_data")){  
						try {
							request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(),"UTF-8")).append('&');
						} catch (UnsupportedEncodingException e) {							
							e.printStackTrace();
						}
					}else{
						request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
					}
				}
				// Drops the trailing '&', giving "a=1&request_data=x+y" in the example; valuePairs
				// must return at least one pair, or the substring end becomes -1 and throws.
				requestBody=request.substring(0, request.length()-1).toString();
				serverMacKey=(String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
				// The timestamp is the current time in milliseconds as a decimal string. The
				// signature covers body, timestamp and MAC key, and the same timestamp and
				// signature are handed to the executor together.
				httpHeaderTimeStamp=String.valueOf(System.currentTimeMillis());
				messageSignatureSignIn=DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
				try {
					// If fingerprint generation fails, the exception is only printed and
					// deviceFingerPrint keeps its previous value, null on the first call.
					deviceFingerPrint=droidUtils.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {										
					e.printStackTrace();
				} catch (GeneralSecurityException e) {					
					e.printStackTrace();
				}

				if(aPrincipal!=null){
					ConnectionUtils connection=new ConnectionUtils(getApplicationContext());
					if(connection!=null){
						// The request is sent only when connectivity is reported;
						// KEY_ALERTS_GET_REQUEST is the api name that taskComplete matches to
						// reach processAlertsContent.
						if(connection.checkConnectivity()){						
							AsynchronousTaskExecutor taskObj = (AsynchronousTaskExecutor)new AsynchronousTaskExecutor(this, anAlertCenterRequestVO.valuePairs(aPrincipal), Constants.AlertCenterRequest.KEY_ALERTS_GET_REQUEST, userAgent, 
									getString(R.string.mobile_mediation_service_endpoint), 
									messageSignatureSignIn, httpHeaderTimeStamp, 
									serverMacKey, deviceFingerPrint ).execute();
							// execute() returns the task itself, so this check only leads to the
							// debug log line.
							if(taskObj!=null){
								Log.d(TAG, "Async task executed");
							}
						}else{
							// With no connection the error page shows the internet-connection
							// message, found by its resource name: error prefix plus code.
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));			
							String key = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							// getIdentifier returns 0 for an unknown name and getString(0) throws,
							// so this string resource must exist.
							int resId = getResources().getIdentifier(key,"string",getPackageName());
							String errorMessage = getResources().getString(resId); 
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

	@Override
	public void onPause() {
		super.onPause();	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu key opens the side menu. Back first closes an open side menu; otherwise it opens
		// the exit dialog after sign-in, or goes back normally.
		if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			getSlidingMenu().showBehind();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();					
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(fromSignIn==true){
				showExitDialog(this);
			}else{
				onBackPressed();				
			}
		}

		// Every back key is reported as handled, so the framework does no default back handling;
		// other keys return the superclass result.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		//Error Layout Button
		if(v==errorButton){			
			// Retry shows the spinner, hides both layouts, then repeats the call that sourceAPI
			// names; the alerts fetch is the only repeatable call here.
			progressBar.setVisibility(View.VISIBLE);			
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);

			if(sourceAPI.equals(Constants.AlertCenterRequest.KEY_ALERTS_GET_REQUEST)){
				fetchAlerts();
			}

		}

		//SlideBar Button
		if(v==sideBarButton){
			getSlidingMenu().showBehind();
		}

		//LogOut Button
		if(v==logoutButton){	
			showLogoutDialog(this);			
		}		

		// Each branch compares the clicked view by identity with a field; the views are distinct,
		// so at most one branch acts per click.
		if(v==dialogCancelButton){
			logoutDialog.dismiss();			
		}

		if(v==dialogLogoutButton){
			// Order matters: processSignoutRequest reads the session reply from ObjectCache, and
			// launchBroadcastSignOut purges it afterwards; reversed, no sign-out request would be
			// sent.
			Constants.SingInChecking.CHECK_SIGN_IN=false;
			logoutDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();
			
			//Google Analytics
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters1 = new HashMap<String, String>();
			// Event hit: category "Sign Out", action "Sign Out Select", labelled with the menu
			// name of this screen.
			hitParameters1.put("&t", "event");
			hitParameters1.put("&ec", "Sign Out");
			hitParameters1.put("&ea", "Sign Out Select");
			hitParameters1.put("&el", "Sign Out from "+SideBarApplication.sLocations[4].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters1);			
		}		

		if(v==dialogExitCancel){
			exitDialog.dismiss();			
		}

		//Session Timeout Dialog
		if(v==sessionTimeoutCloseButton){
			// Closing the timeout dialog sends no sign-out request; it only clears the cache and
			// returns to sign-in.
			Constants.SingInChecking.CHECK_SIGN_IN=false;
			sessionTimeoutDialog.dismiss();
			launchBroadcastSignOut();
		}

		//ExitDialog
		if(v==dialogExitOk){
			// Exit follows the same steps as logout, sign-out request before cache purge, but
			// sends no analytics event.
			Constants.SingInChecking.CHECK_SIGN_IN=false;
			exitDialog.dismiss();
			processSignoutRequest();		
			launchBroadcastSignOut();
		}
		
	}

	/**
	 * Broadcast to signout
	 */
	private void launchBroadcastSignOut(){

		//Removing Objects from Cache
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		// Purges the cached replies, including both session replies, so later lookups in
		// fetchAlerts or processSignoutRequest find no tokens.
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);

		// Sends a broadcast with the sign-out action to whatever receivers are registered for it,
		// then opens SignInActivity.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);				

		//Calling SignIn										
		Intent signin=new Intent(AlertCenterActivity.this, SignInActivity.class);
		startActivity(signin);		
		// Must follow startActivity directly; there is no enter animation, and right_left is the
		// exit animation.
		overridePendingTransition(0,R.anim.right_left);		
	}	

	//Session Time Out Dialog
	private void showSessionTimeoutDialog(Activity context,String errorCode){
		// A new dialog is made on each call; since it cannot be cancelled, back does not close it
		// and only the close button does.
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		sessionTimeoutDialog.setCancelable(false);

		sessionText=(TextView)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		// The caller passes either the session-timed-out or the invalid-session-token code; the
		// string named prefix plus code must exist, or getString throws.
		String key = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;
		int resId = getResources().getIdentifier(key,"string",getPackageName());
		String errorMessage = getResources().getString(resId); 
		sessionText.setText(errorMessage);

		//Google Analytics
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		// The event label is the displayed message text, not the raw code.
		hitParameters.put("&el", errorMessage);
		GoogleAnalyticsTracker.sendScreen(hitParameters);
		
		sessionTimeoutCloseButton=(Button)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();

	}

	//Logout Dialog
	private void showLogoutDialog(Activity context){
		// Each call builds a new dialog and reassigns both button fields, so onClick matches the
		// buttons of the most recent dialog.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);

		dialogCancelButton=(Button)logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton=(Button)logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage=(TextView)logoutDialog.findViewById(R.id.signOutMessage);
		// Html.fromHtml renders any markup in the logout string resource as styled text.
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}	

	//Exit Dialog
	private void showExitDialog(Activity context){
		// Built fresh on each back press after sign-in; its two buttons are reassigned to the
		// fields onClick compares against.
		exitDialog = new Dialog(context);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_panel);

		dialogExitCancel=(Button)exitDialog.findViewById(R.id.exit_cancel_button);
		dialogExitOk=(Button)exitDialog.findViewById(R.id.exit_ok_button);
		TextView logoutMessage=(TextView)exitDialog.findViewById(R.id.exitMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.exit_message)));

		dialogExitCancel.setOnClickListener(this);
		dialogExitOk.setOnClickListener(this);
		exitDialog.show();
	}

	/**
	 * implementation of the interface that receives the data on download completion
	 */
	@Override
	public void taskComplete(String httpResponse, String apiName) {
		// A blank response is ignored, so the screen keeps whatever it showed.
		if(StringUtils.isNotBlank(httpResponse)){
			// Sign-out replies are only logged, because the screen is already switching to
			// sign-in.
			if( apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)){
				Log.d(TAG, "SignOut API Response");
			}else if (httpResponse.startsWith(Common.NOK)){
				String[] parts = StringUtils.split(httpResponse,Common.PIPE_AS_DELIMITER);
				if(parts!=null && parts.length>1 && StringUtils.isNotBlank(parts[1])){
					String key = Constants.ErrorCode.ERROR_CODE_PREFIX + parts[1];
					int resId = getResources().getIdentifier(key,"string",getPackageName());
					if(resId==0){
						resId = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX+Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR,"string",getPackageName());
					}
					String errorMessage = getResources().getString(resId); 
					errorMessageText.setText(errorMessage);
				}

				// The error page is shown even when no code field is present; the message text
				// then stays as it was.
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);

			}else if(apiName.equals(Constants.AlertCenterRequest.KEY_ALERTS_GET_REQUEST)){

				// Only replies for the alerts request reach the parser; any other api name is
				// ignored.
				processAlertsContent(httpResponse);
			}
		}
	}

	/**
	 * Receive the response for alerts and parse and render the same
	 */
	private void processAlertsContent(String httpResponse){
		if(StringUtils.isNotBlank(httpResponse)){
			AlertCenterReplyParser anAlertCenterReplyParser = new AlertCenterReplyParser(httpResponse);
			if(anAlertCenterReplyParser!=null){
				// The built reply goes straight to rendering; renderAlertCenterContent does
				// nothing with a null reply.
				AlertCenterReplyVO anAlertCenterReplyVO = anAlertCenterReplyParser.build();
				renderAlertCenterContent(anAlertCenterReplyVO);
			}
		}
	}

	/**
	 * Render the content of alerts to screen
	 */
	private void renderAlertCenterContent(AlertCenterReplyVO anAlertsCenterReplyVO){

		// The spinner is hidden and content shown before the outcome is decided, so the timeout
		// dialog opens over the content.
		if(anAlertsCenterReplyVO != null){
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);

			// The constant's equals is called, so a null error code safely falls through to the
			// result check.
			if(Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(anAlertsCenterReplyVO.getErrorCode()) || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(anAlertsCenterReplyVO.getErrorCode())){
				showSessionTimeoutDialog(this, anAlertsCenterReplyVO.getErrorCode());				
			} else{

				// 'Y' means success; any other result char takes the error path.
				char result = anAlertsCenterReplyVO.getResult();
				if('Y' == result){
					// With alerts, an adapter is set and the divider hidden; with zero, the empty
					// view is attached again and the divider shown.
					if(anAlertsCenterReplyVO.getAlertsCount() > 0){
						alertList.setAdapter(new AlertCenterAdapter(this, anAlertsCenterReplyVO.getAlertsList()));
						findViewById(R.id.emptyListDivider).setVisibility(View.GONE);
					}else{							
						alertList.setEmptyView(findViewById(R.id.emptyAlertsList));
						findViewById(R.id.emptyListDivider).setVisibility(View.VISIBLE);
					}
				} else {

					// The message starts null and becomes "menu name:code" when a code is present;
					// for menu name M and code C that is "M:C". A database text or a string
					// resource can then replace the part after the colon.
					String errorMessage = null;

					if (StringUtils.isNotBlank(anAlertsCenterReplyVO.getErrorCode())){
						errorMessage = SideBarApplication.sLocations[4].getMenuName().concat(":").concat(anAlertsCenterReplyVO.getErrorCode());
					}

					// Get the error message from the database
					DBAdapter dbAdapter = new DBAdapter(this);
					dbAdapter.openDataBase();
					Cursor cur = null;
					Object anUser = ObjectCache.getInstance().fetch(User.TAG);
					IPrincipal aPrincipal = null;
					if(anUser != null && anUser instanceof User) {
						aPrincipal		=	(IPrincipal) anUser;				
					}

					if (null != aPrincipal) { 
						// Lookup uses the error code and the principal's locale as a string, such
						// as "en_US".
						cur = dbAdapter.getErrorMessageWithIdAndLocale(anAlertsCenterReplyVO.getErrorCode(),aPrincipal.getViewPrincipalScheme().getLocale().toString());

						// Only the first column of the first row is used, and only when it is
						// non-blank.
						if (null != cur && cur.getCount() > 0) {
							if(cur.moveToFirst()){													
								if(StringUtils.isNotBlank(cur.getString(0)))
									errorMessage = SideBarApplication.sLocations[4].getMenuName().concat(":").concat(cur.getString(0));
							}
						}
						else 
						{
							/** Here if the Error Message is not present the default error message in Strings.XML is Shown
							 */
							int errorMsgId = 0;
							String errorMsg = null;
							try 
							{
								String error = Constants.ErrorCode.ERROR_CODE_PREFIX + anAlertsCenterReplyVO.getErrorCode();
								// An unknown name gives id 0, and getString(0) throws, sending
								// control to the internal-app-error fallback in the catch.
								errorMsgId =  getResources().getIdentifier(error, "string",getPackageName());	
								errorMsg = getResources().getString(errorMsgId);
								if(StringUtils.isNotBlank(errorMsg))
									errorMessage = SideBarApplication.sLocations[4].getMenuName().concat(":").concat(errorMsg);
							} 
							catch (Exception e) 
							{
								// If no id was found, get the id for the default error message
								errorMsgId =  getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX+Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName());
								errorMsg = getResources().getString(errorMsgId);

								if(StringUtils.isNotBlank(errorMsg))
									errorMessage = SideBarApplication.sLocations[4].getMenuName().concat(":").concat(errorMsg);
							}
						}

						// The cursor is closed before the database.
						cur.close();
						dbAdapter.closeDataBase();					
						dbAdapter.close(); 
					}

					// If no code and no lookup produced text, errorMessage is null and the
					// TextView shows empty text.
					mainLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					errorMessageText.setText(errorMessage);
				}
			}
		}
	}
	
	/**
	 * Processing SignOut Request
	 */
	private void processSignoutRequest(){
		// Get the values from SignInReply
				SignInReplyVO aSignInReplyVO=null;
				// Same token choice as fetchAlerts: a cached secondary-authentication reply
				// overrides the plain sign-in reply.
				Object signInReplyVO=ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
				if(signInReplyVO!=null && signInReplyVO instanceof SignInReplyVO){
					aSignInReplyVO = (SignInReplyVO) signInReplyVO;
				}
				
				Object signInSecAuthReplyVO=ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
				if(signInSecAuthReplyVO!=null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO){
					aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
				}

				String userAgent=(String) ObjectCache.getInstance().fetch(Common.KEY_DEVICE_USER_AGENT);
				DroidUtils droidUtils=new DroidUtils(this);		

				if(aSignInReplyVO!=null){
					AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
							aSignInReplyVO.getAccountToken(), aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());

					if(aSignoutRequestVO!=null){
						IPrincipal aPrincipal=null;
						Object anUser=ObjectCache.getInstance().fetch(User.TAG);
						if(anUser!=null && anUser instanceof User){
							aPrincipal=(IPrincipal)anUser;
						}

						if(aPrincipal!=null){
							//SignOutRequest
							ConnectionUtils connection=new ConnectionUtils(getApplicationContext());
							// Unlike fetchAlerts, every value here is appended without
							// URL-encoding, and the trailing '&' is then removed.
							StringBuffer request = new StringBuffer();
							for(NameValuePair nvp:aSignoutRequestVO.valuePairs(aPrincipal)){
								request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
							}
							requestBody=request.substring(0, request.length()-1).toString();
							// Signing mirrors fetchAlerts and overwrites the shared request fields
							// with this sign-out request's values.
							serverMacKey=(String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
							httpHeaderTimeStamp=String.valueOf(System.currentTimeMillis());
							messageSignatureSignIn=DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
							try {
								deviceFingerPrint=droidUtils.generateandReturnDeviceFingerPrint();
							} catch (UnsupportedEncodingException e) {										
								e.printStackTrace();
							} catch (GeneralSecurityException e) {					
								e.printStackTrace();
							}

							if(connection!=null){
								if(connection.checkConnectivity()){						
									// Sent with KEY_SIGN_OUT, whose reply taskComplete only logs.
									AsynchronousTaskExecutor taskObj = (AsynchronousTaskExecutor)new AsynchronousTaskExecutor(this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent, 
											getString(R.string.mobile_mediation_service_endpoint), 
											messageSignatureSignIn, httpHeaderTimeStamp, 
											serverMacKey, deviceFingerPrint ).execute();

									if(taskObj!=null){
										Log.d(TAG, "Async task executed");
									}

								}else{
									// With no connection the error page is set here, though
									// onClick next calls launchBroadcastSignOut, which opens
									// sign-in anyway.
									progressBar.setVisibility(View.INVISIBLE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									errorTitleText.setText(getResources().getString(R.string.error_title));			
									String key = Constants.ErrorCode.ERROR_CODE_PREFIX
											+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
									int resId = getResources().getIdentifier(key,"string",getPackageName());
									String errorMessage = getResources().getString(resId); 
									errorMessageText.setText(errorMessage);
								}						
							}
						}
					}

				}
	}

	/**
	 * Byte-array callback of the task interface, left empty; this screen handles its replies in
	 * the String variant.
	 */
	@Override
	public void taskComplete(byte[] rcvdByteArray, String apiName, String serviceEndPoint) {
	}
}
