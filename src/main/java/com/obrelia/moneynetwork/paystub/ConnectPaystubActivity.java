/*
 * Shows the screen where a signed-in user links a pay-stub account: stored pay-stub data decides
 * which input rows appear and what length limits apply, and an authorize request is sent. onCreate
 * reads the JSON saved under psJSONDATA, and populateUIbyAuthElements turns its auth-element list
 * into visible rows, hints and live length watchers. goConnectPaystub re-checks the entered
 * lengths before getConnectedtoPaystub builds, signs and sends the request. taskComplete receives
 * the reply and shows the error page, a session-timeout dialog or the connected state, while
 * psAuthele, psDataJSON and the static connected flag carry state between these steps.
 */
package com.obrelia.moneynetwork.paystub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.appsettings.PayStubSettingsActivity;
import com.obrelia.moneynetwork.activity.home.QuickViewActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.json.JSONArray;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.PayStubConnectRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * This Activity class displays Connectpaystub screen.
 */

public class ConnectPaystubActivity extends SlidingFragmentActivity implements View.OnClickListener,
		AsynchronousTaskCallback {
	/**
	 * Canonical class name; onCreate passes it to the menu fragment under the previous-activity
	 * key so the menu knows which screen opened it.
	 */
	public static final String TAG = ConnectPaystubActivity.class.getCanonicalName();

	/**
	 * Refreshed from DroidUtils before each authorize request; if generation throws, the value
	 * from the last success is sent, which is null on the first attempt.
	 */
	private String deviceFingerPrint;
 	/**
 	 * Static, so every instance shares it and it outlives this activity. It is set to true once an
 	 * authorize reply carries no error code, and from then on onBackPressed opens
 	 * QuickViewActivity; nothing here sets it back to false.
 	 */
 	static Boolean connected = false;
	Button done;
	Button connect;
	Button cancel;
	/**
	 * From the populate and validation code: e1 holds EmployeeId, e2 Pin, e3 Win, e4 StoreId, e5
	 * PersonalUserId and e6 Dob. Their texts reach PayStubConnectRequestVO in the order e1, e5,
	 * e6, e3, e4, e2.
	 */
	EditText e1, e2, e3, e4, e5, e6;
	TextView t1, t2;
	/**
	 * rl2 to rl7 are the rows for EmployeeId, Pin, Win, StoreId, PersonalUserId and Dob, shown
	 * only when the server lists that element; rl1 is not hidden at start and is made visible
	 * again after connecting.
	 */
	RelativeLayout rl1, rl2, rl3, rl4, rl5, rl6, rl7;
	Typeface robobold, robocondbold, roboregular;
	private LinearLayout mainLayout, errorLayout, errorButton;
	private TextView errorTitleText, errorMessageText, headerScreenText;
	private ProgressBar progressBarActivity, progressList;

	int psCase = 0;
	/**
	 * Holds one message per failed length check from validationAuthElements; goConnectPaystub
	 * shows it in the connect dialog and then empties it, so each attempt starts from an empty
	 * buffer.
	 */
	StringBuffer validationAuth = new StringBuffer();

	/**
	 * Set to the authorize call name before each authorize request is sent.
	 */
	private String sourceAPI = null;
	private TextView sessionText = null;
	private ImageView sideBarButton = null, logoutButton = null, navBarImage = null, vertNav1 = null,
			vertNav2 = null;
	/**
	 * Each show method builds a new dialog and replaces these fields, so they always refer to the
	 * most recent dialog of each kind.
	 */
	private Dialog logoutDialog = null, sessionTimeoutDialog = null;
	private Button sessionTimeoutCloseButton = null, dialogCancelButton = null, dialogLogoutButton = null,
			dialogExitOk = null, dialogExitCancel = null;
	private Dialog exitDialog = null;
	/**
	 * The name=value&... text that the message signature is computed over; it is rebuilt on every
	 * authorize attempt.
	 */
	private String requestBody = null;

	/**
	 * Milliseconds since the epoch as decimal text, taken just before signing and sent with the
	 * request.
	 */
	private String httpHeaderTimeStamp = null;
	private String messageSignatureSignIn = null;
	/**
	 * MAC key fetched from the object cache under the sign-in MAC key before each signing.
	 */
	private String serverMacKey = null;
	/**
	 * When true, the back key opens the exit dialog instead of leaving the screen.
	 */
	private boolean fromSignIn = false;
	/**
	 * paystubDataSettings holds the psJSONDATA text; paystubDiscoverySettings receives the
	 * discovery type returned by a successful connect.
	 */
	private SharedPreferences paystubDataSettings = null, paystubDiscoverySettings = null;
	private Dialog connectDialog = null; private TextView connecttxt = null;
	private Button connectOkButton = null;
	/**
	 * Auth elements taken from psDataJSON. validationAuthElements reads it, so
	 * populateUIbyAuthElements must have set it before any connect attempt.
	 */
	private JSONArray psAuthele;
 	private JSONObject psDataJSON;
	/**
	 * Maps each element's variableName to its variableType. Iterator removal at the end of
	 * populateUIbyAuthElements empties it again.
	 */
	private HashMap<String, String> pSelements;
	/**
	 * Element names in the order the server lists them, filled alongside pSelements.
	 */
	private ArrayList<String> elements;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature and the theme are set before setContentView, because Android accepts
		// requestWindowFeature only before content is added.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.MyTheme);
		setContentView(R.layout.connectpaystub);
		setBehindContentView(R.layout.frame);
		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText("Settings");
		// The menu fragment receives this screen's TAG through its arguments and then replaces the
		// contents of the behind view's frame.
		Bundle fragBundle = new Bundle();
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, ConnectPaystubActivity.TAG);
		MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(fragBundle);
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

		navBarImage = (ImageView) findViewById(R.id.navBar);
		vertNav1 = (ImageView) findViewById(R.id.vertNavBar1);
		vertNav2 = (ImageView) findViewById(R.id.vertNavBar2);
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		logoutButton = (ImageView) findViewById(R.id.logout);
		// Each brand image is looked up by key in the content-URL preferences. A missing key
		// passes null, together with the brand content type code, to DisplayBrandImage.
		SharedPreferences contentURLSettings =
		                this.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,
		                                          MODE_PRIVATE);
		new AssortedUtils(ConnectPaystubActivity.this).DisplayBrandImage(navBarImage,
		                                                                 contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE,
		                                                                                              null),
		                                                                 BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(ConnectPaystubActivity.this).DisplayBrandImage(vertNav1,
		                                                                 contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
		                                                                                              null),
		                                                                 BrandContentType.NAV.getCode());
		new AssortedUtils(ConnectPaystubActivity.this).DisplayBrandImage(vertNav2,
		                                                                 contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE,
		                                                                                              null),
		                                                                 BrandContentType.NAV.getCode());
		new AssortedUtils(ConnectPaystubActivity.this).DisplayBrandImage(sideBarButton,
		                                                                 contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE,
		                                                                                              null),
		                                                                 BrandContentType.MENU.getCode());
		new AssortedUtils(ConnectPaystubActivity.this).DisplayBrandImage(logoutButton,
		                                                                 contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE,
		                                                                                              null),
		                                                                 BrandContentType.SIGNOUT_LOCK.getCode());

		// Taps on the sidebar, try-again and logout views all go to onClick, which tells them
		// apart by view identity.
		sideBarButton.setOnClickListener(this);

		mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);

		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);

		progressBarActivity = (ProgressBar) findViewById(R.id.progressBarConnect);

		logoutButton.setOnClickListener(this);

		Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Bold.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/Roboto/Roboto-Regular.ttf");
		Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed/RobotoCondensed-Bold.ttf");

		rl1 = (RelativeLayout) findViewById(R.id.employerrl);
		rl2 = (RelativeLayout) findViewById(R.id.employeeidrl);
		rl3 = (RelativeLayout) findViewById(R.id.pinrl);
		rl4 = (RelativeLayout) findViewById(R.id.winrl);
		rl5 = (RelativeLayout) findViewById(R.id.jobsiterl);
		rl6 = (RelativeLayout) findViewById(R.id.useridrl);
		rl7 = (RelativeLayout) findViewById(R.id.dobrl);
		e1 = (EditText) findViewById(R.id.con_edit_ployee);
		e2 = (EditText) findViewById(R.id.con_edit_pin);
		e3 = (EditText) findViewById(R.id.con_edit_win);
		e4 = (EditText) findViewById(R.id.con_edit_js);
		e5 = (EditText) findViewById(R.id.con_edit_userid);
		e6 = (EditText) findViewById(R.id.con_edit_dob);
		t1 = (TextView) findViewById(R.id.conployertxt);
		t2 = (TextView) findViewById(R.id.conployeetxt);
		connect = (Button) findViewById(R.id.btnconnect);
		done = (Button) findViewById(R.id.btndone);
		cancel = (Button) findViewById(R.id.btnCancel);

		// Every input row starts hidden; populateUIbyAuthElements shows only the rows for elements
		// the server listed.
		this.rl2.setVisibility(View.GONE);
		this.rl3.setVisibility(View.GONE);
		this.rl4.setVisibility(View.GONE);
		this.rl5.setVisibility(View.GONE);
		this.rl6.setVisibility(View.GONE);
		this.rl7.setVisibility(View.GONE);

		this.paystubDataSettings =
		                this.getSharedPreferences(Constants.Preferences.PAYSTUB_DATA, MODE_PRIVATE);
		// psJSONDATA defaults to empty text. If parsing fails, psDataJSON keeps its prior value
		// and connect is made unclickable. JSON errors inside populateUIbyAuthElements are caught
		// there, so this catch only sees parse failures.
		try {
			String ss = this.paystubDataSettings.getString("psJSONDATA", "");
			 psDataJSON = new JSONObject(ss);
			 populateUIbyAuthElements(psDataJSON);

		} catch (JSONException e) {
			e.printStackTrace();
			connect.setClickable(false);
		}
	}
	
	

