package com.obrelia.moneynetwork.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Utility class used to check for network connectivity
 */
public class ConnectionUtils {

    private ConnectivityManager aConnectivityManager = null;

    private NetworkInfo anActiveNetworkInfo = null;

    /**
     * Constructor to initialise private variables within this utility class
     */
    public ConnectionUtils(final Context aContext) {
        aConnectivityManager = (ConnectivityManager) aContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is captured once here, so later checks on this instance don't see changes.
        if (null != aConnectivityManager)
            anActiveNetworkInfo = aConnectivityManager.getActiveNetworkInfo();
    }

    /**
     * Check if there is an active network
     *
     * @return True or False
     */
    public final boolean checkConnectivity() {
        // This is true whenever an active network exists, even one still connecting.
        // getNetworkTypeName also requires isConnected().
        return null == anActiveNetworkInfo ? Boolean.FALSE.booleanValue() : Boolean.TRUE.booleanValue();
    }

    /**
     * Get the network connectivity type
     *
     * @return Network connectivity type value
     */
    public final int getConnectivityType() {
        // -1 means there is no active network.
        return null != anActiveNetworkInfo ? anActiveNetworkInfo.getType() : -1;
    }

    /**
     * Get the network connectivity type name
     *
     * @return Network connectivity type name
     */
    public final String getNetworkTypeName() {
        String networkTypeName = "";
        // This returns an empty string, not null, when the network is absent or not yet connected.
        if ((null != anActiveNetworkInfo) && anActiveNetworkInfo.isConnected()) {
            networkTypeName = anActiveNetworkInfo.getTypeName();
        }
        return networkTypeName;
    }
}
