/*
 * Fixed set of transaction types (pending deposit, pending authorisation, latest transaction),
 * each a code and name from Constants; only these three instances exist because the constructor is
 * private, and getType turns a code back into its instance, so identity comparison works.
 */
package com.obrelia.moneynetwork.vo;

import com.obrelia.moneynetwork.Constants;

/**
 * TransactionType constants.
 *  
 */
public final class TransactionType {

	public static final TransactionType PEND_DPST = new TransactionType(Constants.TransactionTypeCode.PENDING_DEPOSIT_TYPE_CODE,Constants.TransactionTypeCode.PENDING_DEPOSIT_TYPE_NAME);
	public static final TransactionType PEND_AUTH = new TransactionType(Constants.TransactionTypeCode.PENDING_AUTHORISATION_TYPE_CODE,Constants.TransactionTypeCode.PENDING_AUTHORISATION_TYPE_NAME);
	public static final TransactionType LTST_TRAN = new TransactionType(Constants.TransactionTypeCode.LATEST_TRANSACTION_TYPE_CODE,Constants.TransactionTypeCode.LATEST_TRANSACTION_TYPE_NAME);
	private String code;
	private String name;
	
	private TransactionType(String aCode, String aName) {
		setCode(aCode);
		setName(aName);
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	private void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	private void setName(String name) {
		this.name = name;
	}
		
	/**
	 * Linear search in getTypes() order; the first matching code wins and an unknown code yields
	 * null, which callers must handle.
	 */
	public static TransactionType getType(String someCode) {
		TransactionType transactionTypes[] = getTypes();
		TransactionType type = null;
		for (int i = 0; i < transactionTypes.length; i++) {			
			if(transactionTypes[i].getCode().equals(someCode)) {
				type = transactionTypes[i];
				break;
			}
		}			
		return type;
	}
	
	public static TransactionType[] getTypes() {
		// Built fresh on every call so the caller owns the returned array and changes to it leave
		// the constants untouched.
		return new TransactionType[] {PEND_DPST,PEND_AUTH,LTST_TRAN};
	}

	@Override
	public String toString() {
		return "TransactionType [code=" + code + ", name=" + name + "]";
	}

}
