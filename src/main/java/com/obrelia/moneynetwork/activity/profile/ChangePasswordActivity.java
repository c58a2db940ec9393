/*
 * Shows a change-password form inside a sliding-menu activity, checks the three password fields on
 * the device, and sends a signed change-password request through AsynchronousTaskExecutor, whose
 * reply comes back to this class as the AsynchronousTaskCallback. onCreate binds every view and
 * registers this class as the click listener, and onClick dispatches each click by comparing the
 * clicked view with the stored fields. A save that passes every check goes to
 * processPasswordSettings; the server reply passes through taskComplete to the parser and then to
 * renderChangePasswordContent, which shows success, a localized error or a session-timeout dialog.
 * The entered passwords and sourceAPI stay in fields so the error page's retry button can resend
 * the last request, and both logout and timeout end in launchBroadcastSignOut, which clears the
 * cached session and opens sign-in.
 */
package com.obrelia.moneynetwork.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.ProfileChangePasswordReplyParser;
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
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.ProfileChangePasswordReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.ProfileChangePasswordRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * Change Password .
 */
public class ChangePasswordActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback 
{

    /**
     * Class Name.
     */
    public static String TAG = ChangePasswordActivity.class.getCanonicalName();
    
    /**
     * Current Password TextField.
     */
    private EditText currentPassword;
    
    /**
     * New Password TextField.
     */
    private EditText newPassword;
    
    /**
     * Confirm Password TextField.
     */
    private EditText confirmPassword;
    
    /**
     * Current Password String.
     */
    private String currentPasswordString;
    
    /**
     * New Password String.
     */
    private String newPasswordString;
    
    /**
     * Confirm Password String.
     */
    private String confirmPasswordString;
    
    /**
     * Header Text.
     */
    private TextView headerText;
    
    /**
     * Cancel Button.
     */
    private Button cancelButton;
    
    /**
     * Save Button.
     */
    private Button saveButton;
    
    /**
     * Sidebar Button.
     */
    private ImageView sideBarButton=null;
    
    /**
     * Logout Button.
     */
    private ImageView logoutButton=null;
    
    /**
     * Main Layout.
     */
    private ScrollView mainLayout;
    
    /**
     * Confirmation Message Layout.
     */
    private LinearLayout confirmMessageLayout;

    /**
     * Confirmation Message Text.
     */
    private TextView confirmMessageText;
    
    /**
     * Error Layout.
     */
    private LinearLayout errorLayout;

    /**
     * Error Reload Button.
     */
    private LinearLayout errorButton;
    
    /**
     * Error Message.
     */
    private TextView errorMessageText;
    
    /**
     * Error Title Message.
     */
    private TextView errorTitleText;
    
    /**
     * Sign In Reply VO.
     */
    private SignInReplyVO aSignInReplyVO=null;

    /**
     * Logout Confirmation Dialog.
     */
    private Dialog logoutDialog=null;

    /**
     * Session Timeout Dialog.
     */
    private Dialog sessionTimeoutDialog=null;  
    
    /**
     * Session Timeout Message Text.
     */
    private TextView sessionText = null;

    /**
     * Time out Ok Button.
     */
    private Button sessionTimeoutCloseButton=null;
    
    /**
     * Cancel Button.
     */
    private Button dialogCancelButton=null;
    
    /**
     * Logout Button.
     */
    private Button dialogLogoutButton=null;    
    
    /**
     * ProgressBar.
     */
    private ProgressBar progressBar;
    
    /**
     * source API.
     */
    private String sourceAPI=null;
    
    /**
     * Error Layout.
     */
    private LinearLayout showErrorLayout;
    
    /**
     * Confirm Password Header Text, hidden on this screen.
     */
    private TextView removeText;
    
    /**
     * New Password Layout.
     */
    private RelativeLayout newPasswordLayout=null;
    
    /**
     * Confirm Password Layout.
     */
    private RelativeLayout confirmPasswordLayout=null;    
    
    /**
     * Password Hint View.
     */
    private ImageView passwordHintView=null;
    
    /**
     * Confirm Password Hint View.
     */
    private ImageView confirmPasswordHintView=null;
    
    /**
     * New Password Hint Popup.
     */
    private PopupWindow popup=null;
    
    /**
     * Confirm Password Hint Popup.
     */
    private PopupWindow popup1=null;
    
    /**
     * Hint Header Text.
     */
    private TextView hintHeader=null;
    
    /**
     * Hint Message Text.
     */
    private TextView hintMessage=null;
    
    /**
     * NavBar Image.
     */
    private ImageView navBarImage=null;
    
    /**
     * VertNav1 Image.
     */
    private ImageView vertNav1=null;
    
    /**
     * VertNav2 Image.
     */
    private ImageView vertNav2=null;

    /**
     * AProfileChangePasswordReplyVO.
     */
    private ProfileChangePasswordReplyVO aProfileChangePasswordReplyVO;

    /**
     * The Request Body.
     */
    private String requestBody = null;
    /**
     * The Message Signature.
     */    
    private String messageSignatureSignIn = null;
    /**
     * The MAC Key.
     */    
    private String serverMacKey = null;
    /**
     * The deviceFingerPrint.
     */    
    private String deviceFingerPrint = null;
    /**
     * The httpHeaderTimeStamp.
     */    
    private String httpHeaderTimeStamp = null;

