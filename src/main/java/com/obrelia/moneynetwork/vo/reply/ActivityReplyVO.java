/*
 * Holds an activity reply: the statement-group data inherited from StatementGroupReplyVO, a map of
 * result characters, a flat transaction list and a nested balance reply. All three are created on
 * first get, so callers fill them through what the getters return; only the balance reply can be
 * replaced from outside.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityReplyVO extends StatementGroupReplyVO implements
		Serializable {

	private static final long serialVersionUID = 2203704198863182170L;

	public static final String TAG = ActivityReplyVO.class.getCanonicalName();

	/**
	 * Contains all the results corresponding to activity, balance.
	 */
	private Map<String, Character> resultMap;

	/**
	 * Contains all the transactions.
	 */
	private List<TransactionReplyVO> allTransactions;

	/**
	 * Holds the reply VO object related to balance call
	 */
	private BalanceReplyVO balanceReplyVO;

	/**
	 * Creates an empty HashMap on first call; the setter is private, so entries go in through the
	 * returned map.
	 */
	public Map<String, Character> getResultMap() {
		if (resultMap == null) {
			setResultMap(new HashMap<String, Character>());
		}

		return resultMap;
	}

	/**
	 * Never returns null: a blank BalanceReplyVO is made on first access, and again on the next
	 * call after setBalanceReplyVO(null).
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

	private void setResultMap(Map<String, Character> resultMap) {
		this.resultMap = resultMap;
	}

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
		return "ActivityReplyVO [resultMap=" + resultMap + ", allTransactions="
				+ allTransactions + ", balanceReplyVO=" + balanceReplyVO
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
