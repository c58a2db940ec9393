/*
 * Carries the reply for one ATM-withdrawal alert setting: an alert id and name plus the email and
 * push flags, each kept as the raw string it was set with, on top of the result and error code
 * inherited from AbstractReplyVO.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

public class ATMWithdrawAlertReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 618836023696911607L;

	private String alertId;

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

	public void setEmailAlert(String emailAlert) {
		this.emailAlert = emailAlert;
	}

	public void setPushAlert(String pushAlert) {
		this.pushAlert = pushAlert;
	}

	/**
	 * Push Alert Yes/No
	 */
	private String pushAlert; // Parsed value to hold pushAlert

	public String getAlertId() {
		return alertId;
	}

	public String getAlertName() {
		return alertName;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	/**
	 * Prints only this class's four fields; the inherited result and error code are not part of
	 * the text.
	 */
	@Override
	public String toString() {
		return "ATMWithdrawAlertReplyVO [alertId=" + alertId + ", alertName="
				+ alertName + ", emailAlert=" + emailAlert + ", pushAlert="
				+ pushAlert + "]";
	}

}
