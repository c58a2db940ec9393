/*
 * Mirrors the foreground activity into the ValdaFen singleton, which EventProvider reads for the
 * current activity name. Only resume and destroy have bodies; the other callbacks do nothing.
 */
package com.valdafen.ss2_android_sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valdafen.ss2_android_sdk.core.ValdaFen;

/**
 * Keeps ValdaFen's current activity up to date: the resumed one, cleared when it is destroyed.
 */
public class LifeCycleEventTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ValdaFen.getInstance().setActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity because a newer activity may already have resumed and replaced this
        // one, and clearing then would lose the current activity.
        if (ValdaFen.getInstance().getActivity() == activity) {
            ValdaFen.getInstance().setActivity(null);
        }
    }
}
