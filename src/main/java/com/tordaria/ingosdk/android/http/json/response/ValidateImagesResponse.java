package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to ValidateImages.
 */
public class ValidateImagesResponse extends MobileStatusResponse {

	public boolean isImageValid;

	/**
	 * Attempt id to use for the next try when the images were not valid
	 */
	public String transactionAttemptId;

}
