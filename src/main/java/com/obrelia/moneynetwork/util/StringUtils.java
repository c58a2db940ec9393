package com.obrelia.moneynetwork.util;

/**
 * Null-safe String checks and operations, handed on to commons-lang3.
 */
public final class StringUtils {

    private StringUtils() {
        new AssertionError("never initialise!");
    }

    /**
     * True for null and "" only; " " is not empty.
     */
    public static boolean isEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isEmpty(cs);
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(cs);
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isBlank(cs);
    }

    public static boolean isNotBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(cs);
    }

    /**
     * Upper case in the default locale; null gives null.
     */
    public static String upperCase(String str) {
        return org.apache.commons.lang3.StringUtils.upperCase(str);
    }

    /**
     * Splits on any of the separator characters. Adjacent separators count as one, so no empty
     * tokens are returned: "N||" gives ["N"]. Null gives null.
     */
    public static String[] split(String str, String separatorChars) {
        return org.apache.commons.lang3.StringUtils.split(str, separatorChars);
    }

    /**
     * Replaces every occurrence of searchString; a null or empty argument leaves text unchanged.
     */
    public static String replace(String text, String searchString, String replacement) {
        return org.apache.commons.lang3.StringUtils.replace(text, searchString, replacement);
    }
}
