package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * AcceptTermsAndConditions request
 * 
 *
 */
public final class AcceptTermsAndConditionsRequest extends BaseRequest {

	/**
	 * Version of the terms and conditions being accepted
	 */
	public String version;
	
	/**
	 * ID of the terms and conditions being accepted
	 */
	public String termsAndConditionsId;
	
	/**
	 * Text shown to the user while the request is running.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_accept_terms_and_conditions);
	}
	
	@Override
	public String getMethodName() {
		// Name of the remote method this request invokes. Renaming it changes which call the
		// server receives.
		return "AcceptTermsAndConditions";
	}
}
