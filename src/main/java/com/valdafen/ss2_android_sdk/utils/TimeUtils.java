package com.valdafen.ss2_android_sdk.utils;

public class TimeUtils {

    /**
     * Sleeps the current thread; an interrupt ends the sleep early and stays set on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
