package com.obrelia.moneynetwork.util;

/**
 * Null-safe object comparison, handed on to commons-lang3.
 */
public final class ObjectUtils {

    private ObjectUtils() {
        new AssertionError("never initialise!");
    }

    /**
     * False when both are null or equal, true otherwise.
     */
    public static boolean notEqual(Object object1, Object object2) {
        return org.apache.commons.lang3.ObjectUtils.notEqual(object1, object2);
    }
}
