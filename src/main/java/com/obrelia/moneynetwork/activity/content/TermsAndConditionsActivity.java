/*
 * Shows the terms and conditions page in a WebView on a sliding-menu screen, and lets the user
 * sign out from the same screen. onCreate builds the behind-menu fragment, applies brand images
 * named in shared preferences, reports a screen view to analytics and then loads the page URL. A
 * WebViewClient swaps the progress bar for the content once loading ends. Sign-out runs through
 * onClick: the logout icon opens a dialog, and its confirm button sends an asynchronous sign-out
 * request built from tokens cached in ObjectCache, then purges those caches, broadcasts sign-out
 * and opens the sign-in screen. taskComplete receives the request's text reply and only logs it.
 */
package com.obrelia.moneynetwork.activity.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
 * Serves as the single click listener for the header icons, the retry area and the dialog buttons,
 * and as the callback target of the asynchronous sign-out task.
 */
public class TermsAndConditionsActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback {

	private WebView content = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	/**
	 * These two buttons and the dialog stay null until showLogoutDialog first runs; each call
	 * replaces all three with new instances.
	 */
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Dialog logoutDialog = null;
	private ImageView navBarImage = null;
	private	ImageView vertNav1 = null;
	private	ImageView vertNav2 = null;
	private TextView headerScreenText;
	private LinearLayout errorButton;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorLayout;
	private LinearLayout mainLayout;
	private ProgressBar progressBar;

	/**
	 * Used as the log tag and also passed to the menu fragment as the previous-activity value.
	 */
	public static final String TAG = TermsAndConditionsActivity.class.getCanonicalName();

	/**
	 * Method onCreate representing the entry point for the creating an instance of the activity.
	 *
	 * @param savedInstanceState
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The FAQ layout is reused here, which is why the WebView and progress bar ids below carry
		// FAQ names.
		setContentView(R.layout.faq);

		// The menu fragment gets this activity's TAG under the previous-activity key.
		Bundle bundle = new Bundle();
        bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment mFrag = new MenuListFragment();
		mFrag.setArguments(bundle);
		// The behind view supplies the frame container that the transaction below fills.
		setBehindContentView(R.layout.frame);
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, mFrag);
		t.commit();
		//customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		getSlidingMenu().setTouchModeAbove(2);
		getSlidingMenu().setTouchModeBehind(2);

		Object anObj = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
        if (anObj != null && anObj instanceof SignInReplyVO) {
            SignInReplyVO signInReplyVO = (SignInReplyVO) anObj;
        }
        Object anSecondaryAuthenticationObj = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
        if (anSecondaryAuthenticationObj != null && anSecondaryAuthenticationObj instanceof SignInSecondaryAuthenticationReplyVO) {
            SignInReplyVO signInReplyVO = (SignInReplyVO) anSecondaryAuthenticationObj;
        }

        // The tracker is configured before the hit is sent; "&t" and "&cd" are the Google
        // Analytics hit-type and screen-name parameters.
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("&t", "appview");
        params.put("&cd",Constants.ReportPages.APP_TERMS_COND_PAGE );
        GoogleAnalyticsTracker.sendScreen(params);

        //display dynamic images here
        navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
    	logoutButton = (ImageView) findViewById(R.id.logout);
		// The same preferences file also holds the stored terms URL read further down; each
		// missing key yields null.
		SharedPreferences preferenceSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
		new AssortedUtils(this).DisplayBrandImage(navBarImage, preferenceSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, preferenceSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, preferenceSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, preferenceSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
    	new AssortedUtils(this).DisplayBrandImage(logoutButton, preferenceSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
		// The side-bar and logout icons are both hidden on this screen.
		sideBarButton.setVisibility(View.GONE);

		headerScreenText = (TextView) this.findViewById(R.id.headerscreentext);
		headerScreenText.setText(this.getResources().getString(R.string.menu_terms_conditions));

		progressBar = (ProgressBar) this.findViewById(R.id.progressBarFaq);
		progressBar.setVisibility(View.INVISIBLE);

		mainLayout = (LinearLayout)this.findViewById(R.id.mainPage);
		errorLayout = (LinearLayout)this.findViewById(R.id.errorPage);
		errorTitleText = (TextView)this.findViewById(R.id.errorTitle);
		errorMessageText = (TextView)this.findViewById(R.id.error_message);
		errorButton = (LinearLayout)this.findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);

    	logoutButton.setVisibility(View.GONE);
		content = (WebView) findViewById(R.id.faqContent);
		// Enabling JavaScript is what the SetJavaScriptEnabled lint suppression on onCreate
		// covers.
		content.getSettings().setJavaScriptEnabled(true);
		content.requestFocus(View.FOCUS_DOWN);
		// The progress bar stays visible and the main layout stays gone until onPageFinished
		// reverses both.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);

		// hide the progress bar and show the content once the page is loaded
		content.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Passes the content field rather than the view argument, but both refer to the
				// same WebView here.
				super.onPageFinished(content, url);
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}
		});

		// URL choice: with no extras, the stored terms URL is used when present and the bundled
		// resource otherwise; with any extras at all, the bundled resource is always used.
		Bundle extras = getIntent().getExtras();
		if (extras == null ) {
			SharedPreferences endPointSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
			String termsEndpoint = endPointSettings.getString(Constants.Common.KEY_TERMS, null);
			if(termsEndpoint != null) {
			content.loadUrl(termsEndpoint);

			} else {
				content.loadUrl(getResources().getString(R.string.term_conditions_endpoint));
			}
		} else {
			content.loadUrl(getResources().getString(R.string.term_conditions_endpoint));
		}

	}

	/**
	 * Method onResume representing the entry point for the resuming an instance of the activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Method onPause representing the entry point for the pausing an instance of the activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Method onKeyUp, Handle user action which hardware key of device is pressed
	 *
	 * @param keyCode, event
	 * @return
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event){

        // Menu key opens the side menu and falls through to super's result; back with the menu
        // open closes it; back otherwise runs onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            getSlidingMenu().showBehind();
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()) {
            getSlidingMenu().showAbove();
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        // Returns true for every back key, so the system does not handle back a second time; other
        // keys defer to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }

	/**
	 * Method onClick, Handle user actions when user clicks on the button
	 *
	 * @param v
	 */
    @Override
    public void onClick(View v) {

    	// Independent checks, but a clicked view matches at most one of these fields.
    	if(v == sideBarButton) {
    	    getSlidingMenu().showBehind();
    	}
		if(v == logoutButton) {
			showLogoutDialog(this);
		}
		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		if (v == dialogLogoutButton) {
			// processSignoutRequest must run before launchBroadcastSignOut, because it reads the
			// cached sign-in replies that the broadcast step purges.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			processSignoutRequest();
			launchBroadcastSignOut();
		}
    }

