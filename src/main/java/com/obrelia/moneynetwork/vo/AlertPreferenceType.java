/*
 * Defines a fixed set of alert preference kinds as shared constant instances, each pairing an
 * integer code with a display name taken from Constants.AlertPreferenceCode. The constructor is
 * private, so only the constants declared here exist. getType maps a code back to an instance by
 * scanning the array that getTypes builds.
 */
package com.obrelia.moneynetwork.vo;

import com.obrelia.moneynetwork.Constants;

public final class AlertPreferenceType {

	// --------------------------------------------------
	// PUBLIC MEMBERS
	// --------------------------------------------------
	public static final AlertPreferenceType DAILY_BALANCE = new AlertPreferenceType(
			Constants.AlertPreferenceCode.DAILY_BALANCE_CODE, Constants.AlertPreferenceCode.DAILY_BALANCE_NAME);

	public static final AlertPreferenceType DEPOSITS = new AlertPreferenceType(
			Constants.AlertPreferenceCode.DEPOSIT_CODE, Constants.AlertPreferenceCode.DEPOSIT_NAME);

	public static final AlertPreferenceType PENDING_DEPOSITS = new AlertPreferenceType(
			Constants.AlertPreferenceCode.PENDING_DEPOSIT_CODE, Constants.AlertPreferenceCode.PENDING_DEPOSIT_NAME);

	public static final AlertPreferenceType ATM_WITHDRAW = new AlertPreferenceType(
			Constants.AlertPreferenceCode.ATM_WITHDRAW_CODE, Constants.AlertPreferenceCode.ATM_WITHDRAW_NAME);

	public static final AlertPreferenceType PURCHASE = new AlertPreferenceType(
			Constants.AlertPreferenceCode.PURCHASE_CODE, Constants.AlertPreferenceCode.PURCHASE_NAME);

	public static final AlertPreferenceType PURCHASE_OVER = new AlertPreferenceType(
			Constants.AlertPreferenceCode.PURCHASE_OVER_CODE, Constants.AlertPreferenceCode.PURCHASE_OVER_NAME);

	public static final AlertPreferenceType BALANACE_UNDER = new AlertPreferenceType(
			Constants.AlertPreferenceCode.BALANCE_UNDER_CODE, Constants.AlertPreferenceCode.BALANCE_UNDER_NAME);

	// --------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------
	private Integer code;

	private String name;

	// --------------------------------------------------
	// GETTERS/SETTERS
	// --------------------------------------------------
	public int getCode() {
		// Returns a primitive int by unboxing the stored Integer.
		return code;
	}

	private void setCode(Integer id) {
		this.code = id;
	}

	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	// --------------------------------------------------
	// PRIVATE CONSTRUCTORS
	// --------------------------------------------------
	// hiding default constructor
	private AlertPreferenceType(Integer aCode, String aName) {
		setCode(aCode);
		setName(aName);
	}

	// --------------------------------------------------
	// PUBLIC METHODS
	// --------------------------------------------------
	public static AlertPreferenceType getType(Integer someCode) {

		AlertPreferenceType type = null;

		AlertPreferenceType[] transactionTypes = getTypes();

		for (int i = 0; i < transactionTypes.length; i++) {

			// Compares primitive ints rather than Integer objects, so equal codes match even when
			// they are different Integer instances; a null someCode throws NullPointerException
			// here. For example, getType(Constants.AlertPreferenceCode.DAILY_BALANCE_CODE) matches
			// on the first pass and returns DAILY_BALANCE.
			if (transactionTypes[i].getCode() == someCode.intValue()) {
				type = transactionTypes[i];
				break;
			}
		}

		// Stays null when no instance from getTypes has the code.
		return type;
	}

	public static AlertPreferenceType[] getTypes() {

		// Builds a new array on each call, so a caller that alters it does not affect later
		// lookups; getType can find only the instances listed here.
		return new AlertPreferenceType[] { DAILY_BALANCE };
	}

	@Override
	public String toString() {
		return "AlertPreferenceType [code=" + code + ", name=" + name + "]";
	}

}
