package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.BaseRequest;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Applies the chosen campaign rewards to a transaction. It is posted to the REST URL
 * Transactions/{transactionId}/CampaignRewards/Apply, so it has no method name. The reply is a
 * PersistStatusResponse.
 */
public final class CampaignRewardsIdsRequest extends BaseRequest {

	public String[] campaignRewardIds;

	public String cardId;

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return PersistStatusResponse.class;
	}

	@Override
	public String getMethodName() {
		return null;
	}

}
