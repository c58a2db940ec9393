package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to GetAboutInfo.
 */
public class GetAboutInfoResponse extends MobileStatusResponse {

}
