package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * AuthenticatePartnerSSO request
 * 
 *
 */
public final class AuthenticatePartnerSSORequest extends BaseRequest {

	/**
	 * Partner name
	 */
	public String partner;
	
	/**
	 * The partner's connect id
	 */
	public String partnerConnectId;
	
	/**
	 * The SSO token with which to authenticate the customer
	 */
	public String ssoToken;
	
	/**
	 * Mobile device type (iPhone, Android, etc)
	 */
	public String device;
	
	/**
	 * Mobile device OS version
	 */
	public String platformVersion;
	
	/**
	 * Mobile device platform (iOS, Android, etc)
	 */
	public String platform;
	
	/**
	 * Application version
	 */
	public String appVersion;
	
	/**
	 * Shows the generic connecting text while the request runs.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_connecting);
	}
	
	/**
	 * This class extends BaseRequest, not the geolocation base, and nothing here fills the device,
	 * platform or version fields.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileAuthResponse.class;
	}
	
	@Override
	public String getMethodName() {
		// Casing differs from the class name, and the string is sent exactly as written.
		return "AuthenticatePartnerSso";
	}
	
}
