/*
 * A plain holder for one parsed reply, filled field by field through public setters, with the
 * result and error code inherited from AbstractReplyVO. Its names and setters differ from
 * UserProfile's: here each address line and phone number has a setter of its own, while
 * UserProfile sets them in pairs and calls the zip code zipCode and the email emailAddress.
 */
package com.obrelia.moneynetwork.vo.reply;

import java.io.Serializable;

/**
 * Holds the user credentials reply: a new session token and the profile details the server has
 * for the card holder.
 */
public class UserCredentialsReplyVO extends AbstractReplyVO implements Serializable {

	private static final long serialVersionUID = -4619305748214953877L;

	/**
	 * The session token the server hands out in this reply; requests carry a token back through
	 * AbstractPrincipalRequestVO's sessionToken.
	 */
	private String sessionToken;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipcode;
	private String homePhone;
	private String workPhone;
	private String emailId;
	/**
	 * Kept as the string the server sends, not turned into a boolean, just as UserProfile keeps
	 * its editNameOption.
	 */
	private String editName;

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getEditName() {
		return editName;
	}

	public void setEditName(String editName) {
		this.editName = editName;
	}

	@Override
	public String toString() {
		// Prints every field plus the inherited result and error code; a field the reply never set
		// shows as null.
		return "UserCredentialsReplyVO [sessionToken=" + sessionToken + ", firstName=" + firstName
				+ ", lastName=" + lastName + ", address1=" + address1 + ", address2=" + address2
				+ ", city=" + city + ", state=" + state + ", zipcode=" + zipcode + ", homePhone="
				+ homePhone + ", workPhone=" + workPhone + ", emailId=" + emailId + ", editName="
				+ editName + ", result=" + result + ", errorCode=" + errorCode + "]";
	}
}
