package com.tordaria.ingosdk.android.http.json.model;

/**
 * An account of the customer (CustomerWebApi).
 */
public class Account {

}
