/*
 * Keeps one Google Analytics tracker in static fields that are shared by every caller, and sends
 * screen hits through it. configureGoogleAnalytics must run before sendScreen, because until then
 * mGaTracker is null and send throws a NullPointerException. Each configure call replaces both
 * static fields, sets the local dispatch period and flushes hits that are already queued.
 */
package com.obrelia.moneynetwork.activity.metrics;

import android.app.Activity;

import com.obrelia.moneynetwork.Constants;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsTracker {
    
    private static final String TRACKING_ID = Constants.Reports.GOOGLE_TRACKING_ID;
    private static final int GA_DISPATCH_PERIOD = 50; // in seconds

    //google Analytics
    public static GoogleAnalytics mGaInstance;    
    public static Tracker mGaTracker ;  
    
    public static void configureGoogleAnalytics(Activity activity) {
        
        // Get an instance of GA for respective Activity      
        mGaInstance = GoogleAnalytics.getInstance(activity);  
        mGaTracker = mGaInstance.getTracker(TRACKING_ID );
        // Queued hits are sent every 50 seconds instead of one by one, and dispatchLocalHits then
        // sends whatever is waiting right away.
        GAServiceManager.getInstance().setLocalDispatchPeriod(GA_DISPATCH_PERIOD);  
        GAServiceManager.getInstance().dispatchLocalHits(); 
   
    }
    
    public static void sendScreen(HashMap<String,String>screenname){
        mGaTracker.send(screenname );
    }

}
