package com.obrelia.moneynetwork.vo;

import com.obrelia.moneynetwork.vo.reply.AbstractReplyVO;

import java.io.Serializable;

/**
 * The user's name, address and contact details. A profile reply is parsed into one, so it also
 * carries the reply's result and error code; the User principal holds the current one.
 */
public class UserProfile extends AbstractReplyVO implements Serializable, UserProfileScheme {

	private static final long serialVersionUID = -3489217561903417204L;

	private String firstName;
	private String lastName;
	private String addressLine1;
	private String addressLine2;
	private String city;
	private String state;
	private String zipCode;
	private String homePhoneNumber;
	private String workPhoneNumber;
	private String emailAddress;

	/**
	 * Whether the user may edit the name, as the server sends it.
	 */
	private String editNameOption;

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	@Override
	public String getLastName() {
		return lastName;
	}

	@Override
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String getAddressLine1() {
		return addressLine1;
	}

	@Override
	public String getAddressLine2() {
		return addressLine2;
	}

	/**
	 * Both address lines are set together.
	 */
	@Override
	public void setAddress(String address1, String address2) {
		this.addressLine1 = address1;
		this.addressLine2 = address2;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public String getState() {
		return state;
	}

	@Override
	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String getZipCode() {
		return zipCode;
	}

	@Override
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	@Override
	public String getHomePhoneNumber() {
		return homePhoneNumber;
	}

	@Override
	public String getWorkPhoneNumber() {
		return workPhoneNumber;
	}

	/**
	 * Both phone numbers are set together, home first.
	 */
	@Override
	public void setContact(String homePhone, String workPhone) {
		this.homePhoneNumber = homePhone;
		this.workPhoneNumber = workPhone;
	}

	@Override
	public String getEmailAddress() {
		return emailAddress;
	}

	@Override
	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getEditNameOption() {
		return editNameOption;
	}

	public void setEditNameOption(String editNameOption) {
		this.editNameOption = editNameOption;
	}

	@Override
	public String toString() {
		return "UserProfile [firstName=" + firstName + ", lastName=" + lastName + ", addressLine1="
				+ addressLine1 + ", addressLine2=" + addressLine2 + ", city=" + city + ", state="
				+ state + ", zipCode=" + zipCode + ", homePhoneNumber=" + homePhoneNumber
				+ ", workPhoneNumber=" + workPhoneNumber + ", emailAddress=" + emailAddress
				+ ", editNameOption=" + editNameOption + ", result=" + result + ", errorCode="
				+ errorCode + "]";
	}
}
