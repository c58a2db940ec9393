package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.RequestContainingGeoLocation;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Saves the transaction with its amount and gets its fees. The reply is a PersistStatusResponse.
 */
public final class PersistTransactionAndGetFeeRequest extends RequestContainingGeoLocation {

	public String transactionId;

	/**
	 * Check amount in pennies
	 */
	public long amount;

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return PersistStatusResponse.class;
	}

	@Override
	public String getMethodName() {
		return "PersistTransactionAndGetFee";
	}

}
