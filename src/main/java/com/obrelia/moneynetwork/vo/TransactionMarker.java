/*
 * Fixed set of transaction markers (deposit, fee, withdrawal), each a code and display name taken
 * from Constants; the private constructor keeps these three the only instances, so callers map a
 * code back to its marker with getType and can compare markers by reference.
 */
package com.obrelia.moneynetwork.vo;

import com.obrelia.moneynetwork.Constants;

public final class TransactionMarker {

	public static final TransactionMarker DEPOSIT = new TransactionMarker(Constants.TransactionMarkerCode.DEPOSIT_TYPE_CODE,Constants.TransactionMarkerCode.DEPOSIT_TYPE_NAME);
	public static final TransactionMarker FEE = new TransactionMarker(Constants.TransactionMarkerCode.FEE_TYPE_CODE,Constants.TransactionMarkerCode.FEE_TYPE_NAME);
	public static final TransactionMarker WITHDRAWAL = new TransactionMarker(Constants.TransactionMarkerCode.WITHDRAWAL_TYPE_CODE,Constants.TransactionMarkerCode.WITHDRAWAL_TYPE_NAME);
	private String code;
	private String name;
	
	private TransactionMarker(String aCode, String aName) {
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
	 * Scans getTypes() in order and returns the first marker whose code equals someCode, or null
	 * when none matches.
	 */
	public static TransactionMarker getType(String someCode) {
		TransactionMarker transactionMarkers[] = getTypes();
		TransactionMarker type = null;
		for (int i = 0; i < transactionMarkers.length; i++) {			
			if(transactionMarkers[i].getCode().equals(someCode)) {
				type = transactionMarkers[i];
				break;
			}
		}			
		return type;
	}
	
	public static TransactionMarker[] getTypes() {
		// A new array each call, so callers cannot reorder the shared list.
		return new TransactionMarker[] {DEPOSIT,FEE,WITHDRAWAL};
	}

	@Override
	public String toString() {
		return "TransactionMarker [code=" + code + ", name=" + name + "]";
	}

}
