/*
 * Sends a promo code against a transaction and card through the AddPromoCode method, showing the
 * apply-promo progress text while it runs, and expects a PersistStatusResponse back.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class AddPromoRequest extends BaseRequest {

	public String promoCode;
	
	public String transactionId;
	
	public String cardId;
	
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_apply_promo);
	}
	
	@Override
	public String getMethodName() {
		return "AddPromoCode";
	}
	
	/**
	 * Names PersistStatusResponse as the reply type for this call in place of the one BaseRequest
	 * supplies.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return PersistStatusResponse.class;
	}
	
}
