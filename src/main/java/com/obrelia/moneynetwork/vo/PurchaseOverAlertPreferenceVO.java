package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

/**
 * Alert preference whose fields are inherited from AbstractPrincipalAmountAlertPreferenceVO; this
 * class only fills them.
 */
public class PurchaseOverAlertPreferenceVO extends AbstractPrincipalAmountAlertPreferenceVO implements Serializable {
	private static final long serialVersionUID = -1984998448491875014L;

	/**
	 * Calls overridable protected setters, so a subclass override would run before that subclass's
	 * own fields are initialized.
	 */
	public PurchaseOverAlertPreferenceVO(String alertId, String alertName, char emailAlertPreference,
			char pushAlerPreference, String amount) {
		setAlertId(alertId);
		setAlertName(alertName);
		setEmailAlertPreference(emailAlertPreference);
		setPushAlertPreference(pushAlerPreference);
		setAmount(amount);
	}
	/**
	 * @param amount the amount to set
	 */
	protected void setAmount(String amount) {
		// The amount stays a String; nothing here parses it or checks its range.
		this.amount = amount;
	}
	/**
	 * @param emailAlertPreference the emailAlertPreference to set
	 */
	protected void setEmailAlertPreference(char emailAlertPreference) {
		this.emailAlertPreference = emailAlertPreference;
	}
	/**
	 * @param pushAlerPreference the pushAlerPreference to set
	 */
	protected void setPushAlertPreference(char pushAlerPreference) {
		this.pushAlertPreference = pushAlerPreference;
	}
	/**
	 * @param alertId the alertId to set
	 */
	protected void setAlertId(String alertId) {
		this.alertId = alertId;
	}
	/**
	 * @param alertName the alertName to set
	 */
	protected void setAlertName(String alertName) {
		this.alertName = alertName;
	}
	@Override
	public String toString() {
		return "PurchaseOverAlertPreferenceVO [amount=" + amount + ", emailAlertPreference=" + emailAlertPreference
				+ ", pushAlertPreference=" + pushAlertPreference + ", alertId=" + alertId + ", alertName=" + alertName
				+ "]";
	}

	
}
