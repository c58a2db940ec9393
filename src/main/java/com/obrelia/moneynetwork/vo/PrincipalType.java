package com.obrelia.moneynetwork.vo;

/**
 * Constant class for the kinds of principal; a User is built with a type code from here.
 */
public final class PrincipalType {

	// --------------------------------------------------
	// PUBLIC MEMBERS
	// --------------------------------------------------
	public static final PrincipalType USER = new PrincipalType("USER", "USER");

	// --------------------------------------------------
	// PRIVATE MEMBERS
	// --------------------------------------------------
	private String code;

	private String name;

	// --------------------------------------------------
	// GETTERS/SETTERS
	// --------------------------------------------------
	public String getCode() {
		return code;
	}

	private void setCode(String code) {
		this.code = code;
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
	private PrincipalType(String code, String name) {
		setCode(code);
		setName(name);
	}

	@Override
	public String toString() {
		return "PrincipalType [code=" + code + ", name=" + name + "]";
	}
}
