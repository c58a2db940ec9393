package com.tordaria.ingosdk.android.manager;

/**
 * Turns a request object into JSON. The SDK's caller hands its implementation to
 * IngoSdkManager.initIngoSdk.
 */
public interface JsonSerializer {

	String serializeJsonObject(Object jsonObject);

}
