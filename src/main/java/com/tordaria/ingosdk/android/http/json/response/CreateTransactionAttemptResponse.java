package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to CreateTransactionAttempt: value is the new attempt id.
 */
public class CreateTransactionAttemptResponse extends MobileStatusResponse {

	public String value;

}
