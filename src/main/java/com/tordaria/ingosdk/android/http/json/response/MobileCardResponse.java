/*
 * A status reply whose body adds the customer's registered cards.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

import java.util.List;

/**
 * Reply to GetRegisteredCards: the customer's cards.
 */
public class MobileCardResponse extends MobileStatusResponse {

	/**
	 * Each Card carries its id, nickname, last four digits and deposit limit in pennies.
	 */
	public List<Card> cards;

}
