/*
 * Shows the quick view home screen: a balance line, up to four latest transactions and an optional
 * marketing banner, in a signed-out or signed-in form chosen by the global
 * Constants.SingInChecking.CHECK_SIGN_IN flag. onCreate decrypts the stored tokens with a Triple
 * DES key and IV built from a cached startup value, binds the views and starts a fetch. Each fetch
 * reuses a reply cached in ObjectCache unless refresh is set. Otherwise it signs a request body
 * with the cached MAC key and runs an AsynchronousTaskExecutor. Replies come back through
 * taskComplete to be parsed, cached and rendered, and sourceAPI tells the retry button which
 * request to repeat.
 */
package com.obrelia.moneynetwork.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.content.MarketingActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.activity.profile.CommunicationPrefActivity;
import com.obrelia.moneynetwork.adapter.QuickViewAdapter;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.gesture.SimpleGestureDetector;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.parser.BalanceReplyParser;
import com.obrelia.moneynetwork.parser.HomeReplyParser;
import com.obrelia.moneynetwork.parser.MarketingReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.task.AsynchronousTaskGetExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.util.time.DateFormatUtils;
import com.obrelia.moneynetwork.util.time.FastDateFormat;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.TransactionType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserPreference;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.MarketingReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.reply.TransactionReplyVO;
import com.obrelia.moneynetwork.vo.reply.UserProfileReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.BalanceRequestVO;
import com.obrelia.moneynetwork.vo.request.HomeRequestVO;
import com.obrelia.moneynetwork.vo.request.SetCommunicationPreferenceRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;
import com.google.analytics.tracking.android.Fields;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * QuickViewActivity
 * 
 * holds the control event handlers for viewing the Quick view content
 */
public class QuickViewActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback {
    /** The TAG. */
    public static final String TAG = QuickViewActivity.class.getCanonicalName();
    
    /** The balance text. */
    private TextView quickBalance;
    
    /** The balance as date text. */
    private TextView quickBalanceDate;
    
    /** The main layout. */
    private ScrollView mainLayout;
    
    /** The error layout. */
    private LinearLayout errorLayout;
    
    /** The error title text. */
    private TextView errorTitleText;
    
    /** The error message text. */
    private TextView errorMessageText;
    
    /** The error button. */
    private LinearLayout errorButton;
    
    /** The user name text. */
    private TextView userNameText;
    
    /** The expand list. */
    private ListView expandList = null;
    
    /** The progress bar quick view. */
    private ProgressBar progressBarQuickView;
    
    /** The more activity. */
    private RelativeLayout moreActivity;
    
    /** The quick settings. */
    private RelativeLayout quickSettings;
    
    /** The sideBar button. */
    private ImageView sideBarButton = null;
    
    /** The logout button. */
    private ImageView logoutButton = null;
    
    /** The dialog cancel button. */
    private Button dialogCancelButton = null;
    
    /** The dialog logout button. */
    private Button dialogLogoutButton = null;
    
    /** The dialog exit ok. */
    private Button dialogExitOk = null;
    
    /** The dialog exit cancel. */
    private Button dialogExitCancel = null;
    
    /** The takeme there. */
    private Button takemeThere = null;
    
    /** The remindme later. */
    private Button remindmeLater = null;
    
    /** The logout dialog. */
    private Dialog logoutDialog = null;
    
    /** The exit dialog. */
    private Dialog exitDialog = null;
    
    /** The session timeout dialog. */
    private Dialog sessionTimeoutDialog = null;
    
    /** The consent capture dialog. */
    private Dialog consentCaptureDialog = null;
    
    /** The consent cap remindme. */
    private Button consentCapRemindme = null;
    
    /** The consent cap take now. */
    private Button consentCapTakeNow = null;
    
    /** The session title. */
    private TextView sessionTitle = null;
    
    /** The session text. */
    private TextView sessionText = null;
    
    /** The session timeout closebutton. */
    private Button sessionTimeoutCloseButton = null;
    
    /** The balance bar. */
    private RelativeLayout balanceBar;
    
    /** The refresh button. */
    private Button refreshButton = null;
    
    /** The header screen text. */
    private TextView headerScreenText;
    
    /** The view all. */
    private String viewAll = null;
    
    /** The view balance. */
    private String viewBalance = null;
    
    /** The acct token. */
    private String acctToken = null;
    
    /** The program id. */
    private String programId = null;
    
    /** The user name. */
    private String userName = null;
    
    /** Whether the activity was launched from sign in. */
    private boolean fromSignIn = false;
	/** The initialization vector built from the encryption salt */
    private IvParameterSpec ivParam;
    
    /** The triple DES secret key built from the encryption key */
    private SecretKeySpec keySpec;   
    
	/** The TripleDES encryption key */
    private String encryptKey;
    
    /** The TripleDES encryption salt */
    private String encryptSalt;
    
    /**
     * JCA algorithm name for Triple DES. onCreate builds keySpec with it, and that key spec plus
     * ivParam go to TripleDESEncryptor.decrypt for the stored tokens and user names.
     */
    private static String ENCRYPTION_KEY_TYPE = "DESede";
    
    /** The Source API. */
    private String sourceAPI = null;
    
    /** The UserProfileReplyVO */
    private UserProfileReplyVO aUserProfileReplyVO;
    
    /** The SignInReplyVO */
    private SignInReplyVO aSignInReplyVO = null;
    
    /** The Marketing Content Layout */
    private RelativeLayout marketingContentLayout = null;
    
    /** The Marketing Content Title */
    private TextView marketingTitleText = null;
    
    /** The Marketing Content */
    private TextView marketingContentText = null;
    
    /** The Marketing Content URL */
    private String marketingContentUrl = null;
    
    /** The MarketingReplyVO */
    private MarketingReplyVO anMarketingReplyVO = null;
    
    /** The nav bar image. */
    private ImageView navBarImage = null;
    
    /** The first vertical nav image. */
    private ImageView vertNav1 = null;
    
    /** The second vertical nav image. */
    private ImageView vertNav2 = null;
    
    /** The request body */
    private String requestBody = null;
    
    /** The Http Header TimeStamp Message Signature. */
    private String httpHeaderTimeStamp = null;
    
    /** The  Message Signature. */
    private String messageSignatureSignIn = null;

	/** The MAC key fetched from cache */
	private String serverMacKey = null;
	
	/** The Device Finger Print. */
	private String deviceFingerPrint = null;
	
	/** The flag to indicate the firsttime sign in */
	private boolean firstTimeSignIn = false;
	
	/** The  e-consent Settings. */
    private SharedPreferences eConsentSettings = null; 

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        // The no-title feature is requested here because Android accepts requestWindowFeature only
        // before content is set, and every setContentView call in this method comes after this
        // line.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /** Retrieve the View All and View Balance values from the Preferences */
        SharedPreferences appSettingsPref = getSharedPreferences(Constants.Preferences.APP_SETTINGS_PREF, 0);
        // Both settings are compared later against the one-character string "Y". A missing key
        // yields null, which every branch treats like any value other than "Y".
        viewAll = appSettingsPref.getString(Constants.Preferences.SETTINGS_VIEW_ALL, null);
        viewBalance = appSettingsPref.getString(Constants.Preferences.SETTINGS_VIEW_BALANCE, null);
        
		/** Retrieve the Account and Program Token id from the Preferences */
		SharedPreferences accountTokenSettings = getSharedPreferences(Constants.Preferences.ACCOUNT_PREF, 0);
		
		/** Retrieve the encryption key and salt string values from cache */
		String startupEncryptKey = (String)ObjectCache.getInstance().fetch( Constants.InitialReply.KEY_STARTUP_ENCRYPTION );	
		// The cached startup value is read as '$'-separated fields. With "p$S$K", split gives
		// ["p","S","K"], so parts[1] is the salt and parts[2] the key. Fewer than three fields
		// leave both null, so keySpec and ivParam are not built below.
		if( startupEncryptKey != null )
		{
			// split takes a regular expression, so the dollar sign is escaped. An unescaped "$"
			// would match only the end of input and return the whole string as one part.
			String[] parts = startupEncryptKey.split("\\$");
			if( parts.length > 2 )
			{
				encryptSalt = parts[1];
				encryptKey = parts[2];
			}
		}
		
		/** keySpec and ivParam are the Decryption keys built from the encryptkey and the Encryptsalt */
		if( encryptSalt != null && encryptKey != null )
		{
			// The key bytes come from getBytes() with the platform default charset, so the stored
			// key text maps straight to the key material.
			keySpec = new javax.crypto.spec.SecretKeySpec( encryptKey.getBytes(), ENCRYPTION_KEY_TYPE );
			
			// The IV is the first eight salt characters, each cast to a byte, which matches the
			// 8-byte DESede block. The salt must hold at least eight characters, or charAt throws
			// here outside any try block.
			ivParam = new javax.crypto.spec.IvParameterSpec( new byte[] {(byte)encryptSalt.charAt(0), (byte)encryptSalt.charAt(1), (byte)encryptSalt.charAt(2), (byte)encryptSalt.charAt(3), (byte)encryptSalt.charAt(4), (byte)encryptSalt.charAt(5), (byte)encryptSalt.charAt(6), (byte)encryptSalt.charAt(7) } );
		}
		
        // Both values are stored as Base64 text of ciphertext and are replaced in place below.
        // Afterwards acctToken and programId hold the decrypted UTF-8 text, or the unchanged
        // stored text if decryption threw.
        acctToken = accountTokenSettings.getString(Constants.Preferences.USER_ACCOUNT_TOKEN, null);
		programId = accountTokenSettings.getString(Constants.Preferences.USER_PROGRAM_ID, null);
		
