package com.obrelia.moneynetwork.vo;

/**
 * Constant class for the result of a location service reply ("ResultCode":"0",
 * "ResultMessage":"Success"). The name is upper case, since the reply's message is upper-cased
 * before it is compared.
 */
public final class Status {

	// --------------------------------------------------
	// PUBLIC MEMBERS
	// --------------------------------------------------
	public static final Status SUCCESS = new Status("0", "SUCCESS");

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
	private Status(String code, String name) {
		setCode(code);
		setName(name);
	}
}
