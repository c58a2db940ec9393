/*
 * Shows a web page whose address comes from a string resource, inside a sliding-menu screen with a
 * branded header and a spinner that stays up until the page finishes loading. onCreate attaches
 * the menu fragment, sends an analytics screen view, applies saved brand images and starts the
 * load. Taps are routed through one onClick that compares the tapped view with stored fields.
 * Confirming the logout dialog sends a sign-out request asynchronously, then purges cached
 * replies, broadcasts the sign-out and opens the sign-in screen. The asynchronous task reports
 * back through taskComplete, which only logs the reply.
 */
package com.obrelia.moneynetwork.activity.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.StringUtils;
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

import java.util.HashMap;

/**
 * Acts as its own click listener and as the callback that the sign-out task reports to, so both
 * entry points share the view and dialog fields below.
 */
public class EConsentActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback{

	public static final String TAG = EConsentActivity.class.getCanonicalName();
	private WebView content = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	/**
	 * Stays null until showLogoutDialog assigns it, so onClick's comparison against it cannot
	 * match before a dialog exists.
	 */
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	/**
	 * Replaced with a new Dialog on each call to showLogoutDialog.
	 */
	private Dialog logoutDialog = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;

	/* Error message components */
	/**
	 * ProgressBar
	 */
	private ProgressBar progressBar;
	/**
	 * LinearLayout
	 */
	private LinearLayout mainLayout;	
	/**
	 * Made visible only by processSignoutRequest when no connection is available, replacing the
	 * main layout.
	 */
	private LinearLayout errorLayout;	
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;

	/**
	 * Header Screen text.
	 */
	private TextView headerScreenText;

	/**
	 * Suppresses the lint warning raised because JavaScript is enabled on the WebView further
	 * down.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content,
		// otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);

		// Tells the menu fragment which screen opened it, using this class's canonical name.
		Bundle bundle = new Bundle();
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

		MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(bundle);

		// The behind view must contain R.id.frame before the transaction below can put the menu
		// fragment into it.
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
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setTouchModeBehind(2);		

		// Singleton stores
		SignInReplyVO signInReplyVO = null;
		SignInSecondaryAuthenticationReplyVO signInSecAuthReplyVO = null;

		// The cache returns Object, so each entry is type-checked before the cast; instanceof is
		// false for null, so a missing entry leaves the local null.
		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO) {
			signInReplyVO = (SignInReplyVO) anObject;  
		}

		anObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInSecondaryAuthenticationReplyVO) {
			signInSecAuthReplyVO = (SignInSecondaryAuthenticationReplyVO) anObject;
		}

		// Configure and send analytics tracking
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);

		// Send generic appview entry
		HashMap<String, String> params = new HashMap<String, String>();
		// Hit type "appview" with this screen's report page name as the screen description.
		params.put("&t", "appview");
		params.put("&cd", Constants.ReportPages.APP_ECONSENT_LINK);
		GoogleAnalyticsTracker.sendScreen(params);

		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Retrieve stored content from shared preferences
		SharedPreferences contentSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);
		// Each saved graphic is null when nothing was stored under its key.
		String savedBackgroundGraphic = contentSettings.getString(Constants.Common.KEY_BG_IMAGE, null);
		String savedNavGraphic = contentSettings.getString(Constants.Common.KEY_NAV_IMAGE, null);
		String savedSliderNavGraphic = contentSettings.getString(Constants.Common.KEY_MENU_IMAGE, null);
		String savedLogoutGraphic = contentSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null);

		// Dynamic Branding: Set images in the header banner
		new AssortedUtils(this).DisplayBrandImage(navBarImage, savedBackgroundGraphic, BrandContentType.BACKGROUND.getCode());
		// Both vertical nav bars use the same saved graphic.
		new AssortedUtils(this).DisplayBrandImage(vertNav1, savedNavGraphic, BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, savedNavGraphic, BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, savedSliderNavGraphic, BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, savedLogoutGraphic, BrandContentType.SIGNOUT_LOCK.getCode());		

		// The menu button is hidden here and the logout button below, so the header shows only the
		// title.
		sideBarButton.setVisibility(View.GONE);

		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(R.string.e_consent_title));

		/* ---------- Error Message Components ---------- */
		progressBar = (ProgressBar) findViewById(R.id.progressBarFaq);
		progressBar.setVisibility(View.INVISIBLE);

		mainLayout = (LinearLayout) findViewById(R.id.mainPage);

		errorLayout = (LinearLayout) findViewById(R.id.errorPage);

		errorTitleText =(TextView) findViewById(R.id.errorTitle);
		errorMessageText =(TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);

		logoutButton.setVisibility(View.GONE);

		content = (WebView) findViewById(R.id.faqContent);
		WebSettings settingsWebView = content.getSettings();
		settingsWebView.setJavaScriptEnabled(true);
		content.requestFocus(View.FOCUS_DOWN);

		// The spinner replaces the main layout until the page reports it has finished.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);

