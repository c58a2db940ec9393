package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to GetImages and to a card art request: the image as Base64 text.
 */
public class ImageRequestResponse extends MobileStatusResponse {

	public String image;

}
