/*
 * Fetches application properties through the GetApplicationProperties method, sending no
 * parameters of its own, and reads the reply as a StringListResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.StringListResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetApplicationProperties request
 * 
 *
 */
public final class GetApplicationPropertiesRequest extends BaseRequest {

	/**
	 * Shows the generic connecting string, the same one the registered-cards request uses, rather
	 * than an operation-specific message.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_connecting);
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return StringListResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetApplicationProperties";
	}
	
}
