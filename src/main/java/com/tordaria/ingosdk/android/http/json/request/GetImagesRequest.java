package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.ImageRequestResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * GetImages request
 * 
 */
public final class GetImagesRequest extends BaseRequest {

	/**
	 * Id of the transaction the images were taken on.
	 */
	public String transactionId;
	
	/**
	 * The format to return the image(s) in
	 */
	public int imageFormat;
	
	/**
	 * The side of the check the image was taken from
	 */
	public int imageSide;
	
	/**
	 * imageFormat and imageSide are sent as plain int codes. The images come back as an
	 * ImageRequestResponse.
	 */
	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return ImageRequestResponse.class;
	}
	
	@Override
	public String getMethodName() {
		return "GetImages";
	}
	
}
