package com.tordaria.ingosdk.android.http.json.model;

/**
 * The customer's tier (CustomerWebApi).
 */
public class CustomerTierInfo {

}
