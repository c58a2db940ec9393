package com.obrelia.moneynetwork.assembler;

import com.obrelia.moneynetwork.vo.UserProfile;

import java.text.ParseException;

/**
 * An assembler class for assembling UserProfileAssembler reply if we
 * have any Error
 * 
 * 
 */

public class UserProfileAssembler {

	/**
	 * never initialize UserProfileAssembler
	 */
	private UserProfileAssembler() {
		new AssertionError("never initialise!");
	}

	/**
	 * @param aUserProfile
	 * @param errorCode
	 */
	public static void assembleUserProfile(
			final UserProfile aUserProfile,
			final String errorCode) {
		// Only the error code is set. The name, address and contact fields are left untouched.
		aUserProfile.setErrorCode(errorCode);
	}

	/**
	 * @param aUserProfile
	 * @param firstName
	 * @param lastName
	 * @param address1
	 * @param address2
	 * @param city
	 * @param state
	 * @param zipcode
	 * @param homePhone
	 * @param workPhone
	 * @param emailId
	 * @param editName
	 * 
	 * @throws ParseException
	 */

	public static void assembleUserProfile(
			final UserProfile aUserProfile,
			final String firstName,
			final String lastName, 
			final String address1, 
			final String address2,
			final String city, 
			final String state, 
			final String zipcode,
			final String homePhone, 
			final String workPhone,
			final String emailId, 
			final String editName) throws ParseException {
		
		aUserProfile.setFirstName(firstName);
		aUserProfile.setLastName(lastName);
		// Address lines and phone numbers are set in pairs through combined setters. Argument
		// order matters: address1 before address2, and home phone before work phone.
		aUserProfile.setAddress(address1, address2);
		aUserProfile.setCity(city);
		aUserProfile.setState(state);
		aUserProfile.setZipCode(zipcode);
		aUserProfile.setContact(homePhone, workPhone);
		aUserProfile.setEmailAddress(emailId);
		aUserProfile.setEditNameOption(editName);
		
	}

}
