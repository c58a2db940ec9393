/*
 * Holds a home reply with the same shape as ActivityReplyVO: inherited statement-group data plus a
 * nested balance reply, a map of result characters and a flat transaction list. Each of the three
 * is created on first get, and the map and list have private setters, so they are filled by adding
 * to what the getters return; only the balance reply can be swapped from outside.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeReplyVO extends StatementGroupReplyVO implements Serializable {

	private static final long serialVersionUID = -763802090409650669L;

	public static final String TAG = HomeReplyVO.class.getCanonicalName();

	/**
	 * Holds the balance response VO
	 */
	private BalanceReplyVO balanceReplyVO;

	/**
	 * Contains all the results corresponding to activity, balance.
	 */
	private Map<String, Character> resultMap;

	/**
	 * Contains all the transactions.
	 */
	private List<TransactionReplyVO> allTransactions;

	/**
	 * Never returns null: a blank BalanceReplyVO is created on demand, including after
	 * setBalanceReplyVO(null).
	 */
	public BalanceReplyVO getBalanceReplyVO() {
		if (balanceReplyVO == null) {
			balanceReplyVO = new BalanceReplyVO();
		}
		return balanceReplyVO;
	}

	public void setBalanceReplyVO(BalanceReplyVO aBalanceReplyVO) {
		this.balanceReplyVO = aBalanceReplyVO;
	}

	public Map<String, Character> getResultMap() {
		if (resultMap == null) {
			setResultMap(new HashMap<String, Character>());
		}

		return resultMap;
	}

	private void setResultMap(Map<String, Character> resultMap) {
		this.resultMap = resultMap;
	}

	/**
	 * Returns the same list on each call, so entries added by one caller are seen by every later
	 * caller.
	 */
	public List<TransactionReplyVO> getAllTransactions() {
		if (allTransactions == null) {
			setAllTransactions(new ArrayList<TransactionReplyVO>());
		}

		return allTransactions;
	}

	private void setAllTransactions(List<TransactionReplyVO> allTransactions) {
		this.allTransactions = allTransactions;
	}

	@Override
	public String toString() {
		return "HomeReplyVO [balanceReplyVO=" + balanceReplyVO + ", resultMap="
				+ resultMap + ", allTransactions=" + allTransactions
				+ ", result=" + result + ", errorCode=" + errorCode
				+ ", getPendingDepositCount()=" + getPendingDepositCount()
				+ ", getPendingAuthorisationCount()="
				+ getPendingAuthorisationCount()
				+ ", getLatestTransactionCount()="
				+ getLatestTransactionCount() + ", getPendingDepositList()="
				+ getPendingDepositList() + ", getPendingAuthorisationList()="
				+ getPendingAuthorisationList() + ", getLatestTransactionList()="
				+ getLatestTransactionList() + "]";
	}

}
