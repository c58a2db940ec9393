/*
 * Shows a branded contact page in a WebView, framed by a sliding side menu and a sign-out control.
 * onCreate builds the menu, applies brand images saved in shared preferences, and sends an
 * analytics screen view when the global sign-in flag is set. It then loads the contact URL from
 * the same preferences, or closes the screen if none is saved. Clicks all pass through onClick.
 * Confirming the logout dialog clears the flag, sends a sign-out request built from cached sign-in
 * data, then purges that cache, broadcasts the sign-out and opens the sign-in screen, while the
 * server reply reaches taskComplete and is only logged.
 */
package com.obrelia.moneynetwork.activity.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.obrelia.moneynetwork.SideBarApplication;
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
 * The activity is both the click listener for its buttons and the callback of the sign-out task,
 * so onClick tells views apart by reference and taskComplete tells calls apart by API name.
 */
public class ContactUsActivity extends SlidingFragmentActivity implements
		View.OnClickListener, AsynchronousTaskCallback {
	/**
	 * Passed to the menu fragment as the previous-activity value and used as the log tag.
	 */
	public static final String TAG = ContactUsActivity.class
			.getCanonicalName();

	private TextView headerScreenText;
	private ProgressBar progressBar;
	private LinearLayout mainLayout;

	private WebView content = null;
	private ImageView sideBarButton = null;
	private ImageView logoutButton = null;
	/**
	 * Both dialog buttons are reassigned each time the logout dialog is built, so onClick only
	 * recognises the buttons of the most recent dialog.
	 */
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Dialog logoutDialog = null;

	// error handling views
	private LinearLayout errorLayout;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;

	private ImageView navBarImage = null;
	private ImageView vertNav1 = null, vertNav2 = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);

		// Creating Menu
		Bundle bundle = new Bundle();
		// The menu fragment receives this screen's tag as the screen that opened it.
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment menuList = new MenuListFragment();
		menuList.setArguments(bundle);
		// The menu fragment is put into the frame that sits behind the sliding content.
		setBehindContentView(R.layout.frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, menuList).commit();
		setSlidingActionBarEnabled(true);
		// end creating menu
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

		// Every brand image path comes from the content URL preferences; a missing key yields
		// null, and that null is passed to DisplayBrandImage as is.
		SharedPreferences settings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0);
		String navSavedImage = settings
				.getString(Constants.Common.KEY_NAV_IMAGE, null);
		String menuSavedImage = settings.getString(Constants.Common.KEY_MENU_IMAGE,
				null);
		String signOutLockSavedImage = settings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null);

		// brand images
		AssortedUtils setter = new AssortedUtils(this);
		setter.DisplayBrandImage(navBarImage, settings.getString(Constants.Common.KEY_BG_IMAGE, null),
				BrandContentType.BACKGROUND.getCode());
		// Both vertical bars show the same nav image.
		setter.DisplayBrandImage(vertNav1, navSavedImage, BrandContentType.NAV.getCode());
		setter.DisplayBrandImage(vertNav2, navSavedImage, BrandContentType.NAV.getCode());

		setter.DisplayBrandImage(sideBarButton, menuSavedImage, BrandContentType.MENU.getCode());
		setter.DisplayBrandImage(logoutButton, signOutLockSavedImage, BrandContentType.SIGNOUT_LOCK.getCode());

		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(R.string.menu_contact_title));
		progressBar = (ProgressBar) findViewById(R.id.progressBarFaq);
		progressBar.setVisibility(View.INVISIBLE);
		mainLayout = (LinearLayout) findViewById(R.id.mainPage);

		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);

		// When a secondary-authentication reply is cached it replaces the primary reply, the same
		// precedence processSignoutRequest uses.
		SignInReplyVO theSignInReplyVO = null;
		Object aCachedObject = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (null != aCachedObject && aCachedObject instanceof SignInReplyVO) {
			theSignInReplyVO = (SignInReplyVO) aCachedObject;

		}
		Object aCachedSecondaryReplyObject = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (null != aCachedSecondaryReplyObject
				&& aCachedSecondaryReplyObject instanceof SignInSecondaryAuthenticationReplyVO) {
			theSignInReplyVO = (SignInReplyVO) aCachedSecondaryReplyObject;
		}

		// checking if the sign in happened or not
		if (Constants.SingInChecking.CHECK_SIGN_IN) {

			// Only signed-in users are tracked: an appview hit is sent with the menu name at index
			// 10 of the application's location table as its screen name.
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd",
					SideBarApplication.sLocations[10]
							.getMenuName());

			GoogleAnalyticsTracker.sendScreen(hitParameters);
			Constants.Common.APP_EXISTS = Constants.Common.NOK;

			// The logout icon is wired only while signed in; otherwise it is removed from the
			// layout.
			logoutButton.setOnClickListener(this);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		// side menu
		sideBarButton.setOnClickListener(this);

		content = (WebView) findViewById(R.id.faqContent);

		WebSettings webSettings = content.getSettings();
		// JavaScript is enabled for the contact page, which is why lint's JavaScript warning is
		// suppressed on onCreate.
		webSettings.setJavaScriptEnabled(true);
		content.requestFocus(View.FOCUS_DOWN);

		settings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,
				0);
		String url = settings.getString(Constants.Common.KEY_CONTACT_US, null);

		// Until a page finishes loading, the spinner shows and the main layout stays hidden;
		// onPageFinished swaps them back.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);

		content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(content, url);
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				content.loadUrl(url);
				content.getSettings().setLoadWithOverviewMode(true);
				content.getSettings().setUseWideViewPort(true);
				return true;
			}
		});

		if (url != null) {
			content.loadUrl(url);
		} else {
			// With no saved contact URL there is nothing to show, so the default back handling
			// closes the screen at once.
			onBackPressed();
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

	/**
	 * Menu key opens the side menu. Back first closes an open side menu and only goes back when
	 * the menu is already closed.
	 */
	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		if (keycode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keycode == KeyEvent.KEYCODE_BACK
				&& getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keycode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}

		// Back is always reported as handled, so super never sees it; for example, the menu key
		// shows the menu and then returns whatever super returns.
		return keycode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keycode, e);
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs comparing view references; a click matches at most one of
		// these views.
		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}

		if (v == logoutButton) {
			showLogoutDialog(this);
		}

		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		if (v == dialogLogoutButton) {

			// The global flag is cleared first so screens opened afterwards treat the user as
			// signed out.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			// processSignoutRequest reads the cached sign-in replies, which launchBroadcastSignOut
			// then purges, so the request has to be built first.
			processSignoutRequest();

			launchBroadcastSignOut();

		}

	}

	/**
	 * Purges the cached replies and sign-in data, broadcasts the sign-out action to any registered
	 * receivers, then starts the sign-in screen; this activity is not finished here.
	 */
	private void launchBroadcastSignOut() {

		// remove all the cached data
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);

		// broadcast
		Intent broadcastIntentSignOut = new Intent();
		broadcastIntentSignOut
				.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntentSignOut);

		// redirect user to sign in page
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
		// No enter animation; the leaving screen uses the right_left animation.
		overridePendingTransition(0, R.anim.right_left);

	}

	/**
	 * Each call creates a new dialog and rebinds both button fields to it, with this activity as
	 * their listener.
	 */
	private void showLogoutDialog(Activity contentBar) {

		logoutDialog = new Dialog(contentBar);

		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);

		dialogCancelButton = (Button) logoutDialog
				.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog
				.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog
				.findViewById(R.id.signOutMessage);

		// The message resource holds HTML markup, which Html.fromHtml turns into styled text.
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));

		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);

		logoutDialog.show();

	}

	/**
	 * Byte replies are not expected here and are ignored.
	 */
	@Override
	public void taskComplete(byte[] bytes, String anAPIName, String method) {

	}

	@Override
	public void taskComplete(String httpResponse, String anAPIName) {

		// Blank replies are dropped; a non-blank sign-out reply is only logged and its content is
		// not parsed.
		if (StringUtils.isNotBlank(httpResponse)) {

			if (anAPIName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			}
		}

	}

	/**
	 * Sends the sign-out call only when a sign-in reply and a User are both cached; if either is
	 * missing it returns without doing anything. When online, the request runs asynchronously and
	 * its reply comes back through taskComplete. When offline, the error page is shown instead.
	 */
	private void processSignoutRequest() {
		SignInReplyVO aSignInReplyVO = null;
		IPrincipal aPrincipal = null;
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

		// The user agent is read from the cache and passed through as is; if it is not cached it
		// stays null.
		String userAgent = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		if (null != aSignInReplyVO) {
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
			if (null != aSignoutRequestVO) {
				// The cached User acts as the principal that valuePairs uses to build the request
				// parameters.
				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (null != anUser && anUser instanceof User) {
					aPrincipal = (IPrincipal) anUser;
				}

				if (null != aPrincipal) {
					ConnectionUtils connection = new ConnectionUtils(
							getApplicationContext());
					if (null != connection) {
						if (connection.checkConnectivity()) {
							AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									this,
									aSignoutRequestVO
											.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT,
									userAgent,
									getString(R.string.mobile_mediation_service_endpoint))
									.execute();
							if (null != asyncTaskExecutor) {
								Log.d(TAG, "Async task executed");
							}
						} else // error handling starts
						{
							// make the correct views invisible
							progressBar.setVisibility(View.INVISIBLE);
							// Offline: the content and spinner are hidden and the error page is
							// shown in their place.
							mainLayout.setVisibility(View.GONE);
							// make the error view visible
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));

							// set the no internet message

							String fdn_message = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							// The message is found by resource name, the error prefix followed by
							// the internet-connection code. A string resource with that name must
							// exist, because getIdentifier returns 0 when none matches and
							// getString(0) then throws.
							int stringId = this.getResources().getIdentifier(
									fdn_message, "string", this.getPackageName());
							String errorMessage = getResources().getString(
									stringId);

							errorMessageText.setText(errorMessage);

						} // else
					} // if null != connection
				} // if null != aPrincipal
			} // if null != aSignoutRequestVO
		} // if null != aSignInReplyVO
	}

}
