/*
 * Sends the same GetCustomerProfile method as GetCustomerProfileRequest but reads the reply into
 * CustomerWebApiResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.CustomerWebApiResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetCustomerProfile request
 * 
 *
 */
public final class GetCustomerProfileWebApiRequest extends BaseRequest {
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return CustomerWebApiResponse.class;
	}
		
	/**
	 * Same method name as GetCustomerProfileRequest; only the response class tells the two apart.
	 */
	@Override
	public String getMethodName() {
		return "GetCustomerProfile";
	}
	
}
