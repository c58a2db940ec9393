/*
 * Shows the screen a user reaches when they cannot sign in, offering three routes: creating a user
 * name and password through card holder validation, recovering a user name, and recovering a
 * password. onCreate reports the screen view to analytics, builds the layout, puts a
 * MenuListFragment into the sliding menu's behind view, loads brand images from stored content
 * URLs, and enables or disables the sliding menu based on AssortedUtils.checkFeatureList. The
 * activity is the click listener for every tappable view, and onClick routes on the view id. The
 * aCommonUtils field set in onCreate is read again by onKeyUp.
 */
package com.obrelia.moneynetwork.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.activity.register.ValidateCardHolderActivity;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

import java.util.HashMap;

/**
 * This activity represents the trouble sign in page. It offers links to
 * create a user name and password, recover a forgotten user name and
 * recover a forgotten password.
 *
 */
public class TroubleSignInActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Passed to the menu fragment under KEY_PREVIOUS_ACTIVITY in onCreate.
	 */
	public static String TAG = TroubleSignInActivity.class.getCanonicalName();
	
	private TextView 	headerText,
						registerUser,
						forgotUserName,
						forgotPassword;
	private ImageView 	sideBarButton = null,
						logoutButton = null;
	/**
	 * Assigned in onCreate and read by onKeyUp, which repeats the feature-list check on each key
	 * release.
	 */
	private AssortedUtils aCommonUtils = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// check the value of the sign in reply vo object from the cache
		Object signInCheck = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		// instanceof is false for null, so a missing cache entry skips the block.
		if (null != signInCheck && signInCheck instanceof SignInReplyVO) {
			SignInReplyVO replyVO = (SignInReplyVO) signInCheck;
		}
		
		// check the value of the sign in secondary authentication reply vo object from the cache
		Object authCheck = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (null != authCheck && authCheck instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO replyVO = (SignInReplyVO) authCheck;
		}
		
		// send the information to google analytics
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		HashMap<String, String> customParameters = new HashMap<String, String>();
		// In the analytics hit, "&t" set to "appview" marks it as a screen view and "&cd" carries
		// the page name.
		customParameters.put("&t", "appview");
		customParameters.put("&cd", Constants.ReportPages.TROUBLE_SIGNIN_PAGE);
		GoogleAnalyticsTracker.sendScreen(customParameters);
		
		// Window features must be requested before setContentView; Android throws if content has
		// already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trouble_signin);
		setBehindContentView(R.layout.frame);
		
		Bundle bundle = new Bundle();
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment menuFragment = new MenuListFragment();
		// Arguments are set before the fragment is committed, because a fragment's arguments
		// cannot be changed once it is attached.
		menuFragment.setArguments(bundle);
		setBehindContentView(R.layout.frame);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// R.id.frame is the container inside the behind view set above, so the menu fragment fills
		// the sliding panel.
		transaction.replace(R.id.frame, menuFragment);
		transaction.commit();
		
		setSlidingActionBarEnabled(true);		
		
		// customize the sliding menu
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView)findViewById(R.id.sidebar_button);
		logoutButton = (ImageView)findViewById(R.id.logout);
		
		// retrieve the brand images and insert them into the image views
		SharedPreferences urlSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);
		new AssortedUtils(TroubleSignInActivity.this).DisplayBrandImage(navBarImage, urlSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		// Both vertical nav bars are drawn from the same KEY_NAV_IMAGE URL.
		new AssortedUtils(TroubleSignInActivity.this).DisplayBrandImage(vertNav1, urlSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(TroubleSignInActivity.this).DisplayBrandImage(vertNav2, urlSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(TroubleSignInActivity.this).DisplayBrandImage(sideBarButton, urlSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(TroubleSignInActivity.this).DisplayBrandImage(logoutButton, urlSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
		
		// disable the side menu if the feature is not in the feature list
		aCommonUtils = new AssortedUtils(TroubleSignInActivity.this);
		// When the check passes, the menu opens by touch and by the sidebar button; otherwise
		// sliding is turned off and the button is set GONE, so it takes no layout space and gets
		// no listener.
		if (aCommonUtils.checkFeatureList()) {
			getSlidingMenu().setTouchModeAbove(1);
			getSlidingMenu().setTouchModeBehind(0);
			sideBarButton.setVisibility(View.VISIBLE);
			sideBarButton.setOnClickListener(this);
		} else {
			// touch mode 2: sliding by touch disabled
			getSlidingMenu().setTouchModeAbove(2);
			getSlidingMenu().setTouchModeBehind(2);
			sideBarButton.setVisibility(View.GONE);
		}
		
		// Hidden whatever the feature check returns, even though its brand image was loaded above.
		logoutButton.setVisibility(View.GONE);
		
		// customize the header text view
		headerText = (TextView) findViewById(R.id.headerscreentext);
		headerText.setText(R.string.trouble_signin_header);
		
		// get the views from the layout 
		registerUser = (TextView) findViewById(R.id.createusernamepassword);
		forgotUserName = (TextView) findViewById(R.id.forgotusername);
		forgotPassword = (TextView) findViewById(R.id.forgotpassword);
		
		// set the on click listeners 
		registerUser.setOnClickListener(this);
		forgotUserName.setOnClickListener(this);
		forgotPassword.setOnClickListener(this);
		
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
		// MENU opens the menu only when the feature check passes. BACK first closes an open menu,
		// and only otherwise leaves the screen via onBackPressed. With the check failing, MENU
		// falls through to super.
		if (keyCode == KeyEvent.KEYCODE_MENU && aCommonUtils.checkFeatureList()) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing() && aCommonUtils.checkFeatureList()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		// Every BACK release returns true, so it is not passed on; other keys return whatever
		// super.onKeyUp gives.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		
		Intent intent;
		
		switch (view.getId()) {
		// Only reachable when the feature check passed, since that is the only branch that sets
		// the listener on this button.
		case R.id.sidebar_button: {
			getSlidingMenu().showBehind();					
		}
		break;
		
		case R.id.createusernamepassword: {
			
			intent = new Intent(TroubleSignInActivity.this, ValidateCardHolderActivity.class);
			
			overridePendingTransition(0, R.anim.right_left);
			startActivity(intent);
			
		} break;
		
		case R.id.forgotusername: {
			
			intent = new Intent(TroubleSignInActivity.this, ForgotUserNameActivity.class);
			
			overridePendingTransition(0, R.anim.right_left);
			startActivity(intent);
			
		} break;
		
		case R.id.forgotpassword: {
			
			intent = new Intent(TroubleSignInActivity.this, ForgotPasswordActivity.class);
			
			overridePendingTransition(0, R.anim.right_left);
			startActivity(intent);
			
		} break;
		
		default:
			break;
		}
		
	}
	
}
