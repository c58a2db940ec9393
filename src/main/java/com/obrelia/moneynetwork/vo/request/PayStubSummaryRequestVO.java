package com.obrelia.moneynetwork.vo.request;

import com.obrelia.moneynetwork.Constants;
import com.obrelia.moneynetwork.json.JSONObject;
import com.obrelia.moneynetwork.util.JSONUtils;
import com.obrelia.moneynetwork.util.StringUtils;
import com.obrelia.moneynetwork.vo.IPrincipal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * PayStubSummaryRequestVO represents to show paystub detail for linked paystub account
 * will help up retrieving the pay stub detail 
 * 
 * 
 */
public class PayStubSummaryRequestVO extends AbstractPrincipalRequestVO implements Serializable {
	/**
	 * SERIALIZATION constant
	 */
	private static final long serialVersionUID = -982236611893956814L;

	/**
	 * These are passed into the JSON unchanged with no defaulting, so null values reach
	 * addKeyValuePair as given.
	 */
	private String paystubID;
	private String partitionDate = null;

	/**
	 * Constructor for PayStubSummaryRequestVO with pay stub id, partition date and session token
	 * 
	 */

	public PayStubSummaryRequestVO(String paystubid, String partitiondate,String sessionToken) {
		// Only a session token is taken. The payload has no account token key, unlike the PDF and
		// activity requests.
		super.setSessionToken(sessionToken);
		this.paystubID=paystubid;
		this.partitionDate = partitiondate;
	}

	
	/**
	 * method will have logic to return JSON String for this request
	 * 
	 * @param IPrincipal
	 * 
	 * @return JSON string of this request
	 */
	protected String toJSON(IPrincipal aPrincipal) {
		
		JSONObject aJSONObject = new JSONObject();
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubSummaryRequest.PAYSTUB_KEY_PAYSTUB_ID, this.paystubID);
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubSummaryRequest.PAYSTUB_KEY_PARTITION_DATE, this.partitionDate);
		
		// A null or empty session token is sent as an empty string, so the key is always present.
		JSONUtils.addKeyValuePair(
				aJSONObject,
				Constants.PayStubSummaryRequest.PAYSTUB_KEY_SESSION_TOKEN,
				(StringUtils.isNotEmpty(super.getSessionToken()) 
						? super.getSessionToken() 
						: ""));
		
		
				
		
		return aJSONObject.toString();
	}

	/**
	 * method will have logic to return name value pairs for the request
	 * 
	 * @param IPrincipal
	 * 
	 * @return List<NameValuePair> name value pair of this request
	 */

	public List<NameValuePair> valuePairs(IPrincipal aPrincipal) {
		// The request type pair names the summary call. The JSON follows as request data.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		// call route for temp service
		valuePairs
				.add(new BasicNameValuePair(
						Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
						Constants.PayStubSummaryRequest.KEY_PAYSTUB_SUMMARY_CALL));

		valuePairs.add(new BasicNameValuePair(
				Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

}
