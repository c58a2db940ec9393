package com.obrelia.moneynetwork.util;

import java.util.Locale;

/**
 * Locale parsing, handed on to commons-lang3.
 */
public final class LocaleUtils {

    private LocaleUtils() {
        new AssertionError("never initialise!");
    }

    /**
     * Parses the Locale.toString form, such as "en_US" or "es".
     *
     * @throws IllegalArgumentException if the text is not a valid locale
     */
    public static Locale toLocale(String str) {
        return org.apache.commons.lang3.LocaleUtils.toLocale(str);
    }
}
