/*
 * Holds the pending deposit alert preference: alert id, alert name and char flags for email and
 * push delivery, kept in the fields of AbstractPrinicipalAlertPreferenceVO. The constructor fills
 * them through the four setters implemented here, each a direct assignment. toString reports the
 * same four values under this class's name.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class PendingDepositAlertPreferenceVO extends
		AbstractPrinicipalAlertPreferenceVO implements Serializable {

	private static final long serialVersionUID = 5016752304823237776L;

	// --------------------------------------------------
	// PUBLIC CONSTRUCTORS
	// --------------------------------------------------
	public PendingDepositAlertPreferenceVO(String alertId, String alertName,
			char emailAlertPreference, char pushAlerPreference) {
		// Nothing is validated, so any char and null strings are stored as given; each setter
		// touches only its own field, so the call order has no effect on the result.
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
		return "PendingDepositAlertPreferenceVO [emailAlertPreference="
				+ emailAlertPreference + ", pushAlertPreference="
				+ pushAlertPreference + ", alertId=" + alertId + ", alertName="
				+ alertName + "]";
	}

}
