package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Reply for the daily balance alert. All four fields are strings that stay null until set, and the
 * email and push flags are stored unchecked.
 */
public class DailyBalanceAlertReplyVO extends AbstractReplyVO implements
		Serializable {

	private static final long serialVersionUID = 5616734939116821417L;

	/**
	 * Fully qualified class name, computed once when the class loads.
	 */
	public static final String TAG = DailyBalanceAlertReplyVO.class
			.getCanonicalName();

	/**
	 * Alert ID
	 */
	private String alertId;

	/**
	 * Alert Name
	 */
	private String alertName;

	/**
	 * Email Alert YES/NO
	 */
	private String emailAlert; // Parsed value for emailAlert.

	/**
	 * Push Alert Yes/No
	 */
	private String pushAlert; // Parsed value to hold pushAlert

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

	/**
	 * @return the alertId
	 */
	public String getAlertId() {
		return alertId;
	}

	/**
	 * @return the alertName
	 */
	public String getAlertName() {
		return alertName;
	}

	/**
	 * @param alertId
	 *            the alertId to set
	 */
	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	/**
	 * @param alertName
	 *            the alertName to set
	 */
	public void setAlertName(String alertName) {
		this.alertName = alertName;
	}

	/**
	 * The base result and errorCode are not printed.
	 */
	@Override
	public String toString() {
		return "DailyBalanceAlertReplyVO [alertId=" + alertId + ", alertName="
				+ alertName + ", emailAlert=" + emailAlert + ", pushAlert="
				+ pushAlert + "]";
	}

}
