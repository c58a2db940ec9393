/*
 * Extends the alert preference base with an amount kept as text, for alert preferences that carry
 * an amount. Subclasses must implement setAmount along with the four inherited setters, and
 * toString here reports only the amount.
 */
package com.obrelia.moneynetwork.vo;

import java.io.Serializable;

public abstract class AbstractPrincipalAmountAlertPreferenceVO extends
		AbstractPrinicipalAlertPreferenceVO implements Serializable {
	private static final long serialVersionUID = 7485723840566711966L;

	// --------------------------------------------------
	// PROTECTED MEMBERS
	// --------------------------------------------------
	protected String amount;

	// --------------------------------------------------
	// GETTERS - SETTERS
	// --------------------------------------------------
	public String getAmount() {
		return amount;
	}

	/**
	 * Protected and abstract, so the amount is assigned by a subclass, typically from its
	 * constructor as BalanceUnderAlertPreferenceVO does.
	 */
	protected abstract void setAmount(String amount);

	// --------------------------------------------------
	// IMPLEMENT: ABSTRACT MEMBERS
	// --------------------------------------------------
	@Override
	public String toString() {
		return "AmountAlertPreferenceVO [amount=" + amount + "]";
	}
}
