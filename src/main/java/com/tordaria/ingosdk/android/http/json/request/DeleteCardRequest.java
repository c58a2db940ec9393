/*
 * Removes a registered card, named by cardId, through the DeleteCard method while the delete-card
 * progress text is shown; no reply class is overridden.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;

/**
 * DeleteCard request
 * 
 *
 */
public final class DeleteCardRequest extends BaseRequest {

	/**
	 * ID of the card to delete
	 */
	public String cardId;
	
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_delete_card);
	}
	
	@Override
	public String getMethodName() {
		return "DeleteCard";
	}
	
}
