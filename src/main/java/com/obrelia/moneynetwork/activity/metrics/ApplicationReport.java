/*
 * Holds one AppMeasurement for the given activity, built from that activity's Application, so
 * callers share it through the getter instead of creating their own.
 */
package com.obrelia.moneynetwork.activity.metrics;

import android.app.Activity;

import com.omniture.AppMeasurement;

// used For omniture measurement
public class ApplicationReport {
    Activity anActivity;
    private AppMeasurement anAppMeasurement;
    
    public ApplicationReport(Activity activity) {
        anActivity = activity;
        anAppMeasurement=new AppMeasurement(anActivity.getApplication() );
        
    }
    
    public AppMeasurement getAppMeasurement() {
        return anAppMeasurement;
    }

   
    
    
}
