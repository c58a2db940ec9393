package com.tordaria.ingosdk.android.http.json.model;

/**
 * One step of a deposit's review: "1" pre-review, "2" in review, "3" complete.
 */
public class ReviewStep {

	public String id;

	public int chunkCount;

	public int chunksCompleted;

}
