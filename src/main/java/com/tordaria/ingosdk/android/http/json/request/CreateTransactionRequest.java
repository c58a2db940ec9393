/*
 * Starts a transaction through the CreateTransaction method and expects a TransactionResponse. It
 * declares no request fields of its own, so the body holds only what RequestContainingGeoLocation
 * and its bases define.
 */
package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.TransactionResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * CreateTransaction request
 * 
 */
public final class CreateTransactionRequest extends RequestContainingGeoLocation {

	/**
	 * Fixed id for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1345393224885143743L;

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return TransactionResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "CreateTransaction";
	}
	
}
