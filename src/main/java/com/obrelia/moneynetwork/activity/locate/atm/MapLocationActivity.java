/*
 * Shows the locations passed in the launching intent as markers on a map and as a list, with two
 * tabs that switch between them. The location type in the intent (ATM, check cashing or cash
 * reload) picks the header title. onCreate builds the sliding menu, the brand images and the
 * views, then gives the same LocateATMReplyVO to showMapView and showMapListView. Tapping a list
 * row opens a detail screen with that location and with session objects copied from the shared
 * ObjectCache. Confirming the logout dialog sends a sign-out request through an asynchronous
 * executor, whose reply comes back to taskComplete, then purges the cached session objects,
 * broadcasts sign-out and starts the sign-in screen.
 */
package com.obrelia.moneynetwork.activity.locate.atm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.locate.atm.support.MyItemizedOverlay;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.adapter.MapListViewAdapter;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.LocationType;
import com.obrelia.moneynetwork.vo.User;
import com.obrelia.moneynetwork.vo.reply.BalanceReplyVO;
import com.obrelia.moneynetwork.vo.reply.FilterActivityReplyVO;
import com.obrelia.moneynetwork.vo.reply.HomeReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocateATMReplyVO;
import com.obrelia.moneynetwork.vo.reply.LocationReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInReplyVO;
import com.obrelia.moneynetwork.vo.reply.SignInSecondaryAuthenticationReplyVO;
import com.obrelia.moneynetwork.vo.request.AbstractRequestVO;
import com.obrelia.moneynetwork.vo.request.SignOutRequestVO;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own click, item-click and task callback listener, so onClick tells each
 * button apart, dialog buttons included, only by comparing the view it receives.
 */
public class MapLocationActivity extends SlidingFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AsynchronousTaskCallback {
    public static final String TAG = MapLocationActivity.class.getCanonicalName();

    private ImageView sideBarButton = null;
    private ImageView logoutButton = null;

