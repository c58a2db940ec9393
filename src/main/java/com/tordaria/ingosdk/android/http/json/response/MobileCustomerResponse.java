/*
 * A status reply carrying the customer with address fields directly on Customer, unlike
 * CustomerWebApiResponse.
 */
package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to GetCustomerProfile.
 */
public class MobileCustomerResponse extends MobileStatusResponse {

	public Customer customer;

}
