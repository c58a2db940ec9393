/*
 * Holds one transaction entry of a reply and adds nothing but its own toString, since every field
 * and accessor comes from TransactionReplyVO. It is built either fully or from just a type code
 * and marker. In the short form the other text values start empty and the two Date values start as
 * null.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents the latest transaction vo (HTTP reply message)
 *
 */
public class LatestTransactionReplyVO extends TransactionReplyVO implements Serializable {

	private static final long serialVersionUID = 6088842993763611269L;

	/**
	 * Short form: every String argument other than the type code becomes "", and both dates become
	 * null, so code that reads getTransactionDateX or getTransactionDateY must allow for null.
	 */
	public LatestTransactionReplyVO(String tranTypeCode, char transactionMarker) {
		this(tranTypeCode, "", "", "", "", transactionMarker, null, null, "", "", "");

	}

	public LatestTransactionReplyVO(String tranTypeCode, String transactionId, String description,
			String amount, String transactionTypeId, char transactionMarker, Date transactionDateX,
			Date transactionDateY, String transactionDateUTC, String transactionDateLocal,
			String runBalanceAmount) {
		// All eleven values pass straight to TransactionReplyVO in the same order; this class
		// stores none of them itself.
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
		// result and errorCode are read as fields visible from the parent chain, and everything
		// else through the inherited getters.
		return "LatestTransactionReplyVO [result=" + result + ", errorCode=" + errorCode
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
