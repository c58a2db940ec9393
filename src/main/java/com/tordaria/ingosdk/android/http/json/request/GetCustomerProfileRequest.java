/*
 * Fetches the customer profile through GetCustomerProfile and reads it as MobileCustomerResponse;
 * GetCustomerProfileWebApiRequest sends the same method name with a different reply type.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCustomerResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetCustomerProfile request
 *
 */
public final class GetCustomerProfileRequest extends BaseRequest {
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileCustomerResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetCustomerProfile";
	}
	
}
