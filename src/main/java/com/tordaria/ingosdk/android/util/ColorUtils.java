package com.tordaria.ingosdk.android.util;

import android.graphics.Color;

/**
 * Utility functions for colours
 */
public final class ColorUtils {

    private ColorUtils() {}

    private static final Logger logger = new Logger(ColorUtils.class);

    /**
     * Converts a colour such as "#FFFFFF" or "FFFFFF" (also with alpha, "#80FFFFFF") to its int
     * value. A null or unreadable colour gives Color.TRANSPARENT.
     */
    public static int convertStringColorToInt(String color) {
        if (color == null || color.trim().length() == 0) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            logger.error("Could not read colour " + color, e);
            return Color.TRANSPARENT;
        }
    }
}
