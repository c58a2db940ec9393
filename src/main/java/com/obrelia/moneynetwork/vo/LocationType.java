/*
 * Defines kinds of service locations as shared constants, each with a text code and a readable
 * name; the constructor is private, so no other instances exist. getType maps a code back to a
 * constant by scanning the array that getTypes builds.
 */
package com.obrelia.moneynetwork.vo;

public final class LocationType {

	// --------------------------------------------------
	// PUBLIC MEMBERS
	// --------------------------------------------------
	public static final LocationType ATM = new LocationType("ATM",
			"AUTOMATIC TELLER MACHINE");

	public static final LocationType CHECK = new LocationType("CHECK",
			"CHECK CASHING STATIONS");

	public static final LocationType RELOAD = new LocationType("RELOAD",
			"CASH RELOADING STATIONS");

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
	private LocationType(String code, String name) {
		setCode(code);
		setName(name);
	}

	// --------------------------------------------------
	// PUBLIC METHODS
	// --------------------------------------------------
	public static LocationType getType(String typeCode) {

		LocationType type = null;

		LocationType[] types = getTypes();

		for (int i = 0; i < types.length; i++) {

			// The match is exact and case-sensitive: getType("ATM") returns the ATM constant on
			// the first pass, while getType("atm") or a null code returns null.
			if (types[i].getCode().equals(typeCode)) {
				type = types[i];
				break;
			}
		}

		// The returned instance is the shared constant itself, so callers may compare it with ==.
		return type;
	}

	public static LocationType[] getTypes() {
		// A new array is built on each call, and getType finds only the constants listed here.
		return new LocationType[] { ATM };
	}

	// --------------------------------------------------
	// IMPLEMENT: ABSTRACT METHODS
	// --------------------------------------------------
	@Override
	public String toString() {
		return "LocationType [code=" + code + ", name=" + name + "]";
	}
}
