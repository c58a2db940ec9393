package com.tordaria.ingosdk.android.http.json.model;

/**
 * Postal address of a customer (CustomerWebApi).
 */
public class Address {

	public String addressLine1;
	public String addressLine2;
	public String city;
	public String state;
	public String zipCode;

}
