package com.tordaria.ingosdk.android.manager;

import android.content.Context;

/**
 * Gives the device fingerprint (blackbox) sent with requests that carry a geo location. The SDK's
 * caller hands its implementation to IngoSdkManager.initIngoSdk.
 */
public interface IovationHelper {

	String generateIovationBlackbox(Context context);

}
