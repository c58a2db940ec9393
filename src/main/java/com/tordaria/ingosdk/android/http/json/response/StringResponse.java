/*
 * A status reply whose body adds one string named value.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply carrying one string.
 */
public class StringResponse extends MobileStatusResponse {

	public String value;

}
