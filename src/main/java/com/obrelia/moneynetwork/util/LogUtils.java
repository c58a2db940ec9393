package com.obrelia.moneynetwork.util;

/**
 * The class for logging utilities
 * 
 */
public class LogUtils {
    /**
     * Don't initialise!
     */
    private LogUtils() {
        new AssertionError("never initialise!");
    }
}
