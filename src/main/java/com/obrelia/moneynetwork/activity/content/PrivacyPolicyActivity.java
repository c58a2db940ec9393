/*
 * Shows the privacy policy page in a full-screen WebView, with the app's sliding side menu
 * attached behind it and the brand images applied to the header bars. onCreate builds the menu,
 * sends an analytics screen hit, hides the side-bar and logout buttons, then loads the policy
 * address; a progress bar stays up until the WebView client reports the page finished. The menu
 * key can still open the side menu through onKeyUp, and the back key closes an open menu before
 * leaving the screen. The two task callbacks only log or do nothing.
 */
package com.obrelia.moneynetwork.activity.content;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;

import java.util.HashMap;

/**
 * Privacy Policy activity.
 * 
 *
 */
public class PrivacyPolicyActivity extends SlidingFragmentActivity implements AsynchronousTaskCallback{

	/** Reference to the class name.*/
	public static final String TAG=PrivacyPolicyActivity.class.getCanonicalName();
	/**
	 * WebView for the page content.
	 */
	private WebView content = null;
	/**
	 * Instance variable for SideBar Menu Button.
	 */
	private ImageView sideBarButton=null;
	/**
	 * Instance variable for Logout Button.  
	 */	
	private ImageView logoutButton=null;
	/**
	 * Instance variable for Menu Top NavigationBar  
	 */
	private ImageView navBarImage=null;
	/**
	 * Instance variable for Menu Left Vertical NavigationBar  
	 */
	private ImageView vertNav1=null;
	/**
	 * Instance variable for Menu Right Vertical NavigationBar  
	 */
	private ImageView vertNav2=null;
	/**
	 * Header screen title text.
	 */
	private TextView headerScreenText;
	/**
	 * Progress bar of the screen.
	 */
	private ProgressBar progressBar;
	/**
	 * Main layout of the screen.
	 */
	private LinearLayout mainLayout;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);
		
		// The menu fragment gets this class's canonical name under KEY_PREVIOUS_ACTIVITY, so it
		// can tell which screen opened it.
		Bundle fragBundle = new Bundle();
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment fragment= new MenuListFragment();
		fragment.setArguments(fragBundle);		
		
	    // set the Behind View
	    setBehindContentView(R.layout.frame);
	    // The replace targets R.id.frame, which exists only after setBehindContentView has
	    // inflated the frame layout on the line above.
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.commit();

	    // customize the SlidingMenu
	    setSlidingActionBarEnabled(true);    
	    getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
	    getSlidingMenu().setShadowDrawable(R.drawable.shadow);
	    getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
	    getSlidingMenu().setBehindScrollScale(0.25f);
	    getSlidingMenu().setTouchModeAbove(2); 
	    getSlidingMenu().setTouchModeBehind(2);
	    
		SignInReplyVO aSignInReplyVO = null;				
		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if((signInReplyVO != null) && (signInReplyVO instanceof SignInReplyVO)){
			aSignInReplyVO = (SignInReplyVO)signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);		
		if((signInSecAuthReplyVO != null) && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)){
			aSignInReplyVO = (SignInReplyVO)signInSecAuthReplyVO;
		}
		
		
		// The tracker is configured before the hit is sent, and no sign-in check guards this, so
		// every creation of the screen reports a view.
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		// "&t" sets the hit type to an app view and "&cd" names the screen being reported.
		hitParameters.put("&t", "appview");
		hitParameters.put("&cd", Constants.ReportPages.PRIVACY_POLICY_TERMS_COND_PAGE);	 
		GoogleAnalyticsTracker.sendScreen(hitParameters);


		navBarImage=(ImageView)findViewById(R.id.navBar);
		vertNav1=(ImageView)findViewById(R.id.vertNavBar1);
		vertNav2=(ImageView)findViewById(R.id.vertNavBar2);		
		/** Resolution for side bar menu button.*/
		sideBarButton=(ImageView) findViewById(R.id.sidebar_button);
		/** Resolution for Logout Button.*/
		logoutButton=(ImageView) findViewById(R.id.logout);
		/**Fetching data from SharedPreferences **/
		SharedPreferences contentURLSettings=getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,0);
		// Each image address comes from the content-URL preferences and is null when its key was
		// never stored; both vertical bars use the same nav image.
		new AssortedUtils(this).DisplayBrandImage(navBarImage , contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null) ,BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1 , contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null) ,BrandContentType.NAV.getCode());	
		new AssortedUtils(this).DisplayBrandImage(vertNav2 , contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null) ,BrandContentType.NAV.getCode());	
		new AssortedUtils(this).DisplayBrandImage(sideBarButton , contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null) ,BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
		// The side-bar button is hidden and gets no click listener, so the menu key in onKeyUp is
		// the only way shown here to open the side menu.
		sideBarButton.setVisibility(View.GONE);
		/** Resolution for Text.*/
		headerScreenText=(TextView)findViewById(R.id.headerscreentext);
		/**Setting Headscreen text **/
		headerScreenText.setText(getResources().getString(R.string.signin_privacy_policy));	
		
		/** Resolution for progressBar.*/
		progressBar=(ProgressBar)findViewById(R.id.progressBarFaq);
		// The bar is made invisible here and then shown again below once the WebView is set up.
		progressBar.setVisibility(View.INVISIBLE);

		/**Main Layout*/
		mainLayout=(LinearLayout)findViewById(R.id.mainPage);
		
		// The logout button is hidden and has no listener, so this screen never starts a sign-out.
		logoutButton.setVisibility(View.GONE);
		content = (WebView) findViewById(R.id.faqContent);	
		content.getSettings().setJavaScriptEnabled(true);         
        content.requestFocus(View.FOCUS_DOWN);
       
        /**Setting Progress Dialog visible*/
        progressBar.setVisibility(View.VISIBLE);
        // The content stays hidden until onPageFinished, so the user sees only the progress bar
        // while the page loads.
        mainLayout.setVisibility(View.GONE);
        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms out to fit the screen.
        content.getSettings().setLoadWithOverviewMode(true);
        content.getSettings().setUseWideViewPort(true);
        /** browser should intercept URL requests*/
        content.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
        	// The activity's content field is passed on instead of the view argument; this client
        	// is set only on that WebView, so both name the same view.
        	super.onPageFinished(PrivacyPolicyActivity.this.content, url);
        	/**Setting Progress Dialog gone*/
        	progressBar.setVisibility(View.GONE);
        	mainLayout.setVisibility(View.VISIBLE);
        }
        });
		// The address comes from a string resource, so changing the policy page needs no code
		// change.
		content.loadUrl(getResources().getString(R.string.privacy_policy_endpoint));
	}

    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume(){
    	super.onResume();
    }
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
    @Override
	public void onPause(){
		super.onPause();		
	}
    /*
     * Override the back key functionality.
     */ 
	@Override
	public void onBackPressed() {
		// The default handling finishes this activity and returns to the previous screen.
		super.onBackPressed();
	}
	/*
	 * Override the menu key and back key functionality.
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
	    // The menu key always opens the side menu, even though its button is hidden.
	    if ( keyCode == KeyEvent.KEYCODE_MENU ) {
	    	getSlidingMenu().showBehind();
	    	
	    } else if ( keyCode == KeyEvent.KEYCODE_BACK ) {
	    		// Back first closes an open side menu; only when the menu is already closed does
	    		// it leave the screen.
	    		if (getSlidingMenu().isBehindShowing()) {
	    			getSlidingMenu().showAbove();
	    		}else {
	    			onBackPressed();	            
				}    	    		
	    	}
	    // Back always returns true, so the event counts as handled; for the menu key or any other
	    // key, the result comes from the superclass.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode,event);		
	}

	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.task.AsynchronousTaskCallback#taskComplete(java.lang.String, java.lang.String)
	 */
	@Override
	public void taskComplete(final String httpResponse, final String apiName) {		
		// Only a non-blank sign-out response is logged; this screen sends no request of its own.
		if(StringUtils.isNotBlank(httpResponse)) {
			if(apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			}
		} 
	}
 
    
	/**
	 * Byte-array results are ignored on this screen.
	 */
	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
	}
}
