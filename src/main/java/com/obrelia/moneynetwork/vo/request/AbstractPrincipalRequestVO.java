/*
 * Base for principal requests: it adds four token fields to the brand and program ids of
 * AbstractRequestVO, each set on its own through a public setter, so a request carries whichever
 * tokens its step has and leaves the rest null.
 */
package com.obrelia.moneynetwork.vo.request;

import java.io.Serializable;

/**
 * The request parameters common to the webservices that act for a signed-in, registering or
 * secondarily authenticated principal: the tokens the server handed out earlier.
 */
public abstract class AbstractPrincipalRequestVO extends AbstractRequestVO implements Serializable {

	private static final long serialVersionUID = -5406163337457946402L;

	/**
	 * Protected so subclasses can read or fill them directly; toString below prints all four with
	 * brandId and programId.
	 */
	protected String sessionToken;
	protected String accountToken;
	protected String secondaryAuthenticationToken;
	protected String registrationToken;

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(final String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getAccountToken() {
		return accountToken;
	}

	public void setAccountToken(final String accountToken) {
		this.accountToken = accountToken;
	}

	public String getSecondaryAuthenticationToken() {
		return secondaryAuthenticationToken;
	}

	public void setSecondaryAuthenticationToken(final String secondaryAuthenticationToken) {
		this.secondaryAuthenticationToken = secondaryAuthenticationToken;
	}

	public String getRegistrationToken() {
		return registrationToken;
	}

	public void setRegistrationToken(final String registrationToken) {
		this.registrationToken = registrationToken;
	}

	@Override
	public String toString() {
		// The class name is written out, so a subclass without its own toString still logs as
		// AbstractPrincipalRequestVO.
		return "AbstractPrincipalRequestVO [sessionToken=" + sessionToken + ", accountToken="
				+ accountToken + ", secondaryAuthenticationToken=" + secondaryAuthenticationToken
				+ ", registrationToken=" + registrationToken + ", brandId=" + brandId
				+ ", programId=" + programId + "]";
	}
}
