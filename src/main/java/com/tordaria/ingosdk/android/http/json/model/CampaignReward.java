package com.tordaria.ingosdk.android.http.json.model;

/**
 * A reward campaign offered to the customer.
 */
public class CampaignReward {

	public String campaignRewardId;

	public String title;

	public String description;

	/**
	 * Whether the customer has seen the reward
	 */
	public boolean isViewed;

}
