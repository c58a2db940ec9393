/*
 * Holds the alert settings from a purchase alert reply as four independent String properties. It
 * has no declared constructor, so every value stays null until its setter is called.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class represents the view object for for the succesful purchase event notification information message reply
 * 
 */
public class PurchaseAlertReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 5970412376104086180L;

	private String alertId;
	private String alertName;
	private String emailAlert;
	private String pushAlert;

	/**
	 * Email and push alert values are stored as the text received; no interpretation as a boolean
	 * is done here.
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
		// Lists only the four alert values; the inherited result and errorCode are not printed.
		return "PurchaseAlertReplyVO [alertId=" + alertId + ", alertName=" + alertName + ", emailAlert="
				+ emailAlert + ", pushAlert=" + pushAlert + "]";
	}

}
