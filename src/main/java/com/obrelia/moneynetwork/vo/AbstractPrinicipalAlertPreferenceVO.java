/*
 * Common state for the alert preference objects: alert id, alert name and one char flag each for
 * email and push delivery. Fields are protected and read through public getters. Every setter is
 * abstract and protected, so each concrete subclass decides how values are stored and sets them
 * from its own constructor.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public abstract class AbstractPrinicipalAlertPreferenceVO implements
		Serializable {

	private static final long serialVersionUID = 3549544896865321351L;

	// --------------------------------------------------
	// PROTECTED MEMBERS
	// --------------------------------------------------
	protected char emailAlertPreference;

	protected char pushAlertPreference;

	protected String alertId;

	protected String alertName;

	// --------------------------------------------------
	// GETTERS - SETTERS
	// --------------------------------------------------
	public String getAlertId() {
		return alertId;
	}

	/**
	 * Returns the raw char flag; if a subclass never calls the setter, the field keeps the char
	 * default of zero.
	 */
	public char getEmailAlertPreference() {
		return emailAlertPreference;
	}

	public char getPushAlertPreference() {
		return pushAlertPreference;
	}

	public String getAlertName() {
		return alertName;
	}

	protected abstract void setEmailAlertPreference(char emailAlertPreference);

	protected abstract void setPushAlertPreference(char pushAlerPreference);

	protected abstract void setAlertId(String alertId);

	protected abstract void setAlertName(String alertName);

	// --------------------------------------------------
	// IMPLEMENT: ABSTRACT METHODS
	// --------------------------------------------------
	@Override
	public String toString() {
		return "AbstractPrinicipalAlertPreferenceVO [emailAlertPreference="
				+ emailAlertPreference + ", pushAlertPreference="
				+ pushAlertPreference + ", alertId=" + alertId + ", alertName="
				+ alertName + "]";
	}

}
