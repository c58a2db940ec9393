package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * A deposit as the server reports it. Amounts are in pennies, dates are ISO 8601 strings.
 */
public class TransactionData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String transactionId;

	/**
	 * 3 in process, 4 completed
	 */
	public int state;

	public int processingStatus;

	public int loadStatus;

	/**
	 * 100 funds in minutes, 200 funds in days, 300 cash at location, 400 checkless promo
	 */
	public int mobileTransactionTypeId;

	public long amount;

	public long loadAmount;

	public long userEnteredAmount;

	/**
	 * -1 while the fee is not known yet
	 */
	public long fee;

	public String createdOn;

	public String expectedLoadDate;

	public String actualLoadDate;

	public String cardNickname;

	public String lastFourDigitsOfCard;

	public String statusMessage;

	public int declineReasonCode;

	public String declineReasonMessage;

}
