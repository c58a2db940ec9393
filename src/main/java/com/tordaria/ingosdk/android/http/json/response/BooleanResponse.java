/*
 * A status reply whose body adds one boolean named value.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply carrying one boolean.
 */
public class BooleanResponse extends MobileStatusResponse {

	public boolean value;

}
