/*
 * Runs the registration step where the user picks a username and password and accepts the terms.
 * The Next button checks the form one rule at a time. If the input is valid,
 * invokeUserCredentialsService builds a URL-encoded body from the request VO, signs it with the
 * cached MAC key and hands it to an asynchronous task. The reply comes back through taskComplete
 * and then processUserCredentials, which builds a UserProfile and stores it in the shared
 * ObjectCache together with the updated sign-in reply. It also writes Triple DES encrypted account
 * details to shared preferences and opens the profile screen. The cached User and SignInReplyVO
 * must be present before a request is made, and onCreate must run first because it builds the
 * cipher key and IV used after a successful reply.
 */
package com.obrelia.moneynetwork.activity.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.obrelia.moneynetwork.TripleDESEncryptor;
import com.obrelia.moneynetwork.activity.content.PrivacyPolicyActivity;
import com.obrelia.moneynetwork.activity.content.TermsAndConditionsActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.cache.StateCache;
import com.obrelia.moneynetwork.parser.UserCredentialsReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.util.codec.Base64;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.State;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserProfile;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.UserCredentialsReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractPrincipalRequestVO;
import com.obrelia.moneynetwork.vo.request.UserCredentialsRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * Acts as its own click listener for every widget and as the callback for the asynchronous
 * request, so all UI events and server replies are handled on this one instance.
 */
