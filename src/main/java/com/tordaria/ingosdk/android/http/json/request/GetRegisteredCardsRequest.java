/*
 * Lists registered cards through GetRegisteredCards, sending no parameters of its own, and reads
 * the reply as MobileCardResponse.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetRegisteredCards request
 * 
 *
 */
public final class GetRegisteredCardsRequest extends BaseRequest {
	
	/**
	 * Uses the shared connecting string, the same one the application-properties request shows.
	 */
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_connecting);
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileCardResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetRegisteredCards";
	}
	
}
