/*
 * Checks through IsSessionValid whether the session is still valid, sending no fields of its own
 * and reading the answer as a BooleanResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * IsSessionValid request
 * 
 *
 */
public final class IsSessionValidRequest extends BaseRequest {
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return BooleanResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "IsSessionValid";
	}
	
}
