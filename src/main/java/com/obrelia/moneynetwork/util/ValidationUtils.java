package com.obrelia.moneynetwork.util;

/**
 * A Class containing some useful validation methods
 * 
 */
public class ValidationUtils {

    /**
     * Don't initialise!
     */
    private ValidationUtils() {
        new AssertionError("never initialise!");
    }

}
