/*
 * Holds the deposit alert preference: an alert id and name plus email and push delivery flags,
 * stored as single chars in the inherited fields. The constructor populates them through the four
 * setters implemented here as plain assignments, and toString reports all four values under this
 * class's name.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class DepositAlertPreferenceVO extends
		AbstractPrinicipalAlertPreferenceVO implements Serializable {

	private static final long serialVersionUID = 2929395847558585763L;

	// --------------------------------------------------
	// PUBLIC CONSTRUCTORS
	// --------------------------------------------------
	public DepositAlertPreferenceVO(String alertId, String alertName,
			char emailAlertPreference, char pushAlerPreference) {
		// The setters are protected, so after construction, code outside this package and class
		// hierarchy can only read these values through the inherited getters.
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
	protected void setPushAlertPreference(char pushAlerPreference) {
		this.pushAlertPreference = pushAlerPreference;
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
		return "DepositAlertPreferenceVO [emailAlertPreference="
				+ emailAlertPreference + ", pushAlertPreference="
				+ pushAlertPreference + ", alertId=" + alertId + ", alertName="
				+ alertName + "]";
	}

}
