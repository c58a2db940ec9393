/*
 * Asks through CheckIfCustomerExists whether a customer matching the given ssn and email values
 * exists; the answer comes back as a BooleanResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.BooleanResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class CheckIfCustomerExistsRequest extends BaseRequest {

	public String ssn;
	
	public String email;
	
	/**
	 * No progress message is overridden, so whatever BaseRequest supplies applies.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return BooleanResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "CheckIfCustomerExists";
	}
	
}
