/*
 * Holds one pending deposit entry and takes every field and accessor from TransactionReplyVO,
 * adding only toString. It is built either fully or from just a type code and marker. In the short
 * form the other text values are empty strings and both dates are null.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents the pending deposit vo (HTTP reply message)
 *
 */
public class PendingDepositReplyVO extends TransactionReplyVO implements Serializable {

	private static final long serialVersionUID = -8590074475258017156L;

	/**
	 * Short form: all String arguments except the type code become "", and both Date values become
	 * null, so date readers must handle null.
	 */
	public PendingDepositReplyVO(String tranTypeCode, char transactionMarker) {
		this(tranTypeCode, "", "", "", "", transactionMarker, null, null, "", "", "");

	}

	public PendingDepositReplyVO(String tranTypeCode, String transactionId, String description,
			String amount, String transactionTypeId, char transactionMarker, Date transactionDateX,
			Date transactionDateY, String transactionDateUTC, String transactionDateLocal,
			String runBalanceAmount) {
		// The eleven values are forwarded in the same order to TransactionReplyVO; this class
		// keeps no state of its own.
		super(tranTypeCode, transactionId, description, amount, transactionTypeId, transactionMarker,
				transactionDateX, transactionDateY, transactionDateUTC, transactionDateLocal,
				runBalanceAmount);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// result and errorCode are read as inherited fields, and the transaction values through
		// the inherited getters.
		return "PendingDepositReplyVO [result=" + result + ", errorCode=" + errorCode
				+ ", getTransactionId()=" + getTransactionId() + ", getTransactionMarker()="
				+ getTransactionMarker() + ", getTransactionTypeCode()=" + getTransactionTypeCode()
				+ ", getDescription()=" + getDescription() + ", getAmount()=" + getAmount()
				+ ", getTransactionTypeId()=" + getTransactionTypeId() + ", getTransactionDateX()="
				+ getTransactionDateX() + ", getTransactionDateY()=" + getTransactionDateY()
				+ ", getTransactionDateUTC()=" + getTransactionDateUTC() + ", getTransactionDateLocal()="
				+ getTransactionDateLocal() + ", getRunningBalanceAmount()=" + getRunningBalanceAmount()
				+ ", getLocationInfo()=" + getLocationInfo() + ", getTransactionLocationDetails()="
				+ getTransactionLocationDetails() + "]";
	}

}
