package com.pridalia.moneynetwork.manager;

import android.util.Log;

import com.tordaria.ingosdk.android.manager.AnalyticsHelper;

/**
 * Hands the check-deposit SDK's screen views on to the app's log; the app has no analytics
 * service of its own in this build.
 */
public final class IngoGoogleAnalyticsHelper implements AnalyticsHelper
{
    private static final String TAG = "IngoAnalytics";

    @Override
    public void trackScreenView(String screenName)
    {
        Log.i(TAG, "Screen view: " + screenName);
    }
}
