package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

/**
 * Reply carrying a list of strings.
 */
public class StringListResponse extends MobileStatusResponse {

	public List<String> value;

}
