package com.tordaria.ingosdk.android.http.json.request.base;

import android.content.Context;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.io.Serializable;

/**
 * Base of every request to the SDK's service. Its public fields are the request body; the reply is
 * read into getResponseClass().
 */
public abstract class BaseRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Whether a progress dialog with getProgressMessage is shown while the request runs. Transient,
	 * so it is not sent.
	 */
	public transient boolean showProgressMessage = true;

	/**
	 * Text shown to the user while the request is running.
	 */
	public String getProgressMessage(Context context) {
		return context.getString(R.string.json_request_default);
	}

	/**
	 * @return Name of the remote method, appended to the service URL
	 */
	public abstract String getMethodName();

	/**
	 * @return Class the reply is read into
	 */
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileStatusResponse.class;
	}

}
