/*
 * Holds one account holder's preference for ATM withdrawal alerts: an alert id and name plus one
 * char flag each for email and push delivery. The constructor fills every inherited field through
 * the setters declared here, and the values are kept exactly as given, with no check on the chars
 * or strings.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class ATMWithdrawAlertPreferenceVO extends
		AbstractPrinicipalAlertPreferenceVO implements Serializable {

	private static final long serialVersionUID = 5979256231733658013L;

	// --------------------------------------------------
	// PUBLIC CONSTRUCTORS
	// --------------------------------------------------
	public ATMWithdrawAlertPreferenceVO(String alertId, String alertName,
			char emailAlertPreference, char pushAlerPreference) {
		// Each setter below is a plain assignment, so calling them from the constructor stores the
		// arguments directly; they are protected, so code in other packages outside the class
		// hierarchy can only read the values through the inherited getters.
		setAlertId(alertId);
		setAlertName(alertName);
		setEmailAlertPreference(emailAlertPreference);
		setPushAlertPreference(pushAlerPreference);
	}

	// --------------------------------------------------
	// GETTERS/SETTERS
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
	// IMPLEMENT: ABSTRACT CLASS
	// --------------------------------------------------
	@Override
	public String toString() {
		return "ATMWithdrawAlertPreferenceVO [emailAlertPreference="
				+ emailAlertPreference + ", pushAlertPreference="
				+ pushAlertPreference + ", alertId=" + alertId + ", alertName="
				+ alertName + "]";
	}

}