		/** Decrypt the Retrieved account and program token ids */
		if( acctToken != null ) // Account Token id
		{
			try
			{
				// Base64 decoding comes before decryption because the preference holds text. Any
				// exception is only printed, and acctToken then keeps the value read from
				// preferences.
				byte[] base64decodedSecretData = Base64.decodeBase64( acctToken.getBytes() );
				acctToken = new String( TripleDESEncryptor.decrypt( base64decodedSecretData, keySpec, ivParam ),"UTF-8" );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		
		if( programId != null ) // Program Token id
		{
			try
			{
				// Same decode-then-decrypt step as for the account token. On failure programId
				// keeps the stored encoded text.
				byte[] base64decodedSecretData = Base64.decodeBase64( programId.getBytes() );
				programId = new String( TripleDESEncryptor.decrypt( base64decodedSecretData, keySpec, ivParam ),"UTF-8" );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		
        // A calling-intent extra of 10 sets fromSignIn. That flag makes the Back key in onKeyUp
        // open the exit dialog instead of leaving the screen. A missing extra reads as 0.
        int callingIntent = getIntent().getIntExtra( Constants.Common.KEY_CALLING_INTENT, 0 );
        
        if (callingIntent == 10) {
            fromSignIn = true;
        }
        
        // A true firstTimeSignIn extra suppresses the e-consent dialog at the end of the signed-in
        // branch.
        firstTimeSignIn = getIntent().getBooleanExtra( Constants.Common.KEY_FIRSTTIME, false );
        
        // get the sign in reply for the brand name
        Object obj = null;
        // This local hides the field of the same name and is used only for the brand-name
        // analytics dimension in both branches.
        SignInReplyVO aSignInReplyVO = null;

        /** Retrieve the SignInReplyVO from cache */
        obj = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
        if (obj != null && obj instanceof SignInReplyVO) {
        	aSignInReplyVO = (SignInReplyVO) obj;
        }
        
        /* A secondary authentication reply takes precedence */
		obj = ObjectCache.getInstance().fetch( SignInSecondaryAuthenticationReplyVO.TAG );
		// The same two-step lookup, with the secondary reply replacing the primary one, recurs in
		// fetchQuickBalance, fetchContent, processSignoutRequest and setCommunicationPreferences.
		if( obj != null && obj instanceof SignInSecondaryAuthenticationReplyVO )
		{
			aSignInReplyVO = (SignInReplyVO) obj;
		}
        
        // If the user is not signed in
        if (Constants.SingInChecking.CHECK_SIGN_IN == Boolean.FALSE.booleanValue()) {

            // Signed-out screen hit. "&t" is the hit type and "&cd" the screen name, built from
            // the first sidebar location's menu name and the signed-out page label. The brand name
            // fills custom dimension 1 only when it is non-null and non-empty.
            GoogleAnalyticsTracker.configureGoogleAnalytics( this );
            HashMap<String, String> hitParameters = new HashMap<String, String>();
            
            hitParameters.put( "&t", "appview" );
            hitParameters.put( "&cd", SideBarApplication.sLocations[0].getMenuName() + " : " + Constants.ReportPages.SIGNED_OUT );
            if (aSignInReplyVO != null) {
            	if (aSignInReplyVO.getBrandName() != null && !aSignInReplyVO.getBrandName().equals("")) {
                    hitParameters.put(Fields.customDimension(1), aSignInReplyVO.getBrandName() );
                }
            }
            
            GoogleAnalyticsTracker.sendScreen( hitParameters );
        	
            // With viewAll "Y", with or without viewBalance, the full quick_view layout is used,
            // with its transaction list and more-activity row. With only viewBalance "Y", the
            // pre-login layout is used. With neither, the pre-login layout is used with its
            // balance bar hidden. expandList and moreActivity are bound only in the quick_view
            // cases, which are also the only signed-out cases that call fetchQuickContent below.
            if ((viewAll != null) && (viewBalance != null) &&
                (viewAll.equals(String.valueOf('Y'))) && 
                (viewBalance.equals(String.valueOf('Y')))) {
            	
                setContentView(R.layout.quick_view);
                expandList = (ListView) findViewById(R.id.ExpandableListView01);
                moreActivity = (RelativeLayout) findViewById(R.id.moreActivity);
                moreActivity.setOnClickListener(this);
            }
            else if ((viewAll != null) && (viewAll.equals(String.valueOf('Y')))) {
                setContentView(R.layout.quick_view);
                expandList = (ListView) findViewById(R.id.ExpandableListView01);
                moreActivity = (RelativeLayout) findViewById(R.id.moreActivity);
                moreActivity.setOnClickListener(this);
                }
            else if ((viewBalance != null) && (viewBalance.equals(String.valueOf('Y')))) {
                setContentView(R.layout.pre_login_quick_view);
                quickSettings = (RelativeLayout) findViewById(R.id.quickSettings);
                quickSettings.setOnClickListener(this);
            }
            else {
                setContentView(R.layout.pre_login_quick_view);
                RelativeLayout balanceBar = (RelativeLayout) findViewById(R.id.balanceBar);
                balanceBar.setVisibility(View.GONE);
                quickSettings = (RelativeLayout) findViewById(R.id.quickSettings);
                quickSettings.setOnClickListener(this);
            }
            
            // customize the menu list fragment
            Bundle extras = new Bundle();
            extras.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
            MenuListFragment menuFrag = new MenuListFragment();
            menuFrag.setArguments(extras);
            
            // The behind view has to be set before the transaction, so that R.id.frame exists when
            // replace puts the menu fragment into it.
            setBehindContentView(R.layout.frame);
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            t.replace(R.id.frame, menuFrag);
            t.commit();

            // While the menu is dragged, the behind view scrolls a quarter of the distance of the
            // content above it. The touch-mode values are passed to the sliding menu unchanged,
            // and the signed-in branch repeats the same setup.
            setSlidingActionBarEnabled(true);
            getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
            getSlidingMenu().setShadowDrawable(R.drawable.shadow);
            getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
            getSlidingMenu().setBehindScrollScale(0.25f);
            getSlidingMenu().setTouchModeAbove(1);
            getSlidingMenu().setTouchModeBehind(0);
            
            navBarImage = (ImageView)findViewById(R.id.navBar);
            vertNav1 = (ImageView)findViewById(R.id.vertNavBar1);
            vertNav2 = (ImageView)findViewById(R.id.vertNavBar2);
            sideBarButton = (ImageView)findViewById(R.id.sidebar_button);
            logoutButton = (ImageView)findViewById(R.id.logout);
            
			SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);
            // Each branded image URL is read from the content URL preferences together with the
            // brand content type code for its slot. A missing key passes null to
            // DisplayBrandImage.
            new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString( Constants.Common.KEY_BG_IMAGE, null ), BrandContentType.BACKGROUND.getCode());
            new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString( Constants.Common.KEY_NAV_IMAGE, null ), BrandContentType.NAV.getCode());
            new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString( Constants.Common.KEY_NAV_IMAGE, null ), BrandContentType.NAV.getCode());
            new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString( Constants.Common.KEY_MENU_IMAGE, null ), BrandContentType.MENU.getCode());
            new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString( Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null ), BrandContentType.SIGNOUT_LOCK.getCode());
            
            headerScreenText = (TextView) findViewById(R.id.headerscreentext);
            headerScreenText.setText(getResources().getString(R.string.menu_quick_view_title));            
            
            // The main page, error page and progress bar are toggled as a set. Fetches hide the
            // main page and show progress, renders show the main page, and failures show the error
            // page, whose try-again button repeats the request named by sourceAPI.
            mainLayout = (ScrollView) findViewById(R.id.mainPage);
            errorLayout = (LinearLayout) findViewById(R.id.errorPage);
            errorTitleText = (TextView)findViewById(R.id.errorTitle);
            errorMessageText = (TextView)findViewById(R.id.error_message);
            errorButton=(LinearLayout) findViewById(R.id.tryAgainButton);
            errorButton.setOnClickListener(this);
            
            // The progress bar starts invisible, and the fetch started at the end of this branch
            // makes it visible.
            progressBarQuickView = (ProgressBar) findViewById(R.id.progressBarQuickView);
            progressBarQuickView.setVisibility(View.INVISIBLE);
            balanceBar = (RelativeLayout) findViewById(R.id.balanceBar);
            balanceBar.setOnClickListener(this);
            userNameText = (TextView)findViewById(R.id.quickBalanceText);
            quickBalance = (TextView) findViewById(R.id.quickBalanceAmt);
            quickBalanceDate = (TextView) findViewById(R.id.quickBalanceDate);
            sideBarButton.setOnClickListener(this);

            // Signed out, the sign-out lock is hidden and gets no click listener. The signed-in
            // branch shows it and wires it to the logout dialog.
            logoutButton.setVisibility(View.GONE);
            
            /** Retrieve the Marketing Content from the Preferences */          
            String marketingURL = contentURLSettings.getString( Constants.Common.KEY_MARKETING_CONTENT, null );
            
            /** Holds the Marketing Content Title, Description and Image */
			marketingContentLayout = (RelativeLayout) findViewById(R.id.quick_marketing);
			marketingTitleText = (TextView) findViewById(R.id.marketing_header_text);
			marketingContentText = (TextView) findViewById(R.id.marketing_content_text);
            
            // The marketing banner is requested only when a non-blank URL is stored. Otherwise the
            // banner keeps the visibility set in the layout.
            if( marketingURL != null && StringUtils.isNotBlank( marketingURL ) )
            {
            	fetchMarketingContent( marketingURL, BrandContentType.MARKETING.getCode() );	
            }
            
            // Detects swipe right to show the sliding menu   
            final GestureDetector gestureDetector = new GestureDetector( new SimpleGestureDetector( getSlidingMenu() ) );
            
            // When the detector reports a handled gesture on the balance bar, a refreshed fetch
            // runs, chosen by the same viewAll/viewBalance rules as the first load. Returning true
            // consumes the touch, and false lets the view's normal handling, including its click
            // listener, see it.
            balanceBar.setOnTouchListener(new View.OnTouchListener() {
            	
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                	
                    boolean bFlag = false;
                    
                    if (gestureDetector.onTouchEvent( event ) ) {
                    	
                        if ( ( viewAll != null ) && ( viewBalance != null ) &&
                            ( viewAll.equals(String.valueOf('Y'))) &&
                            ( viewBalance.equals(String.valueOf('Y')))) {
                            fetchQuickContent(Boolean.TRUE);
                        }
                        else if ( ( viewAll != null ) && ( viewAll.equals(String.valueOf('Y')))) {
                            fetchQuickContent(Boolean.TRUE);
                        }
                        else if ( ( viewBalance != null ) && ( viewBalance.equals(String.valueOf('Y')))) {
                            fetchQuickBalance(Boolean.TRUE);
                        }
                        else {
                            Log.d(TAG, "Settings not found");
                        }
                        
                        bFlag = true;
                    }
                    
                    return bFlag;
                }
            });

            // Refresh stays hidden until renderContent or renderBalanceContent succeeds and makes
            // it visible.
            refreshButton = (Button) findViewById(R.id.refreshButton);
            refreshButton.setVisibility(View.INVISIBLE);
            refreshButton.setOnClickListener(this);
            
            // Request quick view content
            if ( ( viewAll != null ) && ( viewBalance != null ) &&
                ( viewAll.equals(String.valueOf('Y'))) &&
                ( viewBalance.equals(String.valueOf('Y')))) {
                // The first content load may use the cache because refresh is false. The
                // balance-only path passes true, so it skips any cached balance.
                fetchQuickContent(Boolean.FALSE);
            }
            else if ( ( viewAll != null ) && ( viewAll.equals(String.valueOf('Y')))) {
                fetchQuickContent(Boolean.FALSE);
            }
            else if ( ( viewBalance != null ) && ( viewBalance.equals(String.valueOf('Y')))) {
                fetchQuickBalance(Boolean.TRUE);
            }
            else {
                Log.d(TAG, "Settings not found");
            } 
        }
            
        else if (Constants.SingInChecking.CHECK_SIGN_IN == Boolean.TRUE.booleanValue()) {
        	// If the user is signed in
            GoogleAnalyticsTracker.configureGoogleAnalytics( this );
            HashMap<String, String> hitParameters = new HashMap<String, String>();
            
            hitParameters.put( "&t", "appview" );
            hitParameters.put( "&cd", SideBarApplication.sLocations[0].getMenuName() + " : " + Constants.ReportPages.SIGNED_IN );
            if (aSignInReplyVO != null) {
                if (aSignInReplyVO.getBrandName() != null && !aSignInReplyVO.getBrandName().equals("")) {
                    hitParameters.put(Fields.customDimension(1), aSignInReplyVO.getBrandName() );
                }
            }

            GoogleAnalyticsTracker.sendScreen( hitParameters );
            
            Constants.Common.APP_EXISTS = Constants.Common.NOK;
            // Signed in, the full quick_view layout is used whatever viewAll and viewBalance hold,
            // so expandList and moreActivity are always bound in this branch.
            setContentView(R.layout.quick_view);
            
            // customize the menu list fragment
            setBehindContentView(R.layout.frame);
            
            Bundle extras = new Bundle();
            extras.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
            MenuListFragment menuFrag = new MenuListFragment();
            menuFrag.setArguments(extras);
            
            setBehindContentView(R.layout.frame);
            FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
            t.replace(R.id.frame, menuFrag);
            t.commit();

            setSlidingActionBarEnabled(true);
            getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
            getSlidingMenu().setShadowDrawable(R.drawable.shadow);
            getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
            getSlidingMenu().setBehindScrollScale(0.25f);
            getSlidingMenu().setTouchModeAbove(1);
            getSlidingMenu().setTouchModeBehind(0);
            
            navBarImage = (ImageView)findViewById(R.id.navBar);
            vertNav1 = (ImageView)findViewById(R.id.vertNavBar1);
            vertNav2 = (ImageView)findViewById(R.id.vertNavBar2);
            sideBarButton = (ImageView)findViewById(R.id.sidebar_button);
            logoutButton = (ImageView)findViewById(R.id.logout);
            
            /** Retrieve the Marketing Content from the Preferences */
			SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, 0);
            String marketingURL = contentURLSettings.getString( Constants.Common.KEY_MARKETING_CONTENT, null );
            
            /** Holds the Marketing Content Title, Description and Image */
			marketingContentLayout = (RelativeLayout) findViewById(R.id.quick_marketing);
			marketingTitleText = (TextView) findViewById(R.id.marketing_header_text);
			marketingContentText = (TextView) findViewById(R.id.marketing_content_text);
            
            // As in the signed-out branch, the banner is fetched only when a non-blank URL is
            // stored.
            if( marketingURL != null && StringUtils.isNotBlank( marketingURL ) )
            {
            	fetchMarketingContent( marketingURL, BrandContentType.MARKETING.getCode() );	
            }
            
            new AssortedUtils(this).DisplayBrandImage(navBarImage, contentURLSettings.getString( Constants.Common.KEY_BG_IMAGE, null ), BrandContentType.BACKGROUND.getCode());
            new AssortedUtils(this).DisplayBrandImage(vertNav1, contentURLSettings.getString( Constants.Common.KEY_NAV_IMAGE, null ), BrandContentType.NAV.getCode());
            new AssortedUtils(this).DisplayBrandImage(vertNav2, contentURLSettings.getString( Constants.Common.KEY_NAV_IMAGE, null ), BrandContentType.NAV.getCode());
            new AssortedUtils(this).DisplayBrandImage(sideBarButton, contentURLSettings.getString( Constants.Common.KEY_MENU_IMAGE, null ), BrandContentType.MENU.getCode());
            new AssortedUtils(this).DisplayBrandImage(logoutButton, contentURLSettings.getString( Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null ), BrandContentType.SIGNOUT_LOCK.getCode());
            
            headerScreenText = (TextView) findViewById(R.id.headerscreentext);
            headerScreenText.setText(getResources().getString(R.string.menu_quick_view_title));            
                    	
            mainLayout = (ScrollView) findViewById(R.id.mainPage);
            errorLayout = (LinearLayout) findViewById(R.id.errorPage);
            errorTitleText = (TextView)findViewById(R.id.errorTitle);
            errorMessageText = (TextView)findViewById(R.id.error_message);
            errorButton=(LinearLayout) findViewById(R.id.tryAgainButton);
            errorButton.setOnClickListener(this);
            balanceBar = (RelativeLayout) findViewById(R.id.balanceBar);
            balanceBar.setOnClickListener(this);

            userNameText = (TextView)findViewById(R.id.quickBalanceText);
            quickBalance = (TextView) findViewById(R.id.quickBalanceAmt);
            quickBalanceDate = (TextView) findViewById(R.id.quickBalanceDate);
            expandList = (ListView) findViewById(R.id.ExpandableListView01);
            progressBarQuickView = (ProgressBar) findViewById(R.id.progressBarQuickView);
            progressBarQuickView.setVisibility(View.INVISIBLE);

            sideBarButton.setOnClickListener(this);
            // Signed in, the lock image is shown and opens the logout dialog through onClick.
            logoutButton.setOnClickListener(this);
            moreActivity = (RelativeLayout) findViewById(R.id.moreActivity);
            moreActivity.setOnClickListener(this);
            
            // Detects swipe right to show the sliding menu   
            final GestureDetector gestureDetector = new GestureDetector( new SimpleGestureDetector( getSlidingMenu() ) );
            
            // In the signed-in form, a handled gesture always refetches from the server and
            // ignores any cached home reply.
            balanceBar.setOnTouchListener( new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean bFlag = false;
                    
                    if (gestureDetector.onTouchEvent( event ) ) {
                        fetchContent(Boolean.TRUE);
                        bFlag = true;
                    }
                    
                    return bFlag;
                }
            });

            refreshButton = (Button) findViewById(R.id.refreshButton);
            refreshButton.setVisibility(View.INVISIBLE);
            refreshButton.setOnClickListener(this);
            
           // Request quick view content
            fetchContent(Boolean.TRUE);
            
            // A stored e-consent status of "U" opens the consent dialog unless this launch is the
            // first sign in. A missing status reads as "" and shows nothing.
            eConsentSettings = getSharedPreferences(Constants.Preferences.ECONSENT_PREF, 0); // retrieving econsent status
            String eConVar=eConsentSettings.getString(Constants.Preferences.ECONSENTVARIABLE, "");
            
            if(eConVar.equals("U") && !firstTimeSignIn)
            {
            	firstTimeSignIn = false;
            	displayEconsent();
			}

        }
    }
    
    /**
     * Display E-consent
     * 
     */
    private void displayEconsent() 
    {
    	// Re-reads the stored status and shows the non-cancelable consent dialog when any status
    	// is stored. onCreate calls this only after the status equals "U", so the check passes on
    	// that path.
    	eConsentSettings = getSharedPreferences( Constants.Preferences.ECONSENT_PREF, 0 );
		
		String eConsentsubResp= eConsentSettings.getString(Constants.Preferences.ECONSENTVARIABLE,"");
		
		if( !eConsentsubResp.equals( "" ) ) // only when an e-consent status is stored
		{
			showConsentCaptureDialog( this );
		}
	}

    
    /**
     * Fills the marketing banner from a cached MarketingReplyVO when one exists, and returns.
     * Otherwise, if the device is online, it starts a background GET of url, and the bytes come
     * back to taskComplete(byte[], String, String). Offline, nothing is fetched and the banner
     * keeps its layout visibility. The type argument is handed to the executor as its source
     * value.
     */
    private void fetchMarketingContent(String url, String type)
    {
    	/** Check for the marketing content in cache **/
		if( ObjectCache.getInstance().fetch( MarketingReplyVO.TAG ) != null ) // If the marketing content is present in the cache
		{
			Object marketingReplyVO = null;

    		marketingReplyVO = ObjectCache.getInstance().fetch( MarketingReplyVO.TAG );
    		if( marketingReplyVO != null && marketingReplyVO instanceof MarketingReplyVO )
    		{
    			// Holding the reply in anMarketingReplyVO lets a banner click in onClick pass it
    			// to MarketingActivity.
    			MarketingReplyVO aMarketingReplyVO = anMarketingReplyVO = (MarketingReplyVO) marketingReplyVO ;
    			renderMarketingContent(aMarketingReplyVO);
    			return;
    		}
		}

        ConnectionUtils connection = new ConnectionUtils(this);
        
        if (connection != null) {
            // The GET executor's reply goes through the byte-array taskComplete overload, not the
            // String one that the signed requests use.
            if (connection.checkConnectivity()) {

        		/** Download the Marketing content data in background */
        		AsynchronousTaskGetExecutor taskExecutor = (AsynchronousTaskGetExecutor) new AsynchronousTaskGetExecutor(this, type, url).execute();
            }
        }
    }
    
    /**
     * Callback for the byte-based GET. A non-empty body is decoded as UTF-8 and passed to
     * processMarketingContent, and a null or empty body leaves the banner as it is. The source and
     * url arguments are not read, so any GET started with this activity as callback is handled as
     * marketing content.
     */
    @Override
    public void taskComplete(byte[] httpResponse, String source, String url)
	{
		if (httpResponse != null && httpResponse.length != 0)
		{
			try
			{
				String responseText = new String(httpResponse, "UTF-8");
				processMarketingContent(responseText);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Process the marketing content response
     * 
     * @param responseText
     */
    private void processMarketingContent(String responseText)
    {            
		/** Process Marketing Content Response */
		if( StringUtils.isNotBlank( responseText ) )
		{
			MarketingReplyParser aMarketingReplyParser = new MarketingReplyParser( responseText );
			
			if( aMarketingReplyParser != null )
			{
				// anMarketingReplyVO is replaced even when build returns null. Only a non-null
				// reply is cached under MarketingReplyVO.TAG, so later screens reuse it, and
				// rendered.
				MarketingReplyVO aMarketingReplyVO = aMarketingReplyParser.build();
				anMarketingReplyVO = aMarketingReplyVO; // Initializing Marketing Reply value object
				
				if( aMarketingReplyVO != null )
				{                
					/** Save the MarketingReplyVO in cache **/
					ObjectCache.getInstance().store( MarketingReplyVO.TAG, aMarketingReplyVO );
					renderMarketingContent(aMarketingReplyVO);
				}
			}
		}
		else
		{
			// A blank response text hides the banner completely.
			marketingContentLayout.setVisibility( View.GONE );
		}
    }
    
    /**
     * Hides the banner only when title, description and URL are all null, so an empty string
     * counts as present. Otherwise it shows both texts and makes the whole layout clickable, and
     * onClick opens MarketingActivity only when marketingContentUrl is non-blank.
     */
    private void renderMarketingContent(MarketingReplyVO aMarketingReplyVO)
    {
    	String title = aMarketingReplyVO.getTitle();
		String content = aMarketingReplyVO.getDesc();
		marketingContentUrl = aMarketingReplyVO.getUrl();
		
		if( (title == null) && (content == null) && (marketingContentUrl == null) )
		{
			marketingContentLayout.setVisibility( View.GONE );
		}
		else
		{
			marketingContentLayout.setVisibility( View.VISIBLE );
			marketingTitleText.setText( title );
			marketingContentText.setText( content );
			marketingContentLayout.setOnClickListener( this );		
		}
    }
    
    /**
     * Fetch quick view content
     * @param refresh
     */
    private void fetchQuickContent(Boolean refresh) {
        // Signed-out fetch of the combined home reply, which holds the balance and latest
        // transactions, using the decrypted acctToken and programId. With refresh false, a cached
        // HomeReplyVO is rendered first. The method continues after that: when acctToken is set, a
        // new request is still built and sent, and its reply is rendered again through
        // taskComplete.
        IPrincipal aPrincipal = null;
        HomeReplyVO aHomeReplyVO = null;

        // The loading state is set before anything else, and the screen stays in it until a render
        // or an error branch changes it.
        mainLayout.setVisibility(View.GONE);
        progressBarQuickView.setVisibility(View.VISIBLE);
        Object homeReplyVO = null;
        
		homeReplyVO = ObjectCache.getInstance().fetch( HomeReplyVO.TAG );
        if (homeReplyVO != null && homeReplyVO instanceof HomeReplyVO && !refresh) {
            aHomeReplyVO = (HomeReplyVO) homeReplyVO;
            renderContent(aHomeReplyVO);
        }

        if( acctToken != null )
        {
			
        	// The cached user agent is passed to the executor as is, so a missing entry is passed
        	// as null.
        	String userAgent = (String) ObjectCache.getInstance().fetch( Constants.Common.KEY_DEVICE_USER_AGENT );
        	
			/** Create the HomeRequestVO with the retrieved account token and program id tokens */
			AbstractRequestVO aHomeRequestVO = new HomeRequestVO( acctToken, programId );

            if (aHomeRequestVO != null) {
                DroidUtils droidUtils = new DroidUtils(this);
                if (droidUtils != null) {
                    // A new User principal is built on each signed-out fetch, with the device id,
                    // locale and time zone, and all four preference flags set to 'Y'. Storing it
                    // under User.TAG matters. The render methods read the locale from it, and
                    // fetchContent, processSignoutRequest and setCommunicationPreferences send
                    // only when it exists.
                    User anUser = new User(PrincipalType.USER.getCode());
                    aPrincipal = anUser;
                    aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils.getDeviceId());
                    aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
                    aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());

                    UserPreference userPreference = new UserPreference(
                            'Y',
                            'Y',
                            'Y',
                            'Y'
                        );
                    aPrincipal.getEditPrincipalScheme().setUserPreference(userPreference);
                    ObjectCache.getInstance().store(User.TAG, anUser);
                    
    				// Set before sending, so a try-again click on the error page repeats this home
    				// request.
    				sourceAPI = Constants.HomeRequest.KEY_HOME;
    				
        			// The pairs are joined as name=value with '&' to form the body that gets
        			// signed, and only request_data is URL-encoded as UTF-8. Pairs a=1 and
        			// request_data "x y" give "a=1&request_data=x+y&", and dropping the last
        			// character leaves "a=1&request_data=x+y". valuePairs must return at least one
        			// pair, because substring(0, -1) on an empty buffer throws.
        			StringBuffer request = new StringBuffer();
        			
        			for( NameValuePair nvp : aHomeRequestVO.valuePairs( aPrincipal ) )
        			{
        				if( nvp.getName().equals( "request_data" ) )
        				{
        					try
        					{
        						// If encoding throws, this pair is left out of the signed body.
        						request.append( nvp.getName() ).append( '=' ).append( URLEncoder.encode( nvp.getValue(), "UTF-8" ) ).append( '&' );
        					}
        					catch( UnsupportedEncodingException e )
        					{
        						e.printStackTrace();
        					}
        				}
        				else
        				{
        					request.append( nvp.getName() ).append( '=' ).append( nvp.getValue() ).append( '&' );
        				}
        			}
        			
    				/** Get the request body for creating the message signature parameter */
    				requestBody = request.substring( 0, request.length() - 1 ).toString();
    				
    				/** Fetch the Mac Key from cache */
    				serverMacKey = (String)ObjectCache.getInstance().fetch( Constants.SignInReply.KEY_SIGNIN_MACKEY );
    				
    				/** Get the current time stamp for creating the message signature parameter */
    				httpHeaderTimeStamp = String.valueOf( System.currentTimeMillis() );
    
    				/** Create the Message Signature with request body, http header timestamp, and the Mac key */
    				messageSignatureSignIn = DroidUtils.createMessageSignature( requestBody, httpHeaderTimeStamp, serverMacKey );
    				
    				/** Generate the device fingerprint */
    				try {
    			        // The signature covers requestBody, the millisecond timestamp and the
    			        // cached MAC key, and all three plus the fingerprint go to the executor.
    			        // If fingerprint generation throws, the error is only printed and
    			        // deviceFingerPrint keeps its previous value.
    			        deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
    				}
    				catch (UnsupportedEncodingException e) {
    					e.printStackTrace();
    				} catch (GeneralSecurityException e) {
    					e.printStackTrace();
    				}

                    ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

                    if (connection != null) {
                        if (connection.checkConnectivity()) {
                            // The executor gets a second valuePairs call on the same request and
                            // principal, not the string that was signed. Its reply arrives in
                            // taskComplete(String, String) tagged with the home key.
                            AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                            		this, aHomeRequestVO.valuePairs(aPrincipal),
                                    Constants.HomeRequest.KEY_HOME, userAgent, getString( R.string.mobile_mediation_service_endpoint ), messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint)
                                    .execute();
                            
                            if (asyncTaskExecutor != null) {
                                Log.d(TAG, "Async task executed");
                            }
                        }

                        else {
                            // Offline, the error page shows the string resource named by the
                            // error-code prefix plus the internet-connection code.
                            progressBarQuickView.setVisibility(View.INVISIBLE);
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorTitleText.setText(getResources().getString(R.string.error_title));
                            int id = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX
                                    + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION, "string", getPackageName());
                            String readErrorMessage = getResources().getString(id);
                            errorMessageText.setText(readErrorMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetch quick balance
     * @param refresh
     */
    private void fetchQuickBalance(Boolean refresh) {
        // Balance-only fetch, used when only viewBalance is enabled and for retries after a
        // balance error. A cached BalanceReplyVO is rendered and nothing is sent when refresh is
        // false. Otherwise a signed request is sent when acctToken exists. With no account token,
        // the error page is shown at once, and sourceAPI is still set so that try-again comes back
        // here.
        IPrincipal aPrincipal = null;
        BalanceReplyVO aBalanceReplyVO = null;

        mainLayout.setVisibility(View.GONE);
        progressBarQuickView.setVisibility(View.VISIBLE);

        Object balanceReplyVO = null;
        balanceReplyVO = ObjectCache.getInstance().fetch(BalanceReplyVO.TAG);

        // Check if balance reply VO exists in cache
        if (balanceReplyVO != null && balanceReplyVO instanceof BalanceReplyVO && !refresh) {
            aBalanceReplyVO = (BalanceReplyVO) balanceReplyVO;
            renderBalanceContent(aBalanceReplyVO);
        }
        else if (acctToken != null) {
            String userAgent = (String) ObjectCache.getInstance().fetch( Constants.Common.KEY_DEVICE_USER_AGENT );
            /** Create the BalanceRequestVO with the retrieved account token and program id tokens */
            AbstractRequestVO abalanceRequestVO = null;
            SignInReplyVO aSignInReplyVO = null;
            Object obj = null;
            
            // Signed in, the request carries the session token from the cached sign-in reply and
            // an empty account token. Signed out, it carries the decrypted acctToken and an empty
            // session token. If signed in with no cached sign-in reply, no request object is built
            // and nothing is sent.
            if (Constants.SingInChecking.CHECK_SIGN_IN) {
                obj = ObjectCache.getInstance().fetch( SignInReplyVO.TAG );
                if (obj != null && obj instanceof SignInReplyVO) {
                    aSignInReplyVO = (SignInReplyVO) obj ;
                }
                
                obj = ObjectCache.getInstance().fetch( SignInSecondaryAuthenticationReplyVO.TAG );
                if (obj != null && obj instanceof SignInSecondaryAuthenticationReplyVO) {
                    aSignInReplyVO = (SignInReplyVO) obj ;

                }
                
                if (aSignInReplyVO != null) {
                    abalanceRequestVO = new BalanceRequestVO( "", aSignInReplyVO.getSessionToken(), programId );
                }
            }
            else {
                /** Create the BalanceRequestVO with the retrieved account token and program id tokens */
                abalanceRequestVO = new BalanceRequestVO( acctToken, "", programId );
            }

            if (abalanceRequestVO != null) {
                // The principal, signing and sending steps match fetchQuickBalance's sibling
                // fetchQuickContent, except that this principal is not stored under User.TAG and
                // the source key is the quick balance key.
                DroidUtils droidUtils = new DroidUtils(getApplicationContext());
                if (droidUtils != null) {
                    User anUser = new User(PrincipalType.USER.getCode());
                    aPrincipal = anUser;
                    aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils.getDeviceId());
                    aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
                    aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());

                    UserPreference userPreference = new UserPreference(
                            'Y',
                            'Y',
                            'Y',
                            'Y'
                        );
                    aPrincipal.getEditPrincipalScheme().setUserPreference(userPreference);
                    
                    sourceAPI = Constants.BalanceRequest.KEY_QUICK_BALANCE;
                    
					StringBuffer request = new StringBuffer();
            			
        			for( NameValuePair nvp : abalanceRequestVO.valuePairs( aPrincipal ) )
        			{
        				if( nvp.getName().equals( "request_data" ) )
        				{
        					try
        					{
        						request.append( nvp.getName() ).append( '=' ).append( URLEncoder.encode( nvp.getValue(), "UTF-8" ) ).append( '&' );
        					}
        					catch( UnsupportedEncodingException e )
        					{
        						e.printStackTrace();
        					}
        				}
        				else
        				{
        					request.append( nvp.getName() ).append( '=' ).append( nvp.getValue() ).append( '&' );
        				}
        			}
        			
        			/** Get the request body for creating the message signature parameter */
        			requestBody = request.substring( 0, request.length() - 1 ).toString();
        			
        			/** Fetch the Mac Key from cache */
        			serverMacKey = (String)ObjectCache.getInstance().fetch( Constants.SignInReply.KEY_SIGNIN_MACKEY );
        			
        			/** Get the current time stamp for creating the message signature parameter */
        			httpHeaderTimeStamp = String.valueOf( System.currentTimeMillis() );

        			/** Create the Message Signature with request body, http header timestamp, and the Mac key */
        			messageSignatureSignIn = DroidUtils.createMessageSignature( requestBody, httpHeaderTimeStamp, serverMacKey );
        			
        			/** Generate the device fingerprint */
        			try {
        		        deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
        			}
        			catch (UnsupportedEncodingException e) {
        				e.printStackTrace();
        			} catch (GeneralSecurityException e) {
        				e.printStackTrace();
        			}
        			
                    ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

                    if (connection != null) {
                        if (connection.checkConnectivity()) {
                            // The reply reaches taskComplete with the quick balance key and goes
                            // on to processQuickBalance.
                            AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                                this, abalanceRequestVO.valuePairs(aPrincipal),
                                Constants.BalanceRequest.KEY_QUICK_BALANCE, userAgent, getString( R.string.mobile_mediation_service_endpoint ), messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint)
                                .execute();
                            
                            if (asyncTaskExecutor != null) {
                                Log.d(TAG, "Async task executed");
                            }
                        }
                        else {
                            progressBarQuickView.setVisibility(View.INVISIBLE);
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorTitleText.setText(getResources().getString(R.string.error_title));
                            int id = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX
                                    + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION, "string", getPackageName());
                            String readErrorMessage = getResources().getString(id);
                            errorMessageText.setText(readErrorMessage);
                        }
                    }
                }
            }
        }
        else {
            progressBarQuickView.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.GONE);
            sourceAPI = Constants.BalanceRequest.KEY_QUICK_BALANCE;
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetch the signed-in quick view content
     * @param refresh
     */
    private void fetchContent(Boolean refresh) {
        // Signed-in fetch of the home reply. With refresh false and a cached reply, it renders
        // that reply and sends nothing. Otherwise every token comes from the cached sign-in reply
        // and the principal from User.TAG. The request is sent only when both exist and the device
        // is online.
        Object homeReplyVO = null;

        HomeReplyVO aHomeReplyVO = null;
        
		homeReplyVO = ObjectCache.getInstance().fetch( HomeReplyVO.TAG );
        if (homeReplyVO != null && homeReplyVO instanceof HomeReplyVO && !refresh) {
            aHomeReplyVO = (HomeReplyVO) homeReplyVO;
            renderContent(aHomeReplyVO);
        }
        else {

            mainLayout.setVisibility(View.GONE);
            progressBarQuickView.setVisibility(View.VISIBLE);

            IPrincipal aPrincipal = null;
            SignInReplyVO aSignInReplyVO = null;
            Object obj = null;

            /** Retrieve the Account and Program Token id from SignInReplyVO */
            obj = ObjectCache.getInstance().fetch( SignInReplyVO.TAG );
            if (obj != null && obj instanceof SignInReplyVO) {
                aSignInReplyVO = (SignInReplyVO) obj ;
            }
            
            /* A secondary authentication reply takes precedence */
            obj = ObjectCache.getInstance().fetch( SignInSecondaryAuthenticationReplyVO.TAG );
            if (obj != null && obj instanceof SignInSecondaryAuthenticationReplyVO) {
                aSignInReplyVO = (SignInReplyVO) obj;
            }

            String userAgent = (String) ObjectCache.getInstance().fetch( Constants.Common.KEY_DEVICE_USER_AGENT );

            DroidUtils droidUtils = new DroidUtils(this);

            if (aSignInReplyVO != null) {
                /** Create the HomeRequestVO with the retrieved account token and program id tokens */
                AbstractRequestVO aHomeRequestVO = new HomeRequestVO(aSignInReplyVO.getAccountToken(), aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId() );

                if (aHomeRequestVO != null) {
                    aPrincipal = null;
                    // The signed-in path reuses the principal cached by an earlier fetch instead
                    // of building one, so it keeps that principal's locale and preferences.
                    obj = ObjectCache.getInstance().fetch(User.TAG);
                    if (obj != null && obj instanceof User) {
                        aPrincipal = (IPrincipal)obj;
                    }

                    sourceAPI = Constants.HomeRequest.KEY_HOME;

        			StringBuffer request = new StringBuffer();
        			
        			for( NameValuePair nvp : aHomeRequestVO.valuePairs( aPrincipal ) )
        			{
        				if( nvp.getName().equals( "request_data" ) )
        				{
        					try
        					{
        						request.append( nvp.getName() ).append( '=' ).append( URLEncoder.encode( nvp.getValue(), "UTF-8" ) ).append( '&' );
        					}
        					catch( UnsupportedEncodingException e )
        					{
        						e.printStackTrace();
        					}
        				}
        				else
        				{
        					request.append( nvp.getName() ).append( '=' ).append( nvp.getValue() ).append( '&' );
        				}
        			}
        			
        			/** Get the request body for creating the message signature parameter */
        			requestBody = request.substring( 0, request.length() - 1 ).toString();
        			
        			/** Fetch the Mac Key from cache */
        			serverMacKey = (String)ObjectCache.getInstance().fetch( Constants.SignInReply.KEY_SIGNIN_MACKEY );
        			
        			/** Get the current time stamp for creating the message signature parameter */
        			httpHeaderTimeStamp = String.valueOf( System.currentTimeMillis() );

        			/** Create the Message Signature with request body, http header timestamp, and the Mac key */
        			messageSignatureSignIn = DroidUtils.createMessageSignature( requestBody, httpHeaderTimeStamp, serverMacKey );
        			
        			/** Generate the device fingerprint */
        			try {
        		        deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
        			}
        			catch (UnsupportedEncodingException e) {
        				e.printStackTrace();
        			} catch (GeneralSecurityException e) {
        				e.printStackTrace();
        			}
                    
                    // The body is signed before this check. Without a cached principal nothing is
                    // sent, and the loading state set above remains.
                    if (aPrincipal != null) {
                        ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

                        if (connection != null) {
                            if (connection.checkConnectivity()) {
                                AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                                		this, aHomeRequestVO.valuePairs(aPrincipal),
                                        Constants.HomeRequest.KEY_HOME, userAgent, getString( R.string.mobile_mediation_service_endpoint ), messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint)
                                        .execute();

                                if (asyncTaskExecutor != null) {
                                    Log.d(TAG, "Async task executed");
                                }

                            }

                            else {
                                progressBarQuickView.setVisibility(View.INVISIBLE);
                                mainLayout.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.VISIBLE);
                                errorTitleText.setText(getResources().getString(R.string.error_title));
                                int id = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX
                                        + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION, "string", getPackageName());
                                String readErrorMessage = getResources().getString(id);
                                errorMessageText.setText(readErrorMessage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Task complete after completion of asyncTask execution.
     *
     * @param httpResponse the http response
     * @param apiName the api name
     */
    @Override
    public void taskComplete(String httpResponse, String apiName) {
        // Handles every reply from AsynchronousTaskExecutor; blank replies are ignored. Sign-out
        // is tested first, so any sign-out reply is only logged. A reply beginning with NOK is
        // split on the pipe delimiter: NOK, the delimiter and code C give [NOK, C]. The string
        // resource named by the error prefix plus C, if it exists, becomes the error text. Other
        // replies go to processQuickView or processQuickBalance by apiName, and a
        // communication-preference reply matches neither.
        if (StringUtils.isNotBlank(httpResponse)) {
            if (apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
                Log.d(TAG, "SignOut API Response");
            }
            else if (httpResponse.startsWith(Constants.Common.NOK)) {
                String[] payloadTokenKeys = null;
                payloadTokenKeys = StringUtils.split(httpResponse, Constants.Common.PIPE_AS_DELIMITER);
                if ((payloadTokenKeys != null) && (payloadTokenKeys.length > 1)) {
                    if (StringUtils.isNotBlank(payloadTokenKeys[1])) {
                        int id = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX + payloadTokenKeys[1], "string", getPackageName());
                        // getIdentifier returns 0 when no resource has that name. In that case
                        // errorMessageText keeps whatever text it already had.
                        if (id != 0) {
                            String readErrorMessage = getResources().getString(id);
                            errorMessageText.setText(readErrorMessage);
                        }
                    }
                }
                // The error page is shown for every NOK reply, whether or not a message was found.
                progressBarQuickView.setVisibility(View.INVISIBLE);
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
            else {
                if (apiName.equals(Constants.HomeRequest.KEY_HOME)) {
                    processQuickView(httpResponse);
                }
                else if (apiName.equals(Constants.BalanceRequest.KEY_QUICK_BALANCE)) {
                    processQuickBalance(httpResponse);
                }
            }
        }
    }

    /**
     * Local sign-out. It purges the cached balance, home, activity-filter and both sign-in
     * replies, broadcasts the sign-out action, then opens SignInActivity with a right-to-left
     * animation. The cached User and MarketingReplyVO stay. Callers that also sign out on the
     * server call processSignoutRequest first, because that method reads the sign-in replies
     * removed here.
     */
    private void launchBroadcastSignOut() {
        /** Clear the Cache **/
        ObjectCache.getInstance().purge( BalanceReplyVO.TAG );
        ObjectCache.getInstance().purge( HomeReplyVO.TAG );
        ObjectCache.getInstance().purge( FilterActivityReplyVO.TAG );
        ObjectCache.getInstance().purge( SignInReplyVO.TAG );
        ObjectCache.getInstance().purge( SignInSecondaryAuthenticationReplyVO.TAG );

		Intent in = new Intent();
		in.setAction( Constants.Common.BROADCAST_RECEIVER_SIGNOUT );
		sendBroadcast( in );

        Intent navigateIntent = new Intent(QuickViewActivity.this, SignInActivity.class);
        startActivity(navigateIntent);
        overridePendingTransition( 0,R.anim.right_left );

    }

    /**
     * Process quick balance
     * @param httpResponse
     */
    private void processQuickBalance(String httpResponse) {
        /** Parse the Balance Reply, cache the value object and render it **/
        if (StringUtils.isNotBlank(httpResponse)) {
            // The parsed reply is cached under BalanceReplyVO.TAG, so a later fetchQuickBalance
            // with refresh false can reuse it without a request. A null build leaves the loading
            // state unchanged.
            BalanceReplyParser aBalanceReplyParser = new BalanceReplyParser(httpResponse);
            if (aBalanceReplyParser != null) {
                BalanceReplyVO aBalanceReplyVO = aBalanceReplyParser.build();
                if (aBalanceReplyVO != null) {

                    ObjectCache.getInstance().store(BalanceReplyVO.TAG, aBalanceReplyVO);

                    renderBalanceContent(aBalanceReplyVO);
                }
            }
        }
        else {
            // A blank reply shows the error page, and its try-again button uses the sourceAPI set
            // when the request was sent.
            progressBarQuickView.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Process quick view
     * @param httpResponse
     */
    private void processQuickView(String httpResponse) {
        /** Parse the Home Reply, cache the value object and render it **/
        if (StringUtils.isNotBlank(httpResponse)) {
            // Parses the reply and caches it under HomeReplyVO.TAG, which fetchQuickContent and
            // fetchContent check before requesting, then renders it.
            HomeReplyParser aHomeReplyParser = new HomeReplyParser(httpResponse);
            if (aHomeReplyParser != null) {
                HomeReplyVO aHomeReplyVO = aHomeReplyParser.build();
                if (aHomeReplyVO != null) {

                    ObjectCache.getInstance().store(HomeReplyVO.TAG, aHomeReplyVO);

                    renderContent(aHomeReplyVO);
                }
            }
        }
        else {
            progressBarQuickView.setVisibility(View.INVISIBLE);
            mainLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Render balance content
     * @param aBalanceReplyVO
     */
    private void renderBalanceContent(BalanceReplyVO aBalanceReplyVO) {
        // Renders a balance reply, or the session dialog when its error code is the
        // session-timed-out or invalid-session-token code. A null reply shows the error page.
        if (aBalanceReplyVO != null) {
            mainLayout.setVisibility(View.VISIBLE);

            progressBarQuickView.setVisibility(View.INVISIBLE);

            if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aBalanceReplyVO.getErrorCode()) && !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aBalanceReplyVO.getErrorCode())) {
                refreshButton.setVisibility(View.VISIBLE);
                // The "as of" time is the device clock at render time, not a time from the reply,
                // so a reply rendered from the cache also shows the current time.
                GregorianCalendar quickBalanceDate = new GregorianCalendar(Calendar.getInstance().getTimeZone());

                // The FastDateFormat is used only for its pattern string. The label becomes
                // balance_as_date_text, then the MM/dd/yyyy date, then balance_at_date_text, then
                // the time in 24-hour or 12-hour form per the device setting.
                FastDateFormat dateFormat = FastDateFormat.getInstance("MM/dd/yyyy");
                String dat = DateFormatUtils.format(quickBalanceDate.getTime(), dateFormat.getPattern());
                String tim;
                if (DateFormat.is24HourFormat(this)) {
                    tim = DateFormatUtils.format(quickBalanceDate.getTime(), DateFormatUtils.ISO_TIME_NO_T_S_24HOURS_FORMAT.getPattern());
                }
                else {
                    tim = DateFormatUtils.format(quickBalanceDate.getTime(), DateFormatUtils.ISO_TIME_NO_T_S_12HOURS_FORMAT.getPattern());
                }
                String quickBalanceDateText = getResources().getString(R.string.balance_as_date_text)
                        .concat(dat)
                        .concat(getResources().getString(R.string.balance_at_date_text))
                        .concat(tim);

                /** Retrieve the user first name, last name from Preferences */
    			SharedPreferences accountTokenSettings = getSharedPreferences( Constants.Preferences.ACCOUNT_PREF, 0 );
                String firstName = accountTokenSettings.getString( Constants.Preferences.USER_FIRST_NAME, null );
                String lastName = accountTokenSettings.getString( Constants.Preferences.USER_LAST_NAME, null );
                
                String localeFormat = null;
                
                IPrincipal aPrincipal = null;
                Object obj = null;
                
                /** Retrieve the user locale from IPrincipal */
                obj = ObjectCache.getInstance().fetch(User.TAG);
                // The cached principal supplies the locale string that decides word order. When it
                // holds a locale, that locale is first replaced with the current device locale.
                if (obj != null && obj instanceof User) {
                    aPrincipal = (IPrincipal)obj;
                }
                
                if (aPrincipal != null) {
                    if (aPrincipal.getViewPrincipalScheme().getLocale() != null) {
                    	DroidUtils droidUtils = new DroidUtils(this);
                    	aPrincipal.getEditPrincipalScheme().setLocale(droidUtils.getDeviceLocale());
                    }
                    localeFormat = aPrincipal.getViewPrincipalScheme().getLocale().toString();                
                }
                
                // The first name is used when stored, the last name only when no first name
                // exists, and with neither the label is empty. Names are stored encrypted like the
                // tokens, and a failed decryption leaves the stored encoded text as the name.
                if( firstName != null )
                {
                	/** Decrypt the retrieved first name */
                	try
        			{
        				byte[] base64decodedSecretData = Base64.decodeBase64( firstName.getBytes() );
        				firstName = new String( TripleDESEncryptor.decrypt( base64decodedSecretData, keySpec, ivParam ),"UTF-8" );
        			}
        			catch( Exception e )
        			{
        				e.printStackTrace();
        			}
                    
                    userName = firstName;
                    // For the two Spanish locale keys the balance label comes before the name, and
                    // for all others after it. With name N and label L that gives L+N or N+L.
                    if ((localeFormat != null) && (localeFormat.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
                        userNameText.setText(getResources().getString(R.string.balance_text).concat(userName));
                    }
                    else {
                        userNameText.setText(userName.concat(getResources().getString(R.string.balance_text)));
                    }
            	}
                else if( (firstName == null) && (lastName != null) )
                {
        			/** Decrypt the retrieved last name */
                	try
        			{
        				byte[] base64decodedSecretData = Base64.decodeBase64( lastName.getBytes() );
        				lastName = new String( TripleDESEncryptor.decrypt( base64decodedSecretData, keySpec, ivParam ),"UTF-8" );
        			}
        			catch( Exception e )
        			{
        				e.printStackTrace();
        			}
                    
                    userName = lastName;
                    if ((localeFormat != null) && (localeFormat.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
                        userNameText.setText(getResources().getString(R.string.balance_text).concat(userName));
                    }
                    else {
                        userNameText.setText(userName.concat(getResources().getString(R.string.balance_text)));
                    }
                }
                else
                {
                	userName = "";
                    userNameText.setText(userName);
                }
                
                // The date line is set in both the success and the failure case below.
                this.quickBalanceDate.setText(quickBalanceDateText);

                // Only a result of 'Y' shows the server's balance text. Any other result ends with
                // the generic quick balance error text.
                if ('Y' == aBalanceReplyVO.getResult()) {
                    quickBalance.setText(aBalanceReplyVO.getQuickBalance());
                }

                else {
    				DBAdapter dbAdapter = null;
    				Cursor cur = null;
                	
                    if (StringUtils.isNotBlank(aBalanceReplyVO.getErrorCode())) {
                        String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat(":").concat(aBalanceReplyVO.getErrorCode());
                    }
                    /** Retrieve the error message from the local database */
    				dbAdapter = new DBAdapter( this );
    				
    				/** Open the database */
    				dbAdapter.openDataBase();
    				
                    if (obj != null && obj instanceof User) {
                        aPrincipal = (IPrincipal)obj;
                    }
                    
                    if (aPrincipal != null) {
            			
                        /** Fetch the record from the local database using the error id */
                        cur = dbAdapter.getErrorMessageWithIdAndLocale(aBalanceReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme().getLocale().toString());
                        if( (cur != null) && (cur.getCount() > 0) )
                        {
                            if( cur.moveToFirst() && StringUtils.isNotBlank( cur.getString( 0 ) ) )
                            {
                                String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat( ":" ).concat( cur.getString( 0 ) );
                            }
                        }
                        else
                        {
                            try
                            {
                                int id = getResources().getIdentifier( Constants.ErrorCode.ERROR_CODE_PREFIX + aBalanceReplyVO.getErrorCode(), "string", getPackageName() );
                                String readErrorMessage = getResources().getString( id );
                                
                                if( StringUtils.isNotBlank( readErrorMessage ) )
                                {
                                    String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat( ":" ).concat( readErrorMessage );
                                }
                            }
                            catch( Exception e )
                            {
                                int id = getResources().getIdentifier( Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName() );
                                String readErrorMessage = getResources().getString( id );
                                
                                if( StringUtils.isNotBlank( readErrorMessage ) )
                                {
                                    String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat( ":" ).concat( readErrorMessage );
                                }
                            }
                        }
                        
                        cur.close();
                        
                    }
                    
                    /** Close the database */
                    dbAdapter.closeDataBase();
                    dbAdapter.close();
                    
                    quickBalance.setText(getResources().getString(R.string.error_quick_balance));
                }
            }
            else
            {
                // Session errors show the non-cancelable session dialog instead of the balance,
                // and its close button signs out locally.
                showSessionTimeoutDialog( this, aBalanceReplyVO.getErrorCode() );
            }
        }
        else
        {
            // A null reply shows the error page.
            progressBarQuickView.setVisibility( View.INVISIBLE );
            mainLayout.setVisibility( View.GONE );
            errorLayout.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Render content
     * @param aHomeReplyVO
     */
	private void renderContent(HomeReplyVO aHomeReplyVO)
	{
		// Renders a home reply: the balance line and user label as in renderBalanceContent, then
		// the latest-transaction list. A session error at the top level, or in the nested balance
		// reply, shows the session dialog. In the nested case the method returns before the list
		// is touched.
		if (aHomeReplyVO != null)
		{
			mainLayout.setVisibility(View.VISIBLE);

			progressBarQuickView.setVisibility(View.INVISIBLE);

			if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aHomeReplyVO.getErrorCode()) && !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aHomeReplyVO.getErrorCode()))
			{
				refreshButton.setVisibility(View.VISIBLE);

				GregorianCalendar quickBalanceDate = new GregorianCalendar(Calendar.getInstance().getTimeZone());

				FastDateFormat dateFormat = FastDateFormat.getInstance("MM/dd/yyyy");
				String dat = DateFormatUtils.format(quickBalanceDate.getTime(), dateFormat.getPattern());
				String tim;
				if (DateFormat.is24HourFormat(this))
				{
					tim = DateFormatUtils.format(quickBalanceDate.getTime(), DateFormatUtils.ISO_TIME_NO_T_S_24HOURS_FORMAT.getPattern());
				}
				else
				{
					tim = DateFormatUtils.format(quickBalanceDate.getTime(), DateFormatUtils.ISO_TIME_NO_T_S_12HOURS_FORMAT.getPattern());
				}
				// Same "as of" label as in renderBalanceContent, built from the device clock at
				// render time.
				String quickBalanceDateText = getResources().getString(R.string.balance_as_date_text).concat(dat).concat(getResources().getString(R.string.balance_at_date_text)).concat(tim);
				
				/** Retrieve the user first name, last name from Preferences */
    			SharedPreferences accountTokenSettings = getSharedPreferences( Constants.Preferences.ACCOUNT_PREF, 0 );
				String firstName = accountTokenSettings.getString( Constants.Preferences.USER_FIRST_NAME, null );
				String lastName = accountTokenSettings.getString( Constants.Preferences.USER_LAST_NAME, null );

				String localeFormat = null;
                
                IPrincipal aPrincipal = null;
                Object obj = null;
                
                /** Retrieve the user locale from IPrincipal */
                obj = ObjectCache.getInstance().fetch(User.TAG);
                if (obj != null && obj instanceof User) {
                    aPrincipal = (IPrincipal)obj;
                }

                if (aPrincipal != null) {
                    if (aPrincipal.getViewPrincipalScheme().getLocale() != null) {
                    	DroidUtils droidUtils = new DroidUtils(this);
                    	aPrincipal.getEditPrincipalScheme().setLocale(droidUtils.getDeviceLocale());
                    }
                    localeFormat = aPrincipal.getViewPrincipalScheme().getLocale().toString();                
                }
				
				// Same name order, decryption fallback and locale-dependent word order as in
				// renderBalanceContent.
				if(firstName != null)
				{
					/** Decrypt the retrieved first name */
					try
					{
						byte[] base64decodedSecretData = Base64.decodeBase64(firstName.getBytes());
						firstName = new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam), "UTF-8");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					userName = firstName;
                    if ((localeFormat != null) && (localeFormat.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
                        userNameText.setText(getResources().getString(R.string.balance_text).concat(userName));
                    }
                    else {
                        userNameText.setText(userName.concat(getResources().getString(R.string.balance_text)));
                    }
				}
				else if (firstName == null && lastName != null)
				{
					/** Decrypt the retrieved last name */
					try
					{
						byte[] base64decodedSecretData = Base64.decodeBase64(lastName.getBytes());
						lastName = new String(TripleDESEncryptor.decrypt(base64decodedSecretData, keySpec, ivParam), "UTF-8");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
					userName = lastName;
                    if ((localeFormat != null) && (localeFormat.equals(Constants.Common.KEY_US_SPANISH_LOCALE) || localeFormat.equals(Constants.Common.KEY_SPANISH_LOCALE))) {
                        userNameText.setText(getResources().getString(R.string.balance_text).concat(userName));
                    }
                    else {
                        userNameText.setText(userName.concat(getResources().getString(R.string.balance_text)));
                    }
				}
				else
				{
					userName = "";
					userNameText.setText(userName);
				}

				this.quickBalanceDate.setText(quickBalanceDateText);

				if ('Y' == aHomeReplyVO.getBalanceReplyVO().getResult())
				{
					quickBalance.setText(aHomeReplyVO.getBalanceReplyVO().getQuickBalance());
				}
				else
				{
                	// Inside the nested balance reply, session errors stop rendering here. Other
                	// failures only swap the balance for the generic error text, and the list is
                	// still rendered.
                	if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aHomeReplyVO.getBalanceReplyVO().getErrorCode()) || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aHomeReplyVO.getBalanceReplyVO().getErrorCode())) {
                        showSessionTimeoutDialog( this, aHomeReplyVO.getBalanceReplyVO().getErrorCode() );
                        return;
                	}

					quickBalance.setText(getResources().getString(R.string.error_quick_balance));
				}

				// The result map's latest-transaction flag picks the case. Signed out with 'N':
				// the first transaction's error code chooses the session dialog, the
				// invalid-access dialog for the four quick-view-not-enabled codes, or an empty
				// list. 'Y' fills the list. In any other case, including signed in with 'N', a
				// session error opens the dialog, otherwise the list is empty. Both 'N' paths read
				// element 0 of getAllTransactions, so the reply must carry at least one
				// transaction.
				if (aHomeReplyVO.getResultMap()!=null){
				
	                // Signed out and no latest transactions
	                if (Constants.SingInChecking.CHECK_SIGN_IN == false && 'N' == aHomeReplyVO.getResultMap().get(TransactionType.LTST_TRAN.getCode()).charValue()) {
	                    	
                    	if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(
                            aHomeReplyVO.getAllTransactions().get(0).getErrorCode()) || 
                            Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(
                            aHomeReplyVO.getAllTransactions().get(0).getErrorCode())) {
                            showSessionTimeoutDialog( this, aHomeReplyVO.getAllTransactions().get(0).getErrorCode() );
                    	}
                    	else if (Constants.ErrorCode.ERROR_CODE_SIGNED_OUT_QUICK_VIEW_BALANCE_NOT_ENABLED.equals(
                    			aHomeReplyVO.getAllTransactions().get(0).getErrorCode()) ||
                    			Constants.ErrorCode.ERROR_CODE_SIGNED_IN_QUICK_VIEW_NOT_ENABLED.equals(
	                            aHomeReplyVO.getAllTransactions().get(0).getErrorCode()) ||
                    			Constants.ErrorCode.ERROR_CODE_SIGNED_OUT_QUICK_VIEW_ALL_NOT_ENABLED.equals(
                    			aHomeReplyVO.getAllTransactions().get(0).getErrorCode()) ||
                    			Constants.ErrorCode.ERROR_CODE_SIGNED_OUT_QUICK_VIEW_NOT_ENABLED_AT_PROGRAM.equals(
	                            aHomeReplyVO.getAllTransactions().get(0).getErrorCode())) {
                            showInvalidAccessDialog( this, aHomeReplyVO.getAllTransactions().get(0).getErrorCode() );
                    	}
                    	else {
                            // The empty view and the hidden more-activity row leave no link to the
                            // full activity screen when there is nothing to list.
                            expandList.setEmptyView(findViewById(R.id.emptyExapandableList));
                            moreActivity.setVisibility(View.GONE);
                    	}
	                }
	                else if ('Y' == aHomeReplyVO.getResultMap().get(TransactionType.LTST_TRAN
	                        .getCode()).charValue()) {
	                    // The list sits inside the page's ScrollView, and its height is fixed at
	                    // the adapter count times 53dp. At density 2.0, 53dp is 106 pixels, so
	                    // four rows give 424 pixels.
	                    int heightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53.0f, getResources().getDisplayMetrics());
	                    QuickViewAdapter quickAdapter = new QuickViewAdapter(QuickViewActivity.this,
	                        getNewQuickViewArrayList(aHomeReplyVO));
	                    expandList.setLayoutParams(new RelativeLayout.LayoutParams(
	                            RelativeLayout.LayoutParams.MATCH_PARENT, (quickAdapter.getCount() * heightInPixels)));
	                    expandList.setAdapter(quickAdapter);
	                    // The more-activity row appears only when latest transactions exist.
	                    moreActivity.setVisibility(View.VISIBLE);
	                }
	                else {
	                    if (StringUtils.isNotBlank(aHomeReplyVO.getAllTransactions().get(0).getErrorCode())) {
	                        String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat(":").concat(
	                                aHomeReplyVO.getAllTransactions().get(0).getErrorCode());
	                    }
						/** Retrieve the error message from the local database */
	    				DBAdapter dbAdapter = new DBAdapter( this );
	    				
	    				/** Open the database */
	    				dbAdapter.openDataBase();
	    				
	                    if (obj != null && obj instanceof User) {
	                        aPrincipal = (IPrincipal)obj;
	                    }
	                    
						Cursor cur;
	                    if (aPrincipal != null) {
	            			
    						/** Fetch the record from the local database using the error id */
    						cur = dbAdapter.getErrorMessageWithIdAndLocale(aHomeReplyVO.getAllTransactions().get(0).getErrorCode(), aPrincipal.getViewPrincipalScheme().getLocale().toString());
							if( (cur != null) && (cur.getCount() > 0) )
							{
								if( cur.moveToFirst() && StringUtils.isNotBlank( cur.getString( 0 ) ) )
								{
									String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat( ":" ).concat( cur.getString( 0 ) );
								}
							}
							else
							{
								try
								{
									int id = getResources().getIdentifier( Constants.ErrorCode.ERROR_CODE_PREFIX + aHomeReplyVO.getAllTransactions().get(0).getErrorCode(), "string", getPackageName() );
									String readErrorMessage = getResources().getString( id );
									
									if( StringUtils.isNotBlank( readErrorMessage ) )
									{
										String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat( ":" ).concat( readErrorMessage );
									}
								}
								catch( Exception e )
								{
									int id = getResources().getIdentifier( Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName() );
									String readErrorMessage = getResources().getString( id );
									
									if( StringUtils.isNotBlank( readErrorMessage ) )
									{
										String errorDetail = SideBarApplication.sLocations[0].getMenuName().concat( ":" ).concat( readErrorMessage );
									}
								}
							}
							
							cur.close();
							
	                    }
	                    
	                    /** Close the database */
	                    dbAdapter.closeDataBase();
	                    dbAdapter.close();

	                    // Session time out error
	                    if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aHomeReplyVO.getAllTransactions().get(0).getErrorCode()) || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aHomeReplyVO.getAllTransactions().get(0).getErrorCode())) {
	                        showSessionTimeoutDialog( this, aHomeReplyVO.getAllTransactions().get(0).getErrorCode() );
	                    }
	                    else {
	                        // Non-session errors in the remaining cases end with the empty view
	                        // and no more-activity row.
	                        expandList.setEmptyView(findViewById(R.id.emptyExapandableList));
	                        moreActivity.setVisibility(View.GONE);
	                    }
	                }
				}
			}
			else
			{
				showSessionTimeoutDialog( this, aHomeReplyVO.getErrorCode() );
			}
		}
		else
		{
			progressBarQuickView.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Gets the new quick view array list.
     *
     * @param aHomeReplyVO the HomeReplyVO
     * @return the new quick view array list
     */
    private ArrayList<TransactionReplyVO> getNewQuickViewArrayList(HomeReplyVO aHomeReplyVO) {

        // Picks up to four transactions whose type code equals the latest-transaction code, in
        // reply order. With codes [L, X, L, L, L, L] it returns indices 0, 2, 3 and 4, and the
        // loop still walks the rest of the list. The flag is re-checked on each pass, so a flag
        // other than 'Y' yields an empty list.
        ArrayList<TransactionReplyVO> quickViewList = new ArrayList<TransactionReplyVO>();
        int chkCount = 0;

        for (int i = 0; i < aHomeReplyVO.getAllTransactions().size(); i++) {
            if (chkCount < 4) {
                if ('Y' == aHomeReplyVO.getResultMap().get(TransactionType.LTST_TRAN.getCode()).charValue()) {
                    if (TransactionType.LTST_TRAN.getCode().equals(
                        aHomeReplyVO.getAllTransactions().get(i).getTransactionTypeCode())) {
                        quickViewList.add(aHomeReplyVO.getAllTransactions().get(i));
                        chkCount++;
                    }
                }
            }
        }
        return quickViewList;
    }

    /**
     * Process signout request.
     */
    private void processSignoutRequest() {
        // Sends the server sign-out with the tokens from the cached sign-in reply and the cached
        // principal, without message signature arguments. Callers run it before
        // launchBroadcastSignOut purges those replies. Its reply is only logged in taskComplete.
        IPrincipal aPrincipal = null;
        SignInReplyVO aSignInReplyVO = null;
        Object obj = null;

        /** Retrieve the Account and Program Token id from SignInReplyVO */
        obj = ObjectCache.getInstance().fetch( SignInReplyVO.TAG );
        if (obj != null && obj instanceof SignInReplyVO) {
            aSignInReplyVO = (SignInReplyVO) obj ;
        }
        
        /* A secondary authentication reply takes precedence */
        obj = ObjectCache.getInstance().fetch( SignInSecondaryAuthenticationReplyVO.TAG );
        if (obj != null && obj instanceof SignInSecondaryAuthenticationReplyVO) {
            aSignInReplyVO = (SignInReplyVO) obj;
        }

        String userAgent = (String) ObjectCache.getInstance().fetch( Constants.Common.KEY_DEVICE_USER_AGENT );

        if (aSignInReplyVO != null) {
            /** Create the SignOutRequestVO with the account token, program id and session tokens */
            AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(), aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());

            if (aSignoutRequestVO != null) {
                aPrincipal = null;

                obj = ObjectCache.getInstance().fetch(User.TAG);
                if (obj != null && obj instanceof User) {
                    aPrincipal = (IPrincipal)obj;
                }

                if (aPrincipal != null) {
                    ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

                    if (connection != null) {
                        if (connection.checkConnectivity()) {
                            AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
                                this, aSignoutRequestVO.valuePairs(aPrincipal),
                                    Constants.SignOutRequest.KEY_SIGN_OUT, userAgent, getString( R.string.mobile_mediation_service_endpoint ) )
                                    .execute();

                            if (asyncTaskExecutor != null) {
                                Log.d(TAG, "Async task executed");
                            }
                        }

                        else {
                            // Offline, the sign-out request is not sent and the error page shows
                            // the internet-connection message. The caller still goes on to sign
                            // out locally.
                            progressBarQuickView.setVisibility(View.INVISIBLE);
                            mainLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorTitleText.setText(getResources().getString(R.string.error_title));
                            int id = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX
                                    + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION, "string", getPackageName());
                            String readErrorMessage = getResources().getString(id);
                            errorMessageText.setText(readErrorMessage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows logout dialog.
     *
     * @param context the activity
     */
    private void showLogoutDialog(Activity context) {
        // A new Dialog is built on each call. Its buttons are kept in fields because onClick
        // matches views by reference, so only the latest dialog's buttons are recognised. Cancel
        // only dismisses, and confirm runs the full sign-out.
        logoutDialog = new Dialog(context);
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        logoutDialog.setContentView(R.layout.logout_panel);
        
        dialogCancelButton = (Button)logoutDialog.findViewById(R.id.logout_cancel_button);
        dialogLogoutButton = (Button)logoutDialog.findViewById(R.id.logout_ok_button);
        
        TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
        logoutMessage.setText( Html.fromHtml(getResources().getString(R.string.logout_message)));
        
        dialogCancelButton.setOnClickListener(this);
        dialogLogoutButton.setOnClickListener(this);
        
        logoutDialog.show();
    }

    /**
     * Shows Exit dialog.
     *
     * @param context the activity
     */
    private void showExitDialog(Activity context) {
        // Shown for Back when the screen was opened from sign in. OK runs the same sign-out
        // sequence as the logout dialog, and cancel only dismisses.
        exitDialog = new Dialog(context);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_panel);
        
        dialogExitCancel = (Button)exitDialog.findViewById(R.id.exit_cancel_button);
        dialogExitOk = (Button)exitDialog.findViewById(R.id.exit_ok_button);
        
        TextView logoutMessage = (TextView) exitDialog.findViewById(R.id.exitMessage);
        logoutMessage.setText( Html.fromHtml(getResources().getString(R.string.exit_message)));
        
        dialogExitCancel.setOnClickListener(this);
        dialogExitOk.setOnClickListener(this);
        
        exitDialog.show();
    }
    
    /**
     * Shows e-consent capture dialog.
     *
     * @param context the activity
     */
    private void showConsentCaptureDialog(Activity context) {
    	// The dialog cannot be cancelled, so Back does not close it. The user leaves only through
    	// one of its two buttons, both handled in onClick.
    	consentCaptureDialog = new Dialog(context);
    	consentCaptureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	consentCaptureDialog.setContentView(R.layout.consent_dialog);
    	consentCaptureDialog.setCancelable(false);
    	takemeThere = (Button) consentCaptureDialog.findViewById(R.id.consent_takeme_bttn);
    	remindmeLater = (Button) consentCaptureDialog.findViewById(R.id.consent_remindme_button);
        
        takemeThere.setOnClickListener(this);
        remindmeLater.setOnClickListener(this);

        consentCaptureDialog.show();
    }

    /**
     * Shows session timeout dialog.
     *
     * @param context the activity
     * @param errorCode the error code
     */
    private void showSessionTimeoutDialog(Activity context, String errorCode) {
        // Used by every session error path. The message is the string resource named by the error
        // prefix plus errorCode. When no such resource exists, getIdentifier returns 0 and
        // getString throws Resources.NotFoundException. The dialog cannot be cancelled, so its
        // close button, which signs out locally, is the only way out.
        sessionTimeoutDialog = new Dialog(context);
        sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sessionTimeoutDialog.setContentView(R.layout.session_timeout);
        sessionTimeoutDialog.setCancelable(false);
        sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);

        int id = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode, "string", getPackageName());
        final String errorMessage = getResources().getString(id);
        sessionText.setText(errorMessage);
   
        // Records a timeout event with the message as label. "&ec", "&ea" and "&el" are the event
        // category, action and label parameters.
        GoogleAnalyticsTracker.configureGoogleAnalytics( this );
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        
        hitParameters.put( "&t", "event" );
        hitParameters.put( "&ec", "Sign Out" );
        hitParameters.put( "&ea", "Sign Out Time-out" );
        hitParameters.put( "&el", errorMessage );
        GoogleAnalyticsTracker.sendScreen( hitParameters );
        
        sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
        sessionTimeoutCloseButton.setOnClickListener(this);
        
        sessionTimeoutDialog.show();
    }

    /**
     * Shows invalid access dialog.
     *
     * @param context the activity
     * @param errorCode the error code
     */
    private void showInvalidAccessDialog(Activity context, String errorCode) {
        // Reuses the session timeout layout and the sessionTimeoutDialog field, so its close
        // button takes the same local sign-out path in onClick. The title is replaced with the app
        // name.
        sessionTimeoutDialog = new Dialog(context);
        sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sessionTimeoutDialog.setContentView(R.layout.session_timeout);
        sessionTimeoutDialog.setCancelable(false);
        sessionTitle = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutTitle);
        sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
        
        sessionTitle.setText(getResources().getString(R.string.app_name));

		DBAdapter dbAdapter = new DBAdapter( this );
		
		/** Open the database */
		dbAdapter.openDataBase();
		
		Object obj = ObjectCache.getInstance().fetch(User.TAG);
        IPrincipal aPrincipal = null;
        if (obj != null && obj instanceof User) {
            aPrincipal = (IPrincipal)obj;
        }
        
        // The message is looked up in the local database first, by error code and the cached
        // principal's locale.
        Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(errorCode, aPrincipal.getViewPrincipalScheme().getLocale().toString());
        if( (cur != null) && (cur.getCount() > 0) )
        {
            // A matching row with blank text leaves the layout's default message in place.
            if( cur.moveToFirst() && StringUtils.isNotBlank( cur.getString( 0 ) ) )
            {
            	sessionText.setText(cur.getString(0));
            }
        }
        else
        {
            // When no row matches, the string resource for the code is used. If that lookup
            // throws, as getString does for identifier 0, the internal-app-error resource is used
            // instead.
            try
            {
                int id = getResources().getIdentifier( Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode, "string", getPackageName() );
                String readErrorMessage = getResources().getString( id );
                
             	sessionText.setText(readErrorMessage);
            }
            catch( Exception e )
            {
                int id = getResources().getIdentifier( Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName() );
                String readErrorMessage = getResources().getString( id );
                
             	sessionText.setText(readErrorMessage);            

            }
        }
        
        // The cursor is closed before the database, and both happen before the dialog is shown.
        cur.close();
        
        /** Close the database */
        dbAdapter.closeDataBase();
        dbAdapter.close();
        
        sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
        sessionTimeoutCloseButton.setOnClickListener(this);
        
        sessionTimeoutDialog.show();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* (non-Javadoc)
     * @see android.view.KeyEvent.Callback#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp( int keyCode, KeyEvent event )
    {
        // The Menu key opens the sliding menu. Back closes the menu if it is open. Otherwise Back
        // shows the exit dialog when the screen was opened from sign in, or does the normal back
        // action.
        if( keyCode == KeyEvent.KEYCODE_MENU )
        {
            getSlidingMenu().showBehind();
        }
        
        else if( keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing() )
        {
            getSlidingMenu().showAbove();
        }
        
        else if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            if (fromSignIn) {
                showExitDialog(this);
            }
            else {
                onBackPressed();
            }
        }
        
        // Returns true for every Back key, so Back never reaches super.onKeyUp. Other keys,
        // including Menu after the menu opens, go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp( keyCode, event );
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Each branch is a separate if, tested against views kept in fields. Try-again hides both
        // pages, shows the spinner and repeats the request kind in sourceAPI. A balance retry
        // calls fetchQuickBalance in both sign-in states, and a home retry picks fetchQuickContent
        // or fetchContent by the sign-in flag.
        if(v == errorButton) {
            progressBarQuickView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            
            if (sourceAPI.equals(Constants.BalanceRequest.KEY_QUICK_BALANCE)) {
                if (Constants.SingInChecking.CHECK_SIGN_IN == false) {
                    fetchQuickBalance(Boolean.TRUE);
                }
                else {
                    fetchQuickBalance(Boolean.TRUE);
                }
            }
            else if (sourceAPI.equals(Constants.HomeRequest.KEY_HOME)) {
                if (Constants.SingInChecking.CHECK_SIGN_IN == false) {
                    fetchQuickContent(Boolean.TRUE);
                }
                else {
                    fetchContent(Boolean.TRUE);
                }
            }
        }
        
        // The banner opens MarketingActivity with the cached reply object as an extra, and only
        // when the reply has a non-blank URL.
        if( ( v == marketingContentLayout ) && ( marketingContentUrl != null ) && ( StringUtils.isNotBlank( marketingContentUrl ) ) )
        {
        	Intent intent = new Intent( this, MarketingActivity.class );
            intent.putExtra( MarketingReplyVO.TAG, anMarketingReplyVO );
            startActivity( intent );
        }
        
        if(v == dialogExitCancel) {
            exitDialog.dismiss();
        }

        // Exit confirmed: the global sign-in flag is cleared and the server sign-out is sent while
        // the sign-in replies are still cached. The caches are then purged, sign in opens, and a
        // sign-out event is recorded.
        if(v == dialogExitOk) {
            Constants.SingInChecking.CHECK_SIGN_IN=false;
            exitDialog.dismiss();

            processSignoutRequest();
            launchBroadcastSignOut();

            GoogleAnalyticsTracker.configureGoogleAnalytics( this );
            HashMap<String, String> hitParameters = new HashMap<String, String>();
            
            hitParameters.put( "&t", "event" );
            hitParameters.put( "&ec", "Sign Out" );
            hitParameters.put( "&ea", "Sign Out Select" );
            hitParameters.put( "&el", "Sign Out from " + SideBarApplication.sLocations[0].getMenuName() );
            GoogleAnalyticsTracker.sendScreen( hitParameters );

        }
        
        // The menu image opens the sliding menu the same way the Menu key does.
        if(v == sideBarButton) {
            getSlidingMenu().showBehind();
        }

        // Signed out, a click sets the activity-click flag and goes to sign in. Signed in, it
        // opens TransactionActivity directly.
        if(v == moreActivity) {
            if (Constants.SingInChecking.CHECK_SIGN_IN == false) {
                Constants.MenuClickChecking.CHECK_ACTIVITY_CLICK = true;
                Intent i = new Intent();
                i.setClass(QuickViewActivity.this, SignInActivity.class);
                startActivity(i);
                overridePendingTransition( 0,R.anim.right_left );

            }
            else {
                Intent i = new Intent();
                i.setClass(QuickViewActivity.this, TransactionActivity.class);
                startActivity(i);
                overridePendingTransition( 0,R.anim.right_left );
            }
        }
        // The settings row is wired only in the pre-login layout. It sets the settings-click flag
        // before going to sign in.
        if(v == quickSettings) {
            Constants.MenuClickChecking.CHECK_APP_SETTINGS_CLICK=true;
            Intent i = new Intent();
            i.setClass(QuickViewActivity.this, SignInActivity.class);
            startActivity(i);
            overridePendingTransition( 0,R.anim.right_left );
        }
        if(v == logoutButton) {
            showLogoutDialog(this);
        }
        
        // Closing the session dialog sends no server sign-out. It only clears the flag, dismisses
        // the dialog and runs the local purge, broadcast and navigation.
        if(v == sessionTimeoutCloseButton){
            Constants.SingInChecking.CHECK_SIGN_IN = false;

            sessionTimeoutDialog.dismiss();
            launchBroadcastSignOut();
        }
        
        if(v == dialogCancelButton){
            logoutDialog.dismiss();
        }
        
        // Same sequence as a confirmed exit: flag cleared, server sign-out sent before the purge,
        // then the analytics event.
        if(v == dialogLogoutButton){

            Constants.SingInChecking.CHECK_SIGN_IN = false;

            logoutDialog.dismiss();
            processSignoutRequest();
            launchBroadcastSignOut();

            GoogleAnalyticsTracker.configureGoogleAnalytics( this );
            HashMap<String, String> hitParameters = new HashMap<String, String>();
            
            hitParameters.put( "&t", "event" );
            hitParameters.put( "&ec", "Sign Out" );
            hitParameters.put( "&ea", "Sign Out Select" );
            hitParameters.put( "&el", "Sign Out from " + SideBarApplication.sLocations[0].getMenuName() );
            GoogleAnalyticsTracker.sendScreen( hitParameters );
        }
        
        // Refresh repeats the load with refresh true. Signed out, it follows the same
        // viewAll/viewBalance rules as onCreate.
        if (v == refreshButton) {

            if (Constants.SingInChecking.CHECK_SIGN_IN == false) {
                if ((viewAll != null) && (viewBalance != null) &&
                    (viewAll.equals(String.valueOf('Y'))) &&
                    (viewBalance.equals(String.valueOf('Y')))) {
                    fetchQuickContent(Boolean.TRUE);
                }
                else if ((viewAll != null) && (viewAll.equals(String.valueOf('Y')))) {
                    fetchQuickContent(Boolean.TRUE);
                }
                else if ((viewBalance != null) && (viewBalance.equals(String.valueOf('Y')))) {
                    fetchQuickBalance(Boolean.TRUE);
                }
                else {
                    Log.d(TAG, "Settings not found");
                }
            }
            else {
                fetchContent(Boolean.TRUE);

            }
        }
        // When signed in, "take me there" sends e-consent status "I" with the other communication
        // preferences, then opens CommunicationPrefActivity with CLEAR_TOP. When signed out, the
        // dialog just closes.
        if(v == takemeThere){
        	consentCaptureDialog.dismiss();

        	if( Constants.SingInChecking.CHECK_SIGN_IN )
        	{
        		String takemeeConVar="I";
        		setcommprefwithEconsent(takemeeConVar);
        		Intent obIntent = new Intent(this, CommunicationPrefActivity.class);
                obIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                overridePendingTransition( 0,R.anim.right_left );
                startActivity(obIntent);
                
        	}
        	
        }
        // "Remind me later" sends status "B" in the same way but stays on this screen.
        if(v == remindmeLater){
        	consentCaptureDialog.dismiss();
        	
        	if( Constants.SingInChecking.CHECK_SIGN_IN )
        	{
        		String remindmeeConVar="B";
        		setcommprefwithEconsent(remindmeeConVar);
        	}
        	
        }
    }   
    
    /**
     * Builds a communication-preference update from the JSON array stored in the e-consent
     * preferences. Entries with prefId "1" to "3" keep their stored values. The entry with prefId
     * "4" takes the given status instead, and the stored status is updated when the two differ.
     * Ids missing from the array stay null, and the fourth power preference is sent as "". A
     * JSONException, as from unparsable stored data, is caught and nothing is sent.
     */
    private void setcommprefwithEconsent(String takemeeConVar) {
      		
       	try
		{
    		eConsentSettings= getSharedPreferences(Constants.Preferences.ECONSENT_PREF, 0);
    		String prefid1 = null;
    		String prefid2 = null;
    		String prefid3 = null;
    		String prefid4 = null;
    		String powerpref1 = null;
    		String powerpref2 = null;
    		String powerpref3 = null;
    		String econsentPref = null;
    		String emailidPref = null;
    		
       		
    		String eConsent=eConsentSettings.getString(Constants.Preferences.ECONSENTVARIABLE,"");
    		String eConCommPref=eConsentSettings.getString(Constants.Preferences.ECONSENTCOMMPREFS,"");
    		
    		JSONObject JsonObj = new JSONObject();
    						
    		JSONArray commList = new JSONArray(eConCommPref);
    		
    		for( int i = 0; i < commList.length(); i++ )
    		{
    			JSONObject commObj = commList.getJSONObject(i);
   			
    			if(commObj.get("prefId").equals("1")){
    				prefid1=commObj.getString("prefId");
    				powerpref1=commObj.getString("prefValue");
    			}
    			if(commObj.get("prefId").equals("2")){
    				prefid2=commObj.getString("prefId");
    				powerpref2=commObj.getString("prefValue");
    			}
    						
    			if(commObj.get("prefId").equals("3")){
    				prefid3=commObj.getString("prefId");
    				powerpref3=commObj.getString("prefValue");
    			}
    			if(commObj.get("prefId").equals("4")){
    				prefid4=commObj.getString("prefId");
    				econsentPref=takemeeConVar;
    				// The status is saved locally with apply only when it differs from the value
    				// stored in the array, so a repeat choice does not rewrite the preference.
    				if(!econsentPref.equals(commObj.getString("prefValue"))){

						/** Save the status of e-consent status to settings */
						eConsentSettings.edit().putString(Constants.Preferences.ECONSENTVARIABLE, takemeeConVar).apply();
    				}
    			}
    			
    		}
    		// The email id comes from a newly created UserProfileReplyVO. When it is null, an
    		// empty string is sent instead.
    		aUserProfileReplyVO = new UserProfileReplyVO();
    		emailidPref = aUserProfileReplyVO.getEmailId();
			
    		if(emailidPref != null)
    		{
    			setCommunicationPreferences(prefid1, prefid2, prefid3, prefid4, powerpref1, powerpref2, powerpref3, "", 
    					  econsentPref, emailidPref);
			}
    		else
    		{
    			setCommunicationPreferences(prefid1, prefid2, prefid3, prefid4, powerpref1, powerpref2, powerpref3, "", 
      					  econsentPref, "");
			}
    		
    				
		} catch (JSONException e1) {
			e1.printStackTrace();
		}    		

	}
    
    /**
     * Signs and sends the preference update like the other requests, with tokens from the sign-in
     * reply stored in the aSignInReplyVO field. Without a cached sign-in reply or principal
     * nothing is sent. Offline, the error page shows the internet-connection message. The reply
     * reaches taskComplete, which routes only home and balance replies.
     */
    private void setCommunicationPreferences(String prefid1, String prefid2, String prefid3, String prefid4, 
    		String powerpref1, String powerpref2, String powerpref3, String powerpref4, String econsentPref, String emailidPref) {
		
		IPrincipal aPrincipal = null;
        Object obj = null;
        
        obj = ObjectCache.getInstance().fetch( SignInReplyVO.TAG );
        
        if( obj != null && obj instanceof SignInReplyVO )
        {
        	aSignInReplyVO = (SignInReplyVO) obj ;
        }
        
        /* A secondary authentication reply takes precedence */
        obj = ObjectCache.getInstance().fetch( SignInSecondaryAuthenticationReplyVO.TAG );
        
        if( obj != null && obj instanceof SignInSecondaryAuthenticationReplyVO )
        {
        	aSignInReplyVO = (SignInReplyVO) obj;
        }
        
        String userAgent = (String) ObjectCache.getInstance().fetch( Constants.Common.KEY_DEVICE_USER_AGENT );
        
        DroidUtils droidUtils = new DroidUtils(this);
        
        if( aSignInReplyVO != null )
        {
			/** Create the SetCommunicationPreferenceRequestVO with the account token and program id tokens */
            AbstractRequestVO aSetCommunicationPreferenceRequestVO = 
            		new SetCommunicationPreferenceRequestVO
            							( 
            								prefid1, 
            								powerpref1, 
            								prefid2, 
            								powerpref2, 
            								prefid3, 
            								powerpref3, 
            								prefid4, 
            								econsentPref,
            								powerpref4,
            								emailidPref,
            								aSignInReplyVO.getAccountToken(), 
            								aSignInReplyVO.getSessionToken(), 
            								aSignInReplyVO.getProgramId() 
            							);
            
            if( aSetCommunicationPreferenceRequestVO != null )
            {        	
                aPrincipal = null;
                obj = ObjectCache.getInstance().fetch(User.TAG);
                
                if( obj != null && obj instanceof User )
                {
                    aPrincipal = (IPrincipal)obj;
                }
                
			// After this, a try-again click matches neither retry branch in onClick, because
			// sourceAPI now holds the preference key.
			sourceAPI = Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST;				
			
			// The body is built the same way as in fetchQuickContent: only request_data is
			// URL-encoded and the trailing '&' is trimmed, so at least one pair is needed.
			StringBuffer request = new StringBuffer();
			
			for( NameValuePair nvp : aSetCommunicationPreferenceRequestVO.valuePairs( aPrincipal ) )
			{
				if( nvp.getName().equals( "request_data" ) )
				{
					try
					{
						request.append( nvp.getName() ).append( '=' ).append( URLEncoder.encode( nvp.getValue(), "UTF-8" ) ).append( '&' );
					}
					catch( UnsupportedEncodingException e )
					{
						e.printStackTrace();
					}
				}
				else
				{
					request.append( nvp.getName() ).append( '=' ).append( nvp.getValue() ).append( '&' );
				}
			}
			
			/** Get the request body for creating the message signature parameter */
			requestBody = request.substring( 0, request.length() - 1 ).toString();
			
			/** Fetch the Mac Key from cache */
			serverMacKey = (String)ObjectCache.getInstance().fetch( Constants.SignInReply.KEY_SIGNIN_MACKEY );
			
			/** Get the current time stamp for creating the message signature parameter */
			httpHeaderTimeStamp = String.valueOf( System.currentTimeMillis() );

			/** Create the Message Signature with request body, http header timestamp, and the Mac key */
			messageSignatureSignIn = DroidUtils.createMessageSignature( requestBody, httpHeaderTimeStamp, serverMacKey );
			
			/** Generate the device fingerprint */
			try {
		        deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
			}
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
			}
                
                if( aPrincipal != null )
                {
                    ConnectionUtils connection = new ConnectionUtils(getApplicationContext());

                    if( connection != null )
                    {
                        if( connection.checkConnectivity() )
                        {
                            // The preference request carries the same signature, timestamp, MAC
                            // key and fingerprint arguments as the home and balance requests.
                            AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(this, aSetCommunicationPreferenceRequestVO.valuePairs( aPrincipal ),
                                Constants.SetCommunicationPreferenceRequest.KEY_COMMUNICATION_PREFERENCE_REQUEST, userAgent, getString( R.string.mobile_mediation_service_endpoint ), messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint).execute();
                            
                            if( asyncTaskExecutor != null )
                            {
                                Log.d( TAG, "Async task executed" );
                            }
                        }
                        
                        else
                        {
                            progressBarQuickView.setVisibility( View.INVISIBLE );
                            mainLayout.setVisibility( View.GONE );
                            errorLayout.setVisibility( View.VISIBLE );
                            errorTitleText.setText( getResources().getString( R.string.error_title ) );
                            int id = getResources().getIdentifier( Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION, "string", getPackageName() );
                            String readErrorMessage = getResources().getString( id );
                            errorMessageText.setText( readErrorMessage );
                        }
                    }
                }
            }
        }
	}
}
