/*
 * Maps the device's active network to a short label such as "WIFI", "4G" or "NA". The method first
 * rules out having no connection, then non-mobile transports. Only then does it map the mobile
 * subtype through a fixed table. Any exception along the way also gives "NA", so callers always
 * get a label.
 */
package com.valdafen.ss2_android_sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectivityInfo {

    /**
     * Class of the active network: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" for an unknown mobile
     * type, "OTHER" for other transports, or "NA" when there is no connection or it cannot be read.
     * Never null.
     */
    public static String getNetworkClass(Context context) {
        // Every failure ends in the catch below as "NA"; a null context, for instance, throws on
        // getSystemService and returns "NA".
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network, not as an
            // error.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that is present but not yet connected counts as no connection.
            if (info == null || !info.isConnected()) {
                return "NA";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // Only mobile networks reach the subtype switch; an Ethernet connection, for example,
            // returns "OTHER" here.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "OTHER";
            }
            // The subtype is a TelephonyManager NETWORK_TYPE constant; each case group falls
            // through to its generation label.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                // IWLAN is counted as 4G together with LTE.
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                // Any subtype not listed, including NETWORK_TYPE_UNKNOWN, is reported as a generic
                // "MOBILE".
                default:
                    return "MOBILE";
            }
        } catch (Exception e) {
            return "NA";
        }
    }
}
