/*
 * Requests a new attempt on an existing transaction, named by transactionId, through the
 * CreateTransactionAttempt method.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.CreateTransactionAttemptResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class CreateTransactionAttemptRequest extends BaseRequest {

	public String transactionId;
	
	@Override
	public String getMethodName() {
		return "CreateTransactionAttempt";
	}
	
	/**
	 * The reply is read as CreateTransactionAttemptResponse rather than the type BaseRequest
	 * supplies.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return CreateTransactionAttemptResponse.class;
	}
	
}
