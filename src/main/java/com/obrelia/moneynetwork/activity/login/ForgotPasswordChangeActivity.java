/*
 * A password-reset screen that collects a new password twice, checks it locally, and then sends a
 * signed change-password request. The request's tokens come from the cached sign-in reply, and the
 * user, user agent and MAC key also come from ObjectCache. The request goes out through
 * AsynchronousTaskExecutor, and the reply returns in taskComplete. A successful reply is parsed by
 * ForgotPasswordChangeReplyParser and handed to renderChangePasswordContent. That method opens
 * SignInActivity on success, shows a session-timeout dialog for session error codes, or shows an
 * error looked up in the local database or the string resources. The fields newPassword and
 * sourceAPI are set when a request is sent, so the retry button on the error page can resend the
 * same password.
 */
package com.obrelia.moneynetwork.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.parser.ForgotPasswordChangeReplyParser;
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
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.ChangePasswordRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * The activity is its own click listener and task callback: onClick tells its buttons apart by
 * comparing the clicked view with the stored view fields, and taskComplete receives the server
 * reply.
 */
public class ForgotPasswordChangeActivity extends SlidingFragmentActivity implements AsynchronousTaskCallback, View.OnClickListener {
    
	/**
	 * Used as the log tag and as the previous-activity value handed to the menu fragment.
	 */
	public static String TAG = ForgotPasswordChangeActivity.class.getCanonicalName();
 
	/**
	 * Filled in processPasswordSettings from the cache; it supplies the tokens for the request and
	 * is later passed to the reply parser.
	 */
	private SignInReplyVO aSignInReplyVO;
	public static Activity forgotPasswordChange =null ;
	
    private ImageView logoutButton = null;
    
    private ScrollView mainLayout = null;
    private ProgressBar progressBar = null;
    private LinearLayout errorLayout;
    private TextView errorMessageText, errorTitleText;
    private LinearLayout errorButton;
    
    private Dialog sessionTimeoutDialog = null;
    
    private TextView sessionText = null;
    private Button sessionTimeoutCloseButton = null;
    private EditText currentPasswordText = null;
    private EditText newPasswordText = null;
    private EditText confirmNewPasswordText = null;
    private Button continueButton, cancelButton;
    private ImageView passwordHintView = null;
    private ImageView confirmPasswordHintView = null;
    
    /**
     * Kept after a continue click so the retry button on the error page can resend the same value.
     */
    private String newPassword = null;
    private String confirmPassword = null;
    
    private LinearLayout passwordErrorLayout = null;
    private LinearLayout passwordErrorTextLayout = null;
    private TextView passwordErrorText = null;
    
    private DBAdapter dbAdapter;
    
    private LinearLayout tableLayout = null;
    private View divider = null;
    private ImageView sideBarButton = null;
    private AssortedUtils aCommonUtils = null;
	private TextView headerText = null;
	/**
	 * Stays null until processPasswordSettings builds a request; the retry button only resends
	 * once it holds the change-password key.
	 */
	private String sourceAPI = null;
	 private ImageView navBarImage = null;
	 
	 private ImageView vertNav1 = null;
	 private  ImageView vertNav2 = null;
	
