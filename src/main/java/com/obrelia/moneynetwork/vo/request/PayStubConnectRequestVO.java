/*
 * Builds the request that asks the mediation service to authorize linking a pay stub account for a
 * principal. The constructor stores the login details, and the session token goes to the parent
 * class. toJSON puts each non-empty detail and the session token into one flat JSON object.
 * valuePairs wraps that JSON as form parameters, next to a request type that selects the authorize
 * call.
 */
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
 * PayStubConnectRequestVO represents the params sent to the system to
 * authorize the connection of a pay stub account for that principal
 * 
 */
public class PayStubConnectRequestVO extends AbstractPrincipalRequestVO implements Serializable {
	/**
	 * SERIALIZATION constant
	 */
	private static final long serialVersionUID = -982236611893956814L;

	/**
	 * Each detail holds exactly what the constructor was given and is read only by toJSON, which
	 * calls equals on it, so none of them may be null.
	 */
	private String authType;
	private String psEmployerId;
	private String psEmployeeId;
	private String psPersonalUserId;
	private String psDob;
	private String psWin;
	private String psStoreId;
	private String psPin;
	private String sessToken;

	/**
	 * Constructor for PayStubConnectRequestVO with the authorization details
	 * 
	 */

	public PayStubConnectRequestVO(String authType, String psEmployerId, String psEmployeeId, String psPersonalUserId,
			String psDob, String psWin, String psStoreId, String psPin, String sessToken) {
		// No checks or trimming happen here; empty strings are allowed and simply leave their key
		// out of the JSON.
		this.authType = authType;
		this.psEmployerId = psEmployerId;
		this.psEmployeeId = psEmployeeId;
		this.psPersonalUserId = psPersonalUserId;
		this.psDob = psDob;
		this.psWin = psWin;
		this.psStoreId = psStoreId;
		this.psPin = psPin;
		// The session token lives in the parent, so toJSON reads it back through getSessionToken
		// rather than from a field of this class.
		super.setSessionToken(sessToken);
	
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
		// A value equal to the empty string is left out: authType "" adds no key, while "PIN" adds
		// it. A null value throws NullPointerException here. Each block below follows the same
		// rule.
		if (!(this.authType.equals("") && this.authType.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHTYPE, this.authType);
		}
		
		
		if (!(this.psEmployerId.equals("") && this.psEmployerId.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_EMPLOYERID, this.psEmployerId);
		}
		
		if (!(this.psEmployeeId.equals("") && this.psEmployeeId.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_EMPLOYEEID, this.psEmployeeId);
		}
		
		if (!(this.psPersonalUserId.equals("") && this.psPersonalUserId.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_PERSONALUSERID, 
				this.psPersonalUserId);
		}
		
		if (!(this.psDob.equals("") && this.psDob.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_DOB, this.psDob);
		}
		
		if (!(this.psWin.equals("") && this.psWin.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_WIN, this.psWin);
		}
		
		if (!(this.psStoreId.equals("") && this.psStoreId.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_STOREID, this.psStoreId);
		}
		
		if (!(this.psPin.equals("") && this.psPin.equals("")))
		{
		JSONUtils.addKeyValuePair(aJSONObject,
				Constants.PayStubConnectRequest.KEY_PAYSTUB_PIN, this.psPin);
		}
		
		// Unlike the details above, the session token key is always written, with null or empty
		// becoming "", so the service always receives the key.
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
		// The JSON is rebuilt on each call, so changes the parent allows, such as a new session
		// token, appear in the next call.
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

		// call route for temp service
		valuePairs
				.add(new BasicNameValuePair(
						Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
						Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHORIZE_CALL));

		// The data pair carries the JSON from toJSON, and the request type pair added first tells
		// the service to treat it as an authorize call.
		valuePairs.add(new BasicNameValuePair(
				Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}

}