    /**
     * Builds the screen in one pass: it records an analytics screen view, sets the title-less
     * layout, puts a MenuListFragment behind the content as the sliding menu, applies the brand
     * images stored in preferences, and looks up every view this class later reads, with this
     * activity set as the click listener for each clickable one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	 Object cachedObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
         if(cachedObject!=null && cachedObject instanceof SignInReplyVO)
         {
             SignInReplyVO signInReply=(SignInReplyVO)cachedObject;
         } 
         Object cachedObjects = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
         if(cachedObjects!=null && cachedObjects instanceof SignInSecondaryAuthenticationReplyVO)
         {
             SignInReplyVO signInReply=(SignInReplyVO)cachedObjects;
         } 
         
        // The screen-view hit uses type "appview" with the change-password page name as the screen
        // parameter; the other hits in this class reuse the same map format with type "event".
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "appview");
        hitParameters.put("&cd", Constants.ReportPages.CHANGE_PASSWORD_PAGE); 
        GoogleAnalyticsTracker.sendScreen(hitParameters);

	// The title feature has to be requested before setContentView, because Android rejects window
	// feature requests once content has been added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.changepassword);        
    
        /**setup for slide menu **/
        setBehindContentView(R.layout.frame);
        
        /**slide menu fragment **/
        Bundle  args = new Bundle();
        // The fragment receives this class's canonical name under KEY_PREVIOUS_ACTIVITY in its
        // arguments bundle, which must be set before the fragment is attached.
        args.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY,TAG);
        MenuListFragment slideMenu = new MenuListFragment();
        slideMenu.setArguments(args);
        setBehindContentView(R.layout.frame);
    
        // The menu fragment replaces whatever is in R.id.frame, the container that the behind view
        // supplies; commit schedules the change, so the fragment is attached after onCreate
        // returns, not immediately.
        FragmentTransaction frag = getSupportFragmentManager().beginTransaction();
        frag.replace(R.id.frame,slideMenu);
        frag.commit();
 
        setSlidingActionBarEnabled(true);
    
        // customize the SlidingMenu
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setBehindScrollScale(0.25f); 
        
        //Touch mode to the SlidingMenu above
        getSlidingMenu().setTouchModeAbove(1);  
        
        // touch mode to the menu itself
        getSlidingMenu().setTouchModeBehind(0); 

        navBarImage=(ImageView)findViewById(R.id.navBar);
        vertNav1=(ImageView)findViewById(R.id.vertNavBar1);
        vertNav2=(ImageView)findViewById(R.id.vertNavBar2);
        // sidebar button
        sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
        // logout button
        logoutButton = (ImageView) findViewById(R.id.logout);
        // Each brand image is read from the CONTENT_URL_PREF preferences with a null default when
        // the key is absent, and is paired with its BrandContentType code; both vertical nav bars
        // use the same nav image key.
        SharedPreferences urlPreference = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,  MODE_PRIVATE);
        new AssortedUtils(this).DisplayBrandImage(navBarImage, urlPreference.getString(Constants.Common.KEY_BG_IMAGE,null), BrandContentType.BACKGROUND.getCode());
        new AssortedUtils(this).DisplayBrandImage(vertNav1, urlPreference.getString(Constants.Common.KEY_NAV_IMAGE,null), BrandContentType.NAV.getCode());
        new AssortedUtils(this).DisplayBrandImage(vertNav2, urlPreference.getString(Constants.Common.KEY_NAV_IMAGE,null), BrandContentType.NAV.getCode());
        new AssortedUtils(this).DisplayBrandImage(sideBarButton, urlPreference.getString(Constants.Common.KEY_MENU_IMAGE,null), BrandContentType.MENU.getCode());
        new AssortedUtils(this).DisplayBrandImage(logoutButton, urlPreference.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE,null), BrandContentType.SIGNOUT_LOCK.getCode()); 
        mainLayout=(ScrollView)findViewById(R.id.mainPage);
        errorLayout=(LinearLayout)findViewById(R.id.errorPage);
        errorTitleText=(TextView)findViewById(R.id.errorTitle);
        errorMessageText=(TextView)findViewById(R.id.error_message);
        errorButton=(LinearLayout)findViewById(R.id.tryAgainButton);
        // The confirm-password header in the shared layout is removed with GONE, so it takes no
        // space on this screen.
        removeText=(TextView)findViewById(R.id.confirmPasswordHeader);
        removeText.setVisibility(View.GONE);
        // The retry button sits on the error page; its click resends the last request according to
        // sourceAPI.
        errorButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBarConfirmPassword);
        sideBarButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);     
        headerText=(TextView) findViewById(R.id.headerscreentext);
        headerText.setText(R.string.change_password);
        cancelButton = (Button) findViewById(R.id.changePasswordCancel);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.changePasswordSave);
        saveButton.setOnClickListener(this);
        newPasswordLayout=(RelativeLayout)findViewById(R.id.newPasswordLayout);
        confirmPasswordLayout=(RelativeLayout)findViewById(R.id.confirmPasswordLayout);
        passwordHintView=(ImageView)findViewById(R.id.newPasswordhintIcon);
        passwordHintView.setOnClickListener(this);
        confirmPasswordHintView=(ImageView)findViewById(R.id.confirmPasswordhintIcon);
        confirmPasswordHintView.setOnClickListener(this);
        currentPassword=(EditText)findViewById(R.id.currentPassword);
        newPassword=(EditText)findViewById(R.id.newPassword);
        confirmPassword=(EditText)findViewById(R.id.ConfirmNewPassword);
        // Each password field gets the default typeface and then a PasswordTransformationMethod,
        // so the characters are masked while the font stays the same as the other text.
        currentPassword.setTypeface(Typeface.DEFAULT);
        currentPassword.setTransformationMethod(new PasswordTransformationMethod());
        newPassword.setTypeface(Typeface.DEFAULT);
        newPassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmPassword.setTypeface(Typeface.DEFAULT);
        confirmPassword.setTransformationMethod(new PasswordTransformationMethod());
        // showErrorLayout's background is switched between the sign-in background color and the
        // error color, so one message area (confirmMessageLayout and confirmMessageText) serves
        // for both success and failure messages.
        showErrorLayout=(LinearLayout)findViewById(R.id.errorConfirmation);
        confirmMessageLayout=(LinearLayout)findViewById(R.id.confirmMessageLayout);
        confirmMessageText=(TextView)findViewById(R.id.confirmMessageText);
    }    

    /**
     * Byte-array results are not handled on this screen; only the string overload below changes
     * the UI.
     */
    @Override
    public void taskComplete(byte[] result, String source, String url) {
	
    }

    /**
     * Routes string replies: a blank reply does nothing; a sign-out reply is only logged, and
     * because it is tested first it never reaches the error path even when it begins with NOK; any
     * other reply that begins with NOK shows the error page; and the remaining replies are handled
     * only when they belong to the change-password call.
     */
    @Override
    public void taskComplete(String responseDataStr, String apiName) 
    {
        // ErrorCache holds server error texts keyed by ERROR_CODE_PREFIX plus the error code.
        ErrorCache anErrorCache=ErrorCache.getInstance(); 
	if (StringUtils.isNotBlank(responseDataStr)) 
	{
            if (apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT))
            {
                Log.d(TAG, "SignOut API Response");
            }
	    else if (responseDataStr.startsWith(Constants.Common.NOK)) 
            {
		// The error code is the second pipe-separated field; for a reply with fields NOK and 123
		// the lookup key is ERROR_CODE_PREFIX followed by 123. A reply with only one field skips
		// the lookup, and errorMessageText then keeps whatever text it already had.
		String[] responseDataArray = StringUtils.split(responseDataStr, Constants.Common.PIPE_AS_DELIMITER);
		if (responseDataArray != null && responseDataArray.length > 1 &&
			StringUtils.isNotBlank(responseDataArray[1]))
		{
		    Object obj = anErrorCache.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX+responseDataArray[1]);
                    // On a cache miss the error codes are reloaded through a new Bootstrapper and
                    // the same key is fetched again; if it is still missing, the message text is
                    // left unchanged while the error page is still shown.
                    if(obj==null)
                    {
                        // reload the error codes before looking the code up again
                        new Bootstrapper(this);
                        Object errorObj=ErrorCache.getInstance().fetch(Constants.ErrorCode.ERROR_CODE_PREFIX+responseDataArray[1]);
                        if(errorObj instanceof com.obrelia.moneynetwork.vo.Error) 
                        {
                            com.obrelia.moneynetwork.vo.Error aErrorVO = (com.obrelia.moneynetwork.vo.Error)errorObj;
                            if(aErrorVO!=null)
                            {
                                errorMessageText.setText(aErrorVO.getContent()); 
                            }  
                        }  
                    }
                    else if(obj!=null)
                    {   
                        // Only an Error object provides message content; a cached value of any
                        // other type leaves the text unchanged.
                        if(obj instanceof com.obrelia.moneynetwork.vo.Error) 
                        {
                            com.obrelia.moneynetwork.vo.Error aErrorVO = (com.obrelia.moneynetwork.vo.Error)obj;
                            if(aErrorVO!=null)
                            {
                                errorMessageText.setText(aErrorVO.getContent());   
                            }
                        }    
                    }  
                }
                // The error page replaces both the spinner and the form; its retry button is the
                // only control on that page that resends the request.
                progressBar.setVisibility(View.INVISIBLE);
                mainLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);             
            }   
            else if (apiName.equals(Constants.ChangeProfilePasswordRequest.KEY_PROFILE_PASSWORD_REQUEST))
            {
                // The raw reply goes to processChangePassword, which parses it into the reply VO
                // before rendering.
                processChangePassword(responseDataStr);
            }
        }
    }

    /**
     * Parses the reply into a ProfileChangePasswordReplyVO, keeps it in the field and renders it
     * right away; a blank reply is ignored.
     */
    private void processChangePassword(String responseDataStr)
    {
        if (StringUtils.isNotBlank(responseDataStr)) 
    	{
           ProfileChangePasswordReplyParser aProfileChangePasswordReplyParser = new ProfileChangePasswordReplyParser(responseDataStr);
           if (aProfileChangePasswordReplyParser != null)
           {
              aProfileChangePasswordReplyVO = 
                                aProfileChangePasswordReplyParser.build();
              renderChangePasswordContent(aProfileChangePasswordReplyVO);
            }
        }
    }
    
    /**
     * Chooses one of three outcomes: either timeout-type error code opens the session dialog; a
     * result of 'Y' shows the success message; and anything else shows a localized error message
     * and sends an error analytics event.
     */
    private void renderChangePasswordContent(ProfileChangePasswordReplyVO aProfileChangePasswordReplyVO)
    {
        if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aProfileChangePasswordReplyVO.getErrorCode()) && !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aProfileChangePasswordReplyVO.getErrorCode())) 
        {
            // getResult is compared as a char, so only an exact uppercase Y counts as success.
            if('Y'==aProfileChangePasswordReplyVO.getResult()) 
            {
                // On success the form comes back with the green-style confirmation area, and the
                // entered fields are not cleared.
                progressBar.setVisibility(View.INVISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                
                /**Google Analytics**/
                GoogleAnalyticsTracker.configureGoogleAnalytics(this);
                HashMap<String, String> hitParameters = new HashMap<String, String>();
                hitParameters.put("&t", "event");
                hitParameters.put("&ec", "Change");
                hitParameters.put("&ea", "Change Password");
                hitParameters.put("&el", "Change Password");
                GoogleAnalyticsTracker.sendScreen(hitParameters);
                
                confirmMessageLayout.setVisibility(View.VISIBLE);
                showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
                confirmMessageText.setText(getResources().getString(R.string.change_password_success));
            }
            else 
            {
                // errorRep becomes the analytics label: it stays empty when there is no code,
                // becomes "<page> : <code>" when a code exists, and is replaced by "<page> :
                // <message>" once a message text is found.
                String errorRep = "";
                if(StringUtils.isNotBlank(aProfileChangePasswordReplyVO.getErrorCode()))
                {
                    errorRep = Constants.ReportPages.CHANGE_PASSWORD_PAGE.concat(" : ").concat(aProfileChangePasswordReplyVO.getErrorCode()); 
                }
                // The form is shown again at once so the user can correct the input while the
                // message is displayed above it.
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                Cursor cur;
                // The first source of error text is the local database, queried by error code and
                // by the locale of the cached user's view scheme.
                DBAdapter dbAdapter=new DBAdapter(this);
                dbAdapter.openDataBase();
                IPrincipal aPrincipal = null;
                Object cachedObject = ObjectCache.getInstance().fetch(User.TAG);
                if(cachedObject!=null && cachedObject instanceof User)
                {
                        aPrincipal=(IPrincipal)cachedObject;
                } 
                // The locale string comes from the principal's view scheme, so the same code can
                // give a different text for each language.
                cur=dbAdapter.getErrorMessageWithIdAndLocale(aProfileChangePasswordReplyVO.getErrorCode(),aPrincipal.getViewPrincipalScheme().getLocale().toString());

                // A row counts only when its first column is not blank; a row with a blank text
                // leaves the message area hidden and does not fall through to the resource lookup
                // below.
                if(cur!=null && cur.getCount()>0)
                {
                        if(cur.moveToFirst() && StringUtils.isNotBlank(cur.getString(0)))
                        {
                            confirmMessageLayout.setVisibility(View.VISIBLE);
                            showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                            confirmMessageText.setText(cur.getString(0));
                            errorRep = Constants.ReportPages.CHANGE_PASSWORD_PAGE.concat(" : ").concat(cur.getString(0));
                        }
                }
                else
                {
                    // Without a database row, the message comes from a string resource named
                    // ERROR_CODE_PREFIX plus the code. getIdentifier returns 0 when no such
                    // resource exists, and getString(0) then throws Resources.NotFoundException,
                    // which the catch turns into the internal-app-error message.
                    try 
                    {
                        String errorKey=Constants.ErrorCode.ERROR_CODE_PREFIX+aProfileChangePasswordReplyVO.getErrorCode();
                       int errorId = getResources().getIdentifier(errorKey, "string",getPackageName());
                       String errorMessage=getResources().getString(errorId);
                       confirmMessageLayout.setVisibility(View.VISIBLE);
                       showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                       confirmMessageText.setText(errorMessage);
    
                       if(StringUtils.isNotBlank(errorMessage))
                       {
                        errorRep = Constants.ReportPages.CHANGE_PASSWORD_PAGE.concat(" : ").concat(errorMessage);
                       }
                    }   
                    catch (Exception exception) 
                    {
                        // Fallback message: the resource named after the internal-app-error code,
                        // shown with the same error background.
                        String errorKey=Constants.ErrorCode.ERROR_CODE_PREFIX+Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR;
                        int errorId = getResources().getIdentifier(errorKey, "string",getPackageName());
                        String errorMessage=getResources().getString(errorId);
                        confirmMessageLayout.setVisibility(View.VISIBLE);
                        showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                        confirmMessageText.setText(errorMessage);
	       
	                if(StringUtils.isNotBlank(errorMessage))
	                {
	                    errorRep = Constants.ReportPages.CHANGE_PASSWORD_PAGE.concat(" : ").concat(errorMessage);
	                }
	            }
	  
	        }
		// The cursor and database are closed after whichever branch ran and before the analytics
		// event is sent.
		cur.close();
		dbAdapter.closeDataBase();
		dbAdapter.close();
                
                /**Google Analytics**/
                GoogleAnalyticsTracker.configureGoogleAnalytics(this);
                HashMap<String, String> hitParameters = new HashMap<String, String>();
                hitParameters.put("&t", "event");
                hitParameters.put("&ec", "Change");
                hitParameters.put("&ea", "Change Password Error");
                hitParameters.put("&el", errorRep);
                GoogleAnalyticsTracker.sendScreen(hitParameters);
	   }
    	}
    	else 
    	{
            // Timeout-type codes show a non-cancelable dialog whose close button signs the user
            // out.
            showSessionTimeoutDialog(this,aProfileChangePasswordReplyVO.getErrorCode());
        }       	
    }
    
   @Override
    public void onResume()
    {
       /**super**/
      super.onResume();
    }
   
   @Override
   public void onPause()
   {
       /**super**/
     super.onPause();
   }

    /**
     * Default back handling finishes this activity; both the Cancel button and an unhandled back
     * key end up here.
     */
    @Override
    public void onBackPressed()
    {
	/**super**/
      super.onBackPressed();

    }

    /**
     * Menu opens the sliding menu. Back closes, in order, the open sliding menu, then the
     * new-password hint, then the confirm-password hint, and only otherwise leaves the screen.
     * Each back press returns true, so the superclass never sees it; other keys, Menu included,
     * return the superclass result.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
     if (keyCode == KeyEvent.KEYCODE_MENU) 
     {
        getSlidingMenu().showBehind();
      } 
     else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing())
     {
        getSlidingMenu().showAbove();
     } 
     else if(keyCode==KeyEvent.KEYCODE_BACK)
     {
         if(popup!=null && popup.isShowing())
         {
             popup.dismiss();
         }  
         else if(popup1!=null && popup1.isShowing())
         {
             popup1.dismiss();
         }                 
         else
         {
            onBackPressed();
         }   
     }
      // The short-circuit keeps super.onKeyUp from running for the back key, which this method has
      // already handled above.
      return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
   }
    
    /**
     * Each branch compares v by identity with a stored field. The dialog button fields are set
     * only once their dialog has been built, so those branches can match only after the dialog has
     * been shown.
     */
    @Override
    public void onClick(View v) 
    {
        if(v==errorButton)
        {
            progressBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            // Retry resends the strings saved at the last save click, not the current field
            // contents, and only when the last request recorded in sourceAPI was the
            // change-password call.
            if (sourceAPI.equals(Constants.ChangeProfilePasswordRequest.KEY_PROFILE_PASSWORD_REQUEST))  
            {
                processPasswordSettings(currentPasswordString,newPasswordString,confirmPasswordString);    
            }
        }
        if (v == sideBarButton) {   
            	getSlidingMenu().showBehind();

		}
        if (v == logoutButton) 
	   {
	      showLogoutDialog(this);		
	    }
	   // Closing the timeout dialog clears the sign-in flag and goes to sign-in without sending a
	   // sign-out request, unlike the logout button below.
	   if (v == sessionTimeoutCloseButton) 
	   {
	      sessionTimeoutDialog.dismiss();
	      Constants.SingInChecking.CHECK_SIGN_IN = false;
	      launchBroadcastSignOut();
	   }
	   if (v == dialogCancelButton) 
	   {
	      logoutDialog.dismiss();
	   }
	   // Logging out clears the sign-in flag, sends the sign-out request, purges the cache and opens
	   // sign-in, then records an analytics event.
	   if(v==dialogLogoutButton){
	    /**reset the sign-in check flag**/
	      Constants.SingInChecking.CHECK_SIGN_IN = false;
	      // The dialog is dismissed before the sign-out request and the navigation, so it does not
	      // stay open while sign-in starts.
	      logoutDialog.dismiss();
	       /**sends the async request using  AsynTaskExecuter**/
           processSignoutRequest();
	      /**Calling the broadcast sign out function******/
	       launchBroadcastSignOut();
           
           /**Google Analytics**/
           GoogleAnalyticsTracker.configureGoogleAnalytics(this);
           // The sign-out event label names the page the user signed out from.
           HashMap<String, String> signOutHitParameters = new HashMap<String, String>();
           signOutHitParameters.put("&t", "event");
           signOutHitParameters.put("&ec", "Sign Out");
           signOutHitParameters.put("&ea", "Sign Out Select");
           signOutHitParameters.put("&el", "Sign Out from " + Constants.ReportPages.CHANGE_PASSWORD_PAGE);
           GoogleAnalyticsTracker.sendScreen(signOutHitParameters);           
           
		}
        // The hint icon toggles: a tap while the popup is showing dismisses it, and any other tap
        // builds a new popup. The popup is 20 px narrower than the field row and is placed 10 px
        // right of the row's left edge and 10 px above its bottom, so it sits inside the row with
        // 10 px side margins and overlaps its lower edge.
        if(v==passwordHintView)
        {
            if (popup != null && popup.isShowing()) 
            {
                popup.dismiss();
            }
            else
            {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.hint_popup, null);
                // The fourth argument makes the popup focusable, so it takes input focus while it
                // is open.
                popup = new PopupWindow(layout, newPasswordLayout.getWidth() - 20, LinearLayout.LayoutParams.WRAP_CONTENT,true);
                hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
                hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
                hintHeader.setText(getResources().getString(R.string.hint_password_header));
                hintMessage.setText(getResources().getString(R.string.hint_password_text));
                // locateView gives screen coordinates; for a row at (30, 200) sized 300×60 the
                // popup is 280 px wide and appears at (40, 250).
                Rect location = ChangePasswordActivity.locateView(newPasswordLayout);
                // A background drawable is set so that setOutsideTouchable can dismiss the popup
                // on a touch outside it; PopupWindow needs a background for outside touches to
                // close it.
                popup.setBackgroundDrawable(new BitmapDrawable());
                popup.setOutsideTouchable(true);
                popup.showAtLocation(newPasswordLayout, Gravity.TOP|Gravity.LEFT, location.left + 10,location.bottom - 10);	
            }  
        }
        // Same as the new-password hint, but anchored to the confirm row and kept in popup1, so
        // the two hints can be open at the same time; hintHeader and hintMessage then refer to the
        // last one built.
        if(v==confirmPasswordHintView)
        {
            if (popup1 != null && popup1.isShowing()) 
            {
                popup1.dismiss();
            }
            else
            {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.hint_popup, null);
                popup1 = new PopupWindow(layout, confirmPasswordLayout.getWidth() - 20, LinearLayout.LayoutParams.WRAP_CONTENT,true);
                hintHeader = (TextView) layout.findViewById(R.id.hintHeader);
                hintMessage = (TextView) layout.findViewById(R.id.hintMessage);
                hintHeader.setText(getResources().getString(R.string.hint_password_header));
                hintMessage.setText(getResources().getString(R.string.hint_password_text));
                Rect location = ChangePasswordActivity.locateView(confirmPasswordLayout);
                popup1.setBackgroundDrawable(new BitmapDrawable());
                popup1.setOutsideTouchable(true);
                popup1.showAtLocation(confirmPasswordLayout, Gravity.TOP|Gravity.LEFT, location.left + 10,location.bottom - 10);	
            }
        }
        // Cancel behaves exactly like the back button.
        if(v==cancelButton)
        {
	        onBackPressed();
        }
        // The save checks run in this order and stop at the first failure, which shows its message
        // on the error background and focuses the field: current present, new present, new 7–50
        // characters, new passes passwordValidation, confirm present, confirm 7–50 characters and
        // valid, new equal to confirm. For example, a new password "abc12" (5 characters) shows
        // hint_password_Login and focuses the new field.
        if(v==saveButton)
        {
            // The previous message is hidden and the background reset before any check, so a
            // successful submit starts with no stale error shown.
            showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
            confirmMessageLayout.setVisibility(View.GONE);
            // The strings are kept in fields because the retry button resends them later.
            currentPasswordString=currentPassword.getText().toString();
            newPasswordString=newPassword.getText().toString();
            confirmPasswordString=confirmPassword.getText().toString();
	    
            /**validate common utils instance**/
	    AssortedUtils aCommonUtils= new AssortedUtils(this);
            if(currentPasswordString.equals("") || currentPasswordString==null)
            {
                confirmMessageLayout.setVisibility(View.VISIBLE);
                showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                confirmMessageText.setText(getResources().getString(R.string.forgot_password_mandatory_password_error));
                currentPassword.requestFocus();
	    }
            else if(newPasswordString.equals("") || newPasswordString==null)
            {
                confirmMessageLayout.setVisibility(View.VISIBLE);
                showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                confirmMessageText.setText(getResources().getString(R.string.forgot_password_mandatory_password_error));
                newPassword.requestFocus();
	    }
            else
	    {
	        // The length range is inclusive: 7 and 50 characters pass, and 6 or 51 fail with the
	        // same hint message.
	        if(newPasswordString.length()>=7 && newPasswordString.length()<=50) 
	        {
	    	   if(aCommonUtils.passwordValidation(newPasswordString))
	    	   {
	    	       if(confirmPasswordString.equals("") || confirmPasswordString==null)
	    	       {
                            confirmMessageLayout.setVisibility(View.VISIBLE);
                            showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                            confirmMessageText.setText(getResources().getString(R.string.forgot_password_mandatory_confirm_password_error));
                            confirmPassword.requestFocus();
	    	       }
	    	       else
	    	       {
	    		  // A confirm value outside 7–50 characters, whether too short or too long, shows
	    		  // password_min_length_error.
	    		  if(confirmPasswordString.length()>=7 && confirmPasswordString.length()<=50)
	    		  {
	    		      if(aCommonUtils.passwordValidation(confirmPasswordString))
	    		      {
	    			    // Equality is case-sensitive; on a mismatch the focus goes back to the
	    			    // new-password field.
	    			    if(newPasswordString.equals(confirmPasswordString))
	    			    {
	    			    	processPasswordSettings(currentPasswordString,newPasswordString,confirmPasswordString);
	    			    }
	    			    else
	                                    {
	                                        confirmMessageLayout.setVisibility(View.VISIBLE);
	                                        showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
	                                        confirmMessageText.setText(getResources().getString(R.string.password_match_error));
	                                        newPassword.requestFocus();
	    			     }
	    		      }
	    		      else
	    		      {
	    		    	   showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
	                                   confirmMessageText.setText(getText(R.string.password_min_length_error));
	                                   confirmMessageLayout.setVisibility(View.VISIBLE);
	                                   confirmPassword.requestFocus();
	    		      }
	    		  }
	    		  else
	    		  {
	    			  showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                                  confirmMessageText.setText(getText(R.string.password_min_length_error));
                                  confirmMessageLayout.setVisibility(View.VISIBLE);
                                  confirmPassword.requestFocus();
	    		  }
	    	       }
	    	   }
	    	   else
	    	   {
	    	       showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
	    	       confirmMessageText.setText(getText(R.string.hint_password_Login));
	    	       confirmMessageLayout.setVisibility(View.VISIBLE);
	    	       newPassword.requestFocus();
	    	   }
	        }
	        else 
	        {
	            showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
	            confirmMessageText.setText(getText(R.string.hint_password_Login));
	            confirmMessageLayout.setVisibility(View.VISIBLE);
	            newPassword.requestFocus();
	        }    
	    }
        }
    }
  
    /**
     * Returns the view's bounds in screen coordinates: the top-left corner comes from
     * getLocationOnScreen and the size from the view's width and height. It returns null for a
     * null view or when getLocationOnScreen throws NullPointerException.
     */
    public static Rect locateView(View v)
    {
            int[] loc_int = new int[2];
            if (v == null)
            {
                return null;
            }
            try
            {
                v.getLocationOnScreen(loc_int);
            } catch (NullPointerException npe)
            {
                return null;
            }
            Rect location = new Rect();
            location.left = loc_int[0];
            location.top = loc_int[1];
            location.right = location.left + v.getWidth();
            location.bottom = location.top + v.getHeight();
            return location;
        }
    
    /**
     * Switches to the spinner and then builds and sends the request. The session comes from the
     * cache, and the secondary-authentication reply, read second, replaces the primary one when
     * both exist. The request body is built from the VO's name-value pairs and signed with the
     * cached MAC key and a millisecond timestamp, and the call is made only when a cached user
     * exists and the network is reachable; otherwise the internet-connection error page is shown.
     */
    private void processPasswordSettings(String currentPassword,String newPassword,String confirmPassword)
    {
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        Object signInObject= null;
        Object signInsecObject= null;

        //Getting the SignInReplyVO
        signInObject=ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
        if(signInObject!=null && signInObject instanceof SignInReplyVO)
        {
           aSignInReplyVO=(SignInReplyVO)signInObject;
        }  
        signInsecObject=ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
        if(signInsecObject!=null && signInsecObject instanceof SignInSecondaryAuthenticationReplyVO)
        {
           aSignInReplyVO=(SignInReplyVO)signInsecObject;
        } 

        // The device user agent is read from the cache and passed to the executor with each
        // request.
        String deviceUserAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
        DroidUtils droidUtils = new DroidUtils(this);
        
        if(aSignInReplyVO!=null)
        {     
            /** create Profile Change Password Request Value Object**/
            AbstractRequestVO aProfileChangePasswordRequestVO = new ProfileChangePasswordRequestVO ( 
                                                      aSignInReplyVO.getAccountToken(),
                                                      aSignInReplyVO.getSessionToken(),aSignInReplyVO.getProgramId(),currentPassword,newPassword,confirmPassword); 

            if(aProfileChangePasswordRequestVO!=null)
            {
               /**Getting the user details**/
               IPrincipal aPrincipal = null;
               Object cachedObject = ObjectCache.getInstance().fetch(User.TAG);
               if(cachedObject!=null && cachedObject instanceof User)
               {
                  aPrincipal=(IPrincipal)cachedObject;
               }
               // sourceAPI is set before sending, so the retry button knows which request to
               // repeat if an error page appears.
               sourceAPI=Constants.ChangeProfilePasswordRequest.KEY_PROFILE_PASSWORD_REQUEST;

                StringBuffer result = new StringBuffer();
                  // Only the request_data value is URL-encoded as UTF-8 (a space becomes '+');
                  // every other value is copied as it is. For pairs a=1 and request_data "x y" the
                  // body becomes "a=1&request_data=x+y&".
                  for (NameValuePair nvp : aProfileChangePasswordRequestVO.valuePairs(aPrincipal)) {
                      if (nvp.getName().equals("request_data")) {

                          try {
                              result.append(nvp.getName()).append('=')
                                      .append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
                          } catch (UnsupportedEncodingException e) {
                              e.printStackTrace();
                          }
                      } else {
                          result.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
                      }
                  }
                  // Drops the final '&' appended after the last pair; in the example above this
                  // gives "a=1&request_data=x+y".
                  requestBody = result.substring(0, result.length() - 1).toString();
                  
                  serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
                  // The same timestamp string is used in the signature and passed to the executor,
                  // so both carry an identical value.
                  httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
                  messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp,
                              serverMacKey);

              // If fingerprint generation throws, the exception is only printed, and
              // deviceFingerPrint keeps its previous value, which is null before the first
              // success.
              try {
                  deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
              } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
              } catch (GeneralSecurityException e) {
                  e.printStackTrace();
              }
               if(aPrincipal!=null)
               {
                  /**conected to network**/
                  ConnectionUtils connection= new ConnectionUtils(getApplicationContext());
                  if(connection!=null)
                  {
                     if(connection.checkConnectivity())
                     {
                          //Profile Change Password Request calling
                         AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor)new AsynchronousTaskExecutor(
                                     this, aProfileChangePasswordRequestVO.valuePairs(aPrincipal) ,
                                     Constants.ChangeProfilePasswordRequest.KEY_PROFILE_PASSWORD_REQUEST,
                                     deviceUserAgent,
                                     getString(R.string.mobile_mediation_service_endpoint),
                                     messageSignatureSignIn, httpHeaderTimeStamp,serverMacKey,deviceFingerPrint).execute();

                     	if(asyncTaskExecutor!=null)
                     	{
                      	    Log.d(TAG, "Async task executed");
                      	}
                     }
                     else
                     {
                        // With no connectivity, the error page shows the string resource named
                        // after the internet-connection error code under the generic error title.
                        progressBar.setVisibility(View.INVISIBLE);
                        mainLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorTitleText.setText(getResources().getString(R.string.error_title));

                        String errorKey=Constants.ErrorCode.ERROR_CODE_PREFIX+Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
                        int errorId = getResources().getIdentifier(errorKey, "string",getPackageName());
                        String errorMessage=getResources().getString(errorId);
                        errorMessageText.setText(errorMessage);
                     }
                  }
                }
            }  
        }
    } 
    
        /**
         * Sends a sign-out request for the cached session, reading the session the same way as
         * processPasswordSettings with the secondary reply taking precedence. It uses the shorter
         * executor constructor, which takes no signature, timestamp, MAC key or fingerprint. The
         * reply returns to taskComplete, which only logs it.
         */
        private void processSignoutRequest() 
        {
            Object signInObject=null;
            Object signInsecObject= null;
            /**Obtains the SignInReplyVO from ObjectCache**/
            signInObject=ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
            if(signInObject!=null && signInObject instanceof SignInReplyVO)
            {
               aSignInReplyVO=(SignInReplyVO)signInObject;
            }  
            signInsecObject=ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
            if(signInsecObject!=null && signInsecObject instanceof SignInSecondaryAuthenticationReplyVO)
            {
               aSignInReplyVO=(SignInReplyVO)signInsecObject;
            } 
            String deviceUserAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
            // Without a cached session or user nothing is sent, but launchBroadcastSignOut still
            // runs afterwards in onClick.
            if(aSignInReplyVO!=null)
            {     
               /** create Sign out Request Value Object**/
               AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO ( aSignInReplyVO.getAccountToken(),
                                                         aSignInReplyVO.getSessionToken(),aSignInReplyVO.getProgramId()); 
                if(aSignoutRequestVO!=null)
                {
                   /**Getting the user details**/
                    IPrincipal aPrincipal = null;
                    Object cachedObject = ObjectCache.getInstance().fetch(User.TAG);
                    if(cachedObject!=null && cachedObject instanceof User)
                    {
                         aPrincipal=(IPrincipal)cachedObject;
                    }
                    if(aPrincipal!=null)
                    {
                       /**conected to network**/
                       ConnectionUtils connection= new ConnectionUtils(getApplicationContext());
                       if(connection!=null)
                       {
                          if(connection.checkConnectivity())
                          {
                               /**Sign out Request calling**/
                               AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor)new AsynchronousTaskExecutor(
                                this, aSignoutRequestVO.valuePairs(aPrincipal) , 
                                Constants.SignOutRequest.KEY_SIGN_OUT,deviceUserAgent,getString(R.string.mobile_mediation_service_endpoint)).execute();
                                if(asyncTaskExecutor!=null)
                                {
                                   /**log.debug**/
                                   Log.d(TAG, "Async task executed");
                                }
                          }
                          else
                          {
                              // An offline sign-out shows the internet-connection error page on
                              // this activity, while the sign-in activity is also started by the
                              // caller.
                              progressBar.setVisibility(View.INVISIBLE);
                              mainLayout.setVisibility(View.GONE);
                              errorLayout.setVisibility(View.VISIBLE);
                              errorTitleText.setText(getResources().getString(R.string.error_title));
        
                              String errorKey=Constants.ErrorCode.ERROR_CODE_PREFIX+Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
                              int errorId = getResources().getIdentifier(errorKey, "string",getPackageName());
                              String errorMessage=getResources().getString(errorId);
                              errorMessageText.setText(errorMessage);
                          }
                       }
                    }
                }  
            }
    } 
        
   /*** Broadcasting the intent **/
    private void launchBroadcastSignOut()
    {
       /**Purge the values of ObjectCache Memory**/
       ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
       // Together with the balance purge above, this removes the home, filter-activity and both
       // sign-in replies from the cache, so no screen can read the old session tokens.
       ObjectCache.getInstance().purge(HomeReplyVO.TAG);
       ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
       ObjectCache.getInstance().purge(SignInReplyVO.TAG);
       ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
       // The sign-out broadcast goes to any receiver registered for BROADCAST_RECEIVER_SIGNOUT,
       // letting other open screens react to the sign-out.
       Intent broadcastIntent = new Intent();
       broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
       sendBroadcast(broadcastIntent); 
       /** sign in Activity**/
       Intent signInIntent = new Intent(this,SignInActivity.class);
       // Sign-in is started on top of the current task; this activity is not finished here.
       startActivity(signInIntent);
       /**applies animation when switching to signin Activity from any other Activity**/
       overridePendingTransition(0, R.anim.right_left);
    }  
    
   /**Dialog for the time out**/
   private void showSessionTimeoutDialog(Activity activity,String profileChangePasswordError) 
   {
      // A new dialog is built on each call and kept in a field so onClick can dismiss it; it
      // cannot be cancelled, so its close button, which signs out, is the only way to leave it.
      sessionTimeoutDialog= new Dialog(activity);
      sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      sessionTimeoutDialog.setContentView(R.layout.session_timeout);
      sessionTimeoutDialog.setCancelable(false);
      sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
      // The message is the string resource named ERROR_CODE_PREFIX plus the timeout-type code, and
      // the same text becomes the analytics event label.
      String profileChangePasswordErrorKey=Constants.ErrorCode.ERROR_CODE_PREFIX+profileChangePasswordError;
      int profileChangePasswordErrorId = getResources().getIdentifier(profileChangePasswordErrorKey, "string",getPackageName());
      String profileChangePasswordErrorMessage=getResources().getString(profileChangePasswordErrorId);
      sessionText.setText(profileChangePasswordErrorMessage);
        GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "event");
        hitParameters.put("&ec", "Sign Out");
        hitParameters.put("&ea", "Sign Out Time-out");
        hitParameters.put("&el", profileChangePasswordErrorMessage);
        GoogleAnalyticsTracker.sendScreen(hitParameters);
      // The close button is kept in a field so the identity check in onClick can recognise it.
      sessionTimeoutCloseButton = (Button)sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
      sessionTimeoutCloseButton.setOnClickListener(this);
      sessionTimeoutDialog.show();
   } 
    
    /**Dialog for the logout**/
    private void showLogoutDialog(Activity activity) {
	       // A fresh dialog is built each time; its two buttons are stored in fields so onClick
	       // can tell Cancel from Logout by identity.
	       logoutDialog = new Dialog(activity);
	       logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       logoutDialog.setContentView(R.layout.logout_panel);
	       dialogCancelButton = (Button)logoutDialog.findViewById(R.id.logout_cancel_button);
	       dialogLogoutButton = (Button)logoutDialog.findViewById(R.id.logout_ok_button);
	       TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
	       // Html.fromHtml turns the markup in logout_message into styled text before it is shown.
	       logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
	       dialogCancelButton.setOnClickListener(this);
	       dialogLogoutButton.setOnClickListener(this);
	       logoutDialog.show();
    }   

}
