/*
 * Reports whether this app's own process is currently in the foreground, using the ValdaFen
 * singleton's application context and ActivityManager's list of running processes.
 */
package com.valdafen.ss2_android_sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.valdafen.ss2_android_sdk.core.ValdaFen;

import java.util.List;

public class AppUtils {

    public static boolean isAppOnForeground() {
        boolean isInForeground = false;
        // Any exception, such as a null context, is swallowed, and the result is then false.
        try {
            Context context = ValdaFen.getInstance().getApplicationContext();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a process whose name equals the package name exactly counts.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.processName.equals(packageName)) {
                    isInForeground = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return isInForeground;
    }

}
