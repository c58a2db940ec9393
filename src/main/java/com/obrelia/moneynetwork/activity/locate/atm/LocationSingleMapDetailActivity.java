/*
 * Shows one chosen location on a map with its name and address, under a sliding side menu and
 * brand images read from shared preferences. onCreate takes the location, sign-in reply, user,
 * user agent and sign-in flag from the launching intent, then centres the map on the location and
 * places a single marker. Tapping the name or the directions button checks GPS, reads a last known
 * position from the enabled providers and opens a maps directions URL; listeners registered there
 * are kept in a list and removed on the next lookup and in onDestroy. The logout button, active
 * only when the shared sign-in flag is set, confirms in a dialog, broadcasts sign-out, opens the
 * sign-in screen and sends a sign-out request whose reply comes back through taskComplete.
 */
package com.obrelia.moneynetwork.activity.locate.atm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.activity.locate.atm.support.SingleItemOverlay;
import com.obrelia.moneynetwork.activity.login.SignInActivity;
import com.obrelia.moneynetwork.activity.navmenu.SlidingFragmentActivity;
import com.obrelia.moneynetwork.activity.navmenu.support.MenuListFragment;
import com.obrelia.moneynetwork.bootstrap.Bootstrapper;
import com.obrelia.moneynetwork.cache.ErrorCache;
import com.obrelia.moneynetwork.cache.FileCache;
import com.obrelia.moneynetwork.cache.ObjectCache;
import com.obrelia.moneynetwork.task.AsynchronousTaskCallback;
import com.obrelia.moneynetwork.task.AsynchronousTaskExecutor;
import com.obrelia.moneynetwork.util.AssortedUtils;
import com.obrelia.moneynetwork.util.ConnectionUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.BrandContentType;
import com.obrelia.moneynetwork.vo.Error;
import com.obrelia.moneynetwork.vo.IPrincipal;
import com.obrelia.moneynetwork.vo.LocationType;
import com.obrelia.moneynetwork.vo.User;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for its own views and dialog buttons, and receives HTTP results from the async
 * executor as its callback.
 */
