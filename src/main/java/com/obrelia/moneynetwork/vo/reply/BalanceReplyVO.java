/*
 * Holds a balance reply whose only own field is the quick balance, kept as the string it was set
 * with rather than a number; ActivityReplyVO and HomeReplyVO nest one of these.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Holds the Balance Reply response.
 * 
 */
public class BalanceReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 1667637375917884084L;

	public static final String TAG = BalanceReplyVO.class.getCanonicalName();

	private String quickBalance;

	public String getQuickBalance() {
		return quickBalance;
	}

	public void setQuickBalance(String quickBalance) {
		this.quickBalance = quickBalance;
	}

	@Override
	public String toString() {
		return "BalanceReplyVO [quickBalance=" + quickBalance + ", result="
				+ result + ", errorCode=" + errorCode + "]";
	}

}
