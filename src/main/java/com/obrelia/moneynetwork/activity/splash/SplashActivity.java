package com.obrelia.moneynetwork.activity.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.AbstractApplicationActivity;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.other.WelcomeScreenActivity;
import com.obrelia.moneynetwork.cache.FileCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.json.JSONException;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.parser.InitialReplyParser;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.task.AsynchronousTaskGetExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.DBAdapter;
import com.obrelia.moneynetwork.util.DroidUtils;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.PrincipalType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.InitialReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.ErrorRequestVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import org.apache.http.NameValuePair;

/**
 * Splash Activity of the application
 */
public class SplashActivity extends AbstractApplicationActivity implements AsynchronousTaskCallback
{
	/**
	 * Log tag built from the full class name; getActivityName() returns the short name instead.
	 */
	public static final String TAG = SplashActivity.class.getCanonicalName();
	private static final String SIMPLE_TAG = SplashActivity.class.getSimpleName();
	/**
	 * Number of brand image downloads started by processBrandImageProp(). It is static, so it is
	 * shared by every instance of this activity.
	 */
	public static int imageCount = 0;
    /**
     * Total splash wait in milliseconds. WelcomeThread counts up to it in steps of 100, so 1000
     * means ten sleeps.
     */
    final int welcomeScreenDisplay = 1000;
    public Handler mHandler;
    private  String cacheTime = null;
    private SharedPreferences newUserSettings = null;
    private Boolean newUser = true;
    private  SharedPreferences errorSettings = null;
    private String requestBody = null;
    private String httpHeaderTimeStamp = null;
    private String messageSignatureSplash = null;
    private String serverMacKey = null;
    private String deviceFingerPrint = null;
    /**
     * errorStatus, brandImageStatus and splashStatus gate the handoff. Whichever of them is set
     * last sends the message that calls proceedToActivity().
     */
    private boolean errorStatus = false;
    private boolean brandImageStatus = false;
    private boolean splashStatus = false;
    /**
     * Number of finished image downloads, counted whether or not they succeeded. It is compared
     * against imageCount.
     */
    public int taskCount =0;
    
    
    @Override
    public String getActivityName()
    {
        return SIMPLE_TAG;
    }
    
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		ConnectionUtils aConnectionUtils = new ConnectionUtils(this);
		//Splash screen created if the network is not available.
		if (!aConnectionUtils.checkConnectivity())
		{
			// Offline, only the timer runs and mHandler is never created. WelcomeThread therefore
			// calls proceedToActivity() directly when there is no connectivity.
			createSplashScreen();
		}
		else
		{
			createSplashScreen(); // splash screen thread invoked
			// This runs before mHandler is assigned below, so any gate check reached during these
			// calls only passes if the other flags are already set.
			processBrandImageProp(); // Brand images loaded from the cache or fetched from the server.
			invokeStartupService(); // Startup service method invoked to call the initial reply of the services
			// Runs on the main thread, so proceedToActivity() is started on the UI thread even
			// when the gate is closed from a background thread.
			mHandler = new Handler() //Handler created. Handler's handleMessage() method proceeds to the next activity
	        {
	            @Override
	            public void handleMessage(Message msg)
	            {
	                proceedToActivity();
	            }
	        };
		}

	}
	
	
	/**
	 * This method is used to create the splash screen and this is dependent on wait countdown.
	 */
	public void createSplashScreen()
	{
				//  Create a thread for the spalsh and start it
				WelcomeThread splashscreen = new WelcomeThread();
				splashscreen.start();
	}	
	
	/**
	 * This method stores the bitmap to the cache.
	 */
	private void processBrandImageProp()
	{
		SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,
				Context.MODE_PRIVATE);
		String navImageURL = contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null);
		String bgImageURL = contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null);
		String logoImageURL = contentURLSettings.getString(Constants.Common.KEY_LOGO_IMAGE, null);
		String menuImageURL = contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null);
		String signInImageURL = contentURLSettings.getString(Constants.Common.KEY_SIGNIN_LOCK_IMAGE, null);
		String signOutImageURL = contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null);
		imageCount = 0;
		// A null URL means no image was ever saved for this slot. It is neither loaded nor
		// counted. A URL whose cached file decodes goes straight into ObjectCache. Otherwise the
		// image is counted and downloaded again.
		if (navImageURL != null && AssortedUtils.decodeFile(new FileCache(this).getFile(navImageURL)) != null)
		{
			ObjectCache.getInstance().store(
					BrandContentType.NAV.getCode(),AssortedUtils.decodeFile(new FileCache(this).getFile(navImageURL)));
		}
		else if(navImageURL != null)
		{
			imageCount++;
			storeBitmapImage(navImageURL, BrandContentType.NAV.getCode());
		}
		if (bgImageURL != null && AssortedUtils.decodeFile(new FileCache(this).getFile(bgImageURL)) != null)
		{
			ObjectCache.getInstance().store(
			BrandContentType.BACKGROUND.getCode(),AssortedUtils.decodeFile(new FileCache(this).getFile(bgImageURL)));
		}
		else if(bgImageURL != null)
		{
			imageCount++;
			storeBitmapImage(bgImageURL, BrandContentType.BACKGROUND.getCode());
		}
		if (logoImageURL != null && AssortedUtils.decodeFile(new FileCache(this).getFile(logoImageURL)) != null)
		{
			ObjectCache.getInstance().store(
			BrandContentType.LOGO.getCode(),AssortedUtils.decodeFile(new FileCache(this).getFile(logoImageURL)));
		}
		else if(logoImageURL != null)
		{
			imageCount++;
			storeBitmapImage(logoImageURL, BrandContentType.LOGO.getCode());
		}
		if (menuImageURL != null && AssortedUtils.decodeFile(new FileCache(this).getFile(menuImageURL)) != null)
		{
			ObjectCache.getInstance().store(
			BrandContentType.MENU.getCode(),AssortedUtils.decodeFile(new FileCache(this).getFile(menuImageURL)));
		}
		else if(menuImageURL != null)
		{
			imageCount++;
			storeBitmapImage(menuImageURL, BrandContentType.MENU.getCode());
		}
		if (signInImageURL != null && AssortedUtils.decodeFile(new FileCache(this).getFile(signInImageURL)) != null)
		{
			ObjectCache.getInstance().store(
			BrandContentType.SIGNIN_LOCK.getCode(),AssortedUtils.decodeFile(new FileCache(this).getFile(signInImageURL)));
		}
		else if(signInImageURL != null)
		{
			imageCount++;
			storeBitmapImage(signInImageURL, BrandContentType.SIGNIN_LOCK.getCode());
		}
		if (signOutImageURL != null && AssortedUtils.decodeFile(new FileCache(this).getFile(signOutImageURL)) != null)
		{
			ObjectCache.getInstance().store(
			BrandContentType.SIGNOUT_LOCK.getCode(),AssortedUtils.decodeFile(new FileCache(this).getFile(signOutImageURL)));
		}
		else if(signOutImageURL != null)
		{
			imageCount++;
			storeBitmapImage(signOutImageURL, BrandContentType.SIGNOUT_LOCK.getCode());
		}
		// No download was started, so no byte callback will ever set brandImageStatus. It has to
		// be set here.
		if(imageCount ==0)
		{
			synchronized (this)
			{
			brandImageStatus = true; 
			if(errorStatus && brandImageStatus && splashStatus)
			{
				mHandler.sendEmptyMessage(0);
			}
			}
		}

	}
	
	/**
	 * This method starts the download of a brand image.
	 */
	public void storeBitmapImage(String brandImageURL, String brandContentType)
	{
		ConnectionUtils aConnectionUtils = new ConnectionUtils(this);
		//Check if the internet is available. If true, thread normally continues
		if(aConnectionUtils != null && aConnectionUtils.checkConnectivity())
		{
			AsynchronousTaskGetExecutor anAsynchronousTaskGetExecutor = (AsynchronousTaskGetExecutor) new AsynchronousTaskGetExecutor(this, 
					brandContentType, brandImageURL).execute();
		}
	}
	
	/**
     * Callback after completing the Asynchronous task which updates the error message details to the local DB
     */
	@Override
    public void taskComplete(String httpResponse, String httpResponseType)
    {
        if (StringUtils.isNotBlank(httpResponse))
        {
            // Only responses to the startup error request are handled. Other string responses and
            // blank bodies are dropped.
            if (httpResponseType.equals(Constants.ErrorRequest.KEY_ERROR_REQUEST_TYPE))
            {
                // Parsing and the database writes run on the AsyncTask's background thread.
                DBInsert dbInsert = new DBInsert();
                dbInsert.execute(httpResponse);
            } 
        }
    }
	
	/**
	 * This method sends the startup error request to fetch the initial reply.
	 */
	private void invokeStartupService()
	{
		DroidUtils droidUtils = new DroidUtils(this);
		WebView aWebView = new WebView(this);
		String userAgent = "";
		if (aWebView != null)
		{
			userAgent = aWebView.getSettings().getUserAgentString();
		}
		ObjectCache.getInstance().store(Constants.Common.KEY_DEVICE_USER_AGENT, userAgent);
		if (droidUtils != null)
		{
			User anUser = new User(PrincipalType.USER.getCode());
			if (anUser != null)
			{
				IPrincipal aPrincipal = anUser;
				if (aPrincipal != null)
				{
					// error startup request is set with device id ,locale, time zone and cache time
					aPrincipal.getEditPrincipalScheme().setDeviceId(droidUtils.getDeviceId());
					aPrincipal.getEditPrincipalScheme().setLocale(DroidUtils.getDeviceLocale());
					aPrincipal.getEditPrincipalScheme().setTimeZone(droidUtils.getDeviceDateTimeZone());
					
					// Cached before the request is sent. handleErrorResponse() reads it back and
					// treats its absence as the no-user path.
					ObjectCache.getInstance().store(User.TAG, anUser);

					errorSettings = getSharedPreferences(Constants.Preferences.ERROR_PREF, Context.MODE_PRIVATE);
					cacheTime = errorSettings.getString(Constants.Preferences.ERROR_CACHE_TIME, null);

					// A missing cache time is sent as an empty string.
					if (cacheTime == null)
					{
						cacheTime = "";
					}
					AbstractRequestVO anErrorRequestVO = new ErrorRequestVO(cacheTime);

					for (NameValuePair nvp : anErrorRequestVO.valuePairs(aPrincipal))
					{
					   // The request body to sign is the value of the pair whose name matches
					   // KEY_REQUEST_DATA, ignoring case. It stays null if no pair matches.
					   if (Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA.equalsIgnoreCase(nvp.getName()))
					   {
							requestBody = nvp.getValue();
					   }
					}
					// The same timestamp is signed and also passed to the executor, so both use
					// one value.
					httpHeaderTimeStamp = String.valueOf(System.currentTimeMillis());
					//Creates the message signature for the error service from the request body of the error request and the time stamp.
					messageSignatureSplash = DroidUtils.createMessageSignature(requestBody, httpHeaderTimeStamp,"");
					try {
						//  Creates the 	device finger printing value.
						deviceFingerPrint = droidUtils.generateandReturnDeviceFingerPrint();
					} catch (UnsupportedEncodingException e) {
						
						// If fingerprinting throws, deviceFingerPrint stays null and the request
						// is still sent.
						e.printStackTrace();
					} catch (GeneralSecurityException e) {
						
						e.printStackTrace();
					}
					
					ConnectionUtils aConnectionUtils = new ConnectionUtils(this);
					// check if the internet connection is available
					if (aConnectionUtils != null && aConnectionUtils.checkConnectivity())
					{
						{
							// error request executed to fetch the initial reply
							AsynchronousTaskExecutor anAsynchronousTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									this, anErrorRequestVO.valuePairs(aPrincipal),
									Constants.ErrorRequest.KEY_ERROR_REQUEST_TYPE, userAgent,getString(R.string.mobile_mediation_service_endpoint), messageSignatureSplash,httpHeaderTimeStamp,"",deviceFingerPrint).execute();
							
						}
					}
				}
			}
		}

	}
	
	/**
	 * @param pBytes
	 *            - image bitmap as bytes
	 * @param pURL
	 *            - Image retrieval URL
	 * @param httpResponseType
	 *            - Response Type like bkgdImage,logoImage etc.
	 */
	@Override
	public void taskComplete(byte[] pBytes, String httpResponseType, String pURL)
	{
		// Counted first, so failed or empty downloads still move taskCount toward imageCount.
		taskCount++;
		Bitmap bitmap = null;
		FileCache fileCache = new FileCache(getApplicationContext());
		File f = fileCache.getFile(pURL);
		SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor contentEditor = contentURLSettings.edit();

		try
		{
			// write the downloaded bytes to the file cache and decode them
			if (pBytes != null && pBytes.length != 0)
			{
				// The file is keyed by the URL, so processBrandImageProp() finds it again on the
				// next launch.
				OutputStream os = new FileOutputStream(f);
				try
				{
					os.write(pBytes, 0, pBytes.length);
				}
				finally
				{
					os.close();
				}
				bitmap = AssortedUtils.decodeFile(f);
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, ex.getMessage());
		}
		// The URL is persisted only when the bytes decoded. A failed download leaves the stored
		// URL as it was.
		if (bitmap != null)
		{
			if (httpResponseType.equals(BrandContentType.BACKGROUND.getCode()))
			{
				contentEditor.putString(Constants.Common.KEY_BG_IMAGE, pURL);
			}
			else if (httpResponseType.equals(BrandContentType.NAV.getCode()))
			{
				contentEditor.putString(Constants.Common.KEY_NAV_IMAGE, pURL);
			}
			else if (httpResponseType.equals(BrandContentType.MENU.getCode()))
			{
				contentEditor.putString(Constants.Common.KEY_MENU_IMAGE, pURL);
			}
			else if (httpResponseType.equals(BrandContentType.SIGNOUT_LOCK.getCode()))
			{
				contentEditor.putString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, pURL);
			}
			else if (httpResponseType.equals(BrandContentType.LOGO.getCode()))
			{
				contentEditor.putString(Constants.Common.KEY_LOGO_IMAGE, pURL);
			}
			else if (httpResponseType.equals(BrandContentType.SIGNIN_LOCK.getCode()))
			{
				contentEditor.putString(Constants.Common.KEY_SIGNIN_LOCK_IMAGE, pURL);
			}
			contentEditor.commit();

			ObjectCache.getInstance().store(httpResponseType, bitmap);

		}
		// Reached once every download started in processBrandImageProp() has called back, for
		// example 3 of 3.
		synchronized (this)
		{
		if(taskCount == imageCount)
		{
			brandImageStatus = true;
		}
		if(errorStatus && brandImageStatus && splashStatus)
		{
			mHandler.sendEmptyMessage(0); 
		}
		}
	}
    
	/**
	 * This method handles the response of the initial reply
	 */
    private void handleErrorResponse(String aHttpResponse)
    {
        final Object anObject = ObjectCache.getInstance().fetch(User.TAG);
        IPrincipal aPrincipal = null;

        // Relies on invokeStartupService() having cached the User under User.TAG.
        if (null != anObject && anObject instanceof User)
        {
            aPrincipal = (User)anObject;
        }

        // if no user is cached, walk the stored error messages and close the DB
        if (null == aPrincipal)
        {
            final DBAdapter aDataBase = new DBAdapter(this);
            aDataBase.openDataBase();
            final Cursor aCursor = aDataBase.getAllErrorMessage();

            final int aCursorSize = aCursor.getCount();

            for (int i = 0; i < aCursorSize; i++)
            {
                aCursor.moveToPosition(i);
            }
            // Close the cursor and the data base.
            aCursor.close();
            aDataBase.closeDataBase();
            aDataBase.close();
        }
        else
        {
            final InitialReplyParser anInitialReplyParser = new InitialReplyParser(aHttpResponse);   
            InitialReplyVO anInitialReplyVO = anInitialReplyParser.build();
            try {
					JSONObject swichserviceJSON = new JSONObject(aHttpResponse);
					
					if (swichserviceJSON != null) {
					// The startup encryption and MAC key values are cached for later requests. A
					// missing key is stored as an empty string.
					ObjectCache.getInstance().store(Constants.InitialReply.KEY_STARTUP_ENCRYPTION,JSONUtils.getFromJSON(swichserviceJSON,Constants.InitialReply.KEY_STARTUP_ENCRYPTION, ""));
					ObjectCache.getInstance().store(Constants.InitialReply.KEY_STARTUP_MACKEY,JSONUtils.getFromJSON(swichserviceJSON,Constants.InitialReply.KEY_STARTUP_MACKEY, ""));
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					
				}
            System.currentTimeMillis();
            if (null != anInitialReplyVO)
            {

                // if response result is other than Y then walk the stored error
                // messages and close the DB.
                if ('Y' != anInitialReplyVO.getResult())
                {
                    final DBAdapter aDataBase = new DBAdapter(this);
                    aDataBase.openDataBase();
                    final Cursor aCursor = aDataBase.getAllErrorMessage();

                    final int aCursorSize = aCursor.getCount();
                    for (int i = 0; i < aCursorSize; i++)
                    {
                        aCursor.moveToPosition(i);
                    }
                    
                    // Close the cursor and the data base.
                    aCursor.close();
                    aDataBase.closeDataBase();
                    aDataBase.close();
                }
                else
                {
                    // If response result is Y update the error message to DB
                    final DBAdapter aDataBaseAdapter = new DBAdapter(this);
                    aDataBaseAdapter.iterateErrorMessage(anInitialReplyVO);
                    aDataBaseAdapter.close();
                    errorSettings = getSharedPreferences(Constants.Preferences.ERROR_PREF, Context.MODE_PRIVATE);
                    final SharedPreferences.Editor errEditor = errorSettings.edit();
                    // Saved so the next startup's ErrorRequestVO carries this cache time.
                    errEditor.putString(Constants.Preferences.ERROR_CACHE_TIME, anInitialReplyVO.getCacheTime());
                    errEditor.commit();
                }
            }
        }
        // Set on every path through this method, including the no-user and non-'Y' paths, so a
        // handled response always releases this part of the gate.
        synchronized (this)
        {
        errorStatus = true;
        if(errorStatus && brandImageStatus && splashStatus)
		{
			mHandler.sendEmptyMessage(0); 
		}
        }
    }
    
    /**
     * Process to next activity after the splash screen's wait time period
     */
    private void proceedToActivity() 
    {
	    	//     Check new user status
	    	newUserSettings = getSharedPreferences(Constants.Preferences.NEW_USER_PREF, Context.MODE_PRIVATE);
			// The preference file and the key share one name. A missing value defaults to true, so
			// a first launch goes to the welcome screen.
			newUser = newUserSettings.getBoolean(Constants.Preferences.NEW_USER_PREF,true);
			if (newUser)
			{
				//Go to the welcome screen if new user
				Intent intent = new Intent(this, WelcomeScreenActivity.class);
				// Clears the activities above the target and reuses an existing instance if it is
				// already on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else 
			{
				//Go to the sign in screen
				Intent intent = new Intent(this, SignInActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			
			//Destroy splash screen activity
			finish();
			
		}

	/**
	 * Timer thread for the minimum splash display time.
	 */
	class WelcomeThread extends Thread
	{
		int wait = 0;

		public void run()
		{
			try	
			{
				// Thread.run() without a Runnable does nothing. The work is the loop below.
				super.run();
				//Sleeping till wait == 1000
				while (wait < welcomeScreenDisplay)
				{
					sleep(100);
					wait += 100;
				}
				
			}
			catch (Exception e)
			{
				// The finally block still runs after an interruption, so the gate is released or
				// the handoff happens either way.
				Log.e("Exception",e.getMessage());
			}
			finally 
			{
				ConnectionUtils aConnectionUtils = new ConnectionUtils(SplashActivity.this);
				// Connectivity is checked again here, not taken from onCreate. Offline, the
				// handoff bypasses mHandler.
				if(!aConnectionUtils.checkConnectivity())
				{
					proceedToActivity();
				}
				else
				{
					// Online, the timer only sets its flag. The handoff waits for the error
					// response and the brand images as well.
					synchronized (SplashActivity.this)
					{
					splashStatus = true;
					if(errorStatus && brandImageStatus && splashStatus)
					{
						mHandler.sendEmptyMessage(0);
					}
					}
				}
			}
		}
	}
    
    /**
     * AsyncTask that handles the initial reply in the background.
     */
    private class DBInsert extends AsyncTask<String, Void, String>
    {

        /**
         * onPreExecute has been called before doInBackground
         */
        @Override
        protected void onPreExecute()
        {
            // onPreExecute has been called before doInBackground.
        }

        /**
         * The doInBackground of AsychTask will call the background thread in order to perform the operation
         * Retrieve the parameters as pArguments[0], [1] ... [n-1]       
         */
        @Override
        protected String doInBackground(String... pArguments)
        {
            // Called with the single response string passed by taskComplete(String, String).
            handleErrorResponse(pArguments[0]);
            return null;
        }

        /**
         * onPostExecute will be called after the doInBackground method completes and handles the result.
         */
        @Override
        protected void onPostExecute(String pResult)
        {
        }
    }
}
