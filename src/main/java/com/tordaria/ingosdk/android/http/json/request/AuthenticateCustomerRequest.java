/*
 * Email-and-password sign-in sent as the AuthenticateCustomer method. It inherits geolocation
 * fields from its base class, shows the authenticate-customer progress text and names
 * MobileAuthResponse as its reply type.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * AuthenticateCustomer request
 * 
 *
 */
public final class AuthenticateCustomerRequest extends RequestContainingGeoLocation {

	/**
	 * Email address of the customer
	 */
	public String email;
	
	/**
	 * Password of the customer
	 */
	public String password;
	
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_authenticate_customer);
	}
	
	/**
	 * MobileAuthResponse is also the reply type named by the Facebook sign-in and enrollment
	 * requests in this package.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileAuthResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "AuthenticateCustomer";
	}
	
}
