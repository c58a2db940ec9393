package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.model.CustomerWebApi;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * Reply to GetCustomerProfile in its wire form.
 */
public class CustomerWebApiResponse extends MobileStatusResponse {

	public CustomerWebApi customer;

}
