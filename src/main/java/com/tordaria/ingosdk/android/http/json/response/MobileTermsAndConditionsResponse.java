package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to GetTermsAndConditions.
 */
public class MobileTermsAndConditionsResponse extends MobileStatusResponse {

}
