package com.obrelia.moneynetwork.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * This class can used to get the Location of the device using the
 * LocationManager
 * 
 */
public class GeoUtils {

    private LocationManager aLocationManager = null;

    public GeoUtils(Context aContext) {
        aLocationManager = (LocationManager) aContext
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * To retrieve the GEO location from the device
     * 
     * @return the most recent last known location, or null if none
     */
    public Location getMostRecentLastKnownLocation() {
        Location aLocation = null;

        if (aLocationManager != null) {
            List<String> providers = aLocationManager
                    .getProviders(Boolean.TRUE);
            Location aLastKnownLocation = null;
            long lastKnownTime = 0L;

            for (String provider : providers) {
                aLastKnownLocation = aLocationManager
                        .getLastKnownLocation(provider);
                if (aLastKnownLocation != null
                        && aLastKnownLocation.getTime() > lastKnownTime) {
                    lastKnownTime = aLastKnownLocation.getTime();
                    aLocation = aLastKnownLocation;
                }
            }

            return aLocation;
        } else {
            return aLocation;
        }
    }
}
