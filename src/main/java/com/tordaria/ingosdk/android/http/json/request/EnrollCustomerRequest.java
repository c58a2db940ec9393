/*
 * Registers a new customer through EnrollCustomer, sending a Customer and a referrer code with the
 * inherited geolocation fields, and expects a MobileAuthResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class EnrollCustomerRequest extends RequestContainingGeoLocation {

	/**
	 * Holds the flat Customer model, not CustomerWebApi, so the body follows Customer's field
	 * names.
	 */
	public Customer customer;
	
	public String referrerCode;
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileAuthResponse.class;
	}

	@Override
	public String getMethodName() {
		return "EnrollCustomer";
	}

}
