package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * Cancels the deposit in progress.
 */
public final class CancelTransactionRequest extends BaseRequest {

	public String transactionId;

	/**
	 * Where the customer cancelled from, e.g. "CANCEL_BEFORE_CHECK" or "CANCEL_ON_FRANKING"
	 */
	public String cancellingWhere;

	/**
	 * Optional note sent with the cancellation
	 */
	public String message;

	@Override
	public String getMethodName() {
		return "CancelTransaction";
	}

}
