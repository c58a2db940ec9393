package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Reply for the balance-under alert. amount and the email and push flags are strings, so no
 * numeric or yes/no check happens in this class.
 */
public class BalanceUnderAlertReplyVO extends AbstractReplyVO implements
		Serializable {

	private static final long serialVersionUID = -6786732839807928266L;

	private String alertId;

	/**
	 * Alert Name
	 */
	private String alertName;

	/**
	 * Email Alert YES/NO
	 */
	private String emailAlert; // Parsed value for emailAlert.

	public String getEmailAlert() {
		return emailAlert;
	}

	public String getPushAlert() {
		return pushAlert;
	}

	public String getAmount() {
		return amount;
	}

	public void setEmailAlert(String emailAlert) {
		this.emailAlert = emailAlert;
	}

	public void setPushAlert(String pushAlert) {
		this.pushAlert = pushAlert;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Push Alert Yes/No
	 */
	private String pushAlert; // Parsed value to hold pushAlert

	/**
	 * Amount
	 */
	private String amount;

	/**
	 * @return the alertId
	 */
	public String getAlertId() {
		return alertId;
	}

	/**
	 * @return the alertName
	 */
	public String getAlertName() {
		return alertName;
	}

	/**
	 * @param alertId
	 *            the alertId to set
	 */
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	/**
	 * @param alertName
	 *            the alertName to set
	 */
	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	/**
	 * Prints the five alert fields only. The base result and errorCode are omitted.
	 */
	@Override
	public String toString() {
		return "BalanceUnderAlertReplyVO [alertId=" + alertId + ", alertName="
				+ alertName + ", emailAlert=" + emailAlert + ", pushAlert="
				+ pushAlert + ", amount=" + amount + "]";
	}

}
