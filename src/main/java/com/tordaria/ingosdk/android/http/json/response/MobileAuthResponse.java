package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.CampaignReward;
import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

/**
 * Reply to the sign-in and enrollment requests: the session and its customer.
 */
public class MobileAuthResponse extends MobileStatusResponse {

	/**
	 * Sent back in the SessionId header of every later request
	 */
	public String sessionId;

	public Customer customer;

	public boolean hasTransactionsInFrankingPendingState;

	public List<CampaignReward> campaignRewards;

}
