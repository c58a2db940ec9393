/*
 * Shows one pay stub for a signed-in user on a screen with a sliding side menu and two tabs: the
 * stub summary and its deposit detail. onCreate reads the stub's basic fields from a JSON string
 * in the launching intent, fills the header views and then calls getPayStubSummary2. viewPSWV
 * calls getPayStubDepositDetails2 instead. Both requests are signed with the cached MAC key and
 * sent asynchronously, and each reply comes back to taskComplete, which either shows the error
 * page or passes the reply to the summary or deposit handler according to its source tag. Session
 * tokens, the user principal and the MAC key all come from the shared ObjectCache, and the
 * sign-out path purges that cache before it opens the sign-in screen.
 */
package com.obrelia.moneynetwork.paystub;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.SideBarApplication;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.metrics.GoogleAnalyticsTracker;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.cache.ObjectCache;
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
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.UserPreference;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.PayStubTransactionReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractPrincipalRequestVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.PayStubPDFRequestVo;
import com.obrelia.moneynetwork.vo.request.PayStubSummaryRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class PayStubSummaryActivity extends SlidingFragmentActivity implements View.OnClickListener, AsynchronousTaskCallback {
	
	/**
	 * Also passed to the menu fragment as the KEY_PREVIOUS_ACTIVITY value, so the menu knows which
	 * screen opened it.
	 */
	public static final String TAG = PayStubSummaryActivity.class.getCanonicalName();
	
	TabHost tabHost;
	ListView paysum_listview;
	/**
	 * Parsed in onCreate from the "PSJSONOBJ" intent extra. The keys read from it are psEMp,
	 * psCat, psGross, psId, psPart and psPer.
	 */
	JSONObject psObj;
	TextView pse_tv, pscat_tv, psgross_tv, psdepotxt,pgtit;
	Typeface roboregular,robobold,robocondbold;
	
	/**
	 * Set once from psId in onCreate. viewPSWV and the try-again button reuse it, so both depend
	 * on onCreate having parsed the extra successfully.
	 */
	String payStubId;
	/**
	 * Banner that is visible only when the stub's category is exactly "Pending Deposit".
	 */
	LinearLayout psPending;
	TextView currentearnings, curearn;
	Button ps_vfps;
	private TextView headerScreenText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setTheme(R.style.MyTheme);
		setContentView(R.layout.paystub_summary);
		
		// The behind view supplies the R.id.frame container that the menu fragment is placed into
		// below.
		setBehindContentView(R.layout.frame);
		
		headerScreenText = (TextView) findViewById(R.id.headerscreentext);
		headerScreenText.setText(R.string.paystub_transaction_detail);
		
		Bundle fragBundle = new Bundle();
		// The menu fragment receives this activity's TAG as its caller.
		fragBundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

		MenuListFragment fragMenu = new MenuListFragment();
		fragMenu.setArguments(fragBundle);
		
		setBehindContentView(R.layout.frame);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.frame, fragMenu);
		fragmentTransaction.commit();
			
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
			
		SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,MODE_PRIVATE);
		// Each brand image URL comes from the CONTENT_URL_PREF preferences and is paired with its
		// brand content code. A key that was never stored passes null as the URL.
		new AssortedUtils(this).DisplayBrandImage(navBarImage,contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null), BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav1,contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(vertNav2,contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(sideBarButton,contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null), BrandContentType.MENU.getCode());
		new AssortedUtils(this).DisplayBrandImage(logoutButton,contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null), BrandContentType.SIGNOUT_LOCK.getCode());
		
		sideBarButton.setOnClickListener(this);
		mainLayout = (LinearLayout)findViewById(R.id.mainPage);
		errorLayout = (LinearLayout)findViewById(R.id.errorPage);
		errorButton = (LinearLayout)findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		
		progressBarActivity = (ProgressBar) findViewById(R.id.progressBarSummary);
		
		logoutButton.setOnClickListener(this);
		
		// PAY STUB TAB
		
		tabHost =(TabHost)findViewById(R.id.tabHost);
		// TabHost.setup() is required before addTab when the host is not inside a TabActivity.
		tabHost.setup();

		TabHost.TabSpec spec1 =tabHost.newTabSpec("PayStub");
		spec1.setIndicator("PAY STUB");
		spec1.setContent(R.id.paystubtab);
		
		// This tag must stay identical to the string compared in onTabChanged, or the button will
		// no longer hide on the deposit tab.
		TabHost.TabSpec spec21 =tabHost.newTabSpec("Deposit Details");
		spec21.setIndicator("DEPOSIT DETAIL");
		spec21.setContent(R.id.depositdetailtab);
		
		tabHost.addTab(spec1);
		tabHost.addTab(spec21);
		
		robobold=Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Bold.ttf");
		roboregular=Typeface.createFromAsset(getAssets(),"fonts/Roboto/Roboto-Regular.ttf");
		robocondbold=Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed/RobotoCondensed-Bold.ttf");
		
		ps_vfps = (Button) findViewById(R.id.vfps_button);
		ps_vfps.setTypeface(roboregular);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {  
			  @Override
			  public void onTabChanged(String tabId) {
				  // The full pay stub button is only offered on the pay stub tab and is hidden
				  // while the deposit detail tab is selected.
				  if(tabId.equals("Deposit Details")){
					  ps_vfps.setVisibility(View.GONE);
				  }
				  else{
					 ps_vfps.setVisibility(View.VISIBLE); 
				  }
				 
			  }
			});
		
		// With calling code 2, reads the serialized "list" and "position" extras and logs the
		// category of the chosen transaction when its result flag is 'Y'. A position outside the
		// list makes get throw.
		int CallingIntent = getIntent().getIntExtra(Constants.Common.KEY_CALLING_INTENT,0);
		if (CallingIntent == 2) {
			List<PayStubTransactionReplyVO> listTransaction= (ArrayList<PayStubTransactionReplyVO>)getIntent().getExtras().getSerializable("list");
			int position=getIntent().getIntExtra("position", 0);
			PayStubTransactionReplyVO transaction= listTransaction.get(position);
			if(transaction != null && 'Y' == transaction.getResult()) {
			
				Log.i(" alex summary paystub cat",transaction.getTransactionCat());			
			}
		}
		
		pse_tv=(TextView)findViewById(R.id.psEmpNametv1);
		pscat_tv=(TextView)findViewById(R.id.psTransCattv3);
		psgross_tv=(TextView)findViewById(R.id.psGrosstv2);
		psPending = (LinearLayout) findViewById(R.id.pstabpendingtext);
		psdepotxt=(TextView)findViewById(R.id.depotabtxt);
		
		pse_tv.setTypeface(robobold);
		pscat_tv.setTypeface(roboregular);
		psgross_tv.setTypeface(robobold);
		psdepotxt.setTypeface(roboregular);
		
		currentearnings = (TextView) findViewById(R.id.currentearnings);
		curearn = (TextView) findViewById(R.id.currearn);
		currentearnings.setTypeface(robobold);
		
		
		pgtit= (TextView) findViewById(R.id.pagetitle);
		pgtit.setTypeface(robobold);
		
		// Any missing extra or key throws, and the empty catch swallows it, so every later step in
		// this block is skipped. payStubId and partitionDate must be set before getPayStubSummary2
		// runs. If psId or psPart is absent, no summary request is sent and the pending banner and
		// period are not updated.
		try{
			psObj = new JSONObject(getIntent().getStringExtra("PSJSONOBJ"));

			pse_tv.setText(psObj.get("psEMp").toString());
			
			// A pending deposit keeps the layout's default category text and shows the pending
			// banner instead.
			if(!psObj.get("psCat").toString().equals("Pending Deposit")) {
				pscat_tv.setText(psObj.get("psCat").toString()); 
				pscat_tv.setTextColor(getResources().getColor(R.color.background));  
			}	
			
			psgross_tv.setText(psObj.get("psGross").toString());
			payStubId = psObj.getString("psId");
			partitionDate = psObj.getString("psPart");
			getPayStubSummary2(payStubId,partitionDate);
			
			
			if(psObj.get("psCat").toString().equals("Pending Deposit")) {
				psPending.setVisibility(View.VISIBLE);
			} else {
				psPending.setVisibility(View.GONE);
			}
			
			// The period is wrapped in spaced parentheses, so "Weekly" becomes "( Weekly )". A
			// stub without psPer leaves the layout's text unchanged.
			if(psObj.has("psPer"))
			curearn.setText("( "+psObj.getString("psPer") +" )");
			
			
		}
		catch (Exception e){}
		
		

		

	}
	
	/**
	 * Has the View signature of a click handler. It requests the deposit detail HTML for the stub
	 * loaded in onCreate, and the reply is shown by handlePSDepositResponse.
	 */
	public void viewPSWV(View view) {
		getPayStubDepositDetails2(payStubId,partitionDate);
	}
	
	/**
	 * Calls the superclass back handling directly, so it behaves the same as the device back key.
	 */
	public void goBack(View v)
	{
		super.onBackPressed();
	}
	 
	//call to pay stub deposit details

	private void getPayStubDepositDetails(String payStubId,String partitionDate) {
		
		SignInReplyVO aSignInReplyVO = null;
		AbstractPrincipalRequestVO aPayStubdepoRequestPO = null;
		Object signInReplyVO = null;
		Object signInSecAuthReplyVO = null;
		
		// The secondary-authentication reply is fetched second, so when both replies are cached it
		// replaces the primary sign-in reply.
		signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInReplyVO;
		}
		
		signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
		}
		
		String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
		if (aSignInReplyVO != null) {
			aPayStubdepoRequestPO=new PayStubPDFRequestVo(payStubId,partitionDate,aSignInReplyVO.getSessionToken(),aSignInReplyVO.getAccountToken());
			
			if (aPayStubdepoRequestPO != null) {
				DroidUtils droidUtils = new DroidUtils(getApplicationContext());
				if (droidUtils != null) {
					User anUser = new User(PrincipalType.USER.getCode());
					IPrincipal aPrincipal = anUser;
					aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils.getDeviceId());
					aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
					aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());
					UserPreference userPreference = new UserPreference('Y', 'Y', 'Y', 'Y');
					aPrincipal.getEditPrincipalScheme().setUserPreference(userPreference);
					// The user stored here is what getPayStubSummary2, getPayStubDepositDetails2
					// and invokeSignOutService later read back as their principal.
					ObjectCache.getInstance().store(User.TAG, anUser);
					
					ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					if(connection != null) {
						if(connection.checkConnectivity()) {
							Log.i("alex call from : ", "getpaystubdeposit()");
							AsynchronousTaskExecutor ate = new AsynchronousTaskExecutor(this,aPayStubdepoRequestPO.valuePairs(aPrincipal), Constants.PayStubSummaryRequest.KEY_PAYSTUB_DEPOSIT_CALL, userAgent,getString(R.string.mobile_mediation_service_endpoint));
							if(ate.execute() != null) {
								Log.d(TAG, "Async task executed");
							}
						} else {
							Toast.makeText(this, "get paystub deposit error", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	// Call to get pay stub summary
	
		public void getPayStubSummary(String payStubId,String partitionDate) {
							
			SignInReplyVO aSignInReplyVO = null;
			AbstractRequestVO aPayStubSummRequestPO = null;
			Object signInReplyVO = null;
			Object signInSecAuthReplyVO = null;
			
			signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
			if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}
			
			signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
			if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			}
			
			String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			if (aSignInReplyVO != null) {
				aPayStubSummRequestPO=new PayStubSummaryRequestVO(payStubId,partitionDate,aSignInReplyVO.getSessionToken());
				
				if (aPayStubSummRequestPO != null) {
					DroidUtils droidUtils = new DroidUtils(getApplicationContext());
					if (droidUtils != null) {
						User anUser = new User(PrincipalType.USER.getCode());
						IPrincipal aPrincipal = anUser;
						aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils.getDeviceId());
						aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
						aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());
						UserPreference userPreference = new UserPreference('Y', 'Y', 'Y', 'Y');
						aPrincipal.getEditPrincipalScheme().setUserPreference(userPreference);
						ObjectCache.getInstance().store(User.TAG, anUser);
						
						ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
						if(connection != null) {
							if(connection.checkConnectivity()) {
								Log.i("alex call from : ", "getpaystubsummary()");
								AsynchronousTaskExecutor ate = new AsynchronousTaskExecutor(this,aPayStubSummRequestPO.valuePairs(aPrincipal), Constants.PayStubSummaryRequest.KEY_PAYSTUB_SUMMARY_CALL, userAgent,getString(R.string.mobile_mediation_service_endpoint));
								if(ate.execute() != null) {
									Log.d(TAG, "Async task executed");
								}
							} else {
								Toast.makeText(this, "get paystub summary error", Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
		}
		
		@Override
		public void taskComplete(String result, String source) {
			
			Log.i("alex taskcomplete in paystub summary activity: "," result length : "+ (result == null ? 0 : result.length()));
			Log.i("alex taskcomplete in paystub summary activity: ", " source  : "+source);
			
			boolean validResult = StringUtils.isNotBlank(result);
			try {
				if(validResult){
					// The reply is parsed before the NOK check. Any exception in this method lands
					// in the catch below, which shows the error page and hides the progress bar.
					JSONObject ob = new JSONObject(result);
					// For a reply starting with Constants.Common.NOK, the generic error page is
					// shown. Only the session-timeout and invalid-token codes also hide the
					// progress bar and open the non-cancelable timeout dialog.
					if(result.startsWith(Constants.Common.NOK)) {
						
						errorMessageText.setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
						mainLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						
						// getString throws when the error code key is absent, and the catch below
						// then shows the generic error page.
						String err = ob.getString(Constants.ActivityReply.KEY_ERROR_CODE);
						
						if (Constants.ErrorCode.ERROR_CODE_SESSION_TIMED_OUT.equals(err)
								|| Constants.ErrorCode.ERROR_CODE_INVALID_SESSION_TOKEN
										.equals(err)) {
							
							progressBarActivity.setVisibility(View.GONE);
							
							showSessionTimeoutDialog(this, err);
						}
						
					} else {
						
						/*Error handling - */
						
						if (ob.has("errCd"))
						{
							// Among errMsg, errDesc and the standard error code key, the first one
							// present decides the message: errMsg over errDesc over the generic
							// text. If errCd is present but none of these keys is, the screen is
							// left unchanged.
							if(ob.has("errMsg"))
							{
								errorMessageText.setText(ob.getString("errMsg"));
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								progressBarActivity.setVisibility(View.GONE);
							}
							else if(ob.has("errDesc"))
							{
								errorMessageText.setText(ob.getString("errDesc"));
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								progressBarActivity.setVisibility(View.GONE);	
							}
							else if(ob.has(Constants.ActivityReply.KEY_ERROR_CODE))
							{
								errorMessageText.setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								progressBarActivity.setVisibility(View.GONE);	
							}
						} else {
							// The source tag picks the handler. A sign-out reply, tagged
							// KEY_SIGN_OUT, matches neither check and is ignored here.
							if(source.equals(Constants.PayStubSummaryRequest.KEY_PAYSTUB_SUMMARY_CALL))
								handlePSSummaryResponse(result);
							
							if(source.equals(Constants.PayStubSummaryRequest.KEY_PAYSTUB_DEPOSIT_CALL))
								handlePSDepositResponse(result);
						}
					}
				}
			}
			catch (Exception e) {
				// Any exception, including one thrown inside either handler, ends here and
				// replaces the screen with the generic error page.
				errorMessageText.setText("We're sorry, an error has occurred. If this error continues, please call the number on the back of your card.");
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				progressBarActivity.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Holds the most recently decoded deposit HTML.
		 */
		String html = new String();
		
		/**
		 * Shows the main layout before parsing. It then Base64-decodes the "htmlContent" field
		 * into text using the platform default charset and opens it in a PaystubWebViewFragment
		 * dialog. Only JSONException is caught here. A malformed Base64 string throws
		 * IllegalArgumentException, which reaches taskComplete's catch and shows the error page.
		 */
		private void handlePSDepositResponse(String paystubdeporesponse) {
			mainLayout.setVisibility(View.VISIBLE);
			progressBarActivity.setVisibility(View.GONE);
			try {
				if (StringUtils.isNotEmpty(paystubdeporesponse)) {
					
					JSONObject ob = new JSONObject(paystubdeporesponse);
					String htmlContent = ob.getString("htmlContent");
					
					// The framework FragmentManager is used here rather than the support manager
					// used for the menu, because show is called with android.app types.
					FragmentManager fm = getFragmentManager();
					byte[] b= Base64.decode(htmlContent, Base64.DEFAULT);
					html = new String(b);
					Log.i("alex", "html length : " + html.length());
					
					Bundle b1 = new Bundle();
					b1.putString("html", html);
					PaystubWebViewFragment alert = new PaystubWebViewFragment();
					alert.setArguments(b1);
					int style = DialogFragment.STYLE_NO_TITLE;
					// STYLE_NO_TITLE with the full Theme makes the dialog cover the screen without
					// a title bar.
					alert.setStyle(style, android.R.style.Theme);
					alert.show(fm, "Alert_Dialog");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Pieces of the most recently signed request. Both getPayStubSummary2 and
		 * getPayStubDepositDetails2 overwrite them.
		 */
		private String requestBody = null;
		private String httpHeaderTimeStamp = null;
		private String messageSignatureSignIn = null;
		private String serverMacKey = null;
		private String deviceFingerPrint = null;
		/**
		 * Source tag of the last request built by the signed request methods.
		 */
		private String sourceAPI = null;
		/**
		 * Set from psPart in onCreate and sent with both the summary and deposit requests.
		 */
		String partitionDate=null;

		/**
		 * Hides the main layout and shows the progress bar, then sends the signed summary request.
		 * A request goes out only when a sign-in reply and a User principal are both cached and
		 * the device is online. Otherwise, except for the offline error page, the progress bar is
		 * left showing.
		 */
		public void getPayStubSummary2(String payStubId,String partitionDate)  {

			mainLayout.setVisibility(View.GONE);
			progressBarActivity.setVisibility(View.VISIBLE);
			
			if (ObjectCache.getInstance() != null) {
				
			SignInReplyVO aSignInReplyVO = null;
			AbstractRequestVO aPayStubSummRequestPO = null;
			Object signInReplyVO = null;
			Object signInSecAuthReplyVO = null;
	
			signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
			if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}
			signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
			if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			}
			String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			
			DroidUtils droidUtils = new DroidUtils(this);
			if (aSignInReplyVO != null ) {
				aPayStubSummRequestPO = new PayStubSummaryRequestVO(payStubId,partitionDate,aSignInReplyVO.getSessionToken());
				if (aPayStubSummRequestPO != null) {
						
		
						IPrincipal aPrincipal = null;
						
						Object anUser = ObjectCache.getInstance().fetch(User.TAG);
						if (anUser != null && anUser instanceof User) {
							aPrincipal = (IPrincipal) anUser;
						}
						if (aPrincipal != null)
						{
							sourceAPI = Constants.PayStubSummaryRequest.KEY_PAYSTUB_SUMMARY_CALL;
							StringBuffer sb = new StringBuffer();  
							// Only the request_data value is URL-encoded. Other values are
							// appended raw. For example, pairs a=1 and request_data={"x":1}
							// produce a=1&request_data=%7B%22x%22%3A1%7D& before the trailing
							// ampersand is trimmed. An empty pair list would make substring(0, -1)
							// throw.
							for (NameValuePair nvp : aPayStubSummRequestPO.valuePairs(aPrincipal)) {
							   if (nvp.getName().equals("request_data"))
								   try {
									sb.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							   else
							      sb.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
							}
							// trim the trailing &
							requestBody = sb.substring(0, sb.length() - 1).toString();
							
							// The MAC key, a decimal millisecond timestamp and the exact body text
							// are combined into the signature. The executor receives the pairs
							// again rather than requestBody, so valuePairs runs twice and the
							// signature covers the text from the first call.
							serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
							httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
							messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
							
							// If fingerprint generation fails, the error is only printed and
							// deviceFingerPrint keeps its previous value, which is null before any
							// success.
							try {
								deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (GeneralSecurityException e) {
								e.printStackTrace();
							}
							ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
							if(connection != null) {
								if(connection.checkConnectivity()) {
									AsynchronousTaskExecutor ate = new AsynchronousTaskExecutor(this,aPayStubSummRequestPO.valuePairs(aPrincipal), Constants.PayStubSummaryRequest.KEY_PAYSTUB_SUMMARY_CALL, userAgent,getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey, deviceFingerPrint);
									ate.execute();
								} else {
									progressBarActivity.setVisibility(View.GONE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									errorTitleText.setText(getResources()
											.getString(R.string.error_title));
									// The offline message is looked up by resource name, built
									// from the error prefix plus the connection code. If
									// getIdentifier finds no such string it returns 0, and
									// getString then throws.
									String key = Constants.ErrorCode.ERROR_CODE_PREFIX
											+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
									int resId = getResources()
											.getIdentifier(key, "string",
													getPackageName());
									String errorMessage = getResources()
											.getString(resId);
									errorMessageText.setText(errorMessage);
								}
							}
						}
				}
			}
			
			}
			
		}
		
		/**
		 * Mirrors getPayStubSummary2, but builds a PayStubPDFRequestVo that also carries the
		 * account token and tags the call with KEY_PAYSTUB_DEPOSIT_CALL, so the reply reaches
		 * handlePSDepositResponse.
		 */
		private void getPayStubDepositDetails2(String payStubId,String partitionDate)  {

			mainLayout.setVisibility(View.GONE);
			progressBarActivity.setVisibility(View.VISIBLE);
			
			if (ObjectCache.getInstance() != null) {
				
			SignInReplyVO aSignInReplyVO = null;
			AbstractRequestVO aPayStubdepoRequestPO = null;
			Object signInReplyVO = null;
			Object signInSecAuthReplyVO = null;
	
			signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
			if (signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInReplyVO;
			}
			signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
			if (signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO) signInSecAuthReplyVO;
			}
			String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			
			DroidUtils droidUtils = new DroidUtils(this);
			if (aSignInReplyVO != null ) {
				aPayStubdepoRequestPO = new PayStubPDFRequestVo(payStubId,partitionDate,aSignInReplyVO.getSessionToken(),aSignInReplyVO.getAccountToken());
				if (aPayStubdepoRequestPO != null) {
						
		
						IPrincipal aPrincipal = null;
						
						Object anUser = ObjectCache.getInstance().fetch(User.TAG);
						if (anUser != null && anUser instanceof User) {
							aPrincipal = (IPrincipal) anUser;
						}
						if (aPrincipal != null)
						{
							sourceAPI = Constants.PayStubSummaryRequest.KEY_PAYSTUB_DEPOSIT_CALL;
							StringBuffer sb = new StringBuffer();  
							for (NameValuePair nvp : aPayStubdepoRequestPO.valuePairs(aPrincipal)) {
							   if (nvp.getName().equals("request_data"))
								   try {
									sb.append(nvp.getName()).append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8")).append('&');
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							   else
							      sb.append(nvp.getName()).append('=').append(nvp.getValue()).append('&');
							}
							// trim the trailing &
							requestBody = sb.substring(0, sb.length() - 1).toString();
							
							serverMacKey = (String) ObjectCache.getInstance().fetch(Constants.SignInReply.KEY_SIGNIN_MACKEY);
							httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
							messageSignatureSignIn = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp, serverMacKey);
							
							try {
								deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (GeneralSecurityException e) {
								e.printStackTrace();
							}
							ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
							if(connection != null) {
								if(connection.checkConnectivity()) {
									AsynchronousTaskExecutor ate = new AsynchronousTaskExecutor(this,aPayStubdepoRequestPO.valuePairs(aPrincipal), Constants.PayStubSummaryRequest.KEY_PAYSTUB_DEPOSIT_CALL, userAgent,getString(R.string.mobile_mediation_service_endpoint),messageSignatureSignIn,httpHeaderTimeStamp,serverMacKey, deviceFingerPrint);
									ate.execute();
								} else {
									progressBarActivity.setVisibility(View.GONE);
									mainLayout.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									errorTitleText.setText(getResources()
											.getString(R.string.error_title));
									String key = Constants.ErrorCode.ERROR_CODE_PREFIX
											+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
									int resId = getResources()
											.getIdentifier(key, "string",
													getPackageName());
									String errorMessage = getResources()
											.getString(resId);
									errorMessageText.setText(errorMessage);
								}
							}
						}
				}
			}
			
			}
		}
		@Override
		public void taskComplete(byte[] bytes, String source, String url) {
			
		}
		
		/**
		 * Shows the main layout first, fills the deposit detail tab text, then builds a two-row
		 * list from the same reply. Each row gets two field names plus the full reply string.
		 * Parse errors are only logged, so the layout stays visible with whatever was set before
		 * the failure.
		 */
		public void handlePSSummaryResponse(String paystubsumresponse) {
			mainLayout.setVisibility(View.VISIBLE);
			progressBarActivity.setVisibility(View.GONE);
			try {
				if (StringUtils.isNotEmpty(paystubsumresponse)) {
					
					paysum_listview=(ListView)(findViewById(R.id.paysum_listView));
					JSONObject ob = new JSONObject(paystubsumresponse);
					String dep = ob.getString("depositDetailText");
					// Turns each literal backslash-n pair in the text into a blank line. For
					// example, "A\nB" with a literal backslash becomes "A", a space, a newline, a
					// space, a newline, then "B".
					dep = dep.replace("\\n", " \n \n");
					psdepotxt.setText(dep);

					final ArrayList<PssumListObj> arrayOfpssumObj=new ArrayList<PssumListObj>();
					arrayOfpssumObj.add(new PssumListObj("netPayAmount", "totalEarningsAmount", paystubsumresponse));
					arrayOfpssumObj.add(new PssumListObj("totalTaxesAmount", "totalPersonalDeductionsAmount", paystubsumresponse));
					PayStubSumListAdapter pssla=new PayStubSumListAdapter(this, arrayOfpssumObj);
					paysum_listview.setAdapter(pssla);
					
				}
			} catch (Exception e) {
				Log.e("PSSUmmary response error: ",e.toString());
			}
		}
		
		private TextView sessionText = null;
		private ImageView sideBarButton = null;
		private ImageView logoutButton = null;
		private ImageView navBarImage = null;
		private ImageView vertNav1 = null;
		private ImageView vertNav2 = null;
		/**
		 * Each show method replaces its dialog and the matching button fields, and onClick
		 * compares views against these fields, so only the latest dialog's buttons are recognised.
		 */
		private Dialog logoutDialog = null;
		private Dialog sessionTimeoutDialog = null;
		private TextView errorTitleText;
		private TextView errorMessageText;
		private LinearLayout mainLayout;
		private LinearLayout errorLayout;
		private LinearLayout errorButton;
		private Button sessionTimeoutCloseButton = null;
		private Button dialogCancelButton = null;
		private Button dialogLogoutButton = null;
		private Button dialogExitOk = null;
		private Button dialogExitCancel = null;
		private Dialog exitDialog = null;
		/**
		 * Progress bar shown while a request is outstanding and hidden by every reply, handler or
		 * error path that finishes a request.
		 */
		private ProgressBar progressBarActivity;
		
		@Override
		public void onClick(View view) {
			if (view == sideBarButton) {
				getSlidingMenu().showBehind();
			}
			
			// The try-again button always repeats the summary request, even when the failed
			// request was the deposit one.
			if (view == errorButton) {
				errorLayout.setVisibility(View.GONE);
				getPayStubSummary2(payStubId,partitionDate);
			}
			
			
			if(view == logoutButton)
			{
				showLogoutDialog(this);
			}
			
			
			
			// invokeSignOutService must run before launchBroadcastSignOut, because the latter
			// purges the sign-in replies the former needs to build its request.
			if(view == dialogLogoutButton)
			{
				Constants.SingInChecking.CHECK_SIGN_IN = false;
				logoutDialog.dismiss();
				invokeSignOutService();
				
				launchBroadcastSignOut();
				
				GoogleAnalyticsTracker.configureGoogleAnalytics(this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "event");
				hitParameters.put("&ec", "Sign Out");
				hitParameters.put("&ea", "Sign Out Select");
				// The analytics label takes its menu name from the second entry of
				// SideBarApplication.sLocations.
				hitParameters.put("&el", "Sign Out from "
						+ SideBarApplication.sLocations[1]
								.getMenuName());
				GoogleAnalyticsTracker.sendScreen(hitParameters);
			}

			if(view == dialogCancelButton)
			{
				logoutDialog.dismiss();
			}
			
			
			// Closing the timeout dialog clears local session state and opens sign-in without
			// calling the sign-out service.
			if(view == sessionTimeoutCloseButton){
				sessionTimeoutDialog.dismiss();
				Constants.SingInChecking.CHECK_SIGN_IN = false;
				launchBroadcastSignOut();

			}
			
			if(view == dialogExitCancel)
			{
				exitDialog.dismiss();
			}
			
			
			
			// Confirming the exit dialog runs the same sign-out sequence and analytics event as
			// the logout confirmation.
			if(view == dialogExitOk)
			{
				Constants.SingInChecking.CHECK_SIGN_IN = false;
				exitDialog.dismiss();
				invokeSignOutService();
				
				launchBroadcastSignOut();
				
				GoogleAnalyticsTracker.configureGoogleAnalytics(this);
				HashMap<String, String> hitParameters = new HashMap<String, String>();
				hitParameters.put("&t", "event");
				hitParameters.put("&ec", "Sign Out");
				hitParameters.put("&ea", "Sign Out Select");
				hitParameters.put("&el", "Sign Out from "
						+ SideBarApplication.sLocations[1]
								.getMenuName());
				GoogleAnalyticsTracker.sendScreen(hitParameters);
			}
		}
		
		
		/**
		 * Purges the balance, home and both sign-in replies from the cache. It then broadcasts the
		 * sign-out action so listening receivers can react, and starts SignInActivity with a
		 * right-to-left exit animation.
		 */
		private void launchBroadcastSignOut()
		{
			ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
			ObjectCache.getInstance().purge(HomeReplyVO.TAG);
			ObjectCache.getInstance().purge(SignInReplyVO.TAG);
			ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
	       
	       Intent broadcastIntent = new Intent();
	       broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
	       sendBroadcast(broadcastIntent);
	       
	       Intent signInIntent = new Intent(this, SignInActivity.class);
			startActivity(signInIntent);
	       overridePendingTransition(0, R.anim.right_left);  
	       
		}
		
		/**
		 * Builds a SignOutRequestVO from the account token, session token and program id, and
		 * sends it unsigned with the KEY_SIGN_OUT tag when a cached User exists and the device is
		 * online. When offline, it shows the connection error page.
		 */
		private void invokeSignOutService()
		{
			SignInReplyVO aSignInReplyVO = null;
			SignOutRequestVO aSignoutRequestVO = null;
			IPrincipal aPrincipal = null;
			
			Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG); 
			if(signInReplyVO != null && signInReplyVO instanceof SignInReplyVO) {
				aSignInReplyVO = (SignInReplyVO)signInReplyVO; 
			}			
			
			Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG); 
			if(signInSecAuthReplyVO != null && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
				aSignInReplyVO = (SignInReplyVO)signInSecAuthReplyVO; 
			}	
			
			String userAgent = (String) ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
			if(aSignInReplyVO != null ) {
				aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(),aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());
				
			    if (aSignoutRequestVO != null) {		

					Object anUser = ObjectCache.getInstance().fetch(User.TAG);
					if (anUser != null && anUser instanceof User) {
						aPrincipal = (IPrincipal) anUser;
					}
					if (aPrincipal != null) {
						
					    ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					    if(connection != null) {
					    	if(connection.checkConnectivity()) {
							    AsynchronousTaskExecutor asynchronousTaskExecutor = new AsynchronousTaskExecutor(this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,getString(R.string.mobile_mediation_service_endpoint));
							    @SuppressWarnings("unused")
								AsynchronousTaskExecutor status = (AsynchronousTaskExecutor) asynchronousTaskExecutor.execute();
							    
					    	} else {
					    		progressBarActivity.setVisibility(View.GONE);
								mainLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								errorTitleText.setText(getResources().getString(R.string.error_title));
								String key = Constants.ErrorCode.ERROR_CODE_PREFIX + Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;  
								int resId = getResources().getIdentifier(key, "string", getPackageName());
								String errorMessage = getResources().getString(resId);
								errorMessageText.setText(errorMessage);
					    	}
					    }
				    } 
			    }
		    }
		}
		
		/**
		 * Creates a new untitled dialog each time it is called and renders the logout message as
		 * HTML. The dialog's buttons are stored in fields so onClick can recognise them.
		 */
		private void showLogoutDialog(Activity context) {
			logoutDialog = new Dialog(context);
			logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			logoutDialog.setContentView(R.layout.logout_panel);
			dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
			dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
			TextView logoutMessage = (TextView)  logoutDialog.findViewById(R.id.signOutMessage);
			logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
			dialogCancelButton.setOnClickListener(this);
			dialogLogoutButton.setOnClickListener(this);
			logoutDialog.show();
		}
		
		/**
		 * Builds the exit confirmation dialog the same way as the logout dialog, storing its OK
		 * and cancel buttons for onClick.
		 */
		private void showExitDialog(Activity context) {
			exitDialog = new Dialog(context);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.exit_panel);
			dialogExitCancel = (Button) exitDialog.findViewById(R.id.exit_cancel_button);
			dialogExitOk = (Button) exitDialog.findViewById(R.id.exit_ok_button);
			TextView logoutMessage = (TextView)  exitDialog.findViewById(R.id.exitMessage);
			logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.exit_message)));
			dialogExitCancel.setOnClickListener(this);
			dialogExitOk.setOnClickListener(this);
			exitDialog.show();
		}
		
		
		
		/**
		 * The dialog cannot be cancelled, so only its close button dismisses it. The message is
		 * the string resource named by the error prefix plus errorCode, and getString throws if no
		 * such resource exists.
		 */
		private void showSessionTimeoutDialog(Activity context, String errorCode) {
			sessionTimeoutDialog = new Dialog(context);
			sessionTimeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			sessionTimeoutDialog.setContentView(R.layout.session_timeout);
			sessionTimeoutDialog.setCancelable(false);
			sessionText = (TextView) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutMessage);  
			String key = Constants.ErrorCode.ERROR_CODE_PREFIX + errorCode;  
			int resId = getResources().getIdentifier(key, "string", getPackageName());
			String errorMessage = getResources().getString(resId);
			sessionText.setText(errorMessage);
			sessionTimeoutCloseButton = (Button) sessionTimeoutDialog.findViewById(R.id.sessionTimeoutClosebutton);
			sessionTimeoutCloseButton.setOnClickListener(this);
			sessionTimeoutDialog.show();
		}
		
	}