/**
 * This method populates UI based on PS elements sent by server
 * @param psDataJSON
 */
private void populateUIbyAuthElements(JSONObject psDataJSON) {
	JSONObject psEachEle;
	try {
		// The employer label is set only when the name is present; otherwise t1 keeps its layout
		// text.
		if (psDataJSON.has(Constants.SignInReply.PS_EMPLOYER_NAME)) {
			t1.setText("Your employer : " + psDataJSON.get(Constants.SignInReply.PS_EMPLOYER_NAME));
			}
		
		
		 JSONObject  psObjectData = new JSONObject();
		// Connect becomes clickable only when the auth-element array exists and has at least one
		// entry. psAuthele is rebuilt from the array's text form.
		if(psDataJSON.has(Constants.SignInReply.PS_AUTH_ELEMENTS)){
	    	psAuthele = new JSONArray(psDataJSON.getJSONArray(Constants.SignInReply.PS_AUTH_ELEMENTS).toString()); 

			if(psAuthele.length()>0){
				  connect.setClickable(true);
			}else{
				  connect.setClickable(false);
			}

		}else{
			  connect.setClickable(false);
		}		 
		
	    // New containers on every call, so names from an earlier call do not carry over.
	    elements = new ArrayList<String>();
		pSelements = new HashMap<String, String>();
		
		/** Fill Authelements in case connect stub **/
	    if (psDataJSON != null){
	    	if(psDataJSON.has(Constants.SignInReply.PS_AUTH_ELEMENTS)){
	    		// For each element, its name picks the field: the min and max lengths go to a new
	    		// watcher, and the min length sets the hint, except for Dob, which gets a watcher
	    		// but no hint. Names match ignoring case here. A repeated name adds a second
	    		// watcher to the same field, and the map keeps the later type.
	    		for (int i = 0; i < psAuthele.length(); i++) {
	    			psEachEle=  psAuthele.getJSONObject(i);
	    			elements.add(psEachEle.getString("variableName"));
	    			pSelements.put(psEachEle.getString("variableName"),
	    					psEachEle.getString("variableType"));
	    			
	    			if(psEachEle.getString("variableName").equalsIgnoreCase("Dob")){
	    				// variableMinLen and variableMaxLen must be decimal integer text. A
	    				// parseInt failure is not a JSONException and is not caught in this
	    				// method.
	    				this.e6.addTextChangedListener(new implementValidation(Integer.parseInt(psEachEle.getString("variableMinLen")),
	    						  	Integer.parseInt(psEachEle.getString("variableMaxLen"))));
		    		}
	    			if(psEachEle.getString("variableName").equalsIgnoreCase("Win")){
	    				this.e3.addTextChangedListener(new implementValidation(Integer.parseInt(psEachEle.getString("variableMinLen")),
	    						  	Integer.parseInt(psEachEle.getString("variableMaxLen"))));
	    				// With a variableMinLen of 6, the hint becomes "123456".
	    				this.e3.setHint(getHint(Integer.parseInt(psEachEle.getString("variableMinLen"))));
		    		}
	    			if(psEachEle.getString("variableName").equalsIgnoreCase("StoreId")){
	    				this.e4.addTextChangedListener(new implementValidation(Integer.parseInt(psEachEle.getString("variableMinLen")),
	    						  Integer.parseInt(psEachEle.getString("variableMaxLen"))));
	    				this.e4.setHint(getHint(Integer.parseInt(psEachEle.getString("variableMinLen"))));
		    		}
	    			if(psEachEle.getString("variableName").equalsIgnoreCase("Pin")){
    					this.e2.addTextChangedListener(new implementValidation(Integer.parseInt(psEachEle.getString("variableMinLen")),
    							Integer.parseInt(psEachEle.getString("variableMaxLen"))));
	    				this.e2.setHint(getHint(Integer.parseInt(psEachEle.getString("variableMinLen"))));
    				}
    				if(psEachEle.getString("variableName").equalsIgnoreCase("PersonalUserId")){
	    				this.e5.addTextChangedListener(new implementValidation(Integer.parseInt(psEachEle.getString("variableMinLen")),
	    						  Integer.parseInt(psEachEle.getString("variableMaxLen"))));
	    				this.e5.setHint(getHint(Integer.parseInt(psEachEle.getString("variableMinLen"))));
		    		}
					if(psEachEle.getString("variableName").equalsIgnoreCase("EmployeeId")){
	    				this.e1.addTextChangedListener(new implementValidation(Integer.parseInt(psEachEle.getString("variableMinLen")),
	    						  Integer.parseInt(psEachEle.getString("variableMaxLen"))));
	    				this.e1.setHint(getHint(Integer.parseInt(psEachEle.getString("variableMinLen"))));
		    		}
	    			
				}
	    	}
	    }
      	    	
	} catch (JSONException e) {
		// A JSON error stops the loop partway, but the rows for elements already added to the map
		// are still shown by the loop below.
		e.printStackTrace();
	}
	
		   
	// Shows the row for each listed name and then removes the entry, so pSelements is empty when
	// this method returns. Names not matched below show nothing.
	Iterator<Map.Entry<String, String>> it = pSelements.entrySet()
			.iterator();
	while (it.hasNext()) {
		Map.Entry pairs = (Map.Entry) it.next();
		System.out.println(pairs.getKey() + " = " + pairs.getValue());
		String key = pairs.getKey().toString();
		if (key != null) {
			if (key.equalsIgnoreCase("Dob")) {
				rl7.setVisibility(View.VISIBLE);
			}
			if (key.equalsIgnoreCase("Pin")) {
				rl3.setVisibility(View.VISIBLE);
			}
			if (key.equalsIgnoreCase("Win")) {
				rl4.setVisibility(View.VISIBLE);
			}
			if (key.equalsIgnoreCase("StoreId")) {
				rl5.setVisibility(View.VISIBLE);
			}
			if (key.equalsIgnoreCase("EmployeeId")) {
				rl2.setVisibility(View.VISIBLE);
			}
			
			if (key.equalsIgnoreCase("PersonalUserId")) {
				rl6.setVisibility(View.VISIBLE);
			}
		}
		it.remove();
	}
    
}
	/**
	 * Joins the counting numbers 1 to miL into one string. For example, 4 gives "1234", 12 gives
	 * "123456789101112" (15 characters), and 0 or less gives an empty hint.
	 */
	private CharSequence getHint(int miL) {
		StringBuffer hint = new StringBuffer("");
		for (int i = 1; i <= miL; i++) {
			hint.append("" + i);
		}
		return hint.toString();
	}
	

