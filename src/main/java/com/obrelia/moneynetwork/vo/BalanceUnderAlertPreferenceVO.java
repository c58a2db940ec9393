/*
 * Holds the balance-under alert preference: alert id, name, email and push char flags, plus an
 * amount kept as text. The constructor routes every argument through the setters declared here,
 * each a plain assignment, and toString lists the amount first, then the inherited fields.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class BalanceUnderAlertPreferenceVO extends
		AbstractPrincipalAmountAlertPreferenceVO implements Serializable {

	private static final long serialVersionUID = 1920535589974470074L;

	// --------------------------------------------------
	// PUBLIC CONSTRUCTORS
	// --------------------------------------------------
	public BalanceUnderAlertPreferenceVO(String alertId, String alertName,
			char emailAlertPreference, char pushAlerPreference, String amount) {
		setAlertId(alertId);
		setAlertName(alertName);
		setEmailAlertPreference(emailAlertPreference);
		setPushAlertPreference(pushAlerPreference);
		// The amount is stored as the raw string with no parsing, so a value like "25.00" or an
		// empty string is kept exactly as given; this is the one setter this class adds on top of
		// the four base setters.
		setAmount(amount);
	}

	// --------------------------------------------------
	// PROTECTED METHODS
	// --------------------------------------------------
	@Override
	protected void setAmount(String amount) {
		this.amount = amount;
	}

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
		return "BalanceUnderAlertPreferenceVO [amount=" + amount
				+ ", emailAlertPreference=" + emailAlertPreference
				+ ", pushAlertPreference=" + pushAlertPreference + ", alertId="
				+ alertId + ", alertName=" + alertName + "]";
	}

}
