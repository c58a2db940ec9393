package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

/**
 * Four char flags, one per item, each set only through the constructor.
 */
public class UserPreference implements Serializable {

	private static final long serialVersionUID = -4963986146140281278L;
	private char quickBalance;
	private char pendingDeposit;
	private char pendingAuthorisation;
	private char latestTransaction;
	
	/**
	 * Arguments map in order to quickBalance, pendingDeposit, pendingAuthorisation and
	 * latestTransaction; the characters are stored without any check.
	 */
	public UserPreference(char fetchQuickBalance, char fetchPendDeposit,
			char fetchPendAuth, char fetchLatestTran) {
		setQuickBalance(fetchQuickBalance);
		setPendingDeposit(fetchPendDeposit);
		setPendingAuthorisation(fetchPendAuth);
		setLatestTransaction(fetchLatestTran);
	}

	/**
	 * @return the quickBalance
	 */
	public char getQuickBalance() {
		return quickBalance;
	}

	/**
	 * @param quickBalance the quickBalance to set
	 */
	private void setQuickBalance(char quickBalance) {
		this.quickBalance = quickBalance;
	}

	/**
	 * @return the pendingDeposit
	 */
	public char getPendingDeposit() {
		return pendingDeposit;
	}

	/**
	 * @param pendingDeposit the pendingDeposit to set
	 */
	private void setPendingDeposit(char pendingDeposit) {
		this.pendingDeposit = pendingDeposit;
	}

	/**
	 * @return the pendingAuthorisation
	 */
	public char getPendingAuthorisation() {
		return pendingAuthorisation;
	}

	/**
	 * @param pendAuth the pendingAuthorisation to set
	 */
	private void setPendingAuthorisation(char pendAuth) {
		this.pendingAuthorisation = pendAuth;
	}

	/**
	 * @return the latestTransaction
	 */
	public char getLatestTransaction() {
		return latestTransaction;
	}

	/**
	 * @param latestTransaction the latestTransaction to set
	 */
	private void setLatestTransaction(char latestTransaction) {
		this.latestTransaction = latestTransaction;
	}

	/**
	 * The labels carry a fetch prefix that the field names lack.
	 */
	@Override
	public String toString() {
		return "UserPreference [fetchQuickBalance=" + quickBalance + ", fetchPendingDeposit=" + pendingDeposit
				+ ", fetchPendingAuthorisation=" + pendingAuthorisation + ", fetchLatestTransaction=" + latestTransaction
				+ "]";
	}


}
