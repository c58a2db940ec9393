package com.obrelia.moneynetwork.exception;

/**
 * Unchecked exception for failures the application cannot recover from, such as a missing
 * bootstrap property file or a class that cannot be instantiated.
 */
public class FatalException extends RuntimeException {

	private static final long serialVersionUID = 2214718473160394311L;

	public FatalException(String message) {
		super(message);
	}
}
