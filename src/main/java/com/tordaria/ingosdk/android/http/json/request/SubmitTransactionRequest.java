package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * Submits the persisted deposit for review with the chosen funds timing.
 */
public final class SubmitTransactionRequest extends BaseRequest {

	public String transactionId;

	/**
	 * 100 funds in minutes, 200 funds in days
	 */
	public int mobileTransactionTypeId;

	public String cardId;

	@Override
	public String getMethodName() {
		return "SubmitTransaction";
	}

}
