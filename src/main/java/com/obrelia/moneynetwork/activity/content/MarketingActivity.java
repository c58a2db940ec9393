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
import com.obrelia.moneynetwork.TripleDESEncryptor;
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
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.MarketingReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.util.HashMap;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Marketing activity.
 * 
 *
 */
public class MarketingActivity extends SlidingFragmentActivity implements View.OnClickListener,AsynchronousTaskCallback{
	
	/** Reference to the class name.*/
	public static final String TAG=MarketingActivity.class.getCanonicalName();		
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
	 * Instance variable for Logout Dialog Cancel Button.  
	 */
	private Button dialogCancelButton=null;
	/**
	 * Instance variable for Logout Dialog Logout Button.  
	 */
	private Button dialogLogoutButton=null;
	/**
	 * Instance variable for LogoutDialog.  
	 */
	private Dialog logoutDialog=null;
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
	/**
	 * Error page layout.
	 */
	private LinearLayout errorLayout;
	/**
	 * Title name TextView.
	 */
	private TextView errorTitleText;
	/**
	 * TextView for error message.
	 */
	private TextView errorMessageText;
	/**
	 * Try Again Button.
	 */
	private LinearLayout errorButton;
	/**
	 * Variable to store the MarketingReplyVO value
	 */
	private MarketingReplyVO aMarketingReplyVO = null;
	/**
	 * Key algorithm used to decrypt stored values
	 */
	private static String ENCRYPTION_KEY_TYPE= "DESede";
	/**
	 * A Private value SecretKeySpec
	 */
	private SecretKeySpec keySpec;
	/**
	 * A Private value IvParameterSpec
	 */
	private IvParameterSpec ivParam;
	/**
	 * A Private value of Encrypted String
	 */
	private String encryptKey;
	/**
	 * A Private value of Encrypted Salt string
	 */
	private String encryptSalt;
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);
		
		Bundle fragBundle = new Bundle();
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		MenuListFragment fragment= new MenuListFragment();
		fragment.setArguments(fragBundle);		
		
	    // set the Behind View
	    setBehindContentView(R.layout.frame);
	    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.commit();

	    // customize the SlidingMenu
	    setSlidingActionBarEnabled(true);
	    getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
	    getSlidingMenu().setShadowDrawable(R.drawable.shadow);
	    getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
	    getSlidingMenu().setBehindScrollScale(0.25f);
	    getSlidingMenu().setTouchModeAbove(1); 
	    getSlidingMenu().setTouchModeBehind(0);
	    /**Fetch startup encryption string*/
		String startupEncryptKey = (String)ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_ENCRYPTION);
		String[] parts = startupEncryptKey.split("\\$");
		if(parts.length>1){
			encryptSalt = parts[1];
			encryptKey = parts[2];
			}
		/**Key to encrypt and decrypt**/
		keySpec = new SecretKeySpec(encryptKey.getBytes(), ENCRYPTION_KEY_TYPE);
		/**Use the salt as your IV**/
		ivParam = new IvParameterSpec(new byte[]{(byte)encryptSalt.charAt(0),(byte)encryptSalt.charAt(1),(byte)encryptSalt.charAt(2),(byte)encryptSalt.charAt(3),
			(byte)encryptSalt.charAt(4),(byte)encryptSalt.charAt(5),(byte)encryptSalt.charAt(6),(byte)encryptSalt.charAt(7)});
		
		/* Getting the reference to the MarketingReplyVO*/
		 aMarketingReplyVO = (MarketingReplyVO)getIntent().getSerializableExtra(MarketingReplyVO.TAG);	
		 navBarImage=(ImageView)findViewById(R.id.navBar);
		 vertNav1=(ImageView)findViewById(R.id.vertNavBar1);
		 vertNav2=(ImageView)findViewById(R.id.vertNavBar2);		
		/** Resolution for side bar menu button.*/
		sideBarButton=(ImageView) findViewById(R.id.sidebar_button);
		/** Resolution for Logout Button.*/
		logoutButton=(ImageView) findViewById(R.id.logout);
		/**Fetching data from SharedPreferences **/
		SharedPreferences contentURLSettings=getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,0);
		new AssortedUtils(this).DisplayBrandImage(navBarImage , contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null) ,BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1 , contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null) ,BrandContentType.NAV.getCode());	
		new AssortedUtils(this).DisplayBrandImage(vertNav2 , contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null) ,BrandContentType.NAV.getCode());	
		new AssortedUtils(this).DisplayBrandImage(sideBarButton , contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null) ,BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
		SignInReplyVO aSignInReplyVO = null;
		/** Getting SignInReplyVO object.*/		
		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if((signInReplyVO != null) && (signInReplyVO instanceof SignInReplyVO)){
			aSignInReplyVO = (SignInReplyVO)signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);		
		if((signInSecAuthReplyVO != null) && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)){
			aSignInReplyVO = (SignInReplyVO)signInSecAuthReplyVO;
		}
		/**Only signed-in users get analytics reporting and the logout button **/
		if(Constants.SingInChecking.CHECK_SIGN_IN){
			/**Sending Marketing Screen for Google Analytics reporting**/
			GoogleAnalyticsTracker.configureGoogleAnalytics(this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "appview");
			hitParameters.put("&cd", Constants.ReportPages.MARKETING_PAGE);
			GoogleAnalyticsTracker.sendScreen(hitParameters);  
			Constants.Common.APP_EXISTS=Constants.Common.NOK;			
			/** OnClickListener for Logout Button.*/
			logoutButton.setOnClickListener(MarketingActivity.this);
		}else{
			logoutButton.setVisibility(View.GONE);
		}
		/** OnClickListener for side menu bar button.*/
		sideBarButton.setOnClickListener(this);
		
		/** Resolution for Text.*/
		headerScreenText=(TextView)findViewById(R.id.headerscreentext);
		/**Setting Headscreen text **/
		headerScreenText.setText(aMarketingReplyVO.getTitle());	
		/** Resolution for progressBar.*/
		progressBar=(ProgressBar)findViewById(R.id.progressBarFaq);
		progressBar.setVisibility(View.INVISIBLE);	
		/**Main Layout*/
		mainLayout=(LinearLayout)findViewById(R.id.mainPage);
		/**Error Layout*/
		errorLayout=(LinearLayout)findViewById(R.id.errorPage);	
		/**Error Text*/
		errorTitleText=(TextView)findViewById(R.id.errorTitle);
		/**Error Message*/
		errorMessageText=(TextView)findViewById(R.id.error_message);
		/**Try Again Button*/
		errorButton=(LinearLayout)findViewById(R.id.tryAgainButton);
		/**OnClickListener for Error try Again button*/		
		errorButton.setOnClickListener(this);		
		
		content = (WebView) findViewById(R.id.faqContent);	
		content.getSettings().setJavaScriptEnabled(true);         
        content.requestFocus(View.FOCUS_DOWN);
		String marketingVOUrl = null;
		String newUrl = null;
		String url = null;
		marketingVOUrl = aMarketingReplyVO.getUrl();
		
		if(aSignInReplyVO != null) {
			String brandName = aSignInReplyVO.getBrandName();
			if(StringUtils.isNotBlank(brandName)){
				newUrl = getResources().getString(R.string.marketing_endpoint).concat(brandName);
			}
		} else {
			SharedPreferences accountTokenSettings = getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, 0);
			if(accountTokenSettings != null) {
				String brand = accountTokenSettings.getString(Constants.Preferences.USER_BRAND_NAME, null);
				try {
					byte[] base64decodedSecretData = Base64.decodeBase64(brand.getBytes());
					brand = new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam),"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					brand = null;
				}
				if(StringUtils.isNotBlank(brand)){
					newUrl = getResources().getString(R.string.marketing_endpoint).concat(brand);
				}
			}
		}
		if((newUrl != null) && (marketingVOUrl != null)){
			url = newUrl.concat("/").concat(marketingVOUrl);
		}
       
        /**Setting Progress Dialog visible*/
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        /** browser should intercept URL requests*/
        content.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(MarketingActivity.this.content, url);
        	/**Setting Progress Dialog gone*/
        	progressBar.setVisibility(View.GONE);
        	mainLayout.setVisibility(View.VISIBLE);
        }
        });
        if(url != null) {        	
        	content.loadUrl(url);
		} else {
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		}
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
	    if ( keyCode == KeyEvent.KEYCODE_MENU ) {
	    	getSlidingMenu().showBehind();
	    	
	    } else if ( keyCode == KeyEvent.KEYCODE_BACK ) {
	    		if (getSlidingMenu().isBehindShowing()) {
	    			getSlidingMenu().showAbove();
	    		}else {
	    			onBackPressed();	            
				}    	    		
	    	}
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode,event);		
	}
	/**
	 * Handling OnClickListener.
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View view) {
		/** code which needs to be executed.*/
		if(view == sideBarButton){
			getSlidingMenu().showBehind();
		}
		if(view == logoutButton){
			/** Method for showing the Logout Dialog.*/
			showLogoutDialog(this);
		}
		if(view == dialogCancelButton){
			logoutDialog.dismiss();
		}if(view == dialogLogoutButton){
			/**Stop the sign-in checking**/
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			/** Dialog will be dismissed.*/	
			logoutDialog.dismiss();	
			/** Launching Signout Request.*/
			processSignoutRequest();
			/** Method to launch Broadcast Signout.*/
			launchBroadcastSignOut();
		}
		
	}
	
	/**
	 * Method to launch Broadcast Signout.
	 */
	private void  launchBroadcastSignOut(){
		
		/** Remove BalanceReplyVO from cache*/
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		/** Remove HomeActivityVO from cache*/
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		/** Remove FilterActivityVO from cache*/
		ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
		/** Remove SignInReplyVO from cache*/
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		/** Remove SignInSecondaryAuthenticationReplyVO from cache*/
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		/**Broadcast for sign out will be send here to stop service*/
		final Intent broadcastIntent =  new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		sendBroadcast(broadcastIntent);
		/** Redirecting to sign in screen.*/
		final Intent taskIntent = new Intent(this, SignInActivity.class);
		startActivity(taskIntent);
		/** Setting Transition for start Activity.*/
		overridePendingTransition(0,R.anim.right_left);
	}
	/**
	 * Method for showing the Logout Dialog.
	 * @param context of the Activity
	 */
	private void showLogoutDialog(Activity context){
		/** New Dialog is created.*/ 
		logoutDialog=new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** Setting attribute for logout panel.*/
		logoutDialog.setContentView(R.layout.logout_panel);  			
		//Resolution for Logout dialog Cancel Button
				dialogCancelButton=(Button)logoutDialog.findViewById(R.id.logout_cancel_button);
	    /** Resolution for Logout Dialog LogoutButton.*/
	    dialogLogoutButton=(Button)logoutDialog.findViewById(R.id.logout_ok_button);
	    TextView  logoutMessage=(TextView)logoutDialog.findViewById(R.id.signOutMessage);
	    logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
	    /** OnClickListener for Cancel button.*/
	  	dialogCancelButton.setOnClickListener(this);
	    /** OnClickListener for Logout button.*/
	  	dialogLogoutButton.setOnClickListener(this);
	    /** Dialog is shown.*/
	    logoutDialog.show();   
	}
	/* (non-Javadoc)
	 * @see com.obrelia.moneynetwork.task.AsynchronousTaskCallback#taskComplete(java.lang.String, java.lang.String)
	 */
	@Override
	public void taskComplete(final String httpResponse, final String apiName) {		
		if(StringUtils.isNotBlank(httpResponse)) {
			if(apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {

				Log.d(TAG, "SignOut API Response");
			}
		} 
	}    
    
	/**
	 * Method to Process Signout Request.
	 */
	private void processSignoutRequest() {
		
		SignInReplyVO aSignInReplyVO = null;		
		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if((signInReplyVO != null) && (signInReplyVO instanceof SignInReplyVO)){
			aSignInReplyVO = (SignInReplyVO)signInReplyVO;
		}
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);		
		if((signInSecAuthReplyVO != null) && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)){
			aSignInReplyVO = (SignInReplyVO)signInSecAuthReplyVO;
		}
		final String userAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);		
		if(aSignInReplyVO != null) {
			/** Creating SignoutRequestVO object.*/
			final AbstractRequestVO aSignoutRequestVO= new SignOutRequestVO(aSignInReplyVO.getAccountToken(),aSignInReplyVO.getSessionToken(),aSignInReplyVO.getProgramId());
			/** Creating User object.*/
			if(aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;
				final Object anUser=ObjectCache.getInstance().fetch(User.TAG);
				if((anUser!=null)&&(anUser instanceof User)){
					aPrincipal=(IPrincipal) anUser;
				}
				if(aPrincipal != null) {
					/** Creating object for ConnectionUtils.*/
					ConnectionUtils connection= new ConnectionUtils(getApplicationContext()); 
					/** Checking if connection != null.*/
					if(connection != null) {
						/** Checking if ConnectivityAvailable.*/
						if(connection.checkConnectivity()) {

							/** Setting Async task Executor.*/
							final AsynchronousTaskExecutor asyncTaskExecutor= (AsynchronousTaskExecutor)
							new AsynchronousTaskExecutor(this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent, getString(R.string.mobile_mediation_service_endpoint)).execute();
							if(asyncTaskExecutor != null) {
								/** Setting Async task Executor.*/
								Log.d(TAG, "Async task executed");
							}
						}else {
							/**Setting Progress Dialog gone*/
							progressBar.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							/**Show ErrorLayout*/
							errorLayout.setVisibility(View.VISIBLE);
							/**Setting Error text*/
							errorTitleText.setText(getResources().getString(R.string.error_title));
							/** Constructing resource identifier.*/
							final StringBuilder errorCode = new StringBuilder(String.valueOf(Constants.ErrorCode.ERROR_CODE_PREFIX)).append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION);
							int resId = getResources().getIdentifier(errorCode.toString(), "string", getPackageName());
							/** Getting Error message String.*/
							final String errorMessage = getResources().getString(resId);
							/**Error message*/
							errorMessageText.setText(errorMessage);
						}		
					}		
				}		
			}
		} 
	}

	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
	}
}
