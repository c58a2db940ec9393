/*
 * Request whose reply class and progress string are chosen by the caller at construction instead
 * of being fixed per subclass.
 */
package com.tordaria.ingosdk.android.http.json.request;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GenericRestRequest extends BaseRequest {

	/**
	 * Marked transient so this and responseClass are left out of Java serialization; the
	 * initializer is overwritten by every constructor.
	 */
	transient int progressMessage = R.string.json_request_default;
	
	transient Class responseClass;
	
	public GenericRestRequest(final Class<? extends MobileStatusResponse> responseClass, int progressMessage) {
		this.responseClass = responseClass;
		this.progressMessage = progressMessage;
	}
	
	/**
	 * Falls back to the default progress string when the caller has none.
	 */
	public GenericRestRequest(final Class<? extends MobileStatusResponse> responseClass) {
		this(responseClass, R.string.json_request_default);
	}
	
	@Override
	public String getProgressMessage(Context context) {
		return context.getString(progressMessage);
	}
	
	@Override
	public String getMethodName() {
		// Returns null rather than a method name, unlike every other request class shown here.
		return null;
	}
	
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return this.responseClass;
	}
	
}
