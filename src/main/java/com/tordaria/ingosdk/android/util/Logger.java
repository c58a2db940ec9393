package com.tordaria.ingosdk.android.util;

import android.util.Log;

/**
 * Writes to the Android log, tagged with the simple name of the class it was made for.
 */
public final class Logger {

    private final String tag;

    public Logger(Class<?> loggingClass) {
        this.tag = loggingClass.getSimpleName();
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
