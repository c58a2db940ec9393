/*
 * Holds the settings of a purchase-over-amount alert reply as five independent String properties.
 * They are the alert id, name, email and push values, plus the threshold amount. Every value
 * starts as null until its setter is called.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * This class represents the view object for the successful purchase over amount event notification information message reply.
 * 
 */
public class PurchaseOverAlertReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = -5140917288003601353L;

	private String alertId;
	private String alertName;
	private String emailAlert;
	private String pushAlert;
	private String amount;

	public String getEmailAlert() {
		return this.emailAlert;
	}

	public String getPushAlert() {
		return this.pushAlert;
	}

	/**
	 * The amount is kept as text, exactly as set; callers must parse it before comparing it with a
	 * purchase value.
	 */
	public String getAmount() {
		return this.amount;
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
		// Prints the five alert values, including amount, but leaves out the inherited result and
		// errorCode.
		return "PurchaseOverAlertReplyVO [alertId=" + alertId + ", alertName=" + alertName + ", emailAlert="
				+ emailAlert + ", pushAlert=" + pushAlert + ", amount=" + amount + "]";
	}

}
