package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to GetSocialPostInfo.
 */
public class SocialPostResponse extends MobileStatusResponse {

}
