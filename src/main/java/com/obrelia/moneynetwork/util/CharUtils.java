package com.obrelia.moneynetwork.util;

/**
 * Conversions between char and String, handed on to commons-lang3.
 */
public final class CharUtils {

    private CharUtils() {
        new AssertionError("never initialise!");
    }

    /**
     * The first character of str.
     *
     * @throws IllegalArgumentException if str is null or empty
     */
    public static char toChar(String str) {
        return org.apache.commons.lang3.CharUtils.toChar(str);
    }

    public static String toString(char ch) {
        return org.apache.commons.lang3.CharUtils.toString(ch);
    }
}
