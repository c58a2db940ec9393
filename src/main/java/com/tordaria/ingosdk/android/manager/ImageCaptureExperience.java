package com.tordaria.ingosdk.android.manager;

import android.app.Activity;

import java.util.Map;

/**
 * A camera screen supplied by the SDK's caller. It is started for a result, and the captured
 * picture comes back as a byte array in the result intent under getPictureDataIntentKey().
 */
public interface ImageCaptureExperience {

	String getPictureDataIntentKey();

	/**
	 * @param activity Activity that receives the result
	 * @param requestCode Request code of the result
	 * @param parameters Capture parameters ("doctype" front, back or void, and branding values)
	 */
	void startImageCapture(Activity activity, int requestCode, Map<String, Object> parameters);

}
