package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.ValidateImagesResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Asks the server to check the images uploaded for an attempt against the entered amount. The
 * reply is a ValidateImagesResponse.
 */
public final class ValidateImagesRequest extends RequestContainingGeoLocation {

	public String transactionAttemptId;

	/**
	 * Check amount in pennies
	 */
	public long amount;

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return ValidateImagesResponse.class;
	}

	@Override
	public String getMethodName() {
		return "ValidateImages";
	}

}
