package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.PersistStatusResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The deposit in progress: its transaction id, attempt ids, chosen card and amount.
 */
public final class TransactionManager {

	private static TransactionManager instance = new TransactionManager();

	private String transactionId;

	/**
	 * Attempt ids in the order they were received; the last one is the current attempt.
	 */
	private final List<String> attemptIds = new ArrayList<String>();

	/**
	 * Amount in pennies
	 */
	private long amount;

	private Card card;

	private PersistStatusResponse persistStatusResponse;

	private TransactionManager() {}

	public static synchronized TransactionManager getInstance() {
		return instance;
	}

	/**
	 * Forgets the deposit in progress.
	 */
	public static synchronized void reset() {
		instance = new TransactionManager();
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public List<String> getAttemptIds() {
		return attemptIds;
	}

	/**
	 * @return The last attempt id received, or null when there is none
	 */
	public String getCurrentTransactionAttemptId() {
		return attemptIds.isEmpty() ? null : attemptIds.get(attemptIds.size() - 1);
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	public PersistStatusResponse getPersistStatusResponse() {
		return persistStatusResponse;
	}

	public void setPersistStatusResponse(PersistStatusResponse persistStatusResponse) {
		this.persistStatusResponse = persistStatusResponse;
	}

}
