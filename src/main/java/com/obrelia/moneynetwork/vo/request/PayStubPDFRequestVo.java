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
 * PayStubPDFRequestVo represents to show params sent to the system that 
 * will help up retrieving the pay stub records associated with that principal
 * 
 * 
 */
public class PayStubPDFRequestVo extends AbstractPrincipalRequestVO implements Serializable {
	/**
	 * SERIALIZATION constant
	 */
	private static final long serialVersionUID = -982236611893956814L;

	/**
	 * Both values are sent exactly as given. A null here reaches addKeyValuePair unchanged, unlike
	 * the tokens, which are turned into empty strings.
	 */
	private String paystubID;
	private String partitionDate = null;

	/**
	 * Constructor for PayStubPDFRequestVo with pay stub id, partition date and tokens
	 * 
	 */

	public PayStubPDFRequestVo(String paystubid, String partitiondate,String sessionToken, String accntToken) {
		// This request carries both session and account tokens, while the summary request sends
		// only the session token.
		super.setSessionToken(sessionToken);
		super.setAccountToken(accntToken);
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
		
		// Null or empty tokens are sent as empty strings, so both token keys are always present.
		JSONUtils.addKeyValuePair(
				aJSONObject,
				Constants.PayStubSummaryRequest.PAYSTUB_KEY_SESSION_TOKEN,
				(StringUtils.isNotEmpty(super.getSessionToken()) 
						? super.getSessionToken() 
						: ""));
		
		JSONUtils.addKeyValuePair(aJSONObject,Constants.PayStubSummaryRequest.PAYSTUB_KEY_ACCOUNT_TOKEN, 
				(StringUtils.isNotEmpty(super.getAccountToken()) 
						? super.getAccountToken() 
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
		// The request type pair uses the deposit call constant. The JSON follows as request data.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		// call route for temp service
		valuePairs
				.add(new BasicNameValuePair(
						Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
						Constants.PayStubSummaryRequest.KEY_PAYSTUB_DEPOSIT_CALL));

		valuePairs.add(new BasicNameValuePair(
				Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

}
