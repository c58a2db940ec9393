/*
 * A status reply carrying the transaction the server created.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to CreateTransaction: the new transaction.
 */
public class TransactionResponse extends MobileStatusResponse {

	/**
	 * Its transactionId is the field that PersistTransactionAndGetFee, SubmitTransaction and
	 * CancelTransaction requests take.
	 */
	public TransactionData transactionData;

}
