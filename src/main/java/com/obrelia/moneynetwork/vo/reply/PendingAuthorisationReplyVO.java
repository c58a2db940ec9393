/*
 * Holds one pending authorisation entry and relies on TransactionReplyVO for every field and
 * accessor. It is built either fully or from just a type code and marker. In the short form the
 * other text values are empty strings and both dates are null. Only toString differs from the
 * sibling transaction replies.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents the pending authorization vo (HTTP reply message)
 * 
 */
public class PendingAuthorisationReplyVO extends TransactionReplyVO implements Serializable {

	private static final long serialVersionUID = 7204328685760611212L;

	/**
	 * Short form: every String other than the type code becomes "", and both Date values become
	 * null.
	 */
	public PendingAuthorisationReplyVO(String tranTypeCode, char transactionMarker) {
		this(tranTypeCode, "", "", "", "", transactionMarker, null, null, "", "", "");

	}

	public PendingAuthorisationReplyVO(String tranTypeCode, String transactionId, String description, String amount,
			String transactionTypeId, char transactionMarker, Date transactionDateX, Date transactionDateY,
			String transactionDateUTC, String transactionDateLocal, String runBalanceAmount) {
		// All eleven values pass unchanged, in order, to TransactionReplyVO; nothing is stored in
		// this subclass.
		super(tranTypeCode, transactionId, description, amount, transactionTypeId, transactionMarker,
				transactionDateX, transactionDateY, transactionDateUTC, transactionDateLocal, runBalanceAmount);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Unlike the sibling transaction replies, this also appends TransactionReplyVO's own
		// toString and getResult(), so the parent's output is nested inside this string.
		return "PendingAuthorisationReplyVO [result=" + result + ", errorCode=" + errorCode
				+ ", getTransactionId()=" + getTransactionId() + ", getTransactionMarker()="
				+ getTransactionMarker() + ", getTransactionTypeCode()=" + getTransactionTypeCode()
				+ ", getDescription()=" + getDescription() + ", getAmount()=" + getAmount()
				+ ", getTransactionTypeId()=" + getTransactionTypeId() + ", getTransactionDateX()="
				+ getTransactionDateX() + ", getTransactionDateY()=" + getTransactionDateY()
				+ ", getTransactionDateUTC()=" + getTransactionDateUTC() + ", getTransactionDateLocal()="
				+ getTransactionDateLocal() + ", getRunningBalanceAmount()=" + getRunningBalanceAmount()
				+ ", getLocationInfo()=" + getLocationInfo() + ", getTransactionLocationDetails()="
				+ getTransactionLocationDetails() + ", toString()=" + super.toString() + ", getResult()="
				+ getResult() + "]";
	}

}
