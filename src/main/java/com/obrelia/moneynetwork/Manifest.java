/*
 * Holds the name of the app's custom C2D_MESSAGE permission for use in code.
 */
package com.obrelia.moneynetwork;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obrelia.moneynetwork.permission.C2D_MESSAGE";
    }
}
