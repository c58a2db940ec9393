/*
 * Holds an alert-center reply: a count set separately by the caller and a list of AlertCenterVO
 * items that is built lazily and filled through its getter.
 */
package com.obrelia.moneynetwork.vo.reply;

import com.obrelia.moneynetwork.vo.AlertCenterVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertCenterReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 5916459215786444168L;

	/**
	 * Not derived from alertsList; nothing here keeps the count and the list in step.
	 */
	private int alertsCount;

	private List<AlertCenterVO> alertsList;

	public int getAlertsCount() {
		return alertsCount;
	}

	public void setAlertsCount(int alertsCount) {
		this.alertsCount = alertsCount;
	}

	/**
	 * Returns the same list each time, created empty on first call.
	 */
	public List<AlertCenterVO> getAlertsList() {
		if (alertsList == null) {
			setAlertsList(new ArrayList<AlertCenterVO>());
		}
		return alertsList;
	}

	private void setAlertsList(List<AlertCenterVO> alertsList) {
		this.alertsList = alertsList;
	}

	@Override
	public String toString() {
		return "AlertsCenterReplyVO [alertsCount=" + alertsCount + ", alertsList=" + alertsList + ", result=" + result + ", errorCode=" + errorCode + "]";
	}

}
