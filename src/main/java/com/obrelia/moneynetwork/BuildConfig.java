package com.obrelia.moneynetwork;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
