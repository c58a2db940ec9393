/*
 * Tests the location finder, from the side menu's menuATM item through ATMMainActivity to a
 * location-type row that opens SwitchLocationActivity. From there a search runs either near the
 * device (searchNear grants location permissions, sets a simulated fix and taps locationLayout) or
 * by address on MapAddressActivity (search fills the ZIP, address, city and optional state).
 * results checks MapLocationActivity's title, builds every row as "name distance" and requires one
 * map overlay item per row. Error tests check the no-result message, toast and the offline error
 * page.
 */
package com.obrelia.moneynetwork.activity.locate.atm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.obrelia.moneynetwork.AppTestSupport;
import com.obrelia.moneynetwork.R;
import com.obrelia.moneynetwork.cache.StateCache;
import com.obrelia.moneynetwork.vo.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * ATMs & more: from the side menu's ATMs entry, search the location service's replacement
 * near the device, by ZIP and by address/city/state; the list and map of the results; the detail
 * screen's directions.
 */
public class LocateAtmTest extends AppTestSupport {

	/** Side menu's ATMs entry, then the row of a location type (ATMs, check cashing, reload). */
	private SwitchLocationActivity openType(int row) throws Exception {
		signInReturning().findViewById(R.id.menuATM).performClick();
		next(ATMMainActivity.class).findViewById(row).performClick();
		return next(SwitchLocationActivity.class);
	}

	/** "Search by address or ZIP code" of that type; types the fields and taps Search. */
	private MapAddressActivity search(int row, String zip, String address, String city, String stateCode) throws Exception {
		// Opens the address form for the chosen type; blank strings are typed as they are, and a
		// null stateCode leaves the state unchosen.
		openType(row).findViewById(R.id.enterZipAddress).performClick();
		MapAddressActivity screen = next(MapAddressActivity.class);
		((EditText) screen.findViewById(R.id.zipAddress)).setText(zip);
		((EditText) screen.findViewById(R.id.enterAddress)).setText(address);
		((EditText) screen.findViewById(R.id.enterCity)).setText(city);
		if (stateCode != null) {
			screen.findViewById(R.id.enterState).performClick();
			// The state list is clicked at the position of the code in StateCache's list for this
			// screen, so the picker rows must follow the cache's order. A code that is not there
			// gives indexOf -1.
			List<String> codes = new ArrayList<String>();
			for (State state : StateCache.getInstance().getStateList(screen)) {
				codes.add(state.getKey());
			}
			click(screen.findViewById(R.id.mapStateList), codes.indexOf(stateCode));
		}
		screen.findViewById(R.id.atmSearchButton).performClick();
		return screen;
	}

	private static void click(ListView list, int position) {
		// Builds the row from the adapter and passes the position as both position and id, so the
		// list's item click handler runs without any laid-out child views.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The results screen: its title, and each row of its list as "name distance unit". */
	private static MapLocationActivity results(int title, String... rows) {
		MapLocationActivity map = next(MapLocationActivity.class);
		assertEquals(map.getString(title), ((TextView) map.findViewById(R.id.headerscreentext)).getText().toString());
		ListView list = map.findViewById(R.id.mapDetailsList);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows come from getView for every adapter position rather than from visible children,
			// so each result is checked no matter how much the list shows.
			View row = list.getAdapter().getView(i, null, list);
			shown.add(((TextView) row.findViewById(R.id.AddressName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.AddressDistance)).getText());
		}
		assertEquals(Arrays.asList(rows), shown);
		MapView mapView = map.findViewById(R.id.mapview);
		// The first overlay must hold exactly as many items as the list has rows, one marker per
		// result.
		assertEquals(rows.length, ((ItemizedOverlay<?>) mapView.getOverlays().get(0)).size());
		return map;
	}

	/** Lets the app read the device's location, puts the device there and taps "Near my location". */
	private static void searchNear(SwitchLocationActivity switchLocation, double latitude, double longitude) {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted before the fix is simulated and before the tap, so the app can
		// read the location when the tap asks for it.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		switchLocation.findViewById(R.id.locationLayout).performClick();
	}

	@Test
	public void checkCashingNearTheDeviceThenDirections() throws Exception {
		// Results are expected nearest first, with distances in miles to two decimals.
		searchNear(openType(R.id.locateCheckCashingLayout), 40.758, -73.9855);
		Application app = RuntimeEnvironment.getApplication();

		MapLocationActivity map = results(R.string.check_Cashing_title, "Midtown Check Cashing 0.21 Miles",
				"Harlem Check Cashing 4.02 Miles");
		click(map.findViewById(R.id.mapDetailsList), 0);
		LocationSingleMapDetailActivity detail = next(LocationSingleMapDetailActivity.class);
		assertEquals("Midtown Check Cashing", ((TextView) detail.findViewById(R.id.locationNameText)).getText().toString());
		detail.findViewById(R.id.getDirectionButton).performClick();
		Intent directions = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The directions URL uses the device position exactly as passed to searchNear as saddr and
		// the chosen location's coordinates as daddr.
		assertEquals("http://maps.google.com/maps?saddr=40.758,-73.9855&daddr=40.7566,-73.989",
				directions.getDataString());
	}

	@Test
	public void atmsByZipNearestFirst() throws Exception {
		// ZIP only; address and city stay blank and no state is chosen.
		search(R.id.locateATMLayout, "10004", "", "", null);
		results(R.string.atms_title, "Battery Park ATM 0.07 Miles", "Bryant Park ATM 3.79 Miles",
				"Times Square ATM 4.03 Miles");
	}

	@Test
	public void reloadByAddressCityAndState() throws Exception {
		search(R.id.locateRelodLayout, "", "400 E Randolph St", "Chicago", "IL");
		results(R.string.cash_reload_title, "Lakeshore Reload Center 0.09 Miles");
	}

	@Test
	public void searchWithNoResultShowsItsMessage() throws Exception {
		// A ZIP with no results shows atm_location_error on the form, and no results screen is
		// started.
		MapAddressActivity screen = search(R.id.locateATMLayout, "82001", "", "", null);
		TextView message = screen.findViewById(R.id.atmErrorText);
		idleUntil("the no-result message", () -> screen.getString(R.string.atm_location_error).equals(message.getText().toString()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void nearbySearchWithNoResultKeepsTheScreenShown() throws Exception {
		SwitchLocationActivity screen = openType(R.id.locateATMLayout);
		// A fix with nothing nearby is expected to show the message as a toast while the type
		// screen's mainPage stays visible.
		searchNear(screen, 64.8, -147.7);
		idleUntil("the no-result message", () -> screen.getString(R.string.atm_location_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mainPage).getVisibility());
	}

	@Test
	public void offlineSearchThenTryAgainFindsTheAtms() throws Exception {
		openType(R.id.locateATMLayout).findViewById(R.id.enterZipAddress).performClick();
		MapAddressActivity screen = next(MapAddressActivity.class);
		type(screen, R.id.zipAddress, "10004");
		// Keeps the current network info, then clears it so the search sees no connection and
		// shows errorPage at once, without idling.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.atmSearchButton).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.errorPage).getVisibility());
		// Restores the network before Try again, which is expected to give the same three ZIP
		// results as atmsByZipNearestFirst.
		shadowOf(cm).setActiveNetworkInfo(online);
		screen.findViewById(R.id.tryAgainButton).performClick();
		results(R.string.atms_title, "Battery Park ATM 0.07 Miles", "Bryant Park ATM 3.79 Miles", "Times Square ATM 4.03 Miles");
	}
}