		// The anonymous client sees the activity's fields, so onPageFinished can swap the spinner
		// for the content; repeated calls just set the same visibility again.
		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(content, url);
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}
		});

		// Loading starts only after the client is set, so the finish callback is not missed.
		content.loadUrl(getResources().getString(R.string.econsent_endpoint));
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

	/**
	 * Menu opens the sliding menu; Back closes it when open and otherwise acts as normal back.
	 * These cases return true to mark the key handled; any other key goes to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()) {
			this.getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Separate checks rather than else-if; since the fields hold different views, a tap
		// matches at most one of them.
		if (v == sideBarButton) {
			this.getSlidingMenu().showBehind();
		}

		if(v == logoutButton){		
			showLogoutDialog(this);	
		}

		if(v == dialogCancelButton){
			logoutDialog.dismiss();		
		}

		if(v == dialogLogoutButton){

			// Clears the shared sign-in flag before the request is sent and the screen changes.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();

			/* Sign Out to Server */
			processSignoutRequest();

			/* Purge Objects from Cache  */
			launchBroadcastSignOut();
		}
	}

	/**
	 * launchBroadcastSignOut() purges cached replies, broadcasts the sign-out
	 * and returns to the sign-in screen.
	 */
	private void launchBroadcastSignOut() {
		// Removes five cached replies; the User entry and the stored user agent stay cached.
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		// An action-only broadcast, so any receiver registered for the sign-out action can react.
		Intent broadcastSignOut = new Intent();
		broadcastSignOut.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastSignOut);
		Intent signInIntent = new Intent(this, SignInActivity.class);
		startActivity(signInIntent);
		// Zero means no enter animation; only the exit animation is applied.
		this.overridePendingTransition(0, R.anim.right_left);
	}

	/**
	 * showLogoutDialog
	 * @param context
	 */
	private void showLogoutDialog(Activity context) {		
		// A fresh dialog is built each time, and the button fields are rebound to its views so
		// onClick can match them.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);	
		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		// The message resource is parsed as HTML, so markup in it is rendered.
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obrelia.moneynetwork.task.AsynchronousTaskCallback#taskComplete(java.lang.String, java.lang.String)
	 */
	@Override
	public void taskComplete(String anAsynchronousTaskResult, String anAPI) {
		// Only a non-blank reply to the sign-out key is acted on, and only by logging; the reply
		// content is not read.
		if(StringUtils.isNotBlank(anAsynchronousTaskResult) && anAPI.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
			Log.d(TAG, "SignOut API Response");
		} 
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obrelia.moneynetwork.task.AsynchronousTaskCallback#taskComplete(byte[], java.lang.String, java.lang.String)
	 */
	@Override
	public void taskComplete(byte[] anAsynchronousTaskResponse,
			String anAPI, String aFileLocation) {
	}



	/**
	 * processSignoutRequest method for sending information to the server and
	 * retrieving the server's response.
	 */
	private void processSignoutRequest() {

		// The secondary authentication reply is fetched second, so when both are cached its value
		// replaces the primary one.
		SignInReplyVO signInReplyVO = null;

		Object anObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInReplyVO) {
			signInReplyVO = (SignInReplyVO) anObject;  
		}

		anObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObject != null && anObject instanceof SignInSecondaryAuthenticationReplyVO) {
			signInReplyVO = (SignInReplyVO) anObject;	   					
		}

		// Null when no user agent has been cached; it is passed on to the task as is.
		String aUserAgentString = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

		// With no cached sign-in reply nothing is sent and no error is shown; the caller still
		// purges and navigates to sign-in.
		if(signInReplyVO != null) {

			AbstractRequestVO signoutRequestVO = new SignOutRequestVO(
					signInReplyVO.getAccountToken(), 
					signInReplyVO.getSessionToken(),
					signInReplyVO.getProgramId());

			if(signoutRequestVO != null) {

				IPrincipal aPrincipal = null;
				// The request's value pairs are built against the cached User as principal;
				// without one, nothing is sent.
				anObject = ObjectCache.getInstance().fetch(User.TAG);
				if (anObject != null && anObject instanceof User) {
					aPrincipal = (IPrincipal) anObject;   
				}

				if (aPrincipal != null) {
					ConnectionUtils connectionUtils = new ConnectionUtils(getApplicationContext());

					if (connectionUtils != null) {

						if (connectionUtils.checkConnectivity()) {  

							// execute() returns immediately; the task is given this activity as
							// callback and the sign-out key that taskComplete tests for.
							AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor (
									this,    
									signoutRequestVO.valuePairs(aPrincipal), 
									Constants.SignOutRequest.KEY_SIGN_OUT,
									aUserAgentString,
									getString(R.string.mobile_mediation_service_endpoint)).execute();

							if (asyncTaskExecutor != null) {  
								Log.d(TAG, "Async task executed");
							}

						} else {

							/* Get message */
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);							
							errorTitleText.setText(getResources().getString(R.string.error_title));
							// The message is looked up by a resource name built from prefix plus
							// code; that string resource must exist, since getIdentifier returns 0
							// for an unknown name and getString(0) throws.
							String errorCodeName = Constants.ErrorCode.ERROR_CODE_PREFIX+Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int resourceIdentifier = getResources().getIdentifier(errorCodeName, "string", getPackageName());
							String errorMessage = getResources().getString(resourceIdentifier);
							errorMessageText.setText(errorMessage);
						}
					}
				}
			}
		}
	}
}
