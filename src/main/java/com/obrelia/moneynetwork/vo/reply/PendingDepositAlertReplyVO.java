/*
 * Holds the alert settings from a pending deposit alert reply as four independent String
 * properties. It relies on the implicit no-argument constructor, so every value starts as null
 * until its setter is called.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class represents the view object for the Pending deposit event notification information success reply message
 *
 */
public class PendingDepositAlertReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 6945009423136601070L;

	private String alertId;
	private String alertName;
	private String emailAlert;
	private String pushAlert;

	/**
	 * The email and push alert values are kept as the text received; no conversion to a flag
	 * happens here.
	 */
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

	@Override
	public String toString() {
		// Lists only the four alert values; result and errorCode inherited from AbstractReplyVO
		// are left out.
		return "PendingDepositAlertReplyVO [alertId=" + alertId + ", alertName=" + alertName
				+ ", emailAlert=" + emailAlert + ", pushAlert=" + pushAlert + "]";
	}

}
