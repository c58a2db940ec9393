package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.StringResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetStaticContent request
 */
public final class GetStaticContentRequest extends BaseRequest {	
	/** The type of static content that needs to be retrieved from the server */
	public int staticContentType;

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		// staticContentType is sent as a plain int code, and the content comes back as a
		// StringResponse.
		return StringResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetStaticContent";
	}

}
