/*
 * Carries one received alert for display: its message, type, receiving time and device type, all
 * as strings. Values are set once through the constructor, and the setters it uses are private, so
 * an instance cannot be changed after creation; toString prints each field twice, once directly
 * and once through its getter.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public class AlertCenterVO implements Serializable {

	private static final long serialVersionUID = 8522684355537574213L;

	private String alertMessage; // Description of the alert
	private String alertType; // Type of the alert
	/**
	 * Kept as text exactly as passed in; no time parsing or format check is done here.
	 */
	private String receivingTime; // Time at which the alert was received
	private String deviceType; // Type of the device user is using

	/**
	 * No argument is checked, so nulls are stored and appear as "null" in toString.
	 */
	public AlertCenterVO(final String alertMessage, final String alertType,
			final String receivingTime, final String deviceType) {
		setAlertMessage(alertMessage);
		setAlertType(alertType);
		setReceivingTime(receivingTime);
		setDeviceType(deviceType);
	}

	public String getAlertMessage() {
		return alertMessage;
	}

	private void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}

	public String getAlertType() {
		return alertType;
	}

	private void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public String getReceivingTime() {
		return receivingTime;
	}

	private void setReceivingTime(String receivingTime) {
		this.receivingTime = receivingTime;
	}

	public String getDeviceType() {
		return deviceType;
	}

	private void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String toString() {
		return "AlertsVO [alertMessage=" + alertMessage + ", alertType="
				+ alertType + ", receivingTime=" + receivingTime
				+ ", deviceType=" + deviceType + ", getAlertMessage()="
				+ getAlertMessage() + ", getAlertType()=" + getAlertType()
				+ ", getReceivingTime()=" + getReceivingTime()
				+ ", getDeviceType()=" + getDeviceType() + "]";
	}

}