    private LinearLayout errorButton;
    private LinearLayout mainLayout;
    private LinearLayout errorLayout;
    private TextView errorTitleText;
    private TextView errorMessageText;
    private TextView screenHeaderText;
    private Dialog sessionTimeoutDialog = null;
    private Button sessionTimeoutCloseButton = null;
    private Dialog logoutDialog = null;
    private Button dialogCancelButton = null;
    private Button dialogLogoutButton = null;
    private ProgressBar progressBarATMMap;
	private MapView mapView = null;
	private TextView mapText = null;
	private TextView mapListText = null;
	private ListView mapListView = null;
	private ImageView navBarImage = null;
	private ImageView vertNav1 = null;
	private ImageView vertNav2 = null;
	/**
	 * Location type code from the intent, compared against the LocationType codes; it picks the
	 * header text and is handed on to the map overlay and to the detail screen.
	 */
	private String locationType = null;
	/**
	 * Reply carried in the intent. onItemClick indexes its location list by row position, so the
	 * list adapter must show the locations in this same order.
	 */
	LocateATMReplyVO locateATMReplyVO = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.location_mapview);

        screenHeaderText = (TextView) findViewById(R.id.headerscreentext);
    	screenHeaderText.setText(getResources().getString(R.string.menu_atms_title));

        setBehindContentView(R.layout.frame);
        // Tells the menu fragment which activity hosts it.
        Bundle bundle = new Bundle();
        bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);

        MenuListFragment menuListFragment = new MenuListFragment();
        menuListFragment.setArguments(bundle);

        setBehindContentView(R.layout.frame);
        // Puts the menu fragment into the frame behind the main content, which the sliding menu
        // reveals.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.frame, menuListFragment);
        t.commit();

        setSlidingActionBarEnabled(true);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setBehindScrollScale(0.25f);
        getSlidingMenu().setTouchModeAbove(2);
        getSlidingMenu().setTouchModeBehind(0);

        this.navBarImage = (ImageView)findViewById(R.id.navBar);
        this.vertNav1    = (ImageView)findViewById(R.id.vertNavBar1);
        this.vertNav2    = (ImageView)findViewById(R.id.vertNavBar2);
    	this.sideBarButton = (ImageView)findViewById(R.id.sidebar_button);
    	this.logoutButton = (ImageView)findViewById(R.id.logout);

    	// Brand image values are kept in private preferences; a missing key yields null, and each
    	// call also passes the brand content code for that slot.
    	SharedPreferences prefs = this.getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF, Context.MODE_PRIVATE);
		new AssortedUtils(this).DisplayBrandImage(this.navBarImage, prefs.getString(Constants.Common.KEY_BG_IMAGE, null),    com.obrelia.moneynetwork.vo.BrandContentType.BACKGROUND.getCode());
		new AssortedUtils(this).DisplayBrandImage(this.vertNav1, prefs.getString(Constants.Common.KEY_NAV_IMAGE, null),      com.obrelia.moneynetwork.vo.BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(this.vertNav2, prefs.getString(Constants.Common.KEY_NAV_IMAGE, null),      com.obrelia.moneynetwork.vo.BrandContentType.NAV.getCode());
		new AssortedUtils(this).DisplayBrandImage(this.sideBarButton, prefs.getString(Constants.Common.KEY_MENU_IMAGE, null),    com.obrelia.moneynetwork.vo.BrandContentType.MENU.getCode());
    	new AssortedUtils(this).DisplayBrandImage(this.logoutButton, prefs.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),    com.obrelia.moneynetwork.vo.BrandContentType.SIGNOUT_LOCK.getCode());
    	
    	// Null when the extra is absent; showMapView and showMapListView both treat null like an
    	// empty list.
    	this.locateATMReplyVO = (LocateATMReplyVO)getIntent().getSerializableExtra(LocateATMReplyVO.TAG);
    	mainLayout = (LinearLayout) findViewById(R.id.mainPage);
		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout)findViewById(R.id.tryAgainButton);
		errorButton.setOnClickListener(this);
		progressBarATMMap = (ProgressBar)findViewById(R.id.progressBarATM);
		logoutButton = (ImageView) findViewById(R.id.logout);
		Object theObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		SignInReplyVO aSignInReplyVO = null;
		if (theObject!=null && theObject instanceof SignInReplyVO) {
			aSignInReplyVO=(SignInReplyVO)theObject;
		}
		// When a secondary-authentication reply is cached it replaces the plain sign-in reply
		// picked above.
		Object anotherObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anotherObject!=null && anotherObject instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO=(SignInReplyVO)anotherObject;
        }
		// The static sign-in flag decides whether the lock button acts or is hidden.
		if(Constants.SingInChecking.CHECK_SIGN_IN){
			logoutButton.setOnClickListener(this);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		sideBarButton.setOnClickListener(this);
		// Any code other than the ATM and CHECK codes falls through to the cash reload title.
		locationType = getIntent().getStringExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE);
		if(locationType.equals(LocationType.ATM.getCode())){
			screenHeaderText.setText(getResources().getString(R.string.atms_title));
		}else if(locationType.equals(LocationType.CHECK.getCode())){
			screenHeaderText.setText(getResources().getString(R.string.check_Cashing_title));
		}else{
			screenHeaderText.setText(getResources().getString(R.string.cash_reload_title));
		}
		mapView = (MapView) findViewById(R.id.mapview);
		mapText = (TextView) findViewById(R.id.mapViewText);
		mapListText = (TextView) findViewById(R.id.listMapViewText);
		// The map tab starts selected and the list tab unselected; onClick swaps these two
		// backgrounds when the tabs are tapped.
		mapText.setBackgroundResource(R.drawable.grey_gradient);
		mapListText.setBackgroundResource(R.drawable.grey_unselect_gradient);
		mapListView = (ListView) findViewById(R.id.mapDetailsList);

		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		sideBarButton.setOnClickListener(this);
		logoutButton = (ImageView) findViewById(R.id.logout);
		logoutButton.setOnClickListener(this);
		// Both views are filled up front, so switching tabs later only changes visibility.
		showMapView(locateATMReplyVO);
		showMapListView(locateATMReplyVO);
		mapText.setOnClickListener(this);
		mapListText.setOnClickListener(this);
    }

    /**
     * Builds the map: finds the bounding box of all locations, zooms to it, then adds one overlay
     * that holds a marker for every location. Nothing happens when the map view was not found.
     */
    public void showMapView(LocateATMReplyVO locateATMReplyVO) {
    	if (mapView != null) {
    		mapView.setSatellite(false /* set true for Sattelite mode */);
    		mapView.setTraffic(false /* set true for Traffice mode */);
	        mapView.setBuiltInZoomControls(true);
	        mapView.setClickable(true);
	        // A null reply or an empty location list shows a toast instead of markers.
	        if (locateATMReplyVO != null && locateATMReplyVO.getAllLocations().size() != 0) {
		        MapController myMapController = mapView.getController();
	            if (locateATMReplyVO != null) {
			// Extremes start at the opposite limits, so the first location read replaces all four.
			int minLatitude = Integer.MAX_VALUE;
			int maxLatitude = Integer.MIN_VALUE;
			int minLongitude = Integer.MAX_VALUE;
			int maxLongitude = Integer.MIN_VALUE;
			Iterator<LocationReplyVO> iter = locateATMReplyVO.getAllLocations().iterator();
			if(iter!=null){
			    while(iter.hasNext()){
			    	LocationReplyVO locationObj = iter.next();
			    	if(locationObj!=null){
                        // Find the greatest and smallest latitudes
                        maxLatitude = Math.max(latlongConversion(locationObj.getLatitude()), maxLatitude);
                        minLatitude = Math.min(latlongConversion(locationObj.getLatitude()), minLatitude);
                        // Find the greatest and smallest longitudes
                        maxLongitude = Math.max(latlongConversion(locationObj.getLongitude()), maxLongitude);
                        minLongitude = Math.min(latlongConversion(locationObj.getLongitude()), minLongitude);
                    }
			    }
			}

                // Centres on the first location, then zooms to the span and animates to the middle
                // of the box, so the view ends at the box centre.
                myMapController.setCenter(new GeoPoint(latlongConversion(locateATMReplyVO.getAllLocations().get(0).getLatitude()),
	                    (latlongConversion(locateATMReplyVO.getAllLocations().get(0).getLongitude()))));
	                // Zoom the map
	                double medianFactor=1.1;
                    myMapController.zoomToSpan((int)(Math.abs(maxLatitude - minLatitude)*medianFactor), (int) (Math.abs(maxLongitude - minLongitude)*medianFactor));

                    // Latitudes stay within ±90,000,000 and longitudes within ±180,000,000
                    // microdegrees, so these sums fit in an int. For 12,500,000 and 12,600,000 the
                    // centre latitude is 12,550,000.
                    myMapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2));
	                }
	            List<Overlay> mapOverlays = mapView.getOverlays();
	                      
                // The marker needs bounds before it is drawn; here they are its own intrinsic
                // size, with the origin at the top-left corner.
                Drawable drawable = this.getResources().getDrawable(R.drawable.map_location_marker);
       	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

       	        if (locateATMReplyVO != null) {
		        	Iterator<LocationReplyVO> iter = locateATMReplyVO.getAllLocations().iterator();
			        // A single overlay collects every marker and gets the reply and the location
			        // type, which it can use when a marker is tapped.
			        MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(drawable, this, mapView,locateATMReplyVO,locationType);
			        if(iter!=null){
					    while(iter.hasNext()){
					    	LocationReplyVO locationObj = iter.next();
					    	if(locationObj!=null){
					    		GeoPoint point = new GeoPoint(latlongConversion(locationObj.getLatitude()), latlongConversion(locationObj.getLongitude()));
				                OverlayItem overlayitem = new OverlayItem(point, locationObj.getLocationName(),locationObj.getAddress());
				                overlayitem.setMarker(drawable);
		              	        itemizedoverlay.addOverlay(overlayitem);
					            // Focus moves with each added item, so the last location added
					            // ends up focused.
					            itemizedoverlay.setFocus(overlayitem);
					            // The overlay is added to the map only once, however many items it
					            // holds.
					            if(!mapOverlays.contains(itemizedoverlay)){
					            	mapOverlays.add(itemizedoverlay);
					            }
					    	}
					    }
					}
       	        }
	        }else {
    			Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();	            		
	        }
    	}
    }

    /**
     * Fills the list tab. With no data the list shows the empty placeholder view; otherwise an
     * adapter over the same location list as the map is attached, and row taps go to onItemClick.
     */
    public void showMapListView(LocateATMReplyVO locateATMReplyVO) {
        // Checking whether the data present or not
    	if(locateATMReplyVO == null || locateATMReplyVO.getAllLocations().size() == 0){
    		mapListView.setEmptyView(findViewById(R.id.emptyMapList));
    	}else{
	    	MapListViewAdapter myAdapter = new MapListViewAdapter(this, locateATMReplyVO.getAllLocations());
	    	mapListView.setAdapter(myAdapter);
	    	mapListView.setOnItemClickListener(this);
        }
    }

    /**
     * Turns degrees into integer microdegrees by multiplying by one million and truncating toward
     * zero, so 12.5 becomes 12500000.
     */
    private int latlongConversion(double cord){
        return ((int) (cord  * 1000000));

    }

	/**
	 * Only the sign-out reply is handled, and only by logging it. The sign-in screen is already
	 * started by then, so nothing waits on this result.
	 */
	@Override
  public void taskComplete(final String aString, final String aUrlString) {
		if(StringUtils.isNotBlank(aString)) {
			if (aUrlString.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG,"SignOut API Response");
			} 
		}
	}

	/**
	 * The cached replies are purged so the next sign-in starts without stale data. The broadcast
	 * lets any receiver registered for the sign-out action react, and the sign-in screen opens
	 * with no enter animation and the right_left exit animation.
	 */
	private void launchBroadcastSignOut(){
        // Clear cached session data before returning to sign in.
        ObjectCache.getInstance().purge(BalanceReplyVO.TAG);
        ObjectCache.getInstance().purge(HomeReplyVO.TAG);
        ObjectCache.getInstance().purge(FilterActivityReplyVO.TAG);
        ObjectCache.getInstance().purge(SignInReplyVO.TAG);
        ObjectCache.getInstance().purge(SignInSecondaryAuthenticationReplyVO.TAG);
        
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
        sendBroadcast(broadcastIntent);
        Intent signInIntent = new Intent(this,SignInActivity.class);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);

	}
	
    @Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();

	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}
	/**
	 * Menu opens the sliding menu. Back first closes an open menu and only otherwise performs the
	 * normal back action. Back is always reported as handled; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * The row position indexes the reply's location list. The sign-in reply (the secondary one
	 * when cached), the user agent, the user and the cached replies are copied into extras so the
	 * detail screen has the same session state.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		LocationReplyVO locateObj = locateATMReplyVO.getAllLocations().get(pos);
		Intent locateSingleDetailIntent = new Intent(this,LocationSingleMapDetailActivity.class);
		SignInReplyVO aSignInReplyVO = null;
		Object theObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (theObject!=null && theObject instanceof SignInReplyVO) {
			aSignInReplyVO=(SignInReplyVO)theObject;
		}
		Object anotherObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anotherObject!=null && anotherObject instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO=(SignInReplyVO)anotherObject;
        }
		locateSingleDetailIntent.putExtra(SignInReplyVO.TAG, aSignInReplyVO);
		locateSingleDetailIntent.putExtra("userAgent", (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT));
		locateSingleDetailIntent.putExtra(User.TAG, (User)ObjectCache.getInstance().fetch(User.TAG));
		locateSingleDetailIntent.putExtra(BalanceReplyVO.TAG, (BalanceReplyVO)ObjectCache.getInstance().fetch(BalanceReplyVO.TAG));
		locateSingleDetailIntent.putExtra(HomeReplyVO.TAG, (HomeReplyVO)ObjectCache.getInstance().fetch(HomeReplyVO.TAG));
		locateSingleDetailIntent.putExtra(FilterActivityReplyVO.TAG, (FilterActivityReplyVO)ObjectCache.getInstance().fetch(FilterActivityReplyVO.TAG));

		// Each brand flag is set only when the cache holds that brand content key, so the detail
		// screen can tell which images are available.
		if (ObjectCache.getInstance().hasKey(BrandContentType.BACKGROUND.getCode())) {
			locateSingleDetailIntent.putExtra("BackgroundImage", true);
        }
		if (ObjectCache.getInstance().hasKey(BrandContentType.NAV.getCode())) {
			locateSingleDetailIntent.putExtra("NAVImage", true);
        }
		if (ObjectCache.getInstance().hasKey(BrandContentType.MENU.getCode())) {
			locateSingleDetailIntent.putExtra("MenuImage", true);
        }
		if (ObjectCache.getInstance().hasKey(BrandContentType.SIGNOUT_LOCK.getCode())) {
			locateSingleDetailIntent.putExtra("SignOutLockImage", true);
        }
		if (ObjectCache.getInstance().hasKey(BrandContentType.LOGO.getCode())) {
			locateSingleDetailIntent.putExtra("LogoImage", true);
        }
		locateSingleDetailIntent.putExtra("SignIn", Constants.SingInChecking.CHECK_SIGN_IN);

		locateSingleDetailIntent.putExtra("locationList", locateObj);
		locateSingleDetailIntent.putExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE,locationType);
		// The detail screen is started in a new task.
		locateSingleDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(locateSingleDetailIntent); 
	}
	
	@Override
  public void onClick(View view) {
    if (view == sideBarButton) {
        getSlidingMenu().showBehind();
    }
    
    if (view == this.logoutButton) {
    	showLogoutDialog(this);
	}
	if(view == sessionTimeoutCloseButton){
		sessionTimeoutDialog.dismiss();
		// The sign-in flag is cleared before the cached session is purged and the sign-in screen
		// is launched.
		Constants.SingInChecking.CHECK_SIGN_IN = false;
		launchBroadcastSignOut();
	}
	if(view == this.dialogCancelButton){
		logoutDialog.dismiss();
	}
	if(view == this.dialogLogoutButton){
		// processSignoutRequest must run before launchBroadcastSignOut, because it reads the
		// tokens and the user from the cache that launchBroadcastSignOut purges.
		Constants.SingInChecking.CHECK_SIGN_IN = false;
		logoutDialog.dismiss();
		processSignoutRequest();
		launchBroadcastSignOut();
	}

  // Tab switch: the tapped tab gets the selected background and its view is shown, while the other
  // tab and view are reset.
  if ((view == mapListText)) {
		mapText.setBackgroundResource(R.drawable.grey_unselect_gradient);
		mapListText.setBackgroundResource(R.drawable.grey_gradient);
		mapView.setVisibility(View.GONE);
		mapListView.setVisibility(View.VISIBLE);
	}
  if ((view == mapText)) {
		mapText.setBackgroundResource(R.drawable.grey_gradient);
		mapListText.setBackgroundResource(R.drawable.grey_unselect_gradient);
		mapListView.setVisibility(View.GONE);
		mapView.setVisibility(View.VISIBLE);
	}
}
	
	/**
	 * Builds a sign-out request from the cached sign-in reply (the secondary one when present) and
	 * the cached User, and runs it asynchronously; the reply comes to taskComplete. Nothing is
	 * sent when either cached object is missing.
	 */
	private void processSignoutRequest() {

		SignInReplyVO aSignInReplyVO = null;
		Object theObject = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (theObject!=null && theObject instanceof SignInReplyVO) {
			aSignInReplyVO=(SignInReplyVO)theObject;
		}
		Object anotherObject = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (anotherObject!=null && anotherObject instanceof SignInSecondaryAuthenticationReplyVO) {
			aSignInReplyVO=(SignInReplyVO)anotherObject;
        }
		String userAgent = (String)ObjectCache.getInstance().fetch(Constants.Common.KEY_DEVICE_USER_AGENT);
    
		if(aSignInReplyVO != null){
		  AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(aSignInReplyVO.getAccountToken(), aSignInReplyVO.getSessionToken(), aSignInReplyVO.getProgramId());
		  if(aSignoutRequestVO != null){
			  IPrincipal aPrincipal = null;
			  Object anUser = ObjectCache.getInstance().fetch(User.TAG);
				if (anUser!=null && anUser instanceof User) {
					aPrincipal=(IPrincipal) anUser;
				}
			  if(aPrincipal != null){
				  ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
				  if(connection != null){
					  // With no connectivity, the request is not sent; the error page replaces the
					  // main layout instead.
					  if(connection.checkConnectivity()){
						  AsynchronousTaskExecutor asyncTaskExecutor = new AsynchronousTaskExecutor(this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT, userAgent,getString(R.string.mobile_mediation_service_endpoint));
						  asyncTaskExecutor.execute();
						  if(asyncTaskExecutor != null){
							  Log.d(TAG,"Async task executed");
						  }
					  }else {
							progressBarATMMap.setVisibility(View.INVISIBLE);
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));
							// The message resource is looked up by name, built from the error code
							// prefix followed by the internet-connection code.
							String key = new StringBuilder(String.valueOf(Constants.ErrorCode.ERROR_CODE_PREFIX)).append(Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION).toString();
							int resId = getResources().getIdentifier(key, "string", this.getPackageName());
							String errorMessage = getResources().getString(resId);
							errorMessageText.setText(errorMessage);

						}
				  }
				}
			}
		}
	}


	/**
	 * Byte-array replies are not used by this screen.
	 */
	@Override
	public void taskComplete(byte[] aResponse, String anErrorCode,
			String anErrorMessage) {
		//do nothing
	}

	/**
	 * Reports to the superclass that the map shows no route.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	/**
	 * A new dialog is built on each call and the button fields are overwritten, so onClick always
	 * compares against the buttons of the latest dialog. The message resource is rendered as HTML
	 * markup.
	 */
	private void showLogoutDialog(Activity activity){
		logoutDialog = new Dialog(activity);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button)logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button)logoutDialog.findViewById(R.id.logout_ok_button);
		TextView logoutMessage =(TextView)logoutDialog.findViewById(R.id.signOutMessage);
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

}
