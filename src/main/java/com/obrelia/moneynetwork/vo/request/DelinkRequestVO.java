/*
 * Builds the request that delinks a pay-stub employer. It carries only an employer identifier and
 * a session token; toJSON writes those two, and valuePairs sends the JSON under the pay-stub
 * delink request type.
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

public class DelinkRequestVO extends AbstractPrincipalRequestVO implements Serializable
{

	private static final long	serialVersionUID	= -982236611893956814L;
	/**
	 * The employer identifier is set once in the constructor and has no accessors.
	 */
	private String				psEmployerId		= null;

	public DelinkRequestVO(String psempid, String sessionToken)
	{

		super.setSessionToken(sessionToken);
		this.psEmployerId = psempid;
	}

	/**
	 * Ignores aPrincipal entirely, so no locale is sent and a null principal does not fail here.
	 * The session token goes under the pay-stub session key, with null or empty replaced by an
	 * empty string, while the employer ID is passed as given.
	 */
	@Override
	protected String toJSON(IPrincipal aPrincipal)
	{
		JSONObject aJSONObject = new JSONObject();
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PayStubConnectRequest.KEY_PAYSTUB_EMPLOYERID, psEmployerId);
		JSONUtils.addKeyValuePair(aJSONObject, Constants.PayStubSummaryRequest.PAYSTUB_KEY_SESSION_TOKEN,
				StringUtils.isNotEmpty(super.getSessionToken()) ? super.getSessionToken() : "");

		return aJSONObject.toString();
	}

	@Override
	public List<NameValuePair> valuePairs(IPrincipal aPrincipal)
	{
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_TYPE,
				Constants.PayStubDelinkRequest.KEY_PAYSTUB_DELINK_CALL));
		valuePairs.add(new BasicNameValuePair(Constants.TemporaryMediationRequestParameters.KEY_REQUEST_DATA,
				toJSON(aPrincipal)));
		return valuePairs;
	}
}
