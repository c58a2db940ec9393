/*
 * Fetches the terms and conditions through GetTermsAndConditions, sending no parameters of its
 * own.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetTermsAndConditions request
 * 
 *
 */
public final class GetTermsAndConditionsRequest extends BaseRequest {
	
	/**
	 * The reply is read as MobileTermsAndConditionsResponse; no progress message is overridden, so
	 * the BaseRequest one applies.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileTermsAndConditionsResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetTermsAndConditions";
	}
	
}