	/**
	 * Signing state from the last request: the form-encoded body, the millisecond timestamp, the
	 * signature computed over both with the cached MAC key, and the device fingerprint.
	 */
	private String requestBody = null;
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static reference so other screens can finish this activity; it is cleared in onDestroy
        // while it still points at this instance.
        forgotPasswordChange = this ; 
        
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.changepassword);
        
        // Setting behind View
        setBehindContentView(R.layout.frame);
        
        // Bundle to pass values between fragments
        Bundle bundle=new Bundle();
    	//adding string as value
    	bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
    	// menu fragment
        MenuListFragment menuListFragment = new MenuListFragment();
        // The bundle tells the menu fragment which screen opened it.
        menuListFragment.setArguments(bundle);
        
        
        setBehindContentView(R.layout.frame);
    	// Puts the menu fragment into the frame container that was set as the behind view.
    	FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
    	t.replace(R.id.frame, menuListFragment);
    	t.commit();
        
        
		setSlidingActionBarEnabled(true);
		// Setting width of Shadow
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		// Setting Shadow with Image
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		// Setting Mark width
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		/*Scrolling of behind screen */
		getSlidingMenu().setBehindScrollScale(0.25f);
        
        navBarImage = (ImageView)findViewById(R.id.navBar);
        vertNav1 = (ImageView)findViewById(R.id.vertNavBar1);
        vertNav2 = (ImageView)findViewById(R.id.vertNavBar2);
        
        sideBarButton = (ImageView)findViewById(R.id.sidebar_button);
        logoutButton = (ImageView)findViewById(R.id.logout);
        
        // Get and set image in Top Nav Bar
		final SharedPreferences contenturlSettings = this.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, MODE_PRIVATE);
		// Each brand image URL is read from the content-URL preferences, with null when the key is
		// absent, and paired with the content type code for its slot.
		new AssortedUtils(this).DisplayBrandImage(navBarImage, contenturlSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1, contenturlSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2, contenturlSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton, contenturlSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton, contenturlSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
        
		aCommonUtils = new AssortedUtils(this);
		// The same feature check gates the menu key in onKeyUp; when it fails, the sidebar button
		// is hidden and the menu key does nothing.
		if (aCommonUtils.checkFeatureList()) {
			// Enables sliding
			getSlidingMenu().setTouchModeAbove(1);
			getSlidingMenu().setTouchModeBehind(0);
			
			sideBarButton.setVisibility(View.VISIBLE);
			// Opens the sliding menu
			sideBarButton.setOnClickListener(this);
		} else {
			
			// Disables sliding
			getSlidingMenu().setTouchModeAbove(2);
			getSlidingMenu().setTouchModeBehind(2);
			
				sideBarButton.setVisibility(View.GONE);
		}
		
        
        tableLayout = (LinearLayout)findViewById(R.id.tableLayout);
        divider = findViewById(R.id.divider1);
        
        headerText = (TextView) findViewById(R.id.headerscreentext);
        headerText.setText(R.string.forgot_password);
        
        currentPasswordText = (EditText)findViewById(R.id.currentPassword);
        
        newPasswordText  = (EditText)findViewById(R.id.newPassword);
        confirmNewPasswordText= (EditText)findViewById(R.id.ConfirmNewPassword);
       
        // Converts 100 dp into pixels for this display; on a screen with density 1.5 that gives
        // 150 px. The current-password row and its divider are hidden below, because this flow
        // only asks for the new password and its confirmation.
        int finalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()); 
        tableLayout.getLayoutParams().height = finalHeight;
        
        currentPasswordText   .setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        
        passwordHintView = (ImageView)findViewById(R.id.newPasswordhintIcon);
        passwordHintView.setVisibility(View.GONE);
        
        confirmPasswordHintView = (ImageView)findViewById(R.id.confirmPasswordhintIcon);
        confirmPasswordHintView.setVisibility(View.GONE);
        
        // password masking
        newPasswordText.setTypeface(Typeface.DEFAULT);
        newPasswordText.setTransformationMethod(new PasswordTransformationMethod());
        
        confirmNewPasswordText.setTypeface(Typeface.DEFAULT);
        confirmNewPasswordText.setTransformationMethod(new PasswordTransformationMethod());
        
        
        continueButton = (Button)findViewById(R.id.changePasswordSave);
        cancelButton = (Button)findViewById(R.id.changePasswordCancel);
        
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        passwordErrorLayout=  (LinearLayout)findViewById(R.id.errorConfirmation);
        
        passwordErrorTextLayout=  (LinearLayout)findViewById(R.id.confirmMessageLayout);
        passwordErrorText = (TextView)findViewById(R.id.confirmMessageText);
        
        
		Object anObj = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObj != null && anObj instanceof SignInReplyVO) {
			SignInReplyVO aReqSignInReplyVO = (SignInReplyVO) anObj;
		}
		
		anObj = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObj != null && anObj instanceof SignInSecondaryAuthenticationReplyVO) {
			SignInReplyVO aReqSignInReplyVO = (SignInReplyVO) anObj;
		}
        
       // Both branches send the same screen-view hit ("&t" is the hit type, "&cd" the screen
       // name); only a signed-in user keeps a working logout button, and otherwise it is hidden.
       if (Constants.SingInChecking.CHECK_SIGN_IN) {
				GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotPasswordChangeActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "appview");
				hitParameters.put("&cd", Constants.ReportPages.PASSWORD_CHANGE_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);
				logoutButton.setOnClickListener(this);
        } else {
				GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotPasswordChangeActivity.this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "appview");
				hitParameters.put("&cd", Constants.ReportPages.PASSWORD_CHANGE_PAGE);
				GoogleAnalyticsTracker.sendScreen(hitParameters);

				logoutButton.setVisibility(View.GONE);
        }
        
        mainLayout = (ScrollView)findViewById(R.id.mainPage);
        progressBar = (ProgressBar) findViewById(R.id.progressBarConfirmPassword);
        errorLayout = (LinearLayout) findViewById(R.id.errorPage);
        
    	errorMessageText = (TextView) findViewById(R.id.error_message);
        errorTitleText = (TextView) findViewById(R.id.errorTitle);
        // Retry button on the error page; onClick resends the stored password through it.
        errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		
    }

    
    @Override
    public void onPause() { 
            super.onPause();
    }
    
    @Override
    protected void onDestroy() {
            // The static field is cleared only while it still points here, so a newer instance
            // that has already replaced it keeps its reference.
            if (forgotPasswordChange == this) {
                    forgotPasswordChange = null;
            }
            super.onDestroy();
    }
    
    @Override
    public void onResume() {
    	// Every return to the screen hides the spinner and shows the form again.
    	progressBar.setVisibility(View.GONE);
    	mainLayout.setVisibility(View.VISIBLE);
            super.onResume();
    }
    
    @Override
    public void onBackPressed(){
            super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Menu opens the sliding menu when the feature is on. Back first closes an open menu and
    	// otherwise goes back. Returning true for every back key stops default handling from
    	// acting a second time; for example, back with the menu open calls showAbove and the
    	// activity stays.
    	if ((keyCode == KeyEvent.KEYCODE_MENU) && aCommonUtils.checkFeatureList()) {
            getSlidingMenu().showBehind();
    	} else if ((keyCode == KeyEvent.KEYCODE_BACK) && getSlidingMenu().isBehindShowing() && aCommonUtils.checkFeatureList()) {
            getSlidingMenu().showAbove();
    	} else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
    }
   
    /**
     * Method to handle all the user interaction  
     * */
	public void onClick(View v) {
		
		// Retry hides the error page and shows the spinner. It resends newPassword only when an
		// earlier request set sourceAPI; otherwise nothing is sent.
		if (v == errorButton) {
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			mainLayout.setVisibility(View.GONE);
			
			if(Constants.ForgotPasswordChangeRequest.KEY_CHANGE_PASSWORD_REQUEST.equals(sourceAPI)) {
				processPasswordSettings(newPassword);
			}
		}
		
		// Closing the timeout dialog clears the global signed-in flag and leaves this activity on
		// screen.
		if (v == sessionTimeoutCloseButton) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			sessionTimeoutDialog.dismiss();
		}
		
		if ( v == sideBarButton ) {
		   getSlidingMenu().showBehind() ;
		}
		
		if(v == cancelButton) {
			// Cancel closes the earlier forgot-password screens through their static references,
			// then this one. A reference that is not set is skipped.
			if (ForgotPasswordActivity.forgotPassword != null) {
				ForgotPasswordActivity.forgotPassword.finish();
			}
			if (ForgotPasswordParameterActivity.forgotPasswordParameterValidation != null) {
				ForgotPasswordParameterActivity.forgotPasswordParameterValidation.finish();
			}
			if (ForgotPasswordQuestionActivity.forgotPasswordQuestion != null) {
				ForgotPasswordQuestionActivity.forgotPasswordQuestion.finish();
			}
			finish();
		}
		
		// Checks run in a fixed order, and each failure shows a message in the inline error strip
		// and focuses a field. The order is: new password empty; new length outside 7 to 50; new
		// fails passwordValidation; confirm empty; confirm fails passwordValidation; confirm
		// length outside 7 to 50; the two differ. Only when all pass is the request sent.
		if(v == continueButton) {
			
    		newPassword = newPasswordText.getText().toString();
    		confirmPassword=confirmNewPasswordText.getText().toString();

        	if(newPassword!=null && !newPassword.equals("")){
        		// validation of new/confirm password
        		AssortedUtils aCommonUtils = new AssortedUtils(ForgotPasswordChangeActivity.this);	
         		
        		
        		 // Length bounds are inclusive: "abc1234" (7 characters) passes this check, while
        		 // "abc123" (6) or a 51-character value fails it.
        		 if (( newPassword.length()<7 || newPassword.length()>50 )) {
        			passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                	passwordErrorText.setText(getText(R.string.password_min_length_error));
                	passwordErrorTextLayout.setVisibility(View.VISIBLE);
                	newPasswordText.requestFocus();
                } else if(!aCommonUtils.passwordValidation(newPassword)) {
                	passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                	passwordErrorText.setText(getText(R.string.password_min_length_error));
                	passwordErrorTextLayout.setVisibility(View.VISIBLE);
                	newPasswordText.requestFocus();
                } else if(confirmPassword != null && !confirmPassword.equals("")) {
        			if(!aCommonUtils.passwordValidation(confirmPassword)) {
        				passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
                    	passwordErrorText.setText(getText(R.string.password_min_length_error));
                    	passwordErrorTextLayout.setVisibility(View.VISIBLE);
                    	confirmNewPasswordText.requestFocus();
                    }  else if(( confirmPassword.length()<7 || confirmPassword.length()>50 )) {
    	        		passwordErrorTextLayout.setVisibility(View.VISIBLE);
	            		passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
	            		passwordErrorText.setText(getResources().getString(R.string.password_min_length_error));
	            		newPasswordText.requestFocus();
	            	} else if(!newPassword.equals(confirmPassword) ) {
	                		passwordErrorTextLayout.setVisibility(View.VISIBLE);
	                		passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
	                		passwordErrorText.setText(getResources().getString(R.string.password_match_error));
	                		newPasswordText.requestFocus();
	            	} else {
	            		processPasswordSettings(newPassword);
	            	}
        		} else {
        			passwordErrorTextLayout.setVisibility(View.VISIBLE);
    				passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
    				passwordErrorText.setText(getResources().getString(R.string.forgot_password_mandatory_confirm_password_error));
    				confirmNewPasswordText.requestFocus();
        		}
        		 
        	}else{
        		passwordErrorTextLayout.setVisibility(View.VISIBLE);
        		passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
        		passwordErrorText.setText(getResources().getString(R.string.forgot_password_mandatory_password_error));
        		newPasswordText.requestFocus();
        	}
         		 
		}
	}
	
	
	/**
	 * Shows the spinner, resolves the sign-in reply, builds and signs the request body, and sends
	 * it. Nothing is sent when no reply is cached or no user is cached; with no connectivity, the
	 * error page is shown instead.
	 */
	private void processPasswordSettings(String newPassword) {
		 progressBar.setVisibility(View.VISIBLE);
		 mainLayout.setVisibility(View.GONE);
		
		// Get Session Token
		Object anObj = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (anObj != null && anObj instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO) anObj;
		}
		// When both replies are cached, the secondary-authentication reply is read second and
		// replaces the one found above.
		anObj = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anObj != null && anObj instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) anObj;
		}
	
		
		String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		DroidUtils droidUtils = new DroidUtils(this);
		
		if ( aSignInReplyVO != null ) {
						
			// The new password fills both password arguments, since onClick has already checked
			// that the two fields match.
			AbstractRequestVO aChangePasswordRequestVO = new ChangePasswordRequestVO(aSignInReplyVO.getRegistrationToken() , aSignInReplyVO.getAccountToken(),
					aSignInReplyVO.getProgramId(), newPassword, newPassword);
			
			if ( aChangePasswordRequestVO != null ) {
				IPrincipal aPrincipal = null;
				// The cached user is the principal that both the value pairs and the send step
				// need; without it nothing is sent.
				anObj = ObjectCache.getInstance().fetch(User.TAG);
				if ( anObj != null && anObj instanceof User ) {
					aPrincipal = (IPrincipal) anObj;
				}
				// Set before sending so a later retry from the error page knows which request to
				// repeat.
				sourceAPI = Constants.ForgotPasswordChangeRequest.KEY_CHANGE_PASSWORD_REQUEST;
				
                // Builds name=value& for each pair, and URL-encodes only the request_data value.
                // For example, pairs a=1 and request_data "x y" give "a=1&request_data=x+y&", and
                // the substring below drops the final '&'.
                StringBuffer request = new StringBuffer();
                for ( NameValuePair nvp : aChangePasswordRequestVO.valuePairs(aPrincipal) ) {
					if(nvp.getName().equals("request_data")) {
						try {
							request.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						request.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
					}
                }
                //Storing the HTTP request body which to be signed
                requestBody = request.substring(0, request.length()-1).toString();
                
                serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
                
        		// The timestamp is taken once and passed to both the signature and the executor,
        		// so both use the same value along with the same MAC key.
        		httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());    		
        		messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp,serverMacKey);
        		
        		/**
        		 * Generate and Return  Device Finger Print
        		 */
        		
        		try {
					// If fingerprint generation throws, the field keeps its previous value, which
					// is null on the first attempt.
					deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
				}
			
				if (aPrincipal != null) {
					ConnectionUtils connection = new ConnectionUtils(getApplicationContext()); 
 
					if (connection != null) {
						 if(connection.checkConnectivity()){
							 
							 //AsyncTask
									AsynchronousTaskExecutor anAsynchronousTaskExecutor = new AsynchronousTaskExecutor(this, aChangePasswordRequestVO.valuePairs(aPrincipal),
											Constants.ForgotPasswordChangeRequest.KEY_CHANGE_PASSWORD_REQUEST, userAgent, getString(R.string.mobile_mediation_service_endpoint), messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey, deviceFingerPrint);
									
									// The key passed to the executor is the source string that
									// taskComplete compares to route the reply to
									// processChangePassword.
									if (anAsynchronousTaskExecutor.execute() != null) {
										Log.d(TAG, "Async task executed");
									}
						}   else {
			           				// No connectivity: the spinner and form are hidden and the
			           				// error page shows the internet-connection message; the retry
			           				// button there sends the request again.
			           				progressBar.setVisibility(View.GONE);
				       				mainLayout.setVisibility(View.GONE);
					       			   
					       			errorLayout.setVisibility(View.VISIBLE);
					       			errorTitleText.setText(getResources().getString(R.string.error_title));
					       			
					   				// Error texts are string resources named by the error prefix
					   				// plus the code, resolved by name through getIdentifier.
					   				String errorKey = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX)
							.append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION).toString();
									int resId = getResources().getIdentifier(errorKey, "string", getPackageName());
									String errorMessage = getResources().getString(resId);
									errorMessageText.setText(errorMessage);
				        }
					}
				}
			}
		}
	}
	
	//Server Callback
	public void taskComplete(String aResponse, String source) {
		// A blank reply is ignored. A reply that does not start with the NOK marker is parsed only
		// when it comes from the change-password request. A NOK reply is split on the pipe, and
		// the second part is the error code; for example, NOK, a pipe, then 1001 gives parts[1] =
		// "1001" and the cache key prefix + "1001".
		ErrorCache anErrorCache = ErrorCache.getInstance();
		if (StringUtils.isNotBlank(aResponse)) {
			if ( ! aResponse.startsWith(Constants.Common.NOK) ) {
				if ( source.equals(Constants.ForgotPasswordChangeRequest.KEY_CHANGE_PASSWORD_REQUEST) ) {
					//Process the data
					processChangePassword(aResponse);
				}
			}
			else{
				String[] responses = StringUtils.split(aResponse, Constants.Common.PIPE_AS_DELIMITER);
				if ( responses != null ) {
					if ( responses.length > 1 ) {
						if ( StringUtils.isNotBlank(responses[1]) ) {
							Object anErrorObj = anErrorCache.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX + responses[1]);
							// On a cache miss, a Bootstrapper is created for this activity and the
							// cache is read again before the message is set.
							if ( anErrorObj == null ) {
								new Bootstrapper(this);
								
								Object anNewErrorObj = ErrorCache.getInstance().fetch(Constants.ErrorCode.ERROR_CODE_PREFIX+responses[1]);
								if (anNewErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
									com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anNewErrorObj; 
			                		if (anError != null) {
			                			errorMessageText.setText( anError.getContent());
									}
								} 
							} else {
									if (anErrorObj != null && anErrorObj instanceof com.obrelia.moneynetwork.vo.Error) {
										com.obrelia.moneynetwork.vo.Error anError = (com.obrelia.moneynetwork.vo.Error) anErrorObj; 
				                		if (anError != null) {
				                			errorMessageText.setText( anError.getContent());
				                			
										} 
										
									} 
							}
						}
					}
				}

       		// The error page is shown for every NOK reply; if no Error object was found, the
       		// message text keeps whatever it held before.
       		progressBar.setVisibility(View.INVISIBLE);
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);		
			}
		}
	}

	/**
	 * The parser receives the raw reply and the sign-in reply used for the request; nothing is
	 * rendered when build returns null.
	 */
	private void processChangePassword(String aResponse) {
		if ( StringUtils.isNotBlank(aResponse) ) {
			ForgotPasswordChangeReplyParser aForgotPasswordChangeReplyParser = 
					new ForgotPasswordChangeReplyParser(aResponse,this.aSignInReplyVO);
			if ( aForgotPasswordChangeReplyParser != null ) {
				SignInReplyVO aSignInReplyVO = aForgotPasswordChangeReplyParser.build();
				if ( aSignInReplyVO != null ) {
					renderChangePasswordContent(aSignInReplyVO);
				}
			}
		}
	}

	/**
	 * Session-timeout and invalid-token codes return to the form and open the timeout dialog. A
	 * result of 'Y' clears the signed-in flag and starts SignInActivity. Any other result shows an
	 * error message in the inline strip under the fields.
	 */
	private void renderChangePasswordContent(SignInReplyVO aSignInReplyVO) {
		
		String errortitle = Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT;
		String errortitle1 = Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN;
		if ( errortitle.equals(aSignInReplyVO.getErrorCode()) ||  errortitle1.equals(aSignInReplyVO.getErrorCode()) ) { 
			progressBar.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
			showSessionTimeoutDialog(this,aSignInReplyVO.getErrorCode());
		} else {
			// Process the data and update
			if ('Y' ==  aSignInReplyVO.getResult() ) {
				Constants.SingInChecking.CHECK_SIGN_IN = false;
				Intent intent = new Intent(ForgotPasswordChangeActivity.this, SignInActivity.class);
				startActivity(intent);
			} else {
				String screenName = Constants.ReportPages.PASSWORD_CHANGE_PAGE ;
				if ( StringUtils.isNotBlank(aSignInReplyVO.getErrorCode()) ) {
					screenName = screenName.concat(":").concat(aSignInReplyVO.getErrorCode());
				}
				progressBar.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
				
				dbAdapter = new DBAdapter(this);
				dbAdapter.openDataBase();
				
				IPrincipal aPrincipal = null;
				Object anObject = ObjectCache.getInstance().fetch(User.TAG);
				if ( anObject != null && anObject instanceof User ) {
					aPrincipal = (IPrincipal) anObject;
				}
				
				// The message is the first column of the first row for this error code and the
				// cached user's locale.
				Cursor cur = dbAdapter.getErrorMessageWithIdAndLocale(aSignInReplyVO.getErrorCode(), aPrincipal.getViewPrincipalScheme().getLocale().toString());
				if(cur!=null && cur.getCount()>0){
					if(cur.moveToFirst()){
						if ( StringUtils.isNotBlank(cur.getString(0))) {
							passwordErrorTextLayout.setVisibility(View.VISIBLE);
			        		passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));	
			        		passwordErrorText.setText(cur.getString(0));
			        		screenName = screenName.concat(":").concat(":").concat(cur.getString(0));
						}
					}
					
				}else{
		        // With no database row, the message falls back to the string resource prefix +
		        // code. If that lookup throws, the internal-app-error string is shown in both the
		        // inline strip and the error page text.
		        try {
		        	String errorKey = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(aSignInReplyVO.getErrorCode()).toString();
					int resId = getResources().getIdentifier(errorKey, "string",
							getPackageName());
					String errorMessage = getResources().getString(resId);
					
					passwordErrorTextLayout.setVisibility(View.VISIBLE);
	        		passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));	
	        		passwordErrorText.setText(errorMessage);
	        		screenName = screenName.concat(":").concat(":").concat(errorMessage);
				} catch (Exception e) {
					String errorKey = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR).toString();
					int resId = getResources().getIdentifier(errorKey, "string",
							getPackageName());
					String errorMessage = getResources().getString(resId);
	        		errorMessageText.setText(errorMessage);
	        		
	        		passwordErrorTextLayout.setVisibility(View.VISIBLE);
	        		passwordErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));	
	        		passwordErrorText.setText(errorMessage);
	        		screenName = screenName.concat(":").concat(":").concat(errorMessage);
					}
              }
				// The cursor and the database are closed after either branch, once the message is
				// shown.
				cur.close();
				dbAdapter.closeDataBase();
				dbAdapter.close();
				
			}
		}
	}
	
	/**
	 * Builds a dialog with no title whose text is the string resource for the error code, and logs
	 * a time-out event with that text as its label ("&ec", "&ea" and "&el" are category, action
	 * and label). The close button is handled in onClick.
	 */
	private void showSessionTimeoutDialog(Activity context,
			String aResponseErrorCode) {
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		// Not cancelable, so the back key and outside touches leave it open; only the close button
		// dismisses it.
		sessionTimeoutDialog.setCancelable(false);
		// Session Time out Message
		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		String timefactor="";
		String errorKey = new StringBuilder(Constants.ErrorCode.ERROR_CODE_PREFIX).append(aResponseErrorCode).toString();
		int resourceID = getResources().getIdentifier(errorKey, "string",
				getPackageName());
		timefactor = getResources().getString(resourceID);
		sessionText.setText(timefactor);
		
		GoogleAnalyticsTracker.configureGoogleAnalytics(ForgotPasswordChangeActivity.this);
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&t", "event");
		hitParameters.put("&ec", "Sign Out");
		hitParameters.put("&ea", "Sign Out Time-out");
		hitParameters.put("&el", timefactor);
		GoogleAnalyticsTracker.sendScreen(hitParameters);

		// Session Time Out close button
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog
				.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
			
	}
		//Server Callback
		public void taskComplete(byte[] image, String url, String source) {
			
		}

		
}
