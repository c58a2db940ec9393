/*
 * Adds no fields to LatestTransactionReplyVO: both constructors pass their arguments straight to
 * the matching parent constructor, and toString reads every value back through inherited getters.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.Date;

public class FilteredTransactionReplyVO extends LatestTransactionReplyVO
		implements Serializable {

	private static final long serialVersionUID = 514874405719073160L;

	/**
	 * Takes only the type code and marker, so every other value depends on what that parent
	 * constructor assigns.
	 */
	public FilteredTransactionReplyVO(String tranTypeCode, char transactionMarker) {
		super(tranTypeCode, transactionMarker);
	}

	/**
	 * Arguments are forwarded in the same order, so callers must follow the parent's positional
	 * order, where the two Date values and the two date strings sit side by side and are easy to
	 * swap.
	 */
	public FilteredTransactionReplyVO(String tranTypeCode,
			String transactionId, String description, String amount,
			String transactionTypeId, char transactionMarker,
			Date transactionDateX, Date transactionDateY,
			String transactionDateUTC, String transactionDateLocal,
			String runBalanceAmount) {

		super(tranTypeCode, transactionId, description, amount,
				transactionTypeId, transactionMarker, transactionDateX,
				transactionDateY, transactionDateUTC, transactionDateLocal,
				runBalanceAmount);
	}

	@Override
	public String toString() {
		return "FilteredTransactionReplyVO [result=" + result + ", errorCode="
				+ errorCode + ", getTransactionId()=" + getTransactionId()
				+ ", getTransactionMarker()=" + getTransactionMarker()
				+ ", getTransactionTypeCode()=" + getTransactionTypeCode()
				+ ", getDescription()=" + getDescription() + ", getAmount()="
				+ getAmount() + ", getTransactionTypeId()="
				+ getTransactionTypeId() + ", getTransactionDateX()="
				+ getTransactionDateX() + ", getTransactionDateY()="
				+ getTransactionDateY() + ", getTransactionDateUTC()="
				+ getTransactionDateUTC() + ", getTransactionDateLocal()="
				+ getTransactionDateLocal() + ", getRunningBalanceAmount()="
				+ getRunningBalanceAmount() + ", getLocationInfo()="
				+ getLocationInfo() + ", getTransactionLocationDetails()="
				+ getTransactionLocationDetails() + "]";
	}

}
