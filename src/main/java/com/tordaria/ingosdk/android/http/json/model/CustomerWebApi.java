/*
 * Converts customer data in both directions between this web-API shape, which nests the postal
 * fields in an Address, and the flat Customer model, through two static map overloads. Each
 * overload returns null for null input and otherwise copies field by field, renaming where the two
 * shapes differ (homePhoneNumber and homeNumber, zipCode and zip). Several fields here
 * (hasPendingLegalDocumentsToBeAccepted, campaignRewards, accounts, hasTransactionsInReview,
 * hasTemporaryPassword, tierInfo) are read by neither overload, so a round trip through Customer
 * loses them.
 */
package com.tordaria.ingosdk.android.http.json.model;

import java.util.List;

public class CustomerWebApi {

	/**
	 * Builds a flat Customer from the web-API shape; a null argument yields null rather than an
	 * exception, so callers must check the result.
	 */
	public static Customer map(CustomerWebApi nativeObject) {
		Customer customer = null;
		if(nativeObject != null) {
			customer = new Customer();
			
			customer.middleInitial = nativeObject.middleInitial;
			customer.kycStatus = nativeObject.kycStatus;
			
			// Address is optional on this side: when it is null the five postal fields of the
			// Customer keep their defaults instead of throwing.
			if(nativeObject.address != null) {
				customer.addressLine1 = nativeObject.address.addressLine1;
				customer.addressLine2 = nativeObject.address.addressLine2;
				customer.zip = nativeObject.address.zipCode;
				customer.city = nativeObject.address.city;
				customer.state = nativeObject.address.state;
			}
			
			customer.firstName = nativeObject.firstName;
			customer.lastName = nativeObject.lastName;
			customer.customerId = nativeObject.customerId;
			customer.dateOfBirth = nativeObject.dateOfBirth;
			customer.email = nativeObject.email;
			customer.homeNumber = nativeObject.homePhoneNumber;
			customer.mobileNumber = nativeObject.mobileNumber;
			customer.passwordChangeRequired = nativeObject.passwordChangeRequired;
			customer.registrationStatus = nativeObject.registrationStatus;
			customer.title = nativeObject.title;
			customer.suffix = nativeObject.suffix;
			customer.isEmailVerified = nativeObject.isEmailVerified;
		}
		
		return customer;
	}
	
	/**
	 * Reverse of the overload above: a null Customer gives null.
	 */
	public static CustomerWebApi map(Customer nativeObject) {
		CustomerWebApi customer = null;
		if(nativeObject != null) {
			customer = new CustomerWebApi();
			
			// Set to false explicitly because nothing is taken from Customer for this flag.
			customer.hasTransactionsThatRequireFranking = false;
			// An Address is always created, even when every postal field of the Customer is null,
			// so a non-null result never has a null address.
			customer.address = new Address();
			customer.address.addressLine1 = nativeObject.addressLine1;
			customer.address.addressLine2 = nativeObject.addressLine2;
			customer.address.zipCode = nativeObject.zip;
			customer.address.state = nativeObject.state;
			customer.address.city = nativeObject.city;
			customer.customerId = nativeObject.customerId;
			customer.dateOfBirth = nativeObject.dateOfBirth;
			customer.email = nativeObject.email;
			customer.homePhoneNumber = nativeObject.homeNumber;
			customer.mobileNumber = nativeObject.mobileNumber;
			customer.firstName = nativeObject.firstName;
			customer.lastName = nativeObject.lastName;
			customer.middleInitial = nativeObject.middleInitial;
			customer.passwordChangeRequired = nativeObject.passwordChangeRequired;
			
			customer.customerId = nativeObject.customerId;
			customer.isEmailVerified = nativeObject.isEmailVerified;
			customer.kycStatus = nativeObject.kycStatus;
			customer.registrationStatus = nativeObject.registrationStatus;
			customer.suffix = nativeObject.suffix;
			customer.title = nativeObject.title;
		}
		
		return customer;
	}

	public boolean hasPendingLegalDocumentsToBeAccepted;
	public boolean passwordChangeRequired;
	public String firstName;
	public String lastName;
	public String middleInitial;
	public String customerId;
	public String dateOfBirth;
	public String homePhoneNumber;
	public String mobileNumber;
	public int registrationStatus;
	public String title;
	public String suffix;
	public String email;
	public boolean isEmailVerified;
	public int kycStatus;
	public Address address;
	/**
	 * The lists and tierInfo are never set by map(Customer), so objects built there leave them
	 * null.
	 */
	public List<CampaignReward> campaignRewards;
	public List<Account> accounts;
	public boolean hasTransactionsInReview;
	public boolean hasTransactionsThatRequireFranking;
	public boolean hasTemporaryPassword;
	public CustomerTierInfo tierInfo;

}
