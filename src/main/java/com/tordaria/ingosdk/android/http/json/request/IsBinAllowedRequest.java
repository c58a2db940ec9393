/*
 * Asks through IsBinAllowed whether the given card bin number is permitted.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * IsBinAllowed request
 * 
 */
public final class IsBinAllowedRequest extends BaseRequest {

	/** The bin number of the card being added */
	public String binNumber;

	/**
	 * Answer comes back as a BooleanResponse, the same reply type used by the session and
	 * customer-exists checks.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return BooleanResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "IsBinAllowed";
	}
	
}
