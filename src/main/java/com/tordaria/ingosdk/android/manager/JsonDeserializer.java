package com.tordaria.ingosdk.android.manager;

/**
 * Turns a JSON reply into an object of the given type. The SDK's caller hands its implementation
 * to IngoSdkManager.initIngoSdk.
 */
public interface JsonDeserializer {

	<T> T deserializeJsonIntoType(String jsonString, Class<T> classType);

}
