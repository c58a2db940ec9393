/*
 * Holds the app-settings reply: two string settings, viewAll and viewBalance, alongside the
 * inherited result and error code, all of which toString prints.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Holds the AppSettings Reply response.
 * 
 */
public class AppSettingsReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = 4762578449157439400L;

	/**
	 * Fully qualified class name, resolved once when the class loads.
	 */
	public static final String TAG = AppSettingsReplyVO.class.getCanonicalName();

	private String viewAll;
	private String viewBalance;

	public String getViewAll() {
		return viewAll;
	}

	public void setViewAll(String viewAll) {
		this.viewAll = viewAll;
	}

	public String getViewBalance() {
		return viewBalance;
	}

	public void setViewBalance(String viewBalance) {
		this.viewBalance = viewBalance;
	}

	@Override
	public String toString() {
		return "AppSettingsReplyVO [viewAll=" + viewAll + ", viewBalance=" + viewBalance + ", result=" + result + ", errorCode=" + errorCode + "]";
	}

}
