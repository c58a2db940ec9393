package com.tordaria.ingosdk.android.http.json.model;

/**
 * A card the customer registered as a destination of deposits.
 */
public class Card {

	public String cardId;

	public String cardNickname;

	public String lastFourDigits;

	/**
	 * Largest amount, in pennies, that can be deposited to the card now
	 */
	public long currentCardMax;

	/**
	 * Id of the card art image
	 */
	public String hashId;

	/**
	 * 0 other, 1 Visa, 2 MasterCard
	 */
	public int issuerType;

}
