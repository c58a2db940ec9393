/*
 * Sign-in through the AuthenticateCustomerWithFacebook method, carrying a Facebook auth token
 * alongside email and password plus the inherited geolocation fields, and expecting a
 * MobileAuthResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public final class AuthenticateCustomerWithFacebookRequest extends RequestContainingGeoLocation {

	public String facebookAuthToken;
	
	public String email;
	
	public String password;
	
	@Override
	public String getProgressMessage(Context context) {
		// Reuses the progress text of the plain email sign-in, so both sign-in paths show the same
		// message.
		return context.getString(R.string.json_request_authenticate_customer);
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileAuthResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "AuthenticateCustomerWithFacebook";
	}
	
}
