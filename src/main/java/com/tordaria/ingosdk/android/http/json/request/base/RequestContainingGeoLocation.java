package com.tordaria.ingosdk.android.http.json.request.base;

/**
 * A request sent with the device's location and device fingerprint; the API call task fills them
 * in just before sending. A value that cannot be had is left out (null).
 */
public abstract class RequestContainingGeoLocation extends BaseRequest {

	private static final long serialVersionUID = 1L;

	public Double latitude;

	public Double longitude;

	/**
	 * Device fingerprint from the caller's IovationHelper
	 */
	public String iovationBlackbox;

}
