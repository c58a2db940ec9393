package com.obrelia.moneynetwork.vo;

/**
 * Constant class for the kinds of principal; a User is built with a type code from here.
 */
public final class PrincipalType {

	// --------------------------------------------------
	// PUBLIC MEMBERS
	// --------------------------------------------------
	public static final PrincipalType USER = new PrincipalType("USER");

	// --------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------
	private String code;

	// --------------------------------------------------
	// GETTERS/SETTERS
	// --------------------------------------------------
	public String getCode() {
		return code;
	}

	private void setCode(String code) {
		this.code = code;
	}

	// --------------------------------------------------
	// PRIVATE CONSTRUCTORS
	// --------------------------------------------------
	private PrincipalType(String code) {
		setCode(code);
	}
}
