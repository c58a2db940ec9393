/*
 * Lists name fragments such as _WITH_NULL_ that mark a cipher suite as blacklisted, each paired
 * with a readable description. getBlackListedCiphers returns every constant in declaration order.
 */
package com.obrelia.moneynetwork;

public enum BlackListedCipherType {

	CIPHER_WITH_DES("_WITH_DES_", "BLACK LIST CIPHER WITH DES"),
	CIPHER_WITH_DES_40("_WITH_DES40_","BLACK LIST CIPHER WITH DES 40"),
	CIPHER_WITH_DH_ANONYMOUS("_DH_anon_","BLACK LIST CIPHER WITH DH ANONYMOUS"),
	CIPHER_WITH_NULL("_WITH_NULL_", "BLACK LIST CIPHER WITH NULL"),
	CIPHER_WITH_EXPORT("_EXPORT_", "BLACK LIST CIPHER WITH EXPORT"),
	CIPHER_WITH_RC4_40("_WITH_RC4_40_", "BLACK LIST CIPHER WITH RC4 40");

	private final String name, desc;

	private BlackListedCipherType(String name, String desc) {
		this.name = name;
		this.desc = desc;
	}

	public static final BlackListedCipherType[] getBlackListedCiphers() {
		return BlackListedCipherType.values();
	}

	public String getName() {
		return this.name;
	}

	public String getDesc() {
		return this.desc;
	}

}
