package com.tordaria.ingosdk.android.manager;

/**
 * Receives the SDK's screen views. The SDK's caller hands its implementation to
 * IngoSdkManager.initIngoSdk.
 */
public interface AnalyticsHelper {

	void trackScreenView(String screenName);

}