private void populateUI(int psCase) {
			
		// Case 1 hides rows rl3 to rl6 and sets the employer label. With no break after it, case 1
		// also runs case 2, which hides rows rl1 to rl6. Any other value changes nothing.
		switch (psCase) {
		case 1:
			try {
				this.rl3.setVisibility(View.GONE);
				this.rl4.setVisibility(View.GONE);
				this.rl5.setVisibility(View.GONE);
				this.rl6.setVisibility(View.GONE);
				t1.setText("Your employer : "+ psDataJSON.get(Constants.SignInReply.PS_EMPLOYER_NAME));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		case 2:
			try {
				this.rl1.setVisibility(View.GONE);
				this.rl2.setVisibility(View.GONE);
				this.rl3.setVisibility(View.GONE);
				this.rl4.setVisibility(View.GONE);
				this.rl5.setVisibility(View.GONE);
				this.rl6.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
/**
 * DeterminePS case based on Discovery type.
 * @param psDataJSON
 * @return always 0
 */
	private int determinePsCase(JSONObject psDataJSON) {
		int psCase = 0;
		try {
			if (psDataJSON != null) {
				// A missing discovery-type key throws JSONException, which is logged, and the
				// method still returns its initial value.
				if (!psDataJSON.get(Constants.SignInReply.PS_DISCOVERYTYPE)
						.equals("1")) {
					if (!psDataJSON.get(Constants.SignInReply.PS_DISCOVERYTYPE)
							.equals("3")) {
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return psCase;
	}
	
	
	/**
	 * Builds, signs and sends the same authorize request as getConnectedtoPaystub, but reads the
	 * auth type and employer ID before checking for a session and does not swap the form for the
	 * spinner first.
	 */
	private void getConnectPaystubDetails() {
		if (ObjectCache.getInstance() != null) {
			// When a secondary-authentication reply is cached, it replaces the sign-in reply as
			// the source of the session token.
			SignInReplyVO aSignInReplyVO = null;

			Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);

			if (signInReplyVO != null && (signInReplyVO instanceof SignInReplyVO)) {
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}

			Object signInSecAuthReplyVO =
			                ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);

			if (signInSecAuthReplyVO != null
			                && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			}
			// The user agent stored in the cache is forwarded unchanged to the executor.
			String userAgent =
			                (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

			DroidUtils droidUtils = new DroidUtils(ConnectPaystubActivity.this);
			String authtype = new String();
			String employee = new String();
			try {
				// The auth type number becomes its decimal text, so 2 gives "2". If a key is
				// missing, any value not yet read stays empty text, and the request is still
				// built.
				authtype = new StringBuilder().append(psDataJSON.getInt(Constants.SignInReply.PS_AUTHTYPE)).toString();
				employee = psDataJSON.getString((Constants.SignInReply.PS_EMPLOYERID));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (aSignInReplyVO != null) {

				// Field texts are passed in the order EmployeeId, PersonalUserId, Dob, Win,
				// StoreId, Pin, followed by the session token.
				AbstractRequestVO aFilterActivityRequestVO =
				                new PayStubConnectRequestVO(authtype, employee,e1.getText().toString(),
						e5.getText().toString(),e6.getText().toString()
						,e3.getText().toString(),e4.getText().toString(),e2.getText().toString(),
				                		                aSignInReplyVO.getSessionToken());

				if (aFilterActivityRequestVO != null) {
					IPrincipal aPrincipal = null;

					// Nothing is sent unless a User is cached to act as the principal for
					// valuePairs.
					Object anUser = ObjectCache.getInstance().fetch(User.TAG);

					if (anUser != null && (anUser instanceof User)) {
						aPrincipal = (IPrincipal) anUser;
					}

					if (aPrincipal != null) {
						sourceAPI = Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHORIZE_CALL;
						StringBuffer request = new StringBuffer();
						// Builds name=value&... with only request_data URL-encoded as UTF-8. For
						// example, pairs (a, 1) and (request_data, "x y") give
						// "a=1&request_data=x+y" once the trailing '&' is cut. The trim assumes at
						// least one pair.
						for (NameValuePair nvp : aFilterActivityRequestVO.valuePairs(aPrincipal)) {
							if (nvp.getName().equals("request_data")) {
								try {
									request.append(nvp.getName()).append('=')
									                .append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
									                .append('&');
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								request.append(nvp.getName()).append('=').append(nvp.getValue())
								                .append('&');
							}

						}

						requestBody = request.substring(0, request.length() - 1).toString();

						// The signature covers the exact body text, the timestamp and the cached
						// MAC key, so all three must be settled before signing.
						serverMacKey =
						                (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);

						httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
						messageSignatureSignIn =
						                DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp,
						                                                  serverMacKey);
						try {
							deviceFingerPrint =
							                droidUtils.generateandReturnDeviceFingerPrint();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (GeneralSecurityException e) {
							e.printStackTrace();
						}

						ConnectionUtils connection =
						                new ConnectionUtils(ConnectPaystubActivity.this.getApplicationContext());
						// The executor receives the pairs from a fresh valuePairs call, plus the
						// signature, timestamp, key and fingerprint. Its reply comes back through
						// taskComplete under the authorize source.
						if (connection != null) {
							if (connection.checkConnectivity()) {
								AsynchronousTaskExecutor executor =
								                (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(this,
								                                                                        aFilterActivityRequestVO.valuePairs(aPrincipal),
								                                                                        Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHORIZE_CALL,
								                                                                        userAgent,
								                                                                        getString(R.string.mobile_mediation_service_endpoint),
								                                                                        messageSignatureSignIn,
								                                                                        httpHeaderTimeStamp,
								                                                                        serverMacKey,
								                                                                        deviceFingerPrint).execute();
							} else {
								// When offline, the error page replaces the form. The message
								// comes from the string resource named by the error prefix plus
								// the internet-connection code; that resource must exist, or
								// getString throws.
								progressBarActivity.setVisibility(View.GONE);
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								errorTitleText.setText(getResources().getString(R.string.error_title));
								String key =
								                new StringBuilder().append(Constants.ErrorCode.ERROR_CODE_PREFIX)
								                                .append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION)
								                                .toString();																						
								int resId =
								                getResources().getIdentifier(key, "string", getPackageName());
								String errorMessage = getResources().getString(resId);
								errorMessageText.setText(errorMessage);
							}

						}
					}
				}
			}
		}
	}


public void getConnectedtoPaystub() {
	
		// The form gives way to the spinner at once. The spinner stays up until taskComplete or
		// the offline branch below changes the screen.
		mainLayout.setVisibility(View.GONE);
		progressBarActivity.setVisibility(View.VISIBLE);

		if (ObjectCache.getInstance() != null) {
			SignInReplyVO aSignInReplyVO = null;

			Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);

			if (signInReplyVO != null && (signInReplyVO instanceof SignInReplyVO)) {
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}

			Object signInSecAuthReplyVO =
			                ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);

			if (signInSecAuthReplyVO != null
			                && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			}
			String userAgent =
			                (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

			DroidUtils droidUtils = new DroidUtils(ConnectPaystubActivity.this);
			if (aSignInReplyVO != null) {
				String authtype = new String();
				String employee = new String();
				try {
					// The auth type and employer ID are read only after a session reply has been
					// found; if a key is missing, whichever value was not yet read stays empty.
					authtype = new StringBuilder().append(psDataJSON.getInt(Constants.SignInReply.PS_AUTHTYPE)).toString();
					employee = psDataJSON.getString((Constants.SignInReply.PS_EMPLOYERID));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				AbstractRequestVO aPayStubSummRequestPO =
				                new PayStubConnectRequestVO(authtype, employee, e1.getText().toString(),
						e5.getText().toString(),e6.getText().toString()
						,e3.getText().toString(),e4.getText().toString(),e2.getText().toString(),
				                		aSignInReplyVO.getSessionToken());

				if (aPayStubSummRequestPO != null) {
					IPrincipal aPrincipal = null;

					Object anUser = ObjectCache.getInstance().fetch(User.TAG);

					if (anUser != null && (anUser instanceof User)) {
						aPrincipal = (IPrincipal) anUser;
					}

					if (aPrincipal != null) {
						// From here the body format, signature inputs, fingerprint and send match
						// getConnectPaystubDetails.
						sourceAPI = Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHORIZE_CALL;
						StringBuffer request = new StringBuffer();
						for (NameValuePair nvp : aPayStubSummRequestPO.valuePairs(aPrincipal)) {
							if (nvp.getName().equals("request_data")) {
								try {
									request.append(nvp.getName()).append('=')
									                .append(URLEncoder.encode(nvp.getValue(), "UTF-8"))
									                .append('&');
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {
								request.append(nvp.getName()).append('=').append(nvp.getValue())
								                .append('&');
							}

						}

						// The cut of the trailing '&' assumes valuePairs returned at least one
						// pair.
						requestBody = request.substring(0, request.length() - 1).toString();

						serverMacKey =
						                (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);

						httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
						messageSignatureSignIn =
						                DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp,
						                                                  serverMacKey);
						try {
							deviceFingerPrint =
							                droidUtils.generateandReturnDeviceFingerPrint();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (GeneralSecurityException e) {
							e.printStackTrace();
						}

						ConnectionUtils connection =
						                new ConnectionUtils(ConnectPaystubActivity.this.getApplicationContext());
						if (connection != null) {
							// The authorize reply arrives later in taskComplete, which hides the
							// spinner on every error path.
							if (connection.checkConnectivity()) {
								AsynchronousTaskExecutor executor =
								                (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(this,
								                                                                        aPayStubSummRequestPO.valuePairs(aPrincipal),
								                                                                        Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHORIZE_CALL,
								                                                                        userAgent,
								                                                                        getString(R.string.mobile_mediation_service_endpoint),
								                                                                        messageSignatureSignIn,
								                                                                        httpHeaderTimeStamp,
								                                                                        serverMacKey,
								                                                                        deviceFingerPrint).execute();
							} else {
								progressBarActivity.setVisibility(View.GONE);
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								errorTitleText.setText(getResources().getString(R.string.error_title));
								String key =
								                new StringBuilder().append(Constants.ErrorCode.ERROR_CODE_PREFIX)
								                                .append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION)
								                                .toString();																						
								int resId =
								                getResources().getIdentifier(key, "string", getPackageName());
								String errorMessage = getResources().getString(resId);
								errorMessageText.setText(errorMessage);
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Calls the base back handling directly, so the connected redirect in onBackPressed is
	 * skipped.
	 */
	public void goBack(View v) {
		super.onBackPressed();
	}

	/**
	 * Slide menu is show/hide from home TabBar click event
	 * 
	 * @param KeyEvent
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key opens the side menu. The back key first closes an open side menu; otherwise
		// it opens the exit dialog or calls onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromSignIn) {
				showExitDialog(ConnectPaystubActivity.this);
			} else {
				this.onBackPressed();
			}
		}

		// Back is always reported as handled. Other keys, including menu after it opens the side
		// menu, also go to the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Handles the authorize call's response: an NOK response or a reply carrying
	 * an error code shows the error page, any other reply completes the
	 * authorization.
	 */

	@Override
	public void taskComplete(String httpResponse, String source) {
		JSONObject ob;
		String err = null;
		// Replies for other sources, such as the sign-out request sent here, are ignored.
		if (!Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHORIZE_CALL.equals(source)) {
			return;
		}
		try {
			// A blank reply changes nothing on screen, so the spinner stays up.
			if (StringUtils.isNotBlank(httpResponse)) {
				// A reply starting with the NOK marker shows the generic error text on the error
				// page.
				if (httpResponse.startsWith(Constants.Common.NOK)) {
					errorMessageText.setText("We're sorry, an error has occurred. If this error continues, "
					                + "please call the number on the back of your card.");
					mainLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					progressBarActivity.setVisibility(View.GONE);
				} else {
					// The reply is parsed as JSON here; text that does not parse is logged and the
					// error page is shown.
					ob = new JSONObject(httpResponse);
					// With an error code present, errDesc wins over errMsg, so a reply with both
					// shows errDesc. With neither, codes other than session timeout and invalid
					// token show the generic text, and those two codes open the session-timeout
					// dialog.
					if (ob.has(Constants.ActivityReply.KEY_ERROR_CODE)) {
						if (ob.has(Constants.ActivityReply.KEY_ERROR_CODE)) {
							err = ob.getString(Constants.ActivityReply.KEY_ERROR_CODE);
						}
						if (ob.has("errDesc")) {
							errorMessageText.setText(ob.getString("errDesc"));
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							progressBarActivity.setVisibility(View.GONE);
						} else if (ob.has("errMsg")) {
							errorMessageText.setText(ob.getString("errMsg"));
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							progressBarActivity.setVisibility(View.GONE);
						} else if (!Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(err)
						                && !Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(err)) {
							errorMessageText.setText("We're sorry, an error has occurred. If this error continues, "
							                + "please call the number on the back of your card.");
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							progressBarActivity.setVisibility(View.GONE);
						} else if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(err)
						                || Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN.equals(err)) {
							// Only the spinner is hidden here; the form stays hidden behind the
							// non-cancelable dialog.
							this.progressBarActivity.setVisibility(View.GONE);
							showSessionTimeoutDialog(ConnectPaystubActivity.this, err);
						}
					} else {
					  // A reply without an error code counts as success, and
					  // handleAuthorizationComplete parses the full text again.
					  handleAuthorizationComplete(httpResponse);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorMessageText.setText("We're sorry, an error has occurred. If this error continues, "
			                + "please call the number on the back of your card.");
			mainLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			progressBarActivity.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Method to load summary screen once successfully connect to paystub
	 * @param response
	 */
	private void handleAuthorizationComplete(String response){
		mainLayout.setVisibility(View.VISIBLE);
		progressBarActivity.setVisibility(View.GONE);
		// The flag is set before parsing, so even a malformed reply switches back navigation to
		// QuickViewActivity.
		connected = true;
		Button done = (Button)findViewById(R.id.btndone);
		done.setVisibility(View.VISIBLE);
		// The EmployeeId field hides while rl2 keeps its current state; rows rl3 to rl7 hide,
		// along with cancel and connect.
		this.e1.setVisibility(View.GONE);
		this.cancel.setVisibility(View.GONE);
		this.connect.setVisibility(View.GONE);
		this.rl3.setVisibility(View.GONE);
		this.rl4.setVisibility(View.GONE);
		this.rl5.setVisibility(View.GONE);
		this.rl6.setVisibility(View.GONE);
		this.rl7.setVisibility(View.GONE);
		
		paystubDataSettings = this.getSharedPreferences(Constants.Preferences.PAYSTUB_DATA,	MODE_PRIVATE);
		try {
			JSONObject respobj = new JSONObject(response);
			// psDataJSON is reloaded from preferences, replacing the in-memory object.
			String ss = paystubDataSettings.getString("psJSONDATA", "");
			  psDataJSON = new JSONObject(ss);
				if (psDataJSON.has("psEmployerName")) {
					rl1.setVisibility(View.VISIBLE);
					t1.setText("Your employer: "+ psDataJSON.getString("psEmployerName"));
				}
			
				// t2 shows the EmployeeId text only when some was entered.
				if (e1.getText().toString().length() > 0) {
					t2.setText("Your employee ID: "+ e1.getText().toString());
				} 
				 TextView mess = (TextView) findViewById(R.id.usermessage);
				TextView mess1 = (TextView) findViewById(R.id.usrmssg2);
				mess1.setVisibility(View.GONE);
				mess.setText(getResources().getString(R.string.connect_three_verbage));
				mess.setTextSize(18);
				
				//update shared preferences
				paystubDiscoverySettings =
				                this.getSharedPreferences(Constants.Preferences.PAYSTUB_DISCOVERYTYPE,MODE_PRIVATE);
				String connectdiscoverytype = new String();
				// When the reply carries a discovery type, it is written to its own preferences
				// and merged into the stored psJSONDATA, keeping the two in step. apply writes
				// both asynchronously.
				if (respobj.has(Constants.Preferences.PAYSTUB_DISCOVERYTYPE)) {
					connectdiscoverytype = respobj.getString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE);
					paystubDiscoverySettings.edit()
					                .putString(Constants.Preferences.PAYSTUB_DISCOVERYTYPE,
					                           connectdiscoverytype).apply();
					
					psDataJSON.put(Constants.Preferences.PAYSTUB_DISCOVERYTYPE,
					                           connectdiscoverytype);
					paystubDataSettings.edit().putString("psJSONDATA",psDataJSON.toString()).apply();
				}
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed(){
		try{
			// Once connected, back opens QuickViewActivity without finishing this screen. Any
			// exception falls back to normal back handling.
			if(connected){
				Intent i = new Intent(this, QuickViewActivity.class);
				startActivity(i);			
			}
			else{
				super.onBackPressed();
			}
		}catch(Exception e){
			super.onBackPressed();
		}
	}	


		public void completeAuthorization(View v){		
			// Opens pay-stub settings without finishing this screen.
			Intent i = new Intent(this, PayStubSettingsActivity.class);
			startActivity(i);
		}	
	

	@Override
	public void taskComplete(byte[] bytes, String source, String url) {
		// Byte replies are only logged together with their URL.
		Log.i("jdoe taskcomplete in paystub summary activity: ", " url  : " + url);
	}

	public void goConnectPaystub(View v){
		// The request is sent only when every length check passes. Otherwise the dialog shows the
		// collected messages, and the buffer is emptied after the dialog has taken its text.
		if(validationAuthElements()){
			getConnectedtoPaystub();
		}	else{
			showConnectDialog(this);
			this.validationAuth.delete(0, this.validationAuth.length());
		}	
	}
	
	/**
	 * Checks each element's entered length against its inclusive min and max. Names are matched
	 * case-sensitively here, so an element named "pin" gets a row and watcher but no check.
	 */
	private boolean validationAuthElements() {
		int miL, maL, leng;
		boolean validateResult = true;
		try {
			JSONObject psEachEle=  new JSONObject();
			 validationAuth.append("");
			// Every element is checked even after a failure, so all messages are collected. For
			// example, Pin with min 4 and max 6 fails for "12" and passes for "1234".
			for (int i = 0; i < psAuthele.length(); i++) {
				psEachEle=  psAuthele.getJSONObject(i);
				if(psEachEle.getString("variableName").equals("Dob")){
					miL = Integer.parseInt(psEachEle.getString("variableMinLen"));
					maL = Integer.parseInt(psEachEle.getString("variableMaxLen"));
					leng = this.e6.getText().length();
					
					if(leng<miL || leng>maL){
						appendValidationError(
								psEachEle.getString("variableName"), miL, maL);
						
						if(validateResult){
							validateResult = false;
						}
					}

    			}
				if(psEachEle.getString("variableName").equals("Win")){
					miL = Integer.parseInt(psEachEle.getString("variableMinLen"));
					maL = Integer.parseInt(psEachEle.getString("variableMaxLen"));
					
					leng = this.e3.getText().length();
					
					if(leng<miL || leng>maL){
						appendValidationError(
								psEachEle.getString("variableName"), miL, maL);
						
						if(validateResult){
							validateResult = false;
						}
					}

    			}
				if(psEachEle.getString("variableName").equals("StoreId")){
					miL = Integer.parseInt(psEachEle.getString("variableMinLen"));
					maL = Integer.parseInt(psEachEle.getString("variableMaxLen"));
					
					leng = this.e4.getText().length();
					
					if(leng<miL || leng>maL){
						appendValidationError(
								psEachEle.getString("variableName"), miL, maL);
						
						if(validateResult){
							validateResult = false;
						}
					}

    			}
				if(psEachEle.getString("variableName").equals("Pin")){
					int mi = Integer.parseInt(psEachEle.getString("variableMinLen"));
					int ma = Integer.parseInt(psEachEle.getString("variableMaxLen"));
					int len = this.e2.getText().length();
					if(len<mi || len>ma){
						appendValidationError(
								psEachEle.getString("variableName"), mi, ma);
						
						if(validateResult){
							validateResult = false;
						}
					}
    			}
				if(psEachEle.getString("variableName").equals("PersonalUserId")){
					int min = Integer.parseInt(psEachEle.getString("variableMinLen"));
					int max = Integer.parseInt(psEachEle.getString("variableMaxLen"));
					int length = this.e5.getText().length();
					if(length<min || length>max){
						appendValidationError(
								psEachEle.getString("variableName"), min, max);
						
						if(validateResult){
							validateResult = false;
						}
					}
    			}
				
				if(psEachEle.getString("variableName").equals("EmployeeId")){
					int min = Integer.parseInt(psEachEle.getString("variableMinLen"));
					int max = Integer.parseInt(psEachEle.getString("variableMaxLen"));
					int length = this.e1.getText().length();
					if(length<min || length>max){
						appendValidationError(
								psEachEle.getString("variableName"), min, max);
						if(validateResult){
							validateResult = false;
						}
					}
    			}
			
				
			}

		} catch (JSONException e) {
			// A JSON error stops the checks, and the method returns the result reached so far,
			// which is true if nothing had failed yet.
			e.printStackTrace();
		}
		return validateResult;
	}
	
	private void appendValidationError(String variableName, int e6min, int e6max) {
		 // For example, Pin with 4 and 6 appends "Pin Must contain minimum  4 and maximum 6
		 // numbers only. " and a blank line, so the messages stack as separate paragraphs.
		 validationAuth.append(variableName + " Must contain minimum  " + e6min
				+ " and maximum " + e6max + " numbers only. " + "\n \n");
	}
	  /**
	   * Live length feedback for one field: toasts for too short, reached and too long, plus
	   * trimming of any text past the maximum.
	   */
	  public class implementValidation implements TextWatcher{

		   /**
		    * Each flag is set after its first toast and never cleared, so each toast shows at most
		    * once per watcher.
		    */
		   private boolean maxmessage;
		   private boolean minmessage;
		   private boolean maxreachedmessage; int min ,max;
		   implementValidation(int min, int max){
		    this.min =min; this.max =max;
		   }
		   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    
		   }
		   public void onTextChanged(CharSequence s, int start, int before, int count) {
		   }
		   /**
		    * A length below min toasts the minimum, typing the first character included. Exactly
		    * max toasts that the maximum was reached. Above max, the extra text is deleted.
		    * Editing s inside this callback makes Android call it again, so with max 4, pasting
		    * "123456" trims to "1234", and the nested call sees length 4 and shows the reached
		    * toast.
		    */
		   public void afterTextChanged(Editable s) {
		    if(s.length()<min){
		     if(!minmessage){
		      Toast.makeText(getApplicationContext(),"minimum lenght is "+min, Toast.LENGTH_SHORT).show();
		     }
		     minmessage = true;
		    }
		    if(s.length()==max){
		     if(!maxreachedmessage){
		      Toast.makeText(getApplicationContext(), "maximum lenght reached", Toast.LENGTH_SHORT).show();
		     }
		     maxreachedmessage = true;
		    }
		    if(s.length()>max){
		     if(!maxmessage){
		      Toast.makeText(getApplicationContext(), "maximum lenght is "+max, Toast.LENGTH_SHORT).show();
		     }
		     s.delete(max, s.length());
		     maxmessage=true;
		    }
		   }
		  
	  }
/**
 * Base back handling, which skips the connected redirect.
 */
public void goQuickView(View v){
	super.onBackPressed();
}
	@Override
	public void onClick(View view) {
		// Views are matched by identity. A dialog's button fields stay null until that dialog is
		// built, so they cannot match before then, and any one view matches at most one branch.
		if (view == sideBarButton) {
			getSlidingMenu().showBehind();
		}

		if (view == logoutButton) {
			showLogoutDialog(ConnectPaystubActivity.this);

		}

		// Sign-out order: clear the sign-in flag, send the sign-out request while the session is
		// still cached, then purge the cache and broadcast; the analytics event comes last. The
		// hit uses Measurement Protocol keys: &t hit type, &ec category, &ea action, &el label.
		if (view == dialogLogoutButton) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			invokeSignOutService();
			launchBroadcastSignOut();

			GoogleAnalyticsTracker.configureGoogleAnalytics(ConnectPaystubActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			// sLocations must hold at least two entries for this label.
			hitParameters.put("&el", "Sign Out from " + SideBarApplication.sLocations[1].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters);
		}

		if (view == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		// Closing the timeout dialog signs out locally without sending a sign-out request.
		if (view == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			launchBroadcastSignOut();

		}

		if (view == dialogExitCancel) {
			exitDialog.dismiss();
		}

		if (view == dialogExitOk) {
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			exitDialog.dismiss();
			invokeSignOutService();
			launchBroadcastSignOut();
			GoogleAnalyticsTracker.configureGoogleAnalytics(ConnectPaystubActivity.this);
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put("&t", "event");
			hitParameters.put("&ec", "Sign Out");
			hitParameters.put("&ea", "Sign Out Select");
			hitParameters.put("&el", "Sign Out from " + SideBarApplication.sLocations[1].getMenuName());
			GoogleAnalyticsTracker.sendScreen(hitParameters);
		}
		// Try again opens PayStubInfo.
		if(view == errorButton){
			Intent i = new Intent(ConnectPaystubActivity.this, PayStubInfo.class);
			startActivity(i);
		}
	}

	/**
	 * This method Launches the BroadCast Receiver to SignOut all Activities
	 */
	private void launchBroadcastSignOut() {
		// The cached replies are purged before the broadcast, so any receiver that reads the cache
		// finds no session.
		ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
		ObjectCache.getInstance().purge(HomeReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInReplyVO.TAG);
		ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		this.sendBroadcast(broadcastIntent);
		Intent signInIntent = new Intent(ConnectPaystubActivity.this, SignInActivity.class);
		startActivity(signInIntent);
		// Enter animation 0 means no animation; the exit uses right_left.
		this.overridePendingTransition(0, R.anim.right_left);
	}

	/**
	 * Method that submits sign Out request Invoked when user clicks on Sign Out
	 * Button
	 */
	private void invokeSignOutService() {

		SignInReplyVO aSignInReplyVO = null;

		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);

		if (signInReplyVO != null && (signInReplyVO instanceof SignInReplyVO)) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}

		Object signInSecAuthReplyVO =
		                ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);

		if (signInSecAuthReplyVO != null
		                && (signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO)) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}
		String userAgent =
		                (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);

		// Tokens and the program ID come from the secondary-auth reply when one is cached,
		// otherwise from the sign-in reply. With neither, nothing is sent.
		if (aSignInReplyVO != null) {

			AbstractRequestVO aSignoutRequestVO =
			                new SignOutRequestVO(aSignInReplyVO.getAccountToken(), aSignInReplyVO.getSessionToken(),
			                                     aSignInReplyVO.getProgramId());

			if (aSignoutRequestVO != null) {
				IPrincipal aPrincipal = null;

				Object anUser = ObjectCache.getInstance().fetch(User.TAG);

				if (anUser != null && (anUser instanceof User)) {
					aPrincipal = (IPrincipal) anUser;
				}

				if (aPrincipal != null) {

					ConnectionUtils connection =
					                new ConnectionUtils(ConnectPaystubActivity.this.getApplicationContext());
					if (connection != null) {
						if (connection.checkConnectivity()) {

							// Sent without signature headers under the sign-out source, so
							// taskComplete ignores its reply.
							AsynchronousTaskExecutor executor =
							                (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(this,
							                                                                        aSignoutRequestVO.valuePairs(aPrincipal),
							                                                                        Constants.SignOutRequest.KEY_SIGN_OUT,
							                                                                        userAgent,
							                                                                        getString(R.string.mobile_mediation_service_endpoint)).execute();

						} else {
							// When offline, the error page is shown, and the callers in onClick
							// still go on to launchBroadcastSignOut.
							progressBarActivity.setVisibility(View.GONE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));
							String key =
							                new StringBuilder().append(Constants.ErrorCode.ERROR_CODE_PREFIX)
							                                .append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION)
							                                .toString();																						
							int resId = getResources().getIdentifier(key, "string", getPackageName());
							String errorMessage = getResources().getString(resId);
							errorMessageText.setText(errorMessage);
						}

					}
				}

			}
		}
	}

	private void showLogoutDialog(Activity context) {
		// Builds a new dialog on every call and rebinds the button fields, so onClick compares
		// against the latest buttons. The message is HTML from resources.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	private void showExitDialog(Activity context) {
		// Follows the logout dialog's pattern with the exit layout; its buttons also report to
		// onClick.
		exitDialog = new Dialog(context);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_panel);
		dialogExitCancel = (Button) exitDialog.findViewById(R.id.exit_cancel_button);
		dialogExitOk = (Button) exitDialog.findViewById(R.id.exit_ok_button);
		TextView logoutMessage = (TextView) exitDialog.findViewById(R.id.exitMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.exit_message)));
		dialogExitCancel.setOnClickListener(this);
		dialogExitOk.setOnClickListener(this);
		exitDialog.show();
	}

	private void showSessionTimeoutDialog(Activity context, String errorCode) {
		sessionTimeoutDialog = new Dialog(context);
		sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sessionTimeoutDialog.setContentView(R.layout.session_timeout);
		// Not cancelable, so the close button, which signs out, is the only way out.
		sessionTimeoutDialog.setCancelable(false);
		sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);
		// The message comes from the string resource named by the error prefix plus errorCode. A
		// code with no such resource makes getString throw.
		String key = new StringBuilder().append(Constants.ErrorCode.ERROR_CODE_PREFIX).append(errorCode).toString();
		int resId = getResources().getIdentifier(key, "string", getPackageName());
		String errorMessage = getResources().getString(resId);
		sessionText.setText(errorMessage);
		sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
		sessionTimeoutCloseButton.setOnClickListener(this);
		sessionTimeoutDialog.show();
	}

	private void showConnectDialog(Activity context) {
		try{
			connectDialog = new Dialog(context);
			connectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			connectDialog.setContentView(R.layout.connect_dialog);
			// Not cancelable. OK has its own listener that only dismisses the dialog. The text is
			// taken from validationAuth when the dialog is built, so emptying the buffer
			// afterwards leaves the shown text unchanged.
			connectDialog.setCancelable(false);
			connecttxt = (TextView) connectDialog.findViewById(R.id.connectMessage);
			connecttxt.setText(validationAuth.toString());
			connectOkButton = (Button) connectDialog.findViewById(R.id.connectOkButton);
			connectOkButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					connectDialog.dismiss();				
				}
			});
			connectDialog.show();
		}catch (Exception e) {
			// Any failure while building the dialog is logged, and no dialog appears.
			e.printStackTrace();
		}
	}

}