    /**
     * launchBroadcastSignOut()
     *
     * Broadcast signal for the sign out
     */
    private void launchBroadcastSignOut(){
    	// Drops cached balance, home, activity-filter and both sign-in replies, so no account data
    	// or tokens remain cached after sign-out.
    	ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		// Delivered to any receiver registered for the sign-out action, letting other screens
		// react.
		sendBroadcast(broadcastIntent);
		Intent i = new Intent(this, SignInActivity.class);
		startActivity(i);
		// No enter animation; the right_left animation plays for the exit.
		overridePendingTransition(0, R.anim.right_left);
    }

    /**
     * showLogoutDialog()
     *
     * Show sign out dialog
     *
     * @param context
     */
	private void showLogoutDialog(Activity context) {

		// A new dialog is built on each call and the button fields are reassigned, so onClick
		// always compares against the current dialog's buttons.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);

		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logOutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);

		// The message resource is parsed as HTML, so markup in the string is rendered.
		logOutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	/**
	 * Method taskComplete, Callback when task completes.
	 *
	 * @param resultSet, key
	 */
	@Override
	public void taskComplete(String resultSet, String key) {

		// Blank results are ignored; a non-blank reply under the sign-out key is only logged.
		if (StringUtils.isNotBlank(resultSet)) {
			// Check if reply
			if (key.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			}
		}
	}

	/**
	 * Byte-array results are not used by this screen.
	 */
	@Override
	public void taskComplete(byte[] components, String key, String dir) {}

	/**
	 * Method processSignoutRequest()
	 * After user confirm to sign out from the system, it will call the process
	 * sign out request.
	 *
	 * Performs an asynchronous task used to process the Sign Out request.
	 */
    private void processSignoutRequest() {
		// When both replies are cached, the secondary-authentication reply overrides the primary
		// one, because it is checked second.
		SignInReplyVO signInReplyVO = null;
		Object anObj = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
        if (anObj != null && anObj instanceof SignInReplyVO) {
            signInReplyVO = (SignInReplyVO) anObj;
        }
        Object anSecondaryAuthenticationObj = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
        if (anSecondaryAuthenticationObj != null && anSecondaryAuthenticationObj instanceof SignInSecondaryAuthenticationReplyVO) {
            signInReplyVO = (SignInReplyVO) anSecondaryAuthenticationObj;
        }

        // The user agent is whatever string was cached under that key and is null if none was
        // stored.
        String userAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

		if (signInReplyVO != null) {
	        // The request carries the account token, session token and program id from the chosen
	        // sign-in reply.
	        AbstractRequestVO signoutRequestVO = new SignOutRequestVO(signInReplyVO.getAccountToken(), signInReplyVO.getSessionToken(), signInReplyVO.getProgramId());
			if (signoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				// A cached User is required as the principal for building the request's value
				// pairs; without one, nothing is sent.
				Object anObject = ObjectCache.getInstance().fetch(User.TAG);
				if (anObject != null && anObject instanceof User) {
					aPrincipal = (IPrincipal) anObject;
				}

		        if (aPrincipal != null) {
		        	ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
		            if (connection != null) {
			            if (connection.checkConnectivity()) {
				            // The network call runs on the task; its text result comes back
				            // through taskComplete with the sign-out key.
				            AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
						    		this, signoutRequestVO.valuePairs(aPrincipal),
						    		Constants.SignOutRequest.KEY_SIGN_OUT,
						    		userAgent,
						    		getString(R.string.mobile_mediation_service_endpoint)).execute();
						    if (asyncTaskExecutor != null) {
						    	Log.d(TAG, "Async task executed");
						    }
		            	} else {
							// With no connectivity, the error page replaces the content and
							// nothing is sent, though the caller still goes on to purge the caches
							// and open sign-in.
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));
	 						// The error message resource is found by name: the prefix and the
	 						// internet-connection code are concatenated, and that name is looked
	 						// up as a string resource in this package.
	 						StringBuilder key = new StringBuilder();
	 						key.append(Constants.ErrorCode.ERROR_CODE_PREFIX);
	 						key.append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
	 				    	int id = getResources().getIdentifier(key.toString(), "string", getPackageName());
	 				    	String message = getResources().getString(id);
							errorMessageText.setText(message);
		            	}
		            }
		        }
			}
		}
    }

}
