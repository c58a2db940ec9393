/*
 * Holds a filtered-activity reply: a list of FilteredTransactionReplyVO items and two counts. The
 * list is made on first get and sized from filteredTransactionCount, so setting that count before
 * the first getFilteredTransactions call lets the backing array start at the expected size.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the FilterActivity Reply response.
 * 
 */
public class FilterActivityReplyVO extends AbstractReplyVO implements
		Serializable {

	private static final long serialVersionUID = 8971318081880847509L;
	public static final String TAG = FilterActivityReplyVO.class
			.getCanonicalName();

	private List<FilteredTransactionReplyVO> filteredTransactions;

	/**
	 * Indicates total number of transactions
	 */
	private int filteredTransactionCount;

	/**
	 * Indicates total number of available transactions
	 */
	private int filteredAvailableCount;

	public int getFilteredTransactionCount() {
		return filteredTransactionCount;
	}

	public void setFilteredTransactionCount(int filteredTranCnt) {
		this.filteredTransactionCount = filteredTranCnt;
	}

	public int getFilteredAvailableCount() {
		return filteredAvailableCount;
	}

	public void setFilteredAvailableCount(int filteredAvlCnt) {
		this.filteredAvailableCount = filteredAvlCnt;
	}

	public List<FilteredTransactionReplyVO> getFilteredTransactions() {

		if (filteredTransactions == null) {

			// The count is only a capacity hint: with a count of 25 the ArrayList starts with room
			// for 25 but is still empty, and a negative count makes the ArrayList constructor
			// throw IllegalArgumentException.
			setFilteredTransactions(new ArrayList<FilteredTransactionReplyVO>(
					filteredTransactionCount));

		}
		return filteredTransactions;
	}

	private void setFilteredTransactions(
			List<FilteredTransactionReplyVO> filteredTrans) {
		this.filteredTransactions = filteredTrans;
	}

	@Override
	public String toString() {
		return "FilterActivityReplyVO [filteredTransactions="
				+ filteredTransactions + ", filteredTransactionCount="
				+ filteredTransactionCount + ", result=" + result
				+ ", errorCode=" + errorCode + "]";
	}

}
