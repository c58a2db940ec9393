/*
 * A status reply pairing the deposit under review with its review steps.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.ReviewStep;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

/**
 * Reply to GetReviewStatus.
 */
public class ReviewStatusResponse extends MobileStatusResponse {

	public TransactionData transactionData;

	/**
	 * Each step's progress is chunksCompleted out of chunkCount, e.g. 3 of 4.
	 */
	public List<ReviewStep> reviewSteps;

}
