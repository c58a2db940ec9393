/*
 * Asks for the review status of one transaction through GetReviewStatus and reads the reply as
 * ReviewStatusResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Requests the review status of this transaction
 *
 */
public final class GetReviewStatusRequest extends BaseRequest {
	
	/**
	 * Identifies the transaction to check; it is the only field this class adds.
	 */
	public String transactionId;
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return ReviewStatusResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetReviewStatus";
	}
	
}
