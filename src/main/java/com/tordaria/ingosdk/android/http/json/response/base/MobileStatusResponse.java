package com.tordaria.ingosdk.android.http.json.response.base;

/**
 * Base of every reply of the SDK's service. An errorCode of 0 means success; any other code is a
 * failure described by errorMessage.
 */
public class MobileStatusResponse {

	/**
	 * The service could not be reached, or its reply could not be read.
	 */
	public static final int ERROR_CODE_SERVICE_UNAVAILABLE = -1337;

	public int errorCode;

	public String errorMessage;

}
