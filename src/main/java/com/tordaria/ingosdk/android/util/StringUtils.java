package com.tordaria.ingosdk.android.util;

import android.content.Context;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Utility functions for amounts shown as text
 */
public final class StringUtils {

    private StringUtils() {}

    /**
     * Formats a penny amount without the dollar sign: 123456 gives "1,234.56", -50 gives "-0.50".
     */
    public static String getDollarAmountStringFromPennyAmount(long pennies) {
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(BigDecimal.valueOf(pennies, 2));
    }

    /**
     * Formats a penny amount for display: 123456 gives "$1,234.56", -50 gives "-$0.50".
     */
    public static String getDollarAmountDisplayStringFromPennyAmount(Context context, long pennies) {
        if (pennies < 0) {
            return "-$" + getDollarAmountStringFromPennyAmount(-pennies);
        }
        return "$" + getDollarAmountStringFromPennyAmount(pennies);
    }
}
