package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Reply for the deposit alert: id, name and email and push flags, all stored as the given strings
 * with no validation.
 */
public class DepositAlertReplyVO extends AbstractReplyVO implements
		Serializable {

	private static final long serialVersionUID = -1800367772586227098L;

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
		return this.emailAlert;
	}

	public String getPushAlert() {
		return this.pushAlert;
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
	 * Prints only these four fields. The base result and errorCode are left out.
	 */
	@Override
	public String toString() {
		return "DepositAlertReplyVO [alertId=" + alertId + ", alertName=" + alertName + ", emailAlert=" + emailAlert + ", pushAlert=" + pushAlert + "]";
	}

}
