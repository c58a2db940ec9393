/*
 * Carries one pay stub entry of a reply as nine text values. All of them are filled by the single
 * constructor through public setters, and any of them can be changed later. Gross amount, linked
 * flag, dates and period are kept as the strings given, with no parsing or checking.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

public class PayStubTransactionReplyVO extends AbstractReplyVO implements Serializable {
	private static final long serialVersionUID = -1546471583295749111L;
	public static final String TAG = PayStubTransactionReplyVO.class
			.getCanonicalName();
	private String transactionCat;
	private String psAccountId;
	private String psEmployerName;
	private String psGross;
	private String psIsLinked;
	private String psPartitionDate;
	private String psPayPeriod;
	private String psPayStubId;
	private String psPayDate;

	/**
	 * All nine parameters are Strings, so swapping two of them still compiles. The order is
	 * category, account id, employer name, gross, linked flag, partition date, pay period, stub
	 * id, pay date.
	 */
	public PayStubTransactionReplyVO(String transactionCat, String psAccountId, String psEmployerName, String psGross, String psIsLinked, String psPartitionDate, String psPayPeriod,
									 String psPayStubId, String psPayDate) {
		// AbstractReplyVO's no-argument constructor runs before any value here is assigned.
		super();
		this.setTransactionCat(transactionCat);
		this.setPsAccountId(psAccountId);
		this.setPsEmployerName(psEmployerName);
		this.setPsGross(psGross);
		this.setPsIsLinked(psIsLinked);
		this.setPsPartitionDate(psPartitionDate);
		this.setPsPayPeriod(psPayPeriod);
		this.setPsPayStubId(psPayStubId);
		this.setPsPayDate(psPayDate);
	}

	public String getTransactionCat() {
		return transactionCat;
	}

	public void setTransactionCat(String transactionCat) {
		this.transactionCat = transactionCat;
	}

	public String getPsAccountId() {
		return psAccountId;
	}

	public void setPsAccountId(String psAccountId) {
		this.psAccountId = psAccountId;
	}

	public String getPsEmployerName() {
		return psEmployerName;
	}

	public void setPsEmployerName(String psEmployerName) {
		this.psEmployerName = psEmployerName;
	}

	/**
	 * Gross is kept as text; callers must parse it themselves before doing any arithmetic.
	 */
	public String getPsGross() {
		return psGross;
	}

	public void setPsGross(String psGross) {
		this.psGross = psGross;
	}

	/**
	 * The linked flag is a String, not a boolean, so its value is whatever text the constructor or
	 * setter was given.
	 */
	public String getPsIsLinked() {
		return psIsLinked;
	}

	public void setPsIsLinked(String psIsLinked) {
		this.psIsLinked = psIsLinked;
	}

	public String getPsPartitionDate() {
		return psPartitionDate;
	}

	public void setPsPartitionDate(String psPartitionDate) {
		this.psPartitionDate = psPartitionDate;
	}

	public String getPsPayPeriod() {
		return psPayPeriod;
	}

	public void setPsPayPeriod(String psPayPeriod) {
		this.psPayPeriod = psPayPeriod;
	}

	public String getPsPayStubId() {
		return psPayStubId;
	}

	public void setPsPayStubId(String psPayStubId) {
		this.psPayStubId = psPayStubId;
	}

	public String getPsPayDate() {
		return psPayDate;
	}

	public void setPsPayDate(String psPayDate) {
		this.psPayDate = psPayDate;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so a null shows as 'null'. result and errorCode
		// are not included.
		return "PayStubTransactionReplyVO{" +
				"transactionCat='" + transactionCat + '\'' +
				", psAccountId='" + psAccountId + '\'' +
				", psEmployerName='" + psEmployerName + '\'' +
				", psGross='" + psGross + '\'' +
				", psIsLinked='" + psIsLinked + '\'' +
				", psPartitionDate='" + psPartitionDate + '\'' +
				", psPayPeriod='" + psPayPeriod + '\'' +
				", psPayStubId='" + psPayStubId + '\'' +
				", psPayDate='" + psPayDate + '\'' +
				'}';
	}
}
