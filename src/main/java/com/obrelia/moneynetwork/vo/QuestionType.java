package com.obrelia.moneynetwork.vo;

/**
 * Constant class for the secondary authentication questions a sign-in reply can ask for. Codes
 * are upper case, since the reply's code is upper-cased before it is compared.
 */
public final class QuestionType {

	// --------------------------------------------------
	// PUBLIC MEMBERS
	// --------------------------------------------------
	public static final QuestionType DOB = new QuestionType("DOB", "DATE OF BIRTH");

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
	private QuestionType(String code, String name) {
		setCode(code);
		setName(name);
	}
}