public class UserCredentialsActivity extends SlidingFragmentActivity implements View.OnClickListener,
		AsynchronousTaskCallback
{
	/** Constant value of tag */
	public static final String TAG = UserCredentialsActivity.class.getCanonicalName();

	/** Used to store activity reference to finish() later */
	public static Activity userCredentials = null;

	/** The layout and widget variables */
	private Dialog sessionTimeoutDialog = null;
	/**
	 * Message view inside the session-timeout dialog; set only when that dialog is built.
	 */
	private TextView sessionText = null;
	/**
	 * Close button of the session-timeout dialog; null until showSessionTimeoutDialog runs, so
	 * onClick also checks the dialog for null.
	 */
	private Button sessionTimeoutCloseButton = null;
	private ImageView logoutButton = null;
	private TextView readTerms = null;
	private TextView readPrivacy = null;
	private Button cancelButton = null;
	private Button nextButton = null;
	private EditText userNameText = null;
	private EditText passwordText = null;
	private EditText confirmPasswordText = null;
	private ImageView userHint = null;
	private ImageView passwordHint = null;
	private ImageView confpasswordHint = null;
	private CheckBox condtionsCheckBox = null;
	private RelativeLayout userNameLayout = null;
	private RelativeLayout passwordLayout = null;
	private RelativeLayout confpasswordLayout = null;
	private ProgressBar progressBar = null;
	/**
	 * Single popup shared by all three hint icons; a tap on any hint icon closes whichever hint is
	 * open.
	 */
	private PopupWindow popup = null;
	private TextView hintHeader = null;
	private TextView hintMessage = null;
	/**
	 * Taken from the ObjectCache on each request; processUserCredentials later updates it and
	 * stores it back.
	 */
	private SignInReplyVO aSignInReplyVO = null;
	private ImageView sideBarButton = null;
	/**
	 * The three form values from the last Next click are kept so the error page's retry can resend
	 * them after the text fields have been cleared.
	 */
	private String username = null;
	private String password = null;
	private String confirmPassword = null;
	/**
	 * Starts as "N" and becomes "Y" only when every check passes with the terms box ticked.
	 */
	private String acceptTerms = "N";
	private DBAdapter dbAdapter = null;
	/**
	 * Null until a request is attempted; the retry button resends only when it equals the
	 * credentials request key.
	 */
	private String sourceAPI = null;
	private SharedPreferences newUserSettings = null;
	private SharedPreferences rememberSettings = null;
	private SharedPreferences accountTokenSettings = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	private LinearLayout errorButton;
	private LinearLayout errorLayout;
	private TextView errorMessageText;
	private TextView errorTitleText;
	private TextView headerScreenText;
	private LinearLayout showErrorLayout;
	private LinearLayout confirmMessageLayout;
	private TextView confirmMessageText;
	private ScrollView mainLayout;
	
	/** The DESede algorithm will be used to encrypt/decrypt the data */
	private static String ENCRYPTION_KEY_TYPE = "DESede";
	/**
	 * Key and IV are built once in onCreate and reused for all four encryptions of a successful
	 * reply.
	 */
	private SecretKeySpec keySpec;
	private IvParameterSpec ivParam;
	private String encryptKey;
	private String encryptSalt;
	
	/** Http header objects required for creating request signature */
	private String requestBody = null;
	/**
	 * Rebuilt on every request: the millisecond timestamp, the signature over requestBody, the
	 * cached MAC key and the device fingerprint, all handed to the task.
	 */
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	private String serverMacKey = null;
	private String deviceFingerPrint = null;
	
	/**
	 * Receiver that logs the message delivered by GCM.
	 */
	public static final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
	{
		// Declared static, so the receiver holds no reference to any activity instance; it only
		// logs the message extra under TAG.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String newMessage = intent.getExtras().
					getString(Constants.GCM.GCM_EXTRA_MESSAGE);
			Log.d(TAG, newMessage);
		}
	};

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle bundle)
	{
		// Assigned on every creation, so the static field points at the most recently created
		// instance.
		super.onCreate(bundle);
		userCredentials = this;
	    
	    // GA - Register page tracking : Step 4
	    GoogleAnalyticsTracker.configureGoogleAnalytics(this);
	    // The analytics hit is a screen view ("&t" appview) whose screen name ("&cd") is the
	    // register page label joined with the step constant.
	    HashMap<String, String> hitParameters = new HashMap<String, String>();
	    hitParameters.put("&t", "appview");
	    hitParameters.put("&cd",
	    		Constants.ReportPages.REGISTER_PAGE + " : " + Constants.GAReports.STEP_4);
	    GoogleAnalyticsTracker.sendScreen(hitParameters);

		// set Main layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is set after requestWindowFeature because Android requires window
		// features to be requested before any content is added.
		setContentView(R.layout.user_primary_details);

		// set the Menu list layout for left side menu list
		setBehindContentView(R.layout.frame);
		// The menu fragment is told which activity hosts it through the previous-activity key,
		// using this class's TAG.
		Bundle fragBundle = new Bundle();
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		final MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(fragBundle);
		
		// set the Behind View
		setBehindContentView(R.layout.frame);
		// Puts the menu fragment into the frame container of the behind view that was set just
		// before.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, fragment);
		t.commit();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);
		// Shadow width, shadow drawable and behind offset come from resources; the 0.25 scale
		// makes the behind view scroll at a quarter of the pace of the content.
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setBehindScrollScale(0.25f);
		
		// Set background image from the shared Preference's store.
		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView)findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView)findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);

		// Mode 0 is Context.MODE_PRIVATE; this store holds the brand image URLs, and a missing
		// entry is passed on as null.
		SharedPreferences contentURLSettings = getSharedPreferences(
				Constants.Preferences.CONTENT_URL_PREF, 0 );
		// Each call pairs one view with an image URL and the code of its brand content type; both
		// vertical nav bars use the same nav image.
		new AssortedUtils(UserCredentialsActivity.this).DisplayBrandImage(navBarImage,
				contentURLSettings.getString( Constants.Common.KEY_BG_IMAGE, null ), BrandContentType.BACKGROUND
						.getCode());
		new AssortedUtils(UserCredentialsActivity.this).DisplayBrandImage(vertNav1,
				contentURLSettings.getString( Constants.Common.KEY_NAV_IMAGE, null ), BrandContentType.NAV.getCode());
		new AssortedUtils(UserCredentialsActivity.this).DisplayBrandImage(vertNav2,
				contentURLSettings.getString( Constants.Common.KEY_NAV_IMAGE, null ), BrandContentType.NAV.getCode());
		new AssortedUtils(UserCredentialsActivity.this).DisplayBrandImage(sideBarButton, contentURLSettings.getString(
				Constants.Common.KEY_MENU_IMAGE, null ),	BrandContentType.MENU.getCode());
		new AssortedUtils(UserCredentialsActivity.this).DisplayBrandImage(logoutButton, contentURLSettings.getString(
				Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
		
		// Get the encryption key details for encrypting/decrypting the data	
		final String encryptionKeyWithSalt = (String) ObjectCache.getInstance().fetch(Constants.InitialReply.KEY_STARTUP_ENCRYPTION);
		// split takes a regex, so "$" is escaped to match a literal dollar sign. For example
		// "v$SALT1234$KEYSTRING" splits into ["v", "SALT1234", "KEYSTRING"]: element 1 becomes the
		// salt, element 2 the key, and element 0 is not used.
		String[] encryptionDetails = encryptionKeyWithSalt.split("\\$");
		if (encryptionDetails.length > 1)
		{
			this.encryptSalt = encryptionDetails[1];
			this.encryptKey = encryptionDetails[2];
		}
		
		/** Create the encryption key using the DESede key and IVParameter spec according to Triple DES algorithm */
		keySpec = new SecretKeySpec(encryptKey.getBytes(), ENCRYPTION_KEY_TYPE);
		ivParam = new IvParameterSpec(new byte[]{(byte)encryptSalt.charAt(0), (byte)encryptSalt.charAt(1),
				(byte)encryptSalt.charAt(2), (byte)encryptSalt.charAt(3), (byte)encryptSalt.charAt(4), (byte)encryptSalt.charAt(5),
				(byte)encryptSalt.charAt(6), (byte)encryptSalt.charAt(7)});
		
		// Change the touch mode to disable the touch event (2 = no touch mode).
		getSlidingMenu().setTouchModeAbove(2);
		// Both the content and the behind view ignore swipes, and the menu button is hidden below,
		// so the side menu cannot be opened during registration.
		getSlidingMenu().setTouchModeBehind(2);

		// Hide the slide menu icon.
		sideBarButton.setVisibility(View.GONE);
		// The shared header shows the registration title on this screen.
		headerScreenText=(TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(getResources().getString(R.string.registration_page));
		logoutButton.setVisibility(View.GONE);

		// The form (mainLayout) and the progress bar are switched against each other whenever a
		// request starts or ends.
		mainLayout = (ScrollView) findViewById(R.id.mainPage);
		progressBar = (ProgressBar) findViewById(R.id.progressBarUserDetails);
		readTerms = (TextView) findViewById(R.id.readTermsAndConditionsText);
		readPrivacy = (TextView) findViewById(R.id.readPrivacyText);
		showErrorLayout = (LinearLayout) findViewById(R.id.errorConfirmation);
		confirmMessageLayout = (LinearLayout) findViewById(R.id.confirmMessageLayout);
		confirmMessageText= (TextView) findViewById(R.id.confirmMessageText);
		
		// Error layout objects
		errorLayout=(LinearLayout)findViewById(R.id.errorPage);
		errorTitleText=(TextView)findViewById(R.id.errorTitle);
		errorMessageText=(TextView)findViewById(R.id.error_message);
		errorButton=(LinearLayout)findViewById(R.id.tryAgainButton);
		// The try-again button on the error page is routed to onClick, which resends the last
		// request.
		errorButton.setOnClickListener(this);
		
		// Initialize button, editText, checkbox variables.
		cancelButton = (Button) findViewById(R.id.userDetailsCancelButton);
		nextButton = (Button) findViewById(R.id.userDetailsNextButton);
		userNameText = (EditText) findViewById(R.id.userNameText);
		passwordText = (EditText) findViewById(R.id.passwordText);
		confirmPasswordText = (EditText) findViewById(R.id.confirmPasswordText);
		condtionsCheckBox = (CheckBox) findViewById(R.id.termsAndConditionsCheck);
		
		// mask the password characters.
		passwordText.setTypeface(Typeface.DEFAULT);
		// PasswordTransformationMethod masks only what is displayed; getText still returns the
		// plain text that onClick validates and sends.
		passwordText.setTransformationMethod(new PasswordTransformationMethod());
		confirmPasswordText.setTypeface(Typeface.DEFAULT);
		confirmPasswordText.setTransformationMethod(new PasswordTransformationMethod());
		userNameLayout = (RelativeLayout) findViewById(R.id.usernameLayout);
		passwordLayout = (RelativeLayout) findViewById(R.id.passwordLayout);
		confpasswordLayout = (RelativeLayout) findViewById(R.id.confpasswordLayout);

		userHint = (ImageView) findViewById(R.id.userHintIcon);
		passwordHint = (ImageView) findViewById(R.id.passwordHintIcon);
		confpasswordHint = (ImageView) findViewById(R.id.confpasswordHintIcon);

		// set listener for the buttons, links in the page.
		readTerms.setOnClickListener(this);
		readPrivacy.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		userHint.setOnClickListener(this);
		passwordHint.setOnClickListener(this);
		confpasswordHint.setOnClickListener(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onResume()
	{
		// Coming back to this screen, for example from the terms page or after a request, always
		// shows the form and hides the progress bar.
		progressBar.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	public void onPause()
	{
		// Adds nothing beyond the superclass pause handling.
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed()
	{
		// call super implementation on back pressed.
		super.onBackPressed();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		// Back is handled on key-up and consumed by returning true. A first press closes an open
		// hint popup; otherwise it goes to onBackPressed. Other keys go to the superclass.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// if the hint pop up is open then close it
			// on back pressed else call default onBackPressed()
			if( popup != null && popup.isShowing() )
			{
				popup.dismiss();
			}
			else
			{
				onBackPressed();
			}
			return true;
		}
		return super.onKeyUp( keyCode, event );
	}

	/**
	 * given view, it returns its location on the screen
	 *
	 * @param v - given View
	 * @return location of the given view on the screen
	 */
	public static Rect locateView(View v)
	{
		// getLocationOnScreen fills [x, y] with the top-left corner on screen. For a 400x80 view
		// at (30, 200) the result is Rect(30, 200, 430, 280). The method returns null for a null
		// view or when getLocationOnScreen throws NullPointerException.
		int[] locat = new int[2];
		Rect location = null;
		if( v != null )
		{
			try
			{
				v.getLocationOnScreen( locat );
			}
			catch( NullPointerException npe )
			{
				return location;
			}

			location = new Rect();
			location.left = locat[0];
			location.top = locat[1];
			location.right = location.left + v.getWidth();
			location.bottom = location.top + v.getHeight();
		}
		return location;
	}
	
	/** {@inheritDoc} */
	@Override
	public void onClick(View v) 
	{
		// The branches are separate if-statements that compare the clicked view by identity, so at
		// most one of them matches a given click.
		if(v == errorButton)
		{
			// Retry hides both the error page and the form, shows the progress bar and resends the
			// stored field values, not the text fields, which were cleared after the first send.
			progressBar.setVisibility(View.VISIBLE); 
			errorLayout.setVisibility(View.GONE);		
			mainLayout.setVisibility(View.GONE);
			
			if (sourceAPI.equals(Constants.UserCredentialsRequest.KEY_USER_CREDENTIALS_REQUEST))
			{
				invokeUserCredentialsService(username, password, confirmPassword, acceptTerms);
			} 
		}
		if(v == sessionTimeoutCloseButton && sessionTimeoutDialog != null)
		{
			// Dismissing returns the user to the form, which processUserCredentials made visible
			// before showing the dialog.
			sessionTimeoutDialog.dismiss();
		}
		// set the links for controls and events.
		if(v == readTerms)
		{
			// The terms and privacy screens open on top of this activity, so back returns here and
			// onResume shows the form again.
			Intent intent = new Intent(UserCredentialsActivity.this, 
					TermsAndConditionsActivity.class);
			startActivity(intent);
		}

		if(v == readPrivacy)
		{
			Intent intent = new Intent(UserCredentialsActivity.this,
					PrivacyPolicyActivity.class);
			startActivity(intent);
		}

		if(v == sideBarButton)
		{
			getSlidingMenu().showBehind();
		}

		// Finish all the registration activities.
		if(v == cancelButton)
		{
			// Cancel closes the whole registration flow through the static references left by the
			// earlier steps; each of them must be non-null when Cancel is pressed.
			ValidateCardHolderActivity.validateCardHolder.finish();
			GetValidationParametersActivity.getValidationParameter.finish();
			SecurityQuestionActivity.securityQuestionsActivity.finish();
			finish();
		}

		// if the hint pop up is open close it on second touch
		// else show popup menu
		if( v == userHint )
		{
			// A tap on a hint icon while any hint popup is showing only dismisses it; the next tap
			// opens the hint for that icon.
			if( popup != null && popup.isShowing() )
			{
				popup.dismiss();
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater)
						getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				View layout = inflater.inflate( R.layout.hint_popup, null );
				// The popup is 20 px narrower than the username row (a 700 px row gives 680 px)
				// and is focusable, so it takes input while shown. It is placed 10 px right of the
				// row's left edge and 10 px above its bottom, overlapping the row slightly.
				popup = new PopupWindow( layout, userNameLayout.getWidth() - 20,
						LinearLayout.LayoutParams.WRAP_CONTENT, true );

				hintHeader = (TextView) layout.findViewById( R.id.hintHeader );
				hintMessage = (TextView) layout.findViewById( R.id.hintMessage );
				hintHeader.setText( getResources().getString( R.string.hint_username_header ) );
				hintMessage.setText( getResources().getString( R.string.hint_username_text ) );

				Rect location = locateView( userNameLayout );
				// An empty BitmapDrawable background is set because a PopupWindow without a
				// background does not react to outside touches on older Android versions, so
				// setOutsideTouchable would not close it.
				popup.setBackgroundDrawable( new BitmapDrawable() );
				popup.setOutsideTouchable( true );
				popup.showAtLocation( userNameLayout, Gravity.TOP | Gravity.LEFT,
						location.left + 10, location.bottom - 10 );
			}
		}
		// if the hint pop up is open close it on second touch
		// else show popup menu
		if( v == passwordHint )
		{
			if( popup != null && popup.isShowing() )
			{
				popup.dismiss();
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater)
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate( R.layout.hint_popup, null );
				// The password hint also takes its width from the username row, so all three hint
				// popups have the same width.
				popup = new PopupWindow( layout, userNameLayout.getWidth() - 20,
						LinearLayout.LayoutParams.WRAP_CONTENT, true );

				hintHeader = (TextView) layout.findViewById( R.id.hintHeader );
				hintMessage = (TextView) layout.findViewById( R.id.hintMessage );
				hintHeader.setText( getResources().getString( R.string.hint_password_header ) );
				hintMessage.setText( getResources().getString( R.string.hint_password_text ) );
				// The popup is anchored to the password row, using the same offsets as the
				// username hint.
				Rect location = locateView( passwordLayout );

				popup.setBackgroundDrawable( new BitmapDrawable() );
				popup.setOutsideTouchable( true );
				popup.showAtLocation( passwordLayout, Gravity.TOP | Gravity.LEFT,
						location.left + 10, location.bottom - 10 );
			}
		}
		// if the hint pop up is open close it on second touch
		// else show popup menu
		if( v == confpasswordHint )
		{
			if( popup != null && popup.isShowing() )
			{
				popup.dismiss();
			}
			else
			{
				LayoutInflater inflater = (LayoutInflater)
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate( R.layout.hint_popup, null );
				// The confirm-password hint reuses the password header and text strings and is
				// anchored to the confirm row.
				popup = new PopupWindow( layout, userNameLayout.getWidth() - 20,
						LinearLayout.LayoutParams.WRAP_CONTENT, true );

				hintHeader = (TextView) layout.findViewById( R.id.hintHeader );
				hintMessage = (TextView) layout.findViewById( R.id.hintMessage );
				hintHeader.setText( getResources().getString( R.string.hint_password_header ) );
				hintMessage.setText( getResources().getString( R.string.hint_password_text ) );
				Rect location = locateView( confpasswordLayout );

				popup.setBackgroundDrawable( new BitmapDrawable() );
				popup.setOutsideTouchable( true );
				popup.showAtLocation( confpasswordLayout, Gravity.TOP | Gravity.LEFT,
						location.left + 10, location.bottom - 10 );
			}
		}
		// validate the text in the username, password and confirm password when
		// user
		// clicks next button.
		if( v == nextButton )
		{
			// Before each check the error styling is reset and the message hidden, so an error
			// from an earlier attempt does not stay on screen.
			showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_background));
			confirmMessageLayout.setVisibility(View.INVISIBLE);
			username = userNameText.getText().toString();
			password = passwordText.getText().toString();
			confirmPassword = confirmPasswordText.getText().toString();

			// The checks run in a fixed order and stop at the first failure, so only one message
			// is shown and focus moves to the field at fault. For example, "abc" passes the empty
			// check but fails the 6 to 40 character range.
			if( username.equals( "" ) )
			{
				showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				confirmMessageText.setText( getText(R.string.register_username_empty_error ));
				confirmMessageLayout.setVisibility(View.VISIBLE);
				userNameText.requestFocus();
			}
			else if( ( username.length() < 6 ) || ( username.length() > 40 ) )
			{
				showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
				confirmMessageText.setText( getText(R.string.register_username_max_error));
				confirmMessageLayout.setVisibility(View.VISIBLE);
				userNameText.requestFocus();
			}
			else
			{
				// regular expression check for username
				AssortedUtils aCommonUtils = new AssortedUtils(this);
				// The username must also pass the AssortedUtils username check after the length
				// range; a failure shows the minimum-length message.
				if( !aCommonUtils.usernameValidation( username ) )
				{
					showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
					confirmMessageText.setText(getText(R.string.username_min_length_error));
					confirmMessageLayout.setVisibility(View.VISIBLE);
					userNameText.requestFocus();
				}
				else
				{
					if( ( username.length() < 6 ) || ( username.length() > 40 ) )
					{
						showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						confirmMessageText.setText(getText(R.string.username_min_length_error));
						confirmMessageLayout.setVisibility(View.VISIBLE);
						userNameText.requestFocus();
					}
					else if( password.equals( "" ) )
					{
						// An empty password is reported on its own before the length and format
						// checks run.
						showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
						confirmMessageText.setText(getText(R.string.register_password_empty_error));
						confirmMessageLayout.setVisibility(View.VISIBLE);
						passwordText.requestFocus();
					}
					else
					{
						// Password length must be 7 to 50 inclusive, so 6 characters are rejected
						// and 7 accepted; it must then also pass passwordValidation.
						if( ( password.length() < 7 ) || ( password.length() > 50 ) )
						{
							showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
							confirmMessageText.setText(getText(R.string.hint_password_Login));
							confirmMessageLayout.setVisibility(View.VISIBLE);
							passwordText.requestFocus();
						}
						else if( !aCommonUtils.passwordValidation( password ) )
						{
							showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
							confirmMessageText.setText(getText(R.string.hint_password_Login));
							confirmMessageLayout.setVisibility(View.VISIBLE);
							passwordText.requestFocus();
						}
						else if( confirmPassword.equals( "" ) )
						{
							// Confirm-password is checked only after the password itself has
							// passed every check.
							showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
							confirmMessageText.setText(getText(R.string.register_confirm_password_error));
							confirmMessageLayout.setVisibility(View.VISIBLE);
							confirmPasswordText.requestFocus();
						}
						else
						{
							// The confirm value goes through the same format check before the
							// comparison, so an invalid confirmation shows the format message
							// rather than the mismatch message.
							if( !aCommonUtils.passwordValidation( confirmPassword ) )
							{
								showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
								confirmMessageText.setText(getText(R.string.hint_password_Login));
								confirmMessageLayout.setVisibility(View.VISIBLE);
								confirmPasswordText.requestFocus();
							}
							else if( !password.equals( confirmPassword ) )
							{
								// On a mismatch, focus goes to the first password field rather
								// than the confirmation.
								showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
								confirmMessageText.setText(getText(R.string.register_password_match_error));
								confirmMessageLayout.setVisibility(View.VISIBLE);
								passwordText.requestFocus();
							}
							else if( condtionsCheckBox.isChecked() == false )
							{
								// An unticked terms box only shows the message; no field gets
								// focus.
								showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
								confirmMessageText.setText(getText(R.string.register_agree_error));
								confirmMessageLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								// acceptTerms becomes "Y" here, just before the request is sent.
								acceptTerms = "Y";
								invokeUserCredentialsService(username, password, confirmPassword, acceptTerms);
								// The fields are cleared right after the request is launched; the
								// values stay in the member fields for a retry.
								userNameText.setText( "" );
								passwordText.setText( "" );
								confirmPasswordText.setText( "" );
							}
						}
					}
				}
			}
		}
	}

	/***
	 * This method will invoke the service for UserCredentialsRequest API
	 *
	 * @param userName The UserName value
	 * @param passWord The Password value
	 * @param confirmPassword The Confirmed Password value
	 * @param acceptTerms The Accepted Terms value
	 */
	private void invokeUserCredentialsService(String userName, String passWord,
			String confirmPassword, String acceptTerms) 
	{
		// The form is hidden with INVISIBLE, so it keeps its layout space while the progress bar
		// shows.
		progressBar.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.INVISIBLE);
		// If no SignInReplyVO is cached, aSignInReplyVO keeps whatever value it had before, and
		// the request VO below reads its registration token, account token and program id.
		final Object signInReplyVOObj = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if ((signInReplyVOObj != null) && (signInReplyVOObj instanceof SignInReplyVO))
		{
			aSignInReplyVO = (SignInReplyVO) signInReplyVOObj;
		}

		final String userAgentValue = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		final DroidUtils droidUtils = new DroidUtils(UserCredentialsActivity.this);
		IPrincipal aPrincipal = null;
		final ObjectCache objectStore = ObjectCache.getInstance();
		// When no User is cached, the method does nothing beyond showing the progress bar.
		final Object anUser = objectStore.fetch(User.TAG);
		if ((anUser != null) && (anUser instanceof User))
		{
			aPrincipal = (User) anUser;
		}

		if (aPrincipal != null)
		{
			// just delegate to the VO
			final AbstractPrincipalRequestVO aUserCredentialsRequestVO =
					new UserCredentialsRequestVO(userName, passWord, confirmPassword,
							acceptTerms, aSignInReplyVO.getRegistrationToken(),
							aSignInReplyVO.getAccountToken(), aSignInReplyVO.getProgramId());

			// validate the network
			final ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
			if (connection != null)
			{
				// invoke the service
				sourceAPI = Constants.UserCredentialsRequest.KEY_USER_CREDENTIALS_REQUEST;				
				/*** Start http header creation for HTTP post ***/
				final StringBuffer request = new StringBuffer();
				// sourceAPI was recorded just before this, so a later retry knows which call to
				// repeat. The body is built as name=value pairs joined by "&"; only request_data
				// is URL-encoded in UTF-8, the others are appended raw. For example, pairs a=1 and
				// request_data "x y" give "a=1&request_data=x+y&" before the trailing "&" is
				// removed.
				for (final NameValuePair nvp : aUserCredentialsRequestVO.valuePairs(aPrincipal))
				{
					// URL encode the parameter data
					if (nvp.getName().equals("request_data"))
					{
						try
						{
							request.append(nvp.getName()).append('=')
							.append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
							.append('&');
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						request.append(nvp.getName()).append('=').
						append(nvp.getValue()).append('&');
					}
				}
				
				// Delete the '&' at the end
				final String REQ_BODY = request.substring(0, request.length() - 1);
				// Stripping the last character assumes at least one pair; an empty list would make
				// substring(0, -1) throw.
				requestBody = REQ_BODY.toString();
				
				// Retrieve the MAC Key from cache and assign it to global variable
				serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
		
				// Create the signature using the message body
				httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
				// The signature is computed over the exact body built above, with this call's
				// millisecond timestamp and the cached MAC key; the same timestamp string goes to
				// the task, so the two must come from the same call.
				messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
				
				try
				{
					// Generate the Device Fingerprint
					deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (GeneralSecurityException e)
				{
					e.printStackTrace();
				}
				/*** End http header creation for HTTP post ***/

				if (connection.checkConnectivity())
				{
					// begin async task
					final AsynchronousTaskExecutor aTask = new AsynchronousTaskExecutor(this,
							aUserCredentialsRequestVO.valuePairs(aPrincipal),
							Constants.UserCredentialsRequest.KEY_USER_CREDENTIALS_REQUEST,
							userAgentValue, getString(R.string.mobile_mediation_service_endpoint),
							messageSignatureSignIn, httpHeaderTimeStamp, serverMacKey, deviceFingerPrint);
					// execute() returning non-null is only logged; the reply arrives later through
					// taskComplete.
					if (aTask != null && aTask.execute() != null)
					{
						Log.d(TAG, "Async task executed");
					}
				}
				else
				{
					// Display the error message if network connection is not available
					progressBar.setVisibility(View.INVISIBLE);
					// Without connectivity the error page shows a message looked up by resource
					// name: the error-code prefix plus the internet-connection code.
					mainLayout.setVisibility(View.GONE);	
					errorLayout.setVisibility(View.VISIBLE);
					errorTitleText.setText(getResources().getString(R.string.error_title));
					int resId = getResources().getIdentifier(
							Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION, "string", getPackageName());
					String errorMessage = getResources().getString(resId);
					errorMessageText.setText(errorMessage);
				}
			}
		}
	}

	/**
	 * Implementation of the Async task of {@link AsynchronousTaskCallback}
	 * {@inheritDoc}
	 */
	@Override
	public void taskComplete(String response, String apiName)
	{
		// Blank replies are ignored, and the progress bar stays as it was. A reply starting with
		// the NOK constant is split on the delimiter, and field 1 is the error code. For example,
		// NOK, delimiter, "42" looks up the string named prefix + "42", and falls back to the
		// internal-app-error string when getIdentifier returns 0. With no second field the message
		// text is left unchanged, but the error page is shown either way.
		if (StringUtils.isNotBlank(response))
		{
			if (response.startsWith(Constants.Common.NOK))
			{
				final String[] serverResponse =
						StringUtils.split(response, Constants.Common.PIPE_AS_DELIMITER);
				if (serverResponse != null && serverResponse.length > 1)
				{
					if (StringUtils.isNotBlank(serverResponse[1]))
					{
						String errorCode = serverResponse[1];
						int resId = getResources().getIdentifier	(Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode, "string", getPackageName());
						if (resId == 0)
						{
							resId = getResources().getIdentifier(Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName());
						}
						String errorMessage = getResources().getString(resId);
						errorMessageText.setText(errorMessage);
					}
				}

				progressBar.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
			else if (apiName.equals(
					Constants.UserCredentialsRequest.KEY_USER_CREDENTIALS_REQUEST))
			{
				// Any other reply for the credentials API is parsed; replies for other API names
				// are ignored.
				processUserCredentials(response);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public void taskComplete(byte[] response, String apiName, String charset)
	{
	}

	/***
	 * Method that parses the response and perform operations based on the
	 * result accordingly.
	 *
	 * @param generateResponse - Response unParsed
	 */
	private void processUserCredentials(String generateResponse)
	{
		// Does nothing if the reply is blank, no User is cached, or the parser returns null; in
		// those cases the progress bar stays visible.
		if (StringUtils.isNotBlank(generateResponse)) {

			// get the current principal from the cache
			Object anUser = null;
			IPrincipal aPrincipal = null;
			final ObjectCache objectStore = ObjectCache.getInstance();
			anUser = objectStore.fetch(User.TAG);

			if ((anUser != null) && (anUser instanceof User)) {
				aPrincipal = (IPrincipal) anUser;
			}

			if (aPrincipal != null) {

				// pass the response in the parser and perform operations accordingly
				final UserCredentialsReplyParser aUserCredentialsReplyParser =
						new UserCredentialsReplyParser(generateResponse);
				// The parser turns the raw reply into the VO whose error code and result decide
				// which branch runs.
				final UserCredentialsReplyVO aUserCredentialsReplyVO =
						aUserCredentialsReplyParser.build();

				if (aUserCredentialsReplyVO != null) {
					// check for the session timeout
					if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(aUserCredentialsReplyVO.getErrorCode())
							|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(aUserCredentialsReplyVO.getErrorCode()))
					{
						// Both session-expired codes bring the form back and show a dialog that
						// cannot be cancelled, instead of using the inline error area.
						progressBar.setVisibility(View.GONE);
						mainLayout.setVisibility(View.VISIBLE);
						showSessionTimeoutDialog(UserCredentialsActivity.this, aUserCredentialsReplyVO.getErrorCode());
					}
					else
					{
						// The result is compared as a char; any value other than 'Y' is treated as
						// a failure and goes to the error branch.
						if ('Y' == aUserCredentialsReplyVO.getResult())
						{
							// set the details to the UserProfile object
							final UserProfile userProfile = new UserProfile();

							// Only the fields present in the reply are copied into a new profile,
							// which replaces the principal's existing profile further down.
							userProfile.setFirstName(aUserCredentialsReplyVO.getFirstName());
							userProfile.setLastName(aUserCredentialsReplyVO.getLastName());
							userProfile.setEditNameOption(aUserCredentialsReplyVO.getEditName());
							userProfile.setAddress(aUserCredentialsReplyVO.getAddress1(),
									aUserCredentialsReplyVO.getAddress2());
							userProfile.setCity(aUserCredentialsReplyVO.getCity());

							/** Initialize the empty String for statename */
							String statename = "";

							// Get state list from the state cache
							final StateCache aStateCache = StateCache.getInstance();
							// Each State content is "name" + delimiter + "code", and the reply's
							// state code is matched against the code to find the display name. For
							// example, content "Ohio|OH" with a reply state of "OH" gives "Ohio".
							// With no match the state name stays "". An empty cache triggers a
							// Bootstrapper and a second read of the list.
							final ArrayList<State> stateList = aStateCache.getStateList(this);

							/** Check whether the state list is empty or not */
							if (stateList.size() == 0)
							{
								// Invoke the Bootstrap API
								new Bootstrapper(UserCredentialsActivity.this);

								// Reload the state list after bootstrapping
								final ArrayList<State> newCacheList =
										StateCache.getInstance().getStateList(
												UserCredentialsActivity.this);

								/** Set the statename to field from user profile */
								for (int i = 0; i < newCacheList.size(); i++)
								{
									/** Converting the String to Token using StringTokenizer */
									final StringTokenizer tokens =
											new StringTokenizer(newCacheList.get(i).getContent(),
													Constants.Common.PIPE_AS_DELIMITER);

									/** Get the state name from the tokens */
									String state_name = tokens.nextToken();
	
									/** Get the state code from the tokens */
									String state_code = tokens.nextToken();
	
									/** Checking for the state code */
									if(aUserCredentialsReplyVO.getState().equals(state_code))
									{
										// The loop has no break, so if several entries share a
										// code the last one wins.
										statename = state_name;
									}
								}
							}
							else
							{
								/** Set the statename to field from user profile */
								for (int i = 0; i < stateList.size(); i++)
								{
									/** Converting the String to Token using StringTokenizer */
									final StringTokenizer tokens =
											new StringTokenizer(stateList.get(i).getContent(),
													Constants.Common.PIPE_AS_DELIMITER);

									/** Get the state name from the tokens */
									String state_name = tokens.nextToken();
	
									/** Get the state code from the tokens */
									String state_code = tokens.nextToken();
	
									/** Checking for the state code */
									if(aUserCredentialsReplyVO.getState().equals(state_code))
									{
										// Same matching as the bootstrap branch, applied to the
										// list that was already cached.
										statename = state_name;
									}
								}
							}

							/** Set the value to user profile object */
							userProfile.setState(statename);
							// The profile is attached to the principal's edit scheme, and the same
							// User object is stored back under User.TAG.
							userProfile.setZipCode(aUserCredentialsReplyVO.getZipcode());
							userProfile.setContact(aUserCredentialsReplyVO.getHomePhone(),
									aUserCredentialsReplyVO.getWorkPhone());
							userProfile.setEmailAddress(aUserCredentialsReplyVO.getEmailId());
							aPrincipal.getEditPrincipalScheme().setUserProfile(userProfile);
							objectStore.store(User.TAG, anUser);
							// The session token and names from this reply replace those in the
							// cached sign-in reply, and the names are read back from it for the
							// encryption below.
							aSignInReplyVO.setSessionToken(aUserCredentialsReplyVO.getSessionToken());
							aSignInReplyVO.setFirstName(aUserCredentialsReplyVO.getFirstName());
							aSignInReplyVO.setLastName(aUserCredentialsReplyVO.getLastName());
							objectStore.store(SignInReplyVO.TAG, aSignInReplyVO);
							Constants.Common.CHECK_TOKEN = true;
							
							// mark the user as new in the shared preference
							newUserSettings = getSharedPreferences( Constants.Preferences.NEW_USER_PREF, 0 );
							// commit() writes synchronously; the flag is stored under a key with
							// the same name as its preferences file.
							SharedPreferences.Editor editor = newUserSettings.edit();
							editor.putBoolean( Constants.Preferences.NEW_USER_PREF, true );
							editor.commit();
							
							// remove the remember me preference from shared preference
							rememberSettings = getSharedPreferences( Constants.Preferences.REMEMBER_USER_PREF , 0 );
							// Both remember-me entries are removed, so no earlier remembered login
							// remains after registering.
							SharedPreferences.Editor rememberSettingsEditor = rememberSettings.edit();
							rememberSettingsEditor.remove( Constants.Preferences.REMEMBER_USER_PREF );
							rememberSettingsEditor.remove( Constants.Preferences.REMEMBER_USER_PREF_KEY );
							rememberSettingsEditor.commit();
							
							// Initialize empty string for Account Details
							String encrtyptAccountToken = "";
							// Each value stays "" if any of the four source values is null or
							// encryption throws, and that empty string is what gets stored.
							String encryptProgrmId = "";
							String encryptFirstName = "";
							String encryptLastName = "";

							/**
							 * Triple DES encryption of the Account Token, Program Id, First Name,
							 * Last Name, then encoded with base64 encoding
							 */
							try
							{
								// All four values must be non-null, or none is encrypted. Each
								// value goes through getBytes in the default charset, Triple DES
								// with the key and IV from onCreate, then Base64. All four use the
								// same IV.
								if((aSignInReplyVO.getAccountToken() != null)
										&& (aSignInReplyVO.getProgramId() != null) && (aSignInReplyVO.getFirstName() != null)
										&& (aSignInReplyVO.getLastName() != null))
								{
									// Encrypt and Base64-encode the Account Token
									final byte[] base64encodedAccToken = Base64.encodeBase64(
											TripleDESEncryptor.encrypt(aSignInReplyVO.getAccountToken().getBytes(), keySpec, ivParam));
									// Encrypt and Base64-encode the Program Id
									final byte[] base64encodedPrgId = Base64.encodeBase64(
											TripleDESEncryptor.encrypt(aSignInReplyVO.getProgramId().getBytes(), keySpec, ivParam));
									// Encrypt and Base64-encode the First Name
									final byte[] base64encodedFName = Base64.encodeBase64(
											TripleDESEncryptor.encrypt(aSignInReplyVO.getFirstName().getBytes(), keySpec, ivParam));
									// Encrypt and Base64-encode the Last Name
									final byte[] base64encodedLName = Base64.encodeBase64(
											TripleDESEncryptor.encrypt(aSignInReplyVO.getLastName().getBytes(), keySpec, ivParam));
									// Base64 output is ASCII, so these Strings are the same
									// regardless of the default charset.
									encrtyptAccountToken = new String(base64encodedAccToken);
									encryptProgrmId = new String(base64encodedPrgId);
									encryptFirstName = new String(base64encodedFName);
									encryptLastName = new String(base64encodedLName);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
							
							// The four encrypted strings, or empty strings, overwrite the account
							// preferences in one synchronous commit.
							accountTokenSettings = getSharedPreferences( Constants.Preferences.ACCOUNT_PREF, 0 );
							SharedPreferences.Editor acctEditor = accountTokenSettings.edit();
							acctEditor.putString( Constants.Preferences.USER_ACCOUNT_TOKEN, encrtyptAccountToken );
							acctEditor.putString( Constants.Preferences.USER_PROGRAM_ID, encryptProgrmId );
							acctEditor.putString( Constants.Preferences.USER_FIRST_NAME, encryptFirstName );
							acctEditor.putString( Constants.Preferences.USER_LAST_NAME, encryptLastName );
							acctEditor.commit();

							// start the UserProfile page
							final Intent intent = new Intent(UserCredentialsActivity.this,
									UserProfileActivity.class);
							// This activity is not finished, so it stays in the back stack behind
							// the profile screen.
							startActivity(intent);
							// overridePendingTransition must follow startActivity directly. The 0
							// enter animation means none; the exit uses the right_left animation.
							overridePendingTransition( 0, R.anim.right_left );
							// Call the GA to track the information
							GoogleAnalyticsTracker.configureGoogleAnalytics(UserCredentialsActivity.this);
					        // A success event is sent with category Registration and a fixed
					        // action and label.
					        HashMap<String, String> hitParameters = new HashMap<String, String>();
					        hitParameters.put("&t", "event");
					        hitParameters.put("&ec", "Registration");
					        hitParameters.put("&ea", "Register Complete");
					        hitParameters.put("&el", "Register Success");
					        GoogleAnalyticsTracker.sendScreen(hitParameters);					 
						}
						else
						{
							// The label starts as the page constant plus the raw error code and is
							// replaced with page + ":" + message once a message is found. For
							// example, the message "Username taken" gives page + ":Username
							// taken".
							String errorLabel = "";
							if (StringUtils.isNotBlank(aUserCredentialsReplyVO.getErrorCode()))
							{
								errorLabel = Constants.ReportPages.USER_CREDENTIALS_PAGE.
										concat(aUserCredentialsReplyVO.getErrorCode());
							}
							
							// display error message
							progressBar.setVisibility(View.GONE);
							mainLayout.setVisibility(View.VISIBLE);
							// The message is looked up in the local database by error code and the
							// principal's locale string; aPrincipal is set again from the same
							// cached User.
							dbAdapter=new DBAdapter(UserCredentialsActivity.this);
							dbAdapter.openDataBase();								
							if ((anUser != null) && (anUser instanceof User)) {
								aPrincipal = (User) anUser;
							}						
							final Cursor cur=dbAdapter.getErrorMessageWithIdAndLocale(aUserCredentialsReplyVO.getErrorCode(),
									aPrincipal.getViewPrincipalScheme().getLocale().toString());
							// If the error message object present in the database display the error message
							if(cur!=null && cur.getCount()>0)
							{
								// Only the first column of the first row is used, and only if it
								// is not blank; otherwise nothing is shown.
								if((cur.moveToFirst()) && (StringUtils.isNotBlank(cur.getString(0)))) 
								{
									confirmMessageLayout.setVisibility(View.VISIBLE);
									showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
									confirmMessageText.setText(cur.getString(0));
									errorLabel = Constants.ReportPages.USER_CREDENTIALS_PAGE
											.concat(":").concat(cur.getString(0));
								}
							}
							else
							{
								// When the database has no row, a string resource named prefix +
								// code is tried. getIdentifier returns 0 for an unknown name and
								// getString(0) throws Resources.NotFoundException, which leads to
								// the internal-app-error message in the catch.
								try
								{
									int resId = getResources().getIdentifier(
											Constants.ErrorCode.ERROR_CODE_PREFIX + aUserCredentialsReplyVO.getErrorCode(),"string", getPackageName());
									String errorMessage = getResources().getString(resId);
									confirmMessageLayout.setVisibility(View.VISIBLE);
									showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
									confirmMessageText.setText(errorMessage);
									// Set the error label to the error message
									if (StringUtils.isNotBlank(errorMessage))
									{
										errorLabel = Constants.ReportPages.USER_CREDENTIALS_PAGE
												.concat(":").concat(errorMessage);
									}
								}
								catch(Exception e)
								{
									// set the error label to the internal app error
									int	resId = getResources().getIdentifier
											(Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNAL_APP_ERROR, "string", getPackageName());
									String errorMessage = getResources().getString(resId);
									confirmMessageLayout.setVisibility(View.VISIBLE);
									showErrorLayout.setBackgroundColor(getResources().getColor(R.color.sign_in_error_bg_color));
									confirmMessageText.setText(errorMessage);
									if (StringUtils.isNotBlank(errorMessage))
									{
										errorLabel = Constants.ReportPages.USER_CREDENTIALS_PAGE
												.concat(":").concat(errorMessage);
									}
									
								}
							}
							// The cursor is closed before the database, and both close calls on
							// the adapter run whichever message branch was taken.
							if (cur != null)
							{
								cur.close();
							}
							dbAdapter.closeDataBase();
							dbAdapter.close();
							
							// Call the GA to track the information
							GoogleAnalyticsTracker.configureGoogleAnalytics(UserCredentialsActivity.this);
					        // An error event is sent with the label worked out above.
					        HashMap<String, String> hitParameters = new HashMap<String, String>();
					        hitParameters.put("&t", "event");
					        hitParameters.put("&ec", "Registration");
					        hitParameters.put("&ea", "Register Error");
					        hitParameters.put("&el", errorLabel);
					        GoogleAnalyticsTracker.sendScreen(hitParameters);				        
						}
					}
				}
			}
		}
	}
	
	/**
	 * Method that will display the dialog and attaching the components in the application.
	 *
	 * @param context current activity
	 * @param errorCode the error code used to look up the message
	 */
	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		// initialize the dialog
		sessionTimeoutDialog = new Dialog( context );
		// The title feature is requested before setContentView, as Android requires.
		// setCancelable(false) means back does not close the dialog; only the close button,
		// handled in onClick, does.
		sessionTimeoutDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		sessionTimeoutDialog.setContentView( R.layout.session_timeout );
		sessionTimeoutDialog.setCancelable( false );

		// get the values of the Dialog layout objects

		sessionText = (TextView) sessionTimeoutDialog.findViewById( R.id.sessionTimeoutMessage );
		// set the values for the Dialog layout objects to display the dialog
		int resId = getResources().getIdentifier
				(Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode,"string", getPackageName());
		// It is called only with the two session codes checked in processUserCredentials, and the
		// code picks the string resource by name.
		String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);
		
		// call the GA for sign out time-out
		GoogleAnalyticsTracker.configureGoogleAnalytics(this);
        // A sign-out timeout event is sent, labelled with the message shown.
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", "event");
        hitParameters.put("&ec", "Sign Out");
        hitParameters.put("&ea", "Sign Out Time-out");
        hitParameters.put("&el", errorMessage);
        GoogleAnalyticsTracker.sendScreen(hitParameters);

		// close button on the alert dialog
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById( R.id.sessionTimeoutClosebutton );
		// The close button is routed to onClick, which dismisses this dialog.
		sessionTimeoutCloseButton.setOnClickListener( this );

		// Each session error builds a new dialog and replaces the fields for the dialog and its
		// close button.
		sessionTimeoutDialog.show();
	}
}
