/*
 * Read-only view of a user profile: postal address, email, name and work and home phone numbers.
 */
package com.obrelia.moneynetwork.vo;

public interface ViewUserProfileScheme {
	
	String getAddressLine1();
	
	String getAddressLine2();
	
	String getCity();
	
	String getState();
	
	String getZipCode();
	
	String getEmailAddress();
	
	String getFirstName();
	
	String getLastName();
	
	String getWorkPhoneNumber();
	
	String getHomePhoneNumber();

}
