/*
 * Fetches the privacy policy through GetPrivacyPolicy with no parameters of its own; the reply is
 * read as PrivacyPolicyResponse and no progress message is overridden.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PrivacyPolicyResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetPrivacyPolicyRequest extends BaseRequest {

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return PrivacyPolicyResponse.class;
	}

	@Override
	public String getMethodName() {
		return "GetPrivacyPolicy";
	}

}
