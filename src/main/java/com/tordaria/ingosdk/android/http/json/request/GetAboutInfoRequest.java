/*
 * Fetches about information through GetAboutInfo, sending no parameters of its own.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.GetAboutInfoResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetAboutInfoRequest extends BaseRequest {

	/**
	 * The reply is read as GetAboutInfoResponse; no progress message is overridden.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return GetAboutInfoResponse.class;
	}

	@Override
	public String getMethodName() {
		return "GetAboutInfo";
	}

}
