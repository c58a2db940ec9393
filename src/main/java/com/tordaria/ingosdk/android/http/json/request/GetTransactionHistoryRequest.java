package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.TransactionSearchResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetTransactionHistory request
 * 
 *
 */
public final class GetTransactionHistoryRequest extends BaseRequest {

	/**
	 * Transaction reference number used for paging
	 */
	public String pagingTransactionReferenceNumber;

	/**
	 * Number of transactions per page
	 */
	public int pageSize;
	
	/**
	 * If you only want to search for transactions deposited to a particular card
	 */
	public String cardId;
	
	/**
	 * If you only want to search for a particular transaction
	 */
	public String transactionId;
	
	/**
	 * Progress text shown while the history loads.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_fetching_transaction_history);
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		// Results come back as a TransactionSearchResponse. pageSize is an int, so leaving it
		// unset sends 0.
		return TransactionSearchResponse.class;
	}
	

	@Override
	public String getMethodName() {
		// Sent verbatim as the remote method name.
		return "GetTransactionHistory";
	}
	
}
