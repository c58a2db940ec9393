package com.tordaria.ingosdk.android.http.json.model;

/**
 * A customer profile with its address flattened; CustomerWebApi converts to and from the wire form
 * with the nested address.
 */
public class Customer {

	public String customerId;
	public String title;
	public String firstName;
	public String middleInitial;
	public String lastName;
	public String suffix;
	public String dateOfBirth;
	public String email;
	public boolean isEmailVerified;
	public String homeNumber;
	public String mobileNumber;
	public String addressLine1;
	public String addressLine2;
	public String city;
	public String state;
	public String zip;
	public boolean passwordChangeRequired;
	public int registrationStatus;
	public int kycStatus;
	public int businessCipStatus;

}
