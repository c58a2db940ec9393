/*
 * Holds the daily balance alert preference: alert id and name plus one char flag each for email
 * and push delivery, all inherited from AbstractPrinicipalAlertPreferenceVO. Each inherited
 * abstract setter is implemented here as a direct field assignment. The constructor calls them in
 * turn, so the object is fully populated once constructed.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class DailyBalanceAlertPreferenceVO extends
		AbstractPrinicipalAlertPreferenceVO implements Serializable {

	private static final long serialVersionUID = -6882963657679050723L;

	// --------------------------------------------------
	// PUBLIC CONSTRUCTORS
	// --------------------------------------------------
	public DailyBalanceAlertPreferenceVO(String alertId, String alertName,
			char emailAlertPreference, char pushAlerPreference) {
		// The order of these four calls does not matter, since each setter writes its own field
		// and none reads another; no value is checked, so nulls and any char are stored as given.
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
		return "DailyBalanceAlertPreferenceVO [emailAlertPreference="
				+ emailAlertPreference + ", pushAlertPreference="
				+ pushAlertPreference + ", alertId=" + alertId + ", alertName="
				+ alertName + "]";
	}

}
