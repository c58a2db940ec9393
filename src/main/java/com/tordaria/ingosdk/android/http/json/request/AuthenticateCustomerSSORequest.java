package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * AuthenticateCustomerSSO request
 * 
 *
 */
public final class AuthenticateCustomerSSORequest extends RequestContainingGeoLocation {

	/**
	 * The customer ID of the customer attempting to authenticate
	 */
	public String customerId;
	
	/**
	 * The SSO token with which to authenticate the customer
	 */
	public String ssoToken;
	
	@Override
	public String getProgressMessage(Context context) {
		// Shows the generic connecting text rather than the login message.
		return context.getString(R.string.json_request_connecting);
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		// Uses the same MobileAuthResponse as password login, so callers can handle both kinds of
		// login alike.
		return MobileAuthResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "AuthenticateCustomerSSO";
	}
	
}
