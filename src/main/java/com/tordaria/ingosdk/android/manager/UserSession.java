package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.model.Customer;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;

/**
 * The signed-in customer's state. The API call tasks fill it from the replies to the sign-in
 * requests (MobileAuthResponse) and to GetRegisteredCards (MobileCardResponse).
 */
public final class UserSession {

	private MobileAuthResponse mobileAuthResponse;

	private MobileCardResponse mobileCardResponse;

	private Customer customer;

	/**
	 * Time of the last reply from the server, in milliseconds; -1 marks the session as ended.
	 */
	private long lastServerActivityTime;

	public synchronized MobileAuthResponse getMobileAuthResponse() {
		return mobileAuthResponse;
	}

	/**
	 * Stores a sign-in reply; its customer becomes the session's customer.
	 */
	public synchronized void setMobileAuthResponse(MobileAuthResponse mobileAuthResponse) {
		this.mobileAuthResponse = mobileAuthResponse;
		if (mobileAuthResponse != null) {
			this.customer = mobileAuthResponse.customer;
		}
	}

	public synchronized MobileCardResponse getMobileCardResponse() {
		return mobileCardResponse;
	}

	public synchronized void setMobileCardResponse(MobileCardResponse mobileCardResponse) {
		this.mobileCardResponse = mobileCardResponse;
	}

	public synchronized Customer getCustomer() {
		return customer;
	}

	public synchronized void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public synchronized void setLastServerActivityTime(long lastServerActivityTime) {
		this.lastServerActivityTime = lastServerActivityTime;
	}

	/**
	 * Signs the customer out of the SDK.
	 */
	public synchronized void reset() {
		mobileAuthResponse = null;
		mobileCardResponse = null;
		customer = null;
		lastServerActivityTime = 0;
	}

}
