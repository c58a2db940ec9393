/*
 * Shows the FAQ page in a WebView, loading the URL saved in shared preferences, inside a sliding
 * side menu with brand images. onCreate builds the menu, applies the brand images and sends a
 * screen-view hit when the sign-in flag is set. It then hides the main layout behind a progress
 * bar until the page finishes loading. Sign-out goes from the logout button to a confirm dialog,
 * then to processSignoutRequest, which reads the cached sign-in reply. launchBroadcastSignOut then
 * purges that cache, broadcasts the sign-out and opens SignInActivity. State is shared with other
 * screens through the ObjectCache singleton and static Constants flags.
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

public class FAQActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback {




	/**
	 * Passed to the menu fragment as the previous-activity value and used as the log tag.
	 */
	public static final String TAG = FAQActivity.class.getCanonicalName();
	private ImageView sideBarButton = null;
	private WebView content = null;

	private ImageView logoutButton = null;
	/**
	 * Replaced each time showLogoutDialog runs; onClick compares by identity, so these must belong
	 * to the dialog currently shown.
	 */
	private Button dialogCancelButton = null;
	private Button dialogLogoutButton = null;
	private Dialog logoutDialog = null;
	/**
	 * Shown while the WebView loads and hidden again in onPageFinished.
	 */
	private ProgressBar progressBar;
	private TextView headerScreenText;

	//brand change
	private ImageView navBarImage = null,vertNav1=null, vertNav2=null;

	/**
	 * Kept GONE until the page finishes loading, so a half-loaded page is never shown.
	 */
	private LinearLayout mainLayout;
	private LinearLayout errorLayout;
	private TextView errorTitleText;
	private TextView errorMessageText;
	private LinearLayout errorButton;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);

		// Tells MenuListFragment which activity opened it, under the KEY_PREVIOUS_ACTIVITY key.
		Bundle bundle = new Bundle();
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(bundle);

		// The behind view must be set first, because the transaction below puts the fragment into
		// the R.id.frame container from that layout.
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




		//brand change
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1=(ImageView)findViewById(R.id.vertNavBar1);
		vertNav2=(ImageView)findViewById(R.id.vertNavBar2);

		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Each DisplayBrandImage call gets the stored image value, or null when the key is absent,
		// plus a brand type code; both vertical bars read the same NAV key.
		SharedPreferences prefs = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage,
				prefs.getString(Constants.Common.KEY_BG_IMAGE, null),BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1,
				prefs.getString(Constants.Common.KEY_NAV_IMAGE, null),BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2,
				prefs.getString(Constants.Common.KEY_NAV_IMAGE, null),BrandContentType.NAV.getCode());

		new AssortedUtils(this).DisplayBrandImage(sideBarButton,
				prefs.getString(Constants.Common.KEY_MENU_IMAGE, null),BrandContentType.MENU.getCode());

		new AssortedUtils(this).DisplayBrandImage(logoutButton,
				prefs.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),BrandContentType.SIGNOUT_LOCK.getCode());

		headerScreenText=(TextView)findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(
				R.string.menu_faq_title));
		progressBar = (ProgressBar) findViewById(R.id.progressBarFaq);
		progressBar.setVisibility(View.INVISIBLE);

		mainLayout= (LinearLayout) findViewById(R.id.mainPage);
		errorLayout= (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText= (TextView) findViewById(R.id.errorTitle);
		errorMessageText= (TextView) findViewById(R.id.error_message);
		errorButton= (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);

		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			SignInReplyVO aSignInReplyVO =  ((SignInReplyVO)signInReplyVO);
		}

		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO aSignInReplyVO = ((SignInReplyVO)signInSecAuthReplyVO);
		}

		/*================= Google Analytics Begin ======================================*/
		if (Constants.SingInChecking.CHECK_SIGN_IN)
		{
			String TermsOfUseActivity=SideBarApplication.sLocations[8].getMenuName();
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String,String> hitParameters=new HashMap<String,String>();
			// In Google Analytics hit parameters, "&t" is the hit type and "&cd" is the screen
			// name, taken here from sLocations[8].
			hitParameters.put("&t", "appview");
			hitParameters. put("&cd", TermsOfUseActivity);
			GoogleAnalyticsTracker.sendScreen(hitParameters);
			Constants.Common.APP_EXISTS = Constants.Common.NOK;
			logoutButton.setOnClickListener(this);
		}
		else
		{
			logoutButton.setVisibility(View.GONE);
		}
		/*================= Google Analytics End ======================================*/

		sideBarButton.setOnClickListener(this);

		content = (WebView) findViewById(R.id.faqContent);
		// Lets scripts on the FAQ page run; the SetJavaScriptEnabled lint warning is suppressed on
		// this method for this line.
		content.getSettings().setJavaScriptEnabled(true);
		content.requestFocus(View.FOCUS_DOWN);

		// MODE_PRIVATE is 0, so this reopens the same preferences file read above.
		prefs = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);

		String url = prefs.getString(Constants.Common.KEY_CONTENT_FAQ, null);

		// The loading state is set before the load starts and reversed only in onPageFinished.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);

		content.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Passes content rather than view; they are the same object, because this client
				// is attached only to content.
				super.onPageFinished(content, url);
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}
		});

		// With no FAQ URL stored, the screen backs out at once through onBackPressed and nothing
		// is loaded.
		if(url != null )
		{
			content.loadUrl(url);
		}
		else
		{
			onBackPressed();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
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
		// The menu key opens the side menu but still falls through to the superclass, which
		// decides the return value.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			getSlidingMenu().showBehind();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back first closes an open side menu; only a back press with the menu closed leaves
			// the screen. Both cases consume the event by returning true.
			if(getSlidingMenu().isBehindShowing())
			{
				getSlidingMenu().showAbove() ;
			}
			else
			{
				onBackPressed();
			}
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		if(v == sideBarButton)
		{
			getSlidingMenu().showBehind();
		}

		if(v == logoutButton)
		{
			showLogoutDialog(this);
		}
		if(v == dialogCancelButton)
		{
			// logoutDialog is set whenever this button exists, because both are created together
			// in showLogoutDialog.
			logoutDialog.dismiss();
		}

		if(v == dialogLogoutButton)
		{
			// The flag is cleared before sign-out so screens that read it afterwards treat the
			// user as signed out.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			//call signout api
			processSignoutRequest();
			launchBroadcastSignOut();

		}
	}

	/**
	 * Launches Broadcast to notify current Activity
	 */
	private void launchBroadcastSignOut() {
		// Drops cached balance, home, filter and sign-in replies so a later session starts without
		// this user's data.
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);

		ObjectCache.getInstance().purge(HomeReplyVO.TAG);

		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);

		ObjectCache.getInstance().purge(SignInReplyVO.TAG);

		ObjectCache.getInstance().purge(
				SignInSecondaryAuthenticationReplyVO.TAG);

		// Receivers registered for the sign-out action are notified; the sign-in screen is then
		// opened with no enter animation and right_left as the exit animation.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);

		Intent signInIntent = new Intent(this, SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);

	}

	private void showLogoutDialog(Activity context)
	{
		// A new dialog and new button references are made on each call, overwriting the previous
		// ones.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);

		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		String logoutMessageText = getResources().getString(R.string.logout_message);
		// The message string is parsed as HTML so any markup in the resource is rendered.
		logoutMessage.setText(Html.fromHtml(logoutMessageText));

		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	/**
	 * Binary replies are ignored by this screen.
	 */
	@Override
	public void taskComplete(byte[] contents, String key, String serviceEndPoint) {

	}

	@Override
	public void taskComplete(String contents, String key) {
		// Only the sign-out reply is acted on, and only by logging; blank content and other keys
		// are ignored.
		if (StringUtils.isNotBlank(contents)) {
			if (key.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			}
		}
	}

	/**
	 * Method to signout the application.
	 */
	private void processSignoutRequest() {
		// When both replies are cached, the secondary-authentication one wins because it is
		// checked second.
		SignInReplyVO aSignInReplyVO = null;

		Object signInReplyVO = ObjectCache.getInstance().fetch(
				SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = ((SignInReplyVO) signInReplyVO);
		}

		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(
				SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null
				&& signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = ((SignInReplyVO) signInSecAuthReplyVO);
		}

		/* fetch user agent from cache */
		String userAgentVal = (String) ObjectCache.getInstance().fetch(
				Constants.Common.KEY_DEVICE_USER_AGENT);

		// A request is sent only when a sign-in reply and a cached User exist and the device has
		// connectivity; otherwise no call is made.
		if( aSignInReplyVO != null )
		{
			AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(
					aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getSessionToken(),
					aSignInReplyVO.getProgramId());
			if (aSignoutRequestVO != null)
			{
				IPrincipal aPrincipal = null;

				Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser != null && anUser instanceof User) {
					aPrincipal = ((IPrincipal) anUser);
				}
				if (aPrincipal != null)
				{
					ConnectionUtils connection = new ConnectionUtils( getApplicationContext());
					if(connection != null)
					{
						if( connection.checkConnectivity() )
						{
							// This activity is the callback, so the reply comes back through
							// taskComplete(String, String) under KEY_SIGN_OUT; the endpoint comes
							// from a string resource.
							AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									this, aSignoutRequestVO.valuePairs(aPrincipal),
									Constants.SignOutRequest.KEY_SIGN_OUT,
									userAgentVal, getString(R.string.mobile_mediation_service_endpoint))
									.execute();
							if (asyncTaskExecutor != null)
							{
								Log.d(TAG, "Async task executed");
							}
						}
						else
						{
							// With no network, the error page replaces the main layout; the
							// message resource is found by name, built from the error prefix plus
							// the internet-connection code, in this package's string resources.
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));
							String errorCode = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							int resourceId = getResources().getIdentifier(errorCode, "string", getPackageName());
							String errorMessageTextlocal = getResources().getString(resourceId);
							errorMessageText.setText(errorMessageTextlocal);
						}
					}
				}
			}
		}
	}
}
