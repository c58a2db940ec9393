package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

/**
 * Reply to GetTransactionHistory: the matching deposits, newest first.
 */
public class TransactionSearchResponse extends MobileStatusResponse {

	public List<TransactionData> transactions;

}
