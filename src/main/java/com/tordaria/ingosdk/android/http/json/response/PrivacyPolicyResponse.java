/*
 * A status reply whose body adds the privacy policy as one string.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to GetPrivacyPolicy.
 */
public class PrivacyPolicyResponse extends MobileStatusResponse {

	public String privacyPolicy;

}
