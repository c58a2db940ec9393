package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to PersistTransactionAndGetFee, AddPromoCode and the campaign rewards call: the fees, in
 * pennies, of getting the money in minutes or in days.
 */
public class PersistStatusResponse extends MobileStatusResponse {

	public long feeInMinutes;

	public long feeInDays;

}
