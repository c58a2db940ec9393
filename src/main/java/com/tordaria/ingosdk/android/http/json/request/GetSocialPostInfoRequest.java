package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.SocialPostResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetSocialPostInfo request
 * 
 * 
 */
public final class GetSocialPostInfoRequest extends BaseRequest {

	/**
	 * Id of the transaction to retrieve social post info for.
	 */
	public String transactionId;
	
	/**
	 * Social Network to retrieve post info for.
	 */
	public int socialNetwork;
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		// socialNetwork is sent as a plain int code. The reply is a SocialPostResponse.
		return SocialPostResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetSocialPostInfo";
	}
	
}