public class LocationSingleMapDetailActivity extends SlidingFragmentActivity implements View.OnClickListener,
		AsynchronousTaskCallback {

	private TextView screenHeaderText;

	private MapView mapView;
	/**
	 * Error page shown in place of mainLayout when sign-out finds no network or a reply starting
	 * with the NOK marker arrives.
	 */
	private LinearLayout errorLayout;

	private LinearLayout mainLayout;

	private TextView locationName;

	private TextView locationAddress;

	private Button getDirectionButton;

	private RelativeLayout locationNameLayout;

	private TextView errorMessageText;

	private LinearLayout errorButton;

	private TextView errorTitleText;

	private ProgressBar progressBarLocationDetail;

	public static final String TAG = LocationSingleMapDetailActivity.class.getCanonicalName();
	private ImageView sideBarButton = null;

	private ImageView logoutButton = null;

	private Dialog sessionTimeoutDialog = null;

	private Button sessionTimeoutCloseButton = null;

	private Dialog logoutDialog = null;

	private Button dialogCancelButton = null;

	private Button dialogLogoutButton = null;

	private Dialog gpsDialog = null;

	private Button gpsCancelButton = null;

	private Button gpsOkButton = null;

	/**
	 * Single location shown on this screen, read in onCreate from the "locationList" extra; its
	 * name, address, zip code and coordinates feed the labels, the marker and the directions URL.
	 */
	private LocationReplyVO locationObj = null;

	/**
	 * Compared against the ATM and check-cashing type codes to pick the header title; any other
	 * value gets the cash reload title.
	 */
	private String locationType = null;

	private ImageView navBarImage = null;

	private ImageView vertNav1 = null;

	private ImageView vertNav2 = null;

	/**
	 * Supplies the account token, session token and program id for the sign-out request; when
	 * null, no request is sent.
	 */
	private SignInReplyVO aSignInReplyVO = null;

	/**
	 * Passed to the async executor together with the sign-out request.
	 */
	private String userAgent = null;

	/**
	 * Serves as the principal that turns the sign-out request into value pairs; when null,
	 * sign-out sends nothing.
	 */
	private User anUser = null;

	/**
	 * Listeners registered by the current-location lookup, kept so they can be unregistered on the
	 * next lookup and in onDestroy.
	 */
	private final List<LocationListener> locationListeners = new ArrayList<LocationListener>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location extra must be present, because its fields are read without a null check
		// further down.
		locationObj = (LocationReplyVO) getIntent().getSerializableExtra("locationList");
		aSignInReplyVO = (SignInReplyVO) getIntent().getSerializableExtra(SignInReplyVO.TAG);
		anUser = (User) getIntent().getSerializableExtra(User.TAG);
		userAgent = (String) getIntent().getSerializableExtra("userAgent");
		// Writes the shared static sign-in flag from the intent; the logout button setup and both
		// sign-out paths in this class read or clear that same flag.
		Constants.SingInChecking.CHECK_SIGN_IN = (Boolean) getIntent().getSerializableExtra("SignIn");
		// Must run before setContentView, because window features can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.location_detail_view);

		screenHeaderText = (TextView) findViewById(R.id.headerscreentext);
		mainLayout = (LinearLayout) findViewById(R.id.mainPage);

		setBehindContentView(R.layout.frame);

		final Bundle bundle = new Bundle();
		// The menu fragment gets this activity's name as the previous activity, plus the
		// background and logo flags only when the launching intent carried those extras.
		bundle.putString(Constants.Common.KEY_PREVIOUS_ACTIVITY, TAG);
		if (getIntent().getExtras().containsKey("BackgroundImage")) {

			bundle.putBoolean("BackgroundImage", true);
		}
		if (getIntent().getExtras().containsKey("LogoImage")) {

			bundle.putBoolean("LogoImage", true);
		}
		final MenuListFragment fragment = new MenuListFragment();
		fragment.setArguments(bundle);
		setBehindContentView(R.layout.frame);

		// Places the menu fragment in the behind frame so the sliding menu has content.
		final FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		t.replace(R.id.frame, fragment);
		t.commit();

		// customize the SlidingMenu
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

		// To Get the brand images of Background, Menu, vertical nav bars and sign out lock
		final SharedPreferences contentURLSettings = getSharedPreferences(Constants.Preferences.CONTENT_URL_PREF,
				Activity.MODE_PRIVATE);
		// Each brand image is applied only when its URL is stored, using the decoded cached file
		// for that URL; a missing preference leaves the layout's default image.
		if (contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null) != null) {
			final AssortedUtils anAssortedUtils = new AssortedUtils(this);
			anAssortedUtils
					.DisplayBrandImageInMaps(
							navBarImage,
							contentURLSettings.getString(Constants.Common.KEY_BG_IMAGE, null),
							BrandContentType.BACKGROUND.getCode(),
							AssortedUtils.decodeFile(new FileCache(this).getFile(contentURLSettings.getString(
									Constants.Common.KEY_BG_IMAGE, null))));
		}

		// The same nav image URL is applied to both vertical bars, here and in the next block.
		if (contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null) != null) {
			final AssortedUtils anAssortedUtils = new AssortedUtils(this);
			anAssortedUtils.DisplayBrandImageInMaps(vertNav1,
					contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode(),
					AssortedUtils.decodeFile(new FileCache(this).getFile(contentURLSettings.getString(
							Constants.Common.KEY_NAV_IMAGE, null))));
		}

		if (contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null) != null) {
			final AssortedUtils anAssortedUtils = new AssortedUtils(this);
			anAssortedUtils.DisplayBrandImageInMaps(vertNav2,
					contentURLSettings.getString(Constants.Common.KEY_NAV_IMAGE, null), BrandContentType.NAV.getCode(),
					AssortedUtils.decodeFile(new FileCache(this).getFile(contentURLSettings.getString(
							Constants.Common.KEY_NAV_IMAGE, null))));
		}

		if (contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null) != null) {
			final AssortedUtils anAssortedUtils = new AssortedUtils(this);
			anAssortedUtils
					.DisplayBrandImageInMaps(
							sideBarButton,
							contentURLSettings.getString(Constants.Common.KEY_MENU_IMAGE, null),
							BrandContentType.MENU.getCode(),
							AssortedUtils.decodeFile(new FileCache(this).getFile(contentURLSettings.getString(
									Constants.Common.KEY_MENU_IMAGE, null))));
		}
		if (contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null) != null) {
			final AssortedUtils anAssortedUtils = new AssortedUtils(this);
			anAssortedUtils
					.DisplayBrandImageInMaps(
							logoutButton,
							contentURLSettings.getString(Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null),
							BrandContentType.SIGNOUT_LOCK.getCode(),
							AssortedUtils.decodeFile(new FileCache(this).getFile(contentURLSettings.getString(
									Constants.Common.KEY_SIGNOUT_LOCK_IMAGE, null))));
		}

		errorLayout = (LinearLayout) findViewById(R.id.errorPage);
		errorMessageText = (TextView) findViewById(R.id.error_message);
		errorButton = (LinearLayout) findViewById(R.id.tryAgainButton);
		errorTitleText = (TextView) findViewById(R.id.errorTitle);
		errorButton.setOnClickListener(this);
		locationNameLayout = (RelativeLayout) findViewById(R.id.locationNameContent);
		locationNameLayout.setOnClickListener(this);
		progressBarLocationDetail = (ProgressBar) findViewById(R.id.progressBarLocationDetail);

		logoutButton = (ImageView) findViewById(R.id.logout);

		// /////////////: Object Retrieval from cache :////////////////////

		// Get SignIn Reply Object.
		Object signInReplyVO = ObjectCache.getInstance().fetch(SignInReplyVO.TAG);
		if (null != signInReplyVO && signInReplyVO instanceof SignInReplyVO) {
			final SignInReplyVO vo = (SignInReplyVO) signInReplyVO;
		}
		signInReplyVO = null;

		// Get SignIn SA Reply Object.
		Object signInSecAuthReplyVO = ObjectCache.getInstance().fetch(SignInSecondaryAuthenticationReplyVO.TAG);
		if (null != signInSecAuthReplyVO && signInSecAuthReplyVO instanceof SignInSecondaryAuthenticationReplyVO) {
			final SignInReplyVO vo = (SignInReplyVO) signInSecAuthReplyVO;
		}
		signInSecAuthReplyVO = null;

		// A signed-in session gets a working logout button; otherwise the button is removed from
		// the layout.
		if (Constants.SingInChecking.CHECK_SIGN_IN) {
			logoutButton.setOnClickListener(this);
		} else {
			logoutButton.setVisibility(View.GONE);
		}

		// The intent must provide the location type, since equals is called on it directly.
		locationType = getIntent().getStringExtra(Constants.LocateATMRequest.KEY_LOCATION_TYPE);
		if (locationType.equals(LocationType.ATM.getCode())) {
			screenHeaderText.setText(getResources().getString(R.string.atms_title));
		} else if (locationType.equals(LocationType.CHECK.getCode())) {
			screenHeaderText.setText(getResources().getString(R.string.check_Cashing_title));
		} else {
			screenHeaderText.setText(getResources().getString(R.string.cash_reload_title));
		}

		sideBarButton = (ImageView) findViewById(R.id.sidebar_button);
		sideBarButton.setOnClickListener(this);

		locationName = (TextView) findViewById(R.id.locationNameText);
		locationAddress = (TextView) findViewById(R.id.locationAddressText);

		mapView = (MapView) findViewById(R.id.detailMapview);
		getDirectionButton = (Button) findViewById(R.id.getDirectionButton);
		getDirectionButton.setOnClickListener(this);

		locationName.setText(locationObj.getLocationName());
		// Address and zip code are joined with a comma, so "12 Main St" and "10001" show as "12
		// Main St, 10001".
		locationAddress.setText(locationObj.getAddress() + ", " + locationObj.getZipCode());
		final MapController myMapController = mapView.getController();

		// GeoPoint takes integer microdegrees, so both coordinates go through latlongConversion
		// first.
		myMapController.setCenter(new GeoPoint(latlongConversion(locationObj.getLatitude()), latlongConversion(locationObj
				.getLongitude())));

		myMapController.setZoom(13);

		// Place a single marker on the location
		final List<Overlay> mapOverlays = mapView.getOverlays();
		final Drawable drawable = LocationSingleMapDetailActivity.this.getResources().getDrawable(
				R.drawable.map_location_marker);
		// Bounds are set to the drawable's own size; a drawable with no bounds draws nothing.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The overlay receives the marker drawable, this activity, the map and the location, and
		// holds the one item built below.
		final SingleItemOverlay itemizedOverlay = new SingleItemOverlay(drawable, this, mapView, locationObj);
		final GeoPoint sourceGeopoint = new GeoPoint(latlongConversion(locationObj.getLatitude()),
				latlongConversion(locationObj.getLongitude()));

		final OverlayItem overlayitem = new OverlayItem(sourceGeopoint, locationObj.getLocationName(),
				locationObj.getAddress());
		overlayitem.setMarker(drawable);
		itemizedOverlay.addOverlay(overlayitem);
		// Marks the single item as the overlay's focused item.
		itemizedOverlay.setFocus(overlayitem);
		mapOverlays.add(itemizedOverlay);
		// Forces a redraw so the new overlay appears.
		mapView.invalidate();

	}

	/**
	 * Returns a flat list of latitude, longitude pairs, one pair for each enabled provider that
	 * has a last known fix, in provider order. With two providers that both have fixes the list
	 * holds four values; with none it is empty, which onClick reports as an unknown location.
	 */
	public ArrayList<Double> getCurrentLatitudeLongitudeLocation() {

		final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		final List<String> providers = locationManager.getProviders(true);
		Location location = null;
		final ArrayList<Double> latLonglist = new ArrayList<Double>();
		// Unregisters listeners from any earlier call before adding new ones, so repeated taps
		// don't pile up registrations.
		for (final LocationListener oldListener : locationListeners) {
			locationManager.removeUpdates(oldListener);
		}
		locationListeners.clear();
		for (final String provider : providers) {

			// Every callback is empty; registering the listener only keeps the provider requesting
			// fixes every 1000 ms with no distance threshold, and the returned values come from
			// getLastKnownLocation.
			final LocationListener listener = new LocationListener() {

				@Override
				public void onLocationChanged(final Location location) {
				}

				@Override
				public void onStatusChanged(final String provider, final int status, final Bundle extras) {
				}

				@Override
				public void onProviderEnabled(final String provider) {
				}

				@Override
				public void onProviderDisabled(final String provider) {
				}

			};
			locationListeners.add(listener);
			locationManager.requestLocationUpdates(provider, 1000, 0, listener);

			// Null when the provider has no cached fix; that provider then adds nothing to the
			// list.
			location = locationManager.getLastKnownLocation(provider);
			if (null != location) {
				final double latitude = location.getLatitude();
				final double longitude = location.getLongitude();
				latLonglist.add(latitude);
				latLonglist.add(longitude);
			}
		}
		return latLonglist;
	}

	/**
	 * Converts degrees to integer microdegrees by multiplying by a million and truncating toward
	 * zero: 40.7127761 gives 40712776 and -74.0059728 gives -74005972.
	 */
	private int latlongConversion(final double latlongValue) {
		final int e6 = (int) (latlongValue * 1E6);
		return e6;
	}

	/**
	 * Matches the clicked view by identity against each field; dialog button fields are null until
	 * showLogoutDialog or showGPSAlertDialog has built them, so their branches only match after
	 * that.
	 */
	@Override
	public void onClick(final View v) {
		if (v == sideBarButton) {
			getSlidingMenu().showBehind();
		}

		if (v == logoutButton) {
			showLogoutDialog(this);
		}
		if (v == sessionTimeoutCloseButton) {
			sessionTimeoutDialog.dismiss();
			// Clears the shared sign-in flag before launching sign-out, so the sign-in screen
			// receives false.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			launchBroadcastSignOut();
		}

		if (v == dialogCancelButton) {
			logoutDialog.dismiss();
		}
		if (v == dialogLogoutButton) {
			// Order here: the flag is cleared, the dialog dismissed and the sign-in screen
			// started, and only then is the sign-out request sent, with this activity as its
			// callback.
			Constants.SingInChecking.CHECK_SIGN_IN = false;
			logoutDialog.dismiss();
			launchBroadcastSignOut();
			processSignoutRequest();
		}
		if (v == gpsCancelButton) {
			gpsDialog.dismiss();
		}
		if (v == gpsOkButton) {
			// Opens the system location settings so the user can turn GPS on; the dialog is
			// dismissed afterwards.
			final Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(callGPSSettingIntent);
			gpsDialog.dismiss();
		}

		if (v == getDirectionButton || v == locationNameLayout) {
			final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			// Only the GPS provider is checked; if it is off the GPS dialog appears and no lookup
			// happens.
			final boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!isGPSEnabled) {

				showGPSAlertDialog(this);
			} else {
				final ArrayList<Double> list = getCurrentLatitudeLongitudeLocation();
				// An empty list means no enabled provider had a last known fix.
				if (list.size() == 0) {
					mainLayout.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "Cannot determine your current location",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the first pair is used, so the first provider in the list that had a
					// fix supplies the start point.
					final double latInt = list.get(0);
					final double lonInt = list.get(1);

					// Builds a directions URL with the current position as start and the location
					// as destination, e.g. saddr=40.71,-74.0&daddr=40.75,-73.98; the destination
					// uses raw degrees, not microdegrees.
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr="
							+ latInt + "," + lonInt + "&daddr=" + locationObj.getLatitude() + "," + locationObj.getLongitude()));
					startActivity(intent);
				}
			}

		}
	}

	/**
	 * To handle Signoff.
	 */
	private void processSignoutRequest() {
		// Sends the request only when the sign-in reply and the user are both present and the
		// network is reachable; the empty token defaults are replaced from the reply before they
		// are used.
		String accessToken = "";
		String sessionToken = "";
		String programId = "";
		if (aSignInReplyVO != null) {
			accessToken = aSignInReplyVO.getAccountToken();
			sessionToken = aSignInReplyVO.getSessionToken();
			programId = aSignInReplyVO.getProgramId();
			final AbstractRequestVO aSignoutRequestVO = new SignOutRequestVO(accessToken, sessionToken, programId);
			if (null != aSignoutRequestVO) {
				// The user becomes the principal that produces the request's value pairs.
				final IPrincipal aPrincipal = (anUser != null && anUser instanceof User) ? anUser : null;

				// If the User has signed in
				if (null != aPrincipal) {
					// Connectivity is checked first; without it the screen switches to the error
					// page instead of sending.
					final ConnectionUtils connection = new ConnectionUtils(getApplicationContext());
					if (null != connection) {

						// Check for Network Connectivity
						if (connection.checkConnectivity()) {
							// Set up Constants to pass Async Callback details
							final AsynchronousTaskExecutor asyncTaskExecutor = (AsynchronousTaskExecutor) new AsynchronousTaskExecutor(
									this, aSignoutRequestVO.valuePairs(aPrincipal), Constants.SignOutRequest.KEY_SIGN_OUT,
									userAgent, getString(R.string.mobile_mediation_service_endpoint)).execute();

							// The executor is built with this activity as callback, the sign-out
							// key as api name and the endpoint from a string resource.
							if (null != asyncTaskExecutor)
								Log.d(TAG, "Async task executed");
						}

						// No Network Connectivity
						else {

							// Display Internet Connectivity Error Message

							progressBarLocationDetail.setVisibility(View.INVISIBLE);
							// Offline case: the map content is hidden and the error page shown
							// with the internet-connection message.
							mainLayout.setVisibility(View.GONE);
							errorLayout.setVisibility(View.VISIBLE);
							errorTitleText.setText(getResources().getString(R.string.error_title));

							final String key = Constants.ErrorCode.ERROR_CODE_PREFIX
									+ Constants.ErrorCode.ERROR_CODE_INTERNET_CONNECTION;
							// The message resource is found by name: the error-code prefix plus
							// the internet-connection code, looked up as a string in this package.
							final int resId = getResources().getIdentifier(key, "string", getPackageName());
							final String errorMessage = getResources().getString(resId);

							errorMessageText.setText(errorMessage);

						}
					}
				}
			}
		}
	}

	/**
	 * Show LogoutDialog
	 * 
	 * @param context
	 */
	private void showLogoutDialog(final Activity context) {
		// Builds a new dialog on each call and stores its buttons in fields so onClick can
		// recognise them, replacing any earlier dialog's buttons.
		logoutDialog = new Dialog(context);
		logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logoutDialog.setContentView(R.layout.logout_panel);
		dialogCancelButton = (Button) logoutDialog.findViewById(R.id.logout_cancel_button);
		dialogLogoutButton = (Button) logoutDialog.findViewById(R.id.logout_ok_button);
		final TextView logoutMessage = (TextView) logoutDialog.findViewById(R.id.signOutMessage);
		// The message resource is parsed as HTML, so any markup in it is rendered.
		logoutMessage.setText(Html.fromHtml(getResources().getString(R.string.logout_message)));
		dialogCancelButton.setOnClickListener(this);
		dialogLogoutButton.setOnClickListener(this);
		logoutDialog.show();
	}

	/**
	 * Show GPS Enable/Disable Dialog
	 * 
	 * @param context
	 */
	private void showGPSAlertDialog(final Activity context) {
		gpsDialog = new Dialog(context);
		gpsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gpsDialog.setContentView(R.layout.gps_dialog);
		// Not cancelable, so the user must choose one of its two buttons.
		gpsDialog.setCancelable(false);

		gpsCancelButton = (Button) gpsDialog.findViewById(R.id.gps_cancel_button);
		gpsOkButton = (Button) gpsDialog.findViewById(R.id.gps_ok_button);
		gpsCancelButton.setOnClickListener(this);
		gpsOkButton.setOnClickListener(this);

		gpsDialog.show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Tells the maps framework that no route is displayed on this map.
		return false;
	}

	/***
	 * Displays responses of the Logout Request.
	 */
	@Override
	public void taskComplete(final String httpResponse, final String apiName) {
		// Blank replies do nothing. A sign-out reply is only logged. Any other reply starting with
		// the NOK marker is split on the pipe, its second field names an error code whose cached
		// content becomes the error text, and then the map content is hidden and the error page
		// shown.
		final ErrorCache anErrorCache = ErrorCache.getInstance();

		if (StringUtils.isNotBlank(httpResponse))

			if (apiName.equals(Constants.SignOutRequest.KEY_SIGN_OUT)) {
				Log.d(TAG, "SignOut API Response");
			}

			else if (httpResponse.startsWith(Constants.Common.NOK)) {

				// A reply whose second field is 105 gives the lookup key error-code prefix plus
				// "105"; with fewer than two fields or a blank second field the message text stays
				// unchanged but the error page still appears.
				final String[] parts = StringUtils.split(httpResponse, Constants.Common.PIPE_AS_DELIMITER);

				if (null != parts && parts.length > 1 && StringUtils.isNotBlank(parts[1])) {

					Object anErrorObj = anErrorCache.fetch(Constants.ErrorCode.ERROR_CODE_PREFIX + parts[1]);
					if (null == anErrorObj) {
						// On a cache miss a Bootstrapper is created before the cache is queried a
						// second time.
						final Bootstrapper aBootstrapper = new Bootstrapper(this);
						anErrorObj = ErrorCache.getInstance().fetch(Constants.ErrorCode.ERROR_CODE_PREFIX + parts[1]);

						if (anErrorObj instanceof Error) {

							final Error anError = (Error) anErrorObj;
							if (null != anError)
								errorMessageText.setText(anError.getContent());
						}
					} else {
						if (anErrorObj != null && anErrorObj instanceof Error) {

							final Error anError = (Error) anErrorObj;
							if (null != anError)
								errorMessageText.setText(anError.getContent());

						}

					}
				}
				progressBarLocationDetail.setVisibility(View.INVISIBLE);
				mainLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * Byte responses are not used by this screen.
	 */
	@Override
	public void taskComplete(final byte[] bytes, final String apiSource, final String requestUrl) {

	}

	/**
	 * Broadcasts the sign-out action, then opens the sign-in screen with the current shared flag,
	 * which both callers set to false first; the transition has no enter animation and uses
	 * right_left as the exit animation.
	 */
	private void launchBroadcastSignOut() {
		final Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(Constants.Common.BROADCAST_RECEIVER_SIGNOUT);
		this.sendBroadcast(broadcastIntent);
		final Intent signInIntent = new Intent(this, SignInActivity.class);
		signInIntent.putExtra("SignIn", Constants.SingInChecking.CHECK_SIGN_IN);
		startActivity(signInIntent);
		overridePendingTransition(0, R.anim.right_left);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters every listener from location lookups before the activity is destroyed, so
		// none keeps receiving updates.
		final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		for (final LocationListener listener : locationListeners) {
			locationManager.removeUpdates(listener);
		}
		locationListeners.clear();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Menu opens the sliding menu; Back closes the menu if it is open and otherwise goes back.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getSlidingMenu().showBehind();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && getSlidingMenu().isBehindShowing()) {
			getSlidingMenu().showAbove();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}

		// Back is always reported as handled; other keys fall through to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

}
