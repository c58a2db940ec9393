/*
 * Holds the purchase alert preference: an alert id and name plus single-char flags for email and
 * push delivery, stored in the inherited protected fields. The constructor assigns them through
 * the four setters implemented here as plain assignments. toString lists all four values under
 * this class's name.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class PurchaseAlertPreferenceVO extends
		AbstractPrinicipalAlertPreferenceVO implements Serializable {

	private static final long serialVersionUID = 5465599871256416172L;

	// --------------------------------------------------
	// PUBLIC CONSTRUCTORS
	// --------------------------------------------------
	public PurchaseAlertPreferenceVO(String alertId, String alertName,
			char emailAlertPreference, char pushAlerPreference) {
		// Arguments are stored unchecked, so null ids or names and any char flag are kept exactly;
		// the setters are protected, so other packages can only read these values afterwards.
		setAlertId(alertId);
		setAlertName(alertName);
		setEmailAlertPreference(emailAlertPreference);
		setPushAlertPreference(pushAlerPreference);
	}

	// --------------------------------------------------
	// PROTECTED METHODS
	// --------------------------------------------------
	@Override
	protected void setEmailAlertPreference(char emailAlertPreference) {
		this.emailAlertPreference = emailAlertPreference;
	}

	@Override
	protected void setPushAlertPreference(char pushAlertPreference) {
		this.pushAlertPreference = pushAlertPreference;
	}

	@Override
	protected void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	@Override
	protected void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	// --------------------------------------------------
	// IMPLEMENT: ABSTRACT METHODS
	// --------------------------------------------------
	@Override
	public String toString() {
		return "PurchaseAlertPreferenceVO [emailAlertPreference="
				+ emailAlertPreference + ", pushAlertPreference="
				+ pushAlertPreference + ", alertId=" + alertId + ", alertName="
				+ alertName + "]";
	}

}
