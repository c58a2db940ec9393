package com.obrelia.moneynetwork.util;

/**
 * Number parsing, handed on to commons-lang3.
 */
public final class NumberUtils {

    private NumberUtils() {
        new AssertionError("never initialise!");
    }

    /**
     * The int value of str, or 0 when str is null or not an int.
     */
    public static int toInt(String str) {
        return org.apache.commons.lang3.math.NumberUtils.toInt(str);
    }
}
