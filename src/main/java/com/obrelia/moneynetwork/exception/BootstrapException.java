package com.obrelia.moneynetwork.exception;

/**
 * Checked exception a bootstrap task may throw from its startup or end task; AbstractBootstrap
 * catches it.
 */
public class BootstrapException extends Exception {

	private static final long serialVersionUID = -3840553419376230816L;

	public BootstrapException(String message) {
		super(message);
	}
}
