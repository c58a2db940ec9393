package com.tordaria.ingosdk.android.manager;

/**
 * The caller's analytics, handed to IngoSdkManager.initIngoSdk. The SDK reports nothing to it.
 */
public interface AnalyticsHelper {
}
